/*
 * Serializable holder for one camera entry with public fields, plus compare() as a field-by-field
 * equality test.
 */
package com.box.satrizon.netservice.utility;

import java.io.Serializable;

public class DeviceAvailCamData implements Serializable {
    private static final long serialVersionUID = 7418600773474630834L;

    public int      uid             = -1;
    public long     cam_id          = 0;
    public String   camhi_uid       = "";
    public int      company_id      = 0 ;

    /**
     * Returns true only if uid, cam_id, camhi_uid and company_id all match, and stops at the first
     * difference. A null dlData, or a null camhi_uid on this object, throws NullPointerException.
     */
    public boolean compare(DeviceAvailCamData dlData) {
        boolean lResult = true;
        if (this.uid != dlData.uid) {
            lResult = false;
        } else if (this.cam_id != dlData.cam_id) {
            lResult = false;
        } else if (!this.camhi_uid.equals(dlData.camhi_uid)) {
            lResult = false;
        } else if (this.company_id != dlData.company_id) {
            lResult = false;
        }
        return  lResult;
    }
}
