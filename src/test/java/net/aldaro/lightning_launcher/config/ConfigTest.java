/*
 * Checks that ActionStarter launches an intent to the launcher package with action
 * "<package>.ACTION" carrying exactly the expected extras for each start variant, and that page
 * settings with every field off its default survive being written as JSON and read back through
 * AppInitializer.loadSettings on a device where the launcher package is installed.
 */
package net.aldaro.lightning_launcher.config;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.*;
import android.graphics.Rect;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import net.aldaro.lightning_launcher.LauncherDevice;
import net.aldaro.lightning_launcher.model.*;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
	Activity a;

	/**
	 * Takes alternating key and value arguments and consumes the next started activity, so
	 * consecutive calls check consecutive starts; the size check rejects any extra not listed.
	 */
	void sent(Object... e) {
		Intent n=Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals("net.aldaro.lightning_launcher", n.getPackage());
		assertEquals(n.getPackage()+".ACTION", n.getAction());
		assertEquals(e.length/2, n.getExtras().size());
		for(int k=0; k<e.length; k+=2) assertEquals(e[k+1], n.getExtras().get((String) e[k]));
	}

	@Test public void actionStarter() {
		a=Robolectric.setupActivity(Activity.class);
		// Widget with id 9, which supplies the "i" extra.
		Item it=WidgetItem.create(new LauncherSettings2(), 9, new Rect(), null);
		ActionStarter.start(a, LauncherAction.WORKSPACE_SETTINGS, 3);
		sent("a", 4, "d", 3);
		ActionStarter.startAt(a, LauncherAction.ADD_FOLDER, 3, 10, 20);
		sent("a", 3, "d", 3, "x", 10, "y", 20);
		ActionStarter.startForItem(a, LauncherAction.ITEM_SETTINGS, 3, it);
		sent("a", 6, "d", 3, "i", 9);
		ActionStarter.startMove(a, LauncherAction.MOVE_ITEM, 100, 3, it, 1, 2);
		sent("a", 7, "d", 3, "t", 100, "i", 9, "x", 1, "y", 2);
	}

	@Test public void pageSettingsRoundTrip() throws Exception {
		LauncherSettings2 s=new LauncherSettings2(), d=new LauncherSettings2();
		s.backgroundWallpaper=false; s.backgroundColor=1; s.layoutMode=LayoutMode.FREE;
		s.gridLayoutModeNumColumns=7; s.gridLayoutModeHorizontalLineColor=2; s.gridLayoutModeVerticalLineColor=3;
		s.allowDualPosition=true; s.perOrientationConfig=PerOrientationConfig.DUAL;
		s.screenOrientation=ScreenOrientation.LANDSCAPE; s.statusBarHide=true;
		s.defaultItemConfig.pinned=true; s.defaultShortcutConfig.labelFontTypeFace="/f.ttf";
		s.defaultWidgetConfig.normalColorBackground=4; s.defaultWidgetConfig.focusColorBackground=5;
		s.defaultFolderConfig.iconStyle=IconStyle.STACK;
		Context c=LauncherDevice.install();
		SettingsStorage.writeFile(SettingsStorage.toJson(s, d).toString(), SettingsStorage.getSettingsFile(c, 7));
		same(s, AppInitializer.loadSettings(c, 7), d);
	}

	// every field was changed from the default d, and came back
	static void same(Object e, Object a, Object d) throws Exception {
		for(Field f:e.getClass().getFields()) {
			Object x=f.get(e), z=f.get(d);
			// Fields whose type lives in ItemConfig's package and is not an enum are nested
			// configs, compared field by field against the matching nested default.
			if(f.getType().getPackage()==ItemConfig.class.getPackage() && !f.getType().isEnum()) {
				same(x, f.get(a), z);
			} else {
				// A public field added to these classes but left at its default here makes this
				// assertion fail.
				assertNotEquals(f.getName(), z, x);
				assertEquals(f.getName(), x, f.get(a));
			}
		}
	}
}
