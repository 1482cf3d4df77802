/*
 * Widget background colours for normal and focused states, which a widget may override.
 */
package net.aldaro.lightning_launcher.config;

import org.json.JSONObject;

import net.aldaro.lightning_launcher.model.SettingsStorage;

public class WidgetConfig {
	public int normalColorBackground=0x00000000;
	public int focusColorBackground=0x8000a0ff;

	/**
	 * Values absent from json keep def's.
	 */
	public static WidgetConfig readFromJsonObject(JSONObject json, WidgetConfig def) {
		// A new object is filled, so def is left unchanged and can stay shared between widgets.
		WidgetConfig config=new WidgetConfig();
		SettingsStorage.readJson(json, config, def);
		return config;
	}
}
