/*
 * Posts the JSON in params[1] to the URL in params[0] on a background thread, with 4-second
 * connect and read timeouts. The server's status and body are read, and isOK and Reason are taken
 * from the JSON body. onPostExecute passes the result and mstrReason to the listener on the UI
 * thread.
 */
package com.box.satrizon.iotmhomeplusdev.widget;

import android.content.Context;
import android.os.AsyncTask;

import com.box.satrizon.utility.LogCollect;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 將 JSON 以 POST 送到 HTTP 服務, execute(url, json), 服務回覆 {"isOK":n,"Reason":".."}
 * OnUpdate(isOK, strReason): 1 = 伺服器接受, 0 = 伺服器拒絕 (或回覆無法解讀), -1 = 連線失敗
 */
public class CheckDevSetAsyncTask extends AsyncTask<String, Void, Integer> {

    public static final String TAG = "CheckDevSetAsyncTask";

    /**
     * Written in doInBackground and read in onPostExecute, which runs after it.
     */
    Context     mContext;
    String      mstrReason;

    OnUpdateListener m_onUPDL;

    public CheckDevSetAsyncTask(Context context) {
        this.mContext = context;
        mstrReason = "";
        m_onUPDL = null;
    }

    public void setOnUpdateListener (OnUpdateListener onupdl) {
        m_onUPDL = onupdl;
    }

    @Override
    protected Integer doInBackground(String... params) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(params[0]).openConnection();
            conn.setConnectTimeout(4000);
            conn.setReadTimeout(4000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");

            OutputStream os = conn.getOutputStream();
            os.write(params[1].getBytes("UTF-8"));
            os.close();

            int intCode = conn.getResponseCode();
            // For 400 and above the error stream is read, so a JSON error body is still parsed; a
            // null stream gives an empty body.
            InputStream is = (intCode >= 400) ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            if (is != null) {
                byte[] buf = new byte[1024];
                int len;
                while ((len = is.read(buf)) > 0)
                    baos.write(buf, 0, len);
                is.close();
            }
            String strBody = baos.toString("UTF-8").trim();
            LogCollect.d(TAG, params[0] + " " + intCode + " " + strBody);

            try {
                JSONObject jsonRes = new JSONObject(strBody);
                mstrReason = jsonRes.optString("Reason", "");
                // getInt throws if isOK is missing; example: body {"Reason":"x"} sets mstrReason
                // to "x", then the catch below replaces it with the raw body and returns 0.
                return jsonRes.getInt("isOK");
            } catch (JSONException e) {
                // An empty body that is not JSON, for example with status 500, gives the reason
                // "HTTP 500".
                mstrReason = strBody.equals("") ? ("HTTP " + intCode) : strBody;
                return 0;
            }
        } catch (Exception e) {
            // A bad URL, a timeout or an I/O error all end here with -1.
            LogCollect.e(TAG, params[0] + " " + e.toString());
            mstrReason = "連線失敗 請稍後再試";
            return -1;
        } finally {
            // The connection is released on every path, including the early returns.
            if (conn != null)
                conn.disconnect();
        }
    }

    @Override
    protected void onPostExecute( Integer result ) {
        super.onPostExecute(result);
        // The listener is optional; it must be set before execute for the result to be delivered.
        if (m_onUPDL != null) {
            m_onUPDL.OnUpdate(result, mstrReason);
        }
    }

    public interface OnUpdateListener {
        void OnUpdate(int isOK, String strReason);
    }

}
