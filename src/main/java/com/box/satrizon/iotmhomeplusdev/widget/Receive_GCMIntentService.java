package com.box.satrizon.iotmhomeplusdev.widget;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBDevicePack;
import com.box.satrizon.netclient.CSTBNetClient;

import java.math.BigInteger;
import java.util.Arrays;

public class Receive_GCMIntentService extends IntentService
{
	public Receive_GCMIntentService()
	{
		super("Receive_GCMIntentService");
	}
	
	@Override
	protected void onHandleIntent(Intent intent)
	{
	    Bundle extras = intent.getExtras();
	    
	    if (extras != null && !extras.isEmpty())
	    {
	        String recv_msg = extras.getString("message","");
		    
	        // Quotes are stripped so the rest parses as a hex string.
	        recv_msg = recv_msg.replaceAll("\"", "");
	        
	        if( !recv_msg.equals("") )
	    		procNotification( recv_msg );
	    }
	        
	    // Release the wake lock provided by the WakefulBroadcastReceiver.
	    Receive_GCMBroadcast.completeWakefulIntent(intent);
	}
	
	private void procNotification(String msg)
	{
		// A non-hex string throws NumberFormatException. toByteArray() drops leading zero bytes
		// and adds a 0x00 sign byte when the top bit is set. A result shorter than 2 bytes makes
		// copyOfRange throw.
		byte[] ba_msg = new BigInteger(msg, 16).toByteArray();
		byte[] ba_msg2 = Arrays.copyOfRange(ba_msg, 1, ba_msg.length-1); //drop the first and last byte
		
		CSTBDeviceInfo iPkg = new CSTBDeviceInfo( (short) 0 );
		iPkg.importCSTBRawData(ba_msg2);
		
		// the user's right on the device is the listed device's, as for an event the server pushes
		CSTBDevicePack pack = CSTBNetClient.getInstance().getNodeDeviceExist( iPkg );
		if( pack != null )
			iPkg.userType = pack.mDevice.userType;
		
		CSTBNetClient.getInstance().procNotify( 2, iPkg );
	}
}
