/*
 * Shows one render slot full-size in a fragment and lets the user drag and pinch-zoom it.
 * onCreateView resets and initializes the slot's renderer in the host activity's render package
 * with mode 1, puts its GLSurfaceView in the layout and attaches ZoomListenter to touches. onStart
 * asks the renderer to refresh again. onDestroy detaches the view and clears the renderer only if
 * the package still records mode 1 for the slot. ZoomListenter keeps the center and scale across
 * gestures, clamps them, passes them to the renderer's scale method, and stores in the view's tag
 * whether the horizontal pan is at an edge.
 */
package com.box.satrizon.widget.view.dvr;

import android.annotation.SuppressLint;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.box.satrizon.Native.widget.FFGLRender;
import com.box.satrizon.iotmhomeplusdev.R;

public class FragmentChannel1x1 extends Fragment {
	
	public final static String TAG = "FragmentChannel1x1";
	
	private BaseActivitySplit mActivity;

	/**
	 * Slot index into the render package arrays, where -1 means none; the no-argument constructor
	 * keeps -1, and onCreateView then returns the bare layout without touching any renderer.
	 */
	private int mintTargetNo = -1;
	LinearLayout llayout01;
	private ZoomListenter mZoomListen;

	public FragmentChannel1x1() {
	}
	public FragmentChannel1x1(int view_no) {
		mintTargetNo = view_no;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	} 

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView " + mintTargetNo);
		View rootView = inflater.inflate(R.layout.fragment_channel_1x1, container, false);
		
		mActivity = (BaseActivitySplit) getActivity();
		
	    llayout01 = (LinearLayout) rootView.findViewById(R.id.llayout1_fagment_channel1x1);
	    if(mintTargetNo < 0) return rootView;
	    
		// The slot is cleared and then initialized with mode 1, and onDestroy checks
		// mintModeBelong for this same value before clearing it.
		mActivity.mRenderPkg.clearRender(mintTargetNo);
		mActivity.mRenderPkg.initRender(mActivity.getApplicationContext(), mintTargetNo, 1);

	    GLSurfaceView glView = mActivity.mRenderPkg.mGLFRenderer[mintTargetNo].getView();
	    llayout01.addView(glView);
	    mZoomListen = new ZoomListenter(mActivity.mRenderPkg.mGLFRenderer[mintTargetNo]);
	    glView.setOnTouchListener(mZoomListen);
	    
	    mActivity.mRenderPkg.mGLFRenderer[mintTargetNo].requestFresh();
	    
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume " + mintTargetNo);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Log.d(TAG, "onStart " + mintTargetNo);		
		if(mintTargetNo >= 0)
			mActivity.mRenderPkg.mGLFRenderer[mintTargetNo].requestFresh();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG, "onPause " + mintTargetNo);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		Log.d(TAG, "onStop " + mintTargetNo);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		Log.d(TAG, "onDestroy "  + mintTargetNo);        
		llayout01.removeAllViews();
		// The renderer is cleared only while the slot still belongs to mode 1, so a slot since
		// taken by another layout, such as the 2x2 grid with mode 2, is left running.
		if(mintTargetNo >= 0 && mActivity.mRenderPkg.mintModeBelong[mintTargetNo] == 1) {
			mActivity.mRenderPkg.mGLFRenderer[mintTargetNo].clearRender();
		}
	}
	
	/**
	 * Does nothing until onCreateView has created the listener, which only happens for a slot of 0
	 * or more.
	 */
	public void screenSizeInit() {
		if(mZoomListen != null)
			mZoomListen.init();
	}

	public int getTargetNo() {
		return mintTargetNo;
	}
	
	public class ZoomListenter implements View.OnTouchListener {
		FFGLRender mGLRender;
		View mView;
		
		/**
		 * Count of fingers currently down; gestures act only when it is exactly 1 (pan) or 2
		 * (pinch), so a third finger pauses both until one lifts.
		 */
		private int mintPointNum = 0;
		float mLastPosX0 = -1;
		float mLastPosY0 = -1;
		
		float mfScreenWidth = 0;
		float mfScreenHeight = 0;
		
		float mCenterX = 0, mCenterY = 0;
		float mfScaleDist_org = 0;
		float mfScaleFactor = 1.0f; 
		
		public ZoomListenter(FFGLRender render) {
			mGLRender = render;
		}
		
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			mView = v;
			
			// Width and height are read on the first touch after layout; while the view still
			// reports zero size, every event is consumed and ignored.
			if(mfScreenWidth <= 0)
				mfScreenWidth = mView.getWidth();
			
			if(mfScreenHeight <= 0)
				mfScreenHeight = mView.getHeight();
			
			if(mfScreenWidth <= 0 || mfScreenHeight <= 0)
				return true;
			
			// Masking drops the pointer index bits so that secondary finger events match
			// ACTION_POINTER_DOWN and ACTION_POINTER_UP.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            	
            	mintPointNum = 1;
            	
            	mLastPosX0 = event.getX(0);
            	mLastPosY0 = event.getY(0);
            	
                break;
            case MotionEvent.ACTION_POINTER_DOWN:

            	mintPointNum++;

            	// The pinch baseline is taken only when the second finger lands; a zero distance
            	// becomes 1 so the scale ratio never divides by zero.
            	if(mintPointNum == 2) {
            		mfScaleDist_org = getDistance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));            		
                	if(mfScaleDist_org <= 0)
                		mfScaleDist_org = 1.0f;
            	}
            	
            	mLastPosX0 = event.getX(0);
            	mLastPosY0 = event.getY(0);
            	
                break;
            case MotionEvent.ACTION_POINTER_UP:

            	mintPointNum--;
            	break;
            case MotionEvent.ACTION_UP:
            	mintPointNum = 0;
            	
            	break;
            case MotionEvent.ACTION_MOVE:
            	if(mintPointNum == 1) {
    				float distX = event.getX(0) - mLastPosX0;
    				float distY = event.getY(0) - mLastPosY0;

    				// Pixel deltas become GL units, where the full view spans 2; for a 1000 px
    				// wide view, a 250 px drag right gives 0.5, and the center X moves by -0.5.
    				distX = 2 * distX / mfScreenWidth;
    				distY = 2 * distY / mfScreenHeight;
    				
    				mCenterX += -distX; // move direction is inverted
    				mCenterY += distY;
    				
    				// The center may stay within plus or minus (scale - 1); at scale 3 it is held
    				// to -2..2, and at scale 1 both bounds are 0, so panning is pinned to the
    				// middle.
    				float fpBound = 1.0f * mfScaleFactor - 1;
    				float fnBound = -1.0f * mfScaleFactor + 1;
    				
    				boolean blnXbound = false;
    				if( fpBound < mCenterX ) {
    					mCenterX = fpBound;
    					blnXbound = true;
    				}
    				else if( fnBound > mCenterX ) {
    					mCenterX = fnBound;
    					blnXbound = true;
    				}
    				
    				if( fpBound < mCenterY ) {
    					mCenterY = fpBound;
    				}
    				else if( fnBound > mCenterY ) {
    					mCenterY = fnBound;
    				}
    				
    				mGLRender.scale(mCenterX, mCenterY, mfScaleFactor, mfScaleFactor);
    				
    				mLastPosX0 = event.getX(0);
    				mLastPosY0 = event.getY(0);
    				
    				// The view's tag is reused when present; strBound becomes "0" when X was
    				// clamped to an edge and "1" otherwise.
    				GLViewInformation glInfo = (GLViewInformation)v.getTag();
    				if(glInfo == null) {
    					glInfo = new GLViewInformation();
    				}
    				
    				if(blnXbound) {
    					glInfo.strBound = "0"; 
    				}
    				else {
    					glInfo.strBound = "1"; 
    				}
    				
    				mView.setTag(glInfo);
    				
            	}
            	else if(mintPointNum == 2) {
            		
            		float newDist = getDistance(event.getX(0), event.getY(0), event.getX(1), event.getY(1)); 
                	if(newDist <= 0)
                		newDist = 1.0f;
            		
                	// The square root damps the zoom; if the finger distance doubles from 100 to
                	// 200 px, the ratio is 2 and the step is about 1.414.
                	float localScale = (float) Math.sqrt(newDist / mfScaleDist_org);
                	
            		// The pinch midpoint becomes the new center; for a 1000 px wide view, a
            		// midpoint at x 750 maps to 0.5.
            		mCenterX = (event.getX(0) + event.getX(1)) / 2.0f;
            		mCenterY = (event.getY(0) + event.getY(1)) / 2.0f;
            		
            		// convert the pinch center to GL coordinates (-1..1)
            		mCenterX = 2.0f * (mCenterX - (mfScreenWidth / 2.0f)) / mfScreenWidth;
            		mCenterY = 2.0f * ((mfScreenHeight / 2.0f) - mCenterY) / mfScreenHeight;
            		
            		// Scale accumulates over move events and is held to 1..5.
            		mfScaleFactor = mfScaleFactor * localScale;
            		
            		if(mfScaleFactor < 1.0f) {
            			mfScaleFactor = 1.0f;
            		} else if(mfScaleFactor > 5.0f) {
            			mfScaleFactor = 5.0f;
            		}
            		
            		boolean blnXbound = false;
            		// At scale 1 the picture is recentered and reported as at a horizontal bound
            		// ("0"), the same as init leaves it.
            		if(mfScaleFactor == 1.0f) {
            			mCenterX = 0.0f;
            			mCenterY = 0.0f;
            			blnXbound = true;
            		}
            		else {
            			float fpBound = 1.0f * mfScaleFactor - 1;
        				float fnBound = -1.0f * mfScaleFactor + 1;
        				
        				
        				if( fpBound < mCenterX ) {
        					mCenterX = fpBound;
        					blnXbound = true;
        				}
        				else if( fnBound > mCenterX ) {
        					mCenterX = fnBound;
        					blnXbound = true;
        				}
        				
        				if( fpBound < mCenterY ) {
        					mCenterY = fpBound;
        				}
        				else if( fnBound > mCenterY ) {
        					mCenterY = fnBound;
        				}
            		}
           		
            		mGLRender.scale(mCenterX, mCenterY, mfScaleFactor, mfScaleFactor);
            		
            		mLastPosX0 = event.getX(0);
            		mLastPosY0 = event.getY(0);
            		// The baseline moves to the current distance, so each move applies only the
            		// change since the previous event.
            		mfScaleDist_org = newDist;
            		
            		GLViewInformation glInfo = (GLViewInformation)v.getTag();
    				if(glInfo == null) {
    					glInfo = new GLViewInformation();
    				}
    				
    				if(blnXbound) {
    					glInfo.strBound = "0"; 
    				}
    				else {
    					glInfo.strBound = "1"; 
    				}
    				
    				mView.setTag(glInfo);
            	}
            	break;
            default:
                break;
            }
			
			return true;
		}
		private float getDistance(float x1, float y1, float x2, float y2) {
	        float x = x1 - x2;
	        float y = y1 - y2;

	        return (float) Math.sqrt(x * x + y * y);
	    }
		
		/**
		 * Resets zoom to center and scale 1 and marks the view as bound; if the renderer or its
		 * view is null, it returns before any state is reset.
		 */
		public void init() {
			if(mActivity.mRenderPkg.mGLFRenderer[mintTargetNo] == null)
				return;
			
			if(mActivity.mRenderPkg.mGLFRenderer[mintTargetNo].getView() == null)
				return;
			
			GLViewInformation glInfo = (GLViewInformation)mActivity.mRenderPkg.mGLFRenderer[mintTargetNo].getView().getTag();
			if(glInfo == null) {
				glInfo = new GLViewInformation();
			}
			
			glInfo.strBound = "0";
			
			mActivity.mRenderPkg.mGLFRenderer[mintTargetNo].getView().setTag(glInfo);
			
			mCenterX = 0;
			mCenterY = 0;
			mfScaleDist_org = 0;
			mfScaleFactor = 1.0f;
			mGLRender.scale(mCenterX, mCenterY, mfScaleFactor, mfScaleFactor);
		}
	}
}
