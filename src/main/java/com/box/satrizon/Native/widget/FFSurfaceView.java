/*
 * Turns a buffer of packed 8-bit RGB bytes into an opaque ARGB bitmap and paints it onto this
 * SurfaceView. drawSurface passes the bytes to createMyBitmap, which uses convertByteToColor to
 * pack each pixel and pads the result to width times height. It then draws the bitmap between
 * lockCanvas and unlockCanvasAndPost. isReady starts false and becomes true from the
 * surfaceCreated callback.
 */
package com.box.satrizon.Native.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Arrays;

/**
 * After Surface created, set video data into the surface and view
 *
 */

public class FFSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    public SurfaceHolder holders;

    public boolean isReady;

    public FFSurfaceView(Context context) {
        super(context);
        // Registering this view as the holder's callback is what lets surfaceCreated set isReady.
        holders = getHolder();
        holders.addCallback(this);
        isReady = false;
    }

    public FFSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        holders = getHolder();
        holders.addCallback(this);
        isReady = false;
    }

    public FFSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        holders = getHolder();
        holders.addCallback(this);
        isReady = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        isReady = true;

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * Draw to the surface
     */
    public void drawSurface(final byte[] baVideoData, final int width, final int height) {
        // Null or empty frames are ignored, so convertByteToColor is only reached from here with
        // at least one byte.
        if(baVideoData != null && baVideoData.length > 0)
        {
            Bitmap bmp = createMyBitmap(baVideoData, width, height);

            if(bmp != null)
            {
                // A scale of 1 makes the matrix an identity, so the bitmap is drawn at its pixel
                // size from the canvas's top-left corner.
                float f32ScaleFactor = 1;
                Matrix maS = new Matrix();
                maS.postScale(f32ScaleFactor, f32ScaleFactor);

                // When no canvas can be locked, the frame is dropped without drawing.
                Canvas canvas = holders.lockCanvas();
                if(canvas != null)
                {
                    canvas.drawBitmap(bmp, maS, null);
                    holders.unlockCanvasAndPost(canvas);
                }
            }
        }
    }

    private Bitmap createMyBitmap(byte[] baVideoBuf, int iWidth, int iHeigth)
    {
        Bitmap bmp = null;

        int[] iaColorBuf = null;
        int[] iaRGBABuf = convertByteToColor(baVideoBuf);
        if ( iaRGBABuf == null )
        {
        } else {
            int iBufLen  = iaRGBABuf.length;
            // For a 4x2 frame iDesBufLen is 8. With 6 converted pixels, the copy below adds two
            // zero entries, which are fully transparent.
            int iDesBufLen = iWidth * iHeigth;
            // pad the pixel buffer up to the bitmap size
            if ( iDesBufLen > iBufLen )
            {
                iaColorBuf = Arrays.copyOf(iaRGBABuf,iDesBufLen);
            } else {
                iaColorBuf = iaRGBABuf;
            }
            // createBitmap needs at least width times height colors. When the buffer is longer,
            // only the first width times height entries are used.
            bmp = Bitmap.createBitmap(iaColorBuf, iWidth, iHeigth , Bitmap.Config.ARGB_8888);
        }

        return bmp;
    }

    /**
     * Convert byte[] to int[] (RGB)
     */
    private int[] convertByteToColor(byte[] data){
        int size = (int)data.length;

        //error
        if (size == 0) {
            return null;
        }

        int[] color;

        // Ten bytes give three whole pixels plus one slot for the leftover byte, so the array
        // length is 4.
        if (size % 3 != 0)
            color = new int[size / 3 + 1];
        else
            color = new int[size / 3];

        int red, green, blue;

        for(int i = 0;i < size / 3; i++){
            // Masking with 0xFF stops sign extension, so byte -1 becomes 255. Bytes 0x12, 0x34,
            // 0x56 pack to 0xFF123456.
            red = (data[i*3] & 0x000000FF) ;
            green = (data[i*3 + 1] & 0x000000FF) ;
            blue = (data[i*3 + 2] & 0x000000FF) ;

            // no transparency
            color[i] = 0XFF << 24 |
                    red << 16 | green << 8 | blue ;
        }

        // incomplete trailing pixel is drawn black
        if (size % 3 != 0)
            color[color.length-1] = Color.BLACK;

        return color;
    }
}
