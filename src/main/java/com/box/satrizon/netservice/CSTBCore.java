package com.box.satrizon.netservice;

import com.box.satrizon.utility.ConversionUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Arrays;

public class CSTBCore {

	public static final String TAG = "CSTBCore";
	
	/**
	 * 263 - 1 = 262, a 6-byte header plus 256 data bytes. Longer arrays are accepted by importPkg
	 * and exportPkg, and only the first 262 bytes are touched.
	 */
	public static final int CSTBPACKET_LENGTH = 263 - 1;
	public byte start;      //Byte1  The Start Flag
    public byte interface_type;      //Byte2  Interface Type
    public byte command_type;    //Byte3  Command Type
    /**
     * Stored signed, so sizes above 127 read negative. It is not checked against data.
     */
    public byte data_size;    //Byte4
    public short checksum;    //Byte 5-6
    public byte[] data; //Byte 7~262


	public CSTBCore()
    {
        start = 0x24;
        interface_type = 0;
        command_type = 0;
        data_size = 0;
        checksum = 0;
        data = new byte[256];
    }
	
	/** 
	Constructor 
	
	Warning: the checksum of the source bytes is not verified.
	*/
	public CSTBCore(byte[] _baSrc262)
    {
        data = new byte[256];
        // If the import is rejected, every field but data keeps its Java default, so start stays
        // 0, not 0x24.
        importPkg(_baSrc262);
    }
	
	
	/** 
	import byte[] to java object. 
	
	Warning: the checksum of the source bytes is not verified.
	*/
	public boolean importPkg(byte[] _baSrc262){
		// The command type is compared unsigned, so any value from 0xEC to 0xFF is rejected. On
		// rejection, false is returned and no field is changed.
		if(_baSrc262.length >= CSTBPACKET_LENGTH && _baSrc262[0] == 0x24 && (_baSrc262[2] & 0xFF) < 0xEC){
			start = _baSrc262[0];
			interface_type = _baSrc262[1];
			command_type = _baSrc262[2];
			data_size = _baSrc262[3];
			// Byte 4 is the low byte and byte 5 the high byte, so bytes 0x34, 0x12 give checksum
			// 0x1234. The cast to short drops the sign bits that a negative byte 5 extends into.
			checksum = (short)((((short)_baSrc262[5]) << 8) | (_baSrc262[4] & 0xFF));
	        for(int i = 0; i < 256; i++){
	            data[i] = _baSrc262[i+6];
	        }
			return true;
		}
		else{
			return false;
		}
	}
	
	/** 
	export java object to byte[]. 
	*/
	public boolean exportPkg(byte[] _baTarget262){
		if(_baTarget262.length >= CSTBPACKET_LENGTH && start == 0x24 && (command_type & 0xFF) < 0xEC){
			_baTarget262[0] = start;
			_baTarget262[1] = interface_type;
			_baTarget262[2] = command_type;
			_baTarget262[3] = data_size;
			_baTarget262[4] = (byte) (checksum & 0x00FF);
			_baTarget262[5] = (byte) ((checksum >> 8) & 0x00FF);
	        for(int i = 0; i < 256; i++){
	        	_baTarget262[i+6] = data[i];
	        }
			return true;
		}
		else{
			return false;
		}
	}
	
	

    //resets an invalid start flag or command type before serializing
	public byte[] toByteArray(){
		if(start != 0x24)
			start = 0x24;
		// Values of 0xEC and above are the ones exportPkg rejects. Here they are replaced by 0, so
		// this method never fails for that reason.
		if((command_type & 0xFF) >= 0xEC)
			command_type = 0;
			
        // Always a fresh 262-byte array, so no length check is needed, unlike exportPkg.
        byte[] baRes = new byte[CSTBPACKET_LENGTH];
        baRes[0] = start;
        baRes[1] = interface_type;
        baRes[2] = command_type;
        baRes[3] = data_size;
        baRes[4] = (byte)(checksum & 0x00FF);
        baRes[5] = (byte) ((checksum >> 8) & 0x00FF);
        for (int i = 0; i < 256; i++)
        {
            baRes[i + 6] = data[i];
        }
        return baRes;
    }
    

    //16bit device type, read at offset 17 of the 256 byte data
    public static short GetDeviceTypeFromCSTB(byte[] byteArray256){
    	
    	// The offset is into the 256-byte data part, not the whole 262-byte packet.
    	return ConversionUtils.bit16hex(byteArray256, 17);
    }
    
    //@return false if baVersion or strChkver is invalid or the version is out of the available range, else true.
    public static boolean CheckDeviceVersionAvailable(byte[] baVersion, String strChkver, boolean isGreatEqual)
    {
    	// Only indexes 6 and 7 are read, but at least 13 bytes are required.
    	if(baVersion == null || baVersion.length < 13)
    		return false;
    	
        if(strChkver == null || strChkver.equals(""))
        	return false;

        // The version bytes are read unsigned, 0..255.
        final int main_ver = baVersion[6] & 0xFF;
        final int sub_ver = baVersion[7] & 0xFF;
        byte[] baVer = null;
        try {
			baVer = strChkver.getBytes("US-ASCII");
		} catch (UnsupportedEncodingException e) {
			return false;
		}
        
        if(baVer == null || baVer.length < 2)
        	return false;
        
        // Both bytes are compared with the ASCII codes of the first two characters of strChkver,
        // not with their digit values. For example, "12" means main 0x31 and sub 0x32. With
        // main_ver 0x31 and sub_ver 0x32, the result is true here, but false with isGreatEqual
        // off.
        if (isGreatEqual)
        {
            if (main_ver > baVer[0])
                    return true;
            else if (main_ver == baVer[0] && sub_ver >= baVer[1])
                    return true;
            else
                return false;
        }
        else
        {
            if (main_ver > baVer[0])
                return true;
            else if (main_ver == baVer[0] && sub_ver > baVer[1])
                return true;
            else
                return false;
        }
    }


    //@return equal return true, great return true, less return false.
    public static boolean CheckDeviceVersionAvailable(byte[] baVersion, String strChkver)
    {
        return CheckDeviceVersionAvailable(baVersion, strChkver, true);
    }

    
    public static String GetDeviceVersionFactoryPart(String strVer)
    {
    	// Strings shorter than 12 characters give "". Otherwise the result is everything from
    	// index 8 on, at least 4 characters.
    	if(strVer == null || strVer.length() < 12)
    		return "";
        return strVer.substring(8);
    }
	
	
	
    //all convert to byte obj in PkgToByte256
    public interface IData256Container
    {
    	void Byte256ToPkg(byte[] _u2IPkg);
    	byte[] PkgToByte256();
    }

    /// <summary>
    /// this interface only for intra members, copies directly into the given buffer at the given offset.
    /// </summary>
    public interface IDataIntraMemberContainer
    {
        int PkgToByteArray(byte[] _u2Target, int _i32Offset);
        int ByteArrayToPkg(byte[] _u2Src, int _i32Offset);
    }
    
    //enum
    public interface APPOSTYPE
    {
    	byte APP_IOS = 0x0;
    	byte APP_ANDROID = 0x1;
    }

    /** Request Video AV request from app.
     */
    public static class AVRequestFromApp implements IData256Container
	{
		 public  long app_id;	/**<unique id of App, 64Bits */
	     public  long box_mac;  /**<mac of Box, 64Bits */
	     public  long kit_mac;

	     /**
	      * 3 × 8 bytes for app_id, box_mac and kit_mac.
	      */
	     public final byte size = 24;


		@Override
		public byte[] PkgToByte256() {

	            byte[] u8aRes = new byte[256];
	            int i32Offset = 0;

	            // Each hex64bit call returns the offset after its 8 bytes, so the three ids land
	            // at 0, 8 and 16.
	            i32Offset = ConversionUtils.hex64bit(app_id, u8aRes, i32Offset);
	            i32Offset = ConversionUtils.hex64bit(box_mac, u8aRes, i32Offset);
	            i32Offset = ConversionUtils.hex64bit(kit_mac, u8aRes, i32Offset);
	            return u8aRes;
		}

		@Override
		public void Byte256ToPkg(byte[] _u8IPkg) {

			int i32Offset = 0;
            // Reads the same 0, 8, 16 layout that PkgToByte256 writes.
            app_id = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
            i32Offset += 8;
            box_mac = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
            i32Offset += 8;
            kit_mac = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
            i32Offset += 8;
		}

	}

    /** Request Video AV request info from app.
     */
    public static class AVRequestUrl implements IData256Container
	{
		 public  long box_mac;  /**<mac of Box, 64Bits */
	     public  long kit_mac;
	     public final byte size = 40;
	     public byte [] address = new byte[size];


		@Override
		public byte[] PkgToByte256() {

            byte[] u8aRes = new byte[256];
            int i32Offset = 0;

            i32Offset = ConversionUtils.hex64bit(box_mac, u8aRes, i32Offset);
            i32Offset = ConversionUtils.hex64bit(kit_mac, u8aRes, i32Offset);
            // Only the first 24 bytes (192 bits) of the 40-byte address are carried. 8 + 8 + 24
            // bytes make up the declared size of 40.
            for (int i = 0; i < 192 / 8; i++)
            {
                u8aRes[i32Offset++] = address[i];
            }
            return u8aRes;
		}

		@Override
		public void Byte256ToPkg(byte[] _u8IPkg) {
			int i32Offset = 0;
            box_mac = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
            i32Offset += 8;
            kit_mac = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
            i32Offset += 8;
            for (int i = 0; i < 192 / 8; i++)
            {
                address[i] = _u8IPkg[i32Offset++];
            }
		}

	}

    /** Order of up to 15 accessories of a kit device. */
    public static class AccessoriesOrder implements IData256Container
	{
	     public byte no;
	     public byte total_size;
	     public final byte size = (byte) 216;
	     public KitDeviceIdentify identify = new KitDeviceIdentify();
	     public byte[][] accessory_id;
	     public byte[] order = new byte[15];
	     public byte[] accessory_type = new byte[15];

	     public AccessoriesOrder()
	     {
	    	 accessory_id = new byte[15][];
	    	 for (int i = 0; i < 15; i++)
	    	 { accessory_id[i] = new byte[11]; }
	     }

		@Override
		public byte[] PkgToByte256() {

            byte[] u8aRes = new byte[256];
            int uk = identify.PkgToByteArray(u8aRes, 0);

            // total_size goes on the wire before no, the reverse of the field order. The part
            // after identify is 2 + 15*11 + 15 + 15 = 197 bytes.
            u8aRes[uk++] = total_size;
            u8aRes[uk++] = no;
            for (int i = 0; i < 15; i++)
            {
                for (int j = 0; j < 11; j++)
                { u8aRes[uk++] = accessory_id[i][j]; }
            }
            // These loops follow the arrays' current lengths, so replacing order or accessory_type
            // with a longer array shifts the layout.
            for (int i = 0; i < order.length; i++)
            { u8aRes[uk++] = order[i]; }
            for (int i = 0; i < accessory_type.length; i++)
            { u8aRes[uk++] = accessory_type[i]; }
            return u8aRes;
		}

		@Override
		public void Byte256ToPkg(byte[] _u8IPkg) {
			int uk = identify.ByteArrayToPkg(_u8IPkg, 0);

            total_size = _u8IPkg[uk++];
            no = _u8IPkg[uk++];
            for (int i = 0; i < 15; i++)
            {
                for (int j = 0; j < 11; j++)
                { accessory_id[i][j] = _u8IPkg[uk++]; }
            }
            for (int i = 0; i < order.length; i++)
            { order[i] = _u8IPkg[uk++]; }
            for (int i = 0; i < accessory_type.length; i++)
            { accessory_type[i] = _u8IPkg[uk++]; }
		}

	}

    /** Remaining time of the account, in minutes. */
    public static class AccountRemainingTime implements IData256Container
	{
         public int remain_time_min;

         public final byte size = 4;


    	@Override
    	public byte[] PkgToByte256() {

            byte[] u8aRes = new byte[256];
            int i32Offset = 0;

            // Only the first 4 bytes are set; the rest of the 256 stay 0.
            ConversionUtils.hex32bit(remain_time_min, u8aRes, i32Offset);
            return u8aRes;
    	}

    	@Override
    	public void Byte256ToPkg(byte[] _u8IPkg) {
    		int i32Offset = 0;
            remain_time_min = ConversionUtils.bit32hex(_u8IPkg, i32Offset);
            i32Offset += 4;
        }
    }

    //enum
    public interface ActionScheduleTypeFlag
    {
    	byte ACTIONSCHEDULE_UNKNOWN = 0;
    	byte ACTIONSCHEDULE_LOONGTIMEDOORNOTCLOSE = 1;
    	byte ACTIONSCHEDULE_OPENDOOR = 2;
    	byte ACTIONSCHEDULE_CLOSEDOOR = 3;
    	byte ACTIONSCHEDULE_PUSHNOTIFICATION = 4;
    	byte ACTIONSCHEDULE_ARM = 5;
    	byte ACTIONSCHEDULE_DISARM = 6;
    	byte ACTIONSCHEDULE_ARMNOTREADY = 7;
    }

    /** Phone number and authentication number of an App. */
    public static class AppPhoneAuthNo implements IData256Container
	{
	     public long app_identify;
	     public short auth_no;
	     public final byte size = 30;
	     public byte[] phone_number = new byte[20];


		@Override
		public byte[] PkgToByte256() {

            byte[] u8aRes = new byte[256];
            int uk = 0;

            // The phone number comes first on the wire, then the 8-byte id, then the 2-byte auth
            // number: 20 + 8 + 2 = 30 bytes.
            for (int i = 0; i < 20; i++)
            { u8aRes[uk++] = phone_number[i]; }
            uk = ConversionUtils.hex64bit(app_identify, u8aRes, uk);
            ConversionUtils.hex16bit16(auth_no, u8aRes, uk);
            return u8aRes;
		}

		@Override
		public void Byte256ToPkg(byte[] _u8IPkg) {
			int uk = 0;

            for (int i = 0; i < 20; i++)
            { phone_number[i] = _u8IPkg[uk++]; }
            app_identify = ConversionUtils.bit64hex(_u8IPkg, uk);
            uk += 8;
            auth_no = ConversionUtils.bit16hex(_u8IPkg, uk);
            uk += 2;
		}

	}

    /**
     * Server location the Box connects to.
     */
	public static class BoxConnectToServerLocation implements IData256Container
	{
         public int server_location;

         public final byte size = 4;


    	@Override
    	public byte[] PkgToByte256() {

            byte[] u8aRes = new byte[256];
            int i32Offset = 0;

            ConversionUtils.hex32bit(server_location, u8aRes, i32Offset);
            return u8aRes;

    	}

    	@Override
    	public void Byte256ToPkg(byte[] _u8IPkg) {
    		int i32Offset = 0;
            server_location = ConversionUtils.bit32hex(_u8IPkg, i32Offset);
            i32Offset += 4;
        }
    }
	
	/**
     * Box login password, 128 bytes.
     */
	public static class BoxConnectPassword implements IDataIntraMemberContainer, IData256Container, Serializable
	{
		private static final long serialVersionUID = -7588049311590997441L;
        public byte[] box_login_password;

        public final byte size = (byte) 128;


	     public BoxConnectPassword()
	     {
	    	 box_login_password = new byte[128];
	     }
        
		@Override
		public byte[] PkgToByte256() {

			byte[] u8aRes = new byte[256];
			int uk = 0;
			for (int i = 0; i < 128; i++)
	        { u8aRes[uk++] = box_login_password[i]; }
			return u8aRes;
		}
		@Override
		public void Byte256ToPkg(byte[] _u8IPkg) {
	        int uk = 0;
	        for (int i = 0; i < 128; i++)
	        { box_login_password[i] = _u8IPkg[uk++]; }
		}
		
		
		@Override
		public int PkgToByteArray(byte[] _u8Target, int _i32Offset){
			
			int i32NowOffset = _i32Offset;
	        // A caller can detect this short-buffer case only by the returned offset being equal
	        // to the one passed in.
	        if (_u8Target.length < _i32Offset + 128)
	        { return _i32Offset; }
	
	        for (int i = 0; i < 128; i++)
	        {
	            _u8Target[i32NowOffset++] = box_login_password[i];
	        }
	        return (_i32Offset += 128);
		}
		@Override
		public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset) {
			int i32NowOffset = _i32Offset;
	        if (_u8Src.length < i32NowOffset + 128)
	        { return _i32Offset; }
	
	        for (int i = 0; i < 128; i++)
	        { box_login_password[i] = _u8Src[i32NowOffset++]; }
	
	        return (_i32Offset += 128);
		}
		

	    public BoxConnectPassword copy()
	    {
	        // The new object gets its own arrays, so later changes to one do not affect the other.
	        BoxConnectPassword res = new BoxConnectPassword();
	        for (int i = 0; i < 128; i++)
	        { res.box_login_password[i] = box_login_password[i]; }
	        return res;
	    }

	    public boolean compare(BoxConnectPassword iPkg)
	    {
	        // All 128 bytes are compared, including any after a terminating 0.
	        for (int i = 0; i < 128; i++)
	        {
	            if (iPkg.box_login_password[i] != box_login_password[i])
	                return false;
	        }
	        return true;
	    }
	};
	
	/** <br>
	 Server login name and password.<br><br>
	 
	@Byte <br>
    byte[48] server_login_name; <br>
    byte[128] server_login_password; Login to server password<br><br>
    
	@see #PkgToByte256()
	 */
	public static class BoxConnectServer implements IDataIntraMemberContainer, IData256Container, Serializable
	{
		private static final long serialVersionUID = -949929579626949373L;

        public byte[] server_login_name;
        public byte[] server_login_password;

        /**
         * 176 does not fit a signed byte, so size reads as -80; mask with 0xFF to get 176. The
         * same holds for 128 and 216 in the other containers.
         */
        public final byte size = (byte) 176;  /**< 48+128 */


	    public BoxConnectServer()
	    {
	    	server_login_name = new byte[48];
	    	server_login_password = new byte[128];
	    }
	    
	    @Override
	    public int PkgToByteArray(byte[] _u8Target, int _i32Offset)
        {

			int i32NowOffset = _i32Offset;
			
	        // The full 48 + 128 bytes must fit, or nothing is written.
	        if (_u8Target.length < _i32Offset + 176)
	        { return i32NowOffset; }
	
	        for (int i = 0; i < 48; i++)
	        { _u8Target[i32NowOffset++] = server_login_name[i]; }
	
	        for (int i = 0; i < 128; i++)
	        { _u8Target[i32NowOffset++] = server_login_password[i]; }
	
	
	        return (_i32Offset += 176);
        }
        
	    @Override
        public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset)
        {
			int i32NowOffset = _i32Offset;

	        if (_u8Src.length < _i32Offset + 176)
	        { return _i32Offset; }
	
	        for (int i = 0; i < 48; i++)
	        { server_login_name[i] = _u8Src[i32NowOffset++]; }
	        for (int i = 0; i < 128; i++)
	        { server_login_password[i] = _u8Src[i32NowOffset++]; }
	
	
	        return (_i32Offset += 176);
        }
        
        
	    @Override
	    public byte[] PkgToByte256()
        {
            byte[] u8aRes = new byte[256];
            int i32NowOffset = 0;

            for (int i = 0; i < 48; i++)
            { u8aRes[i32NowOffset++] = server_login_name[i]; }

            for (int i = 0; i < 128; i++)
            { u8aRes[i32NowOffset++] = server_login_password[i]; }

            return u8aRes;
        }
	    
	    @Override
        public void Byte256ToPkg(byte[] _u8IPkg)
        {
            int i32Offset = 0;

            for (int i = 0; i < 48; i++)
            { server_login_name[i] = _u8IPkg[i32Offset++]; }

            for (int i = 0; i < 128; i++)
            { server_login_password[i] = _u8IPkg[i32Offset++]; }
        }

	    public BoxConnectServer copy()
	    {
	        // The name and password arrays are copied byte by byte into fresh arrays.
	        BoxConnectServer res = new BoxConnectServer();
	        for (int i = 0; i < 48; i++)
	        { res.server_login_name[i] = server_login_name[i]; }
	        for (int i = 0; i < 128; i++)
	        { res.server_login_password[i] = server_login_password[i]; }
	        return res;
	    }

	    //compares up to the first common terminating 0 of each field
	    public boolean compare(BoxConnectServer iPkg)
	    {
	        for (int i = 0; i < 48; i++)
	        {
	            if (iPkg.server_login_name[i] != server_login_name[i])
	                return false;
	            if (iPkg.server_login_name[i] == 0 && server_login_name[i] == 0)
	                break;
	        }
	        for (int i = 0; i < 128; i++)
	        {
	            if (iPkg.server_login_password[i] != server_login_password[i])
	                return false;
	            if (iPkg.server_login_password[i] == 0 && server_login_password[i] == 0)
	                break;
	        }
	        return true;
	    }
	    
	};

	
	public static class BoxNetSetting implements IData256Container{
		public long mac;
		public byte dhcp;
		public byte ip1;
		public byte ip2;
		public byte ip3;
		public byte ip4;
		
		/**
		 * Layout is 8-byte MAC, dhcp, then ip1..ip4: 8 + 5 = 13 bytes.
		 */
		public final byte size =13;
		public byte[] PkgToByte256(){
			byte[] u8aRes = new byte[256];
			int i32Offset = 0;
			i32Offset = ConversionUtils.hex64bit(mac, u8aRes, i32Offset);
			u8aRes[i32Offset++] = dhcp;
			u8aRes[i32Offset++] = ip1;
			u8aRes[i32Offset++] = ip2;
			u8aRes[i32Offset++] = ip3;
			u8aRes[i32Offset++] = ip4;
		
			return u8aRes;
		}
		
		public  void Byte256ToPkg(byte[] _u8IPkg){
			int i32Offset = 0;
			// A short frame is ignored silently and every field keeps its old value.
			if  (_u8IPkg.length < 256)
				return ;
			
			// bit64hex does not return a new offset, so the offset is advanced by hand after each
			// 8-byte read. hex64bit, used for writing, does return it.
			mac = ConversionUtils.bit64hex(_u8IPkg,i32Offset);
			i32Offset += 8;
		
			dhcp = _u8IPkg[i32Offset++];
			ip1 = _u8IPkg[i32Offset++];
			ip2 = _u8IPkg[i32Offset++];
			ip3 = _u8IPkg[i32Offset++];
			ip4 = _u8IPkg[i32Offset++];
		}
		
		};
	
	//注意 一次只能取最多30組
	//array_number = 30為上限
	public static class BoxList implements IData256Container{
				
		/**
		 * As a non-static inner class, this needs an enclosing BoxList instance. Its 40 bytes are
		 * an 8-byte MAC plus a 32-byte SSID.
		 */
		public class BoxNameSetting {
			
			public final byte size = 40;
			public long mac;
			public byte[] box_ssid = new byte[32];
		};
		/**
		 * The payload is 241 bytes (1 count byte plus 30 MACs of 8 bytes), stored as a signed
		 * byte: 241 - 256 = -15.
		 */
		public final byte size = -15;
		public byte array_number;
		public long[]  array_mac = new long[30];
		
		
		public byte[] PkgToByte256(){
			byte[] u8aRes = new byte[256];
			int i32Offset = 0;
			u8aRes[i32Offset++] = array_number;
		
			// All 30 slots are written whatever array_number says, so readers must use
			// array_number to know how many are valid.
			for (int i=0;i<array_mac.length;i++)
			{
				i32Offset =	ConversionUtils.hex64bit(array_mac[i], u8aRes, i32Offset);
			}
			return u8aRes;
		}
		
		public  void Byte256ToPkg(byte[] _u8IPkg){
			int i32Offset = 0;
			// There is no length check here. An empty array throws on this first read.
			array_number = _u8IPkg[i32Offset++];
		
			for (int i=0;i<array_mac.length;i++)
			{
				array_mac[i] = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
				i32Offset += 8;
			}
		}
		
	}
	
	//注意 一次只能取最多15組
	//array_number = 15為上限 
	public static class BoxList2 implements IData256Container{
		/**
		 * The payload is 1 + 15*8 + 15*8 = 241 bytes, stored as -15 in a signed byte, the same as
		 * BoxList.
		 */
		public final byte  size = -15;
		public byte array_number;
		public long[]  array_mac = new long[15];
		
		public long[] array_device_kinds=new long[15];
			
		
		public byte[] PkgToByte256(){
			byte[] u8aRes = new byte[256];
			int i32Offset = 0;
			u8aRes[i32Offset++] = array_number;
		
			// All MACs come first, then all device kinds. The two lists are not interleaved, so
			// the kind for MAC i sits at offset 1 + 120 + 8*i.
			for (int i=0;i<array_mac.length;i++)
			{
				i32Offset =	ConversionUtils.hex64bit(array_mac[i], u8aRes, i32Offset);
			}
			
			for (int i=0;i<array_device_kinds.length;i++)
			{
				i32Offset =	ConversionUtils.hex64bit(array_device_kinds[i], u8aRes, i32Offset);
			}
			return u8aRes;
		}
		
		public  void Byte256ToPkg(byte[] _u8IPkg){
			int i32Offset = 0;
			array_number = _u8IPkg[i32Offset++];
		
			for (int i=0;i<array_mac.length;i++)
			{
				array_mac[i] = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
					
					i32Offset += 8;
			}
			
			for (int i=0;i<array_device_kinds.length;i++)
			{
				array_device_kinds[i] = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
					i32Offset += 8;
			}
		}		
	}	
	
	public static class BoxDeviceAllKinds implements IData256Container{
		public final byte size=16;
		public long box_mac;
		public long device_kinds;
		
		public byte[] PkgToByte256(){
			byte[] u8aRes = new byte[256];
			int i32Offset = 0;
			i32Offset =	ConversionUtils.hex64bit(box_mac, u8aRes, i32Offset);
			i32Offset =	ConversionUtils.hex64bit(device_kinds, u8aRes, i32Offset);
			return u8aRes;
		}
		
		public  void Byte256ToPkg(byte[] _u8IPkg){
			int i32Offset = 0;
			box_mac =ConversionUtils.bit64hex(_u8IPkg, i32Offset);
				i32Offset += 8;
			device_kinds =ConversionUtils.bit64hex(_u8IPkg, i32Offset);
		}
	}
	
	public static class BoxMacChange implements IData256Container{
		public final byte size=16;
		public long older;
		public long newer;
		
		public byte[] PkgToByte256(){
			byte[] u8aRes = new byte[256];
			int i32Offset = 0;
			i32Offset =	ConversionUtils.hex64bit(older, u8aRes, i32Offset);
			i32Offset =	ConversionUtils.hex64bit(newer, u8aRes, i32Offset);
			return u8aRes;

		}
	    
		public  void Byte256ToPkg(byte[] _u8IPkg){
		
			int i32Offset = 0;
			older =ConversionUtils.bit64hex(_u8IPkg, i32Offset);
				i32Offset += 8;
			newer =ConversionUtils.bit64hex(_u8IPkg, i32Offset);
		}
	}
	
	
	public static class BoxLocation implements IData256Container{
		
		public final byte size = 4;
		public int location;
		
		public byte[] PkgToByte256(){
			byte[] u8aRes = new byte[256];
			int i32Offset=0;
			
			// The returned offset is ignored because location is the only field.
			ConversionUtils.hex32bit(location,u8aRes, i32Offset);
			
			return u8aRes ;
		}
		
		public  void Byte256ToPkg(byte[] _u8IPkg){
			int i32Offset = 0;
			
			location = ConversionUtils.bit32hex(_u8IPkg, i32Offset);
			i32Offset += 4;
		}

	}
	

	public static class BoxDDNS implements IDataIntraMemberContainer , java.io.Serializable{
		private static final long serialVersionUID = -5202043183525148151L;
		/**
		 * The wire length is 194 (2 flag bytes plus three 64-byte strings), which does not fit in
		 * a signed byte, so it is stored as -62. The methods below use the literal 194, not this
		 * field.
		 */
		public final byte size = -62; // 194 as a signed byte
		public byte ddns_service;
		public byte enable;
		public byte[] ddns_domain_name=new byte[64];
		public byte[] ddns_login_name=new byte[64];
		public byte[] ddns_login_password=new byte[64];
		
		public int PkgToByteArray(byte[] _u8Target, int _i32Offset){
			int i32NowOffset = _i32Offset;
			
			if (_u8Target.length < i32NowOffset + 194)
				return _i32Offset;
			
			// On the wire, enable comes before ddns_service, which is the reverse of the field
			// declaration order. Both methods must keep this order.
			_u8Target[i32NowOffset++] = enable;
			_u8Target[i32NowOffset++] = ddns_service;
			
			for(int i=0;i<64;i++)
				_u8Target[i32NowOffset++] = ddns_domain_name[i];
			
			for(int j=0;j<64;j++)
				_u8Target[i32NowOffset++] = ddns_login_name[j];
			
			for(int t=0;t<64;t++)
				_u8Target[i32NowOffset++] = ddns_login_password[t];
			
			_i32Offset = _i32Offset + 194;
			
			return _i32Offset;
		}
	
		public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset){
			int i32NowOffset = _i32Offset;
			
			if ((_u8Src.length-i32NowOffset >= 194)==false)
				return _i32Offset;
			
			enable = _u8Src[i32NowOffset++];
			ddns_service = _u8Src[i32NowOffset++];
			
			for(int i=0;i<64;i++)
				ddns_domain_name[i] = _u8Src[i32NowOffset++];
			
			for(int j=0;j<64;j++)
				ddns_login_name[j] = _u8Src[i32NowOffset++];
			
			for(int t=0;t<64;t++)
				ddns_login_password[t] = _u8Src[i32NowOffset++];
			
			_i32Offset = _i32Offset + 194;
			
			return _i32Offset;
		}
	
		/**
		 * The arrays are copied element by element, so the copy shares no buffers with this
		 * object.
		 */
		public BoxDDNS copy(){
			BoxDDNS res = new BoxDDNS();
			res.enable = enable;
			res.ddns_service = ddns_service;
			for(int i=0;i<64;i++){
				res.ddns_domain_name[i] = ddns_domain_name[i];
				res.ddns_login_name[i] = ddns_login_name[i];
				res.ddns_login_password[i] = ddns_login_password[i];
			}
			
			return res;
		}
	
		/**
		 * Every byte of each 64-byte array is compared, including bytes after any terminator, so
		 * strings that look the same can still differ. A null argument throws.
		 */
		public boolean compare(BoxDDNS iPkg){
			if (iPkg.enable != enable)
				return false;
			if (iPkg.ddns_service != ddns_service)
				return false;
			for(int i=0;i<64;i++){
				if (iPkg.ddns_domain_name[i] != ddns_domain_name[i])
					return false;
				if (iPkg.ddns_login_name[i] != ddns_login_name[i])
					return false;
				if (iPkg.ddns_login_password[i] != ddns_login_password[i])
					return false;
			}
			
			return true;
		}
	};

	
	public static class BoxPPPoE implements IDataIntraMemberContainer , java.io.Serializable{
		private static final long serialVersionUID = 4910800694366915494L;
		/**
		 * 1 enable byte + 48-byte account + 48-byte password = 97. This fits in a positive byte,
		 * so this.size can be used as the length directly.
		 */
		public final byte  size = 97;
		public byte enable;
		public byte[] pppoe_account = new byte[48];
		
		public byte[] pppoe_password = new byte[48];
		
		public int PkgToByteArray(byte[] _u8Target, int _i32Offset){
			
			int i32NowOffset = _i32Offset;
		
			if (_u8Target.length < i32NowOffset + this.size)
				return _i32Offset;
			
			
			_u8Target[i32NowOffset++] = enable;
			for(int j=0;j<48;j++){
				_u8Target[i32NowOffset++] = pppoe_account[j];
			}
			
			for(int t=0;t<48;t++){
				_u8Target[i32NowOffset++] = pppoe_password[t];
			}
			
			_i32Offset = _i32Offset + this.size;
			
			return _i32Offset;
			
		}
	
		public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset){
			int i32NowOffset = _i32Offset;
		
			if ((_u8Src.length-i32NowOffset >= this.size)==false)
				return _i32Offset;
			
			enable = _u8Src[i32NowOffset++];
			for(int i=0;i<48;i++){
				pppoe_account[i] = _u8Src[i32NowOffset++];
			}
			
			for(int j=0;j<48;j++){
				pppoe_password[j] = _u8Src[i32NowOffset++];
			}
			_i32Offset = _i32Offset + this.size;
			
			return _i32Offset;
		}
	
		public BoxPPPoE copy(){
			int i;
			BoxPPPoE res = new BoxPPPoE();
			res.enable = enable;
			for(i=0;i<48;i++){
				res.pppoe_account[i] = pppoe_account[i];
				res.pppoe_password[i] = pppoe_password[i];
			}
			return res;
		}
	
		public boolean compare(BoxPPPoE iPkg){
			
			if (iPkg.enable != enable) return false;
			
			for (int i = 0; i < 48; i++)
			{
				if (iPkg.pppoe_account[i] != pppoe_account[i]) return false;
				if (iPkg.pppoe_password[i] != pppoe_password[i]) return false;
			}
			
			return true;
		}
	};
		
	
	public static class BoxLAN implements IDataIntraMemberContainer, java.io.Serializable{
		private static final long serialVersionUID = -8054081493867978291L;
		/**
		 * 4 flag bytes + five 16-byte address strings = 84.
		 */
		public final byte size = 84;
	
		public byte enable;
		public byte enable_dhcp;
		public byte enable_fix_ip;
		public byte enable_dns;
		
		public byte[] ip_address = new byte[16];
	
		public byte[] net_mask = new byte[16];
		
		public byte[] gateway = new byte[16];
		
		public byte[] dns1 = new byte[16];
	
		public byte[] dns2 = new byte[16];
	
		public int PkgToByteArray(byte[] _u8Target, int _i32Offset){
			int i32NowOffset = _i32Offset;
		
			if (_u8Target.length < i32NowOffset + this.size)
				return _i32Offset;
			
			_u8Target[i32NowOffset++] = enable;
			_u8Target[i32NowOffset++] = enable_dhcp;
			_u8Target[i32NowOffset++] = enable_fix_ip;
			for(int i_0=0;i_0<16;i_0++)
				_u8Target[i32NowOffset++] = ip_address[i_0];
				
			for(int i_1=0;i_1<16;i_1++)
				_u8Target[i32NowOffset++] = net_mask[i_1];
				
			for(int i_2=0;i_2<16;i_2++)
				_u8Target[i32NowOffset++] = gateway[i_2];
	
			// On the wire, enable_dns sits between gateway and dns1, not with the other flags.
			// ByteArrayToPkg reads it at the same position.
			_u8Target[i32NowOffset++] = enable_dns;
			for(int i_3=0;i_3<16;i_3++)
				_u8Target[i32NowOffset++] = dns1[i_3];
	
			for(int i_4=0;i_4<16;i_4++)
				_u8Target[i32NowOffset++] = dns2[i_4];
			
			_i32Offset = _i32Offset + this.size;
			
			return _i32Offset;
			
		}
	
		public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset){
					
			int i32NowOffset = _i32Offset;
		
			if ((_u8Src.length-i32NowOffset >= this.size)==false)
				return _i32Offset;
			
			enable = _u8Src[i32NowOffset++];
			enable_dhcp = _u8Src[i32NowOffset++];
			enable_fix_ip = _u8Src[i32NowOffset++];
			
			for(int i_0=0;i_0<16;i_0++)
				ip_address[i_0] = _u8Src[i32NowOffset++];
	
			for(int i_1=0;i_1<16;i_1++)
				net_mask[i_1] = _u8Src[i32NowOffset++];
	
			for(int i_2=0;i_2<16;i_2++)
				gateway[i_2] = _u8Src[i32NowOffset++];
	
			enable_dns = _u8Src[i32NowOffset++];
			
			for(int i_3=0;i_3<16;i_3++)
				dns1[i_3] = _u8Src[i32NowOffset++];
	
			for(int i_4=0;i_4<16;i_4++)
				dns2[i_4] = _u8Src[i32NowOffset++];
			
			_i32Offset = _i32Offset + this.size;
			
			return _i32Offset;
		}
	
		public BoxLAN copy(){
			int i;
			BoxLAN res = new BoxLAN();
			res.enable = enable;
			res.enable_dhcp = enable_dhcp;
			res.enable_fix_ip = enable_fix_ip;
			res.enable_dns = enable_dns;
	
			for(i=0;i<16;i++){
				res.ip_address[i] = ip_address[i];
				res.net_mask[i] = net_mask[i];
				res.gateway[i] = gateway[i];
				res.dns1[i] = dns1[i];
				res.dns2[i] = dns2[i];
			}
			return res;
		}
	
		public boolean compare(BoxLAN iPkg){
			
			if (iPkg.enable != enable) return false;
	
			if (iPkg.enable_dhcp != enable_dhcp) return false;
			if (iPkg.enable_fix_ip != enable_fix_ip) return false;
			if (iPkg.enable_dns != enable_dns) return false;
	
			for (int i = 0; i < 16; i++)
			{
				if (iPkg.ip_address[i] != ip_address[i]) return false;
				if (iPkg.net_mask[i] != net_mask[i]) return false;
				if (iPkg.gateway[i] != gateway[i]) return false;
				if (iPkg.dns1[i] != dns1[i]) return false;
				if (iPkg.dns2[i] != dns2[i]) return false;
			}
			
			return true;
		}
	};

	public interface BoxStatusFlag {
		public static final byte BOX_UNKNOW_STATUS = 0;
		public static final byte BOX_CONNECTTOSERVER_STATUS = 1;
		public static final byte BOX_LOGINSERVER_STATUS = 2;
		public static final byte BOX_REGISTERTOSERVER_STATUS = 3;
		public static final byte BOX_WIFIAPCONNECTION_STATUS = 4;
	}
	public interface BuildingDeviceStatus {
		public static final byte BD_IDLE = 0;
		public static final byte DB_INTALKING = 1;
	}
	/**
	 * Values are distinct single bits, so they can be OR-ed together.
	 */
	public interface BuildingDeviceSettingFlag {
		public static final short BUILDINGDEVICE_UNKNOWNSETTING = 0;
		public static final short BUILDINGDEVICE_PORTSETTING = 1;
		public static final short BUILDINGDEVICE_ENABLESETTING = 2;
		public static final short BUILDINGDEVICE_NAMESETTING = 4;
		public static final short BUILDINGDEVICE_ICONSETTING = 8;
		public static final short BUILDINGDEVICE_EXTERNSIONSETTING = 32;
		public static final short BUILDINGDEVICE_IPADDRESSSETTING = 64;
		public static final short BUILDINGDEVICE_STATUSSETTING = 128;
		/**
		 * -1 has all 16 bits of the short set, so it matches every flag above.
		 */
		public static final short BUILDINGDEVICE_ALLSETTING = -1;
	}
	public static class BuildingDeviceSetting implements IData256Container, Serializable{
		
		/**
		 * Nothing in this class reads this value. The encoder writes as many bytes as the fields
		 * below occupy.
		 */
		public final byte size = 113; 
		public KitDeviceIdentify identify = new KitDeviceIdentify();
		public short enable_flag;
		public byte port_type;
		public byte port_numbers;
		public byte port1;
		public byte port2;
		public byte port3;
		public byte port4;
		public byte reserve1;
		public byte reserve2;
		public byte reserve3;
		public byte reserve4;
		public byte[]	data = new byte[10];
		public byte[]	name = new byte[32];
		public short icon;
		public byte[]	version = new byte[13];
		public short building_no;
		public short building_floor;
		public short building_floor_door;
		public short extension;
		public byte[]	ip_address = new byte[16];
		public byte status;

		
		private static final long serialVersionUID = -2149582453985944843L;
		@Override
		public byte[] PkgToByte256() {
			byte[] bytes = new byte[256];
			
			int offset = 0;
			offset = identify.PkgToByteArray(bytes, offset);
			// hex16bit16 returns the advanced offset, so it needs no manual += 2.
			offset = ConversionUtils.hex16bit16(enable_flag, bytes, offset);
			bytes[offset++] = port_type;
			bytes[offset++] = port_numbers;
			bytes[offset++] = port1;
			bytes[offset++] = port2;
			bytes[offset++] = port3;
			bytes[offset++] = port4;
			bytes[offset++] = reserve1;
			bytes[offset++] = reserve2;
			bytes[offset++] = reserve3;
			bytes[offset++] = reserve4;
			for (int i = 0; i < 10; i++) {
				bytes[offset++] = data[i];
			}
			for (int i = 0; i < 32; i++) {
				bytes[offset++] = name[i];
			}
			offset = ConversionUtils.hex16bit16(icon, bytes, offset);
			for (int i = 0; i < 13; i++) {
				bytes[offset++] = version[i];
			}
			offset = ConversionUtils.hex16bit16(building_no, bytes, offset);
			offset = ConversionUtils.hex16bit16(building_floor, bytes, offset);
			offset = ConversionUtils.hex16bit16(building_floor_door, bytes, offset);
			offset = ConversionUtils.hex16bit16(extension, bytes, offset);
			for (int i = 0; i < 16; i++) {
				bytes[offset++] = ip_address[i];
			}
			bytes[offset++] = status;
			return bytes;	
		}

		@Override
		public void Byte256ToPkg(byte[] bytes) {
			int offset = 0;
			offset = identify.ByteArrayToPkg(bytes, offset);
			// bit16hex does not advance the offset, so each 16-bit read is followed by offset +=
			// 2.
			enable_flag = ConversionUtils.bit16hex(bytes, offset);
			offset += 2;
			port_type = bytes[offset++];
			port_numbers = bytes[offset++];
			port1 = bytes[offset++];
			port2 = bytes[offset++];
			port3 = bytes[offset++];
			port4 = bytes[offset++];
			reserve1 = bytes[offset++];
			reserve2 = bytes[offset++];
			reserve3 = bytes[offset++];
			reserve4 = bytes[offset++];
			for (int i = 0; i < 10; i++) {
				data[i] = bytes[offset++];
			}
			for (int i = 0; i < 32; i++) {
				name[i] = bytes[offset++];
			}
			icon = ConversionUtils.bit16hex(bytes, offset);
			offset += 2;
			for (int i = 0; i < 13; i++) {
				version[i] = bytes[offset++];
			}
			building_no = ConversionUtils.bit16hex(bytes, offset);
			offset += 2;
			building_floor = ConversionUtils.bit16hex(bytes, offset);
			offset += 2;
			building_floor_door = ConversionUtils.bit16hex(bytes, offset);
			offset += 2;
			extension = ConversionUtils.bit16hex(bytes, offset);
			offset += 2;
			for (int i = 0; i < 16; i++) {
				ip_address[i] = bytes[offset++];
			}
			status = bytes[offset++];
		}
		
		/**
		 * Arrays are copied element by element, so the result shares no array with this instance.
		 */
		public BuildingDeviceSetting copy(){
			BuildingDeviceSetting output = new BuildingDeviceSetting(); 
			output.identify = identify.copy();
			output.enable_flag = enable_flag;
			output.port_type = port_type;
			output.port_numbers = port_numbers;
			output.port1 = port1;
			output.port2 = port2;
			output.port3 = port3;
			output.port4 = port4;
			output.reserve1 = reserve1;
			output.reserve2 = reserve2;
			output.reserve3 = reserve3;
			output.reserve4 = reserve4;
			for (int i = 0; i < 10; i++) {
				output.data[i] = data[i];
			}
			for (int i = 0; i < 32; i++) {
				output.name[i] = name[i];
			}
			output.icon = icon;
			for (int i = 0; i < 13; i++) {
				output.version[i] = version[i];
			}	
			output.building_no = building_no;
			output.building_floor = building_floor;
			output.building_floor_door = building_floor_door;
			output.extension = extension;
			for (int i = 0; i < 16; i++) {
				output.ip_address[i] = ip_address[i];
			}
			output.status = status;
			return output;
		}
		
		/**
		 * Fields are checked in wire order and the first mismatch returns false. A null other
		 * throws NullPointerException.
		 */
		public boolean compare(BuildingDeviceSetting other){
			boolean ret = true;
			ret = other.identify.compare(this.identify);
			if (!ret) {
				return false;
			}
			ret = (other.enable_flag == this.enable_flag);
			if (!ret) {
				return false;
			}
			ret = (other.port_type == this.port_type);
			if (!ret) {
				return false;
			}
			ret = (other.port_numbers == this.port_numbers);
			if (!ret) {
				return false;
			}
			ret = (other.port1 == this.port1);
			if (!ret) {
				return false;
			}
			ret = (other.port2 == this.port2);
			if (!ret) {
				return false;
			}
			ret = (other.port3 == this.port3);
			if (!ret) {
				return false;
			}
			ret = (other.port4 == this.port4);
			if (!ret) {
				return false;
			}
			ret = (other.reserve1 == this.reserve1);
			if (!ret) {
				return false;
			}
			ret = (other.reserve2 == this.reserve2);
			if (!ret) {
				return false;
			}
			ret = (other.reserve3 == this.reserve3);
			if (!ret) {
				return false;
			}
			ret = (other.reserve4 == this.reserve4);
			if (!ret) {
				return false;
			}
			for (int i = 0; i < 10; i++) {
				if (other.data[i] != this.data[i]) {
					return false;
				}
			}
			for (int i = 0; i < 32; i++) {
				if (other.name[i] != this.name[i]) {
					return false;
				}
			}
			ret = (other.icon == this.icon);
			if (!ret) {
				return false;
			}
			for (int i = 0; i < 13; i++) {
				if (other.version[i] != this.version[i]) {
					return false;
				}
			}
			ret = (other.building_no == this.building_no);
			if (!ret) {
				return false;
			}
			ret = (other.building_floor == this.building_floor);
			if (!ret) {
				return false;
			}
			ret = (other.building_floor_door == this.building_floor_door);
			if (!ret) {
				return false;
			}
			ret = (other.extension == this.extension);
			if (!ret) {
				return false;
			}
			for (int i = 0; i < 16; i++) {
				if (other.ip_address[i] != this.ip_address[i]) {
					return false;
				}
			}
			ret = (other.status == this.status);
			if (!ret) {
				return false;
			}
			return ret;
		}
	}
	public static class BoxSetting implements IData256Container{
		/**
		 * Nothing in this class reads this value.
		 */
		public final byte size = (byte)-4;

		public byte box_setting_flag;
		public byte kit_amount;
		public byte[] setting_data = new byte[256 - 6];
		
		@Override
		public byte[] PkgToByte256() {
			byte[] bytes = new byte[256];
			int offset = 0;
			bytes[offset++] = box_setting_flag;
			bytes[offset++] = kit_amount;
			for (int i = 0; i < 250; i++) {
				bytes[offset++] = setting_data[i];
			}
			return bytes;
		}

		@Override
		public void Byte256ToPkg(byte[] bytes) {
			int offset = 0;
			box_setting_flag = bytes[offset++];
			kit_amount = bytes[offset++];
			for (int i = 0; i < 250; i++) {
				setting_data[i] = bytes[offset++];
			}
		}
	}
	public static class BoxWiFiAP implements IDataIntraMemberContainer, Serializable{
		/**
		 * 3 single bytes + 32 + 26 + 26 = 87 bytes, the span used by the bounds check below.
		 */
		public final byte size = 87;

		public byte	enable;
		public byte	ap_channel;
		public byte ap_signal;
		public byte[] ap_ssid = new byte[32];
		public byte[] ap_sectype = new byte[26];
		public byte[] ap_password = new byte[26];
		private static final long serialVersionUID = 4898558774703646605L;

		@Override
		public int PkgToByteArray(byte[] bytes, int offset) {
			// If the block does not fit, nothing is written and the offset comes back unchanged. A
			// caller can detect that by comparing the returned offset with the one it passed in.
			if ((bytes.length) >= (offset+size)) {
				bytes[offset++] = enable;
				bytes[offset++] = ap_channel;
				bytes[offset++] = ap_signal;
				
				for (int i = 0; i < 32; i++) {
					bytes[offset++] = ap_ssid[i];
				}
				for (int i = 0; i < 26; i++) {
					bytes[offset++] = ap_sectype[i];
				}
				for (int i = 0; i < 26; i++) {
					bytes[offset++] = ap_password[i];
				}
				return offset;
			}
			return offset;
		}

		@Override
		public int ByteArrayToPkg(byte[] bytes, int offset) {
			// If too few bytes remain, the fields keep their previous values and the offset is
			// returned unchanged.
			if ((bytes.length) >= (offset+size)) {
				enable = bytes[offset++];
				ap_channel = bytes[offset++];
				ap_signal = bytes[offset++];
				
				for (int i = 0; i < 32; i++) {
					ap_ssid[i] = bytes[offset++];
				}
				for (int i = 0; i < 26; i++) {
					ap_sectype[i] = bytes[offset++];
				}
				for (int i = 0; i < 26; i++) {
					ap_password[i] = bytes[offset++];
				}
				return offset;
			}
			return offset;
		}
		
		/**
		 * Element-wise copy, so the copy shares no arrays with this instance.
		 */
		public BoxWiFiAP copy(){
			BoxWiFiAP output = new BoxWiFiAP();
			output.enable = enable;
			output.ap_channel = ap_channel;
			output.ap_signal = ap_signal;
			for (int i = 0; i < 32; i++) {
				output.ap_ssid[i] = ap_ssid[i];
			}
			for (int i = 0; i < 26; i++) {
				output.ap_sectype[i] = ap_sectype[i];
			}
			for (int i = 0; i < 26; i++) {
				output.ap_password[i] = ap_password[i];
			}
			return output;
		}
		
		/**
		 * A null other throws NullPointerException.
		 */
		public boolean compare(BoxWiFiAP other){
			if (other.enable != this.enable) return false;
			if (other.ap_channel != this.ap_channel) return false;
			for (int i = 0; i < 32; i++) {
				if (other.ap_ssid[i] != this.ap_ssid[i]) {
					return false;
				}
			}
			for (int i = 0; i < 26; i++) {
				if (other.ap_sectype[i] != this.ap_sectype[i]) {
					return false;
				}
			}
			for (int i = 0; i < 26; i++) {
				if (other.ap_password[i] != this.ap_password[i]) {
					return false;
				}
			}
			return true;
		}
	}
	public static class BoxSSID implements IDataIntraMemberContainer, Serializable{
		
		/**
		 * 1 + 32 + 26 + 26 = 85 bytes, the span used by the bounds check below.
		 */
		public final byte size = 85;

		public byte	channel;
		public byte[] ssid = new byte[32];
		public byte[] sectype = new byte[26];
		public byte[] password = new byte[26];
		private static final long serialVersionUID = -3560821543378779092L;

		@Override
		public int PkgToByteArray(byte[] bytes, int offset) {
			// A short buffer writes nothing and returns the offset unchanged.
			if ((bytes.length) >= (offset+size)) {
				bytes[offset++] = channel;
				
				for (int i = 0; i < 32; i++) {
					bytes[offset++] = ssid[i];
				}
				for (int i = 0; i < 26; i++) {
					bytes[offset++] = sectype[i];
				}
				for (int i = 0; i < 26; i++) {
					bytes[offset++] = password[i];
				}
				return offset;
			}
			return offset;
		}

		@Override
		public int ByteArrayToPkg(byte[] bytes, int offset) {
			// A short buffer leaves all fields untouched and returns the offset unchanged.
			if ((bytes.length) >= (offset+size)) {
				channel = bytes[offset++];
				
				for (int i = 0; i < 32; i++) {
					ssid[i] = bytes[offset++];
				}
				for (int i = 0; i < 26; i++) {
					sectype[i] = bytes[offset++];
				}
				for (int i = 0; i < 26; i++) {
					password[i] = bytes[offset++];
				}
				return offset;
			}
			return offset;
		}
		
		public BoxSSID copy(){
			BoxSSID output = new BoxSSID();
			output.channel = channel;
			for (int i = 0; i < 32; i++) {
				output.ssid[i] = ssid[i];
			}
			for (int i = 0; i < 26; i++) {
				output.sectype[i] = sectype[i];
			}
			for (int i = 0; i < 26; i++) {
				output.password[i] = password[i];
			}
			return output;
		}
		
		public boolean compare(BoxSSID other){
			if (other.channel != this.channel) return false;
			for (int i = 0; i < 32; i++) {
				if (other.ssid[i] != this.ssid[i]) {
					return false;
				}
			}
			// sectype and password are both 26 bytes long, so one loop checks them together.
			for (int i = 0; i < 26; i++) {
				if (other.sectype[i] != this.sectype[i]) {
					return false;
				}
				if (other.password[i] != this.password[i]) {
					return false;
				}
			}
			return true;
		}
	}


    public static interface CallToTypeFlag {

        public static final byte CALLTO_UNKNOWNTYPE = 0;
        public static final byte CALLTO_SAMEBUILDING = 1;
        public static final byte CALLTO_DIFFBUILDING = 2;
        public static final byte CALLTO_SAMEDOOR = 3;
    }

    public static interface CallToResultTypeFlag {

        public static final byte CALLTO_UNREGISTERED = 0;
        public static final byte CALLTO_ANSWER = 1;
        public static final byte CALLTO_BUSY = 2;
        public static final byte CALLTO_NORESPONS = 3;
        public static final byte CALLTO_WAITTING = 4;
        public static final byte CALLTO_HANDUP = 5;
        public static final byte CALLTO_PORTACCESS = 6;
    }

    public static class CallTo implements IData256Container {

        /**
         * 44 = eight shorts (16) + from_mac (8) + two ports (4) + 16 address bytes.
         */
        public final byte size = 44;
        public short from_building_no;
        public short from_building_floor;
        public short from_building_floor_door;
        public short from_extension;
        public short to_building_no;
        public short to_building_floor;
        public short to_building_floor_door;
        public short to_extension;
        public long from_mac;
        /**
         * Exactly 16 bytes are copied each way; a shorter array throws
         * ArrayIndexOutOfBoundsException and a longer one has its tail ignored.
         */
        public byte[] from_ip_address = new byte[16];
        public short audio_port;
        public short video_port;

        @Override
        public byte[] PkgToByte256() {
            // The wire order differs from the field order: the four to_* shorts come first, then
            // the four from_* shorts, from_mac, the two ports, and the 16 address bytes last.
            // Byte256ToPkg reads in this same order, so a change must be made in both.
            int i32Offset = 0;
            // A new Java array is zero-filled, so every byte after the 44 written stays 0.
            byte[] u8aRes = new byte[256];
            i32Offset = ConversionUtils.hex16bit16(to_building_no, u8aRes, i32Offset);
            i32Offset = ConversionUtils.hex16bit16(to_building_floor, u8aRes, i32Offset);
            i32Offset = ConversionUtils.hex16bit16(to_building_floor_door, u8aRes, i32Offset);
            i32Offset = ConversionUtils.hex16bit16(to_extension, u8aRes, i32Offset);
            i32Offset = ConversionUtils.hex16bit16(from_building_no, u8aRes, i32Offset);
            i32Offset = ConversionUtils.hex16bit16(from_building_floor, u8aRes, i32Offset);
            i32Offset = ConversionUtils.hex16bit16(from_building_floor_door, u8aRes, i32Offset);
            i32Offset = ConversionUtils.hex16bit16(from_extension, u8aRes, i32Offset);
            i32Offset = ConversionUtils.hex64bit(from_mac, u8aRes, i32Offset);
            i32Offset = ConversionUtils.hex16bit16(audio_port, u8aRes, i32Offset);
            i32Offset = ConversionUtils.hex16bit16(video_port, u8aRes, i32Offset);
            for (int i = 0; i < 16; ++i) {
                u8aRes[i32Offset++] = from_ip_address[i];
            }
            return u8aRes;
        }

        @Override
        public void Byte256ToPkg(byte[] _u8IPkg) {
            int i32Offset = 0;
            to_building_no = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
            i32Offset += 2;
            to_building_floor = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
            i32Offset += 2;
            to_building_floor_door = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
            i32Offset += 2;
            to_extension = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
            i32Offset += 2;
            from_building_no = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
            i32Offset += 2;
            from_building_floor = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
            i32Offset += 2;
            from_building_floor_door = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
            i32Offset += 2;
            from_extension = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
            i32Offset += 2;
            from_mac = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
            i32Offset += 8;
            audio_port = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
            i32Offset += 2;
            video_port = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
            i32Offset += 2;
            for (int i = 0; i < 16; ++i) {
                // Copies into the existing array, so any holder of a reference to from_ip_address
                // sees the new bytes.
                this.from_ip_address[i] = _u8IPkg[i32Offset++];
            }
        }
    }

    public static class CallToResult implements IData256Container {

        /**
         * 38 = type and result (2) + 16 address bytes + mac and kit_mac (16) + two ports (4).
         */
        public final byte size = 38;
        public byte type;
        public byte result;
        public byte[] ip_address = new byte[16];
        public long mac;
        public long kit_mac;
        public short audio_port;
        public short video_port;

        @Override
        public byte[] PkgToByte256() {
            int i32Offset = 0;
            byte[] u8aRes = new byte[256];
            u8aRes[i32Offset++] = type;
            u8aRes[i32Offset++] = result;
            for (int i = 0; i < 16; ++i) {
                u8aRes[i32Offset++] = ip_address[i];
            }
            i32Offset = ConversionUtils.hex64bit(mac, u8aRes, i32Offset);
            i32Offset = ConversionUtils.hex64bit(kit_mac, u8aRes, i32Offset);
            i32Offset = ConversionUtils.hex16bit16(audio_port, u8aRes, i32Offset);
            i32Offset = ConversionUtils.hex16bit16(video_port, u8aRes, i32Offset);
            return u8aRes;
        }

        @Override
        public void Byte256ToPkg(byte[] _u8IPkg) {
            int i32Offset = 0;
            type = _u8IPkg[i32Offset++];
            result = _u8IPkg[i32Offset++];
            for (int i = 0; i < 16; ++i) {
                ip_address[i] = _u8IPkg[i32Offset++];
            }
            mac = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
            i32Offset += 8;
            kit_mac = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
            i32Offset += 8;
            audio_port = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
            i32Offset += 2;
            video_port = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
            i32Offset += 2;
        }
    }

    public static interface DELAYTIME {

        /**
         * Each value equals its delay in seconds.
         */
        public static final byte NO_DELAYTIME = 0;
        public static final byte DELAYTIME_1_SEC = 1;
        public static final byte DELAYTIME_3_SEC = 3;
        public static final byte DELAYTIME_5_SEC = 5;
        public static final byte DELAYTIME_10_SEC = 10;
        public static final byte DELAYTIME_20_SEC = 20;
        public static final byte DELAYTIME_30_SEC = 30;
        public static final byte DELAYTIME_60_SEC = 60;
    }

    public static interface DeviceAccessoryType {

        public static final byte ACCESSORYTYPE_UNKNOWN = 0;
        public static final byte ACCESSORYTYPE_ONBOARD_SENSOR = 1;
        public static final byte ACCESSORYTYPE_ONBOARD_RELAY = 2;
        public static final byte ACCESSORYTYPE_DOORCONTACT = 3;
        public static final byte ACCESSORYTYPE_MOTIONSENSOR = 4;
        public static final byte ACCESSORYTYPE_SMOKEDETECTOR = 5;
        public static final byte ACCESSORYTYPE_GASDETECTOR = 6;
        public static final byte ACCESSORYTYPE_REMOTECONTROLLER = 7;
        public static final byte ACCESSORYTYPE_EMERGENCYBUTTON = 8;
        public static final byte ACCESSORYTYPE_UNIVERSALDETECTOR = 9;
        public static final byte ACCESSORYTYPE_HGBOX = 10;
        public static final byte ACCESSORYTYPE_WATERDETECTOR = 11;
        public static final byte ACCESSORYTYPE_DOORBELL = 12;
    }

    public static interface DeviceAccessorySettingFlag {

        /**
         * Apart from the UNKNOWN and ALL values, each flag is a single bit, so several settings
         * can be combined with OR in one short.
         */
        public static final short DEVICEACCESSORY_UNKNOWN_SETTING = 0;
        public static final short DEVICEACCESSORY_ACCESSORYTYPE_SETTING = 1;
        public static final short DEVICEACCESSORY_NAME_SETTING = 2;
        public static final short DEVICEACCESSORY_SENSOR_TYPE_SETTING = 4;
        public static final short DEVICEACCESSORY_RELAY_RESTORETIME_SETTING = 8;
        public static final short DEVICEACCESSORY_RELAY_DELAYTIME_SETTING = 16;
        public static final short DEVICEACCESSORY_IS_DISABLE_SETTING = 32;
        public static final short DEVICEACCESSORY_CAMERAID_SETTING = 64;
        public static final short DEVICEACCESSORY_REMOTECONTROLLER_BUTTONACTION = 128;
        public static final short DEVICEACCESSORY_BATTERYSTATUS_SETTING = 256;
        public static final short DEVICEACCESSORY_TAMPERSTATUS_SETTING = 512;
        /**
         * ALL_SETTING is 255, the sum of the flags 1 through 128 only, so BATTERYSTATUS (256) and
         * TAMPERSTATUS (512) are not included in it.
         */
        public static final short DEVICEACCESSORY_ALL_SETTING = 255;
    }

    public static class DeviceAccessoryActionWithUser implements IData256Container {

        /**
         * 60 = device_parent + accessory_type (1) + accessory_id (11) + company_id (7) + user_name
         * (20) + action_value (2), so 41 bytes follow device_parent.
         */
        public final byte size = 60;
        public KitDeviceIdentify device_parent = new KitDeviceIdentify();
        public byte accessory_type;
        public byte[] accessory_id = new byte[11];
        public byte[] company_id = new byte[7];
        public byte[] user_name = new byte[20];
        public short action_value;

        @Override
        public byte[] PkgToByte256() {
            int i32Offset = 0;
            byte[] u8aRes = new byte[256];
            i32Offset = device_parent.PkgToByteArray(u8aRes, i32Offset);
            u8aRes[i32Offset++] = accessory_type;
            for (int i = 0; i < 11; ++i) {
                u8aRes[i32Offset++] = accessory_id[i];
            }
            for (int i = 0; i < 7; ++i) {
                u8aRes[i32Offset++] = company_id[i];
            }
            for (int i = 0; i < 20; ++i) {
                u8aRes[i32Offset++] = user_name[i];
            }
            i32Offset = ConversionUtils.hex16bit16(action_value, u8aRes, i32Offset);
            return u8aRes;
        }

        @Override
        public void Byte256ToPkg(byte[] _u8IPkg) {
            int i32Offset = 0;
            i32Offset = device_parent.ByteArrayToPkg(_u8IPkg, i32Offset);
            accessory_type = _u8IPkg[i32Offset++];
            for (int i = 0; i < 11; ++i) {
                this.accessory_id[i] = _u8IPkg[i32Offset++];
            }
            for (int i = 0; i < 7; ++i) {
                this.company_id[i] = _u8IPkg[i32Offset++];
            }
            for (int i = 0; i < 20; ++i) {
                this.user_name[i] = _u8IPkg[i32Offset++];
            }
            action_value = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
            i32Offset += 2;
        }
    }

    public static class DeleteAccessoryTarget implements IData256Container, IDataIntraMemberContainer {

        /**
         * 37 = device + 11 accessory_id bytes + 7 company_id bytes, which leaves 19 bytes for
         * device.
         */
        public final byte size = 37;
        public KitDeviceIdentify device = new KitDeviceIdentify();
        public byte[] accessory_id = new byte[11];
        public byte[] company_id = new byte[7];

        @Override
        public byte[] PkgToByte256() {
            int i32Offset = 0;
            byte[] u8aRes = new byte[256];
            i32Offset = device.PkgToByteArray(u8aRes, i32Offset);
            for (int i = 0; i < 11; ++i) {
                u8aRes[i32Offset++] = accessory_id[i];
            }
            for (int i = 0; i < 7; ++i) {
                u8aRes[i32Offset++] = company_id[i];
            }
            return u8aRes;
        }

        @Override
        public void Byte256ToPkg(byte[] _u8IPkg) {
            int i32Offset = 0;
            i32Offset = device.ByteArrayToPkg(_u8IPkg, i32Offset);
            for (int i = 0; i < 11; ++i) {
                this.accessory_id[i] = _u8IPkg[i32Offset++];
            }
            for (int i = 0; i < 7; ++i) {
                this.company_id[i] = _u8IPkg[i32Offset++];
            }
        }

        @Override
        public int PkgToByteArray(byte[] _u8Target, int _i32Offset) {
            int i32NowOffset = _i32Offset;

            // The member is written only when all size bytes fit after _i32Offset. Otherwise
            // nothing is written and the offset comes back unchanged, which lets a caller tell
            // that the write did not happen.
            if (_u8Target.length >= _i32Offset + this.size) {
                i32NowOffset = this.device.PkgToByteArray(_u8Target, i32NowOffset);
                for (int i = 0; i < 11; ++i) {
                    _u8Target[i32NowOffset++] = this.accessory_id[i];
                }
                for (int i = 0; i < 7; ++i) {
                    _u8Target[i32NowOffset++] = this.company_id[i];
                }

                // Return the next offset
                _i32Offset += this.size;
            }
            return _i32Offset;
        }

        @Override
        public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset) {
            int i32NowOffset = _i32Offset;

            // Same rule for reading: if fewer than size bytes remain, no field is changed and the
            // offset comes back unchanged.
            if (_u8Src.length >= _i32Offset + this.size) {
                i32NowOffset = this.device.ByteArrayToPkg(_u8Src, i32NowOffset);
                for (int i = 0; i < 11; ++i) {
                    this.accessory_id[i] = _u8Src[i32NowOffset++];
                }
                for (int i = 0; i < 7; ++i) {
                    this.company_id[i] = _u8Src[i32NowOffset++];
                }

                // Return the next offset
                _i32Offset += this.size;
            }
            return _i32Offset;
        }
    }

    public static class DeivceEventWithUser implements IData256Container {

        /**
         * 112 = device + user_name (20) + device_event (2) + trigger_name (32) + date_time +
         * device_name (32). device_event sits between the two name blocks on the wire, and both
         * methods must keep that order.
         */
        public final byte size = 112;
        public KitDeviceIdentify device = new KitDeviceIdentify();
        public byte[] user_name = new byte[20];
        public short device_event;
        public byte[] trigger_name = new byte[32];
        public DeviceDateTime date_time = new DeviceDateTime();
        public byte[] device_name = new byte[32];

        @Override
        public byte[] PkgToByte256() {
            int i32Offset = 0;
            byte[] u8aRes = new byte[256];
            i32Offset = device.PkgToByteArray(u8aRes, i32Offset);

            for (int i = 0; i < 20; ++i) {
                u8aRes[i32Offset++] = user_name[i];
            }

            i32Offset = ConversionUtils.hex16bit16(device_event, u8aRes, i32Offset);

            for (int i = 0; i < 32; ++i) {
                u8aRes[i32Offset++] = trigger_name[i];
            }
            i32Offset = date_time.PkgToByteArray(u8aRes, i32Offset);
            for (int i = 0; i < 32; ++i) {
                u8aRes[i32Offset++] = device_name[i];
            }
            return u8aRes;
        }

        @Override
        public void Byte256ToPkg(byte[] _u8IPkg) {
            int i32Offset = 0;
            i32Offset = device.ByteArrayToPkg(_u8IPkg, i32Offset);
            for (int i = 0; i < 20; ++i) {
                this.user_name[i] = _u8IPkg[i32Offset++];
            }
            device_event = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
            i32Offset += 2;

            for (int i = 0; i < 32; ++i) {
                this.trigger_name[i] = _u8IPkg[i32Offset++];
            }
            i32Offset = date_time.ByteArrayToPkg(_u8IPkg, i32Offset);
            for (int i = 0; i < 32; ++i) {
                this.device_name[i] = _u8IPkg[i32Offset++];
            }
        }
    }

    public interface DB_ActionTypeFlag {

        public static final short DB_RELAY1 = 1;
    }

    public interface DB_EventTypeFlag {

        public static final short DB_UNKNOWNEVENT = 0;
        public static final short DB_RELAY1TRIGGEREVENT_ON = 1;
        public static final short DB_RELAY1TRIGGEREVENT_OFF = 2;
        public static final short DB_BELLRINGTRIGGER = 3;
    }

    public static class CamerasInHGBox implements IData256Container {

        /**
         * Declared as a byte, this holds -77; read as an unsigned byte it is 179 (-77 & 0xFF). A
         * bound like _i32Offset + size in DeleteAccessoryTarget would need that mask, since the
         * signed value lowers the bound.
         */
        public final byte size = -77;

        public KitDeviceIdentify device = new KitDeviceIdentify();
        public HGBoxCamera cameras[] = new HGBoxCamera[4];


        /**
         * All four slots are filled here because both serializers call into each camera with no
         * null check; an empty slot would throw NullPointerException.
         */
        public CamerasInHGBox() {
            cameras[0] = new HGBoxCamera();
            cameras[1] = new HGBoxCamera();
            cameras[2] = new HGBoxCamera();
            cameras[3] = new HGBoxCamera();
        }

        @Override
        public byte[] PkgToByte256() {
            int i32Offset = 0;
            byte[] u8aRes = new byte[256];
            i32Offset = device.PkgToByteArray(u8aRes, i32Offset);
            i32Offset = cameras[0].PkgToByteArray(u8aRes, i32Offset);
            i32Offset = cameras[1].PkgToByteArray(u8aRes, i32Offset);
            i32Offset = cameras[2].PkgToByteArray(u8aRes, i32Offset);
            i32Offset = cameras[3].PkgToByteArray(u8aRes, i32Offset);
            return u8aRes;
        }

        @Override
        public void Byte256ToPkg(byte[] _u8IPkg) {
            int i32Offset = 0;
            i32Offset = device.ByteArrayToPkg(_u8IPkg, i32Offset);
            i32Offset = cameras[0].ByteArrayToPkg(_u8IPkg, i32Offset);
            i32Offset = cameras[1].ByteArrayToPkg(_u8IPkg, i32Offset);
            i32Offset = cameras[2].ByteArrayToPkg(_u8IPkg, i32Offset);
            i32Offset = cameras[3].ByteArrayToPkg(_u8IPkg, i32Offset);
        }
    }

    public static class ChangeAdminToNewOne implements IData256Container {

        public final byte size = 40;

        public ManagerNumber org_number;
        public ManagerNumber new_number;

        /**
         * Both members are created here so that serializing never meets null; on the wire
         * org_number comes first, then new_number.
         */
        public ChangeAdminToNewOne() {
            org_number = new ManagerNumber();
            new_number = new ManagerNumber();
        }

        @Override
        public byte[] PkgToByte256() {
            int i32Offset = 0;
            byte[] u8aRes = new byte[256];
            i32Offset = org_number.PkgToByteArray(u8aRes, i32Offset);
            i32Offset = new_number.PkgToByteArray(u8aRes, i32Offset);
            return u8aRes;
        }

        @Override
        public void Byte256ToPkg(byte[] _u8IPkg) {
            int i32Offset = 0;
            i32Offset = org_number.ByteArrayToPkg(_u8IPkg, i32Offset);
            i32Offset = new_number.ByteArrayToPkg(_u8IPkg, i32Offset);
        }
    }


	public static class DeviceIdentification implements IData256Container {
		/**
		 * 16 bytes: two 8-byte longs, box_mac first, then device_kinds.
		 */
		public final byte size = 0x10;
		public long device_kinds;
	public long box_mac;
	@Override
	public byte[] PkgToByte256() {
	// Always 256 bytes. Bytes past the last field stay zero.
	byte []u8aRes = new byte[0x100];
	int i32Offset = 0;
	i32Offset = ConversionUtils.hex64bit(box_mac, u8aRes, i32Offset);
	i32Offset = ConversionUtils.hex64bit(device_kinds, u8aRes, i32Offset);
	return u8aRes;
	}

	@Override
	public void Byte256ToPkg(byte[] _u8IPkg) {
	int i32Offset = 0;
	// Reads the fields in the same order they are packed. An input shorter than the fields read
	// throws ArrayIndexOutOfBoundsException.
	box_mac = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
	i32Offset += 8;
	device_kinds = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
	i32Offset += 8;
	}

	};
	
	public static class DeviceBadgeNumber implements IData256Container {
		/**
		 * 0xB7 = 183 = 180 token + 1 token size + 2 badge.
		 */
		public final byte size = (byte) 0xB7;
		public byte[] device_token = new byte[180];
	public byte device_token_size;
	public short badge_number;
	@Override
	public byte[] PkgToByte256() {
	byte []u8aRes = new byte[0x100];
	int i32Offset = 0;
	// Copies all 180 bytes whatever device_token_size says.
	for( int i = 0; i < 180; i++ )u8aRes[i32Offset++] = device_token[i];
	u8aRes[i32Offset++] = device_token_size;
	i32Offset = ConversionUtils.hex16bit16(badge_number, u8aRes, i32Offset);
	return u8aRes;
	}

	@Override
	public void Byte256ToPkg(byte[] _u8IPkg) {
	int i32Offset = 0;
	for( int i = 0; i < 180; i++ )device_token[i] = _u8IPkg[i32Offset++];
	device_token_size = _u8IPkg[i32Offset++];
	// bit16hex returns only the value, so the offset is stepped by 2 by hand.
	badge_number = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
	i32Offset += 2;
	}

	};
	
	public static class DeviceDateTime implements IData256Container, IDataIntraMemberContainer, Serializable {
		/**
		 * 7 bytes: 2 year + 1 each for month, day, hour, min, sec.
		 */
		public final byte size = (byte) 0x07;
		private static final long serialVersionUID = -6008357482780218040L;
		public short year;
		public byte month;
		public byte day;
		public byte hour;
		public byte min;
		public byte sec;
		
		@Override
		public byte[] PkgToByte256() {
			byte []u8aRes = new byte[0x100];
			int i32Offset = 0;
			i32Offset = ConversionUtils.hex16bit16(year, u8aRes, i32Offset);
			u8aRes[i32Offset++] = month;
			u8aRes[i32Offset++] = day;
			u8aRes[i32Offset++] = hour;
			u8aRes[i32Offset++] = min;
			u8aRes[i32Offset++] = sec;
			return u8aRes;
		}

		@Override
		public void Byte256ToPkg(byte[] _u8IPkg) {
			int i32Offset = 0;
			year = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset += 2;
			month = _u8IPkg[i32Offset++];
			day = _u8IPkg[i32Offset++];
			hour = _u8IPkg[i32Offset++];
			min = _u8IPkg[i32Offset++];
			sec = _u8IPkg[i32Offset++];
		}
		
		
		@Override
		public int PkgToByteArray(byte[] _u8Target, int _i32Offset) {
			int i32NowOffset = _i32Offset;
			// Writes only when size bytes fit from the offset. Otherwise nothing is written and
			// the offset comes back unchanged, which is how a caller can tell the buffer was
			// short.
			if(_u8Target.length >= (_i32Offset + size)){
			
			i32NowOffset  = ConversionUtils.hex16bit16(year, _u8Target, i32NowOffset);
			{
			 _u8Target[i32NowOffset++] = month;
			}
			{
			 _u8Target[i32NowOffset++] = day;
			}
			{
			 _u8Target[i32NowOffset++] = hour;
			}
			{
			 _u8Target[i32NowOffset++] = min;
			}
			{
			 _u8Target[i32NowOffset++] = sec;
			}
			_i32Offset += size;}
			// Returns offset + size (a fixed 7-byte stride), not the running position.
			return _i32Offset;
		}
		
		
		@Override
		public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset) {
			int i32NowOffset = _i32Offset;
			if(_u8Src.length >= (_i32Offset + size)){
			
			year = ConversionUtils.bit16hex(_u8Src, i32NowOffset);
			i32NowOffset += 2;
			{
			 month = _u8Src[i32NowOffset++];
			}
			{
			 day = _u8Src[i32NowOffset++];
			}
			{
			 hour = _u8Src[i32NowOffset++];
			}
			{
			 min = _u8Src[i32NowOffset++];
			}
			{
			 sec = _u8Src[i32NowOffset++];
			}
			_i32Offset += size;}
			return _i32Offset;
		}

		/**
		 * Returns a new instance holding the same field values.
		 */
		public DeviceDateTime copy() {
			DeviceDateTime res = new DeviceDateTime();
			res.year = year;
			res.month = month;
			res.day = day;
			res.hour = hour;
			res.min = min;
			res.sec = sec;
			return res;
		}

		/**
		 * Field-by-field equality. A null argument throws NullPointerException.
		 */
		public boolean compare(DeviceDateTime iPkg) {
			return ( iPkg.year == year &&
					 iPkg.month == month &&
					 iPkg.day == day &&
					 iPkg.hour == hour &&
					 iPkg.min == min &&
					 iPkg.sec == sec );
		}
		
		/**
		 * Builds a "yyyy/MM/dd HH:mm:ss" string and parses it in the default time zone. On a
		 * ParseException it prints the trace and returns the current time from the Date created
		 * above. SimpleDateFormat is lenient by default, so out-of-range fields such as month 13
		 * roll over instead of failing.
		 */
		public Date toDate() {
			Date resDate = new Date();
			String strDateTime = new String( String.format(Locale.US, "%04d", year) + "/" + 
					String.format(Locale.US, "%02d", month) + "/" +
					String.format(Locale.US, "%02d", day) + " " + 
					String.format(Locale.US, "%02d", hour) + ":" + 
					String.format(Locale.US, "%02d", min) + ":" +
					String.format(Locale.US, "%02d", sec)); 
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss",Locale.US);

			try {
				resDate = sdf.parse (strDateTime);
			} catch (ParseException e1) {
				e1.printStackTrace();
			} 
			return resDate;
		}
	};
	
	public static class DeviceOnlineStatus implements IData256Container {
		/**
		 * 20 = 19 identify + 1 is_online. As in the other size constants here, the identify block
		 * takes 19 bytes.
		 */
		public final byte size = 20;
		public KitDeviceIdentify identify = new KitDeviceIdentify();
		public byte is_online;
	@Override
	public byte[] PkgToByte256() {
	byte []u8aRes = new byte[0x100];
	int i32Offset = 0;
	i32Offset = identify.PkgToByteArray(u8aRes, i32Offset);
	u8aRes[i32Offset++] = is_online;
	return u8aRes;
	}

	@Override
	public void Byte256ToPkg(byte[] _u8IPkg) {
	int i32Offset = 0;
	i32Offset = identify.ByteArrayToPkg(_u8IPkg, i32Offset);
	is_online = _u8IPkg[i32Offset++];
	}

	};
	
	public static class DeviceLocation implements IData256Container {
		/**
		 * 0x33 = 51 = 19 identify + 16 longitude + 16 latitude.
		 */
		public final byte size = 0x33;
		public KitDeviceIdentify identify = new KitDeviceIdentify();
		public byte[] longitude = new byte[16];
		public byte[] latitude = new byte[16];
	@Override
	public byte[] PkgToByte256() {
	byte []u8aRes = new byte[0x100];
	int i32Offset = 0;
	i32Offset = identify.PkgToByteArray(u8aRes, i32Offset);
	for( int i = 0; i < 16; i++ )u8aRes[i32Offset++] = longitude[i];
	for( int i = 0; i < 16; i++ )u8aRes[i32Offset++] = latitude[i];
	return u8aRes;
	}

	@Override
	public void Byte256ToPkg(byte[] _u8IPkg) {
	int i32Offset = 0;
	i32Offset = identify.ByteArrayToPkg(_u8IPkg, i32Offset);
	for( int i = 0; i < 16; i++ )longitude[i] = _u8IPkg[i32Offset++];
	for( int i = 0; i < 16; i++ )latitude[i] = _u8IPkg[i32Offset++];
	}

	};
	
	public static class DeviceNetworkSetting implements IData256Container {
		/**
		 * 0xEA = 234 = 19 identify + 1 type + 5*16 addresses + 32 ssid + 6 mac + 48 + 48 pppoe.
		 */
		public final byte size = (byte) 0xEA;
		public KitDeviceIdentify identify = new KitDeviceIdentify();
		public byte network_type;
		public byte[] ip_address = new byte[16];
		public byte[] gateway = new byte[16];
		public byte[] netmask = new byte[16];
		public byte[] dns1 = new byte[16];
		public byte[] dns2 = new byte[16];
		public byte[] ssid_name = new byte[32];
		public byte[] mac_address = new byte[6];
		public byte[] pppoe_account = new byte[48];
		public byte[] pppoe_password = new byte[48];
	@Override
	public byte[] PkgToByte256() {
	byte []u8aRes = new byte[0x100];
	int i32Offset = 0;
	i32Offset = identify.PkgToByteArray(u8aRes, i32Offset);
	u8aRes[i32Offset++] = network_type;
	for( int i = 0; i < 16; i++ )u8aRes[i32Offset++] = ip_address[i];
	for( int i = 0; i < 16; i++ )u8aRes[i32Offset++] = gateway[i];
	for( int i = 0; i < 16; i++ )u8aRes[i32Offset++] = netmask[i];
	for( int i = 0; i < 16; i++ )u8aRes[i32Offset++] = dns1[i];
	for( int i = 0; i < 16; i++ )u8aRes[i32Offset++] = dns2[i];
	for( int i = 0; i < 32; i++ )u8aRes[i32Offset++] = ssid_name[i];
	for( int i = 0; i < 6; i++ )u8aRes[i32Offset++] = mac_address[i];
	for( int i = 0; i < 48; i++ )u8aRes[i32Offset++] = pppoe_account[i];
	for( int i = 0; i < 48; i++ )u8aRes[i32Offset++] = pppoe_password[i];
	return u8aRes;
	}

	@Override
	public void Byte256ToPkg(byte[] _u8IPkg) {
	int i32Offset = 0;
	i32Offset = identify.ByteArrayToPkg(_u8IPkg, i32Offset);
	network_type = _u8IPkg[i32Offset++];
	for( int i = 0; i < 16; i++ )ip_address[i] = _u8IPkg[i32Offset++];
	for( int i = 0; i < 16; i++ )gateway[i] = _u8IPkg[i32Offset++];
	for( int i = 0; i < 16; i++ )netmask[i] = _u8IPkg[i32Offset++];
	for( int i = 0; i < 16; i++ )dns1[i] = _u8IPkg[i32Offset++];
	for( int i = 0; i < 16; i++ )dns2[i] = _u8IPkg[i32Offset++];
	for( int i = 0; i < 32; i++ )ssid_name[i] = _u8IPkg[i32Offset++];
	for( int i = 0; i < 6; i++ )mac_address[i] = _u8IPkg[i32Offset++];
	for( int i = 0; i < 48; i++ )pppoe_account[i] = _u8IPkg[i32Offset++];
	for( int i = 0; i < 48; i++ )pppoe_password[i] = _u8IPkg[i32Offset++];
	}

	};

	public static class DeviceActionWithUser implements IData256Container, IDataIntraMemberContainer {
		/**
		 * 0x2B = 43 = 19 identify + 20 user_name + 2 action_type + 2 action_value.
		 */
		public final byte size = (byte) 0x2B;
		public KitDeviceIdentify device = new KitDeviceIdentify();
		public byte[] user_name = new byte[20];
		public short action_type;
		public short action_value;
		@Override
		public byte[] PkgToByte256() {
		byte []u8aRes = new byte[0x100];
		int i32Offset = 0;
		i32Offset = device.PkgToByteArray(u8aRes, i32Offset);
		for( int i = 0; i < 20; i++ )u8aRes[i32Offset++] = user_name[i];
		i32Offset = ConversionUtils.hex16bit16(action_type, u8aRes, i32Offset);
		i32Offset = ConversionUtils.hex16bit16(action_value, u8aRes, i32Offset);
		return u8aRes;
		}

		@Override
		public void Byte256ToPkg(byte[] _u8IPkg) {
		int i32Offset = 0;
		i32Offset = device.ByteArrayToPkg(_u8IPkg, i32Offset);
		for( int i = 0; i < 20; i++ )user_name[i] = _u8IPkg[i32Offset++];
		action_type = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
		i32Offset += 2;
		action_value = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
		i32Offset += 2;
		}

		
		
		
		@Override
		public int PkgToByteArray(byte[] _u8Target, int _i32Offset) {
			int i32NowOffset = _i32Offset;
			// Same rule as DeviceDateTime. The whole 43 bytes must fit before the nested identify
			// is written, so a partial frame is never produced.
			if(_u8Target.length >= (_i32Offset + size)){
			i32NowOffset  = device.PkgToByteArray(_u8Target, i32NowOffset);
			for( int i = 0; i < 20; i++ ) {
				_u8Target[i32NowOffset++] = user_name[i];
			}
			i32NowOffset  = ConversionUtils.hex16bit16(action_type, _u8Target, i32NowOffset);
			i32NowOffset  = ConversionUtils.hex16bit16(action_value, _u8Target, i32NowOffset);
			_i32Offset += size;}
			return _i32Offset;
		}
		
		
		@Override
		public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset) {
			int i32NowOffset = _i32Offset;
			if(_u8Src.length >= (_i32Offset + size)){
			i32NowOffset = device.ByteArrayToPkg(_u8Src, i32NowOffset);
			for( int i = 0; i < 20; i++ ) {
				user_name[i] = _u8Src[i32NowOffset++];
			}
			action_type  = ConversionUtils.bit16hex(_u8Src, i32NowOffset);
			i32NowOffset += 2;
			action_value  = ConversionUtils.bit16hex(_u8Src, i32NowOffset);
			i32NowOffset += 2;
			_i32Offset += size;}
			return _i32Offset;
		}
	};



    /**
     ***********************************************************
     * 内部结构
     ***********************************************************
     */

    // 设备升级标识
    public interface DeviceUpdateFlag {
        byte DEVICEUPDATE_UNKNOWN = 0x00;
        byte DEVICEUPDATE_DOWNLOADFILE = 0x01;
        byte DEVICEUPDATE_STARTUPDATE = 0x02;
        byte DEVICEUPDATE_REBOOT = 0x03;
        byte DEVICEUPDATE_PROGRESS = 0x04;
        byte DEVICEUPDATE_FAIL = 0x05;
    }

    // 设备升级
    public static class DeviceUpdate implements IData256Container {

        public short device_type;

        public short enable_flag;

        public byte[] server_address;

        public byte[] file_folder;

        public byte[] file_name;

        public int file_size;

        public int file_checksum;

        // 升级进度
        public byte updaste_grogress;

        /**
         * Stored as a signed byte because 173 does not fit a byte literal. Read unsigned, -83 is
         * 173, which is exactly what PkgToByte256 writes: 2+2+80+48+32+4+4+1.
         */
        public final byte size = (byte) -83;

        public DeviceUpdate() {
            server_address = new byte[80];
            file_folder = new byte[48];
            file_name = new byte[32];
        }

        @Override
        public byte[] PkgToByte256() {
            // This write order is the wire layout. Byte256ToPkg must read the same fields in the
            // same order and widths, so reorder both together or neither.
            byte[] u8aRes = new byte[256];
            int i = 0;

            i = ConversionUtils.hex16bit16(device_type, u8aRes, i);

            i = ConversionUtils.hex16bit16(enable_flag, u8aRes, i);

            // The counts 80, 48 and 32 are fixed. If one of these public arrays is replaced by a
            // shorter one this throws, and a longer one is cut to the count.
            for (int j = 0; j < 80; j++)
                u8aRes[i++] = server_address[j];

            for (int j = 0; j < 48; j++)
                u8aRes[i++] = file_folder[j];

            for (int j = 0; j < 32; j++)
                u8aRes[i++] = file_name[j];

            i = ConversionUtils.hex32bit(file_size, u8aRes, i);

            i = ConversionUtils.hex32bit(file_checksum, u8aRes, i);

            u8aRes[i++] = updaste_grogress;

            return u8aRes;
        }

        @Override
        public void Byte256ToPkg(byte[] _u8IPkg) {
            int i = 0;

            // bit16hex takes no offset back, so i is moved by hand. Each step must match the width
            // the write side used: 2 bytes here, 4 for the 32-bit fields.
            device_type = ConversionUtils.bit16hex(_u8IPkg, i);
            i += 2;

            enable_flag = ConversionUtils.bit16hex(_u8IPkg, i);
            i += 2;

            for (int j = 0; j < 80; j++)
                server_address[j] = _u8IPkg[i++];

            for (int j = 0; j < 48; j++)
                file_folder[j] = _u8IPkg[i++];

            for (int j = 0; j < 32; j++)
                file_name[j] = _u8IPkg[i++];

            file_size = ConversionUtils.bit32hex(_u8IPkg, i);
            i += 4;

            file_checksum = ConversionUtils.bit32hex(_u8IPkg, i);
            i += 4;

            updaste_grogress = _u8IPkg[i++];
        }
    }

    // 设备版本
    public static class DeviceVersion implements IData256Container {

        public KitDeviceIdentify identify;
        // 设备版本
        public byte[] version;

        /**
         * 32 is identify's bytes plus 13 version bytes. This holds if identify takes 19 bytes, the
         * same figure that makes DisArmPassword's 41 and the accessory sizes come out.
         */
        public final byte size = 32;

        public DeviceVersion() {
            identify = new KitDeviceIdentify();
            version = new byte[13];
        }

        @Override
        public byte[] PkgToByte256() {
            byte[] u8aRes = new byte[256];
            int i = 0;

            i = identify.PkgToByteArray(u8aRes, i);

            for (int j = 0; j < 13; j++)
                u8aRes[i++] = version[j];

            return u8aRes;
        }

        @Override
        public void Byte256ToPkg(byte[] _u8IPkg) {
            int i = 0;

            i = identify.ByteArrayToPkg(_u8IPkg, i);

            for (int j = 0; j < 13; j++)
                version[j] = _u8IPkg[i++];
        }
    }

    // 无线继电器附件信息
    public static class DeviceWirelessRelayAccessory implements IData256Container, Serializable {

        /**
         * Changing this value makes instances serialized before the change fail to deserialize
         * with InvalidClassException.
         */
        private static final long serialVersionUID = 2761200988327305433L;
        // 无线附件的父主机标识
        public KitDeviceIdentify identify_parent;
        // 序号
        public byte no;
        // 配置标记
        public short setting_flag;
        // 附件类型
        public byte accessory_type;
        // 附件的名称
        public byte[] name;
        // 区域
        public byte area;
        // 装置ID
        public byte[] accessory_id;
        // 厂商ID
        public byte[] company_id;
        // 继电器状态
        public byte relay_status;
        // 低电量
        public byte battery_low;
        // 防拆触发
        public byte tamper_trigger;
        // 复位延时
        public byte restore_time;
        // 设置延时
        public byte delay_time;
        // 真实电量
        public byte battery_low_real;
        // 在线状态
        public byte is_online;
        // 是否禁用
        public byte is_disable;

        /**
         * 82 = 19 identify + 1 no + 2 setting_flag + 1 type + 32 name + 1 area + 11 id + 7 company
         * + 8 one-byte status fields.
         */
        public final byte size = 82;

        public DeviceWirelessRelayAccessory() {
            identify_parent = new KitDeviceIdentify();
            name = new byte[32];
            accessory_id = new byte[11];
            company_id = new byte[7];
        }

        @Override
        public byte[] PkgToByte256() {
            byte[] u8aRes = new byte[256];
            int i = 0;

            i = identify_parent.PkgToByteArray(u8aRes, i);
            u8aRes[i++] = no;
            i = ConversionUtils.hex16bit16(setting_flag, u8aRes, i);
            u8aRes[i++] = accessory_type;

            for (int j = 0; j < 32; j++)
                u8aRes[i++] = name[j];

            u8aRes[i++] = area;

            for (int j = 0; j < 11; j++)
                u8aRes[i++] = accessory_id[j];

            for (int j = 0; j < 7; j++)
                u8aRes[i++] = company_id[j];

            u8aRes[i++] = relay_status;

            u8aRes[i++] = battery_low;

            u8aRes[i++] = tamper_trigger;

            u8aRes[i++] = restore_time;

            u8aRes[i++] = delay_time;

            u8aRes[i++] = battery_low_real;

            u8aRes[i++] = is_online;

            u8aRes[i++] = is_disable;

            return u8aRes;
        }

        @Override
        public void Byte256ToPkg(byte[] _u8IPkg) {
            int i = 0;

            i = identify_parent.ByteArrayToPkg(_u8IPkg, i);
            no = _u8IPkg[i++];
            setting_flag = ConversionUtils.bit16hex(_u8IPkg, i);
            i += 2;
            accessory_type = _u8IPkg[i++];

            for (int j = 0; j < 32; j++)
                name[j] = _u8IPkg[i++];

            area = _u8IPkg[i++];

            for (int j = 0; j < 11; j++)
                accessory_id[j] = _u8IPkg[i++];

            for (int j = 0; j < 7; j++)
                company_id[j] = _u8IPkg[i++];

            relay_status = _u8IPkg[i++];

            battery_low = _u8IPkg[i++];

            tamper_trigger = _u8IPkg[i++];

            restore_time = _u8IPkg[i++];

            delay_time = _u8IPkg[i++];

            battery_low_real = _u8IPkg[i++];

            is_online = _u8IPkg[i++];

            is_disable = _u8IPkg[i++];
        }

        /**
         * Deep copy: the new instance owns its arrays and its identify_parent copy, so changing
         * the copy leaves this one untouched. A new field must be added here, in compare and in
         * both serializers.
         */
        public DeviceWirelessRelayAccessory copy() {
            DeviceWirelessRelayAccessory res = new DeviceWirelessRelayAccessory();
            int i;

            res.identify_parent = identify_parent.copy();
            res.no = no;
            res.setting_flag = setting_flag;
            res.accessory_type = accessory_type;
            for (i = 0; i < 32; i++)
                res.name[i] = name[i];
            res.area = area;
            for (i = 0; i < 11; i++)
                res.accessory_id[i] = accessory_id[i];
            for (i = 0; i < 7; i++)
                res.company_id[i] = company_id[i];
            res.relay_status = relay_status;
            res.battery_low = battery_low;
            res.tamper_trigger = tamper_trigger;
            res.restore_time = restore_time;
            res.delay_time = delay_time;
            res.battery_low_real = battery_low_real;
            res.is_online = is_online;
            res.is_disable = is_disable;

            return res;
        }

        /**
         * True only when every field matches, including all 32 name bytes. A null argument gives
         * false. equals and hashCode are not overridden, so collections and Object.equals do not
         * use this.
         */
        public boolean compare(DeviceWirelessRelayAccessory iPkg) {
            boolean res = false;

            DeviceWirelessRelayAccessory _iPkg = iPkg;
            int i;

            if (_iPkg == null
                    || !_iPkg.identify_parent.compare(identify_parent)
                    || _iPkg.no != no
                    || _iPkg.setting_flag != setting_flag
                    || _iPkg.accessory_type != accessory_type)
                return res;

            // 所有字节都必须相同
            for (i = 0; i < 32; i++) {
                if (_iPkg.name[i] != name[i])
                    return res;
            }

            // A mismatch on area or any later one-byte field falls through with res still false.
            if (_iPkg.area == area) {
                for (i = 0; i < 11; i++) {
                    if (_iPkg.accessory_id[i] != accessory_id[i])
                        return res;
                }

                for (i = 0; i < 7; i++) {
                    if (_iPkg.company_id[i] != company_id[i])
                        return res;
                }

                if (_iPkg.relay_status == relay_status)
                    if (_iPkg.battery_low == battery_low)
                        if (_iPkg.tamper_trigger == tamper_trigger)
                            if (_iPkg.restore_time == restore_time)
                                if (_iPkg.delay_time == delay_time)
                                    if (_iPkg.battery_low_real == battery_low_real)
                                        if (_iPkg.is_online == is_online)
                                            if (_iPkg.is_disable == is_disable)
                                                res = true;
            }

            return res;
        }
    }


    // 无线传感器附件信息
    public static class DeviceWirelessSensorAccessory implements IData256Container, Serializable {

        private static final long serialVersionUID = -8153387660813926031L;
        // 无线附件的父主机标识
        public KitDeviceIdentify identify_parent;
        // 序号
        public byte no;
        // 配置标记
        public short setting_flag;
        // 附件类型
        public byte accessory_type;
        // 附件的名称
        public byte[] name;
        // 区域
        public byte area;

        public byte sensor_action_type;

        public long camera_id;

        // 装置ID
        public byte[] accessory_id;
        // 厂商ID
        public byte[] company_id;
        // 报警触发
        public byte alarm_trigger;
        // 低电量
        public byte battery_low;
        // 防拆触发
        public byte tamper_trigger;
        // 真实电量
        public byte battery_low_real;
        // 在线状态
        public byte is_online;
        // 报警状态
        public byte in_alarm;
        // 是否禁用
        public byte is_disable;

        /**
         * 90 = 19 identify + 1 no + 2 setting_flag + 1 type + 32 name + 1 area + 1 action + 8
         * camera_id + 11 id + 7 company + 7 one-byte status fields.
         */
        public final byte size = 90;

        public DeviceWirelessSensorAccessory() {
            identify_parent = new KitDeviceIdentify();
            name = new byte[32];
            accessory_id = new byte[11];
            company_id = new byte[7];
        }

        @Override
        public byte[] PkgToByte256() {
            byte[] u8aRes = new byte[256];
            int i = 0;

            i = identify_parent.PkgToByteArray(u8aRes, i);
            u8aRes[i++] = no;
            i = ConversionUtils.hex16bit16(setting_flag, u8aRes, i);
            u8aRes[i++] = accessory_type;

            for (int j = 0; j < 32; j++)
                u8aRes[i++] = name[j];

            u8aRes[i++] = area;

            u8aRes[i++] = sensor_action_type;

            // camera_id takes 8 bytes and sensor_action_type 1, so every later field sits 9 bytes
            // further on than in the relay layout. With a 19-byte identify, accessory_id starts at
            // 65 here and at 56 there, so the two layouts cannot be parsed with each other's
            // reader.
            i = ConversionUtils.hex64bit(camera_id, u8aRes, i);

            for (int j = 0; j < 11; j++)
                u8aRes[i++] = accessory_id[j];

            for (int j = 0; j < 7; j++)
                u8aRes[i++] = company_id[j];

            u8aRes[i++] = alarm_trigger;

            u8aRes[i++] = battery_low;

            u8aRes[i++] = tamper_trigger;

            u8aRes[i++] = battery_low_real;

            u8aRes[i++] = is_online;

            u8aRes[i++] = in_alarm;

            u8aRes[i++] = is_disable;

            return u8aRes;
        }

        @Override
        public void Byte256ToPkg(byte[] _u8IPkg) {
            int i = 0;

            i = identify_parent.ByteArrayToPkg(_u8IPkg, i);
            no = _u8IPkg[i++];
            setting_flag = ConversionUtils.bit16hex(_u8IPkg, i);
            i += 2;
            accessory_type = _u8IPkg[i++];

            for (int j = 0; j < 32; j++)
                name[j] = _u8IPkg[i++];

            area = _u8IPkg[i++];

            sensor_action_type = _u8IPkg[i++];

            camera_id = ConversionUtils.bit64hex(_u8IPkg, i);
            i += 8;

            for (int j = 0; j < 11; j++)
                accessory_id[j] = _u8IPkg[i++];

            for (int j = 0; j < 7; j++)
                company_id[j] = _u8IPkg[i++];

            alarm_trigger = _u8IPkg[i++];

            battery_low = _u8IPkg[i++];

            tamper_trigger = _u8IPkg[i++];

            battery_low_real = _u8IPkg[i++];

            is_online = _u8IPkg[i++];

            in_alarm = _u8IPkg[i++];

            is_disable = _u8IPkg[i++];
        }

        /**
         * Deep copy like the relay version. camera_id is a primitive, so assigning it is enough.
         */
        public DeviceWirelessSensorAccessory copy() {
            DeviceWirelessSensorAccessory res = new DeviceWirelessSensorAccessory();
            int i;

            res.identify_parent = identify_parent.copy();
            res.no = no;
            res.setting_flag = setting_flag;
            res.accessory_type = accessory_type;
            for (i = 0; i < 32; i++)
                res.name[i] = name[i];
            res.area = area;
            res.sensor_action_type = sensor_action_type;
            res.camera_id = camera_id;
            for (i = 0; i < 11; i++)
                res.accessory_id[i] = accessory_id[i];
            for (i = 0; i < 7; i++)
                res.company_id[i] = company_id[i];
            res.alarm_trigger = alarm_trigger;
            res.battery_low = battery_low;
            res.tamper_trigger = tamper_trigger;
            res.battery_low_real = battery_low_real;
            res.is_online = is_online;
            res.in_alarm = in_alarm;
            res.is_disable = is_disable;

            return res;
        }

        public boolean compare(DeviceWirelessSensorAccessory iPkg) {
            boolean res = false;

            DeviceWirelessSensorAccessory _iPkg = iPkg;
            int i;

            if (_iPkg == null
                    || !_iPkg.identify_parent.compare(identify_parent)
                    || _iPkg.no != no
                    || _iPkg.setting_flag != setting_flag
                    || _iPkg.accessory_type != accessory_type)
                return res;

            // 所有字节都必须相同
            for (i = 0; i < 32; i++) {
                if (_iPkg.name[i] != name[i])
                    return res;
            }

            // The nested checks only set res to true when area, action type, camera_id, both id
            // arrays and every status byte match.
            if (_iPkg.area == area) {
                if (_iPkg.sensor_action_type == sensor_action_type) {
                    if (_iPkg.camera_id == camera_id) {
                        for (i = 0; i < 11; i++) {
                            if (_iPkg.accessory_id[i] != accessory_id[i])
                                return res;
                        }

                        for (i = 0; i < 7; i++) {
                            if (_iPkg.company_id[i] != company_id[i])
                                return res;
                        }

                        if (_iPkg.alarm_trigger == alarm_trigger)
                            if (_iPkg.battery_low == battery_low)
                                if (_iPkg.tamper_trigger == tamper_trigger)
                                    if (_iPkg.battery_low_real == battery_low_real)
                                        if (_iPkg.is_online == is_online)
                                            if (_iPkg.in_alarm == in_alarm)
                                                if (_iPkg.is_disable == is_disable)
                                                    res = true;
                    }
                }
            }

            return res;
        }
    }

    // 布/撤防密码
    public static class DisArmPassword implements IData256Container {

        // 设备标识
        public KitDeviceIdentify identify;
        // 用户名
        public byte[] username;
        // 密码
        public short password;

        /**
         * 41 = 19 identify + 20 username + 2 password.
         */
        public final byte size = 41;

        public DisArmPassword() {
            identify = new KitDeviceIdentify();
            username = new byte[20];
        }

        @Override
        public byte[] PkgToByte256() {
            byte[] u8aRes = new byte[256];
            int i = 0;

            i = identify.PkgToByteArray(u8aRes, i);

            // The loop runs to username.length rather than a constant. Assigning an array of
            // another length moves the password offset and makes size wrong; the constructor's 20
            // bytes give the 41 above.
            for (int j = 0; j < username.length; j++)
                u8aRes[i++] = username[j];

            i = ConversionUtils.hex16bit16(password, u8aRes, i);

            return u8aRes;
        }

        @Override
        public void Byte256ToPkg(byte[] _u8IPkg) {
            int i = 0;

            i = identify.ByteArrayToPkg(_u8IPkg, i);

            // This must walk the same username.length as the write side, or the password is read
            // from the wrong offset.
            for (int j = 0; j < username.length; j++)
                username[j] = _u8IPkg[i++];

            // Reads the 2 bytes hex16bit16 wrote right after the username.
            password = ConversionUtils.bit16hex(_u8IPkg, i);
            i += 2;
        }
    }


	
	/**
	 * These are short bit flags. DBEXT_ALL casts 0xFFFF to short, so it is -1 with all 16 bits
	 * set.
	 */
	public interface DoorBellExtSettingFlag  {
		public static final short DBEXT_UNKNOWN = 0;
		public static final short DBEXT_ENABLE = (1 << 0);
		public static final short DBEXT_ALL = (short)0xFFFF;
	}
	
	public static class DoorBellExtSetting implements IData256Container, Serializable {
		@Override
		public byte[] PkgToByte256()
		{
			// The buffer is always 256 bytes whatever size says; bytes past the last field stay
			// zero.
			byte[] u8aRes = new byte[256];
			int i32Offset = 0;
			
			i32Offset = identify.PkgToByteArray(u8aRes, i32Offset);
			i32Offset = ConversionUtils.hex16bit16(enable_flag, u8aRes, i32Offset);
			u8aRes[i32Offset++] = enable_button_trigger;
			u8aRes[i32Offset++] = enable_ui_relay_simulation;
			i32Offset = ui_relay_sim_identify.PkgToByteArray(u8aRes, i32Offset);
			u8aRes[i32Offset++] = ui_relay_sim_type;
			// The loop runs over the array's own length, so giving ui_relay_sim_index a different
			// length shifts the layout and changes size.
			for(int i = 0 ; i < ui_relay_sim_index.length ; i++) {
				u8aRes[i32Offset++] = ui_relay_sim_index[i];
			}
			return u8aRes;
		}
		@Override
		public void Byte256ToPkg(byte[] _u8IPkg)
		{
			int i32Offset = 0;
			i32Offset = identify.ByteArrayToPkg(_u8IPkg, i32Offset);
			// bit16hex returns the value, not the next offset, so the += 2 after it is what keeps
			// every later field aligned.
			enable_flag = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset += 2;
			enable_button_trigger = _u8IPkg[i32Offset++];
			enable_ui_relay_simulation = _u8IPkg[i32Offset++];
			i32Offset = ui_relay_sim_identify.ByteArrayToPkg(_u8IPkg, i32Offset);
			ui_relay_sim_type = _u8IPkg[i32Offset++];
			// Reads fill the arrays already held. Input shorter than the layout throws
			// ArrayIndexOutOfBoundsException.
			for(int i = 0 ; i < this.ui_relay_sim_index.length ; i++) {
				this.ui_relay_sim_index[i] = _u8IPkg[i32Offset++];
			}
		}
		
		private static final long serialVersionUID = -8589523340184276209L;
		
		/**
		 * Apart from the two identify blocks, the fields take 16 bytes.
		 */
		public final byte size = (byte)54;
		public KitDeviceIdentify identify = new KitDeviceIdentify();
		public short enable_flag;
		public byte enable_button_trigger;
		public byte enable_ui_relay_simulation;
		public KitDeviceIdentify ui_relay_sim_identify = new KitDeviceIdentify();
		public byte ui_relay_sim_type;
		public byte[] ui_relay_sim_index = new byte[11];
		
	}
	
	public static class DoorBellDeviceSetting implements IData256Container, Serializable {
		@Override
		public byte[] PkgToByte256()
		{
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
			u8aRes[i32Offset++] = reserve1;
			u8aRes[i32Offset++] = reserve2;
			u8aRes[i32Offset++] = reserve3;
			u8aRes[i32Offset++] = reserve4;
			for(int i = 0 ; i < 32 ; i++) {
				u8aRes[i32Offset++] = name[i];
			}
			i32Offset = ConversionUtils.hex16bit16(icon, u8aRes, i32Offset);
			i32Offset = ConversionUtils.hex16bit16(year, u8aRes, i32Offset);
			u8aRes[i32Offset++] = month;
			u8aRes[i32Offset++] = day;
			u8aRes[i32Offset++] = hour;
			u8aRes[i32Offset++] = min;
			u8aRes[i32Offset++] = sec;
			i32Offset = ConversionUtils.hex16bit16(message, u8aRes, i32Offset);
			u8aRes[i32Offset++] = enable_push_notification;
			u8aRes[i32Offset++] = enable_motion_detection;
			for(int i = 0 ; i < 32 ; i++) {
				u8aRes[i32Offset++] = sw_name[i];
			}
			i32Offset = ConversionUtils.hex16bit16(sw_icon, u8aRes, i32Offset);
			u8aRes[i32Offset++] = sw_status;
			u8aRes[i32Offset++] = sw_restore_time;
			for(int i = 0 ; i < 24 ; i++) {
				u8aRes[i32Offset++] = audio_url[i];
			}
			for(int i = 0 ; i < 24 ; i++) {
				u8aRes[i32Offset++] = video_url[i];
			}
			for(int i = 0 ; i < 13 ; i++) {
				u8aRes[i32Offset++] = version[i];
			}
			u8aRes[i32Offset++] = mic_volume;
			u8aRes[i32Offset++] = speaker_volume;
			u8aRes[i32Offset++] = in_talking;
			return u8aRes;
		}
		@Override
		public void Byte256ToPkg(byte[] _u8IPkg)
		{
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
			for(int i = 0 ; i < 32 ; i++) {
				this.name[i] = _u8IPkg[i32Offset++];
			}
			icon = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset += 2;
			year = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset += 2;
			month = _u8IPkg[i32Offset++];
			day = _u8IPkg[i32Offset++];
			hour = _u8IPkg[i32Offset++];
			min = _u8IPkg[i32Offset++];
			sec = _u8IPkg[i32Offset++];
			message = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset += 2;
			enable_push_notification = _u8IPkg[i32Offset++];
			enable_motion_detection = _u8IPkg[i32Offset++];
			for(int i = 0 ; i < 32 ; i++) {
				this.sw_name[i] = _u8IPkg[i32Offset++];
			}
			sw_icon = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset += 2;
			sw_status = _u8IPkg[i32Offset++];
			sw_restore_time = _u8IPkg[i32Offset++];
			for(int i = 0 ; i < 24 ; i++) {
				this.audio_url[i] = _u8IPkg[i32Offset++];
			}
			for(int i = 0 ; i < 24 ; i++) {
				this.video_url[i] = _u8IPkg[i32Offset++];
			}
			for(int i = 0 ; i < 13 ; i++) {
				this.version[i] = _u8IPkg[i32Offset++];
			}
			mic_volume = _u8IPkg[i32Offset++];
			speaker_volume = _u8IPkg[i32Offset++];
			in_talking = _u8IPkg[i32Offset++];
		}
		/**
		 * The arrays are copied element by element into fresh ones, so the copy shares no name,
		 * URL or version array with this object.
		 */
		public DoorBellDeviceSetting copy() {
			DoorBellDeviceSetting res = new DoorBellDeviceSetting();
			res.identify = this.identify.copy();
			res.enable_flag = this.enable_flag;
			res.port_type = this.port_type;
			res.port_numbers = this.port_numbers;
			res.port1 = this.port1;
			res.port2 = this.port2;
			res.port3 = this.port3;
			res.port4 = this.port4;
			res.reserve1 = this.reserve1;
			res.reserve2 = this.reserve2;
			res.reserve3 = this.reserve3;
			res.reserve4 = this.reserve4;
			for(int i = 0; i < 32; i++)	res.name[i] = this.name[i];
			res.icon = this.icon;
			res.year = this.year;
			res.month = this.month;
			res.day = this.day;
			res.hour = this.hour;
			res.min = this.min;
			res.sec = this.sec;
			res.message = this.message;
			res.enable_push_notification = this.enable_push_notification;
			res.enable_motion_detection = this.enable_motion_detection;
			for(int i = 0; i < 32; i++)	res.sw_name[i] = this.sw_name[i];
			res.sw_icon = this.sw_icon;
			res.sw_status = this.sw_status;
			res.sw_restore_time = this.sw_restore_time;
			for(int i = 0; i < 24; i++)	res.audio_url[i] = this.audio_url[i];
			for(int i = 0; i < 24; i++)	res.video_url[i] = this.video_url[i];
			for(int i = 0; i < 13; i++)	res.version[i] = this.version[i];
			res.mic_volume = this.mic_volume;
			res.speaker_volume = this.speaker_volume;
			res.in_talking = this.in_talking;
			return res;
		}
		/**
		 * Every serialized field is compared, reserve bytes included. The first mismatch returns
		 * false. A null iPkg throws NullPointerException.
		 */
		public boolean compare(DoorBellDeviceSetting iPkg) {
			boolean res = false;
			if(     iPkg.identify.compare(this.identify) &&
					(iPkg.enable_flag == this.enable_flag) &&
					(iPkg.port_type == this.port_type) &&
					(iPkg.port_numbers == this.port_numbers) &&
					(iPkg.port1 == this.port1) &&
					(iPkg.port2 == this.port2) &&
					(iPkg.port3 == this.port3) &&
					(iPkg.port4 == this.port4) &&
					(iPkg.reserve1 == this.reserve1) &&
					(iPkg.reserve2 == this.reserve2) &&
					(iPkg.reserve3 == this.reserve3) &&
					(iPkg.reserve4 == this.reserve4)
					) {
				for(int i = 0; i < 32; i++) {
					if(iPkg.name[i] != this.name[i]) return res;
				}
				if(!(
						(iPkg.icon == this.icon) &&
						(iPkg.year == this.year) &&
						(iPkg.month == this.month) &&
						(iPkg.day == this.day) &&
						(iPkg.hour == this.hour) &&
						(iPkg.min == this.min) &&
						(iPkg.sec == this.sec) &&
						(iPkg.message == this.message) &&
						(iPkg.enable_push_notification == this.enable_push_notification) &&
						(iPkg.enable_motion_detection == this.enable_motion_detection)
						)) return res;
				for(int i = 0; i < 32; i++) {
					if(iPkg.sw_name[i] != this.sw_name[i]) return res;
				}
				if(!((iPkg.sw_icon == this.sw_icon) &&
						(iPkg.sw_status == this.sw_status) &&
						(iPkg.sw_restore_time == this.sw_restore_time)
						)) return res;
				// Both URL arrays are 24 bytes, so one loop checks them together.
				for(int i = 0; i < 24; i++) {
					if(iPkg.audio_url[i] != this.audio_url[i]) return res;
					if(iPkg.video_url[i] != this.video_url[i]) return res;
				}
				for(int i = 0; i < 13; i++) {
					if(iPkg.version[i] != this.version[i]) return res;
				}
				if(!((iPkg.mic_volume == this.mic_volume) &&
						(iPkg.speaker_volume == this.speaker_volume) &&
						(iPkg.in_talking == this.in_talking)
						)) return res;
				res = true;
			}
			else {
				return res;
			}
			return res;
		}
		
		private static final long serialVersionUID = -288771519670476237L;
		
		/**
		 * 176 does not fit a signed byte, so it is stored as -80; read it with & 0xFF. The fields
		 * after identify take 157 bytes.
		 */
		public final byte size = (byte)-80;
		public KitDeviceIdentify identify = new KitDeviceIdentify();
		public short enable_flag;
		public byte port_type;
		public byte port_numbers;
		public byte port1;
		public byte port2;
		public byte port3;
		public byte port4;
		public byte reserve1;
		public byte reserve2;
		public byte reserve3;
		public byte reserve4;
		public byte[] name = new byte[32];
		public short icon;
		public short year;
		public byte month;
		public byte day;
		public byte hour;
		public byte min;
		public byte sec;
		public short message;
		public byte enable_push_notification;
		public byte enable_motion_detection;
		public byte[] sw_name = new byte[32];
		public short sw_icon;
		public byte sw_status;
		public byte sw_restore_time;
		public byte[] audio_url = new byte[24];
		public byte[] video_url = new byte[24];
		public byte[] version = new byte[13];
		public byte mic_volume;
		public byte speaker_volume;
		public byte in_talking;
		
	}
	
	/**
	 * Unlike the other door bell classes, this one is not Serializable.
	 */
	public static class DoorBellHistory implements
	IData256Container {
		@Override
		public byte[] PkgToByte256()
		{
			byte[] u8aRes = new byte[256];
			int i32Offset = 0;
		
			i32Offset = identify.PkgToByteArray(u8aRes, i32Offset);
			i32Offset = ConversionUtils.hex64bit(identify_from, u8aRes, i32Offset);
			u8aRes[i32Offset++] = number;
			// All 20 events are always written, whatever number holds. Each event is 2 + 5 + 2 = 9
			// bytes, 180 in all.
			for(int i = 0; i < 20; i++) {
				i32Offset = ConversionUtils.hex16bit16(event[i].year, u8aRes, i32Offset);
				u8aRes[i32Offset++] = event[i].month;
				u8aRes[i32Offset++] = event[i].day;
				u8aRes[i32Offset++] = event[i].hour;
				u8aRes[i32Offset++] = event[i].min;
				u8aRes[i32Offset++] = event[i].sec;
				i32Offset = ConversionUtils.hex16bit16(event[i].event_type, u8aRes, i32Offset);
			}
			return u8aRes;
		}
		@Override
		public void Byte256ToPkg(byte[] _u8IPkg)
		{
			int i32Offset = 0;
			i32Offset = identify.ByteArrayToPkg(_u8IPkg, i32Offset);
			identify_from = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
			i32Offset += 8;
			number = _u8IPkg[i32Offset++];
			for(int i = 0; i < 20; i++) {
				event[i].year = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
				i32Offset += 2;
				event[i].month = _u8IPkg[i32Offset++];
				event[i].day = _u8IPkg[i32Offset++];
				event[i].hour = _u8IPkg[i32Offset++];
				event[i].min = _u8IPkg[i32Offset++];
				event[i].sec = _u8IPkg[i32Offset++];
				event[i].event_type = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
				i32Offset += 2;
			}
		}
		
		/**
		 * 208 is stored as -48 for the same reason. The fields after identify take 189 bytes: 8
		 * for identify_from, 1 for number and 20 events of 9 bytes.
		 */
		public final byte size = (byte)-48;
		public KitDeviceIdentify identify = new KitDeviceIdentify();
		public long identify_from;
		public byte number;
		/**
		 * This is an inner, non-static class, so each event needs an enclosing DoorBellHistory to
		 * be created.
		 */
		public class DoorBellEvent {
			public short  year;
			public byte   month;
			public byte   day;
			public byte   hour;
			public byte   min;
			public byte   sec;
			public short  event_type;
		};
		public DoorBellEvent[] event = new DoorBellEvent[20];
		
		/**
		 * Every slot is filled here because both methods dereference all 20 elements; a null slot
		 * throws NullPointerException.
		 */
		public DoorBellHistory() {
			for(int i = 0; i < 20; i++) {
				this.event[i] = new DoorBellEvent();
			}
		}
	}

	public static class DisArmPasswordAction implements IData256Container
	{

		public DisArmPasswordAction() {
		}

		@Override
		public byte[] PkgToByte256() {
			byte[] u8aRes = new byte[256];

			int i32Offset = 0;
			// put identify
			i32Offset = identify.PkgToByteArray(u8aRes, i32Offset);
			// username
			for(int i = 0 ; i < username.length ; i++) {
				u8aRes[i32Offset++] = username[i];
			}
			// password
			i32Offset = ConversionUtils.hex16bit16(password, u8aRes, i32Offset);
			u8aRes[i32Offset++] = action;

			return u8aRes;
		}

		@Override
		public void Byte256ToPkg(byte[] _u8IPkg) {
			int i32Offset = 0;
			i32Offset = identify.ByteArrayToPkg(_u8IPkg, i32Offset);
			for(int i = 0 ; i < this.username.length ; i++) {
				this.username[i] = _u8IPkg[i32Offset++];
			}

			// The password travels as a 2-byte short; the offset is advanced separately below.
			this.password = ConversionUtils.bit16hex(_u8IPkg, i32Offset);

			i32Offset += 2;
			this.action = _u8IPkg[i32Offset++];
		}

		/**
		 * The fields after identify take 23 bytes: 20 for username, 2 for password and 1 for
		 * action.
		 */
		public final byte size = 42;
		public KitDeviceIdentify identify = new KitDeviceIdentify();
		public byte[] username = new byte[20];
		public short password;
		public byte action;

	}


    /**
     * One-byte event codes. The values are not grouped by range, so match each code against its
     * exact constant.
     */
    public interface HGBEventNotifyType
    {
        byte HGBEVENTNOTIFY_SWITCH          = 0x00;

        byte HGBEVENTNOTIFY_ALARMAREA1      = 0x01;
        byte HGBEVENTNOTIFY_ALARMAREA2      = 0x02;
        /**
         * Areas 3 and 4 use 0x17 and 0x18 because 0x03 and 0x04 are already BATTERYLOW and
         * AREAALLALARM.
         */
        byte HGBEVENTNOTIFY_ALARMAREA3      = 0x17;
        byte HGBEVENTNOTIFY_ALARMAREA4      = 0x18;

        byte HGBEVENTNOTIFY_AREAALLALARM    = 0x04;

        byte HGBEVENTNOTIFY_BATTERYLOW      = 0x03;

        byte HGBEVENTNOTIFY_SOSALARM        = 0x09;
        byte HGBEVENTNOTIFY_TAMPERALARM     = 0x0A;
        byte HGBEVENTNOTIFY_DISASTERALARM   = 0X0F;
        byte HGBEVENTNOTIFY_ARMAREAALL      = (byte)0x10;
        byte HGBEVENTNOTIFY_ARMAREA1        = (byte)0x20;
        byte HGBEVENTNOTIFY_ARMAREA2        = (byte)0x30;
        /**
         * 0x80 and 0x90 are above 127, so the cast is required and both constants are negative as
         * Java bytes. Compare them with raw received bytes, not with a value widened through &
         * 0xFF.
         */
        byte HGBEVENTNOTIFY_ARMAREA3        = (byte)0x80;
        byte HGBEVENTNOTIFY_ARMAREA4        = (byte)0x90;
        byte HGBEVENTNOTIFY_DISDISASTERALARM  = 0X1B;
        byte HGBEVENTNOTIFY_DISSOSBUTTON    = 0X1C;
        byte HGBEVENTNOTIFY_ALARM           = 0X1D;
        byte HGBEVENTNOTIFY_NOTALARM        = 0X1E;
        byte HGBEVENTNOTIFY_NOTMOVE         = 0X1F;

        byte HGBEVENTNOTIFY_DISABLEARM      = 0X40;
        byte HGBEVENTNOTIFY_DISABLEARMAREA1 = 0X41;
        byte HGBEVENTNOTIFY_DISABLEARMAREA2 = 0X42;
        byte HGBEVENTNOTIFY_DISABLEARMAREA3 = 0X43;
        byte HGBEVENTNOTIFY_DISABLEARMAREA4 = 0X44;

        byte HGBEVENTNOTIFY_DOOROPEN        = 0X13;
        byte HGBEVENTNOTIFY_DOORCLOSE       = 0X14;
        byte HGBEVENTNOTIFY_DOORLOCKON      = 0X15;
        byte HGBEVENTNOTIFY_DOORLOCKOFF     = 0X16;

        byte HGBEVENTNOTIFY_DOORSTOP            = 0X22;
        byte HGBEVENTNOTIFY_NOARMREADY          = 0X23;
        byte HGBEVENTNOTIFY_DOORNOTCLOSED       = 0X26;
        byte HGBEVENTNOTIFY_GUESTCOME           = 0X27;
        byte HGBEVENTNOTIFY_FIREALARM           = 0X28;
        byte HGBEVENTNOTIFY_GASALARM            = 0X29;
        byte HGBEVENTNOTIFY_FLOODALARM          = 0X2A;
        byte HGBEVENTNOTIFY_IOT_STATUSCHANGED   = 0X2B;

        byte HGBEVENTNOTIFY_BATTERYHigh            = 0X21;

        byte HGBEVENTNOTIFY_NOTONLINE       = 0X19;
        byte HGBEVENTNOTIFY_REONLINE        = 0X1A;


    }

    public static class HGB433RepeaterAction implements IData256Container
    {
        public final byte size;

        public KitDeviceIdentify identify_hgb;
        public KitDeviceIdentify identify_433Rep;
        public byte[] repeater_name;		//16
        public short action;							//2
        public byte data_size;							//1
        public byte[] data;              //180

        public HGB433RepeaterAction()
        {
            // The layout is 19 + 19 + 16 + 2 + 1 + 180 = 237 bytes, taking 19 as the identify size
            // implied by HGB433RepeaterActionBack, where 56 = 19 + 19 + 16 + 2. 237 does not fit a
            // signed byte, so it is stored as 237 - 256 = -19; read it as size & 0xFF.
            size = -19;
            identify_hgb = new KitDeviceIdentify();
            identify_433Rep = new KitDeviceIdentify();
            repeater_name = new byte[16];
            data = new byte[180];
        }

        @Override
        public byte[] PkgToByte256()
        {
            // Each call makes a fresh zero-filled 256-byte buffer, so bytes 237 to 255 always stay
            // zero.
            byte[] u8aRes = new byte[256];
            int i32Offset= 0;

            i32Offset = identify_hgb.PkgToByteArray(u8aRes, i32Offset);
            i32Offset = identify_433Rep.PkgToByteArray(u8aRes, i32Offset);

            // The bound is the array length, so resizing repeater_name shifts every later field
            // and stops matching size.
            for(int u8Index = 0; u8Index < repeater_name.length; ++u8Index)
            {
                u8aRes[i32Offset++] = repeater_name[u8Index];
            }

            i32Offset = ConversionUtils.hex16bit16(action, u8aRes, i32Offset);

            u8aRes[i32Offset++] = data_size;

            // All 180 bytes of data are copied whatever data_size holds. data_size travels as its
            // own field and does not limit the copy.
            for(int u8Index = 0; u8Index < data.length; ++u8Index)
            {
                u8aRes[i32Offset++] = data[u8Index];
            }

            return  u8aRes;
        }

        @Override
        public void Byte256ToPkg(byte[] _u8IPkg)
        {
            // Reads start at offset 0 and check no length, so _u8IPkg must hold at least 237
            // bytes. Otherwise an ArrayIndexOutOfBoundsException is thrown part way, after the
            // earlier fields have already been overwritten.
            int i32Offset = 0;

            i32Offset = identify_hgb.ByteArrayToPkg(_u8IPkg, i32Offset);
            i32Offset = identify_433Rep.ByteArrayToPkg(_u8IPkg, i32Offset);

            for(int i = 0; i < repeater_name.length; ++i)
            {
                repeater_name[i] = _u8IPkg[i32Offset++];
            }

            // bit16hex returns the value rather than an offset, so the offset is advanced by hand
            // here. hex16bit16 returns the next offset.
            action = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
            i32Offset += 2;

            data_size = _u8IPkg[i32Offset++];

            for(int i = 0; i < data.length; ++i)
            {
                data[i] = _u8IPkg[i32Offset++];
            }
        }
    }

    public static class HGB433RepeaterActionBack implements IDataIntraMemberContainer{

        public final byte size;
        public KitDeviceIdentify identify_hgb;
        public KitDeviceIdentify identify_433Rep;
        public byte[] repeater_name;		//16
        public short action;							//2


        public HGB433RepeaterActionBack()
        {
            size = 56;
            identify_hgb = new KitDeviceIdentify();
            identify_433Rep = new KitDeviceIdentify();
            repeater_name = new byte[16];
        }

        @Override
        public int PkgToByteArray(byte[] _u8Target, int _i32Offset)
        {
            int i32NowOffset = _i32Offset;
            // If fewer than 56 bytes remain, nothing is written and the offset comes back
            // unchanged. A caller can only spot the short buffer by comparing the returned offset
            // with the one it passed in.
            if (_u8Target.length >= _i32Offset + 56)
            {
                i32NowOffset = identify_hgb.PkgToByteArray(_u8Target, i32NowOffset);
                i32NowOffset = identify_433Rep.PkgToByteArray(_u8Target, i32NowOffset);
                for (int u8Index = 0, i32Max = repeater_name.length; u8Index < i32Max; ++u8Index)
                {
                    _u8Target[i32NowOffset++] = repeater_name[u8Index];
                }
                i32NowOffset = ConversionUtils.hex16bit16(action, _u8Target, i32NowOffset);

                // The returned offset moves by a fixed 56, not by i32NowOffset, so the nested
                // writes must together cover exactly 19 + 19 + 16 + 2 bytes.
                _i32Offset += 56;
            }
            return _i32Offset;
        }

        @Override
        public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset)
        {
            int i32NowOffset = _i32Offset;

            // Same rule as writing: a short source leaves every field untouched and returns
            // _i32Offset as given.
            if (_u8Src.length >= _i32Offset + 56)
            {
                i32NowOffset = identify_hgb.ByteArrayToPkg(_u8Src, i32NowOffset);

                i32NowOffset = identify_433Rep.ByteArrayToPkg(_u8Src, i32NowOffset);

                for(int i32Index = 0, i32Max = repeater_name.length; i32Index < i32Max; ++i32Index)
                {
                    repeater_name[i32Index] = _u8Src[i32NowOffset++];
                }

                action = ConversionUtils.bit16hex(_u8Src, i32NowOffset);
                i32NowOffset += 2;

                _i32Offset += 56;
            }

            return _i32Offset;
        }
    }

    public static class GPSAction implements IData256Container
    {
        public final byte size;
        public long appid;						// 8
        public DeviceActionWithUser action;		//43

        public GPSAction()
        {
            // 8-byte appid + 43-byte action = 51.
            size = 51;
            action = new DeviceActionWithUser();
        }

        @Override
        public byte[] PkgToByte256()
        {
            byte[] u8aRes = new byte[256];
            int i32Offset= 0;

            // appid fills the first 8 bytes and action starts right after it, matching the read
            // order in Byte256ToPkg.
            i32Offset = ConversionUtils.hex64bit(appid, u8aRes, i32Offset);
            i32Offset = action.PkgToByteArray(u8aRes, i32Offset);

            return u8aRes;
        }

        @Override
        public void Byte256ToPkg(byte[] _u8IPkg)
        {
            int i32Offset = 0;

            appid = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
            i32Offset += 8;

            i32Offset = action.ByteArrayToPkg(_u8IPkg, i32Offset);
        }
    }

    public static class GPSActionBack implements IData256Container
    {
        public final byte size;
        public long appid;
        public byte[] user_name;
        public short action_back;

        public GPSActionBack()
        {
            // 8-byte appid + 20-byte user_name + 2-byte action_back = 30.
            size = 30;
            user_name = new byte[20];
        }

        @Override
        public byte[] PkgToByte256()
        {
            byte[] u8aRes = new byte[256];
            int i32Offset= 0;

            i32Offset = ConversionUtils.hex64bit(appid, u8aRes, i32Offset);

            // The bound is a literal 20, not user_name.length, so user_name must keep at least 20
            // bytes in both directions.
            for(int u8Index = 0, i32Max = 20; u8Index < i32Max; ++u8Index)
            {
                u8aRes[i32Offset++] = user_name[u8Index];
            }

            i32Offset = ConversionUtils.hex16bit16(action_back, u8aRes, i32Offset);

            return u8aRes;
        }

        @Override
        public void Byte256ToPkg(byte[] _u8IPkg)
        {
            int i32Offset = 0;

            appid = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
            i32Offset += 8;

            for(int i32Index = 0, i32Max = 20; i32Index < i32Max; ++i32Index)
            {
                user_name[i32Index] = _u8IPkg[i32Offset++];
            }

            action_back = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
            i32Offset += 2;
        }
    }

    public static class DoorBellHistoryTimeHoeizon implements IData256Container
    {
        public final byte size;
        public KitDeviceIdentify identify;	//device

        public long identify_from;

        public short start_year;
        public byte start_month;
        public byte start_day;
        public byte start_hour;
        public byte start_min;
        public byte start_sec;

        public short end_year;
        public byte end_month;
        public byte end_day;
        public byte end_hour;
        public byte end_min;
        public byte end_sec;

        public DoorBellHistoryTimeHoeizon()
        {
            // 19 + 8 + 7 + 7 = 41. Each time is a 2-byte year followed by one byte each for month,
            // day, hour, minute and second.
            size = 41;
            identify = new KitDeviceIdentify();
        }

        @Override
        public byte[] PkgToByte256()
        {
            byte[] u8aRes = new byte[256];
            int i32Offset= 0;

            i32Offset = identify.PkgToByteArray(u8aRes, i32Offset);
            i32Offset = ConversionUtils.hex64bit(identify_from, u8aRes, i32Offset);

            i32Offset = ConversionUtils.hex16bit16(start_year, u8aRes, i32Offset);
            u8aRes[i32Offset++] = start_month;
            u8aRes[i32Offset++] = start_day;
            u8aRes[i32Offset++] = start_hour;
            u8aRes[i32Offset++] = start_min;
            u8aRes[i32Offset++] = start_sec;

            i32Offset = ConversionUtils.hex16bit16(end_year, u8aRes, i32Offset);
            u8aRes[i32Offset++] = end_month;
            u8aRes[i32Offset++] = end_day;
            u8aRes[i32Offset++] = end_hour;
            u8aRes[i32Offset++] = end_min;
            u8aRes[i32Offset++] = end_sec;

            return u8aRes;
        }

        @Override
        public void Byte256ToPkg(byte[] _u8IPkg)
        {
            int i32Offset = 0;

            // Like the other 256-byte readers, this does no length check; the source must hold at
            // least 41 bytes.
            i32Offset = identify.ByteArrayToPkg(_u8IPkg, i32Offset);

            identify_from = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
            i32Offset += 8;

            start_year = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
            i32Offset += 2;
            start_month = _u8IPkg[i32Offset++];
            start_day = _u8IPkg[i32Offset++];
            start_hour = _u8IPkg[i32Offset++];
            start_min = _u8IPkg[i32Offset++];
            start_sec = _u8IPkg[i32Offset++];

            end_year = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
            i32Offset += 2;
            end_month = _u8IPkg[i32Offset++];
            end_day = _u8IPkg[i32Offset++];
            end_hour = _u8IPkg[i32Offset++];
            end_min = _u8IPkg[i32Offset++];
            end_sec = _u8IPkg[i32Offset++];
        }
    }

    public static class DoorBellRequest implements IData256Container {

        public final byte size;

        public KitDeviceIdentify identify;
        public byte request;
        public byte[] from_address;
        public byte request_model;

        public DoorBellRequest()
        {
            // 19 + 1 + 24 + 1 = 45.
            size = 45;
            identify = new KitDeviceIdentify();
            from_address = new byte[24];
        }

        @Override
        public byte[] PkgToByte256()
        {
            byte[] u8aRes = new byte[256];
            int i32Offset= 0;
            i32Offset = identify.PkgToByteArray(u8aRes, i32Offset);
            u8aRes[i32Offset++] = request;
            // The count is a fixed 24 here and in Byte256ToPkg, so from_address must keep at least
            // 24 bytes.
            for(int i = 0; i < 24; i++)
            {
                u8aRes[i32Offset++] = from_address[i];
            }
            u8aRes[i32Offset++] = request_model;
            return  u8aRes;
        }

        @Override
        public void Byte256ToPkg(byte[] _u8IPkg)
        {
            int i32Offset = 0;
            i32Offset = identify.ByteArrayToPkg(_u8IPkg, i32Offset);

            request = _u8IPkg[i32Offset++];

            for(int i = 0; i < 24; i++)
            {
                from_address[i] = _u8IPkg[i32Offset++];
            }

            request_model = _u8IPkg[i32Offset++];
        }
    }

    public static class HGBSensorTriggerEventExt implements IDataIntraMemberContainer
    {
        public final byte size;
        public short switch_action_value;					//2
        public byte[] delay_action_time;		//5

        public HGBSensorTriggerEventExt()
        {
            size = 7;
            delay_action_time = new byte[5];
        }

        @Override
        public int PkgToByteArray(byte[] _u8Target, int _i32Offset)
        {
            int i32NowOffset = _i32Offset;

            // 7 = 2-byte switch_action_value + 5 bytes of delay_action_time. A buffer too short
            // leaves the target untouched and returns the offset unchanged.
            if (_u8Target.length >= _i32Offset + 7)
            {
                int i32Max = 0;
                int u8Index = 0;

                i32NowOffset = ConversionUtils.hex16bit16(switch_action_value, _u8Target, i32NowOffset);

                for (u8Index = 0, i32Max = 5; u8Index < i32Max; ++u8Index)
                {
                    _u8Target[i32NowOffset++] = delay_action_time[u8Index];
                }

                _i32Offset += 7;
            }

            return _i32Offset;
        }

        @Override
        public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset)
        {
            int i32NowOffset = _i32Offset;

            // Too short a source leaves both fields as they were and returns the offset unchanged.
            if (_u8Src.length >= _i32Offset + 7)
            {
                int i32Max = 0;
                int u8Index = 0;

                switch_action_value = ConversionUtils.bit16hex(_u8Src, i32NowOffset);
                i32NowOffset += 2;

                for (u8Index = 0, i32Max = 5; u8Index < i32Max; ++u8Index)
                {
                    delay_action_time[u8Index] = _u8Src[i32NowOffset++];
                }

                _i32Offset += 7;
            }

            return _i32Offset;
        }
    }

    public static class GetDeviceScheduleInfo implements IData256Container
    {
        public final byte size;
        public KitDeviceIdentify identify;

        public long serial_no;			//serialno 8

        public byte relay_index;			//relayindex 1

        public GetDeviceScheduleInfo()
        {
            // 19 + 8-byte serial_no + 1-byte relay_index = 28.
            size = 28;
            identify = new KitDeviceIdentify();
        }

        @Override
        public byte[] PkgToByte256()
        {
            byte[] u8aRes = new byte[256];
            int i32Offset= 0;

            i32Offset = identify.PkgToByteArray(u8aRes, i32Offset);
            i32Offset = ConversionUtils.hex64bit(serial_no, u8aRes, i32Offset);
            u8aRes[i32Offset++] = relay_index;

            return  u8aRes;
        }

        @Override
        public void Byte256ToPkg(byte[] _u8IPkg)
        {
            int i32Offset = 0;

            i32Offset = identify.ByteArrayToPkg(_u8IPkg, i32Offset);

            serial_no = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
            i32Offset += 8;

            relay_index = _u8IPkg[i32Offset++];
        }
    }

    public static class GET433SENSORTEST implements IData256Container
    {
        public final byte size;
        public KitDeviceIdentify identify;	//device

        public byte month;

        public byte haveFFsensor;

        public byte[] notOnline_FF;

        public byte haveBFsensor;

        public byte[] notOnline_BF;

        public byte have7Fsensor;

        public byte[] notOnline_7F;


        public GET433SENSORTEST()
        {
            // 19 + 1 for month + 3 × (1 flag + 31 bytes) = 116. The three groups go out in FF, BF,
            // 7F order and are read back in that same order.
            size = 116;
            identify = new KitDeviceIdentify();
            notOnline_FF= new byte[31];
            notOnline_BF = new byte[31];
            notOnline_7F = new byte[31];
        }

        @Override
        public byte[] PkgToByte256()
        {
            byte[] u8aRes = new byte[256];
            int i32Offset= 0;

            i32Offset = identify.PkgToByteArray(u8aRes, i32Offset);
            u8aRes[i32Offset++] = month;
            u8aRes[i32Offset++] = haveFFsensor;
            // The bounds come from the array lengths, so resizing any notOnline array shifts every
            // later field and breaks the 116 total.
            for(int i=0; i<notOnline_FF.length;i++){
                u8aRes[i32Offset++] = notOnline_FF[i];
            }
            u8aRes[i32Offset++] = haveBFsensor;
            for(int i=0; i<notOnline_BF.length;i++){
                u8aRes[i32Offset++] = notOnline_BF[i];
            }
            u8aRes[i32Offset++] = have7Fsensor;
            for(int i=0; i<notOnline_7F.length;i++){
                u8aRes[i32Offset++] = notOnline_7F[i];
            }
            return  u8aRes;
        }

        @Override
        public void Byte256ToPkg(byte[] _u8IPkg)
        {
            int i32Offset = 0;

            i32Offset = identify.ByteArrayToPkg(_u8IPkg, i32Offset);

            month = _u8IPkg[i32Offset++];

            haveFFsensor = _u8IPkg[i32Offset++];
            for(int i= 0;i< notOnline_FF.length;i++){
                notOnline_FF[i] = _u8IPkg[i32Offset++];
            }
            haveBFsensor = _u8IPkg[i32Offset++];
            for(int i= 0;i< notOnline_BF.length;i++){
                notOnline_BF[i] = _u8IPkg[i32Offset++];
            }
            have7Fsensor = _u8IPkg[i32Offset++];
            for(int i= 0;i< notOnline_7F.length;i++){
                notOnline_7F[i] = _u8IPkg[i32Offset++];
            }
        }
    }


//== Box ==============================================================================================================================


    /**
     * HGBox Camera
     */
    public static class HGBoxCamera implements IDataIntraMemberContainer
    {
        /** Data Size */
        public final byte size = 40;

        /** Camera ID */
        public long camera_id;
        /** Camera name */
        public byte[]      name      = new byte[32];

        /** Constructor. Set value to default */
        public HGBoxCamera()
        {
            camera_id = 0;
        }

        /** {@inheritDoc} */
        @Override
        public int PkgToByteArray(byte[] _u8Target, int _i32Offset)
        {

            int i32NowOffset = _i32Offset;

            // A buffer too short for all 40 bytes is left untouched, and the offset comes back
            // unchanged. A caller can detect this by comparing the result with the offset it
            // passed in.
            if (_u8Target.length >= (_i32Offset + size))
            {

                // The 8-byte id goes first, and the name is written right after it at the offset
                // hex64bit returns.
                i32NowOffset = ConversionUtils.hex64bit(camera_id, _u8Target, _i32Offset);
                for (int i = 0; i < name.length; i++)
                {
                    _u8Target[i32NowOffset++] = name[i];
                }

                // The offset advances by the declared size, not by the bytes actually written.
                // Size must therefore stay 8 plus name.length (8 + 32 = 40), or later members will
                // overlap or leave gaps.
                _i32Offset += size;
            }

            return _i32Offset;
        }

        /** {@inheritDoc} */
        public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset)
        {
            int i32NowOffset = _i32Offset;

            // Same length rule as the writer: a short source leaves camera_id and name unchanged
            // and returns the offset as given.
            if (_u8Src.length >= (_i32Offset + size))
            {
                camera_id = ConversionUtils.bit64hex(_u8Src, i32NowOffset);
                // bit64hex gives only the value, so the 8 bytes are skipped here by hand.
                i32NowOffset += 8;
                for (int i = 0; i < name.length; i++)
                {
                    name[i] = _u8Src[i32NowOffset++];
                }

                _i32Offset += size;
            }

            return _i32Offset;
        }


    }


    /**
     * Layout: notify_identify, then switch_action_status, then enable_sound_alarm. The unused tail
     * of the 256 bytes stays zero.
     */
    public static class HGBellAlarmSetting implements IData256Container{
        /** Data Size */
        public final byte size = 21;

        public KitDeviceIdentify    notify_identify;
        public byte switch_action_status;
        public byte enable_sound_alarm;

        public HGBellAlarmSetting()
        {
            notify_identify = new KitDeviceIdentify();
        }

        public byte[] PkgToByte256(){

            byte[] u8aRes = new byte[256];

            int i32Offset = 0;

            i32Offset = notify_identify.PkgToByteArray(u8aRes,i32Offset);
            u8aRes[i32Offset++] = this.switch_action_status;
            u8aRes[i32Offset++] = this.enable_sound_alarm;

            return u8aRes;
        }

        /**
         * There is no length check, so a source shorter than the bytes read throws
         * ArrayIndexOutOfBoundsException.
         */
        public void Byte256ToPkg(byte[] _u8IPkg){
            int i32Offset = 0;

            i32Offset = notify_identify.ByteArrayToPkg(_u8IPkg,i32Offset);
            this.switch_action_status = _u8IPkg[i32Offset++];
            this.enable_sound_alarm = _u8IPkg[i32Offset++];

        }


    }

    /**
     * Declared size -13 is 243 when the byte is read unsigned. After device, the fields take 3 +
     * 20 * 11 + 1 = 224 bytes.
     */
    public static class HGBoxArmSetting implements IData256Container
    {
        /** Data Size */
        public final byte size = -13;

        /** Device Identify */
        public KitDeviceIdentify    device;
        public byte                 area;
        public byte                 type;
        public byte                 accessory_number;
        /**
         * Written row by row, 20 ids of 11 bytes each. The loops below use the literals 20 and 11,
         * so resizing this array means changing them too.
         */
        public byte                 accessory_id[][] = new byte[20][11];
        public byte                 no;

        /**
         * Constructor. Set value to default
         */
        public HGBoxArmSetting()
        {
            device = new KitDeviceIdentify();

        }

        public byte[] PkgToByte256(){

            byte[] u8aRes = new byte[256];

            int i32Offset = 0;

            i32Offset = this.device.PkgToByteArray(u8aRes,i32Offset);
            u8aRes[i32Offset++] = this.area;
            u8aRes[i32Offset++] = this.type;
            u8aRes[i32Offset++] = this.accessory_number;
            for(int i=0;i<20;i++)
                for (int j=0;j<11;j++)
                    u8aRes[i32Offset++] = this.accessory_id[i][j];
            u8aRes[i32Offset++] = this.no;

            return u8aRes;
        }

        public void Byte256ToPkg(byte[] _u8IPkg){
            int i32Offset = 0;

            i32Offset = this.device.ByteArrayToPkg(_u8IPkg,i32Offset);
            this.area = _u8IPkg[i32Offset++];
            this.type = _u8IPkg[i32Offset++];
            this.accessory_number = _u8IPkg[i32Offset++];
            for(int i=0;i<20;i++)
                for (int j=0;j<11;j++)
                    this.accessory_id[i][j] = _u8IPkg[i32Offset++];
            this.no = _u8IPkg[i32Offset++];

        }





    }

    public static class HGBoxDeviceExtSetting implements IData256Container
    {

        /**
         * -2 is 254 read as an unsigned byte. The layout must stay within the 256-byte block, or
         * PkgToByte256 throws.
         */
        public final byte size		=	-2;

        /** Device Identify */
        public KitDeviceIdentify     identify;
        /** Device Flags */
        public short                 enable_flag;
        /** Relay name 1*/
        public byte[]                relay1_name= new byte[24];        // 24
        /** Relay name 2*/
        public byte[]                relay2_name= new byte[24];        // 24
        /** Relay name 3*/
        public byte[]                relay3_name= new byte[24];        // 24
        /** Relay name 4*/
        public byte[]                relay4_name= new byte[24];        // 24
        /** Relay name 5*/
        public byte[]                relay5_name= new byte[24];        // 24
        /** Relay restore time 1 */
        public byte                  restore_time1;
        /** Relay restore time 2 */
        public byte                  restore_time2;
        /** Relay restore time 3 */
        public byte                  restore_time3;
        /** Relay restore time 4 */
        public byte                  restore_time4;
        /** Relay restore time 5 */
        public byte                  restore_time5;
        /** Sensor trigger info */
        public HGSensorTriggerEvent [] sensor_trigger;
        /** Sensor trigger info extended data */
        public HGBSensorTriggerEventExt[]                sensor_trigger_ext;
        /** Sensor trigger info */
        public HGSensorTriggerEvent [] sensoroff_trigger;
        /** Sensor trigger info extended data */
        public HGBSensorTriggerEventExt[]                sensoroff_trigger_ext;

        /**
         * Every trigger slot is filled here because both pack and unpack call methods on all three
         * entries of each array. A null slot would throw.
         */
        public HGBoxDeviceExtSetting(){

            identify = new KitDeviceIdentify();
            sensor_trigger= new HGSensorTriggerEvent[3];
            for(int i=0; i<3; i++){
                sensor_trigger[i]=new HGSensorTriggerEvent();
            }
            sensor_trigger_ext= new HGBSensorTriggerEventExt[3];
            for(int i=0; i<3; i++){
                sensor_trigger_ext[i]=new HGBSensorTriggerEventExt();
            }

            sensoroff_trigger= new HGSensorTriggerEvent[3];
            for(int i=0; i<3; i++){
                sensoroff_trigger[i]=new HGSensorTriggerEvent();
            }
            sensoroff_trigger_ext= new HGBSensorTriggerEventExt[3];
            for(int i=0; i<3; i++){
                sensoroff_trigger_ext[i]=new HGBSensorTriggerEventExt();
            }

        }

        public byte[] PkgToByte256(){
            byte[] u8aRes = new byte[256];

            int i32Offset = 0;

            i32Offset = identify.PkgToByteArray(u8aRes,i32Offset);
            // All fields are always written whatever enable_flag holds. The flag only travels as
            // data, with bits from HGBoxDeviceExtSettingFlag.
            i32Offset = ConversionUtils.hex16bit16(this.enable_flag,u8aRes,i32Offset);
            for(int i=0;i<24;i++)
                u8aRes[i32Offset++] = relay1_name[i];
            for(int i=0;i<24;i++)
                u8aRes[i32Offset++] = relay2_name[i];
            for(int i=0;i<24;i++)
                u8aRes[i32Offset++] = relay3_name[i];
            for(int i=0;i<24;i++)
                u8aRes[i32Offset++] = relay4_name[i];
            for(int i=0;i<24;i++)
                u8aRes[i32Offset++] = relay5_name[i];
            u8aRes[i32Offset++] = this.restore_time1;
            u8aRes[i32Offset++] = this.restore_time2;
            u8aRes[i32Offset++] = this.restore_time3;
            u8aRes[i32Offset++] = this.restore_time4;
            u8aRes[i32Offset++] = this.restore_time5;
            // Order on the wire: three on-triggers, their three extensions, then the three
            // off-triggers and their extensions. Byte256ToPkg must match this order.
            for(int i=0;i<3;i++)
                i32Offset = sensor_trigger[i].PkgToByteArray(u8aRes,i32Offset);
            for(int i=0;i<3;i++)
                i32Offset = sensor_trigger_ext[i].PkgToByteArray(u8aRes,i32Offset);
            for(int i=0;i<3;i++)
                i32Offset = sensoroff_trigger[i].PkgToByteArray(u8aRes,i32Offset);
            for(int i=0;i<3;i++)
                i32Offset = sensoroff_trigger_ext[i].PkgToByteArray(u8aRes,i32Offset);
            return u8aRes;
        }

        public void Byte256ToPkg(byte[] _u8IPkg){

            int i32Offset = 0;

            i32Offset = identify.ByteArrayToPkg(_u8IPkg,i32Offset);
            // bit16hex returns only the value, so the reader steps past the 2 bytes itself, while
            // the writer uses the offset returned by hex16bit16.
            this.enable_flag = ConversionUtils.bit16hex(_u8IPkg,i32Offset);
            i32Offset += 2;
            for(int i=0;i<24;i++)
                relay1_name[i] = _u8IPkg[i32Offset++];
            for(int i=0;i<24;i++)
                relay2_name[i] = _u8IPkg[i32Offset++];
            for(int i=0;i<24;i++)
                relay3_name[i] = _u8IPkg[i32Offset++];
            for(int i=0;i<24;i++)
                relay4_name[i] = _u8IPkg[i32Offset++];
            for(int i=0;i<24;i++)
                relay5_name[i] = _u8IPkg[i32Offset++];
            this.restore_time1 = _u8IPkg[i32Offset++];
            this.restore_time2 = _u8IPkg[i32Offset++];
            this.restore_time3 = _u8IPkg[i32Offset++];
            this.restore_time4 = _u8IPkg[i32Offset++];
            this.restore_time5 = _u8IPkg[i32Offset++];
            for(int i=0;i<3;i++)
                i32Offset = sensor_trigger[i].ByteArrayToPkg(_u8IPkg,i32Offset);
            for(int i=0;i<3;i++)
                i32Offset = sensor_trigger_ext[i].ByteArrayToPkg(_u8IPkg,i32Offset);
            for(int i=0;i<3;i++)
                i32Offset = sensoroff_trigger[i].ByteArrayToPkg(_u8IPkg,i32Offset);
            for(int i=0;i<3;i++)
                i32Offset = sensoroff_trigger_ext[i].ByteArrayToPkg(_u8IPkg,i32Offset);
        }

    }

    /**
     * One bit per field, so settings combine with OR. For example, relay 1 name plus restore time
     * 1 is 1 | 32 = 33.
     */
    public interface HGBoxDeviceExtSettingFlag
    {
        public short HGBOXEXT_UNKNOWNSETTING       = 0;
        public short HGBOXEXT_RELAY1NAME            = 1;
        public short HGBOXEXT_RELAY2NAME            = 2;
        public short HGBOXEXT_RELAY3NAME            = 4;
        public short HGBOXEXT_RELAY4NAME            = 8;
        public short HGBOXEXT_RELAY5NAME            = 16;
        public short HGBOXEXT_RESTORETIME1      = 32;
        public short HGBOXEXT_RESTORETIME2      = 64;
        public short HGBOXEXT_RESTORETIME3      = 128;
        public short HGBOXEXT_RESTORETIME4      = 256;
        public short HGBOXEXT_RESTORETIME5      = 512;
        public short HGBOXEXT_SENSORTRIGGER       = 1024;
        /**
         * -1 as a short sets all 16 bits and so covers every flag above.
         */
        public short HGBOXEXT_ALLSETTING            = -1;
    }

    public static class HGBoxAlarmSetting implements IData256Container
    {
        /** Data Size */
        public final byte size = 59;

        /** Controller Infomation */
        public KitDeviceIdentify[] notify_identify;
        public short switch_action_status;

        public HGBoxAlarmSetting()
        {
            // All three entries must be non-null, since pack and unpack use each one in turn.
            notify_identify = new KitDeviceIdentify[3];
            notify_identify[0]=new KitDeviceIdentify();
            notify_identify[1]=new KitDeviceIdentify();
            notify_identify[2]=new KitDeviceIdentify();
        }

        public byte[] PkgToByte256(){
            byte[] u8aRes = new byte[256];

            int i32Offset = 0;

            i32Offset = notify_identify[0].PkgToByteArray(u8aRes,i32Offset);
            i32Offset = notify_identify[1].PkgToByteArray(u8aRes,i32Offset);
            i32Offset = notify_identify[2].PkgToByteArray(u8aRes,i32Offset);
            // The 2-byte status follows the three identifies, matching the read order in
            // Byte256ToPkg.
            i32Offset = ConversionUtils.hex16bit16(this.switch_action_status,u8aRes,i32Offset);

            return u8aRes;
        }

        public void Byte256ToPkg(byte[] _u8IPkg){

            int i32Offset = 0;

            i32Offset = notify_identify[0].ByteArrayToPkg(_u8IPkg,i32Offset);
            i32Offset = notify_identify[1].ByteArrayToPkg(_u8IPkg,i32Offset);
            i32Offset = notify_identify[2].ByteArrayToPkg(_u8IPkg,i32Offset);
            this.switch_action_status = ConversionUtils.bit16hex(_u8IPkg,i32Offset);
            i32Offset += 2;

        }


    }



    /** Flags for message	*/
    public interface HGBellMessageFlag
    {
        /** Unknown message		*/
        public short MSG_HGBELL_UNKONWN		= 0;
        /** Bell button push	*/
        public short MSG_HGBELL_BUTTONPUSH	= 1;
    }


	
	/**
	 * Codes are declared out of numeric order, so check the whole list for a clash before adding
	 * one. Each FAIL_NO_SENSOR code is its FAIL code with the low nibble set, e.g. 0x50 | 0x0F =
	 * 0x5F.
	 */
	public static interface HGBoxEventType {		//Event Type
    	public static final byte HGBOXEVENT_UNKNOWN = 0x0;
    	public static final byte HGBOXEVENT_AREA1ALARM= 0x01;
    	public static final byte HGBOXEVENT_AREA2ALARM         = 0x02;
    	public static final byte HGBOXEVENT_BATTERYLOW      = 0x03;
    	public static final byte HGBOXEVENT_AREAALLALARM          = 0x04;
    	public static final byte HGBOXEVENT_SENSORTRIGGERACTION   = 0x05;
    	public static final byte HGBOXEVENT_RELAYON   = 0x06;
    	public static final byte HGBOXEVENT_RELAYOFF    = 0x07;
    	public static final byte HGBOXEVENT_RELAYRESTORE  = 0x08;
        public static final byte HGBOXEVENT_SOSBUTTON  = 0x09;
        public static final byte HGBOXEVENT_TAMPERALARM  = 0x0a;
        public static final byte HGBOXEVENT_ADDACCESSORY  = 0x0b;
        public static final byte HGBOXEVENT_REMOVEACCESSORY  = 0x0c;
        public static final byte HGBOXEVENT_ADDCAMERA  = 0x0d;
        public static final byte HGBOXEVENT_REMOVECAMERA  = 0x0e;
        public static final byte HGBOXEVENT_DISASTERALARM  = 0x0f;
    	public static final byte HGBOXEVENT_ADDREPEATER  = 0x11;
        public static final byte HGBOXEVENT_REMOVEREPEATER  = 0x12;
        
        public static final byte HGBOXEVENT_AREA3ALARM= 0x17;
        public static final byte HGBOXEVENT_AREA4ALARM= 0x18;

        public static final byte HGBOXEVENT_DOOROPEN  = 0x13;
        public static final byte HGBOXEVENT_DOORCLOSE  = 0x14;
        public static final byte HGBOXEVENT_DOORLOCKON  = 0x15;
        public static final byte HGBOXEVENT_DOORLOCKOFF  = 0x16;

        public static final byte HGBOXEVENT_NOTONLINE  = 0x19;//not online
        public static final byte HGBOXEVENT_REONLINE  = 0x1a;//re-online
        public static final byte HGBOXEVENT_DISDISASTERALARM  = 0x1b;
        public static final byte HGBOXEVENT_DISSOSBUTTON  = 0x1c;
        public static final byte HGBOXEVENT_ALARM= 0x1d;
        public static final byte HGBOXEVENT_NOTALARM= 0x1e;
        public static final byte HGBOXEVENT_NOTMOVE= 0x1f;
        public static final byte HGBOXEVENT_ARMAREAALL_OK = 0x10;
        /**
         * Codes from 0x80 up need the (byte) cast and hold negative values (0x80 is -128). Compare
         * them against these constants, not against int literals.
         */
        public static final byte HGBOXEVENT_ARMAREA1_OK = (byte)0x20;
        public static final byte HGBOXEVENT_ARMAREA2_OK = (byte)0x30;
        public static final byte HGBOXEVENT_ARMAREAALL_FAIL = (byte)0x50;
        public static final byte HGBOXEVENT_ARMAREA1_FAIL = (byte)0x60;
        public static final byte HGBOXEVENT_ARMAREA2_FAIL = (byte)0x70;
        public static final byte HGBOXEVENT_ARMAREA3_OK = (byte)0x80;
        public static final byte HGBOXEVENT_ARMAREA4_OK = (byte)0x90;
        public static final byte HGBOXEVENT_ARMAREA3_FAIL = (byte)0xa0;
        public static final byte HGBOXEVENT_ARMAREA4_FAIL = (byte)0xb0;
        public static final byte HGBOXEVENT_ARMAREAALL_FAIL_NO_SENSOR = 0x5f;
        public static final byte HGBOXEVENT_ARMAREA1_FAIL_NO_SENSOR = 0x6f;
        public static final byte HGBOXEVENT_ARMAREA2_FAIL_NO_SENSOR = 0x7f;
        public static final byte HGBOXEVENT_ARMAREA3_FAIL_NO_SENSOR = (byte)0x8f;
        public static final byte HGBOXEVENT_ARMAREA4_FAIL_NO_SENSOR = (byte)0x9f;
        
        public static final byte HGBOXEVENT_DISABLEARM = 0x40;
        public static final byte HGBOXEVENT_DISABLEARMAREA1 = 0x41;
        public static final byte HGBOXEVENT_DISABLEARMAREA2 = 0x42;
        public static final byte HGBOXEVENT_DISABLEARMAREA3 = 0x43;
        public static final byte HGBOXEVENT_DISABLEARMAREA4 = 0x44;

        public static final byte HGBOXEVENT_BATTERYHigh = 0x21;
        public static final byte HGBOXEVENT_BATTERYSTATUSRESET     = 0x24;
        public static final byte HGBOXEVENT_TAMPERALARMRESET     = 0x25;
        public static final byte HGBOXEVENT_DOORSTOP    = 0x22;
        public static final byte HGBOXEVENT_DOORNOTCLOSED    = 0x26;
        public static final byte HGBOXEVENT_GUESTCOME    = 0x27;
        public static final byte HGBOXEVENT_NOARMREADY    = 0x23;
        public static final byte HGBOXEVENT_FIREALARM    = 0x28;
        public static final byte HGBOXEVENT_GASALARM    = 0x29;
        public static final byte HGBOXEVENT_FLOODALARM    = 0x2a;
        public static final byte HGBOXEVENT_IOT_STATUSCHANGED     = 0x2b;
    	
    }
    
    /**
     * Single-bit masks that can be ORed together to flag several settings at once. ALLSETTING is
     * 0xFFFF cast to short, which is -1.
     */
    public static interface HGBoxDeviceSettingFlag {
        public static final short HGBOX_UNKNOWNSETTING           = 0x0000;
        public static final short HGBOX_PORTSETTING              = 0x0001;
        public static final short HGBOX_ENABLESETTING            = 0x0002;
        public static final short HGBOX_NAMESETTING              = 0x0004;
        public static final short HGBOX_ICONSETTING              = 0x0008;
        public static final short HGBOX_DATETIMESETTING          = 0x0010;
        public static final short HGBOX_ACTIONSETTING            = 0x0020;
        public static final short HGBOX_SWITCHSTATUSSETTING      = 0x0040;
        public static final short HGBOX_CAMERASETTING            = (short)0x0080;
        public static final short HGBOX_SENSORSETTING            = 0x0100;
        public static final short HGBOX_SENSORNAMESETTING        = 0x0200;
        public static final short HGBOX_ENABLENOTIFYSETTING        = 0x0400;
        public static final short HGBOX_ALLSETTING               = (short)0xFFFF;
    }
    
    public static class HGBoxEvent implements IDataIntraMemberContainer {
    	public final byte size = 72;
    	public byte notify_type;
    	public byte trigger_name[]; //char
    	public byte action_name[]; //char
    	public DeviceDateTime date_time;

    	public HGBoxEvent() {
    		trigger_name = new byte[32];
    		action_name = new byte[32];
    		date_time = new DeviceDateTime();
    	}

    	public int PkgToByteArray(byte[] _u8Target, int _i32Offset) {
    		int i;
    		int i32NowOffset = _i32Offset;
    		// Fits 72 bytes: 1 notify_type + 32 trigger_name + 32 action_name leaves 7 bytes for
    		// date_time. When the target is too short nothing is written and the offset comes back
    		// unchanged, so callers can spot the skip by comparing offsets.
    		if (_u8Target.length < (_i32Offset + size)) {
    			return _i32Offset;
    		}
    		_u8Target[i32NowOffset ++] = notify_type;
    		// These loops run over the array lengths, not a fixed 32. Replacing trigger_name or
    		// action_name with a longer array would overrun the 72-byte slot that the size check
    		// reserves.
    		for (i = 0; i < trigger_name.length; i ++, i32NowOffset ++) {
    			_u8Target[i32NowOffset] = trigger_name[i];
    		}
    		for (i = 0; i < action_name.length; i ++, i32NowOffset ++) {
    			_u8Target[i32NowOffset] = action_name[i];
    		}
    		// The offset date_time returns is ignored. The result is always _i32Offset + size, so
    		// date_time must fit in the 7 bytes left over.
    		date_time.PkgToByteArray(_u8Target, i32NowOffset);
    		return (_i32Offset + size);
    	}

    	public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset) {
    		int i;
    		int i32NowOffset = _i32Offset;
    		// Same rule as writing: a short source leaves every field as it was and returns the
    		// offset unchanged.
    		if (_u8Src.length < (_i32Offset + size)) {
    			return _i32Offset;
    		}
    		notify_type = _u8Src[i32NowOffset ++];
    		for (i = 0; i < trigger_name.length; i ++, i32NowOffset ++) {
    			trigger_name[i] = _u8Src[i32NowOffset];
    		}
    		for (i = 0; i < action_name.length; i ++, i32NowOffset ++) {
    			action_name[i] = _u8Src[i32NowOffset];
    		}
    		date_time.ByteArrayToPkg(_u8Src, i32NowOffset);
    		return (_i32Offset + size);
    	}
    } //HGBoxEvent

    public static class HGBoxEvents implements IData256Container {
    	
    	public long identify_from;
    	public final byte size = -12;
    	public byte number;
    	public KitDeviceIdentify device;
    	public HGBoxEvent event[]; //total 3 items.

    	public HGBoxEvents() {
    		device = new KitDeviceIdentify();
    		HGBoxEvent event_arr[] = {new HGBoxEvent(), new HGBoxEvent(), new HGBoxEvent()};
    		event = event_arr;
    	}

    	public byte[] PkgToByte256() {
    		int i32Offset = 0;
    		byte[] u8aRes = new byte[256];
    		int i;
    		i32Offset = device.PkgToByteArray(u8aRes, i32Offset);
    		i32Offset = ConversionUtils.hex64bit(identify_from, u8aRes, i32Offset);
    		u8aRes[i32Offset++] = number;
    		// All three events are always written, whatever number says. Each takes 72 bytes, so
    		// the events need 216 bytes after device, identify_from (8) and number (1).
    		for (i = 0 ; i < event.length ; i++) {
    			i32Offset = event[i].PkgToByteArray(u8aRes, i32Offset);
    		}
    		return u8aRes;
    	}

    	public void Byte256ToPkg(byte[] _u8IPkg) {
    		int i32Offset = 0;
    		int i;
    		i32Offset = device.ByteArrayToPkg(_u8IPkg, i32Offset);
    		// bit64hex returns the value, not an offset, so the 8 bytes are skipped by hand on the
    		// next line.
    		identify_from = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
    		i32Offset+=8;
    		number = _u8IPkg[i32Offset++];
    		// If the input is too short for an event, that event and every later one keep their
    		// old contents, because each read returns the offset unchanged.
    		for (i = 0 ; i < event.length ; i++) {
    			i32Offset = event[i].ByteArrayToPkg(_u8IPkg, i32Offset);
    		}
    	}
    	
    } //HGBoxEvents
    
    public static class HGBoxDeviceSetting implements IData256Container, Serializable {
		private static final long serialVersionUID = -3314857763401844766L;

		public final byte size = -2;
	    public KitDeviceIdentify identify;
	    public short enable_flag;
	    public byte port_type;
	    public byte port_numbers;
	    public byte port1;
	    public byte port2;
	    public byte port3;
	    public byte port4;
	    public byte reserve1;
	    public byte reserve2;
	    public byte reserve3;
	    public byte reserve4;
	    public byte name[]; //char
	    public short icon;
	    public short year;
	    public byte month;
	    public byte day;
	    public byte hour;
	    public byte min;
	    public byte sec;
	    public byte status;
	    public byte sensor_setting;
	    public byte enable_notify;
	    public short switch_status;
	    public short message;
	    public byte version[]; //char
	    public byte camera_type;
	    public long camera_id[];
	    public byte sensor1_name[]; //char
	    public byte sensor2_name[]; //char
	    public byte sensor3_name[]; //char
	    public byte event_camera_id;
    	public HGBoxDeviceSetting() {
    		identify = new KitDeviceIdentify();
    		name = new byte[32];
    		version = new byte[13];
    		camera_id = new long[8];
    		sensor1_name = new byte[32];
    		sensor2_name = new byte[32];
    		sensor3_name = new byte[32];
    	}
		@Override
		public byte[] PkgToByte256() {
			
			// Fields after identify use 235 bytes: 2+10+32+2+2+5+3+2+2+13+1+64+96+1. identify
			// therefore has at most 21 bytes of the 256. Bytes past event_camera_id stay zero.
			byte[] u8aRes = new byte[256];
			int i32Offset = 0;
			int i;
			i32Offset = identify.PkgToByteArray(u8aRes, i32Offset);
			// hex16bit16 and hex64bit return the offset after what they wrote. The decoder's
			// bit16hex and bit64hex return values, so it advances the offset itself.
			i32Offset = ConversionUtils.hex16bit16(enable_flag, u8aRes, i32Offset);
			u8aRes[i32Offset++] = port_type;
			u8aRes[i32Offset++] = port_numbers;
			u8aRes[i32Offset++] = port1;
			u8aRes[i32Offset++] = port2;
			u8aRes[i32Offset++] = port3;
			u8aRes[i32Offset++] = port4;
			u8aRes[i32Offset++] = reserve1;
			u8aRes[i32Offset++] = reserve2;
			u8aRes[i32Offset++] = reserve3;
			u8aRes[i32Offset++] = reserve4;
			// Loop bounds 32, 13 and 8 are fixed, not taken from the arrays. Shorter arrays
			// assigned to these public fields throw ArrayIndexOutOfBoundsException here and in the
			// decoder and copy.
			for (i = 0 ; i < 32 ; i++) {
				u8aRes[i32Offset++] = name[i];
			}
			i32Offset = ConversionUtils.hex16bit16(icon, u8aRes, i32Offset);
			i32Offset = ConversionUtils.hex16bit16(year, u8aRes, i32Offset);
			u8aRes[i32Offset++] = month;
			u8aRes[i32Offset++] = day;
			u8aRes[i32Offset++] = hour;
			u8aRes[i32Offset++] = min;
			u8aRes[i32Offset++] = sec;
			u8aRes[i32Offset++] = status;
			u8aRes[i32Offset++] = sensor_setting;
			u8aRes[i32Offset++] = enable_notify;
			i32Offset = ConversionUtils.hex16bit16(switch_status, u8aRes, i32Offset);
			i32Offset = ConversionUtils.hex16bit16(message, u8aRes, i32Offset);
			for (i = 0 ; i < 13 ; i++) {
				u8aRes[i32Offset++] = version[i];		//char
			}
			u8aRes[i32Offset++] = camera_type;
			for (i = 0 ; i < 8 ; i++) {
				i32Offset = ConversionUtils.hex64bit(camera_id[i], u8aRes, i32Offset);
			}
			for (i = 0 ; i < 32 ; i++) {
				u8aRes[i32Offset++] = sensor1_name[i];		//char
			}
			for (i = 0 ; i < 32 ; i++) {
				u8aRes[i32Offset++] = sensor2_name[i];		//char
			}
			for (i = 0 ; i < 32 ; i++) {
				u8aRes[i32Offset++] = sensor3_name[i];		//char
			}
			u8aRes[i32Offset++] = event_camera_id;
			return u8aRes;
		}
		@Override
		public void Byte256ToPkg(byte[] _u8IPkg) {
			int i32Offset = 0;
			int i;
			i32Offset = identify.ByteArrayToPkg(_u8IPkg, i32Offset);
			enable_flag = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset+=2;
			port_type= _u8IPkg[i32Offset++];
			port_numbers= _u8IPkg[i32Offset++];
			port1= _u8IPkg[i32Offset++];
			port2= _u8IPkg[i32Offset++];
			port3= _u8IPkg[i32Offset++];
			port4= _u8IPkg[i32Offset++];
			reserve1= _u8IPkg[i32Offset++];
			reserve2= _u8IPkg[i32Offset++];
			reserve3= _u8IPkg[i32Offset++];
			reserve4= _u8IPkg[i32Offset++];
			for (i = 0 ; i < 32 ; i++) {
				name[i]= _u8IPkg[i32Offset++];
			}
			icon = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset+=2;
			year = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset+=2;
			month= _u8IPkg[i32Offset++];
			day= _u8IPkg[i32Offset++];
			hour= _u8IPkg[i32Offset++];
			min= _u8IPkg[i32Offset++];
			sec= _u8IPkg[i32Offset++];
			status= _u8IPkg[i32Offset++];
			sensor_setting= _u8IPkg[i32Offset++];
			enable_notify= _u8IPkg[i32Offset++];
			switch_status = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset+=2;
			message = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset+=2;
			for (i = 0 ; i < 13 ; i++) {
				version[i]= _u8IPkg[i32Offset++];
			}
			camera_type= _u8IPkg[i32Offset++];
			for (i = 0 ; i < 8 ; i++) {
				camera_id[i] = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
				i32Offset+=8;
			}
			for (i = 0 ; i < 32 ; i++) {
				sensor1_name[i]= _u8IPkg[i32Offset++];
			}
			for (i = 0 ; i < 32 ; i++) {
				sensor2_name[i]= _u8IPkg[i32Offset++];
			}
			for (i = 0 ; i < 32 ; i++) {
				sensor3_name[i]= _u8IPkg[i32Offset++];
			}
			event_camera_id= _u8IPkg[i32Offset++];
		}
		/**
		 * Arrays are copied element by element into the fresh arrays made by the constructor, so
		 * the copy shares no array with this object. identify is duplicated through its own
		 * copy().
		 */
		public HGBoxDeviceSetting copy()
		{
			HGBoxDeviceSetting res = new HGBoxDeviceSetting();
			int i ;
			res.identify = identify.copy();
			res.enable_flag = enable_flag;
			res.port_type = port_type;
			res.port_numbers = port_numbers;
			res.port1 = port1;
			res.port2 = port2;
			res.port3 = port3;
			res.port4 = port4;
			res.reserve1 = reserve1;
			res.reserve2 = reserve2;
			res.reserve3 = reserve3;
			res.reserve4 = reserve4;
			for (i = 0 ; i < 32 ; i++) {
				res.name[i] = name[i];
			}
			res.icon = icon;
			
			res.year = year;
			res.month = month;
			res.day = day;
			res.hour = hour;
			res.min = min;
			res.sec = sec;
			res.status = status;
			res.sensor_setting = sensor_setting;
			res.enable_notify = enable_notify;
			res.switch_status = switch_status;
			res.message = message;
			for (i = 0 ; i < 13 ; i++) {
				res.version[i] = version[i];
			}
			res.camera_type = camera_type;
			for (i = 0 ; i < 8 ; i++) {
				res.camera_id[i] = camera_id[i];
			}
			for (i = 0 ; i < 32 ; i++) {
				res.sensor1_name[i] = sensor1_name[i];
			}
			for (i = 0 ; i < 32 ; i++) {
				res.sensor2_name[i] = sensor2_name[i];
			}
			for (i = 0 ; i < 32 ; i++) {
				res.sensor3_name[i] = sensor3_name[i];
			}
			res.event_camera_id = event_camera_id;
			
			
			return res;
		}
		
		/**
		 * sensor_setting, enable_notify, message and event_camera_id take no part in the
		 * comparison, so settings that differ only there compare equal. A null iPkg throws
		 * NullPointerException.
		 */
		public boolean compare(HGBoxDeviceSetting iPkg)
		{
			int i;
			if (iPkg.identify.compare(identify) &&
				iPkg.enable_flag == this.enable_flag &&
				iPkg.port_type==this.port_type &&
				iPkg.port_numbers==this.port_numbers &&
				iPkg.port1==this.port1 &&
				iPkg.port2==this.port2 &&
				iPkg.port3==this.port3 &&
				iPkg.port4==this.port4 &&
				iPkg.reserve1==this.reserve1 &&
				iPkg.reserve2==this.reserve2 &&
				iPkg.reserve3==this.reserve3 &&
				iPkg.reserve4==this.reserve4
					)
			{
				for (i = 0 ; i < 32 ; i++) {
					if (iPkg.name[i] != this.name[i]) {
						return false;
					}
				}
				if (iPkg.icon ==this.icon &&
				iPkg.year ==this.year &&
				iPkg.month ==this.month &&
				iPkg.day ==this.day &&
				iPkg.hour ==this.hour &&
				iPkg.min ==this.min &&
				iPkg.sec ==this.sec &&
				iPkg.status ==this.status &&
				iPkg.switch_status ==this.switch_status)
				{
					for (i = 0 ; i < 13 ; i++) {
						if (iPkg.version[i] != this.version[i]) {
							return false;
						}
					}
					if (iPkg.camera_type== this.camera_type) {
						for (i = 0 ; i < 8 ; i++) {
							if (iPkg.camera_id[i] != this.camera_id[i]) {
								return false;
							}
						}
						// One loop checks all three sensor names because each is 32 bytes long.
						for (i = 0 ; i < 32 ; i++) {
							if (iPkg.sensor1_name[i] != this.sensor1_name[i]) {
								return false;
							}
							if (iPkg.sensor2_name[i] != this.sensor2_name[i]) {
								return false;
							}
							if (iPkg.sensor3_name[i] != this.sensor3_name[i]) {
								return false;
							}
						}
						return true;
					}
					else {
						return false;
					}
        	
				}
				else
				{
					return false;
				}
        	
			}
			else
			{
				return false;
			}
			
		}


    	
    }


    public static interface HGBoxMessageFlag {
        public static final short MSG_HGBOX_UNKONWN = 0;
        public static final short MSG_HGBOX_SENSOR1 = 1;
        public static final short MSG_HGBOX_SENSOR2 = 2;
        public static final short MSG_HGBOX_SENSOR3 = 3;
        public static final short MSG_HGBOX_SENSOR1_OFF = 4;
        public static final short MSG_HGBOX_SENSOR2_OFF = 5;
        public static final short MSG_HGBOX_SENSOR3_OFF = 6;
    }

    /**
     * Field order in the packet: identify, then the flags, ports, names, time, version, arm data,
     * camera ids, user name and alarm timings. After identify the fields take 221 bytes (12 + 32 +
     * 4 + 5 + 13 + 1 + 64 + 64 + 2 + 20 + 4), so identify may write at most 35 bytes before the
     * 256-byte buffer overflows.
     */
    public static class HGBoxWithWirelessAccessoryDeviceSetting implements IData256Container, Serializable {

        /**
         * Changing this value makes earlier serialized instances of this class fail to
         * deserialize.
         */
        private static final long serialVersionUID = -2583366684949700950L;

        /**
         * The array lengths set here are the field widths in the packet. The read method fills
         * these arrays in place and never reallocates them.
         */
        public HGBoxWithWirelessAccessoryDeviceSetting() {
            identify = new KitDeviceIdentify();
            name = new byte[32];
            version = new byte[13];
            area1_name = new byte[16];
            area2_name = new byte[16];
            area3_name = new byte[16];
            area4_name = new byte[16];
            camera_ids = new long[8];
            user_name = new byte[20];
        }

        @Override
        public byte[] PkgToByte256() {
            int index = 0;
            byte[] ret = new byte[256];
            // The identify field writes first. Its returned index is where the fixed fields begin.
            index = identify.PkgToByteArray(ret, index);

            // Writes 2 bytes and returns the advanced index. The read method uses bit16hex, which
            // does not advance, so it adds 2 by hand.
            index = ConversionUtils.hex16bit16(enable_flag, ret, index);
            ret[index++] = port_type;
            ret[index++] = port_numbers;
            ret[index++] = port1;
            ret[index++] = port2;
            ret[index++] = port3;
            ret[index++] = port4;
            ret[index++] = reserve1;
            ret[index++] = reserve2;
            ret[index++] = reserve3;
            ret[index++] = reserve4;
            for (int i = 0; i < 32; i++) {
                ret[index++] = name[i];
            }

            index = ConversionUtils.hex16bit16(icon, ret, index);
            index = ConversionUtils.hex16bit16(year, ret, index);
            ret[index++] = month;
            ret[index++] = day;
            ret[index++] = hour;
            ret[index++] = min;
            ret[index++] = sec;
            for (int i = 0; i < 13; i++) {
                ret[index++] = version[i];
            }

            ret[index++] = armstatus;
            // These loops use each array's own length. Assigning an area name array of a different
            // length changes every later offset.
            for (int i = 0; i < area1_name.length; i++) {
                ret[index++] = area1_name[i];
            }
            for (int i = 0; i < area2_name.length; i++) {
                ret[index++] = area2_name[i];
            }
            for (int i = 0; i < area3_name.length; i++) {
                ret[index++] = area3_name[i];
            }
            for (int i = 0; i < area4_name.length; i++) {
                ret[index++] = area4_name[i];
            }
            for (int i = 0; i < 8; i++) {
                // Each camera id takes 8 bytes, so the eight ids take 64 bytes in total.
                index = ConversionUtils.hex64bit(camera_ids[i], ret, index);
            }
            ret[index++] = in_alarm;
            ret[index++] = arm_group;
            for (int i = 0; i < 20; i++) {
                ret[index++] = user_name[i];
            }
            ret[index++] = alarm_voice_time;
            ret[index++] = alarm_bell_type;
            ret[index++] = disaster_voice_time;
            ret[index++] = sos_voice_time;
            return ret;
        }

        @Override
        public void Byte256ToPkg(byte[] pkg) {
            int index = 0;
            index = identify.ByteArrayToPkg(pkg, index);

            enable_flag = ConversionUtils.bit16hex(pkg, index);
            // bit16hex does not move the index, so the 2 bytes are skipped here by hand.
            index += 2;
            port_type = pkg[index++];
            port_numbers = pkg[index++];
            port1 = pkg[index++];
            port2 = pkg[index++];
            port3 = pkg[index++];
            port4 = pkg[index++];
            reserve1 = pkg[index++];
            reserve2 = pkg[index++];
            reserve3 = pkg[index++];
            reserve4 = pkg[index++];
            for (int i = 0; i < 32; i++) {
                name[i] = pkg[index++];
            }

            icon = ConversionUtils.bit16hex(pkg, index);
            index += 2;
            year = ConversionUtils.bit16hex(pkg, index);
            index += 2;
            month = pkg[index++];
            day = pkg[index++];
            hour = pkg[index++];
            min = pkg[index++];
            sec = pkg[index++];
            for (int i = 0; i < 13; i++) {
                version[i] = pkg[index++];
            }

            armstatus = pkg[index++];
            for (int i = 0; i < area1_name.length; i++) {
                area1_name[i] = pkg[index++];
            }

            for (int i = 0; i < area2_name.length; i++) {
                area2_name[i] = pkg[index++];
            }

            for (int i = 0; i < area3_name.length; i++) {
                area3_name[i] = pkg[index++];
            }

            for (int i = 0; i < area4_name.length; i++) {
                area4_name[i] = pkg[index++];
            }

            for (int i = 0; i < 8; i++) {
                camera_ids[i] = ConversionUtils.bit64hex(pkg, index);
                // Moves past the 8 bytes just read by bit64hex.
                index += 8;
            }
            in_alarm = pkg[index++];
            arm_group = pkg[index++];
            for (int i = 0; i < 20; i++) {
                user_name[i] = pkg[index++];
            }
            alarm_voice_time = pkg[index++];
            alarm_bell_type = pkg[index++];
            disaster_voice_time = pkg[index++];
            sos_voice_time = pkg[index++];

        }

        /**
         * Copies field by field into new arrays. Changes to the copy's arrays do not touch this
         * object. The identify field is copied by its own copy().
         */
        public HGBoxWithWirelessAccessoryDeviceSetting copy() {
            HGBoxWithWirelessAccessoryDeviceSetting ret = new HGBoxWithWirelessAccessoryDeviceSetting();

            ret.identify = identify.copy();

            ret.enable_flag = enable_flag;
            ret.port_type = port_type;
            ret.port_numbers = port_numbers;
            ret.port1 = port1;
            ret.port2 = port2;
            ret.port3 = port3;
            ret.port4 = port4;

            ret.reserve1 = reserve1;
            ret.reserve2 = reserve2;
            ret.reserve3 = reserve3;
            ret.reserve4 = reserve4;

            for (int i = 0; i < 32; i++) {
                ret.name[i] = name[i];
            }
            ret.icon = icon;
            ret.year = year;
            ret.month = month;
            ret.day = day;
            ret.hour = hour;
            ret.min = min;
            ret.sec = sec;

            for (int i = 0; i < 13; i++) {
                ret.version[i] = version[i];
            }

            ret.armstatus = armstatus;

            for (int i = 0; i < area1_name.length; i++) {
                ret.area1_name[i] = area1_name[i];
            }

            for (int i = 0; i < area2_name.length; i++) {
                ret.area2_name[i] = area2_name[i];
            }

            for (int i = 0; i < area3_name.length; i++) {
                ret.area3_name[i] = area3_name[i];
            }

            for (int i = 0; i < area4_name.length; i++) {
                ret.area4_name[i] = area4_name[i];
            }

            for (int i = 0; i < 8; i++) {
                ret.camera_ids[i] = camera_ids[i];
            }

            ret.in_alarm = in_alarm;
            ret.arm_group = arm_group;

            for (int i = 0; i < 20; i++) {
                ret.user_name[i] = user_name[i];
            }

            ret.alarm_voice_time = alarm_voice_time;
            ret.alarm_bell_type = alarm_bell_type;
            ret.disaster_voice_time = disaster_voice_time;
            ret.sos_voice_time = sos_voice_time;
            return ret;
        }

        /**
         * Returns true only when every serialized field matches. Each break and each early return
         * gives false. A null pkg throws NullPointerException.
         */
        public boolean compare(HGBoxWithWirelessAccessoryDeviceSetting pkg) {
            boolean ret = false;

            do {
                if (pkg.identify.compare(identify) == false)
                    break;

                if (pkg.enable_flag != enable_flag)
                    break;
                if (pkg.port_type != port_type)
                    break;
                if (pkg.port_numbers != port_numbers)
                    break;
                if (pkg.port1 != port1)
                    break;
                if (pkg.port2 != port2)
                    break;
                if (pkg.port3 != port3)
                    break;
                if (pkg.port4 != port4)
                    break;

                if (pkg.reserve1 != reserve1)
                    break;
                if (pkg.reserve2 != reserve2)
                    break;
                if (pkg.reserve3 != reserve3)
                    break;
                if (pkg.reserve4 != reserve4)
                    break;

                for (int i = 0; i < 32; i++) {
                    if (pkg.name[i] != name[i])
                        return ret;
                }
                if (pkg.icon != icon)
                    break;
                if (pkg.year != year)
                    break;
                if (pkg.month != month)
                    break;
                if (pkg.day != day)
                    break;
                if (pkg.hour != hour)
                    break;
                if (pkg.min != min)
                    break;
                if (pkg.sec != sec)
                    break;

                for (int i = 0; i < 13; i++) {
                    if (pkg.version[i] != version[i])
                        return ret;
                }

                if (pkg.armstatus != armstatus)
                    break;

                // Compares the four area names in one loop, indexed by area1_name's length.
                for (int i = 0; i < area1_name.length; i++) {
                    if (pkg.area1_name[i] != area1_name[i])
                        return ret;
                    if (pkg.area2_name[i] != area2_name[i])
                        return ret;
                    if (pkg.area3_name[i] != area3_name[i])
                        return ret;
                    if (pkg.area4_name[i] != area4_name[i])
                        return ret;
                }

                for (int i = 0; i < 8; i++) {
                    if (pkg.camera_ids[i] != camera_ids[i])
                        return ret;
                }

                if (pkg.in_alarm != in_alarm)
                    break;
                if (pkg.arm_group != arm_group)
                    break;

                for (int i = 0; i < 20; i++) {
                    if (pkg.user_name[i] != user_name[i])
                        return ret;
                }

                if (pkg.alarm_voice_time != alarm_voice_time)
                    break;
                if (pkg.alarm_bell_type != alarm_bell_type)
                    break;
                if (pkg.disaster_voice_time != disaster_voice_time)
                    break;
                if (pkg.sos_voice_time != sos_voice_time)
                    break;
                ret = true;
            } while (false);
            return ret;
        }

        /**
         * The constant 0xf0 is 240. Nothing in the shown write or read methods uses it.
         */
        public final byte size = (byte) 0xf0;
        public KitDeviceIdentify identify;

        public short enable_flag;
        public byte port_type;
        public byte port_numbers;
        public byte port1;
        public byte port2;
        public byte port3;
        public byte port4;

        public byte reserve1;
        public byte reserve2;
        public byte reserve3;
        public byte reserve4;

        public byte[] name;
        public short icon;
        public short year;
        /**
         * Date and time parts are Java signed bytes, so stored values above 127 read back as
         * negative numbers.
         */
        public byte month;
        public byte day;
        public byte hour;
        public byte min;
        public byte sec;
        public byte[] version;

        public byte armstatus;

        public byte[] area1_name;
        public byte[] area2_name;
        public byte[] area3_name;
        public byte[] area4_name;

        public long[] camera_ids;

        public byte in_alarm;
        public byte arm_group;

        public byte[] user_name;

        public byte alarm_voice_time;
        public byte alarm_bell_type;
        public byte disaster_voice_time;
        public byte sos_voice_time;
    }

    /**
     * After device the fields take 154 bytes (137 bytes of names and types, 2 for year, 5 for
     * time, 8 for camera_id, 2 for armstatus and serial_no). This leaves device at most 102 bytes
     * within the 256-byte buffer.
     */
    public static class HGBoxWithWirelessAccessoryEventNotify implements IData256Container {
        public HGBoxWithWirelessAccessoryEventNotify() {
            device = new KitDeviceIdentify();
            device_name = new byte[32];
            user_name = new byte[20];
            area_name = new byte[32];
            accessory_name = new byte[32];
            accessory_id = new byte[11];
            company_id = new byte[7];
        }

        @Override
        public byte[] PkgToByte256() {
            int index = 0;
            byte[] ret = new byte[256];

            // The device field writes first. Its returned index is where device_name begins.
            index = device.PkgToByteArray(ret, index);

            for (int i = 0; i < 32; i++) {
                ret[index++] = device_name[i];
            }

            ret[index++] = notify_type;
            for (int i = 0; i < 20; i++) {
                ret[index++] = user_name[i];
            }

            for (int i = 0; i < 32; i++) {
                ret[index++] = area_name[i];
            }

            ret[index++] = accessory_type;
            for (int i = 0; i < 32; i++) {
                ret[index++] = accessory_name[i];
            }

            ret[index++] = accessory_status;
            for (int i = 0; i < 11; i++) {
                ret[index++] = accessory_id[i];
            }
            for (int i = 0; i < 7; i++) {
                ret[index++] = company_id[i];
            }

            // Year takes 2 bytes, and the method returns the advanced index.
            index = ConversionUtils.hex16bit16(year, ret, index);
            ret[index++] = month;
            ret[index++] = day;
            ret[index++] = hour;
            ret[index++] = min;
            ret[index++] = sec;

            // The single camera id takes 8 bytes.
            index = ConversionUtils.hex64bit(camera_id, ret, index);
            ret[index++] = armstatus;
            ret[index++] = serial_no;
            return ret;
        }

        @Override
        public void Byte256ToPkg(byte[] pkg) {
            int index = 0;
            index = device.ByteArrayToPkg(pkg, index);

            for (int i = 0; i < 32; i++) {
                device_name[i] = pkg[index++];
            }

            notify_type = pkg[index++];
            for (int i = 0; i < 20; i++) {
                user_name[i] = pkg[index++];
            }

            for (int i = 0; i < 32; i++) {
                area_name[i] = pkg[index++];
            }

            accessory_type = pkg[index++];
            for (int i = 0; i < 32; i++) {
                accessory_name[i] = pkg[index++];
            }

            accessory_status = pkg[index++];
            for (int i = 0; i < 11; i++) {
                accessory_id[i] = pkg[index++];
            }
            for (int i = 0; i < 7; i++) {
                company_id[i] = pkg[index++];
            }

            year = ConversionUtils.bit16hex(pkg, index);
            // bit16hex does not move the index, so the 2 year bytes are skipped here.
            index += 2;
            month = pkg[index++];
            day = pkg[index++];
            hour = pkg[index++];
            min = pkg[index++];
            sec = pkg[index++];
            camera_id = ConversionUtils.bit64hex(pkg, index);
            // Moves past the 8-byte camera id.
            index += 8;
            armstatus = pkg[index++];
            serial_no = pkg[index++];
        }

        /**
         * The constant 0xAD is 173. Nothing in the shown methods uses it.
         */
        public final byte size = (byte) 0xAD;
        public KitDeviceIdentify device;

        public byte[] device_name;
        public byte notify_type;
        public byte[] user_name;
        public byte[] area_name;
        public byte accessory_type;
        public byte[] accessory_name;
        public byte accessory_status;
        public byte[] accessory_id;
        public byte[] company_id;
        public short year;
        public byte month;
        public byte day;
        public byte hour;
        public byte min;
        public byte sec;
        public long camera_id;
        public byte armstatus;
        public byte serial_no;
    }


	/**
	 * Bit flags that can be combined with OR. ALL_SETTING is 0xffff, which is -1 as a Java short,
	 * so it sets every bit including unassigned ones. ALARMVOICE_TIME is listed out of order but
	 * is still its own bit.
	 */
	static public interface HGBoxWithWirelessAccessorySettingFlag
	{
		public static final short HGBOXWIRELESSACCESSORY_UNKNOWN_SETTING = 0x0000;
		public static final short HGBOXWIRELESSACCESSORY_ALL_SETTING = ((short)0xffff);
		public static final short HGBOXWIRELESSACCESSORY_PORT_SETTING = 0x0001;
		public static final short HGBOXWIRELESSACCESSORY_NAME_SETTING = 0x0002;
		public static final short HGBOXWIRELESSACCESSORY_ICON_SETTING = 0x0004;
		public static final short HGBOXWIRELESSACCESSORY_DATETIME_SETTING = 0x0008;
		public static final short HGBOXWIRELESSACCESSORY_ARM_SETTING = 0x0010;
		public static final short HGBOXWIRELESSACCESSORY_AREA1_NAME = 0x0020;
		public static final short HGBOXWIRELESSACCESSORY_AREA2_NAME = 0x0040;
		public static final short HGBOXWIRELESSACCESSORY_CAMERASETTING = 0x0080;
		public static final short HGBOXWIRELESSACCESSORY_ALARMVOICE_TIME = 0x0800;
		public static final short HGBOXWIRELESSACCESSORY_ARMGROUP = 0x0100;
		public static final short HGBOXWIRELESSACCESSORY_AREA3_NAME = 0x0200;
		public static final short HGBOXWIRELESSACCESSORY_AREA4_NAME = 0x0400;
	}

	/**
	 * One bit per relay, so several relays can be combined with OR.
	 */
	static public interface HG_ActionTypeFlag
	{
		public static final short HG_RELAY1 = 0x0001;
		public static final short HG_RELAY2 = 0x0002;
		public static final short HG_RELAY3 = 0x0004;
		public static final short HG_RELAY4 = 0x0008;
		public static final short HG_RELAY5 = 0x0010;
	}


	/**
	 * These are sequential codes, not bit flags. 0x0003 equals SENSOR1|SENSOR2, so values must be
	 * compared for equality and never ORed or masked.
	 */
	static public interface HG_EventTypeFlag
	{
		public static final short HG_UNKNOWNEVENT = 0x0000;
		public static final short HG_SENSOR1TRIGGEREVENT = 0x0001;
		public static final short HG_SENSOR2TRIGGEREVENT = 0x0002;
		public static final short HG_SENSOR3TRIGGEREVENT = 0x0003;
		public static final short HG_RELAY1TRIGGEREVENT_ON = 0x0004;
		public static final short HG_RELAY1TRIGGEREVENT_OFF = 0x0005;
		public static final short HG_RELAY2TRIGGEREVENT_ON = 0x0006;
		public static final short HG_RELAY2TRIGGEREVENT_OFF = 0x0007;
		public static final short HG_RELAY3TRIGGEREVENT_ON = 0x0008;
		public static final short HG_RELAY3TRIGGEREVENT_OFF = 0x0009;
		public static final short HG_RELAY4TRIGGEREVENT_ON = 0x000a;
		public static final short HG_RELAY4TRIGGEREVENT_OFF = 0x000b;
		public static final short HG_RELAY5TRIGGEREVENT_ON = 0x000c;
		public static final short HG_RELAY5TRIGGEREVENT_OFF = 0x000d;
		public static final short HG_SENSOR1TRIGGEREVENT_OFF = 0x000e;
		public static final short HG_SENSOR2TRIGGEREVENT_OFF = 0x000f;
		public static final short HG_SENSOR3TRIGGEREVENT_OFF = 0x0010;
	}

	/**
	 * Fixed 11-byte record: enable (1), switch_action_status (2) and camera_id (8), in that order.
	 */
	static public class HGSensorTriggerEvent implements IDataIntraMemberContainer
	{
		public byte enable;
		public short switch_action_status;
		public long camera_id;
		public final byte size = (1 + 2 + 8);

		/**
		 * Writes the record at _i32Offset and returns the offset just past it. If fewer than size
		 * bytes remain, it writes nothing and returns _i32Offset unchanged, so a caller chaining
		 * offsets will not move forward.
		 */
		@Override
		public int PkgToByteArray(byte[] _u8Target, int _i32Offset)
		{
			int i32NowOffset = _i32Offset;
			if (_u8Target.length >= (_i32Offset + size)) {
				_u8Target[i32NowOffset++] = enable;
				i32NowOffset = ConversionUtils.hex16bit16(switch_action_status, _u8Target, i32NowOffset);
				i32NowOffset = ConversionUtils.hex64bit(camera_id, _u8Target, i32NowOffset);
				_i32Offset += size;
			}
			return _i32Offset;
		}
		/**
		 * Reads in the same order and widths that PkgToByteArray writes. A short buffer leaves
		 * every field untouched and returns _i32Offset unchanged.
		 */
		@Override
		public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset)
		{
			int i32NowOffset = _i32Offset;
			if (_u8Src.length >= (_i32Offset + size)) {
				enable = (_u8Src[i32NowOffset++]);
				switch_action_status = ConversionUtils.bit16hex(_u8Src, i32NowOffset);
				i32NowOffset += 2;
				camera_id = ConversionUtils.bit64hex(_u8Src, i32NowOffset);
				i32NowOffset += 8;
				_i32Offset += size;
			}
			return _i32Offset;
		}
	}

	/**
	 * Bit flags that can be combined with OR. ALLSETTING is -1 as a short, so every bit is set.
	 */
	static public interface IOTControllerDeviceExtSettingFlag
	{
		public static final short IOTCONTROLLEREXT_UNKNOWNSETTING = 0x0000;
		public static final short IOTCONTROLLEREXT_RELAY1NAME = 0x0001;
		public static final short IOTCONTROLLEREXT_RELAY2NAME = 0x0002;
		public static final short IOTCONTROLLEREXT_RELAY3NAME = 0x0004;
		public static final short IOTCONTROLLEREXT_RELAY4NAME = 0x0008;
		public static final short IOTCONTROLLEREXT_RELAY5NAME = 0x0010;
		public static final short IOTCONTROLLEREXT_RESTORETIME1 = 0x0020;
		public static final short IOTCONTROLLEREXT_RESTORETIME2 = 0x0040;
		public static final short IOTCONTROLLEREXT_RESTORETIME3 = 0x0080;
		public static final short IOTCONTROLLEREXT_RESTORETIME4 = 0x0100;
		public static final short IOTCONTROLLEREXT_RESTORETIME5 = 0x0200;
		public static final short IOTCONTROLLEREXT_SENSORTRIGGER = 0x0400;
		public static final short IOTCONTROLLEREXT_ALLSETTING = ((short)0xffff);
	}
	static public class IOTControllerDeviceExtSetting implements IData256Container
	{
		public KitDeviceIdentify identify;
		public short enable_flag;
		public byte[] relay1_name;
		public byte[] relay2_name;
		public byte[] relay3_name;
		public byte[] relay4_name;
		public byte[] relay5_name;
		public byte restore_time1;
		public byte restore_time2;
		public byte restore_time3;
		public byte restore_time4;
		public byte restore_time5;

		public LCBSensorTriggerEvent[] sensor_trigger;
		public LCBSensorTriggerEventExt[] sensor_trigger_ext;
		public LCBSensorTriggerEvent[] sensoroff_trigger;
		public LCBSensorTriggerEventExt[] sensoroff_trigger_ext;
		public final byte size = -50;

		/**
		 * Every array is filled here because the pack and unpack loops index 0..2 and call methods
		 * on each element. Relay name buffers must stay at least 24 bytes long, or packing throws.
		 */
		public IOTControllerDeviceExtSetting()
		{
			identify = new KitDeviceIdentify();
			relay1_name = new byte[24];
			relay2_name = new byte[24];
			relay3_name = new byte[24];
			relay4_name = new byte[24];
			relay5_name = new byte[24];
			sensor_trigger = new LCBSensorTriggerEvent[3];
			sensor_trigger[0] = new LCBSensorTriggerEvent();
			sensor_trigger[1] = new LCBSensorTriggerEvent();
			sensor_trigger[2] = new LCBSensorTriggerEvent();
			sensor_trigger_ext = new LCBSensorTriggerEventExt[3];
			sensor_trigger_ext[0] = new LCBSensorTriggerEventExt();
			sensor_trigger_ext[1] = new LCBSensorTriggerEventExt();
			sensor_trigger_ext[2] = new LCBSensorTriggerEventExt();
			sensoroff_trigger = new LCBSensorTriggerEvent[3];
			sensoroff_trigger[0] = new LCBSensorTriggerEvent();
			sensoroff_trigger[1] = new LCBSensorTriggerEvent();
			sensoroff_trigger[2] = new LCBSensorTriggerEvent();
			sensoroff_trigger_ext = new LCBSensorTriggerEventExt[3];
			sensoroff_trigger_ext[0] = new LCBSensorTriggerEventExt();
			sensoroff_trigger_ext[1] = new LCBSensorTriggerEventExt();
			sensoroff_trigger_ext[2] = new LCBSensorTriggerEventExt();
		}

		/**
		 * Layout is identify, enable_flag (2), five 24-byte relay names (120), five restore bytes,
		 * then three of each trigger array. Byte256ToPkg must read in exactly this order.
		 */
		@Override
		public byte[] PkgToByte256()
		{
			byte[] u8aRes = new byte[256];
			int i32Offset = 0;

			i32Offset = identify.PkgToByteArray(u8aRes, i32Offset);
			i32Offset = ConversionUtils.hex16bit16((short)(enable_flag & 0xffff), u8aRes, i32Offset);
			for (int i = 0; i < 24; i++) {
				u8aRes[i32Offset++] = relay1_name[i];
			}
			for (int i = 0; i < 24; i++) {
				u8aRes[i32Offset++] = relay2_name[i];
			}
			for (int i = 0; i < 24; i++) {
				u8aRes[i32Offset++] = relay3_name[i];
			}
			for (int i = 0; i < 24; i++) {
				u8aRes[i32Offset++] = relay4_name[i];
			}
			for (int i = 0; i < 24; i++) {
				u8aRes[i32Offset++] = relay5_name[i];
			}
			u8aRes[i32Offset++] = restore_time1;
			u8aRes[i32Offset++] = restore_time2;
			u8aRes[i32Offset++] = restore_time3;
			u8aRes[i32Offset++] = restore_time4;
			u8aRes[i32Offset++] = restore_time5;

			for (int i = 0; i < 3; i++) {
				i32Offset = sensor_trigger[i].PkgToByteArray(u8aRes, i32Offset);
			}
			for (int i = 0; i < 3; i++) {
				i32Offset = sensor_trigger_ext[i].PkgToByteArray(u8aRes, i32Offset);
			}
			for (int i = 0; i < 3; i++) {
				i32Offset = sensoroff_trigger[i].PkgToByteArray(u8aRes, i32Offset);
			}
			for (int i = 0; i < 3; i++) {
				i32Offset = sensoroff_trigger_ext[i].PkgToByteArray(u8aRes, i32Offset);
			}
			return u8aRes;
		}

		/**
		 * Copies bytes into the existing relay_name arrays and trigger objects rather than
		 * replacing them. Anything else holding those references sees the new values. The input
		 * must cover the full layout or indexing throws.
		 */
		@Override
		public void Byte256ToPkg(byte[] _u8IPkg)
		{
			int i32Offset = 0;

			i32Offset = identify.ByteArrayToPkg(_u8IPkg, i32Offset);
			enable_flag = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset += 2;
			for (int i = 0; i < 24; i++) {
				relay1_name[i] = _u8IPkg[i32Offset++];
			}
			for (int i = 0; i < 24; i++) {
				relay2_name[i] = _u8IPkg[i32Offset++];
			}
			for (int i = 0; i < 24; i++) {
				relay3_name[i] = _u8IPkg[i32Offset++];
			}
			for (int i = 0; i < 24; i++) {
				relay4_name[i] = _u8IPkg[i32Offset++];
			}
			for (int i = 0; i < 24; i++) {
				relay5_name[i] = _u8IPkg[i32Offset++];
			}
			restore_time1 = _u8IPkg[i32Offset++];
			restore_time2 = _u8IPkg[i32Offset++];
			restore_time3 = _u8IPkg[i32Offset++];
			restore_time4 = _u8IPkg[i32Offset++];
			restore_time5 = _u8IPkg[i32Offset++];

			for (int i = 0; i < 3; i++) {
				i32Offset = sensor_trigger[i].ByteArrayToPkg(_u8IPkg, i32Offset);
			}
			for (int i = 0; i < 3; i++) {
				i32Offset = sensor_trigger_ext[i].ByteArrayToPkg(_u8IPkg, i32Offset);
			}
			for (int i = 0; i < 3; i++) {
				i32Offset = sensoroff_trigger[i].ByteArrayToPkg(_u8IPkg, i32Offset);
			}
			for (int i = 0; i < 3; i++) {
				i32Offset = sensoroff_trigger_ext[i].ByteArrayToPkg(_u8IPkg, i32Offset);
			}
		}
	}

	static public interface IDataLargeContainer
	{
		public byte[] ToByteArray();
		public void ImportData(byte[] _u8Src);
	}

	/**
	 * After identify, the fields take 22 bytes: identify_from (8), then for both start and end a
	 * 2-byte year plus month, day, hour, minute and second (1 byte each).
	 */
	static public class HistoryTimeHoeizon implements IData256Container
	{
		public KitDeviceIdentify identify;
		public long identify_from;
		public short start_year;
		public byte start_month;
		public byte start_day;
		public byte start_hour;
		public byte start_min;
		public byte start_sec;

		public short end_year;
		public byte end_month;
		public byte end_day;
		public byte end_hour;
		public byte end_min;
		public byte end_sec;
		public final byte size = 41;

		public HistoryTimeHoeizon() {
			identify = new KitDeviceIdentify();
		}

		/**
		 * Field order here must match Byte256ToPkg exactly.
		 */
		@Override
		public byte[] PkgToByte256()
		{
			byte[] u8aRes = new byte[256];
			int i32Offset = 0;

			i32Offset = identify.PkgToByteArray(u8aRes, i32Offset);
			i32Offset = ConversionUtils.hex64bit(identify_from, u8aRes, i32Offset);
			i32Offset = ConversionUtils.hex16bit16((short)(start_year & 0xffff), u8aRes, i32Offset);
			u8aRes[i32Offset++] = start_month;
			u8aRes[i32Offset++] = start_day;
			u8aRes[i32Offset++] = start_hour;
			u8aRes[i32Offset++] = start_min;
			u8aRes[i32Offset++] = start_sec;

			i32Offset = ConversionUtils.hex16bit16((short)(end_year & 0xffff), u8aRes, i32Offset);
			u8aRes[i32Offset++] = end_month;
			u8aRes[i32Offset++] = end_day;
			u8aRes[i32Offset++] = end_hour;
			u8aRes[i32Offset++] = end_min;
			u8aRes[i32Offset++] = end_sec;

			return u8aRes;
		}

		/**
		 * Overwrites identify in place, then reads the remaining fields in the order PkgToByte256
		 * writes them.
		 */
		@Override
		public void Byte256ToPkg(byte[] _u8IPkg)
		{
			int i32Offset = 0;

			i32Offset = identify.ByteArrayToPkg(_u8IPkg, i32Offset);
			identify_from = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
			i32Offset += 8;

			start_year = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset += 2;
			start_month = _u8IPkg[i32Offset++];
			start_day = _u8IPkg[i32Offset++];
			start_hour = _u8IPkg[i32Offset++];
			start_min = _u8IPkg[i32Offset++];
			start_sec = _u8IPkg[i32Offset++];

			end_year = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset += 2;
			end_month = _u8IPkg[i32Offset++];
			end_day = _u8IPkg[i32Offset++];
			end_hour = _u8IPkg[i32Offset++];
			end_min = _u8IPkg[i32Offset++];
			end_sec = _u8IPkg[i32Offset++];
		}
	}

	
	public static class IOTControllerDeviceSetting implements IData256Container, Serializable {
		private static final long serialVersionUID = -8358887260028366504L;
		/**
		 * As a signed Java byte this holds -66, not 190; read it as (size & 0xFF). The fields
		 * written after identify add up to 171 of those 190 bytes.
		 */
		final public byte size = (byte)(0xBe);
		
		public byte sec;
		public byte min;
		public byte hour;
		public byte day;
		public byte month;
		public short year;
		public short icon;
		public byte[] name = new byte[32];
		/**
		 * Starts with no setting bits set.
		 */
		public short enable_flag = IOTControllerDeviceSettingFlag.IOTCONTROLLER_UNKNOWNSETTING;
		public KitDeviceIdentify identify = new KitDeviceIdentify();
		public byte port_type;
		public byte port_numbers;
		public byte port1;
		public byte port2;
		public byte status;
		public byte sensor_setting;
		public byte enable_notify;
		public short message;//0:unknown 1:sensor 1 2:sensor 2 3:sensor3 4:sensor 1 off 5:sensor 2 off 6:sensor 3 off 	
		public byte port3 = (byte)0x00;
		public byte port4 = (byte)0x00;
		public short switch_status;
		public byte[] version = new byte[13];
		public byte[] sensor1_name = new byte[32];
		public byte[] sensor2_name = new byte[32];
		public byte[] sensor3_name = new byte[32];
		public byte reserve1 = 0x00;
		public byte reserve2 = 0x00;
		public byte reserve3 = 0x00;
		public byte reserve4 = 0x00;
		public short relay_schedule_enable;

		public IOTControllerDeviceSetting() {
		}

		/**
		 * The wire order is set by this method and Byte256ToPkg, not by the field declaration
		 * order, so both must change together. Bytes after the last field stay zero because a new
		 * array starts zero-filled.
		 */
		public byte[] PkgToByte256() {
			byte[] u8aRet = new byte[256];
			int i32Offset = 0;
			i32Offset = this.identify.PkgToByteArray(u8aRet, i32Offset);

			i32Offset = ConversionUtils.hex16bit16(enable_flag,u8aRet,i32Offset);
			u8aRet[i32Offset++] = port_type;
			u8aRet[i32Offset++] = port_numbers;
			u8aRet[i32Offset++] = port1;
			u8aRet[i32Offset++] = port2;
			u8aRet[i32Offset++] = port3;
			u8aRet[i32Offset++] = port4;
			u8aRet[i32Offset++] = reserve1;
			u8aRet[i32Offset++] = reserve2;
			u8aRet[i32Offset++] = reserve3;
			u8aRet[i32Offset++] = reserve4;
			// Exactly 32 bytes are written. The array is public and can be replaced, and a
			// replacement shorter than 32 throws here.
			for (int i = 0; i < 32; ++i) {
				u8aRet[i32Offset++] = name[i];
			}
			i32Offset = ConversionUtils.hex16bit16(icon,u8aRet,i32Offset);
			i32Offset = ConversionUtils.hex16bit16(year,u8aRet,i32Offset);
			u8aRet[i32Offset++] = month;
			u8aRet[i32Offset++] = day;
			u8aRet[i32Offset++] = hour;
			u8aRet[i32Offset++] = min;
			u8aRet[i32Offset++] = sec;
			u8aRet[i32Offset++] = status;
			u8aRet[i32Offset++] = sensor_setting;
			u8aRet[i32Offset++] = enable_notify;
			i32Offset = ConversionUtils.hex16bit16(switch_status,u8aRet,i32Offset);
			i32Offset = ConversionUtils.hex16bit16(message,u8aRet,i32Offset);

			// The version occupies 13 bytes on the wire, so the version array needs at least 13
			// elements.
			for (int i = 0; i < 13; ++i) {
				u8aRet[i32Offset++] = version[i];
			}
			
			for (int i = 0; i < 32; ++i) {
				u8aRet[i32Offset++] = sensor1_name[i];
			}
			for (int i = 0; i < 32; ++i) {
				u8aRet[i32Offset++] = sensor2_name[i];
			}
			
			for (int i = 0; i < 32; ++i) {
				u8aRet[i32Offset++] = sensor3_name[i];
			}
			
			i32Offset = ConversionUtils.hex16bit16(relay_schedule_enable,u8aRet,i32Offset);
			
			return u8aRet;
		}

		/**
		 * Reads in the same order PkgToByte256 writes. There is no length check. An array shorter
		 * than the layout throws ArrayIndexOutOfBoundsException partway through, and the fields
		 * read before that point are already overwritten. Bytes after relay_schedule_enable are
		 * ignored.
		 */
		public void Byte256ToPkg(byte[] _u8IPkg) {

			int i32Offset = 0;
			i32Offset = this.identify.ByteArrayToPkg(_u8IPkg, i32Offset);
			
			// bit16hex does not advance the offset, so each 16-bit read is followed by += 2.
			// hex16bit16 instead returns the advanced offset.
			enable_flag = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset+=2;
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
			
			for (int i = 0; i < 32; ++i) {
				name[i] = _u8IPkg[i32Offset++];
			}
			icon = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset+=2;
			year = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset+=2;
			month = _u8IPkg[i32Offset++];
			day = _u8IPkg[i32Offset++];
			hour = _u8IPkg[i32Offset++];
			min = _u8IPkg[i32Offset++];
			sec = _u8IPkg[i32Offset++];
			
			status = _u8IPkg[i32Offset++];
			sensor_setting = _u8IPkg[i32Offset++];
			enable_notify = _u8IPkg[i32Offset++];
			switch_status = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset+=2;
			message = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset+=2;
			for (int i = 0; i < 13; ++i) {
				version[i] = _u8IPkg[i32Offset++];
			}
			for (int i = 0; i < 32;++i) {
				sensor1_name[i] = _u8IPkg[i32Offset++];
			}
			for (int i = 0; i < 32;++i) {
				sensor2_name[i] = _u8IPkg[i32Offset++];
			}
			for (int i = 0; i < 32;++i) {
				sensor3_name[i] = _u8IPkg[i32Offset++];
			}
			relay_schedule_enable = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset+=2;
		}
		
		/**
		 * Arrays are copied element by element into the new object's own arrays, so later changes
		 * to the copy's names or version leave this object unchanged.
		 */
		public IOTControllerDeviceSetting copy() {
			IOTControllerDeviceSetting res = new IOTControllerDeviceSetting();
			res.identify = this.identify.copy();
			res.enable_flag = this.enable_flag;
			res.port_type = this.port_type;
			res.port_numbers = this.port_numbers;
			res.port1 = this.port1;
			res.port2 = this.port2;
			res.port3 = this.port3;
			res.port4 = this.port4;
			
			res.reserve1 = this.reserve1;
			res.reserve2 = this.reserve2;
			res.reserve3 = this.reserve3;
			res.reserve4 = this.reserve4;
			
			for(int i = 0; i < 32; i++){
				res.name[i] = this.name[i];
			}
			
			res.icon = this.icon;
			res.year = this.year;
			res.month = this.month;
			res.day = this.day;
			res.hour = this.hour;
			res.min = this.min;
			res.sec = this.sec;
			
			res.status = this.status;
			res.sensor_setting = this.sensor_setting;
			res.enable_notify = this.enable_notify;
			res.switch_status = this.switch_status;
			res.message = this.message;
			
			for(int i = 0; i < 13; i++){
				res.version[i] = this.version[i];
			}
			
			for(int i = 0; i < 32; i++){
				res.sensor1_name[i] = this.sensor1_name[i];
			}
			for(int i = 0; i < 32; i++){
				res.sensor2_name[i] = this.sensor2_name[i];
			}
			for(int i = 0; i < 32; i++){
				res.sensor3_name[i] = this.sensor3_name[i];
			}
			
			res.relay_schedule_enable = this.relay_schedule_enable;
			return res;
		}
		
		/**
		 * Returns false at the first difference, and also when identify differs. sensor_setting,
		 * enable_notify and message are not checked, so two settings that differ only there
		 * compare equal. A null argument throws NullPointerException.
		 */
		public boolean compare(IOTControllerDeviceSetting iPkg) {
			boolean result = false;
			if(iPkg.identify.compare(identify)){
				if(iPkg.enable_flag != this.enable_flag){
					return result;
				}
				if(iPkg.port_type != this.port_type){
					return result;
				}
				if(iPkg.port_numbers != this.port_numbers){
					return result;
				}
				if(iPkg.port1 != this.port1){
					return result;
				}
				if(iPkg.port2 != this.port2){
					return result;
				}
				if(iPkg.port3 != this.port3){
					return result;
				}
				if(iPkg.port4 != this.port4){
					return result;
				}
				if(iPkg.reserve1 != this.reserve1){
					return result;
				}
				if(iPkg.reserve2 != this.reserve2){
					return result;
				}
				if(iPkg.reserve3 != this.reserve3){
					return result;
				}
				if(iPkg.reserve4 != this.reserve4){
					return result;
				}
				
				for(int i = 0; i < 32; i++){
					if(iPkg.name[i] != this.name[i]){
						return result;
					}
				}
				if(iPkg.icon != this.icon){
					return result;
				}
				if(iPkg.year != this.year){
					return result;
				}
				if(iPkg.month != this.month){
					return result;
				}
				if(iPkg.day != this.day){
					return result;
				}
				if(iPkg.hour != this.hour){
					return result;
				}
				if(iPkg.min != this.min){
					return result;
				}
				if(iPkg.sec != this.sec){
					return result;
				}
				if(iPkg.status != this.status){
					return result;
				}
				if(iPkg.switch_status != this.switch_status){
					return result;
				}
				for(int i = 0; i < 13; i++){
					if(iPkg.version[i] != this.version[i]){
						return result;
					}
				}
				for(int i = 0; i < 32;i++){
					if(iPkg.sensor1_name[i] != this.sensor1_name[i] || iPkg.sensor2_name[i] != this.sensor2_name[i] || iPkg.sensor3_name[i] != this.sensor3_name[i]){
						return result;
					}
				}
				if(iPkg.relay_schedule_enable != this.relay_schedule_enable){
					return result;
				}
				result = true;
			}
			return result;
		}
	}
	
	public static class IOTProgramAction implements IDataIntraMemberContainer, Serializable {
		private static final long serialVersionUID = 4886576336138716126L;
		public final byte size = (byte)24;
		public KitDeviceIdentify identify = new KitDeviceIdentify();
		public byte enable = 0x00;
		public byte index = 0x00;
		public short value;
		public byte delay_time = 00;	

		public IOTProgramAction()
		{
			
		}
		
		/**
		 * When fewer than size bytes remain, this writes nothing and returns _i32Offset unchanged,
		 * so an unchanged return means nothing was written. Otherwise it returns _i32Offset + 24
		 * however many bytes identify wrote; for example, offset 10 gives 34.
		 */
		public int PkgToByteArray(byte[] _u8Target, int _i32Offset)
		{
			int i32NowOffset = _i32Offset;
			if (_u8Target.length >= (_i32Offset + size))
			{
				i32NowOffset = identify.PkgToByteArray(_u8Target, i32NowOffset);
				_u8Target[i32NowOffset++] = enable;
				_u8Target[i32NowOffset++] = index;
				i32NowOffset = ConversionUtils.hex16bit16(value,_u8Target,i32NowOffset);
				_u8Target[i32NowOffset++] = delay_time;
				// Makes the record exactly size bytes long. 24 minus the 5 bytes written after
				// identify leaves 19 for identify.
				i32NowOffset = _i32Offset + size;
			}
			
			return i32NowOffset;
		}

		/**
		 * Follows the same length rule as PkgToByteArray: on a short array no field changes and
		 * the offset comes back unchanged.
		 */
		public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset)
		{
			int i32NowOffset = _i32Offset;
			if (_u8Src.length >= (_i32Offset + size))
			{
				i32NowOffset = identify.ByteArrayToPkg(_u8Src, i32NowOffset);
				enable = _u8Src[i32NowOffset++];
				index = _u8Src[i32NowOffset++];
				value = ConversionUtils.bit16hex(_u8Src,i32NowOffset);
				i32NowOffset+=2;
				delay_time = _u8Src[i32NowOffset++];
				i32NowOffset = _i32Offset + size;
			}
			
			return i32NowOffset;
		}
	}
	
	public static class IOTProgramAction2 implements IDataIntraMemberContainer, Serializable {
		private static final long serialVersionUID = -1883193694572512641L;
		public final byte size = (byte)67;
		public KitDeviceIdentify identify = new KitDeviceIdentify();
		public byte accessory_type = 0x00;
		public byte[] name = new byte[32];
		public byte[] accessory_id = new byte[11];
		
		public short value;
		public byte delay_time = 00;	
		public byte enable = 0x00;

		public IOTProgramAction2()
		{
        
		}
		
		/**
		 * Returns _i32Offset + 67 on success, so two records packed from offset 0 end at 134.
		 */
		public int PkgToByteArray(byte[] _u8Target, int _i32Offset)
		{
			int i32NowOffset = _i32Offset;
			if (_u8Target.length >= (_i32Offset + size))
			{
				i32NowOffset = identify.PkgToByteArray(_u8Target, i32NowOffset);
				_u8Target[i32NowOffset++] = accessory_type;
				
				for (int i = 0; i < 32; ++i) {
					_u8Target[i32NowOffset++] = name[i];
				}
				for (int i = 0; i < 11; ++i) {
					_u8Target[i32NowOffset++] = accessory_id[i];
				}
				i32NowOffset = ConversionUtils.hex16bit16(value,_u8Target,i32NowOffset);
				_u8Target[i32NowOffset++] = delay_time;
				_u8Target[i32NowOffset++] = enable;
				// 67 minus the 48 bytes written after identify leaves 19 for identify, the same as
				// in IOTProgramAction.
				i32NowOffset = _i32Offset + size;
			}
			
			return i32NowOffset;
		}

		public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset)
		{
			int i32NowOffset = _i32Offset;
			if (_u8Src.length >= (_i32Offset + size))
			{
				i32NowOffset = identify.ByteArrayToPkg(_u8Src, i32NowOffset);
				accessory_type = _u8Src[i32NowOffset++];
				
				for (int i = 0; i < 32; ++i) {
					name[i] = _u8Src[i32NowOffset++];
				}
				for (int i = 0; i < 11; ++i) {
					accessory_id[i] = _u8Src[i32NowOffset++];
				}
				
				value = ConversionUtils.bit16hex(_u8Src,i32NowOffset);
				i32NowOffset+=2;
				delay_time = _u8Src[i32NowOffset++];
				enable = _u8Src[i32NowOffset++];
				i32NowOffset = _i32Offset + size;
			}
			
			return i32NowOffset;
		}
	}
	
	/**
	 * Each value is a separate bit, so several can be ORed into enable_flag. ALLSETTING is
	 * (short)0xFFFF, that is -1, with all 16 bits set.
	 */
	public interface IOTControllerDeviceSettingFlag {
		public final static short IOTCONTROLLER_UNKNOWNSETTING = 0x0000;
		public final static short IOTCONTROLLER_PORTSETTING = 0x0001;
		public final static short IOTCONTROLLER_ENABLESETTING = 0x0002;
		public final static short IOTCONTROLLER_NAMESETTING = 0x0004;
		public final static short IOTCONTROLLER_ICONSETTING = 0x0008;
		public final static short IOTCONTROLLER_DATETIMESETTING = 0x0010;
		public final static short IOTCONTROLLER_ACTIONSETTING = 0x0020;
		public final static short IOTCONTROLLER_SWITCHSTATUSSETTING = 0x0040;
		public final static short IOTCONTROLLER_CAMERASETTING = 0x0080;
		public final static short IOTCONTROLLER_SENSORSETTING = 0x0100;
		public final static short IOTCONTROLLER_SENSORNAMESETTING = 0x0200; 
		public final static short IOTCONTROLLER_ENABLENOTIFYSETTING = 0x0400;
		public final static short IOTCONTROLLER_RELAYSCHEDULEENABKE = (short)(0x0800);    	
		public final static short IOTCONTROLLER_ALLSETTING = (short)(0xFFFF);
	}
	
	/**
	 * These are consecutive codes, not bits, and cannot be combined: 0x0001 | 0x0002 gives 0x0003,
	 * which is SENSOR3.
	 */
	public interface IOTControllerMessageFlag {
		public final static short MSG_IOTCONTROLLER_UNKONWN = 0x0000;
		public final static short MSG_IOTCONTROLLER_SENSOR1 = 0x0001;
		public final static short MSG_IOTCONTROLLER_SENSOR2 = 0x0002;
		public final static short MSG_IOTCONTROLLER_SENSOR3 = 0x0003;
		public final static short MSG_IOTCONTROLLER_SENSOR1_OFF = 0x0004;
		public final static short MSG_IOTCONTROLLER_SENSOR2_OFF = 0x0005;
		public final static short MSG_IOTCONTROLLER_SENSOR3_OFF = 0x0006;  	
	}
	
	/**
	 * These are sequential codes, not bit flags: SENSOR1 | SENSOR2 equals SENSOR3TRIGGEREVENT.
	 */
	public interface IOTController_EventTypeFlag {
		public final static short IOTCONTROLLER_UNKNOWNEVENT = 0x0000;
		public final static short IOTCONTROLLER_SENSOR1TRIGGEREVENT = 0x0001;
		public final static short IOTCONTROLLER_SENSOR2TRIGGEREVENT = 0x0002;
		public final static short IOTCONTROLLER_SENSOR3TRIGGEREVENT = 0x0003;
		
		public final static short IOTCONTROLLER_RELAY1TRIGGEREVENT_ON = 0x0004;
		public final static short IOTCONTROLLER_RELAY1TRIGGEREVENT_OFF = 0x0005;
		
		public final static short IOTCONTROLLER_RELAY2TRIGGEREVENT_ON = 0x0006;
		public final static short IOTCONTROLLER_RELAY2TRIGGEREVENT_OFF = 0x0007;
		
		public final static short IOTCONTROLLER_RELAY3TRIGGEREVENT_ON = 0x0008;
		public final static short IOTCONTROLLER_RELAY3TRIGGEREVENT_OFF = 0x0009;
		
		public final static short IOTCONTROLLER_RELAY4TRIGGEREVENT_ON = 0x000A;
		public final static short IOTCONTROLLER_RELAY4TRIGGEREVENT_OFF = 0x000B;
		
		public final static short IOTCONTROLLER_RELAY5TRIGGEREVENT_ON = 0x000C;
		public final static short IOTCONTROLLER_RELAY5TRIGGEREVENT_OFF = 0x000D;
		
		public final static short IOTCONTROLLER_SENSOR1TRIGGEREVENT_OFF = 0x000E;
		public final static short IOTCONTROLLER_SENSOR2TRIGGEREVENT_OFF = 0x000F;
		public final static short IOTCONTROLLER_SENSOR3TRIGGEREVENT_OFF = 0x0010;

	}
	
	/**
	 * Unlike the event codes, these are bit values, so relays can share one mask; for example,
	 * RELAY1 | RELAY3 = 0x0005.
	 */
	public interface IOTController_ActionTypeFlag {
		public final static short IOTCONTROLLER_RELAY1 = 0x0001;
		public final static short IOTCONTROLLER_RELAY2 = 0x0002;
		public final static short IOTCONTROLLER_RELAY3 = 0x0004;
		public final static short IOTCONTROLLER_RELAY4 = 0x0008;
		public final static short IOTCONTROLLER_RELAY5 = 0x0010;
		
	}






    public static class IOTProgramAction3 implements IDataIntraMemberContainer, Serializable {
        private static final long serialVersionUID = 4266379876479453369L;

        /**
         * After identify the fields take 32+1+32+11+2+1+1+1 = 81 bytes, so size 100 holds only if
         * identify takes 19. Both methods return _i32Offset+size rather than the running offset,
         * so size must match the bytes actually written.
         */
        public final byte size = 100;

        public KitDeviceIdentify identify;
        public byte[] device_name;
        public byte accessory_type;

        public byte[] accessory_name;
        public byte[] accessory_id;
        public short value;
        public byte delay_time;
        public byte enable;
        public byte last_time;

        /**
         * The copy loops use fixed counts of 32, 32 and 11. Any array assigned here later must be
         * at least that long, and extra bytes are not packed.
         */
        public IOTProgramAction3() {
            identify = new KitDeviceIdentify();
            device_name = new byte[32];
            accessory_id = new byte[11];
            accessory_name = new byte[32];
        }

        @Override
        public int PkgToByteArray(byte[] _u8Target,int _i32Offset) {

            int i32NowOffset = _i32Offset;

            if(_u8Target.length>=_i32Offset+size) {

                int i;

                i32NowOffset = identify.PkgToByteArray(_u8Target,i32NowOffset);

                for(i=0;i<32;i++) {
                    _u8Target[i32NowOffset++] = device_name[i];
                }

                _u8Target[i32NowOffset++] = accessory_type;

                for(i=0;i<32;i++) {
                    _u8Target[i32NowOffset++] = accessory_name[i];
                }

                for(i=0;i<11;i++) {
                    _u8Target[i32NowOffset++] = accessory_id[i];
                }

                // hex16bit16 returns the advanced offset. On the read side bit16hex does not,
                // which is why ByteArrayToPkg adds 2 by hand.
                i32NowOffset = ConversionUtils.hex16bit16(value,_u8Target,i32NowOffset);

                _u8Target[i32NowOffset++] = delay_time;
                _u8Target[i32NowOffset++] = enable;

                _u8Target[i32NowOffset++] = last_time;

                return _i32Offset+size;
            } else {
                return _i32Offset;
            }
        }

        @Override
        public int ByteArrayToPkg(byte[] _u8Src,int _i32Offset) {

            int i32NowOffset = _i32Offset;

            if(_u8Src.length>=_i32Offset+size) {

                int i;

                // Field order must mirror PkgToByteArray exactly, or every later field shifts.
                i32NowOffset = identify.ByteArrayToPkg(_u8Src,i32NowOffset);

                for(i=0;i<32;i++) {
                    device_name[i] = _u8Src[i32NowOffset++];
                }

                accessory_type = _u8Src[i32NowOffset++];

                for(i=0;i<32;i++) {
                    accessory_name[i] = _u8Src[i32NowOffset++];
                }

                for(i=0;i<11;i++) {
                    accessory_id[i] = _u8Src[i32NowOffset++];
                }

                value = ConversionUtils.bit16hex(_u8Src,i32NowOffset);
                i32NowOffset+=2;
                delay_time = _u8Src[i32NowOffset++];
                enable = _u8Src[i32NowOffset++];

                last_time = _u8Src[i32NowOffset++];

                return _i32Offset+size;
            } else {
                return _i32Offset;
            }
        }

        /**
         * Compares field by field and stops at the first difference. A null iPkg throws
         * NullPointerException. accessory_name is only checked once accessory_type matches, but
         * any difference gives false either way.
         */
        public boolean compare(IOTProgramAction3 iPkg) {
            if(identify.compare(iPkg.identify)) {
                int i;
                for(i=0;i<32;i++) {
                    if(iPkg.device_name[i] != device_name[i]) {
                        return false;
                    }
                }

                if(iPkg.accessory_type == accessory_type) {
                    for(i=0;i<32;i++) {
                        if(iPkg.accessory_name[i] != accessory_name[i]) {
                            return false;
                        }
                    }
                } else {
                    return false;
                }

                for(i=0;i<11;i++) {
                    if(iPkg.accessory_id[i] != accessory_id[i]) {
                        return false;
                    }
                }

                return iPkg.value == value && iPkg.delay_time == delay_time && iPkg.enable == enable && iPkg.last_time == last_time;
            } else {
                return false;
            }
        }
    }

    /**
     * Layout: identify_from, then feedback immediately after it.
     */
    public static class IOTProgramActionFeedback implements IData256Container {

        public final byte size = 43;

        public KitDeviceIdentify identify_from;
        public IOTProgramFeedback feedback;

        public IOTProgramActionFeedback(){
            identify_from = new KitDeviceIdentify();
            feedback = new IOTProgramFeedback();
        }

        @Override
        public byte[] PkgToByte256() {

            byte[] u8aRes = new byte[256];
            int i32Offset = 0;
            i32Offset = identify_from.PkgToByteArray(u8aRes,i32Offset);
            feedback.PkgToByteArray(u8aRes,i32Offset);

            return u8aRes;
        }

        @Override
        public void Byte256ToPkg(byte[] _u8IPkg) {

            int i32Offset = 0;
            i32Offset = identify_from.ByteArrayToPkg(_u8IPkg,i32Offset);
            feedback.ByteArrayToPkg(_u8IPkg,i32Offset);
        }
    }

    public static class IOTProgramActionFeedback2 implements IData256Container {

        public final byte size = 87;

        public KitDeviceIdentify identify_from;
        public IOTProgramFeedback2 feedback;

        public IOTProgramActionFeedback2(){
            identify_from = new KitDeviceIdentify();
            feedback = new IOTProgramFeedback2();
        }

        @Override
        public byte[] PkgToByte256() {

            byte[] u8aRes = new byte[256];
            int i32Offset = 0;
            i32Offset = identify_from.PkgToByteArray(u8aRes,i32Offset);
            feedback.PkgToByteArray(u8aRes,i32Offset);

            return u8aRes;
        }

        @Override
        public void Byte256ToPkg(byte[] _u8IPkg) {

            int i32Offset = 0;
            i32Offset = identify_from.ByteArrayToPkg(_u8IPkg,i32Offset);
            feedback.ByteArrayToPkg(_u8IPkg,i32Offset);
        }
    }

    /**
     * Layout: no (1 byte), serial_no (8), enable (1), condition, then every action, then every
     * feedback, in array order.
     */
    public static class IOTProgramActionSetting implements IData256Container , Serializable {
        private static final long serialVersionUID = -9181212963393342174L;
        public final byte size = -75;

        public byte no;
        public long serial_no;
        public byte enable;
        public IOTProgramCondition condition;

        public IOTProgramAction[] action;
        public IOTProgramFeedback[] feedback;

        public IOTProgramActionSetting(){
            condition = new IOTProgramCondition();

            // The pack loops run over action.length and feedback.length, so putting arrays of
            // another length here changes the packed layout.
            action = new IOTProgramAction[3];
            action[0] = new IOTProgramAction();
            action[1] = new IOTProgramAction();
            action[2] = new IOTProgramAction();

            feedback = new IOTProgramFeedback[3];
            feedback[0] = new IOTProgramFeedback();
            feedback[1] = new IOTProgramFeedback();
            feedback[2] = new IOTProgramFeedback();
        }

        @Override
        public byte[] PkgToByte256() {
            byte[] u8aRes = new byte[256];

            int i32Offset = 0;
            int i,i32Now = i32Offset;

            u8aRes[i32Now++] = this.no;
            // hex64bit returns the advanced offset, while bit64hex on the read side does not;
            // hence the manual +8 there.
            i32Now = ConversionUtils.hex64bit(this.serial_no,u8aRes,i32Now);
            u8aRes[i32Now++] = this.enable;

            i32Now = condition.PkgToByteArray(u8aRes,i32Now);

            for(i=0;i<action.length;i++) {
                i32Now = action[i].PkgToByteArray(u8aRes,i32Now);
            }

            for(i=0;i<feedback.length;i++) {
                i32Now = feedback[i].PkgToByteArray(u8aRes,i32Now);
            }
            return u8aRes;
        }

        @Override
        public void Byte256ToPkg(byte[] _u8IPkg) {
            int i32Offset = 0;
            int i,i32Now = i32Offset;

            // The array is indexed directly before any nested check, so an empty array throws
            // ArrayIndexOutOfBoundsException.
            this.no = _u8IPkg[i32Now++];
            this.serial_no = ConversionUtils.bit64hex(_u8IPkg,i32Now);
            i32Now+=8;
            this.enable = _u8IPkg[i32Now++];
            i32Now = condition.ByteArrayToPkg(_u8IPkg,i32Now);

            for(i=0;i<action.length;i++) {
                i32Now = action[i].ByteArrayToPkg(_u8IPkg,i32Now);
            }

            for(i=0;i<feedback.length;i++) {
                i32Now = feedback[i].ByteArrayToPkg(_u8IPkg,i32Now);
            }
        }


    }



    public static class IOTProgramCondition implements IDataIntraMemberContainer , Serializable {
        private static final long serialVersionUID = -8998782333632600657L;

        /**
         * The fields after identify take 1+1+2+1 = 5 bytes, which matches 24 only if identify
         * takes 19, as in IOTProgramAction3.
         */
        public final byte size = 24;

        public KitDeviceIdentify identify;
        public byte type;
        public byte index;
        public short value;
        public byte check_interval;

        public IOTProgramCondition(){
            identify = new KitDeviceIdentify();
        }

        @Override
        public int PkgToByteArray(byte[] _u8Target,int _i32Offset) {

            int i32NowOffset = _i32Offset;

            if(_u8Target.length>=_i32Offset+size) {

                i32NowOffset = identify.PkgToByteArray(_u8Target,i32NowOffset);

                _u8Target[i32NowOffset++] = this.type;
                _u8Target[i32NowOffset++] = this.index;

                i32NowOffset = ConversionUtils.hex16bit16(this.value,_u8Target,i32NowOffset);

                _u8Target[i32NowOffset++] = this.check_interval;

                return _i32Offset + size;
            } else {
                return _i32Offset;
            }
        }

        @Override
        public int ByteArrayToPkg(byte[] _u8Src,int _i32Offset) {

            int i32NowOffset = _i32Offset;

            if(_u8Src.length>=_i32Offset+size) {
                i32NowOffset = identify.ByteArrayToPkg(_u8Src,i32NowOffset);

                this.type = _u8Src[i32NowOffset++];
                this.index = _u8Src[i32NowOffset++];

                this.value = ConversionUtils.bit16hex(_u8Src,i32NowOffset);
                i32NowOffset +=2;

                this.check_interval = _u8Src[i32NowOffset++];

                return _i32Offset + size;
            } else {
                return _i32Offset;
            }
        }


    }

    /**
     * Layout: identify_recv, a 2-byte msg_type, date_time, then an IOTProgramFeedback2. It has the
     * same shape as IOTProgramActionMsg but a different feedback type.
     */
    public static class IOTProgramActionMsg2  implements IData256Container{
        public final byte size = 96;

        public KitDeviceIdentify identify_recv;
        public short msg_type;
        public DeviceDateTime date_time;
        public IOTProgramFeedback2 feedback;



        public IOTProgramActionMsg2() {
            identify_recv = new KitDeviceIdentify();
            date_time = new DeviceDateTime();
            feedback = new IOTProgramFeedback2();
        }

        @Override
        public byte[] PkgToByte256() {
            byte[] u8aRes = new byte[256];

            int i32Offset = 0;

            i32Offset = identify_recv.PkgToByteArray(u8aRes,i32Offset);
            i32Offset = ConversionUtils.hex16bit16(msg_type,u8aRes,i32Offset);
            i32Offset = date_time.PkgToByteArray(u8aRes,i32Offset);
            feedback.PkgToByteArray(u8aRes,i32Offset);

            return u8aRes;
        }

        @Override
        public void Byte256ToPkg(byte[] _u8IPkg) {
            int i32Offset = 0;

            i32Offset = identify_recv.ByteArrayToPkg(_u8IPkg,i32Offset);
            // bit16hex does not advance the offset, so the next line skips the two bytes.
            this.msg_type = ConversionUtils.bit16hex(_u8IPkg,i32Offset);
            i32Offset+=2;
            i32Offset = date_time.ByteArrayToPkg(_u8IPkg,i32Offset);
            feedback.ByteArrayToPkg(_u8IPkg,i32Offset);
        }

    }

    /**
     * Layout: identify_recv, a 2-byte msg_type, date_time, then an IOTProgramFeedback.
     */
    public static class IOTProgramActionMsg  implements IData256Container{

        public final byte size = 52;

        public KitDeviceIdentify identify_recv;
        public short msg_type;
        public DeviceDateTime date_time;
        public IOTProgramFeedback feedback;

        public IOTProgramActionMsg() {
            identify_recv = new KitDeviceIdentify();
            date_time = new DeviceDateTime();
            feedback = new IOTProgramFeedback();
        }

        @Override
        public byte[] PkgToByte256() {
            byte[] u8aRes = new byte[256];

            int i32Offset = 0;

            i32Offset = identify_recv.PkgToByteArray(u8aRes,i32Offset);
            i32Offset = ConversionUtils.hex16bit16(msg_type,u8aRes,i32Offset);
            i32Offset = date_time.PkgToByteArray(u8aRes,i32Offset);
            feedback.PkgToByteArray(u8aRes,i32Offset);

            return u8aRes;
        }

        @Override
        public void Byte256ToPkg(byte[] _u8IPkg) {
            int i32Offset = 0;

            i32Offset = identify_recv.ByteArrayToPkg(_u8IPkg,i32Offset);
            this.msg_type = ConversionUtils.bit16hex(_u8IPkg,i32Offset);
            i32Offset+=2;
            i32Offset = date_time.ByteArrayToPkg(_u8IPkg,i32Offset);
            feedback.ByteArrayToPkg(_u8IPkg,i32Offset);
        }

    }

    /**
     * Layout: no (1 byte), serial_no (8), enable (1), schedule, condition, action, feedback.
     * Unlike IOTProgramActionSetting, there is one action and one feedback.
     */
    public static class IOTProgramActionSetting2 implements IData256Container , Serializable {
        private static final long serialVersionUID = 7139343373565556131L;
        public final byte size = -6;

        public byte no;
        public long serial_no;
        public byte enable;
        public ScheduleElement schedule;
        public IOTProgramCondition2 condition;
        public IOTProgramAction2 action;
        public IOTProgramFeedback2 feedback;


        public IOTProgramActionSetting2(){
            schedule = new ScheduleElement();
            condition = new IOTProgramCondition2();
            action = new IOTProgramAction2();
            feedback = new IOTProgramFeedback2();
        }

        @Override
        public byte[] PkgToByte256() {
            byte[] u8aRes = new byte[256];

            int i32Offset = 0;
            int i32Now = i32Offset;

            u8aRes[i32Now++] = this.no;
            i32Now = ConversionUtils.hex64bit(this.serial_no,u8aRes,i32Now);
            u8aRes[i32Now++] = this.enable;

            i32Now = schedule.PkgToByteArray(u8aRes,i32Now);
            i32Now = condition.PkgToByteArray(u8aRes,i32Now);
            i32Now = action.PkgToByteArray(u8aRes,i32Now);
            feedback.PkgToByteArray(u8aRes,i32Now);
            return u8aRes;
        }

        @Override
        public void Byte256ToPkg(byte[] _u8IPkg) {
            int i32Offset = 0;
            int i32Now = i32Offset;

            // As in IOTProgramActionSetting, index 0 is read with no length check.
            this.no = _u8IPkg[i32Now++];
            this.serial_no = ConversionUtils.bit64hex(_u8IPkg,i32Now);
            i32Now+=8;
            this.enable = _u8IPkg[i32Now++];
            i32Now = schedule.ByteArrayToPkg(_u8IPkg,i32Now);
            i32Now = condition.ByteArrayToPkg(_u8IPkg,i32Now);
            i32Now = action.ByteArrayToPkg(_u8IPkg,i32Now);
            feedback.ByteArrayToPkg(_u8IPkg,i32Now);
        }

    }

    public static class IOTProgramCondition2 implements IDataIntraMemberContainer, Serializable {

        private static final long serialVersionUID = -2880869738793895961L;

        public KitDeviceIdentify identify;
        public byte accessory_type;
        public byte[] name;
        public byte[] accessory_id;
        public short value;
        public byte check_interval;

        /**
         * The fields after identify take 1+32+11+2+1 = 47 bytes, so 66 leaves 19 for identify,
         * matching the other sizes.
         */
        public final byte size = 66;

        public IOTProgramCondition2(){
            identify = new KitDeviceIdentify();
            name = new byte[32];
            accessory_id = new byte[11];
        }

        @Override
        public int PkgToByteArray(byte[] _u8Target,int _i32Offset) {

            int i32NowOffset = _i32Offset;

            if(_u8Target.length>=_i32Offset+size) {

                int i,i32Offset;

                i32NowOffset = identify.PkgToByteArray(_u8Target,i32NowOffset);

                _u8Target[i32NowOffset++] = this.accessory_type;
                // A separate cursor walks the copy and i32NowOffset then jumps by 32. The result
                // is the same as advancing i32NowOffset inside the loop.
                for(i=0,i32Offset=i32NowOffset;i<32;i++) {
                    _u8Target[i32Offset++] = name[i];
                }
                i32NowOffset += 32;

                for(i=0,i32Offset=i32NowOffset;i<11;i++) {
                    _u8Target[i32Offset++] = accessory_id[i];
                }
                i32NowOffset += 11;

                i32NowOffset = ConversionUtils.hex16bit16(this.value,_u8Target,i32NowOffset);

                _u8Target[i32NowOffset++] = this.check_interval;

                return _i32Offset + size;
            } else {
                return _i32Offset;
            }
        }

        @Override
        public int ByteArrayToPkg(byte[] _u8Src,int _i32Offset){

            int i32NowOffset = _i32Offset;

            if(_u8Src.length>=_i32Offset+size) {

                int i,i32Offset;

                i32NowOffset = identify.ByteArrayToPkg(_u8Src,i32NowOffset);

                this.accessory_type = _u8Src[i32NowOffset++];

                // Reads back in the same order as PkgToByteArray: accessory_type, 32 name bytes,
                // 11 id bytes, then value.
                for(i=0,i32Offset = i32NowOffset;i<32;i++) {
                    name[i] = _u8Src[i32Offset++];
                }
                i32NowOffset += 32;

                for(i=0,i32Offset = i32NowOffset;i<11;i++) {
                    accessory_id[i] = _u8Src[i32Offset++];
                }
                i32NowOffset += 11;

                this.value = ConversionUtils.bit16hex(_u8Src,i32NowOffset);
                i32NowOffset+=2;

                this.check_interval = _u8Src[i32NowOffset++];

                return _i32Offset + size;
            } else {
                return _i32Offset;
            }

        }
    }

	
	public interface IOTProgramMessageFlag
	{
		short MSG_IOTPROGRAM_UNKNOWN        = (int)0x0000;
		short MSG_IOTPROGRAM_NOSENSORSTATUS = (int)0x0001;
		short MSG_IOTPROGRAM_NORELAYSTATUS  = (int)0x0002;
	}
	public interface IOTProgramTypeFlag
	{
		byte IOTPROGRAMTYPE_UNKNOWN                     = (byte)0x00;
		byte IOTPROGRAMTYPE_TURNONLIGHT_DOOROPENED     	= (byte)0x01;
		byte IOTPROGRAMTYPE_TURNOFFLIGHT_DOOROPENED     = (byte)0x02;
		byte IOTPROGRAMTYPE_TURNONLIGHT_DOORCLOSED      = (byte)0x03;
		byte IOTPROGRAMTYPE_TURNOFFLIGHT_DOORCLOSED     = (byte)0x04;
		byte IOTPROGRAMTYPE_DOORNOTCLOSED_NOTIFICATION  = (byte)0x05;
		byte IOTPROGRAMTYPE_GUESTCOMMING_NOTIFICATION 	= (byte)0x06;
		byte IOTPROGRAMTYPE_FIREALARM_ACTION			= (byte)0x07;
		byte IOTPROGRAMTYPE_GASALARM_ACTION				= (byte)0x08;
		byte IOTPROGRAMTYPE_FLOODALARM_ACTION			= (byte)0x09;
		byte IOTPROGRAMTYPE_CUSTOM_ACTION				= (byte)0x0a;
		byte IOTPROGRAMTYPE_STATUSCHANGED_NOTIFICATION	= (byte)0x0b;
	}
	
	public static class IOTProgramCondition3 implements IDataIntraMemberContainer, Serializable
	{
		private static final long serialVersionUID = -1236499162772210715L;
		
		public final byte size = 98; //sizeof(IOTProgramCondition3);
		public KitDeviceIdentify identify;
		public byte[] device_name;          //name of the device for display purpose
		public byte accessory_type;         //accessory type
		public byte[] accessory_name;       //accessory name for display purpose
		public byte[] accessory_id;
		public short value;
		public byte check_interval;
		
		public IOTProgramCondition3()
		{
			identify = new KitDeviceIdentify();
			device_name = new byte[32];
			accessory_name = new byte[32];
			accessory_id = new byte[11];
		}
		
		public int PkgToByteArray(byte[] _u8Target, int _i32Offset)
		{
			int i32NowOffset = _i32Offset;
			
			// When the target is too short, nothing is written and the offset comes back
			// unchanged. A caller sees this failure only as an offset that did not move.
			if (_u8Target.length >= _i32Offset+size)
			{
				i32NowOffset= identify.PkgToByteArray(_u8Target, i32NowOffset);
				
				for (int i=0; i<32; i++)
					_u8Target[i32NowOffset++] = device_name[i];
				_u8Target[i32NowOffset++] = accessory_type;
				for (int i=0; i<32; i++)
					_u8Target[i32NowOffset++] = accessory_name[i];
				for (int i=0; i<11; i++)
					_u8Target[i32NowOffset++] = accessory_id[i];
				
				i32NowOffset= ConversionUtils.hex16bit16(value, _u8Target, i32NowOffset);
				_u8Target[i32NowOffset++] = check_interval;
				
				// Advances by the declared size, not by the bytes actually written, so size must
				// match the field widths. The fields after identify take 32 + 1 + 32 + 11 + 2 + 1
				// = 79 bytes, which leaves 19 for identify within 98.
				_i32Offset += size;
			}
			
			return _i32Offset;
		}
		
		public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset)
		{
			int i32NowOffset = _i32Offset;
			
			// Reading follows the same rule: a short source leaves every field as it was and
			// returns the offset unchanged.
			if (_u8Src.length >= _i32Offset+size)
			{
				i32NowOffset= identify.ByteArrayToPkg(_u8Src, i32NowOffset);
				
				for (int i=0; i<32; i++)
					device_name[i] = _u8Src[i32NowOffset++];
				accessory_type = _u8Src[i32NowOffset++];
				for (int i=0; i<32; i++)
					accessory_name[i] = _u8Src[i32NowOffset++];
				for (int i=0; i<11; i++)
					accessory_id[i] = _u8Src[i32NowOffset++];
				
				// bit16hex returns only the value, so the next line steps past the 2 bytes that
				// hex16bit16 wrote.
				value = ConversionUtils.bit16hex(_u8Src, i32NowOffset);
				i32NowOffset+=2;
				check_interval = _u8Src[i32NowOffset++];	
				
				_i32Offset += size;
			}
			
			return _i32Offset;
		}
		
		/**
		 * iPkg must be non-null, with arrays at least 32, 32 and 11 bytes long. The first field
		 * that differs returns false.
		 */
		public boolean compare(IOTProgramCondition3 iPkg)
		{
			if(!identify.compare(iPkg.identify))
				return false;
			
			for(int i=0; i<32; i++)
				if(iPkg.device_name[i] != device_name[i])
					return false;
			
			if(iPkg.accessory_type != accessory_type)
				return false;
			
			for(int i=0; i<32; i++)
				if(iPkg.accessory_name[i] != accessory_name[i])
					return false;
			
			for(int i=0; i<11; i++)
				if(iPkg.accessory_id[i] != accessory_id[i])
					return false;
			
			if(iPkg.value != value || iPkg.check_interval != check_interval)
				return false;
			
			return true;
		}
	}
	
	public static class IOTProgramDoAction implements IData256Container
	{
		public final byte size = 43;
		public KitDeviceIdentify identify_from;
		public IOTProgramAction action;
		
		public IOTProgramDoAction()
		{
			identify_from = new KitDeviceIdentify();
			action = new IOTProgramAction();
		}
		
		/**
		 * Only identify_from and action are written, and the rest of the 256 bytes stay zero. The
		 * offset returned by action is dropped because nothing follows it.
		 */
		public byte[] PkgToByte256()
		{
			byte[] u8aRes=new byte[256];
			int i32Offset=0;
			
			i32Offset = identify_from.PkgToByteArray(u8aRes, i32Offset);
			action.PkgToByteArray(u8aRes, i32Offset);
			
			return u8aRes;
		}
		
		public void Byte256ToPkg(byte[] _u8IPkg)
		{
			int i32Offset=0;
			
			i32Offset = identify_from.ByteArrayToPkg(_u8IPkg, i32Offset);
			action.ByteArrayToPkg(_u8IPkg, i32Offset);
		}
	}
	
	public static class IOTProgramFeedback implements IDataIntraMemberContainer, Serializable
	{
		private static final long serialVersionUID = -3334877330995381589L;
		
		/**
		 * With identify at 19 bytes: 19 + 1 (enable) + 1 (index) + 2 (value) + 1 + 1 = 25.
		 */
		public final byte size = 25; //sizeof(IOTProgramFeedback);
		public KitDeviceIdentify identify;
		public byte enable;
		public byte index;
		public short value;
		public byte check_delay_time;
		/**
		 * check_count starts at 1 rather than 0, and ByteArrayToPkg overwrites it from the source.
		 */
		public byte check_count=1;
		
		public IOTProgramFeedback()
		{
			identify = new KitDeviceIdentify();
		}

		public int PkgToByteArray(byte[] _u8Target, int _i32Offset)
		{
			int i32NowOffset = _i32Offset;
			
			if (_u8Target.length >= _i32Offset+size)
			{
				i32NowOffset= identify.PkgToByteArray(_u8Target, i32NowOffset);
						
				_u8Target[i32NowOffset++] = enable;
				_u8Target[i32NowOffset++] = index;
				i32NowOffset= ConversionUtils.hex16bit16(value, _u8Target, i32NowOffset);
				
				_u8Target[i32NowOffset++] = check_delay_time;
				_u8Target[i32NowOffset++] = check_count;
			
				_i32Offset += size;
			}
			
			return _i32Offset;
		}

		public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset)
		{
			int i32NowOffset = _i32Offset;
			
			if (_u8Src.length >= _i32Offset+size)
			{
				i32NowOffset= identify.ByteArrayToPkg(_u8Src, i32NowOffset);
				
				enable = _u8Src[i32NowOffset++];
				index = _u8Src[i32NowOffset++];
				value = ConversionUtils.bit16hex(_u8Src, i32NowOffset);
				i32NowOffset+=2;
				
				check_delay_time = _u8Src[i32NowOffset++];
				check_count = _u8Src[i32NowOffset++];
				
				_i32Offset += size;
			}
			
			return _i32Offset;
		}
	}
	
	public static class IOTProgramDoAction2 implements IData256Container
	{
		public final byte size = 86;
		public KitDeviceIdentify identify_from;
		public IOTProgramAction2 action;
		
		public IOTProgramDoAction2()
		{
			identify_from = new KitDeviceIdentify(); 
			action = new IOTProgramAction2();
		}
		
		public byte[] PkgToByte256()
		{
			byte[] u8aRes=new byte[256];
			int i32Offset=0;
			
			i32Offset = identify_from.PkgToByteArray(u8aRes, i32Offset);
			action.PkgToByteArray(u8aRes, i32Offset);
			
			return u8aRes;
		}
		
		public void Byte256ToPkg(byte[] _u8IPkg)
		{
			int i32Offset=0;
			
			i32Offset = identify_from.ByteArrayToPkg(_u8IPkg, i32Offset);
			action.ByteArrayToPkg(_u8IPkg, i32Offset);
		}		
	}
	
	public static class IOTProgramFeedback2 implements IDataIntraMemberContainer, Serializable
	{
		private static final long serialVersionUID = 7939969200473292798L;
		
		/**
		 * With identify at 19 bytes, as Condition3's size implies: 19 + 1 + 32 + 11 + 2 + 1 + 1 +
		 * 1 = 68.
		 */
		public final byte size = 68; //sizeof(IOTProgramFeedback2);
		public KitDeviceIdentify identify;
		public byte[] name;                 //name of the device
		public byte[] accessory_id;
		public byte accessory_type;
		public short value;
		public byte check_delay_time;
		public byte check_count=1;
		public byte enable;
		
		public IOTProgramFeedback2()
		{
			identify = new KitDeviceIdentify();
			name = new byte[32];
			accessory_id = new byte[11];
		}
		
		public int PkgToByteArray(byte[] _u8Target, int _i32Offset)
		{
			int i32NowOffset = _i32Offset;
			
			if (_u8Target.length >= _i32Offset+size)
			{
				i32NowOffset= identify.PkgToByteArray(_u8Target, i32NowOffset);
						
				// On the wire, accessory_type comes before name, unlike the declaration order.
				// ByteArrayToPkg must read the fields in this same order.
				_u8Target[i32NowOffset++] = accessory_type;
				for (int i=0; i<32; i++)
					_u8Target[i32NowOffset++] = name[i];
				for (int i=0; i<11; i++)
					_u8Target[i32NowOffset++] = accessory_id[i];
				i32NowOffset= ConversionUtils.hex16bit16(value, _u8Target, i32NowOffset);
				_u8Target[i32NowOffset++] = check_delay_time;
				_u8Target[i32NowOffset++] = check_count;
				_u8Target[i32NowOffset++] = enable;
					
				_i32Offset += size;
			}
			
			return _i32Offset;			
		}
		
		public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset)
		{
			int i32NowOffset = _i32Offset;
			
			if (_u8Src.length >= _i32Offset+size)
			{
				i32NowOffset= identify.ByteArrayToPkg(_u8Src, i32NowOffset);
				
				accessory_type = _u8Src[i32NowOffset++];
				for (int i=0; i<32; i++)
					name[i] = _u8Src[i32NowOffset++];
				for (int i=0; i<11; i++)
					accessory_id[i] = _u8Src[i32NowOffset++];
				value = ConversionUtils.bit16hex(_u8Src, i32NowOffset);
				i32NowOffset+=2;
				check_delay_time = _u8Src[i32NowOffset++];
				check_count = _u8Src[i32NowOffset++];	
				enable = _u8Src[i32NowOffset++];	
				
				_i32Offset += size;
			}
			
			return _i32Offset;
		}
	}
	
	public static class IOTProgramSettingWithoutFeedback implements IData256Container,Serializable
	{
		private static final long serialVersionUID = 2489849986904144983L;
		
		/**
		 * In int arithmetic this field is -12, and size & 0xFF gives 244. The methods below never
		 * read it; the layout comes from the write order alone.
		 */
		public final byte size = (byte)244; //sizeof(IOTProgramSettingWithoutFeedback); stored as signed byte
		public byte no;
		public byte enable;
		public IOTProgramCondition3 condition;
		public IOTProgramAction3 action;
		public byte setup_by;
		public byte schedule_enable;
		public byte schedule_weekday;
		public byte schedule_start_hour;
		public byte schedule_start_min;
		public byte schedule_end_hour;
		public byte schedule_end_min;
		public byte enable_notify;
		public byte[] name;
		public byte type;                   // IOTProgramTypeFlag
		public KitDeviceIdentify identify_saved;
		
		public IOTProgramSettingWithoutFeedback()
		{
			condition = new IOTProgramCondition3();
			action = new IOTProgramAction3();
			name = new byte[16];
			identify_saved = new KitDeviceIdentify();
		}
		
		/**
		 * Builds a fixed 256-byte frame in which bytes past identify_saved stay zero. Byte256ToPkg
		 * must read the fields in exactly this order.
		 */
		public byte[] PkgToByte256()
		{
			byte[] u8aRes=new byte[256];
			int i32Offset=0;
			u8aRes[i32Offset++] = no;
			u8aRes[i32Offset++] = enable;
			i32Offset = condition.PkgToByteArray(u8aRes, i32Offset);
			i32Offset = action.PkgToByteArray(u8aRes, i32Offset);
			u8aRes[i32Offset++] = setup_by;
			u8aRes[i32Offset++] = schedule_enable;
			u8aRes[i32Offset++] = schedule_weekday;
			u8aRes[i32Offset++] = schedule_start_hour;
			u8aRes[i32Offset++] = schedule_start_min;
			u8aRes[i32Offset++] = schedule_end_hour;
			u8aRes[i32Offset++] = schedule_end_min;
			u8aRes[i32Offset++] = enable_notify;
			// The loop runs over name.length, so replacing name with an array other than 16 bytes
			// shifts type and identify_saved within the frame.
			for (int i=0; i<name.length; i++)
				u8aRes[i32Offset++] = name[i];
			u8aRes[i32Offset++] = type;
			identify_saved.PkgToByteArray(u8aRes, i32Offset);
			return u8aRes;
		}

		public void Byte256ToPkg(byte[] _u8IPkg)
		{
			int i32Offset=0;
			no = _u8IPkg[i32Offset++];
			enable = _u8IPkg[i32Offset++];
			i32Offset = condition.ByteArrayToPkg(_u8IPkg, i32Offset);
			i32Offset = action.ByteArrayToPkg(_u8IPkg, i32Offset);
			setup_by = _u8IPkg[i32Offset++];
			schedule_enable = _u8IPkg[i32Offset++];
			schedule_weekday = _u8IPkg[i32Offset++];
			schedule_start_hour = _u8IPkg[i32Offset++];
			schedule_start_min = _u8IPkg[i32Offset++];
			schedule_end_hour = _u8IPkg[i32Offset++];
			schedule_end_min = _u8IPkg[i32Offset++];
			enable_notify = _u8IPkg[i32Offset++];
			for (int i=0; i<name.length; i++)
				name[i] = _u8IPkg[i32Offset++];
			type = _u8IPkg[i32Offset++];
			identify_saved.ByteArrayToPkg(_u8IPkg, i32Offset);
		}
		
		/**
		 * Compares field by field in wire order, comparing byte arrays by content rather than by
		 * reference.
		 */
		public boolean compare(IOTProgramSettingWithoutFeedback iPkg)
		{
			if(iPkg.no != no)
				return false;
			
			if(iPkg.enable != enable)
				return false;
			
			if(!iPkg.condition.compare(condition))
				return false;
			
			if(!iPkg.action.compare(action))
				return false;
			
			if(iPkg.setup_by != setup_by)
				return false;
			
			if(iPkg.schedule_enable != schedule_enable || iPkg.schedule_weekday != schedule_weekday ||
					iPkg.schedule_start_hour != schedule_start_hour || iPkg.schedule_start_min != schedule_start_min ||
					 iPkg.schedule_end_hour != schedule_end_hour || iPkg.schedule_end_min != schedule_end_min)
				return false;
			
			if(iPkg.enable_notify != enable_notify)
				return false;
			
			for(int i=0; i<name.length; i++)
				if(iPkg.name[i] != name[i])
					return false;
			
			if(iPkg.type != type)
				return false;
			
			if(!iPkg.identify_saved.compare(identify_saved))
				return false;
			
			return true;
		}
	}
	
	@Deprecated
	public static class IOTProgramFeedbackSetting implements IData256Container,Serializable
	{
		private static final long serialVersionUID = -6649223868883874272L;
		
		/**
		 * Layout is 1 (no) + 8 (serial_no) + 19 (identify) + 5 × 25 (feedback) = 153. As a byte,
		 * this field holds -103.
		 */
		public final byte size = (byte)153; //stored as signed byte
		public byte no;
		public long serial_no;
		public KitDeviceIdentify identify_condition;
		public IOTProgramFeedback[] feedback;
		
		public IOTProgramFeedbackSetting()
		{
			identify_condition = new KitDeviceIdentify();
			feedback = new IOTProgramFeedback[5];
			feedback[0] = new IOTProgramFeedback();
			feedback[1] = new IOTProgramFeedback();
			feedback[2] = new IOTProgramFeedback();
			feedback[3] = new IOTProgramFeedback();
			feedback[4] = new IOTProgramFeedback();
		}

		public byte[] PkgToByte256()
		{
			byte[] u8aRes=new byte[256];
			int i32Offset=0;
			u8aRes[i32Offset++] = no;
			i32Offset = ConversionUtils.hex64bit(serial_no, u8aRes, i32Offset);
			i32Offset = identify_condition.PkgToByteArray(u8aRes, i32Offset);
			// All five feedback entries are always written, so a value of 0 in one entry still
			// takes its 25 bytes.
			for (int i=0; i<5; i++)
			{
				i32Offset = feedback[i].PkgToByteArray(u8aRes, i32Offset);
			}	
			return u8aRes;
		}
		
		public void Byte256ToPkg(byte[] _u8IPkg)
		{
			int i32Offset=0;
			no = _u8IPkg[i32Offset++];
			// serial_no takes 8 bytes here, matching the offset step after hex64bit in
			// PkgToByte256.
			serial_no = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
			i32Offset += 8;
			i32Offset = identify_condition.ByteArrayToPkg(_u8IPkg, i32Offset);
			for (int i=0; i<5; i++)
				i32Offset = feedback[i].ByteArrayToPkg(_u8IPkg, i32Offset);
		}		
	}



    /**
     * Action request in a fixed 256-byte frame: two identities, a 16-bit action, a size byte, then
     * a 150-byte UART payload, in that order.
     */
    public static class JUActionRequest implements IData256Container
    {
        public KitDeviceIdentify command_identify_from;
        public KitDeviceIdentify command_identify_to;
        public short action;
        public byte uart_command_size;
        /**
         * This constant is not written into the frame by PkgToByte256.
         */
        public final byte size = (byte)191;
        public byte[] uart_command;

        public JUActionRequest()
        {
            command_identify_from = new KitDeviceIdentify();
            command_identify_to = new KitDeviceIdentify();
            uart_command_size = 0;
            uart_command = new byte[150];
        }

        /**
         * The write order here is the wire layout, and Byte256ToPkg must read the fields back in
         * exactly this order.
         */
        public byte[] PkgToByte256()
        {
            // Bytes after the last field stay zero, so the frame is always 256 bytes long.
            byte[] u8aRes = new byte[256];
            int i32Offset = 0;
            i32Offset = command_identify_from.PkgToByteArray(u8aRes,i32Offset);
            i32Offset = command_identify_to.PkgToByteArray(u8aRes,i32Offset);
            i32Offset = ConversionUtils.hex16bit16(action , u8aRes, i32Offset);

            u8aRes[i32Offset++] = uart_command_size;
            // All 150 bytes are copied whatever uart_command_size says, so uart_command must hold
            // at least 150 bytes or this throws ArrayIndexOutOfBoundsException.
            for (int ic = 0; ic < 150; ic++)
            {
                u8aRes[i32Offset++] = uart_command[ic];
            }
            return u8aRes;
        }

        public void Byte256ToPkg(byte[] _u8IPkg)
        {
            int i32Offset = 0;
            i32Offset = command_identify_from.ByteArrayToPkg(_u8IPkg,i32Offset);
            i32Offset = command_identify_to.ByteArrayToPkg(_u8IPkg,i32Offset);

            action = ConversionUtils.bit16hex(_u8IPkg,i32Offset);
            // bit16hex returns the value, not a new offset, so the offset moves by hand: 2 here
            // and 8 after bit64hex.
            i32Offset += 2;

            uart_command_size = _u8IPkg[i32Offset++];
            // A fixed 150 bytes are read regardless of the size byte, into the existing array, so
            // the input must reach 150 bytes past the size byte.
            for (int ic = 0; ic < 150; ic++)
            {
                uart_command[ic] = _u8IPkg[i32Offset++];
            }
        }
    }

    public interface JUActionTypeFlag {
            static final  byte JUACTION_UNKNOWN = 0; // 未知信令
            static final  byte JUACTION_OPENDOOR = 1; // 开门
            static final  byte JUACTION_UARTTRANSMIT = 2; // 串口 纯透
        }

    /**
     * After the identity come an 8-byte from_id, av_request, connect_mode, two 16-bit ports and a
     * 16-byte IP, which is 30 bytes in all.
     */
    public static class JUAVRequest implements IData256Container
    {
        public KitDeviceIdentify device_identify;
        public final byte size = 0x31;
        public long from_id;
        public byte av_request;
        public byte connect_mode;
        public short video_port;
        public short audio_port;
        public byte[] ip_address;                   // ip地址，16字节

        public JUAVRequest()
        {
            device_identify = new KitDeviceIdentify();
            ip_address = new byte[16];
        }

        public byte[] PkgToByte256()
        {
            byte[] u8aRes = new byte[256];
            int i32Offset = 0;

            i32Offset = device_identify.PkgToByteArray(u8aRes,i32Offset);
            i32Offset = ConversionUtils.hex64bit(from_id,u8aRes,i32Offset);
            u8aRes[i32Offset++] = av_request;
            u8aRes[i32Offset++] = connect_mode;
            i32Offset = ConversionUtils.hex16bit16(video_port,u8aRes,i32Offset);
            i32Offset = ConversionUtils.hex16bit16(audio_port,u8aRes,i32Offset);

            // Exactly 16 bytes are copied, so an ip_address shorter than 16 throws.
            for (int ic = 0; ic < 16; ic++) {
                u8aRes[i32Offset++] = ip_address[ic];
            }

            return u8aRes;
        }

        public void Byte256ToPkg(byte[] _u8IPkg)
        {
            int i32Offset = 0;
           i32Offset = device_identify.ByteArrayToPkg(_u8IPkg,i32Offset);
            from_id = ConversionUtils.bit64hex(_u8IPkg,i32Offset);
            i32Offset += 8;

            av_request = _u8IPkg[i32Offset++];
            connect_mode = _u8IPkg[i32Offset++];

            video_port = ConversionUtils.bit16hex(_u8IPkg,i32Offset);
            i32Offset += 2;

            audio_port = ConversionUtils.bit16hex(_u8IPkg,i32Offset);
            i32Offset += 2;

            for (int ic = 0; ic < 16; ic++) {
                ip_address[ic] = _u8IPkg[i32Offset++];
            }
        }

    }

    // -1表示全部请求
    public interface JUAVRequestFlag
    {
        static final  byte JUAVREQUEST_UNKNOWN = 0;
        static final  byte JUAVREQUEST_VIDEO = 1;
        static final  byte JUAVREQUEST_AUDIO = 2;
        /**
         * -1 goes on the wire as the byte 0xFF.
         */
        static final  byte JUAVREQUEST_ALL = -1;
    }

    /**
     * Same layout as JUAVRequest, with request_back in the slot that connect_mode uses, so both
     * decode at the same offsets.
     */
    public static class JUAVRequestBack implements IData256Container
    {
        public KitDeviceIdentify device_identify;
        public final byte size = 0x31;
        public long from_id;
        public byte av_request;
        public byte request_back;
        public short video_port;
        public short audio_port;
        public byte[] ip_address;                   // ip地址，16字节

        public JUAVRequestBack()
        {
            device_identify = new KitDeviceIdentify();
            ip_address = new byte[16];
        }

        public byte[] PkgToByte256()
        {
            byte[] u8aRes = new byte[256];
            int i32Offset = 0;

            i32Offset = device_identify.PkgToByteArray(u8aRes,i32Offset);
            i32Offset = ConversionUtils.hex64bit(from_id,u8aRes,i32Offset);
            u8aRes[i32Offset++] = av_request;
            u8aRes[i32Offset++] = request_back;
            i32Offset = ConversionUtils.hex16bit16(video_port,u8aRes,i32Offset);
            i32Offset = ConversionUtils.hex16bit16(audio_port,u8aRes,i32Offset);

            for (int ic = 0; ic < 16; ic++) {
                u8aRes[i32Offset++] = ip_address[ic];
            }

            return u8aRes;
        }

        public void Byte256ToPkg(byte[] _u8IPkg)
        {
            int i32Offset = 0;
            i32Offset = device_identify.ByteArrayToPkg(_u8IPkg,i32Offset);
            from_id = ConversionUtils.bit64hex(_u8IPkg,i32Offset);
            i32Offset += 8;

            av_request = _u8IPkg[i32Offset++];
            request_back = _u8IPkg[i32Offset++];

            video_port = ConversionUtils.bit16hex(_u8IPkg,i32Offset);
            i32Offset += 2;

            audio_port = ConversionUtils.bit16hex(_u8IPkg,i32Offset);
            i32Offset += 2;

            for (int ic = 0; ic < 16; ic++) {
                ip_address[ic] = _u8IPkg[i32Offset++];
            }
        }

    }

    public interface JUAVRequestBackFlag
    {
        static final  byte JUAVREQUESTBACK_UNKNOWN = 0;
        static final  byte JUAVREQUESTBACK_SUCCESS = 1;
        static final  byte JUAVREQUESTBACK_WAITTING = 2;
        static final  byte JUAVREQUESTBACK_BUSY = 3;
        static final  byte JUAVREQUESTBACK_REJECT = 4;
        static final  byte JUAVREQUESTBACK_ERROR = 5;
    }


    public interface JUAlarmDeviceActionFlag
    {
        static final  byte JUALARMDEVICE_UNKNOWN = 0;			// 未知操作，禁止使用
        static final  byte JUALARMDEVICE_ADD = 1;				// 添加设备
        static final  byte JUALARMDEVICE_DELETE = 2;			// 删除设备
        static final  byte JUALARMDEVICE_SET = 3;				// 设防
        static final  byte JUALARMDEVICE_UNSET = 4;			// 撤防
        static final  byte JUALARMDEVICE_ALARMSTART = 5;		// 报警
        static final  byte JUALARMDEVICE_ALARMCANCEL = 6;		// 解除报警
    }

    public static class JUAlarmDeviceAction implements IData256Container
    {
        public JUAlarmDeviceSetting device;
        public byte action_type;
        public final byte size = 0x55;

        public JUAlarmDeviceAction()
        {
            device = new JUAlarmDeviceSetting();
        }

        public byte[] PkgToByte256()
        {
            byte[] u8aRes = new byte[256];
            int i32Offset = 0;

            i32Offset = device.PkgToByteArray(u8aRes, i32Offset);
            // The action byte sits directly after whatever the device setting writes, so its
            // offset moves if that layout changes.
            u8aRes[i32Offset++] = action_type;

            return u8aRes;
        }

        public void Byte256ToPkg(byte[] _u8IPkg)
        {
            int i32Offset = 0;

            i32Offset = device.ByteArrayToPkg(_u8IPkg, i32Offset);
            action_type = _u8IPkg[i32Offset++];
        }

    }

	
	// Alarm device setting, packed as a 104-byte record
	public static class JUAlarmDeviceSetting implements IData256Container,IDataIntraMemberContainer
	{
		/**
		 * The fields after identify take 85 bytes (2 flag, 10 port and reserve, 10 data, 32 name,
		 * 2 icon, 1 status, 4 id, 1 type, 2 message, 1 wireless, 13 version, 7 time), so 104 holds
		 * only while identify packs exactly 19 bytes. The value must stay below 128 to fit a byte.
		 */
		public final byte size = 104;
		
		public KitDeviceIdentify 	identify;
		public short 	enable_flag;
		public byte 	port_type;
		public byte 	port_numbers;
		public byte 	port1;
		public byte 	port2;
		public byte 	port3;
		public byte 	port4;
		public byte 	reserve1;
		public byte 	reserve2;
		public byte 	reserve3;
		public byte 	reserve4;
		/**
		 * The loops read and write exactly 10, 32 and 13 bytes; a shorter array assigned to data,
		 * name or version throws during packing, and bytes past those lengths are ignored.
		 */
		public byte []	data;//10
		public byte []	name;//32
		public short 	icon;
		public byte 	status;
		public int 		id;
		public byte 	type;
		public short 	message;
		public byte 	is_wireless;
		public byte []	version;//13
		
		public short 	year;
		public byte 	month;
		public byte 	day;
		public byte 	hour;
		public byte 	min;
		public byte 	sec;
		
		public JUAlarmDeviceSetting () 
		{
			identify = new KitDeviceIdentify ();
			data = new byte [ 10 ];
			name = new byte [ 32 ];
			version = new byte [ 13 ];
		}
		
		@Override
		public byte[] PkgToByte256() 
		{
			// The record fills the start of a fixed 256-byte buffer; the bytes after it stay zero.
			final int U8asize = 256;
			byte [] u8aRes = new byte [ U8asize ];
			int i32Offset = 0;
			i32Offset = identify.PkgToByteArray(u8aRes, i32Offset);
			i32Offset = ConversionUtils.hex16bit16( enable_flag, u8aRes, i32Offset );
			u8aRes[ i32Offset++ ] = port_type;
			u8aRes[ i32Offset++ ] = port_numbers;
			u8aRes[ i32Offset++ ] = port1;
			u8aRes[ i32Offset++ ] = port2;
			u8aRes[ i32Offset++ ] = port3;
			u8aRes[ i32Offset++ ] = port4;
			u8aRes[ i32Offset++ ] = reserve1;
			u8aRes[ i32Offset++ ] = reserve2;
			u8aRes[ i32Offset++ ] = reserve3;
			u8aRes[ i32Offset++ ] = reserve4;
			for ( int i = 0 ; i < 10 ; ++ i )
				u8aRes[ i32Offset++ ] = data[ i ];
			for ( int i = 0 ; i < 32 ; ++ i )
				u8aRes[ i32Offset++ ] = name[ i ];
			i32Offset = ConversionUtils.hex16bit16( icon, u8aRes, i32Offset );
			u8aRes[ i32Offset++ ] = status;
			i32Offset = ConversionUtils.hex32bit( id, u8aRes, i32Offset );
			u8aRes[ i32Offset++ ] = type;
			i32Offset = ConversionUtils.hex16bit16( message, u8aRes, i32Offset );
			u8aRes[ i32Offset++ ] = is_wireless;
			for ( int i = 0 ; i < 13 ; ++ i )
				u8aRes[ i32Offset++ ] = version[ i ];
			i32Offset = ConversionUtils.hex16bit16( year, u8aRes, i32Offset );
			u8aRes[ i32Offset++ ] = month;
			u8aRes[ i32Offset++ ] = day;
			u8aRes[ i32Offset++ ] = hour;
			u8aRes[ i32Offset++ ] = min;
			u8aRes[ i32Offset++ ] = sec;
			
			return u8aRes;
		}

		@Override
		public void Byte256ToPkg( byte[] _u8IPkg) 
		{
			// There is no length check here: the buffer must hold the whole record from index 0,
			// or an ArrayIndexOutOfBoundsException is thrown partway, after earlier fields have
			// already been overwritten.
			int i32Offset = 0;
			i32Offset = identify.ByteArrayToPkg(_u8IPkg, i32Offset);
			// bit16hex does not advance the offset, hence the explicit += 2 after each 16-bit read
			// (+= 4 for bit32hex); the write helpers return the new offset instead.
			enable_flag = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset+=2;
			port_type = _u8IPkg[ i32Offset++ ];
			port_numbers = _u8IPkg[ i32Offset++ ];
			port1 = _u8IPkg[ i32Offset++ ];
			port2 = _u8IPkg[ i32Offset++ ];
			port3 = _u8IPkg[ i32Offset++ ];
			port4 = _u8IPkg[ i32Offset++ ];
			reserve1 = _u8IPkg[ i32Offset++ ];
			reserve2 = _u8IPkg[ i32Offset++ ];
			reserve3 = _u8IPkg[ i32Offset++ ];
			reserve4 = _u8IPkg[ i32Offset++ ];
			for ( int i = 0 ; i < 10 ; ++ i )
				data[ i ] = _u8IPkg[ i32Offset++ ];
			for ( int i = 0 ; i < 32 ; ++ i )
				name[ i ] = _u8IPkg[ i32Offset++ ];
			icon = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset+=2;
			status = _u8IPkg[ i32Offset++ ];
			id = ConversionUtils.bit32hex(_u8IPkg, i32Offset);
			i32Offset+=4;
			type = _u8IPkg[ i32Offset++ ];
			message = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset+=2;
			is_wireless = _u8IPkg[ i32Offset++ ];
			for ( int i = 0 ; i < 13 ; ++ i )
				version[ i ] = _u8IPkg[ i32Offset++ ];
			year = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset+=2;
			month = _u8IPkg[ i32Offset++ ];
			day = _u8IPkg[ i32Offset++ ];
			hour = _u8IPkg[ i32Offset++ ];
			min = _u8IPkg[ i32Offset++ ];
			sec = _u8IPkg[ i32Offset++ ];
		}
		
		@Override
		public int PkgToByteArray ( byte [] _u8Target, int _i32Offset )
		{
			int i32NowOffset = _i32Offset;
			do
			{
				// When the record would not fit, nothing is written and the start offset comes
				// back unchanged, so a caller detects failure by the offset not advancing.
				if ( _u8Target.length < ( _i32Offset + this.size ) )
					break;
				
				i32NowOffset = identify.PkgToByteArray ( _u8Target, i32NowOffset );
				
				i32NowOffset = ConversionUtils.hex16bit16( enable_flag, _u8Target, i32NowOffset );
				_u8Target[ i32NowOffset++ ] = port_type;
				_u8Target[ i32NowOffset++ ] = port_numbers;
				_u8Target[ i32NowOffset++ ] = port1;
				_u8Target[ i32NowOffset++ ] = port2;
				_u8Target[ i32NowOffset++ ] = port3;
				_u8Target[ i32NowOffset++ ] = port4;
				_u8Target[ i32NowOffset++ ] = reserve1;
				_u8Target[ i32NowOffset++ ] = reserve2;
				_u8Target[ i32NowOffset++ ] = reserve3;
				_u8Target[ i32NowOffset++ ] = reserve4;
				for ( int i = 0 ; i < 10 ; ++ i )
					_u8Target[ i32NowOffset++ ] = data[ i ];
				for ( int i = 0 ; i < 32 ; ++ i )
					_u8Target[ i32NowOffset++ ] = name[ i ];
				i32NowOffset = ConversionUtils.hex16bit16( icon, _u8Target, i32NowOffset );
				_u8Target[ i32NowOffset++ ] = status;
				i32NowOffset = ConversionUtils.hex32bit( id, _u8Target, i32NowOffset );
				_u8Target[ i32NowOffset++ ] = type;
				i32NowOffset = ConversionUtils.hex16bit16( message, _u8Target, i32NowOffset );
				_u8Target[ i32NowOffset++ ] = is_wireless;
				for ( int i = 0 ; i < 13 ; ++ i )
					_u8Target[ i32NowOffset++ ] = version[ i ];
				i32NowOffset = ConversionUtils.hex16bit16( year, _u8Target, i32NowOffset );
				_u8Target[ i32NowOffset++ ] = month;
				_u8Target[ i32NowOffset++ ] = day;
				_u8Target[ i32NowOffset++ ] = hour;
				_u8Target[ i32NowOffset++ ] = min;
				_u8Target[ i32NowOffset++ ] = sec;
				
				// The returned offset is start plus size, not the write cursor, so consecutive
				// records stay 104 bytes apart even if the packed fields take a different length.
				_i32Offset += this.size;
				return _i32Offset;
			}while ( false );
			return _i32Offset;
		}

		@Override
		public int ByteArrayToPkg ( byte [] _u8Src, int _i32Offset )
		{
			int i32NowOffset = _i32Offset;
			do
			{
				// Same rule as packing: a source too short leaves every field untouched and
				// returns the start offset.
				if ( _u8Src.length < ( _i32Offset + this.size ) )
					break;
				
				i32NowOffset = identify.ByteArrayToPkg ( _u8Src, i32NowOffset );
				enable_flag = ConversionUtils.bit16hex(_u8Src, i32NowOffset);
				i32NowOffset+=2;
				port_type = _u8Src[ i32NowOffset++ ];
				port_numbers = _u8Src[ i32NowOffset++ ];
				port1 = _u8Src[ i32NowOffset++ ];
				port2 = _u8Src[ i32NowOffset++ ];
				port3 = _u8Src[ i32NowOffset++ ];
				port4 = _u8Src[ i32NowOffset++ ];
				reserve1 = _u8Src[ i32NowOffset++ ];
				reserve2 = _u8Src[ i32NowOffset++ ];
				reserve3 = _u8Src[ i32NowOffset++ ];
				reserve4 = _u8Src[ i32NowOffset++ ];
				for ( int i = 0 ; i < 10 ; ++ i )
					data[ i ] = _u8Src[ i32NowOffset++ ];
				for ( int i = 0 ; i < 32 ; ++ i )
					name[ i ] = _u8Src[ i32NowOffset++ ];
				icon = ConversionUtils.bit16hex(_u8Src, i32NowOffset);
				i32NowOffset+=2;
				status = _u8Src[ i32NowOffset++ ];
				id = ConversionUtils.bit32hex(_u8Src, i32NowOffset);
				i32NowOffset+=4;
				type = _u8Src[ i32NowOffset++ ];
				message = ConversionUtils.bit16hex(_u8Src, i32NowOffset);
				i32NowOffset+=2;
				is_wireless = _u8Src[ i32NowOffset++ ];
				for ( int i = 0 ; i < 13 ; ++ i )
					version[ i ] = _u8Src[ i32NowOffset++ ];
				year = ConversionUtils.bit16hex(_u8Src, i32NowOffset);
				i32NowOffset+=2;
				month = _u8Src[ i32NowOffset++ ];
				day = _u8Src[ i32NowOffset++ ];
				hour = _u8Src[ i32NowOffset++ ];
				min = _u8Src[ i32NowOffset++ ];
				sec = _u8Src[ i32NowOffset++ ];
				
				_i32Offset += this.size;
				return _i32Offset;
			}while ( false );
			return _i32Offset;
		}
		
		public JUAlarmDeviceSetting copy ()
		{
			// The three byte arrays are filled element by element into the fresh arrays made by
			// the constructor, so the copy does not share them with this object.
			JUAlarmDeviceSetting res = new JUAlarmDeviceSetting ();
			res.identify = identify.copy ();
			res.enable_flag = enable_flag;
			res.port_type = port_type;
			res.port_numbers = port_numbers;
			res.port1 = port1;
			res.port2 = port2;
			res.port3 = port3;
			res.port4 = port4;
			res.reserve1 = reserve1;
			res.reserve2 = reserve2;
			res.reserve3 = reserve3;
			res.reserve4 = reserve4;
			for ( int i = 0 ; i < 10 ; ++ i )
				res.data[ i ] = data[ i ];
			for ( int i = 0 ; i < 32 ; ++ i )
				res.name[ i ] = name[ i ];
			res.icon = icon;
			res.status = status;
			res.id = id;
			res.type = type;
			res.message = message;
			res.is_wireless = is_wireless;
			for ( int i = 0 ; i < 13 ; ++ i )
				res.version[ i ] = version[ i ];
			res.year = year;
			res.month = month;
			res.day = day;
			res.hour = hour;
			res.min = min;
			res.sec = sec;
			
			return res;
		}
		
		/**
		 * Stops at the first differing field; reserve bytes count toward equality. iPkg must not
		 * be null.
		 */
		public boolean compare ( JUAlarmDeviceSetting iPkg )
		{
			do
			{
				if ( iPkg.identify.compare ( identify ) == false )
					break;
				if ( iPkg.enable_flag != enable_flag )
					break;
				if ( iPkg.port_type != port_type )
					break;
				if ( iPkg.port_numbers != port_numbers )
					break;
				if ( iPkg.port1 != port1 )
					break;
				if ( iPkg.port2 != port2 )
					break;
				if ( iPkg.port3 != port3 )
					break;
				if ( iPkg.port4 != port4 )
					break;
				if ( iPkg.reserve1 != reserve1 )
					break;
				if ( iPkg.reserve2 != reserve2 )
					break;
				if ( iPkg.reserve3 != reserve3 )
					break;
				if ( iPkg.reserve4 != reserve4 )
					break;
				for ( int i = 0 ; i < 10 ; ++ i )
				{
					if ( iPkg.data[ i ] != data[ i ] )
						return false;
				}
				for ( int i = 0 ; i < 32 ; ++ i )
				{
					if ( iPkg.name[ i ] != name[ i ] )
						return false;
				}
				if ( iPkg.icon != icon )
					break;
				if ( iPkg.status != status )
					break;
				if ( iPkg.id != id )
					break;
				if ( iPkg.type != type )
					break;
				if ( iPkg.message != message )
					break;
				if ( iPkg.is_wireless != is_wireless )
					break;
				for ( int i = 0 ; i < 13 ; ++ i )
				{
					if ( iPkg.version[ i ] != version[ i ] )
						return false;
				}
				if ( iPkg.year != year )
					break;
				if ( iPkg.month != month )
					break;
				if ( iPkg.day != day )
					break;
				if ( iPkg.hour != hour )
					break;
				if ( iPkg.min != min )
					break;
				if ( iPkg.sec != sec )
					break;
				
				return true;
			}while ( false );
			return false;
		}
		
	}
	
	/**
	 * Single-bit masks that can be OR-ed together; UNKNOWNSETTING is the empty mask.
	 */
	public interface JUAlarmDeviceSettingFlag
	{
		public static final short JUALARMDEVICE_UNKNOWNSETTING 	= 0x0000;
		public static final short JUALARMDEVICE_PORTSETTING		= 0x0001;
		public static final short JUALARMDEVICE_ENABLESETTING	= 0x0002;
		public static final short JUALARMDEVICE_NAMESETTING		= 0x0004;
		public static final short JUALARMDEVICE_ICONSETTING		= 0x0008;
		public static final short JUALARMDEVICE_STATUSSETTING	= 0x0010;
		public static final short JUALARMDEVICE_IDSETTING		= 0x0020;
		public static final short JUALARMDEVICE_TYPE			= 0x0040;
		public static final short JUALARMDEVICE_MESSAGE			= (short) 0x0080;
		/**
		 * (short) 0xFFFF is -1 with all 16 bits set; the cast is required because 0xFFFF exceeds
		 * the short range.
		 */
		public static final short JUALARMDEVICE_ALLSETTING		= (short) 0xFFFF;
	}

    public interface JUDeviceSettingFlag {
        // masks
        public static final short JUDEVICE_UNKNOWNSETTING   = 0x0000;
        public static final short JUDEVICE_PORTSETTING      = 0x0001; // port_type/port_numbers/port1/port2/port3/port4 setting flag
        public static final short JUDEVICE_ENABLESETTING    = 0x0002; // enable_flag setting flag
        public static final short JUDEVICE_NAMESETTING      = 0x0004; // device name setting flag
        public static final short JUDEVICE_ICONSETTING      = 0x0008; // device icon index setting flag
        /**
         * 0xFFFF does not fit a signed short, so the cast makes it -1, with all 16 bits set.
         */
        public static final short JUDEVICE_ALLSETTING       = (short) 0xFFFF; // all device setting in this setmessage
    };
    /**
     * A fixed 19-byte identity record: box_mac (8), kit_mac (8), device_id (1), device_type (2).
     * Every serialiser below packs the fields in that order.
     */
    public static class KitDeviceIdentify implements Serializable, IData256Container, IDataIntraMemberContainer {
        /**
         * Changing this value stops Java serialisation from reading objects stored under the
         * current value.
         */
        private static final long serialVersionUID = -2952652489873617792L;
        /**
         * Must match the bytes actually written: 8 + 8 + 1 + 2 = 19. Both array methods use it for
         * the bounds check and for the index they return.
         */
        public final byte   size= 19;                                           // size of package
        public long         box_mac             = 0;                            // box mac address
        public long         kit_mac             = 0;                            // kit mac address
        public byte         device_id           = 0;                            // device id in kit
        public short        device_type         = 0;                            // device type of kit

        public KitDeviceIdentify() {
        }

        @Override
        public byte[] PkgToByte256() {
            // Only the first 19 bytes are filled; bytes 19 to 255 stay zero.
            byte data[] = new byte[256];
            int     pos = 0;

            pos = ConversionUtils.hex64bit(box_mac,data, pos);
            pos = ConversionUtils.hex64bit(kit_mac,data, pos);
            data[pos++]         = device_id;
            pos = ConversionUtils.hex16bit16(device_type,data, pos);

            return data;
        }

        @Override
        public void Byte256ToPkg(byte[] data) {
            int pos;
            pos = 0;

            box_mac = ConversionUtils.bit64hex(data, pos);
            pos += 8;
            kit_mac= ConversionUtils.bit64hex(data, pos);
            pos += 8;
            device_id= data[pos++];
            device_type= ConversionUtils.bit16hex(data,pos);
            pos += 2;
        }

        @Override
        public int PkgToByteArray(byte[] data, int startindex) {
            int     pos = startindex;

            // If there is too little room, nothing is written and startindex comes back unchanged,
            // so a caller can spot the failure by comparing the result with startindex.
            if (data.length < startindex + size) return startindex;

            pos = ConversionUtils.hex64bit(box_mac,data, pos);
            pos = ConversionUtils.hex64bit(kit_mac,data, pos);
            data[pos++]         = device_id;
            pos = ConversionUtils.hex16bit16(device_type,data, pos);

            // Returns the index just past the record, e.g. startindex 5 gives 24, which is where
            // the next member starts.
            return startindex + size;
        }

        @Override
        public int ByteArrayToPkg(byte[] data, int startindex) {
            int pos = startindex;

            // If the input is too short, the fields keep their old values and startindex is
            // returned unchanged.
            if (data.length < startindex + size) return startindex;
            box_mac= ConversionUtils.bit64hex(data, pos);
            pos += 8;
            kit_mac= ConversionUtils.bit64hex(data, pos);
            pos += 8;
            device_id= data[pos++];
            device_type= ConversionUtils.bit16hex(data,pos);
            pos += 2;

            return startindex + size;
        }

        /**
         * Every field is a primitive, so the result shares no state with this object.
         */
        public KitDeviceIdentify copy() {
            KitDeviceIdentify res = new KitDeviceIdentify();
            res.box_mac = box_mac;
            res.kit_mac = kit_mac;
            res.device_id = device_id;
            res.device_type = device_type;
            return res;
        }

        /**
         * comp must not be null. Returns true only when all four serialised fields match.
         */
        public boolean compare(KitDeviceIdentify comp) {
            return ((comp.box_mac == box_mac) && (comp.kit_mac == kit_mac) &&
                    (comp.device_id == device_id) && (comp.device_type == device_type)) ;
        }

    };
    /**
     * Holds the full device setting as a 96-byte record: the embedded identity, port and name
     * settings, then a date/time and in_talking.
     */
    public static class JUDeviceSetting implements Serializable, IData256Container {
        private static final long serialVersionUID = -4264393690331578561L;

        /**
         * 19 identity + 2 enable_flag + 10 port/reserve bytes + 10 data + 32 name + 2 icon + 13
         * version + 2 year + 6 single bytes = 96.
         */
        public final byte   size= 96;                                          // size of package
        public KitDeviceIdentify identify = new KitDeviceIdentify();   // important identity
        public short        enable_flag             ;

        public byte         port_type            ;   // port type
        public byte         port_numbers ;   // port number
        public byte         port1       ;   // port1
        public byte         port2      ;   // port2
        public byte         port3    ;   // port3
        public byte         port4       ;   // port4
        public byte        reserve1        ;          // reserve
        public byte        reserve2        ;          // reserve
        public byte        reserve3        ;          // reserve
        public byte        reserve4        ;          // reserve
        /**
         * This field is named data, so inside the serialisers the local or parameter data hides it
         * and it has to be reached as this.data.
         */
        public byte[] data = new byte[10];

        public byte[]       name	= new byte[32];      // device name
        public short        icon ;       // device icon index
        public byte[]       version                 = new byte[13];
        public short        year                 ;
        public byte         month                 ;
        public byte         day                 ;
        public byte         hour                 ;
        public byte         min                 ;
        public byte         sec                 ;
        public byte         in_talking                 ;

        public JUDeviceSetting() {
        }

        /**
         * Offsets: identify 0-18, enable_flag 19-20, port_type 21, port_numbers 22, port1-4 23-26,
         * reserve1-4 27-30, data 31-40, name 41-72, icon 73-74, version 75-87, year 88-89, month
         * 90 up to in_talking 95. Bytes 96-255 stay zero.
         */
        public byte[] PkgToByte256() {
            int pos = 0;

            byte data[] = new byte[256];

            // identify fills offsets 0 to 18. A fresh 256-byte buffer always has room, so pos is
            // 19 afterwards.
            pos = identify.PkgToByteArray(data, pos);
            pos = ConversionUtils.hex16bit16(enable_flag,data, pos);
            data[pos++]         = port_type;
            data[pos++]         = port_numbers;
            data[pos++]         = port1;
            data[pos++]         = port2;
            data[pos++]         = port3;
            data[pos++]         = port4;
            data[pos++]         = reserve1;
            data[pos++]         = reserve2;
            data[pos++]         = reserve3;
            data[pos++]         = reserve4;
            // The loops use the fixed lengths 10, 32 and 13. Arrays assigned to data, name or
            // version must have at least that many elements, or the copy throws
            // ArrayIndexOutOfBoundsException.
            for (int i = 0; i < 10; i++)
            {
                data[pos++]         =  this.data[i];
            }
            for (int i = 0; i < 32; i++)
            {
                data[pos++]         =  name[i];
            }
            pos = ConversionUtils.hex16bit16(icon,data, pos);
            for (int i = 0; i < 13; i++)
            {
                data[pos++]         =  version[i];
            }

            pos = ConversionUtils.hex16bit16(year,data, pos);
            data[pos++]         = month;
            data[pos++]         = day;
            data[pos++]         = hour;
            data[pos++]         = min;
            data[pos++]         = sec;
            data[pos++]         = in_talking;



            return data;
        }

        /**
         * Must read the fields in exactly the order PkgToByte256 writes them. Reordering either
         * method alone shifts every later field.
         */
        public void Byte256ToPkg(byte[] data) {
            int pos = 0;
            pos = identify.ByteArrayToPkg(data, pos);
            enable_flag = ConversionUtils.bit16hex(data,pos);
            pos+=2;
            port_type            = data[pos++];
            port_numbers            = data[pos++];
            port1            = data[pos++];
            port2            = data[pos++];
            port3            = data[pos++];
            port4            = data[pos++];
            reserve1            = data[pos++];
            reserve2            = data[pos++];
            reserve3            = data[pos++];
            reserve4            = data[pos++];
            for (int i = 0; i < 10; i++)
            {
                this.data[i]    =  data[pos++];
            }
            for (int i = 0; i < 32; i++)
            {
                name[i]    =  data[pos++];
            }
            icon = ConversionUtils.bit16hex(data,pos);
            pos += 2;
            for (int i = 0; i < 13; i++)
            {
                version[i]    =  data[pos++];
            }
            year = ConversionUtils.bit16hex(data,pos);
            pos+=2;
            month = (data[pos++]);
            day  = (data[pos++]);
            hour  = (data[pos++]);
            min  = (data[pos++]);
            sec  = (data[pos++]);
            in_talking  = (data[pos++]);
        }

        public JUDeviceSetting copy() {
            JUDeviceSetting res = new JUDeviceSetting();
            // identify is copied rather than shared, and the arrays are filled element by element
            // into the new object's own arrays. So later edits to the result do not touch this
            // object.
            res.identify = identify.copy();
            res.enable_flag = enable_flag;
            res.port_type = port_type;
            res.port_numbers = port_numbers;
            res.port1 = port1;
            res.port2 = port2;
            res.port3 = port3;
            res.port4 = port4;
            res.reserve1 = reserve1;
            res.reserve2 = reserve2;
            res.reserve3 = reserve3;
            res.reserve4 = reserve4;
            for (int i=0;i<10;i++)
                res.data[i] = data[i];
            for (int i=0;i<32;i++)
                res.name[i] = name[i];
            res.icon = icon;
            for (int i=0;i<13;i++)
                res.version[i] = version[i];
            res.year = year;
            res.month = month;
            res.day = day;
            res.hour = hour;
            res.min = min;
            res.sec = sec;
            res.in_talking = in_talking;
            return res;
        }
        /**
         * comp must not be null. Returns false at the first field that differs and true only when
         * every serialised field matches, reserve bytes included.
         */
        public boolean compare(JUDeviceSetting comp) {
            boolean res = false;
            if ((comp.identify.compare(identify)) && (comp.enable_flag == enable_flag) &&
                    (comp.port_type == port_type)&& (comp.port_numbers == port_numbers)&& (comp.port1 == port1)&&
                    (comp.port2 == port2)&& (comp.port3 == port3)&& (comp.port4 == port4)&&
                    (comp.reserve1 == reserve1)&& (comp.reserve2 == reserve2)&& (comp.reserve3 == reserve3)&&
                    (comp.reserve4 == reserve4)) {
                for (int i=0;i<10;i++)
                    if (comp.data[i] != data[i])
                        return res;
                for (int i=0;i<32;i++)
                    if (comp.name[i] != name[i])
                        return res;
                if (comp.icon != icon)
                    return res;
                for (int i=0;i<13;i++)
                    if (comp.version[i] != version[i])
                        return res;
                if ((comp.year != year)||
                (comp.month != month)||
                (comp.day != day)||
                (comp.hour != hour)||
                (comp.min != min)||
                (comp.sec != sec)||
                (comp.in_talking != in_talking))
                    return res;
                res = true;
            }
            return res;
        }

    };
    /**
     * Holds the first 88 bytes of the JUDeviceSetting layout, with the same field order and
     * offsets up to version.
     */
    public static class KitDeviceSetting implements Serializable, IData256Container {
        private static final long serialVersionUID = -6165837258707659988L;
        /**
         * The same layout as JUDeviceSetting minus year and the six bytes after it: 96 - 8 = 88.
         */
        public final byte   size= 88;                                          // size of package
        public KitDeviceIdentify identify = new KitDeviceIdentify();   // important identity
        public short        enable_flag             ;

        public byte         port_type            ;   // port type
        public byte         port_numbers ;   // port number
        public byte         port1       ;   // port1
        public byte         port2      ;   // port2
        public byte         port3    ;   // port3
        public byte         port4       ;   // port4
        public byte        reserve1        ;          // reserve
        public byte        reserve2        ;          // reserve
        public byte        reserve3        ;          // reserve
        public byte        reserve4        ;          // reserve
        public byte[] data = new byte[10];

        public byte[]       name	= new byte[32];      // device name
        public short        icon ;       // device icon index
        public byte[]       version                 = new byte[13];

        public KitDeviceSetting() {
        }

        @Override
        public byte[] PkgToByte256() {
            int pos = 0;

            byte data[] = new byte[256];
            pos = identify.PkgToByteArray(data, pos);
            pos = ConversionUtils.hex16bit16(enable_flag,data, pos);
            data[pos++]         = port_type;
            data[pos++]         = port_numbers;
            data[pos++]         = port1;
            data[pos++]         = port2;
            data[pos++]         = port3;
            data[pos++]         = port4;
            data[pos++]         = reserve1;
            data[pos++]         = reserve2;
            data[pos++]         = reserve3;
            data[pos++]         = reserve4;
            for (int i = 0; i < 10; i++)
            {
                data[pos++]         =  this.data[i];
            }
            for (int i = 0; i < 32; i++)
            {
                data[pos++]         =  name[i];
            }
            pos = ConversionUtils.hex16bit16(icon,data, pos);
            for (int i = 0; i < 13; i++)
            {
                data[pos++]         =  version[i];
            }

            return data;
        }

        @Override
        public void Byte256ToPkg(byte[] data) {
            int pos = 0;
            pos = identify.ByteArrayToPkg(data, pos);
            enable_flag = ConversionUtils.bit16hex(data,pos);
            pos+=2;
            port_type            = data[pos++];
            port_numbers            = data[pos++];
            port1            = data[pos++];
            port2            = data[pos++];
            port3            = data[pos++];
            port4            = data[pos++];
            reserve1            = data[pos++];
            reserve2            = data[pos++];
            reserve3            = data[pos++];
            reserve4            = data[pos++];
            for (int i = 0; i < 10; i++)
            {
                this.data[i]    =  data[pos++];
            }
            for (int i = 0; i < 32; i++)
            {
                name[i]    =  data[pos++];
            }
            icon = ConversionUtils.bit16hex(data,pos);
            pos += 2;
            for (int i = 0; i < 13; i++)
            {
                version[i]    =  data[pos++];
            }
        }

        public KitDeviceSetting copy() {
            KitDeviceSetting res = new KitDeviceSetting();
            res.identify = identify.copy();
            res.enable_flag = enable_flag;
            res.port_type = port_type;
            res.port_numbers = port_numbers;
            res.port1 = port1;
            res.port2 = port2;
            res.port3 = port3;
            res.port4 = port4;
            res.reserve1 = reserve1;
            res.reserve2 = reserve2;
            res.reserve3 = reserve3;
            res.reserve4 = reserve4;
            for (int i=0;i<10;i++)
                res.data[i] = data[i];
            for (int i=0;i<32;i++)
                res.name[i] = name[i];
            res.icon = icon;
            for (int i=0;i<13;i++)
                res.version[i] = version[i];
            return res;
        }
        /**
         * comp must not be null. Checks the same fields as the serialisers, reserve bytes
         * included, and stops at the first difference.
         */
        public boolean compare(KitDeviceSetting comp) {
            boolean res = false;
            if ((comp.identify.compare(identify)) && (comp.enable_flag == enable_flag) &&
                    (comp.port_type == port_type)&& (comp.port_numbers == port_numbers)&& (comp.port1 == port1)&&
                    (comp.port2 == port2)&& (comp.port3 == port3)&& (comp.port4 == port4)&&
                    (comp.reserve1 == reserve1)&& (comp.reserve2 == reserve2)&& (comp.reserve3 == reserve3)&&
                    (comp.reserve4 == reserve4)) {
                for (int i=0;i<10;i++)
                    if (comp.data[i] != data[i])
                        return res;
                for (int i=0;i<32;i++)
                    if (comp.name[i] != name[i])
                        return res;
                if (comp.icon != icon)
                    return res;
                for (int i=0;i<13;i++)
                    if (comp.version[i] != version[i])
                        return res;
                res = true;
            }
            return res;
        }
    };


	public static class KitSetting implements IData256Container, Serializable {
		/**
		 * Changing this value makes previously serialized KitSetting objects fail to deserialize.
		 */
		private static final long serialVersionUID = 2373004591799122882L;
		public long   mac               ; // (8bytes)
		public byte   totaldevicenumber ; // (1byte)
		public byte   box_channel       ; // (1byte)
		public byte[] box_ssid          = new byte[32];
		public byte   box_sectype       [] = new byte[26];
		public byte   box_password      [] = new byte[26];
		public byte   enable_lan        = 0 ;
		public final byte size = 95;

		public byte[] PkgToByte256()
		{
			// Layout is 8 mac + 1 + 1 + 32 ssid + 26 + 26 + 1 = 95 bytes, matching size; the other
			// 161 bytes of the 256 stay zero.
			byte[] u8aRes = new byte[256];
			int i32Offset = 0;
			i32Offset = ConversionUtils.hex64bit ((long)  (mac), u8aRes, i32Offset);
			u8aRes[i32Offset++] = (byte) totaldevicenumber    ;
			u8aRes[i32Offset++] = (byte) box_channel;
			for (int i = 0; i < 32; i++)
				u8aRes[i32Offset++] = (byte) box_ssid [i] ;
			for (int i = 0; i < 26; i++)
				u8aRes[i32Offset++] = (byte) box_sectype [i];

			for (int i = 0; i < 26; i++)
				u8aRes[i32Offset++] = (byte) box_password [i];
			u8aRes[i32Offset++] = (byte) enable_lan;

			return u8aRes;
		}

		/**
		 * Reads the same 95-byte layout in the same order; an input shorter than 95 bytes throws
		 * before finishing, with the earlier fields already overwritten.
		 */
		public void   Byte256ToPkg(byte[] _u8IPkg)
		{
			int i32Offset = 0;
			mac              = ConversionUtils.bit64hex (_u8IPkg, i32Offset);       i32Offset+=8;
			totaldevicenumber  = _u8IPkg[i32Offset++];
			box_channel = _u8IPkg[i32Offset++];
			for (int i = 0; i < 32; i++)
				box_ssid[i] = _u8IPkg[i32Offset++];
			for (int i = 0; i < 26; i++)
				box_sectype[i] = _u8IPkg[i32Offset++];
			for (int i = 0; i < 26; i++)
				box_password[i] = _u8IPkg[i32Offset++];
			enable_lan    = _u8IPkg[i32Offset++];
		}

		/**
		 * Arrays are copied element by element into the new object's own arrays, so changing the
		 * copy does not alter this one.
		 */
		public KitSetting copy() {
			KitSetting res = new KitSetting();
			res.mac = mac;
			res.totaldevicenumber = totaldevicenumber;
			res.box_channel = box_channel;
			for (int i = 0; i < 32; i++)
				res.box_ssid[i] = box_ssid[i];

			for (int i = 0; i < 26; i++) {
				res.box_sectype[i] = box_sectype[i];
				res.box_password[i] = box_password[i];
			}
			res.enable_lan = enable_lan;
			return res;
		}

		/**
		 * Compares every field and byte; a null argument throws NullPointerException.
		 */
		public boolean compare(KitSetting iPkg) {
			if (!((iPkg.mac == this.mac) &&
					(iPkg.totaldevicenumber == this.totaldevicenumber) &&
					(iPkg.box_channel == this.box_channel)  )) return false;

			for (int i = 0; i < 32; i++)
				if (!(iPkg.box_ssid[i] == this.box_ssid[i])) return false;

			for (int i = 0; i < 26; i++) {
				if (!(iPkg.box_sectype[i] == this.box_sectype[i])) return false;
				if (!(iPkg.box_password[i] == this.box_password[i])) return false;
			}
			return (iPkg.enable_lan == this.enable_lan);
		}
	};

	public static class KitDeviceSettingSmartPlug implements IData256Container, Serializable {
		private static final long serialVersionUID = 7869427734746808441L;
		public KitDeviceIdentify identify = new KitDeviceIdentify();
		public short  enable_flag  ; // (2bytes)
		public byte port_type     ; // (1byte)
		public byte port_numbers  ; // (1byte)
		public byte port1          ; // (1byte)
		public byte port2          ; // (1byte)
		public byte port3          ; // (1byte)
		public byte port4          ; // (1byte)
		public byte reserve1         ; // (1byte)
		public byte reserve2         ; // (1byte)
		public byte reserve3         ; // (1byte)
		public byte reserve4         ; // (1byte)
		public byte [] name = new byte[32]          ; // (32bytes)

		public short icon          ; // (2bytes)
		public short year          ;
		public byte month;
		public byte day;
		public byte hour;
		public byte min;
		public byte sec;
		public byte status        ;
		public short temperature        ;
		public short kwh_integer        ;
		public short kwh_pointer        ;
		public short message        ;

		public byte[] version             = new byte[13]; // (13bytes)
		public byte power_on_notify  ; // (1byte)
		public byte power_off_notify ; // (1byte)
		public final byte size = 96;

		public byte[] PkgToByte256()
		{
			byte[] u8aRes = new byte[256];
			int i32Offset = 0;
			// After identify the fields take 77 bytes: 2 flag, 10 single bytes, 32 name, 4 for
			// icon and year, 6 date and status bytes, 8 for four shorts, 13 version, 2 notify.
			i32Offset = identify.PkgToByteArray(u8aRes, i32Offset);
			i32Offset = ConversionUtils.hex16bit16 ((short) (enable_flag), u8aRes, i32Offset);
			u8aRes[i32Offset++] = (byte) port_type   ;
			u8aRes[i32Offset++] = (byte) port_numbers;
			u8aRes[i32Offset++] = (byte) port1   ;
			u8aRes[i32Offset++] = (byte) port2   ;
			u8aRes[i32Offset++] = (byte) port3   ;
			u8aRes[i32Offset++] = (byte) port4    ;
			u8aRes[i32Offset++] = (byte) reserve1 ;
			u8aRes[i32Offset++] = (byte) reserve2 ;
			u8aRes[i32Offset++] = (byte) reserve3 ;
			u8aRes[i32Offset++] = (byte) reserve4 ;
			for (int i=0; i<32; ++i) {
				u8aRes[i32Offset++] = (byte) name[i];
			}

			i32Offset = ConversionUtils.hex16bit16 ((short) (icon), u8aRes, i32Offset);
			i32Offset = ConversionUtils.hex16bit16 ((short) (year), u8aRes, i32Offset);
			u8aRes[i32Offset++] = (byte) month   ;
			u8aRes[i32Offset++] = (byte) day   ;
			u8aRes[i32Offset++] = (byte) hour   ;
			u8aRes[i32Offset++] = (byte) min   ;
			u8aRes[i32Offset++] = (byte) sec;
			u8aRes[i32Offset++] = (byte) status    ;
			i32Offset = ConversionUtils.hex16bit16 ((short) (temperature), u8aRes, i32Offset);

			i32Offset = ConversionUtils.hex16bit16 ((short) (kwh_integer), u8aRes, i32Offset);
			i32Offset = ConversionUtils.hex16bit16 ((short) (kwh_pointer), u8aRes, i32Offset);
			i32Offset = ConversionUtils.hex16bit16 ((short) (message), u8aRes, i32Offset);

			for (int i=0; i<13; ++i) {
				u8aRes[i32Offset++] = (byte) version[i];
			}
			u8aRes[i32Offset++] = (byte) power_on_notify   ;
			u8aRes[i32Offset++] = (byte) power_off_notify   ;

			return u8aRes;
		}

		public void   Byte256ToPkg(byte[] _u8IPkg)
		{
			int i32Offset = 0;
			// Must read in the same order PkgToByte256 writes; each 16-bit value is read at the
			// current offset, and the offset is then advanced by 2 by hand.
			i32Offset = identify.ByteArrayToPkg(_u8IPkg, i32Offset);
			enable_flag      = ConversionUtils.bit16hex (_u8IPkg, i32Offset);       i32Offset+=2;

			port_type = _u8IPkg[i32Offset++];
			port_numbers = _u8IPkg[i32Offset++];
			port1    = _u8IPkg[i32Offset++];
			port2    = _u8IPkg[i32Offset++];
			port3    = _u8IPkg[i32Offset++];
			port4    = _u8IPkg[i32Offset++];
			reserve1 = _u8IPkg[i32Offset++];
			reserve2 = _u8IPkg[i32Offset++];
			reserve3 = _u8IPkg[i32Offset++];
			reserve4 = _u8IPkg[i32Offset++];

			for (int i=0; i<32; ++i) {
				name[i] = _u8IPkg[i32Offset++];
			}
			icon = ConversionUtils.bit16hex (_u8IPkg, i32Offset); i32Offset+=2;
			year = ConversionUtils.bit16hex (_u8IPkg, i32Offset); i32Offset+=2;
			month = _u8IPkg[i32Offset++];
			day = _u8IPkg[i32Offset++];
			hour = _u8IPkg[i32Offset++];
			min = _u8IPkg[i32Offset++];
			sec = _u8IPkg[i32Offset++];
			status = _u8IPkg[i32Offset++];
			temperature      = ConversionUtils.bit16hex (_u8IPkg, i32Offset);       i32Offset+=2;

			kwh_integer      = ConversionUtils.bit16hex (_u8IPkg, i32Offset);       i32Offset+=2;
			kwh_pointer      = ConversionUtils.bit16hex (_u8IPkg, i32Offset);       i32Offset+=2;
			message          = ConversionUtils.bit16hex (_u8IPkg, i32Offset);       i32Offset+=2;

			for (int i=0; i<13; ++i) {
				version[i] = _u8IPkg[i32Offset++];
			}
			power_on_notify  = _u8IPkg[i32Offset++];
			power_off_notify = _u8IPkg[i32Offset++];
		}

		public KitDeviceSettingSmartPlug copy() {
			KitDeviceSettingSmartPlug res = new KitDeviceSettingSmartPlug();
			// identify is copied through its own copy() rather than shared with this object.
			res.identify = identify.copy();

			res.enable_flag = enable_flag;
			res.port_type = port_type;
			res.port_numbers = port_numbers;
			res.port1 = port1;
			res.port2 = port2 ;
			res.port3 = port3 ;
			res.port4 = port4 ;
			res.reserve1 = reserve1 ;
			res.reserve2 = reserve2;
			res.reserve3 = reserve3 ;
			res.reserve4 = reserve4 ;

			for (int i=0; i<32; ++i) {
				res.name[i] = name[i];
			}
			res.icon = icon ;
			res.year = year ;
			res.month = month ;
			res.day = day    ;
			res.hour = hour  ;
			res.min = min   ;
			res.sec = sec   ;

			res.status = status   ;
			res.temperature = temperature   ;
			res.kwh_integer = kwh_integer   ;
			res.kwh_pointer = kwh_pointer   ;
			res.message = message   ;

			for (int i=0; i<13; ++i) {
				res.version[i] = version[i];
			}
			res.power_on_notify = power_on_notify    ;
			res.power_off_notify = power_off_notify    ;
			return res;
		}

		public boolean compare(KitDeviceSettingSmartPlug iPkg) {
			if (!((iPkg.identify.compare(this.identify)) &&
					(iPkg.enable_flag == this.enable_flag)  &&
					(iPkg.port_type == this.port_type)  &&
					(iPkg.port_numbers == this.port_numbers)  &&
					(iPkg.port1 == this.port1)  &&
					(iPkg.port2 == this.port2)  &&
					(iPkg.port3 == this.port3)  &&
					(iPkg.port4 == this.port4)  &&
					(iPkg.reserve1 == this.reserve1)  &&
					(iPkg.reserve2 == this.reserve2) &&
					(iPkg.reserve3 == this.reserve3) &&
					(iPkg.reserve4 == this.reserve4) &&
					true)) return false;

			for (int i=0; i<32; ++i) {
				if (!(iPkg.name[i] == this.name[i])) return false;
			}
			if (!((iPkg.icon == this.icon)   &&
					(iPkg.year == this.year)   &&
					(iPkg.month == this.month)  &&
					(iPkg.day == this.day)    &&
					(iPkg.hour == this.hour)  &&
					(iPkg.min == this.min)   &&
					(iPkg.sec == this.sec)   &&
					(iPkg.status == this.status)  &&
					(iPkg.temperature == this.temperature)  &&
					(iPkg.kwh_integer == this.kwh_integer)  &&
					(iPkg.kwh_pointer == this.kwh_pointer)  &&
					(iPkg.message == this.message)  &&
					true)) return false;

			for (int i=0; i<13; ++i) {
				if (!(iPkg.version[i] == this.version[i])) return false;
			}
			return (  (iPkg.power_on_notify == this.power_on_notify )    &&
					(iPkg.power_off_notify == this.power_off_notify) );
		}

	};

	public static class KitStatus implements IData256Container {
		public long           mac            ;       // 8 bytes
		public byte           online         ;       // 1 byte
		/**
		 * 8-byte mac plus 1 online byte; the remaining 247 bytes of the 256 stay zero.
		 */
		public final byte     size = 9;

		public byte[] PkgToByte256()
		{
			byte[] u8aRes = new byte[256];
			int i32Offset = 0;
			i32Offset = ConversionUtils.hex64bit ((long) (mac), u8aRes, i32Offset);
			u8aRes[i32Offset++] = (byte) online          ;

			return u8aRes;

		}

		public void   Byte256ToPkg(byte[] _u8IPkg)
		{
			int i32Offset = 0;
			mac       = ConversionUtils.bit64hex (_u8IPkg, i32Offset); i32Offset+=8;
			online = _u8IPkg[i32Offset++];
		}
	};

	/**
	 * LCB relay bit flags
	 *
	 */
	public interface LCB_ActionTypeFlag
	{
		/**
		 * Each flag is a separate bit, so they can be combined with |, e.g. LCB_RELAY1 |
		 * LCB_RELAY3 = 5.
		 */
		public static final short LCB_RELAY1 = (short)(1 << 0);
		public static final short LCB_RELAY2 = (short)(1 << 1);
		public static final short LCB_RELAY3 = (short)(1 << 2);
		public static final short LCB_RELAY4 = (short)(1 << 3);
		public static final short LCB_RELAY5 = (short)(1 << 4);
	};

	/**
	 * 感測觸發事件資料
	 *
	 */
	public static class LCBSensorTriggerEvent implements IDataIntraMemberContainer {
		public byte  enable        ;	//1byte
		public short switch_action_status      ;	// 2bytes
		public final byte  size = 3;

		public int PkgToByteArray           (byte[] _u8Target, int _i32Offset)
		{
			int i32NowOffset = _i32Offset;

			// With too little room nothing is written and the same offset comes back, so the
			// caller's next member is packed where this one should have been.
			if (_u8Target.length >= i32NowOffset + size)
			{
				_u8Target[i32NowOffset++] = (byte) enable;
				// The returned offset is ignored here; the offset is advanced by size-1 = 2 below
				// instead.
				ConversionUtils.hex16bit16 ((short) (switch_action_status), _u8Target, i32NowOffset);
				i32NowOffset += size-1;
			}

			return i32NowOffset; /** 告訴下一個，其初始地位。 **/
		}

		public int ByteArrayToPkg           (byte[] _u8Src   , int _i32Offset)
		{
			int i32NowOffset = _i32Offset;

			// With too few bytes left, enable and switch_action_status keep their previous values
			// and the offset is not advanced.
			if (_u8Src.length >= i32NowOffset + size)
			{
				enable = _u8Src[i32NowOffset++];
				switch_action_status          = ConversionUtils.bit16hex (_u8Src, i32NowOffset); i32NowOffset+=2;
			}

			return i32NowOffset; /** 告訴下一個，其初始地位。 **/
		}
	};

	/**
	 * Extended sensor trigger event data.
	 *
	 */
	public static class LCBSensorTriggerEventExt implements IDataIntraMemberContainer {
		public short switch_action_value      ; //2bytes
		public byte  delay_action_time[]    = new byte[5]; //5bytes
		public final byte  size = 7;

		public int PkgToByteArray           (byte[] _u8Target, int _i32Offset)
		{
			int i32NowOffset = _i32Offset;

			if (_u8Target.length >= i32NowOffset + size)
			{
				i32NowOffset = ConversionUtils.hex16bit16 ((short) (switch_action_value), _u8Target, i32NowOffset);
				for (int i = 0; i < 5; i++)
					_u8Target[i32NowOffset++] = (byte) delay_action_time[i];
				// Adds 0: the 2-byte value and the 5-byte loop have already moved the offset by
				// all 7 bytes.
				i32NowOffset += size-7;
			}

			return i32NowOffset; /** 告訴下一個，其初始地位。 **/
		}

		public int ByteArrayToPkg           (byte[] _u8Src   , int _i32Offset)
		{
			int i32NowOffset = _i32Offset;

			if (_u8Src.length >= i32NowOffset + size)
			{
				switch_action_value          = ConversionUtils.bit16hex (_u8Src, i32NowOffset); i32NowOffset+=2;
				for (int i = 0; i < 5; i++)
					delay_action_time[i] = _u8Src[i32NowOffset++];
				i32NowOffset += size-7;
			}

			return i32NowOffset; /** 告訴下一個，其初始地位。 **/
		}
	};

	/**
	 * Schedule keeper
	 *
	 */
	public static class LCBDeviceSchedules implements IData256Container {
		public KitDeviceIdentify identify    ;
		public byte relay_index ;       //1byte
		public byte numbers     ;       //1byte
		public ScheduleElement [] schedules ;
		public long serial_no   ;       //8 bytes
		/**
		 * The cast wraps this to -32, because a Java byte holds only -128..127; read it as size &
		 * 0xFF to get 224.
		 */
		public final byte size = (byte) 224;

		/**
		 * All five slots are filled here because both serializers dereference every schedules[i]
		 * and would throw NullPointerException on an empty slot.
		 */
		public LCBDeviceSchedules() {
			identify = new KitDeviceIdentify();
			schedules = new ScheduleElement[5];
			schedules[0] = new ScheduleElement();
			schedules[1] = new ScheduleElement();
			schedules[2] = new ScheduleElement();
			schedules[3] = new ScheduleElement();
			schedules[4] = new ScheduleElement();
		}

		public byte[] PkgToByte256() {
			byte[] u8aRes = new byte[256];
			int i32Offset = 0;

			// Field order here must match Byte256ToPkg exactly; every later offset depends on the
			// lengths the identify and schedule elements report.
			i32Offset = identify.PkgToByteArray(u8aRes, i32Offset);
			u8aRes[i32Offset++] = (byte) relay_index ;
			u8aRes[i32Offset++] = (byte) numbers ;
			///> 存入設定值的群組
			for (int i=0; i < 5; ++i) {
				// Always five entries whatever numbers holds, so the layout stays fixed and
				// serial_no always lands after the fifth element.
				i32Offset = schedules[i].PkgToByteArray(u8aRes, i32Offset);
			}
			i32Offset = ConversionUtils.hex64bit ((long) (serial_no), u8aRes, i32Offset);
			return u8aRes;

		}

		public void Byte256ToPkg(byte[] _u8IPkg)
		{
			int i32Offset = 0;
			i32Offset = identify.ByteArrayToPkg(_u8IPkg, i32Offset);
			relay_index = _u8IPkg[i32Offset++];
			numbers = _u8IPkg[i32Offset++];
			for (int i=0; i<5; ++i) {
				i32Offset = schedules[i].ByteArrayToPkg(_u8IPkg, i32Offset);
			}
			serial_no = ConversionUtils.bit64hex (_u8IPkg, i32Offset);
			i32Offset+=8;
		}
	};



    /************************************** lcb settings ***************************************/

    public static class LCBoxDeviceExtSetting implements IData256Container {

        /**
         * Wire form of the extended LCB box settings. PkgToByte256 and Byte256ToPkg walk the
         * fields in the same order. Adding, removing or resizing a field therefore means changing
         * both methods together. size is final and is set only by the constructor, so decoding
         * never changes it.
         */
        public final byte    size;

        // identify, enable_flag
        public KitDeviceIdentify identify;
        public short enable_flag;

        // relay 1 -> name
        public byte[]	relay1_name ;

        // relay 2 -> name
        public byte[]	relay2_name ;

        // relay 3 -> name
        public byte[]	relay3_name ;

        // relay 4 -> name
        public byte[]	relay4_name ;

        // relay 5 -> name
        public byte[]	relay5_name ;

        // relay restore time
        public byte            restore_time1;
        public byte            restore_time2;
        public byte            restore_time3;
        public byte            restore_time4;
        public byte            restore_time5;


        // sensor triggers (on / off), 3 each
        public LCBSensorTriggerEvent[]	sensor_trigger ;
        public LCBSensorTriggerEventExt[] sensor_trigger_ext;
        public LCBSensorTriggerEvent[]	sensoroff_trigger ;
        public LCBSensorTriggerEventExt[] sensoroff_trigger_ext;

        public LCBoxDeviceExtSetting(){

            // (byte)-50 is 0xCE, which reads as 206 when treated as unsigned.
            this.size = (byte) -50;

            this.identify = new KitDeviceIdentify();

            // The relay name loops copy exactly 24 bytes. A shorter array assigned later throws
            // ArrayIndexOutOfBoundsException when packing or unpacking.
            this.relay1_name = new byte[24] ;
            this.relay2_name = new byte[24] ;
            this.relay3_name = new byte[24] ;
            this.relay4_name = new byte[24] ;
            this.relay5_name = new byte[24] ;

            // Every slot is filled here because both codec methods call into each element without
            // a null check.
            this.sensor_trigger = new LCBSensorTriggerEvent[3] ;
            this.sensor_trigger[0] = new LCBSensorTriggerEvent() ;
            this.sensor_trigger[1] = new LCBSensorTriggerEvent() ;
            this.sensor_trigger[2] = new LCBSensorTriggerEvent() ;

            this.sensor_trigger_ext = new LCBSensorTriggerEventExt[3] ;
            this.sensor_trigger_ext[0] = new LCBSensorTriggerEventExt() ;
            this.sensor_trigger_ext[1] = new LCBSensorTriggerEventExt() ;
            this.sensor_trigger_ext[2] = new LCBSensorTriggerEventExt() ;

            this.sensoroff_trigger = new LCBSensorTriggerEvent[3] ;
            this.sensoroff_trigger[0] = new LCBSensorTriggerEvent() ;
            this.sensoroff_trigger[1] = new LCBSensorTriggerEvent() ;
            this.sensoroff_trigger[2] = new LCBSensorTriggerEvent() ;

            this.sensoroff_trigger_ext = new LCBSensorTriggerEventExt[3] ;
            this.sensoroff_trigger_ext[0] = new LCBSensorTriggerEventExt() ;
            this.sensoroff_trigger_ext[1] = new LCBSensorTriggerEventExt() ;
            this.sensoroff_trigger_ext[2] = new LCBSensorTriggerEventExt() ;

        }

        /**
         * Returns a new zero-filled 256-byte buffer, so bytes past the last field stay zero.
         */
        @Override
        public byte[] PkgToByte256() {

            int i32Offset = 0;
            byte[] u8aRes = new byte[256];

            // identify, enable_flag
            i32Offset = identify.PkgToByteArray(u8aRes,i32Offset);
            // hex16bit16 returns the advanced offset, while the decoder adds 2 by hand after
            // bit16hex. The helper must write exactly two bytes for the two sides to stay aligned.
            i32Offset = ConversionUtils.hex16bit16(enable_flag, u8aRes, i32Offset);

            // 5 relay names : 24 bytes each
            for( int i = 0; i < 24; i++ ){

                u8aRes[i32Offset++] = relay1_name[i];

            }
            for( int i = 0; i < 24; i++ ){

                u8aRes[i32Offset++] = relay2_name[i];

            }
            for( int i = 0; i < 24; i++ ){

                u8aRes[i32Offset++] = relay3_name[i];

            }
            for( int i = 0; i < 24; i++ ){

                u8aRes[i32Offset++] = relay4_name[i];

            }
            for( int i = 0; i < 24; i++ ){

                u8aRes[i32Offset++] = relay5_name[i];

            }

            // relay restore time -> 5 * 1 = 5
            u8aRes[i32Offset++] = restore_time1;
            u8aRes[i32Offset++] = restore_time2;
            u8aRes[i32Offset++] = restore_time3;
            u8aRes[i32Offset++] = restore_time4;
            u8aRes[i32Offset++] = restore_time5;

            // sensor triggers

            for( int i = 0; i < 3; i++ ){
                i32Offset = sensor_trigger[i].PkgToByteArray(u8aRes,i32Offset);

            }// end for

            // All three base records come before the three ext records rather than alternating,
            // and the off triggers follow the same pattern. The decoder must keep this exact
            // order.
            for( int i = 0; i < 3; i++ ){
                i32Offset = sensor_trigger_ext[i].PkgToByteArray(u8aRes,i32Offset);

            }// end for

            for( int i = 0; i < 3; i++ ){
                i32Offset = sensoroff_trigger[i].PkgToByteArray(u8aRes,i32Offset);

            }// end for

            for( int i = 0; i < 3; i++ ){
                i32Offset = sensoroff_trigger_ext[i].PkgToByteArray(u8aRes,i32Offset);

            }// end for

            return u8aRes;
        }

        /**
         * Decodes in place from index 0. Existing arrays and trigger objects are overwritten, not
         * replaced, so references held elsewhere see the new values. The input length is not
         * checked, so a buffer shorter than the layout throws ArrayIndexOutOfBoundsException.
         */
        @Override
        public void Byte256ToPkg(byte[] _u8IPkg) {

            int i32Offset = 0;

            i32Offset = identify.ByteArrayToPkg(_u8IPkg, i32Offset);
            enable_flag = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
            i32Offset += 2;

            for( int i = 0; i < 24; i++ ){

                relay1_name[i] = _u8IPkg[i32Offset++];

            }
            for( int i = 0; i < 24; i++ ){

                relay2_name[i] = _u8IPkg[i32Offset++];

            }
            for( int i = 0; i < 24; i++ ){

                relay3_name[i] = _u8IPkg[i32Offset++];

            }
            for( int i = 0; i < 24; i++ ){

                relay4_name[i] = _u8IPkg[i32Offset++];

            }
            for( int i = 0; i < 24; i++ ){

                relay5_name[i] = _u8IPkg[i32Offset++];

            }

            // Java bytes are signed, so a restore time above 127 comes back negative. Mask it with
            // 0xFF to read it as 0-255.
            restore_time1 = _u8IPkg[i32Offset++] ;
            restore_time2 = _u8IPkg[i32Offset++] ;
            restore_time3 = _u8IPkg[i32Offset++] ;
            restore_time4 = _u8IPkg[i32Offset++] ;
            restore_time5 = _u8IPkg[i32Offset++] ;

            // sensor triggers

            for( int i = 0; i < 3; i++ ){
                i32Offset = sensor_trigger[i].ByteArrayToPkg(_u8IPkg,i32Offset);

            }// end for

            for( int i = 0; i < 3; i++ ){
                i32Offset = sensor_trigger_ext[i].ByteArrayToPkg(_u8IPkg,i32Offset);

            }// end for

            for( int i = 0; i < 3; i++ ){
                i32Offset = sensoroff_trigger[i].ByteArrayToPkg(_u8IPkg,i32Offset);

            }// end for

            for( int i = 0; i < 3; i++ ){
                i32Offset = sensoroff_trigger_ext[i].ByteArrayToPkg(_u8IPkg,i32Offset);

            }// end for


        }// end method

    }
    /**
     * Event codes are plain sequential values, not bit positions, so test them by equality. The
     * sensor off codes (14-16) come after the relay codes instead of next to their on codes.
     */
    public interface LCB_EventTypeFlag{

        short LCB_UNKNOWNEVENT = (short) 0;

        // trigger event type
        short LCB_SENSOR1TRIGGEREVENT = (short) 1;
        short LCB_SENSOR2TRIGGEREVENT = (short) 2;
        short LCB_SENSOR3TRIGGEREVENT = (short) 3;

        short LCB_RELAY1TRIGGEREVENT_ON = (short) 4;
        short LCB_RELAY1TRIGGEREVENT_OFF = (short) 5;

        short LCB_RELAY2TRIGGEREVENT_ON = (short) 6;
        short LCB_RELAY2TRIGGEREVENT_OFF = (short) 7;

        short LCB_RELAY3TRIGGEREVENT_ON = (short) 8;
        short LCB_RELAY3TRIGGEREVENT_OFF = (short) 9;

        short LCB_RELAY4TRIGGEREVENT_ON = (short) 10;
        short LCB_RELAY4TRIGGEREVENT_OFF = (short) 11;

        short LCB_RELAY5TRIGGEREVENT_ON = (short) 12;
        short LCB_RELAY5TRIGGEREVENT_OFF = (short) 13;

        short LCB_SENSOR1TRIGGEREVENT_OFF = (short) 14;
        short LCB_SENSOR2TRIGGEREVENT_OFF = (short) 15;
        short LCB_SENSOR3TRIGGEREVENT_OFF = (short) 16;

        // lcb event type

        short LCB_IOT_DOOROPEN = (short) 17;
        short LCB_IOT_DOORCLOSE = (short) 18;
        short LCB_IOT_DOORNOTCLOSED = (short) 19;
        short LCB_IOT_GUESTCOME = (short) 20;

        short LCB_IOT_FIREALARM = (short) 21;
        short LCB_IOT_GASALARM = (short) 22;
        short LCB_IOT_FLOODALARM = (short) 23;
        short LCB_IOT_ALARM = (short) 24;

        short LCB_IOT_NOTALARM = (short) 25;
        short LCB_IOT_STATUSCHANGED = (short) 26;


    }// end interface

    /**
     * Each setting flag is a single bit, so several can be OR-ed into one short. 1024 is bit 10.
     * ALLSETTING, as -1, has all 16 bits set and so also covers bits that no named flag uses.
     * UNKNOWNSETTING, 0, sets no bit.
     */
    public interface LCBoxDeviceExtSettingFlag {

        short LCBOXEXT_UNKNOWNSETTING = (short) 0;
        short LCBOXEXT_ALLSETTING = (short) -1;

        // relays
        short LCBOXEXT_RELAY1NAME = (short) 1;
        short LCBOXEXT_RELAY2NAME = (short) 2;
        short LCBOXEXT_RELAY3NAME = (short) 4;
        short LCBOXEXT_RELAY4NAME = (short) 8;
        short LCBOXEXT_RELAY5NAME = (short) 16;

        // relays restore time

        short LCBOXEXT_RESTORETIME1 = (short) 32;
        short LCBOXEXT_RESTORETIME2 = (short) 64;
        short LCBOXEXT_RESTORETIME3 = (short) 128;
        short LCBOXEXT_RESTORETIME4 = (short) 256;
        short LCBOXEXT_RESTORETIME5 = (short) 512;

        // sensor triggers

        short LCBOXEXT_SENSORTRIGGER = (short) 1024;

    }// end interface

    /**
     * Wire form of the main LCB box settings, under the same pairing rule as the extended setting:
     * the encoder and decoder must keep identical field order and widths.
     */
    public static class LCBoxDeviceSetting implements IData256Container, Serializable {

        /**
         * Changing this value makes previously serialized instances fail to deserialize with
         * InvalidClassException.
         */
        private static final long serialVersionUID = -8462427835766478648L;

        public final byte	size;

        // identify, enable_flag
        public KitDeviceIdentify identify;
        public short  enable_flag;

        // ports
        public byte   port_type;
        public byte   port_numbers;
        public byte   port1;
        public byte   port2;
        public byte   port3;
        public byte   port4;

        // reserve
        public byte   reserve1;
        public byte   reserve2;
        public byte   reserve3;
        public byte   reserve4;

        // name                 ->  32
        // icon                 ->   2
        public byte[]	name; // char*
        public short	icon;

        // timestamp          ->   7
        public short  year;
        public byte   month;
        public byte   day;
        public byte   hour;
        public byte   min;
        public byte   sec;

        // status && flag -> 3
        public byte   status;
        public byte sensor_setting;
        public byte enable_notify;

        // relay switch : 2
        public short switch_status;

        // message id   : 2
        public short message;

        // version:
        public byte[]	version; // char*

        // sensor names
        public byte[]	sensor1_name; // char*
        public byte[]	sensor2_name; // char*
        public byte[]	sensor3_name; // char*

        public short    relay_schedule_enable;

        public LCBoxDeviceSetting(){

            // (byte)-66 is 0xBE, which reads as 190 when treated as unsigned.
            this.size = (byte)-66;
            identify = new KitDeviceIdentify();

            // name                 ->  32
            this.name = new byte[32]; // char*

            // version:
            this.version = new byte[13]; // char*

            // sensor names
            this.sensor1_name = new byte[21+10+1]; // char*
            this.sensor2_name = new byte[21+10+1]; // char*
            this.sensor3_name = new byte[21+10+1]; // char*

        }

        /**
         * After identify the layout takes 171 bytes: 2 enable_flag, 6 port, 4 reserve, 32 name, 2
         * icon, 7 timestamp, 3 status and flags, 2 switch, 2 message, 13 version, 3×32 sensor
         * names and 2 relay_schedule_enable. The rest of the 256 bytes stays zero.
         */
        @Override
        public byte[] PkgToByte256() {

            int i32Offset = 0;
            byte[] u8aRes = new byte[256];

            // identify, enable_flag
            i32Offset = identify.PkgToByteArray(u8aRes,i32Offset);
            i32Offset = ConversionUtils.hex16bit16(enable_flag, u8aRes, i32Offset);

            // port_type details
            u8aRes[i32Offset++] = port_type;
            u8aRes[i32Offset++] = port_numbers;
            u8aRes[i32Offset++] = port1;
            u8aRes[i32Offset++] = port2;
            u8aRes[i32Offset++] = port3;
            u8aRes[i32Offset++] = port4;

            // reserve
            u8aRes[i32Offset++] = reserve1;
            u8aRes[i32Offset++] = reserve2;
            u8aRes[i32Offset++] = reserve3;
            u8aRes[i32Offset++] = reserve4;

            // name                 ->  32
            // icon                 ->   2
            for( int i = 0; i < 32; i++ ){
                u8aRes[i32Offset++] = name[i];
            }

            // year takes two bytes, so a four-digit year fits (a short holds up to 32767), while
            // month through sec take one byte each.
            i32Offset = ConversionUtils.hex16bit16(icon, u8aRes, i32Offset);

            // timestamp          ->   7
            i32Offset = ConversionUtils.hex16bit16(year, u8aRes, i32Offset);

            u8aRes[i32Offset++] = month;
            u8aRes[i32Offset++] = day;
            u8aRes[i32Offset++] = hour;
            u8aRes[i32Offset++] = min;
            u8aRes[i32Offset++] = sec;

            // status && flag -> 3
            u8aRes[i32Offset++] = status;
            u8aRes[i32Offset++] = sensor_setting;
            u8aRes[i32Offset++] = enable_notify;

            // relay switch : 2
            i32Offset = ConversionUtils.hex16bit16(switch_status, u8aRes, i32Offset);

            // message id   : 2
            i32Offset = ConversionUtils.hex16bit16(message, u8aRes, i32Offset);

            // version:
            for( int i = 0; i < 13; i++ ){
                u8aRes[i32Offset++] = version[i];
            }

            // sensor names
            for( int i = 0; i < 32; i++ ){
                u8aRes[i32Offset++] = sensor1_name[i];
            }
            for( int i = 0; i < 32; i++ ){
                u8aRes[i32Offset++] = sensor2_name[i];
            }
            for( int i = 0; i < 32; i++ ){
                u8aRes[i32Offset++] = sensor3_name[i];
            }

            i32Offset = ConversionUtils.hex16bit16(relay_schedule_enable, u8aRes, i32Offset);

            // end !!
            return u8aRes;
        }

        /**
         * Decodes in place from index 0 into the existing arrays without checking the input
         * length. A buffer shorter than the layout throws ArrayIndexOutOfBoundsException partway
         * through, leaving earlier fields already overwritten.
         */
        @Override
        public void Byte256ToPkg(byte[] _u8IPkg) {

            int i32Offset = 0;

            i32Offset = identify.ByteArrayToPkg(_u8IPkg, i32Offset);
            enable_flag = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
            i32Offset += 2;

            // port_type details
            port_type = _u8IPkg[i32Offset++];
            port_numbers = _u8IPkg[i32Offset++];
            port1 = _u8IPkg[i32Offset++];
            port2 = _u8IPkg[i32Offset++];
            port3 = _u8IPkg[i32Offset++];
            port4 = _u8IPkg[i32Offset++];

            // reserve
            reserve1 = _u8IPkg[i32Offset++];
            reserve2 = _u8IPkg[i32Offset++];
            reserve3 = _u8IPkg[i32Offset++];
            reserve4 = _u8IPkg[i32Offset++];

            // name                 ->  32
            // icon                 ->   2
            for( int i = 0; i < 32; i++ ){
                name[i] = _u8IPkg[i32Offset++];
            }

            icon = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
            i32Offset += 2;

            // timestamp          ->   7
            year = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
            i32Offset += 2;

            month = _u8IPkg[i32Offset++];
            day = _u8IPkg[i32Offset++];
            hour = _u8IPkg[i32Offset++];
            min = _u8IPkg[i32Offset++];
            sec = _u8IPkg[i32Offset++];

            // status && flag -> 3
            status = _u8IPkg[i32Offset++];
            sensor_setting = _u8IPkg[i32Offset++];
            enable_notify = _u8IPkg[i32Offset++];

            // relay switch : 2
            switch_status = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
            i32Offset += 2;

            // message id   : 2
            message = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
            i32Offset += 2;

            // version:
            for( int i = 0; i < 13; i++ ){
                version[i] = _u8IPkg[i32Offset++];
            }

            // sensor names
            for( int i = 0; i < 32; i++ ){
                sensor1_name[i] = _u8IPkg[i32Offset++];
            }
            for( int i = 0; i < 32; i++ ){
                sensor2_name[i] = _u8IPkg[i32Offset++];
            }
            for( int i = 0; i < 32; i++ ){
                sensor3_name[i] = _u8IPkg[i32Offset++];
            }

            relay_schedule_enable = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
            i32Offset += 2;

        }// end method

        /**
         * Deep copy: arrays are copied element by element into the new instance's own arrays, so
         * editing the copy never touches this object. identify goes through its own copy(). size
         * needs no copying because the constructor sets it.
         */
        public LCBoxDeviceSetting copy() {

            LCBoxDeviceSetting iPkg = new LCBoxDeviceSetting();

            iPkg.identify = this.identify.copy();

            iPkg.enable_flag = this.enable_flag;

            iPkg.port_type = this.port_type;

            iPkg.port_numbers = this.port_numbers;
            iPkg.port1 = this.port1;
            iPkg.port2 = this.port2;
            iPkg.port3 = this.port3;
            iPkg.port4 = this.port4;

            iPkg.reserve1 = this.reserve1;
            iPkg.reserve2 = this.reserve2;
            iPkg.reserve3 = this.reserve3;
            iPkg.reserve4 = this.reserve4;

            for (int i = 0; i < 32; i++) {
                iPkg.name[i] = this.name[i];
            }

            iPkg.icon = this.icon;
            iPkg.year = this.year;
            iPkg.month = this.month;
            iPkg.day = this.day;
            iPkg.hour = this.hour;
            iPkg.min = this.min;
            iPkg.sec = this.sec;

            iPkg.status = this.status;
            iPkg.sensor_setting = this.sensor_setting;
            iPkg.enable_notify = this.enable_notify;
            iPkg.switch_status = this.switch_status;
            iPkg.message = this.message;

            for (int i = 0; i < 13; i++) {
                iPkg.version[i] = this.version[i];
            }

            for (int i = 0; i < 32; i++) {
                iPkg.sensor1_name[i] = this.sensor1_name[i];
            }
            for (int i = 0; i < 32; i++) {
                iPkg.sensor2_name[i] = this.sensor2_name[i];
            }
            for (int i = 0; i < 32; i++) {
                iPkg.sensor3_name[i] = this.sensor3_name[i];
            }

            iPkg.relay_schedule_enable = this.relay_schedule_enable;

            return iPkg;

        }// end method

        /**
         * Arrays are compared byte by byte, not by reference, and the method returns at the first
         * mismatch. Passing null throws NullPointerException on the first access.
         */
        public boolean compare(LCBoxDeviceSetting iPkg) {
            if (iPkg.identify.compare(this.identify) == false)
                return false;

            if (iPkg.enable_flag != this.enable_flag)
                return false;

            if (iPkg.port_type != this.port_type)
                return false;

            if (iPkg.port_numbers != this.port_numbers)
                return false;

            if (iPkg.port1 != this.port1 || iPkg.port2 != this.port2
                    || iPkg.port3 != this.port3 || iPkg.port4 != this.port4)
                return false;

            if (iPkg.reserve1 != this.reserve1
                    || iPkg.reserve2 != this.reserve2
                    || iPkg.reserve3 != this.reserve3
                    || iPkg.reserve4 != this.reserve4)
                return false;

            for (int i = 0; i < 32; i++) {
                if (iPkg.name[i] != this.name[i])
                    return false;
            }

            if (iPkg.icon != this.icon || iPkg.year != this.year
                    || iPkg.month != this.month || iPkg.day != this.day
                    || iPkg.hour != this.hour || iPkg.min != this.min
                    || iPkg.sec != this.sec)
                return false;

            if (iPkg.status != this.status
                    || iPkg.switch_status != this.switch_status)
                return false;

            for (int i = 0; i < 13; i++) {
                if (iPkg.version[i] != this.version[i])
                    return false;
            }

            for (int i = 0; i < 32; i++) {
                if (iPkg.sensor1_name[i] != this.sensor1_name[i]
                        || iPkg.sensor2_name[i] != this.sensor2_name[i]
                        || iPkg.sensor3_name[i] != this.sensor3_name[i])
                    return false;
            }

            if (iPkg.relay_schedule_enable != this.relay_schedule_enable)
                return false;

            return true;
        }

    }// end class


	/**
	 * Single-bit masks, so several settings can be ORed together, e.g. PORTSETTING | NAMESETTING =
	 * 0x0005.
	 */
	public interface LCSmartForBriLeafDeviceSettingFlag{
		public final short LCBRILEAF_UNKNOWNSETTING = 0x0000;
		public final short LCBRILEAF_PORTSETTING = 0x0001;
		public final short LCBRILEAF_ENABLESETTING = 0x0002;
		public final short LCBRILEAF_NAMESETTING = 0x0004;
		public final short LCBRILEAF_ICONSETTING = 0x0008;
		public final short LCBRILEAF_DATETIMESETTING = 0x0010;
		public final short LCBRILEAF_ENABLENOTIFYSETTING = 0x0020;
		public final short LCBRILEAF_RELAYSCHEDULEENABLE = 0x0040;
		public final short LCBRILEAF_RELAYNAMESETTING = 0x0080;
		
		/**
		 * (short)0xFFFF is -1: every bit is set, including bits no setting uses.
		 */
		public final short LCBRILEAF_ALLSETTING = (short)0xFFFF;
	}
	
	/**
	 * Same bit-mask scheme as LCSmartForBriLeafDeviceSettingFlag; LCBOX_ALLSETTING is likewise -1.
	 */
	public interface LCBoxDeviceSettingFlag{
		public final short LCBOX_UNKNOWNSETTING = 0x0000;
		public final short LCBOX_PORTSETTING = 0x0001;
		public final short LCBOX_ENABLESETTING = 0x0002;
		public final short LCBOX_NAMESETTING = 0x0004;
		public final short LCBOX_ICONSETTING = 0x0008;
		public final short LCBOX_DATETIMESETTING = 0x0010;
		public final short LCBOX_ACTIONSETTING = 0x0020;
		public final short LCBOX_SWITCHSTATUSSETTING = 0x0040;
		public final short LCBOX_CAMERASETTING = 0x0080;
		public final short LCBOX_SENSORSETTING = 0x0100;
		public final short LCBOX_SENSORNAMESETTING = 0x0200;
		public final short LCBOX_ENABLENOTIFYSETTING = 0x0400;
		public final short LCBOX_RELAYSCHEDULEENABKE = 0x0800;
		
		public final short LCBOX_ALLSETTING = (short)0xFFFF;
	}
	
	/**
	 * Sequential codes, not bits: each value names one event and the values are not meant to be
	 * ORed.
	 */
	public interface LCSmartForBriLeafD_EventTypeFlag{
		public final short LCBRILEAF_UNKNOWNEVENT = 0;
		public final short LCBRILEAF_RELAY1TRIGGEREVENT_ON = 1;
		public final short LCBRILEAF_RELAY1TRIGGEREVENT_OFF = 2;
		public final short LCBRILEAF_RELAY2TRIGGEREVENT_ON = 3;
		public final short LCBRILEAF_RELAY2TRIGGEREVENT_OFF = 4;
		public final short LCBRILEAF_RELAY3TRIGGEREVENT_ON = 5;
		public final short LCBRILEAF_RELAY3TRIGGEREVENT_OFF = 6;
		public final short LCBRILEAF_RELAY4TRIGGEREVENT_ON = 7;
		public final short LCBRILEAF_RELAY4TRIGGEREVENT_OFF = 8;
		public final short LCBRILEAF_RELAY5TRIGGEREVENT_ON = 9;
		public final short LCBRILEAF_RELAY5TRIGGEREVENT_OFF = 10;
		public final short LCBRILEAF_SENSOR1TRIGGEREVENT_OFF = 11;
		public final short LCBRILEAF_SENSOR2TRIGGEREVENT_OFF = 12;
		public final short LCBRILEAF_SENSOR3TRIGGEREVENT_OFF = 13;
		public final short LCBRILEAF_RELAY3TRIGGEREVENT_LEVEL1_ON = 14;
		public final short LCBRILEAF_RELAY3TRIGGEREVENT_LEVEL2_ON = 15;
		public final short LCBRILEAF_RELAY3TRIGGEREVENT_LEVEL3_ON = 16;
		public final short LCBRILEAF_RELAY3TRIGGEREVENT_LEVEL4_ON = 17;
		public final short LCBRILEAF_RELAY4TRIGGEREVENT_LEVEL1_ON = 18;
		public final short LCBRILEAF_RELAY4TRIGGEREVENT_LEVEL2_ON = 19;
		public final short LCBRILEAF_RELAY4TRIGGEREVENT_LEVEL3_ON = 20;
		public final short LCBRILEAF_RELAY4TRIGGEREVENT_LEVEL4_ON = 21;
		public final short LCBRILEAF_RELAY5TRIGGEREVENT_LEVEL1_ON = 22;
		public final short LCBRILEAF_RELAY5TRIGGEREVENT_LEVEL2_ON = 23;
		public final short LCBRILEAF_RELAY5TRIGGEREVENT_LEVEL3_ON = 24;
		public final short LCBRILEAF_RELAY5TRIGGEREVENT_LEVEL4_ON = 25;
	}
	
	/**
	 * Sequential codes, not bit masks.
	 */
	public interface LCBoxMessageFlag{
		public final short MSG_LCBOX_UNKONWN = 0;
		public final short MSG_LCBOX_SENSOR1 = 1;
		public final short MSG_LCBOX_SENSOR2 = 2;
		public final short MSG_LCBOX_SENSOR3 = 3;
		public final short MSG_LCBOX_SENSOR1_OFF = 4;
		public final short MSG_LCBOX_SENSOR2_OFF = 5;
		public final short MSG_LCBOX_SENSOR3_OFF = 6;
	}
	
	public interface LCSmartForBriLeafMessageFlag{
		public final short MSG_LCBRILEAF_UNKONWN = 0;
		public final short MSG_LCBRILEAF_SENSOR1 = 1;
		public final short MSG_LCBRILEAF_SENSOR2 = 2;
		public final short MSG_LCBRILEAF_SENSOR3 = 3;
	}
	
	/**
	 * One bit per relay, so relays combine, e.g. RELAY1 | RELAY3 = 5.
	 */
	public interface LCSmartForBriLeafD_ActionTypeFlag{
		public final short LCBRILEAF_RELAY1 = 1;
		public final short LCBRILEAF_RELAY2 = 2;
		public final short LCBRILEAF_RELAY3 = 4;
		public final short LCBRILEAF_RELAY4 = 8;
		public final short LCBRILEAF_RELAY5 = 16;
	}

	
	
	public static class LanMacAddress implements IData256Container , Serializable{
		private static final long serialVersionUID = 2522618266478921401L;
		/**
		 * 6 MAC bytes, 16 IP bytes and 2 cable bytes make 24, the count PkgToByte256 writes; the
		 * other 232 bytes of the buffer stay zero.
		 */
		public final byte size = 24;
		public byte[] mac_address = new byte[6];
		public byte[] ip_address = new byte[16];
		public byte box_cable_available;
		public byte kit_cable_available;
		
		@Override
		public byte[] PkgToByte256() {
			byte[] u8aRes = new byte[256];
			int i32Offset = 0;
			for (int i = 0;i<6;i++){
				u8aRes[i32Offset++] = mac_address[i];
			}
			
			for (int i = 0;i<16;i++){
				u8aRes[i32Offset++] = ip_address[i];
			}
			u8aRes[i32Offset++] = box_cable_available;
			u8aRes[i32Offset++] = kit_cable_available;
			
			return u8aRes;
		}

		/**
		 * Reads only the first 24 bytes; a shorter array throws ArrayIndexOutOfBoundsException,
		 * and anything after byte 24 is ignored.
		 */
		@Override
		public void Byte256ToPkg(byte[] _u8IPkg) {
			int i32Offset = 0;
			for (int i = 0;i<6;i++){
				mac_address[i] = _u8IPkg[i32Offset++];
			}
			
			for (int i = 0;i<16;i++){
				ip_address[i] = _u8IPkg[i32Offset++];
			}
			
			box_cable_available = _u8IPkg[i32Offset++];
			kit_cable_available = _u8IPkg[i32Offset++];
		}
	}
	
	public static class LCSmartForBriLeafDeviceSetting implements IData256Container , Serializable{
		private static final long serialVersionUID = 5302217217267684047L;
		/**
		 * As a Java byte 0xBE is -66; read as unsigned it is 190. The fields after identify take
		 * 171 bytes (2+10+32+2+2+7+2+13+96+2+3).
		 */
		public final byte size = (byte)0xBE;
		
		public KitDeviceIdentify identify = new KitDeviceIdentify();
		public short enable_flag;
		public byte port_type;
		public byte port_numbers;
		public byte port1;
		public byte port2;
		public byte port3;
		public byte port4;
		public byte reserve1;
		public byte reserve2;
		public byte reserve3;
		public byte reserve4;
		public byte[] name = new byte[32];
		public short icon;
		public short year;
		public byte month;
		public byte day;
		public byte hour;
		public byte min;
		public byte sec;
		public byte status;
		public byte enable_notify;
		public short message;
		public byte[] version = new byte[13];
		public byte[] relay1_name = new byte[32];
		public byte[] relay2_name = new byte[32];
		public byte[] relay3_name = new byte[32];
		public short relay_schedule_enable;
		public byte[] switch_status = new byte[3];
		
		@Override
		public byte[] PkgToByte256()
		{
			byte[] u8aRes = new byte[256];
			int i32Offset = 0;
			
			i32Offset = identify.PkgToByteArray(u8aRes, i32Offset);
			// hex16bit16 returns the offset just past the two bytes it wrote, so each result must
			// become the new offset.
			i32Offset = ConversionUtils.hex16bit16(enable_flag, u8aRes, i32Offset);
			u8aRes[i32Offset++] = port_type;
			u8aRes[i32Offset++] = port_numbers;
			u8aRes[i32Offset++] = port1;
			u8aRes[i32Offset++] = port2;
			u8aRes[i32Offset++] = port3;
			u8aRes[i32Offset++] = port4;
			u8aRes[i32Offset++] = reserve1;
			u8aRes[i32Offset++] = reserve2;
			u8aRes[i32Offset++] = reserve3;
			u8aRes[i32Offset++] = reserve4;
			for (int i = 0;i<32;i++){
				u8aRes[i32Offset++] = name[i];
			}
			
			i32Offset = ConversionUtils.hex16bit16(icon, u8aRes, i32Offset);
			i32Offset = ConversionUtils.hex16bit16(year, u8aRes, i32Offset);
			u8aRes[i32Offset++] = month;
			u8aRes[i32Offset++] = day;
			u8aRes[i32Offset++] = hour;
			u8aRes[i32Offset++] = min;
			u8aRes[i32Offset++] = sec;
			u8aRes[i32Offset++] = status;
			u8aRes[i32Offset++] = enable_notify;
			
			i32Offset = ConversionUtils.hex16bit16(message, u8aRes, i32Offset);

			for (int i = 0;i<13;i++){
				u8aRes[i32Offset++] = version[i];
			}
			
			for (int i = 0;i<32;i++){
				u8aRes[i32Offset++] = relay1_name[i];
			}
			
			for (int i = 0;i<32;i++){
				u8aRes[i32Offset++] = relay2_name[i];
			}
			
			for (int i = 0;i<32;i++){
				u8aRes[i32Offset++] = relay3_name[i];
			}
			
			i32Offset = ConversionUtils.hex16bit16(relay_schedule_enable, u8aRes, i32Offset);
			
			for (int i = 0;i<3;i++){
				u8aRes[i32Offset++] = switch_status[i];
			}
			
			return u8aRes;
		}
		
		/**
		 * The arrays are filled in place, so any reference already held to name, version, the
		 * relay names or switch_status sees the new bytes.
		 */
		@Override
		public void Byte256ToPkg(byte[] _u8IPkg)
		{
			int i32Offset = 0;
			
			i32Offset = identify.ByteArrayToPkg(_u8IPkg, i32Offset);
			
			// bit16hex returns the value rather than an offset, so every 16-bit read is followed
			// by a manual advance of 2. The read order must match PkgToByte256 field for field, or
			// every later field shifts.
			enable_flag = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset+=2;
			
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
			
			for (int i = 0;i<32;i++){
				name[i] = _u8IPkg[i32Offset++];
			}
			
			icon = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset+=2;
			
			year = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset+=2;
			
			month = _u8IPkg[i32Offset++];
			day = _u8IPkg[i32Offset++];
			
			hour = _u8IPkg[i32Offset++];
			min = _u8IPkg[i32Offset++];
			sec = _u8IPkg[i32Offset++];
			status = _u8IPkg[i32Offset++];
			enable_notify = _u8IPkg[i32Offset++];
			
			message = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset+=2;
			
			for (int i = 0;i<13;i++){
				version[i] = _u8IPkg[i32Offset++];
			}
			
			for (int i = 0;i<32;i++){
				relay1_name[i] = _u8IPkg[i32Offset++];
			}
			
			for (int i = 0;i<32;i++){
				relay2_name[i] = _u8IPkg[i32Offset++];
			}
			
			for (int i = 0;i<32;i++){
				relay3_name[i] = _u8IPkg[i32Offset++];
			}
			
			relay_schedule_enable = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset += 2;
			
			for (int i = 0;i<3;i++){
				switch_status[i] = _u8IPkg[i32Offset++];
			}
		}
		
		/**
		 * The byte arrays are copied element by element, so the copy shares none of them with this
		 * object.
		 */
		public LCSmartForBriLeafDeviceSetting copy(){
			LCSmartForBriLeafDeviceSetting res = new CSTBCore.LCSmartForBriLeafDeviceSetting();
			res.identify = identify.copy();
			res.enable_flag = enable_flag;
			res.port_type = port_type;
			res.port_numbers = port_numbers;
			res.port1 = port1;
			res.port2 = port2;
			res.port3 = port3;
			res.port4 = port4;
			res.reserve1 = reserve1;
			res.reserve2 = reserve2;
			res.reserve3 = reserve3;
			res.reserve4 = reserve4;
			for (int i = 0;i<32;i++){
				res.name[i] = name[i];
			}
			res.icon = icon;
			res.year = year;
			res.month = month;
			res.day = day;
			res.hour = hour;
			res.min = min;
			res.sec = sec;
			res.status = status;
			res.enable_notify = enable_notify;
			res.message = message;
			for (int i = 0;i<13;i++){
				res.version[i] = version[i];
			}
			for (int i = 0;i<32;i++){
				res.relay1_name[i] = relay1_name[i];
			}
			for (int i = 0;i<32;i++){
				res.relay2_name[i] = relay2_name[i];
			}
			for (int i = 0;i<32;i++){
				res.relay3_name[i] = relay3_name[i];
			}
			res.relay_schedule_enable = relay_schedule_enable;
			for (int i = 0;i<3;i++){
				res.switch_status[i] = switch_status[i];
			}
			
			return res;
		}
		
		/**
		 * Stops at the first field that differs; a null iPkg throws NullPointerException.
		 */
		public boolean compare(LCSmartForBriLeafDeviceSetting iPkg){
			if (!iPkg.identify.compare(identify)){
				return false;
			}
			if (iPkg.enable_flag != enable_flag){
				return false;
			}
			if (iPkg.port_type != port_type){
				return false;
			}
			if (iPkg.port_numbers != port_numbers){
				return false;
			}
			if (iPkg.port1 != port1){
				return false;
			}
			if (iPkg.port2 != port2){
				return false;
			}
			if (iPkg.port3 != port3){
				return false;
			}
			if (iPkg.port4 != port4){
				return false;
			}
			if (iPkg.reserve1 != reserve1){
				return false;
			}
			if (iPkg.reserve2 != reserve2){
				return false;
			}
			if (iPkg.reserve3 != reserve3){
				return false;
			}
			if (iPkg.reserve4 != reserve4){
				return false;
			}
			for (int i = 0;i<32;i++){
				if (iPkg.name[i] != name[i]){
					return false;
				}
			}
			if (iPkg.icon != icon){
				return false;
			}
			if (iPkg.year != year){
				return false;
			}
			if (iPkg.month != month){
				return false;
			}
			if (iPkg.day != day){
				return false;
			}
			if (iPkg.hour != hour){
				return false;
			}
			if (iPkg.min != min){
				return false;
			}
			if (iPkg.sec != sec){
				return false;
			}
			if (iPkg.status != status){
				return false;
			}
			for (int i = 0;i<13;i++){
				if (iPkg.version[i] != version[i]){
					return false;
				}
			}
			
			for (int i = 0;i<32;i++){
				if (iPkg.relay1_name[i] != relay1_name[i]){
					return false;
				}
				
				if (iPkg.relay2_name[i] != relay2_name[i]){
					return false;
				}
				
				if (iPkg.relay3_name[i] != relay3_name[i]){
					return false;
				}
			}
			
			if (iPkg.relay_schedule_enable != relay_schedule_enable){
				return false;
			}
			
			for (int i = 0;i<3;i++){
				if (iPkg.switch_status[i] != switch_status[i]){
					return false;
				}
			}
			return true;
		}
	}
	
	
	
	
	public static class LCSmartForBriLeafDeviceSchedule implements IData256Container {
		
		/**
		 * As a Java byte 0xE0 is -32; read as unsigned it is 224.
		 */
		public final byte size = (byte)0xE0;
		
		public KitDeviceIdentify identify = new KitDeviceIdentify();
		public byte relay_index;
		public byte numbers;
		
		public ScheduleElement[] schedules = new ScheduleElement[5];
		
		public long serial_no;
		
		/**
		 * Every slot is filled here because a new array holds nulls, and both packing and
		 * unpacking walk all five slots.
		 */
		public LCSmartForBriLeafDeviceSchedule(){
			schedules[0] = new ScheduleElement();
			schedules[1] = new ScheduleElement();
			schedules[2] = new ScheduleElement();
			schedules[3] = new ScheduleElement();
			schedules[4] = new ScheduleElement();
		}
		
		@Override
		public byte[] PkgToByte256()
		{
			byte[] u8aRes = new byte[256];
			int i32Offset = 0;
			
			i32Offset = identify.PkgToByteArray(u8aRes, i32Offset);
			u8aRes[i32Offset++] = relay_index;
			u8aRes[i32Offset++] = numbers;
			int i = 0;
			// All five slots are written whatever numbers holds, so serial_no always sits after
			// the fifth schedule.
			while (i<5){
				i32Offset = schedules[i++].PkgToByteArray(u8aRes, i32Offset);
			}
			
			// The returned offset is dropped because serial_no is the last field.
			ConversionUtils.hex64bit(serial_no, u8aRes, i32Offset);
			return u8aRes;
		}
		
		@Override
		public void Byte256ToPkg(byte[] _u8IPkg)
		{
			int i32Offset = 0;
			
			i32Offset = identify.ByteArrayToPkg(_u8IPkg, i32Offset);
			
			relay_index = _u8IPkg[i32Offset++];
			numbers = _u8IPkg[i32Offset++];
			int i = 0;
			while (i<5){
				i32Offset = schedules[i++].ByteArrayToPkg(_u8IPkg, i32Offset);
			}
			
			this.serial_no = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
			i32Offset += 8;
		}
		
	}

	
		
	public static class Led implements IDataIntraMemberContainer{
		public final byte size = 5;
		public byte brightness;
		public byte address;
		public byte red;
		public byte green;
		public byte blue;
		/* (non-Javadoc)
		 * @see com.box.satrizon.netservice.CSTBCore.IDataIntraMemberContainer#PkgToByteArray(byte[], int)
		 */
		@Override
		public int PkgToByteArray(byte[] _u8Target, int _i32Offset) {
			int i32Offset = _i32Offset;
			// When the target lacks 5 bytes from the offset, nothing is written and the offset
			// comes back unchanged. The caller's next fields then land where this LED would have
			// gone, and no exception is thrown.
			if(_u8Target.length >= i32Offset+size){
				// On the wire address comes before brightness, the reverse of the field
				// declarations; ByteArrayToPkg reads in this same order.
				_u8Target[i32Offset++] = address;
				_u8Target[i32Offset++] = brightness;
				_u8Target[i32Offset++] = red;
				_u8Target[i32Offset++] = green;
				_u8Target[i32Offset++] = blue;
				// The method returns the start offset plus 5, e.g. 30 becomes 35; the local
				// counter only indexes the writes.
				_i32Offset += size;
			}
			return _i32Offset;
		}
		/* (non-Javadoc)
		 * @see com.box.satrizon.netservice.CSTBCore.IDataIntraMemberContainer#ByteArrayToPkg(byte[], int)
		 */
		@Override
		public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset) {
			int i32Offset = _i32Offset;
			// A short source is handled the same way on read: all five fields stay untouched and
			// the offset is returned unchanged.
			if(_u8Src.length >= i32Offset+size){
				address = _u8Src[i32Offset++];
				brightness = _u8Src[i32Offset++];
				red = _u8Src[i32Offset++];
				green = _u8Src[i32Offset++];
				blue = _u8Src[i32Offset++];
				_i32Offset += size;
			}
			return _i32Offset;
		}
		
	}

	public static class LedScriptData implements IData256Container{
		public byte size;
		public int NumberOfLedLine;
		public KitDeviceIdentify identify = new KitDeviceIdentify();
		public int no;			//  Script number
		public byte flag;
		public byte wait_for_start;
		public byte repeat;
		public int total_frames;	//  Record total frame of this script
		public Led led[];
		public int lasting_time;
		public int frame_index; 	//  Script Node Number
		public LedScriptData(int led_line_num){
			// A zero or negative count falls back to 8 lines.
			if(led_line_num > 0)
				NumberOfLedLine = led_line_num;
			else 
				NumberOfLedLine = 8;
			// The packet has 30 header bytes: two 8-byte MACs, device_id, the 2-byte type, flag,
			// wait_for_start, the 4-byte no, repeat and the 4-byte total_frames. Then come 5 bytes
			// per LED line and 8 trailing bytes, so 8 lines give 78. The byte cast keeps only the
			// low 8 bits, so from 18 lines upward the value is negative (128 becomes -128).
			size = (byte) (NumberOfLedLine*5 + 30+8);
			led = new Led[NumberOfLedLine];
			for(int i=0;i<NumberOfLedLine;i++)
				led[i] = new Led();
		}

		/* (non-Javadoc)
		 * @see com.box.satrizon.netservice.CSTBCore.IData256Container#PkgToByte256()
		 */
		@Override
		public byte[] PkgToByte256() {
			// Bytes after the last field stay zero, since Java zero-fills new arrays.
			byte[] res = new byte[256];
			int i32Offset = 0;
			i32Offset = ConversionUtils.hex64bit(this.identify.box_mac, res, i32Offset);
			i32Offset = ConversionUtils.hex64bit(this.identify.kit_mac, res, i32Offset);
			res[i32Offset++] = this.identify.device_id;
			i32Offset = ConversionUtils.hex16bit16(this.identify.device_type, res, i32Offset);
			res[i32Offset++] = flag;
			res[i32Offset++] = wait_for_start;
			i32Offset = ConversionUtils.hex32bit(no, res, i32Offset);
			res[i32Offset++] = repeat;
			i32Offset = ConversionUtils.hex32bit(total_frames, res, i32Offset);
			// The LED block starts at byte 30; with 8 lines lasting_time lands at 70 and
			// frame_index at 74. Byte256ToPkg must read the fields in exactly this order.
			for(int i=0;i<NumberOfLedLine;i++)
				i32Offset = led[i].PkgToByteArray(res, i32Offset);
			i32Offset = ConversionUtils.hex32bit(lasting_time, res, i32Offset);
			i32Offset = ConversionUtils.hex32bit(frame_index, res, i32Offset);
			
			return res;
		}

		/* (non-Javadoc)
		 * @see com.box.satrizon.netservice.CSTBCore.IData256Container#Byte256ToPkg(byte[])
		 */
		@Override
		public void Byte256ToPkg(byte[] _u8IPkg) {
			// There is no length check here: direct index reads throw on a short array, while the
			// LED loop skips LEDs that do not fit.
			int i32Offset = 0;
			this.identify.box_mac = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
			i32Offset += 8; 
			this.identify.kit_mac = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
			i32Offset += 8; 
			this.identify.device_id = _u8IPkg[i32Offset++];
			this.identify.device_type = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset += 2;
			flag = _u8IPkg[i32Offset++];
			wait_for_start = _u8IPkg[i32Offset++];
			no = ConversionUtils.bit32hex(_u8IPkg, i32Offset);
			i32Offset += 4; 
			repeat = _u8IPkg[i32Offset++];
			total_frames = ConversionUtils.bit32hex(_u8IPkg, i32Offset);
			i32Offset += 4; 
			// The LED count comes from the constructor, not from the packet, so the decoder must
			// be built with the sender's line count; otherwise lasting_time and frame_index are
			// read from the wrong offsets.
			for(int i=0;i<NumberOfLedLine;i++)
				i32Offset = led[i].ByteArrayToPkg(_u8IPkg, i32Offset);
			lasting_time = ConversionUtils.bit32hex(_u8IPkg, i32Offset);
			i32Offset += 4;
			frame_index = ConversionUtils.bit32hex(_u8IPkg, i32Offset);
			i32Offset += 4;
		}
	}
	
	/**
	 * Each constant is a distinct single bit of a 16-bit value, so several can be combined with OR
	 * and tested with AND.
	 */
	public interface LockEyeDeviceSettingFlag{
		short LOCKEYE_PORT_SETTING = 0x0001;
		short LOCKEYE_NAME_SETTING = 0x0002;
		short LOCKEYE_ICON_SETTING = 0x0004;
		short LOCKEYE_DATETIME_SETTING = 0x0008;
		short LOCKEYE_SENSOR_SETTING = 0x0010;
		short LOCKEYE_ENABLENOTIFY_SETTING = 0x0020;
		short LOCKEYE_SWITCH_SETTING = 0x0040;
		short LOCKEYE_CAMERA_SETTING = 0x0080;
		short LOCKEYE_SENSOR_NAME = 0x0100;
		short LOCKEYE_EVENT_CAMERA = 0x0200;
		short LOCKEYE_RELAY_NAME = 0x0400;
		short LOCKEYE_DOOR_STATUS = 0x0800;
		short LOCKEYE_BATTERY_STATUS = 0x1000;
		short LOCKEYE_RELAY_RESTORE_TIME = 0x2000;
		short LOCKEYE_UI_LOCK_SETTING = 0x4000;
		/**
		 * 0x8000 is 32768, outside the short range, so the cast is required; it stores -32768,
		 * which has the same bit pattern.
		 */
		short LOCKEYE_LOCKER_TYPE_SETTING = (short) 0x8000;
	}
	
	/**
	 * The 256-byte packet holds the identity block, then 228 bytes of fields in the order
	 * PkgToByte256 writes them, then zero padding. Serializing an instance requires
	 * KitDeviceIdentify to be Serializable as well.
	 */
	public static class LockEyeDeviceSetting implements IData256Container, Serializable{
		private static final long serialVersionUID = -3212834447722705302L;
		public final byte size = -10;
		public KitDeviceIdentify identify = new KitDeviceIdentify(); 
		public short enable_flag;
		public byte port_type;
		public byte port_numbers;
		public byte port1;//address
		public byte port2;//address
		public byte port3;//address
		public byte port4;//address
		public byte reserve1;
		public byte reserve2;
		public byte reserve3;
		public byte reserve4;
		//Name
		public byte[] name = new byte[32];
		//LED Icon
		public short icon;
		//Check Date Time
		public short year;
		public byte month;
		public byte day;
		public byte hour;
		public byte min;
		public byte sec;
		//check status
		public byte status;
		//sensor setting
		public byte sensor_setting;
		//enable notify
		public byte enable_notify;
		//Check Switch Status.(false/true setting)
		public short switch_status;
		//Check Image Message
		public short message;
		//Check Version
		public byte[] version = new byte[13];
		//Camera ID
		public long[] camera_id = new long[2];
		//Sensor Name
		public byte sensor_name[][] = new byte[3][16];
		//Relay Name
		public byte relay_name[][] = new byte[5][16];
		//Event Camera ID
		public byte event_camera_id;
		//Door Status
		public byte door_status;
		//Battery Status
		public byte battery_status;
		//Relay Stand
		public byte relay_restore_time[] = new byte[5];
		//ui lock
		public byte ui_lock;
		//user type
		public byte user_mode;
		//locker type
		public byte locker_type;
		
		public LockEyeDeviceSetting copy(){
			LockEyeDeviceSetting res = new LockEyeDeviceSetting();
			res.identify = this.identify.copy();
			res.enable_flag = this.enable_flag;
			res.port_type = this.port_type;
			res.port_numbers = this.port_numbers;
			res.port1 = this.port1;
			res.port2 = this.port2;
			res.port3 = this.port3;
			res.port4 = this.port4;
			res.reserve1 = this.reserve1;
			res.reserve2 = this.reserve2;
			res.reserve3 = this.reserve3;
			res.reserve4 = this.reserve4;
			// Loop bounds are fixed to the initializer lengths (32, 13, 2, 3x16, 5x16, 5). A
			// replaced array that is shorter makes this throw, and a longer one is copied only up
			// to these bounds. The result's arrays come from its own initializers, so none is
			// shared with this object.
			for(int i=0;i<32;i++){
				res.name[i] = this.name[i];
			}
			res.icon = this.icon;
			res.year = this.year;
			res.month = this.month;
			res.day = this.day;
			res.hour = this.hour;
			res.min = this.min;
			res.sec = this.sec;
			res.status = this.status;
			res.sensor_setting = this.sensor_setting;
			res.enable_notify = this.enable_notify;
			res.switch_status = this.switch_status;
			res.message = this.message;
			for(int i=0;i<13;i++)
				res.version[i] = this.version[i];
			for(int i=0;i<2;i++)
				res.camera_id[i] = this.camera_id[i];
			for(int i=0;i<3;i++){
				for(int j=0;j<16;j++)
					res.sensor_name[i][j] = this.sensor_name[i][j];
			}
			res.event_camera_id = this.event_camera_id;
			for(int i=0;i<5;i++){
				for(int j=0;j<16;j++)
					res.relay_name[i][j] = this.relay_name[i][j]; 
			}
			res.door_status = this.door_status;
			res.battery_status = this.battery_status;
			for(int i=0;i<5;i++)
				res.relay_restore_time[i] = this.relay_restore_time[i];
			res.ui_lock = this.ui_lock;
			res.user_mode = this.user_mode;
			res.locker_type = this.locker_type;
			
			return res;
		}
		
		// The image message field is not part of the comparison.
		public boolean compare(LockEyeDeviceSetting iPkg){
			// A null argument throws NullPointerException; the identity check is delegated to
			// KitDeviceIdentify.compare.
			if(iPkg.identify.compare(this.identify) == false)
				return false;
			if(iPkg.enable_flag != this.enable_flag)
				return false;
			if(iPkg.port_type != this.port_type)
				return false;
			if(iPkg.port_numbers != this.port_numbers)
				return false;
			if(iPkg.port1 != this.port1)
				return false;
			if(iPkg.port2 != this.port2)
				return false;
			if(iPkg.port3 != this.port3)
				return false;
			if(iPkg.port4 != this.port4)
				return false;
			if(iPkg.reserve1 != this.reserve1)
				return false;
			if(iPkg.reserve2 != this.reserve2)
				return false;
			if(iPkg.reserve3 != this.reserve3)
				return false;
			if(iPkg.reserve4 != this.reserve4)
				return false;
			// All 32 name bytes are compared, so bytes after any terminator still make two
			// settings differ.
			for(int i=0;i<32;i++){
				if(iPkg.name[i] != this.name[i])
					return false;
			}
			if(iPkg.icon != this.icon)
				return false;
			if(iPkg.year != this.year)
				return false;
			if(iPkg.month != this.month)
				return false;
			if(iPkg.day != this.day)
				return false;
			if(iPkg.hour != this.hour)
				return false;
			if(iPkg.min != this.min)
				return false;
			if(iPkg.sec != this.sec)
				return false;
			if(iPkg.status != this.status)
				return false;
			if(iPkg.sensor_setting != this.sensor_setting)
				return false;
			if(iPkg.enable_notify != this.enable_notify)
				return false;
			if(iPkg.switch_status != this.switch_status)
				return false;
			for(int i=0;i<13;i++)
				if(iPkg.version[i] != this.version[i])
					return false;
			for(int i=0;i<2;i++)
				if(iPkg.camera_id[i] != this.camera_id[i])
					return false;
			for(int i=0;i<3;i++){
				for(int j=0;j<16;j++)
					if(iPkg.sensor_name[i][j] != this.sensor_name[i][j])
						return false;
			}
			if(iPkg.event_camera_id != this.event_camera_id)
				return false;
			for(int i=0;i<5;i++){
				for(int j=0;j<16;j++)
					if(iPkg.relay_name[i][j] != this.relay_name[i][j])
						return false; 
			}
			if(iPkg.door_status != this.door_status)
				return false;
			if(iPkg.battery_status != this.battery_status)
				return false;
			for(int i=0;i<5;i++)
				if(iPkg.relay_restore_time[i] != this.relay_restore_time[i])
					return false;
			if(iPkg.ui_lock != this.ui_lock)
				return false;
			if(iPkg.user_mode != this.user_mode)
				return false;
			if(iPkg.locker_type != this.locker_type)
				return false;
			return true;
		}
		
		/* (non-Javadoc)
		 * @see com.box.satrizon.netservice.CSTBCore.IData256Container#Byte256ToPkg(byte[])
		 */
		@Override
		public void Byte256ToPkg(byte[] _u8IPkg) {
			int i32Offset = 0;
			// Every later field is positioned from the offset the identity block returns, so a
			// change in its length shifts everything after it.
			i32Offset = identify.ByteArrayToPkg(_u8IPkg, i32Offset);
			
			// After the identity block this method reads 228 more bytes. The identity block may
			// therefore take at most 28 bytes, or the reads run past a 256-byte array and throw
			// ArrayIndexOutOfBoundsException.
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
			//Name
			for(int i=0;i<32;i++)
				name[i] = _u8IPkg[i32Offset++];
			//LED Icon
			icon = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset += 2;
			//Check Date Time
			year = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset += 2;
			month = _u8IPkg[i32Offset++];
			day = _u8IPkg[i32Offset++];
			hour = _u8IPkg[i32Offset++];
			min = _u8IPkg[i32Offset++];
			sec = _u8IPkg[i32Offset++];
			//check status
			status = _u8IPkg[i32Offset++];
			//sensor setting
			sensor_setting = _u8IPkg[i32Offset++];
			//enable notify
			enable_notify = _u8IPkg[i32Offset++];
			//Check Switch Status
			switch_status = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset += 2;
			//Check Image Message
			message = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset += 2;
			//Check Version
			for(int i=0;i<13;i++)
				version[i] = _u8IPkg[i32Offset++];
			//Camera ID
			for(int i=0;i<2;i++){
				// The two camera ids take 8 bytes each, 16 in total.
				camera_id[i] = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
				i32Offset += 8;
			}
			//Sensor Name
			for(int i=0;i<3;i++){
				for(int j=0;j<16;j++)
					sensor_name[i][j] = _u8IPkg[i32Offset++];
			}
			//Event Camera ID
			event_camera_id = _u8IPkg[i32Offset++];
			//Relay Name
			for(int i=0;i<5;i++){
				for(int j=0;j<16;j++)
					relay_name[i][j] = _u8IPkg[i32Offset++];
			}
			//Door Status
			door_status = _u8IPkg[i32Offset++];
			//Battery Status
			battery_status = _u8IPkg[i32Offset++];
			//Relay Stand
			for(int i=0;i<5;i++)
				relay_restore_time[i] = _u8IPkg[i32Offset++];
			//ui lock
			ui_lock = _u8IPkg[i32Offset++];
			//user mode
			user_mode = _u8IPkg[i32Offset++];
			//Locker Type
			locker_type = _u8IPkg[i32Offset++];
		}
		

		/* (non-Javadoc)
		 * @see com.box.satrizon.netservice.CSTBCore.IData256Container#PkgToByte256()
		 */
		@Override
		public byte[] PkgToByte256() {
			byte[] res = new byte[256];
			int i32Offset = 0;
			// This must stay in exactly the order Byte256ToPkg reads, since both sides hard-code
			// the same field lengths.
			i32Offset = identify.PkgToByteArray(res, i32Offset);
			
			i32Offset = ConversionUtils.hex16bit16(enable_flag, res, i32Offset);
			res[i32Offset++] = port_type;
			res[i32Offset++] = port_numbers;
			res[i32Offset++] = port1;
			res[i32Offset++] = port2;
			res[i32Offset++] = port3;
			res[i32Offset++] = port4;
			res[i32Offset++] = reserve1;
			res[i32Offset++] = reserve2;
			res[i32Offset++] = reserve3;
			res[i32Offset++] = reserve4;
			//Name
			for(int i=0;i<32;i++)
				res[i32Offset++] = name[i];
			//LED Icon
			i32Offset = ConversionUtils.hex16bit16(icon, res, i32Offset);
			//Check Date Time
			i32Offset = ConversionUtils.hex16bit16(year, res, i32Offset);
			res[i32Offset++] = month;
			res[i32Offset++] = day;
			res[i32Offset++] = hour;
			res[i32Offset++] = min;
			res[i32Offset++] = sec;
			//check status
			res[i32Offset++] = status;
			//sensor setting
			res[i32Offset++] = sensor_setting;
			//enable notify
			res[i32Offset++] = enable_notify;
			//Check Switch Status
			i32Offset = ConversionUtils.hex16bit16(switch_status, res, i32Offset);
			//Check Image Message
			i32Offset = ConversionUtils.hex16bit16(message, res, i32Offset);
			//Check Version
			for(int i=0;i<13;i++)
				res[i32Offset++] = version[i];
			//Camera ID
			for(int i=0;i<2;i++)
				i32Offset = ConversionUtils.hex64bit(camera_id[i], res, i32Offset);
			//Sensor Name
			for(int i=0;i<3;i++){
				for(int j=0;j<16;j++)
					res[i32Offset++] = sensor_name[i][j];
			}
			//Event Camera ID
			res[i32Offset++] = event_camera_id;
			//Relay Name
			for(int i=0;i<5;i++){
				for(int j=0;j<16;j++)
					res[i32Offset++] = relay_name[i][j];
			}
			//Door Status
			res[i32Offset++] = door_status;
			//Battery Status
			res[i32Offset++] = battery_status;
			//Relay Stand
			for(int i=0;i<5;i++)
				res[i32Offset++] = relay_restore_time[i];
			//ui lock
			res[i32Offset++] = ui_lock;
			//user mode
			res[i32Offset++] = user_mode;
			//locker type
			res[i32Offset++] = locker_type;
			return res;
		}
		
	}


    //******************************************************************************************//
    //*                                           ENUM                                         *//
    //******************************************************************************************//
    public static class LoginAuthentication implements IData256Container
    {
        /**
         * Body length of the packet as a byte: 8 + 48 + 128 = 184 bytes, which wraps to -72 when
         * stored as a signed byte. Read it as unsigned.
         */
        public final byte size;

        /**
         * Login name
         */
        public byte[] login_name;

        /**
         * Login password
         */
        public byte[] login_password;

        /**
         * Master IP address.
         */
        public long master_ip;

        public LoginAuthentication()
        {
            // -72 is 184 as an unsigned byte and must match the number of bytes the two methods
            // below copy.
            size = -72;
            login_name = new byte[48];
            login_password = new byte[128];
        }
        /**
         * Layout: bytes 0-7 hold master_ip, 8-55 login_name, 56-183 login_password, and 184-255
         * stay zero. The loops copy a fixed 48 and 128 bytes, so replacing either array with a
         * shorter one throws ArrayIndexOutOfBoundsException; extra bytes in a longer one are
         * dropped.
         */
        public byte[] PkgToByte256()
        {
            byte[] u8aRes = new byte[256];
            int i32Offset = 0;

            i32Offset = ConversionUtils.hex64bit(master_ip, u8aRes, i32Offset);
            for(int i = 0; i < 48; i++)
            {
                u8aRes[i32Offset++] = login_name[i];
            }
            for(int i = 0; i < 128; i++)
            {
                u8aRes[i32Offset++] = login_password[i];
            }
            return u8aRes;
        }

        /**
         * The input must hold at least 184 bytes, or the copy loops throw. The offset is advanced
         * by hand because bit64hex returns a value, not the next offset.
         */
        public void Byte256ToPkg(byte[] _u8IPkg)
        {
            int i32Offset = 0;
            master_ip = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
            i32Offset += 8;

            for(int i = 0; i < 48; i++)
            {
                login_name[i] = _u8IPkg[i32Offset++];
            }
            for(int i = 0; i < 128; i++)
            {
                login_password[i] = _u8IPkg[i32Offset++];
            }
        }
    }
    public interface LockEyeLockerType
    {
        byte LOCKERTYPE_UNKNOWN 			=	0;
        byte LOCKERTYPE_YALE_YDM7216	=	1;
        byte LOCKERTYPE_YALE_YDM7116	=	2;
        byte LOCKERTYPE_YALE_YDM4109PLUS	=	3;
        byte LOCKERTYPE_YALE_YDM3109PLUS	=	4;
        byte LOCKERTYPE_YALE_YDM3115PLUS	=	5;
        byte LOCKERTYPE_GATEMAN_WV40		=	6;
        byte LOCKERTYPE_GATEMAN_WF20		= 	7;
    }
    public interface LockEyeLockerUserInfoType
    {
        byte USERINFOTYPE_UNKNOWN						=	0;
        byte USERINFOTYPE_CARD							=	1;
        byte USERINFOTYPE_FINGERPRINT					=	2;
        byte USERINFOTYPE_GENERALMODE_PASSWORD_USER 	= 	3;
        byte USERINFOTYPE_GENERALMODE_PASSWORD_GUEST	=	4;
        byte USERINFOTYPE_GENERALMODE_PASSWORD_ONCE		=	5;
        byte USERINFOTYPE_ADVANCEDMODE_PASSWORD_ADMIN	=	6;
        byte USERINFOTYPE_ADVANCEDMODE_PASSWORD_USER	=	7;
        byte USERINFOTYPE_ADVANCEDMODE_PASSWORD_ONCE	=	8;
    }
    public interface LockEyeMessageFlag
    {
        short MSG_LockEye_UNKONWN			=	0;
        short MSG_LockEye_SENSOR1_ON		=	1;
        short MSG_LockEye_SENSOR1_OFF		=	2;
        short MSG_LockEye_SENSOR2_ON		=	3;
        short MSG_LockEye_SENSOR2_OFF		=	4;
        short MSG_LockEye_SENSOR3_ON		=	5;
        short MSG_LockEye_SENSOR3_OFF		=	6;
        short MSG_LockEye_INTRUSION_ALARM 	= 	7;
        short MSG_LockEye_DAMAGE_ALARM		=	8;
        short MSG_LockEye_HIGHTEMPERATURE_ALARM	=	9;
        short MSG_LockEye_FORCE_LOCKON		=	10;
    }
    public static class LockEyeLockerUserInfoDetail implements IDataIntraMemberContainer, Serializable
    {
        /**
         * Changing this breaks reading instances serialized with the current value.
         */
        private static final long serialVersionUID = -5907827751978057840L;

        /**
         * 51 bytes on the wire. type, index, nickname, enable_period, weekday and id take 1 + 2 +
         * 20 + 1 + 1 + 12 = 37, so the fixed "+ 51" return relies on period taking the other 14.
         */
        public final byte size;

        public byte type;
        public short	index;
        /**
         * Its length drives the copy loop, so it must stay 20 bytes to keep the 51-byte layout.
         */
        public byte[]	nickname;
        public byte	enable_period;
        public ValidityPeriod period;
        public byte weekday;
        /**
         * Its length drives the copy loop, so it must stay 12 bytes to keep the 51-byte layout.
         */
        public byte[] id; // 12 bytes


        public LockEyeLockerUserInfoDetail()
        {
            size = 51;
            period = new ValidityPeriod();
            nickname = new byte[20];
            id = new byte[12];
        }


        /**
         * If fewer than 51 bytes remain from _i32Offset, nothing is written and the offset comes
         * back unchanged, so a caller chaining offsets silently drops this member.
         */
        public int PkgToByteArray(byte[] _u8Target, int _i32Offset)
        {
            int i32NowOffset = _i32Offset;
            if (_u8Target.length >= _i32Offset + 51)
            {
                _u8Target[_i32Offset++] = type;
                _i32Offset = ConversionUtils.hex16bit16(index, _u8Target, _i32Offset);

                for(int i = 0; i< nickname.length; i++)
                {
                    _u8Target[_i32Offset ++] = nickname[i];
                }
                _u8Target[_i32Offset++] = enable_period;
                _i32Offset = period.PkgToByteArray(_u8Target, _i32Offset);

                _u8Target[_i32Offset ++] = weekday;
                for(int i = 0; i< id.length; i++)
                {
                    _u8Target[_i32Offset ++] = id[i];
                }

                // The return is computed from the start offset, not from the running offset, so it
                // stays start + 51 even if the members write a different count.
                return i32NowOffset + 51;
            }
            return _i32Offset;
        }

        /**
         * Mirror of PkgToByteArray. A short source leaves every field as it was and returns the
         * offset unchanged.
         */
        public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset)
        {
            int i32NowOffset = _i32Offset;
            if (_u8Src.length >= _i32Offset + 51)
            {
                type = _u8Src[_i32Offset++];
                index = ConversionUtils.bit16hex(_u8Src, _i32Offset);
                _i32Offset += 2;

                for(int i = 0; i< nickname.length; i++)
                {
                    nickname[i] = _u8Src[_i32Offset++];
                }
                enable_period = _u8Src[_i32Offset++];
                _i32Offset = period.ByteArrayToPkg(_u8Src, _i32Offset);

                weekday = _u8Src[_i32Offset++];
                for(int i = 0; i< id.length; i++)
                {
                    id[i] = _u8Src[_i32Offset++];
                }

                return i32NowOffset + 51;
            }
            return _i32Offset;
        }
    }
    public static class LockEyeLockerUsersInfoList implements IData256Container
    {
        /**
         * -32 is 224 as an unsigned byte. Four details at 51 bytes each (204) plus the numbers
         * byte leave 19 for device.
         */
        public final byte size;

        public KitDeviceIdentify device;
        /**
         * Sent as a separate byte. All four infos slots are always encoded and decoded whatever
         * this holds.
         */
        public byte numbers;
        public LockEyeLockerUserInfoDetail[] infos;

        public LockEyeLockerUsersInfoList()
        {
            size = -32;
            device = new KitDeviceIdentify();
            infos = new LockEyeLockerUserInfoDetail[4];
            
            infos[0] = new LockEyeLockerUserInfoDetail();
            infos[1] = new LockEyeLockerUserInfoDetail();
            infos[2] = new LockEyeLockerUserInfoDetail();
            infos[3] = new LockEyeLockerUserInfoDetail();
        }

        public byte[] PkgToByte256()
        {
            byte[] u8aRes = new byte[256];

            int i32Offset = 0;

            i32Offset = device.PkgToByteArray(u8aRes, i32Offset);
            u8aRes[i32Offset++] = numbers;

            // Each call returns the next offset. Order and count must match Byte256ToPkg, or later
            // entries shift.
            for(int i=0; i<infos.length; i++)
            {
                i32Offset = infos[i].PkgToByteArray(u8aRes, i32Offset);
            }

            return u8aRes;
        }
        public void Byte256ToPkg(byte[] _u8IPkg)
        {
            int i32Offset = 0;

            i32Offset = device.ByteArrayToPkg(_u8IPkg, i32Offset);
            numbers = _u8IPkg[i32Offset++];

            // Every slot must be non-null, since the constructor fills all four and decoding
            // writes into them in place.
            for(int i=0; i<infos.length; i++)
            {
                i32Offset = infos[i].ByteArrayToPkg(_u8IPkg, i32Offset);
            }
        }
    }
    public static class LockEyeLockerUserInfoAction implements IData256Container
    {
        public final byte size;

        public KitDeviceIdentify device;
        public byte action;
        public LockEyeLockerUserInfoDetail info;
        public byte[] username;

        public LockEyeLockerUserInfoAction()
        {
            // 91 is device plus 1 action byte, 51 for info and 20 for username. That sum is
            // consistent with a 19-byte device.
            size = 91;
            device = new KitDeviceIdentify();
            info = new  LockEyeLockerUserInfoDetail();
            username = new byte[20];
        }
        /**
         * Layout: device, action, info, username in that order. The unused tail of the 256 bytes
         * stays zero.
         */
        public byte[] PkgToByte256()
        {
            byte[] u8aRes = new byte[256];
            int i32Offset = 0;

            i32Offset = device.PkgToByteArray(u8aRes, i32Offset);
            u8aRes[i32Offset++] = action;
            i32Offset = info.PkgToByteArray(u8aRes, i32Offset);
            for(int i=0; i<username.length; i++)
            {
                u8aRes[i32Offset++] = username[i];
            }

            return u8aRes;
        }
        /**
         * username is copied from fixed offsets without a length check; info only skips itself
         * when short. The 256-byte input these packets use fits, but a shorter array throws.
         */
        public void Byte256ToPkg(byte[] _u8IPkg)
        {
            int i32Offset = 0;

            i32Offset = device.ByteArrayToPkg(_u8IPkg, i32Offset);
            action = _u8IPkg[i32Offset++];
            i32Offset = info.ByteArrayToPkg(_u8IPkg, i32Offset);
            for(int i=0; i<username.length; i++)
            {
                username[i] = _u8IPkg[i32Offset++];
            }
        }
    }
    public static class LockEyeLockerActionBack implements IData256Container
    {
        public final byte size;

        public KitDeviceIdentify device;
        public byte action;
        public LockEyeLockerUserInfoDetail info;
        public byte[] username;
        public byte	error;

        public LockEyeLockerActionBack()
        {
            // One byte more than LockEyeLockerUserInfoAction: the same layout followed by the
            // trailing error byte.
            size = 92;
            device = new KitDeviceIdentify();
            info = new LockEyeLockerUserInfoDetail();
            username = new byte[20];
        }
        public byte[] PkgToByte256()
        {
            byte[] u8aRes = new byte[256];
            int i32Offset = 0;

            i32Offset = device.PkgToByteArray(u8aRes, i32Offset);
            u8aRes[i32Offset++] = action;
            i32Offset = info.PkgToByteArray(u8aRes, i32Offset);
            for(int i=0; i<username.length; i++)
            {
                u8aRes[i32Offset++] = username[i];
            }
            // error comes after username, so any change to the size of device, info or username
            // moves it.
            u8aRes[i32Offset++] = error;

            return u8aRes;
        }
        public void Byte256ToPkg(byte[] _u8IPkg)
        {
            int i32Offset = 0;

            i32Offset = device.ByteArrayToPkg(_u8IPkg, i32Offset);
            action = _u8IPkg[i32Offset++];
            i32Offset = info.ByteArrayToPkg(_u8IPkg, i32Offset);
            for(int i=0; i<username.length; i++)
            {
                username[i] = _u8IPkg[i32Offset++];
            }
            // error must be read at the same position PkgToByte256 wrote it, right after username.
            error = _u8IPkg[i32Offset++];
        }
    }
    /**
     * Values of the error byte in LockEyeLockerActionBack.
     */
    public interface LockEyeLockerActionErrorNo
    {
        byte LOCKEYELOCKER_ACTION_SUCCESS						=	0;
        byte LOCKEYELOCKER_ACTION_PASSWORDDUPLICATED			=	1;
        byte LOCKEYELOCKER_ACTION_FAILFROMLOCKER				=	2;
        byte LOCKEYELOCKER_ACTION_TIMEOUT						=	3;
        byte LOCKEYELOCKER_ACTION_PASSWORDTOLONG				=	4;
        byte LOCKEYELOCKER_ACTION_SETUPNOISZERO					=	5;
        byte LOCKEYELOCKER_ACTION_DELETENOISZERO				=	6;
    }
    public interface LockEye_ActionType
    {
        byte LockEye_UNKNOWNACTION	=	0;
        byte LockEye_RELAY1		=	1;
        byte LockEye_RELAY2		=	2;
        byte LockEye_RELAY3		=	3;
        byte LockEye_RELAY4		=	4;
        byte LockEye_RELAY5		=	5;
        byte LockEye_LOCKER					=	6;
        byte LockEye_MODULE_MAKEAPAIR	= 	7;
        byte LockEye_UI_LOCK				=	8;
        byte LockEye_MODE					=	9;
    }
    public interface LockEye_EventType
    {
        byte LockEye_UNKNOWNEVENT							=	0;
        byte LockEye_RELAY1TRIGGEREVENT_ON 					= 	1;
        byte LockEye_RELAY1TRIGGEREVENT_OFF					=	2;
        byte LockEye_RELAY2TRIGGEREVENT_ON 					=	3;
        byte LockEye_RELAY2TRIGGEREVENT_OFF					=	4;
        byte LockEye_RELAY3TRIGGEREVENT_ON 					=	5;
        byte LockEye_RELAY3TRIGGEREVENT_OFF					=	6;
        byte LockEye_RELAY4TRIGGEREVENT_ON 					=	7;
        byte LockEye_RELAY4TRIGGEREVENT_OFF					=	8;
        byte LockEye_RELAY5TRIGGEREVENT_ON 					=	9;
        byte LockEye_RELAY5TRIGGEREVENT_OFF					= 	10;
        byte LockEye_SENSOR1TRIGGEREVENT_ON					= 	11;
        byte LockEye_SENSOR1TRIGGEREVENT_OFF				=	12;
        byte LockEye_SENSOR2TRIGGEREVENT_ON					=	13;
        byte LockEye_SENSOR2TRIGGEREVENT_OFF				=	14;
        byte LockEye_SENSOR3TRIGGEREVENT_ON					=	15;
        byte LockEye_SENSOR3TRIGGEREVENT_OFF				=	16;
        byte LockEye_DOOROPEN								=	17;
        byte LockEye_DOORCLOSE								=	18;
        /**
         * These are wire codes and declaration order does not follow numeric order: DOORLOCKON is
         * 19, DOORLOCKOFF 20, their FAIL codes 21 and 22. Keep each value as it is when reordering
         * or adding entries.
         */
        byte LcokEye_DOORLOCKON								=	19;
        byte LcokEye_DOORLOCKON_FAIL						=	21;
        byte LockEye_DOORLOCKOFF							=	20;
        byte LockEye_DOORLOCKOFF_FAIL						=	22;
        byte LockEye_MODULE_MAKEAPAIR_OK					=	23;
        byte LockEye_MODULE_MAKEAPAIR_FAIL					=	24;
        byte LockEye_UI_LOCK_ON								=	25;
        byte LockEye_UI_LOCK_OFF							=	26;
        byte LockEye_INTRUSION_EVENT_ALARM					=	27;
        byte LockEye_DAMAGE_EVENT_ALARM						=	28;
        byte LockEye_HIGHTEMPERATURE_EVENT_ALARM			=	29;
        byte LockEye_REGISTER_CARD_EVENT					=	30;
        byte LockEye_REGISTER_CARD_FAIL_EVENT				=	31;
        byte LockEye_REGISTER_FINGERPRINT_EVENT				=	32;
        byte LockEye_REGISTER_FINGERPRINT_FAIL_EVENT		=	33;
        byte LockEye_REGISTER_GENERALMODE_USER_PASSWORD_EVENT =	34;
        byte LockEye_REGISTER_GENERALMODE_USER_PASSWORD_FAIL_EVENT	= 35;
        byte LockEye_REGISTER_GENERALMODE_GUEST_PASSWORD_EVENT	= 36;
        byte LockEye_REGISTER_GENERALMODE_GUEST_PASSWORD_FAIL_EVENT	= 37;
        byte LockEye_REGISTER_GENERALMODE_ONCE_PASSWORD_EVENT 	=	38;
        byte LockEye_REGISTER_GENERALMODE_ONCE_PASSWORD_FAIL_EVENT	=	39;
        byte LockEye_REGISTER_ADVANCEDMODE_ADMIN_PASSWORD_EVENT		=	40;
        byte LockEye_REGISTER_ADVANCEDMODE_ADMIN_PASSWORD_FAIL_EVENT =	41;
        byte LockEye_REGISTER_ADVANCEDMODE_USER_PASSWORD_EVENT		=	42;
        byte LockEye_REGISTER_ADVANCEDMODE_USER_PASSWORD_FAIL_EVENT	=	43;
        byte LockEye_REGISTER_ADVANCEDMODE_ONCE_PASSWORD_EVENT		=	44;
        byte LockEye_REGISTER_ADVANCEDMODE_ONCE_PASSWORD_FAIL_EVENT	= 	45;
        byte LockEye_DELETE_CARD_EVENT								=	46;
        byte LockEye_DELETE_CARD_FAIL_EVENT							=	47;
        byte LockEye_DELETE_FINGERPRINT_EVENT						=	48;
        byte LockEye_DELETE_FINGERPRINT_FAIL_EVENT					=	49;
        byte LockEye_DELETE_GENERALMODE_USER_PASSWORD_EVENT			=	50;
        byte LockEye_DELETE_GENERALMODE_USER_PASSWORD_FAIL_EVENT	=	51;
        byte LockEye_DELETE_GENERALMODE_GUEST_PASSWORD_EVENT 		=	52;
        byte LockEye_DELETE_GENERALMODE_GUEST_PASSWORD_FAIL_EVENT 	= 	53;
        byte LockEye_DELETE_GENERALMODE_ONCE_PASSWORD_EVENT 		= 	54;
        byte LockEye_DELETE_GENERALMODE_ONCE_PASSWORD_FAIL_EVENT 	=	55;
        byte LockEye_DELETE_ADVANCEDMODE_ADMIN_PASSWORD_EVENT 		=	56;
        byte LockEye_DELETE_ADVANCEDMODE_ADMIN_PASSWORD_FAIL_EVENT 	=	57;
        byte LockEye_DELETE_ADVANCEDMODE_USER_PASSWORD_EVENT 		=	58;
        byte LockEye_DELETE_ADVANCEDMODE_USER_PASSWORD_FAIL_EVENT 	=	59;
        byte LockEye_DELETE_ADVANCEDMODE_ONCE_PASSWORD_EVENT 		=	60;
        byte LockEye_DELETE_ADVANCEDMODE_ONCE_PASSWORD_FAIL_EVENT	=	61;
        byte LockEye_CHANGED_TO_GENERAL_MODE_EVENT					=	62;
        byte LockEye_CHANGED_TO_GENERAL_MODE_FAIL_EVENT				=	63;
        byte LockEye_CHANGED_TO_ADVANCED_MODE_EVENT					=	64;
        byte LockEye_CHANGED_TO_ADVANCED_MODE_FAIL_EVENT			=	65;
        byte LockEye_IOT_DOOROPEN									=	66;
        byte LockEye_IOT_DOORCLOSE									=	67;
        byte LockEye_IOT_DOORNOTCLOSED								=	68;
        byte LockEye_IOT_GUESTCOME									=	69;
        byte LockEye_IOT_FIREALARM									=	70;
        byte LockEye_IOT_GASALARM									=	71;
        byte LockEye_IOT_FLOODALARM									=	72;
        byte LockEye_IOT_ALARM										=	73;
        byte LockEye_IOT_NOTALARM									=	74;
        byte LockEye_IOT_STATUSCHANGED								=	75;
    }

	
	// 登入資料 LoginNumber 結構 (29 bytes)
	public static class LoginNumber implements IData256Container,
													IDataIntraMemberContainer
	{
		// size 值
		public final byte size = (byte)0x1d;
		
		// user name (20 bytes)
		public byte[] user_name;
		
		// Identify ID
		public long identify_id;
		
		// serial number
		public byte serial_no;
		
		// 建構子
		public LoginNumber()
		{
			// The serializers copy exactly 20 bytes, so this array must stay at least 20 long. The
			// layout is 20 name bytes, 8 identify_id bytes and 1 serial byte, for 29 bytes, which
			// matches size 0x1d.
			user_name = new byte[20];
		}
		
		// pkg to bytearray
		@Override
		public byte[] PkgToByte256()
		{
			// 256 byte 資料
			byte[] u8aRes = new byte[256];
			// Offsets are user_name 0 to 19, identify_id 20 to 27 and serial_no 28.
			int i32Offset = 0;
			int i=0;
			
			// 0-20 user name data
			for(i=0;i<20;++i)
			{
				u8aRes[i32Offset++] = this.user_name[i];
			}
			
			// identify_id 轉換為 8 byte
			i32Offset = ConversionUtils.hex64bit(this.identify_id, u8aRes, i32Offset);
			
			// serial number
			u8aRes[i32Offset++] = this.serial_no;
			
			// return
			return u8aRes;
		}
		
		// bytearray to pkg
		@Override
		public void Byte256ToPkg(byte[] _u8IPkg)
		{
			// get now offset to set byte
			int i32Offset = 0;
			int i;
			
			// 0-20 user name data
			for(i=0;i<20;++i)
			{
				this.user_name[i] = _u8IPkg[i32Offset++];
			}
			
			// 8 byte 轉換為 identify_id
			this.identify_id = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
			// bit64hex gets the offset by value, so it cannot move it. The 8 bytes it read are
			// skipped here. Without this line, serial_no would be read from inside identify_id.
			i32Offset += 8;
			
			// serial number
			this.serial_no = _u8IPkg[i32Offset++];
		}

		// pkg to bytearray
		@Override
		public int PkgToByteArray(byte[] _u8Target, int _i32Offset)
		{
			// get now offset to set byte
			int i32NowOffset = _i32Offset;
			
			// ensure the byte array is enough for set our data
			if(_u8Target.length >= (_i32Offset + 29))
			{
				// 0-20 user name data
				for(int i=0;i<20;++i)
				{
					// All 29 bytes were bounds-checked up front, so a short target is rejected
					// before any byte is written.
					_u8Target[i32NowOffset++] = this.user_name[i];
				}
				
				// identify_id 轉換為 8 byte
				i32NowOffset = ConversionUtils.hex64bit(this.identify_id, _u8Target, i32NowOffset);
				
				// serial number
				_u8Target[i32NowOffset++] = this.serial_no;

				// This returns offset plus 29, the position of the next member.
				return i32NowOffset;
			}
			
			// A target that is too short is left untouched and the offset passed in comes back
			// unchanged. A caller detects failure by comparing the result with its own offset. For
			// example, offset 10 needs a length of at least 39 and then returns 39.
			return _i32Offset;
		}
		
		// bytearray to pkg
		@Override
		public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset)
		{
			// get now offset to set byte
			int i32NowOffset = _i32Offset;
			
			// ensure the byte array is enough for set our data
			if(_u8Src.length >= (_i32Offset + 29))
			{
				// 0-20 user name data
				for(int i=0;i<20;++i)
				{
					this.user_name[i] = _u8Src[i32NowOffset++];
				}
				
				// 8 byte 轉換為 identify_id
				this.identify_id = ConversionUtils.bit64hex(_u8Src, i32NowOffset);
				i32NowOffset += 8;
				
				// serial number
				this.serial_no = _u8Src[i32NowOffset++];
				// This returns offset plus 29, where the next member starts.
				return i32NowOffset;
			}
			
			// This uses the same failure signal as writing. A source too short leaves every field
			// unchanged and returns the given offset.
			return _i32Offset;
		}
	}
	
	// 登入資料 LoginNumber3 結構 (49 bytes)
	public static class LoginNumber3 implements IData256Container,
	IDataIntraMemberContainer
	{
		// size 值
		public final byte size = 0x31;
		
		// user name (20 bytes)
		public byte[] user_name;
		
		// client name (20 bytes)
		public byte[] client_name;
		
		// Identify ID
		public long identify_id;
		
		// serial number
		public byte serial_no;
		
		// 建構子
		public LoginNumber3()
		{
			// The layout is 20 user bytes, 20 client bytes, 8 id bytes and 1 serial byte, for 49
			// bytes, which matches size 0x31. Both arrays must keep at least 20 bytes.
			user_name = new byte[20];
			client_name = new byte[20];
		}
		
		// pkg to bytearray
		@Override
		public byte[] PkgToByte256()
		{
			// 256 byte 資料
			byte[] u8aRes = new byte[256];
			// Offsets are user_name 0 to 19, client_name 20 to 39, identify_id 40 to 47 and
			// serial_no 48.
			int i32Offset = 0;
			int i=0;
			
			// 0-20 user name data
			for(i=0;i<20;++i)
			{
				u8aRes[i32Offset++] = this.user_name[i];
			}
			
			// 20-40 client name data
			for(i=0;i<20;++i)
			{
				u8aRes[i32Offset++] = this.client_name[i];
			}
			
			// identify_id 轉換為 8 byte
			i32Offset = ConversionUtils.hex64bit(this.identify_id, u8aRes, i32Offset);
			
			// serial number
			u8aRes[i32Offset++] = this.serial_no;
			
			// return
			return u8aRes;
		}
		
		// bytearray to pkg
		@Override
		public void Byte256ToPkg(byte[] _u8IPkg)
		{
			// get now offset to set byte
			int i32Offset = 0;
			int i;
			
			// 0-20 user name data
			for(i=0;i<20;++i)
			{
				this.user_name[i] = _u8IPkg[i32Offset++];
			}
			
			// 20-40 client name data
			for(i=0;i<20;++i)
			{
				this.client_name[i] = _u8IPkg[i32Offset++];
			}
			
			// 8 byte 轉換為 identify_id
			this.identify_id = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
			i32Offset += 8;
			
			// serial number
			this.serial_no = _u8IPkg[i32Offset++];
		}
		
		// pkg to bytearray
		@Override
		public int PkgToByteArray(byte[] _u8Target, int _i32Offset)
		{
			// get now offset to set byte
			int i32NowOffset = _i32Offset;
			
			// ensure the byte array is enough for set our data
			if(_u8Target.length >= (_i32Offset + 49))
			{
				// 0-20 user name data
				for(int i=0;i<20;++i)
				{
					_u8Target[i32NowOffset++] = this.user_name[i];
				}
				
				// 20-40 client name data
				for(int i=0;i<20;++i)
				{
					_u8Target[i32NowOffset++] = this.client_name[i];
				}		
				
				// identify_id 轉換為 8 byte
				i32NowOffset = ConversionUtils.hex64bit(this.identify_id, _u8Target, i32NowOffset);
				
				// serial number
				_u8Target[i32NowOffset++] = this.serial_no;

				// This returns offset plus 49 for the next member.
				return i32NowOffset;
			}
			
			// This returns the given offset and writes nothing when fewer than 49 bytes remain
			// from the offset.
			return _i32Offset;
		}
		
		// bytearray to pkg
		@Override
		public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset)
		{
			// get now offset to set byte
			int i32NowOffset = _i32Offset;
			
			// ensure the byte array is enough for set our data
			if(_u8Src.length >= (_i32Offset + 49))
			{
				// 0-20 user name data
				for(int i=0;i<20;++i)
				{
					this.user_name[i] = _u8Src[i32NowOffset++];
				}
				
				// 20-40 client name data
				for(int i=0;i<20;++i)
				{
					this.client_name[i] = _u8Src[i32NowOffset++];
				}				
				
				// 8 byte 轉換為 identify_id
				this.identify_id = ConversionUtils.bit64hex(_u8Src, i32NowOffset);
				i32NowOffset += 8;
				
				// serial number
				this.serial_no = _u8Src[i32NowOffset++];
				return i32NowOffset;
			}
			
			// A source too short for 49 bytes leaves all fields unchanged and returns the given
			// offset.
			return _i32Offset;
		}
	}
	
	// Login Response 封包結構
	public static class LoginResult implements IData256Container
	{
		// size 值
		public final byte size = (byte)0x87;
		
		// 驗證結果
		public byte auth_ok;
		
		// user_id
		public long user_id;
		
		// Connectable Server IP
		public byte[] connectable_server;
	
		// 建構子
		public LoginResult()
		{
			// The serializers use 1 auth_ok byte, 8 user_id bytes and 128 server bytes, which is
			// 137 bytes of the 256. This array must keep at least 128 bytes.
			connectable_server = new byte[128];
		}
		
		// pkg to bytearray
		@Override
		public byte[] PkgToByte256()
		{
			// 256 byte 資料
			byte[] u8aRes = new byte[256];
			// Offsets are auth_ok 0, user_id 1 to 8 and connectable_server 9 to 136.
			int i32Offset = 0;
			
			// 驗證結果
			u8aRes[i32Offset++] = this.auth_ok;
			
			// user_id 轉換為 8 byte
			i32Offset = ConversionUtils.hex64bit(this.user_id, u8aRes, i32Offset);
			
			// connectable server IP
			for(int i=0;i<128;++i)
			{
				u8aRes[i32Offset++] = this.connectable_server[i];
			}	
			
			// return
			return u8aRes;
		}
		
		// bytearray to pkg
		@Override
		public void Byte256ToPkg(byte[] _u8IPkg)
		{
			// get now offset to set byte
			int i32Offset = 0;
			int i;
			
			// 驗證結果
			this.auth_ok = _u8IPkg[i32Offset++];
			
			// 8 byte 轉換為 user_id
			this.user_id = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
			// Skipping the 8 user_id bytes makes connectable_server start at offset 9.
			i32Offset += 8;
			
			// connectable server IP
			for(i=0;i<128;++i)
			{
				this.connectable_server[i] = _u8IPkg[i32Offset++];
			}
		}
	}
	
	// 伺服器編號結構
	public static class LoginServerNo implements IData256Container
	{
		// size 值
		public final byte size = (byte)0x08;
		
		// 伺服器 編號
		public long login_no;
		
		// 建構子
		public LoginServerNo()
		{
		}
		
		// pkg to bytearray
		@Override
		public byte[] PkgToByte256()
		{
			// 256 byte 資料
			byte[] u8aRes = new byte[256];
			// Only bytes 0 to 7 are used, which matches size 0x08.
			int i32Offset = 0;
			
			// server 編號
			i32Offset = ConversionUtils.hex64bit(this.login_no, u8aRes, i32Offset);
			
			// return
			return u8aRes;
		}
		
		// bytearray to pkg
		@Override
		public void Byte256ToPkg(byte[] _u8IPkg)
		{
			// get now offset to set byte
			int i32Offset = 0;
			
			// server 編號
			this.login_no = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
			i32Offset += 8;
		}
	}
	
	// 登入資料 LoginInfo 結構
	public static class LoginInfo implements IData256Container
	{
		// size 值
		public final byte size = 0x50;
		
		// Master IP Address
		public long master_ip;
		
		// User ID
		public long user_id;
		
		// User Identify ID
		public byte[] login_identifyid;
		
		// 建構子
		public LoginInfo()
		{
			// The layout is 8 master_ip bytes, 8 user_id bytes and 64 identify bytes, for 80
			// bytes, which matches size 0x50.
			login_identifyid = new byte[64];
		}
		
		// pkg to bytearray
		@Override
		public byte[] PkgToByte256()
		{
			// 256 byte 資料
			byte[] u8aRes = new byte[256];
			// Offsets are master_ip 0 to 7, user_id 8 to 15 and login_identifyid 16 to 79.
			int i32Offset = 0;
			
			// master_ip
			i32Offset = ConversionUtils.hex64bit(this.master_ip, u8aRes, i32Offset);
			
			// user_id
			i32Offset = ConversionUtils.hex64bit(this.user_id, u8aRes, i32Offset);
			
			// login_identifyid
			for(int i=0;i<64;++i)
				u8aRes[i32Offset++] = this.login_identifyid[i];
			
			// return
			return u8aRes;
		}
		
		// bytearray to pkg
		@Override
		public void Byte256ToPkg(byte[] _u8IPkg)
		{
			// get now offset to set byte
			int i32Offset = 0;
			
			// master_ip
			this.master_ip = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
			i32Offset += 8;
			
			// user_id
			this.user_id = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
			i32Offset += 8;
			
			// login_identifyid
			for(int i=0;i<64;++i)
				login_identifyid[i] = _u8IPkg[i32Offset++];
		}
	}
	
	// 登入名稱與 device token 結構
	public static class LoginDeviceToken implements IData256Container
	{
		// size 值
		public final byte size = (byte)0xe9;
		
		// 登入 名稱
		public byte[] login_name;
		
		// Device Token
		public byte[] device_token;
		
		// device token 的 Size
		public byte device_token_size;
		
		// App 類型
		public byte app_type;
		
		// Badge Number
		public short badge_number;
		
		// App OS
		public byte app_os;
		
		// 建構子
		public LoginDeviceToken()
		{
			// The layout is 48 + 180 + 1 + 1 + 2 + 1 = 233 bytes, which matches size 0xe9. Both
			// arrays must keep these lengths.
			login_name = new byte[48];
			device_token = new byte[180];
		}
		
		// pkg to bytearray
		@Override
		public byte[] PkgToByte256()
		{
			// 256 byte 資料
			byte[] u8aRes = new byte[256];
			// Offsets are login_name 0 to 47, device_token 48 to 227, token size 228, app_type
			// 229, badge 230 to 231 and app_os 232.
			int i32Offset = 0;
			
			// 登入 名稱
			for(int i=0;i<48;++i)
				u8aRes[i32Offset++] = this.login_name[i];			
			
			// device token
			for(int i=0;i<180;++i)
				u8aRes[i32Offset++] = this.device_token[i];
			
			// device token size
			u8aRes[i32Offset++] = this.device_token_size;
			
			// app type
			u8aRes[i32Offset++] = this.app_type;
			
			// badge number
			i32Offset = ConversionUtils.hex16bit16(this.badge_number, u8aRes, i32Offset);
			u8aRes[i32Offset++] = this.app_os;
			
			
			// return
			return u8aRes;
		}
		
		// bytearray to pkg
		@Override
		public void Byte256ToPkg(byte[] _u8IPkg)
		{
			// get now offset to set byte
			int i32Offset = 0;
			
			// 登入 名稱
			for(int i=0;i<48;++i)
				this.login_name[i] = _u8IPkg[i32Offset++];
					
			// device token
			for(int i=0;i<180;++i)
				this.device_token[i] = _u8IPkg[i32Offset++];
			
			// device token size
			this.device_token_size = _u8IPkg[i32Offset++];
			
			// app type
			this.app_type = _u8IPkg[i32Offset++];
			
			// badge number
			this.badge_number = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			// bit16hex cannot move the offset either, so the 2 badge bytes are skipped here before
			// app_os is read.
			i32Offset += 2;
			
			this.app_os = _u8IPkg[i32Offset++];
		}
	}
	
	/**
	 * This has the same tail as LoginDeviceToken, but an 8-byte user_id replaces the 48-byte name:
	 * 8 + 180 + 1 + 1 + 2 + 1 = 193 bytes, which is 0xc1.
	 */
	public static class LoginDeviceToken2 implements IData256Container
	{
		// size 值
		public final byte size = (byte)0xc1;
		
		// User ID
		public long user_id;
		
		// Device Token
		public byte[] device_token;
		
		// device token 的 Size
		public byte device_token_size;
		
		// App 類型
		public byte app_type;
		
		// Badge Number
		public short badge_number;
		
		// App OS
		public byte app_os;
		
		// 建構子
		public LoginDeviceToken2()
		{
			device_token = new byte[180];
		}
		
		// pkg to bytearray
		@Override
		public byte[] PkgToByte256()
		{
			// 256 byte 資料
			byte[] u8aRes = new byte[256];
			// Offsets are user_id 0 to 7, device_token 8 to 187, token size 188, app_type 189,
			// badge 190 to 191 and app_os 192.
			int i32Offset = 0;
			
			// user_id
			i32Offset = ConversionUtils.hex64bit(this.user_id, u8aRes, i32Offset);
			
			// device token
			for(int i=0;i<180;++i)
				u8aRes[i32Offset++] = this.device_token[i];
			
			// device token size
			u8aRes[i32Offset++] = this.device_token_size;
			
			// app type
			u8aRes[i32Offset++] = this.app_type;
			
			// badge number
			i32Offset = ConversionUtils.hex16bit16(this.badge_number, u8aRes, i32Offset);
			u8aRes[i32Offset++] = this.app_os;
			
			
			// return
			return u8aRes;
		}
		
		// bytearray to pkg
		@Override
		public void Byte256ToPkg(byte[] _u8IPkg)
		{
			// get now offset to set byte
			int i32Offset = 0;
			
			// user_id
			this.user_id = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
			i32Offset += 8;
					
			// device token
			for(int i=0;i<180;++i)
				this.device_token[i] = _u8IPkg[i32Offset++];
			
			// device token size
			this.device_token_size = _u8IPkg[i32Offset++];
			
			// app type
			this.app_type = _u8IPkg[i32Offset++];
			
			// badge number
			this.badge_number = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset += 2;
			
			this.app_os = _u8IPkg[i32Offset++];
		}
	}
	
	/**
	 * This is the LoginDeviceToken2 layout with a 13-byte version appended, so 193 + 13 = 206
	 * bytes, which is 0xce.
	 */
	public static class LoginDeviceToken3 implements IData256Container
	{
		// size 值
		public final byte size = (byte)0xce;
		
		// User ID
		public long user_id;
		
		// Device Token
		public byte[] device_token;
		
		// device token 的 Size
		public byte device_token_size;
		
		// App 類型
		public byte app_type;
		
		// Badge Number
		public short badge_number;
		
		// App OS
		public byte app_os;
		
		// version (13 bytes)
		public byte version[];
		// 建構子
		public LoginDeviceToken3()
		{
			device_token = new byte[180];
			version = new byte[13];
		}
		
		// pkg to bytearray
		@Override
		public byte[] PkgToByte256()
		{
			// 256 byte 資料
			byte[] u8aRes = new byte[256];
			int i32Offset = 0;
			
			// user_id
			i32Offset = ConversionUtils.hex64bit(this.user_id, u8aRes, i32Offset);
			
			// device token
			for(int i=0;i<180;++i)
				u8aRes[i32Offset++] = this.device_token[i];
			
			// device token size
			u8aRes[i32Offset++] = this.device_token_size;
			
			// app type
			u8aRes[i32Offset++] = this.app_type;
			
			// badge number
			i32Offset = ConversionUtils.hex16bit16(this.badge_number, u8aRes, i32Offset);
			// app_os sits at 192 and version fills 193 to 205.
			u8aRes[i32Offset++] = this.app_os;
			
			// version
			for(int i=0;i<13;++i)
				u8aRes[i32Offset++] = this.version[i];
			
			
			// return
			return u8aRes;
		}
		
		// bytearray to pkg
		@Override
		public void Byte256ToPkg(byte[] _u8IPkg)
		{
			// get now offset to set byte
			int i32Offset = 0;
			
			// user_id
			this.user_id = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
			i32Offset += 8;
					
			// device token
			for(int i=0;i<180;++i)
				this.device_token[i] = _u8IPkg[i32Offset++];
			
			// device token size
			this.device_token_size = _u8IPkg[i32Offset++];
			
			// app type
			this.app_type = _u8IPkg[i32Offset++];
			
			// badge number
			this.badge_number = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset += 2;
			
			this.app_os = _u8IPkg[i32Offset++];
			
			// version
			for(int i=0;i<13;++i)
				this.version[i] = _u8IPkg[i32Offset++];
			
		}
	}
	
	// 登入驗證資料結構
	public static class LoginAuthentication2 implements IData256Container
	{
		// size 值
		public final byte size = (byte)0xf8;
		
		// Master IP Address
		public long master_ip;
		
		// Login_name
		public byte[] login_name;
		
		// Login_password
		public byte[] login_password;
		
		// User Identify ID
		public byte[] login_identifyid;
		
		// 建構子
		public LoginAuthentication2()
		{
			// The layout is 8 + 48 + 128 + 64 = 248 bytes, which matches size 0xf8 and leaves 8
			// bytes of the 256 at zero.
			login_name = new byte[48];
			login_password = new byte[128];
			login_identifyid = new byte[64];
		}
		
		// pkg to bytearray
		@Override
		public byte[] PkgToByte256()
		{
			// 256 byte 資料
			byte[] u8aRes = new byte[256];
			// Offsets are master_ip 0 to 7, login_name 8 to 55, login_password 56 to 183 and
			// login_identifyid 184 to 247.
			int i32Offset = 0;
			
			// master_ip
			i32Offset = ConversionUtils.hex64bit(this.master_ip, u8aRes, i32Offset);
			
			// 登入 名稱
			for(int i=0;i<48;++i)
				u8aRes[i32Offset++] = this.login_name[i];
			
			// 登入 密碼
			for(int i=0;i<128;++i)
				u8aRes[i32Offset++] = this.login_password[i];
			
			// login_identifyid
			for(int i=0;i<64;++i)
				u8aRes[i32Offset++] = this.login_identifyid[i];
			
			// return
			return u8aRes;
		}
		
		// bytearray to pkg
		@Override
		public void Byte256ToPkg(byte[] _u8IPkg)
		{
			// get now offset to set byte
			int i32Offset = 0;
			
			// master_ip
			this.master_ip = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
			i32Offset += 8;
			
			// login_name
			for(int i=0;i<48;++i)
				this.login_name[i] = _u8IPkg[i32Offset++];
			
			// login_password
			for(int i=0;i<128;++i)
				this.login_password[i] = _u8IPkg[i32Offset++];
			
			// login_identifyid
			for(int i=0;i<64;++i)
				login_identifyid[i] = _u8IPkg[i32Offset++];
		}
	}
	
	// Login Result 2 結構
	public static class LoginResult2 implements IData256Container
	{
		// size 值
		public final byte size = (byte)0xd2;
		
		// 驗證結果
		public byte auth_ok;
		
		// user_id
		public long user_id;
		
		// Connectable Server IP (10 x 20 bytes)
		public byte[][] connectable_server;
		
		// server index
		public byte server_index;
		
		// 建構子
		public LoginResult2()
		{
			// Ten 20-byte entries are flattened row by row. Entry i starts at 9 + 20 * i, so entry
			// 2 starts at 49. With auth_ok, user_id and server_index the total is 1 + 8 + 200 + 1
			// = 210 bytes, which is 0xd2. Each inner array must keep at least 20 bytes.
			connectable_server = new byte[10][20];
		}
		
		// pkg to bytearray
		@Override
		public byte[] PkgToByte256()
		{
			// 256 byte 資料
			byte[] u8aRes = new byte[256];
			int i32Offset = 0;
			
			// 驗證結果
			u8aRes[i32Offset++] = this.auth_ok;
			
			// user_id 轉換為 8 byte
			i32Offset = ConversionUtils.hex64bit(this.user_id, u8aRes, i32Offset);
			
			// connectable server IP
			for(int i=0;i<10;++i)
			{
				for(int j=0;j<20;++j)
				{
					u8aRes[i32Offset++] = this.connectable_server[i][j];
				}
			}	
			
			// server_index sits at offset 209, right after the last entry.
			u8aRes[i32Offset++] = this.server_index;
			
			// return
			return u8aRes;
		}
		
		// bytearray to pkg
		@Override
		public void Byte256ToPkg(byte[] _u8IPkg)
		{
			// get now offset to set byte
			int i32Offset = 0;
			
			// 驗證結果
			this.auth_ok = _u8IPkg[i32Offset++];
			
			// 8 byte 轉換為 user_id
			this.user_id = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
			i32Offset += 8;
			
			// connectable server IP
			for(int i=0;i<10;++i)
			{
				for(int j=0;j<20;++j)
				{
					this.connectable_server[i][j] = _u8IPkg[i32Offset++];
				}
			}
			
			// server_index is read from offset 209, right after the ten entries.
			this.server_index = _u8IPkg[i32Offset++];
		}
	}

	
	/**
	 * Fixed 20-byte user name. The 256-byte form holds it at bytes 0 to 19 and the rest is zero.
	 */
	public static class ManagerNumber implements IData256Container, IDataIntraMemberContainer
	{
		public final byte size = 20;
		public byte[] user_name;

		public ManagerNumber() {
			user_name = new byte[size];
		}
		
		@Override
		public byte[] PkgToByte256() {
			byte[] u8aRes = new byte[256];
			int i32Offset = 0;
			for(int i=0;i<20;i++)
				u8aRes[i32Offset++] = user_name[i];
			return u8aRes;
		}

		@Override
		public void Byte256ToPkg(byte[] _u8IPkg) {
			int i32Offset = 0;
			for(int i=0;i<20;i++)
				user_name[i] = _u8IPkg[i32Offset++];
		}

		@Override
		public int PkgToByteArray(byte[] _u8Target, int _i32Offset) {
			// If fewer than 20 bytes remain from the offset, nothing is written and the offset
			// comes back unchanged, so a caller can detect a short buffer. A 30-byte target at
			// offset 15 returns 15.
			if(_u8Target.length < _i32Offset + size)
				return _i32Offset;
			int i32NowOffset = _i32Offset;
			for(int i=0;i<20;i++)
				_u8Target[i32NowOffset++] = user_name[i];
			_i32Offset += size;
			return _i32Offset;
		}

		@Override
		public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset) {
			if(_u8Src.length < _i32Offset + size)
				return _i32Offset;
			int i32NowOffset = _i32Offset;
			for(int i=0;i<20;i++)
				user_name[i] = _u8Src[i32NowOffset++];
			_i32Offset += size;
			return _i32Offset;
		}
	};
	
	/**
	 * Two 20-byte names back to back: user_name at bytes 0 to 19 and client_name at 20 to 39. The
	 * loops written with 20 equal size/2, so both must change together.
	 */
	public static class ManagerNumber2 implements IData256Container, IDataIntraMemberContainer
	{
		public final byte size = 40;
		public byte[] user_name;
		public byte[] client_name;

		public ManagerNumber2() {
			user_name = new byte[size/2];
			client_name = new byte[size/2];
		}
		
		@Override
		public byte[] PkgToByte256() {
			byte[] u8aRes = new byte[256];
			int i32Offset = 0;
			for(int i=0;i<20;i++)
				u8aRes[i32Offset++] = user_name[i];
			for(int i=0;i<20;i++)
				u8aRes[i32Offset++] = client_name[i];
			return u8aRes;
		}

		@Override
		public void Byte256ToPkg(byte[] _u8IPkg) {
			int i32Offset = 0;
			for(int i=0;i<20;i++)
				user_name[i] = _u8IPkg[i32Offset++];
			for(int i=0;i<20;i++)
				client_name[i] = _u8IPkg[i32Offset++];
		}

		@Override
		public int PkgToByteArray(byte[] _u8Target, int _i32Offset) {
			// Needs all 40 bytes free from the offset. Otherwise nothing is written and the same
			// offset is returned.
			if(_u8Target.length < _i32Offset + size)
				return _i32Offset;
			int i32NowOffset = _i32Offset;
			for(int i=0;i<size/2;i++)
				_u8Target[i32NowOffset++] = user_name[i];
			for(int i=0;i<size/2;i++)
				_u8Target[i32NowOffset++] = client_name[i];
			_i32Offset += size;
			return _i32Offset;
		}

		@Override
		public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset) {
			if(_u8Src.length < _i32Offset + size)
				return _i32Offset;
			int i32NowOffset = _i32Offset;
			for(int i=0;i<size/2;i++)
				user_name[i] = _u8Src[i32NowOffset++];
			for(int i=0;i<size/2;i++)
				client_name[i] = _u8Src[i32NowOffset++];
			_i32Offset += size;
			return _i32Offset;
		}
	};
	
	@Deprecated
	public static class MasterDeviceSetting implements IData256Container
	{
		public final byte size = -4;
		public long master_ip;
		public int data_size;
		public byte[] data;
		public MasterDeviceSetting()
		{
			data = new byte[256];
		}
		
		/**
		 * Laid out as 8 bytes of master_ip, 4 of data_size and 240 of data, 252 bytes in all, so
		 * the last 4 of the 256 stay zero. Only the first 240 bytes of data are sent.
		 */
		public byte[] PkgToByte256()
		{
			byte[] u8aRes = new byte[256];
			int i32Offset=0;
			i32Offset = ConversionUtils.hex64bit(master_ip, u8aRes, i32Offset);
			// data
			i32Offset = ConversionUtils.hex32bit(data_size, u8aRes, i32Offset);
			for(int i=0;i<240;i++)
				u8aRes[i32Offset++] = data[i];
			return u8aRes;
		}
		/**
		 * The decoder skips by fixed widths 8 and 4, which must match what hex64bit and hex32bit
		 * write.
		 */
		public void Byte256ToPkg(byte[] _u8IPkg)
		{
			int i32Offset=0;
			master_ip = ConversionUtils.bit64hex(_u8IPkg, i32Offset);	i32Offset += 8;
			// data
			data_size = ConversionUtils.bit32hex(_u8IPkg, i32Offset);	i32Offset += 4;
			for(int i=0;i<240;i++)
				data[i] = _u8IPkg[i32Offset++];
		}
	};
	
	/**
	 * Fixed 256-byte settings record. Java serialization also writes the nested identify and
	 * opened_long_time objects, so their types must be serializable for that path.
	 */
	public static class MotorRotatingControllerDeviceSetting implements IData256Container, Serializable
	{
		/**
		 * Instances serialized earlier load only while this value stays the same and the fields
		 * stay compatible.
		 */
		private static final long serialVersionUID = 2179152416922928991L;
		public final byte size = -33;
		public KitDeviceIdentify identify;
		public short enable_flag;
		public byte port_type;
		public byte port_numbers;
		public byte port1;
		public byte port2;
		public byte port3;
		public byte port4;
		public byte reserve1;
		public byte reserve2;
		public byte reserve3;
		public byte reserve4;
		public byte[] name;
		public short icon;
		public short year;
		public byte month;
		public byte day;
		public byte hour;
		public byte min;
		public byte sec;
		public byte action;
		public byte status;
		public byte sensor_setting;
		public byte enable_notify;
		public byte switch_status;
		public byte restore_time;
		public short message;
		public byte[] version;
		public byte camera_type;
		public long camera_id;
		/**
		 * sensor name
		 */
		public byte[] sensor1_name;
		/**
		 * sensor name
		 */
		public byte[] sensor2_name;
		/**
		 * sensor name
		 */
		public byte[] sensor3_name;
		public byte lock;
		// opened long time setting
		public RSOpenedLongTimeSetting opened_long_time;
		// opened time
		public int opened_time;
		// enable reverse
		public byte enable_reverse;
		public byte enable_slidingdoor;
		public byte enable_blocknotify;

		public MotorRotatingControllerDeviceSetting()
		{
			identify = new KitDeviceIdentify();
			opened_long_time = new RSOpenedLongTimeSetting();
			name = new byte[32];
			version = new byte[13];
			sensor1_name = new byte[32];
			sensor2_name = new byte[32];
			sensor3_name = new byte[32];
		}
		
		/**
		 * After identify this layout takes 187 bytes: 2 for enable_flag, 10 single bytes, 32 for
		 * name, 2 each for icon and year, 11 single bytes, 2 for message, 13 for version, 1 and 8
		 * for the camera, 3×32 for sensor names, 1 for lock, 4 for opened_time and 3 trailing
		 * flags. identify and opened_long_time together must fit in the remaining 69 bytes, or the
		 * writes run past the 256-byte buffer and throw. Bytes left over stay zero.
		 */
		public byte[] PkgToByte256()
		{
			byte[] u8aRes = new byte[256];
			int i32Offset=0;
			i32Offset = identify.PkgToByteArray(u8aRes, i32Offset);
			i32Offset  = ConversionUtils.hex16bit16(enable_flag, u8aRes, i32Offset);
			u8aRes[i32Offset++] = port_type;
			u8aRes[i32Offset++] = port_numbers;
			u8aRes[i32Offset++] = port1;
			u8aRes[i32Offset++] = port2;
			u8aRes[i32Offset++] = port3;
			u8aRes[i32Offset++] = port4;
			u8aRes[i32Offset++] = reserve1;
			u8aRes[i32Offset++] = reserve2;
			u8aRes[i32Offset++] = reserve3;
			u8aRes[i32Offset++] = reserve4;
			for(int i=0;i<32;i++)
				u8aRes[i32Offset++] = name[i];
			i32Offset  = ConversionUtils.hex16bit16(icon, u8aRes, i32Offset);
			i32Offset  = ConversionUtils.hex16bit16(year, u8aRes, i32Offset);
			u8aRes[i32Offset++] = month;		
			u8aRes[i32Offset++] = day;
			u8aRes[i32Offset++] = hour;
			u8aRes[i32Offset++] = min;
			u8aRes[i32Offset++] = sec;
			u8aRes[i32Offset++] = action;
			u8aRes[i32Offset++] = status;
			u8aRes[i32Offset++] = sensor_setting;
			u8aRes[i32Offset++] = enable_notify;
			u8aRes[i32Offset++] = switch_status;
			u8aRes[i32Offset++] = restore_time;
			i32Offset  = ConversionUtils.hex16bit16(message, u8aRes, i32Offset);
			for(int i=0;i<13;i++)
				u8aRes[i32Offset++] = version[i];
			u8aRes[i32Offset++] = camera_type;
			i32Offset  = ConversionUtils.hex64bit(camera_id, u8aRes, i32Offset);
			for(int i=0;i<32;i++)
				u8aRes[i32Offset++] = sensor1_name[i];
			for(int i=0;i<32;i++)
				u8aRes[i32Offset++] = sensor2_name[i];
			for(int i=0;i<32;i++)
				u8aRes[i32Offset++] = sensor3_name[i];
			u8aRes[i32Offset++] = lock;
			// Same chaining as identify: the returned offset places opened_time and the flags that
			// follow.
			i32Offset = opened_long_time.PkgToByteArray(u8aRes, i32Offset);
			i32Offset = ConversionUtils.hex32bit(opened_time, u8aRes, i32Offset);
			u8aRes[i32Offset++] = enable_reverse;
			u8aRes[i32Offset++] = enable_slidingdoor;
			u8aRes[i32Offset++] = enable_blocknotify;
			return u8aRes;
		}
		
		/**
		 * Reads in the same order PkgToByte256 writes, so a new field goes in the same place in
		 * both, in copy and in compare. The widths 2, 4 and 8 are added by hand here and must
		 * match how far the ConversionUtils writers advance. Arrays are filled in place, so anyone
		 * holding name, version or a sensor array sees the new bytes.
		 */
		public void Byte256ToPkg(byte[] _u8IPkg)
		{
			int i32Offset=0;
			// The offset returned here decides where every later field is read, so a change in the
			// identify layout shifts them all.
			i32Offset = identify.ByteArrayToPkg(_u8IPkg, i32Offset);
			enable_flag = ConversionUtils.bit16hex(_u8IPkg, i32Offset);					i32Offset += 2;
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
			for(int i=0;i<32;i++)
				name[i] = _u8IPkg[i32Offset++];
			icon = ConversionUtils.bit16hex(_u8IPkg, i32Offset);		i32Offset += 2;
			year = ConversionUtils.bit16hex(_u8IPkg, i32Offset);		i32Offset += 2;
			month = _u8IPkg[i32Offset++];
			day = _u8IPkg[i32Offset++];
			hour = _u8IPkg[i32Offset++];
			min = _u8IPkg[i32Offset++];
			sec = _u8IPkg[i32Offset++];
			action = _u8IPkg[i32Offset++];
			status = _u8IPkg[i32Offset++];
			sensor_setting = _u8IPkg[i32Offset++];
			enable_notify = _u8IPkg[i32Offset++];
			switch_status = _u8IPkg[i32Offset++];
			restore_time = _u8IPkg[i32Offset++];
			message = ConversionUtils.bit16hex(_u8IPkg, i32Offset);		i32Offset += 2;
			for(int i=0;i<13;i++)
				version[i] = _u8IPkg[i32Offset++];
			camera_type = _u8IPkg[i32Offset++];
			camera_id = ConversionUtils.bit64hex(_u8IPkg, i32Offset);	i32Offset += 8;
			for(int i=0;i<32;i++)
				sensor1_name[i] = _u8IPkg[i32Offset++];
			for(int i=0;i<32;i++)
				sensor2_name[i] = _u8IPkg[i32Offset++];
			for(int i=0;i<32;i++)
				sensor3_name[i] = _u8IPkg[i32Offset++];
			lock = _u8IPkg[i32Offset++];
			i32Offset = opened_long_time.ByteArrayToPkg(_u8IPkg, i32Offset);
			opened_time = ConversionUtils.bit32hex(_u8IPkg, i32Offset);		i32Offset += 4;
			enable_reverse = _u8IPkg[i32Offset++];
			enable_slidingdoor = _u8IPkg[i32Offset++];
			enable_blocknotify = _u8IPkg[i32Offset++];
		}
		
		/**
		 * Arrays are copied element by element into the new arrays the constructor allocates.
		 * Nested objects go through their own copy().
		 */
		public MotorRotatingControllerDeviceSetting copy() {
			MotorRotatingControllerDeviceSetting res = new MotorRotatingControllerDeviceSetting();
			res.identify = identify.copy();
			res.enable_flag = enable_flag;
			res.port_type = port_type;
			res.port_numbers = port_numbers;
			res.port1 = port1;
			res.port2 = port2;
			res.port3 = port3;
			res.port4 = port4;
			res.reserve1 = reserve1;
			res.reserve2 = reserve2;
			res.reserve3 = reserve3;
			res.reserve4 = reserve4;
			for(int i=0;i<32;i++)
				res.name[i] = name[i];
			res.icon = icon;
			res.year = year;
			res.month = month;	
			res.day = day;
			res.hour = hour;
			res.min = min;
			res.sec = sec;
			res.action = action;
			res.status = status;
			res.sensor_setting = sensor_setting;
			res.enable_notify = enable_notify;
			res.switch_status = switch_status;
			res.restore_time = restore_time;
			res.message = message;
			for(int i=0;i<13;i++)
				res.version[i] = version[i];
			res.camera_type = camera_type;
			res.camera_id = camera_id;
			for(int i=0;i<32;i++)
				res.sensor1_name[i] = sensor1_name[i];
			for(int i=0;i<32;i++)
				res.sensor2_name[i] = sensor2_name[i];
			for(int i=0;i<32;i++)
				res.sensor3_name[i] = sensor3_name[i];
			res.lock = lock;
			res.opened_long_time = opened_long_time.copy();
			res.opened_time = opened_time;
			res.enable_reverse = enable_reverse;
			res.enable_slidingdoor = enable_slidingdoor;
			res.enable_blocknotify = enable_blocknotify;
			return res;
		}
		
		/**
		 * Returns at the first difference. res is never set to false, so reaching the end means
		 * every checked field matched. A null iPkg throws NullPointerException.
		 */
		public boolean compare(MotorRotatingControllerDeviceSetting iPkg) {
			boolean res = true;
			if(!iPkg.identify.compare(identify)) return false;
			if(iPkg.enable_flag != enable_flag) return false;
			if(iPkg.port_type != port_type) return false;
			if(iPkg.port_numbers != port_numbers) return false;
			if(iPkg.port1 != port1) return false;
			if(iPkg.port2 != port2) return false;
			if(iPkg.port3 != port3) return false;
			if(iPkg.port4 != port4) return false;
			if(iPkg.reserve1 != reserve1) return false;
			if(iPkg.reserve2 != reserve2) return false;
			if(iPkg.reserve3 != reserve3) return false;
			if(iPkg.reserve4 != reserve4) return false;;
			for(int i=0;i<32;i++)
				if(iPkg.name[i] != name[i]) return false;
			if(iPkg.icon != icon) return false;
			if(iPkg.year != year) return false;
			if(iPkg.month != month) return false;
			if(iPkg.day != day) return false;
			if(iPkg.hour != hour) return false;
			if(iPkg.min != min) return false;
			if(iPkg.sec != sec) return false;
			if(iPkg.action != action) return false;
			if(iPkg.status != status) return false;
			if(iPkg.sensor_setting != sensor_setting) return false;
			if(iPkg.enable_notify != enable_notify) return false;
			if(iPkg.switch_status != switch_status) return false;
			if(iPkg.restore_time != restore_time) return false;
			for(int i=0;i<13;i++)
				if(iPkg.version[i] != version[i]) return false;
			if(iPkg.camera_type != camera_type) return false;
			if(iPkg.camera_id != camera_id) return false;
			// One 32-byte loop checks all three sensor names together.
			for(int i=0;i<32;i++)
				if(iPkg.sensor1_name[i] != sensor1_name[i] ||
				iPkg.sensor2_name[i] != sensor2_name[i] ||
				iPkg.sensor3_name[i] != sensor3_name[i])
					return false;
			if(iPkg.lock != lock) return false;
			if(!iPkg.opened_long_time.compare(opened_long_time)) return false;
			if(iPkg.opened_time != opened_time) return false;
			if(iPkg.enable_reverse != enable_reverse) return false;
			if(iPkg.enable_slidingdoor != enable_slidingdoor) return false;
			if(iPkg.enable_blocknotify != enable_blocknotify) return false;
			return res;
		}
		
	};




    /**
     * Bit flags, one per bit, that are OR-ed together to say which settings a message carries.
     * Test one with (flags & FLAG) != 0. Comparing the result to the positive literal fails for
     * BLOCKNOTIFY, because that value is negative as a short.
     */
    public interface MotorRotatingControllerSettingFlag
    {
        public static final short MOTORROTATINGCONTROLLER_UNKNOWNSETTING = 0x0000;
        public static final short MOTORROTATINGCONTROLLER_PORTSETTING = 0x0001;
        public static final short MOTORROTATINGCONTROLLER_ENABLESETTING = 0x0002;
        public static final short MOTORROTATINGCONTROLLER_NAMESETTING = 0x0004;
        public static final short MOTORROTATINGCONTROLLER_ICONSETTING = 0x0008;
        public static final short MOTORROTATINGCONTROLLER_DATETIMESETTING = 0x0010;
        public static final short MOTORROTATINGCONTROLLER_ACTIONSETTING = 0x0020;
        public static final short MOTORROTATINGCONTROLLER_SWITCHSTATUSSETTING = 0x0040;
        public static final short MOTORROTATINGCONTROLLER_SWITCHRESTORETIME = 0x0080;
        public static final short MOTORROTATINGCONTROLLER_CAMERASETTING = 0x0100;
        public static final short MOTORROTATINGCONTROLLER_SENSORSETTING = 0x0200;
        public static final short MOTORROTATINGCONTROLLER_SENSORNAMESETTING = 0x0400;
        public static final short MOTORROTATINGCONTROLLER_LOCKSETTING = 0x0800;
        public static final short MOTORROTATINGCONTROLLER_OPENEDLONGTIME = 0x1000;
        public static final short MOTORROTATINGCONTROLLER_ENABLERESERVE = 0x2000;
        public static final short MOTORROTATINGCONTROLLER_SLIDINGDOOR = 0x4000;		//スライド機構の時

        /**
         * 0x8000 is above Short.MAX_VALUE, so the cast is needed and the stored value is -32768.
         */
        public static final short MOTORROTATINGCONTROLLER_BLOCKNOTIFY = (short) 0x8000;
        /**
         * As a short this is -1, with all sixteen bits set, so it matches every flag above.
         */
        public static final short MOTORROTATINGCONTROLLER_ALLSETTING = (short) 0xffff;

    }




    /**
     * A fixed-layout record: identify first, then the fields in declaration order. All four encode
     * and decode methods and copy must list the fields in the same order and with the same widths.
     * Otherwise records written by one method are misread by another.
     */
    public static class NATAISensorDeviceSetting implements IData256Container, IDataIntraMemberContainer
    {
        /**
         * Fixed record length used for the bounds check and the returned offset. The fields after
         * identify take 85 bytes (2 + 10 + 10 + 32 + 2 + 1 + 4 + 1 + 2 + 1 + 13 + 2 + 5), so 104
         * holds only while identify occupies 19 bytes.
         */
        public final byte size = 104;

        public KitDeviceIdentify identify;
        public short enable_flag;
        public byte port_type;
        public byte port_numbers;
        public byte port1;
        public byte port2;
        public byte port3;
        public byte port4;
        public byte reserve1;
        public byte reserve2;
        public byte reserve3;
        public byte reserve4;
        /**
         * data, name and version must keep lengths 10, 32 and 13. A shorter array makes the loops
         * throw, and extra bytes in a longer one are neither sent nor compared.
         */
        public byte[] data;
        public byte[] name;
        public short icon;
        public byte status;
        public int id;
        public byte type;
        public short message;
        public byte is_wireless;
        public byte[] version;
        public short year;
        public byte month;
        public byte day;
        public byte hour;
        public byte min;
        public byte sec;

        public NATAISensorDeviceSetting()
        {
            identify = new KitDeviceIdentify();
            data = new byte[10];
            name = new byte[32];
            version = new byte[13];
        }

        @Override
        public byte[] PkgToByte256()
        {
            byte[] u8aRes = new byte[256];
            int i32NowOffset = 0;
            i32NowOffset = identify.PkgToByteArray(u8aRes, i32NowOffset);
            // hex16bit16 and hex32bit return the next offset, so their result is assigned rather
            // than incremented.
            i32NowOffset = ConversionUtils.hex16bit16(this.enable_flag, u8aRes, i32NowOffset);
            u8aRes[i32NowOffset] = this.port_type;
            i32NowOffset++;
            u8aRes[i32NowOffset] = this.port_numbers;
            i32NowOffset++;
            u8aRes[i32NowOffset] = this.port1;
            i32NowOffset++;
            u8aRes[i32NowOffset] = this.port2;
            i32NowOffset++;
            u8aRes[i32NowOffset] = this.port3;
            i32NowOffset++;
            u8aRes[i32NowOffset] = this.port4;
            i32NowOffset++;
            u8aRes[i32NowOffset] = this.reserve1;
            i32NowOffset++;
            u8aRes[i32NowOffset] = this.reserve2;
            i32NowOffset++;
            u8aRes[i32NowOffset] = this.reserve3;
            i32NowOffset++;
            u8aRes[i32NowOffset] = this.reserve4;
            i32NowOffset++;
            for(int i=0; i<10; i++)
            {
                u8aRes[i32NowOffset] = this.data[i];
                i32NowOffset++;
            }
            for(int i=0; i<32; i++)
            {
                u8aRes[i32NowOffset] = this.name[i];
                i32NowOffset++;
            }
            i32NowOffset = ConversionUtils.hex16bit16(this.icon, u8aRes, i32NowOffset);
            u8aRes[i32NowOffset] = this.status;
            i32NowOffset++;
            i32NowOffset = ConversionUtils.hex32bit(this.id, u8aRes, i32NowOffset);
            u8aRes[i32NowOffset] = this.type;
            i32NowOffset++;
            i32NowOffset = ConversionUtils.hex16bit16(this.message, u8aRes, i32NowOffset);
            u8aRes[i32NowOffset] = this.is_wireless;
            i32NowOffset++;
            for(int i=0; i<13; i++)
            {
                u8aRes[i32NowOffset] = this.version[i];
                i32NowOffset++;
            }
            i32NowOffset = ConversionUtils.hex16bit16(this.year, u8aRes, i32NowOffset);
            u8aRes[i32NowOffset] = this.month;
            i32NowOffset++;
            u8aRes[i32NowOffset] = this.day;
            i32NowOffset++;
            u8aRes[i32NowOffset] = this.hour;
            i32NowOffset++;
            u8aRes[i32NowOffset] = this.min;
            i32NowOffset++;
            u8aRes[i32NowOffset] = this.sec;
            i32NowOffset++;
            return u8aRes;
        }


        @Override
        public void Byte256ToPkg(byte[] _u8IPkg)
        {
            int i32Offset = 0;
            int i32NowOffset = i32Offset;
            i32NowOffset = identify.ByteArrayToPkg(_u8IPkg, i32NowOffset);
            // bit16hex does not advance the offset, so the width is added by hand after each call.
            // A wrong step here shifts every later field.
            this.enable_flag = ConversionUtils.bit16hex(_u8IPkg, i32NowOffset);
            i32NowOffset += 2;
            this.port_type = _u8IPkg[i32NowOffset++];
            this.port_numbers = _u8IPkg[i32NowOffset++];
            this.port1 = _u8IPkg[i32NowOffset++];
            this.port2 = _u8IPkg[i32NowOffset++];
            this.port3 = _u8IPkg[i32NowOffset++];
            this.port4 = _u8IPkg[i32NowOffset++];
            this.reserve1 = _u8IPkg[i32NowOffset++];
            this.reserve2 = _u8IPkg[i32NowOffset++];
            this.reserve3 = _u8IPkg[i32NowOffset++];
            this.reserve4 = _u8IPkg[i32NowOffset++];
            for(int i=0; i<10; i++)
            {
                this.data[i] = _u8IPkg[i32NowOffset++];
            }
            for(int i=0; i<32; i++)
            {
                this.name[i] = _u8IPkg[i32NowOffset++];
            }
            this.icon = ConversionUtils.bit16hex(_u8IPkg, i32NowOffset);
            i32NowOffset += 2;
            this.status = _u8IPkg[i32NowOffset++];
            // bit32hex reads a 4-byte field, hence the step of 4 that follows.
            this.id = ConversionUtils.bit32hex(_u8IPkg, i32NowOffset);
            i32NowOffset += 4;
            this.type = _u8IPkg[i32NowOffset++];
            this.message = ConversionUtils.bit16hex(_u8IPkg, i32NowOffset);
            i32NowOffset += 2;
            this.is_wireless = _u8IPkg[i32NowOffset++];
            for(int i=0; i<13; i++)
            {
                this.version[i] = _u8IPkg[i32NowOffset++];
            }
            this.year = ConversionUtils.bit16hex(_u8IPkg, i32NowOffset);
            i32NowOffset += 2;
            this.month = _u8IPkg[i32NowOffset++];
            this.day = _u8IPkg[i32NowOffset++];
            this.hour = _u8IPkg[i32NowOffset++];
            this.min = _u8IPkg[i32NowOffset++];
            this.sec = _u8IPkg[i32NowOffset++];
        }


        @Override
        public int PkgToByteArray(byte[] _u8Target, int _i32Offset)
        {
            int i32NowOffset = _i32Offset;
            // The whole record must fit before anything is written. If it does not fit, nothing is
            // touched and the original offset comes back, so callers detect failure by an
            // unchanged return value.
            if(_u8Target.length >= i32NowOffset + this.size)
            {
                i32NowOffset = this.identify.PkgToByteArray(_u8Target, i32NowOffset);
                i32NowOffset = ConversionUtils.hex16bit16(this.enable_flag, _u8Target, i32NowOffset);
                _u8Target[i32NowOffset] = this.port_type;
                i32NowOffset++;
                _u8Target[i32NowOffset] = this.port_numbers;
                i32NowOffset++;
                _u8Target[i32NowOffset] = this.port1;
                i32NowOffset++;
                _u8Target[i32NowOffset] = this.port2;
                i32NowOffset++;
                _u8Target[i32NowOffset] = this.port3;
                i32NowOffset++;
                _u8Target[i32NowOffset] = this.port4;
                i32NowOffset++;
                _u8Target[i32NowOffset] = this.reserve1;
                i32NowOffset++;
                _u8Target[i32NowOffset] = this.reserve2;
                i32NowOffset++;
                _u8Target[i32NowOffset] = this.reserve3;
                i32NowOffset++;
                _u8Target[i32NowOffset] = this.reserve4;
                i32NowOffset++;
                for(int i=0; i<10; i++)
                {
                    _u8Target[i32NowOffset] = this.data[i];
                    i32NowOffset++;
                }
                for(int i=0; i<32; i++)
                {
                    _u8Target[i32NowOffset] = this.name[i];
                    i32NowOffset++;
                }
                i32NowOffset = ConversionUtils.hex16bit16(icon, _u8Target, i32NowOffset);
                _u8Target[i32NowOffset] = this.status;
                i32NowOffset++;
                i32NowOffset = ConversionUtils.hex32bit(this.id, _u8Target, i32NowOffset);
                _u8Target[i32NowOffset] = this.type;
                i32NowOffset++;
                i32NowOffset = ConversionUtils.hex16bit16(this.message, _u8Target, i32NowOffset);
                _u8Target[i32NowOffset] = this.is_wireless;
                i32NowOffset++;
                for(int i=0; i<13; i++)
                {
                    _u8Target[i32NowOffset] = this.version[i];
                    i32NowOffset++;
                }
                i32NowOffset = ConversionUtils.hex16bit16(this.year, _u8Target, i32NowOffset);
                _u8Target[i32NowOffset] = this.month;
                i32NowOffset++;
                _u8Target[i32NowOffset] = this.day;
                i32NowOffset++;
                _u8Target[i32NowOffset] = this.hour;
                i32NowOffset++;
                _u8Target[i32NowOffset] = this.min;
                i32NowOffset++;
                _u8Target[i32NowOffset] = this.sec;
                i32NowOffset++;
                // Returns the start plus the declared size, not the counted position, so both must
                // agree for records that follow to line up.
                return _i32Offset + this.size;
            }
            return _i32Offset;
        }

        @Override
        public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset)
        {
            int i32NowOffset = _i32Offset;
            // Same rule as writing: a too-short source leaves every field unchanged and returns
            // the input offset.
            if(_u8Src.length >= i32NowOffset + this.size)
            {
                i32NowOffset = this.identify.ByteArrayToPkg(_u8Src, i32NowOffset);
                this.enable_flag = ConversionUtils.bit16hex(_u8Src, i32NowOffset);
                i32NowOffset += 2;
                this.port_type = _u8Src[i32NowOffset++];
                this.port_numbers = _u8Src[i32NowOffset++];
                this.port1 = _u8Src[i32NowOffset++];
                this.port2 = _u8Src[i32NowOffset++];
                this.port3 = _u8Src[i32NowOffset++];
                this.port4 = _u8Src[i32NowOffset++];
                this.reserve1 = _u8Src[i32NowOffset++];
                this.reserve2 = _u8Src[i32NowOffset++];
                this.reserve3 = _u8Src[i32NowOffset++];
                this.reserve4 = _u8Src[i32NowOffset++];
                for(int i=0; i<10; i++)
                {
                    this.data[i] = _u8Src[i32NowOffset++];
                }
                for(int i=0; i<32; i++)
                {
                    this.name[i] = _u8Src[i32NowOffset++];
                }
                this.icon = ConversionUtils.bit16hex(_u8Src, i32NowOffset);
                i32NowOffset += 2;
                this.status = _u8Src[i32NowOffset++];
                this.id = ConversionUtils.bit32hex(_u8Src, i32NowOffset);
                i32NowOffset += 4;
                this.type = _u8Src[i32NowOffset++];
                this.message = ConversionUtils.bit16hex(_u8Src, i32NowOffset);
                i32NowOffset += 2;
                this.is_wireless = _u8Src[i32NowOffset++];
                for(int i=0; i<13; i++)
                {
                    this.version[i] = _u8Src[i32NowOffset++];
                }
                this.year = ConversionUtils.bit16hex(_u8Src, i32NowOffset);
                i32NowOffset += 2;
                this.month = _u8Src[i32NowOffset++];
                this.day = _u8Src[i32NowOffset++];
                this.hour = _u8Src[i32NowOffset++];
                this.min = _u8Src[i32NowOffset++];
                this.sec = _u8Src[i32NowOffset++];
                return _i32Offset + this.size;
            }
            return _i32Offset;
        }


        /**
         * Deep copy: the byte arrays are copied element by element and identify through its own
         * copy, so changes to the result do not reach this object.
         */
        public NATAISensorDeviceSetting copy()
        {
            NATAISensorDeviceSetting res = new NATAISensorDeviceSetting();
            res.identify = this.identify.copy();
            res.enable_flag = this.enable_flag;
            res.port_type = this.port_type;
            res.port_numbers = this.port_numbers;
            res.port1 = this.port1;
            res.port2 = this.port2;
            res.port3 = this.port3;
            res.port4 = this.port4;
            res.reserve1 = this.reserve1;
            res.reserve2 = this.reserve2;
            res.reserve3 = this.reserve3;
            res.reserve4 = this.reserve4;
            for(int i=0; i<10; i++)
            {
                res.data[i] = this.data[i];
            }
            for(int i=0; i<32; i++)
            {
                res.name[i] = this.name[i];
            }
            res.icon = this.icon;
            res.status = this.status;
            res.id = this.id;
            res.type = this.type;
            res.message = this.message;
            res.is_wireless = this.is_wireless;
            for(int i=0; i<13; i++)
            {
                res.version[i] = this.version[i];
            }
            res.year = this.year;
            res.month = this.month;
            res.day = this.day;
            res.hour = this.hour;
            res.min = this.min;
            res.sec = this.sec;

            return res;
        }


        /**
         * Field-by-field equality over every encoded field, including the reserve bytes. A null
         * argument throws NullPointerException.
         */
        public boolean compare(NATAISensorDeviceSetting iPkg)
        {
            // identify is compared through its own compare method rather than by reference.
            if(!iPkg.identify.compare(this.identify))
            {
                return false;
            }
            if(iPkg.enable_flag != this.enable_flag)
            {
                return false;
            }
            if(iPkg.port_type != this.port_type)
            {
                return false;
            }
            if(iPkg.port_numbers != this.port_numbers)
            {
                return false;
            }
            if(iPkg.port1 != this.port1)
            {
                return false;
            }
            if(iPkg.port2 != this.port2)
            {
                return false;
            }
            if(iPkg.port3 != this.port3)
            {
                return false;
            }
            if(iPkg.port4 != this.port4)
            {
                return false;
            }
            if(iPkg.reserve1 != this.reserve1)
            {
                return false;
            }
            if(iPkg.reserve2 != this.reserve2)
            {
                return false;
            }
            if(iPkg.reserve3 != this.reserve3)
            {
                return false;
            }
            if(iPkg.reserve4 != this.reserve4)
            {
                return false;
            }
            for(int i=0; i<10; i++)
            {
                if(iPkg.data[i] != this.data[i])
                {
                    return false;
                }
            }
            for(int i=0; i<32; i++)
            {
                if(iPkg.name[i] != this.name[i])
                {
                    return false;
                }
            }
            if(iPkg.icon != this.icon)
            {
                return false;
            }
            if(iPkg.status != this.status)
            {
                return false;
            }
            if(iPkg.id != this.id)
            {
                return false;
            }
            if(iPkg.type != this.type)
            {
                return false;
            }
            if(iPkg.message != this.message)
            {
                return false;
            }
            if(iPkg.is_wireless != this.is_wireless)
            {
                return false;
            }
            for(int i=0; i<13; i++)
            {
                if(iPkg.version[i] != this.version[i])
                {
                    return false;
                }
            }
            if(iPkg.year != this.year)
            {
                return false;
            }
            if(iPkg.month != this.month)
            {
                return false;
            }
            if(iPkg.day != this.day)
            {
                return false;
            }
            if(iPkg.hour != this.hour)
            {
                return false;
            }
            if(iPkg.min != this.min)
            {
                return false;
            }
            if(iPkg.sec != this.sec)
            {
                return false;
            }
            return true;
        }
    }


    /**
     * One identify, then a count byte, then four 52-byte entries. Each entry is a 20-byte
     * user_name immediately followed by its 32-byte nick_name, so the two name tables are
     * interleaved on the wire rather than sent one after the other.
     */
    public static class NameOfPhoneNumberList implements IData256Container
    {
        /**
         * The cast keeps 0xe4 in a signed byte, so read as an int this field is -28. It means 228
         * only when masked with 0xFF. The entries take 1 + 4 * 52 = 209 bytes after identify,
         * which matches 228 when identify is 19 bytes.
         */
        public final byte size = (byte)0xe4;

        public KitDeviceIdentify identify;
        /**
         * Sent and read as a single byte, unrelated to the array dimensions, which stay at four
         * entries either way.
         */
        public byte total_size;
        public byte[][] user_name;
        public byte[][] nick_name;

        public NameOfPhoneNumberList()
        {
            identify = new KitDeviceIdentify();

            // Every slot is allocated up front because encode and decode index all 4 × 20 and 4 ×
            // 32 bytes without null checks.
            user_name = new byte[4][];
            for(int i=0; i<4; i++)
            {
                user_name[i] = new byte[20];
            }
            nick_name = new byte[4][];
            for(int i=0; i<4; i++)
            {
                nick_name[i] = new byte[32];
            }
        }


        public byte[] PkgToByte256()
        {
            byte[] u8aRes = new byte[256];
            int i32NowOffset = 0;
            i32NowOffset = identify.PkgToByteArray(u8aRes, i32NowOffset);
            u8aRes[i32NowOffset] = this.total_size;
            i32NowOffset++;

            // The entry loop order, user_name then nick_name per entry, is the wire order and must
            // match Byte256ToPkg.
            for(int i=0; i<4; i++)
            {
                for(int j=0; j<20; j++)
                {
                    u8aRes[i32NowOffset] = this.user_name[i][j];
                    i32NowOffset++;
                }
                for(int j=0; j<32; j++)
                {
                    u8aRes[i32NowOffset] = this.nick_name[i][j];
                    i32NowOffset++;
                }
            }
            return u8aRes;
        }


        /**
         * Reads from index 0 with no length check, so a short input throws during the entry loop.
         */
        public void Byte256ToPkg(byte[] _u8IPkg)
        {
            int i32Offset = 0;
            int i32NowOffset = i32Offset;
            i32NowOffset = identify.ByteArrayToPkg(_u8IPkg, i32NowOffset);
            this.total_size = _u8IPkg[i32NowOffset++];
            for(int i=0; i<4; i++)
            {
                for(int j=0; j<20; j++)
                {
                    this.user_name[i][j] = _u8IPkg[i32NowOffset++];
                }
                for(int j=0; j<32; j++)
                {
                    this.nick_name[i][j] = _u8IPkg[i32NowOffset++];
                }
            }
        }
    }




    /**
     * Event codes are consecutive values, not bits, so only one applies at a time.
     */
    public interface MotorRotatingController_EventType
    {
        public static final byte MRC_UNKNOWNEVENT  = 0x00;
        public static final byte MRC_SWITCHONEVENT = 0x01;
        public static final byte MRC_SWITCHOFFEVENT = 0x02;
        public static final byte MRC_SWITCHPAUSEEVENT = 0x03;
    };

    /**
     * Action codes differ from the event codes: pause is 0x04 here but 0x03 as an event. The two
     * tables cannot be used in place of each other.
     */
    public interface MotorRotatingController_ActionType {
        public static final byte MRC_UNKNOWN = 0x00;
        public static final byte MRC_ON = 0x01;
        public static final byte MRC_OFF = 0x02;
        public static final byte MRC_PAUSE = 0x04;
    };

	
	public static class OnOffSwitchDeviceData implements IDataIntraMemberContainer{
		public final byte	size=1;
		
		public byte			status;
		
		@Override
		public int		PkgToByteArray(byte[] byte_array,int off){
			int		i=0;	
			// Needs room for status plus 9 padding bytes (10 in all); if the array is shorter
			// nothing is written and off comes back unchanged.
			if(byte_array.length>=(off+size+9)){
				byte_array[off]=status;
				for(i=1;i<size+9;i++){
					byte_array[off+i]=0x0;
				}
				off+=(size+9);
			}
			return off;
		}
		
		@Override
		public int		ByteArrayToPkg(byte[] byte_array,int off){
			if(byte_array.length>=(off+size+9)){
				status=byte_array[off];
				off+=(size+9);
			}
			return off;
		}
	}
	
	
	public static class NoArmNotification implements IData256Container,IDataIntraMemberContainer{
		public final byte 			size=63;
		public KitDeviceIdentify	identify;
		public byte	 				no;
		public ScheduleElement 		notification_time;
		public short 				arm_area;
		public byte 				repeat_notify;
		public byte 				repeat_notify_min;
		
		public NoArmNotification(){
			identify=new KitDeviceIdentify();
			notification_time=new ScheduleElement();
		}
		
		@Override
		public byte[]	PkgToByte256(){
			int off=0;
			byte[] byte_array=new byte[256]; 
			
			off=identify.PkgToByteArray(byte_array, off);
			byte_array[off++]=no;
			off=notification_time.PkgToByteArray(byte_array, off);
			off=ConversionUtils.hex16bit16(arm_area, byte_array, off);
			byte_array[off++]=repeat_notify;
			byte_array[off++]=repeat_notify_min;
			
			return byte_array;
		}
		
		@Override
		public void			Byte256ToPkg(byte[] byte256_array){
			int off=0;

			off=identify.ByteArrayToPkg(byte256_array, off);
			no=byte256_array[off++];
			off=notification_time.ByteArrayToPkg(byte256_array, off);
			arm_area=ConversionUtils.bit16hex(byte256_array, off);
			off+=Short.SIZE/8;
			repeat_notify=byte256_array[off++];
			repeat_notify_min=byte256_array[off++];
		}
		
		@Override
		public int		PkgToByteArray(byte[] byte_array,int off){
			int ret_off=off;	
			// Returns off+size (63) no matter how many bytes the fields used, so each record takes
			// a fixed 63-byte slot. If the array is shorter, nothing is written and off is
			// returned as given.
			if(byte_array.length>=(off+size)){
				off=identify.PkgToByteArray(byte_array, off);
				byte_array[off++]=no;
				off=notification_time.PkgToByteArray(byte_array, off);
				off=ConversionUtils.hex16bit16(arm_area, byte_array, off);
				byte_array[off++]=repeat_notify;
				byte_array[off++]=repeat_notify_min;
				ret_off+=size;
			}
			return ret_off;
		}
		
		@Override
		public int		ByteArrayToPkg(byte[] byte_array,int off){
			int ret_off=off;
			// Reads back the same fixed 63-byte slot that PkgToByteArray writes, and leaves the
			// fields untouched when the array is too short.
			if(byte_array.length>=(off+size)){
				off=identify.ByteArrayToPkg(byte_array, off);
				no=byte_array[off];
				// off+1 steps past the byte just read into no, the same as off++ on the write
				// side.
				off=notification_time.ByteArrayToPkg(byte_array, off+1);
				arm_area=ConversionUtils.bit16hex(byte_array, off);
				off+=Short.SIZE/8;
				repeat_notify=byte_array[off++];
				repeat_notify_min=byte_array[off++];
				ret_off+=size;
			}
			return ret_off;
		}
	}
	
	
	
	public static class NoArmNotifications implements IData256Container {
		public final byte 			size=-47;
		public KitDeviceIdentify	identify;
		public byte 				total_size;
		
		public NoArmNotification[] notification;
		
		public NoArmNotifications(){
			identify=new KitDeviceIdentify();
			notification=new NoArmNotification[3];
			for(int i=0;i<notification.length;i++)
				notification[i]=new NoArmNotification();
		}
		
		@Override
		public byte[]	PkgToByte256(){
			int off=0;
			byte[] byte_array=new byte[256]; 
			
			// Layout: identify, total_size, then 3 slots of 63 bytes each (189 bytes), so identify
			// must end by offset 66 to stay inside 256.
			off=identify.PkgToByteArray(byte_array, off);
			byte_array[off++]=total_size;
			for(int i=0;i<notification.length;i++)
				off=notification[i].PkgToByteArray(byte_array,off);
			return byte_array;
		}
		
		@Override
		public void			Byte256ToPkg(byte[] byte256_array){
			int off=0;

			off=identify.ByteArrayToPkg(byte256_array, off);
			total_size=byte256_array[off++];
			// The loop always reads 3 slots, whatever total_size says.
			for(int i=0;i<notification.length;i++)
				off=notification[i].ByteArrayToPkg(byte256_array,off);
		}
	}
	
	
	public static class OnvifCameraPTZAction  implements IData256Container{
		public final byte 			size=25;
		public KitDeviceIdentify	identify;
		public byte 				command_type;
		public byte 				command;
		public int	 				value;
		
		public OnvifCameraPTZAction(){
			identify=new KitDeviceIdentify();
		}
		
		@Override
		public byte[]	PkgToByte256(){
			int off=0;
			byte[] byte_array=new byte[256]; 
			
			off=identify.PkgToByteArray(byte_array, off);
			byte_array[off++]=command_type;
			byte_array[off++]=command;
			// value is the last field, so the offset returned here is not needed.
			ConversionUtils.hex32bit(value, byte_array, off);
			return byte_array;
		}
		
		@Override
		public void			Byte256ToPkg(byte[] byte256_array){
			int off=0;

			off=identify.ByteArrayToPkg(byte256_array, off);
			command_type=byte256_array[off++];
			command=byte256_array[off++];
			value=ConversionUtils.bit32hex(byte256_array, off);
			off+=Integer.SIZE/8;
		}
	}

	
	public interface PTZCommandControlType{
		public byte PTZCONTROL_UNKNOWN		=(byte)0x0;
		public byte PTZCONTROL_UP			=(byte)0x1;
		public byte PTZCONTROL_DOWN			=(byte)0x2;
		public byte PTZCONTROL_LEFT			=(byte)0x3;
		public byte PTZCONTROL_RIGHT		=(byte)0x4;
		public byte PTZCONTROL_RIGHTUP		=(byte)0x5;
		public byte PTZCONTROL_LEFTUP		=(byte)0x6;
		public byte PTZCONTROL_RIGHTDOWN	=(byte)0x7;
		public byte PTZCONTROL_LEFTDOWN		=(byte)0x8;
		public byte PTZCONTROL_ZOOMIN		=(byte)0x9;
		public byte PTZCONTROL_ZOOMOUT		=(byte)0xa;
		public byte PTZCONTROL_FOCUSIN		=(byte)0xb;
		public byte PTZCONTROL_FOCUSOUT		=(byte)0xc;
		public byte PTZCONTROL_GOPRESET		=(byte)0xd;
		public byte PTZCONTROL_STARTAUTORUN	=(byte)0xe;
		public byte PTZCONTROL_STOPAUTORUN	=(byte)0xf;
		public byte PTZCONTROL_STOPACTION	=(byte)0x10;
	}

	
	
	public interface PTZCommandType{
		public byte PTZCOMMANDTYPE_UNKNOWN		=(byte)0x0;
		public byte PTZCOMMANDTYPE_CONTROL 		=(byte)0x1;
		public byte PTZCOMMANDTYPE_SETUP		=(byte)0x2;
	}
	
	
	
	public static class OnvifIPCameraDeviceSetting implements IData256Container,Serializable{
		private static final long serialVersionUID = 4034881117676617402L;
		public final byte 			size=-17;
		public KitDeviceIdentify	identify;
		public short	 			enable_flag;
		/**
		 * These arrays are copied at fixed widths (32, 32, 32, 16, 100). Replacing one with a
		 * shorter array makes packing throw.
		 */
		public byte 				name[];
		public short	 			icon;
		public byte				 	need_auth;
		public byte				 	auth_ok;
		public byte 				login_name[];
		public byte 				login_password[];
		public byte 				address[];
		public short	 			video_port;
		public byte 				video_url[];
		
		public OnvifIPCameraDeviceSetting(){
			identify=new KitDeviceIdentify();
			name=new byte[32];
			login_name=new byte[32];
			login_password=new byte[32];
			address=new byte[16];
			video_url=new byte[100];
		}
		
		@Override
		public byte[]	PkgToByte256(){
			int i=0;
			int off=0;
			byte[] byte_array=new byte[256]; 
			
			// The fields after identify take 2+32+2+1+1+32+32+16+2+100 = 220 bytes, so identify's
			// returned offset must be at most 36.
			off=identify.PkgToByteArray(byte_array, off);
			off=ConversionUtils.hex16bit16(enable_flag, byte_array, off);
			for(i=0;i<32;i++)
				byte_array[off++]=name[i];
			off=ConversionUtils.hex16bit16(icon, byte_array, off);
			byte_array[off++]=need_auth;				
			byte_array[off++]=auth_ok;				
			for(i=0;i<32;i++)
				byte_array[off++]=login_name[i];
			for(i=0;i<32;i++)
				byte_array[off++]=login_password[i];
			for(i=0;i<16;i++)
				byte_array[off++]=address[i];
			off=ConversionUtils.hex16bit16(video_port, byte_array, off);
			for(i=0;i<100;i++)
				byte_array[off++]=video_url[i];
			
			return byte_array;
		}
		
		@Override
		public void			Byte256ToPkg(byte[] byte256_array){
			int i=0;
			int off=0;

			// Must read the fields in exactly the order PkgToByte256 writes them.
			off=identify.ByteArrayToPkg(byte256_array, off);
			enable_flag=ConversionUtils.bit16hex(byte256_array, off);
			off+=Short.SIZE/8;
			for(i=0;i<32;i++)
				name[i]=byte256_array[off++];
			icon=ConversionUtils.bit16hex(byte256_array, off);
			off+=Short.SIZE/8;
			need_auth=byte256_array[off++];				
			auth_ok=byte256_array[off++];				
			for(i=0;i<32;i++)
				login_name[i]=byte256_array[off++];
			for(i=0;i<32;i++)
				login_password[i]=byte256_array[off++];
			for(i=0;i<16;i++)
				address[i]=byte256_array[off++];
			video_port=ConversionUtils.bit16hex(byte256_array, off);
			off+=Short.SIZE/8;
			for(i=0;i<100;i++)
				video_url[i]=byte256_array[off++];


		}
		
		/**
		 * Gives new arrays with the bytes copied, so changing the copy leaves this object
		 * unchanged.
		 */
		public OnvifIPCameraDeviceSetting	copy(){
			OnvifIPCameraDeviceSetting res=new OnvifIPCameraDeviceSetting();
			
			int i=0;
			
			res.identify=identify.copy();
			res.enable_flag=enable_flag;
			for(i=0;i<32;i++)
				res.name[i]=name[i];
			res.icon=icon;
			res.need_auth=need_auth;
			res.auth_ok=auth_ok;
			for(i=0;i<32;i++)
				res.login_name[i]=login_name[i];
			for(i=0;i<32;i++)
				res.login_password[i]=login_password[i];
			for(i=0;i<16;i++)
				res.address[i]=address[i];
			res.video_port=video_port;
			for(i=0;i<100;i++)
				res.video_url[i]=video_url[i];
			return res;
		}
		
		/**
		 * d must not be null. Every field is compared byte by byte, including login_password, and
		 * the first difference returns false.
		 */
		public boolean		compare(OnvifIPCameraDeviceSetting d){
			boolean res=false;
			int i=0;
			if(d.identify.compare(identify)){
				if(d.enable_flag==enable_flag){
					for(i=0;i<32;i++)
						if(d.name[i]!=name[i])
							return res;
					if(d.icon==icon){
						if(d.need_auth==need_auth){
							if(d.auth_ok==auth_ok){
								for(i=0;i<32;i++)
									if(d.login_name[i]!=login_name[i])
										return res;
								for(i=0;i<32;i++)
									if(d.login_password[i]!=login_password[i])
										return res;
								for(i=0;i<16;i++)
									if(d.address[i]!=address[i])
										return res;
								if(d.video_port==video_port){
									for(i=0;i<100;i++)
										if(d.video_url[i]!=video_url[i])
											return res;
									res=true;
								}
							}
						}
					}
				}
			}
			return res;
		}
	}
	
	/**
	 * Bit flags meant to be ORed into enable_flag. ALLSETTING is 0xffff, which sets all 16 bits
	 * (-1 as a short).
	 */
	public interface OnvifIPCameraDeviceSettingFlag{
		public short ONVIFIPCAMERA_UNKONWNSETTING		=(short)0x0;
		public short ONVIFIPCAMERA_NAMESETTING			=(short)0x1;
		public short ONVIFIPCAMERA_ICONSETTING			=(short)0x2;
		public short ONVIFIPCAMERA_AUTHSETTING			=(short)0x4;
		public short ONVIFIPCAMERA_ADDRESSSETTING		=(short)0x8;
		public short ONVIFIPCAMERA_ALLSETTING			=(short)0xffff;//all.
	}
	
	
	public static class OnvifIPCameraExtSetting implements IData256Container{
		public final byte 			size=-17;
		public KitDeviceIdentify	identify;
		public byte 				UID[];
		public byte 				video_url_hi[];
		public byte 				video_url_lo[];
		
		public OnvifIPCameraExtSetting(){
			identify=new KitDeviceIdentify();
			UID=new byte[20];
			video_url_hi=new byte[100];
			video_url_lo=new byte[100];
		}
		
		@Override
		public byte[]	PkgToByte256(){
			int i=0;
			int off=0;
			byte[] byte_array=new byte[256]; 
			
			// After identify come 20+100+100 = 220 bytes, so identify must end by offset 36.
			off=identify.PkgToByteArray(byte_array, off);
			for(i=0;i<20;i++)
				byte_array[off++]=UID[i];
			for(i=0;i<100;i++)
				byte_array[off++]=video_url_hi[i];
			for(i=0;i<100;i++)
				byte_array[off++]=video_url_lo[i];
			
			return byte_array;
		}
		
		@Override
		public void			Byte256ToPkg(byte[] byte256_array){
			int i=0;
			int off=0;

			off=identify.ByteArrayToPkg(byte256_array, off);
			for(i=0;i<20;i++)
				UID[i]=byte256_array[off++];
			for(i=0;i<100;i++)
				video_url_hi[i]=byte256_array[off++];
			for(i=0;i<100;i++)
				video_url_lo[i]=byte256_array[off++];
		}
	}

	
	public static class PurchaseGoods implements IData256Container{
		public final byte 			size=-20;
		public byte 				type;
		public byte 				good_id[];
		public DeviceDateTime		date_time;
		public short	 			no;
		public byte 				flag;
		public short 				index;
		public byte 				data_size;
		public byte 				data[];
		
		public PurchaseGoods(){
			date_time=new DeviceDateTime();
			good_id=new byte[32];
			data=new byte[190];
		}
		
		@Override
		public byte[]	PkgToByte256(){
			int i=0;
			int	off=0;
			byte[] byte_array=new byte[256]; 
			
			// Layout: 1+32 bytes, then date_time, then 2+1+2+1+190 = 196 bytes. So date_time's
			// returned offset must be at most 60, or the copy runs past 256.
			byte_array[off++]=type;
			for(i=0;i<32;i++)
				byte_array[off++]=good_id[i];
			off=date_time.PkgToByteArray(byte_array, off);
			off=ConversionUtils.hex16bit16(no, byte_array, off);
			byte_array[off++]=flag;
			off=ConversionUtils.hex16bit16(index, byte_array, off);
			byte_array[off++]=data_size;
			// All of data.length goes into the block, whatever data_size holds. data_size only
			// tells the receiver how many of those bytes count.
			for(i=0;i<data.length;i++)
				byte_array[off++]=data[i];
			
			return byte_array;
		}
		
		@Override
		public void			Byte256ToPkg(byte[] byte256_array){
			int i=0;
			int	off=0;

			type=byte256_array[off++];
			for(i=0;i<32;i++)
				good_id[i]=byte256_array[off++];
			off=date_time.ByteArrayToPkg(byte256_array, off);
			no=ConversionUtils.bit16hex(byte256_array, off);
			off+=Short.SIZE/8;
			flag=byte256_array[off++];
			index=ConversionUtils.bit16hex(byte256_array, off);
			off+=Short.SIZE/8;
			data_size=byte256_array[off++];
			// Always fills the whole data array, so a data array longer than 190 throws here.
			for(i=0;i<data.length;i++)
				data[i]=byte256_array[off++];
			
		}
	}
	
	public interface PurchaseGoodsFlag{
		public byte PURCHASEGOODS_UNKNOWN		=(byte)0x0;
		public byte PURCHASEGOODS_START		=(byte)0x1;
		public byte PURCHASEGOODS_DATA			=(byte)0x2;
		public byte PURCHASEGOODS_END			=(byte)0x3;
	}
	
	
	public static class OfferOfSellingInfo  implements IData256Container{
		public final byte 		size=32;
		public byte 			goods_id[];
		
		public OfferOfSellingInfo(){
			goods_id=new byte[32];
		}
		
		@Override
		public byte[]	PkgToByte256(){
			int off=0;
			byte[] byte_array=new byte[256]; 
			// Only the first 32 bytes are used; the rest of the block stays zero.
			for(int i=0;i<32;i++)
				byte_array[off++]=goods_id[i];
			return byte_array;
		}
		
		@Override
		public void			Byte256ToPkg(byte[] byte256_array){
			int off=0;
			for(int i=0;i<32;i++)
				goods_id[i]=byte256_array[off++];
		}
	}


    /**
     * Layout: identify, notification_type, numbers, five schedules, then the 8-byte serial_no.
     */
    public static class PushNotificationSchedule implements IData256Container
    {
        public KitDeviceIdentify identify = new KitDeviceIdentify();                    
        public byte notification_type;                                                        // the type of push notification.
        public byte numbers;                                                                    // the number of whole valid time-partition in current state.
        public ScheduleElement[] schedules = new ScheduleElement[5];        // the time-partition in current state.   allow max 5
        public long serial_no; 
        public final byte size = 52;
        public PushNotificationSchedule()
        {
        	for(int i = 0; i<schedules.length; i++)
        		schedules[i] = new ScheduleElement(); 
        }
        
        public void Byte256ToPkg(byte[] _u8IPkg)
        {
            // There is no length check, so a source shorter than the whole layout throws
            // ArrayIndexOutOfBoundsException.
            int i32Offset = 0;
            i32Offset = identify.ByteArrayToPkg(_u8IPkg, i32Offset);
            notification_type = _u8IPkg[i32Offset++];        
            numbers = _u8IPkg[i32Offset++];
            
            // All five slots are decoded whatever numbers holds, and all five are encoded the same
            // way.
            for(int i=0;i<schedules.length;i++)
            	i32Offset = schedules[i].ByteArrayToPkg(_u8IPkg, i32Offset);

            serial_no = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
            i32Offset += 8;
        }

        public byte[] PkgToByte256()
        {
            // Bytes past the last field stay zero in the 256-byte package.
            byte[] u8aRes = new byte[256];
            int i32Offset = 0;
            i32Offset = identify.PkgToByteArray(u8aRes, i32Offset);
            u8aRes[i32Offset++] = notification_type;            
            u8aRes[i32Offset++] = numbers;           
            
            for(int i=0;i<schedules.length;i++)
            	i32Offset = schedules[i].PkgToByteArray(u8aRes, i32Offset);
            ConversionUtils.hex64bit(serial_no, u8aRes, i32Offset);
            
            return u8aRes;
        }
    }
   
    // result codes of a purchase
    public interface PurchaseResultType
    {
        byte PURCHASERESULT_UNKNOWN = 0;
        byte PURCHASERESULT_SERVERTIMEOUT= 1;
        byte PURCHASERESULT_TOKENERROR = 2;
        byte PURCHASERESULT_USED = 3;
        byte PURCHASERESULT_SUCCESS = 4;
    }

    public static class PurchaseRecord implements IData256Container 
    {
        /**
         * Mask with 0xFF before using this as a length; plain widening to int gives -87.
         */
        public final byte size = -87;                  // 169 stored as a signed byte
        
        public DeviceDateTime date_time = new DeviceDateTime();
        public byte[] name = new byte[32];
        public short price;
        public byte[] detail = new byte[128];
        
        public PurchaseRecord()
        {   
        }
        public byte[] PkgToByte256()
        {
            byte[] u8aRes = new byte[256];
            int i32Offset = 0;
            
            i32Offset = date_time.PkgToByteArray(u8aRes, i32Offset);
            // Exactly 32 name bytes and 128 detail bytes are copied, so shorter replacement arrays
            // throw ArrayIndexOutOfBoundsException and longer ones are cut off.
            for(int i=0;i<32;i++)   u8aRes[i32Offset++] = name[i];
            i32Offset = ConversionUtils.hex16bit16(price, u8aRes, i32Offset);
            for(int i=0;i<128;i++)  u8aRes[i32Offset++] = detail[i];
         
            return u8aRes;
        }

        public void Byte256ToPkg(byte[] _u8IPkg)
        {
            int i32Offset = 0;

            i32Offset = date_time.ByteArrayToPkg(_u8IPkg, i32Offset);
            for(int i=0;i<32;i++)   name[i] = _u8IPkg[i32Offset++];
            // bit16hex returns the value, not an offset, hence the manual step of 2; on the encode
            // side hex16bit16 returns the new offset.
            price = ConversionUtils.bit16hex(_u8IPkg, i32Offset);                           i32Offset += 2;
            for(int i=0;i<128;i++)  detail[i] = _u8IPkg[i32Offset++];
        }
    }

    public static class PurchaseResult implements IData256Container 
    {
        /**
         * 1 result byte plus 2 bytes of no.
         */
        public final byte size = 3;
        
        public byte result;
        public short no;   
        
        public byte[] PkgToByte256()
        {
            byte[] u8aRes = new byte[256];
            int i32Offset = 0;
            
            u8aRes[i32Offset++] = result;
            i32Offset = ConversionUtils.hex16bit16(no, u8aRes, i32Offset);
            
            return u8aRes;
        }

        public void Byte256ToPkg(byte[] _u8IPkg)
        {
            int i32Offset = 0;
            
            result = _u8IPkg[i32Offset++];
            no = ConversionUtils.bit16hex(_u8IPkg, i32Offset);                              i32Offset += 2;            
        }
    }
    
    public static class RSDeviceSchedule implements IData256Container 
    {
        /**
         * Mask with 0xFF before using this as a length; plain widening to int gives -32.
         */
        public final byte size = -32;                  // 224 stored as a signed byte
        public KitDeviceIdentify identify = new KitDeviceIdentify();
        public byte relay_index;        
        public byte numbers;                                                                    // the number of whole valid time-partition in current state.
        public ScheduleElement[] schedules = new ScheduleElement[5];        // the time-partition in current state.   allow max 5
        public long serial_no; 
        
        public RSDeviceSchedule()
        {
            for(int i=0;i<5;i++)    schedules[i] = new ScheduleElement();
        }
        
        public byte[] PkgToByte256()
        {
            byte[] u8aRes = new byte[256];
            int i32Offset = 0;
            i32Offset = identify.PkgToByteArray(u8aRes, i32Offset);
            
            // Same layout as PushNotificationSchedule, with relay_index in place of
            // notification_type.
            u8aRes[i32Offset++] = relay_index;          
            u8aRes[i32Offset++] = numbers;           
            
            for(int i=0;i<5;i++)
                i32Offset = schedules[i].PkgToByteArray(u8aRes, i32Offset);
            
            ConversionUtils.hex64bit(serial_no, u8aRes, i32Offset);
            
            return u8aRes;
        }

        public void Byte256ToPkg(byte[] _u8IPkg)
        {
            int i32Offset = 0;
            
            i32Offset = identify.ByteArrayToPkg(_u8IPkg, i32Offset);
          
            relay_index = _u8IPkg[i32Offset++];         
            numbers = _u8IPkg[i32Offset++];
            
            for(int i=0;i<5;i++)
                i32Offset = schedules[i].ByteArrayToPkg(_u8IPkg, i32Offset);

            serial_no = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
            i32Offset += 8;
        }
    }
   
    public static class RSOpenedLongTimeSetting implements IDataIntraMemberContainer, Serializable
    {
		/**
		 * Keep this value as long as the serialized fields stay compatible; changing it makes
		 * instances serialized earlier unreadable.
		 */
		private static final long serialVersionUID = -1363727659122187304L;

		public final byte size = 17;
        
        public RSOpenedLongTimeSetting()   
        {
        	start_detect_time = new DeviceDateTime();
        	stop_detect_time = new DeviceDateTime();
        }
        public byte enable;
        public short open_long_lasting;
        public DeviceDateTime start_detect_time;
        public DeviceDateTime stop_detect_time;
       
        
        @Override
        public int PkgToByteArray(byte[] _u8Target, int _i32Start)
        {
            int i32NowOffset = _i32Start;

            // Either all 17 bytes fit and are written, or nothing is written and the start offset
            // comes back unchanged, so a caller spots a short buffer by comparing offsets.
            if (_u8Target.length >= _i32Start + size)
            {
            	_u8Target[i32NowOffset++] = enable;
            	
            	i32NowOffset = ConversionUtils.hex16bit16(open_long_lasting, _u8Target, i32NowOffset);
            	i32NowOffset = start_detect_time.PkgToByteArray(_u8Target, i32NowOffset);
            	stop_detect_time.PkgToByteArray(_u8Target, i32NowOffset);
            	  
                // The returned offset comes from size, not from the date-time encoders, so 17 (1 +
                // 2 + two date-times) only matches the bytes written when each DeviceDateTime
                // takes 7 bytes.
                _i32Start += size;
            }

            return _i32Start;
        }

        @Override
        public int ByteArrayToPkg(byte[] _u8Src, int _i32Start)
        {
            int i32NowOffset = _i32Start;
            if (_u8Src.length >= _i32Start + size)
            {
                
            	enable = _u8Src[i32NowOffset++];  
            	
            	open_long_lasting = ConversionUtils.bit16hex(_u8Src, i32NowOffset);        i32NowOffset += 2;
            	i32NowOffset = start_detect_time.ByteArrayToPkg(_u8Src, i32NowOffset);
            	stop_detect_time.ByteArrayToPkg(_u8Src, i32NowOffset);
            	// As in encoding, a short source leaves every field untouched and returns the
            	// start offset.
            	_i32Start += size;
            }
            return _i32Start;
        }
    	

        public RSOpenedLongTimeSetting copy()
        {
        	RSOpenedLongTimeSetting res = new RSOpenedLongTimeSetting();
        	
        	res.enable = enable;
        	res.open_long_lasting = open_long_lasting;
        	// Date-times go through copy() so the result does not share these references with this
        	// object.
        	res.start_detect_time = start_detect_time.copy();
        	res.stop_detect_time = stop_detect_time.copy();
        	
        	return res;
        }
        
        /**
         * Field-by-field equality; iPkg and both date-times on each side must be non-null or this
         * throws NullPointerException.
         */
        public boolean compare(RSOpenedLongTimeSetting iPkg)
        {
        	if(iPkg.enable != enable)                                                      return false;
        	if(iPkg.open_long_lasting != open_long_lasting)                                                      return false;
        	if(iPkg.start_detect_time.compare(start_detect_time) == false)        return false;
        	if(iPkg.stop_detect_time.compare(stop_detect_time) == false)            return false;
        	
        	return true;
        }
        
    }
    
    public interface REMOTECONTROLLERBUTTONACTIONFlag
    {
        short REMOTECONTROLLER_UNKNOWN = 0;
        short REMOTECONTROLLER_DOORSTOP= 1;
        short REMOTECONTROLLER_DOOROPEN = 2;
        short REMOTECONTROLLER_DOORCLOSE = 3;
        short REMOTECONTROLLER_DOORLOCKON = 4;
        short REMOTECONTROLLER_DOORLOCKOFF = 5;
        short REMOTECONTROLLER_DOORLOCKONOFF = 6;
        
        short REMOTECONTROLLER_ARM = 7;
        short REMOTECONTROLLER_DISABLEARM= 8;
        short REMOTECONTROLLER_ARMALL = 9;
        short REMOTECONTROLLER_DISABLEARMALL = 10;
    }
    
    public interface RESTORETIME
    {
    	byte NO_RESTORETIME = 0;
    	byte RESTORETIME_ONE = 1;    	
    	byte RESTORETIME_THREE = 3;
    	byte RESTORETIME_FIVE = 5;
    	byte RESTORETIME_TEN = 10;
    }
    
    public interface RESTORETIME2
    {
    	byte RESTORETIME_DONOTRESTOR = 0;
    	byte RESTORETIME_1_SEC = 1;    	
    	byte RESTORETIME_3_SEC = 3;
    	byte RESTORETIME_5_SEC = 5;
    	byte RESTORETIME_10_SEC = 10;
    	/**
    	 * From here on the value is a sequential code, not a count of seconds (20 seconds is 11),
    	 * so it cannot be used directly as a duration.
    	 */
    	byte RESTORETIME_20_SEC = 11;
    	byte RESTORETIME_30_SEC = 12;
    	byte RESTORETIME_60_SEC = 13;
    	byte RESTORETIME_90_SEC = 14;
    	byte RESTORETIME_120_SEC = 15;
    	byte RESTORETIME_150_SEC = 16;
    	byte RESTORETIME_180_SEC = 17;
    	byte RESTORETIME_240_SEC = 18;
    	byte RESTORETIME_300_SEC = 19;
    	byte RESTORETIME_360_SEC = 20;
    	byte RESTORETIME_420_SEC = 21;
    	byte RESTORETIME_480_SEC = 22;
    	byte RESTORETIME_540_SEC = 23;
    	byte RESTORETIME_600_SEC = 24;
    	byte RESTORETIME_DISABLE = 25;
    }
    
    public interface RSExtFlag
    {
    	short RSExt_UNKNOWN = 0;
    	short RSExt_REALY1_RESTORETIME = 1;
    	short RSExt_RELAY2_RESTORETIME = 2;
    	short RSExt_RELAY1_NAME = 4;
    	short RSExt_RELAY2_NAME = 8;
    	short RSExt_SENSOR_TRIGGER = 16;    	
    }
    
    public static class RSSensorTriggerEvent implements IDataIntraMemberContainer
    {        
        public byte enable;
        public short switch_action_status;
    
        /**
         * 1 enable byte plus 2 bytes of switch_action_status.
         */
        public final byte size = 1 + 2;
		@Override
		public int PkgToByteArray(byte[] u8aTarget, int i32Start) {
			int i32NowOffset = i32Start;
			
			if (u8aTarget.length >= i32Start + size)
            {
				u8aTarget[i32NowOffset++] = enable;
				ConversionUtils.hex16bit16(switch_action_status, u8aTarget, i32NowOffset);
					               
            	// The offset advances by size, so the unused return of hex16bit16 does not shift
            	// it; nothing is written when 3 bytes do not fit.
            	i32Start += size;		
            }

			return i32Start;
		}

		@Override
		public int ByteArrayToPkg(byte[] _u8Src, int _i32Start) {
			int i32NowOffset = _i32Start;

			if (_u8Src.length >= _i32Start + size)
            {
				enable = _u8Src[i32NowOffset++];
				switch_action_status = ConversionUtils.bit16hex(_u8Src, i32NowOffset);  
				i32NowOffset += 2;
				                                                  
				_i32Start += size;
				
			}
			
			return _i32Start;
		}
    }
    
    public static class RSSensorTriggerEventExt implements IDataIntraMemberContainer
    {        
        public short switch_action_value;
        public byte[] delay_action_time = new byte[5];

        /**
         * 2 bytes of switch_action_value plus 5 delay bytes; delay_action_time must hold at least
         * 5 entries.
         */
        public final byte size = 2 + 5;
		@Override
		public int PkgToByteArray(byte[] u8aTarget, int i32Start) {
			int i32NowOffset = i32Start;
			
			if (u8aTarget.length >= i32Start + size)
            {
				 i32NowOffset = ConversionUtils.hex16bit16(switch_action_value, u8aTarget, i32NowOffset);
				
				for (int i=0; i<5; i++)
                    u8aTarget[i32NowOffset++] = delay_action_time[i];
								
            	i32Start += size;		
            }

			return i32Start;
		}

		@Override
		public int ByteArrayToPkg(byte[] _u8Src, int _i32Start) {
			int i32NowOffset = _i32Start;

			if (_u8Src.length >= _i32Start + size)
            {
				
				switch_action_value = ConversionUtils.bit16hex(_u8Src, i32NowOffset);  
				i32NowOffset += 2;
				            
				 for (int i=0; i<5; i++)
	                    delay_action_time[i] = _u8Src[i32NowOffset++];
				                                                  
				 _i32Start += size;
				
			}
			
			return _i32Start;
		}
    }
    
    public interface RSRelayIndexFlag
    {
    	short RS_RELAY_1 = 1;
    	short RS_RELAY_2 = 2;
    	short RS_UP = 4;
    	short RS_STOP = 8;
    	short RS_DOWN = 16;
    }
    
    public static class RSEventHistory implements IData256Container
    {
        public KitDeviceIdentify identify = new KitDeviceIdentify();
        /**
         * Mask with 0xFF before using this as a length; plain widening to int gives -9.
         */
        public final byte size = -9;                   // 247 stored as a signed byte
        // only the first three events are created and transferred
        public RollerShutterEvent[] event = new RollerShutterEvent[5];
        public long identify_from;
        public byte number;
        
        public RSEventHistory()
        {
            // Slots 3 and 4 stay null, so any loop over the whole array must stop after index 2.
            for(int i=0;i<3;i++)    event[i] = new RollerShutterEvent();
        }
        
        public byte[] PkgToByte256()
        {
            byte[] u8aRes = new byte[256];
            int i32Offset = 0;
            
            i32Offset = identify.PkgToByteArray(u8aRes, i32Offset);
            
            i32Offset = ConversionUtils.hex64bit(identify_from, u8aRes, i32Offset);
            u8aRes[i32Offset++] = number;           
            
            // Exactly three events follow the header; number does not limit how many are written
            // or read.
            i32Offset = event[0].PkgToByteArray(u8aRes, i32Offset);
            i32Offset = event[1].PkgToByteArray(u8aRes, i32Offset);
            event[2].PkgToByteArray(u8aRes, i32Offset);
           
            return u8aRes;
        }

        public void Byte256ToPkg(byte[] _u8IPkg)
        {
            int i32Offset = 0;
            
            i32Offset = identify.ByteArrayToPkg(_u8IPkg, i32Offset);
            
            // identify_from sits right after identify and before number, matching the order in
            // PkgToByte256.
            identify_from = ConversionUtils.bit64hex(_u8IPkg, i32Offset);                   i32Offset += 8;
            number = _u8IPkg[i32Offset++];
          
            i32Offset = event[0].ByteArrayToPkg(_u8IPkg, i32Offset);
            i32Offset = event[1].ByteArrayToPkg(_u8IPkg, i32Offset);
            event[2].ByteArrayToPkg(_u8IPkg, i32Offset);
        }
    }

    public static interface RSWithWirelessAccessoryFlagExt{
        public static final short RSWITHWIRELESSACCESSORY_FLAGEXT_UNKNOWNSETTING = (short)0x0000;//unknown setting
        /**
         * (short)0xFFFF is -1 as a short. Test enable_flag_ext against this constant, not the int
         * literal 0xFFFF, which never equals a short.
         */
        public static final short RSWITHWIRELESSACCESSORY_FLAGEXT_ALLSETTING = (short)0xFFFF;//all settings
        /**
         * Single-bit values, so several can be OR-ed into one enable_flag_ext.
         */
        public static final short RSWITHWIRELESSACCESSORY_FLAGEXT_SENSOR_TRIGGER = (short)0x0001;
        public static final short RSWITHWIRELESSACCESSORY_FLAGEXT_SENSOROFF_TRIGGER = (short)0x0002;
    }

    /**
     * Fixed-layout record packed into a 256-byte block. Its field order is the wire order.
     */
    public static class RSWithWirelessAccessoryDeviceSetting implements IData256Container,
            Serializable {
        /**
         * Changing this value stops Java deserialization of instances serialized with the old
         * value.
         */
        private static final long serialVersionUID = 7890114781635852301L;
        public final byte size;

        public KitDeviceIdentify identify;
        public short enable_flag;

        public byte port_type;
        public byte port_numbers;
        public byte port1;
        public byte port2;

        public byte port3;
        public byte port4;
        public byte reserve1;
        public byte reserve2;

        public byte reserve3;
        public byte reserve4;

        public byte[] name;
        public short icon;

        public short year;
        public byte month;
        public byte day;
        public byte hour;
        public byte min;
        public byte sec;

        public byte[] version;
        public byte armstatus;

        public byte[] area1_name;
        public byte[] area2_name;
        public byte[] area3_name;
        public byte[] area4_name;

        public long[] camera_ids;

        public byte in_alarm;
        public byte arm_group;
        public byte[] user_name;
        public byte lock;
        public RSOpenedLongTimeSetting opened_long_time;

        public int opened_time;
        public byte enable_reverse;
        public byte enable_slidingdoor;
        public byte enable_blocknotify;
        public byte[] door_sensor;

        public byte restore_time_stop;
        public short enable_flag_ext;

        public RSWithWirelessAccessorySensorTriggerEvent sensor_trigger;
        public RSWithWirelessAccessorySensorTriggerEvent sensoroff_trigger;

        public RSWithWirelessAccessoryDeviceSetting() {
            // size is never written to or read from the 256-byte block.
            size = -9;
            identify = new KitDeviceIdentify();

            // These lengths fix the wire layout; the pack, unpack, copy and compare loops read
            // them back. The arrays are public, but replacing one with another length shifts or
            // breaks the 256-byte layout. name and version are walked with literal 32 and 13, so a
            // shorter replacement throws.
            name = new byte[32];
            version = new byte[13];
            area1_name = new byte[16];
            area2_name = new byte[16];
            area3_name = new byte[16];
            area4_name = new byte[16];
            camera_ids = new long[2];
            user_name = new byte[20];
            opened_long_time = new RSOpenedLongTimeSetting();
            door_sensor = new byte[11];
            sensor_trigger = new RSWithWirelessAccessorySensorTriggerEvent();
            sensoroff_trigger = new RSWithWirelessAccessorySensorTriggerEvent();
        }

        @Override
        public byte[] PkgToByte256() {
            // The 191 bytes of this class's own fields, plus identify, opened_long_time and both
            // trigger events, must fit in 256 bytes. That leaves 65 bytes for those four nested
            // objects, or the writes throw ArrayIndexOutOfBoundsException. Bytes past the last
            // write stay zero.
            byte[] data = new byte[0x100];
            int offset = 0;
            // the writers return the offset just past what they wrote
            offset = identify.PkgToByteArray(data, offset);
            offset = ConversionUtils.hex16bit16(enable_flag, data, offset);

            data[offset++] = port_type;
            data[offset++] = port_numbers;
            data[offset++] = port1;
            data[offset++] = port2;
            data[offset++] = port3;
            data[offset++] = port4;
            data[offset++] = reserve1;
            data[offset++] = reserve2;
            data[offset++] = reserve3;
            data[offset++] = reserve4;
            // Literal 32 rather than name.length, so name must hold at least 32 bytes.
            for (int i = 0; i < 32; i++) {
                data[offset++] = name[i];
            }
            offset = ConversionUtils.hex16bit16(icon, data, offset);
            offset = ConversionUtils.hex16bit16(year, data, offset);
            data[offset++] = month;
            data[offset++] = day;
            data[offset++] = hour;
            data[offset++] = min;
            data[offset++] = sec;
            for (int i = 0; i < 13; i++) {
                data[offset++] = version[i];
            }
            data[offset++] = armstatus;

            for (int i = 0; i < area1_name.length; i++) {
                data[offset++] = area1_name[i];
            }
            for (int i = 0; i < area2_name.length; i++) {
                data[offset++] = area2_name[i];
            }
            for (int i = 0; i < area3_name.length; i++) {
                data[offset++] = area3_name[i];
            }
            for (int i = 0; i < area4_name.length; i++) {
                data[offset++] = area4_name[i];
            }
            // Each id takes 8 bytes, so the two ids take 16.
            for (int i = 0; i < camera_ids.length; i++) {
                offset = ConversionUtils.hex64bit(camera_ids[i], data, offset);
            }


            data[offset++] = in_alarm;
            data[offset++] = arm_group;
            for (int i = 0; i < user_name.length; i++) {
                data[offset++] = user_name[i];
            }
            data[offset++] = lock;

            offset = opened_long_time.PkgToByteArray(data, offset);

            offset = ConversionUtils.hex32bit(opened_time, data, offset);
            data[offset++] = enable_reverse;
            data[offset++] = enable_slidingdoor;
            data[offset++] = enable_blocknotify;
            for (int i = 0; i < door_sensor.length; i++) {
                data[offset++] = door_sensor[i];
            }
            data[offset++] = restore_time_stop;
            offset = ConversionUtils.hex16bit16(enable_flag_ext, data, offset);
            offset = sensor_trigger.PkgToByteArray(data, offset);
            // Nothing follows, so the returned offset is not needed.
            sensoroff_trigger.PkgToByteArray(data, offset);

            return data;
        }

        /**
         * Must read fields in exactly the order and widths PkgToByte256 writes them. Moving or
         * resizing one field shifts every field after it. Fields are overwritten in place, so a
         * buffer too short for the layout throws partway, leaving earlier fields already replaced.
         */
        @Override
        public void Byte256ToPkg(byte[] data) {
            int offset = 0;
            offset = identify.ByteArrayToPkg(data, offset);
            // bit16hex does not advance the offset, unlike the nested ByteArrayToPkg calls. That
            // is why each 16-, 32- and 64-bit read is followed by an explicit offset += 2, 4 or 8.
            enable_flag = ConversionUtils.bit16hex(data, offset);
            offset += 2;

            port_type = data[offset++];
            port_numbers = data[offset++];
            port1 = data[offset++];
            port2 = data[offset++];
            port3 = data[offset++];
            port4 = data[offset++];
            reserve1 = data[offset++];
            reserve2 = data[offset++];
            reserve3 = data[offset++];
            reserve4 = data[offset++];
            for (int i = 0; i < 32; i++) {
                name[i] = data[offset++];
            }
            icon = ConversionUtils.bit16hex(data, offset);
            offset += 2;
            year = ConversionUtils.bit16hex(data, offset);
            offset += 2;
            month = data[offset++];
            day = data[offset++];
            hour = data[offset++];
            min = data[offset++];
            sec = data[offset++];
            for (int i = 0; i < 13; i++) {
                version[i] = data[offset++];
            }
            armstatus = data[offset++];

            for (int i = 0; i < area1_name.length; i++) {
                area1_name[i] = data[offset++];
            }
            for (int i = 0; i < area2_name.length; i++) {
                area2_name[i] = data[offset++];
            }
            for (int i = 0; i < area3_name.length; i++) {
                area3_name[i] = data[offset++];
            }
            for (int i = 0; i < area4_name.length; i++) {
                area4_name[i] = data[offset++];
            }
            for (int i = 0; i < camera_ids.length; i++) {
                camera_ids[i] = ConversionUtils.bit64hex(data, offset);
                offset += 8;
            }

            in_alarm = data[offset++];
            arm_group = data[offset++];
            for (int i = 0; i < user_name.length; i++) {
                user_name[i] = data[offset++];
            }
            lock = data[offset++];

            offset = opened_long_time.ByteArrayToPkg(data, offset);

            // Four bytes, hence the offset += 4 below.
            opened_time = ConversionUtils.bit32hex(data, offset);
            offset += 4;
            enable_reverse = data[offset++];
            enable_slidingdoor = data[offset++];
            enable_blocknotify = data[offset++];
            for (int i = 0; i < door_sensor.length; i++) {
                door_sensor[i] = data[offset++];
            }
            restore_time_stop=data[offset++];

            enable_flag_ext = ConversionUtils.bit16hex(data, offset);
            offset += 2;
            offset = sensor_trigger.ByteArrayToPkg(data, offset);
            // Last field, so the returned offset is dropped, matching the writer.
            sensoroff_trigger.ByteArrayToPkg(data, offset);
        }

        /**
         * Deep copy. Arrays are copied element by element into the new instance's own arrays, and
         * nested objects go through their copy(). This relies on this instance's arrays keeping
         * the constructor lengths. size is not copied; the constructor sets it.
         */
        public RSWithWirelessAccessoryDeviceSetting copy() {
            RSWithWirelessAccessoryDeviceSetting res = new RSWithWirelessAccessoryDeviceSetting();

            res.identify = identify.copy();
            res.enable_flag = enable_flag;

            res.port_type = port_type;
            res.port_numbers = port_numbers;
            res.port1 = port1;
            res.port2 = port2;

            res.port3 = port3;
            res.port4 = port4;
            res.reserve1 = reserve1;
            res.reserve2 = reserve2;

            res.reserve3 = reserve3;
            res.reserve4 = reserve4;

            for (int i = 0; i < 32; i++) {
                res.name[i] = name[i];
            }
            res.icon = icon;

            res.year = year;
            res.month = month;
            res.day = day;
            res.hour = hour;
            res.min = min;
            res.sec = sec;

            for (int i = 0; i < 13; i++) {
                res.version[i] = version[i];
            }
            res.armstatus = armstatus;

            for (int i = 0; i < area1_name.length; i++) {
                res.area1_name[i] = area1_name[i];
            }
            for (int i = 0; i < area2_name.length; i++) {
                res.area2_name[i] = area2_name[i];
            }
            for (int i = 0; i < area3_name.length; i++) {
                res.area3_name[i] = area3_name[i];
            }
            for (int i = 0; i < area4_name.length; i++) {
                res.area4_name[i] = area4_name[i];
            }
            for (int i = 0; i < camera_ids.length; i++) {
                res.camera_ids[i] = camera_ids[i];
            }

            res.in_alarm = in_alarm;
            res.arm_group = arm_group;
            for (int i = 0; i < user_name.length; i++) {
                res.user_name[i] = user_name[i];
            }
            res.lock = lock;

            res.opened_long_time = opened_long_time.copy();

            res.opened_time = opened_time;
            res.enable_reverse = enable_reverse;
            res.enable_slidingdoor = enable_slidingdoor;
            res.enable_blocknotify = enable_blocknotify;
            for (int i = 0; i < door_sensor.length; i++) {
                res.door_sensor[i] = door_sensor[i];
            }
            res.restore_time_stop=restore_time_stop;

            res.enable_flag_ext=enable_flag_ext;

            res.sensor_trigger=sensor_trigger.copy();
            res.sensoroff_trigger=sensoroff_trigger.copy();

            return res;
        }

        /**
         * Field-by-field equality over the same fields the block carries; size is not compared.
         * Stops at the first difference. Throws NullPointerException when other is null.
         */
        public boolean compare(RSWithWirelessAccessoryDeviceSetting other) {
            if (!other.identify.compare(identify)) {
                return false;
            }
            if (other.enable_flag != enable_flag) {
                return false;
            }

            if (other.port_type != port_type
                    || other.port_numbers != port_numbers
                    || other.port1 != port1 || other.port2 != port2

                    || other.port3 != port3 || other.port4 != port4
                    || other.reserve1 != reserve1
                    || other.reserve2 != reserve2

                    || other.reserve3 != reserve3 || other.reserve4 != reserve4) {
                return false;
            }
            for (int i = 0; i < 32; i++) {
                if (other.name[i] != name[i]) {
                    return false;
                }
            }
            if (other.icon != icon) {
                return false;
            }

            if (other.year != year || other.month != month || other.day != day
                    || other.hour != hour || other.min != min
                    || other.sec != sec) {
                return false;
            }

            for (int i = 0; i < 13; i++) {
                if (other.version[i] != version[i]) {
                    return false;
                }
            }
            if (other.armstatus != armstatus) {
                return false;
            }

            // One loop bound covers all four area arrays, so they must keep the same length, 16
            // from the constructor.
            for (int i = 0; i < area1_name.length; i++) {
                if (other.area1_name[i] != area1_name[i]
                        || other.area2_name[i] != area2_name[i]
                        || other.area3_name[i] != area3_name[i]
                        || other.area4_name[i] != area4_name[i]) {
                    return false;
                }
            }
            for (int i = 0; i < camera_ids.length; i++) {
                if (other.camera_ids[i] != camera_ids[i]) {
                    return false;
                }
            }

            if (other.in_alarm != in_alarm || other.arm_group != arm_group) {
                return false;
            }
            for (int i = 0; i < user_name.length; i++) {
                if (other.user_name[i] != user_name[i]) {
                    return false;
                }
            }
            if (other.lock != lock) {
                return false;
            }

            if (!other.opened_long_time.compare(opened_long_time)) {
                return false;
            }

            if (other.opened_time != opened_time) {
                return false;
            }

            if (other.enable_reverse != enable_reverse
                    || other.enable_slidingdoor != enable_slidingdoor
                    || other.enable_blocknotify != enable_blocknotify) {
                return false;
            }
            for (int i = 0; i < door_sensor.length; i++) {
                if (other.door_sensor[i] != door_sensor[i]) {
                    return false;
                }
            }

            if(other.restore_time_stop!=restore_time_stop){
                return false;
            }

            if(other.enable_flag_ext!=enable_flag_ext){
                return false;
            }

            if(!other.sensor_trigger.compare(sensor_trigger)){
                return false;
            }

            if(!other.sensoroff_trigger.compare(sensoroff_trigger)){
                return false;
            }

            return true;
        }
    }



    public static class RequestResult implements IDataIntraMemberContainer
    {
        public byte request;
        public byte request_result_flag;


        public final byte size = 2;

        @Override
        public int PkgToByteArray(byte[] _u8Target, int _i32Offset) {
            int i32NowOffset = _i32Offset;

            // All or nothing: the member is written only if both bytes fit. For example, offset 5
            // with a 6-byte buffer writes nothing and returns 5.
            if( _u8Target.length >= (_i32Offset+size) )
            {
                _u8Target[ i32NowOffset++ ] = request;
                _u8Target[ i32NowOffset++ ] = request_result_flag;

                _i32Offset += size;
            }

            // Returns the caller's offset plus size, not i32NowOffset; the two agree only while
            // exactly size bytes are written above.
            return _i32Offset;
        }


        public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset) {
            int i32NowOffset = _i32Offset;

            // Reads only if both bytes are present; otherwise the fields keep their old values.
            if( _u8Src.length >= (_i32Offset+size) )
            {
                request = _u8Src[ i32NowOffset++ ];
                request_result_flag = _u8Src[ i32NowOffset++ ];

                _i32Offset += size;
            }

            return _i32Offset;
        }

    }





    //結果回傳格式，共256 bytes
    public static class ResultBack implements IData256Container
    {
        public long mac;
        public byte device_id;
        public byte result;
        public byte command_type;
        public final byte size = -5;
        /**
         * size is -5, so this is 240 bytes. Layout: mac at 0-7, device_id at 8, result at 9,
         * command_type at 10, data at 11-250, and bytes 251-255 stay zero.
         */
        public byte[] data = new byte[size + 245];

        @Override
        public byte[] PkgToByte256() {

            byte[] u8aRes = new byte[256];

            int i32Offset = 0;
            // Writing relies on the offset hex64bit returns, while Byte256ToPkg below assumes mac
            // takes 8 bytes; the two must agree.
            i32Offset = ConversionUtils.hex64bit( mac, u8aRes, i32Offset );
            u8aRes[ i32Offset++ ] = device_id;
            u8aRes[ i32Offset++ ] = result;
            u8aRes[ i32Offset++ ] = command_type;

            // If data is replaced with a longer array, this runs past the 256-byte buffer.
            for( int i=0; i<data.length ; i++ )
                u8aRes[ i32Offset++ ] = data[ i ];

            return u8aRes;
        }

        @Override
        public void Byte256ToPkg(byte[] _u8IPkg) {
            int i32Offset = 0;
            mac = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
            i32Offset += 8;

            device_id = _u8IPkg[ i32Offset++ ];
            result = _u8IPkg[ i32Offset++ ];
            command_type = _u8IPkg[ i32Offset++ ];

            // The input must be at least 11 + data.length bytes (251 by default).
            for( int i=0; i<data.length ; i++ )
                data[ i ] = _u8IPkg[ i32Offset++ ];
        }

    }


    public static interface RequestResultFlag
    {
        /**
         * Result codes compared by value, not bit flags.
         */
        public final byte REQUEST_SUCCESS = 0;
        public final byte REQUEST_INUSE = 1;
    }


    //以下為Rollershutter相關結構

    public static interface RS_ActionTypeFlag
    {
        //Action Type
        public final short RS_DOORUP = 0x01;		//Rollershutter up
        /**
         * Single-bit flags that can be ORed together. They are shorts so 0x80 stays +128; as a
         * byte it would be -128.
         */
        public final short RS_DOORDOWN = 0x02;//Rollershutter down
        public final short RS_DOORSTOP = 0x04;//Rollershutter stop
        public final short RS_RELAY1 = 0x08;		//Rollershutter 1 relay
        public final short RS_RELAY2 = 0x10;		//Rollershutter 2 relay
        public final short RS_RELAY3 = 0x20;		//Rollershutter 3 relay
        public final short RS_LOCK = 0x40;
        public final short RS_ARM = 0x80;
    }

    public static class RollerShutterAlarmSetting implements IData256Container
    {
        public KitDeviceIdentify[] notify_identify;
        /**
         * Holds RS_ActionTypeFlag bits.
         */
        public short switch_action_status;		//Arm,Lock,relay1,relay2
        public final byte size = 59;

        public RollerShutterAlarmSetting()
        {
            // All three entries must be non-null, because both pack methods use each one without a
            // check.
            notify_identify = new KitDeviceIdentify[3];
            notify_identify[0] = new KitDeviceIdentify();
            notify_identify[1] = new KitDeviceIdentify();
            notify_identify[2] = new KitDeviceIdentify();
        }

        @Override
        public byte[] PkgToByte256() {

            byte[] u8aRes = new byte[256];

            int i32Offset = 0;
            // Each call's return value is where the next field starts, so this order fixes the
            // wire layout and must match Byte256ToPkg.
            i32Offset = notify_identify[0].PkgToByteArray( u8aRes, i32Offset );
            i32Offset = notify_identify[1].PkgToByteArray( u8aRes, i32Offset );
            i32Offset = notify_identify[2].PkgToByteArray( u8aRes, i32Offset );

            // The returned offset is dropped; this is the last field.
            ConversionUtils.hex16bit16(switch_action_status, u8aRes, i32Offset);

            return u8aRes;
        }

        @Override
        public void Byte256ToPkg(byte[] _u8IPkg) {
            int i32Offset = 0;
            i32Offset = notify_identify[0].ByteArrayToPkg( _u8IPkg, i32Offset );
            i32Offset = notify_identify[1].ByteArrayToPkg( _u8IPkg, i32Offset );
            i32Offset = notify_identify[2].ByteArrayToPkg( _u8IPkg, i32Offset );
            switch_action_status = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
            i32Offset += 2;
        }
    }



    //以下為RepeaterInHGBox

    public static class RepeaterInHGBox implements IData256Container
    {
        public KitDeviceIdentify identify;
        public KitDeviceIdentify[] identify_repeater;
        public byte[][] repeater_name;
        public final byte size = -27;

        public RepeaterInHGBox()
        {
            identify = new KitDeviceIdentify();
            // identify_repeater is walked by its length, but repeater_name is fixed at 6; keep
            // both at 6 so each repeater lines up with its name.
            identify_repeater = new KitDeviceIdentify[6];
            for( int i=0; i<6; i++ )
                identify_repeater[ i ] = new KitDeviceIdentify();

            // Each name is a fixed 16 bytes with no length prefix, so 6 x 16 = 96 bytes follow the
            // identifiers. A row shorter than 16 throws on packing.
            repeater_name = new byte[6][16];
        }

        @Override
        public byte[] PkgToByte256() {

            byte[] u8aRes = new byte[256];

            int i32Offset = 0;

            i32Offset = identify.PkgToByteArray( u8aRes, i32Offset );

            for( int i=0; i<identify_repeater.length ; i++ )
                i32Offset = identify_repeater[ i ].PkgToByteArray( u8aRes, i32Offset );

            for( int i=0; i<6 ; i++ )
                for( int j=0 ; j<16; j++)
                    u8aRes[ i32Offset++ ] = repeater_name[ i ][ j ];

            return u8aRes;
        }

        @Override
        public void Byte256ToPkg(byte[] _u8IPkg) {

            int i32Offset = 0;
            i32Offset = identify.ByteArrayToPkg( _u8IPkg, i32Offset );

            for( int i=0; i<identify_repeater.length ; i++ )
                i32Offset = identify_repeater[ i ].ByteArrayToPkg( _u8IPkg, i32Offset );

            for( int i=0; i<6 ; i++ )
                for( int j=0 ; j<16; j++)
                    repeater_name[ i ][ j ] = _u8IPkg[ i32Offset++ ];

        }

    }



    //以下為雨量感應器結構


    public static class RainSensorDeviceData implements IDataIntraMemberContainer
    {
        public byte isRaining;//1 raining
        public final byte size = 1;
        @Override
        public int PkgToByteArray(byte[] _u8Target, int _i32Offset) {
            // On the wire this member takes 10 bytes, not size: isRaining in the first byte and
            // nine zero bytes after it.
            if( _u8Target.length >= (_i32Offset+10) )
            {
                _u8Target[ _i32Offset ] = isRaining;
                for(int i=1;i<10;i++)
                {
                    //default data
                    _u8Target[ _i32Offset + i ] = 0;
                }
                _i32Offset += 10;
            }
            return _i32Offset;
        }
        @Override
        public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset) {
            if( _u8Src.length >= (_i32Offset+10) )
            {
                isRaining = _u8Src[ _i32Offset ];
                // Skips the nine filler bytes without reading them.
                _i32Offset += 10;
            }
            return _i32Offset;
        }
    }


    public static class RequestOfferOfSelling implements IData256Container
    {
        public byte[] app_name;
        public byte type;
        public final byte size = 33;

        public RequestOfferOfSelling()
        {
            // Layout: type at 0, app_name at 1-32, 33 bytes in all; app_name must be at least 32
            // bytes.
            app_name = new byte[32];
        }

        @Override
        public byte[] PkgToByte256() {

            byte[] u8aRes = new byte[256];
            int i32Offset = 0;

            u8aRes[ i32Offset++ ] = type;

            for( int i=0; i<32; i++)
                u8aRes[ i32Offset++ ] = app_name[ i ];

            return u8aRes;
        }

        @Override
        public void Byte256ToPkg(byte[] _u8IPkg) {
            int i32Offset = 0;
            type = _u8IPkg[ i32Offset++ ];

            for( int i=0; i<32; i++)
                app_name[ i ] = _u8IPkg[ i32Offset++ ];
        }

    }

    public static class RequestPurchaseRecord implements IData256Container
    {
        public byte[] login_name;
        public byte[] login_password;
        public final byte size = -256+48+128;

        public RequestPurchaseRecord()
        {
            // Layout: login_name at 0-47, login_password at 48-175; bytes 176-255 stay zero. Both
            // arrays must keep at least these lengths.
            login_name = new byte[48];
            login_password = new byte[128];
        }

        @Override
        public byte[] PkgToByte256() {

            byte[] u8aRes = new byte[256];
            int i32Offset = 0;

            for( int i=0; i<48; i++)
                u8aRes[ i32Offset++ ] = login_name[ i ];

            for( int i=0; i<128; i++)
                u8aRes[ i32Offset++ ] = login_password[ i ];

            return u8aRes;
        }

        @Override
        public void Byte256ToPkg(byte[] _u8IPkg) {
            int i32Offset = 0;

            for( int i=0; i<48; i++)
                login_name[ i ] = _u8IPkg[ i32Offset++ ];

            for( int i=0; i<128; i++)
                login_password[ i ] = _u8IPkg[ i32Offset++ ];
        }

    }

    public static class RequestAuthNo implements IData256Container
    {
        public byte[] phone_number;
        public long app_identify;
        public short pre_auth_no;
        public final byte size = 30;

        public RequestAuthNo()
        {
            // Layout: phone_number at 0-19, app_identify at 20-27, pre_auth_no at 28-29, 30 bytes
            // in all, matching size.
            phone_number = new byte[20];
        }

        @Override
        public byte[] PkgToByte256() {

            byte[] u8aRes = new byte[256];
            int i32Offset = 0;

            for( int i=0; i<20; i++)
                u8aRes[ i32Offset++ ] = phone_number[ i ];

            i32Offset = ConversionUtils.hex64bit( app_identify, u8aRes, i32Offset );

            i32Offset = ConversionUtils.hex16bit16(pre_auth_no, u8aRes, i32Offset);

            return u8aRes;
        }

        @Override
        public void Byte256ToPkg(byte[] _u8IPkg) {

            int i32Offset = 0;

            for( int i=0; i<20; i++)
                phone_number[ i ] = _u8IPkg[ i32Offset++ ];

            // Reading assumes 8 and 2 bytes for these fields, while packing uses the offsets the
            // ConversionUtils calls return.
            app_identify = ConversionUtils.bit64hex( _u8IPkg, i32Offset );
            i32Offset += 8;

            pre_auth_no = ConversionUtils.bit16hex( _u8IPkg, i32Offset );
            i32Offset += 2;

        }

    }



    //以下為無線設備結構

    public interface RS_EventTypeFlag
    {

            /**
             * Event codes are sequential values, not bits, so compare them with ==. RS_ALARMON
             * (0x13) sits between RS_ARMOK (0x12) and RS_DISARMOK (0x14).
             */
            public final short RS_UNKNOWNEVENT = 0x0000;
			public final short RS_OPENDOOREVENT= 0x0001;//拉門觸發訊息
			public final short RS_CLOSEDOOREVENT = 0x0002;	//關門觸發訊息
			public final short RS_STOPDOOREVENT = 0x0003;	//拉門停止觸發訊息
			public final short RS_RELAY1TRIGGEREVENT = 0x0004;	//Relay1Trigger
			public final short RS_RELAY2TRIGGEREVENT = 0x0005;//Relay2Trigger
			public final short RS_SENSOR1TRIGGEREVENT= 0x0006;//Sensor1Trigger
			public final short RS_SENSOR2TRIGGEREVENT= 0x0007;//Sensor2Trigger
			public final short RS_SENSOR3TRIGGEREVENT= 0x0008;//Sensor3Trigger
            public final short RS_RELAY1TRIGGEREVENT_ON = 0x0009;	//Relay1Trigger On
            public final short RS_RELAY1TRIGGEREVENT_OFF = 0x000A;	//Relay1Trigger Off
            public final short RS_RELAY2TRIGGEREVENT_ON = 0x000B;//Relay2Trigger On
            public final short RS_RELAY2TRIGGEREVENT_OFF = 0x000C;//Relay2Trigger Off
            public final short RS_LOCK_ON = 0x000D;
            public final short RS_LOCK_OFF = 0x000E;
            public final short RS_SENSOR1TRIGGEREVENT_OFF= 0x000F;//Sensor1Trigger Off
            public final short RS_SENSOR2TRIGGEREVENT_OFF= 0x0010;//Sensor2Trigger Off
            public final short RS_SENSOR3TRIGGEREVENT_OFF= 0x0011;//Sensor3Trigger Off

            public final short RS_ARMOK= 0x0012;//Trigger訊息 由Set Arm觸發
            public final short RS_DISARMOK= 0x0014;//Trigger訊息 由Set Disarm觸發
            public final short RS_STOPDOORTRIGGEREVENT_ON= 0x0015;//撤防時關門停止，無回應ARM OK
            public final short RS_STOPDOORTRIGGEREVENT_OFF= 0x0016;//撤防時關門停止，無回應DISARM OK
            public final short RS_ALARMON= 0x0013;//Rollershutter alarm on

            public final short RS_IOT_DOOROPEN = 0x0017;
            public final short RS_IOT_DOORCLOSE = 0x0018;
            public final short RS_IOT_DOORNOTCLOSED = 0x0019;
            public final short RS_IOT_GUESTCOME = 0x001A;
            public final short RS_IOT_FIREALARM = 0x001B;
            public final short RS_IOT_GASALARM = 0x001C;
            public final short RS_IOT_FLOODALARM = 0x001D;
            public final short RS_IOT_ALARM = 0x001E;
            public final short RS_IOT_NOTALARM = 0x001F;
            public final short RS_IOT_STATUSCHANGED = 0x0020;//Machine passive notify Trigger
    }


    public static interface RSWithWirelessAccessorySettingFlag
    {
            //取值
            public final short RSWITHWIRELESSACCESSORY_PORT_SETTING = 0x0001;
            /**
             * Single-bit flags for ORing into one short. 0x4000 is the highest bit that stays
             * positive; 0x8000 would not fit a short without a cast.
             */
            public final short RSWITHWIRELESSACCESSORY_NAME_SETTING = 0x0002;
            public final short RSWITHWIRELESSACCESSORY_ICON_SETTING = 0x0004;
	        public final short RSWITHWIRELESSACCESSORY_DATETIME_SETTING = 0x0008;
            public final short RSWITHWIRELESSACCESSORY_ARM_SETTING = 0x0010;
            public final short RSWITHWIRELESSACCESSORY_AREA1_NAME = 0x0020;
            public final short RSWITHWIRELESSACCESSORY_AREA2_NAME = 0x0040;
            public final short RSWITHWIRELESSACCESSORY_CAMERASETTING = 0x0080;
            public final short RSWITHWIRELESSACCESSORY_ARMGROUP = 0x0100;
            public final short RSWITHWIRELESSACCESSORY_LOCKSETTING = 0x0200;
            public final short RSWITHWIRELESSACCESSORY_OPENEDLONGTIME = 0x0400;
            public final short RSWITHWIRELESSACCESSORY_ENABLERESERVE = 0x0800;
            public final short RSWITHWIRELESSACCESSORY_SLIDINGDOOR = 0x1000;
            public final short RSWITHWIRELESSACCESSORY_BLOCKNOTIFY = 0x2000;
            public final short RSWITHWIRELESSACCESSORY_DOORSENSOR = 0x4000;
    }


    public static class RSWithWirelessAccessorySensorTriggerEvent implements IDataIntraMemberContainer
    {
        /**
         * Layout: enable 1 + switch_action_status 2 + switch_action_value 2 + delay_action_time 5
         * = 10 = size.
         */
        public byte enable;	//0:Always
        public short switch_action_status;
        public short switch_action_value;
        public byte[] delay_action_time;
        public final byte size = 10;

        public RSWithWirelessAccessorySensorTriggerEvent()
        {
            // Must stay 5 bytes: the length check uses size, but the copy loops use this array's
            // length.
            delay_action_time = new byte[5];
        }

        public int PkgToByteArray(byte[] _u8Target, int _i32Offset )
        {
            int i32NowOffset = _i32Offset;

            if( _u8Target.length >= (_i32Offset+size) )
            {
                _u8Target[ i32NowOffset++ ] = enable;

                i32NowOffset = ConversionUtils.hex16bit16(switch_action_status, _u8Target, i32NowOffset);

                i32NowOffset = ConversionUtils.hex16bit16(switch_action_value, _u8Target, i32NowOffset);

                for (int i = 0; i < delay_action_time.length; i++)
                    _u8Target[i32NowOffset++] = delay_action_time[i];

                _i32Offset += size;
            }

            return _i32Offset;
        }
        public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset)
        {
            int i32NowOffset = _i32Offset;

            if( _u8Src.length >= (_i32Offset+size) )
            {
                enable = _u8Src[ i32NowOffset++ ];

                switch_action_status = ConversionUtils.bit16hex(_u8Src, i32NowOffset);
                i32NowOffset+=2;

                switch_action_value = ConversionUtils.bit16hex(_u8Src, i32NowOffset);
                i32NowOffset+=2;

                for (int i = 0; i < delay_action_time.length; i++)
                    delay_action_time[i] = _u8Src[i32NowOffset++];

                _i32Offset += size;
            }

            return _i32Offset;
        }

        /**
         * Makes a fresh delay_action_time array, so changing the copy's array leaves this one
         * untouched.
         */
        public RSWithWirelessAccessorySensorTriggerEvent copy()
        {
            RSWithWirelessAccessorySensorTriggerEvent res = new RSWithWirelessAccessorySensorTriggerEvent();

            res.enable = enable;
            res.switch_action_status = switch_action_status;
            res.switch_action_value = switch_action_value;
            for( byte i=0; i < delay_action_time.length; i++ )
                res.delay_action_time[i] = delay_action_time[i];

            return res;
        }

        /**
         * Compares field by field, including each delay byte. iPkg must be non-null, and its
         * delay_action_time at least as long as this one.
         */
        public boolean compare(RSWithWirelessAccessorySensorTriggerEvent iPkg)
        {
            if( iPkg.enable == enable &&
                iPkg.switch_action_status == switch_action_status &&
                iPkg.switch_action_value == switch_action_value
                )
            {
                for( byte i=0; i < delay_action_time.length; i++ )
                {
                    if( iPkg.delay_action_time[i] != delay_action_time[i])
                        return false;
                }

                return true;
            }
            else
                return false;
        }
    }

	
	/**
	 * The field order in PkgToByte256 and Byte256ToPkg is the byte layout. A new field must go at
	 * the same position in both, and also into copy and compare.
	 */
	public static class RollerShutterDeviceSetting implements IData256Container, Serializable {
		
		/**
		 * Keep this value fixed, or instances serialized earlier can no longer be deserialized.
		 */
		private static final long serialVersionUID = -3126716741123146949L;
		
		public short enable_flag;
        public byte port_type;
        public byte port_numbers;
        public byte port1;
        public byte port2;
        public byte port3;
        public byte port4;
        public byte reserve1;
        public byte reserve2;
        public byte reserve3;
        public byte reserve4;
        /**
         * The name and sensor arrays must stay at least 32 bytes and version at least 13, because
         * every loop indexes them to those fixed counts.
         */
        public byte[] name;
        public short icon;
        public short year;
        public byte month;
        public byte day;
        public byte hour;
        public byte min;
        public byte sec;
        public byte action;
        public byte status;
        public byte sensor_setting;
        public byte enable_notify;
        public byte switch_status;
        public byte restore_time;
        public short message;
        public byte[] version;
        public byte camera_type;
        public long camera_id;
        public byte[] sensor1_name;
        public byte[] sensor2_name;
        public byte[] sensor3_name;
        public byte lock;
        public RSOpenedLongTimeSetting opened_long_time;
        public int opened_time;
        public byte enable_reverse;
        public byte enable_slidingdoor;
        public byte enable_blocknotify;
        public short enable_flag_ext;
        // armstatus
        public byte armstatus;
        // armsensors
        public byte armsensors;
        // armrelays
        public byte armrelays;
        // stop restory
        public byte restory_time_stop;
        // in alarm
        public byte in_alarm;
        
        /**
         * 256 - 26 is 230, which wraps to -26 in a signed byte; read it as (size & 0xFF) to get
         * 230.
         */
        public final byte size = (byte) (256 - 26);
        
        public KitDeviceIdentify identify;
        
        public RollerShutterDeviceSetting() {
                        
            identify = new KitDeviceIdentify();
            opened_long_time = new RSOpenedLongTimeSetting();
            
        	name = new byte[32];
            version = new byte[13];            
            sensor1_name = new byte[32];
            sensor2_name = new byte[32];
            sensor3_name = new byte[32];
            
        }
        
        @Override
        public byte[] PkgToByte256()
        {
    		// Java zero-fills the new array, so every byte after in_alarm goes out as 0.
    		byte[] u8aRes = new byte[256];
    		
    		int i32Offset = 0;
    		
    		// identify comes first; its returned offset is where enable_flag starts.
    		i32Offset = identify.PkgToByteArray(u8aRes, i32Offset);
    		
    		// The writers return the advanced offset, while the matching readers do not, so
    		// Byte256ToPkg adds the width itself.
    		i32Offset = ConversionUtils.hex16bit16(enable_flag, u8aRes, i32Offset);
    		u8aRes[i32Offset++] = port_type;
    		u8aRes[i32Offset++] = port_numbers;
    		u8aRes[i32Offset++] = port1;
    		u8aRes[i32Offset++] = port2;
    		u8aRes[i32Offset++] = port3;
    		u8aRes[i32Offset++] = port4;
    		u8aRes[i32Offset++] = reserve1;
    		u8aRes[i32Offset++] = reserve2;
    		u8aRes[i32Offset++] = reserve3;
    		u8aRes[i32Offset++] = reserve4;
            for (int u8Idx = 0; u8Idx < 32; u8Idx++) {
            	u8aRes[i32Offset++] = name[u8Idx];
            }
            i32Offset = ConversionUtils.hex16bit16(icon, u8aRes, i32Offset);
            i32Offset = ConversionUtils.hex16bit16(year, u8aRes, i32Offset);
            u8aRes[i32Offset++] = month;
            u8aRes[i32Offset++] = day;
            u8aRes[i32Offset++] = hour;
            u8aRes[i32Offset++] = min;
            u8aRes[i32Offset++] = sec;
            u8aRes[i32Offset++] = action;
            u8aRes[i32Offset++] = status;
            u8aRes[i32Offset++] = sensor_setting;
            u8aRes[i32Offset++] = enable_notify;
            u8aRes[i32Offset++] = switch_status;
            u8aRes[i32Offset++] = restore_time;
            i32Offset = ConversionUtils.hex16bit16(message, u8aRes, i32Offset);
            for (int u8Idx = 0; u8Idx < 13; u8Idx++) {
            	u8aRes[i32Offset++] = version[u8Idx];
            }
            u8aRes[i32Offset++] = camera_type;
            // Counted from the end of identify, camera_id starts at byte 75: 12 for the flag,
            // ports and reserves, 32 for the name, 4 for icon and year, 11 single bytes, 2 for
            // message, 13 for version and 1 for camera_type.
            i32Offset = ConversionUtils.hex64bit(camera_id, u8aRes, i32Offset);
            
            for (int u8Idx = 0; u8Idx < 32; u8Idx++) {
            	u8aRes[i32Offset++] = sensor1_name[u8Idx];
            }
            for (int u8Idx = 0; u8Idx < 32; u8Idx++) {
            	u8aRes[i32Offset++] = sensor2_name[u8Idx];
            }
            for (int u8Idx = 0; u8Idx < 32; u8Idx++) {
            	u8aRes[i32Offset++] = sensor3_name[u8Idx];
            }
            u8aRes[i32Offset++] = lock;
            
            // opened_long_time sets its own width; everything after it is placed from its returned
            // offset.
            i32Offset = opened_long_time.PkgToByteArray(u8aRes, i32Offset);
            i32Offset = ConversionUtils.hex32bit(opened_time, u8aRes, i32Offset);
            u8aRes[i32Offset++] = enable_reverse;
            u8aRes[i32Offset++] = enable_slidingdoor;
            u8aRes[i32Offset++] = enable_blocknotify;
            i32Offset = ConversionUtils.hex16bit16(enable_flag_ext, u8aRes, i32Offset);
            u8aRes[i32Offset++] = armstatus;
    		u8aRes[i32Offset++] = armsensors;
    		u8aRes[i32Offset++] = armrelays;
    		u8aRes[i32Offset++] = restory_time_stop;
    		u8aRes[i32Offset++] = in_alarm;

    		return u8aRes;
        }
        
        @Override
        public void Byte256ToPkg(byte[] _u8IPkg)
        {
        	
        	// There is no length check here. A source shorter than the layout throws
        	// ArrayIndexOutOfBoundsException, and the fields read before that point are already
        	// overwritten.
        	int i32Offset = 0;
        	
        	
        	i32Offset = identify.ByteArrayToPkg(_u8IPkg, i32Offset);
        	
        	// bit16hex leaves the offset as it is. Dropping any "+= 2", "+= 4" or "+= 8" shifts
        	// every field after it.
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
            for (int u8Idx = 0; u8Idx < 32; u8Idx++) {
            	name[u8Idx] = _u8IPkg[i32Offset++];
            }
            icon = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
        	i32Offset += 2;
        	year = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
        	i32Offset += 2;
        	month = _u8IPkg[i32Offset++];
        	day = _u8IPkg[i32Offset++];
        	hour = _u8IPkg[i32Offset++];
        	min = _u8IPkg[i32Offset++];
        	sec = _u8IPkg[i32Offset++];
        	action = _u8IPkg[i32Offset++];
        	status = _u8IPkg[i32Offset++];
            sensor_setting = _u8IPkg[i32Offset++];
            enable_notify = _u8IPkg[i32Offset++];
            switch_status = _u8IPkg[i32Offset++];
        	restore_time = _u8IPkg[i32Offset++];
        	message = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
        	i32Offset += 2;
            for (int u8Idx = 0; u8Idx < 13; u8Idx++) {
            	version[u8Idx] = _u8IPkg[i32Offset++];
            }
            camera_type = _u8IPkg[i32Offset++];
            camera_id = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
        	i32Offset += 8;
            
            for (int u8Idx = 0; u8Idx < 32; u8Idx++) {
            	sensor1_name[u8Idx] = _u8IPkg[i32Offset++];
            }
            for (int u8Idx = 0; u8Idx < 32; u8Idx++) {
            	sensor2_name[u8Idx] = _u8IPkg[i32Offset++];
            }
            for (int u8Idx = 0; u8Idx < 32; u8Idx++) {
            	sensor3_name[u8Idx] = _u8IPkg[i32Offset++];
            }
            lock = _u8IPkg[i32Offset++];
            
            // Use the returned offset, not a fixed width, so this stays aligned with PkgToByte256.
            i32Offset = opened_long_time.ByteArrayToPkg(_u8IPkg, i32Offset);
            opened_time = ConversionUtils.bit32hex(_u8IPkg, i32Offset);
        	i32Offset += 4;
            enable_reverse = _u8IPkg[i32Offset++];
            enable_slidingdoor = _u8IPkg[i32Offset++];
            enable_blocknotify = _u8IPkg[i32Offset++];
            enable_flag_ext = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
            i32Offset += 2;
            armstatus = _u8IPkg[i32Offset++];
        	armsensors = _u8IPkg[i32Offset++];
        	armrelays = _u8IPkg[i32Offset++];
        	restory_time_stop = _u8IPkg[i32Offset++];
        	in_alarm = _u8IPkg[i32Offset++];

        }

        /**
         * The arrays are copied element by element into the new instance's own arrays, so the
         * result shares no byte array with this one. identify and opened_long_time go through
         * their own copy().
         */
        public RollerShutterDeviceSetting copy() {
        	RollerShutterDeviceSetting res = new RollerShutterDeviceSetting();
        	
            res.identify = this.identify.copy();
        	
        	res.enable_flag = this.enable_flag;
            res.port_type = this.port_type;
            res.port_numbers = this.port_numbers;
            res.port1 = this.port1;
            res.port2 = this.port2;
            res.port3 = this.port3;
            res.port4 = this.port4;
            res.reserve1 = this.reserve1;
            res.reserve2 = this.reserve2;
            res.reserve3 = this.reserve3;
            res.reserve4 = this.reserve4;
            for (int u8Idx = 0; u8Idx < 32; u8Idx++) {
            	res.name[u8Idx] = this.name[u8Idx];
            }
            res.icon = this.icon;
            res.year = this.year;
            res.month = this.month;
            res.day = this.day;
            res.hour = this.hour;
            res.min = this.min;
            res.sec = this.sec;
            res.action = this.action;
            res.status = this.status;
            res.sensor_setting = this.sensor_setting;
            res.enable_notify = this.enable_notify;
            res.switch_status = this.switch_status;
            res.restore_time = this.restore_time;
            res.message = this.message;
            for (int u8Idx = 0; u8Idx < 13; u8Idx++) {
            	res.version[u8Idx] = this.version[u8Idx];
            }            
            res.camera_type = this.camera_type;
            res.camera_id = this.camera_id;            
            for (int u8Idx = 0; u8Idx < 32; u8Idx++) {
            	res.sensor1_name[u8Idx] = this.sensor1_name[u8Idx];
            }            
            for (int u8Idx = 0; u8Idx < 32; u8Idx++) {
            	res.sensor2_name[u8Idx] = this.sensor2_name[u8Idx];
            }            
            for (int u8Idx = 0; u8Idx < 32; u8Idx++) {
            	res.sensor3_name[u8Idx] = this.sensor3_name[u8Idx];
            }            
            res.lock = this.lock;        
            res.opened_long_time = this.opened_long_time.copy();
            res.opened_time = this.opened_time;
            res.enable_reverse = this.enable_reverse;
            res.enable_slidingdoor = this.enable_slidingdoor;
            res.enable_blocknotify = this.enable_blocknotify;
            res.enable_flag_ext = this.enable_flag_ext;
            res.armstatus = this.armstatus;
            res.armsensors = this.armsensors;
            res.armrelays = this.armrelays;
            res.restory_time_stop = this.restory_time_stop;
            res.in_alarm = this.in_alarm;
            
            return res;
        }
        
        /**
         * A null iPkg throws NullPointerException. identify is checked first, and the method
         * returns false at the first mismatch in the nested checks.
         */
        public boolean compare(RollerShutterDeviceSetting iPkg) {
        	
        	if (iPkg.identify.compare(identify) == false)
        		return false;
        	
        	if (iPkg.enable_flag == this.enable_flag &&
        		iPkg.port_type == this.port_type &&
                iPkg.port_numbers == this.port_numbers &&
                iPkg.port1 == this.port1 &&
                iPkg.port2 == this.port2 &&
                iPkg.port3 == this.port3 &&
                iPkg.port4 == this.port4 &&
                iPkg.reserve1 == this.reserve1 &&
                iPkg.reserve2 == this.reserve2 &&
                iPkg.reserve3 == this.reserve3 &&
                iPkg.reserve4 == this.reserve4) {
            	for (int u8Idx = 0; u8Idx < 32; u8Idx++) {
            		if (iPkg.name[u8Idx] != this.name[u8Idx])
                    	return false;
                }
            	if (iPkg.icon == this.icon &&
                		iPkg.year == this.year &&
                		iPkg.month == this.month &&
                		iPkg.day == this.day &&
                		iPkg.hour == this.hour &&
                		iPkg.min == this.min &&
                		iPkg.sec == this.sec &&
                		iPkg.action == this.action &&
                		iPkg.status == this.status &&
                		iPkg.switch_status == this.switch_status &&
                		iPkg.restore_time == this.restore_time &&
                		iPkg.message == this.message) {
                	for (int u8Idx = 0; u8Idx < 13; u8Idx++) {
                		if (iPkg.version[u8Idx] != this.version[u8Idx])
                    		return false;
                    }
                	if (iPkg.camera_type == this.camera_type &&
                    		iPkg.camera_id == this.camera_id) {
                    	for (int u8Idx = 0; u8Idx < 32; u8Idx++) {
                    		if (iPkg.sensor1_name[u8Idx] != this.sensor1_name[u8Idx] ||
                    			iPkg.sensor2_name[u8Idx] != this.sensor2_name[u8Idx] ||
                    			iPkg.sensor3_name[u8Idx] != this.sensor3_name[u8Idx])
                    			return false;
                        }
                    	if (iPkg.lock == this.lock && 
                    			iPkg.opened_long_time.compare(opened_long_time) &&
                    			iPkg.opened_time == this.opened_time &&
                    			iPkg.enable_reverse == this.enable_reverse &&
                    			iPkg.enable_slidingdoor == this.enable_slidingdoor &&
                    			iPkg.enable_blocknotify == this.enable_blocknotify &&
                    			iPkg.enable_flag_ext == this.enable_flag_ext &&
                    			iPkg.armstatus == this.armstatus &&
                    			iPkg.armsensors == this.armsensors &&
                    			iPkg.armrelays == this.armrelays &&
                    			iPkg.restory_time_stop == this.restory_time_stop &&
                    			iPkg.in_alarm == this.in_alarm)
                        	return true;
                    }
                }
            }
        	return false;
        }
        
        
	}
	
	/**
	 * One event record is always 74 bytes: 2 for year, 5 for month to sec, 2 for event_type, 32
	 * for action_name, 1 for sensor_index and 32 for by_name.
	 */
	public static class RollerShutterEvent implements IDataIntraMemberContainer {
    	public short year;
		public byte month;
		public byte day;
		public byte hour;
		public byte min;
		public byte sec;
		public short event_type;
		public byte[] action_name;
        public byte sensor_index;
        public byte[] by_name;
        /**
         * Both methods use the literal 74 rather than this field; keep them equal.
         */
        public final byte size = 74;
        
        public RollerShutterEvent() {
        	action_name = new byte[32];
        	by_name = new byte[32];
        }
        
        @Override
        public int PkgToByteArray(byte[] _u8Target, int _i32Offset) {
    		int i32NowOffset = _i32Offset;
    		
    		// When the target is too short, nothing is written and the given offset comes back
    		// unchanged. A caller can detect this because the returned offset did not move.
    		if (_u8Target.length < _i32Offset + 74)
    			return _i32Offset;
    		
    		i32NowOffset = ConversionUtils.hex16bit16(year, _u8Target, i32NowOffset);
    		
    		_u8Target[i32NowOffset++] = month;
    		_u8Target[i32NowOffset++] = day;
    		_u8Target[i32NowOffset++] = hour;
    		_u8Target[i32NowOffset++] = min;
    		_u8Target[i32NowOffset++] = sec;
    		
    		i32NowOffset = ConversionUtils.hex16bit16(event_type, _u8Target, i32NowOffset);
    		for (int u8Idx = 0; u8Idx < 32; u8Idx++) {
    			_u8Target[i32NowOffset++] = action_name[u8Idx];
            }
    		
    		_u8Target[i32NowOffset++] = sensor_index;
    		
    		for (int u8Idx = 0; u8Idx < 32; u8Idx++) {
    			_u8Target[i32NowOffset++] = by_name[u8Idx];
            }  		
          		
    		// This returns start + 74, which equals i32NowOffset only while the fields above add
    		// up to 74.
    		_i32Offset += 74;
    		return _i32Offset;
    	}
        
        @Override
        public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset) {
    		int i32NowOffset = _i32Offset;
    		
    		// When the source is too short, the fields keep their previous values and the offset
    		// is returned unchanged.
    		if (_u8Src.length < _i32Offset + 74)
    			return _i32Offset;
    		
    		year = ConversionUtils.bit16hex(_u8Src, i32NowOffset);
    		i32NowOffset += 2;
    		month = _u8Src[i32NowOffset++];
    		day = _u8Src[i32NowOffset++];
    		hour = _u8Src[i32NowOffset++];
    		min = _u8Src[i32NowOffset++];
    		sec = _u8Src[i32NowOffset++];    		
    		
    		event_type = ConversionUtils.bit16hex(_u8Src, i32NowOffset);
    		i32NowOffset += 2;
    		for (int u8Idx = 0; u8Idx < 32; u8Idx++) {
    			action_name[u8Idx] = _u8Src[i32NowOffset++];
            }
    		
    		sensor_index = _u8Src[i32NowOffset++];
    		
    		for (int u8Idx = 0; u8Idx < 32; u8Idx++) {
    			by_name[u8Idx] = _u8Src[i32NowOffset++];
            }
          		
    		_i32Offset += 74;
    		return _i32Offset;
 		}
        
    }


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



    //@brief. SAT指令类型
    public interface SATCommandType {
        /**
         * Each command is one byte. A reply code is usually its request plus one; for example,
         * GETBOXNETSETTING 0x0f is answered by 0x10, and SETDEVICETOKEN -120 (0x88) by -119
         * (0x89).
         */
        public static final byte UNKNOWN = 0x00;
        /**
         * Declared as int because it exceeds the byte range. It is one past the largest code here
         * read as unsigned: GETLOCKEYEDOORSTATUS is -21, which is 0xEB or 235 on the wire, giving
         * 236.
         */
        public static final int SATCOMMANDTYPECOUNT = 236;
        public static final byte CLIENTISHERE = 0x01;
        public static final byte SERVERISHERE = 0x02;
        public static final byte SATECHO = 0x04;
        public static final byte SATECHOBACK = 0x05;
        public static final byte GETKITNUMBER = 0x0d;
        public static final byte KITNUMBERBACK = 0x0e;
        public static final byte GETBOXNETSETTING = 0x0f;//获取网络配置
        public static final byte BOXNETSETTINGBACK = 0x10;//获取网络配置的返回指令
        public static final byte SETBOXNETSETTING = 0x11;//设置网络配置
        public static final byte SETBOXNETSETTINGBACK = 18;//设置网络配置的返回指令
        public static final byte GETBOXSETTING = 0x13;
        public static final byte BOXSETTINGBACK = 20;
        public static final byte SETBOXSETTING = 0x15;
        public static final byte SETBOXSETTINGBACK = 22;
        public static final byte GETKITSETTING = 0x17;//获取单品设备列表
        public static final byte KITSETTINGBACK = 0x18;//获取单品设备列表的返回指令
        public static final byte SETKITSETTING = 0x19;//设置单品设备列表
        public static final byte SETKITSETTINGBACK = 0x1A;//设置单品设备列表的返回指令
        public static final byte GETDEVICESETTING = 0x1B;//获取设备部分信息
        public static final byte GETDEVICESETTINGBACK = 0x1C;//获取设备部分信息的返回指令
        public static final byte SETDEVICESETTING = 0x1D;//设置设备部分信息
        public static final byte SETDEVICESETTINGBACK = 0x1E;//设置设备部分信息的返回指令
        public static final byte WHOISTHIS = 0x1F;//搜索网关
        public static final byte WHOISTHISBACK = 0x20;//搜索网关返回
        public static final byte SCANAP = 33;
        public static final byte SCANAPBACK = 34;
        /**
         * Negative codes are the upper half of the unsigned byte range, because Java bytes are
         * signed: -112 goes out as 0x90 and -128 as 0x80. Compare received bytes against these
         * constants as bytes, or mask both sides with & 0xFF. An unmasked negative constant never
         * equals a masked int.
         */
        public static final byte GETBOXSETTINGEXTERN = -112;
        public static final byte GETBOXSETTINGEXTERNBACK = -111;
        public static final byte SETBOXSETTINGEXTERN = -110;
        public static final byte SETBOXSETTINGEXTERNBACK = -109;
        public static final byte SETBOXAGENT = -108;
        public static final byte SETBOXAGENTBACK = -107;
        public static final byte SETDOORBELLNETWORKTYPE = -114;
        public static final byte SETDOORBELLNETWORKTYPEBACK = -113;
        public static final byte CLEARHISTORYRECORD = -116;
        public static final byte CLEARHISTORYRECORDBACK = -115;
        public static final byte SETDEVICETOKEN = -120;
        public static final byte SETDEVICETOKENBACK = -119;
        public static final byte DEVICEUPDATESTATUS = -118;
        public static final byte DEVICEUPDATESTATUSBACK = -117;
        public static final byte GETBOXDEVICESTYPE = -102;
        public static final byte GETBOXDEVICESTYPEACK = -101;
        public static final byte NOTIFYBOXDEVICESTYPE = -100;
        public static final byte NOTIFYBOXDEVICETYPEACK = -99;
        public static final byte GETBOXLANMACADDRESS = -98;
        public static final byte GETBOXLANMACADDRESSACK = -97;
        public static final byte SETBADGENUMBER = -106;
        public static final byte SETBADGENUMBERBACK = -105;
        public static final byte CHANGESERVERTO = -104;
        public static final byte CHANGGESERVERTOBACK = -103;
        public static final byte SEARCHONVIFDEVICE = -94;
        public static final byte SEARCHONVIFDEVICEBACK = -93;
        public static final byte GETOFFERSOFSELLING = -86;
        public static final byte GETOFFERSOFSELLINGBACK = -85;
        public static final byte GETPURCHASERECORD = -84;
        public static final byte GETPURCHASERECORDBACK = -83;
        public static final byte SETPURCHASEGOODS = -82;
        public static final byte SETPURCHASEGOODSBACK = -81;
        public static final byte ONVIFCAMPTZACTION = -80;
        public static final byte ONVIFCAMPTZACTIONBACK = -79;
        public static final byte GETDEVICEEXTSETTING = -78;
        public static final byte GETDEVICEEXTSETTINGBACK = -77;
        public static final byte SETDEVICEEXTSETTING = -76;
        public static final byte SETDEVICEEXTSETTINGBACK = -75;
        public static final byte GETDEVICELOGHISTORY = -74;
        public static final byte GETDEVICELOGHISTORYBACK = -73;
        public static final byte CHECKONVIFCAMERA = -72;
        public static final byte CHECKONVIFCAMERABACK = -71;
        public static final byte NOTIFYBOXDEVEXTCHANGED = -70;
        public static final byte NOTIFYBOXDEVEXTCHANGEDBACK = -69;
        public static final byte NOTIFYAPPMESSAGEEVENT = -68;
        public static final byte NOTIFYAPPMESSAGEEVENTBACK = -67;
        public static final byte GETAVAILABECAMERASHASH = -66;
        public static final byte GETAVAILABECAMERASHASHBACK = -65;
        public static final byte GETAVAILABECAMERAS = -64;
        public static final byte GETAVAILABECAMERASBACK = -63;
        public static final byte GETAVAILABECAMERAS2 = -28;
        public static final byte GETAVAILABECAMERASBACK2 = -27;
        public static final byte GETDEVICESCHEDULE = -62;
        public static final byte GETDEVICESCHEDULEBACK = -61;
        public static final byte SETDEVICESCHEDULE = -60;
        public static final byte SETDEVICESCHEDULEBACK = -59;
        public static final byte NOTIFYSCHEDULECHANGE = -58;
        public static final byte NOTIFYSCHEDULECHANGEBACK = -57;
        public static final byte GETDEVICELOCATION = -56;
        public static final byte GETDEVICELOCATIONBACK = -55;
        public static final byte SETDEVICELOCATION = -54;
        public static final byte SETDEVICELOCATIONBACK = -53;
        public static final byte NOTIFYDEVICELOCATIONCHANGED = -52;
        public static final byte NOTIFYDEVICELOCATIONCHANGEDBACK = -51;
        public static final byte GETIOTPROGRAMACTIONSETTING = -48;
        public static final byte GETIOTPROGRAMACTIONSETTINGBACK = -47;
        public static final byte SETIOTPROGRAMACTIONSETTING = -50;
        public static final byte SETIOTPROGRAMACTIONSETTINGBACK = -49;
        public static final byte DOIOTPROGRAMACTION = -46;
        public static final byte DOIOTPROGRAMACTIONBACK = -45;
        public static final byte GETIOTPROGRAMFEEDBACK = -44;
        public static final byte IOTPROGRAMFEEDBACKBACK = -43;
        public static final byte NOTIFYIOTPROGRAMMSG = -42;
        public static final byte NOTIFYIOTPROGRAMMSGBACK = -41;
        public static final byte GETPUSHNOTIFICATIONSCHEDULE = -40;
        public static final byte GETPUSHNOTIFICATIONSCHEDULEBACK = -39;
        public static final byte SETPUSHNOTIFICATIONSCHEDULE = -38;
        public static final byte SETPUSHNOTIFICATIONSCHEDULEBACK = -37;
        public static final byte NOTIFYPUSHNOTIFICATIONSCHEDULECHANGE = -36;
        public static final byte NOTIFYPUSHNOTIFICATIONSCHEDULECHANGEBACK = -35;
        public static final byte GETCURRENTDEVICESETTING = -34;
        public static final byte GETCURRENTDEVICESETTINGBACK = -33;
        public static final byte GETSATREPEATERNETWORKSETTING = -30;
        public static final byte GETSATREPEATERNETWORKSETTINGBACK = -29;
        public static final byte SETSATREPEATERNETWORKSETTING = -32;
        public static final byte SETSATREPEATERNETWORKSETTINGBACK = -31;
        public static final byte GETDEVICENETWORKSETTING = -26;
        public static final byte GETDEVICENETWORKSETTINGBACK = -25;
        public static final byte GETDATEOFMANUFACTURE = -92;
        public static final byte GETDATEOFMANUFACTUREBACK = -91;
        public static final byte GETEXPIRYDATE = -90;
        public static final byte GETEXPIRYDATEBACK = -89;
        public static final byte NOTIFYREMAININGTIME = -88;
        public static final byte NOTIFYREMAININGTIMEBACK = -87;

        public static final byte GETDEVICEVERSION = -126;
        public static final byte GETDEVICEVERSIONBACK = -125;
        public static final byte STARTDEVICEUPDATE = -122;
        public static final byte STARTDEVICEUPDATEBACK = -121;
        public static final byte DEVICEUPDATEAVAILABLE = -124;
        public static final byte DEVICEUPDATEAVAILABLEBACK = -123;
        public static final byte CHECKACCOUNTISUSED = -128;
        public static final byte CHECKACCOUNTISUSEDBACK = -127;
        public static final byte NOTIFYBOXONLINECHANGE = 0x7e;
        public static final byte NOTIFYBOXONLINECHANGEBACK = 0x7f;
        public static final byte CLIENTISHEREAGAIN = 0x03;
        public static final byte CLIENTINFO = 0x08;
        public static final byte CLIENTINFOBACK = 0x09;
        public static final byte CHANGECLIENTNAME = 0x0a;
        public static final byte CHANGENAMEBACK = 0x0b;
        public static final byte BOXISHERE = 0x0c;
        public static final byte SETWORKINGMODE = 110;
        public static final byte SETWORKINGMODEBACK = 111;
        public static final byte GETWORKINGMODE = 76;
        public static final byte GETWORKINGMODEBACK = 77;
        public static final byte BATCHSETKIT = 38;
        public static final byte IPASSIGN = 0x23;
        public static final byte IPASSIGNBACK = 0x24;
        public static final byte IPASSIGNCOMPLETE = 37;
        public static final byte REBOOTGOAHEAD = 39;
        public static final byte REBOOTGOAHEADBACK = 40;
        public static final byte APPSETTINGHOOKCOMPLETE = 47;
        public static final byte DELETEKITDEVICE = 41;
        public static final byte DELETEKITDEVICEBACK = 42;
        public static final byte GETIDENTIFICATION = -96;
        public static final byte GETIDENTIFICATIONBACK = -95;
        public static final byte APPSETTINGHOOKCOMPLETEBACK = 48;
        public static final byte XMASLIGHTCONTROL = 49;
        public static final byte XMASLIGHTCONTROLBACK = 50;
        public static final byte NOTIFYBOXDEVCHANGED = 51;
        public static final byte NOTIFYBOXDEVCHANGEDBACK = 52;
        public static final byte REQDATAHANDLE = 43;
        public static final byte REQDATAHANDLEBACK = 44;
        public static final byte REQCLOSEDATAHANDLE = 45;
        public static final byte REQCLOSEDATAHANDLEBACK = 46;
        public static final byte LEDSCRIPTDATA = 0x35;
        public static final byte LEDSCRIPTDATABACK = 0x36;
        public static final byte LEDSCRIPTSTARTACTION = 0x37;
        public static final byte LEDSCRIPTSTARTACTIONBACK = 0x38;
        public static final byte LEDSCRIPTSYNC = 0x39;
        public static final byte LEGSCRIPTSYNCBACK = 0x3a;
        public static final byte CLEARACKFLAG = 59;
        public static final byte GETACKFLAG = 60;
        public static final byte GETACKFLAGBACK = 61;
        public static final byte STARTSENDCOMMAND = 70;
        public static final byte STARTSENDCOMMANDBACK = 71;
        public static final byte ENDSENDCOMMAND = 72;
        public static final byte ENDSENDCOMMANDBACK = 73;
        public static final byte DEVICECOMMAND = 0x06;
        public static final byte DEVICECOMMANDBACK = 0x07;
        public static final byte STARTPLAYAUDIO = 0x3e;
        public static final byte STOPPLAYAUDIO = 0x3f;
        public static final byte LOGINSERVER = 0x40;
        public static final byte LOGINSERVERBACK = 0x41;
        public static final byte UPDATEDEVICESETTING = 66;
        public static final byte UPDATEDEVICESETTINGBACK = 67;
        public static final byte GETCOMMAND = 68;
        public static final byte GETCOMMANDBACK = 69;
        public static final byte LOGINBOX = 0x4e;
        public static final byte LOGINBOXBACK = 0x4f;
        public static final byte LOGOUTBOX = 80;
        public static final byte LOGOUTBOXBACK = 81;
        public static final byte LOGOUTSERVER = 74;
        public static final byte LOGOUTSERVERBACK = 75;
        public static final byte GETDATETIME = 82;
        public static final byte GETDATETIMEBACK = 83;
        public static final byte SETDATETIME = 84;
        public static final byte SETDATETIMEBACK = 85;

        public static final byte UPDATESMARTPLUGCONTROLDATA = 90;
        public static final byte UPDATESMARTPLUGCONTROLDATABACK = 91;
        public static final byte UPDATEBOXSETTING = 92;
        public static final byte UPDATEBOXSETTINGBACK = 93;
        public static final byte UPDATEPOWERCONSUMPTION = 94;
        public static final byte UPDATEPOWERCONSUMPTIONBACK = 95;
        public static final byte SETSMARTPLUGSETTING = 88;
        public static final byte SETSMARTPLUGSETTINGBACK = 89;
        public static final byte GETSMARTPLUGSETTING = 86;
        public static final byte GETSMARTPLUGSETTINGBACK = 87;
        public static final byte DOORBELLREQUEST = 0x60;
        public static final byte DOORBELLREQUESTBACK = 0x61;
        public static final byte GETDOORBELLHISTORY = 98;
        public static final byte GETDOORBELLHISTORYBACK = 99;
        public static final byte DOORBELLHISTORY = 100;
        public static final byte DOORBELLHISTORYBACK = 101;
        public static final byte NOTIFYBOXDOORBELLEVEN = 102;
        public static final byte NOTIFYBOXDOORBELLEVENBACK = 103;
        public static final byte NOTIFYBOXDEVICEEVENT = 0x6a;
        public static final byte NOTIFYBOXDEVICEEVENTBACK = 0x6b;
        public static final byte CONNECTLOGINNO = 0x68;
        public static final byte CONNECTLOGINNOBACK = 0x69;
        public static final byte CONFIRMAPPLYACCOUNT = 108;
        public static final byte CONFIRMAPPACOUNTBACK = 109;
        public static final byte NOTIFYDEVICEONLINECHANGE = 0x76;
        public static final byte NOTIFYDEVICEONLINECHANGEBACK = 0x77;
        public static final byte RESETCONNECTION = 0x78;
        public static final byte RESETCONNECTIONBACK = 0x79;
        public static final byte CONNECTTOBOX = 122;
        public static final byte CONNECTTOBOXBACK = 123;
        public static final byte DISCONNECTFROMBOX = 124;
        public static final byte DISCONNECTFROMBOXBACK = 125;
        public static final byte GETBOXLIST = 0x72;//获取网关列表
        public static final byte GETBOXLISTBACK = 0x73;
        public static final byte APPLYNEWACCOUNT = 112;
        public static final byte APPLYNEWACCOUNTBACK = 113;
        public static final byte GETBOXSTATUS = 116;
        public static final byte GETBOXSTATUSBACK = 117;
        public static final byte DODEVICEREBOOT = -23;
        public static final byte DODEVICEREBOOTBACK = -22;
        public static final byte GETLOCKEYEDOORSTATUS = -21;

        public static final byte DEVICEPREPAREREBOOT = -24;

    }

    //@brief. SAT住宅类型指令类型
    public interface SATBuildingCommandType {
        public static final byte BDGATE_UNKNOWN = 0x00;
        public static final byte BDGATE_CALLTO = 0x01;
        public static final byte BDGATE_CALLTOBACK = 0x02;
        public static final byte BDGATE_STOPRING = 0x03;
        public static final byte BDGATE_STOPRINGBACK = 0x04;
        public static final byte BDGATE_STOPCALL = 0x05;
        public static final byte BDGATE_STOPCALLBACK = 0x06;
        public static final byte BDGATE_LINEERROR = 0x07;
        public static final byte BDGATE_LINEERRORBACK = 0x08;
        public static final byte BDGATE_CALLACTION = 0x09;
        public static final byte BDGATE_CALLACTIONBACK = 0x0a;
        public static final byte BDGATE_AVSTREAMREQUEST = 0x0b;
        public static final byte BDGATE_AVSTREAMREQUESTBACK = 0x0c;
        /**
         * One past the largest code: BDGATE_AVSTREAMREQUESTBACK is 0x0c, or 12, giving 13.
         */
        public static final int SATBUILDINGCOMMANDTYPECOUNT = 13;
    }

    public interface SATBoxSettingFlag {
        /**
         * Each value is a single bit, so several settings can be ORed into one byte. For example,
         * BOX_LANSETTING | BOX_WORKINGMODE is 0x44. 0x00 selects no setting.
         */
        public static final byte BOX_LANSETTING = 0x04;
        public static final byte BOX_UNKNOWNSETTING = 0x00;
        public static final byte BOX_WORKINGMODE = 0x40;
        public static final byte BOX_PPPOESETTING = 0x01;
        public static final byte BOX_SERVERSETTING = 0x20;
        public static final byte BOX_DDNSSETTING = 0x08;
        public static final byte BOX_WIFISETTING = 0x02;
        public static final byte BOX_SSIDSETTING = 0x10;
        /**
         * This is the top bit, 0x80. It is written as -128 because a byte literal above 127 does
         * not compile without a cast.
         */
        public static final byte BOX_CONNECTPASSWORD = -128;
    }
    public interface SATDevicePortType {
        /**
         * One past the largest port code: SPI_POWERMETER is 0x06, giving 7.
         */
        public static final byte SATDEVICEPORTTYPECOUNT = 7;
        public static final byte GPIO_GPIO = 0x01;
        public static final byte I2S_MIC = 0x05;
        public static final byte I2S_SPEAKER = 0x04;
        public static final byte SPI_POWERMETER = 0x06;
        public static final byte UART_4RELAY = 0x02;
        public static final byte UART_RS485 = 0x03;
        public static final byte UNKNOWNTYPE = 0x00;
    }

    //@brief. SAT设备类型
    public interface SATDeviceType {
        /**
         * Codes are shorts because several of them, such as 0x148 and 0x14B, do not fit in a byte.
         */
        public static final short UNKNOWN = 0x00;
        /**
         * One past the largest code here: LOCKEYELOCKERM is 0x14B, or 331, giving 332.
         */
        public static final int SATDEVICETYPECOUNT = 332;
        public static final short ONOFFSWITCH = 0x01;
        public static final short RAINSERSOR = 0x02;
        public static final short TEMPANDHUMSENSOR = 0x03;
        public static final short XMASLIGHT = 0x04;
        public static final short SMARTPLUG = 0x05;
        public static final short WIFIAUDIO = 0x06;

        public static final short DOORBELL = 0x07;
        public static final short SMARTPLUGLITE = 0x08;
        public static final short SMARTPLUGII = 0x09;
        public static final short DOORBELLII = 0x0a;
        public static final short WIFICAMERA = 0x0b;
        public static final short ROLLINGDOOR = 0x0c;
        public static final short LIGHTCONTROLLER = 0x0d;
        public static final short INFRAREDREMOTECONTROLLER = 0x0e;
        public static final short IOTCONTROLLER = 0x0f;
        public static final short LCLOCKER = 0x10;
        public static final short ROLLERSHUTTER = 0x11;
        public static final short LIGHTCONTROLLERII = 0x12;
        public static final short ONVIFIPCAMERA = 0x13;
        public static final short BUILDINGGATEPAD = 0x14;
        public static final short BUILDINGFAMILYPAD = 0x15;
        public static final short BUILDINGFAMILYDOCK = 0x16;
        public static final short BUILDINGOUTSIDEPAD = 0x17;
        public static final short JUPAD = 0x18;
        public static final short JUDESKDOCK = 0x19;
        public static final short JUDOORBELL = 0x1a;
        public static final short HOMEGUARDBOX = 0x1b;
        public static final short HOMEGUARDBELL = 0x1c;
        public static final short ROLLERSHUTTERLITE = 0x1d;
        public static final short DOOROPENDETECTO = 0x65;
        public static final short PIRMOTIONDETECTOR = 0x66;
        public static final short SMOKEDETECTOR = 0x67;
        public static final short LOCKEYELOCKER = 0x148;
        public static final short AUTHLIGHTCONTROLLERBOXSTAR = 0x146;
        public static final short HGBOXWITHWIRELESSDEV = 0x136;
        public static final short HGBOXWITHWIRELESSDEVSTAR = 0x137;
        public static final short SATGATEWAY = 0x138;
        public static final short TVWALLPROTECTION = 0x139;
        public static final short MOTORROTATINGCONTROLLER = 0x13C;
        public static final short CURTAINCONTROLLER = 0x13A;
        public static final short SAT433REPEATER = 0x13B;
        public static final short RSFORWWALARM = 0x13D;
        public static final short RSWITHWIRELESSDEV = 0x13E;
        public static final short HGBOXWITHWIRELESSDEVN = 0x13F;
        public static final short HGBOXWITHWIRELESSDEVL = 0x140;
        public static final short HGBOXWITHWIRELESSDEVW = 0x141;
        public static final short HGBOXWITHWIRELESSDEVM = 0x142;
        public static final short SAT433REPEATERSTAR = 0x143;
        public static final short AUTHROLLERSHUTTERNETENHANCE = 0x145;
        public static final short AUTHROLLERSHUTTER2S1RSTAR = 0x144;
        public static final short LOCKEYELOCKERM = 0x14B;
        public static final short LOCKEYELOCKER0R = 0x14A;
        public static final short LOCKEYELOCKER1R = 0x149;
        public static final short AUTHDOORBELLSTAR = 0x147;
        public static final short AUTHSMARTPLUGII = 0x130;
        public static final short AUTHROLLERSHUTTER2S1R = 0x134;
        public static final short AUTHLCSMARFORBRILEAF = 0x135;
        public static final short AUTHHOMEGUARDBOX = 0x132;
        public static final short AUTHLIGHTCONTROLLERBOX = 0x133;
        public static final short AUTHROLLERSHUTTERLITE = 0x131;
        public static final short AUTHLIGHTCONTROLLERII = 0x12f;
        public static final short AUTHROLLERSHUTTER = 0x12e;
        public static final short AUTHDOORBELL = 0x12d;
        public static final short NATAISENSORMASTER = 0xc9;
        public static final short NATAIREEDSENSOR = 0xca;
        public static final short NATAIPIRMOTIONDETECTOR = 0xcb;
        public static final short NATAIEMERGENCYBUTTON = 0xcc;
        public static final short NATAISENSORGATEWAY = 0xcd;
    }

    //@brief. 门铃请求类型
    public interface SATDoorBellRequest {
        public static final byte DOORBELL_REQUEST_UNKNOWN = 0x00;
        public static final byte DOORBELL_REQUEST_START_VOICE_TALK  = 0x01;
        public static final byte DOORBELL_REQUEST_STOP_VOICE_TALK   = 0x02;
        public static final byte DOORBELL_REQUEST_START_VOICE_LISTEN  = 0x03;
        public static final byte DOORBELL_REQUEST_STOP_VOICE_LISTEN   = 0x04;
        public static final byte DOORBELL_REQUEST_STOP_VOICE        = 0x05;
        public static final byte DOORBELL_REQUEST_START_VIDEO = 0x06;
        public static final byte DOORBELL_REQUEST_STOP_VIDEO = 0x07;
        public static final byte DOORBELL_REQUEST_PAUSE_VIDEO = 0x08;
    }
    //门铃消息类型
    public interface SATDoorBellMessageFlag {
        public static final short DOORBELL_MESSAGE_UNKNOWN  = 0x00;
        public static final short DOORBELL_MESSAGE_KNOCK = 0x01;
        public static final short DOORBELL_MESSAGE_MOTION_DETECTION = 0x02;
    }
    //@brief. 单品设备设置标志
    public interface SATDeviceSettingFlag {
        /**
         * Single-bit flags that are combined with OR. For example, name plus icon is 0x04 | 0x08 =
         * 0x0C.
         */
        public static final short DEVICE_ICON = 0x00000008;
        public static final short DEVICE_DATASETTING = 0x00000002;
        /**
         * -1 is 0xFFFF with every bit set, so it covers each single-bit flag in this interface.
         */
        public static final short DEVICE_ALLSETTING = -1;
        public static final short DEVICE_NAMESETTING = 0x00000004;
        public static final short DEVICE_PORTSETTING = 0x00000001;
    }

    public interface SATDoorBellDeviceSettingFlag {
        public static final short DOORBELL_SWITCHRESTORETIME = 0x00000080;
        public static final short DOORBELL_NAMESETTING = 0x00000004;
        public static final short DOORBELL_ENABLESETTING = 0x00000002;
        public static final short DOORBELL_SWITCHSTATUSSETTING = 0x00000040;
        public static final short DOORBELL_SWITCHNAMESETTING = 0x00000010;
        public static final short DOORBELL_UNKNOWNSETTING = 0x00000000;
        /**
         * -1 is 0xFFFF with every bit set, so it includes every flag in this interface.
         */
        public static final short DOORBELL_ALLSETTING = -1;
        public static final short DOORBELL_ICONSETTING = 0x00000008;
        public static final short DOORBELL_PORTSETTING = 0x00000001;
        public static final short DOORBELL_SPEAKERVOLUME =  (short)0x100;
        public static final short DOORBELL_MICVOLUME=  (short)0x100;
        public static final short DOORBELL_SWITCHICONSETTING = 0x00000020;
    }

    //网关网络设置类
    public static class SATGatewayNetworkSetting implements IData256Container {
        /**
         * As a Java byte this holds -36, not 220, so read it with & 0xFF to get the unsigned
         * value. PkgToByte256 does not write it into the buffer.
         */
        public final byte size = (byte)0xdc;
        public KitDeviceIdentify identify = new KitDeviceIdentify();
        /**
         * The mode byte sits directly after the identify block and before the 200 setting bytes.
         */
        public byte netmwork_mode = 0;
        /**
         * Fixed at 200 bytes. Both conversions copy exactly this many, so resizing it means
         * changing both loops and keeping the total within 256.
         */
        public byte[] network_setting = new byte[200];

        public SATGatewayNetworkSetting() {
        }

        @Override
        public byte[] PkgToByte256() {
            // The buffer is always 256 bytes, and anything past the last written field stays zero.
            // The identify block must end by byte 55, because 1 mode byte and 200 setting bytes
            // follow it; if the block is longer, an ArrayIndexOutOfBoundsException is thrown.
            byte[] u8aRes = new byte[256];
            int i32Offset = 0;
            // The returned value is used as the index of the first free byte after the identify
            // block, so the mode and settings are placed directly behind it.
            int i32Offset1 = identify.PkgToByteArray(u8aRes, i32Offset);
            u8aRes[i32Offset1++] = netmwork_mode;
            // Always copies exactly 200 bytes. network_setting is public and can be reassigned,
            // and an array shorter than 200 throws here.
            for(int i=0;i< 200;i++)
                u8aRes[i32Offset1++] = network_setting[i];
            return u8aRes;
        }

        @Override
        public void Byte256ToPkg(byte[] _u8IPkg) {
            int i32Offset = 0;
            // The field order must match PkgToByte256 exactly: identify block, one mode byte, then
            // 200 setting bytes. The input must extend at least 201 bytes past the end of the
            // identify block.
            int i32Offset1 = identify.ByteArrayToPkg(_u8IPkg, i32Offset);
            netmwork_mode = _u8IPkg[i32Offset1++];
            // Overwrites the existing network_setting array in place rather than replacing it, so
            // any reference already held to that array sees the new bytes.
            for(int i=0;i< 200;i++)
                network_setting[i] = _u8IPkg[i32Offset1++];
        }
    }



    static public interface SATPowerComsumptionTimeDivision {
        byte DIVISION_UNKNOWN = 0;
        byte DIVISION_MONTH = 1;
        byte DIVISION_DAY = 2;
        byte DIVISION_HOUR = 3;
        byte DIVISION_CURRENT_HOUR = 4;
    }

    /**
     * Values are single bits meant to be OR-ed together. SATGATEWAYSETTING_ALL sets all eight low
     * bits, more than the four flags defined here.
     */
    static public interface SATGatewaySettingFlag {
        short SATGATEWAYSETTING_UNKNOWN = 0;
        short SATGATEWAYSETTING_PORT = 0x01;
        short SATGATEWAYSETTING_NAME = 0x02;
        short SATGATEWAYSETTING_ICON = 0x04;
        short SATGATEWAYSETTING_RELAYNAME = 0x08;
        short SATGATEWAYSETTING_ALL = (short) 0x00FF;
    }

    public interface SATRollerShutterCamType {
        byte NOCAMERA = 0;
        byte SATCAMERA = 1;
        byte OTHERCAMERA = 2;
    }

    public interface SATRollerShutterAction {
        byte ROLLINGDOOR_STOP = 0;
        byte ROLLINGDOOR_UP = 1;
        byte ROLLINGDOOR_DOWN = 2;
    }

    /**
     * message is fixed at 200 bytes and names at 20 each. Longer content is cut off by whoever
     * fills the arrays, since these methods copy exactly those widths.
     */
    static public class SATLiveMessage implements IData256Container {
        public final byte size = -16;
        public byte[] from_user_name = new byte[20];
        public byte[] to_user_name = new byte[20];
        public byte[] message = new byte[200];

        /**
         * Layout is from_user_name (20), to_user_name (20), message (200), so 240 bytes are
         * written and bytes 240..255 stay zero.
         */
        @Override
        public byte[] PkgToByte256() {
            byte[] u8aRes = new byte[256];
            int i32Offset = 0;
            int i;
            for (i = 0; i < from_user_name.length; i++)
                u8aRes[i32Offset++] = from_user_name[i];
            for (i = 0; i < to_user_name.length; i++)
                u8aRes[i32Offset++] = to_user_name[i];
            for (i = 0; i < message.length; i++)
                u8aRes[i32Offset++] = message[i];
            return u8aRes;
        }

        /**
         * Reads the same 240-byte layout PkgToByte256 writes, so the input must hold at least 240
         * bytes or an ArrayIndexOutOfBoundsException is thrown. Arrays are filled in place and are
         * not replaced.
         */
        @Override
        public void Byte256ToPkg(byte[] _u8IPkg) {
            int i32Offset = 0;
            int i;
            for (i = 0; i < from_user_name.length; i++)
                from_user_name[i] = _u8IPkg[i32Offset++];
            for (i = 0; i < to_user_name.length; i++)
                to_user_name[i] = _u8IPkg[i32Offset++];
            for (i = 0; i < message.length; i++)
                message[i] = _u8IPkg[i32Offset++];
        }
    }

    /**
     * Serialized field by field at fixed offsets. PkgToByte256, Byte256ToPkg, copy and compare
     * must list fields in the same order, and a field added to one must be added to all four.
     */
    static public class SATGatewaySetting implements IData256Container, Serializable {
        private static final long serialVersionUID = -8318215663555527920L;
        public final byte size = -51;

        public KitDeviceIdentify identify = new KitDeviceIdentify();

        public short enable_flag;
        public byte port_type;
        public byte port_numbers;
        public byte port1,
                port2,
                port3,
                port4;
        public byte reserve1, reserve2, reserve3, reserve4;
        public byte[] name = new byte[32];
        public short icon;
        public short year;
        public byte month, day, hour, min, sec;
        public byte[] version = new byte[13];
        public byte working_mode;
        public byte netmwork_mode;
        public byte[] ip_address = new byte[16];
        public BoxSSID wifiSSID = new BoxSSID();
        public byte[] relay_name = new byte[16];
        public byte relay_status;

        /**
         * The plain fields take 101 bytes. That leaves 155 bytes for identify and wifiSSID
         * together before the 256-byte buffer overflows.
         */
        @Override
        public byte[] PkgToByte256() {
            byte[] u8aRes = new byte[256];
            int i32Offset = 0;
            int i;

            // Nested records report the offset after their own bytes, so their width is not
            // repeated here.
            i32Offset = identify.PkgToByteArray(u8aRes, i32Offset);
            i32Offset = ConversionUtils.hex16bit16(enable_flag, u8aRes, i32Offset);

            u8aRes[i32Offset++] = port_type;
            u8aRes[i32Offset++] = port_numbers;
            u8aRes[i32Offset++] = port1;
            u8aRes[i32Offset++] = port2;
            u8aRes[i32Offset++] = port3;
            u8aRes[i32Offset++] = port4;

            u8aRes[i32Offset++] = reserve1;
            u8aRes[i32Offset++] = reserve2;
            u8aRes[i32Offset++] = reserve3;
            u8aRes[i32Offset++] = reserve4;

            // Loop bounds are literals, not array lengths. Resizing name, version, ip_address or
            // relay_name means changing the counts here, in Byte256ToPkg, copy and compare.
            for (i = 0; i < 32; i++)
                u8aRes[i32Offset++] = name[i];
            i32Offset = ConversionUtils.hex16bit16(icon, u8aRes, i32Offset);
            i32Offset = ConversionUtils.hex16bit16(year, u8aRes, i32Offset);
            u8aRes[i32Offset++] = month;
            u8aRes[i32Offset++] = day;
            u8aRes[i32Offset++] = hour;
            u8aRes[i32Offset++] = min;
            u8aRes[i32Offset++] = sec;
            for (i = 0; i < 13; i++)
                u8aRes[i32Offset++] = version[i];

            u8aRes[i32Offset++] = working_mode;
            u8aRes[i32Offset++] = netmwork_mode;
            for (i = 0; i < 16; i++)
                u8aRes[i32Offset++] = ip_address[i];
            i32Offset = wifiSSID.PkgToByteArray(u8aRes, i32Offset);
            for (i = 0; i < 16; i++)
                u8aRes[i32Offset++] = relay_name[i];
            u8aRes[i32Offset++] = relay_status;
            return u8aRes;
        }

        /**
         * Mirror of PkgToByte256. Every read must step the offset by the width the writer used, or
         * all later fields shift.
         */
        @Override
        public void Byte256ToPkg(byte[] _u8IPkg) {
            int i32Offset = 0;
            int i;
            i32Offset = identify.ByteArrayToPkg(_u8IPkg, i32Offset);

            // bit16hex does not advance the offset, so the 2 bytes are skipped by hand; hex16bit16
            // on the write side returns the new offset.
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

            for (i = 0; i < 32; i++)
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
            for (i = 0; i < 13; i++)
                version[i] = _u8IPkg[i32Offset++];

            working_mode = _u8IPkg[i32Offset++];
            netmwork_mode = _u8IPkg[i32Offset++];
            for (i = 0; i < 16; i++)
                ip_address[i] = _u8IPkg[i32Offset++];
            i32Offset = wifiSSID.ByteArrayToPkg(_u8IPkg, i32Offset);
            for (i = 0; i < 16; i++)
                relay_name[i] = _u8IPkg[i32Offset++];
            relay_status = _u8IPkg[i32Offset++];
        }

        /**
         * Byte arrays are copied element by element into the new object's own arrays. identify and
         * wifiSSID are replaced by the result of their copy methods, not shared references.
         */
        public SATGatewaySetting copy() {
            SATGatewaySetting res = new SATGatewaySetting();
            int i;
            res.identify = identify.copy();
            res.enable_flag = enable_flag;
            res.port_type = port_type;
            res.port_numbers = port_numbers;
            res.port1 = port1;
            res.port2 = port2;
            res.port3 = port3;
            res.port4 = port4;
            res.reserve1 = reserve1;
            res.reserve2 = reserve2;
            res.reserve3 = reserve3;
            res.reserve4 = reserve4;
            for (i = 0; i < 32; i++)
                res.name[i] = name[i];
            res.icon = icon;
            res.year = year;
            res.month = month;
            res.day = day;
            res.hour = hour;
            res.min = min;
            res.sec = sec;
            for (i = 0; i < 13; i++)
                res.version[i] = version[i];
            res.working_mode = working_mode;
            res.netmwork_mode = netmwork_mode;
            for (i = 0; i < 16; i++)
                res.ip_address[i] = ip_address[i];
            res.wifiSSID = wifiSSID.copy();
            for (i = 0; i < 16; i++)
                res.relay_name[i] = relay_name[i];
            res.relay_status = relay_status;

            return res;
        }

        /**
         * Returns false at the first field that differs. iPkg must not be null; its nested
         * identify and wifiSSID are dereferenced directly.
         */
        public boolean compare(SATGatewaySetting iPkg) {
            int i;
            boolean bRes = false;
            // The identify check comes first, so records for different devices fail before any
            // byte array is scanned.
            bRes = (iPkg.identify.compare(identify)
                    && (iPkg.enable_flag == enable_flag)
                    && (iPkg.port_type == port_type)
                    && (iPkg.port_numbers == port_numbers)
                    && (iPkg.port1 == port1)
                    && (iPkg.port2 == port2)
                    && (iPkg.port3 == port3)
                    && (iPkg.port4 == port4)
                    && (iPkg.reserve1 == reserve1)
                    && (iPkg.reserve2 == reserve2)
                    && (iPkg.reserve3 == reserve3)
                    && (iPkg.reserve4 == reserve4));

            if (!bRes)
                return bRes;
            // Arrays are compared byte by byte over the full fixed width, so bytes after a name's
            // terminator still count.
            for (i = 0; i < 32; i++) {
                if (iPkg.name[i] != name[i]) {
                    bRes = false;
                    break;
                }
            }

            if (!bRes) {
                return bRes;
            }

            if ((iPkg.icon != icon)
                    || (iPkg.year != year)
                    || (iPkg.month != month)
                    || (iPkg.day != day)
                    || (iPkg.hour != hour)
                    || (iPkg.min != min)
                    || (iPkg.sec != sec)) {
                bRes = false;
                return bRes;
            }

            for (i = 0; i < 13; i++) {
                if (iPkg.version[i] != version[i]) {
                    bRes = false;
                    break;
                }
            }

            if (!bRes)
                return bRes;

            if ((iPkg.working_mode != working_mode)
                    || (iPkg.netmwork_mode != netmwork_mode)) {
                bRes = false;
                return bRes;
            }

            for (i = 0; i < 16; i++) {
                if (iPkg.ip_address[i] != ip_address[i]) {
                    bRes = false;
                    break;
                }
            }

            if (!bRes)
                return bRes;

            bRes = iPkg.wifiSSID.compare(wifiSSID);
            if (!bRes)
                return bRes;

            for (i = 0; i < 16; i++) {
                if (iPkg.relay_name[i] != relay_name[i]) {
                    bRes = false;
                    break;
                }
            }
            if (!bRes)
                return bRes;
            // Reached only when every earlier field matched, so relay_status alone decides the
            // result.
            if (iPkg.relay_status == relay_status) {
                bRes = true;
            } else {
                bRes = false;
            }
            return bRes;
        }

    }


    /**
     * Each request is odd and its reply ("_BACK") is the next even value. JU_UNKNOWN is 0.
     */
    static public interface SATJUCommandType {
        byte JU_UNKNOWN = 0;
        byte JU_REQUEST_TALK = 1;
        byte JU_REQUEST_TALK_BACK = 2;
        byte JU_START_TALK = 3;
        byte JU_START_TALK_BACK = 4;
        byte JU_STOP_TALK = 5;
        byte JU_STOP_TALK_BACK = 6;
        byte JU_ACTION = 7;
        byte JU_ACTION_BACK = 8;
        byte JU_GET_APPLIST = 9;
        byte JU_GET_APPLISTBACK = 10;
        byte JU_STOP_RING = 11;
        byte JU_STOP_RING_BACK = 12;
        byte JU_LINE_ERROR = 13;
        byte JU_LINE_ERROR_BACK = 14;
        byte JU_ALARMDEVICE_ACTION = 15;
        byte JU_ALARMDEVICE_ACTION_BACK = 16;

        /**
         * Equals the highest command value plus one (16 + 1). It must be raised when a command is
         * added.
         */
        int SATJUCOMMANDTYPECOUNT = 17;
    }

    /**
     * Same pairing as SATJUCommandType: an odd request followed by its even "_BACK" reply. Values
     * are bytes, so no more than 127 codes fit.
     */
    static public interface SATHGCommandType {
        byte HG_UNKNOWN = 0;

        byte HG_NOTIFYALARMEVENT = 1;
        byte HG_NOTIFYALARMEVENTBACK = 2;
        byte HG_GETALARMSETTING = 3;
        byte HG_GETALARMSETTINGBACK = 4;
        byte HG_SETALARMSETTING = 5;
        byte HG_SETALARMSETTINGBACK = 6;
        byte HG_GETACCESSORYSETTING = 7;
        byte HG_GETACCESSORYSETTINGBACK = 8;
        byte HG_SETACCESSORYSETTING = 9;
        byte HG_SETACCESSORYSETTINGBACK = 10;
        byte HG_ADDACCESSORY = 11;
        byte HG_ADDACCESSORYBACK = 12;
        byte HG_UPDATEACCESSORYSETTING = 13;
        byte HG_UPDATEACCESSORYSETTINGBACK = 14;
        byte HG_SETAREAARMSETTING = 15;
        byte HG_SETAREAARMSETTINGBACK = 16;
        byte HG_SETACCESSORYACTION = 17;
        byte HG_SETACCESSORYACTIONBACK = 18;
        byte HG_SEARCHNEWACCESSORY = 19;
        byte HG_SEARCHNEWACCESSORYBACK = 20;
        byte HG_DELETEACCESSORY = 21;
        byte HG_DELETEACCESSORYBACK = 22;
        byte HG_GETPROGRAMSCHEDULE = 23;
        byte HG_GETPROGRAMSCHEDULEBACK = 24;
        byte HG_SETPROGRAMSCHEDULE = 25;
        byte HG_SETPROGRAMSCHEDULEBACK = 26;
        byte HG_UPDATECAMERASETTING = 27;
        byte HG_UPDATECAMERASETTINGBACK = 28;

        byte HG_ADD433REPEATERTOHGBOX = 29;
        byte HG_ADD433REPEATERTOHGBOXBACK = 30;
        byte HG_DELETE433REPEATERFROMHGBOX = 31;
        byte HG_DELETE433REPEATERFROMHGBOXBACK = 32;
        byte HG_ADDHGBOXTO433REPEATER = 33;
        byte HG_ADDHGBOXTO433REPEATERBACK = 34;
        byte HG_DELETEHGBOXFROM433REPEATER = 35;
        byte HG_DELETEHGBOXFROM433REPEATERBACK = 36;
        byte HG_433DATATRANSMISSION = 37;
        byte HG_433DATATRANSMISSIONBACK = 38;
        byte HG_GETHGBOXREPEATERSETTING = 39;
        byte HG_GETHGBOXREPEATERSETTINGBACK = 40;
        byte HG_UPDATEHGBOXIN433REPEATERRESULT = 41;
        byte HG_UPDATEHGBOXIN433REPEATERRESULTBACK = 42;
        byte HG_REMOTECONTROLLERCOMMANDTOBOX = 43;
        byte HG_REMOTECONTROLLERCOMMANDTOBOXBACK = 44;
        byte HG_REMOTECONTROLLERCOMMANDTOKIT = 45;
        byte HG_REMOTECONTROLLERCOMMANDTOKITBACK = 46;

        byte HG_GETDISARMNUMBER = 47;
        byte HG_GETDISARMNUMBERBACK = 48;
        byte HG_SETDISARMNUMBER = 49;
        byte HG_SETDISARMNUMBERBACK = 50;
        byte HG_UPDATEDISARMNUMBER = 51;
        byte HG_UPDATEDISARMNUMBERBACK = 52;
        byte HG_SETACCESSORYACTIONBYBRIDGE = 53;
        byte HG_SETACCESSORYACTIONBYBRIDGEBACK = 54;

        byte HG_GETDISARMNUMBERLIST = 55;
        byte HG_GETDISARMNUMBERLISTBACK = 56;
        byte HG_SETACCESSORYNO = 57;
        byte HG_SETACCESSORYNOBACK = 58;

        byte HG_SETNOARMNOTIFY = 59;
        byte HG_SETNOARMNOTIFYBACK = 60;
        byte HG_GETNOARMNOTIFY = 61;
        byte HG_GETNOARMNOTIFYBACK = 62;
        byte HG_UPDATENOARMNOTIFY = 63;
        byte HG_UPDATENOARMNOTIFYBACK = 64;
        byte HG_REMOVENOARMNOTIFY = 65;
        byte HG_REMOVENOARMNOTIFYBACK = 66;

        byte HG_UPDATEIOTPROGRAMSETTING = 67;
        byte HG_UPDATEIOTPROGRAMSETTINGBACK = 68;
        byte HG_GETIOTPROGRAMSETTING = 69;
        byte HG_GETIOTPROGRAMSETTINGBACK = 70;
        byte HG_SETIOTPROGRAMSETTING = 71;
        byte HG_SETIOTPROGRAMSETTINGBACK = 72;

        byte HG_GET433SENSORTESTHISTORY = 73;
        byte HG_GET433SENSORTESTHISTORYBACK = 74;

        /**
         * Equals the highest command value plus one (74 + 1). It must be raised when a command is
         * added.
         */
        int SATHGCOMMANDTYPECOUNT = 75;
    }

    static public interface SATRollerShutterMessage {
        short MSG_ROLLERSHUTTER_UNKONWN = 0;
        short MSG_ROLLERSHUTTER_ROLLINGUP = 1;
        short MSG_ROLLERSHUTTER_ROLLINGDOWN = 2;
        short MSG_ROLLERSHUTTER_TOP = 3;
        short MSG_ROLLERSHUTTER_BOTTOM = 4;
        short MAG_ROLLERSHUTTER_TRIGGERED = 5;
        short MSG_ROLLERSHUTTER_SENSOR1 = 6;
        short MSG_ROLLERSHUTTER_SENSOR2 = 7;
        short MSG_ROLLERSHUTTER_SENSOR3 = 8;
        short MSG_ROLLERSHUTTER_DOOROPEN = 9;
        short MSG_ROLLERSHUTTER_DOORCLOSE = 10;
        short MSG_ROLLERSHUTTER_LOCKON = 11;
        short MSG_ROLLERSHUTTER_LOCKOFF = 12;
        short MSG_ROLLERSHUTTER_OPENLONGTIME = 13;
        short MSG_ROLLERSHUTTER_ALARM = 14;
    }


    static public class SATMaxShareNumber implements IData256Container {
        public final byte size = 18;
        public int max_users;
        public ValidityPeriod validity_period = new ValidityPeriod();

        /**
         * max_users fills bytes 0..3 and validity_period starts at offset 4. Its returned end
         * offset is unused because nothing follows, and the rest of the buffer stays zero.
         */
        @Override
        public byte[] PkgToByte256() {
            byte[] u8aRes = new byte[256];
            int i32Offset = 0;

            i32Offset = ConversionUtils.hex32bit(max_users, u8aRes, i32Offset);
            validity_period.PkgToByteArray(u8aRes, i32Offset);
            return u8aRes;
        }

        /**
         * The offset is advanced by hand because bit32hex does not return it. It must match the 4
         * bytes hex32bit writes.
         */
        @Override
        public void Byte256ToPkg(byte[] _u8IPkg) {
            int i32Offset = 0;
            max_users = ConversionUtils.bit32hex(_u8IPkg, i32Offset);
            i32Offset += 4;
            validity_period.ByteArrayToPkg(_u8IPkg, i32Offset);
        }

    }



	public static interface SATServerLocation{
		public static final byte SERVER_UNKNOWN=0;
		public static final byte SERVER_TW=1;
		public static final byte SERVER_CHINA=2;
		public static final byte SERVER_AMERICA=3;
		public static final byte SERVER_TOKYO=4;
		public static final byte SERVER_EUROPE=5;
	}

	public static interface SATSmartPlugMessage{
		public static final short SMARTPLUG_NOMESSAGE=0;
		public static final short SMARTPLUG_POWERUSING_WARNING=1;
		public static final short SMARTPLUG_OVERHEAT_PROTECTED=2;
		public static final short SMARTPLUG_OVERHEAR_WARNING=3;
		public static final short SMARTPLUG_SCHEDULE_START=4;
		public static final short SMARTPLUG_SCHEDULE_STOP=5;
		public static final short SMARTPLUG_POWER_ON=6;
		public static final short SMARTPLUG_POWER_OFF=7;
	}

	/**
	 * Values from 1 up are single bits, so they can be combined with OR; 0 means no setting.
	 */
	public static interface SATSmartPlugDeviceSettingFlag{
		public static final short SMARTPLUGDEVICE_UNKONWNSETTING=0;
		public static final short SMARTPLUGDEVICE_PORTSETTING=1;

		public static final short SMARTPLUGDEVICE_DATASETTING=2;
		public static final short SMARTPLUGDEVICE_NAMESETTING=4;
		public static final short SMARTPLUGDEVICE_ICONSETTING=8;
		public static final short SMARTPLUGDEVICE_NOTIFYSETTING=16;
		/**
		 * 0xFFFF needs the cast and stores -1, which has every flag bit set.
		 */
		public final static short SMARTPLUGDEVICE_ALLSETTING=(short) 0xFFFF;
	}

	/**
	 * These are sequential codes, not bits, so they cannot be OR-ed together.
	 */
	public static interface SATSmartPlugDataSettingFlag{
		public static final byte UNKNOWNSETTINGFLAG=0;
		public static final byte POWERCONTROL=1;
		public static final byte TEMPERATURECONTROL=2;
		public static final byte SMARTPLUGSCHEDULE=3;
		public static final byte POWERCONSUNPTION=4;
		public static final byte DELETESMARTPLUGSCHEDULE=5;
		public static final byte CONTROLSETTING=6;
	}

	/**
	 * Each setting is one bit of a 16-bit mask.
	 */
	public static interface SATRollerShutterSettingFlag{
		public static final short ROLLERSHUTTER_UNKNOWNSETTING=0;
		public static final short ROLLERSHUTTER_PORTSETTING=0x01;
		public static final short ROLLERSHUTTER_ENABLESETTING=0x02;
		public static final short ROLLERSHUTTER_NAMESETTING=0x04;
		public static final short ROLLERSHUTTER_ICONSETTING=0x08;
		public static final short ROLLERSHUTTER_DATETIMESETTING=0x10;
		public static final short ROLLERSHUTTER_ACTIONSETTING=0x20;
		public static final short ROLLERSHUTTER_SWITCHSTATUSSETTING=0x40;
		public static final short ROLLERSHUTTER_SWITCHRESTORETIME=0x80;
		public static final short ROLLERSHUTTER_CAMERASETTING=0x100;
		public static final short ROLLERSHUTTER_SENSORSETTING=0x200;
		public static final short ROLLERSHUTTER_SENSORNAMESETTING=0x400;
		public static final short ROLLERSHUTTER_LOCKSETTING=0x800;
		public static final short ROLLERSHUTTER_OPENEDLONGTIME=0x1000;
		public static final short ROLLERSHUTTER_ENABLERESERVE=0x2000;
		public static final short ROLLERSHUTTER_SLIDINGDOOR=0x4000;
		/**
		 * 0x8000 exceeds the short range, so the cast stores -32768, the top bit.
		 */
		public static final short ROLLERSHUTTER_BLOCKNOTIFY=(short) 0x8000;
		public final static short ROLLERSHUTTER_ALLSETTING=(short) 0xFFFF;
	}

	public static interface SATRollerShutterStatus{
		public static final byte ROLLERSHUTTER_UNKONWN=0;
		public static final byte ROLLERSHUTTER_ROLLINGUP=0x01;
		public static final byte ROLLERSHUTTER_ROLLINGDOWN=0x02;
		public static final byte ROLLERSHUTTER_TOP=0x03;
		public static final byte ROLLERSHUTTER_BOTTOM=0x04;
	}

	public static interface SATUACallToActionType{
		public static final byte SATUACALLTO_UNKNOWN=0x00;
		public static final byte SATUACALLTO_CALLTO=0x01;
		public static final byte SATUACALLTO_ANSWER=0x02;
		public static final byte SATUACALLTO_REJECT=0x03;
		public static final byte SATUACALLTO_HANGUP=0x04;
		public static final byte SATUACALLTO_BUSY=0x05;
	}

	public static class SATUACallToAction implements IData256Container,IDataIntraMemberContainer,Serializable{
		private static final long serialVersionUID = -1254976701330913505L;
		public final byte size=65;
		public byte[] from_user_name;
		public long from_app_identify;

		public byte[] to_user_name;
		public long to_app_identify;

		public long serial_call_to;

		public byte action;

		
		/**
		 * Both name buffers are fixed at 20 bytes, and the layout and size 65 depend on that
		 * length. Assigning an array of another length shifts every later field.
		 */
		public SATUACallToAction(){
			from_user_name=new byte[20];
			to_user_name=new byte[20];
		}

		@Override
		public int PkgToByteArray(byte[] _u8Target, int _i32Offset) {
			int i32NowOffset=_i32Offset;
			// Size 65 is 20 + 8 + 20 + 8 + 8 + 1. When the target is shorter, nothing is written
			// and the offset comes back unchanged.
			if(_u8Target.length>=_i32Offset+size){
				for (int i = 0; i < from_user_name.length; i++) {
					_u8Target[i32NowOffset++]=from_user_name[i];
				}
				i32NowOffset=ConversionUtils.hex64bit(from_app_identify, _u8Target, i32NowOffset);

				for (int i = 0; i < to_user_name.length; i++) {
					_u8Target[i32NowOffset++]=to_user_name[i];
				}
				i32NowOffset=ConversionUtils.hex64bit(to_app_identify, _u8Target, i32NowOffset);

				i32NowOffset=ConversionUtils.hex64bit(serial_call_to, _u8Target, i32NowOffset);

				_u8Target[i32NowOffset++]=action;
				
				// the returned offset is the end of the written bytes, where the next member starts
				_i32Offset=i32NowOffset;
			}
			return	_i32Offset;
		}

		@Override
		public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset) {
			int i32NowOffset=_i32Offset;
			if(_u8Src.length>=_i32Offset+size){
				for (int i = 0; i < from_user_name.length; i++) {
					from_user_name[i]=_u8Src[i32NowOffset++];
				}
				from_app_identify=ConversionUtils.bit64hex(_u8Src, i32NowOffset);
				i32NowOffset+=8;

				for (int i = 0; i < to_user_name.length; i++) {
					to_user_name[i]=_u8Src[i32NowOffset++];
				}
				to_app_identify=ConversionUtils.bit64hex(_u8Src, i32NowOffset);
				i32NowOffset+=8;

				serial_call_to=ConversionUtils.bit64hex(_u8Src, i32NowOffset);
				i32NowOffset+=8;

				action=_u8Src[i32NowOffset++];

				// This mirrors PkgToByteArray: starting at 0 the fields end at 65, which is
				// returned. A too-short source leaves the fields untouched and returns the offset
				// unchanged.
				_i32Offset=i32NowOffset;
			}
			return	_i32Offset;
		}

		@Override
		public void Byte256ToPkg(byte[] _u8IPkg) {
			int i32Offset=0;
			for (int i = 0; i < from_user_name.length; i++) {
				from_user_name[i]=_u8IPkg[i32Offset++];
			}
			from_app_identify=ConversionUtils.bit64hex(_u8IPkg, i32Offset);
			i32Offset+=8;

			for (int i = 0; i < to_user_name.length; i++) {
				to_user_name[i]=_u8IPkg[i32Offset++];
			}
			to_app_identify=ConversionUtils.bit64hex(_u8IPkg, i32Offset);
			i32Offset+=8;

			serial_call_to=ConversionUtils.bit64hex(_u8IPkg, i32Offset);
			i32Offset+=8;

			action=_u8IPkg[i32Offset++];
		}

		@Override
		public byte[] PkgToByte256() {
			byte[] u8aRes=new byte[256];
			int i32Offset=0;
			for (int i = 0; i < from_user_name.length; i++) {
				u8aRes[i32Offset++]=from_user_name[i];
			}
			i32Offset=ConversionUtils.hex64bit(from_app_identify, u8aRes, i32Offset);

			for (int i = 0; i < to_user_name.length; i++) {
				u8aRes[i32Offset++]=to_user_name[i];
			}
			i32Offset=ConversionUtils.hex64bit(to_app_identify, u8aRes, i32Offset);

			i32Offset=ConversionUtils.hex64bit(serial_call_to, u8aRes, i32Offset);

			u8aRes[i32Offset++]=action;
			return u8aRes;
		}
	}


	public static class SATUACallToAVAddress implements IData256Container,IDataIntraMemberContainer,Serializable{
		private static final long serialVersionUID = 17063673843686417L;
		public final byte size=84;

		public byte[] from_user_name;
		public long from_app_identify;

		public byte[] to_user_name;
		public long serial_call_to;

		public byte[] av_address;
		public short audio_download_port;
		public short audio_upload_port;
		public short video_download_port;
		public short video_upload_port;



		/**
		 * The three 20-byte buffers are part of the fixed 84-byte layout. Replacing one with
		 * another length shifts the fields that follow it.
		 */
		public SATUACallToAVAddress(){
			from_user_name=new byte[20];
			to_user_name=new byte[20];
			av_address=new byte[20];
		}

		@Override
		public int PkgToByteArray(byte[] _u8Target, int _i32Offset) {
			int i32NowOffset=_i32Offset;
			// Size 84 is 20 + 8 + 20 + 8 + 20 + 4 × 2. A short target writes nothing and returns
			// the offset as given.
			if(_u8Target.length>=_i32Offset+size){
				for (int i = 0; i < from_user_name.length; i++) {
					_u8Target[i32NowOffset++]=from_user_name[i];
				}
				i32NowOffset=ConversionUtils.hex64bit(from_app_identify, _u8Target, i32NowOffset);

				for (int i = 0; i < to_user_name.length; i++) {
					_u8Target[i32NowOffset++]=to_user_name[i];
				}
				i32NowOffset=ConversionUtils.hex64bit(serial_call_to, _u8Target, i32NowOffset);

				for (int i = 0; i < av_address.length; i++) {
					_u8Target[i32NowOffset++]=av_address[i];
				}
				i32NowOffset=ConversionUtils.hex16bit16(audio_download_port, _u8Target, i32NowOffset);
				i32NowOffset=ConversionUtils.hex16bit16(audio_upload_port, _u8Target, i32NowOffset);

				i32NowOffset=ConversionUtils.hex16bit16(video_download_port, _u8Target, i32NowOffset);
				i32NowOffset=ConversionUtils.hex16bit16(video_upload_port, _u8Target, i32NowOffset);

				// As in SATUACallToAction, the returned offset is the end of the written bytes.
				// Starting at 0, 84 bytes are written and 84 is returned.
				_i32Offset=i32NowOffset;
			}
			return	_i32Offset;
		}

		@Override
		public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset) {
			int i32NowOffset=_i32Offset;
			if(_u8Src.length>=_i32Offset+size){
				for (int i = 0; i < from_user_name.length; i++) {
					from_user_name[i]=_u8Src[i32NowOffset++];
				}
				from_app_identify=ConversionUtils.bit64hex(_u8Src, i32NowOffset);
				i32NowOffset+=8;

				for (int i = 0; i < to_user_name.length; i++) {
					to_user_name[i]=_u8Src[i32NowOffset++];
				}
				serial_call_to=ConversionUtils.bit64hex(_u8Src, i32NowOffset);
				i32NowOffset+=8;

				for (int i = 0; i < av_address.length; i++) {
					av_address[i]=_u8Src[i32NowOffset++];
				}
				audio_download_port=ConversionUtils.bit16hex(_u8Src, i32NowOffset);
				i32NowOffset+=2;
				audio_upload_port=ConversionUtils.bit16hex(_u8Src, i32NowOffset);
				i32NowOffset+=2;
				video_download_port=ConversionUtils.bit16hex(_u8Src, i32NowOffset);
				i32NowOffset+=2;
				video_upload_port=ConversionUtils.bit16hex(_u8Src, i32NowOffset);
				i32NowOffset+=2;
				_i32Offset=i32NowOffset;
			}
			return	_i32Offset;
		}

		@Override
		public void Byte256ToPkg(byte[] _u8IPkg) {
			int i32Offset=0;
			for (int i = 0; i < from_user_name.length; i++) {
				from_user_name[i]=_u8IPkg[i32Offset++];
			}
			from_app_identify=ConversionUtils.bit64hex(_u8IPkg, i32Offset);
			i32Offset+=8;

			for (int i = 0; i < to_user_name.length; i++) {
				to_user_name[i]=_u8IPkg[i32Offset++];
			}
			serial_call_to=ConversionUtils.bit64hex(_u8IPkg, i32Offset);
			i32Offset+=8;

			for (int i = 0; i < av_address.length; i++) {
				av_address[i]=_u8IPkg[i32Offset++];
			}
			audio_download_port=ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset+=2;
			audio_upload_port=ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset+=2;
			video_download_port=ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset+=2;
			video_upload_port=ConversionUtils.bit16hex(_u8IPkg, i32Offset);
			i32Offset+=2;
		}

		@Override
		public byte[] PkgToByte256() {
			byte[] u8aRes=new byte[256];
			int i32Offset=0;
			for (int i = 0; i < from_user_name.length; i++) {
				u8aRes[i32Offset++]=from_user_name[i];
			}
			i32Offset=ConversionUtils.hex64bit(from_app_identify, u8aRes, i32Offset);

			for (int i = 0; i < to_user_name.length; i++) {
				u8aRes[i32Offset++]=to_user_name[i];
			}
			i32Offset=ConversionUtils.hex64bit(serial_call_to, u8aRes, i32Offset);

			for (int i = 0; i < av_address.length; i++) {
				u8aRes[i32Offset++]=av_address[i];
			}
			i32Offset=ConversionUtils.hex16bit16(audio_download_port, u8aRes, i32Offset);
			i32Offset=ConversionUtils.hex16bit16(audio_upload_port, u8aRes, i32Offset);

			i32Offset=ConversionUtils.hex16bit16(video_download_port, u8aRes, i32Offset);
			i32Offset=ConversionUtils.hex16bit16(video_upload_port, u8aRes, i32Offset);

			return u8aRes;
		}
	}
	@Deprecated
	public static class SATStreamData implements IDataLargeContainer{
		public final byte size=26;
		public byte start;
		public byte stream_type;
		public byte stream_no;
		public short data_size;
		public short checksum;
		public KitDeviceIdentify identify;
		public byte[] data;
		
		public SATStreamData(){
			// start defaults to 36 and data to one byte, so a fresh object serializes to 27 bytes.
			start=36;
			identify=new KitDeviceIdentify();
			data=new byte[1];
		}
		
		@Override
		public byte[] ToByteArray() {
			// The 26-byte base holds start, type and number (1 byte each), data_size and checksum
			// (2 bytes each), then identify. Payload bytes are copied after whatever offset
			// identify returns.
			int intDataLength=26;
			if(data!=null&&data.length>0){
				intDataLength+=data.length;
			}
			int i32NowOffset=0;
			byte[] baRes=new byte[intDataLength];
			baRes[i32NowOffset++]=start;
			baRes[i32NowOffset++]=stream_type;
			baRes[i32NowOffset++]=stream_no;
			// data_size is written as stored and is not recomputed from data.length.
			i32NowOffset=ConversionUtils.hex16bit16(data_size, baRes, i32NowOffset);
			i32NowOffset=ConversionUtils.hex16bit16(checksum, baRes, i32NowOffset);
			i32NowOffset=identify.PkgToByteArray(baRes, i32NowOffset);
			if(data!=null&&data.length>0){
				for(int intIndex=0;intIndex<data.length;intIndex++){
					
					baRes[i32NowOffset++]=data[intIndex];
				}
			}
			return baRes;
		}
		
		@Override
		public void ImportData(byte[] baSrc) {
			// Null or shorter input is ignored and leaves every field as it was.
			if(baSrc!=null&&baSrc.length>=26){
				int i32NowOffset=0;
				start=baSrc[i32NowOffset++];
				stream_type=baSrc[i32NowOffset++];
				stream_no=baSrc[i32NowOffset++];
				data_size=ConversionUtils.bit16hex(baSrc, i32NowOffset);
				i32NowOffset+=2;
				checksum=ConversionUtils.bit16hex(baSrc, i32NowOffset);
				i32NowOffset+=2;
				i32NowOffset=identify.ByteArrayToPkg(baSrc, i32NowOffset);
				// With exactly 26 bytes the previous data array is kept. Otherwise the payload
				// runs from the offset identify returns to the end of the source.
				if(baSrc.length>26){
					data=Arrays.copyOfRange(baSrc, i32NowOffset, baSrc.length);
				}
			}
			
		}
	}


	public	static	interface	SATUserAccountCommandType
	{
		/**
		 * Codes run from 0 to 92, so the count is the highest code plus one. Each request is odd
		 * and its reply ("BACK") is the next even code. Keep the count in step when adding a pair.
		 */
		public	final	static	int		SATUSERACCOUNTCOMMANDTYPECOUNT = 93;

		public	final	static	byte	UA_UNKNOWN = 0;
		public	final	static	byte	UA_APPREQUESTAUTHNUMBER = 1;
		public	final	static	byte	UA_APPREQUESTAUTHNUMBERBACK = 2;
		public	final	static	byte	UA_APPSETAUTHNUMBER = 3;
		public	final	static	byte	UA_APPSETAUTHNUMBERBACK = 4;
		public	final	static	byte	UA_GETSHAREACCOUNT = 5;
		public	final	static	byte	UA_GETSHAREACCOUNTBACK = 6;
		public	final	static	byte	UA_SETSHAREACCOUNT = 7;
		public	final	static	byte	UA_SETSHAREACCOUNTBACK = 8;
		public	final	static	byte	UA_SETMANAGERNUMBER = 9;
		public	final	static	byte	UA_SETMANAGERNUMBERBACK = 10;
		public	final	static	byte	UA_GETSHAREACCOUNTDEVICE = 11;
		public	final	static	byte	UA_GETSHAREACCOUNTDEVICEBACK = 12;
		public	final	static	byte	UA_SETSHAREACCOUNTDEVICE = 13;
		public	final	static	byte	UA_SETSHAREACCOUNTDEVICEBACK = 14;
		public	final	static	byte	UA_LOGINACCOUNT = 15;
		public	final	static	byte	UA_LOGINACCOUNTBACK = 16;
		public	final	static	byte	UA_GETUSERDEVICE = 17;
		public	final	static	byte	UA_GETUSERDEVICEBACK = 18;
		public	final	static	byte	UA_NOTIFYUSERRIGHTCHANGED = 19;
		public	final	static	byte	UA_NOTIFYUSERRIGHTCHANGEDBACK = 20;
		public	final	static	byte	UA_DEVICEACTION = 21;
		public	final	static	byte	UA_DEVICEACTIONBACK = 22;
		public	final	static	byte	UA_NOTIFYDEVICEEVENT = 23;
		public	final	static	byte	UA_NOTIFYDEVICEEVENTBACK = 24;
		public	final	static	byte	UA_REMOVEALLUSERS = 25;
		public	final	static	byte	UA_REMOVEALLUSERSBACK = 26;
		public	final	static	byte	UA_GETDEVICERIGHT = 27;
		public	final	static	byte	UA_GETDEVICERIGHTBACK = 28;
		public	final	static	byte	UA_GETMAXNUMBERSHARE = 29;
		public	final	static	byte	UA_GETMAXNUMBERSHAREBACK = 30;
		public	final	static	byte	UA_CHANGEADMINTO = 31;
		public	final	static	byte	UA_CHANGEADMINTOBACK = 32;
		public	final	static	byte	UA_SETGPSACTION = 33;
		public	final	static	byte	UA_SETGPSACTIONBACK = 34;
		public	final	static	byte	UA_LOGINACCOUNTSINGPOAPP = 35;
		public	final	static	byte	UA_LOGINACCOUNTSINGPOAPPBACK = 36;
		public	final	static	byte	UA_GETSHAREACCOUNTSINGPO = 37;
		public	final	static	byte	UA_GETSHAREACCOUNTSINGPOBACK = 38;
		public	final	static	byte	UA_SETSHAREACCOUNTSINGPO = 39;
		public	final	static	byte	UA_SETSHAREACCOUNTSINGPOBACK = 40;
		public	final	static	byte	UA_GETSHAREACCOUNTDEVICESINGPO = 41;
		public	final	static	byte	UA_GETSHAREACCOUNTDEVICESINGPOBACK = 42;
		public	final	static	byte	UA_SETSHAREACCOUNTDEVICESINGPO = 43;
		public	final	static	byte	UA_SETSHAREACCOUNTDEVICESINGPOBACK = 44;
		public	final	static	byte	UA_CALLTO = 45;
		public	final	static	byte	UA_CALLTOBACK = 46;
		public	final	static	byte	UA_RESPONSECALLTO = 47;
		public	final	static	byte	UA_RESPONSECALLTOBACK = 48;
		public	final	static	byte	UA_SETCALLTOAVADDRESS = 49;
		public	final	static	byte	UA_SETCALLTOAVADDRESSBACK = 50;
		public	final	static	byte	UA_LOGINAVSERVER = 51;
		public	final	static	byte	UA_LOGINAVSERVERBACK = 52;
		public	final	static	byte	UA_LIVEMESSAGENOTIFY = 53;
		public	final	static	byte	UA_LIVEMESSAGENOTIFYBACK = 54;
		public	final	static	byte	UA_GETLIVEGROUPMEMBER = 55;
		public	final	static	byte	UA_GETLIVEGROUPMEMBERBACK = 56;
		public	final	static	byte	UA_GETUSERDEVICE2 = 57;
		public	final	static	byte	UA_GETUSERDEVICE2BACK = 58;
		public	final	static	byte	UA_GETSHAREACCOUNTDEVICE2 = 59;
		public	final	static	byte	UA_GETSHAREACCOUNTDEVICE2BACK = 60;
		public	final	static	byte	UA_SETSHAREACCOUNTDEVICE2 = 61;
		public	final	static	byte	UA_SETSHAREACCOUNTDEVICE2BACK = 62;
		public	final	static	byte	UA_DEVICEACTIONBYBRIDGE = 63;
		public	final	static	byte	UA_DEVICEACTIONBYBRIDGEBACK = 64;
		public	final	static	byte	UA_LOGINACCOUNT2 = 65;
		public	final	static	byte	UA_LOGINACCOUNT2BACK = 66;
		public	final	static	byte	UA_GETDEVICERIGHT2 = 67;
		public	final	static	byte	UA_GETDEVICERIGHT2BACK = 68;
		public	final	static	byte	UA_GETSHAREACCOUNT2 = 69;
		public	final	static	byte	UA_GETSHAREACCOUNT2BACK = 70;
		public	final	static	byte	UA_GETNAMELISTOFPHONE = 71;
		public	final	static	byte	UA_GETNAMELISTOFPHONEBACK = 72;
		public	final	static	byte	UA_SETSHAREACCOUNTDEVICEFROMWEB = 73;
		public	final	static	byte	UA_SETSHAREACCOUNTDEVICEFROMWEBBACK = 74;
		public	final	static	byte	UA_SETSHAREACCOUNTFROMWEB = 75;
		public	final	static	byte	UA_SETSHAREACCOUNTFROMWEBBACK = 76;
		public	final	static	byte	UA_GETSHARENUMBERFROMKIT = 77;
		public	final	static	byte	UA_GETSHARENUMBERFROMKITBACK = 78;
		public	final	static	byte	UA_GETLOCKEYELOCKERUSERINFO = 79;
		public	final	static	byte	UA_GETLOCKEYELOCKERUSERINFOBACK = 80;
		public	final	static	byte	UA_SETLOCKEYELOCKERUSERINFO = 81;
		public	final	static	byte	UA_SETLOCKEYELOCKERUSERINFOBACK = 82;
		public	final	static	byte	UA_ADDLOCKEYELOCKERUSERINFO = 83;
		public	final	static	byte	UA_ADDLOCKEYELOCKERUSERINFOBACK = 84;
		public	final	static	byte	UA_DELETELOCKEYELOCKERUSERINFO = 85;
		public	final	static	byte	UA_DELETELOCKEYELOCKERUSERINFOBACK = 86;
		public	final	static	byte	UA_UPDATELOCKEYELOCKERUSERINFO = 87;
		public	final	static	byte	UA_UPDATELOCKEYELOCKERUSERINFOBACK = 88;
		public	final	static	byte	UA_CHECKPHONENUMBERALREADYREGISTER = 89;
		public	final	static	byte	UA_CHECKPHONENUMBERALREADYREGISTERBACK = 90;
		public	final	static	byte	UA_PHONENUMBERFORCERGISTER = 91;
		public	final	static	byte	UA_PHONENUMBERFORCERGISTERBACK = 92;
	}

	public	static	interface	SATWorkingModeFlag
	{
		public	final	static	byte	WORKINGMODE_UNKNOWN = 0;
		public	final	static	byte	WORKINGMODE_MASTER = 1;
		public	final	static	byte	WORKINFMODE_SLAVE = 2;
		public	final	static	byte	WORKINFMODE_CLIENTMASTER = 3;
	}

	public	static	class	ScanAPInfo implements IData256Container, Serializable
	{
		/**
		 * Changing this number makes previously serialized ScanAPInfo objects fail to deserialize.
		 */
		private	static	final long	serialVersionUID = 196744853018405330l;

		public	long			mac_address;
		/**
		 * The bytes are written in a different order from this list: channel at 0, signal at 1,
		 * ssid at 2 to 33, sectype at 34 to 59, then the 8-byte mac_address at 60 to 67, ending at
		 * 68.
		 */
		public	final	byte	size = 68;//mac_address(8) + chanel(1) + signal(1) + ap_ssid(32) + ap_sectype(26);

		public	byte			ap_channel;
		public	byte			ap_signal;
		public	byte[]			ap_ssid = new byte[32];
		public	byte[]			ap_sectype = new byte[26];

		/**
		 * Unwritten bytes from 68 to 255 stay zero.
		 */
		@Override
		public byte[] PkgToByte256() {
			byte[] rResult = new byte[256];
			int rOffset = 0;

			rResult[rOffset] = ap_channel;
			rOffset += 1;
			rResult[rOffset] = ap_signal;
			rOffset += 1;

			for (int i = 0; i < 32; i++)
			{
				rResult[rOffset] = ap_ssid[i];
				rOffset += 1;
			}

			for (int i = 0; i < 26; i++)
			{
				rResult[rOffset] = ap_sectype[i];
				rOffset += 1;
			}

			ConversionUtils.hex64bit(mac_address, rResult, rOffset);

			return rResult;
		}

		@Override
		public void Byte256ToPkg(byte[] iByte256) 
		{
			int rOffset = 0;

			// This reads the same order PkgToByte256 writes; mac_address is read last from offset
			// 60.
			ap_channel = iByte256[rOffset];
			rOffset += 1;
			ap_signal = iByte256[rOffset];
			rOffset += 1;

			// The existing arrays are filled in place, so they must keep their lengths of 32 and
			// 26.
			for (int i = 0; i < 32; i++)
			{
				ap_ssid[i] = iByte256[rOffset];
				rOffset += 1;
			}

			for (int i = 0; i < 26; i++)
			{
				ap_sectype[i] = iByte256[rOffset];
				rOffset += 1;
			}

			mac_address = ConversionUtils.bit64hex(iByte256, rOffset);

			rOffset += 8;
		}

	}
	
	public	static	class	ScheduleActionSetting implements IData256Container
	{
		/**
		 * Sizes above 127 do not fit a signed byte, so read this with (size & 0xFF) before
		 * comparing or adding.
		 */
		public	final	byte				size = -6;	// 250 as an unsigned byte
		public	KitDeviceIdentify 	identify;
		public	ScheduleElement			element;

		public	byte	type;
		public	byte	data_size;
		public	byte[]	data;

		public ScheduleActionSetting()
		{
			identify = new KitDeviceIdentify();
			element = new ScheduleElement();
			data = new byte[190];
		}
		
		@Override
		public byte[] PkgToByte256()
		{
			byte[] rResult = new byte[256];
			
			int rOffset = 0;
			
			// Each member returns the offset after itself, so the order here is the wire order and
			// must match Byte256ToPkg.
			rOffset = identify.PkgToByteArray(rResult, rOffset);
			rOffset = element.PkgToByteArray(rResult, rOffset);
			
			rResult[rOffset] = type;
			rOffset += 1;
			rResult[rOffset] = data_size;
			rOffset += 1;
			// All 190 data bytes are always copied whatever data_size says, so the layout stays
			// fixed.
			for (int i = 0; i < data.length; ) 
			{
				rResult[rOffset] = data[i];
				rOffset += 1;
				i++;
			}		

			return rResult;
		}
		
		@Override
		public void Byte256ToPkg(byte[] iByte256)
		{
			int rOffset = 0;
	
			// Read in the same order PkgToByte256 writes: identify, element, type, data_size,
			// data.
			rOffset = identify.ByteArrayToPkg(iByte256, rOffset);
			rOffset = element.ByteArrayToPkg(iByte256, rOffset);
			type = iByte256[rOffset];
			rOffset += 1;
			data_size = iByte256[rOffset];
			rOffset += 1;
			for (int i = 0; i < data.length; ) 
			{
				data[i] = iByte256[rOffset];
				rOffset += 1;
				i++;
			}		
		}
	}
	
	public	static	class	ScheduleElement implements IDataIntraMemberContainer, Serializable
	{
		/**
		 * Changing this number makes previously serialized ScheduleElement objects fail to
		 * deserialize.
		 */
		private static final long serialVersionUID = 2171325664441450172l;
		/**
		 * 7 single-byte time and flag fields plus the 32-byte name make 39, matching the bytes
		 * written below.
		 */
		public	final	byte		size = 1+1+1+2+2+32;
		/**
		 * A new element starts with no and enable as 0xFF, not zero.
		 */
		public	byte 	no = -1;
		public	byte	enable = -1;
		public	byte	weekday;
		public	byte	start_hour;
		public	byte	start_min;
		public	byte	end_hour;
		public	byte	end_min;
		public	byte[]	name = new byte[32];
		
		@Override
		public int PkgToByteArray(byte[] iByteBuffer, int iOffset) 
		{
			int rOffset = iOffset;
	
			// If fewer than size bytes remain after iOffset, nothing is written and iOffset comes
			// back unchanged, so the caller's next member lands where this one should have been.
			if((iByteBuffer.length >= rOffset+size))
			{
				iByteBuffer[rOffset] = no;
				rOffset += 1;
				iByteBuffer[rOffset] = enable;
				rOffset += 1;
				iByteBuffer[rOffset] = weekday;
				rOffset += 1;
				iByteBuffer[rOffset] = start_hour;
				rOffset += 1;
				iByteBuffer[rOffset] = start_min;
				rOffset += 1;
				iByteBuffer[rOffset] = end_hour;
				rOffset += 1;
				iByteBuffer[rOffset] = end_min;
				rOffset += 1;
	
				for (int i = 0; i < 32; ) 
				{
					iByteBuffer[rOffset] = name[i];
					rOffset += 1;	        	
					i++;
				}
			}
	
			return rOffset;
		}
	
		@Override
		public int ByteArrayToPkg(byte[] iByteBuffer, int iOffset)
		{
			int rOffset = iOffset;
	
			// A short buffer leaves every field as it was and returns iOffset unchanged; the
			// caller cannot tell this from a successful read except by the offset.
			if((iByteBuffer.length >= rOffset+size))
			{
				no = iByteBuffer[rOffset];
				rOffset += 1;
				enable = iByteBuffer[rOffset];
				rOffset += 1;
				weekday = iByteBuffer[rOffset];
				rOffset += 1;
				start_hour = iByteBuffer[rOffset];
				rOffset += 1;
				start_min = iByteBuffer[rOffset];
				rOffset += 1;
				end_hour = iByteBuffer[rOffset];
				rOffset += 1;
				end_min = iByteBuffer[rOffset];
				rOffset += 1;
		
				for (int i = 0; i < 32; ) 
				{
					name[i] = iByteBuffer[rOffset];
					rOffset += 1;	
					i++;
				}
			}
	
			return rOffset;
		}
		
        public void ImportData(ScheduleElement iPkg)
        {
            // A null source leaves this element unchanged.
            if (iPkg != null)
            {
                no = iPkg.no;
                enable = iPkg.enable;
                weekday = iPkg.weekday;
                start_hour = iPkg.start_hour;
                start_min = iPkg.start_min;
                end_hour = iPkg.end_hour;
                end_min = iPkg.end_min;
                for (int i = 0; i < 32; i++)
                {
                    name[i] = iPkg.name[i];
                }
            }
        }
		
        /**
         * Unlike ImportData, this reads iPkg without a null check, so null throws
         * NullPointerException. All seven bytes and all 32 name bytes must match.
         */
        public boolean compare(ScheduleElement iPkg)
        {
        	boolean rResult = false;
        	
            if (iPkg.no == no
            	&& iPkg.enable == enable
            	&& iPkg.weekday == weekday
            	&& iPkg.start_hour == start_hour
            	&& iPkg.start_min == start_min
            	&& iPkg.end_hour == end_hour
            	&& iPkg.end_min == end_min
            	)
            {
                rResult = true;
                
                for (int i = 0; i < 32; i++)
                {
                	if(iPkg.name[i] != name[i])
                	{
                		rResult = false;
                		break;
                	}
                }
            }
            
            return rResult;
        }
	
	}

	public	static	class	SearchAccessoryResult implements IData256Container
	{
		public	final	byte		size = -19;	// 237 as an unsigned byte
		
		public	KitDeviceIdentify	device;
		public	byte	total_size;
		public	byte[][]	accessory_id;
		public	byte[][]	company_id;
		public	byte	serial_no;

		public	SearchAccessoryResult()
		{
			device = new KitDeviceIdentify();
			
			// Twelve fixed slots: 11 bytes per accessory id and 7 per company id.
			accessory_id = new byte[12][11];
			company_id = new byte[12][7];
		}
		
		@Override
		public byte[] PkgToByte256()
		{
			byte[] rResult = new byte[256];
			
			int rOffset = 0;
			
			rOffset = device.PkgToByteArray(rResult, rOffset);
			rResult[rOffset] = total_size;
			rOffset += 1;

			// All 12 slots are packed whatever total_size says: 1 + 12*11 + 12*7 + 1 = 218 bytes
			// after the device identity.
			for (int i = 0; i < 12; i++)
			{
				for (int j = 0; j < 11; j++)
				{
					rResult[rOffset] = accessory_id[i][j];
					rOffset += 1;
				}
			}

			for (int i = 0; i < 12; i++)
			{
				for (int j = 0; j < 7; j++)
				{
					rResult[rOffset] = company_id[i][j];
					rOffset += 1;
				}
			}

			rResult[rOffset] = serial_no;
			rOffset += 1;

			return rResult;
		}
		
		@Override
		public void Byte256ToPkg(byte[] iByte256)
		{
			int rOffset = 0;
	
			// Members are read in the same order PkgToByte256 writes them.
			rOffset = device.ByteArrayToPkg(iByte256, rOffset);
			total_size = iByte256[rOffset];
			rOffset += 1;
	
			for (int i = 0; i < 12; i++)
			{
				for (int j = 0; j < 11; j++)
				{
					accessory_id[i][j] = iByte256[rOffset];
					rOffset += 1;
				}
			}
	
			for (int i = 0; i < 12; i++)
			{
				for (int j = 0; j < 7; j++)
				{
					company_id[i][j] = iByte256[rOffset];
					rOffset += 1;
				}
			}
	
			serial_no = iByte256[rOffset];
			rOffset += 1;
		}
	}

	public	static	interface	ServerAppMessageTypeFlag
	{
		public	final	static	byte	ASMSG_UNKNOWN = 0;
		public	final	static	byte	ASMGS_APPNEEDUPDATE = 1;
		public	final	static	byte	ASMSG_NOTIFYMESSAGE = 2;
		public	final	static	byte	ASMSG_ADMESSAGE = 3;
	}
	
	public	static	class	SeverAppMessage implements IData256Container
	{
		public	final	byte	size = -5;	// 251 as an unsigned byte
		public	byte 	type;
		public	byte[]	message_data = new byte[250];

		@Override
		public byte[] PkgToByte256()
		{
			// Type plus 250 message bytes fill 251 of the 256; the last 5 stay zero.
			byte[] rResult = new byte[256];
			
			int rOffset = 0;
			
			rResult[rOffset] = type;
			rOffset += 1;

			for (int i = 0; i < 250; )
			{
				rResult[rOffset] = message_data[i];
				rOffset += 1;
				i++;
			}

			return rResult;
		}
		
		@Override
		public void Byte256ToPkg(byte[] iByte256)
		{
			int rOffset = 0;
	
			type = iByte256[rOffset];
			rOffset += 1;
	
			for (int i = 0; i < 250; )
			{
				message_data[i] = iByte256[rOffset];
				rOffset += 1;
				i++;
			}
		}
	}

	public	static	interface	ShareAccountActionFlag 
	{
		/**
		 * These flags are shorts, unlike the byte flags elsewhere in this file.
		 */
		public	final	static	short	SHAREACCOUNT_UNKNOWN = 0;
		public	final	static	short	SHAREACCOUNT_ADD = 1;
		public	final	static	short	SHAREACCOUNT_DELETE = 2;
		public	final	static	short	SHAREACCOUNT_EDIT = 3;
	}

	public	static	class	ShareAccountByDevice implements IData256Container
	{
		/**
		 * Layout: 20-byte user_name, one enable byte, then validity_period and device, each
		 * advancing the offset itself.
		 */
		public	final	byte				size = 54;
		public	byte[] 						user_name = new byte[20];	
		public	byte 						enable;
		public	ValidityPeriod 				validity_period;
		public	KitDeviceIdentify 			device;

		public ShareAccountByDevice()
		{
			validity_period = new ValidityPeriod();
			device = new KitDeviceIdentify();
		}

		@Override
		public byte[] PkgToByte256()
		{
			byte[] rResult = new byte[256];
			
			int rOffset = 0;
			
			for (int i = 0; i < 20; )
			{
				rResult[rOffset] = user_name[i];
				rOffset += 1;
				i++;
			}
			
			rResult[rOffset] = enable;
			rOffset += 1;
				
			rOffset = validity_period.PkgToByteArray(rResult, rOffset);	
			rOffset = device.PkgToByteArray(rResult, rOffset);

			return rResult;
		}
		
		@Override
		public void Byte256ToPkg(byte[] iByte256)
		{
			int rOffset = 0;
	
			for (int i = 0; i < 20; )
			{
				user_name[i] = iByte256[rOffset];
				rOffset += 1;
				i++;
			}
			
			enable = iByte256[rOffset];
			rOffset += 1;

			// Same order as PkgToByte256; the existing member objects are filled in place.
			rOffset = validity_period.ByteArrayToPkg(iByte256, rOffset);
			rOffset = device.ByteArrayToPkg(iByte256, rOffset);
		}
	}


	/**
	 * share account setting
	 */
	public static class ShareAccountSetting implements IData256Container, IDataIntraMemberContainer, Serializable
	{
		/**
		 * serial id
		 */
		private static final long serialVersionUID = -7489688070740698479L;

		/**
		 * the data size
		 */
		public final byte size = 68;
		/**
		 * action tag
		 */
		public short action_flag;
		/**
		 * share user name
		 */
		public byte[] user_name;
		/**
		 * share user nickname
		 */
		public byte[] user_nickname;

		/**
		 * user validity period setting
		 */
		public ValidityPeriod validity_period;

		/**
		 * default constructor
		 */
		public ShareAccountSetting() 
		{
			// The pack loops copy exactly 20 and 32 bytes, so these arrays must keep at least
			// those lengths; shorter replacements throw, and extra bytes are ignored.
			this.user_name = new byte[20];
			this.user_nickname = new byte[32];

			this.validity_period = new ValidityPeriod();
		}

		/*
		 * Convert from IData256Container member structure format to byte[] format.
		 * Call this function after necessary member sets.
		 * @return the 256-byte packed data.
		 */
		@Override
		public byte[] PkgToByte256( )
		{
			byte[] u8aRes = new byte[256];
			int i32NowOffset = 0;

			// The first 2 + 20 + 32 = 54 bytes hold action_flag, user_name and user_nickname,
			// validity_period starts at offset 54, and the rest of the 256-byte result stays zero.
			i32NowOffset = ConversionUtils.hex16bit16(this.action_flag, u8aRes, i32NowOffset);
			for(int i=0;i<20;i++)
			{
				u8aRes[i32NowOffset++] = this.user_name[i];
			}
			for(int i=0;i<32;i++)
			{
				u8aRes[i32NowOffset++] = this.user_nickname[i];
			}
			this.validity_period.PkgToByteArray(u8aRes, i32NowOffset);

			return u8aRes;
		}
		/*
		 * Convert from byte[] data to IData256Container member format.
		 * @param _u8IPkg: the 256-byte packed data.
		 * @return none.
		 */
		@Override
		public void Byte256ToPkg(byte[] _u8IPkg)
		{
			int i32NowOffset = 0;

			// No length check is made here, so the input must hold the 54 fixed bytes plus
			// whatever validity_period reads from offset 54.
			this.action_flag = ConversionUtils.bit16hex(_u8IPkg, i32NowOffset);
			i32NowOffset += 2;
			for(int i=0;i<20;i++)
			{
				this.user_name[i] = _u8IPkg[i32NowOffset++];
			}
			for(int i=0;i<32;i++)
			{
				this.user_nickname[i] = _u8IPkg[i32NowOffset++];
			}
			this.validity_period.ByteArrayToPkg(_u8IPkg, i32NowOffset);
		}

		/*
		 * Data in member units are converted to size specified units.
		 * @return the offset after the written data, or _i32Offset when the target is too short
		 */
		@Override
		public int PkgToByteArray(byte[] _u8Target, int _i32Offset)
		{
			int i32NowOffset = _i32Offset;
			// The whole 68-byte record must fit before anything is written, so a short target is
			// left untouched.
			if(_u8Target.length < _i32Offset + this.size)
			{
				return _i32Offset;
			}
			i32NowOffset = ConversionUtils.hex16bit16(this.action_flag, _u8Target, i32NowOffset);
			for(int i=0;i<20;i++)
			{
				_u8Target[i32NowOffset++] = this.user_name[i];
			}
			for(int i=0;i<32;i++)
			{
				_u8Target[i32NowOffset++] = this.user_nickname[i];
			}
			this.validity_period.PkgToByteArray(_u8Target, i32NowOffset);
			// The result always advances by the fixed 68 bytes, whatever offset validity_period
			// returns; 68 - 54 leaves 14 bytes for it.
			_i32Offset += this.size;

			return _i32Offset;
		}
		/*
		 * Data in size specified units are converted to member units.
		 * @return the offset after the read data, or _i32Offset when the source is too short
		 */
		@Override
		public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset)
		{
			int i32NowOffset = _i32Offset;
			if(_u8Src.length < _i32Offset + this.size)
			{
				return _i32Offset;
			}
			this.action_flag = ConversionUtils.bit16hex(_u8Src, i32NowOffset);
			i32NowOffset += 2;
			for(int i=0;i<20;i++)
			{
				this.user_name[i] = _u8Src[i32NowOffset++];
			}
			for(int i=0;i<32;i++)
			{
				this.user_nickname[i] = _u8Src[i32NowOffset++];
			}
			this.validity_period.ByteArrayToPkg(_u8Src, i32NowOffset);
			_i32Offset += this.size;

			return _i32Offset;
		}
		public boolean compare(ShareAccountSetting idev)
		{
			// action_flag takes no part in the comparison. idev must be non-null, with arrays of
			// at least 20 and 32 bytes.
			for(int i=0;i<20;i++)
			{
				if(this.user_name[i] != idev.user_name[i]) return false;
			}
			for(int i=0;i<32;i++)
			{
				if(this.user_nickname[i] != idev.user_nickname[i]) return false;
			}
			if(!this.validity_period.compare(idev.validity_period)) return false;
			return true;
		}
		public ShareAccountSetting copy()
		{
			// The name bytes are copied into the new object's own arrays, while action_flag keeps
			// its default of 0.
			ShareAccountSetting iRes = new ShareAccountSetting();
			for(int i=0;i<20;i++)
			{
				iRes.user_name[i] = this.user_name[i];
			}
			for(int i=0;i<32;i++)
			{
				iRes.user_nickname[i] = this.user_nickname[i];
			}
			iRes.validity_period = this.validity_period.copy();
			return iRes;
		}
	}
	/**
	 * share accounts, limited to 3 entries
	 */
	public static class ShareAccounts implements IData256Container
	{
		// 206 does not fit a byte and wraps to -50
		public final byte size = (byte) 206;
		public byte total_size;
		public ShareAccountSetting[] account_setting;
		public byte serial_no;

		public ShareAccounts()
		{
			// Exactly three slots are created, and the pack methods index 0 to 2 directly.
			account_setting = new ShareAccountSetting[3];
			account_setting[0] = new ShareAccountSetting();
			account_setting[1] = new ShareAccountSetting();
			account_setting[2] = new ShareAccountSetting();
		}

		@Override
		public byte[] PkgToByte256()
		{
			byte[] u8aRes = new byte[256];
			int i32NowOffset = 0;
			// The package holds total_size at byte 0, the three 68-byte slots at 1, 69 and 137,
			// and serial_no at 205, giving 1 + 3 * 68 + 1 = 206 bytes; bytes 206 to 255 stay zero.
			u8aRes[i32NowOffset++] = this.total_size;
			// Each slot returns the offset past its 68 bytes, so the chained assignments depend on
			// writing the slots in index order.
			i32NowOffset = this.account_setting[0].PkgToByteArray(u8aRes, i32NowOffset);
			i32NowOffset = this.account_setting[1].PkgToByteArray(u8aRes, i32NowOffset);
			i32NowOffset = this.account_setting[2].PkgToByteArray(u8aRes, i32NowOffset);
			u8aRes[i32NowOffset++] = this.serial_no;
			return u8aRes;
		}

		@Override
		public void Byte256ToPkg(byte[] _u8IPkg)
		{
			int i32NowOffset = 0;
			this.total_size = _u8IPkg[i32NowOffset++];
			// A slot whose source is too short returns the offset unchanged, so with an input
			// shorter than 206 bytes the later slots read nothing and serial_no is taken from
			// wherever the offset stopped.
			i32NowOffset = this.account_setting[0].ByteArrayToPkg(_u8IPkg, i32NowOffset);
			i32NowOffset = this.account_setting[1].ByteArrayToPkg(_u8IPkg, i32NowOffset);
			i32NowOffset = this.account_setting[2].ByteArrayToPkg(_u8IPkg, i32NowOffset);
			this.serial_no = _u8IPkg[i32NowOffset++];
		}
	}
	
	/**
	 * smart power control device information
	 */
	@Deprecated
	public static class SmartPlugDeviceData implements IDataIntraMemberContainer
	{
		public final byte size = 5;
		public byte status;
		public short temperature;
		public short power;
		/**
		 * default constructor
		 */
		public SmartPlugDeviceData()
		{
		}
		/*
		 * Data in member units are converted to a 10-byte block, zero padded.
		 * @return the offset after the written data, or _i32Offset when the target is too short
		 */
		@Override
		public int PkgToByteArray(byte[] _u8Target, int _i32Offset)
		{
			int i32NowOffset = _i32Offset;
			// The block is 10 bytes wide although the fields take only 1 + 2 + 2 = 5 bytes, and
			// the loop below zeroes the other 5.
			if(_u8Target.length < _i32Offset + 10)
			{
				return _i32Offset;
			}
			_u8Target[i32NowOffset++] = this.status;
			i32NowOffset = ConversionUtils.hex16bit16(this.temperature, _u8Target, i32NowOffset);
			i32NowOffset = ConversionUtils.hex16bit16(this.power, _u8Target, i32NowOffset);
			// The loop starts at _i32Offset + 5 and clears up to the end of the block, so stale
			// target bytes never remain in the padding.
			for(int i=i32NowOffset;i<_i32Offset+10;i++)
			{
				_u8Target[i] = 0;
			}
			_i32Offset += 10;

			return _i32Offset;
		}
		/*
		 * Data in a 10-byte block are converted to member units.
		 * @return the offset after the read data, or _i32Offset when the source is too short
		 */
		@Override
		public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset)
		{
			int i32NowOffset = _i32Offset;
			if(_u8Src.length < _i32Offset + 10)
			{
				return _i32Offset;
			}
			this.status = _u8Src[i32NowOffset++];
			this.temperature = ConversionUtils.bit16hex(_u8Src, i32NowOffset);
			i32NowOffset += 2;
			this.power = ConversionUtils.bit16hex(_u8Src, i32NowOffset);
			i32NowOffset += 2;
			// The 5 padding bytes are skipped without being read.
			_i32Offset += 10;

			return _i32Offset;
		}
	}
	/**
	 * smart power control scheduling
	 */
	public static class SmartPlugDeviceSchedules implements IDataIntraMemberContainer
	{
		// 196 does not fit a byte and wraps to -60
		public final byte size = (byte) 196;
		public byte numbers;
		public ScheduleElement[] schedules;

		/**
		 * default constructor
		 */
		public SmartPlugDeviceSchedules()
		{
			// Five elements are always created because both pack methods index schedules[0] to
			// schedules[4].
			schedules = new ScheduleElement[5];
			for(int i=0;i<5;i++) schedules[i] = new ScheduleElement();
		}
		/*
		 * Data in member units are converted to size specified units.
		 * @return the offset after the written data, or _i32Offset when the target is too short
		 */
		@Override
		public int PkgToByteArray(byte[] _u8Target, int _i32Offset)
		{
			int i32NowOffset = _i32Offset;
			// The & 0xFF turns the wrapped byte back into 196, which is one count byte plus 195
			// bytes for the five schedule elements.
			if(_u8Target.length < _i32Offset + (this.size & 0xFF))
			{
				return _i32Offset;
			}
			// numbers is written as stored and does not limit how many elements are packed, so all
			// five are always written.
			_u8Target[i32NowOffset++] = this.numbers;
			for(int i=0;i<5;i++)
			{
				i32NowOffset = this.schedules[i].PkgToByteArray(_u8Target, i32NowOffset);
			}
			// This advances by the full 196 bytes, whatever offset the last element returned.
			_i32Offset += (this.size & 0xFF);

			return _i32Offset;
		}
		/*
		 * Data in size specified units are converted to member units.
		 * @return the offset after the read data, or _i32Offset when the source is too short
		 */
		@Override
		public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset)
		{
			int i32NowOffset = _i32Offset;
			if(_u8Src.length < _i32Offset + (this.size & 0xFF))
			{
				return _i32Offset;
			}
			this.numbers = _u8Src[i32NowOffset++];
			for(int i=0;i<5;i++)
			{
				i32NowOffset = this.schedules[i].ByteArrayToPkg(_u8Src, i32NowOffset);
			}
			_i32Offset += (this.size & 0xFF);

			return _i32Offset;
		}
	}
	/**
	 * smart power control setting
	 */
	public static class SmartPlugControlSetting implements IDataIntraMemberContainer
	{
		// 202 does not fit a byte and wraps to -54
		public final byte size = (byte) 202;
		public byte powctl_enable;
		public short powctl_max_kwh;
		public byte powctl_warning_percentage;
		public byte powctl_settlement_day;

		public byte temper_enable_shutdown_power;
		public byte temper_enable_warning;
		public short temper_max_temperature;

		public byte sch_enable;
		public byte[] sch_name;
		public byte[] sch_schedule_time;

		/**
		 * default constructor
		 */
		public SmartPlugControlSetting()
		{
			// The lengths 24 and 168 are part of the 202-byte layout, and the pack loops always
			// touch exactly these counts.
			sch_name = new byte[24];
			sch_schedule_time = new byte[168];
		}
		/*
		 * Data in member units are converted to size specified units.
		 * @return the offset after the written data, or _i32Offset when the target is too short
		 */
		@Override
		public int PkgToByteArray(byte[] _u8Target, int _i32Offset)
		{
			// The size of 202 is 1 + 2 + 1 + 1 for power control, 1 + 1 + 2 for temperature, 1 for
			// sch_enable, and 24 + 168 for the name and schedule time arrays.
			int i32NowOffset = _i32Offset;
			if(_u8Target.length < _i32Offset + (this.size & 0xFF))
			{
				return _i32Offset;
			}
			_u8Target[i32NowOffset++] = this.powctl_enable;
			i32NowOffset = ConversionUtils.hex16bit16(this.powctl_max_kwh, _u8Target, i32NowOffset);
			_u8Target[i32NowOffset++] = this.powctl_warning_percentage;
			_u8Target[i32NowOffset++] = this.powctl_settlement_day;

			_u8Target[i32NowOffset++] = this.temper_enable_shutdown_power;
			_u8Target[i32NowOffset++] = this.temper_enable_warning;
			i32NowOffset = ConversionUtils.hex16bit16(this.temper_max_temperature, _u8Target, i32NowOffset);

			_u8Target[i32NowOffset++] = sch_enable;
			for(int i=0;i<24;i++)
			{
				_u8Target[i32NowOffset++] = this.sch_name[i];
			}
			for(int i=0;i<168;i++)
			{
				_u8Target[i32NowOffset++] = this.sch_schedule_time[i];
			}
			_i32Offset += (this.size & 0xFF);

			return _i32Offset;
		}
		/*
		 * Data in size specified units are converted to member units.
		 * @return the offset after the read data, or _i32Offset when the source is too short
		 */
		@Override
		public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset)
		{
			int i32NowOffset = _i32Offset;
			// The read order must mirror PkgToByteArray field for field, because nothing in the
			// block marks where a field starts.
			if(_u8Src.length < _i32Offset + (this.size & 0xFF))
			{
				return _i32Offset;
			}
			this.powctl_enable = _u8Src[i32NowOffset++];
			this.powctl_max_kwh = ConversionUtils.bit16hex(_u8Src, i32NowOffset);
			i32NowOffset += 2;
			this.powctl_warning_percentage = _u8Src[i32NowOffset++];
			this.powctl_settlement_day = _u8Src[i32NowOffset++];
			
			this.temper_enable_shutdown_power = _u8Src[i32NowOffset++];
			this.temper_enable_warning = _u8Src[i32NowOffset++];
			this.temper_max_temperature = ConversionUtils.bit16hex(_u8Src, i32NowOffset);
			i32NowOffset += 2;

			this.sch_enable = _u8Src[i32NowOffset++];
			for(int i=0;i<24;i++)
			{
				this.sch_name[i] = _u8Src[i32NowOffset++];
			}
			for(int i=0;i<168;i++)
			{
				this.sch_schedule_time[i] = _u8Src[i32NowOffset++];
			}
			_i32Offset += (this.size & 0xFF);

			return _i32Offset;
		}
	}

	/**
	 * smart power control setting
	 */
	public static class SmartPlugControlSetting2  implements IDataIntraMemberContainer
	{
		public final byte size = 10;
		public byte powctl_enable;
		public short powctl_max_kwh;
		public byte powctl_warning_percentage;
		public byte powctl_settlement_day;

		public byte temper_enable_shutdown_power;
		public byte temper_enable_warning;
		public short temper_max_temperature;

		public byte sch_weekday;

		/**
		 * default constructor
		 */
		public SmartPlugControlSetting2()
		{
		}

		/*
		 * Data in member units are converted to size specified units.
		 * @return the offset after the written data, or _i32Offset when the target is too short
		 */
		@Override
		public int PkgToByteArray(byte[] _u8Target, int _i32Offset)
		{
			// The size of 10 is 1 + 2 + 1 + 1 + 1 + 1 + 2 + 1. These are the same leading fields
			// as in SmartPlugControlSetting, in the same order, with sch_weekday in place of the
			// schedule fields.
			int i32NowOffset = _i32Offset;
			if(_u8Target.length < _i32Offset + this.size)
			{
				return _i32Offset;
			}
			_u8Target[i32NowOffset++] = this.powctl_enable;
			i32NowOffset = ConversionUtils.hex16bit16(this.powctl_max_kwh, _u8Target, i32NowOffset);
			_u8Target[i32NowOffset++] = this.powctl_warning_percentage;
			_u8Target[i32NowOffset++] = this.powctl_settlement_day;

			_u8Target[i32NowOffset++] = this.temper_enable_shutdown_power;
			_u8Target[i32NowOffset++] = this.temper_enable_warning;
			i32NowOffset = ConversionUtils.hex16bit16(this.temper_max_temperature, _u8Target, i32NowOffset);

			_u8Target[i32NowOffset++] = this.sch_weekday;
			_i32Offset += this.size;

			return _i32Offset;
		}
		/*
		 * Data in size specified units are converted to member units.
		 * @return the offset after the read data, or _i32Offset when the source is too short
		 */
		@Override
		public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset)
		{
			int i32NowOffset = _i32Offset;
			if(_u8Src.length < _i32Offset + this.size)
			{
				return _i32Offset;
			}
			this.powctl_enable = _u8Src[i32NowOffset++];
			this.powctl_max_kwh = ConversionUtils.bit16hex(_u8Src, i32NowOffset);
			i32NowOffset += 2;
			this.powctl_warning_percentage = _u8Src[i32NowOffset++];
			this.powctl_settlement_day = _u8Src[i32NowOffset++];
			
			this.temper_enable_shutdown_power = _u8Src[i32NowOffset++];
			this.temper_enable_warning = _u8Src[i32NowOffset++];
			this.temper_max_temperature = ConversionUtils.bit16hex(_u8Src, i32NowOffset);
			i32NowOffset += 2;

			this.sch_weekday = _u8Src[i32NowOffset++];
			_i32Offset += this.size;

			return _i32Offset;
		}
	}
	/**
	 * smart plug control data container
	 */
	public static class SmartPlugControlData implements IData256Container
	{
		/**
		 * Read as unsigned, this byte is 256 - 5 = 251.
		 */
		public final byte size = (byte) (-5);
		public KitDeviceIdentify identify;
		public byte flag;
		public byte data_size;
		public byte[] data;
		public SmartPlugControlData()
		{
			identify = new KitDeviceIdentify();
			data = new byte[230];
		}
		@Override
		public byte[] PkgToByte256()
		{
			byte[] u8aRes = new byte[256];
			int i32NowOffset = 0;
			// The payload starts right after identify and the flag and data_size bytes, so its
			// offset depends on how many bytes identify writes.
			i32NowOffset = this.identify.PkgToByteArray(u8aRes, i32NowOffset);
			u8aRes[i32NowOffset++] = this.flag;
			u8aRes[i32NowOffset++] = this.data_size;
			// payload bytes beyond the 256-byte package are dropped
			for(int i=0;i<230;i++)
			{
				if(i32NowOffset<256)
					u8aRes[i32NowOffset++] = this.data[i];
			}
			return u8aRes;
		}
		@Override
		public void Byte256ToPkg(byte[] _u8IPkg)
		{
			int i32NowOffset = 0;
			// The input must hold as many bytes as the offset reaches, because the 256 bound below
			// does not look at the array length.
			i32NowOffset = this.identify.ByteArrayToPkg(_u8IPkg, i32NowOffset);
			this.flag = _u8IPkg[i32NowOffset++];
			// data_size is read as stored and does not limit how many payload bytes are copied.
			this.data_size = _u8IPkg[i32NowOffset++];
			// Payload entries past the 256-byte package keep their previous values.
			for(int i=0;i<230;i++)
			{
				if(i32NowOffset<256)
					this.data[i] = _u8IPkg[i32NowOffset++];
			}
		}
	}


    public interface StreamRequestModel
    {
        byte DIRECTCONNECT_MODEL = 1;
        byte SAMEAPCONNECT_MODEL = 2;
        byte NOASSIGN_MODEL = 0;
    }

    public interface UIRelaySimulationType
    {
        byte UIRELAYSIMULATION_UNKNOWN = 0;
        byte UIRELAYSIMULATION_LOCKEYELOCKER = 1;
        byte UIRELAYSIMULATION_RELAY = 2;
    }


    public static class UDPServerIsHere implements IData256Container
    {
        public long                  mac;
        public byte[]                ip = new byte[20];
        /**
         * This is 8 bytes of mac plus 20 bytes of ip.
         */
        public final byte            size = 28;

        @Override
        public byte[] PkgToByte256()
        {
            // The result is always a 256-byte array; the bytes after the 28 used ones stay zero.
            byte[] u8aRes = new byte[256];
            int i32Offset = 0;
            i32Offset = ConversionUtils.hex64bit(mac, u8aRes, i32Offset);
            for(int i = 0; i < 20; i++)
            {
                u8aRes[i32Offset++] = ip[i];
            }
            return u8aRes;
        }

        @Override
        public void Byte256ToPkg(byte[] _u8IPkg)
        {
            int i32Offset = 0;
            // Input shorter than 28 bytes (8 mac + 20 ip) is ignored, and mac and ip keep their
            // previous values.
            if(_u8IPkg.length >= 28)
            {
                mac = ConversionUtils.bit64hex(_u8IPkg, 0);
                i32Offset += 8;
                for(int i = 0; i < 20; i++)
                {
                    ip[i] = _u8IPkg[i32Offset++];
                }
            }
        }
    }

    public static class UserDeviceRight2 implements IData256Container
    {
        public byte                          total_device_number;
        public byte[]                        user_name     = new byte[20];
        public byte[]                        enables       = new byte[6];
        public ValidityPeriod[]              validity_period = new ValidityPeriod[6];
        public KitDeviceIdentify[]           devices       = new KitDeviceIdentify[6];
        public byte                          serial_no;
        public byte[]                        enable_area   = new byte[6];
        public short[]                       disarm_number = new short[6];
        /**
         * This is 244 as an unsigned byte, 18 more than UserDeviceRight's 226. The difference
         * matches the trailing enable_area (6 bytes) and disarm_number (6 × 2 bytes).
         */
        public final byte                    size          = -12;

        /**
         * Every slot is filled because the pack and unpack methods call into each element without
         * a null check. A null stored into these public arrays makes them throw
         * NullPointerException.
         */
        public UserDeviceRight2()
        {
            validity_period[0] = new ValidityPeriod();
            validity_period[1] = new ValidityPeriod();
            validity_period[2] = new ValidityPeriod();
            validity_period[3] = new ValidityPeriod();
            validity_period[4] = new ValidityPeriod();
            validity_period[5] = new ValidityPeriod();
            devices[0] = new KitDeviceIdentify();
            devices[1] = new KitDeviceIdentify();
            devices[2] = new KitDeviceIdentify();
            devices[3] = new KitDeviceIdentify();
            devices[4] = new KitDeviceIdentify();
            devices[5] = new KitDeviceIdentify();
        }

        /**
         * Up to serial_no the bytes are laid out exactly as in UserDeviceRight; enable_area and
         * six 2-byte disarm_number values follow. The unused tail of the 256-byte buffer stays
         * zero.
         */
        @Override
        public byte[] PkgToByte256()
        {
            byte[] u8aRes = new byte[256];
            int i32Offset = 0;
            for(int i = 0; i < user_name.length; i++)
            {
                u8aRes[i32Offset++] = user_name[i];
            }
            u8aRes[i32Offset++] = total_device_number;
            for(int i = 0; i < enables.length; i++)
            {
                u8aRes[i32Offset++] = enables[i];
            }
            for(int i = 0; i < validity_period.length; i++)
            {
                i32Offset = validity_period[i].PkgToByteArray(u8aRes, i32Offset);
            }
            for(int i = 0; i < devices.length; i++)
            {
                i32Offset = devices[i].PkgToByteArray(u8aRes, i32Offset);
            }
            u8aRes[i32Offset++] = serial_no;
            for(int i = 0; i < enable_area.length; i++)
            {
                u8aRes[i32Offset++] = enable_area[i];
            }
            for(int i = 0; i < disarm_number.length; i++)
            {
                i32Offset = ConversionUtils.hex16bit16(disarm_number[i], u8aRes, i32Offset);
            }

            return u8aRes;
        }

        @Override
        public void Byte256ToPkg(byte[] _u8IPkg)
        {
            // There is no length check, so the input must hold the whole layout. A shorter array
            // throws ArrayIndexOutOfBoundsException partway through, after the earlier fields have
            // already been overwritten.
            int i32Offset = 0;

            for(int i = 0; i < user_name.length; i++)
            {
                user_name[i] = _u8IPkg[i32Offset++];
            }
            total_device_number = _u8IPkg[i32Offset++];
            for(int i = 0; i < enables.length; i++)
            {
                enables[i] = _u8IPkg[i32Offset++];
            }
            for(int i = 0; i < validity_period.length; i++)
            {
                i32Offset = validity_period[i].ByteArrayToPkg(_u8IPkg, i32Offset);
            }
            for(int i = 0; i < devices.length; i++)
            {
                i32Offset = devices[i].ByteArrayToPkg(_u8IPkg, i32Offset);
            }
            serial_no = _u8IPkg[i32Offset++];
            for(int i = 0; i < enable_area.length; i++)
            {
                enable_area[i] = _u8IPkg[i32Offset++];
            }
            for(int i = 0; i < disarm_number.length; i++)
            {
                disarm_number[i] = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
                // bit16hex returns only the value, so the offset is advanced by hand. hex16bit16
                // in PkgToByte256 returns the new offset itself.
                i32Offset += 2;
            }
        }
    }

    public static class UserDeviceRight implements IData256Container
    {
        public byte                          total_device_number;
        public byte[]                        user_name     = new byte[20];
        public byte[]                        enables       = new byte[6];
        public ValidityPeriod[]              validity_period = new ValidityPeriod[6];
        public KitDeviceIdentify[]           devices       = new KitDeviceIdentify[6];
        public byte                          serial_no;
        /**
         * This is 226 as an unsigned byte.
         */
        public final byte                    size          = -30;

        /**
         * Every slot must be non-null, because PkgToByte256 and Byte256ToPkg call each element
         * directly.
         */
        public UserDeviceRight()
        {
            validity_period[0] = new ValidityPeriod();
            validity_period[1] = new ValidityPeriod();
            validity_period[2] = new ValidityPeriod();
            validity_period[3] = new ValidityPeriod();
            validity_period[4] = new ValidityPeriod();
            validity_period[5] = new ValidityPeriod();
            devices[0] = new KitDeviceIdentify();
            devices[1] = new KitDeviceIdentify();
            devices[2] = new KitDeviceIdentify();
            devices[3] = new KitDeviceIdentify();
            devices[4] = new KitDeviceIdentify();
            devices[5] = new KitDeviceIdentify();
        }

        @Override
        public byte[] PkgToByte256()
        {
            byte[] u8aRes = new byte[256];
            int i32Offset = 0;
            for(int i = 0; i < 20; i++)
            {
                u8aRes[i32Offset++] = user_name[i];
            }
            u8aRes[i32Offset++] = total_device_number;
            for(int i = 0; i < 6; i++)
            {
                u8aRes[i32Offset++] = enables[i];
            }
            i32Offset = validity_period[0].PkgToByteArray(u8aRes, i32Offset);
            i32Offset = validity_period[1].PkgToByteArray(u8aRes, i32Offset);
            i32Offset = validity_period[2].PkgToByteArray(u8aRes, i32Offset);
            i32Offset = validity_period[3].PkgToByteArray(u8aRes, i32Offset);
            i32Offset = validity_period[4].PkgToByteArray(u8aRes, i32Offset);
            i32Offset = validity_period[5].PkgToByteArray(u8aRes, i32Offset);
            i32Offset = devices[0].PkgToByteArray(u8aRes, i32Offset);
            i32Offset = devices[1].PkgToByteArray(u8aRes, i32Offset);
            i32Offset = devices[2].PkgToByteArray(u8aRes, i32Offset);
            i32Offset = devices[3].PkgToByteArray(u8aRes, i32Offset);
            i32Offset = devices[4].PkgToByteArray(u8aRes, i32Offset);
            i32Offset = devices[5].PkgToByteArray(u8aRes, i32Offset);
            u8aRes[i32Offset++] = serial_no;

            return u8aRes;
        }

        @Override
        public void Byte256ToPkg(byte[] _u8IPkg)
        {
            // There is no length check. A shorter input throws ArrayIndexOutOfBoundsException
            // after the earlier fields have already been overwritten.
            int i32Offset = 0;
            for(int i = 0; i < 20; i++)
            {
                user_name[i] = _u8IPkg[i32Offset++];
            }
            total_device_number = _u8IPkg[i32Offset++];
            for(int i = 0; i < 6; i++)
            {
                enables[i] = _u8IPkg[i32Offset++];
            }
            i32Offset = validity_period[0].ByteArrayToPkg(_u8IPkg, i32Offset);
            i32Offset = validity_period[1].ByteArrayToPkg(_u8IPkg, i32Offset);
            i32Offset = validity_period[2].ByteArrayToPkg(_u8IPkg, i32Offset);
            i32Offset = validity_period[3].ByteArrayToPkg(_u8IPkg, i32Offset);
            i32Offset = validity_period[4].ByteArrayToPkg(_u8IPkg, i32Offset);
            i32Offset = validity_period[5].ByteArrayToPkg(_u8IPkg, i32Offset);
            i32Offset = devices[0].ByteArrayToPkg(_u8IPkg, i32Offset);
            i32Offset = devices[1].ByteArrayToPkg(_u8IPkg, i32Offset);
            i32Offset = devices[2].ByteArrayToPkg(_u8IPkg, i32Offset);
            i32Offset = devices[3].ByteArrayToPkg(_u8IPkg, i32Offset);
            i32Offset = devices[4].ByteArrayToPkg(_u8IPkg, i32Offset);
            i32Offset = devices[5].ByteArrayToPkg(_u8IPkg, i32Offset);
            serial_no = _u8IPkg[i32Offset++];
        }
    }

    public static class TempAndHumDeviceData implements IDataIntraMemberContainer
    {
        public short                         temperature_int;
        public byte                          temperature_point, humidity_int,
                                             humidity_point;

        public final byte                    size     = 5;

        @Override
        public int PkgToByteArray(byte[] _u8Target, int _i32Offset)
        {
            int i32NowOffset = _i32Offset;
            // The record takes 5 + size = 10 bytes: 5 data bytes and then 5 zero bytes. If fewer
            // than 10 bytes remain after the offset, nothing is written and the offset comes back
            // unchanged.
            if(_u8Target.length >= i32NowOffset + 5 + size)
            {
                i32NowOffset = ConversionUtils.hex16bit16(temperature_int, _u8Target, i32NowOffset);
                _u8Target[i32NowOffset++] = temperature_point;
                _u8Target[i32NowOffset++] = humidity_int;
                _u8Target[i32NowOffset++] = humidity_point;
                // zero-pad the record to its full packed length
                for(int i = i32NowOffset; i < _i32Offset + 5 + size; ++i)
                {
                    _u8Target[i] = 0;
                }

                _i32Offset += 5 + size;
            }

            return _i32Offset;
        }

        @Override
        public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset)
        {
            int i32NowOffset = _i32Offset;
            // Only the 5 data bytes are read, but the full 10-byte slot is still required and
            // skipped. The next record therefore starts where PkgToByteArray would have placed it.
            if(_u8Src.length >= i32NowOffset + 5 + size)
            {
                temperature_int = ConversionUtils.bit16hex(_u8Src, i32NowOffset);
                i32NowOffset += 2;
                temperature_point = _u8Src[i32NowOffset++];
                humidity_int = _u8Src[i32NowOffset++];
                humidity_point = _u8Src[i32NowOffset++];

                _i32Offset += 5 + size;
            }

            return _i32Offset;
        }
    }

    public static class SmartPlugTemperatureControl implements IDataIntraMemberContainer
    {
        public byte                          enable_warning;
        public short                         max_temperature;
        public byte                          enable_shutdown_power;
        public final byte                    size                 = 4;

        @Override
        public int  PkgToByteArray(byte[] _u8Target, int _i32Offset)
        {
            int i32NowOffset = _i32Offset;
            if(_u8Target.length >= i32NowOffset + size)
            {
                // On the wire enable_shutdown_power comes before enable_warning, which is the
                // reverse of the field order. ByteArrayToPkg reads them in the same wire order,
                // and the two must stay in step.
                _u8Target[i32NowOffset++] = enable_shutdown_power;
                _u8Target[i32NowOffset++] = enable_warning;
                // The returned offset is not needed here, because the caller's offset moves by the
                // fixed size of 4 below (1 + 1 + 2).
                ConversionUtils.hex16bit16(max_temperature, _u8Target, i32NowOffset);

                _i32Offset += size;
            }

            return _i32Offset;
        }

        @Override
        public int  ByteArrayToPkg(byte[] _u8Src, int _i32Offset)
        {
            int i32NowOffset = _i32Offset;
            if(_u8Src.length >= i32NowOffset + size)
            {
                enable_shutdown_power = _u8Src[i32NowOffset++];
                enable_warning = _u8Src[i32NowOffset++];
                max_temperature = ConversionUtils.bit16hex(_u8Src, i32NowOffset);
                i32NowOffset += 2;

                _i32Offset += size;
            }

            return _i32Offset;
        }
    }

    public static class SmartPlugSchedule implements IDataIntraMemberContainer
    {
        public byte                          enable;
        public byte[]                        name          = new byte[24];
        public byte[]                        schedule_time = new byte[168];
        public final byte                    size          = -63;    // 193 as an unsigned byte

        @Override
        public int  PkgToByteArray(byte[] _u8Target, int _i32Offset)
        {
            int i32NowOffset = _i32Offset;
            // The literal 193 is used here, not size, because size is a signed byte holding -63
            // and adding it would move the offset backwards. The length is 1 enable + 24 name +
            // 168 schedule_time = 193.
            if(_u8Target.length >= i32NowOffset + 193)
            {
                _u8Target[i32NowOffset++] = enable;
                for(int i = 0; i < 24; ++i)
                {
                    _u8Target[i32NowOffset++] = name[i];
                }
                for(int i = 0; i < 168; ++i)
                {
                    _u8Target[i32NowOffset++] = schedule_time[i];
                }

                _i32Offset += 193;
            }

            return _i32Offset;
        }

        @Override
        public int  ByteArrayToPkg(byte[] _u8Src, int _i32Offset)
        {
            int i32NowOffset = _i32Offset;
            if(_u8Src.length >= i32NowOffset + 193)
            {
                enable = _u8Src[i32NowOffset++];
                for(int i = 0; i < 24; ++i)
                {
                    name[i] = _u8Src[i32NowOffset++];
                }
                for(int i = 0; i < 168; ++i)
                {
                    schedule_time[i] = _u8Src[i32NowOffset++];
                }

                _i32Offset += 193;
            }

            return _i32Offset;
        }
    }

    public static class SmartPlugPowerControl implements IDataIntraMemberContainer
    {
        public byte                          enable;
        public short                         max_kwh;
        public byte                          warning_percentage;
        public byte                          settlement_day;
        public final byte                    size         = 5;

        @Override
        public int  PkgToByteArray(byte[] _u8Target, int _i32Offset)
        {
            int i32NowOffset = _i32Offset;
            // The record is 1 enable + 2 max_kwh + 1 warning_percentage + 1 settlement_day = 5
            // bytes.
            if(_u8Target.length >= i32NowOffset + size)
            {
                _u8Target[i32NowOffset++] = enable;
                i32NowOffset = ConversionUtils.hex16bit16(max_kwh, _u8Target, i32NowOffset);
                _u8Target[i32NowOffset++] = warning_percentage;
                _u8Target[i32NowOffset++] = settlement_day;

                _i32Offset += size;
            }

            return _i32Offset;
        }

        @Override
        public int  ByteArrayToPkg(byte[] _u8Src, int _i32Offset)
        {
            int i32NowOffset = _i32Offset;
            if(_u8Src.length >= i32NowOffset + size)
            {
                enable = _u8Src[i32NowOffset++];
                max_kwh = ConversionUtils.bit16hex(_u8Src, i32NowOffset);
                i32NowOffset += 2;
                warning_percentage = _u8Src[i32NowOffset++];
                settlement_day = _u8Src[i32NowOffset++];

                _i32Offset += size;
            }

            return _i32Offset;
        }
    }

    public static class SmartPlugPowerConsumption implements IDataIntraMemberContainer
    {
        public short                         year;
        public byte                          month, day,
                                             hour,  min,  sec;
        public byte                          period_type;
        public byte                          power_array_size;
        public PowerkWh[]                    power        = new PowerkWh[31];
        /**
         * The length is 2 year + 5 date and time bytes + period_type + power_array_size + 31
         * entries of 4 bytes = 9 + 124 = 133. As a signed byte, 133 is stored as -123.
         */
        public final byte                    size         = -123;    // 133 as an unsigned byte

        public SmartPlugPowerConsumption()
        {
            // All 31 slots are filled because both pack methods walk the full array without a null
            // check.
            for(int i = 0; i < 31; i++)
            {
                power[i] = new PowerkWh();
            }
        }

        @Override
        public int  PkgToByteArray(byte[] _u8Target, int _i32Offset)
        {
            int i32NowOffset = _i32Offset;
            // All 31 power entries are always written and read, whatever power_array_size says, so
            // the record length stays fixed at 133.
            if(_u8Target.length >= i32NowOffset + 133)
            {
                i32NowOffset = ConversionUtils.hex16bit16(year, _u8Target, i32NowOffset);
                _u8Target[i32NowOffset++] = month;
                _u8Target[i32NowOffset++] = day;
                _u8Target[i32NowOffset++] = hour;
                _u8Target[i32NowOffset++] = min;
                _u8Target[i32NowOffset++] = sec;
                _u8Target[i32NowOffset++] = period_type;
                _u8Target[i32NowOffset++] = power_array_size;
                for(int i = 0; i < 31; i++)
                {
                    i32NowOffset = ConversionUtils.hex16bit16(power[i].kwh_integer, _u8Target, i32NowOffset);
                    i32NowOffset = ConversionUtils.hex16bit16(power[i].kwh_pointer, _u8Target, i32NowOffset);
                }

                _i32Offset += 133;
            }

            return _i32Offset;
        }

        @Override
        public int  ByteArrayToPkg(byte[] _u8Src, int _i32Offset)
        {
            int i32NowOffset = _i32Offset;
            if(_u8Src.length >= i32NowOffset + 133)
            {
                year = ConversionUtils.bit16hex(_u8Src, i32NowOffset);
                i32NowOffset += 2;
                month = _u8Src[i32NowOffset++];
                day = _u8Src[i32NowOffset++];
                hour = _u8Src[i32NowOffset++];
                min = _u8Src[i32NowOffset++];
                sec = _u8Src[i32NowOffset++];
                period_type = _u8Src[i32NowOffset++];
                power_array_size = _u8Src[i32NowOffset++];
                for(int i = 0; i < 31; i++)
                {
                    power[i].kwh_integer = ConversionUtils.bit16hex(_u8Src, i32NowOffset);
                    i32NowOffset += 2;
                    power[i].kwh_pointer = ConversionUtils.bit16hex(_u8Src, i32NowOffset);
                    i32NowOffset += 2;
                }

                _i32Offset += 133;
            }

            return _i32Offset;
        }

        /**
         * This is a non-static inner class, so each instance needs an enclosing
         * SmartPlugPowerConsumption. The constructor creates all 31 entries so that packing never
         * meets a null.
         */
        public class PowerkWh
        {
            public short                     kwh_integer;
            public short                     kwh_pointer;
        }
    }

	
	
	/**
	 * Wire layout, 14 bytes: start_year (2), then start month, day, hour, min and sec (1 each),
	 * then end_year (2) and the same five end bytes. Reader and writer must keep this order.
	 */
	public static class ValidityPeriod implements IDataIntraMemberContainer, Serializable{
		/**
		 * Changing the fields of this Serializable class breaks reading instances that were
		 * serialized under this UID.
		 */
		private static final long serialVersionUID = -5595700425754152733L;
		/**Size = 14 Byte */
		public final byte size = 14;
		public short start_year;
		/**Month = 1~12 */
		public byte start_month;
		/**Day = 1~31 */
		public byte start_day;
		/**Hour = 0~23 */
		public byte start_hour;
		/**Minute = 0~59 */
		public byte start_min;
		/**Second = 0~59 */
		public byte start_sec;
		public short end_year;
		public byte end_month;
		public byte end_day;
		public byte end_hour;
		public byte end_min;
		public byte end_sec;
		/** Create a validity period starting today and ending 2100-12-31 23:59
		  */
		public ValidityPeriod()
		{
			// Hour, minute and second are never set here, so the period starts at midnight today.
			// end_sec also stays 0.
			java.util.Calendar calendar_start = java.util.Calendar.getInstance();
			calendar_start.setTimeInMillis(System.currentTimeMillis());
			start_year 	= (short)calendar_start.get(java.util.Calendar.YEAR);
			// Calendar.MONTH counts from 0, hence the +1 to get 1~12.
			start_month	= (byte)(calendar_start.get(java.util.Calendar.MONTH)+1);
			start_day	= (byte)calendar_start.get(java.util.Calendar.DATE);
			end_year	= 2100;
			end_month	= 12;
			end_day		= 31;
			end_hour	= 23;
			end_min		= 59;
		}
		
		@Override
		public int PkgToByteArray(byte[] _u8Target, int _i32Offset) {
			int i32NowOffset = _i32Offset;
			// If the target cannot hold all 14 bytes, nothing is written and the offset comes back
			// unchanged. A caller can detect the skip by comparing offsets.
			if(_u8Target.length >= _i32Offset+size)
			{
				i32NowOffset = ConversionUtils.hex16bit16(start_year, _u8Target, i32NowOffset); 
				_u8Target[i32NowOffset++] = start_month;
				_u8Target[i32NowOffset++] = start_day;
				_u8Target[i32NowOffset++] = start_hour;
				_u8Target[i32NowOffset++] = start_min;
				_u8Target[i32NowOffset++] = start_sec;
				i32NowOffset = ConversionUtils.hex16bit16(end_year, _u8Target, i32NowOffset);
				_u8Target[i32NowOffset++] = end_month;
				_u8Target[i32NowOffset++] = end_day;
				_u8Target[i32NowOffset++] = end_hour;
				_u8Target[i32NowOffset++] = end_min;
				_u8Target[i32NowOffset++] = end_sec;
				_i32Offset += size;
				
			}
			return _i32Offset;
		}

		@Override
		public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset) {
			int i32NowOffset = _i32Offset;
			if(_u8Src.length >= _i32Offset+size)
			{
				// bit16hex does not return a position, so the offset is advanced by 2 by hand to
				// match the 2 bytes hex16bit16 writes.
				start_year = ConversionUtils.bit16hex(_u8Src, i32NowOffset); 
				i32NowOffset += 2;
				start_month = _u8Src[i32NowOffset++];
				start_day = _u8Src[i32NowOffset++];
				start_hour = _u8Src[i32NowOffset++];
				start_min = _u8Src[i32NowOffset++];
				start_sec = _u8Src[i32NowOffset++];
				end_year = ConversionUtils.bit16hex(_u8Src, i32NowOffset);
				i32NowOffset += 2;
				end_month = _u8Src[i32NowOffset++];
				end_day = _u8Src[i32NowOffset++];
				end_hour = _u8Src[i32NowOffset++];
				end_min = _u8Src[i32NowOffset++];
				end_sec = _u8Src[i32NowOffset++];
				_i32Offset += size;
			}
			return _i32Offset;
		}
		
		/**
		 * Compares all twelve date fields. idev must not be null.
		 */
		public boolean compare(ValidityPeriod idev)
		{
			return (
					start_year	== idev.start_year 	&&
					start_month	== idev.start_month &&
					start_day	== idev.start_day	&&
					start_hour	== idev.start_hour	&&
					start_min	== idev.start_min	&&
					start_sec	== idev.start_sec	&&
					end_year	== idev.end_year 	&&
					end_month	== idev.end_month 	&&
					end_day		== idev.end_day 	&&
					end_hour	== idev.end_hour 	&&
					end_min     == idev.end_min 	&&
				 	end_sec     == idev.end_sec  	   
					);
		}
		
		public ValidityPeriod copy()
		{
			// The constructor reads the clock, but every field is overwritten below, so the copy
			// never depends on the current date.
			ValidityPeriod iRes = new ValidityPeriod();
			iRes.start_year		= start_year;
			iRes.start_month 	= start_month;
			iRes.start_day 		= start_day;
			iRes.start_hour 	= start_hour;
			iRes.start_min 		= start_min;
			iRes.start_sec 		= start_sec;
			iRes.end_year 		= end_year;
			iRes.end_month 		= end_month;
			iRes.end_day 		= end_day;
			iRes.end_hour 		= end_hour;
			iRes.end_min 		= end_min;
			iRes.end_sec 		= end_sec;
			return iRes;
		}
	} 
	
	/**
	 * Wire layout, 38 bytes: user_name (20), kit_mac (8), box_mac (8), device_id (1), enable_type
	 * (1).
	 */
	public static class UserRightOfDevice implements IDataIntraMemberContainer
	{
		public final byte size = 32+2+4;
		/** 會員名字 */
		public	byte[] user_name = new byte[20]; 
		/** 設備ID */
		public  long	kit_mac;
		/** Box MAC */
		public  long	box_mac;
		/** 感應器序列號 */
		public  byte	device_id;
		/** screen enable bit0 ~4 => 8 device type
		 *  push enable bit5~7 => 3 push enable
		 */
		public 	byte	enable_type;
		@Override
		public int PkgToByteArray(byte[] _u8Target, int _i32Offset) {
			int i32NowOffset = _i32Offset;
			if(_u8Target.length >= _i32Offset+size)
			{
				// The loop is fixed at 20, so user_name must hold at least 20 bytes. Any extra
				// bytes are not sent.
				for(int i=0;i<20;i++ ){ _u8Target[i32NowOffset++] = user_name[i]; }
				i32NowOffset = ConversionUtils.hex64bit(kit_mac, _u8Target, i32NowOffset);
				i32NowOffset = ConversionUtils.hex64bit(box_mac, _u8Target, i32NowOffset);
				_u8Target[i32NowOffset++] = device_id;
				_u8Target[i32NowOffset++] = enable_type;
				_i32Offset += size;
				
			}
			return _i32Offset;
		}

		@Override
		public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset) {
			int i32NowOffset = _i32Offset;
			if(_u8Src.length >= _i32Offset+size)
			{
				for(int i=0;i<20;i++ ){ user_name[i] = _u8Src[i32NowOffset++] ; }
				kit_mac = ConversionUtils.bit64hex(_u8Src, i32NowOffset);
				i32NowOffset += 8;
				box_mac = ConversionUtils.bit64hex(_u8Src, i32NowOffset);
				i32NowOffset += 8;
				device_id = _u8Src[i32NowOffset++];
				enable_type = _u8Src[i32NowOffset++];
				_i32Offset += size;
			}
			return _i32Offset;
		}
	}
	
	public static class UserRightPackage	implements IData256Container
	{
		/**
		 * The length 230 does not fit a signed byte, so it is stored as its two's-complement value
		 * -26. Read it as size & 0xFF to get 230 back.
		 */
		public final byte size = -26; //230
		/** package size 1~6 */
		public byte package_size; 
		/** user_right_package
		 *  total size = 1 + 6 * 38(user_right_package) + 1 = 230 bytes
		 */
		public UserRightOfDevice user_right_package[] = new UserRightOfDevice[6];
		/** 封包流水號 */
		public byte  serial_no;
		/** 創造空的 UserRightPackage */
		public UserRightPackage()
		{
			// All six slots are filled so that serialization never meets a null entry.
			int i=0;
			user_right_package[i++] = new UserRightOfDevice();
			user_right_package[i++] = new UserRightOfDevice();
			user_right_package[i++] = new UserRightOfDevice();
			user_right_package[i++] = new UserRightOfDevice();
			user_right_package[i++] = new UserRightOfDevice();
			user_right_package[i++] = new UserRightOfDevice();
		}
		@Override
		public byte[] PkgToByte256()
		{
			byte[] u8aRes = new byte[256];
			int i32Offset = 0;
			// Frame layout: package_size at 0, entry k at 1 + 38k (k = 0..5), serial_no at 229.
			// Bytes 230..255 stay 0. All six entries are written whatever package_size says.
			u8aRes[i32Offset++] = package_size;
			i32Offset = user_right_package[0].PkgToByteArray(u8aRes, i32Offset);
			i32Offset = user_right_package[1].PkgToByteArray(u8aRes, i32Offset);
			i32Offset = user_right_package[2].PkgToByteArray(u8aRes, i32Offset);
			i32Offset = user_right_package[3].PkgToByteArray(u8aRes, i32Offset);
			i32Offset = user_right_package[4].PkgToByteArray(u8aRes, i32Offset);
			i32Offset = user_right_package[5].PkgToByteArray(u8aRes, i32Offset);
			u8aRes[i32Offset++] = serial_no;
			return u8aRes;
		}
		@Override
		public void Byte256ToPkg(byte[] _u8IPkg)
		{
			int i32Offset = 0;
			// The input length is not checked here. An entry whose bytes do not fit is skipped
			// without advancing the offset, so it keeps its old values and later reads shift.
			package_size 	 = _u8IPkg[i32Offset++];
			i32Offset = user_right_package[0].ByteArrayToPkg(_u8IPkg, i32Offset);
			i32Offset = user_right_package[1].ByteArrayToPkg(_u8IPkg, i32Offset);
			i32Offset = user_right_package[2].ByteArrayToPkg(_u8IPkg, i32Offset);
			i32Offset = user_right_package[3].ByteArrayToPkg(_u8IPkg, i32Offset);
			i32Offset = user_right_package[4].ByteArrayToPkg(_u8IPkg, i32Offset);
			i32Offset = user_right_package[5].ByteArrayToPkg(_u8IPkg, i32Offset);
			serial_no 		 = _u8IPkg[i32Offset++];
		}
		
		
	}
	
	/**
	 * Both forms share one 9-byte layout: user_type (1) then box_id (8). The 256-byte form places
	 * it at offset 0 and leaves the rest 0.
	 */
	public static class UserTypeByBox	implements IData256Container, IDataIntraMemberContainer
	{
		public final byte size = 9;
		/** 用戶權限等級 */
		public byte user_type;
		/** Box MAC */
		public long	 box_id;
		/**創造空的 UserTypeByBox */
		public UserTypeByBox()
		{
		}
		@Override
		public byte[] PkgToByte256()
		{
			byte[] u8aRes = new byte[256];
			int i32Offset = 0;
			u8aRes[i32Offset++] = user_type;
			i32Offset = ConversionUtils.hex64bit(box_id, u8aRes, i32Offset);
			return u8aRes;
		}

		@Override
		public void Byte256ToPkg(byte[] _u8IPkg)
		{
			int i32Offset = 0;
			user_type = _u8IPkg[i32Offset++];
			box_id = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
			i32Offset += 8;
		}

		@Override
		public int PkgToByteArray(byte[] _u8Target, int _i32Offset) {
			int i32NowOffset = _i32Offset;
			if(_u8Target.length >= _i32Offset+size)
			{
				_u8Target[i32NowOffset++] = user_type;
				i32NowOffset = ConversionUtils.hex64bit(box_id, _u8Target, i32NowOffset);
				_i32Offset += size;
				
			}
			return _i32Offset;
		}
		@Override
		public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset) {
			int i32NowOffset = _i32Offset;
			if(_u8Src.length >= _i32Offset+size)
			{
				user_type = _u8Src[i32NowOffset++];
				box_id = ConversionUtils.bit64hex(_u8Src, i32NowOffset);
				i32NowOffset += 8;
				_i32Offset += size;
			}
			return _i32Offset;
		}
		
	}
	
	
	public static class UserTypes	implements IData256Container
	{
		/**
		 * 226 = 1 count byte + 25 boxes x 9 bytes. As a signed byte it wraps to -30, so mask with
		 * 0xFF before using it as a length.
		 */
		public final byte size = -30; //226
		/** total_size 0~25 */
		public byte total_size;
		/** boxes[25] ->  total bit field size 225 byte */
		public UserTypeByBox boxes[] = new UserTypeByBox[25];

		/**創造空的 UserTypes */
		public UserTypes()
		{
			for(int i=0;i<25;i++)
				boxes[i] = new UserTypeByBox(); 
		}
		@Override
		public byte[] PkgToByte256()
		{
			byte[] u8aRes = new byte[256];
			int i32Offset = 0;
			// total_size is only carried along. All 25 boxes are always written, box k at 1 + 9k,
			// the last ending at byte 226.
			u8aRes[i32Offset++] = total_size;
			for(int i=0;i<25;i++)
				i32Offset = boxes[i].PkgToByteArray(u8aRes, i32Offset);
			return u8aRes;
		}

		@Override
		public void Byte256ToPkg(byte[] _u8IPkg) {
			int i32Offset = 0;
			total_size = _u8IPkg[i32Offset++];
			for(int i=0;i<25;i++)
				i32Offset = boxes[i].ByteArrayToPkg(_u8IPkg, i32Offset);
		}
	}
	
	/**
	 * Layout, 26 bytes: device_type, working_mode and in_setup (1 each), version (13), mac_address
	 * (8), device_type_new (2).
	 */
	public static class WorkingMode	implements IData256Container, Serializable
	{
		private static final long serialVersionUID = 5799671487228905619L;
		public final byte size = 26;
		/** 0 : kit , else : box */
		public byte device_type;
		/** 0x00: 關閉, 0x01: 布防, 0x02: 留守, 0x03 : 外出, 0x04: Setup 0x10: 關閉工作中, 0x11: 布防工作中, 0x12: 留守工作中, 0x13 : 外出工作中*/
		public byte working_mode;
		/** FE: bootloader , FF: main program*/
		public byte in_setup;
		/** version */
		public byte[] version = new byte[13];
		/** mac address */
		public long mac_address;
		/** device type new */
		public short device_type_new;
		/**創造空的 WorkingMode */
		public WorkingMode()
		{
			
		}

		@Override
		public byte[] PkgToByte256()
		{
			byte[] u8aRes = new byte[256];
			int i32Offset = 0;
			u8aRes[i32Offset++] = device_type;
			u8aRes[i32Offset++] = working_mode;
			u8aRes[i32Offset++] = in_setup;
			
			// This uses version.length, so replacing the array with one of another length shifts
			// mac_address and device_type_new.
			for(int i=0;i<version.length;i++)
			{
				u8aRes[i32Offset++] = version[i];
			}
			i32Offset = ConversionUtils.hex64bit(mac_address, u8aRes, i32Offset);
			i32Offset = ConversionUtils.hex16bit16(device_type_new, u8aRes, i32Offset);
			return u8aRes;
		}

		@Override
		public void Byte256ToPkg(byte[] _u8IPkg)
		{
			// An array shorter than 256 is ignored as a whole, and every field keeps its previous
			// value.
			if(_u8IPkg.length >= 256)
			{
				int i32Offset = 0;
				device_type = _u8IPkg[i32Offset++];
				working_mode = _u8IPkg[i32Offset++];
				in_setup = _u8IPkg[i32Offset++];
				for(int i=0;i<version.length;i++)
				{
					version[i] = _u8IPkg[i32Offset++];
				}
				mac_address = ConversionUtils.bit64hex(_u8IPkg, i32Offset);
				i32Offset += 8;
				device_type_new = ConversionUtils.bit16hex(_u8IPkg, i32Offset);
				i32Offset += 2;
			}
		}
		
	}
	
	/**
	 * Layout, 41 bytes: the 38-byte UserRightOfDevice layout followed by enable_area (1) and
	 * disarm_number (2).
	 */
	public static class UserRightOfDevice2 implements IDataIntraMemberContainer
	{
		/** 20+8+8+1+1+1+2 */
		public final byte size = 32+2+4+3;
		/** 會員名字 */
		public	byte[] user_name = new byte[20]; 
		/** 設備ID */
		public  long	kit_mac;
		/** Box MAC */
		public  long	box_mac;
		/** 感應器序列號 */
		public  byte	device_id;
		public byte  enable_type;
		
		public  byte	enable_area;			// enable bit 0~3
		public  short  	disarm_number;			// 現在的播報佈防次數
		@Override
		public int PkgToByteArray(byte[] _u8Target, int _i32Offset) {
			int i32NowOffset = _i32Offset;
			if(_u8Target.length >= _i32Offset+size)
			{
				// This walks user_name.length, so an array other than 20 bytes moves every later
				// field while size stays 41.
				for(int i=0;i<user_name.length;i++ ){ _u8Target[i32NowOffset++] = user_name[i]; }
				i32NowOffset = ConversionUtils.hex64bit(kit_mac, _u8Target, i32NowOffset);
				i32NowOffset = ConversionUtils.hex64bit(box_mac, _u8Target, i32NowOffset);
				_u8Target[i32NowOffset++] = device_id;
				_u8Target[i32NowOffset++] = enable_type;
				_u8Target[i32NowOffset++] = enable_area;
				i32NowOffset = ConversionUtils.hex16bit16(disarm_number, _u8Target, i32NowOffset);
				_i32Offset += size;
				
			}
			return _i32Offset;
		}

		@Override
		public int ByteArrayToPkg(byte[] _u8Src, int _i32Offset) {
			int i32NowOffset = _i32Offset;
			if(_u8Src.length >= _i32Offset+size)
			{
				for(int i=0;i<user_name.length;i++ ){ user_name[i] = _u8Src[i32NowOffset++] ; }
				kit_mac = ConversionUtils.bit64hex(_u8Src, i32NowOffset);
				i32NowOffset += 8;
				box_mac = ConversionUtils.bit64hex(_u8Src, i32NowOffset);
				i32NowOffset += 8;
				device_id = _u8Src[i32NowOffset++];
				enable_type = _u8Src[i32NowOffset++];
				enable_area = _u8Src[i32NowOffset++];				// enable bit 0~3
				disarm_number = ConversionUtils.bit16hex(_u8Src, i32NowOffset);	// 現在的播報佈防次數
				i32NowOffset += 2;
				_i32Offset += size;
			}
			return _i32Offset;
		}
	}
	
	public static class UserRightPackage2	implements IData256Container
	{
		/**
		 * 248 = 1 + 6 x 41 + 1, stored wrapped as -8 in a signed byte. Mask with 0xFF to recover
		 * it.
		 */
		public final byte size = -8; //248
		/** package size 1~6 */
		public byte package_size; 
		/** user_right_package
		 *  total size = 1 + 6 * 41(user_right_package) + 1 = 248 bytes
		 */
		public UserRightOfDevice2 user_right_package[] = new UserRightOfDevice2[6];
		/** 封包流水號 */
		public byte  serial_no;
		/** 創造空的 UserRightPackage2 */
		public UserRightPackage2()
		{
			int i=0;
			user_right_package[i++] = new UserRightOfDevice2();
			user_right_package[i++] = new UserRightOfDevice2();
			user_right_package[i++] = new UserRightOfDevice2();
			user_right_package[i++] = new UserRightOfDevice2();
			user_right_package[i++] = new UserRightOfDevice2();
			user_right_package[i++] = new UserRightOfDevice2();
		}
		@Override
		public byte[] PkgToByte256()
		{
			byte[] u8aRes = new byte[256];
			int i32Offset = 0;
			// Entry k starts at 1 + 41k. serial_no lands at 247, and bytes 248..255 stay 0.
			u8aRes[i32Offset++] = package_size;
			for(int i=0;i<user_right_package.length;i++ ) {
				i32Offset = user_right_package[i].PkgToByteArray(u8aRes, i32Offset);
			}
			u8aRes[i32Offset++] = serial_no;
			return u8aRes;
		}
		@Override
		public void Byte256ToPkg(byte[] _u8IPkg)
		{
			int i32Offset = 0;
			package_size 	 = _u8IPkg[i32Offset++];
			for(int i=0;i<user_right_package.length;i++ ) {
				i32Offset = user_right_package[i].ByteArrayToPkg(_u8IPkg, i32Offset);
			}
			serial_no 		 = _u8IPkg[i32Offset++];
		}
	}
	
	/**
	 * 搜尋配件的請求: 設備識別 + 配件類型 + 流水號
	 */
	public static class WantSearchAccessory implements IData256Container
	{
		/** 身體的大小 */
		public final byte size = 4+4+1+4+4+4;
		
		/** device identity */
		public KitDeviceIdentify device;
		/** 0 => Kit 1 => Phone*/
		public byte accessory_type;
		/** 搜尋序號記錄 */
		public 	byte		serial_no;
		public WantSearchAccessory()
		{
			device = new KitDeviceIdentify();
		}
		
		@Override
		public byte[] PkgToByte256()
		{
			byte[] u8aRes = new byte[256];
			int i32Offset = 0;
			// accessory_type and serial_no go wherever the device serializer leaves the offset.
			i32Offset = device.PkgToByteArray(u8aRes, i32Offset);
			u8aRes[i32Offset++] = accessory_type;
			u8aRes[i32Offset++] = serial_no;	//流水號
			return u8aRes;
		}

		@Override
		public void Byte256ToPkg(byte[] _u8IPkg) {
			int i32Offset = 0;
			i32Offset = device.ByteArrayToPkg(_u8IPkg, i32Offset);
			accessory_type = (byte)(_u8IPkg[i32Offset++] & 0xFF);
			serial_no = _u8IPkg[i32Offset++];
			
		}
	}
	
	/**
	 * Values rise with signal strength, from 0 (none) to 3 (high).
	 */
	public interface WIFISIGNALVALUE
	{
		/** WIFI IS NONE */
		public static final byte WIFI_NONE		= 0;
		/** WIFI IS LOW */
		public static final byte WIFI_LOW				= 1;
		/** WIFI IS MIDDLE */
		public static final byte WIFI_MIDDLE			= 2;
		/** WIFI IS HIGH */
		public static final byte WIFI_HIGH			= 3;
	}


    /**
     * Packs into a fixed 10-byte slot: mode, bri, ledR, ledG, ledB, then 5 zero bytes. Both
     * directions must keep this order.
     */
    public static class XmasLightInfo implements IDataIntraMemberContainer {
        public final byte size;
        public byte mode;
        public byte bri;
        public byte ledR;
        public byte ledG;
        public byte ledB;

        public XmasLightInfo() {
            size = 5;
        }

        @Override
        public int PkgToByteArray(byte[] pkg, int offset) {
            // Needs 10 bytes from offset (5 fields plus 5 padding). A short buffer gets nothing
            // written and the offset comes back unchanged, so callers can spot it by comparing
            // offsets.
            if (pkg.length < offset + size + 5) {
                return offset;
            }

            pkg[offset++] = mode;
            pkg[offset++] = bri;
            pkg[offset++] = ledR;
            pkg[offset++] = ledG;
            pkg[offset++] = ledB;

            // zero the 5 padding bytes after the fields
            for (int i = offset; i < offset + 5; ++i) {
                pkg[i] = 0;
            }

            // On success the returned offset is always the input plus 10.
            offset += 5;

            return offset;
        }

        @Override
        public int ByteArrayToPkg(byte[] pkg, int offset) {
            // Same 10-byte rule as encoding. Short input leaves the fields untouched.
            if (pkg.length < offset + size + 5) {
                return offset;
            }

            mode = pkg[offset++];
            bri = pkg[offset++];
            ledR = pkg[offset++];
            ledG = pkg[offset++];
            ledB = pkg[offset++];

            // skip the 5 padding bytes
            offset += 5;

            return offset;
        }
    }

    public static class XmasLightInfo256 implements IData256Container {
        public final byte size;

        public long kit_mac;
        public byte device_id;

        public int mode;
        public int bri;
        public int ledR;
        public int ledG;
        public int ledB;

        /**
         * 29 = 8 for kit_mac + 1 for device_id + 5 ints × 4 bytes.
         */
        public XmasLightInfo256() { size = 29; }

        @Override
        public byte[] PkgToByte256() {
            // A new array each call. Bytes past the fields stay zero from allocation.
            byte[] pkg_body = new byte[256];
            int offset = 0;

            offset = ConversionUtils.hex64bit(kit_mac, pkg_body, offset);
            pkg_body[offset++] = device_id;

            offset = ConversionUtils.hex32bit(mode, pkg_body, offset);
            offset = ConversionUtils.hex32bit(bri, pkg_body, offset);
            offset = ConversionUtils.hex32bit(ledR, pkg_body, offset);
            offset = ConversionUtils.hex32bit(ledG, pkg_body, offset);
            offset = ConversionUtils.hex32bit(ledB, pkg_body, offset);

            return pkg_body;
        }

        @Override
        public void Byte256ToPkg(byte[] pkg) {
            int offset = 0;

            // Reads bytes 0–7 as kit_mac, byte 8 as device_id, and bytes 9–28 as mode, bri, ledR,
            // ledG, ledB. This must mirror the write order in PkgToByte256.
            kit_mac = ConversionUtils.bit64hex(pkg, offset);
            offset += 8;
            device_id = pkg[offset++];

            mode = ConversionUtils.bit32hex(pkg, offset);
            offset += 4;
            bri = ConversionUtils.bit32hex(pkg, offset);
            offset += 4;
            ledR = ConversionUtils.bit32hex(pkg, offset);
            offset += 4;
            ledG = ConversionUtils.bit32hex(pkg, offset);
            offset += 4;
            ledB = ConversionUtils.bit32hex(pkg, offset);
            offset += 4;
        }
    }
}
