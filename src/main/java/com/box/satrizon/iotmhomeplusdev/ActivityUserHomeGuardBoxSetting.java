/*
 * Lets the user edit one home-guard box device: an alert flag, three sensor enable bits, five
 * relay restore times, and the sensor, relay and camera sub screens. The activity keeps two copies
 * of the device. mDevice is the working copy that the widgets and sub screens change. mDevice_org
 * is the baseline that incoming setting packets refresh. On back, the two are compared; if they
 * differ and the user agrees, mRunnable_send runs on its own thread and resends command 29 until a
 * 30 reply switches it to command -76, and a -75 reply ends the screen with RESULT_OK and the
 * edited device. The network listeners connect in onResume and disconnect in onPause, so replies
 * arrive only while the screen is in the foreground.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.box.satrizon.iotmhomeplusdev.utility.ErrorCodeUtils;
import com.box.satrizon.iotmhomeplusdev.utility.ErrorMessageDelayHandler;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.utility.CommonUtils;
import com.box.satrizon.utility.LogCollect;

import java.util.ArrayList;

/**
 * Result code -77 passes from screen to screen: any child that returns it makes this screen set
 * -77 and finish too, so the whole chain closes back to the main page.
 */
public class ActivityUserHomeGuardBoxSetting extends Activity  
{
	// Debug 用
	public static final String TAG = "ActivityUserHomeGuardBoxSetting";
	// 可以使用這支畫面的裝置種類
	public static final short	TARGETDEVTYPES[] = {306};
	
	/**
	 * Request code for the sensor and relay sub screens; their returned DEVICE is merged into
	 * mDevice.
	 */
	public static final int	CODE_USER_SUB_SETTING = 62;
	/**
	 * Request code for the camera sub screen; a RESULT_OK from it also sets mblnCamSettingChanged,
	 * which goes back to the caller as CAM_CHANGED.
	 */
	public static final int	CODE_USER_SUB_CAM_SETTING = 63;
	
	/**
	 * Working copy edited by the widgets and sub screens; it is what the send thread exports and
	 * what is returned to the caller.
	 */
	private CSTBDeviceInfo		mDevice;
	// 原始資料
	private CSTBDeviceInfo		mDevice_org;
	/**
	 * Node passed in as NODE; onConnectComplete replaces it with the node the client reports.
	 */
	CSTBNetServiceMember.InfoData mNodeData; 			
	/**
	 * 0 means no node: nothing connects and back leaves at once; 1, 2 and 3 choose the local,
	 * server or external device list in onConnectComplete.
	 */
	private int					mintNodeKind;
	// Dialog
	private DialogUtils			mDialog;
	// 凍結訊息用元件
	private Receive_Foreground 	mRecNotify;
	/**
	 * Stop flag shared with mRunnable_send; set true by onPause, by failures and by final replies,
	 * and cleared just before a new send thread starts.
	 */
	private boolean				mblnThreadStop;
	// Thread
	private Thread				mthread_send;
	// Thread 控制
	private int					mintThreadState;
	/**
	 * Loop counter of the send thread; only a value of 0 sends, so resetting it to 0 forces an
	 * immediate send on the next pass.
	 */
	private int					mintThreadCount;
	// Error Message Use
	private ErrorMessageDelayHandler mErrorUse;
	// 其他設定是否要觸發
	private boolean				mblnNeedReturnToMainPage;
	/**
	 * While true, onItemSelected ignores spinner callbacks, so that updateComponent setting
	 * selections is not taken for a user edit.
	 */
	private boolean				mblnNotTriggerOnItem;
	// 是否略過更新裝置
	private boolean				mblnIsSkipUpdateDev;
	// 是否有變更設定
	private boolean				mblnCamSettingChanged = false;
	// orientation change
	private int oldOrientation = -1;
	// component
	ToggleButton					tbtnAlert, tbtnSensor1, tbtnSensor2, tbtnSensor3;
	/**
	 * Each spinner offers 1, 3, 5 and 10 seconds plus a fifth item that maps to a stored value of
	 * 0.
	 */
	Spinner							spinRelay1, spinRelay2, spinRelay3, spinRelay4, spinRelay5;
	TextView						txtSensor1, txtSensor2, txtSensor3;
	TextView						txtRelay1, txtRelay2, txtRelay3, txtRelay4, txtRelay5;
	
	/**
	 * Reads NODE, KIND and DEVICE from the intent, snapshots the baseline, wires the widgets and
	 * fills them from mDevice; the connection itself waits for onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_homeguardbox_setting);
		LogCollect.d(TAG, "onCreate");
		
		mDialog = new DialogUtils(this);
		mDialog.setOnClickListener_Negative(onDialogClick);
		// 凍結訊息收集
		mRecNotify = new Receive_Foreground(this);
		
		// 讀取資料
		mNodeData = (CSTBNetServiceMember.InfoData) getIntent().getSerializableExtra("NODE");
		// A missing KIND reads as 0, which takes the default-device branch below.
		mintNodeKind = getIntent().getIntExtra("KIND", 0);
		mDevice = (CSTBDeviceInfo) getIntent().getSerializableExtra("DEVICE");
		
		// With no node, a fresh device of type 27 is built with restore times 5 s and 10 s on
		// relays 2 and 3, and any DEVICE extra is replaced.
		if (mintNodeKind == 0)
		{
			mDevice = new CSTBDeviceInfo((short) 27);
			mDevice.devHGBox.hgbox_restore_time2 = 5;
			mDevice.devHGBox.hgbox_restore_time3 = 10;
		}
		// The baseline must be a separate copy, because back compares it against the edited
		// mDevice.
		if (mDevice != null)
			mDevice_org = mDevice.copy();
			
		// These start false; onStart raises the return-to-main flag the first time it runs.
		mblnNeedReturnToMainPage = false;
		mblnNotTriggerOnItem = false;
		
		// Find component
		ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_homeguardbox_setting);
        LinearLayout llayoutSensor1 = (LinearLayout) findViewById(R.id.llayoutSensor1_user_homeguardbox_setting);
        LinearLayout llayoutSensor2 = (LinearLayout) findViewById(R.id.llayoutSensor2_user_homeguardbox_setting);
        LinearLayout llayoutSensor3 = (LinearLayout) findViewById(R.id.llayoutSensor3_user_homeguardbox_setting);
        LinearLayout llayoutRelay1 = (LinearLayout) findViewById(R.id.llayoutRelay1_user_homeguardbox_setting);
        LinearLayout llayoutRelay2 = (LinearLayout) findViewById(R.id.llayoutRelay2_user_homeguardbox_setting);
        LinearLayout llayoutRelay3 = (LinearLayout) findViewById(R.id.llayoutRelay3_user_homeguardbox_setting);
        LinearLayout llayoutRelay4 = (LinearLayout) findViewById(R.id.llayoutRelay4_user_homeguardbox_setting);
        LinearLayout llayoutRelay5 = (LinearLayout) findViewById(R.id.llayoutRelay5_user_homeguardbox_setting);
        LinearLayout llayoutCamera = (LinearLayout) findViewById(R.id.llayoutCamera_user_homeguardbox_setting);
        
        tbtnAlert= (ToggleButton) findViewById(R.id.togglebtnAlert_user_homeguardbox_setting);
        txtSensor1 = (TextView) findViewById(R.id.txtSensor1_user_homeguardbox_setting);
        txtSensor2 = (TextView) findViewById(R.id.txtSensor2_user_homeguardbox_setting);
        txtSensor3 = (TextView) findViewById(R.id.txtSensor3_user_homeguardbox_setting);
        tbtnSensor1 = (ToggleButton) findViewById(R.id.togglebtnSensor1_user_homeguardbox_setting);
        tbtnSensor2 = (ToggleButton) findViewById(R.id.togglebtnSensor2_user_homeguardbox_setting);
        tbtnSensor3 = (ToggleButton) findViewById(R.id.togglebtnSensor3_user_homeguardbox_setting);
        txtRelay1 = (TextView) findViewById(R.id.txtRelay1_user_homeguardbox_setting);
        txtRelay2 = (TextView) findViewById(R.id.txtRelay2_user_homeguardbox_setting);
        txtRelay3 = (TextView) findViewById(R.id.txtRelay3_user_homeguardbox_setting);
        txtRelay4 = (TextView) findViewById(R.id.txtRelay4_user_homeguardbox_setting);
        txtRelay5 = (TextView) findViewById(R.id.txtRelay5_user_homeguardbox_setting);
		spinRelay1 = (Spinner) findViewById(R.id.spinRelay1_user_homeguardbox_setting);
		spinRelay2 = (Spinner) findViewById(R.id.spinRelay2_user_homeguardbox_setting);
		spinRelay3 = (Spinner) findViewById(R.id.spinRelay3_user_homeguardbox_setting);
		spinRelay4 = (Spinner) findViewById(R.id.spinRelay4_user_homeguardbox_setting);
		spinRelay5 = (Spinner) findViewById(R.id.spinRelay5_user_homeguardbox_setting);
		// The version text reads mDevice.version, so mDevice is used here without a null check.
		TextView txtVersion = (TextView) findViewById(R.id.txtVersion_homeguardbox_setting);
		
		// 設定版本名稱
        txtVersion.setText(getString(R.string.act_user_version_ver)+"\t"+CommonUtils.getStrFromByteArray(mDevice.version));
        
        // Cleared here; onActivityResult sets it so that one reconnect does not overwrite edits
        // made in a sub screen.
        mblnIsSkipUpdateDev = false;
        // The item order must match the switches in updateComponent and onItemSelected: positions
        // 0 to 3 stand for 1, 3, 5 and 10 seconds, and position 4 for 0.
        ArrayAdapter<String> vList = new ArrayAdapter<String>(this, R.layout.simple_spinner_item_fix, new String[]{"1秒","3秒","5秒","10秒",getString(R.string.act_user_overheaddoor2_setting_reset_0)});
        vList.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spinRelay1.setAdapter(vList);
        spinRelay2.setAdapter(vList);
        spinRelay3.setAdapter(vList);
        spinRelay4.setAdapter(vList);
        spinRelay5.setAdapter(vList);
        
        // 將元件顯示資料
        updateComponent();
        
        // Set Clickable of component
        imgBack.setClickable(true);
        imgBack.setOnClickListener(onClick);
        findViewById(R.id.imgHome_user_homeguardbox_setting).setOnClickListener(onClick);
        llayoutSensor1.setClickable(true);
        llayoutSensor1.setOnClickListener(onClick);
        llayoutSensor2.setClickable(true);
        llayoutSensor2.setOnClickListener(onClick);
        llayoutSensor3.setClickable(true);
        llayoutSensor3.setOnClickListener(onClick);
        llayoutRelay1.setClickable(true);
        llayoutRelay1.setOnClickListener(onClick);
        llayoutRelay2.setClickable(true);
        llayoutRelay2.setOnClickListener(onClick);
        llayoutRelay3.setClickable(true);
        llayoutRelay3.setOnClickListener(onClick);
        llayoutRelay4.setClickable(true);
        llayoutRelay4.setOnClickListener(onClick);
        llayoutRelay5.setClickable(true);
        llayoutRelay5.setOnClickListener(onClick);
        llayoutCamera.setClickable(true);
        llayoutCamera.setOnClickListener(onClick);
        
        // Sensor toggles write their bit into mDevice on each click; tbtnAlert has no listener,
        // and its state is stored only in onBackPressed.
        tbtnSensor1.setOnClickListener(onClick);
        tbtnSensor2.setOnClickListener(onClick);
		tbtnSensor3.setOnClickListener(onClick);
        
		// Set OnItemSelect of Spinner
		spinRelay1.setOnItemSelectedListener(onItemSelected);
		// All five spinners share one listener, which tells them apart by parent.getId().
		spinRelay2.setOnItemSelectedListener(onItemSelected);
		spinRelay3.setOnItemSelectedListener(onItemSelected);
		spinRelay4.setOnItemSelectedListener(onItemSelected);
		spinRelay5.setOnItemSelectedListener(onItemSelected);
	}

	/**
	 * Clears the stop flag and opens the connection for this device's MAC; onRecv and onStatus
	 * then drive the rest.
	 */
	@Override
	protected void onResume() 
	{
		super.onResume();
		// 設定Thrread的停止控制
		mblnThreadStop = false;
		
		// 凍結訊息收集
		mRecNotify.startReceive();
		
		// NodeData為空時，無法執行以下動作
		if (mintNodeKind != 0)
		{
			// 裝置連接
			long[] lngaDev = new long[1];
			// The connect call takes an array of device MACs; only this device is listed.
			lngaDev[0] = mDevice.mac;
			CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
		}
	}

	// 這邊是從背景回到APP，但又沒將APP關閉執行的位置
	@Override
	protected void onStart()
	{
		// Every onStart after the first finishes with -77 while the flag is still true;
		// onActivityResult sets it false, which lets a return from a sub screen stay on this page.
		super.onStart();
		if (mblnNeedReturnToMainPage)
		{
			setResult(-77);
			finish();
		}
		// Raised after the check, so the very first onStart never finishes the screen.
		mblnNeedReturnToMainPage = true;
	}

	/**
	 * Undoes onResume: stops the send thread, disconnects, stops the receiver, drops the pending
	 * error handler and clears dialogs, so a resend after resume starts from the confirm dialog
	 * again.
	 */
	@Override
	protected void onPause() 
	{
		super.onPause();
		mDialog.endLoadingLogo();
		// 設定Thrread的停止控制
		mblnThreadStop = true;
		// Interrupt plus the stop flag both end the loop in mRunnable_send; the thread is not
		// joined here.
		if (mthread_send != null && mthread_send.isAlive())
		{
			mthread_send.interrupt();
        }
		
		// 將裝置取消連接
		if (mintNodeKind != 0)
			CSTBNetClient.getInstance().disconnect();
		
		// 凍結訊息收集
		mRecNotify.stopReceive();

		// 清除Err
		if (mErrorUse != null)
		{
			// Nulled so that the next onConnectFail treats its error as a first failure.
			mErrorUse.stop();
			mErrorUse = null;
		}

		mDialog.clear();
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}
	
	/**
	 * For a connected device, it first writes the alert toggle into bit 0x80, then compares with
	 * the baseline. Example: hgbox_enable_notify 0x03 with the toggle on becomes 0x83, which
	 * differs from a baseline of 0x03 and opens the send prompt.
	 */
	@Override
	public void onBackPressed()
	{
		// Kind 0 has no connection, so changes are neither compared nor sent.
		if (mintNodeKind == 0)
		{
			super.onBackPressed();
		}
		else if (mDevice != null)
		{
			// 將 tbtnAlert 的值寫入 mDevice
			if (tbtnAlert.isChecked())
				mDevice.devHGBox.hgbox_enable_notify |= 0x80;
			else
				mDevice.devHGBox.hgbox_enable_notify &= ~0x80;
			
			// 先做BackKey再比較資料是否相同，是否需要Server寫入--------------
			if (mDevice.compare(mDevice_org, mDevice_org.main_type))
			{
				// No difference from the baseline, so the screen closes with nothing sent.
				super.onBackPressed();
			}
			else
			{
				// 跳出是否傳送
				mDialog.setOnClickListener_Negative(onDialogSendLeft);
				// The negative button, onDialogSendLeft, starts the send; the positive button,
				// onDialogSendRight, leaves with RESULT_CANCELED and sends nothing.
				mDialog.setOnClickListener_Positive(onDialogSendRight);
				mDialog.showAlertDialog(false, getString(R.string.dialog_title_message), getString(R.string.dialog_content_changeDevice));
			}
		}
	}
	
	/**
	 * Passes -77 up the chain; any other result marks the return as coming from a child, not from
	 * the background, and merges sub screen data into mDevice.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A child closed toward the main page, so this screen closes too.
        if (resultCode == -77)
        {
        	setResult(-77);
			finish();
        }
        else 
        {
        	mblnNeedReturnToMainPage = false;
        	
        	// Only the two sub screen request codes are handled; a cancelled or empty result still
        	// refreshes the widgets.
        	if (requestCode == CODE_USER_SUB_SETTING || requestCode == CODE_USER_SUB_CAM_SETTING)
        	{
	        	// 由子選單回來
	        	if (resultCode == RESULT_OK && data != null)
	        	{
	        		// importData merges the child's edits into mDevice and leaves the baseline
	        		// alone, so back still sees the change.
	        		CSTBDeviceInfo ret_dev = (CSTBDeviceInfo) data.getSerializableExtra("DEVICE");
	        		mDevice.importData(ret_dev);
	        		
	        		if (requestCode == CODE_USER_SUB_CAM_SETTING)
	        			mblnCamSettingChanged = true;
	        	}
	        	
	        	// onResume reconnects after this, and the flag keeps onConnectComplete from
	        	// reloading mDevice from the node list and losing these edits.
	        	mblnIsSkipUpdateDev = true;
	        	// 將元件顯示資料改變
        		updateComponent();
        	}
        }
    }
    
    /**
     * Only records the new orientation; the layout is not reloaded.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
	    
	    if (oldOrientation != newConfig.orientation)
	    {
		    oldOrientation = newConfig.orientation;
	    }
    }
    
	// ---
	// Private Function
	// ---
    private void updateComponent() 
	{
		// 將元件Data顯示
		if (mDevice != null)
		{
			// Raised for the whole fill and lowered at the end; if mDevice is null, the widgets
			// keep their current state.
			mblnNotTriggerOnItem = true;
			
			//==========設定 tbtnAlert 的值==========
			if ( (mDevice.devHGBox.hgbox_enable_notify&0x80) > 0 )
			{
				tbtnAlert.setChecked(true);
        	}
			else
			{
				tbtnAlert.setChecked(false);
        	}
		
			// A set bit means the sensor is off, so the toggles show the inverse. Example:
			// hgbox_sensor_setting 5 (bits 1 and 4) shows sensor 1 off, sensor 2 on and sensor 3
			// off.
			if ( ( mDevice.devHGBox.hgbox_sensor_setting&1 ) > 0 )
			{
				tbtnSensor1.setChecked(false);
			}
			else
			{
				tbtnSensor1.setChecked(true);
			}
			
			if ( ( mDevice.devHGBox.hgbox_sensor_setting&2 ) > 0 )
			{
				tbtnSensor2.setChecked(false);
			}
			else
			{
				tbtnSensor2.setChecked(true);
			}
			
			if ( ( mDevice.devHGBox.hgbox_sensor_setting&4 ) > 0 )
			{
				tbtnSensor3.setChecked(false);
			}
			else
			{
				tbtnSensor3.setChecked(true);
			}
			
			// Any value other than 1, 3, 5 or 10 shows the fifth item; if the user then picks that
			// item, 0 is stored, not the original value.
			switch (mDevice.devHGBox.hgbox_restore_time1)
			{
			case 1: spinRelay1.setSelection(0);	break;
			case 3: spinRelay1.setSelection(1);	break;
			case 5: spinRelay1.setSelection(2); break;
			case 10: spinRelay1.setSelection(3); break;
			default: spinRelay1.setSelection(4); break;
			}
		
			switch (mDevice.devHGBox.hgbox_restore_time2)
			{
			case 1: spinRelay2.setSelection(0);	break;
			case 3: spinRelay2.setSelection(1);	break;
			case 5: spinRelay2.setSelection(2); break;
			case 10: spinRelay2.setSelection(3); break;
			default: spinRelay2.setSelection(4); break;
			}
		
			switch (mDevice.devHGBox.hgbox_restore_time3)
			{
			case 1: spinRelay3.setSelection(0);	break;
			case 3: spinRelay3.setSelection(1);	break;
			case 5: spinRelay3.setSelection(2); break;
			case 10: spinRelay3.setSelection(3); break;
			default: spinRelay3.setSelection(4); break;
			}
			
			switch (mDevice.devHGBox.hgbox_restore_time4)
			{
			case 1: spinRelay4.setSelection(0);	break;
			case 3: spinRelay4.setSelection(1);	break;
			case 5: spinRelay4.setSelection(2); break;
			case 10: spinRelay4.setSelection(3); break;
			default: spinRelay4.setSelection(4); break;
			}
		
			switch (mDevice.devHGBox.hgbox_restore_time5)
			{
			case 1: spinRelay5.setSelection(0);	break;
			case 3: spinRelay5.setSelection(1);	break;
			case 5: spinRelay5.setSelection(2); break;
			case 10: spinRelay5.setSelection(3); break;
			default: spinRelay5.setSelection(4); break;
			}
			
			// ==========設定 txtSensor 的值==========
			txtSensor1.setText(mDevice.devHGBox.hgbox_sensor1_name);
			txtSensor2.setText(mDevice.devHGBox.hgbox_sensor2_name);
			txtSensor3.setText(mDevice.devHGBox.hgbox_sensor3_name);
			
			// ==========設定 txtRelay 的值==========
			txtRelay1.setText(mDevice.devHGBox.hgbox_relay1_name);
			txtRelay2.setText(mDevice.devHGBox.hgbox_relay2_name);
			txtRelay3.setText(mDevice.devHGBox.hgbox_relay3_name);
			txtRelay4.setText(mDevice.devHGBox.hgbox_relay4_name);
			txtRelay5.setText(mDevice.devHGBox.hgbox_relay5_name);
			
			// Lowered only inside the null check, so it is never left raised.
			mblnNotTriggerOnItem = false;
		}
	}
    
    /**
     * Sends command 122 carrying the node's MAC through the server path; a null node sends
     * nothing.
     */
    private void sendServerConnectToBox(CSTBNetServiceMember.InfoData node)
    {
    	if (node != null)
		{
    		CSTBCore icmd = new CSTBCore();
			// data_size 8 matches the eight MAC bytes written below.
			icmd.command_type = 122;
			icmd.data_size = 8;
			// MAC 以 little-endian 寫入 8 bytes
			long thisMac = node.mac;
			// Low byte first. Example: a MAC of 0x0000112233445566 gives data[0]=0x66,
			// data[1]=0x55 up to data[5]=0x11, and data[6] and data[7] are 0.
			icmd.data[0] = (byte) (thisMac & 0xff);
			icmd.data[1] = (byte) ((thisMac>>8) & 0xff);
			icmd.data[2] = (byte) ((thisMac>>16) & 0xff);
			icmd.data[3] = (byte) ((thisMac>>24) & 0xff);
			icmd.data[4] = (byte) ((thisMac>>32) & 0xff);
			icmd.data[5] = (byte) ((thisMac>>40) & 0xff);
			icmd.data[6] = (byte) ((thisMac>>48) & 0xff);
			icmd.data[7] = (byte) ((thisMac>>56) & 0xff);
			
			// Unlike the send thread's sendData call, this overload names the node and its
			// serverSrcNo.
			CSTBNetClient.getInstance().sendData(icmd.toByteArray(),node,2,node.serverSrcNo);
		}
    }

	// ---
	// Private Listener
	// ---
	// 網路訊息接收
	CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener()
	{
		// Handles packets for this screen: progress of the send, offline or result notices that
		// end the screen, and setting reports that refresh the baseline.
		@Override
		public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType, int server_no) 
		{
			// Drops packets from another connection kind, and kind 1 or 3 packets that come with
			// no node.
			if (kindType != mintNodeKind || kindType == 1 && nodeData == null || kindType == 3 && nodeData == null)
				return;
			
			// 只處理 baRecv[1] 為 0 的封包
			if (baRecv[1] != 0)
				return;
			
			// baRecv[2] holds the command code.
			switch (baRecv[2]) 
			{
				// The first stage is answered, so the thread moves to sending command -76; with
				// the count at 0, it sends on its next pass.
				case 30:
					mintThreadState = THREAD_STATE_ENDING;
					mintThreadCount = 0;
					break;
				
				// Ends the screen only while a send thread is running, so a stray -75 at any other
				// time only hides the loading logo.
				case -75:
					mDialog.endLoadingLogo();
					// mDevice is returned as the new settings with RESULT_OK, together with
					// whether the camera screen changed anything.
					if (mthread_send != null && mthread_send.isAlive())
					{
						mthread_send.interrupt();
		    			mblnThreadStop = true;
		    			// 關閉Activity
		    			Intent idata = new Intent();
						// 傳遞修改後的值回主畫面
						idata.putExtra("DEVICE", mDevice);
						idata.putExtra("CAM_CHANGED", mblnCamSettingChanged);
		    			setResult(RESULT_OK, idata);
		    			finish();
					}
					break;
					
				// Handled only for server connections: a ResultBack with result 1 for this node's
				// MAC stops sending and shows error code 4, and confirming that dialog finishes
				// with -77.
				case 126:
					if (mintNodeKind == 2)
					{
						CSTBCore idata = new CSTBCore(baRecv);
						CSTBCore.ResultBack idev = new CSTBCore.ResultBack();
						idev.Byte256ToPkg(idata.data);

						// A match compares against the node's MAC, not the device's.
						if (idev.result == 1 && idev.mac == mNodeData.mac)
						{
							mblnThreadStop = true;
							if (mthread_send != null && mthread_send.isAlive())
								mthread_send.interrupt();
							mDialog.endLoadingLogo();
							// 顯示訊息，按下確認將關閉此Activity
							mDialog.setOnClickListener_Negative(onDialogClick);
							mDialog.setOnClickListener_Positive(null);
							mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));
						}
					}
					break;
					
				// An offline report (is_online 0) for this box and kit MAC stops sending and shows
				// the same code 4 dialog.
				case 118:
					{
						CSTBCore idata = new CSTBCore(baRecv);
						CSTBCore.DeviceOnlineStatus idev = new CSTBCore.DeviceOnlineStatus();
						idev.Byte256ToPkg(idata.data);
						// Online reports (non-zero) are ignored.
						if (idev.is_online == 0)
						{
							if (mDevice.box_mac == idev.identify.box_mac && mDevice.mac == idev.identify.kit_mac)
							{
								mblnThreadStop = true;
								if (mthread_send != null && mthread_send.isAlive())
									mthread_send.interrupt();
								mDialog.endLoadingLogo();
								// 顯示訊息，按下確認將關閉此Activity
								mDialog.setOnClickListener_Negative(onDialogClick);
								mDialog.setOnClickListener_Positive(null);
								mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));
							}
						}
					}
					break;
					
				// Setting reports refresh only mDevice_org, so onBackPressed compares against what
				// the device reports now, while the user's edits in mDevice stay as they are.
				case 28:
				case 66:
					{
						CSTBCore idata = new CSTBCore(baRecv);
						CSTBCore.HGBoxDeviceSetting idev = new CSTBCore.HGBoxDeviceSetting();
						idev.Byte256ToPkg(idata.data);
						// Identity is matched on box MAC, kit MAC and device id against the
						// baseline.
						if (idev.identify.box_mac == mDevice_org.box_mac && idev.identify.kit_mac == mDevice_org.mac && idev.identify.device_id == mDevice_org.device_id)
						{
							// 檢查是否在此 Device Type 清單裏
							boolean blnIsNotThisType = true;
							// Packets whose device_type is not in TARGETDEVTYPES (306 only) leave
							// the switch without any change.
							for (int i=0 ; i<TARGETDEVTYPES.length ; i++)
							{
								if (idev.identify.device_type == TARGETDEVTYPES[i])
								{
									blnIsNotThisType = false;
									break;
								}
							}
							if (blnIsNotThisType == true)
								break;
							// 比較資料與DevMain是否相同
							CSTBDeviceInfo iPkg = new CSTBDeviceInfo((short) 0);
							iPkg.importPKG(idev);
							if (!iPkg.compare(mDevice_org, idev.identify.device_type))
							{
								mDevice_org.importPKG(idev);
							}
						}
					}
					break;
					
				// Extended setting reports are matched against mDevice's identity but, like 28 and
				// 66, change only the baseline.
				case -77:
				case -70:
					{
						CSTBCore idata = new CSTBCore(baRecv);
						CSTBCore.HGBoxDeviceExtSetting idev = new CSTBCore.HGBoxDeviceExtSetting();
						idev.Byte256ToPkg(idata.data);
						if (idev.identify.box_mac == mDevice.box_mac && idev.identify.kit_mac == mDevice.mac && idev.identify.device_id == mDevice.device_id)
						{
							mDevice_org.importPKG(idev);
						}
					}
					break;
			}
		}

		@Override
		public void onLargeDataRecv(String strIP, int intPort, byte[] baRecv) 
		{
		}
	};
	
	// 網路狀態
	CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener()
	{
		// Stops any send first. The first failure shows a loading logo and hands the error to
		// ErrorMessageDelayHandler, which gets the same listeners; a failure while that handler
		// exists, or an error already at 10000 or above, is shown at once.
		@Override
		public void onConnectFail(int errorType, CSTBNetServiceMember.InfoData nodeData, int kindType) 
		{
			// Ignores failures for another node or connection kind; a null node is dropped as
			// well.
			if (nodeData == null || nodeData.mac != mNodeData.mac || mintNodeKind != kindType)
				return;
				
			// 停止傳送
			mblnThreadStop = true;
			if (mthread_send != null && mthread_send.isAlive())
				mthread_send.interrupt();
			
			// Example: the first failure with errorType 3 starts the delayed handler; a second
			// failure with 3 becomes 10003, and the dialog shows the description for 3.
			if (mErrorUse != null)
				errorType += 10000;
			if (errorType >= 10000)
			{
				mDialog.endLoadingLogo();
				errorType -= 10000;
				// 顯示訊息，按下確認將關閉此Activity
				mDialog.setOnClickListener_Negative(onDialogClick);
				mDialog.setOnClickListener_Positive(null);
				mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), errorType));
			}
			else
			{
				// A new handler is made only when none is running, so repeated failures do not
				// stack handlers.
				if (mErrorUse == null || !mErrorUse.isAlive())
				{
					// 顯示Loading
					if (!mDialog.isLoadingLogoAlive())
						mDialog.showLoadingLogo();
					// 設定需要顯示Error訊息
					long[] lngaDev = new long[1];
					lngaDev[0] = mDevice.mac;
					mErrorUse = new ErrorMessageDelayHandler(ActivityUserHomeGuardBoxSetting.this, errorType, mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
					mErrorUse.start();
				}
			}
		}

		// A null node is ignored. Otherwise it clears the error handler, adopts the reported node
		// and kind, reloads the device unless a sub screen result is pending, then checks the
		// connection type.
		@Override
		public void onConnectComplete(CSTBNetServiceMember.InfoData nodeData, int kindType) 
		{
			if (nodeData != null)
			{
				// 清除Err
				mErrorUse = null;
				// 停止顯示Loading
				mDialog.endLoadingLogo();
				// 取回Node Data
				mNodeData = nodeData;
				mintNodeKind = kindType;
				// 重新設定裝置
				if (mblnIsSkipUpdateDev == false)
				{
					// kindType selects the device list: 1 local, 3 external, 2 server; any other
					// kind leaves the list null and skips the reload.
					ArrayList<CSTBDeviceInfo> listD = null;
					if (kindType == 1)
						listD = mNodeData.lstLocalDevice;
					else if (kindType == 3)
						listD = mNodeData.lstExternalDevice;
					else if (kindType == 2)
						listD = mNodeData.lstServerDevice;
					if (listD != null)
					{
						for (CSTBDeviceInfo dev : listD)
						{
							// The first device matching box MAC, MAC and device id replaces both
							// copies, so edits not yet sent are lost at this point; the skip flag
							// protects sub screen edits from this.
							if (dev.box_mac == mDevice.box_mac && dev.mac == mDevice.mac && dev.device_id == mDevice.device_id)
							{
								mDevice.importData(dev);
								mDevice_org = mDevice.copy();
								
								// 將元件顯示資料改變
				        		updateComponent();
				        		break;
							}
						}
					}
				}
				else
					mblnIsSkipUpdateDev = false;
				
				// 連接正常，則傳送訊息給裝置
				int type = CSTBNetClient.getInstance().getConnectType();
				// Connection types 2 and 3 proceed. A server node not yet authorized is first sent
				// command 122; any other type stops sending and shows the error-mode dialog, which
				// finishes with -77.
				if (type == 2 || type == 3)
				{
					if (mintNodeKind == 2)
					{
						if (!mNodeData.isServerAuth)
							sendServerConnectToBox(mNodeData);
					}
				}
				else
    			{
					// 停止傳送
					mblnThreadStop = true;
					if (mthread_send != null && mthread_send.isAlive())
						mthread_send.interrupt();
					mDialog.endLoadingLogo();
					mDialog.setOnClickListener_Negative(onDialogClick);
					mDialog.setOnClickListener_Positive(null);
					mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_errormode));
    			}
			}
		}

		@Override
		public void onLargeDataFail(String strIP, int intPort) 
		{
		}
	};
	
	// ---
	// Private Listener
	// ---
	View.OnClickListener onClick = new View.OnClickListener() 
    {
		// Sensor and relay rows open their sub screens with the device, node, kind and a 1-based
		// DEVICE_NO; toggles edit sensor bits in place; back and home leave the screen.
		public void onClick(View v) 
		{
			Intent it;
			// Switching on view ids with case labels needs R.id values to be constants, as in an
			// app module.
			switch (v.getId()) 
			{
				
				// The sub screen gets mDevice with any edits not yet sent; its result is merged
				// back in onActivityResult.
				case R.id.llayoutSensor1_user_homeguardbox_setting:
					it = new Intent(ActivityUserHomeGuardBoxSetting.this, ActivityUserHomeGuardBoxSettingSensor.class);
					it.putExtra("DEVICE", mDevice);
					it.putExtra("NODE", mNodeData);
					it.putExtra("KIND", mintNodeKind);
					it.putExtra("DEVICE_NO", 1);
					startActivityForResult(it,CODE_USER_SUB_SETTING);
					break;
					
				// The toggle state is read after the click has already flipped it: checked clears
				// bit 1 (sensor on), unchecked sets it (sensor off), matching updateComponent.
				case R.id.togglebtnSensor1_user_homeguardbox_setting:
					if ( mDevice != null )
					{
						if (tbtnSensor1.isChecked())
						{
							mDevice.devHGBox.hgbox_sensor_setting &= ~1;
						}
						else
						{
							mDevice.devHGBox.hgbox_sensor_setting |= 1;
						}
					}
					break;
					
				case R.id.llayoutSensor2_user_homeguardbox_setting:
					it = new Intent(ActivityUserHomeGuardBoxSetting.this, ActivityUserHomeGuardBoxSettingSensor.class);
					it.putExtra("DEVICE", mDevice);
					it.putExtra("NODE", mNodeData);
					it.putExtra("KIND", mintNodeKind);
					it.putExtra("DEVICE_NO", 2);
					startActivityForResult(it,CODE_USER_SUB_SETTING);
					break;
					
				case R.id.togglebtnSensor2_user_homeguardbox_setting:
					if ( mDevice != null )
					{
						if (tbtnSensor2.isChecked())
						{
							mDevice.devHGBox.hgbox_sensor_setting &= ~2;
						}
						else
						{
							mDevice.devHGBox.hgbox_sensor_setting |= 2;
						}
					}
					break;
					
				case R.id.llayoutSensor3_user_homeguardbox_setting:
					it = new Intent(ActivityUserHomeGuardBoxSetting.this, ActivityUserHomeGuardBoxSettingSensor.class);
					it.putExtra("DEVICE", mDevice);
					it.putExtra("NODE", mNodeData);
					it.putExtra("KIND", mintNodeKind);
					it.putExtra("DEVICE_NO", 3);
					startActivityForResult(it,CODE_USER_SUB_SETTING);
					break;
					
				case R.id.togglebtnSensor3_user_homeguardbox_setting:
					if ( mDevice != null )
					{
						if (tbtnSensor3.isChecked())
						{
							mDevice.devHGBox.hgbox_sensor_setting &= ~4;
						}
						else
						{
							mDevice.devHGBox.hgbox_sensor_setting |= 4;
						}
					}
					break;
					
				// Relay rows differ only in DEVICE_NO, 1 to 5.
				case R.id.llayoutRelay1_user_homeguardbox_setting:
					it = new Intent(ActivityUserHomeGuardBoxSetting.this, ActivityUserHomeGuardBoxSettingRelay.class);
					it.putExtra("DEVICE", mDevice);
					it.putExtra("NODE", mNodeData);
					it.putExtra("KIND", mintNodeKind);
					it.putExtra("DEVICE_NO", 1);
					startActivityForResult(it,CODE_USER_SUB_SETTING);
					break;
					
				case R.id.llayoutRelay2_user_homeguardbox_setting:
					it = new Intent(ActivityUserHomeGuardBoxSetting.this, ActivityUserHomeGuardBoxSettingRelay.class);
					it.putExtra("DEVICE", mDevice);
					it.putExtra("NODE", mNodeData);
					it.putExtra("KIND", mintNodeKind);
					it.putExtra("DEVICE_NO", 2);
					startActivityForResult(it,CODE_USER_SUB_SETTING);
					break;
				
				case R.id.llayoutRelay3_user_homeguardbox_setting:
					it = new Intent(ActivityUserHomeGuardBoxSetting.this, ActivityUserHomeGuardBoxSettingRelay.class);
					it.putExtra("DEVICE", mDevice);
					it.putExtra("NODE", mNodeData);
					it.putExtra("KIND", mintNodeKind);
					it.putExtra("DEVICE_NO", 3);
					startActivityForResult(it,CODE_USER_SUB_SETTING);
					break;
					
				case R.id.llayoutRelay4_user_homeguardbox_setting:
					it = new Intent(ActivityUserHomeGuardBoxSetting.this, ActivityUserHomeGuardBoxSettingRelay.class);
					it.putExtra("DEVICE", mDevice);
					it.putExtra("NODE", mNodeData);
					it.putExtra("KIND", mintNodeKind);
					it.putExtra("DEVICE_NO", 4);
					startActivityForResult(it,CODE_USER_SUB_SETTING);
					break;
					
				case R.id.llayoutRelay5_user_homeguardbox_setting:
					it = new Intent(ActivityUserHomeGuardBoxSetting.this, ActivityUserHomeGuardBoxSettingRelay.class);
					it.putExtra("DEVICE", mDevice);
					it.putExtra("NODE", mNodeData);
					it.putExtra("KIND", mintNodeKind);
					it.putExtra("DEVICE_NO", 5);
					startActivityForResult(it,CODE_USER_SUB_SETTING);
					break;
					
				// The camera screen opens only on a local connection (kind 1) whose Wi-Fi name
				// starts with the SK- prefix; otherwise a toast explains the limit.
				case R.id.llayoutCamera_user_homeguardbox_setting:
					final String strSSIDName = CommonUtils.getApName(getApplicationContext());
					if (mintNodeKind != 1 || !strSSIDName.startsWith("SK-"))
					{
						Toast.makeText(getApplicationContext(), getString(R.string.dialog_content_skLimit), Toast.LENGTH_SHORT).show();
					}
					else
					{
						it = new Intent(ActivityUserHomeGuardBoxSetting.this, ActivityUserHomeGuardBoxSettingCamera.class);
						it.putExtra("DEVICE", mDevice);
						it.putExtra("NODE", mNodeData);
						it.putExtra("KIND", mintNodeKind);
						startActivityForResult(it,CODE_USER_SUB_CAM_SETTING);
					}
					break;
					
				case R.id.imgBack_user_homeguardbox_setting:
					onBackPressed();
					break;
					
				// Leaves without comparing or sending changes.
				case R.id.imgHome_user_homeguardbox_setting:
					// 必須傳遞Code，畫面會抓到是返回畫面的結果
					setResult(-77);
					finish();
					break;
			}
		}
	};
    
    /**
     * Maps spinner positions 0 to 3 to 1, 3, 5 and 10 seconds, and position 4 to 0, in the
     * matching hgbox_restore_time field; updateComponent maps them back.
     */
    AdapterView.OnItemSelectedListener onItemSelected = new AdapterView.OnItemSelectedListener() 
	{
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
        {
        	// 保護不會執行到 NPE
        	if (mDevice != null)
        	{
        		// 其他程式正在設定其他元件
        		if (mblnNotTriggerOnItem)
        			return;
        		
	        	// Example: picking position 2 on the third relay spinner stores
	        	// hgbox_restore_time3 = 5.
	        	switch (parent.getId()) 
				{
					case R.id.spinRelay1_user_homeguardbox_setting:
						switch (position)
						{
						case 0: mDevice.devHGBox.hgbox_restore_time1 = 1;	break;
						case 1: mDevice.devHGBox.hgbox_restore_time1 = 3;	break;
						case 2: mDevice.devHGBox.hgbox_restore_time1 = 5; break;
						case 3: mDevice.devHGBox.hgbox_restore_time1 = 10; break;
						default: mDevice.devHGBox.hgbox_restore_time1 = 0; break;
						}
						break;
					case R.id.spinRelay2_user_homeguardbox_setting:
						switch (position)
						{
						case 0: mDevice.devHGBox.hgbox_restore_time2 = 1;	break;
						case 1: mDevice.devHGBox.hgbox_restore_time2 = 3;	break;
						case 2: mDevice.devHGBox.hgbox_restore_time2 = 5; break;
						case 3: mDevice.devHGBox.hgbox_restore_time2 = 10; break;
						default: mDevice.devHGBox.hgbox_restore_time2 = 0; break;
						}
						break;
					case R.id.spinRelay3_user_homeguardbox_setting:
						switch (position)
						{
						case 0: mDevice.devHGBox.hgbox_restore_time3 = 1;	break;
						case 1: mDevice.devHGBox.hgbox_restore_time3 = 3;	break;
						case 2: mDevice.devHGBox.hgbox_restore_time3 = 5; break;
						case 3: mDevice.devHGBox.hgbox_restore_time3 = 10; break;
						default: mDevice.devHGBox.hgbox_restore_time3 = 0; break;
						}
						break;
					case R.id.spinRelay4_user_homeguardbox_setting:
						switch (position)
						{
						case 0: mDevice.devHGBox.hgbox_restore_time4 = 1;	break;
						case 1: mDevice.devHGBox.hgbox_restore_time4 = 3;	break;
						case 2: mDevice.devHGBox.hgbox_restore_time4 = 5; break;
						case 3: mDevice.devHGBox.hgbox_restore_time4 = 10; break;
						default: mDevice.devHGBox.hgbox_restore_time4 = 0; break;
						}
						break;
					case R.id.spinRelay5_user_homeguardbox_setting:
						switch (position)
						{
						case 0: mDevice.devHGBox.hgbox_restore_time5 = 1;	break;
						case 1: mDevice.devHGBox.hgbox_restore_time5 = 3;	break;
						case 2: mDevice.devHGBox.hgbox_restore_time5 = 5; break;
						case 3: mDevice.devHGBox.hgbox_restore_time5 = 10; break;
						default: mDevice.devHGBox.hgbox_restore_time5 = 0; break;
						}
						break;
				}
        	}
        }

        public void onNothingSelected(AdapterView<?> parent) 
        {
        }
    };
    
    // For Dialog click
	DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener()
	{
		// Used for the error, offline and timeout dialogs: confirming leaves with -77 toward the
		// main page.
		public void onClick(DialogInterface dialog,int which)
		{
			// 必須傳遞Code，畫面會抓到是返回畫面的結果
			setResult(-77);
			finish();
		}
	};
	
	// For Dialog click
	DialogInterface.OnClickListener onDialogSendLeft = new DialogInterface.OnClickListener()
	{
		// Starts a clean send: any running thread is interrupted and waited for, the state is set
		// to GET with the count at 0, and a new thread sends command 29 on its first pass.
		public void onClick(DialogInterface dialog,int which)
		{
			// 將其他所有動作取消
			if (mthread_send != null && mthread_send.isAlive())
			{
				mthread_send.interrupt();
				mblnThreadStop = true;
				while (mthread_send.isAlive());
			}
			// The stop flag must be cleared before start, or the new loop would exit at once.
			mthread_send = null;
        	mblnThreadStop = false;
        	mintThreadCount = 0;
        	mintThreadState = THREAD_STATE_GET;
        	
        	// 重新執行傳送
        	mthread_send = new Thread(mRunnable_send);
        	mthread_send.start();
			
			// If no final reply hides the logo within 8000 ms, onDialogTimeout takes over.
			mDialog.setOnTimeOutListener(onDialogTimeout);
			mDialog.showLoadingLogo(8000L);
		}
	};
	
	// For Dialog click
	DialogInterface.OnClickListener onDialogSendRight = new DialogInterface.OnClickListener()
	{
		// Discards the edits and sends nothing; the caller gets RESULT_CANCELED and no DEVICE.
		public void onClick(DialogInterface dialog,int which)
		{
			setResult(RESULT_CANCELED);
			finish();
		}
	};

	// when Dialog timeout
	DialogUtils.OnDialogTimeOut onDialogTimeout = new DialogUtils.OnDialogTimeOut()
	{
		// The thread is not stopped here; onPause stops it once the dialog's confirm finishes the
		// screen.
		@Override
		public void onTimeout()
		{
			mDialog.endLoadingLogo();
			// 顯示訊息，將不會有任何動作，直接叫他重進來看資料是否儲存,看網路狀態是否取否
			mDialog.setOnClickListener_Negative(onDialogClick);
			mDialog.setOnClickListener_Neutral(null);
			mDialog.setOnClickListener_Positive(null);
			mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_timeout));
		}
	};
	
	// ---
	// Private Thread
	// ---
	// 設定Thread的訊息
	private static final int THREAD_STATE_GET = 0;
	private static final int THREAD_STATE_ENDING = 1;
    /**
     * Each pass sleeps 60 ms and, in either state, sends only when the count is 0. The count then
     * wraps after passing 40, so a send repeats every 41 passes, about 2.46 s, until a reply
     * changes the state or stops the loop.
     */
    Runnable mRunnable_send = new Runnable()
    {
		//This is the code which will be executed in the background thread
		public void run() 
		{
			// An interrupt during sleep is swallowed, which clears the interrupted status; the
			// stop flag checked after the sleep is what reliably ends the loop.
			while (!Thread.interrupted() && !mblnThreadStop)
			{
				// 每次迴圈間隔 60ms
				try { Thread.sleep(60); }
				catch (InterruptedException e) {}
				// 判斷Thread是否要停止
				if (mblnThreadStop)
					break;
				
				switch (mintThreadState) 
				{
					// First stage: mDevice's settings are exported into an HGBoxDeviceSetting with
					// enable_flag 1954 and sent as command 29; the 30 reply in onRecv moves the
					// loop on.
					case THREAD_STATE_GET:
						if (mintThreadCount == 0) 
						{
							// 傳送裝置設定
				        	CSTBCore icmd = new CSTBCore();
				        	icmd.command_type = 29;
							CSTBCore.HGBoxDeviceSetting idev = new CSTBCore.HGBoxDeviceSetting();
							mDevice.exportPKG(idev);
							idev.enable_flag = 1954;
							icmd.data = idev.PkgToByte256();
							icmd.data_size = -2;
						
							CSTBNetClient mClient = CSTBNetClient.getInstance();
							mClient.sendData(icmd.toByteArray());
						}
						// Example: the send happens at count 0, passes at counts 1 to 40 only
						// count, and the pass at 40 wraps the count to 0, so the next pass sends
						// again.
						mintThreadCount++;
						if (mintThreadCount > 40) 
						{
							mintThreadCount = 0;
						}
						break;
					// Second stage: the extended settings are exported with enable_flag -1 and
					// sent as command -76, repeating on the same 41-pass cycle until a -75 reply
					// finishes the screen.
					case THREAD_STATE_ENDING:
						if (mintThreadCount == 0)
						{
							CSTBCore icmd = new CSTBCore();
							icmd.command_type = -76;
							CSTBCore.HGBoxDeviceExtSetting idev = new CSTBCore.HGBoxDeviceExtSetting();
							mDevice.exportPKG(idev);
							idev.enable_flag = -1;
							icmd.data = idev.PkgToByte256();
							icmd.data_size = -2;
						
							CSTBNetClient mClient = CSTBNetClient.getInstance();
							mClient.sendData(icmd.toByteArray());
						}
						mintThreadCount++;
						if (mintThreadCount > 40) 
						{
							mintThreadCount = 0;
						}
						break;
				}
			}
		}
	};
	
    @SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() 
    {
        public void handleMessage(Message msg) 
        {
            switch(msg.what) 
            {
            	
            }
        }
    };
}
