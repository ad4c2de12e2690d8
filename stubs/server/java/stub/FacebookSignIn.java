/*
 * Installs the first user row's token as the SDK's current token, valid sixty days, then fetches
 * its profile; with no user row, nothing changes.
 */
package stub;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.facebook.Profile;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;

/**
 * Stand-in for the Facebook sign-in (the SDK's login screen is not rebuilt): hands the SDK the
 * access token of the first user of facebook.txt with the permissions the app asks for, then has
 * the SDK fetch the profile from the Graph stand-in, as a finished login does.
 */
public final class FacebookSignIn {

    private FacebookSignIn() {
    }

    public static void signIn() throws IOException {
        for (String line : StubServer.data("facebook.txt")) {
            String[] f = line.split("\\s*\\|\\s*");
            if (f[0].equals("user")) {
                Date now = new Date();
                AccessToken.setCurrentAccessToken(new AccessToken(f[3], FacebookSdk.getApplicationId(), f[1],
                        Arrays.asList("public_profile", "user_photos"), null, null, AccessTokenSource.WEB_VIEW,
                        new Date(now.getTime() + 60L * 24 * 3600 * 1000), now, null));
                Profile.fetchProfileForCurrentAccessToken();
                return;
            }
        }
    }
}
