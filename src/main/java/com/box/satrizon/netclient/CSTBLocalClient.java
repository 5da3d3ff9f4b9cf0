/*
 * Keeps the app's local settings in the default SharedPreferences and per-device records in a
 * SQLDevice store, both opened in the constructor. Each setting has a getter that returns a fixed
 * default when the key is unset, and most setters read the current value first and commit only
 * when it differs. The login identity is built once from the build serial and a random UUID,
 * stored as a string, and folded into a long that getServerSerial returns and setServerSerial can
 * overwrite. Box and kit lookups return the first stored row or a blank record keyed by the given
 * macs, and that record is saved only through the matching setter.
 */
package com.box.satrizon.netclient;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.box.satrizon.netservice.utility.DeviceBoxSSIDData;
import com.box.satrizon.netservice.utility.DeviceLocalData;
import com.box.satrizon.netservice.utility.SQLDevice;

import java.util.Arrays;
import java.util.UUID;

public class CSTBLocalClient
{
	private Context mContext;
	public SharedPreferences mPreferences;
	public SQLDevice mSQLDevice;
	

	/**
	 * Constructor
	 * @param ctx
	 */
	public CSTBLocalClient(Context ctx)
	{
		this.mContext = ctx;
    	// All settings below go through this one preference file, and commit() writes
    	// synchronously before it returns.
    	this.mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
    	this.mSQLDevice = new SQLDevice(mContext);
	}

	
	/**
	 * close all service
	 */
	public void close() 
	{	
		// Only the SQL store is released; the preferences need no closing.
		if (mSQLDevice != null)
		{
			mSQLDevice.close();
		}
	}


	/**
	 * 讀取本機使用者之電話號碼
	 * @return 電話號碼,若無則為空字串""
	 */
	public String getUserPhoneNumber()
	{
		return mPreferences.getString("USER_PHONE_NUMBER", "");
	}


	/**
	 * 設定本機使用者之電話號碼
	 * @param phone:電話號碼
	 */
    public void setUserPhoneNumber(String phone)
    {
    	String strOldNum = getUserPhoneNumber();
    	// A null phone throws NullPointerException here, and an unchanged value skips the write.
    	if (phone.equals(strOldNum)== false)
    	{
    		SharedPreferences.Editor PEditor = mPreferences.edit();
        	PEditor.putString("USER_PHONE_NUMBER",phone);
        	PEditor.commit();
    	}
    }


    /**
	 * 取回當前通訊管線公司編號
	 * @return company_id : 取回當前通訊管線公司編號
	 */
	public int getUserPhoneCompanyID()
	{
		// -1 means no company id was ever stored.
		return mPreferences.getInt("USER_PHONE_COMPANY_ID", -1);
	}


	/**
	 * 設定當前GPS可獲得最小公司編號
	 * @param intID : 當前GPS可獲得最小公司編號
	 */
    public void setUserPhoneCompanyID(int intID)
    {
    	int intOldNum = getUserPhoneCompanyID();
    	if (intID != intOldNum)
    	{
    		SharedPreferences.Editor PEditor = mPreferences.edit();
        	PEditor.putInt("USER_PHONE_COMPANY_ID",intID);
        	PEditor.commit();
    	}
    }


    /**
	 * 讀取本機使用者之登入號碼
	 * @return 電話號碼,若無則為空字串""
	 */
	public String getClientPhoneNumber()
	{
		return mPreferences.getString("CLIENT_PHONE_NUMBER", "");
	}


	/**
	 * 設定本機使用者之登入號碼
	 * @param phone:電話號碼
	 */
    public void setClientPhoneNumber(String phone)
    {
    	String strOldNum = getClientPhoneNumber();
    	if (phone.equals(strOldNum)== false)
    	{
    		SharedPreferences.Editor PEditor = mPreferences.edit();
        	PEditor.putString("CLIENT_PHONE_NUMBER",phone);
        	PEditor.commit();
    	}
    }


    /**
	 * 設定GCM表示ID
	 */
    public void setGCMToken(String token)
    {
        SharedPreferences.Editor PEditor = mPreferences.edit();
        PEditor.putString("StarizonGCMNotifyID", token);
        PEditor.commit();
    }


    /**
	 * 取回GCM表示ID
     * @return 取回GCM表示ID
     */
    public String getGCMToken()
    {
    	return mPreferences.getString("StarizonGCMNotifyID","");
    }


    /**
     * 指定特殊網路相關設定
     */
    public interface ServerConfig
    {
    	/**
    	 * Each constant is a separate bit, so setServerConfig accepts them OR-ed together; for
    	 * example 0x03 sets the first two flags.
    	 */
    	byte GetDeviceGlobal = 0x01;
    	
    	byte LocalBoxAuthSkip = 0x02;
    	
    	byte ExternalBoxAuthSkip = 0x04;
    }
    

    /**
     * 指定特殊網路相關設定
     * @param config : 指定特殊網路相關設定
     * @param flag : 指定旗標
     */
    public void setServerConfig(int config, boolean flag)
    {
    	// config is a bit mask, so ServerConfig values can be OR-ed together. A flag that already
    	// holds the value is not written again, and the other bits are still handled.
    	if ((config&ServerConfig.GetDeviceGlobal) > 0)
    	{
    		boolean blnBefore = mPreferences.getBoolean("SERVER_GLOBAL_GETDEV", false);
    		
    		if (flag != blnBefore)
    		{
    			SharedPreferences.Editor PEditor = mPreferences.edit();
    			PEditor.putBoolean("SERVER_GLOBAL_GETDEV", flag);
    			PEditor.commit();
    		}
    	}

    	if ((config&ServerConfig.LocalBoxAuthSkip) > 0)
    	{
    		boolean blnBefore = mPreferences.getBoolean("SERVER_SKIP_LOCALBOXAUTH", false);
    		
    		if (flag != blnBefore)
    		{
    			SharedPreferences.Editor PEditor = mPreferences.edit();
    			PEditor.putBoolean("SERVER_SKIP_LOCALBOXAUTH", flag);
    			PEditor.commit();
    		}
    	}

    	if ((config&ServerConfig.ExternalBoxAuthSkip) > 0)
    	{
    		boolean blnBefore = mPreferences.getBoolean("SERVER_SKIP_EXTERNALBOXAUTH", false);
    		
    		if (flag != blnBefore)
    		{
    			SharedPreferences.Editor PEditor = mPreferences.edit();
    			PEditor.putBoolean("SERVER_SKIP_EXTERNALBOXAUTH", flag);
    			PEditor.commit();
    		}
    	}
    }
    

    
    /**
	 * 讀取指定特殊網路相關設定
	 * @param config 指定特殊網路相關設定
	 */
    public boolean getServerConfig(int config)
    {
    	boolean res=false;
    	
    	// Matches one exact constant, so a combined mask such as 0x03 hits no case and returns
    	// false.
    	switch (config)
    	{
    		case ServerConfig.GetDeviceGlobal:
    			res = mPreferences.getBoolean("SERVER_GLOBAL_GETDEV", false);
    			break;
    		case ServerConfig.LocalBoxAuthSkip:
    			res = mPreferences.getBoolean("SERVER_SKIP_LOCALBOXAUTH", false);
    			break;
    		case ServerConfig.ExternalBoxAuthSkip:
    			res = mPreferences.getBoolean("SERVER_SKIP_EXTERNALBOXAUTH", false);
    			break;
    	}
    	
    	return res;
    }
    

    
    /**
	 * 取回本機伺服器登入序號
     * @return 返回本機伺服器登入序號
     */
    public long getServerSerial()
    {
    	// Returns the same value as getDeviceIdentifyIDForServerLoginInLong(), so the first call
    	// may create and store the identity.
    	return getDeviceIdentifyIDForServerLoginInLong();
    }
    

    
    /**
	 * 儲存本機伺服器登入序號
     * @param serial 本機伺服器登入序號
     */
    public void setServerSerial(long serial)
    {
    	// Overwrites the long identity directly and leaves the string identity unchanged; storing
    	// 0 makes the next read derive the long again from the string.
    	SharedPreferences.Editor PEditor = mPreferences.edit();
		PEditor.putLong("APP_LOGIN_IDENTIFYID_LONG", serial);
		PEditor.commit();
    }
    

    /**
	 * 取回本機伺服器登入序號
     * @return 返回 本機伺服器登入序號
     */
    public byte[] getDeviceIdentifyIDForServerLoginIn()
    {
		String strIdentifyID = mPreferences.getString("APP_LOGIN_IDENTIFYID", "");
		
		// An empty stored string means no identity exists yet, so one is created and saved; later
		// calls reuse it unchanged.
		if (strIdentifyID.equals(""))
		{
			String BuildSERIAL = Build.SERIAL;
			String UUID_Value = UUID.randomUUID().toString();
			strIdentifyID = BuildSERIAL + UUID_Value;
			
			SharedPreferences.Editor PEditor = mPreferences.edit();
			PEditor.putString("APP_LOGIN_IDENTIFYID", strIdentifyID);
			PEditor.commit();
		}
		
		// The string is encoded with the platform default charset, then cut or zero-padded to
		// exactly 64 bytes.
		byte[] baFinal = Arrays.copyOf(strIdentifyID.getBytes(), 64);
		return baFinal;
    }
    
    
	/**
	 * 取回本機伺服器 登入序號 in long.
     * @return 返回 伺服器登入序號 in long.
     */
    public long getDeviceIdentifyIDForServerLoginInLong()
    {
		long lngIdentifyID = mPreferences.getLong("APP_LOGIN_IDENTIFYID_LONG", 0);
		
		// 0 is treated as unset, so a fold that happens to give 0 is derived again on every call.
		if (lngIdentifyID==0)
		{
			byte[] baSerial = getDeviceIdentifyIDForServerLoginIn();
			
			for (int i=0; i<baSerial.length; i++)
			{
				// Byte i is XOR-ed into byte lane i%8 of the long; for example, bytes 0 and 8
				// holding 0x12 and 0x30 leave 0x22 in the lowest lane, and zero padding bytes do
				// not change the result.
				int offset = (i%8)*8;
				lngIdentifyID ^= ((long)(baSerial[i] & 0xFF)) << offset;
			}
			
			SharedPreferences.Editor PEditor = mPreferences.edit();
			PEditor.putLong("APP_LOGIN_IDENTIFYID_LONG", lngIdentifyID);
			PEditor.commit();
		}
		
		return lngIdentifyID;
    }
    

    /**
	 * 取回本機分享上限值
     * @return 返回本機分享上限值
     */
	public int getShareAccountLimitNum()
	{
		// Returns 15 when no limit was ever stored.
		return mPreferences.getInt("SHARE_LIMIT_NUM", 15);
	}
	

	/**
	 * 設定分享上限值
	 * @param limitNum : 分享上限值
	 */
    public void setShareAccountLimitNum(int limitNum)
    {
    	// Compares against -1 rather than the getter's default of 15, so an explicit 15 is still
    	// written when the key is unset.
    	int org_limitNum = mPreferences.getInt("SHARE_LIMIT_NUM", -1);
    	
    	if (limitNum!=org_limitNum)
    	{
            SharedPreferences.Editor PEditor = mPreferences.edit();
            PEditor.putInt("SHARE_LIMIT_NUM",limitNum);
            PEditor.commit();
    	}
    }


    /**
	 * 取回之前註冊端年序號
     * @return 取回之前註冊端年序號
     */
	public long getAvailCamReqNo()
	{
		return mPreferences.getLong("AVAIL_CAMERA_REQ_NO", 0);
	}
	

	/**
	 * 儲存註冊端年序號
	 * @param req : 註冊端年序號
	 */
    public void setAvailCamReqNo(long req)
    {
    	long org_req = mPreferences.getLong("AVAIL_CAMERA_REQ_NO", 0);
    	
    	if (req!=org_req)
    	{
            SharedPreferences.Editor PEditor = mPreferences.edit();
            PEditor.putLong("AVAIL_CAMERA_REQ_NO",req);
            PEditor.commit();
    	}
    }

    
    /**
	 * 取回第一次指定連線之伺服器編號
     * @return 取回第一次指定連線之伺服器編號
     */
	public int getFirstServerSrcNo()
	{
		return mPreferences.getInt("FIRST_SERVER_ADDR_NO", 0);
	}
	

	/**
	 * 儲存第一次指定連線之伺服器編號
	 * @param no : 給定伺服器的編號
	 */
    public void setFirstServerSrcNo(int no)
    {
    	int org_firstNo = mPreferences.getInt("FIRST_SERVER_ADDR_NO", 0);
    	
    	if (no!=org_firstNo)
    	{
            SharedPreferences.Editor PEditor = mPreferences.edit();
            PEditor.putInt("FIRST_SERVER_ADDR_NO",no);
            PEditor.commit();
    	}
    }
    

    /**
     * 讀取特殊除錯旗標
     * @return 特殊除錯旗標
     */
	public long getDebugModeFlag()
	{
		return mPreferences.getLong("DEBUG_MODE_FLAG", 0);
	}
	

    /**
     * 指定特殊除錯旗標
     * @param flag : 給定存檔的旗標
     */
    public void setDebugModeFlag(long flag)
    {
    	long org_dmf = mPreferences.getLong("DEBUG_MODE_FLAG", 0);
    	
    	if (flag!=org_dmf)
    	{
            SharedPreferences.Editor PEditor = mPreferences.edit();
            PEditor.putLong("DEBUG_MODE_FLAG",flag);
            PEditor.commit();
    	}
    }

    
    /**
     * 取回指定的伺服器位址
     * @param strDefault : 程式內固定的主機或IP
     * @return DEBUG_SERVER_ADDRESS 的設定值,若無則為 strDefault
     */
	public String getDebugServerAddress(String strDefault)
	{
		// One address stands in for every fixed host and IP the code names; unset keeps them.
		String strAddr = mPreferences.getString("DEBUG_SERVER_ADDRESS", "");
		if (strAddr.equals(""))
		{
			return strDefault;
		}
		return strAddr;
	}
	

    /**
	 * 取回指定登入模式
     * @return 取回指定登入模式
     */
	public int getLoginModeFlag()
	{
		return mPreferences.getInt("LOGIN_MODE_FLAG", 0);
	}
	

	/**
	 * 指定登入模式
	 * @param flag : 給定登入模式的旗標
	 */
    public void setLoginModeFlag(int flag)
    {
    	int org_lmf = mPreferences.getInt("LOGIN_MODE_FLAG", 0);
    	
    	if (flag!=org_lmf)
    	{
            SharedPreferences.Editor PEditor = mPreferences.edit();
            PEditor.putInt("LOGIN_MODE_FLAG",flag);
            PEditor.commit();
    	}
    }

    
    /**
	 * 取回Int保留
     * @return 取回Int保留
     */
	public int getIntReserve01()
	{
		return mPreferences.getInt("INT_RESERVE_01", 0);
	}
	

	/**
	 * 設定Int保留
	 * @param intR : 給定設定的值
	 */
    public void setIntReserve01(int intR)
    {
    	int org_ir = mPreferences.getInt("INT_RESERVE_01", 0);
    	
    	if (intR!=org_ir)
    	{
            SharedPreferences.Editor PEditor = mPreferences.edit();
            PEditor.putInt("INT_RESERVE_01", intR);
            PEditor.commit();
    	}
    }
    
    
    /**
	 * 取回BOX裝置的本機資料層設定
     * @param boxMac : BOX裝置寫入Key
     * @return 取回BOX裝置的本機資料層設定
     */
    public DeviceLocalData getBoxLocalInfo(long boxMac)
    {
    	DeviceLocalData sDataRes;
    	// Only the first row is used when the store returns several for this box.
    	DeviceLocalData[] saData = mSQLDevice.readListDataForBox(boxMac);
    	if ((saData != null) && (saData.length>0))
    	{
    		sDataRes = saData[0];
    	}
    	else
    	{
    		// This blank record is not saved here; it reaches the store only if passed to
    		// setBoxLocalInfo.
    		sDataRes = new DeviceLocalData();
    		sDataRes.boxmac = boxMac;
    	}
        return sDataRes;
    }

    /**
     * 設定BOX裝置的本機資料層設定
     * @param sBoxInfo
     * @return 狀態
     */
    public boolean setBoxLocalInfo(DeviceLocalData sBoxInfo)
    {
    	if (sBoxInfo!=null)
    	{
    		int res = mSQLDevice.writeListDataForBox(sBoxInfo);
    		// Any non-negative result from the store counts as success, and a null record returns
    		// false without writing.
    		if (res>=0)
    		{
    			return true;
    		}
    	}
        return false;
    }

    
    /**
     * 取回KIT裝置的本機資料層設定
     * @param boxMac : BOX裝置寫入Key
     * @param kitMac : KIT裝置寫入Key
     * @return KIT裝置的本機資料層設定
     */
    public DeviceLocalData getKitLocalInfo(long boxMac, long kitMac)
    {
    	DeviceLocalData sDataRes;
    	DeviceLocalData[] saData = mSQLDevice.readListDataForKit(boxMac, kitMac);
    	if ((saData != null) && (saData.length>0))
    	{
    		sDataRes = saData[0];
    	}
    	else
    	{
    		sDataRes = new DeviceLocalData();
    		// Both keys are filled, so the blank record can be written back through
    		// setKitLocalInfo as is.
    		sDataRes.boxmac = boxMac;
    		sDataRes.kitmac = kitMac;
    	}
        return sDataRes;
    }
    

    /**
     * 設定KIT裝置的本機資料層設定
     * @param sKitInfo
     * @return 狀態
     */
    public boolean setKitLocalInfo(DeviceLocalData sKitInfo)
    {
    	if (sKitInfo!=null)
    	{
    		int res = mSQLDevice.writeListDataForKit(sKitInfo);
    		if (res>=0)
    		{
    			return true;
    		}
    	}
        return false;
    }
    
    
    /**
     * 取回BOX的SSID資料
     * @param target_mac
     * @return 取回BOX的SSID資料
     */
    public DeviceBoxSSIDData getSQLBoxSSIDData(long target_mac)
    {
    	// A zero mac returns null; any other mac yields a record, which is blank when none is
    	// stored.
    	if (target_mac==0)
    	{
    		return null;
    	}
    	
    	DeviceBoxSSIDData resData;
	    resData = mSQLDevice.readBoxSSIDListData_byMac(target_mac);
	    if (resData==null)
	    {
	    	resData = new DeviceBoxSSIDData();
	    	resData.boxmac = target_mac;
	    }    
    	
        return resData;
    }

    
    /**
     * 設定BOX的SSID資料
     * @param sBSSIDinfo
     * @return 狀態
     */
    public boolean setSQLBoxSSIDData(DeviceBoxSSIDData sBSSIDinfo)
    {
    	if (sBSSIDinfo!=null)
    	{
    		int res = mSQLDevice.writeBoxSSIDData(sBSSIDinfo);
    		if (res>=0)
    		{
    			return true;
    		}
    	}

        return false;
    }
}
