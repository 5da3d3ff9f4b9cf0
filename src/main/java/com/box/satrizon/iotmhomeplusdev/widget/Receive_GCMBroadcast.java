/*
 * Handles the push broadcast by starting Receive_GCMIntentService under a wake lock, but only when
 * the network client has no service connection. In that case it first initialises the socket
 * library and refreshes the client's service object with this context.
 */
package com.box.satrizon.iotmhomeplusdev.widget;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.box.satrizon.netclient.CSTBNetClient;

public class Receive_GCMBroadcast extends WakefulBroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		CSTBNetClient mClient = CSTBNetClient.getInstance();
	    
	    // When the client is already connected, the broadcast is ignored and no service is
	    // started.
	    if( !mClient.isServiceConnect() )
	    {
	    	CSTBNetClient.init(context, "Receive_GCMBroadcast", ""); //Init Socket Lib
	    	mClient.updateServiceObject(context);
	    	
			ComponentName comp = new ComponentName(context.getPackageName(), Receive_GCMIntentService.class.getName());
			
		    // Start the wakeful service
			startWakefulService(context, (intent.setComponent(comp)));
			
			// Complete the operation (optional)
			setResultCode(Activity.RESULT_OK);
	    }
	}
}
