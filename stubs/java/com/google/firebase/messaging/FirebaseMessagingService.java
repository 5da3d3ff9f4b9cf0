/* Stand-in for the receiving service of Firebase Cloud Messaging (com.google.firebase.messaging),
 * whose real library needs Google Play services at run time: only the members the app uses. A push
 * arrives as an Intent started at the service; its extras hold the message (RemoteMessage keys). */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Bundle extras = intent == null ? null : intent.getExtras();
		if(extras != null)
			onMessageReceived(new RemoteMessage(extras));
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	/** one push message **/
	public void onMessageReceived(RemoteMessage remoteMessage) {
	}
}
