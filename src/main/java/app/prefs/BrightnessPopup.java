/*
 * Shows a popup beside a pressed button that reads and writes the system screen brightness and its
 * automatic mode. show reads the stored level and mode and pushes the level through the seek bar,
 * whose BrightnessSeekListener calls setBrightness. It then calls setAutoBrightness, which updates
 * the seek bar, the progress bar indicator and the stored mode. setBrightness applies a level to
 * the activity window and to the system setting. The activity's dismiss timer is cancelled in show
 * and restarted in hide and onDismiss, so it is paused while the popup is open.
 */
package app.prefs;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import logging.ErrorLogger;
import com.drarinor.socialframe.MainActivity;
import com.drarinor.socialframefree.R;

/**
 * A popup window for controlling display brightness. It disappears when
 * touching outside its area.
 */
public final class BrightnessPopup implements PopupWindow.OnDismissListener
{
    /**
     * Inflated brightness_window layout; created once in the constructor and reused as the popup
     * content on every show.
     */
    protected ViewGroup content;

    protected PopupWindow popup;

    protected MainActivity activity;

    /**
     * True while automatic mode is selected; only setAutoBrightness writes it.
     */
    boolean autoBrightness = false;
    /**
     * Serves as the mode indicator: filled to 100 in automatic mode and 0 in manual mode.
     */
    private ProgressBar progressBar;
    SeekBar seekBar;
    /**
     * Set by show and cleared by hide and onDismiss; isShowing reports this flag rather than
     * asking the PopupWindow.
     */
    private boolean showing;

    /**
     * Constructor.
     * @param activity The activity that creates the popup.
     */
    public BrightnessPopup(final MainActivity activity)
    {
        this.activity = activity;

        this.popup = new PopupWindow(activity);
        // Kind 0 makes the interceptor cast this object to BrightnessPopup and dismiss the popup
        // on touches outside it.
        this.popup.setTouchInterceptor(new PopupTouchListener(this, 0));
        // Every dismissal, including one from the touch interceptor, reaches onDismiss.
        this.popup.setOnDismissListener(this);

        final WindowManager windowManager = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);

        final LayoutInflater layoutInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.content = (ViewGroup)layoutInflater.inflate(R.layout.brightness_window, null);
        this.progressBar = (ProgressBar)content.findViewById(R.id.progressbar);
        this.seekBar = (SeekBar)content.findViewById(R.id.seekbar);

        ((FrameLayout)this.content.findViewById(R.id.progressbar_layout)).setOnClickListener(new MenuItemClickListener(this, 2));

        // Every progress change, including the programmatic one in show, becomes a setBrightness
        // call.
        this.seekBar.setOnSeekBarChangeListener(new BrightnessSeekListener(this));

        this.popup.setContentView(this.content);
    }

    /**
     * Updates the seek bar, the indicator, the field and the stored brightness mode, then
     * reapplies a level. Automatic mode clears the window override; manual mode reapplies the
     * stored level, since the window may still hold the cleared value.
     */
    final void setAutoBrightness(boolean automatic)
    {
        int level = -1;
        if (automatic)
        {
            this.seekBar.setEnabled(false);
            this.progressBar.setProgress(100);
            this.autoBrightness = true;
            android.provider.Settings.System.putInt(this.activity.getContentResolver(), "screen_brightness_mode", Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        }
        else
        {
            this.seekBar.setEnabled(true);
            this.progressBar.setProgress(0);
            this.autoBrightness = false;
            android.provider.Settings.System.putInt(this.activity.getContentResolver(), "screen_brightness_mode", Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        }
        if (automatic)
        {
            setBrightness(-1);
        }
        else
        {
            // If reading the stored level fails, level stays -1 and setBrightness clears the
            // window override without writing a level.
            try
            {
                level = android.provider.Settings.System.getInt(this.activity.getContentResolver(), "screen_brightness");
            }
            catch (Exception e)
            {
            }
            setBrightness(level);
        }
    }

    /**
     * Applies a level from 0 to 255 to this window and stores it in the system setting. A negative
     * value clears the window override and leaves the stored level. Failures are logged, not
     * thrown.
     */
    final void setBrightness(int brightness)
    {
        // Zero is raised to 1, so a level of 0 is never applied or stored.
        if (brightness == 0){
            brightness = 1;
        }
        try {
            if (this.activity != null) {
                WindowManager.LayoutParams windowParams = this.activity.getWindow().getAttributes();
                if(brightness < 0){
                    // -1 makes the window follow the system brightness instead of overriding it.
                    windowParams.screenBrightness = -1.0F;
                }else {
                    // Example: 128 gives 128/255 ≈ 0.502 and 255 gives 1.0; 5 gives about 0.0196,
                    // which the floor below raises to 0.05 so the window never goes fully dark.
                    float brightnessLevel = (float) brightness / 255.0F;
                    if(brightnessLevel < 0.05D){
                        brightnessLevel = 0.05F;
                    }
                    windowParams.screenBrightness = brightnessLevel;
                }
                this.activity.getWindow().setAttributes(windowParams);
                // Only non-negative levels are stored; the -1 from automatic mode leaves the
                // stored level unchanged.
                if(brightness >= 0)
                    Settings.System.putInt(this.activity.getContentResolver(), "screen_brightness", brightness);
            }
        } catch (final Exception e) {
            // Any exception, including a refused settings write, is logged and the method returns
            // normally.
            ErrorLogger.logError(e, new StringBuilder("setBrightness: "), "Brightness");
        }
    }

    /**
     * Hides the popup.
     */
    public final void hide()
    {
        // Restarts the activity's dismiss timer that show cancelled.
        this.activity.startDismissTimer();
        this.showing = false;
        this.popup.dismiss();
    }

    /**
     * Shows the popup with the anchor view as the button that was pressed.
     * @param anchor The view of the button that was pressed.
     */
    public final void show(ImageView anchor)
    {
        // Without inflated content nothing is shown, and the timer and showing flag are left
        // untouched.
        if (this.content == null)
            return;

        // Paused while the popup is open; hide and onDismiss restart it.
        this.activity.cancelDismissTimer();

        this.showing = true;

        // An empty BitmapDrawable draws nothing, so only the inflated content is visible.
        this.popup.setBackgroundDrawable(new BitmapDrawable());
        this.popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.popup.setTouchable(true);
        this.popup.setFocusable(true);
        // Outside-touchable lets the popup receive ACTION_OUTSIDE events, which the interceptor
        // turns into a dismiss.
        this.popup.setOutsideTouchable(true);
        this.popup.setContentView(this.content);

        // Stays -1 when the stored level can't be read.
        int level = -1;
        try
        {
            level = android.provider.Settings.System.getInt(this.activity.getContentResolver(), "screen_brightness");
        }
        catch (Exception e)
        {
        }
        // setProgress fires BrightnessSeekListener and so applies this level. setAutoBrightness then
        // applies the mode's own level last.
        this.seekBar.setProgress(level);
        // Falls back to manual mode when the stored mode can't be read.
        boolean autoMode = false;
        try {
            // A stored mode of 1 is passed as true to setAutoBrightness, which disables the seek bar.
            autoMode = Settings.System.getInt(this.activity.getContentResolver(), "screen_brightness_mode") == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Exception e) {
            autoMode = false;
        }
        this.setAutoBrightness(autoMode);


        // getLocationOnScreen fills in the x and y of the anchor's top-left corner.
        int[] location = new int[2];

        anchor.getLocationOnScreen(location);

        final Rect anchorRect = new Rect(
                location[0],
                location[1],
                location[0] + anchor.getWidth(),
                location[1] + anchor.getHeight());

        // Measuring first yields the content height needed to center the popup on the anchor.
        this.content.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final int popupHeight = this.content.getMeasuredHeight();

        // The popup's left edge sits on the anchor's right edge.
        final int popupX = anchorRect.right;
        // Example: anchor top 100 and height 60 give centerY 130; a popup 200 tall gets y = 130 -
        // 100 = 30.
        final int popupY = anchorRect.centerY() - popupHeight / 2;

        this.popup.setAnimationStyle(R.style.AnimBrightnessWindow);

        if (this.activity != null)
        {
            final FrameLayout layout = (FrameLayout)this.activity.findViewById(R.id.root_layout);
            // With NO_GRAVITY, popupX and popupY are used as absolute positions in the root
            // layout's window.
            this.popup.showAtLocation(layout, Gravity.NO_GRAVITY, popupX, popupY);
        }
    }

    /**
     * PopupWindow calls this for every dismissal, whether from hide or from an outside touch.
     */
    @Override
    public final void onDismiss()
    {
        this.activity.startDismissTimer();
        this.showing = false;
    }

    /**
     * Returns true if the popup is currently showing.
     */
    public final boolean isShowing()
    {
        return this.showing;
    }
}
