/*
 * Turns a choice in the dashboard's add menu into an action placed at the page and touch point
 * stored on the DashboardLayout. Each handled index either sends an intent or calls ActionStarter
 * with the page id dashboardDp and the touchX/touchY position, so those fields must be set before
 * this dialog is shown.
 */
package net.aldaro.lightning_launcher.setup.activities;

import android.content.DialogInterface;
import android.content.Intent;

import net.aldaro.lightning_launcher.config.ActionStarter;
import net.aldaro.lightning_launcher.config.LauncherAction;

final class DashboardAddClickListener implements DialogInterface.OnClickListener {
	final DashboardLayout dashboard;

	DashboardAddClickListener(DashboardLayout layout)	{
		dashboard = layout;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Only indexes 0 to 3 and 5 are handled; index 4 or any other value does nothing.
		switch (which) {
		case 0:
			Intent intent = new Intent("net.aldaro.lightning_launcher.ALL_APPS");
			intent.putExtra("d", dashboard.dashboardDp);
			intent.putExtra("s", true);
			intent.putExtra("x", dashboard.touchX);
			intent.putExtra("y", dashboard.touchY);
			dashboard.startActivity(intent);
			break;
		case 1:
			ActionStarter.startAt(dashboard, LauncherAction.SELECT_ANDROID_SHORTCUT_FOR_ADD, dashboard.dashboardDp, dashboard.touchX, dashboard.touchY);
			break;
		case 2:
			ActionStarter.startAt(dashboard, LauncherAction.SELECT_WIDGET_FOR_ADD, dashboard.dashboardDp, dashboard.touchX, dashboard.touchY);
			break;
		case 3:
			ActionStarter.startAt(dashboard, LauncherAction.ADD_FOLDER, dashboard.dashboardDp, dashboard.touchX, dashboard.touchY);
			break;
		case 5:
			DashboardLayout.endItemEdit(dashboard);
			ActionStarter.start(dashboard, LauncherAction.WORKSPACE_SETTINGS, dashboard.dashboardDp);
			break;
		}
	}
}
