package app.prefs;

import com.drarinor.socialframe.ClockView;
import com.drarinor.socialframe.MainActivity;
import com.drarinor.socialframe.PhotoMenu;
import com.drarinor.socialframe.Twitter.TimelineDatabase;

import app.weather.WeatherWidget;

/**
 * Each getter builds its object on the first call from the stored activity. It then returns the
 * same instance until releaseHelpers clears it.
 */
public final class HelperProvider {
    private MainActivity activity=null;
    private FileDatabaseAdapter feedHelper=null;
    private WeatherWidget photoHelper=null;
    private ClockView facebookSync =null;
    private PhotoMenu driveSync=null;
    private TimelineDatabase twitterSync =null;
    public HelperProvider(MainActivity activity) {
        this.activity=activity;
    }
    /**
     * Drops the cached objects so the next getter call creates fresh ones. twitterSync is not
     * cleared and keeps its instance.
     */
    public final void releaseHelpers() {
        feedHelper =null;photoHelper=null;facebookSync =null;driveSync=null;
    }
    public final ClockView getFacebookSync() {
        if (facebookSync ==null) {
            facebookSync =new ClockView(activity);
        }
        return facebookSync;
    }

    public final TimelineDatabase getTwitterSync() {
        if (twitterSync ==null) {
            twitterSync =new TimelineDatabase(activity);
        }
        return twitterSync;
    }

    public final PhotoMenu getDriveSync() {
        if (driveSync==null) {
            driveSync=new PhotoMenu(activity);
        }
        return driveSync;
    }

    public final FileDatabaseAdapter getFeedHelper() {
        if (feedHelper ==null) {
            feedHelper =new FileDatabaseAdapter(activity);
        }
        return feedHelper;
    }

    public final WeatherWidget getPhotoHelper() {
        if (photoHelper==null) {
            photoHelper=new WeatherWidget(activity);
        }
        return photoHelper;
    }
}
