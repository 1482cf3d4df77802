package net.aldaro.lightning_launcher.setup.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import net.aldaro.lightning_launcher.config.LauncherSettings2;
import net.aldaro.lightning_launcher.model.AppInitializer;
import net.aldaro.lightning_launcher.model.Item;
import net.aldaro.lightning_launcher.model.WidgetItem;
import net.aldaro.lightning_launcher.setup.R;
import net.aldaro.lightning_launcher.setup.SetupHelper;
import net.aldaro.lightning_launcher.setup.views.EditMode;
import net.aldaro.lightning_launcher.setup.views.HandleListener;
import net.aldaro.lightning_launcher.setup.views.HandlePosition;
import net.aldaro.lightning_launcher.setup.views.ResizeFrame;

/**
 * The layout editor of page "dp": shows the page's items where the launcher puts them. A long press
 * on the background adds an item there, a long press on an item frames it with handles that move,
 * resize, scale or rotate it; each change is saved to the page at once.
 */
public class DashboardLayout extends Activity implements HandleListener, View.OnLongClickListener {
	int dashboardDp;
	int touchX;
	int touchY;
	Item selectedItem;

	private Context context;
	private LauncherSettings2 settings;
	private ArrayList<Item> items=new ArrayList<Item>();
	private Layer layer;
	private ResizeFrame frame;
	private Rect startCell;
	private Matrix startMatrix;

	/**
	 * Ends the edit of the selected item, if any, and saves the page.
	 */
	static void endItemEdit(DashboardLayout layout) {
		if(layout.selectedItem!=null) {
			layout.layer.removeView(layout.frame);
			layout.selectedItem.resetBackground();
			layout.selectedItem=null;
			layout.layoutItems();
		}
		layout.savePage();
	}

	/**
	 * Opens the market page of the package.
	 */
	static void openMarketPage(DashboardLayout layout, String packageName) {
		layout.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+packageName)));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		dashboardDp=getIntent().getIntExtra("dp", 0);
		context=SetupHelper.createAppContext(this);
		layer=new Layer(this);
		layer.setOnLongClickListener(this);
		setContentView(layer);
	}

	/**
	 * The launcher adds, removes and moves items in its own screen, so the page is read again each
	 * time the editor comes back to the front: the old views and widgets go, with any selection.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		selectedItem=null;
		layer.removeAllViews();
		for(Item item:items) {
			if(item instanceof WidgetItem) ((WidgetItem) item).destroy();
		}
		settings=AppInitializer.loadSettings(context, dashboardDp);
		items=Item.loadItems(context, this, dashboardDp, settings, false);

		switch(EnumSwitchMaps.SCREEN_ORIENTATION[settings.screenOrientation.ordinal()]) {
		case 1:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case 2:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		case 3:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			break;
		}

		for(Item item:items) {
			item.getView().setOnLongClickListener(this);
			layer.addView(item.getView());
			if(item instanceof WidgetItem) ((WidgetItem) item).resume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		for(Item item:items) {
			if(item instanceof WidgetItem) ((WidgetItem) item).pause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		for(Item item:items) {
			if(item instanceof WidgetItem) ((WidgetItem) item).destroy();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(R.string.dashboard_menu_help);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		new AlertDialog.Builder(this)
			.setTitle(R.string.dashboard_help_title)
			.setMessage(R.string.dashboard_help_message)
			.setPositiveButton(android.R.string.ok, new DashboardHelpClickListener(this))
			.setNegativeButton(android.R.string.cancel, null)
			.show();
		return true;
	}

	/**
	 * On the background it offers to add an item at the touch point, on an item it starts its edit.
	 */
	@Override
	public boolean onLongClick(View v) {
		if(v==layer) {
			new AlertDialog.Builder(this).setItems(R.array.dashboard_add_entries, new DashboardAddClickListener(this)).show();
			return true;
		}
		endItemEdit(this);
		for(Item item:items) {
			if(item.getView()==v) selectedItem=item;
		}
		selectedItem.setFocused(true);
		frame=new ResizeFrame(this);
		frame.setListener(this);
		frame.setMode(EditMode.CONTENT_SIZE);
		layer.addView(frame);
		layoutItems();
		return true;
	}

	@Override
	public void onHandleDown(HandlePosition handlePosition) {
		startCell=new Rect(selectedItem.getCell());
		startMatrix=new Matrix(selectedItem.getMatrix());
	}

	/**
	 * x and y are taken in the item's own axes, so that a rotated or scaled item follows its
	 * handles.
	 */
	@Override
	public void onHandleMove(HandlePosition handlePosition, float x, float y) {
		Rect cell=selectedItem.getCell();
		Matrix m=selectedItem.getMatrix();
		int cellSize=getCellSize();
		if(handlePosition==HandlePosition.CENTER) {
			switch(EnumSwitchMaps.LAYOUT_MODE[settings.layoutMode.ordinal()]) {
			case 1:
				int column=startCell.left+Math.round(x/cellSize);
				int row=startCell.top+Math.round(y/cellSize);
				if(SetupHelper.isPlaceFree(items, settings, selectedItem, column, row)) cell.offsetTo(column, row);
				break;
			case 2:
				m.set(startMatrix);
				m.postTranslate(x, y);
				break;
			}
			layoutItems();
			return;
		}

		View v=selectedItem.getView();
		float w=v.getWidth();
		float h=v.getHeight();
		float[] d={x, y};
		Matrix inverse=new Matrix();
		startMatrix.invert(inverse);
		inverse.mapVectors(d);
		int edge=EnumSwitchMaps.HANDLE_POSITION[handlePosition.ordinal()];
		switch(frame.getMode()) {
		case CONTENT_SIZE:
			// a 0 width or height counts as 1, as on screen
			cell.set(startCell.left, startCell.top, startCell.left+Math.max(startCell.width(), 1), startCell.top+Math.max(startCell.height(), 1));
			int dx=Math.round(d[0]/cellSize);
			int dy=Math.round(d[1]/cellSize);
			switch(edge) {
			case 1:
				cell.top=Math.min(cell.top+dy, cell.bottom-1);
				break;
			case 2:
				cell.right=Math.max(cell.right+dx, cell.left+1);
				break;
			case 3:
				cell.bottom=Math.max(cell.bottom+dy, cell.top+1);
				break;
			case 4:
				cell.left=Math.min(cell.left+dx, cell.right-1);
				break;
			}
			break;
		case SCALE:
			m.set(startMatrix);
			switch(edge) {
			case 1:
				m.preScale(1, (h-d[1])/h, 0, h);
				break;
			case 2:
				m.preScale((w+d[0])/w, 1, 0, 0);
				break;
			case 3:
				m.preScale(1, (h+d[1])/h, 0, 0);
				break;
			case 4:
				m.preScale((w-d[0])/w, 1, w, 0);
				break;
			}
			break;
		case ROTATE:
			// the item's centre, then the middle of the handle's edge
			float[] p={w/2, h/2, edge==2 ? w : edge==4 ? 0 : w/2, edge==1 ? 0 : edge==3 ? h : h/2};
			startMatrix.mapPoints(p);
			double angle=Math.atan2(p[3]+y-p[1], p[2]+x-p[0])-Math.atan2(p[3]-p[1], p[2]-p[0]);
			m.set(startMatrix);
			m.postRotate((float) Math.toDegrees(angle), p[0], p[1]);
			break;
		}
		layoutItems();
	}

	@Override
	public void onHandleTap() {
		switch(frame.getMode()) {
		case CONTENT_SIZE:
			frame.setMode(EditMode.SCALE);
			break;
		case SCALE:
			frame.setMode(EditMode.ROTATE);
			break;
		case ROTATE:
			frame.setMode(EditMode.CONTENT_SIZE);
			break;
		}
	}

	/**
	 * Offers the actions that fit the selected item, labelled by their code.
	 */
	@Override
	public void onHandleLongPress(HandlePosition handlePosition) {
		int[] codes=new int[6];
		int n=0;
		codes[n++]=0;
		codes[n++]=1;
		codes[n++]=2;
		ComponentName componentName=null;
		if(selectedItem instanceof WidgetItem) {
			componentName=((WidgetItem) selectedItem).getComponentName();
			codes[n++]=3;
			codes[n++]=4;
		}
		if(AppInitializer.isFolderPage(dashboardDp)) codes[n++]=5;

		String[] labels=getResources().getStringArray(R.array.dashboard_item_actions);
		String[] shown=new String[n];
		for(int i=0; i<n; i++) shown[i]=labels[codes[i]];
		new AlertDialog.Builder(this).setItems(shown, new DashboardItemActionListener(this, codes, componentName)).show();
	}

	@Override
	public void onHandleRelease(HandlePosition handlePosition, float x, float y) {
		savePage();
	}

	private void savePage() {
		AppInitializer.saveItems(context, dashboardDp, items);
		SetupHelper.sendPageBroadcast(this, dashboardDp);
	}

	/**
	 * Cells are square, the page's columns spanning the whole width.
	 */
	private int getCellSize() {
		return layer.getWidth()/settings.gridLayoutModeNumColumns;
	}

	/**
	 * Puts each item view at its place, its matrix's rotation and scale shown about its top-left
	 * corner, and the frame around the selected one.
	 */
	void layoutItems() {
		int cellSize=getCellSize();
		float[] values=new float[9];
		for(Item item:items) {
			View v=item.getView();
			Rect cell=item.getCell();
			Matrix m=item.getMatrix();
			m.getValues(values);
			int left=0;
			int top=0;
			switch(EnumSwitchMaps.LAYOUT_MODE[settings.layoutMode.ordinal()]) {
			case 1:
				left=cell.left*cellSize;
				top=cell.top*cellSize;
				break;
			case 2:
				left=(int) values[Matrix.MTRANS_X];
				top=(int) values[Matrix.MTRANS_Y];
				break;
			}
			int width=Math.max(cell.width(), 1)*cellSize;
			int height=Math.max(cell.height(), 1)*cellSize;
			v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
			v.layout(left, top, left+width, top+height);

			float a=values[Matrix.MSCALE_X];
			float b=values[Matrix.MSKEW_X];
			float c=values[Matrix.MSKEW_Y];
			float d=values[Matrix.MSCALE_Y];
			v.setPivotX(0);
			v.setPivotY(0);
			v.setRotation((float) Math.toDegrees(Math.atan2(c, a)));
			v.setScaleX((float) Math.hypot(a, c));
			v.setScaleY((float) Math.hypot(b, d));
		}

		if(selectedItem!=null) {
			View v=selectedItem.getView();
			RectF r=new RectF(0, 0, v.getWidth(), v.getHeight());
			v.getMatrix().mapRect(r);
			r.offset(v.getLeft(), v.getTop());
			Rect bounds=new Rect();
			r.roundOut(bounds);
			bounds.inset(-frame.getHandleHeight(), -frame.getHandleHeight());
			frame.measure(View.MeasureSpec.makeMeasureSpec(bounds.width(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(bounds.height(), View.MeasureSpec.EXACTLY));
			frame.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
		}
	}

	/**
	 * The page: places its children itself, and keeps the point where the background is touched.
	 */
	static final class Layer extends ViewGroup {
		final DashboardLayout dashboard;

		Layer(DashboardLayout layout) {
			super(layout);
			dashboard=layout;
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			dashboard.layoutItems();
		}

		@Override
		public boolean onTouchEvent(MotionEvent e) {
			if(e.getAction()==MotionEvent.ACTION_DOWN) {
				dashboard.touchX=(int) e.getX();
				dashboard.touchY=(int) e.getY();
			}
			return super.onTouchEvent(e);
		}
	}
}
