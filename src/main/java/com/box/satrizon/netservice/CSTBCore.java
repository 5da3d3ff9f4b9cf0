package com.box.satrizon.netservice;

import com.box.satrizon.utility.ConversionUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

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
}
