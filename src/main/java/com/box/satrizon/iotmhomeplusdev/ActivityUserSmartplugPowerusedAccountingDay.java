/*
 * Lets the user pick an accounting day from the six fixed days 1, 5, 10, 15, 20 and 25 by swiping
 * vertically on an image. The starting day comes from the "ACCOUNTING_DAY" intent extra, and
 * `setCurrentDayIndex` keeps the index and the shown image in step. Both buttons set `isClickBack`
 * and route through `onBackPressed`, which returns the day with RESULT_OK, or RESULT_CANCELED
 * after Cancel. On any restart after the first `onStart`, the activity finishes with result -77.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

@SuppressLint("NewApi")
public class ActivityUserSmartplugPowerusedAccountingDay extends Activity {

	private boolean mblnNeedReturnToMainPage;
	
	/**
	 * Index into the two parallel arrays below. `setCurrentDayIndex` clamps against the image
	 * array, but `onBackPressed` reads the day array, so both arrays must keep the same length.
	 */
	int currentDayIndex = -1;
	int[] dayIndexDateArray = {1,5,10,15,20,25};
	int[] dayIndexImgArray = {R.drawable.img_day_01, R.drawable.img_day_05, R.drawable.img_day_10, R.drawable.img_day_15, R.drawable.img_day_20, R.drawable.img_day_25};
	/**
	 * True only after Cancel or OK was tapped. A plain system back keeps the default behaviour and
	 * builds no result here.
	 */
	boolean isClickBack = false;
	
	ImageView imgDay;
	
	private int oldOrientation = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_smartplug_powerused_accountingday);

		currentDayIndex = -1;
		// An extra of 15 matches index 3. An extra of 7, or a missing extra (default 0), matches
		// nothing and falls back to index 0, which is day 1.
		int tempDay = getIntent().getIntExtra("ACCOUNTING_DAY", 0);
		for (int i=0; i<dayIndexDateArray.length; i++) {
			if (dayIndexDateArray[i] == tempDay) currentDayIndex = i;
		}
		if (currentDayIndex == -1)
			currentDayIndex = 0;

		mblnNeedReturnToMainPage = false;

		//------- Get UI Control ------------------------------------
		ImageView imgCancel = (ImageView) findViewById(R.id.imgCancel_user_smartplug_powerused_accountingday);
		ImageView imgOK = (ImageView) findViewById(R.id.imgOK_user_smartplug_powerused_accountingday);
		imgDay = (ImageView) findViewById(R.id.imgDay_user_smartplug_powerused_accountingday);
		
		//------- Set Listener --------------------------------------
		imgCancel.setClickable(true);
		imgCancel.setOnClickListener(onClick);
		imgOK.setClickable(true);
		imgOK.setOnClickListener(onClick);
		imgDay.setOnTouchListener(onTouch);
		
		setCurrentDayIndex(currentDayIndex);
	}
	
    @Override
    protected void onResume() {
		super.onResume();
    }

	@Override
	protected void onStart() {
		super.onStart();
		
		//------- Check Finish Condition Here -----------------------
		if (mblnNeedReturnToMainPage) {
			setResult(-77);
			finish();
		}
		mblnNeedReturnToMainPage = true;
	}
    
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		if (!isClickBack) super.onBackPressed();
		else {
			// The index is -1 only when the Cancel handler has just set it, because
			// `setCurrentDayIndex` never stores a negative value.
			if (currentDayIndex == -1) {
				Intent it = new Intent();
				setResult(Activity.RESULT_CANCELED, it);
				finish();
			} else {
				Intent it = new Intent();
				it.putExtra("ACCOUNTING_DAY", dayIndexDateArray[currentDayIndex]);
				setResult(Activity.RESULT_OK, it);
				finish();
			}
		}
	}
	
	//================= Override End =============================================
	
	//================= Listener Define ==========================================
	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgCancel_user_smartplug_powerused_accountingday:
				isClickBack = true;
				// Forces the cancelled branch in `onBackPressed`, instead of returning the day
				// currently shown.
				currentDayIndex = -1;
				onBackPressed();
				break;
			case R.id.imgOK_user_smartplug_powerused_accountingday:
				isClickBack = true;
				onBackPressed();
				break;
			default:
				break;
			}				
		}
	};
	View.OnTouchListener onTouch = new View.OnTouchListener() {
		float touchX = 0;
		float touchY = 0;
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()){
			case MotionEvent.ACTION_DOWN:
				touchX = event.getX();
				touchY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:
				float moveX = event.getX();
				float moveY = event.getY();
				
				// A drag down of more than 10 pixels moves to the previous day, and a drag up
				// moves to the next. For example, pressing at y=100 and releasing at y=150 gives
				// 50, so the index drops by one. Drags within ±10 change nothing.
				if (moveY-touchY > 10) {
					setCurrentDayIndex(currentDayIndex-1);
				}
				else if (moveY-touchY < -10) {
					setCurrentDayIndex(currentDayIndex+1);
				}
				break;
			}
			// Consuming every event keeps the ACTION_UP for this gesture coming to this listener
			// after ACTION_DOWN.
			return true;
		}
	};

	
	//================= Function Start =============================================
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
         super.onConfigurationChanged(newConfig);

         // Only records the latest orientation, because every branch of the switch is empty.
         if (oldOrientation != newConfig.orientation) {
			 switch (newConfig.orientation) {
			 case Configuration.ORIENTATION_PORTRAIT: break;
			 case Configuration.ORIENTATION_LANDSCAPE: break;
			 default: break;
			 }
             oldOrientation = newConfig.orientation;
          }
     }    
    
    /**
     * Clamps the index to 0–5, so swipes past either end stay on the first or last day. For
     * example, -1 becomes 0 and 6 becomes 5.
     */
    private void setCurrentDayIndex(int index) {
    	if (index<0) index = 0;
    	else if (index>=dayIndexImgArray.length) index = dayIndexImgArray.length-1;
    	currentDayIndex = index;
    	
    	imgDay.setImageResource(dayIndexImgArray[currentDayIndex]);
    }

}
