/*
 * Passes video frames to a native FFVideo decoder that draws through an FFGLRender-backed
 * GLSurfaceView. Calls go in order: createView builds the renderer and its view, init hands the
 * renderer to FFVideoGLInit and keeps the slot it returns, and inputData forwards frames for that
 * slot. release frees the native slot, then clears the renderer. init fails while no renderer
 * exists.
 */
package com.box.satrizon.utility;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.box.satrizon.Native.FFVideo;
import com.box.satrizon.Native.widget.FFGLRender;

public class SurfaceDecoder_FF {
	private FFVideo mNativeFFV;
	private FFGLRender mGLFRenderer;
	/**
	 * Native decoder slot returned by FFVideoGLInit; -1 means none is held.
	 */
	private long slotV;
	private boolean isViewOK;
	private boolean isInitOK;
	
	public SurfaceDecoder_FF() {
		mNativeFFV = new FFVideo();
		mGLFRenderer = null;
		slotV = -1;
		isViewOK = false;
		isInitOK = false;
	}
	
	public GLSurfaceView createView(Context ctx) {
		if(mGLFRenderer == null) {
			mGLFRenderer = new FFGLRender();
		}
		
		mGLFRenderer.createRender(ctx);
		
		GLSurfaceView rv = mGLFRenderer.getView();
		mGLFRenderer.requestFresh();
		
		isViewOK = true;
		
		return rv;
	}
	
	public boolean init(int videoWidth, int videoHeight) {
		boolean blnIsInitOK = true;
		
        // Once initialised, later calls return true without changing the slot or size.
        if(!isInitOK) {
        	if(mGLFRenderer == null) {
        		blnIsInitOK = false;
        	}
        	else {
	        	slotV = mNativeFFV.FFVideoGLInit(mGLFRenderer,videoWidth,videoHeight);
	        	
	        	isInitOK = true;
        	}
        }
        
        return blnIsInitOK;
	}
	
	
	public void reset() {
	}
	
	public void releaseFFCore() {
		if(slotV >= 0) {
    		synchronized(this) {
    			// FFVideoRelease is retried every 1 ms until it reports true, so this blocks until
    			// the native side lets go of the slot.
    			while(mNativeFFV != null && !mNativeFFV.FFVideoRelease(slotV)) {
    				try {
    					Thread.sleep(1);
    				} catch (InterruptedException e) {
    					e.printStackTrace();
    				}
    			}
    			
    			slotV = -1;
    			isInitOK = false;
    		}
    	}
		else {
			isInitOK = false;
		}
	}
	
	public void release() {
		// Does nothing unless createView ran; the native slot is freed only if init succeeded.
		if(isViewOK) {
			if(isInitOK) {
				releaseFFCore();
			}
			
			if(mGLFRenderer != null) {
				mGLFRenderer.clearRender();
			}
			
	    	mGLFRenderer = null;
	    	
	    	isViewOK = false;
		}
    }
	
    public GLSurfaceView getSurfaceView() {
    	GLSurfaceView rv;
    	
    	if(isInitOK && mGLFRenderer != null) {
    		rv = mGLFRenderer.getView();
        }
    	else {
    		rv = null;
    	}
    	
    	return rv;
    }
    
    public void inputData(byte[] data, int length) {
    	// Frames are dropped until init has succeeded.
    	if(isInitOK) {
			synchronized(this) {
				if(mNativeFFV != null && mGLFRenderer != null) {
					mNativeFFV.FFVideoSetFrameData(slotV,data,length);
				}
			}
		}
    }
    
    public boolean isInited() {
    	return isInitOK;
    }
}
