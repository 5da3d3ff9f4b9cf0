/*
 * Configures and fills a separate LineChart handed in through setLineChartView; although it
 * extends LineChart, the methods shown draw only on that stored chart. setLineChartView stores the
 * target and applies fixed styling: no legend, no touch, drag or scale, hidden Y labels and a left
 * axis starting at 0. setData with a range code picks the x-label stride and builds the label
 * list. The list-based setData then turns the values into one styled line for the chart.
 * setLineChartView must come before either setData, because both use mLineChart directly.
 */
package com.box.satrizon.widget.view;

import android.content.Context;
import android.graphics.Color;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;

public class PowerLineChart extends LineChart
{
	
	/**
	 * Null until setLineChartView; initialize does nothing while it is null.
	 */
	private LineChart 						mLineChart = null ;
	
	
	/**
	 * The switch statements below test these values as literals, so editing a constant here does
	 * not change those branches. RANGE_CUSTOM has no case in either switch.
	 */
	public interface RANGETYPE
	{				
		public final int RANGE_DAY 			= 0 ;
		public final int RANGE_WEEK 			= 1 ;
		public final int RANGE_MONTH 			= 2 ;
		public final int RANGE_YEAR 			= 3 ;		
		public final int RANGE_CUSTOM 			= 4 ;
		
		public final int RANGE_MONTH_28			= 28 ;
		public final int RANGE_MONTH_29			= 29 ;
		public final int RANGE_MONTH_30			= 30 ;
		public final int RANGE_MONTH_31			= 31 ;
		
	}

	public PowerLineChart(Context context) 
	{
		super(context);
	}
	
	public void initialize()
	{		
		if ( mLineChart != null )
		{
			mLineChart.setBackgroundColor(Color.TRANSPARENT) ;
			mLineChart.setDrawGridBackground(true) ;			
			mLineChart.setGridBackgroundColor(Color.WHITE) ;
			mLineChart.setNoDataText("指定範圍內沒有資料") ;
			
			Legend l = mLineChart.getLegend() ;
			l.setEnabled(false) ;			
			
			XAxis xAxis 			= mLineChart.getXAxis() ;			
			xAxis.setTextColor(Color.WHITE) ;
			xAxis.setPosition(XAxis.XAxisPosition.BOTTOM) ;
			
					// 設置名字  
			mLineChart.setDescription("");
			
			// 設置位置  
			mLineChart.setDescriptionPosition(50.0f, 30.0f);			
						
			mLineChart.setDescriptionColor(Color.WHITE);
			
			YAxis leftAxis 		 = mLineChart.getAxisLeft() ;
			// The left axis floor is fixed at 0, so negative values fall below the visible range.
			leftAxis.setAxisMinValue(0f) ;						
			leftAxis.setDrawLabels(false) ;			
			
			 
			YAxis rightAxis 		= mLineChart.getAxisRight() ;
			rightAxis.setDrawLabels(false) ;
			rightAxis.setDrawGridLines(false) ;
			leftAxis.setDrawGridLines(false) ;
			mLineChart.setDragEnabled(false) ;
			
			mLineChart.setScaleEnabled(false) ;
			mLineChart.setTouchEnabled(false) ;
			
		}
	}
	
	public void setLineChartView ( LineChart lnChart )
	{
		mLineChart = lnChart ;
	
		initialize() ;
		
	}
	
	
	

	public void setData ( ArrayList<String> xVals, ArrayList<Float> yVals )
	{	
		ArrayList<Entry> valsComp1 = new ArrayList<Entry>();

		// Stops at the shorter list. Each value's x position is its list index, and a null value
		// gets no entry, so for [1.5, null, 2.0] there are points only at 0 and 2.
		for ( int index = 0 ; index < yVals.size() && index < xVals.size() ; index ++ )
		{
			if ( yVals.get(index) != null )
			{
				Entry c1e1 = new Entry( (float) yVals.get(index), index);
				valsComp1.add(c1e1);
			}
		}


		LineDataSet setComp1 = new LineDataSet(valsComp1, "Company 1");
		setComp1.setAxisDependency(YAxis.AxisDependency.LEFT);
		setComp1.setColor( Color.argb(0xFF, 0x0A, 0xB1, 0x8F));
		setComp1.setLineWidth(2f) ;
		setComp1.setDrawCircleHole(false) ;
		setComp1.setDrawCircles(false) ;


		ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
		dataSets.add(setComp1);

		LineData data = new LineData( xVals , dataSets );
		data.setDrawValues(false) ;
		
		mLineChart.animateX(1500) ;
		// set data
		mLineChart.setData(data);
		mLineChart.invalidate() ;
	}

	public void setData ( int timeRange,
						      ArrayList<Float> yVals)
	{
		// The label stride is set before the data, so the redraw in setData already uses it.
		setLabelsToSkip( timeRange ) ;
		setData ( getTimeRangeXString ( timeRange ), yVals ) ;
	}
		
	private ArrayList<String> getTimeRangeXString ( int timeRange )
	{
		
		ArrayList<String> xVals = new ArrayList<String>();
		
		
		// Label counts: 0 gives "0" to "23" plus one extra, 25 in all; 1 gives 7; 2, 30 and 31
		// give "1" to "30" plus one, 31; 28 and 29 give 29; 3 gives "1" to "11" plus one, 12. Any
		// other code leaves the list empty, so no entries are plotted.
		switch(timeRange)
		{
			//每天的24小時
			case 0:
				for(int i = 0;i<24;i++)
				{
					xVals.add(i+"");
				}
				xVals.add("");
				break;
			//每週
			case 1:
					xVals.add("");
					xVals.add("");
					xVals.add("");
					xVals.add("");
					xVals.add("");
					xVals.add("");
					xVals.add("");
					
				break;
			//每個月
			case 2:
				for(int i = 1;i<31;i++)
				{
					xVals.add(i+"");
				}
				xVals.add("");
				break;
			case 28:
			case 29:
				for(int i = 1;i<29;i++)
				{
					xVals.add(i+"");
				}
				xVals.add("");
				break;
			case 30:
			case 31:
				for(int i = 1;i<31;i++)
				{
					xVals.add(i+"");
				}
				xVals.add("");
				break;
				
			//每年	
			case 3:
				for(int i = 1;i<12;i++)
				{
					xVals.add(i+"");
				}
				xVals.add("");
				break;
		}
		
		return xVals ;
		
	}
	
	
	private void setLabelsToSkip ( int timeRange )
	{
		// A value of 1 draws every other x label (day and month ranges) and 0 draws all of them
		// (week and year ranges). Other codes leave the previous setting.
		switch(timeRange)
		{
			//每天的24小時
			case 0:
				mLineChart.getXAxis().setLabelsToSkip(1);
				break;
			//每週
			case 1:			
					mLineChart.getXAxis().setLabelsToSkip(0);					
				break;
			//每個月
			case 2:
			case 28:
			case 29:
			case 30:
			case 31:
				mLineChart.getXAxis().setLabelsToSkip(1);
				break;			
			//每年	
			case 3:
				mLineChart.getXAxis().setLabelsToSkip(0);
				break;
		}		
	}		

}
