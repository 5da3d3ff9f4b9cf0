/*
 * Shows one door device's name and icon and sends it up, pause and down commands over the shared
 * CSTBNetClient connection. onCreate reads the node, connection kind and device from the Intent,
 * and kind 0 runs without any network traffic. onResume opens the connection with onRecv and
 * onStatus as callbacks, and onPause closes it. Incoming packets and connection results update
 * mDevice, refresh the view through updateComponent, or raise a dialog that closes the screen.
 * Result code -77 is passed back up through onActivityResult so that every screen in the chain
 * finishes.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.box.satrizon.iotmhomeplusdev.utility.ErrorCodeUtils;
import com.box.satrizon.iotmhomeplusdev.utility.ErrorMessageDelayHandler;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.IconImageRef;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember.InfoData;

import java.util.ArrayList;

public class ActivityUserOverheaddoorConfig extends Activity {

	public static final String TAG="ActivityUserOverheaddoorConfig";
	
	private DialogUtils mDialog;
	private Receive_Foreground mRecNotify;	
	private IconImageRef mIconImageRef;
	
	TextView txtName;
	ImageView imgIcon;
	
	ImageView imgUp, imgPause, imgDown;
	
	private ErrorMessageDelayHandler mErrorUse;
	
	/**
	 * Connection kind 1, 2 or 3 selects the local, server or external fields of this node; 0 means
	 * no node and no network.
	 */
	InfoData 		mNodeData;
	private int mintNodeKind;
	/**
	 * mDevice_org is a snapshot of the last accepted device state, used to detect real changes in
	 * incoming packets and to match their identity.
	 */
	CSTBDeviceInfo mDevice, mDevice_org;
	/**
	 * Stays false until the first onStart; after that, a later onStart finishes the screen with
	 * -77 while the flag is still set.
	 */
	private boolean mblnNeedReturnToMainPage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_overheaddoor_config);

		mDialog=new DialogUtils(this);
		mRecNotify=new Receive_Foreground(this);
		mIconImageRef=new IconImageRef();

		// NODE must be present whenever KIND is non-zero, because the rights check below reads it.
		mNodeData=(InfoData)getIntent().getSerializableExtra("NODE");
		mintNodeKind=getIntent().getIntExtra("KIND", 0);
		mDevice=(CSTBDeviceInfo)getIntent().getSerializableExtra("DEVICE");
		// copy() is called without a null check, so the DEVICE extra is required.
		mDevice_org=mDevice.copy();
		
		mblnNeedReturnToMainPage=false;
		
		ImageView imgBack=(ImageView)findViewById(R.id.imgBack_user_overheaddoor_config);
		ImageView imgHome=(ImageView)findViewById(R.id.imgHome_user_overheaddoor_config);
		ImageView imgSetup=(ImageView)findViewById(R.id.imgSetup_user_overheaddoor_config);		
		imgUp=(ImageView)findViewById(R.id.imgUp_user_overheaddoor_config);
		imgPause=(ImageView)findViewById(R.id.imgPause_user_overheaddoor_config);
		imgDown=(ImageView)findViewById(R.id.imgDown_user_overheaddoor_config);
		imgIcon=(ImageView)findViewById(R.id.imgIcon_user_overheaddoor_config);
		txtName=(TextView)findViewById(R.id.txtName_user_overheaddoor_config);
		
		//----------- 判斷權限 -------------//
		byte 	int_UserRight = 0;
		
		// Kind 0 matches no case, so rights stay 0 and the setup button is hidden.
		switch( mintNodeKind )
		{
			case 1:
				int_UserRight = mNodeData.localUserType; 
				break;
				
			case 2:
				int_UserRight = mNodeData.serverUserType; 
				break;
	
			case 3: 
				int_UserRight = mNodeData.externalUserType;
				break;
		}
		// Only a user type of 1 keeps the setup button visible.
		if( int_UserRight != 1 )	// 非管理員
		{
			imgSetup.setVisibility( View.INVISIBLE );
		}
		//----------------------------------//
		if(mintNodeKind==0)
		{
			txtName.setText("鐵捲門1號");
		}
		else
			updateComponent();
		
		imgBack.setClickable(true);
		imgBack.setOnClickListener(onClick);
		
		imgHome.setClickable(true);
		imgHome.setOnClickListener(onClick);
		
		imgSetup.setClickable(true);
		imgSetup.setOnClickListener(onClick);
		
		imgUp.setClickable(true);
		imgUp.setOnClickListener(onClick);
		
		imgPause.setClickable(true);
		imgPause.setOnClickListener(onClick);
		
		imgDown.setClickable(true);
		imgDown.setOnClickListener(onClick);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		mRecNotify.startReceive();
		
		if(mintNodeKind!=0)
		{
			// Only this device's MAC is passed, so the connection concerns this one device.
			long[] lngaDev={mDevice.mac};
			CSTBNetClient.getInstance().connect(this.getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Reaching this point a second time, for example after returning from another screen,
		// closes this screen with -77 unless onActivityResult has cleared the flag.
		if(mblnNeedReturnToMainPage){
			//返回主畫面
			setResult(-77);
			finish();
		}
		mblnNeedReturnToMainPage=true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();

		// The error handler is stopped and set to null here so that a fresh connect in onResume
		// starts with no retry in progress.
		mDialog.endLoadingLogo();
		
		if(mintNodeKind!=0)
		{
			CSTBNetClient.getInstance().disconnect();
		}
		
		mRecNotify.stopReceive();
		mIconImageRef.clear();
		
		if(mErrorUse!=null)
		{
			mErrorUse.stop();
			mErrorUse=null;
		}
		mDialog.clear();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mIconImageRef.clear();
		mIconImageRef.clearCache();
	}
	
	@Override
	public void onBackPressed() 
	{
		// With a non-zero kind the possibly updated device goes back to the caller as the DEVICE
		// extra with RESULT_OK.
		if(mintNodeKind==0)
		{
			super.onBackPressed();
		}else
		{
			if( (mDevice!=null) && (mDevice_org!=null) )
			{
				Intent it=new Intent();
				it.putExtra("DEVICE", mDevice);
				setResult(RESULT_OK, it);
				finish();
			}else
				super.onBackPressed();
		}		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Codes of -77 or below are passed on unchanged so that each screen in the chain finishes
		// in turn; any other result keeps this screen open.
		if(resultCode<=-77)
		{
			setResult(resultCode);
			finish();
		}
		else
		{
			mblnNeedReturnToMainPage=false;
		}
	}
	
	/**
	 * Last orientation seen; -1 until the first configuration change.
	 */
	private int oldOrientation = -1;
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
        if(oldOrientation!=newConfig.orientation)
        {
        	  int orientation = newConfig.orientation;
        	  oldOrientation = newConfig.orientation;
        }
	}
		
	private void updateComponent()
	{
		txtName.setText(mDevice.name);
				
		// icon_no picks a built-in image when it is a valid index. For example, -1 or
		// imageList.length falls through to the user-defined picture, and if that fails, to image
		// 0.
		if ((mDevice.icon_no >= 0) && (mDevice.icon_no < IconImageRef.imageList.length))
		{
			imgIcon.setImageResource(IconImageRef.imageList[mDevice.icon_no]);
		}else
		{	
			if(!mIconImageRef.setUserDefinedPicture(this, imgIcon, mDevice))
			{
				imgIcon.setImageResource(IconImageRef.imageList[0]);
			}		
		}
	}
	
	/**
	 * Kind 0 or a null device sends nothing. The device's settings are exported into the package,
	 * then enable_flag 2 and the door command in status are set, with up = 1, pause = 0 and down =
	 * 2.
	 */
	private void sendSetOverdoorCommand(CSTBDeviceInfo targetDevice, byte doorCmd)
	{
		if( (mintNodeKind != 0) && (targetDevice != null) )
		{	

			CSTBCore icmd = new CSTBCore();
	    	icmd.command_type = 29;
	    	CSTBCore.KitDeviceSettingSmartPlug idev = new CSTBCore.KitDeviceSettingSmartPlug();
	    	targetDevice.exportPKG(idev);
	    	idev.enable_flag = 2;			// 表示要開關門
	    	idev.status = doorCmd; 		
	    	icmd.data = idev.PkgToByte256();
	    	icmd.data_size = 96;
	    	
			CSTBNetClient mClient = CSTBNetClient.getInstance();
			mClient.sendData(icmd.toByteArray(), mNodeData, mintNodeKind);	
		}
	}
	
	/**
	 * Writes the node MAC as eight bytes, least significant first. For example, MAC 0x0102 gives
	 * data[0]=0x02, data[1]=0x01 and zeros after that. It is sent over kind 2 using the node's
	 * serverSrcNo.
	 */
	private void sendServerConnectToBox(InfoData node)
	{
		if(node!=null)
		{
			CSTBCore icmd = new CSTBCore();
			icmd.command_type = 122;
			icmd.data_size = 8;
			long thisMac = node.mac;
			icmd.data[0] = (byte)( thisMac & 0xFF );
			icmd.data[1] = (byte)( (thisMac>>8) & 0xFF );
			icmd.data[2] = (byte)( (thisMac>>16) & 0xFF );
			icmd.data[3] = (byte)( (thisMac>>24) & 0xFF );
			icmd.data[4] = (byte)( (thisMac>>32) & 0xFF );
			icmd.data[5] = (byte)( (thisMac>>40) & 0xFF );
			icmd.data[6] = (byte)( (thisMac>>48) & 0xFF );
			icmd.data[7] = (byte)( (thisMac>>56) & 0xFF );
			CSTBNetClient.getInstance().sendData(icmd.toByteArray(), node, 2, node.serverSrcNo);
		}
	}
	
	CSTBNetClient.OnRecviceListener onRecv=new CSTBNetClient.OnRecviceListener() 
	{
		@Override
		public void onRecv(byte[] baRecv, InfoData nodeData, int kindType, int server_no) 
		{
			// Packets for another kind are ignored. A null node is rejected for kinds 1 and 3 but
			// allowed for kind 2.
			if(kindType==mintNodeKind)
			{
				if(
						( (kindType==1) && (nodeData==null) )
						||
						( (kindType==3) && (nodeData==null) )
				)
				{
					return;
				}
				
				// Only packets whose second byte is 0 are handled; the third byte selects the
				// packet type.
				switch(baRecv[1])
				{
					case 0:
						
						if( (baRecv[2] == 28)
								||
							(baRecv[2] == 66)
						) 
						{
							CSTBCore idata = new CSTBCore(baRecv);
					    	CSTBCore.KitDeviceSettingSmartPlug idev = new CSTBCore.KitDeviceSettingSmartPlug();
					    	idev.Byte256ToPkg(idata.data);
					    	// Identity is checked against the snapshot by box MAC, kit MAC and
					    	// device id, and then device_type 12 is also required.
					    	if( (idev.identify.box_mac==mDevice_org.box_mac) && (idev.identify.kit_mac==mDevice_org.mac) && (idev.identify.device_id==mDevice_org.device_id) )
					    	{
					    		if ( idev.identify.device_type == 12 )
					    		{
					    			CSTBDeviceInfo iPkg = new CSTBDeviceInfo((short)0);
					    			iPkg.importPKG(idev);
					    			// The view is updated only when the packet differs from the
					    			// snapshot. The snapshot is then renewed, so a repeated
					    			// identical packet causes no redraw.
					    			if(iPkg.compare(mDevice_org)==false)
					    			{
					    				
					    				mDevice.importPKG(idev);
					    				mDevice_org=mDevice.copy();
					    				updateComponent();
					    			}
					    		}
					    	}
						}
						else if( baRecv[2] == 126)
						{
							// Handled only on kind 2, and only when result is 1 for this node's
							// MAC. The dialog's negative button finishes the screen with -77.
							if( mintNodeKind == 2)
							{
								CSTBCore idata = new CSTBCore(baRecv);
								CSTBCore.ResultBack idev = new CSTBCore.ResultBack();
								idev.Byte256ToPkg(idata.data);
								if( (idev.result==1) && (idev.mac==mNodeData.mac) )
								{
									mDialog.endLoadingLogo();
									mDialog.setOnClickListener_Negative(onDialogClick);
									mDialog.setOnClickListener_Positive(null);
									mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(),4));
								}
							}
						}				
						else if(baRecv[2] == 118)
						{
							CSTBCore idata = new CSTBCore(baRecv);
							CSTBCore.DeviceOnlineStatus idev = new CSTBCore.DeviceOnlineStatus();
							idev.Byte256ToPkg(idata.data);
							// An offline report for this device's box and kit MACs shows the same
							// closing dialog.
							if( (idev.is_online==0) && (mDevice.box_mac==idev.identify.box_mac) && (mDevice.mac==idev.identify.kit_mac) )
							{
								mDialog.endLoadingLogo();
								mDialog.setOnClickListener_Negative(onDialogClick);
								mDialog.setOnClickListener_Positive(null);
								mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(),4));
							}
						}
						break;	
				}
			}
		}
		
		@Override
		public void onLargeDataRecv(String strIP, int intPort, byte[] baRecv) 
		{
			
		}
	};
	
	CSTBNetClient.OnStatusListener onStatus=new CSTBNetClient.OnStatusListener() 
	{
		@Override
		public void onLargeDataFail(String strIP, int intPort)
		{
			
		}
		
		@Override
		public void onConnectFail(int errorType, InfoData nodeData, int kindType)
		{
			if(nodeData!=null)
			{
				if(nodeData.mac==mNodeData.mac && mintNodeKind==kindType)
				{
					// An existing delay handler means a retry already happened, so the failure is
					// treated as unrecoverable. For example, errorType 3 becomes 10003, and the
					// dialog then shows the text for code 3.
					if(mErrorUse!=null)
					{
						errorType+=10000;
					}					
					if(errorType>=10000)  // 無法修復 確認(finish)
					{
						mDialog.endLoadingLogo();
						errorType-=10000;
					
						mDialog.setOnClickListener_Negative(onDialogClick);
						mDialog.setOnClickListener_Positive(null);
						mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(),errorType));
					}
					else  // 嘗試修復 (delay)
					{
						// Otherwise a delay handler is started with the same node, kind, device
						// and callbacks, under a loading indicator.
						if(mErrorUse==null || mErrorUse.isAlive()==false)
						{
							if(mDialog.isLoadingLogoAlive()==false)
								mDialog.showLoadingLogo();

							long[] lngaDev = { mDevice.mac }; 
							mErrorUse = new ErrorMessageDelayHandler(ActivityUserOverheaddoorConfig.this, errorType, mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
							mErrorUse.start();
						}
					}
				}
			}
		}
		
		@Override
		public void onConnectComplete(InfoData nodeData, int kindType)
		{
			if ( nodeData != null )
			{
				// Clearing the handler lets a later failure start a new retry instead of closing
				// the screen.
				mErrorUse=null;
				mDialog.endLoadingLogo();
				mNodeData = nodeData;
				mintNodeKind = kindType;
							
				ArrayList<CSTBDeviceInfo> listD = null;				
				// The device list is chosen by kind: 1 uses the local list, 3 the external list
				// and 2 the server list. The first entry matching box MAC, MAC and device id
				// replaces mDevice and the snapshot.
				if ( kindType == 1 )
					listD = mNodeData.lstLocalDevice;
				else if ( kindType == 3 )
					listD = mNodeData.lstExternalDevice;
				else if ( kindType == 2 )		
					listD = mNodeData.lstServerDevice;
				
				if ( listD != null )
				{
				    for ( CSTBDeviceInfo dev : listD )
				    {
				        if ( ( dev.box_mac == mDevice.box_mac ) && ( dev.mac == mDevice.mac ) && ( dev.device_id == mDevice.device_id ) )
				        {
				            mDevice.importData(dev);
				            mDevice_org = mDevice.copy();
				            
				            updateComponent();
                            break;
                        }
				    }
				}
				CSTBNetClient mClient = CSTBNetClient.getInstance();
				int conType = mClient.getConnectType();
				// A connect type other than 2 or 3 shows an error dialog that closes the screen.
				// On kind 2, a node not yet server-authorised gets a connect request.
				if(conType!=2 && conType!=3){
					mDialog.setOnClickListener_Negative(onDialogClick);
					mDialog.setOnClickListener_Positive(null);
					mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_errormode));
				}else{
					if(mintNodeKind==2){
						if(mNodeData.isServerAuth==false){
							sendServerConnectToBox(mNodeData);
						}
					}
				}
			}			
		}
	};
	
	View.OnClickListener onClick=new View.OnClickListener() 
	{
		@Override
		public void onClick(View v)
		{			
			switch(v.getId())
			{
				case R.id.imgBack_user_overheaddoor_config:
					ActivityUserOverheaddoorConfig.this.onBackPressed();
					break;
				case R.id.imgHome_user_overheaddoor_config:
					// Home finishes with -77, which unwinds the whole chain through each caller's
					// onActivityResult.
					ActivityUserOverheaddoorConfig.this.setResult(-77);
					ActivityUserOverheaddoorConfig.this.finish();
					break;
				case R.id.imgSetup_user_overheaddoor_config:
					Intent it=new Intent(ActivityUserOverheaddoorConfig.this, ActivityUserDoorbellVersion.class);
					it.putExtra("DEVICE", mDevice);
					it.putExtra("NODE", mNodeData);
					it.putExtra("KIND",mintNodeKind);
					// The result of request 42 arrives in onActivityResult, which either passes on
					// -77 or keeps this screen.
					ActivityUserOverheaddoorConfig.this.startActivityForResult(it, 42);
					break;
				case R.id.imgUp_user_overheaddoor_config: 
					sendSetOverdoorCommand(mDevice, (byte)1);
					break;
				case R.id.imgPause_user_overheaddoor_config: 
					sendSetOverdoorCommand(mDevice, (byte)0);
					break;
				case R.id.imgDown_user_overheaddoor_config: 
					sendSetOverdoorCommand(mDevice, (byte)2);
					break;
			}
		}
	};
	DialogInterface.OnClickListener onDialogClick=new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Every alert raised here uses this listener on its negative button, so dismissing the
			// alert always leaves with -77.
			ActivityUserOverheaddoorConfig.this.setResult(-77);
			ActivityUserOverheaddoorConfig.this.finish();
		}
	};
}
