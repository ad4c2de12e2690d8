package com.drarinor.socialframe.Facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;
import com.drarinor.socialframe.MainActivity;
import com.drarinor.socialframe.Started;
import com.drarinor.socialframefree.R;
import com.facebook.login.LoginManager;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import stub.FacebookSignIn;

@RunWith(RobolectricTestRunner.class)
public class SideFragmentFbTest {

    @After
    public void end() throws InterruptedException {
        Started.endAll();
    }

    /** The panel's button starts the sign-in; once signed in, the panel and settings name the account. */
    @Test
    public void signInShowsTheAccountInPanelAndSettingsAndSignOutClearsIt() throws Exception {
        MainActivity activity = FacebookTestSupport.startApp();
        // Signing out first makes the connect layout visible, whatever state an earlier test left
        // behind.
        LoginManager.getInstance().logOut();
        SideFragmentFb panel = activity.fbFragment;
        Started.waitFor(() -> panel.connectLayout.getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.btn_connect_fb).performClick();
        // The button only starts FacebookActivity for a result. FacebookSignIn.signIn then
        // completes the sign-in, and the panel updates when the profile arrives.
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.facebook.FacebookActivity", login.intent.getComponent().getClassName());
        FacebookSignIn.signIn();
        Started.waitFor(() -> "Test User".equals(panel.nameText.getText().toString()));
        assertEquals(View.GONE, panel.connectLayout.getVisibility());
        // the settings rows follow at once
        TextView account = activity.findViewById(R.id.tv_fb_add_account);
        assertEquals("Signed in as Test User", account.getText().toString());
        assertTrue(activity.findViewById(R.id.ll_fb_sync_photos).isEnabled());

        // Signing out through LoginManager alone is enough to bring back the connect layout, hide
        // the account layout and disable the sync row.
        LoginManager.getInstance().logOut();
        Started.waitFor(() -> panel.connectLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, panel.accountLayout.getVisibility());
        assertEquals(activity.getString(R.string.preference_fb_summary_not_authorized), account.getText().toString());
        assertFalse(activity.findViewById(R.id.ll_fb_sync_photos).isEnabled());
    }

    @Test
    public void thePanelOpensInAContainerThatTheFragmentManagerFills() throws Exception {
        MainActivity activity = FacebookTestSupport.startApp();
        SideFragmentFb panel = new SideFragmentFb();
        // commitNow attaches the view synchronously, so getParent can be checked right away
        // without waiting.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.side_fragment_layout, panel).commitNow();
        assertEquals(activity.findViewById(R.id.side_fragment_layout), panel.getView().getParent());
    }
}
