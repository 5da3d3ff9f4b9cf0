/*
 * Shows the guard settings menu for one overhead-door device and pushes any changed sensor or
 * relay settings to it over the network client. The device, node and connection kind arrive as
 * intent extras. The sensor and relay sub-pages return an edited device through onActivityResult,
 * which also marks which part changed. On resume the activity connects to the node for this
 * device's mac, and the receive and status listeners turn errors, offline reports and connect
 * failures into dialogs. Leaving with changes asks for confirmation, then a background thread
 * resends the setting command until a response arrives or the 8-second loading timeout fires.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.box.satrizon.iotmhomeplusdev.utility.ErrorCodeUtils;
import com.box.satrizon.iotmhomeplusdev.utility.ErrorMessageDelayHandler;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;

public class ActivityUserOverheaddoor2Guard extends Activity {
	final public static String TAG = "ActivityUserOverheaddoor2Guard";
	/**
	 * Last orientation seen by onConfigurationChanged; -1 means none has been recorded yet.
	 */
	private int oldOrientation = -1;
	
	// Global variable
	CSTBDeviceInfo  mDevice,mDevice_org;
	CSTBNetServiceMember.InfoData mNodeData;// save node information,and build the TCP link.
	private int mintNodeKind; // save the node kind,and build the TCP link.
	private ErrorMessageDelayHandler mErrorUse;
	private DialogUtils mDialog;
	/**
	 * Loop counter for the send thread: a command goes out only when it is 0, and it wraps to 0
	 * after passing 40, so there is one send per 41 loop passes.
	 */
	private int mintThreadCount;
	private Thread mthread_send;
	/**
	 * Read by the send loop on every pass and written from the UI thread, hence volatile; it is
	 * cleared again right before a new send thread starts.
	 */
	private volatile boolean mblnThreadStop; 
	/**
	 * Set to true at the end of every onStart and cleared in onActivityResult; a later onStart
	 * that still finds it true finishes this page with -77.
	 */
	private boolean mblnNeedReturnToMainPage;
	/**
	 * Record which sub-page returned an edited device; either one makes back ask to send, and each
	 * adds its own value to enable_flag_ext in the sent package.
	 */
	private boolean mblnIsChanged_sensor,mblnIsChanged_relay;
	private Receive_Foreground mRecNotify;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_overheaddoor2_guard);
		
		mDialog= new DialogUtils(this);
		mRecNotify = new Receive_Foreground(this);
		// All three extras are needed: mDevice is dereferenced at once, and mNodeData and
		// mintNodeKind are passed on to the connect call and to both sub-pages.
		mNodeData     = (CSTBNetServiceMember.InfoData) getIntent().getSerializableExtra( "NODE" );
		mintNodeKind  = getIntent().getIntExtra( "KIND" , 0 );
		mDevice       = (CSTBDeviceInfo) getIntent().getSerializableExtra( "DEVICE");
		// Keeps a copy of the device as received; onActivityResult refreshes it each time a
		// sub-page returns an edited device.
		mDevice_org   = mDevice.copy();
		mblnNeedReturnToMainPage = false;
		mblnIsChanged_sensor     = false;
		mblnIsChanged_relay      = false;

		//抓取介面元件		
		ImageView imgBack ,imgHome;
		imgBack = (ImageView) this.findViewById(R.id.imgBack_user_overheaddoor_guard);//返回上一頁
        imgHome = (ImageView) this.findViewById(R.id.imgHome_user_overheaddoor_guard);//返回首頁

		//設定按鈕
		Button btnSetSensor,btnSetRelay;
		btnSetSensor= (Button) this.findViewById(R.id.btnSetSensor_user_overheaddoor_guard);//進入「感測器」設定頁面
		btnSetRelay = (Button) this.findViewById(R.id.btnSetRelay_user_overheaddoor_guard); //進入「繼電器」設定頁面		
		
		//未使用的按鈕，隱藏
		Button  btnAutoGD,btnAutoOpen,btnSchedule;
		btnAutoGD   = (Button) this.findViewById(R.id.btnAutoGD_user_overheaddoor_guard   );
		btnAutoOpen = (Button) this.findViewById(R.id.btnAutoOpen_user_overheaddoor_guard  );
		btnSchedule = (Button) this.findViewById(R.id.btnSchedule_user_overheaddoor_guard  );
		btnAutoGD.setVisibility(View.GONE);
		btnAutoOpen.setVisibility(View.GONE);
		btnSchedule.setVisibility(View.GONE);
        
        //設定監聽						
		imgBack.setClickable(true); 			  imgBack.setOnClickListener(onClick);// 返回上一頁
        imgHome.setClickable(true); 		  	  imgHome.setOnClickListener(onClick); // 返回首頁
        btnSetSensor.setOnClickListener(onClick);// 進入「感測器」設定頁面
        btnSetRelay.setOnClickListener(onClick); // 進入「繼電器」設定頁面	  		  
        btnAutoGD.setOnClickListener(onClick);
        btnAutoOpen.setOnClickListener(onClick);
        btnSchedule.setOnClickListener(onClick);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mRecNotify.startReceive();
		// Kind 0 means no node link: nothing connects, back never asks to send, and onPause skips
		// disconnect; otherwise only this device's mac is requested.
		if( mintNodeKind != 0 ){
			long[] lngaDev = { mDevice.mac };
			CSTBNetClient.getInstance().connect( getApplicationContext() , mNodeData , mintNodeKind , lngaDev , onRecv , onStatus );
		}	
	}

	@Override
	protected void onStart () {
		super.onStart ();
		// The -77 result is the code onActivityResult passes upward, so finishing with it unwinds
		// the earlier pages to the main page.
		if( mblnNeedReturnToMainPage ){
			setResult(-77);
			this.finish();
		}
		mblnNeedReturnToMainPage=true;
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		mDialog.endLoadingLogo();
		// Stops a pending send when the page is hidden; the flag matters because the send loop
		// swallows the interrupt raised during its sleep.
		mblnThreadStop = true;
		if( mthread_send != null && mthread_send.isAlive())
			mthread_send.interrupt();
		if( mintNodeKind != 0 )
		  CSTBNetClient.getInstance().disconnect();
		mRecNotify.stopReceive();
		if( mErrorUse != null ){
			mErrorUse.stop();
			mErrorUse=null;
		}
		mDialog.clear();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	// 作為是否繼續更新的旗標判斷
	@Override
	public void onBackPressed() {
		if (mintNodeKind==0)
		   super.onBackPressed();
		else{
			// With changes pending, the dialog's negative button (onDialogSendOK) sends the
			// settings, and its positive button (onDialogSendCancel) leaves with RESULT_CANCELED.
			if( !mblnIsChanged_relay && !mblnIsChanged_sensor)
			  super.onBackPressed();
			else{
				mDialog.setOnClickListener_Negative(onDialogSendOK);
				mDialog.setOnClickListener_Positive(onDialogSendCancel);
				mDialog.showAlertDialog(false,getString(R.string.dialog_title_message) , getString(R.string.dialog_content_changeDevice));
			}
		} // end of else-block
        
	}
	
	
    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes at or below -77 come from a child page that was sent home; the same code is passed
        // up and this page closes too, so the whole stack unwinds.
        if( resultCode <= -77 ){
        	setResult( resultCode );
        	this.finish();
        }else{
        mblnNeedReturnToMainPage = false; // 若有呼叫子Activity，若返回，則不可移除本Activity
        switch ( requestCode )
        {
            case 60://返回「感測器」設定頁面
            	// A returned device replaces mDevice as the version sent later; a missing DEVICE
            	// extra or a non-OK result leaves everything unchanged.
            	if( data != null && resultCode == RESULT_OK ) {// 判斷是否有回傳資料與是否訊息包含OK		          	
		          	Bundle bundle                 = data.getExtras();
		          	CSTBDeviceInfo idevBack = (CSTBDeviceInfo) bundle.getSerializable("DEVICE");
		            if( idevBack != null ){
		            	mDevice = idevBack;
		            	mDevice_org = mDevice.copy();
		            	mblnIsChanged_sensor=true;
		            }
            	}
            	break;
            case 61://返回「繼電器」設定頁面
            	if( data != null && resultCode == RESULT_OK ) {// 判斷是否有回傳資料與是否訊息包含OK		          	
		          	Bundle bundle                 = data.getExtras();
		          	CSTBDeviceInfo idevBack = (CSTBDeviceInfo) bundle.getSerializable("DEVICE");
		            if( idevBack != null ){
		            	mDevice = idevBack;
		            	mDevice_org = mDevice.copy();
		            	mblnIsChanged_relay=true;
		            }
            	}
            	break;            
        } // End of Switch            
        	
        } 
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only records the new orientation; the local copy is not used.
		if( oldOrientation != newConfig.orientation ){
			int orientation = newConfig.orientation;
			oldOrientation = newConfig.orientation;
		}
	}
	
	CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener()
    {

		@Override
		public void onRecv( byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType, int server_no ) {
			// Drops packets for another connection kind, and for kinds 1 and 3 when no node is
			// given. Only packets with baRecv[1] == 0 are handled, and baRecv[2] then picks
			// response (30), report (126) or node status (118).
			if( kindType != mintNodeKind || ( kindType==1 && nodeData==null ) || ( kindType==3 && nodeData==null ) )
			    return;
			switch( baRecv[1] ){
	           case 0:
	            	 if( baRecv[2] == 30 ){// ...Type_Response
	            		mDialog.endLoadingLogo();
	            		// A response counts only while the send thread is running, that is after
	            		// the user confirmed sending; it then stops the thread and returns the
	            		// sent device with RESULT_OK.
	            		if( mthread_send != null && mthread_send.isAlive()){
	        			    mthread_send.interrupt();
	        			    mblnThreadStop = true;
	            			
	        			    Intent idata = new Intent();
			            	idata.putExtra("DEVICE", mDevice);
			            	setResult(Activity.RESULT_OK,idata);
			            	ActivityUserOverheaddoor2Guard.this.finish();
	            		}
	            	 
	            	 }// end of type_response
	            	 else if( baRecv[2] == 126 ){// ...Type_Report
	            		 // Report packets matter only for kind 2: a result of 1 for this node's
	            		 // mac shows error code 4, whose dialog button sends the stack home.
	            		 if( mintNodeKind == 2 ){
	                		 CSTBCore iCore            = new CSTBCore(baRecv);
	                		 CSTBCore.ResultBack iRBack = new CSTBCore.ResultBack();
	                		 iRBack.Byte256ToPkg( iCore.data );
		            		 if( iRBack.result == 1 && iRBack.mac == mNodeData.mac ){// 通知使用者網路不良		            			 
			            		 mDialog.endLoadingLogo();
								 mDialog.setOnClickListener_Negative(onDialogClick);
								 mDialog.setOnClickListener_Positive(null);
								 mDialog.showAlertDialog(true,getString(R.string.dialog_title_message),ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));
		            		 }			                		 
	            		 } // end of if( mintNodeKind == 2 )	                		
	            	 }// end of Type_Report
	            	 
	            	 else if( baRecv[2] ==118 ){//...Type_Node	                        		
	            		CSTBCore           iCore = new CSTBCore(baRecv);
            		    CSTBCore.DeviceOnlineStatus iStatusDev       = new CSTBCore.DeviceOnlineStatus();
            		    iStatusDev.Byte256ToPkg( iCore.data );
                        // Offline status matters only when both box_mac and the kit mac match this
                        // device; status for any other device is ignored.
                        if( iStatusDev.is_online == 0 && mDevice.box_mac == iStatusDev.identify.box_mac && mDevice.mac == iStatusDev.identify.kit_mac ){
                        	// 通知使用者訊號不良                        	
	            			mDialog.endLoadingLogo();
							mDialog.setOnClickListener_Negative(onDialogClick);
							mDialog.setOnClickListener_Positive(null);
							mDialog.showAlertDialog(true,getString(R.string.dialog_title_message),ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), 4));				            		 
		            	}

            	 }// end of Type_Node            	   
	              break;
	           default:
	              break;
		    }
		}
		@Override
		public void onLargeDataRecv(String strIP, int intPort, byte[] baRecv) {		
		}
    };
    CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener()
    {

        @Override
        public void onLargeDataFail( String strIP, int intPort ){
        }
        @Override
        public void onConnectFail(int errorType, CSTBNetServiceMember.InfoData nodeData, int kindType) {
        	int intErrType;
        	// Ignores failures for another node or kind.
        	if( nodeData == null || nodeData.mac!=mNodeData.mac || mintNodeKind!=kindType)
        		return;

        	// Adding 10000 marks a failure that happens while a retry handler already exists, so
        	// it shows a dialog at once. For example, a first failure of type 3 starts a handler;
        	// a second type 3 becomes 10003, and the dialog shows the text for code 3.
        	if( mErrorUse != null )
				errorType+=10000;
			if( errorType >= 10000 ){
				mDialog.endLoadingLogo();
				intErrType=errorType-10000;// 回復
				mDialog.setOnClickListener_Negative(onDialogClick);
				mDialog.setOnClickListener_Positive(null);
				mDialog.showAlertDialog(true,getString(R.string.dialog_title_message),ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), intErrType));
			}
			else if( mErrorUse==null || !mErrorUse.isAlive() ){
				if( !mDialog.isLoadingLogoAlive() ) mDialog.showLoadingLogo(); //顯示繼續更新中
				long[] lngaDev = new long[1];
				lngaDev[0] = mDevice.mac;
				mErrorUse = new ErrorMessageDelayHandler( ActivityUserOverheaddoor2Guard.this , errorType  ,mNodeData , mintNodeKind , lngaDev , onRecv,  onStatus );
				mErrorUse.start();
			}// end of else-orther-block
       	
      }// end of OnConnectFail         
      @Override
      public void onConnectComplete(CSTBNetServiceMember.InfoData nodeData, int kindType) {
    	 // A successful connect clears the retry handler, so the next failure starts a fresh retry
    	 // instead of a dialog.
    	 if( nodeData != null ){
    		mErrorUse=null;
    		mDialog.endLoadingLogo();//移除顯示繼續更新中   
			
    		mNodeData  = nodeData;
    		mintNodeKind = kindType;
			int iConnectType = CSTBNetClient.getInstance().getConnectType();			
			// Connect types other than 2 and 3 get an error dialog whose button closes the page
			// with -77.
			if( iConnectType != 2 && iConnectType != 3 ){  // 只接受連接BOX和網路
				mDialog.setOnClickListener_Negative(onDialogClick);
				mDialog.setOnClickListener_Positive(null);
				mDialog.showAlertDialog(true,getString(R.string.dialog_title_message),getString(R.string.dialog_content_errormode));//通知
			}
           
    	 }//end of nodeData..判斷
    	  

      }
    }; ///////////////////////////// End. Server response setting //////////////////////
    
    
    ////////////////////Button Click Event Receive/////////
    View.OnClickListener onClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
        	Intent it;
            switch (v.getId())
            {
                case R.id.imgBack_user_overheaddoor_guard:// 返回上一頁
                    onBackPressed();
                    break;
                case R.id.imgHome_user_overheaddoor_guard:// 返回首頁
                    setResult(-77);
                    finish();
                    break;
                // Both sub-pages get the current device, node and kind; request codes 60 and 61
                // are the ones onActivityResult switches on.
                case R.id.btnSetSensor_user_overheaddoor_guard:// 進入「感測器」設定頁面
                    it = new Intent( ActivityUserOverheaddoor2Guard.this , ActivityUserOverheaddoor2GuardSensor.class );
                    it.putExtra("DEVICE", mDevice);
                    it.putExtra("NODE", mNodeData);
                    it.putExtra("KIND", mintNodeKind);
                    startActivityForResult(it,60); 
                    break;
                case R.id.btnSetRelay_user_overheaddoor_guard:// 進入「繼電器」設定頁面
                	it = new Intent( ActivityUserOverheaddoor2Guard.this , ActivityUserOverheaddoor2GuardRelay.class );
                    it.putExtra("DEVICE", mDevice);
                    it.putExtra("NODE", mNodeData);
                    it.putExtra("KIND", mintNodeKind);
                    startActivityForResult(it,61); 
                    break;
                default:
                	break;
            }                    	
        	
        	
        }
    };
	
	
	////////////////////Dialog Click Event Receive/////////
    DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick( DialogInterface dialog, int which )
        {
        	// -77 is the code the pages use to unwind to the main page, as onActivityResult here
        	// does.
        	setResult(-77);
            finish();
        }
    };
	
    ///////////////////// Dialog Send data ForBack //////////////
	DialogInterface.OnClickListener onDialogSendOK = new DialogInterface.OnClickListener()// 決定，送出確定，返回本頁
    {
        @Override
        public void onClick( DialogInterface dialog, int which )
        {
		  // Any earlier send thread is stopped and then waited for by busy looping, so two threads
		  // never share mintThreadCount or the stop flag.
		  if( mthread_send != null && mthread_send.isAlive()){
			  mthread_send.interrupt();
			  mblnThreadStop = true;
			  while( mthread_send.isAlive());
		  }
		  mthread_send=null;
		  mblnThreadStop = false;
		  mintThreadCount= 0;
		  mthread_send = new Thread( mRunnable_send );
		  mthread_send.start();
		  // If no response ends the thread within 8000 ms, onDialogTimeout replaces the loading
		  // logo with a timeout dialog.
		  mDialog.setOnTimeOutListener(onDialogTimeout);
		  mDialog.showLoadingLogo(8000L);//顯示繼續更新中  
        }
    };
    DialogInterface.OnClickListener onDialogSendCancel = new DialogInterface.OnClickListener()// 取消，取消送出場景，回到進入頁面
    {
        @Override
        public void onClick( DialogInterface dialog, int which )
        {
        	setResult(RESULT_CANCELED);
            finish();
        }
    };
    ////////////////// Dialog Time Out handler /////////////
    DialogUtils.OnDialogTimeOut onDialogTimeout = new DialogUtils.OnDialogTimeOut()
    {			
		@Override
		public void onTimeout() {
			// Its only button returns -77, so a timed-out send leaves the page without handing
			// back a device.
			mDialog.endLoadingLogo();
			mDialog.setOnClickListener_Negative(onDialogClick);
			mDialog.setOnClickListener_Neutral(null);
			mDialog.setOnClickListener_Positive(null);
			mDialog.showAlertDialog(true,getString(R.string.dialog_title_message),getString(R.string.dialog_content_timeout));
		}
    };
    /////////////////////Threads for Send to Box////////////////////////////////////
    Runnable mRunnable_send = new Runnable(){

		@Override
		public void run() {
			// Thread.sleep clears the interrupt status when it throws, and the exception is
			// swallowed here, so the volatile flag is what reliably ends this loop.
			while( !Thread.interrupted() && !mblnThreadStop ) {
				try{Thread.sleep(60);}catch (InterruptedException e){}
				if( mblnThreadStop )break;
				else if(mintThreadCount==0){
					// Command 29 carries the whole device package built from mDevice;
					// enable_flag_ext gains value 2 for sensor changes and value 4 for relay
					// changes, so both together give 6.
					CSTBCore icmd      = new CSTBCore();
			        icmd.command_type  = 29;
				    CSTBCore.RollerShutterDeviceSetting idev  = new CSTBCore.RollerShutterDeviceSetting();
				    mDevice.exportPKG(idev);
				    if( mblnIsChanged_sensor )
				      idev.enable_flag_ext|=2;
				    if( mblnIsChanged_relay ) 
				       idev.enable_flag_ext|=4;
				    icmd.data = idev.PkgToByte256();
				    icmd.data_size=-26; // size of the setting package
				    
				    CSTBNetClient mClient = CSTBNetClient.getInstance();
				    mClient.sendData(icmd.toByteArray());				
				}
				// The count runs 0 to 41 and then resets, so sends happen on passes 0, 41, 82 and
				// so on. With the 60 ms sleep that is about every 2.5 s (41 × 60 = 2460 ms), so up
				// to four sends fit inside the 8 s timeout.
				mintThreadCount++;
				if( mintThreadCount>40  )
				    mintThreadCount=0;
			}// end of While loop
		}
        	
    };
    ////////////////////////////////////////////End of Thread ///////////////////////////////////
}
