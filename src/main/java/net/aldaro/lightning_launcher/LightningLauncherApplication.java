package net.aldaro.lightning_launcher;

/**
 * Stand-in for the launcher's own application class, which belongs to another program: only the
 * constants that the setup app shares with it. The class's package is the launcher's package name.
 */
public final class LightningLauncherApplication {
	public static final String PACKAGE_NAME="net.aldaro.lightning_launcher";

	public static final String ACTION_PAGE_UPDATED=PACKAGE_NAME+".PAGE_UPDATED";
	public static final String ACTION_FOLDER_UPDATED=PACKAGE_NAME+".FOLDER_UPDATED";
	public static final String INTENT_SETTINGS_CHANGED=PACKAGE_NAME+".SETTINGS_CHANGED";
}
