/*
 * Shows a shared menu layout retitled for external devices, with a back icon and two visible
 * entries that open a device list and a camera-add menu for results. The node record passed in
 * under the "NODE" extra is kept in a field. A flag set in onStart, and cleared by
 * onActivityResult only for codes above -77, makes the screen close with result -77 when it is
 * started again without such a result in between. Codes of -77 or lower from a child are passed
 * straight back to the caller.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.box.satrizon.iotmhomeplusdev.hicam.ActivityUserHicameraAddMenu;
import com.box.satrizon.netservice.CSTBNetServiceMember;

public class ActivityUserExternalMenu extends Activity {

	public static final String TAG = "ActivityUserExternalMenu";
	/**
	 * Last orientation seen by onConfigurationChanged; -1 matches no Configuration orientation
	 * value, so the first change is always recorded.
	 */
	private int oldOrientation = -1;
	private boolean mblnNeedReturnToMainPage;
	CSTBNetServiceMember.InfoData mNodeData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_common_menu);

		// Null when the starting intent carries no "NODE" extra.
		mNodeData = (CSTBNetServiceMember.InfoData) getIntent().getSerializableExtra("NODE");
		mblnNeedReturnToMainPage = false;

		Button btnP2PIOT = (Button) findViewById(R.id.btnMenu01_user_common_menu);
		Button btnHiCamera = (Button) findViewById(R.id.btnMenu02_user_common_menu);
		Button btnSuperLink = (Button) findViewById(R.id.btnMenu03_user_common_menu);
		ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_common_menu);

		TextView txtTitle = (TextView) this.findViewById(R.id.txtTitle_user_common_menu);
		txtTitle.setText(getString(R.string.act_user_external_menu_title));
		btnP2PIOT.setText(getString(R.string.act_user_external_menu_p2piot));
		btnHiCamera.setText(getString(R.string.act_user_external_menu_hicamera));
		btnSuperLink.setText(getString(R.string.act_user_external_menu_superlink));

		// The third entry is hidden, so only the first two can be tapped; it still gets the shared
		// listener, whose switch has no case for its id.
		btnSuperLink.setVisibility(Button.GONE);

		imgBack.setClickable(true);
		imgBack.setOnClickListener(onClick);
		btnP2PIOT.setOnClickListener(onClick);
		btnHiCamera.setOnClickListener(onClick);
		btnSuperLink.setOnClickListener(onClick);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// True here means this is not the first start and no child result above -77 has cleared
		// the flag since then, e.g. the user left the app and came back; the screen then reports
		// -77 and closes.
		if (mblnNeedReturnToMainPage) {
			this.setResult(-77);
			finish();
		}

		mblnNeedReturnToMainPage = true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Example: a child returning -78 makes this screen return -78 and close, while RESULT_OK
		// (-1) or RESULT_CANCELED (0) only clears the flag so the next onStart keeps the screen
		// open.
		if (resultCode <= -77){
			this.setResult(resultCode);
			finish();
		} else
			mblnNeedReturnToMainPage = false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (oldOrientation != newConfig.orientation) {
			switch (newConfig.orientation) {
				case Configuration.ORIENTATION_LANDSCAPE:
					break;
				case Configuration.ORIENTATION_PORTRAIT:
					break;
			}

			oldOrientation = newConfig.orientation;
		}
	}

	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent it;

			switch (v.getId()) {
				case R.id.btnMenu01_user_common_menu:
					it = new Intent(ActivityUserExternalMenu.this, ActivityUserExternalList.class);
					// Both children use request code 0; onActivityResult looks only at the result
					// code, never at the request code.
					startActivityForResult(it, 0);
					break;
				case R.id.btnMenu02_user_common_menu:
					it = new Intent(ActivityUserExternalMenu.this, ActivityUserHicameraAddMenu.class);
					startActivityForResult(it, 0);
					break;
				case R.id.imgBack_user_common_menu:
					onBackPressed();
					break;
			}
		}
	};
}
