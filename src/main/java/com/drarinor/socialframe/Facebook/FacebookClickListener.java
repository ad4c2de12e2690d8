/*
 * Starts the album screen, or first handles the Facebook login state, depending on mode. In the
 * login path the current token is checked in order. A missing token, or one without user_photos,
 * starts a read-permission login. An expired token starts an asynchronous refresh. Only a valid
 * token that has user_photos launches AlbumActivity for a result. All exceptions are swallowed.
 */
package com.drarinor.socialframe.Facebook;

import android.content.Intent;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import java.util.Arrays;

/**
 * In mode 0, owner must be an AlbumThumbAdapter, and a click opens the user's albums. In any
 * other mode it must be a SideFragmentFb, and a click goes through login before the album screen.
 */
final class FacebookClickListener implements View.OnClickListener {

    public final int mode;
    final Object owner;

    public FacebookClickListener(Object owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(final View view) {
        switch (mode) {
            default:
                try {
                    final AccessToken currentAccessToken = AccessToken.getCurrentAccessToken();

                    if (currentAccessToken == null) {
                        LoginManager.getInstance().logInWithReadPermissions(((SideFragmentFb)owner).getActivity(), Arrays.asList(SideFragmentFb.PERMISSIONS_READ));
                    }
                    else if (currentAccessToken.isExpired()) {
                        // On this path the click only refreshes the token and opens nothing, so
                        // the album screen is reached on a later click once the token is valid.
                        AccessToken.refreshCurrentAccessTokenAsync();
                    }
                    else {
                        // A token can be valid and still lack the photo permission, so the login
                        // is run again to request PERMISSIONS_READ.
                        if (!currentAccessToken.getPermissions().contains("user_photos")) {
                            LoginManager.getInstance().logInWithReadPermissions(((SideFragmentFb)owner).getActivity(), Arrays.asList(SideFragmentFb.PERMISSIONS_READ));
                        }
                        else {
                            final Intent intent = new Intent(((SideFragmentFb)owner).getActivity(), AlbumActivity.class);
                            ((SideFragmentFb)owner).getActivity().startActivityForResult(intent, 2);
                        }
                    }
                }
                catch (Exception e) {
                }
                break;
            case 0:
                try {
                    ((AlbumThumbAdapter)owner).albumActivity.showMyAlbums();
                }
                catch (Exception e) {
                }
                break;
        }
    }
}
