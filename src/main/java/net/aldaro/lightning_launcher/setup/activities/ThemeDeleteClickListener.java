/*
 * Deletes the theme file selected in the ThemeChooser, clears that selection and reloads the theme
 * list so the removed file disappears.
 */
package net.aldaro.lightning_launcher.setup.activities;

import android.content.DialogInterface;

final class ThemeDeleteClickListener implements DialogInterface.OnClickListener {
	final ThemeChooser chooser;

	ThemeDeleteClickListener(ThemeChooser themeChooser) {
		chooser = themeChooser;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		chooser.selectedThemeFile.delete();
		ThemeChooser.clearSelection(chooser);
		chooser.refreshThemes();
	}
}
