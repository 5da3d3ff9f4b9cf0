/*
 * Splash screen that fades a logo in on a worker thread and then moves to the first menu after
 * storing a login mode and turning off the service check. onResume starts the worker, and onPause
 * stops it by clearing isThreadRun and interrupting it. The worker exits whenever the flag is
 * false or it is no longer the thread held in mThread_showLogo, so a thread left from an earlier
 * resume stops on its own. Alpha changes reach the view on the UI thread through handler message
 * 1.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

import com.box.satrizon.iotmhomeplusdev.utility.DBFirstLoader;
import com.box.satrizon.netclient.CSTBLocalClient;
import com.box.satrizon.utility.LogCollect;

public class ActivityUserLogo2 extends Activity {

	public static final String TAG = "ActivityUserLogo2";
	
	private int threadCount;
	private boolean isThreadRun;
	private volatile Thread mThread_showLogo = null;
	private volatile float fAlpha;
	private LinearLayout llLogo;
	
	private int oldOrientation = -1;
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.activity_user_logo2);
		LogCollect.d(TAG, "onCreate");
		
		llLogo = (LinearLayout) findViewById(R.id.llLogo_user_logo);
		
		// threadCount is reset only here, so a thread started by a later onResume continues the
		// fade from where it stopped.
		threadCount = 0;
		fAlpha = 0.00f;
		llLogo.setAlpha(fAlpha);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		isThreadRun = true;
		mThread_showLogo = new Thread(r); 
		mThread_showLogo.start();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		isThreadRun = false;
		if (mThread_showLogo != null) {
			mThread_showLogo.interrupt(); 
			mThread_showLogo = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		if (oldOrientation != newConfig.orientation) {
			int intOrien = newConfig.orientation;
			oldOrientation = newConfig.orientation;
		}
	}
	
	Runnable r = new Runnable() {
		
		@Override 
		public void run() {
			// The database loader is started with "ver" before the fade begins.
			DBFirstLoader dbF = new DBFirstLoader(getApplicationContext());
			dbF.execute("ver");
			try {
				Thread.sleep(100L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
    		// fade the logo in step by step
    		while (threadCount <= 12) {
    			if(isThreadRun == false || Thread.currentThread() != mThread_showLogo) {
    				return;
    			}
    			
    			threadCount++;
    			if (fAlpha > 1f) {
    				fAlpha = 1f;
    			}
    			else {
    				if (threadCount < 5) {
    					fAlpha += 0.05f;
    				}
    				else if (threadCount < 9) {
    					fAlpha += 0.083333333f;
    				}
    				else {
    					fAlpha += 0.125f;
    				}
    			}
    			
				handler.sendEmptyMessage(1); 
				try {
					Thread.sleep(100L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				// Checked again after sleeping, because an interrupt during the sleep is caught
				// and would otherwise let the loop go on.
				if(isThreadRun == false || Thread.currentThread() != mThread_showLogo) {
					return;
				}
    		}
    		// Sets full opacity for certain before moving on, whatever the last step produced.
    		fAlpha = 1.f;
    		handler.sendEmptyMessage(1);
    		
			forwardTo();			
		} 
    	
    }; 
    
    @SuppressLint("HandlerLeak") 
	Handler handler = new Handler() { 

		@Override 
		public void handleMessage(Message msg) { 

			switch (msg.what) { 
			case 1: 
				llLogo.setAlpha(fAlpha);
				break; 
			default: 
				break; 
			} 
		} 
    }; 
    
	/**
	 * Runs on the worker thread after the fade. It sets login mode 3, turns off the service check
	 * both in memory and in preferences, and closes the client before opening the first menu.
	 */
	private void forwardTo() {
		CSTBLocalClient mLClient = new CSTBLocalClient(getApplicationContext()); 
		mLClient.setLoginModeFlag(3);
		// skip the service check
		ApplicationIOTNoGroup.getInstance().isCheckService = false;
		SharedPreferences.Editor PEditor = mLClient.mPreferences.edit();
		PEditor.putBoolean("IS_CHECK_SERVICE", false);
		// commit() writes synchronously, so the setting is stored before the next screen starts.
		PEditor.commit();
		mLClient.close();
		
		Intent intent = new Intent(this, ActivityUserFirstMenu.class);		
		if (intent != null) {
			startActivity(intent);
		}
		// Finishing here keeps the splash screen out of the back stack.
		finish();
    }
}
