package com.box.satrizon.netclient;

import com.box.satrizon.netservice.CSTBCore;

import java.io.Serializable;

/**
 * Outer holder for the per-device info classes; it has no fields of its own.
 */
public class CSTBDeviceInfo implements Serializable
{
    /*
     *  HGBox wireless alarm info
     */
    public static class devinfoHGBoxWA implements Serializable
    {
        /**
         * Serialized instances only read back while this value stays the same, so changing any
         * field layout and this value together breaks older data.
         */
        private static final long               serialVersionUID = 4752290212619404814L;
		public byte                             hgboxwa_armstatus;              		/*   arm status */
        public byte                             hgboxwa_in_alarm;                		/*   in alarm flag */
        public byte                             hgboxwa_arm_group;                  	/*   armed group */
        public byte                             hgboxwa_alarm_voice_time;               /*   alarm voice time */
        public byte                             hgboxwa_alarm_bell_type;                /*   alarm bell type */
        public byte                             hgboxwa_disaster_voice_time;            /*   disaster voice time */
        public byte                             hgboxwa_sos_voice_time;                 /*   SOS voice time */
        public String                           hgboxwa_area1_name = "";                /*   Area1 name  */
        public String                           hgboxwa_area2_name = "";                /*   Area2 name  */
        public String                           hgboxwa_area3_name = "";                /*   Area3 name  */
        public String                           hgboxwa_area4_name = "";                /*   Area4 name  */
        public long[]  	                        hgboxwa_camera_ids = new long[8];
        /**
         * Slots start out null and null marks an empty sensor slot; only the repeater arrays are
         * filled by the constructor.
         */
        public CSTBCore.DeviceWirelessSensorAccessory[]	hgboxwa_sensors = new CSTBCore.DeviceWirelessSensorAccessory[63];		/*   Sensor status */
        public CSTBCore.DeviceWirelessRelayAccessory[]	hgboxwa_relays = new CSTBCore.DeviceWirelessRelayAccessory[20];		/*   Relay status */
        public CSTBCore.KitDeviceIdentify[] 				hgboxwa_repeater_identify = new CSTBCore.KitDeviceIdentify[6];
        public String[] 						hgboxwa_repeater_name = new String[6];

        public devinfoHGBoxWA()
        {
            // Repeater slots are filled so that copy() and importData() start from non-null
            // identities and empty names.
            for (int i=0; i<hgboxwa_repeater_identify.length; i++) {
            	hgboxwa_repeater_identify[i] = new CSTBCore.KitDeviceIdentify();
            	hgboxwa_repeater_name[i] = "";
            }
        }

        /**
         * Overwrites this object with the contents of iPkg. iPkg must not be null and its arrays
         * must be at least 8, 63, 20 and 6 long, or an exception is thrown partway with some
         * fields already changed.
         */
        public void importData(devinfoHGBoxWA iPkg)
        {
            hgboxwa_armstatus                 = iPkg.hgboxwa_armstatus;
            hgboxwa_in_alarm                = iPkg.hgboxwa_in_alarm;
            hgboxwa_arm_group                = iPkg.hgboxwa_arm_group;
            hgboxwa_alarm_voice_time          = iPkg.hgboxwa_alarm_voice_time;
            hgboxwa_alarm_bell_type           = iPkg.hgboxwa_alarm_bell_type;
            hgboxwa_disaster_voice_time       = iPkg.hgboxwa_disaster_voice_time;
            hgboxwa_sos_voice_time            = iPkg.hgboxwa_sos_voice_time;
            hgboxwa_area1_name          = iPkg.hgboxwa_area1_name;
            hgboxwa_area2_name          = iPkg.hgboxwa_area2_name;
            hgboxwa_area3_name          = iPkg.hgboxwa_area3_name;
            hgboxwa_area4_name          = iPkg.hgboxwa_area4_name;
            // Copies camera ids into this object's own array, so later changes to iPkg's array are
            // not seen here.
            for (int i=0; i<hgboxwa_camera_ids.length; i++)
            	hgboxwa_camera_ids[i] = iPkg.hgboxwa_camera_ids[i];
            // Each present sensor is duplicated with copy(), so the two objects share no accessory
            // instances; a null source slot clears this slot.
            for (int i=0; i<hgboxwa_sensors.length; i++)
            	if (iPkg.hgboxwa_sensors[i] != null )
            		hgboxwa_sensors[i] = iPkg.hgboxwa_sensors[i].copy();
            	else 
            		hgboxwa_sensors[i] = null;
            for (int i=0; i<hgboxwa_relays.length; i++)
            	if (iPkg.hgboxwa_relays[i] != null)
            		hgboxwa_relays[i] = iPkg.hgboxwa_relays[i].copy();
            	else 
            		hgboxwa_relays[i] = null;
            // A null source repeater identity leaves this slot's identity as it was, while the
            // name is always taken from iPkg.
            for (int i=0; i<hgboxwa_repeater_identify.length; i++) {
            	if (iPkg.hgboxwa_repeater_identify[i] != null)
            		hgboxwa_repeater_identify[i] = iPkg.hgboxwa_repeater_identify[i].copy();
            	hgboxwa_repeater_name[i] = iPkg.hgboxwa_repeater_name[i];
            }
        }

        /**
         * Returns a new object whose accessory arrays hold copies, not the same instances, of this
         * object's entries.
         */
        public devinfoHGBoxWA copy()
        {
            devinfoHGBoxWA res = new devinfoHGBoxWA();

            res.hgboxwa_armstatus                 = hgboxwa_armstatus;
            res.hgboxwa_in_alarm                = hgboxwa_in_alarm;
            res.hgboxwa_arm_group                = hgboxwa_arm_group;
            res.hgboxwa_alarm_voice_time          = hgboxwa_alarm_voice_time;
            res.hgboxwa_alarm_bell_type           = hgboxwa_alarm_bell_type;
            res.hgboxwa_disaster_voice_time       = hgboxwa_disaster_voice_time;
            res.hgboxwa_sos_voice_time            = hgboxwa_sos_voice_time;
            res.hgboxwa_area1_name          = hgboxwa_area1_name;
            res.hgboxwa_area2_name          = hgboxwa_area2_name;
            res.hgboxwa_area3_name          = hgboxwa_area3_name;
            res.hgboxwa_area4_name          = hgboxwa_area4_name;
            for (int i=0; i<hgboxwa_camera_ids.length; i++)
            	res.hgboxwa_camera_ids[i] = hgboxwa_camera_ids[i];
            for (int i=0; i<hgboxwa_sensors.length; i++)
            	if (hgboxwa_sensors[i] != null )
            		res.hgboxwa_sensors[i] = hgboxwa_sensors[i].copy();
            	else 
            		res.hgboxwa_sensors[i] = null;
            for (int i=0; i<hgboxwa_relays.length; i++)
            	if (hgboxwa_relays[i] != null)
            		res.hgboxwa_relays[i] = hgboxwa_relays[i].copy();
            	else 
            		res.hgboxwa_relays[i] = null;
            for (int i=0; i<hgboxwa_repeater_identify.length; i++) {
            	if (hgboxwa_repeater_identify[i] != null)
            		res.hgboxwa_repeater_identify[i] = hgboxwa_repeater_identify[i].copy();
            	res.hgboxwa_repeater_name[i] = hgboxwa_repeater_name[i];
            }
            return res;
        }

        /**
         * Returns false when iPkg is null. The area names on this object must not be null, since
         * equals is called on them.
         */
        public boolean compare(devinfoHGBoxWA iPkg)
        {
            boolean ret = false;

            if (iPkg != null)
            {
                ret = (   ( hgboxwa_armstatus == iPkg.hgboxwa_armstatus )
                		&&( hgboxwa_in_alarm == iPkg.hgboxwa_in_alarm )
                        && ( hgboxwa_arm_group == iPkg.hgboxwa_arm_group )
                        && ( hgboxwa_alarm_voice_time == iPkg.hgboxwa_alarm_voice_time )
                        && ( hgboxwa_alarm_bell_type == iPkg.hgboxwa_alarm_bell_type )
                        && ( hgboxwa_disaster_voice_time == iPkg.hgboxwa_disaster_voice_time )
                        && ( hgboxwa_sos_voice_time == iPkg.hgboxwa_sos_voice_time )
                        && ( hgboxwa_area1_name.equals( iPkg.hgboxwa_area1_name ) )
                        && ( hgboxwa_area2_name.equals( iPkg.hgboxwa_area2_name ) )
                        && ( hgboxwa_area3_name.equals( iPkg.hgboxwa_area3_name ) )
                        && ( hgboxwa_area4_name.equals( iPkg.hgboxwa_area4_name ) )  );
                // Stops before the array loops once any scalar or name differs.
                if (!ret) return ret;
                for (int i=0; i<hgboxwa_camera_ids.length; i++)
                	if (hgboxwa_camera_ids[i] != iPkg.hgboxwa_camera_ids[i]) return false;
                // A null slot on this side matches only a null slot in iPkg; a present slot defers
                // to the accessory's own compare.
                for (int i=0; i<hgboxwa_sensors.length; i++)
                	if ( hgboxwa_sensors[i] != null) {
                		if ( !hgboxwa_sensors[i].compare(iPkg.hgboxwa_sensors[i]) )
                			return false;
                	} else if ( iPkg.hgboxwa_sensors[i] != null )
                		return false;
                for (int i=0; i<hgboxwa_relays.length; i++)
                	if ( hgboxwa_relays[i] != null) {
                		if ( !hgboxwa_relays[i].compare(iPkg.hgboxwa_relays[i]) )
                			return false;
                	} else if ( iPkg.hgboxwa_relays[i] != null )
                		return false;
            }

            return ret;
        }

    }
    /*
     * end wireless alarm info 
     */
    public static class devinfoJuPad implements Serializable
    {
        private static final long   serialVersionUID = 4752290212619404810L;
        public byte  jupad_in_talking;
        public byte  jualarm_status;
        public int   jualarm_id;
        public byte  jualarm_type;
        public byte  jualarm_is_wireless;

        /**
         * Copies every field from iPkg, which must not be null.
         */
        public void importData(devinfoJuPad iPkg)
        {
            jupad_in_talking    = iPkg.jupad_in_talking;
            jualarm_status      = iPkg.jualarm_status;
            jualarm_id 			= iPkg.jualarm_id;
            jualarm_type 		= iPkg.jualarm_type;
            jualarm_is_wireless = iPkg.jualarm_is_wireless;
        }

        public devinfoJuPad copy()
        {
            devinfoJuPad res = new devinfoJuPad();

            res.jupad_in_talking    = jupad_in_talking;
            res.jualarm_status      = jualarm_status;
            res.jualarm_id 			= jualarm_id;
            res.jualarm_type 		= jualarm_type;
            res.jualarm_is_wireless = jualarm_is_wireless;
            return res;
        }

        /**
         * Returns true only when all five fields match, and false when iPkg is null.
         */
        public boolean compare(devinfoJuPad iPkg)
        {
            boolean ret = false;

            if (iPkg != null)
            {
                ret = (    ( jupad_in_talking == iPkg.jupad_in_talking )
                        && ( jualarm_status == iPkg.jualarm_status  )
                        && ( jualarm_id == iPkg.jualarm_id  )
                        && ( jualarm_type == iPkg.jualarm_type  )
                        && ( jualarm_is_wireless == iPkg.jualarm_is_wireless  ));
            }

            return ret;
        }
    }

}
