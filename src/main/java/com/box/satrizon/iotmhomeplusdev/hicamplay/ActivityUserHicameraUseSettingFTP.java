/*
 * Lets the user view and edit the FTP settings of the camera held in HiCamDataPack. On each fresh
 * start it sends command 16654, and the camera's reply arrives in onIOSession. The reply is parsed
 * into param and handed to mHandler, which fills the form on the thread that created the handler.
 * Pressing test or setup copies the form back into that same param object and sends it with
 * command 16655, with u32Check marking which button was pressed. The reply to 16655 either shows a
 * test result toast or, for a save, closes the page with RESULT_OK.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.box.satrizon.iotmhomeplusdev.R;
import com.box.satrizon.iotmhomeplusdev.utility.HiCamDataPack;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.content.VelreViaDefines;
import com.velrevia.control.HiCamera;
import com.velrevia.tools.Packet;

public class ActivityUserHicameraUseSettingFTP extends Activity {
	
	public static final String TAG = "ActivityUserHicameraUseSettingFTP";
	
	//from last page
	private HiCamera mHiCamera;
	
	/**
	 * Set by the click handler just before each send and read when the 16655 reply arrives, so the
	 * reply is handled as a test or a save according to the last button pressed.
	 */
	private boolean mblnIsInTestMode;
	
	//FTP setting fields
	EditText editFTP, editFPTPPort, editUserName, editPassword, editPath;
	ToggleButton tbtnPassive;
	
	/**
	 * Set true by the first onStart and reset only by onActivityResult, so a restart without a
	 * child result makes onStart close the page with -77.
	 */
	private boolean mblnNeedReturnToMainPage;
	
	
	
	private int oldOrientation = (-1);

	
	/**
	 * Filled only from the 16654 reply and reused as the outgoing 16655 payload, so any struct
	 * fields the form does not edit keep the values the camera sent. It is written in onIOSession
	 * and read by mHandler and sendFTPSetting.
	 */
	private VelreViaDefines.HI_P2P_S_FTP_PARAM_EXT param;
	
	private DialogUtils mDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_hicamera_use_setting_ftp);
		
		mHiCamera = HiCamDataPack.getInstance().mTargetHiCamera;
		mHiCamera.registerIOSessionListener(onIOSession);
		
		mDialog = new DialogUtils(this);
		
		editFTP = (EditText)findViewById(R.id.editFTP_user_hicamera_use_setting_ftp);
		editFPTPPort = (EditText)findViewById(R.id.editFPTPPort_user_hicamera_use_setting_ftp);
		editUserName = (EditText)findViewById(R.id.editUserName_user_hicamera_use_setting_ftp);
		editPassword = (EditText)findViewById(R.id.editPassword_user_hicamera_use_setting_ftp);
		tbtnPassive = (ToggleButton)findViewById(R.id.tbtnPassive_user_hicamera_use_setting_ftp);
		editPath = (EditText)findViewById(R.id.editPath_user_hicamera_use_setting_ftp);
		LinearLayout llayoutTest = (LinearLayout)findViewById(R.id.llayoutTest_user_hicamera_use_setting_ftp);
		ImageView imgBack = (ImageView)findViewById(R.id.imgBack_user_hicamera_use_setting_ftp);
		ImageView imgSetup = (ImageView)findViewById(R.id.imgSetup_user_hicamera_use_setting_ftp);
		
		mblnNeedReturnToMainPage = false;
		
		llayoutTest.setClickable(true);
		llayoutTest.setOnClickListener(onClick);
		imgBack.setClickable(true);
		imgBack.setOnClickListener(onClick);
		imgSetup.setClickable(true);
		imgSetup.setOnClickListener(onClick);
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		
		if (mblnNeedReturnToMainPage) {
			// -77 asks the calling page to unwind as well; see onActivityResult.
			setResult(-77);
			finish();
		} else {
			mblnNeedReturnToMainPage = true;
			mHiCamera.registerIOSessionListener(onIOSession);
			
			// Request the current FTP parameters
			mHiCamera.sendIOCtrl(16654, null);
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
		
		mDialog.endLoadingLogo();
		
		if (mHiCamera != null)
			mHiCamera.unregisterIOSessionListener(onIOSession);
		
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
		
		// Any result of -77 or lower is passed up and this page finishes, so a chain of pages
		// unwinds. A child returning -77 makes this page return -77 too, while RESULT_OK (-1) is
		// above -77 and leaves the page open.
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
			
			case R.id.llayoutTest_user_hicamera_use_setting_ftp:
				
				mblnIsInTestMode = true;
				
				// sendFTPSetting may return without sending anything; the loading logo below is
				// shown either way.
				sendFTPSetting(mblnIsInTestMode);
				
				// showLoadingLogo (to show the testing process) the "testing" result
				mDialog.showLoadingLogo(3000);
				
				break;
				
			case R.id.imgBack_user_hicamera_use_setting_ftp:
				onBackPressed();
				break;
			
			case R.id.imgSetup_user_hicamera_use_setting_ftp:
				
				mblnIsInTestMode = false;
				sendFTPSetting(mblnIsInTestMode);
				
				// showLoadingLogo (to show the setting process) the "setting" result
				mDialog.showLoadingLogo(3000);
				
				break;
				
			
			default:
				break;
			}
			
		}
	};
	
	
	
	ICameraIOSessionCallback onIOSession = new ICameraIOSessionCallback() {
		
		@Override
		public void receiveSessionState(HiCamera camera, final int status) {

		}
		
		@Override
		public void receiveIOCtrlData(HiCamera camera, int commandType, byte[] data,
				final int status) {
			
			switch (commandType) {
			
			case 16654:
				
				// Only parsing happens here; the form is filled later by mHandler message 1.
				param = new VelreViaDefines.HI_P2P_S_FTP_PARAM_EXT(data);
				
				mHandler.sendEmptyMessage(1);
				
				break;
				
			case 16655:
				
				if (mblnIsInTestMode) {
					//runOnUiThread thread in this page's Activity
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							mDialog.endLoadingLogo();
							
							// Status 0 shows the success toast, any other value the failure toast.
							if (status == 0) 
								Toast.makeText(getApplicationContext(), "測試成功", Toast.LENGTH_SHORT).show();
							else 
								Toast.makeText(getApplicationContext(), "測試失敗", Toast.LENGTH_SHORT).show();
							
						}
					});
				} else {
					//runOnUiThread thread in this page's Activity
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (status != 0)
								Toast.makeText(getApplicationContext(), "設定失敗", Toast.LENGTH_SHORT).show();
						}
					});
					
					// A save closes the page with RESULT_OK whatever the status; a nonzero status
					// only adds the failure toast posted above.
					setResult(RESULT_OK);
					finish();
				}
				
				break;
				
			default:
				break;
			
			}
			
		}

		
	};
	
	
	
	/**
	 * Created as a field, so it is bound to the looper of the thread that constructs the activity.
	 * This is the path by which parsed replies reach the views.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			
			case 1:
				
				if (param != null) {
					editFTP.setText(Packet.getString(param.strSvr));
					editFPTPPort.setText(String.valueOf(param.u32Port));
					editUserName.setText(Packet.getString(param.strUsernm));
					editPassword.setText(Packet.getString(param.strPasswd));
					editPath.setText(Packet.getString(param.strFilePath));
					// Only u32Mode 1 turns the passive toggle on; sendFTPSetting writes back 1 or
					// 0 to match the toggle.
					tbtnPassive.setChecked(param.u32Mode == 1 ? true : false);
				}
				
				break;
				
			
				
			default:
				break;
			
			}
			
		}
	
	};

	
	
	private void sendFTPSetting(boolean blnTest){
		
		// Get Editor Text
		String server_value = editFTP.getText().toString();
		String port_value = editFPTPPort.getText().toString();
		String username_value = editUserName.getText().toString();
		String password_value = editPassword.getText().toString();
		String path_value = editPath.getText().toString();
		
		//set param(Parse packet)
		if (param == null)
			return;
		// Like the null-param check above, a bad port ends the send silently. The text is trimmed
		// first, so " 21 " sends 21, while an empty or non-numeric port sends nothing.
		int port;
		try {
			port = Integer.parseInt(port_value.trim());
		} catch (NumberFormatException e) {
			return;
		}
		param.setStrSvr(server_value);
		param.u32Port = port;
		param.setStrUsernm(username_value);
		param.setStrPasswd(password_value);
		param.setStrFilePath(path_value);
		if (tbtnPassive.isChecked())
			param.u32Mode = 1;
		else
			param.u32Mode = 0;
		// u32Check carries the test flag: 1 when blnTest is set, 0 otherwise.
		param.u32Check = blnTest ? 1 : 0;
		byte[] mSendContent = param.parseContent();
		//Send IOCTRL command
		mHiCamera.sendIOCtrl(16655, mSendContent);
		
		
	}
	
	
	
}
