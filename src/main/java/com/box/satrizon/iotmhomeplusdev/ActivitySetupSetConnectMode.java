/*
 * Lets the user pick one of two connection paths during device setup, and passes the node data,
 * node kind and shared SettingDataPack from the incoming intent on to whichever setup page comes
 * next. The network client is connected in onResume and disconnected in onPause, so a connection
 * exists only while this page is in front. Any result code of -77 or below from a child page is
 * passed back and closes this page too. This page itself returns -78 when the user confirms
 * quitting or when the connection fails or comes up in the wrong mode.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.box.satrizon.iotmhomeplusdev.utility.SettingDataPack;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.utility.LogCollect;

public class ActivitySetupSetConnectMode extends Activity {
	public static final String TAG = "ActivitySetupSetConnectMode";
	
	/**
	 * Starts at -1 so the first configuration change always counts as a new orientation.
	 */
	private int oldOrientation = -1;
	
	/**
	 * 接收來自上一頁的資料
	 */
	CSTBNetServiceMember.InfoData mNodeData;
	
	/**
	 * Comes from the "KIND" extra and is 0 when the extra is missing.
	 */
	private int mintNodeKind;
	
	/**
	 * The same pack travels through every setup page, and each page puts it into the next page's
	 * intent.
	 */
	SettingDataPack mSetPack;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_setup_set_connectmode);
      
      LogCollect.d(TAG, "onCreate");
      
      // Created before any listener runs, because onBackPressed and the onStatus callbacks both
      // show dialogs through it.
      mDialog = new DialogUtils(this);

  		Intent intent = getIntent();
  		mNodeData = (CSTBNetServiceMember.InfoData) intent.getSerializableExtra("NODE");
  		mintNodeKind = intent.getIntExtra("KIND", 0);
  		
  		mSetPack = (SettingDataPack) intent.getSerializableExtra("SETTINGPACK");
  		
  		RelativeLayout llayoutA2 = (RelativeLayout) findViewById(R.id.llayoutArea2_setup_set_connectmode);
  		RelativeLayout llayoutA3 = (RelativeLayout) findViewById(R.id.llayoutArea3_setup_set_connectmode);
  		
  		ImageView imgBack = (ImageView) findViewById(R.id.imgBack_setup_set_connectmode);
  		
  		llayoutA2.setClickable(true);
  		llayoutA2.setOnClickListener(onClick);
  		
  		llayoutA3.setClickable(true);
  		llayoutA3.setOnClickListener(onClick);
  		
  		imgBack.setClickable(true);
  		imgBack.setOnClickListener(onClick);
  }

  @Override
  protected void onResume() {
      super.onResume();
      
		// Reconnects every time the page resumes, and onStatus reports the outcome.
		CSTBNetClient.getInstance().connect(
				getApplicationContext(), 
				mNodeData, 
				mintNodeKind, 
				null, 
				onStatus);

  }

  @Override
  protected void onStart() {
      super.onStart();
      
  }

  @Override
  protected void onPause() {
      super.onPause();
      
      // Paired with the connect in onResume, so leaving the page, even for a child page, drops the
      // connection.
      CSTBNetClient.getInstance().disconnect();
      
  }

  @Override
  public void onBackPressed() {
		// The Negative button runs onConfirmOK, which finishes with -78. The Positive button runs
		// onConfirmCancel, which does nothing.
		mDialog.setOnClickListener_Negative(onConfirmOK);
		mDialog.setOnClickListener_Positive(onConfirmCancel);
		mDialog.showAlertDialog(
				false,
				getString(R.string.dialog_title_sure),
				getString(R.string.dialog_content_quitSetup));
      
  }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// result codes of -77 and below close the whole setup flow
		if(resultCode <= -77){
			setResult(resultCode);
			finish();
		}
		
	}
	
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
  	super.onConfigurationChanged(newConfig);
  	
  	if(oldOrientation != newConfig.orientation){
  		
	     int newOrientation = newConfig.orientation;

	     oldOrientation = newConfig.orientation;
  	}
  		
  }
  
	View.OnClickListener onClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			switch(v.getId()){
			
			case R.id.imgBack_setup_set_connectmode:
				
				onBackPressed();
				
				break;
				
			case R.id.llayoutArea2_setup_set_connectmode:
				
				// The first area opens the AP page with the same three extras, using request code
				// 0.
				Intent intent_ap = new Intent(ActivitySetupSetConnectMode.this, ActivitySetupSetAP.class);
				
				intent_ap.putExtra("NODE", mNodeData);
				intent_ap.putExtra("KIND", mintNodeKind);
				intent_ap.putExtra("SETTINGPACK", mSetPack);
				
				startActivityForResult(intent_ap, 0);
				
				break;
				
			case R.id.llayoutArea3_setup_set_connectmode:
				
				Intent intent_nextpage = null;
				
			  	// no LAN MAC setting: switch LAN to DHCP, turn PPPoE off and go to the SSID page
			  	if(mSetPack.mSetting_lanMacAddress == null){
			  		
					// Each sub-setting is null-checked on its own, so a pack without LAN data
					// still gets PPPoE turned off, and the reverse.
					if(mSetPack.mSetting_lan != null){
						
						mSetPack.mSetting_lan.enable = 1;
						mSetPack.mSetting_lan.enable_dhcp = 1;
						mSetPack.mSetting_lan.enable_fix_ip = 0;
						mSetPack.mSetting_lan.enable_dns = 0;
						
					}
			  		
					if(mSetPack.mSetting_pppoe != null){

						mSetPack.mSetting_pppoe.enable = 0;
						
					}
					
			  		intent_nextpage = new Intent(ActivitySetupSetConnectMode.this, ActivitySetupSetSSID.class);
			  		
			  	}else{
			  		
			  		// With a LAN MAC setting present, the pack is passed on unchanged and the LAN
			  		// page comes next.
			  		intent_nextpage = new Intent(ActivitySetupSetConnectMode.this, ActivitySetupSetLAN.class);
			  		
			  	}
				
				intent_nextpage.putExtra("NODE", mNodeData);
				intent_nextpage.putExtra("KIND", mintNodeKind);
				// The pack is put into the intent after the edits above, so the SSID page receives
				// the DHCP and PPPoE-off values.
				intent_nextpage.putExtra("SETTINGPACK", mSetPack);
				
				startActivityForResult(intent_nextpage, 0);
				
				break;
				
			}
		}
	};
	
	
	private DialogUtils mDialog;
	
	CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener() {
		
		@Override
		public void onLargeDataFail(String strIP, int intPort) {
		}

		@Override
		public void onConnectFail(int errorType, CSTBNetServiceMember.InfoData nodeData, int kindType) {
			
			mDialog.setOnClickListener_Negative(onDialogClick);
			mDialog.setOnClickListener_Positive(null);
			// The error code is appended in parentheses, e.g. errorType 3 gives "...(3)".
			// Dismissing through Negative finishes with -78.
			mDialog.showAlertDialog(
					true, 
					getString(R.string.dialog_title_message), 
					getString(R.string.dialog_content_disconnect) + "(" + errorType + ")");
		}

		@Override
		public void onConnectComplete(CSTBNetServiceMember.InfoData nodeData, int kindType) {
			
			// Read only after the connection completes. Any mode other than 1 shows the error
			// dialog, and dismissing it finishes with -78.
			int intMode = CSTBNetClient.getInstance().getConnectType();
			
			// setup only works with connect type 1
			if(intMode != 1){
				
				mDialog.setOnClickListener_Negative(onDialogClick);
				mDialog.setOnClickListener_Positive(null);
				mDialog.showAlertDialog(
						true, 
						getString(R.string.dialog_title_message), 
						getString(R.string.dialog_content_errormode));
				
				return;
			}
				
			
		}
	};
	
	DialogInterface.OnClickListener onConfirmOK = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			
			// -78 is at or below -77, so the previous setup page also finishes when it receives
			// this result.
			setResult(-78);
			finish();
			
		}
	};
	
	DialogInterface.OnClickListener onConfirmCancel = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {

		}
	};

	DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			
			setResult(-78);
			finish();
		}
	};
	  
}
