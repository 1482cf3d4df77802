package net.aldaro.lightning_launcher.setup.preferences;

import android.content.Context;
import android.graphics.Color;
import android.preference.EditTextPreference;
import android.util.AttributeSet;

/**
 * Holds a colour as its #AARRGGBB text, edited in a text field and shown as the summary.
 */
public class OverrideColorPickerPreference extends EditTextPreference implements OverridePreference {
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
	protected boolean callChangeListener(Object newValue) {
		return changeAccepted(super.callChangeListener(newValue));
	}
}
