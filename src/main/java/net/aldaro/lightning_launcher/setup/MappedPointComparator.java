/*
 * Orders items top to bottom, then left to right, by where each item's transform puts the origin.
 * It maps the point (0, 0) through each item's transform and compares the mapped y, then the
 * mapped x. The two scratch arrays are instance state reused by every call, so one instance is not
 * for concurrent sorts.
 */
package net.aldaro.lightning_launcher.setup;

import java.util.Comparator;

import net.aldaro.lightning_launcher.model.Item;

final class MappedPointComparator implements Comparator<Item> {
	private float[] mappedPoints1 = new float[2];
	private float[] mappedPoints2 = new float[2];
	
	@Override
	public final int compare(Item item1, Item item2) {
		int result;
		
		// mapPoints writes its result back into the array, so both points must be reset to the
		// origin before each mapping.
		mappedPoints2[1] = 0;
		mappedPoints2[0] = 0;
		mappedPoints1[1] = 0;
		mappedPoints1[0] = 0;
		
		item1.getTransform().mapPoints(mappedPoints1);
		item2.getTransform().mapPoints(mappedPoints2);
		
		// A smaller mapped y sorts first; x decides only when the rows are equal, for example (10,
		// 5) before (3, 8).
		if(mappedPoints1[1]<mappedPoints2[1]) {
			result=-1;
		} else if(mappedPoints1[1]>mappedPoints2[1]) {
			result=1;
		} else {
			if(mappedPoints1[0]<mappedPoints2[0]) {
				result=-1;
			} else if(mappedPoints1[0]>mappedPoints2[0]) {
				result=1;
			} else {
				result=0;
			}
		}
		
		return result;
	}

}
