/*
 * Shows the outcome of sending an arm/disarm mask to one device or, when that device has an arm
 * group, to every device in its group. onResume connects the shared network client. When the
 * connection completes, the device list is filtered and each chosen device gets one row per set
 * bit of the mask. A foreground receiver is then started, the set command goes to each device, and
 * a wait thread of about five seconds begins. Notifications in onRecv mark the matching row's
 * result, and both that callback and the wait thread redraw the list through the handler. onPause
 * stops the thread, disconnects and drops the receiver, so the next resume repeats the cycle.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBDevicePack;
import com.box.satrizon.netclient.CSTBLocalClient;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember.InfoData;
import com.box.satrizon.utility.CommonUtils;
import com.box.satrizon.utility.LogCollect;

import java.util.ArrayList;
import java.util.Arrays;

@Deprecated
public class ActivityUserHGBoxWASetGuardList extends Activity {

	public static final String TAG = "ActivityUserHGBoxWASetGuardList";
	/**
	 * Accepted values of a device's main_type; only devices with a listed type are shown and sent
	 * the command.
	 */
	public static final short[] TARGETDEVTYPES = new short[] {310, 319, 320, 321, 322, 311};
	
	private int oldOrientation = -1;
		
	/**
	 * Device from the DEVICE extra; its root_name and arm group decide which devices are targeted.
	 */
	private CSTBDeviceInfo mDevice;
	/**
	 * Mask from the GUARD_TYPE extra, default 0, sent unchanged as the action value; each low-byte
	 * bit becomes one row, and with 0 no row appears though commands are still sent.
	 */
	private short msrtGuardType;
	
	ListView listDevice;
	private WAGAdapter mAdapter;
	
	private CSTBLocalClient mClientLocal;
	private DialogUtils mDialog;
	
	private Receive_Foreground mRecNotify;
	
	/**
	 * Set by onPause to end the wait loop; volatile because the wait thread reads it.
	 */
	private volatile boolean mblnThreadStop;
    /**
     * Set once the wait thread ends; getView then shows rows still in state 0 as timed out instead
     * of waiting.
     */
    private volatile boolean mblnWaitTimeEnd;
    private Thread mthread_wait;
	
	/**
	 * While set, the next onStart finishes with -77; onActivityResult clears it for results above
	 * -77.
	 */
	private boolean mblnNeedReturnToMainPage;
	
	CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener(){
		@Override
		public void onRecv(byte[] baRecv, InfoData nodeData, int kindType, int server_no) {
			// Only packets with byte 1 equal to 3 and byte 2 equal to 1 are parsed as event
			// notifications; all others are ignored.
			switch(baRecv[1]){
			case 3:
				switch(baRecv[2]){
				case 1:{
						CSTBCore idata = new CSTBCore(baRecv);
						CSTBCore.HGBoxWithWirelessAccessoryEventNotify idev = new CSTBCore.HGBoxWithWirelessAccessoryEventNotify();
						idev.Byte256ToPkg(idata.data);
						
						WAGUnit wagFit = null;
						// Only the first row in list order is updated: its device must match by
						// mac, main type and id, and its area bit must pass the check below.
						for(WAGUnit wag : mAdapter.mlstData){
							if (wag.iPack.mDevice.mac == idev.device.kit_mac &&
									wag.iPack.mDevice.main_type == idev.device.device_type &&
									wag.iPack.mDevice.device_id == idev.device.device_id)
							{
								boolean blnFind = false;
								// an unmatched area falls through to the next notify type's check
								switch(idev.notify_type){
								// Each row holds one bit and the cases fall through, so a notify
								// type matches rows whose bit is at its own position or later in
								// this order; e.g. type 48 against bArea 4 fails the bit-2 test,
								// falls into the -128 case and matches.
								case 32:
									if ((wag.bArea & 1) != 0){
										blnFind = true;
										break;
									}
								case 48:
									if ((wag.bArea & 2) != 0){
										blnFind = true;
										break;
									}
								case -128:
									if ((wag.bArea & 4) != 0){
										blnFind = true;
										break;
									}
								case -112:
									if ((wag.bArea & 8) != 0){
										blnFind = true;
										break;
									}
								case 65:
									if ((wag.bArea & 0x10) != 0){
										blnFind = true;
										break;
									}
								case 66:
									if ((wag.bArea & 0x20) != 0){
										blnFind = true;
										break;
									}
								case 67:
									if ((wag.bArea & 0x40) != 0){
										blnFind = true;
										break;
									}
								case 68:
									if ((wag.bArea & 0x80) != 0){
										blnFind = true;
									}
									break;
								}
								
								if (blnFind){
									wagFit = wag;
									break;
								}
							}
						}
						
						if (wagFit != null){
							// armstatus 1 gives state 1 (success), 2 gives state 3 (failure with a
							// fixed no-sensor reason), and any other value gives state 2 (failure
							// quoting the accessory name).
							if (idev.armstatus == 1){
								wagFit.intRecvNotify = 1;
							}
							else if (idev.armstatus == 2){
								wagFit.intRecvNotify = 3;
							}
							else{
								wagFit.intRecvNotify = 2;
							}
							wagFit.bNotifyType = idev.notify_type;
							wagFit.strAccName = CommonUtils.getStrFromByteArray(idev.accessory_name);
							// The row is changed here but redrawn through the handler's message 1.
							mhandler.sendEmptyMessage(1);
						}
					}
					break;
				}
				break;
			}
		}

		@Override
		public void onLargeDataRecv(String strIP, int intPort, byte[] baRecv) {
		}
	};
	
	CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener(){
		@Override
		public void onConnectFail(int errorType, InfoData nodeData, int kindType) {
		}
		@Override
		public void onConnectComplete(InfoData nodeData, int kindType) {
			// Holds one entry per targeted device, used for the receiver mask and the commands;
			// the per-area rows live in the adapter.
			ArrayList<WAGUnit> lstSendDevList = new ArrayList<WAGUnit>();
			// Rows are rebuilt on every completed connection, so results received before a
			// reconnect are dropped.
			mAdapter.mlstData.clear();
			ArrayList<CSTBDevicePack> lstDevPack = CSTBNetClient.getInstance().getNodeDeviceList();
			for(CSTBDevicePack devPack : lstDevPack){
				// Debug mode forces userType 1 so the permission test below passes.
				if (ApplicationIOTNoGroup.getInstance().mblnDebugMode_NoNeedAuth){
					devPack.mDevice.userType = 1;
				}
					
				boolean isFitType = false;
				for(int i = 0; i <TARGETDEVTYPES.length; i++){
					if (devPack.mDevice.main_type ==TARGETDEVTYPES[i]){
						isFitType = true;
						break;
					}
				}
				
				// A device is targeted only if its type is listed, its userType is nonzero and it
				// shares mDevice's root_name; mDevice is non-null here because onResume connects
				// only when it is set.
				if (isFitType && devPack.mDevice.userType != 0){
					if (mDevice.root_name.equals(devPack.mDevice.root_name)){
						//HGBox有設定組別，所以要篩選其他同Gropu的HGBox
						//HGBox尚未設定組別，所以只需要與同一台HGBox的機器
						if (mDevice.devHGBoxWA.hgboxwa_arm_group == -1){
							if (devPack.mDevice.equals(mDevice)){
								WAGUnit wag = new WAGUnit();
								wag.iPack = devPack;
								// This entry carries the whole mask cast to a byte, keeping its
								// low 8 bits; the per-area rows follow.
								wag.bArea = (byte)msrtGuardType;
								wag.intRecvNotify = 0;
								lstSendDevList.add(wag);
								
								// One row per set bit; e.g. mask 0x11 gives rows with bArea 1 and
								// 16, both labeled with the area 1 name, the first shown with arm
								// wording and the second with disarm wording.
								if ((msrtGuardType & 1) != 0){
									WAGUnit wag1 = new WAGUnit();
									wag1.iPack = devPack;
									wag1.bArea = 1;
									wag1.intRecvNotify = 0;
									mAdapter.mlstData.add(wag1);
								}
								if ((msrtGuardType & 2) != 0){
									WAGUnit wag1 = new WAGUnit();
									wag1.iPack = devPack;
									wag1.bArea = 2;
									wag1.intRecvNotify = 0;
									mAdapter.mlstData.add(wag1);
								}
								if ((msrtGuardType & 4) != 0){
									WAGUnit wag1 = new WAGUnit();
									wag1.iPack = devPack;
									wag1.bArea = 4;
									wag1.intRecvNotify = 0;
									mAdapter.mlstData.add(wag1);
								}
								if ((msrtGuardType & 8) != 0){
									WAGUnit wag1 = new WAGUnit();
									wag1.iPack = devPack;
									wag1.bArea = 8;
									wag1.intRecvNotify = 0;
									mAdapter.mlstData.add(wag1);
								}
								if ((msrtGuardType & 0x10) != 0){
									WAGUnit wag1 = new WAGUnit();
									wag1.iPack = devPack;
									wag1.bArea = 16;
									wag1.intRecvNotify = 0;
									mAdapter.mlstData.add(wag1);
								}
								if ((msrtGuardType & 0x20) != 0){
									WAGUnit wag1 = new WAGUnit();
									wag1.iPack = devPack;
									wag1.bArea = 32;
									wag1.intRecvNotify = 0;
									mAdapter.mlstData.add(wag1);
								}
								if ((msrtGuardType & 0x40) != 0){
									WAGUnit wag1 = new WAGUnit();
									wag1.iPack = devPack;
									wag1.bArea = 64;
									wag1.intRecvNotify = 0;
									mAdapter.mlstData.add(wag1);
								}
								if ((msrtGuardType & 0x80) != 0){
									WAGUnit wag1 = new WAGUnit();
									wag1.iPack = devPack;
									// Bit 0x80 is stored as -128 because byte is signed; getView
									// and the notify matcher both test this value.
									wag1.bArea = -128;
									wag1.intRecvNotify = 0;
									mAdapter.mlstData.add(wag1);
								}
							}
						}
						else{
							// With an arm group set, every listed device in the same group is
							// targeted and gets the same rows as above.
							if (devPack.mDevice.devHGBoxWA.hgboxwa_arm_group == mDevice.devHGBoxWA.hgboxwa_arm_group){
								WAGUnit wag = new WAGUnit();
								wag.iPack = devPack;
								wag.bArea = (byte)msrtGuardType;
								wag.intRecvNotify = 0;
								lstSendDevList.add(wag);
								
								if ((msrtGuardType & 1) != 0){
									WAGUnit wag1 = new WAGUnit();
									wag1.iPack = devPack;
									wag1.bArea = 1;
									wag1.intRecvNotify = 0;
									mAdapter.mlstData.add(wag1);
								}
								if ((msrtGuardType & 2) != 0){
									WAGUnit wag1 = new WAGUnit();
									wag1.iPack = devPack;
									wag1.bArea = 2;
									wag1.intRecvNotify = 0;
									mAdapter.mlstData.add(wag1);
								}
								if ((msrtGuardType & 4) != 0){
									WAGUnit wag1 = new WAGUnit();
									wag1.iPack = devPack;
									wag1.bArea = 4;
									wag1.intRecvNotify = 0;
									mAdapter.mlstData.add(wag1);
								}
								if ((msrtGuardType & 8) != 0){
									WAGUnit wag1 = new WAGUnit();
									wag1.iPack = devPack;
									wag1.bArea = 8;
									wag1.intRecvNotify = 0;
									mAdapter.mlstData.add(wag1);
								}
								if ((msrtGuardType & 0x10) != 0){
									WAGUnit wag1 = new WAGUnit();
									wag1.iPack = devPack;
									wag1.bArea = 16;
									wag1.intRecvNotify = 0;
									mAdapter.mlstData.add(wag1);
								}
								if ((msrtGuardType & 0x20) != 0){
									WAGUnit wag1 = new WAGUnit();
									wag1.iPack = devPack;
									wag1.bArea = 32;
									wag1.intRecvNotify = 0;
									mAdapter.mlstData.add(wag1);
								}
								if ((msrtGuardType & 0x40) != 0){
									WAGUnit wag1 = new WAGUnit();
									wag1.iPack = devPack;
									wag1.bArea = 64;
									wag1.intRecvNotify = 0;
									mAdapter.mlstData.add(wag1);
								}
								if ((msrtGuardType & 0x80) != 0){
									WAGUnit wag1 = new WAGUnit();
									wag1.iPack = devPack;
									wag1.bArea = -128;
									wag1.intRecvNotify = 0;
									mAdapter.mlstData.add(wag1);
								}
							}
						}
					}
				}
			}
			
			// The receiver is created once per resume, so its device mask is the send list of the
			// first completed connection after that resume.
			if (mRecNotify == null){
				// Holds the device of each send-list entry in order; it is empty when no device
				// was targeted.
				CSTBDeviceInfo[] maskDevs = new CSTBDeviceInfo[lstSendDevList.size()];
				int count = 0;
				for(WAGUnit wag : lstSendDevList)
					maskDevs[count++] = wag.iPack.mDevice;
				mRecNotify = new Receive_Foreground(ActivityUserHGBoxWASetGuardList.this, maskDevs, true);
				mRecNotify.startReceive();
			}
			
			// Rows appear in the waiting state before any command is sent.
			mAdapter.notifyDataSetChanged();
			
			for(WAGUnit wag : lstSendDevList){
				if (wag.iPack != null){
					// For kind 2 packs a connect request for the node's mac goes first; the set
					// command then uses the pack's own kind type.
					if (wag.iPack.mKindType == 2){
						ActivityUserHGBoxWASetGuardList.this.sendServerConnectToBox(wag.iPack.mNodeData);
					}
					ActivityUserHGBoxWASetGuardList.this.sendSetDeviceARM_UA(wag.iPack.mNodeData, wag.iPack.mKindType, wag.iPack.mDevice, msrtGuardType);
				}
			}
			
			// The timeout flag is reset, but a wait thread still alive from an earlier connection
			// keeps its count, so the window is not restarted.
			mblnWaitTimeEnd = false;
			if (mthread_wait == null || !mthread_wait.isAlive()){
				mblnThreadStop = false;
				mthread_wait = new Thread(mRunnable_wait);
				mthread_wait.start();
			}
		}
		@Override
		public void onLargeDataFail(String strIP, int intPort) {
			
		}
	};
	
	View.OnClickListener onClick = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.imgBack_user_common_list:
				ActivityUserHGBoxWASetGuardList.this.onBackPressed();
				break;
			}
		}	
	};
	AdapterView.OnItemClickListener onListViewItemClick = new AdapterView.OnItemClickListener(){	
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Opens the configuration list for the tapped row's device with request code 59, then
			// finishes this screen right away.
			WAGUnit wag = mAdapter.mlstData.get(position);
			
			Intent it = new Intent(ActivityUserHGBoxWASetGuardList.this, ActivityUserHGBoxWAConfigExpandList.class);
			it.putExtra("DEVICE", wag.iPack.mDevice);
			it.putExtra("NODE", wag.iPack.mNodeData);
            it.putExtra("KIND", wag.iPack.mKindType);
            
			ActivityUserHGBoxWASetGuardList.this.startActivityForResult(it, 59);
			
			ActivityUserHGBoxWASetGuardList.this.finish();
		}		
	};
		
	View.OnCreateContextMenuListener lvCMenuList = new View.OnCreateContextMenuListener(){
		@Override
		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {	
		}		
	};
	
	/**
	 * Replaces the loading animation with a timeout alert whose negative button does nothing.
	 */
	DialogUtils.OnDialogTimeOut onDialogTimeout = new DialogUtils.OnDialogTimeOut(){
		@Override
		public void onTimeout() {
			mDialog.endLoadingLogo();
			mDialog.setOnClickListener_Negative(onDialogNothing);
			mDialog.setOnClickListener_Neutral(null);
			mDialog.setOnClickListener_Positive(null);
			mDialog.showAlertDialog(true, ActivityUserHGBoxWASetGuardList.this.getString(R.string.dialog_title_message), ActivityUserHGBoxWASetGuardList.this.getString(R.string.dialog_content_timeout));				
		}		
	};
	DialogInterface.OnClickListener onDialogExit = new DialogInterface.OnClickListener(){
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// -77 is the same exit code that onActivityResult forwards when a child screen returns
			// it.
			ActivityUserHGBoxWASetGuardList.this.setResult(-77);
			ActivityUserHGBoxWASetGuardList.this.finish();
		}		
	};	
	DialogInterface.OnClickListener onDialogNothing = new DialogInterface.OnClickListener(){
		@Override
		public void onClick(DialogInterface dialog, int which) {
		}		
	};
	
	Runnable mRunnable_wait = new Runnable(){
	    public void run() {
	    	int intThreadcount = 0;
	    	// The count is tested before it is incremented, so the loop sleeps up to 21 times at
	    	// 250 ms, about 5.25 s. The catch clears an interrupt, so an interrupt alone does not
	    	// end the loop; onPause also sets mblnThreadStop for that reason.
	    	while(!Thread.interrupted() && !mblnThreadStop && intThreadcount <= 20){
	    		intThreadcount++;
	    		try {
	                Thread.sleep(250);
	            } catch (InterruptedException e) {
	                e.printStackTrace();
	            }
	    		if (mblnThreadStop)
	    			break;
	    	}
	    	
	    	// Runs even after an early stop, marking the wait ended and asking for a redraw.
	    	mblnWaitTimeEnd = true;
	    	mhandler.sendEmptyMessage(1);
	    }
	};
	
	@SuppressLint("HandlerLeak")
	Handler mhandler = new Handler(){
		public void handleMessage(Message msg){
			// Message 1 redraws the list on the thread that created the handler; message 0 swaps
			// the loading animation for a disconnect alert.
			switch(msg.what){
			case 0:
				mDialog.endLoadingLogo();
				mDialog.setOnClickListener_Negative(onDialogNothing);
				mDialog.setOnClickListener_Neutral(null);
				mDialog.setOnClickListener_Positive(null);
				mDialog.showAlertDialog(true, ActivityUserHGBoxWASetGuardList.this.getString(R.string.dialog_title_message), ActivityUserHGBoxWASetGuardList.this.getString(R.string.dialog_content_disconnect));
				break;
			case 1:
				mAdapter.notifyDataSetChanged();
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
	   	super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_user_common_list);
	    
	    LogCollect.d(TAG, "onCreate");
	   	
		android.content.Intent it = getIntent();
		// If DEVICE is missing, mDevice stays null, onResume never connects and the list stays
		// empty.
		mDevice = (CSTBDeviceInfo)it.getSerializableExtra("DEVICE");
		msrtGuardType = it.getShortExtra("GUARD_TYPE", (short)0);
		
		mblnNeedReturnToMainPage = false;
		mblnWaitTimeEnd = false;
		
		mDialog = new DialogUtils(this);
		mClientLocal = new CSTBLocalClient(getApplicationContext());
		
		listDevice = (ListView)findViewById(R.id.listviewMain_user_common_list);
		TextView txtTitle = (TextView)findViewById(R.id.txtTitle_user_common_list);
		ImageView imgBack = (ImageView)findViewById(R.id.imgBack_user_common_list);
		ImageView imgHome = (ImageView)findViewById(R.id.imgTool2_user_common_list);
		ImageView imgAdd = (ImageView)findViewById(R.id.imgTool3_user_common_list);
		
		imgHome.setVisibility(View.INVISIBLE);
		imgAdd.setVisibility(View.INVISIBLE);
		
		txtTitle.setText("佈防結果");
		
		// The adapter starts with its own empty list, which onConnectComplete fills.
		mAdapter = new WAGAdapter(getApplicationContext(), null);
		listDevice.setAdapter(mAdapter);
		listDevice.setOnItemClickListener(onListViewItemClick);
		
		imgBack.setClickable(true);
		imgBack.setOnClickListener(onClick);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		if (mDevice != null){
			InfoData nullNodeData = new InfoData();
			// Connects with an empty InfoData and kind 0; results arrive in onRecv and onStatus.
			CSTBNetClient.getInstance().connect(getApplicationContext(), nullNodeData, 0, onRecv, onStatus);
		}
	}
	@Override
	protected void onStart(){
		super.onStart();
		// The first onStart only sets the flag. Any later onStart, such as on returning from
		// another screen, finishes with -77 unless onActivityResult has cleared the flag.
		if (mblnNeedReturnToMainPage){
			this.setResult(-77);
			this.finish();
		}
		else{
			mblnNeedReturnToMainPage = true;
		}
	}
   	@Override
	public void onPause(){
		super.onPause();
		//終止所有thread
		if (mthread_wait != null && mthread_wait.isAlive()){
			// interrupt wakes the sleeping thread and the flag makes it leave the loop.
			mthread_wait.interrupt();
			mblnThreadStop = true;
		}
        // Cleared so the next completed connection starts a fresh thread.
        mthread_wait = null;
		
        if (mDevice != null){
        	CSTBNetClient.getInstance().disconnect();
		}
        
        if (mRecNotify != null){
        	mRecNotify.stopReceive();
        	// Cleared so the next completed connection builds a new receiver with its own mask.
        	mRecNotify = null;
        }
        
		mDialog.clear();
	}
   	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (mClientLocal != null){
			mClientLocal.close();
		}
	}
   	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Codes at or below -77 are passed up and close this screen; any other result keeps it
		// open by clearing the return flag.
		if (resultCode <= -77){
			this.setResult(resultCode);
			this.finish();
		}
		else{
			mblnNeedReturnToMainPage = false;
		}
	}
	
	public boolean onContextItemSelected(MenuItem item){	
		return super.onContextItemSelected(item);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig){ 
	    super.onConfigurationChanged(newConfig); 

	    // Only records the new orientation.
	    if(oldOrientation != newConfig.orientation){
		   oldOrientation = newConfig.orientation;
		}
	}
		
	//==========base method start===========
	private void sendServerConnectToBox(InfoData node){
		if (node != null){
			// Builds command 122, whose 8 data bytes are the node's mac in little-endian order;
			// e.g. mac 0x0102030405060708 gives bytes 08, 07 and so on down to 01. It is sent with
			// kind 2 and the node's server source number, and a null node sends nothing.
			CSTBCore icmd = new CSTBCore();
			icmd.command_type = 122;
			icmd.data_size = 8;
				
			long thisMac = node.mac;
			icmd.data[0] = (byte)(thisMac & 0xff);
			icmd.data[1] = (byte)((thisMac >> 8) & 0xff);
			icmd.data[2] = (byte)((thisMac >> 16) & 0xff);
			icmd.data[3] = (byte)((thisMac >> 24) & 0xff);
			icmd.data[4] = (byte)((thisMac >> 32) & 0xff);
			icmd.data[5] = (byte)((thisMac >> 40) & 0xff);
			icmd.data[6] = (byte)((thisMac >> 48) & 0xff);
			icmd.data[7] = (byte)((thisMac >> 56) & 0xff);
		
			CSTBNetClient.getInstance().sendData(icmd.toByteArray(), node, 2, node.serverSrcNo);
		}
	}
	private void sendSetDeviceARM_UA(InfoData node, int kindtype, CSTBDeviceInfo device, short val){
		// Sends nothing for kind 0 or a null node or device. Otherwise it packs the device,
		// accessory type 10 and the mask as action value into command 17 on interface 3.
		if (kindtype == 0 || node == null || device == null)
			return;
		
		CSTBCore icmd = new CSTBCore();
        icmd.interface_type = 3;
        icmd.command_type = 17;
        CSTBCore.DeviceAccessoryActionWithUser idev = new CSTBCore.DeviceAccessoryActionWithUser();
        device.exportPKG(idev.device_parent);
        idev.accessory_type = 10;
        idev.action_value = val;
        // The phone number's bytes in the platform default charset are cut or zero-padded to
        // exactly 20 bytes.
        idev.user_name = Arrays.copyOf(mClientLocal.getClientPhoneNumber().getBytes(), 20);
        icmd.data = idev.PkgToByte256();
        icmd.data_size = 60;

        CSTBNetClient mClient = CSTBNetClient.getInstance();
		mClient.sendData(icmd.toByteArray(), node, kindtype);
	}
	
	/**
	 * Draws rows from mlstData, which the listeners change directly; each change is shown only
	 * after notifyDataSetChanged.
	 */
	public class WAGAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		public ArrayList<WAGUnit> mlstData;
		
		public WAGAdapter(Context c, ArrayList<WAGUnit> lstSrc){
			super();
			
        	mInflater = LayoutInflater.from(c);
        	
        	mlstData = lstSrc;
        	// A null source list is replaced by a new empty one, so getCount never sees null.
        	if (mlstData == null)
        		mlstData = new ArrayList<WAGUnit>();
        }
		
        public int getCount() {
            return mlstData.size();
        }
        
        public Object getItem(int position) {
        	return mlstData.get(position);
        }
 
        public long getItemId(int position) {
            // Positions serve as ids, so an id names a different row after the list is rebuilt.
            return position;
        }
        
        @SuppressLint({ "InflateParams", "ViewHolder" })
		public View getView(int position, View convertView, ViewGroup parent) {
        	ViewHolder_wag holder;
            if (convertView == null) {
                // Inflated without a parent; the holder is cached in the view's tag for reuse by
                // recycled views.
                convertView = mInflater.inflate(R.layout.item_hgboxwa_guard, null);
            	
            	holder = new ViewHolder_wag();
            	holder.txtName = (TextView)convertView.findViewById(R.id.txtName_item_hgboxwa_guard);
            	holder.txtStatus = (TextView)convertView.findViewById(R.id.txtStatus_item_hgboxwa_guard);
            	holder.llayoutDesc = (LinearLayout)convertView.findViewById(R.id.llayoutDesc_item_hgboxwa_guard);
            	holder.txtDesc = (TextView)convertView.findViewById(R.id.txtDesc_item_hgboxwa_guard);
            	
            	convertView.setTag(holder);
            } 
            else {
            	holder = (ViewHolder_wag)convertView.getTag();
            }
            
            WAGUnit wag_unit = mlstData.get(position);
            
            String strName = wag_unit.iPack.mDevice.name;
            // Low- and high-nibble bits share an area: 1 and 16 use the area 1 name, and so on up
            // to 8 and -128 for area 4; any other value shows only the device name.
            switch(wag_unit.bArea){
            case 1:
            case 16:
            	strName = strName + " " + wag_unit.iPack.mDevice.devHGBoxWA.hgboxwa_area1_name;
            	break;
            case 2:
            case 32:
            	strName = strName + " " + wag_unit.iPack.mDevice.devHGBoxWA.hgboxwa_area2_name;
            	break;
            case 4:
            case 64:
            	strName = strName + " " + wag_unit.iPack.mDevice.devHGBoxWA.hgboxwa_area3_name;
            	break;
            case 8:
            case -128:
            	strName = strName + " " + wag_unit.iPack.mDevice.devHGBoxWA.hgboxwa_area4_name;
            	break;
            }
            holder.txtName.setText(strName);
            
            // State 0 shows waiting or timed out, 1 is success, and 2 and 3 are failures; any
            // high-nibble bit picks the disarm wording over the arm wording.
            switch(wag_unit.intRecvNotify){
            case 0:
            	if (mblnWaitTimeEnd)
            		holder.txtStatus.setText("等待逾時");
            	else
            		holder.txtStatus.setText("等待回應中");
            	
            	holder.llayoutDesc.setVisibility(View.INVISIBLE);
            	break;
            case 1:{
            	if ((wag_unit.bArea & 0xf0) != 0)
            		holder.txtStatus.setText("撤防成功");
            	else
            		holder.txtStatus.setText("佈防成功");
            	
            	holder.llayoutDesc.setVisibility(View.INVISIBLE);
            }
            	break;
            case 2:{
            	if ((wag_unit.bArea & 0xf0) != 0)
            		holder.txtStatus.setText("撤防失敗");
            	else
            		holder.txtStatus.setText("佈防失敗");
            	
            	holder.llayoutDesc.setVisibility(View.VISIBLE);
            	// The failure reason quotes the accessory name taken from the notification.
            	String strDesc = "原因:" + wag_unit.strAccName;
            	holder.txtDesc.setText(strDesc);
            }
            	break;
            case 3:{
            	if ((wag_unit.bArea & 0xf0) != 0)
            		holder.txtStatus.setText("撤防失敗");
            	else
            		holder.txtStatus.setText("佈防失敗");
            	
            	holder.llayoutDesc.setVisibility(View.VISIBLE);
            	String strDesc = "原因:此區域沒有任何運作中的感測器";
            	holder.txtDesc.setText(strDesc);
            }
            	break;
            }
            
            return convertView;
        }
        
        class ViewHolder_wag {
        	TextView txtName;
        	TextView txtStatus;
        	LinearLayout llayoutDesc;
        	TextView txtDesc;
        }
	}
	/**
	 * Holds one row's state: the device pack, its area bit (the whole mask for send-list entries),
	 * the last notify type, the accessory name and a result state from 0 to 3.
	 */
	private class WAGUnit{
		public CSTBDevicePack iPack;
		public byte bArea;
		public byte bNotifyType;
		public String strAccName;
		public int intRecvNotify;
	}
}
