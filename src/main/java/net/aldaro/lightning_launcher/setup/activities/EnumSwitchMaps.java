package net.aldaro.lightning_launcher.setup.activities;

import net.aldaro.lightning_launcher.config.LayoutMode;
import net.aldaro.lightning_launcher.config.ScreenOrientation;
import net.aldaro.lightning_launcher.setup.views.HandlePosition;

/**
 * Maps enum ordinals to fixed case numbers starting at 1, so switches do not depend on declaration
 * order. A slot left at 0 means the constant has no case.
 */
final class EnumSwitchMaps {
	static final int[] $SwitchMap$net$aldaro$lightning_launcher$config$ScreenOrientation = new int[ScreenOrientation.values().length];
	static final int[] $SwitchMap$net$aldaro$lightning_launcher$setup$views$HandlePosition;
	static final int[] $SwitchMap$net$aldaro$lightning_launcher$config$LayoutMode;

	static {
		// Each constant has its own try, so one missing at run time (NoSuchFieldError) only leaves
		// its slot at 0 instead of failing class initialisation.
		try {
			$SwitchMap$net$aldaro$lightning_launcher$config$ScreenOrientation[ScreenOrientation.PORTRAIT.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$net$aldaro$lightning_launcher$config$ScreenOrientation[ScreenOrientation.LANDSCAPE.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$net$aldaro$lightning_launcher$config$ScreenOrientation[ScreenOrientation.SYSTEM.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		$SwitchMap$net$aldaro$lightning_launcher$setup$views$HandlePosition = new int[HandlePosition.values().length];
		try {
			$SwitchMap$net$aldaro$lightning_launcher$setup$views$HandlePosition[HandlePosition.TOP.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$net$aldaro$lightning_launcher$setup$views$HandlePosition[HandlePosition.RIGHT.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$net$aldaro$lightning_launcher$setup$views$HandlePosition[HandlePosition.BOTTOM.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$net$aldaro$lightning_launcher$setup$views$HandlePosition[HandlePosition.LEFT.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		$SwitchMap$net$aldaro$lightning_launcher$config$LayoutMode = new int[LayoutMode.values().length];
		try {
			$SwitchMap$net$aldaro$lightning_launcher$config$LayoutMode[LayoutMode.GRID.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$net$aldaro$lightning_launcher$config$LayoutMode[LayoutMode.FREE.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
	}
}
