/*
 * Orders items by their grid cell's top edge, then by its left edge. This gives row-major reading
 * order for grid layouts.
 */
package net.aldaro.lightning_launcher.setup;

import android.graphics.Rect;

import java.util.Comparator;

import net.aldaro.lightning_launcher.model.Item;

final class RectTopLeftComparator implements Comparator<Item> {

	@Override
	public final int compare(Item item1, Item item2) {
		Rect rect1=item1.getCell();
		Rect rect2=item2.getCell();
		int result;
		
		if(rect1.top<rect2.top) {
			result=-1;
		} else if(rect1.top>rect2.top) {
			result=1;
		} else {
			// Only items on the same row reach this check; equal top and left return 0.
			if(rect1.left<rect2.left) {
				result=-1;
			} else if(rect1.left>rect2.left) {
				result=1;
			} else {
				result=0;
			}
		}
		
		return result;
	}

}
