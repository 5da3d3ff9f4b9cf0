package com.box.satrizon.netservice;

import com.box.satrizon.utility.ConversionUtils;

import java.io.Serializable;

public class CSTBCore
{
	public	byte[]	data;

	/**
	 * Both methods start at iOffset and return the offset just past this member, so members can be
	 * chained into one buffer.
	 */
	public	static	interface	IDataIntraMemberContainer
	{
		public	int	PkgToByteArray(byte[] iByteBuffer, int iOffset);
		public	int	ByteArrayToPkg(byte[] iByteBuffer, int iOffset);
	}
	
	/**
	 * Each implementation packs into a new 256-byte array, which is zero-filled past its own size.
	 * Unpacking reads fixed offsets, so an input shorter than the layout throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public	static	interface	IData256Container
	{
		public	byte[]	PkgToByte256();
		public	void	Byte256ToPkg(byte[] iByte256);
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

}
