/*
 * Opens the launcher's help web page in a viewer activity when the dialog button is clicked, then
 * closes the dashboard.
 */
package net.aldaro.lightning_launcher.setup.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class DashboardHelpClickListener implements DialogInterface.OnClickListener {
	final DashboardLayout dashboard;

	DashboardHelpClickListener(DashboardLayout layout) {
		dashboard = layout;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.appmaker.example/android/applications/lightning_launcher/help/"));
		dashboard.startActivity(intent);
		// finish runs after startActivity, so the help page is launched before the dashboard
		// closes.
		dashboard.finish();
	}
}
