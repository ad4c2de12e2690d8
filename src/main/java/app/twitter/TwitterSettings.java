package app.twitter;

import android.net.Uri;

public abstract class TwitterSettings {
   public static final Uri CALLBACK_URI = Uri.parse("oauth-callback://socialframe");
   public static final String LOG_TAG = "SocialFrameTwitter";
   public static final Object TW_Lock = new Object();
   public static final String TW_ACCOUNT_VALID = "account_valid";
   private static int tweetCount = -1;

   /**
    * -1 marks the count as unset. The first call stores 35, so every call returns 35.
    */
   public static int getTweetCount() {
      if (TwitterSettings.tweetCount == -1) {
         TwitterSettings.tweetCount = 35;
      }
      return TwitterSettings.tweetCount;
   }
}
