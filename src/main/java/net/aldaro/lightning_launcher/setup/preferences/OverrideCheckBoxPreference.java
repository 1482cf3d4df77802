package net.aldaro.lightning_launcher.setup.preferences;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;

public class OverrideCheckBoxPreference extends CheckBoxPreference implements OverridePreference {
	private boolean overrideMode;
	private boolean overriding;

	public OverrideCheckBoxPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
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
