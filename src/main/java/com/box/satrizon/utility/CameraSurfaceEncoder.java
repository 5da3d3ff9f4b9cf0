package com.box.satrizon.utility;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.opengl.GLES20;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.android.grafika.gles.EglCore;
import com.android.grafika.gles.FullFrameRect;
import com.android.grafika.gles.Texture2dProgram;
import com.android.grafika.gles.WindowSurface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * The camera, GL and encoder objects are all created in init and destroyed in release, so one
 * instance can be started again after release.
 */
public class CameraSurfaceEncoder
{
	/**
	 * Each level chooses the encoder bitrate in initEncoder: low is 125000, normal is 325000 and
	 * high is 625000 bits per second.
	 */
	public interface QUALITY
	{ 
		int QUALITY_LOW = 0;
		int QUALITY_NORMAL = 1;
		int QUALITY_HIGH = 2;
	}
	
	private Context           mContext;
	private Camera            mCamera;
	private Camera.Size       vsize = null;	
	/**
	 * 0 means not started, 1 means setup or teardown is in progress, and 2 means everything is
	 * running; the frame callback and the drain loop do work only at 2.
	 */
	private volatile int      isInitOK;
	private int               mintQuality;
	/**
	 * Only initCamera reads this, so a new value takes effect at the next init.
	 */
	private int               mintNeedVideoWidth;
	/**
	 * -1 means unset; initCamera applies only positive values to the camera.
	 */
	private int				  mintDisplayOrientation;
	
	private int               mintDisplaySurfaceWidth;
	private int               mintDisplaySurfaceHeight;
    private int               mintIFrameInterval;
    private int               mFrameNum;
    /**
     * A limit of N lets one frame through after every N dropped ones; 0 turns dropping off.
     */
    private volatile int      mintSkipLimit;
    private volatile int      mintSkipCount;
    
    private EglCore           mEglCore;
    private WindowSurface     mDisplaySurface;
    private SurfaceTexture    mCameraTexture;  // receives the output from the camera preview
    private FullFrameRect     mFullFrameBlit;
    /**
     * getTransformMatrix refills this for every frame, and both the display draw and the encoder
     * draw use it.
     */
    private final float[]     mTmpMatrix = new float[16];
    private int               mTextureId;

    private MediaCodec        vEncoder;
    private Surface           mInputSurface;
    private WindowSurface     mEncoderSurface;
    private static final String MIME_TYPE = "video/avc";
    private byte[]            mMediaHead = null;
    /**
     * Guards the creation, stopping and release of vEncoder and the whole drain loop, so that
     * teardown never overlaps a drain.
     */
    private Object            lockVEncoder;
    /**
     * Holds the drain thread started for the most recent frame; each frame replaces it.
     */
    private Thread            mthread_draw;
    

    public interface OnEncodeDataListener
    {
      public void onEncodeRecv(byte[] bytes, int size, int frameType);
    }    
    private OnEncodeDataListener onEncodeCB;
    
    
    /**
     * Only stores defaults; the camera, GL and encoder are not touched until init.
     */
    public CameraSurfaceEncoder(Context ctx)
    {
    	super();
    	mContext = ctx;
    	isInitOK = 0;
    	mintQuality = QUALITY.QUALITY_NORMAL;
    	mintNeedVideoWidth = 320;
    	mintDisplayOrientation = -1;
    	lockVEncoder = new Object();    	
    }
    
    /**
     * Returns false for a null holder, a non-positive surface size or a camera that cannot be
     * opened. If isInitOK is already non-zero it does nothing and returns true. The order is
     * fixed: initCamera picks vsize, which initEncoder later needs for the encoder size, and the
     * preview texture is attached before startPreview.
     */
    public boolean init(SurfaceHolder surfaceCameraHolder, int surfaceWidth, int surfaceHeight, int iinterval)
    {
    	boolean result = true;
    	synchronized (this)
    	{
	    	if(isInitOK == 0)
	    	{	    		
	    		if(surfaceCameraHolder == null || surfaceWidth <= 0 || surfaceHeight <= 0)
	    		{
	    			result = false;
	    		}
	    		else
	    		{
	    			// Marks setup as in progress; frames that arrive before the value reaches 2
	    			// are ignored by the callback.
	    			isInitOK = 1;
	    			
	    			if(iinterval >= 0)
	    				mintIFrameInterval = iinterval;
	    			else
	    				mintIFrameInterval = 0;
	    			mintSkipLimit = 0;
	    			mintSkipCount = 0;
	    			mintDisplaySurfaceWidth = surfaceWidth;
	    		    mintDisplaySurfaceHeight = surfaceHeight;
	    			
	    		    // Initialize the Camera preview.
	    		    if (!initCamera())
	    		    {
	    		        releaseCamera();
	    		        // Returning to 0 lets a later init try again.
	    		        isInitOK = 0;
	    		        result = false;
	    		    }
	    		    else
	    		    {
	    		    	Surface surfaceCameraShow = surfaceCameraHolder.getSurface();
		    			// Set up EGL and a display surface that shows the camera preview.
	    		        mEglCore = new EglCore(null, EglCore.FLAG_RECORDABLE);
	    		        mDisplaySurface = new WindowSurface(mEglCore, surfaceCameraShow, false);
	    		        // The display surface must be current before GL objects are created,
	    		        // because the texture object belongs to this context.
	    		        mDisplaySurface.makeCurrent();
	    		        mFullFrameBlit = new FullFrameRect(
	    		                new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_EXT));
	    		        // An external-OES texture, which is what a SurfaceTexture fed by the
	    		        // camera writes into.
	    		        mTextureId = mFullFrameBlit.createTextureObject();
	    		        mCameraTexture = new SurfaceTexture(mTextureId);
	    		        
	    		        // Let the SurfaceTexture know where to get frames.  You can use
	    		        // SurfaceTexture as a GL_TEXTURE_EXTERNAL_OES texture.
	    		        // The framework will wait for a new frame from the camera, and when it has one it
	    		        // copies it into the texture.
	    		        mCameraTexture.setOnFrameAvailableListener(onTextureCB);
	    		        
	    		        // Send the camera preview to the SurfaceTexture.
	    		        try
	    		        {
	    		            mCamera.setPreviewTexture(mCameraTexture);
	    		        } 
	    		        catch (IOException ioe)
	    		        {
	    		            // The checked IOException is thrown again unchecked, so init ends with
	    		            // isInitOK still at 1.
	    		            throw new RuntimeException(ioe);
	    		        }
	
	    		        // Start the camera.
	    		        mCamera.startPreview();
	
	    		        // Create the encoder and the window surface on its input surface.
	    		        initEncoder();
	    		        // Built on the same EglCore as the display surface, so the camera texture
	    		        // can be drawn into both.
	    		        mEncoderSurface = new WindowSurface(mEglCore, mInputSurface, true);
	    		        
	    		        // From here on, onFrameAvailable renders and encodes frames.
	    		        isInitOK = 2;
	    		    }
	    		}
	    	}
	    	
	    	return result;
    	}
    }
    
    /**
     * Uses an interval of 0, so the encoder runs at 30 fps and skipping ignores frame type.
     */
    public boolean init(SurfaceHolder surfaceCameraHolder, int surfaceWidth, int surfaceHeight)
    {
    	return init(surfaceCameraHolder, surfaceWidth, surfaceHeight, 0);
    }
    
    /**
     * Interrupts the latest drain thread and waits for it to end before taking the monitor, so no
     * drain is running while the encoder stops. Then it stops the camera so no new frames arrive,
     * stops the encoder, releases GL surfaces and EGL, and finally releases the codec. It does
     * nothing unless isInitOK is 2.
     */
    public void release()
    {
    	if(mthread_draw != null)
    	{
    		mthread_draw.interrupt();
    		while(mthread_draw.isAlive());
    		mthread_draw = null;
    	}
    	
    	synchronized (this)
    	{
    		if(isInitOK >= 2)
    		{
    		 	// Dropping below 2 makes any frame callback return early and any running drain
    		 	// loop exit.
    		 	isInitOK = 1;
        		
        	 	// Tear down the Camera preview and release the Camera.
        		releaseCamera();
        	    synchronized (lockVEncoder)
        	    {
        	    if(vEncoder != null)
        	    {
       	    		try
       	    		{
       	    			vEncoder.stop();
       	    		}
       	    		catch(IllegalStateException ise)
       	    		{
       	    			ise.printStackTrace();
       	    		}
        	    }
        	    }
            	 		
        		// Tear down camera's Surface
        	    if (mCameraTexture != null)
        	    {
        	    	// Each object is set to null after release so that the frame callback's null
        	    	// checks reject it.
        	    	mCameraTexture.release();
        	    	mCameraTexture = null;
        	    }
        	    if (mDisplaySurface != null)
        	    {
        	    	mDisplaySurface.release();
        	    	mDisplaySurface = null;
        	    }
        	    if (mFullFrameBlit != null)
        	    {
        	    	mFullFrameBlit.release(true);
        	    	mFullFrameBlit = null;
        	    }
        	    if(mEncoderSurface != null)
        	    {
        	    	mEncoderSurface.release();
        	    	mEncoderSurface = null;
        	    }
        	 
        	    // Tear down EGL.
        	    if (mEglCore != null)
        	    {
        	    	// No surface may be current when the EGL context is released.
        	    	mEglCore.makeNothingCurrent();
        	    	mEglCore.release();
        	    	mEglCore = null;
        	    }
        	    
        	    // Encoder object release
        	    synchronized (lockVEncoder)
        	    {
        	    if(vEncoder != null)
        	    {
        	    	// The input surface came from this codec, so it is released before the codec
        	    	// itself.
        	    	mInputSurface.release();	
        	    	vEncoder.release();
        	    	vEncoder = null;
        	    }
        	    }
        	    
        	    isInitOK = 0;
    		}
    	}
    }
    
    public void setOnEncodeDataListener(OnEncodeDataListener oedl)
    {
    	onEncodeCB = oedl;
    }    
    
    /**
     * Returns 0 until initCamera has chosen a preview size.
     */
    public int getCameraWidth()
    {
    	return vsize==null?0:vsize.width;
    }
    public int getCameraHeight()
    {
    	return vsize==null?0:vsize.height;
    }
    
    /**
     * Negative values are ignored.
     */
    public void setSkipVideoNum(int sk_num)
    {
    	if(sk_num >= 0)
    	{
    		if(mintSkipLimit != sk_num)
    		{	
    			mintSkipLimit = sk_num;
    		}
    	}
    }
    
    /**
     * Also true while isInitOK is 1, that is, during setup or teardown.
     */
    public boolean isInited()
    {
    	return (isInitOK > 0);
    }
    
    public int getEncodeQuality()
    {
    	return mintQuality;
    }
    
    public void setNeedVideoWidth(int width)
    {
    	mintNeedVideoWidth = width;
    }
    
    /**
     * Returns false when the level is unchanged or out of range. While running, the encoder is
     * rebuilt so the new bitrate takes effect immediately.
     */
    public boolean setEncodeQuality(int quality_level)
    {
    	boolean result = false;
    	if(mintQuality != quality_level)
    	{
    		if(quality_level >= QUALITY.QUALITY_LOW && quality_level <= QUALITY.QUALITY_HIGH)
    		{
    			mintQuality = quality_level;
    			if(isInitOK >= 2)
    			{
    				resetEncoder();
    			}
    			result = true;
    		}
    	}
    	return result;
    }
    
    /**
     * A new codec has a new input surface, so the encoder window surface must be rebuilt on it.
     * This needs mEglCore and vsize from a completed init.
     */
    public void resetEncoder()
    {
		releaseEncoder();
		initEncoder();
		mEncoderSurface = new WindowSurface(mEglCore, mInputSurface, true);
    }
    
    /**
     * Accepts 0, 90, 180, 270 and any negative value; only a positive value set before init
     * reaches the camera.
     */
    public void setDisplayOrientation(int degree)
    {
    	if(degree <= 0 || degree == 90 || degree == 180 || degree == 270)
    	{
    		mintDisplayOrientation = degree;
    	}
    }
    
    /**
     * Does nothing and returns true if a camera is already open. It tries the first front-facing
     * camera; if opening that fails it tries camera 0. If no camera is open yet it then tries
     * Camera.open(). It returns false only when every attempt left mCamera null.
     */
    private boolean initCamera()
    {
    	if(mCamera == null)
    	{
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Try to find a front-facing camera (e.g. for videoconferencing).
            boolean isFrontCameraFail = false;
            int numCameras = Camera.getNumberOfCameras();
            for (int i = 0; i < numCameras; i++)
            {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
                {
                	try
                	{
                		mCamera = Camera.open(i);
                	}
                	catch (RuntimeException e)
                	{
                		e.printStackTrace();
                		mCamera = null;
                		isFrontCameraFail = true;
                	}
                    break;
                }
            }
            
            // Front camera failed: open camera 0
            if(isFrontCameraFail)
            {
            	try
            	{
            		mCamera = Camera.open(0);
            	}
            	catch (RuntimeException e)
            	{
            		e.printStackTrace();
            		mCamera = null;
            	}
            }
            
            // Open default camera
            if (mCamera == null)
            {
            	try
            	{
            		mCamera = Camera.open();
            	}
            	catch (RuntimeException e)
            	{
            		e.printStackTrace();
            		mCamera = null;
            	}
            }
            
            if (mCamera == null)
            {
            	return false;
            }
            Camera.Parameters parameters = mCamera.getParameters();	
            Camera.Size size = null;
            
            // Example with a width of 320: a size exactly 320 wide wins; otherwise the last size
            // in list order with a width from 160 to 640; otherwise the narrowest size.
            int need_width = mintNeedVideoWidth;
            int need_width_uplimit = mintNeedVideoWidth * 2;
            int need_width_downlimit = mintNeedVideoWidth/2;
            
            // choose camera width (picture mode)
            int minSizeindex = 0;
            // A starting value above any expected camera width, so the first size always becomes
            // the narrowest so far.
            int minSizeWidth = 99999;
            List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
            for(int i=0;i<sizes.size();i++)
            {
            	if(sizes.get(i).width < minSizeWidth)
            	{
            		minSizeindex = i;
            		minSizeWidth = sizes.get(i).width;
            	}
            	if(sizes.get(i).width == need_width)
            	{
            		size = sizes.get(i);
            	}
            }
            if(size == null)
            {
            	// Later matches overwrite earlier ones, so the last size in range wins, not the
            	// one closest to need_width.
            	for(int i=0;i<sizes.size();i++)
            	{
            		if(sizes.get(i).width<=need_width_uplimit && sizes.get(i).width >= need_width_downlimit)
            		{
            			size = sizes.get(i);
            		}
            	}
            }
	    	if(size == null)
	    	{
	    		size = sizes.get(minSizeindex);
	    	}
	    	
	    	// choose camera width
	    	parameters.setPictureSize( size.width, size.height );
	    	
	    	// choose camera width (preview mode)
	    	minSizeindex = 0;
	    	minSizeWidth = 99999;
	    	// Cleared so a size left from an earlier init does not skip the search; vsize then
	    	// sets the encoder size, the encoder viewport and the getter results.
	    	vsize = null;
	    	sizes = parameters.getSupportedPreviewSizes();
	    	for(int i=0;i<sizes.size();i++)
	    	{
	    		if(sizes.get(i).width < minSizeWidth)
	    		{
	    			minSizeindex = i;
	    			minSizeWidth = sizes.get(i).width;
	    		}
	            if(sizes.get(i).width == need_width)
	            {
	            	size = sizes.get(i);
	            	// The preview search writes into size as well, so size now holds the preview
	            	// choice passed to setPreviewSize.
	            	vsize = size;
	        	}
	        }
	        if(vsize == null)
	        {
	        	for(int i=0;i<sizes.size();i++)
	            {
	            	if(sizes.get(i).width<=need_width_uplimit && sizes.get(i).width >= need_width_downlimit)
	            	{
	            		size = sizes.get(i);
	            		vsize = size;
	            	}
	            }
	        }
	    	if(vsize == null)
	    	{
	    		size = sizes.get(minSizeindex);
	    		vsize = size;
	    	}
	 
	    	// choose camera width
	    	parameters.setPreviewSize( size.width, size.height );
	        
			Display display = ((WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			if(mintDisplayOrientation > 0)
			{
				mCamera.setDisplayOrientation(mintDisplayOrientation);
			}
			display.getRotation();
	    	// The chosen picture and preview sizes reach the camera only here.
	    	mCamera.setParameters( parameters );
    	}

    	return true;
    }
    private void releaseCamera()
    {
    	if(mCamera != null)
    	{
    		// The preview is stopped before release so the camera stops writing to the
    		// SurfaceTexture.
    		mCamera.stopPreview();
    		mCamera.release();
    		mCamera = null;
    	}
    }
    private void initEncoder()
    {
    	int intBitRate = 7500;
    	switch (mintQuality)
    	{
			case QUALITY.QUALITY_LOW:
				intBitRate = 125000;
				break;
			case QUALITY.QUALITY_NORMAL:
				intBitRate = 325000;
				break;
			case QUALITY.QUALITY_HIGH:
				intBitRate = 625000;
				break;
			default:
				break;
		}
    	
    	synchronized (lockVEncoder)
    	{
	        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, vsize.width, vsize.height);	        
	        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
	        format.setInteger(MediaFormat.KEY_BIT_RATE, intBitRate);
	        if(mintIFrameInterval > 0)
	        {
	        	format.setInteger(MediaFormat.KEY_FRAME_RATE, mintIFrameInterval);
	        	format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
	        }
	        else
	        {
	        	format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
	        	format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
	        }
	        
	        try
	        {
	        	// If creation throws, vEncoder stays null and the frame callback then skips every
	        	// frame.
	        	vEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
			}
	        catch (IOException e)
	        {
				e.printStackTrace();
			}
	        
	        if(vEncoder != null)
	        {
	        	// MediaCodec requires this order: configure, then createInputSurface, then start.
	        	vEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);	        
	        	mInputSurface = vEncoder.createInputSurface();
	        	vEncoder.start();
	        }
    	}
    }
    /**
     * Stops, then releases, under the encoder lock so a running drain cannot use the codec in
     * between. stop throws IllegalStateException when the codec is not executing, which is caught
     * and logged.
     */
    private void releaseEncoder()
    {
    	synchronized (lockVEncoder)
    	{
    		if(vEncoder != null)
    		{
		        try
		        {
		        	vEncoder.stop();	        	
		        }
		        catch(IllegalStateException ise)
		        {
		        	ise.printStackTrace();
		        }
    		}
	        
	        if(mEncoderSurface != null)
		    {		    	
		    	// The EGL window surface wraps mInputSurface, so it is released before that
		    	// surface and before the codec.
		    	mEncoderSurface.release();
		    	mEncoderSurface = null;
		    }
	        if(vEncoder != null)
	        {
		        mInputSurface.release();
		        vEncoder.release();
		        vEncoder = null;
	        }
    	}
    }
    /**
     * Takes the first encoder that lists video/avc and returns the highest color format constant
     * in the range from COLOR_FormatYUV411Planar to COLOR_FormatYUV422SemiPlanar, or 0 if none is
     * in that range.
     */
    private int chooseColorFormat()
    {
    	MediaCodecInfo ci = null;
        int nbCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < nbCodecs; i++)
        {
            MediaCodecInfo mci = MediaCodecList.getCodecInfoAt(i);
            if (!mci.isEncoder())
            {
                continue;
            }

            String[] types = mci.getSupportedTypes();
            for (int j = 0; j < types.length; j++)
            {
                if (types[j].equalsIgnoreCase(MIME_TYPE))
                {
                    ci = mci;
                    break;
                }
            }

            if (ci != null)
            {
                break;
            }
        }
        
        int matchedColorFormat = 0;
        MediaCodecInfo.CodecCapabilities cc = ci.getCapabilitiesForType(MIME_TYPE);
        for (int i = 0; i < cc.colorFormats.length; i++)
        {
            int cf = cc.colorFormats[i];
            if(cf < MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV411Planar ||
               cf > MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV422SemiPlanar)
            {
                continue;
            }
            
            if (cf > matchedColorFormat)
            {
            	matchedColorFormat = cf;
            }            
        }

        return matchedColorFormat;
    }
    
    /**
     * Runs under the outer object's monitor, so it never overlaps init or release. updateTexImage
     * needs a current context, so the display surface is made current first. The same texture is
     * then drawn at display size to the screen and at vsize to the encoder. Any RuntimeException
     * is logged and drops only that frame.
     */
    SurfaceTexture.OnFrameAvailableListener onTextureCB = new SurfaceTexture.OnFrameAvailableListener() 
    {
		@Override
		public void onFrameAvailable(SurfaceTexture surfaceTexture)
		{
			synchronized (CameraSurfaceEncoder.this)
			{
				// Every object used below must exist and setup must be complete; otherwise the
				// frame is dropped.
				if( ! (isInitOK >= 2 && mEglCore != null && mDisplaySurface != null && 
					   mCameraTexture != null && mFullFrameBlit != null && mEncoderSurface != null && vEncoder != null) )
				{
					return;
				}
				
				try
				{
					mDisplaySurface.makeCurrent();
					// Latches the newest camera frame into mTextureId.
					mCameraTexture.updateTexImage();
    	        	mCameraTexture.getTransformMatrix(mTmpMatrix);
            	}
				catch (RuntimeException e)
				{
	            	e.printStackTrace();
	            	return;
	            }
				
	        	try
	        	{
	        		// Fill the SurfaceView with it.
  	        		GLES20.glViewport(0, 0, mintDisplaySurfaceWidth, mintDisplaySurfaceHeight);
  	        		mFullFrameBlit.drawFrame(mTextureId, mTmpMatrix);
  	        		mDisplaySurface.swapBuffers();
	        	}
	        	catch (RuntimeException e)
	        	{
	        		e.printStackTrace();
	        		return;
	        	}
	        	
	        	try
	        	{
	        		// Draw the video frame.
	        		mEncoderSurface.makeCurrent();
	        		GLES20.glViewport(0, 0, vsize.width, vsize.height);
	        		mFullFrameBlit.drawFrame(mTextureId, mTmpMatrix);
	        		
	        		// The drain thread waits on lockVEncoder and polls without blocking, so it
	        		// collects whatever output is ready and then ends; frames submitted later are
	        		// collected by later threads.
	        		mthread_draw = new Thread(mRunnable_drainEncoder);
	        		mthread_draw.start();
	        		
	        		// The camera timestamp in nanoseconds becomes the frame's presentation time;
	        		// swapBuffers then submits the frame to the encoder.
	        		mEncoderSurface.setPresentationTime(mCameraTexture.getTimestamp());
	        		mEncoderSurface.swapBuffers();
	        	}
	        	catch (RuntimeException e)
	        	{
	        		e.printStackTrace();
	        	}
			}
		}
	};
	
	/**
	 * Drains the encoder output until no buffer is ready, then exits. Each data buffer is copied
	 * out, turned into a listener frame and handed back to the codec.
	 */
	Runnable mRunnable_drainEncoder = new Runnable()
	{
		
		@Override
		public void run()
		{
			// This check runs without the lock; isInitOK is volatile so the thread sees teardown.
			if(vEncoder == null || isInitOK < 2)
			{
				return;
			}
			
			synchronized (lockVEncoder)
			{
				MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
				ByteBuffer[] encoderOutputBuffers;
				try
				{
					// Output buffers are indexed by the index returned from dequeueOutputBuffer;
					// INFO_OUTPUT_BUFFERS_CHANGED refreshes the array.
					encoderOutputBuffers = vEncoder.getOutputBuffers();
	        	}
	        	catch (IllegalStateException ise)
	        	{
	        		ise.printStackTrace();
	        		return;
	        	}
	        	catch (NullPointerException npe)
	        	{
	        		npe.printStackTrace();
	        		return;
	        	}	        
				// The loop also ends on no output, end of stream, a null buffer or teardown.
				while (!Thread.interrupted() && isInitOK >= 2)
				{
					int encoderStatus;
					try
					{
						// A timeout of 0 returns at once instead of blocking.
						encoderStatus = vEncoder.dequeueOutputBuffer(mBufferInfo, 0);
	            	}
	            	catch (IllegalStateException ise)
	            	{
	            		ise.printStackTrace();
	            		return;
	            	}
	            	catch (NullPointerException npe)
	            	{
	            		npe.printStackTrace();
	            		return;
	            	}
				    
					if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER)
					{
				    	break;
				    }
				    else if (encoderStatus ==  MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED)
				    {
				    	if(vEncoder != null)
				        {
				    		encoderOutputBuffers = vEncoder.getOutputBuffers();
				        }
				        else
				        {
				        	return;
				        }          
				    }
				    else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED)
				    {
				    	if(vEncoder != null)
				        {
				        	// The header is csd-0 followed by csd-1: a 12-byte csd-0 and an 8-byte
				        	// csd-1 give a 20-byte header with csd-1 at offset 12.
				        	MediaFormat mEncodedFormat = vEncoder.getOutputFormat();
				        	// Get codec-specific data (SPS and PPS)
				        	ByteBuffer sps_b = mEncodedFormat.getByteBuffer("csd-0");
				        	ByteBuffer pps_b = mEncodedFormat.getByteBuffer("csd-1");
				        	byte[] baSPS = new byte[sps_b.remaining()];
				        	byte[] baPPS = new byte[pps_b.remaining()];
				        	sps_b.get(baSPS);
				        	pps_b.get(baPPS);
				        	
				        	mMediaHead = new byte[baSPS.length + baPPS.length];
				        	System.arraycopy(baSPS, 0, mMediaHead, 0, baSPS.length);
				        	System.arraycopy(baPPS, 0, mMediaHead, baSPS.length, baPPS.length);
				        }
				        else
				        {
				        	return;
				        }
				    }
				    else if (encoderStatus < 0)
				    {
				    }
				    else
				    {
				        if(vEncoder != null)
				        {
				        	ByteBuffer encodedData = encoderOutputBuffers[encoderStatus];
				        	if (encodedData == null)
				        	{
				        		break;
				        	}
				        	
				        	// Config buffers get size 0, so they are not delivered as frames but
				        	// are still released below.
				        	if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0)
				        	{
				        		mBufferInfo.size = 0;
				        	}
				        	
				            if (mBufferInfo.size != 0)
				            {
				            	byte[] baData = new byte[mBufferInfo.size];
				            	encodedData.get(baData);
				            	
				            	// Header taken from data: if none is set yet and the buffer starts
				            	// with the int 1 followed by the byte 103, the whole buffer is
				            	// kept as the header.
				            	if(mMediaHead == null)
				            	{
				            		ByteBuffer byteBufferTest = ByteBuffer.wrap(baData);		    		    
				            		if ((byteBufferTest.getInt() == 1) && (byteBufferTest.get() == 103))
				            		{
				            			mMediaHead = new byte[baData.length];
				            			System.arraycopy(baData, 0, mMediaHead, 0, baData.length);
				            		}				            		
				            	}
				            	
				            	if(onEncodeCB != null)
				            	{
				            		int frameType = 1;
				            		byte[] baData2 = baData;
				            		if(baData.length > 5 && baData[4] == 101)
				            		{
				            			baData2 = new byte[mMediaHead.length + baData.length];
				            			System.arraycopy(mMediaHead, 0, baData2, 0, mMediaHead.length);
					            		System.arraycopy(baData, 0, baData2, mMediaHead.length, baData.length);
					            		frameType = 0; // I frame
				            		}
				            		
				            		boolean blnCanEncode = false;
				            		if(mintSkipLimit > 0)
				            		{
				            			if(mintIFrameInterval > 0)
				            			{
				            				if(mintSkipCount < mintSkipLimit && frameType != 0)
				            				{
				            					mintSkipCount++;
				            					blnCanEncode = false;
				            				}		            				
				            				else
				            				{
				            					blnCanEncode = true;
				            					mintSkipCount = 0;
				            				}
				            			}
				            			else
				            			{
				            				if(mintSkipCount >= mintSkipLimit)
				            				{
				            					blnCanEncode = true;
				            					mintSkipCount = 0;
				            				}
				            				else
				            				{
				            					mintSkipCount++;
				            					blnCanEncode = false;
				            				}
				            			}
				            		}
				            		else
				            		{
				            			blnCanEncode = true;
				            		}				            		
				            		if(blnCanEncode)
				            		{
				            			onEncodeCB.onEncodeRecv(baData2, baData2.length, frameType);
				            		}
				            	}	            	
				            }
				            
				            // The buffer goes back to the codec without rendering only while
				            // running; if teardown has begun, the loop exits without releasing it.
				            if(isInitOK >= 2)
				            {
					            if(vEncoder != null)
					            {
					            	vEncoder.releaseOutputBuffer(encoderStatus, false);
					            }
					            if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
					            {
					            	break;      // out of while
					            }
				            }
				            else
				            {
				            	break;
				            }
				        }
				        else
				        {
				        	return;
				        }
				    }
				}
			}
		}
	};
    
}
