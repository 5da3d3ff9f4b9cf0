/*
 * Draws a horizontally scrollable 24-hour timeline: a strip of 1440 one-minute cells, green when
 * recorded and grey otherwise, above tick bitmaps and HH:MM labels. Its measured width comes from
 * mintMaxWidth. The constructors, setSpaceDistance and setBarMode recompute that width from the
 * bottom-line bitmap width, the mode and the side margin, and the setters then request a new
 * layout. onDraw reads the same mode to pick the cell width and label step, so in both modes the
 * cell strip and the ticks cover the same length. setRecDataArray replaces the record flags and
 * triggers a redraw.
 */
package com.box.satrizon.iotmhomeplusdev.hicamplay.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.box.satrizon.iotmhomeplusdev.R;

public class ViewPlaybackBar extends View 
{
	public static final String TAG = "ViewPlaybackBar";
	/**
	 * Width in pixels that onMeasure always reports; the height is whatever the parent measured.
	 */
	int mintMaxWidth, mintMaxHeight;
	/**
	 * Blank margin in pixels before minute 0 and after the last minute; it is counted twice in
	 * mintMaxWidth.
	 */
	int mintSpace = 100;
	/**
	 * One flag per minute of the day, indexed as hour * 60 + minute.
	 */
	boolean[] mblnaRecData = new boolean[24 * 60] ;
	
	private Paint mPaint;
	Bitmap mbmpBottomLine, mbmpLeftLine;
	
	int mintMode;	//0:full bar (10-minute marks),1:compact bar (hourly marks)

	public ViewPlaybackBar(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
   
		// Presets minutes 1-3, 5, 7, 10-19 and 59 as recorded; the two-argument constructor leaves
		// every minute false.
		mblnaRecData[1] = true;
		mblnaRecData[2] = true;
		mblnaRecData[3] = true;
		mblnaRecData[5] = true;
		mblnaRecData[7] = true;
		
		mblnaRecData[10] = true;
		mblnaRecData[11] = true;
		mblnaRecData[12] = true;
		mblnaRecData[13] = true;
		mblnaRecData[14] = true;
		mblnaRecData[15] = true;
		mblnaRecData[16] = true;
		mblnaRecData[17] = true;
		mblnaRecData[18] = true;
		mblnaRecData[19] = true;	
		mblnaRecData[59] = true;
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		if ( mbmpBottomLine == null )
		{
			BitmapDrawable bmpDraw = (BitmapDrawable)getResources().getDrawable(R.drawable.img_hicam_timeline_bottomline);
			mbmpBottomLine = bmpDraw.getBitmap();
		}
		if ( mbmpLeftLine == null )
		{
			BitmapDrawable bmpDraw = (BitmapDrawable)getResources().getDrawable(R.drawable.img_hicam_timeline_leftline);
			mbmpLeftLine = bmpDraw.getBitmap();
		}
		
		mintMode = 0;
		// Five bottom-line widths per 10-minute tick over 144 ticks: with an 8 px bitmap and the
		// default margin, 8 * 1440 / 2 + 200 = 5960 px.
		mintMaxWidth = mbmpBottomLine.getWidth() * 1440 / 2 + mintSpace * 2; 	//1.full bar
	}
	public ViewPlaybackBar(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		if ( mbmpBottomLine == null )
		{
			BitmapDrawable bmpDraw = (BitmapDrawable)getResources().getDrawable(R.drawable.img_hicam_timeline_bottomline);
			mbmpBottomLine = bmpDraw.getBitmap();
		}
		if ( mbmpLeftLine == null )
		{
			BitmapDrawable bmpDraw = (BitmapDrawable)getResources().getDrawable(R.drawable.img_hicam_timeline_leftline);
			mbmpLeftLine = bmpDraw.getBitmap();
		}
		
		mintMode = 0;
		mintMaxWidth = mbmpBottomLine.getWidth() * 1440 / 2 + mintSpace * 2; 	//1.full bar
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    // Replaces the width from the parent spec so the view is as wide as the whole timeline,
	    // while the parent's height is kept.
	    setMeasuredDimension(mintMaxWidth, getMeasuredHeight()); // this is master size
	    mintMaxHeight = getMeasuredHeight();
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);

		int new_height = getHeight();
		if ( mintMaxHeight != new_height )	
		{
			mintMaxHeight = new_height;
		}
		
		float dist_x = mintSpace;
		float dist_y = 10;
		float min_height = dist_y + 20;
		final float min_length;
		
		if ( mintMode == 0 )
		{
			// Half a bitmap width per minute makes the 1440 cells span 720 bitmap widths, matching
			// the 144 ticks of five bitmaps drawn below.
			min_length = mbmpBottomLine.getWidth() / 2.0f;
		}
		else
		{
			// A tenth of a bitmap width per minute spans 144 bitmap widths, matching the 24 hour
			// ticks of six bitmaps each.
			min_length = mbmpBottomLine.getWidth() / 10.0f;
		}
		
		for ( int i = 0; i < 24 * 60; i++ )		//record data bar
		{
			if ( mblnaRecData[i] == true )
			{
				mPaint.setARGB(255, 51, 126, 96);
			}
			else
			{
				mPaint.setARGB(255, 147, 147, 147);
			}
			// Cells occupy y 10 to 30; x advances as a float and is truncated only per rectangle,
			// so rounding does not build up across the 1440 cells.
			final Rect myRect = new Rect((int)dist_x, (int)dist_y, (int)(dist_x + min_length), (int)min_height);
			canvas.drawRect(myRect, mPaint);
			dist_x += min_length;
		}
		
		dist_x = mintSpace;
		dist_y = dist_y + 40;
		mPaint.setARGB(255, 0, 0, 0);
		// Ticks start at y 50, and the label baseline sits 10 px below the bottom of the left-line
		// bitmap.
		int text_height = (int)dist_y + mbmpLeftLine.getHeight() + 10;		
		
		if ( mintMode == 0 )
		{
			// Each pass draws a tick with an HH:MM label and advances five bitmap widths, e.g. i =
			// 13 gives 130 minutes, shown as 02:10.
			for ( int i = 0; i < 24 * 6; i++ )
			{
				int total_minute = i * 10;
				
				int show_hour = (total_minute / 60);
				int show_minute = (total_minute % 60);
				
				String strTime;
				strTime = String.format("%02d", show_hour) + ":" + String.format("%02d", show_minute);
				canvas.drawBitmap(mbmpLeftLine, dist_x, dist_y, null);
				canvas.drawText(strTime, dist_x, text_height, mPaint);
				
				canvas.drawBitmap(mbmpBottomLine, dist_x, dist_y, null);
				dist_x += mbmpBottomLine.getWidth();
				
				canvas.drawBitmap(mbmpBottomLine, dist_x, dist_y, null);
				dist_x += mbmpBottomLine.getWidth();
				
				canvas.drawBitmap(mbmpBottomLine, dist_x, dist_y, null);
				dist_x += mbmpBottomLine.getWidth();
				
				canvas.drawBitmap(mbmpBottomLine, dist_x, dist_y, null);
				dist_x += mbmpBottomLine.getWidth();
				
				canvas.drawBitmap(mbmpBottomLine, dist_x, dist_y, null);
				dist_x += mbmpBottomLine.getWidth();
			}
		}
		else if ( mintMode == 1 )
		{
			for ( int i = 0; i < 24; i++ )
			{
				int show_hour = i;

				String strTime = String.format("%02d", show_hour) + ":00";
						
				canvas.drawBitmap(mbmpLeftLine, dist_x, dist_y, null);
				canvas.drawText(strTime, dist_x, text_height, mPaint);
				
				canvas.drawBitmap(mbmpBottomLine, dist_x, dist_y, null);
				dist_x += mbmpBottomLine.getWidth();
				
				canvas.drawBitmap(mbmpBottomLine, dist_x, dist_y, null);
				dist_x += mbmpBottomLine.getWidth();
				
				canvas.drawBitmap(mbmpBottomLine, dist_x, dist_y, null);
				dist_x += mbmpBottomLine.getWidth();
				
				canvas.drawBitmap(mbmpBottomLine, dist_x, dist_y, null);
				dist_x += mbmpBottomLine.getWidth();
				
				canvas.drawBitmap(mbmpBottomLine, dist_x, dist_y, null);
				dist_x += mbmpBottomLine.getWidth();
				
				canvas.drawBitmap(mbmpBottomLine, dist_x, dist_y, null);
				dist_x += mbmpBottomLine.getWidth();
			}
		}
		// Closing tick at the right end, marking 24:00 without a label.
		canvas.drawBitmap(mbmpLeftLine, dist_x, dist_y, null);
	}
	//======= set side space distance =========//
	public void setSpaceDistance(int newSpace)
	{
		mintSpace = newSpace;
		// Uses the same width formula as setBarMode, and requestLayout makes onMeasure report the
		// new width.
		mintMaxWidth = mbmpBottomLine.getWidth() * 1440 / (mintMode == 0 ? 2 : 10) + mintSpace * 2; 	//1.full bar, 2.compact bar
		requestLayout(); 
	}
	public int getSpaceDistance()
	{
		return mintSpace;
	}
	//====== set bar mode(0.full bar 1.compact bar)======//
	public void setBarMode(int new_mode)
	{
		// Values outside 0..1, or equal to the current mode, return without a relayout.
		if ( new_mode >= 0 && new_mode < 2 )
		{
			if ( new_mode == mintMode )
			{
				return;
			}
			mintMode = new_mode;
			if ( mintMode == 0 )
			{
				mintMaxWidth = mbmpBottomLine.getWidth() * 1440 / 2 + mintSpace * 2; 	//1.full bar
			}
			else if ( mintMode == 1 )
			{
				mintMaxWidth = mbmpBottomLine.getWidth() * 1440 / 10 + mintSpace * 2; // 2.compact bar
			}
			requestLayout(); 
		}
	}
	public int getBarMode()
	{
		return mintMode;
	}
	//===== set record data========//(true:Ydata for one minute,false:Ndata for one minute)
	public void setRecDataArray(boolean []da)
	{
		if ( da != null )
		{
			// Copies min(da.length, 1440) entries. A shorter array leaves the later minutes
			// unchanged, extra entries are ignored, and null returns without a redraw.
			for ( int i = 0; i < mblnaRecData.length; i++ )
			{
				if ( i < da.length )
				{
					mblnaRecData[i] = da[i];
				}
			}
			invalidate(); 
		}
	}
	public boolean getIsRecData(int index)
	{
		boolean blnRet = false;
		
		// Any index outside 0..1439 returns false.
		if ( index >= 0 && index < mblnaRecData.length )
		{
			try
			{
				blnRet = mblnaRecData[index];
			}
			catch ( ArrayIndexOutOfBoundsException e )
			{
				e.printStackTrace();
			}
		}
		
		return blnRet;
	}
}
