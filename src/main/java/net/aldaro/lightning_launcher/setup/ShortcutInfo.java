/*
 * Plain holder for a shortcut's title, icon and launch intent, filled by parseShortcutIntent.
 */
package net.aldaro.lightning_launcher.setup;

import android.content.Intent;
import android.graphics.Bitmap;

public final class ShortcutInfo {
	public String title;
	public Bitmap icon;
	public Intent intent;
}
