package net.aldaro.lightning_launcher.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

import net.aldaro.lightning_launcher.config.LauncherSettings2;

/**
 * A launcher icon: "l" holds its label and "u" its intent as a URI. Its icon is a PNG named by its
 * id in its page's icon dir.
 */
public class ShortcutItem extends Item {
	protected String label;
	protected Intent intent;

	@Override
	void initFromJson(JSONObject json, LauncherSettings2 settings) throws JSONException {
		super.initFromJson(json, settings);
		label=json.optString("l", null);
		try {
			intent=Intent.parseUri(json.getString("u"), 0);
		} catch(URISyntaxException e) {
			throw new JSONException(e.toString());
		}
	}

	@Override
	JSONObject toJson() throws JSONException {
		JSONObject json=super.toJson();
		json.put("y", "s");
		json.put("l", label);
		json.put("u", intent.toUri(0));
		return json;
	}

	/**
	 * The label with the icon above it, when the icon file can be read.
	 */
	View createView(Context c, File iconDir) {
		TextView tv=new TextView(c);
		tv.setText(label);
		tv.setGravity(Gravity.CENTER);
		Bitmap icon=BitmapFactory.decodeFile(getIconFile(iconDir).getAbsolutePath());
		if(icon!=null) {
			tv.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(c.getResources(), icon), null, null);
		}
		return tv;
	}

	public File getIconFile(File iconDir) {
		return new File(iconDir, getId()+".png");
	}
}
