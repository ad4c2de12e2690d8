/*
 * Builds the photo actions for the activity: an info dialog, a rename dialog, a delete
 * confirmation and rotation. Each action acts on the path the activity's display controller
 * reports as current at call time. The info and delete dialogs cancel the activity's dismiss timer
 * when they open, and the info dialog's close button restarts it through DialogDismissListener
 * mode 0. The listener classes receive this menu and reach the activity through its activity
 * field. The info dialog wires InfoClickListener and PhotographerLinkListener to its labels.
 */
package com.drarinor.socialframe;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarinor.socialframefree.R;

import app.prefs.ImageRecord;
import app.prefs.Utility;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Holds no state but the activity, and each dialog method builds a new Dialog on every call.
 */
public final class PhotoMenu
{
    /**
     * Package-visible so the listener classes can reach the activity, its display controller and
     * its timers.
     */
    MainActivity activity;

    public PhotoMenu(MainActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Opens a dialog to rename the current file. The path is split into folder and name, and the
     * name's extension is stripped for editing. RenameDialogListener receives the edit box, the
     * extension-less name, the folder, the extension and the label passed in. Cancel uses
     * DialogDismissListener mode 1, which only dismisses.
     */
    static void showRenameDialog(PhotoMenu menu, TextView pathView)
    {
        Dialog dialog = new Dialog(menu.activity, android.R.style.Theme_Holo_Dialog_MinWidth);
        // The no-title feature must be requested before setContentView, or the call throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own background stand alone, without
        // the theme's frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.rename_file);
        dialog.setCancelable(true);
        EditText nameEdit = (EditText)dialog.findViewById(R.id.dialog_rename_edittext);
        TextView cancelButton = (TextView)dialog.findViewById(R.id.dialog_cancel);
        TextView okButton = (TextView)dialog.findViewById(R.id.dialog_ok);
        String s = menu.activity.displayController.getCurrentPath();
        String fileName = null;
        String folder;
        // Folder part of the path, including the trailing slash
        try
        {
            // A null path throws and is caught, leaving folder null, as does a path of 0 or 1
            // characters. For "/sdcard/a.jpg" this gives "/sdcard/". A path without '/' gives "".
            if(s.length() > 1)
            {
                folder = s.substring(0, s.lastIndexOf('/') + 1);
            } else
            {
                folder = null;
            }
        }
        catch(Exception e)
        {
            folder = null;
        }
        s = menu.activity.displayController.getCurrentPath();
        // File name part of the path
        try
        {
            if(s.length() > 1)
            {
                // "/sdcard/a.jpg" gives "a.jpg". A null or one-character path leaves fileName null.
                fileName = s.substring(s.lastIndexOf('/') + 1, s.length());
            }
        }
        catch(Exception e) { }
        // The edit box shows the name without its extension. The folder and extension are
        // passed to the OK listener separately.
        s = Utility.removeFileExtension(fileName);
        String extension = Utility.getFileExtension(fileName);
        nameEdit.setText(s);
        cancelButton.setOnClickListener(new DialogDismissListener(menu, dialog, 1));
        // s at this point is the extension-less name first placed in the edit box, so the listener
        // receives the name as originally shown.
        okButton.setOnClickListener(new RenameDialogListener(menu, nameEdit, s, dialog, folder, extension, pathView));
        // Shown only after both buttons have their listeners.
        dialog.show();
    }

    /**
     * Asks before deleting the current photo. The dismiss timer is stopped while the question is
     * open. Both buttons use DeleteImageListener, mode 0 for OK and mode 1 for cancel, and
     * DialogShowListener mode 1 runs when the dialog appears.
     */
    public final void showDeleteDialog()
    {
        activity.cancelDismissTimer();
        android.content.DialogInterface.OnClickListener cancelListener = new DeleteImageListener(this, 1);
        Dialog dialog = (new AlertDialog.Builder(activity)).setTitle(activity.getResources().getString(R.string.dialog_delete_title)).setMessage(activity.getResources().getString(R.string.dialog_delete_message)).setNegativeButton(android.R.string.cancel, cancelListener).setPositiveButton(android.R.string.ok, new DeleteImageListener(this, 0)).create();
        dialog.setOnShowListener(new DialogShowListener(this, 1));
        dialog.show();
    }

    /**
     * Rotates the current photo through Utility.setExifRotation and, when that returns true,
     * decodes the file again and shows it in place. A null path, an isEllevFile path or a false
     * return each shows a pink toast instead, with the text chosen by the case.
     */
    public final void rotateImage()
    {
        String path = activity.displayController.getCurrentPath();
        if(path == null)
        {
            Utility.showPinkToast(activity, activity.getResources().getString(R.string.error_rotate_image), Toast.LENGTH_LONG);
        } else
        if(Utility.isEllevFile(path))
        {
            // Within isEllevFile paths, those containing ImageCache get their own message.
            if(path.contains("ImageCache"))
            {
                Utility.showPinkToast(activity, activity.getResources().getString(R.string.error_rotate_encrypted_five_hundred), Toast.LENGTH_LONG);
            } else
            {
                Utility.showPinkToast(activity, activity.getResources().getString(R.string.error_rotate_encrypted), Toast.LENGTH_LONG);
            }
        } else
        if(Utility.setExifRotation(path))
        {
            // ready and active are cleared while the file is decoded and shown, then set again,
            // and failedLoads restarts from 0. show therefore receives active as false.
            activity.ready = false;
            activity.active = false;
            activity.displayController.failedLoads = 0;
            BitmapDrawable drawable = activity.displayController.decodeBitmap(path);
            // A null decode skips show, and ready and active are restored either way.
            if(drawable != null)
            {
                activity.displayController.show(drawable, activity.active, activity.sideFragmentMode, path, true);
            }
            activity.ready = true;
            activity.active = true;
        } else
        {
            // setExifRotation returning false shows the large-image rotate error.
            Utility.showPinkToast(activity, activity.getResources().getString(R.string.error_rotate_image_large), Toast.LENGTH_LONG);
        }
    }

    /**
     * Fills and shows the info dialog for the current photo. EXIF tags feed the camera settings,
     * location, resolution, camera and created-date rows, and the File supplies size and modified
     * date. For a cached photo with an ImageRecord, the record supplies title, description and
     * photographer.
     */
    public final void showImageInfo()
    {
        // Cancelled before the path check, so a null path returns with the timer still cancelled
        // and no dialog shown.
        activity.cancelDismissTimer();
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Holo_Dialog_MinWidth);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_image_info);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        String path = activity.displayController.getCurrentPath();
        if(path == null)
        {
            Utility.showPinkToast(activity, activity.getResources().getString(R.string.error_image_info), Toast.LENGTH_LONG);
            return;
        }
        ImageRecord record = activity.displayController.getCurrentImageInfo();
        // Cached 500px photos show title, description and photographer instead of file details
        boolean fromFiveHundredPx;
        // Both conditions are needed. A record on a path without ImageCache still shows file
        // details, but rename is disabled for it below.
        if(record != null && path.contains("ImageCache"))
        {
            fromFiveHundredPx = true;
        } else
        {
            fromFiveHundredPx = false;
        }
        File file = new File(path);
        ExifInterface exif;
        try
        {
            // A file ExifInterface cannot read leaves exif null.
            exif = new ExifInterface(path);
        }
        catch(IOException e)
        {
            Log.e("SocialFrame", "Utility::getExifOrientation() failed! ", e);
            exif = null;
        }
        // These values go to the debug log only, and the return of getLatLong is ignored here.
        if(exif != null)
        {
            float latLong[] = new float[2];
            exif.getLatLong(latLong);
            Log.d("TAG_LOCATION", (new StringBuilder()).append(exif.getAttribute("GPSLatitude")).append(" ").append(exif.getAttribute("GPSLongitude")).toString());
            Log.d("TAG_LOCATION", (new StringBuilder()).append("Latitude").append(latLong[0]).toString());
            Log.d("TAG_LOCATION", (new StringBuilder()).append("Latitude").append(latLong[1]).toString());
            Log.d("TAG_FLASH", (new StringBuilder()).append("").append(exif.getAttribute("Flash")).toString());
        }
        // Every id must exist in dialog_image_info, since each view found here is used without a
        // null check.
        TextView locationView = (TextView)dialog.findViewById(R.id.picture_location);
        TextView pathView = (TextView)dialog.findViewById(R.id.picture_path);
        TextView mimeTypeView = (TextView)dialog.findViewById(R.id.picture_mimetype);
        TextView sizeView = (TextView)dialog.findViewById(R.id.picture_size);
        TextView resolutionView = (TextView)dialog.findViewById(R.id.picture_resolution);
        TextView cameraView = (TextView)dialog.findViewById(R.id.picture_camera);
        TextView exifView = (TextView)dialog.findViewById(R.id.picture_EXIF);
        TextView createdDateView = (TextView)dialog.findViewById(R.id.picture_created_date);
        TextView modifiedDateView = (TextView)dialog.findViewById(R.id.picture_modified_date);
        TextView titleView = (TextView)dialog.findViewById(R.id.picture_title);
        TextView descriptionView = (TextView)dialog.findViewById(R.id.picture_description);
        TextView photographerView = (TextView)dialog.findViewById(R.id.picture_photographer);
        LinearLayout locationRow = (LinearLayout)dialog.findViewById(R.id.ll_picture_location);
        LinearLayout pathRow = (LinearLayout)dialog.findViewById(R.id.ll_picture_path);
        LinearLayout mimeTypeRow = (LinearLayout)dialog.findViewById(R.id.ll_picture_mimetype);
        LinearLayout sizeRow = (LinearLayout)dialog.findViewById(R.id.ll_picture_size);
        LinearLayout resolutionRow = (LinearLayout)dialog.findViewById(R.id.ll_picture_resolution);
        LinearLayout cameraRow = (LinearLayout)dialog.findViewById(R.id.ll_picture_camera);
        LinearLayout exifRow = (LinearLayout)dialog.findViewById(R.id.ll_picture_EXIF);
        LinearLayout createdDateRow = (LinearLayout)dialog.findViewById(R.id.ll_picture_created_date);
        LinearLayout modifiedDateRow = (LinearLayout)dialog.findViewById(R.id.ll_picture_modified_date);
        LinearLayout titleRow = (LinearLayout)dialog.findViewById(R.id.ll_picture_title);
        LinearLayout descriptionRow = (LinearLayout)dialog.findViewById(R.id.ll_picture_description);
        LinearLayout photographerRow = (LinearLayout)dialog.findViewById(R.id.ll_picture_photographer);
        TextView renameButton = (TextView)dialog.findViewById(R.id.dialog_rename);
        // Hidden rows are GONE and take no space. Cached 500px photos lose the file and EXIF rows;
        // other photos lose the title, description and photographer rows.
        if(fromFiveHundredPx)
        {
            locationRow.setVisibility(View.GONE);
            mimeTypeRow.setVisibility(View.GONE);
            sizeRow.setVisibility(View.GONE);
            cameraRow.setVisibility(View.GONE);
            exifRow.setVisibility(View.GONE);
            createdDateRow.setVisibility(View.GONE);
            modifiedDateRow.setVisibility(View.GONE);
        } else
        {
            titleRow.setVisibility(View.GONE);
            descriptionRow.setVisibility(View.GONE);
            photographerRow.setVisibility(View.GONE);
        }
        String iso;
        // A missing tag becomes an empty string rather than being skipped.
        if(exif != null && exif.getAttribute("ISOSpeedRatings") != null)
        {
            iso = (new StringBuilder()).append("ISO-").append(exif.getAttribute("ISOSpeedRatings")).toString();
        } else
        {
            iso = "";
        }
        String aperture;
        if(exif != null && exif.getAttribute("FNumber") != null)
        {
            aperture = (new StringBuilder()).append("F/").append(exif.getAttribute("FNumber")).toString();
        } else
        {
            aperture = "";
        }
        String focalLength;
        if(exif != null && exif.getAttribute("FocalLength") != null)
        {
            try
            {
                // The tag is a rational such as "43/10". Integer division gives 4, so the text is
                // "4mm" and the fraction is dropped.
                String focalParts[] = exif.getAttribute("FocalLength").split("/");
                int millimetres = Integer.valueOf(focalParts[0]).intValue() / Integer.valueOf(focalParts[1]).intValue();
                Log.d("TAG_FOCAL_LENGTH", (new StringBuilder()).append(millimetres).append("mm").toString());
                focalLength = (new StringBuilder()).append(millimetres).append("mm").toString();
            }
            catch(NumberFormatException e)
            {
                Log.e("PhotoMenu", (new StringBuilder()).append("error in focal_length retrieval").append(e).toString());
                focalLength = "";
            }
        } else
        {
            focalLength = "";
        }
        String exposure;
        if(exif != null && exif.getAttribute("ExposureTime") != null)
        {
            try
            {
                // The tag is in seconds, so "0.008" gives 125 and "1/125s". "%.0f" rounds, so
                // "0.3" gives 3.33 and "1/3s".
                double denominator = 1.0D / Double.valueOf(exif.getAttribute("ExposureTime")).doubleValue();
                Log.d("TAG_EXPOSURE_TIME", (new StringBuilder()).append("1/").append(String.format("%.0f", new Object[] {
                    Double.valueOf(denominator)
                })).append("s").toString());
                exposure = (new StringBuilder()).append("1/").append(String.format("%.0f", new Object[] {
                    Double.valueOf(denominator)
                })).append("s").toString();
            }
            catch(NumberFormatException e)
            {
                Log.e("PhotoMenu", (new StringBuilder()).append("error in exposure_time retrieval").append(e).toString());
                exposure = "";
            }
        } else
        {
            exposure = "";
        }
        // Parts are joined with single spaces even when empty: FNumber 2.8 alone gives "F/2.8"
        // followed by three spaces.
        exifView.setText((new StringBuilder()).append(aperture).append(" ").append(focalLength).append(" ").append(exposure).append(" ").append(iso).toString());
        // The link appears only when both raw GPS tags exist. Tapping it runs InfoClickListener
        // mode 0, which rereads the position from the file and clears this same label on failure.
        if(exif != null && exif.getAttribute("GPSLatitude") != null && exif.getAttribute("GPSLongitude") != null)
        {
            // The underline makes the label read as a link.
            locationView.setText(Html.fromHtml(String.format((new StringBuilder()).append("<u>").append(activity.getString(R.string.picture_open_a_link)).append("</u>").toString())));
            locationView.setOnClickListener(new InfoClickListener(this, locationView, 0));
        } else
        {
            locationView.setText("");
        }
        Log.d("path", path);
        if(fromFiveHundredPx)
        {
            pathView.setText(Html.fromHtml(String.format((new StringBuilder()).append("<u>").append(activity.getString(R.string.five_hundred_px_url)).append("</u>").toString())));
            // Mode 1 is given locationView, the location label, so that label is the one cleared if
            // the browser cannot be opened.
            pathView.setOnClickListener(new InfoClickListener(this, locationView, 1));
            // Rename is disabled for any photo that has an ImageRecord. -8947849 is 0xFF777777, an
            // opaque grey.
            renameButton.setEnabled(false);
            renameButton.setTextColor(-8947849);
        } else
        if(record != null)
        {
            pathView.setText(path);
            renameButton.setEnabled(false);
            renameButton.setTextColor(-8947849);
        } else
        {
            pathView.setText(path);
            renameButton.setEnabled(true);
            // White text marks the enabled button, against the grey used when it is disabled.
            renameButton.setTextColor(Color.WHITE);
        }
        // "/sdcard/a.jpg" gives "jpg" and then "image/jpeg". An unknown extension gives null and
        // leaves the row empty.
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if(mimeType != null)
        {
            Log.d("mimetype", mimeType);
            mimeTypeView.setText(mimeType);
        }
        if(file.exists())
        {
            double bytes = file.length();
            double kilobytes = bytes / 1024D;
            double megabytes = kilobytes / 1024D;
            // Sizes above 1 MB show two decimals in MB, and others show whole KB. 3,500,000 bytes
            // gives "3.34MB", and 500,000 bytes gives "488KB". Exactly 1,048,576 bytes is not
            // above 1.0, so it shows "1024KB".
            if(megabytes > 1.0D)
            {
                Log.d("size", (new StringBuilder()).append(String.format("%.2f", new Object[] {
                    Double.valueOf(megabytes)
                })).append("MB").toString());
                sizeView.setText((new StringBuilder()).append(String.format("%.2f", new Object[] {
                    Double.valueOf(megabytes)
                })).append("MB").toString());
            } else
            {
                Log.d("size", (new StringBuilder()).append(String.format("%.0f", new Object[] {
                    Double.valueOf(kilobytes)
                })).append("KB").toString());
                sizeView.setText((new StringBuilder()).append(String.format("%.0f", new Object[] {
                    Double.valueOf(kilobytes)
                })).append("KB").toString());
            }
        } else
        {
            // A missing file leaves the size row empty.
            System.out.println("File does not exists!");
        }
        // Without EXIF data the resolution, camera and date rows stay empty.
        if(exif != null)
        try
        {
            // Integer.valueOf throws NumberFormatException when either tag is missing or not a
            // number. That skips the rest of this block, so the camera and both date rows then
            // stay empty too.
            int imageLength = Integer.valueOf(exif.getAttribute("ImageLength")).intValue();
            int imageWidth = Integer.valueOf(exif.getAttribute("ImageWidth")).intValue();
            // Megapixels use 1024 × 1024 pixels: ImageLength 3000 and ImageWidth 4000 give 11.44,
            // shown as "3000 x 4000 = 11.4MP".
            double megapixels = (double)(imageLength * imageWidth) / 1024D / 1024D;
            String pathParts[] = path.split("\\.");
            String suffix = pathParts[pathParts.length - 1];
            // The tag has already parsed as a number here, so the bitmap fallback runs when it is
            // "0".
            if(exif.getAttribute("ImageLength") != null && !exif.getAttribute("ImageLength").equals("0"))
            {
                Log.d("resolution", (new StringBuilder()).append(exif.getAttribute("ImageLength")).append(" x ").append(exif.getAttribute("ImageWidth")).append(" = ").append(String.format("%.1f", new Object[] {
                    Double.valueOf(megapixels)
                })).append("MP").toString());
                resolutionView.setText((new StringBuilder()).append(exif.getAttribute("ImageLength")).append(" x ").append(exif.getAttribute("ImageWidth")).append(" = ").append(String.format("%.1f", new Object[] {
                    Double.valueOf(megapixels)
                })).append("MP").toString());
            } else
            {
                // No usable size in the EXIF data: fall back to the decoded bitmap
                Bitmap bitmap = activity.displayController.getCachedBitmap();
                if(bitmap == null)
                {
                    resolutionView.setText("");
                } else
                {
                    Log.d("PhotoMenu", "curBitmap is not null");
                    int bitmapHeight = bitmap.getHeight();
                    int bitmapWidth = bitmap.getWidth();
                    // Same formula as above, applied to the decoded bitmap's size.
                    double bitmapMegapixels = (double)(bitmapHeight * bitmapWidth) / 1024D / 1024D;
                    resolutionView.setText((new StringBuilder()).append(bitmap.getHeight()).append(" x ").append(bitmap.getWidth()).append(" = ").append(String.format("%.1f", new Object[] {
                        Double.valueOf(bitmapMegapixels)
                    })).append("MP").toString());
                }
            }
            if(exif.getAttribute("Make") == null)
            {
                Log.d("camera", "a");
                cameraView.setText("");
            } else
            {
                Log.d("camera", (new StringBuilder()).append(exif.getAttribute("Make")).append(" ").append(exif.getAttribute("Model")).toString());
                // Make is trimmed for the comparison. Make "Canon" with Model "Canon EOS" shows
                // the model alone, while Make "NIKON" with Model "D750" shows "NIKON D750", built
                // from the untrimmed tags.
                String make = exif.getAttribute("Make").trim();
                if(exif.getAttribute("Model") == null)
                {
                    cameraView.setText(make);
                } else
                if(exif.getAttribute("Model").trim().startsWith(make))
                {
                    cameraView.setText((new StringBuilder()).append("").append(exif.getAttribute("Model")).toString());
                } else
                {
                    cameraView.setText((new StringBuilder()).append(exif.getAttribute("Make")).append(" ").append(exif.getAttribute("Model")).toString());
                }
            }
            if(exif.getAttribute("DateTime") == null)
            {
                createdDateView.setText("");
            } else
            {
                Log.d("created date", (new StringBuilder()).append("").append(exif.getAttribute("DateTime")).toString());
                // Shown exactly as stored in the tag, without reformatting.
                createdDateView.setText((new StringBuilder()).append("").append(exif.getAttribute("DateTime")).toString());
            }
            Date date = new Date(file.lastModified());
            // The same pattern as the EXIF DateTime tag, so the created and modified rows read
            // alike. The default locale and time zone apply.
            DateFormat dateFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
            dateFormat.format(date);
            Log.d("modified date", (new StringBuilder()).append("").append(dateFormat.format(date)).toString());
            modifiedDateView.setText((new StringBuilder()).append("").append(dateFormat.format(date)).toString());
        }
        catch(NumberFormatException e)
        {
            e.printStackTrace();
        }
        if(fromFiveHundredPx)
        {
            // fromFiveHundredPx is only true with a non-null record, so record is used here
            // without a check. Each of title, url and path must be non-null, since equals is
            // called on it.
            if(!record.title.equals(""))
            {
                titleView.setText(record.title);
            } else
            {
                titleView.setText("");
            }
            if(!record.url.equals(""))
            {
                try
                {
                    // The url field is rendered as the description's HTML, and the movement method
                    // makes its anchor tags clickable.
                    descriptionView.setText(Html.fromHtml(record.url));
                    descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
                    // Plain web addresses in the description become clickable too.
                    Linkify.addLinks(descriptionView, Linkify.WEB_URLS);
                }
                catch(Exception e)
                {
                    descriptionView.setText(record.url);
                    Log.e("PhotoMenu", "error setting description text");
                }
            } else
            {
                descriptionView.setText("");
            }
            if(!record.path.equals(""))
            {
                try
                {
                    // The label shows the record's path field, while the click handler builds its
                    // address from thumbUrl instead.
                    photographerView.setText(Html.fromHtml(String.format((new StringBuilder()).append("<u>").append(record.path).append("</u>").toString())));
                }
                catch(Exception e)
                {
                    photographerView.setText(record.path);
                    Log.e("PhotoMenu", "error setting full name text");
                }
                // locationView is the label cleared if the browser cannot be opened.
                photographerView.setOnClickListener(new PhotographerLinkListener(this, record, locationView));
            }
        } else
        {
            // The photographer row is already hidden for these photos.
            photographerView.setText("");
        }
        ((TextView)dialog.findViewById(R.id.dialog_close)).setOnClickListener(new DialogDismissListener(this, dialog, 0));
        // A disabled button delivers no clicks, so this runs only for photos without an
        // ImageRecord.
        renameButton.setOnClickListener(new InfoClickListener(this, pathView, 2));
        dialog.show();
    }
}
