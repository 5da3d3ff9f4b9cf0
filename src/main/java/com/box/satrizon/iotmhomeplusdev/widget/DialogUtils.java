/*
 * Manages one loading indicator and one alert dialog per instance for a given Context.
 * showLoadingLogo first closes any earlier indicator and then shows either a bare rotating image
 * or a spinner ProgressDialog with text. It can also start a timeout thread that dismisses the
 * indicator and signals OnDialogTimeOut through the handler. showAlertDialog reuses one builder
 * and one current alert, and it refuses to replace an error alert that is still on screen. Button
 * listeners must be set before showAlertDialog for their buttons to appear, and clear closes
 * everything and resets the error state.
 */
package com.box.satrizon.iotmhomeplusdev.widget;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.box.satrizon.iotmhomeplusdev.R;

@SuppressWarnings("unused")
public class DialogUtils {

    /**
     * Message code that the handler maps to the timeout callback; only the timeout path of
     * showLoadingLogo sends it.
     */
    public static final int MSG_TIMEOUT = 128;
    public static final String TAG = "DialogUtils";

    public interface OnDialogTimeOut {
        void onTimeout();
    }

    //Timeout 通知
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        // The no-argument Handler binds to the Looper of the thread that builds this object, so
        // onTimeout runs on that thread.
        public void handleMessage(Message msg) {
            switch(msg.what){
                case MSG_TIMEOUT:
                    if (onTimeOut != null) onTimeOut.onTimeout();
                    break;
            }
        }
    };

    //Members
    //loading水準/圈
    private ProgressDialog mProdialog2;
    /**
     * After a showLoadingLogo call, only one of mProdialog (bare image) and mProdialog2 (text
     * spinner) is non-null, because endLoadingLogo nulls both first.
     */
    private Dialog mProdialog;

    //一般Message Dialog使用
    private Context mContext;
    private AlertDialog.Builder mabRdit;
    private AlertDialog maRd;
    /**
     * True while the current alert is an error; a showing error alert blocks later alerts until it
     * is no longer showing or clear runs.
     */
    private boolean mblnLastIsErrorMsg;

    //Time Out Function
    private OnDialogTimeOut onTimeOut;

    //OnClickListeners
    private DialogInterface.OnClickListener onClick_Negative;
    private DialogInterface.OnClickListener onClick_Neutral;
    private DialogInterface.OnClickListener onClick_Positive;

    //Constructor
    public DialogUtils(Context context) {
        mContext = context;
    }

    //function : Display LoadingLogo
    //Contain : String - Logo下面顯示的文字, long - Timeout (0 if never timeout)
    @SuppressLint("InflateParams")
    public void showLoadingLogo(String msg, final long milli_timeout) {
        // Closing and nulling both earlier dialogs here changes which dialog is current, so a
        // pending timeout from an earlier call finds no match and does nothing.
        this.endLoadingLogo();
        // Null or empty text selects the bare rotating image, and any other text selects the
        // ProgressDialog.
        if ( (msg == null) || (msg.equals("")) ) {
            @SuppressLint("InflateParams")
            ImageView imgvLoad = new ImageView(mContext);
            imgvLoad.setImageResource(R.drawable.spinner_48_inner_holo);
            Animation anim = AnimationUtils.loadAnimation(mContext, R.drawable.anim_rotate_loading);
            imgvLoad.startAnimation(anim);
            mProdialog = new Dialog(mContext, R.style.dialogSimple);
            mProdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);  //必须在此setFeature()
            mProdialog.setContentView(imgvLoad);
            mProdialog.setCancelable(true);
            // A BadTokenException is only logged; the field stays set but isShowing is false, so
            // isLoadingLogoAlive reports false.
            try {
                mProdialog.show();
            }
            catch(WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
        }
        else {
            mProdialog2 = new ProgressDialog(mContext, R.style.dialogSimple);
            mProdialog2.setView(null);
            mProdialog2.setInverseBackgroundForced(true); //设置Dialog为白底黑字形式
            mProdialog2.setProgressStyle(ProgressDialog.STYLE_SPINNER);  //Set Style
            mProdialog2.setMessage(msg);
            mProdialog2.setIndeterminate(true);
            mProdialog2.setCancelable(true);
            try {
                mProdialog2.show();
            }
            catch(WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
        }

        // A timeout of 0 or less never closes the dialog. onTimeout is only signalled if the loading
        // dialog shown by this call is still current and showing when the sleep ends, so an earlier
        // endLoadingLogo or a newer loading dialog suppresses it.
        if (milli_timeout > 0) {
            final long waittime = milli_timeout;
            // Captures the dialog this call shows; exactly one of the two fields is non-null at
            // this point.
            final Dialog dlgShown = (mProdialog != null) ? mProdialog : mProdialog2;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(waittime);
                    }
                    catch (Exception e) {
                        //被中斷時同樣關閉Dialog
                    }
                    finally {
                        // Posting to the handler runs the check and the dismiss on the handler's
                        // thread instead of the sleeping worker thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if ((dlgShown != null) && ((dlgShown == mProdialog) || (dlgShown == mProdialog2)) && (dlgShown.isShowing())) {
                                    try {
                                        dlgShown.dismiss();
                                    } catch (IllegalArgumentException e) {
                                        e.printStackTrace();
                                    }
                                    // The callback goes out as a separate message rather than a
                                    // direct call, so it runs after this Runnable has finished.
                                    handler.sendEmptyMessage(MSG_TIMEOUT);
                                }
                            }
                        });
                    }
                }
            }).start();
        }

    }

    public void showLoadingLogo(String msg) {
        //milli_timeout 0 is never time out
        this.showLoadingLogo(msg, 0);
    }
    /**
     * Bare image with a timeout; for example, 5000 closes it after about five seconds and then
     * calls onTimeout.
     */
    public void showLoadingLogo(long milli_timeout) {
        this.showLoadingLogo(null, milli_timeout);
    }
    public void showLoadingLogo() {
        this.showLoadingLogo(null, 0);
    }

    public void endLoadingLogo() {
        // Each dialog is dismissed only if it is showing, but both fields are nulled either way,
        // which also cancels the effect of any pending timeout for them.
        if ((mProdialog != null) && (mProdialog.isShowing()) ) {
            try {
                mProdialog.dismiss();
            }
            catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        if ( (mProdialog2 != null) && (mProdialog2.isShowing()) ) {
            try{
                mProdialog2.dismiss();
            }
            catch(IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        mProdialog = null;
        mProdialog2 = null;
    }

    /**
     * True if either indicator is on screen now, and false after endLoadingLogo or after a show
     * that failed.
     */
    public boolean isLoadingLogoAlive() {
        boolean blnRes = false;
        if ((mProdialog != null) && (mProdialog.isShowing()) ) blnRes = true;
        if ( (mProdialog2 != null) && (mProdialog2.isShowing()) ) blnRes = true;
        return blnRes;
    }

    //顯示Message Dialog (Error/Others), 注意，如果有錯誤，再出現一般訊息, 會無法出現
    public boolean showAlertDialog(boolean isError, String strTitle, String strContent, String strButton_Negative, String strButton_Neutral, String strButton_Positive, int intTextSize) {
        boolean blnRes = false;
        int iconID;

        if (isError) {
            iconID = (android.R.drawable.ic_dialog_alert);
        }
        else {
            iconID = (android.R.drawable.ic_dialog_info);
        }

        // The builder is created once and reused across calls, so every setter below must
        // overwrite the values left by the previous call.
        if (mabRdit == null) {
            mabRdit = new AlertDialog.Builder(mContext, R.style.LittleDialogTheme);
        }
        // A showing non-error alert is dismissed and replaced, while a showing error alert makes
        // this call return false and change nothing.
        if ((maRd != null) && (maRd.isShowing()) ) {
            if (mblnLastIsErrorMsg) return blnRes; //如果上一次的Error訊息還在顯示，這次無法出現訊息
            try {
                maRd.dismiss();
            }
            catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            maRd = null;
        }

        mblnLastIsErrorMsg = isError;

        //Fill Dialog Content
        mabRdit.setTitle(strTitle);
        mabRdit.setMessage(strContent);
        mabRdit.setIcon(iconID);
        //Set Listeners
        if (onClick_Negative != null) {
            // A button appears only when its listener is set, and an empty label falls back to a
            // default text. Setting an empty label with a null listener overwrites any button that
            // an earlier call left on the reused builder.
            String strButton = (strButton_Negative.equals(""))? "確定" : strButton_Negative;
            mabRdit.setNegativeButton(strButton,onClick_Negative);
        }
        else {
            mabRdit.setNegativeButton("", null);
        }
        if (onClick_Neutral != null) {
            String strButton = (strButton_Neutral.equals(""))? "放棄" : strButton_Neutral;
            mabRdit.setNeutralButton(strButton, onClick_Neutral);
        }
        else {
            mabRdit.setNeutralButton("", null);
        }
        if (onClick_Positive != null) {
            String strButton = (strButton_Positive.equals(""))? "取消" : strButton_Positive;
            mabRdit.setPositiveButton(strButton, onClick_Positive);
        }
        else {
            mabRdit.setPositiveButton("", null);
        }
        //Show
        try {
            // show() builds and displays the dialog in one step, and the message TextView can be
            // found only after that. This is why the text size, in sp, is applied here, and a size
            // of 0 or less keeps the theme size.
            maRd = mabRdit.show();
            if (intTextSize > 0) {
                TextView textViewRdit = ((TextView) maRd.findViewById(android.R.id.message));
                if (textViewRdit != null) textViewRdit.setTextSize(intTextSize);
            }
            blnRes = true;
        }
        catch(WindowManager.BadTokenException e) {
            // An invalid window token makes the method return false with nothing shown.
            e.printStackTrace();
        }
        return blnRes;
    }
    public boolean showAlertDialog(boolean isError, String strTitle, String strContent, String strButton_Negative, String strButton_Neutral, String strButton_Positive) {
        return showAlertDialog(isError, strTitle , strContent , strButton_Negative , strButton_Neutral, strButton_Positive, 0);
    }
    public boolean showAlertDialog(boolean isError, String strTitle , String strContent) {
        // With empty labels, only the listeners set beforehand decide which buttons show, each
        // with its default text.
        return showAlertDialog(isError, strTitle , strContent , "" , "", "");
    }

    //Clear所有
    public void clear() {
        //關閉Progress Bar
        this.endLoadingLogo();
        //關閉訊息Dialog
        if ((maRd != null) && (maRd.isShowing()) ) {
            try {
                maRd.dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // Nulling the builder drops the title, message and buttons from earlier calls, and the
        // reset flag lets the next alert show. The button and timeout listeners are kept.
        maRd = null;
        mabRdit = null;
        mblnLastIsErrorMsg = false;
    }

    //TimeOut Setup
    public void setOnTimeOutListener(OnDialogTimeOut odtimeout) {
        // Shared by every timed loading dialog of this instance; the listener used is the one set
        // when the timeout fires, not when the dialog was shown.
        this.onTimeOut = odtimeout;
    }
    public OnDialogTimeOut getOnTimeOutListener() {
        return this.onTimeOut;
    }

    //OnClickListener Setup
    public void setOnClickListener_Negative(DialogInterface.OnClickListener oc) {
        // Takes effect on the next showAlertDialog call, not on an alert that is already showing.
        onClick_Negative = oc;
    }
    public void setOnClickListener_Neutral(DialogInterface.OnClickListener oc) {
        onClick_Neutral = oc;
    }
    public void setOnClickListener_Positive(DialogInterface.OnClickListener oc) {
        onClick_Positive = oc;
    }
}
