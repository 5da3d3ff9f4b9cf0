/*
 * Asks for a client number, checks it with a server over HTTP, and stores it locally on success.
 * On each resume it finishes at once with RESULT_OK if a client number is already stored;
 * otherwise it opens the shared network client with an empty node record, and onPause closes that
 * connection again. Submitting validates the input, posts a JSON body built from the stored user
 * phone number and the input through CheckDevSetAsyncTask, and shows a loading indicator with a
 * 20-second timeout. The task's reply or the timeout decides the outcome: success returns
 * RESULT_OK, failure or timeout shows an alert whose exit action returns -78, and back returns
 * RESULT_CANCELED.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.box.satrizon.iotmhomeplusdev.widget.CheckDevSetAsyncTask;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBLocalClient;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.widget.EditTextByteLength;

import org.json.JSONObject;

public class ActivityUserFirstUserPhone extends Activity {

	public static final String TAG = "ActivityUserFirstUserPhone";
	private int oldOrientation = -1;
	private CSTBLocalClient mClientLocal;
	CSTBNetServiceMember.InfoData mNodeData;
	private DialogUtils mDialog;
	EditTextByteLength editPhone;
	Spinner spinnerPhone;
	/**
	 * Holds the submitted input until the task replies, so onUpdate stores exactly the value that
	 * was sent.
	 */
	private String strPhone_tmp = "";
	private String[] straListZoneName;
	private String[] straListZoneNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_first_userphone);

		spinnerPhone = (Spinner) findViewById(R.id.spinnerPhone_user_first_userphone);
		editPhone = (EditTextByteLength) findViewById(R.id.editPhone_user_first_userphone);
		ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_first_userphone);
		ImageView imgSure = (ImageView) findViewById(R.id.imgSure_user_first_userphone);

		editPhone.setMaxByteLength(20);

		//初始化region資料
		straListZoneName = getResources().getStringArray(R.array.act_user_share_phone_zone_desc);
		straListZoneNumber = getResources().getStringArray(R.array.act_user_share_phone_zone_no);

		mClientLocal = new CSTBLocalClient(getApplicationContext());
		mDialog = new DialogUtils(this);

		// The zone picker is hidden, so only the typed number is used in the request.
		spinnerPhone.setVisibility(Spinner.GONE);

		imgBack.setOnClickListener(onClick);
		imgSure.setOnClickListener(onClick);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A stored client number means nothing is left to do, so the screen returns RESULT_OK
		// before any connection is made.
		if (!mClientLocal.getClientPhoneNumber().equals("")){
			setResult(Activity.RESULT_OK);
			finish();
		} else {
			//連線取得node資料
			CSTBNetServiceMember.InfoData nullNodeData = new CSTBNetServiceMember.InfoData();
			// Connects with a fresh empty node record and kind type 0; incoming data goes to
			// onRecv and connection events to onStatus.
			CSTBNetClient.getInstance().connect(getApplicationContext(), nullNodeData, 0, onRecv, onStatus);
			// Only the first empty record is kept, since later resumes see mNodeData already set.
			if (mNodeData == null) mNodeData = nullNodeData;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Paired with the connect in onResume: each pause stops the loading indicator and
		// disconnects, and the next resume connects again.
		mDialog.endLoadingLogo();
		CSTBNetClient.getInstance().disconnect();
		mDialog.clear();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mClientLocal != null) mClientLocal.close();
	}

	@Override
	public void onBackPressed() {
		// Back always yields RESULT_CANCELED (0), distinct from the -78 used by the alert's exit
		// action.
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (oldOrientation != newConfig.orientation) {
			switch (newConfig.orientation) {
				case Configuration.ORIENTATION_LANDSCAPE:
					break;
				case Configuration.ORIENTATION_PORTRAIT:
					break;
			}

			oldOrientation = newConfig.orientation;
		}
	}

	CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {
		@Override
		public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType, int server_no) {
			// byte 1 holds the command type
			switch (baRecv[1]) {
				// baRecv must hold at least two bytes, and three for command 4, whose status is
				// read from byte 2; other command types fall through untouched.
				case 4: {
					byte status = baRecv[2];
					break;
				}
			}
		}

		@Override
		public void onLargeDataRecv(String strIP, int intPort, byte[] source) {
		}
	};

	/**
	 * All three callbacks are empty, so connection failures produce no message on this screen.
	 */
	CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener() {
		@Override
		public void onLargeDataFail(String strIP, int intPort) {

		}

		@Override
		public void onConnectFail(int errorType, CSTBNetServiceMember.InfoData nodeData, int kindType) {

		}

		@Override
		public void onConnectComplete(CSTBNetServiceMember.InfoData nodeData, int kindType) {
		}
	};

	private void sendAuthOnvifCmd(CSTBNetServiceMember.InfoData targetNodeData, int kind_type, CSTBDeviceInfo targetDevice) {
		// Kind type 0, the value this screen connects with, sends nothing.
		if (kind_type != 0) {
			CSTBCore icmd = new CSTBCore();
			icmd.command_type = 29;

			CSTBCore.OnvifIPCameraDeviceSetting idev = new CSTBCore.OnvifIPCameraDeviceSetting();
			targetDevice.exportPKG(idev);
			// Set after exportPKG so this flag value replaces whatever the export wrote into
			// enable_flag.
			idev.enable_flag = 0x04;

			icmd.data = idev.PkgToByte256();
			// The size comes from the settings object, not from the length of the byte array.
			icmd.data_size = idev.size;

			CSTBNetClient mClient = CSTBNetClient.getInstance();
			mClient.sendData(icmd.toByteArray(), targetNodeData, kind_type);
		}
	}

	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.imgSure_user_first_userphone:
					String strPhoneInput = editPhone.getText().toString();
					// Example: an empty field stops here; "  " passes this check, but trims to ""
					// and is rejected by the next one.
					if (strPhoneInput.equals("")){
						Toast.makeText(getApplicationContext(), "請輸入序號", Toast.LENGTH_SHORT).show();
						break;
					}

					String strPhoneInput_trim = strPhoneInput.trim();
					// Any leading or trailing whitespace, e.g. " 0912", makes the trimmed string
					// differ, and the input is rejected rather than silently trimmed.
					if (!strPhoneInput_trim.equals(strPhoneInput)){
						Toast.makeText(getApplicationContext(), "開頭和結尾請勿使用空格", Toast.LENGTH_SHORT).show();
						break;
					}

					strPhone_tmp = strPhoneInput;

					String strPhoneNumber = mClientLocal.getUserPhoneNumber();
					String strClientPhoneNumber = strPhone_tmp;
					// JSONObject.quote adds the surrounding quotes and escapes, which is why the
					// placeholders have none; the stored user phone number fills both UserName and
					// PhoneNumber.
					String strJsonBody = String.format("{\"UserName\":%s,\"PhoneNumber\":%s,\"ClientPhoneNumber\":%s}",
							JSONObject.quote(strPhoneNumber), JSONObject.quote(strPhoneNumber), JSONObject.quote(strClientPhoneNumber));

					CheckDevSetAsyncTask checkStar = new CheckDevSetAsyncTask(getApplicationContext());
					checkStar.setOnUpdateListener(onUpdate);
					// The host comes from the local client's debug-server lookup, with a fixed
					// port and path; the reply arrives through onUpdate.
					checkStar.execute("http://" + mClientLocal.getDebugServerAddress("cms.example") + ":51290/User", strJsonBody);

					mDialog.setOnTimeOutListener(onDialogTimeout);
					// 20 * 1000L = 20000 ms; if no reply ends the indicator first, the timeout
					// listener set just above runs.
					mDialog.showLoadingLogo(20 * 1000L);
					break;
				case R.id.imgBack_user_first_userphone:
					onBackPressed();
					break;
			}
		}
	};

	CheckDevSetAsyncTask.OnUpdateListener onUpdate = new CheckDevSetAsyncTask.OnUpdateListener() {
		@Override
		public void OnUpdate(int isOK, String strReason) {
			mDialog.endLoadingLogo();

			// Only 1 counts as success; any other value, e.g. 0, shows the server's reason text.
			if (isOK == 1){
				//設定client phone
				mClientLocal.setClientPhoneNumber(strPhone_tmp);

				// The shared client's connection is reset only after the new number is saved.
				CSTBNetClient.getInstance().resetConnect();

				setResult(Activity.RESULT_OK);
				finish();
			} else {
				mDialog.setOnClickListener_Negative(onDialogClick_exit);
				// The neutral and positive listeners are set to null, leaving the exit listener as
				// the only one set on this alert.
				mDialog.setOnClickListener_Neutral(null);
				mDialog.setOnClickListener_Positive(null);
				mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), strReason);
			}
		}
	};

	DialogInterface.OnClickListener onDialogClick_nothing = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {

		}
	};

	DialogInterface.OnClickListener onDialogClick_exit = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			ActivityUserFirstUserPhone.this.setResult(-78);
			ActivityUserFirstUserPhone.this.finish();
		}
	};

	DialogUtils.OnDialogTimeOut onDialogTimeout = new DialogUtils.OnDialogTimeOut() {
		@Override
		public void onTimeout() {
			// Same handling as a failed reply, but with the timeout text instead of a server
			// reason.
			mDialog.endLoadingLogo();

			mDialog.setOnClickListener_Negative(onDialogClick_exit);
			mDialog.setOnClickListener_Neutral(null);
			mDialog.setOnClickListener_Positive(null);
			mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_timeout));
		}
	};
}
