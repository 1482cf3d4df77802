/*
 * Keeps the value as a float between dialog openings; the seek bar holds only the offset from min
 * and is built fresh each time the dialog opens, and a positive close maps it back and stores it
 * only if the change listener, through changeAccepted, accepts it.
 */
package net.aldaro.lightning_launcher.setup.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

/**
 * A number picked on a seek bar in a dialog, from android:min to android:max in whole steps, and
 * shown as the summary.
 */
public class OverrideSeekBarPreference extends DialogPreference implements OverridePreference {
	/**
	 * Read below by index: 0 gives min and 1 gives max, defaulting to 0 and 100.
	 */
	private static final int[] RANGE_ATTRS={android.R.attr.min, android.R.attr.max};

	private float min;
	private float max;
	private float value;
	private SeekBar seekBar;

	public OverrideSeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a=context.obtainStyledAttributes(attrs, RANGE_ATTRS);
		min=a.getFloat(0, 0);
		max=a.getFloat(1, 100);
		a.recycle();
	}

	public int getIntValue() {
		return Math.round(value);
	}

	public void setIntValue(int value) {
		setFloatValue(value);
	}

	public float getFloatValue() {
		return value;
	}

	public void setFloatValue(float value) {
		this.value=value;
		// A whole value shows without decimals: 7.0 gives "7", while 7.5 gives "7.5".
		setSummary(value==Math.round(value) ? String.valueOf(Math.round(value)) : String.valueOf(value));
	}

	@Override
	protected View onCreateDialogView() {
		seekBar=new SeekBar(getContext());
		seekBar.setMax(Math.round(max-min));
		// With min 2, max 10 and value 5, the bar runs 0 to 8 and starts at 3; a progress of 3
		// maps back to 5 on close.
		seekBar.setProgress(Math.round(value-min));
		return seekBar;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		float newValue=min+seekBar.getProgress();
		if(positiveResult && callChangeListener(newValue)) {
			setFloatValue(newValue);
		}
	}

	@Override
	protected boolean callChangeListener(Object newValue) {
		return changeAccepted(super.callChangeListener(newValue));
	}
}
