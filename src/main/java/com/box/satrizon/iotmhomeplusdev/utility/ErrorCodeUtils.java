/*
 * Maps a connection error code to a user-facing message from string resources, falling back to a
 * generic text that includes the code.
 */
package com.box.satrizon.iotmhomeplusdev.utility;

import android.content.Context;

import com.box.satrizon.iotmhomeplusdev.R;

public class ErrorCodeUtils {

    public static String getErrCodeDesc(Context context, int ErrCode) {
        // The fallback shows the code in binary, so 6 becomes "110"; it is returned for codes
        // other than 1 to 5, and for any code when context is null.
        String strRes = "通訊失敗("+ Integer.toBinaryString(ErrCode)+")";
        if(context == null) return strRes;

        switch(ErrCode){
            case 1:
                strRes = context.getString(R.string.dialog_content_disconnect_nonetwork);
                break;
            case 2:
                strRes = context.getString(R.string.dialog_content_disconnect_noconnect);
                break;

            case 3:
                strRes = context.getString(R.string.dialog_content_disconnect_timeout);
                break;


            case 4:
                strRes = context.getString(R.string.dialog_content_disconnect_notarget);
                break;


            case 5:
                strRes = context.getString(R.string.dialog_content_disconnect_netchange);
                break;

        }

        return  strRes;
    }
}
