/*
 * Lets the user edit two relay settings of one device, each relay's name and its restore time, and
 * hands the changed device back to the caller. onCreate reads the node, kind and device from the
 * launching Intent, hides relay rows according to the device's main_type, and fills the fields
 * through updateComponent. onBackPressed reads the fields back, compares them with the device's
 * stored values and returns either RESULT_CANCELED or the updated device. While the page is
 * resumed with a non-zero kind, a network client stays connected and its listener shows a
 * disconnect alert; the alert's button, the home button and onStart all unwind the page with
 * result -77.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.widget.EditTextByteLength;

public class ActivityUserOverheaddoor2SettingRelay extends Activity 
{	
	public static final String TAG = "ActivityUserOverheaddoor2SettingRelay";   
	private DialogUtils mDialog;
	private Receive_Foreground mRecNotify;
	/**
	 * Set to true by every onStart and cleared only in onActivityResult when a result above -77
	 * comes back; while it is true, the next onStart finishes this page with -77.
	 */
	private boolean mblnNeedReturnToMainPage;
	/**
	 * Starts at -1, so the first configuration change always records the new orientation; nothing
	 * else reads it.
	 */
	private int oldOrientation = -1;
	
	private CSTBDeviceInfo mDevice;
	CSTBNetServiceMember.InfoData mNodeData;
	/**
	 * Comes from the Intent's "KIND" extra. A value of 0 means no network connection is opened,
	 * and onRecv ignores packets whose type differs from this value.
	 */
	private int mintNodeKind;


	/**
	 * Both spinners share one adapter, whose positions 0 to 4 map to restore times 1, 3, 5, 10 and
	 * 0.
	 */
	Spinner spinnerR1Reset, spinnerR2Reset;
	EditTextByteLength editR1Name, editR2Name;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_overheaddoor2_setting_relay);
		
		mNodeData = (CSTBNetServiceMember.InfoData)getIntent().getSerializableExtra("NODE");
		mintNodeKind = getIntent().getIntExtra("KIND",0);
		mDevice = (CSTBDeviceInfo)getIntent().getSerializableExtra("DEVICE");
		// When no "DEVICE" extra was passed, a device of type 302 is built so the page can still
		// open; mNodeData may then be null.
		if(mDevice == null)
			mDevice = new CSTBDeviceInfo((short)302);
	
		spinnerR1Reset = (Spinner) findViewById(R.id.spinnerR1Reset_user_overheaddoor_setting_relay);
		spinnerR2Reset = (Spinner) findViewById(R.id.spinnerR2Reset_user_overheaddoor_setting_relay);
		editR1Name = (EditTextByteLength) findViewById(R.id.editR1Name_user_overheaddoor_setting_relay);
		editR2Name = (EditTextByteLength) findViewById(R.id.editR2Name_user_overheaddoor_setting_relay);
		ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_overheaddoor_setting_relay);
		ImageView imgHome = (ImageView) findViewById(R.id.imgHome_user_overheaddoor_setting_relay);
		

		LinearLayout llayoutR2Title = (LinearLayout) findViewById(R.id.llayoutR2Title_user_overheaddoor_setting_relay);
		LinearLayout llayoutR2Ctx = (LinearLayout) findViewById(R.id.llayoutR2Ctx_user_overheaddoor_setting_relay);
		LinearLayout llayoutR1Name = (LinearLayout) findViewById(R.id.llayoutR1Name_user_overheaddoor_setting_relay);
		
		// Types 29 and 305 hide relay 2 and relay 1's name row, and types 308 and 324 hide only
		// relay 2. Any other type shows both relays.
		switch (mDevice.main_type)
		{
		case 29:
		case 305:
			llayoutR2Title.setVisibility(View.GONE);
			llayoutR2Ctx.setVisibility(View.GONE);
			llayoutR1Name.setVisibility(View.GONE);
			break;
		case 308:
		case 324:
			llayoutR2Title.setVisibility(View.GONE);
			llayoutR2Ctx.setVisibility(View.GONE);
			break;
		}			

		mblnNeedReturnToMainPage = false;
		mDialog = new DialogUtils(this);	
		mDialog.setOnClickListener_Negative(onDialogClick);		
		mRecNotify = new Receive_Foreground(this);		

		// The fifth entry is the localized off label and stands for restore time 0. This order
		// must match the position switches in onBackPressed and updateComponent.
		String[] relayLunch = 
		{
				"1",
				"3",	
				"5",
				"10",	
				getString(R.string.act_user_overheaddoor2_setting_reset_0)
		};
		ArrayAdapter<String> relayLunchList = new ArrayAdapter<String>(this, R.layout.simple_list_item_1,
				relayLunch);
		relayLunchList.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);		
		spinnerR1Reset.setAdapter(relayLunchList);
		spinnerR2Reset.setAdapter(relayLunchList);
		// Runs after the adapters are set, because setSelection needs the items to exist.
		updateComponent();	
		imgBack.setOnClickListener(onClick);
		imgHome.setOnClickListener(onClick);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		mRecNotify.startReceive();

		// Connects only for a non-zero kind, which matches the disconnect in onPause.
		if(mintNodeKind != 0)
		{
			// Only this device's mac is passed as the device list for the connection.
			long[] lngaDev = {mDevice.mac};
			CSTBNetClient.getInstance().connect(getApplicationContext() ,mNodeData, mintNodeKind, lngaDev, onRecv, null);
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		// The first onStart after creation passes through. A later one finishes the page with -77,
		// unless onActivityResult has cleared the flag.
		if(mblnNeedReturnToMainPage)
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
		// Closes the loading logo and drops the connection before the receiver stops, so no alert
		// is left open on a paused page.
		mDialog.endLoadingLogo();
		if(mintNodeKind != 0)
			CSTBNetClient.getInstance().disconnect();
		mRecNotify.stopReceive();
		mDialog.clear();
	}



	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	@Override
	public void onBackPressed()
	{	
		// Example: positions 2 and 4 give times 5 and 0. If both names and both times equal the
		// stored devRS values, the page returns RESULT_CANCELED with no data. Otherwise devRS is
		// overwritten in place and returned under "DEVICE".
		boolean blnIsChange = true;
		String strR1Name = editR1Name.getText().toString();
		String strR2Name = editR2Name.getText().toString();
		byte restore_time1, restore_time2;
		
		switch (spinnerR1Reset.getSelectedItemPosition())
		{
		case 0:
			restore_time1 = 1;
			break;
		case 1:
			restore_time1 = 3;
			break;
		case 2:
			restore_time1 = 5;
			break;
		case 3:
			restore_time1 = 10;
			break;
		// Position 4, the off entry, maps to 0, and so does any other position such as -1 when
		// nothing is selected.
		default:
			restore_time1 = 0;
			break;
		}
		switch (spinnerR2Reset.getSelectedItemPosition())
		{
		case 0:
			restore_time2 = 1;
			break;
		case 1:
			restore_time2 = 3;
			break;
		case 2:
			restore_time2 = 5;
			break;
		case 3:
			restore_time2 = 10;
			break;
		default:
			restore_time2 = 0;
			break;
		}
		
		// A null stored name makes equals return false, so it counts as a change.
		if(strR1Name.equals(mDevice.devRS.roller_relay1_name) 
				&& strR2Name.equals(mDevice.devRS.roller_relay2_name)
				&& restore_time1 == mDevice.devRS.roller_restore_time1
				&& restore_time2 == mDevice.devRS.roller_restore_time2)
			blnIsChange = false;
		
		if(blnIsChange == false)//無更改
		{
			setResult(RESULT_CANCELED);
			finish();
		}
		else//有更改
		{
			mDevice.devRS.roller_relay1_name = strR1Name;	
			mDevice.devRS.roller_relay2_name = strR2Name;				
			mDevice.devRS.roller_restore_time1 = restore_time1;	
			mDevice.devRS.roller_restore_time2 = restore_time2;		
			
			Intent idata = new Intent();
			idata.putExtra("DEVICE", mDevice);
			setResult(RESULT_OK, idata);
			finish();		
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Results of -77 or lower are passed straight up, so each page in the chain finishes in
		// turn; any other result clears the return flag.
		if( resultCode <= -77 )
		{
			setResult(resultCode);
			finish();
		}
		else 
		{
			mblnNeedReturnToMainPage = false;
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		if(oldOrientation != newConfig.orientation)
		{
			oldOrientation = newConfig.orientation;
		}
	}
	/**
	 * Copies the stored names into the edit fields and turns each stored time into a spinner
	 * position.
	 */
	private void updateComponent()
	{	
		//控制板1
		editR1Name.setText(mDevice.devRS.roller_relay1_name);
		switch (mDevice.devRS.roller_restore_time1)
		{
		case 1:
			spinnerR1Reset.setSelection(0);//1
			break;
		case 3:
			spinnerR1Reset.setSelection(1);//3
			break;
		case 5:
			spinnerR1Reset.setSelection(2);//5
			break;
		case 10:
			spinnerR1Reset.setSelection(3);//10
			break;
		// Any stored time other than 1, 3, 5 or 10, for example 0 or 7, selects the off entry at
		// position 4.
		default:
			spinnerR1Reset.setSelection(4);//關
			break;
		}
		//控制板2
		editR2Name.setText(mDevice.devRS.roller_relay2_name);
		switch (mDevice.devRS.roller_restore_time2)
		{
		case 1:
			spinnerR2Reset.setSelection(0);//1
			break;
		case 3:
			spinnerR2Reset.setSelection(1);//3
			break;
		case 5:
			spinnerR2Reset.setSelection(2);//5
			break;
		case 10:
			spinnerR2Reset.setSelection(3);//10
			break;
		default:
			spinnerR2Reset.setSelection(4);//關
			break;
		}
	}

	CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener()
	{
		@Override
		public void onRecv(byte[] bData, CSTBNetServiceMember.InfoData nodeData, int intType, int intBackLen)
		{
			// Drops packets of another kind, and packets of kind 1 or 3 that arrive without node
			// data.
			if( intType != mintNodeKind ||
					(intType == 1 && nodeData == null)||
					(intType == 3 && nodeData == null))
				return;	

			// Only packets whose second byte is 0 are handled; the third byte selects the packet
			// kind.
			switch(bData[1])
			{
			case 0:
				if(bData[2] == 28 || bData[2] == 66)
				{
					CSTBCore idata = new CSTBCore(bData);
					CSTBCore.RollerShutterDeviceSetting idev = new CSTBCore.RollerShutterDeviceSetting();
					idev.Byte256ToPkg(idata.data);
					if(idev.identify.box_mac == mDevice.box_mac &&
					   idev.identify.kit_mac == mDevice.mac &&
					   idev.identify.device_id == mDevice.device_id)
					{
						boolean blnIsNotThisType = true;
						if(idev.identify.device_type == 17 ||
					       idev.identify.device_type == 29 ||
						   idev.identify.device_type == 302 ||
						   idev.identify.device_type == 305 ||
						   idev.identify.device_type == 308 ||
						   idev.identify.device_type == 324)
					    {
							blnIsNotThisType = false;
					    }
						if(blnIsNotThisType)
							break;
					}		
				}
				else if(bData[2] == -77 || bData[2] == -70)
				{
					CSTBCore idata = new CSTBCore(bData);
					CSTBCore.RollerShutterExtSetting idev = new CSTBCore.RollerShutterExtSetting();
					idev.Byte256ToPkg(idata.data);
					if(idev.identify.box_mac == mDevice.box_mac &&
					   idev.identify.kit_mac == mDevice.mac &&
					   idev.identify.device_id != mDevice.device_id)
					{
					}
				}
				else if(bData[2] == 126)
				{
					// The result packet matters only for kind 2: a result of 1 for the connected
					// node's mac means the link was lost, and the alert shows code 4.
					if(mintNodeKind == 2)
					{
						CSTBCore idata = new CSTBCore(bData);
						CSTBCore.ResultBack idev = new CSTBCore.ResultBack();
						idev.Byte256ToPkg(idata.data);
						
						if(idev.result == 1 && idev.mac == mNodeData.mac)
						{
							mDialog.endLoadingLogo();
							mDialog.setOnClickListener_Negative(onDialogClick);
							mDialog.setOnClickListener_Positive(null);
							mDialog.showAlertDialog(true, getString(R.string.dialog_title_message),
								getString(R.string.dialog_content_disconnect) + "(" + 4 + ")");
						}
					}		
				}
				else if( bData[2] == 118 )
				{
					CSTBCore idata = new CSTBCore(bData);
					CSTBCore.DeviceOnlineStatus idev = new CSTBCore.DeviceOnlineStatus();
					idev.Byte256ToPkg(idata.data);
					
					// An offline report for this device's box mac and kit mac shows the same
					// disconnect alert.
					if(idev.is_online == 0 && 
						mDevice.box_mac == idev.identify.box_mac &&
						mDevice.mac == idev.identify.kit_mac)
					{
							mDialog.endLoadingLogo();
							mDialog.setOnClickListener_Negative(onDialogClick);
							mDialog.setOnClickListener_Positive(null); 
							mDialog.showAlertDialog(true, getString(R.string.dialog_title_message),
								getString(R.string.dialog_content_disconnect) + "(" + 4 + ")");
					}
				}
				break;
			}
		}
		@Override
		public void onLargeDataRecv(String ip, int intPort, byte[] bData)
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
			case R.id.imgBack_user_overheaddoor_setting_relay:
				onBackPressed();
				break;
			case R.id.imgHome_user_overheaddoor_setting_relay:
				// The home button skips the change check, so unsaved edits are dropped and -77
				// unwinds every page back to the main one.
				setResult(-77);
				finish();
				break;
			}
		}
	};
	/**
	 * Used as the negative button of every alert on this page, so dismissing the alert also closes
	 * the page with -77.
	 */
	DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener()
	{		
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			setResult(-77);
			finish();
		}
	};
}
