package net.aldaro.lightning_launcher.setup.preferences;

/**
 * A preference that can stand for a value overriding a default. In override mode a change by the
 * user makes it overriding; out of it, overriding means nothing.
 */
public interface OverridePreference {
	void setOverrideMode(boolean overrideMode);

	void setOverriding(boolean overriding);

	boolean isOverriding();
}
