package com.box.satrizon.netservice;

/**
 * Holds the protocol code tables and the fixed 256-byte packet layout used both when building a
 * packet for sending and when filling an object from a received one.
 */
public class CSTBCore {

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

    //256字节数据结构接口
    public interface IData256Container {
       //以字节数组返回用于发送
        byte[] PkgToByte256();
       //接收到后填充以该字节数组
       void Byte256ToPkg(byte[] _u8IPkg);

    }

}
