package net.aldaro.lightning_launcher.config;

import android.content.Context;
import android.content.Intent;

import net.aldaro.lightning_launcher.LightningLauncherApplication;
import net.aldaro.lightning_launcher.model.Item;

/**
 * Hands a LauncherAction to the launcher as one intent: "a" is the action and "d" the page, with
 * "x" and "y" for a position, "i" for an item id and "t" for a target page. The launcher carries it
 * out.
 */
public final class ActionStarter {
	public static void start(Context c, int action, int page) {
		c.startActivity(createIntent(action, page));
	}

	public static void startAt(Context c, int action, int page, int x, int y) {
		Intent intent=createIntent(action, page);
		intent.putExtra("x", x);
		intent.putExtra("y", y);
		c.startActivity(intent);
	}

	public static void startForItem(Context c, int action, int page, Item item) {
		Intent intent=createIntent(action, page);
		intent.putExtra("i", item.getId());
		c.startActivity(intent);
	}

	public static void startMove(Context c, int action, int toPage, int fromPage, Item item, int x, int y) {
		Intent intent=createIntent(action, fromPage);
		intent.putExtra("t", toPage);
		intent.putExtra("i", item.getId());
		intent.putExtra("x", x);
		intent.putExtra("y", y);
		c.startActivity(intent);
	}

	private static Intent createIntent(int action, int page) {
		Intent intent=new Intent(LightningLauncherApplication.PACKAGE_NAME+".ACTION");
		intent.setPackage(LightningLauncherApplication.PACKAGE_NAME);
		intent.putExtra("a", action);
		intent.putExtra("d", page);
		return intent;
	}
}
