package com.box.satrizon.netclient;

import java.io.Serializable;

public class CSTBDeviceInfo implements Serializable
{
	public static class devinfoDoorBell implements Serializable
    {
		/**
		 * Changing this value makes previously serialized doorbell objects fail to deserialize.
		 */
		private static final long serialVersionUID = 4752290212619404806L;
    	public String dbell_audio_url;
    	public String dbell_video_url;
    	public byte dbell_enable_push_notification;
    	public byte dbell_enable_motion_detection;
    	public byte dbell_mic_volume;
    	public byte dbell_speaker_volume;
    	//Switch
    	public String dbell_sw_name;
    	public short dbell_sw_icon;
    	public boolean dbell_sw_status;
    	public byte dbell_sw_restore_time;
    	public byte dbell_ext_enable_button_trigger;
    	
    	/*UI Relay Simulation*/
    	public byte dbell_enable_ui_relay_simulation;
    	public long dbell_ui_relay_sim_identify_box_mac;
    	public long dbell_ui_relay_sim_identify_kit_mac;
    	public short dbell_ui_relay_sim_identify_device_type;
    	public byte dbell_ui_relay_sim_identify_device_id;
    	public byte dbell_ui_relay_sim_type;
    	public byte[] dbell_ui_relay_sim_index;
    	
    	public devinfoDoorBell()
    	{
    		dbell_audio_url = "";
    		dbell_video_url = "";
    		dbell_sw_name = "";
    		// Every copy and compare loop runs over this array's length, so this 11 is the size an
    		// import source must also have.
    		dbell_ui_relay_sim_index = new byte[11]; 
    	}
    	
    	public void importData(devinfoDoorBell iPkg)
    	{
    		this.dbell_audio_url = iPkg.dbell_audio_url;
    		this.dbell_video_url = iPkg.dbell_video_url;
    		this.dbell_enable_push_notification = iPkg.dbell_enable_push_notification;
        	this.dbell_enable_motion_detection = iPkg.dbell_enable_motion_detection;
        	this.dbell_mic_volume = iPkg.dbell_mic_volume;
        	this.dbell_speaker_volume = iPkg.dbell_speaker_volume;
        	this.dbell_sw_name = iPkg.dbell_sw_name;
        	this.dbell_sw_icon = iPkg.dbell_sw_icon;
        	this.dbell_sw_status = iPkg.dbell_sw_status;
        	this.dbell_sw_restore_time = iPkg.dbell_sw_restore_time;
        	this.dbell_ext_enable_button_trigger = iPkg.dbell_ext_enable_button_trigger;
        	this.dbell_enable_ui_relay_simulation = iPkg.dbell_enable_ui_relay_simulation;
        	this.dbell_ui_relay_sim_identify_box_mac = iPkg.dbell_ui_relay_sim_identify_box_mac;
        	this.dbell_ui_relay_sim_identify_kit_mac = iPkg.dbell_ui_relay_sim_identify_kit_mac;
        	this.dbell_ui_relay_sim_identify_device_type = iPkg.dbell_ui_relay_sim_identify_device_type;
        	this.dbell_ui_relay_sim_identify_device_id = iPkg.dbell_ui_relay_sim_identify_device_id;
        	this.dbell_ui_relay_sim_type = iPkg.dbell_ui_relay_sim_type;
    		// The bytes are copied into this object's own array instead of taking iPkg's, so later
    		// edits to iPkg cannot change this copy. A null iPkg, or an index array shorter than
    		// 11, throws here. Strings are shared, but Java strings are immutable.
    		for(int i = 0; i < this.dbell_ui_relay_sim_index.length; i++)
    		{
    			this.dbell_ui_relay_sim_index[i] = iPkg.dbell_ui_relay_sim_index[i];
    		}
    	}
    	
    	/**
    	 * The result owns a new index array, so changing the copy never changes this object. The
    	 * URL and name strings are shared, which is harmless because they cannot change.
    	 */
    	public devinfoDoorBell copy()
    	{
    		devinfoDoorBell res = new devinfoDoorBell();
    		res.dbell_audio_url = this.dbell_audio_url;
    		res.dbell_video_url = this.dbell_video_url;
    		res.dbell_enable_push_notification = this.dbell_enable_push_notification;
        	res.dbell_enable_motion_detection = this.dbell_enable_motion_detection;
        	res.dbell_mic_volume = this.dbell_mic_volume;
        	res.dbell_speaker_volume = this.dbell_speaker_volume;
        	res.dbell_sw_name = this.dbell_sw_name;
        	res.dbell_sw_icon = this.dbell_sw_icon;
        	res.dbell_sw_status = this.dbell_sw_status;
        	res.dbell_sw_restore_time = this.dbell_sw_restore_time;
        	res.dbell_ext_enable_button_trigger = this.dbell_ext_enable_button_trigger;
        	res.dbell_enable_ui_relay_simulation = this.dbell_enable_ui_relay_simulation;
        	res.dbell_ui_relay_sim_identify_box_mac = this.dbell_ui_relay_sim_identify_box_mac;
        	res.dbell_ui_relay_sim_identify_kit_mac = this.dbell_ui_relay_sim_identify_kit_mac;
        	res.dbell_ui_relay_sim_identify_device_type = this.dbell_ui_relay_sim_identify_device_type;
        	res.dbell_ui_relay_sim_identify_device_id = this.dbell_ui_relay_sim_identify_device_id;
        	res.dbell_ui_relay_sim_type = this.dbell_ui_relay_sim_type;
    		for(int i = 0; i < this.dbell_ui_relay_sim_index.length; i++)
    		{
    			res.dbell_ui_relay_sim_index[i] = this.dbell_ui_relay_sim_index[i];
    		}
    		
    		return res;
    	}
    	
    	/**
    	 * Returns false for a null iPkg. This object's three strings must not be null or equals()
    	 * throws. If only iPkg's strings are null, the result is false.
    	 */
    	public boolean compare(devinfoDoorBell iPkg)
    	{
    		boolean res = false;
    		if(iPkg != null)
    		{
    			if(
    					this.dbell_audio_url.equals(iPkg.dbell_audio_url) &&
    					this.dbell_video_url.equals(iPkg.dbell_video_url) && 
    					this.dbell_enable_push_notification == iPkg.dbell_enable_push_notification &&
    					this.dbell_enable_motion_detection == iPkg.dbell_enable_motion_detection &&
    					this.dbell_mic_volume == iPkg.dbell_mic_volume &&
    					this.dbell_speaker_volume == iPkg.dbell_speaker_volume &&
    					this.dbell_sw_name.equals(iPkg.dbell_sw_name) &&
    					this.dbell_sw_icon == iPkg.dbell_sw_icon &&
    					this.dbell_sw_status == iPkg.dbell_sw_status &&
    					this.dbell_sw_restore_time == iPkg.dbell_sw_restore_time &&
    					this.dbell_ext_enable_button_trigger == iPkg.dbell_ext_enable_button_trigger &&
    					this.dbell_enable_ui_relay_simulation == iPkg.dbell_enable_ui_relay_simulation &&
    					this.dbell_ui_relay_sim_identify_box_mac == iPkg.dbell_ui_relay_sim_identify_box_mac &&
    					this.dbell_ui_relay_sim_identify_kit_mac == iPkg.dbell_ui_relay_sim_identify_kit_mac &&
    					this.dbell_ui_relay_sim_identify_device_type == iPkg.dbell_ui_relay_sim_identify_device_type &&
    					this.dbell_ui_relay_sim_identify_device_id == iPkg.dbell_ui_relay_sim_identify_device_id &&
    					this.dbell_ui_relay_sim_type == iPkg.dbell_ui_relay_sim_type)
    			{
    				// This loop runs only after every scalar field has matched. Any differing byte
    				// returns the still-false result.
    				for(int i = 0; i < dbell_ui_relay_sim_index.length; i++)
    				{
    					if(this.dbell_ui_relay_sim_index[i] != iPkg.dbell_ui_relay_sim_index[i])
    					{
    						return res;
    					}
    				}
    				
    				res = true;
    			}
    		}
    		return res;
    	}
    }//public static class devinfoDoorBell implements Serializable
	
	//////////////////////////////////////////
	public static class devinfoEntramach implements Serializable
	{
		/**
		 * Changing this value makes previously serialized entrance objects fail to deserialize.
		 */
		private static final long serialVersionUID = 4752290212619404809L;
		public byte[] entramach_data;
		public short entramach_no;
    	public short entramach_floor;
    	public short entramach_door;
    	public short entramach_ext;
    	public String entramach_ip;
    	public byte entramach_status;
    	
    	public devinfoEntramach()
    	{
    		entramach_ip = "";
    		// The loops in importData, copy and compare use a hard-coded 10. If this size changes,
    		// those loops must change with it.
    		entramach_data = new byte[10];
    	}
    	
    	public void importData(devinfoEntramach iPkg)
    	{
    		// iPkg must be non-null and its data array must hold at least 10 bytes, or this
    		// throws. The bytes are copied into this object's existing array.
    		for(int i = 0; i < 10; i++)
    		{
    			this.entramach_data[i] = iPkg.entramach_data[i];
    		}
    		this.entramach_no = iPkg.entramach_no;
    		this.entramach_floor = iPkg.entramach_floor;
    		this.entramach_door = iPkg.entramach_door;
    		this.entramach_ext = iPkg.entramach_ext;
    		this.entramach_ip = iPkg.entramach_ip;
    		this.entramach_status = iPkg.entramach_status;
    	}
    	
    	public devinfoEntramach copy()
    	{
    		devinfoEntramach res = new devinfoEntramach();
    		// The copy gets its own data array, so the two objects never share the bytes.
    		for(int i = 0; i < 10; i++)
    		{
    			res.entramach_data[i] = this.entramach_data[i];
    		}
    		res.entramach_no = this.entramach_no;
    		res.entramach_floor = this.entramach_floor;
    		res.entramach_door = this.entramach_door;
    		res.entramach_ext = this.entramach_ext;
    		res.entramach_ip = this.entramach_ip;
    		res.entramach_status = this.entramach_status;
    		return res;
    	}
    	
    	/**
    	 * Returns false for a null iPkg. The data bytes are checked before the other fields.
    	 * entramach_ip on this object must not be null or equals() throws.
    	 */
    	public boolean compare(devinfoEntramach iPkg)
    	{
    		boolean res = false;
    		if(iPkg != null)
    		{
    			for(int i = 0; i < 10; i++)
        		{
        			if(this.entramach_data[i] != iPkg.entramach_data[i])
        			{
        				return res;
        			}
        		}
    			if(
    					this.entramach_no == iPkg.entramach_no &&
    					this.entramach_floor == iPkg.entramach_floor && 
    					this.entramach_door == iPkg.entramach_door && 
    					this.entramach_ext == iPkg.entramach_ext && 
    					this.entramach_ip.equals(iPkg.entramach_ip) &&
    					this.entramach_status == iPkg.entramach_status)
    			{
    				res = true;
    			}
    		}
    		return res;
    	}
	}
	
}
