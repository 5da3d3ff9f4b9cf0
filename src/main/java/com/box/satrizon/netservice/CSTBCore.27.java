package com.box.satrizon.netservice;

import com.box.satrizon.utility.ConversionUtils;

import java.io.Serializable;

public class CSTBCore{
	
	/**
	 * Each method works at off and returns the offset after its bytes, so calls can be chained to
	 * pack members back to back.
	 */
	public interface IDataIntraMemberContainer{
		public int		PkgToByteArray(byte[] byte_array,int off);
		public int		ByteArrayToPkg(byte[] byte_array,int off);
	}
	
	/**
	 * Each message is a fixed 256-byte block. Bytes past the last field stay zero, and both
	 * methods must use the same field order.
	 */
	public interface IData256Container{
		public byte[]	PkgToByte256();
		public void		Byte256ToPkg(byte[] byte256_array);
	}
	
	public byte[]	data;
	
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
	
}
