/*
 * Edits the settings of a type-309 device: an alert toggle and three relay names, with a
 * sub-screen per relay. The screen connects through CSTBNetClient in onResume with the onRecv and
 * onStatus listeners and disconnects in onPause. mDevice holds the user's edited copy and
 * mDevice_org the last device-reported state. On back, differences between them prompt a send,
 * which runs on a background thread until a reply, error, timeout or pause stops it. Result code
 * -77 is passed up the activity chain to leave for the main page.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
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

public class ActivityUserLCSBLDSetting extends Activity {
	public static final String TAG = "ActivityUserLCSBLDSetting";
	/**
	 * The byte cast still yields 62; this is the request code for the relay sub-screen and is
	 * matched in onActivityResult.
	 */
	public static final int CODE_USER_SUB_SETTING = (byte) 62;
	
	/**
	 * Setting reports for commands 28 and 66 are applied only when their device_type is in this
	 * array, even if the box, kit and device ids match.
	 */
	public static final short[] TARGETDEVTYPES = {309};
	private DialogUtils mDialog;
	private Thread mthread_send;
	
	private CSTBDeviceInfo mDevice;
	/**
	 * Baseline for change detection in onBackPressed; refreshed from connection data and from
	 * matching device reports, but never from user edits.
	 */
	private CSTBDeviceInfo mDevice_org;
	private boolean mblnNeedReturnToMainPage; // 從子頁面返回時由onActivityResult()清除；否則下次onStart()時返回主頁
	private int oldOrientation = -1;
    ToggleButton tbtnAlert;
    TextView txtRelay3, txtRelay4, txtRelay5;
    CSTBNetServiceMember.InfoData mNodeData;
    private Receive_Foreground mRecNotify;
    private ErrorMessageDelayHandler mErrorUse;
    
    /**
     * 0 means no connection: connect and disconnect are skipped and back exits directly; 1, 3 and
     * 2 select the local, external and server device lists in onConnectComplete, and 2 also
     * enables server-auth and result-126 handling.
     */
    private int mintNodeKind;
    /**
     * Stop flag shared by the UI thread and the send thread; it is set next to every interrupt
     * because the send loop swallows InterruptedException from its sleep, which clears the
     * interrupt status.
     */
    private boolean mblnThreadStop;
    /**
     * Send-loop tick counter: the command is sent only on tick 0 and the counter wraps after 41,
     * so resends come about every 41 × 60 ms ≈ 2.5 s.
     */
    private int mintThreadCount;
    
    CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {
		
		@Override
		public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData pkg, int nodeType, int index) {
			// Drops packets for another node kind, and packets without node data when the kind is
			// 1 or 3.
			if(nodeType!=mintNodeKind||(nodeType==1&&pkg==null)||
					(nodeType==3&&pkg==null)){
				return;
			}
			
			// Dispatches on byte 1 of the raw packet, then byte 2; only byte-1 value 0 is handled.
			switch(baRecv[1]){
			case 0:
				switch(baRecv[2]){
				// Reply to the send command: it acts only while the send thread is alive, so a
				// repeated reply after finishing does nothing; the edited mDevice is returned with
				// RESULT_OK.
				case 30:
					mDialog.endLoadingLogo();
					if(mthread_send!=null&&mthread_send.isAlive()){
						mthread_send.interrupt();
						mblnThreadStop = true;
						
						Intent idata = new Intent();
						idata.putExtra("DEVICE", mDevice);
						setResult(Activity.RESULT_OK, idata);
						finish();
					}
					break;
				case 28:
				case 66: {
					CSTBCore idata = new CSTBCore(baRecv);
					CSTBCore.LCSmartForBriLeafDeviceSetting idev = new CSTBCore.LCSmartForBriLeafDeviceSetting();
					idev.Byte256ToPkg(idata.data);
					
					// A report must match the baseline's box mac, kit mac and device id and carry
					// a listed type; only mDevice_org is updated, so the user's pending edits and
					// the on-screen values stay unchanged.
					if(idev.identify.box_mac==mDevice_org.box_mac&&idev.identify.kit_mac==mDevice_org.mac&&idev.identify.device_id==mDevice_org.device_id){
						boolean blnIsNotThisType = true;
						for(int t = 0; t<TARGETDEVTYPES.length; t++){
							if(idev.identify.device_type==TARGETDEVTYPES[t]){
								blnIsNotThisType = false;
								break;
							}
						}
						if(blnIsNotThisType==false){
							CSTBDeviceInfo iPkg = new CSTBDeviceInfo((short)0);
							iPkg.importPKG(idev);
							// The baseline is re-imported only when compare returns false for the
							// freshly built copy.
							if(iPkg.compare(mDevice_org, idev.identify.device_type)==false){
								mDevice_org.importPKG(idev);
							}
						}
					}
					break;
				}
				case 126:
					// Only for server connections: result 1 for this node's mac stops sending and
					// shows the message for error code 4; its negative button leaves with -77.
					if(mintNodeKind==2){
						CSTBCore idata2 = new CSTBCore(baRecv);
						CSTBCore.ResultBack idev2 = new CSTBCore.ResultBack();
						idev2.Byte256ToPkg(idata2.data);
						if(idev2.result==1&&idev2.mac==mNodeData.mac){
							
							mblnThreadStop = true;
							if(mthread_send!=null&&mthread_send.isAlive()){
								mthread_send.interrupt();
							}
							
							mDialog.endLoadingLogo();
							
							mDialog.setOnClickListener_Negative(onDialogClick);
				    		mDialog.setOnClickListener_Positive(null);
				    		mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));
						}
					}
					break;
				case 118: {
					CSTBCore idata2 = new CSTBCore(baRecv);
					CSTBCore.DeviceOnlineStatus idev2 = new CSTBCore.DeviceOnlineStatus();
					idev2.Byte256ToPkg(idata2.data);
					
					// Reacts only to an offline report (is_online 0) for this device's box and kit
					// mac; it stops sending and shows the same error-4 dialog as result 126.
					if(idev2.is_online==0&&mDevice.box_mac==idev2.identify.box_mac&&mDevice.mac==idev2.identify.kit_mac){
						mblnThreadStop = true;
						if(mthread_send!=null&&mthread_send.isAlive()){
							mthread_send.interrupt();
						}
						
						mDialog.endLoadingLogo();
						
						mDialog.setOnClickListener_Negative(onDialogClick);
			    		mDialog.setOnClickListener_Positive(null);
			    		mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));
					}
					break;
				}
				}
				break;
			}
		}
		
		@Override
		public void onLargeDataRecv(String ip, int port, byte[] data) {
			
		}
	};
	
	CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener() {
		
		@Override
		public void onConnectFail(int error, CSTBNetServiceMember.InfoData node, int type) {
			// Failures for another node, another kind, or with no node are ignored.
			if(node==null||node.mac!=mNodeData.mac||mintNodeKind!=type){		// mac不符合，不處理
				return;
			}
			
			mblnThreadStop = true;
			
			if(mthread_send!=null&&mthread_send.isAlive()){
				mthread_send.interrupt();
			}
			//已有延遲錯誤處理時，直接顯示錯誤碼
			if(mErrorUse!=null){
				// The +10000 marks a code for immediate display: e.g. error 5 while a delay
				// handler exists becomes 10005, passes the check below, and 5 is shown.
				error = error + 10000;
			}
			
			if(error>=10000){
				mDialog.endLoadingLogo();
				error = error - 10000;
				mDialog.setOnClickListener_Negative(onDialogClick);
	    		mDialog.setOnClickListener_Positive(null);
	    		mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), error));
			}else{
				// A first failure with no live delay handler keeps the loading logo up and starts
				// ErrorMessageDelayHandler with this screen's listeners instead of showing an
				// error at once.
				if(mErrorUse==null||mErrorUse.isAlive()==false){
					if(mDialog.isLoadingLogoAlive()==false){
						mDialog.showLoadingLogo();
					}
					
					long[] lngarrDevs = new long[1];
					lngarrDevs[0] = mDevice.mac;
					mErrorUse = new ErrorMessageDelayHandler(ActivityUserLCSBLDSetting.this, error, mNodeData, mintNodeKind, lngarrDevs, onRecv, this);
					mErrorUse.start();
				}
			}
		}

		@Override
		public void onConnectComplete(CSTBNetServiceMember.InfoData node, int type) {
			if(node!=null){
				// Clearing the delay handler means the next failure again goes through the delayed
				// path rather than being shown at once.
				mErrorUse = null;
				mDialog.endLoadingLogo();
				mNodeData = node;
				mintNodeKind = type;
				
				// Set after a sub-screen returns, so the reconnect in onResume does not overwrite
				// the relay edits with the node's cached device list; it only skips one connect.
				if(mblnIsSkipUpdateDev==false){
					ArrayList<CSTBDeviceInfo> listD = null;
					//建立連線時，更新Device資料
					if(type==1){
						listD = mNodeData.lstLocalDevice;
					}else if(type==3){
						listD = mNodeData.lstExternalDevice;
					}else if(type==2){
						listD = mNodeData.lstServerDevice;
					}
					
					if(listD!=null){
						for(CSTBDeviceInfo dev : listD){
							// The device is matched by box mac, mac and device id; both the
							// working copy and the baseline are reloaded, so earlier unsent edits
							// are discarded.
							if(dev.box_mac==mDevice.box_mac&&dev.mac==mDevice.mac&&dev.device_id==mDevice.device_id){
								mDevice.importData(dev);
								mDevice_org = mDevice.copy();
								
								updateComponent();
								break;
							}
						}
					}
				}else{
					mblnIsSkipUpdateDev = false;
				}
				
				int networkmode = CSTBNetClient.getInstance().getConnectType();
				// Only connection types 2 and 3 are accepted; any other type stops sending and
				// shows the error-mode dialog whose button leaves with -77.
				if(!(networkmode==2||networkmode==3)){
					mblnThreadStop = true;
					if(mthread_send!=null&&mthread_send.isAlive()){
						mthread_send.interrupt();
					}
					mDialog.endLoadingLogo();
					mDialog.setOnClickListener_Negative(onDialogClick);
		    		mDialog.setOnClickListener_Positive(null);
		    		mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_errormode));
				}else if(mintNodeKind==2&&mNodeData.isServerAuth==false){
					// A server connection that is not yet authorised sends command 122 for this
					// node.
					sendServerConnectToBox(mNodeData);
				}
			}
		}

		@Override
		public void onLargeDataFail(String ip, int port) {
			
		}
	};
	
	
	
	View.OnClickListener onClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			// Relay rows open the same sub-screen with the device, node, kind and relay number 3,
			// 4 or 5; the edited device comes back through onActivityResult.
			case R.id.imgBack_user_lcsbld_setting:
				onBackPressed();
				break;
			case R.id.imgHome_user_lcsbld_setting:
            	setResult(-77);
            	finish();
				break;
			case R.id.llayoutRelay3_user_lcsbld_setting:
				Intent it = new Intent(ActivityUserLCSBLDSetting.this, ActivityUserLCSBLDSettingRelay.class);
				it.putExtra("DEVICE", mDevice);
				it.putExtra("NODE", mNodeData);
				it.putExtra("KIND", mintNodeKind);
				it.putExtra("DEVICE_NO", 3);
				startActivityForResult(it, CODE_USER_SUB_SETTING);
				break;
			case R.id.llayoutRelay4_user_lcsbld_setting:
				it = new Intent(ActivityUserLCSBLDSetting.this, ActivityUserLCSBLDSettingRelay.class);
				it.putExtra("DEVICE", mDevice);
				it.putExtra("NODE", mNodeData);
				it.putExtra("KIND", mintNodeKind);
				it.putExtra("DEVICE_NO", 4);
				startActivityForResult(it, CODE_USER_SUB_SETTING);
				break;
			case R.id.llayoutRelay5_user_lcsbld_setting:
				it = new Intent(ActivityUserLCSBLDSetting.this, ActivityUserLCSBLDSettingRelay.class);
				it.putExtra("DEVICE", mDevice);
				it.putExtra("NODE", mNodeData);
				it.putExtra("KIND", mintNodeKind);
				it.putExtra("DEVICE_NO", 5);
				startActivityForResult(it, CODE_USER_SUB_SETTING);
				break;
			}
		}
	};
	
	DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Shared button handler for error dialogs: it leaves with -77 so callers also return
			// to the main page.
			setResult(-77);
	    	finish();
		}
	};

	DialogInterface.OnClickListener onDialogSendLeft = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Chosen to send the changes: any earlier send thread is stopped and busy-waited until
			// it exits, so two threads never share mintThreadCount or the stop flag.
			if(mthread_send!=null&&mthread_send.isAlive()){
            	mthread_send.interrupt();
            	
            	mblnThreadStop = true;
            	while(mthread_send.isAlive()){
            		
            	}
            	
            }
			mthread_send = null;
            
            mblnThreadStop = false;
            // Resetting the count to 0 makes the first loop pass send at once; the 8000 ms loading
            // logo fires onDialogTimeout if no reply arrives.
            mintThreadCount = 0;
            mthread_send = new Thread(mRunnable_send);
            mthread_send.start();
            
            mDialog.setOnTimeOutListener(onDialogTimeout);
            mDialog.showLoadingLogo(8000);
		}
	};
	
	DialogInterface.OnClickListener onDialogSendRight = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Discards the edits and leaves with result 0, sending nothing.
			setResult(0);
            finish();
		}
	};
	
	DialogUtils.OnDialogTimeOut onDialogTimeout = new DialogUtils.OnDialogTimeOut() {
		
		@Override
		public void onTimeout() {
			mDialog.endLoadingLogo();
			
			mDialog.setOnClickListener_Negative(onDialogClick);
    		mDialog.setOnClickListener_Neutral(null);
    		mDialog.setOnClickListener_Positive(null);
			// No reply within the loading timeout; the dialog's only button leaves with -77.
			mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_timeout));
		}
	};
	
	Runnable mRunnable_send = new Runnable() {
		
		@Override
		public void run() {
			while(Thread.interrupted()==false&&mblnThreadStop==false){
				try {
					Thread.sleep(60);
				} catch (InterruptedException e) { }
				
				// Rechecked after the sleep, because an interrupt during the sleep is swallowed by
				// the empty catch and a stop must not send another packet.
				if(mblnThreadStop){
					break;
				}
				if(mintThreadCount==0){
					CSTBCore icmd = new CSTBCore();
            		icmd.interface_type = 0;
            		icmd.command_type = 29;
            		CSTBCore.LCSmartForBriLeafDeviceSetting idev = new CSTBCore.LCSmartForBriLeafDeviceSetting();
					// The packet is built from the current mDevice on every resend, so it always
					// carries the latest edits.
					mDevice.exportPKG(idev);
					idev.enable_flag = 0xa2;
					
					icmd.data = idev.PkgToByte256();
		            icmd.data_size = -66;
		            
		            CSTBNetClient mClient = CSTBNetClient.getInstance();
		            mClient.sendData(icmd.toByteArray());
				}
				mintThreadCount ++;
				// e.g. ticks 0 to 40 pass, tick 41 wraps to 0 and the next pass sends again.
				if(mintThreadCount>40){
					mintThreadCount = 0;
				}
			}
		}
	};
	
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler(){
		@Override
    	public void handleMessage(Message msg){
			int msgid = msg.what;
    	}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_lcsbld_setting);
		
		LogCollect.d(TAG, "onCreate");
		mDialog = new DialogUtils(this);
		mDialog.setOnClickListener_Negative(onDialogClick);
		mRecNotify = new Receive_Foreground(this);
		
		// Node, kind and device come from the launching intent; without a device, a blank type-309
		// device is used so the UI code never sees null.
		mNodeData = (CSTBNetServiceMember.InfoData)getIntent().getSerializableExtra("NODE");
		mintNodeKind = getIntent().getIntExtra("KIND", 0);
		mDevice = (CSTBDeviceInfo)getIntent().getSerializableExtra("DEVICE");
		if(mDevice==null){
			mDevice = new CSTBDeviceInfo((short)309);
		}
		mDevice_org = mDevice.copy();
		mblnNeedReturnToMainPage = false;
		
		ImageView imgBack = (ImageView)findViewById(R.id.imgBack_user_lcsbld_setting);
		LinearLayout llayoutRelay3 = (LinearLayout)findViewById(R.id.llayoutRelay3_user_lcsbld_setting);
		LinearLayout llayoutRelay4 = (LinearLayout)findViewById(R.id.llayoutRelay4_user_lcsbld_setting);
		LinearLayout llayoutRelay5 = (LinearLayout)findViewById(R.id.llayoutRelay5_user_lcsbld_setting);
		tbtnAlert = (ToggleButton)findViewById(R.id.togglebtnAlert_user_lcsbld_setting);
		txtRelay3 = (TextView) findViewById(R.id.txtRelay3_user_lcsbld_setting);
	    txtRelay4 = (TextView) findViewById(R.id.txtRelay4_user_lcsbld_setting);
	    txtRelay5 = (TextView) findViewById(R.id.txtRelay5_user_lcsbld_setting);
	    TextView txtVersion = (TextView) findViewById(R.id.txtVersion_user_lcsbld_setting);
	    
	    // The flag starts false so the first connect loads fresh device data.
	    mblnIsSkipUpdateDev = false;
	    updateComponent();
	    txtVersion.setText(getString(R.string.act_user_version_ver) + "\t" + CommonUtils.getStrFromByteArray(mDevice.version));
			
		imgBack.setClickable(true);
		imgBack.setOnClickListener(onClick);
		findViewById(R.id.imgHome_user_lcsbld_setting).setOnClickListener(onClick);
		
		llayoutRelay3.setClickable(true);
		llayoutRelay3.setOnClickListener(onClick);
		llayoutRelay4.setClickable(true);
		llayoutRelay4.setOnClickListener(onClick);
		llayoutRelay5.setClickable(true);
		llayoutRelay5.setOnClickListener(onClick);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only the flag is reset here; a send stopped by onPause is not restarted.
		mblnThreadStop = false;
		mRecNotify.startReceive();
		
		if(mintNodeKind!=0){
			long[] lngaDev = new long[1];
			lngaDev[0] = mDevice.mac;
			// Reconnects on every resume, watching only this device's mac.
			CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		
		//onStart()在onActivityResult()後執行(一定有)
		if(mblnNeedReturnToMainPage){
			setResult(-77);
			finish();
		}
		mblnNeedReturnToMainPage = true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		mDialog.endLoadingLogo();
		
		// Pausing stops sending, disconnects, stops receive notifications and the delay handler,
		// and clears the dialogs, so nothing from this screen runs in the background.
		mblnThreadStop = true;
		if(mthread_send!=null&&mthread_send.isAlive()){
			mthread_send.interrupt();
		}
		
		if(mintNodeKind!=0){
			CSTBNetClient.getInstance().disconnect();
		}
		
		mRecNotify.stopReceive();
		
		if(mErrorUse!=null){ 
			mErrorUse.stop();
			mErrorUse = null;
		}
		mDialog.clear();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// With no connection nothing can be sent, so back exits at once.
		if(mintNodeKind==0){
			super.onBackPressed();
		}else{
			if(mDevice !=null){
				if(tbtnAlert.isChecked()){
					// Bit 7 of lcsbld_enable_notify holds the alert toggle: e.g. 0x05 with the
					// toggle on becomes 0x85, and 0x85 with it off becomes 0x05.
					mDevice.devLCSBLD.lcsbld_enable_notify |= (1<<7);
				}else{
					mDevice.devLCSBLD.lcsbld_enable_notify &= ~(1<<7);
				}
				
	            boolean isChange = true;
	            // Only the notify byte and the three relay names are compared; any difference
	            // shows a prompt whose negative button sends and positive button discards.
	            if((mDevice.devLCSBLD.lcsbld_enable_notify==mDevice_org.devLCSBLD.lcsbld_enable_notify)&&
	            		mDevice.devLCSBLD.lcsbld_relay3_name.equals(mDevice_org.devLCSBLD.lcsbld_relay3_name)&&
	            		mDevice.devLCSBLD.lcsbld_relay4_name.equals(mDevice_org.devLCSBLD.lcsbld_relay4_name)&&
	            		mDevice.devLCSBLD.lcsbld_relay5_name.equals(mDevice_org.devLCSBLD.lcsbld_relay5_name)){
	                isChange = false;
	            }
				
				if(isChange==false){
					super.onBackPressed();
				}else{
					mDialog.setOnClickListener_Negative(onDialogSendLeft);
					mDialog.setOnClickListener_Positive(onDialogSendRight);
					mDialog.showAlertDialog(false, getString(R.string.dialog_title_message), getString(R.string.dialog_content_changeDevice));
				}
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -77 from the sub-screen is passed straight up.
		if(resultCode==-77){
			setResult(-77);
			finish();
		}else{
			// Clearing the flag here keeps the next onStart, which follows this call, from
			// leaving.
			mblnNeedReturnToMainPage = false; 
			
			switch(requestCode){
			case CODE_USER_SUB_SETTING:
				if(resultCode==Activity.RESULT_OK&&data!=null){
					CSTBDeviceInfo ret_dev = (CSTBDeviceInfo)data.getSerializableExtra("DEVICE");
					mDevice.importData(ret_dev);
				}
				
				// Skips the cached-list refresh on the coming reconnect so the imported relay
				// edits survive.
				mblnIsSkipUpdateDev = true;
				updateComponent();
				break;
			}
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    // Only records the orientation; neither case changes anything.
	    if (oldOrientation != newConfig.orientation) {
	        switch (newConfig.orientation) {
	            case Configuration.ORIENTATION_PORTRAIT:
	                break;
	            case Configuration.ORIENTATION_LANDSCAPE:
	                break;
	        }
	        oldOrientation = newConfig.orientation;
	    }
	}
	
	private boolean mblnIsSkipUpdateDev;
	/**
	 * The toggle mirrors bit 7 (0x80, the same bit onBackPressed writes), and the three relay
	 * names are shown as stored.
	 */
	private void updateComponent(){
		if(this.mDevice!=null){
			if((this.mDevice.devLCSBLD.lcsbld_enable_notify&0x80)>0){
				tbtnAlert.setChecked(true);
			}else{
				tbtnAlert.setChecked(false);
			}
			
			txtRelay3.setText(this.mDevice.devLCSBLD.lcsbld_relay3_name);
			txtRelay4.setText(this.mDevice.devLCSBLD.lcsbld_relay4_name);
			txtRelay5.setText(this.mDevice.devLCSBLD.lcsbld_relay5_name);
		}
	}
	
	/**
	 * Sends command 122 to a server node with its 8-byte mac, least significant byte first: e.g.
	 * 0x0102030405060708 gives data[0]=0x08 up to data[7]=0x01; a null node sends nothing.
	 */
	private void sendServerConnectToBox(CSTBNetServiceMember.InfoData node){
        if(node!=null){
        	CSTBCore icmd = new CSTBCore();
    		icmd.command_type = 122;
        	icmd.data_size = 8;
    		long thisMac = node.mac;
        	icmd.data[0] = (byte)(thisMac&0xff);
    		icmd.data[1] = (byte)((thisMac>>8)&0xff);
    		icmd.data[2] = (byte)((thisMac>>16)&0xff);
    		icmd.data[3] = (byte)((thisMac>>24)&0xff);
    		icmd.data[4] = (byte)((thisMac>>32)&0xff);
    		icmd.data[5] = (byte)((thisMac>>40)&0xff);
    		icmd.data[6] = (byte)((thisMac>>48)&0xff);
    		icmd.data[7] = (byte)((thisMac>>56)&0xff);
    		
    		CSTBNetClient.getInstance().sendData(icmd.toByteArray(), node, 2, node.serverSrcNo);
        }
    }
}
