package com.box.satrizon.widget.view.dvr;

import android.os.Handler;
import android.support.v4.app.FragmentActivity;

/**
 * 分割畫面頁面的基底, 持有各頻道的 Render, 頻道 Fragment 點擊時以 Handler 通知頁面
 * (what=1, arg1 為模式, arg2 為頻道)
 **/
public class BaseActivitySplit extends FragmentActivity {

	public RenderPKG mRenderPkg;
	public RenderPKG_hicam_directlink mRenderPkg_hicam;

	private Handler mHandler;

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	public Handler getHandler() {
		return mHandler;
	}

}
