/*
 * Shows the version and account numbers, and hides an entry to the debug page behind an almost
 * transparent image. The text is built once in onCreate from CSTBLocalClient. It includes the
 * server serial only when the application's UnlockSPFunc debug flag is set. Six long presses on
 * the hidden image open ActivityUserDebugMode and close this page; a short press or a restart
 * resets the count. onStart and onActivityResult share mblnNeedReturnToMainPage, so a restart that
 * no child result has cleared closes the page with -77.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.box.satrizon.netclient.CSTBLocalClient;

public class ActivityUserAboutApp extends Activity {

	public static final String TAG = "ActivityUserAboutApp";

	private int oldOrientation = -1;							

	/**
	 * Counts long presses on the hidden image. It is reset to 0 by a short press and by every
	 * onStart.
	 */
	private int mintDebugCount;
	/**
	 * False until the first onStart. After that, a further onStart finishes the page unless
	 * onActivityResult has set it back to false.
	 */
	private boolean mblnNeedReturnToMainPage;

	private CSTBLocalClient mClientLocal;


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_aboutapp);

		// Opened here and closed in onDestroy, so it stays open for as long as the page exists.
		mClientLocal = new CSTBLocalClient(getApplicationContext());
		mintDebugCount = 0;
		mblnNeedReturnToMainPage = false;

		TextView txtVersion = (TextView)findViewById(R.id.txtVersion_user_aboutapp);
		ImageView imgBack = (ImageView)findViewById(R.id.imgBack_user_aboutapp);
		ImageView imgHome = (ImageView)findViewById(R.id.imgHome_user_aboutapp);
		ImageView imgOnvifScan = (ImageView)findViewById(R.id.imgOnvifScan_user_aboutapp);

		// Alpha 0.01 leaves the image almost invisible but still clickable, which makes it a
		// hidden trigger.
		imgOnvifScan.setAlpha(0.01f);

		String strVer_release = "軟體正式版號 : _S2IOT020606(" + ApplicationIOTNoGroup.getInstance().getManifestVersionName() + ")";
		String strVer_develop = "軟體開發版號 : MHomePlusDev-20200604-1";
		String strVer_serverlogin = "登錄號碼 : " + mClientLocal.getUserPhoneNumber(); 
		String strVer_userphone = "客戶號碼 : " + mClientLocal.getClientPhoneNumber();
		String strShow = "\n" + strVer_release + "\n" + strVer_develop + "\n\n" + strVer_serverlogin + "\n" + strVer_userphone;

		// The serial is only shown while the application's UnlockSPFunc debug flag is on.
		// ActivityUserDebugMode sets that flag.
		if( ApplicationIOTNoGroup.getInstance().mblnDebugMode_UnlockSPFunc ){
			String strSerial = Long.toString( mClientLocal.getServerSerial() );
			strShow += "\n登錄序號 : " + strSerial;
		}

		txtVersion.setText(strShow);

		imgBack.setClickable( true );
		imgBack.setOnClickListener(onClick);
		imgHome.setClickable( true );
		imgHome.setOnClickListener(onClick);
		imgOnvifScan.setClickable( true );
		imgOnvifScan.setOnClickListener(onClick);
		imgOnvifScan.setOnLongClickListener(onLongClick);
	}

	protected void onStart() {
		super.onStart();

		mintDebugCount = 0;

		// A second start without a cleared flag means the user came back here by some other route
		// than a child result, so the page asks the caller to return to the main page with -77.
		if( mblnNeedReturnToMainPage ){
			setResult( -77 );
			finish();
		}
		
		mblnNeedReturnToMainPage = true;
	}

	protected void onDestroy() {
		super.onDestroy();

		if( mClientLocal != null )
			mClientLocal.close();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);


		// -77 from a child is passed on. Any other code clears the flag so the coming onStart
		// keeps this page open.
		if( resultCode == -77 ){
			setResult( -77 );
			finish();
		}
		else
			mblnNeedReturnToMainPage = false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (oldOrientation != newConfig.orientation) {
			int newOrientation = newConfig.orientation;
			oldOrientation = newConfig.orientation;
		}
	}

	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch( v.getId() ){
				case R.id.imgBack_user_aboutapp:
				case R.id.imgHome_user_aboutapp:
					// Go back.
					onBackPressed();
					break;
				case R.id.imgOnvifScan_user_aboutapp:
					// A short click resets the long-press counter.
					if( mintDebugCount > 0 )
						mintDebugCount = 0;
					break;
			}
		}
	};

	View.OnLongClickListener onLongClick = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {

			boolean blnResult = false;

			switch( v.getId() ) {
				case R.id.imgOnvifScan_user_aboutapp:
					// The count goes up by one per long press. At the sixth press it becomes 6,
					// which is greater than 5, so the debug page opens.
					if( mintDebugCount >= 0 )
						mintDebugCount++;
					if( mintDebugCount > 5 ){

						Intent it = new Intent( ActivityUserAboutApp.this, ActivityUserDebugMode.class );
						startActivityForResult(it, 0);

						// This page finishes right after launching the debug page, so the debug
						// page's result is not handled here.
						finish();
					}
					// Returning true consumes the long press, so no click follows it.
					blnResult = true;
					break;
			}

			return blnResult;
		}
	};
}
