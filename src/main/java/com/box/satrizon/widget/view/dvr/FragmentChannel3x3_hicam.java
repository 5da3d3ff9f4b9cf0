/*
 * Shows up to nine camera channels in a three-by-three grid, with one monitor view per cell and
 * cell i bound to channel mintaTargetNo[i]. The constructor fixes each cell's channel number.
 * onCreateView then decides how many leading cells render and registers each of them with the host
 * activity's render package under mode 3. onStart starts each stream into its cell's monitor, and
 * onDestroy stops the streams still in mode 3 and clears the cells. Tapping a rendered cell that
 * has a channel posts that channel number to the activity's handler.
 */
package com.box.satrizon.widget.view.dvr;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.box.satrizon.iotmhomeplusdev.R;
import com.velrevia.control.HiGLMonitor;

import java.util.Arrays;

public class FragmentChannel3x3_hicam extends Fragment {

    public static final String TAG = "FragmentChannel3x3_hicam";

    BaseActivitySplit mActivity;
	
	/**
	 * Number of leading cells that get a monitor, set in onCreateView to a value from 0 to 9;
	 * onStart and onDestroy loop over exactly this many cells.
	 */
	private int mintRenderNum;
	
	/**
	 * Channel number per cell, where -1 means the cell has no channel; click handling and
	 * onDestroy skip cells holding -1.
	 */
	private int[] mintaTargetNo;
    
    LinearLayout[] llayout = new LinearLayout[9];

    HiGLMonitor[] glView;
    
    /**
     * Creates a grid with every cell unassigned (-1).
     */
    public FragmentChannel3x3_hicam() {
		super();
		glView = new HiGLMonitor[9];
		mintaTargetNo = new int[9];
		Arrays.fill(mintaTargetNo, -1);
	}

	public FragmentChannel3x3_hicam(int[] mintaChannelTargetNo) {
        super();
        glView = new HiGLMonitor[9];
        
        // Arrays.copyOf drops entries past the ninth and pads shorter input with 0, not -1, so the
        // padded cells get channel 0 before duplicates are removed. Example: {2,5} becomes
        // {2,5,0,0,0,0,0,0,0}, then {2,5,0,-1,-1,-1,-1,-1,-1}.
        mintaTargetNo = Arrays.copyOf(mintaChannelTargetNo, 9);
        
        // Duplicate channel numbers are marked unused (-1)
        for (int i = 0; i < mintaTargetNo.length; i++) {
        	// Only later copies are cleared, so the earliest cell keeps the channel: {1,4,1,4}
        	// becomes {1,4,-1,-1}.
        	for (int j = i + 1; j < mintaTargetNo.length; j++) {
        		if (mintaTargetNo[j] == mintaTargetNo[i]) {
        			mintaTargetNo[j] = -1;
				}
			}
		}
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    	Log.d(TAG, "onCreateView " + mintaTargetNo[0] + " " + mintaTargetNo[1] + " " + mintaTargetNo[2] + " " + mintaTargetNo[3] + " " + mintaTargetNo[4] + " " + mintaTargetNo[5] + " " + mintaTargetNo[6] + " " + mintaTargetNo[7] + " " + mintaTargetNo[8]);
    	
        View rootView = inflater.inflate(R.layout.fragment_channel_3x3, container, false);

        // The cast throws ClassCastException unless the host is a BaseActivitySplit, which
        // supplies mRenderPkg_hicam and getHandler used throughout.
        mActivity = (BaseActivitySplit) this.getActivity();
        
        llayout[0] = (LinearLayout) rootView.findViewById(R.id.llayout1_fagment_channel3x3);
        llayout[1] = (LinearLayout) rootView.findViewById(R.id.llayout2_fagment_channel3x3);
        llayout[2] = (LinearLayout) rootView.findViewById(R.id.llayout3_fagment_channel3x3);
        llayout[3] = (LinearLayout) rootView.findViewById(R.id.llayout4_fagment_channel3x3);
        llayout[4] = (LinearLayout) rootView.findViewById(R.id.llayout5_fagment_channel3x3);
        llayout[5] = (LinearLayout) rootView.findViewById(R.id.llayout6_fagment_channel3x3);
        llayout[6] = (LinearLayout) rootView.findViewById(R.id.llayout7_fagment_channel3x3);
        llayout[7] = (LinearLayout) rootView.findViewById(R.id.llayout8_fagment_channel3x3);
        llayout[8] = (LinearLayout) rootView.findViewById(R.id.llayout9_fagment_channel3x3);
        
        // Stays zero when there is no render package, so no cell renders.
        int intChannelNum = 0;
        if (mActivity.mRenderPkg_hicam != null) {
        	intChannelNum = mActivity.mRenderPkg_hicam.mintChannelNum;
        }
        
        // Cell count is the total channel count minus the first cell's channel, clamped to 0..9.
        // Example: 16 channels with the first cell on 12 gives 4 cells; with the first cell on 0
        // it gives 16, capped to 9.
        mintRenderNum = intChannelNum - mintaTargetNo[0];
        if (mintRenderNum < 0) {
        	mintRenderNum = 0;
		}
        if (mintRenderNum >= 9) {
			mintRenderNum = 9;
		}
        if (mintRenderNum < 0) {
        	mintRenderNum = 0;
        }

        if (mActivity.mRenderPkg_hicam != null) {
        	for (int i = 0; i < mintRenderNum; i++) {
        		// Mode 3 is the value onDestroy compares against mintModeBelong to decide whether
        		// this grid still owns the stream.
        		mActivity.mRenderPkg_hicam.initRender(mintaTargetNo[i], 3);
        		
        		glView[i] = new HiGLMonitor(mActivity);
        		llayout[i].addView(glView[i]);
        		// Only rendered cells become clickable; cells from mintRenderNum onward get
        		// neither a monitor nor a listener.
        		llayout[i].setClickable(true);
        		llayout[i].setOnClickListener(onClick);
			}
		}
        
        return rootView;
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	Log.d(TAG, "onResume " + mintaTargetNo[0] + " " + mintaTargetNo[1] + " " + mintaTargetNo[2] + " " + mintaTargetNo[3] + " " + mintaTargetNo[4] + " " + mintaTargetNo[5] + " " + mintaTargetNo[6] + " " + mintaTargetNo[7] + " " + mintaTargetNo[8]);
    }
    
    @Override
    public void onStart() {
    	super.onStart();
    	Log.d(TAG, "onStart " + mintaTargetNo[0] + " " + mintaTargetNo[1] + " " + mintaTargetNo[2] + " " + mintaTargetNo[3] + " " + mintaTargetNo[4] + " " + mintaTargetNo[5] + " " + mintaTargetNo[6] + " " + mintaTargetNo[7] + " " + mintaTargetNo[8]);

        // onCreateView runs before onStart, so glView[i] exists here for each i below
        // mintRenderNum. onStop does not stop these streams, so they keep running until onDestroy.
        if (mActivity.mRenderPkg_hicam != null) {
        	for (int i = 0; i < mintRenderNum; i++) {
        		mActivity.mRenderPkg_hicam.setStartStream(mintaTargetNo[i], glView[i]);
			}
		}
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	Log.d(TAG, "onPause " + mintaTargetNo[0] + " " + mintaTargetNo[1] + " " + mintaTargetNo[2] + " " + mintaTargetNo[3] + " " + mintaTargetNo[4] + " " + mintaTargetNo[5] + " " + mintaTargetNo[6] + " " + mintaTargetNo[7] + " " + mintaTargetNo[8]);
    }
    
    @Override
    public void onStop() {
    	super.onStop();
    	
    	Log.d(TAG, "onStop " + mintaTargetNo[0] + " " + mintaTargetNo[1] + " " + mintaTargetNo[2] + " " + mintaTargetNo[3] + " " + mintaTargetNo[4] + " " + mintaTargetNo[5] + " " + mintaTargetNo[6] + " " + mintaTargetNo[7] + " " + mintaTargetNo[8]);
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	Log.d(TAG, "onDestroy " + mintaTargetNo[0] + " " + mintaTargetNo[1] + " " + mintaTargetNo[2] + " " + mintaTargetNo[3] + " " + mintaTargetNo[4] + " " + mintaTargetNo[5] + " " + mintaTargetNo[6] + " " + mintaTargetNo[7] + " " + mintaTargetNo[8]);

    	// Uses the same count as onCreateView, so only cells that were given monitors are touched.
    	for (int i = 0; i < mintRenderNum; i++) {
			if (mActivity.mRenderPkg_hicam != null && mintaTargetNo[i] >= 0) {
				int modeBelong = mActivity.mRenderPkg_hicam.mintModeBelong[mintaTargetNo[i]];
				// A channel still in mode 3 has its stream stopped and its monitor dropped. One
				// that another layout has taken since keeps running.
				if (modeBelong == 3)
					mActivity.mRenderPkg_hicam.setStopStream(mintaTargetNo[i]);
			}
			
			// The monitor is detached even when the stream was left running for another layout.
			llayout[i].removeAllViews();
		}
    }
    
    View.OnClickListener onClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Each case maps a cell id to its index and sends what=1, arg1=1 and arg2 set to that
			// cell's channel; cells holding -1 send nothing.
			switch (v.getId()) {
			case R.id.llayout1_fagment_channel3x3:
				if (mintaTargetNo[0] >= 0) {
					Message msg = Message.obtain();
					msg.what = 1;
					msg.arg1 = 1;
					msg.arg2 = mintaTargetNo[0];
					mActivity.getHandler().sendMessage(msg);
				}
				break;
			case R.id.llayout2_fagment_channel3x3:
				if (mintaTargetNo[1] >= 0) {
					Message msg = Message.obtain();
					msg.what = 1;
					msg.arg1 = 1;
					msg.arg2 = mintaTargetNo[1];
					mActivity.getHandler().sendMessage(msg);
				}
				break;
			case R.id.llayout3_fagment_channel3x3:
				if (mintaTargetNo[2] >= 0) {
					Message msg = Message.obtain();
					msg.what = 1;
					msg.arg1 = 1;
					msg.arg2 = mintaTargetNo[2];
					mActivity.getHandler().sendMessage(msg);
				}
				break;
			case R.id.llayout4_fagment_channel3x3:
				if (mintaTargetNo[3] >= 0) {
					Message msg = Message.obtain();
					msg.what = 1;
					msg.arg1 = 1;
					msg.arg2 = mintaTargetNo[3];
					mActivity.getHandler().sendMessage(msg);
				}
				break;
			case R.id.llayout5_fagment_channel3x3:
				if (mintaTargetNo[4] >= 0) {
					Message msg = Message.obtain();
					msg.what = 1;
					msg.arg1 = 1;
					msg.arg2 = mintaTargetNo[4];
					mActivity.getHandler().sendMessage(msg);
				}
				break;
			case R.id.llayout6_fagment_channel3x3:
				if (mintaTargetNo[5] >= 0) {
					Message msg = Message.obtain();
					msg.what = 1;
					msg.arg1 = 1;
					msg.arg2 = mintaTargetNo[5];
					mActivity.getHandler().sendMessage(msg);
				}
				break;
			case R.id.llayout7_fagment_channel3x3:
				if (mintaTargetNo[6] >= 0) {
					Message msg = Message.obtain();
					msg.what = 1;
					msg.arg1 = 1;
					msg.arg2 = mintaTargetNo[6];
					mActivity.getHandler().sendMessage(msg);
				}
				break;
			case R.id.llayout8_fagment_channel3x3:
				if (mintaTargetNo[7] >= 0) {
					Message msg = Message.obtain();
					msg.what = 1;
					msg.arg1 = 1;
					msg.arg2 = mintaTargetNo[7];
					mActivity.getHandler().sendMessage(msg);
				}
				break;
			case R.id.llayout9_fagment_channel3x3:
				if (mintaTargetNo[8] >= 0) {
					Message msg = Message.obtain();
					msg.what = 1;
					msg.arg1 = 1;
					msg.arg2 = mintaTargetNo[8];
					mActivity.getHandler().sendMessage(msg);
				}
				break;
			default:
				break;
			}
		}
	};
}
