/*
 * Application object that, at startup, reads the stored IS_CHECK_SERVICE flag (true when absent),
 * resets intServerCount to 0, registers a notification channel on API 26 and above, and starts a
 * java.util.Timer. The timer first fires 30 seconds later and then every 60 seconds. Each run
 * rereads the flag from the default SharedPreferences and, while it is true, calls
 * CSTBNetClient.init with the application context. Other components can read or set its public
 * fields through the Application instance.
 */
package com.box.satrizon.widget;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBNetService;

import java.util.Timer;
import java.util.TimerTask;

public class CSTBApplication extends Application
{
    public CSTBNetService mService = null;
    /**
     * Written by onCreate on the main thread and by the timer thread; volatile makes each write
     * visible to the other thread.
     */
    public volatile boolean isCheckService = true;
    public static final String NOTIFICATION_CHANNEL_ID_SERVICE = "com.box.satrizon.channel.service";

    volatile public int intServerCount;

    public boolean mblnBaseWorkPhase_local = true;
    public boolean mblnBaseWorkPhase_external = true;
    public boolean mblnPosition_useGPS = true;
    public boolean mblnPosition_useWIFI = true;

    @Override
    public void onCreate()
    {
        // 跨 Activity 的參數，可 static、檔案、或 resource 方式儲存
        super.onCreate();

        SharedPreferences mPref_cstb = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        isCheckService = mPref_cstb.getBoolean("IS_CHECK_SERVICE",true);
        intServerCount = 0;


        // NotificationChannel exists only from API 26, so the channel is created only on those
        // releases.
        if(Build.VERSION.SDK_INT >= 26)
        {
            initNotifyChannel_Service();
        }

        // Check Server Working per 1 Min.
        Timer timer = new Timer();
        // The Timer runs the task on its own background thread, so the task body never runs on the
        // UI thread.
        timer.scheduleAtFixedRate
        (
                new TimerTask()
                {
                    public void run()
                    {
                        SharedPreferences mPref_cstb = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        // Rereading on every run lets a changed stored flag take effect at the
                        // next tick without restarting the app.
                        isCheckService = mPref_cstb.getBoolean("IS_CHECK_SERVICE",true);
                        if(isCheckService)
                        {
                            try
                            {
                                CSTBNetClient.init(getApplicationContext(), "CSTBApplic", "");
                            }
                            catch(RuntimeException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                 }
                 , 30000, 60000
        );
    }

    @SuppressLint("NewApi")
    public void initNotifyChannel_Service()
    {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel nchannel_service = new NotificationChannel(NOTIFICATION_CHANNEL_ID_SERVICE,"",NotificationManager.IMPORTANCE_MIN);
        nm.createNotificationChannel(nchannel_service);
    }
}
