/* Stand-in for the MPAndroidChart library (com.github.mikephil.charting), which no package registry
 * serves in the version this app calls: only the members the app uses. */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/** The entries of one line and how it is drawn **/
public class LineDataSet implements ILineDataSet {
	private final List<Entry> mEntries;
	private final String mLabel;
	private YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;
	private int mColor = Color.rgb(140, 234, 255);
	/**
	 * The width defaults to 1 dp here. MPAndroidChart's line data sets start at 2.5 dp.
	 */
	private float mLineWidth = 1.0f;
	private boolean mDrawCircles = true;
	private boolean mDrawCircleHole = true;

	public LineDataSet(List<Entry> yVals, String label) {
		mEntries = yVals == null ? new ArrayList<Entry>() : yVals;
		mLabel = label;
	}

	public void setAxisDependency(YAxis.AxisDependency dependency) {
		mAxisDependency = dependency;
	}

	public YAxis.AxisDependency getAxisDependency() {
		return mAxisDependency;
	}

	public void setColor(int color) {
		mColor = color;
	}

	/** in dp, 0.2 to 10 **/
	public void setLineWidth(float width) {
		mLineWidth = Math.max(0.2f, Math.min(10.0f, width));
	}

	public void setDrawCircles(boolean enabled) {
		mDrawCircles = enabled;
	}

	public void setDrawCircleHole(boolean enabled) {
		mDrawCircleHole = enabled;
	}

	@Override
	public String getLabel() {
		return mLabel;
	}

	@Override
	public int getEntryCount() {
		return mEntries.size();
	}

	@Override
	public Entry getEntryForIndex(int index) {
		return mEntries.get(index);
	}

	@Override
	public int getColor() {
		return mColor;
	}

	@Override
	public float getLineWidth() {
		return mLineWidth;
	}

	@Override
	public boolean isDrawCirclesEnabled() {
		return mDrawCircles;
	}

	@Override
	public boolean isDrawCircleHoleEnabled() {
		return mDrawCircleHole;
	}
}
