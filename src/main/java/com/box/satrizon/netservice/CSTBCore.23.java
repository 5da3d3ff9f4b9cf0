package com.box.satrizon.netservice;

import com.box.satrizon.utility.ConversionUtils;

import java.io.Serializable;

/**
 * Internal protocol data types.
 */
public class CSTBCore
{
    //******************************************************************************************//
    //*                                          CONST                                         *//
    //******************************************************************************************//
    /**
     * The interface of a 256 bytes package.
     */
    public interface IData256Container
    {
        byte[] PkgToByte256();
        void Byte256ToPkg(byte[] _u8IPkg);
    }
    /**
     * The interface of intra package member type.
     */
    public interface IDataIntraMemberContainer
    {
        /** @Return offset in array */
        int PkgToByteArray(byte[] _u8Target, int _i32Offset);
        /** @Return offset in array */
        int ByteArrayToPkg(byte[] _u8Src, int _i32Offset);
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

}
