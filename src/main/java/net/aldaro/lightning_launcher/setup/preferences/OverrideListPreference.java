/*
 * A list preference routing the change listener's answer through changeAccepted, so a choice
 * accepted in override mode flags it as overriding.
 */
package net.aldaro.lightning_launcher.setup.preferences;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

public class OverrideListPreference extends ListPreference implements OverridePreference {
	public OverrideListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean callChangeListener(Object newValue) {
		return changeAccepted(super.callChangeListener(newValue));
	}
}
