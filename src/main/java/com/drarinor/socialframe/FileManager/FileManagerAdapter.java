/*
 * Builds each cell of the file manager grid from the activity's mainDirList, using an image layout
 * or a folder layout per item. Image cells show a shortened file name, a tri-state checkbox and a
 * Glide thumbnail. Folder cells show the last path segment, an image count, a checkbox, a
 * thumbnail and, for a few known paths, a badge. Click and long-click listeners are created on
 * each bind and receive this adapter plus the position or path. The activity's exiting, browsing
 * and searching flags decide whether thumbnails load.
 */
package com.drarinor.socialframe.FileManager;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.drarinor.socialframe.imageUtil.RecyclingImageView;
import com.drarinor.socialframefree.R;

import java.util.List;

import app.prefs.PreferenceKeys;
import logging.ErrorLogger;

//adapter for the file manager thumbnail grid
public final class FileManagerAdapter extends ArrayAdapter {
    /**
     * The owning activity: source of the items, the inflater, the screen-size and state flags, and
     * the Glide context.
     */
    final FileManagerThumbnailView view;

    /**
     * Exceptions while binding are logged and swallowed, and the view is returned as far as it was
     * bound.
     */
    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        View v = null;
        RecyclingImageView imgicon; // image thumbnail
        ImageView checkbox; // checkbox: image
        TextView txt_imagename; // file name

        ImageView checkbox_folder; // checkbox : folder
        ImageView folderthumb; // folder thumbnail
        ImageView specialIcon; // special symbol

        String image_path;
        String display_name;
        String folder_path;
        String dir_path;

        FileManagerThumbnailView activity = view;

        try {
            // Cells read activity.mainDirList by position, not the adapter's own list, so the list
            // given to the constructor must match it in order and size.
            final FileItem item = activity.mainDirList.get(position);

            // The layout follows item.isFile; a recycled convertView is used only when it has the
            // same layout (an image row holds img_thumb_f), else a fresh one is inflated.
            if (convertView == null || (convertView.findViewById(R.id.img_thumb_f) != null) != item.isFile) {
                if (item.isFile)
                    v = activity.getLayoutInflater().inflate(R.layout.file_manager_image, null);
                else
                    v = activity.getLayoutInflater().inflate(R.layout.file_manager_thumb, null);
            } else {
                v = convertView;
            }

            try {
                if (item.isFile) {
                    imgicon = (RecyclingImageView) v.findViewById(R.id.img_thumb_f);
                    checkbox =  (ImageView) v.findViewById(R.id.img_checkbox_f);
                    txt_imagename = (TextView) v.findViewById(R.id.txt_image_f);

                    image_path = item.thumbnailPath;
                    display_name = item.name;
                    // format is the extension including its dot, taken from the last '.'.
                    String format = display_name.substring(display_name.lastIndexOf("."), display_name.length());

                    //Trim to fit
                    if (!activity.isNormalScreen) {
                        if (display_name.length() > 20) {
                            int lastDotIndex = display_name.lastIndexOf('.');

                            if (lastDotIndex < 20-3 || lastDotIndex >= 20 || display_name.length() > 20 + 4) {
                                display_name = display_name.substring(0, 20);
                                display_name += ".." + format;
                            }
                        }
                    } else {
                        if (display_name.length() > 15) {
                            int lastDotIndex = display_name.lastIndexOf('.');

                            if (lastDotIndex < 15-3 || lastDotIndex >= 15 || display_name.length() > 15 + 4) {
                                display_name = display_name.substring(0, 15);
                                display_name += ".." + format;
                            }
                        }
                    }
                    txt_imagename.setText(display_name);

                    //long press menu
                    imgicon.setOnLongClickListener(new ThumbLongClickListener(this, image_path, item));

                    if (!activity.isNormalScreen) {
                        // selected 1 is checked and 2 is partial; any other value shows as
                        // unchecked. Normal-size screens use the _small drawables.
                        if (item.selected == 1) {
                            checkbox.setImageResource(R.drawable.check_on);
                        } else if (item.selected == 2) {
                            checkbox.setImageResource(R.drawable.check_mid);
                        } else {
                            checkbox.setImageResource(R.drawable.check_off);
                        }
                    } else {
                        if (item.selected == 1) {
                            checkbox.setImageResource(R.drawable.check_on_small);
                        } else if (item.selected == 2) {
                            checkbox.setImageResource(R.drawable.check_mid_small);
                        } else {
                            checkbox.setImageResource(R.drawable.check_off_small);
                        }
                    }

                    // The last argument is 0 for image cells and 1 for folder cells; setting a new
                    // listener replaces any left on a recycled view.
                    checkbox.setOnClickListener(new CheckBoxClickListener(this, position, checkbox, 0));
                    // Image thumbnails are not requested while the activity is exiting or
                    // browsing.
                    if (!activity.exiting && !activity.browsing) {
                        Glide.with(view).load(item.thumbnailPath).into(imgicon);
                    }
                } else {
                    specialIcon = (ImageView) v.findViewById(R.id.img_special_icon);
                    folderthumb = (ImageView) v.findViewById(R.id.img_thumb);
                    checkbox_folder = (ImageView) v.findViewById(R.id.img_checkbox);

                    folder_path = item.path;
                    // dir_path adds a trailing slash; it drives the badge match and is passed to
                    // the long-press menu. display_name is the text after the last '/'.
                    dir_path = folder_path + "/";
                    display_name = folder_path.substring(folder_path.lastIndexOf("/") + 1);

                    TextView txt_foldername = (TextView) v.findViewById(R.id.txt_folder);
                    TextView txt_imagecount = (TextView) v.findViewById(R.id.txt_count);

                    txt_foldername.setText(display_name);
                    // The image count is shown in parentheses, e.g. '(12)'.
                    txt_imagecount.setText("(" + item.imageCount + ")");

                    if (!activity.isNormalScreen) {
                        if (item.selected == 1) {
                            checkbox_folder.setImageResource(R.drawable.check_on);
                        } else if (item.selected == 2) {
                            checkbox_folder.setImageResource(R.drawable.check_mid);
                        } else {
                            checkbox_folder.setImageResource(R.drawable.check_off);
                        }
                    } else {
                        if (item.selected == 1) {
                            checkbox_folder.setImageResource(R.drawable.check_on_small);
                        } else if (item.selected == 2) {
                            checkbox_folder.setImageResource(R.drawable.check_mid_small);
                        } else {
                            checkbox_folder.setImageResource(R.drawable.check_off_small);
                        }
                    }

                    checkbox_folder.setOnClickListener(new CheckBoxClickListener(this, position, checkbox_folder, 1));

                    // While exiting or searching, folder rows get no thumbnail and no listeners (a
                    // recycled row's are cleared), and specialIcon keeps whatever visibility the
                    // recycled view had.
                    if (!activity.exiting && !activity.searching) {
                        Glide.with(view).load(item.thumbnailPath).into(folderthumb);
                        // Tapping a folder thumbnail opens folder_path. Long-pressing shows
                        // FileMenuListener's menu, with folder_path as its label and dir_path as
                        // its path.
                        folderthumb.setOnClickListener(new FolderClickListener(this, folder_path));
                        folderthumb.setOnLongClickListener(new FileMenuListener(this, folder_path, dir_path, item));

                        //special icons
                        //TODO: make it not |hardcoded|
                        if (dir_path.contains("DCIM/Camera")) {
                            // The badge tests run in order and the first match wins. The camera
                            // and FB paths match anywhere in dir_path, so subfolders match too,
                            // while the app save path and the TW path must match exactly. Folders
                            // matching none of them get the badge set to GONE.
                            specialIcon.setVisibility(View.VISIBLE);
                            if (!activity.isNormalScreen)
                                specialIcon.setImageResource(R.drawable.file_camera);
                            else
                                specialIcon.setImageResource(R.drawable.file_camera_small);
                        } else if (dir_path.equals(PreferenceKeys.PATH_IMAGE_SAVE)) {
                            specialIcon.setVisibility(View.VISIBLE);
                            if (!activity.isNormalScreen)
                                specialIcon.setImageResource(R.drawable.file_socialframe);
                            else
                                specialIcon.setImageResource(R.drawable.file_socialframe_small);
                        } else if (dir_path.contains(PreferenceKeys.PATH_IMAGE_SAVE_FB)) {
                            specialIcon.setVisibility(View.VISIBLE);
                            if (!activity.isNormalScreen)
                                specialIcon.setImageResource(R.drawable.file_fb);
                            else
                                specialIcon.setImageResource(R.drawable.file_fb_small);
                        } else if (dir_path.equals(PreferenceKeys.PATH_IMAGE_SAVE_TW)) {
                            specialIcon.setVisibility(View.VISIBLE);
                            if (!activity.isNormalScreen)
                                specialIcon.setImageResource(R.drawable.file_tw);
                            else
                                specialIcon.setImageResource(R.drawable.file_tw_small);
                        } else { //don't show icon
                            specialIcon.setVisibility(View.GONE);
                        }

                    } else {
                        folderthumb.setOnClickListener(null);
                        folderthumb.setOnLongClickListener(null);
                    }
                }
            } catch (Exception exception) {
                // Errors inside a cell are logged under ImageAdapter, and the partly bound view is
                // still returned.
                Log.e("ImageAdapter", "error: " + exception.toString());
            }

        } catch (Exception e) {
            // Failures before or during layout choice, such as a bad position, land here.
            ErrorLogger.logException(e, new StringBuilder("main error: "), "ImageAdapter::getView()");
        }

        return v;
    }

    /**
     * The layout id given to ArrayAdapter is not used for inflation, since getView inflates its
     * own layouts; list supplies the item count.
     */
    public FileManagerAdapter(FileManagerThumbnailView activity, Context context, List list) {
        super(context, R.layout.file_manager_thumb, list);
        view = activity;
    }
}
