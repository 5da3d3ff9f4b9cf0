/* Stand-in for the MPAndroidChart library (com.github.mikephil.charting), which no package registry
 * serves in the version this app calls: only the members the app uses. */
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** The x axis: the labels of the chart data, drawn under the chart **/
public class XAxis {
	public enum XAxisPosition {
		BOTTOM
	}

	private int mTextColor = Color.BLACK;
	private XAxisPosition mPosition = XAxisPosition.BOTTOM;
	private int mLabelsToSkip = 0;

	public void setTextColor(int color) {
		mTextColor = color;
	}

	public int getTextColor() {
		return mTextColor;
	}

	public void setPosition(XAxisPosition pos) {
		mPosition = pos;
	}

	public XAxisPosition getPosition() {
		return mPosition;
	}

	/** draw one label, then skip this many **/
	public void setLabelsToSkip(int count) {
		mLabelsToSkip = count < 0 ? 0 : count;
	}

	public int getLabelsToSkip() {
		return mLabelsToSkip;
	}
}
