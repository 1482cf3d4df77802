/*
 * Holds the market search URIs that list the launcher's widget and backup add-on packages.
 */
package net.aldaro.lightning_launcher.setup;

import android.net.Uri;

public final class MarketLinks {
	public static Uri widgetsMarketUri=Uri.parse("market://search?q=net.aldaro.lightning_launcher.widget.");

	public static Uri backupMarketUri=Uri.parse("market://search?q=net.aldaro.lightning_launcher.backup_restore");
}
