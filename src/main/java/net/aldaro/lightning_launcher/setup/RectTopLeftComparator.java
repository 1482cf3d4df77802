package net.aldaro.lightning_launcher.setup;

import android.graphics.Rect;

import java.util.Comparator;

import net.aldaro.lightning_launcher.model.Item;

/**
 * Orders items in reading order: by cell top, then by left. The same top-left compares as 0.
 */
final class RectTopLeftComparator implements Comparator<Object> {

	@Override
	public final int compare(Object object1, Object object2) {
		Rect rect1=((Item)object1).getCell();
		Rect rect2=((Item)object2).getCell();
		int result;
		
		if(rect1.top<rect2.top) {
			result=-1;
		} else if(rect1.top>rect2.top) {
			result=1;
		} else {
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
