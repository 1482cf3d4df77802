/*
 * Drives the per-page workspace settings screen, which is opened with the page number in the dp
 * extra. Before each test, page 2 gets a settings file with six columns, no wallpaper background
 * and a STACK folder icon style. The tests check that these values show and that changes are saved
 * on pause and broadcast as a page update. They also check that the orientation choice creates or
 * removes a second page, that some pages drop preferences, and that fonts are picked through
 * FilePicker and copied. open keeps the controller in a field, so a test can pause the activity it
 * opened last.
 */
package net.aldaro.lightning_launcher.setup.activities;

import static net.aldaro.lightning_launcher.setup.activities.GlobalSettingsTest.choose;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import net.aldaro.lightning_launcher.LauncherDevice;
import net.aldaro.lightning_launcher.LightningLauncherApplication;
import net.aldaro.lightning_launcher.config.*;
import net.aldaro.lightning_launcher.model.*;
import net.aldaro.lightning_launcher.setup.SetupHelper;
import net.aldaro.lightning_launcher.setup.preferences.*;

@RunWith(RobolectricTestRunner.class)
public class WorkspaceSettingsTest {
	/**
	 * The installed launcher's context, against which the settings, page and icon files are
	 * resolved.
	 */
	Context launcher;
	/**
	 * Set by each open call, so pause() acts only on the activity opened most recently.
	 */
	ActivityController<WorkspaceSettings> controller;

	@Before
	public void page() {
		// Runs before every test, so each test starts from the same page 2 settings.
		launcher = LauncherDevice.install();
		SettingsStorage.writeFile("{\"gridLayoutModeNumColumns\":6,\"backgroundWallpaper\":false,\"defaultFolderConfig\":{\"iconStyle\":\"STACK\"}}", SettingsStorage.getSettingsFile(launcher, 2));
	}

	WorkspaceSettings open(int dp) {
		controller = Robolectric.buildActivity(WorkspaceSettings.class, new Intent().putExtra("dp", dp)).setup();
		return controller.get();
	}

	/**
	 * Presses the positive button of the latest dialog and runs the main looper so the click's
	 * work finishes. ThemeChooserTest also uses it, so the dialog meant must be the one shown
	 * last.
	 */
	static void ok() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pageValuesShowAndChangesAreSaved() throws Exception {
		// a folder of page 2 whose icon the style change rebuilds
		SettingsStorage.writeFile("{\"items\":[{\"y\":\"s\",\"i\":6553601,\"c\":[0,0,1,1],\"u\":\"#Intent;end\"}]}", SettingsStorage.getPageItemsFile(launcher, 100));
		// Page 2 gets one folder item whose intent names page 100, and page 100 gets one item, so
		// the icon-style change has a folder icon to rebuild. The icon file checked below is named
		// after this item's id.
		SettingsStorage.writeFile("{\"items\":[{\"y\":\"f\",\"i\":131073,\"c\":[0,0,1,1],\"u\":\"" + SetupHelper.folderIntent(100).toUri(0) + "\"}]}", SettingsStorage.getPageItemsFile(launcher, 2));
		WorkspaceSettings ws = open(2);
		assertEquals(6, ((OverrideSeekBarPreference) ws.findPreference("gridLayoutModeNumColumns")).getIntValue());
		assertFalse(((CheckBoxPreference) ws.findPreference("backgroundWallpaper")).isChecked());
		assertEquals("STACK", ((OverrideListPreference) ws.findPreference("iconStyle")).getValue());

		// Clicking a check box preference toggles it, so statusBarHide is saved as true below.
		ws.findPreference("statusBarHide").performClick(ws.getPreferenceScreen());
		choose(ws, ws.findPreference("iconStyle"), "Grid 2x2");
		// the grid box flips only on the dialog's OK
		ws.layoutModeGridPref.performClick(ws.getPreferenceScreen());
		// The box is still checked after the click, because the click only opens the confirmation
		// dialog; OK then turns it off, and layoutMode is saved as FREE.
		assertTrue(ws.layoutModeGridPref.isChecked());
		ok();
		assertFalse(ws.layoutModeGridPref.isChecked());
		controller.pause();

		JSONObject saved = SettingsStorage.readJSONObject(SettingsStorage.getSettingsFile(launcher, 2));
		assertTrue(saved.getBoolean("statusBarHide"));
		// The column count is written although it was not changed, and defaultItemConfig is stored
		// too. The folder style is checked through loadSettings because it sits inside
		// defaultFolderConfig.
		assertEquals(6, saved.getInt("gridLayoutModeNumColumns"));
		assertEquals("FREE", saved.getString("layoutMode"));
		assertEquals(IconStyle.GRID_2_2, AppInitializer.loadSettings(launcher, 2).defaultFolderConfig.iconStyle);
		assertTrue(saved.has("defaultItemConfig"));
		// Rebuilding the folder's icon writes it into page 2's icon directory, named by the item
		// id.
		assertTrue(new File(SettingsStorage.getPageIconDir(launcher, 2), "131073.png").exists());
		// The first broadcast must be the page update, carrying page 2 in its page extra.
		Intent update = shadowOf(ws.getApplication()).getBroadcastIntents().get(0);
		assertEquals(LightningLauncherApplication.ACTION_PAGE_UPDATED, update.getAction());
		assertEquals(2, update.getIntExtra("page", 0));
	}

	@Test
	public void orientationsGetTheirOwnPagesOrOne() {
		WorkspaceSettings ws = open(2);
		// Choosing a page per orientation takes effect at once and creates page 1002 with DUAL.
		// Going back to one page waits for OK, so the value still reads DUAL until then.
		choose(ws, ws.orientationPref, "A page for each orientation");
		assertEquals(PerOrientationConfig.DUAL, AppInitializer.loadSettings(launcher, 1002).perOrientationConfig);
		choose(ws, ws.orientationPref, "One page for both orientations");
		assertEquals("DUAL", ws.orientationPref.getValue());
		ok();
		// OK commits SINGLE and removes page 1002's directory.
		assertEquals("SINGLE", ws.orientationPref.getValue());
		assertFalse(new File(SettingsStorage.getPageDirPath(launcher, 1002)).exists());

		// from the landscape page itself: the portrait page is rewritten and home shown
		controller.pause();
		// Page 2 is set back to DUAL so page 1002 can be opened as the other orientation's page.
		SettingsStorage.writeFile("{\"perOrientationConfig\":\"DUAL\"}", SettingsStorage.getSettingsFile(launcher, 2));
		ws = open(1002);
		choose(ws, ws.orientationPref, "One page for both orientations");
		ok();
		// From page 1002, confirming SINGLE rewrites page 2's setting, finishes this activity and
		// starts the home activity.
		assertTrue(ws.isFinishing());
		assertEquals(PerOrientationConfig.SINGLE, AppInitializer.loadSettings(launcher, 2).perOrientationConfig);
		assertTrue(shadowOf(ws).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void drawerAndFolderPagesLoseTheirParts() {
		// Page 99 lacks the dual-position, color and icon-style entries and disables grid layout
		// and the background color. Page 100 lacks the background group, orientation and icon
		// style but keeps normalColorBackground.
		WorkspaceSettings ws = open(99);
		assertNull(ws.findPreference("allowDualPosition"));
		assertNull(ws.findPreference("normalColorBackground"));
		assertNull(ws.findPreference("iconStyle"));
		assertFalse(ws.layoutModeGridPref.isEnabled());
		assertFalse(ws.findPreference("backgroundColor").isEnabled());
		ws = open(100);
		assertNull(ws.findPreference("_background"));
		assertNull(ws.findPreference("screenOrientation"));
		assertNull(ws.findPreference("iconStyle"));
		assertNotNull(ws.findPreference("normalColorBackground"));
	}

	@Test
	public void labelFontIsPickedAndCopied() throws Exception {
		File font = File.createTempFile("label", ".ttf");
		// Three known bytes let the copy be compared byte for byte.
		Files.write(font.toPath(), new byte[] {1, 2, 3});
		WorkspaceSettings ws = open(2);
		CheckBoxPreference box = (CheckBoxPreference) ws.findPreference("_labelFontTypeFace");
		// Checking the box starts FilePicker instead of setting a value, and a cancelled pick
		// leaves the box unchecked.
		box.performClick(ws.getPreferenceScreen());
		Intent pick = shadowOf(ws).getNextStartedActivity();
		assertEquals(FilePicker.class.getName(), pick.getComponent().getClassName());
		shadowOf(ws).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertFalse(box.isChecked());

		box.performClick(ws.getPreferenceScreen());
		// A RESULT_OK whose file extra names the font checks the box and copies the file into
		// fonts under the launcher's files directory, keeping its name.
		shadowOf(ws).receiveResult(shadowOf(ws).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("file", font.getPath()));
		assertTrue(box.isChecked());
		File copy = new File(launcher.getFilesDir(), "fonts/" + font.getName());
		assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(copy.toPath()));
		controller.pause();
		// After pause, the shortcut label font holds the copy's canonical path, not the picked
		// file's path.
		assertEquals(copy.getCanonicalPath(), AppInitializer.loadSettings(launcher, 2).defaultShortcutConfig.labelFontTypeFace);
	}

	@Test
	public void filePickerBrowsesAndReturnsAFile() throws Exception {
		File dir = Files.createTempDirectory("picker").toFile();
		new File(dir, "b").mkdir();
		new File(dir, "a.ttf").createNewFile();
		FilePicker picker = Robolectric.setupActivity(FilePicker.class);
		ListView list = picker.getListView();
		// One up step is taken, and from there each part of the canonical path is entered in turn.
		// substring(1) drops the leading slash, so split yields no empty first part.
		click(list, ".. (up)");
		for(String part : dir.getCanonicalPath().substring(1).split("/")) click(list, "+ " + part + "/");
		// Rows list the up entry first, then folders shown with a leading + and a trailing slash,
		// then files.
		assertEquals(".. (up)", name(list, 0));
		assertEquals("+ b/", name(list, 1));
		assertEquals("a.ttf", name(list, 2));
		click(list, "a.ttf");
		assertTrue(picker.isFinishing());
		// Clicking a file finishes the picker with the file's path in the result's file extra.
		assertEquals(new File(dir, "a.ttf").getPath(), shadowOf(picker).getResultIntent().getStringExtra("file"));
	}

	static String name(ListView list, int i) {
		// Each row is a map, and its displayed text sits under the name key.
		return (String) ((Map<?, ?>) list.getItemAtPosition(i)).get("name");
	}

	/**
	 * Clicks the first row whose text equals name exactly; if none matches, the test fails with
	 * name as the message.
	 */
	static void click(ListView list, String name) {
		for(int i = 0; i < list.getCount(); i++) {
			if(name(list, i).equals(name)) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		fail(name);
	}
}
