/* Stand-in for the MPAndroidChart library (com.github.mikephil.charting), which no package registry
 * serves in the version this app calls: only the members the app uses. */
package com.github.mikephil.charting.data;

/** One value of a data set, at the index of its x label **/
public class Entry {
	private final float mVal;
	private final int mXIndex;

	public Entry(float val, int xIndex) {
		mVal = val;
		mXIndex = xIndex;
	}

	public float getVal() {
		return mVal;
	}

	public int getXIndex() {
		return mXIndex;
	}
}
