/* Stand-in for the MPAndroidChart library (com.github.mikephil.charting), which no package registry
 * serves in the version this app calls: only the members the app uses. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/** The x labels of a line chart and its data sets **/
public class LineData {
	private final List<String> mXVals;
	private final List<ILineDataSet> mDataSets;
	private boolean mDrawValues = true;

	public LineData(List<String> xVals, List<ILineDataSet> dataSets) {
		mXVals = xVals == null ? new ArrayList<String>() : xVals;
		mDataSets = dataSets == null ? new ArrayList<ILineDataSet>() : dataSets;
	}

	public List<String> getXVals() {
		return mXVals;
	}

	public List<ILineDataSet> getDataSets() {
		return mDataSets;
	}

	/** whether each value is written beside its point **/
	public void setDrawValues(boolean enabled) {
		mDrawValues = enabled;
	}

	public boolean isDrawValuesEnabled() {
		return mDrawValues;
	}

	public int getEntryCount() {
		int count = 0;
		for(ILineDataSet set : mDataSets)
			count += set.getEntryCount();
		return count;
	}
}
