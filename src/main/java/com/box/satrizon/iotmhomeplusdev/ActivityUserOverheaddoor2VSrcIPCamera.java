/*
 * Shows four byte-limited text fields for an IP camera source and keeps a network link to one
 * device of one node while the screen is visible. When the kind from the intent is not 0, onResume
 * connects the shared client for the device's mac and onPause disconnects it. Incoming packets
 * decide how the screen closes: a confirmation returns the device with result -1, and an offline
 * report or a failed link ends in an alert whose OK returns -77. A worker runnable, stopped
 * through mblnThreadStop and interrupt, resends a setting command while the UI thread resets its
 * counter.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.box.satrizon.iotmhomeplusdev.utility.ErrorCodeUtils;
import com.box.satrizon.iotmhomeplusdev.utility.ErrorMessageDelayHandler;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.utility.LogCollect;
import com.box.satrizon.widget.EditTextByteLength;

public class ActivityUserOverheaddoor2VSrcIPCamera extends Activity
{
	public static final String TAG = "ActivityUserOverheaddoor2VSrcIPCamera";
	public static final long TIMEOUT = 1000 * 30;
	
	private ErrorMessageDelayHandler mErrorUse;
	private DialogUtils mDialog;
	
	private Thread mThread_Proc;
	/**
	 * mblnThreadStop is written by the UI thread and listener callbacks and read in the worker
	 * loop; mblnNeedReturnToMainPage marks that onStart has already run once.
	 */
	private boolean mblnThreadStop, mblnNeedReturnToMainPage;
	/**
	 * Volatile because onResume resets it on the UI thread while the worker increments and wraps
	 * it.
	 */
	private volatile int mintThreadCount;
	
	CSTBNetServiceMember.InfoData mNodeData;
	private CSTBDeviceInfo mDevice;
	private int mintNodeKind;//0=offlineMode
	
	EditTextByteLength editIP, editPort, editUser, editPassword;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_overheaddoor2_vsrc_ipcamera);
		
		LogCollect.d(TAG , "onCreate");
		
		// NODE and DEVICE are read without a null check, so onResume and the listeners need both
		// extras whenever KIND is not 0.
		mNodeData = (CSTBNetServiceMember.InfoData)getIntent().getSerializableExtra("NODE");
		mintNodeKind = getIntent().getIntExtra("KIND", 0);
		mDevice = (CSTBDeviceInfo)getIntent().getSerializableExtra("DEVICE");
		
		mThread_Proc = null;
		mblnThreadStop = false;
		mintThreadCount = 0;
		
		mblnNeedReturnToMainPage = false;
		
		mDialog = new DialogUtils(this);
		mDialog.setOnTimeOutListener(onDialogTimeout);
		
		ImageView imgBack = (ImageView)findViewById(R.id.imgBack_user_overheaddoor2_vsrc_ipcamera);
		ImageView imgSure = (ImageView)findViewById(R.id.imgSure_user_overheaddoor2_vsrc_ipcamera);
		editIP = (EditTextByteLength)findViewById(R.id.editIP_user_overheaddoor2_vsrc_ipcamera);
		editPort = (EditTextByteLength)findViewById(R.id.editPort_user_overheaddoor2_vsrc_ipcamera);
		editUser = (EditTextByteLength)findViewById(R.id.editUser_user_overheaddoor2_vsrc_ipcamera);
		editPassword = (EditTextByteLength)findViewById(R.id.editPassword_user_overheaddoor2_vsrc_ipcamera);
		CheckBox chkShowPass = (CheckBox)findViewById(R.id.chkShowPass_user_overheaddoor2_vsrc_ipcamera);
		
		// Limits are in bytes, not characters: 47 for the address and 31 each for user and
		// password; the port field gets no limit here.
		editIP.setMaxByteLength(47);
		editUser.setMaxByteLength(31);
		editPassword.setMaxByteLength(31);
		
		imgBack.setClickable(true);
		imgBack.setOnClickListener(onClick);
		imgSure.setClickable(true);
		imgSure.setOnClickListener(onClick);
		chkShowPass.setOnCheckedChangeListener(onCheckChanged);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
		mblnThreadStop = false;
		mintThreadCount = 0;
		
		// Kind 0 skips the connection entirely, and onPause skips the matching disconnect under
		// the same test.
		if(mintNodeKind != 0)
		{
			// Only this one device mac is passed, so the client connects for a single device of
			// the node.
			long DeviceList[] = new long[]{mDevice.mac};
			CSTBNetClient.getInstance().connect(getApplicationContext() , mNodeData , mintNodeKind , DeviceList , onRecv , onStatus);
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		
		// The first onStart after onCreate finds the flag false and only sets it. If the activity
		// is stopped and started again, the second onStart finishes with -77, the same result as
		// the alert OK.
		if (mblnNeedReturnToMainPage)
		{
			setResult(-77);
			finish();
		}
		
		mblnNeedReturnToMainPage = true;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		
		mDialog.endLoadingLogo();
		// The flag and the interrupt are both needed: the flag ends the loop at its next check,
		// and the interrupt cuts a pending sleep short.
		mblnThreadStop = true;
		
		if (mThread_Proc != null && mThread_Proc.isAlive())
			mThread_Proc.interrupt();
		
		if(mintNodeKind != 0)
			CSTBNetClient.getInstance().disconnect();
		
		if(mErrorUse != null)
		{
			mErrorUse.stop();
			mErrorUse = null;
		}
		
		// Dialog state is cleared after the delay handler is stopped, so no retry from it reaches
		// a cleared dialog.
		mDialog.clear();
	}
	
	private int oldOrientation = -1;
	@Override
    public void onConfigurationChanged(Configuration newConfig)
	{
        super.onConfigurationChanged(newConfig);
         
        if(oldOrientation != newConfig.orientation)
        {
            switch (newConfig.orientation)
            {
				case Configuration.ORIENTATION_PORTRAIT:
                
					break;
                
				case Configuration.ORIENTATION_LANDSCAPE:
                
					break;
				default:
					break;
            }
             
            // Recording the orientation makes the switch run only when the orientation actually
            // changes.
            oldOrientation = newConfig.orientation; 
        }
    }
	
	@Override
	public void onBackPressed()
	{
		// Result 0 tells the caller the user backed out, as distinct from -1 on success and -77 on
		// an error.
		setResult(0);
		super.onBackPressed();
	}
	
	CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener()
	{
		@Override
		public void onRecv(byte[] data , CSTBNetServiceMember.InfoData server_member , int kind , int index)
		{
			// Kinds 1 and 3 only count when a server member comes with the packet; other kinds
			// pass even with a null member.
			if((kind == 1 && server_member == null) || (kind == 3 && server_member == null)) return;
			// data[1] selects the packet group and data[2] the message within group 0. Only
			// messages 30, 126 and 118 are handled.
			switch(data[1])
	        {
				case 0:
					// Message 30 is taken as confirmation: the activity returns the unchanged
					// DEVICE extra with result -1.
					if(data[2] == 30)
					{
						mDialog.endLoadingLogo();
						
						Intent ituser = new Intent();
						ituser.putExtra("DEVICE", mDevice);
						setResult(-1, ituser);
						finish();
					}
					else if(data[2] == 126)
					{
						// The result packet matters only when the node kind is 2, and only when it
						// reports result 1 for the connected node's mac.
						if(mintNodeKind == 2)
						{
							CSTBCore idata = new CSTBCore(data);
							CSTBCore.ResultBack idev = new CSTBCore.ResultBack();
							idev.Byte256ToPkg(idata.data);
							
							if(idev.result == 1 && idev.mac == mNodeData.mac)
							{
								mDialog.endLoadingLogo();
								
								mblnThreadStop = true;
								
								if(mThread_Proc != null && mThread_Proc.isAlive())
									mThread_Proc.interrupt();
								
								mDialog.setOnClickListener_Negative(onAlertOK);
								mDialog.setOnClickListener_Positive(null);
				    			// Error code 4 is the description used for both the node result
				    			// and the device offline report.
				    			mDialog.showAlertDialog(true , getString(R.string.dialog_title_message) , ErrorCodeUtils.getErrCodeDesc(getApplicationContext() , 4));
							}
						}
					}
					else if (data[2] == 118)
					{
						CSTBCore idata = new CSTBCore(data);
						CSTBCore.DeviceOnlineStatus idev = new CSTBCore.DeviceOnlineStatus();
						idev.Byte256ToPkg(idata.data);
						
						// the device went offline
						if(idev.is_online == 0 && mDevice.box_mac == idev.identify.box_mac && mDevice.mac == idev.identify.kit_mac)
						{
							mDialog.endLoadingLogo();
							
							mblnThreadStop = true;
							
							if(mThread_Proc != null && mThread_Proc.isAlive())
								mThread_Proc.interrupt();
							
							mDialog.setOnClickListener_Negative(onAlertOK);
							mDialog.setOnClickListener_Positive(null);
			    			mDialog.showAlertDialog(true , getString(R.string.dialog_title_message) , ErrorCodeUtils.getErrCodeDesc(getApplicationContext() , 4));
						}
					}
					
					break;
				default:
					break;
			}
		}

		@Override
		public void onLargeDataRecv(String strIP, int intPort, byte[] data)
		{
		}
	};
	CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener()
	{
		@Override
		public void onLargeDataFail(String strIP, int intPort)
		{
			
		}
		
		@Override
		public void onConnectFail(int errorType , CSTBNetServiceMember.InfoData server_member , int kind)
		{
			// Failures for another node or another connection kind are ignored.
			if ((server_member == null || server_member.mac != mNodeData.mac || mintNodeKind != kind))
				return;
			
			mblnThreadStop = true;
			
			if (mThread_Proc != null && mThread_Proc.isAlive())
				mThread_Proc.interrupt();
			
			// a failure after the delay handler already ran is shown directly
			if (mErrorUse != null)
				errorType += 10000;
			
			if (errorType >= 10000)
			{
				mDialog.endLoadingLogo();
				
				errorType -= 10000;
				mDialog.setOnClickListener_Negative(onAlertOK);
				mDialog.setOnClickListener_Positive(null);
    			mDialog.showAlertDialog(true , getString(R.string.dialog_title_message) , ErrorCodeUtils.getErrCodeDesc(getApplicationContext() , errorType));
			}
			else if (mErrorUse == null || !mErrorUse.isAlive())
			{
				if (!mDialog.isLoadingLogoAlive())
					mDialog.showLoadingLogo();

				long[] DeviceList = new long[] { mDevice.mac };
				mErrorUse = new ErrorMessageDelayHandler(ActivityUserOverheaddoor2VSrcIPCamera.this, errorType, mNodeData, mintNodeKind, DeviceList, onRecv,onStatus);
				mErrorUse.start();
			}
		}

		@Override
		public void onConnectComplete(CSTBNetServiceMember.InfoData server_member , int kind)
		{
			if(server_member != null)
			{
				// A successful connection drops the handler reference, so the next failure starts
				// a fresh delay instead of being shown directly.
				mErrorUse = null;
				mDialog.endLoadingLogo();
				
				// The node and kind from the callback replace the intent values, and later mac and
				// kind filters use them.
				mNodeData = server_member;
				mintNodeKind = kind;
				
				// Connection type 1 is treated as an error mode: the worker is stopped and an
				// alert ends the screen with -77.
				if(CSTBNetClient.getInstance().getConnectType() == 1)
				{
					mblnThreadStop = true;
					
					if (mThread_Proc != null && mThread_Proc.isAlive())
						mThread_Proc.interrupt();
					
					mDialog.endLoadingLogo();
					mDialog.setOnClickListener_Negative(onAlertOK);
					mDialog.setOnClickListener_Neutral(null);
					mDialog.setOnClickListener_Positive(null);
	    			mDialog.showAlertDialog(true , getString(R.string.dialog_title_message) , getString(R.string.dialog_content_errormode));
				}
			}
		}
	};
	
	View.OnClickListener onClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch(v.getId())
	        {
				case R.id.imgBack_user_overheaddoor2_vsrc_ipcamera:
					onBackPressed();
					break;
				case R.id.imgSure_user_overheaddoor2_vsrc_ipcamera:
					
					// Sure only acts when there is no connection (kind 0), and then it behaves
					// exactly like Back.
					if(mintNodeKind == 0)
					{
						onBackPressed();
					}
					
					break;
				default:
			}
		}
	};
	
	CompoundButton.OnCheckedChangeListener onCheckChanged = new CompoundButton.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			switch(buttonView.getId())
	        {
				case R.id.chkShowPass_user_overheaddoor2_vsrc_ipcamera:
					if(isChecked)
					{
						// The caret is read before and restored after setInputType, so toggling
						// visibility keeps the cursor in place.
						int start_sel = editPassword.getSelectionEnd();
						editPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
						editPassword.setSelection(start_sel);
					}
					else
					{
						int start_sel = editPassword.getSelectionEnd();
						editPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
						editPassword.setSelection(start_sel);
					}
					
					break;
				default:
			}
		}
	};
	
	DialogUtils.OnDialogTimeOut onDialogTimeout = new DialogUtils.OnDialogTimeOut()
	{
		@Override
		public void onTimeout()
		{
			// A dialog timeout ends the screen the same way as the other alerts, through
			// onAlertOK.
			mDialog.endLoadingLogo();
			mDialog.setOnClickListener_Negative(onAlertOK);
			mDialog.setOnClickListener_Neutral(null);
			mDialog.setOnClickListener_Positive(null);
			mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_timeout));
		}
	};
	
	DialogInterface.OnClickListener onConfirmOK = new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			
		}
	};
	
	DialogInterface.OnClickListener onAlertOK = new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			// Every alert's OK path lands here, so -77 is the result for any failure or timeout
			// alert.
			setResult(-77);
			finish();
		}
	};
	
	Runnable mRunnable_proc = new Runnable()
	{
		@Override
		public void run()
		{
			// The worker sleeps 65 ms per cycle; an interrupted sleep is swallowed, and the flag
			// check below then ends the loop.
			long cycleTime = 65;
	
			while (Thread.interrupted() == false && !mblnThreadStop)
			{
				if (cycleTime > 0)
					try
					{
						Thread.sleep(cycleTime);
					} catch (InterruptedException e)
					{
					}
				
				if (mblnThreadStop)
					break;
				
				// Count 0 means a send is due. After it, the count climbs 1 to 26 over 25 more
				// cycles, then wraps to 0. A send thus happens every 26 cycles, about 26 × 65 =
				// 1690 ms.
				if (mintThreadCount == 0)
				{
					mintThreadCount++;
					
					CSTBCore icmd = new CSTBCore();
					icmd.command_type = 29;
					
					CSTBCore.RollerShutterDeviceSetting idev = new CSTBCore.RollerShutterDeviceSetting();
					// The setting packet starts from the device's current data; only enable_flag
					// is then overwritten with 0x0100.
					mDevice.exportPKG(idev);
					
					idev.enable_flag = 0x0100;
					
					icmd.data = idev.PkgToByte256();
					// The packet carries the fixed size value -26 alongside the 256-byte payload
					// from PkgToByte256.
					icmd.data_size = -26;
					
					CSTBNetClient mClient = CSTBNetClient.getInstance();
					
					byte[] command = icmd.toByteArray();
					
					mClient.sendData(command);
				}
				else
				{
					mintThreadCount++;

					// resend the setting after 25 cycles
					if (mintThreadCount > 25)
						mintThreadCount = 0;
				}
			}
		}
	};
	
}
