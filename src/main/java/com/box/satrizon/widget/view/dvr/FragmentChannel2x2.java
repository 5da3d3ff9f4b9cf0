/*
 * Shows up to four render slots in a 2x2 grid. Each cell holds one slot's GLSurfaceView,
 * initialized with mode 2. Tapping a filled cell sends the activity's handler a message with
 * what=1, arg1=1 and the slot number in arg2. onStart refreshes the rendered slots, and onDestroy
 * detaches them and clears those still in mode 2.
 */
package com.box.satrizon.widget.view.dvr;

import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.box.satrizon.iotmhomeplusdev.R;

import java.util.Arrays;

public class FragmentChannel2x2 extends Fragment{
	
	public final static String TAG = "FragmentChannel2x2";
	BaseActivitySplit mActivity;

	/**
	 * One slot number per cell in grid order, where -1 leaves the cell empty.
	 */
	private int[] mintaTargetNo;
	private int mintRenderNum;
	LinearLayout llayout[] = new LinearLayout[4];

	public FragmentChannel2x2() {
		mintaTargetNo = new int[4];
		Arrays.fill(mintaTargetNo, -1);
	}
	public FragmentChannel2x2(int[] view_no) {
		// Arrays.copyOf pads a shorter array with zeros, and the loop below then blanks repeated
		// values; for example, {5, 6} becomes {5, 6, 0, 0} and then {5, 6, 0, -1}.
		mintaTargetNo = Arrays.copyOf(view_no, 4);

		// a channel shown twice keeps only its first slot
		for(int i = 0; i < mintaTargetNo.length; i++) {
			for(int j = i + 1; j < mintaTargetNo.length; j++) {
				if(mintaTargetNo[j] == mintaTargetNo[i])
					mintaTargetNo[j] = -1;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    } 
	
	/**
	 * Maps each cell's layout id to its index in mintaTargetNo and does nothing for an empty cell.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId())
	        {
				case R.id.llayout1_fagment_channel2x2:
					if(mintaTargetNo[0] >= 0) {
						// Message.obtain takes a message from the system pool instead of
						// allocating a new one.
						Message msg = Message.obtain();
						msg.what = 1;
						msg.arg1 = 1;
						msg.arg2 = mintaTargetNo[0];
						mActivity.getHandler().sendMessage(msg);
					}
					break;
				case R.id.llayout2_fagment_channel2x2:
					if(mintaTargetNo[1] >= 0) {
						Message msg = Message.obtain();
						msg.what = 1;
						msg.arg1 = 1;
						msg.arg2 = mintaTargetNo[1];
						mActivity.getHandler().sendMessage(msg);
					}
					break;
				case R.id.llayout3_fagment_channel2x2:
					if(mintaTargetNo[2] >= 0) {
						Message msg = Message.obtain();
						msg.what = 1;
						msg.arg1 = 1;
						msg.arg2 = mintaTargetNo[2];
						mActivity.getHandler().sendMessage(msg);
					}
					break;
				case R.id.llayout4_fagment_channel2x2:
					if(mintaTargetNo[3] >= 0) {
						Message msg = Message.obtain();
						msg.what = 1;
						msg.arg1 = 1;
						msg.arg2 = mintaTargetNo[3];
						mActivity.getHandler().sendMessage(msg);
					}
					break;
				default:
					break;
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView " + mintaTargetNo[0] + " " + mintaTargetNo[1] + " " + mintaTargetNo[2] + " " + mintaTargetNo[3]);
		View rootView = inflater.inflate(R.layout.fragment_channel_2x2, container, false);
		
		mActivity = (BaseActivitySplit) getActivity();

	    llayout[0] = (LinearLayout) rootView.findViewById(R.id.llayout1_fagment_channel2x2);
	    llayout[1] = (LinearLayout) rootView.findViewById(R.id.llayout2_fagment_channel2x2);
	    llayout[2] = (LinearLayout) rootView.findViewById(R.id.llayout3_fagment_channel2x2);
	    llayout[3] = (LinearLayout) rootView.findViewById(R.id.llayout4_fagment_channel2x2);
	    
	    // The number of cells filled is the channel count minus the first cell's slot, held to
	    // 0..4; with 6 channels and a first slot of 4, only cells 0 and 1 get views and click
	    // handlers.
	    int intChannelNum = mActivity.mRenderPkg.mintChannelNum;
	    intChannelNum -= mintaTargetNo[0];
	    if(intChannelNum < 0) intChannelNum = 0;
	    if(intChannelNum >= 4) intChannelNum = 4;
	    mintRenderNum = intChannelNum;
	    
    	if(mintRenderNum < 0) mintRenderNum = 0;
		
	    for(int i = 0; i < mintRenderNum; i++) {
	    	if(mintaTargetNo[i] < 0) continue;
			mActivity.mRenderPkg.clearRender(mintaTargetNo[i]);
			mActivity.mRenderPkg.initRender(mActivity.getApplicationContext(), mintaTargetNo[i], 2);
	    	
	    	// A cell whose renderer is still null gets no view but still gets the click listener
	    	// below.
	    	if(mActivity.mRenderPkg.mGLFRenderer[mintaTargetNo[i]] != null) {

			    GLSurfaceView glView = mActivity.mRenderPkg.mGLFRenderer[mintaTargetNo[i]].getView();
		    	llayout[i].addView(glView);
		    	mActivity.mRenderPkg.mGLFRenderer[mintaTargetNo[i]].requestFresh();
	    	}
		    
		    llayout[i].setClickable(true);
		    llayout[i].setOnClickListener(onClick);
	    }
	    
	    return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume " + mintaTargetNo[0] + " " + mintaTargetNo[1] + " " + mintaTargetNo[2] + " " + mintaTargetNo[3]);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Log.d(TAG, "onStart " + mintaTargetNo[0] + " " + mintaTargetNo[1] + " " + mintaTargetNo[2] + " " + mintaTargetNo[3]);
		
		for(int i = 0; i < mintRenderNum; i++) {
			if(mintaTargetNo[i] >= 0 && mActivity.mRenderPkg.mGLFRenderer[mintaTargetNo[i]] != null)
    			mActivity.mRenderPkg.mGLFRenderer[mintaTargetNo[i]].requestFresh();
		}		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG, "onPause " + mintaTargetNo[0] + " " + mintaTargetNo[1] + " " + mintaTargetNo[2] + " " + mintaTargetNo[3]);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		Log.d(TAG, "onStop " + mintaTargetNo[0] + " " + mintaTargetNo[1] + " " + mintaTargetNo[2] + " " + mintaTargetNo[3]);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy " + mintaTargetNo[0] + " " + mintaTargetNo[1] + " " + mintaTargetNo[2] + " " + mintaTargetNo[3]);
		
		// Covers only the first mintRenderNum cells, the same range onCreateView filled.
		for(int i = 0; i < mintRenderNum; i++) {        
			llayout[i].removeAllViews();
			
			// A slot is cleared only while it still belongs to mode 2, so a slot since taken by
			// the full-size view is left alone.
			if(mintaTargetNo[i] >= 0 && mActivity.mRenderPkg.mintModeBelong[mintaTargetNo[i]] == 2) {
				mActivity.mRenderPkg.mGLFRenderer[mintaTargetNo[i]].clearRender();
			}
		}
	}
}
