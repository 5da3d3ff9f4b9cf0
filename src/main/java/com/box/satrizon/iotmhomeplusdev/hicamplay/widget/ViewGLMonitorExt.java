/*
 * Extends the camera's GL video view with touch handling for pinch zoom, panning while zoomed, and
 * fling-driven pan-tilt commands. Every touch passes through onTouchL, which first forwards it to
 * any listener a caller has set and then branches on finger count. Two fingers resize the display
 * rectangle through reSizeMonitor. One finger pans that rectangle when it is wider than the
 * screen, and otherwise feeds the GestureDetector, whose onFling sends PTZ commands. The rectangle
 * lives in the public left, bottom, width and height fields and is applied with setMatrix; flings
 * need setCamera, and one-finger gestures need setEnableTouchPTZFunction(true).
 */
package com.box.satrizon.iotmhomeplusdev.hicamplay.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.velrevia.content.VelreViaDefines;
import com.velrevia.control.HiCamera;
import com.velrevia.control.HiGLMonitor;

@SuppressLint("ClickableViewAccessibility")
public class ViewGLMonitorExt extends HiGLMonitor implements GestureDetector.OnGestureListener {
    public static final String TAG = "ViewGLMonitorExt";
    /**
     * Minimum finger travel in pixels along the dominant axis before a fling counts as a PTZ
     * direction.
     */
    private static final int FLING_MIN_DISTANCE = 50;
    /**
     * Passed as both step values in every PTZ command that onFling sends.
     */
    public static final int PTZ_STEP = 25;
    private boolean mblnNeedPTZFunction;

    private GestureDetector mGestureDetector;
    private OnTouchListener mOnTouchListener;
    private Context mCtx;
    /**
     * Used as the full-screen rectangle and as the pan limits; reScanScreenSize refreshes it in
     * the constructor and at every pinch start.
     */
    public float screen_width;
    public float screen_height;
    private HiCamera mHiCamera = null;
    /**
     * Time of the last accepted fling; onFling ignores flings within 500 ms of it.
     */
    private long ptzColdTime = 0;

    /**
     * Set by reSizeMonitor when the rectangle is wider than the screen; it switches one-finger
     * input from PTZ flings to panning.
     */
    private boolean mblnIsInLargeSize = false;

    private float rawX = 0;
    private float rawY = 0;
    private float lastX = 0;
    private float lastY = 0;
    /**
     * A one-finger pan step is applied only after a move of at least this many pixels on one axis.
     */
    private int fix_offset = 20;

    /**
     * Display rectangle handed to setMatrix; when zoomed, left and bottom are zero or negative
     * offsets, and a zero width and height make reSizeMonitor start from full screen.
     */
    public int left;
    public int bottom;
    public int width;
    public int height;

    public ViewGLMonitorExt(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCtx = context;
        mblnNeedPTZFunction = false;
        mOnTouchListener = null;
        mGestureDetector = new GestureDetector(context, this);
        // Installs the internal handler on the base class, because the overridden
        // setOnTouchListener below only stores a caller's listener.
        super.setOnTouchListener(onTouchL);
        setFocusable(true);
        setClickable(true);
        setLongClickable(true);
        // Runs before layout, when the view size is still 0, so the display size is used.
        reScanScreenSize();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    public void setCamera(HiCamera mCamera){
        this.mHiCamera = mCamera;
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        mOnTouchListener = l;
    }

    public void setEnableTouchPTZFunction(boolean bEnable) {
        mblnNeedPTZFunction = bEnable;
    }

    /**
     * Span components and diagonal from the last applied pinch step, shared between pointer-down
     * and move events.
     */
    int xlenOld = 0;
    int ylenOld = 0;
    double nLenStart = 0;

    OnTouchListener onTouchL = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (mOnTouchListener != null) {
                mOnTouchListener.onTouch(v, event);
            }
            boolean blnRes = false;
            int nCnt = event.getPointerCount();

            // 判断是多点触屏
            int thisAction = event.getAction() & MotionEvent.ACTION_MASK;

            switch (nCnt) {
                case 1:
                    if(mblnIsInLargeSize) {
                        float xDistance = 0;
                        float yDistance = 0;

                        switch (thisAction) {
                            case MotionEvent.ACTION_DOWN:
                                rawX = event.getRawX();
                                rawY = event.getRawY();

                                lastX = rawX;
                                lastY = rawY;
                                break;
                            case MotionEvent.ACTION_MOVE:
                                rawX = event.getRawX();
                                rawY = event.getRawY();

                                xDistance = rawX - lastX;
                                yDistance = rawY - lastY;

                                // Small moves return without updating lastX and lastY, so movement
                                // accumulates until one axis passes fix_offset.
                                if (Math.abs(xDistance) < fix_offset && Math.abs(yDistance) < fix_offset) {
                                    return false;
                                }

                                left += xDistance;
                                // The vertical delta is subtracted, so dragging down lowers bottom
                                // while dragging right raises left.
                                bottom -= yDistance;

                                // The clamps keep the enlarged picture covering the view: with
                                // screen_width 1080 and width 1620, left stays between -540 and 0,
                                // so dragging 600 px left from 0 ends at -540.
                                if (left > 0) {
                                    left = 0;
                                }

                                if (bottom > 0) {
                                    bottom = 0;
                                }

                                if (left + width < screen_width) {
                                    left = (int) (screen_width - width);
                                }

                                if (bottom + height < screen_height) {
                                    bottom = (int) (screen_height - height);
                                }

                                if (left <= -width) {
                                    left = -width;
                                }

                                if (bottom <= -height) {
                                    bottom = -height;
                                }

                                ViewGLMonitorExt.this.setMatrix(left, bottom, width, height);

                                lastX = rawX;
                                lastY = rawY;
                                break;
                        }
                    }else{
                        if (mblnNeedPTZFunction) {
                            // Reached only while not zoomed; the detector calls back onFling.
                            blnRes = mGestureDetector.onTouchEvent(event);
                        }
                    }
                    break;
                case 2:
                    // 缩放模式
                    switch (thisAction) {
                        // A second finger starts a pinch: the view size is re-read and the
                        // starting span recorded.
                        case MotionEvent.ACTION_POINTER_DOWN:
                            reScanScreenSize();
                            xlenOld = Math
                                    .abs((int) event.getX(0) - (int) event.getX(1));
                            ylenOld = Math
                                    .abs((int) event.getY(0) - (int) event.getY(1));
                            nLenStart = Math.sqrt((double) xlenOld * xlenOld
                                    + (double) ylenOld * ylenOld);
                            break;
                        case MotionEvent.ACTION_MOVE: {
                            // 移动
                            int xlen = Math.abs((int) event.getX(0)
                                    - (int) event.getX(1));
                            int ylen = Math.abs((int) event.getY(0)
                                    - (int) event.getY(1));

                            int moveX = Math.abs(xlen - xlenOld);
                            int moveY = Math.abs(ylen - ylenOld);

                            double nLenEnd = Math.sqrt((double) xlen * xlen + (double) ylen * ylen);
                            // Changes under 20 px on both span components return without updating
                            // the stored span, so small changes accumulate.
                            if (moveX < 20 && moveY < 20) {
                                return false;
                            }

                            // A longer diagonal than at the last step enlarges the picture, and a
                            // shorter one shrinks it; the current span then becomes the new
                            // baseline.
                            if (nLenEnd > nLenStart) {
                                reSizeMonitor(true, nLenEnd);
                            } else {
                                reSizeMonitor(false, nLenEnd);
                            }
                            xlenOld = xlen;
                            ylenOld = ylen;
                            nLenStart = nLenEnd;
                        }
                        // Reached only for moves that passed the threshold above.
                        blnRes = true;
                        break;
                        // Nothing is reset when a finger lifts; the next pointer-down records a
                        // fresh span.
                        case MotionEvent.ACTION_POINTER_UP:
                            break;

                    }
                    break;
            }
            return blnRes;
        }
    };

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // Flings do nothing until setCamera has supplied a camera, and every accepted fling
        // restarts the cooldown, even one that matches no direction.
        if (this.mHiCamera != null) {
            long curTime = System.currentTimeMillis();
            if (curTime - ptzColdTime > 500) {
                ptzColdTime = curTime;
                // Sets the view's scroll position to the fling velocities cast to int, then
                // requests a redraw.
                ViewGLMonitorExt.this.scrollTo((int) velocityX, (int) velocityY);
                ViewGLMonitorExt.this.invalidate();
                // Only while not zoomed, and the first matching branch wins: leftward travel over
                // 50 px with dominant horizontal speed sends code 1, rightward 2, upward 3,
                // downward 4; e.g. start x 300, end x 200, velocityX -1500, velocityY 200 sends
                // code 1.
                if (! mblnIsInLargeSize) {

                    // PTZ control command, direction codes 1..4
                    if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
                            && Math.abs(velocityX) > Math.abs(velocityY)) {
                        mHiCamera.sendIOCtrl(33025
                                , VelreViaDefines.HI_P2P_S_PTZ_CTRL.parseContent(
                                        0
                                        , 1
                                        , 1
                                        , (short) PTZ_STEP, (short) PTZ_STEP));
                    } else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
                            && Math.abs(velocityX) > Math.abs(velocityY)) {
                        mHiCamera.sendIOCtrl(33025
                                , VelreViaDefines.HI_P2P_S_PTZ_CTRL.parseContent(
                                        0
                                        , 2
                                        , 1
                                        , (short) PTZ_STEP, (short) PTZ_STEP));
                    } else if (e1.getY() - e2.getY() > FLING_MIN_DISTANCE
                            && Math.abs(velocityY) > Math.abs(velocityX)) {

                        mHiCamera.sendIOCtrl(33025
                                , VelreViaDefines.HI_P2P_S_PTZ_CTRL.parseContent(
                                        0
                                        , 3
                                        , 1
                                        , (short) PTZ_STEP, (short) PTZ_STEP));
                    } else if (e2.getY() - e1.getY() > FLING_MIN_DISTANCE
                            && Math.abs(velocityY) > Math.abs(velocityX)) {
                        mHiCamera.sendIOCtrl(33025
                                , VelreViaDefines.HI_P2P_S_PTZ_CTRL.parseContent(
                                        0
                                        , 4
                                        , 1
                                        , (short) PTZ_STEP, (short) PTZ_STEP));
                    }
                }
            }
        }
        return false;
    }

    public void reScanScreenSize() {
        // These locals shadow the rectangle fields; only screen_width and screen_height are
        // updated here.
        int width = this.getWidth();
        int height = this.getHeight();

        // Before layout the view reports 0, so the display metrics are used, and mCtx must then be
        // an Activity for the cast.
        if (width == 0 || height == 0) {
            // 获取窗口对象
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) mCtx).getWindowManager().getDefaultDisplay()
                    .getMetrics(dm);
            screen_width = dm.widthPixels;
            screen_height = dm.heightPixels;
        } else {
            screen_width = width;
            screen_height = height;
        }
        Log.d(TAG, "ScanSize screen_width=" + screen_width
                + " screen_height=" + screen_height);
    }

    /**
     * 移动镜像视频大小
     *
     * @param isEnlarge 是否放大
     * @param nLenMove  移动长度
     */
    private void reSizeMonitor(boolean isEnlarge, double nLenMove) {

        // A rectangle that was never set starts at full screen.
        if (height == 0 && width == 0) {
            left = 0;
            bottom = 0;
            width = (int) screen_width;
            height = (int) screen_height;
        }

        // The step comes from the current finger span, not from its change, and moveY scales it by
        // the screen's aspect ratio; with a 1080x1920 screen and a 400 px span, moveX is 200 and
        // moveY is 355.
        int moveX = (int) (nLenMove / 2.0);
        int moveY = (int) ((screen_height * nLenMove / screen_width) / 2.0);

        // Growth is allowed only while both sizes are at most twice the screen, checked before the
        // step, so one step can pass that limit; from full screen the example gives left -100,
        // bottom -177, width 1280, height 2275.
        if (isEnlarge) {
            if (width <= screen_width * 2 && height <= screen_height * 2) {
                left = left - moveX / 2;
                bottom = bottom - moveY / 2;
                width = (int) (width + moveX);
                height = (int) (height + moveY);
            }
        } else {
            left = left + moveX / 2;
            bottom = bottom + moveY / 2;
            width = (int) (width - moveX);
            height = (int) (height - moveY);
        }

        // A non-negative offset, or either dimension at or below the screen size, snaps back to
        // the full-screen rectangle, so shrinking never leaves a picture smaller than the view.
        if (left >= 0 || bottom >= 0) {
            left = 0;
            bottom = 0;
            width = (int) screen_width;
            height = (int) screen_height;
        }

        if (width <= (int) screen_width || height <= (int) screen_height) {
            left = 0;
            bottom = 0;
            width = (int) screen_width;
            height = (int) screen_height;
        }

        // this.width is the same field as width here; the zoom flag follows the final width, so a
        // snap-back returns one-finger input to flings.
        if (this.width > (int) screen_width) {
            mblnIsInLargeSize = true;
        } else {
            mblnIsInLargeSize = false;
        }

        this.setMatrix(left, bottom, width, height);
    }

}
