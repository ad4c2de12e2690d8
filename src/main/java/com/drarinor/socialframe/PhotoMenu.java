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
 * Photo menu actions: rename, delete, rotate and image info. Each works on the photo the
 * activity's display controller currently shows.
 */
public final class PhotoMenu
{
    MainActivity activity;

    public PhotoMenu(MainActivity mainactivity)
    {
        activity = mainactivity;
    }

    /**
     * Static so that listeners holding only a PhotoMenu can open it.
     */
    static void showRenameDialog(PhotoMenu photomenu, TextView textview)
    {
        Dialog dialog = new Dialog(photomenu.activity, android.R.style.Theme_Holo_Dialog_MinWidth);
        // The no-title feature must be requested before setContentView, or the call throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent background, so only the layout's own drawing shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.rename_file);
        dialog.setCancelable(true);
        EditText edittext = (EditText)dialog.findViewById(R.id.dialog_rename_edittext);
        TextView textview1 = (TextView)dialog.findViewById(R.id.dialog_cancel);
        TextView textview2 = (TextView)dialog.findViewById(R.id.dialog_ok);
        String s = photomenu.activity.displayController.getCurrentPath();
        String s1 = null;
        String s2;
        // Folder part of the path, including the trailing slash
        try
        {
            // A null path throws and is caught, leaving s2 null, as does a path of 0 or 1
            // characters. For "/sdcard/a.jpg" this gives "/sdcard/". A path without '/' gives "".
            if(s.length() > 1)
            {
                s2 = s.substring(0, s.lastIndexOf('/') + 1);
            } else
            {
                s2 = null;
            }
        }
        catch(Exception exception)
        {
            s2 = null;
        }
        s = photomenu.activity.displayController.getCurrentPath();
        // File name part of the path
        try
        {
            if(s.length() > 1)
            {
                // "/sdcard/a.jpg" gives "a.jpg". A null or one-character path leaves s1 null.
                s1 = s.substring(s.lastIndexOf('/') + 1, s.length());
            }
        }
        catch(Exception exception1) { }
        // The edit box shows the name without its extension. The folder s2 and extension s3 are
        // passed to the OK listener separately.
        s = Utility.removeFileExtension(s1);
        String s3 = Utility.getFileExtension(s1);
        edittext.setText(s);
        // Mode 1 only dismisses; the dismiss timer is not restarted by Cancel.
        textview1.setOnClickListener(new DialogDismissListener(photomenu, dialog, 1));
        textview2.setOnClickListener(new RenameDialogListener(photomenu, edittext, s, dialog, s2, s3, textview));
        dialog.show();
    }

    public final void showDeleteDialog()
    {
        // The auto-dismiss timer is stopped while the user decides.
        activity.cancelDismissTimer();
        // Mode 1 is attached to the Cancel button and mode 0 to OK.
        android.content.DialogInterface.OnClickListener onclicklistener = new DeleteImageListener(this, 1);
        Dialog dialog = (new AlertDialog.Builder(activity)).setTitle(activity.getResources().getString(R.string.dialog_delete_title)).setMessage(activity.getResources().getString(R.string.dialog_delete_message)).setNegativeButton(android.R.string.cancel, onclicklistener).setPositiveButton(android.R.string.ok, new DeleteImageListener(this, 0)).create();
        dialog.setOnShowListener(new DialogShowListener(this, 1));
        dialog.show();
    }

    /**
     * Rotates the current photo by rewriting its EXIF rotation, then redisplays it. Encrypted
     * files are refused, with a separate message when the path lies in "ImageCache".
     */
    public final void rotateImage()
    {
        String s = activity.displayController.getCurrentPath();
        if(s == null)
        {
            Utility.showPinkToast(activity, activity.getResources().getString(R.string.error_rotate_image), Toast.LENGTH_LONG);
        } else
        if(Utility.isEllevFile(s))
        {
            if(s.contains("ImageCache"))
            {
                Utility.showPinkToast(activity, activity.getResources().getString(R.string.error_rotate_encrypted_five_hundred), Toast.LENGTH_LONG);
            } else
            {
                Utility.showPinkToast(activity, activity.getResources().getString(R.string.error_rotate_encrypted), Toast.LENGTH_LONG);
            }
        } else
        if(Utility.setExifRotation(s))
        {
            // ready and active are cleared while the image is reloaded and set back afterwards.
            // failedLoads is reset so the reload starts with a zero count. showImage therefore
            // receives active as false.
            activity.ready = false;
            activity.active = false;
            activity.displayController.failedLoads = 0;
            BitmapDrawable bitmapdrawable = activity.displayController.decodeBitmap(s);
            // If decoding returns null, the old image stays on screen, but both flags are still
            // restored.
            if(bitmapdrawable != null)
            {
                activity.displayController.show(bitmapdrawable, activity.active, activity.sideFragmentMode, s, true);
            }
            activity.ready = true;
            activity.active = true;
        } else
        {
            // setExifRotation returning false shows the large-image rotate error.
            Utility.showPinkToast(activity, activity.getResources().getString(R.string.error_rotate_image_large), Toast.LENGTH_LONG);
        }
    }

    public final void showImageInfo()
    {
        // The timer stays cancelled until the Close button restarts it through
        // DialogDismissListener mode 0.
        activity.cancelDismissTimer();
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Holo_Dialog_MinWidth);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_image_info);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        String s = activity.displayController.getCurrentPath();
        if(s == null)
        {
            Utility.showPinkToast(activity, activity.getResources().getString(R.string.error_image_info), Toast.LENGTH_LONG);
            // Returns before the dialog is shown.
            return;
        }
        ImageRecord imagerecord = activity.displayController.getCurrentImageInfo();
        // Cached 500px photos show title, description and photographer instead of file details
        boolean flag;
        if(imagerecord != null && s.contains("ImageCache"))
        {
            flag = true;
        } else
        {
            flag = false;
        }
        File file = new File(s);
        ExifInterface exifinterface;
        try
        {
            // A file ExifInterface cannot read leaves exifinterface null.
            exifinterface = new ExifInterface(s);
        }
        catch(IOException ioexception)
        {
            Log.e("SocialFrame", "Utility::getExifOrientation() failed! ", ioexception);
            exifinterface = null;
        }
        if(exifinterface != null)
        {
            float af[] = new float[2];
            exifinterface.getLatLong(af);
            Log.d("TAG_LOCATION", (new StringBuilder()).append(exifinterface.getAttribute("GPSLatitude")).append(" ").append(exifinterface.getAttribute("GPSLongitude")).toString());
            Log.d("TAG_LOCATION", (new StringBuilder()).append("Latitude").append(af[0]).toString());
            Log.d("TAG_LOCATION", (new StringBuilder()).append("Latitude").append(af[1]).toString());
            Log.d("TAG_FLASH", (new StringBuilder()).append("").append(exifinterface.getAttribute("Flash")).toString());
        }
        TextView textview = (TextView)dialog.findViewById(R.id.picture_location);
        TextView textview1 = (TextView)dialog.findViewById(R.id.picture_path);
        TextView textview2 = (TextView)dialog.findViewById(R.id.picture_mimetype);
        TextView textview3 = (TextView)dialog.findViewById(R.id.picture_size);
        TextView textview4 = (TextView)dialog.findViewById(R.id.picture_resolution);
        TextView textview5 = (TextView)dialog.findViewById(R.id.picture_camera);
        TextView textview6 = (TextView)dialog.findViewById(R.id.picture_EXIF);
        TextView textview7 = (TextView)dialog.findViewById(R.id.picture_created_date);
        TextView textview8 = (TextView)dialog.findViewById(R.id.picture_modified_date);
        TextView textview9 = (TextView)dialog.findViewById(R.id.picture_title);
        TextView textview10 = (TextView)dialog.findViewById(R.id.picture_description);
        TextView textview11 = (TextView)dialog.findViewById(R.id.picture_photographer);
        LinearLayout linearlayout = (LinearLayout)dialog.findViewById(R.id.ll_picture_location);
        LinearLayout linearlayout1 = (LinearLayout)dialog.findViewById(R.id.ll_picture_path);
        LinearLayout linearlayout2 = (LinearLayout)dialog.findViewById(R.id.ll_picture_mimetype);
        LinearLayout linearlayout3 = (LinearLayout)dialog.findViewById(R.id.ll_picture_size);
        LinearLayout linearlayout4 = (LinearLayout)dialog.findViewById(R.id.ll_picture_resolution);
        LinearLayout linearlayout5 = (LinearLayout)dialog.findViewById(R.id.ll_picture_camera);
        LinearLayout linearlayout6 = (LinearLayout)dialog.findViewById(R.id.ll_picture_EXIF);
        LinearLayout linearlayout7 = (LinearLayout)dialog.findViewById(R.id.ll_picture_created_date);
        LinearLayout linearlayout8 = (LinearLayout)dialog.findViewById(R.id.ll_picture_modified_date);
        LinearLayout linearlayout9 = (LinearLayout)dialog.findViewById(R.id.ll_picture_title);
        LinearLayout linearlayout10 = (LinearLayout)dialog.findViewById(R.id.ll_picture_description);
        LinearLayout linearlayout11 = (LinearLayout)dialog.findViewById(R.id.ll_picture_photographer);
        TextView textview12 = (TextView)dialog.findViewById(R.id.dialog_rename);
        // Hidden rows are GONE and take no space. Cached 500px photos lose the file and EXIF rows;
        // other photos lose the title, description and photographer rows.
        if(flag)
        {
            linearlayout.setVisibility(View.GONE);
            linearlayout2.setVisibility(View.GONE);
            linearlayout3.setVisibility(View.GONE);
            linearlayout5.setVisibility(View.GONE);
            linearlayout6.setVisibility(View.GONE);
            linearlayout7.setVisibility(View.GONE);
            linearlayout8.setVisibility(View.GONE);
        } else
        {
            linearlayout9.setVisibility(View.GONE);
            linearlayout10.setVisibility(View.GONE);
            linearlayout11.setVisibility(View.GONE);
        }
        String s1;
        if(exifinterface != null && exifinterface.getAttribute("ISOSpeedRatings") != null)
        {
            s1 = (new StringBuilder()).append("ISO-").append(exifinterface.getAttribute("ISOSpeedRatings")).toString();
        } else
        {
            s1 = "";
        }
        String s2;
        if(exifinterface != null && exifinterface.getAttribute("FNumber") != null)
        {
            s2 = (new StringBuilder()).append("F/").append(exifinterface.getAttribute("FNumber")).toString();
        } else
        {
            s2 = "";
        }
        String s3;
        if(exifinterface != null && exifinterface.getAttribute("FocalLength") != null)
        {
            try
            {
                // FocalLength is an EXIF rational such as "50/1" or "185/10". Integer division
                // drops the fraction, so those give 50 and 18.
                String as[] = exifinterface.getAttribute("FocalLength").split("/");
                int i = Integer.valueOf(as[0]).intValue() / Integer.valueOf(as[1]).intValue();
                Log.d("TAG_FOCAL_LENGTH", (new StringBuilder()).append(i).append("mm").toString());
                s3 = (new StringBuilder()).append(i).append("mm").toString();
            }
            catch(NumberFormatException numberformatexception)
            {
                Log.e("PhotoMenu", (new StringBuilder()).append("error in focal_length retrieval").append(numberformatexception).toString());
                s3 = "";
            }
        } else
        {
            s3 = "";
        }
        String s4;
        if(exifinterface != null && exifinterface.getAttribute("ExposureTime") != null)
        {
            try
            {
                // ExposureTime is read as seconds and shown as a reciprocal. For example, "0.004"
                // gives 250 and is shown as "1/250s".
                double d = 1.0D / Double.valueOf(exifinterface.getAttribute("ExposureTime")).doubleValue();
                Log.d("TAG_EXPOSURE_TIME", (new StringBuilder()).append("1/").append(String.format("%.0f", new Object[] {
                    Double.valueOf(d)
                })).append("s").toString());
                s4 = (new StringBuilder()).append("1/").append(String.format("%.0f", new Object[] {
                    Double.valueOf(d)
                })).append("s").toString();
            }
            catch(NumberFormatException numberformatexception1)
            {
                Log.e("PhotoMenu", (new StringBuilder()).append("error in exposure_time retrieval").append(numberformatexception1).toString());
                s4 = "";
            }
        } else
        {
            s4 = "";
        }
        // Missing parts stay empty but keep their separating spaces. A full line reads like "F/2.8
        // 50mm 1/250s ISO-100".
        textview6.setText((new StringBuilder()).append(s2).append(" ").append(s3).append(" ").append(s4).append(" ").append(s1).toString());
        // The link is only offered when both GPS tags are present. Tapping it opens a map through
        // InfoClickListener mode 0.
        if(exifinterface != null && exifinterface.getAttribute("GPSLatitude") != null && exifinterface.getAttribute("GPSLongitude") != null)
        {
            textview.setText(Html.fromHtml(String.format((new StringBuilder()).append("<u>").append(activity.getString(R.string.picture_open_a_link)).append("</u>").toString())));
            textview.setOnClickListener(new InfoClickListener(this, textview, 0));
        } else
        {
            textview.setText("");
        }
        Log.d("path", s);
        if(flag)
        {
            textview1.setText(Html.fromHtml(String.format((new StringBuilder()).append("<u>").append(activity.getString(R.string.five_hundred_px_url)).append("</u>").toString())));
            // Mode 1 is given textview, the location label, so that label is the one cleared if
            // the browser cannot be opened.
            textview1.setOnClickListener(new InfoClickListener(this, textview, 1));
            // Rename is disabled for any photo that has an ImageRecord. -8947849 is 0xFF777777, an
            // opaque grey.
            textview12.setEnabled(false);
            textview12.setTextColor(-8947849);
        } else
        if(imagerecord != null)
        {
            textview1.setText(s);
            textview12.setEnabled(false);
            textview12.setTextColor(-8947849);
        } else
        {
            textview1.setText(s);
            textview12.setEnabled(true);
            textview12.setTextColor(Color.WHITE);
        }
        // The extension is taken from the path string alone. "/sdcard/a.jpg" gives "jpg" and then
        // "image/jpeg". An unknown extension leaves the MIME label unchanged.
        String s5 = MimeTypeMap.getFileExtensionFromUrl(s);
        String s6 = MimeTypeMap.getSingleton().getMimeTypeFromExtension(s5);
        if(s6 != null)
        {
            Log.d("mimetype", s6);
            textview2.setText(s6);
        }
        if(file.exists())
        {
            double d1 = file.length();
            // Sizes use 1024-based units. Above 1 MiB the size is shown in MB with two decimals,
            // else in whole KB. For example, 3,145,728 bytes shows "3.00MB" and 512,000 bytes
            // shows "500KB".
            double d2 = d1 / 1024D;
            double d3 = d2 / 1024D;
            if(d3 > 1.0D)
            {
                Log.d("size", (new StringBuilder()).append(String.format("%.2f", new Object[] {
                    Double.valueOf(d3)
                })).append("MB").toString());
                textview3.setText((new StringBuilder()).append(String.format("%.2f", new Object[] {
                    Double.valueOf(d3)
                })).append("MB").toString());
            } else
            {
                Log.d("size", (new StringBuilder()).append(String.format("%.0f", new Object[] {
                    Double.valueOf(d2)
                })).append("KB").toString());
                textview3.setText((new StringBuilder()).append(String.format("%.0f", new Object[] {
                    Double.valueOf(d2)
                })).append("KB").toString());
            }
        } else
        {
            System.out.println("File does not exists!");
        }
        // Without EXIF data the resolution, camera and date rows stay empty.
        if(exifinterface != null)
        try
        {
            // A missing ImageLength or ImageWidth makes Integer.valueOf throw
            // NumberFormatException. The catch then also skips the camera and date rows.
            int j = Integer.valueOf(exifinterface.getAttribute("ImageLength")).intValue();
            int k = Integer.valueOf(exifinterface.getAttribute("ImageWidth")).intValue();
            // The product is computed in int. For example, 3000 x 4000 = 12,000,000 pixels, and
            // divided by 1,048,576 gives "11.4MP".
            double d4 = (double)(j * k) / 1024D / 1024D;
            String as1[] = s.split("\\.");
            String s7 = as1[as1.length - 1];
            // An ImageLength of "0" falls back to the bitmap the display controller holds.
            if(exifinterface.getAttribute("ImageLength") != null && !exifinterface.getAttribute("ImageLength").equals("0"))
            {
                Log.d("resolution", (new StringBuilder()).append(exifinterface.getAttribute("ImageLength")).append(" x ").append(exifinterface.getAttribute("ImageWidth")).append(" = ").append(String.format("%.1f", new Object[] {
                    Double.valueOf(d4)
                })).append("MP").toString());
                textview4.setText((new StringBuilder()).append(exifinterface.getAttribute("ImageLength")).append(" x ").append(exifinterface.getAttribute("ImageWidth")).append(" = ").append(String.format("%.1f", new Object[] {
                    Double.valueOf(d4)
                })).append("MP").toString());
            } else
            {
                // No usable size in the EXIF data: fall back to the decoded bitmap
                Bitmap bitmap = activity.displayController.getCachedBitmap();
                if(bitmap == null)
                {
                    textview4.setText("");
                } else
                {
                    Log.d("PhotoMenu", "curBitmap is not null");
                    int l = bitmap.getHeight();
                    int i1 = bitmap.getWidth();
                    double d5 = (double)(l * i1) / 1024D / 1024D;
                    textview4.setText((new StringBuilder()).append(bitmap.getHeight()).append(" x ").append(bitmap.getWidth()).append(" = ").append(String.format("%.1f", new Object[] {
                        Double.valueOf(d5)
                    })).append("MP").toString());
                }
            }
            if(exifinterface.getAttribute("Make") == null)
            {
                Log.d("camera", "a");
                textview5.setText("");
            } else
            {
                Log.d("camera", (new StringBuilder()).append(exifinterface.getAttribute("Make")).append(" ").append(exifinterface.getAttribute("Model")).toString());
                // When the model already begins with the make, only the model is shown. Make
                // "Acme" with Model "Acme X1" shows "Acme X1".
                String s8 = exifinterface.getAttribute("Make").trim();
                if(exifinterface.getAttribute("Model") == null)
                {
                    textview5.setText(s8);
                } else
                if(exifinterface.getAttribute("Model").trim().startsWith(s8))
                {
                    textview5.setText((new StringBuilder()).append("").append(exifinterface.getAttribute("Model")).toString());
                } else
                {
                    textview5.setText((new StringBuilder()).append(exifinterface.getAttribute("Make")).append(" ").append(exifinterface.getAttribute("Model")).toString());
                }
            }
            if(exifinterface.getAttribute("DateTime") == null)
            {
                textview7.setText("");
            } else
            {
                Log.d("created date", (new StringBuilder()).append("").append(exifinterface.getAttribute("DateTime")).toString());
                textview7.setText((new StringBuilder()).append("").append(exifinterface.getAttribute("DateTime")).toString());
            }
            Date date = new Date(file.lastModified());
            // The modified time uses the same "yyyy:MM:dd HH:mm:ss" layout as EXIF DateTime, so
            // the two date rows read alike.
            DateFormat dateformat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
            dateformat.format(date);
            Log.d("modified date", (new StringBuilder()).append("").append(dateformat.format(date)).toString());
            textview8.setText((new StringBuilder()).append("").append(dateformat.format(date)).toString());
        }
        catch(NumberFormatException numberformatexception2)
        {
            numberformatexception2.printStackTrace();
        }
        // For cached 500px photos the ImageRecord supplies the text: title for the title row, url
        // as description HTML, and path as the photographer name.
        if(flag)
        {
            if(!imagerecord.title.equals(""))
            {
                textview9.setText(imagerecord.title);
            } else
            {
                textview9.setText("");
            }
            if(!imagerecord.url.equals(""))
            {
                try
                {
                    textview10.setText(Html.fromHtml(imagerecord.url));
                    textview10.setMovementMethod(LinkMovementMethod.getInstance());
                    // Plain web addresses in the description become clickable too.
                    Linkify.addLinks(textview10, Linkify.WEB_URLS);
                }
                catch(Exception exception)
                {
                    textview10.setText(imagerecord.url);
                    Log.e("PhotoMenu", "error setting description text");
                }
            } else
            {
                textview10.setText("");
            }
            if(!imagerecord.path.equals(""))
            {
                try
                {
                    textview11.setText(Html.fromHtml(String.format((new StringBuilder()).append("<u>").append(imagerecord.path).append("</u>").toString())));
                }
                catch(Exception exception1)
                {
                    textview11.setText(imagerecord.path);
                    Log.e("PhotoMenu", "error setting full name text");
                }
                // The listener is attached only when a photographer name exists. The link itself
                // is built from thumbUrl.
                textview11.setOnClickListener(new PhotographerLinkListener(this, imagerecord, textview));
            }
        } else
        {
            textview11.setText("");
        }
        ((TextView)dialog.findViewById(R.id.dialog_close)).setOnClickListener(new DialogDismissListener(this, dialog, 0));
        // Mode 2 opens the rename dialog and hands it the path label. The button may already be
        // disabled above.
        textview12.setOnClickListener(new InfoClickListener(this, textview1, 2));
        dialog.show();
    }
}
