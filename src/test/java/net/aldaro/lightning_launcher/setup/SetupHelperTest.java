/*
 * Checks SetupHelper against WorkspaceSettings' preference screen: populatePreferences with
 * defaults flags the fields that differ from them as overriding, applyPreferences copies
 * overriding fields and takes defaults for the rest, and without defaults it copies everything. It
 * also checks that copyFontFile refuses a cancelled result, a missing path and a missing file, and
 * how parseShortcutIntent pulls title, icon and intent from shortcut extras.
 */
package net.aldaro.lightning_launcher.setup;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.preference.PreferenceScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.aldaro.lightning_launcher.LauncherDevice;
import net.aldaro.lightning_launcher.config.LauncherSettings2;
import net.aldaro.lightning_launcher.config.ScreenOrientation;
import net.aldaro.lightning_launcher.setup.activities.WorkspaceSettings;
import net.aldaro.lightning_launcher.setup.preferences.*;

@RunWith(RobolectricTestRunner.class)
public class SetupHelperTest {
	@Test
	public void preferencesTakeFieldsWithOrWithoutDefaults() {
		// The activity edits the launcher's files, so its package must be installed first.
		LauncherDevice.install();
		PreferenceScreen ps = Robolectric.setupActivity(WorkspaceSettings.class).getPreferenceScreen();
		LauncherSettings2 def = new LauncherSettings2();
		LauncherSettings2 page = new LauncherSettings2();
		page.gridLayoutModeNumColumns = 7;
		page.screenOrientation = ScreenOrientation.LANDSCAPE;
		page.backgroundColor = 0xff102030;
		SetupHelper.populatePreferences(ps, page, def);
		OverrideCheckBoxPreference wallpaper = (OverrideCheckBoxPreference) ps.findPreference("backgroundWallpaper");
		OverrideCheckBoxPreference statusBar = (OverrideCheckBoxPreference) ps.findPreference("statusBarHide");
		// Only page fields unlike def become overriding: the 7 columns do, the untouched wallpaper
		// flag does not.
		assertTrue(((OverrideSeekBarPreference) ps.findPreference("gridLayoutModeNumColumns")).isOverriding());
		assertEquals("#FF102030", ps.findPreference("backgroundColor").getSummary());
		assertFalse(wallpaper.isOverriding());
		// A click toggles the box, and in override mode the accepted change makes it overriding.
		wallpaper.performClick(ps);
		assertTrue(wallpaper.isOverriding());

		LauncherSettings2 out = new LauncherSettings2();
		out.statusBarHide = true;
		// Four overriding fields are counted: columns, orientation, colour and wallpaper;
		// statusBarHide is not overriding, so def's false replaces the true set on out.
		assertEquals(4, SetupHelper.applyPreferences(out, def, ps));
		assertEquals(7, out.gridLayoutModeNumColumns);
		assertEquals(ScreenOrientation.LANDSCAPE, out.screenOrientation);
		assertFalse(out.backgroundWallpaper);
		assertFalse(out.statusBarHide);

		// without defaults every field is taken, and a change makes nothing overriding
		SetupHelper.populatePreferences(ps, out, null);
		statusBar.performClick(ps);
		assertFalse(statusBar.isOverriding());
		((OverrideListPreference) ps.findPreference("screenOrientation")).setValue("SIDEWAYS");
		LauncherSettings2 plain = new LauncherSettings2();
		// With null defaults nothing is overriding, so the count is 0, and every field is copied,
		// including the clicked status bar flag and the colour carried over in out.
		assertEquals(0, SetupHelper.applyPreferences(plain, null, ps));
		assertTrue(plain.statusBarHide);
		assertEquals(0xff102030, plain.backgroundColor);
		assertEquals(ScreenOrientation.SYSTEM, plain.screenOrientation);
	}

	@Test
	public void fontCopyNeedsAnOkAndAFile() {
		Context c = RuntimeEnvironment.getApplication();
		assertNull(SetupHelper.copyFontFile(c, Activity.RESULT_CANCELED, new Intent().putExtra("file", "/x")));
		assertNull(SetupHelper.copyFontFile(c, Activity.RESULT_OK, new Intent()));
		assertNull(SetupHelper.copyFontFile(c, Activity.RESULT_OK, new Intent().putExtra("file", "/no/such.ttf")));
	}

	@Test
	public void shortcutIntentsGiveTitleIconAndIntent() {
		Context c = RuntimeEnvironment.getApplication();
		Intent target = new Intent(Intent.ACTION_VIEW);
		Bitmap icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		ShortcutInfo info = SetupHelper.parseShortcutIntent(c, new Intent().putExtra(Intent.EXTRA_SHORTCUT_NAME, "Web")
				.putExtra(Intent.EXTRA_SHORTCUT_INTENT, target).putExtra(Intent.EXTRA_SHORTCUT_ICON, icon));
		assertEquals("Web", info.title);
		assertSame(icon, info.icon);
		assertEquals(target, info.intent);

		// A resource icon is decoded to a bitmap, 48 pixels wide for this drawable.
		info = SetupHelper.parseShortcutIntent(c, new Intent().putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(c, R.drawable.handle_size_top)));
		assertEquals(48, info.icon.getWidth());

		// With no extras every field comes back null rather than raising an exception.
		info = SetupHelper.parseShortcutIntent(c, new Intent());
		assertNull(info.title);
		assertNull(info.icon);
		assertNull(info.intent);
	}
}
