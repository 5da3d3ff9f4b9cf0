/*
 * Shows one channel full-size on a HiGLMonitor view. onCreateView initializes the slot with mode 1
 * and adds a new monitor to the layout, and onStart hands that monitor to setStartStream, but both
 * happen only when the activity has mRenderPkg_hicam. Without that package, no view is added and
 * onStart does nothing. onDestroy always removes the layout's views, and screenSizeInit has no
 * effect here.
 */
package com.box.satrizon.widget.view.dvr;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.box.satrizon.iotmhomeplusdev.R;
import com.velrevia.control.HiGLMonitor;

public class FragmentChannel1x1_hicam extends Fragment {
	
	public final static String TAG = "FragmentChannel1x1_hicam";
	
	private BaseActivitySplit mActivity;

	private int mintTargetNo = -1;
	LinearLayout llayout01;
	HiGLMonitor glView;
	
	public FragmentChannel1x1_hicam() {
	}
	public FragmentChannel1x1_hicam(int view_no) {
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
	    
	    if(mActivity.mRenderPkg_hicam != null) {
	    	mActivity.mRenderPkg_hicam.initRender(mintTargetNo, 1);

	    	glView = new HiGLMonitor(mActivity);
	 	   	llayout01.addView(glView);
	    }
	    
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
		
		if(mActivity.mRenderPkg_hicam != null) {
			// Runs on every onStart, not only the first, and passes the monitor created in
			// onCreateView.
			mActivity.mRenderPkg_hicam.setStartStream( mintTargetNo, glView );
		}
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
		if(mActivity.mRenderPkg_hicam != null && mintTargetNo >= 0) {
			if(mActivity.mRenderPkg_hicam.mintModeBelong[mintTargetNo] == 1) {
			}	
		}
		llayout01.removeAllViews();
	}
	
	public void screenSizeInit() {
	}

	public int getTargetNo() {
		return mintTargetNo;
	}
}
