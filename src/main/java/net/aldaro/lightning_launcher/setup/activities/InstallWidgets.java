/*
 * An activity that declares nothing of its own and inherits all behaviour from Activity.
 */
package net.aldaro.lightning_launcher.setup.activities;

import android.app.Activity;

public class InstallWidgets extends Activity {
}
