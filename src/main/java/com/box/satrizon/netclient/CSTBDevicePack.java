/*
 * Wraps one device record with node data, a kind code and timing fields so it can be compared and
 * copied as a unit. equals treats a pack as the same device as another pack, a CSTBDeviceInfo or a
 * CSTBCore.KitDeviceIdentify when box mac, kit mac, type and id all match. importPack copies the
 * identity data and, when asked, the timer and group fields.
 */
package com.box.satrizon.netclient;

import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;

import java.io.Serializable;

public class CSTBDevicePack implements Serializable
{
	private static final long serialVersionUID = 4609422506278910703L;
	
	public CSTBNetServiceMember.InfoData mNodeData;
	public int mKindType;
	public CSTBDeviceInfo mDevice;
	public long mtimer_last_update;
	public long mtimer_user_define;
	public int m_devTypeGroup;
	
	/**
	 * Constructor
	 */
	public CSTBDevicePack()
	{
		mNodeData = null;
		mKindType = 0;
		mDevice = null;
		mtimer_last_update = 0;
		mtimer_user_define = 0;
		m_devTypeGroup = 0;
	}
	
	
	/**
	 * check if is the same device.
	 */
	@Override
	public boolean equals(Object obj)
	{
		// step 1)
		if (this == obj)
		{
			return true;
		}
		
		// step 2)
		if (obj == null)
		{
			return false;
		}
		
		// step 3)
		if (this.mDevice == null)
		{
			// A pack without a device equals nothing but itself, and a pack argument without a
			// device never matches either.
			return false;
		}
		
		// step 4-1) Get compare device from Object
		int intFitType = -1;
		long target_box_mac = 0;
		long target_kit_mac = 0;
		short target_device_type = 0;
		byte target_device_id = 0;
		
		// Each accepted type only fills the four key values; intFitType records which branch ran
		// and stays -1 for any other class.
		if (obj instanceof CSTBDevicePack)
		{
			CSTBDevicePack objPack = (CSTBDevicePack) obj;
			intFitType = 0;
			
			if (objPack.mDevice==null)
			{
				return false;
			}
			
			target_box_mac = objPack.mDevice.box_mac;
			target_kit_mac = objPack.mDevice.mac;
			target_device_type = objPack.mDevice.main_type;
			target_device_id = objPack.mDevice.device_id;
		}
		else if (obj instanceof CSTBDeviceInfo)
		{
			CSTBDeviceInfo objPack = (CSTBDeviceInfo) obj;
			intFitType = 1;

			target_box_mac = objPack.box_mac;
			target_kit_mac = objPack.mac;
			target_device_type = objPack.main_type;
			target_device_id = objPack.device_id;
		}
		else if (obj instanceof CSTBCore.KitDeviceIdentify)
		{
			CSTBCore.KitDeviceIdentify objPack = (CSTBCore.KitDeviceIdentify) obj;
			intFitType = 2;

			target_box_mac = objPack.box_mac;
			target_kit_mac = objPack.kit_mac;
			target_device_type = objPack.device_type;
			target_device_id = objPack.device_id;
		}
		
		// step 5) check
		boolean blnRes = false;
		
		if (intFitType<0)
		{
			return false;
		}
		
		if (mDevice!=null)
		{
			// All four keys must match; box mac takes part here, unlike the key used by
			// CSTBDeviceInfoManager.
			if (mDevice.box_mac==target_box_mac)
			{
				if (mDevice.mac==target_kit_mac)
				{
					if (mDevice.main_type==target_device_type)
					{
						if (mDevice.device_id==target_device_id)
						{
							blnRes = true;
						}
					}
				}
			}
		}
		
		return blnRes;
	}
	
	
	/**
	 * copy all data from CSTBDevicePack obj.
	 * @param iPack:CSTBDevicePack obj.
	 * @param isCopyExtInfo:copy also the extent data.
	 */
	public void importPack(CSTBDevicePack iPack, boolean isCopyExtInfo)
	{
		if (iPack == null)
		{
			return;
		}
		
		// A null source node data leaves this pack's own node data in place instead of clearing
		// it, and the same holds for mDevice.
		if (iPack.mNodeData!=null)
		{
			mNodeData = iPack.mNodeData.copy();
		}
		
		mKindType = iPack.mKindType;
		
		if (iPack.mDevice!=null)
		{
			// An existing device object is updated in place, so every holder of it sees the new
			// data; a fresh copy is made only when none exists.
			if (mDevice==null)
			{
				mDevice = iPack.mDevice.copy();
			}
			else
			{
				mDevice.importData(iPack.mDevice);
			}
		}
		
		// Without isCopyExtInfo the timers and type group keep their current values, and the
		// one-argument overload always skips them.
		if (isCopyExtInfo)
		{
			mtimer_last_update = iPack.mtimer_last_update;
			mtimer_user_define = iPack.mtimer_user_define;
			m_devTypeGroup = iPack.m_devTypeGroup;
		}
	}

	/**
	 * copy basic data from CSTBDevicePack obj.
	 * @param iPack:CSTBDevicePack obj.
	 */
	public void importPack(CSTBDevicePack iPack)
	{
		importPack(iPack, false);
	}
}
