/*
 * Checks the theme round trip: a theme is saved from one page's workspace settings, listed by
 * ThemeChooser, applied to another page and deleted with a long press. saveTheme seeds page 3's
 * settings with a column count, runs the save-theme text preference with a name and returns the
 * file that sorts last in the themes directory. The test then opens page 7's settings and follows
 * the load intent into the chooser. It asserts on the page-updated broadcast, page 7's reloaded
 * settings and the files left in the themes directory.
 */
package net.aldaro.lightning_launcher.setup.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.widget.ListView;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import net.aldaro.lightning_launcher.LauncherDevice;
import net.aldaro.lightning_launcher.model.AppInitializer;
import net.aldaro.lightning_launcher.model.SettingsStorage;

@RunWith(RobolectricTestRunner.class)
public class ThemeChooserTest {
	static File saveTheme(Context launcher, String columns, String name) {
		// Page 3's settings file is overwritten to hold only the column count, so the saved theme
		// carries exactly that value.
		SettingsStorage.writeFile("{\"gridLayoutModeNumColumns\":" + columns + "}", SettingsStorage.getSettingsFile(launcher, 3));
		WorkspaceSettings ws = Robolectric.buildActivity(WorkspaceSettings.class, new Intent().putExtra("dp", 3)).setup().get();
		EditTextPreference save = (EditTextPreference) ws.findPreference("_save_theme");
		save.performClick(ws.getPreferenceScreen());
		// The name is typed into the dialog's field before WorkspaceSettingsTest.ok() presses the
		// positive button and flushes the main looper.
		save.getEditText().setText(name);
		WorkspaceSettingsTest.ok();
		assertEquals("Theme saved", ShadowToast.getTextOfLatestToast());
		File[] themes = ThemeChooser.getThemesDir(ws).listFiles();
		// listFiles gives no set order. Sorting and taking the last entry returns the file whose
		// name sorts highest, which this test takes as the theme just written.
		java.util.Arrays.sort(themes);
		return themes[themes.length - 1];
	}

	@Test
	public void themesAreSavedLoadedAndDeleted() throws Exception {
		Context launcher = LauncherDevice.install();
		File five = saveTheme(launcher, "5", "Five");
		assertEquals(5, SettingsStorage.readJSONObject(five).getInt("gridLayoutModeNumColumns"));
		// saveTheme picks the last file in sorted order, so the second save must sort after the
		// first; the short pause separates the two saves in time.
		Thread.sleep(2);
		File three = saveTheme(launcher, "3", "Three");

		// load from page 7's settings
		WorkspaceSettings ws = Robolectric.buildActivity(WorkspaceSettings.class, new Intent().putExtra("dp", 7)).setup().get();
		ws.findPreference("_load_theme").performClick(ws.getPreferenceScreen());
		// Choosing load finishes page 7's settings and starts the chooser. That started intent is
		// reused below to open the chooser twice.
		assertTrue(ws.isFinishing());
		Intent load = shadowOf(ws).getNextStartedActivity();
		ThemeChooser chooser = Robolectric.buildActivity(ThemeChooser.class, load).setup().get();
		ListView list = chooser.getListView();
		assertEquals(2, list.getCount());
		assertEquals("Five", list.getItemAtPosition(0));
		// Picking Five applies it to page 7 and closes the chooser; the last broadcast names page
		// 7, and page 7 now loads with 5 columns.
		list.performItemClick(null, 0, 0);
		assertTrue(chooser.isFinishing());
		List<Intent> broadcasts = shadowOf(chooser.getApplication()).getBroadcastIntents();
		assertEquals(7, broadcasts.get(broadcasts.size() - 1).getIntExtra("page", 0));
		assertEquals(5, AppInitializer.loadSettings(launcher, 7).gridLayoutModeNumColumns);

		// a long press asks: Cancel keeps the theme, OK deletes it
		chooser = Robolectric.buildActivity(ThemeChooser.class, load).setup().get();
		list = chooser.getListView();
		// The listener is called directly with position 1, which is Three, since the two themes
		// are listed as Five then Three.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Flushes the looper after Cancel; the Three file must still exist.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(three.exists());
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		WorkspaceSettingsTest.ok();
		assertFalse(three.exists());
		// The list drops the deleted theme at once, without the chooser being reopened.
		assertEquals(1, list.getCount());
		assertEquals("Five", list.getItemAtPosition(0));
	}
}
