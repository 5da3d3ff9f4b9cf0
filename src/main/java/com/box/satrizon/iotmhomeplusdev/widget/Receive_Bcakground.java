/*
 * Turns broadcasts into device work and user-facing notifications. On boot, user-present or
 * package-restart, and on a service-exit action, it reinitialises the network client, but only
 * while the application's isCheckService flag is set. A device-event broadcast is turned into a
 * system notification: its text comes from the device main type, the message code and the notify
 * kind, and a tap opens the matching screen. A "near" roller-shutter action posts or removes an
 * ongoing notification with buttons; each button sends a broadcast back to this receiver, which
 * then sends a control packet to the device. Call broadcasts open a call screen, waking the screen
 * first through a background thread that reads the call data stored in the instance fields, and
 * message broadcasts become a plain notification.
 */
package com.box.satrizon.iotmhomeplusdev.widget;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.box.satrizon.iotmhomeplusdev.ActivityUserDoorbellMedia;
import com.box.satrizon.iotmhomeplusdev.ActivityUserHGBoxWAConfigExpandList;
import com.box.satrizon.iotmhomeplusdev.ActivityUserHomeGuardBoxConfig_hicam;
import com.box.satrizon.iotmhomeplusdev.ActivityUserJuPadConfig;
import com.box.satrizon.iotmhomeplusdev.ActivityUserLCBoxConfig;
import com.box.satrizon.iotmhomeplusdev.ActivityUserLCSBLDConfig;
import com.box.satrizon.iotmhomeplusdev.ActivityUserLightCtrlConfig;
import com.box.satrizon.iotmhomeplusdev.ActivityUserNoBoxMain;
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
import com.box.satrizon.utility.LogCollect;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;

/**
 * Instance fields carry data for an incoming call from onReceive to the wake-up runnable, which
 * reads them on another thread after onReceive has returned. Each notification ID is derived from
 * a device MAC, so events from the same device replace one another.
 */
public class Receive_Bcakground extends BroadcastReceiver {
	public static final String TAG = "Receive_Bcakground" ;

	/**
	 * Call action from the most recent call broadcast; it is overwritten on each one, so a wake-up
	 * thread still running reads the newest call.
	 */
	private CSTBCore.SATUACallToAction mSBIR1_callAction = null;
	/**
	 * Optional media address for the same call; it may be null, and then the address and port
	 * extras are left out.
	 */
	private CSTBCore.SATUACallToAVAddress mSBIR1_callAddr = null;
	/**
	 * Context saved for the wake-up thread, which cannot use the onReceive parameter directly.
	 */
	private Context mContext_menu = null;
	/**
	 * Picks which call activity starts when the screen is already on. The screen-off path always
	 * starts the JPG variant, whatever this holds.
	 */
	private boolean mblnSBIR1Call_useJPG = false;
	/**
	 * Handle to the wake-up thread, kept so that a second call broadcast does not start another
	 * thread while one is still alive.
	 */
	private Thread mthread_sbir1_wakeup = null;

	/**
	 * Dispatches on the intent action, compared ignoring case. Every custom branch except the
	 * service-exit and service-start ones first checks that the intent's package is this app's
	 * own, so broadcasts not aimed at this package are ignored.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onReceive(Context ctx, Intent intent)
	{
		String action = intent.getAction() ;
		// These three system actions share one path. It only runs when the application says the
		// service check is on.
		if(action.equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED) || action.equalsIgnoreCase(Intent.ACTION_USER_PRESENT) || action.equalsIgnoreCase(Intent.ACTION_PACKAGE_RESTARTED)){
			ApplicationIOTNoGroup mApplication = ApplicationIOTNoGroup.getInstance();
			if (mApplication.isCheckService)
			{
				// The second argument is a caller tag; the exit branch passes a different one, so
				// the two triggers can be told apart.
				CSTBNetClient.init(ctx, "Receive_Bcakground boot", "");
				Intent it = new Intent();
				// Setting the package limits delivery of the widget update to components inside
				// this app.
				it.setPackage(ctx.getPackageName());
				it.setAction("com.box.satrizon.WIDGET.RSHUTTER.UPDATE");
				ctx.sendBroadcast(it);
			}
		}
		else if(action.equalsIgnoreCase("com.box.satrizon.SERVICEEXIT")){
			// Runs on the service-exit broadcast, reinitialising the client under the same flag
			// check as the boot path.
			ApplicationIOTNoGroup mApplication = ApplicationIOTNoGroup.getInstance();
			if (mApplication.isCheckService)
			{
				CSTBNetClient.init(ctx, "Receive_Bcakground exit", "");
			}
		}
		else if(action.equalsIgnoreCase("com.box.satrizon.SERVICEONSTART")){
			// nothing to do
		}
		else if(action.equalsIgnoreCase("com.box.satrizon.NOTIFICATION")){
			String strPackage = intent.getPackage() ;
			// intent.getPackage() is null unless the sender restricted the broadcast to a package,
			// so an unrestricted broadcast is dropped here.
			if(strPackage != null && strPackage.equals(ctx.getPackageName())){
				// The local client is opened before the try block and closed in its finally, so
				// every early return below still closes it.
				CSTBLocalClient mClientLocal = new CSTBLocalClient(ctx);
				try {

				/* Search Kit */
				int sourceKind = intent.getIntExtra("KIND", 0) ;
				// DEVICE is the event source. Its main_type, message and user_NotifyKind pick the
				// text, the target screen and the sound.
				CSTBDeviceInfo devNotify = (CSTBDeviceInfo)intent.getSerializableExtra("DEVICE") ;
				CSTBNetServiceMember.InfoData notifyNode = (CSTBNetServiceMember.InfoData) intent.getSerializableExtra("NODE") ;
				// DEVICE2 describes the device a feedback message (code above 1000) is about. It
				// is read only by getFeedbackDesc and by the feedback notification-ID step.
				CSTBDeviceInfo devNotify2 = (CSTBDeviceInfo)intent.getSerializableExtra("DEVICE2") ;
				Intent notifyIntent = null ;
				
				// Ticker and title; the title later gets the kit name in parentheses.
				String strRSMessage_ticker = "" ;
				String strRSMessage_title = "" ;
				// strRSMessage2 is the bare event text. strRSMessage1 prefixes it with the action
				// label for the first inbox line.
				String strRSMessage1 = "" ;
				String strRSMessage2 = "" ;
				String strRSMessage_time = "" ;
				// strRSMessage3 is the optional trigger-user line and is skipped when empty.
				// strRSMessage3_simple is the collapsed text, "event / HH:mm:ss".
				String strRSMessage3 = "" ;
				String strRSMessage3_simple = "" ;
				// Source-kind line, always added as the last inbox line.
				String strRSMessage4 = "";

				// One family flag per device group. After the switch, these choose the parent
				// activity for the back stack.
				boolean blnIsSplug = false ;
				boolean blnIsLCtrl = false ;
				boolean blnIsDBell = false ;
				boolean blnIsRoller = false ;
				boolean blnIsHGBox = false ;
				boolean blnIsLCBox = false ;
				boolean blnIsLCSBLD = false ;
				boolean blnIs433Sensor = false ;
				boolean blnIsIOTCtrl = false ;
				boolean blnIsHGBoxWA = false ;
				// The sound flags choose the O+ channel, and on older systems the raw sound:
				// doorbell, door open, door close, alarm, or default.
				boolean blnIsDBellSound = false ;
				boolean blnIsRollerDoorOpen = false ;
				boolean blnIsRollerDoorClose = false ;
				boolean blnIsAlarmSound = false ;

				// A source kind outside 0 to 3 leaves strRSMessage4 empty, and the inbox then
				// shows an empty last line.
				if(sourceKind == 0){
					strRSMessage4 = ctx.getString(R.string.notify_system_kind_unknown) ;
				}
				else if(sourceKind == 2){
					strRSMessage4 = ctx.getString(R.string.notify_system_kind_server) ;
				}
				else if(sourceKind == 1){
					strRSMessage4 = ctx.getString(R.string.notify_system_kind_local) ;
				}
				else if(sourceKind == 3){
					strRSMessage4 = ctx.getString(R.string.notify_system_kind_external) ;
				}

				/* Alarm box kits are notified even without a message code */
				if( ((devNotify.main_type == 310 || devNotify.main_type == 311 || devNotify.main_type == 319 || devNotify.main_type == 320 || devNotify.main_type == 321 || devNotify.main_type == 322) &&  notifyNode != null && devNotify != null && devNotify.box_mac != 0) ||
						(devNotify.main_type != 310 && devNotify.main_type != 311 && devNotify.main_type != 319 && devNotify.main_type != 320 && devNotify.main_type != 321 && devNotify.main_type != 322) && notifyNode != null && devNotify != null && devNotify.box_mac != 0 && devNotify.message > 0)
				{

					// Only user types 1 and 2 get a notification. Any other type falls out of the
					// block, and the finally still closes the client.
					if (devNotify.userType == 1 || devNotify.userType == 2)
					{

						/* Prepair to Notify */
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US) ;
						SimpleDateFormat sdf_simple = new SimpleDateFormat("HH:mm:ss", Locale.US) ;

						String strKitName = devNotify.name ;
						String strDateTime = sdf.format(devNotify.datetime) ;
						// The kit's local settings are read here but used only on the pre-O path,
						// where not_disturb turns the sound off.
						DeviceLocalData sKitLocalInfo = mClientLocal.getKitLocalInfo(devNotify.box_mac, devNotify.mac) ;

						// Ticker and title start from the same text, the device type name plus a
						// common suffix.
						strRSMessage_ticker = DeviceMenuKind.getDeviceTypeName(devNotify.main_type) + ctx.getString(R.string.notify_system_common_title);
						strRSMessage_title = DeviceMenuKind.getDeviceTypeName(devNotify.main_type) + ctx.getString(R.string.notify_system_common_title);

						// Holds either a bare index such as "2" or ":" plus the user-set name. It
						// is reused by each case that labels sensors or relays.
						String strTemp = "";

						// Each family case picks the activity to open, attaches DEVICE, KIND, NODE
						// and FORCEMODE, builds the event text and sets its family flag. A main
						// type not listed here leaves notifyIntent null, so nothing is posted.
						switch (devNotify.main_type)
						{
							/* HomeGuard Box */
							case 306:
								// Codes above 1000 are feedback about another device, so the tap
								// opens the main screen instead of this device's config screen.
								if (devNotify.message > 1000)
									notifyIntent = new Intent(ctx, ActivityUserNoBoxMain.class);
								else
									notifyIntent = new Intent(ctx, ActivityUserHomeGuardBoxConfig_hicam.class);
								notifyIntent.putExtra("DEVICE", devNotify);
								notifyIntent.putExtra("KIND", sourceKind);
								notifyIntent.putExtra("NODE", notifyNode);
								// FORCEMODE 2 is passed to every target screen; the receiving
								// activities give it meaning.
								notifyIntent.putExtra("FORCEMODE", 2);

								// The bounds check keeps the index inside the eight camera slots.
								// Example: index 3 sends hgbox_camera_id[3] as CAMERA_ID, while -1
								// attaches no camera.
								if (devNotify.devHGBox.hgbox_notify_camera_index >= 0 && devNotify.devHGBox.hgbox_notify_camera_index < 8)
								{
									long cam_id = devNotify.devHGBox.hgbox_camera_id[devNotify.devHGBox.hgbox_notify_camera_index] ;
									notifyIntent.putExtra("CAMERA_ID", cam_id) ;
								}

								// "Unknown" is kept when the message code matches no case below.
								strRSMessage2 = "Unknown"  ;
								// Notify kind 1 is a user action. Its codes describe a sensor or
								// relay state change, and a trigger-user line is added. Code 0
								// returns without posting.
								if (devNotify.user_NotifyKind == 1)
								{
									switch (devNotify.message)
									{
										case 0:
											return ;

										case 1: // Sensor1 OK
											// Example: code 1 with sensor1 named "Hall" gives
											// sensor label + ":Hall" + open text. With an empty
											// name it gives sensor label + "1" + open text.
											strTemp = "1" ;
											if (!devNotify.devHGBox.hgbox_sensor1_name.equals("")) strTemp = ":" + devNotify.devHGBox.hgbox_sensor1_name ;
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_sensor2) + strTemp + " " + ctx.getString(R.string.notify_system_rollershutter_relay2_open);
											break;

										case 2: // Sensor2 OK
											strTemp = "2" ;
											if (!devNotify.devHGBox.hgbox_sensor2_name.equals("")) strTemp = ":" + devNotify.devHGBox.hgbox_sensor2_name ;
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_sensor2) + strTemp + " " + ctx.getString(R.string.notify_system_rollershutter_relay2_open);
											break;

										case 3: // Sensor3 OK
											strTemp = "3" ;
											if (!devNotify.devHGBox.hgbox_sensor3_name.equals("")) strTemp = ":" + devNotify.devHGBox.hgbox_sensor3_name ;
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_sensor2) + strTemp + " " + ctx.getString(R.string.notify_system_rollershutter_relay2_open);
											break;

										case 4: // Relay1 ON
											strTemp = "1" ;
											if (!devNotify.devHGBox.hgbox_relay1_name.equals("")) strTemp = ":" + devNotify.devHGBox.hgbox_relay1_name ;
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_relay2) + strTemp + " " + ctx.getString(R.string.notify_system_rollershutter_relay2_open);
											break;

										case 5: // Relay1 Off
											strTemp = "1" ;
											if (!devNotify.devHGBox.hgbox_relay1_name.equals("")) strTemp = ":" + devNotify.devHGBox.hgbox_relay1_name ;
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_relay2) + strTemp + " " + ctx.getString(R.string.notify_system_rollershutter_relay2_close);
											break;

										case 6: // Relay2 ON
											strTemp = "2" ;
											if (!devNotify.devHGBox.hgbox_relay2_name.equals("")) strTemp = ":" + devNotify.devHGBox.hgbox_relay2_name ;
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_relay2) + strTemp + " " + ctx.getString(R.string.notify_system_rollershutter_relay2_open);
											break;

										case 7: // Relay2 Off
											strTemp = "2" ;
											if (!devNotify.devHGBox.hgbox_relay2_name.equals("")) strTemp = ":" + devNotify.devHGBox.hgbox_relay2_name ;
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_relay2) + strTemp + " " + ctx.getString(R.string.notify_system_rollershutter_relay2_close);
											break;

										case 8: // Relay3 ON
											strTemp = "3" ;
											if (!devNotify.devHGBox.hgbox_relay3_name.equals("")) strTemp = ":" + devNotify.devHGBox.hgbox_relay3_name ;
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_relay2) + strTemp + " " + ctx.getString(R.string.notify_system_rollershutter_relay2_open);
											break;

										case 9: // Relay3 Off
											strTemp = "3" ;
											if (!devNotify.devHGBox.hgbox_relay3_name.equals("")) strTemp = ":" + devNotify.devHGBox.hgbox_relay3_name ;
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_relay2) + strTemp + " " + ctx.getString(R.string.notify_system_rollershutter_relay2_close);
											break;

										case 10: // Relay4 ON
											strTemp = "4" ;
											if (!devNotify.devHGBox.hgbox_relay4_name.equals("")) strTemp = ":" + devNotify.devHGBox.hgbox_relay4_name ;
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_relay2) + strTemp + " " + ctx.getString(R.string.notify_system_rollershutter_relay2_open);
											break;

										case 11: // Relay4 Off
											strTemp = "4" ;
											if (!devNotify.devHGBox.hgbox_relay4_name.equals("")) strTemp = ":" + devNotify.devHGBox.hgbox_relay4_name ;
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_relay2) + strTemp + " " + ctx.getString(R.string.notify_system_rollershutter_relay2_close);
											break;

										case 12: // Relay5 ON
											strTemp = "5" ;
											if (!devNotify.devHGBox.hgbox_relay5_name.equals("")) strTemp = ":" + devNotify.devHGBox.hgbox_relay5_name ;
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_relay2) + strTemp + " " + ctx.getString(R.string.notify_system_rollershutter_relay2_open);
											break;

										case 13: // Relay5 Off
											strTemp = "5" ;
											if (!devNotify.devHGBox.hgbox_relay5_name.equals("")) strTemp = ":" + devNotify.devHGBox.hgbox_relay5_name ;
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_relay2) + strTemp + " " + ctx.getString(R.string.notify_system_rollershutter_relay2_close);
											break;

										case 14: // Sensor1 OFF
											strTemp = "1" ;
											if (!devNotify.devHGBox.hgbox_sensor1_name.equals("")) strTemp = ":" + devNotify.devHGBox.hgbox_sensor1_name ;
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_sensor2) + strTemp + " " + ctx.getString(R.string.notify_system_rollershutter_relay2_close);
											break;

										case 15: // Sensor2 OFF
											strTemp = "2" ;
											if (!devNotify.devHGBox.hgbox_sensor2_name.equals("")) strTemp = ":" + devNotify.devHGBox.hgbox_sensor2_name ;
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_sensor2) + strTemp + " " + ctx.getString(R.string.notify_system_rollershutter_relay2_close);
											break;

										case 16: // Sensor3 OFF
											strTemp = "3" ;
											if (!devNotify.devHGBox.hgbox_sensor3_name.equals("")) strTemp = ":" + devNotify.devHGBox.hgbox_sensor3_name ;
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_sensor2) + strTemp + " " + ctx.getString(R.string.notify_system_rollershutter_relay2_close);
											break;

									}

									// The trigger-user line is built only for notify kind 1. Other
									// kinds leave strRSMessage3 empty, and the inbox skips that
									// line.
									strRSMessage3 += ctx.getString(R.string.notify_system_rollershutter_triggername) + ":" + devNotify.ua_username ;
								}
								else{
									if (devNotify.message > 1000)
									{
										// Example: message 1002 becomes feedback code 2. If
										// getFeedbackDesc returns empty (a code other than 1 or 2,
										// or no DEVICE2), the method returns and nothing is
										// posted.
										short feedback_message = (short)(devNotify.message - 1000) ;
										strRSMessage2 = this.getFeedbackDesc(ctx, feedback_message, devNotify2) ;
										if (strRSMessage2.equals("")) return ;
									}
									else {
										// Device-originated codes: 1 to 3 are sensor triggered, 4
										// to 6 sensor released. Other codes keep "Unknown".
										switch (devNotify.message) {
											case 1:
												strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_triggered) + ":" + devNotify.devHGBox.hgbox_sensor1_name;
												break;

											case 2:
												strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_triggered) + ":" + devNotify.devHGBox.hgbox_sensor2_name;
												break;

											case 3:
												strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_triggered) + ":" + devNotify.devHGBox.hgbox_sensor3_name;
												break;

											case 4:
												strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_triggered_off) + ":" + devNotify.devHGBox.hgbox_sensor1_name;
												break;

											case 5:
												strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_triggered_off) + ":" + devNotify.devHGBox.hgbox_sensor2_name;
												break;

											case 6:
												strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_triggered_off) + ":" + devNotify.devHGBox.hgbox_sensor3_name;
												break;
										}
									}
								}

								// Common tail repeated in every family case: title gets the kit
								// name, then the action, time and collapsed lines are built from
								// the same event text.
								strRSMessage_title += "(" + strKitName + ")" ;
								strRSMessage1 = ctx.getString(R.string.notify_system_action_title) + strRSMessage2 ;
								strRSMessage_time = ctx.getString(R.string.notify_system_time_title) + strDateTime ;
								// Collapsed text example: event text "X" at 14:05:09 gives "X /
								// 14:05:09".
								strRSMessage3_simple = strRSMessage2 + " / " + sdf_simple.format(devNotify.datetime) ;
								blnIsHGBox = true ;
								break;


							/* Rolershutter */
							case 302:
							// The seven roller-shutter types share this branch. Types 308 and 324
							// use fixed nickname strings for sensors 2 and 3 instead of stored
							// names.
							case 305:
							case 308:
							case 313:
							case 314:
							case 317:
							case 324:
								if (devNotify.message > 1000)
									notifyIntent = new Intent(ctx, ActivityUserNoBoxMain.class);
								else
									notifyIntent = new Intent(ctx, ActivityUserOverheaddoor2ConfigPre.class);
								notifyIntent.putExtra("DEVICE", devNotify);
								notifyIntent.putExtra("KIND", sourceKind);
								notifyIntent.putExtra("NODE", notifyNode);
								notifyIntent.putExtra("FORCEMODE", 2);
								strRSMessage2 = "Unknown"  ;
								if (devNotify.user_NotifyKind == 1)
								{
									switch (devNotify.message)
									{
										case 0:
											return ;

										case 1:

											// A non-zero sliding-door setting swaps in the
											// alternative open and close wording.
											if(devNotify.devRS.roller_enable_slidingdoor != 0){
												strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_dooropen2) ;
											}
											else{
												strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_dooropen) ;
											}
											break;

										case 2:

											if(devNotify.devRS.roller_enable_slidingdoor != 0){
												strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_doorclose2) ;
											}
											else{
												strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_doorclose) ;
											}
											break;

										case 3:
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_doorstop) ;
											break;

										case 4:
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_relay) + "1" ;
											break;

										case 5:
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_relay) + "2" ;
											break;

										case 6:
											// Here the stored sensor name is added straight after
											// the label, with no index fallback, so an empty name
											// leaves just the label.
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_sensor2) + devNotify.devRS.roller_sensor1_name + " " + ctx.getString(R.string.notify_system_rollershutter_sensor2_open);
											break;

										case 7:
											if (devNotify.main_type == 308 || devNotify.main_type == 324)
											{
												strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_sensor2_nickname) + " " + ctx.getString(R.string.notify_system_rollershutter_sensor2_open);
											}
											else {
												strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_sensor2) + devNotify.devRS.roller_sensor2_name + " " + ctx.getString(R.string.notify_system_rollershutter_sensor2_open);
											}
											break;

										case 8:
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_sensor3_nickname) + " " + ctx.getString(R.string.notify_system_rollershutter_sensor2_open);
											break;

										case 9:
											strTemp = "1" ;
											if (!devNotify.devRS.roller_relay1_name.equals("")) strTemp = ":" + devNotify.devRS.roller_relay1_name ;
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_relay2) + strTemp + " " + ctx.getString(R.string.notify_system_rollershutter_relay2_open);
											break;

										case 10:
											strTemp = "1" ;
											if (!devNotify.devRS.roller_relay1_name.equals("")) strTemp = ":" + devNotify.devRS.roller_relay1_name ;
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_relay2) + strTemp + " " + ctx.getString(R.string.notify_system_rollershutter_relay2_close);
											break;

										case 11:
											strTemp = "2" ;
											if (!devNotify.devRS.roller_relay2_name.equals("")) strTemp = ":" + devNotify.devRS.roller_relay2_name ;
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_relay2) + strTemp + " " + ctx.getString(R.string.notify_system_rollershutter_relay2_open);
											break;

										case 12:
											strTemp = "2" ;
											if (!devNotify.devRS.roller_relay2_name.equals("")) strTemp = ":" + devNotify.devRS.roller_relay2_name ;
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_relay2) + strTemp + " " + ctx.getString(R.string.notify_system_rollershutter_relay2_close);
											break;

										case 13:
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_lockon);
											break;

										case 14:
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_lockoff) ;
											break;

										case 15:
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_sensor2) + devNotify.devRS.roller_sensor1_name + " " + ctx.getString(R.string.notify_system_rollershutter_sensor2_close);
											break;

										case 16:
											if (devNotify.main_type == 308 || devNotify.main_type == 324)
											{
												strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_sensor2_nickname) + " " + ctx.getString(R.string.notify_system_rollershutter_sensor2_close);
											}
											else {
												strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_sensor2) + devNotify.devRS.roller_sensor2_name + " " + ctx.getString(R.string.notify_system_rollershutter_sensor2_close);
											}
											break;

										case 17:
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_sensor3_nickname) + " " + ctx.getString(R.string.notify_system_rollershutter_sensor2_close);
											break;

										case 18:
											// Codes 18, 20, 21 and 22, and the alarm texts below,
											// are fixed literal strings, not string resources, so
											// they do not follow the app's language.
											strRSMessage2 = "佈防成功";
											break;

										case 19:
											String strSensorName = "";
											// roller_in_alarm is a bitmask, and the lowest set bit
											// wins. Example: value 6 (bits 2 and 4) picks sensor
											// 2. With no bit set, or an empty name, the text has
											// no name suffix.
											byte inAlarm = devNotify.devRS.roller_in_alarm;
											if ((inAlarm & 1) != 0){
												strSensorName = devNotify.devRS.roller_sensor1_name;
											}
											else if ((inAlarm & 2) != 0){
												strSensorName = devNotify.devRS.roller_sensor2_name;
											}
											else if ((inAlarm & 4) != 0){
												strSensorName = devNotify.devRS.roller_sensor3_name;
											}
											if (strSensorName.equals("")){
												strRSMessage2 = " 門神保全警報";
											}
											else{
												strRSMessage2 = " 門神保全警報:" + strSensorName;
											}
											// Alarm sound picks the alarm channel on O+ and the
											// alarm raw sound on older systems.
											blnIsAlarmSound = true;
											break;

										case 20:
											strRSMessage2 = "撤防成功";
											break;

										case 21:
											strRSMessage2 = "單擊式卷門按鈕開啟";
											break;

										case 22:
											strRSMessage2 = "單擊式卷門按鈕關閉";
											break;
									}

									strRSMessage3 += ctx.getString(R.string.notify_system_rollershutter_triggername) + ":" + devNotify.ua_username ;
								}
								else {
									if (devNotify.message > 1000)
									{
										short feedback_message = (short)(devNotify.message - 1000) ;
										strRSMessage2 = this.getFeedbackDesc(ctx, feedback_message, devNotify2) ;
										if (strRSMessage2.equals("")) return ;
									}
									else {
										switch (devNotify.message) {
											case 1:
												strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_up);
												break;

											case 2:
												strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_down);
												break;

											case 3:
												strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_top);
												break;

											case 4:
												strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_bottom);
												break;

											case 5:
											case 6:
												strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_triggered) + ":" + devNotify.devRS.roller_sensor1_name;
												break;

											case 7:
												if (devNotify.main_type == 308 || devNotify.main_type == 324) {
													strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_triggered) + ":" + ctx.getString(R.string.notify_system_rollershutter_sensor2_nickname);
												} else {
													strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_triggered) + ":" + devNotify.devRS.roller_sensor2_name;
												}
												break;

											case 8:
												if (devNotify.main_type == 308 || devNotify.main_type == 324) {
													strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_triggered) + ":" + ctx.getString(R.string.notify_system_rollershutter_sensor3_nickname);
												} else {
													strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_triggered) + ":" + devNotify.devRS.roller_sensor3_name;
												}
												break;

											case 9: {
												strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_sensor3_triggered_door);
												// Door open and door close events get their own
												// channels on O+. The pre-O path does not use these
												// two flags.
												blnIsRollerDoorOpen = true ;
												break;
											}
											case 10: {
												strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_sensor3_triggered_door_close);
												blnIsRollerDoorClose = true ;
												break;
											}
											case 11: {
												strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_lockon);
												break;
											}
											case 12: {
												strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_lockoff);
												break;
											}
											case 13: {
												// Example: a long-open time of 30 gives long-open
												// text + ":30" + the unit string.
												strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_longtime) + ":" + Integer.toString(devNotify.devRS.roller_longtime_opened_time) + ctx.getString(R.string.act_user_overheaddoor2_setlongtime_lasttime_unit);
												break;
											}
											case 14:
												String strSensorName = "";
												byte inAlarm = devNotify.devRS.roller_in_alarm;
												if ((inAlarm & 1) != 0){
													strSensorName = devNotify.devRS.roller_sensor1_name;
												}
												else if ((inAlarm & 2) != 0){
													strSensorName = devNotify.devRS.roller_sensor2_name;
												}
												else if ((inAlarm & 4) != 0){
													strSensorName = devNotify.devRS.roller_sensor3_name;
												}
												if (strSensorName.equals("")){
													strRSMessage2 = " 門神保全警報";
												}
												else{
													strRSMessage2 = " 門神保全警報:" + strSensorName;
												}
												blnIsAlarmSound = true;
												break;
										}
									}
								}

								strRSMessage_title += "(" + strKitName + ")" ;
								strRSMessage1 = ctx.getString(R.string.notify_system_action_title) + strRSMessage2 ;
								strRSMessage_time = ctx.getString(R.string.notify_system_time_title) + strDateTime ;
								strRSMessage3_simple = strRSMessage2 + " / " + sdf_simple.format(devNotify.datetime) ;
								blnIsRoller = true ;
								break;


							/* Doorbell */
							case 301 :
								// The doorbell family flag is set before any code filtering, so
								// even an unmatched code keeps the doorbell parent stack.
								if (devNotify.message > 1000)
									notifyIntent = new Intent(ctx, ActivityUserNoBoxMain.class);
								else
									notifyIntent = new Intent(ctx, ActivityUserDoorbellMedia.class);
								notifyIntent.putExtra("DEVICE", devNotify) ;
								notifyIntent.putExtra("KIND", sourceKind) ;
								notifyIntent.putExtra("NODE", notifyNode) ;
								notifyIntent.putExtra("FORCEMODE", 2) ;
								blnIsDBell = true ;
								strRSMessage2 = "Unknown"  ;
								if (devNotify.user_NotifyKind == 1)
								{
									switch (devNotify.message)
									{
										case 0:
											return ;

										case 1: // Relay1 on
											// The doorbell has one switch, so with no name the
											// label has no index, unlike the multi-relay boxes.
											strTemp = "" ;
											if (!devNotify.devDoorBell.dbell_sw_name.equals("")) strTemp = ":" + devNotify.devDoorBell.dbell_sw_name ;
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_relay2) + strTemp + " " + ctx.getString(R.string.notify_system_rollershutter_relay2_open);
											break;

										case 2: // Relay1 off
											strTemp = "" ;
											if (!devNotify.devDoorBell.dbell_sw_name.equals("")) strTemp = ":" + devNotify.devDoorBell.dbell_sw_name ;
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_relay2) + strTemp + " " + ctx.getString(R.string.notify_system_rollershutter_relay2_close);
											break;

										case 3:
											strRSMessage2 = ctx.getString(R.string.notify_system_doorbell_knock) ;
											// A knock picks the doorbell channel on O+ and the
											// doorbell raw sound on older systems.
											blnIsDBellSound = true ;
											break;
									}

									strRSMessage3 += ctx.getString(R.string.notify_system_rollershutter_triggername) + ":" + devNotify.ua_username ;
								}
								else {
									if (devNotify.message > 1000)
									{
										short feedback_message = (short)(devNotify.message - 1000) ;
										strRSMessage2 = this.getFeedbackDesc(ctx, feedback_message, devNotify2) ;
										if (strRSMessage2.equals("")) return ;
									}
									else {
										if (devNotify.message == 1) {
											strRSMessage2 = ctx.getString(R.string.notify_system_doorbell_knock);
											blnIsDBellSound = true ;
										}
										else if (devNotify.message == 2) {
											strRSMessage2 = ctx.getString(R.string.notify_system_doorbell_motion);
										}
									}
								}

								strRSMessage_title += "(" + strKitName + ")" ;
								strRSMessage1 = ctx.getString(R.string.notify_system_action_title) + strRSMessage2 ;
								strRSMessage_time = ctx.getString(R.string.notify_system_time_title) + strDateTime ;
								strRSMessage3_simple = strRSMessage2 + " / " + sdf_simple.format(devNotify.datetime) ;
								break;


							/* Smartplug */
							case 304:
								if (devNotify.message > 1000)
									notifyIntent = new Intent(ctx, ActivityUserNoBoxMain.class);
								else
									notifyIntent = new Intent(ctx, ActivityUserSmartplugConfig.class);
								notifyIntent.putExtra("DEVICE", devNotify);
								notifyIntent.putExtra("KIND", sourceKind) ;
								notifyIntent.putExtra("NODE", notifyNode) ;
								notifyIntent.putExtra("FORCEMODE", 2) ;
								blnIsSplug = true ;
								strRSMessage2 = "Unknown"  ;
								// The smartplug ignores notify kind. Codes 1 to 7 map to fixed
								// texts, and code 0 never gets here because the entry check needs
								// a positive code for this type.
								if (devNotify.message > 1000)
								{
									short feedback_message = (short)(devNotify.message - 1000) ;
									strRSMessage2 = this.getFeedbackDesc(ctx, feedback_message, devNotify2) ;
									if (strRSMessage2.equals("")) return ;
								}
								else {
									if (devNotify.message == 1)
										strRSMessage2 = ctx.getString(R.string.notify_system_smartplug_warn_powerusing);
									else if (devNotify.message == 2)
										strRSMessage2 = ctx.getString(R.string.notify_system_smartplug_protect_overheat);
									else if (devNotify.message == 3)
										strRSMessage2 = ctx.getString(R.string.notify_system_smartplug_warn_overheat);
									else if (devNotify.message == 4)
										strRSMessage2 = ctx.getString(R.string.notify_system_smartplug_start_schedule);
									else if (devNotify.message == 5)
										strRSMessage2 = ctx.getString(R.string.notify_system_smartplug_stop_schedule);
									else if (devNotify.message == 6)
										strRSMessage2 = ctx.getString(R.string.notify_system_smartplug_power_on);
									else if (devNotify.message == 7)
										strRSMessage2 = ctx.getString(R.string.notify_system_smartplug_power_off);
								}

								strRSMessage_title += "(" + strKitName + ")" ;
								strRSMessage1 = ctx.getString(R.string.notify_system_action_title) + strRSMessage2 ;
								strRSMessage_time = ctx.getString(R.string.notify_system_time_title) + strDateTime ;
								strRSMessage3_simple = strRSMessage2 + " / " + sdf_simple.format(devNotify.datetime) ;
								break;


							/* LightCtrl */
							case 303:
								if (devNotify.message > 1000)
									notifyIntent = new Intent(ctx, ActivityUserNoBoxMain.class);
								else
									notifyIntent = new Intent(ctx, ActivityUserLightCtrlConfig.class);
								notifyIntent.putExtra("DEVICE", devNotify);
								notifyIntent.putExtra("KIND", sourceKind);
								notifyIntent.putExtra("NODE", notifyNode);
								notifyIntent.putExtra("FORCEMODE", 2) ;
								blnIsLCtrl = true ;
								strRSMessage2 = "Unknown"  ;
								if (devNotify.message > 1000)
								{
									short feedback_message = (short)(devNotify.message - 1000) ;
									strRSMessage2 = this.getFeedbackDesc(ctx, feedback_message, devNotify2) ;
									if (strRSMessage2.equals("")) return ;
								}
								else {
									// Light control names only codes 6 and 7. Other device codes
									// up to 1000 show "Unknown".
									if (devNotify.message == 6)
										strRSMessage2 = ctx.getString(R.string.notify_system_lightctrl_power_on);
									else if (devNotify.message == 7)
										strRSMessage2 = ctx.getString(R.string.notify_system_lightctrl_power_off);
								}

								strRSMessage_title += "(" + strKitName + ")" ;
								strRSMessage1 = ctx.getString(R.string.notify_system_action_title) + strRSMessage2 ;
								strRSMessage_time = ctx.getString(R.string.notify_system_time_title) + strDateTime ;
								strRSMessage3_simple = strRSMessage2 + " / " + sdf_simple.format(devNotify.datetime) ;
								break;


							/* LCBox */
							case 307:
								if (devNotify.message > 1000)
									notifyIntent = new Intent(ctx, ActivityUserNoBoxMain.class);
								else
									notifyIntent = new Intent(ctx, ActivityUserLCBoxConfig.class);

								notifyIntent.putExtra("DEVICE", devNotify);
								notifyIntent.putExtra("KIND", sourceKind);
								notifyIntent.putExtra("NODE", notifyNode);
								notifyIntent.putExtra("FORCEMODE", 2) ;
								blnIsLCBox = true ;
								strRSMessage2 = "Unknown"  ;
								if (devNotify.user_NotifyKind == 1)
								{
									switch (devNotify.message)
									{
										case 0:
											return ;

										case 1: // Sensor1 OK
											strTemp = "1" ;
											if (!devNotify.devLCBox.lcbox_sensor1_name.equals("")) strTemp = ":" + devNotify.devLCBox.lcbox_sensor1_name ;
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_sensor2) + strTemp + " " + ctx.getString(R.string.notify_system_rollershutter_relay2_open);
											break;

										case 2: // Sensor2 OK
											strTemp = "2" ;
											if (!devNotify.devLCBox.lcbox_sensor2_name.equals("")) strTemp = ":" + devNotify.devLCBox.lcbox_sensor2_name ;
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_sensor2) + strTemp + " " + ctx.getString(R.string.notify_system_rollershutter_relay2_open);
											break;

										case 3: // Sensor3 OK
											strTemp = "3" ;
											if (!devNotify.devLCBox.lcbox_sensor3_name.equals("")) strTemp = ":" + devNotify.devLCBox.lcbox_sensor3_name ;
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_sensor2) + strTemp + " " + ctx.getString(R.string.notify_system_rollershutter_relay2_open);
											break;

										case 4: // Relay1 ON
											strTemp = "1" ;
											if (!devNotify.devLCBox.lcbox_relay1_name.equals("")) strTemp = ":" + devNotify.devLCBox.lcbox_relay1_name ;
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_relay2) + strTemp + " " + ctx.getString(R.string.notify_system_rollershutter_relay2_open);
											break;

										case 5: // Relay1 Off
											strTemp = "1" ;
											if (!devNotify.devLCBox.lcbox_relay1_name.equals("")) strTemp = ":" + devNotify.devLCBox.lcbox_relay1_name ;
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_relay2) + strTemp + " " + ctx.getString(R.string.notify_system_rollershutter_relay2_close);
											break;

										case 6: // Relay2 ON
											strTemp = "2" ;
											if (!devNotify.devLCBox.lcbox_relay2_name.equals("")) strTemp = ":" + devNotify.devLCBox.lcbox_relay2_name ;
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_relay2) + strTemp + " " + ctx.getString(R.string.notify_system_rollershutter_relay2_open);
											break;

										case 7: // Relay2 Off
											strTemp = "2" ;
											if (!devNotify.devLCBox.lcbox_relay2_name.equals("")) strTemp = ":" + devNotify.devLCBox.lcbox_relay2_name ;
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_relay2) + strTemp + " " + ctx.getString(R.string.notify_system_rollershutter_relay2_close);
											break;

										case 8: // Relay3 ON
											strTemp = "3" ;
											if (!devNotify.devLCBox.lcbox_relay3_name.equals("")) strTemp = ":" + devNotify.devLCBox.lcbox_relay3_name ;
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_relay2) + strTemp + " " + ctx.getString(R.string.notify_system_rollershutter_relay2_open);
											break;

										case 9: // Relay3 Off
											strTemp = "3" ;
											if (!devNotify.devLCBox.lcbox_relay3_name.equals("")) strTemp = ":" + devNotify.devLCBox.lcbox_relay3_name ;
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_relay2) + strTemp + " " + ctx.getString(R.string.notify_system_rollershutter_relay2_close);
											break;

										case 10: // Relay4 ON
											strTemp = "4" ;
											if (!devNotify.devLCBox.lcbox_relay4_name.equals("")) strTemp = ":" + devNotify.devLCBox.lcbox_relay4_name ;
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_relay2) + strTemp + " " + ctx.getString(R.string.notify_system_rollershutter_relay2_open);
											break;

										case 11: // Relay4 Off
											strTemp = "4" ;
											if (!devNotify.devLCBox.lcbox_relay4_name.equals("")) strTemp = ":" + devNotify.devLCBox.lcbox_relay4_name ;
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_relay2) + strTemp + " " + ctx.getString(R.string.notify_system_rollershutter_relay2_close);
											break;

										case 12: // Relay5 ON
											strTemp = "5" ;
											if (!devNotify.devLCBox.lcbox_relay5_name.equals("")) strTemp = ":" + devNotify.devLCBox.lcbox_relay5_name ;
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_relay2) + strTemp + " " + ctx.getString(R.string.notify_system_rollershutter_relay2_open);
											break;

										case 13: // Relay5 Off
											strTemp = "5" ;
											if (!devNotify.devLCBox.lcbox_relay5_name.equals("")) strTemp = ":" + devNotify.devLCBox.lcbox_relay5_name ;
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_relay2) + strTemp + " " + ctx.getString(R.string.notify_system_rollershutter_relay2_close);
											break;

										case 14: // Sensor1 OFF
											strTemp = "1" ;
											if (!devNotify.devLCBox.lcbox_sensor1_name.equals("")) strTemp = ":" + devNotify.devLCBox.lcbox_sensor1_name ;
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_sensor2) + strTemp + " " + ctx.getString(R.string.notify_system_rollershutter_relay2_close);
											break;

										case 15: // Sensor2 OFF
											strTemp = "2" ;
											if (!devNotify.devLCBox.lcbox_sensor2_name.equals("")) strTemp = ":" + devNotify.devLCBox.lcbox_sensor2_name ;
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_sensor2) + strTemp + " " + ctx.getString(R.string.notify_system_rollershutter_relay2_close);
											break;

										case 16: // Sensor3 OFF
											strTemp = "3" ;
											if (!devNotify.devLCBox.lcbox_sensor3_name.equals("")) strTemp = ":" + devNotify.devLCBox.lcbox_sensor3_name ;
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_sensor2) + strTemp + " " + ctx.getString(R.string.notify_system_rollershutter_relay2_close);
											break;

										// Unlike the HomeGuard branch, an unmatched code here
										// falls to default and keeps "Unknown", and the trigger
										// line is still added.
										default:
											break;

									}

									strRSMessage3 += ctx.getString(R.string.notify_system_rollershutter_triggername) + ":" + devNotify.ua_username ;
								}
								else {
									if (devNotify.message > 1000) {
										short feedback_message = (short) (devNotify.message - 1000);
										strRSMessage2 = this.getFeedbackDesc(ctx, feedback_message, devNotify2);
										if (strRSMessage2.equals("")) return;
									}
									else {
										switch (devNotify.message) {
											case 1: // Sensor1 OK
												// Device-originated LCBox text puts the sensor name
												// after the relay label with no space before the
												// open or close word.
												strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_relay2) + ":" + devNotify.devLCBox.lcbox_sensor1_name + ctx.getString(R.string.notify_system_rollershutter_relay2_open);
												break;

											case 2: // Sensor2 OK
												strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_relay2) + ":" + devNotify.devLCBox.lcbox_sensor2_name + ctx.getString(R.string.notify_system_rollershutter_relay2_open);
												break;

											case 3: // Sensor3 OK
												strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_relay2) + ":" + devNotify.devLCBox.lcbox_sensor3_name + ctx.getString(R.string.notify_system_rollershutter_relay2_open);
												break;

											case 4: // Sensor1 OFF
												strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_relay2) + ":" + devNotify.devLCBox.lcbox_sensor1_name + ctx.getString(R.string.notify_system_rollershutter_relay2_close);
												break;

											case 5: // Sensor2 OFF
												strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_relay2) + ":" + devNotify.devLCBox.lcbox_sensor2_name + ctx.getString(R.string.notify_system_rollershutter_relay2_close);
												break;

											case 6: // Sensor3 OFF
												strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_relay2) + ":" + devNotify.devLCBox.lcbox_sensor3_name + ctx.getString(R.string.notify_system_rollershutter_relay2_close);
												break;
										}
									}
								}

								strRSMessage_title += "(" + strKitName + ")" ;
								strRSMessage1 = ctx.getString(R.string.notify_system_action_title) + strRSMessage2 ;
								strRSMessage_time = ctx.getString(R.string.notify_system_time_title) + strDateTime ;
								strRSMessage3_simple = strRSMessage2 + " / " + sdf_simple.format(devNotify.datetime) ;
								blnIsLCBox = true ;
								break;

							/* LCSBLD */
							case 309:
								if (devNotify.message > 1000)
									notifyIntent = new Intent(ctx, ActivityUserNoBoxMain.class);
								else
									notifyIntent = new Intent(ctx, ActivityUserLCSBLDConfig.class);

								notifyIntent.putExtra("DEVICE", devNotify);
								notifyIntent.putExtra("KIND", sourceKind);
								notifyIntent.putExtra("NODE", notifyNode);
								notifyIntent.putExtra("FORCEMODE", 2) ;
								blnIsLCSBLD = true ;
								strRSMessage2 = "Unknown"  ;
								if (devNotify.user_NotifyKind == 1)
								{
									switch (devNotify.message)
									{
										case 0:
											return ;

										case 6:
											// The label defaults to relay label + index; a
											// user-set name replaces it entirely. Example: code 15
											// with relay3 named "Lamp" gives "Lamp " + relay word
											// + level-2 text.
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_relay2) + "3 ";
											if (!devNotify.devLCSBLD.lcsbld_relay3_name.equals("")) strRSMessage2 = devNotify.devLCSBLD.lcsbld_relay3_name + " ";
											strRSMessage2 += ctx.getString(R.string.notify_system_lcsbld_relay) + ctx.getString(R.string.notify_system_rollershutter_relay2_close);
											break;

										case 8:
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_relay2) + "4 ";
											if (!devNotify.devLCSBLD.lcsbld_relay4_name.equals("")) strRSMessage2 = devNotify.devLCSBLD.lcsbld_relay4_name + " ";
											strRSMessage2 += ctx.getString(R.string.notify_system_lcsbld_relay) + ctx.getString(R.string.notify_system_rollershutter_relay2_close);
											break;

										case 10:
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_relay2) + "5 ";
											if (!devNotify.devLCSBLD.lcsbld_relay5_name.equals("")) strRSMessage2 = devNotify.devLCSBLD.lcsbld_relay5_name + " ";
											strRSMessage2 += ctx.getString(R.string.notify_system_lcsbld_relay) + ctx.getString(R.string.notify_system_rollershutter_relay2_close);
											break;

										case 14:
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_relay2) + "3 ";
											if (!devNotify.devLCSBLD.lcsbld_relay3_name.equals("")) strRSMessage2 = devNotify.devLCSBLD.lcsbld_relay3_name + " ";
											strRSMessage2 += ctx.getString(R.string.notify_system_lcsbld_relay) + ctx.getString(R.string.notify_system_lcsbld_lv01);
											break;

										case 15:
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_relay2) + "3 ";
											if (!devNotify.devLCSBLD.lcsbld_relay3_name.equals("")) strRSMessage2 = devNotify.devLCSBLD.lcsbld_relay3_name + " ";
											strRSMessage2 += ctx.getString(R.string.notify_system_lcsbld_relay) + ctx.getString(R.string.notify_system_lcsbld_lv02);
											break;

										case 16:
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_relay2) + "3 ";
											if (!devNotify.devLCSBLD.lcsbld_relay3_name.equals("")) strRSMessage2 = devNotify.devLCSBLD.lcsbld_relay3_name + " ";
											strRSMessage2 += ctx.getString(R.string.notify_system_lcsbld_relay) + ctx.getString(R.string.notify_system_lcsbld_lv03);
											break;

										case 17:
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_relay2) + "3 ";
											if (!devNotify.devLCSBLD.lcsbld_relay3_name.equals("")) strRSMessage2 = devNotify.devLCSBLD.lcsbld_relay3_name + " ";
											strRSMessage2 += ctx.getString(R.string.notify_system_lcsbld_relay) + ctx.getString(R.string.notify_system_lcsbld_lv04);
											break;

										case 18:
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_relay2) + "4 ";
											if (!devNotify.devLCSBLD.lcsbld_relay4_name.equals("")) strRSMessage2 = devNotify.devLCSBLD.lcsbld_relay4_name + " ";
											strRSMessage2 += ctx.getString(R.string.notify_system_lcsbld_relay) + ctx.getString(R.string.notify_system_lcsbld_lv01);
											break;

										case 19:
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_relay2) + "4 ";
											if (!devNotify.devLCSBLD.lcsbld_relay4_name.equals("")) strRSMessage2 = devNotify.devLCSBLD.lcsbld_relay4_name + " ";
											strRSMessage2 += ctx.getString(R.string.notify_system_lcsbld_relay) + ctx.getString(R.string.notify_system_lcsbld_lv02);
											break;

										case 20:
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_relay2) + "4 ";
											if (!devNotify.devLCSBLD.lcsbld_relay4_name.equals("")) strRSMessage2 = devNotify.devLCSBLD.lcsbld_relay4_name + " ";
											strRSMessage2 += ctx.getString(R.string.notify_system_lcsbld_relay) + ctx.getString(R.string.notify_system_lcsbld_lv03);
											break;

										case 21:
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_relay2) + "4 ";
											if (!devNotify.devLCSBLD.lcsbld_relay4_name.equals("")) strRSMessage2 = devNotify.devLCSBLD.lcsbld_relay4_name + " ";
											strRSMessage2 += ctx.getString(R.string.notify_system_lcsbld_relay) + ctx.getString(R.string.notify_system_lcsbld_lv04);
											break;

										case 22:
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_relay2) + "5 ";
											if (!devNotify.devLCSBLD.lcsbld_relay5_name.equals("")) strRSMessage2 = devNotify.devLCSBLD.lcsbld_relay5_name + " ";
											strRSMessage2 += ctx.getString(R.string.notify_system_lcsbld_relay) + ctx.getString(R.string.notify_system_lcsbld_lv01);
											break;

										case 23:
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_relay2) + "5 ";
											if (!devNotify.devLCSBLD.lcsbld_relay5_name.equals("")) strRSMessage2 = devNotify.devLCSBLD.lcsbld_relay5_name + " ";
											strRSMessage2 += ctx.getString(R.string.notify_system_lcsbld_relay) + ctx.getString(R.string.notify_system_lcsbld_lv02);
											break;

										case 24:
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_relay2) + "5 ";
											if (!devNotify.devLCSBLD.lcsbld_relay5_name.equals("")) strRSMessage2 = devNotify.devLCSBLD.lcsbld_relay5_name + " ";
											strRSMessage2 += ctx.getString(R.string.notify_system_lcsbld_relay) + ctx.getString(R.string.notify_system_lcsbld_lv03);
											break;

										case 25:
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_relay2) + "5 ";
											if (!devNotify.devLCSBLD.lcsbld_relay5_name.equals("")) strRSMessage2 = devNotify.devLCSBLD.lcsbld_relay5_name + " ";
											strRSMessage2 += ctx.getString(R.string.notify_system_lcsbld_relay) + ctx.getString(R.string.notify_system_lcsbld_lv04);
											break;

									}

									strRSMessage3 += ctx.getString(R.string.notify_system_rollershutter_triggername) + ":" + devNotify.ua_username ;
								}
								else {
									if (devNotify.message > 1000) {
										short feedback_message = (short) (devNotify.message - 1000);
										strRSMessage2 = this.getFeedbackDesc(ctx, feedback_message, devNotify2);
										if (strRSMessage2.equals("")) return;
									}
									else {
										// Device-originated LCSBLD codes 1 to 3 name the sensor by
										// index only, never by a stored name.
										if (devNotify.message == 1) {
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_triggered) + ":" +  ctx.getString(R.string.notify_system_rollershutter_sensor2) + "1";
										}
										else if (devNotify.message == 2) {
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_triggered) + ":" +  ctx.getString(R.string.notify_system_rollershutter_sensor2) + "2";
										}
										else if (devNotify.message == 3) {
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_triggered) + ":" +  ctx.getString(R.string.notify_system_rollershutter_sensor2) + "3";
										}
									}
								}

								strRSMessage_title += "(" + strKitName + ")" ;
								strRSMessage1 = ctx.getString(R.string.notify_system_action_title) + strRSMessage2 ;
								strRSMessage_time = ctx.getString(R.string.notify_system_time_title) + strDateTime ;
								strRSMessage3_simple = strRSMessage2 + " / " + sdf_simple.format(devNotify.datetime) ;
								blnIsLCSBLD = true ;
								break;

							/* 433M-Sensor */
							case 101:
							case 102:
							case 103:
								// The 433 MHz sensor types set device_id to 1 before the device
								// object is attached to the intent.
								devNotify.device_id = 1 ;
								if (devNotify.message > 1000)
									notifyIntent = new Intent(ctx, ActivityUserNoBoxMain.class);
								else
									notifyIntent = new Intent(ctx, ActivityUserJuPadConfig.class);

								notifyIntent.putExtra("DEVICE", devNotify);
								notifyIntent.putExtra("KIND", sourceKind);
								notifyIntent.putExtra("NODE", notifyNode);
								notifyIntent.putExtra("FORCEMODE", 2) ;
								blnIs433Sensor = true ;
								// Every 433 MHz sensor event gets the same fixed text, whatever
								// the message code.
								strRSMessage2 = ctx.getString(R.string.notify_system_433sensor_triggle);

								strRSMessage_title += "(" + strKitName + ")" ;
								strRSMessage1 = ctx.getString(R.string.notify_system_action_title) + strRSMessage2 ;
								strRSMessage_time = ctx.getString(R.string.notify_system_time_title) + strDateTime ;
								strRSMessage3_simple = strRSMessage2 + " / " + sdf_simple.format(devNotify.datetime) ;
								blnIs433Sensor = true ;
								break;

							/* IOT control box */
							case 15:
							{
								if (devNotify.message > 1000)
									notifyIntent = new Intent(ctx, ActivityUserNoBoxMain.class);
								else
									notifyIntent = new Intent(ctx, ActivityUserLCBoxConfig.class);
								notifyIntent.putExtra("DEVICE", devNotify);
								notifyIntent.putExtra("KIND", sourceKind);
								notifyIntent.putExtra("NODE", notifyNode);
								notifyIntent.putExtra("FORCEMODE", 2) ;

								strRSMessage2 = "Unknown"  ;
								if (devNotify.user_NotifyKind == 1)
								{
									switch (devNotify.message)
									{
										case 0:
											return ;

										case 1: // Sensor1 OK
											strTemp = "1" ;
											if (!devNotify.devLCBox.lcbox_sensor1_name.equals("")) strTemp = ":" + devNotify.devLCBox.lcbox_sensor1_name ;
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_sensor2) + strTemp + " " + ctx.getString(R.string.notify_system_rollershutter_relay2_open);
											break;

										case 2: // Sensor2 OK
											strTemp = "2" ;
											if (!devNotify.devLCBox.lcbox_sensor2_name.equals("")) strTemp = ":" + devNotify.devLCBox.lcbox_sensor2_name ;
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_sensor2) + strTemp + " " + ctx.getString(R.string.notify_system_rollershutter_relay2_open);
											break;

										case 3: // Sensor3 OK
											strTemp = "3" ;
											if (!devNotify.devLCBox.lcbox_sensor3_name.equals("")) strTemp = ":" + devNotify.devLCBox.lcbox_sensor3_name ;
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_sensor2) + strTemp + " " + ctx.getString(R.string.notify_system_rollershutter_relay2_open);
											break;

										case 4: // Relay1 ON
											strTemp = "1" ;
											if (!devNotify.devLCBox.lcbox_relay1_name.equals("")) strTemp = ":" + devNotify.devLCBox.lcbox_relay1_name ;
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_relay2) + strTemp + " " + ctx.getString(R.string.notify_system_rollershutter_relay2_open);
											break;

										case 5: // Relay1 Off
											strTemp = "1" ;
											if (!devNotify.devLCBox.lcbox_relay1_name.equals("")) strTemp = ":" + devNotify.devLCBox.lcbox_relay1_name ;
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_relay2) + strTemp + " " + ctx.getString(R.string.notify_system_rollershutter_relay2_close);
											break;

										case 6: // Relay2 ON
											strTemp = "2" ;
											if (!devNotify.devLCBox.lcbox_relay2_name.equals("")) strTemp = ":" + devNotify.devLCBox.lcbox_relay2_name ;
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_relay2) + strTemp + " " + ctx.getString(R.string.notify_system_rollershutter_relay2_open);
											break;

										case 7: // Relay2 Off
											strTemp = "2" ;
											if (!devNotify.devLCBox.lcbox_relay2_name.equals("")) strTemp = ":" + devNotify.devLCBox.lcbox_relay2_name ;
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_relay2) + strTemp + " " + ctx.getString(R.string.notify_system_rollershutter_relay2_close);
											break;

										case 8: // Relay3 ON
											strTemp = "3" ;
											if (!devNotify.devLCBox.lcbox_relay3_name.equals("")) strTemp = ":" + devNotify.devLCBox.lcbox_relay3_name ;
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_relay2) + strTemp + " " + ctx.getString(R.string.notify_system_rollershutter_relay2_open);
											break;

										case 9: // Relay3 Off
											strTemp = "3" ;
											if (!devNotify.devLCBox.lcbox_relay3_name.equals("")) strTemp = ":" + devNotify.devLCBox.lcbox_relay3_name ;
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_relay2) + strTemp + " " + ctx.getString(R.string.notify_system_rollershutter_relay2_close);
											break;

										case 10: // Relay4 ON
											strTemp = "4" ;
											if (!devNotify.devLCBox.lcbox_relay4_name.equals("")) strTemp = ":" + devNotify.devLCBox.lcbox_relay4_name ;
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_relay2) + strTemp + " " + ctx.getString(R.string.notify_system_rollershutter_relay2_open);
											break;

										case 11: // Relay4 Off
											strTemp = "4" ;
											if (!devNotify.devLCBox.lcbox_relay4_name.equals("")) strTemp = ":" + devNotify.devLCBox.lcbox_relay4_name ;
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_relay2) + strTemp + " " + ctx.getString(R.string.notify_system_rollershutter_relay2_close);
											break;

										case 12: // Relay5 ON
											strTemp = "5" ;
											if (!devNotify.devLCBox.lcbox_relay5_name.equals("")) strTemp = ":" + devNotify.devLCBox.lcbox_relay5_name ;
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_relay2) + strTemp + " " + ctx.getString(R.string.notify_system_rollershutter_relay2_open);
											break;

										case 13: // Relay5 Off
											strTemp = "5" ;
											if (!devNotify.devLCBox.lcbox_relay5_name.equals("")) strTemp = ":" + devNotify.devLCBox.lcbox_relay5_name ;
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_relay2) + strTemp + " " + ctx.getString(R.string.notify_system_rollershutter_relay2_close);
											break;

										case 14: // Sensor1 OFF
											strTemp = "1" ;
											if (!devNotify.devLCBox.lcbox_sensor1_name.equals("")) strTemp = ":" + devNotify.devLCBox.lcbox_sensor1_name ;
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_sensor2) + strTemp + " " + ctx.getString(R.string.notify_system_rollershutter_relay2_close);
											break;

										case 15: // Sensor2 OFF
											strTemp = "2" ;
											if (!devNotify.devLCBox.lcbox_sensor2_name.equals("")) strTemp = ":" + devNotify.devLCBox.lcbox_sensor2_name ;
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_sensor2) + strTemp + " " + ctx.getString(R.string.notify_system_rollershutter_relay2_close);
											break;

										case 16: // Sensor3 OFF
											strTemp = "3" ;
											if (!devNotify.devLCBox.lcbox_sensor3_name.equals("")) strTemp = ":" + devNotify.devLCBox.lcbox_sensor3_name ;
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_sensor2) + strTemp + " " + ctx.getString(R.string.notify_system_rollershutter_relay2_close);
											break;

										default:
											break;
									}

									strRSMessage3 += ctx.getString(R.string.notify_system_rollershutter_triggername) + ":" + devNotify.ua_username ;
								}
								else if (devNotify.message > 1000) {
									short feedback_message = (short) (devNotify.message - 1000);
									strRSMessage2 = this.getFeedbackDesc(ctx, feedback_message, devNotify2);
									if (strRSMessage2.equals("")) return;
								}
								else{
									switch (devNotify.message) {
										case 1:
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_triggered) + ":" + devNotify.devLCBox.lcbox_sensor1_name;
											break;

										case 2:
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_triggered) + ":" + devNotify.devLCBox.lcbox_sensor2_name;
											break;

										case 3:
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_triggered) + ":" + devNotify.devLCBox.lcbox_sensor3_name;
											break;

										case 4:
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_triggered_off) + ":" + devNotify.devLCBox.lcbox_sensor1_name;
											break;

										case 5:
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_triggered_off) + ":" + devNotify.devLCBox.lcbox_sensor2_name;
											break;

										case 6:
											strRSMessage2 = ctx.getString(R.string.notify_system_rollershutter_triggered_off) + ":" + devNotify.devLCBox.lcbox_sensor3_name;
											break;
									}
								}

								strRSMessage_title += "(" + strKitName + ")" ;
								strRSMessage1 = ctx.getString(R.string.notify_system_action_title) + strRSMessage2 ;
								strRSMessage_time = ctx.getString(R.string.notify_system_time_title) + strDateTime ;
								strRSMessage3_simple = strRSMessage2 + " / " + sdf_simple.format(devNotify.datetime) ;
								blnIsIOTCtrl = true ;
							}
							break;

							/* Household alarm box */
							case 310:
							case 311:
							case 319:
							case 320:
							case 321:
							case 322:
								// Household alarm-box types are the ones the entry check lets
								// through even with message 0.
								if (devNotify.message > 1000)
									notifyIntent = new Intent(ctx, ActivityUserNoBoxMain.class);
								else
									notifyIntent = new Intent(ctx, ActivityUserHGBoxWAConfigExpandList.class);
								notifyIntent.putExtra("DEVICE", devNotify);
								notifyIntent.putExtra("KIND", sourceKind);
								notifyIntent.putExtra("NODE", notifyNode);
								notifyIntent.putExtra("FORCEMODE", 2) ;
								blnIsHGBoxWA = true ;
								// When true, a trigger line with the second area name is added.
								// Alarm-style codes clear it so no trigger line appears.
								boolean blnIsHGBoxWA_useName = true ;

								strRSMessage2 = "Unknown"  ;
								// Event text is built only for non-user notify kinds. With kind 1
								// the text stays "Unknown" and there is no trigger line.
								if (devNotify.user_NotifyKind != 1)
								{
									if (devNotify.message > 1000)
									{
										short feedback_message = (short)(devNotify.message - 1000) ;
										strRSMessage2 = this.getFeedbackDesc(ctx, feedback_message, devNotify2) ;
										if (strRSMessage2.equals("")) return ;
									}
									else{
										switch (devNotify.message) {
											/* Arm / disarm results */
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
												if (devNotify.message == 16) {
													strRSMessage2 = "全區佈防";
												}
												else if (devNotify.message == 64) {
													strRSMessage2 = "撤防";
												}
												else if (devNotify.message != 32 && devNotify.message != 48 && devNotify.message != -128 && devNotify.message != -112) {
													strRSMessage2 = devNotify.devHGBoxWA.hgboxwa_area1_name + " 撤防";
												}
												else {
													strRSMessage2 = devNotify.devHGBoxWA.hgboxwa_area1_name + " 佈防";
												}
												if (devNotify.devHGBoxWA.hgboxwa_armstatus == 1) {
													strRSMessage2 += " 成功";
												} else if (devNotify.devHGBoxWA.hgboxwa_armstatus == 2) {
													strRSMessage2 += " 失敗:此區域沒有任何運作中的感測器";
												} else {
													strRSMessage2 += " 失敗:" + CommonUtils.getStrFromByteArray(devNotify.devHGBoxWA.hgboxwa_sensors[0].name);
												}
												break;

											// Code 0 reports the app-controlled switch: on when
											// the first sensor's alarm_trigger is positive, off
											// otherwise.
											case 0:
												strRSMessage2 = "APP控制開關:";
												if (devNotify.devHGBoxWA.hgboxwa_sensors[0].alarm_trigger > 0)
													strRSMessage2 += "開";
												else
													strRSMessage2 += "關";
												break;

											case 1:
											case 2:
											case 4:
											case 23:
											case 24:
												// Code 4 is a whole-area alarm. Codes 1, 2, 23 and
												// 24 use the first area name. Each names the first
												// sensor, turns on the alarm sound and drops the
												// trigger line.
												if (devNotify.message == 4) {
													strRSMessage2 = "全區警報:" + CommonUtils.getStrFromByteArray(devNotify.devHGBoxWA.hgboxwa_sensors[0].name);
												}
												else {
													strRSMessage2 = devNotify.devHGBoxWA.hgboxwa_area1_name + " 警報:" + CommonUtils.getStrFromByteArray(devNotify.devHGBoxWA.hgboxwa_sensors[0].name);
												}
												// A non-zero camera ID on the first sensor is passed
												// as CAMERA_ID so the opened screen can show that
												// camera.
												if (devNotify.devHGBoxWA.hgboxwa_sensors[0].camera_id != 0) {
													long cam_id = devNotify.devHGBoxWA.hgboxwa_sensors[0].camera_id ;
													notifyIntent.putExtra("CAMERA_ID", cam_id) ;
												}
												blnIsAlarmSound = true ;
												blnIsHGBoxWA_useName = false ;
												break;

											case 3:
												strRSMessage2 = "低電量警報:" + CommonUtils.getStrFromByteArray(devNotify.devHGBoxWA.hgboxwa_sensors[0].name);
												break;

											case 9:
												strRSMessage2 = "SOS按鈕觸發:" + CommonUtils.getStrFromByteArray(devNotify.devHGBoxWA.hgboxwa_sensors[0].name);
												blnIsAlarmSound = true ;
												blnIsHGBoxWA_useName = false ;
												break;

											case 10:
												strRSMessage2 = "防拆警報:" + CommonUtils.getStrFromByteArray(devNotify.devHGBoxWA.hgboxwa_sensors[0].name);
												blnIsAlarmSound = true ;
												blnIsHGBoxWA_useName = false ;
												break;

											case 15: {
												strRSMessage2 = "災害警報" ;
												// Codes 15 and 25 to 33 add ":" and the first
												// sensor's name only when the name is non-empty.
												String tempName = CommonUtils.getStrFromByteArray(devNotify.devHGBoxWA.hgboxwa_sensors[0].name);
												if (!tempName.equals("")) strRSMessage2 += ":" + tempName ;
												blnIsAlarmSound = true ;
												blnIsHGBoxWA_useName = false ;
												break;
											}

											case 19:
												strRSMessage2 = "門被打開";
												break;

											case 20:
												strRSMessage2 = "門被關閉";
												break;

											case 21:
												strRSMessage2 = "門被鎖定";
												break;

											case 22:
												strRSMessage2 = "門被解除鎖定";
												break;

											case 25: {
												strRSMessage2 = "裝置離線" ;
												String tempName = CommonUtils.getStrFromByteArray(devNotify.devHGBoxWA.hgboxwa_sensors[0].name);
												if (!tempName.equals("")) strRSMessage2 += ":" + tempName ;
												break;
											}

											case 26: {
												strRSMessage2 = "裝置再度上線" ;
												String tempName = CommonUtils.getStrFromByteArray(devNotify.devHGBoxWA.hgboxwa_sensors[0].name);
												if (!tempName.equals("")) strRSMessage2 += ":" + tempName ;
												break;
											}

											case 27: {
												strRSMessage2 = "解除災害警報" ;
												String tempName = CommonUtils.getStrFromByteArray(devNotify.devHGBoxWA.hgboxwa_sensors[0].name);
												if (!tempName.equals("")) strRSMessage2 += ":" + tempName ;
												// These resolve codes set both flags explicitly, so
												// the alarm sound is off and the area-name trigger
												// line is shown.
												blnIsAlarmSound = false ;
												blnIsHGBoxWA_useName = true ;
												break;
											}

											case 28: {
												strRSMessage2 = "解除SOS按鈕觸發" ;
												String tempName = CommonUtils.getStrFromByteArray(devNotify.devHGBoxWA.hgboxwa_sensors[0].name);
												if (!tempName.equals("")) strRSMessage2 += ":" + tempName ;
												blnIsAlarmSound = false ;
												blnIsHGBoxWA_useName = true ;
												break;
											}

											case 29: {
												strRSMessage2 = "警報觸發" ;
												String tempName = CommonUtils.getStrFromByteArray(devNotify.devHGBoxWA.hgboxwa_sensors[0].name);
												if (!tempName.equals("")) strRSMessage2 += ":" + tempName ;
												blnIsAlarmSound = false ;
												blnIsHGBoxWA_useName = false ;
												break;
											}

											case 30: {
												strRSMessage2 = "警報解除" ;
												String tempName = CommonUtils.getStrFromByteArray(devNotify.devHGBoxWA.hgboxwa_sensors[0].name);
												if (!tempName.equals("")) strRSMessage2 += ":" + tempName ;
												blnIsAlarmSound = false ;
												blnIsHGBoxWA_useName = true ;
												break;
											}

											case 31: {
												strRSMessage2 = "防拆解除" ;
												String tempName = CommonUtils.getStrFromByteArray(devNotify.devHGBoxWA.hgboxwa_sensors[0].name);
												if (!tempName.equals("")) strRSMessage2 += ":" + tempName ;
												blnIsAlarmSound = false ;
												blnIsHGBoxWA_useName = true ;
												break;
											}

											case 33: {
												strRSMessage2 = "電量充足" ;
												String tempName = CommonUtils.getStrFromByteArray(devNotify.devHGBoxWA.hgboxwa_sensors[0].name);
												if (!tempName.equals("")) strRSMessage2 += ":" + tempName ;
												blnIsAlarmSound = false ;
												blnIsHGBoxWA_useName = false ;
												break;
											}

											case 35:
												// Code 35 gives a notification only when the first
												// sensor's camera_id is 1 or 2. Any other value
												// returns and posts nothing.
												if(devNotify.devHGBoxWA.hgboxwa_sensors[0].camera_id > 0 && devNotify.devHGBoxWA.hgboxwa_sensors[0].camera_id < 3)
												{
													strRSMessage2 = "未佈防通知";
													String tempName = CommonUtils.getStrFromByteArray(devNotify.devHGBoxWA.hgboxwa_sensors[0].name);
													if (!tempName.equals(""))
														strRSMessage2 += ":" + tempName;
													break;
												}
												return;

											default:
												break;
										}

										// The trigger line is written only on the
										// device-originated path. A feedback message above 1000
										// skips it and leaves the line empty.
										if (blnIsHGBoxWA_useName) strRSMessage3 += ctx.getString(R.string.notify_system_rollershutter_triggername) + ":" + devNotify.devHGBoxWA.hgboxwa_area2_name ;
										else strRSMessage3 = "";
									}
								}

								strRSMessage_title += "(" + strKitName + ")" ;
								strRSMessage1 = ctx.getString(R.string.notify_system_action_title) + strRSMessage2 ;
								strRSMessage_time = ctx.getString(R.string.notify_system_time_title) + strDateTime ;
								strRSMessage3_simple = strRSMessage2 + " / " + sdf_simple.format(devNotify.datetime) ;
							break;

						}

						// notifyIntent is set only by a matched family case, so an unlisted main
						// type ends here without a notification.
						if (notifyIntent != null)
						{
							long notifyID = devNotify.mac ;
							
							// Folds the 64-bit MAC into an int by XOR of its halves. Example: MAC
							// 0x0000001200000034 gives 0x34 ^ 0x12 = 0x26, so the same device
							// always reuses one ID.
							int m_low = (int)(notifyID & 0xFFFFFFFFL) ;
							int m_high = (int)((notifyID >> 32) & 0xFFFFFFFFL) ;
							notifyID = m_low ^ m_high ;

							/* Feedback notifications get their own ID so they do not replace the status notification */
							if(devNotify.message > 1000){
								int accID = 0 ;
								try{
									// A non-numeric feedback_accid is logged, and 0 is used in the
									// ID sum.
									accID = Integer.parseInt(devNotify2.feedback_accid);
								}catch (NumberFormatException e){
									e.printStackTrace();
								}
								// Example: base ID 38, DEVICE2 MAC low word 100, message 1001,
								// accID 3 and value 1 give 38 + 100 + 1005 = 1144. The sum is done
								// in int and only its low 32 bits are used as the ID.
								int m_low2 = (int)(devNotify2.mac & 0xFFFFFFFFL) ;
								int addval = devNotify.message + accID + devNotify2.feedback_value;
								notifyID += m_low2 + addval;
							}

							/* Set Notify */
							TaskStackBuilder stackBuilder = TaskStackBuilder.create(ctx) ;

							// Only device events get a parent stack, from the first family flag
							// set in this order. Feedback messages open the main screen with no
							// parent.
							if(devNotify.message < 1000){
								if(blnIsSplug){
									stackBuilder.addParentStack(ActivityUserSmartplugConfig.class) ;
								}
								else if(blnIsLCtrl){
									stackBuilder.addParentStack(ActivityUserLightCtrlConfig.class) ;
								}
								else if(blnIsDBell){
									stackBuilder.addParentStack(ActivityUserDoorbellMedia.class);
								}
								else if(blnIsRoller){
									stackBuilder.addParentStack(ActivityUserOverheaddoor2ConfigPre.class);
								}
								else if(blnIsHGBox){
									stackBuilder.addParentStack(ActivityUserHomeGuardBoxConfig_hicam.class);
								}
								else if(blnIsLCBox){
									stackBuilder.addParentStack(ActivityUserLCBoxConfig.class);
								}
								else if(blnIsLCSBLD){
									stackBuilder.addParentStack(ActivityUserLCSBLDConfig.class);
								}
								else if(blnIs433Sensor){
									stackBuilder.addParentStack(ActivityUserJuPadConfig.class) ;
								}
								else if(blnIsIOTCtrl){
									stackBuilder.addParentStack(ActivityUserLCBoxConfig.class);
								}
								else if(blnIsHGBoxWA){
									stackBuilder.addParentStack(ActivityUserHGBoxWAConfigExpandList.class) ;
								}
								else{
									// If no family flag is set, nothing is posted.
									return;
								}

							}

							stackBuilder.addNextIntent(notifyIntent) ;

							// The request code is the notification ID, so each device gets its own
							// PendingIntent. FLAG_CANCEL_CURRENT replaces an older one with the
							// same code, so a tap delivers the newest extras.
							PendingIntent pendingIntent = stackBuilder.getPendingIntent((int) notifyID, PendingIntent.FLAG_CANCEL_CURRENT) ;

							// Build notification
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
								NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE) ;

								// Expanded view lines: action, time, the trigger user when
								// present, and the source kind.
								Notification.InboxStyle inboxStyle = new Notification.InboxStyle();
								inboxStyle.setBigContentTitle(strRSMessage_title) ;
								inboxStyle.addLine(strRSMessage1) ;
								inboxStyle.addLine(strRSMessage_time) ;
								if (!strRSMessage3.equals("")) inboxStyle.addLine(strRSMessage3) ;
								inboxStyle.addLine(strRSMessage4) ;

								Notification.Builder notificationb;
								if(blnIsDBellSound){
									notificationb = new Notification.Builder(ctx, "com.box.satrizonchannel.notify.dbell");
								}
								else if(blnIsRollerDoorOpen){
									notificationb = new Notification.Builder(ctx, "com.box.satrizonchannel.notify.door_open");
								}
								else if(blnIsRollerDoorClose){
									notificationb = new Notification.Builder(ctx, "com.box.satrizonchannel.notify.door_close");
								}
								else if(blnIsAlarmSound){
									notificationb = new Notification.Builder(ctx, "com.box.satrizonchannel.notify.alarm");
								}
								else{
									notificationb = new Notification.Builder(ctx, "com.box.satrizonchannel.notify.normal");
								}

								notificationb.setTicker(strRSMessage_ticker) ;
								notificationb.setContentTitle(strRSMessage_title) ;
								notificationb.setContentText(strRSMessage3_simple) ;
								notificationb.setStyle(inboxStyle) ;
								notificationb.setContentIntent(pendingIntent) ;
								// Auto-cancel removes the notification when it is tapped.
								notificationb.setAutoCancel(true) ;
								notificationb.setSmallIcon(R.drawable.ic_launcher_notify2) ;
								notificationb.setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_launcher)) ;

								// Posting again with the same ID replaces this device's previous
								// event notification.
								notificationManager.notify((int)notifyID, notificationb.build()) ;
							}
							else{
								// Build notification
								NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle() ;
								inboxStyle.setBigContentTitle(strRSMessage_title) ;
								inboxStyle.addLine(strRSMessage1) ;
								inboxStyle.addLine(strRSMessage_time) ;
								if (!strRSMessage3.equals("")) inboxStyle.addLine(strRSMessage3) ;
								inboxStyle.addLine(strRSMessage4) ;

								NotificationCompat.Builder notificationb = new NotificationCompat.Builder(ctx) ;
								notificationb.setTicker(strRSMessage_ticker) ;
								notificationb.setContentTitle(strRSMessage_title) ;
								notificationb.setContentText(strRSMessage3_simple) ;
								notificationb.setStyle(inboxStyle) ;
								notificationb.setContentIntent(pendingIntent) ;
								notificationb.setAutoCancel(true) ;

								// API 21 and later use the separate notification icon plus a large
								// launcher icon. Older systems use only the launcher icon.
								if (Build.VERSION.SDK_INT >= 21) {
									notificationb.setSmallIcon(R.drawable.ic_launcher_notify2) ;
									notificationb.setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_launcher)) ;
								}
								else{
									notificationb.setSmallIcon(R.drawable.ic_launcher) ;
								}

								// Lights and vibration come from the defaults. DEFAULT_SOUND is
								// left out so the sound chosen below is the one used.
								int defaults = 0 ;
								defaults |= Notification.DEFAULT_LIGHTS;
								defaults |= Notification.DEFAULT_VIBRATE;
								notificationb.setDefaults(defaults) ;

								Uri sound = null;
								// A non-zero not_disturb leaves sound null, so the notification is
								// silent. Otherwise the doorbell sound wins over the alarm sound,
								// and both over the default tone.
								if(sKitLocalInfo.not_disturb == 0){
									if(blnIsDBellSound){
										// An android.resource URI addresses the raw sound by
										// package and resource ID.
										sound = Uri.parse("android.resource://" + ctx.getPackageName() + "/"
												+ R.raw.sound_db);
									}
									else if (blnIsAlarmSound){
										sound = Uri.parse("android.resource://" + ctx.getPackageName() + "/"
												+ R.raw.sound_alarm);
									}
									else{
										sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
									}
								}

								if (sound != null) {
									notificationb.setSound(sound) ;
								}

								// Send notification
								NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE) ;
								notificationManager.notify((int)notifyID, notificationb.build()) ;
							}



						}
					}
				}
				} finally {
					mClientLocal.close();
				}
			}
		}
		else if(action.equalsIgnoreCase("com.box.satrizon.NOTIFY.RSHUTTER.NEAR")){
			String strPackage = intent.getPackage() ;
			String strContext = ctx.getPackageName();
			// The same own-package check as the event branch. It also stops the button intents
			// below from being accepted unless they carry this package.
			if(strPackage != null && strPackage.equals(strContext)){
				ApplicationIOTNoGroup mApplication = ApplicationIOTNoGroup.getInstance();
				int sourceKind = intent.getIntExtra("KIND", 0) ;
				CSTBDeviceInfo devNotify = (CSTBDeviceInfo)intent.getSerializableExtra("DEVICE") ;
				CSTBNetServiceMember.InfoData notifyNode = (CSTBNetServiceMember.InfoData) intent.getSerializableExtra("NODE") ;
				// A missing ACTCODE defaults to 1, which closes the near notification for that
				// device.
				int act_code = intent.getIntExtra("ACTCODE", 1) ;
				CSTBNetClient mClient = CSTBNetClient.getInstance();
				// Hands the application's service object to the shared client before any command
				// below is sent through it.
				mClient.updateServiceObject(mApplication.mService);

				LogCollect.d("Receive_Bcakground", "recv NEAR signal:" + act_code);
				// Action codes: 0 show, 1 close one, 2 close all, 3 up, 4 stop, 5 down, 6 open the
				// config screen. Codes 3 to 6 and 1 come from the buttons built in case 0.
				switch (act_code) {
					/* Show near notification with control buttons */
					case 0:
					{
						if (sourceKind != 0 && devNotify != null && notifyNode != null) {
							/* Notification Manager */
							NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

							RemoteViews notificationView = new RemoteViews(ctx.getPackageName(), R.layout.notify_rollershutter);
							String ndesc = "";
							// Names over 8 characters are cut to their first 5 plus "...".
							// Example: "GarageDoorEast" shows "Garag...", while an 8-character
							// name shows whole.
							if (devNotify.name.length() > 8) {
								ndesc = ctx.getString(R.string.notify_system_rollershutter_near) + "(" + devNotify.name.substring(0, 5) + "...)";
							} else {
								ndesc = ctx.getString(R.string.notify_system_rollershutter_near) + "(" + devNotify.name + ")";
							}
							notificationView.setTextViewText(R.id.txtDesc_notify_rollershutter, ndesc);

							// Each button intent targets this receiver with the NEAR action, the
							// same device data and its own ACTCODE. The request codes 3 to 7
							// differ, so FLAG_UPDATE_CURRENT keeps one PendingIntent per button.
							Intent btnIntentUp = new Intent(ctx, Receive_Bcakground.class);
							btnIntentUp.putExtra("DEVICE", devNotify) ;
							btnIntentUp.putExtra("KIND", sourceKind) ;
							btnIntentUp.putExtra("NODE", notifyNode) ;
							btnIntentUp.putExtra("ACTCODE", 3) ;
							btnIntentUp.setAction("com.box.satrizon.NOTIFY.RSHUTTER.NEAR");
							btnIntentUp.setPackage(ctx.getPackageName());
							PendingIntent pendingbtnIntentUp = PendingIntent.getBroadcast(ctx, 3, btnIntentUp, PendingIntent.FLAG_UPDATE_CURRENT) ;

							Intent btnIntentStop = new Intent(ctx, Receive_Bcakground.class);
							btnIntentStop.putExtra("DEVICE", devNotify) ;
							btnIntentStop.putExtra("KIND", sourceKind) ;
							btnIntentStop.putExtra("NODE", notifyNode) ;
							btnIntentStop.putExtra("ACTCODE", 4) ;
							btnIntentStop.setAction("com.box.satrizon.NOTIFY.RSHUTTER.NEAR");
							btnIntentStop.setPackage(ctx.getPackageName());
							PendingIntent pendingbtnIntentStop = PendingIntent.getBroadcast(ctx, 4, btnIntentStop, PendingIntent.FLAG_UPDATE_CURRENT) ;

							Intent btnIntentDown = new Intent(ctx, Receive_Bcakground.class);
							btnIntentDown.putExtra("DEVICE", devNotify) ;
							btnIntentDown.putExtra("KIND", sourceKind) ;
							btnIntentDown.putExtra("NODE", notifyNode) ;
							btnIntentDown.putExtra("ACTCODE", 5) ;
							btnIntentDown.setAction("com.box.satrizon.NOTIFY.RSHUTTER.NEAR");
							btnIntentDown.setPackage(ctx.getPackageName());
							PendingIntent pendingbtnIntentDown = PendingIntent.getBroadcast(ctx, 5, btnIntentDown, PendingIntent.FLAG_UPDATE_CURRENT) ;

							Intent btnIntentDoor = new Intent(ctx, Receive_Bcakground.class);
							btnIntentDoor.putExtra("DEVICE", devNotify) ;
							btnIntentDoor.putExtra("KIND", sourceKind) ;
							btnIntentDoor.putExtra("NODE", notifyNode) ;
							btnIntentDoor.putExtra("ACTCODE", 6) ;
							btnIntentDoor.setAction("com.box.satrizon.NOTIFY.RSHUTTER.NEAR");
							btnIntentDoor.setPackage(ctx.getPackageName());
							PendingIntent pendingbtnIntentDoor = PendingIntent.getBroadcast(ctx, 6, btnIntentDoor, PendingIntent.FLAG_UPDATE_CURRENT) ;

							Intent btnIntentClose = new Intent(ctx, Receive_Bcakground.class);
							btnIntentClose.putExtra("DEVICE", devNotify) ;
							btnIntentClose.putExtra("KIND", sourceKind) ;
							btnIntentClose.putExtra("NODE", notifyNode) ;
							btnIntentClose.putExtra("ACTCODE", 1) ;
							btnIntentClose.setAction("com.box.satrizon.NOTIFY.RSHUTTER.NEAR");
							btnIntentClose.setPackage(ctx.getPackageName());
							PendingIntent pendingbtnIntentClose = PendingIntent.getBroadcast(ctx, 7, btnIntentClose, PendingIntent.FLAG_UPDATE_CURRENT) ;

							// While the shutter is locked, up, pause and down show inverse images
							// and get no click action. The door and close buttons stay active
							// either way.
							if(devNotify.devRS.roller_lock > 0){
								/* Locked: show disabled buttons without actions */
								notificationView.setImageViewResource(R.id.btnUp_notify_rollershutter, R.drawable.img_item_overheaddoor_up_inverse_m);
								notificationView.setImageViewResource(R.id.btnPause_notify_rollershutter, R.drawable.img_item_overheaddoor_pause_inverse_m);
								notificationView.setImageViewResource(R.id.btnDown_notify_rollershutter, R.drawable.img_item_overheaddoor_down_inverse_m);
							}
							else{
								notificationView.setOnClickPendingIntent(R.id.btnUp_notify_rollershutter, pendingbtnIntentUp);
								notificationView.setOnClickPendingIntent(R.id.btnPause_notify_rollershutter, pendingbtnIntentStop);
								notificationView.setOnClickPendingIntent(R.id.btnDown_notify_rollershutter, pendingbtnIntentDown);
							}
							notificationView.setOnClickPendingIntent(R.id.btnDoor_notify_rollershutter, pendingbtnIntentDoor);
							notificationView.setOnClickPendingIntent(R.id.imgClose_notify_rollershutter, pendingbtnIntentClose);

							/* Set Notification */
							long notifyID = devNotify.mac ;
							int m_low = (int)(notifyID & 0xFFFFFFFFL) ;
							int m_high = (int)((notifyID >> 32) & 0xFFFFFFFFL) ;
							notifyID = m_low ^ m_high ;
							notifyID++ ;

							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
								Notification.Builder notificationb = new Notification.Builder(ctx, "com.box.satrizonchannel.notify.near");
								notificationb.setSmallIcon(R.drawable.ic_launcher);
								notificationb.setCustomContentView(notificationView);
								// Ongoing, so the user cannot swipe it away; only action codes 1
								// or 2 remove it.
								notificationb.setOngoing(true);

								notificationManager.notify((int)notifyID, notificationb.build());
							}
							else{
								// Build notification
								NotificationCompat.Builder notificationb = new NotificationCompat.Builder(ctx) ;

								if (Build.VERSION.SDK_INT >= 21) {
									notificationb.setSmallIcon(R.drawable.ic_launcher_notify2) ;
									notificationb.setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_launcher)) ;
								}
								else{
									notificationb.setSmallIcon(R.drawable.ic_launcher) ;
								}

								notificationb.setContent(notificationView);
								notificationb.setOngoing(true);

								notificationManager.notify((int)notifyID, notificationb.build()) ;
							}

							/* Set Notification List */
							Integer inotifyID = (int)notifyID ;
							// The application map, keyed by notification ID, records open near
							// notifications for the close-all path. An existing entry is updated
							// in place with importData instead of being replaced.
							if(mApplication.mmapNotify_for_near.containsKey(inotifyID) == true){
								CSTBDeviceInfo existDev = mApplication.mmapNotify_for_near.get(inotifyID);
								existDev.importData(devNotify);
							}
							else{
								mApplication.mmapNotify_for_near.put(inotifyID, devNotify);
							}
						}
						break;
					}
					/* Close near notification */
					case 1:
						if(devNotify != null){
							/* Notification Manager */
							NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE) ;

							// Must match the ID formula in case 0, or the cancel and the map
							// removal would miss the notification.
							long notifyID = devNotify.mac ;
							int m_low = (int)(notifyID & 0xFFFFFFFFL) ;
							int m_high = (int)((notifyID >> 32) & 0xFFFFFFFFL) ;
							notifyID = m_low ^ m_high ;
							notifyID++ ;

							notificationManager.cancel((int)notifyID) ;

							Integer inotifyID = (int)notifyID ;
							mApplication.mmapNotify_for_near.remove(inotifyID);
						}
						break;

					/* Close all near notifications */
					case 2:
						// Double negation: the block runs only when the map has entries.
						if(!mApplication.mmapNotify_for_near.isEmpty() == true){
							NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE) ;
							for (Integer nearID : mApplication.mmapNotify_for_near.keySet()) {
								// Every ID is cancelled first, and the map is cleared after the
								// loop so it is not changed while being iterated.
								notificationManager.cancel(nearID) ;
							}
							mApplication.mmapNotify_for_near.clear() ;
						}
						break;

					/* Up */
					case 3:
						if (sourceKind != 0 && devNotify != null && notifyNode != null) {
							// Main type 29 uses the settings command with enable flag 32 and
							// action 1 for up, 0 for stop, 2 for down. On a server route (kind 2)
							// it first asks the server to connect to the node's box.
							if(devNotify.main_type == 29){
								if(sourceKind == 2){
									this.sendServerConnectToBox(notifyNode.mac) ;
								}
								this.sendSetOverdoorOrgCommand(notifyNode, sourceKind, devNotify, (short) 32, (byte) 1) ;
							}
							else{
								// Other types send action type 1 with value 1: as a GPS action on
								// the server route, as a user action command otherwise.
								if(sourceKind == 2){
									this.sendGPSActionUACommand(ctx, notifyNode, sourceKind, devNotify, (short) 1, (byte) 1);
								}
								else{
									this.sendSetOverdoorUACommand(ctx, notifyNode, sourceKind, devNotify, (short) 1, (byte) 1);
								}
							}

							LogCollect.d("Receive_Bcakground", "send NEAR UP") ;
						}
						break;

					/* Stop */
					case 4:
						// Stop mirrors up: action value 0 for type 29, action type 4 for the other
						// types.
						if (sourceKind != 0 && devNotify != null && notifyNode != null) {
							if(devNotify.main_type == 29){
								if(sourceKind == 2){
									this.sendServerConnectToBox(notifyNode.mac) ;
								}
								this.sendSetOverdoorOrgCommand(notifyNode, sourceKind, devNotify, (short) 32, (byte) 0) ;
							}
							else{
								if(sourceKind == 2){
									this.sendGPSActionUACommand(ctx, notifyNode, sourceKind, devNotify, (short) 4, (byte) 1);
								}
								else{
									this.sendSetOverdoorUACommand(ctx, notifyNode, sourceKind, devNotify, (short) 4, (byte) 1);
								}
							}

							LogCollect.d("Receive_Bcakground", "send NEAR STOP") ;
						}
						break;

					/* Down */
					case 5:
						// Down mirrors up: action value 2 for type 29, action type 2 for the other
						// types.
						if (sourceKind != 0 && devNotify != null && notifyNode != null) {
							if(devNotify.main_type == 29){
								if(sourceKind == 2){
									this.sendServerConnectToBox(notifyNode.mac) ;
								}
								this.sendSetOverdoorOrgCommand(notifyNode, sourceKind, devNotify, (short) 32, (byte) 2) ;
							}
							else{
								if(sourceKind == 2){
									this.sendGPSActionUACommand(ctx, notifyNode, sourceKind, devNotify, (short) 2, (byte) 1);
								}
								else{
									this.sendSetOverdoorUACommand(ctx, notifyNode, sourceKind, devNotify, (short) 2, (byte) 1);
								}
							}

							LogCollect.d("Receive_Bcakground", "send NEAR DOWN") ;
						}
						break;

					/* Open the door config screen */
					case 6:
						if (sourceKind != 0 && devNotify != null && notifyNode != null) {
							// Opens the door config screen by sending a PendingIntent built with a
							// parent stack right away, so Back leads to the declared parent
							// screen.
							Intent notifyIntent = new Intent(ctx, ActivityUserOverheaddoor2ConfigPre.class);
							notifyIntent.setPackage(ctx.getPackageName());
							notifyIntent.putExtra("DEVICE", devNotify) ;
							notifyIntent.putExtra("KIND", sourceKind) ;
							notifyIntent.putExtra("NODE", notifyNode) ;
							notifyIntent.putExtra("FORCEMODE", 2) ;

							TaskStackBuilder stackBuilder = TaskStackBuilder.create(ctx) ;
							stackBuilder.addParentStack(ActivityUserOverheaddoor2ConfigPre.class) ;
							stackBuilder.addNextIntent(notifyIntent) ;

							// Fixed request code 6 with FLAG_CANCEL_CURRENT, so each tap replaces
							// the previous PendingIntent with the current device extras.
							PendingIntent pendingIntent = stackBuilder.getPendingIntent(6, PendingIntent.FLAG_CANCEL_CURRENT) ;

							try {
								// send() throws CanceledException if the PendingIntent was
								// cancelled; it is only logged.
								pendingIntent.send();
							} catch (PendingIntent.CanceledException e) {
								e.printStackTrace();
							}
						}
						break;

					default:
						break;
				}
			}
		}
		else if(action.equalsIgnoreCase("com.box.satrizon.NOTIFY.SBIR1.CALLB")){
			String strPackage = intent.getPackage() ;
			if (strPackage != null && strPackage.equals(ctx.getPackageName())) {
				// Stored in fields instead of locals because the wake-up thread reads them after
				// onReceive returns.
				mSBIR1_callAction = (CSTBCore.SATUACallToAction) intent.getSerializableExtra("ACTION");
				mSBIR1_callAddr = (CSTBCore.SATUACallToAVAddress) intent.getSerializableExtra("ADDRESS");

				// A broadcast without ACTION does nothing.
				if (mSBIR1_callAction != null)
				{
					Intent it = null;
					mContext_menu = ctx;

					// With the screen on, the call screen starts at once. FLAG_ACTIVITY_NEW_TASK
					// is required to start an activity from a non-activity context.
					if (CommonUtils.isScreenOn(mContext_menu)) {
						if (mblnSBIR1Call_useJPG){
							it = new Intent(ctx, ActivityUserSBIR1FriendCommunication_JPG.class);
						}
						else{
							it = new Intent(ctx, ActivityUserSBIR1FriendCommunication.class) ;
						}

						it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK) ;

						// IS_CALLER false opens the screen as the called side. The caller and
						// callee names, IDs and the call serial come from the stored action.
						it.putExtra("IS_CALLER", false);
						it.putExtra("CALLEE_FROM_PHONE", mSBIR1_callAction.from_user_name);
						it.putExtra("CALLEE_FROM_ID", mSBIR1_callAction.from_app_identify);
						it.putExtra("CALLEE_TO_PHONE", mSBIR1_callAction.to_user_name);
						it.putExtra("CALLEE_TO_ID", mSBIR1_callAction.to_app_identify);
						it.putExtra("CALLEE_SERIAL", mSBIR1_callAction.serial_call_to);
						// Address and ports are added only when ADDRESS was present, with the
						// address bytes turned into a string.
						if(mSBIR1_callAddr != null ){
							it.putExtra("CALLEE_ADDR", CommonUtils.getStrFromByteArray(mSBIR1_callAddr.av_address));
							it.putExtra("CALLEE_AUDIO_PORT_DL", mSBIR1_callAddr.audio_download_port);
							it.putExtra("CALLEE_AUDIO_PORT_UP", mSBIR1_callAddr.audio_upload_port);
							it.putExtra("CALLEE_VIDEO_PORT_DL", mSBIR1_callAddr.video_download_port);
							it.putExtra("CALLEE_VIDEO_PORT_UP", mSBIR1_callAddr.video_upload_port);
						}

						ctx.startActivity(it);
					}
					else {
						/* Screen is off: wake it up in the background, then show the call */
						if (mthread_sbir1_wakeup == null || !mthread_sbir1_wakeup.isAlive()) {
							mthread_sbir1_wakeup = new Thread(mRunnable_sbir1_wakeup);
							mthread_sbir1_wakeup.start();
						}
					}
				}
			}
		}
		else if(action.equalsIgnoreCase("com.box.satrizon.NOTIFY.SBIR1.MESSAGE")){
			String strPackage = intent.getPackage() ;
			String strContext = ctx.getPackageName();
			if(strPackage != null && strPackage.equals(strContext)){
				String user_usr = intent.getStringExtra("FROM_USER_NAME") ;
				String user_tel = intent.getStringExtra("TO_USER_NAME") ;
				String user_msg = intent.getStringExtra("USER_MESSAGE") ;

				// A missing or empty message posts nothing.
				if(user_msg != null && user_msg.equals("") == false) {
					/* Notification Manager */
					int notifyID = 100000 ;
					long timer_now = System.currentTimeMillis() / 1000;
					timer_now = timer_now % 100000;
					notifyID += (int) timer_now;

					// Build notification intent (and stack)
					Intent notifyIntent = new Intent(ctx, ActivityUserNoBoxMain.class);
					// CLEAR_TOP with SINGLE_TOP brings an existing main screen forward instead of
					// stacking a new one.
					notifyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					notifyIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					PendingIntent pendingIntent = PendingIntent.getActivity(ctx, (int) notifyID, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

					String strRSMessage_ticker = "生活小叮嚀";
					String strRSMessage_title = "生活小叮嚀";
					// The message is split into pieces of length 20, and each piece becomes one
					// expanded inbox line.
					String[] strRSMessage2 = CommonUtils.spiltStringByLength(user_msg, 20);

					String strRSMessage3_simple = "";
					// The collapsed text is the first piece, cut to 14 characters and trimmed with
					// "......" added when longer. Example: a 20-character first piece shows its
					// first 14.
					if (strRSMessage2[0].length() > 14) {
						strRSMessage3_simple = strRSMessage2[0].substring(0, 14).trim() + "......";
					} else {
						strRSMessage3_simple = strRSMessage2[0].trim();
					}

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
						NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE) ;

						// Build notification
						Notification.InboxStyle inboxStyle = new Notification.InboxStyle();
						inboxStyle.setBigContentTitle(strRSMessage_title);
						for (String strText : strRSMessage2) {
							inboxStyle.addLine(strText);
						}

						// Messages always use the normal channel; there is no doorbell or alarm
						// variant.
						Notification.Builder notificationb = new Notification.Builder(ctx, "com.box.satrizonchannel.notify.normal");

						notificationb.setTicker(strRSMessage_ticker) ;
						notificationb.setContentTitle(strRSMessage_title) ;
						notificationb.setContentText(strRSMessage3_simple) ;
						notificationb.setStyle(inboxStyle) ;
						notificationb.setContentIntent(pendingIntent) ;
						notificationb.setAutoCancel(true) ;
						notificationb.setSmallIcon(R.drawable.ic_launcher_notify2) ;
						notificationb.setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_launcher)) ;

						// Send notification
						notificationManager.notify(notifyID, notificationb.build()) ;
					}
					else{
						// Build notification
						NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
						inboxStyle.setBigContentTitle(strRSMessage_title);
						for (String strText : strRSMessage2) {
							inboxStyle.addLine(strText);
						}

						NotificationCompat.Builder notificationb = new NotificationCompat.Builder(ctx);

						notificationb.setTicker(strRSMessage_ticker) ;
						notificationb.setContentTitle(strRSMessage_title) ;
						notificationb.setContentText(strRSMessage3_simple) ;
						notificationb.setStyle(inboxStyle) ;
						notificationb.setContentIntent(pendingIntent) ;
						notificationb.setAutoCancel(true) ;

						if (Build.VERSION.SDK_INT >= 21) {
							notificationb.setSmallIcon(R.drawable.ic_launcher_notify2) ;
							notificationb.setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_launcher)) ;
						}
						else{
							notificationb.setSmallIcon(R.drawable.ic_launcher);
						}

						int defaults = 0	;
						defaults |= Notification.DEFAULT_LIGHTS;
						defaults |= Notification.DEFAULT_VIBRATE;
						notificationb.setDefaults(defaults) ;

						// The pre-O path always plays the default tone; no do-not-disturb setting
						// is read here.
						Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
						if (sound != null) {
							notificationb.setSound(sound);
						}

						// Send notification
						NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE) ;
						notificationManager.notify(notifyID, notificationb.build()) ;
					}
				}
			}
		}
	}

	/**
	 * Builds an interface-0, command-29 packet from the device's exported roller-shutter settings
	 * and sends it over the given route. enable_flag picks the field that takes val: 32 action,
	 * 2048 lock, 64 switch status. Any other flag sends the exported settings unchanged. Nothing
	 * is sent when kind is 0 or the node or device is null.
	 */
	private void sendSetOverdoorOrgCommand(CSTBNetServiceMember.InfoData node, int sourceKind, CSTBDeviceInfo targetDevice, short enableflag, byte val){
		if (sourceKind != 0 && node != null && targetDevice != null) {
			/* send device control command */
			CSTBCore icmd = new CSTBCore();
			icmd.interface_type = 0;
			icmd.command_type = 29;
			CSTBCore.RollerShutterDeviceSetting idev = new CSTBCore.RollerShutterDeviceSetting();
			// Copying the current settings first means only the flagged field differs from the
			// device's known state.
			targetDevice.exportPKG(idev);
			idev.enable_flag = enableflag;
			if(enableflag == 32){
				idev.action = val;
			}
			else if(enableflag == 2048){
				idev.lock = val;
			}
			else if(enableflag == 64){
				idev.switch_status = val;
			}
			// The setting is serialized into the command's data buffer. The size on the next line
			// is a fixed constant paired with this command, not computed from the data.
			icmd.data = idev.PkgToByte256();
			icmd.data_size = -26;

			CSTBNetClient mClient = CSTBNetClient.getInstance();
			// The shared client sends the encoded command to the node over the route given by
			// sourceKind.
			mClient.sendData(icmd.toByteArray(), node, sourceKind) ;
		}
	}

	/**
	 * Sends a user action command (interface 4, type 21): the device export, action type, action
	 * value and the user's phone number. A local client is opened to read that number and closed
	 * after sending.
	 */
	private void sendSetOverdoorUACommand(Context ctx, CSTBNetServiceMember.InfoData node, int sourceKind, CSTBDeviceInfo targetDevice, short actionflag, byte val){
		if (sourceKind != 0 && targetDevice != null) {
			CSTBLocalClient mLClient = new CSTBLocalClient(ctx) ;

			/* send device control command */
			CSTBCore icmd = new CSTBCore();
			icmd.interface_type = 4;
			icmd.command_type = 21;
			CSTBCore.DeviceActionWithUser idev = new CSTBCore.DeviceActionWithUser();
			targetDevice.exportPKG(idev.device);
			idev.action_type = actionflag;
			idev.action_value = val;
			// getBytes uses the platform default charset. Arrays.copyOf cuts the result to 20
			// bytes or pads it with zeros.
			idev.user_name = Arrays.copyOf(mLClient.getUserPhoneNumber().getBytes(), 20) ;

			icmd.data = idev.PkgToByte256();
			icmd.data_size = 43;

			CSTBNetClient mClient = CSTBNetClient.getInstance();
			mClient.sendData(icmd.toByteArray(), node, sourceKind) ;

			mLClient.close();
		}
	}


	/**
	 * Same action payload as the user action command, wrapped in a GPS action (command 33) that
	 * also carries the app identity from the local client. Only the server route (kind 2) sends
	 * this.
	 */
	private void sendGPSActionUACommand(Context ctx, CSTBNetServiceMember.InfoData node, int sourceKind, CSTBDeviceInfo targetDevice, short actionflag, byte val){
		if (sourceKind != 0 && targetDevice != null) {
			CSTBLocalClient mLClient = new CSTBLocalClient(ctx) ;

			/* send device control command */
			CSTBCore icmd = new CSTBCore();
			icmd.interface_type = 4;
			icmd.command_type = 33 ;
			CSTBCore.GPSAction idev = new CSTBCore.GPSAction();
			idev.appid = mLClient.getDeviceIdentifyIDForServerLoginInLong() ;

			targetDevice.exportPKG(idev.action.device);
			idev.action.action_type = actionflag;
			idev.action.action_value = val;
			idev.action.user_name = Arrays.copyOf(mLClient.getUserPhoneNumber().getBytes(), 20) ;

			icmd.data = idev.PkgToByte256();
			icmd.data_size = 51;

			CSTBNetClient mClient = CSTBNetClient.getInstance();
			mClient.sendData(icmd.toByteArray(), node, sourceKind) ;

			mLClient.close();
		}
	}

	/**
	 * Asks the server to connect to a box: interface 0, command 122, with 8 data bytes holding the
	 * MAC least-significant byte first. It writes into the command's existing data array and sends
	 * with an empty node on route 2.
	 */
	private void sendServerConnectToBox(long targetMac){
		/* ask the server to connect to the box with this MAC */
		CSTBCore icmd = new CSTBCore();
		icmd.interface_type = 0;
		icmd.command_type = 122;
		icmd.data_size = 8 ;

		long thisMac = targetMac ;
		// Example: MAC 0x0000A1B2C3D4E5F6 gives data[0]=0xF6, data[1]=0xE5, up to data[5]=0xA1,
		// and data[6] and data[7] are 0.
		icmd.data[0] = (byte)(thisMac & 0xFFL) ;
		icmd.data[1] = (byte)((thisMac >> 8) & 0xFFL) ;
		icmd.data[2] = (byte)((thisMac >> 16) & 0xFFL) ;
		icmd.data[3] = (byte)((thisMac >> 24) & 0xFFL) ;
		icmd.data[4] = (byte)((thisMac >> 32) & 0xFFL) ;
		icmd.data[5] = (byte)((thisMac >> 40) & 0xFFL) ;
		icmd.data[6] = (byte)((thisMac >> 48) & 0xFFL) ;
		icmd.data[7] = (byte)((thisMac >> 56) & 0xFFL) ;

		CSTBNetServiceMember.InfoData nullNodeData = new CSTBNetServiceMember.InfoData();
		CSTBNetClient mClient = CSTBNetClient.getInstance();
		mClient.sendData(icmd.toByteArray(), nullNodeData, 2) ;
	}

	/**
	 * Describes a feedback code for the device in DEVICE2. An empty string means "no
	 * notification", and every caller returns when it gets one. That happens for a null context or
	 * device, or any code other than 1 or 2.
	 */
	String getFeedbackDesc(Context ctx, short feedback_message, CSTBDeviceInfo devNotify2){
		String strResult = "";

		if(ctx != null && devNotify2 != null){
			switch(feedback_message){
				case 1:{
					String strName = devNotify2.name;
					// An unnamed device falls back to a generic device label plus its type name.
					if(strName.equals("")) strName = ctx.getString(R.string.notify_system_iotctrl_feedback_device) + DeviceMenuKind.getDeviceTypeName(devNotify2.main_type);
					// Codes 1 and 2 differ only in the flag passed to getDeviceSubName and an
					// extra space before the failure text.
					String strSubName = DeviceMenuKind.getDeviceSubName(ctx, devNotify2, false, devNotify2.feedback_accid, devNotify2.feedback_name);
					strResult = strName + " " + strSubName + ctx.getString(R.string.notify_system_iotctrl_feedback_fail) ;
					break;
				}
				case 2: {
					String strName = devNotify2.name;
					if(strName.equals("")) strName = ctx.getString(R.string.notify_system_iotctrl_feedback_device) + DeviceMenuKind.getDeviceTypeName(devNotify2.main_type);
					String strSubName = DeviceMenuKind.getDeviceSubName(ctx, devNotify2, true, devNotify2.feedback_accid, devNotify2.feedback_name);
					strResult = strName + " " + strSubName + " " + ctx.getString(R.string.notify_system_iotctrl_feedback_fail) ;
					break;
				}
			}
		}

		return strResult;
	}

	/**
	 * Turns the screen on by acquiring and at once releasing a bright wake lock with
	 * ACQUIRE_CAUSES_WAKEUP, then disables the keyguard. A null context does nothing.
	 */
	private void wakeAndUnlock(Context ctx)
	{
		if (ctx != null)
		{
			//获取电源管理器对象
			PowerManager pm=(PowerManager) ctx.getSystemService(Context.POWER_SERVICE);

			PowerManager.WakeLock wl=pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP|PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "bright");
			//点亮屏幕
			wl.acquire();
			wl.release();

			//得到键盘锁管理器对象
			KeyguardManager km= (KeyguardManager)ctx.getSystemService(Context.KEYGUARD_SERVICE);

			KeyguardManager.KeyguardLock kl = km.newKeyguardLock("unLock");

			//解锁
			kl.disableKeyguard();
		}

	}

	/**
	 * Runs on the wake-up thread. It tries to wake the screen, waits 1.5 s and checks the screen,
	 * stopping after seven failed tries (about 10.5 s of waiting). Once the screen is on it waits
	 * another 1.5 s, then starts the JPG call screen from the stored fields.
	 */
	Runnable mRunnable_sbir1_wakeup = new Runnable(){
		public void run() {
			int intThreadCount = 0;
			boolean blnIsOK = false;
			// Thread.sleep clears the interrupt flag when it throws, so an interrupt during the
			// sleep does not end this loop.
			while(!Thread.interrupted()) {
				Receive_Bcakground.this.wakeAndUnlock(mContext_menu);

				try {
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				boolean blnIsScreenOn = CommonUtils.isScreenOn(mContext_menu);
				if (blnIsScreenOn) {
					blnIsOK = true;
					break;
				} else {
					intThreadCount++;
					// The count reaches 7 on the seventh failed check, which ends the attempts
					// without starting the call screen.
					if (intThreadCount > 6) {
						break;
					}
				}
			}

			if (blnIsOK) {
				try {
					Thread.sleep(1500*1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				Intent it = null;
				// This path always starts the JPG variant, ignoring mblnSBIR1Call_useJPG.
				it = new Intent(mContext_menu, ActivityUserSBIR1FriendCommunication_JPG.class);
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				it.putExtra("IS_CALLER", false);
				it.putExtra("CALLEE_FROM_PHONE", mSBIR1_callAction.from_user_name);
				it.putExtra("CALLEE_FROM_ID", mSBIR1_callAction.from_app_identify);
				it.putExtra("CALLEE_TO_PHONE", mSBIR1_callAction.to_user_name);
				it.putExtra("CALLEE_TO_ID", mSBIR1_callAction.to_app_identify);
				it.putExtra("CALLEE_SERIAL", mSBIR1_callAction.serial_call_to);
				if (mSBIR1_callAddr != null) {
					it.putExtra("CALLEE_ADDR", CommonUtils.getStrFromByteArray(mSBIR1_callAddr.av_address));
					it.putExtra("CALLEE_AUDIO_PORT_DL", mSBIR1_callAddr.audio_download_port);
					it.putExtra("CALLEE_AUDIO_PORT_UP", mSBIR1_callAddr.audio_upload_port);
					it.putExtra("CALLEE_VIDEO_PORT_DL", mSBIR1_callAddr.video_download_port);
					it.putExtra("CALLEE_VIDEO_PORT_UP", mSBIR1_callAddr.video_upload_port);
				}

				// Starts from the saved context, with FLAG_ACTIVITY_NEW_TASK set above because
				// that context is not an activity.
				mContext_menu.startActivity(it);
			}
		}
	};
}
