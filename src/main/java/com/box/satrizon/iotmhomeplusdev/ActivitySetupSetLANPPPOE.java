/*
 * Collects the PPPoE account and password for the device setup and then moves on to the SSID
 * screen. The two byte-limited fields are prefilled from the pack's stored PPPoE byte arrays, and
 * a checkbox switches the password between masked and visible. Next requires both fields to be
 * non-empty. It then stores each value as a 48-byte array with PPPoE enabled and starts the SSID
 * screen for a result. The connection handling and the way an abort result is passed back match
 * the LAN choice screen: connect on resume, disconnect on pause, and finish on any result of -77
 * or lower.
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

import com.box.satrizon.iotmhomeplusdev.utility.SettingDataPack;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.utility.CommonUtils;
import com.box.satrizon.utility.LogCollect;
import com.box.satrizon.widget.EditTextByteLength;

import java.util.Arrays;

public class ActivitySetupSetLANPPPOE extends Activity{
	public static final String TAG = "ActivitySetupSetLANPPPOE";
	
	/**
	 * Input fields whose limit counts bytes rather than characters.
	 */
	EditTextByteLength editUser;
	EditTextByteLength editPassword;
	CheckBox chkShowPass;
	
	SettingDataPack mSetPack;
	
	CSTBNetServiceMember.InfoData	mNodeData;
	private int mintNodeKind;
	private DialogUtils mDialog;
	private int oldOrientation = -1;
	@SuppressWarnings("static-access")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup_set_lan_pppoe);
		
		LogCollect.d(TAG, "onCreate");
		
		mDialog = new DialogUtils(this);
		
		mNodeData = (CSTBNetServiceMember.InfoData) getIntent().getSerializableExtra("NODE");
		mintNodeKind = getIntent().getIntExtra("KIND", 0);
		mSetPack = (SettingDataPack) getIntent().getSerializableExtra("SETTINGPACK"); 
		
		editUser = (EditTextByteLength) findViewById(R.id.editUser_setup_set_lan_pppoe);
		editPassword = (EditTextByteLength) findViewById(R.id.editPassword_setup_set_lan_pppoe);
		chkShowPass = (CheckBox) findViewById(R.id.chkPassword_setup_set_lan_pppoe);
		ImageView imgBack = (ImageView) findViewById(R.id.imgBack_setup_set_lan_pppoe);
		ImageView imgNext = (ImageView) findViewById(R.id.imgNext_setup_set_lan_pppoe);
		
		// 48-byte fields, one byte kept for the terminator
		editUser.setMaxByteLength(47);
		editPassword.setMaxByteLength(47);
		
		// Prefills the fields only when the pack and its PPPoE settings exist; otherwise they
		// start empty.
		if(mSetPack != null && mSetPack.mSetting_pppoe != null)
		{
			String strUser = CommonUtils.getStrFromByteArray(mSetPack.mSetting_pppoe.pppoe_account);
			String strPass = CommonUtils.getStrFromByteArray(mSetPack.mSetting_pppoe.pppoe_password);
			
			editUser.setText(strUser);
			editPassword.setText(strPass);
		}
		
		imgBack.setClickable(true);
		imgBack.setOnClickListener(onClick);
		imgNext.setClickable(true);
		imgNext.setOnClickListener(onClick);		
		
		chkShowPass.setOnCheckedChangeListener(onCheckChanged);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Reconnects on each resume, paired with the disconnect in onPause.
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
		
		// Passes an abort code from a later screen one level up and closes this screen.
		if(resultCode <= -77)
		{
			setResult(resultCode);
			finish();
		}
	}
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		if(oldOrientation != newConfig.orientation){
			int orientation = newConfig.orientation;
			oldOrientation = newConfig.orientation;
		}
    }
	
    View.OnClickListener onClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId())
			{
			case R.id.imgBack_setup_set_lan_pppoe:
				onBackPressed();
				break;
			case R.id.imgNext_setup_set_lan_pppoe:{
				
				// check pppoe user and password
				String strUser = editUser.getText().toString().trim();
				// The user name is trimmed but the password is not, so spaces in a password are
				// kept and count as content.
				String strPassword = editPassword.getText().toString();
				
				// An empty field shows a dialog whose button does nothing, so the user stays here
				// to correct it.
				if(strUser.equals("") || strPassword.equals(""))
				{
					mDialog.setOnClickListener_Negative(onConfirmCancel);
					mDialog.showAlertDialog(false, 
							getString(R.string.dialog_title_message), getString(R.string.dialog_content_emptyCommon));
					return;
				}
				
				// mSetPack and its PPPoE settings must be non-null at this point, because unlike
				// onCreate this code does not check them.
				mSetPack.mSetting_pppoe.enable = 1;
				// copyOf pads with zeros or cuts to exactly 48 bytes, using the platform default
				// charset. For example, "abc" becomes three bytes followed by 45 zeros.
				mSetPack.mSetting_pppoe.pppoe_account = Arrays.copyOf(strUser.getBytes(), 48);
				mSetPack.mSetting_pppoe.pppoe_password = Arrays.copyOf(strPassword.getBytes(), 48);
				
				Intent it = new Intent(ActivitySetupSetLANPPPOE.this, ActivitySetupSetSSID.class);
				it.putExtra("NODE", mNodeData);
				it.putExtra("KIND", mintNodeKind);
				it.putExtra("SETTINGPACK", mSetPack);
				startActivityForResult(it, 0);
			}
				break;
			}
		}
	};
	

	
	/**
	 * The cursor end position is saved before the input type changes and restored after it, so the
	 * cursor stays in place while visibility toggles.
	 */
	CompoundButton.OnCheckedChangeListener onCheckChanged = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch (buttonView.getId())
			{
			case R.id.chkPassword_setup_set_lan_pppoe:
				if(isChecked)
				{
					int pos = editPassword.getSelectionEnd();
					editPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					editPassword.setSelection(pos);
				}else{
					int pos = editPassword.getSelectionEnd();
					editPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					editPassword.setSelection(pos);
				}
				break;
			}
		}
	};
	
	/**
	 * A failed connect, or a connection whose type is not 1, shows a dialog whose negative button
	 * ends this screen with -78.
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
	/**
	 * Closes the empty-field dialog without any further action.
	 */
	DialogInterface.OnClickListener onConfirmCancel = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
		}
	};
	/**
	 * Returns -78, which falls in the -77-or-lower abort range, so each parent screen finishes as
	 * well.
	 */
	DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			setResult(-78);
			finish();
		}
	};
}
