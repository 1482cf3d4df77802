package net.aldaro.lightning_launcher.setup;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.aldaro.lightning_launcher.LauncherDevice;
import net.aldaro.lightning_launcher.LightningLauncherApplication;

/**
 * The start: Robolectric plays the device. It installs the launcher's package with its data under
 * target/launcher-data, creates the app's Application from the manifest, starts the app's
 * MAIN/LAUNCHER activity and prints the rows its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		LauncherDevice.installPackage(LightningLauncherApplication.PACKAGE_NAME, new File("target/launcher-data").getAbsoluteFile());
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
		Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), main).setup().get();

		System.out.println("== " + activity.getTitle() + " (" + info.activityInfo.name + ")");
		ListView list = activity.findViewById(android.R.id.list);
		ListAdapter adapter = list.getAdapter();
		for(int i = 0; i < adapter.getCount(); i++) {
			StringBuilder row = new StringBuilder();
			printRow(adapter.getView(i, null, list), row);
			System.out.println(row.toString().trim());
		}
	}

	/**
	 * The texts of a row in order, a check box as [x] or [ ].
	 */
	private static void printRow(View v, StringBuilder row) {
		if(v.getVisibility() != View.VISIBLE) return;
		if(v instanceof Checkable) {
			row.append(((Checkable) v).isChecked() ? " [x]" : " [ ]");
		} else if(v instanceof TextView) {
			row.append("  ").append(((TextView) v).getText());
		} else if(v instanceof ViewGroup) {
			for(int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printRow(((ViewGroup) v).getChildAt(i), row);
		}
	}
}
