package net.aldaro.lightning_launcher.setup.preferences;

import android.content.Context;
import android.graphics.Color;
import android.preference.EditTextPreference;
import android.util.AttributeSet;

/**
 * Holds a colour as its #AARRGGBB text, edited in a text field and shown as the summary.
 */
public class OverrideColorPickerPreference extends EditTextPreference implements OverridePreference {
	private boolean overrideMode;
	private boolean overriding;

	public OverrideColorPickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getColor() {
		return Color.parseColor(getText());
	}

	public void setColor(int color) {
		setText(String.format("#%08X", color));
	}

	@Override
	public void setText(String text) {
		super.setText(text);
		setSummary(text);
	}

	@Override
	public void setOverrideMode(boolean overrideMode) {
		this.overrideMode=overrideMode;
	}

	@Override
	public void setOverriding(boolean overriding) {
		this.overriding=overriding;
	}

	@Override
	public boolean isOverriding() {
		return overriding;
	}

	@Override
	protected boolean callChangeListener(Object newValue) {
		boolean accepted=super.callChangeListener(newValue);
		if(accepted && overrideMode) overriding=true;
		return accepted;
	}
}
