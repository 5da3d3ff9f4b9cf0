/*
 * Sets up process-wide state when the app starts: a static handle to itself and the notification
 * channels on API 26 and above. It also gives CSTBNetClient its list of external-broadcast package
 * names, creates the map for near notifications, and installs a default uncaught-exception handler
 * that writes to file. MultiDex is installed in attachBaseContext, before onCreate runs. Other
 * code reaches the instance through getInstance, which returns null until onCreate has run.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.multidex.MultiDex;

import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.utility.FCMPush;
import com.box.satrizon.utility.LogCollect;
import com.box.satrizon.utility.TopExceptionHandlerLogToFile;
import com.box.satrizon.widget.CSTBApplication;

import java.util.HashMap;

public class ApplicationIOTNoGroup extends CSTBApplication {
	public static final String TAG = "ApplicationIOTNoGroup";

	/**
	 * Debug switches default to false; nothing shown here sets them.
	 */
	public boolean mblnDebugMode_NoNeedAuth;
	public boolean mblnDebugMode_NoNeedCamAvail;
	public boolean mblnDebugMode_UnlockSPFunc;
	
	/**
	 * Set in onCreate; getInstance and getManifestVersionName depend on it.
	 */
	private static ApplicationIOTNoGroup mApplication;

	/**
	 * Channel ids created by initNotifyChannel_Notify; on API 26 and above, a notification posted
	 * to an id that was never created is not shown.
	 */
	public static final String NOTIFICATION_CHANNEL_ID_NOTIFY_NEAR = "com.box.satrizonchannel.notify.near";
	public static final String NOTIFICATION_CHANNEL_ID_NOTIFY_DBELL = "com.box.satrizonchannel.notify.dbell";
	public static final String NOTIFICATION_CHANNEL_ID_NOTIFY_DOOROPEN = "com.box.satrizonchannel.notify.door_open";
	public static final String NOTIFICATION_CHANNEL_ID_NOTIFY_DOORCLOSE = "com.box.satrizonchannel.notify.door_close";
	public static final String NOTIFICATION_CHANNEL_ID_NOTIFY_ALARM = "com.box.satrizonchannel.notify.alarm";
	public static final String NOTIFICATION_CHANNEL_ID_NOTIFY_NORMAL = "com.box.satrizonchannel.notify.normal";

	public static final String DEVSET_HTTP_ADDR = "http://devset.example:51290/";
	public static final String VERSION = "_S2IOT020606";
	public static final String VERSION_TEST = "MHomePlusDev-20200604-1";

	/**
	 * Keyed by Integer and created in onCreate, so it is null before then. The lint suppression on
	 * onCreate covers this Integer-keyed HashMap.
	 */
	public HashMap<Integer, CSTBDeviceInfo> mmapNotify_for_near;
    @SuppressLint("UseSparseArrays")
	@Override
	public void onCreate() {
		super.onCreate();
		mApplication = this;
		// Stored in a static field of FCMPush, so the application context is available there
		// without an activity.
		FCMPush.mContext = getApplicationContext();

		// Channels exist only from API 26; older versions skip this, and the NewApi suppression on
		// the method relies on this check.
		if( Build.VERSION.SDK_INT >= 26 ) initNotifyChannel_Notify();

        // Replacing the client's array sets the package list for the whole process.
        CSTBNetClient.getInstance().mstraNeedExternalBroadCastPackageName = new String[] {
				"com.box.satrizon.iotshome",
				"com.box.satrizon.iotshomeplus",
				"com.box.satrizon.iotshomestar",
				"com.box.satrizon.iotshomecube",
				"com.box.satrizon.iotshomestardev"
		};

        mmapNotify_for_near = new HashMap<>();

		// Installed last, so a crash during the setup above goes to whatever handler was in place
		// before.
		Thread.setDefaultUncaughtExceptionHandler( new TopExceptionHandlerLogToFile( getPackageName() ));
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		LogCollect.d( TAG, "onTerminate" );
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs after the base context is attached and before onCreate, so classes in secondary dex
		// files can load during setup.
		MultiDex.install( this );
	}

	public static ApplicationIOTNoGroup getInstance(){
		return mApplication;
	}

	/**
	 * Reads versionName from the package manager. If the lookup throws, it prints the stack trace
	 * and returns null.
	 */
	public String getManifestVersionName(){
		String versionName = null;
		try {
            PackageManager manager = mApplication.getPackageManager();
            PackageInfo info = manager.getPackageInfo(mApplication.getPackageName(), 0);
            versionName = info.versionName;
		} catch ( Exception e ){
			e.printStackTrace();
		}
		return versionName;
	}

	@SuppressLint("NewApi")
	public void initNotifyChannel_Notify(){
		NotificationManager nm = (NotificationManager)getSystemService( NOTIFICATION_SERVICE );

		// Near notifications get low importance and keep the default sound; no vibration or lights
		// are set for them.
		NotificationChannel nchannel_near = new NotificationChannel(
				NOTIFICATION_CHANNEL_ID_NOTIFY_NEAR,
				"接近偵測通知",
				NotificationManager.IMPORTANCE_LOW
		);


		NotificationChannel nchannel_dbell = new NotificationChannel(
				NOTIFICATION_CHANNEL_ID_NOTIFY_DBELL,
				"門鈴響鈴通知",
				NotificationManager.IMPORTANCE_DEFAULT
		);

		NotificationChannel nchannel_door_open = new NotificationChannel(
				NOTIFICATION_CHANNEL_ID_NOTIFY_DOOROPEN,
				"大門打開通知",
				NotificationManager.IMPORTANCE_DEFAULT
		);

		NotificationChannel nchannel_door_close = new NotificationChannel(
				NOTIFICATION_CHANNEL_ID_NOTIFY_DOORCLOSE,
				"大門關閉通知",
				NotificationManager.IMPORTANCE_DEFAULT
		);

		NotificationChannel nchannel_alarm = new NotificationChannel(
				NOTIFICATION_CHANNEL_ID_NOTIFY_ALARM,
				"警示通知",
				NotificationManager.IMPORTANCE_DEFAULT
		);

		NotificationChannel nchannel_normal = new NotificationChannel(
				NOTIFICATION_CHANNEL_ID_NOTIFY_NORMAL,
				"一般推播通知",
				NotificationManager.IMPORTANCE_DEFAULT
		);

		// Doorbell and alarm play raw resources from this package through an android.resource URI.
		// The open, close and normal channels share the system default notification tone, and of
		// those only normal turns on vibration and lights.
		nchannel_dbell.enableVibration( true );
		nchannel_dbell.enableLights( true );
		Uri soundUri_dbell = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.door_bell_chime);
        // Notification usage with the legacy STREAM_NOTIFICATION stream makes the sound follow the
        // notification volume.
        AudioAttributes att_dbell = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setLegacyStreamType(AudioManager.STREAM_NOTIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build();
		nchannel_dbell.setSound(soundUri_dbell, att_dbell );

		nchannel_alarm.enableVibration( true );
		nchannel_alarm.enableLights(true);
		Uri soundUri_alarm = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.door_alarm);
        AudioAttributes att_alarm = new AudioAttributes.Builder()
									.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
									.setLegacyStreamType(AudioManager.STREAM_NOTIFICATION)
									.setUsage(AudioAttributes.USAGE_NOTIFICATION)
									.build();
		nchannel_alarm.setSound(soundUri_alarm, att_alarm );

		nchannel_normal.enableVibration( true );
		nchannel_normal.enableLights(true);
		Uri soundUri_normal = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        AudioAttributes att_normal = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setLegacyStreamType(AudioManager.STREAM_NOTIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build();

		nchannel_door_open.setSound( soundUri_normal, att_normal );
		nchannel_door_close.setSound( soundUri_normal, att_normal );
		nchannel_normal.setSound( soundUri_normal, att_normal );


		// Creating a channel that already exists changes at most its name and description, so the
		// sound, vibration and importance set above take effect only on first creation.
		nm.createNotificationChannel( nchannel_near );
		nm.createNotificationChannel( nchannel_dbell );
		nm.createNotificationChannel( nchannel_door_open );
		nm.createNotificationChannel( nchannel_door_close );
		nm.createNotificationChannel( nchannel_alarm );
		nm.createNotificationChannel( nchannel_normal );

	}

}
