/*
 * Wraps each listener and formatter in the platform's own type, so the callbacks reach the app's
 * interfaces with this picker as their source.
 */
package net.simonvt.numberpicker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the NumberPicker of the android-numberpicker library (published on Maven Central
 * only as an apklib, which Maven cannot use). It carries just the members the settings' schedule
 * dialog calls and hands each on to the platform's android.widget.NumberPicker.
 */
public class NumberPicker extends android.widget.NumberPicker {

	public interface OnValueChangeListener {
		void onValueChange(NumberPicker picker, int oldVal, int newVal);
	}

	public interface Formatter {
		String format(int value);
	}

	public NumberPicker(Context context) {
		super(context);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnValueChangedListener(final OnValueChangeListener listener) {
		super.setOnValueChangedListener(new android.widget.NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
				listener.onValueChange(NumberPicker.this, oldVal, newVal);
			}
		});
	}

	public void setFormatter(final Formatter formatter) {
		super.setFormatter(new android.widget.NumberPicker.Formatter() {
			@Override
			public String format(int value) {
				return formatter.format(value);
			}
		});
	}

	/** 0 is shown as "am" and 1 as "pm". */
	public static Formatter getAmPmFormatter() {
		return new Formatter() {
			@Override
			public String format(int value) {
				return value == 0 ? "am" : "pm";
			}
		};
	}
}
