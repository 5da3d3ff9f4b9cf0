/*
 * Android screen for editing the settings of one of three sensor inputs on a device record. The
 * record, the sensor number (1 to 3) and a node kind come in as intent extras. onCreate builds a
 * list of up to eight linkable cameras, fills the widgets from the record through updateComponent
 * and updateComponentCamera, and then attaches click handlers. Pressing back copies every widget
 * state into the record's bit masks and delay arrays and returns the record under "DEVICE" with
 * RESULT_OK. When the node kind is non-zero, the screen connects CSTBNetClient between onResume
 * and onPause, and onRecv shows a closing alert for matching disconnect or offline packets.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.widget.EditTextByteLength;

import java.util.ArrayList;

/**
 * One activity holds all state as fields: the device record being edited, the camera choice list
 * and its current selection, and the widgets looked up in onCreate. Methods read and write these
 * fields in a fixed order: onCreate loads, the click handlers change the selection, and
 * onBackPressed saves.
 */
public class ActivityUserHomeGuardBoxSettingSensor extends Activity
{
	public static final String TAG = "ActivityUserHomeGuardBoxSettingSensor";
	
	/**
	 * Device record from the "DEVICE" extra. onBackPressed edits it in place and puts it into the
	 * result intent. If the extra is absent, onCreate builds a fresh CSTBDeviceInfo from the
	 * constant 27, so later field reads still have an object to work on.
	 */
	private CSTBDeviceInfo mDevice;
	/**
	 * Sensor number from "DEVICE_NO", defaulting to 0. Values 1, 2 and 3 pick the sensorN name,
	 * the bit 1<<(N-1) and the triggerN/triggeroffN fields. Any other value matches no case in
	 * updateComponent or onBackPressed, so nothing is loaded or saved.
	 */
	private int mintDevNo;
	/**
	 * Node kind from "KIND", defaulting to 0. Zero takes the standalone path in onCreate and skips
	 * connect and disconnect. Kinds 1, 2 and 3 choose lstLocalDevice, lstServerDevice or
	 * lstExternalDevice from mNodeData, and onRecv ignores packets of any other kind.
	 */
	private int mintNodeKind;
	/**
	 * Node info from the "NODE" extra. It supplies the device lists for the camera search and is
	 * passed to CSTBNetClient.connect. In onRecv its mac is compared with the result packet's mac.
	 */
	CSTBNetServiceMember.InfoData mNodeData;
	/**
	 * Shows the loading logo and alert dialogs. Its negative button is wired to onDialogClick,
	 * which ends the screen with result -77.
	 */
	private DialogUtils mDialog;
	/**
	 * Notification receiver. onResume starts it and onPause stops it, so it runs only while the
	 * screen is in the foreground.
	 */
	private Receive_Foreground mRecNotify;
	
	/**
	 * Set true at the end of every onStart. Any later onStart that still finds it true closes the
	 * screen with result -77; onActivityResult clears it when the returned result code is above
	 * -77.
	 */
	private boolean mblnNeedReturnToMainPage;
	/**
	 * Camera ids for the rows, matched by index with mastrCamName. Only the first mintCamNum
	 * entries are filled and shown; the rest keep the long array default of 0.
	 */
	private long[] malngCamMac;
	private String[] mastrCamName;
	/**
	 * Number of camera rows in use, from 0 to 8. updateComponentCamera shows only rows 0 to
	 * mintCamNum-1 and hides the title when this is 0.
	 */
	private int mintCamNum;
	/**
	 * Id of the single selected camera, or 0 for none. It is loaded from the sensor's trigger
	 * camera id and changed by the row and checkbox clicks. On save it is written to both the
	 * trigger and the triggeroff camera id of that sensor.
	 */
	private long mlngTargetCamMac;
	
	//화면 변경시 초기 화면 전환 오류 막기.
	private int oldOrientation = -1;//저장된 현재 화면 방향
	
	//컴퍼넌트 선언
	EditTextByteLength editName;
	/**
	 * Checked means the sensor's bit in hgbox_sensor_setting is clear. The mapping is inverted:
	 * updateComponent unchecks the toggle when the bit is set, and onBackPressed sets the bit when
	 * the toggle is unchecked.
	 */
	ToggleButton tbtnNCNO;
	/**
	 * Checked means the sensor's bit in hgbox_enable_notify is set; unchecked clears it on save.
	 */
	ToggleButton tbtnTriggleOn;
	TextView txtLinkRelayTitle;
	/**
	 * Mirrors hgbox_ext_triggerN_enable (greater than 0 means checked). Clicking it calls
	 * updateComponentVisible, which shows or removes the relay and delay rows of the trigger
	 * section.
	 */
	ToggleButton tbtnLinkEnable;
	LinearLayout llayoutLinkRelay1, llayoutLinkRelay2, llayoutLinkRelay3, llayoutLinkRelay4, llayoutLinkRelay5;
	LinearLayout llayoutLinkRelayDelayTime1, llayoutLinkRelayDelayTime2, llayoutLinkRelayDelayTime3, llayoutLinkRelayDelayTime4, llayoutLinkRelayDelayTime5;
	TextView txtLinkRelay1, txtLinkRelay2, txtLinkRelay3, txtLinkRelay4, txtLinkRelay5;
	/**
	 * Five relay action spinners, one per relay. Position 0 leaves the relay out, 1 switches it on
	 * and 2 switches it off. They are encoded through the status and value bit masks 0x01 to 0x10.
	 */
	Spinner spinLinkRelay1, spinLinkRelay2, spinLinkRelay3, spinLinkRelay4, spinLinkRelay5;
	/**
	 * Five delay spinners. Position k (0 to 3) stores 1, 3, 5 or 10 into index relay-1 of the
	 * delay array. Position 4 stores 0.
	 */
	Spinner spinLinkRelayDelayTime1, spinLinkRelayDelayTime2, spinLinkRelayDelayTime3, spinLinkRelayDelayTime4, spinLinkRelayDelayTime5;
	TextView txtLinkoffRelayTitle;
	/**
	 * Same role as tbtnLinkEnable, but for the triggeroff fields and the Linkoff rows.
	 */
	ToggleButton tbtnLinkoffEnable;
	LinearLayout llayoutLinkoffRelay1, llayoutLinkoffRelay2, llayoutLinkoffRelay3, llayoutLinkoffRelay4, llayoutLinkoffRelay5;
	LinearLayout llayoutLinkoffRelayDelayTime1, llayoutLinkoffRelayDelayTime2, llayoutLinkoffRelayDelayTime3, llayoutLinkoffRelayDelayTime4, llayoutLinkoffRelayDelayTime5;
	TextView txtLinkoffRelay1, txtLinkoffRelay2, txtLinkoffRelay3, txtLinkoffRelay4, txtLinkoffRelay5;
	Spinner spinLinkoffRelay1, spinLinkoffRelay2, spinLinkoffRelay3, spinLinkoffRelay4, spinLinkoffRelay5;
	Spinner spinLinkoffRelayDelayTime1, spinLinkoffRelayDelayTime2, spinLinkoffRelayDelayTime3, spinLinkoffRelayDelayTime4, spinLinkoffRelayDelayTime5;
	TextView txtLinkCameraTitle;
	/**
	 * Eight camera rows, labels and checkboxes, indexed 0 to 7 to match malngCamMac and
	 * mastrCamName.
	 */
	LinearLayout[] llayoutLinkCamera;
	TextView[] txtLinkCamera;
	CheckBox[] chkLinkCamera;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// The layout must be inflated before the findViewById calls below, or they find no views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_homeguardbox_setting_sensor);
		
		// The four extras decide everything that follows: which record is edited, which sensor,
		// and whether a network node is involved. A missing int extra reads as 0.
		mNodeData = (CSTBNetServiceMember.InfoData)getIntent().getSerializableExtra("NODE");
		mintNodeKind = getIntent().getIntExtra("KIND", 0);
		mDevice = (CSTBDeviceInfo)getIntent().getSerializableExtra("DEVICE");
		mintDevNo = getIntent().getIntExtra("DEVICE_NO", 0);
        // Without "DEVICE" the screen still builds a record, so updateComponent and onBackPressed
        // can dereference mDevice.
        if (mDevice == null) {
            mDevice = new CSTBDeviceInfo((short) 27);
        }
		// Sized to 8 to match the eight camera row ids in the layout and the eight-slot camera
		// arrays below.
		llayoutLinkCamera = new LinearLayout[8];
		txtLinkCamera = new TextView[8];;
		chkLinkCamera = new CheckBox[8];;
		
		// Every lookup casts to the widget class used in the layout. A view missing from the
		// layout would yield null and fail at first use further down.
		editName = (EditTextByteLength)findViewById(R.id.editName_user_homeguardbox_setting_sensor);;
		tbtnNCNO  = (ToggleButton)findViewById(R.id.togglebtnNCNO_user_homeguardbox_setting_sensor);
		tbtnTriggleOn = (ToggleButton)findViewById(R.id.togglebtnTriggleOn_user_homeguardbox_setting_sensor);
		txtLinkRelayTitle = (TextView)findViewById(R.id.txtLinkRelayTitle_user_homeguardbox_setting_sensor);
		tbtnLinkEnable = (ToggleButton)findViewById(R.id.togglebtnLinkEnable_user_homeguardbox_setting_sensor);
		llayoutLinkRelay1 = (LinearLayout)findViewById(R.id.llayoutLinkRelay1_user_homeguardbox_setting_sensor);
		llayoutLinkRelay2 = (LinearLayout)findViewById(R.id.llayoutLinkRelay2_user_homeguardbox_setting_sensor);
		llayoutLinkRelay3 = (LinearLayout)findViewById(R.id.llayoutLinkRelay3_user_homeguardbox_setting_sensor);
		llayoutLinkRelay4 = (LinearLayout)findViewById(R.id.llayoutLinkRelay4_user_homeguardbox_setting_sensor);
		llayoutLinkRelay5 = (LinearLayout)findViewById(R.id.llayoutLinkRelay5_user_homeguardbox_setting_sensor);
		llayoutLinkRelayDelayTime1 = (LinearLayout)findViewById(R.id.llayoutLinkRelayDelayTime1_user_homeguardbox_setting_sensor);
		llayoutLinkRelayDelayTime2 = (LinearLayout)findViewById(R.id.llayoutLinkRelayDelayTime2_user_homeguardbox_setting_sensor);
		llayoutLinkRelayDelayTime3 = (LinearLayout)findViewById(R.id.llayoutLinkRelayDelayTime3_user_homeguardbox_setting_sensor);
		llayoutLinkRelayDelayTime4 = (LinearLayout)findViewById(R.id.llayoutLinkRelayDelayTime4_user_homeguardbox_setting_sensor);
		llayoutLinkRelayDelayTime5 = (LinearLayout)findViewById(R.id.llayoutLinkRelayDelayTime5_user_homeguardbox_setting_sensor);
		txtLinkRelay1 = (TextView)findViewById(R.id.txtLinkRelay1_user_homeguardbox_setting_sensor);
		txtLinkRelay2 = (TextView)findViewById(R.id.txtLinkRelay2_user_homeguardbox_setting_sensor);
		txtLinkRelay3 = (TextView)findViewById(R.id.txtLinkRelay3_user_homeguardbox_setting_sensor);
		txtLinkRelay4 = (TextView)findViewById(R.id.txtLinkRelay4_user_homeguardbox_setting_sensor);
		txtLinkRelay5 = (TextView)findViewById(R.id.txtLinkRelay5_user_homeguardbox_setting_sensor);
		spinLinkRelay1 =  (Spinner)findViewById(R.id.spinLinkRelay1_user_homeguardbox_setting_sensor);
		spinLinkRelay2 =  (Spinner)findViewById(R.id.spinLinkRelay2_user_homeguardbox_setting_sensor);
		spinLinkRelay3 =  (Spinner)findViewById(R.id.spinLinkRelay3_user_homeguardbox_setting_sensor);
		spinLinkRelay4 =  (Spinner)findViewById(R.id.spinLinkRelay4_user_homeguardbox_setting_sensor);
		spinLinkRelay5 =  (Spinner)findViewById(R.id.spinLinkRelay5_user_homeguardbox_setting_sensor);
		spinLinkRelayDelayTime1 = (Spinner)findViewById(R.id.spinLinkRelayDelayTime1_user_homeguardbox_setting_sensor);
		spinLinkRelayDelayTime2 = (Spinner)findViewById(R.id.spinLinkRelayDelayTime2_user_homeguardbox_setting_sensor);
		spinLinkRelayDelayTime3 = (Spinner)findViewById(R.id.spinLinkRelayDelayTime3_user_homeguardbox_setting_sensor);
		spinLinkRelayDelayTime4 = (Spinner)findViewById(R.id.spinLinkRelayDelayTime4_user_homeguardbox_setting_sensor);
		spinLinkRelayDelayTime5 = (Spinner)findViewById(R.id.spinLinkRelayDelayTime5_user_homeguardbox_setting_sensor);
		txtLinkoffRelayTitle = (TextView)findViewById(R.id.txtLinkoffRelayTitle_user_homeguardbox_setting_sensor);
		tbtnLinkoffEnable = (ToggleButton)findViewById(R.id.togglebtnLinkoffEnable_user_homeguardbox_setting_sensor);
		llayoutLinkoffRelay1 = (LinearLayout)findViewById(R.id.llayoutLinkoffRelay1_user_homeguardbox_setting_sensor);
		llayoutLinkoffRelay2 = (LinearLayout)findViewById(R.id.llayoutLinkoffRelay2_user_homeguardbox_setting_sensor);
		llayoutLinkoffRelay3 = (LinearLayout)findViewById(R.id.llayoutLinkoffRelay3_user_homeguardbox_setting_sensor);
		llayoutLinkoffRelay4 = (LinearLayout)findViewById(R.id.llayoutLinkoffRelay4_user_homeguardbox_setting_sensor);
		llayoutLinkoffRelay5 = (LinearLayout)findViewById(R.id.llayoutLinkoffRelay5_user_homeguardbox_setting_sensor);
		llayoutLinkoffRelayDelayTime1 = (LinearLayout)findViewById(R.id.llayoutLinkoffRelayDelayTime1_user_homeguardbox_setting_sensor);
		llayoutLinkoffRelayDelayTime2 = (LinearLayout)findViewById(R.id.llayoutLinkoffRelayDelayTime2_user_homeguardbox_setting_sensor);
		llayoutLinkoffRelayDelayTime3 = (LinearLayout)findViewById(R.id.llayoutLinkoffRelayDelayTime3_user_homeguardbox_setting_sensor);
		llayoutLinkoffRelayDelayTime4 = (LinearLayout)findViewById(R.id.llayoutLinkoffRelayDelayTime4_user_homeguardbox_setting_sensor);
		llayoutLinkoffRelayDelayTime5 = (LinearLayout)findViewById(R.id.llayoutLinkoffRelayDelayTime5_user_homeguardbox_setting_sensor);
		txtLinkoffRelay1 = (TextView)findViewById(R.id.txtLinkoffRelay1_user_homeguardbox_setting_sensor);
		txtLinkoffRelay2 = (TextView)findViewById(R.id.txtLinkoffRelay2_user_homeguardbox_setting_sensor);
		txtLinkoffRelay3 = (TextView)findViewById(R.id.txtLinkoffRelay3_user_homeguardbox_setting_sensor);
		txtLinkoffRelay4 = (TextView)findViewById(R.id.txtLinkoffRelay4_user_homeguardbox_setting_sensor);
		txtLinkoffRelay5 = (TextView)findViewById(R.id.txtLinkoffRelay5_user_homeguardbox_setting_sensor);
		spinLinkoffRelay1=  (Spinner)findViewById(R.id.spinLinkoffRelay1_user_homeguardbox_setting_sensor);
		spinLinkoffRelay2 = (Spinner)findViewById(R.id.spinLinkoffRelay2_user_homeguardbox_setting_sensor);
		spinLinkoffRelay3 = (Spinner)findViewById(R.id.spinLinkoffRelay3_user_homeguardbox_setting_sensor);
		spinLinkoffRelay4 = (Spinner)findViewById(R.id.spinLinkoffRelay4_user_homeguardbox_setting_sensor);
		spinLinkoffRelay5 = (Spinner)findViewById(R.id.spinLinkoffRelay5_user_homeguardbox_setting_sensor);
		spinLinkoffRelayDelayTime1 = (Spinner)findViewById(R.id.spinLinkoffRelayDelayTime1_user_homeguardbox_setting_sensor);
		spinLinkoffRelayDelayTime2 = (Spinner)findViewById(R.id.spinLinkoffRelayDelayTime2_user_homeguardbox_setting_sensor);
		spinLinkoffRelayDelayTime3 = (Spinner)findViewById(R.id.spinLinkoffRelayDelayTime3_user_homeguardbox_setting_sensor);
		spinLinkoffRelayDelayTime4 = (Spinner)findViewById(R.id.spinLinkoffRelayDelayTime4_user_homeguardbox_setting_sensor);
		spinLinkoffRelayDelayTime5 = (Spinner)findViewById(R.id.spinLinkoffRelayDelayTime5_user_homeguardbox_setting_sensor);
		txtLinkCameraTitle = (TextView)findViewById(R.id.txtLinkCameraTitle_user_homeguardbox_setting_sensor);
		// Array index i holds the view whose id ends in i+1, so row index 0 is llayoutLinkCamera1.
		// The click handler relies on this offset.
		llayoutLinkCamera[0] = (LinearLayout)findViewById(R.id.llayoutLinkCamera1_user_homeguardbox_setting_sensor);
		llayoutLinkCamera[1] = (LinearLayout)findViewById(R.id.llayoutLinkCamera2_user_homeguardbox_setting_sensor);
		llayoutLinkCamera[2] = (LinearLayout)findViewById(R.id.llayoutLinkCamera3_user_homeguardbox_setting_sensor);
		llayoutLinkCamera[3] = (LinearLayout)findViewById(R.id.llayoutLinkCamera4_user_homeguardbox_setting_sensor);
		llayoutLinkCamera[4] = (LinearLayout)findViewById(R.id.llayoutLinkCamera5_user_homeguardbox_setting_sensor);
		llayoutLinkCamera[5] = (LinearLayout)findViewById(R.id.llayoutLinkCamera6_user_homeguardbox_setting_sensor);
		llayoutLinkCamera[6] = (LinearLayout)findViewById(R.id.llayoutLinkCamera7_user_homeguardbox_setting_sensor);
		llayoutLinkCamera[7] = (LinearLayout)findViewById(R.id.llayoutLinkCamera8_user_homeguardbox_setting_sensor);
		txtLinkCamera[0] = (TextView)findViewById(R.id.txtLinkCamera1_user_homeguardbox_setting_sensor);
		txtLinkCamera[1] = (TextView)findViewById(R.id.txtLinkCamera2_user_homeguardbox_setting_sensor);
		txtLinkCamera[2] = (TextView)findViewById(R.id.txtLinkCamera3_user_homeguardbox_setting_sensor);
		txtLinkCamera[3] = (TextView)findViewById(R.id.txtLinkCamera4_user_homeguardbox_setting_sensor);
		txtLinkCamera[4] = (TextView)findViewById(R.id.txtLinkCamera5_user_homeguardbox_setting_sensor);
		txtLinkCamera[5] = (TextView)findViewById(R.id.txtLinkCamera6_user_homeguardbox_setting_sensor);
		txtLinkCamera[6] = (TextView)findViewById(R.id.txtLinkCamera7_user_homeguardbox_setting_sensor);
		txtLinkCamera[7] = (TextView)findViewById(R.id.txtLinkCamera8_user_homeguardbox_setting_sensor);
		chkLinkCamera[0] = (CheckBox)findViewById(R.id.chkLinkCamera1_user_homeguardbox_setting_sensor);
		chkLinkCamera[1] = (CheckBox)findViewById(R.id.chkLinkCamera2_user_homeguardbox_setting_sensor);
		chkLinkCamera[2] = (CheckBox)findViewById(R.id.chkLinkCamera3_user_homeguardbox_setting_sensor);
		chkLinkCamera[3] = (CheckBox)findViewById(R.id.chkLinkCamera4_user_homeguardbox_setting_sensor);
		chkLinkCamera[4] = (CheckBox)findViewById(R.id.chkLinkCamera5_user_homeguardbox_setting_sensor);
		chkLinkCamera[5] = (CheckBox)findViewById(R.id.chkLinkCamera6_user_homeguardbox_setting_sensor);
		chkLinkCamera[6] = (CheckBox)findViewById(R.id.chkLinkCamera7_user_homeguardbox_setting_sensor);
		chkLinkCamera[7] = (CheckBox)findViewById(R.id.chkLinkCamera8_user_homeguardbox_setting_sensor);
		
		//상단바 컴퍼넌트 선언
		ImageView imgBack = (ImageView)findViewById(R.id.imgBack_user_homeguardbox_setting_sensor);;
		// Back and home images in the top bar get the shared onClick listener further down. Back
		// saves the edits; home discards them and returns -77.
		ImageView imgHome = (ImageView)findViewById(R.id.imgHome_user_homeguardbox_setting_sensor);
		
		//변수 초기화
		editName.setMaxByteLength(31);
        // Starts false, so the first onStart after creation does not close the screen; onStart
        // then sets it true.
        mblnNeedReturnToMainPage = false;
        
        // Both arrays get eight slots up front. The camera loop below fills them at most eight
        // times, once per slot of hgbox_camera_id.
        malngCamMac = new long[8];
        mastrCamName = new String[8];
		mintCamNum = 0;
		
		//다이얼로그 컴퍼넌트 설정 및 초기화
    	mDialog = new DialogUtils(this);
		// Only the negative button is wired here. The alert paths in onRecv set it again, together
		// with a null positive listener, before showing.
		mDialog.setOnClickListener_Negative(onDialogClick);
    	
    	//노티 리시버 설정
		mRecNotify = new Receive_Foreground(this);
		
		// The standalone path runs if any of the three inputs is missing: kind 0, no node info, or
		// sensor number 0. Only when all three are present does the else branch look cameras up in
		// the node's device lists.
		if( (mintNodeKind == 0) || (mNodeData == null) || (mintDevNo == 0) )
		{
			//이지아 단독기기
			mintCamNum = 8;
			// Standalone mode cannot look up real cameras, so it fills all eight rows with
			// placeholder ids 1 to 8 and labels "LinkCamera0" to "LinkCamera7".
			for( int i=0; i<8; i++ )
			{
				// The placeholder id is the row index plus one, so 0 stays free to mean "no
				// camera". For example, row 2 gets id 3 and label "LinkCamera2".
				malngCamMac[i] = i+1;
				mastrCamName[i] = "LinkCamera" + Integer.toString(i);
			}
			// Reset first so that a sensor number outside 1 to 3 leaves no camera selected.
			mlngTargetCamMac = 0;
			// mDevice is never null here because of the default created above. The check only
			// guards the switch that reads the stored selection.
			if( mDevice != null )
			{
				// Loads the sensor's saved trigger camera id as the current selection. For
				// example, sensor 2 with hgbox_ext_trigger2_camera_id = 3 selects id 3, and
				// updateComponentCamera then checks row index 2. A stored id outside 1 to 8
				// matches no row, so no box is checked, but the id is kept until the user clicks a
				// row.
				switch( mintDevNo )
				{
				case 1: mlngTargetCamMac = mDevice.devHGBox.hgbox_ext_trigger1_camera_id;break;
				case 2: mlngTargetCamMac = mDevice.devHGBox.hgbox_ext_trigger2_camera_id;break;
				case 3: mlngTargetCamMac = mDevice.devHGBox.hgbox_ext_trigger3_camera_id;break;
				}
			}
		}
		else
		{
			//중계기 경유 이지아
			mintCamNum = 0;
			mlngTargetCamMac = 0;
			// Stays null for a kind other than 1, 2 or 3. The camera search below is then skipped
			// and the list stays empty.
			ArrayList<CSTBDeviceInfo> lstDev = null;
			switch( mintNodeKind )
			{
			case 1: lstDev = mNodeData.lstLocalDevice;break;
			case 2: lstDev = mNodeData.lstServerDevice;break;
			case 3: lstDev = mNodeData.lstExternalDevice;break;
			}
			
			// Same selection load as in the standalone branch. It reads only the trigger (not
			// triggeroff) camera id, and both are overwritten with this value on save.
			switch( mintDevNo )
			{
			case 1: mlngTargetCamMac = mDevice.devHGBox.hgbox_ext_trigger1_camera_id;break;
			case 2: mlngTargetCamMac = mDevice.devHGBox.hgbox_ext_trigger2_camera_id;break;
			case 3: mlngTargetCamMac = mDevice.devHGBox.hgbox_ext_trigger3_camera_id;break;
			}
			
			if( lstDev != null )
			{
				// Walks the device's eight hgbox_camera_id slots in order and keeps only the ids
				// that are non-zero and found in the node's device list. The kept entries are
				// packed to the front. For example, slots {0, A, 0, B, 0...} where A is in the
				// list and B is not give mintCamNum = 1 and row 0 = A.
				for( int i=0; i<8; i++ )
				{
					long target_mac = mDevice.devHGBox.hgbox_camera_id[i];
					
					if( target_mac != 0 )
					{
						// Linear search by mac. The first device with a matching mac supplies the
						// row's name; the break stops after one match per slot.
						for( CSTBDeviceInfo dev : lstDev )
						{
							if( dev.mac == target_mac )
							{
								// mintCamNum is both the next free row and the count. Packing
								// means a row index need not equal the camera slot index.
								malngCamMac[mintCamNum] = dev.mac;
								mastrCamName[mintCamNum] = dev.name;
								mintCamNum++;
								break;
							}
						}
					}
				}
			}
		}
		
		// Relay action choices, by position: 0 not enabled, 1 on, 2 off. updateComponent and
		// onBackPressed both hard-code these positions, so reordering the array would swap the
		// meanings.
		String[] relayLunch = {"不啟用","開","關"};
		// One adapter instance is shared by all ten relay spinners. Each spinner keeps its own
		// selection; the adapter only supplies the three labels.
		ArrayAdapter<String> relayLunchList = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, relayLunch);
		// Sets the layout used for the open drop-down list; the closed spinner uses
		// simple_spinner_item.
		relayLunchList.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		spinLinkRelay1.setAdapter(relayLunchList);
		spinLinkRelay2.setAdapter(relayLunchList);
		spinLinkRelay3.setAdapter(relayLunchList);
		spinLinkRelay4.setAdapter(relayLunchList);
		spinLinkRelay5.setAdapter(relayLunchList);
		spinLinkoffRelay1.setAdapter(relayLunchList);
		spinLinkoffRelay2.setAdapter(relayLunchList);
		spinLinkoffRelay3.setAdapter(relayLunchList);
		spinLinkoffRelay4.setAdapter(relayLunchList);
		spinLinkoffRelay5.setAdapter(relayLunchList);
		
		// Delay choices, by position: the labels 1, 3, 5 and 10, then a fifth label taken from a
		// string resource. onBackPressed stores 1, 3, 5, 10 and 0 for positions 0 to 4, and
		// updateComponent maps back the same way.
		String[] delaytimeLunch = {"1","3","5","10",this.getString(R.string.act_user_overheaddoor2_setting_reset2_0)};
		ArrayAdapter<String> delaytimeLunchList = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, delaytimeLunch);
		delaytimeLunchList.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		// Every spinner gets its adapter before updateComponent runs, because that method sets
		// positions with setSelection, which needs the entries to be present.
		spinLinkRelayDelayTime1.setAdapter(delaytimeLunchList);
		spinLinkRelayDelayTime2.setAdapter(delaytimeLunchList);
		spinLinkRelayDelayTime3.setAdapter(delaytimeLunchList);
		spinLinkRelayDelayTime4.setAdapter(delaytimeLunchList);
		spinLinkRelayDelayTime5.setAdapter(delaytimeLunchList);
		spinLinkoffRelayDelayTime1.setAdapter(delaytimeLunchList);
		spinLinkoffRelayDelayTime2.setAdapter(delaytimeLunchList);
		spinLinkoffRelayDelayTime3.setAdapter(delaytimeLunchList);
		spinLinkoffRelayDelayTime4.setAdapter(delaytimeLunchList);
		spinLinkoffRelayDelayTime5.setAdapter(delaytimeLunchList);

		//디바이스 데이터에 따른 컴퍼넌트 세팅
		updateComponent();
		// Must run after the camera arrays and mlngTargetCamMac are filled above, because it reads
		// both to label and check the rows.
		updateComponentCamera();
		
		//메뉴 설정
		imgBack.setOnClickListener(onClick);
		// Listeners are attached only after the widgets hold the loaded values, so the initial
		// setChecked and setSelection calls do not pass through onClick.
		imgHome.setOnClickListener(onClick);
		tbtnLinkEnable.setOnClickListener(onClick);
		tbtnLinkoffEnable.setOnClickListener(onClick);
		// Each of the eight rows has three click targets: the row, its label and its checkbox.
		// onClick treats a row or label click as a toggle of the selection, and reads a checkbox
		// click from the box's new state.
		for( int i=0; i<8; i++ )
		{
			llayoutLinkCamera[i].setClickable(true);
			llayoutLinkCamera[i].setOnClickListener(onClick);
			txtLinkCamera[i].setClickable(true);
			txtLinkCamera[i].setOnClickListener(onClick);
			chkLinkCamera[i].setClickable(true);
			chkLinkCamera[i].setOnClickListener(onClick);
		}
	}
	
	@Override
	protected void onResume() 
	{
		// Receiver start and connect here are paired with stopReceive and disconnect in onPause,
		// so both run only while the screen is in the foreground.
		super.onResume();
		
		//노티 메세지 수신 시작
		mRecNotify.startReceive();
		
		//서버에 접속
		if( mintNodeKind != 0 )
		{
			// Asks the client for traffic about this one device mac only. Packets arrive in
			// onRecv, which filters them again by kind and identity.
			long[] lngaDev = { mDevice.mac };
			// Connects for any non-zero kind. The standalone check in onCreate also looked at
			// mNodeData and mintDevNo, but this condition looks only at the kind.
			CSTBNetClient.getInstance().connect( this.getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv, null);
		}
	}
	
	@Override
	protected void onStart() 
	{
		super.onStart();
		// The first onStart finds the flag false and falls through. Any later onStart, such as
		// returning from the background, finds it true and ends the screen with -77, unless
		// onActivityResult cleared it first.
		if( mblnNeedReturnToMainPage )
		{
			setResult( -77 );
			finish();
		}
        // Armed on every start, so the next start closes the screen unless something clears the
        // flag in between.
        mblnNeedReturnToMainPage = true;
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		
		// Removes any loading logo before the connection is dropped, so none is left showing over
		// a paused screen.
		mDialog.endLoadingLogo();
		
		// Mirrors the connect condition in onResume, so the client is disconnected only if it was
		// connected.
		if( mintNodeKind != 0 )
			CSTBNetClient.getInstance().disconnect();
		
		//노티 메세지 수신 종료
		mRecNotify.stopReceive();
		
		// Clears the dialog helper last, after the logo is removed and the network and receiver
		// are stopped.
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
		// Copies the widget states into the record for the chosen sensor and then returns it. With
		// a sensor number outside 1 to 3 no case runs, yet the unchanged record is still returned
		// with RESULT_OK.
		switch( mintDevNo )
		{
		// Sensor 1 uses bit 0x01 in the shared masks and the trigger1/triggeroff1 fields. Cases 2
		// and 3 repeat the same steps with bits 0x02 and 0x04 and their own field sets.
		case 1:
			//감지기1
			mDevice.devHGBox.hgbox_sensor1_name = editName.getText().toString().trim();
			
			// Inverse of updateComponent: a checked toggle clears the bit. For example,
			// sensor_setting 0x07 with the toggle unchecked stays 0x07, and with it checked
			// becomes 0x06.
			if( tbtnNCNO.isChecked() )
				mDevice.devHGBox.hgbox_sensor_setting &= ~0x01;
			else
				mDevice.devHGBox.hgbox_sensor_setting |= 0x01;
			
			// The notify mask is not inverted. For example, enable_notify 0x02 with the toggle
			// checked becomes 0x03.
			if( tbtnTriggleOn.isChecked() )
				mDevice.devHGBox.hgbox_enable_notify |= 0x01;
			else
				mDevice.devHGBox.hgbox_enable_notify &= ~0x01;
			
			// The enable flag is stored as 1 or 0. updateComponent treats any value greater than 0
			// as enabled.
			if( tbtnLinkEnable.isChecked() )
				mDevice.devHGBox.hgbox_ext_trigger1_enable = 1;
			else
				mDevice.devHGBox.hgbox_ext_trigger1_enable = 0;
			
			// Each relay k uses bit 1<<(k-1) in two masks: the status bit says the relay takes
			// part, and the value bit says on (set) or off (clear). For example, position 1 on
			// relay 1 with status 0x00 and value 0x00 gives status 0x01 and value 0x01.
			if( spinLinkRelay1.getSelectedItemPosition() == 1 )
			{
				// Both bits are set for "on", so a later load sees the relay enabled and switched
				// on.
				mDevice.devHGBox.hgbox_ext_trigger1_switch_action_status |= 0x01;
				mDevice.devHGBox.hgbox_ext_trigger1_action_value |= 0x01;
			}
			else if( spinLinkRelay1.getSelectedItemPosition() == 2 )
			{
				// "Off" sets the status bit but clears the value bit. updateComponent turns that
				// pair into position 2.
				mDevice.devHGBox.hgbox_ext_trigger1_switch_action_status |= 0x01;
				mDevice.devHGBox.hgbox_ext_trigger1_action_value &= ~0x01;
			}
			else
				mDevice.devHGBox.hgbox_ext_trigger1_switch_action_status &= ~0x01;
			
			// Relay 2 uses 0x02. For example, with status 0x01, choosing off gives status 0x03
			// while value bit 0x02 ends up clear, and relay 1 keeps its bits.
			if( spinLinkRelay2.getSelectedItemPosition() == 1 )
			{
				mDevice.devHGBox.hgbox_ext_trigger1_switch_action_status |= 0x02;
				mDevice.devHGBox.hgbox_ext_trigger1_action_value |= 0x02;
			}
			else if( spinLinkRelay2.getSelectedItemPosition() == 2 )
			{
				mDevice.devHGBox.hgbox_ext_trigger1_switch_action_status |= 0x02;
				mDevice.devHGBox.hgbox_ext_trigger1_action_value &= ~0x02;
			}
			else
				mDevice.devHGBox.hgbox_ext_trigger1_switch_action_status &= ~0x02;
			
			// Relay 3 uses 0x04. Choosing "not enabled" clears only the status bit and leaves the
			// old value bit in place, which is harmless because the status bit is read first on
			// load.
			if( spinLinkRelay3.getSelectedItemPosition() == 1 )
			{
				mDevice.devHGBox.hgbox_ext_trigger1_switch_action_status |= 0x04;
				mDevice.devHGBox.hgbox_ext_trigger1_action_value |= 0x04;
			}
			else if( spinLinkRelay3.getSelectedItemPosition() == 2 )
			{
				mDevice.devHGBox.hgbox_ext_trigger1_switch_action_status |= 0x04;
				mDevice.devHGBox.hgbox_ext_trigger1_action_value &= ~0x04;
			}
			else
				mDevice.devHGBox.hgbox_ext_trigger1_switch_action_status &= ~0x04;
			
			// Relay 4 uses 0x08. These spinners are saved even when tbtnLinkEnable is off and
			// their rows are hidden, so their last positions are kept in the record.
			if( spinLinkRelay4.getSelectedItemPosition() == 1 )
			{
				mDevice.devHGBox.hgbox_ext_trigger1_switch_action_status |= 0x08;
				mDevice.devHGBox.hgbox_ext_trigger1_action_value |= 0x08;
			}
			else if( spinLinkRelay4.getSelectedItemPosition() == 2 )
			{
				mDevice.devHGBox.hgbox_ext_trigger1_switch_action_status |= 0x08;
				mDevice.devHGBox.hgbox_ext_trigger1_action_value &= ~0x08;
			}
			else
				mDevice.devHGBox.hgbox_ext_trigger1_switch_action_status &= ~0x08;
			
			// Relay 5 uses 0x10, the highest of the five relay bits written by this screen.
			if( spinLinkRelay5.getSelectedItemPosition() == 1 )
			{
				mDevice.devHGBox.hgbox_ext_trigger1_switch_action_status |= 0x10;
				mDevice.devHGBox.hgbox_ext_trigger1_action_value |= 0x10;
			}
			else if( spinLinkRelay5.getSelectedItemPosition() == 2 )
			{
				mDevice.devHGBox.hgbox_ext_trigger1_switch_action_status |= 0x10;
				mDevice.devHGBox.hgbox_ext_trigger1_action_value &= ~0x10;
			}
			else
				mDevice.devHGBox.hgbox_ext_trigger1_switch_action_status &= ~0x10;
			
			// Spinner position to stored delay. Index 0 of the array belongs to relay 1. For
			// example, position 2 stores 5, and position 4 (the resource label) stores 0.
			switch( spinLinkRelayDelayTime1.getSelectedItemPosition() )
			{
			case 0:mDevice.devHGBox.hgbox_ext_trigger1_action_delaytime[0] = 1;break;
			case 1:mDevice.devHGBox.hgbox_ext_trigger1_action_delaytime[0] = 3;break;
			case 2:mDevice.devHGBox.hgbox_ext_trigger1_action_delaytime[0] = 5;break;
			case 3:mDevice.devHGBox.hgbox_ext_trigger1_action_delaytime[0] = 10;break;
			default: mDevice.devHGBox.hgbox_ext_trigger1_action_delaytime[0] = 0;break;
			}
			
			// Index 1 of the delay array belongs to relay 2. The mapping is the same fixed table
			// used for every relay.
			switch( spinLinkRelayDelayTime2.getSelectedItemPosition() )
			{
			case 0:mDevice.devHGBox.hgbox_ext_trigger1_action_delaytime[1] = 1;break;
			case 1:mDevice.devHGBox.hgbox_ext_trigger1_action_delaytime[1] = 3;break;
			case 2:mDevice.devHGBox.hgbox_ext_trigger1_action_delaytime[1] = 5;break;
			case 3:mDevice.devHGBox.hgbox_ext_trigger1_action_delaytime[1] = 10;break;
			default: mDevice.devHGBox.hgbox_ext_trigger1_action_delaytime[1] = 0;break;
			}
			
			switch( spinLinkRelayDelayTime3.getSelectedItemPosition() )
			{
			case 0:mDevice.devHGBox.hgbox_ext_trigger1_action_delaytime[2] = 1;break;
			case 1:mDevice.devHGBox.hgbox_ext_trigger1_action_delaytime[2] = 3;break;
			case 2:mDevice.devHGBox.hgbox_ext_trigger1_action_delaytime[2] = 5;break;
			case 3:mDevice.devHGBox.hgbox_ext_trigger1_action_delaytime[2] = 10;break;
			default: mDevice.devHGBox.hgbox_ext_trigger1_action_delaytime[2] = 0;break;
			}
			
			switch( spinLinkRelayDelayTime4.getSelectedItemPosition() )
			{
			case 0:mDevice.devHGBox.hgbox_ext_trigger1_action_delaytime[3] = 1;break;
			case 1:mDevice.devHGBox.hgbox_ext_trigger1_action_delaytime[3] = 3;break;
			case 2:mDevice.devHGBox.hgbox_ext_trigger1_action_delaytime[3] = 5;break;
			case 3:mDevice.devHGBox.hgbox_ext_trigger1_action_delaytime[3] = 10;break;
			default: mDevice.devHGBox.hgbox_ext_trigger1_action_delaytime[3] = 0;break;
			}
			
			switch( spinLinkRelayDelayTime5.getSelectedItemPosition() )
			{
			case 0:mDevice.devHGBox.hgbox_ext_trigger1_action_delaytime[4] = 1;break;
			case 1:mDevice.devHGBox.hgbox_ext_trigger1_action_delaytime[4] = 3;break;
			case 2:mDevice.devHGBox.hgbox_ext_trigger1_action_delaytime[4] = 5;break;
			case 3:mDevice.devHGBox.hgbox_ext_trigger1_action_delaytime[4] = 10;break;
			default: mDevice.devHGBox.hgbox_ext_trigger1_action_delaytime[4] = 0;break;
			}
			
			// The triggeroff section is saved like the trigger section above, into its own enable
			// flag, masks and delay array, but with the Linkoff widgets.
			if( tbtnLinkoffEnable.isChecked() )
				mDevice.devHGBox.hgbox_ext_triggeroff1_enable = 1;
			else
				mDevice.devHGBox.hgbox_ext_triggeroff1_enable = 0;
			
			// Same two-mask encoding as the trigger relays, applied to the triggeroff status and
			// value masks.
			if( spinLinkoffRelay1.getSelectedItemPosition() == 1 )
			{
				mDevice.devHGBox.hgbox_ext_triggeroff1_switch_action_status |= 0x01;
				mDevice.devHGBox.hgbox_ext_triggeroff1_action_value |= 0x01;
			}
			else if( spinLinkoffRelay1.getSelectedItemPosition() == 2 )
			{
				mDevice.devHGBox.hgbox_ext_triggeroff1_switch_action_status |= 0x01;
				mDevice.devHGBox.hgbox_ext_triggeroff1_action_value &= ~0x01;
			}
			else
				mDevice.devHGBox.hgbox_ext_triggeroff1_switch_action_status &= ~0x01;
			
			// Relay 2 of the triggeroff section, bit 0x02. Triggeroff and trigger settings are
			// independent, so the same relay can be on for one and off for the other.
			if( spinLinkoffRelay2.getSelectedItemPosition() == 1 )
			{
				mDevice.devHGBox.hgbox_ext_triggeroff1_switch_action_status |= 0x02;
				mDevice.devHGBox.hgbox_ext_triggeroff1_action_value |= 0x02;
			}
			else if( spinLinkoffRelay2.getSelectedItemPosition() == 2 )
			{
				mDevice.devHGBox.hgbox_ext_triggeroff1_switch_action_status |= 0x02;
				mDevice.devHGBox.hgbox_ext_triggeroff1_action_value &= ~0x02;
			}
			else
				mDevice.devHGBox.hgbox_ext_triggeroff1_switch_action_status &= ~0x02;
			
			if( spinLinkoffRelay3.getSelectedItemPosition() == 1 )
			{
				mDevice.devHGBox.hgbox_ext_triggeroff1_switch_action_status |= 0x04;
				mDevice.devHGBox.hgbox_ext_triggeroff1_action_value |= 0x04;
			}
			else if( spinLinkoffRelay3.getSelectedItemPosition() == 2 )
			{
				mDevice.devHGBox.hgbox_ext_triggeroff1_switch_action_status |= 0x04;
				mDevice.devHGBox.hgbox_ext_triggeroff1_action_value &= ~0x04;
			}
			else
				mDevice.devHGBox.hgbox_ext_triggeroff1_switch_action_status &= ~0x04;
			
			if( spinLinkoffRelay4.getSelectedItemPosition() == 1 )
			{
				mDevice.devHGBox.hgbox_ext_triggeroff1_switch_action_status |= 0x08;
				mDevice.devHGBox.hgbox_ext_triggeroff1_action_value |= 0x08;
			}
			else if( spinLinkoffRelay4.getSelectedItemPosition() == 2 )
			{
				mDevice.devHGBox.hgbox_ext_triggeroff1_switch_action_status |= 0x08;
				mDevice.devHGBox.hgbox_ext_triggeroff1_action_value &= ~0x08;
			}
			else
				mDevice.devHGBox.hgbox_ext_triggeroff1_switch_action_status &= ~0x08;
			
			if( spinLinkoffRelay5.getSelectedItemPosition() == 1 )
			{
				mDevice.devHGBox.hgbox_ext_triggeroff1_switch_action_status |= 0x10;
				mDevice.devHGBox.hgbox_ext_triggeroff1_action_value |= 0x10;
			}
			else if( spinLinkoffRelay5.getSelectedItemPosition() == 2 )
			{
				mDevice.devHGBox.hgbox_ext_triggeroff1_switch_action_status |= 0x10;
				mDevice.devHGBox.hgbox_ext_triggeroff1_action_value &= ~0x10;
			}
			else
				mDevice.devHGBox.hgbox_ext_triggeroff1_switch_action_status &= ~0x10;
			
			// Triggeroff delays use the same position table: 1, 3, 5, 10, and 0 for the last
			// label.
			switch( spinLinkoffRelayDelayTime1.getSelectedItemPosition() )
			{
			case 0:mDevice.devHGBox.hgbox_ext_triggeroff1_action_delaytime[0] = 1;break;
			case 1:mDevice.devHGBox.hgbox_ext_triggeroff1_action_delaytime[0] = 3;break;
			case 2:mDevice.devHGBox.hgbox_ext_triggeroff1_action_delaytime[0] = 5;break;
			case 3:mDevice.devHGBox.hgbox_ext_triggeroff1_action_delaytime[0] = 10;break;
			default: mDevice.devHGBox.hgbox_ext_triggeroff1_action_delaytime[0] = 0;break;
			}
			
			switch( spinLinkoffRelayDelayTime2.getSelectedItemPosition() )
			{
			case 0:mDevice.devHGBox.hgbox_ext_triggeroff1_action_delaytime[1] = 1;break;
			case 1:mDevice.devHGBox.hgbox_ext_triggeroff1_action_delaytime[1] = 3;break;
			case 2:mDevice.devHGBox.hgbox_ext_triggeroff1_action_delaytime[1] = 5;break;
			case 3:mDevice.devHGBox.hgbox_ext_triggeroff1_action_delaytime[1] = 10;break;
			default: mDevice.devHGBox.hgbox_ext_triggeroff1_action_delaytime[1] = 0;break;
			}
			
			switch( spinLinkoffRelayDelayTime3.getSelectedItemPosition() )
			{
			case 0:mDevice.devHGBox.hgbox_ext_triggeroff1_action_delaytime[2] = 1;break;
			case 1:mDevice.devHGBox.hgbox_ext_triggeroff1_action_delaytime[2] = 3;break;
			case 2:mDevice.devHGBox.hgbox_ext_triggeroff1_action_delaytime[2] = 5;break;
			case 3:mDevice.devHGBox.hgbox_ext_triggeroff1_action_delaytime[2] = 10;break;
			default: mDevice.devHGBox.hgbox_ext_triggeroff1_action_delaytime[2] = 0;break;
			}
			
			switch( spinLinkoffRelayDelayTime4.getSelectedItemPosition() )
			{
			case 0:mDevice.devHGBox.hgbox_ext_triggeroff1_action_delaytime[3] = 1;break;
			case 1:mDevice.devHGBox.hgbox_ext_triggeroff1_action_delaytime[3] = 3;break;
			case 2:mDevice.devHGBox.hgbox_ext_triggeroff1_action_delaytime[3] = 5;break;
			case 3:mDevice.devHGBox.hgbox_ext_triggeroff1_action_delaytime[3] = 10;break;
			default: mDevice.devHGBox.hgbox_ext_triggeroff1_action_delaytime[3] = 0;break;
			}
			
			switch( spinLinkoffRelayDelayTime5.getSelectedItemPosition() )
			{
			case 0:mDevice.devHGBox.hgbox_ext_triggeroff1_action_delaytime[4] = 1;break;
			case 1:mDevice.devHGBox.hgbox_ext_triggeroff1_action_delaytime[4] = 3;break;
			case 2:mDevice.devHGBox.hgbox_ext_triggeroff1_action_delaytime[4] = 5;break;
			case 3:mDevice.devHGBox.hgbox_ext_triggeroff1_action_delaytime[4] = 10;break;
			default: mDevice.devHGBox.hgbox_ext_triggeroff1_action_delaytime[4] = 0;break;
			}
			
			// One camera choice covers both directions: the same id, possibly 0 for none, goes
			// into the trigger and the triggeroff camera field.
			mDevice.devHGBox.hgbox_ext_trigger1_camera_id = mlngTargetCamMac;
			mDevice.devHGBox.hgbox_ext_triggeroff1_camera_id = mlngTargetCamMac;
			break;
		// Sensor 2 uses bit 0x02 in hgbox_sensor_setting and hgbox_enable_notify, and the
		// trigger2/triggeroff2 fields. Otherwise the steps match case 1.
		case 2:
			//감지기2
			mDevice.devHGBox.hgbox_sensor2_name = editName.getText().toString().trim();
			
			// Same inversion as sensor 1, on bit 0x02. Sensor 1 and sensor 3 bits in the shared
			// mask are left untouched.
			if( tbtnNCNO.isChecked() )
				mDevice.devHGBox.hgbox_sensor_setting &= ~0x02;
			else
				mDevice.devHGBox.hgbox_sensor_setting |= 0x02;
			
			if( tbtnTriggleOn.isChecked() )
				mDevice.devHGBox.hgbox_enable_notify |= 0x02;
			else
				mDevice.devHGBox.hgbox_enable_notify &= ~0x02;
			
			if( tbtnLinkEnable.isChecked() )
				mDevice.devHGBox.hgbox_ext_trigger2_enable = 1;
			else
				mDevice.devHGBox.hgbox_ext_trigger2_enable = 0;
			
			// Relay masks for sensor 2 are separate fields (trigger2), so the relay bits 0x01 to
			// 0x10 here do not mix with the sensor bit 0x02 above.
			if( spinLinkRelay1.getSelectedItemPosition() == 1 )
			{
				mDevice.devHGBox.hgbox_ext_trigger2_switch_action_status |= 0x01;
				mDevice.devHGBox.hgbox_ext_trigger2_action_value |= 0x01;
			}
			else if( spinLinkRelay1.getSelectedItemPosition() == 2 )
			{
				mDevice.devHGBox.hgbox_ext_trigger2_switch_action_status |= 0x01;
				mDevice.devHGBox.hgbox_ext_trigger2_action_value &= ~0x01;
			}
			else
				mDevice.devHGBox.hgbox_ext_trigger2_switch_action_status &= ~0x01;
			
			if( spinLinkRelay2.getSelectedItemPosition() == 1 )
			{
				mDevice.devHGBox.hgbox_ext_trigger2_switch_action_status |= 0x02;
				mDevice.devHGBox.hgbox_ext_trigger2_action_value |= 0x02;
			}
			else if( spinLinkRelay2.getSelectedItemPosition() == 2 )
			{
				mDevice.devHGBox.hgbox_ext_trigger2_switch_action_status |= 0x02;
				mDevice.devHGBox.hgbox_ext_trigger2_action_value &= ~0x02;
			}
			else
				mDevice.devHGBox.hgbox_ext_trigger2_switch_action_status &= ~0x02;
			
			if( spinLinkRelay3.getSelectedItemPosition() == 1 )
			{
				mDevice.devHGBox.hgbox_ext_trigger2_switch_action_status |= 0x04;
				mDevice.devHGBox.hgbox_ext_trigger2_action_value |= 0x04;
			}
			else if( spinLinkRelay3.getSelectedItemPosition() == 2 )
			{
				mDevice.devHGBox.hgbox_ext_trigger2_switch_action_status |= 0x04;
				mDevice.devHGBox.hgbox_ext_trigger2_action_value &= ~0x04;
			}
			else
				mDevice.devHGBox.hgbox_ext_trigger2_switch_action_status &= ~0x04;
			
			if( spinLinkRelay4.getSelectedItemPosition() == 1 )
			{
				mDevice.devHGBox.hgbox_ext_trigger2_switch_action_status |= 0x08;
				mDevice.devHGBox.hgbox_ext_trigger2_action_value |= 0x08;
			}
			else if( spinLinkRelay4.getSelectedItemPosition() == 2 )
			{
				mDevice.devHGBox.hgbox_ext_trigger2_switch_action_status |= 0x08;
				mDevice.devHGBox.hgbox_ext_trigger2_action_value &= ~0x08;
			}
			else
				mDevice.devHGBox.hgbox_ext_trigger2_switch_action_status &= ~0x08;
			
			if( spinLinkRelay5.getSelectedItemPosition() == 1 )
			{
				mDevice.devHGBox.hgbox_ext_trigger2_switch_action_status |= 0x10;
				mDevice.devHGBox.hgbox_ext_trigger2_action_value |= 0x10;
			}
			else if( spinLinkRelay5.getSelectedItemPosition() == 2 )
			{
				mDevice.devHGBox.hgbox_ext_trigger2_switch_action_status |= 0x10;
				mDevice.devHGBox.hgbox_ext_trigger2_action_value &= ~0x10;
			}
			else
				mDevice.devHGBox.hgbox_ext_trigger2_switch_action_status &= ~0x10;
			
			// Index 0 of the trigger2 delay array is relay 1, as for sensor 1.
			switch( spinLinkRelayDelayTime1.getSelectedItemPosition() )
			{
			case 0:mDevice.devHGBox.hgbox_ext_trigger2_action_delaytime[0] = 1;break;
			case 1:mDevice.devHGBox.hgbox_ext_trigger2_action_delaytime[0] = 3;break;
			case 2:mDevice.devHGBox.hgbox_ext_trigger2_action_delaytime[0] = 5;break;
			case 3:mDevice.devHGBox.hgbox_ext_trigger2_action_delaytime[0] = 10;break;
			default: mDevice.devHGBox.hgbox_ext_trigger2_action_delaytime[0] = 0;break;
			}
			
			switch( spinLinkRelayDelayTime2.getSelectedItemPosition() )
			{
			case 0:mDevice.devHGBox.hgbox_ext_trigger2_action_delaytime[1] = 1;break;
			case 1:mDevice.devHGBox.hgbox_ext_trigger2_action_delaytime[1] = 3;break;
			case 2:mDevice.devHGBox.hgbox_ext_trigger2_action_delaytime[1] = 5;break;
			case 3:mDevice.devHGBox.hgbox_ext_trigger2_action_delaytime[1] = 10;break;
			default: mDevice.devHGBox.hgbox_ext_trigger2_action_delaytime[1] = 0;break;
			}
			
			switch( spinLinkRelayDelayTime3.getSelectedItemPosition() )
			{
			case 0:mDevice.devHGBox.hgbox_ext_trigger2_action_delaytime[2] = 1;break;
			case 1:mDevice.devHGBox.hgbox_ext_trigger2_action_delaytime[2] = 3;break;
			case 2:mDevice.devHGBox.hgbox_ext_trigger2_action_delaytime[2] = 5;break;
			case 3:mDevice.devHGBox.hgbox_ext_trigger2_action_delaytime[2] = 10;break;
			default: mDevice.devHGBox.hgbox_ext_trigger2_action_delaytime[2] = 0;break;
			}
			
			switch( spinLinkRelayDelayTime4.getSelectedItemPosition() )
			{
			case 0:mDevice.devHGBox.hgbox_ext_trigger2_action_delaytime[3] = 1;break;
			case 1:mDevice.devHGBox.hgbox_ext_trigger2_action_delaytime[3] = 3;break;
			case 2:mDevice.devHGBox.hgbox_ext_trigger2_action_delaytime[3] = 5;break;
			case 3:mDevice.devHGBox.hgbox_ext_trigger2_action_delaytime[3] = 10;break;
			default: mDevice.devHGBox.hgbox_ext_trigger2_action_delaytime[3] = 0;break;
			}
			
			switch( spinLinkRelayDelayTime5.getSelectedItemPosition() )
			{
			case 0:mDevice.devHGBox.hgbox_ext_trigger2_action_delaytime[4] = 1;break;
			case 1:mDevice.devHGBox.hgbox_ext_trigger2_action_delaytime[4] = 3;break;
			case 2:mDevice.devHGBox.hgbox_ext_trigger2_action_delaytime[4] = 5;break;
			case 3:mDevice.devHGBox.hgbox_ext_trigger2_action_delaytime[4] = 10;break;
			default: mDevice.devHGBox.hgbox_ext_trigger2_action_delaytime[4] = 0;break;
			}
			
			// Triggeroff2 enable is stored as 1 or 0, the same as the other enable flags.
			if( tbtnLinkoffEnable.isChecked() )
				mDevice.devHGBox.hgbox_ext_triggeroff2_enable = 1;
			else
				mDevice.devHGBox.hgbox_ext_triggeroff2_enable = 0;
			
			if( spinLinkoffRelay1.getSelectedItemPosition() == 1 )
			{
				mDevice.devHGBox.hgbox_ext_triggeroff2_switch_action_status |= 0x01;
				mDevice.devHGBox.hgbox_ext_triggeroff2_action_value |= 0x01;
			}
			else if( spinLinkoffRelay1.getSelectedItemPosition() == 2 )
			{
				mDevice.devHGBox.hgbox_ext_triggeroff2_switch_action_status |= 0x01;
				mDevice.devHGBox.hgbox_ext_triggeroff2_action_value &= ~0x01;
			}
			else
				mDevice.devHGBox.hgbox_ext_triggeroff2_switch_action_status &= ~0x01;
			
			if( spinLinkoffRelay2.getSelectedItemPosition() == 1 )
			{
				mDevice.devHGBox.hgbox_ext_triggeroff2_switch_action_status |= 0x02;
				mDevice.devHGBox.hgbox_ext_triggeroff2_action_value |= 0x02;
			}
			else if( spinLinkoffRelay2.getSelectedItemPosition() == 2 )
			{
				mDevice.devHGBox.hgbox_ext_triggeroff2_switch_action_status |= 0x02;
				mDevice.devHGBox.hgbox_ext_triggeroff2_action_value &= ~0x02;
			}
			else
				mDevice.devHGBox.hgbox_ext_triggeroff2_switch_action_status &= ~0x02;
			
			if( spinLinkoffRelay3.getSelectedItemPosition() == 1 )
			{
				mDevice.devHGBox.hgbox_ext_triggeroff2_switch_action_status |= 0x04;
				mDevice.devHGBox.hgbox_ext_triggeroff2_action_value |= 0x04;
			}
			else if( spinLinkoffRelay3.getSelectedItemPosition() == 2 )
			{
				mDevice.devHGBox.hgbox_ext_triggeroff2_switch_action_status |= 0x04;
				mDevice.devHGBox.hgbox_ext_triggeroff2_action_value &= ~0x04;
			}
			else
				mDevice.devHGBox.hgbox_ext_triggeroff2_switch_action_status &= ~0x04;
			
			if( spinLinkoffRelay4.getSelectedItemPosition() == 1 )
			{
				mDevice.devHGBox.hgbox_ext_triggeroff2_switch_action_status |= 0x08;
				mDevice.devHGBox.hgbox_ext_triggeroff2_action_value |= 0x08;
			}
			else if( spinLinkoffRelay4.getSelectedItemPosition() == 2 )
			{
				mDevice.devHGBox.hgbox_ext_triggeroff2_switch_action_status |= 0x08;
				mDevice.devHGBox.hgbox_ext_triggeroff2_action_value &= ~0x08;
			}
			else
				mDevice.devHGBox.hgbox_ext_triggeroff2_switch_action_status &= ~0x08;
			
			if( spinLinkoffRelay5.getSelectedItemPosition() == 1 )
			{
				mDevice.devHGBox.hgbox_ext_triggeroff2_switch_action_status |= 0x10;
				mDevice.devHGBox.hgbox_ext_triggeroff2_action_value |= 0x10;
			}
			else if( spinLinkoffRelay5.getSelectedItemPosition() == 2 )
			{
				mDevice.devHGBox.hgbox_ext_triggeroff2_switch_action_status |= 0x10;
				mDevice.devHGBox.hgbox_ext_triggeroff2_action_value &= ~0x10;
			}
			else
				mDevice.devHGBox.hgbox_ext_triggeroff2_switch_action_status &= ~0x10;
			
			switch( spinLinkoffRelayDelayTime1.getSelectedItemPosition() )
			{
			case 0:mDevice.devHGBox.hgbox_ext_triggeroff2_action_delaytime[0] = 1;break;
			case 1:mDevice.devHGBox.hgbox_ext_triggeroff2_action_delaytime[0] = 3;break;
			case 2:mDevice.devHGBox.hgbox_ext_triggeroff2_action_delaytime[0] = 5;break;
			case 3:mDevice.devHGBox.hgbox_ext_triggeroff2_action_delaytime[0] = 10;break;
			default: mDevice.devHGBox.hgbox_ext_triggeroff2_action_delaytime[0] = 0;break;
			}
			
			switch( spinLinkoffRelayDelayTime2.getSelectedItemPosition() )
			{
			case 0:mDevice.devHGBox.hgbox_ext_triggeroff2_action_delaytime[1] = 1;break;
			case 1:mDevice.devHGBox.hgbox_ext_triggeroff2_action_delaytime[1] = 3;break;
			case 2:mDevice.devHGBox.hgbox_ext_triggeroff2_action_delaytime[1] = 5;break;
			case 3:mDevice.devHGBox.hgbox_ext_triggeroff2_action_delaytime[1] = 10;break;
			default: mDevice.devHGBox.hgbox_ext_triggeroff2_action_delaytime[1] = 0;break;
			}
			
			switch( spinLinkoffRelayDelayTime3.getSelectedItemPosition() )
			{
			case 0:mDevice.devHGBox.hgbox_ext_triggeroff2_action_delaytime[2] = 1;break;
			case 1:mDevice.devHGBox.hgbox_ext_triggeroff2_action_delaytime[2] = 3;break;
			case 2:mDevice.devHGBox.hgbox_ext_triggeroff2_action_delaytime[2] = 5;break;
			case 3:mDevice.devHGBox.hgbox_ext_triggeroff2_action_delaytime[2] = 10;break;
			default: mDevice.devHGBox.hgbox_ext_triggeroff2_action_delaytime[2] = 0;break;
			}
			
			switch( spinLinkoffRelayDelayTime4.getSelectedItemPosition() )
			{
			case 0:mDevice.devHGBox.hgbox_ext_triggeroff2_action_delaytime[3] = 1;break;
			case 1:mDevice.devHGBox.hgbox_ext_triggeroff2_action_delaytime[3] = 3;break;
			case 2:mDevice.devHGBox.hgbox_ext_triggeroff2_action_delaytime[3] = 5;break;
			case 3:mDevice.devHGBox.hgbox_ext_triggeroff2_action_delaytime[3] = 10;break;
			default: mDevice.devHGBox.hgbox_ext_triggeroff2_action_delaytime[3] = 0;break;
			}
			
			switch( spinLinkoffRelayDelayTime5.getSelectedItemPosition() )
			{
			case 0:mDevice.devHGBox.hgbox_ext_triggeroff2_action_delaytime[4] = 1;break;
			case 1:mDevice.devHGBox.hgbox_ext_triggeroff2_action_delaytime[4] = 3;break;
			case 2:mDevice.devHGBox.hgbox_ext_triggeroff2_action_delaytime[4] = 5;break;
			case 3:mDevice.devHGBox.hgbox_ext_triggeroff2_action_delaytime[4] = 10;break;
			default: mDevice.devHGBox.hgbox_ext_triggeroff2_action_delaytime[4] = 0;break;
			}
			
			// The sensor 2 camera fields receive the same selected id. Sensors 1 and 3 keep
			// whatever their own camera fields held.
			mDevice.devHGBox.hgbox_ext_trigger2_camera_id = mlngTargetCamMac;
			mDevice.devHGBox.hgbox_ext_triggeroff2_camera_id = mlngTargetCamMac;
			break;
		// Sensor 3 uses bit 0x04 in the shared masks and the trigger3/triggeroff3 fields.
		case 3:
			//감지기3
			mDevice.devHGBox.hgbox_sensor3_name = editName.getText().toString().trim();
			
			// For example, sensor_setting 0x07 with the toggle checked becomes 0x03, while the
			// bits of sensors 1 and 2 stay as they were.
			if( tbtnNCNO.isChecked() )
				mDevice.devHGBox.hgbox_sensor_setting &= ~0x04;
			else
				mDevice.devHGBox.hgbox_sensor_setting |= 0x04;
			
			if( tbtnTriggleOn.isChecked() )
				mDevice.devHGBox.hgbox_enable_notify |= 0x04;
			else
				mDevice.devHGBox.hgbox_enable_notify &= ~0x04;
			
			if( tbtnLinkEnable.isChecked() )
				mDevice.devHGBox.hgbox_ext_trigger3_enable = 1;
			else
				mDevice.devHGBox.hgbox_ext_trigger3_enable = 0;
			
			// Relay masks for sensor 3 again use bits 0x01 to 0x10 for relays 1 to 5, in the
			// trigger3 fields.
			if( spinLinkRelay1.getSelectedItemPosition() == 1 )
			{
				mDevice.devHGBox.hgbox_ext_trigger3_switch_action_status |= 0x01;
				mDevice.devHGBox.hgbox_ext_trigger3_action_value |= 0x01;
			}
			else if( spinLinkRelay1.getSelectedItemPosition() == 2 )
			{
				mDevice.devHGBox.hgbox_ext_trigger3_switch_action_status |= 0x01;
				mDevice.devHGBox.hgbox_ext_trigger3_action_value &= ~0x01;
			}
			else
				mDevice.devHGBox.hgbox_ext_trigger3_switch_action_status &= ~0x01;
			
			if( spinLinkRelay2.getSelectedItemPosition() == 1 )
			{
				mDevice.devHGBox.hgbox_ext_trigger3_switch_action_status |= 0x02;
				mDevice.devHGBox.hgbox_ext_trigger3_action_value |= 0x02;
			}
			else if( spinLinkRelay2.getSelectedItemPosition() == 2 )
			{
				mDevice.devHGBox.hgbox_ext_trigger3_switch_action_status |= 0x02;
				mDevice.devHGBox.hgbox_ext_trigger3_action_value &= ~0x02;
			}
			else
				mDevice.devHGBox.hgbox_ext_trigger3_switch_action_status &= ~0x02;
			
			if( spinLinkRelay3.getSelectedItemPosition() == 1 )
			{
				mDevice.devHGBox.hgbox_ext_trigger3_switch_action_status |= 0x04;
				mDevice.devHGBox.hgbox_ext_trigger3_action_value |= 0x04;
			}
			else if( spinLinkRelay3.getSelectedItemPosition() == 2 )
			{
				mDevice.devHGBox.hgbox_ext_trigger3_switch_action_status |= 0x04;
				mDevice.devHGBox.hgbox_ext_trigger3_action_value &= ~0x04;
			}
			else
				mDevice.devHGBox.hgbox_ext_trigger3_switch_action_status &= ~0x04;
			
			if( spinLinkRelay4.getSelectedItemPosition() == 1 )
			{
				mDevice.devHGBox.hgbox_ext_trigger3_switch_action_status |= 0x08;
				mDevice.devHGBox.hgbox_ext_trigger3_action_value |= 0x08;
			}
			else if( spinLinkRelay4.getSelectedItemPosition() == 2 )
			{
				mDevice.devHGBox.hgbox_ext_trigger3_switch_action_status |= 0x08;
				mDevice.devHGBox.hgbox_ext_trigger3_action_value &= ~0x08;
			}
			else
				mDevice.devHGBox.hgbox_ext_trigger3_switch_action_status &= ~0x08;
			
			if( spinLinkRelay5.getSelectedItemPosition() == 1 )
			{
				mDevice.devHGBox.hgbox_ext_trigger3_switch_action_status |= 0x10;
				mDevice.devHGBox.hgbox_ext_trigger3_action_value |= 0x10;
			}
			else if( spinLinkRelay5.getSelectedItemPosition() == 2 )
			{
				mDevice.devHGBox.hgbox_ext_trigger3_switch_action_status |= 0x10;
				mDevice.devHGBox.hgbox_ext_trigger3_action_value &= ~0x10;
			}
			else
				mDevice.devHGBox.hgbox_ext_trigger3_switch_action_status &= ~0x10;
			
			// The trigger3 delay array follows the same index-per-relay layout and value table.
			switch( spinLinkRelayDelayTime1.getSelectedItemPosition() )
			{
			case 0:mDevice.devHGBox.hgbox_ext_trigger3_action_delaytime[0] = 1;break;
			case 1:mDevice.devHGBox.hgbox_ext_trigger3_action_delaytime[0] = 3;break;
			case 2:mDevice.devHGBox.hgbox_ext_trigger3_action_delaytime[0] = 5;break;
			case 3:mDevice.devHGBox.hgbox_ext_trigger3_action_delaytime[0] = 10;break;
			default: mDevice.devHGBox.hgbox_ext_trigger3_action_delaytime[0] = 0;break;
			}
			
			switch( spinLinkRelayDelayTime2.getSelectedItemPosition() )
			{
			case 0:mDevice.devHGBox.hgbox_ext_trigger3_action_delaytime[1] = 1;break;
			case 1:mDevice.devHGBox.hgbox_ext_trigger3_action_delaytime[1] = 3;break;
			case 2:mDevice.devHGBox.hgbox_ext_trigger3_action_delaytime[1] = 5;break;
			case 3:mDevice.devHGBox.hgbox_ext_trigger3_action_delaytime[1] = 10;break;
			default: mDevice.devHGBox.hgbox_ext_trigger3_action_delaytime[1] = 0;break;
			}
			
			switch( spinLinkRelayDelayTime3.getSelectedItemPosition() )
			{
			case 0:mDevice.devHGBox.hgbox_ext_trigger3_action_delaytime[2] = 1;break;
			case 1:mDevice.devHGBox.hgbox_ext_trigger3_action_delaytime[2] = 3;break;
			case 2:mDevice.devHGBox.hgbox_ext_trigger3_action_delaytime[2] = 5;break;
			case 3:mDevice.devHGBox.hgbox_ext_trigger3_action_delaytime[2] = 10;break;
			default: mDevice.devHGBox.hgbox_ext_trigger3_action_delaytime[2] = 0;break;
			}
			
			switch( spinLinkRelayDelayTime4.getSelectedItemPosition() )
			{
			case 0:mDevice.devHGBox.hgbox_ext_trigger3_action_delaytime[3] = 1;break;
			case 1:mDevice.devHGBox.hgbox_ext_trigger3_action_delaytime[3] = 3;break;
			case 2:mDevice.devHGBox.hgbox_ext_trigger3_action_delaytime[3] = 5;break;
			case 3:mDevice.devHGBox.hgbox_ext_trigger3_action_delaytime[3] = 10;break;
			default: mDevice.devHGBox.hgbox_ext_trigger3_action_delaytime[3] = 0;break;
			}
			
			switch( spinLinkRelayDelayTime5.getSelectedItemPosition() )
			{
			case 0:mDevice.devHGBox.hgbox_ext_trigger3_action_delaytime[4] = 1;break;
			case 1:mDevice.devHGBox.hgbox_ext_trigger3_action_delaytime[4] = 3;break;
			case 2:mDevice.devHGBox.hgbox_ext_trigger3_action_delaytime[4] = 5;break;
			case 3:mDevice.devHGBox.hgbox_ext_trigger3_action_delaytime[4] = 10;break;
			default: mDevice.devHGBox.hgbox_ext_trigger3_action_delaytime[4] = 0;break;
			}
			
			// The triggeroff3 enable flag follows the Linkoff toggle.
			if( tbtnLinkoffEnable.isChecked() )
				mDevice.devHGBox.hgbox_ext_triggeroff3_enable = 1;
			else
				mDevice.devHGBox.hgbox_ext_triggeroff3_enable = 0;
			
			if( spinLinkoffRelay1.getSelectedItemPosition() == 1 )
			{
				mDevice.devHGBox.hgbox_ext_triggeroff3_switch_action_status |= 0x01;
				mDevice.devHGBox.hgbox_ext_triggeroff3_action_value |= 0x01;
			}
			else if( spinLinkoffRelay1.getSelectedItemPosition() == 2 )
			{
				mDevice.devHGBox.hgbox_ext_triggeroff3_switch_action_status |= 0x01;
				mDevice.devHGBox.hgbox_ext_triggeroff3_action_value &= ~0x01;
			}
			else
				mDevice.devHGBox.hgbox_ext_triggeroff3_switch_action_status &= ~0x01;
			
			if( spinLinkoffRelay2.getSelectedItemPosition() == 1 )
			{
				mDevice.devHGBox.hgbox_ext_triggeroff3_switch_action_status |= 0x02;
				mDevice.devHGBox.hgbox_ext_triggeroff3_action_value |= 0x02;
			}
			else if( spinLinkoffRelay2.getSelectedItemPosition() == 2 )
			{
				mDevice.devHGBox.hgbox_ext_triggeroff3_switch_action_status |= 0x02;
				mDevice.devHGBox.hgbox_ext_triggeroff3_action_value &= ~0x02;
			}
			else
				mDevice.devHGBox.hgbox_ext_triggeroff3_switch_action_status &= ~0x02;
			
			if( spinLinkoffRelay3.getSelectedItemPosition() == 1 )
			{
				mDevice.devHGBox.hgbox_ext_triggeroff3_switch_action_status |= 0x04;
				mDevice.devHGBox.hgbox_ext_triggeroff3_action_value |= 0x04;
			}
			else if( spinLinkoffRelay3.getSelectedItemPosition() == 2 )
			{
				mDevice.devHGBox.hgbox_ext_triggeroff3_switch_action_status |= 0x04;
				mDevice.devHGBox.hgbox_ext_triggeroff3_action_value &= ~0x04;
			}
			else
				mDevice.devHGBox.hgbox_ext_triggeroff3_switch_action_status &= ~0x04;
			
			if( spinLinkoffRelay4.getSelectedItemPosition() == 1 )
			{
				mDevice.devHGBox.hgbox_ext_triggeroff3_switch_action_status |= 0x08;
				mDevice.devHGBox.hgbox_ext_triggeroff3_action_value |= 0x08;
			}
			else if( spinLinkoffRelay4.getSelectedItemPosition() == 2 )
			{
				mDevice.devHGBox.hgbox_ext_triggeroff3_switch_action_status |= 0x08;
				mDevice.devHGBox.hgbox_ext_triggeroff3_action_value &= ~0x08;
			}
			else
				mDevice.devHGBox.hgbox_ext_triggeroff3_switch_action_status &= ~0x08;
			
			if( spinLinkoffRelay5.getSelectedItemPosition() == 1 )
			{
				mDevice.devHGBox.hgbox_ext_triggeroff3_switch_action_status |= 0x10;
				mDevice.devHGBox.hgbox_ext_triggeroff3_action_value |= 0x10;
			}
			else if( spinLinkoffRelay5.getSelectedItemPosition() == 2 )
			{
				mDevice.devHGBox.hgbox_ext_triggeroff3_switch_action_status |= 0x10;
				mDevice.devHGBox.hgbox_ext_triggeroff3_action_value &= ~0x10;
			}
			else
				mDevice.devHGBox.hgbox_ext_triggeroff3_switch_action_status &= ~0x10;
			
			switch( spinLinkoffRelayDelayTime1.getSelectedItemPosition() )
			{
			case 0:mDevice.devHGBox.hgbox_ext_triggeroff3_action_delaytime[0] = 1;break;
			case 1:mDevice.devHGBox.hgbox_ext_triggeroff3_action_delaytime[0] = 3;break;
			case 2:mDevice.devHGBox.hgbox_ext_triggeroff3_action_delaytime[0] = 5;break;
			case 3:mDevice.devHGBox.hgbox_ext_triggeroff3_action_delaytime[0] = 10;break;
			default: mDevice.devHGBox.hgbox_ext_triggeroff3_action_delaytime[0] = 0;break;
			}
			
			switch( spinLinkoffRelayDelayTime2.getSelectedItemPosition() )
			{
			case 0:mDevice.devHGBox.hgbox_ext_triggeroff3_action_delaytime[1] = 1;break;
			case 1:mDevice.devHGBox.hgbox_ext_triggeroff3_action_delaytime[1] = 3;break;
			case 2:mDevice.devHGBox.hgbox_ext_triggeroff3_action_delaytime[1] = 5;break;
			case 3:mDevice.devHGBox.hgbox_ext_triggeroff3_action_delaytime[1] = 10;break;
			default: mDevice.devHGBox.hgbox_ext_triggeroff3_action_delaytime[1] = 0;break;
			}
			
			switch( spinLinkoffRelayDelayTime3.getSelectedItemPosition() )
			{
			case 0:mDevice.devHGBox.hgbox_ext_triggeroff3_action_delaytime[2] = 1;break;
			case 1:mDevice.devHGBox.hgbox_ext_triggeroff3_action_delaytime[2] = 3;break;
			case 2:mDevice.devHGBox.hgbox_ext_triggeroff3_action_delaytime[2] = 5;break;
			case 3:mDevice.devHGBox.hgbox_ext_triggeroff3_action_delaytime[2] = 10;break;
			default: mDevice.devHGBox.hgbox_ext_triggeroff3_action_delaytime[2] = 0;break;
			}
			
			switch( spinLinkoffRelayDelayTime4.getSelectedItemPosition() )
			{
			case 0:mDevice.devHGBox.hgbox_ext_triggeroff3_action_delaytime[3] = 1;break;
			case 1:mDevice.devHGBox.hgbox_ext_triggeroff3_action_delaytime[3] = 3;break;
			case 2:mDevice.devHGBox.hgbox_ext_triggeroff3_action_delaytime[3] = 5;break;
			case 3:mDevice.devHGBox.hgbox_ext_triggeroff3_action_delaytime[3] = 10;break;
			default: mDevice.devHGBox.hgbox_ext_triggeroff3_action_delaytime[3] = 0;break;
			}
			
			switch( spinLinkoffRelayDelayTime5.getSelectedItemPosition() )
			{
			case 0:mDevice.devHGBox.hgbox_ext_triggeroff3_action_delaytime[4] = 1;break;
			case 1:mDevice.devHGBox.hgbox_ext_triggeroff3_action_delaytime[4] = 3;break;
			case 2:mDevice.devHGBox.hgbox_ext_triggeroff3_action_delaytime[4] = 5;break;
			case 3:mDevice.devHGBox.hgbox_ext_triggeroff3_action_delaytime[4] = 10;break;
			default: mDevice.devHGBox.hgbox_ext_triggeroff3_action_delaytime[4] = 0;break;
			}
			
			// Writes the selection to both sensor 3 camera fields, as the other cases do for their
			// own fields.
			mDevice.devHGBox.hgbox_ext_trigger3_camera_id = mlngTargetCamMac;
			mDevice.devHGBox.hgbox_ext_triggeroff3_camera_id = mlngTargetCamMac;
			break;
		}
		
		//결과 리턴
		Intent idata = new Intent();
		// The edited record travels back to the caller under the same "DEVICE" key it arrived
		// under, as a Serializable extra.
		idata.putExtra("DEVICE", mDevice);
		setResult(RESULT_OK, idata);
		// Finishing right after setResult delivers the result to the starting activity. Without it
		// the screen would stay open and the result would not be delivered yet.
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any result of -77 or lower is passed straight up and this screen closes too, which lets
		// such a code close a chain of screens. A higher code only clears the flag, so the next
		// onStart does not close the screen.
		if( resultCode <= -77 )
		{
			setResult( resultCode );
			finish();
		}
		else
			mblnNeedReturnToMainPage = false;
	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		// Tracks the last seen orientation so the block runs only when the orientation value
		// actually changes; oldOrientation starts at -1, so the first call always enters it.
		if( oldOrientation != newConfig.orientation)
		{
			int newrotation = newConfig.orientation;
		    
		    oldOrientation = newConfig.orientation;
		}
	}
	
	/**
	 * Single listener for the top bar, both section toggles and all 24 camera click targets,
	 * dispatched by view id.
	 */
	View.OnClickListener onClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			switch( v.getId() )
			{
			// Back image goes through onBackPressed, so the edits are saved and returned with
			// RESULT_OK.
			case R.id.imgBack_user_homeguardbox_setting_sensor:
				onBackPressed();
				break;
			// Home image returns -77 without saving, and the caller's onActivityResult can pass
			// that on.
			case R.id.imgHome_user_homeguardbox_setting_sensor:
				setResult( -77 );
				finish();
				break;
			// Both toggles have already flipped their checked state by the time onClick runs, so
			// updateComponentVisible reads the new state.
			case R.id.togglebtnLinkEnable_user_homeguardbox_setting_sensor:
				updateComponentVisible();
				break;
			case R.id.togglebtnLinkoffEnable_user_homeguardbox_setting_sensor:
				updateComponentVisible();
				break;
			// Row or label click for camera row 0 acts as a toggle: clicking the selected camera
			// clears the selection to 0, and clicking any other row makes this one the only
			// selection.
			case R.id.llayoutLinkCamera1_user_homeguardbox_setting_sensor:
			case R.id.txtLinkCamera1_user_homeguardbox_setting_sensor:
				// The comparison is on the camera id, not on the checkbox. For example, with
				// placeholder ids, selection 1 and a click on row 0 give selection 0 and the box
				// unchecked.
				if( mlngTargetCamMac == malngCamMac[0] )
				{
					mlngTargetCamMac = 0;
					chkLinkCamera[0].setChecked(false);
				}
				else
				{
					// A new selection unchecks all other boxes by hand, which keeps at most one
					// box checked to match the single id.
					mlngTargetCamMac = malngCamMac[0];
					chkLinkCamera[0].setChecked(true);
					chkLinkCamera[1].setChecked(false);
					chkLinkCamera[2].setChecked(false);
					chkLinkCamera[3].setChecked(false);
					chkLinkCamera[4].setChecked(false);
					chkLinkCamera[5].setChecked(false);
					chkLinkCamera[6].setChecked(false);
					chkLinkCamera[7].setChecked(false);
				}
				break;
			// A checkbox click arrives after the box has toggled itself, so isChecked is the new
			// state. Checked selects this row and unchecks the others; unchecked clears the
			// selection.
			case R.id.chkLinkCamera1_user_homeguardbox_setting_sensor:
				if( chkLinkCamera[0].isChecked() )
				{
					mlngTargetCamMac = malngCamMac[0];
					chkLinkCamera[1].setChecked(false);
					chkLinkCamera[2].setChecked(false);
					chkLinkCamera[3].setChecked(false);
					chkLinkCamera[4].setChecked(false);
					chkLinkCamera[5].setChecked(false);
					chkLinkCamera[6].setChecked(false);
					chkLinkCamera[7].setChecked(false);
				}
				else
					mlngTargetCamMac = 0;
				break;
			// Row index 1 is camera 2 in the layout ids, with the same toggle rule as row 0.
			case R.id.llayoutLinkCamera2_user_homeguardbox_setting_sensor:
			case R.id.txtLinkCamera2_user_homeguardbox_setting_sensor:
				if( mlngTargetCamMac == malngCamMac[1] )
				{
					mlngTargetCamMac = 0;
					chkLinkCamera[1].setChecked(false);
				}
				else
				{
					// For example, with placeholder ids, a click here while row 0 is selected
					// changes the selection from 1 to 2 and moves the check from box 0 to box 1.
					mlngTargetCamMac = malngCamMac[1];
					chkLinkCamera[0].setChecked(false);
					chkLinkCamera[1].setChecked(true);
					chkLinkCamera[2].setChecked(false);
					chkLinkCamera[3].setChecked(false);
					chkLinkCamera[4].setChecked(false);
					chkLinkCamera[5].setChecked(false);
					chkLinkCamera[6].setChecked(false);
					chkLinkCamera[7].setChecked(false);
				}
				break;
			// Same checkbox rule for row index 1.
			case R.id.chkLinkCamera2_user_homeguardbox_setting_sensor:
				if( chkLinkCamera[1].isChecked() )
				{
					mlngTargetCamMac = malngCamMac[1];
					chkLinkCamera[0].setChecked(false);
					chkLinkCamera[2].setChecked(false);
					chkLinkCamera[3].setChecked(false);
					chkLinkCamera[4].setChecked(false);
					chkLinkCamera[5].setChecked(false);
					chkLinkCamera[6].setChecked(false);
					chkLinkCamera[7].setChecked(false);
				}
				else
					mlngTargetCamMac = 0;
				break;
			// Row index 2, the same toggle and single-selection rule.
			case R.id.llayoutLinkCamera3_user_homeguardbox_setting_sensor:
			case R.id.txtLinkCamera3_user_homeguardbox_setting_sensor:
				if( mlngTargetCamMac == malngCamMac[2] )
				{
					mlngTargetCamMac = 0;
					chkLinkCamera[2].setChecked(false);
				}
				else
				{
					mlngTargetCamMac = malngCamMac[2];
					chkLinkCamera[0].setChecked(false);
					chkLinkCamera[1].setChecked(false);
					chkLinkCamera[2].setChecked(true);
					chkLinkCamera[3].setChecked(false);
					chkLinkCamera[4].setChecked(false);
					chkLinkCamera[5].setChecked(false);
					chkLinkCamera[6].setChecked(false);
					chkLinkCamera[7].setChecked(false);
				}
				break;
			// Checkbox of row index 2.
			case R.id.chkLinkCamera3_user_homeguardbox_setting_sensor:
				if( chkLinkCamera[2].isChecked() )
				{
					mlngTargetCamMac = malngCamMac[2];
					chkLinkCamera[0].setChecked(false);
					chkLinkCamera[1].setChecked(false);
					chkLinkCamera[3].setChecked(false);
					chkLinkCamera[4].setChecked(false);
					chkLinkCamera[5].setChecked(false);
					chkLinkCamera[6].setChecked(false);
					chkLinkCamera[7].setChecked(false);
				}
				else
					mlngTargetCamMac = 0;
				break;
			// Row index 3.
			case R.id.llayoutLinkCamera4_user_homeguardbox_setting_sensor:
			case R.id.txtLinkCamera4_user_homeguardbox_setting_sensor:
				if( mlngTargetCamMac == malngCamMac[3] )
				{
					mlngTargetCamMac = 0;
					chkLinkCamera[3].setChecked(false);
				}
				else
				{
					mlngTargetCamMac = malngCamMac[3];
					chkLinkCamera[0].setChecked(false);
					chkLinkCamera[1].setChecked(false);
					chkLinkCamera[2].setChecked(false);
					chkLinkCamera[3].setChecked(true);
					chkLinkCamera[4].setChecked(false);
					chkLinkCamera[5].setChecked(false);
					chkLinkCamera[6].setChecked(false);
					chkLinkCamera[7].setChecked(false);
				}
				break;
			// Checkbox of row index 3.
			case R.id.chkLinkCamera4_user_homeguardbox_setting_sensor:
				if( chkLinkCamera[3].isChecked() )
				{
					mlngTargetCamMac = malngCamMac[3];
					chkLinkCamera[0].setChecked(false);
					chkLinkCamera[1].setChecked(false);
					chkLinkCamera[2].setChecked(false);
					chkLinkCamera[4].setChecked(false);
					chkLinkCamera[5].setChecked(false);
					chkLinkCamera[6].setChecked(false);
					chkLinkCamera[7].setChecked(false);
				}
				else
					mlngTargetCamMac = 0;
				break;
			// Row index 4. Rows beyond mintCamNum are GONE, so in relay mode their zero ids cannot
			// be picked by a click.
			case R.id.llayoutLinkCamera5_user_homeguardbox_setting_sensor:
			case R.id.txtLinkCamera5_user_homeguardbox_setting_sensor:
				if( mlngTargetCamMac == malngCamMac[4] )
				{
					mlngTargetCamMac = 0;
					chkLinkCamera[4].setChecked(false);
				}
				else
				{
					mlngTargetCamMac = malngCamMac[4];
					chkLinkCamera[0].setChecked(false);
					chkLinkCamera[1].setChecked(false);
					chkLinkCamera[2].setChecked(false);
					chkLinkCamera[3].setChecked(false);
					chkLinkCamera[4].setChecked(true);
					chkLinkCamera[5].setChecked(false);
					chkLinkCamera[6].setChecked(false);
					chkLinkCamera[7].setChecked(false);
				}
				break;
			// Checkbox of row index 4.
			case R.id.chkLinkCamera5_user_homeguardbox_setting_sensor:
				if( chkLinkCamera[4].isChecked() )
				{
					mlngTargetCamMac = malngCamMac[4];
					chkLinkCamera[0].setChecked(false);
					chkLinkCamera[1].setChecked(false);
					chkLinkCamera[2].setChecked(false);
					chkLinkCamera[3].setChecked(false);
					chkLinkCamera[5].setChecked(false);
					chkLinkCamera[6].setChecked(false);
					chkLinkCamera[7].setChecked(false);
				}
				else
					mlngTargetCamMac = 0;
				break;
			// Row index 5.
			case R.id.llayoutLinkCamera6_user_homeguardbox_setting_sensor:
			case R.id.txtLinkCamera6_user_homeguardbox_setting_sensor:
				if( mlngTargetCamMac == malngCamMac[5] )
				{
					mlngTargetCamMac = 0;
					chkLinkCamera[5].setChecked(false);
				}
				else
				{
					mlngTargetCamMac = malngCamMac[5];
					chkLinkCamera[0].setChecked(false);
					chkLinkCamera[1].setChecked(false);
					chkLinkCamera[2].setChecked(false);
					chkLinkCamera[3].setChecked(false);
					chkLinkCamera[4].setChecked(false);
					chkLinkCamera[5].setChecked(true);
					chkLinkCamera[6].setChecked(false);
					chkLinkCamera[7].setChecked(false);
				}
				break;
			// Checkbox of row index 5.
			case R.id.chkLinkCamera6_user_homeguardbox_setting_sensor:
				if( chkLinkCamera[5].isChecked() )
				{
					mlngTargetCamMac = malngCamMac[5];
					chkLinkCamera[0].setChecked(false);
					chkLinkCamera[1].setChecked(false);
					chkLinkCamera[2].setChecked(false);
					chkLinkCamera[3].setChecked(false);
					chkLinkCamera[4].setChecked(false);
					chkLinkCamera[6].setChecked(false);
					chkLinkCamera[7].setChecked(false);
				}
				else
					mlngTargetCamMac = 0;
				break;
			// Row index 6.
			case R.id.llayoutLinkCamera7_user_homeguardbox_setting_sensor:
			case R.id.txtLinkCamera7_user_homeguardbox_setting_sensor:
				if( mlngTargetCamMac == malngCamMac[6] )
				{
					mlngTargetCamMac = 0;
					chkLinkCamera[6].setChecked(false);
				}
				else
				{
					mlngTargetCamMac = malngCamMac[6];
					chkLinkCamera[0].setChecked(false);
					chkLinkCamera[1].setChecked(false);
					chkLinkCamera[2].setChecked(false);
					chkLinkCamera[3].setChecked(false);
					chkLinkCamera[4].setChecked(false);
					chkLinkCamera[5].setChecked(false);
					chkLinkCamera[6].setChecked(true);
					chkLinkCamera[7].setChecked(false);
				}
				break;
			// Checkbox of row index 6.
			case R.id.chkLinkCamera7_user_homeguardbox_setting_sensor:
				if( chkLinkCamera[6].isChecked() )
				{
					mlngTargetCamMac = malngCamMac[6];
					chkLinkCamera[0].setChecked(false);
					chkLinkCamera[1].setChecked(false);
					chkLinkCamera[2].setChecked(false);
					chkLinkCamera[3].setChecked(false);
					chkLinkCamera[4].setChecked(false);
					chkLinkCamera[5].setChecked(false);
					chkLinkCamera[7].setChecked(false);
				}
				else
					mlngTargetCamMac = 0;
				break;
			// Row index 7, the last of the eight rows.
			case R.id.llayoutLinkCamera8_user_homeguardbox_setting_sensor:
			case R.id.txtLinkCamera8_user_homeguardbox_setting_sensor:
				if( mlngTargetCamMac == malngCamMac[7] )
				{
					mlngTargetCamMac = 0;
					chkLinkCamera[7].setChecked(false);
				}
				else
				{
					mlngTargetCamMac = malngCamMac[7];
					chkLinkCamera[0].setChecked(false);
					chkLinkCamera[1].setChecked(false);
					chkLinkCamera[2].setChecked(false);
					chkLinkCamera[3].setChecked(false);
					chkLinkCamera[4].setChecked(false);
					chkLinkCamera[5].setChecked(false);
					chkLinkCamera[6].setChecked(false);
					chkLinkCamera[7].setChecked(true);
				}
				break;
			// Checkbox of row index 7.
			case R.id.chkLinkCamera8_user_homeguardbox_setting_sensor:
				if( chkLinkCamera[7].isChecked() )
				{
					mlngTargetCamMac = malngCamMac[7];
					chkLinkCamera[0].setChecked(false);
					chkLinkCamera[1].setChecked(false);
					chkLinkCamera[2].setChecked(false);
					chkLinkCamera[3].setChecked(false);
					chkLinkCamera[4].setChecked(false);
					chkLinkCamera[5].setChecked(false);
					chkLinkCamera[6].setChecked(false);
				}
				else
					mlngTargetCamMac = 0;
				break;
			}
		}
	};
	
	//다이얼로그 클릭 컨트롤
	DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener() 
	{
		@Override
		public void onClick(DialogInterface dialog, int which) 
		{
			// Any click handled by this listener closes the screen without saving and returns the
			// same -77 code the home image uses.
			setResult( -77 );
			finish();
		}
	};
	
	/**
	 * Loads the chosen sensor's values from mDevice into the widgets. It is the inverse of the
	 * saving code in onBackPressed and ends by syncing row visibility with the two enable toggles.
	 */
	private void updateComponent()
	{
		// A sensor number outside 1 to 3 skips all loading, leaving the widgets at their layout
		// defaults, but the visibility update below still runs.
		switch( mintDevNo )
		{
		case 1:
			//감지기1
			editName.setText(mDevice.devHGBox.hgbox_sensor1_name);
			
			// Inverted mapping: a set bit unchecks the toggle. For example, sensor_setting 0x01
			// for sensor 1 shows the toggle unchecked.
			if( (mDevice.devHGBox.hgbox_sensor_setting & 0x01) > 0 )
				tbtnNCNO.setChecked(false);
			else
				tbtnNCNO.setChecked(true);
			
			// Not inverted: bit 0x01 set in enable_notify checks the toggle.
			if( (mDevice.devHGBox.hgbox_enable_notify & 0x01) > 0 )
				tbtnTriggleOn.setChecked(true);
			else
				tbtnTriggleOn.setChecked(false);
			
			// Any positive value counts as enabled, while save writes back exactly 1 or 0.
			if( mDevice.devHGBox.hgbox_ext_trigger1_enable > 0 )
				tbtnLinkEnable.setChecked(true);
			else
				tbtnLinkEnable.setChecked(false);
			
			// The five relay names are shared by all three sensors and by both the trigger and
			// triggeroff lists, so every section shows the same labels.
			txtLinkRelay1.setText(mDevice.devHGBox.hgbox_relay1_name);
			txtLinkRelay2.setText(mDevice.devHGBox.hgbox_relay2_name);
			txtLinkRelay3.setText(mDevice.devHGBox.hgbox_relay3_name);
			txtLinkRelay4.setText(mDevice.devHGBox.hgbox_relay4_name);
			txtLinkRelay5.setText(mDevice.devHGBox.hgbox_relay5_name);
			
			// The status bit decides whether the relay takes part. Only then does the value bit
			// choose on (1) or off (2). For example, status 0x05 and value 0x01 give relay 1 on,
			// relay 2 not enabled and relay 3 off.
			if( (mDevice.devHGBox.hgbox_ext_trigger1_switch_action_status & 0x01) > 0 )
			{
				if( (mDevice.devHGBox.hgbox_ext_trigger1_action_value & 0x01) > 0 )
					spinLinkRelay1.setSelection(1);
				else
					spinLinkRelay1.setSelection(2);
			}
			else
				spinLinkRelay1.setSelection(0);
			
			// Relay 2, bits 0x02. If the status bit is clear, the value bit is ignored.
			if( (mDevice.devHGBox.hgbox_ext_trigger1_switch_action_status & 0x02) > 0 )
			{
				if( (mDevice.devHGBox.hgbox_ext_trigger1_action_value & 0x02) > 0 )
					spinLinkRelay2.setSelection(1);
				else
					spinLinkRelay2.setSelection(2);
			}
			else
				spinLinkRelay2.setSelection(0);
			
			// Relay 3, bits 0x04.
			if( (mDevice.devHGBox.hgbox_ext_trigger1_switch_action_status & 0x04) > 0 )
			{
				if( (mDevice.devHGBox.hgbox_ext_trigger1_action_value & 0x04) > 0 )
					spinLinkRelay3.setSelection(1);
				else
					spinLinkRelay3.setSelection(2);
			}
			else
				spinLinkRelay3.setSelection(0);
			
			// Relay 4, bits 0x08.
			if( (mDevice.devHGBox.hgbox_ext_trigger1_switch_action_status & 0x08) > 0 )
			{
				if( (mDevice.devHGBox.hgbox_ext_trigger1_action_value & 0x08) > 0 )
					spinLinkRelay4.setSelection(1);
				else
					spinLinkRelay4.setSelection(2);
			}
			else
				spinLinkRelay4.setSelection(0);
			
			// Relay 5, bits 0x10.
			if( (mDevice.devHGBox.hgbox_ext_trigger1_switch_action_status & 0x10) > 0 )
			{
				if( (mDevice.devHGBox.hgbox_ext_trigger1_action_value & 0x10) > 0 )
					spinLinkRelay5.setSelection(1);
				else
					spinLinkRelay5.setSelection(2);
			}
			else
				spinLinkRelay5.setSelection(0);
			
			// Maps a stored delay back to a position. Any value other than 1, 3, 5 or 10 shows
			// position 4. Because position 4 saves as 0, a stored 7 left untouched becomes 0 on
			// back.
			switch( mDevice.devHGBox.hgbox_ext_trigger1_action_delaytime[0] )
			{
			case 1:spinLinkRelayDelayTime1.setSelection(0);break;
			case 3:spinLinkRelayDelayTime1.setSelection(1);break;
			case 5:spinLinkRelayDelayTime1.setSelection(2);break;
			case 10:spinLinkRelayDelayTime1.setSelection(3);break;
			default:spinLinkRelayDelayTime1.setSelection(4);break;
			}
			
			// Index 1 of the delay array drives the second delay spinner.
			switch( mDevice.devHGBox.hgbox_ext_trigger1_action_delaytime[1] )
			{
			case 1:spinLinkRelayDelayTime2.setSelection(0);break;
			case 3:spinLinkRelayDelayTime2.setSelection(1);break;
			case 5:spinLinkRelayDelayTime2.setSelection(2);break;
			case 10:spinLinkRelayDelayTime2.setSelection(3);break;
			default:spinLinkRelayDelayTime2.setSelection(4);break;
			}
			
			switch( mDevice.devHGBox.hgbox_ext_trigger1_action_delaytime[2] )
			{
			case 1:spinLinkRelayDelayTime3.setSelection(0);break;
			case 3:spinLinkRelayDelayTime3.setSelection(1);break;
			case 5:spinLinkRelayDelayTime3.setSelection(2);break;
			case 10:spinLinkRelayDelayTime3.setSelection(3);break;
			default:spinLinkRelayDelayTime3.setSelection(4);break;
			}
			
			switch( mDevice.devHGBox.hgbox_ext_trigger1_action_delaytime[3] )
			{
			case 1:spinLinkRelayDelayTime4.setSelection(0);break;
			case 3:spinLinkRelayDelayTime4.setSelection(1);break;
			case 5:spinLinkRelayDelayTime4.setSelection(2);break;
			case 10:spinLinkRelayDelayTime4.setSelection(3);break;
			default:spinLinkRelayDelayTime4.setSelection(4);break;
			}
			
			switch( mDevice.devHGBox.hgbox_ext_trigger1_action_delaytime[4] )
			{
			case 1:spinLinkRelayDelayTime5.setSelection(0);break;
			case 3:spinLinkRelayDelayTime5.setSelection(1);break;
			case 5:spinLinkRelayDelayTime5.setSelection(2);break;
			case 10:spinLinkRelayDelayTime5.setSelection(3);break;
			default:spinLinkRelayDelayTime5.setSelection(4);break;
			}
			
			// The triggeroff section is loaded the same way from its own fields into the Linkoff
			// widgets.
			if( mDevice.devHGBox.hgbox_ext_triggeroff1_enable > 0 )
				tbtnLinkoffEnable.setChecked(true);
			else
				tbtnLinkoffEnable.setChecked(false);
			
			// The triggeroff rows reuse the same five relay names.
			txtLinkoffRelay1.setText(mDevice.devHGBox.hgbox_relay1_name);
			txtLinkoffRelay2.setText(mDevice.devHGBox.hgbox_relay2_name);
			txtLinkoffRelay3.setText(mDevice.devHGBox.hgbox_relay3_name);
			txtLinkoffRelay4.setText(mDevice.devHGBox.hgbox_relay4_name);
			txtLinkoffRelay5.setText(mDevice.devHGBox.hgbox_relay5_name);
			
			// Same status-then-value decoding for the triggeroff masks.
			if( (mDevice.devHGBox.hgbox_ext_triggeroff1_switch_action_status & 0x01) > 0 )
			{
				if( (mDevice.devHGBox.hgbox_ext_triggeroff1_action_value & 0x01) > 0 )
					spinLinkoffRelay1.setSelection(1);
				else
					spinLinkoffRelay1.setSelection(2);
			}
			else
				spinLinkoffRelay1.setSelection(0);
			
			if( (mDevice.devHGBox.hgbox_ext_triggeroff1_switch_action_status & 0x02) > 0 )
			{
				if( (mDevice.devHGBox.hgbox_ext_triggeroff1_action_value & 0x02) > 0 )
					spinLinkoffRelay2.setSelection(1);
				else
					spinLinkoffRelay2.setSelection(2);
			}
			else
				spinLinkoffRelay2.setSelection(0);
			
			if( (mDevice.devHGBox.hgbox_ext_triggeroff1_switch_action_status & 0x04) > 0 )
			{
				if( (mDevice.devHGBox.hgbox_ext_triggeroff1_action_value & 0x04) > 0 )
					spinLinkoffRelay3.setSelection(1);
				else
					spinLinkoffRelay3.setSelection(2);
			}
			else
				spinLinkoffRelay3.setSelection(0);
			
			if( (mDevice.devHGBox.hgbox_ext_triggeroff1_switch_action_status & 0x08) > 0 )
			{
				if( (mDevice.devHGBox.hgbox_ext_triggeroff1_action_value & 0x08) > 0 )
					spinLinkoffRelay4.setSelection(1);
				else
					spinLinkoffRelay4.setSelection(2);
			}
			else
				spinLinkoffRelay4.setSelection(0);
			
			if( (mDevice.devHGBox.hgbox_ext_triggeroff1_switch_action_status & 0x10) > 0 )
			{
				if( (mDevice.devHGBox.hgbox_ext_triggeroff1_action_value & 0x10) > 0 )
					spinLinkoffRelay5.setSelection(1);
				else
					spinLinkoffRelay5.setSelection(2);
			}
			else
				spinLinkoffRelay5.setSelection(0);
			
			// Triggeroff delays use the same value-to-position table, with position 4 as the
			// fallback.
			switch( mDevice.devHGBox.hgbox_ext_triggeroff1_action_delaytime[0] )
			{
			case 1:spinLinkoffRelayDelayTime1.setSelection(0);break;
			case 3:spinLinkoffRelayDelayTime1.setSelection(1);break;
			case 5:spinLinkoffRelayDelayTime1.setSelection(2);break;
			case 10:spinLinkoffRelayDelayTime1.setSelection(3);break;
			default:spinLinkoffRelayDelayTime1.setSelection(4);break;
			}
			
			switch( mDevice.devHGBox.hgbox_ext_triggeroff1_action_delaytime[1] )
			{
			case 1:spinLinkoffRelayDelayTime2.setSelection(0);break;
			case 3:spinLinkoffRelayDelayTime2.setSelection(1);break;
			case 5:spinLinkoffRelayDelayTime2.setSelection(2);break;
			case 10:spinLinkoffRelayDelayTime2.setSelection(3);break;
			default:spinLinkoffRelayDelayTime2.setSelection(4);break;
			}
			
			switch( mDevice.devHGBox.hgbox_ext_triggeroff1_action_delaytime[2] )
			{
			case 1:spinLinkoffRelayDelayTime3.setSelection(0);break;
			case 3:spinLinkoffRelayDelayTime3.setSelection(1);break;
			case 5:spinLinkoffRelayDelayTime3.setSelection(2);break;
			case 10:spinLinkoffRelayDelayTime3.setSelection(3);break;
			default:spinLinkoffRelayDelayTime3.setSelection(4);break;
			}
			
			switch( mDevice.devHGBox.hgbox_ext_triggeroff1_action_delaytime[3] )
			{
			case 1:spinLinkoffRelayDelayTime4.setSelection(0);break;
			case 3:spinLinkoffRelayDelayTime4.setSelection(1);break;
			case 5:spinLinkoffRelayDelayTime4.setSelection(2);break;
			case 10:spinLinkoffRelayDelayTime4.setSelection(3);break;
			default:spinLinkoffRelayDelayTime4.setSelection(4);break;
			}
			
			switch( mDevice.devHGBox.hgbox_ext_triggeroff1_action_delaytime[4] )
			{
			case 1:spinLinkoffRelayDelayTime5.setSelection(0);break;
			case 3:spinLinkoffRelayDelayTime5.setSelection(1);break;
			case 5:spinLinkoffRelayDelayTime5.setSelection(2);break;
			case 10:spinLinkoffRelayDelayTime5.setSelection(3);break;
			default:spinLinkoffRelayDelayTime5.setSelection(4);break;
			}
			break;
		// Sensor 2 reads bit 0x02 of the shared masks and the trigger2/triggeroff2 fields.
		case 2:
			//감지기2
			editName.setText(mDevice.devHGBox.hgbox_sensor2_name);
			
			// Bit 0x02 set shows the toggle unchecked, matching the save in onBackPressed.
			if( (mDevice.devHGBox.hgbox_sensor_setting & 0x02) > 0 )
				tbtnNCNO.setChecked(false);
			else
				tbtnNCNO.setChecked(true);
			
			if( (mDevice.devHGBox.hgbox_enable_notify & 0x02) > 0 )
				tbtnTriggleOn.setChecked(true);
			else
				tbtnTriggleOn.setChecked(false);
			
			if( mDevice.devHGBox.hgbox_ext_trigger2_enable > 0 )
				tbtnLinkEnable.setChecked(true);
			else
				tbtnLinkEnable.setChecked(false);
			
			txtLinkRelay1.setText(mDevice.devHGBox.hgbox_relay1_name);
			txtLinkRelay2.setText(mDevice.devHGBox.hgbox_relay2_name);
			txtLinkRelay3.setText(mDevice.devHGBox.hgbox_relay3_name);
			txtLinkRelay4.setText(mDevice.devHGBox.hgbox_relay4_name);
			txtLinkRelay5.setText(mDevice.devHGBox.hgbox_relay5_name);
			
			// Relay decoding for sensor 2 uses the trigger2 masks with the same five bits.
			if( (mDevice.devHGBox.hgbox_ext_trigger2_switch_action_status & 0x01) > 0 )
			{
				if( (mDevice.devHGBox.hgbox_ext_trigger2_action_value & 0x01) > 0 )
					spinLinkRelay1.setSelection(1);
				else
					spinLinkRelay1.setSelection(2);
			}
			else
				spinLinkRelay1.setSelection(0);
			
			if( (mDevice.devHGBox.hgbox_ext_trigger2_switch_action_status & 0x02) > 0 )
			{
				if( (mDevice.devHGBox.hgbox_ext_trigger2_action_value & 0x02) > 0 )
					spinLinkRelay2.setSelection(1);
				else
					spinLinkRelay2.setSelection(2);
			}
			else
				spinLinkRelay2.setSelection(0);
			
			if( (mDevice.devHGBox.hgbox_ext_trigger2_switch_action_status & 0x04) > 0 )
			{
				if( (mDevice.devHGBox.hgbox_ext_trigger2_action_value & 0x04) > 0 )
					spinLinkRelay3.setSelection(1);
				else
					spinLinkRelay3.setSelection(2);
			}
			else
				spinLinkRelay3.setSelection(0);
			
			if( (mDevice.devHGBox.hgbox_ext_trigger2_switch_action_status & 0x08) > 0 )
			{
				if( (mDevice.devHGBox.hgbox_ext_trigger2_action_value & 0x08) > 0 )
					spinLinkRelay4.setSelection(1);
				else
					spinLinkRelay4.setSelection(2);
			}
			else
				spinLinkRelay4.setSelection(0);
			
			if( (mDevice.devHGBox.hgbox_ext_trigger2_switch_action_status & 0x10) > 0 )
			{
				if( (mDevice.devHGBox.hgbox_ext_trigger2_action_value & 0x10) > 0 )
					spinLinkRelay5.setSelection(1);
				else
					spinLinkRelay5.setSelection(2);
			}
			else
				spinLinkRelay5.setSelection(0);
			
			// Delay spinners for sensor 2 read the trigger2 delay array.
			switch( mDevice.devHGBox.hgbox_ext_trigger2_action_delaytime[0] )
			{
			case 1:spinLinkRelayDelayTime1.setSelection(0);break;
			case 3:spinLinkRelayDelayTime1.setSelection(1);break;
			case 5:spinLinkRelayDelayTime1.setSelection(2);break;
			case 10:spinLinkRelayDelayTime1.setSelection(3);break;
			default:spinLinkRelayDelayTime1.setSelection(4);break;
			}
			
			switch( mDevice.devHGBox.hgbox_ext_trigger2_action_delaytime[1] )
			{
			case 1:spinLinkRelayDelayTime2.setSelection(0);break;
			case 3:spinLinkRelayDelayTime2.setSelection(1);break;
			case 5:spinLinkRelayDelayTime2.setSelection(2);break;
			case 10:spinLinkRelayDelayTime2.setSelection(3);break;
			default:spinLinkRelayDelayTime2.setSelection(4);break;
			}
			
			switch( mDevice.devHGBox.hgbox_ext_trigger2_action_delaytime[2] )
			{
			case 1:spinLinkRelayDelayTime3.setSelection(0);break;
			case 3:spinLinkRelayDelayTime3.setSelection(1);break;
			case 5:spinLinkRelayDelayTime3.setSelection(2);break;
			case 10:spinLinkRelayDelayTime3.setSelection(3);break;
			default:spinLinkRelayDelayTime3.setSelection(4);break;
			}
			
			switch( mDevice.devHGBox.hgbox_ext_trigger2_action_delaytime[3] )
			{
			case 1:spinLinkRelayDelayTime4.setSelection(0);break;
			case 3:spinLinkRelayDelayTime4.setSelection(1);break;
			case 5:spinLinkRelayDelayTime4.setSelection(2);break;
			case 10:spinLinkRelayDelayTime4.setSelection(3);break;
			default:spinLinkRelayDelayTime4.setSelection(4);break;
			}
			
			switch( mDevice.devHGBox.hgbox_ext_trigger2_action_delaytime[4] )
			{
			case 1:spinLinkRelayDelayTime5.setSelection(0);break;
			case 3:spinLinkRelayDelayTime5.setSelection(1);break;
			case 5:spinLinkRelayDelayTime5.setSelection(2);break;
			case 10:spinLinkRelayDelayTime5.setSelection(3);break;
			default:spinLinkRelayDelayTime5.setSelection(4);break;
			}
			
			if( mDevice.devHGBox.hgbox_ext_triggeroff2_enable > 0 )
				tbtnLinkoffEnable.setChecked(true);
			else
				tbtnLinkoffEnable.setChecked(false);
			
			txtLinkoffRelay1.setText(mDevice.devHGBox.hgbox_relay1_name);
			txtLinkoffRelay2.setText(mDevice.devHGBox.hgbox_relay2_name);
			txtLinkoffRelay3.setText(mDevice.devHGBox.hgbox_relay3_name);
			txtLinkoffRelay4.setText(mDevice.devHGBox.hgbox_relay4_name);
			txtLinkoffRelay5.setText(mDevice.devHGBox.hgbox_relay5_name);
			
			// Triggeroff2 masks are decoded the same way.
			if( (mDevice.devHGBox.hgbox_ext_triggeroff2_switch_action_status & 0x01) > 0 )
			{
				if( (mDevice.devHGBox.hgbox_ext_triggeroff2_action_value & 0x01) > 0 )
					spinLinkoffRelay1.setSelection(1);
				else
					spinLinkoffRelay1.setSelection(2);
			}
			else
				spinLinkoffRelay1.setSelection(0);
			
			if( (mDevice.devHGBox.hgbox_ext_triggeroff2_switch_action_status & 0x02) > 0 )
			{
				if( (mDevice.devHGBox.hgbox_ext_triggeroff2_action_value & 0x02) > 0 )
					spinLinkoffRelay2.setSelection(1);
				else
					spinLinkoffRelay2.setSelection(2);
			}
			else
				spinLinkoffRelay2.setSelection(0);
			
			if( (mDevice.devHGBox.hgbox_ext_triggeroff2_switch_action_status & 0x04) > 0 )
			{
				if( (mDevice.devHGBox.hgbox_ext_triggeroff2_action_value & 0x04) > 0 )
					spinLinkoffRelay3.setSelection(1);
				else
					spinLinkoffRelay3.setSelection(2);
			}
			else
				spinLinkoffRelay3.setSelection(0);
			
			if( (mDevice.devHGBox.hgbox_ext_triggeroff2_switch_action_status & 0x08) > 0 )
			{
				if( (mDevice.devHGBox.hgbox_ext_triggeroff2_action_value & 0x08) > 0 )
					spinLinkoffRelay4.setSelection(1);
				else
					spinLinkoffRelay4.setSelection(2);
			}
			else
				spinLinkoffRelay4.setSelection(0);
			
			if( (mDevice.devHGBox.hgbox_ext_triggeroff2_switch_action_status & 0x10) > 0 )
			{
				if( (mDevice.devHGBox.hgbox_ext_triggeroff2_action_value & 0x10) > 0 )
					spinLinkoffRelay5.setSelection(1);
				else
					spinLinkoffRelay5.setSelection(2);
			}
			else
				spinLinkoffRelay5.setSelection(0);
			
			switch( mDevice.devHGBox.hgbox_ext_triggeroff2_action_delaytime[0] )
			{
			case 1:spinLinkoffRelayDelayTime1.setSelection(0);break;
			case 3:spinLinkoffRelayDelayTime1.setSelection(1);break;
			case 5:spinLinkoffRelayDelayTime1.setSelection(2);break;
			case 10:spinLinkoffRelayDelayTime1.setSelection(3);break;
			default:spinLinkoffRelayDelayTime1.setSelection(4);break;
			}
			
			switch( mDevice.devHGBox.hgbox_ext_triggeroff2_action_delaytime[1] )
			{
			case 1:spinLinkoffRelayDelayTime2.setSelection(0);break;
			case 3:spinLinkoffRelayDelayTime2.setSelection(1);break;
			case 5:spinLinkoffRelayDelayTime2.setSelection(2);break;
			case 10:spinLinkoffRelayDelayTime2.setSelection(3);break;
			default:spinLinkoffRelayDelayTime2.setSelection(4);break;
			}
			
			switch( mDevice.devHGBox.hgbox_ext_triggeroff2_action_delaytime[2] )
			{
			case 1:spinLinkoffRelayDelayTime3.setSelection(0);break;
			case 3:spinLinkoffRelayDelayTime3.setSelection(1);break;
			case 5:spinLinkoffRelayDelayTime3.setSelection(2);break;
			case 10:spinLinkoffRelayDelayTime3.setSelection(3);break;
			default:spinLinkoffRelayDelayTime3.setSelection(4);break;
			}
			
			switch( mDevice.devHGBox.hgbox_ext_triggeroff2_action_delaytime[3] )
			{
			case 1:spinLinkoffRelayDelayTime4.setSelection(0);break;
			case 3:spinLinkoffRelayDelayTime4.setSelection(1);break;
			case 5:spinLinkoffRelayDelayTime4.setSelection(2);break;
			case 10:spinLinkoffRelayDelayTime4.setSelection(3);break;
			default:spinLinkoffRelayDelayTime4.setSelection(4);break;
			}
			
			switch( mDevice.devHGBox.hgbox_ext_triggeroff2_action_delaytime[4] )
			{
			case 1:spinLinkoffRelayDelayTime5.setSelection(0);break;
			case 3:spinLinkoffRelayDelayTime5.setSelection(1);break;
			case 5:spinLinkoffRelayDelayTime5.setSelection(2);break;
			case 10:spinLinkoffRelayDelayTime5.setSelection(3);break;
			default:spinLinkoffRelayDelayTime5.setSelection(4);break;
			}
			break;
		// Sensor 3 reads bit 0x04 of the shared masks and the trigger3/triggeroff3 fields.
		case 3:
			//감지기3
			editName.setText(mDevice.devHGBox.hgbox_sensor3_name);
			
			// For example, sensor_setting 0x04 shows the toggle unchecked for sensor 3.
			if( (mDevice.devHGBox.hgbox_sensor_setting & 0x04) > 0 )
				tbtnNCNO.setChecked(false);
			else
				tbtnNCNO.setChecked(true);
			
			if( (mDevice.devHGBox.hgbox_enable_notify & 0x04) > 0 )
				tbtnTriggleOn.setChecked(true);
			else
				tbtnTriggleOn.setChecked(false);
			
			if( mDevice.devHGBox.hgbox_ext_trigger3_enable > 0 )
				tbtnLinkEnable.setChecked(true);
			else
				tbtnLinkEnable.setChecked(false);
			
			txtLinkRelay1.setText(mDevice.devHGBox.hgbox_relay1_name);
			txtLinkRelay2.setText(mDevice.devHGBox.hgbox_relay2_name);
			txtLinkRelay3.setText(mDevice.devHGBox.hgbox_relay3_name);
			txtLinkRelay4.setText(mDevice.devHGBox.hgbox_relay4_name);
			txtLinkRelay5.setText(mDevice.devHGBox.hgbox_relay5_name);
			
			// Relay decoding for sensor 3 uses the trigger3 masks.
			if( (mDevice.devHGBox.hgbox_ext_trigger3_switch_action_status & 0x01) > 0 )
			{
				if( (mDevice.devHGBox.hgbox_ext_trigger3_action_value & 0x01) > 0 )
					spinLinkRelay1.setSelection(1);
				else
					spinLinkRelay1.setSelection(2);
			}
			else
				spinLinkRelay1.setSelection(0);
			
			if( (mDevice.devHGBox.hgbox_ext_trigger3_switch_action_status & 0x02) > 0 )
			{
				if( (mDevice.devHGBox.hgbox_ext_trigger3_action_value & 0x02) > 0 )
					spinLinkRelay2.setSelection(1);
				else
					spinLinkRelay2.setSelection(2);
			}
			else
				spinLinkRelay2.setSelection(0);
			
			if( (mDevice.devHGBox.hgbox_ext_trigger3_switch_action_status & 0x04) > 0 )
			{
				if( (mDevice.devHGBox.hgbox_ext_trigger3_action_value & 0x04) > 0 )
					spinLinkRelay3.setSelection(1);
				else
					spinLinkRelay3.setSelection(2);
			}
			else
				spinLinkRelay3.setSelection(0);
			
			if( (mDevice.devHGBox.hgbox_ext_trigger3_switch_action_status & 0x08) > 0 )
			{
				if( (mDevice.devHGBox.hgbox_ext_trigger3_action_value & 0x08) > 0 )
					spinLinkRelay4.setSelection(1);
				else
					spinLinkRelay4.setSelection(2);
			}
			else
				spinLinkRelay4.setSelection(0);
			
			if( (mDevice.devHGBox.hgbox_ext_trigger3_switch_action_status & 0x10) > 0 )
			{
				if( (mDevice.devHGBox.hgbox_ext_trigger3_action_value & 0x10) > 0 )
					spinLinkRelay5.setSelection(1);
				else
					spinLinkRelay5.setSelection(2);
			}
			else
				spinLinkRelay5.setSelection(0);
			
			// Delay spinners for sensor 3 read the trigger3 delay array.
			switch( mDevice.devHGBox.hgbox_ext_trigger3_action_delaytime[0] )
			{
			case 1:spinLinkRelayDelayTime1.setSelection(0);break;
			case 3:spinLinkRelayDelayTime1.setSelection(1);break;
			case 5:spinLinkRelayDelayTime1.setSelection(2);break;
			case 10:spinLinkRelayDelayTime1.setSelection(3);break;
			default:spinLinkRelayDelayTime1.setSelection(4);break;
			}
			
			switch( mDevice.devHGBox.hgbox_ext_trigger3_action_delaytime[1] )
			{
			case 1:spinLinkRelayDelayTime2.setSelection(0);break;
			case 3:spinLinkRelayDelayTime2.setSelection(1);break;
			case 5:spinLinkRelayDelayTime2.setSelection(2);break;
			case 10:spinLinkRelayDelayTime2.setSelection(3);break;
			default:spinLinkRelayDelayTime2.setSelection(4);break;
			}
			
			switch( mDevice.devHGBox.hgbox_ext_trigger3_action_delaytime[2] )
			{
			case 1:spinLinkRelayDelayTime3.setSelection(0);break;
			case 3:spinLinkRelayDelayTime3.setSelection(1);break;
			case 5:spinLinkRelayDelayTime3.setSelection(2);break;
			case 10:spinLinkRelayDelayTime3.setSelection(3);break;
			default:spinLinkRelayDelayTime3.setSelection(4);break;
			}
			
			switch( mDevice.devHGBox.hgbox_ext_trigger3_action_delaytime[3] )
			{
			case 1:spinLinkRelayDelayTime4.setSelection(0);break;
			case 3:spinLinkRelayDelayTime4.setSelection(1);break;
			case 5:spinLinkRelayDelayTime4.setSelection(2);break;
			case 10:spinLinkRelayDelayTime4.setSelection(3);break;
			default:spinLinkRelayDelayTime4.setSelection(4);break;
			}
			
			switch( mDevice.devHGBox.hgbox_ext_trigger3_action_delaytime[4] )
			{
			case 1:spinLinkRelayDelayTime5.setSelection(0);break;
			case 3:spinLinkRelayDelayTime5.setSelection(1);break;
			case 5:spinLinkRelayDelayTime5.setSelection(2);break;
			case 10:spinLinkRelayDelayTime5.setSelection(3);break;
			default:spinLinkRelayDelayTime5.setSelection(4);break;
			}
			
			if( mDevice.devHGBox.hgbox_ext_triggeroff3_enable > 0 )
				tbtnLinkoffEnable.setChecked(true);
			else
				tbtnLinkoffEnable.setChecked(false);
			
			txtLinkoffRelay1.setText(mDevice.devHGBox.hgbox_relay1_name);
			txtLinkoffRelay2.setText(mDevice.devHGBox.hgbox_relay2_name);
			txtLinkoffRelay3.setText(mDevice.devHGBox.hgbox_relay3_name);
			txtLinkoffRelay4.setText(mDevice.devHGBox.hgbox_relay4_name);
			txtLinkoffRelay5.setText(mDevice.devHGBox.hgbox_relay5_name);
			
			// Triggeroff3 masks are decoded the same way.
			if( (mDevice.devHGBox.hgbox_ext_triggeroff3_switch_action_status & 0x01) > 0 )
			{
				if( (mDevice.devHGBox.hgbox_ext_triggeroff3_action_value & 0x01) > 0 )
					spinLinkoffRelay1.setSelection(1);
				else
					spinLinkoffRelay1.setSelection(2);
			}
			else
				spinLinkoffRelay1.setSelection(0);
			
			if( (mDevice.devHGBox.hgbox_ext_triggeroff3_switch_action_status & 0x02) > 0 )
			{
				if( (mDevice.devHGBox.hgbox_ext_triggeroff3_action_value & 0x02) > 0 )
					spinLinkoffRelay2.setSelection(1);
				else
					spinLinkoffRelay2.setSelection(2);
			}
			else
				spinLinkoffRelay2.setSelection(0);
			
			if( (mDevice.devHGBox.hgbox_ext_triggeroff3_switch_action_status & 0x04) > 0 )
			{
				if( (mDevice.devHGBox.hgbox_ext_triggeroff3_action_value & 0x04) > 0 )
					spinLinkoffRelay3.setSelection(1);
				else
					spinLinkoffRelay3.setSelection(2);
			}
			else
				spinLinkoffRelay3.setSelection(0);
			
			if( (mDevice.devHGBox.hgbox_ext_triggeroff3_switch_action_status & 0x08) > 0 )
			{
				if( (mDevice.devHGBox.hgbox_ext_triggeroff3_action_value & 0x08) > 0 )
					spinLinkoffRelay4.setSelection(1);
				else
					spinLinkoffRelay4.setSelection(2);
			}
			else
				spinLinkoffRelay4.setSelection(0);
			
			if( (mDevice.devHGBox.hgbox_ext_triggeroff3_switch_action_status & 0x10) > 0 )
			{
				if( (mDevice.devHGBox.hgbox_ext_triggeroff3_action_value & 0x10) > 0 )
					spinLinkoffRelay5.setSelection(1);
				else
					spinLinkoffRelay5.setSelection(2);
			}
			else
				spinLinkoffRelay5.setSelection(0);
			
			switch( mDevice.devHGBox.hgbox_ext_triggeroff3_action_delaytime[0] )
			{
			case 1:spinLinkoffRelayDelayTime1.setSelection(0);break;
			case 3:spinLinkoffRelayDelayTime1.setSelection(1);break;
			case 5:spinLinkoffRelayDelayTime1.setSelection(2);break;
			case 10:spinLinkoffRelayDelayTime1.setSelection(3);break;
			default:spinLinkoffRelayDelayTime1.setSelection(4);break;
			}
			
			switch( mDevice.devHGBox.hgbox_ext_triggeroff3_action_delaytime[1] )
			{
			case 1:spinLinkoffRelayDelayTime2.setSelection(0);break;
			case 3:spinLinkoffRelayDelayTime2.setSelection(1);break;
			case 5:spinLinkoffRelayDelayTime2.setSelection(2);break;
			case 10:spinLinkoffRelayDelayTime2.setSelection(3);break;
			default:spinLinkoffRelayDelayTime2.setSelection(4);break;
			}
			
			switch( mDevice.devHGBox.hgbox_ext_triggeroff3_action_delaytime[2] )
			{
			case 1:spinLinkoffRelayDelayTime3.setSelection(0);break;
			case 3:spinLinkoffRelayDelayTime3.setSelection(1);break;
			case 5:spinLinkoffRelayDelayTime3.setSelection(2);break;
			case 10:spinLinkoffRelayDelayTime3.setSelection(3);break;
			default:spinLinkoffRelayDelayTime3.setSelection(4);break;
			}
			
			switch( mDevice.devHGBox.hgbox_ext_triggeroff3_action_delaytime[3] )
			{
			case 1:spinLinkoffRelayDelayTime4.setSelection(0);break;
			case 3:spinLinkoffRelayDelayTime4.setSelection(1);break;
			case 5:spinLinkoffRelayDelayTime4.setSelection(2);break;
			case 10:spinLinkoffRelayDelayTime4.setSelection(3);break;
			default:spinLinkoffRelayDelayTime4.setSelection(4);break;
			}
			
			switch( mDevice.devHGBox.hgbox_ext_triggeroff3_action_delaytime[4] )
			{
			case 1:spinLinkoffRelayDelayTime5.setSelection(0);break;
			case 3:spinLinkoffRelayDelayTime5.setSelection(1);break;
			case 5:spinLinkoffRelayDelayTime5.setSelection(2);break;
			case 10:spinLinkoffRelayDelayTime5.setSelection(3);break;
			default:spinLinkoffRelayDelayTime5.setSelection(4);break;
			}
			break;
		}
		
		// Runs after the toggles are set above, so the rows start shown or hidden to match the
		// loaded enable flags.
		updateComponentVisible();
	}
	
	/**
	 * Shows the trigger section's title and its relay and delay rows only while tbtnLinkEnable is
	 * checked, and the same for the triggeroff section with tbtnLinkoffEnable. Hiding does not
	 * reset the spinners, so their positions are still saved on back.
	 */
	private void updateComponentVisible()
	{
		// VISIBLE brings back all ten rows and the title of the trigger section at once.
		if( tbtnLinkEnable.isChecked() )
		{
			txtLinkRelayTitle.setVisibility(View.VISIBLE);
			llayoutLinkRelay1.setVisibility(View.VISIBLE);
			llayoutLinkRelay2.setVisibility(View.VISIBLE);
			llayoutLinkRelay3.setVisibility(View.VISIBLE);
			llayoutLinkRelay4.setVisibility(View.VISIBLE);
			llayoutLinkRelay5.setVisibility(View.VISIBLE);
			llayoutLinkRelayDelayTime1.setVisibility(View.VISIBLE);
			llayoutLinkRelayDelayTime2.setVisibility(View.VISIBLE);
			llayoutLinkRelayDelayTime3.setVisibility(View.VISIBLE);
			llayoutLinkRelayDelayTime4.setVisibility(View.VISIBLE);
			llayoutLinkRelayDelayTime5.setVisibility(View.VISIBLE);
		}
		else
		{
			// GONE rather than INVISIBLE, so the hidden rows take no space and the sections below
			// move up.
			txtLinkRelayTitle.setVisibility(View.GONE);
			llayoutLinkRelay1.setVisibility(View.GONE);
			llayoutLinkRelay2.setVisibility(View.GONE);
			llayoutLinkRelay3.setVisibility(View.GONE);
			llayoutLinkRelay4.setVisibility(View.GONE);
			llayoutLinkRelay5.setVisibility(View.GONE);
			llayoutLinkRelayDelayTime1.setVisibility(View.GONE);
			llayoutLinkRelayDelayTime2.setVisibility(View.GONE);
			llayoutLinkRelayDelayTime3.setVisibility(View.GONE);
			llayoutLinkRelayDelayTime4.setVisibility(View.GONE);
			llayoutLinkRelayDelayTime5.setVisibility(View.GONE);
		}
		
		// The triggeroff section is switched on its own toggle, independent of the trigger
		// section.
		if( tbtnLinkoffEnable.isChecked() )
		{
			txtLinkoffRelayTitle.setVisibility(View.VISIBLE);
			llayoutLinkoffRelay1.setVisibility(View.VISIBLE);
			llayoutLinkoffRelay2.setVisibility(View.VISIBLE);
			llayoutLinkoffRelay3.setVisibility(View.VISIBLE);
			llayoutLinkoffRelay4.setVisibility(View.VISIBLE);
			llayoutLinkoffRelay5.setVisibility(View.VISIBLE);
			llayoutLinkoffRelayDelayTime1.setVisibility(View.VISIBLE);
			llayoutLinkoffRelayDelayTime2.setVisibility(View.VISIBLE);
			llayoutLinkoffRelayDelayTime3.setVisibility(View.VISIBLE);
			llayoutLinkoffRelayDelayTime4.setVisibility(View.VISIBLE);
			llayoutLinkoffRelayDelayTime5.setVisibility(View.VISIBLE);
		}
		else
		{
			txtLinkoffRelayTitle.setVisibility(View.GONE);
			llayoutLinkoffRelay1.setVisibility(View.GONE);
			llayoutLinkoffRelay2.setVisibility(View.GONE);
			llayoutLinkoffRelay3.setVisibility(View.GONE);
			llayoutLinkoffRelay4.setVisibility(View.GONE);
			llayoutLinkoffRelay5.setVisibility(View.GONE);
			llayoutLinkoffRelayDelayTime1.setVisibility(View.GONE);
			llayoutLinkoffRelayDelayTime2.setVisibility(View.GONE);
			llayoutLinkoffRelayDelayTime3.setVisibility(View.GONE);
			llayoutLinkoffRelayDelayTime4.setVisibility(View.GONE);
			llayoutLinkoffRelayDelayTime5.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Hides all camera rows, then shows and labels the first mintCamNum of them and checks the one
	 * whose id equals mlngTargetCamMac. It is called once from onCreate; later checkbox changes
	 * come from onClick.
	 */
	private void updateComponentCamera()
	{
		// Everything starts hidden, so an empty list shows neither the title nor any row.
		txtLinkCameraTitle.setVisibility(View.GONE);
		llayoutLinkCamera[0].setVisibility(View.GONE);
		llayoutLinkCamera[1].setVisibility(View.GONE);
		llayoutLinkCamera[2].setVisibility(View.GONE);
		llayoutLinkCamera[3].setVisibility(View.GONE);
		llayoutLinkCamera[4].setVisibility(View.GONE);
		llayoutLinkCamera[5].setVisibility(View.GONE);
		llayoutLinkCamera[6].setVisibility(View.GONE);
		llayoutLinkCamera[7].setVisibility(View.GONE);
		
		if( mintCamNum > 0 )
		{
			txtLinkCameraTitle.setVisibility(View.VISIBLE);
			// Only the filled entries are shown. In relay mode the ids are packed to the front, so
			// rows 0 to mintCamNum-1 are exactly the found cameras.
			for( int i=0; i<mintCamNum; i++ )
			{
				llayoutLinkCamera[i].setVisibility(View.VISIBLE);
				txtLinkCamera[i].setText(mastrCamName[i]);
				
				// A selection of 0 checks nothing. Otherwise only the row whose id matches is
				// checked; a stored id that matches no row leaves every box unchecked.
				if( mlngTargetCamMac == 0 )
					chkLinkCamera[i].setChecked(false);
				else if( mlngTargetCamMac == malngCamMac[i] )
					chkLinkCamera[i].setChecked(true);
				else
					chkLinkCamera[i].setChecked(false);
			}
		}
	}
	
	/**
	 * Network callback registered through connect in onResume. It checks a packet's kind, node and
	 * device identity before acting, and only the disconnect-result and offline packets change the
	 * screen.
	 */
	CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() 
	{
		// Large data packets are not handled by this screen.
		@Override
		public void onLargeDataRecv( String strIP, int intPort, byte[] baByte ) {}
		
		// Packets for another node kind, or packets of kind 1 or 3 without node data, are dropped
		// before the bytes are read.
		@Override
		public void onRecv( byte[] baByte, CSTBNetServiceMember.InfoData nodeData, int kind, int server_no ) 
		{
			//타겟이 본기기인지 여부 확인
			if( kind != mintNodeKind )
				return;
			
			//종류 1, 3 인 경우 노드 확인
			if( (kind == 1 || kind == 3) && nodeData == null )
				return;
			
			// Only packets whose byte 1 is 0x00 are handled. Byte 2 then picks the layout, and any
			// other value falls through with no effect.
			switch(baByte[1])
			{
			case (byte)0x00:
				switch( baByte[2] )
				{
				// Two codes share the device-setting layout. The packet is unpacked and checked
				// against the held device's box mac, kit mac and device id, and then against four
				// accepted device_type values.
				case (byte)0x1C:
				case (byte)0x42:
					// CSTBCore wraps the raw bytes; its data field is what the setting structure
					// unpacks.
					CSTBCore idata = new CSTBCore(baByte);
					CSTBCore.HGBoxDeviceSetting idev = new CSTBCore.HGBoxDeviceSetting();
					idev.Byte256ToPkg( idata.data );
					
					//서버에서 준 디바이스의 맥과, 들고있는 디바이스의 맥이 같은지 확인
					if( (idev.identify.box_mac != mDevice.box_mac) || (idev.identify.kit_mac != mDevice.mac) || (idev.identify.device_id != mDevice.device_id) )
						return;
					
					//디바이스 타입 확인 (수신값은 화면에 반영하지 않음)
					if( (idev.identify.device_type != 17) && (idev.identify.device_type != 29) &&
							(idev.identify.device_type != 302) && (idev.identify.device_type != 305) )
						return;
					// Matching packets reach only this break, so the widgets keep the user's
					// unsaved edits.
					break;
				// Two codes share the extended-setting layout, checked only against box mac and
				// kit mac.
				case (byte)0xB3:
				case (byte)0xBA:
					idata = new CSTBCore(baByte);
					CSTBCore.HGBoxDeviceExtSetting exidev = new CSTBCore.HGBoxDeviceExtSetting();
					exidev.Byte256ToPkg( idata.data );
					
					//서버에서 준 디바이스의 맥과, 들고있는 디바이스의 맥이 같은지 확인 (수신값은 반영하지 않음)
					if( (exidev.identify.box_mac != mDevice.box_mac) || (exidev.identify.kit_mac != mDevice.mac) )
						return;
					break;
				// Only kind 2 reacts to this result packet. A result of 1 whose mac equals the
				// node's mac shows the disconnect alert.
				case (byte)0x7E:
					if( mintNodeKind == 2 )
					{
						idata = new CSTBCore(baByte);
						CSTBCore.ResultBack resultBack = new CSTBCore.ResultBack();
						resultBack.Byte256ToPkg( idata.data );
						
						if( resultBack.result == 1 && resultBack.mac == mNodeData.mac )
						{
							// The loading logo is removed first so the alert is not covered. The
							// negative listener is set again so its button ends the screen with
							// -77, and the positive listener is cleared.
							mDialog.endLoadingLogo();
							mDialog.setOnClickListener_Negative(onDialogClick);
							mDialog.setOnClickListener_Positive(null);
							// The message is the disconnect text resource with the literal "(4)"
							// appended.
							mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_disconnect)+"("+4+")");
						}
					}
					break;
				// Device online-status packet. It is handled for every connected kind, unlike the
				// result packet.
				case (byte)0x76:
					idata = new CSTBCore(baByte);
					CSTBCore.DeviceOnlineStatus idev2 = new CSTBCore.DeviceOnlineStatus();
					idev2.Byte256ToPkg( idata.data );
					
					// The alert appears only when the status is offline (is_online 0) and both the
					// box mac and kit mac match the held device. Online reports and other devices
					// are ignored.
					if( idev2.is_online == 0 && mDevice.box_mac == idev2.identify.box_mac && mDevice.mac == idev2.identify.kit_mac )
					{
						mDialog.endLoadingLogo();
						mDialog.setOnClickListener_Negative(onDialogClick);
						mDialog.setOnClickListener_Positive(null);
						// Same alert and button wiring as the result-packet case, so both paths
						// close the screen with -77 through onDialogClick.
						mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_disconnect)+"("+4+")");
					}
					break;
				}
				break;
			}
		}
	};
}
