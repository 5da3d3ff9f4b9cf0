/*
 * Shows, edits and uploads up to ten on/off schedules for one relay of a device reached through
 * CSTBNetClient. onResume connects, and onConnectComplete requests the current list. onRecv merges
 * the 0xC3 reply into the adapter list, which row toggles, context-menu deletes and
 * ActivityUserLCBoxSchedule2Setup results then change while setting mblnIsChanged. On back with
 * changes, a confirm dialog starts mRunnable_send on a worker thread, which sends two pages of
 * five followed by an empty closing page, resending each until onRecv sees a 0xC5 acknowledgement.
 * The worker and the network callback share the page counters, mintThreadCount and mblnThreadStop.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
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
import java.util.Arrays;
import java.util.Locale;

/**
 * Result code -77 means "go back to the main page": the home button and the default dialog action
 * set it, and any child result at or below it is passed further up.
 */
public class ActivityUserLCBoxSchedule2List extends Activity {
	public static final String TAG = "ActivityUserLCBoxSchedule2List";

	/**
	 * Only onConfigurationChanged reads or writes this.
	 */
	private int oldOrientation = -1;
	
	/**
	 * Request code for ActivityUserLCBoxSchedule2Setup, used both for adding and for editing;
	 * onActivityResult tells the two apart by mintSelectPos.
	 */
	static public final int CODE_USER_CONFIG = 0x2A;
	
	private SchAdapter mAdapter;
	CSTBDeviceInfo mDevice;
	CSTBNetServiceMember.InfoData mNodeData;
	private DialogUtils mDialog;
	private Receive_Foreground mRecNotify;
	private ErrorMessageDelayHandler mErrorUse;
	
	private int mintNodeKind;
	private int mintRelayIndex;
	/**
	 * Sent as serial_no in every request and required to match in 0xC3 replies, so only replies to
	 * this client's requests are merged; derived from the local IP text in onCreate.
	 */
	private long mlngIPInfo;
	
	/**
	 * Stop flag for the send worker; onPause, timeouts, error replies and the final
	 * acknowledgement set it, and the worker checks it at the top of each pass and around its
	 * sleep.
	 */
	private boolean mblnThreadStop;
	/**
	 * Worker tick counter: 0 means send now. It counts up each 25 ms pass and wraps to 0 at 40, so
	 * an unacknowledged page is resent about once a second. onRecv resets it to 0 on an
	 * acknowledgement so the next page goes out at once.
	 */
	private int mintThreadCount;
	/**
	 * Page the worker last built, one ahead of the page just sent: 0 and 1 are data pages, and -1
	 * is the closing empty page.
	 */
	private int mintSendPageNo;
	/**
	 * Last acknowledged value of mintSendPageNo; while it differs from mintSendPageNo the worker
	 * resends the previous command instead of building a new one.
	 */
	private int mintRecvPageNo;
	private Thread mthread_send;
	
	/**
	 * True once the list differs from what was loaded; makes the back press ask whether to upload.
	 */
	private boolean mblnIsChanged;
	/**
	 * Armed by each onStart; if it is still set at the next onStart, the activity finishes with
	 * -77. onActivityResult clears it.
	 */
	private boolean mblnNeedReturnToMainPage;
	/**
	 * Set after returning from the setup screen so the reconnect in onResume does not reload the
	 * list from the device over local edits; onConnectComplete clears it.
	 */
	private boolean mblnNoNeedGetData;
	
	/**
	 * Row being edited in the setup screen, or -1 when adding.
	 */
	private int mintSelectPos;

	@SuppressLint("InflateParams")
	public class SchAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		public ArrayList<CSTBCore.ScheduleElement> mlstDevice;

		public SchAdapter(Context c, ArrayList<CSTBCore.ScheduleElement> lstSrc) {
			mInflater = LayoutInflater.from(c);
			mlstDevice = lstSrc;
		}

		@Override
		public int getCount() {
			return mlstDevice.size();
		}

		@Override
		public Object getItem(int position) {
			return mlstDevice.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, so each row gets a fresh listener bound to its
			// current position.
			convertView = mInflater.inflate(R.layout.item_lcbox_schedule2, null);
			TextView txtStartTime = (TextView) convertView.findViewById(R.id.txtStartTime_item_lcbox_schedule2);
			TextView txtEndTime = (TextView) convertView.findViewById(R.id.txtEndTime_item_lcbox_schedule2);
			TextView txtName = (TextView) convertView.findViewById(R.id.txtName_item_lcbox_schedule2);
			TextView txtWeekMon = (TextView) convertView.findViewById(R.id.txtWeekMon_item_lcbox_schedule2);
			TextView txtWeekTus = (TextView) convertView.findViewById(R.id.txtWeekTus_item_lcbox_schedule2);
			TextView txtWeekWed = (TextView) convertView.findViewById(R.id.txtWeekWed_item_lcbox_schedule2);
			TextView txtWeekThu = (TextView) convertView.findViewById(R.id.txtWeekThu_item_lcbox_schedule2);
			TextView txtWeekFri = (TextView) convertView.findViewById(R.id.txtWeekFri_item_lcbox_schedule2);
			TextView txtWeekSat = (TextView) convertView.findViewById(R.id.txtWeekSat_item_lcbox_schedule2);
			TextView txtWeekSun = (TextView) convertView.findViewById(R.id.txtWeekSun_item_lcbox_schedule2);
			ToggleButton tbtnEnable = (ToggleButton) convertView.findViewById(R.id.togglebtnEnable_item_lcbox_schedule2);
			
			CSTBCore.ScheduleElement schEL = mlstDevice.get(position);
			
			// Times are zero-padded to two digits; for example 6 and 30 give 06:30.
			String strStartTime = String.format(Locale.US, "%02d", schEL.start_hour) + ":"
										+ String.format(Locale.US, "%02d", schEL.start_min);
			String strEndTime = String.format(Locale.US, "%02d", schEL.end_hour) + ":"
										+ String.format(Locale.US, "%02d", schEL.end_min);
			txtStartTime.setText(strStartTime);
			txtEndTime.setText(strEndTime);
			
			// name is a fixed-length byte buffer that CommonUtils turns into text.
			String strName = CommonUtils.getStrFromByteArray(schEL.name);
			txtName.setText(strName);
			
			// weekday is a bit mask with Sunday in bit 0 through Saturday in bit 6; set days are
			// drawn black and unset days light grey. For example 0x13 (bits 0, 1 and 4) highlights
			// Sun, Mon and Thu.
			if ((schEL.weekday & 0x01) > 0) txtWeekSun.setTextColor(0xff000000);
			else txtWeekSun.setTextColor(0xffd0d0d0);
			
			if ((schEL.weekday & 0x02) > 0) txtWeekMon.setTextColor(0xff000000);
			else txtWeekMon.setTextColor(0xffd0d0d0);
			
			if ((schEL.weekday & 0x04) > 0) txtWeekTus.setTextColor(0xff000000);
			else txtWeekTus.setTextColor(0xffd0d0d0);
			
			if ((schEL.weekday & 0x08) > 0) txtWeekWed.setTextColor(0xff000000);
			else txtWeekWed.setTextColor(0xffd0d0d0);
			
			if ((schEL.weekday & 0x10) > 0) txtWeekThu.setTextColor(0xff000000);
			else txtWeekThu.setTextColor(0xffd0d0d0);
			
			if ((schEL.weekday & 0x20) > 0) txtWeekFri.setTextColor(0xff000000);
			else txtWeekFri.setTextColor(0xffd0d0d0);
			
			if ((schEL.weekday & 0x40) > 0) txtWeekSat.setTextColor(0xff000000);
			else txtWeekSat.setTextColor(0xffd0d0d0);
			
			// Any enable value above 0 counts as on, both for the toggle and for the name colour.
			if (schEL.enable > 0) tbtnEnable.setChecked(true);
			else tbtnEnable.setChecked(false);
			
			if (schEL.enable > 0) txtName.setTextColor(0xff000000);
			else txtName.setTextColor(0xffd0d0d0);
			
			tbtnEnable.setOnClickListener(new ItemCheck_Click(position));

			return convertView;
		}

		/**
		 * Toggle handler bound to one list index; it writes into whichever element is at that
		 * index when clicked.
		 */
		public class ItemCheck_Click implements View.OnClickListener {
			private int mPos;

			public ItemCheck_Click(int position) {
				mPos = position;
			}

			@Override
			public void onClick(View v) {
				CSTBCore.ScheduleElement schEL = mlstDevice.get(mPos);
				switch (v.getId()) {
				case R.id.togglebtnEnable_item_lcbox_schedule2:
					// findViewById on the button itself returns the button, so this reads the
					// state the click has just set.
					ToggleButton tbtnEnable = (ToggleButton) v.findViewById(R.id.togglebtnEnable_item_lcbox_schedule2);

					// Only 0 or 1 is written; the redraw then greys the name when the entry is
					// off.
					if (tbtnEnable.isChecked()) schEL.enable = 1;
					else schEL.enable = 0;

					notifyDataSetChanged();
					mblnIsChanged = true;
					break;
				}
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_user_common_list);
		
		mDialog = new DialogUtils(this);
		// The default negative action finishes with -77; onBackPressed and the error paths re-set
		// it before showing their own dialogs.
		mDialog.setOnClickListener_Negative(onDialogClick);
		
		mRecNotify = new Receive_Foreground(this);
		
		mNodeData = (CSTBNetServiceMember.InfoData) getIntent().getSerializableExtra("NODE");
		mintNodeKind = getIntent().getIntExtra("KIND", 0);
		mDevice = (CSTBDeviceInfo) getIntent().getSerializableExtra("DEVICE");
		mintRelayIndex = getIntent().getIntExtra("RELAY_INDEX", 0);
		// Kind 0 never connects, so without a passed device a default one is built to keep later
		// mDevice reads non-null.
		if (mintNodeKind == 0 && mDevice == null) mDevice = new CSTBDeviceInfo((short)0x133);
		
		mthread_send = null;
		mblnThreadStop = false;
		mintThreadCount = 0;
		mintSendPageNo = 0;
		mintRecvPageNo = 0;
		
		mblnIsChanged = false;
		mblnNeedReturnToMainPage = false;
		
		ArrayList<CSTBCore.ScheduleElement> lstDevice = new ArrayList<CSTBCore.ScheduleElement>();
		mblnNoNeedGetData = false;
		
		TextView txtTitle = (TextView)findViewById(R.id.txtTitle_user_common_list);
		ListView listviewMain = (ListView)findViewById(R.id.listviewMain_user_common_list);
		ImageView imgBack = (ImageView)findViewById(R.id.imgBack_user_common_list);
		ImageView imgHome = (ImageView)findViewById(R.id.imgTool2_user_common_list);
		ImageView imgAdd = (ImageView)findViewById(R.id.imgTool3_user_common_list);
		
		txtTitle.setText(getString(R.string.act_user_smartplug_schedulelist_title));
		imgHome.setVisibility(View.INVISIBLE);
		imgAdd.setImageResource(R.drawable.img_add);
		
		// Kind 0 has no device to load from, so two entries are built locally: the first runs
		// 09:10 to 22:50 on mask 0x0F (Sun to Wed) and is off, and the second runs 06:30 to 11:20
		// on mask 0x13 and is on.
		if (mintNodeKind == 0) {
			// fake data
			CSTBCore.ScheduleElement fakebell01 = new CSTBCore.ScheduleElement();
			CSTBCore.ScheduleElement fakebell02 = new CSTBCore.ScheduleElement();
			
			fakebell01.no = 0; fakebell01.enable = 0; fakebell01.start_hour = 9; fakebell01.start_min = 10; fakebell01.end_hour = 22; fakebell01.end_min = 50;
			// Arrays.copyOf pads the name bytes with zeros to 32, the buffer length getView
			// decodes.
			fakebell01.weekday = 0x0F; fakebell01.name = Arrays.copyOf(("工作中").getBytes(), 32);
			fakebell02.no = 1; fakebell02.enable = 1; fakebell02.start_hour = 6; fakebell02.start_min = 30; fakebell02.end_hour = 11; fakebell02.end_min = 20;
			fakebell02.weekday = 0x13; fakebell02.name = Arrays.copyOf(("嫩逼羊").getBytes(), 32);
			
			lstDevice.add(fakebell01);
			lstDevice.add(fakebell02);
		}
		
		String strIPInfo = CommonUtils.getLocalIpAddress(this);
		if (strIPInfo != null) {
			byte baTmp[] = strIPInfo.getBytes();
			
			mlngIPInfo = 0;
			// Each byte of the IP text is shifted in from the right, so "1.2" (0x31, 0x2E, 0x32)
			// gives 0x312E32; with more than eight characters, only the last eight remain in the
			// long. Without an IP, the field keeps its default of 0.
			for (int i = 0; i < baTmp.length; i++) mlngIPInfo = (mlngIPInfo << 8) | (int)baTmp[i];
		}
		
		mAdapter = new SchAdapter(getApplicationContext(), lstDevice);
		listviewMain.setAdapter(mAdapter);
		listviewMain.setOnItemClickListener(onListViewItemClick);
		// A long press opens the delete menu built by lvCMenuList and handled by
		// onContextItemSelected.
		listviewMain.setOnCreateContextMenuListener(lvCMenuList);
		
		imgBack.setClickable(true); imgBack.setOnClickListener(onClick);
		imgHome.setClickable(true); imgHome.setOnClickListener(onClick);
		imgAdd.setClickable(true); imgAdd.setOnClickListener(onClick);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		mblnThreadStop = false;
		mintThreadCount = 0;
		mintSendPageNo = 0;
		mintRecvPageNo = 0;
		
		mRecNotify.startReceive();
		
		if (mintNodeKind != 0) {
			long[] lngaDev = {mDevice.mac};
			CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
		}
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		if (mblnNeedReturnToMainPage) {
			setResult(-77);
			finish();
		}
		mblnNeedReturnToMainPage = true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		mblnThreadStop = true;
		if (mthread_send != null && mthread_send.isAlive()) mthread_send.interrupt();
		mDialog.endLoadingLogo();
		
		if (mintNodeKind != 0) CSTBNetClient.getInstance().disconnect();
		mRecNotify.stopReceive();
		
		// A pending ErrorMessageDelayHandler is stopped and dropped so it cannot report after the
		// pause.
		if (mErrorUse != null) {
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
		if (mblnIsChanged && mintNodeKind != 0) {
			
			if (mDevice != null && mAdapter != null && mAdapter.mlstDevice != null) {
				mDialog.setOnClickListener_Negative(onDialogClick_send);
				mDialog.setOnClickListener_Positive(onDialogClick_cancel);
				mDialog.showAlertDialog(false, getString(R.string.dialog_title_message), getString(R.string.dialog_content_changeDevice));
			}
			else super.onBackPressed();
		}
		else super.onBackPressed();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode <= -77) {
			setResult(resultCode);
			finish();
		}
		else {
			// Coming back from the setup screen must not count as a return that closes this page,
			// and the reconnect that follows must not reload data over the edit.
			mblnNeedReturnToMainPage = false;
			mblnNoNeedGetData = true;
			
			switch(requestCode) {
			case CODE_USER_CONFIG:
				if (resultCode == Activity.RESULT_OK && data != null) {
					CSTBCore.ScheduleElement schEL = (CSTBCore.ScheduleElement) data.getExtras().getSerializable("SCHEDULE");
					// The setup screen may also return an updated DEVICE, which replaces mDevice.
					CSTBDeviceInfo newDevice = (CSTBDeviceInfo) data.getExtras().getSerializable("DEVICE");
					if (newDevice != null) mDevice = newDevice;
					
					if (schEL != null) {
						// -1 means add: the new element takes the next number, so with three
						// entries it becomes no 3.
						if (mintSelectPos == -1) {
							schEL.no = (byte)mAdapter.mlstDevice.size();
							mAdapter.mlstDevice.add(schEL);
						}
						else if (mintSelectPos < mAdapter.mlstDevice.size()) {
							CSTBCore.ScheduleElement schEL_org = mAdapter.mlstDevice.get(mintSelectPos);
							schEL_org.ImportData(schEL);
						}
						mAdapter.notifyDataSetChanged();
						mblnIsChanged = true;
					}
				}
				break;
			}
			
		}
	}
	
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        
        if (oldOrientation != newConfig.orientation) {
        	oldOrientation = newConfig.orientation;
        }
    }
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo mi = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		int position = mi.position;
		
		switch (item.getItemId()) {
		case 0:
			if (mAdapter != null) {
				mAdapter.mlstDevice.remove(position);
				
				// After removal every element is renumbered by position so no stays 0..n-1 without
				// gaps; deleting index 1 of three leaves two entries numbered 0 and 1.
				int i = 0;
				for (CSTBCore.ScheduleElement sEL : mAdapter.mlstDevice) {
					sEL.no = (byte) (i++);
				}
				
				mAdapter.notifyDataSetChanged();
				mblnIsChanged = true;
			}
			break;
		}
		
		return super.onContextItemSelected(item);
	}
	
	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.imgBack_user_common_list:
				onBackPressed();
				break;
			case R.id.imgTool2_user_common_list: // 回首頁
				setResult(-77);
				finish();
				break;
				
			case R.id.imgTool3_user_common_list: // 新增
				// mRunnable_send builds exactly ten slots, so adding stops at ten entries.
				if (mAdapter.mlstDevice.size() >= 10) {
					Toast.makeText(getApplicationContext(), getString(R.string.dialog_content_commonSetupLimit), Toast.LENGTH_SHORT).show();
				}
				else {
					// A null SCHEDULE extra is passed for a new entry, and mintSelectPos -1 marks
					// the add for onActivityResult.
					CSTBCore.ScheduleElement nullElement = null;
					mintSelectPos = -1;
					
					Intent it = new Intent(ActivityUserLCBoxSchedule2List.this, ActivityUserLCBoxSchedule2Setup.class);
					it.putExtra("NODE", mNodeData);
					it.putExtra("KIND", mintNodeKind);
					it.putExtra("DEVICE", mDevice);
					it.putExtra("SCHEDULE", nullElement);
					startActivityForResult(it, CODE_USER_CONFIG);
				}
				break;
			}
		}
	};
	/**
	 * Opens the setup screen with the tapped element and remembers its position for
	 * onActivityResult.
	 */
	AdapterView.OnItemClickListener onListViewItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			CSTBCore.ScheduleElement targetElement = mAdapter.mlstDevice.get(position);
			mintSelectPos = position;
			
			Intent it = new Intent(ActivityUserLCBoxSchedule2List.this, ActivityUserLCBoxSchedule2Setup.class);
			it.putExtra("NODE", mNodeData);
			it.putExtra("KIND", mintNodeKind);
			it.putExtra("DEVICE", mDevice);
			it.putExtra("SCHEDULE", targetElement);
			startActivityForResult(it, CODE_USER_CONFIG);
		}
	};
	View.OnCreateContextMenuListener lvCMenuList = new View.OnCreateContextMenuListener() {
		@Override
		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
			menu.setHeaderTitle(getString(R.string.act_user_boxlist_menu_title));
			menu.add(0, 0, 0, getString(R.string.dialog_title_delete));
		}
	};
	
	/**
	 * Default dialog action: leave with -77 to go back to the main page.
	 */
	DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			setResult(-77);
			finish();
		}
	};
	
	/**
	 * Confirm-upload action: renumbers the list by position, replaces any running worker with a
	 * fresh one starting at page 0, and shows a loading logo that calls onDialogTimeout after 17
	 * seconds.
	 */
	DialogInterface.OnClickListener onDialogClick_send = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			
			for (int i=0; i<mAdapter.mlstDevice.size(); i++) {
				CSTBCore.ScheduleElement targetEL = mAdapter.mlstDevice.get(i);
				targetEL.no = (byte)i;
			}
			
			// An older worker is interrupted and waited out before the shared counters are reset
			// for the new one.
			if (mthread_send != null && mthread_send.isAlive()) {
				mthread_send.interrupt();
				mblnThreadStop = true;
				while(mthread_send.isAlive());
			}
			mthread_send = null;
			mblnThreadStop = false;
			mintSendPageNo = 0;
			mintRecvPageNo = 0;
			mthread_send = new Thread(mRunnable_send);
			mthread_send.start();
			
			mDialog.setOnTimeOutListener(onDialogTimeout);
			mDialog.showLoadingLogo("", 17000L);
			
		}
	};
	DialogInterface.OnClickListener onDialogClick_cancel = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	};
	
	/**
	 * No final acknowledgement arrived within 17 s: stop the worker and show a timeout alert whose
	 * button leaves with -77.
	 */
	DialogUtils.OnDialogTimeOut onDialogTimeout = new DialogUtils.OnDialogTimeOut() {
		@Override
		public void onTimeout() {
			mblnThreadStop = true;
			if (mthread_send != null && mthread_send.isAlive()) mthread_send.interrupt();
			
			mDialog.endLoadingLogo();
			mDialog.setOnClickListener_Negative(onDialogClick);
			mDialog.setOnClickListener_Neutral(null);
			mDialog.setOnClickListener_Positive(null);
			mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_timeout));
		}
	};
	
	/**
	 * Copies the list into a fixed pool of ten elements, then loops every 25 ms sending pages
	 * until it is stopped or interrupted; onRecv advances the pages by acknowledging them.
	 */
	Runnable mRunnable_send = new Runnable() {
		@Override
		public void run() {
			CSTBCore icmd = new CSTBCore();
			
			int intTotalCount = mAdapter.mlstDevice.size();
			if (intTotalCount >= 10) intTotalCount = 10;
			
			// Slots past the list end are filled with their own index and enable 0xFF, so ten
			// slots are always sent; a list of three fills slots 3 to 9 this way.
			CSTBCore.ScheduleElement[] poolEt = new CSTBCore.ScheduleElement[10];
			for (int i=0; i<10; i++) {
				poolEt[i] = new CSTBCore.ScheduleElement();
				
				if (i < intTotalCount) {
					CSTBCore.ScheduleElement targetEt = mAdapter.mlstDevice.get(i);
					poolEt[i].ImportData(targetEt);
				}
				else {
					poolEt[i].no = (byte) i;
					poolEt[i].enable = (byte) 0xFF;
				}
			}
			
			mintSendPageNo = 0;
			mintRecvPageNo = 0;
			mintThreadCount = 0;
			
			while(!Thread.interrupted() && !mblnThreadStop) {
				if (mintThreadCount == 0) {
					
					// A new command is built only after the last page was acknowledged; otherwise
					// icmd still holds the previous page and the send below repeats it.
					if (mintSendPageNo == mintRecvPageNo) {
						
						icmd.interface_type = 0;
						icmd.command_type = -60;
						
						CSTBCore.LCBDeviceSchedules icmd2 = new CSTBCore.LCBDeviceSchedules();
						icmd2.identify.box_mac = mDevice.box_mac;
						icmd2.identify.kit_mac = mDevice.mac;
						icmd2.identify.device_id = mDevice.device_id;
						icmd2.identify.device_type = mDevice.main_type;
						icmd2.serial_no = mlngIPInfo;
						icmd2.relay_index = (byte) mintRelayIndex;
						
						// page -1 is the empty closing page sent after both data pages
						if (mintSendPageNo >= 2) mintSendPageNo = -1;
						
						// Page p carries pool slots p*5 to p*5+4. Sequence: page 0 is sent
						// (counter becomes 1), the ack sets recv to 1, page 1 is sent (counter 2),
						// the ack follows, and then the counter is forced to -1 and a page with
						// numbers 0 is sent.
						if (mintSendPageNo >= 0) {
							icmd2.numbers = 5;
							for (int i=0; i<5; i++) {
								int idx = mintSendPageNo * 5 + i;
								icmd2.schedules[i].ImportData(poolEt[idx]);
								icmd2.schedules[i].no = (byte)idx;
							}
							
							mintSendPageNo++;
						}
						else icmd2.numbers = 0;
						
						icmd.data = icmd2.PkgToByte256();
						icmd.data_size = -32;
					}
					
					CSTBNetClient mClient = CSTBNetClient.getInstance();
					mClient.sendData(icmd.toByteArray());
					
					LogCollect.d(TAG, "Send Set Schedule : " + String.valueOf(mintSendPageNo));
					
					// Starts the resend countdown described at mintThreadCount.
					mintThreadCount++;
				}
				else {
					mintThreadCount++;
					if (mintThreadCount >= 40) mintThreadCount = 0;
				}
				
				// Checked on both sides of the sleep because other threads set the flag at any
				// time; an interrupt during sleep is caught here and clears the thread's interrupt
				// status, so the loop relies on this flag to end.
				if (mblnThreadStop) break;
				
				try {
					Thread.sleep(25L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				if (mblnThreadStop) break;
			}
		}
	};
	
	CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {
		// Ignores replies for another node kind and, for kinds 1 and 3, replies without node data;
		// then dispatches on the command byte at index 2 when byte 1 is 0.
		@Override
		public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType, int server_no) {
			
			if (kindType == mintNodeKind) {
				if ( (kindType == 1 && nodeData == null)
							|| (kindType == 3 && nodeData == null)) {
					return;
				}
			}
			else {
				return;
			}
			
			switch(baRecv[1]) {
			case 0:
				
				if (baRecv[2] == (byte)0xC3) { // schedule list of the device
					CSTBCore idata = new CSTBCore(baRecv);
					CSTBCore.LCBDeviceSchedules idev = new CSTBCore.LCBDeviceSchedules();
					
					idev.Byte256ToPkg(idata.data);
					// Only replies matching this device, this client's serial and this relay index
					// are used.
					if (idev.identify.box_mac == mDevice.box_mac && idev.identify.kit_mac == mDevice.mac
							&& idev.identify.device_id == mDevice.device_id && idev.serial_no == mlngIPInfo
							&& idev.relay_index == mintRelayIndex) {
						
						// An empty reply ends loading without changing the list.
						if (idev.numbers == 0) mDialog.endLoadingLogo();
						else {
							
							int intELCount = 0;
							// Reads at most five entries, and no more than the numbers field says.
							for (int i=0; i<5 && intELCount<idev.numbers; i++) {
								intELCount++;
								
								// Entries outside slots 0..9 or with enable other than 0 or 1 are
								// skipped; accepted ones update the element with the same no or
								// are appended.
								if (idev.schedules[i].no >= 0 && idev.schedules[i].no < 10
										&& (idev.schedules[i].enable == 0 || idev.schedules[i].enable == 1)) {
									
									boolean isNewSch = true;
									for (int i2=0; i2<mAdapter.mlstDevice.size(); i2++) {
										CSTBCore.ScheduleElement targetEL = mAdapter.mlstDevice.get(i2);
										if (targetEL.no == idev.schedules[i].no) {
											isNewSch = false;
											targetEL.ImportData(idev.schedules[i]);
											break;
										}
									}
									
									if (isNewSch) {
										CSTBCore.ScheduleElement newEL = new CSTBCore.ScheduleElement();
										newEL.ImportData(idev.schedules[i]);
										mAdapter.mlstDevice.add(newEL);
									}
									
								}
							}
							
							mAdapter.notifyDataSetChanged();
							mDialog.endLoadingLogo();
							
						}
						
					}
					
				}
				else if (baRecv[2] == (byte)0xC5) { // set schedule result
					CSTBCore idata = new CSTBCore(baRecv);
					CSTBCore.ResultBack idev = new CSTBCore.ResultBack();
					
					idev.Byte256ToPkg(idata.data);
					
					LogCollect.d(TAG, "Recv Set Schedule Ack:" + String.valueOf(mintSendPageNo) + " res:" + String.valueOf(idev.result));
					// A positive result acknowledges the page in mintSendPageNo. For a data page,
					// mintThreadCount is reset so the worker sends the next page on its next pass;
					// the acknowledged closing page (-1) stops the worker and returns the device
					// and relay index with RESULT_OK.
					if (idev.result > 0) {
						mintRecvPageNo = mintSendPageNo;
						
						if (mintSendPageNo < 0) {
							
							if (mthread_send != null && mthread_send.isAlive()) {
								mthread_send.interrupt(); mblnThreadStop = true;
								
								Intent it = new Intent();
								it.putExtra("DEVICE", mDevice);
								it.putExtra("RELAY_INDEX", mintRelayIndex);
								setResult(RESULT_OK, it);
								finish();
							}
							
							mDialog.endLoadingLogo();
						}
						else mintThreadCount = 0;
					}
				}
				else if (baRecv[2] == (byte)0x1C || baRecv[2] == (byte)0x42) { // device setting
					// Device setting updates refresh mDevice, so the copy passed to the setup
					// screen and returned as the result is current.
					CSTBCore idata = new CSTBCore(baRecv);
					CSTBCore.LCBoxDeviceSetting idev = new CSTBCore.LCBoxDeviceSetting();
					
					idev.Byte256ToPkg(idata.data);
					if (mNodeData != null && mintNodeKind != 0
							&& idev.identify.box_mac == mDevice.box_mac && idev.identify.kit_mac == mDevice.mac
							&& idev.identify.device_id == mDevice.device_id) {
						
						mDevice.importPKG(idev);
						
					}
					
				}
				else if (baRecv[2] == (byte)0xB3 || baRecv[2] == (byte)0xBA) { // device extended setting
					CSTBCore idata = new CSTBCore(baRecv);
					CSTBCore.LCBoxDeviceExtSetting idev = new CSTBCore.LCBoxDeviceExtSetting();
					
					idev.Byte256ToPkg(idata.data);
					if (idev.identify.box_mac == mDevice.box_mac && idev.identify.kit_mac == mDevice.mac
							&& idev.identify.device_id == mDevice.device_id) {
						
						mDevice.importPKG(idev);
						
					}
					
				}
				else if (baRecv[2] == (byte)0x7E) { // result concerning the connected node
					
					// For node kind 2 only: a result of 1 for the connected node's mac aborts any
					// upload and shows the message for error code 4.
					if (mintNodeKind == 2) {
						CSTBCore idata = new CSTBCore(baRecv);
						CSTBCore.ResultBack idev = new CSTBCore.ResultBack();
						
						idev.Byte256ToPkg(idata.data);
						
						if (idev.result == 1 && idev.mac == mNodeData.mac) {
							mDialog.endLoadingLogo();
							
							mblnThreadStop = true;
							if (mthread_send != null && mthread_send.isAlive()) mthread_send.interrupt();
							
							mDialog.setOnClickListener_Negative(onDialogClick);
							mDialog.setOnClickListener_Positive(null);
							mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));
						}
					}
					
				}
				else if (baRecv[2] == (byte)0x76) { // device online status
					CSTBCore idata = new CSTBCore(baRecv);
					CSTBCore.DeviceOnlineStatus idev = new CSTBCore.DeviceOnlineStatus();
					
					idev.Byte256ToPkg(idata.data);
					// The device reported offline aborts the upload the same way.
					if (idev.is_online == 0 && mDevice.box_mac == idev.identify.box_mac && mDevice.mac == idev.identify.kit_mac) {
						
						mDialog.endLoadingLogo();
						
						mblnThreadStop = true;
						if (mthread_send != null && mthread_send.isAlive()) mthread_send.interrupt();
						
						mDialog.setOnClickListener_Negative(onDialogClick);
						mDialog.setOnClickListener_Positive(null);
						mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));
					}
				}
			break;
			}
		}
		
		@Override
		public void onLargeDataRecv(String strTargetIP, int pipeNum, byte[] data) {
			
		}
	};
	
	CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener() {
		@Override
		public void onConnectComplete(CSTBNetServiceMember.InfoData nodeData, int kindType) {
			if (nodeData == null) return; 
			mErrorUse = null;
			
			mDialog.endLoadingLogo();
			mNodeData = nodeData;
			mintNodeKind = kindType;
			
			int connectType = CSTBNetClient.getInstance().getConnectType();
			if (connectType == 2 || connectType == 3) {
				if (!mblnNoNeedGetData) {
					sendGetScheduleCmd(mintRelayIndex + 1);
					mDialog.showLoadingLogo(8000L);
				}
				mblnNoNeedGetData = false;
			}
			else {
				mblnThreadStop = true;
				if (mthread_send != null && mthread_send.isAlive()) mthread_send.interrupt();
				
				mDialog.endLoadingLogo();
				mDialog.setOnClickListener_Negative(onDialogClick);
				mDialog.setOnClickListener_Positive(null);
				mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_errormode));
			}
		}
		
		@Override
		public void onConnectFail(int errorType, CSTBNetServiceMember.InfoData nodeData, int kindType) {
			// Failures for another node or kind are ignored.
			if (nodeData == null || nodeData.mac != mNodeData.mac || mintNodeKind != kindType) return;
			
			mblnThreadStop = true;
			if (mthread_send != null && mthread_send.isAlive()) mthread_send.interrupt();
			
			if (mAdapter != null ) {
				mAdapter.mlstDevice.clear();
				mAdapter.notifyDataSetChanged();
			}
			
			// A failure while an ErrorMessageDelayHandler exists is lifted above 10000, forcing
			// the immediate alert; the offset is removed before the message lookup, so error 3
			// becomes 10003 and the alert shows code 3.
			if (mErrorUse != null) errorType = errorType + 10000;
			
			if (errorType >= 10000) {
				mDialog.endLoadingLogo();
				errorType = errorType - 10000;
				
				mDialog.setOnClickListener_Negative(onDialogClick);
				mDialog.setOnClickListener_Positive(null);
				mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), errorType));
			}
			else if (mErrorUse == null || !mErrorUse.isAlive()) {
				if (!mDialog.isLoadingLogoAlive()) mDialog.showLoadingLogo();
				
				long[] lngaDev = new long[1];
				lngaDev[0] = mDevice.mac;
				
				mErrorUse = new ErrorMessageDelayHandler(ActivityUserLCBoxSchedule2List.this, errorType, mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
				mErrorUse.start();
			}
		}
		
		@Override
		public void onLargeDataFail(String strTargetIP, int pipeNum) {
			
		}
	};
	
	/**
	 * Asks the device for the schedules of the given relay; the reply arrives in onRecv as 0xC3.
	 * Does nothing for kind 0.
	 */
	private void sendGetScheduleCmd(int index) {
		if (mintNodeKind != 0) {
			CSTBCore icmd = new CSTBCore();
			icmd.interface_type = 0;
			icmd.command_type = -62;
			
			CSTBCore.GetDeviceScheduleInfo icmd2 = new CSTBCore.GetDeviceScheduleInfo();
			// The request identifies the device by the identity fields exported from mDevice.
			mDevice.exportPKG(icmd2.identify);
			icmd2.serial_no = mlngIPInfo;
			icmd2.relay_index = (byte) index;
			
			icmd.data = icmd2.PkgToByte256();
			icmd.data_size = 28;
			
			CSTBNetClient mClient = CSTBNetClient.getInstance();
			mClient.sendData(icmd.toByteArray());
		}
	}
}
