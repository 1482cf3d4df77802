package net.aldaro.lightning_launcher.setup.preferences;

import android.os.Bundle;

/**
 * A preference that can stand for a value overriding a default. In override mode a change by the
 * user makes it overriding; out of it, overriding means nothing. The two flags are kept in the
 * preference's extras.
 */
public interface OverridePreference {
	Bundle getExtras();

	default void setOverrideMode(boolean overrideMode) {
		getExtras().putBoolean("overrideMode", overrideMode);
	}

	default void setOverriding(boolean overriding) {
		getExtras().putBoolean("overriding", overriding);
	}

	default boolean isOverriding() {
		return getExtras().getBoolean("overriding");
	}

	/**
	 * Takes the change listener's answer to a user's change: in override mode an accepted change
	 * makes the preference overriding.
	 */
	default boolean changeAccepted(boolean accepted) {
		if(accepted && getExtras().getBoolean("overrideMode")) setOverriding(true);
		return accepted;
	}
}
