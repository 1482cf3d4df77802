/*
 * Exercises the model layer on the installed launcher package: page items saved and loaded with
 * their icons, folder icons rebuilt from the pages the folders open, widget config overrides, grid
 * and id rules, rotated page ids, and settings JSON. Page files are written as single-quoted JSON,
 * which org.json reads, and item ids carry the page in their high 16 bits, so page 5's first id is
 * 5<<16|1 = 327681.
 */
package net.aldaro.lightning_launcher.model;

import static net.aldaro.lightning_launcher.model.AppInitializer.*;
import static net.aldaro.lightning_launcher.model.SettingsStorage.*;
import static net.aldaro.lightning_launcher.setup.SetupHelper.*;
import static org.junit.Assert.*;

import android.app.Application;
import android.content.*;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;
import java.io.*;
import java.util.*;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import net.aldaro.lightning_launcher.*;
import net.aldaro.lightning_launcher.config.*;
import net.aldaro.lightning_launcher.setup.*;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {
	Application app=RuntimeEnvironment.getApplication();
	Context c=LauncherDevice.install();
	LauncherSettings2 st=new LauncherSettings2();
	int[] K={0xffff0000, 0xff00ff00, 0xff0000ff, 0xffffff00};
	ComponentName CN=new ComponentName("p", "p.W");

	Item sc(ShortcutItem s, int id, Rect r, String l, Intent i, Matrix m) {
		s.settings=st; s.widgetId=id; s.bounds=r; s.matrix=m; s.label=l; s.intent=i; return s;
	}
	Item at(int id, int l, int t, int r, int b) { return WidgetItem.create(st, id, new Rect(l, t, r, b), null); }
	// a shortcut, or a folder opening page f
	String it(int id, int x, int v, int f, String more) {
		// it(3, 2, 0, 0, "") gives {'y':'s','i':3,'c':[2,0,3,1],'u':'a:3'}; with f=100 the type
		// becomes 'f' and 'u' the URI of folderIntent(100).
		return "{'y':'"+(f>0 ? "f" : "s")+"','i':"+id+",'c':["+x+","+v+","+(x+1)+","+(v+1)+"],'u':'"+(f>0 ? folderIntent(f).toUri(0) : "a:"+id)+"'"+more+"}";
	}
	void page(int p, String... items) { writeFile("{'items':["+String.join(",", items)+"]}", getPageItemsFile(c, p)); }
	File icon(int p, int id) { return new File(getPageIconDir(c, p), id+".png"); }
	File dir(int p) { return new File(getPageDirPath(c, p)); }
	Bitmap read(int p, int id) throws IOException {
		try(InputStream i=new FileInputStream(icon(p, id))) { return BitmapFactory.decodeStream(i); }
	}
	void png(int p, int id, int k) throws IOException {
		Bitmap b=Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		b.eraseColor(k);
		try(OutputStream o=new FileOutputStream(icon(p, id))) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
	}

	// xhdpi: a size left by another test's app would differ
	@Test @Config(qualifiers="xhdpi") public void appStarts() {
		assertTrue(app instanceof LightningLauncherSetupApplication);
		assertEquals(app.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size), getIconSize());
	}

	@Test public void itemsRoundTrip() throws Exception {
		Matrix m=new Matrix();
		m.setRotate(30, 5, 7);
		int p=5<<16;
		List<Item> l=Arrays.asList(sc(new ShortcutItem(), p|1, new Rect(0, 1, 2, 3), "A", new Intent("x.Y"), m),
			sc(new FolderItem(), p|2, new Rect(2, 0, 3, 1), "F", folderIntent(120), new Matrix()), WidgetItem.create(st, p|3, new Rect(0, 3, 4, 5), CN));
		png(5, p|1, K[0]);
		png(5, p|2, K[1]);
		saveItems(c, 5, new ArrayList<>(l));
		// Loaded with true the items have no views; loaded with false each shortcut gets a
		// TextView showing its label and its icon on top.
		List<Item> r=Item.loadItems(c, null, 5, st, true), v=Item.loadItems(c, null, 5, st, false);
		assertEquals(3, r.size());
		for(int i=0; i<3; i++) {
			Item e=l.get(i), a=r.get(i);
			assertEquals(e.getId(), a.getId());
			assertEquals(e.getCell(), a.getCell());
			assertEquals(e.getMatrix(), a.getMatrix());
			assertNull(a.getView());
		}
		assertEquals(120, ((FolderItem) r.get(1)).getFolderPageId());
		assertEquals(CN, ((WidgetItem) r.get(2)).getComponentName());
		for(int i=0; i<2; i++) {
			ShortcutItem e=(ShortcutItem) l.get(i), a=(ShortcutItem) r.get(i);
			assertEquals(e.label, a.label);
			assertEquals(e.intent.toUri(0), a.intent.toUri(0));
			TextView t=(TextView) v.get(i).getView();
			assertEquals(e.label, t.getText().toString());
			assertEquals(K[i], ((BitmapDrawable) t.getCompoundDrawables()[1]).getBitmap().getPixel(1, 1));
		}
	}

	// Canvas draws only in NATIVE mode, where decodeFile needs java.io opened
	@Test @GraphicsMode(GraphicsMode.Mode.NATIVE) public void folderIcons() throws Exception {
		// q is a quarter of the icon size, so the quadrant centres of a 2x2 icon lie at q or 3q.
		int a=100<<16, b=101<<16, s=getIconSize(), q=s/4;
		// Page 0 holds three folders: item 1 opens page 100 with the default style, item 2 opens
		// 101 as STACK, and item 3 opens page 150, which has no items file, as NORMAL.
		page(0, it(1, 0, 0, 100, ""), it(2, 1, 0, 101, ",'f':{'iconStyle':'STACK'}"), it(3, 2, 0, 150, ",'f':{'iconStyle':'NORMAL'}"));
		// reading order a|1..a|4, then the inner folder a|5
		page(100, it(a|4, 1, 1, 0, ""), it(a|5, 0, 2, 102, ""), it(a|1, 0, 0, 0, ""), it(a|3, 0, 1, 0, ""), it(a|2, 1, 0, 0, ""));
		// free layout: by mapped origin, b|1 first
		page(101, it(b|2, 0, 0, 0, ",'m':[1,0,0,0,1,50,0,0,1]"), it(b|1, 1, 1, 0, ",'m':[1,0,0,0,1,9,0,0,1]"));
		writeFile("{'layoutMode':'FREE'}", getSettingsFile(c, 101));
		for(int i=0; i<4; i++) {
			png(100, a|i+1, K[i]);
			if(i<2) png(101, b|i+1, K[i]);
		}
		// Pages 100 and 101 already have directories, so the next folder id is 102 and its
		// directory is made; after 101 is deleted below, 101 is handed out again.
		assertEquals(102, createNewFolderId(c));
		assertTrue(dir(102).isDirectory());

		// Rebuilding from a|5, an item on page 100, must redraw the icon of item 1 on page 0, the
		// folder that opens page 100.
		rebuildFolderIcon(app, a|5);
		Bitmap g=read(0, 1);
		assertEquals(s, g.getWidth());
		// Quadrant i is centred at (q+i%2*2q, q+i/2*2q): 0 at (q,q), 1 at (3q,q), 2 at (q,3q), 3
		// at (3q,3q).
		for(int i=0; i<4; i++) assertEquals(K[i], g.getPixel(q+i%2*2*q, q+i/2*2*q));
		List<Intent> bi=Shadows.shadowOf(app).getBroadcastIntents();
		assertEquals(2, bi.size());
		assertEquals(0, bi.get(0).getIntExtra("page", -1));
		assertEquals(100, app.registerReceiver(null, new IntentFilter(LightningLauncherApplication.ACTION_PAGE_UPDATED)).getIntExtra("page", -1));

		rebuildFolderIcon(app, 2);
		g=read(0, 2);
		// In the stack, b|2's colour shows at the top-right corner while b|1, first by mapped
		// origin, covers the bottom-left and the centre.
		assertEquals(K[1], g.getPixel(s-3, 3));
		assertEquals(K[0], g.getPixel(3, s-3));
		assertEquals(K[0], g.getPixel(s/2, s/2));
		assertEquals(IconStyle.STACK, ((FolderItem) Item.loadItems(c, null, 0, st, true).get(1)).getFolderConfig().iconStyle);
		rebuildFolderIcon(app, 3);
		assertFalse(icon(0, 3).exists());
		assertEquals(0, findParentFolder(app, 0));

		deleteFolder(c, 101);
		assertFalse(dir(101).exists());
		assertEquals(101, createNewFolderId(c));
		deleteFolder(c, 101);
		assertFalse(dir(101).exists());
	}

	@Test public void widgetItem() throws Exception {
		JSONObject j=WidgetItem.create(st, 7, new Rect(), CN).toJson();
		// A widget on the default config writes no "k" and, read back, shares the default object
		// itself.
		assertFalse(j.has("k"));
		assertSame(st.defaultWidgetConfig, WidgetItem.fromJson(c, null, j, st, true).getConfig());
		st.defaultWidgetConfig.focusColorBackground=5;
		// Fields in "k" override the default while the others follow the default as it stands when
		// read: 9 comes from "k", 5 from the changed default, and only the overridden field is
		// written back.
		WidgetItem w=WidgetItem.fromJson(c, null, j.put("k", new JSONObject("{'normalColorBackground':9}")), st, true);
		assertNull(w.getView());
		assertEquals(9, w.getConfig().normalColorBackground);
		assertEquals(5, w.getConfig().focusColorBackground);
		assertEquals("{\"normalColorBackground\":9}", w.toJson().getString("k"));
	}

	@Test public void gridRules() {
		int p=3<<16;
		assertEquals(p|1, nextItemId(new ArrayList<>(), 3));
		Item m=at(p|4, 0, 2, 2, 3);
		// Cells are left, top, right, bottom: p|7 spans columns 0-1 of row 0, p|2 column 2, p|3 is
		// empty at (0,1), and m spans columns 0-1 of row 2.
		ArrayList<Item> l=new ArrayList<>(Arrays.asList(at(p|7, 0, 0, 2, 1), at(p|2, 2, 0, 3, 1), at(p|3, 0, 1, 0, 1), m));
		assertEquals(p|8, nextItemId(l, 3));
		// wraps at 3 columns; the zero-size cell does not block
		assertArrayEquals(new int[] {0, 1}, findFreeCell(l, 3, 0, 0));
		st.gridLayoutModeNumColumns=3;
		// m's own cell does not block it, so staying at (0,2) is free; running past the third
		// column, left of column 0, or onto p|7 is not.
		assertTrue(isPlaceFree(l, st, m, 0, 2));
		assertFalse(isPlaceFree(l, st, m, 2, 2));
		assertFalse(isPlaceFree(l, st, m, -1, 2));
		assertFalse(isPlaceFree(l, st, m, 1, 0));
		assertFalse(isPlaceFree(l, st, m, 0, 1));
		// isPlaceFree leaves the other cells as they are
		assertArrayEquals(new int[] {0, 1}, findFreeCell(l, 3, 0, 0));
		assertTrue(fitsInGrid(st, m, -1, 0));
		assertFalse(fitsInGrid(st, m, -2, 0));
		assertFalse(fitsInGrid(st, m, 3, 0));
		assertFalse(fitsInGrid(st, m, 0, -1));
	}

	@Test public void pageForRotation() {
		assertEquals(5, getPageForRotation(5, 0));
		// A quarter turn adds 1000 to the page, and rotation 0 maps either id back to the base
		// page: 5 and 1005 both give 5.
		assertEquals(1005, getPageForRotation(5, 90));
		assertEquals(5, getPageForRotation(1005, 0));
	}

	@Test public void jsonRules() throws Exception {
		LauncherSettings2 d=new LauncherSettings2(), r=new LauncherSettings2();
		st.layoutMode=LayoutMode.FREE;
		st.gridLayoutModeNumColumns=6;
		st.defaultFolderConfig.iconStyle=IconStyle.STACK;
		st.defaultShortcutConfig.labelFontTypeFace=null;
		JSONObject j=toJson(st, d);
		// Only fields differing from d are written, four here; nested configs become objects
		// holding just their changed fields, and a null font is written as an explicit null.
		assertEquals(4, j.length());
		assertEquals("FREE", j.get("layoutMode"));
		assertEquals(6, j.get("gridLayoutModeNumColumns"));
		assertEquals("{\"iconStyle\":\"STACK\"}", j.getString("defaultFolderConfig"));
		assertEquals("{\"labelFontTypeFace\":null}", j.getString("defaultShortcutConfig"));
		// missing or bad values take d's
		d.statusBarHide=true;
		readJson(j.put("layoutMode", "BOGUS"), r, d);
		assertEquals(LayoutMode.GRID, r.layoutMode);
		assertEquals(6, r.gridLayoutModeNumColumns);
		assertTrue(r.statusBarHide);
		assertEquals(IconStyle.STACK, r.defaultFolderConfig.iconStyle);
		assertNull(r.defaultShortcutConfig.labelFontTypeFace);
		assertNull(readJSONObject(new File(c.getFilesDir(), "none")));
		// Page 42 has no settings file, so it loads as pure defaults and writes back as an empty
		// object.
		assertEquals(0, toJson(loadSettings(c, 42), new LauncherSettings2()).length());
	}
}
