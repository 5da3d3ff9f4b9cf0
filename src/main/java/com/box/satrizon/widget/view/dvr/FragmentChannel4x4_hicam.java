/*
 * Shows a 4x4 grid of 16 tiles, each mapped to a channel number or to -1 for none, and runs
 * HiGLMonitor views for the leading tiles through the hosting activity's render package. The
 * constructor fixes the tile-to-channel map. onCreateView decides how many leading tiles render,
 * asks the package to prepare each of their channels, and adds a monitor to each of those tiles.
 * onStart attaches those monitors to their streams, and onDestroy stops the streams still in mode
 * 4 and empties the tiles. A click on any tile that holds a channel posts a message with that
 * channel to the activity's handler.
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

public class FragmentChannel4x4_hicam extends Fragment {
	public static final String TAG = "FragmentChannel4x4_hicam";
	//指揮官
	BaseActivitySplit mActivity;
	

	/**
	 * Maps each of the 16 tile ids to its index in mintaTargetNo. A tile holding -1 does nothing;
	 * any other tile posts what=1, arg1=1 and arg2=channel to the activity's handler. This also
	 * fires for tiles past mintRenderNum that hold a channel but show no monitor.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.llayout1_fagment_channel4x4:
					if (mintaTargetNo[0] >= 0) {
						// Message.obtain takes a message from the shared pool, and sendMessage
						// queues it on the activity's handler.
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
				}

		}
	};

	
	//Layout for Glview
	LinearLayout[] llayout = new LinearLayout[16];


	//The Channel No array for glview.
	private int[] mintaTargetNo;
	/**
	 * Number of leading tiles given a monitor, from 0 to 16. It is set in onCreateView and bounds
	 * the loops in onStart and onDestroy, so it must be set before either of them runs.
	 */
	private int mintRenderNum;
	/**
	 * Monitor per tile. Only indices below mintRenderNum are filled; the rest stay null.
	 */
	HiGLMonitor[] glView ;
	
	/**
	 * Every tile starts at -1. The system uses this no-argument constructor when it recreates the
	 * fragment, so a recreated grid begins with no channels assigned.
	 */
	public FragmentChannel4x4_hicam() {
		
		glView = new HiGLMonitor[16];
		mintaTargetNo = new int[16];
		Arrays.fill(mintaTargetNo, -1);
	}


	public FragmentChannel4x4_hicam(int[] view_no) {
		
		glView = new HiGLMonitor[16];
		//Instead of the pointer
		mintaTargetNo = Arrays.copyOf(view_no, 16);
		// copyOf pads a short array with 0, which would read as channel 0, so the padded slots are
		// overwritten with -1. For example, view_no {3, 5} leaves slots 2 to 15 at -1 rather than
		// 0, and entries past the sixteenth are dropped.
		Arrays.fill(mintaTargetNo, Math.min(view_no.length, 16), 16, -1);
		//Remove the Same number
		for(int i = 0; i< mintaTargetNo.length; i++){
			// Each later duplicate of an earlier value becomes -1 and the first occurrence is
			// kept, so {3, 5, 3, 7} becomes {3, 5, -1, 7}. The gaps stay where they are, because
			// the entries are not shifted.
			for(int j = i + 1; j < mintaTargetNo.length; j++){
				if (mintaTargetNo[j] == mintaTargetNo[i] ) {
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
		// Dumps all 16 tile channels. The same dump is repeated in each lifecycle callback below.
		Log.d(TAG, "onCreateView " + mintaTargetNo[0] + " " + mintaTargetNo[1] + " " + mintaTargetNo[2] + " "
				+ mintaTargetNo[3] + " " + mintaTargetNo[4] + " " + mintaTargetNo[5] + " " + mintaTargetNo[6] + " "
				+ mintaTargetNo[7] + " " + mintaTargetNo[8] + " " + mintaTargetNo[9] + " " + mintaTargetNo[10] + " "
				+ mintaTargetNo[11] + " " + mintaTargetNo[12] + " " + mintaTargetNo[13] + " "
				+ mintaTargetNo[14] + " " + mintaTargetNo[15]);

		View rootView = inflater.inflate(R.layout.fragment_channel_4x4, container, false);
		// This cast throws ClassCastException unless the host is a BaseActivitySplit. The
		// reference is kept for the click handler and the later callbacks.
		mActivity = (BaseActivitySplit) this.getActivity();
		
		//Getting Glview layout set
		llayout[0] = (LinearLayout)rootView.findViewById(R.id.llayout1_fagment_channel4x4);
		llayout[1] = (LinearLayout)rootView.findViewById(R.id.llayout2_fagment_channel4x4);
		llayout[2] = (LinearLayout)rootView.findViewById(R.id.llayout3_fagment_channel4x4);
		llayout[3] = (LinearLayout)rootView.findViewById(R.id.llayout4_fagment_channel4x4);
		llayout[4] = (LinearLayout)rootView.findViewById(R.id.llayout5_fagment_channel4x4);
		llayout[5] = (LinearLayout)rootView.findViewById(R.id.llayout6_fagment_channel4x4);
		llayout[6] = (LinearLayout)rootView.findViewById(R.id.llayout7_fagment_channel4x4);
		llayout[7] = (LinearLayout)rootView.findViewById(R.id.llayout8_fagment_channel4x4);
		llayout[8] = (LinearLayout)rootView.findViewById(R.id.llayout9_fagment_channel4x4);
		llayout[9] = (LinearLayout)rootView.findViewById(R.id.llayout10_fagment_channel4x4);
		llayout[10] = (LinearLayout)rootView.findViewById(R.id.llayout11_fagment_channel4x4);
		llayout[11] = (LinearLayout)rootView.findViewById(R.id.llayout12_fagment_channel4x4);
		llayout[12] = (LinearLayout)rootView.findViewById(R.id.llayout13_fagment_channel4x4);
		llayout[13] = (LinearLayout)rootView.findViewById(R.id.llayout14_fagment_channel4x4);
		llayout[14] = (LinearLayout)rootView.findViewById(R.id.llayout15_fagment_channel4x4);
		llayout[15] = (LinearLayout)rootView.findViewById(R.id.llayout16_fagment_channel4x4);
		// Every one of the 16 ids must exist in the layout; otherwise findViewById returns null
		// and this call throws.
		for (int i = 0; i < llayout.length; i++) {
			llayout[i].setOnClickListener(onClick);
		}

		// With no render package the channel count stays 0.
		int intChannelNum = 0;
		//有需要播放的
		if (mActivity.mRenderPkg_hicam != null)
			intChannelNum = mActivity.mRenderPkg_hicam.mintChannelNum;
		// Counts the channels from the first tile's channel up to mintChannelNum, then clamps the
		// result to 0..16. With 8 channels and tile 0 on channel 2 this gives 6, so tiles 0 to 5
		// get monitors whatever channels they hold.
		int intRenderNum = intChannelNum - mintaTargetNo[0];
		if (intRenderNum < 0)
			intRenderNum = 0;
		if (intRenderNum >= 16) {
			intRenderNum = 16;
		}
		mintRenderNum = intRenderNum;

		if (mintRenderNum < 0)
			mintRenderNum = 0;

		if (mActivity.mRenderPkg_hicam != null) {
			// Each of the first mintRenderNum tiles gets a monitor in mode 4, which onStart
			// hands to its stream.
			for (int i = 0; i < mintRenderNum; i++) {
				mActivity.mRenderPkg_hicam.initRender(mintaTargetNo[i], 4);
				glView[i] = new HiGLMonitor(mActivity);
				// Puts the monitor into tile i. onDestroy removes it again.
				llayout[i].addView(glView[i]);
			}
		}
		return rootView;
	}

	

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume " + mintaTargetNo[0] + " " + mintaTargetNo[1] + " " + mintaTargetNo[2] + " "
				+ mintaTargetNo[3] + " " + mintaTargetNo[4] + " " + mintaTargetNo[5] + " " + mintaTargetNo[6] + " "
				+ mintaTargetNo[7] + " " + mintaTargetNo[8] + " " + mintaTargetNo[9] + " " + mintaTargetNo[10] + " "
				+ mintaTargetNo[11] + " " + mintaTargetNo[12] + " " + mintaTargetNo[13] + " "
				+ mintaTargetNo[14] + " " + mintaTargetNo[15]);
	}

	@Override
	public void onStart() {
		super.onStart();

		Log.d(TAG, "onStart " + mintaTargetNo[0] + " " + mintaTargetNo[1] + " " + mintaTargetNo[2] + " "
				+ mintaTargetNo[3] + " " + mintaTargetNo[4] + " " + mintaTargetNo[5] + " " + mintaTargetNo[6] + " "
				+ mintaTargetNo[7] + " " + mintaTargetNo[8] + " " + mintaTargetNo[9] + " " + mintaTargetNo[10] + " "
				+ mintaTargetNo[11] + " " + mintaTargetNo[12] + " " + mintaTargetNo[13] + " "
				+ mintaTargetNo[14] + " " + mintaTargetNo[15]);
		
		// This runs on every start, so each return to the foreground hands the same monitors to
		// setStartStream again. onStop stops nothing, so streams stay as they are until onDestroy.
		if (mActivity.mRenderPkg_hicam != null) {
			for (int i = 0; i < mintRenderNum; i++) {
				mActivity.mRenderPkg_hicam.setStartStream(mintaTargetNo[i], glView[i]);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG, "onPause " + mintaTargetNo[0] + " " + mintaTargetNo[1] + " " + mintaTargetNo[2] + " "
				+ mintaTargetNo[3] + " " + mintaTargetNo[4] + " " + mintaTargetNo[5] + " " + mintaTargetNo[6] + " "
				+ mintaTargetNo[7] + " " + mintaTargetNo[8] + " " + mintaTargetNo[9] + " " + mintaTargetNo[10] + " "
				+ mintaTargetNo[11] + " " + mintaTargetNo[12] + " " + mintaTargetNo[13] + " "
				+ mintaTargetNo[14] + " " + mintaTargetNo[15]);
	}

	@Override
	public void onStop() {
		super.onStop();

		Log.d(TAG, "onStop " + mintaTargetNo[0] + " " + mintaTargetNo[1] + " " + mintaTargetNo[2] + " "
				+ mintaTargetNo[3] + " " + mintaTargetNo[4] + " " + mintaTargetNo[5] + " " + mintaTargetNo[6] + " "
				+ mintaTargetNo[7] + " " + mintaTargetNo[8] + " " + mintaTargetNo[9] + " " + mintaTargetNo[10] + " "
				+ mintaTargetNo[11] + " " + mintaTargetNo[12] + " " + mintaTargetNo[13] + " "
				+ mintaTargetNo[14] + " " + mintaTargetNo[15]);

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		int temp_position = 0;
		Log.d(TAG, "onDestroy " + mintaTargetNo[0] + " " + mintaTargetNo[1] + " " + mintaTargetNo[2] + " "
				+ mintaTargetNo[3] + " " + mintaTargetNo[4] + " " + mintaTargetNo[5] + " " + mintaTargetNo[6] + " "
				+ mintaTargetNo[7] + " " + mintaTargetNo[8] + " " + mintaTargetNo[9] + " " + mintaTargetNo[10] + " "
				+ mintaTargetNo[11] + " " + mintaTargetNo[12] + " " + mintaTargetNo[13] + " "
				+ mintaTargetNo[14] + " " + mintaTargetNo[15]);
		
		// Walks the same leading tiles as onCreateView. The tiles are emptied even when no render
		// package exists or a tile holds -1.
		for (int i = 0; i < mintRenderNum; i++) {
			//刪除畫面
			if (mActivity.mRenderPkg_hicam != null && mintaTargetNo[i] >= 0) {
				// mintModeBelong is indexed by channel number, not by tile. Its value is the mode
				// currently recorded for that channel, which this fragment set to 4 in
				// onCreateView.
				temp_position = mActivity.mRenderPkg_hicam.mintModeBelong[mintaTargetNo[i]];
				// A channel still in mode 4 has its stream stopped and its monitor dropped. One
				// that another layout has taken since keeps running.
				if (temp_position == 4)
					mActivity.mRenderPkg_hicam.setStopStream(mintaTargetNo[i]);
			}
			// Takes the monitor added in onCreateView out of its tile.
			llayout[i].removeAllViews();
		}
	}
}
