package com.box.satrizon.iotmhomeplusdev.widget;

import android.content.Context;

/**
 * 將對講留言事件 (Add / Update / Delete) 的 JSON 以 POST 送到事件服務, execute(url, json), 不等待結果
 */
public class CheckSBIR1AsyncTask extends CheckDevSetAsyncTask {

    public CheckSBIR1AsyncTask(Context context) {
        super(context);
    }

}
