/*
 * Runs when the user confirms going back to one layout for both orientations: it deletes the
 * landscape page and sets the orientation preference to SINGLE. If the landscape page is the one
 * being edited, the portrait page's settings are rewritten with SINGLE, the settings screen closes
 * without saving and the home screen is brought up; otherwise WorkspaceSettings saves the change
 * on its next pause.
 */
package net.aldaro.lightning_launcher.setup.activities;

import android.content.DialogInterface;
import android.content.Intent;

import net.aldaro.lightning_launcher.config.LauncherSettings2;
import net.aldaro.lightning_launcher.config.PerOrientationConfig;
import net.aldaro.lightning_launcher.model.AppInitializer;
import net.aldaro.lightning_launcher.model.SettingsStorage;
import net.aldaro.lightning_launcher.setup.SetupHelper;

import org.json.JSONException;
import org.json.JSONObject;

final class DeletePageDialogListener implements DialogInterface.OnClickListener {
	final WorkspaceSettings settings;

	DeletePageDialogListener(WorkspaceSettings workspaceSettings) {
		settings = workspaceSettings;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The landscape page id from rotation 90 may equal dashboardDp itself, which is the case
		// tested below.
		int landscape_dashboard_dp = AppInitializer.getPageForRotation(settings.dashboardDp, 90);
		SetupHelper.deleteFolder(settings.context, landscape_dashboard_dp);
		settings.orientationPref.setValue(PerOrientationConfig.SINGLE.toString());

		if(settings.dashboardDp==landscape_dashboard_dp) {
			// deleting the current page -> show portrait page instead
			int portrait_dashboard_dp = AppInitializer.getPageForRotation(settings.dashboardDp, 0);
			LauncherSettings2 config = AppInitializer.loadSettings(settings.context, portrait_dashboard_dp);
			config.perOrientationConfig = PerOrientationConfig.SINGLE;
			try {
				JSONObject data = SettingsStorage.toJson(config, new LauncherSettings2());
				SettingsStorage.writeFile(data.toString(), SettingsStorage.getSettingsFile(settings.context, portrait_dashboard_dp));
			} catch(JSONException e) {}
			// Clearing modified keeps WorkspaceSettings.onPause from writing the deleted landscape
			// page's settings file again.
			settings.modified = false;
			settings.finish();
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_HOME);
			SetupHelper.sendFolderBroadcast(settings, AppInitializer.getPageForRotation(settings.dashboardDp, 0));
			settings.startActivity(i);
		} else {
			settings.modified = true;
		}
	}
}
