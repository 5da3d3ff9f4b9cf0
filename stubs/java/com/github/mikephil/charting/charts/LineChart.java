/* Stand-in for the MPAndroidChart library (com.github.mikephil.charting), which no package registry
 * serves in the version this app calls: only the members the app uses. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.text.DecimalFormat;
import java.util.List;

/** A line chart: each data set is a line over the x labels, on a grid background, plainly drawn **/
public class LineChart extends View {
	private final Legend mLegend = new Legend();
	private final XAxis mXAxis = new XAxis();
	private final YAxis mAxisLeft = new YAxis();
	private final YAxis mAxisRight = new YAxis();
	private LineData mData;

	private boolean mDrawGridBackground = true;
	private int mGridBackgroundColor = Color.rgb(240, 240, 240);
	private String mNoDataText = "No chart data available.";
	/**
	 * Empty by default, so no description is drawn unless one is set. MPAndroidChart's default
	 * description text is "Description".
	 */
	private String mDescription = "";
	private float mDescX = Float.NaN, mDescY = Float.NaN;
	private int mDescColor = Color.BLACK;

	private long mAnimStart;
	private int mAnimMs;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();
	private final DecimalFormat mFormat = new DecimalFormat("0.#");

	public LineChart(Context context) {
		super(context);
	}

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDrawGridBackground(boolean enabled) {
		mDrawGridBackground = enabled;
	}

	public void setGridBackgroundColor(int color) {
		mGridBackgroundColor = color;
	}

	/** shown instead of the chart while there is no entry **/
	public void setNoDataText(String text) {
		mNoDataText = text;
	}

	public Legend getLegend() {
		return mLegend;
	}

	public XAxis getXAxis() {
		return mXAxis;
	}

	public YAxis getAxisLeft() {
		return mAxisLeft;
	}

	public YAxis getAxisRight() {
		return mAxisRight;
	}

	public void setDescription(String desc) {
		mDescription = desc;
	}

	/** where the description ends (right aligned), in pixels. unset, the lower right corner **/
	public void setDescriptionPosition(float x, float y) {
		mDescX = x;
		mDescY = y;
	}

	public void setDescriptionColor(int color) {
		mDescColor = color;
	}

	/** The stand-in has no gestures (drag, pinch, highlight), so there is nothing to switch. **/
	public void setDragEnabled(boolean enabled) {
	}

	public void setScaleEnabled(boolean enabled) {
	}

	public void setTouchEnabled(boolean enabled) {
	}

	/** draw the lines from left to right over this time **/
	public void animateX(int durationMillis) {
		mAnimMs = durationMillis;
		mAnimStart = AnimationUtils.currentAnimationTimeMillis();
		invalidate();
	}

	public void setData(LineData data) {
		mData = data;
	}

	public LineData getData() {
		return mData;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		float dp = getResources().getDisplayMetrics().density;
		float pad = 8 * dp;
		mPaint.setTextSize(10 * dp);
		mPaint.setStyle(Paint.Style.FILL);
		float textH = mPaint.getTextSize();

		if(mData == null || mData.getEntryCount() == 0) {
			mPaint.setColor(Color.rgb(247, 189, 51));
			mPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
			return;
		}

		List<ILineDataSet> sets = mData.getDataSets();
		List<String> xVals = mData.getXVals();
		float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
		int xCount = xVals.size();
		for(ILineDataSet set : sets) {
			for(int i = 0; i < set.getEntryCount(); i++) {
				Entry e = set.getEntryForIndex(i);
				min = Math.min(min, e.getVal());
				max = Math.max(max, e.getVal());
				xCount = Math.max(xCount, e.getXIndex() + 1);
			}
		}
		// The right axis's minimum is never read. Both label columns and every line share this one
		// range, whereas MPAndroidChart gives each y axis its own range.
		if(!Float.isNaN(mAxisLeft.getAxisMinValue()))
			min = mAxisLeft.getAxisMinValue();
		if(max <= min)
			max = min + 1;

		float labelW = Math.max(mPaint.measureText(mFormat.format(min)), mPaint.measureText(mFormat.format(max))) + pad / 2;
		float left = pad + (mAxisLeft.isDrawLabelsEnabled() ? labelW : 0);
		float right = getWidth() - pad - (mAxisRight.isDrawLabelsEnabled() ? labelW : 0);
		float top = pad;
		float bottom = getHeight() - pad - textH - pad / 2 - (mLegend.isEnabled() ? textH + pad / 2 : 0);
		if(right <= left || bottom <= top)
			return;

		if(mDrawGridBackground) {
			mPaint.setColor(mGridBackgroundColor);
			canvas.drawRect(left, top, right, bottom, mPaint);
		}

		// y axes: labels and grid lines at 5 even steps
		int steps = 5;
		// Labels fall at 5 equal steps of the raw data range, so min 3 and max 8 give 3, 4, 5, 6,
		// 7, 8. MPAndroidChart rounds its label interval to neat values and pads the top and
		// bottom of the range.
		for(int i = 0; i <= steps; i++) {
			float y = bottom - (bottom - top) * i / steps;
			String label = mFormat.format(min + (max - min) * i / steps);
			if(mAxisLeft.isDrawGridLinesEnabled() || mAxisRight.isDrawGridLinesEnabled()) {
				mPaint.setColor(Color.GRAY);
				mPaint.setStrokeWidth(1);
				canvas.drawLine(left, y, right, y, mPaint);
			}
			mPaint.setColor(Color.BLACK);
			if(mAxisLeft.isDrawLabelsEnabled()) {
				mPaint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(label, left - pad / 4, y + textH / 3, mPaint);
			}
			if(mAxisRight.isDrawLabelsEnabled()) {
				mPaint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(label, right + pad / 4, y + textH / 3, mPaint);
			}
		}

		// x axis labels under the chart
		float xStep = (right - left) / Math.max(xCount - 1, 1);
		mPaint.setColor(mXAxis.getTextColor());
		mPaint.setTextAlign(Paint.Align.CENTER);
		for(int i = 0; i < xVals.size(); i += mXAxis.getLabelsToSkip() + 1)
			canvas.drawText(xVals.get(i), left + i * xStep, bottom + pad / 2 + textH, mPaint);

		// the lines, up to the x reached by animateX
		float phase = 1;
		if(mAnimMs > 0)
			phase = Math.min(1, (AnimationUtils.currentAnimationTimeMillis() - mAnimStart) / (float) mAnimMs);
		float xLimit = phase * (xCount - 1);
		for(ILineDataSet set : sets) {
			mPath.reset();
			int count = 0;
			for(int i = 0; i < set.getEntryCount() && set.getEntryForIndex(i).getXIndex() <= xLimit; i++, count++) {
				Entry e = set.getEntryForIndex(i);
				float x = left + e.getXIndex() * xStep;
				float y = bottom - (bottom - top) * (e.getVal() - min) / (max - min);
				if(i == 0)
					mPath.moveTo(x, y);
				else
					mPath.lineTo(x, y);
			}
			mPaint.setColor(set.getColor());
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(set.getLineWidth() * dp);
			canvas.drawPath(mPath, mPaint);
			mPaint.setStyle(Paint.Style.FILL);

			for(int i = 0; i < count; i++) {
				Entry e = set.getEntryForIndex(i);
				float x = left + e.getXIndex() * xStep;
				float y = bottom - (bottom - top) * (e.getVal() - min) / (max - min);
				if(set.isDrawCirclesEnabled()) {
					mPaint.setColor(set.getColor());
					canvas.drawCircle(x, y, 4 * dp, mPaint);
					if(set.isDrawCircleHoleEnabled()) {
						mPaint.setColor(Color.WHITE);
						canvas.drawCircle(x, y, 2 * dp, mPaint);
					}
				}
				// Values are written whenever they are enabled, however many points there are.
				// MPAndroidChart writes them only while the entry count stays below the chart's
				// maximum visible count, which is 100 by default.
				if(mData.isDrawValuesEnabled()) {
					mPaint.setColor(Color.BLACK);
					mPaint.setTextAlign(Paint.Align.CENTER);
					canvas.drawText(mFormat.format(e.getVal()), x, y - pad / 2, mPaint);
				}
			}
		}

		if(mLegend.isEnabled()) {
			float x = left, y = getHeight() - pad;
			mPaint.setTextAlign(Paint.Align.LEFT);
			for(ILineDataSet set : sets) {
				mPaint.setColor(set.getColor());
				canvas.drawRect(x, y - textH * 0.8f, x + textH * 0.8f, y, mPaint);
				x += textH + pad / 4;
				String label = set.getLabel() == null ? "" : set.getLabel();
				mPaint.setColor(Color.BLACK);
				canvas.drawText(label, x, y, mPaint);
				x += mPaint.measureText(label) + pad;
			}
		}

		if(mDescription != null && !mDescription.equals("")) {
			mPaint.setColor(mDescColor);
			mPaint.setTextAlign(Paint.Align.RIGHT);
			if(Float.isNaN(mDescX))
				canvas.drawText(mDescription, getWidth() - pad, getHeight() - pad, mPaint);
			else
				canvas.drawText(mDescription, mDescX, mDescY, mPaint);
		}

		if(phase < 1)
			postInvalidateOnAnimation();
	}
}
