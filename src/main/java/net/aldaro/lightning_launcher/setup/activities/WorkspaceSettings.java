/*
 * Edits a launcher page's settings and its default item, shortcut, widget and folder configs
 * through preference screens, then writes them back as the page's settings or as a named theme.
 * onCreate inflates each sub-screen into its own PreferenceScreen, nests them under the objects
 * category, loads the page's LauncherSettings2 through an app context and fills the preferences
 * from it. An accepted change sets modified, and onPause then runs saveTheme against the page's
 * settings file. Changes that need confirmation or another activity are rejected in
 * onPreferenceChange and applied later by a dialog listener or onActivityResult.
 */
package net.aldaro.lightning_launcher.setup.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import net.aldaro.lightning_launcher.config.FolderConfig;
import net.aldaro.lightning_launcher.config.IconStyle;
import net.aldaro.lightning_launcher.config.ItemConfig;
import net.aldaro.lightning_launcher.config.LauncherSettings2;
import net.aldaro.lightning_launcher.config.LayoutMode;
import net.aldaro.lightning_launcher.config.PerOrientationConfig;
import net.aldaro.lightning_launcher.config.ShortcutConfig;
import net.aldaro.lightning_launcher.config.WidgetConfig;
import net.aldaro.lightning_launcher.model.FolderItem;
import net.aldaro.lightning_launcher.model.Item;
import net.aldaro.lightning_launcher.model.SettingsStorage;
import net.aldaro.lightning_launcher.model.AppInitializer;
import net.aldaro.lightning_launcher.setup.R;
import net.aldaro.lightning_launcher.setup.SetupHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkspaceSettings extends PreferenceActivity implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
	/**
	 * Dialog ids for showDialog; they share numbers with the request code below, but dialog ids
	 * and activity request codes are separate mechanisms.
	 */
	private static final int DIALOG_GRID_MODE_CONFIRM = 1;
	private static final int DIALOG_DELETE_PAGE = 2;

	private final static int PICK_FONT_REQUEST = 1;

	PreferenceScreen rootScreen;
	private PreferenceScreen itemScreen;
	private PreferenceScreen shortcutScreen;
	private PreferenceScreen widgetScreen;
	private PreferenceScreen folderScreen;
	private PreferenceCategory objectsCategory;
	private Preference loadThemePref;
	private EditTextPreference saveThemePref;
	/**
	 * The fields left package-visible here are read or written by GridModeDialogListener and
	 * DeletePageDialogListener.
	 */
	CheckBoxPreference layoutModeGridPref;
	private Preference wallpaperPref;
	private Preference backgroundColorPref;
	private CheckBoxPreference labelFontPref;
	ListPreference orientationPref;
	/**
	 * Context from SetupHelper.createAppContext, used for every settings load and write in this
	 * class.
	 */
	Context context;
	/**
	 * Page id from the "dp" intent extra, 0 when absent; it also picks the settings file that
	 * onPause writes.
	 */
	int dashboardDp;
	private LauncherSettings2 workspaceConfig;
	/**
	 * Folder icon style as loaded, compared on save to decide whether folder icons must be
	 * rebuilt.
	 */
	private IconStyle originalIconStyle;
	/**
	 * True while there are changes not yet written; onPause saves only when it is set.
	 */
	boolean modified;

	/**
	 * Walks the tree depth first and gives every leaf preference this activity as change listener;
	 * groups, including nested sub-screens, are only descended into, so it must run after they are
	 * attached.
	 */
	private void registerChangeListeners(PreferenceGroup p_preferenceGroup) {
		int count = p_preferenceGroup.getPreferenceCount();
		for(int i=0; i<count; i++) {
			Preference pref = p_preferenceGroup.getPreference(i);
			if(pref instanceof PreferenceGroup) {
				registerChangeListeners((PreferenceGroup) pref);
			} else {
				pref.setOnPreferenceChangeListener(this);
			}
		}
	}

	/**
	 * Copies preference values into workspaceConfig and its four default configs, serialises them
	 * and writes theme_file; with a null theme_name this is the page save used by onPause.
	 */
	private void saveTheme(String theme_name, File theme_file) {
		PreferenceScreen root = getPreferenceScreen();
		SetupHelper.applyPreferences( workspaceConfig, null, root);
		SetupHelper.applyPreferences( workspaceConfig.defaultItemConfig, null, itemScreen);
		SetupHelper.applyPreferences( workspaceConfig.defaultShortcutConfig, null, shortcutScreen);
		SetupHelper.applyPreferences( workspaceConfig.defaultWidgetConfig, null, widgetScreen);
		SetupHelper.applyPreferences( workspaceConfig.defaultFolderConfig, null, folderScreen);

		try {
			// Each toJson call gets a fresh default instance of the same class as its second
			// argument, and the nested defaults are stored under their own keys.
			JSONObject data = SettingsStorage.toJson(workspaceConfig, new LauncherSettings2());
			// Layout mode is taken from the grid checkbox rather than from workspaceConfig.
			data.put("layoutMode", layoutModeGridPref.isChecked() ? LayoutMode.GRID.toString() : LayoutMode.FREE.toString());
			data.put("defaultItemConfig", SettingsStorage.toJson(workspaceConfig.defaultItemConfig, new ItemConfig()));
			data.put("defaultShortcutConfig", SettingsStorage.toJson(workspaceConfig.defaultShortcutConfig, new ShortcutConfig()));
			data.put("defaultWidgetConfig", SettingsStorage.toJson(workspaceConfig.defaultWidgetConfig, new WidgetConfig()));
			data.put("defaultFolderConfig", SettingsStorage.toJson(workspaceConfig.defaultFolderConfig, new FolderConfig()));
			data.put("v", 1);
			// org.json drops a key whose value is null, so page saves carry no "l" entry.
			data.put("l", theme_name);
			SettingsStorage.writeFile(data.toString(), theme_file);

			// Folder items on this page are loaded and rebuilt only when the folder icon style
			// differs from the loaded one; an unchanged style skips loading items entirely.
			if(originalIconStyle != workspaceConfig.defaultFolderConfig.iconStyle) {
				ArrayList<Item> items = Item.loadItems(context, null, dashboardDp, workspaceConfig, true);
				for(Item item : items) {
					if(item instanceof FolderItem) {
						SetupHelper.rebuildFolderIcon(this, item.getId());
					}
				}
			}

			// Sent only after the file is written and any folder icons are rebuilt.
			SetupHelper.sendPageBroadcast(this, dashboardDp);

			modified = false;
		} catch(JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode) {
			case PICK_FONT_REQUEST:
				// copyFontFile returns null when no font was copied; the label font then falls
				// back to "s", the value that matches an unchecked font checkbox.
				String new_name = SetupHelper.copyFontFile(context, resultCode, data);
				if(new_name==null) {
					workspaceConfig.defaultShortcutConfig.labelFontTypeFace = "s";
					labelFontPref.setChecked(false);
				} else {
					workspaceConfig.defaultShortcutConfig.labelFontTypeFace = new_name;
					labelFontPref.setChecked(true);
				}
				modified = true;
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// addPreferencesFromResource inflates into whichever screen is currently set, so each
		// screen is set in turn before its XML is added, and the root is set back afterwards.
		rootScreen = getPreferenceManager().createPreferenceScreen(this);
		setPreferenceScreen(rootScreen);
		addPreferencesFromResource(R.xml.preference_workspace);

		itemScreen = getPreferenceManager().createPreferenceScreen(this);
		setPreferenceScreen(itemScreen);
		addPreferencesFromResource(R.xml.preference_fragment_item);
		itemScreen.removePreference(itemScreen.findPreference("_override_item_hint"));

		shortcutScreen = getPreferenceManager().createPreferenceScreen(this);
		setPreferenceScreen(shortcutScreen);
		addPreferencesFromResource(R.xml.preference_fragment_shortcut);
		shortcutScreen.removePreference(shortcutScreen.findPreference("_override_shortcut_hint"));

		widgetScreen = getPreferenceManager().createPreferenceScreen(this);
		setPreferenceScreen(widgetScreen);
		addPreferencesFromResource(R.xml.preference_fragment_widget);
		widgetScreen.removePreference(widgetScreen.findPreference("_override_widget_hint"));

		if(!AppInitializer.isFolderPage(dashboardDp)) {
			folderScreen = getPreferenceManager().createPreferenceScreen(this);
			setPreferenceScreen(folderScreen);
			addPreferencesFromResource(R.xml.preference_fragment_folder);
			folderScreen.removePreference(folderScreen.findPreference("_override_folder_hint"));
		}

		setPreferenceScreen(rootScreen);

		loadThemePref = findPreference("_load_theme");
		loadThemePref.setOnPreferenceClickListener(this);
		saveThemePref = (EditTextPreference) findPreference("_save_theme");
		saveThemePref.setOnPreferenceChangeListener(this);

		objectsCategory = (PreferenceCategory) findPreference("objects_category");

		itemScreen.setTitle(R.string.preference_fragment_item_title);
		itemScreen.setSummary(R.string.preference_fragment_item_summary);
		objectsCategory.addPreference(itemScreen);
		PreferenceCategory item_misc_category = (PreferenceCategory) itemScreen.findPreference("_item_misc");
		item_misc_category.removePreference(item_misc_category.findPreference("pinned"));

		shortcutScreen.setTitle(R.string.preference_fragment_shortcut_title);
		shortcutScreen.setSummary(R.string.preference_fragment_shortcut_summary);
		objectsCategory.addPreference(shortcutScreen);

		widgetScreen.setTitle(R.string.preference_fragment_widget_title);
		widgetScreen.setSummary(R.string.preference_fragment_widget_summary);
		objectsCategory.addPreference(widgetScreen);

		if(!AppInitializer.isFolderPage(dashboardDp)) {
			folderScreen.setTitle(R.string.preference_fragment_folder_title);
			folderScreen.setSummary(R.string.preference_fragment_folder_summary);
			objectsCategory.addPreference(folderScreen);
		}

		orientationPref = (ListPreference) findPreference("perOrientationConfig");
		layoutModeGridPref = (CheckBoxPreference) findPreference("_layoutModeGrid");
		layoutModeGridPref.setOnPreferenceChangeListener(this);
		wallpaperPref = findPreference("backgroundWallpaper");
		backgroundColorPref = findPreference("backgroundColor");
		wallpaperPref.setOnPreferenceChangeListener(this);
		labelFontPref = (CheckBoxPreference) findPreference("_labelFontTypeFace");
		labelFontPref.setOnPreferenceChangeListener(this);

		dashboardDp = getIntent().getIntExtra("dp", 0);
		// Page 99 gets grid layout forced and locked, and no widget or folder defaults.
		if(99 == dashboardDp) {
			layoutModeGridPref.setChecked(true);
			layoutModeGridPref.setEnabled(false);
			PreferenceCategory cat = (PreferenceCategory) findPreference("layout_mode_category");
			cat.removePreference(findPreference("allowDualPosition"));
			// A disabled preference disables its dependents, so these grid options are detached
			// from the locked checkbox to stay editable.
			findPreference("gridLayoutModeNumColumns").setDependency(null);
			findPreference("gridLayoutModeHorizontalLineColor").setDependency(null);
			findPreference("gridLayoutModeVerticalLineColor").setDependency(null);
			objectsCategory.removePreference(widgetScreen);
			objectsCategory.removePreference(folderScreen);
		} else {
			// Folder pages drop the folder defaults, the background section, screen orientation
			// and status bar options.
			if(AppInitializer.isFolderPage(dashboardDp)) {
				objectsCategory.removePreference(folderScreen);
				getPreferenceScreen().removePreference(findPreference("_background"));
				PreferenceCategory misc = (PreferenceCategory) rootScreen.findPreference("_misc");
				misc.removePreference(findPreference("screenOrientation"));
				misc.removePreference(findPreference("statusBarHide"));
			}
		}

		rootScreen.removePreference(findPreference("_contextual_config"));

		// Settings are loaded through the app context from SetupHelper rather than through this
		// activity.
		context = SetupHelper.createAppContext(this);
		workspaceConfig = AppInitializer.loadSettings(context, dashboardDp);
		originalIconStyle = workspaceConfig.defaultFolderConfig.iconStyle;

		layoutModeGridPref.setChecked( workspaceConfig.layoutMode==LayoutMode.GRID);
		// The font box is checked whenever a typeface other than "s" is set.
		labelFontPref.setChecked(!"s".equals(workspaceConfig.defaultShortcutConfig.labelFontTypeFace));

		SetupHelper.populatePreferences(getPreferenceScreen(), workspaceConfig, null);
		SetupHelper.populatePreferences(itemScreen, workspaceConfig.defaultItemConfig, null);
		SetupHelper.populatePreferences(shortcutScreen, workspaceConfig.defaultShortcutConfig, null);
		SetupHelper.populatePreferences(widgetScreen, workspaceConfig.defaultWidgetConfig, null);
		SetupHelper.populatePreferences(folderScreen, workspaceConfig.defaultFolderConfig, null);

		// Cleared so the save-as-theme field opens blank.
		saveThemePref.setText("");

		modified = false;

		// Registered last, after values are filled and all sub-screens are attached to the root
		// tree.
		registerChangeListeners(rootScreen);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch(id) {
			case DIALOG_GRID_MODE_CONFIRM:
				builder.setTitle(R.string.workspace_settings_dialog_grid_free_mode_title);
				builder.setMessage(R.string.workspace_settings_dialog_grid_free_mode_message);
				builder.setPositiveButton(android.R.string.ok, new GridModeDialogListener(this));
				builder.setNegativeButton(android.R.string.cancel, null);
				dialog = builder.create();
				break;
			case DIALOG_DELETE_PAGE:
				builder.setTitle(R.string.workspace_settings_dialog_delete_page_title);
				builder.setMessage(R.string.workspace_settings_dialog_delete_page_message);
				builder.setPositiveButton(android.R.string.ok, new DeletePageDialogListener(this));
				builder.setNegativeButton(android.R.string.cancel, null);
				dialog = builder.create();
				break;
			default:
				dialog = super.onCreateDialog(id);
				break;
		}
		return dialog;
	}

	@Override
	public void onPause() {
		super.onPause();

		// Writes to the page's own settings file, with no theme name.
		if(modified) {
			saveTheme(null, SettingsStorage.getSettingsFile(context, dashboardDp));
		}
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if(preference == wallpaperPref) {
			// Background colour is editable only while the wallpaper option is off.
			backgroundColorPref.setEnabled(!((Boolean) newValue));
		} else if(preference == orientationPref) {
			PerOrientationConfig nv = PerOrientationConfig.valueOf(newValue.toString());
			// Choosing SINGLE is not applied here; the delete-page dialog applies it after
			// confirmation.
			if(nv==PerOrientationConfig.SINGLE) {
				showDialog(DIALOG_DELETE_PAGE);
				return false;
			} else {
				// The other orientation's page is the rotation 0 page, or the rotation 90 page
				// when this page is already the rotation 0 one; its settings get the same value so
				// both pages agree.
				int other_dashboard_dp = AppInitializer.getPageForRotation(dashboardDp, 0);
				if(dashboardDp==other_dashboard_dp) {
					other_dashboard_dp = AppInitializer.getPageForRotation(dashboardDp, 90);
				}
				LauncherSettings2 config = AppInitializer.loadSettings(context, other_dashboard_dp);
				config.perOrientationConfig = nv;
				try {
					JSONObject data = SettingsStorage.toJson(config, new LauncherSettings2());
					SettingsStorage.writeFile(data.toString(), SettingsStorage.getSettingsFile(context, other_dashboard_dp));
				} catch(JSONException e) {}
				SetupHelper.sendFolderBroadcast(this, other_dashboard_dp);
			}
		} else if(preference == layoutModeGridPref) {
			// The checkbox is flipped by GridModeDialogListener once the user confirms.
			showDialog(DIALOG_GRID_MODE_CONFIRM);
			return false;
		} else if(preference == labelFontPref) {
			// isChecked still holds the old value here: unchecking resets the font to "s", while
			// checking opens FilePicker and leaves onActivityResult to tick the box.
			if(labelFontPref.isChecked()) {
				workspaceConfig.defaultShortcutConfig.labelFontTypeFace = "s";
			} else {
				Intent i = new Intent(this, FilePicker.class);
				startActivityForResult(i, PICK_FONT_REQUEST);
				return false;
			}
		} else if(preference == saveThemePref) {
			String theme_name = (String) newValue;
			File theme_file = ThemeChooser.getThemesDir(this);
			// Theme files are named by the current time in milliseconds inside the themes
			// directory.
			theme_file = new File(theme_file.getAbsolutePath()+File.separator+new Date().getTime());
			saveTheme(theme_name, theme_file);
			Toast.makeText(this, R.string.preference_workspace_themes_saved, Toast.LENGTH_SHORT).show();
		}

		// After a theme save this sets modified again, so the next onPause also writes the page's
		// own settings file.
		modified = true;

		return true;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Loading a theme hands over to ThemeChooser for this page and closes this screen; other
		// clicks return false so default handling goes on.
		if(preference==loadThemePref) {
			Intent i = new Intent(this, ThemeChooser.class);
			i.putExtra(ThemeChooser.EXTRA_DP, dashboardDp);
			startActivity(i);
			finish();
		} else {
			return false;
		}
		return true;
	}

}
