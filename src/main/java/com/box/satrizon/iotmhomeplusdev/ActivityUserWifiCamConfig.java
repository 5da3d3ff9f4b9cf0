/*
 * Shows the device's version and keeps a network session to the device's node open while the
 * screen is in front. onResume connects through the shared CSTBNetClient, with onRecv and onStatus
 * as callbacks, and onPause disconnects. onStatus stores the node and kind it is given and rejects
 * connect types other than 2 and 3. For a kind 2 node without server auth, it sends the
 * server-connect command. Every alert shown here uses onDialogClick as its negative button, which
 * ends the screen with result -77. A child screen that returns -77 is passed back the same way,
 * while back returns RESULT_OK with the current device.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.box.satrizon.iotmhomeplusdev.utility.ErrorCodeUtils;
import com.box.satrizon.iotmhomeplusdev.utility.ErrorMessageDelayHandler;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.IconImageRef;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.utility.CommonUtils;

public class ActivityUserWifiCamConfig extends Activity {
	public static final String TAG = "ActivityUserWifiCamConfig";

	/**
	 * Last orientation seen by onConfigurationChanged; it is -1 until the first change arrives.
	 */
	private int oldOrientation = -1;

	private DialogUtils mDialog;

	private ErrorMessageDelayHandler mErrorUse;
	CSTBDeviceInfo mDevice;
	/**
	 * Snapshot taken with copy() in onCreate, and again whenever the child screen hands back a new
	 * device.
	 */
	CSTBDeviceInfo mDevice_org;
	CSTBCore.DoorBellDeviceSetting mLastControlSetting;

	//** NETWORK 相關 ************************************************/

	CSTBNetServiceMember.InfoData mNodeData;
	/**
	 * Node kind, set from the KIND extra and later from onConnectComplete. When it is 0, onResume
	 * and onPause skip connecting and disconnecting. Incoming packets and connect failures are
	 * matched against it.
	 */
	private int mintNodeKind;

	CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {

		@Override
		public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType,
				int server_no) {
			// Drops packets for another node kind, and packets for kinds 1 and 3 that carry no
			// node data; kind 2 packets pass even when nodeData is null.
			if( kindType != mintNodeKind ||
				( kindType == 1 && nodeData == null ) ||
				( kindType == 3 && nodeData == null )
			) return;
			// Byte 1 selects the packet group and byte 2 the response code. Only group 0 is
			// handled; any other value falls through with no effect.
			switch( baRecv[ 1 ] ){
				case 0:
					// 這些回應不需處理
					if( baRecv[ 2 ] == 87 );
					else if( baRecv[ 2 ] == 30 );
					else if( baRecv[ 2 ] == 28 );
					else if( baRecv[ 2 ] == 66 );
					else if( baRecv[ 2 ] == 126 ){
						// Code 126 is acted on only for kind 2 connections, and only when the
						// decoded result is 1 and its mac equals the connected node's. Then the
						// loading logo is ended and error description 4 is shown.
						if( mintNodeKind == 2 ){
							CSTBCore idata = new CSTBCore( baRecv );
							CSTBCore.ResultBack idev = new CSTBCore.ResultBack();
							idev.Byte256ToPkg( idata.data );
							if( idev.result == 1 && idev.mac == mNodeData.mac ){
								mDialog.endLoadingLogo();
								mDialog.setOnClickListener_Negative( onDialogClick );
								mDialog.setOnClickListener_Positive( null );
								mDialog.showAlertDialog( true,
										getString(R.string.dialog_title_message),
										ErrorCodeUtils.getErrCodeDesc( getApplicationContext(), 4 ));
							}
						}
					}else if( baRecv[ 2 ] == 118 ){
						// 此裝置離線時提示
						CSTBCore idata = new CSTBCore( baRecv );
						CSTBCore.DeviceOnlineStatus idev = new CSTBCore.DeviceOnlineStatus();
						idev.Byte256ToPkg( idata.data );
						// Both the box mac and the kit mac must match the device shown here, so
						// offline notices for other devices on the same box are ignored.
						if( idev.is_online == 0 && mDevice.box_mac == idev.identify.box_mac && mDevice.mac == idev.identify.kit_mac ){
							mDialog.endLoadingLogo();
							mDialog.setOnClickListener_Negative( onDialogClick );
							mDialog.setOnClickListener_Positive( null );
							mDialog.showAlertDialog( true,
									getString(R.string.dialog_title_message),
									ErrorCodeUtils.getErrCodeDesc( getApplicationContext(), 4 ));
						}
					}
					break;
			}
		}

		@Override
		public void onLargeDataRecv(String strIP, int intPort, byte[] baRecv) {
		}

	};

	CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener() {

		@Override
		public void onConnectFail( int errorType, CSTBNetServiceMember.InfoData nodeData, int kindType ) {
			// Failures are handled only for the node and kind this screen is connected to.
			if( nodeData != null && nodeData.mac == mNodeData.mac && mintNodeKind == kindType ){
				// Adding 10000 routes the failure to immediate display when a delay handler is
				// already held. For example, errorType 3 becomes 10003, takes the first branch,
				// and is shown as description 3 after the subtraction. A caller value already at
				// 10000 or more takes that branch too.
				if( mErrorUse != null ) errorType += 10000;			// error 需要顯示且有限制弹跳次數

				if( errorType >= 10000 ){
					mDialog.endLoadingLogo();
					errorType -= 10000;
					mDialog.setOnClickListener_Negative( onDialogClick );
					mDialog.setOnClickListener_Positive( null );
					mDialog.showAlertDialog( true, getString( R.string.dialog_title_message ), ErrorCodeUtils.getErrCodeDesc( getApplicationContext(), errorType ));
				}else{
					// On a first failure no alert appears yet: the loading logo is shown and an
					// ErrorMessageDelayHandler is started with the same node, kind, device list
					// and listeners. A failure reported while that handler is held is then shown
					// at once.
					if( mErrorUse == null || ! mErrorUse.isAlive()){
						if( ! mDialog.isLoadingLogoAlive()) mDialog.showLoadingLogo();
						long[] lngaDev = { mDevice.mac };
						mErrorUse = new ErrorMessageDelayHandler(
							ActivityUserWifiCamConfig.this,
							errorType,
							mNodeData,
							mintNodeKind,
							lngaDev,
							onRecv,
							onStatus
						);
						mErrorUse.start();
					}
				}
			}
		}

		@Override
		public void onConnectComplete(CSTBNetServiceMember.InfoData nodeData, int kindType) {
			if( nodeData != null ){
				// Dropping the handler reference sends the next failure through the delayed path
				// again instead of showing it at once.
				mErrorUse = null;
				mDialog.endLoadingLogo();

				mNodeData = nodeData;
				mintNodeKind = kindType;
				// The connect type is read from the shared client, not from the callback. Types 2
				// and 3 are accepted; any other shows the error-mode alert and stops.
				int connectType = CSTBNetClient.getInstance().getConnectType();

				if( connectType == 2 || connectType == 3 ){
					if( mintNodeKind == 2 ){
						// Only kind 2 nodes without server auth get the server-connect command; an
						// authenticated node needs nothing further here.
						if( mNodeData.isServerAuth == false ){
							sendServerConnectToBox( mNodeData );		// send CMD_SERVER_CONNECT_BOX
						}
					}
				}else{
					mDialog.setOnClickListener_Negative( onDialogClick );
					mDialog.setOnClickListener_Positive( null );
					mDialog.showAlertDialog( true, getString( R.string.dialog_title_message ), getString( R.string.dialog_content_errormode ));
					return;
				}

			}
		}

		@Override
		public void onLargeDataFail(String strIP, int intPort) {
		}

	};

	private Receive_Foreground mRecNotify;

	/**********************************************************
	 *****									   			***
	 *****		系統相關				   					***
	 **********************************************************/

	private boolean mblnNeedReturnToMainPage;

	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch( v.getId()){
			case R.id.imgBack_user_wificam_config:
				onBackPressed();
				break;
			case R.id.imgHome_user_wificam_config:
				// Home leaves with -77, the same code this screen passes up when a child returns
				// it.
				setResult( -77 );
				finish();
				break;
			case R.id.imgSetup_user_wificam_config:
				// Request code 42 is matched in onActivityResult, which takes the returned DEVICE
				// extra. Device, node and kind go under the same keys onCreate reads.
				Intent it = new Intent( ActivityUserWifiCamConfig.this, ActivityUserSmartplugPowerusedLimit.class );
				it.putExtra( "DEVICE", mDevice );
				it.putExtra( "NODE", mNodeData );
				it.putExtra( "KIND", mintNodeKind );
				startActivityForResult( it, 42 );
				break;
			}
		}

	};

	DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Dismissing any alert here leaves with -77 instead of the RESULT_OK that back gives.
			setResult( -77 );
			finish();
		}

	};

    @Override
    protected void onCreate( Bundle savedInstanceState ){
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_user_wificam_config );
        // 取得 intent 資料

       	mNodeData = (CSTBNetServiceMember.InfoData) getIntent().getSerializableExtra( "NODE" );
		// A missing KIND gives 0, which skips connecting.
		mintNodeKind = getIntent().getIntExtra( "KIND", 0 );
		// DEVICE must be present, since copy() and its version are read from it at once.
		mDevice = (CSTBDeviceInfo) getIntent().getSerializableExtra( "DEVICE" );
		mDevice_org = mDevice.copy();

		mDialog = new DialogUtils( ActivityUserWifiCamConfig.this );
		mRecNotify = new Receive_Foreground( this, mDevice );

		mIconImageRef = new IconImageRef();

		mblnNeedReturnToMainPage = false;

		ImageView imgBack = (ImageView)findViewById( R.id.imgBack_user_wificam_config );
		ImageView imgHome = (ImageView)findViewById( R.id.imgHome_user_wificam_config );
		TextView txtVersion = (TextView)findViewById( R.id.txtVersion_user_wificam_config );

		// The version text is the label string followed by the device's version bytes turned into
		// a string.
		String strVer = getString( R.string.act_user_version_ver ) + CommonUtils.getStrFromByteArray( mDevice.version );
		txtVersion.setText( strVer );

		imgBack.setClickable( true );
		imgBack.setOnClickListener( onClick );
		imgHome.setClickable( true );
		imgHome.setOnClickListener( onClick );
    }

    @Override
    protected void onResume(){
		super.onResume();
		// Foreground receiving starts here and stops in onPause, so it runs only while the screen
		// is resumed.
		mRecNotify.startReceive();

    	if( mintNodeKind != 0 ){
    		long[] lngaDev = { mDevice.mac };
    		// The device's mac is passed as a one-element array; the session is closed again in
    		// onPause.
    		CSTBNetClient.getInstance().connect( getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv, onStatus );
    	}
     }

    @Override
    protected void onStart() {
        super.onStart();

        // The flag is set on the first onStart and cleared only by a child result. So a later
        // onStart without one closes the screen with -77.
        if( mblnNeedReturnToMainPage ){
			setResult( -77 );
			finish();
        }else{
        	// 清除 Notification
        	mblnNeedReturnToMainPage = true;

			NotificationManager notificationManager = (NotificationManager) this.getSystemService( Context.NOTIFICATION_SERVICE );

			if (mDevice != null) {

				// The notification id is the device mac cast to int, which keeps its low 32 bits;
				// id 1 is used when there is no device.
				notificationManager.cancel((int) mDevice.mac);

			} else {

				notificationManager.cancel( 1 );

			}

        }

    }

    @Override
    protected void onPause(){
		super.onPause();
		// Ends the logo, connection, receiver, icon references, any held delayed error handler and
		// the dialog that this visit started.
		mDialog.endLoadingLogo();

		if( mintNodeKind != 0 ) CSTBNetClient.getInstance().disconnect();
		mRecNotify.stopReceive();
		mIconImageRef.clear();

		if( mErrorUse != null ){
			mErrorUse.stop();
			mErrorUse = null;
		}

		mDialog.clear();
	}

    @Override
    protected void onDestroy(){
		super.onDestroy();
		// clearCache is called only here, while onPause calls only clear.
		mIconImageRef.clear();
		mIconImageRef.clearCache();
    }

    @Override
    public void onBackPressed() {
		Intent it = new Intent();
		// Returns the current device, which may be the one a child screen sent back rather than
		// the one from the intent.
		it.putExtra( "DEVICE", mDevice );

		setResult( RESULT_OK, it );
		finish();
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ){
    	super.onActivityResult( requestCode, resultCode, data );
    	// A -77 from any child is passed up unchanged, so each screen in a chain that does the
    	// same closes in turn.
    	if( resultCode == -77 ){
			setResult( -77 );
			finish();
    	}else{
    		// Any other result clears the flag that onStart checks.
    		mblnNeedReturnToMainPage = false;
        	switch( requestCode ){
        	case 42:
        	{
        		// A null DEVICE extra keeps the current device and its snapshot.
        		if( resultCode == RESULT_OK && data != null ){
					CSTBDeviceInfo devTmp = (CSTBDeviceInfo)data.getSerializableExtra( "DEVICE" );
					if( devTmp != null ){
						mDevice = devTmp;
						mDevice_org = mDevice.copy();
					}
				}
        	}
        	break;
        	}
    	}
    }

    @Override
    public void onConfigurationChanged( Configuration newConfig ){
    	super.onConfigurationChanged( newConfig );
		// Only the last orientation is recorded; nothing else reacts to the change.
		if( oldOrientation != newConfig.orientation ){
			int intCurrentOrientation = newConfig.orientation;

	    	oldOrientation = newConfig.orientation;
		}
    }

    /**********************************************************
	 *****									   			***
	 *****		設定相關				   					***
	 **********************************************************/

	private IconImageRef mIconImageRef;

	public static final long TIMEOUT = 15000;
    /**********************************************************
	 *****									   			***
	 *****		連線相關				   					***
	 **********************************************************/

	private void sendGetDeviceCommand(){
		// Builds a type 27 request whose payload names the connected node's box mac, with zero kit
		// mac, device type and id. It is sent on the client's current connection; nothing is sent
		// when the kind is 0.
		if( mintNodeKind != 0 ){
       		CSTBCore icmd = new CSTBCore();
			icmd.command_type = 27;

			CSTBCore.KitDeviceIdentify idev = new CSTBCore.KitDeviceIdentify();
			idev.box_mac = mNodeData.mac;
			idev.kit_mac = 0;
			idev.device_type = 0;
			idev.device_id = 0;
			icmd.data = idev.PkgToByte256();
			icmd.data_size = 19;
			CSTBNetClient mClient = CSTBNetClient.getInstance();
			mClient.sendData( icmd.toByteArray());
		}

	}

	private void sendServerConnectToBox( CSTBNetServiceMember.InfoData node ){
		if( node != null ){
			CSTBCore icmd = new CSTBCore();
			icmd.command_type = 122;

			//sub data
			long thisMac = node.mac;
			// The mac is written little-endian into 8 bytes: 0x0102030405060708 gives bytes 08 07
			// 06 05 04 03 02 01.
			icmd.data_size = 8;
			int index = 0;
			icmd.data[ index++ ] = (byte) ( thisMac & 0xFF );
			icmd.data[ index++ ] = (byte) ( (thisMac >> 8) & 0xFF );
			icmd.data[ index++ ] = (byte) ( (thisMac >> 16) & 0xFF );
			icmd.data[ index++ ] = (byte) ( (thisMac >> 24) & 0xFF );
			icmd.data[ index++ ] = (byte) ( (thisMac >> 32) & 0xFF );
			icmd.data[ index++ ] = (byte) ( (thisMac >> 40) & 0xFF );
			icmd.data[ index++ ] = (byte) ( (thisMac >> 48) & 0xFF );
			icmd.data[ index++ ] = (byte) ( (thisMac >> 56) & 0xFF );

			// Unlike sendGetDeviceCommand, this send names the node, kind 2 and the node's server
			// source number.
			CSTBNetClient.getInstance().sendData( icmd.toByteArray(), node, 2, node.serverSrcNo );
		}
	}

	/**
	 * Timeout callback that ends the loading logo and shows the timeout alert. Unlike the other
	 * alerts, it also clears the neutral button.
	 */
	DialogUtils.OnDialogTimeOut onDialogTimeout = new DialogUtils.OnDialogTimeOut() {

		@Override
		public void onTimeout() {
			mDialog.endLoadingLogo();
			mDialog.setOnClickListener_Negative( onDialogClick );
			mDialog.setOnClickListener_Neutral( null );
			mDialog.setOnClickListener_Positive( null );
			mDialog.showAlertDialog( true, getString( R.string.dialog_title_message ), getString( R.string.dialog_content_timeout ));
		}

	};

}
