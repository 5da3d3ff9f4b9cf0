/*
 * Lists the time zone names passed in the intent and returns the tapped index as POS with
 * RESULT_OK. Back, from the key or the back image, returns RESULT_CANCELED.
 */
package com.box.satrizon.iotmhomeplusdev.hicamplay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.box.satrizon.iotmhomeplusdev.R;
import com.velrevia.system.HiDefaultData;

/**
 * 時區選擇: "stringarray" 為時區名稱, "boolean" 為是否使用新協定 (名稱前加 GMT 時差),
 * RESULT_OK 時以 POS 傳回選擇的位置.
 */
public class ActivityUserHicameraUseSettingTime_timezone extends Activity {

	public static final String TAG = "ActivityUserHicameraUseSettingTime_timezone";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_common_list);

		boolean blnIsSupportZoneExt = getIntent().getBooleanExtra("boolean", false);
		String[] straZone = getIntent().getStringArrayExtra("stringarray");
		// A missing array gives an empty list instead of a crash.
		if (straZone == null) straZone = new String[0];

		String[] straList = new String[straZone.length];
		for (int i = 0; i < straZone.length; i++) {
			// The prefix is added only for indexes within HiDefaultData.TimeZoneField1; with the
			// flag on, entry 2 becomes TimeZoneField1[2][1], a space, then straZone[2], and later
			// entries keep the plain name.
			if (blnIsSupportZoneExt && i < HiDefaultData.TimeZoneField1.length) {
				straList[i] = HiDefaultData.TimeZoneField1[i][1] + " " + straZone[i];
			} else {
				straList[i] = straZone[i];
			}
		}

		ListView listZone = (ListView) findViewById(R.id.listviewMain_user_common_list);
		ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_common_list);
		ImageView imgTool2 = (ImageView) findViewById(R.id.imgTool2_user_common_list);
		ImageView imgTool3 = (ImageView) findViewById(R.id.imgTool3_user_common_list);
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle_user_common_list);

		txtTitle.setText("時區");
		imgTool2.setVisibility(View.INVISIBLE);
		imgTool3.setVisibility(View.INVISIBLE);

		// straList keeps the input order, so a list position is also an index into the caller's
		// array.
		listZone.setAdapter(new ArrayAdapter<String>(this, R.layout.simple_list_item_1, straList));
		listZone.setOnItemClickListener(onItemClick);

		imgBack.setClickable(true);
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
	}

	AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent it = new Intent();
			// Returns the raw list position, which the caller maps back to its own array.
			it.putExtra("POS", position);
			setResult(RESULT_OK, it);
			finish();
		}
	};
}
