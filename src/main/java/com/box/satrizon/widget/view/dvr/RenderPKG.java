/*
 * Keeps eight slots, each with an FFGLRender made in the constructor and, while streaming, an
 * FFRTSP that feeds an RTSP URL into that renderer. initRender prepares a slot's renderer with a
 * context and records its mode. setStartStream starts a stream for a slot that is not already
 * live. setStopStream and clearAllRender stop and drop the stream, blank and clear the renderer,
 * and reset the mode to 0.
 */
package com.box.satrizon.widget.view.dvr;

import android.content.Context;

import com.box.satrizon.Native.FFRTSP;
import com.box.satrizon.Native.widget.FFGLRender;

public class RenderPKG {
	public static final String TAG = "RenderPKG";
	public static final int RENDERNUM = 8;
	//Render for 8 channels
	private FFRTSP[] mFFRTSP;
	public FFGLRender[] mGLFRenderer;
	private String[] mstrRTSPUrl;
	private FFGLRender.OnRenderStatusListener RenderStCB;
	public int[] mintModeBelong;
	/**
	 * initRender, setStartStream and setStopStream range-check against this value. The arrays hold
	 * RENDERNUM entries, so a value above 8 lets those checks pass for indexes that then throw.
	 */
	public int mintChannelNum = RENDERNUM;
	public boolean[] mblnFFInit;
	
	public RenderPKG(FFGLRender.OnRenderStatusListener statusCB){
		RenderStCB = statusCB;
		
		mFFRTSP = new FFRTSP[RENDERNUM];
		mGLFRenderer = new FFGLRender[RENDERNUM];
		
		mstrRTSPUrl = new String[RENDERNUM];
		mintModeBelong = new int[RENDERNUM];
		mblnFFInit = new boolean[RENDERNUM];
		
		for(int i = 0; i < RENDERNUM; i++){
            mGLFRenderer[i] = new FFGLRender();
		}
	}

	public void initRender(Context context, int no, int mode_belong){
		if ((no >= 0) && (no < mintChannelNum)){
			mGLFRenderer[no].createRender(context);
			mGLFRenderer[no].setStatusListener(RenderStCB);
			mintModeBelong[no] = mode_belong;
			mblnFFInit[no] = false;
		}
	}
	/**
	 * Does no range check of its own. Its only caller here is clearRenderAndFFmpeg, which checks
	 * first.
	 */
	public void clearRender(int no){
		mGLFRenderer[no].setBlackScreen();
		mGLFRenderer[no].clearRender();
		mblnFFInit[no] = false;
		mintModeBelong[no] = 0;
	}
	
	public boolean setStartStream(int channel, String rtsp_url){
		boolean blnRet = false;
		
		if ((channel >= 0) && (channel < mintChannelNum) && (rtsp_url != null) && (!rtsp_url.equals("")) 
			&& rtsp_url.startsWith("rtsp://")){
			if (!isStreamLive(channel)){
				mFFRTSP[channel] = new FFRTSP(mGLFRenderer[channel], null, channel);
				mstrRTSPUrl[channel] = rtsp_url;
				blnRet = mFFRTSP[channel].start(rtsp_url, "4000000");
			}
		}
		return blnRet;	

	}
	public void setStopStream(int channel){
		if ((channel >= 0) && (channel < mintChannelNum)){
			clearRenderAndFFmpeg(channel);
		}
	}
	public void stopAllStream(){
		clearAllRender();
	}
	/**
	 * Indexes the array directly, so a channel outside 0..7 throws.
	 */
	public boolean isStreamLive(int channel){
		if (mFFRTSP[channel] == null){
			return false;
		}else{
		    return mFFRTSP[channel].isStart();
		}
	}
	public String getStreamURL(int channel){
		if (mstrRTSPUrl[channel] == null){
			return "";
		}else{
		    return mstrRTSPUrl[channel];
		}
	}

	/**
	 * stop is called only on a started stream, but the URL and the renderer are reset either way,
	 * so getStreamURL returns "" afterwards.
	 */
	private void clearRenderAndFFmpeg(int no){
		if ((no >= 0) && (no < RENDERNUM)){
			if (mFFRTSP[no] != null){
				if (mFFRTSP[no].isStart()){
					mFFRTSP[no].stop();
				}
				mFFRTSP[no] = null;
			}
			mstrRTSPUrl[no] = "";
			clearRender(no);
			
		}

	}
	public void clearAllRender(){
		for(int i = 0; i < RENDERNUM; i++){
			clearRenderAndFFmpeg(i);
		}
	}
}
