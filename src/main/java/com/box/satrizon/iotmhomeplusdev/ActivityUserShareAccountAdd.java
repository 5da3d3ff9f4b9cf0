/*
 * Collects a shared account's name, nickname and validity window, then sends it to a node as an
 * add or edit request until the node replies. onCreate reads the intent extras, fills in the
 * default window when adding, and shows everything through updateComponent. The date and time
 * pickers write straight into mShareSet, which is the one object shared by the views, the pickers
 * and the sender thread. Tapping Finish packs the names and starts mRunnable_send, which resends
 * the request on a timer. onRecv then returns RESULT_OK to the caller or shows a failure alert;
 * the network link is opened in onResume and closed in onPause.
 */
package com.box.satrizon.iotmhomeplusdev;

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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.utility.CommonUtils;
import com.box.satrizon.utility.LogCollect;
import com.box.satrizon.widget.EditTextByteLength;

import java.util.Arrays;
import java.util.Locale;

@Deprecated
public class ActivityUserShareAccountAdd extends Activity{
    public static final String TAG = ActivityUserShareAccountAdd.class.getSimpleName();

    /**
     * Target node for the request; if the intent has no "NODE" extra, onResume replaces null with
     * the local InfoData it connects with.
     */
    CSTBNetServiceMember.InfoData mNodeData;
    /**
     * The setting being built; the views, the picker callbacks, the sender thread and the success
     * result all read or write this same instance.
     */
    CSTBCore.ShareAccountSetting mShareSet;
    /**
     * True when the caller passed EDIT_MODE; this locks the name field and makes the sender use
     * action flag 3 instead of 1.
     */
    private boolean mblnIsEditMode;
    /**
     * Starts false so the first onStart only arms it; any later onStart then closes the screen
     * unless onActivityResult has cleared it again.
     */
    private boolean mblnNeedReturnToMainPage;

    //==[ GUI ]========================================================================================================
    EditTextByteLength editName, editNickName;
    Button btnStartDate, btnStartTime, btnStopDate, btnStopTime;
    /**
     * Shows the loading logo with its timeout and the alert dialogs; onPause clears it.
     */
    private DialogUtils mDialog;
    //==[ Background Service ]=========================================================================================
    private Receive_Foreground mRecNotify;
    //==[ Thread ]====================================================================================================
	private int mintThreadCount;
	/**
	 * Volatile because the UI thread sets it (onPause, failure reply) while the sender thread
	 * polls it between sends and sleeps.
	 */
	private volatile boolean mblnThreadStop;
	/**
	 * At most one sender runs at a time: a new one is only created when this is null or no longer
	 * alive.
	 */
	private Thread mthread_send;
    //==[ Local Attribute ]============================================================================================
	private int oldOrientation = -1;



	/**
	 * In edit mode the caller must supply SHARE_DATA, because updateComponent reads mShareSet
	 * without a null check.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_shareaccount_add);

        LogCollect.d(TAG, "onCreate");

        //===[ Receive Intent ]====================================================================
        mNodeData = (CSTBNetServiceMember.InfoData)getIntent().getSerializableExtra("NODE");
        mShareSet = (CSTBCore.ShareAccountSetting)getIntent().getSerializableExtra("SHARE_DATA");
        // Defaults to false, so a missing extra means "add".
        mblnIsEditMode = getIntent().getBooleanExtra("EDIT_MODE", false);
        mblnNeedReturnToMainPage = false;
        //===[ Instance ]==========================================================================
        mDialog = new DialogUtils(this);
        // Created here but only started in onResume and stopped in onPause, so its receiving is
        // bound to the foreground period.
        mRecNotify = new Receive_Foreground(this);
        //===[ Find View ]=========================================================================
        //-----[ EditText ]-------------------------------------------------------------
        editName 		= (EditTextByteLength) findViewById(R.id.editName_user_shareaccount_add);
        editNickName 	= (EditTextByteLength) findViewById(R.id.editNickName_user_shareaccount_add);
        //-----[ Button ]---------------------------------------------------------------
        btnStartDate 	= (Button) findViewById(R.id.btnStartDate_user_shareaccount_add);
        btnStartTime 	= (Button) findViewById(R.id.btnStartTime_user_shareaccount_add);
        btnStopDate  	= (Button) findViewById(R.id.btnStopDate_user_shareaccount_add);
        btnStopTime  	= (Button) findViewById(R.id.btnStopTime_user_shareaccount_add);
        //-----[ ImageView ]------------------------------------------------------------
        ImageView imgBack   = (ImageView) findViewById(R.id.imgBack_user_shareaccount_add);
        ImageView imgHome   = (ImageView)findViewById(R.id.imgHome_user_shareaccount_add);
        ImageView imgAdd    = (ImageView)findViewById(R.id.imgFinish_user_shareaccount_add);
        // The home icon is hidden, and the finish icon is reused as a confirm button by swapping
        // its image.
        imgHome.setVisibility(View.INVISIBLE);
        imgAdd.setImageResource(R.drawable.img_sure);

        //===[ Init ]==============================================================================
        if (mblnIsEditMode){
            // The account name is the key of an existing entry, so it cannot be changed while
            // editing.
            editName.setEnabled(false);
        } else {
            // When adding, any passed SHARE_DATA is kept for its other fields, but its window is
            // always overwritten below.
            if (mShareSet == null) mShareSet = new CSTBCore.ShareAccountSetting();
            // Default window runs from 1900/01/01 00:00 to 2900/12/31 23:59; the pickers later
            // open at these values.
            mShareSet.validity_period.start_year = 1900; mShareSet.validity_period.start_month = 1; mShareSet.validity_period.start_day = 1;
            mShareSet.validity_period.start_hour = 0; mShareSet.validity_period.start_min = 0;
            mShareSet.validity_period.end_year = 2900; mShareSet.validity_period.end_month = 12; mShareSet.validity_period.end_day = 31;
            mShareSet.validity_period.end_hour = 23; mShareSet.validity_period.end_min = 59;

        }
        // Must run after the defaults are set, since it formats every validity field into the
        // button labels.
        updateComponent();
        //===[ OnClick ]===========================================================================
        imgAdd.setClickable(true);
        // All six clickable views share the one onClick listener, which dispatches on the view id.
        imgAdd.setOnClickListener(onClick);
        imgBack.setClickable(true);
        imgBack.setOnClickListener(onClick);

        btnStartDate.setOnClickListener(onClick);
        btnStartTime.setOnClickListener(onClick);
        btnStopDate.setOnClickListener(onClick);
        btnStopTime.setOnClickListener(onClick);

	}
	/**
	 * Each resume opens a fresh connection with a new local InfoData; onPause disconnects, so the
	 * two calls stay paired.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mRecNotify.startReceive();
        CSTBNetServiceMember.InfoData ndLocal = new CSTBNetServiceMember.InfoData();
        CSTBNetClient.getInstance().connect(getApplicationContext(),ndLocal,0,onRecv,onStatus);
        // Only fills a missing node, so a NODE passed in the intent is never replaced.
        if (mNodeData == null) mNodeData = ndLocal;
	}
    /**
     * Returns -77 to the caller when the screen comes back to the front after being stopped;
     * onActivityResult passes codes at or below -77 further up the same way.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (mblnNeedReturnToMainPage){
            setResult(-77);
            finish();
        } else {
            mblnNeedReturnToMainPage = true;
        }
    }
    /**
     * Setting mblnThreadStop as well as interrupting is needed, because the sender's sleep catch
     * swallows the interrupt.
     */
    @Override
	public void onPause() {
		super.onPause();
		if(mthread_send != null){
			mthread_send.interrupt();
			mblnThreadStop = true;
		}
        // After disconnecting, a reply that has not yet arrived can no longer reach onRecv.
        CSTBNetClient.getInstance().disconnect();
		mRecNotify.stopReceive();
		mDialog.clear();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes -77 and lower are passed straight through so a chain of screens can close back to
        // the main page; any other code re-arms the flag so the next onStart does not close this
        // screen.
        if (resultCode <= -77) {
            setResult(resultCode);
            finish();
        } else {     //==[ 重設返回畫面標記 ]===================================================
            mblnNeedReturnToMainPage = false;
        }
    }
	/**
	 * Only records the new orientation; layout is not rebuilt here.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(oldOrientation != newConfig.orientation) {
			int orientation = newConfig.orientation;
			oldOrientation = newConfig.orientation;
		}
	}

	
	
	
	//*=================================================================================================================
    /**~ 事件 ~*/
    //==[ OnClick ]====================================================================================================
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            switch (id){
                /*----------[ Finish 鍵 ]------------------------------------------------------------------------*/
                case R.id.imgFinish_user_shareaccount_add:{
                    // An empty name is rejected with a toast, and neither the sender nor the
                    // loading logo starts.
                    String strName = editName.getText().toString();
                    if (strName.equals("")){
                        Toast.makeText(getApplicationContext(),"帳號請勿為空",Toast.LENGTH_SHORT).show();
                    } else {
                        // getBytes uses the platform default charset, and copyOf makes the field
                        // exactly 20 bytes: "abc" becomes 3 bytes plus 17 zero bytes, and longer
                        // input is cut at byte 20.
                        mShareSet.user_name = Arrays.copyOf(strName.getBytes(),20);
                        // The nickname gets the same treatment with a 32-byte field and may be
                        // empty.
                        mShareSet.user_nickname = Arrays.copyOf(editNickName.getText().toString().getBytes(),32);
                        /*===[ 命令執行緒 ]========================================================================*/
                        if (mthread_send == null || !mthread_send.isAlive()) {
                            // Resetting the counter to 0 makes the first loop pass send at once; a
                            // thread that is still alive keeps its own counter and is not
                            // restarted.
                            mintThreadCount = 0;
                            mblnThreadStop = false;
                            mthread_send = new Thread(mRunnable_send);
                            mthread_send.start();
                        }
                        /*===[ Loading Dialog ]==================================================================*/
                        mDialog.setOnTimeOutListener(onDialogTimeout);
                        // After 15000 ms without a reply, onDialogTimeout replaces the logo with
                        // the timeout alert; the sender keeps running behind it until onPause.
                        mDialog.showLoadingLogo(15000);
                    }
                    break;
                }
                /*----------[ Back 鍵 ]--------------------------------------------------------------------------*/
                case R.id.imgBack_user_shareaccount_add:{
                    onBackPressed();
                    break;
                }
                /*----------[ Start Date ]-----------------------------------------------------------------------*/
                case R.id.btnStartDate_user_shareaccount_add:{
                    // The picker opens at the stored date; its month is zero-based, hence the -1
                    // when opening and the +1 in the callback.
                    DatePickerDialog ddialog = new DatePickerDialog(ActivityUserShareAccountAdd.this,
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year, int month, int day) {
                                    mShareSet.validity_period.start_year = (short)year;
                                    // Picking March gives month 2, stored as 3 and shown as "03".
                                    mShareSet.validity_period.start_month = (byte)(month+1);
                                    mShareSet.validity_period.start_day = (byte)day;
                                    // Same yyyy/MM/dd format as updateComponent, so the label
                                    // matches the stored fields.
                                    String strStartDate = new StringBuilder(String.format(Locale.US, "%04d", mShareSet.validity_period.start_year))
                                                                  .append("/").append(String.format(Locale.US,"%02d", mShareSet.validity_period.start_month))
                                                                  .append("/").append(String.format(Locale.US,"%02d", mShareSet.validity_period.start_day)).toString();
                                    btnStartDate.setText(strStartDate);
                                }
                            },
                            mShareSet.validity_period.start_year,mShareSet.validity_period.start_month-1,mShareSet.validity_period.start_day);
                    ddialog.show();
                    break;
                }
                /*----------[ Start Time ]-----------------------------------------------------------------------*/
                case R.id.btnStartTime_user_shareaccount_add:{
                    // Opens in 24-hour mode at the stored time; hour 0 to 23 and minute 0 to 59
                    // always fit the byte fields.
                    TimePickerDialog tdialog = new TimePickerDialog(ActivityUserShareAccountAdd.this,
                            new TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                    mShareSet.validity_period.start_hour = (byte)hourOfDay;
                                    mShareSet.validity_period.start_min = (byte)minute;
                                    // Seconds are not stored, so the label always ends in ":00".
                                    String strStartTime = new StringBuilder(String.format(Locale.US,"%02d",mShareSet.validity_period.start_hour))
                                                                  .append(":").append(String.format(Locale.US,"%02d",mShareSet.validity_period.start_min))
                                                                  .append(":00").toString();
                                    btnStartTime.setText(strStartTime);
                                }
                            },
                            mShareSet.validity_period.start_hour,mShareSet.validity_period.start_min,true);
                    tdialog.show();
                    break;
                }
                /*----------[ Stop Date ]------------------------------------------------------------------------*/
                case R.id.btnStopDate_user_shareaccount_add:{
                    // Mirrors the start-date picker but writes the end_ fields; the end date is
                    // not checked against the start date.
                    DatePickerDialog ddialog = new DatePickerDialog(ActivityUserShareAccountAdd.this,
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year, int month, int day) {
                                    mShareSet.validity_period.end_year = (short)year;
                                    mShareSet.validity_period.end_month = (byte)(month+1);
                                    mShareSet.validity_period.end_day = (byte)day;
                                    String strEndDate = new StringBuilder(String.format(Locale.US,"%04d",mShareSet.validity_period.end_year))
                                                                .append("/").append(String.format(Locale.US,"%02d",mShareSet.validity_period.end_month))
                                                                .append("/").append(String.format(Locale.US,"%02d",mShareSet.validity_period.end_day)).toString();
                                    btnStopDate.setText(strEndDate);
                                }
                            },
                            mShareSet.validity_period.end_year,mShareSet.validity_period.end_month-1,mShareSet.validity_period.end_day);
                    ddialog.show();
                    break;
                }
                /*----------[ Stop Time ]------------------------------------------------------------------------*/
                case R.id.btnStopTime_user_shareaccount_add:{
                    // Mirrors the start-time picker for end_hour and end_min.
                    TimePickerDialog tdialog = new TimePickerDialog(ActivityUserShareAccountAdd.this,
                            new TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                    mShareSet.validity_period.end_hour = (byte)hourOfDay;
                                    mShareSet.validity_period.end_min = (byte)minute;
                                    String strEndTime = new StringBuilder(String.format(Locale.US,"%02d", mShareSet.validity_period.end_hour))
                                            .append(":").append(String.format(Locale.US, "%02d", mShareSet.validity_period.end_min))
                                            .append(":00").toString();
                                    btnStopTime.setText(strEndTime);
                                }
                            },
                            mShareSet.validity_period.end_hour,mShareSet.validity_period.end_min,true);
                    tdialog.show();
                    break;
                }
            }
        }
    };
	
	//==[ Dialog ]=====================================================================================================
    DialogUtils.OnDialogTimeOut onDialogTimeout = new DialogUtils.OnDialogTimeOut(){
        // Only the negative button is wired, so the alert offers the single exit path that cancels
        // back to the caller.
        @Override
        public void onTimeout() {
            mDialog.endLoadingLogo();
            mDialog.setOnClickListener_Negative(onDialog_exit);
            mDialog.setOnClickListener_Neutral(null);
            mDialog.setOnClickListener_Positive(null);
            mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_timeout));
        }
    };
	/**
	 * Used by both the timeout alert and the failure alert; finishing triggers onPause, which
	 * stops the sender.
	 */
	DialogInterface.OnClickListener onDialog_exit = new DialogInterface.OnClickListener(){
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// go back to parent activity
			ActivityUserShareAccountAdd.this.setResult(RESULT_CANCELED);
			finish();
		}
	};
	DialogInterface.OnClickListener onDialogNothing = new DialogInterface.OnClickListener(){
		@Override
		public void onClick(DialogInterface dialog, int which) {}
	};

    /*==[ OnRecviceListener ]======================================================================================*/
    CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {

        @Override
        public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType, int server_no) {
            // Byte 1 is the command group and byte 2 the reply subtype; only group 4 with subtype
            // 8 is handled, and every other packet is ignored.
            byte bytCommand = baRecv[1];
            switch (bytCommand) {
                /*===[ 指令接收集 ]=====================================================================*/
                case 4:{
                    byte bytData = baRecv[2];
                    switch (bytData) {
                        case 8: {
                            // The packet's payload is decoded into a ResultBack, and its result
                            // field decides success.
                            CSTBCore recvData = new CSTBCore(baRecv);
                            CSTBCore.ResultBack result = new CSTBCore.ResultBack();
                            result.Byte256ToPkg(recvData.data);
                            // Any positive result counts as success: the caller gets the final
                            // mShareSet and the mode so it can insert or update its own list.
                            if (result.result > 0) {
                                Intent resultIntent = new Intent();
                                resultIntent.putExtra("SHARE_DATA",mShareSet);
                                resultIntent.putExtra("EDIT_MODE",mblnIsEditMode);
                                setResult(RESULT_OK, resultIntent);
                                finish();
                            } else {
                                // On failure the sender must be stopped first, or it would keep
                                // resending behind the alert.
                                mblnThreadStop = true;
                                mDialog.endLoadingLogo();
                                mDialog.setOnClickListener_Negative(onDialog_exit);
                                mDialog.setOnClickListener_Positive(null);
                                mDialog.showAlertDialog(true,getString(R.string.dialog_title_message),getString(R.string.dialog_content_serverNewAccountFail));
                            }
                            break;
                        }
                    }
                    break;
                }
            }
        }

        @Override
        public void onLargeDataRecv(String strIP, int intPort, byte[] baData) {}
    };
    /**
     * Connection events are ignored; a failed connect only shows up as the loading timeout.
     */
    CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener() {

        @Override
        public void onConnectComplete(CSTBNetServiceMember.InfoData nodeData, int kindType) {}
        @Override
        public void onConnectFail(int errorType,CSTBNetServiceMember.InfoData nodeData, int kindType) {}
        @Override
        public void onLargeDataFail(String strIP, int intPort) {}
    };
	
	//==[ 指令執行緒 ]==================================================================================================
    @SuppressLint("HandlerLeak")
	Handler mhandler = new Handler(){
		// Message 0 only ends the loading logo; other message codes do nothing.
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
            case 0:{
                mDialog.endLoadingLogo();
                break;
			    }
			}
		}
	};

    /**
     * Decodes the name byte arrays with CommonUtils and formats the window as yyyy/MM/dd and
     * HH:mm:00, the same formats the picker callbacks use.
     */
    private void updateComponent(){
        editName.setText(CommonUtils.getStrFromByteArray(mShareSet.user_name));
        editNickName.setText(CommonUtils.getStrFromByteArray(mShareSet.user_nickname));
        String strStartDate = new StringBuilder(String.format(Locale.US, "%04d", mShareSet.validity_period.start_year))
                                      .append("/").append(String.format(Locale.US,"%02d",mShareSet.validity_period.start_month))
                                      .append("/").append(String.format(Locale.US,"%02d",mShareSet.validity_period.start_day)).toString();
        String strStartTime = new StringBuilder(String.format(Locale.US,"%02d",mShareSet.validity_period.start_hour))
                                      .append(":").append(String.format(Locale.US,"%02d",mShareSet.validity_period.start_min))
                                      .append(":00").toString();
        btnStartDate.setText(strStartDate);
        btnStartTime.setText(strStartTime);
        String strEndDate = new StringBuilder(String.format(Locale.US,"%04d",mShareSet.validity_period.end_year))
                                    .append("/").append(String.format(Locale.US,"%02d",mShareSet.validity_period.end_month))
                                    .append("/").append(String.format(Locale.US,"%02d",mShareSet.validity_period.end_day)).toString();
        String strEndTime = new StringBuilder(String.format(Locale.US,"%02d", mShareSet.validity_period.end_hour))
                                    .append(":").append(String.format(Locale.US, "%02d", mShareSet.validity_period.end_min))
                                    .append(":00").toString();
        btnStopDate.setText(strEndDate);
        btnStopTime.setText(strEndTime);
    }

    //==[ Runnable ]===================================================================================================
	Runnable mRunnable_send = new Runnable() {
		// Each pass sleeps 50 ms, and a send happens whenever the counter is 0, so sends repeat
		// every 62 passes: one send, 60 increments up to 61, then one reset, or about 3.1 s apart.
		@Override
		public void run() {
            if (mblnThreadStop) return;
			// The sender repeats the same request until onPause or a failure reply stops it.
			// Because the catch below clears the interrupt status, mblnThreadStop is what reliably
			// ends the loop.
			while (!Thread.interrupted() && !mblnThreadStop) {
				/*----------[ Add User ]-----------------------------------------------------------------------------*/
				if (mintThreadCount == 0){
					// Header values 4 and 7 mark this as the request whose reply onRecv matches as
					// group 4, subtype 8.
					CSTBCore command = new CSTBCore();
					command.interface_type 	= 4;
					command.command_type 	= 7;

                    // The action flag is set again before each send, so the mode read in onCreate
                    // decides every retry.
                    if (mblnIsEditMode) {
                        mShareSet.action_flag = 3;
                    }else{
                        mShareSet.action_flag = 1;
                    }
					// mShareSet is serialized again on each send, so changes the user makes in the
					// pickers while waiting are sent with the next retry.
					command.data = mShareSet.PkgToByte256();
					// Only the first 68 bytes of the 256-byte payload are declared as used.
					command.data_size = 68;
					CSTBNetClient.getInstance().sendData(command.toByteArray(),mNodeData,2);
					mintThreadCount++;
				}else if (mintThreadCount > 60) {
					// Once the counter passes 60 it returns to 0, which makes the next pass send
					// again.
					mintThreadCount = 0;
				}else{
					mintThreadCount += 1;
				}
				// Checked again before sleeping so a stop that arrived during the send ends the
				// thread without one more 50 ms wait.
				if (mblnThreadStop) return;
			    try {
				    // An interrupt here is caught and printed, and the loop goes on; only
				    // mblnThreadStop ends it for certain.
				    Thread.sleep(50);
			    } catch (InterruptedException e) {
				    e.printStackTrace();
			    }
			}
		}
	};
}
