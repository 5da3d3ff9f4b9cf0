/*
 * Lists the devices visible over the local connection, lets the user tick some of them, and posts
 * a "Finished" working-state report as JSON over HTTP. onResume connects CSTBNetClient and sends a
 * device query, and onConnectComplete rebuilds the adapter's list from the node data, filtered by
 * authorisation and TARGETDEVTYPES. Each tick toggles intExtra01 on the device object itself. The
 * sure button builds the body with getJsonString_device and escapeJson, then runs
 * CheckDevSetAsyncTask under a 5-second loading dialog, and onUpdate ends the screen on success.
 * The mblnNeedReturnToMainPage flag, together with onStart and onActivityResult, passes result
 * codes of -77 or lower back to the caller.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.box.satrizon.iotmhomeplusdev.utility.ErrorCodeUtils;
import com.box.satrizon.iotmhomeplusdev.widget.CheckDevSetAsyncTask;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBLocalClient;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.utility.CommonUtils;
import com.box.satrizon.utility.ConversionUtils;
import com.box.satrizon.utility.LogCollect;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityUserFinishUserPhone extends Activity {

	public static final String TAG = "ActivityUserFinishUserPhone";

	/**
	 * main_type values that onConnectComplete lets into the list. A type added here also needs a
	 * case in getJsonString_device, or its ticked devices produce an empty string and are left out
	 * of the report.
	 */
	public static final short[] TARGETDEVTYPES = new short[] {
		322
	};

	/**
	 * Starts at -1, which matches no real orientation, so the first configuration change is always
	 * recorded.
	 */
	private int oldOrientation = -1;

	// *********************************************************
	// Views
	ListView listDevice;

	// *********************************************************
	// Data
	CSTBNetServiceMember.InfoData mNodeData;
	/**
	 * Its public mlstData is changed directly by the connection callback and the checkbox
	 * listener, each of which then calls notifyDataSetChanged.
	 */
	private DeviceListAdapter mAdapter;
	private DialogUtils mDialog;
	private CSTBLocalClient mClientLocal;

	/**
	 * Started in onResume and stopped in onPause, so it only receives while this screen is in the
	 * foreground.
	 */
	private Receive_Foreground mRecNotify;

	/**
	 * Set true by the first onStart. A later onStart that still sees true finishes the screen with
	 * result -77, unless onActivityResult has cleared the flag.
	 */
	private boolean mblnNeedReturnToMainPage;

	// *********************************************************
	// Client Callback
	CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {

		@Override
		public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType, int server_no) {
			// Dispatches on the second header byte (4) and then the third byte (8 or 12) to decode
			// the payload into a ResultBack or a UserDeviceRight package; other codes fall through
			// untouched.
			switch (baRecv[1]) {
			case 4:
				CSTBCore idata;

				switch (baRecv[2]) {
				case 8:
					idata = new CSTBCore(baRecv);
					CSTBCore.ResultBack idev = new CSTBCore.ResultBack();
					idev.Byte256ToPkg(idata.data);
					break;

				case 12:
					idata = new CSTBCore(baRecv);
					CSTBCore.UserDeviceRight idev2 = new CSTBCore.UserDeviceRight();
					idev2.Byte256ToPkg(idata.data);
					break;
				}
			}
		}

		@Override
		public void onLargeDataRecv(String strIP, int intPort, byte[] baRecv) {

		}
	};

	CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener() {

		@Override
		public void onLargeDataFail(String strIP, int intPort) {

		}

		@Override
		public void onConnectFail(int errorType, CSTBNetServiceMember.InfoData nodeData, int kindType) {
			// Any connection failure ends in a dialog whose only handled button finishes the
			// screen with RESULT_CANCELED, so the user can't stay on a screen that has no
			// connection.
			mDialog.setOnClickListener_Negative(onDialogClick_exit);
			mDialog.setOnClickListener_Positive(null);
			mDialog.showAlertDialog(true, getString(R.string.dialog_title_message),
					ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), errorType));

		}

		@Override
		public void onConnectComplete(CSTBNetServiceMember.InfoData nodeData, int kindType) {
			// The list is cleared before it is rebuilt, so a second connect completion replaces
			// the rows instead of adding duplicates.
			mAdapter.mlstData.clear();

			ArrayList<CSTBNetServiceMember.InfoData> lstNodeData_in = CSTBNetClient
					.getInstance().getNodeDataList();

			int intSize_org = lstNodeData_in.size();
			for (int i = 0; i < intSize_org; i++) {
				CSTBNetServiceMember.InfoData info = lstNodeData_in
						.get(i);

				if (info == null)
					continue;

				// In debug no-auth mode, localUserType is forced to 1 before the check below, so
				// only isLocalAuth can still exclude the node.
				if (ApplicationIOTNoGroup.getInstance().mblnDebugMode_NoNeedAuth) {
					info.localUserType = 1;
				}

				// A node is skipped unless it is locally authorised and has a positive local user
				// type; none of its devices are examined.
				if (!info.isLocalAuth || info.localUserType <= 0) {
					// 權限不允許
					continue;
				}

				int dsize = info.lstLocalDevice.size();
				for (int j = 0; j < dsize; j++) {
					CSTBDeviceInfo this_info = info.lstLocalDevice
							.get(j);

					boolean isTargetDev = false;
					// Linear match of the device's main_type against TARGETDEVTYPES; for example,
					// a device with main_type 322 sets isTargetDev, and any other type leaves it
					// false.
					for (short devtype : TARGETDEVTYPES) {
						if (this_info.main_type == devtype) {
							isTargetDev = true;
							break;
						}
					}

					// Same debug override at device level: userType is forced to 1, so only the
					// type filter still applies.
					if (ApplicationIOTNoGroup.getInstance().mblnDebugMode_NoNeedAuth) {
						this_info.userType = 1;
					}

					// 帳號權限 & device類型
					if (this_info.userType > 0 && isTargetDev) {
						if (ApplicationIOTNoGroup.getInstance().mblnDebugMode_NoNeedCamAvail) {
							mAdapter.mlstData.add(this_info);
						} else {
							// Type 19 devices are only listed when their camera object says they
							// are in the available list; every other target type passes. Debug
							// mode skips this test.
							if (this_info.main_type != 19
									|| this_info.devOnvifCam.onvifcam_is_in_availlist) {
								mAdapter.mlstData.add(this_info);
							}
						}
					}
				}

			}

			// A single refresh after the whole rebuild, so the ListView redraws once rather than
			// once per device.
			mAdapter.notifyDataSetChanged();
		}
	};

	// *********************************************************
	// Control Callback
	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgBack_user_common_list:
				onBackPressed();
				break;

			case R.id.imgTool3_user_common_list:
				// Both numbers come from CSTBLocalClient's stored data and both are needed in the
				// JSON body.
				String strPhoneNumber = mClientLocal.getUserPhoneNumber();
				String strClientPhoneNumber = mClientLocal.getClientPhoneNumber();

				// If either number is empty, the screen closes with RESULT_OK and no request is
				// sent, so the caller gets the same result code as after a successful report.
				if (strPhoneNumber.equals("")
						|| strClientPhoneNumber.equals("")) {
					Toast.makeText(getApplicationContext(), "帳號資訊異常", Toast.LENGTH_SHORT)
							.show();

					setResult(RESULT_OK);
					finish();

					return;
				}

				String strDev = "";
				ArrayList<String> lstDev = new ArrayList<String>();
				// Only rows ticked by ItemCheck_Click (intExtra01 set to 1) are serialised. A
				// device whose type has no case in getJsonString_device returns "" and is dropped
				// here.
				for (CSTBDeviceInfo idev : mAdapter.mlstData) {
					if (idev.intExtra01 == 1) {
						String strDev_part = getJsonString_device(idev);

						if (!strDev_part.equals("")) {
							lstDev.add(strDev_part);
						}
					}
				}

				// Comma join without a trailing comma: parts A, B and C give "A,B,C", and one part
				// gives just "A".
				int dsize_lstDev = lstDev.size();
				for (int i = 0; i < dsize_lstDev; i++) {
					String strDev_part = lstDev.get(i);

					if (i < (dsize_lstDev - 1)) {
						strDev += (String.format("%s,", strDev_part));
					} else {
						strDev += (String.format("%s", strDev_part));
					}
				}
				
				// An empty selection still produces a valid "devices":[] member, so the request
				// goes out with no devices.
				strDev = String.format("\"devices\":[%s]", strDev);

				String strJsonBody;
				// UserName and PhoneNumber both carry the user's phone number. escapeJson keeps
				// quotes or backslashes in either number from breaking the hand-built JSON string.
				strJsonBody = String.format(
						"{\"UserName\":\"%s\",\"PhoneNumber\":\"%s\",\"ClientPhoneNumber\":\"%s\",\"State\":\"Finished\",%s}",
						escapeJson(strPhoneNumber),
						escapeJson(strPhoneNumber),
						escapeJson(strClientPhoneNumber),
						strDev);

				// The task gets two parameters, the endpoint URL and the JSON body, and reports
				// back through onUpdate.
				CheckDevSetAsyncTask checkStar = new CheckDevSetAsyncTask(
						getApplicationContext());
				checkStar.setOnUpdateListener(onUpdate);
				checkStar.execute(
						"http://" + mClientLocal.getDebugServerAddress("server.example") + ":51290/WorkingState",
						strJsonBody);

				// The timeout listener is set before the loading logo starts. If no result arrives
				// within 5000 ms, onDialogTimeout closes the logo and shows a toast, and the
				// screen stays open.
				mDialog.setOnTimeOutListener(onDialogTimeout);
				mDialog.showLoadingLogo(5000L);

				break;
			}
		}
	};

	CheckDevSetAsyncTask.OnUpdateListener onUpdate = new CheckDevSetAsyncTask.OnUpdateListener() {
		@Override
		public void OnUpdate(int isOK, String strReason) {
			// The loading logo is closed first, so neither outcome below leaves it on screen.
			mDialog.endLoadingLogo();

			// Only 1 counts as success; any other value shows strReason in a dialog.
			if (isOK == 1) {
				// The client phone number is cleared once the report is accepted, so a later
				// attempt from this screen fails the empty-number check until it is set again.
				mClientLocal.setClientPhoneNumber("");
				
				// Resets the shared client's connection before leaving, so the next screen starts
				// from a fresh connection.
				CSTBNetClient
						.getInstance()
						.resetConnect();

				Toast.makeText(getApplicationContext(), "回報成功", Toast.LENGTH_SHORT)
						.show();

				setResult(RESULT_OK);
				finish();
			} else {
				// Neutral and positive handlers are cleared so that leftovers from earlier dialogs
				// can't fire. The only active button exits with RESULT_CANCELED.
				mDialog.setOnClickListener_Negative(onDialogClick_exit);
				mDialog.setOnClickListener_Neutral(null);
				mDialog.setOnClickListener_Positive(null);
				mDialog.showAlertDialog(true, getString(R.string.dialog_title_message),
						strReason);
			}
		}
	};

	AdapterView.OnItemClickListener onListViewItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		}
	};

	DialogUtils.OnDialogTimeOut onDialogTimeout = new DialogUtils.OnDialogTimeOut() {
		@Override
		public void onTimeout() {
			// Fires when the 5-second loading window from the sure button runs out. It only closes
			// the logo and shows a toast, so the user can press the sure button again.
			mDialog.endLoadingLogo();

			Toast.makeText(getApplicationContext(), "連線無回應 請稍後再試",
					Toast.LENGTH_SHORT).show();
		}
	};

	DialogInterface.OnClickListener onDialog_nothing = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			return;
		}
	};

	DialogInterface.OnClickListener onDialogClick_exit = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Shared exit path for connection failures and rejected reports, which tells the
			// caller the report did not complete.
			setResult(RESULT_CANCELED);
			finish();
		}
	};

	@SuppressLint("HandlerLeak")
	Handler mhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Message 0 closes the loading logo; other message codes are ignored.
			switch (msg.what) {

			case 0:
				mDialog.endLoadingLogo();
				break;
			}
		}
	};

	// *********************************************************
	// Component function
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_common_list);

		LogCollect.d(TAG, "onCreate");

		// The "NODE" extra may be absent; onResume then falls back to an empty InfoData as the
		// target of the device query.
		mNodeData = (CSTBNetServiceMember.InfoData) getIntent()
				.getSerializableExtra("NODE");

		// Reset here so that the first onStart after creation sets it instead of finishing the
		// screen.
		mblnNeedReturnToMainPage = false;

		// 對話框
		mDialog = new DialogUtils(this);
		// Created once per activity and closed in onDestroy; the sure button and onUpdate read and
		// write phone numbers through it.
		mClientLocal = new CSTBLocalClient(getApplicationContext());

		// 廣播
		mRecNotify = new Receive_Foreground(this);

		listDevice = (ListView) findViewById(R.id.listviewMain_user_common_list);
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle_user_common_list);
		ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_common_list);
		ImageView imgHome = (ImageView) findViewById(R.id.imgTool2_user_common_list);
		ImageView imgSure = (ImageView) findViewById(R.id.imgTool3_user_common_list);

		txtTitle.setText("回報設定完成");
		imgHome.setVisibility(View.INVISIBLE);
		imgSure.setImageResource(R.drawable.img_sure);

		// Passing null gives the adapter its own empty list, which onConnectComplete fills.
		mAdapter = new DeviceListAdapter(getApplicationContext(), null);
		listDevice.setAdapter(mAdapter);

		// The sure and back images share one click listener, which tells them apart by view id.
		imgSure.setClickable(true);
		imgSure.setOnClickListener(onClick);

		imgBack.setClickable(true);
		imgBack.setOnClickListener(onClick);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Receiving starts before connecting, matching onPause, which disconnects and then stops
		// receiving.
		mRecNotify.startReceive();

		// 產生一個空白的Obj 讓他連當前IP
		CSTBNetServiceMember.InfoData nullNodeData = new CSTBNetServiceMember.InfoData();
		// The empty InfoData asks the client to connect to the current IP. onRecv and onStatus are
		// registered again on each resume, because onPause disconnects.
		CSTBNetClient
				.getInstance()
				.connect(getApplicationContext(), nullNodeData, 0, onRecv, onStatus);

		// Must run before sendGetDeviceCommand, which sends to mNodeData and needs a non-null
		// target.
		if (mNodeData == null) {
			mNodeData = nullNodeData;
		}

		sendGetDeviceCommand();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// The first start only arms the flag. A later start with the flag still set finishes with
		// -77, so returning to this screen without passing through onActivityResult closes it.
		if (mblnNeedReturnToMainPage) {
			setResult(-77);
			finish();
		} else {
			mblnNeedReturnToMainPage = true;
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// Undoes onResume in order: loading logo closed, client disconnected, broadcast receiving
		// stopped, dialog state cleared.
		mDialog.endLoadingLogo();

		CSTBNetClient.getInstance().disconnect();

		mRecNotify.stopReceive();

		mDialog.clear();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// mClientLocal is only null if onCreate did not reach its creation.
		if (mClientLocal != null) {
			mClientLocal.close();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Result codes of -77 or lower from a child screen are passed straight up and this screen
		// closes. Any other code clears the flag, so the following onStart does not finish the
		// screen.
		if (resultCode <= -77) {
			setResult(resultCode);
			finish();
		} else {
			mblnNeedReturnToMainPage = false;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Only records the new orientation; the layout is not changed here.
		if (oldOrientation != newConfig.orientation) {
			int orientation = newConfig.orientation;

			oldOrientation = newConfig.orientation;
		}
	}

	/**
	 * Rows show the device name and a checkbox image, and the selection is kept in each
	 * CSTBDeviceInfo's intExtra01 rather than in the adapter.
	 */
	public class DeviceListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		/**
		 * Public because the activity clears and refills this list directly. Changes must be
		 * followed by notifyDataSetChanged.
		 */
		public ArrayList<CSTBDeviceInfo> mlstData;

		public DeviceListAdapter(Context c, ArrayList<CSTBDeviceInfo> lstSrc) {
			mInflater = LayoutInflater.from(c);

			// A null source gets a fresh list; a non-null one is used as given, so outside changes
			// to it show up after a refresh.
			if (lstSrc == null) {
				this.mlstData = new ArrayList<CSTBDeviceInfo>();
			} else {
				this.mlstData = lstSrc;
			}
		}

		@Override
		public int getCount() {
			return this.mlstData.size();
		}

		@Override
		public Object getItem(int position) {
			return this.mlstData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		@SuppressLint({ "InflateParams", "ViewHolder" })
		public View getView(int position,
				View convertView, ViewGroup parent) {

			ViewHolder_SD holder;
			// Standard view recycling: a new row is inflated only when no old view is offered, and
			// the holder stored in its tag saves repeated findViewById calls.
			if (convertView == null) {
				convertView = mInflater
						.inflate(R.layout.item_sharedevice, null);

				holder = new ViewHolder_SD();
				holder.txtName = (TextView) convertView
						.findViewById(R.id.txtName_item_sharedevice);
				holder.imgCheck = (ImageView) convertView
						.findViewById(R.id.imgCheck_item_sharedevice);
				holder.imgCheck2 = (ImageView) convertView
						.findViewById(R.id.imgCheck2_item_sharedevice);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder_SD) convertView.getTag();
			}

			CSTBDeviceInfo info = mlstData.get(position);
			holder.position = position;
			holder.txtName.setText(info.name);

			// Any nonzero intExtra01 shows the checked image. The sure button, however, only sends
			// devices whose value is exactly 1.
			if (info.intExtra01 != 0) {
				holder.imgCheck
						.setImageResource(R.drawable.img_checkbox2_c);
			} else {
				holder.imgCheck
						.setImageResource(R.drawable.img_checkbox1_u);
			}

			// The second check image in the shared row layout is hidden on this screen.
			holder.imgCheck2.setVisibility(View.INVISIBLE);
			holder.imgCheck.setClickable(true);
			// A fresh listener is attached on every bind, so a recycled row always toggles the
			// device at its current position.
			holder.imgCheck.setOnClickListener(new ItemCheck_Click(position));

			return convertView;
		}

		/**
		 * Toggles one device's selection. The position is captured when the row is bound, and the
		 * device is looked up through the activity's mAdapter.
		 */
		public class ItemCheck_Click implements View.OnClickListener {
			private int mPos;

			public ItemCheck_Click(int position) {
				mPos = position;
			}

			@Override
			public void onClick(View v) {
				// The position is read at click time, so it must still be valid in mlstData;
				// onConnectComplete may have rebuilt the list since the row was bound.
				CSTBDeviceInfo ds = mAdapter.mlstData.get(mPos);
				switch (v.getId()) {
				case R.id.imgCheck_item_sharedevice:
					// Flips between 0 and 1, so after any click the value is one of exactly those
					// two, which is what the sure button tests for.
					if (ds.intExtra01 != 0) {
						ds.intExtra01 = 0;
					} else {
						ds.intExtra01 = 1;
					}

					mAdapter.notifyDataSetChanged();
					break;
				}
			}
		}

		/**
		 * Holds a row's views so recycled rows skip the lookups; position records the last bound
		 * index.
		 */
		class ViewHolder_SD {
			TextView txtName;
			ImageView imgCheck;
			ImageView imgCheck2;
			int position;
		}
	}

	// **********************************************************************************************
	// Request - Function

	private void sendGetDeviceCommand() {
		// 先取得用戶設備資料
		CSTBCore icmd = new CSTBCore();
		// Interface 0 with command type 27 is the device query sent on each resume; its reply
		// types are handled by onRecv.
		icmd.interface_type = 0;
		icmd.command_type = 27;

		CSTBCore.KitDeviceIdentify idev = new CSTBCore.KitDeviceIdentify();
		// Every identity field is sent as zero.
		idev.box_mac = 0;
		idev.kit_mac = 0;
		idev.device_type = 0;
		idev.device_id = 0;

		icmd.data = idev
				.PkgToByte256();
		// data_size is set explicitly to 19 after packing, so only that many bytes of the packed
		// buffer are declared to the client.
		icmd.data_size = 19;

		CSTBNetClient mClient = CSTBNetClient
				.getInstance();
		// Sent to mNodeData, which onResume guarantees is non-null, with kind 2.
		mClient.sendData(icmd.toByteArray(), mNodeData, 2);
	}

	// **********************************************************************************************
	// Function
	private static String escapeJson(Object value) {
		// JSONObject.quote escapes the text and wraps it in double quotes; String.valueOf turns a
		// null argument into the text "null".
		String quoted = JSONObject.quote(String.valueOf(value));
		// Removes the surrounding quotes so the result can go inside a quoted format string; for
		// example, a"b is quoted as "a\"b" and returned as a\"b.
		return quoted.substring(1, quoted.length() - 1);
	}

	/**
	 * Serialises one device as a JSON object string for the report. Types 19, 302, 322 and 323
	 * each build their own comma-separated member list, and any other type returns "". Numbers are
	 * emitted as quoted strings.
	 */
	private String getJsonString_device(CSTBDeviceInfo iPkg) {
		String strRes = "";

		switch (iPkg.main_type) {
		case 19:
			
			// For type 19, KitMac goes through ConversionUtils.parseBigIntegerPositive with width
			// 64, while the other types write mac with Long.toString directly.
			String strUnsignedKitMac = ConversionUtils.parseBigIntegerPositive(
					Long.toString(iPkg.mac), 64);
			
			// Each member ends with a comma except the last one in a case, so the final brace wrap
			// gives valid JSON.
			strRes += String.format("\"BoxMac\":\"%s\",",
					Long.toString(iPkg.box_mac));
			strRes += String.format("\"KitMac\":\"%s\",", strUnsignedKitMac);
			strRes += String.format("\"DeviceID\":\"%s\",",
					Byte.toString(iPkg.device_id));
			strRes += String.format("\"DeviceType\":\"%s\",",
					Short.toString(iPkg.main_type));
			strRes += String.format("\"DeviceName\":\"%s\",", escapeJson(iPkg.name));
			strRes += String.format("\"Version\":\"%s\",",
					escapeJson(CommonUtils.getStrFromByteArray(iPkg.version)));

			strRes += String.format("\"Icon\":\"%s\",",
					Integer.toString(iPkg.icon_no));
			
			strRes += String.format("\"NeedAuth\":\"%s\",",
					Byte.toString(iPkg.devOnvifCam.onvifcam_need_auth));
			strRes += String.format("\"AuthOK\":\"%s\",",
					Byte.toString(iPkg.devOnvifCam.onvifcam_auth_ok));
			strRes += String.format("\"LoginName\":\"%s\",",
					escapeJson(iPkg.devOnvifCam.onvifcam_login_name));
			strRes += String.format("\"LoginPassword\":\"%s\",",
					escapeJson(iPkg.devOnvifCam.onvifcam_login_password));
			strRes += String.format("\"Address\":\"%s\",",
					escapeJson(iPkg.devOnvifCam.onvifcam_address));
			strRes += String.format("\"VideoPort\":\"%s\",",
					Short.toString(iPkg.devOnvifCam.onvifcam_video_port));
			strRes += String.format("\"VideoUrl\":\"%s\",",
					escapeJson(iPkg.devOnvifCam.onvifcam_video_url_tail));
			
			strRes += String.format("\"UID\":\"%s\",",
					escapeJson(iPkg.devOnvifCam.onvifcam_ext_uid));
			strRes += String.format("\"VideoUrlHi\":\"%s\",",
					escapeJson(iPkg.devOnvifCam.onvifcam_ext_video_url_hi));
			// The last type-19 member has no trailing comma, because it closes the object.
			strRes += String.format("\"VideoUrlLo\":\"%s\"",
					escapeJson(iPkg.devOnvifCam.onvifcam_ext_video_url_lo));
			
			break;

		case 302:
			strRes += String.format("\"BoxMac\":\"%s\",",
					Long.toString(iPkg.box_mac));
			strRes += String.format("\"KitMac\":\"%s\",",
					Long.toString(iPkg.mac));
			strRes += String.format("\"DeviceID\":\"%s\",",
					Byte.toString(iPkg.device_id));
			strRes += String.format("\"DeviceType\":\"%s\",",
					Short.toString(iPkg.main_type));
			strRes += String.format("\"DeviceName\":\"%s\",", escapeJson(iPkg.name));
			strRes += String.format("\"Version\":\"%s\",",
					escapeJson(CommonUtils.getStrFromByteArray(iPkg.version)));

			// Type 302 sends one camera id as a single quoted string, not as an array.
			strRes += String.format("\"Cameras\":\"%s\",",
					Long.toString(iPkg.devRS.roller_camera_id));

			// Sensors are added before relays, so in the output array every sensor entry comes
			// before every relay entry.
			ArrayList<String> lstAcc = new ArrayList<String>();

			for (int i = 0; i < iPkg.devHGBoxWA.hgboxwa_sensors.length; i++) {
				CSTBCore.DeviceWirelessSensorAccessory aSensor = iPkg.devHGBoxWA.hgboxwa_sensors[i];
				// Null slots and accessories whose id reads as an empty string are skipped, so
				// unused array slots don't appear in the output.
				if (aSensor == null) {
					continue;
				}

				String strID = CommonUtils.getStrFromByteArray(aSensor.accessory_id);
				if (strID.equals("")) {
					continue;
				}

				String strASensor = "";
				strASensor += String.format("\"AccessoryType\":\"%s\",",
						Byte.toString(aSensor.accessory_type));
				strASensor += String.format("\"AccessoryName\":\"%s\",",
						escapeJson(CommonUtils.getStrFromByteArray(aSensor.name)));
				strASensor += String.format("\"AccessoryID\":\"%s\",",
						escapeJson(CommonUtils.getStrFromByteArray(aSensor.accessory_id)));
				strASensor += String
						.format("\"AccessoryCompanyID\":\"%s\"",
								escapeJson(CommonUtils.getStrFromByteArray(aSensor.company_id)));

				strASensor = String.format("{%s}", strASensor);

				lstAcc.add(strASensor);
			}

			for (int i = 0; i < iPkg.devHGBoxWA.hgboxwa_relays.length; i++) {
				CSTBCore.DeviceWirelessRelayAccessory aRelay = iPkg.devHGBoxWA.hgboxwa_relays[i];
				if (aRelay == null) {
					continue;
				}

				String strID = CommonUtils.getStrFromByteArray(aRelay.accessory_id);
				if (strID.equals("")) {
					continue;
				}

				String strARelay = "";
				strARelay += String.format("\"AccessoryType\":\"%s\",",
						Byte.toString(aRelay.accessory_type));
				strARelay += String.format("\"AccessoryName\":\"%s\",",
						escapeJson(CommonUtils.getStrFromByteArray(aRelay.name)));
				strARelay += String.format("\"AccessoryID\":\"%s\",",
						escapeJson(CommonUtils.getStrFromByteArray(aRelay.accessory_id)));
				strARelay += String
						.format("\"AccessoryCompanyID\":\"%s\"",
								escapeJson(CommonUtils.getStrFromByteArray(aRelay.company_id)));

				strARelay = String.format("{%s}", strARelay);

				lstAcc.add(strARelay);
			}

			String strAcc = "";
			int dsize_lstAcc = lstAcc.size();
			// Same comma join as the device list: two accessories give "{...},{...}", and none
			// give an empty array.
			for (int i = 0; i < dsize_lstAcc; i++) {
				String strAcc_part = lstAcc.get(i);

				if (i < (dsize_lstAcc - 1)) {
					strAcc += (String.format("%s,", strAcc_part));
				} else {
					strAcc += (String.format("%s", strAcc_part));
				}
			}

			// This is the last type-302 member, so it has no trailing comma.
			strRes += String.format("\"Accerssory\":[%s]", strAcc);
			break;

		// Type 322 has the fullest record: cameras, six repeaters, accessories and four areas, in
		// that order.
		case 322:
			strRes += String.format("\"BoxMac\":\"%s\",",
					Long.toString(iPkg.box_mac));
			strRes += String.format("\"KitMac\":\"%s\",",
					Long.toString(iPkg.mac));
			strRes += String.format("\"DeviceID\":\"%s\",",
					Byte.toString(iPkg.device_id));
			strRes += String.format("\"DeviceType\":\"%s\",",
					Short.toString(iPkg.main_type));
			strRes += String.format("\"DeviceName\":\"%s\",", escapeJson(iPkg.name));
			strRes += String.format("\"Version\":\"%s\",",
					escapeJson(CommonUtils.getStrFromByteArray(iPkg.version)));

			String strCamera = "";
			// Each camera id becomes a quoted string; ids 5 and 9 give "5","9", and an empty id
			// array gives "Cameras":[].
			for (int i = 0; i < iPkg.devHGBoxWA.hgboxwa_camera_ids.length; i++) {
				if (i < (iPkg.devHGBoxWA.hgboxwa_camera_ids.length - 1)) {
					strCamera += String.format("\"%s\",",
							Long.toString(iPkg.devHGBoxWA.hgboxwa_camera_ids[i]));
				} else {
					strCamera += String.format("\"%s\"",
							Long.toString(iPkg.devHGBoxWA.hgboxwa_camera_ids[i]));
				}
			}

			strRes += String.format("\"Cameras\":[%s],", strCamera);

			// The repeaters are built with org.json, not with String.format, so their names and
			// ids are escaped by the library.
			JSONArray jsonRoot = null;
			try {
				jsonRoot = new JSONArray();

				JSONObject j01 = new JSONObject();
				// Indexes 0 to 5 are read directly, so hgboxwa_repeater_identify and
				// hgboxwa_repeater_name must each hold at least six non-null entries.
				j01.put("Repeater1BoxID",
						iPkg.devHGBoxWA.hgboxwa_repeater_identify[0].box_mac);
				j01.put("Repeater1KitID",
						iPkg.devHGBoxWA.hgboxwa_repeater_identify[0].kit_mac);
				j01.put("Repeater1DeviceID",
						iPkg.devHGBoxWA.hgboxwa_repeater_identify[0].device_id);
				j01.put("Repeater1DeviceType",
						iPkg.devHGBoxWA.hgboxwa_repeater_identify[0].device_type);
				j01.put("Repeater1DeviceName",
						iPkg.devHGBoxWA.hgboxwa_repeater_name[0]);

				JSONObject j02 = new JSONObject();
				j02.put("Repeater2BoxID",
						iPkg.devHGBoxWA.hgboxwa_repeater_identify[1].box_mac);
				j02.put("Repeater2KitID",
						iPkg.devHGBoxWA.hgboxwa_repeater_identify[1].kit_mac);
				j02.put("Repeater2DeviceID",
						iPkg.devHGBoxWA.hgboxwa_repeater_identify[1].device_id);
				j02.put("Repeater2DeviceType",
						iPkg.devHGBoxWA.hgboxwa_repeater_identify[1].device_type);
				j02.put("Repeater2DeviceName",
						iPkg.devHGBoxWA.hgboxwa_repeater_name[1]);

				JSONObject j03 = new JSONObject();
				j03.put("Repeater3BoxID",
						iPkg.devHGBoxWA.hgboxwa_repeater_identify[2].box_mac);
				j03.put("Repeater3KitID",
						iPkg.devHGBoxWA.hgboxwa_repeater_identify[2].kit_mac);
				j03.put("Repeater3DeviceID",
						iPkg.devHGBoxWA.hgboxwa_repeater_identify[2].device_id);
				j03.put("Repeater3DeviceType",
						iPkg.devHGBoxWA.hgboxwa_repeater_identify[2].device_type);
				j03.put("Repeater3DeviceName",
						iPkg.devHGBoxWA.hgboxwa_repeater_name[2]);

				JSONObject j04 = new JSONObject();
				j04.put("Repeater4BoxID",
						iPkg.devHGBoxWA.hgboxwa_repeater_identify[3].box_mac);
				j04.put("Repeater4KitID",
						iPkg.devHGBoxWA.hgboxwa_repeater_identify[3].kit_mac);
				j04.put("Repeater4DeviceID",
						iPkg.devHGBoxWA.hgboxwa_repeater_identify[3].device_id);
				j04.put("Repeater4DeviceType",
						iPkg.devHGBoxWA.hgboxwa_repeater_identify[3].device_type);
				j04.put("Repeater4DeviceName",
						iPkg.devHGBoxWA.hgboxwa_repeater_name[3]);

				JSONObject j05 = new JSONObject();
				j05.put("Repeater5BoxID",
						iPkg.devHGBoxWA.hgboxwa_repeater_identify[4].box_mac);
				j05.put("Repeater5KitID",
						iPkg.devHGBoxWA.hgboxwa_repeater_identify[4].kit_mac);
				j05.put("Repeater5DeviceID",
						iPkg.devHGBoxWA.hgboxwa_repeater_identify[4].device_id);
				j05.put("Repeater5DeviceType",
						iPkg.devHGBoxWA.hgboxwa_repeater_identify[4].device_type);
				j05.put("Repeater5DeviceName",
						iPkg.devHGBoxWA.hgboxwa_repeater_name[4]);

				JSONObject j06 = new JSONObject();
				j06.put("Repeater6BoxID",
						iPkg.devHGBoxWA.hgboxwa_repeater_identify[5].box_mac);
				j06.put("Repeater6KitID",
						iPkg.devHGBoxWA.hgboxwa_repeater_identify[5].kit_mac);
				j06.put("Repeater6DeviceID",
						iPkg.devHGBoxWA.hgboxwa_repeater_identify[5].device_id);
				j06.put("Repeater6DeviceType",
						iPkg.devHGBoxWA.hgboxwa_repeater_identify[5].device_type);
				j06.put("Repeater6DeviceName",
						iPkg.devHGBoxWA.hgboxwa_repeater_name[5]);

				jsonRoot.put(j01);
				jsonRoot.put(j02);
				jsonRoot.put(j03);
				jsonRoot.put(j04);
				jsonRoot.put(j05);
				jsonRoot.put(j06);
			} catch (JSONException e) {
				// The objects are only added to jsonRoot after all six are built, so after a put
				// failure jsonRoot is still non-null but empty, and "Repeaters":[] is written.
				e.printStackTrace();
			}

			// jsonRoot is assigned before any put can fail, so this branch always runs once the
			// try block is entered.
			if (jsonRoot != null) {
				String strJson = jsonRoot.toString();
				strJson = "\"Repeaters\":" + strJson + ",";
				strRes += strJson;
			}

			// The accessory list is rebuilt in the same way as for type 302, but here the member
			// keeps a trailing comma because the areas follow.
			lstAcc = new ArrayList<String>();

			for (int i = 0; i < iPkg.devHGBoxWA.hgboxwa_sensors.length; i++) {
				CSTBCore.DeviceWirelessSensorAccessory aSensor = iPkg.devHGBoxWA.hgboxwa_sensors[i];
				if (aSensor == null) {
					continue;
				}

				String strID = CommonUtils.getStrFromByteArray(aSensor.accessory_id);
				if (strID.equals("")) {
					continue;
				}

				String strASensor = "";
				strASensor += String.format("\"AccessoryType\":\"%s\",",
						Byte.toString(aSensor.accessory_type));
				strASensor += String.format("\"AccessoryName\":\"%s\",",
						escapeJson(CommonUtils.getStrFromByteArray(aSensor.name)));
				strASensor += String.format("\"AccessoryID\":\"%s\",",
						escapeJson(CommonUtils.getStrFromByteArray(aSensor.accessory_id)));
				strASensor += String
						.format("\"AccessoryCompanyID\":\"%s\"",
								escapeJson(CommonUtils.getStrFromByteArray(aSensor.company_id)));

				strASensor = String.format("{%s}", strASensor);

				lstAcc.add(strASensor);
			}

			for (int i = 0; i < iPkg.devHGBoxWA.hgboxwa_relays.length; i++) {
				CSTBCore.DeviceWirelessRelayAccessory aRelay = iPkg.devHGBoxWA.hgboxwa_relays[i];
				if (aRelay == null) {
					continue;
				}

				String strID = CommonUtils.getStrFromByteArray(aRelay.accessory_id);
				if (strID.equals("")) {
					continue;
				}

				String strARelay = "";
				strARelay += String.format("\"AccessoryType\":\"%s\",",
						Byte.toString(aRelay.accessory_type));
				strARelay += String.format("\"AccessoryName\":\"%s\",",
						escapeJson(CommonUtils.getStrFromByteArray(aRelay.name)));
				strARelay += String.format("\"AccessoryID\":\"%s\",",
						escapeJson(CommonUtils.getStrFromByteArray(aRelay.accessory_id)));
				strARelay += String
						.format("\"AccessoryCompanyID\":\"%s\"",
								escapeJson(CommonUtils.getStrFromByteArray(aRelay.company_id)));

				strARelay = String.format("{%s}", strARelay);

				lstAcc.add(strARelay);
			}

			strAcc = "";
			dsize_lstAcc = lstAcc.size();
			for (int i = 0; i < dsize_lstAcc; i++) {
				String strAcc_part = lstAcc.get(i);

				if (i < (dsize_lstAcc - 1)) {
					strAcc += (String.format("%s,", strAcc_part));
				} else {
					strAcc += (String.format("%s", strAcc_part));
				}
			}

			strRes += String.format("\"Accerssory\":[%s],", strAcc);

			// Area3 and Area4 never get entries or names in the shown code, so they always
			// serialise as {"Name":"","Accessories":[]}.
			ArrayList<String> lstArea01 = new ArrayList<String>();
			ArrayList<String> lstArea02 = new ArrayList<String>();
			ArrayList<String> lstArea03 = new ArrayList<String>();
			ArrayList<String> lstArea04 = new ArrayList<String>();

			String strArea01_ctx = "";
			String strArea02_ctx = "";
			String strArea03_ctx = "";
			String strArea04_ctx = "";

			for (int i = 0; i < iPkg.devHGBoxWA.hgboxwa_sensors.length; i++) {
				CSTBCore.DeviceWirelessSensorAccessory aSensor = iPkg.devHGBoxWA.hgboxwa_sensors[i];
				if (aSensor == null) {
					continue;
				}

				String strID = CommonUtils.getStrFromByteArray(aSensor.accessory_id);
				if (strID.equals("")) {
					continue;
				}

				// Ids are escaped and quoted here, so the area lists hold JSON string values that
				// can be joined as they are.
				strID = String.format("\"%s\"", escapeJson(strID));

				// Area membership is a bit mask, and an accessory can be in more than one area:
				// area value 3 puts its id in both Area1 and Area2, and value 0 puts it in
				// neither.
				if ((aSensor.area & 0x01) != 0) {
					lstArea01.add(strID);
				}

				if ((aSensor.area & 0x02) != 0) {
					lstArea02.add(strID);
				}
			}

			for (int i = 0; i < iPkg.devHGBoxWA.hgboxwa_relays.length; i++) {
				CSTBCore.DeviceWirelessRelayAccessory aRelay = iPkg.devHGBoxWA.hgboxwa_relays[i];
				if (aRelay == null) {
					continue;
				}

				String strID = CommonUtils.getStrFromByteArray(aRelay.accessory_id);
				if (strID.equals("")) {
					continue;
				}

				strID = String.format("\"%s\"", escapeJson(strID));

				if ((aRelay.area & 0x01) != 0) {
					lstArea01.add(strID);
				}

				if ((aRelay.area & 0x02) != 0) {
					lstArea02.add(strID);
				}
			}

			// The four area lists use the same join, so an empty area becomes "Accessories":[].
			int dsize_lstArea01 = lstArea01.size();
			for (int i = 0; i < dsize_lstArea01; i++) {
				String strArea01_part = lstArea01.get(i);

				if (i < (dsize_lstArea01 - 1)) {
					strArea01_ctx += (String.format("%s,", strArea01_part));
				} else {
					strArea01_ctx += (String.format("%s", strArea01_part));
				}
			}

			int dsize_lstArea02 = lstArea02.size();
			for (int i = 0; i < dsize_lstArea02; i++) {
				String strArea02_part = lstArea02.get(i);

				if (i < (dsize_lstArea02 - 1)) {
					strArea02_ctx += (String.format("%s,", strArea02_part));
				} else {
					strArea02_ctx += (String.format("%s", strArea02_part));
				}
			}

			int dsize_lstArea03 = lstArea03.size();
			for (int i = 0; i < dsize_lstArea03; i++) {
				String strArea03_part = lstArea03.get(i);

				if (i < (dsize_lstArea03 - 1)) {
					strArea03_ctx += (String.format("%s,", strArea03_part));
				} else {
					strArea03_ctx += (String.format("%s", strArea03_part));
				}
			}

			int dsize_lstArea04 = lstArea04.size();
			for (int i = 0; i < dsize_lstArea04; i++) {
				String strArea04_part = lstArea04.get(i);

				if (i < (dsize_lstArea04 - 1)) {
					strArea04_ctx += (String.format("%s,", strArea04_part));
				} else {
					strArea04_ctx += (String.format("%s", strArea04_part));
				}
			}

			strArea01_ctx = String.format("\"Accessories\":[%s]", strArea01_ctx);
			strArea02_ctx = String.format("\"Accessories\":[%s]", strArea02_ctx);
			strArea03_ctx = String.format("\"Accessories\":[%s]", strArea03_ctx);
			strArea04_ctx = String.format("\"Accessories\":[%s]", strArea04_ctx);

			// Area names are escaped before they go into the hand-built JSON.
			String strArea01 = String.format("\"Area1\":{\"Name\":\"%s\",%s},",
					escapeJson(iPkg.devHGBoxWA.hgboxwa_area1_name), strArea01_ctx);
			String strArea02 = String.format("\"Area2\":{\"Name\":\"%s\",%s},",
					escapeJson(iPkg.devHGBoxWA.hgboxwa_area2_name), strArea02_ctx);
			String strArea03 = String.format("\"Area3\":{\"Name\":\"%s\",%s},", "", strArea03_ctx);
			// Area4 is the last type-322 member and has no trailing comma.
			String strArea04 = String.format("\"Area4\":{\"Name\":\"%s\",%s}", "", strArea04_ctx);

			strRes += strArea01;
			strRes += strArea02;
			strRes += strArea03;
			strRes += strArea04;
			break;
			
		// Type 323 lists its repeater targets as small identity objects.
		case 323:
			strRes += String.format("\"BoxMac\":\"%s\",",
					Long.toString(iPkg.box_mac));
			strRes += String.format("\"KitMac\":\"%s\",",
					Long.toString(iPkg.mac));
			strRes += String.format("\"DeviceID\":\"%s\",",
					Byte.toString(iPkg.device_id));
			strRes += String.format("\"DeviceType\":\"%s\",",
					Short.toString(iPkg.main_type));
			strRes += String.format("\"DeviceName\":\"%s\",", escapeJson(iPkg.name));
			strRes += String.format("\"Version\":\"%s\",",
					escapeJson(CommonUtils.getStrFromByteArray(iPkg.version)));
			
			ArrayList<String> lstTarget = new ArrayList<String>();
			
			for (int i = 0; i < iPkg.devRepeater433.repeater433_target.length; i++) {
				CSTBCore.KitDeviceIdentify idy = iPkg.devRepeater433.repeater433_target[i];
				// Null targets and targets with kit_mac 0 are skipped; the others are written as
				// box, kit, device id and type strings.
				if (idy == null || idy.kit_mac == 0) {
					continue;
				}
				
				String strTCtx = "";
				strTCtx += String.format("\"BoxMac\":\"%s\",",
						Long.toString(idy.box_mac));
				strTCtx += String.format("\"KitMac\":\"%s\",",
						Long.toString(idy.kit_mac));
				strTCtx += String.format("\"DeviceID\":\"%s\",",
						Byte.toString(idy.device_id));
				strTCtx += String.format(
						"\"DeviceType\":\"%s\"",
						Short.toString(idy.device_type));
				
				strTCtx = String.format("{%s}", strTCtx);
				
				lstTarget.add(strTCtx);
			}
			
			String strTT = "";
			int dsize_lstTarget = lstTarget.size();
			for (int i = 0; i < dsize_lstTarget; i++) {
				String strTT_part = lstTarget.get(i);

				if (i < (dsize_lstTarget - 1)) {
					strTT += (String.format("%s,", strTT_part));
				} else {
					strTT += (String.format("%s", strTT_part));
				}
			}

			// "Targets" closes the type-323 object, so it has no trailing comma.
			strRes += String.format("\"Targets\":[%s]", strTT);
			
			break;
		}

		// Only a non-empty member list is wrapped in braces. Unsupported types return "", which
		// the sure button's loop drops.
		if (!strRes.equals("")) {
			strRes = String.format("{%s}", strRes);
		}

		return strRes;
	}
}
