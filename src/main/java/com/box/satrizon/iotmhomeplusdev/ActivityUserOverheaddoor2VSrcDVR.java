/*
 * Lists the devices of a control box on a network connection and hands the device the activity was
 * started with back to its caller. onCreate reads the NODE, KIND and DEVICE extras. When the kind
 * is non-zero, onResume connects with the onRecv and onStatus listeners and onPause disconnects.
 * The first successful connect builds the device manager from the node's list for that kind, fills
 * the adapter and asks the box to report its devices. Incoming packets then add, update or remove
 * entries. A result of -77 or lower from a child, or -77 set here, closes every page on the way
 * back to the main page.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.box.satrizon.iotmhomeplusdev.utility.ErrorCodeUtils;
import com.box.satrizon.iotmhomeplusdev.utility.ErrorMessageDelayHandler;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBDeviceInfoManager;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;

import java.util.ArrayList;

public class ActivityUserOverheaddoor2VSrcDVR extends Activity
{
	public static final String TAG = "ActivityUserOverheaddoor2VSrcLocal";
	
	/**
	 * Started in onResume and stopped in onPause, so it only receives while this page is in front.
	 */
	private Receive_Foreground mRecNotify;
	/**
	 * Set true at the end of every onStart. onActivityResult sets it back to false when a child
	 * returns a code above -77, so a later onStart finishes with -77 only if no such result
	 * cleared it.
	 */
	private boolean mblnNeedReturnToMainPage;				// true = finish this activity
															// false = do nothing
	private int oldOrientation = -1;
	
	/**
	 * Non-null while a delayed retry after a failed connect is pending. In that state
	 * onConnectFail treats the next error as fatal; onPause and onConnectComplete clear it.
	 */
	private ErrorMessageDelayHandler mErrorUse;
	private DialogUtils mDialog;
	
	/**
	 * Comes from the NODE extra and is replaced by the node reported to onConnectComplete.
	 */
	CSTBNetServiceMember.InfoData mNodeData;
	/**
	 * Non-zero gates connect, disconnect and the device request; onConnectComplete may overwrite
	 * it with the reported kind.
	 */
	private int mintNodeKind;			// 0 = Box not connect, 
										// 1 = Local, 2 = Server, 3 = external
	
	CSTBDeviceInfo mDevice;
	/**
	 * Stays null until the first successful connect. After that it is kept across reconnects,
	 * because onConnectComplete only builds it while null.
	 */
	private CSTBDeviceInfoManager mDeviceCollect;
	/**
	 * Starts with an empty list. Each change replaces its mlstData with
	 * mDeviceCollect.getOutList() before notifying the list.
	 */
	private DeviceListAdapter mAdapter;
	
	ListView listCamera;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// The DEVICE extra must be present whenever KIND is non-zero, because onResume and the
		// retry path read mDevice.mac.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_overheaddoor2_vsrc_dvr);
		
		mDialog = new DialogUtils(this);
		mRecNotify = new Receive_Foreground(this);
		
		mNodeData = (CSTBNetServiceMember.InfoData) getIntent().getSerializableExtra("NODE");
		mintNodeKind = getIntent().getIntExtra("KIND", 0);

		mDevice = (CSTBDeviceInfo) getIntent().getSerializableExtra("DEVICE");
		
		mblnNeedReturnToMainPage = false;
		
		///////////////////////////////////////////////////////////////////////////////////////////////////
		///////////////////////////////////////////////////////////////////////////////////////////////////

		listCamera = (ListView) findViewById(R.id.listCamera_user_overheaddoor2_vsrc_dvr);
		mAdapter = new DeviceListAdapter(this, new ArrayList<CSTBDeviceInfo>());
		listCamera.setAdapter(mAdapter);
		
		ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_overheaddoor2_vsrc_dvr);
		ImageView imgSure = (ImageView) findViewById(R.id.imgSure_user_overheaddoor2_vsrc_dvr);
		
		imgBack.setClickable(true);
		imgBack.setOnClickListener(this.onClick);
		// The home image gets no setClickable call; setting a click listener already makes an
		// Android view clickable.
		findViewById(R.id.imgHome_user_overheaddoor2_vsrc_dvr).setOnClickListener(this.onClick);
		
		imgSure.setClickable(true);
		imgSure.setOnClickListener(this.onClick);
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		
		mRecNotify.startReceive();

		//////////////////////////////////////////////////////////////////////////////
		//////////////////////////////////////////////////////////////////////////////
		
		// Connect to Control Box
		if (mintNodeKind != 0) 		// not == 0
		{
			// Only the selected device's MAC is passed, so just that device gets detailed live
			// status on this connection.
			long lngaDev[] = { mDevice.mac };		//  the MACs of devices that will 
													// get the real time status of detail
			
			CSTBNetClient.getInstance().connect(getApplicationContext(),
				mNodeData, mintNodeKind, lngaDev, 
				onRecv, onStatus);
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		
		if (mblnNeedReturnToMainPage) 
		{
			// -77 tells the caller to close as well. Its own onActivityResult forwards any code of
			// -77 or lower in the same way.
			setResult(-77);
			finish();
		}
		
		mblnNeedReturnToMainPage = true;
	}

	@Override
	protected void onPause() 
	{
		super.onPause();

		// Teardown order: the spinner is hidden, then the connection is dropped, then the receiver
		// is stopped. Next, any pending retry handler is stopped and forgotten, so the next resume
		// starts with no retry state, and finally the dialogs are cleared.
		mDialog.endLoadingLogo();
		
		if (mintNodeKind != 0) 		// not == 0
		{
			CSTBNetClient.getInstance().disconnect();
		}
		
		mRecNotify.stopReceive();
		
		if (mErrorUse != null)
		{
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Example: a child returning -77 or -78 makes this page finish with that same code.
		// RESULT_OK (-1) or RESULT_CANCELED (0) keeps the page open.
		if (resultCode <= -77)
		{
			setResult(resultCode);
			finish();
		}
		else
		{
			// Need reset back back flag
			mblnNeedReturnToMainPage = false;
		}
	}

	@Override
	public 
	void onConfigurationChanged(Configuration newConfig) 
	{
	    super.onConfigurationChanged(newConfig);
	    
	    // Screen rotated.
		if (oldOrientation != newConfig.orientation)
		{
			oldOrientation = newConfig.orientation;
		}
	}
	
	//////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////
	
	CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener()
	{
		// Packets are dropped when their kind differs from the current one. A null node drops
		// kinds 1 and 3, but kind 2 still passes with a null node. Byte 1 picks the group, of
		// which only 0 is handled, and byte 2 picks the report type.
		@Override
		public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType,
				int server_no) 
		{
			// 同一包，才處理。
			if (kindType != mintNodeKind) { return; }
			if (kindType == 1 && nodeData == null) { return; }
			if (kindType == 3 && nodeData == null) { return; }
			
			switch (baRecv[1])
			{
				case 0: 
				{
					// Online-status report. An offline device is removed from the manager's list;
					// a device coming online triggers a fresh request for all devices instead.
					if (baRecv[2] == (byte) 0x76)
					{
						// 裝置上線狀態回報
						CSTBCore idata = new CSTBCore(baRecv);
						CSTBCore.DeviceOnlineStatus idev = new CSTBCore.DeviceOnlineStatus();
						idev.Byte256ToPkg(idata.data);

						if (mDeviceCollect != null)
						{
							if (idev.is_online == 0)
							{
								// 裝置 Offline 從清單移除
								
								ArrayList<CSTBDeviceInfo> lstALL = mDeviceCollect.dataList;
								
								int idx = -1;
								
								CSTBDeviceInfo thisInfo = null;
								for (int i = 0; i < lstALL.size(); i++)
								{
									thisInfo = lstALL.get(i);
									
									// An entry matches only when both the box MAC and the kit MAC
									// agree, and only the first match is removed.
									if (thisInfo.box_mac == idev.identify.box_mac &&
										thisInfo.mac == idev.identify.kit_mac)
									{
										idx = i;
										break;
									}
								}
								
								// When no entry matches, idx stays -1 and the list and adapter are
								// left untouched.
								if (idx >= 0)
								{
									mDeviceCollect.dataList.remove(idx);
									
									mAdapter.mlstData = mDeviceCollect.getOutList();
									mAdapter.notifyDataSetChanged();
								}
							}
							else
							{
								// 裝置上線要求裝置重新回報狀況
								
								sendGetDeviceCommand();
							}
						}
					}
					else if (baRecv[2] == (byte) 0x7E)
					{
						// 刪除裝置
						if (mintNodeKind == 2)
						{
							// Handled only for kind 2. The list is refreshed and the message for
							// error code 4 is shown only when result is 1 and removeDevice found
							// that MAC.
							CSTBCore idata = new CSTBCore(baRecv);
							CSTBCore.ResultBack idev = new CSTBCore.ResultBack();
							idev.Byte256ToPkg(idata.data);
							
							if (idev.result == 1)
							{
								if (mDeviceCollect.removeDevice(idev.mac)) 
								{
									mAdapter.mlstData = mDeviceCollect.getOutList();
									mAdapter.notifyDataSetChanged();

									// Runs after the adapter has taken its new output list.
									mDeviceCollect.clearFreshFlag();
	
									mDialog.showAlertDialog(true, 
										getString(R.string.dialog_title_message), 
										ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 
											4));
								}
							}
						}
					}
					else if (baRecv[2] == (byte) 0x76)
					{
						CSTBCore idata = new CSTBCore(baRecv);
						CSTBCore.DeviceOnlineStatus idev = new CSTBCore.DeviceOnlineStatus();
						idev.Byte256ToPkg(idata.data);

						if (mDeviceCollect != null)
						{
							if (idev.is_online == 0)
							{
								// 裝置 Offline 從清單移除
								
								ArrayList<CSTBDeviceInfo> lstALL = mDeviceCollect.dataList;
								
								int idx = -1;
								
								CSTBDeviceInfo thisInfo = null;
								for (int i = 0; i < lstALL.size(); i++)
								{
									thisInfo = lstALL.get(i);
									
									if (thisInfo.box_mac == idev.identify.box_mac &&
										thisInfo.mac == idev.identify.kit_mac)
									{
										idx = i;
										break;
									}
								}
								
								if (idx >= 0)
								{
									mDeviceCollect.dataList.remove(idx);
									
									mAdapter.mlstData = mDeviceCollect.getOutList();
									mAdapter.notifyDataSetChanged();
								}
							}
							else
							{
								// 裝置上線要求裝置重新回報狀況
								
								sendGetDeviceCommand();
							}
						}
					}
					else if (baRecv[2] == (byte) 0x1C || baRecv[2] == (byte) 0x42)
					{
						////////////////////////////////////////////////////////////////////
						
						// 裝置控制器資料回報 0x1C / 0x42
						
						CSTBCore idata = new CSTBCore(baRecv);
						
						// Decodes the device fields from the packet's command wrapper.
						CSTBDeviceInfo iPkg = new CSTBDeviceInfo((short) 0);
						iPkg.importCSTBData(idata);
						
						if (mDeviceCollect != null &&
							iPkg != null &&
							mNodeData != null &&
							mintNodeKind != 0)
						{
							// Example: with mNodeData.mac = 5, a report with box_mac 0 or 5 is
							// applied, while one with box_mac 7 is ignored.
							if (iPkg.box_mac == 0 ||
								iPkg.box_mac == mNodeData.mac)
							{
								// The second argument is true for a 0x1C report and false for
								// 0x42. The adapter is refreshed only when updateDevice reports a
								// change, but clearFreshFlag runs either way.
								if (mDeviceCollect.updateDevice(iPkg, baRecv[2] == 0x1C))
								{
									mAdapter.mlstData = mDeviceCollect.getOutList();
									mAdapter.notifyDataSetChanged();
								}
								
								mDeviceCollect.clearFreshFlag();
							}
						}
						
					}
					
					break;
				}
			}
		}
		
		//////////////////////////////////////////////////////////////////////////////////
		//////////////////////////////////////////////////////////////////////////////////

		@Override
		public void onLargeDataRecv(String strIP, int intPort, 
				byte[] baRecv) 
		{
			
		}
	};
	
	CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener()
	{
		@Override
		public void onLargeDataFail(String strIP, int intPort) 
		{
			
		}
		
		//////////////////////////////////////////////////////////////////////////////////
		//////////////////////////////////////////////////////////////////////////////////
		
		@Override
		public void onConnectFail(int errorType, CSTBNetServiceMember.InfoData nodeData, 
				int kindType) 
		{
			// Ignores failures for another node or another kind. It reads mNodeData.mac, so the
			// NODE extra must have been set.
			if (nodeData == null) { return; }
			if (nodeData.mac != mNodeData.mac) { return; }
			if (mintNodeKind != kindType) { return; }
			
			// While a retry handler exists, a further failure is pushed into the fatal range.
			// Example: error 3 during a retry becomes 10003, takes the fatal branch and shows the
			// text for 3.
			if (mErrorUse != null)
			{
				// 這裡要還原成真正的連線錯誤。
				
				errorType = errorType + 10000;
			}
				
			if (errorType >= 10000)
			{
				mDialog.endLoadingLogo();
			
				errorType = errorType - 10000;

				// 這裡應該是嚴重錯誤，要使用者做處理，沒辦法自己跑下去了。
				
				mDialog.setOnClickListener_Negative(onDialogClick);
				// The only button left is the negative one. It runs onDialogClick, which closes
				// the page with -77.
				mDialog.setOnClickListener_Positive(null);
				
				mDialog.showAlertDialog(true, 
						getString(R.string.dialog_title_message), 
						ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 
								errorType));
			}
			else
			{
				// Starts at most one retry handler at a time and shows the spinner only if it is
				// not already up.
				if (mErrorUse == null || !mErrorUse.isAlive())
				{
					if (mDialog.isLoadingLogoAlive() == false) 
					{
						mDialog.showLoadingLogo();
					}
					
					//////////////////////////////////////////////////////////
					//////////////////////////////////////////////////////////
					
					long lngaDev[] = { mDevice.mac };		//  the MACs of devices that will 
															// get the real time status of detail
		
					
					mErrorUse = new ErrorMessageDelayHandler(ActivityUserOverheaddoor2VSrcDVR.this, errorType, 
							mNodeData, mintNodeKind, lngaDev, 
							onRecv, onStatus);
					// The handler gets the same node, kind, MAC list and listeners as onResume's
					// connect, so its outcome returns through onRecv and onStatus.
					mErrorUse.start();
				}
			}
		}
		
		//////////////////////////////////////////////////////////////////////////////////
		//////////////////////////////////////////////////////////////////////////////////
		
		@Override
		public void onConnectComplete(CSTBNetServiceMember.InfoData nodeData, 
				int kindType) 
		{
			// A successful connect ends any retry state and adopts the node and kind reported
			// back.
			if (nodeData == null) { return; }
			
			////////////////////////////////////////////////////////////////////////////////////
			mErrorUse = null;
			
			mDialog.endLoadingLogo();
				
			mNodeData = nodeData;
			mintNodeKind = kindType;
			
			////////////////////////////////////////////////////////////////////////////////////
			
			int connectType = CSTBNetClient.getInstance().getConnectType();
			// Any other connect type shows the error-mode dialog, whose button closes the page
			// with -77.
			if (connectType == 2 || connectType == 3) 	// 連線成功狀態
			{
				// Later reconnects keep the existing manager and send no new device request from
				// here.
				if (mDeviceCollect == null)
				{
					if (mintNodeKind == 2)
					{
						// The list passed in is the node's own list for the kind: server for 2,
						// local for 1, external for 3.
						mDeviceCollect = new CSTBDeviceInfoManager(mNodeData.lstServerDevice);
					}
					else if (mintNodeKind == 1)
					{
						mDeviceCollect = new CSTBDeviceInfoManager(mNodeData.lstLocalDevice);
					}
					else if (mintNodeKind == 3)
					{
						mDeviceCollect = new CSTBDeviceInfoManager(mNodeData.lstExternalDevice);
					}
					
					mAdapter.mlstData = mDeviceCollect.getOutList();
					mAdapter.notifyDataSetChanged();
					
					// Asks the box to report its devices, so the list fills in through the
					// 0x1C/0x42 branch of onRecv.
					sendGetDeviceCommand();
				}
			}
			else
			{
				mDialog.setOnClickListener_Negative(onDialogClick);
				mDialog.setOnClickListener_Positive(null);
				
				mDialog.showAlertDialog(true, 
						getString(R.string.dialog_title_message), 
						getString(R.string.dialog_content_errormode));
			}
		}
	};
	
	View.OnClickListener onClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			switch (v.getId())
			{
				case R.id.imgBack_user_overheaddoor2_vsrc_dvr:
				{
					// Back goes through the default handling, so the caller gets the activity's
					// default result rather than -77.
					onBackPressed();
					break;
				}
				case R.id.imgHome_user_overheaddoor2_vsrc_dvr:
				{
					setResult(-77);
					finish();
					break;
				}
				case R.id.imgSure_user_overheaddoor2_vsrc_dvr:
				{
					Intent it = new Intent();
					// Returns the same device object this page received in its DEVICE extra.
					it.putExtra("DEVICE", mDevice);
					
					setResult(RESULT_OK, it);
					finish();
					
					break;
				}
			}
		}
	};
	
	AdapterView.OnItemClickListener onListViewItemClick = 
			new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
			int position, long id)
		{
			
		}
	};
	
	/**
	 * Shows each device's name. The row layout and ids are shared with the local-source list item.
	 */
	public class DeviceListAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;
		public ArrayList<CSTBDeviceInfo> mlstData;
		
		public DeviceListAdapter(Context c, ArrayList<CSTBDeviceInfo> lstSrc)
		{
			mInflater = LayoutInflater.from(c);
			mlstData = lstSrc;
		}
		
		@Override
		public int getCount() 
		{
			// The count follows whatever list is in mlstData. Callers that replace the list must
			// call notifyDataSetChanged.
			return mlstData.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return mlstData.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			// The row position doubles as the id, so ids shift when entries are removed.
			return position;
		}

		@SuppressLint({ "InflateParams", "ViewHolder" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ViewHolder_VDVR holder;
			
			// Inflates and caches the row's views only for new rows; recycled rows reuse the
			// holder stored in their tag.
			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.item_overheaddoor2_vsrc_local, null);
				
				holder = new ViewHolder_VDVR();
				holder.txtName = (TextView) convertView.findViewById(R.id.txtName_item_overheaddoor2_vsrc_local);
				holder.imgCheck = (ImageView) convertView.findViewById(R.id.imgCheck_item_overheaddoor2_vsrc_local);
				
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder_VDVR) convertView.getTag();
			}
			
			//////////////////////////////////////////////////////////////////
			
			CSTBDeviceInfo info = (CSTBDeviceInfo) mlstData.get(position);
			
			holder.txtName.setText(info.name);
			
			return convertView;
		}
		
		@SuppressWarnings("unused")
		class ViewHolder_VDVR
		{
			TextView txtName;
			ImageView imgIcon;
			ImageView imgCheck;
	    }
	}
	
	/**
	 * Any button on the error dialogs finishes with -77, so every page on the way back closes too.
	 */
	DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int which) 
		{
			setResult(-77);
			finish();
		}
	};
	
	//////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////
	
	////////////////////////////////////////////////////////////////////////////////////
	// Customized function
	
	private void sendGetDeviceCommand()
	{				
		// Sent only with a non-zero kind and needs mNodeData. It carries the box MAC, with kit
		// MAC, type and id all zero, and a 19-byte payload size.
		if (mintNodeKind != 0) 		// not == 0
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
			mClient.sendData(icmd.toByteArray());
		}
	}
	
	private 
	void sendSetDeviceCommand(CSTBDeviceInfo dev_info)
	{
		// Copies dev_info into a settings package with exportPKG, then overwrites enable_flag
		// before packing and sending it on the shared client.
		CSTBCore icmd = new CSTBCore();
		icmd.command_type = 29;

		CSTBCore.RollerShutterDeviceSetting idev = new CSTBCore.RollerShutterDeviceSetting();
		dev_info.exportPKG(idev);
		
		idev.enable_flag = 256;

		icmd.data = idev.PkgToByte256();
		icmd.data_size = -26;

		CSTBNetClient mClient = CSTBNetClient.getInstance();
		mClient.sendData(icmd.toByteArray());
	}
	
	////////////////////////////////////////////////////////////////////////////////////
}
