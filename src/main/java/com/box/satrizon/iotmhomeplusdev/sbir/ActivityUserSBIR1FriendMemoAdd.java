/*
 * Lets the user write a memo for a friend and choose one of three triggers: now, a picked date and
 * time, or a door event from a chosen device. onCreate loads the record from the Intent and fills
 * the widgets through updateComponent and updateVisible. The shared onClick handler keeps the
 * three trigger boxes exclusive and opens the pickers. On finish it validates the form, saves the
 * record to local SQL and posts a JSON event to the server. The record then goes back to the
 * caller as FRIEND_OBJ. A -77 result code is passed up the activity stack to send the user back to
 * the main page.
 */
package com.box.satrizon.iotmhomeplusdev.sbir;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import com.box.satrizon.iotmhomeplusdev.R;
import com.box.satrizon.iotmhomeplusdev.widget.CheckSBIR1AsyncTask;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBLocalClient;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.utility.LogCollect;
import com.box.satrizon.utility.SQLDeviceLocal;
import com.box.satrizon.widget.EditTextByteLength;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityUserSBIR1FriendMemoAdd extends Activity {
	public final static String TAG = "ActivityUserSBIR1FriendMemoAdd";

	/**
	 * Last orientation seen by onConfigurationChanged; -1 means no change has been recorded yet.
	 */
	private int oldOrientation = -1;
    private DialogUtils		mDialog;
    private Receive_Foreground mRecNotify;
    
    private SQLDeviceLocal	mSQLDeviceLocal;
    /**
     * True when the caller passed EDIT_MODE. The date and time then come from the stored record,
     * and the JSON Action is "Update" instead of "Add".
     */
    private boolean			mblnIsEditMode;
    /**
     * Set true by the first onStart and cleared by onActivityResult. If onStart runs again while
     * it is still true, the activity ends with -77.
     */
    private boolean			mblnNeedReturnToMainPage;
    /**
     * Sender phone, sent as FromUserName. TARGET_PHONE, when not empty, replaces the record's
     * user_phone on save.
     */
    private String			mstrRootPhone;
    private String			mstrTargetPhone;
    
    /**
     * The record being edited or created. It is filled from the widgets on finish, saved, and
     * returned to the caller.
     */
    SQLDeviceLocal.DataSBIR1Friend	mSBIR1Fri;
    
    EditTextByteLength	editMemo;
    Button				btnQuick01;
    Button				btnQuick02;
    Button				btnQuick03;
    Button				btnQuick04;
    Button				btnQuick05;
    Button				btnQuick06;
    CheckBox			chkTriggerNow;
    CheckBox			chkTriggerDT;
    LinearLayout		llayoutTriggerDT;
    Button				btnTriggerDTDate;
    Button				btnTriggerDTTime;
    CheckBox			chkTriggerDev;
    LinearLayout		llayoutTriggerDev;
    Button				btnTriggerDev;
    Spinner				spinDevCond;
    EditText			editDelayTime;
    
    /**
     * Date and time shown on the picker buttons. The month is 1-based here, unlike Calendar and
     * DatePicker, which count from 0.
     */
    private int	mintYear;
    private int mintMonth;
    private int mintDay;
    private int mintHour;
    private int mintMinute;
    /**
     * Seconds part of the saved trigger time. onCreate sets it to 0, and only the "now" trigger
     * overwrites it with the current second.
     */
    private int mintSecond;

    /**
     * Network callbacks needed by CSTBNetClient.connect. Received packets and large-data events
     * cause no change to this screen.
     */
    CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {
        @Override public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType, int server_no) {
            switch (baRecv[1]) {
            case 4:
                byte tileid = baRecv[2];
                break;
            }
        }
        
		@Override
		public void onLargeDataRecv(String strIP, int intPort, byte[] baRecv) {
	        
		}
    };
    /**
     * Status callbacks passed to connect. Connect results and large-data failures are not acted on
     * here.
     */
    CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener() {
        @Override public void onConnectComplete(CSTBNetServiceMember.InfoData nodeData, int kindType) {
        }

        @Override public void onConnectFail(int errorType, CSTBNetServiceMember.InfoData nodeData, int kindType) {
        }
        
		@Override
		public void onLargeDataFail(String strIP, int intPort) {
	        
		}
    };
    
    /**
     * Single click handler for every button, checkbox and image on the screen, dispatched by view
     * id.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override public void onClick(View v) {
            switch (v.getId()) {
            case (R.id.btnQuick01_user_sbir1_friend_memo_add):
            case (R.id.btnQuick02_user_sbir1_friend_memo_add):
            case (R.id.btnQuick03_user_sbir1_friend_memo_add):
            case (R.id.btnQuick04_user_sbir1_friend_memo_add):
            case (R.id.btnQuick05_user_sbir1_friend_memo_add):
            case (R.id.btnQuick06_user_sbir1_friend_memo_add):
            	Button btnTarget = (Button) v;
            	String	strMemo = editMemo.getText().toString();
            	int intPos;
            	// Quick text is appended only while the memo's byte length, in the platform
            	// charset, is below the editor's maximum. The check is made before the text is
            	// added.
            	if (strMemo.getBytes().length < editMemo.getMaxByteLength()) {
            		strMemo = strMemo + btnTarget.getText().toString();
            		intPos = editMemo.getSelectionEnd();
            		// Moves the cursor to the end of the new text; setText would otherwise reset
            		// the selection.
            		intPos = strMemo.length();
                	editMemo.setText(strMemo);
                	try {
                		editMemo.setSelection(intPos);
                	} catch (IndexOutOfBoundsException e) {
    					e.printStackTrace();
                	}
                }
            	break;
            // Checking one trigger box unchecks the other two, so at most one stays checked.
            // Unchecking leaves all three clear, which the finish check rejects.
            case (R.id.chkTriggerNow_user_sbir1_friend_memo_add):
            	if (chkTriggerNow.isChecked()) {
            		chkTriggerDT.setChecked(false);
            		chkTriggerDev.setChecked(false);
            	}
            	updateVisible();
            	break;
            case (R.id.chkTriggerDT_user_sbir1_friend_memo_add):
            	if (chkTriggerDT.isChecked()) {
            		chkTriggerNow.setChecked(false);
            		chkTriggerDev.setChecked(false);
            	}
            	updateVisible();
            	break;
            case (R.id.btnTriggerDTDate_user_sbir1_friend_memo_add):
        		// The picker is opened on the stored date. The month goes back to 0-based, so
        		// mintMonth 3 opens the picker with 2.
        		DatePickerDialog pickDate = new DatePickerDialog(ActivityUserSBIR1FriendMemoAdd.this,
        				new DatePickerDialog.OnDateSetListener() {
        					@Override
        					public void onDateSet(DatePicker view, int year, int month, int day) {
        						mintYear = year;
        						// DatePicker months start at 0; a picked month of 2 is stored as 3
        						// and shown as "03".
        						mintMonth = month + 1;
        						mintDay = day;
        						String strEndDate = 
        								String.format(Locale.US, "%04d", mintYear) + "/" +
        								String.format(Locale.US, "%02d", mintMonth) + "/" +
        								String.format(Locale.US, "%02d", mintDay);
        						btnTriggerDTDate.setText(strEndDate);
        					}
        				}, mintYear, mintMonth - 1, mintDay);
        		pickDate.show();
            	break;
            case (R.id.btnTriggerDTTime_user_sbir1_friend_memo_add):
        		// 24-hour picker. The button always shows seconds as ":00", and mintSecond is not
        		// changed here.
        		TimePickerDialog pickTime = new TimePickerDialog(ActivityUserSBIR1FriendMemoAdd.this,
        				new TimePickerDialog.OnTimeSetListener() {
        					@Override
        					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        						mintHour = hourOfDay;
        						mintMinute = minute;
        						String strEndTime = 
        								String.format(Locale.US, "%02d", mintHour) + ":" +
        								String.format(Locale.US, "%02d", mintMinute) + ":00";
        						btnTriggerDTTime.setText(strEndTime);
        					}
        				}, mintHour, mintMinute, true);
        		pickTime.show();
            	break;
            case (R.id.chkTriggerDev_user_sbir1_friend_memo_add):
            	if (chkTriggerDev.isChecked()) {
            		chkTriggerNow.setChecked(false);
            		chkTriggerDT.setChecked(false);
            	}
            	updateVisible();
            	break;
            case (R.id.btnTriggerDev_user_sbir1_friend_memo_add):
				// The device chooser's result comes back in onActivityResult under request code
				// 62.
				Intent it = new Intent(ActivityUserSBIR1FriendMemoAdd.this, ActivityUserSBIR1FriendMemoSelectDevice.class);
				startActivityForResult(it, 62);
            	break;
            case (R.id.imgBack_user_sbir1_friend_memo_add):
            	onBackPressed();
                break;
            case (R.id.imgFinish_user_sbir1_friend_memo_add):
            	// Counts the checked trigger boxes. Zero or two or more boxes, for example both
            	// Now and Date, give a count that is not 1, so a toast is shown and nothing is
            	// saved.
            	int	intTriggerNum = 0;
            	if (chkTriggerNow.isChecked()) { intTriggerNum++; }
            	if (chkTriggerDT.isChecked()) { intTriggerNum++; }
            	if (chkTriggerDev.isChecked()) { intTriggerNum++; }
            	if (intTriggerNum != 1) {
            		Toast.makeText(getApplicationContext(), "需選擇明確的觸發條件", Toast.LENGTH_SHORT).show();
            		break;
            	}
            	// A device trigger needs a chosen device; trigger_dev_name is filled from the
            	// chooser in onActivityResult.
            	if (chkTriggerDev.isChecked() && mSBIR1Fri.trigger_dev_name.equals("")) {
            		Toast.makeText(getApplicationContext(), "請選擇觸發裝置", Toast.LENGTH_SHORT).show();
            		break;
            	}
            	// Stays -1 when the delay text is empty or not a whole number. That rejects only
            	// the device trigger, because the other triggers do not use the delay.
            	int intDelay = -1;
            	try {
            		intDelay = Integer.parseInt(editDelayTime.getText().toString());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
            	if (chkTriggerDev.isChecked() && intDelay < 0) {
            		Toast.makeText(getApplicationContext(), "請填寫正確延遲時間", Toast.LENGTH_SHORT).show();
            		break;
            	}
            	
            	if (mstrTargetPhone != null && !mstrTargetPhone.equals("")) {
                	mSBIR1Fri.user_phone = mstrTargetPhone;
                }
            	mSBIR1Fri.content = editMemo.getText().toString();
            	// Trigger type codes used here and in updateComponent: 2 is now, 0 is a fixed date
            	// and time, 1 is a device event.
            	if (chkTriggerNow.isChecked()) {
            		mSBIR1Fri.trigger_type = 2;
            		// The "now" trigger stamps the current moment, seconds included, as
            		// "yyyy/MM/dd HH:mm:ss".
            		final Calendar calendar = Calendar.getInstance();
            		mintYear = calendar.get(Calendar.YEAR);
            		mintMonth = calendar.get(Calendar.MONTH) + 1;
            		mintDay = calendar.get(Calendar.DAY_OF_MONTH);
            		mintHour = calendar.get(Calendar.HOUR_OF_DAY);
            		mintMinute = calendar.get(Calendar.MINUTE);
            		mintSecond = calendar.get(Calendar.SECOND);
            		String strMyDate = 
            				String.format(Locale.US, "%04d", mintYear) + "/" +
    						String.format(Locale.US, "%02d", mintMonth) + "/" +
    						String.format(Locale.US, "%02d", mintDay);
            		String strMyTime = 
            				String.format(Locale.US, "%02d", mintHour) + ":" +
    						String.format(Locale.US, "%02d", mintMinute) + ":" +
    						String.format(Locale.US, "%02d", mintSecond);
            		mSBIR1Fri.trigger_chrono_date = strMyDate + " " + strMyTime ;
            	} else if (chkTriggerDT.isChecked()) {
            		mSBIR1Fri.trigger_type = 0;
            		String strMyDate = 
            				String.format(Locale.US, "%04d", mintYear) + "/" +
    						String.format(Locale.US, "%02d", mintMonth) + "/" +
    						String.format(Locale.US, "%02d", mintDay);
            		String strMyTime = 
    						String.format(Locale.US, "%02d", mintHour) + ":" +
    						String.format(Locale.US, "%02d", mintMinute) + ":" +
    						String.format(Locale.US, "%02d", mintSecond);
            		// Same "yyyy/MM/dd HH:mm:ss" text as the now branch, built from the picked
            		// values, with seconds taken from mintSecond.
            		mSBIR1Fri.trigger_chrono_date = strMyDate + " " + strMyTime ;
            	} else if (chkTriggerDev.isChecked()) {
            		// The spinner position is stored as the condition: 0 for the first item, 1 for
            		// the second.
            		mSBIR1Fri.trigger_type = 1;
            		mSBIR1Fri.trigger_dev_cond = spinDevCond.getSelectedItemPosition();
            		mSBIR1Fri.trigger_dev_delaytime = intDelay;
            	}
            	// The creation time is set only once, so editing an existing record keeps its
            	// original value.
            	if (mSBIR1Fri.create_time_ms == 0) {
            		mSBIR1Fri.create_time_ms = System.currentTimeMillis();
            	}
            	mSQLDeviceLocal.writeDataSBIR1Friend(mSBIR1Fri);
            	// A uid of -1 after the write makes the code read the row back by phone, data type
            	// and creation time. The first match is copied in, so SerialNo below is taken from
            	// the stored row.
            	if (mSBIR1Fri.uid == -1) {
            		SQLDeviceLocal.DataSBIR1Friend[]	aSBIR1;
            		aSBIR1 = mSQLDeviceLocal.readDataSBIR1Friend(mSBIR1Fri.user_phone, mSBIR1Fri.data_type, mSBIR1Fri.create_time_ms);
            		if (aSBIR1 != null && aSBIR1.length > 0) {
            			mSBIR1Fri.importData(aSBIR1[0]);
            		}
            	}
            	
            	// If a put throws, the fields added before it stay and the partial object is still
            	// sent.
            	JSONObject jsonRoot = new JSONObject();
            	try {
					if (mblnIsEditMode) {
						jsonRoot.put("Action", "Update");
					} else {
						jsonRoot.put("Action", "Add");
					}
            		jsonRoot.put("SerialNo", Long.toString(mSBIR1Fri.uid));
            		jsonRoot.put("ToUserName", mSBIR1Fri.user_phone);
            		jsonRoot.put("FromUserName", mstrRootPhone);
            		jsonRoot.put("Message", mSBIR1Fri.content);
            		// Now and date triggers are both sent as "Time". A device trigger becomes a
            		// door open or close event, chosen by the spinner position.
            		if (mSBIR1Fri.trigger_type == 2 || mSBIR1Fri.trigger_type == 0) {
            			jsonRoot.put("EventType", "Time");
            		} else {
            			if (mSBIR1Fri.trigger_dev_cond == 0) {	// 開門
            				jsonRoot.put("EventType", "Door Open");
            			} else {	// 關門
            				jsonRoot.put("EventType", "Door Close");
            			}
            		}
            		// All trigger fields are sent whatever the type, so a time trigger still
            		// carries the last device values and delay.
            		jsonRoot.put("ActionTime", mSBIR1Fri.trigger_chrono_date);
            		jsonRoot.put("EventTriggerMachineMasterID", mSBIR1Fri.trigger_dev_boxmac);
            		jsonRoot.put("EventTriggerMachineSubID", mSBIR1Fri.trigger_dev_mac);
            		jsonRoot.put("DelayTime", mSBIR1Fri.trigger_dev_delaytime);
				} catch (JSONException e) {
					e.printStackTrace();
				}
            	String strJson = jsonRoot.toString();
            	// The POST runs in the background with the JSON body. The activity does not wait
            	// for it and finishes right after.
            	CheckSBIR1AsyncTask	sbirTask = new CheckSBIR1AsyncTask(ActivityUserSBIR1FriendMemoAdd.this);
            	sbirTask.execute(
                		"http://" + new CSTBLocalClient(ActivityUserSBIR1FriendMemoAdd.this).getDebugServerAddress("cms.example") + ":51190/EventMessage",
                		strJson);
            	
            	// Returns the saved record to the caller under the same FRIEND_OBJ key it was
            	// received with.
            	it = new Intent();
            	it.putExtra("FRIEND_OBJ", mSBIR1Fri);

                setResult(RESULT_OK, it);
            	finish();
            	break;
            }
        }
    };
    /**
     * On a dialog timeout the loading logo is hidden and an alert is shown whose only button
     * closes the screen as cancelled.
     */
    DialogUtils.OnDialogTimeOut  onDialogTimeout= new DialogUtils.OnDialogTimeOut(){
        @Override public void onTimeout() {
            mDialog.endLoadingLogo();
            mDialog.setOnClickListener_Negative(onDialog_exit);
            mDialog.setOnClickListener_Neutral(null);
            mDialog.setOnClickListener_Positive(null);
            mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_timeout));
        }
    };
    DialogInterface.OnClickListener onDialog_exit = new DialogInterface.OnClickListener() {
        @Override public void onClick(DialogInterface dialog, int which) {
        	setResult(RESULT_CANCELED);
            finish();
        }
    };
    DialogInterface.OnClickListener onDialogNothing = new DialogInterface.OnClickListener() {
        @Override public void onClick(DialogInterface dialog, int which) {
        }
    };
    /**
     * Message 0 hides the loading logo.
     */
    @SuppressLint("HandlerLeak")
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                mDialog.endLoadingLogo();
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_sbir1_friend_memo_add);
        LogCollect.d(TAG, "onCreate");
        
        // FRIEND_OBJ may be null in add mode, where a new record is made. Edit mode reads
        // trigger_chrono_date from it without a null check.
        mSBIR1Fri = (SQLDeviceLocal.DataSBIR1Friend) getIntent().getSerializableExtra("FRIEND_OBJ");
        mblnIsEditMode = getIntent().getBooleanExtra("EDIT_MODE", false);
        mstrRootPhone = getIntent().getStringExtra("ROOT_PHONE");
        mstrTargetPhone = getIntent().getStringExtra("TARGET_PHONE");
        mblnNeedReturnToMainPage = false;
        
        mDialog = new DialogUtils(this);
        mRecNotify = new Receive_Foreground(this);
        
        mSQLDeviceLocal = new SQLDeviceLocal(this);
        
		editMemo = (EditTextByteLength) findViewById(R.id.editMemo_user_sbir1_friend_memo_add);
		btnQuick01 = (Button) findViewById(R.id.btnQuick01_user_sbir1_friend_memo_add);
		btnQuick02 = (Button) findViewById(R.id.btnQuick02_user_sbir1_friend_memo_add);
		btnQuick03 = (Button) findViewById(R.id.btnQuick03_user_sbir1_friend_memo_add);
		btnQuick04 = (Button) findViewById(R.id.btnQuick04_user_sbir1_friend_memo_add);
		btnQuick05 = (Button) findViewById(R.id.btnQuick05_user_sbir1_friend_memo_add);
		btnQuick06 = (Button) findViewById(R.id.btnQuick06_user_sbir1_friend_memo_add);
		chkTriggerNow = (CheckBox) findViewById(R.id.chkTriggerNow_user_sbir1_friend_memo_add);
		chkTriggerDT = (CheckBox) findViewById(R.id.chkTriggerDT_user_sbir1_friend_memo_add);
		llayoutTriggerDT = (LinearLayout) findViewById(R.id.llayoutTriggerDT_user_sbir1_friend_memo_add);
		btnTriggerDTDate = (Button) findViewById(R.id.btnTriggerDTDate_user_sbir1_friend_memo_add);
		btnTriggerDTTime = (Button) findViewById(R.id.btnTriggerDTTime_user_sbir1_friend_memo_add);
		chkTriggerDev = (CheckBox) findViewById(R.id.chkTriggerDev_user_sbir1_friend_memo_add);
		llayoutTriggerDev = (LinearLayout) findViewById(R.id.llayoutTriggerDev_user_sbir1_friend_memo_add);
		btnTriggerDev = (Button) findViewById(R.id.btnTriggerDev_user_sbir1_friend_memo_add);
		spinDevCond = (Spinner) findViewById(R.id.spinDevCond_user_sbir1_friend_memo_add);
		editDelayTime = (EditText) findViewById(R.id.editDelayTime_user_sbir1_friend_memo_add);
		
        ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_sbir1_friend_memo_add);
        ImageView imgHome = (ImageView) findViewById(R.id.imgHome_user_sbir1_friend_memo_add);
        ImageView imgAdd = (ImageView) findViewById(R.id.imgFinish_user_sbir1_friend_memo_add);
        // The memo is limited to 250 bytes, and the quick buttons check against this same limit.
        editMemo.setMaxByteLength(250);
        imgHome.setVisibility(View.INVISIBLE);
        
        ArrayAdapter<String> devCondAdapter = new ArrayAdapter<String>(
        		ActivityUserSBIR1FriendMemoAdd.this, R.layout.simple_spinner_item_fix_14sp,
                new String[]{"開門", "關門"});
        devCondAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spinDevCond.setAdapter(devCondAdapter);
        
        // A new memo is a data_type 1 record with the "now" trigger preset. The pickers start at
        // the current minute with seconds 0.
        if (!mblnIsEditMode) {
        	if (mSBIR1Fri == null) {
        		mSBIR1Fri = new SQLDeviceLocal.DataSBIR1Friend();
        	}
        	mSBIR1Fri.data_type = 1;
        	mSBIR1Fri.trigger_type = 2;
        	final Calendar calendar = Calendar.getInstance();
    		mintYear = calendar.get(Calendar.YEAR);
    		mintMonth = calendar.get(Calendar.MONTH) + 1;
    		mintDay = calendar.get(Calendar.DAY_OF_MONTH);
    		mintHour = calendar.get(Calendar.HOUR_OF_DAY);
    		mintMinute = calendar.get(Calendar.MINUTE);
    		mintSecond = 0;
        } else {
        	// Edit mode parses the stored trigger time. If parsing fails, the calendar keeps the
        	// current time and the pickers show now.
        	java.text.SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
        	final Calendar calendar = Calendar.getInstance();
        	try {
				Date dateMe = sdf.parse(mSBIR1Fri.trigger_chrono_date);
				calendar.setTime(dateMe);
			} catch (ParseException e) {
				e.printStackTrace();
			}
    		mintYear = calendar.get(Calendar.YEAR);
    		mintMonth = calendar.get(Calendar.MONTH) + 1;
    		mintDay = calendar.get(Calendar.DAY_OF_MONTH);
    		mintHour = calendar.get(Calendar.HOUR_OF_DAY);
    		mintMinute = calendar.get(Calendar.MINUTE);
    		mintSecond = 0;
        }
        
        // Must run after the mint* fields are set, because it writes them into the date and time
        // buttons.
        updateComponent();
        updateVisible();
		
        imgAdd.setClickable(true);
        imgAdd.setOnClickListener(onClick);

        imgBack.setClickable(true);
        imgBack.setOnClickListener(onClick);
		
        chkTriggerNow.setClickable(true);
        chkTriggerNow.setOnClickListener(onClick);
        chkTriggerDT.setClickable(true);
        chkTriggerDT.setOnClickListener(onClick);
        chkTriggerDev.setClickable(true);
        chkTriggerDev.setOnClickListener(onClick);
        btnTriggerDTDate.setClickable(true);
        btnTriggerDTDate.setOnClickListener(onClick);
        btnTriggerDTTime.setClickable(true);
        btnTriggerDTTime.setOnClickListener(onClick);
        btnTriggerDev.setOnClickListener(onClick);
        
        btnQuick01.setOnClickListener(onClick);
        btnQuick02.setOnClickListener(onClick);
        btnQuick03.setOnClickListener(onClick);
        btnQuick04.setOnClickListener(onClick);
        btnQuick05.setOnClickListener(onClick);
        btnQuick06.setOnClickListener(onClick);
    }
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	// Receiving starts here and stops in onPause, so it is active only while the screen is in
    	// the foreground.
    	mRecNotify.startReceive();
    	
        // Connects with an empty node and kind 0. onPause disconnects again, so each resume and
        // pause pair opens and closes one connection.
        CSTBNetServiceMember.InfoData nullNodeData = new CSTBNetServiceMember.InfoData();
        CSTBNetClient.getInstance().connect(getApplicationContext(),
                nullNodeData, 0,
                onRecv, onStatus);
    }
    @Override
    protected void onStart() {
    	super.onStart();
    	
    	// A second onStart while the flag is still set ends this screen with -77, the same code
    	// that onActivityResult passes upward.
    	if (mblnNeedReturnToMainPage) {
			setResult(-77);
			finish();
    	} else {
    		mblnNeedReturnToMainPage = true;
    	}
    }
    @Override
    public void onPause(){
        super.onPause();
        // Dialogs are cleared on pause along with the network link and the receiver.
        CSTBNetClient.getInstance().disconnect();
        
        mRecNotify.stopReceive();
        mDialog.clear();
    }
    @Override
    protected void onDestroy() {
    	super.onDestroy();

        // Closes the local SQL helper opened in onCreate.
        if (mSQLDeviceLocal != null) {
        	mSQLDeviceLocal.close();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);

		// Any result of -77 or lower from a child is passed up unchanged and this screen ends, so
		// the whole chain unwinds.
		if (resultCode <= -77) {
			setResult(resultCode);
			finish();
		} else {
	    	// A normal return from a child clears the flag, so the following onStart does not end
	    	// the screen.
	    	mblnNeedReturnToMainPage = false;
	    	
	    	if (requestCode == 62) {
	    		if (resultCode == RESULT_OK) {
	    			if (data != null) {
	                	CSTBDeviceInfo devInfo;
	                	// Copies the chosen device's box MAC, MAC, id and name into the record.
	                	// The name also becomes the device button's label.
	                	devInfo = (CSTBDeviceInfo) data.getSerializableExtra("DEVICE");

	                	if (devInfo != null) {
	                		mSBIR1Fri.trigger_dev_boxmac = devInfo.box_mac;
	                		mSBIR1Fri.trigger_dev_mac = devInfo.mac;
	                		mSBIR1Fri.trigger_dev_devid = devInfo.device_id;
	                		mSBIR1Fri.trigger_dev_name = devInfo.name;
	        				btnTriggerDev.setText(mSBIR1Fri.trigger_dev_name);
	                	}
	                }
	    		}
	    	}   	
		}
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        
        // Remembers the new orientation, with no other effect on the layout.
        if (oldOrientation != newConfig.orientation) {
            int orientation = newConfig.orientation;
            oldOrientation = newConfig.orientation;
        }
    }
       
    /**
     * Copies the record and the mint* fields into the widgets. Any trigger_type other than 0 or 1
     * checks the "now" box.
     */
    private void updateComponent() {
    	editMemo.setText(mSBIR1Fri.content);
    	if (mSBIR1Fri.trigger_type == 0) {
    		chkTriggerNow.setChecked(false);
    		chkTriggerDT.setChecked(true);
    		chkTriggerDev.setChecked(false);
    	} else if (mSBIR1Fri.trigger_type == 1) {
    		chkTriggerNow.setChecked(false);
    		chkTriggerDT.setChecked(false);
    		chkTriggerDev.setChecked(true);
    	} else {
    		chkTriggerNow.setChecked(true);
    		chkTriggerDT.setChecked(false);
    		chkTriggerDev.setChecked(false);
    	}
    	// Shows a placeholder prompt until a device is chosen. trigger_dev_name must not be null
    	// here.
    	if (mSBIR1Fri.trigger_dev_name.equals("")) {
			btnTriggerDev.setText("請選擇觸發裝置");
    	} else {
			btnTriggerDev.setText(mSBIR1Fri.trigger_dev_name);
    	}
    	// The stored condition is used directly as the spinner position, so it must be 0 or 1.
    	spinDevCond.setSelection(mSBIR1Fri.trigger_dev_cond);
    	editDelayTime.setText(Integer.toString(mSBIR1Fri.trigger_dev_delaytime));
        
        String strMyDate = 
        		String.format(Locale.US, "%04d", mintYear) + "/" +
				String.format(Locale.US, "%02d", mintMonth) + "/" +
				String.format(Locale.US, "%02d", mintDay);
        String strMyTime = 
        		String.format(Locale.US, "%02d", mintHour) + ":" +
				String.format(Locale.US, "%02d", mintMinute) + ":00";
        btnTriggerDTDate.setText(strMyDate);
        btnTriggerDTTime.setText(strMyTime);
    }
    /**
     * Shows the date and time row only when the date trigger is checked, and the device row only
     * when the device trigger is checked. The now trigger has no row.
     */
    private void updateVisible() {
    	if (chkTriggerDT.isChecked()) {
        	llayoutTriggerDT.setVisibility(View.VISIBLE);
    	} else {
        	llayoutTriggerDT.setVisibility(View.GONE);
    	}
    	if (chkTriggerDev.isChecked()) {
        	llayoutTriggerDev.setVisibility(View.VISIBLE);
    	} else {
        	llayoutTriggerDev.setVisibility(View.GONE);
    	}
    }
}
