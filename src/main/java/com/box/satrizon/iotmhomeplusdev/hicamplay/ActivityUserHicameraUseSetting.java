/*
 * Shows a camera settings menu in which each row opens a child settings screen, and a two-entry
 * spinner picks the camera's stored source. Two intent extras shape the screen: without
 * ACCEPT_SETOPT every option row is hidden, and without NODE the source row is hidden and the
 * source is never read or saved. The source is read from and written to local storage, keyed by
 * the MAC held in HiCamDataPack. A result code of -77 or lower travels back along the chain: a
 * child returning one makes this screen finish with the same code. This screen itself returns -77
 * when it is restarted without a child result, or when back is pressed after the source was
 * changed.
 */
package com.box.satrizon.iotmhomeplusdev.hicamplay;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.box.satrizon.iotmhomeplusdev.R;
import com.box.satrizon.iotmhomeplusdev.utility.HiCamDataPack;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.utility.SQLDeviceLocal;

@SuppressWarnings("unused")
public class ActivityUserHicameraUseSetting extends Activity
{	final static public String TAG = "ActivityUserHicameraUseSetting";
	/**
	 * Node passed in as the NODE extra; when it is null the source row is hidden and back simply
	 * closes the screen.
	 */
	CSTBNetServiceMember.InfoData mNodeData;
	SQLDeviceLocal mSQLDeviceLocal;
	/**
	 * Camera record last read from local storage; its source field is used directly as the spinner
	 * position.
	 */
	SQLDeviceLocal.DataCameraHiCam mSQKdev;
	private boolean mblnAcceptSetOpt;
	Spinner spinSource;
	/**
	 * Set true by the first onStart and cleared by every child result; if it is still true at a
	 * later onStart, the screen finishes with -77.
	 */
	private boolean mblnNeedReturnToMainPage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_hicamera_use_setting);
		mNodeData = (CSTBNetServiceMember.InfoData)getIntent().getSerializableExtra("NODE");
		mblnAcceptSetOpt = getIntent().getBooleanExtra("ACCEPT_SETOPT", false);
		LinearLayout llayoutSource = (LinearLayout)findViewById(R.id.llayoutSource_user_hicamera_use_setting);
		spinSource = (Spinner)findViewById(R.id.spinSource_user_hicamera_use_setting);
		LinearLayout llayoutChangePassword = (LinearLayout)findViewById(R.id.llayoutChangePassword_user_hicamera_use_setting);
		LinearLayout llayoutAlarm = (LinearLayout)findViewById(R.id.llayoutAlarm_user_hicamera_use_setting);
		LinearLayout llayoutAlarmAction = (LinearLayout)findViewById(R.id.llayoutAlarmAction_user_hicamera_use_setting);
		LinearLayout llayoutRecoedSchedule = (LinearLayout)findViewById(R.id.llayoutRecoedSchedule_user_hicamera_use_setting);
		LinearLayout llayoutAudio = (LinearLayout)findViewById(R.id.llayoutAudio_user_hicamera_use_setting);
		LinearLayout llayoutVideo = (LinearLayout)findViewById(R.id.llayoutVideo_user_hicamera_use_setting);
		LinearLayout llayoutWIFI = (LinearLayout)findViewById(R.id.llayoutWIFI_user_hicamera_use_setting);
		LinearLayout llayoutSDCard = (LinearLayout)findViewById(R.id.llayoutSDCard_user_hicamera_use_setting);
		LinearLayout llayoutTime = (LinearLayout)findViewById(R.id.llayoutTime_user_hicamera_use_setting);
		LinearLayout llayoutEMail = (LinearLayout)findViewById(R.id.llayoutEMail_user_hicamera_use_setting);
		LinearLayout llayoutFTP = (LinearLayout)findViewById(R.id.llayoutFTP_user_hicamera_use_setting);
		LinearLayout llayoutSystem = (LinearLayout)findViewById(R.id.llayoutSystem_user_hicamera_use_setting);
		LinearLayout llayoutInformation = (LinearLayout)findViewById(R.id.llayoutInformation_user_hicamera_use_setting);
		// Only the option rows are hidden here; the source row stays unless NODE is missing.
		if (mblnAcceptSetOpt == false)
		{	llayoutChangePassword.setVisibility(View.GONE);
			llayoutAlarm.setVisibility(View.GONE);
			llayoutAlarmAction.setVisibility(View.GONE);
			llayoutRecoedSchedule.setVisibility(View.GONE);
			llayoutAudio.setVisibility(View.GONE);
			llayoutVideo.setVisibility(View.GONE);
			llayoutWIFI.setVisibility(View.GONE);
			llayoutSDCard.setVisibility(View.GONE);
			llayoutTime.setVisibility(View.GONE);
			llayoutEMail.setVisibility(View.GONE);
			llayoutFTP.setVisibility(View.GONE);
			llayoutSystem.setVisibility(View.GONE);
			llayoutInformation.setVisibility(View.GONE);
		}
		if (mNodeData == null)
		{	llayoutSource.setVisibility(View.GONE) ;
		}
		// Positions 0 and 1 of this list are the values written to the record's source field.
		ArrayAdapter<String> vList = new ArrayAdapter<String>(this, R.layout.simple_spinner_item_fix, new String[] { "來源1", "來源2" });
		vList.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		spinSource.setAdapter(vList);
		mblnNeedReturnToMainPage = false;
		mSQLDeviceLocal = new SQLDeviceLocal(getApplicationContext());

		if (mNodeData != null)
		{	mSQKdev = mSQLDeviceLocal.readCameraHiCam(HiCamDataPack.getInstance().mlngIOTMac);
			spinSource.setSelection(mSQKdev.source);
		}
		// Hidden rows get listeners too, but a GONE view is not shown and so cannot be tapped.
		llayoutChangePassword.setClickable(true);
		llayoutChangePassword.setOnClickListener(onClick);
		llayoutAlarm.setClickable(true);
		llayoutAlarm.setOnClickListener(onClick);
		llayoutAlarmAction.setClickable(true);
		llayoutAlarmAction.setOnClickListener(onClick);
		llayoutRecoedSchedule.setClickable(true);
		llayoutRecoedSchedule.setOnClickListener(onClick);
		llayoutAudio.setClickable(true);
		llayoutAudio.setOnClickListener(onClick);
		llayoutVideo.setClickable(true);
		llayoutVideo.setOnClickListener(onClick);
		llayoutWIFI.setClickable(true);
		llayoutWIFI.setOnClickListener(onClick);
		llayoutSDCard.setClickable(true);
		llayoutSDCard.setOnClickListener(onClick);
		llayoutTime.setClickable(true);
		llayoutTime.setOnClickListener(onClick);
		llayoutEMail.setClickable(true);
		llayoutEMail.setOnClickListener(onClick);
		llayoutFTP.setClickable(true);
		llayoutFTP.setOnClickListener(onClick);
		llayoutSystem.setClickable(true);
		llayoutSystem.setOnClickListener(onClick);
		llayoutInformation.setClickable(true);
		llayoutInformation.setOnClickListener(onClick);
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		// Example: the first onStart finds false and sets it true; if the user leaves and comes
		// back with no child result in between, the next onStart finds true and finishes with -77.
		// Returning from a child goes through onActivityResult, which clears the flag so the
		// screen stays open.
		if (mblnNeedReturnToMainPage)
		{	setResult(-77);
			finish();
		}
		else
		{	mblnNeedReturnToMainPage = true;
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Closes the storage helper opened in onCreate.
		if (mSQLDeviceLocal != null)
		{	mSQLDeviceLocal.close();
		}
	}
	
	@Override
	public void onBackPressed()
	{
		if (mNodeData == null)
		{	super.onBackPressed();
		}
		else
		{	long target_mac = HiCamDataPack.getInstance().mlngIOTMac;
			if (target_mac != 0 && mSQLDeviceLocal != null)
			{	mSQKdev = mSQLDeviceLocal.readCameraHiCam(target_mac);
				// Example: stored source 0 and spinner on position 1, so the record is rewritten
				// with 1 and the screen finishes with -77 instead of the normal back result; when
				// the values are equal, nothing is written.
				if (mSQKdev.source != spinSource.getSelectedItemPosition())
				{	mSQKdev.source = spinSource.getSelectedItemPosition();
					mSQLDeviceLocal.writeCameraHiCam(mSQKdev);
					setResult(-77);
					finish();
				}
				else
				{	super.onBackPressed();
				}
			}
			else
			{	super.onBackPressed();
			}
		}
	}
	
	/**
	 * Every row starts its child with request code 10, and only the alarm-action screen also gets
	 * the NODE extra; onActivityResult never looks at the request code.
	 */
	View.OnClickListener onClick = new View.OnClickListener()
	{	public void onClick(View v)
		{	Intent it;
			switch (v.getId())
			{	case R.id.llayoutChangePassword_user_hicamera_use_setting :
					it = new Intent(ActivityUserHicameraUseSetting.this, ActivityUserHicameraUseSettingChangePassword.class);
					ActivityUserHicameraUseSetting.this.startActivityForResult(it, 10);
					break;
				case R.id.llayoutAlarm_user_hicamera_use_setting :
					it = new Intent(ActivityUserHicameraUseSetting.this, ActivityUserHicameraUseSettingAlarm.class);
					ActivityUserHicameraUseSetting.this.startActivityForResult(it, 10);
					break;
				case R.id.llayoutAlarmAction_user_hicamera_use_setting :
					it = new Intent(ActivityUserHicameraUseSetting.this, ActivityUserHicameraUseSettingAlarmAction.class);
					it.putExtra("NODE", mNodeData);
					ActivityUserHicameraUseSetting.this.startActivityForResult(it, 10);
					break;
				case R.id.llayoutRecoedSchedule_user_hicamera_use_setting :
					it = new Intent(ActivityUserHicameraUseSetting.this, ActivityUserHicameraUseSettingSchedule.class);
					ActivityUserHicameraUseSetting.this.startActivityForResult(it, 10);
					break;
				case R.id.llayoutAudio_user_hicamera_use_setting :
					it = new Intent(ActivityUserHicameraUseSetting.this, ActivityUserHicameraUseSettingAudio.class);
					ActivityUserHicameraUseSetting.this.startActivityForResult(it, 10);
					break;
				case R.id.llayoutVideo_user_hicamera_use_setting :
					it = new Intent(ActivityUserHicameraUseSetting.this, ActivityUserHicameraUseSettingVideo.class);
					ActivityUserHicameraUseSetting.this.startActivityForResult(it, 10);
					break;
				case R.id.llayoutWIFI_user_hicamera_use_setting :
					it = new Intent(ActivityUserHicameraUseSetting.this, ActivityUserHicameraUseSettingWifi.class);
					ActivityUserHicameraUseSetting.this.startActivityForResult(it, 10);
					break;
				case R.id.llayoutSDCard_user_hicamera_use_setting :
					it = new Intent(ActivityUserHicameraUseSetting.this, ActivityUserHicameraUseSettingSDCard.class);
					ActivityUserHicameraUseSetting.this.startActivityForResult(it, 10);
					break;
				case R.id.llayoutTime_user_hicamera_use_setting :
					it = new Intent(ActivityUserHicameraUseSetting.this, ActivityUserHicameraUseSettingTime.class);
					ActivityUserHicameraUseSetting.this.startActivityForResult(it, 10);
					break;
				case R.id.llayoutEMail_user_hicamera_use_setting :
					it = new Intent(ActivityUserHicameraUseSetting.this, ActivityUserHicameraUseSettingEMail.class);
					ActivityUserHicameraUseSetting.this.startActivityForResult(it, 10);
					break;
				case R.id.llayoutFTP_user_hicamera_use_setting :
					it = new Intent(ActivityUserHicameraUseSetting.this, ActivityUserHicameraUseSettingFTP.class);
					ActivityUserHicameraUseSetting.this.startActivityForResult(it, 10);
					break;
				case R.id.llayoutSystem_user_hicamera_use_setting :
					it = new Intent(ActivityUserHicameraUseSetting.this, ActivityUserHicameraUseSettingSystem.class);
					ActivityUserHicameraUseSetting.this.startActivityForResult(it, 10);
					break;
				case R.id.llayoutInformation_user_hicamera_use_setting :
					it = new Intent(ActivityUserHicameraUseSetting.this, ActivityUserHicameraUseSettingInformation.class);
					ActivityUserHicameraUseSetting.this.startActivityForResult(it, 10);
					break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any child result, whatever its code, clears the flag so the following onStart keeps this
		// screen open.
		mblnNeedReturnToMainPage = false;
		// Codes of -77 and lower are passed up unchanged so a whole chain of settings screens
		// closes together; higher codes such as RESULT_OK (-1) or RESULT_CANCELED (0) leave this
		// screen open.
		if (resultCode <= -77)
		{	setResult(resultCode);
			finish();
		}
	}

	/**
	 * -1 matches no orientation constant, so the first configuration change always records the new
	 * orientation.
	 */
	private int oldOrientation = -1;


	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{ super.onConfigurationChanged(newConfig);
		if (oldOrientation != newConfig.orientation)
		{ if(newConfig.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
		} else if (newConfig.orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
		}
			oldOrientation = newConfig.orientation;
		}
	}
}
