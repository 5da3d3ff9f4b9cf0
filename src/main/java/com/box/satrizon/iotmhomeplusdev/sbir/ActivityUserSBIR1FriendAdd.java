/*
 * Screen for adding or editing one SBIR1 friend entry, a phone number plus a nickname, which is
 * stored through SQLDeviceLocal and handed back to the caller. onCreate takes the record and the
 * edit flag from the Intent and fills the fields through updateComponent. The finish button
 * validates the input, writes the record, reads back its uid when it is new, and returns it as
 * FRIEND_OBJ with RESULT_OK. onResume and onPause pair the foreground receiver with the
 * CSTBNetClient connection, and onDestroy closes the database. mblnNeedReturnToMainPage and result
 * codes of -77 or lower let a later onStart or a child result close this screen.
 */
package com.box.satrizon.iotmhomeplusdev.sbir;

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
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.box.satrizon.iotmhomeplusdev.R;
import com.box.satrizon.iotmhomeplusdev.utility.CheckPhoneNumUtils;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.utility.LogCollect;
import com.box.satrizon.utility.SQLDeviceLocal;
import com.box.satrizon.widget.EditTextByteLength;

public class ActivityUserSBIR1FriendAdd extends Activity
{
	public static final String TAG = "ActivityUserSBIR1FriendAdd";
	  
	private Receive_Foreground mRecNotify;
	private SQLDeviceLocal mSQLDeviceLocal;
	private DialogUtils mDialog;	
	
	/**
	 * Last orientation seen by onConfigurationChanged; it is -1 until the first change.
	 */
	private int oldOrientation = -1;
	private boolean mblnIsEditMode;
	/**
	 * Set true and not changed in this class, so the free-text phone path is the one taken and the
	 * zone spinner stays hidden.
	 */
	private boolean mblnSBIR1Call_phoneNoLimit = true;
	SQLDeviceLocal.DataSBIR1Friend mSBIR1Fri;
	Spinner spinnerName;
	EditTextByteLength editName, editNickName;
	/**
	 * Armed by the first onStart; if it is still set at a later onStart, the screen finishes with
	 * -77.
	 */
	private boolean mblnNeedReturnToMainPage;
	private String mstrRootPhone;
	/**
	 * Parallel resource arrays: spinner position i picks display name i and dialling prefix i.
	 */
	private String []straListZoneName, straListZoneNumber;
	
	//=============================================//
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_sbir1_friend_add);
		LogCollect.d(TAG, "onCreate");
        
		// FRIEND_OBJ may be absent when adding, but edit mode relies on the caller passing it,
		// because only the add path below creates a blank record.
		mSBIR1Fri = (SQLDeviceLocal.DataSBIR1Friend)getIntent().getSerializableExtra("FRIEND_OBJ");
		mblnIsEditMode = getIntent().getBooleanExtra("EDIT_MODE", false);
		mstrRootPhone = getIntent().getStringExtra("ROOT_PHONE");
		
		mblnNeedReturnToMainPage = false;

        mDialog = new DialogUtils(this); 
        mRecNotify = new Receive_Foreground(this);
        mSQLDeviceLocal = new SQLDeviceLocal(this);
        
		straListZoneName = getResources().getStringArray(R.array.act_user_share_phone_zone_desc);
		straListZoneNumber = getResources().getStringArray(R.array.act_user_share_phone_zone_no);
		
		spinnerName = (Spinner)findViewById(R.id.spinnerName_user_sbir1_friend_add);
		editName = (EditTextByteLength)findViewById(R.id.editName_user_sbir1_friend_add);
		editNickName = (EditTextByteLength)findViewById(R.id.editNickName_user_sbir1_friend_add);
		ImageView imgBack = (ImageView)findViewById(R.id.imgBack_user_sbir1_friend_add);
		ImageView imgHome = (ImageView)findViewById(R.id.imgHome_user_sbir1_friend_add);
		ImageView imgAdd = (ImageView)findViewById(R.id.imgFinish_user_sbir1_friend_add);
		
		imgHome.setVisibility(View.INVISIBLE);
		
		// With the flag set, the spinner is removed from the layout and the name field takes the
		// full number as plain text.
		if ( mblnSBIR1Call_phoneNoLimit )
		{
			spinnerName.setVisibility(View.GONE);
			editName.setInputType(InputType.TYPE_CLASS_TEXT);
		}
		
		//======= set Spinners=======//
		ArrayAdapter<String> relayLunchList = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, straListZoneName);
		relayLunchList.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line );
		spinnerName.setAdapter(relayLunchList);	
		spinnerName.setSelection(0);
				
		// Editing keeps the stored number fixed, so only the nickname can change.
		if ( mblnIsEditMode )
		{
			spinnerName.setEnabled(false);
			editName.setEnabled(false);
		}
		else
		{	
			if ( mSBIR1Fri == null )
			{
				// A new blank record gets its creation time and database uid when it is saved.
				mSBIR1Fri = new SQLDeviceLocal.DataSBIR1Friend();
			}
		}
		
		updateComponent();
		
    	imgAdd.setClickable(true);
    	imgAdd.setOnClickListener(onClick);
    	
    	imgBack.setClickable(true);
    	imgBack.setOnClickListener(onClick);
    }

	//======================onResume=======================//
   	@Override
   	protected void onResume() 
   	{
   		super.onResume();
   		mRecNotify.startReceive();
	
   		CSTBNetServiceMember.InfoData nullNodeData = new CSTBNetServiceMember.InfoData();
    	// Connects with an empty node record and kind 0 so that onRecv and onStatus receive events
    	// while the screen is visible; onPause disconnects.
    	CSTBNetClient.getInstance().connect(getApplicationContext(), nullNodeData, 0, onRecv, onStatus);
   	}
	
	//==========================onStart==================================//
	@Override
	protected void onStart()
	{
		super.onStart();
		
		// Runs on every start after the first unless onActivityResult cleared the flag, and sends
		// -77 back to the caller.
		if ( mblnNeedReturnToMainPage )
		{
			this.setResult(-77);
			this.finish();
		}
		else
		{
			mblnNeedReturnToMainPage = true;
		}
	}
	//======================onPause=======================//
   	@Override
   	public void onPause() 
   	{
   		super.onPause();
   		// Disconnects and stops the receiver so that no callbacks reach this screen while it is
   		// paused.
   		CSTBNetClient.getInstance().disconnect();

   		mRecNotify.stopReceive();
		mDialog.clear();
   	}

   	//======================onDestroy=======================//
   	@Override
	protected void onDestroy() 
   	{
   		super.onDestroy();
   		
   		if ( mSQLDeviceLocal != null )
   		{
   			// The database helper is opened in onCreate and closed only here.
   			mSQLDeviceLocal.close();
   		}
   	}
	//======================onActivityResult=======================//
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Codes of -77 or lower are passed up unchanged and close this screen too. Any other
        // result disarms the onStart check instead.
        if ( resultCode <= -77 )
        {
			this.setResult(resultCode);
			this.finish();
        }
        else
        {
			mblnNeedReturnToMainPage = false;
        }
    }
    //=======================onConfigurationChanged=========================//
	@Override	
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
		
		if (oldOrientation != newConfig.orientation)
		{
			int orientation = newConfig.orientation;
			oldOrientation = newConfig.orientation;
		}
	}
	//===================onClick========================//
	View.OnClickListener onClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) 
        {
        	switch ( v.getId() )
            {
        		case R.id.imgBack_user_sbir1_friend_add:
        			ActivityUserSBIR1FriendAdd.this.onBackPressed();
        			break;
        		case R.id.imgFinish_user_sbir1_friend_add:
        			String strName = editName.getText().toString();
        			String strZoneCode, strPhoneNo;
        			
        			// An empty number shows a toast and leaves the screen open.
        			if ( strName.equals("") )
        			{
            			Toast.makeText(getApplicationContext(), "\u5e33\u865f\u8acb\u52ff\u70ba\u7a7a", Toast.LENGTH_SHORT).show();
        			}
        			else
        			{
        				if ( mblnSBIR1Call_phoneNoLimit )
        				{
        					// Free-text mode stores the input as typed, with no format check.
        					strPhoneNo = strName;
        				}
        				else
        				{
        					// The prefix and the number are joined, then checkPhoneFormat
        					// normalises them using the prefix parsed as an int (0 if it is not
        					// numeric). An empty return means the number is invalid, and the click
        					// ends there.
        					strZoneCode = straListZoneNumber[spinnerName.getSelectedItemPosition()];
        					strPhoneNo = strZoneCode + strName;
        					int zone_code = 0;
        					try
        					{
        						zone_code = Integer.parseInt(straListZoneNumber[spinnerName.getSelectedItemPosition()]);
        					}
        					catch ( NumberFormatException e )
        					{
        						zone_code = 0;
        					}
    						strPhoneNo = CheckPhoneNumUtils.checkPhoneFormat(strPhoneNo, zone_code);
        					if ( strPhoneNo.equals("") )
        					{
        	        			Toast.makeText(getApplicationContext(), "\u96fb\u8a71\u865f\u78bc\u683c\u5f0f\u6709\u8aa4", Toast.LENGTH_SHORT).show();
        						break;
        					}
        				}
            			
            			String strNickName = editNickName.getText().toString();
            			// A nickname is required too; an empty one shows a toast and the record is
            			// not saved.
            			if ( strNickName.equals("") )
            			{
                			Toast.makeText(getApplicationContext(), "\u66b1\u7a31\u8acb\u52ff\u70ba\u7a7a", Toast.LENGTH_SHORT).show();
            				break;
            			}
            			mSBIR1Fri.user_phone = strPhoneNo;
            			mSBIR1Fri.content = strNickName;
            			// An edited record keeps its original creation time, while a new one gets
            			// the current time, which is also used as a lookup key below.
            			if ( mSBIR1Fri.create_time_ms == 0 )
            			{
            				mSBIR1Fri.create_time_ms = System.currentTimeMillis();
    		    		}
        				mSQLDeviceLocal.writeDataSBIR1Friend(mSBIR1Fri);
        				//=========================================//
        				if ( mSBIR1Fri.uid == -1 )	//read back the inserted record to get its uid
        				{
        					// If the write left uid at -1, the record is looked up by phone, data
        					// type and creation time, and the first match is copied in so the
        					// caller gets the database uid.
        					SQLDeviceLocal.DataSBIR1Friend []aSBIR1 = mSQLDeviceLocal.readDataSBIR1Friend(
        							mSBIR1Fri.user_phone, mSBIR1Fri.data_type, mSBIR1Fri.create_time_ms);
        					if ( aSBIR1 != null && aSBIR1.length > 0 )
        					{
        						mSBIR1Fri.importData(aSBIR1[0]);
        					}
        				}
            			//=========================================//
            			
    					Intent it = new Intent();
        				// The caller receives the saved record as FRIEND_OBJ, with its uid filled
        				// in whenever the lookup found it.
        				it.putExtra("FRIEND_OBJ", mSBIR1Fri);
    		    		ActivityUserSBIR1FriendAdd.this.setResult(RESULT_OK, it);
    		    		ActivityUserSBIR1FriendAdd.this.finish();
        			}
        			break;
            }
        }
    };
    
    //======================callback onStatus=======================//
	CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener()
	{
		// Connection status events are received but not acted on here.
		@Override
		public void onConnectComplete(CSTBNetServiceMember.InfoData nodeData, int kindType) 
		{
		}
		@Override
		public void onConnectFail(int errorType, CSTBNetServiceMember.InfoData node_data, int kindType)
		{
		}
		@Override
		public void onLargeDataFail(String strIP, int intPort)
		{
			
		}
    };
    
	//======================callback onRecv=======================//
    CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener()
	{
		@Override
		public void onRecv(byte [] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType, int server_no) 
		{
			// Byte 1 selects the message type; for type 4 the flag in byte 2 is read.
			switch(baRecv[1])
			{
				case 4:
					
					int flag = baRecv[2];

					break;
			}
		}
		
		@Override
		public void onLargeDataRecv(String strIP, int intPort, byte[] data)
		{
		}
	};

	//=======main thread callback handler========//
	@SuppressLint("HandlerLeak")
	Handler mhandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			// Message 0 ends the loading indicator on the main thread.
			switch(msg.what)
			{
				case 0:
					mDialog.endLoadingLogo();
					
					break;
			}
		}
	};	
    //==========onDialog==========//
    DialogUtils.OnDialogTimeOut onDialogTimeout = new DialogUtils.OnDialogTimeOut()
    {
		// On timeout the loading indicator gives way to an alert whose only button runs
		// onDialog_exit. The neutral and positive listeners are cleared so that handlers from an
		// earlier dialog are not reused.
		@Override
		public void onTimeout() {
			mDialog.endLoadingLogo();
			mDialog.setOnClickListener_Negative(onDialog_exit);
			mDialog.setOnClickListener_Neutral(null);
			mDialog.setOnClickListener_Positive(null);
			mDialog.showAlertDialog(true, getString(R.string.dialog_title_message),
																		getString(R.string.dialog_content_timeout));
		}
    };
    DialogInterface.OnClickListener onDialog_exit = new DialogInterface.OnClickListener() 
    {
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			// Leaving after a timeout reports RESULT_CANCELED, so the caller gets no record.
			setResult(RESULT_CANCELED);
			finish();
		}
	};
    DialogInterface.OnClickListener onDialogNothing = new DialogInterface.OnClickListener() 
    {
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
    		// Takes no action for any button.
    		switch(which)
    		{
	    		default:
	    			break;
	    	}
		}
	};
	//=============custom function==============//
	private void updateComponent()
	{
		// The stored number is split into a zone prefix and the rest. In free-text mode the whole
		// number goes to the name field. Otherwise a number longer than 3 characters, e.g. 10
		// characters, gives its first 3 as the prefix and the remaining 7 as the field text.
		String strPhone1_tmp = "", strPhone2_tmp = "";

		if ( mblnSBIR1Call_phoneNoLimit )
		{
			// phone numbers are stored without a zone prefix in this mode
			strPhone2_tmp = mSBIR1Fri.user_phone;
		}
		else if ( mSBIR1Fri.user_phone.length() > 3 )
		{
			strPhone1_tmp = mSBIR1Fri.user_phone.substring(0, 3);
			strPhone2_tmp = mSBIR1Fri.user_phone.substring(3);
		}

		// Only the first three prefixes are matched; with no match the spinner keeps its current
		// selection.
		if ( strPhone1_tmp.equals(straListZoneNumber[0]) )
		{
			spinnerName.setSelection(0);
		}
		else if ( strPhone1_tmp.equals(straListZoneNumber[1]) )
		{
			spinnerName.setSelection(1);
		}
		else if ( strPhone1_tmp.equals(straListZoneNumber[2]) )
		{
			spinnerName.setSelection(2);
		}
		editName.setText(strPhone2_tmp);
		editNickName.setText(mSBIR1Fri.content);
	}
}
