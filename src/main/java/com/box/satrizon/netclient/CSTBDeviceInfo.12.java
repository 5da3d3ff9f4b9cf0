package com.box.satrizon.netclient;

import java.io.Serializable;

/**
 * Container for device-info records. devinfoHGBox is a static nested class, so it can be created
 * and serialized without an instance of this outer class.
 */
public class CSTBDeviceInfo implements Serializable
{
	/**
	 * State record for one HGBox device. importData, copy and compare each list its fields by
	 * hand, so a new field is carried over or checked only once it is added to all three.
	 */
	static public class devinfoHGBox implements Serializable
	{

		/**
		 * Serialized instances only deserialize while this value matches the one they were written
		 * with. Changing it makes them fail with InvalidClassException.
		 */
		private static final long	serialVersionUID  = 4752290212619404811L;
		public byte hgbox_status;
		public byte hgbox_sensor_setting;	
		public byte hgbox_enable_notify;	
		public short  hgbox_sw_status;
		/**
		 * Fixed at 8 slots. importData, copy and compare index 0..7 directly, so replacing this
		 * with a shorter array makes them throw ArrayIndexOutOfBoundsException.
		 */
		public long[] hgbox_camera_id = new long[8];
		/**
		 * Starts at -1 instead of Java's default of 0, so compare sees a fresh instance as
		 * different from one whose index was set to 0.
		 */
		public byte hgbox_notify_camera_index = -1;
			
	   /**
	    * Names start as "" instead of null because compare calls equals on this side's names. A
	    * null here would throw NullPointerException, while a null on the other side only compares
	    * as different.
	    */
	   public String hgbox_sensor1_name = "";
	   public String hgbox_sensor2_name = "";
	   public String hgbox_sensor3_name = "";

	   public String hgbox_relay1_name = "";
	   public String hgbox_relay2_name = "";
	   public String hgbox_relay3_name = "";
	   public String hgbox_relay4_name = "";
	   public String hgbox_relay5_name = "";
	   
	   public byte hgbox_camera_type;

	   public byte hgbox_restore_time1;
	   public byte hgbox_restore_time2;
	   public byte hgbox_restore_time3;
	   public byte hgbox_restore_time4;
	   public byte hgbox_restore_time5;

	   public byte hgbox_ext_trigger1_enable;
	   public short hgbox_ext_trigger1_switch_action_status;
	   public short hgbox_ext_trigger1_action_value;
	   public long hgbox_ext_trigger1_camera_id;
	   /**
	    * Each delay-time array holds 5 entries, and the three methods walk all six of them with
	    * one shared j loop.
	    */
	   public byte[] hgbox_ext_trigger1_action_delaytime = new byte[5];

	   public byte hgbox_ext_trigger2_enable;
	   public short hgbox_ext_trigger2_switch_action_status;
	   public short hgbox_ext_trigger2_action_value;
	   public long hgbox_ext_trigger2_camera_id;
	   public byte[] hgbox_ext_trigger2_action_delaytime = new byte[5];

	   public byte hgbox_ext_trigger3_enable;
	   public short hgbox_ext_trigger3_switch_action_status;
	   public short hgbox_ext_trigger3_action_value;
	   public long hgbox_ext_trigger3_camera_id;
	   public byte[] hgbox_ext_trigger3_action_delaytime = new byte[5];


	   public byte hgbox_ext_triggeroff1_enable;
		   public short hgbox_ext_triggeroff1_switch_action_status;
		   public short hgbox_ext_triggeroff1_action_value;
		   public long hgbox_ext_triggeroff1_camera_id;
		   public byte[] hgbox_ext_triggeroff1_action_delaytime = new byte[5];

		   public byte hgbox_ext_triggeroff2_enable;
		   public short hgbox_ext_triggeroff2_switch_action_status;
		   public short hgbox_ext_triggeroff2_action_value;
		   public long hgbox_ext_triggeroff2_camera_id;
		   public byte[] hgbox_ext_triggeroff2_action_delaytime = new byte[5];

		   public byte hgbox_ext_triggeroff3_enable;
		   public short hgbox_ext_triggeroff3_switch_action_status;
		   public short hgbox_ext_triggeroff3_action_value;
		   public long hgbox_ext_triggeroff3_camera_id;
		   public byte[] hgbox_ext_triggeroff3_action_delaytime = new byte[5];
			
		/**
		 * Overwrites this instance's fields from m in place. Array elements are copied into the
		 * arrays this object already owns, so later changes to m's arrays do not show here.
		 * Strings are shared references, which holds no risk because String is immutable. m must
		 * be non-null, its camera array needs at least 8 entries and each delay array at least 5,
		 * or this throws part way through with some fields already overwritten.
		 */
		public void  importData(devinfoHGBox m)
		{
			this.hgbox_status = m.hgbox_status;

			this.hgbox_sensor_setting = m.hgbox_sensor_setting;	
			this.hgbox_enable_notify = m.hgbox_enable_notify;		
			this.hgbox_sw_status = m.hgbox_sw_status;
			
			for(int i=0;i<8;++i)
			{
				this.hgbox_camera_id[i] = m.hgbox_camera_id[i];
			}
			this.hgbox_notify_camera_index= m.hgbox_notify_camera_index;
			
			this.hgbox_sensor1_name  = m.hgbox_sensor1_name ;
			this.hgbox_sensor2_name  = m.hgbox_sensor2_name ;
			this.hgbox_sensor3_name  = m.hgbox_sensor3_name ;

			this.hgbox_relay1_name  = m.hgbox_relay1_name ;
			this.hgbox_relay2_name  = m.hgbox_relay2_name ;
			this.hgbox_relay3_name  = m.hgbox_relay3_name ;
			this.hgbox_relay4_name  = m.hgbox_relay4_name ;
			this.hgbox_relay5_name  = m.hgbox_relay5_name ;
		   
			   
			this.hgbox_restore_time1  = m.hgbox_restore_time1 ;
			this.hgbox_restore_time2  = m.hgbox_restore_time2 ;
			this.hgbox_restore_time3  = m.hgbox_restore_time3 ;
			this.hgbox_restore_time4  = m.hgbox_restore_time4 ;
			this.hgbox_restore_time5  = m.hgbox_restore_time5 ;

			this.hgbox_ext_trigger1_enable  = m.hgbox_ext_trigger1_enable ;
			this.hgbox_ext_trigger1_switch_action_status  = m.hgbox_ext_trigger1_switch_action_status ;
			this.hgbox_ext_trigger1_action_value  = m.hgbox_ext_trigger1_action_value ;
			this.hgbox_ext_trigger1_camera_id  = m.hgbox_ext_trigger1_camera_id ;

			this.hgbox_ext_trigger2_enable  = m.hgbox_ext_trigger2_enable ;
			this.hgbox_ext_trigger2_switch_action_status  = m.hgbox_ext_trigger2_switch_action_status ;
			this.hgbox_ext_trigger2_action_value  = m.hgbox_ext_trigger2_action_value ;
			this.hgbox_ext_trigger2_camera_id  = m.hgbox_ext_trigger2_camera_id ;

			this.hgbox_ext_trigger3_enable  = m.hgbox_ext_trigger3_enable ;
			this.hgbox_ext_trigger3_switch_action_status  = m.hgbox_ext_trigger3_switch_action_status ;
			this.hgbox_ext_trigger3_action_value  = m.hgbox_ext_trigger3_action_value ;
			this.hgbox_ext_trigger3_camera_id  = m.hgbox_ext_trigger3_camera_id ;

			this.hgbox_ext_triggeroff1_enable  = m.hgbox_ext_triggeroff1_enable ;
			this.hgbox_ext_triggeroff1_switch_action_status  = m.hgbox_ext_triggeroff1_switch_action_status ;
			this.hgbox_ext_triggeroff1_action_value  = m.hgbox_ext_triggeroff1_action_value ;
			this.hgbox_ext_triggeroff1_camera_id  = m.hgbox_ext_triggeroff1_camera_id ;

			this.hgbox_ext_triggeroff2_enable  = m.hgbox_ext_triggeroff2_enable ;
			this.hgbox_ext_triggeroff2_switch_action_status  = m.hgbox_ext_triggeroff2_switch_action_status ;
			this.hgbox_ext_triggeroff2_action_value  = m.hgbox_ext_triggeroff2_action_value ;
			this.hgbox_ext_triggeroff2_camera_id  = m.hgbox_ext_triggeroff2_camera_id ;

			this.hgbox_ext_triggeroff3_enable  = m.hgbox_ext_triggeroff3_enable ;
			this.hgbox_ext_triggeroff3_switch_action_status  = m.hgbox_ext_triggeroff3_switch_action_status ;
			this.hgbox_ext_triggeroff3_action_value  = m.hgbox_ext_triggeroff3_action_value ;
			this.hgbox_ext_triggeroff3_camera_id  = m.hgbox_ext_triggeroff3_camera_id ;


			// One loop covers all six delay arrays, which works only while each of them has at
			// least 5 entries.
			for(int j=0;j<5;++j)
			{
				this.hgbox_ext_trigger1_action_delaytime[j] = m.hgbox_ext_trigger1_action_delaytime[j];
				this.hgbox_ext_trigger2_action_delaytime[j] = m.hgbox_ext_trigger2_action_delaytime[j];
				this.hgbox_ext_trigger3_action_delaytime[j] = m.hgbox_ext_trigger3_action_delaytime[j];

				this.hgbox_ext_triggeroff1_action_delaytime[j] = m.hgbox_ext_triggeroff1_action_delaytime[j];
				this.hgbox_ext_triggeroff2_action_delaytime[j] = m.hgbox_ext_triggeroff2_action_delaytime[j];
				this.hgbox_ext_triggeroff3_action_delaytime[j] = m.hgbox_ext_triggeroff3_action_delaytime[j];
			}
			   
		}
		
		/**
		 * Returns a new instance whose arrays come from its own field initializers and are filled
		 * with this instance's values. Either side's arrays can then be changed without affecting
		 * the other.
		 */
		public devinfoHGBox copy()
		{
			devinfoHGBox result = new devinfoHGBox();	
			result.hgbox_status = hgbox_status;
			result.hgbox_sensor_setting = hgbox_sensor_setting;	
			result.hgbox_enable_notify = hgbox_enable_notify;		
			result.hgbox_sw_status = hgbox_sw_status;

			for(int i=0;i<8;++i)
			{
				result.hgbox_camera_id[i] = hgbox_camera_id[i];
			}
			result.hgbox_notify_camera_index= hgbox_notify_camera_index;
			
			result.hgbox_sensor1_name  = hgbox_sensor1_name ;
			result.hgbox_sensor2_name  = hgbox_sensor2_name ;
			result.hgbox_sensor3_name  = hgbox_sensor3_name ;

			result.hgbox_relay1_name  = hgbox_relay1_name ;
			result.hgbox_relay2_name  = hgbox_relay2_name ;
			result.hgbox_relay3_name  = hgbox_relay3_name ;
			result.hgbox_relay4_name  = hgbox_relay4_name ;
			result.hgbox_relay5_name  = hgbox_relay5_name ;

			   
			result.hgbox_restore_time1  = hgbox_restore_time1 ;
			result.hgbox_restore_time2  = hgbox_restore_time2 ;
			result.hgbox_restore_time3  = hgbox_restore_time3 ;
			result.hgbox_restore_time4  = hgbox_restore_time4 ;
			result.hgbox_restore_time5  = hgbox_restore_time5 ;

			
			result.hgbox_ext_trigger1_enable  = hgbox_ext_trigger1_enable ;
			result.hgbox_ext_trigger1_switch_action_status  = hgbox_ext_trigger1_switch_action_status ;
			result.hgbox_ext_trigger1_action_value  = hgbox_ext_trigger1_action_value ;
			result.hgbox_ext_trigger1_camera_id  = hgbox_ext_trigger1_camera_id ;

			result.hgbox_ext_trigger2_enable  = hgbox_ext_trigger2_enable ;
			result.hgbox_ext_trigger2_switch_action_status  = hgbox_ext_trigger2_switch_action_status ;
			result.hgbox_ext_trigger2_action_value  = hgbox_ext_trigger2_action_value ;
			result.hgbox_ext_trigger2_camera_id  = hgbox_ext_trigger2_camera_id ;

			result.hgbox_ext_trigger3_enable  = hgbox_ext_trigger3_enable ;
			result.hgbox_ext_trigger3_switch_action_status  = hgbox_ext_trigger3_switch_action_status ;
			result.hgbox_ext_trigger3_action_value  = hgbox_ext_trigger3_action_value ;
			result.hgbox_ext_trigger3_camera_id  = hgbox_ext_trigger3_camera_id ;

			result.hgbox_ext_triggeroff1_enable  = hgbox_ext_triggeroff1_enable ;
			result.hgbox_ext_triggeroff1_switch_action_status  = hgbox_ext_triggeroff1_switch_action_status ;
			result.hgbox_ext_triggeroff1_action_value  = hgbox_ext_triggeroff1_action_value ;
			result.hgbox_ext_triggeroff1_camera_id  = hgbox_ext_triggeroff1_camera_id ;

			result.hgbox_ext_triggeroff2_enable  = hgbox_ext_triggeroff2_enable ;
			result.hgbox_ext_triggeroff2_switch_action_status  = hgbox_ext_triggeroff2_switch_action_status ;
			result.hgbox_ext_triggeroff2_action_value  = hgbox_ext_triggeroff2_action_value ;
			result.hgbox_ext_triggeroff2_camera_id  = hgbox_ext_triggeroff2_camera_id ;

			result.hgbox_ext_triggeroff3_enable  = hgbox_ext_triggeroff3_enable ;
			result.hgbox_ext_triggeroff3_switch_action_status  = hgbox_ext_triggeroff3_switch_action_status ;
			result.hgbox_ext_triggeroff3_action_value  = hgbox_ext_triggeroff3_action_value ;
			result.hgbox_ext_triggeroff3_camera_id  = hgbox_ext_triggeroff3_camera_id ;


			for(int j=0;j<5;++j)
			{
				result.hgbox_ext_trigger1_action_delaytime[j] = hgbox_ext_trigger1_action_delaytime[j];
				result.hgbox_ext_trigger2_action_delaytime[j] = hgbox_ext_trigger2_action_delaytime[j];
				result.hgbox_ext_trigger3_action_delaytime[j] = hgbox_ext_trigger3_action_delaytime[j];

				result.hgbox_ext_triggeroff1_action_delaytime[j] = hgbox_ext_triggeroff1_action_delaytime[j];
				result.hgbox_ext_triggeroff2_action_delaytime[j] = hgbox_ext_triggeroff2_action_delaytime[j];
				result.hgbox_ext_triggeroff3_action_delaytime[j] = hgbox_ext_triggeroff3_action_delaytime[j];
			}
			
			return result;
		}

		/**
		 * Field-by-field equality that returns false for a null m. Numbers are compared with ==,
		 * so the byte and short values must match exactly, and names are compared with equals.
		 */
		public boolean compare(devinfoHGBox m)
		{
			boolean same = false;
			if(m == null)
				return same;
			// any mismatch breaks out with same still false
			do
			{
				if(!(hgbox_status == m.hgbox_status))
				{
					break;
				}	

				if(!(hgbox_sensor_setting == m.hgbox_sensor_setting))
				{
					break;
				}	
				if(!(hgbox_enable_notify == m.hgbox_enable_notify))
				{
					break;
				}	
				
				if(!(hgbox_sw_status == m.hgbox_sw_status))
				{
					break;
				}	
				
				// A break inside the for loop only leaves that loop, so this flag carries the
				// mismatch out to break the enclosing do-while.
				boolean cameraDiff = false;
				for(int i=0;i<8;++i)
				{
					if(!(hgbox_camera_id[i] == m.hgbox_camera_id[i]))
					{
						cameraDiff = true;
						break;
					}	
				}
				if(cameraDiff)
					break;
				if(!(hgbox_notify_camera_index == m.hgbox_notify_camera_index))
				{
					break;
				}	

				
				
				if(!(hgbox_sensor1_name .equals(m.hgbox_sensor1_name)))
				{
					break;
				}	

				if(!(hgbox_sensor2_name .equals(m.hgbox_sensor2_name)))
				{
					break;
				}	

				if(!(hgbox_sensor3_name .equals(m.hgbox_sensor3_name)))
				{
					break;
				}	

				if(!(hgbox_relay1_name .equals(m.hgbox_relay1_name)))
				{
					break;
				}	

				if(!(hgbox_relay2_name .equals(m.hgbox_relay2_name)))
				{
					break;
				}	
				if(!(hgbox_relay3_name .equals(m.hgbox_relay3_name)))
				{
					break;
				}	

				if(!(hgbox_relay4_name .equals(m.hgbox_relay4_name)))
				{
					break;
				}	

				if(!(hgbox_relay5_name .equals(m.hgbox_relay5_name)))
				{
					break;
				}	
				
				if(!(hgbox_restore_time1 == m.hgbox_restore_time1)) break;
				if(!(hgbox_restore_time2 == m.hgbox_restore_time2)) break;
				if(!(hgbox_restore_time3 == m.hgbox_restore_time3)) break;
				if(!(hgbox_restore_time4 == m.hgbox_restore_time4)) break;
				if(!(hgbox_restore_time5 == m.hgbox_restore_time5)) break;

				if(!(hgbox_ext_trigger1_enable == m.hgbox_ext_trigger1_enable)) break;
				if(!(hgbox_ext_trigger1_switch_action_status == m.hgbox_ext_trigger1_switch_action_status)) break;
				if(!(hgbox_ext_trigger1_action_value == m.hgbox_ext_trigger1_action_value)) break;
				if(!(hgbox_ext_trigger1_camera_id == m.hgbox_ext_trigger1_camera_id)) break;

				if(!(hgbox_ext_trigger2_enable == m.hgbox_ext_trigger2_enable)) break;
				if(!(hgbox_ext_trigger2_switch_action_status == m.hgbox_ext_trigger2_switch_action_status)) break;
				if(!(hgbox_ext_trigger2_action_value == m.hgbox_ext_trigger2_action_value)) break;
				if(!(hgbox_ext_trigger2_camera_id == m.hgbox_ext_trigger2_camera_id)) break;

				if(!(hgbox_ext_trigger3_enable == m.hgbox_ext_trigger3_enable)) break;
				if(!(hgbox_ext_trigger3_switch_action_status == m.hgbox_ext_trigger3_switch_action_status)) break;
				if(!(hgbox_ext_trigger3_action_value == m.hgbox_ext_trigger3_action_value)) break;
				if(!(hgbox_ext_trigger3_camera_id == m.hgbox_ext_trigger3_camera_id)) break;

				if(!(hgbox_ext_triggeroff1_enable == m.hgbox_ext_triggeroff1_enable)) break;
				if(!(hgbox_ext_triggeroff1_switch_action_status == m.hgbox_ext_triggeroff1_switch_action_status)) break;
				if(!(hgbox_ext_triggeroff1_action_value == m.hgbox_ext_triggeroff1_action_value)) break;
				if(!(hgbox_ext_triggeroff1_camera_id == m.hgbox_ext_triggeroff1_camera_id)) break;

				if(!(hgbox_ext_triggeroff2_enable == m.hgbox_ext_triggeroff2_enable)) break;
				if(!(hgbox_ext_triggeroff2_switch_action_status == m.hgbox_ext_triggeroff2_switch_action_status)) break;
				if(!(hgbox_ext_triggeroff2_action_value == m.hgbox_ext_triggeroff2_action_value)) break;
				if(!(hgbox_ext_triggeroff2_camera_id == m.hgbox_ext_triggeroff2_camera_id)) break;

				if(!(hgbox_ext_triggeroff3_enable == m.hgbox_ext_triggeroff3_enable)) break;
				if(!(hgbox_ext_triggeroff3_switch_action_status == m.hgbox_ext_triggeroff3_switch_action_status)) break;
				if(!(hgbox_ext_triggeroff3_action_value == m.hgbox_ext_triggeroff3_action_value)) break;
				if(!(hgbox_ext_triggeroff3_camera_id == m.hgbox_ext_triggeroff3_camera_id)) break;

				
				// Same flag pattern as the camera loop: the first mismatching delay entry in any
				// of the six arrays ends the for loop, and the flag then ends the do-while.
				boolean diff = false;
				for(int j=0;j<5;++j)
				{
					if(!(hgbox_ext_trigger1_action_delaytime[j] == m.hgbox_ext_trigger1_action_delaytime[j])) {diff = true; break;}
					if(!(hgbox_ext_trigger2_action_delaytime[j] == m.hgbox_ext_trigger2_action_delaytime[j])) {diff = true; break;}
					if(!(hgbox_ext_trigger3_action_delaytime[j] == m.hgbox_ext_trigger3_action_delaytime[j])) {diff = true; break;}

					if(!(hgbox_ext_triggeroff1_action_delaytime[j] == m.hgbox_ext_triggeroff1_action_delaytime[j])) {diff = true; break;}
					if(!(hgbox_ext_triggeroff2_action_delaytime[j] == m.hgbox_ext_triggeroff2_action_delaytime[j])) {diff = true; break;}
					if(!(hgbox_ext_triggeroff3_action_delaytime[j] == m.hgbox_ext_triggeroff3_action_delaytime[j])) {diff = true; break;}
				}
				
				if(diff)
					break;

				// Reached only when every check above has passed.
				same = true;
				
			}while(false);
			
			return same;
		}
	}

}
