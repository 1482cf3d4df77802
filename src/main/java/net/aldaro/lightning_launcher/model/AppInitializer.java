package net.aldaro.lightning_launcher.model;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import net.aldaro.lightning_launcher.config.LauncherSettings2;

/**
 * Process-wide values and page rules. Pages 0 to 98 are home pages, 99 is the app drawer, 100 to
 * 199 are folders; the landscape page of page p is p+1000.
 */
public final class AppInitializer {
	private static int iconSize;

	public static void init(Application application) {
		iconSize=application.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
	}

	public static int getIconSize() {
		return iconSize;
	}

	/**
	 * Item ids keep their page in the upper 16 bits (see SetupHelper.nextItemId).
	 */
	public static int getItemPage(int itemId) {
		return itemId>>>16;
	}

	public static boolean isFolderPage(int pageId) {
		return pageId>=100 && pageId<=199;
	}

	/**
	 * Rotation 0 gives the portrait page, 90 the landscape one.
	 */
	public static int getPageForRotation(int pageId, int rotation) {
		return rotation==0 ? pageId%1000 : pageId%1000+1000;
	}

	/**
	 * The page's config read over the defaults; defaults alone when the page has none.
	 */
	public static LauncherSettings2 loadSettings(Context c, int pageId) {
		LauncherSettings2 settings=new LauncherSettings2();
		JSONObject json=SettingsStorage.readJSONObject(SettingsStorage.getSettingsFile(c, pageId));
		if(json!=null) {
			SettingsStorage.readJson(json, settings, settings);
		}
		return settings;
	}

	public static void saveItems(Context c, int pageId, ArrayList<Item> items) {
		try {
			JSONArray array=new JSONArray();
			for(Item item:items) {
				array.put(item.toJson());
			}
			JSONObject json=new JSONObject();
			json.put("items", array);
			SettingsStorage.writeFile(json.toString(), SettingsStorage.getPageItemsFile(c, pageId));
		} catch(JSONException e) {
			e.printStackTrace();
		}
	}

	public static Bitmap loadBitmap(Resources r, int resId) {
		return BitmapFactory.decodeResource(r, resId);
	}
}
