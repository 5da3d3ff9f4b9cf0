/*
 * Shows up to four camera channels in a two-by-two grid, with each cell holding a HiGLMonitor that
 * the activity's mRenderPkg_hicam streams into. The constructor fixes which channel goes in each
 * cell. onCreateView prepares render state and a monitor for the leading cells, onStart starts
 * each cell's stream into its monitor, and onDestroy empties the cells. Tapping a cell posts that
 * cell's channel number to the activity's handler.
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

@SuppressWarnings("deprecation")
public class FragmentChannel2x2_hicam extends Fragment {

	public static final String TAG = "FragmentChannel2x2_hicam";

	/**
	 * Host activity, set in onCreateView; onStart, onDestroy and the click listener all read it,
	 * so they rely on the view having been created first.
	 */
	BaseActivitySplit mActivity;

	/**
	 * Channel number for each of the four cells, in cell order; -1 marks an empty cell.
	 */
	private int[] mintaTargetNo;

	LinearLayout[] llayout = new LinearLayout[4];

	/**
	 * How many leading cells, 0 to 4, get a monitor; later loops stop at this count so they touch
	 * only cells prepared in onCreateView.
	 */
	private int mintRenderNum;

	/**
	 * One monitor per cell, created in onCreateView and handed to setStartStream in onStart; cells
	 * at or past mintRenderNum stay null.
	 */
	HiGLMonitor[] glView;

	public FragmentChannel2x2_hicam() {
		glView = new HiGLMonitor[4];
		mintaTargetNo = new int[4];
		// With no channel list, every cell starts empty.
		Arrays.fill(mintaTargetNo, -1);
	}

	public FragmentChannel2x2_hicam(int[] view_no) {
		glView = new HiGLMonitor[4];

		// Copies exactly four entries: a longer array is cut and a shorter one is padded with 0,
		// so {3} becomes {3, 0, 0, 0}, and after the loop below {3, 0, -1, -1}; a null array
		// throws.
		mintaTargetNo = Arrays.copyOf(view_no, 4);

		// Drop repeated channel numbers so each channel is shown once
		for (int i = 0; i < mintaTargetNo.length; i++) {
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Log.d(TAG, "onCreateView " + mintaTargetNo[0] + " " + mintaTargetNo[1]
					 + " "+ mintaTargetNo[2] + " "+ mintaTargetNo[3]);

		View rootView = inflater.inflate(R.layout.fragment_channel_2x2,
				container, false);

		mActivity = (BaseActivitySplit) getActivity();

		llayout[0] = (LinearLayout) rootView
				.findViewById(R.id.llayout1_fagment_channel2x2);
		llayout[1] = (LinearLayout) rootView
				.findViewById(R.id.llayout2_fagment_channel2x2);
		llayout[2] = (LinearLayout) rootView
				.findViewById(R.id.llayout3_fagment_channel2x2);
		llayout[3] = (LinearLayout) rootView
				.findViewById(R.id.llayout4_fagment_channel2x2);

		int intRenderTemp = 0;
		if (mActivity.mRenderPkg_hicam != null)
			intRenderTemp = mActivity.mRenderPkg_hicam.mintChannelNum;
		// Subtracts the first cell's channel from the package's channel count, e.g. 6 channels
		// with cell 0 on channel 4 gives 2 cells, while 10 channels from channel 0 gives 10, cut
		// to 4 below; with a null package the count starts from 0.
		intRenderTemp -= mintaTargetNo[0];

		// Number of channels left from the first target, limited to 0..4
		if (intRenderTemp < 0)
			intRenderTemp = 0;
		if (intRenderTemp >= 4)
			intRenderTemp = 4;
		mintRenderNum = intRenderTemp < 0 ? 0 : intRenderTemp;

		if (mActivity.mRenderPkg_hicam != null) {
			for (int i = 0; i < mintRenderNum; i++) {
				// Passes mode value 2 for this grid; the monitor created next stays attached to
				// its cell until onDestroy.
				mActivity.mRenderPkg_hicam.initRender(mintaTargetNo[i], 2);

				glView[i] = new HiGLMonitor(mActivity);
				llayout[i].addView(glView[i]);

				// Only prepared cells become clickable, so taps on the other cells do nothing.
				llayout[i].setClickable(true);
				llayout[i].setOnClickListener(onClick);

			}
		}

		return rootView;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume " + mintaTargetNo[0] + " " + mintaTargetNo[1]
				+ " " + mintaTargetNo[2] + " " + mintaTargetNo[3]);
	}

	@Override
	public void onStart() {
		super.onStart();

		Log.d(TAG, "onStart " + mintaTargetNo[0] + " " + mintaTargetNo[1] + " "
				+ mintaTargetNo[2] + " " + mintaTargetNo[3]);

		if (mActivity.mRenderPkg_hicam != null) {
			for (int i = 0; i < mintRenderNum; i++) {
				// Starts each prepared cell's stream into the monitor made for it in onCreateView;
				// with a null package nothing starts.
				mActivity.mRenderPkg_hicam.setStartStream(mintaTargetNo[i],
						glView[i]);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG, "onPause " + mintaTargetNo[0] + " " + mintaTargetNo[1] + " "
				+ mintaTargetNo[2] + " " + mintaTargetNo[3]);

	}

	@Override
	public void onStop() {
		super.onStop();

		Log.d(TAG, "onStop " + mintaTargetNo[0] + " " + mintaTargetNo[1] + " "
				+ mintaTargetNo[2] + " " + mintaTargetNo[3]);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		Log.d(TAG, "onDestroy " + mintaTargetNo[0] + " " + mintaTargetNo[1]
				+ " " + mintaTargetNo[2] + " " + mintaTargetNo[3]);

		for (int i = 0; i < mintRenderNum; i++) {

			int mode = 0;
			// The -1 check keeps an empty cell from indexing mintModeBelong with a negative
			// number.
			if (mActivity.mRenderPkg_hicam != null && mintaTargetNo[i] >= 0)
				mode = mActivity.mRenderPkg_hicam.mintModeBelong[mintaTargetNo[i]];

			// Detaches the cell's monitor.
			llayout[i].removeAllViews();
		}
	}

	/**
	 * Maps the tapped cell's id to its slot, ignores empty slots, and sends a Message with what =
	 * 1, arg1 = 1 and arg2 = that slot's channel to the activity's handler; e.g. tapping the third
	 * cell with slots {5, 6, 7, -1} sends arg2 = 7.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.llayout1_fagment_channel2x2:
				if (mintaTargetNo[0] < 0)
					break;
				Message msg1 = Message.obtain();
				msg1.what = 1;
				msg1.arg1 = 1;
				msg1.arg2 = mintaTargetNo[0];
				mActivity.getHandler().sendMessage(msg1);
				break;
			case R.id.llayout2_fagment_channel2x2:
				if (mintaTargetNo[1] < 0)
					break;

				Message msg2 = Message.obtain();
				msg2.what = 1;
				msg2.arg1 = 1;
				msg2.arg2 = mintaTargetNo[1];
				mActivity.getHandler().sendMessage(msg2);
				break;

			case R.id.llayout3_fagment_channel2x2:
				if (mintaTargetNo[2] < 0)
					break;

				Message msg3 = Message.obtain();
				msg3.what = 1;
				msg3.arg1 = 1;
				msg3.arg2 = mintaTargetNo[2];
				mActivity.getHandler().sendMessage(msg3);
				break;
			case R.id.llayout4_fagment_channel2x2:
				if (mintaTargetNo[3] < 0)
					break;

				Message msg4 = Message.obtain();
				msg4.what = 1;
				msg4.arg1 = 1;
				msg4.arg2 = mintaTargetNo[3];
				mActivity.getHandler().sendMessage(msg4);
				break;
			}
		}
	};

}
