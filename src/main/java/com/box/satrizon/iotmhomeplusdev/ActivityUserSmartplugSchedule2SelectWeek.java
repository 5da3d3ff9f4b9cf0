/*
 * Edits a byte bitmask of weekdays received in the "WEEKDAY" extra: each row toggles one bit, and
 * `updateCheckbox` redraws all seven checkboxes from the mask. OK returns the mask under the same
 * key with RESULT_OK, and Cancel returns RESULT_CANCELED. While the screen is resumed and KIND is
 * non-zero, it holds a `CSTBNetClient` connection for the device MAC, and `onPause` drops it.
 * Packets matching this device that report it offline (or, for kind 2, a matching result packet)
 * raise an alert whose button ends the screen with -77. Like sibling screens, it also finishes
 * with -77 when restarted after its first `onStart`.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.utility.LogCollect;

@SuppressLint({ "NewApi", "ClickableViewAccessibility" })
public class ActivityUserSmartplugSchedule2SelectWeek extends Activity {

	// Tag passed to `LogCollect` for this screen's log lines.
	public static final 	String	TAG								= "ActivityUserSmartplugSchedule2SelectWeek";	
	private CSTBDeviceInfo mDevice;
	
	private boolean mblnNeedReturnToMainPage;
	
	// Node, kind and device come from the intent once in `onCreate`, and are later read by
	// `onResume` and `onRecv`.
	CSTBNetServiceMember.InfoData mNodeData;
	private int mintNodeKind;
	// Bits 0–6 are toggled by the rows: row 0 maps to bit 1 through row 5 to bit 6, and rows 6 and
	// 6_2 map to bit 0. Bit 7 is never changed here, so it is returned as received.
	private byte mbWeekday;

	private DialogUtils mDialog;
	private Receive_Foreground mRecNotify;

	private int oldOrientation = -1;

	ImageView imgCheck0;
	ImageView imgCheck1;
	ImageView imgCheck2;
	ImageView imgCheck3;
	ImageView imgCheck4;
	ImageView imgCheck5;
	ImageView imgCheck6;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_smartplug_schedule2_selectweek);
		LogCollect.d(TAG, "onCreate");
		
		mDialog = new DialogUtils(this);
		mRecNotify = new Receive_Foreground(this);

		// `onResume` reads `mDevice.mac` whenever KIND is non-zero, so a DEVICE extra is expected
		// in that case.
		mNodeData = (CSTBNetServiceMember.InfoData) getIntent().getSerializableExtra("NODE");
		mintNodeKind = getIntent().getIntExtra("KIND", 0);
		mbWeekday = getIntent().getByteExtra("WEEKDAY", (byte)0);
		mDevice = (CSTBDeviceInfo) getIntent().getSerializableExtra("DEVICE");

		mblnNeedReturnToMainPage = false;
		
		//------- Get UI Control ------------------------------------
		imgCheck0 = (ImageView) findViewById(R.id.img0_user_smartplug_schedule2_selectweek);
		imgCheck1 = (ImageView) findViewById(R.id.img1_user_smartplug_schedule2_selectweek);
		imgCheck2 = (ImageView) findViewById(R.id.img2_user_smartplug_schedule2_selectweek);
		imgCheck3 = (ImageView) findViewById(R.id.img3_user_smartplug_schedule2_selectweek);
		imgCheck4 = (ImageView) findViewById(R.id.img4_user_smartplug_schedule2_selectweek);
		imgCheck5 = (ImageView) findViewById(R.id.img5_user_smartplug_schedule2_selectweek);
		imgCheck6 = (ImageView) findViewById(R.id.img6_user_smartplug_schedule2_selectweek);
		RelativeLayout rlayout0 = (RelativeLayout) findViewById(R.id.rlayout0_user_smartplug_schedule2_selectweek);
		RelativeLayout rlayout1 = (RelativeLayout) findViewById(R.id.rlayout1_user_smartplug_schedule2_selectweek);
		RelativeLayout rlayout2 = (RelativeLayout) findViewById(R.id.rlayout2_user_smartplug_schedule2_selectweek);
		RelativeLayout rlayout3 = (RelativeLayout) findViewById(R.id.rlayout3_user_smartplug_schedule2_selectweek);
		RelativeLayout rlayout4 = (RelativeLayout) findViewById(R.id.rlayout4_user_smartplug_schedule2_selectweek);
		RelativeLayout rlayout5 = (RelativeLayout) findViewById(R.id.rlayout5_user_smartplug_schedule2_selectweek);
		RelativeLayout rlayout6 = (RelativeLayout) findViewById(R.id.rlayout6_user_smartplug_schedule2_selectweek);
		RelativeLayout rlayout6_2 = (RelativeLayout) findViewById(R.id.rlayout6_2_user_smartplug_schedule2_selectweek);
		RelativeLayout rlayoutOK = (RelativeLayout) findViewById(R.id.rlayoutOK_user_smartplug_schedule2_selectweek);
		RelativeLayout rlayoutCancel = (RelativeLayout) findViewById(R.id.rlayoutCancel_user_smartplug_schedule2_selectweek);

		// Runs after the checkbox images are looked up, so the screen opens showing the mask that
		// was passed in.
		updateCheckbox();
		
		//------- Set Listener --------------------------------------
		rlayout0.setClickable(true);
		rlayout0.setOnClickListener(onClick);
		rlayout1.setClickable(true);
		rlayout1.setOnClickListener(onClick);
		rlayout2.setClickable(true);
		rlayout2.setOnClickListener(onClick);
		rlayout3.setClickable(true);
		rlayout3.setOnClickListener(onClick);
		rlayout4.setClickable(true);
		rlayout4.setOnClickListener(onClick);
		rlayout5.setClickable(true);
		rlayout5.setOnClickListener(onClick);
		rlayout6.setClickable(true);
		rlayout6.setOnClickListener(onClick);
		rlayout6_2.setClickable(true);
		rlayout6_2.setOnClickListener(onClick);
		rlayoutOK.setClickable(true);
		rlayoutOK.setOnClickListener(onClick);
		rlayoutCancel.setClickable(true);
		rlayoutCancel.setOnClickListener(onClick);
	}
	
    @Override
    protected void onResume() {
		super.onResume();

		//------- Set Foreground Notification -----------------------
		mRecNotify.startReceive();

		// Kind 0 means no connection is opened, and `onPause` skips the disconnect for the same
		// case. Otherwise a one-element MAC array for this device is passed along with `onRecv` as
		// the listener.
		if (mintNodeKind!=0) {
			long[] lngaDev = new long[1];
			lngaDev[0] = mDevice.mac;
			
			CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv, null);
		}
    }

	@Override
	protected void onStart() {
		super.onStart();
		
		//------- Check Finish Condition Here -----------------------
		if (mblnNeedReturnToMainPage) {
			setResult(-77);
			finish();
		}
		mblnNeedReturnToMainPage = true;
	}
    
	@Override
	protected void onPause() {
		// The connection, receiver and dialog live only while the screen is resumed. They are
		// opened again in `onResume`, so the two methods must stay paired.
		super.onPause();

		//------- Disconnect Connection with Server Here ------------
		if (mintNodeKind!=0) CSTBNetClient.getInstance().disconnect();

		//------- Clear Foreground Notification ---------------------
		mRecNotify.stopReceive();

		//------- Clear Dialog --------------------------------------
		mDialog.clear();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	//================= Function Start =============================================
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
         super.onConfigurationChanged(newConfig);

         if (oldOrientation != newConfig.orientation) {
			 switch (newConfig.orientation) {
			 case Configuration.ORIENTATION_PORTRAIT: break;
			 case Configuration.ORIENTATION_LANDSCAPE: break;
			 default: break;
			 }
             oldOrientation = newConfig.orientation;
          }
     }       	

    // Each image shows one bit of the mask. For example, a mask of 0x03 (bits 0 and 1) checks
    // `imgCheck0` and `imgCheck6` and unchecks the rest. The "> 0" test works because a masked bit
    // from 0 to 6 is never negative in the int comparison.
    private void updateCheckbox() {
		if ((mbWeekday & (byte)(1<<1)) > 0) {
			imgCheck0.setImageResource(R.drawable.img_checkbox2_c);
		} else {
			imgCheck0.setImageResource(R.drawable.img_checkbox1_u);
		}

		if ((mbWeekday & (byte)(1<<2)) > 0) {
			imgCheck1.setImageResource(R.drawable.img_checkbox2_c);
		} else {
			imgCheck1.setImageResource(R.drawable.img_checkbox1_u);
		}

		if ((mbWeekday & (byte)(1<<3)) > 0) {
			imgCheck2.setImageResource(R.drawable.img_checkbox2_c);
		} else {
			imgCheck2.setImageResource(R.drawable.img_checkbox1_u);
		}

		if ((mbWeekday & (byte)(1<<4)) > 0) {
			imgCheck3.setImageResource(R.drawable.img_checkbox2_c);
		} else {
			imgCheck3.setImageResource(R.drawable.img_checkbox1_u);
		}

		if ((mbWeekday & (byte)(1<<5)) > 0) {
			imgCheck4.setImageResource(R.drawable.img_checkbox2_c);
		} else {
			imgCheck4.setImageResource(R.drawable.img_checkbox1_u);
		}

		if ((mbWeekday & (0x1<<6)) > 0) {
			imgCheck5.setImageResource(R.drawable.img_checkbox2_c);
		} else {
			imgCheck5.setImageResource(R.drawable.img_checkbox1_u);
		}

		if ((mbWeekday & (0x1<<0)) > 0) {
			imgCheck6.setImageResource(R.drawable.img_checkbox2_c);
		} else {
			imgCheck6.setImageResource(R.drawable.img_checkbox1_u);
		}
	}
	
	//================= Listener Define ==========================================
	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rlayout0_user_smartplug_schedule2_selectweek:
				// Flips one bit. For example, with a mask of 0x02, a tap clears bit 1 to give
				// 0x00, and a second tap sets it back to 0x02. The redraw follows every flip.
				if ((mbWeekday & (0x1<<1)) > 0) mbWeekday &= (byte)~(0x1<<1);
				else mbWeekday |= (byte)(0x1<<1);
				updateCheckbox();
				break;
			case R.id.rlayout1_user_smartplug_schedule2_selectweek:
				if ((mbWeekday & (0x1<<2)) > 0) mbWeekday &= (byte)~(0x1<<2);
				else mbWeekday |= (byte)(0x1<<2);
				updateCheckbox();
				break;
			case R.id.rlayout2_user_smartplug_schedule2_selectweek:
				if ((mbWeekday & (0x1<<3)) > 0) mbWeekday &= (byte)~(0x1<<3);
				else mbWeekday |= (byte)(0x1<<3);
				updateCheckbox();
				break;
			case R.id.rlayout3_user_smartplug_schedule2_selectweek:
				if ((mbWeekday & (0x1<<4)) > 0) mbWeekday &= (byte)~(0x1<<4);
				else mbWeekday |= (byte)(0x1<<4);
				updateCheckbox();
				break;
			case R.id.rlayout4_user_smartplug_schedule2_selectweek:
				if ((mbWeekday & (0x1<<5)) > 0) mbWeekday &= (byte)~(0x1<<5);
				else mbWeekday |= (byte)(0x1<<5);
				updateCheckbox();
				break;
			case R.id.rlayout5_user_smartplug_schedule2_selectweek:
				if ((mbWeekday & (0x1<<6)) > 0) mbWeekday &= (byte)~(0x1<<6);
				else mbWeekday |= (byte)(0x1<<6);
				updateCheckbox();
				break;
			// Both rows toggle the same bit 0, so either area can be tapped for that checkbox.
			case R.id.rlayout6_user_smartplug_schedule2_selectweek:
			case R.id.rlayout6_2_user_smartplug_schedule2_selectweek:
				if ((mbWeekday & (0x1<<0)) > 0) mbWeekday &= (byte)~(0x1<<0);
				else mbWeekday |= (byte)(0x1<<0);
				updateCheckbox();
				break;
			case R.id.rlayoutOK_user_smartplug_schedule2_selectweek:
				Intent it = new Intent();
				// Put as a byte extra under the input key, so the caller reads it back with the
				// same type and name.
				it.putExtra("WEEKDAY", mbWeekday);
				setResult(Activity.RESULT_OK, it);
				finish();
				break;
			case R.id.rlayoutCancel_user_smartplug_schedule2_selectweek:
				setResult(Activity.RESULT_CANCELED);
				finish();
				break;
			default:
				break;
			}				
		}
	};
	
	CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {
		@Override
		public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType, int server_no) {
			// Packets from any kind other than the one this screen connected with are dropped
			// here.
			if (kindType == mintNodeKind) {
				// Kinds 1 and 3 ignore data that comes without node data
				if (kindType == 1 && nodeData == null) return;
				else if (kindType == 3 && nodeData == null) return;
			} else return;
				
			// Only packets whose second byte is 0x00 are handled, and the third byte selects which
			// of two payload types to parse.
			switch (baRecv[1]) {
				case (byte)0x00:
					if (baRecv[2] == (byte)0x7E) {
						// This branch acts only for kind 2. It reacts when the parsed result is 1
						// and its MAC matches the node passed in.
						if (mintNodeKind == 2) {
							CSTBCore idata = new CSTBCore(baRecv);
							CSTBCore.ResultBack idev = new CSTBCore.ResultBack();
							idev.Byte256ToPkg(idata.data);
							
							if (idev.result == 1 && idev.mac == mNodeData.mac) {
								//---- Close Loading --------------
								mDialog.endLoadingLogo();
								// Only the negative button is wired, to `onDialogClick`, which
								// finishes with -77. The positive listener is cleared, and the
								// message ends with "(4)".
								mDialog.setOnClickListener_Negative(onDialogClick);
								mDialog.setOnClickListener_Positive(null);
								mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), 
										getString(R.string.dialog_content_disconnect)+"("+4+")");
							}
						}
					}
					else if (baRecv[2] == (byte)0x76) {
						CSTBCore idata = new CSTBCore(baRecv);
						CSTBCore.DeviceOnlineStatus idev = new CSTBCore.DeviceOnlineStatus();
						idev.Byte256ToPkg(idata.data);
						
						if (idev.is_online == 0) {	// 裝置不在線上
							// Both the box MAC and the kit MAC must match this device, so offline
							// reports for other devices are ignored.
							if (mDevice.box_mac == idev.identify.box_mac && mDevice.mac == idev.identify.kit_mac) {
								//---- Close Loading --------------
								mDialog.endLoadingLogo();
								mDialog.setOnClickListener_Negative(onDialogClick);
								mDialog.setOnClickListener_Positive(null);
								mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), 
										getString(R.string.dialog_content_disconnect)+"("+4+")");
							}
						}
					}
					break;
			}
		}
		
		@Override
		public void onLargeDataRecv(String strIP, int intPort, byte[] baRecv) {}
	};

	// Closing the alert ends the screen with -77, the same code `onStart` uses for a restart.
	DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			setResult(-77);
			finish();
		}
	};

}
