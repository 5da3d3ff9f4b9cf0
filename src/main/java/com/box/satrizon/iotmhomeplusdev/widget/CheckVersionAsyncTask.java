/*
 * Background task that is given a version string when it is built and, once its background step
 * returns, calls an optional OnUpdateListener on the UI thread if the result is true.
 */
package com.box.satrizon.iotmhomeplusdev.widget;

import android.content.Context;
import android.os.AsyncTask;

//參考用，內容尚未完善
@Deprecated
public class CheckVersionAsyncTask extends AsyncTask<String, Void, Boolean> {

    Context     mContext;
    String      oldVersion;
    String      currentVersion;

    /**
     * Optional callback that stays null until setOnUpdateListener is called; while it is null,
     * onPostExecute does nothing.
     */
    OnUpdateListener m_onUPDL;

    public CheckVersionAsyncTask(Context context, String version) {
        this.mContext = context;
        this.oldVersion=version;
        m_onUPDL = null;
    }

    public void setOnUpdateListener (OnUpdateListener onupdl) {
        m_onUPDL = onupdl;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        boolean blnRes = false;


        String urlOfAppMarket = params[0];
        return blnRes;
    }

    @Override
    protected void onPostExecute( Boolean result ) {
        super.onPostExecute(result);
        // This runs on the UI thread after doInBackground, and the callback fires only when the
        // result is true and a listener is set.
        if (result && (m_onUPDL != null) ) {
            m_onUPDL.OnUpdate();
        }
    }

    public interface OnUpdateListener {
        void OnUpdate();
    }

}
