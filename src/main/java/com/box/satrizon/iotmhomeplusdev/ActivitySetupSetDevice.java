/*
 * Asks the user for a device name and icon, then writes both into the device record of the
 * SettingDataPack that matches the device-type flag, and opens the final setup page. onCreate
 * picks that record with a chain of flag checks and imports it into a CSTBDeviceInfo that drives
 * the name field and icon preview. Tapping the icon opens a picker with request code 41, and the
 * chosen position goes into both the CSTBDeviceInfo and the pack record. As on the other setup
 * pages, the network client connects in onResume and disconnects in onPause, and child results of
 * -77 or below unwind the flow.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.box.satrizon.iotmhomeplusdev.utility.SettingDataPack;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.IconImageRef;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBLocalClient;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.utility.LogCollect;
import com.box.satrizon.widget.EditTextByteLength;

import java.util.Arrays;

public class ActivitySetupSetDevice extends Activity {
	public static final String TAG = "ActivitySetupSetDevice";
	
	private int oldOrientation = -1;
	
	/**
	 * 接收來自上一頁的資料
	 */
	CSTBNetServiceMember.InfoData mNodeData;
	
	private int mintNodeKind;
	
	/**
	 * 裝置資料
	 */
	CSTBDeviceInfo mDevice;
	
	/**
	 * Loads user-defined pictures for the preview. Its images are cleared in onPause, and its
	 * cache is also cleared in onDestroy.
	 */
	private IconImageRef mIconImageRef;
	
	/**
	 * 所有區設定的設定資料
	 */
	SettingDataPack mSetPack;
	
	ImageView imgDeviceIcon;
	/**
	 * Its byte limit is set in onCreate: 15 for Repeater433, 31 otherwise.
	 */
	EditTextByteLength editDeviceName;
	
	/**
	 * 電話號碼框
	 */
	LinearLayout llayoutPhone;
	/**
	 * This row is shown and read only when the debug flag mblnDebugMode_UnlockSPFunc is set.
	 */
	EditText editPhone;
	

  @Override
  protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_setup_set_device);
      
      LogCollect.d(TAG, "onCreate");
      
      mDialog = new DialogUtils(this);
      mIconImageRef = new IconImageRef();
      
  		Intent intent = getIntent();
  		mNodeData = (CSTBNetServiceMember.InfoData) intent.getSerializableExtra("NODE");
  		mintNodeKind = intent.getIntExtra("KIND", 0);
  		
  		mSetPack = (SettingDataPack) intent.getSerializableExtra("SETTINGPACK");
  		
  		//取得資料
  		mDevice = new CSTBDeviceInfo((short) 0);
  		
  		// The first flag that is true decides which record is imported. If no flag is set, mDevice
  		// keeps the values from its (short) 0 construction.
  		if(mSetPack.isDevSmartPlug){
  			
  	  		mDevice.importPKG(mSetPack.mDeviceSmartPlug);
  	  		
  		}else if(mSetPack.isDoorBell){
  			
  			mDevice.importPKG(mSetPack.mDeviceDoorBell);
  			
  		}else if(mSetPack.isRollerShutter){
  			
  			mDevice.importPKG(mSetPack.mDeviceRoller);
  			
  		}else if(mSetPack.isJuPad){
  			
  			mDevice.importPKG(mSetPack.mDeviceJuPad);
  			
  		}else if(mSetPack.isHGuard){
  			
  			mDevice.importPKG(mSetPack.mDeviceHGuard);
  			
  		}else if(mSetPack.isLCBox){
  			
  			mDevice.importPKG(mSetPack.mDeviceLCBox);
  			
  		}else if(mSetPack.isLCSBLD){
  			
  			mDevice.importPKG(mSetPack.mDeviceLCSBLD);
  			
  		}else if(mSetPack.isIOTCtrl){
  			
  			mDevice.importPKG(mSetPack.mDeviceIOTCtrl);
  			
  		}else if(mSetPack.isHGBoxWA){
  			
  			mDevice.importPKG(mSetPack.mDeviceHGBoxWA);
  			
  		}else if(mSetPack.isRepeater433){
  			
  			mDevice.importPKG(mSetPack.mDeviceRepeater433);
  			
  		}else if(mSetPack.isMotor){
  			
  			mDevice.importPKG(mSetPack.mDeviceMotor);
  			
  		}else if(mSetPack.isDevNormal){
  			
  			mDevice.importPKG(mSetPack.mDevice);
  			
  		}
  		
  		ImageView imgBack = (ImageView) findViewById(R.id.imgBack_setup_set_device);
  		ImageView imgNext = (ImageView) findViewById(R.id.imgNext_setup_set_device);
  		
  		imgDeviceIcon = (ImageView) findViewById(R.id.imgDeviceIcon_setup_set_device);
  		editDeviceName = (EditTextByteLength) findViewById(R.id.editDeviceName_setup_set_device);
  		
  		llayoutPhone = (LinearLayout) findViewById(R.id.llayoutPhone_setup_set_device);
  		editPhone = (EditText) findViewById(R.id.editPhone_setup_set_device);
  		
  		if(mSetPack.isRepeater433){
  			
  	  		// Both limits fit inside the 32-byte name array built on Next.
  	  		editDeviceName.setMaxByteLength(15);
  	  		
  		}else{
  			
  	  		editDeviceName.setMaxByteLength(31);
  	  		
  		}

  		//取得電話號碼
		CSTBLocalClient mLClient = new CSTBLocalClient(getApplicationContext());
		// The phone number is stored in the pack whether or not its row is shown. The local client
		// is closed right after that one read.
		mSetPack.mstrPhoneNumber = mLClient.getClientPhoneNumber();
		mLClient.close();
		
		if(	ApplicationIOTNoGroup.getInstance().mblnDebugMode_UnlockSPFunc == true ){
			
			llayoutPhone.setVisibility(View.VISIBLE);
			
			editPhone.setText(mSetPack.mstrPhoneNumber);
			
		}
		
  		//將資料帶入此頁
  		
  		String strName = mDevice.name;
  		
  		// An empty stored name leaves the field as the layout defines it.
  		if(!strName.equals("")){
  			
  			editDeviceName.setText(strName);
  			
  		}
  		
  		
  		int icon_no = mDevice.icon_no;
  		
  		// Indexes inside the built-in list use that image. Otherwise a user-defined picture is
  		// tried, and image 0 is the last fallback, e.g. icon_no -1 with no user picture shows
  		// imageList[0].
  		if(icon_no >= 0 && icon_no < IconImageRef.imageList.length){
  			
  	  		imgDeviceIcon.setImageResource(IconImageRef.imageList[mDevice.icon_no]);
  	  		
  		}else if( mIconImageRef.setUserDefinedPicture(this, imgDeviceIcon, mDevice) ){
  			
  			// user-defined picture already shown
  			
  		}else{
  			
  			imgDeviceIcon.setImageResource(IconImageRef.imageList[0]);
  			
  		}
  		
  		imgBack.setClickable(true);
  		imgBack.setOnClickListener(onClick);
  		
  		imgNext.setClickable(true);
  		imgNext.setOnClickListener(onClick);
  		
  		imgDeviceIcon.setClickable(true);
  		imgDeviceIcon.setOnClickListener(onClick);
  		
  }

  @Override
  protected void onResume() {
      super.onResume();
      
		// Reconnects each time the page resumes, and onStatus reports the result.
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
      
      // Paired with onResume, so opening the icon picker or the next page also drops the
      // connection.
      CSTBNetClient.getInstance().disconnect();

      mIconImageRef.clear();

  }

  @Override
  protected void onDestroy() {
      super.onDestroy();
      
      // Clears again here because onDestroy can follow onPause, and then also releases the cache.
      mIconImageRef.clear();
      
      mIconImageRef.clearCache();
      
  }

  @Override
  public void onBackPressed() {

      // Unlike the connect-mode page, back leaves with no confirmation dialog and no result set,
      // which means RESULT_CANCELED.
      super.onBackPressed();
      
  }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	
		// result codes of -77 and below close the whole setup flow
		if(resultCode <= -77){
			setResult(resultCode);
			finish();
			// Returns so that an unwinding result never reaches the request switch below.
			return;
		}
		
		switch(requestCode){
		
		// 41 is the request code used when the icon picker is started.
		case 41:
			
			if(resultCode == RESULT_OK && data != null){
				
				// A missing "POS" gives -1, which is stored as is and leads the preview to the
				// user-picture or image-0 fallback.
				int poistion = data.getExtras().getInt("POS", -1);
				mDevice.icon_no = poistion;
				
		  		if(mDevice.icon_no >= 0 && mDevice.icon_no < IconImageRef.imageList.length){
		  			
		  	  		imgDeviceIcon.setImageResource(IconImageRef.imageList[mDevice.icon_no]);
		  	  		
		  		}else if( mIconImageRef.setUserDefinedPicture(this, imgDeviceIcon, mDevice) ){
		  			
		  			// user-defined picture already shown
		  			
		  		}else{
		  			
		  			imgDeviceIcon.setImageResource(IconImageRef.imageList[0]);
		  			
		  		}
				
				// The position is narrowed to short and written only to the record of the flagged
				// type. With no flag set, only mDevice changes.
				if(mSetPack.isDevNormal){
					mSetPack.mDevice.icon = (short) poistion;
				}else if(mSetPack.isDevSmartPlug){
					mSetPack.mDeviceSmartPlug.icon = (short) poistion;
				}else if(mSetPack.isDoorBell){
					mSetPack.mDeviceDoorBell.icon = (short) poistion;
				}else if(mSetPack.isRollerShutter){
					mSetPack.mDeviceRoller.icon = (short) poistion;
				}else if(mSetPack.isJuPad){
					mSetPack.mDeviceJuPad.icon = (short) poistion;
				}else if(mSetPack.isHGuard){
					mSetPack.mDeviceHGuard.icon = (short) poistion;
				}else if(mSetPack.isLCBox){
					mSetPack.mDeviceLCBox.icon = (short) poistion;
				}else if(mSetPack.isLCSBLD){
					mSetPack.mDeviceLCSBLD.icon = (short) poistion;
				}else if(mSetPack.isIOTCtrl){
					mSetPack.mDeviceIOTCtrl.icon = (short) poistion;
				}else if(mSetPack.isHGBoxWA){
					mSetPack.mDeviceHGBoxWA.icon = (short) poistion;
				}else if(mSetPack.isRepeater433){
					mSetPack.mDeviceRepeater433.icon = (short) poistion;
				}else if(mSetPack.isMotor){
					mSetPack.mDeviceMotor.icon = (short) poistion;
				}
				
			}
			
			break;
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
			
			case R.id.imgBack_setup_set_device:
				
				onBackPressed();
				
				break;
				
			case R.id.imgNext_setup_set_device:
				
				// The name is trimmed first, so a name of only spaces counts as empty, brings up
				// the dialog and keeps the user on this page.
				String strName = editDeviceName.getText().toString().trim();
				
				if(strName.equals("")){
					
					mDialog.setOnClickListener_Negative(onAlertOK);
					mDialog.showAlertDialog(
							false, 
							getString(R.string.dialog_title_message), 
							getString(R.string.dialog_content_noDeviceName));
					
				}else{
					
					mDevice.name = strName;
					
					if(mSetPack.isDevNormal){
						// getBytes uses the platform default charset, and Arrays.copyOf pads with
						// zero bytes or cuts to exactly 32, e.g. "Lamp" becomes 4 bytes followed
						// by 28 zeros.
						mSetPack.mDevice.name = Arrays.copyOf(strName.getBytes(), 32);
					}else if(mSetPack.isDevSmartPlug){
						mSetPack.mDeviceSmartPlug.name = Arrays.copyOf(strName.getBytes(), 32);
					}else if(mSetPack.isDoorBell){
						mSetPack.mDeviceDoorBell.name = Arrays.copyOf(strName.getBytes(), 32);
					}else if(mSetPack.isRollerShutter){
						mSetPack.mDeviceRoller.name = Arrays.copyOf(strName.getBytes(), 32);
					}else if(mSetPack.isJuPad){
						mSetPack.mDeviceJuPad.name = Arrays.copyOf(strName.getBytes(), 32);
					}else if(mSetPack.isHGuard){
						mSetPack.mDeviceHGuard.name = Arrays.copyOf(strName.getBytes(), 32);
					}else if(mSetPack.isLCBox){
						mSetPack.mDeviceLCBox.name = Arrays.copyOf(strName.getBytes(), 32);
					}else if(mSetPack.isLCSBLD){
						mSetPack.mDeviceLCSBLD.name = Arrays.copyOf(strName.getBytes(), 32);
					}else if(mSetPack.isIOTCtrl){
						mSetPack.mDeviceIOTCtrl.name = Arrays.copyOf(strName.getBytes(), 32);
					}else if(mSetPack.isHGBoxWA){
						mSetPack.mDeviceHGBoxWA.name = Arrays.copyOf(strName.getBytes(), 32);
					}else if(mSetPack.isRepeater433){
						mSetPack.mDeviceRepeater433.name = Arrays.copyOf(strName.getBytes(), 32);
					}else if(mSetPack.isMotor){
						mSetPack.mDeviceMotor.name = Arrays.copyOf(strName.getBytes(), 32);
					}
					
					
					// Outside debug mode the number read from the local client in onCreate stays
					// in the pack.
					if(	ApplicationIOTNoGroup.getInstance().mblnDebugMode_UnlockSPFunc == true ){
						
						mSetPack.mstrPhoneNumber = editPhone.getText().toString().trim();
						
					}

					// The edited pack is passed on, so the end page sees the new name and icon.
					Intent intent_nextpage = new Intent(ActivitySetupSetDevice.this, ActivitySetupEnd.class);
					
					intent_nextpage.putExtra("NODE", mNodeData);
					intent_nextpage.putExtra("KIND", mintNodeKind);
					intent_nextpage.putExtra("SETTINGPACK", mSetPack);
					
					startActivityForResult(intent_nextpage, 0);
					
				}
				
				break;
				
			case R.id.imgDeviceIcon_setup_set_device:
				
				// The picker gets the device MAC and main type, and its result comes back through
				// onActivityResult with request 41.
				Intent intent_icon = new Intent(ActivitySetupSetDevice.this, ActivitySetupSelectIcon.class);
				
				intent_icon.putExtra("NODE", mNodeData);
				intent_icon.putExtra("KIND", mintNodeKind);
				intent_icon.putExtra("MAC", mDevice.mac);
				intent_icon.putExtra("DEVICE_TYPE", mDevice.main_type);
				
				startActivityForResult(intent_icon, 41);
				
				break;
				
			}
		}
	};
	
	
	DialogInterface.OnClickListener onAlertOK = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {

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
			// The error code is shown in parentheses. Dismissing through Negative returns -78 and
			// ends the flow.
			mDialog.showAlertDialog(
					true, 
					getString(R.string.dialog_title_message), 
					getString(R.string.dialog_content_disconnect) + "(" + errorType + ")");
		}

		@Override
		public void onConnectComplete(CSTBNetServiceMember.InfoData nodeData, int kindType) {
			
			// A mode other than 1 shows the error dialog, and dismissing it finishes with -78.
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
	

	DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			
			// -78 falls in the at-or-below -77 range, so earlier setup pages close in turn.
			setResult(-78);
			finish();
		}
	};
	 
}
