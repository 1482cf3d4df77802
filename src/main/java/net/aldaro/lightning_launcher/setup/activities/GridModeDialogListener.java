/*
 * Applies a confirmed grid/free layout switch and flags the workspace settings for saving.
 */
package net.aldaro.lightning_launcher.setup.activities;

import android.content.DialogInterface;

final class GridModeDialogListener implements DialogInterface.OnClickListener	{
	final WorkspaceSettings settings;

	GridModeDialogListener(WorkspaceSettings workspaceSettings) {
		settings = workspaceSettings;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Toggled here because WorkspaceSettings rejected the original checkbox change until this
		// confirmation.
		settings.layoutModeGridPref.setChecked(!settings.layoutModeGridPref.isChecked());
		settings.modified = true;
	}
}
