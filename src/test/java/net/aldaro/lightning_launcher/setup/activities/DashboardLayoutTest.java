/*
 * Drives DashboardLayout on pages written as JSON in the installed launcher's files. open writes
 * the page, builds the activity with the "dp" extra and derives cs, one grid cell in pixels, as a
 * quarter of the item layer's width; box turns cells or a view into "left,top,width,height,"
 * strings so positions compare as text. Long-pressing a view adds a ResizeFrame as the layer's
 * last child, whose handles are driven with synthetic touches, and idle runs pending long presses;
 * results are checked on screen and in the reloaded items.
 */
package net.aldaro.lightning_launcher.setup.activities;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import net.aldaro.lightning_launcher.LauncherDevice;
import net.aldaro.lightning_launcher.model.*;
import net.aldaro.lightning_launcher.setup.SetupHelper;
import net.aldaro.lightning_launcher.setup.views.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DashboardLayoutTest {
	static final String CLOCK=",\"n\":\"net.aldaro.lightning_launcher.widget.clock/.ClockWidget\"";
	final Context ctx=LauncherDevice.install();
	ActivityController<DashboardLayout> ac;
	DashboardLayout a;
	int cs;

	static String item(String y, int id, String c, String more) {
		return "{\"y\":\""+y+"\",\"i\":"+id+",\"c\":["+c+"]"+more+"}";
	}

	static String shortcut(int id, String c, String more) {
		return item("s", id, c, ",\"l\":\"L\",\"u\":\"#Intent;action=x;end\""+more);
	}

	void write(int page, String... items) {
		SettingsStorage.writeFile("{\"items\":["+String.join(",", items)+"]}", SettingsStorage.getPageItemsFile(ctx, page));
	}

	void open(int page, String... items) {
		write(page, items);
		ac=Robolectric.buildActivity(DashboardLayout.class, new Intent().putExtra("dp", page)).setup();
		a=ac.get();
		cs=layer().getWidth()/4;
		assertTrue(cs>0);
	}

	ViewGroup layer() {
		return (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
	}

	View view(int n) {
		return layer().getChildAt(n);
	}

	ResizeFrame frame() {
		return (ResizeFrame) view(layer().getChildCount()-1);
	}

	/** 0 left, 1 top, 2 center, 3 bottom, 4 right */
	View handle(int n) {
		ResizeFrame f=frame();
		// Handles 0 and 4 are the frame's first and third children; 1 to 3 sit in its middle
		// child, so n maps to index n-1 there.
		return n%4==0 ? f.getChildAt(n/2) : ((ViewGroup) f.getChildAt(1)).getChildAt(n-1);
	}

	static void touch(View v, int action, float x, float y) {
		v.dispatchTouchEvent(obtain(0, 0, action, x, y, 0));
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout()+100));
	}

	void drag(int h, float x, float y) {
		// The handle is pressed at its origin, so x and y are the drag distance.
		touch(handle(h), ACTION_DOWN, 0, 0);
		touch(handle(h), ACTION_MOVE, x, y);
		touch(handle(h), ACTION_UP, x, y);
	}

	/**
	 * With cs 100, box(0, 1, 2, 1) gives "0,100,200,100,", a view one row down, two cells wide and
	 * one tall.
	 */
	String box(int... cells) {
		String s="";
		for(int c:cells) s+=c*cs+",";
		return s;
	}

	static String box(View v) {
		return v.getLeft()+","+v.getTop()+","+v.getWidth()+","+v.getHeight()+",";
	}

	Item saved(int page, int n) {
		return Item.loadItems(ctx, null, page, AppInitializer.loadSettings(ctx, page), true).get(n);
	}

	static Object call(Object o, String method) throws Exception {
		return o.getClass().getMethod(method).invoke(o);
	}

	@Test
	public void opensPageInPlaceAndDrivesWidgets() throws Exception {
		int p=1<<16;
		String[] page={shortcut(p|1, "0,0,1,1", ""), item("f", p|2, "1,1,3,2", ",\"u\":\""+SetupHelper.folderIntent(100).toUri(0)+"\""),
				item("w", p|3, "0,2,2,4", CLOCK), item("w", p|4, "3,0,3,0", ",\"n\":\"no.such/.Widget\""),
				shortcut(p|5, "2,0,3,1", ",\"m\":[0,-2,0,2,0,0,0,0,1]"), shortcut(p|6, "3,3,4,4", "")};
		// The sixth shortcut is held back until the page is rewritten while the activity is
		// stopped.
		open(1, Arrays.copyOf(page, 5));
		assertEquals(box(0, 0, 1, 1), box(view(0)));
		assertEquals(box(1, 1, 2, 1), box(view(1)));
		assertEquals(box(0, 2, 2, 2), box(view(2)));
		// A widget whose package is not installed has an empty cell, yet it takes one cell and
		// shows an error text.
		assertEquals(box(3, 0, 1, 1), box(view(3)));
		assertEquals(box(2, 0, 1, 1), box(view(4)));
		// The matrix [0,-2;2,0] is a 90 degree turn scaled by 2.
		assertEquals(90, view(4).getRotation(), 0.01);
		assertEquals(2, view(4).getScaleY(), 0.01);
		assertEquals("Could not load widget", ((TextView) view(3)).getText());
		Object clock=view(2).getTag();
		assertEquals(true, call(clock, "isRunning"));
		ac.pause();
		assertEquals(false, call(clock, "isRunning"));
		ac.stop();
		write(1, page);
		// After restart the page is read again: the old clock stays stopped, a new one runs, and
		// the sixth item appears.
		ac.restart().resume();
		idle();
		assertEquals(false, call(clock, "isRunning"));
		clock=view(2).getTag();
		assertEquals(true, call(clock, "isRunning"));
		assertEquals(box(3, 3, 1, 1), box(view(5)));
		view(5).performLongClick();
		drag(2, 0, 0);
		assertEquals(p|6, saved(1, 5).getId());
		ac.pause();
		call(clock, "onResume");
		ac.stop().destroy();
		assertEquals(false, call(clock, "isRunning"));
	}

	@Test
	public void longPressOnEmptySpaceAddsThere() {
		open(4);
		// Entry 0 opens all apps with a=0, entries 1 to 3 send their own index, and entry 5 sends
		// 4 with x and y of 0; the others carry the press point 30,40, and all carry page 4.
		for(int i:new int[]{0, 1, 2, 3, 5}) {
			touch(layer(), ACTION_DOWN, 30, 40);
			idle();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
			Intent in=shadowOf(a).getNextStartedActivity();
			assertEquals(i==0 ? "net.aldaro.lightning_launcher.ALL_APPS" : "net.aldaro.lightning_launcher.ACTION", in.getAction());
			assertEquals(i==0 ? 0 : i==5 ? 4 : i, in.getIntExtra("a", 0));
			assertEquals(4, in.getIntExtra("d", 0));
			assertEquals(i==5 ? 0 : 30, in.getIntExtra("x", 0));
			assertEquals(i==5 ? 0 : 40, in.getIntExtra("y", 0));
		}
	}

	@Test
	public void handlesMoveResizeScaleAndRotate() {
		open(2, shortcut(2<<16|1, "0,0,1,1", ""), shortcut(2<<16|2, "1,0,2,1", ""));
		view(0).performLongClick();
		// The frame reaches 16 pixels past the item on each side.
		assertEquals("-16,-16,"+(cs+32)+","+(cs+32)+",", box(frame()));
		drag(2, cs, 0);
		// Moving one cell right would land on the second shortcut, so the item stays put.
		assertEquals(box(0, 0, 1, 1), box(view(0)));
		drag(2, 0, cs);
		assertEquals(box(0, 1, 1, 1), box(view(0)));
		assertEquals(cs-16, frame().getTop());
		assertEquals(new Rect(0, 1, 1, 2), saved(2, 0).getCell());
		drag(4, cs, 0);
		assertEquals(box(0, 1, 2, 1), box(view(0)));
		// Dragging the top edge down by three cells leaves the saved cell unchanged.
		drag(1, 0, 3*cs);
		assertEquals(new Rect(0, 1, 2, 2), saved(2, 0).getCell());
		// A tap on the centre with no movement switches to scale mode, and the next one below
		// switches to rotate.
		touch(handle(2), ACTION_DOWN, 0, 0);
		touch(handle(2), ACTION_UP, 0, 0);
		assertEquals(EditMode.SCALE, frame().getMode());
		drag(3, 0, cs/2f);
		// Half a cell down on the bottom handle of a one-cell-tall item gives a scale of 1.5.
		assertEquals(1.5, view(0).getScaleY(), 0.01);
		drag(2, 0, 0);
		assertEquals(EditMode.ROTATE, frame().getMode());
		drag(4, -cs, cs);
		assertEquals(90, view(0).getRotation(), 0.01);
		assertEquals(a.selectedItem.getMatrix(), saved(2, 0).getMatrix());
		SettingsStorage.writeFile("{\"layoutMode\":\"FREE\"}", SettingsStorage.getSettingsFile(ctx, 3));
		open(3, shortcut(3<<16|1, "0,0,1,1", ",\"m\":[1,0,40,0,1,50,0,0,1]"));
		view(0).performLongClick();
		drag(2, 30, 20);
		// In free layout the move adds to the matrix translation: 40+30 and 50+20 give 70,70.
		assertEquals("70,70,", box(view(0)).substring(0, 6));
	}

	ShadowAlertDialog menu(View v) {
		v.performLongClick();
		touch(handle(2), ACTION_DOWN, 0, 0);
		idle();
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void handleLongPressOffersItemActions() throws Exception {
		// Page 5 holds the folder opening page 100, so the move entry names 5 as its "t".
		write(5, item("f", 5<<16|1, "0,0,1,1", ",\"u\":\""+SetupHelper.folderIntent(100).toUri(0)+"\""));
		int id=100<<16|1;
		open(100, item("w", id, "1,1,2,2", CLOCK+",\"m\":[2,0,0,0,2,0,0,0,1]"), shortcut(id+1, "0,0,1,1", ""));
		// a cancelled press on a handle is no long press
		view(1).performLongClick();
		touch(handle(2), ACTION_DOWN, 0, 0);
		touch(handle(2), ACTION_CANCEL, 0, 0);
		idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(4, menu(view(1)).getItems().length);
		View w=view(0);
		assertEquals(6, menu(w).getItems().length);
		Intent[] in=new Intent[6];
		for(int i=0; i<6; i++) {
			menu(w).clickOnItem(i);
			in[i]=shadowOf(a).getNextStartedActivity();
			if(i<5) assertEquals(2, layer().getChildCount());
		}
		assertNull(in[0]);
		assertNull(in[4]);
		Matrix m=new Matrix();
		m.setTranslate(cs, cs);
		// Entries 0 and 4 start nothing; after them the widget's scale is back to 1 and its saved
		// matrix is a plain translation by one cell.
		assertEquals(m, saved(100, 0).getMatrix());
		assertEquals(1, w.getScaleX(), 0);
		for(int i:new int[]{1, 2, 5}) {
			// Entries 1 and 2 send actions 5 and 6, and entry 5 sends 7, each with page 100 and
			// the widget id.
			assertEquals(i==5 ? 7 : i+4, in[i].getIntExtra("a", 0));
			assertEquals(100, in[i].getIntExtra("d", 0));
			assertEquals(id, in[i].getIntExtra("i", 0));
		}
		assertEquals(5, in[5].getIntExtra("t", 0));
		assertEquals("market://details?id="+LauncherDevice.WIDGET_PACKAGE, in[3].getDataString());
		assertEquals(false, call(w.getTag(), "isRunning"));
		assertEquals(5, ((TextView) w).getText().length());
	}

	@Test
	public void helpOpensHelpPageAndFinishes() {
		open(6);
		RoboMenu menu=new RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		assertEquals("Help", menu.getItem(0).getTitle());
		a.onOptionsItemSelected(menu.getItem(0));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());
		assertTrue(a.isFinishing());
	}
}
