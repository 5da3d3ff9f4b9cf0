/*
 * Lets the user change the login password stored on the camera held in HiCamDataPack. Three text
 * fields take the old, new and confirmation passwords, and each field has a check box that
 * switches it between masked and visible text. Pressing the setup image runs updatePassword, which
 * checks the input and sends a set-auth request. The camera's reply arrives through the IO session
 * callback, which posts message 1 or 2 to mHandler so the UI work runs on the main thread. Only on
 * success is the new password written into the HiCamera object and a restart requested, after
 * which a dialog ends the screen.
 */
package com.box.satrizon.iotmhomeplusdev.hicamplay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.box.satrizon.iotmhomeplusdev.R;
import com.box.satrizon.iotmhomeplusdev.utility.HiCamDataPack;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.content.VelreViaDefines;
import com.velrevia.control.HiCamera;

public class ActivityUserHicameraUseSettingChangePassword extends Activity
{
	/**
	 * Last orientation seen by onConfigurationChanged; it starts at -1 so the first reported
	 * orientation always differs.
	 */
	private int oldOrientation = -1;
	public static final String TAG = "ActivityUserHicameraUseSettingChangePassword" ;
	EditText editOldPassword, editNewPassword, editConfirmPassword;
	CheckBox chkOldPasswordShow, chkNewPasswordShow, chkConfirmPasswordShow;

	/**
	 * Set by the first onStart and cleared by onActivityResult; if onStart finds it still set, the
	 * screen closes with result -77 instead of staying open.
	 */
	private boolean mblnNeedReturnToMainPage;
	/**
	 * New password held between sending the request and the device's reply, so it is applied to
	 * mHiCamera only after success.
	 */
	private String mstrNewPassword;
	private HiCamera mHiCamera;
	private DialogUtils mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_user_hicamera_use_setting_changepassword);

		// The caller must have placed the camera in HiCamDataPack already; registering here lets
		// replies arrive from the very first request.
		mHiCamera = HiCamDataPack.getInstance().mTargetHiCamera;
		mHiCamera.registerIOSessionListener(onIOSession);

		mDialog = new DialogUtils(this);

		editOldPassword = (EditText)findViewById(R.id.editOldPassword_user_hicamera_use_setting_changepassword);
		editNewPassword = (EditText)findViewById(R.id.editNewPassword_user_hicamera_use_setting_changepassword);
		editConfirmPassword = (EditText)findViewById(R.id.editConfirmPassword_user_hicamera_use_setting_changepassword);
		chkOldPasswordShow = (CheckBox)findViewById(R.id.chkOldPasswordShow_user_hicamera_use_setting_changepassword);
		chkNewPasswordShow = (CheckBox)findViewById(R.id.chkNewPasswordShow_user_hicamera_use_setting_changepassword);
		chkConfirmPasswordShow = (CheckBox)findViewById(R.id.chkConfirmPasswordShow_user_hicamera_use_setting_changepassword);
		ImageView imgBack = (ImageView)findViewById(R.id.imgBack_user_hicamera_use_setting_changepassword);
		ImageView imgSetup = (ImageView)findViewById(R.id.imgSetup_user_hicamera_use_setting_changepassword);

		mblnNeedReturnToMainPage = false;

		imgBack.setClickable(true);
		imgBack.setOnClickListener(onClick);
		imgSetup.setClickable(true);
		imgSetup.setOnClickListener(onClick);
		chkOldPasswordShow.setOnCheckedChangeListener(onCheckChanged);
		chkNewPasswordShow.setOnCheckedChangeListener(onCheckChanged);
		chkConfirmPasswordShow.setOnCheckedChangeListener(onCheckChanged);
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		if(mblnNeedReturnToMainPage)
		{
			setResult(-77);
			finish();
		}
		else
		{
			mblnNeedReturnToMainPage = true;
			mHiCamera.registerIOSessionListener(onIOSession);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// onPause removes the listener, and a pause without a stop does not pass through onStart.
		if(mHiCamera != null)
		{
			mHiCamera.registerIOSessionListener(onIOSession);
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();

		// Dismisses a pending loading indicator so it does not outlive the visible screen.
		mDialog.endLoadingLogo();

		if(mHiCamera != null)
		{
			mHiCamera.unregisterIOSessionListener(onIOSession);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		mDialog.clear();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		mblnNeedReturnToMainPage = false;

		// Any result at or below -77 is passed on and this screen closes too, so a chain of such
		// screens closes one after another; other results only clear the flag, so the next onStart
		// keeps the screen open.
		if(resultCode <= -77)
		{
			setResult(resultCode);
			finish();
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

	View.OnClickListener onClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.imgBack_user_hicamera_use_setting_changepassword:
					onBackPressed();
					break;
				case R.id.imgSetup_user_hicamera_use_setting_changepassword:
					// The indicator is shown for up to 5000 ms only when a request was actually
					// sent; invalid input shows a toast instead.
					if(updatePassword())
					{
						mDialog.showLoadingLogo(5000L);
					}
					break;
			}
		}
	};

	CompoundButton.OnCheckedChangeListener onCheckChanged = new CompoundButton.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			switch (buttonView.getId())
			{
				case R.id.chkOldPasswordShow_user_hicamera_use_setting_changepassword:
					if (isChecked)
					{
						// The cursor position is read before setInputType and restored after it,
						// so toggling visibility keeps the caret where the user left it; the other
						// two boxes do the same.
						int cursor_position = editOldPassword.getSelectionEnd();

						editOldPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
						editOldPassword.setSelection(cursor_position);
					}
					else
					{
						int cursor_position = editOldPassword.getSelectionEnd();

						editOldPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
						editOldPassword.setSelection(cursor_position);
					}
					break;

				case R.id.chkNewPasswordShow_user_hicamera_use_setting_changepassword:
					if (isChecked)
					{
						int cursor_position = editNewPassword.getSelectionEnd();

						editNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
						editNewPassword.setSelection(cursor_position);
					}
					else
					{
						int cursor_position = editNewPassword.getSelectionEnd();

						editNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
						editNewPassword.setSelection(cursor_position);
					}
					break;

				case R.id.chkConfirmPasswordShow_user_hicamera_use_setting_changepassword:
					if (isChecked)
					{
						int cursor_position = editConfirmPassword.getSelectionEnd();

						editConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
						editConfirmPassword.setSelection(cursor_position);
					}
					else
					{
						int cursor_position = editConfirmPassword.getSelectionEnd();

						editConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
						editConfirmPassword.setSelection(cursor_position);
					}
					break;
			}
		}
	};

	DialogInterface.OnClickListener onDialogExit = new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			setResult(-77);
			finish();
		}
	};

	ICameraIOSessionCallback onIOSession = new ICameraIOSessionCallback()
	{
		@Override
		public void receiveSessionState(HiCamera hiCamera, final int errorType)
		{

		}

		@Override
		public void receiveIOCtrlData(HiCamera hiCamera, int sessionChannel, byte[] b, final int sendOrReceive)
		{
			switch (sessionChannel)
			{
				case 28934: //HI_P2P_SET_AUTH
					// A sendOrReceive of 0 counts as success (message 1) and any other value as
					// failure (message 2); the handler was created with the activity, so its
					// messages run on the main thread.
					if (sendOrReceive == 0)
					{
						mHandler.sendEmptyMessage(1);
					}
					else
					{
						mHandler.sendEmptyMessage(2);
					}
					break;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 1:
					mDialog.endLoadingLogo();

					// Updated only now, so mHiCamera.getPassword() matches the device only once
					// the device has accepted the change.
					mHiCamera.setPassword(mstrNewPassword);
					// ask the device to restart so the new password takes effect
					mHiCamera.sendIOCtrl(37121, new byte[0]);

					// The alert's negative button runs onDialogExit, which ends the screen with
					// -77.
					mDialog.setOnClickListener_Negative(onDialogExit);
					mDialog.showAlertDialog(false, "訊息", "設定此項目後 裝置必須重新啟動 請等到裝置重啟後再行連線");
					break;

				case 2:
					mDialog.endLoadingLogo();

					Toast.makeText(getApplicationContext(),
							"設定失敗",
							Toast.LENGTH_SHORT).show();

					// A failed change also closes the screen with -77, so the screen does not stay
					// open for a retry.
					setResult(-77);
					finish();
					break;
			}
		}
	};

	/**
	 * Checks run in a fixed order and only the first failure is reported: forbidden characters in
	 * the new password, then the old password against mHiCamera.getPassword(), then the new
	 * password against its confirmation. For example, a correct old password with the new password
	 * "a b" gets the illegal-character toast even though it matches its confirmation. An empty new
	 * password with an empty confirmation passes all three checks. Returns true only when the
	 * request was built.
	 */
	public boolean updatePassword()
	{
		boolean result = false;
		String strOldPassword = editOldPassword.getText().toString();
		String strNewPassword = editNewPassword.getText().toString();
		String strConfirmPassword = editConfirmPassword.getText().toString();

		if (strNewPassword.contains("~") || strNewPassword.contains("=") || strNewPassword.contains("&")  || strNewPassword.contains("\\") || strNewPassword.contains("\"") ||
			strNewPassword.contains(" ")  ||  strNewPassword.contains("+"))
		{
			Toast.makeText(getApplicationContext(),
				"密碼含非法字元",
				Toast.LENGTH_SHORT).show();
		}
		else if (!strOldPassword.equals(mHiCamera.getPassword()))
		{
			Toast.makeText(getApplicationContext(),
				"原密碼不相符",
				Toast.LENGTH_SHORT).show();
		}
		else if (!strNewPassword.equals(strConfirmPassword))
		{
			Toast.makeText(getApplicationContext(),
				"新密碼輸入不相符",
				Toast.LENGTH_SHORT).show();
		}
		else
		{
			if (mHiCamera != null)
			{
				// Both auth blocks use the camera's current username; the set-auth payload carries
				// the new block first and the old one second.
				byte[] oldAuth = VelreViaDefines.HI_P2P_S_AUTH.parseContent(0, mHiCamera.getUsername(), mHiCamera.getPassword());
				byte[] newAuth = VelreViaDefines.HI_P2P_S_AUTH.parseContent(0, mHiCamera.getUsername(), strNewPassword);
				mHiCamera.sendIOCtrl(28934, VelreViaDefines.HI_P2P_SET_AUTH.parseContent(newAuth, oldAuth));
			}
			// Kept for mHandler's success case, which applies it to the camera object.
			mstrNewPassword = strNewPassword;

			result = true;
		}

		return result;
	}
}
