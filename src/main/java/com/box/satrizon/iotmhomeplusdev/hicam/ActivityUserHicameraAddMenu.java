/*
 * Offers two ways to add a camera, LAN search and Wi-Fi sound, each opened as a child activity
 * with request code 42, plus a back image that acts like the back key. A -77 result code is passed
 * upward: when a child returns it, this screen also returns -77 and closes, so a chain of screens
 * can unwind at once. The flag mblnNeedReturnToMainPage is set in onStart and cleared by any other
 * child result. If onStart runs again with the flag still set, the screen closes with -77 as well.
 */
package com.box.satrizon.iotmhomeplusdev.hicam;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.box.satrizon.iotmhomeplusdev.R;

public class ActivityUserHicameraAddMenu extends Activity {
    public static final String TAG = "ActivityUserHicameraAddMenu";

    private boolean mblnNeedReturnToMainPage;

    //----------------------------------------------------------------------------------------
    private int oldOrientation = -1;
    //----------------------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_hicamera_add_menu);

        mblnNeedReturnToMainPage = false;

        Button btnLanSearch = (Button)findViewById(R.id.btnLanSearch_user_hicamera_add_menu);
        Button btnWifiSound = (Button)findViewById(R.id.btnWifiSound_user_hicamera_add_menu);
        ImageView imgBack = (ImageView)findViewById(R.id.imgBack_user_hicamera_add_menu);
        imgBack.setClickable(true);
        imgBack.setOnClickListener(onClick);
        btnLanSearch.setOnClickListener(onClick);
        btnWifiSound.setOnClickListener(onClick);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A second onStart with the flag still set means the screen came back without a child
        // result to clear it, so it unwinds with -77 instead of showing the menu again.
        if (mblnNeedReturnToMainPage) {
            setResult(-77);
            finish();
        }
        // The flag is set after the check, so the first onStart after onCreate never closes the
        // screen.
        mblnNeedReturnToMainPage = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
    	super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is tested and requestCode is ignored; any code other than -77 keeps the
        // menu open by clearing the flag.
        if (resultCode == -77) {
            setResult(-77);
            finish();
        } else {
            mblnNeedReturnToMainPage = false;
        }
    }

    //----------------------------------------------------------------------------------------
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the latest orientation is recorded; nothing in the layout changes here.
        if (oldOrientation != newConfig.orientation) {
            int orientation = newConfig.orientation;
            oldOrientation = newConfig.orientation;
        }
    }
    //----------------------------------------------------------------------------------------

    View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View activeView) {
			switch (activeView.getId()) {
			case R.id.imgBack_user_hicamera_add_menu:
				onBackPressed();
				break;
			case R.id.btnLanSearch_user_hicamera_add_menu:
                Intent itLanSearch = new Intent(ActivityUserHicameraAddMenu.this, ActivityUserHicameraAddLanSearch.class);
                startActivityForResult(itLanSearch, 42);
				break;
			case R.id.btnWifiSound_user_hicamera_add_menu:	
                Intent itWifiSound = new Intent(ActivityUserHicameraAddMenu.this, ActivityUserHicameraAddWifiSound.class);
                startActivityForResult(itWifiSound, 42);
				break;
			}
		}
    };
}
