/*
 * Edits the action step of an IOT program: it reads the program, node, kind and device from the
 * launching Intent and picks a visible-control layout from mIotProg.type. It then lets the user
 * choose a target device through ActivityUserIotProgram2SelectDevice1 (request 60) and writes the
 * toggle and spinner choices back into mIotProg.action. The same mIotProg object is changed in
 * place by onCreate, onActivityResult and the Next handler. In edit mode Next returns it straight
 * away; otherwise it goes to the condition, notify or schedule page (request 61), whose OK result
 * is passed back up. While resumed, a CSTBNetClient connection watches for disconnect messages and
 * shows a dialog that ends the screen with result -77.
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
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.utility.CommonUtils;

public class ActivityUserIotProgram2SetAction extends Activity
{
	public static final String TAG = "ActivityUserIotProgram2SetAction";
	
	/**
	 * Node information taken from the "NODE" extra; it is passed to CSTBNetClient.connect and its
	 * mac is compared against incoming ResultBack packets.
	 */
	CSTBNetServiceMember.InfoData mNodeData;
	/**
	 * Taken from "KIND" with default 0. Kind 0 skips all network connect and disconnect calls and
	 * uses a locally built device. Kinds 1 and 3 make onRecv ignore packets that arrive with a
	 * null node. Only kind 2 reacts to the 126 result packet.
	 */
	private int mintNodeKind;
	private CSTBDeviceInfo mDevice;
	/**
	 * Holds encoded time codes in action.last_time and action.delay_time, not seconds; the two
	 * spinner mappings in this class translate between code and list position.
	 */
	private CSTBCore.IOTProgramSettingWithoutFeedback mIotProg; //要新增或編輯的AP的相關參數。
	private boolean mblnIsEditMode; //true:爲編輯IOTProgram false:爲新增IOTProgram
	private Receive_Foreground mRecNotify;
	private DialogUtils mDialog;
	/**
	 * Any negative value means the target has no forced state and the toggle stays editable. A
	 * value of 0 or more fixes the toggle (0 = off, otherwise on) and disables it.
	 */
	private byte mbForceValue = -1; //iOT Program強制的開關狀態
	
	LinearLayout llayoutEnable;
	ToggleButton tbtnEnable;
	TextView txtTargetRelay;
	LinearLayout llayoutRelayOpenClose;
	ToggleButton tbtnRelayOpenClose;
	LinearLayout llayoutLastTime;
	Spinner spinLastTime;
	LinearLayout llayoutDelayTime;
	Spinner spinDelayTime;
	
	/**
	 * Controls the -77 "back to main page" cascade: onStart sets it to true, and onActivityResult
	 * clears it to false before any child result is handled.
	 */
	private boolean mblnNeedReturnToMainPage;

	/**
	 * These flags are filled only by the type switch in onCreate. A type outside 1 to 10 leaves
	 * all of them false, so only the target text and no time rows are shown.
	 */
	private boolean mblnNeedEnable;
	private boolean mblnNeedRelayOnOff;
	private int mintRelayValue;
	private boolean mblnNeedDelayTime;
	private boolean mblnNeedLastTime;
	
	/**
	 * Only types 5 to 9 assign this; other types keep the default false. It is sent to the device
	 * picker as "ONLY_SELF".
	 */
	private boolean mblnSelectDevOnlySelf;

	/**
	 * Result of judgeTimeEnable; it enables or disables both time spinners in
	 * updateComponent_TimeEnable, so judgeTimeEnable must run first whenever the target device
	 * changes.
	 */
	private boolean mblnIsTimeEnable;

	/**
	 * Decide where Next goes when not in edit mode: the condition page wins over the notify page,
	 * and the schedule page is used when neither is needed.
	 */
	private boolean mblnNeedPageCondition;
	private boolean mblnNeedPageNotify;
	
	private boolean mblnIsLockeyeLock = false; //目前的裝置是否為Lockeye門鎖
	
	/**
	 * Order matters here: the extras and layout flags must be set before the adapters are
	 * attached, and the spinners must have adapters before updateComponent_TimeValue calls
	 * setSelection on them.
	 */
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_iotprogram2_set_relay);
		
		//1.1.取得參數
		mNodeData = (CSTBNetServiceMember.InfoData) getIntent().getSerializableExtra("NODE");
		mintNodeKind = getIntent().getIntExtra("KIND", 0);
		mDevice = (CSTBDeviceInfo) getIntent().getSerializableExtra("DEVICE");
		mIotProg = (CSTBCore.IOTProgramSettingWithoutFeedback) getIntent().getSerializableExtra("IOTPROG");
		mblnIsEditMode = getIntent().getBooleanExtra("EDIT_MODE", false);

		// With kind 0 no device comes from the network side, so a CSTBDeviceInfo built from the
		// constant 302 stands in for mDevice passed to later pages.
		if(mintNodeKind == 0)
		{
			mDevice = new CSTBDeviceInfo((short) 302);
		}
		
		// The negative button of every dialog this screen shows ends it with result -77, the same
		// code that the parent screens propagate.
		mDialog = new DialogUtils(this);
		mDialog.setOnClickListener_Negative(onDialogClick);
		
		//1.3.接收其他APP提供的資訊
		mRecNotify = new Receive_Foreground(this);
		
		//2.取得各個物件並設定監聽事件
		llayoutEnable =  (LinearLayout) findViewById(R.id.llayoutEnable_user_iotprogram2_set_relay);
		tbtnEnable = (ToggleButton) findViewById(R.id.tbtnEnable_user_iotprogram2_set_relay);
		txtTargetRelay = (TextView) findViewById(R.id.txtTargetRelay_user_iotprogram2_set_relay);
		llayoutRelayOpenClose = (LinearLayout) findViewById(R.id.llayoutRelayOpenClose_user_iotprogram2_set_relay);
		tbtnRelayOpenClose = (ToggleButton) findViewById(R.id.tbtnRelayOpenClose_user_iotprogram2_set_relay);
		llayoutLastTime = (LinearLayout) findViewById(R.id.llayoutLastTime_user_iotprogram2_set_relay);
		spinLastTime = (Spinner) findViewById(R.id.spinLastTime_user_iotprogram2_set_relay);
		llayoutDelayTime = (LinearLayout) findViewById(R.id.llayoutDelayTime_user_iotprogram2_set_relay);
		spinDelayTime = (Spinner) findViewById(R.id.spinDelayTime_user_iotprogram2_set_relay);
		
		ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_iotprogram2_set_relay);
		ImageView imgNext = (ImageView) findViewById(R.id.imgNext_user_iotprogram2_set_relay);
		
		//3.設定Layout資訊
		mblnNeedReturnToMainPage = false;
		
		// Types 1/3 fix the action to "on" with a last time only. Types 2/4 fix it to "off" with a
		// delay time only. Types 5/6 add the enable switch and skip both the condition and notify
		// pages. Types 7 to 10 let the user pick on or off.
		switch(mIotProg.type)
		{
			case 1:
				mblnNeedEnable = false;
				mblnNeedRelayOnOff = false;
				mintRelayValue = 1; //開
				mblnNeedDelayTime = false;
				mblnNeedLastTime = true;
				mblnNeedPageCondition = true;
				mblnNeedPageNotify = true;
				
				txtTargetRelay.setText("選擇燈的開關");
				break;
			case 2:
				mblnNeedEnable = false;
				mblnNeedRelayOnOff = false;
				mintRelayValue = 0; //關
				mblnNeedDelayTime = true;
				mblnNeedLastTime = false;
				mblnNeedPageCondition = true;
				mblnNeedPageNotify = true;
				
				txtTargetRelay.setText("選擇燈的開關");
				break;
			case 3:
				mblnNeedEnable = false;
				mblnNeedRelayOnOff = false;
				mintRelayValue = 1; //開
				mblnNeedDelayTime = false;
				mblnNeedLastTime = true;
				mblnNeedPageCondition = true;
				mblnNeedPageNotify = true;
				
				txtTargetRelay.setText("選擇燈的開關");
				break;
			case 4:
				mblnNeedEnable = false;
				mblnNeedRelayOnOff = false;
				mintRelayValue = 0; //關
				mblnNeedDelayTime = true;
				mblnNeedLastTime = false;
				mblnNeedPageCondition = true;
				mblnNeedPageNotify = true;
				
				txtTargetRelay.setText("選擇燈的開關");
				break;
			case 5:
				mblnSelectDevOnlySelf = false;
				mblnNeedEnable = true;
				mblnNeedRelayOnOff = false;
				mintRelayValue = 1; //開
				mblnNeedDelayTime = false;
				mblnNeedLastTime = true;
				mblnNeedPageCondition = false;
				mblnNeedPageNotify = false;
				break;
			case 6:
				mblnSelectDevOnlySelf = false;
				mblnNeedEnable = true;
				mblnNeedRelayOnOff = false;
				mintRelayValue = 1; //開
				mblnNeedDelayTime = false;
				mblnNeedLastTime = true;
				mblnNeedPageCondition = false;
				mblnNeedPageNotify = false;
				break;
			// mintRelayValue is not set for these types because the Next handler reads the value
			// from tbtnRelayOpenClose whenever mblnNeedRelayOnOff is true.
			case 7:
			case 8:
			case 9:
				mblnSelectDevOnlySelf = false;
				mblnNeedEnable = false;
				mblnNeedRelayOnOff = true;
				mblnNeedDelayTime = true;
				mblnNeedLastTime = true;
				mblnNeedPageCondition = false;
				mblnNeedPageNotify = true;
				break;
			// mblnSelectDevOnlySelf is not assigned here, so the picker gets the default false.
			case 10:
				mblnNeedEnable = false;
				mblnNeedRelayOnOff = true;
				mblnNeedDelayTime = true;
				mblnNeedLastTime = true;
				mblnNeedPageCondition = true;
				mblnNeedPageNotify = true;
				break;
		}
		
		// Computed before the spinners are enabled or disabled below. On a new program with
		// kit_mac 0 the result is false, so both spinners start disabled until a device is chosen.
		judgeTimeEnable();
		
		// Position order must match both the Next handler's position-to-code switch and
		// updateComponent_TimeValue's code-to-position switch. For example, position 5 ("20秒") is
		// stored as code 11.
		ArrayAdapter<String> vListTime_last = new ArrayAdapter<String>(this, R.layout.simple_spinner_item_fix, 
			new String[]{"不賦歸", "1秒", "3秒", "5秒", "10秒", "20秒", "30秒", "60秒", "90秒", "120秒", "150秒", "180秒", "240秒", "300秒", "360秒", "420秒", "480秒", "540秒", "600秒"});
		vListTime_last.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		spinLastTime.setAdapter(vListTime_last);
		
		ArrayAdapter<String> vListTime_delay = new ArrayAdapter<String>(this, R.layout.simple_spinner_item_fix, 
			new String[]{"不延遲", "1秒", "3秒", "5秒", "10秒", "20秒", "30秒", "60秒", "90秒", "120秒", "150秒", "180秒", "240秒", "300秒", "360秒", "420秒", "480秒", "540秒", "600秒"});
		vListTime_delay.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		spinDelayTime.setAdapter(vListTime_delay);
		
		// Runs once with the freshly read program; edit mode repeats these calls after restoring
		// the toggle and the lock state.
		updateComponent();
		updateComponent_TimeEnable();
		updateComponent_TimeValue();
		
		//1.3.若為編輯狀態，要依據資料還原設備
		if(mblnIsEditMode == true)
		{
			// The forced value is sent by the caller only in edit mode. New programs get it later
			// from the device picker result.
			mbForceValue = getIntent().getByteExtra("FORCE_VALUE", (byte) -1);

			if(mbForceValue >= 0)
			{
				if(mbForceValue != 0)
				{
					tbtnRelayOpenClose.setChecked(true);
				}
				else
				{
					tbtnRelayOpenClose.setChecked(false);
				}
				
				tbtnRelayOpenClose.setEnabled(false);
			}
			else
			{
				tbtnRelayOpenClose.setEnabled(true);
			}
			
			String strAccID = CommonUtils.getStrFromByteArray(mIotProg.action.accessory_id);
			// Device types 328 or 329 with accessory id "6" switch to the lock-style toggle
			// background. This also makes the Next handler invert the fixed value and hides both
			// time rows.
			if((mIotProg.action.identify.device_type == 328 || mIotProg.action.identify.device_type == 329) && strAccID.equals("6"))
			{
				mblnIsLockeyeLock = true;
				tbtnRelayOpenClose.setBackgroundResource(R.drawable.selector_item_togglebutton_lockeye);
			}
			else
			{
				mblnIsLockeyeLock = false;
				tbtnRelayOpenClose.setBackgroundResource(R.drawable.selector_item_togglebutton);
			}
			
			// This runs after the forced-value block, so the stored action.value decides the final
			// checked state even when the toggle was disabled above.
			if(mIotProg.action.value != 0)
			{
				tbtnRelayOpenClose.setChecked(true);
			}
			else
			{
				tbtnRelayOpenClose.setChecked(false);
			}
			
			tbtnEnable.setChecked(mIotProg.action.enable != 0);
			judgeTimeEnable();
			updateComponent_RelayOnOff();
			updateComponent();
			updateComponent_name();
			updateComponent_TimeEnable();
			updateComponent_TimeValue();
		}

		//4.設定各Layout監聽事件
		imgBack.setOnClickListener(onClick);
		imgNext.setOnClickListener(onClick);

		// The relay toggle only gets a click listener when its row can be shown. Otherwise tapping
		// it never reaches updateComponent_RelayOnOff.
		if(mblnNeedRelayOnOff == true)
		{
			tbtnRelayOpenClose.setOnClickListener(onClick);
		}
		
		txtTargetRelay.setClickable(true);
		txtTargetRelay.setOnClickListener(onClick);
		tbtnEnable.setOnClickListener(onClick);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
		mRecNotify.startReceive();
		
		// The watched device list holds just mDevice.mac. This is why mDevice must be non-null for
		// every kind other than 0.
		if(mintNodeKind != 0)
		{
			long[] lngaDev = {mDevice.mac};
			CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv, null);
		}
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		
		// The first onStart only arms the flag. Any later onStart that finds the flag still true
		// finishes with -77, so the user is returned past this page.
		if(mblnNeedReturnToMainPage)
		{
			setResult(-77);
			this.finish();
		}
		
		mblnNeedReturnToMainPage = true;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		mDialog.endLoadingLogo();
		
		if(mintNodeKind != 0)
		{
			CSTBNetClient.getInstance().disconnect();
		}
		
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
		super.onBackPressed();
	}

	/**
	 * Tracks the last seen orientation. It is written only in onConfigurationChanged and is not
	 * read anywhere else in this class.
	 */
	private int oldOrientation = -1;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Results of -77 or lower from child pages are passed up unchanged and this page closes,
		// cascading the return to the main page.
		if(resultCode <= -77)
		{
			setResult(resultCode);
			this.finish();
		}
		else
		{
			mblnNeedReturnToMainPage = false;
			
			switch(requestCode)
			{
				case 60:
					if(resultCode == RESULT_OK)
					{
						if(data != null)
						{
							//0.0.更新資料
							mIotProg.action.identify = (CSTBCore.KitDeviceIdentify) data.getSerializableExtra("IDENTIFY");
							mIotProg.action.device_name = data.getByteArrayExtra("DEVICE_NAME");
							mIotProg.action.accessory_type = data.getByteExtra("ACC_TYPE", (byte) 0);
							mIotProg.action.accessory_name = data.getByteArrayExtra("ACC_NAME");
							mIotProg.action.accessory_id = data.getByteArrayExtra("ACC_ID");
							mbForceValue = data.getByteExtra("FORCE_VALUE", (byte) -1);
							
							// Choosing a new target resets only the time fields this type uses to
							// code 0, so the spinner shows "不賦歸"/"不延遲" instead of a value meant
							// for the previous device.
							if(mblnNeedDelayTime)
							{
								mIotProg.action.delay_time = 0;
							}
							if(mblnNeedLastTime)
							{
								mIotProg.action.last_time = 0;
							}
							
							if(mbForceValue >= 0)
							{
								if(mbForceValue != 0)
								{
									tbtnRelayOpenClose.setChecked(true);
								}
								else
								{
									tbtnRelayOpenClose.setChecked(false);
								}
								
								tbtnRelayOpenClose.setEnabled(false);
							}
							else
							{
								tbtnRelayOpenClose.setEnabled(true);
							}
							
							// Same lock detection as in edit mode; it must be re-evaluated because
							// the identify and accessory_id were just replaced.
							String strAccID = CommonUtils.getStrFromByteArray(mIotProg.action.accessory_id);
							if((mIotProg.action.identify.device_type == 328 || mIotProg.action.identify.device_type == 329) && strAccID.equals("6"))
							{
								mblnIsLockeyeLock = true;
								tbtnRelayOpenClose.setBackgroundResource(R.drawable.selector_item_togglebutton_lockeye);
							}
							else
							{
								mblnIsLockeyeLock = false;
								tbtnRelayOpenClose.setBackgroundResource(R.drawable.selector_item_togglebutton);
							}
								
							//1.0.更新畫面
							judgeTimeEnable();
							updateComponent_RelayOnOff();
							updateComponent_name();
							updateComponent_TimeEnable();
							updateComponent_TimeValue();
						}
					}

					break;
				case 61:
					if(resultCode == RESULT_OK)
					{
						if(data != null)
						{
							// The child page's whole result Intent is copied and returned as this
							// page's OK result, so the finished program travels back along the
							// chain.
							Intent it = new Intent(data);
							setResult(RESULT_OK, it);
							this.finish();
						}
					}
					
					break;
			}
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		
		// Only the stored orientation changes; no layout or data is rebuilt here.
		if(oldOrientation != newConfig.orientation)
		{
			//更新紀錄
			oldOrientation = newConfig.orientation;
		}
	}

	/*-------------------------------- 監聽事件 --------------------------------*/
	View.OnClickListener onClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch(v.getId())
			{
				case R.id.imgBack_user_iotprogram2_set_relay:
					onBackPressed();
					break;
				case R.id.imgNext_user_iotprogram2_set_relay:

					// Types without the enable switch always count as enabled. When the switch is
					// off, the checks and time fields below are skipped and the program is passed
					// on with enable 0.
					if(mblnNeedEnable)
					{
						if(tbtnEnable.isChecked())
						{
							mIotProg.action.enable = 1;
						}
						else
						{
							mIotProg.action.enable = 0;
						}
					}
					else
					{
						mIotProg.action.enable = 1;
					}
					
					//檢查各項資料是否正確
					if(mIotProg.action.enable != 0)
					{
						//檢查裝置
						String strID = CommonUtils.getStrFromByteArray(mIotProg.action.accessory_id);
						// A zero kit_mac or an empty accessory id means no target was picked. The
						// toast is shown and break leaves the switch without saving or navigating.
						if(mIotProg.action.identify.kit_mac == 0 || strID.equals(""))
						{
							Toast.makeText(getApplicationContext(), "請先選擇目標開關", Toast.LENGTH_SHORT).show();
							break;
						}
						
						//檢查開關
						if(mblnNeedRelayOnOff)
						{
							if(tbtnRelayOpenClose.isChecked())
							{
								mIotProg.action.value = 1;
							}
							else
							{
								mIotProg.action.value = 0;
							}
						}
						else
						{
							// For lock targets the fixed value is inverted. For example, type 1
							// sets mintRelayValue 1, so a lock target stores value 0, and type 2
							// stores 1.
							short sForceValue = (short) mintRelayValue;
							if(mblnIsLockeyeLock)
							{
								if(sForceValue != 0)
								{
									sForceValue = 0;
								}
								else
								{
									sForceValue = 1;
								}
							}
							
							mIotProg.action.value = sForceValue;
						}
						
						// Positions map to codes 0,1,3,5,10 and then 11 to 24. For example,
						// position 7 ("60秒") gives code 13. A position outside 0 to 18 leaves the
						// code at 0.
						byte bTimeValue_new = 0;
						//檢查"拉回"時間
						if(mblnNeedLastTime == true)
						{
							switch(spinLastTime.getSelectedItemPosition())
							{
								case 0:
									bTimeValue_new = 0;
									break;
								case 1:
									bTimeValue_new = 1;
									break;
								case 2:
									bTimeValue_new = 3;
									break;
								case 3:
									bTimeValue_new = 5;
									break;
								case 4:
									bTimeValue_new = 10;
									break;
								case 5:
									bTimeValue_new = 11;
									break;
								case 6:
									bTimeValue_new = 12;
									break;
								case 7:
									bTimeValue_new = 13;
									break;
								case 8:
									bTimeValue_new = 14;
									break;
								case 9:
									bTimeValue_new = 15;
									break;
								case 10:
									bTimeValue_new = 16;
									break;
								case 11:
									bTimeValue_new = 17;
									break;
								case 12:
									bTimeValue_new = 18;
									break;
								case 13:
									bTimeValue_new = 19;
									break;
								case 14:
									bTimeValue_new = 20;
									break;
								case 15:
									bTimeValue_new = 21;
									break;
								case 16:
									bTimeValue_new = 22;
									break;
								case 17:
									bTimeValue_new = 23;
									break;
								case 18:
									bTimeValue_new = 24;
									break;
							}

							mIotProg.action.last_time = bTimeValue_new;
						}

						// Reset so that the delay field never inherits the last-time code computed
						// just above.
						bTimeValue_new = 0;
						//檢查"延遲"時間
						if(mblnNeedDelayTime == true)
						{
							switch(spinDelayTime.getSelectedItemPosition())
							{
								case 0:
									bTimeValue_new = 0;
									break;
								case 1:
									bTimeValue_new = 1;
									break;
								case 2:
									bTimeValue_new = 3;
									break;
								case 3:
									bTimeValue_new = 5;
									break;
								case 4:
									bTimeValue_new = 10;
									break;
								case 5:
									bTimeValue_new = 11;
									break;
								case 6:
									bTimeValue_new = 12;
									break;
								case 7:
									bTimeValue_new = 13;
									break;
								case 8:
									bTimeValue_new = 14;
									break;
								case 9:
									bTimeValue_new = 15;
									break;
								case 10:
									bTimeValue_new = 16;
									break;
								case 11:
									bTimeValue_new = 17;
									break;
								case 12:
									bTimeValue_new = 18;
									break;
								case 13:
									bTimeValue_new = 19;
									break;
								case 14:
									bTimeValue_new = 20;
									break;
								case 15:
									bTimeValue_new = 21;
									break;
								case 16:
									bTimeValue_new = 22;
									break;
								case 17:
									bTimeValue_new = 23;
									break;
								case 18:
									bTimeValue_new = 24;
									break;
							}

							mIotProg.action.delay_time = bTimeValue_new;
						}
					}
					
					// In edit mode the caller receives the updated program directly, together with
					// the unchanged device, node and kind. No further pages are opened.
					if(mblnIsEditMode == true)
					{
						Intent it = new Intent();
						it.putExtra("DEVICE", mDevice);
						it.putExtra("NODE", mNodeData);
						it.putExtra("KIND", mintNodeKind);
						it.putExtra("IOTPROG", mIotProg);
						setResult(Activity.RESULT_OK, it);
						finish();
					}
					else
					{
						Intent it = null;
						if(mblnNeedPageCondition == true)
						{
							it = new Intent(ActivityUserIotProgram2SetAction.this, ActivityUserIotProgram2SetCondition.class);
						}
						else if(mblnNeedPageNotify == true)
						{
							it = new Intent(ActivityUserIotProgram2SetAction.this, ActivityUserIotProgram2SetNotify.class);
						}
						else
						{
							it = new Intent(ActivityUserIotProgram2SetAction.this, ActivityUserIotProgram2SetSchedule.class);
						}
						it.putExtra("DEVICE", mDevice);
						it.putExtra("NODE", mNodeData);
						it.putExtra("KIND", mintNodeKind);
						it.putExtra("IOTPROG", mIotProg);
						// Request 61 ties the child's result to the pass-through branch in
						// onActivityResult.
						startActivityForResult(it, 61);
					}
					
					break;
				case R.id.tbtnEnable_user_iotprogram2_set_relay:
					updateComponent();

					break;
				case R.id.txtTargetRelay_user_iotprogram2_set_relay:
					// The picker's answer comes back under request 60. NO_SENSOR is true and
					// NO_RELAY is false, and the program type is sent so the picker can filter by
					// it.
					Intent it = new Intent(ActivityUserIotProgram2SetAction.this, ActivityUserIotProgram2SelectDevice1.class);
					it.putExtra("DEVICE", mDevice);
					it.putExtra("NODE", mNodeData);
					it.putExtra("KIND", mintNodeKind);
					it.putExtra("NO_RELAY", false); //不忽略繼電器連動到此裝置
					it.putExtra("NO_SENSOR", true); //不回覆那種連動Sensor的裝置
					it.putExtra("ONLY_SELF", mblnSelectDevOnlySelf); //僅能選擇自已或分享自已的裝置
					it.putExtra("IOT_TYPE", mIotProg.type);
					startActivityForResult(it, 60);

					break;
				case R.id.tbtnRelayOpenClose_user_iotprogram2_set_relay:
					updateComponent_RelayOnOff();

					break;
			}
		}
	};
	
	DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			// Result -77 makes each parent screen close in turn through its own onActivityResult.
			setResult(-77);
			
			ActivityUserIotProgram2SetAction.this.finish();
		}
	};
	
	CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener()
	{
		@Override
		public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType, int server_no)
		{
			// Packets for another node kind are dropped. Kinds 1 and 3 also require a node,
			// because handling may depend on it.
			if(kindType != mintNodeKind || 
				(kindType == 1 && nodeData == null) ||
				(kindType == 3 && nodeData == null))
			{
				return;
			}
			
			// Only packets whose second byte is 0 are handled, and the third byte selects the
			// message. Messages 28 and 66 are accepted but do nothing.
			switch(baRecv[1])
			{
				case 0: //監控
					switch(baRecv[2])
					{
						case 28:
						case 66:

							break;
						case 126:
							if(mintNodeKind == 2)
							{
								// Only in kind 2: a ResultBack with result 1 for this node's mac
								// shows the disconnect dialog, whose negative button closes the
								// screen.
								CSTBCore idata = new CSTBCore(baRecv);
								CSTBCore.ResultBack idev = new CSTBCore.ResultBack();
								idev.Byte256ToPkg(idata.data);

								if(idev.result == 1 && idev.mac == mNodeData.mac)
								{
									mDialog.endLoadingLogo();
									mDialog.setOnClickListener_Negative(onDialogClick);
									mDialog.setOnClickListener_Positive(null);
									mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_disconnect)+"("+4+")");
								}
							}

							break;
						case 118:
							//此命令告知連到的BOX中，有設備離線
							//這裡只要閘道器離線，就跳出
							CSTBCore idata = new CSTBCore(baRecv);
							CSTBCore.DeviceOnlineStatus idev = new CSTBCore.DeviceOnlineStatus();
							idev.Byte256ToPkg(idata.data);
							
							// A dialog is shown only when the offline report matches both
							// mDevice.box_mac and mDevice.mac. Reports about other devices are
							// ignored.
							if(idev.is_online == 0 && mDevice.box_mac == idev.identify.box_mac && mDevice.mac == idev.identify.kit_mac)
							{
								mDialog.endLoadingLogo();
								mDialog.setOnClickListener_Negative(onDialogClick);
								mDialog.setOnClickListener_Positive(null);
								mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_disconnect)+"("+4+")");
							}
							
							break;
					}
					
					break;
			}
		}
		@Override
		public void onLargeDataRecv(String strIP, int intPort, byte[] baRecv)
		{
		}
	};

	/*-------------------------------- 自訂Function --------------------------------*/
	private void updateComponent()
	{
		// With the enable switch turned off, the target text, the relay row and both time rows are
		// all hidden. Otherwise the visibility of the time rows is left to
		// updateComponent_RelayOnOff.
		if(mblnNeedEnable)
		{
			llayoutEnable.setVisibility(View.VISIBLE);
			
			if(tbtnEnable.isChecked())
			{
				txtTargetRelay.setVisibility(View.VISIBLE);
				updateComponent_name();
				
				if(mblnNeedRelayOnOff)
				{
					llayoutRelayOpenClose.setVisibility(View.VISIBLE);
				}
				else
				{
					llayoutRelayOpenClose.setVisibility(View.GONE);
				}

				updateComponent_RelayOnOff();
			}
			else
			{
				txtTargetRelay.setVisibility(View.GONE);
				llayoutRelayOpenClose.setVisibility(View.GONE);
				llayoutLastTime.setVisibility(View.GONE);
				llayoutDelayTime.setVisibility(View.GONE);
			}
		}
		else
		{
			llayoutEnable.setVisibility(View.GONE);
			updateComponent_name();
			
			if(mblnNeedRelayOnOff)
			{
				llayoutRelayOpenClose.setVisibility(View.VISIBLE);
			}
			else
			{
				llayoutRelayOpenClose.setVisibility(View.GONE);
			}
			
			updateComponent_RelayOnOff();
		}
	}
	
	private void updateComponent_name()
	{
		// Until a target with a non-zero kit_mac and an accessory id is chosen, the text keeps its
		// prompt. The prompt is set in onCreate for types 1 to 4; other types use the layout's
		// text. Once chosen, it shows "(device)accessory".
		if(mIotProg.action.identify.kit_mac != 0 && CommonUtils.getStrFromByteArray(mIotProg.action.accessory_id).equals("") == false)
		{
			String strDeviceName = CommonUtils.getStrFromByteArray(mIotProg.action.device_name);
			String strAccName = CommonUtils.getStrFromByteArray(mIotProg.action.accessory_name);
			
			String strTargetRelay = "("+strDeviceName+")"+strAccName;
			txtTargetRelay.setText(strTargetRelay);
		}
	}
	
	private void updateComponent_RelayOnOff()
	{	
		// Lock targets hide both time rows whatever the other flags say. With the relay toggle in
		// use, "on" shows the last time row and "off" shows the delay row.
		if(mblnIsLockeyeLock == true)
		{
			llayoutLastTime.setVisibility(View.GONE);
			llayoutDelayTime.setVisibility(View.GONE);
		}
		else if(mblnNeedRelayOnOff)
		{
			if(tbtnRelayOpenClose.isChecked())
			{
				llayoutLastTime.setVisibility(View.VISIBLE);
				llayoutDelayTime.setVisibility(View.GONE);
			}
			else
			{
				llayoutLastTime.setVisibility(View.GONE);
				llayoutDelayTime.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			if(mblnNeedLastTime)
			{
				llayoutLastTime.setVisibility(View.VISIBLE);
			}
			else
			{
				llayoutLastTime.setVisibility(View.GONE);
			}
			
			if(mblnNeedDelayTime)
			{
				llayoutDelayTime.setVisibility(View.VISIBLE);
			}
			else
			{
				llayoutDelayTime.setVisibility(View.GONE);
			}
		}
	}
	
	private void updateComponent_TimeEnable()
	{
		// Spinners for time fields the type does not use are left in their current enabled state;
		// their rows are hidden anyway.
		if(mblnNeedLastTime)
		{
			spinLastTime.setEnabled(mblnIsTimeEnable);
		}
		if(mblnNeedDelayTime)
		{
			spinDelayTime.setEnabled(mblnIsTimeEnable);
		}
	}
	
	private void updateComponent_TimeValue()
	{
		if(mblnNeedLastTime == true)
		{
			// Codes not in the list, such as 2 or 25, fall back to position 0, so saving without
			// changes would write code 0.
			switch(mIotProg.action.last_time)
			{
				case 0:
					spinLastTime.setSelection(0);
					break;
				case 1:
					spinLastTime.setSelection(1);
					break;
				case 3:
					spinLastTime.setSelection(2);
					break;
				case 5:
					spinLastTime.setSelection(3);
					break;
				case 10:
					spinLastTime.setSelection(4);
					break;
				case 11:
					spinLastTime.setSelection(5);
					break;
				case 12:
					spinLastTime.setSelection(6);
					break;
				case 13:
					spinLastTime.setSelection(7);
					break;
				case 14:
					spinLastTime.setSelection(8);
					break;
				case 15:
					spinLastTime.setSelection(9);
					break;
				case 16:
					spinLastTime.setSelection(10);
					break;
				case 17:
					spinLastTime.setSelection(11);
					break;
				case 18:
					spinLastTime.setSelection(12);
					break;
				case 19:
					spinLastTime.setSelection(13);
					break;
				case 20:
					spinLastTime.setSelection(14);
					break;
				case 21:
					spinLastTime.setSelection(15);
					break;
				case 22:
					spinLastTime.setSelection(16);
					break;
				case 23:
					spinLastTime.setSelection(17);
					break;
				case 24:
					spinLastTime.setSelection(18);
					break;
				default:
					spinLastTime.setSelection(0);
					break;
			}
		}

		if(mblnNeedDelayTime == true)
		{
			switch(mIotProg.action.delay_time)
			{
				case 0:
					spinDelayTime.setSelection(0);
					break;
				case 1:
					spinDelayTime.setSelection(1);
					break;
				case 3:
					spinDelayTime.setSelection(2);
					break;
				case 5:
					spinDelayTime.setSelection(3);
					break;
				case 10:
					spinDelayTime.setSelection(4);
					break;
				case 11:
					spinDelayTime.setSelection(5);
					break;
				case 12:
					spinDelayTime.setSelection(6);
					break;
				case 13:
					spinDelayTime.setSelection(7);
					break;
				case 14:
					spinDelayTime.setSelection(8);
					break;
				case 15:
					spinDelayTime.setSelection(9);
					break;
				case 16:
					spinDelayTime.setSelection(10);
					break;
				case 17:
					spinDelayTime.setSelection(11);
					break;
				case 18:
					spinDelayTime.setSelection(12);
					break;
				case 19:
					spinDelayTime.setSelection(13);
					break;
				case 20:
					spinDelayTime.setSelection(14);
					break;
				case 21:
					spinDelayTime.setSelection(15);
					break;
				case 22:
					spinDelayTime.setSelection(16);
					break;
				case 23:
					spinDelayTime.setSelection(17);
					break;
				case 24:
					spinDelayTime.setSelection(18);
					break;
				default:
					spinDelayTime.setSelection(0);
					break;
			}
		}
	}
	
	private void judgeTimeEnable()
	{
		// With no program, no action or no kit selected, timing is disabled.
		if(mIotProg == null ||
			mIotProg.action == null ||
			mIotProg.action.identify.kit_mac == 0)
		{
			mblnIsTimeEnable = false;
			return;
		}

		switch(mIotProg.action.identify.device_type)
		{
			case 17:
			case 302:
			case 305:
			case 308:
			case 324:
				// For these device types, an accessory of type 2 with id "3", "4" or "5" gets
				// timing disabled. Every other accessory, and every other device type, gets timing
				// enabled.
				if(mIotProg.action.accessory_type == 2)
				{
					String strACCID = CommonUtils.getStrFromByteArray(mIotProg.action.accessory_id);
					if(strACCID.equals("3") || strACCID.equals("4") || strACCID.equals("5"))
					{
						mblnIsTimeEnable = false;
					}
					else
					{
						mblnIsTimeEnable = true;
					}
				}
				else
				{
					mblnIsTimeEnable = true;
				}
				
				break;
			default:
				mblnIsTimeEnable = true;
				break;
		}
	}
}
