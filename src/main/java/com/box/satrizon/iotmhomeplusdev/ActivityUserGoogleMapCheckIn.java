/*
 * Sends a patrol check-in with the phone's current GPS position. It reuses the layout of
 * ActivityUserGoogleMap with the coordinate row hidden, so only the GPS reading is used. OK builds
 * a JSON body from the stored user and client phone numbers and the reading. It posts the body
 * through CheckDevSetAsyncTask to the WorkingState path and shows a loading logo with a 5 second
 * timeout. onUpdate closes the logo and then either finishes with RESULT_OK or shows the returned
 * reason in an alert. The GPS runs from onResume to onPause, and the local client is closed in
 * onDestroy.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.box.satrizon.iotmhomeplusdev.widget.CheckDevSetAsyncTask;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.netclient.CSTBLocalClient;
import com.box.satrizon.netservice.utility.GPSPositionDevice;

import org.json.JSONObject;

import java.util.Locale;

/**
 * 巡邏打卡: 以手機目前的 GPS 位置向服務回報打卡.
 * No map SDK is available here, so the map is a plain stand-in: the current position is shown as
 * text (GPSPositionDevice).
 */
public class ActivityUserGoogleMapCheckIn extends Activity {

	public static final String TAG = "ActivityUserGoogleMapCheckIn";

	private int oldOrientation = -1;

	TextView txtMyPosition;

	private GPSPositionDevice mGPS;
	private DialogUtils mDialog;
	private CSTBLocalClient mClientLocal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_googlemap);

		TextView txtTitle = (TextView) findViewById(R.id.txtTitle_googlemap);
		txtMyPosition = (TextView) findViewById(R.id.txtMyPosition_googlemap);
		Button btnMyPosition = (Button) findViewById(R.id.btnMyPosition_googlemap);
		Button btnOK = (Button) findViewById(R.id.btnOK_googlemap);
		Button btnCancel = (Button) findViewById(R.id.btnCancel_googlemap);

		txtTitle.setText("巡邏打卡");
		btnMyPosition.setText("更新位置");
		btnOK.setText("打卡");
		// Hides the typed-position row, so nothing typed can reach the check-in; only the GPS text
		// stays.
		findViewById(R.id.llayoutPosition_googlemap).setVisibility(View.GONE);

		mGPS = new GPSPositionDevice(getApplicationContext());
		mDialog = new DialogUtils(this);
		mClientLocal = new CSTBLocalClient(getApplicationContext());

		btnMyPosition.setOnClickListener(onClick);
		btnOK.setOnClickListener(onClick);
		btnCancel.setOnClickListener(onClick);
	}

	@Override
	protected void onResume() {
		super.onResume();

		mGPS.start();
		ActivityUserGoogleMap.updateMyPosition(txtMyPosition, mGPS);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// When the screen leaves the foreground, the loading logo and any open dialog are closed
		// together with the GPS.
		mDialog.endLoadingLogo();
		mGPS.stop();
		mDialog.clear();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mClientLocal != null) {
			mClientLocal.close();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (oldOrientation != newConfig.orientation) {
			oldOrientation = newConfig.orientation;
		}
	}

	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnMyPosition_googlemap:
				ActivityUserGoogleMap.updateMyPosition(txtMyPosition, mGPS);
				break;
			case R.id.btnOK_googlemap:
				ActivityUserGoogleMap.updateMyPosition(txtMyPosition, mGPS);
				// Same 0/0 rule as updateMyPosition: without a fix nothing is sent and the screen
				// stays open.
				if (mGPS.getLatitude() == 0 && mGPS.getLongitude() == 0) {
					Toast.makeText(getApplicationContext(), "尚未取得目前位置", Toast.LENGTH_SHORT).show();
					break;
				}

				String strPhoneNumber = mClientLocal.getUserPhoneNumber();
				// JSONObject.quote escapes each phone number and wraps it in quotes, so the body
				// stays valid JSON whatever the stored text is. UserName and PhoneNumber both
				// carry the user's number. Locale.US keeps the decimal point, so 25.0330001 is
				// sent as 25.033000.
				String strJsonBody = String.format(Locale.US,
						"{\"UserName\":%s,\"PhoneNumber\":%s,\"ClientPhoneNumber\":%s,\"State\":\"CheckIn\",\"Latitude\":%.6f,\"Longitude\":%.6f}",
						JSONObject.quote(strPhoneNumber), JSONObject.quote(strPhoneNumber),
						JSONObject.quote(mClientLocal.getClientPhoneNumber()),
						mGPS.getLatitude(), mGPS.getLongitude());

				CheckDevSetAsyncTask checkStar = new CheckDevSetAsyncTask(getApplicationContext());
				checkStar.setOnUpdateListener(onUpdate);
				// The host text devset.example in DEVSET_HTTP_ADDR is replaced by whatever
				// getDebugServerAddress returns for it, and WorkingState is appended as the path.
				String strAddr = ApplicationIOTNoGroup.DEVSET_HTTP_ADDR.replace("devset.example",
						mClientLocal.getDebugServerAddress("devset.example"));
				checkStar.execute(strAddr + "WorkingState", strJsonBody);

				// The timeout listener is set before the logo is shown. After 5000 ms
				// onDialogTimeout only closes the logo and shows a toast, so a reply that comes
				// later still reaches onUpdate.
				mDialog.setOnTimeOutListener(onDialogTimeout);
				mDialog.showLoadingLogo(5000L);
				break;
			case R.id.btnCancel_googlemap:
				onBackPressed();
				break;
			}
		}
	};

	CheckDevSetAsyncTask.OnUpdateListener onUpdate = new CheckDevSetAsyncTask.OnUpdateListener() {
		@Override
		public void OnUpdate(int isOK, String strReason) {
			// The logo is closed on every reply, success or not.
			mDialog.endLoadingLogo();

			// Only isOK equal to 1 counts as success. Any other value shows strReason in an alert
			// whose only listener is the empty negative one.
			if (isOK == 1) {
				Toast.makeText(getApplicationContext(), "打卡成功", Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				finish();
			} else {
				mDialog.setOnClickListener_Negative(onDialogNothing);
				mDialog.setOnClickListener_Neutral(null);
				mDialog.setOnClickListener_Positive(null);
				mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), strReason);
			}
		}
	};

	DialogUtils.OnDialogTimeOut onDialogTimeout = new DialogUtils.OnDialogTimeOut() {
		@Override
		public void onTimeout() {
			mDialog.endLoadingLogo();

			Toast.makeText(getApplicationContext(), "連線無回應 請稍後再試", Toast.LENGTH_SHORT).show();
		}
	};

	DialogInterface.OnClickListener onDialogNothing = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
		}
	};
}
