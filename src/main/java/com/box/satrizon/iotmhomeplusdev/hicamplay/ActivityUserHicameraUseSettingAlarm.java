/*
 * Edits motion detection for the camera held in HiCamDataPack through an on/off toggle and a
 * three-step sensitivity spinner. onStart sends command 20737 for areas 2, 3, 4 and 1. Replies
 * arrive in the IO-session callback, which keeps one parameter set per area and, for area 1 only,
 * posts message 1 so the handler fills the widgets. Saving writes area 1 back with command 20738
 * and, when detection is off, also disables those of areas 2 to 4 that replied. The listener is
 * removed in onPause and registered again in onResume and onStart, so replies reach this screen
 * only while it is in the foreground.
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
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.box.satrizon.iotmhomeplusdev.R;
import com.box.satrizon.iotmhomeplusdev.utility.HiCamDataPack;
import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.content.VelreViaDefines;
import com.velrevia.control.HiCamera;

@SuppressWarnings("unused")
public class ActivityUserHicameraUseSettingAlarm extends Activity
{	final static public String TAG = "ActivityUserHicameraUseSettingAlarm";
	private HiCamera mHiCamera;
	ToggleButton tbtnMotionDetection;
	Spinner spinLevel;
	/**
	 * Set true by the first onStart; a later onStart that still finds it set finishes with -77,
	 * unless a child result cleared it first.
	 */
	private boolean mblnNeedReturnToMainPage;
	/**
	 * Last reply for area 1, null until it arrives; saving needs it, and without it the save
	 * button just goes back.
	 */
	private VelreViaDefines.HI_P2P_S_MD_PARAM md_param = null;
	/**
	 * Replies for areas 2 to 4, used only to disable those areas when saving with detection off.
	 */
	private VelreViaDefines.HI_P2P_S_MD_PARAM md_param2 = null;
	private VelreViaDefines.HI_P2P_S_MD_PARAM md_param3 = null;
	private VelreViaDefines.HI_P2P_S_MD_PARAM md_param4 = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_hicamera_use_setting_alarm);
		mHiCamera = HiCamDataPack.getInstance().mTargetHiCamera;
		mHiCamera.registerIOSessionListener(onIOSession);
		tbtnMotionDetection = (ToggleButton)findViewById(R.id.tbtnMotionDetection_user_hicamera_use_setting_alarm);
		spinLevel = (Spinner)findViewById(R.id.spinLevel_user_hicamera_use_setting_alarm);
		ImageView imgBack = (ImageView)findViewById(R.id.imgBack_user_hicamera_use_setting_alarm);
		ImageView imgSetup = (ImageView)findViewById(R.id.imgSetup_user_hicamera_use_setting_alarm);
		// When saving, positions 0, 1 and 2 map to sensitivity 75, 50 and 25.
		ArrayAdapter<String> vList = new ArrayAdapter<String>(this, R.layout.simple_spinner_item_fix, new String[] { "高", "中", "低" });
		vList.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		spinLevel.setAdapter(vList);
		mblnNeedReturnToMainPage = false;
		imgBack.setClickable(true);
		imgBack.setOnClickListener(onClick);
		imgSetup.setClickable(true);
		imgSetup.setOnClickListener(onClick);
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		if (mblnNeedReturnToMainPage)
		{	setResult(-77);
			finish();
		}
		else
		{	mblnNeedReturnToMainPage = true;
			// Registered again because onPause removed the listener when the screen was last left.
			mHiCamera.registerIOSessionListener(onIOSession);
			// request motion-detection parameters for areas 2, 3, 4 and finally 1
			VelreViaDefines.HI_P2P_S_MD_PARAM mdparam2 = new VelreViaDefines.HI_P2P_S_MD_PARAM(0, new VelreViaDefines.HI_P2P_S_MD_AREA(2, 0, 0, 0, 0, 0, 0));
			// Each request sets only the area number; every other field is zero.
			mHiCamera.sendIOCtrl(20737, mdparam2.parseContent());
			VelreViaDefines.HI_P2P_S_MD_PARAM mdparam3 = new VelreViaDefines.HI_P2P_S_MD_PARAM(0, new VelreViaDefines.HI_P2P_S_MD_AREA(3, 0, 0, 0, 0, 0, 0));
			mHiCamera.sendIOCtrl(20737, mdparam3.parseContent());
			VelreViaDefines.HI_P2P_S_MD_PARAM mdparam4 = new VelreViaDefines.HI_P2P_S_MD_PARAM(0, new VelreViaDefines.HI_P2P_S_MD_AREA(4, 0, 0, 0, 0, 0, 0));
			mHiCamera.sendIOCtrl(20737, mdparam4.parseContent());
			VelreViaDefines.HI_P2P_S_MD_PARAM mdparam = new VelreViaDefines.HI_P2P_S_MD_PARAM(0, new VelreViaDefines.HI_P2P_S_MD_AREA(1, 0, 0, 0, 0, 0, 0));
			mHiCamera.sendIOCtrl(20737, mdparam.parseContent());
		}
	}
	
	@Override
	protected void onResume()
	{	super.onResume();
		// onPause removes the listener, and a pause without a stop does not pass through onStart.
		if (mHiCamera != null)
		{	mHiCamera.registerIOSessionListener(onIOSession);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onPause()
	{
		super.onPause();
		if (mHiCamera != null)
		{	mHiCamera.unregisterIOSessionListener(onIOSession);
		}
	}
	
	View.OnClickListener onClick = new View.OnClickListener()
	{	public void onClick(View v)
		{	switch (v.getId())
			{	case R.id.imgBack_user_hicamera_use_setting_alarm :
					onBackPressed();
					break;
				case R.id.imgSetup_user_hicamera_use_setting_alarm :
					// With no area-1 reply yet there is nothing to edit, so the button acts like
					// back.
					if (md_param == null)
					{	onBackPressed();
					}
					else
					{	int guard_switch;
						if (tbtnMotionDetection.isChecked())
						{	guard_switch = 1;
						}
						else
						{	guard_switch = 0;
						}
						int motion_detection = spinLevel.getSelectedItemPosition();
						md_param.struArea.u32Enable = guard_switch;
						// Example: position 1 gives 50; if no item is selected the position is -1
						// and md stays 0.
						int md = 0;
						if (motion_detection == 2)
						{	md = 25;
						}
						else if (motion_detection == 1)
						{	md = 50;
						}
						else if (motion_detection == 0)
						{	md = 75;
						}
						md_param.struArea.u32Sensi = md;
						mHiCamera.sendIOCtrl(20738, md_param.parseContent());
						// Areas 2 to 4 change only when detection is being turned off, and only
						// those that replied; turning it on touches area 1 alone.
						if (tbtnMotionDetection.isChecked() == false && md_param2 != null)
						{	md_param2.struArea.u32Enable = 0;
							mHiCamera.sendIOCtrl(20738, md_param2.parseContent());
						}
						if (tbtnMotionDetection.isChecked() == false && md_param3 != null)
						{	md_param3.struArea.u32Enable = 0;
							mHiCamera.sendIOCtrl(20738, md_param3.parseContent());
						}
						if (tbtnMotionDetection.isChecked() == false && md_param4 != null)
						{	md_param4.struArea.u32Enable = 0;
							mHiCamera.sendIOCtrl(20738, md_param4.parseContent());
						}
						// Finishes right after sending and waits for no reply to 20738.
						setResult(Activity.RESULT_OK);
						finish();
					}
					break;
			}
		}
	};
	
	ICameraIOSessionCallback onIOSession = new ICameraIOSessionCallback()
	{	public void receiveSessionState(HiCamera camera, int status)
		{
		}
		
		// Replies to other commands are ignored, and areas outside 1 to 4 are parsed and then
		// dropped.
		public void receiveIOCtrlData(HiCamera camera, int commandType, byte[] data, int status)
		{	switch (commandType)
			{	case 20737:
					VelreViaDefines.HI_P2P_S_MD_PARAM md_param_temp = new VelreViaDefines.HI_P2P_S_MD_PARAM(data);
					if (md_param_temp.struArea.u32Area == 1)
					{	md_param = md_param_temp;
						// The widgets are set by mHandler, which runs on the thread that created
						// this activity, rather than inside this callback.
						mHandler.sendEmptyMessage(1);
					}
					else if (md_param_temp.struArea.u32Area == 2)
					{	md_param2 = md_param_temp;
					}
					else if (md_param_temp.struArea.u32Area == 3)
					{	md_param3 = md_param_temp;
					}
					else if (md_param_temp.struArea.u32Area == 4)
					{	md_param4 = md_param_temp;
					}
					break;
			}
		}
	};
	
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler()
	{	public void handleMessage(Message msg)
		{	switch (msg.what)
			{	case 1:
					if (md_param != null)
					{	if (md_param.struArea.u32Area == 1)
						{	tbtnMotionDetection.setChecked(md_param.struArea.u32Enable == 1);
							// Inverse of the save mapping: 0 to 25 selects position 2, 26 to 50
							// position 1, and above 50 position 0, while a negative value leaves
							// the spinner as it was; for example, 40 selects position 1, which is
							// saved back as 50.
							int sensitivity = md_param.struArea.u32Sensi;
							if (sensitivity >= 0 && sensitivity <= 25)
							{	spinLevel.setSelection(2);
							}
							else if (sensitivity > 25 && sensitivity <= 50)
							{	spinLevel.setSelection(1);
							}
							else if (sensitivity > 50)
							{	spinLevel.setSelection(0);
							}
						}
					}
					break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any child result clears the flag so the next onStart does not finish this screen; codes
		// of -77 and lower are still passed up.
		mblnNeedReturnToMainPage = false;
		if (resultCode <= -77)
		{	setResult(resultCode);
			finish();
		}
	}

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

	/**
	 * -1 matches no orientation constant, so the first configuration change is always recorded.
	 */
	private int oldOrientation = -1;
}
