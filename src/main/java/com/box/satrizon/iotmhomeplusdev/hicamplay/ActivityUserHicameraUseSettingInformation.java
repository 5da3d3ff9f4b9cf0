/*
 * Shows read-only device and network details for the camera held in HiCamDataPack. Each fresh
 * start requests device info with the single command 16663 when getCommandFunction reports it, or
 * otherwise with the pair 28945 and 28948. Every fresh start also requests network parameters with
 * 16641. onIOSession parses each reply into its own field and posts a distinct message, 1 to 4, to
 * mHandler, which writes the text views. The loading logo shown at start is ended by the network
 * reply or by onPause.
 */
package com.box.satrizon.iotmhomeplusdev.hicamplay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.box.satrizon.iotmhomeplusdev.R;
import com.box.satrizon.iotmhomeplusdev.utility.HiCamDataPack;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.content.VelreViaDefines;
import com.velrevia.control.HiCamera;
import com.velrevia.tools.Packet;

public class ActivityUserHicameraUseSettingInformation extends Activity {
	
	public static final String TAG = "ActivityUserHicameraUseSettingInformation";
	
	//from last page
	private HiCamera mHiCamera;
	
	TextView txtDeviceID, txtDeviceType, txtNetwork, txtCurrentUsers, txtSWVersion, txtIP, txtSubnetMask, txtGateway, txtDNS;
	
	/**
	 * Same unwind flag as the other settings pages: set by onStart, cleared only by
	 * onActivityResult, and answered with -77 on a restart without a child result.
	 */
	private boolean mblnNeedReturnToMainPage;
	
	private int oldOrientation = (-1);

	
	private DialogUtils mDialog;
	
	/**
	 * Each struct is replaced only by its own reply and read only by the matching mHandler case;
	 * nothing clears them between starts.
	 */
	private VelreViaDefines.HI_P2P_S_VENDOR vendor;
	private VelreViaDefines.HI_P2P_S_DEV_INFO deviceInfo_old;
	private VelreViaDefines.HI_P2P_GET_DEV_INFO_EXT deviceInfo;
	private VelreViaDefines.HI_P2P_S_NET_PARAM net_param;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_hicamera_use_setting_information);
		
		mHiCamera = HiCamDataPack.getInstance().mTargetHiCamera;
		mHiCamera.registerIOSessionListener(onIOSession);
		
		mDialog = new DialogUtils(this);
		
		txtDeviceID = (TextView)findViewById(R.id.txtDeviceID_user_hicamera_use_setting_information);
		txtDeviceType = (TextView)findViewById(R.id.txtDeviceType_user_hicamera_use_setting_information);
		txtNetwork = (TextView)findViewById(R.id.txtNetwork_user_hicamera_use_setting_information);
		txtCurrentUsers = (TextView)findViewById(R.id.txtCurrentUsers_user_hicamera_use_setting_information);
		txtSWVersion = (TextView)findViewById(R.id.txtSWVersion_user_hicamera_use_setting_information);
		txtIP = (TextView)findViewById(R.id.txtIP_user_hicamera_use_setting_information);
		txtSubnetMask = (TextView)findViewById(R.id.txtSubnetMask_user_hicamera_use_setting_information);
		txtGateway = (TextView)findViewById(R.id.txtGateway_user_hicamera_use_setting_information);
		txtDNS = (TextView)findViewById(R.id.txtDNS_user_hicamera_use_setting_information);
		ImageView imgBack = (ImageView)findViewById(R.id.imgBack_user_hicamera_use_setting_information);
		
		mblnNeedReturnToMainPage = false;
		
		LinearLayout llayoutCurrentUsers = (LinearLayout)findViewById(R.id.llayoutCurrentUsers_user_hicamera_use_setting_information);
		// The current-users row is hidden, although cases 2 and 3 still write txtCurrentUsers.
		llayoutCurrentUsers.setVisibility(View.GONE);
		
		imgBack.setClickable(true);
		imgBack.setOnClickListener(onClick);
		
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		
		if (mblnNeedReturnToMainPage) {
			setResult(-77);
			finish();
		} else {
			mblnNeedReturnToMainPage = true;
			mHiCamera.registerIOSessionListener(onIOSession);
			
			// Use the extended device info request when the camera supports it
			if (mHiCamera.getCommandFunction(16663))
				mHiCamera.sendIOCtrl(16663, new byte[0]);
			else {
				// In this fallback path the 28945 reply feeds mHandler case 2 and the 28948 reply
				// feeds case 1.
				mHiCamera.sendIOCtrl(28945, new byte[0]);
				mHiCamera.sendIOCtrl(28948, new byte[0]);
			}
			
			mHiCamera.sendIOCtrl(16641, new byte[0]);
			
			// Only the network reply (case 4) ends this logo early; the device-info replies leave
			// it running.
			mDialog.showLoadingLogo(3000);
		}
		
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// onPause removes the listener, and a pause without a stop does not pass through onStart.
		if (mHiCamera != null)
			mHiCamera.registerIOSessionListener(onIOSession);
	}

	@Override
	public void onPause() {
		super.onPause();
		
		if (mHiCamera != null)
			mHiCamera.unregisterIOSessionListener(onIOSession);
		
		mDialog.endLoadingLogo();
		
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		mDialog.clear();
		
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		mblnNeedReturnToMainPage = false;
		
		// Results of -77 or lower are passed up so the whole chain of pages closes; RESULT_OK (-1)
		// is above -77 and keeps this page open.
		if (resultCode <= -77) {
			setResult(resultCode);
			finish();
		}
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		if (oldOrientation != newConfig.orientation) {
			int orientation = newConfig.orientation;
			oldOrientation = newConfig.orientation;
		}
		
	}
	
	
	View.OnClickListener onClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			switch(v.getId()) {
			
			case R.id.imgBack_user_hicamera_use_setting_information:
				onBackPressed();
				break;
			
				
			default:
				break;
			}
			
		}
	};
	
	
	
	/**
	 * Each of the four requested command types only parses its struct and posts a message; all
	 * view writes happen in mHandler. Any other command type is ignored.
	 */
	ICameraIOSessionCallback onIOSession = new ICameraIOSessionCallback() {
		
		@Override
		public void receiveSessionState(HiCamera camera, final int status) {

		}
		
		@Override
		public void receiveIOCtrlData(HiCamera camera, int commandType, byte[] data,
				final int status) {
			
			switch (commandType) {
			
			case 28948:
				
				vendor = new VelreViaDefines.HI_P2P_S_VENDOR(data);
				
				mHandler.sendEmptyMessage(1);
				
				break;
			
			case 28945:
				
				deviceInfo_old = new VelreViaDefines.HI_P2P_S_DEV_INFO(data);
				
				mHandler.sendEmptyMessage(2);
				
				break;
				
			case 16663:
				
				deviceInfo = new VelreViaDefines.HI_P2P_GET_DEV_INFO_EXT(data);
				
				mHandler.sendEmptyMessage(3);
				
				break;
				
			case 16641:
				
				net_param = new VelreViaDefines.HI_P2P_S_NET_PARAM(data);
				
				mHandler.sendEmptyMessage(4);
				
				break;
				
				
			default:
				break;
			
			}
			
		}
		
	};
	
	
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			
			case 1:
				
				if (vendor != null) {
					// Cases 1 and 3 both write txtDeviceType, but onStart requests only one of the
					// two paths on each start.
					txtDeviceType.setText(new String(vendor.strProduct).trim());
				}
				
				break;
				
			case 2:
				
				if (deviceInfo_old != null) {
					// Net type 0 shows the cable label; every other value shows the WiFi label.
					if (deviceInfo_old.u32NetType == 0)
						txtNetwork.setText("有線(Cable)");
					else
						txtNetwork.setText("無線(WIFI)");
					txtCurrentUsers.setText(deviceInfo_old.sUserNum + "");
					txtSWVersion.setText(Packet.getString(deviceInfo_old.strSoftVer));
				}
				
				break;
				
			case 3:
				
				if (deviceInfo != null) {
					// The extended reply covers what cases 1 and 2 fill in the fallback path, and
					// it also sets the device ID, which the fallback path never fills.
					txtDeviceID.setText(Packet.getString(deviceInfo.aszSystemName));
					txtDeviceType.setText(Packet.getString(deviceInfo.aszSystemModel));
					if (deviceInfo.u32NetType == 0)
						txtNetwork.setText("有線(Cable)");
					else
						txtNetwork.setText("無線(WIFI)");
					txtCurrentUsers.setText(deviceInfo.sUserNum + "");
					txtSWVersion.setText(Packet.getString(deviceInfo.aszSystemSoftVersion));
					
				}
				
				break;
				
			case 4:
				
				if (net_param != null) {
					
					String IP = Packet.getString(net_param.strIPAddr);
					String subnet = Packet.getString(net_param.strNetMask);
					String gateway = Packet.getString(net_param.strGateWay);
					String DNSip = Packet.getString(net_param.strFDNSIP);
					
					txtIP.setText(IP);
					txtSubnetMask.setText(subnet);
					txtGateway.setText(gateway);
					txtDNS.setText(DNSip);
					
					// The logo ends only when net_param was parsed; if no 16641 reply arrives, it
					// runs until its timeout or onPause.
					mDialog.endLoadingLogo();
					
				}
				
				break;
			
				
			default:
				break;
			
			}
			
		}
	
	};
	
	
}
