/* Stand-in for the MPAndroidChart library (com.github.mikephil.charting), which no package registry
 * serves in the version this app calls: only the members the app uses. */
package com.github.mikephil.charting.components;

/** A y axis, left or right of the chart: its value labels, grid lines and lowest value **/
public class YAxis {
	public enum AxisDependency {
		LEFT
	}

	private float mAxisMinValue = Float.NaN;
	private boolean mDrawLabels = true;
	private boolean mDrawGridLines = true;

	/** the lowest value of the axis. unset, the lowest value of the data **/
	public void setAxisMinValue(float min) {
		mAxisMinValue = min;
	}

	public float getAxisMinValue() {
		return mAxisMinValue;
	}

	public void setDrawLabels(boolean enabled) {
		mDrawLabels = enabled;
	}

	public boolean isDrawLabelsEnabled() {
		return mDrawLabels;
	}

	public void setDrawGridLines(boolean enabled) {
		mDrawGridLines = enabled;
	}

	public boolean isDrawGridLinesEnabled() {
		return mDrawGridLines;
	}
}
