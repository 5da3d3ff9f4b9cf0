/*
 * Shows up to sixteen channels in a four-by-four grid of cells. Each cell holds the GL view of one
 * renderer, taken from the hosting activity's render package. A constructor fixes which channel
 * each cell shows, with -1 meaning empty. onCreateView sets up renderers for a leading run of
 * cells and attaches their views, onStart asks them to refresh, and onDestroy detaches the views
 * and clears the renderers still in this fragment's mode. A click on a filled cell posts a message
 * carrying its channel to the activity's handler, so the host activity must be a
 * BaseActivitySplit.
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

public class FragmentChannel4x4 extends Fragment {
	public static final String TAG = "FragmentChannel4x4";
	
	/**
	 * Assigned only in onCreateView. onStart, onDestroy and the click listener read it, so they
	 * depend on the view having been created first; before that, mintRenderNum is 0 and the
	 * lifecycle loops do nothing.
	 */
	BaseActivitySplit mActivity;
	
	/**
	 * Arrays.copyOf truncates longer input and pads shorter input with zeros, so padded zeros also
	 * pass through the duplicate pass. For example {3,5,3} becomes {3,5,3,0,0,…}, and then
	 * {3,5,-1,0,-1,…,-1}: the second 3 and every zero after the first are emptied.
	 */
	public FragmentChannel4x4(int[] view_no) {
		super();
		mintaTargetNo = Arrays.copyOf(view_no, 16);
		
		// channels that already appear in an earlier cell are marked unused
		for (int i = 0; i < mintaTargetNo.length; i++)
			for (int j = i + 1; j < mintaTargetNo.length; j++)
				if ( mintaTargetNo[j] == mintaTargetNo[i] )
					mintaTargetNo[j] = -1;
	}
	
	/**
	 * Every cell starts empty, so onCreateView attaches no views and no cell gets a click
	 * listener.
	 */
	public FragmentChannel4x4()
	{
		super();
		
		mintaTargetNo = new int[16];
		Arrays.fill(mintaTargetNo, -1);
	}
	
	/**
	 * Cell index to channel number, always 16 entries long. -1 marks an empty cell, and each
	 * channel of 0 or more appears in at most one cell.
	 */
	private int[] mintaTargetNo;	//map
	/**
	 * Count of leading cells that onCreateView processed, between 0 and 16. The onStart and
	 * onDestroy loops use the same bound, so they only touch cells that were set up.
	 */
	private int mintRenderNum;
	

    /**
     * Cell containers in grid order; index i holds the layout with id number i+1, matching the
     * onClick cases.
     */
    LinearLayout[] llayout = new LinearLayout[16];

	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reads all sixteen entries, which both constructors guarantee exist.
		Log.d(TAG, "onCreateView " + mintaTargetNo[0] + " " + mintaTargetNo[1] + " " + mintaTargetNo[2] + " " + mintaTargetNo[3]
								+ " " + mintaTargetNo[4] + " " + mintaTargetNo[5] + " " + mintaTargetNo[6] + " " + mintaTargetNo[7]
								+ " " + mintaTargetNo[8] + " " + mintaTargetNo[9] + " " + mintaTargetNo[10] + " " + mintaTargetNo[11]
								+ " " + mintaTargetNo[12] + " " + mintaTargetNo[13] + " " + mintaTargetNo[14] + " " + mintaTargetNo[15]);

        View rootView = inflater.inflate(R.layout.fragment_channel_4x4, container, false);
		mActivity = (BaseActivitySplit) getActivity();
		llayout[0] = (LinearLayout) rootView.findViewById(R.id.llayout1_fagment_channel4x4);
		llayout[1] = (LinearLayout) rootView.findViewById(R.id.llayout2_fagment_channel4x4);
		llayout[2] = (LinearLayout) rootView.findViewById(R.id.llayout3_fagment_channel4x4);
		llayout[3] = (LinearLayout) rootView.findViewById(R.id.llayout4_fagment_channel4x4);
		llayout[4] = (LinearLayout) rootView.findViewById(R.id.llayout5_fagment_channel4x4);
		llayout[5] = (LinearLayout) rootView.findViewById(R.id.llayout6_fagment_channel4x4);
		llayout[6] = (LinearLayout) rootView.findViewById(R.id.llayout7_fagment_channel4x4);
		llayout[7] = (LinearLayout) rootView.findViewById(R.id.llayout8_fagment_channel4x4);
		llayout[8] = (LinearLayout) rootView.findViewById(R.id.llayout9_fagment_channel4x4);
		llayout[9] = (LinearLayout) rootView.findViewById(R.id.llayout10_fagment_channel4x4);
		llayout[10] = (LinearLayout) rootView.findViewById(R.id.llayout11_fagment_channel4x4);
		llayout[11] = (LinearLayout) rootView.findViewById(R.id.llayout12_fagment_channel4x4);
		llayout[12] = (LinearLayout) rootView.findViewById(R.id.llayout13_fagment_channel4x4);
		llayout[13] = (LinearLayout) rootView.findViewById(R.id.llayout14_fagment_channel4x4);
		llayout[14] = (LinearLayout) rootView.findViewById(R.id.llayout15_fagment_channel4x4);
		llayout[15] = (LinearLayout) rootView.findViewById(R.id.llayout16_fagment_channel4x4);
		
		// The processed cell count is the package's channel count minus the first cell's channel,
		// clamped to 0..16. With 8 channels and cell 0 showing 2, six cells are processed. If cell
		// 0 is empty (-1), nine are processed. With 20 channels and cell 0 showing 0, it clamps to
		// 16. If cell 0 is past the channel count, it becomes 0 and nothing is attached.
		int intChannelNum = ( (BaseActivitySplit)mActivity ).mRenderPkg.mintChannelNum;

		intChannelNum -= mintaTargetNo[0];
		if (intChannelNum < 0) intChannelNum = 0;
		if (intChannelNum >= 16) intChannelNum = 16;
		mintRenderNum = intChannelNum;
		if (mintRenderNum < 0) mintRenderNum = 0;
		
		// Each cell below mintRenderNum that holds a channel of 0 or more is used directly as a
		// renderer index, and empty cells are skipped. The old renderer is cleared before being
		// set up again with mode 4, which onDestroy checks for.
		for (int i = 0; i < mintRenderNum; i++) {
			if (mintaTargetNo[i] < 0) continue;
			( (BaseActivitySplit)mActivity ).mRenderPkg.clearRender(mintaTargetNo[i]);
			( (BaseActivitySplit)mActivity ).mRenderPkg.initRender( ( (BaseActivitySplit)mActivity ).getApplicationContext(), mintaTargetNo[i], 4 );
			// initRender can leave the slot null, so the view is attached only when a renderer
			// exists.
			if ( ( (BaseActivitySplit)mActivity ).mRenderPkg.mGLFRenderer[mintaTargetNo[i]] != null ) {
				GLSurfaceView glView = ( (BaseActivitySplit)mActivity ).mRenderPkg.mGLFRenderer[mintaTargetNo[i]].getView();
				llayout[i].addView(glView);
			}
			
			// The listener is set even when no renderer view was attached, so such a cell still
			// reports clicks for its channel.
			llayout[i].setClickable(true);
			llayout[i].setOnClickListener(onClick);
			
			// The null check is repeated, so a cell without a renderer is not asked to refresh.
			if ( ( (BaseActivitySplit)mActivity ).mRenderPkg.mGLFRenderer[mintaTargetNo[i]] != null )
				( (BaseActivitySplit)mActivity ).mRenderPkg.mGLFRenderer[mintaTargetNo[i]].requestFresh();
		}
		
		return rootView;
	}
	
	@Override 
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume " + mintaTargetNo[0] + " " + mintaTargetNo[1] + " " + mintaTargetNo[2] + " " + mintaTargetNo[3]
								+ " " + mintaTargetNo[4] + " " + mintaTargetNo[5] + " " + mintaTargetNo[6] + " " + mintaTargetNo[7]
								+ " " + mintaTargetNo[8] + " " + mintaTargetNo[9] + " " + mintaTargetNo[10] + " " + mintaTargetNo[11]
								+ " " + mintaTargetNo[12] + " " + mintaTargetNo[13] + " " + mintaTargetNo[14] + " " + mintaTargetNo[15]);
	}

	@Override
	public void onStart(){
		super.onStart();
		Log.d(TAG, "onStart " + mintaTargetNo[0] + " " + mintaTargetNo[1] + " " + mintaTargetNo[2] + " " + mintaTargetNo[3]
				+ " " + mintaTargetNo[4] + " " + mintaTargetNo[5] + " " + mintaTargetNo[6] + " " + mintaTargetNo[7]
				+ " " + mintaTargetNo[8] + " " + mintaTargetNo[9] + " " + mintaTargetNo[10] + " " + mintaTargetNo[11]
				+ " " + mintaTargetNo[12] + " " + mintaTargetNo[13] + " " + mintaTargetNo[14] + " " + mintaTargetNo[15]);
		// Runs each time the fragment starts, so renderers shown in processed cells are asked to
		// redraw after the fragment returns to view. It uses the same -1 and null guards as
		// onCreateView.
		for ( int i = 0; i < mintRenderNum; i++ ) {
			if ( mintaTargetNo[i] >= 0 && ( (BaseActivitySplit)mActivity ).mRenderPkg.mGLFRenderer[mintaTargetNo[i]] != null )
				( (BaseActivitySplit)mActivity ).mRenderPkg.mGLFRenderer[mintaTargetNo[i]].requestFresh();
		}
	}
	
	@Override
	public void onPause(){
		super.onPause();
		Log.d(TAG, "onPause " + mintaTargetNo[0] + " " + mintaTargetNo[1] + " " + mintaTargetNo[2] + " " + mintaTargetNo[3]
								+ " " + mintaTargetNo[4] + " " + mintaTargetNo[5] + " " + mintaTargetNo[6] + " " + mintaTargetNo[7]
								+ " " + mintaTargetNo[8] + " " + mintaTargetNo[9] + " " + mintaTargetNo[10] + " " + mintaTargetNo[11]
								+ " " + mintaTargetNo[12] + " " + mintaTargetNo[13] + " " + mintaTargetNo[14] + " " + mintaTargetNo[15]);
	}
	
	@Override
	public void onStop(){
		super.onStop();
		Log.d(TAG, "onStop " + mintaTargetNo[0] + " " + mintaTargetNo[1] + " " + mintaTargetNo[2] + " " + mintaTargetNo[3]
								+ " " + mintaTargetNo[4] + " " + mintaTargetNo[5] + " " + mintaTargetNo[6] + " " + mintaTargetNo[7]
								+ " " + mintaTargetNo[8] + " " + mintaTargetNo[9] + " " + mintaTargetNo[10] + " " + mintaTargetNo[11]
								+ " " + mintaTargetNo[12] + " " + mintaTargetNo[13] + " " + mintaTargetNo[14] + " " + mintaTargetNo[15]);
	}
	
	@Override 
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy " + mintaTargetNo[0] + " " + mintaTargetNo[1] + " " + mintaTargetNo[2] + " " + mintaTargetNo[3]
								+ " " + mintaTargetNo[4] + " " + mintaTargetNo[5] + " " + mintaTargetNo[6] + " " + mintaTargetNo[7]
								+ " " + mintaTargetNo[8] + " " + mintaTargetNo[9] + " " + mintaTargetNo[10] + " " + mintaTargetNo[11]
								+ " " + mintaTargetNo[12] + " " + mintaTargetNo[13] + " " + mintaTargetNo[14] + " " + mintaTargetNo[15]);
		
		// Cells are emptied first so the GL views can be detached from this layout. A renderer is
		// cleared only if its recorded mode is still 4, the mode onCreateView gave it; one whose
		// mode has since changed is left as it is.
		for ( int i = 0; i < mintRenderNum; i++ ) {
			llayout[i].removeAllViews();
			if ( mintaTargetNo[i] >= 0 && ( (BaseActivitySplit)mActivity ).mRenderPkg.mintModeBelong[mintaTargetNo[i]] == 4 )
				( (BaseActivitySplit)mActivity ).mRenderPkg.mGLFRenderer[mintaTargetNo[i]].clearRender();
		}
	}
	
	
    /**
     * Maps each cell id to its grid index and forwards that cell's channel. Empty cells (-1) send
     * nothing.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.llayout1_fagment_channel4x4:
				if (mintaTargetNo[0] >= 0) {
					// Message.obtain draws from the shared message pool. Every case sends what = 1
					// and arg1 = 1, with arg2 set to the clicked cell's channel number.
					Message msg = Message.obtain();
					msg.what = 1;
					msg.arg1 = 1;
					msg.arg2 = mintaTargetNo[0];
					mActivity.getHandler().sendMessage(msg);
				}
			break;   
			case R.id.llayout2_fagment_channel4x4:
				if (mintaTargetNo[1] >= 0) {
					Message msg = Message.obtain();
					msg.what = 1;
					msg.arg1 = 1;
					msg.arg2 = mintaTargetNo[1];
					mActivity.getHandler().sendMessage(msg);
				}	
			break;              
			case R.id.llayout3_fagment_channel4x4:
				if (mintaTargetNo[2] >= 0) {
					Message msg = Message.obtain();
					msg.what = 1;
					msg.arg1 = 1;
					msg.arg2 = mintaTargetNo[2];
					mActivity.getHandler().sendMessage(msg);
				}	
			break;    
			case R.id.llayout4_fagment_channel4x4:
				if (mintaTargetNo[3] >= 0) {
					Message msg = Message.obtain();
					msg.what = 1;
					msg.arg1 = 1;
					msg.arg2 = mintaTargetNo[3];
					mActivity.getHandler().sendMessage(msg);
				}	
			break;    
			case R.id.llayout5_fagment_channel4x4:
				if (mintaTargetNo[4] >= 0) {
					Message msg = Message.obtain();
					msg.what = 1;
					msg.arg1 = 1;
					msg.arg2 = mintaTargetNo[4];
					mActivity.getHandler().sendMessage(msg);
				}	
			break;                  
			case R.id.llayout6_fagment_channel4x4:
				if (mintaTargetNo[5] >= 0) {
					Message msg = Message.obtain();
					msg.what = 1;
					msg.arg1 = 1;
					msg.arg2 = mintaTargetNo[5];
					mActivity.getHandler().sendMessage(msg);
				}	
			break;  
			case R.id.llayout7_fagment_channel4x4:
				if (mintaTargetNo[6] >= 0) {
					Message msg = Message.obtain();
					msg.what = 1;
					msg.arg1 = 1;
					msg.arg2 = mintaTargetNo[6];
					mActivity.getHandler().sendMessage(msg);
				}	
			break;  
			case R.id.llayout8_fagment_channel4x4:
				if (mintaTargetNo[7] >= 0) {
					Message msg = Message.obtain();
					msg.what = 1;
					msg.arg1 = 1;
					msg.arg2 = mintaTargetNo[7];
					mActivity.getHandler().sendMessage(msg);
				}	
			break;  
			case R.id.llayout9_fagment_channel4x4:
				if (mintaTargetNo[8] >= 0) {
					Message msg = Message.obtain();
					msg.what = 1;
					msg.arg1 = 1;
					msg.arg2 = mintaTargetNo[8];
					mActivity.getHandler().sendMessage(msg);
				}	
			break; 
			case R.id.llayout10_fagment_channel4x4:
				if (mintaTargetNo[9] >= 0) {
					Message msg = Message.obtain();
					msg.what = 1;
					msg.arg1 = 1;
					msg.arg2 = mintaTargetNo[9];
					mActivity.getHandler().sendMessage(msg);
				}	
			break;     
			case R.id.llayout11_fagment_channel4x4:
				if (mintaTargetNo[10] >= 0) {
					Message msg = Message.obtain();
					msg.what = 1;
					msg.arg1 = 1;
					msg.arg2 = mintaTargetNo[10];
					mActivity.getHandler().sendMessage(msg);
				}	
			break;  
			case R.id.llayout12_fagment_channel4x4:
				if (mintaTargetNo[11] >= 0) {
					Message msg = Message.obtain();
					msg.what = 1;
					msg.arg1 = 1;
					msg.arg2 = mintaTargetNo[11];
					mActivity.getHandler().sendMessage(msg);
				}	
			break;   
			case R.id.llayout13_fagment_channel4x4:
				if (mintaTargetNo[12] >= 0) {
					Message msg = Message.obtain();
					msg.what = 1;
					msg.arg1 = 1;
					msg.arg2 = mintaTargetNo[12];
					mActivity.getHandler().sendMessage(msg);
				}	
			break;              
			case R.id.llayout14_fagment_channel4x4:  
				if (mintaTargetNo[13] >= 0) {
					Message msg = Message.obtain();
					msg.what = 1;
					msg.arg1 = 1;
					msg.arg2 = mintaTargetNo[13];
					mActivity.getHandler().sendMessage(msg);
				}
			break;  
			case R.id.llayout15_fagment_channel4x4:
				if (mintaTargetNo[14] >= 0) {
					Message msg = Message.obtain();
					msg.what = 1;
					msg.arg1 = 1;
					msg.arg2 = mintaTargetNo[14];
					mActivity.getHandler().sendMessage(msg);
				}
			break;   
			case R.id.llayout16_fagment_channel4x4:   
				if (mintaTargetNo[15] >= 0) {
					Message msg = Message.obtain();
					msg.what = 1;
					msg.arg1 = 1;
					msg.arg2 = mintaTargetNo[15];
					mActivity.getHandler().sendMessage(msg);
				}
			break;     
			// Clicks from any other view id are ignored.
			default:
			break;
			}
		}
	};
}
