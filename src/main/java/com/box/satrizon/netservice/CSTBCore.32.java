package com.box.satrizon.netservice;

import com.box.satrizon.utility.ConversionUtils;

import java.io.Serializable;

public class CSTBCore {

	/**
	 * Packs into and from one fixed 256-byte block. The implementations allocate a new 256-byte
	 * array, so trailing bytes past the layout stay zero.
	 */
	public interface IData256Container {
		public void Byte256ToPkg(byte[] _u8IPkg);
		public byte[] PkgToByte256();
	};

	/**
	 * Nested members are written at a caller-chosen offset. Both methods return the offset just
	 * past the member, which the caller passes on to the next member.
	 */
	public interface IDataIntraMemberContainer {
		public int ByteArrayToPkg(byte[] _u8Src,int _i32Offset);
		public int PkgToByteArray(byte[] _u8Target,int _i32Offset);
	};

	public interface RollerShutterSettingFlagExt {
		/**
		 * Each named flag is a single bit, and ALLSETTING sets all 16.
		 */
		short ROLLERSHUTTER_FLAGEXT_ALLSETTING =		(short)0xFFFF;
		short ROLLERSHUTTER_UNKNOWNSETTING =    (short)0x0000;
		short ROLLERSHUTTER_FLAGEXT_ARMSTATUS    =    (short)0x0001;
		short ROLLERSHUTTER_FLAGEXT_ARMAENSORS  =    (short)0x0002;
		short ROLLERSHUTTER_FLAGEXT_ARMRELAYS		   =	(short)0x0004;
		short ROLLERSHUTTER_FLAGEXT_STOPRESTORETIME    =    (short)0x0008;
	};

	public interface SAT433RepeaterSettingFlag {
		/**
		 * ALL covers only the low eight bits (0xFF), unlike the roller-shutter 0xFFFF. The four
		 * flags defined here all fit within it.
		 */
		short SAT433REPEATERSETTING_ALL					=	(short)0xFF;
		short SAT433REPEATERSETTING_UNKNOWN				= (short)0x0000;
		short SAT433REPEATERSETTING_PORT				= (short)0x0001;
		short SAT433REPEATERSETTING_NAME				= (short)0x0002;
		short SAT433REPEATERSETTING_ICON				= (short)0x0004;
		short SAT433REPEATERSETTING_TARGET				= (short)0x0008;
	};

	public interface SATBoxSettingExternFlag {
		/**
		 * These values are consecutive numbers, not single bits, so they cannot be OR-ed and told
		 * apart: 0x1001 | 0x1002 gives 0x1003, which equals BOX_SERVERLOCATION.
		 */
		short BOX_LOCATION = (short)0x1001;
		short BOX_CHANGEMAC = (short)0x1002;
		short BOX_SERVERLOCATION = (short)0x1003;
	};

/**
 * Layout: identify, enable_flag (2 bytes), two restore bytes, two 32-byte relay names, then three
 * triggers, three extended triggers, and the same six again for the off triggers. Byte256ToPkg
 * reads in exactly this order, so changing one side without the other shifts every later field.
 */
public static class RollerShutterExtSetting implements IData256Container {
    public final byte size = (byte)0x93;
    public  KitDeviceIdentify        identify;
    public  short                            enable_flag;
    public  byte                                restore_time1;
    public  byte                                restore_time2;
    public  byte[]                            relay1_name = new byte[32];
    public  byte[]                            relay2_name = new byte[32];
    public  RSSensorTriggerEvent[]            sensor_trigger;
    public  RSSensorTriggerEventExt[]        sensor_trigger_ext;
    public  RSSensorTriggerEvent[]            sensoroff_trigger;
    public  RSSensorTriggerEventExt[]        sensoroff_trigger_ext;

    public RollerShutterExtSetting()
    {
        identify = new KitDeviceIdentify();
        sensor_trigger = new RSSensorTriggerEvent[3];
        sensor_trigger[0] = new RSSensorTriggerEvent();
        sensor_trigger[1] = new RSSensorTriggerEvent();
        sensor_trigger[2] = new RSSensorTriggerEvent();

        sensor_trigger_ext = new RSSensorTriggerEventExt[3];
        sensor_trigger_ext[0] = new RSSensorTriggerEventExt();
        sensor_trigger_ext[1] = new RSSensorTriggerEventExt();
        sensor_trigger_ext[2] = new RSSensorTriggerEventExt();

        sensoroff_trigger = new RSSensorTriggerEvent[3];
        sensoroff_trigger[0] = new RSSensorTriggerEvent();
        sensoroff_trigger[1] = new RSSensorTriggerEvent();
        sensoroff_trigger[2] = new RSSensorTriggerEvent();

        sensoroff_trigger_ext = new RSSensorTriggerEventExt[3];
        sensoroff_trigger_ext[0] = new RSSensorTriggerEventExt();
        sensoroff_trigger_ext[1] = new RSSensorTriggerEventExt();
        sensoroff_trigger_ext[2] = new RSSensorTriggerEventExt();
    }

    @Override
    public byte[] PkgToByte256()
    {
        byte[] u8aRes = new byte[256];
        int i32Offset = 0;

        i32Offset = identify.PkgToByteArray(u8aRes, i32Offset);

        i32Offset = ConversionUtils.hex16bit16(enable_flag, u8aRes, i32Offset);
        u8aRes[i32Offset++] = restore_time1;
        u8aRes[i32Offset++] = restore_time2;
        // The loops copy a literal 32 bytes, so relay1_name and relay2_name must hold at least 32.
        // Longer arrays are truncated on the wire.
        for (int i = 0; i< 32; ++i)
            u8aRes[i32Offset++] = relay1_name[i];
        for (int i = 0; i< 32; ++i)
            u8aRes[i32Offset++] = relay2_name[i];
        i32Offset = sensor_trigger[0].PkgToByteArray(u8aRes, i32Offset);
        i32Offset = sensor_trigger[1].PkgToByteArray(u8aRes, i32Offset);
        i32Offset = sensor_trigger[2].PkgToByteArray(u8aRes, i32Offset);
        i32Offset = sensor_trigger_ext[0].PkgToByteArray(u8aRes, i32Offset);
        i32Offset = sensor_trigger_ext[1].PkgToByteArray(u8aRes, i32Offset);
        i32Offset = sensor_trigger_ext[2].PkgToByteArray(u8aRes, i32Offset);
        i32Offset = sensoroff_trigger[0].PkgToByteArray(u8aRes, i32Offset);
        i32Offset = sensoroff_trigger[1].PkgToByteArray(u8aRes, i32Offset);
        i32Offset = sensoroff_trigger[2].PkgToByteArray(u8aRes, i32Offset);
        i32Offset = sensoroff_trigger_ext[0].PkgToByteArray(u8aRes, i32Offset);
        i32Offset = sensoroff_trigger_ext[1].PkgToByteArray(u8aRes, i32Offset);
        i32Offset = sensoroff_trigger_ext[2].PkgToByteArray(u8aRes, i32Offset);
        return u8aRes;
    }

    @Override
    public void Byte256ToPkg(byte[] _u8IPkg) {
        int i32Offset = 0;
        i32Offset = identify.ByteArrayToPkg(_u8IPkg, i32Offset);

        // bit16hex does not advance the offset, hence the explicit += 2. The write side uses
        // hex16bit16, which returns the advanced offset.
        enable_flag = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
        i32Offset += 2;
        restore_time1 = _u8IPkg[i32Offset++];
        restore_time2 = _u8IPkg[i32Offset++];
        for (int i = 0; i< 32; ++i)
            relay1_name[i] = _u8IPkg[i32Offset++];
        for (int i = 0; i< 32; ++i)
            relay2_name[i] = _u8IPkg[i32Offset++];
        i32Offset = sensor_trigger[0].ByteArrayToPkg(_u8IPkg, i32Offset);
        i32Offset = sensor_trigger[1].ByteArrayToPkg(_u8IPkg, i32Offset);
        i32Offset = sensor_trigger[2].ByteArrayToPkg(_u8IPkg, i32Offset);
        i32Offset = sensor_trigger_ext[0].ByteArrayToPkg(_u8IPkg, i32Offset);
        i32Offset = sensor_trigger_ext[1].ByteArrayToPkg(_u8IPkg, i32Offset);
        i32Offset = sensor_trigger_ext[2].ByteArrayToPkg(_u8IPkg, i32Offset);
        i32Offset = sensoroff_trigger[0].ByteArrayToPkg(_u8IPkg, i32Offset);
        i32Offset = sensoroff_trigger[1].ByteArrayToPkg(_u8IPkg, i32Offset);
        i32Offset = sensoroff_trigger[2].ByteArrayToPkg(_u8IPkg, i32Offset);
        i32Offset = sensoroff_trigger_ext[0].ByteArrayToPkg(_u8IPkg, i32Offset);
        i32Offset = sensoroff_trigger_ext[1].ByteArrayToPkg(_u8IPkg, i32Offset);
        i32Offset = sensoroff_trigger_ext[2].ByteArrayToPkg(_u8IPkg, i32Offset);
    }
};

    /**
     * Layout is 4 + 1 + 8 * 29 = 237 bytes, matching size 0xED. The remaining 19 bytes of the
     * block are zero on write and ignored on read.
     */
    public static class SATAvailabeCameras2 implements IData256Container {
        public final byte size = (byte)0xED;

        public  int                                total_cameras;
        public  byte                                number;
        public  SATAvailableCameraID[]        camera_ids;

        public SATAvailabeCameras2()
        {
            camera_ids = new SATAvailableCameraID[8];
            for (int i = 0; i<camera_ids.length;++i)
              camera_ids[i] = new SATAvailableCameraID();
        }
        @Override
        public byte[] PkgToByte256()
        {
            byte[] u8aRes = new byte[256];
            int i32Offset = 0;

            i32Offset = ConversionUtils.hex32bit(total_cameras, u8aRes, i32Offset);
            u8aRes[i32Offset++] = number;
            for (int i = 0; i < camera_ids.length; ++i)
              i32Offset = camera_ids[i].PkgToByteArray(u8aRes, i32Offset);
            return u8aRes;
        }

        @Override
        public void Byte256ToPkg(byte[] _u8IPkg)
        {
            int i32Offset = 0;

            total_cameras = ConversionUtils.bit32hex(_u8IPkg, i32Offset);
            i32Offset += 4;
            number = _u8IPkg[i32Offset++];
            for (int i = 0; i < camera_ids.length; ++i)
                i32Offset = camera_ids[i].ByteArrayToPkg(_u8IPkg, i32Offset);
        }
    }


    /**
     * Layout is 4 + 1 + 30 * 8 = 245 bytes, matching size 0xF5. The last 11 bytes of the block are
     * left zero.
     */
    public static class SATAvailabeCameras implements IData256Container {
    	public final byte size = (byte)0xF5;
    	
    	public  int                                total_cameras;
		public  byte                                number;
    	public  long[]                            camera_ids;

    	public SATAvailabeCameras()
    	{
    		camera_ids = new long[30];
    	}

    	@Override
    	public byte[] PkgToByte256()
    	{
    		byte[] u8aRes = new byte[256];
    		int i32Offset = 0;

    		i32Offset = ConversionUtils.hex32bit(total_cameras, u8aRes, i32Offset);
			u8aRes[i32Offset++] = number;

			// The loop count is a literal 30, here and in Byte256ToPkg, so camera_ids must keep at
			// least 30 entries.
			for (int i = 0; i < 30; ++i)
    			i32Offset = ConversionUtils.hex64bit(camera_ids[i], u8aRes, i32Offset);
    		return u8aRes;
    	}

    	@Override
    	public void Byte256ToPkg(byte[] _u8IPkg)
    	{
    		int i32Offset = 0;

    		total_cameras = ConversionUtils.bit32hex(_u8IPkg, i32Offset);
            i32Offset += 4;
			number = _u8IPkg[i32Offset++];

			for (int i = 0; i < 30; ++i) {
    			camera_ids[i] = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
    			i32Offset += 8;
    		}
    	}
    };
    public static class SATAvailableCameraID implements IDataIntraMemberContainer {
        public final byte size = (byte)0x1d;

        public  long                camera_id;
        public  byte                company_id;
        public  byte[]            camera_uid;
        public SATAvailableCameraID () {
            camera_uid = new byte[20];
        }

        public int PkgToByteArray(byte[] _u8Target,int _i32Offset)
        {
            int i32NowOffset = _i32Offset;
            // When fewer than 29 bytes remain, nothing is written and the offset comes back
            // unchanged, so a caller looping over entries silently skips the rest. This never
            // triggers inside SATAvailabeCameras2's 256-byte block, since 5 + 8 * 29 = 237.
            if (_u8Target.length < (_i32Offset + size))
                return _i32Offset;

            // The wire order is camera_id, camera_uid, company_id, which differs from the
            // declaration order. ByteArrayToPkg must read in this same order.
            i32NowOffset = ConversionUtils.hex64bit(camera_id, _u8Target, i32NowOffset);
            for (int i = 0; i < camera_uid.length; ++i)
              _u8Target[i32NowOffset++] = camera_uid[i];
            _u8Target[i32NowOffset++] = company_id;

            // The returned offset advances by size, not by i32NowOffset, so size must equal the
            // bytes actually written: 8 + 20 + 1 = 29 (0x1d).
            _i32Offset += size;
            return _i32Offset;
        }

        public int ByteArrayToPkg(byte[] _u8Src,int _i32Offset)
        {
            int i32NowOffset = _i32Offset;
            if (_u8Src.length < (_i32Offset + size))
                return _i32Offset;

            camera_id = ConversionUtils.bit64hex(_u8Src, i32NowOffset);
            i32NowOffset += 8;
            for (int i = 0; i < camera_uid.length; ++i)
                camera_uid[i] = _u8Src[i32NowOffset++];
            company_id = _u8Src[i32NowOffset++];

            _i32Offset += size;
            return _i32Offset;
        }
    }

    /**
     * Only the first 8 bytes of the block carry data. The rest is zero on write and ignored on
     * read.
     */
    public static class SATAvailableCamerasHash implements IData256Container {
    	public final byte size = (byte)0x8;
    	
    	public  long                            hash_number;
    	
    	public SATAvailableCamerasHash()
    	{

    	}

    	@Override
    	public byte[] PkgToByte256()
    	{
    		byte[] u8aRes = new byte[256];
    		int i32Offset = 0;

    		i32Offset = ConversionUtils.hex64bit(hash_number, u8aRes, i32Offset);

    		return u8aRes;
    	}

    	@Override
    	public void Byte256ToPkg(byte[] _u8IPkg)
    	{
    		int i32Offset = 0;

    		hash_number = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
    		i32Offset += 8;
    	}
    };

    /**
     * Java serialization of this object also requires KitDeviceIdentify to be Serializable,
     * because identify and target are non-transient fields serialized with it.
     */
    public static class SAT433RepeaterDeviceSetting implements IData256Container,Serializable  {


        private static final long serialVersionUID = 2632263492135463356L;
        /**
         * size is a signed byte, so (byte)-35 is 0xDD, which is 221 when read unsigned. Mask it
         * with 0xFF before using it as a length. The same holds for 0x93, 0xED and 0xF5 in the
         * other packets.
         */
        public final byte size = (byte)-35;
        public KitDeviceIdentify identify;
        public short enable_flag;  /**< flag to check which object (property) exist in setting packet   */
        public byte port_type;
        public byte port_numbers;
        public byte port1;
        public byte port2;
        public byte port3;
        public byte port4;
        public short icon;
        public byte reserve1,reserve2,reserve3,reserve4;    /**<  reserved  */
        public byte[] name;
        public short year;
        public byte month;
        public byte day;
        public byte hour;
        public byte min;
        public byte sec;
        public byte[] version;
        public KitDeviceIdentify[] target;



        public SAT433RepeaterDeviceSetting() {
            identify = new KitDeviceIdentify();
            name = new byte[16];
            version = new byte[13];
            target = new KitDeviceIdentify[8];
            for (int i=0;i<target.length;i++)
                target[i] = new KitDeviceIdentify();
        }

        @Override
        public byte[] PkgToByte256() {
            byte[] u8aRes = new byte[256];
            int i32Offset = 0;

            i32Offset = identify.PkgToByteArray(u8aRes, i32Offset);
            i32Offset = ConversionUtils.hex16bit16(enable_flag, u8aRes, i32Offset);
            u8aRes[i32Offset++] = port_type;
            u8aRes[i32Offset++] = port_numbers;
            u8aRes[i32Offset++] = port1;
            u8aRes[i32Offset++] = port2;
            u8aRes[i32Offset++] = port3;
            u8aRes[i32Offset++] = port4;
            // The reserve bytes go on the wire before name, and icon after name, not in
            // declaration order. Byte256ToPkg mirrors this order.
            u8aRes[i32Offset++] = reserve1;
            u8aRes[i32Offset++] = reserve2;
            u8aRes[i32Offset++] = reserve3;
            u8aRes[i32Offset++] = reserve4;

            for (int i=0;i<name.length;i++)
                u8aRes[i32Offset++] =   name[i];
            i32Offset = ConversionUtils.hex16bit16(icon, u8aRes, i32Offset);
            i32Offset = ConversionUtils.hex16bit16(year, u8aRes, i32Offset);
            u8aRes[i32Offset++] = month;
            u8aRes[i32Offset++] = day;
            u8aRes[i32Offset++] = hour;
            u8aRes[i32Offset++] = min;
            u8aRes[i32Offset++] = sec;
            // version is copied with a literal 13, here and in Byte256ToPkg, copy and compare, so
            // the array must keep 13 entries.
            for (int i=0;i<13;i++)
                u8aRes[i32Offset++] =   version[i];
            for (int i=0;i<target.length;i++)
                i32Offset = target[i].PkgToByteArray(u8aRes, i32Offset);

            return u8aRes;
        }

        @Override
        public void Byte256ToPkg(byte[] _u8IPkg) {
            int i32Offset = 0;
            i32Offset = identify.ByteArrayToPkg(_u8IPkg, i32Offset);
            enable_flag = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
            i32Offset += 2;
            port_type = _u8IPkg[i32Offset++];
            port_numbers = _u8IPkg[i32Offset++];
            port1 = _u8IPkg[i32Offset++];
            port2 = _u8IPkg[i32Offset++];
            port3 = _u8IPkg[i32Offset++];
            port4 = _u8IPkg[i32Offset++];
            reserve1 = _u8IPkg[i32Offset++];
            reserve2 = _u8IPkg[i32Offset++];
            reserve3 = _u8IPkg[i32Offset++];
            reserve4 = _u8IPkg[i32Offset++];

            for (int i=0;i<name.length;i++)
                name[i] = _u8IPkg[i32Offset++];
            icon = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
            i32Offset += 2;
            year = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
            i32Offset += 2;
            month = _u8IPkg[i32Offset++];
            day = _u8IPkg[i32Offset++];
            hour = _u8IPkg[i32Offset++];
            min = _u8IPkg[i32Offset++];
            sec = _u8IPkg[i32Offset++];
            for (int i=0;i<13;i++)
                version[i] = _u8IPkg[i32Offset++];
            for (int i=0;i<target.length;i++)
                i32Offset = target[i].ByteArrayToPkg(_u8IPkg, i32Offset);
        }

    /**
     * name and version are copied element by element into the new instance's own arrays, so those
     * arrays are never shared with this object.
     */
    public   SAT433RepeaterDeviceSetting copy()
    {
        SAT433RepeaterDeviceSetting res  = new SAT433RepeaterDeviceSetting();
        res.identify =  identify.copy();
        res.enable_flag=    enable_flag;
        res.port_type=    port_type;
        res.port_numbers=    port_numbers;
        res.port1=    port1;
        res.port2=    port2;
        res.port3=    port3;
        res.port4=    port4;
        res.reserve1=    reserve1;
        res.reserve2=    reserve2;
        res.reserve3=    reserve3;
        res.reserve4=    reserve4;
        for (int i=0;i<name.length;i++)
            res.name[i] =   name[i];
        res.icon=    icon;
        res.year=    year;
        res.month=    month;
        res.day=    day;
        res.hour=    hour;
        res.min=    min;
        res.sec=    sec;
        for (int i=0;i<13;i++)
            res.version[i] =   version[i];
        for (int i=0;i<target.length;i++)
            res.target[i] = target[i].copy();
        return res;
    }
        /**
         * Compares the same fields that copy duplicates. A null iPkg throws NullPointerException.
         * The name loop runs over this.name.length, so iPkg.name must be at least as long.
         */
        public boolean compare(SAT433RepeaterDeviceSetting iPkg)
        {
            if (!iPkg.identify.compare(identify))
                return false;
            if (iPkg.enable_flag!=    enable_flag)                return  false;
            if (iPkg.port_type!=    port_type)                     return  false;
            if (iPkg.port_numbers!=    port_numbers)             return  false;
            if (iPkg.port1!=    port1)                           return  false;
            if (iPkg.port2!=    port2)                           return  false;
            if (iPkg.port3!=    port3)                           return  false;
            if (iPkg.port4!=    port4)                           return  false;
            if (iPkg.reserve1!=    reserve1)                     return  false;
            if (iPkg.reserve2!=    reserve2)                     return  false;
            if (iPkg.reserve3!=    reserve3)                     return  false;
            if (iPkg.reserve4!=    reserve4)                     return  false;
            for (int i=0;i<name.length;i++)
            {
                if (iPkg.name[i]    !=  name[i])                    return  false;
            }
            if (iPkg.icon!=    icon)                                        return  false;
            if (iPkg.year!=    year)                                        return  false;
            if (iPkg.month!=    month)                                     return  false;
            if (iPkg.day!=    day)                                         return  false;
            if (iPkg.hour!=    hour)                                        return  false;
            if (iPkg.min!=    min)                                          return  false;
            if (iPkg.sec!=    sec)                                          return  false;
            for (int i=0;i<13;i++)
            {
                if (iPkg.version[i] !=  version[i])                              return  false;
            }
            for (int i=0;i<target.length;i++)
            {
                if (!iPkg.target[i].compare(target[i]))                 return  false;
            }
            return true;
        }

    }



}
