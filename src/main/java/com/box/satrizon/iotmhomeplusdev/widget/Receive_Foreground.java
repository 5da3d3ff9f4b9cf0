/*
 * Turns three broadcasts from this app into in-app reactions while a screen is showing. A device
 * event becomes an alert dialog with a sound. An update request becomes a yes/no dialog that sends
 * a command back over the network client. An incoming call opens the call screen. The owner builds
 * it with an Activity context and optional devices to mask, calls startReceive to register,
 * stopReceive to unregister and clear to release the dialog helper. onReceive stores the latest
 * node, kind and device in fields and copies them into the _menu fields when a dialog is shown;
 * the confirm listeners later pass these copies to the matching configuration screen.
 */
package com.box.satrizon.iotmhomeplusdev.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.os.Build;

import com.box.satrizon.iotmhomeplusdev.ActivityUserDoorbellMedia;
import com.box.satrizon.iotmhomeplusdev.ActivityUserHGBoxWAConfigExpandList;
import com.box.satrizon.iotmhomeplusdev.ActivityUserHomeGuardBoxConfig_hicam;
import com.box.satrizon.iotmhomeplusdev.ActivityUserJuPadConfig;
import com.box.satrizon.iotmhomeplusdev.ActivityUserLCBoxConfig;
import com.box.satrizon.iotmhomeplusdev.ActivityUserLCSBLDConfig;
import com.box.satrizon.iotmhomeplusdev.ActivityUserLightCtrlConfig;
import com.box.satrizon.iotmhomeplusdev.ActivityUserOverheaddoor2ConfigPre;
import com.box.satrizon.iotmhomeplusdev.ActivityUserSmartplugConfig;
import com.box.satrizon.iotmhomeplusdev.ApplicationIOTNoGroup;
import com.box.satrizon.iotmhomeplusdev.R;
import com.box.satrizon.iotmhomeplusdev.sbir.ActivityUserSBIR1FriendCommunication;
import com.box.satrizon.iotmhomeplusdev.sbir.ActivityUserSBIR1FriendCommunication_JPG;
import com.box.satrizon.iotmhomeplusdev.utility.DeviceMenuKind;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBLocalClient;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.netservice.utility.DeviceLocalData;
import com.box.satrizon.utility.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Registered at runtime by startReceive on the constructor's Context. Its fields carry state from
 * onReceive to the button listeners declared as instance fields below, so each listener sees
 * whatever the most recent broadcast left behind.
 */
public class Receive_Foreground extends BroadcastReceiver {
	public static final String TAG = "Receive_Foreground";

	public static final int DEVICE_NUM = 2;

	/**
	 * Must be an Activity. Every confirm listener casts it to Activity to call
	 * startActivityForResult. It is also the Context the receiver registers on and the one the
	 * dialog helper is built with.
	 */
	private Context mContext;
	private DialogUtils mDialog;

	/**
	 * mintNodeKind and mNodeData are overwritten by every NOTIFY_FG broadcast, even one that ends
	 * without a dialog. The confirm listeners read them to decide whether a server connect command
	 * must go out first: that happens when the kind is 2 and the node is not server-authorised.
	 */
	private int mintNodeKind;
	CSTBNetServiceMember.InfoData mNodeData;
	/**
	 * These _menu fields are a snapshot of device, node and kind. It is taken only when
	 * showAlertDialog returns true for a dialog wired to a confirm listener. The listeners put
	 * these values, not mDevice at click time, into the launched screen's extras.
	 */
	private CSTBDeviceInfo mDevice_menu;
	private CSTBNetServiceMember.InfoData mNodeData_menu;
	private int mintNodeKind_menu;
	/**
	 * Holds the device from the latest NOTIFY_FG broadcast. The confirm listeners launch only
	 * while it is non-null, and the camera-aware listeners read its devHGBox and devHGBoxWA
	 * records.
	 */
	CSTBDeviceInfo mDevice;
	/**
	 * Holds the devices whose notifications are suppressed or reduced. The single-device
	 * constructors wrap their argument in a one-element array, so a null device becomes a null
	 * entry, which both mask loops skip.
	 */
	CSTBDeviceInfo[] mDevices_mask;

	/**
	 * Not reassigned anywhere in this class, so the call branch in onReceive always opens
	 * ActivityUserSBIR1FriendCommunication.
	 */
	private boolean mblnSBIR1Call_useJPG = false;// 使用 JPG 來取得影像
	/**
	 * Tracks registration. Without it, startReceive could register twice, and stopReceive could
	 * call unregisterReceiver on a receiver that is not registered, which Android rejects with an
	 * IllegalArgumentException.
	 */
	private boolean mblnRegReceive;
	/**
	 * When true, a mask entry matches on box_mac and mac alone and masks every device_id under
	 * that pair; when false, device_id must match too. The call branch masks only when this is
	 * true.
	 */
	private boolean mblnMaskAllDeviceID;
	/**
	 * Set through setShortNotifyIfMask. When true, masked devices pass the first gate in
	 * onReceive, and each per-type branch that tests blnIsMask then chooses between a dismiss-only
	 * dialog and silence.
	 */
	private boolean mblnIsNeedMsgIfMask;
	/**
	 * Cleared at the start of every 310-group notification and set only for alarm codes 1, 2, 4,
	 * 23 and 24. onConfirmOK_hgboxwa adds a CAMERA_ID extra only while it is true.
	 */
	private boolean mblnHGBoxWANeedCam;

	/**
	 * Holds at most two simultaneous streams on the music stream. Only the doorbell sample is
	 * loaded, and it plays for knock events unless the kit is in do-not-disturb.
	 */
	private SoundPool mSoundPool;
	private int mSoundIdDbell;
	private int mSoundIdSplug;
	
	/**
	 * Builds a receiver with nothing to mask; the empty array makes both mask loops skip entirely.
	 */
	public Receive_Foreground(Context context) {
		this(context, new CSTBDeviceInfo[0], false);
	}
	
	/**
	 * Masks one device by box_mac, mac and device_id together, because maskAllDeviceID is passed
	 * as false.
	 */
	public Receive_Foreground(Context context, CSTBDeviceInfo maskDevice) {
		this(context, maskDevice, false);
	}
	
	/**
	 * Wraps the single device in an array and delegates. With maskAllDeviceID true, every
	 * device_id under that device's box_mac and mac is masked.
	 */
	public Receive_Foreground(Context context, CSTBDeviceInfo maskDevice, boolean maskAllDeviceID) {
		this(context, new CSTBDeviceInfo[]{maskDevice}, maskAllDeviceID);
	}
	
	/**
	 * All constructors end here. SoundPool loads samples asynchronously, so a notification that
	 * arrives right after construction may find the doorbell sample not yet playable. No
	 * broadcasts arrive until startReceive registers the receiver.
	 */
	public Receive_Foreground(Context context, CSTBDeviceInfo[] maskDevices, boolean maskAllDeviceID) {
		mContext = context;
		mDevice = null;
		mDevices_mask = maskDevices;
		mblnMaskAllDeviceID = maskAllDeviceID;
		mSoundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		mSoundIdDbell = mSoundPool.load(mContext, R.raw.sound_doorbell, 1);
		mSoundIdSplug = 0;
		mblnRegReceive = false;
		mblnIsNeedMsgIfMask = false;
		mDialog = new DialogUtils(mContext);
	}
	
	/**
	 * Only affects broadcasts received after it is set. It changes the first mask gate only, not
	 * the per-type rules that decide which messages survive masking.
	 */
	public void setShortNotifyIfMask(boolean blnNeed) {
		mblnIsNeedMsgIfMask = blnNeed;
	}

	/**
	 * Handles an intent only when its explicit package equals this app's package; an intent with
	 * no package or another app's package is ignored. Registered without a Handler, so it runs on
	 * the main thread and can show dialogs directly.
	 */
	@Override
    public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String strPackageName = intent.getPackage();
		if((strPackageName != null)
				&&(strPackageName.equals(context.getPackageName()))) {
			if(action.equals("com.box.satrizon.NOTIFY_FG")) {
				// KIND defaults to 0 when the extra is absent. The value 2 is the one the confirm
				// listeners test before sending a server connect command.
				mintNodeKind = intent.getIntExtra("KIND", 0);
				mNodeData = (CSTBNetServiceMember.InfoData)intent.getSerializableExtra("NODE");
				// NODE and DEVICE are stored in fields before the null check, so a broadcast
				// missing either one still overwrites mNodeData and mDevice even though no dialog
				// follows.
				mDevice = (CSTBDeviceInfo)intent.getSerializableExtra("DEVICE");
				// DEVICE2 is read only by the feedback paths (message above 1000). If it is null,
				// getFeedbackDesc returns an empty string and those paths show nothing.
				CSTBDeviceInfo mDevice2 = (CSTBDeviceInfo)intent.getSerializableExtra("DEVICE2");
				if((mNodeData != null)&&(mDevice != null)) {
					boolean blnIsMask = false;
					// Example: a mask entry with box_mac A, mac B, device_id 3 and an incoming
					// device A, B, device_id 5. The device is masked when mblnMaskAllDeviceID is
					// true and not when it is false. The first match ends the loop.
					if(mDevices_mask != null && mDevices_mask.length > 0) {
						for (CSTBDeviceInfo device_mask : mDevices_mask) {
							if(device_mask != null) {
								if(mblnMaskAllDeviceID) {
									if((device_mask.box_mac == mDevice.box_mac)
											&&(device_mask.mac == mDevice.mac)) {
										blnIsMask = true;
										break;
									}
								} else {
									if((device_mask.box_mac == mDevice.box_mac)
											&&(device_mask.mac == mDevice.mac)
											&&(device_mask.device_id == mDevice.device_id)) {
										blnIsMask = true;
										break;
									}
								}
							}
						}
					}

					// Gate. Types in the 310 group pass with any message value, because their
					// codes include 0 and negatives such as -128. Every other type needs a
					// positive message code, so message 0 or below is dropped here with no dialog
					// or sound.
					if((mDevice.main_type == 310)
							||(mDevice.main_type == 311)
							||(mDevice.main_type == 319)
							||(mDevice.main_type == 320)
							||(mDevice.main_type == 321)
							||(mDevice.main_type == 322)
							||(mDevice.message > 0)) {
						// blnIsNotMask means "continue": either masked devices are allowed through
						// by setShortNotifyIfMask, or this device is not masked. blnIsMask keeps
						// its value and is tested again by the door-family and 310-group branches.
						boolean blnIsNotMask = false;
						if(mblnIsNeedMsgIfMask) {
							blnIsNotMask = true;
						} else {
							if(!blnIsMask) {
								blnIsNotMask = true;
							}
						}
						if(blnIsNotMask) {
							// Only userType 1 or 2 produce notifications; any other value ends
							// processing silently.
							if((mDevice.userType == 1)||(mDevice.userType == 2)) {
								String strText = "";
								// The title is the type name followed by the common title string.
								// Every case then appends the device name in parentheses.
								String strTitle = DeviceMenuKind.getDeviceTypeName(mDevice.main_type) + context.getString(R.string.notify_system_common_title);
								String strName;
								boolean blnIsForcePass;
								boolean isNeedHighPriority;
								// The label lets an inner switch use "break notifySwitch" to leave
								// the whole device-type switch, skipping dialog and sound, as
								// happens for message 0 in the user_NotifyKind 1 branches. A plain
								// break inside an inner switch ends only that inner switch.
								notifySwitch:
								switch(mDevice.main_type) {
									// In every branch that tests user_NotifyKind 1, those texts
									// end with a line naming ua_username. Codes above 1000 are
									// feedback about DEVICE2; any other code is a trigger report.
									case 15:
										strTitle += "(" + mDevice.name + ")";
										if(mDevice.user_NotifyKind == 1) {
											String keyName = context.getString(R.string.notify_system_rollershutter_sensor2);
											String relayName = context.getString(R.string.notify_system_rollershutter_relay2);
											String str1 = context.getString(R.string.notify_system_rollershutter_relay2_open);
											String str2 = context.getString(R.string.notify_system_rollershutter_relay2_close);
											// Code map: 1-3 open sensors 1-3 and 14-16 close them.
											// Relays 1-5 use the pairs 4/5, 6/7, 8/9, 10/11 and
											// 12/13, the even code with the open string and the
											// odd code with the close string. The label is the
											// index digit unless a name is configured. Example:
											// code 5 with relay 1 named Gate gives relayName +
											// ":Gate" + close text; with no name it gives
											// relayName + "1" + close text.
											switch(mDevice.message) {
												case 0:
													break notifySwitch;
												case 1:
													strName = "1";
													if(!mDevice.devLCBox.lcbox_sensor1_name.equals("")) {
														strName = ":" + mDevice.devLCBox.lcbox_sensor1_name;
													}
													strText = keyName + strName + str1;
													// Adds a new line holding the username the action
													// came from, as in every user_NotifyKind 1 text.
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 2:
													strName = "2";
													if(!mDevice.devLCBox.lcbox_sensor2_name.equals("")) {
														strName = ":" + mDevice.devLCBox.lcbox_sensor2_name;
													}
													strText = keyName + strName + str1;
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 3:
													strName = "3";
													if(!mDevice.devLCBox.lcbox_sensor3_name.equals("")) {
														strName = ":" + mDevice.devLCBox.lcbox_sensor3_name;
													}
													strText = keyName + strName + str1;
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 4:
													strName = "1";
													if(!mDevice.devLCBox.lcbox_relay1_name.equals("")) {
														strName = ":" + mDevice.devLCBox.lcbox_relay1_name;
													}
													strText = relayName + strName + str1;
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 5:
													strName = "1";
													if(!mDevice.devLCBox.lcbox_relay1_name.equals("")) {
														strName = ":" + mDevice.devLCBox.lcbox_relay1_name;
													}
													strText = relayName + strName + str2;
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 6:
													strName = "2";
													if(!mDevice.devLCBox.lcbox_relay2_name.equals("")) {
														strName = ":" + mDevice.devLCBox.lcbox_relay2_name;
													}
													strText = relayName + strName + str1;
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 7:
													strName = "2";
													if(!mDevice.devLCBox.lcbox_relay2_name.equals("")) {
														strName = ":" + mDevice.devLCBox.lcbox_relay2_name;
													}
													strText = relayName + strName + str2;
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 8:
													strName = "3";
													if(!mDevice.devLCBox.lcbox_relay3_name.equals("")) {
														strName = ":" + mDevice.devLCBox.lcbox_relay3_name;
													}
													strText = relayName + strName + str1;
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 9:
													strName = "3";
													if(!mDevice.devLCBox.lcbox_relay3_name.equals("")) {
														strName = ":" + mDevice.devLCBox.lcbox_relay3_name;
													}
													strText = relayName + strName + str2;
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 10:
													strName = "4";
													if(!mDevice.devLCBox.lcbox_relay4_name.equals("")) {
														strName = ":" + mDevice.devLCBox.lcbox_relay4_name;
													}
													strText = relayName + strName + str1;
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 11:
													strName = "4";
													if(!mDevice.devLCBox.lcbox_relay4_name.equals("")) {
														strName = ":" + mDevice.devLCBox.lcbox_relay4_name;
													}
													strText = relayName + strName + str2;
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 12:
													strName = "5";
													if(!mDevice.devLCBox.lcbox_relay5_name.equals("")) {
														strName = ":" + mDevice.devLCBox.lcbox_relay5_name;
													}
													strText = relayName + strName + str1;
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 13:
													strName = "5";
													if(!mDevice.devLCBox.lcbox_relay5_name.equals("")) {
														strName = ":" + mDevice.devLCBox.lcbox_relay5_name;
													}
													strText = relayName + strName + str2;
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 14:
													strName = "1";
													if(!mDevice.devLCBox.lcbox_sensor1_name.equals("")) {
														strName = ":" + mDevice.devLCBox.lcbox_sensor1_name;
													}
													strText = keyName + strName + str2;
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 15:
													strName = "2";
													if(!mDevice.devLCBox.lcbox_sensor2_name.equals("")) {
														strName = ":" + mDevice.devLCBox.lcbox_sensor2_name;
													}
													strText = keyName + strName + str2;
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 16:
													strName = "3";
													if(!mDevice.devLCBox.lcbox_sensor3_name.equals("")) {
														strName = ":" + mDevice.devLCBox.lcbox_sensor3_name;
													}
													strText = keyName + strName + str2;
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												default:
													break;
											}
											// In every type branch the negative button carries the
											// open-configuration action and the positive button
											// only dismisses. Type 15 uses the iotctrl listener,
											// which opens the same LC box screen as the lcbox
											// listener.
											mDialog.setOnClickListener_Negative(onConfirmOK_iotctrl);
											mDialog.setOnClickListener_Positive(onConfirmCancel);
											// The _menu snapshot is replaced only when the helper
											// reports the dialog as shown; otherwise the previous
											// snapshot stays in place.
											if(mDialog.showAlertDialog(false, strTitle, strText)) {
												mNodeData_menu = mNodeData;
												mintNodeKind_menu = mintNodeKind;
												mDevice_menu = mDevice;
											}
										} else if(mDevice.message > 1000) {
											// Feedback codes are offset by 1000. Message 1001
											// gives ret 1 and 1002 gives ret 2, the only values
											// getFeedbackDesc turns into text. Empty text leaves
											// the outer switch, so neither dialog nor ringtone
											// happens.
											short ret = (short)(mDevice.message - 1000);
											strText = getFeedbackDesc(context, ret, mDevice2);
											if(strText.equals("")) {
												break;
											}
											// Feedback dialogs get only a dismiss action and no
											// snapshot, so no configuration screen can be opened
											// from them.
											mDialog.setOnClickListener_Negative(onConfirmCancel);
											mDialog.showAlertDialog(false, strTitle, strText);
										} else {
											// Trigger reports: codes 1-3 mean sensors 1-3
											// triggered and 4-6 mean the same sensors cleared.
											// Each text adds ":" and the configured sensor name,
											// even when that name is empty.
											switch(mDevice.message) {
												case 1:
													strText = context.getString(R.string.notify_system_rollershutter_triggered) + ":" + mDevice.devLCBox.lcbox_sensor1_name;
													break;
												case 2:
													strText = context.getString(R.string.notify_system_rollershutter_triggered) + ":" + mDevice.devLCBox.lcbox_sensor2_name;
													break;
												case 3:
													strText = context.getString(R.string.notify_system_rollershutter_triggered) + ":" + mDevice.devLCBox.lcbox_sensor3_name;
													break;
												case 4:
													strText = context.getString(R.string.notify_system_rollershutter_triggered_off) + ":" + mDevice.devLCBox.lcbox_sensor1_name;
													break;
												case 5:
													strText = context.getString(R.string.notify_system_rollershutter_triggered_off) + ":" + mDevice.devLCBox.lcbox_sensor2_name;
													break;
												case 6:
													strText = context.getString(R.string.notify_system_rollershutter_triggered_off) + ":" + mDevice.devLCBox.lcbox_sensor3_name;
													break;
												default:
													break;
											}
											mDialog.setOnClickListener_Negative(onConfirmOK_iotctrl);
											mDialog.setOnClickListener_Positive(onConfirmCancel);
											if(mDialog.showAlertDialog(false, strTitle, strText)) {
												mNodeData_menu = mNodeData;
												mintNodeKind_menu = mintNodeKind;
												mDevice_menu = mDevice;
											}
										}
										// The default notification ringtone follows any dialog in
										// this branch, feedback included; only the early breaks
										// skip it.
										RingtoneManager.getRingtone(mContext, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).play();
										break;
									// Types 101-103 share one fixed text and open the pad
									// configuration screen on confirm.
									case 101:
									case 102:
									case 103:
										strTitle += "(" + mDevice.name + ")";
										strText = context.getString(R.string.notify_system_433sensor_triggle);
										mDialog.setOnClickListener_Negative(onConfirmOK_433sensor);
										mDialog.setOnClickListener_Positive(onConfirmCancel);
										if(mDialog.showAlertDialog(false, strTitle, strText)) {
											mNodeData_menu = mNodeData;
											mintNodeKind_menu = mintNodeKind;
											mDevice_menu = mDevice;
										}
										RingtoneManager.getRingtone(mContext, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).play();
										break;
									// Doorbell. With user_NotifyKind 1, codes 1 and 2 report the
									// switch opened or closed and 3 a knock; otherwise 1 is a
									// knock and 2 motion. Knocks set blnIsDBellSound so the
									// doorbell sample plays instead of the ringtone.
									case 301:
										boolean blnIsDBellSound = false;
										strTitle += "(" + mDevice.name + ")";
										if(mDevice.user_NotifyKind == 1) {
											switch(mDevice.message) {
												case 0:
													break notifySwitch;
												case 1:
													strName = "";
													if(!mDevice.devDoorBell.dbell_sw_name.equals("")) {
														strName = ":" + mDevice.devDoorBell.dbell_sw_name;
													}
													strText = context.getString(R.string.notify_system_rollershutter_relay2) + strName + context.getString(R.string.notify_system_rollershutter_relay2_open);
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 2:
													strName = "";
													if(!mDevice.devDoorBell.dbell_sw_name.equals("")) {
														strName = ":" + mDevice.devDoorBell.dbell_sw_name;
													}
													strText = context.getString(R.string.notify_system_rollershutter_relay2) + strName + context.getString(R.string.notify_system_rollershutter_relay2_close);
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 3:
													strText = context.getString(R.string.notify_system_doorbell_knock);
													strText += "\n(來自" + mDevice.ua_username + ")";
													blnIsDBellSound = true;
													break;
												default:
													break;
											}
											mDialog.setOnClickListener_Negative(onConfirmOK_dbell);
											mDialog.setOnClickListener_Positive(onConfirmCancel);
											if(mDialog.showAlertDialog(false, strTitle, strText)) {
												mNodeData_menu = mNodeData;
												mintNodeKind_menu = mintNodeKind;
												mDevice_menu = mDevice;
											}
										} else if(mDevice.message > 1000) {
											short ret = (short)(mDevice.message - 1000);
											strText = getFeedbackDesc(context, ret, mDevice2);
											if(strText.equals("")) {
												break;
											}
											mDialog.setOnClickListener_Negative(onConfirmCancel);
											mDialog.showAlertDialog(false, strTitle, strText);
										} else {
											if(mDevice.message == 1) {
												strText = context.getString(R.string.notify_system_doorbell_knock);
												blnIsDBellSound = true;
											} else if(mDevice.message == 2) {
												strText = context.getString(R.string.notify_system_doorbell_motion);
											}
											mDialog.setOnClickListener_Negative(onConfirmOK_dbell);
											mDialog.setOnClickListener_Positive(onConfirmCancel);
											if(mDialog.showAlertDialog(false, strTitle, strText)) {
												mNodeData_menu = mNodeData;
												mintNodeKind_menu = mintNodeKind;
												mDevice_menu = mDevice;
											}
										}

										// 判斷是否因勿擾模式而不發聲
										boolean blnIsEventRing = false;
										// Reads local data for this box_mac and mac, then closes
										// the client straight away. not_disturb above 0 sets
										// blnIsEventRing, which in this code means stay silent.
										CSTBLocalClient mClientLocal = new CSTBLocalClient(mContext);
										DeviceLocalData dlData = mClientLocal.getKitLocalInfo(mDevice.box_mac, mDevice.mac);
										if(dlData.not_disturb > 0) {
											blnIsEventRing = true;
										}
										mClientLocal.close();

										// For a knock, plays the doorbell sample at full left and
										// right volume, priority 0, no loop and normal rate, then
										// breaks so the ringtone does not also play. Other
										// doorbell events use the notification ringtone.
										if(!blnIsEventRing) {
											if(blnIsDBellSound) {
												mSoundPool.play(mSoundIdDbell, 1, 1, 0, 0, 1);
												break;
											}
											RingtoneManager.getRingtone(mContext, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).play();
										}
										break;
									// Door family. When blnIsMask is true, only forced-pass
									// messages appear, as a dismiss-only dialog with no snapshot;
									// feedback for a masked device is dropped.
									case 302:
									case 305:
									case 308:
									case 313:
									case 314:
									case 317:
									case 324:
										strTitle += "(" + mDevice.name + ")";
										if(mDevice.user_NotifyKind == 1) {
											isNeedHighPriority = false;
											blnIsForcePass = false;
											switch(mDevice.message) {
												case 0:
													break notifySwitch;
												case 1:
													// A non-zero roller_enable_slidingdoor switches the
													// open and close texts to their sliding-door
													// wording.
													if(mDevice.devRS.roller_enable_slidingdoor != 0) {
														strText = context.getString(R.string.notify_system_rollershutter_dooropen2);
													} else {
														strText = context.getString(R.string.notify_system_rollershutter_dooropen);
													}
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 2:
													if(mDevice.devRS.roller_enable_slidingdoor != 0) {
														strText = context.getString(R.string.notify_system_rollershutter_doorclose2);
													} else {
														strText = context.getString(R.string.notify_system_rollershutter_doorclose);
													}
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 3:
													strText = context.getString(R.string.notify_system_rollershutter_doorstop);
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 4:
													strText = context.getString(R.string.notify_system_rollershutter_relay) + "1";
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 5:
													strText = context.getString(R.string.notify_system_rollershutter_relay) + "2";
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 6:
													strName = "1";
													if(!mDevice.devRS.roller_sensor1_name.equals("")) {
														strName = ":" + mDevice.devRS.roller_sensor1_name;
													}
													strText = context.getString(R.string.notify_system_rollershutter_sensor2) + strName + context.getString(R.string.notify_system_rollershutter_sensor2_open);
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 7:
													strName = "2";
													// For main_type 308 and 324, sensor 2 always shows
													// the fixed nickname string and ignores the
													// configured name. For other types the configured
													// name replaces the digit only when it is set.
													if((mDevice.main_type != 308)
															&&(mDevice.main_type != 324)) {
														if(!mDevice.devRS.roller_sensor2_name.equals("")) {
															strName = ":" + mDevice.devRS.roller_sensor2_name;
														}
													} else {
														strName = ":" + context.getString(R.string.notify_system_rollershutter_sensor2_nickname);
													}
													strText = context.getString(R.string.notify_system_rollershutter_sensor2) + strName + context.getString(R.string.notify_system_rollershutter_sensor2_open);
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 8:
													// Sensor 3 has no configured-name lookup in this
													// branch; every type gets the fixed nickname.
													strName = ":" + context.getString(R.string.notify_system_rollershutter_sensor3_nickname);
													strText = context.getString(R.string.notify_system_rollershutter_sensor2) + strName + context.getString(R.string.notify_system_rollershutter_sensor2_open);
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 9:
													strName = "1";
													if(!mDevice.devRS.roller_relay1_name.equals("")) {
														strName = ":" + mDevice.devRS.roller_relay1_name;
													}
													strText = context.getString(R.string.notify_system_rollershutter_relay2) + strName + context.getString(R.string.notify_system_rollershutter_relay2_open);
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 10:
													strName = "1";
													if(!mDevice.devRS.roller_relay1_name.equals("")) {
														strName = ":" + mDevice.devRS.roller_relay1_name;
													}
													strText = context.getString(R.string.notify_system_rollershutter_relay2) + strName + context.getString(R.string.notify_system_rollershutter_relay2_close);
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 11:
													strName = "2";
													if(!mDevice.devRS.roller_relay2_name.equals("")) {
														strName = ":" + mDevice.devRS.roller_relay2_name;
													}
													strText = context.getString(R.string.notify_system_rollershutter_relay2) + strName + context.getString(R.string.notify_system_rollershutter_relay2_open);
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 12:
													strName = "2";
													if(!mDevice.devRS.roller_relay2_name.equals("")) {
														strName = ":" + mDevice.devRS.roller_relay2_name;
													}
													strText = context.getString(R.string.notify_system_rollershutter_relay2) + strName + context.getString(R.string.notify_system_rollershutter_relay2_close);
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 13:
													strText = context.getString(R.string.notify_system_rollershutter_lockon);
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 14:
													strText = context.getString(R.string.notify_system_rollershutter_lockoff);
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 15:
													strName = "1";
													if(!mDevice.devRS.roller_sensor1_name.equals("")) {
														strName = ":" + mDevice.devRS.roller_sensor1_name;
													}
													strText = context.getString(R.string.notify_system_rollershutter_sensor2) + strName + context.getString(R.string.notify_system_rollershutter_sensor2_close);
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 16:
													strName = "2";
													if((mDevice.main_type != 308)
															&&(mDevice.main_type != 324)) {
														if(!mDevice.devRS.roller_sensor2_name.equals("")) {
															strName = ":" + mDevice.devRS.roller_sensor2_name;
														}
													} else {
														strName = ":" + context.getString(R.string.notify_system_rollershutter_sensor2_nickname);
													}
													strText = context.getString(R.string.notify_system_rollershutter_sensor2) + strName + context.getString(R.string.notify_system_rollershutter_sensor2_close);
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 17:
													strName = ":" + context.getString(R.string.notify_system_rollershutter_sensor3_nickname);
													strText = context.getString(R.string.notify_system_rollershutter_sensor2) + strName + context.getString(R.string.notify_system_rollershutter_sensor2_close);
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 18:
													// Codes 18-22 use fixed literal text instead of
													// resources: 18 armed, 19 alarm, 20 disarmed, 21 and
													// 22 the single-press door button. All of them set
													// blnIsForcePass, so they still show when the device
													// is masked.
													strText = "佈防成功";
													strText += "\n(來自" + mDevice.ua_username + ")";
													blnIsForcePass = true;
													break;
												case 19:
													String foundName = "";
													// roller_in_alarm is a bit set, and the lowest set
													// bit among 0x01, 0x02 and 0x04 picks sensor 1, 2 or
													// 3. Example: 0x06 has 0x02 set and that is tested
													// before 0x04, so sensor 2's name is used. No bit
													// set, or an empty name, gives the alarm text alone.
													// This alarm also asks for a high-priority dialog.
													byte data = mDevice.devRS.roller_in_alarm;
													if((data & 0x01) != 0) {
														foundName = mDevice.devRS.roller_sensor1_name;
													} else if((data & 0x02) != 0) {
														foundName = mDevice.devRS.roller_sensor2_name;
													} else if((data & 0x04) != 0) {
														foundName = mDevice.devRS.roller_sensor3_name;
													}
													if(foundName.equals("")) {
														strText = " 門神保全警報";
													} else {
														strText = " 門神保全警報:" + foundName;
													}
													strText += "\n(來自" + mDevice.ua_username + ")";
													isNeedHighPriority = true;
													blnIsForcePass = true;
													break;
												case 20:
													strText = "撤防成功";
													strText += "\n(來自" + mDevice.ua_username + ")";
													blnIsForcePass = true;
													break;
												case 21:
													strText = "單擊式卷門按鈕開啟";
													strText += "\n(來自" + mDevice.ua_username + ")";
													blnIsForcePass = true;
													break;
												case 22:
													strText = "單擊式卷門按鈕關閉";
													strText += "\n(來自" + mDevice.ua_username + ")";
													blnIsForcePass = true;
													break;
												default:
													// An unknown code produces text only when the
													// application's debug flag is on; otherwise strText
													// stays empty and the check below drops the
													// notification.
													if(ApplicationIOTNoGroup.getInstance().mblnDebugMode_UnlockSPFunc) {
														strText = "未註冊編號:" + Short.toString(mDevice.message);
														strText += "\n(來自" + mDevice.ua_username + ")";
													}
													break;
											}
											// This break leaves the outer switch, so an empty
											// message, or a masked one that is not forced, gets
											// neither dialog nor ringtone. The blnIsMask test that
											// follows therefore sees only forced messages when the
											// device is masked.
											if(strText.equals("") || ((blnIsMask)&&(!blnIsForcePass))) {
												break;
											}
											if(blnIsMask) {
												if(!blnIsForcePass) {
													break;
												}
												// Masked but forced: the dialog has a dismiss button
												// only, no positive button and no snapshot, so no
												// configuration screen can open from it.
												mDialog.setOnClickListener_Negative(onConfirmCancel);
												mDialog.setOnClickListener_Positive(null);
												mDialog.showAlertDialog(isNeedHighPriority, strTitle, strText);
											} else {
												mDialog.setOnClickListener_Negative(onConfirmOK_roller);
												mDialog.setOnClickListener_Positive(onConfirmCancel);
												if(mDialog.showAlertDialog(isNeedHighPriority, strTitle, strText)) {
													mNodeData_menu = mNodeData;
													mintNodeKind_menu = mintNodeKind;
													mDevice_menu = mDevice;
												}
											}
										} else if(mDevice.message > 1000) {
											// Feedback for a masked door device is dropped
											// entirely, ringtone included.
											if(blnIsMask) {
												break;
											}
											short ret = (short)(mDevice.message - 1000);
											strText = getFeedbackDesc(context, ret, mDevice2);
											if(strText.equals("")) {
												break;
											}
											mDialog.setOnClickListener_Negative(onConfirmCancel);
											mDialog.showAlertDialog(false, strTitle, strText);
										} else {
											// Trigger reports 1-14. Only code 14, the alarm,
											// passes masking and raises the dialog priority.
											isNeedHighPriority = false;
											blnIsForcePass = false;
											switch(mDevice.message) {
												case 1:
													strText = context.getString(R.string.notify_system_rollershutter_up);
													break;
												case 2:
													strText = context.getString(R.string.notify_system_rollershutter_down);
													break;
												case 3:
													strText = context.getString(R.string.notify_system_rollershutter_top);
													break;
												case 4:
													strText = context.getString(R.string.notify_system_rollershutter_bottom);
													break;
												case 5:
													strText = context.getString(R.string.notify_system_rollershutter_triggered);
													break;
												case 6:
													strText = context.getString(R.string.notify_system_rollershutter_triggered) + ":" + mDevice.devRS.roller_sensor1_name;
													break;
												case 7:
													if((mDevice.main_type != 308)
															&&(mDevice.main_type != 324)) {
														strText = context.getString(R.string.notify_system_rollershutter_triggered) + ":" + mDevice.devRS.roller_sensor2_name;
													} else {
														strText = context.getString(R.string.notify_system_rollershutter_triggered) + ":" + context.getString(R.string.notify_system_rollershutter_sensor2_nickname);
													}
													break;
												case 8:
													if((mDevice.main_type != 308)
															&&(mDevice.main_type != 324)) {
														strText = context.getString(R.string.notify_system_rollershutter_triggered) + ":" + mDevice.devRS.roller_sensor3_name;
													} else {
														strText = context.getString(R.string.notify_system_rollershutter_triggered) + ":" + context.getString(R.string.notify_system_rollershutter_sensor3_nickname);
													}
													break;
												case 9:
													strText = context.getString(R.string.notify_system_rollershutter_sensor3_triggered_door);
													break;
												case 10:
													strText = context.getString(R.string.notify_system_rollershutter_sensor3_triggered_door_close);
													break;
												case 11:
													strText = context.getString(R.string.notify_system_rollershutter_lockon);
													break;
												case 12:
													strText = context.getString(R.string.notify_system_rollershutter_lockoff);
													break;
												case 13:
													// Appends the configured long-open time and its unit
													// string. Example: roller_longtime_opened_time 5
													// gives the long-open text, ":", "5" and the unit.
													strText = context.getString(R.string.notify_system_rollershutter_longtime) + ":" + 
															Integer.toString(mDevice.devRS.roller_longtime_opened_time) + context.getString(R.string.act_user_overheaddoor2_setlongtime_lasttime_unit);
													break;
												case 14:
													String foundName = "";
													byte data = mDevice.devRS.roller_in_alarm;
													if((data & 0x01) != 0) {
														foundName = mDevice.devRS.roller_sensor1_name;
													} else if((data & 0x02) != 0) {
														foundName = mDevice.devRS.roller_sensor2_name;
													} else if((data & 0x04) != 0) {
														foundName = mDevice.devRS.roller_sensor3_name;
													}
													if(foundName.equals("")) {
														strText = " 門神保全警報";
													} else {
														strText = " 門神保全警報:" + foundName;
													}
													isNeedHighPriority = true;
													blnIsForcePass = true;
													break;
												default:
													if(ApplicationIOTNoGroup.getInstance().mblnDebugMode_UnlockSPFunc) {
														strText = "未註冊編號:" + Short.toString(mDevice.message);
													}
													break;
											}
											if(strText.equals("") || ((blnIsMask)&&(!blnIsForcePass))) {
												break;
											}
											if(blnIsMask) {
												if(!blnIsForcePass) {
													break;
												}
												mDialog.setOnClickListener_Negative(onConfirmCancel);
												mDialog.setOnClickListener_Positive(null);
												mDialog.showAlertDialog(isNeedHighPriority, strTitle, strText);
											} else {
												mDialog.setOnClickListener_Negative(onConfirmOK_roller);
												mDialog.setOnClickListener_Positive(onConfirmCancel);
												if(mDialog.showAlertDialog(isNeedHighPriority, strTitle, strText)) {
													mNodeData_menu = mNodeData;
													mintNodeKind_menu = mintNodeKind;
													mDevice_menu = mDevice;
												}
											}
										}
										RingtoneManager.getRingtone(mContext, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).play();
										break;
									// Light controller: codes 6 and 7 report power on and off.
									// user_NotifyKind is not consulted, and any other code at or
									// below 1000 leaves the text empty.
									case 303:
										strTitle += "(" + mDevice.name + ")";
										if(mDevice.message > 1000) {
											short ret = (short)(mDevice.message - 1000);
											strText = getFeedbackDesc(context, ret, mDevice2);
											if(strText.equals("")) {
												break;
											}
											mDialog.setOnClickListener_Negative(onConfirmCancel);
											mDialog.showAlertDialog(false, strTitle, strText);
										} else {
											if(mDevice.message == 6) {
												strText = context.getString(R.string.notify_system_lightctrl_power_on);
											} else if(mDevice.message == 7) {
												strText = context.getString(R.string.notify_system_lightctrl_power_off);
											}
											mDialog.setOnClickListener_Negative(onConfirmOK_lctrl);
											mDialog.setOnClickListener_Positive(onConfirmCancel);
											if(mDialog.showAlertDialog(false, strTitle, strText)) {
												mNodeData_menu = mNodeData;
												mintNodeKind_menu = mintNodeKind;
												mDevice_menu = mDevice;
											}
										}
										RingtoneManager.getRingtone(mContext, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).play();
										break;
									// Smart plug: codes 1-7 select the warning, schedule
									// start/stop and power on/off texts. user_NotifyKind is not
									// consulted here either.
									case 304:
										strTitle += "(" + mDevice.name + ")";
										if(mDevice.message > 1000) {
											short ret = (short)(mDevice.message - 1000);
											strText = getFeedbackDesc(context, ret, mDevice2);
											if(strText.equals("")) {
												break;
											}
											mDialog.setOnClickListener_Negative(onConfirmCancel);
											mDialog.showAlertDialog(false, strTitle, strText);
										} else {
											if(mDevice.message == 1) {
												strText = context.getString(R.string.notify_system_smartplug_warn_powerusing);
											} else if(mDevice.message == 2) {
												strText = context.getString(R.string.notify_system_smartplug_protect_overheat);
											} else if(mDevice.message == 3) {
												strText = context.getString(R.string.notify_system_smartplug_warn_overheat);
											} else if(mDevice.message == 4) {
												strText = context.getString(R.string.notify_system_smartplug_start_schedule);
											} else if(mDevice.message == 5) {
												strText = context.getString(R.string.notify_system_smartplug_stop_schedule);
											} else if(mDevice.message == 6) {
												strText = context.getString(R.string.notify_system_smartplug_power_on);
											} else if(mDevice.message == 7) {
												strText = context.getString(R.string.notify_system_smartplug_power_off);
											}
											mDialog.setOnClickListener_Negative(onConfirmOK_splug);
											mDialog.setOnClickListener_Positive(onConfirmCancel);
											if(mDialog.showAlertDialog(false, strTitle, strText)) {
												mNodeData_menu = mNodeData;
												mintNodeKind_menu = mintNodeKind;
												mDevice_menu = mDevice;
											}
										}
										RingtoneManager.getRingtone(mContext, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).play();
										break;
									// Same code layout as type 15 (sensors 1-3 and 14-16, relay
									// pairs 4-13), but names come from devHGBox and confirming
									// opens the home-guard box screen, which may preselect a
									// camera.
									case 306:
										strTitle += "(" + mDevice.name + ")";
										if(mDevice.user_NotifyKind == 1) {
											String keyName = context.getString(R.string.notify_system_rollershutter_sensor2);
											String relayName = context.getString(R.string.notify_system_rollershutter_relay2);
											String str1 = context.getString(R.string.notify_system_rollershutter_relay2_open);
											String str2 = context.getString(R.string.notify_system_rollershutter_relay2_close);
											switch(mDevice.message) {
												case 0:
													break notifySwitch;
												case 1:
													strName = "1";
													if(!mDevice.devHGBox.hgbox_sensor1_name.equals("")) {
														strName = ":" + mDevice.devHGBox.hgbox_sensor1_name;
													}
													strText = keyName + strName + str1;
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 2:
													strName = "2";
													if(!mDevice.devHGBox.hgbox_sensor2_name.equals("")) {
														strName = ":" + mDevice.devHGBox.hgbox_sensor2_name;
													}
													strText = keyName + strName + str1;
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 3:
													strName = "3";
													if(!mDevice.devHGBox.hgbox_sensor3_name.equals("")) {
														strName = ":" + mDevice.devHGBox.hgbox_sensor3_name;
													}
													strText = keyName + strName + str1;
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 4:
													strName = "1";
													if(!mDevice.devHGBox.hgbox_relay1_name.equals("")) {
														strName = ":" + mDevice.devHGBox.hgbox_relay1_name;
													}
													strText = relayName + strName + str1;
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 5:
													strName = "1";
													if(!mDevice.devHGBox.hgbox_relay1_name.equals("")) {
														strName = ":" + mDevice.devHGBox.hgbox_relay1_name;
													}
													strText = relayName + strName + str2;
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 6:
													strName = "2";
													if(!mDevice.devHGBox.hgbox_relay2_name.equals("")) {
														strName = ":" + mDevice.devHGBox.hgbox_relay2_name;
													}
													strText = relayName + strName + str1;
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 7:
													strName = "2";
													if(!mDevice.devHGBox.hgbox_relay2_name.equals("")) {
														strName = ":" + mDevice.devHGBox.hgbox_relay2_name;
													}
													strText = relayName + strName + str2;
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 8:
													strName = "3";
													if(!mDevice.devHGBox.hgbox_relay3_name.equals("")) {
														strName = ":" + mDevice.devHGBox.hgbox_relay3_name;
													}
													strText = relayName + strName + str1;
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 9:
													strName = "3";
													if(!mDevice.devHGBox.hgbox_relay3_name.equals("")) {
														strName = ":" + mDevice.devHGBox.hgbox_relay3_name;
													}
													strText = relayName + strName + str2;
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 10:
													strName = "4";
													if(!mDevice.devHGBox.hgbox_relay4_name.equals("")) {
														strName = ":" + mDevice.devHGBox.hgbox_relay4_name;
													}
													strText = relayName + strName + str1;
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 11:
													strName = "4";
													if(!mDevice.devHGBox.hgbox_relay4_name.equals("")) {
														strName = ":" + mDevice.devHGBox.hgbox_relay4_name;
													}
													strText = relayName + strName + str2;
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 12:
													strName = "5";
													if(!mDevice.devHGBox.hgbox_relay5_name.equals("")) {
														strName = ":" + mDevice.devHGBox.hgbox_relay5_name;
													}
													strText = relayName + strName + str1;
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 13:
													strName = "5";
													if(!mDevice.devHGBox.hgbox_relay5_name.equals("")) {
														strName = ":" + mDevice.devHGBox.hgbox_relay5_name;
													}
													strText = relayName + strName + str2;
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 14:
													strName = "1";
													if(!mDevice.devHGBox.hgbox_sensor1_name.equals("")) {
														strName = ":" + mDevice.devHGBox.hgbox_sensor1_name;
													}
													strText = keyName + strName + str2;
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 15:
													strName = "2";
													if(!mDevice.devHGBox.hgbox_sensor2_name.equals("")) {
														strName = ":" + mDevice.devHGBox.hgbox_sensor2_name;
													}
													strText = keyName + strName + str2;
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 16:
													strName = "3";
													if(!mDevice.devHGBox.hgbox_sensor3_name.equals("")) {
														strName = ":" + mDevice.devHGBox.hgbox_sensor3_name;
													}
													strText = keyName + strName + str2;
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												default:
													break;
											}
											mDialog.setOnClickListener_Negative(onConfirmOK_hgbox);
											mDialog.setOnClickListener_Positive(onConfirmCancel);
											if(mDialog.showAlertDialog(false, strTitle, strText)) {
												mNodeData_menu = mNodeData;
												mintNodeKind_menu = mintNodeKind;
												mDevice_menu = mDevice;
											}
										} else if(mDevice.message > 1000) {
											short ret = (short)(mDevice.message - 1000);
											strText = getFeedbackDesc(context, ret, mDevice2);
											if(strText.equals("")) {
												break;
											}
											mDialog.setOnClickListener_Negative(onConfirmCancel);
											mDialog.showAlertDialog(false, strTitle, strText);
										} else {
											// Trigger reports 1-3 and cleared reports 4-6, each
											// followed by ":" and the configured sensor name.
											if(mDevice.message == 1) {
												strText = new StringBuilder(String.valueOf(context.getString(R.string.notify_system_rollershutter_triggered))).append(":").append(mDevice.devHGBox.hgbox_sensor1_name).toString();
											} else if(mDevice.message == 2) {
												strText = new StringBuilder(String.valueOf(context.getString(R.string.notify_system_rollershutter_triggered))).append(":").append(mDevice.devHGBox.hgbox_sensor2_name).toString();
											} else if(mDevice.message == 3) {
												strText = new StringBuilder(String.valueOf(context.getString(R.string.notify_system_rollershutter_triggered))).append(":").append(mDevice.devHGBox.hgbox_sensor3_name).toString();
											} else if(mDevice.message == 4) {
												strText = new StringBuilder(String.valueOf(context.getString(R.string.notify_system_rollershutter_triggered_off))).append(":").append(mDevice.devHGBox.hgbox_sensor1_name).toString();
											} else if(mDevice.message == 5) {
												strText = new StringBuilder(String.valueOf(context.getString(R.string.notify_system_rollershutter_triggered_off))).append(":").append(mDevice.devHGBox.hgbox_sensor2_name).toString();
											} else if(mDevice.message == 6) {
												strText = new StringBuilder(String.valueOf(context.getString(R.string.notify_system_rollershutter_triggered_off))).append(":").append(mDevice.devHGBox.hgbox_sensor3_name).toString();
											}
											mDialog.setOnClickListener_Negative(onConfirmOK_hgbox);
											mDialog.setOnClickListener_Positive(onConfirmCancel);
											if(mDialog.showAlertDialog(false, strTitle, strText)) {
												mNodeData_menu = mNodeData;
												mintNodeKind_menu = mintNodeKind;
												mDevice_menu = mDevice;
											}
										}
										RingtoneManager.getRingtone(mContext, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).play();
										break;
									// Same layout as type 15, but confirming goes through
									// onConfirmOK_lcbox; both listeners open the LC box
									// configuration screen.
									case 307:
										strTitle += "(" + mDevice.name + ")";
										if(mDevice.user_NotifyKind == 1) {
											String keyName = context.getString(R.string.notify_system_rollershutter_sensor2);
											String relayName = context.getString(R.string.notify_system_rollershutter_relay2);
											String str1 = context.getString(R.string.notify_system_rollershutter_relay2_open);
											String str2 = context.getString(R.string.notify_system_rollershutter_relay2_close);
											switch(mDevice.message) {
												case 0:
													break notifySwitch;
												case 1:
													strName = "1";
													if(!mDevice.devLCBox.lcbox_sensor1_name.equals("")) {
														strName = ":" + mDevice.devLCBox.lcbox_sensor1_name;
													}
													strText = keyName + strName + str1;
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 2:
													strName = "2";
													if(!mDevice.devLCBox.lcbox_sensor2_name.equals("")) {
														strName = ":" + mDevice.devLCBox.lcbox_sensor2_name;
													}
													strText = keyName + strName + str1;
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 3:
													strName = "3";
													if(!mDevice.devLCBox.lcbox_sensor3_name.equals("")) {
														strName = ":" + mDevice.devLCBox.lcbox_sensor3_name;
													}
													strText = keyName + strName + str1;
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 4:
													strName = "1";
													if(!mDevice.devLCBox.lcbox_relay1_name.equals("")) {
														strName = ":" + mDevice.devLCBox.lcbox_relay1_name;
													}
													strText = relayName + strName + str1;
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 5:
													strName = "1";
													if(!mDevice.devLCBox.lcbox_relay1_name.equals("")) {
														strName = ":" + mDevice.devLCBox.lcbox_relay1_name;
													}
													strText = relayName + strName + str2;
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 6:
													strName = "2";
													if(!mDevice.devLCBox.lcbox_relay2_name.equals("")) {
														strName = ":" + mDevice.devLCBox.lcbox_relay2_name;
													}
													strText = relayName + strName + str1;
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 7:
													strName = "2";
													if(!mDevice.devLCBox.lcbox_relay2_name.equals("")) {
														strName = ":" + mDevice.devLCBox.lcbox_relay2_name;
													}
													strText = relayName + strName + str2;
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 8:
													strName = "3";
													if(!mDevice.devLCBox.lcbox_relay3_name.equals("")) {
														strName = ":" + mDevice.devLCBox.lcbox_relay3_name;
													}
													strText = relayName + strName + str1;
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 9:
													strName = "3";
													if(!mDevice.devLCBox.lcbox_relay3_name.equals("")) {
														strName = ":" + mDevice.devLCBox.lcbox_relay3_name;
													}
													strText = relayName + strName + str2;
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 10:
													strName = "4";
													if(!mDevice.devLCBox.lcbox_relay4_name.equals("")) {
														strName = ":" + mDevice.devLCBox.lcbox_relay4_name;
													}
													strText = relayName + strName + str1;
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 11:
													strName = "4";
													if(!mDevice.devLCBox.lcbox_relay4_name.equals("")) {
														strName = ":" + mDevice.devLCBox.lcbox_relay4_name;
													}
													strText = relayName + strName + str2;
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 12:
													strName = "5";
													if(!mDevice.devLCBox.lcbox_relay5_name.equals("")) {
														strName = ":" + mDevice.devLCBox.lcbox_relay5_name;
													}
													strText = relayName + strName + str1;
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 13:
													strName = "5";
													if(!mDevice.devLCBox.lcbox_relay5_name.equals("")) {
														strName = ":" + mDevice.devLCBox.lcbox_relay5_name;
													}
													strText = relayName + strName + str2;
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 14:
													strName = "1";
													if(!mDevice.devLCBox.lcbox_sensor1_name.equals("")) {
														strName = ":" + mDevice.devLCBox.lcbox_sensor1_name;
													}
													strText = keyName + strName + str2;
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 15:
													strName = "2";
													if(!mDevice.devLCBox.lcbox_sensor2_name.equals("")) {
														strName = ":" + mDevice.devLCBox.lcbox_sensor2_name;
													}
													strText = keyName + strName + str2;
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 16:
													strName = "3";
													if(!mDevice.devLCBox.lcbox_sensor3_name.equals("")) {
														strName = ":" + mDevice.devLCBox.lcbox_sensor3_name;
													}
													strText = keyName + strName + str2;
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												default:
													break;
											}
											mDialog.setOnClickListener_Negative(onConfirmOK_lcbox);
											mDialog.setOnClickListener_Positive(onConfirmCancel);
											if(mDialog.showAlertDialog(false, strTitle, strText)) {
												mNodeData_menu = mNodeData;
												mintNodeKind_menu = mintNodeKind;
												mDevice_menu = mDevice;
											}
										} else if(mDevice.message > 1000) {
											short ret = (short)(mDevice.message - 1000);
											strText = getFeedbackDesc(context, ret, mDevice2);
											if(strText.equals("")) {
												break;
											}
											mDialog.setOnClickListener_Negative(onConfirmCancel);
											mDialog.showAlertDialog(false, strTitle, strText);
										} else {
											// Trigger reports use the relay label with sensor
											// names: codes 1-3 take the open text for sensors 1-3
											// and 4-6 the close text. Example: code 5 gives relay
											// label + ":" + sensor 2 name + close text.
											String keyName = context.getString(R.string.notify_system_rollershutter_relay2);
											String str2 = context.getString(R.string.notify_system_rollershutter_relay2_open);
											String str3 = context.getString(R.string.notify_system_rollershutter_relay2_close);
											switch(mDevice.message) {
												case 1:
													strText = keyName+":"+mDevice.devLCBox.lcbox_sensor1_name+str2;
													break;
												case 2:
													strText = keyName+":"+mDevice.devLCBox.lcbox_sensor2_name+str2;
													break;
												case 3:
													strText = keyName+":"+mDevice.devLCBox.lcbox_sensor3_name+str2;
													break;
												case 4:
													strText = keyName+":"+mDevice.devLCBox.lcbox_sensor1_name+str3;
													break;
												case 5:
													strText = keyName+":"+mDevice.devLCBox.lcbox_sensor2_name+str3;
													break;
												case 6:
													strText = keyName+":"+mDevice.devLCBox.lcbox_sensor3_name+str3;
													break;
												default:
													break;
											}
											mDialog.setOnClickListener_Negative(onConfirmOK_lcbox);
											mDialog.setOnClickListener_Positive(onConfirmCancel);
											if(mDialog.showAlertDialog(false, strTitle, strText)) {
												mNodeData_menu = mNodeData;
												mintNodeKind_menu = mintNodeKind;
												mDevice_menu = mDevice;
											}
										}
										RingtoneManager.getRingtone(mContext, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).play();
										break;
									case 309:
										strTitle += "(" + mDevice.name + ")";
										if(mDevice.user_NotifyKind == 1) {
											String relayName = context.getString(R.string.notify_system_rollershutter_relay2);
											strName = context.getString(R.string.notify_system_lcsbld_relay);
											String strLv1 = strName+"->"+context.getString(R.string.notify_system_lcsbld_lv01);
											String strLv2 = strName+"->"+context.getString(R.string.notify_system_lcsbld_lv02);
											String strLv3 = strName+"->"+context.getString(R.string.notify_system_lcsbld_lv03);
											String strLv4 = strName+"->"+context.getString(R.string.notify_system_lcsbld_lv04);
											String strOff = strName+"->"+context.getString(R.string.notify_system_rollershutter_relay2_close);
											String strName3;
											String strName4;
											String strName5;
											// Relays 3 to 5 with levels. Codes 6, 8 and 10 switch
											// relay 3, 4 or 5 off; 14-17, 18-21 and 22-25 set
											// relay 3, 4 or 5 to levels 1 to 4. Example: code 19
											// with relay 4 unnamed gives relayName + "4 " + lcsbld
											// label + "->" + level-2 text, then the username line.
											// A configured name replaces relayName and digit but
											// keeps the trailing space.
											switch(mDevice.message) {
												case 0:
													break notifySwitch;
												case 6:
													strName3 = relayName + "3 ";
													if(!mDevice.devLCSBLD.lcsbld_relay3_name.equals("")) {
														strName3 = mDevice.devLCSBLD.lcsbld_relay3_name+" ";
													}
													strText = strName3 + strOff;
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 8:
													strName4 = relayName + "4 ";
													if(!mDevice.devLCSBLD.lcsbld_relay4_name.equals("")) {
														strName4 = mDevice.devLCSBLD.lcsbld_relay4_name+" ";
													}
													strText = strName4 + strOff;
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 10:
													strName5 = relayName + "5 ";
													if(!mDevice.devLCSBLD.lcsbld_relay5_name.equals("")) {
														strName5 = mDevice.devLCSBLD.lcsbld_relay5_name+" ";
													}
													strText = strName5 + strOff;
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 14:
													strName3 = relayName + "3 ";
													if(!mDevice.devLCSBLD.lcsbld_relay3_name.equals("")) {
														strName3 = mDevice.devLCSBLD.lcsbld_relay3_name+" ";
													}
													strText = strName3 + strLv1;
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 15:
													strName3 = relayName + "3 ";
													if(!mDevice.devLCSBLD.lcsbld_relay3_name.equals("")) {
														strName3 = mDevice.devLCSBLD.lcsbld_relay3_name+" ";
													}
													strText = strName3 + strLv2;
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 16:
													strName3 = relayName + "3 ";
													if(!mDevice.devLCSBLD.lcsbld_relay3_name.equals("")) {
														strName3 = mDevice.devLCSBLD.lcsbld_relay3_name+" ";
													}
													strText = strName3 + strLv3;
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 17:
													strName3 = relayName + "3 ";
													if(!mDevice.devLCSBLD.lcsbld_relay3_name.equals("")) {
														strName3 = mDevice.devLCSBLD.lcsbld_relay3_name+" ";
													}
													strText = strName3 + strLv4;
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 18:
													strName4 = relayName + "4 ";
													if(!mDevice.devLCSBLD.lcsbld_relay4_name.equals("")) {
														strName4 = mDevice.devLCSBLD.lcsbld_relay4_name+" ";
													}
													strText = strName4 + strLv1;
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 19:
													strName4 = relayName + "4 ";
													if(!mDevice.devLCSBLD.lcsbld_relay4_name.equals("")) {
														strName4 = mDevice.devLCSBLD.lcsbld_relay4_name+" ";
													}
													strText = strName4 + strLv2;
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 20:
													strName4 = relayName + "4 ";
													if(!mDevice.devLCSBLD.lcsbld_relay4_name.equals("")) {
														strName4 = mDevice.devLCSBLD.lcsbld_relay4_name+" ";
													}
													strText = strName4 + strLv3;
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 21:
													strName4 = relayName + "4 ";
													if(!mDevice.devLCSBLD.lcsbld_relay4_name.equals("")) {
														strName4 = mDevice.devLCSBLD.lcsbld_relay4_name+" ";
													}
													strText = strName4 + strLv4;
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 22:
													strName5 = relayName + "5 ";
													if(!mDevice.devLCSBLD.lcsbld_relay5_name.equals("")) {
														strName5 = mDevice.devLCSBLD.lcsbld_relay5_name+" ";
													}
													strText = strName5 + strLv1;
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 23:
													strName5 = relayName + "5 ";
													if(!mDevice.devLCSBLD.lcsbld_relay5_name.equals("")) {
														strName5 = mDevice.devLCSBLD.lcsbld_relay5_name+" ";
													}
													strText = strName5 + strLv2;
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 24:
													strName5 = relayName + "5 ";
													if(!mDevice.devLCSBLD.lcsbld_relay5_name.equals("")) {
														strName5 = mDevice.devLCSBLD.lcsbld_relay5_name+" ";
													}
													strText = strName5 + strLv3;
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												case 25:
													strName5 = relayName + "5 ";
													if(!mDevice.devLCSBLD.lcsbld_relay5_name.equals("")) {
														strName5 = mDevice.devLCSBLD.lcsbld_relay5_name+" ";
													}
													strText = strName5 + strLv4;
													strText += "\n(來自" + mDevice.ua_username + ")";
													break;
												default:
													break;
											}
											mDialog.setOnClickListener_Negative(onConfirmOK_lcsbld);
											mDialog.setOnClickListener_Positive(onConfirmCancel);
											if(mDialog.showAlertDialog(false, strTitle, strText)) {
												mNodeData_menu = mNodeData;
												mintNodeKind_menu = mintNodeKind;
												mDevice_menu = mDevice;
											}
										} else if(mDevice.message > 1000) {
											short ret = (short)(mDevice.message - 1000);
											strText = getFeedbackDesc(context, ret, mDevice2);
											if(strText.equals("")) {
												break;
											}
											mDialog.setOnClickListener_Negative(onConfirmCancel);
											mDialog.showAlertDialog(false, strTitle, strText);
										} else {
											// Trigger reports 1-3 name the sensor only by its
											// label and digit, with no configured name.
											String keyName = context.getString(R.string.notify_system_rollershutter_sensor2);
											if(mDevice.message == 1) {
												strText = context.getString(R.string.notify_system_rollershutter_triggered)+":"+keyName+"1";
											} else if(mDevice.message == 2) {
												strText = context.getString(R.string.notify_system_rollershutter_triggered)+":"+keyName+"2";
											} else if(mDevice.message == 3) {
												strText = context.getString(R.string.notify_system_rollershutter_triggered)+":"+keyName+"3";
											}
											mDialog.setOnClickListener_Negative(onConfirmOK_lcsbld);
											mDialog.setOnClickListener_Positive(onConfirmCancel);
											if(mDialog.showAlertDialog(false, strTitle, strText)) {
												mNodeData_menu = mNodeData;
												mintNodeKind_menu = mintNodeKind;
												mDevice_menu = mDevice;
											}
										}
										RingtoneManager.getRingtone(mContext, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).play();
										break;
									// Only user_NotifyKind values other than 1 produce output;
									// kind 1 leaves the switch with no dialog and no ringtone.
									// mblnHGBoxWANeedCam is cleared first so that a previous
									// alarm's camera request cannot carry into this notification's
									// confirm action.
									case 310:
									case 311:
									case 319:
									case 320:
									case 321:
									case 322:
										mblnHGBoxWANeedCam = false;
										strTitle += "(" + mDevice.name + ")";
										if(mDevice.user_NotifyKind != 1) {
											if(mDevice.message > 1000) {
												short ret = (short)(mDevice.message - 1000);
												strText = getFeedbackDesc(context, ret, mDevice2);
												if(strText.equals("")) {
													break;
												}
												mDialog.setOnClickListener_Negative(onConfirmCancel);
												mDialog.showAlertDialog(false, strTitle, strText);
											} else {
												isNeedHighPriority = false;
												// Arm and disarm results: 16 arms the whole area and
												// 64 disarms it; 32, 48, -128 and -112 arm area 1 by
												// name; 65-68 disarm it. hgboxwa_armstatus 1 appends
												// success, 2 a failure for having no running sensor,
												// and any other value a failure naming sensor 0.
												// Both failures raise the dialog priority. A
												// non-empty area2_name adds a user line.
												switch(mDevice.message) {
													case -128:
													case -112:
													case 16:
													case 32:
													case 48:
													case 64:
													case 65:
													case 66:
													case 67:
													case 68:
														strText = "";
														if(mDevice.message == 16) {
															strText += "全區佈防";
														} else if(mDevice.message == 64) {
															strText += "撤防";
														} else if((mDevice.message == 32)
																||(mDevice.message == 48)
																||(mDevice.message == -128)
																||(mDevice.message == -112)) {
															strText += mDevice.devHGBoxWA.hgboxwa_area1_name + " 佈防";
														} else {
															strText += mDevice.devHGBoxWA.hgboxwa_area1_name + " 撤防";
														}
														if(mDevice.devHGBoxWA.hgboxwa_armstatus == 1) {
															strText += " 成功";
														} else if(mDevice.devHGBoxWA.hgboxwa_armstatus == 2) {
															strText += " 失敗:此區域沒有任何運作中的感測器";
															isNeedHighPriority = true;
														} else {
															strText += " 失敗:" + CommonUtils.getStrFromByteArray(mDevice.devHGBoxWA.hgboxwa_sensors[0].name);
															isNeedHighPriority = true;
														}
														if(!mDevice.devHGBoxWA.hgboxwa_area2_name.equals("")) {
															strText += "\n使用者:" + mDevice.devHGBoxWA.hgboxwa_area2_name;
														}
														break;
													// Code 0 reports the app-controlled switch from
													// sensor 0's alarm_trigger: above 0 shows on,
													// otherwise off.
													case 0:
														strText = "APP控制開關:";
														if(mDevice.devHGBoxWA.hgboxwa_sensors[0].alarm_trigger > 0) {
															strText += "開";
														} else {
															strText += "關";
														}
														if(!mDevice.devHGBoxWA.hgboxwa_area2_name.equals("")) {
															strText += "\n使用者:" + mDevice.devHGBoxWA.hgboxwa_area2_name;
														}
														break;
													case 1:
													case 2:
													case 4:
													case 23:
													case 24:
														// Alarms: code 4 is a whole-area alarm naming sensor
														// 0; the others prefix area 1's name. All append the
														// event time as yyyy/MM/dd HH:mm:ss with Locale.US,
														// which keeps the digits ASCII whatever the device
														// locale, and all request a camera for the confirm
														// action.
														if(mDevice.message == 4) {
															strName = CommonUtils.getStrFromByteArray(mDevice.devHGBoxWA.hgboxwa_sensors[0].name);
															strText = "全區警報:" + strName;
														} else {
															strName = mDevice.devHGBoxWA.hgboxwa_area1_name;
															strText = strName + " 警報:" + CommonUtils.getStrFromByteArray(mDevice.devHGBoxWA.hgboxwa_sensors[0].name);
														}
														SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
														String strDateTime = sdf.format(mDevice.datetime);
														strText += "\n(" + strDateTime + ")";
														mblnHGBoxWANeedCam = true;
														break;
													// Most remaining codes use fixed event text, plus
													// ":" and sensor 0's decoded name when that name is
													// non-empty. The clear codes 27, 28, 30 and 31 also
													// add the area2 user line; the door codes 19-22
													// carry no name.
													case 3:
														strName = CommonUtils.getStrFromByteArray(mDevice.devHGBoxWA.hgboxwa_sensors[0].name);
														strText = "低電量警報:" + strName;
														break;
													case 9:
														strName = CommonUtils.getStrFromByteArray(mDevice.devHGBoxWA.hgboxwa_sensors[0].name);
														strText = "SOS按鈕觸發:" + strName;
														break;
													case 10:
														strName = CommonUtils.getStrFromByteArray(mDevice.devHGBoxWA.hgboxwa_sensors[0].name);
														strText = "防拆警報:" + strName;
														break;
													case 15:
														strName = CommonUtils.getStrFromByteArray(mDevice.devHGBoxWA.hgboxwa_sensors[0].name);
														strText = "災害警報";
														if(!strName.equals("")) {
															strText += ":" + strName;
														}
														break;
													case 19:
														strText = "門被打開";
														break;
													case 20:
														strText = "門被關閉";
														break;
													case 21:
														strText = "門被鎖定";
														break;
													case 22:
														strText = "門被解除鎖定";
														break;
													case 25:
														strName = CommonUtils.getStrFromByteArray(mDevice.devHGBoxWA.hgboxwa_sensors[0].name);
														strText = "裝置離線";
														if(!strName.equals("")) {
															strText += ":" + strName;
														}
														break;
													case 26:
														strName = CommonUtils.getStrFromByteArray(mDevice.devHGBoxWA.hgboxwa_sensors[0].name);
														strText = "裝置再度上線";
														if(!strName.equals("")) {
															strText += ":" + strName;
														}
														break;
													case 27:
														strName = CommonUtils.getStrFromByteArray(mDevice.devHGBoxWA.hgboxwa_sensors[0].name);
														strText = "解除災害警報";
														if(!strName.equals("")) {
															strText += ":" + strName;
														}
														if(!mDevice.devHGBoxWA.hgboxwa_area2_name.equals("")) {
															strText += "\n使用者:" + mDevice.devHGBoxWA.hgboxwa_area2_name;
														}
														break;
													case 28:
														strName = CommonUtils.getStrFromByteArray(mDevice.devHGBoxWA.hgboxwa_sensors[0].name);
														strText = "解除SOS按鈕觸發";
														if(!strName.equals("")) {
															strText += ":" + strName;
														}
														if(!mDevice.devHGBoxWA.hgboxwa_area2_name.equals("")) {
															strText += "\n使用者:" + mDevice.devHGBoxWA.hgboxwa_area2_name;
														}
														break;
													case 29:
														strName = CommonUtils.getStrFromByteArray(mDevice.devHGBoxWA.hgboxwa_sensors[0].name);
														strText = "警報觸發";
														if(!strName.equals("")) {
															strText += ":" + strName;
														}
														break;
													case 30:
														strName = CommonUtils.getStrFromByteArray(mDevice.devHGBoxWA.hgboxwa_sensors[0].name);
														strText = "警報解除";
														if(!strName.equals("")) {
															strText += ":" + strName;
														}
														if(!mDevice.devHGBoxWA.hgboxwa_area2_name.equals("")) {
															strText += "\n使用者:" + mDevice.devHGBoxWA.hgboxwa_area2_name;
														}
														break;
													case 31:
														strName = CommonUtils.getStrFromByteArray(mDevice.devHGBoxWA.hgboxwa_sensors[0].name);
														strText = "防拆解除";
														if(!strName.equals("")) {
															strText += ":" + strName;
														}
														if(!mDevice.devHGBoxWA.hgboxwa_area2_name.equals("")) {
															strText += "\n使用者:" + mDevice.devHGBoxWA.hgboxwa_area2_name;
														}
														break;
													case 33: // 電量充足
														strName = CommonUtils.getStrFromByteArray(mDevice.devHGBoxWA.hgboxwa_sensors[0].name);
														strText = "電量充足";
														if(!strName.equals("")) {
															strText += ":" + strName;
														}
														break;
													case 35:
														// 只有 camera_id 為 1 或 2 時才通知
														if((mDevice.devHGBoxWA.hgboxwa_sensors[0].camera_id > 0)
																&&(mDevice.devHGBoxWA.hgboxwa_sensors[0].camera_id < 3)) {
															strName = CommonUtils.getStrFromByteArray(mDevice.devHGBoxWA.hgboxwa_sensors[0].name);
															strText = "未佈防通知";
															if(!strName.equals("")) {
																strText += ":" + strName;
															}
															break;
														}
														break notifySwitch;
													default:
														break;
												}
												// 這些訊息即使裝置被遮罩也要顯示
												blnIsForcePass = false;
												// Forced codes are the arm/disarm results, low
												// battery (3), SOS (9), disaster (15) and alarm
												// trigger and clear (29, 30). Every other code,
												// including the camera-linked alarms, is silenced
												// for a masked device.
												switch(mDevice.message) {
													case -128:
													case -112:
													case 3:
													case 9:
													case 15:
													case 16:
													case 29:
													case 30:
													case 32:
													case 48:
													case 64:
													case 65:
													case 66:
													case 67:
													case 68:
														blnIsForcePass = true;
														break;
													default:
														break;
												}
												// A masked, unforced message leaves the outer switch
												// here, skipping dialog and ringtone. The blnIsMask
												// test after it therefore handles only forced
												// messages.
												if((blnIsMask)&&(!blnIsForcePass)) {
													break;
												}
												if(blnIsMask) {
													if(!blnIsForcePass) {
														break;
													}
													mDialog.setOnClickListener_Negative(onConfirmCancel);
													mDialog.setOnClickListener_Positive(null);
													mDialog.showAlertDialog(isNeedHighPriority, strTitle, strText);
												} else {
													mDialog.setOnClickListener_Negative(onConfirmOK_hgboxwa);
													mDialog.setOnClickListener_Positive(onConfirmCancel);
													if(mDialog.showAlertDialog(isNeedHighPriority, strTitle, strText)) {
														mNodeData_menu = mNodeData;
														mintNodeKind_menu = mintNodeKind;
														mDevice_menu = mDevice;
													}
												}
											}
											// The ringtone plays for feedback dialogs and shown
											// notifications alike; the break paths above skip it.
											RingtoneManager.getRingtone(mContext, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).play();
										}
										break;
									default:
										break;
								}
							}
						}
					}
				}
			} else if(action.equals("com.box.satrizon.UPDATE_DEVICE")) {
				// The negative button answers yes and the positive button answers no. Both answers
				// send a four-byte command whose first byte is 1 for yes and 0 for no, so the
				// choice is reported either way.
				mDialog.setOnClickListener_Negative(onConfirmOK_updateDevice);
				mDialog.setOnClickListener_Positive(onConfirmCancel_updateDevice);
				mDialog.showAlertDialog(false, context.getString(R.string.dialog_title_update), context.getString(R.string.dialog_content_update));
			} else if(action.equals("com.box.satrizon.NOTIFY.SBIR1.CALLF")) {
				// 確認是否要遮罩來電
				boolean blnIsMask = false;
				// An incoming call carries no device, so this mask test differs from the one
				// above. Only with mblnMaskAllDeviceID true does an entry whose box_mac and mac
				// both equal 1 suppress the call; without that flag, calls are never masked.
				if(mDevices_mask != null && mDevices_mask.length > 0) {
					for (CSTBDeviceInfo device_mask : mDevices_mask) {
						if(device_mask != null) {
							if(mblnMaskAllDeviceID) {
								if((device_mask.box_mac == 1)
										&&(device_mask.mac == 1)) {
									blnIsMask = true;
									break;
								}
							}
						}
					}
				}
				if(blnIsMask) {
					return;
				}
				// Without an ACTION extra nothing happens. ADDRESS is optional and, when present,
				// adds only the media address and the four port extras.
				CSTBCore.SATUACallToAction mSBIR1_callAction = (CSTBCore.SATUACallToAction)intent.getSerializableExtra("ACTION");
				CSTBCore.SATUACallToAVAddress mSBIR1_callAddr = (CSTBCore.SATUACallToAVAddress)intent.getSerializableExtra("ADDRESS");
				if(mSBIR1_callAction != null) {
					Intent it;
					if(mblnSBIR1Call_useJPG) {
						it = new Intent(context, ActivityUserSBIR1FriendCommunication_JPG.class);
					} else {
						it = new Intent(context, ActivityUserSBIR1FriendCommunication.class);
					}
					// NEW_TASK lets the call screen start from the context that delivered the
					// broadcast, which need not be an Activity.
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					it.putExtra("IS_CALLER", false);
					// IS_CALLER false marks this side as the one receiving the call. The from/to
					// user names, app ids and call serial are copied unchanged from the action.
					it.putExtra("CALLEE_FROM_PHONE", mSBIR1_callAction.from_user_name);
					it.putExtra("CALLEE_FROM_ID", mSBIR1_callAction.from_app_identify);
					it.putExtra("CALLEE_TO_PHONE", mSBIR1_callAction.to_user_name);
					it.putExtra("CALLEE_TO_ID", mSBIR1_callAction.to_app_identify);
					it.putExtra("CALLEE_SERIAL", mSBIR1_callAction.serial_call_to);
					if(mSBIR1_callAddr != null) {
						// av_address is a byte array turned into a string by CommonUtils; the four
						// port values are passed as they are.
						it.putExtra("CALLEE_ADDR", CommonUtils.getStrFromByteArray(mSBIR1_callAddr.av_address));
						it.putExtra("CALLEE_AUDIO_PORT_DL", mSBIR1_callAddr.audio_download_port);
						it.putExtra("CALLEE_AUDIO_PORT_UP", mSBIR1_callAddr.audio_upload_port);
						it.putExtra("CALLEE_VIDEO_PORT_DL", mSBIR1_callAddr.video_download_port);
						it.putExtra("CALLEE_VIDEO_PORT_UP", mSBIR1_callAddr.video_upload_port);
					}
					context.startActivity(it);
				}
			}
		 }
    }

	/**
	 * Every confirm listener follows one pattern. It does nothing unless mDevice is set. If the
	 * latest node kind is 2 and that node lacks server authorisation, it first asks the server to
	 * connect to the box. It then opens the device's configuration screen with the snapshot
	 * extras, FORCEMODE 1 and request code 6. This one opens the smart plug screen.
	 */
	DialogInterface.OnClickListener onConfirmOK_splug = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if(mDevice != null) {
				// The connect command takes mNodeData.mac from the latest broadcast, while the
				// screen extras come from the _menu snapshot.
				if((mintNodeKind == 2)&&(!mNodeData.isServerAuth)) {
					sendServerConnectToBox(mNodeData.mac);
				}

				Intent it = new Intent(mContext, ActivityUserSmartplugConfig.class);
				it.putExtra("DEVICE", mDevice_menu);
				it.putExtra("NODE", mNodeData_menu);
				it.putExtra("KIND", mintNodeKind_menu);
				it.putExtra("FORCEMODE", 1);
				((Activity)mContext).startActivityForResult(it, 6);
			}
		}
	};

	/**
	 * Opens the light controller screen for type 303 dialogs.
	 */
	DialogInterface.OnClickListener onConfirmOK_lctrl = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if(mDevice != null) {
				if((mintNodeKind == 2)&&(!mNodeData.isServerAuth)) {
					sendServerConnectToBox(mNodeData.mac);
				}

				Intent it = new Intent(mContext, ActivityUserLightCtrlConfig.class);
				it.putExtra("DEVICE", mDevice_menu);
				it.putExtra("NODE", mNodeData_menu);
				it.putExtra("KIND", mintNodeKind_menu);
				it.putExtra("FORCEMODE", 1);
				((Activity)mContext).startActivityForResult(it, 6);
			}
		}
	};
	/**
	 * Opens the doorbell media screen. SKIPGET true is an extra that only this listener adds.
	 */
	DialogInterface.OnClickListener onConfirmOK_dbell = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if(mDevice != null) {
				if((mintNodeKind == 2)&&(!mNodeData.isServerAuth)) {
					sendServerConnectToBox(mNodeData.mac);
				}

				Intent it = new Intent(mContext, ActivityUserDoorbellMedia.class);
				it.putExtra("SKIPGET", true);
				it.putExtra("DEVICE", mDevice_menu);
				it.putExtra("NODE", mNodeData_menu);
				it.putExtra("KIND", mintNodeKind_menu);
				it.putExtra("FORCEMODE", 1);
				((Activity)mContext).startActivityForResult(it, 6);
			}
		}
	};
	/**
	 * Opens the overhead-door entry screen for the door-family dialogs.
	 */
	DialogInterface.OnClickListener onConfirmOK_roller = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if(mDevice != null) {
				if((mintNodeKind == 2)&&(!mNodeData.isServerAuth)) {
					sendServerConnectToBox(mNodeData.mac);
				}

				Intent it = new Intent(mContext, ActivityUserOverheaddoor2ConfigPre.class);
				it.putExtra("DEVICE", mDevice_menu);
				it.putExtra("NODE", mNodeData_menu);
				it.putExtra("KIND", mintNodeKind_menu);
				it.putExtra("FORCEMODE", 1);
				((Activity)mContext).startActivityForResult(it, 6);
			}
		}
	};
	/**
	 * Opens the home-guard box screen for type 306 dialogs.
	 */
	DialogInterface.OnClickListener onConfirmOK_hgbox = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if(mDevice != null) {
				if((mintNodeKind == 2)&&(!mNodeData.isServerAuth)) {
					sendServerConnectToBox(mNodeData.mac);
				}

				Intent it = new Intent(mContext, ActivityUserHomeGuardBoxConfig_hicam.class);
				it.putExtra("DEVICE", mDevice_menu);
				it.putExtra("NODE", mNodeData_menu);
				it.putExtra("KIND", mintNodeKind_menu);
				it.putExtra("FORCEMODE", 1);
				// hgbox_notify_camera_index picks one entry of hgbox_camera_id. Values outside
				// 0..7 leave CAMERA_ID out. Example: index 2 sends hgbox_camera_id[2].
				if((mDevice.devHGBox.hgbox_notify_camera_index >= 0)
						&&(mDevice.devHGBox.hgbox_notify_camera_index < 8)) {
					long mCameraID = mDevice.devHGBox.hgbox_camera_id[mDevice.devHGBox.hgbox_notify_camera_index];
					it.putExtra("CAMERA_ID", mCameraID);
				}
				((Activity)mContext).startActivityForResult(it, 6);
			}
		}
	};

	/**
	 * Opens the LC box screen for type 307 dialogs.
	 */
	DialogInterface.OnClickListener onConfirmOK_lcbox = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if(mDevice != null) {
				if((mintNodeKind == 2)&&(!mNodeData.isServerAuth)) {
					sendServerConnectToBox(mNodeData.mac);
				}

				Intent it = new Intent(mContext, ActivityUserLCBoxConfig.class);
				it.putExtra("DEVICE", mDevice_menu);
				it.putExtra("NODE", mNodeData_menu);
				it.putExtra("KIND", mintNodeKind_menu);
				it.putExtra("FORCEMODE", 1);
				((Activity)mContext).startActivityForResult(it, 6);
			}
		}
	};

	/**
	 * Sets device_id to 1 on the current mDevice, then opens the pad configuration screen for
	 * types 101-103.
	 */
	DialogInterface.OnClickListener onConfirmOK_433sensor = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if(mDevice != null) {
				if((mintNodeKind == 2)&&(!mNodeData.isServerAuth)) {
					sendServerConnectToBox(mNodeData.mac);
				}
				mDevice.device_id = 1;
				Intent it = new Intent(mContext, ActivityUserJuPadConfig.class);
				it.putExtra("DEVICE", mDevice_menu);
				it.putExtra("NODE", mNodeData_menu);
				it.putExtra("KIND", mintNodeKind_menu);
				it.putExtra("FORCEMODE", 1);
				((Activity)mContext).startActivityForResult(it, 6);
			}
		}
	};

	/**
	 * Opens the LCSBLD configuration screen for type 309 dialogs.
	 */
	DialogInterface.OnClickListener onConfirmOK_lcsbld = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if(mDevice != null) {
				if((mintNodeKind == 2)&&(!mNodeData.isServerAuth)) {
					sendServerConnectToBox(mNodeData.mac);
				}

				Intent it = new Intent(mContext, ActivityUserLCSBLDConfig.class);
				it.putExtra("DEVICE", mDevice_menu);
				it.putExtra("NODE", mNodeData_menu);
				it.putExtra("KIND", mintNodeKind_menu);
				it.putExtra("FORCEMODE", 1);
				((Activity)mContext).startActivityForResult(it, 6);
			}
		}
	};

	/**
	 * Used by type 15 dialogs; it opens the same LC box screen as onConfirmOK_lcbox.
	 */
	DialogInterface.OnClickListener onConfirmOK_iotctrl = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if(mDevice != null) {
				if((mintNodeKind == 2)&&(!mNodeData.isServerAuth)) {
					sendServerConnectToBox(mNodeData.mac);
				}

				Intent it = new Intent(mContext, ActivityUserLCBoxConfig.class);
				it.putExtra("DEVICE", mDevice_menu);
				it.putExtra("NODE", mNodeData_menu);
				it.putExtra("KIND", mintNodeKind_menu);
				it.putExtra("FORCEMODE", 1);
				((Activity)mContext).startActivityForResult(it, 6);
			}
		}
	};

	/**
	 * Adds sensor 0's camera_id as CAMERA_ID only for the alarm codes that set mblnHGBoxWANeedCam,
	 * and only when that id is non-zero.
	 */
	DialogInterface.OnClickListener onConfirmOK_hgboxwa = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if(mDevice != null) {
				if((mintNodeKind == 2)&&(!mNodeData.isServerAuth)) {
					sendServerConnectToBox(mNodeData.mac);
				}

				Intent it = new Intent(mContext, ActivityUserHGBoxWAConfigExpandList.class);
				it.putExtra("DEVICE", mDevice_menu);
				it.putExtra("NODE", mNodeData_menu);
				it.putExtra("KIND", mintNodeKind_menu);
				it.putExtra("FORCEMODE", 1);
				if((mblnHGBoxWANeedCam)&&(mDevice.devHGBoxWA.hgboxwa_sensors[0].camera_id != 0)) {
					long mCameraID = mDevice.devHGBoxWA.hgboxwa_sensors[0].camera_id;
					it.putExtra("CAMERA_ID", mCameraID);
				}
				((Activity)mContext).startActivityForResult(it, 6);
			}
		}
	};

	/**
	 * Runs no action; it serves as the dismiss button on every device dialog.
	 */
	DialogInterface.OnClickListener onConfirmCancel = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
		}
	};

	/**
	 * Answers yes to the update prompt: command type -124 with the payload 01 00 00 00, sent
	 * through the shared network client instance.
	 */
	DialogInterface.OnClickListener onConfirmOK_updateDevice = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			CSTBCore icmd = new CSTBCore();
			icmd.command_type = -124;
			icmd.data[0] = 0x01;
			icmd.data[1] = 0x00;
			icmd.data[2] = 0x00;
			icmd.data[3] = 0x00;
			icmd.data_size = 4;

			byte[] baTmp = new byte[262];
			icmd.exportPkg(baTmp);
			CSTBNetClient mClient = CSTBNetClient.getInstance();
			mClient.sendData(icmd.toByteArray());
		}
	};

	/**
	 * Answers no: the same command type with the payload 00 00 00 00.
	 */
	DialogInterface.OnClickListener onConfirmCancel_updateDevice = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			CSTBCore icmd = new CSTBCore();
			icmd.command_type = -124;
			icmd.data[0] = 0x00;
			icmd.data[1] = 0x00;
			icmd.data[2] = 0x00;
			icmd.data[3] = 0x00;
			icmd.data_size = 4;

			byte[] baTmp = new byte[262];
			icmd.exportPkg(baTmp);
			CSTBNetClient mClient = CSTBNetClient.getInstance();
			mClient.sendData(icmd.toByteArray());
		}
	};

	/**
	 * Registers once for the three actions. On TIRAMISU and later it registers as not exported, so
	 * other apps cannot deliver to it; onReceive's package check filters any other path.
	 */
	public void startReceive() {
		if(!mblnRegReceive) {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				mContext.registerReceiver(Receive_Foreground.this, getIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
			} else {
				mContext.registerReceiver(Receive_Foreground.this, getIntentFilter());
			}
    		mblnRegReceive = true;
		}
	}

	/**
	 * Calls after the first do nothing until startReceive runs again. It does not touch the dialog
	 * helper; call clear for that.
	 */
	public void stopReceive() {
		if(mblnRegReceive) {
			mContext.unregisterReceiver(this);
			mblnRegReceive = false;
		}
	}

	/**
	 * These action strings must match the ones onReceive compares against, or the broadcast is
	 * delivered and then ignored.
	 */
	private IntentFilter getIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.box.satrizon.NOTIFY_FG");
		intentFilter.addAction("com.box.satrizon.UPDATE_DEVICE");// 讓用戶主動是否更新設備
		intentFilter.addAction("com.box.satrizon.NOTIFY.SBIR1.CALLF");//來電顯示
		return intentFilter;
	}

	/**
	 * Passes cleanup to the dialog helper. The receiver registration is unaffected, so stopReceive
	 * is still needed.
	 */
	public void clear() {
		if(mDialog != null) {
			mDialog.clear();
		}
	}

	/**
	 * Packs the 64-bit box MAC little-endian into eight payload bytes. Example: for
	 * 0x0000AABBCCDDEEFF, data[0] is 0xFF, data[1] is 0xEE and so on up to data[5] 0xAA, with
	 * data[6] and data[7] 0. It is sent with a fresh InfoData and the value 2 as the remaining
	 * arguments.
	 */
	private void sendServerConnectToBox(long targetBoxMac) {
		CSTBCore icmd = new CSTBCore();
		icmd.command_type = 122;
		icmd.data_size = 8;
		long thisMac = targetBoxMac;
		icmd.data[0] = (byte)(thisMac&0xFF);
		icmd.data[1] = (byte)((thisMac>>8)&0xFF);
		icmd.data[2] = (byte)((thisMac>>16)&0xFF);
		icmd.data[3] = (byte)((thisMac>>24)&0xFF);
		icmd.data[4] = (byte)((thisMac>>32)&0xFF);
		icmd.data[5] = (byte)((thisMac>>40)&0xFF);
		icmd.data[6] = (byte)((thisMac>>48)&0xFF);
		icmd.data[7] = (byte)((thisMac>>56)&0xFF);
		CSTBNetServiceMember.InfoData nullNodeData = new CSTBNetServiceMember.InfoData();
		CSTBNetClient mClient = CSTBNetClient.getInstance();
		mClient.sendData(icmd.toByteArray(), nullNodeData, 2);
	}
	
	/**
	 * Builds feedback text from DEVICE2. ret 1 and ret 2 differ only in the flag passed to
	 * getDeviceSubName and an extra space before the fail text. An empty device name falls back to
	 * the feedback-device label plus the type name. Any other ret, or a null context or device,
	 * returns an empty string, which every caller treats as "show nothing".
	 */
	String getFeedbackDesc(Context context, short ret, CSTBDeviceInfo devNotify2) {
		String strText = "";
		if((context != null)&&(devNotify2 != null)) {
			switch(ret) {
				case 1:
					String strName = devNotify2.name;
					if(strName.equals("")) {
						strName = context.getString(R.string.notify_system_iotctrl_feedback_device) + DeviceMenuKind.getDeviceTypeName(devNotify2.main_type);
					}
					String strSubName = DeviceMenuKind.getDeviceSubName(context, devNotify2, false, devNotify2.feedback_accid, devNotify2.feedback_name);
					strText = strName + " " + strSubName + context.getString(R.string.notify_system_iotctrl_feedback_fail);
					break;
				case 2:
					// strName and strSubName were declared in case 1; Java allows reusing them
					// here because the whole switch body is one scope, and both are assigned
					// before use.
					strName = devNotify2.name;
					if(strName.equals("")) {
						strName = context.getString(R.string.notify_system_iotctrl_feedback_device) + DeviceMenuKind.getDeviceTypeName(devNotify2.main_type);
					}
					strSubName = DeviceMenuKind.getDeviceSubName(context, devNotify2, true, devNotify2.feedback_accid, devNotify2.feedback_name);
					strText = strName + " " + strSubName + " " + context.getString(R.string.notify_system_iotctrl_feedback_fail);
					break;
				default:
					break;
			}
		}
		return strText;
	}
}
