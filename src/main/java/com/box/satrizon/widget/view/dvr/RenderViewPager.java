/*
 * Extends ViewPager only to override canScroll, the check the pager uses to decide whether a child
 * under a drag takes the scroll instead of the pager.
 */
package com.box.satrizon.widget.view.dvr;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * GL 畫面的 tag 標記 strBound 為 "1" 時, 由該畫面處理滑動, 不切換頁面
 **/
public class RenderViewPager extends ViewPager
{
    public RenderViewPager(Context context)
    {
        super(context);
    }

    public RenderViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y)
    {
        // A GLSurfaceView's tag must be a GLViewInformation or null; a null tag or any flag other
        // than "1" falls back to the normal ViewPager check.
        String strBound = null;

        if (v instanceof GLSurfaceView)
        {
            GLViewInformation glInfo = (GLViewInformation) v.getTag();

            if (glInfo != null)
            {
                strBound = glInfo.strBound;
            }

            if (strBound != null && strBound.equals("1"))
                return true;
        }

        return super.canScroll(v, checkV, dx, x, y);

    }
}
