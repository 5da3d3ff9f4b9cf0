/*
 * Decodes an H.264 stream onto an Android Surface with MediaCodec. init creates and starts the
 * decoder and a worker thread, and inputData queues encoded chunks in a ConcurrentLinkedQueue.
 * Every 10 ms the worker copies a chunk into a codec input buffer, stamps it from a frame counter
 * and renders each ready output buffer to the surface. isInitOK runs 0 (idle), 1 (setting up or
 * tearing down), 2 (running); the worker and inputData act only at 2, and releaseDecoder returns
 * it to 0 under the object's lock.
 */
package com.box.satrizon.utility;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SurfaceDecoder {
	private static final String MIME_TYPE = "video/avc";    // H.264 Advanced Video Coding
    /**
     * Spaces presentation times: frame n is stamped n*1000000/15 µs, so frame 30 lands at
     * 2,000,000 µs.
     */
    private static final int FRAME_RATE = 15;               // 15fps
    
    private Surface mSurface;
    private int mFrameCount=0;
    private volatile boolean mblnThreadStop;
    private Thread mthread_draw;
    Runnable mRunnable_drawDecoder = new Runnable() {
		@Override
		public void run() {
			boolean blnIllegalState = false;
			
			while(!Thread.interrupted() && !mblnThreadStop ) {
				try {
					// An interrupt during sleep is caught, which clears the interrupted status, so
					// the stop flag checked next is what ends the loop after release().
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				if(mblnThreadStop) {
					break;
				}
				else if(vDecoder == null) {
					break;
				}
				else if(isInitOK < 2) {
					break;
				}
				
				if(!queueEncodeData.isEmpty()) {
					ByteBuffer[] decoderInputBuffers;
					int inputBufIndex;
					MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
					ByteBuffer inputBuf;
					int outputBufferIndex;
					ECStream ecs;
					
					try {
						decoderInputBuffers = vDecoder.getInputBuffers();
	            	} catch (IllegalStateException e) {
	                   
	            	    e.printStackTrace();
	            	    
	            	    blnIllegalState = true;
	            	    break;
	            	}
					
					try {
	                	// A timeout of -1 blocks until the codec frees an input buffer.
	                	inputBufIndex = vDecoder.dequeueInputBuffer(-1);
	            	} catch (IllegalStateException e) {
	            	    e.printStackTrace();
	            	    
	            	    blnIllegalState = true;
	            	    break;
	            	}
					
					if (inputBufIndex >= 0 && !queueEncodeData.isEmpty()) {
						ecs = queueEncodeData.poll();
	            	    
	            	    // Null or zero-length chunks are skipped and do not advance the frame
	            	    // count.
	            	    if(ecs != null && ecs.data != null && ecs.length > 0) {
	            	    	inputBuf = decoderInputBuffers[inputBufIndex];
	            	    	((Buffer) inputBuf).clear();
	            	    	
	            	    	inputBuf.put(ecs.data, 0, ecs.length);
	            	    	
	                        vDecoder.queueInputBuffer(inputBufIndex, 0, ecs.length, (long) mFrameCount * 1000000L / FRAME_RATE, 0);
	                        
	                        mFrameCount++;
	            	    }
	                }
					
					try {
	                	outputBufferIndex = vDecoder.dequeueOutputBuffer(info,0);
	            	} catch (IllegalStateException e) {
	            	    e.printStackTrace();
	            	    
	            	    blnIllegalState = true;
	            	    break;
	            	}
					
					// Passing true to releaseOutputBuffer draws the frame on the surface. A
					// timeout of 0 drains only what is already decoded, and any negative status
					// such as a format change ends the drain.
					while(outputBufferIndex >= 0) {
						vDecoder.releaseOutputBuffer(outputBufferIndex, true);
						
						outputBufferIndex = vDecoder.dequeueOutputBuffer(info, 0);
					}
				}
			}
			
			// Only a codec state error makes the worker free the decoder itself; any other exit
			// leaves that to release().
			if(blnIllegalState) {
				synchronized(SurfaceDecoder.this) {
					releaseDecoder();
				}
			}
		}
    };
    
    private volatile ConcurrentLinkedQueue<ECStream> queueEncodeData=new ConcurrentLinkedQueue<ECStream>();
    
    private MediaCodec vDecoder = null;
    private volatile int isInitOK=0;
    
    public boolean init(Surface surfaceTarget, int videoWidth, int videoHeight) throws IOException {
		boolean blnIsInitOK = true;
		MediaFormat format;
		
		synchronized(this) {
			// Works only from state 0, so a second init while running returns true without
			// reconfiguring anything.
			if(isInitOK == 0) {
				isInitOK = 1;
				
				if(vDecoder != null) {
					vDecoder.stop();
					vDecoder.release();
	    		}
				
				vDecoder = null;
				
				// A non-positive width or height returns false and leaves the state at 0.
				if(videoWidth <= 0 || videoHeight <= 0) {
	    			isInitOK = 0;
	    			
		    		blnIsInitOK = false;
	    		}
				else {
					mSurface = surfaceTarget;
					
					vDecoder = MediaCodec.createDecoderByType(MIME_TYPE);
					
					format = MediaFormat.createVideoFormat(MIME_TYPE, videoWidth, videoHeight);
		        	
		        	try {
		        		vDecoder.configure(format, mSurface, null, 0);
		        	}
		        	catch(IllegalArgumentException e) {
		           		e.printStackTrace();
		           		
		           		vDecoder.release();
		           		vDecoder = null;
		           		release();
		           		isInitOK = 0;
		           		blnIsInitOK = false;
		           		return blnIsInitOK;
		            } catch(IllegalStateException e) {
		           		e.printStackTrace();
		           		
		           		vDecoder.release();
		           		vDecoder = null;
		           		release();
		           		isInitOK = 0;
		           		blnIsInitOK = false;
		           		return blnIsInitOK;
		            }
		        	
		        	try {
		        		vDecoder.start();
		        	}
		        	catch(IllegalStateException e) {
		        		e.printStackTrace();
		           		
		           		vDecoder.release();
		           		vDecoder = null;
		           		release();
		           		isInitOK = 0;
		           		blnIsInitOK = false;
		           		return blnIsInitOK;
		            }
		        	
		        	mblnThreadStop = false;
		        	
		        	mthread_draw = new Thread(mRunnable_drawDecoder);
		    		mthread_draw.start();
		        	
		    		// Set last, after the worker has started, so inputData accepts chunks only
		    		// once the codec is running.
		    		isInitOK = 2;
				}
			}
    	}
		
		return blnIsInitOK;
	}
	
	public void release() {
    	// The worker is stopped and busy-waited on before the decoder is freed, so the codec is
    	// never released under it. Calling this from the worker thread would spin forever, since
    	// it waits for itself.
    	if(mthread_draw != null) {
    		mblnThreadStop = true;
			
    		mthread_draw.interrupt();
    		while (mthread_draw.isAlive()) {
    			;
    		}
			
    		mthread_draw = null;
    	}
    	
    	synchronized(this) {
    		releaseDecoder();
    	}
    }
    
    public void inputData(byte[] data, int length) {
		// Chunks arriving before state 2 are dropped. The array is queued by reference, so the
		// caller must not reuse it until the worker has copied it.
		if(isInitOK >= 2) {
			ECStream ecs = new ECStream();
			ecs.data = data;
			ecs.length = length;
			
			queueEncodeData.offer(ecs);
		}
    }
    
    public boolean isInited() {
    	// Also true during setup or teardown (state 1), not only while running.
    	return (isInitOK > 0);
    }
    
    private void releaseDecoder()
	{
		// The state guard makes repeated calls do nothing once the decoder is gone.
		if(isInitOK >= 2) {
			isInitOK = 1;
			
			queueEncodeData.clear();

			if (vDecoder != null) {
				try {
					vDecoder.stop();
				}
				catch(IllegalStateException e) {
					e.printStackTrace();
				}
				
				// Also releases the Surface passed to init, which cannot be used again after this.
				mSurface.release();
				vDecoder.release();
			}

			vDecoder = null;
			
			isInitOK = 0;
		}
	}
    
    /**
     * One encoded chunk and the number of valid bytes in it.
     */
    private class ECStream {
		byte[] data;
		int length;
	}
}
