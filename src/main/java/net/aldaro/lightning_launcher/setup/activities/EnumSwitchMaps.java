/*
 * Holds lookup tables that turn the ordinal of a ScreenOrientation, HandlePosition or LayoutMode
 * constant into a small case number for switch statements. Each array is sized to its enum's
 * values(), mapped constants get numbers counting up from 1, and any other slot stays 0.
 */
package net.aldaro.lightning_launcher.setup.activities;

import net.aldaro.lightning_launcher.config.LayoutMode;
import net.aldaro.lightning_launcher.config.ScreenOrientation;
import net.aldaro.lightning_launcher.setup.views.HandlePosition;

final class EnumSwitchMaps {
	static final int[] SCREEN_ORIENTATION = new int[ScreenOrientation.values().length];
	static final int[] HANDLE_POSITION;
	static final int[] LAYOUT_MODE;

	static {
		// Each entry is set in its own try, so a NoSuchFieldError for one constant leaves only
		// that slot at 0 and the rest still filled.
		try {
			SCREEN_ORIENTATION[ScreenOrientation.PORTRAIT.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			SCREEN_ORIENTATION[ScreenOrientation.LANDSCAPE.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			SCREEN_ORIENTATION[ScreenOrientation.SYSTEM.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		HANDLE_POSITION = new int[HandlePosition.values().length];
		try {
			HANDLE_POSITION[HandlePosition.TOP.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			HANDLE_POSITION[HandlePosition.RIGHT.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			HANDLE_POSITION[HandlePosition.BOTTOM.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			HANDLE_POSITION[HandlePosition.LEFT.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		LAYOUT_MODE = new int[LayoutMode.values().length];
		try {
			LAYOUT_MODE[LayoutMode.GRID.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			LAYOUT_MODE[LayoutMode.FREE.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
	}
}
