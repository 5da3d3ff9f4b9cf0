package com.box.satrizon.netclient;

import java.io.Serializable;

/**
 * Holds the per-device snapshot classes below. Each nested class keeps importData, copy and
 * compare in step with its own field list. A field added to a class must be added to all three
 * methods, or copies and change checks will silently drop it.
 */
public class CSTBDeviceInfo implements Serializable {

    public static class devinfoLCSBLD implements Serializable {
		/**
		 * This serial ID stays fixed so that instances stored earlier can still be read after
		 * compatible field additions. Changing it makes those stored forms fail to deserialize.
		 */
		private static final long serialVersionUID = 4752290212619404813L;
		public byte lcsbld_enable_notify;
        public byte lcsbld_sw3_status;
        public byte lcsbld_sw4_status;
        public byte lcsbld_sw5_status;
        public byte lcsbld_status;
        public String lcsbld_relay3_name = "";
        public String lcsbld_relay4_name = "";
        public String lcsbld_relay5_name = "";
        public short lcsbld_relay_schedule_enable;

        /**
         * Overwrites every field of this object with the values from src, so src must not be null.
         * Strings are taken by reference, which is enough because String is immutable.
         */
        public void importData(devinfoLCSBLD src) {
            lcsbld_status = src.lcsbld_status;
            lcsbld_enable_notify = src.lcsbld_enable_notify;
            lcsbld_sw3_status = src.lcsbld_sw3_status;
            lcsbld_sw4_status = src.lcsbld_sw4_status;
            lcsbld_sw5_status = src.lcsbld_sw5_status;
            lcsbld_relay3_name = src.lcsbld_relay3_name;
            lcsbld_relay4_name = src.lcsbld_relay4_name;
            lcsbld_relay5_name = src.lcsbld_relay5_name;
            lcsbld_relay_schedule_enable = src.lcsbld_relay_schedule_enable;
        }

        /**
         * Returns a separate instance with the same values. A later change to a field of either
         * object does not reach the other.
         */
        public devinfoLCSBLD copy() {
            devinfoLCSBLD new_device_info = new devinfoLCSBLD();
            new_device_info.lcsbld_status = lcsbld_status;
            new_device_info.lcsbld_enable_notify = lcsbld_enable_notify;
            new_device_info.lcsbld_sw3_status = lcsbld_sw3_status;
            new_device_info.lcsbld_sw4_status = lcsbld_sw4_status;
            new_device_info.lcsbld_sw5_status = lcsbld_sw5_status;
            new_device_info.lcsbld_relay3_name = lcsbld_relay3_name;
            new_device_info.lcsbld_relay4_name = lcsbld_relay4_name;
            new_device_info.lcsbld_relay5_name = lcsbld_relay5_name;
            new_device_info.lcsbld_relay_schedule_enable = lcsbld_relay_schedule_enable;
            return new_device_info;
        }

        /**
         * Compares every field by value, since equals is not overridden here. A null argument
         * returns false. Each name is compared by calling equals on this object's name, so this
         * side's names must be non-null; a null name on the other side only gives false.
         */
        public boolean compare(devinfoLCSBLD other) {
            if (other == null) {
                return false;
            }
            if (lcsbld_status != other.lcsbld_status
                    || lcsbld_enable_notify != other.lcsbld_enable_notify
                    || lcsbld_sw3_status != other.lcsbld_sw3_status
                    || lcsbld_sw4_status != other.lcsbld_sw4_status
                    || lcsbld_sw5_status != other.lcsbld_sw5_status
                    || !lcsbld_relay3_name.equals(other.lcsbld_relay3_name)
                    || !lcsbld_relay4_name.equals(other.lcsbld_relay4_name)
                    || !lcsbld_relay5_name.equals(other.lcsbld_relay5_name)
                    || lcsbld_relay_schedule_enable != other.lcsbld_relay_schedule_enable)
                return false;
            return true;
        }

    }

    public static class devinfoLCBox implements Serializable {
		/**
		 * This serial ID stays fixed for the same reason as in the sibling class. Instances
		 * already stored depend on this exact value.
		 */
		private static final long serialVersionUID = 4752290212619404812L;

		public byte lcbox_status;
        public byte lcbox_sensor_setting;
        public byte lcbox_enable_notify;
        public short lcbox_sw_status;
        public String lcbox_sensor1_name = "";
        public String lcbox_sensor2_name = "";
        public String lcbox_sensor3_name = "";
        public String lcbox_relay1_name = "";
        public String lcbox_relay2_name = "";
        public String lcbox_relay3_name = "";
        public String lcbox_relay4_name = "";
        public String lcbox_relay5_name = "";
        public byte lcbox_restore_time1;
        public byte lcbox_restore_time2;
        public byte lcbox_restore_time3;
        public byte lcbox_restore_time4;
        public byte lcbox_restore_time5;
        public short lcbox_relay_schedule_enable;
        // 外接接點
        public byte lcbox_ext_trigger1_enable;
        public short lcbox_ext_trigger1_switch_action_status;
        public short lcbox_ext_trigger1_action_value;
        /**
         * Every delay-time array is created with exactly five bytes, and importData, copy and
         * compare all walk indices 0 to 4. If an array is replaced with a shorter one, those loops
         * throw; a longer one has its extra bytes ignored by all three methods.
         */
        public byte[] lcbox_ext_trigger1_action_delaytime = new byte[5];
        public byte lcbox_ext_trigger2_enable;
        public short lcbox_ext_trigger2_switch_action_status;
        public short lcbox_ext_trigger2_action_value;
        public byte[] lcbox_ext_trigger2_action_delaytime = new byte[5];
        public byte lcbox_ext_trigger3_enable;
        public short lcbox_ext_trigger3_switch_action_status;
        public short lcbox_ext_trigger3_action_value;
        public byte[] lcbox_ext_trigger3_action_delaytime = new byte[5];
        public byte lcbox_ext_triggeroff1_enable;
        public short lcbox_ext_triggeroff1_switch_action_status;
        public short lcbox_ext_triggeroff1_action_value;
        public byte[] lcbox_ext_triggeroff1_action_delaytime = new byte[5];
        public byte lcbox_ext_triggeroff2_enable;
        public short lcbox_ext_triggeroff2_switch_action_status;
        public short lcbox_ext_triggeroff2_action_value;
        public byte[] lcbox_ext_triggeroff2_action_delaytime = new byte[5];
        public byte lcbox_ext_triggeroff3_enable;
        public short lcbox_ext_triggeroff3_switch_action_status;
        public short lcbox_ext_triggeroff3_action_value;
        public byte[] lcbox_ext_triggeroff3_action_delaytime = new byte[5];

        /**
         * This follows the same contract as the sibling importData. Scalars and names are assigned
         * first; the delay arrays are then filled element by element rather than replaced.
         */
        public void importData(devinfoLCBox src) {
            lcbox_status = src.lcbox_status;
            lcbox_sensor_setting = src.lcbox_sensor_setting;
            lcbox_enable_notify = src.lcbox_enable_notify;
            lcbox_sw_status = src.lcbox_sw_status;
            lcbox_sensor1_name = src.lcbox_sensor1_name;
            lcbox_sensor2_name = src.lcbox_sensor2_name;
            lcbox_sensor3_name = src.lcbox_sensor3_name;
            lcbox_relay1_name = src.lcbox_relay1_name;
            lcbox_relay2_name = src.lcbox_relay2_name;
            lcbox_relay3_name = src.lcbox_relay3_name;
            lcbox_relay4_name = src.lcbox_relay4_name;
            lcbox_relay5_name = src.lcbox_relay5_name;
            lcbox_restore_time1 = src.lcbox_restore_time1;
            lcbox_restore_time2 = src.lcbox_restore_time2;
            lcbox_restore_time3 = src.lcbox_restore_time3;
            lcbox_restore_time4 = src.lcbox_restore_time4;
            lcbox_restore_time5 = src.lcbox_restore_time5;
            lcbox_relay_schedule_enable = src.lcbox_relay_schedule_enable;
            lcbox_ext_trigger1_enable = src.lcbox_ext_trigger1_enable;
            lcbox_ext_trigger1_switch_action_status = src.lcbox_ext_trigger1_switch_action_status;
            lcbox_ext_trigger1_action_value = src.lcbox_ext_trigger1_action_value;
            lcbox_ext_trigger2_enable = src.lcbox_ext_trigger2_enable;
            lcbox_ext_trigger2_switch_action_status = src.lcbox_ext_trigger2_switch_action_status;
            lcbox_ext_trigger2_action_value = src.lcbox_ext_trigger2_action_value;
            lcbox_ext_trigger3_enable = src.lcbox_ext_trigger3_enable;
            lcbox_ext_trigger3_switch_action_status = src.lcbox_ext_trigger3_switch_action_status;
            lcbox_ext_trigger3_action_value = src.lcbox_ext_trigger3_action_value;
            lcbox_ext_triggeroff1_enable = src.lcbox_ext_triggeroff1_enable;
            lcbox_ext_triggeroff1_switch_action_status = src.lcbox_ext_triggeroff1_switch_action_status;
            lcbox_ext_triggeroff1_action_value = src.lcbox_ext_triggeroff1_action_value;
            lcbox_ext_triggeroff2_enable = src.lcbox_ext_triggeroff2_enable;
            lcbox_ext_triggeroff2_switch_action_status = src.lcbox_ext_triggeroff2_switch_action_status;
            lcbox_ext_triggeroff2_action_value = src.lcbox_ext_triggeroff2_action_value;
            lcbox_ext_triggeroff3_enable = src.lcbox_ext_triggeroff3_enable;
            lcbox_ext_triggeroff3_switch_action_status = src.lcbox_ext_triggeroff3_switch_action_status;
            lcbox_ext_triggeroff3_action_value = src.lcbox_ext_triggeroff3_action_value;
            // Copying element by element keeps this object's own arrays. Any reference to them
            // already handed out sees the new values, and src's arrays are never shared. Each src
            // array must be non-null and hold at least five bytes.
            for (int i = 0; i < 5; i++) {
                lcbox_ext_trigger1_action_delaytime[i] = src.lcbox_ext_trigger1_action_delaytime[i];
                lcbox_ext_trigger2_action_delaytime[i] = src.lcbox_ext_trigger2_action_delaytime[i];
                lcbox_ext_trigger3_action_delaytime[i] = src.lcbox_ext_trigger3_action_delaytime[i];
                lcbox_ext_triggeroff1_action_delaytime[i] = src.lcbox_ext_triggeroff1_action_delaytime[i];
                lcbox_ext_triggeroff2_action_delaytime[i] = src.lcbox_ext_triggeroff2_action_delaytime[i];
                lcbox_ext_triggeroff3_action_delaytime[i] = src.lcbox_ext_triggeroff3_action_delaytime[i];
            }
        }

        /**
         * The new instance already owns fresh five-byte arrays from the field initializers, so
         * only their contents are copied below. If the arrays were assigned directly, the original
         * and the copy would share and change the same delay times.
         */
        public devinfoLCBox copy() {
            devinfoLCBox new_device_info = new devinfoLCBox();
            new_device_info.lcbox_status = lcbox_status;
            new_device_info.lcbox_sensor_setting = lcbox_sensor_setting;
            new_device_info.lcbox_enable_notify = lcbox_enable_notify;
            new_device_info.lcbox_sw_status = lcbox_sw_status;
            new_device_info.lcbox_sensor1_name = lcbox_sensor1_name;
            new_device_info.lcbox_sensor2_name = lcbox_sensor2_name;
            new_device_info.lcbox_sensor3_name = lcbox_sensor3_name;
            new_device_info.lcbox_relay1_name = lcbox_relay1_name;
            new_device_info.lcbox_relay2_name = lcbox_relay2_name;
            new_device_info.lcbox_relay3_name = lcbox_relay3_name;
            new_device_info.lcbox_relay4_name = lcbox_relay4_name;
            new_device_info.lcbox_relay5_name = lcbox_relay5_name;
            new_device_info.lcbox_restore_time1 = lcbox_restore_time1;
            new_device_info.lcbox_restore_time2 = lcbox_restore_time2;
            new_device_info.lcbox_restore_time3 = lcbox_restore_time3;
            new_device_info.lcbox_restore_time4 = lcbox_restore_time4;
            new_device_info.lcbox_restore_time5 = lcbox_restore_time5;
            new_device_info.lcbox_relay_schedule_enable = lcbox_relay_schedule_enable;
            new_device_info.lcbox_ext_trigger1_enable = lcbox_ext_trigger1_enable;
            new_device_info.lcbox_ext_trigger1_switch_action_status = lcbox_ext_trigger1_switch_action_status;
            new_device_info.lcbox_ext_trigger1_action_value = lcbox_ext_trigger1_action_value;
            new_device_info.lcbox_ext_trigger2_enable = lcbox_ext_trigger2_enable;
            new_device_info.lcbox_ext_trigger2_switch_action_status = lcbox_ext_trigger2_switch_action_status;
            new_device_info.lcbox_ext_trigger2_action_value = lcbox_ext_trigger2_action_value;
            new_device_info.lcbox_ext_trigger3_enable = lcbox_ext_trigger3_enable;
            new_device_info.lcbox_ext_trigger3_switch_action_status = lcbox_ext_trigger3_switch_action_status;
            new_device_info.lcbox_ext_trigger3_action_value = lcbox_ext_trigger3_action_value;
            new_device_info.lcbox_ext_triggeroff1_enable = lcbox_ext_triggeroff1_enable;
            new_device_info.lcbox_ext_triggeroff1_switch_action_status = lcbox_ext_triggeroff1_switch_action_status;
            new_device_info.lcbox_ext_triggeroff1_action_value = lcbox_ext_triggeroff1_action_value;
            new_device_info.lcbox_ext_triggeroff2_enable = lcbox_ext_triggeroff2_enable;
            new_device_info.lcbox_ext_triggeroff2_switch_action_status = lcbox_ext_triggeroff2_switch_action_status;
            new_device_info.lcbox_ext_triggeroff2_action_value = lcbox_ext_triggeroff2_action_value;
            new_device_info.lcbox_ext_triggeroff3_enable = lcbox_ext_triggeroff3_enable;
            new_device_info.lcbox_ext_triggeroff3_switch_action_status = lcbox_ext_triggeroff3_switch_action_status;
            new_device_info.lcbox_ext_triggeroff3_action_value = lcbox_ext_triggeroff3_action_value;
            for (int i = 0; i < 5; i++) {
                new_device_info.lcbox_ext_trigger1_action_delaytime[i] = lcbox_ext_trigger1_action_delaytime[i];
                new_device_info.lcbox_ext_trigger2_action_delaytime[i] = lcbox_ext_trigger2_action_delaytime[i];
                new_device_info.lcbox_ext_trigger3_action_delaytime[i] = lcbox_ext_trigger3_action_delaytime[i];
                new_device_info.lcbox_ext_triggeroff1_action_delaytime[i] = lcbox_ext_triggeroff1_action_delaytime[i];
                new_device_info.lcbox_ext_triggeroff2_action_delaytime[i] = lcbox_ext_triggeroff2_action_delaytime[i];
                new_device_info.lcbox_ext_triggeroff3_action_delaytime[i] = lcbox_ext_triggeroff3_action_delaytime[i];
            }
            return new_device_info;
        }

        /**
         * The null rules are the same as in the sibling compare. Scalar and name fields are
         * checked first, and the delay arrays are examined only when all of them match.
         */
        public boolean compare(devinfoLCBox other) {
            if (other == null) {
                return false;
            }
            if (lcbox_status != other.lcbox_status
                    || lcbox_sensor_setting != other.lcbox_sensor_setting
                    || lcbox_enable_notify != other.lcbox_enable_notify
                    || lcbox_sw_status != other.lcbox_sw_status
                    || !lcbox_sensor1_name.equals(other.lcbox_sensor1_name)
                    || !lcbox_sensor2_name.equals(other.lcbox_sensor2_name)
                    || !lcbox_sensor3_name.equals(other.lcbox_sensor3_name)
                    || !lcbox_relay1_name.equals(other.lcbox_relay1_name)
                    || !lcbox_relay2_name.equals(other.lcbox_relay2_name)
                    || !lcbox_relay3_name.equals(other.lcbox_relay3_name)
                    || !lcbox_relay4_name.equals(other.lcbox_relay4_name)
                    || !lcbox_relay5_name.equals(other.lcbox_relay5_name)
                    || lcbox_restore_time1 != other.lcbox_restore_time1
                    || lcbox_restore_time2 != other.lcbox_restore_time2
                    || lcbox_restore_time3 != other.lcbox_restore_time3
                    || lcbox_restore_time4 != other.lcbox_restore_time4
                    || lcbox_restore_time5 != other.lcbox_restore_time5
                    || lcbox_relay_schedule_enable != other.lcbox_relay_schedule_enable
                    || lcbox_ext_trigger1_enable != other.lcbox_ext_trigger1_enable
                    || lcbox_ext_trigger1_switch_action_status != other.lcbox_ext_trigger1_switch_action_status
                    || lcbox_ext_trigger1_action_value != other.lcbox_ext_trigger1_action_value
                    || lcbox_ext_trigger2_enable != other.lcbox_ext_trigger2_enable
                    || lcbox_ext_trigger2_switch_action_status != other.lcbox_ext_trigger2_switch_action_status
                    || lcbox_ext_trigger2_action_value != other.lcbox_ext_trigger2_action_value
                    || lcbox_ext_trigger3_enable != other.lcbox_ext_trigger3_enable
                    || lcbox_ext_trigger3_switch_action_status != other.lcbox_ext_trigger3_switch_action_status
                    || lcbox_ext_trigger3_action_value != other.lcbox_ext_trigger3_action_value
                    || lcbox_ext_triggeroff1_enable != other.lcbox_ext_triggeroff1_enable
                    || lcbox_ext_triggeroff1_switch_action_status != other.lcbox_ext_triggeroff1_switch_action_status
                    || lcbox_ext_triggeroff1_action_value != other.lcbox_ext_triggeroff1_action_value
                    || lcbox_ext_triggeroff2_enable != other.lcbox_ext_triggeroff2_enable
                    || lcbox_ext_triggeroff2_switch_action_status != other.lcbox_ext_triggeroff2_switch_action_status
                    || lcbox_ext_triggeroff2_action_value != other.lcbox_ext_triggeroff2_action_value
                    || lcbox_ext_triggeroff3_enable != other.lcbox_ext_triggeroff3_enable
                    || lcbox_ext_triggeroff3_switch_action_status != other.lcbox_ext_triggeroff3_switch_action_status
                    || lcbox_ext_triggeroff3_action_value != other.lcbox_ext_triggeroff3_action_value)
                return false;
            // Only indices 0 to 4 are compared, matching the array size set at declaration. Both
            // objects' arrays must be non-null and hold at least five bytes. For example, arrays
            // that differ only at index 2 return false on the third pass of the loop.
            for (int i = 0; i < 5; i++) {
                if (lcbox_ext_trigger1_action_delaytime[i] != other.lcbox_ext_trigger1_action_delaytime[i]
                        || lcbox_ext_trigger2_action_delaytime[i] != other.lcbox_ext_trigger2_action_delaytime[i]
                        || lcbox_ext_trigger3_action_delaytime[i] != other.lcbox_ext_trigger3_action_delaytime[i]
                        || lcbox_ext_triggeroff1_action_delaytime[i] != other.lcbox_ext_triggeroff1_action_delaytime[i]
                        || lcbox_ext_triggeroff2_action_delaytime[i] != other.lcbox_ext_triggeroff2_action_delaytime[i]
                        || lcbox_ext_triggeroff3_action_delaytime[i] != other.lcbox_ext_triggeroff3_action_delaytime[i])
                    return false;
            }
            return true;
        }

    }

}
