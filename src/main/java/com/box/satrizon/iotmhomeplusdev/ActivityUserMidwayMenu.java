/*
 * Menu for a node passed as "NODE", offering box setup, rights/sharing setup and a finish step.
 * The "BOX_OK" and "SERVER_OK" extras decide whether the first two buttons open their screens or
 * only show a toast. Results of -77 or lower are passed up to the caller, and an onStart flag
 * closes the menu with -77 when it is shown again without a result. A RESULT_OK from the finish
 * step (request code 10) also closes the menu with RESULT_OK.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.box.satrizon.netservice.CSTBNetServiceMember;

public class ActivityUserMidwayMenu extends Activity {
	
	public static final String TAG = "ActivityUserMidwayMenu";
	
	CSTBNetServiceMember.InfoData mNodeData;
	private boolean mblnNeedReturnToMainPage;
	private int mintIsBoxOK;
	private boolean mblnIsServerOK;	
	
	private int oldOrientation = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_midway_menu);
		
		mNodeData = (CSTBNetServiceMember.InfoData) getIntent().getSerializableExtra("NODE");	
		// 0, 1 and 2 each block box setup with their own message, and any other value opens the
		// setup screen.
		mintIsBoxOK = getIntent().getIntExtra("BOX_OK", 0);
		mblnIsServerOK = getIntent().getBooleanExtra("SERVER_OK", false);
			
		// Stays false until the first onStart, so that first start does not close the screen.
		mblnNeedReturnToMainPage = false;
		
		// ui
		Button btnBoxSetting = (Button) findViewById(R.id.btnBoxSetting_user_midway_menu);
		Button btnRightSetting = (Button) findViewById(R.id.btnRightSetting_user_midway_menu);
		Button btnIOTProgram = (Button) findViewById(R.id.btnIOTProgram_user_midway_menu);
		Button btnFinish = (Button) findViewById(R.id.btnFinish_user_midway_menu);
		ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_midway_menu);
			
		// function visibility
		btnFinish.setVisibility(View.VISIBLE);
		btnIOTProgram.setVisibility(View.GONE);
		imgBack.setClickable(true);
		
		imgBack.setOnClickListener(onClick);
		btnBoxSetting.setOnClickListener(onClick);
		btnRightSetting.setOnClickListener(onClick);
		btnIOTProgram.setOnClickListener(onClick);
		btnFinish.setOnClickListener(onClick);		
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// Same rule as the other screens: an onStart with no ordinary result since the last one
		// ends the menu with -77.
		if (mblnNeedReturnToMainPage) {
			setResult(-77);
			finish();			
		}
		mblnNeedReturnToMainPage = true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any code of -77 or lower is forwarded unchanged.
		if (resultCode <= -77) {
			setResult(resultCode);
			finish();
		} else {
			mblnNeedReturnToMainPage = false;
			// Only the finish step uses request code 10. The setup screens use 0, so their results
			// keep this menu open.
			if (requestCode == 10  && resultCode == RESULT_OK) {
				// forward data back
				setResult(Activity.RESULT_OK);
				
				// close activity
				finish();
			}
		}		
	}
	
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        
        if (oldOrientation != newConfig.orientation) {
            int intOrien = newConfig.orientation;
         
            // remember orientation
            oldOrientation = newConfig.orientation;
        }
    }
	
	View.OnClickListener onClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgBack_user_midway_menu:
				onBackPressed();
				break;
			case R.id.btnBoxSetting_user_midway_menu:
	            if (mintIsBoxOK == 0) {
	            	Toast.makeText(getApplicationContext(), 
							getString(R.string.dialog_content_skLimit), 
							Toast.LENGTH_SHORT).show();
	            } else if (mintIsBoxOK == 1) {
	            	// State 1 shows a fixed message asking the user to wait until the target
	            	// device connects.
	            	Toast.makeText(getApplicationContext(), 
	            			"請待目標裝置連線後再行設定", 
							Toast.LENGTH_SHORT).show();
	            } else if (mintIsBoxOK == 2) {
	            	Toast.makeText(getApplicationContext(),
							getString(R.string.dialog_content_rightLimit),
							Toast.LENGTH_SHORT).show();
	            } else {
	    			Intent intent = new Intent(ActivityUserMidwayMenu.this, ActivityUserMidwaySetup.class);
					intent.putExtra("NODE", mNodeData);
					// The setup screen always receives node kind 1 from here.
					intent.putExtra("KIND", 1);
					startActivityForResult(intent, 0);	    			
	            }
	            break;
			case R.id.btnRightSetting_user_midway_menu:
	            // Rights setup opens only when the caller reported the server as reachable.
	            if (mblnIsServerOK) {
	    			Intent intent = new Intent(ActivityUserMidwayMenu.this, ActivityUserShareAccountList.class);
					intent.putExtra("NODE", mNodeData);
					startActivityForResult(intent, 0);	    			
	            } else {
	            	Toast.makeText(getApplicationContext(), 
	            			"請連上伺服器後再行設定", 
							Toast.LENGTH_SHORT).show();
	            }				
				break;
			case R.id.btnFinish_user_midway_menu:
				// The finish screen receives a new, empty InfoData instead of mNodeData.
				CSTBNetServiceMember.InfoData nodeData = new CSTBNetServiceMember.InfoData();
				
				Intent intentGoBSSIDList = new Intent(ActivityUserMidwayMenu.this, ActivityUserFinishUserPhone.class);
				intentGoBSSIDList.putExtra("NODE", nodeData);
				startActivityForResult(intentGoBSSIDList, 10);		
				break;
			default:
				break;
			}
		}
	};
}
