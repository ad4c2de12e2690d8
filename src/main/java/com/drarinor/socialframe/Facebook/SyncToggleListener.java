/*
 * Click handler for a row's sync check mark. It flips the AlbumEntry at its position between
 * checkState 1 (on) and 0 (off) and swaps the check image, using the small drawables when the
 * activity reports a large screen. Modes 0, 3 and 4 and any other value behave the same. In those
 * modes, turning on a friends entry before the friends page has loaded shows a warning and calls
 * waitFriends, but the row is still checked. Mode 1 chooses its behaviour by the entry's title.
 * Mode 2 opens a photo-count chooser instead of checking the row. All failures are swallowed.
 */
package com.drarinor.socialframe.Facebook;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import com.drarinor.socialframefree.R;

import app.prefs.Utility;

final class SyncToggleListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick. A value other than 1 to 4 falls into default, which matches
     * mode 0.
     */
    public final int mode;
    /**
     * The row's check image. It is updated directly on click, so the mark changes without the
     * adapter redrawing.
     */
    final ImageView checkView;
    /**
     * Index into activity.items, read when the click happens.
     */
    final int position;
    final AlbumThumbAdapter adapter;

    @Override
    public final void onClick(final View view) {
        switch (mode) {
            default:
                try {
                    AlbumEntry entry = adapter.albumActivity.items.get(position);
                    int state = entry.checkState;
                    AlbumActivity activity = adapter.albumActivity;

                    // Any state other than 1 counts as off, including values besides 0, so the
                    // click turns the row on.
                    boolean turnOn = state != 1;

                    if (turnOn) {

                        String path = entry.path;
                        // Friend entries are recognised by a path starting with "friends"; a null
                        // path counts as not a friend.
                        boolean isFriend = path != null && path.startsWith("friends");

                        // show() does not block, so waitFriends runs while the warning is still
                        // open, and the row is checked below whatever the user does with the
                        // dialog.
                        if (isFriend && !activity.pageLoaded) {
                            (new AlertDialog.Builder(activity)).setTitle(activity.getText(R.string.warning)).setMessage(activity.getText(R.string.dialog_summary_fb_friends_album)).setPositiveButton(activity.getString(android.R.string.ok), new ConfirmListener(SyncToggleListener.this, 4)).show();
                            activity.waitFriends();
                        }

                        entry.checkState = 1;

                        // isLargeScreen only picks between the small and normal drawables;
                        // checkState is set the same way on both.
                        if (activity.isLargeScreen)
                            checkView.setImageResource(R.drawable.check_on_small);
                        else
                            checkView.setImageResource(R.drawable.check_on);
                    }
                    else {
                        // Turning off never prompts in this branch, whatever the path.
                        entry.checkState = 0;

                        if (activity.isLargeScreen)
                            checkView.setImageResource(R.drawable.check_off_small);
                        else
                            checkView.setImageResource(R.drawable.check_off);
                    }
                }
                catch (Exception e) {
                }
                break;
            case 1:
                try {
                    AlbumEntry entry = adapter.albumActivity.items.get(position);
                    int state = entry.checkState;
                    AlbumActivity activity = adapter.albumActivity;

                    // Unchecking never prompts. Only the photos-of-you row also writes "0" to
                    // pref_fb_sync_enable.
                    if (state == 1) {
                        entry.checkState = 0;

                        if (activity.isLargeScreen)
                            checkView.setImageResource(R.drawable.check_off_small);
                        else
                            checkView.setImageResource(R.drawable.check_off);

                        // Rows are matched by comparing the shown title with localized strings, so
                        // the match follows the current locale's text rather than the entry's
                        // path.
                        if (activity.getResources().getString(R.string.photos_of_you).equals(entry.title))
                            Utility.setPreferenceString(activity, "pref_fb_sync_enable", "0");
                    }
                    else {
                        if (activity.getResources().getString(R.string.photos_of_you).equals(entry.title)) {
                            // The stored value is used as the preselected index into counts. The
                            // default "2" selects "100", and a non-numeric value falls back to 2.
                            String storedIndex = Utility.getPreferenceString(activity, "pref_fb_sync_number", "2");
                            int index = 2;
                            try {
                                index = Integer.parseInt(storedIndex);
                            }
                            catch (Exception e) {}

                            // index preselects an option. The row becomes checked only when an
                            // option is picked, so closing the dialog without choosing leaves it
                            // unchecked.
                            final CharSequence[] counts = {"30", "50", "100", "150", "200", "500"};
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle(R.string.fb_album_photos_of_you_title);
                            // The choice listener gets mode 0 for the photos-of-you row; mode 1 is
                            // used for the per-album chooser in the mode 2 branch.
                            builder.setSingleChoiceItems(counts, index, new SyncCountChoiceListener(SyncToggleListener.this, entry, 0));
                            builder.create().show();
                        }
                        else if (activity.getResources().getString(R.string.friends).equals(entry.title)) {
                            // Same warning as the other modes, but the friends row is found by
                            // title instead of by path prefix.
                            if (!activity.pageLoaded) {
                                (new AlertDialog.Builder(activity)).setTitle(activity.getText(R.string.warning)).setMessage(activity.getText(R.string.dialog_summary_fb_friends_album)).setPositiveButton(activity.getString(android.R.string.ok), new ConfirmListener(SyncToggleListener.this, 0)).show();
                                activity.waitFriends();
                            }

                            // The friends row is checked even if the warning was shown, just as in
                            // the default branch.
                            entry.checkState = 1;

                            if (activity.isLargeScreen)
                                checkView.setImageResource(R.drawable.check_on_small);
                            else
                                checkView.setImageResource(R.drawable.check_on);
                        }
                        else {
                            // Any other title is checked directly, with no prompt.
                            entry.checkState = 1;

                            if (activity.isLargeScreen)
                                checkView.setImageResource(R.drawable.check_on_small);
                            else
                                checkView.setImageResource(R.drawable.check_on);
                        }
                    }
                }
                catch (Exception e) {
                }
                break;
            case 2:
                try {
                    AlbumEntry entry = adapter.albumActivity.items.get(position);
                    int state = entry.checkState;
                    AlbumActivity activity = adapter.albumActivity;

                    // Unchecking an album only clears the state and image; no preference is
                    // written here.
                    if (state == 1) {
                        entry.checkState = 0;

                        if (activity.isLargeScreen)
                            checkView.setImageResource(R.drawable.check_off_small);
                        else
                            checkView.setImageResource(R.drawable.check_off);
                    }
                    else {
                        // Each album keeps its own count preference, keyed by appending its id: id
                        // 123 reads "pref_fb_sync_number123". The default index 0 preselects "30",
                        // and a non-numeric value also falls back to 0.
                        String storedIndex = Utility.getPreferenceString(activity, "pref_fb_sync_number" + entry.id, "0");
                        int index = 0;
                        try {
                            index = Integer.parseInt(storedIndex);
                        }
                        catch (Exception e) {}

                        final CharSequence[] counts = {"30", "50", "100", "150", "200", "500"};
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle(R.string.fb_album_photos_of_you_title);
                        // checkState is left unchanged here; the choice listener, given mode 1 and
                        // this entry, handles the picked count.
                        builder.setSingleChoiceItems(counts, index, new SyncCountChoiceListener(SyncToggleListener.this, entry, 1));
                        builder.create().show();
                    }
                }
                catch (Exception e) {
                }
                break;
            // Matches the default branch except for the code passed to ConfirmListener, which that
            // class discards.
            case 3:
                try {
                    AlbumEntry entry = adapter.albumActivity.items.get(position);
                    int state = entry.checkState;
                    AlbumActivity activity = adapter.albumActivity;

                    boolean turnOn = state != 1;

                    if (turnOn) {

                        String path = entry.path;
                        boolean isFriend = path != null && path.startsWith("friends");

                        if (isFriend && !activity.pageLoaded) {
                            (new AlertDialog.Builder(activity)).setTitle(activity.getText(R.string.warning)).setMessage(activity.getText(R.string.dialog_summary_fb_friends_album)).setPositiveButton(activity.getString(android.R.string.ok), new ConfirmListener(SyncToggleListener.this, 2)).show();
                            activity.waitFriends();
                        }

                        entry.checkState = 1;

                        if (activity.isLargeScreen)
                            checkView.setImageResource(R.drawable.check_on_small);
                        else
                            checkView.setImageResource(R.drawable.check_on);
                    }
                    else {
                        entry.checkState = 0;

                        if (activity.isLargeScreen)
                            checkView.setImageResource(R.drawable.check_off_small);
                        else
                            checkView.setImageResource(R.drawable.check_off);
                    }
                }
                catch (Exception e) {
                }
                break;
            // Also matches the default branch apart from the ConfirmListener code.
            case 4:
                try {
                    AlbumEntry entry = adapter.albumActivity.items.get(position);
                    int state = entry.checkState;
                    AlbumActivity activity = adapter.albumActivity;

                    boolean turnOn = state != 1;

                    if (turnOn) {

                        String path = entry.path;
                        boolean isFriend = path != null && path.startsWith("friends");

                        if (isFriend && !activity.pageLoaded) {
                            (new AlertDialog.Builder(activity)).setTitle(activity.getText(R.string.warning)).setMessage(activity.getText(R.string.dialog_summary_fb_friends_album)).setPositiveButton(activity.getString(android.R.string.ok), new ConfirmListener(SyncToggleListener.this, 3)).show();
                            activity.waitFriends();
                        }

                        entry.checkState = 1;

                        if (activity.isLargeScreen)
                            checkView.setImageResource(R.drawable.check_on_small);
                        else
                            checkView.setImageResource(R.drawable.check_on);
                    }
                    else {
                        entry.checkState = 0;

                        if (activity.isLargeScreen)
                            checkView.setImageResource(R.drawable.check_off_small);
                        else
                            checkView.setImageResource(R.drawable.check_off);
                    }
                }
                catch (Exception e) {
                }
                break;
            // Matches the default branch; the ConfirmListener code is again ignored.
            case 0:
                try {
                    AlbumEntry entry = adapter.albumActivity.items.get(position);
                    int state = entry.checkState;
                    AlbumActivity activity = adapter.albumActivity;

                    boolean turnOn = state != 1;

                    if (turnOn) {

                        String path = entry.path;
                        boolean isFriend = path != null && path.startsWith("friends");

                        if (isFriend && !activity.pageLoaded) {
                            (new AlertDialog.Builder(activity)).setTitle(activity.getText(R.string.warning)).setMessage(activity.getText(R.string.dialog_summary_fb_friends_album)).setPositiveButton(activity.getString(android.R.string.ok), new ConfirmListener(SyncToggleListener.this, 1)).show();
                            activity.waitFriends();
                        }

                        entry.checkState = 1;

                        if (activity.isLargeScreen)
                            checkView.setImageResource(R.drawable.check_on_small);
                        else
                            checkView.setImageResource(R.drawable.check_on);
                    }
                    else {
                        entry.checkState = 0;

                        if (activity.isLargeScreen)
                            checkView.setImageResource(R.drawable.check_off_small);
                        else
                            checkView.setImageResource(R.drawable.check_off);
                    }
                }
                catch (Exception e) {
                }
                break;
        }
    }

    /**
     * checkView should be the image of the row at position, since the click changes that view
     * directly.
     */
    public SyncToggleListener(AlbumThumbAdapter adapter, int position, ImageView checkView, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.position = position;
        this.checkView = checkView;
    }
}
