/*
 * Lets the user set a device position as latitude and longitude and returns it to the caller. The
 * incoming Latitude and Longitude extras fill the fields unless both are 0, which the code reads
 * as no position. GPSPositionDevice is started in onResume and stopped in onPause. Its reading
 * fills a status line and, when the My Position button is pressed, the two fields. OK parses both
 * fields and returns them as doubles with RESULT_OK. If either field cannot be parsed, the screen
 * stays open with a toast.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.box.satrizon.netservice.utility.GPSPositionDevice;

import java.util.Locale;

/**
 * 裝置位置 (靠近通知用), 以 Latitude/Longitude 傳入, RESULT_OK 時傳回.
 * No map SDK is available here, so the map is a plain stand-in: the position is typed in as
 * latitude/longitude or taken from the phone's current GPS position (GPSPositionDevice).
 */
public class ActivityUserGoogleMap extends Activity {

	public static final String TAG = "ActivityUserGoogleMap";

	private int oldOrientation = -1;

	EditText editLatitude;
	EditText editLongitude;
	TextView txtMyPosition;

	private GPSPositionDevice mGPS;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_googlemap);

		double latitude_d = getIntent().getDoubleExtra("Latitude", 0);
		double longitude_d = getIntent().getDoubleExtra("Longitude", 0);

		TextView txtTitle = (TextView) findViewById(R.id.txtTitle_googlemap);
		txtMyPosition = (TextView) findViewById(R.id.txtMyPosition_googlemap);
		editLatitude = (EditText) findViewById(R.id.editLatitude_googlemap);
		editLongitude = (EditText) findViewById(R.id.editLongitude_googlemap);
		Button btnMyPosition = (Button) findViewById(R.id.btnMyPosition_googlemap);
		Button btnOK = (Button) findViewById(R.id.btnOK_googlemap);
		Button btnCancel = (Button) findViewById(R.id.btnCancel_googlemap);

		txtTitle.setText("裝置位置");
		// 0/0 表示尚未定位
		if (latitude_d != 0 || longitude_d != 0) {
			// Locale.US keeps a dot as the decimal separator, so Double.parseDouble can read the
			// text back on OK; six decimals, e.g. 25.0330001 shows as 25.033000.
			editLatitude.setText(String.format(Locale.US, "%.6f", latitude_d));
			editLongitude.setText(String.format(Locale.US, "%.6f", longitude_d));
		}

		// Built once here; start in onResume and stop in onPause pair up on each visit to the
		// foreground.
		mGPS = new GPSPositionDevice(getApplicationContext());

		btnMyPosition.setOnClickListener(onClick);
		btnOK.setOnClickListener(onClick);
		btnCancel.setOnClickListener(onClick);
	}

	@Override
	protected void onResume() {
		super.onResume();

		mGPS.start();
		// Shows the current reading at once; while it is still 0/0 the line reads as locating.
		updateMyPosition(txtMyPosition, mGPS);
	}

	@Override
	protected void onPause() {
		super.onPause();

		mGPS.stop();
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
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
				updateMyPosition(txtMyPosition, mGPS);
				// A 0/0 reading means no position yet, so the fields keep whatever the user typed.
				if (mGPS.getLatitude() == 0 && mGPS.getLongitude() == 0) {
					Toast.makeText(getApplicationContext(), "尚未取得目前位置", Toast.LENGTH_SHORT).show();
				} else {
					editLatitude.setText(String.format(Locale.US, "%.6f", mGPS.getLatitude()));
					editLongitude.setText(String.format(Locale.US, "%.6f", mGPS.getLongitude()));
				}
				break;
			case R.id.btnOK_googlemap:
				double latitude_d;
				double longitude_d;
				try {
					// Both parses share one try, so an empty field, letters or a comma decimal in
					// either one gives a single toast and returns nothing; no range check is made,
					// so any parsable double such as 200 is returned.
					latitude_d = Double.parseDouble(editLatitude.getText().toString().trim());
					longitude_d = Double.parseDouble(editLongitude.getText().toString().trim());
				} catch (NumberFormatException e) {
					Toast.makeText(getApplicationContext(), "請輸入經緯度", Toast.LENGTH_SHORT).show();
					break;
				}
				Intent it = new Intent();
				it.putExtra("Latitude", latitude_d);
				it.putExtra("Longitude", longitude_d);
				setResult(RESULT_OK, it);
				finish();
				break;
			case R.id.btnCancel_googlemap:
				onBackPressed();
				break;
			}
		}
	};

	/**
	 * 顯示 GPS 目前位置; 0/0 為尚未定位.
	 */
	static void updateMyPosition(TextView txtView, GPSPositionDevice gps) {
		// Both coordinates must be exactly 0 to count as no fix, so 0 latitude with a nonzero
		// longitude is still shown; package-private static so ActivityUserGoogleMapCheckIn can use
		// it too.
		if (gps.getLatitude() == 0 && gps.getLongitude() == 0) {
			txtView.setText("目前位置: 定位中");
		} else {
			txtView.setText(String.format(Locale.US, "目前位置: %.6f, %.6f", gps.getLatitude(), gps.getLongitude()));
		}
	}
}
