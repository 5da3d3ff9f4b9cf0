/*
 * Captures frames from the device camera and feeds them to a native FFEncoder. init opens a
 * camera, preferring the front-facing one, picks a YV12 preview size near the requested width, and
 * queues a single callback buffer. Each preview frame is then mirrored or rotated for the display
 * orientation, reordered from YV12 to I420 and passed to FFGetEncodeFrame. Encoded output comes
 * back through the FFEncoderAgent singleton and is forwarded to the registered
 * OnEncodeDataListener. Set the requested width and orientation before init, because the camera
 * and encoder sizes are fixed there.
 */
package com.box.satrizon.utility;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.box.satrizon.Native.FFEncoder;
import com.box.satrizon.Native.FFEncoderAgent;

import java.io.IOException;
import java.util.List;

public class CameraSurfaceEncoder_FF {
    /**
     * Receives each encoded chunk; the only caller here, onEData, always passes 0 as frameType.
     */
    public static interface OnEncodeDataListener {
        public void onEncodeRecv(byte[] array, int length, int frameType);
    }

    /**
     * Levels accepted by setEncodeQuality; anything outside 0..2 is rejected.
     */
    public static interface QUALITY {
        int QUALITY_LOW = 0;
        int QUALITY_NORMAL = 1;
        int QUALITY_HIGH = 2;
    }

    private SurfaceHolder mCameraSurfaceHolder = null;

    private Camera mCamera = null;

    private FFEncoder mFFEncode = null;
    private int mintQuality = QUALITY.QUALITY_NORMAL;
    private int mintIFrameInterval = 0;
    /**
     * Preview size chosen by initCamera, in unrotated camera orientation; buffer sizing and every
     * per-frame step read its width and height.
     */
    private Camera.Size vsize = null;

    private int mintDisplaySurfaceWidth = 0;
    private int mintDisplaySurfaceHeight = 0;
    /**
     * 0 = idle, 1 = init or release in progress, 2 = camera and encoder running; init returns true
     * early on any nonzero value, and isInited reports true from 1 upward.
     */
    private volatile int isInitOK = 0;
    private Context mContext = null;
    private volatile int mintSkipLimit = 0;
    /**
     * Size of the delivered frame: vsize with width and height swapped for 90 and 270 degrees.
     */
    private int fix_camera_width = 0;
    private int fix_camera_height = 0;
    private volatile int mintSkipCount = 0;
    private int mintNeedVideoWidth = 320;
    private int mintDisplayOrientation = 0;
    private OnEncodeDataListener onEncodeCB = null;

    /**
     * The only buffer queued to the camera; onPreviewFrame re-queues it after every frame so the
     * next frame can be delivered.
     */
    private byte[] mCameraBuffer;

    public CameraSurfaceEncoder_FF(Context ctx) {
        mContext = ctx;
        isInitOK = 0;
        mintQuality = QUALITY.QUALITY_NORMAL;
        mintNeedVideoWidth = 320;
        mintDisplayOrientation = 0;
    }

    /**
     * Returns false for a null holder or a non-positive surface size, or when no camera opens; the
     * surface size is stored, but the camera size comes from the requested width.
     */
    public boolean init(SurfaceHolder surfaceCameraHolder, int surfaceWidth, int surfaceHeight, int iinterval) {
        synchronized (this) {
            if (isInitOK != 0) {
                return true;
            }

            if (surfaceCameraHolder == null || surfaceWidth <= 0 || surfaceHeight <= 0) {
                return false;
            }

            isInitOK = 1;

            // A negative I-frame interval is stored as 0.
            if (iinterval < 0) {
                mintIFrameInterval = 0;
            } else {
                mintIFrameInterval = iinterval;
            }

            mintSkipLimit = 0;
            mintSkipCount = 0;

            mCameraSurfaceHolder = surfaceCameraHolder;
            mintDisplaySurfaceWidth = surfaceWidth;
            mintDisplaySurfaceHeight = surfaceHeight;

            {
                // On failure any partly opened camera is released and the state returns to 0, so a
                // later init can retry.
                if (initCamera() == false) {
                    releaseCamera();
                    isInitOK = 0;
                    return false;
                } else {

                    try {
                        mCamera.setPreviewDisplay(mCameraSurfaceHolder);
                        // Sized for the padded YV12 layout the camera writes, not
                        // width*height*3/2; see getYuvBuffer.
                        mCameraBuffer = new byte[getYuvBuffer(vsize.width, vsize.height)];
                        mCamera.addCallbackBuffer(mCameraBuffer);
                        mCamera.setPreviewCallbackWithBuffer(onPreviewCB);

                    } catch (IOException ioe) {
                        // A failed setPreviewDisplay undoes the open and surfaces as an unchecked
                        // exception rather than a false result.
                        releaseCamera();
                        isInitOK = 0;
                        throw new RuntimeException(ioe);
                    }

                    // Preview starts before the encoder exists; onPreviewFrame skips encoding
                    // while mFFEncode is null.
                    mCamera.startPreview();
                    initEncoder();
                }

                isInitOK = 2;
            }

            return true;
        }
    }

    public boolean init(SurfaceHolder surfaceCameraHolder, int surfaceWidth, int surfaceHeight) {
        return init(surfaceCameraHolder, surfaceWidth, surfaceHeight, 0);
    }

    public void release() {
        synchronized (this) {
            // Only a fully started instance (state 2) is torn down; in any other state the call
            // does nothing.
            if (isInitOK >= 2) {
                isInitOK = 1;
                // The preview is stopped before FFRelease, so frames are no longer fed to an
                // encoder being released.
                releaseCamera();
                releaseEncoder();
                isInitOK = 0;
            }
        }
    }

    public void setOnEncodeDataListener(OnEncodeDataListener oedl) {
        onEncodeCB = oedl;
    }

    public int getCameraWidth() {
        return fix_camera_width;
    }

    public int getCameraHeight() {
        return fix_camera_height;
    }

    public void setSkipVideoNum(int sk_num) {
        if (sk_num < 0)
            return;

        if (mintSkipLimit == sk_num) {
            return;
        }

        mintSkipLimit = sk_num;
    }

    public boolean isInited() {
        return (isInitOK > 0);
    }

    public int getEncodeQuality() {
        return mintQuality;
    }

    /**
     * Read only by initCamera, so a change applies at the next init; the value is not
     * range-checked.
     */
    public void setNeedVideoWidth(int width) {
        mintNeedVideoWidth = width;

    }

    /**
     * Returns true only when the level actually changes; the same level, or one outside
     * QUALITY_LOW..QUALITY_HIGH, returns false.
     */
    public boolean setEncodeQuality(int quality_level) {
        if (mintQuality == quality_level) {
            return false;
        }

        if (quality_level < QUALITY.QUALITY_LOW || quality_level > QUALITY.QUALITY_HIGH) {
            return false;
        }

        mintQuality = quality_level;

        return true;
    }

    public void resetEncoder() {
    }

    /**
     * Accepts 0, 90, 180, 270 and any negative value. A negative value leaves the camera's display
     * orientation untouched and sends frames to the encoder without rotation or mirroring.
     */
    public void setDisplayOrientation(int degree) {
        if (degree > 0 && degree != 90 && degree != 180 && degree != 270) {
            return;
        }

        mintDisplayOrientation = degree;
    }

    /**
     * Returns true without changes when a camera is already open. Otherwise it opens the first
     * front-facing camera; if that throws, camera 0 is tried, and if there is still none, or there
     * was no front camera, Camera.open() is used. Returns false only when every attempt leaves
     * mCamera null.
     */
    private boolean initCamera() {
        if (mCamera == null) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            int num = Camera.getNumberOfCameras();
            boolean isFrontCameraFail = false;
            for (int i = 0; i < num; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    try {
                        mCamera = Camera.open(i);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        isFrontCameraFail = true;
                    }
                    break;
                }
            }

            if (isFrontCameraFail) {
                try {
                    mCamera = Camera.open(0);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    mCamera = null;
                }
            }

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

            Camera.Parameters parameters = mCamera.getParameters();

            // Sizes are matched by width against the range [W/2, 2W], so W=320 accepts widths 160
            // to 640.
            int need_width = mintNeedVideoWidth;
            int need_width_uplimit = mintNeedVideoWidth * 2;
            int need_width_downlimit = mintNeedVideoWidth / 2;
            parameters.setPreviewFormat(ImageFormat.YV12);

            Camera.Size size = null;

            int minSizeWidth = 99999;
            int minSizeindex = 0;

            // The pick is an exact width match (the last in the list wins), else the last size in
            // range, else the narrowest size (the first of equal minima). For example, W=320 with
            // widths 1280, 640, 352, 176 has no exact match; 640, 352 and 176 are in range, so 176
            // is chosen.
            List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
            for (int i = 0; i < sizes.size(); i++) {
                if (sizes.get(i).width < minSizeWidth) {
                    minSizeWidth = sizes.get(i).width;
                    minSizeindex = i;
                }

                if (sizes.get(i).width == need_width) {
                    size = sizes.get(i);
                }
            }

            if (size == null) {
                for (int i = 0; i < sizes.size(); i++) {
                    if (sizes.get(i).width <= need_width_uplimit && sizes.get(i).width >= need_width_downlimit) {
                        size = sizes.get(i);
                    }
                }
            }

            if (size == null) {
                // An empty size list makes this get throw IndexOutOfBoundsException.
                size = sizes.get(minSizeindex);
            }

            parameters.setPictureSize(size.width, size.height);

            minSizeindex = 0;
            minSizeWidth = 99999;
            vsize = null;
            // The same selection rule is applied to the preview size, and the result is kept in
            // vsize.
            sizes = parameters.getSupportedPreviewSizes();
            for (int i = 0; i < sizes.size(); i++) {
                if (sizes.get(i).width < minSizeWidth) {
                    minSizeWidth = sizes.get(i).width;
                    minSizeindex = i;
                }

                if (sizes.get(i).width == need_width) {
                    size = sizes.get(i);
                    vsize = size;
                }
            }

            if (vsize == null) {
                for (int i = 0; i < sizes.size(); i++) {
                    if (sizes.get(i).width <= need_width_uplimit && sizes.get(i).width >= need_width_downlimit) {
                        size = sizes.get(i);
                        vsize = size;
                    }
                }
            }

            if (vsize == null) {
                size = sizes.get(minSizeindex);
                vsize = size;
            }
            parameters.setPreviewSize(size.width, size.height);

            WindowManager wm = (WindowManager) (mContext.getSystemService(Context.WINDOW_SERVICE));
            Display display = wm.getDefaultDisplay();

            if (mintDisplayOrientation >= 0)
                mCamera.setDisplayOrientation(mintDisplayOrientation);

            // A 90 or 270 degree rotation makes the delivered frame height-by-width.
            if (mintDisplayOrientation == 90 || mintDisplayOrientation == 270) {
                fix_camera_width = vsize.height;
                fix_camera_height = vsize.width;
            } else {
                fix_camera_width = vsize.width;
                fix_camera_height = vsize.height;
            }

            display.getRotation();

            mCamera.setParameters(parameters);
        }

        return true;
    }

    /**
     * Nulls mCamera so the next initCamera opens a camera again.
     */
    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * The FFEncoder instance is reused across init/release cycles. The listener is registered
     * before FFInit, and the encoder is sized to the rotated frame, with width and height swapped
     * for 90 and 270.
     */
    private void initEncoder() {
        if (mFFEncode == null) {
            mFFEncode = new FFEncoder();
        }

        FFEncoderAgent.getInstance().setOnEncodeDataListener(onEData);
        if (mintDisplayOrientation == 90 || mintDisplayOrientation == 270) {
            mFFEncode.FFInit(FFEncoderAgent.getInstance(), vsize.height, vsize.width);
        } else {
            mFFEncode.FFInit(FFEncoderAgent.getInstance(), vsize.width, vsize.height);
        }
    }

    private void releaseEncoder() {
        // Clearing the listener first means nothing the encoder emits from here on reaches
        // onEncodeCB.
        FFEncoderAgent.getInstance().setOnEncodeDataListener(null);
        if (mFFEncode != null) {
            mFFEncode.FFRelease();
        }
    }

    /**
     * Runs once per camera frame. At 0 degrees the frame is mirrored left-right, and at 180 its
     * rows are flipped top to bottom, both via isLRInverse. At 90 the anticlockwise pass is used
     * and at 270 the clockwise pass, each with isLRInverse. Any other value passes data through as
     * is.
     */
    Camera.PreviewCallback onPreviewCB = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            byte[] temp;
            if (mintDisplayOrientation == 0) {
                temp = new byte[data.length];
                rotateYv12Degree0(data, vsize.width, vsize.height, temp, true);
            } else if (mintDisplayOrientation == 90) {
                temp = new byte[data.length];
                rotateYv12Degree90(data, vsize.width, vsize.height, temp, false, true);
            } else if (mintDisplayOrientation == 180) {
                temp = new byte[data.length];
                rotateYv12Degree180(data, vsize.width, vsize.height, temp, true);
            } else if (mintDisplayOrientation == 270) {
                temp = new byte[data.length];
                rotateYv12Degree90(data, vsize.width, vsize.height, temp, true, true);
            } else {
                temp = data;
            }

            // Rotated frames are height pixels wide, so the chroma plane sizes for the swap use
            // the swapped dimensions.
            if (mintDisplayOrientation == 90 || mintDisplayOrientation == 270) {
                temp = swapYV12toI420(temp, vsize.height, vsize.width);
            } else {
                temp = swapYV12toI420(temp, vsize.width, vsize.height);
            }

            int ret = 0;

            if (mFFEncode != null) {
                ret = mFFEncode.FFGetEncodeFrame(temp, temp.length);
            }

            // The buffer is re-queued in both branches; without it the camera would have no buffer
            // to fill and would stop calling back.
            if (ret <= 0) {
                camera.addCallbackBuffer(mCameraBuffer);
            } else {
                camera.addCallbackBuffer(mCameraBuffer);
            }
        }
    };

    /**
     * Bridges the native agent's output to the user's listener with frameType 0; output is dropped
     * when no listener is set.
     */
    FFEncoderAgent.OnEncodeDataListener onEData = new FFEncoderAgent.OnEncodeDataListener() {
        @Override
        public void OnEncodeData(byte[] eData, int eLength) {
            if (onEncodeCB != null) {
                onEncodeCB.onEncodeRecv(eData, eLength, 0);
            }
        }
    };

    /**
     * YV12 stores Y, then V, then U, while I420 stores Y, U, V, so Y is copied as is and the two
     * chroma planes trade places. Each chroma plane is (width/2*height)/2 bytes. For 320x240, Y is
     * 76800 bytes and each chroma plane 19200: U moves from 96000 to 76800 and V from 76800 to
     * 96000. The output is as long as the input, and bytes past the three planes stay zero.
     */
    public byte[] swapYV12toI420(byte[] yv12bytes, int width, int height) {
        byte[] i420bytes = new byte[yv12bytes.length];
        for (int i = 0; i < width * height; i++)
            i420bytes[i] = yv12bytes[i];
        for (int i = width * height; i < width * height + (width / 2 * height / 2); i++)
            i420bytes[i] = yv12bytes[i + (width / 2 * height / 2)];
        for (int i = width * height + (width / 2 * height / 2); i < width * height + 2 * (width / 2 * height / 2); i++)
            i420bytes[i] = yv12bytes[i - (width / 2 * height / 2)];
        return i420bytes;
    }

    /**
     * Follows Android's YV12 layout: rows are padded to 16 bytes and the chroma stride is rounded
     * up to 16. For 176x144 the stride is 176, Y is 25344, the chroma stride 96, each chroma plane
     * 6912, for a total of 39168. Widths that are multiples of 32 give width*height*3/2 (320x240
     * gives 115200).
     */
    private int getYuvBuffer(int width, int height) {
        // stride = ALIGN(width, 16)
        int stride = (int) Math.ceil(width / 16.0) * 16;
        // y_size = stride * height
        int y_size = stride * height;
        // c_stride = ALIGN(stride/2, 16)
        int c_stride = (int) Math.ceil(width / 32.0) * 16;
        // c_size = c_stride * height/2
        int c_size = c_stride * height / 2;
        // size = y_size + c_size * 2
        return y_size + c_size * 2;
    }

    /**
     * Copies a padded YV12 frame into a packed YV12 buffer with no stride padding.
     */
    private byte[] packYv12(byte[] src, int width, int height) {
        int stride = (int) Math.ceil(width / 16.0) * 16;
        int c_stride = (int) Math.ceil(width / 32.0) * 16;
        int c_width = width / 2;
        int c_height = height / 2;
        byte[] packed = new byte[width * height + 2 * c_width * c_height];
        for (int j = 0; j < height; j++)
            System.arraycopy(src, j * stride, packed, j * width, width);
        // V follows the padded luma and U follows the padded V. For 176x144 the source V is at
        // 25344 and U at 32256, while the packed V is at 25344 and U at 31680.
        int srcV = stride * height;
        int srcU = srcV + c_stride * c_height;
        int dstV = width * height;
        int dstU = dstV + c_width * c_height;
        // The V-then-U plane order is kept, so the output is still YV12.
        for (int j = 0; j < c_height; j++) {
            System.arraycopy(src, srcV + j * c_stride, packed, dstV + j * c_width, c_width);
            System.arraycopy(src, srcU + j * c_stride, packed, dstU + j * c_width, c_width);
        }
        return packed;
    }

    /**
     * The padded source is first packed, so the chroma planes are read at area and area*5/4 with
     * no stride padding. The output has its width and height swapped.
     */
    private void rotateYv12Degree90(byte[] src, int width, int height, byte[] dst, boolean clockwise, boolean isLRInverse) {
        src = packYv12(src, width, height);
        int area = width * height;

        if (clockwise) {
            rotateRectClockwiseDegree90(src, 0, width, height, dst, 0, isLRInverse);
            rotateRectClockwiseDegree90(src, area, width / 2, height / 2, dst, area, isLRInverse);
            // area*5/4 equals area plus one quarter-size plane only for even dimensions, e.g.
            // 320x240: 96000 = 76800 + 19200.
            rotateRectClockwiseDegree90(src, area * 5 / 4, width / 2, height / 2, dst, area * 5 / 4, isLRInverse);
        } else {
            rotateRectAnticlockwiseDegree90(src, 0, width, height, dst, 0, isLRInverse);
            rotateRectAnticlockwiseDegree90(src, area, width / 2, height / 2, dst, area, isLRInverse);
            rotateRectAnticlockwiseDegree90(src, area * 5 / 4, width / 2, height / 2, dst, area * 5 / 4, isLRInverse);
        }
    }

    /**
     * Reads the planes at packed offsets area and area*5/4. These match the camera's padded layout
     * when the width is a multiple of 32, where stride equals width and chroma stride equals
     * width/2.
     */
    private void rotateYv12Degree0(byte[] src, int width, int height, byte[] dst, boolean isLRInverse) {
        int area = width * height;
        rotateDegree0(src, 0, width, height, dst, 0, isLRInverse);
        rotateDegree0(src, area, width / 2, height / 2, dst, area, isLRInverse);
        rotateDegree0(src, area * 5 / 4, width / 2, height / 2, dst, area * 5 / 4, isLRInverse);
    }

    /**
     * Uses the same plane offsets as rotateYv12Degree0; the frame dimensions are unchanged.
     */
    private void rotateYv12Degree180(byte[] src, int width, int height, byte[] dst, boolean isLRInverse) {
        int area = width * height;
        rotateDegree180(src, 0, width, height, dst, 0, isLRInverse);
        rotateDegree180(src, area, width / 2, height / 2, dst, area, isLRInverse);
        rotateDegree180(src, area * 5 / 4, width / 2, height / 2, dst, area * 5 / 4, isLRInverse);
    }

    /**
     * Source column i becomes output row i, which is height bytes long. Without isLRInverse the
     * column is written bottom to top, a clockwise turn; with it each row is filled from its end
     * backwards, so it reads top to bottom, a transpose. In that branch, for height 3 starting at
     * 0, index jumps to 2, writes 2, 1, 0, lands on -1, then the +height+1 step moves it to 3.
     */
    private void rotateRectClockwiseDegree90(byte[] src, int srcOffset, int width, int height, byte[] dst, int dstOffset, boolean isLRInverse) {
        int index = dstOffset;
        int i, j;

        if (isLRInverse) {
            for (i = 0; i < width; i++) {
                index = index + height - 1;
                for (j = height - 1; j >= 0; j--) {
                    dst[index--] = src[srcOffset + j * width + i];
                }
                index = index + height + 1;
            }
        } else {
            for (i = 0; i < width; i++) {
                for (j = height - 1; j >= 0; j--) {
                    dst[index++] = src[srcOffset + j * width + i];
                }
            }
        }
    }

    /**
     * Source columns from rightmost to leftmost become output rows. Without isLRInverse each
     * column is read top to bottom, an anticlockwise turn; with it each row is stored reversed,
     * using the same index stepping as the clockwise version.
     */
    private void rotateRectAnticlockwiseDegree90(byte[] src, int srcOffset, int width, int height, byte[] dst, int dstOffset, boolean isLRInverse) {
        int index = dstOffset;
        int i, j;

        if (isLRInverse) {
            for (i = width - 1; i >= 0; i--) {
                index = index + height - 1;
                for (j = 0; j < height; j++) {
                    dst[index--] = src[srcOffset + j * width + i];
                }
                index = index + height + 1;
            }
        } else {
            for (i = width - 1; i >= 0; i--) {
                for (j = 0; j < height; j++) {
                    dst[index++] = src[srcOffset + j * width + i];
                }
            }
        }
    }

    /**
     * With isLRInverse each row is copied reversed, a left-right mirror; otherwise it is a
     * straight copy.
     */
    private void rotateDegree0(byte[] src, int srcOffset, int width, int height, byte[] dst, int dstOffset, boolean isLRInverse) {
        int index = dstOffset;
        int i, j;

        if (isLRInverse) {
            for (j = 0; j < height; j++) {
                for (i = width - 1; i >= 0; i--) {
                    dst[index++] = src[srcOffset + i + j * width];
                }
            }
        } else {
            for (j = 0; j < height; j++) {
                for (i = 0; i < width; i++) {
                    dst[index++] = src[srcOffset + i + j * width];
                }
            }
        }
    }

    /**
     * With isLRInverse the rows are taken bottom to top but each is read left to right, a
     * top-bottom flip; otherwise both orders are reversed, a 180-degree turn.
     */
    private void rotateDegree180(byte[] src, int srcOffset, int width, int height, byte[] dst, int dstOffset, boolean isLRInverse) {
        int index = dstOffset;
        int i, j;

        if (isLRInverse) {
            for (j = height - 1; j >= 0; j--) {
                for (i = 0; i < width; i++) {
                    dst[index++] = src[srcOffset + i + j * width];
                }
            }
        } else {
            for (j = height - 1; j >= 0; j--) {
                for (i = width - 1; i >= 0; i--) {
                    dst[index++] = src[srcOffset + i + j * width];
                }
            }
        }
    }
}
