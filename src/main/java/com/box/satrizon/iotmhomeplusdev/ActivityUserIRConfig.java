/*
 * Android screen that sends infrared remote command codes for one device through the shared
 * network client. onCreate reads the node, connection kind and device from the launching intent
 * and routes sixteen code buttons plus back and home to one click listener. onResume connects and
 * onPause disconnects, but only when the kind is nonzero, and onPause also stops any retry handler
 * and clears dialogs. Incoming packets reach onRecv and connection results reach onStatus; both
 * can show an alert whose button closes the screen with result -77, which parent screens pass
 * upward through onActivityResult.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.box.satrizon.iotmhomeplusdev.utility.ErrorCodeUtils;
import com.box.satrizon.iotmhomeplusdev.utility.ErrorMessageDelayHandler;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.IconImageRef;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;

/**
 * 詳細設定 (紅外線 遙控配置)
 */

public class ActivityUserIRConfig extends Activity {

	public final static String TAG = "ActivityUserIRConfig";
	private int oldOrientation=-1;
	/**
	 * mDevice supplies the mac passed to connect and the fields exported into every command
	 * packet; mDevice_org is a copy taken in onCreate before any change.
	 */
	CSTBDeviceInfo mDevice, mDevice_org;

	/**
	 * Zero means no connection is opened or closed and no command is sent; onConnectComplete
	 * overwrites it with the kind actually connected, and received data or failures for any other
	 * kind are ignored.
	 */
	private int mintNodeKind;
	/**
	 * Set true at the end of every onStart, so a later onStart that finds it still true finishes
	 * the screen with -77; only onActivityResult with a result above -77 clears it.
	 */
	private boolean mblnNeedReturnToMainPage;
	CSTBNetServiceMember.InfoData mNodeData;

	private DialogUtils mDialog;
	/**
	 * Non-null while a delayed retry is pending; onConnectFail uses its presence to decide between
	 * showing the error and starting a retry.
	 */
	private ErrorMessageDelayHandler mErrorUse;
	private Receive_Foreground mRecNotify;
	private IconImageRef mIconImageRef;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_ir_config);
		
		mDialog = new DialogUtils(this);
		mRecNotify = new Receive_Foreground(this);
		mIconImageRef = new IconImageRef();

		mNodeData = (CSTBNetServiceMember.InfoData) getIntent().getSerializableExtra("NODE");
		mintNodeKind = getIntent().getIntExtra("KIND", 0);
		mDevice = (CSTBDeviceInfo) getIntent().getSerializableExtra("DEVICE");
		mDevice_org = mDevice.copy();
		mblnNeedReturnToMainPage = false;
		
		// initial button click Listener
		
		Button
		btn000 = (Button) findViewById(R.id.button0),
		btn001 = (Button) findViewById(R.id.button1),
		btn002 = (Button) findViewById(R.id.button2),
		btn003 = (Button) findViewById(R.id.button3),
		btn004 = (Button) findViewById(R.id.button4),
		btn005 = (Button) findViewById(R.id.button5),
		btn006 = (Button) findViewById(R.id.button6),
		btn007 = (Button) findViewById(R.id.button7),
		btn128 = (Button) findViewById(R.id.button128),
		btn129 = (Button) findViewById(R.id.button129),
		btn130 = (Button) findViewById(R.id.button130),
		btn131 = (Button) findViewById(R.id.button131),
		btn132 = (Button) findViewById(R.id.button132),
		btn133 = (Button) findViewById(R.id.button133),
		btn134 = (Button) findViewById(R.id.button134),
		btn135 = (Button) findViewById(R.id.button135);
		
		btn000.setOnClickListener(onClick);
		btn001.setOnClickListener(onClick);
		btn002.setOnClickListener(onClick);
		btn003.setOnClickListener(onClick);
		btn004.setOnClickListener(onClick);
		btn005.setOnClickListener(onClick);
		btn006.setOnClickListener(onClick);
		btn007.setOnClickListener(onClick);
		btn128.setOnClickListener(onClick);
		btn129.setOnClickListener(onClick);
		btn130.setOnClickListener(onClick);
		btn131.setOnClickListener(onClick);
		btn132.setOnClickListener(onClick);
		btn133.setOnClickListener(onClick);
		btn134.setOnClickListener(onClick);
		btn135.setOnClickListener(onClick);
		findViewById(R.id.imgBack_user_overheaddoor_config).setOnClickListener(onClick);
		findViewById(R.id.imgHome_user_overheaddoor_config).setOnClickListener(onClick);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		mRecNotify.startReceive();
				
		if (mintNodeKind != 0) {
			long[] lngaDev = new long[] {mDevice.mac };
			CSTBNetClient.getInstance().connect(getApplicationContext(),
					mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reaching a second onStart with the flag still set means the screen came back to the
		// foreground without a child result clearing it, so it closes toward the main page.
		if(mblnNeedReturnToMainPage){
			setResult(-77);
			finish();
		}
			
		mblnNeedReturnToMainPage = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mintNodeKind != 0) {
			CSTBNetClient.getInstance().disconnect();
		}
		
		mRecNotify.stopReceive();
		mIconImageRef.clear();
		
		if(mErrorUse!=null){
			mErrorUse.stop();
			mErrorUse = null;
		}
		mDialog.clear();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mIconImageRef.clear();
		mIconImageRef.clearCache();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results of -77 or lower are forwarded and this screen closes too, so one home press
		// unwinds the whole stack; any other result clears the flag so the following onStart keeps
		// the screen open.
		if (resultCode <= -77){
			setResult(resultCode);
			finish();
		}else
			mblnNeedReturnToMainPage=false;
	}
	
	// 偵聽螢幕旋轉屬性
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if(oldOrientation != newConfig.orientation) {
			int orientation = newConfig.orientation;
			oldOrientation = newConfig.orientation;
		}
	}

	// 建構部分Method
	// 送出設定紅外線遙控裝置指令
	private void sendSetIRCommand(CSTBDeviceInfo targetDevice, int cmdcode){
		
		// Both a nonzero connection kind and a device are required; otherwise the click does
		// nothing.
		if ((mintNodeKind != 0) && (targetDevice!=null)) {
			CSTBCore icmd = new CSTBCore();
			icmd.command_type = 29;

			CSTBCore.KitDeviceSettingSmartPlug idev = new CSTBCore.KitDeviceSettingSmartPlug();
			targetDevice.exportPKG(idev);

			idev.enable_flag =  2;
			// The int is narrowed to a signed byte, so codes 128 to 135 keep their bit pattern but
			// read as -128 to -121 in Java, for example 130 becomes 0x82 which is -126.
			idev.status = (byte)cmdcode;	// 用status紀錄欲設定紅外線指令代碼

			icmd.data = idev.PkgToByte256();
			// Only 96 bytes of the serialized package are declared as payload size in the command.
			icmd.data_size = 96;
			CSTBNetClient mClient = CSTBNetClient.getInstance();
			mClient.sendData(icmd.toByteArray(), mNodeData, mintNodeKind);
		}
	}
	
	// 送ServerID 給 Box
	private void sendServerConnectToBox(CSTBNetServiceMember.InfoData node) {
		if (node != null) {
			CSTBCore icmd = new CSTBCore();
			icmd.command_type = 122;
			icmd.data_size = 8;
			long thisMac = node.mac;
			// The node mac is written little-endian into eight bytes; for mac 0x112233445566,
			// data[0] is 0x66, data[5] is 0x11 and data[6] and data[7] are 0.
			icmd.data[0] = (byte)(thisMac & 0xff);
			icmd.data[1] = (byte)((thisMac >> 8) & 0xff);
			icmd.data[2] = (byte)((thisMac >> 16) & 0xff);
			icmd.data[3] = (byte)((thisMac >> 24) & 0xff);
			icmd.data[4] = (byte)((thisMac >> 32) & 0xff);
			icmd.data[5] = (byte)((thisMac >> 40) & 0xff);
			icmd.data[6] = (byte)((thisMac >> 48) & 0xff);
			icmd.data[7] = (byte)((thisMac >> 56) & 0xff);
			// Sent with kind 2 and the node's own serverSrcNo, independent of mintNodeKind.
			CSTBNetClient.getInstance().sendData(icmd.toByteArray(), node, 2, node.serverSrcNo);
		}
	}
	// Listener部份
	// 裝置資料回傳 ...
	CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {
		
		@Override
		public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType, int server_no) {
			// 原本的Node有變,或是實際連結裝置有切換
			if(kindType != mintNodeKind) {return;}
			if((kindType == 1)&&(nodeData==null)){return;}
			if((kindType == 3)&&(nodeData==null)){return;}
			
			// Byte 1 selects the packet category and only 0 is handled; byte 2 then picks the
			// sub-type, 126 for a result report and 118 for a device online status.
			switch(baRecv[1]){
				case 0:
					if(baRecv[2]==126){
						if(mintNodeKind == 2){
							CSTBCore idata = new CSTBCore(baRecv);
							CSTBCore.ResultBack idev = new CSTBCore.ResultBack();
							idev.Byte256ToPkg(idata.data);
							// 此節點回報結果時顯示錯誤訊息
							if((idev.result == 1) && (idev.mac == mNodeData.mac)){
								mDialog.endLoadingLogo();
								mDialog.setOnClickListener_Negative(onDialogClick);
								mDialog.setOnClickListener_Positive(null);
								mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));
							}
						}
						break;
					}
					if(baRecv[2]==118){
						CSTBCore idata = new CSTBCore(baRecv);
						CSTBCore.DeviceOnlineStatus idev = new CSTBCore.DeviceOnlineStatus();
						idev.Byte256ToPkg(idata.data);
						
						// Only an offline report matching both this device's box mac and kit mac
						// raises the alert; reports for other devices are ignored.
						if(idev.is_online==0){
							if ((mDevice.box_mac==idev.identify.box_mac) && (mDevice.mac==idev.identify.kit_mac)){
								// 取消loading logo
								mDialog.endLoadingLogo();
								mDialog.setOnClickListener_Negative(onDialogClick);
								mDialog.setOnClickListener_Positive(null);
								mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4) );
							}
						}
					}
					break;
				default:
					break;
			}
			
		}
		
		@Override
		public void onLargeDataRecv(String strIP, int intPort, byte[] baRecv) {
			
		}
	};

	CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener() {
		@Override
		public void onConnectFail(int errorType, CSTBNetServiceMember.InfoData nodeData, int kindType) {
			// 原本的nodeData有變,失敗也不更動顯示
			if((nodeData==null) || (nodeData.mac != mNodeData.mac) || (mintNodeKind != kindType)){return;}
			
			// A failure arriving while a retry handler exists is treated as final: for example
			// errorType 3 becomes 10003, takes the alert branch, and is reduced back to 3 for the
			// message.
			if (mErrorUse != null)
				errorType += 10000;
			
			// 第10000以上以ErrorMessage View 顯示
			if(errorType >= 10000){
				// 取消loading
				mDialog.endLoadingLogo();
				
				errorType -= 10000;
				mDialog.setOnClickListener_Negative(onDialogClick);
				mDialog.setOnClickListener_Positive(null);
				mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), errorType));
			}
			// 未滿最大值時進入Error Hander
			// 如果沒有, 代表已重新建立
			else if((mErrorUse==null) || (!mErrorUse.isAlive())){
				if(!mDialog.isLoadingLogoAlive())
					mDialog.showLoadingLogo();
				
				long[] lngaDev = new long[]{mDevice.mac};
				mErrorUse = new ErrorMessageDelayHandler(ActivityUserIRConfig.this, errorType, mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
				
				mErrorUse.start();
			}
		}
		
		/**
		 * 連接完成
		 */
		@Override
		public void onConnectComplete(CSTBNetServiceMember.InfoData nodeData, int kindType) {
			// 連結成功的Dev,並非呼叫時的Dev
			if(nodeData==null){return;}
			
			// Clearing the handler lets the next failure start a fresh retry instead of being
			// shown at once.
			mErrorUse = null;
			
			mDialog.endLoadingLogo();
			
			// 更改此處node記錄
			mNodeData = nodeData;
			// 更改此處Connect Node Kind	
			mintNodeKind = kindType;
			// Connect types 2 and 3 are accepted, and for kind 2 a node not yet
			// server-authenticated is first sent its server connect command; any other connect
			// type shows the error-mode alert that closes the screen.
			int connectType = CSTBNetClient.getInstance().getConnectType();
			if((connectType == 2) || (connectType == 3)){
				if((mintNodeKind == 2) && (!mNodeData.isServerAuth)) {
					sendServerConnectToBox(mNodeData);
				}
			}else{
			// 目前也不接受LAN操作
			mDialog.setOnClickListener_Negative(onDialogClick);
			mDialog.setOnClickListener_Positive(null);
			mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_errormode));

			} 
		}

		@Override
		public void onLargeDataFail(String strIP, int intPort) {
		}

	};
	
	DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener(){

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Leaving with -77 makes each parent that receives it close as well.
			setResult(-77);
			finish();
		}
		
	};
	
	// 按鈕部分
	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each code button sends the IR code equal to its number for mDevice.
			switch (v.getId()) {
			case R.id.button1:
				sendSetIRCommand(mDevice, 1);
				break;
			case R.id.button2:
				sendSetIRCommand(mDevice, 2);
				break;
			case R.id.button3:
				sendSetIRCommand(mDevice, 3);
				break;
			case R.id.button4:
				sendSetIRCommand(mDevice, 4);
				break;
			case R.id.button5:
				sendSetIRCommand(mDevice, 5);
				break;
			case R.id.button6:
				sendSetIRCommand(mDevice, 6);
				break;
			case R.id.button7:
				sendSetIRCommand(mDevice, 7);
				break;
			case R.id.button0:
				sendSetIRCommand(mDevice, 0);
				break;
			case R.id.button128:
				sendSetIRCommand(mDevice, 128);
				break;
			case R.id.button129:
				sendSetIRCommand(mDevice, 129);
				break;
			case R.id.button130:
				sendSetIRCommand(mDevice, 130);
				break;
			case R.id.button131:
				sendSetIRCommand(mDevice, 131);
				break;
			case R.id.button132:
				sendSetIRCommand(mDevice, 132);
				break;
			case R.id.button133:
				sendSetIRCommand(mDevice, 133);
				break;
			case R.id.button134:
				sendSetIRCommand(mDevice, 134);
				break;
			case R.id.button135:
				sendSetIRCommand(mDevice, 135);
				break;
			case R.id.imgBack_user_overheaddoor_config:
				// Back uses the default back handling and sets no result, while home returns -77
				// to unwind to the main page.
				onBackPressed();
				break;
			case R.id.imgHome_user_overheaddoor_config:
				setResult(-77);
				finish();
				break;
			case R.id.imgSetup_user_overheaddoor_config:
				Intent it = new Intent(ActivityUserIRConfig.this, ActivityUserSmartplugSetting.class);
				it.putExtra("DEVICE", mDevice);
				it.putExtra("NODE", mNodeData);
				it.putExtra("KIND", mintNodeKind);
				startActivityForResult(it, 41);
				break;
			}
		}
	};
}
