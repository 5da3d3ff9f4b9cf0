/*
 * Turns numeric device codes from CSTBDeviceInfo into display text for menus and notifications.
 * getDeviceTypeName maps a main_type code to a fixed Chinese label. The getDeviceSubName overloads
 * name one relay or sensor channel of a device. They read per-device name fields (devDoorBell,
 * devLCBox, devRS, devLCSBLD, devHGBox, devHGBoxWA) or Android string resources, chosen by
 * main_type, and most branches fall back to a generic resource plus the 1-based channel number
 * when the stored name is empty. The String-index overload also keeps a caller-supplied default
 * name and is the only one that looks up wireless accessories by id; every method is static and
 * keeps no state, so call order does not matter.
 */
package com.box.satrizon.iotmhomeplusdev.utility;

import android.content.Context;

import com.box.satrizon.iotmhomeplusdev.R;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.utility.CommonUtils;

/**
 * Holds only static members, so callers use it without an instance; every lookup depends only on
 * its arguments plus the Context used to load string resources.
 */
public class DeviceMenuKind {
	/**
	 * Menu category codes, numbered 0 through 8 in a row. They are a separate numbering from the
	 * main_type codes that the methods below switch on, so a DMK_ value and a main_type value with
	 * the same number do not refer to the same thing.
	 */
	public final static int DMK_Doorbell = 0;
	public final static int DMK_LightCtrl = 1;
	public final static int DMK_Smartplug = 2;
	public final static int DMK_DVR = 3;
	public final static int DMK_Overheaddoor = 4;
	public final static int DMK_RemoteControll = 5;
	public final static int DMK_IOT = 6;
	public final static int DMK_WifiCam = 7;
	public final static int DMK_Sensor = 8;

	/**
	 * Maps a main_type code to a display label with a plain switch. No Context is involved, so the
	 * labels are fixed Chinese text and are not localized through resources. Several codes share
	 * one label: for example 7, 301 and 327 all return the same doorbell text, and 27, 306, 310,
	 * 311 and 319 to 322 share one label. Two lookups of different codes can therefore produce
	 * equal strings.
	 */
	public static String getDeviceTypeName(int device_type) {
        String strRes;

		// The codes form bands: 0 to 29, then 101 to 103, 201 to 205 and 301 to 327. Values
		// between the bands, such as 30 or 150, are not listed and reach the default branch.
		switch (device_type) {
		case 0:
            strRes = "未知裝置";
            break;
		case 1:
			strRes = "自動開關";
			break;
		case 2:
			strRes = "雨水感應器";
			break;
		case 3:
			strRes = "溫溼度感應器";
			break;
		case 4:
			strRes = "聖誕燈";
			break;
		case 5:
			strRes = "智慧開關";
			break;
		case 6:
			strRes = "無線喇叭";
			break;
		case 7:
			strRes = "門鈴";
			break;
		case 8:
			strRes = "智慧開關Lite";
			break;
		case 9:
			strRes = "智慧開關II";
			break;
		case 10:
			strRes = "門鈴II";
			break;
		case 11:
			strRes = "無線攝影機(wifi)";
			break;
		case 12:
			strRes = "鐵捲門";
			break;

		case 13:
			strRes = "燈光控制器";
			break;
		case 14:
			strRes = "紅外線遙控器";
			break;
		case 15:
			strRes = "IOT控制器";
			break;
			
		case 16:
			strRes = "燈光門鎖";
			break;

		case 17:
			strRes = "門神";
			break;
		case 18:
			strRes = "燈光控制器II";
			break;
		case 19:
			strRes = "無線攝影機";
			break;
		case 20:
			strRes = "門口機";
			break;
		case 21:
			strRes = "家用平板";
			break;
		case 22:
			strRes = "家用平板基座";
			break;
		case 23:
			strRes = "外圍機";
			break;
		case 24:
			strRes = "小家優平板";
			break;
		case 25:
			strRes = "小家優基座";
			break;
		case 26:
			strRes = "小家優門鈴";
			break;
		case 27:
			strRes = "居家衛士";
			break;
		case 28:
			strRes = "居家衛士警報鈴";
			break;
		case 29:
			strRes = "鐵捲門二代Lite";
			break;
            
		// Second band, 101 to 103; each returns its own sensor label.
		case 101:
			strRes = "門磁感應器";
			break;
		case 102:
			strRes = "紅外線動態偵測器";
			break;
		case 103:
			strRes = "煙霧偵測器";
			break;
            
		// Third band, 201 to 205, with labels for sensor relay and gateway equipment.
		case 201:
			strRes = "感應器中繼站";
			break;
		case 202:
			strRes = "磁磺感應器";
			break;
		case 203:
			strRes = "紅外線感應器";
			break;
		case 204:
			strRes = "緊急壓扣";
			break;
		case 205:
			strRes = "感應器閘道";
			break;
			
        // From 301 upward many labels repeat earlier ones, such as 303 reusing the label of 18 and
        // 304 reusing the label of 9. Comparing labels therefore cannot tell these codes apart;
        // compare main_type instead.
        case 301:
			strRes = "門鈴";
            break;
            
        case 302:
            strRes = "門神S";
            break;
            
		case 303:
			strRes = "燈光控制器II";
            break;
            
		case 304:
			strRes = "智慧開關II";
            break;
            
        case 305:
            strRes = "門神";
            break;
        case 306:
			strRes = "居家衛士";
            break;
        case 307:
			strRes = "燈神";
            break;
        case 308:
			strRes = "門神+";
            break;
        case 309:
			strRes = "智能控制器";
            break;
        case 310:
			strRes = "居家衛士";
            break;
        case 311:
			strRes = "居家衛士";
            break;
        case 312:
			strRes = "閘道器";
            break;
        case 313:
			strRes = "電視牆保護器";
            break;
        case 314:
			strRes = "窗簾控制器";
            break;
        case 315:
			strRes = "433中繼器";
            break;
        case 316:
			strRes = "馬達控制器";
            break;
        case 317:
			strRes = "門神";
            break;
            
        case 318:
			strRes = "門神";
            break;
            
        case 319:
            strRes = "居家衛士";
            break;
        case 320:
            strRes = "居家衛士";
            break;
        case 321:
            strRes = "居家衛士";
            break;
        case 322:
            strRes = "居家衛士";
            break;
        case 323:
            strRes = "433中繼器";
            break;
        case 324:
            strRes = "門神+";
            break;
            
        case 325:
            strRes = "門神(net)";
            break;
        case 326:
            strRes = "燈神";
            break;
        case 327:
            strRes = "門鈴";
            break;
		// Unknown codes never fail. The result is the fixed prefix followed by the decimal code,
		// so 150 gives the prefix plus "150", and a negative code such as -1 gives the prefix plus
		// "-1".
		default:
			strRes = "(類型)"+Integer.toString(device_type);
            break;
		} // switch

		return strRes;
	} // end function
	
    /**
     * Names channel index (0-based) of a relay when isRelay is true, or of a sensor otherwise, for
     * the device family chosen by dev.main_type. The result is "" for a null device, for any
     * main_type without a case here (including the wireless accessory codes 310 to 322), and for
     * an index the chosen branch does not list. Most branches replace an empty stored name with a
     * generic resource label plus index + 1.
     */
    public static String getDeviceSubName(Context ctx, CSTBDeviceInfo dev, boolean isRelay, int index) {
        String strRes = "";
        
        // A null device gives "" before any field of dev is read.
        if (dev == null) {
            return strRes;
        }
        // No default case: an unlisted main_type leaves strRes at its initial "".
        switch (dev.main_type) {
            // Doorbell-style devices have one switch name and no sensors, so index is ignored. A
            // sensor request (isRelay false) returns "".
            case 7:
            case 10:
            case 26:
            case 28:
            case 301:
                // The stored switch name is used as is. When it is empty, the generic relay
                // resource replaces it without any number, since there is only one switch.
                if (isRelay == true) {
                    strRes = dev.devDoorBell.dbell_sw_name;

                    // The resource loads through ctx, so ctx must not be null whenever this
                    // fallback runs.
                    if (strRes.equals("")) {
                        strRes = ctx.getString(R.string.notify_system_rollershutter_relay2);
                    }
                }
                break;
            // The box fields provide five relay names (indexes 0 to 4) and three sensor names
            // (indexes 0 to 2), each read from devLCBox.
            case 15:
            case 307:
                if (isRelay == true) {
                    // The index maps directly onto the numbered fields, 0 to relay1 through 4 to
                    // relay5.
                    switch (index) {
                        case 0:
                            strRes = dev.devLCBox.lcbox_relay1_name;
                            break;
                            
                        case 1:
                            strRes = dev.devLCBox.lcbox_relay2_name;
                            break;

                        case 2:
                            strRes = dev.devLCBox.lcbox_relay3_name;
                            break;
                            
                        case 3:
                            strRes = dev.devLCBox.lcbox_relay4_name;
                            break;
                            
                        case 4:
                            strRes = dev.devLCBox.lcbox_relay5_name;
                            break;
                            
                        // An index outside 0 to 4 returns "" at once and skips the numbered
                        // fallback, so index 5 or -1 yields "".
                        default:
                            return "";
                    }
                    
                    // Numbered fallback: the generic relay resource plus the 1-based channel. For
                    // example, index 2 with an empty lcbox_relay3_name gives the resource text
                    // followed by "3".
                    if (strRes.equals("")) {
                        strRes = ctx.getString(R.string.notify_system_rollershutter_relay2) + Integer.toString(index + 1);
                    }
                } else {
                    // Sensors only reach index 2. An empty name gets the generic sensor resource
                    // plus index + 1, so index 0 gives the resource plus "1".
                    switch (index) {
                        case 0:
                            strRes = dev.devLCBox.lcbox_sensor1_name;
                            break;
                            
                        case 1:
                            strRes = dev.devLCBox.lcbox_sensor2_name;
                            break;
                            
                        case 2:
                            strRes = dev.devLCBox.lcbox_sensor3_name;
                            break;
                            
                        default:
                            return "";
                    }
                    
                    if (strRes.equals("")) {
                        strRes = ctx.getString(R.string.notify_system_rollershutter_sensor2) + Integer.toString(index + 1);
                    }
                }
                break;
            // Relays 0 and 1 and sensors 0 and 1 come from stored devRS names. Higher indexes use
            // fixed nickname resources instead of device data.
            case 17:
            case 302:
                if (isRelay == true) {
                    switch (index) {
                        case 0:
                            strRes = dev.devRS.roller_relay1_name;
                            break;
                            
                        case 1:
                            strRes = dev.devRS.roller_relay2_name;
                            break;
                            
                        // Indexes 2 to 4 have no stored name on devRS, so a nickname resource is
                        // loaded. The later numbered fallback only fires if that resource text
                        // itself is empty.
                        case 2:
                            strRes = ctx.getString(R.string.notify_system_rollershutter_relay3_nickname);
                            break;
                            
                        case 3:
                            strRes = ctx.getString(R.string.notify_system_rollershutter_relay4_nickname);
                            break;
                            
                        case 4:
                            strRes = ctx.getString(R.string.notify_system_rollershutter_relay5_nickname);
                            break;
                            
                        default:
                            return "";
                    }
                    
                    // Only relays 0 and 1 can realistically reach this fallback with an empty
                    // name, for example index 1 giving the relay resource plus "2".
                    if (strRes.equals("")) {
                        strRes = ctx.getString(R.string.notify_system_rollershutter_relay2) + Integer.toString(index + 1);
                    }
                } else {
                    switch (index) {
                        case 0:
                            strRes = dev.devRS.roller_sensor1_name;
                            break;
                            
                        case 1:
                            strRes = dev.devRS.roller_sensor2_name;
                            break;
                            
                        case 2:
                            strRes = ctx.getString(R.string.notify_system_rollershutter_sensor3_nickname);
                            break;
                            
                        default:
                            return "";
                    }
                    
                    if (strRes.equals("")) {
                        strRes = ctx.getString(R.string.notify_system_rollershutter_sensor2) + Integer.toString(index + 1);
                    }
                }
                break;
            // Relay 1 and sensors 0 and 1 have no case here. Asking for them returns "" through
            // the default branch rather than a numbered label.
            case 29:
                if (isRelay == true) {
                    // Index 0 reads devRS.roller_relay1_name, and indexes 2 to 4 read nickname
                    // resources.
                    switch (index) {
                        case 0:
                            strRes = dev.devRS.roller_relay1_name;
                            break;
                            
                        case 2:
                            strRes = ctx.getString(R.string.notify_system_rollershutter_relay3_nickname);
                            break;
                            
                        case 3:
                            strRes = ctx.getString(R.string.notify_system_rollershutter_relay4_nickname);
                            break;
                            
                        case 4:
                            strRes = ctx.getString(R.string.notify_system_rollershutter_relay5_nickname);
                            break;
                            
                        default:
                            return "";
                    }
                    
                    if (strRes.equals("")) {
                        strRes = ctx.getString(R.string.notify_system_rollershutter_relay2) + Integer.toString(index + 1);
                    }
                } else {
                    // Index 2 is the only sensor this branch names, and it takes a resource value
                    // rather than device data.
                    switch (index) {
                        case 2:
                            strRes = ctx.getString(R.string.notify_system_rollershutter_sensor3_nickname);
                            break;
                            
                        default:
                            return "";
                    }
                    
                    if (strRes.equals("")) {
                        strRes = ctx.getString(R.string.notify_system_rollershutter_sensor2) + Integer.toString(index + 1);
                    }
                }
                break;
            // Only relays 2 to 4 are named, from devLCSBLD. A sensor request has no else branch,
            // so it falls through to the break and returns "". Indexes 0 and 1 return "" through
            // the default branch.
            case 309:
                if (isRelay == true) {
                    switch (index) {
                        case 2:
                            strRes = dev.devLCSBLD.lcsbld_relay3_name;
                            break;
                            
                        case 3:
                            strRes = dev.devLCSBLD.lcsbld_relay4_name;
                            break;
                            
                        case 4:
                            strRes = dev.devLCSBLD.lcsbld_relay5_name;
                            break;
                            
                        default:
                            return "";
                    }
                    
                    if (strRes.equals("")) {
                        strRes = ctx.getString(R.string.notify_system_rollershutter_relay2) + Integer.toString(index + 1);
                    }
                }
                break;
            // Relay 0 comes from devRS. Relays 2 to 4 and sensors 1 and 2 come from nickname
            // resources. Relay 1 and sensor 0 return "".
            case 308:
            case 324:
            {
                if (isRelay == true) {
                    switch (index) {
                        case 0:
                            strRes = dev.devRS.roller_relay1_name;
                            break;
                            
                        case 2:
                            strRes = ctx.getString(R.string.notify_system_rollershutter_relay3_nickname);
                            break;
                            
                        case 3:
                            strRes = ctx.getString(R.string.notify_system_rollershutter_relay4_nickname);
                            break;
                            
                        case 4:
                            strRes = ctx.getString(R.string.notify_system_rollershutter_relay5_nickname);
                            break;
                            
                        default:
                            return "";
                    }
                    
                    if (strRes.equals("")) {
                        strRes = ctx.getString(R.string.notify_system_rollershutter_relay2) + Integer.toString(index + 1);
                    }
                } else {
                    // Sensors 1 and 2 both use nickname resources. The numbered fallback below
                    // therefore only applies if a resource is empty.
                    switch (index) {
                        case 1:
                            strRes = ctx.getString(R.string.notify_system_rollershutter_sensor2_nickname);
                            break;
                            
                        case 2:
                            strRes = ctx.getString(R.string.notify_system_rollershutter_sensor3_nickname);
                            break;
                            
                        default:
                            return "";
                    }
                    
                    if (strRes.equals("")) {
                        strRes = ctx.getString(R.string.notify_system_rollershutter_sensor2) + Integer.toString(index + 1);
                    }
                }
                break;
            }
            // Every name here comes from resources rather than device fields. Relays 0 and 1 fall
            // out of the switch with "", because the relay switch has no default branch.
            case 305:
            {
                if (isRelay == true) {
                    // relay names here have no numbered fallback
                    switch (index) {
                        case 2:
                            strRes = ctx.getString(R.string.notify_system_rollershutter_relay3_nickname);
                            break;
                            
                        case 3:
                            strRes = ctx.getString(R.string.notify_system_rollershutter_relay4_nickname);
                            break;
                            
                        case 4:
                            strRes = ctx.getString(R.string.notify_system_rollershutter_relay5_nickname);
                            break;
                    }
                } else {
                    switch (index) {
                        case 2:
                            strRes = ctx.getString(R.string.notify_system_rollershutter_sensor3_nickname);
                            break;
                            
                        default:
                            return "";
                    }
                    
                    if (strRes.equals("")) {
                        strRes = ctx.getString(R.string.notify_system_rollershutter_sensor2) + Integer.toString(index + 1);
                    }
                }
                break;
            }
            // Same shape as the box branch above but reading devHGBox: relays 0 to 4 and sensors 0
            // to 2, each with the numbered fallback.
            case 27:
            case 306:
                if (isRelay == true) {
                    switch (index) {
                        case 0:
                            strRes = dev.devHGBox.hgbox_relay1_name;
                            break;
                            
                        case 1:
                            strRes = dev.devHGBox.hgbox_relay2_name;
                            break;
                            
                        case 2:
                            strRes = dev.devHGBox.hgbox_relay3_name;
                            break;
                            
                        case 3:
                            strRes = dev.devHGBox.hgbox_relay4_name;
                            break;
                            
                        case 4:
                            strRes = dev.devHGBox.hgbox_relay5_name;
                            break;
                            
                        default:
                            return "";
                    }
                    
                    // For example, relay index 4 with an empty hgbox_relay5_name gives the relay
                    // resource plus "5".
                    if (strRes.equals("")) {
                        strRes = ctx.getString(R.string.notify_system_rollershutter_relay2) + Integer.toString(index + 1);
                    }
                } else {
                    switch (index) {
                        case 0:
                            strRes = dev.devHGBox.hgbox_sensor1_name;
                            break;
                            
                        case 1:
                            strRes = dev.devHGBox.hgbox_sensor2_name;
                            break;
                            
                        case 2:
                            strRes = dev.devHGBox.hgbox_sensor3_name;
                            break;
                            
                        default:
                            return "";
                    }
                    
                    if (strRes.equals("")) {
                        strRes = ctx.getString(R.string.notify_system_rollershutter_sensor2) + Integer.toString(index + 1);
                    }
                }
                break;
        }
        
        // Every branch that does not return early ends here, including unlisted main_type values,
        // which still hold "".
        return strRes;
    }
    
    /**
     * Same naming idea as the int overload, but the channel arrives as text and a caller default
     * can survive. Order of precedence: a non-empty name found for the channel wins, otherwise
     * strDefaultName when it is non-null and non-empty, otherwise, in most branches, a numbered
     * resource label. Unlike the int overload, an unlisted index never returns early, and an
     * unlisted main_type returns the default rather than "".
     */
    public static String getDeviceSubName(Context ctx, CSTBDeviceInfo dev, boolean isRelay, String strIndex, String strDefaultName) {
        String strRes = "";
        String strRes_tmp;
        
        // A null device or a null or empty strIndex gives "" and ignores strDefaultName, even when
        // that default is non-empty.
        if (dev == null || strIndex == null || strIndex.isEmpty() == true) {
            return strRes;
        }
        
        // A null default is treated the same as "", so the numbered fallbacks below can still
        // apply.
        if (strDefaultName != null) {
            strRes = strDefaultName;
        }
        
        // Unlisted main_type values skip every case, and the method returns the default, or "" if
        // none was given.
        switch (dev.main_type) {
            // strIndex is required to be non-empty but is never parsed here. The switch name
            // overrides the default only when non-empty, and the unnumbered relay resource is used
            // when both are empty. A sensor request returns the default unchanged.
            case 7:
            case 10:
            case 26:
            case 28:
            case 301:
                if (isRelay == true) {
                    // Checking for non-empty before assigning keeps a caller's default when the
                    // device has no stored name.
                    if (!dev.devDoorBell.dbell_sw_name.equals("")) {
                        strRes = dev.devDoorBell.dbell_sw_name;
                    }
                    
                    if (strRes.equals("")) {
                        strRes = ctx.getString(R.string.notify_system_rollershutter_relay2);
                    }
                }
                break;
            // Each numeric branch parses strIndex itself, inside its own block so that the local
            // index can be declared again in every case.
            case 15:
            case 307:
            {
                // -1 is the value left when parsing fails; it matches no case below.
                int index = -1;
                
                // On a NumberFormatException the stack trace is printed and execution continues.
                // For example, "abc" leaves index at -1, the switch picks nothing, and the result
                // is the default, or, with no default, the relay resource plus "0", because -1 + 1
                // is 0.
                try {
                    index = Integer.parseInt(strIndex);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                
                if (isRelay == true) {
                    // Reset to "" so that an index outside 0 to 4 leaves nothing to override the
                    // default.
                    strRes_tmp = "";
                    
                    switch (index) {
                        case 0:
                            strRes_tmp = dev.devLCBox.lcbox_relay1_name;
                            break;
                            
                        case 1:
                            strRes_tmp = dev.devLCBox.lcbox_relay2_name;
                            break;
                            
                        case 2:
                            strRes_tmp = dev.devLCBox.lcbox_relay3_name;
                            break;
                            
                        case 3:
                            strRes_tmp = dev.devLCBox.lcbox_relay4_name;
                            break;
                            
                        case 4:
                            strRes_tmp = dev.devLCBox.lcbox_relay5_name;
                            break;
                    }
                    
                    // A stored name replaces the default only when it is non-empty.
                    if (!strRes_tmp.equals("")) {
                        strRes = strRes_tmp;
                    }
                    
                    // The numbered label is used only when both the stored name and the default
                    // are empty. For example, index 7 with no default gives the relay resource
                    // plus "8", where the int overload would return "".
                    if (strRes.equals("")) {
                        strRes = ctx.getString(R.string.notify_system_rollershutter_relay2) + Integer.toString(index + 1);
                    }
                } else {
                    strRes_tmp = "";
                    
                    switch (index) {
                        case 0:
                            strRes_tmp = dev.devLCBox.lcbox_sensor1_name;
                            break;
                            
                        case 1:
                            strRes_tmp = dev.devLCBox.lcbox_sensor2_name;
                            break;
                            
                        case 2:
                            strRes_tmp = dev.devLCBox.lcbox_sensor3_name;
                            break;
                    }
                    
                    if (!strRes_tmp.equals("")) {
                        strRes = strRes_tmp;
                    }
                    
                    if (strRes.equals("")) {
                        strRes = ctx.getString(R.string.notify_system_rollershutter_sensor2) + Integer.toString(index + 1);
                    }
                }
                break;
            }
            // Mirrors the int overload's 17/302 branch. The nickname resources for relays 2 to 4
            // and sensor 2 are non-device names, yet they still override a caller default whenever
            // they are non-empty.
            case 17:
            case 302:
            {
                int index = -1;
                
                try {
                    index = Integer.parseInt(strIndex);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                
                if (isRelay == true) {
                    strRes_tmp = "";
                    
                    switch (index) {
                        case 0:
                            strRes_tmp = dev.devRS.roller_relay1_name;
                            break;
                            
                        case 1:
                            strRes_tmp = dev.devRS.roller_relay2_name;
                            break;
                            
                        case 2:
                            strRes_tmp = ctx.getString(R.string.notify_system_rollershutter_relay3_nickname);
                            break;
                            
                        case 3:
                            strRes_tmp = ctx.getString(R.string.notify_system_rollershutter_relay4_nickname);
                            break;
                            
                        case 4:
                            strRes_tmp = ctx.getString(R.string.notify_system_rollershutter_relay5_nickname);
                            break;
                    }
                    
                    if (!strRes_tmp.equals("")) {
                        strRes = strRes_tmp;
                    }
                    
                    if (strRes.equals("")) {
                        strRes = ctx.getString(R.string.notify_system_rollershutter_relay2) + Integer.toString(index + 1);
                    }
                } else {
                    strRes_tmp = "";
                    
                    switch (index) {
                        case 0:
                            strRes_tmp = dev.devRS.roller_sensor1_name;
                            break;
                            
                        case 1:
                            strRes_tmp = dev.devRS.roller_sensor2_name;
                            break;
                            
                        case 2:
                            strRes_tmp = ctx.getString(R.string.notify_system_rollershutter_sensor3_nickname);
                            break;
                    }
                    
                    if (!strRes_tmp.equals("")) {
                        strRes = strRes_tmp;
                    }
                    
                    if (strRes.equals("")) {
                        strRes = ctx.getString(R.string.notify_system_rollershutter_sensor2) + Integer.toString(index + 1);
                    }
                }
                break;
            }
            // Relay 1 and sensors 0 and 1 have no case. They keep the default, or get the numbered
            // label when no default was given, instead of the "" the int overload returns.
            case 29:
            {
                int index = -1;
                
                try {
                    index = Integer.parseInt(strIndex);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                
                if (isRelay == true) {
                    strRes_tmp = "";
                    
                    switch (index) {
                        case 0:
                            strRes_tmp = dev.devRS.roller_relay1_name;
                            break;
                            
                        case 2:
                            strRes_tmp = ctx.getString(R.string.notify_system_rollershutter_relay3_nickname);
                            break;
                            
                        case 3:
                            strRes_tmp = ctx.getString(R.string.notify_system_rollershutter_relay4_nickname);
                            break;
                            
                        case 4:
                            strRes_tmp = ctx.getString(R.string.notify_system_rollershutter_relay5_nickname);
                            break;
                    }
                    
                    if (!strRes_tmp.equals("")) {
                        strRes = strRes_tmp;
                    }
                    
                    if (strRes.equals("")) {
                        strRes = ctx.getString(R.string.notify_system_rollershutter_relay2) + Integer.toString(index + 1);
                    }
                } else {
                    strRes_tmp = "";
                    
                    switch (index) {
                        case 2:
                            strRes_tmp = ctx.getString(R.string.notify_system_rollershutter_sensor3_nickname);
                            break;
                    }
                    
                    if (!strRes_tmp.equals("")) {
                        strRes = strRes_tmp;
                    }
                    
                    if (strRes.equals("")) {
                        strRes = ctx.getString(R.string.notify_system_rollershutter_sensor2) + Integer.toString(index + 1);
                    }
                }
                break;
            }
            // Only relays 2 to 4 read devLCSBLD names. A sensor request has no else branch and
            // returns the default unchanged, with no numbered label even when the default is
            // empty.
            case 309:
            {
                int index = -1;
                
                try {
                    index = Integer.parseInt(strIndex);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                
                // Relays 0 and 1, or an unparseable index, get the default or the numbered label,
                // for example index 0 with no default giving the relay resource plus "1".
                if (isRelay == true) {
                    strRes_tmp = "";
                    
                    switch (index) {
                        case 2:
                            strRes_tmp = dev.devLCSBLD.lcsbld_relay3_name;
                            break;
                            
                        case 3:
                            strRes_tmp = dev.devLCSBLD.lcsbld_relay4_name;
                            break;
                            
                        case 4:
                            strRes_tmp = dev.devLCSBLD.lcsbld_relay5_name;
                            break;
                    }
                    
                    if (!strRes_tmp.equals("")) {
                        strRes = strRes_tmp;
                    }
                    
                    if (strRes.equals("")) {
                        strRes = ctx.getString(R.string.notify_system_rollershutter_relay2) + Integer.toString(index + 1);
                    }
                }
                break;
            }
            // Relay 0 comes from devRS. Relays 2 to 4 and sensors 1 and 2 come from resources.
            // Other indexes keep the default or get the numbered label.
            case 308:
            case 324:
            {
                int index = -1;
                
                try {
                    index = Integer.parseInt(strIndex);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                
                if (isRelay == true) {
                    strRes_tmp = "";
                    
                    switch (index) {
                        case 0:
                            strRes_tmp = dev.devRS.roller_relay1_name;
                            break;
                            
                        case 2:
                            strRes_tmp = ctx.getString(R.string.notify_system_rollershutter_relay3_nickname);
                            break;
                            
                        case 3:
                            strRes_tmp = ctx.getString(R.string.notify_system_rollershutter_relay4_nickname);
                            break;
                            
                        case 4:
                            strRes_tmp = ctx.getString(R.string.notify_system_rollershutter_relay5_nickname);
                            break;
                    }
                    
                    if (!strRes_tmp.equals("")) {
                        strRes = strRes_tmp;
                    }
                    
                    if (strRes.equals("")) {
                        strRes = ctx.getString(R.string.notify_system_rollershutter_relay2) + Integer.toString(index + 1);
                    }
                } else {
                    strRes_tmp = "";
                    
                    switch (index) {
                        case 1:
                            strRes_tmp = ctx.getString(R.string.notify_system_rollershutter_sensor2_nickname);
                            break;
                            
                        case 2:
                            strRes_tmp = ctx.getString(R.string.notify_system_rollershutter_sensor3_nickname);
                            break;
                    }
                    
                    if (!strRes_tmp.equals("")) {
                        strRes = strRes_tmp;
                    }
                    
                    if (strRes.equals("")) {
                        strRes = ctx.getString(R.string.notify_system_rollershutter_sensor2) + Integer.toString(index + 1);
                    }
                }
                break;
            }
            // Every name comes from resources. Relay requests get no numbered label, so a relay
            // index outside 2 to 4 returns the default, or "" when none was given.
            case 305:
            {
                int index = -1;
                
                try {
                    index = Integer.parseInt(strIndex);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                
                // When the index has no case, strRes_tmp stays "" and the default passes through
                // untouched.
                if (isRelay == true) {
                    strRes_tmp = "";
                    
                    // relay names here have no numbered fallback
                    switch (index) {
                        case 2:
                            strRes_tmp = ctx.getString(R.string.notify_system_rollershutter_relay3_nickname);
                            break;
                            
                        case 3:
                            strRes_tmp = ctx.getString(R.string.notify_system_rollershutter_relay4_nickname);
                            break;
                            
                        case 4:
                            strRes_tmp = ctx.getString(R.string.notify_system_rollershutter_relay5_nickname);
                            break;
                    }
                    
                    if (!strRes_tmp.equals("")) {
                        strRes = strRes_tmp;
                    }
                } else {
                    strRes_tmp = "";
                    
                    switch (index) {
                        case 2:
                            strRes_tmp = ctx.getString(R.string.notify_system_rollershutter_sensor3_nickname);
                            break;
                    }
                    
                    if (!strRes_tmp.equals("")) {
                        strRes = strRes_tmp;
                    }
                    
                    if (strRes.equals("")) {
                        strRes = ctx.getString(R.string.notify_system_rollershutter_sensor2) + Integer.toString(index + 1);
                    }
                }
                break;
            }
            // Reads devHGBox relays 0 to 4 and sensors 0 to 2, with the same default-then-number
            // precedence as the other numeric branches.
            case 27:
            case 306:
            {
                int index = -1;
                
                try {
                    index = Integer.parseInt(strIndex);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                
                if (isRelay == true) {
                    strRes_tmp = "";
                    
                    switch (index) {
                        case 0:
                            strRes_tmp = dev.devHGBox.hgbox_relay1_name;
                            break;
                            
                        case 1:
                            strRes_tmp = dev.devHGBox.hgbox_relay2_name;
                            break;
                            
                        case 2:
                            strRes_tmp = dev.devHGBox.hgbox_relay3_name;
                            break;
                            
                        case 3:
                            strRes_tmp = dev.devHGBox.hgbox_relay4_name;
                            break;
                            
                        case 4:
                            strRes_tmp = dev.devHGBox.hgbox_relay5_name;
                            break;
                    }
                    
                    if (!strRes_tmp.equals("")) {
                        strRes = strRes_tmp;
                    }
                    
                    if (strRes.equals("")) {
                        strRes = ctx.getString(R.string.notify_system_rollershutter_relay2) + Integer.toString(index + 1);
                    }
                } else {
                    strRes_tmp = "";
                    
                    switch (index) {
                        case 0:
                            strRes_tmp = dev.devHGBox.hgbox_sensor1_name;
                            break;
                            
                        case 1:
                            strRes_tmp = dev.devHGBox.hgbox_sensor2_name;
                            break;
                            
                        case 2:
                            strRes_tmp = dev.devHGBox.hgbox_sensor3_name;
                            break;
                    }
                    
                    if (!strRes_tmp.equals("")) {
                        strRes = strRes_tmp;
                    }
                    
                    if (strRes.equals("")) {
                        strRes = ctx.getString(R.string.notify_system_rollershutter_sensor2) + Integer.toString(index + 1);
                    }
                }
                break;
            }
            // Wireless accessory devices are the one group where strIndex is not a channel number:
            // it is compared as raw text with each accessory's id. "1" and "01" therefore do not
            // match. There is no numbered fallback here, so a missing or unnamed accessory leaves
            // the default, or "" when none was given.
            case 310:
            case 311:
            case 319:
            case 320:
            case 321:
            case 322:
            {
                // strIndex is matched against the accessory id
                boolean isFind = false;
                
                // Relays search devHGBoxWA.hgboxwa_relays and sensors search hgboxwa_sensors. The
                // isRelay flag decides which list is searched, so the same id in the other list is
                // not found.
                if (isRelay == true) {
                    strRes_tmp = "";
                    
                    String strAccID;
                    
                    // The list is iterated directly, so it must not be null when this branch runs.
                    for (CSTBCore.DeviceWirelessRelayAccessory iacc : dev.devHGBoxWA.hgboxwa_relays) {
                        // The flag is tested at the top of the next pass, so the loop stops right
                        // after the first match. An entry later in the list with the same id is
                        // never read.
                        if (isFind == true) {
                            break;
                        }
                        
                        // Null slots in the list are skipped rather than treated as a mismatch or
                        // an error.
                        if (iacc != null) {
                            // Both the id and the name are stored as byte arrays and turned into
                            // Strings by CommonUtils.getStrFromByteArray before the comparison.
                            strAccID = CommonUtils.getStrFromByteArray(iacc.accessory_id);
                            
                            if (strAccID.equals(strIndex)) {
                                isFind = true;
                                strRes_tmp = CommonUtils.getStrFromByteArray(iacc.name);
                            }
                        }
                    }
                    
                    // A matched accessory with an empty name does not override the default, just
                    // as an unmatched id does not.
                    if (!strRes_tmp.equals("")) {
                        strRes = strRes_tmp;
                    }
                } else {
                    strRes_tmp = "";
                    
                    String strAccID;
                    
                    // Same first-match search as the relay loop, over the sensor accessories.
                    for (CSTBCore.DeviceWirelessSensorAccessory iacc : dev.devHGBoxWA.hgboxwa_sensors) {
                        if (isFind == true) {
                            break;
                        }
                        
                        if (iacc != null) {
                            strAccID = CommonUtils.getStrFromByteArray(iacc.accessory_id);
                            
                            if (strAccID.equals(strIndex)) {
                                isFind = true;
                                strRes_tmp = CommonUtils.getStrFromByteArray(iacc.name);
                            }
                        }
                    }
                    
                    // Unlike the numeric branches, there is no numbered fallback after this, so an
                    // empty result stays possible.
                    if (!strRes_tmp.equals("")) {
                        strRes = strRes_tmp;
                    }
                }
                break;
            }
        }
        
        // Returns whatever the precedence left: a device name, the caller default, a numbered or
        // unnumbered resource label, or "".
        return strRes;
    }
    
    /**
     * Calls the five-argument form with an empty default. Wherever a branch has a numbered
     * fallback, an empty stored name therefore yields that label; for example, relay "2" on
     * main_type 15 with an empty lcbox_relay3_name gives the relay resource plus "3".
     */
    public static String getDeviceSubName(Context ctx, CSTBDeviceInfo dev, boolean isRelay, String strIndex) {
        return DeviceMenuKind.getDeviceSubName(ctx, dev, isRelay, strIndex, "");
    }
    
} // end class
