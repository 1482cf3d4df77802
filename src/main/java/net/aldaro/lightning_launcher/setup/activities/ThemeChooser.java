/*
 * Builds the list from the themes directory under the app's files dir, keeping only files that
 * parse as JSON objects, and fills themeFiles and the adapter's labels in the same loop, so list
 * position i always names themeFiles.get(i). A tap rereads that file, drops its label, writes the
 * rest over the settings file of the page from the "dp" extra in the launcher's context,
 * broadcasts that page and finishes. A long tap stores the file in selectedThemeFile and then
 * shows the delete confirmation, whose OK goes to a ThemeDeleteClickListener given this activity.
 */
package net.aldaro.lightning_launcher.setup.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import net.aldaro.lightning_launcher.model.SettingsStorage;
import net.aldaro.lightning_launcher.setup.R;
import net.aldaro.lightning_launcher.setup.SetupHelper;

import org.json.JSONObject;

/**
 * Lists the themes saved by WorkspaceSettings by their "l" label. A tap applies the theme to page
 * EXTRA_DP, a long tap offers to delete it.
 */
public class ThemeChooser extends ListActivity implements AdapterView.OnItemLongClickListener {
	/**
	 * Intent extra naming the target page; when it is absent the page is 0.
	 */
	public static final String EXTRA_DP = "dp";

	private static final int DIALOG_DELETE_THEME = 1;

	File selectedThemeFile;
	private int dashboardDp;
	private ArrayList<File> themeFiles = new ArrayList<File>();

	public static File getThemesDir(Context c) {
		File dir = new File(c.getFilesDir(), "themes");
		// Creates the directory if needed, so a first run lists an empty directory instead of one
		// that does not exist.
		dir.mkdirs();
		return dir;
	}

	/**
	 * Clears the selection once its file is deleted.
	 */
	static void clearSelection(ThemeChooser chooser) {
		chooser.selectedThemeFile = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		dashboardDp = getIntent().getIntExtra(EXTRA_DP, 0);
		getListView().setOnItemLongClickListener(this);
		refreshThemes();
	}

	/**
	 * Themes are listed oldest first, their file names being the time they were saved.
	 */
	void refreshThemes() {
		File[] files = getThemesDir(this).listFiles();
		// File sorts by path name, so the list order follows the file names.
		Arrays.sort(files);
		themeFiles.clear();
		ArrayList<String> labels = new ArrayList<String>();
		for(File f : files) {
			JSONObject theme = SettingsStorage.readJSONObject(f);
			// Unreadable files are skipped entirely, so they appear neither in the list nor in
			// themeFiles.
			if(theme == null) continue;
			themeFiles.add(f);
			labels.add(theme.optString("l"));
		}
		setListAdapter(new ArrayAdapter<String>(this, R.layout.simple_list_item, labels));
	}

	/**
	 * The theme becomes the page's config, without its label.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		JSONObject theme = SettingsStorage.readJSONObject(themeFiles.get(position));
		if(theme != null) {
			theme.remove("l");
			SettingsStorage.writeFile(theme.toString(), SettingsStorage.getSettingsFile(SetupHelper.createAppContext(this), dashboardDp));
			SetupHelper.sendPageBroadcast(this, dashboardDp);
		}
		// Finishes even when the file could no longer be read, leaving the page unchanged.
		finish();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		selectedThemeFile = themeFiles.get(position);
		showDialog(DIALOG_DELETE_THEME);
		return true;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if(id != DIALOG_DELETE_THEME) return super.onCreateDialog(id);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.theme_chooser_delete_title);
		builder.setMessage(R.string.theme_chooser_delete_message);
		builder.setPositiveButton(android.R.string.ok, new ThemeDeleteClickListener(this));
		builder.setNegativeButton(android.R.string.cancel, null);
		return builder.create();
	}
}
