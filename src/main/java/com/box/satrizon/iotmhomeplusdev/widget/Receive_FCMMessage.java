package com.box.satrizon.iotmhomeplusdev.widget;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.box.satrizon.iotmhomeplusdev.ActivityUserNoBoxMain;
import com.box.satrizon.iotmhomeplusdev.R;
import com.box.satrizon.utility.CommonUtils;
import com.box.satrizon.utility.FCMPush;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;


/**
 * Turns each received FCM message into a local notification that opens ActivityUserNoBoxMain.
 */
public class Receive_FCMMessage extends FirebaseMessagingService
{
    private static final String TAG = "Receive_FCMMessage";		//Tag for Logger
    private static final int FCM_NOTIFY_BASE = 200000;
    
    /**
     * Static and taken from FCMPush.mContext in onCreate(); every notification built below uses
     * it.
     */
    private static Context mCtx = null;								//System Context
    
    private static int status_code = 0;
    
    private String mstrTitle;
    private String mstrBody;

    /**
     * 作成するタイミング
     *
     * */
    @Override
    public void onCreate()
    {
        super.onCreate();
        mCtx = FCMPush.mContext;
    }

    /**
     * FCM受信通知
     *
     * */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        String strCollapseKey = remoteMessage.getCollapseKey();
        Map<String, String> mapData = remoteMessage.getData();
        String strFrom = remoteMessage.getFrom();
        String strMsgID = remoteMessage.getMessageId();
        String strMsgType = remoteMessage.getMessageType();
        String strTo = remoteMessage.getTo();

        // Data-payload keys. If the message also carries a notification payload, its title and
        // body replace these below.
        mstrTitle = remoteMessage.getData().get("Title");
        mstrBody = remoteMessage.getData().get("Content");

        RemoteMessage.Notification noti = remoteMessage.getNotification();

        if(noti != null)
        {
            //Construct getNotification(): when a notification-message is sent
            mstrTitle = noti.getTitle();
            String strTitleLocatKey = noti.getTitleLocalizationKey();
            String[] straTitleLocatArgs = noti.getTitleLocalizationArgs();

            mstrBody = noti.getBody();
            String strBodyLocatKey = noti.getBodyLocalizationKey();
            String[] straBodyLocatArgs = noti.getBodyLocalizationArgs();

            String strIcon = noti.getIcon();
            String strSound = noti.getSound();
            String strTag = noti.getTag();
            String strColor = noti.getColor();
            String strClickAction = noti.getClickAction();

        }

        // Handle data payload of FCM messages.
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        Log.d(TAG, "Title: " + remoteMessage.getData().get("Title"));
        Log.d(TAG, "data: " + remoteMessage.getData().get("Content"));

        sendNotifyMessage();
    }
    
    /**
     * シャープ通知を送信する
     *
     * @return  なし
     */
    @SuppressLint("NewApi")
	private void sendNotifyMessage()
    {
        // IDs cycle through 200000..400000, so each message gets its own notification instead of
        // replacing the last. For example, status_code 0 gives 200000 and then becomes 1; when the
        // ID reaches 400000 it is reset to 200000 and the counter to 0.
        int iNotifyID = FCM_NOTIFY_BASE + status_code;

        if( iNotifyID >= 400000 )
        {
            iNotifyID = FCM_NOTIFY_BASE;
            status_code = 0;
        }
        else
        {
            status_code++;
        }

        Intent notifyIntent = new Intent(mCtx, ActivityUserNoBoxMain.class );

        // Setting up the Intent
        notifyIntent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        notifyIntent.addFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP );

        // The notification ID doubles as the request code, so each notification gets its own
        // PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity( mCtx, iNotifyID, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT );

        String strTickerText = mstrTitle;
        String strContentTitle = mstrTitle;

        String strContentText;
        String[] straText;
        // The body is split into pieces for the expanded view. The collapsed text is the first
        // piece, cut to 14 characters plus "......" when longer. For example, an 18-character
        // first piece shows 14 characters and the dots.
        straText = CommonUtils.spiltStringByLength(mstrBody, 20);
        if( straText[0].length() > 14 ) //明白簡單通知的string
        {
            strContentText = straText[0].substring( 0, 14 );
            strContentText = strContentText + "......";
        }
        else
        {
            strContentText = straText[0];
        }

        NotificationManager notificationManager;

        // On API 26 and later, a notification is only shown when posted to a channel already
        // registered with the NotificationManager; this channel ID must match it.
        if(Build.VERSION.SDK_INT >= 26)
        {
            notificationManager = (NotificationManager) mCtx.getSystemService( Context.NOTIFICATION_SERVICE );
            Notification.InboxStyle bigStyle = new Notification.InboxStyle();

            // Overrides ContentTitle in the big form of the template.
            bigStyle.setBigContentTitle(strContentTitle);

            // Add the big text of the notification, including details that the user will see when
            // they expand the notification.
            for(String strText : straText)
            {
                bigStyle.addLine(strText);
            }

            Notification.Builder builder = new Notification.Builder( mCtx, "com.box.satrizonchannel.notify.normal" );
            builder.setTicker( strTickerText );      // Text that appears when the notification first arrives.
            builder.setContentTitle( strContentTitle ); // The title of the notification.

            builder.setContentText( strContentText );
            builder.setStyle(bigStyle);

            builder.setContentIntent( contentIntent ); // The intent to send when the entry is clicked

            builder.setWhen(System.currentTimeMillis());
            builder.setAutoCancel( true ); // The notification is canceled when the user clicks it in the panel.

            builder.setSmallIcon( R.drawable.ic_launcher_notify2 );
            builder.setLargeIcon(BitmapFactory.decodeResource(mCtx.getResources(), R.drawable.ic_launcher));

            notificationManager.notify( iNotifyID, builder.build() );
        }
        else
        {
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mCtx);
            mBuilder.setTicker( strTickerText );      // Text that appears when the notification first arrives.
            mBuilder.setContentTitle( strContentTitle ); // The title of the notification.

            mBuilder.setContentText( strContentText );
            NotificationCompat.InboxStyle inBoxMessage = new NotificationCompat.InboxStyle();

            // Overrides ContentTitle in the big form of the template.
            inBoxMessage.setBigContentTitle(strContentTitle);

            // Add the big text of the notification, including details that the user will see when
            // they expand the notification.
            for(String strText : straText)
            {
                inBoxMessage.addLine(strText);
            }

            mBuilder.setStyle(inBoxMessage);

            mBuilder.setContentIntent(contentIntent);			// The intent to send when the entry is clicked

            mBuilder.setWhen(System.currentTimeMillis());
            mBuilder.setAutoCancel( true ); // The notification is canceled when the user clicks it in the panel.

            // Before Lollipop, the full launcher icon serves as the small icon and no large icon
            // is set.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                mBuilder.setSmallIcon( R.drawable.ic_launcher_notify2 );
                mBuilder.setLargeIcon(BitmapFactory.decodeResource(mCtx.getResources(), R.drawable.ic_launcher));
            }
            else
            {
                mBuilder.setSmallIcon( R.drawable.ic_launcher );
            }

            // Vibration and lights come from the system defaults. Sound is added separately, only
            // when a default notification sound exists. On API 26 and later the channel governs
            // these instead.
            int iDefaultCode = 0;

            iDefaultCode |= Notification.DEFAULT_VIBRATE;
            iDefaultCode |= Notification.DEFAULT_LIGHTS;

            mBuilder.setDefaults( iDefaultCode );

            {
                final Uri soundUri = RingtoneManager.getDefaultUri( RingtoneManager.TYPE_NOTIFICATION );

                if( soundUri != null )
                {
                    // Set the notification sound
                    mBuilder.setSound( soundUri );
                }
            }

            notificationManager = (NotificationManager) mCtx.getSystemService( Context.NOTIFICATION_SERVICE );
            notificationManager.notify( iNotifyID, mBuilder.build() );
        }
    }

}
