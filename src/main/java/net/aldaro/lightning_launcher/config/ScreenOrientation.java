/*
 * Orientation the page editor requests, mapped through EnumSwitchMaps.SCREEN_ORIENTATION in
 * onResume.
 */
package net.aldaro.lightning_launcher.config;

public enum ScreenOrientation {
	PORTRAIT,
	LANDSCAPE,
	SYSTEM
}
