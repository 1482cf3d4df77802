package net.aldaro.lightning_launcher.config;

/**
 * Actions that the setup app asks the launcher to carry out (see ActionStarter).
 */
public final class LauncherAction {
	public static final int SELECT_ANDROID_SHORTCUT_FOR_ADD=1;
	public static final int SELECT_WIDGET_FOR_ADD=2;
	public static final int ADD_FOLDER=3;
	public static final int WORKSPACE_SETTINGS=4;
	public static final int REMOVE_ITEM_FROM_PAGE=5;
	public static final int ITEM_SETTINGS=6;
	public static final int MOVE_ITEM=7;
}
