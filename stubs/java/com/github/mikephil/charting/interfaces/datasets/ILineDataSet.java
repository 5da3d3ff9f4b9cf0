/* Stand-in for the MPAndroidChart library (com.github.mikephil.charting), which no package registry
 * serves in the version this app calls: only the members the app uses. */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

/** A data set the line chart draws as one line **/
public interface ILineDataSet {
	String getLabel();

	int getEntryCount();

	Entry getEntryForIndex(int index);

	int getColor();

	float getLineWidth();

	boolean isDrawCirclesEnabled();

	boolean isDrawCircleHoleEnabled();
}
