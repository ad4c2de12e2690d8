/*
 * Forwards every seek bar progress change, whether from the user or from setProgress, to
 * BrightnessPopup.setBrightness; the start and stop tracking callbacks do nothing.
 */
package app.prefs;

import android.widget.SeekBar;

final class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener
{
    final BrightnessPopup owner;

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        owner.setBrightness(progress);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar)
    {
    }

    BrightnessSeekListener(BrightnessPopup owner)
    {
        this.owner = owner;
    }
}
