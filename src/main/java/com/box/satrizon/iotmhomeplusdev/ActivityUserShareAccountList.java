/*
 * Shows the share accounts held by a network node and lets the user add, edit and delete them.
 * onResume connects through the CSTBNetClient singleton, and onConnectComplete starts a background
 * thread that repeatedly sends an interface 4 / command 5 request tagged with a serial number.
 * Replies of type 4 / 6 whose serial number matches are merged into the adapter list on the UI
 * thread, keyed by user_name bytes. Adding and editing go to ActivityUserShareAccountConfig under
 * CODE_USER_ADD, and onActivityResult merges what it returns. Deleting sends a 4 / 7 command and
 * drops the entry locally; onPause stops the thread and disconnects.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.box.satrizon.iotmhomeplusdev.utility.ErrorCodeUtils;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBLocalClient;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.utility.CommonUtils;
import com.box.satrizon.utility.LogCollect;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class ActivityUserShareAccountList extends Activity
{
	public static final String TAG = "ActivityUserShareAccountList";
	/**
	 * Request code for both the add and the edit launch of the config screen, so onActivityResult
	 * tells them apart only by the returned EDIT_MODE extra.
	 */
	public static final int CODE_USER_ADD = 42;

	/**
	 * True until the first onActivityResult; while true, every connect completion restarts polling
	 * even if the list already has entries.
	 */
	private boolean mblnIsOnCreate;
	/**
	 * Set after the first onStart so a later restart finishes with -77, unless onActivityResult
	 * clears it first.
	 */
	private boolean mblnNeedReturnToMainPage;
	/**
	 * Volatile because the UI thread writes it and the polling thread reads it as its stop signal
	 * next to interrupt().
	 */
	private volatile boolean mblnThreadStop;
	private int oldOrientation = -1;
	private int mintSelPos;
	/**
	 * Tick counter of the polling loop: 0 means send now, and each 50 ms sleep adds one until it
	 * passes 500 and wraps back to 0.
	 */
	private int mintThreadCount;
	/**
	 * Byte counter, so after 127 it wraps to -128; only replies carrying the current value are
	 * accepted.
	 */
	private byte mbSendSerialNo;
	String mstrPhone;

	CSTBNetServiceMember.InfoData mNodeData;

	private DeviceListAdapter mAdapter;
	private Thread mthread_getShare;
	private CSTBLocalClient mLClient;
	private Receive_Foreground mRecNotify;
	private DialogUtils mDialog;

	ListView listDevice;

	CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener()
	{

		@Override
		public void onLargeDataRecv(String strIP, int intPort, byte[] baRecv)
		{

		}

		@Override
		public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType, int server_no)
		{
			CSTBCore idata;

			// Byte 1 selects the interface type and byte 2 the command type, the same fields set
			// as interface_type and command_type when sending.
			switch(baRecv[1])
			{
				case 4:
				{
					switch(baRecv[2])
					{
						case 6:
						{
							idata = new CSTBCore(baRecv);

							final CSTBCore.ShareAccounts idev = new CSTBCore.ShareAccounts();
							idev.Byte256ToPkg(idata.data);

							if(mbSendSerialNo == idev.serial_no)
							{
								// Pulls the tick counter back by 10, which delays the next resend
								// by about half a second after each accepted reply.
								if(mintThreadCount > 10)
									mintThreadCount -= 10;

								// An empty reply ends polling for good and dismisses the loading
								// logo through mhandler; otherwise the logo ends through the
								// 6-second timeout set in onCreate.
								if(idev.total_size == 0)
								{
									if(mthread_getShare != null)
									{
										mthread_getShare.interrupt();
										mblnThreadStop = true;
										mthread_getShare = null;
									}

									mhandler.sendEmptyMessage(0);
								}
								else
								{
									// onRecv may run off the UI thread, so the merge and the adapter
									// refresh are posted to the UI thread.
									runOnUiThread(new Runnable() {
										@Override
										public void run()
										{
									for(int i = 0; i < idev.total_size ; i++)
									{
										boolean isNewShare = true;
										CSTBCore.ShareAccountSetting thisSet = idev.account_setting[i];

										//	判斷是否為重複資料 (若有名字重複直接copy過去舊資料)
										for(CSTBCore.ShareAccountSetting ts : mAdapter.mlstData)
										{
											// A matching name copies the new fields into the
											// existing object through a 68-byte buffer, so the
											// entry keeps its list position and object identity.
											if(Arrays.equals(ts.user_name, thisSet.user_name))
											{
												byte[] baInfo = new byte[68];
												thisSet.PkgToByteArray(baInfo, 0);
												ts.ByteArrayToPkg(baInfo, 0);

												isNewShare = false;
												break;
											}
										}

										if(isNewShare)
											mAdapter.mlstData.add(thisSet);
									}

											mAdapter.notifyDataSetChanged();
										}
									});
								}
							}

							break;
						}
					}

					break;

				}
			}
		}

	};

	CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener()
	{
		@Override
		public void onConnectFail(int errorType, CSTBNetServiceMember.InfoData nodeData, int kindType)
		{
			// Only error types 1, 2 and 5 show an alert, whose negative button leaves with
			// RESULT_CANCELED; any other type is ignored.
			switch(errorType)
			{
				case 1:
				case 2:
				case 5:
				{
					mDialog.setOnClickListener_Negative(onDialog_exit);
					mDialog.setOnClickListener_Positive(null);
					mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), errorType));
					break;
				}
			}
		}

		@Override
		public void onConnectComplete(CSTBNetServiceMember.InfoData nodeData, int kindType)
		{
			// Resetting the counter to 0 makes the next loop pass send a request at once; a live
			// thread is reused rather than duplicated.
			if(mblnIsOnCreate || mAdapter.mlstData.size() == 0)
			{
				mintThreadCount = 0;

				if(mthread_getShare == null || mthread_getShare.isAlive() == false)
				{
					mblnThreadStop = false;
					mthread_getShare = new Thread(mRunnable_getShare);
					mthread_getShare.start();
				}
			}
			// Sent on every connect completion, whether or not polling was started.
			sendGetDeviceCommand();
		}

		@Override
		public void onLargeDataFail(String strIP, int intPort)
		{

		}
	};

	View.OnClickListener onClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch(v.getId())
			{
				case R.id.imgBack_user_common_list:
					onBackPressed();
					break;

				case R.id.imgTool3_user_common_list:
					// 取得網關允許的分享帳號數量上限
					int shareLimit = mLClient.getShareAccountLimitNum();

					// 若超過上限，則顯示提醒
					if( mAdapter.mlstData.size() >= shareLimit )
					{
						Toast.makeText(getApplicationContext(), getString(R.string.dialog_content_shareaccountLimit), Toast.LENGTH_SHORT).show();
						break;
					}

					// 跳至分享帳號設定
					Intent it = new Intent(ActivityUserShareAccountList.this, ActivityUserShareAccountConfig.class);
					it.putExtra("NODE", mNodeData);
					it.putExtra("EDIT_MODE", false);
					it.putExtra("SHARE_DATA", new CSTBCore.ShareAccountSetting());
					startActivityForResult(it, CODE_USER_ADD);

					break;
			}
		}
	};

	AdapterView.OnItemClickListener onListViewItemClick = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// Edit mode also passes the name as PHONE; the result is later matched back by
			// user_name bytes.
			CSTBCore.ShareAccountSetting ldata = mAdapter.mlstData.get(position);
			String thisPhone = CommonUtils.getStrFromByteArray(ldata.user_name);
			Intent it = new Intent(ActivityUserShareAccountList.this, ActivityUserShareAccountConfig.class);
			it.putExtra("NODE", mNodeData);
			it.putExtra("PHONE", thisPhone);
			it.putExtra("EDIT_MODE", true);
			it.putExtra("SHARE_DATA", ldata);

			startActivityForResult(it, CODE_USER_ADD);
		}
	};

	View.OnCreateContextMenuListener lvCMenuList = new View.OnCreateContextMenuListener()
	{
		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
		{
			AdapterView.AdapterContextMenuInfo minfo = (AdapterView.AdapterContextMenuInfo) menuInfo;

			CSTBCore.ShareAccountSetting info = mAdapter.mlstData.get(minfo.position);
			menu.setHeaderTitle(CommonUtils.getStrFromByteArray(info.user_name));
			// Item id 1 is the delete branch in onContextItemSelected.
			menu.add(0, 1, 1, getString(R.string.dialog_title_delete));
		}
	};

	DialogUtils.OnDialogTimeOut onDialogTimeout = new DialogUtils.OnDialogTimeOut()
	{
		@Override
		public void onTimeout()
		{
			mDialog.endLoadingLogo();
		}
	};

	DialogInterface.OnClickListener onDialog_deleteAccount = new DialogInterface.OnClickListener()
	{
		public void onClick(DialogInterface dialog, int which)
		{
			// The bounds check guards against the list changing between opening the menu and
			// confirming, for example when a reply merges in the meantime.
			if( mintSelPos >= 0 && mintSelPos < mAdapter.mlstData.size() )
			{
				CSTBCore.ShareAccountSetting ldata = mAdapter.mlstData.get( mintSelPos );
				CSTBCore icmd = new CSTBCore();
				icmd.interface_type = 4;
				icmd.command_type = 7;
				// action_flag is set on the list object itself before it is packed, then the entry
				// is removed locally without waiting for a reply.
				ldata.action_flag = 2;
				icmd.data = ldata.PkgToByte256();
				icmd.data_size = 68;
				CSTBNetClient.getInstance().sendData(icmd.toByteArray(), mNodeData, 2);

				mAdapter.mlstData.remove(mintSelPos);
				mAdapter.notifyDataSetChanged();
			}
		}
	};

	DialogInterface.OnClickListener onDialogNothing = new DialogInterface.OnClickListener()
	{
		public void onClick(DialogInterface dialog, int which)
		{

		}
	};

	DialogInterface.OnClickListener onDialog_exit = new DialogInterface.OnClickListener()
	{
		public void onClick(DialogInterface dialog, int which)
		{
			setResult(RESULT_CANCELED);
			finish();
		}
	};

	@SuppressLint("HandlerLeak")
	Handler mhandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case 0:
					mDialog.endLoadingLogo();
					break;
			}
		}
	};

	/**
	 * Sends a request when the counter is 0 and then counts 50 ms ticks. Tracing it: a send leaves
	 * the counter at 1, it climbs to 501, the next pass sets it to 0 and the pass after that sends
	 * again, about every 502 ticks or 25 seconds.
	 */
	Runnable mRunnable_getShare = new Runnable()
	{
		@Override
		public void run()
		{
			if(mblnThreadStop)
				return;

			while(!Thread.interrupted() && !mblnThreadStop)
			{
				if(mintThreadCount == 0)
				{
					mbSendSerialNo++;

					CSTBCore icmd = new CSTBCore();
					icmd.interface_type = 4;
					icmd.command_type = 5;

					CSTBCore.LoginNumber idev = new CSTBCore.LoginNumber();
					// copyOf pads the phone bytes with zeros or cuts them to exactly 20 bytes.
					idev.user_name = Arrays.copyOf(mstrPhone.getBytes(), 20);
					idev.identify_id = mLClient.getDeviceIdentifyIDForServerLoginInLong();
					idev.serial_no = mbSendSerialNo;

					icmd.data = idev.PkgToByte256();
					icmd.data_size = 29;
					CSTBNetClient.getInstance().sendData(icmd.toByteArray(), mNodeData, 2);

					mintThreadCount++;
				}
				else
				{
					if(mintThreadCount > 500)
						mintThreadCount = 0;
					else
						mintThreadCount++;
				}

				// Checked again before sleeping so a stop set during the send ends the loop
				// without a further 50 ms wait.
				if(mblnThreadStop)
					break;

				try
				{
					Thread.sleep(50);
				}
				catch(InterruptedException e)
				{
					// An interrupt during sleep clears the interrupted flag, so the loop goes on
					// until mblnThreadStop is seen on the next check.
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_common_list);

		LogCollect.d(TAG, "onCreate");

		// May be null when the caller passed no NODE; onResume then substitutes an empty InfoData.
		mNodeData = (CSTBNetServiceMember.InfoData) getIntent().getSerializableExtra("NODE");
		mDialog = new DialogUtils(this);
		mLClient = new CSTBLocalClient(getApplicationContext());
		mRecNotify = new Receive_Foreground(this);
		mstrPhone = mLClient.getClientPhoneNumber();
		mintSelPos = -1;
		mblnIsOnCreate = true;
		mbSendSerialNo = 0;
		mblnNeedReturnToMainPage = false;

		listDevice = (ListView) findViewById(R.id.listviewMain_user_common_list);

		RelativeLayout rlayoutTitle = (RelativeLayout) findViewById(R.id.rlayoutTitle_user_common_list);
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle_user_common_list);
		ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_common_list);
		ImageView imgHome = (ImageView) findViewById(R.id.imgTool2_user_common_list);
		ImageView imgAdd = (ImageView) findViewById(R.id.imgTool3_user_common_list);

		rlayoutTitle.setBackgroundResource(R.drawable.img_background_top);
		txtTitle.setText(getString(R.string.act_user_shareaccount_list_title));

		imgHome.setVisibility(View.INVISIBLE);
		imgAdd.setImageResource(R.drawable.img_add);

		mAdapter = new DeviceListAdapter(getApplicationContext(), null);
		listDevice.setAdapter(mAdapter);
		listDevice.setOnItemClickListener(onListViewItemClick);
    	listDevice.setOnCreateContextMenuListener(lvCMenuList);

		imgAdd.setClickable(true);
		imgAdd.setOnClickListener(onClick);

		imgBack.setClickable(true);
		imgBack.setOnClickListener(onClick);

		mDialog.setOnTimeOutListener(onDialogTimeout);
		// Dismissed after 6000 ms by onDialogTimeout unless an empty reply dismisses it earlier.
		mDialog.showLoadingLogo(6000L);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		mRecNotify.startReceive();

		CSTBNetServiceMember.InfoData nullNodeData = new CSTBNetServiceMember.InfoData();
		// Each resume opens a new connection because onPause disconnects, so onConnectComplete
		// runs again after every return to this screen.
		CSTBNetClient.getInstance().connect(getApplicationContext(), nullNodeData, 0, onRecv, onStatus);

		if(mNodeData == null)
			mNodeData = nullNodeData;
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		// The first start arms the flag; any later start finishes with -77, which the caller's
		// onActivityResult forwards since it is ≤ -77, unless a result came back here and cleared
		// the flag.
		if(mblnNeedReturnToMainPage)
		{
			setResult(-77);
			finish();
		}
		else
			mblnNeedReturnToMainPage = true;
	}

	@Override
	public void onPause()
	{
		super.onPause();

		// Interrupt plus the stop flag both end the loop; clearing the reference lets
		// onConnectComplete start a fresh thread.
		if(mthread_getShare != null)
		{
			mthread_getShare.interrupt();
			mblnThreadStop = true;
			mthread_getShare = null;
		}

		CSTBNetClient.getInstance().disconnect();
		mRecNotify.stopReceive();
		mDialog.clear();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		if(mLClient != null)
			mLClient.close();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		mblnIsOnCreate = false;

		// Codes of -77 or below are passed up and close this screen, so a chain of these screens
		// unwinds together.
		if(resultCode <= -77)
		{
			setResult(resultCode);
			finish();
		}
		else
		{
			mblnNeedReturnToMainPage = false;

			switch (requestCode)
			{
				case CODE_USER_ADD:
				{
					if(data != null && resultCode == RESULT_OK)
					{
						CSTBCore.ShareAccountSetting info = (CSTBCore.ShareAccountSetting) data.getExtras().getSerializable("SHARE_DATA");
						// Defaults to true when missing, so a result without the extra is merged
						// by name instead of appended.
						boolean blnEditMode = data.getExtras().getBoolean("EDIT_MODE", true);

						if(info != null)
						{
							if(blnEditMode)
							{
								// An edited entry whose name no longer matches any list entry
								// leaves the list unchanged.
								for(CSTBCore.ShareAccountSetting ts : mAdapter.mlstData)
								{
									if(Arrays.equals(ts.user_name, info.user_name))
									{
										byte[] baInfo = new byte[68];
										info.PkgToByteArray(baInfo, 0);
										ts.ByteArrayToPkg(baInfo, 0);
										break;
									}
								}
							}
							else
								mAdapter.mlstData.add(info);

							mAdapter.notifyDataSetChanged();
						}

					}
					break;
				}
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		int position = menuInfo.position;

		switch (item.getItemId())
		{
			// The menu built in lvCMenuList adds only item id 1.
			case 0:	// edit
				CSTBCore.ShareAccountSetting ldata = mAdapter.mlstData.get(position);
				Intent it = new Intent(ActivityUserShareAccountList.this, ActivityUserShareAccountAdd.class);
				it.putExtra("EDIT_MODE", true);
				it.putExtra("SHARE_DATA", ldata);
				startActivityForResult(it, CODE_USER_ADD);
				break;

			case 1:	// delete
				ldata = mAdapter.mlstData.get(position);

				// Kept for onDialog_deleteAccount, which runs later when the confirm button is
				// pressed.
				mintSelPos = position;
				String strMsg = "將刪除" + CommonUtils.getStrFromByteArray(ldata.user_name) + "帳號。";

				mDialog.setOnClickListener_Negative(onDialogNothing);
				mDialog.setOnClickListener_Positive(onDialog_deleteAccount);
				mDialog.showAlertDialog(false, "刪除", strMsg, "取消", "", "確定");
				break;

			default:
				break;
		}

		return super.onContextItemSelected(item);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		if (oldOrientation != newConfig.orientation)
		{
			int orientation = newConfig.orientation;
			oldOrientation = newConfig.orientation;
		}
	}

	private void sendGetDeviceCommand()
	{
		CSTBCore icmd = new CSTBCore();
		icmd.interface_type = 0;
		icmd.command_type = 27;

		CSTBCore.KitDeviceIdentify idev = new CSTBCore.KitDeviceIdentify();
		// All identity fields are zero in this interface 0 / command 27 request.
		idev.box_mac = 0;
		idev.kit_mac = 0;
		idev.device_type = 0;
		idev.device_id = 0;

		icmd.data = idev.PkgToByte256();
		icmd.data_size = 19;

		CSTBNetClient mClient = CSTBNetClient.getInstance();
		mClient.sendData(icmd.toByteArray(), mNodeData, 2);
	}

	public class DeviceListAdapter extends BaseAdapter
	{
		class ViewHolder_SA
		{
			public int position;
			public TextView txtName;
			public TextView txtNickName;
			public TextView txtPeriod;
		}

		private LayoutInflater mInflater;
		/**
		 * Public and changed directly by the activity, which must call notifyDataSetChanged after
		 * each change; the list is touched only on the UI thread in the code shown.
		 */
		public ArrayList<CSTBCore.ShareAccountSetting> mlstData;

		/**
		 * 宣告資料連接器
		 * @param c                     介面主Activity
		 * @param lstSrc                資料來源
		 */
		public DeviceListAdapter(Context c, ArrayList<CSTBCore.ShareAccountSetting> lstSrc)
		{
			mInflater = LayoutInflater.from(c);

			if(lstSrc == null)
				mlstData = new ArrayList<CSTBCore.ShareAccountSetting>();
			else
				mlstData = lstSrc;
		}


		/**
		 * 取得資料數量
		 */
		public int getCount()
		{
			return mlstData.size();
		}


		/**
		 * 取得該位置的資料
		 */
		public Object getItem(int position)
		{
			return mlstData.get(position);
		}


		/**
		 * 取得該資料的編號ID
		 */
		public long getItemId(int position)
		{
			// The position doubles as the id, so ids shift when entries are removed.
			return position;
		}

		/**
		 * 載入畫面元件控制項，以及其資料
		 */
		@SuppressLint({ "InflateParams", "ViewHolder" })
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder_SA holder;

			// convertView 記錄上次檢視的行， 若此行為空則執行初始行設定，
			// 反之取 convertView 面板檢視內容後在設定內容即可。
			if(convertView == null)
			{
				// Rows are inflated only when no recycled view is offered; otherwise the holder
				// stored in the tag is reused.
				convertView = mInflater.inflate(R.layout.item_shareaccount, null);
				holder = new ViewHolder_SA();

				holder.txtName = (TextView) convertView.findViewById(R.id.txtName_item_shareaccount);
				holder.txtNickName = (TextView) convertView.findViewById(R.id.txtNickName_item_shareaccount);
				holder.txtPeriod = (TextView) convertView.findViewById(R.id.txtPeriod_item_shareaccount);
				convertView.setTag(holder);
			}
			else    /* 從tag屬性取出該列ID */
				holder = (ViewHolder_SA) convertView.getTag();

			CSTBCore.ShareAccountSetting info = mlstData.get(position);
			holder.position = position;
			holder.txtName.setText(CommonUtils.getStrFromByteArray(info.user_name));
			holder.txtNickName.setText(CommonUtils.getStrFromByteArray(info.user_nickname));


			// Locale.US keeps ASCII digits; the year is zero-padded to 4 digits and the other
			// fields to 2, so month 3 shows as 03 and minute 5 as 05.
			String strStartDate = String.valueOf(String.format(Locale.US, "%04d", info.validity_period.start_year)) + "/" +
					String.format(Locale.US, "%02d", info.validity_period.start_month) + "/" +
					String.format(Locale.US, "%02d", info.validity_period.start_day);
			String strStartTime = String.valueOf(String.format(Locale.US, "%02d", info.validity_period.start_hour)) + ":" +
					String.format(Locale.US, "%02d", info.validity_period.start_min);
			String strEndDate = String.valueOf(String.format(Locale.US, "%04d", info.validity_period.end_year)) + "/" +
					String.format(Locale.US, "%02d", info.validity_period.end_month) + "/" +
					String.format(Locale.US, "%02d", info.validity_period.end_day);
			String strEndTime = String.valueOf(String.format(Locale.US, "%02d", info.validity_period.end_hour)) + ":" +
					String.format(Locale.US, "%02d", info.validity_period.end_min);

			String strPeriod = "有效時間 : " + strStartDate + " " + strStartTime + " - " + strEndDate + " " + strEndTime;
			holder.txtPeriod.setText(strPeriod);

			return convertView;
		}

	}

}
