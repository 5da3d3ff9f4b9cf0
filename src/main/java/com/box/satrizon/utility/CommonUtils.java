/*
 * Static helpers that read Android device state and reshape raw data: Wi-Fi SSID, MAC and IP text,
 * the subnet broadcast address, which network type is active, cell identifiers, screen state,
 * running-service counts and the foreground package. Most network and device methods look up a
 * system service from the passed Context on every call and keep nothing between calls, so they can
 * be called in any order. Many of them return "", 0, false or an empty list for a null Context
 * instead of throwing. Short overloads delegate to a fuller version with a default argument. The
 * byte-array, string-splitting, random-ID and logcat methods need no Context at all.
 */
package com.box.satrizon.utility;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.display.DisplayManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.view.Display;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * CommonUtils
 * 多個模組共用 function 集合
 */
public class CommonUtils {
	/**
	 * Tag passed to LogCollect by the methods of this class that log under it.
	 */
	public static final String TAG = "CommonUtils";
	/***
	 * 取得 access point 名稱
	 * @param context
	 * @return wifi SSID
	 */
    public static String getApName(final Context context) {
    	// A null Context gives "", the same result as Wi-Fi being off or having no SSID, so
    	// callers cannot tell these cases apart.
    	if(context == null)
    		return "";
    	
        final WifiManager mWifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE); 
        
        if(mWifi == null) 
        	return "";
        
        if(mWifi.isWifiEnabled())   // WIFI enable
        { 
            final WifiInfo mWifiInfo = mWifi.getConnectionInfo(); 
            
            if(mWifiInfo == null)
            	return "";
            
            // The lookups below run only when this first SSID is null or empty; a non-empty value
            // goes straight to quote stripping.
            String strSSID = mWifiInfo.getSSID();
            
            if(strSSID == null || strSSID.equals(""))
            {
            	// On API 26 and later, the active NetworkInfo's extra info is tried first. If that
            	// is also empty, the configured network with the same network id as the current
            	// connection is used. On older versions an empty SSID simply yields "".
            	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)   // 8.0 以上改由其他方式取得 SSID
            	{
            		ConnectivityManager connManager = (ConnectivityManager)context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            		
            		if(connManager != null)
            		{
            			NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
                        
                        if(networkInfo != null && networkInfo.isConnected()) // only if connected
                        {
                        	strSSID = networkInfo.getExtraInfo();
                        }
            		}
            		
            		 if(strSSID == null || strSSID.equals("")) // 若再取不到則逐一取出 configuration 比對 networkid
                     {
                     	// The network id from the current connection is the key that links the
                     	// connection to one entry in the saved configuration list.
                     	int wifiNetworkID = mWifiInfo.getNetworkId();
                     	
                         List<WifiConfiguration> customConfigs = mWifi.getConfiguredNetworks();
                         
                         for(WifiConfiguration customConfig : customConfigs)
                         {
                             if(customConfig == null) 
                            	 continue;
                             
                             if(customConfig.networkId == wifiNetworkID)
                             {
                                 strSSID = customConfig.SSID;
                                 // The first configuration with a matching id wins; later entries
                                 // are not examined.
                                 break;
                             }
                         }
                     }
            	}
            }
            
            // SSIDs are reported wrapped in double quotes, for example "\"HomeNet\"" becomes
            // HomeNet. Every quote character is removed, not only the outer pair.
            if(strSSID != null && !strSSID.equals(""))
            {
            	// remove the quotation marks from the SSID
                return strSSID.replace("\"", "");
            }
            else
            {
                return "";
            }
        }
        else  // WIFI is not be enable
        {  
            return "";
        }  
    }
	
  /**
   * 
   * @param mContext
   * @return MAC Address
  */
    public static String getMacAddress(final Context mContext) { 
    	
        final WifiManager mWifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE); 
    
        // With Wi-Fi off, the method scans the system network interfaces instead. It returns the
        // first one that reports a non-empty hardware address, or "-" when none does or the list
        // cannot be read.
        if(!mWifi.isWifiEnabled()) // Wi-Fi not enable
        {  
        	Enumeration<NetworkInterface> interfaces;
		
			try {
				interfaces = NetworkInterface.getNetworkInterfaces();
			} catch (SocketException e) {
				e.printStackTrace();
				return "-";
			}
		
			while (interfaces.hasMoreElements()) 
			{
				NetworkInterface iF = interfaces.nextElement();
			
				byte[] addr = null;
				try {
					// A failure on one interface is only printed; addr stays null and the loop
					// moves on to the next interface.
					addr = iF.getHardwareAddress();
				} catch (SocketException e) {
					e.printStackTrace();
				}
				if (addr == null || addr.length == 0) 
				{
					continue;
				}
				
				StringBuilder buf = new StringBuilder();
				for (byte b : addr) 
				{
					// Formatter adds 256 to a negative Byte for %X, so a byte of 0xAB prints as
					// "AB" and not as a sign-extended value. Each byte gets a trailing colon, and
					// the last one is removed below.
					buf.append(String.format("%02X:", b));
				}
			
				if (buf.length() > 0) 
				{
					buf.deleteCharAt(buf.length() - 1);
				}
			
				// Returns inside the loop, so only the first interface with a hardware address is
				// reported; its position depends on the order of the system enumeration.
				return buf.toString();
			}
		
            return "-";  
        }  
        
        // With Wi-Fi on, the address comes from the current connection info, and a null address
        // becomes "". The "-" result is kept for the Wi-Fi-off path with no usable interface.
        final WifiInfo mWifiInfo = mWifi.getConnectionInfo(); 
        
        String strMac = mWifiInfo.getMacAddress();
        
        if(strMac == null)
        {
        	return "";
        }
        else 
        {
        	return mWifiInfo.getMacAddress();
        }
    }

    /**
     * Turns the colon-separated MAC from getMacAddress into a number. For example,
     * "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF" and then 0xAABBCCDDEEFF, since twelve hex digits
     * fit in a long.
     */
    public static long getMacAddressToLong(final Context mContext) {
        String strMac =  getMacAddress(mContext);

        // "-" means no address was found. An empty string is not caught here; it fails in
        // parseLong, and the catch below also leaves the result at 0.
        if(strMac == null || strMac.equals("-")) // Wi-Fi not enable
        {
            return 0;
        }

        strMac = strMac.replace(":","");

        long longMac = 0;

        try
        {
            longMac =  Long.parseLong(strMac,16);
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }

        return longMac;
    }
	
    /**
     * Picks the address source by the type of the active network. Wi-Fi reads the integer from
     * WifiInfo. Ethernet takes the first non-loopback IPv4 address on any interface. Mobile takes
     * the first non-loopback address of any family. Every other type, and no active network,
     * yields "".
     */
    @SuppressLint("DefaultLocale") 
	 /** 
     * this function can be used to get the local IP from the 
     * network interfaces, if it is different between the WiFi 
     * or the GPRS interface the function returns the IP that 
     * is currently in use. 
     */ 
    public static String getLocalIpAddress( Context ctx) {

    	 if(ctx == null)
    		 return "";
    	 
    	 ConnectivityManager cmrNetmanager =   
	        	 (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);   
	         
	        NetworkInfo  netInfo = cmrNetmanager.getActiveNetworkInfo();

	        if (netInfo == null)
	        	return "";
	         
	        if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) 
	        {   	
	         	WifiManager wifi_service = (WifiManager)ctx.getSystemService( Context.WIFI_SERVICE);   
			    WifiInfo wifiInfo = wifi_service.getConnectionInfo();   
			    int ipAddress = wifiInfo.getIpAddress();   
			       
			    return String.format( "%d.%d.%d.%d",   
			            (ipAddress & 0xff),   
			            (ipAddress >> 8 & 0xff),   
			            (ipAddress >> 16 & 0xff),   
			            (ipAddress >> 24 & 0xff)); 	   
	        }   
	  
	        else if(netInfo.getType() == ConnectivityManager.TYPE_ETHERNET)   
	        { 
	        	 try {   
	                 for (Enumeration<NetworkInterface> en = NetworkInterface   
	                         .getNetworkInterfaces(); en.hasMoreElements();) {   
	                     final NetworkInterface intf = en.nextElement();   
	                     for (Enumeration<InetAddress> enumIpAddr = intf   
	                             .getInetAddresses(); enumIpAddr.hasMoreElements();) {   
	                         final InetAddress inetAddress = enumIpAddr.nextElement();   
	                         // Only IPv4 counts on Ethernet, so an interface that carries only
	                         // IPv6 addresses is skipped. If nothing matches, control reaches the
	                         // final return "".
	                         if (!inetAddress.isLoopbackAddress() &&   
	                        		    inetAddress instanceof Inet4Address) 
	                        	 return inetAddress.getHostAddress();  	           
	                     }   
	                 }   
	                 
	         }   
	         
	   	     catch (SocketException ex) {  
	   	    	 ex.printStackTrace();
	         }   
	        }
			// This is a separate if and not an else-if, but each network has one type, so at most
			// one branch runs. The mobile branch accepts IPv6 too, so the returned text may be an
			// IPv6 address.
			if(netInfo.getType() == ConnectivityManager.TYPE_MOBILE)   
	        {  
				
				try {
                    for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();)
	                {
	                    NetworkInterface intf = en.nextElement();

	                    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();enumIpAddr.hasMoreElements();)
	                    {
	                        InetAddress inetAddress = enumIpAddr.nextElement();

	                        // Interfaces are tried in system enumeration order, so with several
	                        // non-loopback interfaces up, the first address listed is returned
	                        // whichever interface carries the mobile data.
	                        if (!inetAddress.isLoopbackAddress() )
	                        {
	                            return inetAddress.getHostAddress().toString();
	                        }
	                    }
	                }	                 
	            }   
	   	        catch (SocketException ex) 
	   	        {   
					LogCollect.e(TAG, "getLocalIpAddress's SocketException: " + ex.toString());
				}	    
	        }   
		
	    return "";  
    }  
    
    @SuppressLint("DefaultLocale") 
    /** 
     * 回傳 Wi-Fi IP 遮罩,依據傳入的值取出相應的網段
     * @param  intMask count max value 4 min value=1
     * mask = 3 : ab.cd.ef  , mask = 2: ab.cd , mask =1 : ab 
     */ 
    public static String getLocalIpMaskAddress( Context ctx,int intMask) {
   	 
	    // Unlike getLocalIpAddress, this checks the Wi-Fi network itself rather than the active
	    // network, so it still answers while Wi-Fi is connecting or while another network is the
	    // default.
	    if(ctx == null)
	    	return "";
	    
	     ConnectivityManager cmrNetmanager =   
	    	 (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);   
	                
	     NetworkInfo  nWifi = cmrNetmanager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	     
	     if(nWifi != null && nWifi.isConnectedOrConnecting())  // WIFI enable
	     {
	    	 WifiManager wifi_service = (WifiManager)ctx.getSystemService( Context.WIFI_SERVICE);   
	     
	    	 WifiInfo wifiInfo = wifi_service.getConnectionInfo();   
	         int ipAddress = wifiInfo.getIpAddress();   
	     
	         String strIPMask;
	         switch(intMask)
	         {
	          case 1:
	        	  strIPMask = String.format( "%d",  (ipAddress & 0xff));  break;
	         case 2:
	        	 strIPMask = String.format( "%d.%d",   
	        			 (ipAddress & 0xff),  (ipAddress >>  8 & 0xff)); break;
	         case 3:
	        	 strIPMask = String.format( "%d.%d.%d",   
	        			 (ipAddress & 0xff),  (ipAddress >>  8 & 0xff) , (ipAddress >>  16 & 0xff) ); break;
	         default:
	             strIPMask = String.format( "%d.%d.%d.%d",   
	             (ipAddress & 0xff),   
	             (ipAddress >>  8 & 0xff) ,   
	             (ipAddress >>  16 & 0xff),   
	             (ipAddress >>  24 & 0xff));  
	     
	         }
	         return strIPMask;
	   
	     }
	     else
	     { 
		 return "";  
	     }
    } 
    @SuppressLint("DefaultLocale") 
    public static String getLocalIpMaskAddress(Context ctx)
    {
    	// The default of 3 octets gives the /24 prefix, for example "192.168.1" for 192.168.1.20.
    	return getLocalIpMaskAddress(ctx,3);  
    }
    /** 
     * this function can be used to check the digital networks connection status. 
     * @param ctx context 
     * @return DisconnectedNetwork = 0x00 ,
     *         wifiNetwork         = 0x01 ,
     *         3G/4G network       = 0x02 ,
     *         LanNetwork          = 0x04 , 
     */
    public static int checkNetWorkIsAvailable( final Context ctx) {
        
    	// The result is a bit set, so several networks can be reported at once. Wi-Fi plus mobile
    	// gives 0x03, and Wi-Fi plus LAN gives 0x05. Each flag is added at most once, so adding
    	// gives the same value as OR.
    	int intRes = 0x00;
    	
    	if(ctx == null)
   		 return intRes;
    	
        final ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);  

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // The per-type checks run only when the active network is both connected and available.
        // Otherwise the result stays 0 even if some network is still connecting.
        if ((networkInfo != null) && networkInfo.isConnected()&&networkInfo.isAvailable()) 
        {
        	final  NetworkInfo mWifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);   
        	final  NetworkInfo m3GInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);   
        	final  NetworkInfo mLanInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);   
        	          
        	if ((mWifiInfo != null) && mWifiInfo.isConnectedOrConnecting()) 
        	{
        		intRes = intRes + 0x01 ;  // wifiNetwork is available
        	}

        	 if ((m3GInfo != null) && m3GInfo.isConnectedOrConnecting()) 
        	{
        		 intRes = intRes + 0x02; // 3G network is  available
        	}
        	 
        	 
        	 if ((mLanInfo != null) && mLanInfo.isConnectedOrConnecting()) 
          	{
          		 intRes = intRes + 0x04; // LanNetwork network is  available
          	}
        }
       
        return intRes;
    }   

    
    /**
     * 
     * @param ctx context
     * @return 如果 wifi is connected, return TRUE.
     *         if no Wifi, or Mobile or not any nrtwork conntected, return FALSE.
     */
    public static boolean isWifiConnectedNow(final Context ctx) {
    	boolean isWifiAvail = false;
    	
    	if(ctx == null)
    		return isWifiAvail; 
    	
    	final ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);   
    	final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
       
    	if ((networkInfo != null) && networkInfo.isConnectedOrConnecting()) 
    	{
    		try
    		{
    	    	// The active network is looked up a second time here. If it has gone away since
    	    	// the first lookup, the resulting NullPointerException is caught and the method
    	    	// returns false.
    	    	int connType = connectivityManager.getActiveNetworkInfo().getType();
    	        
    	    	 if (connType == ConnectivityManager.TYPE_WIFI) // WiFi type
    	    	 {
    	    		 isWifiAvail = true;
    	    	 }
    		}
    		catch(NullPointerException e)
    		{
    			
    		}	
        }
         
    	return isWifiAvail;
     }
    
	/**
	 * 
	 * @param ctx
	 * @param isAllMobileInclude : true: return TRUE if any mobile network is available state (TYPE_MOBILE, TYPE_MOBILE_DUN, TYPE_MOBILE_HIPRI, TYPE_MOBILE_MMS, TYPE_MOBILE_SUPL)
	 *                             false: return TRUE if TYPE_MOBIE is available state.
	 * 
	 * @return 如果   mobile network is connected, return TRUE.
     *           如果   isAllMobileInclude is true,只要 TYPE_MOBILE, TYPE_MOBILE_DUN, TYPE_MOBILE_HIPRI, TYPE_MOBILE_MMS, TYPE_MOBILE_SUPL 任一 network available 就 return TRUE
	 *           if no Mobile network availabe, or not network availabe, return FALSE.
	 */
	public static boolean isMobileConnectedNow(final Context ctx, boolean isAllMobileInclude) {

		boolean isMobileAvail = false;

		if(ctx == null)
			return isMobileAvail;

		final ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

		if ((networkInfo != null) && networkInfo.isConnectedOrConnecting())
		{
			try
			{
				int connType = connectivityManager.getActiveNetworkInfo().getType();

				if(isAllMobileInclude) // all mobile 都 available
				{
					// These five constants are the mobile sub-types. Any one of them counts as
					// mobile when all sub-types are included; in the narrow mode only TYPE_MOBILE
					// does.
					if (connType == ConnectivityManager.TYPE_MOBILE || connType == ConnectivityManager.TYPE_MOBILE_DUN || connType == ConnectivityManager.TYPE_MOBILE_HIPRI || connType == ConnectivityManager.TYPE_MOBILE_MMS || connType == ConnectivityManager.TYPE_MOBILE_SUPL)
					{
						isMobileAvail = true;
					}
				}
				else                   // 只要 TYPE_MOBILE available
				{
					if (connType == ConnectivityManager.TYPE_MOBILE)
					{
						isMobileAvail = true;
					}
				}
			}
			catch(NullPointerException e)
			{

			}
		}

		return isMobileAvail;
	}
  
	/**
	 * 只要 All mobile 任一個可用就回傳 true
	 * @param ctx context
	 * @return boolean
	 */
	public static boolean isMobileConnectedNow(final Context ctx)
	{
		// Defaults to counting every mobile sub-type as mobile.
		return isMobileConnectedNow(ctx, true);
	}
	
    /**
     * 
     * @param ctx context
     * @return 如果 lan  is connected, return TRUE.
     *         Otherwise  FALSE.
     */
    public static boolean isLanConnectedNow(final Context ctx) {

    	boolean isLanAvail = false;
    	
    	if(ctx == null)
    		return isLanAvail; 
    	
    	final ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);   
    	final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
       
    	if ((networkInfo != null) && networkInfo.isConnectedOrConnecting()) 
    	{
    		try
    		{
    	    	// As in the other is...ConnectedNow methods, the active network is fetched again
    	    	// and a null result is absorbed by the catch, leaving false.
    	    	if (connectivityManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_ETHERNET) 
    	    	{
    	    		 isLanAvail = true;
    	    	}
    		}
    		catch(NullPointerException e)
    		{
    			
    		}	
        }
         
    	return isLanAvail;
     }  
    
    /**
     * 
     * @param ctx  context
     * @param en  True : Enable wifi , False : Disable wifi  
     */
    public static void setWifiEnable(final Context ctx,final boolean en) {
    	
    	if(ctx == null)
    		return ; 
    	
    	final WifiManager wifiManager = (WifiManager)ctx.getSystemService(Context.WIFI_SERVICE);   
    	
    	// The boolean result of the Wi-Fi manager call is ignored, so callers are not told whether
    	// the change was accepted.
    	wifiManager.setWifiEnabled(en);
    }
    
    /**
     * 
     * @param ctx  context
     * @return  True : Wifi service is  enabled  ; False :  Wifi service is  not enabled
     */
    public static boolean getWifiEnable(final Context ctx) {
    	
    	if(ctx == null)
    		return false; 
    	
    	final WifiManager wifiManager = (WifiManager)ctx.getSystemService(Context.WIFI_SERVICE);   
    	
    	return wifiManager.isWifiEnabled();
    }
    
    
    /**
     * 
     * @param ctx context
     * @return  broadcast address
     */
    public static InetAddress getBroadcastAddress(final Context ctx) {
        // Unlike most methods here, the Context is used without a null check.
        final WifiManager mWifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        final DhcpInfo dhcp = mWifi.getDhcpInfo();
        if (dhcp == null) 
        {
            LogCollect.d(TAG, "Could not get dhcp info");
            return null;
        }

        int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
        
        // All bits set means the netmask was 0, as happens without a DHCP lease. In that case a
        // /24 mask is assumed in the same low-byte-first layout, and the last octet is set to 255.
        if(broadcast == -1) {
        	
        	int default_mask = 0x00FFFFFF;
        	broadcast = (dhcp.ipAddress & default_mask) | 0xFF000000;
        }
        
        
        final byte[] quads = new byte[4];
        // k = 0 takes the lowest byte, which holds the first octet, so the array comes out in
        // normal network order.
        for (int k = 0; k < 4; k++)
          quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
        
        InetAddress res = null;
        
        try {
			// A four-byte array is a valid IPv4 address, so this call is not expected to reach the
			// catch. If it did, the method would return null.
			res = InetAddress.getByAddress(quads);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
        
        return res;
      }

    /**
     * 產生 long 型態的 亂數 ID
     * @return C # 中的 long型態
     */
    public static long getRandomID() {
        long               lngIdentifyID;
        // Hashes the text form of a random UUID: 36 ASCII characters, hex digits and dashes, not
        // the UUID's 128 raw bits.
        String UUID_Value = UUID.randomUUID().toString();
        byte[]  baUUID;
        

        baUUID       =      UUID_Value.getBytes(); 

        lngIdentifyID  =      0;

        int intDiv8    =      0;

         

        for(int i =0;i<baUUID.length;){

             // Each character byte is shifted by 8 times the counter and XORed into the result.
             // The counter cycles 0 to 8, nine steps. At 8 the shift distance is 64, and Java
             // masks a long shift to its low six bits, so that byte lands on bits 0 to 7, the same
             // as a counter of 0.
             lngIdentifyID   = lngIdentifyID ^ ((baUUID[i] & 0xffL) <<  intDiv8 * 8 );

             if(intDiv8 >=8)intDiv8 =0;
            else intDiv8++;

             i++;

        }
      

        return lngIdentifyID;

     }
    
    /**
     * 將 byte 陣列中 遇到 0x00 後面所有 byte 都設為 0x00 再轉為 UTF8 格式回傳
     * @param baSrc inbound array byte
     * @return  trim( UTF8 String )
     */
    public static String getStrFromByteArray(final byte[] baSrc,boolean isTrim)
    {
    	// A null array gives "" and the decoding below is skipped.
    	if(baSrc != null)
    	{
            int intNamefilter =0;

            // After the first zero byte, every later byte is cleared in place. This writes into
            // the caller's array, so the caller sees the change after the call.
            for (int i=0;i < baSrc.length;i++) 
            {  
               if (baSrc[i] == (byte) 0) 
               {  
                     intNamefilter =1;
               }
               else if (intNamefilter > 0) 
                  {   
                        // For example, {'A','B',0,'C'} becomes {'A','B',0,0}.
                        baSrc[i] =(byte) 0;
                  }
            }
            
            String strRes="";
            
    		try {
				// The whole array is decoded, so zero bytes become U+0000 characters. The string
				// keeps its full length unless it is trimmed.
				strRes = new String(baSrc, "UTF8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
    		
            // trim() removes leading and trailing characters at or below U+0020, which includes
            // U+0000. So {'A','B',0,0} yields "AB" with trimming, but "AB\0\0" without it.
            if(isTrim)
         	   strRes = strRes.trim(); 

            return strRes;
    	}
    	else
    	{
    		return "";
    	}
    }
    
    /**
     * 將 byte 陣列中 遇到 0x00 後面所有 byte 都設為 0x00 再轉為 UTF8 格式回傳
     * @param baSrc inbound array byte
     * @return trim( UTF8 String )
     */
    public static String getStrFromByteArray(final byte[] baSrc)
    {
    	// Trimming is the default, so trailing zero padding and surrounding spaces are removed.
    	return getStrFromByteArray( baSrc,true);
    }

    /**
     * 將 byte 陣列中 遇到 0x00 後面所有 byte 都設為 0x00
     * @param baSrc inbound array byte
     * @return new array byte
     */
    public static byte[] trimStringByteArray(final byte[] baSrc)
    {
    	byte[] baRes;
    	
    	if(baSrc == null)
    	{
    		baRes = null;
    	}
    	else
    	{
    		final int intSize = baSrc.length;
    		
            // Works on a copy, so unlike getStrFromByteArray the caller's array is left untouched.
            // The result has the same length, with every byte after the first zero cleared.
            baRes = Arrays.copyOf(baSrc, intSize);
    		

            if(baRes == null) 
            	return null;

            int intNamefilter =0;

            for (int i=0;i < intSize;i++) 
            {  
               if (baRes[i] == (byte) 0) 
               {  
                     intNamefilter =1;
               }
               else if (intNamefilter > 0) 
                  {   
                        baRes[i] =(byte) 0;
                  }
            }

            return baRes;
    	}
    	
    	return baRes;
    }
    
    /**
     * Cuts text into consecutive pieces of pageSize characters, with a shorter last piece. Null or
     * empty text gives {""}, and text no longer than pageSize gives a one-element array holding
     * the text.
     */
    public static String[] spiltStringByLength(final String text,final int pageSize)
    {
    	 String[] straRes;
    	if(text != null && !text.equals(""))
    	{
        int text_length = text.length();
        if(text_length > pageSize)
        {
        	Integer pageNum =  null;

            // The page count is the length divided by pageSize, rounded up. For example, length 7
            // with pageSize 3 gives 7/3 = 2, with remainder 1, so 3 pages.
            if(text_length%pageSize > 0)
            {
            	pageNum = (text_length/pageSize) + 1;
            }
            else
            {
            	pageNum = (text_length/pageSize);
            }
            
            final List<String> lstRes = new ArrayList<String>(pageNum);

            String temp;
            // start and end move forward by pageSize each pass, and end is clamped to the text
            // length. "abcdefg" with pageSize 3 gives "abc", "def", "g".
            for(int i = 0, start = 0, end = pageSize; i<pageNum; start=end, end+=pageSize, i++) {
                if(end > text_length) {
                    end = text_length;
                }
                temp = text.substring(start,end);
                lstRes.add(temp);
            }

           straRes  = lstRes.toArray(new String[0]);
        }
        else
        {
        	 straRes = new String[]{ text};
        }
    	}
    	else
    	{
    		straRes = new String[]{ ""};
    	}

        return  straRes;
    }
    
    /**
     * for 搜尋目標是否存在
     * @param filename
     * @return   true:目標存在 ,  false: 目標不存在
     */
    public static boolean fileIsExists(final String filename){
        // Any existing path counts, whether it is a file or a directory.
        File f=new File(filename);
        if(!f.exists()){
            return false;
        }

        return true;
    }


    
    /**
     * 將 logcat 輸出寫入 SDCARD 指定檔案中 
     * @param name  修飾指定檔名
     * @return   true:寫入成功 ,  false: 寫入失敗
     */
    public static boolean writeLogToFile(final String name){
    	boolean blnRes = false;
    	boolean isExternalStorageWritable = false;
    	String state = Environment.getExternalStorageState();	
    	// Logging starts only when external storage is mounted read-write. Read-only and all other
    	// states return false without touching the file system.
    	if (Environment.MEDIA_MOUNTED.equals(state)) {
    	    // We can read and write the media
    		isExternalStorageWritable = true;
    	} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
    	    // We can only read the media
    		isExternalStorageWritable = false;
    	} else {
    	    // Something else is wrong. It may be one of many other states, but all we need
    	    //  to know is we can neither read nor write
    		isExternalStorageWritable = false;
    	}
    	
    	if(isExternalStorageWritable)
    	{
        	String strSDDir = Environment.getExternalStorageDirectory().getPath();
        	
        	Calendar c = Calendar.getInstance();  
        	int year =  c.get(Calendar.YEAR); 
        	int month =  c.get(Calendar.MONTH)+1; 
        	int day =  c.get(Calendar.DAY_OF_MONTH); 
        	int hour =  c.get(Calendar.HOUR_OF_DAY); 
        	int min =  c.get(Calendar.MINUTE); 
        	int second =  c.get(Calendar.SECOND); 
        	int millisec =  c.get(Calendar.MILLISECOND); 
        	
        	// The timestamp pattern is year, month, day, hour, minute and second with zero
        	// padding, then "_" and three-digit milliseconds. Month adds 1 because Calendar months
        	// start at 0. Locale.US keeps the digits ASCII on every device locale.
        	final String strDateTime = String.format(Locale.US, "%04d", year)+ String.format(Locale.US, "%02d", month)+ String.format(Locale.US, "%02d", day)+
        		                 String.format(Locale.US, "%02d", hour)+ String.format(Locale.US, "%02d", min)+ String.format(Locale.US, "%02d", second)+"_"
        				 	   + String.format(Locale.US, "%03d", millisec);
        	
        	// The log folder sits two levels below the external storage root, and the file name
        	// ends in _logcat_<timestamp>.txt, so repeated calls create separate files.
        	File appDirectory = new File( strSDDir+"/Satrizon" );
        	File logDirectory = new File( appDirectory +"/log" );
            File logFile = new File( logDirectory, name+"_logcat_"+strDateTime+".txt" );

            
            // Each level is created with a separate mkdir, parent first, because mkdir does not
            // create missing parents. Either failure returns false before any logcat process
            // starts.
            if(!appDirectory.exists()){
            	blnRes = appDirectory.mkdir();
            	
            	if(!blnRes)
            		return false;
            }
            
            if(!logDirectory.exists()){
            	blnRes = logDirectory.mkdir();
            	
            	if(!blnRes)
            		return false;
            }
            
            try {
            	// The log buffer is cleared and the clearing process is awaited first, so the file
            	// starts with entries from after this call. An interrupt is recorded on the thread
            	// again instead of being lost.
            	Process clearProc = Runtime.getRuntime().exec("logcat -c");  // clear buffer first
            	try {
            		clearProc.waitFor();
            	} catch (InterruptedException ie) {
            		Thread.currentThread().interrupt();
            	}
            	clearProc.destroy();
            	
				// This logcat process keeps running and writing to the file after the method
				// returns; it is never awaited or stopped here. true means it was launched, not
				// that anything has been written yet.
				Runtime.getRuntime().exec(new String[]{"logcat", "-f", logFile.getPath()});
				blnRes = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    	
        return blnRes;
    }

    @SuppressLint("NewApi") 
    public static boolean isScreenOn(final Context ctx)
    {
    	boolean isScreenOn = false;
    	
    	if(ctx == null)
    		return isScreenOn;
    	
    	// Level 20 and later ask DisplayManager about every display. Any display that is on, or
    	// whose state is unknown, makes the result true. Older levels ask PowerManager.
    	if(Build.VERSION.SDK_INT >= 20) // 4.4-w
    	{
    		DisplayManager dm = (DisplayManager) ctx.getSystemService(Context.DISPLAY_SERVICE);
    				
    			for (Display display : dm.getDisplays()) 
    			{
    	            // display on, or unknown display state is also treated as on
    	            if (display.getState() == Display.STATE_ON || display.getState() == Display.STATE_UNKNOWN)
    	            {
    	            	 isScreenOn = true;
    	            	 break;
    	            }
    	        }
    	}
    	else
    	{
    		PowerManager powerManager = (PowerManager)ctx.getSystemService(Context.POWER_SERVICE) ;
    		
    		if (powerManager.isScreenOn())
    		{
    			 isScreenOn = true;
    		}
    	}
    	
        return isScreenOn;
    }
    
    /**
     * Returns null unless exactly one service matches the implicit intent. With zero or several
     * matches, no single target can be chosen.
     */
    public static Intent createExplicitFromImplicitIntent(Context context, Intent implicitIntent)
    {
        // 取得PackageManager
        PackageManager pm = context.getPackageManager();
        
        // 尋找所有匹配此隱性意圖的服務，並傳回ResolveInfo物件列表
        List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);
             
        // 確認此服務Service可以使用
        if (resolveInfo == null || resolveInfo.size() != 1) 
        {
            return null;
        }
               
        // 從ResolveInfo物件取得Service名稱
        ResolveInfo serviceInfo = resolveInfo.get(0);
        String packageName = serviceInfo.serviceInfo.packageName;
        String className = serviceInfo.serviceInfo.name;
        
        // 為Service串接成ComponentName
        ComponentName component = new ComponentName(packageName, className);
        
        // 根據套件名稱與類別名稱，建立一個明確的意圖
        Intent explicitIntent = new Intent(implicitIntent);
        // The copy keeps the action, data, extras and flags of the implicit intent; only the
        // component is added.
        explicitIntent.setComponent(component);
               
        // 回傳明確意圖
        return explicitIntent;
    }
    
    public static TopActivityInfo getTopActivityInfo(Context ctx)
    {
    	// The returned holder keeps "" in any field that no branch fills.
    	ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
    	TopActivityInfo info = new TopActivityInfo();
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
    	{
    		List<ActivityManager.RunningAppProcessInfo> pis = manager.getRunningAppProcesses();
    		// On Lollipop and later, only the first entry of the running-process list is examined.
    		// It fills packageName with the process name only when that entry has foreground
    		// importance. No activity name is available on this path, so topActivityName stays "".
    		ActivityManager.RunningAppProcessInfo topAppProcess = pis.get(0);
    		if (topAppProcess != null && topAppProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
    		{
    			info.packageName = topAppProcess.processName;
    			info.topActivityName =  "";
    		}
    	}
    	else
    	{
    		// Before Lollipop, the single most recent task supplies both the package and the class
    		// name of its top activity.
    		List<ActivityManager.RunningTaskInfo> localList = manager.getRunningTasks(1);
    		ActivityManager.RunningTaskInfo localRunningTaskInfo = localList.get(0);
    		info.packageName = localRunningTaskInfo.topActivity.getPackageName();
    		info.topActivityName = localRunningTaskInfo.topActivity.getClassName();
    	}
    	
    	return info;
    }
    
    /**
     * Returns a count of matching running services rather than a boolean, so callers test for a
     * value greater than 0. With isCheckPkg, only services whose package equals this app's package
     * are counted; otherwise the class name alone decides.
     */
    public static int checkIsServiceRunning(Class<?> cls,Context ctx,boolean isCheckPkg)
    {
    	 int intRes = 0;
    	 
        if(cls == null || ctx == null)
       	 return intRes;
        
    	//If the service is running
        ActivityManager manager = (ActivityManager)ctx.getSystemService(Context.ACTIVITY_SERVICE); 
        // Integer.MAX_VALUE asks for the whole running-service list, not a truncated one.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))    
        { 
        	if (cls.getName().equals(service.service.getClassName())) 
            {
        		if(isCheckPkg)
        		{
        			// 以 Pkg name 判斷是否為本 app 的 service
            		if(service.service.getPackageName().equals(ctx.getPackageName()))
            			intRes=intRes+1;
        		}
        		else
        			intRes=intRes+1;
            }   
        }
       
        LogCollect.i("CheckService", "running num="+String.valueOf(intRes)+" pkg="+ctx.getPackageName());
        return intRes;
    }
    
    public static int checkIsServiceRunning(Class<?> cls,Context ctx)
    {
    	// Counts only instances of the class that belong to the calling app's own package.
    	return checkIsServiceRunning(cls,ctx,true);
    }
    
    /**
     * Like the isCheckPkg form, but the package must equal the given name instead of the caller's
     * package, so services of another app can be counted.
     */
    public static int checkIsServiceRunning(Class<?> cls,Context ctx,String strServicePkg)
    {
    	 int intRes = 0;
    	 
        if(cls == null || ctx == null)
       	 return intRes;
        
        if(strServicePkg == null)
        	strServicePkg = "";
        
    	//If the service is running
        ActivityManager manager = (ActivityManager)ctx.getSystemService(Context.ACTIVITY_SERVICE); 
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))    
        { 
        	if (cls.getName().equals(service.service.getClassName())) 
            {
        		// 以 Pkg name 比較辨別是否為指定的 service
        		if(service.service.getPackageName().equals(strServicePkg))
        			intRes=intRes+1;
        	   
            }   
        }
       
        LogCollect.i("CheckService", "running num="+String.valueOf(intRes));
        
        return intRes;
    }
    
    /**
     * Same as the previous overload, but the service class is given as a fully qualified name
     * string, and no log line is written.
     */
    public static int checkIsServiceRunning(String strCls,Context ctx,String strServicePkg)
    {
   	 int intRes = 0;
   	 
       if(strCls == null || strCls.equals("") || ctx == null)
      	 return intRes;
       
       if(strServicePkg == null)
       	strServicePkg = "";
       
   	//If the service is running
       ActivityManager manager = (ActivityManager)ctx.getSystemService(Context.ACTIVITY_SERVICE); 
       for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))    
       { 
       	if (strCls.equals(service.service.getClassName())) 
           {
       		// 以 Pkg name 比較辨別是否為指定的 service
       		if(service.service.getPackageName().equals(strServicePkg))
       			intRes=intRes+1;
           }   
       }
      
       return intRes;
   }

	@SuppressLint("NewApi")
	public static ArrayList<String> getSimCellIDInfo(Context context) {
		// Collects the current cell identifiers as text: "mcc-mnc-lac-cid" for GSM and WCDMA,
		// "mcc-mnc-tac-ci" for LTE and "cdma-sid-nid-bid" for CDMA. A null Context returns the
		// empty list.
		ArrayList<String> resCellList = new ArrayList<String>();
		resCellList.clear();

		if (context == null)
			return resCellList;

		TelephonyManager telManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		int networkType = telManager.getNetworkType();

		CellLocation locationInfo = telManager.getCellLocation();

		if (locationInfo != null) {
			// The legacy CellLocation is read first, and the current network type chooses how to
			// cast it. Only the GSM/UMTS group and the CDMA group listed here are handled; any
			// other type, such as LTE, adds nothing at this step.
			switch (networkType) {
			// gsm
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
				GsmCellLocation gsm = (GsmCellLocation) locationInfo;

				String mcc, mnc;

				try {
					// The network operator string is MCC followed by MNC. All digits after the
					// MCC are taken as a plain number, matching the cell-info entries. A string
					// that is too short throws and skips this entry, but the lookup below still runs.
					mcc = telManager.getNetworkOperator().substring(0, 3);
					mnc = Integer.toString(Integer.parseInt(telManager.getNetworkOperator().substring(3)));
				} catch (StringIndexOutOfBoundsException | NumberFormatException ex) {
					break;
				}

				int lac = gsm.getLac();
				int cid = gsm.getCid();

				// For example, operator "12305" with LAC 100 and CID 2001 gives "123-5-100-2001",
				// since the MNC "05" is parsed to 5.
				String strCell = mcc + "-" + mnc + "-" + Integer.toString(lac) + "-"
						+ Integer.toString(cid);

				resCellList.add(strCell);
				break;

			// cdma
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
				CdmaCellLocation cdma = (CdmaCellLocation) telManager
						.getCellLocation();

				// mnc, lac, cid and strCell reuse the variables declared in the GSM case, because
				// a switch body is one scope. They are all assigned here before use.
				mnc = String.valueOf(cdma.getSystemId());
				lac = cdma.getNetworkId();
				cid = cdma.getBaseStationId();

				strCell = "cdma" + "-" + mnc + "-" + Integer.toString(lac) + "-"
						+ Integer.toString(cid);

				resCellList.add(strCell);
				break;

			default:
				// Other network types: no cell location handled here
				break;
			}
		}

		// Then every registered cell from getAllCellInfo is added in the same formats. contains()
		// skips text that is already present, so the cell found through CellLocation and the same
		// cell found here appear only once.
		List<CellInfo> cellInfoList = telManager.getAllCellInfo();
		if (cellInfoList != null && !cellInfoList.isEmpty()) {
			for (CellInfo cInfo : cellInfoList) {
				if (cInfo instanceof CellInfoWcdma) {
					CellInfoWcdma cInfo2 = (CellInfoWcdma) cInfo;
					if (cInfo2.isRegistered()) {
						String strCell = Integer.toString(cInfo2.getCellIdentity()
								.getMcc())
								+ "-"
								+ Integer.toString(cInfo2.getCellIdentity()
										.getMnc())
								+ "-"
								+ Integer.toString(cInfo2.getCellIdentity()
										.getLac())
								+ "-"
								+ Integer.toString(cInfo2.getCellIdentity()
										.getCid());

						if (!resCellList.contains(strCell))
							resCellList.add(strCell);
					}
				} else if (cInfo instanceof CellInfoGsm) {
					CellInfoGsm cInfo2 = (CellInfoGsm) cInfo;
					if (cInfo2.isRegistered()) {
						String strCell = Integer.toString(cInfo2.getCellIdentity()
								.getMcc())
								+ "-"
								+ Integer.toString(cInfo2.getCellIdentity()
										.getMnc())
								+ "-"
								+ Integer.toString(cInfo2.getCellIdentity()
										.getLac())
								+ "-"
								+ Integer.toString(cInfo2.getCellIdentity()
										.getCid());

						if (!resCellList.contains(strCell))
							resCellList.add(strCell);
					}
				} else if (cInfo instanceof CellInfoCdma) {
					CellInfoCdma cInfo2 = (CellInfoCdma) cInfo;
					if (cInfo2.isRegistered()) {
						String strCell = "cdma"
								+ "-"
								+ Integer.toString(cInfo2.getCellIdentity()
										.getSystemId())
								+ "-"
								+ Integer.toString(cInfo2.getCellIdentity()
										.getNetworkId())
								+ "-"
								+ Integer.toString(cInfo2.getCellIdentity()
										.getBasestationId());

						if (!resCellList.contains(strCell))
							resCellList.add(strCell);
					}
				} else if (cInfo instanceof CellInfoLte) {
					// LTE puts the tracking area code and cell identity where the other formats
					// put LAC and CID.
					CellInfoLte cInfo2 = (CellInfoLte) cInfo;
					if (cInfo2.isRegistered()) {
						String strCell = Integer.toString(cInfo2.getCellIdentity()
								.getMcc())
								+ "-"
								+ Integer.toString(cInfo2.getCellIdentity()
										.getMnc())
								+ "-"
								+ Integer.toString(cInfo2.getCellIdentity()
										.getTac())
								+ "-"
								+ Integer.toString(cInfo2.getCellIdentity()
										.getCi()
								);

						if (!resCellList.contains(strCell))
							resCellList.add(strCell);
					}
				}

			}
		}

		return resCellList;
	}

    /**
     * Holder for the result of getTopActivityInfo. Both fields start as "" so callers get non-null
     * strings even when nothing is found.
     */
    public static class TopActivityInfo
    {
    	public String packageName = "";
    	public String topActivityName = "";
    }
}
