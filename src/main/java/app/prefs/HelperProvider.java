/*
 * Keeps one lazily created instance of each helper object, all built with the same MainActivity
 * passed to the constructor. A getter creates its object on the first call and returns that same
 * object afterwards. releaseHelpers drops four of the objects so the next call builds new ones.
 */
package app.prefs;

import com.drarinor.socialframe.ClockView;
import com.drarinor.socialframe.MainActivity;
import com.drarinor.socialframe.PhotoMenu;
import com.drarinor.socialframe.Twitter.TimelineDatabase;

import app.weather.WeatherWidget;

public final class HelperProvider {
    private MainActivity activity=null;
    private FileDatabaseAdapter fileDatabase=null;
    private WeatherWidget weatherWidget=null;
    private ClockView clockView =null;
    private PhotoMenu photoMenu=null;
    private TimelineDatabase timelineDatabase =null;
    /**
     * The activity is kept for the provider's lifetime and handed to every helper constructor,
     * including the ones rebuilt after releaseHelpers.
     */
    public HelperProvider(MainActivity activity) {
        this.activity=activity;
    }
    /**
     * Drops the cached objects so the next getter call creates fresh ones. timelineDatabase is not
     * cleared and keeps its instance.
     */
    public final void releaseHelpers() {
        fileDatabase =null;weatherWidget=null;clockView =null;photoMenu=null;
    }
    public final ClockView getClockView() {
        if (clockView ==null) {
            clockView =new ClockView(activity);
        }
        return clockView;
    }

    /**
     * Because releaseHelpers leaves this field alone, the same TimelineDatabase is returned for
     * the whole life of the provider.
     */
    public final TimelineDatabase getTimelineDatabase() {
        if (timelineDatabase ==null) {
            timelineDatabase =new TimelineDatabase(activity);
        }
        return timelineDatabase;
    }

    public final PhotoMenu getPhotoMenu() {
        if (photoMenu==null) {
            photoMenu=new PhotoMenu(activity);
        }
        return photoMenu;
    }

    public final FileDatabaseAdapter getFileDatabase() {
        if (fileDatabase ==null) {
            fileDatabase =new FileDatabaseAdapter(activity);
        }
        return fileDatabase;
    }

    public final WeatherWidget getWeatherWidget() {
        if (weatherWidget==null) {
            weatherWidget=new WeatherWidget(activity);
        }
        return weatherWidget;
    }
}
