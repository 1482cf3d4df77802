package net.aldaro.lightning_launcher;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.io.File;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import net.aldaro.lightning_launcher.setup.SetupHelper;

/**
 * Plays the device for tests: installs the launcher's package, whose files the setup app edits, and
 * the package of the widget stand-in in stubs/.
 */
public final class LauncherDevice {
	public static final String WIDGET_PACKAGE = "net.aldaro.lightning_launcher.widget.clock";

	/**
	 * The launcher's package context; createPackageContext needs the data dir that installPackage
	 * leaves unset.
	 */
	public static Context install() {
		Context app = RuntimeEnvironment.getApplication();
		installPackage(LightningLauncherApplication.PACKAGE_NAME, new File(app.getDataDir(), "launcher"));
		installPackage(WIDGET_PACKAGE, new File(app.getDataDir(), "widget"));
		return SetupHelper.createAppContext(app);
	}

	public static void installPackage(String name, File dataDir) {
		PackageInfo info = new PackageInfo();
		info.packageName = name;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = name;
		info.applicationInfo.dataDir = dataDir.getAbsolutePath();
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}
}
