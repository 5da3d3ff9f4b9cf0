/*
 * Shows the LAN connection choices for the device setup and sends the user on to the screen that
 * matches the chosen method. The node, kind and settings pack come in as Intent extras and are
 * passed unchanged to every next screen. Each onResume restores the working kit, LAN and PPPoE
 * settings, sets the working mode and connects the net client, and onPause disconnects it. Each
 * choice starts its next screen for a result. A result code of -77 or lower from a later screen is
 * passed back up and closes this screen too, so an abort anywhere further on unwinds the whole
 * chain.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.box.satrizon.iotmhomeplusdev.utility.SettingDataPack;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.utility.LogCollect;

import java.math.BigInteger;

public class ActivitySetupSetLAN extends Activity{
	public static final String TAG = "ActivitySetupSetLAN";
	

	/**
	 * The setup state shared along the screen chain; the click handlers write into its working
	 * settings before each next screen is started.
	 */
	SettingDataPack mSetPack;
	TextView txtMacAddress;
	
	CSTBNetServiceMember.InfoData	mNodeData;
	private int mintNodeKind;
	private DialogUtils mDialog;
	/**
	 * The last orientation seen, kept at -1 until the first configuration change so that change
	 * always differs and is recorded.
	 */
	private int oldOrientation = -1;
	
	
	@SuppressWarnings("static-access")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup_set_lan);
		
		LogCollect.d(TAG, "onCreate");
		
		mDialog = new DialogUtils(this);
		
		mNodeData = (CSTBNetServiceMember.InfoData) getIntent().getSerializableExtra("NODE");
		mintNodeKind = getIntent().getIntExtra("KIND", 0);
		mSetPack = (SettingDataPack) getIntent().getSerializableExtra("SETTINGPACK"); 
		
		txtMacAddress = (TextView) findViewById(R.id.txtMacAddress_setup_set_lan);

		Button btnKitLan = (Button) findViewById(R.id.btnKitLan_setup_set_lan);
		Button btnDHCP = (Button) findViewById(R.id.btnDHCP_setup_set_lan);
		Button btnPPPOE = (Button) findViewById(R.id.btnPPPOE_setup_set_lan);
		Button btnStaticIP = (Button) findViewById(R.id.btnStaticIP_setup_set_lan);
		ImageView imgBack = (ImageView) findViewById(R.id.imgBack_setup_set_lan);
		
		// Check enable btn what connected physically
		if(mSetPack != null && mSetPack.mSetting_lanMacAddress != null && mSetPack.mSetting_lanMacAddress.kit_cable_available > 0)
		{
			btnKitLan.setVisibility(Button.VISIBLE);		
		}else
		{
			btnKitLan.setVisibility(Button.INVISIBLE);	
		}
		
		// Show the box MAC address when its cable is connected
		if(mSetPack != null && mSetPack.mSetting_lanMacAddress != null && mSetPack.mSetting_lanMacAddress.box_cable_available > 0)
		{
			// Each MAC byte is wrapped in its own one-element array so string2Hex formats it alone
			// as two hex digits; mac_address must hold at least six entries. For example, byte -1
			// becomes "ff", giving text like "MAC ff:...".
			byte[] Mac1 = new byte[1];
			byte[] Mac2 = new byte[1];
			byte[] Mac3 = new byte[1];
			byte[] Mac4 = new byte[1];
			byte[] Mac5 = new byte[1];
			byte[] Mac6 = new byte[1];
			
			Mac1[0] = mSetPack.mSetting_lanMacAddress.mac_address[0];
			Mac2[0] = mSetPack.mSetting_lanMacAddress.mac_address[1];
			Mac3[0] = mSetPack.mSetting_lanMacAddress.mac_address[2];
			Mac4[0] = mSetPack.mSetting_lanMacAddress.mac_address[3];
			Mac5[0] = mSetPack.mSetting_lanMacAddress.mac_address[4];
			Mac6[0] = mSetPack.mSetting_lanMacAddress.mac_address[5];
			
			String strMac = "MAC" + " " + string2Hex(Mac1) + ":" + string2Hex(Mac2) 
					+ ":" + string2Hex(Mac3) + ":" + string2Hex(Mac4)
					+ ":" + string2Hex(Mac5) + ":" + string2Hex(Mac6);
			
			txtMacAddress.setText(strMac);
		}
		btnKitLan.setOnClickListener(onClick);
		
		btnDHCP.setOnClickListener(onClick);
		btnPPPOE.setOnClickListener(onClick);
		btnStaticIP.setOnClickListener(onClick);

		imgBack.setClickable(true);
		imgBack.setOnClickListener(onClick);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// 이전 설정값 복구
		if(mSetPack != null)
		{
			// The click handlers change these working copies before leaving. Resetting them from
			// the _org values each time the screen comes back means a later pick starts from the
			// original settings, not from an earlier abandoned choice.
			if( mSetPack.mSetting_kit_org != null)
				mSetPack.mSetting_kit = mSetPack.mSetting_kit_org.copy();

			if( mSetPack.mSetting_lan_org != null)
				mSetPack.mSetting_lan = mSetPack.mSetting_lan_org.copy();

			if( mSetPack.mSetting_pppoe_org != null)
				mSetPack.mSetting_pppoe = mSetPack.mSetting_pppoe_org.copy();
		}
		
		// Device type 0 gets working mode 1 and any other type gets 3; mSetting_work must be
		// non-null whenever mSetPack is, because it is read without a check.
		if( mSetPack != null && mSetPack.mSetting_work.device_type == 0 ){
			mSetPack.mSetting_work.working_mode = 1;
		}else if( mSetPack != null ){
			mSetPack.mSetting_work.working_mode = 3;
		}
		
		// Connects on every resume, paired with the disconnect in onPause; the outcome arrives in
		// onStatus.
		CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, null, onStatus);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		CSTBNetClient.getInstance().disconnect();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A code of -77 or lower means abort. Setting the same code and finishing carries it one
		// level up: for example, -78 from a child makes this screen return -78, and its parent
		// repeats the step.
		if(resultCode <= -77)
		{
			setResult(resultCode);
			finish();
		}
	}
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Records the new orientation only when it differs from the last one seen.
		if(oldOrientation != newConfig.orientation){
			int orientation = newConfig.orientation;
			oldOrientation = newConfig.orientation;
		}
    }
	
    /**
     * Each setup button passes node, kind and pack to its next screen with request code 0, and the
     * result is handled in onActivityResult.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId())
			{
			case R.id.btnKitLan_setup_set_lan:{
				Intent it;
				
				if(mSetPack != null){
					if(mSetPack.mSetting_kit != null)
					{
						// The kit choice sets working mode 2 and enables the kit LAN only when kit
						// settings exist; otherwise the next screen gets the pack unchanged.
						mSetPack.mSetting_work.working_mode = 2;
						mSetPack.mSetting_kit.enable_lan = 1;
					}
				}
				
				it = new Intent(ActivitySetupSetLAN.this, ActivitySetupSetDevice.class);
				it.putExtra("NODE", mNodeData);
				it.putExtra("KIND", mintNodeKind);
				it.putExtra("SETTINGPACK", mSetPack);
				startActivityForResult(it, 0);
				
				break;}
			case R.id.btnDHCP_setup_set_lan:{
				
				if(mSetPack != null)
				{
					if( mSetPack.mSetting_lan != null)
					{
						// DHCP turns LAN on with DHCP, turns fixed IP and DNS off, and turns PPPoE
						// off. It then goes straight to the SSID screen, because DHCP needs no
						// address entry.
						mSetPack.mSetting_lan.enable 		= 1;
						mSetPack.mSetting_lan.enable_dhcp 	= 1;
						mSetPack.mSetting_lan.enable_fix_ip = 0;
						
						mSetPack.mSetting_lan.enable_dns	= 0;												
						
					}
					if( mSetPack.mSetting_pppoe != null)
						mSetPack.mSetting_pppoe.enable = 0;
				}
				
				Intent it2;
				it2 = new Intent(ActivitySetupSetLAN.this, ActivitySetupSetSSID.class);
				it2.putExtra("NODE", mNodeData);
				it2.putExtra("KIND", mintNodeKind);
				it2.putExtra("SETTINGPACK", mSetPack);
				startActivityForResult(it2, 0);
				
				break;
			}
			// PPPoE and static IP leave the pack untouched here; their own screens fill in the
			// settings.
			case R.id.btnPPPOE_setup_set_lan:{
				Intent it2;
				
				it2 = new Intent(ActivitySetupSetLAN.this, ActivitySetupSetLANPPPOE.class);
				it2.putExtra("NODE", mNodeData);
				it2.putExtra("KIND", mintNodeKind);
				it2.putExtra("SETTINGPACK", mSetPack);
				startActivityForResult(it2, 0);
				
				break;}
				
			case R.id.btnStaticIP_setup_set_lan:{
				Intent it2;
				

				it2 = new Intent(ActivitySetupSetLAN.this, ActivitySetupSetLANStaticIP.class);
				it2.putExtra("NODE", mNodeData);
				it2.putExtra("KIND", mintNodeKind);
				it2.putExtra("SETTINGPACK", mSetPack);
				startActivityForResult(it2, 0);
				
				break;}

			case R.id.imgBack_setup_set_lan:
				onBackPressed();
				break;
			}
		}
	};
	
	/**
	 * Both a failed connect and a connection whose type is not 1 show a dialog whose negative
	 * button ends this screen with -78. On failure the error type is appended, for example "(3)".
	 */
	CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener() {
		@Override
		public void onConnectFail(int errorType, CSTBNetServiceMember.InfoData nodeData, int kindType) {
			mDialog.setOnClickListener_Negative(onDialogClick);
			mDialog.setOnClickListener_Positive(null);
			mDialog.showAlertDialog(true, 
					getString(R.string.dialog_title_message), getString(R.string.dialog_content_disconnect) + "(" + errorType + ")");
		}
		@Override
		public void onLargeDataFail(String strIP, int intPort) {}
		
		@Override
		public void onConnectComplete(CSTBNetServiceMember.InfoData nodeData, int kindType) 
		{
			int cnnType = CSTBNetClient.getInstance().getConnectType();
			if(cnnType != 1)
			{	//로컬 연결이 아닌 경우
				mDialog.setOnClickListener_Negative(onDialogClick);
				mDialog.setOnClickListener_Positive(null);
				mDialog.showAlertDialog(true, 
						getString(R.string.dialog_title_message), getString(R.string.dialog_content_errormode));
			}
		}
	};
	
	DialogInterface.OnClickListener onConfirmOK = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			setResult(-78);
			finish();
		}
	};
	DialogInterface.OnClickListener onConfirmCancel = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
		}
	};
	/**
	 * The -78 it returns falls in the -77-or-lower range, so every parent screen also finishes.
	 */
	DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			setResult(-78);
			finish();
		}
	};

	/**
	 * The bytes are read as an unsigned number and printed as at least two lowercase hex digits.
	 * For example, {5} gives "05", an empty array gives "00" and null gives an empty string.
	 */
	public String string2Hex(byte[] src)
	{
		if(src == null)
			return "";
		else
			return String.format("%02x", new BigInteger(1, src));
	}

}
