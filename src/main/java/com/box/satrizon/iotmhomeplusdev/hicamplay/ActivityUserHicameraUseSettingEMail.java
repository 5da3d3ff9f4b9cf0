/*
 * Shows and edits the email alert settings of the camera held in HiCamDataPack. On the first
 * onStart, and on an onStart that follows a child result, it asks the device for its current
 * settings. The reply is parsed into param on the IO session callback, and mHandler copies it into
 * the form on the main thread. The Test and Save buttons both write the form back into the same
 * param object and send it with a flag. mblnIsInTestMode tells the reply handler whether to report
 * a test result and stay, or to close the screen, and nothing is sent until the first reply has
 * filled param.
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
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.box.satrizon.iotmhomeplusdev.R;
import com.box.satrizon.iotmhomeplusdev.utility.HiCamDataPack;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.content.VelreViaDefines;
import com.velrevia.control.HiCamera;
import com.velrevia.tools.Packet;

public class ActivityUserHicameraUseSettingEMail extends Activity
{
	private int oldOrientation = -1;
	public static final String TAG = "ActivityUserHicameraUseSettingEMail" ;

	EditText editSMTP, editSMTPPort, editUserName, editPassword, editSendTo, editSender, editSubject, editMessage;
	Spinner spinEncrypt;
	ToggleButton tbtnAuth;

	private boolean mblnNeedReturnToMainPage;
	/**
	 * Set just before each send, so the reply on 16653 is read as either a test result or a save
	 * result.
	 */
	private boolean mblnIsInTestMode;
	private HiCamera mHiCamera;
	private DialogUtils mDialog;
	/**
	 * Settings last received from the device; it is null until that reply arrives and is edited in
	 * place by sendEMailSetting.
	 */
	private VelreViaDefines.HI_P2P_S_EMAIL_PARAM param;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_user_hicamera_use_setting_email);

		mHiCamera = HiCamDataPack.getInstance().mTargetHiCamera;
		mHiCamera.registerIOSessionListener(onIOSession);

		mDialog = new DialogUtils(this);

		editSMTP = (EditText)findViewById(R.id.editSMTP_user_hicamera_use_setting_email);
		editSMTPPort = (EditText)findViewById(R.id.editSMTPPort_user_hicamera_use_setting_email);
		spinEncrypt = (Spinner)findViewById(R.id.spinEncrypt_user_hicamera_use_setting_email);
		tbtnAuth = (ToggleButton)findViewById(R.id.tbtnAuth_user_hicamera_use_setting_email);
		editUserName = (EditText)findViewById(R.id.editUserName_user_hicamera_use_setting_email);
		editPassword = (EditText)findViewById(R.id.editPassword_user_hicamera_use_setting_email);
		editSendTo = (EditText)findViewById(R.id.editSendTo_user_hicamera_use_setting_email);
		editSender = (EditText)findViewById(R.id.editSender_user_hicamera_use_setting_email);
		editSubject = (EditText)findViewById(R.id.editSubject_user_hicamera_use_setting_email);
		editMessage = (EditText)findViewById(R.id.editMessage_user_hicamera_use_setting_email);
		LinearLayout llayoutTest = (LinearLayout)findViewById(R.id.llayoutTest_user_hicamera_use_setting_email);
		ImageView imgBack = (ImageView)findViewById(R.id.imgBack_user_hicamera_use_setting_email);
		ImageView imgSetup = (ImageView)findViewById(R.id.imgSetup_user_hicamera_use_setting_email);

		// Spinner positions 0 to 3 are exchanged directly with the device's u32Auth value, so the
		// order of these entries is the value mapping.
		ArrayAdapter<String> securitySelectAdapter
			= new ArrayAdapter<>(this, R.layout.simple_spinner_item_fix, new String[]{"None", "SSL", "TLS", "STARTTLS"});
		securitySelectAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		spinEncrypt.setAdapter(securitySelectAdapter);

		mblnNeedReturnToMainPage = false;

		llayoutTest.setClickable(true);
		llayoutTest.setOnClickListener(onClick);
		imgBack.setClickable(true);
		imgBack.setOnClickListener(onClick);
		imgSetup.setClickable(true);
		imgSetup.setOnClickListener(onClick);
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
			// request the current email settings from the device
			mHiCamera.sendIOCtrl(28931, null);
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

		// Any result at or below -77 is passed on and this screen closes too; other results only
		// clear the flag, so the next onStart requests the settings again.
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

				case R.id.llayoutTest_user_hicamera_use_setting_email:
					mblnIsInTestMode = true;
					sendEMailSetting(mblnIsInTestMode);
					// The indicator appears even if sendEMailSetting sent nothing because param
					// was not yet loaded.
					mDialog.showLoadingLogo(3000L);
					break;

				case R.id.imgBack_user_hicamera_use_setting_email:
					onBackPressed();
					break;

				case R.id.imgSetup_user_hicamera_use_setting_email:
					mblnIsInTestMode = false;
					sendEMailSetting(mblnIsInTestMode);
					mDialog.showLoadingLogo(3000L);
					break;
			}
		}
	};


	ICameraIOSessionCallback onIOSession = new ICameraIOSessionCallback()
	{
		@Override
		public void receiveSessionState(HiCamera hiCamera, final int errorType)
		{
		}

		@Override
		public void receiveIOCtrlData(HiCamera hiCamera, int sessionChannel, byte[] b, final int status)
		{
			switch (sessionChannel)
			{
				case 28931: // current email settings received
					// Only the parsing happens on the callback; the form is filled afterwards by
					// mHandler on the main thread.
					param = new VelreViaDefines.HI_P2P_S_EMAIL_PARAM(b);

					mHandler.sendEmptyMessage(1);
					break;
				case 16653: // email settings saved or tested
					// Test replies only report the outcome and keep the screen open for further
					// edits.
					if (mblnIsInTestMode)
					{
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								mDialog.endLoadingLogo();
								if (status == 0)
								{
									Toast.makeText(getApplicationContext(),
											"測試成功",
											Toast.LENGTH_SHORT).show();
								}
								else
								{
									Toast.makeText(getApplicationContext(),
											"測試失敗",
											Toast.LENGTH_SHORT).show();

								}
							}
						});
					}
					else
					{
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								if(status != 0)
								{
									Toast.makeText(getApplicationContext(),
											"設定失敗",
											Toast.LENGTH_SHORT).show();
								}
							}
						});

						// A save closes the screen with -1, which is Activity.RESULT_OK, even when
						// the failure toast is shown.
						setResult(-1);
						finish();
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
					if (param != null)
					{
						editSMTP.setText(Packet.getString(param.strSvr));
						editSMTPPort.setText(String.valueOf(param.u32Port));
						editUserName.setText(Packet.getString(param.strUsernm));
						editPassword.setText(Packet.getString(param.strPasswd));
						// Only the first recipient is shown in the form.
						editSendTo.setText(Packet.getString(param.strTo[0]));
						editSender.setText(Packet.getString(param.strFrom));
						editSubject.setText(Packet.getString(param.strSubject));
						editMessage.setText(Packet.getString(param.strText));
						// Login type 1 turns the toggle on and 3 turns it off; any other value
						// leaves the toggle as it was.
						if (param.u32LoginType == 1)
						{
							tbtnAuth.setChecked(true);
						}
						else if (param.u32LoginType == 3)
						{
							tbtnAuth.setChecked(false);
						}
						spinEncrypt.setSelection(param.u32Auth);
					}
					break;
			}
		}
	};

	/**
	 * Does nothing until param holds the device's settings, so a button press before the first
	 * reply sends nothing. Every field is trimmed before it is stored.
	 */
	private void sendEMailSetting(boolean isTestMode)
	{
		if (param != null)
		{
			String strSMTP = editSMTP.getText().toString().trim();
			String strSMTPPort = editSMTPPort.getText().toString().trim();
			String strUserName = editUserName.getText().toString().trim();
			String strPassword = editPassword.getText().toString().trim();
			String strSendTo = editSendTo.getText().toString().trim();
			String strSender = editSender.getText().toString().trim();
			String strSubject = editSubject.getText().toString().trim();
			String strMessage = editMessage.getText().toString().trim();

			param.setStrSvr(strSMTP);
			// An empty or non-numeric port leaves the settings unsent.
			try
			{
				// For example, "587" sets the port to 587. The server string has already been
				// written into param by this point, so a rejected port leaves that change in the
				// object even though nothing is sent.
				param.u32Port = Integer.valueOf(strSMTPPort);
			}
			catch (NumberFormatException e)
			{
				return;
			}
			param.setStrUsernm(strUserName);
			param.setStrPasswd(strPassword);
			param.setStrFrom(strSender);
			param.setStrTo(strSendTo);
			param.setStrSubject(strSubject);
			param.setStrText(strMessage);


			// The toggle maps back to login type 1 or 3, the same two values that mHandler reads.
			param.u32LoginType = tbtnAuth.isChecked() ? 1 : 3;
			param.u32Auth = spinEncrypt.getSelectedItemPosition();

			// The extended packet adds the mode flag: 1 for a test send and 0 for saving.
			byte[] sendParam = VelreViaDefines.HI_P2P_S_EMAIL_PARAM_EXT.parseContent(param, isTestMode ? 1 : 0);
			mHiCamera.sendIOCtrl(16653, sendParam);
		}
	}
}
