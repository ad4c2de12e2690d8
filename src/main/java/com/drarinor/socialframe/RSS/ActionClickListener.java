/*
 * Handles taps on the RSS panel's action buttons. It picks a branch from the action number it was
 * built with, and reads and changes state held by the owning SideFragmentRss. Action 0 opens the
 * add-feed dialog, 1 leaves page 1 and stops loading, 2 refreshes feeds, 3 offers saved .rss lists
 * for import, and any other value opens the export dialog. Which refresh runs depends on the
 * flipper page: page 1 is the one GroupClickListener moves to after setting selectedGroup and
 * selectedChild, and page 0 is the feed list.
 */
package com.drarinor.socialframe.RSS;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.prefs.PreferenceKeys;
import app.prefs.Utility;

import com.drarinor.socialframefree.R;

import java.io.File;
import java.util.ArrayList;

import rss.feed.FeedItemData;

final class ActionClickListener
implements View.OnClickListener {
    /**
     * Picks the branch in onClick. Values outside 0 to 3 reach the export dialog.
     */
    public final int action;
    final SideFragmentRss owner;

    @Override
    public final void onClick(View view) {
        // The default label comes first, but switch order does not matter. Actions 0, 1 and 2
        // return from their own blocks. Action 3 has an empty body and falls through to the import
        // code after the switch. All other values take the export branch.
        switch (this.action) {
            default: {
                try {
                    // Builds a titleless dialog with a transparent window background, so only the
                    // rss_export layout shows. The back key can cancel it.
                    Dialog dialog = new Dialog(this.owner.activity, android.R.style.Theme_Holo_Dialog_MinWidth);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.rss_export);
                    dialog.setCancelable(true);
                    TextView exportToView = (TextView)dialog.findViewById(R.id.dialog_rss_export_to);
                    TextView addButton = (TextView)dialog.findViewById(R.id.dialog_rss_add);
                    EditText editText = (EditText)dialog.findViewById(R.id.dialog_rss_new_title);
                    // The target shown is PATH_SOCIAL_FRAME, the same folder the import action
                    // lists. The name field is pre-filled by nextListFileName, and saving is handled
                    // by SaveFeedClickListener.
                    exportToView.setText(String.format(this.owner.getResources().getString(R.string.export_to), PreferenceKeys.PATH_SOCIAL_FRAME));
                    editText.setText(SideFragmentRss.nextListFileName(this.owner));
                    addButton.setOnClickListener(new SaveFeedClickListener(this, editText, dialog));
                    ((TextView)dialog.findViewById(R.id.dialog_rss_cancel)).setOnClickListener(new DismissDialogClickListener(this, dialog, 2));
                    dialog.show();
                    return;
                }
                catch (Exception e) {
                    return;
                }
            }
            case 0: {
                SideFragmentRss.showAddFeedDialog(this.owner);
                return;
            }
            case 1: {
                try {
                    // Flips back and hides progress only when page 1 is showing. stopLoading runs
                    // in either case.
                    if (this.owner.flipper.getDisplayedChild() == 1) {
                        this.owner.flipper.showPrevious();
                        this.owner.progressBar.setVisibility(View.GONE);
                    }
                    this.owner.stopLoading();
                    return;
                }
                catch (Exception e) {
                    return;
                }
            }
            case 2: {
                try {
                    // Page 1 refresh: the entries are cleared and both adapters are told first, so
                    // the old entries disappear while the new ones load.
                    if (this.owner.flipper.getDisplayedChild() == 1) {
                        this.owner.progressBar.setVisibility(View.VISIBLE);
                        this.owner.displayedEntries.clear();
                        try {
                            if (this.owner.detailAdapter != null) {
                                this.owner.detailAdapter.notifyDataSetChanged();
                            }
                            if (this.owner.pagerAdapter != null) {
                                this.owner.pagerAdapter.notifyDataSetChanged();
                            }
                        }
                        catch (Exception e) {
                            // empty catch block
                        }
                        // If the selected group has since been removed, get throws and the outer
                        // catch ends the click silently.
                        ArrayList<FeedItemData> arrayList = this.owner.groupFeeds.get(this.owner.selectedGroup);
                        // selectedChild is -1 after a group tap, which means all feeds of the
                        // group. A value of 0 or more names one feed, and that feed is fetched at
                        // once on its own thread.
                        if (this.owner.selectedChild >= 0) {
                            FeedItemData feedItemData = arrayList.get(this.owner.selectedChild);
                            String url = feedItemData.url;
                            String id = feedItemData.id;
                            String title = feedItemData.title;
                            // The four-argument constructor gives action 1, with url set to the
                            // item's url, fileName to its id and category to its title.
                            new FetchThread(this.owner, url, id, title).start();
                            return;
                        }
                        // Each feed of the group is queued as a deferred fetch. startNextDeferred
                        // is called once, only after the loop, so it sees the complete queue. An
                        // empty group queues nothing but still calls it.
                        int i = 0;
                        while (i < arrayList.size()) {
                            FeedItemData feedItemData = arrayList.get(i);
                            SideFragmentRss.queueDeferredFetch(this.owner, feedItemData.url, feedItemData.id, feedItemData.title);
                            ++i;
                        }
                        this.owner.startNextDeferred();
                        return;
                    }
                    // On page 0, every feed of every group is downloaded by DownloadAllThread. Any
                    // other page ignores the tap.
                    if (this.owner.flipper.getDisplayedChild() != 0) return;
                    new DownloadAllThread(this.owner).start();
                    return;
                }
                catch (Exception e) {
                    return;
                }
            }
            case 3: 
        }
        try {
            // File.listFiles returns null when the folder is missing or is not a directory. That
            // case shows the same toast as a folder with no .rss files.
            File[] files = new File(PreferenceKeys.PATH_SOCIAL_FRAME).listFiles();
            if (files == null) {
                Utility.showPinkToast(this.owner.activity, this.owner.getResources().getString(R.string.rss_import_empty), Toast.LENGTH_LONG);
                return;
            }
            ArrayList<String> names = new ArrayList<String>();
            int i = 0;
            while (i < files.length) {
                File file = files[i];
                // Only plain files whose extension matches ".rss", ignoring case, are listed, so
                // "Tech.RSS" counts too. Each name is the part after the last slash, for example
                // "Tech.rss" from "dir/Tech.rss", passed through removeFileExtension.
                if (!file.isDirectory()) {
                    String extension = Utility.getFileExtension(file.getName());
                    if (extension != null && extension.equalsIgnoreCase(".rss")) {
                        String path = file.getPath();
                        names.add(Utility.removeFileExtension(path.substring(path.lastIndexOf("/") + 1)));
                    }
                }
                ++i;
            }
            if (names.size() == 0) {
                Utility.showPinkToast(this.owner.activity, this.owner.getResources().getString(R.string.rss_import_empty), Toast.LENGTH_LONG);
                return;
            }
            // LoadFeedDialogListener receives this same array, so a chosen index maps back to its
            // name.
            String[] items = new String[names.size()];
            names.toArray(items);
            AlertDialog.Builder builder = new AlertDialog.Builder(this.owner.activity, R.style.AppTheme_Translucent_dialog);
            builder.setTitle(this.owner.getResources().getString(R.string.import_title));
            // Item 0 starts checked. The cancel button uses DeleteConfirmListener with action 2,
            // whose onClick reaches its default branch and returns without acting.
            builder.setSingleChoiceItems(items, 0, new LoadFeedDialogListener(this, items)).setNegativeButton(this.owner.getResources().getString(R.string.btn_cancel), new DeleteConfirmListener(this, 2));
            Dialog dialog = builder.create();
            dialog.setOnShowListener(new DialogShowListener());
            dialog.show();
            return;
        }
        catch (Exception e) {
            // Any exception while listing files or building the dialog becomes an import error
            // toast.
            Utility.showPinkToast(this.owner.activity, this.owner.getResources().getString(R.string.rss_import_error), Toast.LENGTH_LONG);
            return;
        }
    }

    public ActionClickListener(SideFragmentRss sideFragmentRss, int action) {
        this.action = action;
        this.owner = sideFragmentRss;
    }
}
