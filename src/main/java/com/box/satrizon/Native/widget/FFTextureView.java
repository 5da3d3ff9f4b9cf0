/*
 * Converts packed 8-bit RGB bytes into an opaque ARGB bitmap and paints it onto this TextureView.
 * drawSurface builds the bitmap through createMyBitmap and convertByteToColor, keeps it in mBmp,
 * and draws it at scale 1 between lockCanvas and unlockCanvasAndPost. The view registers itself as
 * its own SurfaceTextureListener. Because of that, isReady, which is false at construction,
 * becomes true once the SurfaceTexture is available.
 */
package com.box.satrizon.Native.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import java.util.Arrays;

public class FFTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    /**
     * Holds the bitmap of the latest frame drawSurface converted. A null or empty frame leaves the
     * previous bitmap in place.
     */
    public Bitmap mBmp;

    public boolean isReady;

    public FFTextureView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
        isReady = false;
    }

    public FFTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
        isReady = false;
    }

    public FFTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSurfaceTextureListener(this);
        isReady = false;
    }

    /**
     * Draw to the surface
     */
    public void drawSurface(final byte[] baVideoData, final int width, final int height)
    {
         if(baVideoData != null && baVideoData.length > 0)
         {
             mBmp = createMyBitmap(baVideoData, width, height);

             if(mBmp != null)
             {
                 float f32ScaleFactor = 1;
                 Matrix maS = new Matrix();
                 maS.postScale(f32ScaleFactor, f32ScaleFactor);

                 // lockCanvas returns null while no surface texture is available, and the frame is
                 // then skipped.
                 Canvas canvas = lockCanvas();
                 if(canvas != null)
                 {
                     canvas.drawBitmap(mBmp, maS, null);
                     unlockCanvasAndPost(canvas);
                 }
             }
         }
    }

    /**
     * Returns null when the byte array is empty. Otherwise the pixels become a width by height
     * ARGB_8888 bitmap.
     */
    protected Bitmap createMyBitmap(byte[] baVideoBuf, int iWidth, int iHeigth)
    {
        Bitmap bmp = null;

        int[] iaColorBuf = null;
        int[] iaRGBABuf = convertByteToColor(baVideoBuf);
        if ( iaRGBABuf == null )
        {
        } else {
            int iBufLen  = iaRGBABuf.length;
            int iDesBufLen = iWidth * iHeigth;
            // pad the pixel buffer up to the bitmap size
            if ( iDesBufLen > iBufLen )
            {
                // The added entries are zero, which in ARGB is fully transparent, so a short frame
                // shows transparent pixels after its last converted one.
                iaColorBuf = Arrays.copyOf(iaRGBABuf,iDesBufLen);
            } else {
                iaColorBuf = iaRGBABuf;
            }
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

        // With 7 bytes, two full pixels are read and the array gets a third slot for the single
        // leftover byte, which becomes Color.BLACK below.
        if (size % 3 != 0)
            color = new int[size / 3 + 1];
        else
            color = new int[size / 3];

        int red, green, blue;

        for(int i = 0;i < size / 3; i++){
            // The 0xFF mask keeps byte values in 0..255. Pixel bytes are read in red, green, blue
            // order.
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




    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Only this callback sets isReady to true. The surface and its width and height are not
        // stored.
        isReady = true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }
}
