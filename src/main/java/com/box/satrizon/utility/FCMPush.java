package com.box.satrizon.utility;

import android.content.Context;

/**
 * FCMPush
 * FCM 推播使用的 Context, 由應用程式啟動時設定, Receive_FCMMessage 以它建立通知
 */
public class FCMPush {
	public static Context mContext = null;
}
