package net.aldaro.lightning_launcher.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import net.aldaro.lightning_launcher.config.ItemConfig;
import net.aldaro.lightning_launcher.config.LauncherSettings2;

/**
 * An object of a page. In the page's items file each item is a JSON object: "y" its type ("s"
 * shortcut, "f" folder, "w" widget), "i" its id, "c" its grid cell as [left,top,right,bottom] and
 * "m" its transform as 9 floats (identity when absent), then what its type adds.
 */
public abstract class Item {
	protected LauncherSettings2 settings;
	protected ItemConfig itemConfig;
	protected int widgetId;
	protected Rect bounds;
	protected Drawable background;
	protected Rect frame;
	protected boolean focused;
	protected Matrix matrix;
	protected Drawable drawable;
	protected Matrix transform;
	private View view;

	/**
	 * A missing items file gives an empty list, and an item that can't be read is skipped. Non-lazy
	 * items get their view.
	 */
	public static ArrayList<Item> loadItems(Context c, Activity ownerActivity, int pageId, LauncherSettings2 settings, boolean lazy) {
		ArrayList<Item> items=new ArrayList<Item>();
		JSONObject json=SettingsStorage.readJSONObject(SettingsStorage.getPageItemsFile(c, pageId));
		JSONArray array=json==null ? null : json.optJSONArray("items");
		if(array==null) return items;

		File iconDir=lazy ? null : SettingsStorage.getPageIconDir(c, pageId);
		for(int i=0; i<array.length(); i++) {
			try {
				JSONObject jo=array.getJSONObject(i);
				String type=jo.getString("y");
				if(type.equals("w")) {
					items.add(WidgetItem.fromJson(c, ownerActivity, jo, settings, lazy));
				} else {
					ShortcutItem item=type.equals("f") ? new FolderItem() : new ShortcutItem();
					item.initFromJson(jo, settings);
					if(!lazy) item.attachView(c, item.createView(c, iconDir));
					items.add(item);
				}
			} catch(JSONException e) {
				e.printStackTrace();
			}
		}
		return items;
	}

	void initFromJson(JSONObject json, LauncherSettings2 settings) throws JSONException {
		this.settings=settings;
		itemConfig=settings.defaultItemConfig;
		widgetId=json.getInt("i");
		JSONArray c=json.getJSONArray("c");
		bounds=new Rect(c.getInt(0), c.getInt(1), c.getInt(2), c.getInt(3));
		frame=bounds;
		matrix=new Matrix();
		JSONArray m=json.optJSONArray("m");
		if(m!=null) {
			float[] values=new float[9];
			for(int i=0; i<9; i++) values[i]=(float) m.getDouble(i);
			matrix.setValues(values);
		}
		transform=matrix;
	}

	/**
	 * The item as its items file entry; widgets write their component, and their config only
	 * when it is their own.
	 */
	JSONObject toJson() throws JSONException {
		JSONObject json=new JSONObject();
		json.put("i", widgetId);
		json.put("c", new JSONArray().put(bounds.left).put(bounds.top).put(bounds.right).put(bounds.bottom));
		if(!matrix.isIdentity()) {
			float[] values=new float[9];
			matrix.getValues(values);
			JSONArray m=new JSONArray();
			for(float v:values) m.put(v);
			json.put("m", m);
		}
		if(this instanceof WidgetItem) {
			WidgetItem wi=(WidgetItem) this;
			json.put("y", "w");
			json.put("n", wi.getComponentName().flattenToString());
			if(wi.getConfig()!=settings.defaultWidgetConfig) {
				json.put("k", SettingsStorage.toJson(wi.getConfig(), settings.defaultWidgetConfig));
			}
		}
		return json;
	}

	public void attachView(Context c, View v) {
		view=v;
	}

	public View getView() {
		return view;
	}

	/**
	 * The item's id, unique in its page; the page is in its upper 16 bits.
	 */
	public int getId() {
		return widgetId;
	}

	public Rect getCell() {
		return bounds;
	}

	public Matrix getMatrix() {
		return matrix;
	}

	public Matrix getTransform() {
		return transform;
	}

	public void setFocused(boolean b) {
		focused=b;
		view.setBackgroundColor(b ? 0x8000a0ff : 0x00000000);
	}

	public void resetBackground() {
		focused=false;
		view.setBackground(background);
	}
}
