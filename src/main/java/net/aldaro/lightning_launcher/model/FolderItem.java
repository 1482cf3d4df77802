package net.aldaro.lightning_launcher.model;

import org.json.JSONException;
import org.json.JSONObject;

import net.aldaro.lightning_launcher.config.FolderConfig;
import net.aldaro.lightning_launcher.config.LauncherSettings2;

/**
 * A shortcut that opens a folder page: its intent is SetupHelper.folderIntent(folderPageId), and
 * "f" holds its own folder config, if any. Being a shortcut, it shows in an enclosing folder's icon.
 */
public final class FolderItem extends ShortcutItem {
	private FolderConfig folderConfig;

	@Override
	void initFromJson(JSONObject json, LauncherSettings2 settings) throws JSONException {
		super.initFromJson(json, settings);
		JSONObject config=json.optJSONObject("f");
		if(config!=null) {
			folderConfig=new FolderConfig();
			SettingsStorage.readJson(config, folderConfig, settings.defaultFolderConfig);
		}
	}

	@Override
	JSONObject toJson() throws JSONException {
		JSONObject json=super.toJson();
		json.put("y", "f");
		if(folderConfig!=null) json.put("f", SettingsStorage.toJson(folderConfig, settings.defaultFolderConfig));
		return json;
	}

	/**
	 * The page default unless the folder has its own.
	 */
	public FolderConfig getFolderConfig() {
		return folderConfig==null ? settings.defaultFolderConfig : folderConfig;
	}

	public int getFolderPageId() {
		return Integer.parseInt(intent.getData().getAuthority());
	}
}
