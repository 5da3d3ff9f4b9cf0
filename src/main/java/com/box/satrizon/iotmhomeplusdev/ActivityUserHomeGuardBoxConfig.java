/*
 * Shows one device's five relay switches and three sensor lights, lets the user switch relays, and
 * plays the device's linked cameras in a pager. onResume connects the shared CSTBNetClient for the
 * node kind and onPause disconnects it. onConnectComplete requests the device settings, refreshes
 * mDevice from the node's device list and builds RTSP URLs for the streams. onRecv filters
 * incoming packets by kind, identity and device type, applies new settings to mDevice and the
 * snapshot mDevice_org, and calls updateComponent to redraw. A result code of -77 or lower ends
 * this screen and is passed back to the caller.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.box.satrizon.Native.widget.FFGLRender;
import com.box.satrizon.iotmhomeplusdev.utility.ErrorCodeUtils;
import com.box.satrizon.iotmhomeplusdev.utility.ErrorMessageDelayHandler;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBLocalClient;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.widget.view.dvr.BaseActivitySplit;
import com.box.satrizon.widget.view.dvr.RenderPKG;
import com.box.satrizon.widget.view.dvr.RenderViewPager;
import com.box.satrizon.widget.view.dvr.SectionsPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;

public class ActivityUserHomeGuardBoxConfig extends BaseActivitySplit {
	public static final String TAG = "ActivityUserHomeGuardBoxConfig";
	public static final int CODE_USER_SETTING = 62;
	
	/**
	 * Device types accepted by onRecv; a packet whose identify.device_type is not in this array is
	 * dropped.
	 */
	public static final short[] TARGETDEVTYPES = {306};
	
	ImageView imgSplitBtn;
	
	ToggleButton tbtnRelay1, tbtnRelay2, tbtnRelay3, tbtnRelay4, tbtnRelay5;
	TextView txtName;
	TextView txtRelay1, txtRelay2, txtRelay3, txtRelay4, txtRelay5;
	TextView txtSensor1, txtSensor2, txtSensor3;
	ImageView imgSensor1, imgSensor2, imgSensor3;

	private RenderViewPager mViewPager;
	private SectionsPagerAdapter mAdapter;
	/**
	 * Page that was current before the latest selection; onPageSelected uses it to reset that
	 * page's single-screen view.
	 */
	private int mintLastPosition = 0;
	private int oldOrientation = -1;

	private DialogUtils mDialog;
	
	private ErrorMessageDelayHandler mErrorUse;
	
	private CSTBLocalClient mClientLocal;

	private Receive_Foreground mRecNotify;
	/**
	 * Becomes true at the first onStart; any later onStart finishes with result -77 unless
	 * onActivityResult has set it back to false first.
	 */
	private boolean mblnNeedReturnToMainPage;

	CSTBDeviceInfo mDevice;
	/**
	 * Snapshot of the device as last applied; onRecv matches incoming identities against it and
	 * compares new settings with it to skip unchanged updates.
	 */
	CSTBDeviceInfo mDevice_org;
	CSTBNetServiceMember.InfoData mNodeData;
	private int mintNodeKind;
	private int mintIsNotifyIn;
	/**
	 * Camera mac from the CAMERA_ID extra; onConnectComplete opens that camera's page once and
	 * then zeroes this field.
	 */
	private long mlngNotifyCameraMac;
	/**
	 * Set when the settings screen returns a device, so the next onConnectComplete keeps that
	 * device instead of importing the copy held in the node's device list.
	 */
	private boolean mblnIsSkipUpdateDev;
	
	/**
	 * Up to eight RTSP URLs built in onConnectComplete, packed from index 0 in the order of the
	 * device's camera ids; unused slots hold an empty string.
	 */
	private String[] mstrURL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_homeguardbox_config);
		
		// A FORCEMODE value of 2 makes onResume use the connect overload with the extra argument
		// 1.
		mintIsNotifyIn = getIntent().getIntExtra("FORCEMODE", 0);
		mlngNotifyCameraMac = getIntent().getLongExtra("CAMERA_ID", 0);
		mNodeData = (CSTBNetServiceMember.InfoData) getIntent().getSerializableExtra("NODE");
		mintNodeKind = getIntent().getIntExtra("KIND", 0);
		mDevice = (CSTBDeviceInfo) getIntent().getSerializableExtra("DEVICE");
		// Kept as a separate copy so that later edits to mDevice leave the snapshot as it was.
		if (mDevice != null) mDevice_org = mDevice.copy();
		
		mDialog = new DialogUtils(this);
		
		mRecNotify = new Receive_Foreground(this, mDevice);
		
		mClientLocal = new CSTBLocalClient(getApplicationContext());

		mRenderPkg = new RenderPKG(onRenderStatus);
		mblnNeedReturnToMainPage = false;
		mblnIsSkipUpdateDev = false;
		mstrURL = new String[8];
		
		setHandler(mHandler);
		
		mAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
		
		mViewPager = (RenderViewPager) findViewById(R.id.handset_pager);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(onPageChanged);
		
		txtName = (TextView) findViewById(R.id.txtDeviceName_user_homeguardbox_config);
		imgSplitBtn = (ImageView) findViewById(R.id.imgSplitBtn_user_homeguardbox_config);
		
		tbtnRelay1 = (ToggleButton) findViewById(R.id.togglebtnRelay1_user_homeguardbox_config);
		txtRelay1 = (TextView) findViewById(R.id.txtRelay1_user_homeguardbox_config);
		tbtnRelay2 = (ToggleButton) findViewById(R.id.togglebtnRelay2_user_homeguardbox_config);
		txtRelay2 = (TextView) findViewById(R.id.txtRelay2_user_homeguardbox_config);
		tbtnRelay3 = (ToggleButton) findViewById(R.id.togglebtnRelay3_user_homeguardbox_config);
		txtRelay3 = (TextView) findViewById(R.id.txtRelay3_user_homeguardbox_config);
		tbtnRelay4 = (ToggleButton) findViewById(R.id.togglebtnRelay4_user_homeguardbox_config);
		txtRelay4 = (TextView) findViewById(R.id.txtRelay4_user_homeguardbox_config);
		tbtnRelay5 = (ToggleButton) findViewById(R.id.togglebtnRelay5_user_homeguardbox_config);
		txtRelay5 = (TextView) findViewById(R.id.txtRelay5_user_homeguardbox_config);
		
		imgSensor1 = (ImageView) findViewById(R.id.imgSensor1_user_homeguardbox_config);
		txtSensor1 = (TextView) findViewById(R.id.txtSensor1_user_homeguardbox_config);
		imgSensor2 = (ImageView) findViewById(R.id.imgSensor2_user_homeguardbox_config);
		txtSensor2 = (TextView) findViewById(R.id.txtSensor2_user_homeguardbox_config);
		imgSensor3 = (ImageView) findViewById(R.id.imgSensor3_user_homeguardbox_config);
		txtSensor3 = (TextView) findViewById(R.id.txtSensor3_user_homeguardbox_config);
		
		ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_homeguardbox_config);
		ImageView imgHome = (ImageView) findViewById(R.id.imgHome_user_homeguardbox_config);
		ImageView imgSetup = (ImageView) findViewById(R.id.imgSetup_user_homeguardbox_config);
		
		// Picks the user type field matching the connection kind: 1 local, 2 server, 3 external.
		// Any other kind, including 0, leaves 0, so the setup button is hidden unless the type is
		// exactly 1.
		byte blnUserType = 0;
		switch (mintNodeKind) {
		case 1:
			blnUserType = mNodeData.localUserType;
			break;
		case 2:
			blnUserType = mNodeData.serverUserType;
			break;
		case 3:
			blnUserType = mNodeData.externalUserType;
			break;
		}
		if (blnUserType != 1) imgSetup.setVisibility(View.INVISIBLE);
		
		imgBack.setClickable(true);
		imgBack.setOnClickListener(onClick);
		imgHome.setClickable(true);
		imgHome.setOnClickListener(onClick);
		imgSetup.setClickable(true);
		imgSetup.setOnClickListener(onClick);
		
		tbtnRelay1.setClickable(true);
		tbtnRelay1.setOnClickListener(onClick);
		tbtnRelay2.setClickable(true);
		tbtnRelay2.setOnClickListener(onClick);
		tbtnRelay3.setClickable(true);
		tbtnRelay3.setOnClickListener(onClick);
		tbtnRelay4.setClickable(true);
		tbtnRelay4.setOnClickListener(onClick);
		tbtnRelay5.setClickable(true);
		tbtnRelay5.setOnClickListener(onClick);
		
		imgSplitBtn.setClickable(true);
		imgSplitBtn.setOnClickListener(onClick);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		mRecNotify.startReceive();
		
		// Kind 0 means no node connection; relay clicks and commands are skipped in that case too.
		// The connection is limited to this one device's mac.
		if (mintNodeKind != 0) {
			long [] lngaDev = new long[1];
			lngaDev[0] = mDevice.mac;
			
			if (mintIsNotifyIn == 2) {
				CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv, onStatus, 1);
			} else {
				CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
			}
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		if (mblnNeedReturnToMainPage) {
			setResult(-77);
			finish();
		}
		mblnNeedReturnToMainPage = true;
		
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (mDevice != null) {
			// The notification id is the device mac cast to int, which keeps only its low 32 bits;
			// without a device, id 1 is cancelled.
			notificationManager.cancel((int)mDevice.mac);		//取消 Notification
		} else {
			notificationManager.cancel(1);		//取消 Notification
		}
	}
	
	@Override
    protected void onPause() {
        super.onPause();
        
        // Streams and the connection are torn down on every pause and rebuilt by onResume and
        // onConnectComplete.
        mRenderPkg.stopAllStream();		//關閉所有影像串流
        mDialog.endLoadingLogo();
        
        if (mintNodeKind != 0) {
    		CSTBNetClient.getInstance().disconnect();
    	}
        
        mRecNotify.stopReceive();
        
        // Stopping and nulling the delay handler means a failure after the next onResume starts a
        // fresh retry cycle instead of showing the final alert.
        if (mErrorUse != null) {
    		mErrorUse.stop();
			mErrorUse = null;
    	}
		
       	mDialog.clear();
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (mClientLocal != null) mClientLocal.close();
		
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Without a connection kind the activity closes normally; otherwise the possibly changed
		// device is returned to the caller with RESULT_OK.
		if (mintNodeKind == 0) {
			super.onBackPressed();
			return;
		}
		
		if (mDevice == null) {
			super.onBackPressed();
		} else {
			Intent it = new Intent();
			it.putExtra("DEVICE", mDevice);
			setResult(Activity.RESULT_OK, it);
			finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Results of -77 or lower are passed up unchanged and finish this screen too, so a home
		// request from a child closes the whole chain.
		if (resultCode <= -77) {
			setResult(resultCode);
			finish();
		} else {
			// Clearing the flag keeps the following onStart from finishing this screen after a
			// child returns.
			mblnNeedReturnToMainPage = false;
			
			switch (requestCode) {
			case CODE_USER_SETTING:
				if (data != null) {
					if (resultCode == Activity.RESULT_OK) {
						mDevice = (CSTBDeviceInfo) data.getExtras().getSerializable("DEVICE");
						mDevice_org = mDevice.copy();
						mblnIsSkipUpdateDev = true;
					}
				}
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		if (oldOrientation != newConfig.orientation) {
			int ori = newConfig.orientation;					//【螢幕方向】   
			oldOrientation = newConfig.orientation;
		}
	}
	
	/**
	 * Redraws names, relay toggles, sensor lights and the split icon from mDevice; callers must
	 * hold a device with devHGBox filled in.
	 */
	private void updateComponent() {
		txtName.setText(mDevice.name);
		txtRelay1.setText(mDevice.devHGBox.hgbox_relay1_name);
		txtRelay2.setText(mDevice.devHGBox.hgbox_relay2_name);
		txtRelay3.setText(mDevice.devHGBox.hgbox_relay3_name);
		txtRelay4.setText(mDevice.devHGBox.hgbox_relay4_name);
		txtRelay5.setText(mDevice.devHGBox.hgbox_relay5_name);
		
		txtSensor1.setText(mDevice.devHGBox.hgbox_sensor1_name);
		txtSensor2.setText(mDevice.devHGBox.hgbox_sensor2_name);
		txtSensor3.setText(mDevice.devHGBox.hgbox_sensor3_name);
		
		// Bits 0x01 to 0x10 of hgbox_sw_status hold relays 1 to 5; for example 0x05 checks relays
		// 1 and 3 and unchecks the rest.
		boolean blnR01 = ((mDevice.devHGBox.hgbox_sw_status & 0x01) > 0) ? true : false;
		boolean blnR02 = ((mDevice.devHGBox.hgbox_sw_status & 0x02) > 0) ? true : false;
		boolean blnR03 = ((mDevice.devHGBox.hgbox_sw_status & 0x04) > 0) ? true : false;
		boolean blnR04 = ((mDevice.devHGBox.hgbox_sw_status & 0x08) > 0) ? true : false;
		boolean blnR05 = ((mDevice.devHGBox.hgbox_sw_status & 0x10) > 0) ? true : false;
		// setChecked is called only on a change, leaving toggles already in the right state
		// untouched.
		if (blnR01 != tbtnRelay1.isChecked()) tbtnRelay1.setChecked(blnR01);
		if (blnR02 != tbtnRelay2.isChecked()) tbtnRelay2.setChecked(blnR02);
		if (blnR03 != tbtnRelay3.isChecked()) tbtnRelay3.setChecked(blnR03);
		if (blnR04 != tbtnRelay4.isChecked()) tbtnRelay4.setChecked(blnR04);
		if (blnR05 != tbtnRelay5.isChecked()) tbtnRelay5.setChecked(blnR05);
		
		// With bit 0x80 of hgbox_enable_notify clear, all three sensors show the same light;
		// otherwise bits 0x01, 0x02 and 0x04 of hgbox_status turn sensors 1 to 3 red when set and
		// green when clear, so status 0x02 gives green, red, green.
		if ((mDevice.devHGBox.hgbox_enable_notify & 0x80) == 0) {
			imgSensor1.setImageResource(R.drawable.img_item_overheaddoor_blacklight);
			imgSensor2.setImageResource(R.drawable.img_item_overheaddoor_blacklight);
			imgSensor3.setImageResource(R.drawable.img_item_overheaddoor_blacklight);
		} else {
			if ((mDevice.devHGBox.hgbox_status & 0x01) > 0) {
				imgSensor1.setImageResource(R.drawable.img_item_overheaddoor_redlight);
			} else {
				imgSensor1.setImageResource(R.drawable.img_item_overheaddoor_greenlight);
			}
			if ((mDevice.devHGBox.hgbox_status & 0x02) > 0) {
				imgSensor2.setImageResource(R.drawable.img_item_overheaddoor_redlight);
			} else {
				imgSensor2.setImageResource(R.drawable.img_item_overheaddoor_greenlight);
			}
			if ((mDevice.devHGBox.hgbox_status & 0x04) > 0) {
				imgSensor3.setImageResource(R.drawable.img_item_overheaddoor_redlight);
			} else {
				imgSensor3.setImageResource(R.drawable.img_item_overheaddoor_greenlight);
			}
		}
		
		// Mode 2 shows the four-screen icon and any other mode the single-screen one, matching the
		// icons that mHandler sets.
		if (mAdapter.getMode() == 2) {
			imgSplitBtn.setImageResource(R.drawable.img_hgbox_split_screen_4);
		} else {
			imgSplitBtn.setImageResource(R.drawable.img_hgbox_split_screen_1);
		}
	}
	
	/**
	 * Receives every packet from the client; only those for the current kind with a second byte of
	 * 0 are parsed, and the third byte picks the handler.
	 */
	CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {
		@Override
		public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType, int server_no) {
			if (kindType != mintNodeKind) return;
			
			if (kindType == 1 && nodeData == null) return;
			if (kindType == 3 && nodeData == null) return;
			
			switch (baRecv[1]) {
			case 0:
				switch (baRecv[2]) {
				// Full settings reply: the device must match the snapshot's box mac, kit mac and
				// device id and have a listed type before anything is applied.
				case 28:
				case 66:
					CSTBCore idata = new CSTBCore(baRecv);
					CSTBCore.HGBoxDeviceSetting idev = new CSTBCore.HGBoxDeviceSetting();
					idev.Byte256ToPkg(idata.data);
					
					if (idev.identify.box_mac != mDevice_org.box_mac) return;
					if (idev.identify.kit_mac != mDevice_org.mac) return;
					if (idev.identify.device_id != mDevice_org.device_id) return;

					boolean isFitType = false;
					for (int i=0; i<TARGETDEVTYPES.length; i++) {
						if (idev.identify.device_type == TARGETDEVTYPES[i]) {
							isFitType = true;
							break;
						}
					}
					if (!isFitType) return;
					
					CSTBDeviceInfo iPkg = new CSTBDeviceInfo((short) 0);
					iPkg.importPKG(idev);
					
					if (mDevice_org == null) return;
					// When compare returns true the settings are taken as unchanged and the screen
					// is left alone; otherwise the device and snapshot are updated and redrawn.
					if (iPkg.compare(mDevice_org, idev.identify.device_type)) return;
					
					mDevice.importPKG(idev);
					mDevice_org = mDevice.copy();
					updateComponent();
					break;
				// Extended settings are imported into both the device and the snapshot after the
				// same identity and type checks, with no change comparison.
				case -77:
				case -70:
					idata = new CSTBCore(baRecv);
					CSTBCore.HGBoxDeviceExtSetting iSet = new CSTBCore.HGBoxDeviceExtSetting();
					iSet.Byte256ToPkg(idata.data);
					
					if (iSet.identify.device_id != mDevice_org.device_id) return;
					if (iSet.identify.kit_mac != mDevice_org.mac) return;
					if (iSet.identify.box_mac != mDevice_org.box_mac) return;
					
					isFitType = false;
					for (int i=0; i<TARGETDEVTYPES.length; i++) {
						if (iSet.identify.device_type == TARGETDEVTYPES[i]) {
							isFitType = true;
							break;
						}
					}
					if (!isFitType) return;
					
					mDevice.importPKG(iSet);
					mDevice_org.importPKG(iSet);
					updateComponent();
					break;
				// An offline report for this box and device shows an alert whose button finishes
				// the screen with -77.
				case 118:
					idata = new CSTBCore(baRecv);
					CSTBCore.DeviceOnlineStatus idev2 = new CSTBCore.DeviceOnlineStatus();
					idev2.Byte256ToPkg(idata.data);
					
					if (idev2.is_online == 0) {
						if (mDevice.box_mac == idev2.identify.box_mac && mDevice.mac == idev2.identify.kit_mac) {
							mDialog.endLoadingLogo();
					       	mDialog.setOnClickListener_Negative(onDialogClick);
					       	mDialog.setOnClickListener_Positive(null);
					    	mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));
						}
					}
					break;
				case 126:
					// Only evaluated for server connections
					if (mintNodeKind != 2) break;
					
					// A result of 1 carrying this node's mac shows the same closing alert as the
					// offline report.
					idata = new CSTBCore(baRecv);
					CSTBCore.ResultBack iResult = new CSTBCore.ResultBack();
					iResult.Byte256ToPkg(idata.data);
					
					if (iResult.result == 1 && iResult.mac == mNodeData.mac) {
						mDialog.endLoadingLogo();
				       	mDialog.setOnClickListener_Negative(onDialogClick);
				       	mDialog.setOnClickListener_Positive(null);
				    	mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));
					}
					break;
				}
				break;
			}
		};
		
		@Override
		public void onLargeDataRecv(String strIP, int intPort, byte[] baRecv) {}
	};
	
	CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener() {
		@Override
		public void onConnectFail(int errorType, CSTBNetServiceMember.InfoData nodeData, int kindType) {
			if (nodeData == null || nodeData.mac != mNodeData.mac) return;
			if (mintNodeKind != kindType) return;

    	   	mRenderPkg.stopAllStream();

			// A delay handler already set means this is a repeated failure, so 10000 is added to
			// force the final alert; a code passed in at or above 10000 takes the same branch.
			if (mErrorUse != null) errorType += 10000;
			
    	   	// Example: a first failure with code 3 and no handler starts a handler and the loading
    	   	// logo; a second failure while that handler is still set becomes 10003 and shows the
    	   	// message for code 3.
    	   	if (errorType >= 10000) {
    	   		mDialog.endLoadingLogo();
    	   		errorType -= 10000;
    	   		
    	   		mDialog.setOnClickListener_Negative(onDialogClick);
    	   		mDialog.setOnClickListener_Positive(null);
    	   		mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), errorType));
    	   	} else if (mErrorUse == null || !mErrorUse.isAlive()) {
    	   		if (!mDialog.isLoadingLogoAlive()) mDialog.showLoadingLogo();
	    		
    	   		long [] lngaDev = new long[1];
    			lngaDev[0] = mDevice.mac;
    	   		
	    		mErrorUse = new ErrorMessageDelayHandler(ActivityUserHomeGuardBoxConfig.this, errorType, mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
	    		mErrorUse.start();
	    	}
		}
		@Override
		public void onConnectComplete(CSTBNetServiceMember.InfoData nodeData, int kindType) {
			if (nodeData == null) return;
			
			// Clearing the handler reference makes the next failure start a new delay cycle rather
			// than end in the final alert.
			mErrorUse = null;
			mDialog.endLoadingLogo();
			
			sendGetDeviceCommand();
			
			mNodeData = nodeData;
			mintNodeKind = kindType;
			
			// The device list is chosen by kind; any other kind leaves it null, which skips both
			// the device import and the camera setup.
			ArrayList<CSTBDeviceInfo> listD = null;
			if (kindType == 1) {
				listD = mNodeData.lstLocalDevice;
			} else if (kindType == 3) {
				listD = mNodeData.lstExternalDevice;
			} else if (kindType == 2) {
				listD = mNodeData.lstServerDevice;
			}
			
			if (!mblnIsSkipUpdateDev) {
				if (listD != null) {
					for (CSTBDeviceInfo dev : listD) {
						if (dev.box_mac == mDevice.box_mac && dev.mac == mDevice.mac && dev.device_id == mDevice.device_id) {
							mDevice.importData(dev);
							mDevice_org = mDevice.copy();
							updateComponent();
							break;
						}
						
					}
				}
			} else {
				mblnIsSkipUpdateDev = false;
			}
			
			int mDvrCamIndex = -1;
			// All slots are reset to empty on each connection so that URLs from a previous
			// connection are not started again.
			Arrays.fill(mstrURL, "");

			if(listD != null && mDevice != null){
				long lngCameraTarget = 0;
				int i, k;
				String strURL;
				// i walks the eight camera id slots and k counts URLs built, so matched cameras
				// are packed without gaps; a zero id or an id with no match adds nothing.
				for (i=0, k=0; i<8; i++) {
					lngCameraTarget = mDevice.devHGBox.hgbox_camera_id[i];
					if (lngCameraTarget == 0) continue;
					
					// Only the first matching camera is used for this slot
    				for(CSTBDeviceInfo dev : listD){
       					// A camera counts only if its main type is 19, its mac equals the id and
       					// its userType is above 0.
       					if (dev.main_type != 19) 		continue;
    					if (dev.mac != lngCameraTarget) 					continue;
    					if (dev.userType <= 0) 	continue;
    					
    					// The camera that raised the notification is remembered by its
    					// packed page index. The mac is then cleared so only the first
    					// connection jumps to it.
    					if(mlngNotifyCameraMac == lngCameraTarget){
    						mDvrCamIndex = k;
    						mlngNotifyCameraMac = 0;
    					}
  		            	strURL = dev.devOnvifCam.onvifcam_address;
  		            	if (dev.devOnvifCam.onvifcam_video_port == 0) {
  		            		strURL += ":554";
  		            	} else {
  		            		strURL += ":" + Short.toString(dev.devOnvifCam.onvifcam_video_port);
  		            	}
  		            	
  		            	if (!dev.devOnvifCam.onvifcam_ext_video_url_lo.equals("")) {
  		            		strURL += "/" + dev.devOnvifCam.onvifcam_ext_video_url_lo;
  		            	} else {
  		            		strURL += "/" + dev.devOnvifCam.onvifcam_video_url_tail;
  		            	}
  		            	
  		            	if (!dev.devOnvifCam.onvifcam_login_name.equals("") && !dev.devOnvifCam.onvifcam_login_password.equals("")) {
	    	            	strURL = "rtsp://" + dev.devOnvifCam.onvifcam_login_name + ":" 
	    	            			 + dev.devOnvifCam.onvifcam_login_password + "@" + strURL;
	    	            } else {
	    	            	strURL = "rtsp://" + strURL;
	    	            }
  		            	mstrURL[k++] = strURL;
  		            	break;
    				}
				}
				
				// Pages and streams are set only when at least one camera matched; page k plays
				// the k-th non-empty URL.
				if (k > 0) {
					mAdapter.setPageNum(k);
					
					for (i=0, k=0, strURL=""; i<mstrURL.length; i++) {
						strURL = mstrURL[i];
						if (strURL == null) continue;
						if(strURL.equals("")) continue;
						
						mRenderPkg.setStartStream(k++, strURL);
					}
					
					// Switches to single-screen mode on the notifying camera's page.
					if(mDvrCamIndex >= 0){
						Message msg = Message.obtain();
						msg.what = 1;
						msg.arg1 = 1;
						msg.arg2 = mDvrCamIndex;
						mHandler.sendMessage(msg);
					}
				}
			}
			
			// Connect types 2 and 3 continue normally; a server connection not yet authorised then
			// sends the node mac to the box. Any other type shows the error-mode alert.
			int intConnectType = CSTBNetClient.getInstance().getConnectType();
			if (intConnectType == 2 || intConnectType == 3) {
				if (mintNodeKind != 2) return;
				if (mNodeData.isServerAuth) return;
				
				sendServerConnectToBox(mNodeData);
				
			} else {
				//error mode
				mDialog.setOnClickListener_Negative(onDialogClick);
		       	mDialog.setOnClickListener_Positive(null);
		    	mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_errormode));
			}
		}
		@Override
		public void onLargeDataFail(String strIP, int intPort) {}
	};
	
	/**
	 * Message what 1 sets the pager mode from arg1 and the current page from arg2, with a negative
	 * page replaced by 0.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 1:
				mAdapter.setMode(msg.arg1);
				int pos = (msg.arg2 >= 0) ? msg.arg2 : 0;
				mViewPager.setCurrentItem(pos);
				
				if (msg.arg1 == 1) {
					imgSplitBtn.setImageResource(R.drawable.img_hgbox_split_screen_1);
				} else {
					imgSplitBtn.setImageResource(R.drawable.img_hgbox_split_screen_4);
				}
				break;
			}
		}
	};
	
	ViewPager.OnPageChangeListener onPageChanged = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int position) {}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
		
		@Override
		public void onPageSelected(int position) {
			// In mode 1 the page being left is reset through set1x1ScreenInit before the new
			// position is recorded.
			if(mAdapter.getMode() == 1){
				mAdapter.set1x1ScreenInit(mintLastPosition);
			}
			mintLastPosition = position;
			position = mintLastPosition;
			
			mViewPager.setCurrentItem(position);
		}
    };
    
    View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The split button flips between modes 2 and 1 and always returns to page 0.
			case R.id.imgSplitBtn_user_homeguardbox_config:		//多畫面按鈕
				if(mAdapter.getMode() == 2){
					Message msg = Message.obtain();
					msg.what = 1;
					msg.arg1 = 1;
					msg.arg2 = 0;
					mHandler.sendMessage(msg);
				} else {
					Message msg = Message.obtain();
					msg.what = 1;
					msg.arg1 = 2;
					msg.arg2 = 0;
					mHandler.sendMessage(msg);
				}
				break;
			case R.id.togglebtnRelay1_user_homeguardbox_config:
				// Without a connection kind the click is ignored, though the toggle itself has
				// already changed state.
				if (mintNodeKind == 0) break;
				
				short value;
				// Checking keeps only the low eight bits and sets this relay's bit; unchecking
				// clears this bit and bits 8 to 15. For example 0x0103 checked for relay 1 becomes
				// 0x03, and 0x03 unchecked becomes 0x02.
				if (tbtnRelay1.isChecked()) {
					mDevice.devHGBox.hgbox_sw_status &= 0xFF;
					mDevice.devHGBox.hgbox_sw_status |= 0x01;
					value = 1;
				} else {
					mDevice.devHGBox.hgbox_sw_status &= ~0xFF01;
					value = 0;
				}
				// The snapshot is given the same switch status as mDevice so the two stay in step.
				mDevice_org.devHGBox.hgbox_sw_status = mDevice.devHGBox.hgbox_sw_status;
				
				// The action type is the relay's bit, 1 here and 2, 4, 8 and 16 for relays 2 to 5,
				// and the value is 1 for on and 0 for off.
				sendSetRelayCommand_UA(mDevice, (short) 1, value);
				break;
			case R.id.togglebtnRelay2_user_homeguardbox_config:
				if (mintNodeKind == 0) break;
				
				if (tbtnRelay2.isChecked()) {
					mDevice.devHGBox.hgbox_sw_status &= 0xFF;
					mDevice.devHGBox.hgbox_sw_status |= 0x02;
					value = 1;
				} else {
					mDevice.devHGBox.hgbox_sw_status &= ~0xFF02;
					value = 0;
				}
				mDevice_org.devHGBox.hgbox_sw_status = mDevice.devHGBox.hgbox_sw_status;
				sendSetRelayCommand_UA(mDevice, (short) 2, value);
				break;
			case R.id.togglebtnRelay3_user_homeguardbox_config:
				if (mintNodeKind == 0) break;
				
				if (tbtnRelay3.isChecked()) {
					mDevice.devHGBox.hgbox_sw_status &= 0xFF;
					mDevice.devHGBox.hgbox_sw_status |= 0x04;
					value = 1;
				} else {
					mDevice.devHGBox.hgbox_sw_status &= ~0xFF04;
					value = 0;
				}
				mDevice_org.devHGBox.hgbox_sw_status = mDevice.devHGBox.hgbox_sw_status;
				sendSetRelayCommand_UA(mDevice, (short) 4, value);
				break;
			case R.id.togglebtnRelay4_user_homeguardbox_config:
				if (mintNodeKind == 0) break;
				
				if (tbtnRelay4.isChecked()) {
					mDevice.devHGBox.hgbox_sw_status &= 0xFF;
					mDevice.devHGBox.hgbox_sw_status |= 0x08;
					value = 1;
				} else {
					mDevice.devHGBox.hgbox_sw_status &= ~0xFF08;
					value = 0;
				}
				mDevice_org.devHGBox.hgbox_sw_status = mDevice.devHGBox.hgbox_sw_status;
				sendSetRelayCommand_UA(mDevice, (short) 8, value);
				break;
			case R.id.togglebtnRelay5_user_homeguardbox_config:
				if (mintNodeKind == 0) break;
				
				if (tbtnRelay5.isChecked()) {
					mDevice.devHGBox.hgbox_sw_status &= 0xFF;
					mDevice.devHGBox.hgbox_sw_status |= 0x10;
					value = 1;
				} else {
					mDevice.devHGBox.hgbox_sw_status &= ~0xFF10;
					value = 0;
				}
				mDevice_org.devHGBox.hgbox_sw_status = mDevice.devHGBox.hgbox_sw_status;
				sendSetRelayCommand_UA(mDevice, (short) 16, value);
				break;
			case R.id.imgBack_user_homeguardbox_config:
				onBackPressed();
				break;
			case R.id.imgHome_user_homeguardbox_config:
				// Home finishes with -77, the same code that onActivityResult passes further up
				// the chain.
				setResult(-77);
				finish();
				break;
			case R.id.imgSetup_user_homeguardbox_config:
				// The settings screen gets the device, node and kind; a RESULT_OK reply with a
				// device replaces mDevice in onActivityResult.
				Intent it = new Intent(ActivityUserHomeGuardBoxConfig.this, ActivityUserHomeGuardBoxSetting.class);
				it.putExtra("DEVICE", mDevice);
				it.putExtra("NODE", mNodeData);
				it.putExtra("KIND", mintNodeKind);
				startActivityForResult(it, CODE_USER_SETTING);
				break;
			}
		}
	};
	
	/**
	 * Passed to RenderPKG in onCreate; all three callbacks do nothing.
	 */
	FFGLRender.OnRenderStatusListener onRenderStatus = new FFGLRender.OnRenderStatusListener() {
		@Override
		public void onStart() {
		}
		@Override
		public void onExceptionFinish(int ErrorCode) {
		}
		@Override
		public void onCaptureFinish(Bitmap bmpCapture) {
		}
	};
	
	/**
	 * Set as the negative button of the alerts here; pressing it finishes the screen with -77.
	 */
	DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
           	setResult(-77);
			finish();
		}
	};
	
	/**
	 * Sends command 122 over the server path with the node's serverSrcNo; the node mac fills eight
	 * bytes low byte first, so mac 0x0102 gives data 02 01 00 00 00 00 00 00.
	 */
	private void sendServerConnectToBox(CSTBNetServiceMember.InfoData node) {
		if (node == null) return;
		
		CSTBCore icmd = new CSTBCore();
		icmd.command_type = 122;
		icmd.data_size = 8;
		
		long thisMac = node.mac;
		
		icmd.data[0] = (byte) (thisMac & 0xFF);            
		icmd.data[1] = (byte) (thisMac >> 8 & 0xFF);       
		icmd.data[2] = (byte) (thisMac >> 16 & 0xFF);      
		icmd.data[3] = (byte) (thisMac >> 24 & 0xFF);      
		icmd.data[4] = (byte) (thisMac >> 32 & 0xFF);      
		icmd.data[5] = (byte) (thisMac >> 40 & 0xFF);      
		icmd.data[6] = (byte) (thisMac >> 48 & 0xFF);      
		icmd.data[7] = (byte) (thisMac >> 56 & 0xFF);
       
		CSTBNetClient.getInstance().sendData(icmd.toByteArray(), node, 2, node.serverSrcNo);
	}
	
	/**
	 * Sends two requests, command 27 then -78, each naming only the connected node's mac as box
	 * mac with the other identity fields zero.
	 */
	private void sendGetDeviceCommand() {
		if (mintNodeKind == 0) return;
		
		CSTBCore icmd = new CSTBCore();
		icmd.command_type = 27;
		CSTBCore.KitDeviceIdentify idev = new CSTBCore.KitDeviceIdentify();
		idev.box_mac = mNodeData.mac;
  		idev.kit_mac = 0;
  		idev.device_type = 0;
  		idev.device_id = 0;
  		icmd.data = idev.PkgToByte256();
		icmd.data_size = 19;
		
		CSTBNetClient mClient = CSTBNetClient.getInstance();
		mClient.sendData(icmd.toByteArray(), mNodeData, mintNodeKind);
		
		CSTBCore icmd2 = new CSTBCore();
		icmd2.command_type = -78;
		CSTBCore.KitDeviceIdentify idev2 = new CSTBCore.KitDeviceIdentify();
		idev2.box_mac = mNodeData.mac;
  		idev2.kit_mac = 0;
  		idev2.device_type = 0;
  		idev2.device_id = 0;
  		icmd2.data = idev2.PkgToByte256();
		icmd2.data_size = 19;
		
		mClient = CSTBNetClient.getInstance();
		mClient.sendData(icmd2.toByteArray(), mNodeData, mintNodeKind);
	}
	
	private void sendSetRelayCommand(CSTBDeviceInfo iPkg) {
		CSTBCore icmd = new CSTBCore();
		icmd.command_type = 29;
		CSTBCore.HGBoxDeviceSetting idev = new CSTBCore.HGBoxDeviceSetting();
		mDevice.exportPKG(idev);
		idev.enable_flag = (byte) 0x40;
		icmd.data = idev.PkgToByte256();
		icmd.data_size = -2;
		
		CSTBNetClient mClient = CSTBNetClient.getInstance();
		mClient.sendData(icmd.toByteArray(), mNodeData, mintNodeKind);
	}
	
	/**
	 * Builds an action tagged with the user for the given device; skipped without a connection
	 * kind or a device.
	 */
	private void sendSetRelayCommand_UA(CSTBDeviceInfo iPkg, short action_type, short isChecked) {
		if (mintNodeKind == 0) return;
		if (iPkg == null) return;
		
		CSTBCore icmd = new CSTBCore();
		icmd.interface_type = 4;
		icmd.command_type = 21;
		CSTBCore.DeviceActionWithUser idev = new CSTBCore.DeviceActionWithUser();
		iPkg.exportPKG(idev.device);
		idev.action_type = action_type;
  		idev.action_value = isChecked;
  		// The phone number bytes, in the platform default charset, are cut or zero-padded to
  		// exactly 20 bytes by Arrays.copyOf.
  		idev.user_name = Arrays.copyOf(mClientLocal.getClientPhoneNumber().getBytes(), 20);
  		icmd.data = idev.PkgToByte256();
		icmd.data_size = 43;
		
		CSTBNetClient mClient = CSTBNetClient.getInstance();
		mClient.sendData(icmd.toByteArray(), mNodeData, mintNodeKind);
	}
}
