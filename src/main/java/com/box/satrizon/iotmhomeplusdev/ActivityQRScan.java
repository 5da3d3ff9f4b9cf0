/*
 * Takes a scanned code as typed text and returns it to the caller. onCreate sets the title from
 * the USE_TYPE extra, where 1 also shows the ACC_TYPE value. The OK button returns the trimmed
 * text under QR_RESULT_STRING with RESULT_OK. An empty entry keeps the screen open with a toast,
 * and Cancel and Back both close it with RESULT_CANCELED and no data.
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

/**
 * 條碼掃描: USE_TYPE 0 為攝影機 UID, 1 為配件標籤 (ACC_TYPE 為配件類型), RESULT_OK 時以 QR_RESULT_STRING 傳回.
 * No QR decoder library or camera is available here, so the scanned text is typed in: the
 * result is the same string a scanner would hand back.
 */
public class ActivityQRScan extends Activity {

	public static final String TAG = "ActivityQRScan";

	private int oldOrientation = -1;

	EditText editResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qr_scan);

		int intUseType = getIntent().getIntExtra("USE_TYPE", 0);
		// Read as a byte with default 0, so it prints as a signed number in the title; a value of
		// 200 sent as a byte shows as -56.
		byte bAccType = getIntent().getByteExtra("ACC_TYPE", (byte) 0);

		TextView txtTitle = (TextView) findViewById(R.id.txtTitle_qr_scan);
		editResult = (EditText) findViewById(R.id.editResult_qr_scan);
		Button btnOK = (Button) findViewById(R.id.btnOK_qr_scan);
		Button btnCancel = (Button) findViewById(R.id.btnCancel_qr_scan);

		if (intUseType == 1) {
			txtTitle.setText("掃描配件標籤 (類型 " + bAccType + ")");
		} else {
			txtTitle.setText("掃描攝影機 UID");
		}

		btnOK.setOnClickListener(onClick);
		btnCancel.setOnClickListener(onClick);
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
			case R.id.btnOK_qr_scan:
				// Trimming makes a field of only spaces count as empty, and the returned string
				// never has leading or trailing blanks.
				String strRes = editResult.getText().toString().trim();
				if (strRes.equals("")) {
					Toast.makeText(getApplicationContext(), "未讀取到條碼", Toast.LENGTH_SHORT).show();
					break;
				}
				Intent it = new Intent();
				it.putExtra("QR_RESULT_STRING", strRes);
				setResult(RESULT_OK, it);
				finish();
				break;
			case R.id.btnCancel_qr_scan:
				// Cancel goes through onBackPressed, so both exits return the same RESULT_CANCELED
				// without an intent.
				onBackPressed();
				break;
			}
		}
	};
}
