/*
 * Draws a grid of seven day columns by 24 hour rows with hour labels. It paints every hour whose
 * schedule byte is set, using a per-day outline colour, and reports a tapped cell to the listener
 * as a day and hour. setScheduleArray stores the 168-byte table rotated by one day, and
 * getScheduleArray reverses the rotation, so inside the view column 0 is the external second day.
 * onDraw rebuilds the cell rectangles from the table on every pass through parseScheduleTable and
 * updateRectZone. The hit test in getWeekRectPosition uses the same stepX/stepY geometry, so a tap
 * lands on the cell painted there.
 */
package com.box.satrizon.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Locale;

public class ViewSmartplugSchedule extends View implements View.OnClickListener {

    public static final String TAG = "ViewSmartplugSchedule";

    public interface OnRectSelectedListener {

        void onSelected(int week, int hour);

    }

    /**
     * One grid cell: its day column, its hour row, and the rectangles and RGB values that onDraw
     * paints. Only updateRectZone fills in the rectangles and colours.
     */
    public class clsSchWeekRect {
        int week; // 0 - mon, 1 - tue, 2 - wed, 3 - thu, 4 - fri, 5 - sat, 6 -
                  // sun
        int hour; // 0-23
        Rect mRect;
        int mRect_r;
        int mRect_g;
        int mRect_b;

        Rect mRect_border;
        int mRect_border_r;
        int mRect_border_g;
        int mRect_border_b;
    }

    /**
     * Receives tapped cells; while it is null, taps still click but are not reported.
     */
    OnRectSelectedListener mSListener;

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Holds 168 bytes, one per hour of the week, indexed week*24+hour in the internal day order.
     * setScheduleArray and getScheduleArray rotate it against the caller's order.
     */
    private byte[] mbaSchTab;

    /**
     * Only setScript and getScript use this value; drawing and touch handling never read it.
     */
    private int mTargetScript;

    public ViewSmartplugSchedule(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setSoundEffectsEnabled(true);

        mbaSchTab = new byte[168];
        mTargetScript = 0;
    }

    public ViewSmartplugSchedule(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        setClickable(true);
        setSoundEffectsEnabled(true);

        mbaSchTab = new byte[168];
        mTargetScript = 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawBackgroundPattern(canvas);

        // Rectangles are computed from the current width and height on each draw, so they follow
        // size changes with nothing cached.
        ArrayList<clsSchWeekRect> lstSrc = parseScheduleTable(mbaSchTab);
        if (lstSrc == null) {
            return;
        }

        for (clsSchWeekRect rec : lstSrc) {
            if (rec == null) {
                continue;
            }
            // The full-cell rectangle is drawn first in the day colour, then the 1-pixel-inset
            // fill covers it, leaving a coloured outline.
            mPaint.setARGB(255, rec.mRect_border_r, rec.mRect_border_g,
                    rec.mRect_border_b);
            canvas.drawRect(rec.mRect_border, mPaint);

            mPaint.setARGB(255, rec.mRect_r, rec.mRect_g, rec.mRect_b);
            canvas.drawRect(rec.mRect, mPaint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // super still routes the event to onTouchEvent; the return value then claims only down and
        // up, so other actions such as moves are reported as not consumed.
        super.dispatchTouchEvent(event);

        return (event.getAction() == MotionEvent.ACTION_DOWN || event
                .getAction() == MotionEvent.ACTION_UP);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
            // Plays the click sound enabled in the constructors and fires any click listener
            // before the hit test, even when the tap misses the grid.
            performClick();

            // Step 1. check get the position (week, hour)
            // Step 2. create Rect object and pass it to the listener
            clsSchWeekRect rec = getWeekRectPosition(event.getX(), event.getY());
            if (rec == null) {
                break;
            }
            if (mSListener != null) {
                // Example: internal column 6 becomes 0 and column 2 becomes 3, so the number
                // matches the caller's order, where the first 24 bytes of the external array are
                // day 0.
                int i = rec.week >= 6 ? 0 : rec.week + 1; // 1-mon, 2-tue, ...
                                                          // 6-sat, 0-sun
                mSListener.onSelected(i, rec.hour);
            }
            break;

        default:
            break;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Arrays shorter than 168 are ignored and the current table is kept; for longer arrays only
     * the first 168 bytes are used.
     */
    public void setScheduleArray(byte[] baSrc) {
        if (baSrc == null) {
            return;
        }
        if (baSrc.length < 168) {
            return;
        }

        // Rotates by one day: external day d goes to column d-1, and external day 0 goes to column
        // 6. For example, baSrc[24] lands in mbaSchTab[0], and baSrc[5] lands in mbaSchTab[149],
        // which is hour 5 of column 6.
        for (int i = 0; i < (168 - 24); i++) {
            mbaSchTab[i] = baSrc[i + 24];
        }

        for (int i = 0; i < 24; i++) {
            mbaSchTab[i + (168 - 24)] = baSrc[i];
        }

        invalidate();
    }

    /**
     * Inverse of setScheduleArray, built in a new array, so writes to the result do not reach the
     * view; for example, mbaSchTab[149] goes back to baRes[5].
     */
    public byte[] getScheduleArray() {
        byte[] baRes = new byte[168];
        for (int i = 0; i < (168 - 24); i++) {
            baRes[i + 24] = mbaSchTab[i];
        }

        for (int i = 0; i < 24; i++) {
            baRes[i] = mbaSchTab[i + (168 - 24)];
        }

        return baRes;
    }

    public void setScript(int iSrc) {
        mTargetScript = iSrc;
    }

    public int getScript() {
        return mTargetScript;
    }

    public void setOnSelectedListener(OnRectSelectedListener orsl) {
        mSListener = orsl;
    }

    private void drawBackgroundPattern(Canvas canvas) {
        // The width is split into 8.3 steps: the hour-label column spans stepX/3 to 4*stepX/3, and
        // the seven day columns span stepX to 8*stepX. The height gives 24 equal rows, so width
        // 830 and height 480 give 100-pixel columns and 20-pixel rows.
        float stepX = getWidth() / 8.3f;
        float stepY = getHeight() / 24.0f;
        float startX = stepX / 3.0f;
        float startY = 0.0f;
        int RectX = 0, RectY = 0, RectX_end = 0, RectY_end = 0;

        for (int j = 0; j < 24; j++) {
            // Draw border
            RectX = (int) Math.floor(startX);
            RectY = (int) Math.floor(j * stepY + startY);
            RectX_end = (int) Math.floor(startX + stepX);
            RectY_end = (int) Math.floor(j * stepY + startY + stepY);
            // Each cell is a dark rectangle overpainted by a light one inset by 1 pixel, which
            // leaves a 1-pixel grid line.
            mPaint.setARGB(255, 102, 103, 103);
            canvas.drawRect(new Rect(RectX, RectY, RectX_end, RectY_end),
                    mPaint);
            mPaint.setARGB(255, 202, 197, 195);
            canvas.drawRect(new Rect(RectX + 1, RectY + 1, RectX_end - 1,
                    RectY_end - 1), mPaint);

            // Draw text
            int fontStartX = (RectX + RectX_end) / 2 - (RectX_end - RectX) / 3;
            int fontStartY = (int) (RectY_end - stepY / 10.0f);
            mPaint.setTextSize(stepY);
            mPaint.setARGB(255, 240, 163, 26);
            canvas.drawText(String.format(Locale.US, "%02d", j),
                    fontStartX, fontStartY, mPaint);
        }

        startX = stepX;
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 24; j++) {
                RectX = (int) Math.floor(i * stepX + startX);
                RectY = (int) Math.floor(j * stepY + startY);
                RectX_end = (int) Math.floor(i * stepX + startX + stepX);
                RectY_end = (int) Math.floor(j * stepY + startY + stepY);
                mPaint.setARGB(255, 102, 103, 103);
                canvas.drawRect(new Rect(RectX, RectY, RectX_end, RectY_end),
                        mPaint);
                mPaint.setARGB(255, 202, 197, 195);
                canvas.drawRect(new Rect(RectX + 1, RectY + 1, RectX_end - 1,
                        RectY_end - 1), mPaint);
            }
        }
    }

    /**
     * Returns null for points on or left of the first day column's left edge, or at the top edge.
     */
    private clsSchWeekRect getWeekRectPosition(float x, float y) {
        float stepX = getWidth() / 8.3f;
        float stepY = getHeight() / 24.0f;
        float startX = stepX;
        float startY = 0.0f;
        if (x <= startX) {
            return null;
        }
        if (y <= startY) {
            return null;
        }

        clsSchWeekRect clsRes = new clsSchWeekRect();
        float f32Step = startX;
        clsRes.week = -1;
        // Counts grid lines left of x. With stepX 100, x = 250 passes the lines at 100 and 200 and
        // gives week 1, the column from 200 to 300. A point exactly on a line falls into the
        // column on its left.
        while (f32Step < x) {
            clsRes.week++;
            f32Step += stepX;
        }

        f32Step = startY;
        clsRes.hour = -1;
        while (f32Step < y) {
            clsRes.hour++;
            f32Step += stepY;
        }

        // Points right of the seventh column or below the last row produce index 7 or 24 and are
        // rejected here.
        if ((clsRes.week < 0) || (clsRes.week >= 7)
                || (clsRes.hour < 0) || (clsRes.hour >= 24)) {
            return null;
        }

        return clsRes;
    }

    /**
     * Fills in the cell's rectangles from its week and hour, using the same geometry as
     * drawBackgroundPattern; cells out of range get no rectangles.
     */
    private void updateRectZone(clsSchWeekRect rect) {
        if (rect == null) {
            return;
        }
        if ((rect.week < 0) || (rect.week >= 7) || (rect.hour < 0)
                || (rect.hour >= 24)) {
            return;
        }

        float stepX = getWidth() / 8.3f;
        float stepY = getHeight() / 24.0f;
        float startX = stepX;
        float startY = 0.0f;
        int RectX = 0, RectY = 0, RectX_end = 0, RectY_end = 0;

        RectX = (int) Math.floor(rect.week * stepX + startX);
        RectY = (int) Math.floor(rect.hour * stepY + startY);
        RectX_end = (int) Math.floor(rect.week * stepX + startX + stepX);
        RectY_end = (int) Math.floor(rect.hour * stepY + startY + stepY);
        rect.mRect_border = new Rect(RectX, RectY, RectX_end, RectY_end);

        // The outline colour depends only on the day column; the fill colour below is the same for
        // every day.
        switch (rect.week) {
        case 0:
            rect.mRect_border_r = 235;
            rect.mRect_border_g = 199;
            rect.mRect_border_b = 121;
            break;

        case 1:
            rect.mRect_border_r = 142;
            rect.mRect_border_g = 195;
            rect.mRect_border_b = 31;
            break;

        case 2:
            rect.mRect_border_r = 85;
            rect.mRect_border_g = 191;
            rect.mRect_border_b = 196;
            break;

        case 3:
            rect.mRect_border_r = 124;
            rect.mRect_border_g = 161;
            rect.mRect_border_b = 212;
            break;

        case 4:
            rect.mRect_border_r = 178;
            rect.mRect_border_g = 164;
            rect.mRect_border_b = 207;
            break;

        case 5:
            rect.mRect_border_r = 78;
            rect.mRect_border_g = 75;
            rect.mRect_border_b = 157;
            break;

        case 6:
            rect.mRect_border_r = 235;
            rect.mRect_border_g = 210;
            rect.mRect_border_b = 229;
            break;

        default:
            break;
        }

        rect.mRect = new Rect(RectX + 1, RectY + 1, RectX_end - 1, RectY_end
                - 1);
        rect.mRect_r = 214;
        rect.mRect_g = 214;
        rect.mRect_b = 212;
    }

    /**
     * Toggles one hour. If any of the six low bits is set, the whole byte becomes 0; otherwise all
     * six bits are set. The result never keeps higher bits. Returns 1 for on, 0 for off and -1 for
     * an invalid cell.
     */
    private int updateTableFromSchRect(clsSchWeekRect rect) {
        int iRet = -1; // -1: invalid rect, 0: turned off, 1: turned on
        if (rect == null) {
            return iRet;
        }
        if ((rect.week < 0) || (rect.week >= 7) || (rect.hour < 0)
                || (rect.hour >= 24)) {
            return iRet;
        }

        int position = rect.week * 24;
        position += rect.hour;
        if (position >= 168) {
            return iRet;
        }

        if ((mbaSchTab[position] & 0x3f) != 0) {
            // Turn off
            mbaSchTab[position] = 0;
            iRet = 0;
        } else {
            // Turn on
            mbaSchTab[position] = 0x3F;
            iRet = 1;
        }

        return iRet;
    }

    private ArrayList<clsSchWeekRect> parseScheduleTable(byte[] baTable) {
        ArrayList<clsSchWeekRect> lstRes = new ArrayList<clsSchWeekRect>();

        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 24; j++) {
                // Bytes are signed, so only values 1 to 127 count as set; zero and bytes with the
                // top bit set draw no cell.
                if (mbaSchTab[i * 24 + j] > 0) {
                    clsSchWeekRect rec = new clsSchWeekRect();
                    rec.week = i;
                    rec.hour = j;
                    updateRectZone(rec);
                    lstRes.add(rec);
                }
            }
        }

        return lstRes;
    }

}
