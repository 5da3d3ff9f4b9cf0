/*
 * Lets the user view and edit one wireless sensor accessory of a device, or fill in a new one, and
 * pushes the result to the device over CSTBNetClient. onCreate reads the device, the sensor index,
 * an optional sensor to add and up to four cameras from the intent, then fills the form through
 * updateComponent. Saving, either from the sure button or from a confirmed back press, writes the
 * form into mSensor and starts mRunnable_send. That thread resends the setting until onRecv sees a
 * reply and finishes the activity with the updated device. A timeout or a disconnect notice shows
 * an alert whose button returns the result code -77.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBLocalClient;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.utility.CommonUtils;
import com.box.satrizon.utility.LogCollect;
import com.box.satrizon.widget.EditTextByteLength;

import java.util.ArrayList;
import java.util.Arrays;

public class ActivityUserHGBoxWASettingSensor extends Activity{
	
	public static final String TAG = "ActivityUserHGBoxWASettingSensor";
	
	/**
	 * Form widgets. Each LinearLayout wraps one row, so hiding the row hides its label along with
	 * the control.
	 */
	EditTextByteLength editName;
	LinearLayout llayoutNCNO;
	ToggleButton tbtnNCNO;
	LinearLayout llayoutDevType;
	Spinner spinDevType;
	LinearLayout llayoutJCamera;
    Spinner spinJCamera;
    Button btnDisaster;
    LinearLayout llayoutDisable;
    ToggleButton tbtnDisable;
	LinearLayout llayoutOnline;
	TextView txtOnline;
	LinearLayout llayoutTamper;
	TextView txtTamper;
	LinearLayout llayoutTrigger;
	TextView txtTrigger;
	LinearLayout llayoutBattery;
	TextView txtBattery;
	
	/**
	 * Node the connection goes through, used with mintNodeKind. Kind 0 means there is no network
	 * session, so connect, disconnect and the disaster command are skipped.
	 */
	CSTBNetServiceMember.InfoData mNodeData;
	private int mintNodeKind;
	private int oldOrientation = -1;
	private Receive_Foreground mRecNotify;
	private CSTBDeviceInfo mDevice;
	/**
	 * Sensor passed in as "ADD_ACC". It is used only when mintDevNo is negative, which means a new
	 * sensor is being added.
	 */
	private CSTBCore.DeviceWirelessSensorAccessory mAddSensor;
	/**
	 * Sensor being edited. When editing, it is the same object as the slot in
	 * mDevice.devHGBoxWA.hgboxwa_sensors, so writing to it changes the device that is returned.
	 */
	private CSTBCore.DeviceWirelessSensorAccessory mSensor;
	private int mintDevNo;
	private CSTBDeviceInfo[] mCameras;
	/**
	 * Camera link chosen in the form, filled by readCameraID. Zero means no camera.
	 */
	private long mlngCameraID;
	/**
	 * True only for an existing sensor whose accessory_type is 1. It switches the form between the
	 * NC/NO toggle and the type spinner.
	 */
	private boolean mblnIsOnBoard;
	private DialogUtils mDialog;
	private Thread mthread_send;
	/**
	 * Stop flag for mRunnable_send. It is checked before and after each sleep, so the thread ends
	 * within about one 60 ms cycle even if an interrupt is swallowed.
	 */
	private volatile boolean mblnThreadStop;
	/**
	 * Loop counter of the send thread. It is reset to 0 before each new thread so that the first
	 * cycle sends at once.
	 */
	private int mintThreadCount;
	/**
	 * Access level. Only the value 1 allows editing.
	 */
	private byte mbRight;
	private CSTBLocalClient mClientLocal;
	/**
	 * Size of the camera spinner list. An unknown linked camera is always the last entry, at
	 * mintCamListSize-1.
	 */
	private int mintCamListSize;
	/**
	 * Set on the first onStart. A later onStart with the flag still set leaves with result -77.
	 */
	private boolean mblnNeedReturnToMainPage;
	
	/**
	 * Handles replies from the device. It first drops packets meant for another connection kind,
	 * and packets of kinds 1 and 3 that carry no node data.
	 */
	CSTBNetClient.OnRecviceListener onRecv=new CSTBNetClient.OnRecviceListener() {
		
		@Override
		public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType, int server_no) {			
			if(kindType != mintNodeKind) {
				return;
			}
			if(kindType==1&&nodeData==null) {
				return;
			}
			if(kindType==3&&nodeData==null) {
				return;
			}
			switch(baRecv[1]) {
			case 0:
				// The device-setting reply is parsed and matched against this device, but its
				// match branch is empty, so it changes no state.
				if (baRecv[2] == 28 || baRecv[2] == 66) {
					CSTBCore idata = new CSTBCore(baRecv);
					CSTBCore.HGBoxWithWirelessAccessoryDeviceSetting idev = new CSTBCore.HGBoxWithWirelessAccessoryDeviceSetting();
					idev.Byte256ToPkg(idata.data);
					if(idev.identify.box_mac == mDevice.box_mac&&idev.identify.kit_mac == mDevice.mac&&idev.identify.device_id != mDevice.device_id) {
						
					}
				} else if(baRecv[2] == 126) {
					// The disconnect notice is acted on only for kind 2 connections, and only when
					// the MAC matches the current node.
					if(mintNodeKind == 2) {						
						CSTBCore idata = new CSTBCore(baRecv);
						CSTBCore.ResultBack idev = new CSTBCore.ResultBack();
						idev.Byte256ToPkg(idata.data);					
						// Stops the send loop before the alert is shown, so the setting is not
						// resent after the link is gone. The alert's button then returns -77.
						if(idev.result == 1 && idev.mac == mNodeData.mac) {						
							mDialog.endLoadingLogo();
							mblnThreadStop = true;
							if(mthread_send != null && mthread_send.isAlive()) {
								mthread_send.interrupt();
							}
							mDialog.setOnClickListener_Negative(onDialogClick);
							mDialog.setOnClickListener_Positive(null);
							mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), new StringBuilder().append(getString(R.string.dialog_content_disconnect)).append("(").append(4).append(")").toString());
						}
					}
				} else if(baRecv[2] == 118) {
					CSTBCore idata = new CSTBCore(baRecv);
					CSTBCore.DeviceOnlineStatus idev = new CSTBCore.DeviceOnlineStatus();
					idev.Byte256ToPkg(idata.data);					
					// is_online 0 for this box and kit means the device went offline. It is
					// handled the same way as the kind 2 disconnect.
					if(idev.is_online == 0 && mDevice.box_mac == idev.identify.box_mac && mDevice.mac == idev.identify.kit_mac) {					
						mDialog.endLoadingLogo();
						mblnThreadStop = true;
						if(mthread_send != null && mthread_send.isAlive()) {
							mthread_send.interrupt();
						}
						mDialog.setOnClickListener_Negative(onDialogClick);
						mDialog.setOnClickListener_Positive(null);
						mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), new StringBuilder().append(getString(R.string.dialog_content_disconnect)).append("(").append(4).append(")").toString());
					}
				}
				break;
			case 3:
				switch(baRecv[2]) {
				case 10:
				case 12:
					// Replies 10 and 12 close the save only while the send thread is alive. A late
					// reply, after a timeout, only hides the loading logo and goes on to the
					// status update below.
					mDialog.endLoadingLogo();
					if(mthread_send!=null&&mthread_send.isAlive()) {						
						mblnThreadStop=true;
						mthread_send.interrupt();
						if(baRecv[2]==12) {
							// For reply 12 the sensor is stored in the first empty slot of the
							// device's sensor array. If no slot is empty, the array is left as it
							// is.
							for(int i=0; i<mDevice.devHGBoxWA.hgboxwa_sensors.length; i++) {
								if(mDevice.devHGBoxWA.hgboxwa_sensors[i]==null) {
									mDevice.devHGBoxWA.hgboxwa_sensors[i]=mSensor;
									break;
								}
							}
						}
						// Returns the updated device and the index to the caller. The caller reads
						// them as "DEVICE" and "DEVICE_NO".
						Intent idata=new Intent();
						idata.putExtra("DEVICE", mDevice);
						idata.putExtra("DEVICE_NO", mintDevNo);
						setResult(RESULT_OK,idata);
						finish();
					}
					// these responses also carry the sensor status
				case 8:
				case 13:
					CSTBCore idata = new CSTBCore(baRecv);
					CSTBCore.DeviceWirelessSensorAccessory idev_sensor = new CSTBCore.DeviceWirelessSensorAccessory();
					idev_sensor.Byte256ToPkg(idata.data);
					// Status is applied only when the packet's parent box, kit and device id all
					// match this device. The accessory id string must also equal mSensor's.
					if(idev_sensor.identify_parent.box_mac==mDevice.box_mac&&idev_sensor.identify_parent.kit_mac==mDevice.mac&&idev_sensor.identify_parent.device_id==mDevice.device_id) {
						String strAccID=CommonUtils.getStrFromByteArray(idev_sensor.accessory_id);
						String strAccID_org=CommonUtils.getStrFromByteArray(mSensor.accessory_id);
						if(strAccID.equals(strAccID_org)) {
							mSensor.is_online=idev_sensor.is_online;
							mSensor.tamper_trigger=idev_sensor.tamper_trigger;
							mSensor.alarm_trigger=idev_sensor.alarm_trigger;
							mSensor.battery_low=idev_sensor.battery_low;
							updateComponent_status();
						}
					}
					break;
				}
				break;
			}
		}
		
		@Override
		public void onLargeDataRecv(String strIP,int intPort,byte[] baRecv) {
			
		}
	};
	
	/**
	 * Dispatches the activity's buttons. Home returns -77, and onActivityResult in this activity
	 * passes such codes on up the chain.
	 */
	View.OnClickListener onClick=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgBack_user_hgboxwa_setting_sensor:
				onBackPressed();
				break;
			case R.id.imgHome_user_hgboxwa_setting_sensor:
				setResult(-77);
				finish();
				break;
			// Sure is visible only when adding a sensor. It saves at once, with no change check or
			// confirmation.
			case R.id.imgSure_user_hgboxwa_setting_sensor:
				String strName=editName.getText().toString();
				byte bNCNOType=(byte)(tbtnNCNO.isChecked()?1:0);				
				byte bDisable=(byte)(tbtnDisable.isChecked()?1:0);
				
				byte bAccessoryType=0;
				// Maps spinner positions to accessory_type codes, the inverse of the switch in
				// updateComponent. For example, position 6 gives 11 and position 7 gives 9. Any
				// other position leaves 0.
				switch(spinDevType.getSelectedItemPosition()) {
				case 0:
					bAccessoryType=3;
					break;
				case 1:
					bAccessoryType=4;
					break;
				case 2:
					bAccessoryType=5;
					break;
				case 3:
					bAccessoryType=6;
					break;
				case 4:
					bAccessoryType=7;
					break;
				case 5:
					bAccessoryType=8;
					break;
				case 6:
					bAccessoryType=11;
					break;
				case 7:
					bAccessoryType=9;
					break;
				}
				
				readCameraID();
				
				// The name is padded with zeros, or cut, to the 32-byte field. On-board sensors
				// store NC/NO, and all others store the type.
				mSensor.name=Arrays.copyOf(strName.getBytes(),32);
				if(mblnIsOnBoard) {
					mSensor.sensor_action_type=bNCNOType;	
				}
				else {
					mSensor.accessory_type=bAccessoryType;
				}
				mSensor.camera_id=mlngCameraID;						
				mSensor.is_disable =bDisable;
				
				// Any previous send thread is stopped and waited for before a new one starts. This
				// ensures only one thread is writing mSensor packets and mintThreadCount.
				if(mthread_send!=null&&mthread_send.isAlive()) {
					mthread_send.interrupt();
					mblnThreadStop=true;
					while(mthread_send.isAlive()) {
						
					}
				}
				mthread_send=null;
				mblnThreadStop=false;
				mintThreadCount=0;
				mthread_send=new Thread(mRunnable_send);
				mthread_send.start();
				mDialog.setOnTimeOutListener(onDialogTimeout);
				// The send loop resends about every 2.5 s, so it gets roughly four tries before
				// this 8 s timeout fires onDialogTimeout.
				mDialog.showLoadingLogo(8000);
				break;
			case R.id.btnDisaster_user_hgboxwa_setting_sensor:
				disasterAlarm();
				break;
			}
		}
	};
	
	/**
	 * Confirm button of the save prompt from onBackPressed. It restarts the send loop the same way
	 * as the sure button, but with a 12 s timeout.
	 */
	DialogInterface.OnClickListener onDialogSendLeft=new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if(mthread_send!=null&&mthread_send.isAlive()) {
				mthread_send.interrupt();
				mblnThreadStop=true;
				while(mthread_send.isAlive()) {
					
				}
			}
			mthread_send=null;
			mblnThreadStop=false;
			mintThreadCount=0;
			mthread_send=new Thread(mRunnable_send);
			mthread_send.start();
			mDialog.setOnTimeOutListener(onDialogTimeout);
			mDialog.showLoadingLogo(12000);				
		}
	};
	
	/**
	 * Declines the save prompt. The activity closes with RESULT_CANCELED, even though mSensor
	 * already holds the edited values.
	 */
	DialogInterface.OnClickListener onDialogSendRight=new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			setResult(RESULT_CANCELED);
			finish();
		}
	};
	
	DialogUtils.OnDialogTimeOut onDialogTimeout=new DialogUtils.OnDialogTimeOut() {
		
		@Override
		public void onTimeout() {
			mDialog.endLoadingLogo();
			mDialog.setOnClickListener_Negative(onDialogClick);
			mDialog.setOnClickListener_Neutral(null);
			mDialog.setOnClickListener_Positive(null);
			mDialog.showAlertDialog(true,getString(R.string.dialog_title_message), getString(R.string.dialog_content_timeout));			
		}
	};
	
	DialogInterface.OnClickListener onDialogClick=new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			setResult(-77);
			finish();
		}
	};
	
	/**
	 * Sends the setting packet on cycle 0 and then counts cycles. The counter runs 1..41 and wraps
	 * to 0 when it passes 40, so each send is followed by 41 sleeps of 60 ms, about 2.46 s. The
	 * loop ends only on interrupt or mblnThreadStop.
	 */
	Runnable mRunnable_send=new Runnable() {
		
		@Override
		public void run() {
			if(mDevice==null) {
				return;
			}
			while(true) {
				if(Thread.interrupted()) {
					return;
				}
				if(mblnThreadStop) {
					return;
				}
				try {
					Thread.sleep(60);
				} catch (InterruptedException e) {
					
				}
				if(mblnThreadStop) {
					return;
				}
				if(mintThreadCount==0) {
					CSTBCore icmd=new CSTBCore();
					icmd.interface_type=3;
					// Command 9 is used when editing an existing index and 11 when adding. The
					// reply 10 or 12 closes the screen.
					if(mintDevNo>=0) {
						icmd.command_type=9;
					}
					else {
						icmd.command_type=11;
					}						
					mSensor.setting_flag=0x67;
					icmd.data=mSensor.PkgToByte256();
					icmd.data_size=90;
					CSTBNetClient mClient = CSTBNetClient.getInstance();
					mClient.sendData(icmd.toByteArray());
					LogCollect.d(TAG, "send HG-Set-Accessory");					
				}
				mintThreadCount++;
				if(mintThreadCount>40) {
					mintThreadCount=0;
				}
			}
		}
	};	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters here: mSensor and the camera list must be ready before the widgets are
		// filled and the spinner adapters are set.
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_user_hgboxwa_setting_sensor);
		
		mNodeData=(CSTBNetServiceMember.InfoData)getIntent().getSerializableExtra("NODE");
		mintNodeKind=getIntent().getIntExtra("KIND",0);
		mDevice=(CSTBDeviceInfo)getIntent().getSerializableExtra("DEVICE");
		mintDevNo=getIntent().getIntExtra("DEVICE_NO", -1);
		mAddSensor=(CSTBCore.DeviceWirelessSensorAccessory)getIntent().getSerializableExtra("ADD_ACC");
		int cam_num=0;
		// Reads the extras "DEV_CAM_0" to "DEV_CAM_3" and packs the non-null ones, in order, into
		// mCameras. mCameras stays null when none are given.
		CSTBDeviceInfo[] mCameras_tmp=new CSTBDeviceInfo[4];
		for(int i=0; i<mCameras_tmp.length; i++) {
			mCameras_tmp[i]=(CSTBDeviceInfo)getIntent().getSerializableExtra("DEV_CAM_" +Integer.toString(i));
			if(mCameras_tmp[i]!=null) {
				cam_num++;
			}
		}
		if(cam_num>0) {
			mCameras=new CSTBDeviceInfo[cam_num];
			int cunt=0;
			for(int i=0; i<mCameras_tmp.length; i++) {
				if(mCameras_tmp[i]!=null) {
					mCameras[cunt++]=mCameras_tmp[i];
				}
			}
		}
		
		if(mDevice==null) {
			// A default device is created when none was passed, so the later reads of mDevice
			// fields don't fail.
			mDevice=new CSTBDeviceInfo((short)310);
		}
		if(mintDevNo<0) {
			if(mAddSensor==null) {
				mSensor=new CSTBCore.DeviceWirelessSensorAccessory();
			}
			else {
				mSensor=mAddSensor;
			}				
			mlngCameraID=0;
		}
		else {					
			// Editing uses the live slot in the device array and keeps its current camera link as
			// the starting value.
			mSensor=mDevice.devHGBoxWA.hgboxwa_sensors[mintDevNo];			
			mlngCameraID=mSensor.camera_id;
		}
		
		editName=(EditTextByteLength)findViewById(R.id.editName_user_hgboxwa_setting_sensor);
		llayoutNCNO=(LinearLayout)findViewById(R.id.llayoutNCNO_user_hgboxwa_setting_sensor);
		tbtnNCNO=(ToggleButton)findViewById(R.id.togglebtnNCNO_user_hgboxwa_setting_sensor);
		llayoutDevType=(LinearLayout)findViewById(R.id.llayoutDevType_user_hgboxwa_setting_sensor);
		spinDevType=(Spinner)findViewById(R.id.spinDevType_user_hgboxwa_setting_sensor);
		llayoutJCamera=(LinearLayout)findViewById(R.id.llayoutJCamera_user_hgboxwa_setting_sensor);
		spinJCamera=(Spinner)findViewById(R.id.spinJCamera_user_hgboxwa_setting_sensor);
		btnDisaster=(Button)findViewById(R.id.btnDisaster_user_hgboxwa_setting_sensor);
		llayoutDisable=(LinearLayout)findViewById(R.id.llayoutDisable_user_hgboxwa_setting_sensor);
		tbtnDisable=(ToggleButton)findViewById(R.id.tbtnDisable_user_hgboxwa_setting_sensor);
		llayoutOnline=(LinearLayout)findViewById(R.id.llayoutOnline_user_hgboxwa_setting_sensor);
		txtOnline=(TextView)findViewById(R.id.txtOnline_user_hgboxwa_setting_sensor);
		llayoutTamper=(LinearLayout)findViewById(R.id.llayoutTamper_user_hgboxwa_setting_sensor);
		txtTamper=(TextView)findViewById(R.id.txtTamper_user_hgboxwa_setting_sensor);
		llayoutTrigger=(LinearLayout)findViewById(R.id.llayoutTrigger_user_hgboxwa_setting_sensor);
		txtTrigger=(TextView)findViewById(R.id.txtTrigger_user_hgboxwa_setting_sensor);
		llayoutBattery=(LinearLayout)findViewById(R.id.llayoutBattery_user_hgboxwa_setting_sensor);
		txtBattery=(TextView)findViewById(R.id.txtBattery_user_hgboxwa_setting_sensor);
		ImageView imgBack=(ImageView)findViewById(R.id.imgBack_user_hgboxwa_setting_sensor);
		ImageView imgSure=(ImageView)findViewById(R.id.imgSure_user_hgboxwa_setting_sensor);
		
		// The 31-byte input limit keeps the name within the 32-byte array written on save.
		editName.setMaxByteLength(31);
		if(mDevice.main_type==318) {
			llayoutJCamera.setVisibility(View.GONE);
		}
		
		// The disaster row is offered only for accessory types 5, 6, 7, 8 and 11. For the other
		// types, a sensor that is in alarm also has its disable toggle greyed out and locked.
		if(mSensor.accessory_type!=5 
				&& mSensor.accessory_type!=6
				&& mSensor.accessory_type!=7
				&& mSensor.accessory_type!=8
				&& mSensor.accessory_type!=11) {
			LinearLayout llayoutDisaster=(LinearLayout)findViewById(R.id.llayoutDisaster_user_hgboxwa_setting_sensor);
			llayoutDisaster.setVisibility(View.GONE);
			if(mSensor.in_alarm!=0) {
				llayoutDisable.setAlpha(0.6f);
				tbtnDisable.setEnabled(false);
			}
		}
		else {
			btnDisaster.setOnClickListener(onClick);
		}
		
		//Dialog
		mDialog=new DialogUtils(this);
		mDialog.setOnClickListener_Negative(onDialogClick);
		
		//Receiver
		mRecNotify=new Receive_Foreground(this,mDevice);
		
		//Client
		mClientLocal=new CSTBLocalClient(getApplicationContext());
		
		ArrayAdapter<String> vList;
		// Spinner order must match the position-to-type switches in onClick, onBackPressed and
		// updateComponent.
		vList=new ArrayAdapter<String>(this, R.layout.simple_spinner_item_fix,new String[]{"門磁","動作偵測","煙霧感測器","瓦斯偵測器","遙控器","緊急按鈕","水感測器","萬用感測器"});
		vList.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		spinDevType.setAdapter(vList);
		
		ArrayList<String> lstCam=new ArrayList<String>();
		// Entry 0 is "no camera", and entries 1..n are mCameras in the same order. readCameraID
		// relies on this offset of one.
		lstCam.add("無");
		if(mCameras!=null) {
			for(int i=0; i<mCameras.length; i++) {
				if(mCameras[i]!=null) {
					lstCam.add(mCameras[i].name);
				}
			}
		}
		if(mSensor.camera_id!=0) {
			boolean blnExist=false;
			if(mCameras!=null) {
				for(int i=0; i<mCameras.length; i++) {
					if(mCameras[i].mac==mSensor.camera_id) {
						spinJCamera.setSelection(i+1);
						blnExist=true;
						break;
					}
				}
			}
			// A linked camera that is not among the passed cameras gets an extra last entry.
			// readCameraID keeps the stored id when that entry is chosen.
			if(!blnExist) {
				lstCam.add("未連線目標");
			}
		}
		mintCamListSize=lstCam.size();
		String[] straCam=new String[mintCamListSize];
		for(int i=0; i<mintCamListSize; i++) {
			String strC=lstCam.get(i);
			straCam[i]=strC;
		}
		vList = new ArrayAdapter<String>(this, R.layout.simple_spinner_item_fix, straCam);
    	vList.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
    	spinJCamera.setAdapter(vList);	
		
    	mblnIsOnBoard=false;
		// Only an existing sensor with accessory_type 1 counts as on-board. New sensors always use
		// the type spinner path.
		if(mDevice!=null&&mintDevNo>=0) {
			switch(mSensor.accessory_type) {
			case 1:
				mblnIsOnBoard=true;
				break;
			}
		}
		// Status rows are hidden for a new sensor, which has no reported state yet.
		if(mintDevNo<0) {
			llayoutOnline.setVisibility(View.GONE);
			llayoutTamper.setVisibility(View.GONE);
			llayoutTrigger.setVisibility(View.GONE);
			llayoutBattery.setVisibility(View.GONE);
		}
		if(mblnIsOnBoard) {
			llayoutDevType.setVisibility(View.GONE);
			llayoutOnline.setVisibility(View.GONE);
			llayoutTamper.setVisibility(View.GONE);
			llayoutTrigger.setVisibility(View.GONE);
			llayoutBattery.setVisibility(View.GONE);
		}
		else {
			// For other sensors, the type spinner shows the type but can't be changed.
			llayoutNCNO.setVisibility(View.GONE);
			spinDevType.setEnabled(false);
		}
		updateComponent();
		
		mbRight=0;
		// Picks the user level that matches the connection kind. Kind 0 leaves it 0, which makes
		// the form read-only unless the debug flag is set.
		switch(mintNodeKind){
		case 1:
			mbRight=mNodeData.localUserType;
			break;
		case 2:
			mbRight=mNodeData.serverUserType;
			break;
		case 3:
			mbRight=mNodeData.externalUserType;
			break;
		}
		if(ApplicationIOTNoGroup.getInstance().mblnDebugMode_NoNeedAuth) {
			mbRight=1;
		}
		// Read-only users can't change the name, NC/NO, camera or disable state. onBackPressed
		// also skips the change check for them.
		if(mbRight!=1) {
			editName.setEnabled(false);
			if(mblnIsOnBoard) {
				tbtnNCNO.setEnabled(false);
			}
			llayoutJCamera.setVisibility(View.GONE);
			tbtnDisable.setEnabled(false);
		}
		
		if(mintDevNo<0) {
			imgSure.setVisibility(View.VISIBLE);
		}
		else {
			imgSure.setVisibility(View.INVISIBLE);
		}
		imgBack.setOnClickListener(onClick);
		findViewById(R.id.imgHome_user_hgboxwa_setting_sensor).setOnClickListener(onClick);
		imgSure.setOnClickListener(onClick);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Connects for this device's MAC only. onRecv then receives its replies until onPause
		// disconnects.
		mRecNotify.startReceive();
		if(mintNodeKind!=0) {
			long[] lngaDev=new long[1];
			lngaDev[0]=mDevice.mac;
			CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv,null);			
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Reached again after the activity was stopped. It leaves for the main page unless
		// onActivityResult cleared the flag.
		if(mblnNeedReturnToMainPage) {
			setResult(-77);
			finish();
		}
		mblnNeedReturnToMainPage=true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		mDialog.endLoadingLogo();
		
		// The send loop is stopped on pause, and any pending save is dropped along with the
		// loading dialog.
		mblnThreadStop=true;
		if(mthread_send!=null&&mthread_send.isAlive()) {
			mthread_send.interrupt();
		}
		
		if(mintNodeKind!=0) {
			CSTBNetClient.getInstance().disconnect();			
		}
		
		mRecNotify.stopReceive();
		mDialog.clear();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if(mClientLocal!=null) {
			mClientLocal.close();
		}
	}
	
	/**
	 * Leaves at once when there is no network session, the user is read-only, or a sensor is being
	 * added. Otherwise it compares the form with mSensor and asks before sending any change.
	 */
	@Override
	public void onBackPressed() {
		if(mintNodeKind==0 || mDevice==null) {
			super.onBackPressed();
			return;
		}
		if(mbRight!=1) {
			super.onBackPressed();
			return;
		}
		
		if(mintDevNo<0) {
			super.onBackPressed();
			return;
		}
		
		boolean blnIsChange=false;
		String strName=editName.getText().toString();
		String strName_org=CommonUtils.getStrFromByteArray(mSensor.name);
		byte bNCNOType=(byte)(tbtnNCNO.isChecked()?1:0);				
		byte bDisable=(byte)(tbtnDisable.isChecked()?1:0);
		
		byte bAccessoryType=0;
		switch(spinDevType.getSelectedItemPosition()) {
		case 0:
			bAccessoryType=3;
			break;
		case 1:
			bAccessoryType=4;
			break;
		case 2:
			bAccessoryType=5;
			break;
		case 3:
			bAccessoryType=6;
			break;
		case 4:
			bAccessoryType=7;
			break;
		case 5:
			bAccessoryType=8;
			break;
		case 6:
			bAccessoryType=11;
			break;
		case 7:
			bAccessoryType=9;
			break;
		}
		
		readCameraID();
		
		if(mblnIsOnBoard) {
			// On-board sensors compare NC/NO in place of the type, which matches the fields that
			// the save writes.
			if(strName.equals(strName_org)&&bNCNOType==mSensor.sensor_action_type&&bDisable==mSensor.is_disable&&mlngCameraID==mSensor.camera_id) {
				
			}
			else {
				blnIsChange=true;
			}
		}
		else {
			if(strName.equals(strName_org)&&bAccessoryType==mSensor.accessory_type&&bDisable==mSensor.is_disable&&mlngCameraID==mSensor.camera_id) {
				
			}
			else {
				blnIsChange=true;
			}
		}
		
		if(!blnIsChange) {
			setResult(RESULT_CANCELED);
			finish();
		}
		else {
			// The edited values are written into mSensor before the prompt, so the send loop
			// started by onDialogSendLeft sends them.
			mSensor.name=Arrays.copyOf(strName.getBytes(),32);
			if(mblnIsOnBoard) {
				mSensor.sensor_action_type=bNCNOType;	
			}
			else {
				mSensor.accessory_type=bAccessoryType;
			}
			mSensor.camera_id=mlngCameraID;						
			mSensor.is_disable =bDisable;
			
			mDialog.setOnClickListener_Negative(onDialogSendLeft);	
			mDialog.setOnClickListener_Positive(onDialogSendRight);
			mDialog.showAlertDialog(false, getString(R.string.dialog_title_message), getString(R.string.dialog_content_changeDevice));
		}
	}
	
	/**
	 * Turns the camera spinner position into mlngCameraID. With two cameras the list is none, A, B
	 * and possibly an extra entry: position 2 gives B's MAC, and position 3 keeps the sensor's
	 * current camera_id.
	 */
	private void readCameraID() {
		int jcam_idx=spinJCamera.getSelectedItemPosition();
		if(jcam_idx==0) {
			mlngCameraID=0;
		}
		else if(mCameras!=null&&jcam_idx<=mCameras.length) {
			mlngCameraID=mCameras[jcam_idx-1].mac;
		}
		else {
			mlngCameraID=mSensor.camera_id;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results of -77 or less are passed to this activity's caller, so a chain of screens
		// unwinds. Any other result clears the return flag.
		if(resultCode<=-77) {
			setResult(resultCode);
			finish();
		}
		else {
			mblnNeedReturnToMainPage=false;
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only records the orientation, and the layout is left as it is.
		if(oldOrientation != newConfig.orientation) {
			oldOrientation = newConfig.orientation;
		}
	}
	
	/**
	 * Copies mSensor into the form. A new sensor gets the default name "Sensor".
	 */
	private void updateComponent() {
		if(mintDevNo<0) {
			editName.setText("Sensor");
		}
		else {
			String strName=CommonUtils.getStrFromByteArray(mSensor.name);
			editName.setText(strName);
		}
		if(mSensor.sensor_action_type==0) {
			tbtnNCNO.setChecked(false);
		}
		else {
			tbtnNCNO.setChecked(true);
		}
		if(mSensor.is_disable==0) {
			tbtnDisable.setChecked(false);
		}
		else {
			tbtnDisable.setChecked(true);
		}
		// Type code to spinner position, the inverse of the save mapping. Unknown codes leave the
		// spinner unchanged.
		switch(mSensor.accessory_type) {
		case 3:
			spinDevType.setSelection(0);
			break;
		case 4:
			spinDevType.setSelection(1);
			break;
		case 5:
			spinDevType.setSelection(2);
			break;
		case 6:
			spinDevType.setSelection(3);
			break;
		case 7:
			spinDevType.setSelection(4);
			break;
		case 8:
			spinDevType.setSelection(5);
			break;
		case 11:
			spinDevType.setSelection(6);
			break;
		case 9:
			spinDevType.setSelection(7);
			break;
		}
		if(mCameras!=null) {
			if(mSensor.camera_id!=0) {
				boolean blnExist=false;
				for(int i=0; i<mCameras.length; i++) {
					if(mCameras[i].mac==mSensor.camera_id) {
						spinJCamera.setSelection(i+1);
						blnExist=true;
						break;
					}
				}
				// A camera id that matches none of mCameras selects the extra last entry added in
				// onCreate.
				if(!blnExist) {
					spinJCamera.setSelection(mintCamListSize-1);
				}
			}
			else {
				spinJCamera.setSelection(0);
			}
		}
		else{
			// With no cameras, the list is either just "no camera" or that entry plus the extra
			// one, so the last index is 1.
			if(mSensor.camera_id==0) {
				spinJCamera.setSelection(0);
			}
			else {
				spinJCamera.setSelection(mintCamListSize-1);
			}
		}
		
		updateComponent_status();
	}
	
	/**
	 * Shows tamper, trigger and battery only while the sensor reports online. Values other than
	 * zero are shown in red, and offline shows dashes.
	 */
	private void updateComponent_status() {
		if(mSensor.is_online!=0) {
			txtOnline.setText("在線");
			if(mSensor.tamper_trigger==0) {
				txtTamper.setText("正常");
				txtTamper.setTextColor(Color.BLACK);
			}
			else {
				txtTamper.setText("異常");
				txtTamper.setTextColor(Color.RED);
			}
			if(mSensor.alarm_trigger==0) {
				txtTrigger.setText("正常");
				txtTrigger.setTextColor(Color.BLACK);
			}
			else {
				txtTrigger.setText("異常");
				txtTrigger.setTextColor(Color.RED);
			}
			if(mSensor.battery_low==0) {
				txtBattery.setText("正常");
				txtBattery.setTextColor(Color.BLACK);
			}
			else {
				txtBattery.setText("低電量");
				txtBattery.setTextColor(Color.RED);
			}
		}
		else {
			txtOnline.setText("離線");
			txtTamper.setText("-");
			txtTrigger.setText("-");
			txtBattery.setText("-");
		}
	}
	
	/**
	 * Sends action 0 for this accessory to the connected node, tagged with the phone number of the
	 * local client padded to 20 bytes. It is sent once and no reply is awaited.
	 */
	private void disasterAlarm() {
		if(mintNodeKind!=0 && mSensor!=null) {
			CSTBCore icmd=new CSTBCore();
			icmd.interface_type=3;
			icmd.command_type=17;			
			CSTBCore.DeviceAccessoryActionWithUser idev=new CSTBCore.DeviceAccessoryActionWithUser();
			idev.device_parent=mSensor.identify_parent;
			idev.accessory_type=mSensor.accessory_type;
			idev.accessory_id=mSensor.accessory_id;
			idev.company_id=mSensor.company_id;
			idev.action_value=0;
			idev.user_name=Arrays.copyOf(mClientLocal.getClientPhoneNumber().getBytes(),20);			
			icmd.data=idev.PkgToByte256();
			icmd.data_size=60;
			
			CSTBNetClient mClient = CSTBNetClient.getInstance();
			mClient.sendData(icmd.toByteArray(),mNodeData,mintNodeKind);
		}
	}
}
