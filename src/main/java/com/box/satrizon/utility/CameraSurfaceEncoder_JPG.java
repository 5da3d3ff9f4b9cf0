/*
 * Opens a camera, preferring a front-facing one, and shows its preview on a caller's surface. It
 * turns each NV21 preview frame into a JPEG that is handed to a listener. init runs initCamera to
 * pick picture and preview sizes near a requested width, sizes one callback buffer with
 * getYuvBuffer and starts the preview; release stops it. Both run under the object's lock while
 * isInitOK moves between 0 (idle), 1 (setting up or releasing) and 2 (running). Each frame in
 * onPreviewCB is optionally throttled, mirrored in place by NV21_mirror, rotated by
 * rotateNV21_working, compressed and its buffer requeued.
 */
package com.box.satrizon.utility;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 使用Surface顯示camera trail
 */
public class CameraSurfaceEncoder_JPG {
    /**
     * Defaults are no frame throttling, mirroring on, a 320-pixel target width and no rotation;
     * the camera is not touched until init.
     */
    public CameraSurfaceEncoder_JPG(Context ctx) {
        mContext = ctx;
        isInitOK = 0;
        mlngWaitMilliSecond = 0;
        mblnIsMirror = true;
        mintNeedVideoWidth = 320;
        mintDisplayOrientation = 0;
    }
    /**
     * Initialize
     *
     * @return Return true if the initialization is successful.
     */
    public boolean init(SurfaceHolder surfaceCameraHolder, int surfaceWidth, int surfaceHeight)
    {
        boolean isSuccess = true;
        // When isInitOK is already nonzero nothing is done and isSuccess stays true, so calling
        // init again on a running instance reports success.
        synchronized (this) {
            if (isInitOK == 0) {
                if(surfaceCameraHolder != null && surfaceWidth > 0 && surfaceHeight > 0) {
                    // State 1 marks set-up in progress; isInited already reports true from here.
                    isInitOK = 1;
                    // Zeroing the last-output time lets the first frame pass the throttle in
                    // onPreviewFrame.
                    mtimer_outputJPG = 0;

                    this.mCameraSurfaceHolder = surfaceCameraHolder;
                    this.mintDisplaySurfaceWidth = surfaceWidth;
                    this.mintDisplaySurfaceHeight = surfaceHeight;

                    isSuccess = initCamera();
                    // initCamera returns false only when no camera could be opened, so the state
                    // simply drops back to 0.
                    if (isSuccess == false) {
                        releaseCamera();
                        isInitOK = 0;
                        isSuccess = false;
                    } else {
                        try {
                            mCamera.setPreviewDisplay(mCameraSurfaceHolder);

                            // Only one buffer is used. With setPreviewCallbackWithBuffer the
                            // camera delivers a frame only while a queued buffer is free, so
                            // onPreviewFrame must requeue it on every path or frames stop.
                            mCameraBuffer = new byte[getYuvBuffer(vsize.width, vsize.height)];
                            mCamera.addCallbackBuffer(mCameraBuffer);
                            mCamera.setPreviewCallbackWithBuffer(onPreviewCB);

                        } catch (IOException ioe) {
                            // A failing setPreviewDisplay closes the camera, resets the state and
                            // rethrows unchecked, so callers get an exception here rather than
                            // false.
                            releaseCamera();
                            isInitOK = 0;
                            throw new RuntimeException(ioe);
                        }

                        // Start camera preview
                        mCamera.startPreview();

                        // State 2 means the preview is running; release acts only from this state.
                        isInitOK = 2;
                    }
                } else {
                    isSuccess = false;
                }
            }
        }
        return isSuccess;
    }

    public void release()
    {
        synchronized (this) {
            // Only a fully started instance is released, so calling release before init, or twice,
            // does nothing.
            if(isInitOK >= 2) {
                isInitOK = 1;

                releaseCamera();

                isInitOK = 0;
            }
        }
    }
    ////////////////////////////////////////////////////////////////////////////////

    public interface OnEncodeDataListener {
        /**
         * Receives each JPEG frame with its byte length and a key index, which onPreviewFrame
         * always passes as 0.
         */
        public void onEncodeRecv(byte[] data, int size, int isKeyIdx);
    }
    public void setOnEncodeDataListener(OnEncodeDataListener oedl) {
        // The listener is read on every frame, so it can be replaced while running; with null,
        // frames are still encoded and then dropped.
        onEncodeCB = oedl;
    }

    ////////////////////////////////////////////////////////////////////////////////

    public int getCameraWidth() {
        // Width of the emitted JPEG. It is the preview width, or the preview height when the
        // orientation was 90 or 270 at init, and stays 0 until initCamera has run.
        return fix_camera_width;
    }
    public int getCameraHeight() {
        return fix_camera_height;
    }
    public void setWaitMilliSecond(long wait_ms) {
        // Negative values are ignored and 0 disables throttling. Otherwise frames arriving sooner
        // than wait_ms after the last emitted one are dropped.
        if(wait_ms >= 0) {
            mlngWaitMilliSecond = wait_ms;
        }
    }
    public boolean getIsMirror() {
        return mblnIsMirror;
    }
    public void setIsMirror(boolean bln_mirror) {
        // Read on each frame, so it takes effect immediately.
        mblnIsMirror = bln_mirror;
    }
    public boolean isInited() {
        // Also true during state 1, while set-up or release is still in progress.
        return isInitOK > 0;
    }

    public void setNeedVideoWidth(int width) {
        // Read only by initCamera, so a change applies at the next init. The value sets both the
        // exact target and the half-to-double fallback range for picture and preview sizes.
        mintNeedVideoWidth = width;
    }

    public void resetEncoder() {

    }

    public void setDisplayOrientation(int degree) {
        // Accepts 0, any negative value, 90, 180 or 270 and ignores anything else. A negative
        // value skips Camera.setDisplayOrientation at init and leaves frames unrotated.
        if(degree <= 0 || degree == 90 || degree == 180 || degree == 270) {
            mintDisplayOrientation = degree;
        }
    }
    ////////////////////////////////////////////////////////////////////////////////
    private volatile int                      isInitOK;

    private Context                           mContext;
    private Camera                            mCamera;
    private byte[]                            mCameraBuffer;

    private SurfaceHolder                     mCameraSurfaceHolder;
    private int                               mintDisplaySurfaceWidth;
    private int                               mintDisplaySurfaceHeight;

    /**
     * Preview size chosen in initCamera; onPreviewFrame treats it as the raw frame dimensions for
     * mirroring and rotation.
     */
    private Camera.Size vsize = null;

    /**
     * JPEG dimensions, derived from vsize at init and swapped for 90 and 270 degrees.
     */
    private int                         fix_camera_width = 0;
    private int                         fix_camera_height = 0;
    private OnEncodeDataListener        onEncodeCB;
    private long                        mlngWaitMilliSecond;
    /**
     * Time in milliseconds of the last frame let through the throttle.
     */
    private long                        mtimer_outputJPG;

    private boolean                     mblnIsMirror;
    private int                         mintNeedVideoWidth;
    private int                         mintDisplayOrientation;
    ////////////////////////////////////////////////////////////////////////////////
    Camera.PreviewCallback onPreviewCB = new Camera.PreviewCallback() {
        // Runs once per filled buffer: throttle, mirror, rotate, JPEG-encode, notify, then requeue
        // the buffer.
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // Example with a 100 ms wait: if the last frame left at 1000 and this one arrives at
            // 1050, the gap of 50 is too short, so the buffer is requeued and the frame is
            // skipped.
            if(mlngWaitMilliSecond != 0) {
                long timer_now = System.currentTimeMillis();
                if(timer_now - mtimer_outputJPG < mlngWaitMilliSecond) {
                    camera.addCallbackBuffer(mCameraBuffer);
                    return ;
                }
                mtimer_outputJPG = timer_now;
            }
            //------------------------------------------------------------------------------
            byte[] data_inversion;
            // NV21_mirror flips the frame horizontally in place, so data_inversion is the same
            // array as the camera buffer.
            if (mblnIsMirror){
                data_inversion = NV21_mirror(data, vsize.width, vsize.height);
            } else {
                data_inversion = data;
            }

            byte[] data_rotated;
            // An orientation of 0 returns the input array unchanged. 90, 180 and 270 produce a new
            // array, with width and height swapped for 90 and 270. Negative orientations fall
            // through to the last branch unrotated.
            if(mintDisplayOrientation == 0) {
                data_rotated =  rotateNV21_working(data_inversion, vsize.width, vsize.height, 0);
            } else if(mintDisplayOrientation == 90) {
                data_rotated =  rotateNV21_working(data_inversion, vsize.width, vsize.height, 90);
            } else if(mintDisplayOrientation == 180) {
                data_rotated =  rotateNV21_working(data_inversion, vsize.width, vsize.height, 180);
            } else if(mintDisplayOrientation == 270) {
                data_rotated =  rotateNV21_working(data_inversion, vsize.width, vsize.height, 270);
            } else {
                data_rotated = data_inversion;
            }

            //encode
            YuvImage image = new YuvImage(data_rotated, ImageFormat.NV21,
                    fix_camera_width, fix_camera_height, null);
            // The YuvImage is built with fix_camera_width/height rather than vsize so its
            // dimensions match the rotated layout; the whole frame is compressed at quality 70.
            ByteArrayOutputStream outputSteam = new ByteArrayOutputStream();
            image.compressToJpeg(new Rect(0, 0, image.getWidth(), image.getHeight()), 70, outputSteam);
            byte[] byteData = outputSteam.toByteArray();

            if(onEncodeCB != null) {
                onEncodeCB.onEncodeRecv(byteData, byteData.length, 0);
            }

            // Returns the single buffer to the camera so the next frame can be delivered.
            camera.addCallbackBuffer(mCameraBuffer);
        }
    };
    ////////////////////////////////////////////////////////////////////////////////
    /**
     * Initializes the camera.
     */
    private boolean initCamera() {
        // If a camera is already open, everything is skipped and success is reported.
        if (mCamera == null) {
            boolean isChooseLCDCamera = false;
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            // Opens the first front-facing camera found. If that open throws, the flag triggers
            // one retry on camera 0.
            for (int i = 0, numCameras = Camera.getNumberOfCameras(); i < numCameras; i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) { // find front camera (如果有)
                    try {
                        mCamera = Camera.open(i);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        isChooseLCDCamera = true; // 設true單純為了下個if能再嘗試開一次才需要
                    }
                    break;
                }
            }
            if (isChooseLCDCamera) {
                try {
                    mCamera = Camera.open(0);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    mCamera = null;
                }
            }
            // As a last resort Camera.open() is tried without an id; on Android this opens the
            // first back-facing camera or returns null.
            if (mCamera == null) {
                try {
                    mCamera = Camera.open();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    mCamera = null;
                }
            }
            if (mCamera == null) {
                return false;
            }

            int i, minSizeindex, minSizeWidth;
            // Example: a target of 320 accepts widths from 160 to 640 when no exact match exists.
            int need_width = mintNeedVideoWidth;
            int need_width_uplimit = need_width * 2;
            int need_width_downlimit = need_width / 2;
          /*
             * set picture format
             */
            Camera.Parameters param = mCamera.getParameters();
            param.setPreviewFormat(ImageFormat.NV21);

            Camera.Size size = null;

            List<Camera.Size> supportedPictrueSizes = param.getSupportedPictureSizes();
            minSizeindex = 0;
            minSizeWidth = 99999;
            // Each pass records the narrowest size and the last exact width match. Without an
            // exact match, the last size inside the range wins, otherwise the narrowest. For
            // target 320 and sizes 1280, 352, 640, 144, the result is 640; for sizes 1920, 1280 it
            // is 1280.
            for (i = 0; i < supportedPictrueSizes.size(); i++) {
                if(supportedPictrueSizes.get(i).width < minSizeWidth) {
                    minSizeindex = i;
                    minSizeWidth = supportedPictrueSizes.get(i).width;
                }
                if(supportedPictrueSizes.get(i).width == need_width) {
                    size = supportedPictrueSizes.get(i);
                }
            }
            if(size == null) {
                for (i = 0; i < supportedPictrueSizes.size(); i++) {
                    if (supportedPictrueSizes.get(i).width <= need_width_uplimit && supportedPictrueSizes.get(i).width >= need_width_downlimit) {
                        size = supportedPictrueSizes.get(i);
                    }
                }
            }
            if(size == null) {
                size = supportedPictrueSizes.get(minSizeindex);
            }
            param.setPictureSize(size.width, size.height);

          /*
           * set preview format
           */
            vsize = null;
            List<Camera.Size> supportedPreviewSizes = param.getSupportedPreviewSizes();

            minSizeindex = 0;
            minSizeWidth = 99999;
            // Applies the same three-step rule to preview sizes, storing the result in vsize.
            for (i = 0; i < supportedPreviewSizes.size(); i++) {
                if (supportedPreviewSizes.get(i).width < minSizeWidth) {
                    minSizeindex = i;
                    minSizeWidth = supportedPreviewSizes.get(i).width;
                }
                if ((supportedPreviewSizes.get(i).width == need_width)) {
                    size = supportedPreviewSizes.get(i); // 暫存符合需求的 size ，因為上面可能支援(width, height)，但這邊vsize卻沒有支援，則需要再抓可用的vsize，所以不直接寫 vsize = size
                    vsize = size;
                }
            }
            if(vsize == null) {
                for (i = 0; i < supportedPreviewSizes.size(); i++) {
                    if ((supportedPreviewSizes.get(i).width <= need_width_uplimit) && (supportedPreviewSizes.get(i).width >= need_width_downlimit)) {
                        size = supportedPreviewSizes.get(i);
                        vsize = size;
                    }
                }
            }
            if(vsize == null) {
                size = supportedPreviewSizes.get(minSizeindex);
                vsize = size;
            }
            // size equals vsize here, because every assignment to vsize above also assigns size.
            param.setPreviewSize(size.width, size.height);

          /*
           * set video filp
           */
            WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // A negative orientation leaves the camera's display orientation untouched.
            if(mintDisplayOrientation >= 0) {
                mCamera.setDisplayOrientation(mintDisplayOrientation);
            }
            // Example: a 640x480 preview at 90 degrees gives 480x640 JPEG frames.
            if(mintDisplayOrientation == 90 || mintDisplayOrientation == 270) {
                fix_camera_width = vsize.height;
                fix_camera_height = vsize.width;
            } else {
                fix_camera_width = vsize.width;
                fix_camera_height = vsize.height;
            }

            display.getRotation();

            // None of the parameter changes above take effect until this call.
            mCamera.setParameters(param);
        }
        return true;
    }

    /**
     * Closes the camera.
     */
    private void releaseCamera() {
        // Null-guarded, so it does nothing when no camera is open.
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * YV12 stores the V plane before the U plane, and I420 the reverse, so the Y plane is copied
     * and the two quarter-size planes are exchanged. For 4x4, bytes 16 to 19 of the output come
     * from 20 to 23 of the input, and the reverse.
     */
    public byte[] swapYV12toI420(byte[] yv12bytes, int width, int height) {
        byte[] i420bytes = new byte[yv12bytes.length];
        for (int i = 0; i < width*height; i++)
            i420bytes[i] = yv12bytes[i];
        for (int i = width*height; i < width*height + (width/2*height/2); i++)
            i420bytes[i] = yv12bytes[i + (width/2*height/2)];
        for (int i = width*height + (width/2*height/2); i < width*height + (width/2*height/2*2); i++)
            i420bytes[i] = yv12bytes[i - (width/2*height/2)];
        return i420bytes;
    }

    /**
     * For camera preview: YCbCr_420_SP (NV21)(android.graphics.ImageFormat.NV21) or YCbCr_420_P (YV12)
     */
    private int getYuvBuffer(int width, int height) {
        // stride = ALIGN(width, 16)
        int stride = (int) Math.ceil(width / 16.0) * 16;
        // Example: 320x240 gives a stride of 320, a Y size of 76800, a chroma stride of 160 and a
        // total of 115200. 176x144 gives 39168, more than the 38016 bytes an NV21 frame of that
        // size needs.
        int y_size = stride * height;
        // c_stride = ALIGN(stride/2, 16)
        int c_stride = (int) Math.ceil(width / 32.0) * 16;
        int c_size = c_stride * height / 2;
        return y_size + c_size * 2;
    }
    /**
     * rotate YvU image by 90 degrees.
     *
     * @param dst    if isPortrait is true, each output row is written in reverse order.
     */
    private void rotateYv12Degree90(byte[] src, int width, int height, byte[] dst, boolean clockwise, boolean isPortrait) {
        // Planar layout: a Y plane of area bytes, then two quarter-size chroma planes at area and
        // area*5/4, each rotated on its own with halved dimensions.
        int area = width * height;
        if(clockwise) {
            rotateRectClockwiseDegree90(src, 0, width, height, dst, 0, isPortrait);
            rotateRectClockwiseDegree90(src, area, width / 2, height / 2, dst, area, isPortrait);
            rotateRectClockwiseDegree90(src, area * 5 / 4, width / 2, height / 2, dst, area * 5 / 4, isPortrait);
        } else {
            rotateRectAnticlockwiseDegree90(src, 0, width, height, dst, 0, isPortrait);
            rotateRectAnticlockwiseDegree90(src, area, width / 2, height / 2, dst, area, isPortrait);
            rotateRectAnticlockwiseDegree90(src, area * 5 / 4, width / 2, height / 2, dst, area * 5 / 4, isPortrait);
        }
    }
    private void rotateYv12Degree0(byte[] src, int width, int height, byte[] dst, boolean isPortrait) {
        int area = width * height;
        rotateDegree0(src, 0, width, height, dst, 0, isPortrait);
        rotateDegree0(src, area, width / 2, height / 2, dst, area, isPortrait);
        rotateDegree0(src, area * 5 / 4, width / 2, height / 2, dst, area * 5 / 4, isPortrait);
    }
    private void rotateYv12Degree180(byte[] src, int width, int height, byte[] dst, boolean isPortrait) {
        int area = width * height;
        rotateDegree180(src, 0, width, height, dst, 0, isPortrait);
        rotateDegree180(src, area, width / 2, height / 2, dst, area, isPortrait);
        rotateDegree180(src, area * 5 / 4, width / 2, height / 2, dst, area * 5 / 4, isPortrait);
    }
    /**
     * Each source column i becomes output row i of length height. Without isPortrait, dst row i,
     * column height-1-j takes src row j, column i, which is a clockwise turn. With isPortrait,
     * each row is written from its end backwards, giving a plain transpose. Adding height-1 jumps
     * to the row end; after the decrements, adding height+1 lands on the next row start.
     */
    private void rotateRectClockwiseDegree90(byte[] src, int srcOffset, int width, int height, byte[] dst, int dstOffset, boolean isPortrait) {
        int index = dstOffset;
        if(isPortrait) {
            for (int i = 0; i < width; i++) {
                index = index + height - 1;
                for (int j = height - 1; j >= 0; j--) {
                    dst[index] = src[j * width + srcOffset + i];
                    index--;
                }
                index = index + height + 1;
            }
        } else {
            for (int i = 0; i < width; i++) {
                for (int j = height - 1; j >= 0; j--) {
                    dst[index] = src[j * width + srcOffset + i];
                    index++;
                }
            }
        }
    }
    /**
     * Source columns are read from right to left, so src column i becomes output row width-1-i, an
     * anticlockwise turn. isPortrait additionally reverses each output row using the same index
     * jumps as the clockwise case.
     */
    private void rotateRectAnticlockwiseDegree90(byte[] src, int srcOffset, int width, int height, byte[] dst, int dstOffset, boolean isPortrait) {
        int index = dstOffset;
        if(isPortrait) {
            for(int i = width - 1; i >= 0; i--) {
                index = index + height - 1;
                for(int j = 0; j < height; j++) {
                    dst[index] = src[j * width + srcOffset + i];
                    index--;
                }
                index = index + height + 1;
            }
        } else {
            for(int i = width - 1; i >= 0; i--) {
                for(int j = 0; j < height; j++) {
                    dst[index] = src[j * width + srcOffset + i];
                    index++;
                }
            }
        }
    }
    /**
     * With isPortrait each row is reversed, giving a horizontal mirror; otherwise the plane is
     * copied unchanged.
     */
    private void rotateDegree0(byte[] src, int srcOffset, int width, int height, byte[] dst, int dstOffset, boolean isPortrait) {
        int index = dstOffset;
        if(isPortrait) {
            for(int j = 0; j < height; j++) {
                for(int i = width - 1; i >= 0; i--) {
                    dst[index] = src[srcOffset + i + j*width];
                    index++;
                }
            }
        } else {
            for(int j = 0; j < height; j++) {
                for(int i = 0; i < width; i++) {
                    dst[index] = src[srcOffset + i + j*width];
                    index++;
                }
            }
        }
    }
    /**
     * With isPortrait only the row order is reversed, giving a vertical flip; otherwise both rows
     * and columns are reversed, a full 180-degree turn.
     */
    private void rotateDegree180(byte[] src, int srcOffset, int width, int height, byte[] dst, int dstOffset, boolean isPortrait) {
        int index = dstOffset;
        if(isPortrait) {
            for(int j = height - 1; j >= 0; j--) {
                for(int i = 0; i < width; i++) {
                    dst[index] = src[srcOffset + i + j*width];
                    index++;
                }
            }
        } else {
            for(int j = height - 1; j >= 0; j--) {
                for(int i = width - 1; i >= 0; i--) {
                    dst[index] = src[srcOffset + i + j*width];
                    index++;
                }
            }
        }
    }

    private byte[] rotateNV21_working(final byte[] yuv, final int width, final int height, final int rotation)
    {
        if (rotation == 0)
        {
            return yuv;
        }
        // Only 90, 180 and 270 get past this check, since 0 has already returned.
        if (rotation % 90 != 0 || rotation < 0 || rotation > 270)
        {
            throw new IllegalArgumentException("0 <= rotation < 360, rotation % 90 == 0");
        }

        final byte[] output = new byte[yuv.length];
        final int frameSize = width * height;
        // 90 sets swap and xflip, 180 sets xflip and yflip, and 270 sets swap and yflip. Example
        // at 90 on 640x480: pixel (0,0) goes to column 479, row 0 of a 480-wide output, so the
        // top-left moves to the top-right, a clockwise turn.
        final boolean swap = (rotation % 180 != 0);
        final boolean xflip = (rotation % 270 != 0);
        final boolean yflip = (rotation >= 180);

        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                final int yIn = j * width + i;
                // Each 2x2 block of luma shares one interleaved chroma pair at an even offset. The
                // pair is rewritten four times with the same value, and the output row stride wOut
                // is used for it.
                final int uIn = frameSize + (j >> 1) * width + (i & ~1);
                final int vIn = uIn       + 1;

                final int wOut     = swap  ? height              : width;
                final int hOut     = swap  ? width               : height;
                final int iSwapped = swap  ? j                   : i;
                final int jSwapped = swap  ? i                   : j;
                final int iOut     = xflip ? wOut - iSwapped - 1 : iSwapped;
                final int jOut     = yflip ? hOut - jSwapped - 1 : jSwapped;

                final int yOut = jOut * wOut + iOut;
                final int uOut = frameSize + (jOut >> 1) * wOut + (iOut & ~1);
                final int vOut = uOut + 1;

                output[yOut] = (byte)(0xff & yuv[yIn]);
                output[uOut] = (byte)(0xff & yuv[uIn]);
                output[vOut] = (byte)(0xff & yuv[vIn]);
            }
        }
        return output;
    }
    /**
     * Flips the frame horizontally in place and returns the same array it was given.
     */
    byte[] NV21_mirror(byte[] nv21_data, int width, int height){

        int i;
        int left, right;
        byte temp;
        int startPos = 0;

        // mirror y

        for (i=0;i< height;i++){
            left = startPos;
            right = startPos + width - 1;
            while (left<right){
                temp = nv21_data[left];
                nv21_data[left] = nv21_data[right];
                nv21_data[right] = temp;
                left++;
                right--;
            }
            startPos += width;
        }

        //mirror vu
        int offset = width * height;
        startPos = 0;

        for(i=0;i<height/2;i++){
            left = offset + startPos;
            // Each chroma row holds width/2 interleaved pairs; left starts at the first pair and
            // right at the last. For width 4, the bytes V0 U0 V1 U1 become V1 U1 V0 U0.
            right = offset + startPos + width - 2;

            while(left<right){
                temp = nv21_data[left];
                nv21_data[left] = nv21_data[right];
                nv21_data[right] = temp;
                left++;
                right++;

                temp = nv21_data[left];
                nv21_data[left] = nv21_data[right];
                nv21_data[right] = temp;
                left++;
                // After swapping the second byte of each pair, left moves to the next pair forward
                // and right moves back three bytes to the start of the previous pair.
                right -= 3;
            }
            startPos += width;
        }

        return nv21_data;
    }
}
