/*
 * Draws one day's schedule as 24 hour rows by six 10-minute slot columns, with a header row and an
 * hour label column, and lets taps toggle single slots. Each of the 168 table bytes is one hour,
 * indexed week*24+hour, and bit k marks slot k; setWeek selects which 24 bytes are shown. A tap
 * goes through getDayRectPosition, then updateTableFromSchRect flips the bit and invalidate
 * triggers a redraw. The redraw rebuilds slot rectangles through parseScheduleTable and
 * updateRectZone. The hit test and the rectangle code share one geometry, so a toggled slot is
 * painted where it was tapped.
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
import java.util.Arrays;
import java.util.Locale;

public class ViewSmartplugScheduleTime extends View implements View.OnClickListener {

    public static final String TAG = "ViewSmartplugScheduleTime";

    /**
     * One set slot: its day, hour row and slot column, plus the rectangle onDraw fills;
     * updateRectZone sets mRect.
     */
    public class clsSchDayRect {
        int week; // Current week position
        int hour; // Hour index 0-23
        int minute; // 10-minute slot index 0-5

        Rect mRect;
    }

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * getScheduleArray hands out this same array, and taps change it in place.
     */
    private byte[] mbaSchTab;

    /**
     * The day whose 24 hours are shown and edited. A value outside 0 to 6 leaves the grid empty
     * and makes every tap miss.
     */
    private int mTargetWeek;

    /**
     * Stored for callers only; nothing here reads it.
     */
    private int mTargetScript;

    public ViewSmartplugScheduleTime(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setSoundEffectsEnabled(true);

        mbaSchTab = new byte[168];
        mTargetWeek = 0;
        mTargetScript = 0;
    }

    public ViewSmartplugScheduleTime(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        setClickable(true);
        setSoundEffectsEnabled(true);

        mbaSchTab = new byte[168];
        mTargetWeek = 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawBackgroundPattern(canvas);

        // One translucent orange paint is set before the loop because every set slot shares it.
        mPaint.setARGB(180, 255, 128, 0);
        ArrayList<clsSchDayRect> lstSrc = parseScheduleTable(mbaSchTab);
        if (lstSrc == null) {
            return;
        }
        for (clsSchDayRect rec : lstSrc) {
            if (rec == null) {
                continue;
            }
            canvas.drawRect(rec.mRect, mPaint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // super still calls onTouchEvent; only down and up are reported as consumed.
        super.dispatchTouchEvent(event);

        return (event.getAction() == MotionEvent.ACTION_DOWN || event
                .getAction() == MotionEvent.ACTION_UP);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
            performClick();

            // Step 1. check get the position (week, hour, minute)
            // Step 2. toggle that slot in the table and redraw
            clsSchDayRect rec = getDayRectPosition(event.getX(), event.getY());
            if (rec == null) {
                break;
            }
            // The toggle result is not needed, because the redraw shows the new state either way.
            updateTableFromSchRect(rec);
            invalidate();
            break;

        default:
            break;
        }
        return true;

    }

    @Override
    public void onClick(View v) {
    }

    public void setScheduleArray(byte[] baSrc) {
        if (baSrc == null) {
            return;
        }
        if (baSrc.length < 168) {
            return;
        }

        // The copy keeps later changes to the caller's array from reaching the view. Only the
        // first 168 bytes are kept, in the caller's order and without rotation.
        mbaSchTab = Arrays.copyOf(baSrc, 168);

        invalidate();
    }

    public byte[] getScheduleArray() {
        // Returns the live table, so the caller sees later taps, and the caller's writes change
        // what is drawn next.
        return mbaSchTab;
    }

    public void setScript(int iSrc) {
        mTargetScript = iSrc;
    }

    public int getScript() {
        return mTargetScript;
    }

    public void setWeek(int iSrc) {
        mTargetWeek = iSrc;
        invalidate();
    }

    public int getWeek() {
        return mTargetWeek;
    }

    private void drawBackgroundPattern(Canvas canvas) {
        // Eight columns across and 25 rows down. The header row and label column start half a
        // column in, and slot column k spans 1.5+k to 2.5+k column widths, below the header row.
        // For example, width 800 and height 500 give 100 by 20 pixels, slot 0 from x 150 to 250,
        // and hour 0 from y 20 to 40.
        float stepX = getWidth() / 8.0f;
        float stepY = getHeight() / 25.0f;
        float startX = stepX / 2.0f;
        float startY = 0.0f;
        int RectX = 0, RectY = 0, RectX_end = 0, RectY_end = 0;

        // First title row, index number
        for (int i = 0; i < 7; i++) {
            RectX = (int) Math.floor(i * stepX + startX);
            RectY = (int) Math.floor(startY);
            RectX_end = (int) Math.floor(i * stepX + startX + stepX);
            RectY_end = (int) Math.floor(startY + stepY);
            // Draw border
            mPaint.setARGB(255, 102, 103, 103);
            canvas.drawRect(new Rect(RectX, RectY, RectX_end, RectY_end),
                    mPaint);
            mPaint.setARGB(255, 202, 197, 195);
            canvas.drawRect(new Rect(RectX + 1, RectY + 1, RectX_end - 1,
                    RectY_end - 1), mPaint);

            // Draw text
            if (i > 0) {
                int fontStartX = (RectX + RectX_end) / 2 - (RectX_end - RectX)
                        / 5;
                int fontStartY = (int) (RectY_end - stepY / 10.0f);
                mPaint.setTextSize(stepY);
                mPaint.setARGB(255, 240, 163, 26);
                canvas.drawText(String.format(Locale.US, "%02d", 10 * i),
                        fontStartX, fontStartY, mPaint);
            }
        }

        // First Left column, index number
        startY += stepY;
        for (int j = 0; j < 24; j++) {
            RectX = (int) Math.floor(startX);
            RectY = (int) Math.floor(j * stepY + startY);
            RectX_end = (int) Math.floor(startX + stepX);
            RectY_end = (int) Math.floor(j * stepY + startY + stepY);
            // Draw border
            mPaint.setARGB(255, 102, 103, 103);
            canvas.drawRect(new Rect(RectX, RectY, RectX_end, RectY_end),
                    mPaint);
            mPaint.setARGB(255, 202, 197, 195);
            canvas.drawRect(new Rect(RectX + 1, RectY + 1, RectX_end - 1,
                    RectY_end - 1), mPaint);

            // Draw text
            int fontStartX = (RectX + RectX_end) / 2 - (RectX_end - RectX) / 5;
            int fontStartY = (int) (RectY_end - stepY / 10.0f);
            mPaint.setTextSize(stepY);
            mPaint.setARGB(255, 240, 163, 26);
            canvas.drawText(String.format(Locale.US, "%02d", j), fontStartX,
                    fontStartY, mPaint);
        }

        // Others
        startX += stepX;
        for (int i = 0; i < 6; i++) {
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

    private ArrayList<clsSchDayRect> parseScheduleTable(byte[] baTable) {
        ArrayList<clsSchDayRect> lstRes = new ArrayList<clsSchDayRect>();
        int location = 0;
        int iWeek = 0;
        if (mTargetWeek < 0 || mTargetWeek >= 7) {
            return lstRes;
        } else {
            iWeek = mTargetWeek;
        }

        // Walks only the chosen day's 24 bytes; location is the hour within that day, 0 to 23.
        for (int i = iWeek * 24; i < (iWeek + 1) * 24; i++) {
            for (int k = 0; k < 6; k++) {
                // Example: byte 0x05 has bits 0 and 2 set, so that hour gets rectangles for slots
                // 0 and 2. The mask after the shift discards sign extension.
                if (((mbaSchTab[i] >> k) & 0x01) > 0) {
                    clsSchDayRect rec = new clsSchDayRect();
                    rec.week = iWeek;
                    rec.hour = location;
                    rec.minute = k;
                    updateRectZone(rec);
                    lstRes.add(rec);
                }
            }
            location++;
            if (location > 23) {
                location = 0;
            }
        }

        return lstRes;
    }

    private int updateTableFromSchRect(clsSchDayRect rect) {
        int iRet = -1; // -1: fail to get square. 0: turn off, 1: turn on
        // Step 1. check rect is not null.
        // Step 2. check clsSchDayRect is in right position
        // if the clsSchDayRect is right, turn it off or turn on

        if (rect == null) {
            iRet = -1;
        } else if ((rect.week < 0 || rect.week >= 7) || (rect.hour < 0)
                || (rect.hour >= 24) || (rect.minute < 0) || (rect.minute >= 6)) {
            iRet = -1;
        } else {
            int position = rect.week * 24;
            position += rect.hour;
            if (position >= 168) {
                iRet = -1;
            } else {
                // The flag is at most 1<<5 = 32, so it stays positive as a byte and bRes > 0 tells
                // whether the bit was set. Example: byte 0x05 with minute 1 gives flag 0x02 and
                // bRes 0; the byte becomes 0x07 and the result is 1.
                byte byteFlag = (byte) (1 << rect.minute);
                byte bRes = (byte) (mbaSchTab[position] & byteFlag);
                mbaSchTab[position] ^= byteFlag; // Flip the target bit
                if (bRes > 0) {
                    // the target bit is 1 before
                    iRet = 0;
                } else {
                    // the target bit is 0 before
                    iRet = 1;
                }
            }
        }

        return iRet;
    }

    private void updateRectZone(clsSchDayRect rect) {
        if (rect == null) {
            return;
        }
        if ((rect.week < 0 || rect.week >= 7) || (rect.hour < 0)
                || (rect.hour >= 24) || (rect.minute < 0) || (rect.minute >= 6)) {
            return;
        }

        float stepX = getWidth() / 8.0f;
        float stepY = getHeight() / 25.0f;
        float startX = stepX / 2.0f + stepX;
        float startY = 0.0f + stepY;
        int RectX = 0, RectY = 0, RectX_end = 0, RectY_end = 0;

        // Uses the same origins as getDayRectPosition, so at width 800, minute 1 spans 250 to 350
        // pixels.
        RectX = (int) Math.floor(rect.minute * stepX + startX);
        RectY = (int) Math.floor(rect.hour * stepY + startY);
        RectX_end = (int) Math.floor(rect.minute * stepX + startX + stepX);
        RectY_end = (int) Math.floor(rect.hour * stepY + startY + stepY);
        rect.mRect = new Rect(RectX, RectY, RectX_end, RectY_end);
    }

    private clsSchDayRect getDayRectPosition(float x, float y) {
        float stepX = getWidth() / 8.0f;
        float stepY = getHeight() / 25.0f;
        float startX = stepX / 2.0f + stepX;
        float startY = 0.0f + stepY;
        // Taps on the header row, the hour label column or the margin left of it return null.
        if (x <= startX) {
            return null;
        }
        if (y <= startY) {
            return null;
        }

        clsSchDayRect clsRes = new clsSchDayRect();
        float f32Step = startX;
        clsRes.minute = -1;
        // Counts slot lines left of x: at width 800, x = 320 passes the lines at 150 and 250 and
        // gives minute 1. Likewise, at height 500, y = 75 passes 20, 40 and 60 and gives hour 2.
        while (f32Step < x) {
            clsRes.minute++;
            f32Step += stepX;
        }

        f32Step = startY;
        clsRes.hour = -1;
        while (f32Step < y) {
            clsRes.hour++;
            f32Step += stepY;
        }

        // The day comes from the view's selected week, not from the touch position.
        clsRes.week = mTargetWeek;
        if ((clsRes.week < 0) || (clsRes.week >= 7)
                || (clsRes.hour < 0) || (clsRes.hour >= 24)
                || (clsRes.minute < 0) || (clsRes.minute >= 6)) {
            return null;
        }

        return clsRes;
    }
}
