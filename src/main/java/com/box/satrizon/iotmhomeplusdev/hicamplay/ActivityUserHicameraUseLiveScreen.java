/*
 * Plays a P2P camera's live view. onCreate builds a HiCamera from the intent's uid, user and
 * password, registers onIOSession, stores the camera in HiCamDataPack for the child pages,
 * attaches it to the GL monitor and connects. Session callbacks are posted to mHandler, which
 * updates mblnIsCamConnect and calls startLive. startLive starts the stream only when the camera
 * is connected, play is on, the page is resumed and the stream isn't already live, so connect and
 * onResume can arrive in either order. Listening is paused while talking. onStart,
 * onActivityResult and onBackPressed decide whether the page ends with -77, a code passed up, or
 * the new password.
 */
package com.box.satrizon.iotmhomeplusdev.hicamplay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.box.satrizon.iotmhomeplusdev.ApplicationIOTNoGroup;
import com.box.satrizon.iotmhomeplusdev.R;
import com.box.satrizon.iotmhomeplusdev.hicamplay.widget.ViewGLMonitorExt;
import com.box.satrizon.iotmhomeplusdev.utility.HiCamDataPack;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.utility.LogCollect;
import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.control.HiCamera;

/**
 * P2P 攝影機即時畫面: 以 HICAM_UID/HICAM_USER/HICAM_PASSWORD 連線, 即時影像, 聲音與對講,
 * 並開啟設定與回放 (皆使用 HiCamDataPack.mTargetHiCamera). 由盒子開啟時另帶 DEVICE 與 NODE.
 * 密碼變更後以 RESULT_OK 與 NEW_PASSWORD 傳回.
 */
public class ActivityUserHicameraUseLiveScreen extends Activity {

	public static final String TAG = "ActivityUserHicameraUseLiveScreen";

	private int oldOrientation = -1;

	/**
	 * Both may be null when the page was not opened from a box; the settings button checks for
	 * that.
	 */
	CSTBNetServiceMember.InfoData mNodeData;
	CSTBDeviceInfo mDevice;
	/**
	 * The password at open time, never null; returnNewPassword compares it with the camera's
	 * current one to see whether it changed.
	 */
	private String mstrPassword;

	private HiCamera mHiCamera;
	private ViewGLMonitorExt himonitorMedia;
	private boolean mblnIsCamConnect;
	private boolean mblnIsStartLive;
	private boolean mblnIsPlayOn;
	private boolean mblnIsSoundOn;
	private boolean mblnIsMic;
	private boolean mblnIsResume;
	/**
	 * Set true by onStart and cleared by onActivityResult; if a later onStart finds it still true,
	 * the page ends with -77.
	 */
	private boolean mblnNeedReturnToMainPage;

	TextView txtTitle;
	Button btnPlay;
	Button btnSound;
	Button btnTalk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_hicamera_use_livescreen);

		LogCollect.d(TAG, "onCreate");

		mNodeData = (CSTBNetServiceMember.InfoData) getIntent().getSerializableExtra("NODE");
		mDevice = (CSTBDeviceInfo) getIntent().getSerializableExtra("DEVICE");
		String strUID = getIntent().getStringExtra("HICAM_UID");
		String strUser = getIntent().getStringExtra("HICAM_USER");
		mstrPassword = getIntent().getStringExtra("HICAM_PASSWORD");
		if (mstrPassword == null) mstrPassword = "";

		mblnNeedReturnToMainPage = false;

		txtTitle = (TextView) findViewById(R.id.txtTitle_user_hicamera_use_livescreen);
		LinearLayout llayoutRender = (LinearLayout) findViewById(R.id.llayoutRender_user_hicamera_use_livescreen);
		btnPlay = (Button) findViewById(R.id.btnPlay_user_hicamera_use_livescreen);
		btnSound = (Button) findViewById(R.id.btnSound_user_hicamera_use_livescreen);
		Button btnPlayback = (Button) findViewById(R.id.btnPlayback_user_hicamera_use_livescreen);
		ViewPager viewpager = (ViewPager) findViewById(R.id.viewpager_user_hicamera_use_livescreen);

		txtTitle.setText(strUID + " 連線中");

		// Initialised before mTargetHiCamera is set and released in onDestroy, so HiCamDataPack's
		// data lives as long as this page.
		HiCamDataPack.getInstance().init();

		himonitorMedia = new ViewGLMonitorExt(this, null);
		llayoutRender.addView(himonitorMedia);

		mHiCamera = new HiCamera(getApplicationContext(), strUID, strUser, mstrPassword);
		mHiCamera.registerIOSessionListener(onIOSession);
		HiCamDataPack.getInstance().mTargetHiCamera = mHiCamera;
		himonitorMedia.setCamera(mHiCamera);
		himonitorMedia.setEnableTouchPTZFunction(true);

		mblnIsCamConnect = false;
		mblnIsStartLive = false;
		// Play starts on, so the stream begins as soon as the camera is connected and the page is
		// resumed.
		mblnIsPlayOn = true;
		mblnIsSoundOn = false;
		mblnIsMic = false;

		viewpager.setAdapter(new LivePagerAdapter());

		btnPlay.setOnClickListener(onClick);
		btnSound.setOnClickListener(onClick);
		btnPlayback.setOnClickListener(onClick);

		// Connect runs last, after the listener is registered, so the first state change reaches
		// mHandler.
		mHiCamera.connect();
	}

	@Override
	protected void onStart() {
		super.onStart();

		if (mblnNeedReturnToMainPage) {
			setResult(-77);
			finish();
		} else {
			mblnNeedReturnToMainPage = true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		mblnIsResume = true;
		himonitorMedia.onResume();
		// 子頁面使用同一台攝影機
		mHiCamera.registerIOSessionListener(onIOSession);
		HiCamDataPack.getInstance().mTargetHiCamera = mHiCamera;
		startLive();
	}

	@Override
	protected void onPause() {
		super.onPause();

		mblnIsResume = false;
		// mblnIsMic only becomes true after btnTalk is tapped, so btnTalk is set whenever this
		// branch runs.
		if (mblnIsMic) {
			mblnIsMic = false;
			mHiCamera.stopTalk();
			btnTalk.setText("開始對講");
		}
		// mblnIsSoundOn is kept, so startLive turns listening back on after the next resume.
		if (mblnIsSoundOn) {
			mHiCamera.stopListening();
		}
		stopLive();
		himonitorMedia.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Pending messages are dropped so the handler does not touch views after destroy; the
		// listener is removed before the camera disconnects.
		mHandler.removeMessages(1);
		mHandler.removeMessages(2);
		mHiCamera.unregisterIOSessionListener();
		mHiCamera.disconnect(1);
		HiCamDataPack.getInstance().uninit();
	}

	@Override
	public void onBackPressed() {
		// returnNewPassword returns true only when it has already finished the page with the new
		// password.
		if (!returnNewPassword()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Result codes above -77 (for example RESULT_OK, -1, or RESULT_CANCELED, 0) keep this
		// page; -78 and below are passed up.
		mblnNeedReturnToMainPage = false;
		if (resultCode <= -77) {
			// 變更密碼後子頁面以 -77 結束, 此時先傳回新密碼
			if (resultCode == -77 && returnNewPassword()) {
				return;
			}
			setResult(resultCode);
			finish();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (oldOrientation != newConfig.orientation) {
			oldOrientation = newConfig.orientation;
		}
	}

	/**
	 * 密碼已變更時以 RESULT_OK 與 NEW_PASSWORD 結束.
	 */
	private boolean returnNewPassword() {
		String strPass = mHiCamera.getPassword();
		// A null password counts as unchanged. Example: opened with "" and the camera now reports
		// "abc", so the page ends with NEW_PASSWORD "abc".
		if (strPass != null && !strPass.equals(mstrPassword)) {
			Intent it = new Intent();
			it.putExtra("NEW_PASSWORD", strPass);
			setResult(RESULT_OK, it);
			finish();
			return true;
		}
		return false;
	}

	private void startLive() {
		if (mblnIsCamConnect && mblnIsPlayOn && mblnIsResume && !mblnIsStartLive) {
			mHiCamera.startLiveShow(1, himonitorMedia);
			mblnIsStartLive = true;
			// Listening only restarts if sound was on and no talk is active.
			if (mblnIsSoundOn && !mblnIsMic) {
				mHiCamera.startListening();
			}
		}
	}

	private void stopLive() {
		// Only a started stream is stopped, so this call is harmless when nothing is live.
		if (mblnIsStartLive) {
			mHiCamera.stopLiveShow();
			mblnIsStartLive = false;
		}
	}

	private boolean checkConnect() {
		if (!mblnIsCamConnect) {
			Toast.makeText(getApplicationContext(), "攝影機尚未連線", Toast.LENGTH_SHORT).show();
		}
		return mblnIsCamConnect;
	}

	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent it;
			switch (v.getId()) {
			case R.id.btnPlay_user_hicamera_use_livescreen:
				mblnIsPlayOn = !mblnIsPlayOn;
				if (mblnIsPlayOn) {
					startLive();
					btnPlay.setText("暫停");
				} else {
					stopLive();
					btnPlay.setText("播放");
				}
				break;
			case R.id.btnSound_user_hicamera_use_livescreen:
				mblnIsSoundOn = !mblnIsSoundOn;
				if (mblnIsSoundOn) {
					// While talking, listening is held back; ending the talk turns it back on.
					if (!mblnIsMic) mHiCamera.startListening();
					btnSound.setText("關閉聲音");
				} else {
					mHiCamera.stopListening();
					btnSound.setText("開啟聲音");
				}
				break;
			// This button and the two setup buttons below live on the pager pages; instantiateItem
			// hooks them to this listener.
			case R.id.btnTalk_view_livescreen_page_mic:
				// 對講時暫停收聽
				if (!mblnIsMic) {
					mblnIsMic = true;
					if (mblnIsSoundOn) mHiCamera.stopListening();
					mHiCamera.startTalk();
					btnTalk.setText("結束對講");
				} else {
					mblnIsMic = false;
					mHiCamera.stopTalk();
					if (mblnIsSoundOn) mHiCamera.startListening();
					btnTalk.setText("開始對講");
				}
				break;
			case R.id.btnPlayback_user_hicamera_use_livescreen:
				if (checkConnect()) {
					it = new Intent(ActivityUserHicameraUseLiveScreen.this, ActivityUserHicameraUsePlayback.class);
					// All child pages use request code 10; onActivityResult only looks at the
					// result code.
					startActivityForResult(it, 10);
				}
				break;
			case R.id.btnPlaybackList_view_livescreen_page_setup:
				if (checkConnect()) {
					it = new Intent(ActivityUserHicameraUseLiveScreen.this, ActivityUserHicameraUsePlaybackList.class);
					startActivityForResult(it, 10);
				}
				break;
			case R.id.btnSetting_view_livescreen_page_setup:
				if (checkConnect()) {
					it = new Intent(ActivityUserHicameraUseLiveScreen.this, ActivityUserHicameraUseSetting.class);
					// 盒子的攝影機才有來源設定
					if (mNodeData != null) {
						it.putExtra("NODE", mNodeData);
					}
					// Options are allowed when no device was passed, when userType is 1, or when
					// the debug flag is on.
					boolean blnAcceptSetOpt = (mDevice == null) || (mDevice.userType == 1)
							|| ApplicationIOTNoGroup.getInstance().mblnDebugMode_NoNeedAuth;
					it.putExtra("ACCEPT_SETOPT", blnAcceptSetOpt);
					startActivityForResult(it, 10);
				}
				break;
			}
		}
	};

	ICameraIOSessionCallback onIOSession = new ICameraIOSessionCallback() {
		@Override
		public void receiveSessionState(HiCamera camera, int status) {
			// The status is passed in arg1 so mHandler handles it on the main thread.
			mHandler.obtainMessage(1, status, 0).sendToTarget();
		}

		@Override
		public void receiveIOCtrlData(HiCamera camera, int commandType, byte[] data, int status) {
			// Only this command type is handled; it marks the stream as stopped so a later
			// startLive can start it again.
			if (commandType == 4098) {
				mHandler.sendEmptyMessage(2);
			}
		}
	};

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 4 已連線, 0 斷線, 3 與 -8 連線失敗
				switch (msg.arg1) {
				case 4:
					mblnIsCamConnect = true;
					txtTitle.setText(mHiCamera.getUid() + " 已連線");
					startLive();
					break;
				case 0:
					mblnIsCamConnect = false;
					// The live flag is cleared without calling stopLiveShow, so a later state 4
					// restarts the stream through startLive.
					mblnIsStartLive = false;
					txtTitle.setText(mHiCamera.getUid() + " 已斷線");
					break;
				case 3:
				case -8:
					mblnIsCamConnect = false;
					mblnIsStartLive = false;
					txtTitle.setText(mHiCamera.getUid() + " 連線失敗");
					break;
				}
				break;
			case 2:
				mblnIsStartLive = false;
				break;
			}
		}
	};

	/**
	 * Two pages: the talk page and the setup page; each one's buttons are hooked up when the pager
	 * creates it.
	 */
	class LivePagerAdapter extends PagerAdapter {
		private final int[] PAGE_LAYOUTS = new int[] {
				R.layout.view_user_hicamera_use_livescreen_page_mic,
				R.layout.view_user_hicamera_use_livescreen_page_setup
		};

		@Override
		public int getCount() {
			return PAGE_LAYOUTS.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so the view is its own key.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = LayoutInflater.from(ActivityUserHicameraUseLiveScreen.this).inflate(PAGE_LAYOUTS[position], container, false);
			if (position == 0) {
				btnTalk = (Button) page.findViewById(R.id.btnTalk_view_livescreen_page_mic);
				btnTalk.setOnClickListener(onClick);
			} else {
				page.findViewById(R.id.btnSetting_view_livescreen_page_setup).setOnClickListener(onClick);
				page.findViewById(R.id.btnPlaybackList_view_livescreen_page_setup).setOnClickListener(onClick);
			}
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
