/*
 * Lets the user set the condition step of an IoT program: which sensor or accessory triggers it,
 * the on/off value to match, and a duration or check interval, all written into the IOTPROG object
 * taken from the Intent. onCreate reads the extras, sets per-type flags from mIotProg.type, builds
 * the spinner adapters and fills the widgets. Tapping the target text opens a device picker
 * (request 60), whose result rewrites mIotProg.condition and the on/off spinner. The next button
 * copies widget state into mIotProg.condition, then either returns it in edit mode or chains to
 * the action, notify or schedule page (request 61). While resumed it holds a network client
 * connection and shows a disconnect dialog on matching status packets; a result code of -77 or
 * lower unwinds this page too.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.utility.CommonUtils;

public class ActivityUserIotProgram2SetCondition extends Activity {

	public static final String TAG = "ActivityUserIotProgram2SetCondition";

	/**
	 * Set true by every onStart and cleared only by onActivityResult for result codes above -77;
	 * an onStart that finds it still true finishes the page with -77.
	 */
	private boolean mblnNeedReturnToMainPage;
	/**
	 * Last orientation seen by onConfigurationChanged; -1 means none has been recorded yet.
	 */
	private int oldOrientation = -1;

	private Receive_Foreground mRecNotify;
	private DialogUtils mDialog;
	CSTBNetServiceMember.InfoData mNodeData;
	/**
	 * Kind 0 means no node: no network connection is opened and a default device is used.
	 */
	private int mintNodeKind;
	private CSTBDeviceInfo mDevice;
	/**
	 * The program being built; its condition fields are changed in place and the same object is
	 * passed on to the next page or back to the caller.
	 */
	private CSTBCore.IOTProgramSettingWithoutFeedback mIotProg;

	/**
	 * Set only by the type switch in onCreate: whether the on/off spinner is shown and read, or a
	 * fixed value is written instead.
	 */
	private boolean mblnNeedSensorOnOff;
	private boolean mblnNeedLongTime;
	TextView txtTargetSensor;
	LinearLayout llayoutSensorOnOff;
	TextView txtSensorOnOff;
	Spinner spinSensorOnOff;
	LinearLayout llayoutLongTime;
	EditText editLongTime;
	LinearLayout llayoutCheckType;
	Spinner spinCheckType;
	/**
	 * The three adapters are swapped into spinSensorOnOff; each has exactly two entries, so
	 * position 0 or 1 is written as value 0 or 1.
	 */
	private ArrayAdapter<String> vList_Sensor;
	private ArrayAdapter<String> vList_Relay;
	private ArrayAdapter<String> vList_Lockeye;

	private boolean mblnIsEditMode;
	private boolean mblnNeedPageAction;
	private boolean mblnNeedPageNotify;		// not for sensor type (10)
	/**
	 * True when the condition's device type is 0x148 or 0x149 and its accessory id is "6"; it
	 * switches the spinner to the lock adapter and inverts the fixed value on Next.
	 */
	private boolean mblnIsLockeyeLock;
	/**
	 * Only type 10 sets this, which lets relays be picked and lets accessory_type 2 turn the
	 * spinner into the relay adapter.
	 */
	private boolean mblnIsAcceptRelay;
	private boolean mblnTargetIsRelay;
	/**
	 * Sent to the picker as ONLY_SELF; types 5 to 9 never assign it, so it keeps its default
	 * false.
	 */
	private boolean mblnSelectDevOnlySelf;
	/**
	 * Fixed condition value written on Next when the on/off spinner is not used.
	 */
	private int mintSensorValue;
	/**
	 * -1 means no forced value; 0 or more locks the spinner, with any nonzero value selecting
	 * position 1.
	 */
	private byte mbForceValue = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_iotprogram2_set_sensor);

		mNodeData = (CSTBNetServiceMember.InfoData) getIntent().getSerializableExtra("NODE");
		// A missing KIND extra gives 0, the no-node case.
		mintNodeKind = getIntent().getIntExtra("KIND", 0);
		mDevice = (CSTBDeviceInfo) getIntent().getSerializableExtra("DEVICE");
		mIotProg = (CSTBCore.IOTProgramSettingWithoutFeedback) getIntent().getSerializableExtra("IOTPROG");
		mblnIsEditMode = getIntent().getBooleanExtra("EDIT_MODE", false);

		// no node: use a default device
		if (mintNodeKind == 0) {
			// Replaces any DEVICE extra; onResume and onPause skip the network client for kind 0,
			// so this device is never used for a connection.
			mDevice = new CSTBDeviceInfo((short) 302);
		}

		mDialog = new DialogUtils(this);
		// The negative button of every dialog here finishes with -77.
		mDialog.setOnClickListener_Negative(onDialogClick);
		mRecNotify = new Receive_Foreground(this);

		txtTargetSensor = (TextView) findViewById(R.id.txtTargetSensor_user_iotprogram2_set_sensor);
		llayoutSensorOnOff = (LinearLayout) findViewById(R.id.llayoutSensorOnOff_user_iotprogram2_set_sensor);
		txtSensorOnOff = (TextView) findViewById(R.id.txtSensorOnOff_user_iotprogram2_set_sensor);
		spinSensorOnOff  = (Spinner)findViewById(R.id.spinSensorOnOff_user_iotprogram2_set_sensor);
		llayoutLongTime = (LinearLayout) findViewById(R.id.llayoutLongTime_user_iotprogram2_set_sensor);
		editLongTime= (EditText) findViewById(R.id.editLongTime_user_iotprogram2_set_sensor);
		llayoutCheckType = (LinearLayout) findViewById(R.id.llayoutCheckType_user_iotprogram2_set_sensor);
		spinCheckType  = (Spinner)findViewById(R.id.spinCheckType_user_iotprogram2_set_sensor);
		ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_iotprogram2_set_sensor);
		ImageView imgNext = (ImageView) findViewById(R.id.imgNext_user_iotprogram2_set_sensor);
		
		// False so the first onStart does not finish the page.
		mblnNeedReturnToMainPage = false;

		// Types 1 to 11 set the page flags; any other value leaves every boolean false and
		// mintSensorValue 0, so Next would write a fixed 0 and go to the schedule page. Types 6 to
		// 11 also relabel the target text.
		int checkTypeIdx = mIotProg.type;
		switch(checkTypeIdx) {
			case 1:
				mblnSelectDevOnlySelf = false;
				mblnNeedSensorOnOff = false;
				mintSensorValue = 1;
				mblnNeedLongTime = false;
				mblnNeedPageAction = false;
				mblnNeedPageNotify = true;
				mblnIsAcceptRelay = false;
				mblnTargetIsRelay = false;
				break;
			case 2:
				mblnSelectDevOnlySelf = false;
				mblnNeedSensorOnOff = false;
				mintSensorValue = 1;
				mblnNeedLongTime = false;
				mblnNeedPageAction = false;
				mblnNeedPageNotify = true;
				mblnIsAcceptRelay = false;
				mblnTargetIsRelay = false;
				break;
			case 3:
				mblnSelectDevOnlySelf = false;
				mblnNeedSensorOnOff = false;
				mintSensorValue = 0;
				mblnNeedLongTime = false;
				mblnNeedPageAction = false;
				mblnNeedPageNotify = true;
				mblnIsAcceptRelay = false;
				mblnTargetIsRelay = false;
				break;
			case 4:
				mblnSelectDevOnlySelf = false;
				mblnNeedSensorOnOff = false;
				mintSensorValue = 0;
				mblnNeedLongTime = false;
				mblnNeedPageAction = false;
				mblnNeedPageNotify = true;
				mblnIsAcceptRelay = false;
				mblnTargetIsRelay = false;
				break;
			case 5:
				mblnNeedSensorOnOff = false;
				mintSensorValue = 1;
				mblnNeedLongTime = true;
				mblnNeedPageAction = true;
				mblnNeedPageNotify = false;
				mblnIsAcceptRelay = false;
				mblnTargetIsRelay = false;
				break;
			case 6:
				mblnNeedSensorOnOff = false;
				mintSensorValue = 1;
				mblnNeedLongTime = false;
				mblnNeedPageAction = true;
				mblnNeedPageNotify = false;
				mblnIsAcceptRelay = false;
				mblnTargetIsRelay = false;
				txtTargetSensor.setText("選擇來客感應器");
				break;
			case 7:
				mblnNeedSensorOnOff = false;
				mintSensorValue = 1;
				mblnNeedLongTime = false;
				mblnNeedPageAction = true;
				mblnNeedPageNotify = true;
				mblnIsAcceptRelay = false;
				mblnTargetIsRelay = false;
				txtTargetSensor.setText("選擇火災感應器");
				break;
			case 8:
				mblnNeedSensorOnOff = false;
				mintSensorValue = 1;
				mblnNeedLongTime = false;
				mblnNeedPageAction = true;
				mblnNeedPageNotify = true;
				mblnIsAcceptRelay = false;
				mblnTargetIsRelay = false;
				txtTargetSensor.setText("選擇瓦斯感應器");
				break;
			case 9:
				mblnNeedSensorOnOff = false;
				mintSensorValue = 1;
				mblnNeedLongTime = false;
				mblnNeedPageAction = true;
				mblnNeedPageNotify = true;
				mblnIsAcceptRelay = false;
				mblnTargetIsRelay = false;
				txtTargetSensor.setText("選擇淹水感應器");
				break;
			case 10:
				mblnSelectDevOnlySelf = false;
				mblnNeedSensorOnOff = true;
				mintSensorValue = 1;
				mblnNeedLongTime = false;
				mblnNeedPageAction = false;
				mblnNeedPageNotify = false;
				mblnIsAcceptRelay = true;
				mblnTargetIsRelay = false;
				txtTargetSensor.setText("選擇感應器/開關");
				break;
			case 11:
				mblnSelectDevOnlySelf = false;
				mblnNeedSensorOnOff = true;
				mintSensorValue = 1;
				mblnNeedLongTime = false;
				mblnNeedPageAction = false;
				mblnNeedPageNotify = true;
				mblnIsAcceptRelay = false;
				mblnTargetIsRelay = false;
				txtTargetSensor.setText("選擇感應器");
				break;
		}

		vList_Sensor = new ArrayAdapter<String>(this, R.layout.simple_spinner_item_fix, new String[] {"恢復", "觸發"});
		vList_Sensor.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		vList_Relay = new ArrayAdapter<String>(this, R.layout.simple_spinner_item_fix, new String[] {"關閉", "打開"});
		vList_Relay.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		vList_Lockeye = new ArrayAdapter<String>(this, R.layout.simple_spinner_item_fix, new String[] {"解鎖", "上鎖"});
		vList_Lockeye.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		spinSensorOnOff.setAdapter(vList_Sensor);

		// Entry order must match both the index-to-byte switch in the Next handler and the
		// byte-to-index switch in updateComponent; adding an entry means updating all three.
		ArrayAdapter<String> vList_Checktype = new ArrayAdapter<String>(this, R.layout.simple_spinner_item_fix, new String[] {
				"觸發檢查",		// 0x00
				"循環檢查1秒",		// 0x01
				"循環檢查3秒",		// 0x03
				"循環檢查5秒",		// 0x05
				"循環檢查10秒",		// 0x0A
				"循環檢查20秒",		// 0x0B
				"循環檢查30秒",		// 0x0C
				"循環檢查60秒",		// 0x0D
				"循環檢查90秒",		// 0x0E
				"循環檢查120秒",		// 0x0F
				"循環檢查150秒",		// 0x10
				"循環檢查180秒",		// 0x11
				"循環檢查240秒",		// 0x12
				"循環檢查300秒",		// 0x13
				"循環檢查360秒",		// 0x14
				"循環檢查420秒",		// 0x15
				"循環檢查480秒",		// 0x16
				"循環檢查540秒",		// 0x17
				"循環檢查600秒"		// 0x18
		});
		vList_Checktype.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		spinCheckType.setAdapter(vList_Checktype);

		// Runs before the edit-mode block, so the block can override the spinner adapter and
		// selection that updateComponent chose.
		updateComponent();		// update sensor, condition (long_time, on/off) only
		if (mblnIsEditMode == true) {
			// Same lock test as the request-60 handler; both must change together.
			mbForceValue = getIntent().getByteExtra("FORCE_VALUE", (byte) -1);

			String strAccID = CommonUtils.getStrFromByteArray(mIotProg.condition.accessory_id);
			if (	(mIotProg.condition.identify.device_type == 0x148 || mIotProg.condition.identify.device_type == 0x149)
				&&	(strAccID.equals("6"))) {

				mblnIsLockeyeLock = true;
			} else {
				mblnIsLockeyeLock = false;
			}

			// Replaces the type label with the saved target's names, but only when a target is
			// already set.
			updateComponent_name();

			// Only relay-accepting types re-check accessory_type here; for the others
			// mblnTargetIsRelay keeps what updateComponent set.
			if (mblnIsAcceptRelay) {
				if (mIotProg.condition.accessory_type == 2) {
					mblnTargetIsRelay = true;
				} else {
					mblnTargetIsRelay = false;
				}
			}
			// The adapter is chosen before the selection below so that position 0 or 1 indexes the
			// labels now shown.
			updateComponent_SensorOnOff();

			// A forced value wins over the saved one, e.g. FORCE_VALUE 3 selects position 1 and
			// disables the spinner.
			if (mbForceValue >= 0) {
				if (mbForceValue != 0) {
					spinSensorOnOff.setSelection(1);
				} else {
					spinSensorOnOff.setSelection(0);
				}
				spinSensorOnOff.setEnabled(false);
			} else {
				spinSensorOnOff.setEnabled(true);

				// Without a forced value the spinner reflects the saved condition value, any
				// nonzero value selecting position 1.
				if (mIotProg.condition.value != 0) {
					spinSensorOnOff.setSelection(1);
				} else {
					spinSensorOnOff.setSelection(0);
				}
			}
		}

		imgBack.setOnClickListener(onClick);
		imgNext.setOnClickListener(onClick);
		txtTargetSensor.setClickable(true);
		txtTargetSensor.setOnClickListener(onClick);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mRecNotify.startReceive();
		
		// Connects only when a node is given, with a one-entry MAC array holding this device's
		// MAC; packets arrive in onRecv.
		if (mintNodeKind != 0) {
			long[] lngaDev = new long[1];
			lngaDev[0] = mDevice.mac;
			CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv, null);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Sends -77 so callers that pass codes of -77 or lower up the stack also close.
		if(mblnNeedReturnToMainPage) {
			setResult(-77);
			finish();
		}
		mblnNeedReturnToMainPage = true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Undoes onResume: any loading indicator is stopped, the connection dropped when one was
		// made, and the receiver stopped.
		mDialog.endLoadingLogo();

		if(mintNodeKind != 0) {
			CSTBNetClient.getInstance().disconnect();
		}
		
		mRecNotify.stopReceive();
		mDialog.clear();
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
		// Codes of -77 or lower are passed up unchanged, e.g. a child's -77 makes this page finish
		// with -77 as well, so the chain unwinds.
		if (resultCode <= -77) {
			setResult(resultCode);
			finish();
		} else {
			// A normal return from a child must not make the next onStart close the page.
			mblnNeedReturnToMainPage = false;

			switch (requestCode) {
				case 60:	// choose device from device select page
					if(resultCode == RESULT_OK && data != null) {
						// Missing extras fall back to ACC_TYPE 0 and FORCE_VALUE -1, so an
						// unforced target leaves the spinner enabled.
						mIotProg.condition.identify = (CSTBCore.KitDeviceIdentify) data.getSerializableExtra("IDENTIFY");
						mIotProg.condition.device_name = data.getByteArrayExtra("DEVICE_NAME");
						mIotProg.condition.accessory_type = data.getByteExtra("ACC_TYPE", (byte) 0);
						mIotProg.condition.accessory_name = data.getByteArrayExtra("ACC_NAME");
						mIotProg.condition.accessory_id = data.getByteArrayExtra("ACC_ID");
						mbForceValue = data.getByteExtra("FORCE_VALUE", (byte) -1);

						String strAccID = CommonUtils.getStrFromByteArray(mIotProg.condition.accessory_id);
						if (	(mIotProg.condition.identify.device_type == 0x148 || mIotProg.condition.identify.device_type == 0x149)
								&&	(strAccID.equals("6"))) {

							mblnIsLockeyeLock = true;
						} else {
							mblnIsLockeyeLock = false;
						}

						updateComponent_name();

						if (mblnIsAcceptRelay) {
							if (mIotProg.condition.accessory_type == 2) {
								mblnTargetIsRelay = true;
							} else {
								mblnTargetIsRelay = false;
							}
						}
						updateComponent_SensorOnOff();

						if (mbForceValue >= 0) {
							if (mbForceValue != 0) {
								spinSensorOnOff.setSelection(1);
							} else {
								spinSensorOnOff.setSelection(0);
							}
							spinSensorOnOff.setEnabled(false);
						} else {
							// Unlike edit mode in onCreate, the selection is not restored from
							// condition.value here.
							spinSensorOnOff.setEnabled(true);
						}
					}
					break;
				case 61: // from action/notify/schedule page
				if(resultCode == RESULT_OK && data != null) {
					// The next page's result extras are passed back as they are, so the caller
					// gets that page's data.
					Intent it = new Intent(data);
					setResult(RESULT_OK, it);
					finish();
				}
				break;
			}
		}
	}

	// callback function for receive
	CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {
		@Override
		public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType, int server_no) {
			// Drops packets from a different connection kind, or kind 1 or 3 packets without node
			// data.
			if (	kindType != mintNodeKind
					||		(kindType == 1 && nodeData == null)
					||		(kindType == 3 && nodeData == null)	) {
				// result from another connection or without node data, ignore it
				return;
			}

			// Only packets whose second byte is 0 are handled; the third byte picks the message.
			switch (baRecv[1]) {
				case 0: {
					switch (baRecv[2]) {
						case 126:
							// Handled only for kind 2, and only when the result is 1 for this
							// node's MAC; the dialog's button then finishes with -77.
							if(mintNodeKind == 2) {
								CSTBCore idata = new CSTBCore(baRecv);
								CSTBCore.ResultBack idev = new CSTBCore.ResultBack();
								idev.Byte256ToPkg(idata.data);
								if(idev.result == 1 && idev.mac == mNodeData.mac) {
									mDialog.endLoadingLogo();
									mDialog.setOnClickListener_Negative(onDialogClick);
									mDialog.setOnClickListener_Positive(null);
									mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_disconnect) + "(" + 4 + ")");
								}
							}
							break;
						case 118:
							CSTBCore idata = new CSTBCore(baRecv);
							CSTBCore.DeviceOnlineStatus idev = new CSTBCore.DeviceOnlineStatus();
							idev.Byte256ToPkg(idata.data);
							// Reacts only when the reported box MAC and kit MAC both match this
							// device and it is reported offline.
							if(idev.is_online == 0 && mDevice.box_mac == idev.identify.box_mac && mDevice.mac == idev.identify.kit_mac) {	// disconnect
								mDialog.endLoadingLogo();
								mDialog.setOnClickListener_Negative(onDialogClick);
								mDialog.setOnClickListener_Positive(null);
								mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_disconnect) + "(" + 4 + ")");
							}
							break;
					}
					break;
				}
			}
		}

		@Override
		public void onLargeDataRecv(String strIP, int intPort, byte[] baRecv) {
			// ignore
		}
	};

	// callback function for button
	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.imgBack_user_iotprogram2_set_sensor:	{
					onBackPressed();
				}	break;
				case R.id.imgNext_user_iotprogram2_set_sensor:	{
					// A target counts as chosen only when kit_mac is nonzero and the accessory id
					// is not empty.
					String strID = CommonUtils.getStrFromByteArray(mIotProg.condition.accessory_id);
					if(	(mIotProg.condition.identify.kit_mac == 0)
						||	(strID.equals(""))) {
						Toast.makeText(getApplicationContext(), "請先選擇目標", Toast.LENGTH_SHORT).show();
					} else {
						if(mblnNeedSensorOnOff) {
							if(spinSensorOnOff.getSelectedItemPosition() != 0) {
								mIotProg.condition.value = 1;
							} else {
								mIotProg.condition.value = 0;
							}
						} else {
							// Fixed value, inverted for the lock target: mintSensorValue 1 becomes
							// 0, and 0 becomes 1.
							short sForceValue = (short) mintSensorValue;
							if (mblnIsLockeyeLock == true) {
								sForceValue = (sForceValue != 0 ? (short) 0 : (short) 1);
							}
							mIotProg.condition.value = sForceValue;
						}

						// Non-numeric text leaves -1, so it is rejected like 0 or 251.
						if (mblnNeedLongTime) {
							// using
							//		editLongTime
							byte bTimeValue_new = 1;
							String strTimeValue = editLongTime.getText().toString();
							int intTimeValue = -1;
							try {
								intTimeValue = Integer.parseInt(strTimeValue);
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
							if ((intTimeValue <= 0) || (intTimeValue > 250)) {
								Toast.makeText(getApplicationContext(), "時間請輸入有效數字(1-250)", Toast.LENGTH_SHORT).show();
								// Leaves the switch without saving the interval or leaving the
								// page, though condition.value is already written.
								break;
							}
							// Values above 127 wrap negative in the byte, e.g. 250 is stored as
							// -6; updateComponent reads it back with & 0xff as 250.
							bTimeValue_new = (byte) intTimeValue;
							mIotProg.condition.check_interval = bTimeValue_new;
						} else if (mIotProg.type == 10) {
							// using
							//		spinCheckType
							byte bTimeValue_new = 0;	// 0x00
							// Maps the spinner position to the interval byte from the label list;
							// the bytes are not the seconds shown, e.g. position 5 gives 0x0b.
							switch (spinCheckType.getSelectedItemPosition()) {
								case 0:	bTimeValue_new = 0x00;	break;	// 觸發檢查	= 0x00
								case 1:	bTimeValue_new = 0x01;	break;	// 循環檢查1秒 = 0x01
								case 2:	bTimeValue_new = 0x03;	break;	// 循環檢查3秒 = 0x03
								case 3:	bTimeValue_new = 0x05;	break;	// 循環檢查5秒 = 0x05
								case 4:	bTimeValue_new = 0x0a;	break;	// 循環檢查10秒 = 0x0a
								case 5:	bTimeValue_new = 0x0b;	break;	// 循環檢查20秒 = 0x0b
								case 6:	bTimeValue_new = 0x0c;	break;	// 循環檢查30秒 = 0x0c
								case 7:	bTimeValue_new = 0x0d;	break;	// 循環檢查60秒 = 0x0d
								case 8:	bTimeValue_new = 0x0e;	break;	// 循環檢查90秒 = 0x0e
								case 9:	bTimeValue_new = 0x0f;	break;	// 循環檢查120秒 = 0x0f
								case 10:bTimeValue_new = 0x10;	break;	// 循環檢查150秒 = 0x10
								case 11:bTimeValue_new = 0x11;	break;	// 循環檢查180秒 = 0x11
								case 12:bTimeValue_new = 0x12;	break;	// 循環檢查240秒 = 0x12
								case 13:bTimeValue_new = 0x13;	break;	// 循環檢查300秒 = 0x13
								case 14:bTimeValue_new = 0x14;	break;	// 循環檢查360秒 = 0x14
								case 15:bTimeValue_new = 0x15;	break;	// 循環檢查420秒 = 0x15
								case 16:bTimeValue_new = 0x16;	break;	// 循環檢查480秒 = 0x16
								case 17:bTimeValue_new = 0x17;	break;	// 循環檢查540秒 = 0x17
								case 18:bTimeValue_new = 0x18;	break;	// 循環檢查600秒 = 0x18
							}
							mIotProg.condition.check_interval = bTimeValue_new;
						} else {
							// Types with neither field reset the interval to 0.
							mIotProg.condition.check_interval = 0x00;
						}

						// return data to caller
						if (mblnIsEditMode == true) {
							Intent it = new Intent();
							it.putExtra("DEVICE", mDevice);
							it.putExtra("NODE", mNodeData);
							it.putExtra("KIND", mintNodeKind);
							it.putExtra("IOTPROG", mIotProg);
							setResult(RESULT_OK, it);
							finish();
						} else {
							// go to next page
							Intent it;
							// Action wins over notify, then schedule, e.g. type 7 has both flags
							// and goes to the action page, while type 10 has neither and goes to
							// the schedule page.
							if( mblnNeedPageAction == true) {
								it = new Intent(ActivityUserIotProgram2SetCondition.this, ActivityUserIotProgram2SetAction.class);
							} else if (mblnNeedPageNotify == true) {
								it = new Intent(ActivityUserIotProgram2SetCondition.this, ActivityUserIotProgram2SetNotify.class);
							} else {
								it = new Intent(ActivityUserIotProgram2SetCondition.this, ActivityUserIotProgram2SetSchedule.class);
							}
							it.putExtra("DEVICE", mDevice);
							it.putExtra("NODE", mNodeData);
							it.putExtra("KIND", mintNodeKind);
							it.putExtra("IOTPROG", mIotProg);
							// Request 61: an OK result from the next page is passed straight back
							// in onActivityResult.
							startActivityForResult(it, 61);
						}
					}
				}	break;
				case R.id.txtTargetSensor_user_iotprogram2_set_sensor:	{
					// select target (sensor/accessory)
					Intent it = new Intent(ActivityUserIotProgram2SetCondition.this,ActivityUserIotProgram2SelectDevice1.class);
					it.putExtra("DEVICE", mDevice);
					it.putExtra("NODE", mNodeData);
					it.putExtra("KIND", mintNodeKind);
					it.putExtra("NO_SENSOR", false);
					// Relays are hidden from the picker unless the type accepts them; sensors are
					// always offered.
					if(mblnIsAcceptRelay) {
						it.putExtra("NO_RELAY", false);
					} else {
						it.putExtra("NO_RELAY", true);
					}
					it.putExtra("ONLY_SELF", mblnSelectDevOnlySelf);
					it.putExtra("IS_CONDITION", true);
					it.putExtra("IOT_TYPE", mIotProg.type);
					// Request 60: the picked identify, names, accessory type and id, and forced
					// value come back in onActivityResult.
					startActivityForResult(it, 60);
				}	break;
			}
		}
	};

	DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			setResult(-77);
			finish();
		}
	};

	/**
	 * Only records the new orientation; layouts and widget state are left as they are.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Checks the orientation of the screen
		if (oldOrientation != newConfig.orientation) {
			int rotation = newConfig.orientation;
			oldOrientation = newConfig.orientation;
		}
	}

	/**
	 * Sets up the widgets from mIotProg's saved condition and type; it leaves the target label and
	 * lock flag to the caller.
	 */
	private void updateComponent() {
		// Accessory type 2 marks the target as a relay, which selects the relay labels when the
		// on/off spinner is used.
		if (mIotProg.condition.accessory_type == 2) {
			mblnTargetIsRelay = true;
		} else {
			mblnTargetIsRelay = false;
		}

		if (mblnNeedSensorOnOff) {
			llayoutSensorOnOff.setVisibility(View.VISIBLE);
			updateComponent_SensorOnOff();
		} else {
			llayoutSensorOnOff.setVisibility(View.GONE);
		}

		if (mblnNeedLongTime) {
			// using
			//		editLongTime
			llayoutLongTime.setVisibility(View.VISIBLE);
			int intTimeValue = -1;

			// Reads the byte as unsigned so values above 127 show correctly, and shows 1 when it
			// is 0.
			intTimeValue = mIotProg.condition.check_interval & 0xff;
			if(intTimeValue <= 0) {
				intTimeValue = 1;
			}
			editLongTime.setText(Integer.toString(intTimeValue));
		} else {
			llayoutLongTime.setVisibility(View.GONE);
		}

		if (mIotProg.type == 10) {
			// using
			//		spinCheckType
			llayoutCheckType.setVisibility(View.VISIBLE);

			// Reverse of the Next handler's mapping; any byte not in the list shows as position 0.
			switch(mIotProg.condition.check_interval) {
				case 0x00:	spinCheckType.setSelection(0);	break;	// 觸發檢查	= 0x00
				case 0x01:	spinCheckType.setSelection(1);	break;	// 循環檢查1秒 = 0x01
				case 0x03:	spinCheckType.setSelection(2);	break;	// 循環檢查3秒 = 0x03
				case 0x05:	spinCheckType.setSelection(3);	break;	// 循環檢查5秒 = 0x05
				case 0x0a:	spinCheckType.setSelection(4);	break;	// 循環檢查10秒 = 0x0a
				case 0x0b:	spinCheckType.setSelection(5);	break;	// 循環檢查20秒 = 0x0b
				case 0x0c:	spinCheckType.setSelection(6);	break;	// 循環檢查30秒 = 0x0c
				case 0x0d:	spinCheckType.setSelection(7);	break;	// 循環檢查60秒 = 0x0d
				case 0x0e:	spinCheckType.setSelection(8);	break;	// 循環檢查90秒 = 0x0e
				case 0x0f:	spinCheckType.setSelection(9);	break;	// 循環檢查120秒 = 0x0f
				case 0x10:	spinCheckType.setSelection(10);	break;	// 循環檢查150秒 = 0x10
				case 0x11:	spinCheckType.setSelection(11);	break;	// 循環檢查180秒 = 0x11
				case 0x12:	spinCheckType.setSelection(12);	break;	// 循環檢查240秒 = 0x12
				case 0x13:	spinCheckType.setSelection(13);	break;	// 循環檢查300秒 = 0x13
				case 0x14:	spinCheckType.setSelection(14);	break;	// 循環檢查360秒 = 0x14
				case 0x15:	spinCheckType.setSelection(15);	break;	// 循環檢查420秒 = 0x15
				case 0x16:	spinCheckType.setSelection(16);	break;	// 循環檢查480秒 = 0x16
				case 0x17:	spinCheckType.setSelection(17);	break;	// 循環檢查540秒 = 0x17
				case 0x18:	spinCheckType.setSelection(18);	break;	// 循環檢查600秒 = 0x18
				default:	spinCheckType.setSelection(0);	break;
			}
		} else {
			llayoutCheckType.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the target as "(device name)accessory name" once one is set; otherwise the type label
	 * from onCreate stays.
	 */
	private void updateComponent_name() {
		if (	(mIotProg.condition.identify.kit_mac != 0)
			&&	(!CommonUtils.getStrFromByteArray(mIotProg.condition.accessory_id).equals(""))) {

			String strDeviceName = CommonUtils.getStrFromByteArray(mIotProg.condition.device_name);
			String strAccName = CommonUtils.getStrFromByteArray(mIotProg.condition.accessory_name);
			String strTargetRelay = "(" + strDeviceName + ")" + strAccName;
			txtTargetSensor.setText(strTargetRelay);
		}
	}

	/**
	 * Picks the spinner labels: the lock adapter first, then relay or sensor when the on/off
	 * spinner is used, and sensor otherwise.
	 */
	private void updateComponent_SensorOnOff() {
		if (mblnIsLockeyeLock == true) {
			spinSensorOnOff.setAdapter(vList_Lockeye);
		} else if (mblnNeedSensorOnOff) {
			if (mblnTargetIsRelay) {
				spinSensorOnOff.setAdapter(vList_Relay);
			} else {
				spinSensorOnOff.setAdapter(vList_Sensor);
			}
		} else {
			spinSensorOnOff.setAdapter(vList_Sensor);
		}
	}
}
