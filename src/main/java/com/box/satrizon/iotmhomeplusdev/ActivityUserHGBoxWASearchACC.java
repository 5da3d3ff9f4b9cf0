/*
 * Searches for wireless accessories of one type through a device and lists the IDs that come back,
 * then opens a setup screen for the one the user taps. onCreate reads the node, connection kind,
 * device, accessory type and up to four cameras from the intent, sends a search command tagged
 * with a serial number, and shows a 30-second loading dialog. onResume connects the shared
 * CSTBNetClient with onRecv as listener, and onPause disconnects it. onRecv adds results that
 * match the current serial to two parallel lists behind the adapter, and it shows an alert when
 * the device goes offline. Result code -77 is passed up the chain of screens, while OK results
 * from the setup screen are forwarded.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.utility.CommonUtils;
import com.box.satrizon.utility.LogCollect;

import java.util.ArrayList;
import java.util.Arrays;

public class ActivityUserHGBoxWASearchACC extends Activity {
	public static final String TAG		= "ActivityUserHGBoxWASearchACC";

	private DialogUtils mDialog;
	private Receive_Foreground mRecNotify;
	
	/**
	 * Starts at 16 and is incremented before each send, so the first request carries 17. Search
	 * results with any other serial are ignored.
	 */
	private byte mbSearchSerialNo;
	/**
	 * Comes from ACC_TYPE and defaults to 3. It decides whether a tap opens the relay screen (2)
	 * or the sensor screen.
	 */
	private byte mbAccessoryType;
	private boolean mblnNeedReturnToMainPage;
	/**
	 * Parallel to mlstCompanyID: index i in both lists describes the same accessory. Only this
	 * list is shown by the adapter.
	 */
	private ArrayList<String> mlstAccessoryID;
	private ArrayList<String> mlstCompanyID;
	private ListView listviewACC;
	private ArrayAdapter<String> mAdapter;
	
	private int mintNodeKind;
	CSTBNetServiceMember.InfoData mNodeData;
	private CSTBDeviceInfo mDevice;
	/**
	 * Holds only the non-null camera extras, with no gaps. It stays null when none were passed.
	 */
	private CSTBDeviceInfo[] mCameras;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_common_list);
        LogCollect.d(TAG, "onCreate");

        TextView txtTitle = (TextView)findViewById(R.id.txtTitle_user_common_list);
        ImageView imgExit = (ImageView)findViewById(R.id.imgBack_user_common_list);
        ImageView imgRefresh = (ImageView)findViewById(R.id.imgTool2_user_common_list);
        ImageView imgSetup = (ImageView)findViewById(R.id.imgTool3_user_common_list);
        listviewACC = (ListView)findViewById(R.id.listviewMain_user_common_list);
        
        imgRefresh.setVisibility(View.INVISIBLE);
        imgSetup.setVisibility(View.INVISIBLE);
        
        txtTitle.setText("收尋裝置");
        mDialog = new DialogUtils(this);
        mRecNotify = new Receive_Foreground(this);

        mbSearchSerialNo = 16;
		mblnNeedReturnToMainPage = false;
		
		mlstAccessoryID = new ArrayList<String>();
		mlstCompanyID = new ArrayList<String>();
        // The adapter wraps mlstAccessoryID itself, so adding to the list and calling
        // notifyDataSetChanged refreshes the rows.
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mlstAccessoryID);
        listviewACC.setAdapter(mAdapter);
        listviewACC.setOnItemClickListener(onItemClick);
        listviewACC.setDivider(new ColorDrawable(Color.WHITE));
        listviewACC.setDividerHeight(5);

        imgExit.setClickable(true);
        imgExit.setOnClickListener(onClick);

        //--------------------- Recive Data ----------------------------------------------
		mNodeData = (CSTBNetServiceMember.InfoData) getIntent().getSerializableExtra("NODE");
		mintNodeKind = getIntent().getIntExtra("KIND", 0);
		mDevice = (CSTBDeviceInfo) getIntent().getSerializableExtra("DEVICE");
		mbAccessoryType = getIntent().getByteExtra("ACC_TYPE", (byte)3);
		
		// Reads DEV_CAM_0 to DEV_CAM_3 and then packs the non-null entries. For example, if only 0
		// and 2 are present, cam_num is 2 and mCameras becomes [cam0, cam2].
		CSTBDeviceInfo[] mCameras_tmp = new CSTBDeviceInfo[4];
		int cam_num = 0;
		for(int i=0; i<mCameras_tmp.length; i++) {
			mCameras_tmp[i] = (CSTBDeviceInfo) getIntent().getSerializableExtra("DEV_CAM_"+Integer.toString(i));
			if(mCameras_tmp[i]!=null) cam_num++;
		}
		if(cam_num>0) {
			mCameras = new CSTBDeviceInfo[cam_num];
			int cunt = 0;
			for(int i=0; i<mCameras_tmp.length; i++) {
				if(mCameras_tmp[i]!=null) mCameras[cunt++] = mCameras_tmp[i];
			}
		}
		
		// Without a DEVICE extra, a device built from the constant 310 is used, so later reads of
		// mac, box_mac and exportPKG have an object to work on.
		if(mDevice==null) mDevice = new CSTBDeviceInfo((short)310); 
		//--------------------------------------------------------------------------------

		sendSearchAccCommand();
		
		// The limit is 30*1000 ms. The dialog also ends on the first matching search result, on an
		// offline alert, or in onPause.
		mDialog.showLoadingLogo("搜尋中", 30*1000L);
    }

    @Override
	protected void onResume() {
        super.onResume();
        mRecNotify.startReceive();

        // Kind 0 means there is no node, so no connection is made and sendSearchAccCommand sends
        // nothing. The connect call registers onRecv for a single device MAC.
        if (mintNodeKind != 0) {
			long[] lngaDev = new long[1];
			lngaDev[0] = mDevice.mac;
			CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv, null);
        }
    }

	@Override
	protected void onStart() {
		super.onStart();
		// On a later onStart the flag is still true and the screen leaves with -77, unless
		// onActivityResult has reset it for a result other than -77.
		if(mblnNeedReturnToMainPage) {
			setResult(-77);
			finish();
		} 
		// The first onStart() after onCreate() sees false; later ones return to the main page.
		mblnNeedReturnToMainPage = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Undoes onResume: it stops the loading dialog, disconnects the shared client for a
		// nonzero kind, and stops the foreground receiver.
		mDialog.endLoadingLogo();

		if (mintNodeKind != 0) {
			CSTBNetClient.getInstance().disconnect();
		}
		
		mRecNotify.stopReceive();
		mDialog.clear();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A -77 from a child screen is passed straight up. Any other result clears the return flag
		// so that this screen stays open.
		if (resultCode == -77) {
			setResult(-77);
			finish();
		} else {
			mblnNeedReturnToMainPage = false;
			// Only a request-62 OK that carries data is forwarded, as a copy of the child's
			// intent. An OK without data leaves this screen showing.
			if (requestCode == 62 && resultCode == Activity.RESULT_OK) {
				if (data != null) {
					Intent it = new Intent(data);
					setResult(Activity.RESULT_OK, it);
					finish();
				}
			}
		}
	}

	//----------------------------------------------------------------------------------------------
	//	member function
    //----------------------------------------------------------------------------------------------
	private int oldOrientation = -1;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
		//這個狀況不會destroy 可是如果在manifest有註明，才會收到這個event
	    if(oldOrientation!=newConfig.orientation) {
		    int orientation = newConfig.orientation;
		    oldOrientation = newConfig.orientation;
	    }
	}

	private void sendSearchAccCommand() {
		if (mintNodeKind != 0) {
			// The increment is stored in a byte, so it wraps from 127 to -128.
			mbSearchSerialNo++;

			CSTBCore icmd = new CSTBCore();
			icmd.interface_type = 3;
			icmd.command_type = 19;
			
			CSTBCore.WantSearchAccessory idev = new CSTBCore.WantSearchAccessory();
			mDevice.exportPKG(idev.device);
			idev.accessory_type = mbAccessoryType;
			idev.serial_no = mbSearchSerialNo;

			// data_size is fixed at 21 whatever PkgToByte256 returns.
			icmd.data = idev.PkgToByte256();
			icmd.data_size = 21;
			
			CSTBNetClient mClient = CSTBNetClient.getInstance();
			mClient.sendData(icmd.toByteArray(), mNodeData, mintNodeKind);
		}
	}


    //----------------------------------------------------------------------------------------------
	//	interface
    //----------------------------------------------------------------------------------------------
	CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {

		@Override
		public void onLargeDataRecv(String strIP, int intPort, byte[] baRecv) {}

		@Override
		public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType, int server_no) {
			// Packets for another connection kind are dropped. Kinds 1 and 3 also require node
			// data.
			if( kindType!=mintNodeKind ) return;
			if( kindType==1 && nodeData==null ||
					kindType==3 && nodeData==null )
				return;
			
			// baRecv[1] selects the command group and baRecv[2] selects the command within it.
			switch(baRecv[1]) {
			case 0:
				 switch(baRecv[2]) {
				 case 28:
				 case 66:
					CSTBCore igot_accessory = new CSTBCore(baRecv);
					CSTBCore.HGBoxWithWirelessAccessoryDeviceSetting got_accessory = new CSTBCore.HGBoxWithWirelessAccessoryDeviceSetting();
					got_accessory.Byte256ToPkg(igot_accessory.data);
					
					if(got_accessory.identify.box_mac!=mDevice.box_mac || got_accessory.identify.kit_mac!=mDevice.mac || got_accessory.identify.device_id==mDevice.device_id ) break;

					break;

				 case 126:
					// Handled only for kind 2. A result of 1 for this node's MAC shows the
					// disconnect alert, whose negative button leaves with -77.
					if( mintNodeKind==2 ) {
						CSTBCore igot_result = new CSTBCore(baRecv);
						CSTBCore.ResultBack got_result = new CSTBCore.ResultBack();
						got_result.Byte256ToPkg(igot_result.data);

						if( got_result.result==1 && got_result.mac==mNodeData.mac ) {
							mDialog.endLoadingLogo();
							mDialog.setOnClickListener_Negative(onDialogClick);
							mDialog.setOnClickListener_Positive(null);
							mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_disconnect)+"("+4+")");
						}
					}
					break;

				 case 118:
					CSTBCore igot_online_status = new CSTBCore(baRecv);
					CSTBCore.DeviceOnlineStatus got_online_status = new CSTBCore.DeviceOnlineStatus();
					got_online_status.Byte256ToPkg(igot_online_status.data);
					
					// An offline report for this exact box and kit MAC pair shows the same alert
					// as the disconnect result above.
					if( got_online_status.is_online==0 && mDevice.box_mac==got_online_status.identify.box_mac && mDevice.mac==got_online_status.identify.kit_mac ) {
						mDialog.endLoadingLogo();
						mDialog.setOnClickListener_Negative(onDialogClick);
						mDialog.setOnClickListener_Positive(null);
						mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_disconnect)+"("+4+")");
					}
					break;
				}
				break;
				
			case 3:
				switch(baRecv[2]) {
				case 20:
					CSTBCore iacc = new CSTBCore(baRecv);
					CSTBCore.SearchAccessoryResult acc = new CSTBCore.SearchAccessoryResult();
					acc.Byte256ToPkg(iacc.data);

					//To prevent the later recive but the old recive
		        	if( acc.serial_no!=mbSearchSerialNo || acc.total_size<=0 ) break;
		        	// Reached only for a reply to the latest request that carries at least one
		        	// entry.
		        	mDialog.endLoadingLogo();
		        	
					String strAccID, strCmpID;
					// IDs already listed are skipped, so repeated replies do not add duplicate
					// rows. The company ID is added together with its accessory ID to keep the two
					// lists aligned by index.
					for(int i=0;i<acc.total_size;i++) {
						strAccID = CommonUtils.getStrFromByteArray(acc.accessory_id[i]);
		        		strCmpID = CommonUtils.getStrFromByteArray(acc.company_id[i]);
		        		if( !mlstAccessoryID.contains(strAccID) ) {
		        			mlstAccessoryID.add(strAccID);
		        			mlstCompanyID.add(strCmpID);
		        			mAdapter.notifyDataSetChanged();
		        		}
					}
					
					break;
				}
				break;
			}
		}
	};

	
	View.OnClickListener onClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgBack_user_common_list:
				onBackPressed();
				break;
			}
		}
	};

	AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long Id) {
        	String strAccID="";
        	String strCmpID="";
        	// On a bad position both strings stay empty and the check below returns without
        	// acting.
        	try {
        		strAccID = mlstAccessoryID.get(position);
        		strCmpID = mlstCompanyID.get(position);
        	} catch(IndexOutOfBoundsException e) {
        		e.printStackTrace();
        	}
        	
        	if( strAccID==null || strAccID.isEmpty() || strCmpID==null || strCmpID.isEmpty() ) return;
        	
			// Type 2 opens the relay screen and the listed sensor types open the sensor screen.
			// Any other type does nothing on tap.
			switch(mbAccessoryType) {
			case 2:
				CSTBCore.DeviceWirelessRelayAccessory acc1 = new CSTBCore.DeviceWirelessRelayAccessory();
				mDevice.exportPKG(acc1.identify_parent);
				acc1.accessory_type = mbAccessoryType;
				// Arrays.copyOf pads with zero bytes or truncates to 11 and 7 bytes. getBytes uses
				// the platform default charset.
				acc1.accessory_id = Arrays.copyOf(strAccID.getBytes(), 11);
				acc1.company_id = Arrays.copyOf(strCmpID.getBytes(), 7);

				Intent it1 = new Intent(ActivityUserHGBoxWASearchACC.this, ActivityUserHGBoxWASettingRelay.class);
				it1.putExtra("DEVICE", mDevice);
				it1.putExtra("NODE", mNodeData);
				it1.putExtra("KIND", mintNodeKind);
				it1.putExtra("DEVICE_NO", -1);
				it1.putExtra("ADD_ACC", acc1);
				
				startActivityForResult(it1, 62);
				break;
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 11:
				CSTBCore.DeviceWirelessSensorAccessory acc2 = new CSTBCore.DeviceWirelessSensorAccessory();
				mDevice.exportPKG(acc2.identify_parent);
				acc2.accessory_type = mbAccessoryType;
				acc2.accessory_id = Arrays.copyOf(strAccID.getBytes(), 11);
				acc2.company_id = Arrays.copyOf(strCmpID.getBytes(), 7);

				Intent it2 = new Intent(ActivityUserHGBoxWASearchACC.this, ActivityUserHGBoxWASettingSensor.class);
				it2.putExtra("DEVICE", mDevice);
				it2.putExtra("NODE", mNodeData);
				it2.putExtra("KIND", mintNodeKind);
				it2.putExtra("DEVICE_NO", -1);
				it2.putExtra("ADD_ACC", acc2);
				
				// Cameras are renumbered from DEV_CAM_0 in their packed order, so the sensor
				// screen gets the same keys this screen reads.
				if(mCameras!=null && mCameras.length>0) {
					int count=0;
					for(CSTBDeviceInfo dev : mCameras) {
						if(dev==null) continue;
						String strCamName = "DEV_CAM_"+Integer.toString(count++);
						it2.putExtra(strCamName, dev);
					}
				}
				
				// Request code 62 is what onActivityResult checks before forwarding an OK result.
				startActivityForResult(it2, 62);

				break;
			}
        }
	};
	
	DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
        	// Leaving with -77 uses the same code this screen itself passes up from its children.
        	setResult(-77);
        	finish();
		}
	};

}
