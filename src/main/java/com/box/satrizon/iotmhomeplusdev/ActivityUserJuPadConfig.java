/*
 * Lists the alarm sensor devices of one box node and lets the user clear an active alarm or open
 * the registration and media screens. With a nonzero KIND, onResume connects through the shared
 * CSTBNetClient singleton. onStatus then fills the adapter from the node's device list, filtered
 * by a CSTBDeviceInfoManager to main types 101, 102 and 103, and requests the devices. onRecv
 * merges device replies and raises dialogs on offline or server results. onPause disconnects, so
 * each resume reconnects, and a result code of -77 or lower is passed up so each calling screen
 * finishes in turn.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.box.satrizon.iotmhomeplusdev.utility.ErrorCodeUtils;
import com.box.satrizon.iotmhomeplusdev.utility.ErrorMessageDelayHandler;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.IconImageRef;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBDeviceInfoManager;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.utility.LogCollect;

import java.util.ArrayList;
import java.util.Iterator;

public class ActivityUserJuPadConfig extends Activity{
	public static final String TAG = "ActivityUserJuPadConfig";
	
	ListView listviewDev;
	private DeviceListAdapter mAdapter;

	/**
	 * Node from the "NODE" extra, replaced by the node delivered in onConnectComplete; every
	 * outgoing command is sent against it.
	 */
	CSTBNetServiceMember.InfoData mNodeData;
	/**
	 * Device from the "DEVICE" extra, or a fresh one built with 24 when the extra is absent; its
	 * mac is the single device passed to connect, and its box_mac and mac filter incoming device
	 * and online-status packets.
	 */
	private CSTBDeviceInfo mDevice;
	/**
	 * Row picked in the list for alarm cancelling; onDialogClick_alarmcancel reads it after the
	 * user confirms.
	 */
	private CSTBDeviceInfo mDevice_menu;
	/**
	 * 0 means no network use at all; 1, 2 and 3 pick the local, server or external user type and
	 * device list respectively.
	 */
	private int mintNodeKind;
	/**
	 * Only the value 1 keeps the setup icon visible.
	 */
	private byte mUserRight;
	/**
	 * Set true by the first onStart and reset by onActivityResult for ordinary results; any later
	 * onStart not preceded by such a result finishes with -77.
	 */
	private boolean mblnNeedReturnToMainPage;
	private DialogUtils mDialog;
	/**
	 * Non-null while a delayed retry from a connect failure is pending; its presence turns the
	 * next failure into a final one.
	 */
	private ErrorMessageDelayHandler mErrorUse;
	private Receive_Foreground mRecNotify;
	private IconImageRef mIconImageRef;
	/**
	 * -1 until the first configuration change is seen.
	 */
	private int oldOrientation = -1;
	/**
	 * Created on the first successful connection; later connections only update it.
	 */
	private CSTBDeviceInfoManager mDeviceCollect;

	/**
	 * Message 0 closes the loading logo; other codes are ignored.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mDialog.endLoadingLogo();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_user_jupad_config);
		
		LogCollect.d(TAG, "onCreate");

		/*** Variable Wire ***/
		ImageView imgBack,imgHome,imgSetup;
		Button btnCall;

		/*** Need Setting Value ***/
		mNodeData = (CSTBNetServiceMember.InfoData) getIntent().getSerializableExtra("NODE");
		mintNodeKind = (int) getIntent().getIntExtra("KIND",0);
		mDevice = (CSTBDeviceInfo) getIntent().getSerializableExtra("DEVICE");
		// Falls back to a new device so later reads of mDevice.mac and box_mac never hit null.
		if(mDevice == null)
			mDevice = new CSTBDeviceInfo((short)24);

		// Wire Layout
		imgBack = (ImageView) findViewById(R.id.imgBack_user_jupad_config);
		imgHome = (ImageView) findViewById(R.id.imgHome_user_jupad_config);
		imgSetup = (ImageView) findViewById(R.id.imgSetup_user_jupad_config);
		listviewDev = (ListView) findViewById(R.id.listviewDev_user_jupad_config);
		btnCall = (Button) findViewById(R.id.btnCall_user_jupad_config);
		
		// Black list divider
		listviewDev.setDivider(new ColorDrawable(0xFF000000));
		listviewDev.setDividerHeight(1);
		
		mblnNeedReturnToMainPage = false;
		
		mDialog = new DialogUtils(this);
		
		mRecNotify = new Receive_Foreground(this,mDevice,true);
		
		mIconImageRef = new IconImageRef();

		mDialog.setOnClickListener_Negative(onDialogClick);
		
		// An unknown kind leaves the right at 0, which hides the setup icon just like a non-1 user
		// type.
		if (mintNodeKind != 0) {
			mUserRight = 0;
			switch (mintNodeKind) {
			case 1:
				mUserRight = mNodeData.localUserType;
				break;
			case 2:
				mUserRight = mNodeData.serverUserType;
				break;
			case 3:
				mUserRight = mNodeData.externalUserType;
				break;
			}
			if (mUserRight != 1)
				imgSetup.setVisibility(View.INVISIBLE);
		} else {
			// Kind 0 gets the full right, so setup stays visible.
			mUserRight = 1;
		}

		ArrayList<CSTBDeviceInfo> lstDev = new ArrayList<CSTBDeviceInfo>();
		
		//TEST Data
		if(mintNodeKind == 0)
		{
			CSTBDeviceInfo dev1 = new CSTBDeviceInfo((short)24);
			dev1.box_mac = 1;
			dev1.mac = 2;
			dev1.main_type = 101;
			dev1.name = "煙霧喵";
			dev1.icon_no = 0;
			dev1.devJuPad.jualarm_is_wireless = 0;
			dev1.devJuPad.jualarm_id = 77;
			lstDev.add(dev1);

			CSTBDeviceInfo dev2 = new CSTBDeviceInfo((short)24);
			dev2.box_mac = 1;
			dev2.mac = 3;
			dev2.main_type = 102;
			dev2.name = "火警喵";
			dev2.icon_no = 1;
			dev2.devJuPad.jualarm_is_wireless = 1;
			dev2.devJuPad.jualarm_id = 777;
			lstDev.add(dev2);
		}

		// Constructure List View Adapter
		mAdapter = new DeviceListAdapter(this,lstDev);
		listviewDev.setAdapter(mAdapter);
		
		//Controller List Click Listener
		listviewDev.setOnItemClickListener(onListViewItemClick);
		
		
		// Controller
		imgBack.setClickable(true);
		imgBack.setOnClickListener(onClick);
		
		imgHome.setClickable(true);
		imgHome.setOnClickListener(onClick);
		
		imgSetup.setClickable(true);
		imgSetup.setOnClickListener(onClick);
		
		btnCall.setOnClickListener(onClick);

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Receiving starts before connect so that notifications arriving during connection are
		// handled; the device array holds just mDevice.mac.
		if(mintNodeKind != 0)
		{
			mRecNotify.startReceive();
			long[] lngaDev = {mDevice.mac};
			CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();

		// A second start without a child result in between means the screen should unwind, so it
		// finishes with -77 like the home icon.
		if (mblnNeedReturnToMainPage) {
			setResult(-77);
			finish();
		} else {
			mblnNeedReturnToMainPage = true;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The loading logo is closed on every pause, whatever the kind.
		mDialog.endLoadingLogo();

		// Disconnect, stop notifications and cancel any pending retry, so onResume always begins a
		// fresh connection cycle.
		if (mintNodeKind != 0) {
			CSTBNetClient.getInstance().disconnect();
			mRecNotify.stopReceive();
			if (mErrorUse != null) {
				mErrorUse.stop();
				mErrorUse = null;
			}
		}

		mDialog.clear();
		mIconImageRef.clear();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Besides clearing as in onPause, the icon cache is dropped only here, at the end of the
		// activity.
		mIconImageRef.clear();
		mIconImageRef.clearCache();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Results of -77 or below are forwarded unchanged, e.g. a child finishing through its home
		// icon returns -77 and this screen also sets -77 and finishes; other results reset the
		// flag so the following onStart keeps the screen.
		if (resultCode <= -77)
		{
			setResult(resultCode);
			finish();
		}
		else
		{
			mblnNeedReturnToMainPage = false;
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Only records the new orientation; no layout work is done here.
		if(oldOrientation != newConfig.orientation) 
		{
			oldOrientation = newConfig.orientation;		
		}
	}
	
	View.OnClickListener onClick = new View.OnClickListener() {
		public void onClick(View v) {

			Intent it;

			switch (v.getId()) {

			// -77 makes every calling screen finish as the result travels up.
			case R.id.imgHome_user_jupad_config:
				setResult(-77);
				finish();

				break;

			case R.id.imgBack_user_jupad_config:
				onBackPressed();

				break;

			// Passes the same device, node and kind with THIEF false; request code 0, and the
			// result comes back through onActivityResult.
			case R.id.imgSetup_user_jupad_config:
				it = new Intent(ActivityUserJuPadConfig.this, ActivityUserJuPad433RegDeviceList.class);
				it.putExtra("DEVICE", mDevice);
				it.putExtra("NODE", mNodeData);
				it.putExtra("KIND", mintNodeKind);
				it.putExtra("THIEF",false);
				startActivityForResult(it, 0);
				break;
				
			case R.id.btnCall_user_jupad_config:
				it = new Intent(ActivityUserJuPadConfig.this, ActivityUserJuPadMedia.class);
				it.putExtra("DEVICE", mDevice);
				it.putExtra("NODE", mNodeData);
				it.putExtra("KIND", mintNodeKind);
				it.putExtra("THIEF",false);
				startActivityForResult(it, 0);
				break;
			}

		}
	};
	
	AdapterView.OnItemClickListener onListViewItemClick = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Only rows with a nonzero alarm status on a connected screen open the prompt; the
			// negative button triggers the cancel and the positive does nothing. The error paths
			// set the negative listener back to onDialogClick before showing their own dialogs.
			if (mintNodeKind != 0)
			{
				CSTBDeviceInfo thisDev = mAdapter.mlstData.get(position);
				if (thisDev.devJuPad.jualarm_status != 0)
				{
					mDevice_menu = thisDev;
					mDialog.setOnClickListener_Negative(onDialogClick_alarmcancel);
					mDialog.setOnClickListener_Positive(onDialogClick_nothing);
					mDialog.showAlertDialog(false, getString(R.string.dialog_title_message), "是否解除此裝置的警報");
				}
			}
		}
	};
	
	/**
	 * Negative button of the error dialogs; leaves with -77 so the whole stack closes.
	 */
	DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int which) {

			setResult(-77);
			finish();
			
		}

	};
	
	DialogInterface.OnClickListener onDialogClick_alarmcancel = new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int which) {

			// The status is cleared locally first, so the row turns green at notifyDataSetChanged
			// without waiting for a reply. The device is exported into an action package with
			// action 6, sent as interface 0x02, command 0xF, with 85 data bytes.
			if (mDevice_menu != null) {
				mDevice_menu.devJuPad.jualarm_status = 0;
				CSTBCore icmd = new CSTBCore();
				icmd.interface_type = (byte) 0x02;
				icmd.command_type = (byte) 0xF;
				CSTBCore.JUAlarmDeviceAction idev = new CSTBCore.JUAlarmDeviceAction();
				idev.action_type = 6;
				mDevice_menu.exportPKG(idev.device);
				icmd.data = idev.PkgToByte256();
				icmd.data_size = 85;
				CSTBNetClient mClient = CSTBNetClient.getInstance();
				mClient.sendData(icmd.toByteArray(), mNodeData, mintNodeKind);
				mAdapter.notifyDataSetChanged();
			}
			
		}

	};
	
	DialogInterface.OnClickListener onDialogClick_nothing = new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int which) {

		}

	};
	
	CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener() {

		@Override
		public void onConnectFail(int errorType, CSTBNetServiceMember.InfoData nodeData,
				int kindType) {

			// Failures for another node or kind are ignored; a matching failure empties the list
			// at once.
			if (nodeData != null && nodeData.mac == mNodeData.mac
					&& mintNodeKind == kindType)
			{
				mAdapter.mlstData.clear();
				mAdapter.notifyDataSetChanged();
				
				// A pending delay handler means this failure is final
				if (mErrorUse != null)
					errorType += 10000;

				// A final failure shows the error text and exits on dismissal. For example, code 3
				// arriving while a retry is pending becomes 10003 and shows the description for 3;
				// a code already at 10000 or above is final too.
				if (errorType >= 10000) {
					mDialog.endLoadingLogo();

					errorType -= 10000;
					mDialog.setOnClickListener_Negative(onDialogClick);
					mDialog.setOnClickListener_Positive(null);
					mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), errorType));

				} else if (mErrorUse == null || !mErrorUse.isAlive()) {

					if (!mDialog.isLoadingLogoAlive())
						mDialog.showLoadingLogo();

					long[] lngaDev = { mDevice.mac };
					mErrorUse = new ErrorMessageDelayHandler(ActivityUserJuPadConfig.this, errorType, mNodeData , mintNodeKind, lngaDev, onRecv, onStatus);
					mErrorUse.start();
				}
			}
		}

		@Override
		public void onConnectComplete(CSTBNetServiceMember.InfoData nodeData,
				int kindType) {

			// Success clears the retry holder so the next failure starts a new delay cycle, and
			// adopts the node and kind reported by the client.
			if (nodeData != null) {
				mErrorUse = null;
				mDialog.endLoadingLogo();

				mNodeData = nodeData;
				mintNodeKind = kindType;
				
				int connectType = CSTBNetClient.getInstance().getConnectType();
				
				// The device list is loaded only for connect types 2 and 3.
				if (connectType == 2 || connectType == 3)
				{
					ArrayList<CSTBDeviceInfo> listD = null;
					
					// The list comes from the node field matching the kind; any other kind leaves
					// it null.
					if (kindType == 1)
						listD = mNodeData.lstLocalDevice;
					else if (kindType == 3)
						listD = mNodeData.lstExternalDevice;
					else if (kindType == 2)
						listD = mNodeData.lstServerDevice;
					
					// On first use the manager shows only types 101 to 103, and the adapter now
					// shares its output list. A server connection not yet authorized also asks the
					// server to connect to the box.
					if (mDeviceCollect == null)
					{
						mDeviceCollect = new CSTBDeviceInfoManager(listD);
						mDeviceCollect.show_type[101] = true;
						mDeviceCollect.show_type[102] = true;
						mDeviceCollect.show_type[103] = true;
						mAdapter.mlstData = mDeviceCollect.getOutList();
						mAdapter.notifyDataSetChanged();
						if(kindType == 2 && !mNodeData.isServerAuth)	//Server not yet authorized
						{
							sendServerConnectToBox(mNodeData);
						}
					}
					else if (listD != null)
					{
						// Later connections merge each device, and the adapter is refreshed only
						// when the manager has flagged a change.
						Iterator<CSTBDeviceInfo> it = listD.iterator();
						while(it.hasNext())
							mDeviceCollect.updateDevice(it.next());
						
						if (mDeviceCollect.IsNeedFresh())
						{
							mDeviceCollect.clearFreshFlag();
							mAdapter.mlstData = mDeviceCollect.getOutList();
							mAdapter.notifyDataSetChanged();
						}
					}
					
					//Send GetDevice Command
					sendGetDeviceCommand();
				}
			}
		}

		@Override
		public void onLargeDataFail(String strIP, int intPort) {

		}

	};
	
	CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {

		@Override
		public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData,
				int kindType, int server_no) {
			// Packets are accepted only for the current kind, and kinds 1 and 3 also need a
			// non-null node; kind 2 is accepted even with a null node.
			if ((kindType == mintNodeKind)	//Same kind
					&& (kindType != 1 || nodeData != null)	//Check null
					&& (kindType != 3 || nodeData != null)
					)
			{
				// Byte 1 selects the group and byte 2 the subtype; only group 0x00 is handled.
				switch(baRecv[1])
				{
				case (byte) 0x00:
				{
					if (baRecv[2] == 0x1C || baRecv[2] == 0x42)	//Response Get Device
					{
						CSTBCore idata = new CSTBCore(baRecv);
						CSTBDeviceInfo iPkg = new CSTBDeviceInfo((short) 0);
						iPkg.importCSTBData(idata);
						
						// Only a reply for mDevice's box and mac is merged; the second argument is
						// true only for subtype 0x1C. The fresh flag is cleared after the list has
						// been taken, since it is refreshed unconditionally here.
						if(mDeviceCollect != null && iPkg != null
								&& iPkg.box_mac == mDevice.box_mac
								&& iPkg.mac == mDevice.mac)
						{
							mDeviceCollect.updateDevice(iPkg,baRecv[2] == 0x1C);
							mAdapter.mlstData = mDeviceCollect.getOutList();
							mAdapter.notifyDataSetChanged();
							mDeviceCollect.clearFreshFlag();
						}
					}
					else if (baRecv[2] == 0x76)	//Online Status
					{
						CSTBCore idata = new CSTBCore(baRecv);
						CSTBCore.DeviceOnlineStatus idev = new CSTBCore.DeviceOnlineStatus();
						idev.Byte256ToPkg(idata.data);

						// Only an offline report for this exact device shows error 4, whose
						// dismissal finishes with -77.
						if(idev.is_online == 0x00
								&& mDevice.box_mac == idev.identify.box_mac
								&& mDevice.mac == idev.identify.kit_mac)
						{
							mDialog.endLoadingLogo();
							mDialog.setOnClickListener_Negative(onDialogClick);
							mDialog.setOnClickListener_Positive(null);
							mDialog.showAlertDialog(true, getString(R.string.dialog_title_message)
									, ErrorCodeUtils.getErrCodeDesc(getApplicationContext()
											, 4));
						}
					}
					else if (baRecv[2] == 0x7E)	//Result back from server
					{
						// Handled only on a server connection, and only when the result is 1 for
						// this node's mac.
						if (mintNodeKind == 2)
						{
							CSTBCore idata = new CSTBCore(baRecv);
							CSTBCore.ResultBack idev = new CSTBCore.ResultBack();
							idev.Byte256ToPkg(idata.data);
							if (idev.result == 1 && idev.mac == mNodeData.mac)
							{
								mDialog.endLoadingLogo();
								mDialog.setOnClickListener_Negative(onDialogClick);
								mDialog.setOnClickListener_Positive(null);
								mDialog.showAlertDialog(true, getString(R.string.dialog_title_message)
										, ErrorCodeUtils.getErrCodeDesc(getApplicationContext()
												, 4));
							}
						}
					}
					break;
				}
				}
			}
		}
		
		@Override
		public void onLargeDataRecv(String strIP, int intPort, byte[] baRecv) {
			
		}

	};

	/**
	 * Sends command 27 with an identify package holding the node mac as box_mac and zero kit, type
	 * and id, using 19 data bytes; nothing is sent without a node.
	 */
	private void sendGetDeviceCommand()
	{
		if (mNodeData != null)	//Check Null
		{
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
		}
	}
	
	/**
	 * Sends command 122 with the node mac as 8 little-endian bytes: mac 0x0102030405060708 gives
	 * data[0] = 0x08 through data[7] = 0x01. It is always sent as kind 2 with the node's
	 * serverSrcNo.
	 */
	private void sendServerConnectToBox(CSTBNetServiceMember.InfoData node)
	{
		if (node != null)	//Check Null
		{
			CSTBCore icmd = new CSTBCore();
			icmd.command_type = (byte) 122;
			icmd.data_size = 8;
			long thisMac = node.mac;
			icmd.data[0] = (byte) (thisMac & 0x00000000FFL);
			icmd.data[1] = (byte) ((thisMac >> 8) & 0x00000000FFL);
			icmd.data[2] = (byte) ((thisMac >> 16) & 0x00000000FFL);
			icmd.data[3] = (byte) ((thisMac >> 24) & 0x00000000FFL);
			icmd.data[4] = (byte) ((thisMac >> 32) & 0x00000000FFL);
			icmd.data[5] = (byte) ((thisMac >> 40) & 0x00000000FFL);
			icmd.data[6] = (byte) ((thisMac >> 48) & 0x00000000FFL);
			icmd.data[7] = (byte) ((thisMac >> 56) & 0x00000000FFL);
			CSTBNetClient mClient = CSTBNetClient.getInstance();
			mClient.sendData(icmd.toByteArray(), node, 2, node.serverSrcNo);	//Use Server Method
		}
	}
	
	/******************************************************/
	public class DeviceListAdapter extends BaseAdapter {

		/**
		 * mlstData is public and swapped by the activity, which must call notifyDataSetChanged
		 * after every change.
		 */
		private LayoutInflater mInflater;
		public ArrayList<CSTBDeviceInfo> mlstData;

		/**
		 * A null source yields an empty list, so getCount returns 0 rather than failing.
		 */
		public DeviceListAdapter(Context c,ArrayList<CSTBDeviceInfo> lstSrc) {
			mInflater = LayoutInflater.from(c);
			if(lstSrc == null) mlstData = new ArrayList<CSTBDeviceInfo>();
			else mlstData = lstSrc;
		}

		public int getCount() {
			return mlstData.size();
		}

		public Object getItem(int position) {
			return mlstData.get(position);
		}

		/**
		 * The id is the row position, so it shifts whenever the list changes.
		 */
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint({ "InflateParams", "ViewHolder" })
		public View getView(int position, View convertView, ViewGroup parent) {
			//Local Variable
			ViewHolder_433S holder;
			String strDeviceName,strDeviceType,strDeviceID;
			
			// Recycled rows reuse the holder stored in the tag, so findViewById runs once per
			// inflated row.
			if (convertView == null)
			{
				//Get Layout
				convertView = mInflater.inflate(R.layout.item_dev_433sensor, null);
				
				//Wire Mapping
				holder = new ViewHolder_433S();
				holder.imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon_item_dev_433sensor);
				
				holder.txtDeviceName = (TextView) convertView.findViewById(R.id.txtDeviceName_item_dev_433sensor);
				holder.txtDeviceType = (TextView) convertView.findViewById(R.id.txtDeviceType_item_dev_433sensor);
				holder.txtDeviceID = (TextView) convertView.findViewById(R.id.txtDeviceID_item_dev_433sensor);
				
				holder.imgStatus = (ImageView) convertView.findViewById(R.id.imgStatus_item_dev_433sensor);
				
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder_433S) convertView.getTag();
			}
			
			CSTBDeviceInfo info = (CSTBDeviceInfo) mlstData.get(position);
			
			//Common
			holder.position = position;
			
			//Setting Data
			strDeviceName = info.name;
			strDeviceType = "";
			strDeviceID = "";
			
			// main_type selects the type label, and any type other than 101 to 103 shows the
			// fallback label.
			switch(info.main_type)
			{
			case 101:
				strDeviceType = "門磁感應器";
				break;
			case 102:
				strDeviceType = "紅外線動態偵測器";
				break;
			case 103:
				strDeviceType = "煙霧偵測器";
				break;
			
				default:
					strDeviceType = "未知";
					break;
			}
			
			// A wireless value above 0 picks the first prefix, otherwise the wired one; the id is
			// appended, e.g. wireless 1 with id 777 gives the first prefix followed by "777".
			if (info.devJuPad.jualarm_is_wireless > 0) 
			{
				strDeviceID = "433無線模式/ID:";
			}
			else
			{
				strDeviceID = "有線模式/埠號:";
			}
			strDeviceID += Integer.toString(info.devJuPad.jualarm_id);
			
			holder.txtDeviceName.setText(strDeviceName);
			holder.txtDeviceType.setText(strDeviceType);
			holder.txtDeviceID.setText(strDeviceID);
			
			// An icon_no inside the built-in table uses that image; otherwise a user-defined
			// picture is tried, falling back to the first built-in image.
			if (info.icon_no >= 0 && info.icon_no < IconImageRef.imageList.length)
				holder.imgIcon.setImageResource(IconImageRef.imageList[info.icon_no]);
			else
			{
				if (!mIconImageRef.setUserDefinedPicture(ActivityUserJuPadConfig.this, holder.imgIcon, info))
					holder.imgIcon.setImageResource(IconImageRef.imageList[0]);
			}
			
			// Status 0 shows the green light and any other value the red one, matching the rows
			// that can be tapped to cancel.
			if (info.devJuPad.jualarm_status == 0)
				holder.imgStatus.setImageResource(R.drawable.img_item_overheaddoor_greenlight);
			else
				holder.imgStatus.setImageResource(R.drawable.img_item_overheaddoor_redlight);
			
			
			return convertView;
		}

		/**
		 * Caches a row's child views so recycled rows skip the lookups.
		 */
		class ViewHolder_433S {
			ImageView imgIcon,imgStatus;
			int position;
			TextView txtDeviceName,txtDeviceType,txtDeviceID;
		}
	}
}
