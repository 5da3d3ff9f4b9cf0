/*
 * Serializable record of a locally known device: box and kit MAC values, login and SSID, icon,
 * external and do-not-disturb settings, video standby time, and the latest doorbell and smart-plug
 * event times, messages and serial number. compare() decides whether two records hold the same
 * data.
 */
package com.box.satrizon.netservice.utility;

import java.io.Serializable;

public class DeviceLocalData implements Serializable {
    private static final long serialVersionUID = 2947723303082453526L;

    public int      uid             = -1;
    public long     boxmac          = 0;
    public long     kitmac          = 0;
    public String   user            = "";
    public String   password        = "";
    public String   ssid_name       = "";
    public int      icon_no         = 0;
    public long     is_external     = 0;
    public int      not_disturb     = 0;
    /**
     * Starts at 255 rather than 0, so a fresh record differs from one where the value was
     * explicitly set to 0.
     */
    public int      video_stand_time= 255;
    public String   last_doorbell_event_time = "";
    public int      last_doorbell_event_msg = 0;
    public String   last_smartplug_event_time = "";
    public int      last_smartplug_event_msg = 0;
    public int      last_event_serial_no = 0;
    /**
     * Has no initializer, so it starts at 0, the default for a long.
     */
    public long     extra_flag;

    /**
     * Checks fields in declared order and returns false at the first mismatch. extra_flag takes no
     * part, so two records that differ only there compare equal. String fields use equals(), so a
     * null dlData, or a null String on this object, throws NullPointerException. A null String on
     * dlData simply compares unequal.
     */
    public boolean compare(DeviceLocalData dlData) {
        boolean lResult = true;
        if (this.uid != dlData.uid) {
            lResult = false;
        } else if (this.boxmac != dlData.boxmac) {
            lResult = false;
        } else if (this.kitmac != dlData.kitmac) {
            lResult = false;
        } else if (!this.user.equals(dlData.user)) {
            lResult = false;
        } else if (!this.password.equals(dlData.password)) {
            lResult = false;
        } else if (!this.ssid_name.equals(dlData.ssid_name)) {
            lResult = false;
        } else if (this.icon_no != dlData.icon_no) {
            lResult = false;
        } else if (this.is_external != dlData.is_external) {
            lResult = false;
        } else if (this.not_disturb != dlData.not_disturb) {
            lResult = false;
        } else if (this.video_stand_time != dlData.video_stand_time) {
            lResult = false;
        } else if (!this.last_doorbell_event_time.equals(dlData.last_doorbell_event_time)) {
            lResult = false;
        } else if (this.last_doorbell_event_msg != dlData.last_doorbell_event_msg) {
            lResult = false;
        } else if (!this.last_smartplug_event_time.equals(dlData.last_smartplug_event_time)) {
            lResult = false;
        } else if (this.last_smartplug_event_msg != dlData.last_smartplug_event_msg) {
            lResult = false;
        } else if (this.last_event_serial_no != dlData.last_event_serial_no) {
            lResult = false;
        }
        return  lResult;
    }
}
