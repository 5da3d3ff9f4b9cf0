/*
 * Lets the user pick up to four cameras (device type 19) to link to a guard box device, showing
 * each candidate in a list with a live thumbnail. On resume it connects to the node from the
 * intent. onConnectComplete builds the list from the node's device collection, drops ONVIF cameras
 * that fail the auth or uid checks, and pre-checks the box's stored camera ids. Packets arriving
 * in onRecv keep the list current and end the flow when the box acknowledges the new setting. The
 * confirm button writes the checked macs into mDevice and starts a thread that resends the set
 * command until that acknowledgement arrives. Each row owns a VideoUnit whose frame thread pulls
 * single RTSP frames and posts them to mHandler, which refreshes the list on the UI thread.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.box.satrizon.Native.FFRTSP;
import com.box.satrizon.Native.FFRTSPManual;
import com.box.satrizon.Native.widget.FFGLRender;
import com.box.satrizon.iotmhomeplusdev.utility.ErrorCodeUtils;
import com.box.satrizon.iotmhomeplusdev.utility.ErrorMessageDelayHandler;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBDeviceInfoManager;
import com.box.satrizon.netclient.CSTBDevicePack;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.utility.FileUtils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Result code -77, and any lower code received from a child screen, is passed back with finish so
 * each caller unwinds to its main page. RESULT_OK carries the edited box in the DEVICE extra.
 */
public class ActivityUserHomeGuardBoxSettingCamera extends Activity 
{
	public static final String TAG = "ActivityUserHomeGuardBoxSettingCamera";

	/**
	 * Only device main types in this array are marked visible in the collection and accepted from
	 * incoming device updates.
	 */
	public static final short[]	TARGETDEVTYPES = { 19 };
    /**
     * Limit on checked rows, enforced both when a row is tapped and when the selection is copied
     * into the box's camera id array.
     */
    public static final int		MAX_CAMERA_NUM = 4;
	
	private DialogUtils mDialog;
	private Receive_Foreground		mRecNotify;
	private int				oldOrientation = -1;
	
	/**
	 * Node to connect to. It starts from the NODE extra and is replaced by the node reported in
	 * onConnectComplete.
	 */
	CSTBNetServiceMember.InfoData 		mNodeData;
	/**
	 * Connection kind from the KIND extra. 0 means no connection is made and no command is sent;
	 * 1, 2 and 3 select the local, server or external device list.
	 */
	private int				mintNodeKind;

	/**
	 * Box being configured. Its camera ids pre-mark rows, and they are overwritten on confirm
	 * before being sent and returned.
	 */
	CSTBDeviceInfo			mDevice;
	
	ListView				listCamera;
	/**
	 * Set by the first row tap. After that, list refreshes no longer re-apply stored camera ids as
	 * checks.
	 */
	private boolean			mblnSelected;
	/**
	 * True after onPause or a connection failure. While it is set, getView returns rows unbound
	 * and starts no frame threads.
	 */
	private boolean			mblnEndPhase;
	/**
	 * Armed by every onStart. onActivityResult is the only place that clears it for a code above
	 * -77.
	 */
	private boolean			mblnNeedReturnToMainPage;
	/**
	 * Filtered view of the node's devices. It is created on the first connect completion and set
	 * to null in onPause, so each resume rebuilds it.
	 */
	private CSTBDeviceInfoManager		mDeviceCollect;
	private DeviceListAdapter	mAdapter;
	/**
	 * One unit per listed camera. A unit's index here is the slot its frame thread uses to find
	 * it.
	 */
	private ArrayList<VideoUnit> mlstVideo;
	/**
	 * Non-null while a delayed reconnect started after a connection failure is pending.
	 * onConnectComplete drops it, and onPause stops it.
	 */
	private ErrorMessageDelayHandler mErrorUse;
	
	/**
	 * Volatile because the send thread reads it while the UI thread and onRecv set it.
	 */
	private volatile boolean mblnThreadStop;
	private Thread			mthread_send;
	/**
	 * Cameras for wireless-accessory boxes. They are filled on confirm and read by the send
	 * thread.
	 */
	private CSTBDeviceInfo[]	send_dev_cams;
	/**
	 * Tick counter of the send thread. The command is sent only on passes where it is 0.
	 */
	private int				mintThreadCount;
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);	
		
		this.setContentView(R.layout.activity_user_overheaddoor2_vsrc_local);
		
		mDialog = new DialogUtils(this);
		mRecNotify = new Receive_Foreground(this);

		// The DEVICE and NODE extras are used without null checks once a connection starts, so the
		// caller must supply them.
		mNodeData = (CSTBNetServiceMember.InfoData)getIntent().getSerializableExtra("NODE");
		mintNodeKind = getIntent().getIntExtra("KIND", 0);
		mDevice = (CSTBDeviceInfo)getIntent().getSerializableExtra("DEVICE");
		mblnSelected = false;
		mblnEndPhase = false;
		mblnNeedReturnToMainPage = false;
		listCamera = (ListView)findViewById(R.id.listCamera_user_overheaddoor2_vsrc_local);
		ImageView imgBack = (ImageView)findViewById(R.id.imgBack_user_overheaddoor2_vsrc_local);
		ImageView imgSure = (ImageView)findViewById(R.id.imgSure_user_overheaddoor2_vsrc_local);
		
		mlstVideo = new ArrayList<VideoUnit>();
		// The adapter starts with an empty list. onConnectComplete swaps in the real one.
		ArrayList<CSTBDeviceInfo> lstLocal = new ArrayList<CSTBDeviceInfo>();
		mAdapter = new DeviceListAdapter(this.getApplicationContext(), lstLocal);
		listCamera.setAdapter(mAdapter);
		listCamera.setOnItemClickListener(onListViewItemClick);
		
		imgBack.setClickable(true);
		imgBack.setOnClickListener(onClick);
		findViewById(R.id.imgHome_user_overheaddoor2_vsrc_local).setOnClickListener(onClick);
		imgSure.setClickable(true);
		imgSure.setOnClickListener(onClick);
	}
	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() 
	{
		super.onResume();
		// Cleared so getView binds rows and starts frame threads again after a pause.
		mblnEndPhase = false;
		
		mRecNotify.startReceive();
		
		// The box mac is passed as the single device of interest. All packets and status changes
		// arrive through onRecv and onStatus.
		if(mintNodeKind != 0)
		{
	    	long[] lngaDev = new long[1];
	    	lngaDev[0] = mDevice.mac;
	    	CSTBNetClient.getInstance().connect(this.getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() 
	{
		super.onStart();
		// If the flag is still set from the previous onStart, the screen finishes with -77 instead
		// of showing again.
		if(mblnNeedReturnToMainPage)
		{
			setResult(-77);
			
			finish();
		}
		
		mblnNeedReturnToMainPage = true;
	}
	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() 
	{
		super.onPause();
		// Marks the end phase first so getView stops creating units while the old ones are torn
		// down.
		mblnEndPhase = true;
		
		Iterator<VideoUnit> itemVideo = mlstVideo.iterator();
		VideoUnit thisVideo = null;
		while(itemVideo.hasNext())
		{
			thisVideo = itemVideo.next();
			if(thisVideo.FFGL != null)
			{
				if(thisVideo.FFGL.isStart() == true)
				{
					thisVideo.FFGL.stop();
				}
			}
			thisVideo.FFGL = null;
			// blnThreadStop ends the frame loop at its next check, and interrupt cuts short any
			// sleep it is in.
			thisVideo.blnThreadStop = true;
			if(thisVideo.Thread_FFM != null)
			{
				if(thisVideo.Thread_FFM.isAlive())
				{
					thisVideo.Thread_FFM.interrupt();
				}
			}
		}
		// With the list empty, the next getView pass creates fresh units and threads, starting
		// again at slot 0.
		mlstVideo.clear();
		
		if(mintNodeKind != 0)
		{
			CSTBNetClient.getInstance().disconnect();
		}
		// Dropping the collection makes the next onConnectComplete rebuild the list from scratch.
		mDeviceCollect = null;
		
		mRecNotify.stopReceive();
		
		// Stops a pending reconnect so it cannot call back into a paused screen.
		if(mErrorUse != null)
		{
			mErrorUse.stop();
			mErrorUse = null;
		}
		
		mDialog.clear();
	}
	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -77 and lower are unwind codes from child screens and are forwarded unchanged to this
		// screen's caller.
		if(resultCode <= -77)
		{
			setResult(resultCode);
			finish();
		}else
		{
			mblnNeedReturnToMainPage = false;
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		if (oldOrientation != newConfig.orientation)
		{
			int orientation = newConfig.orientation;
			oldOrientation = newConfig.orientation;
		}		
	}

	/**
	 * Returns the camera ids stored on the device, read from the field that matches its box type.
	 */
	private long[] getStoredCameraIds()
	{
		// Types 310, 311 and 319 to 322 use the wireless-accessory layout. Every other type,
		// including 27 and 306, reads devHGBox, so those boxes must carry that block.
		switch(mDevice.main_type)
		{
		case 310:
		case 311:
		case 319:
		case 320:
		case 321:
		case 322:
			return mDevice.devHGBoxWA.hgboxwa_camera_ids;
		default:
			return mDevice.devHGBox.hgbox_camera_id;
		}
	}

	/**
	 * Requests the node's device list with command 27. The identify package carries only the node
	 * mac, and all kit fields are zero. Nothing is sent when no connection kind was given.
	 */
	private void sendGetDeviceCommand()
	{
		if(mintNodeKind != 0)
		{
			CSTBCore icmd = new CSTBCore();
			icmd.command_type = 27;
			CSTBCore.KitDeviceIdentify idev = new CSTBCore.KitDeviceIdentify();
			idev.box_mac = mNodeData.mac;
			idev.kit_mac = 0;
			idev.device_type = 0;
			idev.device_id = 0;
			icmd.data = idev.PkgToByte256();
			icmd.data_size = 19;
			CSTBNetClient mClient = CSTBNetClient.getInstance();
			mClient.sendData(icmd.toByteArray());
		}
	}
	
	/**
	 * Sends command 29 with the box's settings exported into the package type that matches its
	 * main type. enable_flag 0x80 is set after the export, so it replaces whatever value was
	 * exported. Types not listed send nothing.
	 */
	private void sendSetDeviceCommand(CSTBDeviceInfo dev_info)
	{
		switch(mDevice.main_type)
		{
		case 27:
		case 306:
			{
				CSTBCore icmd = new CSTBCore();
				icmd.command_type = 29;
				CSTBCore.HGBoxDeviceSetting idev = new CSTBCore.HGBoxDeviceSetting();
				dev_info.exportPKG(idev);
				idev.enable_flag = 0x80;
				icmd.data = idev.PkgToByte256();
				icmd.data_size = -2;
				CSTBNetClient mClient = CSTBNetClient.getInstance();
				mClient.sendData(icmd.toByteArray());
			}
			break;
		case 310:
		case 311:
		case 319:
		case 320:
		case 321:
		case 322:
			{
				CSTBCore	icmd = new CSTBCore();
				icmd.command_type = 29;
				CSTBCore.HGBoxWithWirelessAccessoryDeviceSetting idev = new CSTBCore.HGBoxWithWirelessAccessoryDeviceSetting();
				dev_info.exportPKG(idev);
				idev.enable_flag = 0x80;
				icmd.data = idev.PkgToByte256();
				icmd.data_size = -16;
				CSTBNetClient mClient = CSTBNetClient.getInstance();
				mClient.sendData(icmd.toByteArray());
			}
			break;
		}
	}
	
	/**
	 * Packs the box identity and up to MAX_CAMERA_NUM cameras into command 27 on interface 3. Each
	 * camera carries its mac as camera id and its name bytes.
	 */
	private void sendSetHGBoxWACameraCommand(CSTBDeviceInfo dev_info, CSTBDeviceInfo[] dev_cams) 
	{
		if(dev_info ==null || dev_cams==null) return;
		
		CSTBCore icmd = new CSTBCore();
        icmd.interface_type = (byte)3;
        icmd.command_type = 27;

		CSTBCore.CamerasInHGBox idev = new CSTBCore.CamerasInHGBox();
		dev_info.exportPKG(idev.device);
		int count = 0;
        // Null entries are skipped without using a slot, so cameras are packed from slot 0 in
        // array order.
        for(CSTBDeviceInfo dev_cam : dev_cams) 
        {
            if(dev_cam != null) 
            {
                idev.cameras[count].camera_id = dev_cam.mac;
				// getBytes uses the platform default charset. Arrays.copyOf zero-pads a short name
				// and cuts a long one at 32 bytes.
				idev.cameras[count].name = Arrays.copyOf(dev_cam.name.getBytes(), 32);
            	
                ++count;
                if(count >= MAX_CAMERA_NUM) break;
            }
        }
        icmd.data = idev.PkgToByte256();
		icmd.data_size = -77;
        
		CSTBNetClient mClient = CSTBNetClient.getInstance();
		mClient.sendData(icmd.toByteArray());
	}

	private int startvideo(String video_url, VideoUnit v_unit, int slot)
	{
		int intResult = -1;
		
		if((v_unit.FFGL != null) && (v_unit.FFGL.isStart() == true))
		{
			intResult = 0;
		}else
		{
			if(v_unit.GLFRenderer == null)
			{
				v_unit.GLFRenderer = new FFGLRender();
			}
			if(v_unit.FFGL == null)
			{
				v_unit.FFGL = new FFRTSP(v_unit.GLFRenderer, null, slot);
			}
			v_unit.GLFRenderer.createRender(this.getApplicationContext());
			v_unit.GLFRenderer.setStatusListener(new Capture_unit(v_unit.mac));
			v_unit.GLFRenderer.requestFresh();
			
			String strURL = video_url;
			
			if(strURL.equals("") == false)
			{
				strURL = "rtsp://" + strURL + "/user=admin_password=YOUR_CAMERA_PASSWORD_channel=1_stream=1.sdp?real_stream";
				if(v_unit.FFGL.start(strURL, "4000000") == true)
				{
					intResult = 1;
				}
			}
		}
		
		return intResult;
	}
	/**
	 * Builds an RTSP URL for one row's device and starts its frame thread. It returns -1 when idev
	 * is null or no URL can be built, 0 when the unit's thread is still alive, and 1 when a new
	 * thread has started.
	 */
	private int startvideo_manual(CSTBDeviceInfo idev, VideoUnit v_unit, int v_position)
	{
		int intResult = -1;

		if(idev != null)
		{
			String strURL = "";

			if(idev.main_type == 19)
			{
				{
					// btOk keeps only the need-auth bits that are also auth-ok, so need_auth XOR
					// btOk is nonzero exactly when a required auth bit is missing. Example: need
					// 0x01 and ok 0x00 give btOk 0 and XOR 1, so the camera gets no stream.
					byte btOk = (byte)((int)idev.devOnvifCam.onvifcam_need_auth & (int)idev.devOnvifCam.onvifcam_auth_ok);
					
					if((idev.devOnvifCam.onvifcam_address.equals("") == true) || (idev.devOnvifCam.onvifcam_video_url_tail.equals("") == true) 
						|| (((int)idev.devOnvifCam.onvifcam_need_auth ^ (int)btOk) != 0))
					{
						return intResult;
					}else
					{
						strURL = idev.devOnvifCam.onvifcam_address;
						// Port 0 is read as unset and falls back to the standard RTSP port 554.
						if(idev.devOnvifCam.onvifcam_video_port == 0)
						{
							strURL = strURL + ":554";
						}else
						{
							strURL = strURL + ":" + Short.toString(idev.devOnvifCam.onvifcam_video_port);
						}
						// Credentials go into the URL only when both name and password are
						// non-empty.
						if((idev.devOnvifCam.onvifcam_login_name.equals("") == true) || (idev.devOnvifCam.onvifcam_login_password.equals("") == true))
						{
							strURL = "rtsp://" + strURL + "/" + idev.devOnvifCam.onvifcam_video_url_tail;
						}else
						{
							strURL = "rtsp://" + idev.devOnvifCam.onvifcam_login_name + ":" + idev.devOnvifCam.onvifcam_login_password + "@" + strURL + "/" + idev.devOnvifCam.onvifcam_video_url_tail;
						}
					}
				}
			}else
			{
				// Other types use the doorbell video URL plus a fixed stream suffix. Without a
				// devDoorBell block the URL stays empty and the method returns -1.
				if(idev.devDoorBell != null)
				{
					strURL = idev.devDoorBell.dbell_video_url;
				}
				if(strURL.equals("") == true)
				{
					return intResult;
				}
				strURL = strURL + "/user=admin_password=YOUR_CAMERA_PASSWORD_channel=1_stream=1.sdp?real_stream";
				strURL = "rtsp://" + strURL;
			}
			if((v_unit.Thread_FFM != null) && (v_unit.Thread_FFM.isAlive() == true))
			{
				intResult = 0;
			}else
			{
				// The counter and stop flag are reset before the thread starts because its loop
				// reads both on the first pass.
				v_unit.intThreadCount = 0;
				v_unit.blnThreadStop = false;
				// The slot passed here is the unit's index in mlstVideo, which the thread uses
				// both to find the unit and as the native stream slot.
				v_unit.Runnable_FFM = new mRunnable_frame(strURL, v_position);
				v_unit.Thread_FFM = new Thread(v_unit.Runnable_FFM);
				v_unit.Thread_FFM.start();
				
				intResult = 1;
			}
		}
		return intResult;
	}

    private void saveBitmapToFile(Bitmap bmpCapture, long mMac)
    {
        if (bmpCapture != null)
        {
            String strFileName = "pic_for_device_" + Long.toString(mMac) + "-" + Short.toString((short)11) + "cameraTail.png";
            FileOutputStream fos = null;
            try
            {
            	fos = this.openFileOutput(strFileName, Activity.MODE_PRIVATE);
                if(fos != null)
                {
                    bmpCapture.compress(Bitmap.CompressFormat.PNG, 90, fos);
                    fos.flush();
                    fos.close();
                }
            } catch (FileNotFoundException e)
            {
                e.printStackTrace();
            } catch (IOException e)
            {
                e.printStackTrace();
            } finally
            {
                FileUtils.closeQuietly(fos);
            }
        }
    }
	
	/**
	 * Byte 1 of a packet selects a group and byte 2 the command within it. Handlers either rebuild
	 * the adapter list from mDeviceCollect or end the confirm flow.
	 */
	CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener()
	{
		@Override
		public void onRecv(byte[] baRecv,CSTBNetServiceMember.InfoData nodeData,int kind,int dataid)
		{
			// Packets for another connection kind are ignored. Kinds 1 and 3 also need node data
			// to be present.
			if(kind == mintNodeKind)
			{
				if((kind != 1) || (nodeData != null))
				{
					if((kind != 3) || (nodeData != null))
					{
						switch(baRecv[1])
						{
						case 0:
							{
								// Group 0 command 30 acknowledges the set command: the resend
								// thread is stopped and the edited box is returned with RESULT_OK.
								// This acts only while the thread is alive, so a repeated
								// acknowledgement does nothing.
								if(baRecv[2] == 30)
								{
									mDialog.endLoadingLogo();
									if(mthread_send != null)
									{
										if(mthread_send.isAlive() == true)
										{
											mthread_send.interrupt();
											mblnThreadStop = true;
											
											Intent idata = new Intent();
											idata.putExtra("DEVICE", mDevice);
											setResult(RESULT_OK, idata);
											finish();
										}
									}
								}else if(baRecv[2] == 118)
								{
			        				// Command 118 reports a device's online state. An offline
			        				// device is removed from the collection and the list rebuilt;
			        				// an online report requests a fresh device list instead.
			        				CSTBCore idata = new CSTBCore(baRecv);
			        				CSTBCore.DeviceOnlineStatus idev = new CSTBCore.DeviceOnlineStatus();
			        				idev.Byte256ToPkg(idata.data);
									if(mDeviceCollect != null)
									{
										if(idev.is_online == 0)
										{
											ArrayList<CSTBDeviceInfo> lstALL = mDeviceCollect.dataList;
											int idx = -1;
											CSTBDeviceInfo thisInfo;
											// A match needs both the box mac and the kit mac, and
											// only the first match is removed.
											for(int i = 0; i < lstALL.size(); i++)
											{
												thisInfo = lstALL.get(i);
												if((thisInfo.box_mac == idev.identify.box_mac) && (thisInfo.mac == idev.identify.kit_mac))
												{
													idx = i;
													break;
												}
											}
											if(idx >= 0)
											{
												mDeviceCollect.dataList.remove(idx);
												mAdapter.mlstData = mDeviceCollect.getOutList();
												if((mAdapter.mlstData != null) && (!mAdapter.mlstData.isEmpty()))
												{
													// Indexes are gathered from the end toward the
													// start, so removing them in that order never shifts
													// an index still waiting. Example: removing 5 and
													// then 2 leaves index 2 pointing at the same row.
													ArrayList<Integer> lstRm = new ArrayList<Integer>();
													CSTBDeviceInfo targetDev;
													for(int i = (mAdapter.mlstData.size()-1); i >= 0; i--)
													{
														targetDev = mAdapter.mlstData.get(i);
														if(targetDev.main_type == 19)
														{
															// This is the same auth test as in
															// startvideo_manual. A camera that passes must also
															// have an ext uid of at least 17 characters to stay
															// listed.
															byte btPass = (byte)((int)targetDev.devOnvifCam.onvifcam_need_auth & (int)targetDev.devOnvifCam.onvifcam_auth_ok);
															if(((int)targetDev.devOnvifCam.onvifcam_need_auth ^ (int)btPass) != 0)
															{
																lstRm.add(i);
															}else if(targetDev.devOnvifCam.onvifcam_ext_uid.length() < 17)
															{
																lstRm.add(i);
															}
														}
													}
													for(Integer rmidx : lstRm)
													{
														mAdapter.mlstData.remove(rmidx.intValue());
													}
												}
												// Stored ids are re-applied as checks only until the
												// user has tapped a row.
												if(mblnSelected == false)
												{
													for(int i = 0; i < mAdapter.mlstData.size(); i++)
													{
														CSTBDeviceInfo dev = mAdapter.mlstData.get(i);
														for(long cid : getStoredCameraIds())
														{
															if(dev.mac == cid)
															{
																dev.intExtra01 = 1;
																break;
															}
														}
													}
												}
												mAdapter.notifyDataSetChanged();
											}
										}else
										{
											sendGetDeviceCommand();
										}
									}
								}else if(baRecv[2] == 126)
								{
									if(mintNodeKind == 2)
									{
				        				// Command 126 on kind 2: a result of 1 removes the
				        				// reported mac from the collection, rebuilds the list and
				        				// shows message code 4. Other results change nothing.
				        				CSTBCore idata = new CSTBCore(baRecv);
				        				CSTBCore.ResultBack idev = new CSTBCore.ResultBack();
				        				idev.Byte256ToPkg(idata.data);
				        				if(idev.result == 0x01)
				        				{
				        					if(mDeviceCollect.removeDevice(idev.mac) == true)
				        					{
												mAdapter.mlstData = mDeviceCollect.getOutList();
												if((mAdapter.mlstData != null) && (!mAdapter.mlstData.isEmpty()))
												{
													ArrayList<Integer> lstRm = new ArrayList<Integer>();
													CSTBDeviceInfo targetDev;
													for(int i = (mAdapter.mlstData.size()-1); i >= 0; i--)
													{
														targetDev = mAdapter.mlstData.get(i);
														if(targetDev.main_type == 19)
														{
															byte btPass = (byte)((int)targetDev.devOnvifCam.onvifcam_need_auth & (int)targetDev.devOnvifCam.onvifcam_auth_ok);
															if(((int)targetDev.devOnvifCam.onvifcam_need_auth ^ (int)btPass) != 0)
															{
																lstRm.add(i);
															}else if(targetDev.devOnvifCam.onvifcam_ext_uid.length() < 17)
															{
																lstRm.add(i);
															}
														}
													}
													for(Integer rmidx : lstRm)
													{
														mAdapter.mlstData.remove(rmidx.intValue());
													}
												}
				        						if(mblnSelected == false)
				        						{
													for(int i = 0; i < mAdapter.mlstData.size(); i++)
													{
														CSTBDeviceInfo dev = mAdapter.mlstData.get(i);
														for(long cid : getStoredCameraIds())
														{
															if(dev.mac == cid)
															{
																dev.intExtra01 = 1;
																break;
															}
														}
													}
				        						}
												mAdapter.notifyDataSetChanged();
												mDeviceCollect.clearFreshFlag();
												
												mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));
				        					}
				        				}
									}
								}else if((baRecv[2] == -77) || (baRecv[2] == -70))
								{
									// Device-info update. Only type-19 devices of this box, or
									// with box_mac 0, are taken. The client's own copy is found by
									// pack equality before the collection is updated with it.
									CSTBCore idata = new CSTBCore(baRecv);
									CSTBDeviceInfo iPkg = new CSTBDeviceInfo((short)0);
									iPkg.importCSTBData(idata);
									if((mDeviceCollect != null) && (iPkg != null) && (mNodeData != null) && (mintNodeKind != 0))
									{
										if((iPkg.box_mac == 0) || (iPkg.box_mac == mNodeData.mac))
										{
											boolean isFitDevice = false;
											for(int i = 0; i < TARGETDEVTYPES.length; i++)
											{
												if(iPkg.main_type == TARGETDEVTYPES[i])
												{
													isFitDevice = true;
													break;
												}
											}
											if(isFitDevice != false)
											{
												CSTBDeviceInfo iPkg2 = null;
												ArrayList<CSTBDevicePack> lstPack = CSTBNetClient.getInstance().getNodeDeviceList();
												for(CSTBDevicePack pack : lstPack)
												{
													if(pack.equals(iPkg) == true)
													{
														iPkg2 = pack.mDevice;
														break;
													}
												}
												if(iPkg2 != null)
												{
													if(mDeviceCollect.updateDevice(iPkg2, baRecv[2] == 28) == true)
													{
														mAdapter.mlstData = mDeviceCollect.getOutList();
														if((mAdapter.mlstData != null) && (!mAdapter.mlstData.isEmpty()))
														{
															ArrayList<Integer> lstRm = new ArrayList<Integer>();
															CSTBDeviceInfo targetDev;
															for(int i = (mAdapter.mlstData.size()-1); i >= 0; i--)
															{
																targetDev = mAdapter.mlstData.get(i);
																if(targetDev.main_type == 19)
																{
																	byte btPass = (byte)((int)targetDev.devOnvifCam.onvifcam_need_auth & (int)targetDev.devOnvifCam.onvifcam_auth_ok);
																	if(((int)targetDev.devOnvifCam.onvifcam_need_auth ^ (int)btPass) != 0)
																	{
																		lstRm.add(i);
																	}else if(targetDev.devOnvifCam.onvifcam_ext_uid.length() < 17)
																	{
																		lstRm.add(i);
																	}
																}
															}
															for(Integer rmidx : lstRm)
															{
																mAdapter.mlstData.remove(rmidx.intValue());
															}
														}
														if(mblnSelected == false)
														{
															for(int i = 0; i < mAdapter.mlstData.size(); i++)
															{
																CSTBDeviceInfo dev = mAdapter.mlstData.get(i);
																for(long cid : getStoredCameraIds())
																{
																	if(dev.mac == cid)
																	{
																		dev.intExtra01 = 1;
																		break;
																	}
																}
															}
														}
														mAdapter.notifyDataSetChanged();
													}
													// The fresh flag is cleared whether or not the
													// update changed the collection.
													mDeviceCollect.clearFreshFlag();
												}
											}
										}
									}
								}else if((baRecv[2] == 28) || (baRecv[2] == 66))
								{
									// A fitting device announced by command 28 or 66 is answered
									// with command -78 carrying its full identity, sent to this
									// node and kind.
									CSTBCore idata = new CSTBCore(baRecv);
									CSTBDeviceInfo iPkg = new CSTBDeviceInfo((short)0);
									iPkg.importCSTBData(idata);
									if((mDeviceCollect != null) && (iPkg != null) && (mNodeData != null) && (mintNodeKind != 0))
									{
										if((iPkg.box_mac == 0) || (iPkg.box_mac == mNodeData.mac))
										{
											boolean isFitDevice = false;
											for(int i = 0; i < TARGETDEVTYPES.length; i++)
											{
												if(iPkg.main_type == TARGETDEVTYPES[i])
												{
													isFitDevice = true;
													break;
												}
											}
											if(isFitDevice != false)
											{
												CSTBCore icmd = new CSTBCore();
												icmd.command_type = -78;
												CSTBCore.KitDeviceIdentify idev = new CSTBCore.KitDeviceIdentify();
												idev.box_mac = iPkg.box_mac;
												idev.kit_mac = iPkg.mac;
												idev.device_type = iPkg.main_type;
												idev.device_id = iPkg.device_id;
												icmd.data = idev.PkgToByte256();
												icmd.data_size = 19;
								    			CSTBNetClient mClient = CSTBNetClient.getInstance();
								    			mClient.sendData(icmd.toByteArray(), mNodeData, mintNodeKind);
											}
										}
									}
								}
							}
							break;
						case 3:
							{
								// Group 3 command 28 ends the confirm flow the same way as group 0
								// command 30.
								if(baRecv[2] == 28)
								{
									mDialog.endLoadingLogo();
									if(mthread_send != null)
									{
										if(mthread_send.isAlive() == true)
										{
											mthread_send.interrupt();
											mblnThreadStop = true;
											
											Intent idata = new Intent();
											idata.putExtra("DEVICE", mDevice);
											setResult(RESULT_OK, idata);
											finish();
										}
									}
								}
							}
							break;
						default:
							break;
						}
					}
				}
			}
		}

		@Override
		public void onLargeDataRecv(String strIP, int intPort, byte[] baRecv) 
		{
			
		}
	};
	CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener()
	{
		@Override
		public void onConnectFail(int errorType, CSTBNetServiceMember.InfoData nodeData, int kindType)
		{
			// Only failures for this node and kind are handled. All video units are torn down
			// first, as in onPause.
			if(nodeData != null)
			{
				if(nodeData.mac == mNodeData.mac)
				{
					if(mintNodeKind == kindType)
					{
						mblnEndPhase = true;

						Iterator<VideoUnit> itemVideo = mlstVideo.iterator();
						VideoUnit thisVideo = null;
						while(itemVideo.hasNext())
						{
							thisVideo = itemVideo.next();
							if(thisVideo.FFGL != null)
							{
								if(thisVideo.FFGL.isStart() == true)
								{
									thisVideo.FFGL.stop();
								}
							}
							thisVideo.FFGL = null;
							thisVideo.blnThreadStop = true;
							if(thisVideo.Thread_FFM != null)
							{
								if(thisVideo.Thread_FFM.isAlive())
								{
									thisVideo.Thread_FFM.interrupt();
								}
							}
						}
						mlstVideo.clear();

						// While a reconnect is already pending, 10000 is added so a second failure
						// is shown rather than retried. Example: errorType 5 with mErrorUse set
						// becomes 10005, passes the test below, and the dialog shows the text for
						// 5.
						if(mErrorUse != null)
						{
							errorType = (errorType + 10000);
						}
						if(errorType >= 10000)
						{
							mDialog.endLoadingLogo();
							errorType = (errorType - 10000);
							{
								// The dialog's only wired button finishes the screen with -77.
								mDialog.setOnClickListener_Negative(onDialogClick);
								mDialog.setOnClickListener_Positive(null);
								
								mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), errorType));
							}
						}else
						{//error-off-line code process
							if(mErrorUse != null)
							{
								if(mErrorUse.isAlive() == true)
								{
									return;
								}
							}

							// The loading logo is shown at most once. ErrorMessageDelayHandler
							// gets the same node, kind, device and listeners, so its reconnect
							// reports back here.
							if(mDialog.isLoadingLogoAlive() == false)
							{
								mDialog.showLoadingLogo();
							}

							long[] lngaDev = new long[1];
							lngaDev[0] = mDevice.mac;
							mErrorUse = new ErrorMessageDelayHandler(ActivityUserHomeGuardBoxSettingCamera.this, errorType, mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
							mErrorUse.start();
						}
					}
				}
			}
		}
		@Override
		public void onConnectComplete(CSTBNetServiceMember.InfoData nodeData, int kindType)
		{
			if(nodeData != null)
			{
				{
					// A completed connection ends any pending retry, so its handle is dropped.
					mErrorUse = null;
					mDialog.endLoadingLogo();
					// The node and kind from the callback replace the stored ones, and later
					// packets are matched against them.
					mNodeData = nodeData;
					mintNodeKind = kindType;
					int intConnectType = CSTBNetClient.getInstance().getConnectType();
					// Only connect types 2 and 3 build the list. Any other type shows an error
					// dialog whose button finishes with -77.
					if((intConnectType == 2) || (intConnectType == 3))
					{
						mblnEndPhase = false;
						// The list is built once per connection session, because mDeviceCollect is
						// reset to null only in onPause.
						if(mDeviceCollect == null)
						{
							if(mintNodeKind == 2)
							{
								mDeviceCollect = new CSTBDeviceInfoManager(mNodeData.lstServerDevice);
							}else if(mintNodeKind == 1)
							{
								mDeviceCollect = new CSTBDeviceInfoManager(mNodeData.lstLocalDevice);
							}else if(mintNodeKind == 3)
							{
								mDeviceCollect = new CSTBDeviceInfoManager(mNodeData.lstExternalDevice);
							}
							for(int i = 0; i < TARGETDEVTYPES.length; i++)
							{
								// Marks each target type as shown in the collection's filter array
								// before the first getOutList call.
								mDeviceCollect.show_type[TARGETDEVTYPES[i]] = true;
							}
							mAdapter.mlstData = mDeviceCollect.getOutList();
							if((mAdapter.mlstData != null) && (!mAdapter.mlstData.isEmpty()))
							{
								ArrayList<Integer> lstRm = new ArrayList<Integer>();
								CSTBDeviceInfo targetDev;
								for(int i = (mAdapter.mlstData.size()-1); i >= 0; i--)
								{
									targetDev = mAdapter.mlstData.get(i);
									if(targetDev.main_type == 19)
									{
										byte btPass = (byte)((int)targetDev.devOnvifCam.onvifcam_need_auth & (int)targetDev.devOnvifCam.onvifcam_auth_ok);
										if(((int)targetDev.devOnvifCam.onvifcam_need_auth ^ (int)btPass) != 0)
										{
											lstRm.add(i);
										}else if(targetDev.devOnvifCam.onvifcam_ext_uid.length() < 17)
										{
											lstRm.add(i);
										}
									}
								}
								for(Integer rmidx : lstRm)
								{
									mAdapter.mlstData.remove(rmidx.intValue());
								}
							}
							// Boxes 27 and 306 read devHGBox and the wireless-accessory types read
							// devHGBoxWA. Other box types get no pre-checked rows.
							if(mblnSelected == false)
							{
								long[] ls;
								switch(mDevice.main_type)
								{
								case 27:
								case 306:
									{
										ls = mDevice.devHGBox.hgbox_camera_id;
										for(int i = 0; i < mAdapter.mlstData.size(); i++)
										{
											CSTBDeviceInfo targetDev = mAdapter.mlstData.get(i);
											for(long cid : ls)
											{
												if(targetDev.mac == cid)
												{
													targetDev.intExtra01 = 1;
													break;
												}
											}
										}
									}
									break;
								case 310:
								case 311:
								case 319:
								case 320:
								case 321:
								case 322:
									{
										ls = mDevice.devHGBoxWA.hgboxwa_camera_ids;
										for(int i = 0; i < mAdapter.mlstData.size(); i++)
										{
											CSTBDeviceInfo targetDev = mAdapter.mlstData.get(i);
											for(long cid : ls)
											{
												if(targetDev.mac == cid)
												{
													targetDev.intExtra01 = 1;
													break;
												}
											}
										}
									}
									break;
								}
							}
							mAdapter.notifyDataSetChanged();

							// Requests the full device list last. The answers arrive through
							// onRecv and refine the list.
							sendGetDeviceCommand();
						}
					}else
					{
						mDialog.setOnClickListener_Negative(onDialogClick);
						mDialog.setOnClickListener_Positive(null);
						mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_errormode));
					}
				}
			}
		}
		@Override
		public void onLargeDataFail(String strIP, int intPort) 
		{
			
		}
	};
	View.OnClickListener onClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch(v.getId())
			{
			case R.id.imgBack_user_overheaddoor2_vsrc_local:
				onBackPressed();
				break;
			case R.id.imgHome_user_overheaddoor2_vsrc_local:
				// Home ends the screen with -77 so every screen above unwinds to the main page.
				setResult(-77);
				finish();
				break;
			// Confirm clears the box's stored camera ids and copies up to MAX_CAMERA_NUM checked
			// macs into them in list order. It then starts the resend thread. Box types not listed
			// show a toast and send nothing.
			case R.id.imgSure_user_overheaddoor2_vsrc_local:
				{
					boolean blnIsNeedSend = false;
					CSTBDeviceInfo dev_cam;
					int cam_count = 0;

					switch(mDevice.main_type)
					{
					case 27:
					case 306:
						{
							Arrays.fill(mDevice.devHGBox.hgbox_camera_id, 0L);
							for(int i = 0; i < mAdapter.mlstData.size(); i++)
							{
								dev_cam = mAdapter.mlstData.get(i);
								if(dev_cam.intExtra01 > 0)
								{
									mDevice.devHGBox.hgbox_camera_id[cam_count++] = dev_cam.mac;
									if(cam_count >= MAX_CAMERA_NUM)
									{
										break;
									}
								}
							}
							blnIsNeedSend = true;
						}
						break;
					case 310:
					case 311:
					case 319:
					case 320:
					case 321:
					case 322:
						{
							// Four type-19 placeholders are created first. Checked cameras
							// overwrite slots from 0 upward, so any unchecked slot keeps its
							// placeholder in the sent package.
							send_dev_cams = new CSTBDeviceInfo[MAX_CAMERA_NUM];
							for(int i = 0; i < MAX_CAMERA_NUM; i++)
							{
								send_dev_cams[i] = new CSTBDeviceInfo((short)19);
							}
							Arrays.fill(mDevice.devHGBoxWA.hgboxwa_camera_ids, 0L);
							for(int i = 0; i < mAdapter.mlstData.size(); i++)
							{
								dev_cam = mAdapter.mlstData.get(i);
								if(dev_cam.intExtra01 > 0)
								{
									mDevice.devHGBoxWA.hgboxwa_camera_ids[cam_count] = dev_cam.mac;
									send_dev_cams[cam_count] = dev_cam;
									++cam_count;
									if(cam_count >= MAX_CAMERA_NUM)
									{
										break;
									}
								}
							}
							blnIsNeedSend = true;
						}
						break;
					}

					if(blnIsNeedSend == true)
					{
						// An earlier send thread is stopped and waited on before the new one
						// starts, so only one thread resends at a time.
						if(mthread_send != null)
						{
							if(mthread_send.isAlive() == true)
							{
								mthread_send.interrupt();
								mblnThreadStop = true;
								while(mthread_send.isAlive()) {}
							}
						}
						mthread_send = null;
						mblnThreadStop = false;
						mintThreadCount = 0;
						mthread_send = new Thread(mRunnable_send);
						mthread_send.start();

						mDialog.setOnTimeOutListener(onDialogTimeout);
						// Shows a loading logo with a timeout of 20 * 600 = 12000. If no
						// acknowledgement ends it first, onDialogTimeout replaces it with a
						// timeout dialog.
						mDialog.showLoadingLogo(20 * 600);
					}else
					{
						Toast.makeText(getApplicationContext(), "不符合的裝置", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
		}
	};
	AdapterView.OnItemClickListener onListViewItemClick = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id)
		{
			// Any tap marks the selection as user-edited, so later list refreshes stop restoring
			// stored ids.
			mblnSelected = true;
			CSTBDeviceInfo dev = mAdapter.mlstData.get(position);
			if(dev != null)
			{
				if(dev.intExtra01 <= 0)
				{
					// Checking a row is refused once MAX_CAMERA_NUM rows are checked, while
					// unchecking is always allowed. Example: with 4 rows checked, tapping a fifth
					// shows the limit toast and leaves it unchecked.
					int cam_num = 0;
					for(CSTBDeviceInfo chk_dev : mAdapter.mlstData)
					{
						if(chk_dev.intExtra01 > 0)
						{
							++cam_num;
						}
					}
					if(cam_num >= MAX_CAMERA_NUM)
					{
						String strShow = "攝影機最多設定" + Integer.toString(MAX_CAMERA_NUM) + "隻";
						Toast.makeText(getApplicationContext(), strShow, Toast.LENGTH_SHORT).show();
					}else
					{
						dev.intExtra01 = 1;
						mAdapter.notifyDataSetChanged();
					}
				}else
				{
					dev.intExtra01 = 0;
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	};
	DialogUtils.OnDialogTimeOut onDialogTimeout = new DialogUtils.OnDialogTimeOut()
	{
		@Override
		public void onTimeout()
		{
			// All three buttons are reset so that only the negative one, which finishes with -77,
			// stays wired.
			mDialog.endLoadingLogo();
			mDialog.setOnClickListener_Negative(onDialogClick);
			mDialog.setOnClickListener_Neutral(null);
			mDialog.setOnClickListener_Positive(null);
			mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_timeout));
		}
	};
	DialogInterface.OnClickListener		onDialogClick = new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			// Any dialog button wired to this listener ends the screen with -77.
			setResult(-77);
			finish();
		}
	};
	Runnable mRunnable_send = new Runnable()
	{
		@Override
		public void run()
		{
			// The loop ends when the thread is interrupted or mblnThreadStop is set. The flag is
			// checked again after the sleep because an interrupt during the sleep is caught, and
			// catching it clears the interrupted status.
			while(true)
			{
				if(Thread.interrupted() == true)
				{
					break;
				}
				if(mblnThreadStop == true)
				{
					break;
				}
				try
				{
					Thread.sleep(60);
				}catch(InterruptedException e)
				{
				}

				if(mblnThreadStop == true)
				{
					break;
				}
				// The command goes out when the counter is 0. With the reset after 40, that is
				// once every 41 passes of about 60 ms, roughly every 2.5 s, until an
				// acknowledgement stops the thread.
				if(mintThreadCount == 0)
				{
					switch(mDevice.main_type)
					{
					case 27:
					case 306:
						sendSetDeviceCommand(mDevice);
						break;
					case 310:
					case 311:
					case 319:
					case 320:
					case 321:
					case 322:
						sendSetHGBoxWACameraCommand(mDevice, send_dev_cams);
						break;
					}
				}
				mintThreadCount++;
				if(mintThreadCount > 40)
				{
					mintThreadCount = 0;
				}
			}
		}
	};
	
	/**
	 * Rows bind straight to mlstData, which the activity replaces whenever the collection is
	 * refreshed.
	 */
	public class DeviceListAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;
		public ArrayList<CSTBDeviceInfo> mlstData;
		
		public DeviceListAdapter(Context c, ArrayList<CSTBDeviceInfo> lstSrc)
		{
			mInflater = LayoutInflater.from(c);
			mlstData = lstSrc;
		}
		
		@Override
		public int getCount()
		{
			return mlstData.size();
		}
		@Override
		public Object getItem(int position)
		{
			return mlstData.get(position);
		}
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		@SuppressLint({ "InflateParams", "ViewHolder" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			CSTBDeviceInfo info = mlstData.get(position);

			ViewHolder_VLocal holder;
			if(convertView == null)
			{
				convertView = mInflater.inflate(R.layout.item_overheaddoor2_vsrc_local, parent, false);
				holder = new ViewHolder_VLocal();
				holder.llayoutIcon = (LinearLayout)convertView.findViewById(R.id.llayoutIcon_item_overheaddoor2_vsrc_local);
				holder.imgIcon = (ImageView)convertView.findViewById(R.id.imgIcon_item_overheaddoor2_vsrc_local);
				holder.txtName = (TextView)convertView.findViewById(R.id.txtName_item_overheaddoor2_vsrc_local);
				holder.imgCheck = (ImageView)convertView.findViewById(R.id.imgCheck_item_overheaddoor2_vsrc_local);
				
				holder.blnIsAttch = false;
				convertView.setTag(holder);
			}else
			{
				holder = (ViewHolder_VLocal)convertView.getTag();
			}

			// During the end phase rows are returned unbound, so no frame thread starts while the
			// screen is paused or the connection has failed.
			if(mblnEndPhase == false)
			{
				holder.txtName.setText(info.name);

				if(info.intExtra01 > 0)
				{
					holder.imgCheck.setImageResource(R.drawable.img_checkbox2_c);
				}else
				{
					holder.imgCheck.setImageResource(R.drawable.img_checkbox1_u);
				}
				
				VideoUnit vUnit = null;
				int intSlot = 0;
				
				// Finds the unit for this row's mac. intSlot counts the units passed over, so it
				// ends as that unit's index in mlstVideo.
				Iterator<VideoUnit> itemVideo = mlstVideo.iterator();
				while(itemVideo.hasNext())
				{
					vUnit = itemVideo.next();
					if(vUnit.mac == info.mac)
					{
						break;
					}else
					{
						vUnit = null;
						intSlot++;
					}
				}
				boolean blnIsNew = false;
				// A unit is created the first time its mac is bound. Its slot is the list size
				// before it is appended.
				if(vUnit == null)
				{
					vUnit = new VideoUnit();

					vUnit.mac = info.mac;
					vUnit.blnThreadStop = false;
					vUnit.intThreadCount = 0;
					
					vUnit.FFGLManual = null;
					vUnit.sbmp = null;
					vUnit.blnIsAttch = false;
					
					blnIsNew = true;
					intSlot = mlstVideo.size();
					// the unit must be in the list before its frame thread looks it up by slot
					if(blnIsNew == true)
					{
						mlstVideo.add(vUnit);
					}
					// The result is not checked. A unit whose URL cannot be built stays in the
					// list without a thread and shows no thumbnail.
					startvideo_manual(info, vUnit, intSlot);
				}
				// Shows the latest frame copy from the frame thread. A recycled bitmap is skipped,
				// and the row keeps its previous image.
				if(vUnit.sbmp != null)
				{
					if(vUnit.sbmp.isRecycled() == false)
					{
						holder.imgIcon.setImageBitmap(vUnit.sbmp);
					}
				}
			}
			
			return convertView;
		}
		class ViewHolder_VLocal
		{
			LinearLayout llayoutIcon;
			ImageView imgIcon;
			TextView txtName;
			ImageView imgCheck;
			
			boolean blnIsAttch;
		}
	}
	/**
	 * Created on the UI thread, so frame threads post message 0 here to run notifyDataSetChanged
	 * on that thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case 0:
				mAdapter.notifyDataSetChanged();
				
				break;
			}
		}
	};
	public class Capture_unit implements FFGLRender.OnRenderStatusListener
	{
		long mMac;

		public Capture_unit(long mac)
		{
			mMac = mac;
		}
		
		@Override
		public void onStart()
		{
		}

		@Override
		public void onCaptureFinish(Bitmap bmpCapture)
		{
			if(bmpCapture != null)
			{
				String strFileName = "pic_for_device_" + Long.toString(mMac) + "-" + Short.toString((short)11) + "cameraTail.png";
				FileOutputStream fos = null;
				try
				{
					fos = openFileOutput(strFileName, Activity.MODE_PRIVATE);
					if(fos != null)
					{
						bmpCapture.compress(Bitmap.CompressFormat.PNG, 90, fos);
						fos.flush();
						fos.close();
					}
				} catch (FileNotFoundException e)
				{
					e.printStackTrace();
				} catch (IOException e)
				{
					e.printStackTrace();
				} finally
				{
					FileUtils.closeQuietly(fos);
				}
				
				if(bmpCapture != null)
				{
					if(bmpCapture.isRecycled() == false)
					{
						bmpCapture.recycle();
					}
				}
			}
		}

		@Override
		public void onExceptionFinish(int ErrorCode)
		{
		}
	}
	/**
	 * Per-row frame grabber. Each pass opens the RTSP stream on its slot, keeps one decoded frame
	 * as the row thumbnail, and closes the stream again.
	 */
	class mRunnable_frame implements Runnable
	{
		private boolean isStart;
		private String m_address;
		private int m_position;
		
		public mRunnable_frame(String addr, int position)
		{
			m_address = addr;
			m_position = position;
			isStart = false;
		}

		@Override
		public void run()
		{
			Bitmap thisBmp;
			FFRTSPManual.FrameUnit frame;
			VideoUnit vu;
			
			// The unit is found by slot, which is why getView adds the unit to mlstVideo before
			// starting this thread. If the slot is missing, the thread exits at once.
			if(m_position < mlstVideo.size())
			{
				vu = mlstVideo.get(m_position);
			}else
			{
				vu = null;
			}
			if(vu != null)
			{
				try {
					// The start is staggered by slot: 10 ms plus 2 ms per slot, so slot 3 waits 16
					// ms.
					Thread.sleep(10 + (m_position*2));
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}

				while(vu.blnThreadStop == false)
				{
					// Most passes first wait 50 ms. The counter runs up to 111, then resets to 0,
					// so about every 112th pass skips the wait.
					if(vu.intThreadCount > 0)
					{
						if(vu.intThreadCount > 110)
						{
							vu.intThreadCount = 0;
						}else
						{
							vu.intThreadCount++;
						}
						try
						{
							Thread.sleep(50);
						}catch(InterruptedException e)
						{
							e.printStackTrace();
						}
					}else
					{
						vu.intThreadCount++;
					}
					
					if(isStart == false)
					{
						if(vu.FFGLManual == null)
						{
							vu.FFGLManual = new FFRTSPManual();
						}
						// A failed start leaves isStart false, so it is retried on the next pass.
						isStart = vu.FFGLManual.start(m_address, "4000000", m_position);
					}
					if(isStart == true)
					{
						// Reads until one usable result: a positive length is converted and shown,
						// and a negative length or null frame ends the read. A zero length reads
						// again.
						do
						{
							frame = vu.FFGLManual.getRGBFrame(m_position);
							if(frame != null)
							{
								if(frame.data_length > 0)
								{
									thisBmp = null;
									try
									{
										thisBmp = vu.FFGLManual.frameToBitmap(frame);
									}catch(OutOfMemoryError e)
									{
										e.printStackTrace();
									}
									if(thisBmp != null)
									{
										// A mutable copy is kept for the UI so the decoded bitmap
										// can be recycled right away.
										vu.sbmp = thisBmp.copy(thisBmp.getConfig(), true);
										mHandler.sendEmptyMessage(0);
										if(thisBmp != null)
										{
											if(thisBmp.isRecycled() == false)
											{
												thisBmp.recycle();
											}
										}
									}
									break;
								}
								if(frame.data_length < 0)
								{
									break;
								}
							}else
							{
								break;
							}
						}while(true);
						
						// The stream is stopped and dropped after each read, so every pass
						// reconnects and fetches a fresh frame.
						vu.FFGLManual.stop(m_position);
						vu.FFGLManual = null;
						isStart = false;
						try
						{
							Thread.sleep(50);
						}catch(InterruptedException e)
						{
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
	/**
	 * Per-row video state shared by getView, the row's frame thread, and the teardown in onPause
	 * and onConnectFail.
	 */
	public class VideoUnit
	{
		long mac;
		private FFRTSP FFGL;
		private FFRTSPManual FFGLManual;
		private FFGLRender GLFRenderer;

		/**
		 * Set by onPause and onConnectFail to end the frame loop at its next check.
		 */
		private boolean blnThreadStop;
		/**
		 * Pass counter of the frame thread, reset to 0 by startvideo_manual before each new
		 * thread.
		 */
		private int intThreadCount;
		private Thread Thread_FFM;
		private mRunnable_frame Runnable_FFM;
		/**
		 * Latest frame copy written by the frame thread and read by getView on the UI thread.
		 */
		private Bitmap sbmp;
		private boolean blnIsAttch;
	}
}
