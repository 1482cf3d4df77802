/*
 * Runs the shared app initializer as soon as the setup application's process starts.
 */
package net.aldaro.lightning_launcher.setup;

import android.app.Application;

import net.aldaro.lightning_launcher.model.AppInitializer;

public class LightningLauncherSetupApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();

		AppInitializer.init(this);
	}
}
