/*
 * An Android screen that renames a 433 repeater device and links it with a gateway kit over
 * CSTBNetClient. onCreate reads the nodes, kinds and devices from the Intent, and onResume
 * connects with onRecv as the packet listener. The confirm button starts a sender thread that runs
 * a state machine: state 0 sends the name, state 1 sends the repeater action, state 2 sends the
 * gateway action. The thread resends the packet of its current state until onRecv moves the
 * volatile state forward or stops the thread. A result code of -77 or lower unwinds the whole
 * screen stack.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.utility.LogCollect;
import com.box.satrizon.widget.EditTextByteLength;

import java.util.Arrays;

public class ActivityUserHGBoxWASettingAddRepeat433Device extends Activity {
	
	/**
	 * Log tag passed to every LogCollect call in this class.
	 */
	public static final String TAG = "ActivityUserHGBoxWASettingAddRepeat433Device";
	
	/**
	 * Starts at -1 so the first orientation reported always differs from it and gets stored.
	 */
	private int oldOrientation = -1;
	private Receive_Foreground mRecNotify;
	/**
	 * Set to true on every onStart and cleared in onCreate and onActivityResult, so it is still
	 * true only when onStart runs again without a child result, for example after the app was in
	 * the background.
	 */
	private boolean mblnNeedReturnToMainPage;
	
	/**
	 * Stop flag that the sender loop reads. It is needed because the loop's sleep catch clears the
	 * interrupt status, so an interrupt alone may not end the loop.
	 */
	private volatile boolean mblnThreadStop;
	private Thread mthread_send;
	private DialogUtils mDialog;
	
	/**
	 * Decides whether state 0 sends the rename packet or goes straight to state 1.
	 */
	private boolean mblnNeedNameSet;
	/**
	 * Ticks since the last send in the current state: a packet goes out at 0, and the count wraps
	 * after 40, so each resend comes about 41 × 60 ms ≈ 2.5 s apart.
	 */
	private volatile int mintThreadCount;
	/**
	 * Sender phase 0, 1 or 2. The sender thread and onRecv both write it, which is why it is
	 * volatile.
	 */
	private volatile int mintThreadState;
    CSTBNetServiceMember.InfoData mNodeData;
    CSTBNetServiceMember.InfoData mNodeData_R433;
    private int mintNodeKind;
    private int mintNodeKind_R433;
    private CSTBDeviceInfo mDevice;
    private CSTBDeviceInfo mDevice_R433;
    /**
     * Snapshot taken before any edit, so confirm can tell whether the name changed.
     */
    private CSTBDeviceInfo mDevice_R433_org;
    
	EditTextByteLength editDeviceName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_hgboxwa_add_repeat433_device);
		
		// 接收傳入之Node與Device資訊
        mNodeData = (CSTBNetServiceMember.InfoData) getIntent().getSerializableExtra("NODE");
        // A kind of 0 means no connection: onResume skips connect, onPause skips disconnect, and
        // confirm only goes back.
        mintNodeKind = getIntent().getIntExtra("KIND", 0);
        mDevice = (CSTBDeviceInfo) getIntent().getSerializableExtra("DEVICE");
        mNodeData_R433 = (CSTBNetServiceMember.InfoData) getIntent().getSerializableExtra("NODE_R433");
        mintNodeKind_R433= getIntent().getIntExtra("KIND_R433", 0);
        mDevice_R433 = (CSTBDeviceInfo) getIntent().getSerializableExtra("DEVICE_R433");
        
        // Falls back to fresh device objects so later field reads such as mac and name never hit
        // null.
        if(mDevice==null)mDevice = new CSTBDeviceInfo((short)310);
        if(mDevice_R433==null)mDevice_R433 = new CSTBDeviceInfo((short)315);
        // The copy must be taken here, before updateComponent or the user can change the name.
        mDevice_R433_org = mDevice_R433.copy();
        
        editDeviceName 	 	 	= (EditTextByteLength)findViewById(R.id.editDeviceName_user_hgboxwa_add_repeat433_device);

		ImageView 	imgBack				= (ImageView)findViewById(R.id.imgBack_user_hgboxwa_add_repeat433_device);

		ImageView 	imgSetup			= (ImageView)findViewById(R.id.imgSure_user_hgboxwa_add_repeat433_device);

		// 設定輸入框輸入位元數上限
		editDeviceName.setMaxByteLength(15);
		
		/*
		 * 下列依序為:
		 * 1.設定回上一頁偵測點。
		 * 2.初始化訊息提示框。
		 * 3.設定背景Receive。
		 */
		mblnNeedReturnToMainPage = false;
		mDialog = new DialogUtils(this);
    	mDialog.setOnClickListener_Negative(onDialogClick);
		mRecNotify = new Receive_Foreground(this);
		// Fills the name box with the repeater device's current name.
		updateComponent();
		
		// 設定按鈕功能
		imgBack.setClickable(true);
		imgBack.setOnClickListener(onClick);		
		imgSetup.setClickable(true);
		imgSetup.setOnClickListener(onClick);		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		/*
		 * 下列依序為:
		 * 1.開啟背景訊息接收功能。
		 * 2.進行網路連線。
		 */
		mRecNotify.startReceive();
		// Connects to the gateway node with only the gateway kit's mac. The repeater node is used
		// only as a send target.
		if(mintNodeKind!=0){
			long[] lngaDev = {mDevice.mac};
			CSTBNetClient.getInstance().connect(
					getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv, null);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reached with the flag still true only on a later onStart without a child result, so the
		// screen closes with -77 and unwinds its callers.
		if(mblnNeedReturnToMainPage){
			setResult(-77);
			finish();
		}
		mblnNeedReturnToMainPage = true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		/*
		 * 下列依序為:
		 * 1.未回應封包結束。
		 * 2.停止發送封包。
		 * 3.停止網路連線。
		 * 4.關閉背景訊息接收功能。
		 * 5.清除訊息提示框動畫。
		 */
    	mDialog.endLoadingLogo();
    	// The flag is set before the interrupt so the loop's check after sleep catches the stop
    	// even when the interrupt is swallowed.
    	mblnThreadStop = true;
    	if(mthread_send!=null && mthread_send.isAlive())mthread_send.interrupt();
    	if(mintNodeKind!=0)CSTBNetClient.getInstance().disconnect();
		mRecNotify.stopReceive();
		mDialog.clear();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/*
	 * Phone back
	 * 手機虛擬返回鍵。
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Codes at or below -77 ask every screen to unwind, so the code is passed up unchanged.
		if(resultCode <= -77){
			setResult(resultCode);
			finish();
		}else {
			// Coming back from a child is not a background return, so this stops the next onStart
			// from closing the screen.
			mblnNeedReturnToMainPage = false;
			// Request 62 with RESULT_OK (-1) and data passes the child's data on as this screen's
			// own result.
			if( (requestCode==62)
					&& data != null && resultCode == -1 ){
				Intent it = new Intent(data);
				setResult(Activity.RESULT_OK, it);
				finish();
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		 if (oldOrientation != newConfig.orientation) {
		      // 横竖屏切换
		      if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { // 切换为横屏
		      }else if(newConfig.orientation==Configuration.ORIENTATION_PORTRAIT){ // 切换为竖屏
		      }
		      // Only the last orientation is kept. Both orientation branches do nothing.
		      oldOrientation = newConfig.orientation;
		 }
	}
	
	private void updateComponent(){
		editDeviceName.setText(mDevice_R433.name);
	}
	
    /***********************************************************
	 * 更新
	 * 網路接收部分。
	 ***********************************************************/
	CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {		
		@Override
		public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType, int server_no) {
			// Drops packets of kind 1 or 3 that arrive without node data.
			if( (kindType == 1 && nodeData==null) || (kindType == 3 && nodeData==null)) return;
			// The second byte picks the branch (0 for the gateway, 3 for the 433 repeater) and the
			// third byte picks the command.
			switch(baRecv[1]){
			
			// 網關
			case 0:
				switch(baRecv[2]){
				case 30:
					// Moves the sender from the name phase to the repeater phase. Resetting the
					// count makes the next tick send the phase 1 packet at once.
					mintThreadState = 1;
					mintThreadCount = 0;
					break;
				case -77:
				case -70:
					CSTBCore idata_hgbwa_wait_ack = new CSTBCore(baRecv);
					CSTBCore.HGBoxDeviceExtSetting idev_hgbwa_wait_ack = new CSTBCore.HGBoxDeviceExtSetting(); 
					idev_hgbwa_wait_ack.Byte256ToPkg(idata_hgbwa_wait_ack.data);
					if(idev_hgbwa_wait_ack.identify.box_mac == mDevice.box_mac
							&& idev_hgbwa_wait_ack.identify.kit_mac == mDevice.mac
							&& idev_hgbwa_wait_ack.identify.device_id != mDevice.device_id){}
					break;
				case 28:
				case 66:
					CSTBCore idata_hgbwa_wait_done = new CSTBCore(baRecv);
					CSTBCore.HGBoxDeviceSetting idev_hgbwa_wait_done = new CSTBCore.HGBoxDeviceSetting(); 
					idev_hgbwa_wait_done.Byte256ToPkg(idata_hgbwa_wait_done.data);
					if(idev_hgbwa_wait_done.identify.box_mac == mDevice.box_mac
							&& idev_hgbwa_wait_done.identify.kit_mac == mDevice.mac
							&& idev_hgbwa_wait_done.identify.device_id != mDevice.device_id){}
					break;
				// Only for kind 2: a result of 1 for this node's mac shows the disconnect dialog,
				// whose button returns -77.
				case 126:
					if(mintNodeKind==2){
						CSTBCore idata_hgb_dis = new CSTBCore(baRecv);
						CSTBCore.ResultBack idev_hgb_dis = new CSTBCore.ResultBack(); 
						idev_hgb_dis.Byte256ToPkg(idata_hgb_dis.data);
						if(idev_hgb_dis.result == 1 && idev_hgb_dis.mac == mNodeData.mac){
					    	mDialog.endLoadingLogo();
					    	mDialog.setOnClickListener_Negative(onDialogClick);
					    	mDialog.setOnClickListener_Positive(null);
					    	mDialog.showAlertDialog(true, getString(R.string.dialog_title_message),
					    			getString(R.string.dialog_content_disconnect)+"("+4+")");
						}
					}	
					break;
				// An offline report for this gateway's box and kit ends loading and shows the same
				// disconnect dialog.
				case 118:
					CSTBCore idata_r_hgb_status = new CSTBCore(baRecv);
					CSTBCore.DeviceOnlineStatus idev_r_hgb_status = new CSTBCore.DeviceOnlineStatus();
					idev_r_hgb_status.Byte256ToPkg(idata_r_hgb_status.data);
					if(idev_r_hgb_status.is_online == 0
							&& mDevice.box_mac == idev_r_hgb_status.identify.box_mac
							&& mDevice.mac == idev_r_hgb_status.identify.kit_mac ){
				    	mDialog.endLoadingLogo();
				    	mDialog.setOnClickListener_Negative(onDialogClick);
				    	mDialog.setOnClickListener_Positive(null);
				    	mDialog.showAlertDialog(true, getString(R.string.dialog_title_message),
					    			getString(R.string.dialog_content_disconnect)+"("+4+")");
					}
					break;
				}
				break;
				
			// 433中繼器
			case 3:
				
				switch(baRecv[2]){
				case 30:
					LogCollect.d(TAG, "recv Back for 433-to-HG");
	                break;
				case 34:
					LogCollect.d(TAG, "recv Back for 433-to-repeater");
	                break;
				// Handled only while a sender is alive, so replies that come after success or a
				// stop are ignored.
				case 41:
					LogCollect.d(TAG, "recv UpdateResult for 433");
					if(mthread_send!=null && mthread_send.isAlive()){
						CSTBCore idata_rreal = new CSTBCore(baRecv);
						CSTBCore.ResultBack idev_rreal = new CSTBCore.ResultBack(); 
						idev_rreal.Byte256ToPkg(idata_rreal.data);
						CSTBCore.HGB433RepeaterActionBack idev_data = new CSTBCore.HGB433RepeaterActionBack();
						idev_data.ByteArrayToPkg(idev_rreal.data, 0);
						// Both the gateway kit mac and the repeater kit mac must match, so replies
						// meant for another pairing are logged as having no target.
						if(mDevice.mac==idev_data.identify_hgb.kit_mac && mDevice_R433.mac==idev_data.identify_433Rep.kit_mac){
							// A result of 0 means failure: the sender stops and the dialog's
							// button returns -77.
							if(idev_rreal.result==0){
								mblnThreadStop = true;
								mthread_send.interrupt();
     		            		mDialog.endLoadingLogo();
     		            		mDialog.setOnClickListener_Negative(onDialogClick);
     		            		mDialog.setOnClickListener_Neutral(null);
     		            		mDialog.setOnClickListener_Positive(null);
     		            		mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), "設定失敗");
							}else if(idev_data.action==33){
								mintThreadState = 2;
								mintThreadCount = 0;
								LogCollect.d(TAG, "recv UpdateResult for 433-to-repeater");
							}else if(idev_data.action==29){
				            	mDialog.endLoadingLogo();
								LogCollect.d(TAG, "recv UpdateResult for 433-to-HG");
								if(mthread_send!=null && mthread_send.isAlive()){
			    		        	mblnThreadStop = true;
			    		        	mthread_send.interrupt();
									Toast.makeText(getApplicationContext(), "新增成功", Toast.LENGTH_SHORT).show();
									Intent idata_res = new Intent();
									idata_res.putExtra("DEVICE", mDevice);
									setResult(Activity.RESULT_OK, idata_res);
									finish();
								}
							}
						}else LogCollect.d(TAG, "recv UpdateResult for 433 : No target");
					}
	                break;
				}
				break;
			}
		}
		
		@Override
		public void onLargeDataRecv(String strIP, int intPort, byte[] baRecv){
		}
	};
	
    /***********************************************************
	 * 更新
	 * 按鈕部分。
	 ***********************************************************/
	View.OnClickListener onClick = new View.OnClickListener(){
		@Override
		public void onClick(View v){
			switch(v.getId()){

			case R.id.imgBack_user_hgboxwa_add_repeat433_device:
				onBackPressed();
		        break;
		        
			case R.id.imgSure_user_hgboxwa_add_repeat433_device:
				// With no connection or no gateway kit mac, confirm just acts like back.
				if(mintNodeKind==0){onBackPressed();break;}
				if(mDevice==null || mDevice.mac==0){onBackPressed();break;}
				
				mDevice_R433.name = editDeviceName.getText().toString();
				// The 122 connect request goes to the repeater's node only when the name changed,
				// before the thread sends the rename in state 0.
				if(!mDevice_R433.name.equals(mDevice_R433_org.name)){
					mblnNeedNameSet = true;
					sendServerConnectToBox(mNodeData_R433);
				}else mblnNeedNameSet = false;
				
				// Waits for any earlier sender to exit so that two senders never share the state
				// and count fields.
				if(mthread_send!=null && mthread_send.isAlive()){
		        	mthread_send.interrupt();
		        	mblnThreadStop = true;
		        	while(mthread_send.isAlive()){}
		        }
				mthread_send = null;
				// Resets the phase and count before the new thread starts, so the first tick sends
				// at once.
				mblnThreadStop = false;
				mintThreadState = 0;
				mintThreadCount = 0;
		        mthread_send = new Thread(mRunnable_send);
		        mthread_send.start();
		        
		    	mDialog.setOnTimeOutListener(onDialogTimeout);
		    	// After 16000 ms of loading without success, onDialogTimeout stops the sender and
		    	// shows the timeout message.
		    	mDialog.showLoadingLogo(16000);
		        break;
		        
			default:
				break;
			}
		}
	};

	DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener(){
    	@Override
    	public void onClick(DialogInterface dialog, int which){
    		// Any dismissal of these dialogs closes the screen with -77 to unwind the stack.
    		setResult(-77);
    		finish();
    	}
    };
    
    /***********************************************************
	 * 更新
	 * 逾時設定。
	 ***********************************************************/
	DialogUtils.OnDialogTimeOut onDialogTimeout = new DialogUtils.OnDialogTimeOut(){
		@Override
		public void onTimeout() {
	    	// Stops the sender first so no packet goes out after the timeout dialog appears.
	    	mblnThreadStop = true;
	    	if(mthread_send!=null && mthread_send.isAlive())mthread_send.interrupt();
	    	mDialog.endLoadingLogo();
	    	mDialog.setOnClickListener_Negative(onDialogClick);
	    	mDialog.setOnClickListener_Neutral(null);
	    	mDialog.setOnClickListener_Positive(null);
	    	mDialog.showAlertDialog(true, getString(R.string.dialog_title_message),
	    			getString(R.string.dialog_content_timeout));
		}
	};
    
    /***********************************************************
	 * 新增
	 * 封包發送狀態執行緒。
	 ***********************************************************/
	Runnable mRunnable_send = new Runnable(){
		@Override
		public void run(){
			// Each tick sleeps 60 ms. An interrupt during sleep is swallowed, and the flag check
			// after it does the real exit.
			while(!Thread.interrupted() && !mblnThreadStop){

				try {
					Thread.sleep(60);
				} catch (InterruptedException e) {
				}
				if(mblnThreadStop)break;

				switch(mintThreadState){
				case 0: //設定433Devices設備名稱
					// With an unchanged name, the next tick starts phase 1 without sending
					// anything in phase 0.
					if(!mblnNeedNameSet){
						mintThreadState = 1;
						continue;
					}
					if(mintThreadCount == 0){
						CSTBCore icmd = new CSTBCore();
						icmd.interface_type = 0;
						icmd.command_type = 29;
						CSTBCore.SAT433RepeaterDeviceSetting idev = new CSTBCore.SAT433RepeaterDeviceSetting();
						mDevice_R433.exportPKG(idev);
						idev.enable_flag = 2;
						icmd.data = idev.PkgToByte256();
						icmd.data_size = -35;
						CSTBNetClient mClient = CSTBNetClient.getInstance();
				        // The rename packet goes to the repeater node, using the repeater's kind.
				        mClient.sendData(icmd.toByteArray(), mNodeData_R433, mintNodeKind_R433);
				        LogCollect.d(TAG, "phase 1:name");
					}
					mintThreadCount++;
		        	// Example: count 0 sends and becomes 1, counts 1 to 40 only wait, and 40
		        	// becomes 41 and wraps to 0, so the 42nd tick sends again.
		        	if(mintThreadCount > 40)mintThreadCount = 0;
			        break;
				case 1: //設定於433Repeater
					if(mintThreadCount == 0){
						CSTBCore icmd = new CSTBCore();
						icmd.interface_type = 3;
						icmd.command_type = 33;
						selToRepeaterAddDevice(icmd);
						CSTBNetClient mClient = CSTBNetClient.getInstance();
				        // The repeater phase also targets the repeater node.
				        mClient.sendData(icmd.toByteArray(), mNodeData_R433, mintNodeKind_R433);
				        LogCollect.d(TAG, "phase 2:set 433 to Repeater");
					}
					mintThreadCount++;
		        	if(mintThreadCount > 40)mintThreadCount = 0;
			        break;
				case 2: //設定於網關
					if(mintThreadCount == 0){
						CSTBCore icmd = new CSTBCore();
						icmd.interface_type = 3;
						icmd.command_type = 29;
						selToHGBoxAddDevice(icmd);
						CSTBNetClient mClient = CSTBNetClient.getInstance();
				        // Only phase 2 goes to the gateway node with the gateway kind.
				        mClient.sendData(icmd.toByteArray(), mNodeData, mintNodeKind);
				        LogCollect.d(TAG, "phase 3:set 433 to HG");
					}
					mintThreadCount++;
		        	if(mintThreadCount > 40)mintThreadCount = 0;
			        break;
				}
	        }
		}
	};
	
	/**
	 * Does nothing without a connection or a node. It writes the node mac little-endian into 8
	 * data bytes, so a mac of 0x0102030405060708 gives data[0]=0x08 through data[7]=0x01, then
	 * sends with kind 2 and the node's serverSrcNo.
	 */
	private void sendServerConnectToBox(CSTBNetServiceMember.InfoData node){
		if(mintNodeKind!=0 && node!=null){
	    	CSTBCore icmd = new CSTBCore();
			icmd.command_type = 122;
			icmd.data_size = 8; // 8bytes
			icmd.data[0] = (byte)(node.mac        	& 0xff);
			icmd.data[1] = (byte)(node.mac    >>  8 & 0xff);
			icmd.data[2] = (byte)(node.mac    >> 16 & 0xff);
			icmd.data[3] = (byte)(node.mac    >> 24 & 0xff);
			icmd.data[4] = (byte)(node.mac    >> 32 & 0xff);
			icmd.data[5] = (byte)(node.mac    >> 40 & 0xff);
			icmd.data[6] = (byte)(node.mac    >> 48 & 0xff);
			icmd.data[7] = (byte)(node.mac    >> 56 & 0xff);
			CSTBNetClient.getInstance().sendData(icmd.toByteArray(), node, 2, node.serverSrcNo);
		}
	}
    
	/**
	 * Fills the command with action 29 and both device identities for the gateway. The name bytes
	 * are padded with zeros or cut to 16, so "Hall" gives 4 bytes and 12 zeros.
	 */
	private void selToHGBoxAddDevice(CSTBCore icmd){
        CSTBCore.HGB433RepeaterAction idev = new CSTBCore.HGB433RepeaterAction();
        mDevice.exportPKG(idev.identify_hgb);
        mDevice_R433.exportPKG(idev.identify_433Rep);
        idev.action = 29;
        idev.repeater_name = Arrays.copyOf(mDevice_R433.name.getBytes(), 16);
        idev.data_size = 0;
        
        icmd.data = idev.PkgToByte256();
        icmd.data_size = -19;
	}
	
	/**
	 * Builds the same packet as selToHGBoxAddDevice except for action 33, which is the code the
	 * repeater reply handler waits for.
	 */
	private void selToRepeaterAddDevice(CSTBCore icmd){
        CSTBCore.HGB433RepeaterAction idev = new CSTBCore.HGB433RepeaterAction();
        mDevice.exportPKG(idev.identify_hgb);
        mDevice_R433.exportPKG(idev.identify_433Rep);
        idev.action = 33;
        idev.repeater_name = Arrays.copyOf(mDevice_R433.name.getBytes(), 16);
        idev.data_size = 0;
        
        icmd.data = idev.PkgToByte256();
        icmd.data_size = -19;
	}
}
