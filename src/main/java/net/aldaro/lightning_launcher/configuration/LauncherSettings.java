package net.aldaro.lightning_launcher.configuration;

import org.json.JSONObject;

import net.aldaro.lightning_launcher.model.SettingsStorage;

/**
 * The launcher's global settings. Each event key of R.array.preference_global_events_keys holds a
 * value of R.array.preference_global_action_values, and its "Data" field the intent URI that an
 * action may need (set for "launch an app").
 */
public class LauncherSettings {
	public boolean pageAnimation=true;
	public boolean keepInMemory=false;

	public int itemTap=11;
	public int itemLongTap=12;
	public int bgTap=0;
	public int bgLongTap=1;

	public String itemTapData;
	public String itemLongTapData;
	public String bgTapData;
	public String bgLongTapData;

	/**
	 * Values absent from json keep def's; def may be this object.
	 */
	public void loadFieldsFromJSONObject(JSONObject json, LauncherSettings def) {
		SettingsStorage.readJson(json, this, def);
	}
}
