/*
 * Carries one shared device with its enable byte and validity period, plus _org companions of
 * both. The constructor gives the device and both periods fresh objects and leaves both enable
 * bytes at zero.
 */
package com.box.satrizon.iotmhomeplusdev.utility;

import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netservice.CSTBCore;

import java.io.Serializable;

public class ShareDeviceInfoUnit implements Serializable {
	private static final long serialVersionUID = 6420400350292672740L;

	public CSTBDeviceInfo device;
	public byte enable;
	
	public CSTBCore.ValidityPeriod validity_period;
	
	public byte enable_org;
	public CSTBCore.ValidityPeriod validity_period_org;
	
	public ShareDeviceInfoUnit() {
		device = new CSTBDeviceInfo((short) 0);
		validity_period = new CSTBCore.ValidityPeriod();
		
		validity_period_org = new CSTBCore.ValidityPeriod();
	}
}
