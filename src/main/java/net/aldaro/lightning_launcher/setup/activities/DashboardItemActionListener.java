/*
 * Carries out the action picked from a dashboard item's context menu on the item held in
 * dashboard.selectedItem. The dialog position is turned into an action code through the actions
 * array, which must list codes in the same order as the menu entries, and most codes end item
 * editing once done.
 */
package net.aldaro.lightning_launcher.setup.activities;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.graphics.Matrix;
import android.view.View;

import net.aldaro.lightning_launcher.config.ActionStarter;
import net.aldaro.lightning_launcher.config.LauncherAction;
import net.aldaro.lightning_launcher.model.AppInitializer;
import net.aldaro.lightning_launcher.model.WidgetItem;
import net.aldaro.lightning_launcher.setup.SetupHelper;

final class DashboardItemActionListener implements DialogInterface.OnClickListener {
	final DashboardLayout dashboard;
	final int[] actions;
	final ComponentName component;

	DashboardItemActionListener(DashboardLayout layout, int[] itemActions, ComponentName componentName) {
		dashboard = layout;
		actions = itemActions;
		component = componentName;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		int action = actions[which];
		switch (action) {
		case 0:
			// Resets the item's transform to a pure translation to its view's current left/top,
			// dropping any rotation or scale; e.g. a view at left 40, top 120 gets a matrix that
			// only moves it by 40 and 120.
			View v = dashboard.selectedItem.getView();
			Matrix m = new Matrix();
			m.postTranslate(v.getLeft(), v.getTop());
			dashboard.selectedItem.getMatrix().set(m);
			DashboardLayout.endItemEdit(dashboard);
			break;
		case 1:
			ActionStarter.startForItem(dashboard, LauncherAction.REMOVE_ITEM_FROM_PAGE, dashboard.dashboardDp, dashboard.selectedItem);
			// Widget items also get their own remove call after the remove action is started.
			if (dashboard.selectedItem instanceof WidgetItem)	{
				((WidgetItem) dashboard.selectedItem).remove();
			}
			DashboardLayout.endItemEdit(dashboard);
			break;
		case 2:
			ActionStarter.startForItem(dashboard, LauncherAction.ITEM_SETTINGS, dashboard.dashboardDp, dashboard.selectedItem);
			DashboardLayout.endItemEdit(dashboard);
			break;
		case 3:
			DashboardLayout.openMarketPage(dashboard, component.getPackageName());
			DashboardLayout.endItemEdit(dashboard);
			break;
		case 4:
			((WidgetItem) dashboard.selectedItem).configure();
			DashboardLayout.endItemEdit(dashboard);
			break;
		case 5:
			// Moves the item to the page of the folder that contains this page, at position 0,0;
			// item editing is not ended here.
			int parent_dp = SetupHelper.findParentFolder(dashboard, dashboard.dashboardDp);
			ActionStarter.startMove(dashboard, LauncherAction.MOVE_ITEM, AppInitializer.getItemPage(parent_dp), dashboard.dashboardDp, dashboard.selectedItem, 0, 0);
			break;
		}
	}
}
