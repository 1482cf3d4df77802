/*
 * A checkbox whose user changes pass through changeAccepted after the change listener answers, so
 * an accepted toggle in override mode marks it overriding.
 */
package net.aldaro.lightning_launcher.setup.preferences;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;

public class OverrideCheckBoxPreference extends CheckBoxPreference implements OverridePreference {
	public OverrideCheckBoxPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean callChangeListener(Object newValue) {
		return changeAccepted(super.callChangeListener(newValue));
	}
}
