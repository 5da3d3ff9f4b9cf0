/*
 * Shows up to nine channels in a three-by-three grid, placing in each cell the GLSurfaceView of
 * the renderer that the activity's mRenderPkg keeps for that channel. The constructor fixes each
 * cell's channel and drops repeats. onCreateView resets and initialises renderers for the leading
 * cells and attaches their views, onStart and onPause ask those renderers to refresh, and
 * onDestroy detaches the views and clears renderers still carrying this grid's mode value. Unlike
 * the two-by-two grid, mRenderPkg is read without a null check, so the activity must have it set
 * before this fragment's view is created.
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

public class FragmentChannel3x3 extends Fragment {

	public static final String TAG = "FragmentChannel3x3";
	// "三乘三" 分割畫面 Fragment
	
	BaseActivitySplit mActivity;
	
	/**
	 * Channel number for each of the nine cells, llayout1 first; -1 marks an empty cell. Each
	 * non-negative value indexes mGLFRenderer and mintModeBelong, so it must be below their
	 * lengths.
	 */
	private int[] mintaTargetNo;

	/**
	 * The nine cells of fragment_channel_3x3, looked up in onCreateView.
	 */
	LinearLayout[] llayout = new LinearLayout[9];
	
	/**
	 * Number of leading cells, 0 to 9, that onCreateView handled; every later loop stops at this
	 * count.
	 */
	private int mintRenderNum;
	
	public FragmentChannel3x3() {
		mintaTargetNo = new int[9];
		// With no channel list every cell is -1, so the loops in onCreateView and later skip each
		// cell.
		Arrays.fill(mintaTargetNo, -1);
	}

	public FragmentChannel3x3(int[] view_no) {
		// Copies exactly nine entries: longer input is cut and shorter input is padded with 0, so
		// {2, 4} becomes {2, 4, 0, 0, 0, 0, 0, 0, 0}, which the loop below turns into {2, 4, 0,
		// -1, -1, -1, -1, -1, -1}.
		mintaTargetNo = Arrays.copyOf(view_no, 9);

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
				+ " " + mintaTargetNo[2] + " " + mintaTargetNo[3] + " "
				+ mintaTargetNo[4] + " " + mintaTargetNo[5] + " "
				+ mintaTargetNo[6] + " " + mintaTargetNo[7] + " "
				+ mintaTargetNo[8]);

		View rootView = inflater.inflate(R.layout.fragment_channel_3x3,
				container, false);

		mActivity = (BaseActivitySplit) getActivity();

		llayout[0] = (LinearLayout) rootView
				.findViewById(R.id.llayout1_fagment_channel3x3);
		llayout[1] = (LinearLayout) rootView
				.findViewById(R.id.llayout2_fagment_channel3x3);
		llayout[2] = (LinearLayout) rootView
				.findViewById(R.id.llayout3_fagment_channel3x3);
		llayout[3] = (LinearLayout) rootView
				.findViewById(R.id.llayout4_fagment_channel3x3);
		llayout[4] = (LinearLayout) rootView
				.findViewById(R.id.llayout5_fagment_channel3x3);
		llayout[5] = (LinearLayout) rootView
				.findViewById(R.id.llayout6_fagment_channel3x3);
		llayout[6] = (LinearLayout) rootView
				.findViewById(R.id.llayout7_fagment_channel3x3);
		llayout[7] = (LinearLayout) rootView
				.findViewById(R.id.llayout8_fagment_channel3x3);
		llayout[8] = (LinearLayout) rootView
				.findViewById(R.id.llayout9_fagment_channel3x3);

		// Number of channels left from the first target, limited to 0..9
		int intRenderTemp = mActivity.mRenderPkg.mintChannelNum;
		// e.g. 8 channels with the first cell on channel 2 gives 6 cells, and 16 channels from
		// channel 4 gives 12, cut to 9; only that many leading cells are handled, whatever the
		// later slots hold.
		intRenderTemp -= mintaTargetNo[0];
		if (intRenderTemp < 0)
			intRenderTemp = 0;
		if (intRenderTemp >= 9)
			intRenderTemp = 9;
		mintRenderNum = intRenderTemp < 0 ? 0 : intRenderTemp;

		for (int i = 0; i < mintRenderNum; i++) {
			// Empty cells get no renderer, no view and no click listener.
			if (mintaTargetNo[i] < 0)
				continue;
			// Clears the channel's render state first, then initialises it with mode value 3, the
			// same value onDestroy checks before clearing.
			mActivity.mRenderPkg.clearRender(mintaTargetNo[i]);
			mActivity.mRenderPkg.initRender(
				mActivity.getApplicationContext(), mintaTargetNo[i], 3);
			// If the renderer is still null after initRender, the cell gets no view but is still
			// made clickable below.
			if(mActivity.mRenderPkg.mGLFRenderer[mintaTargetNo[i]]!=null){
				GLSurfaceView glView = mActivity.mRenderPkg.mGLFRenderer[mintaTargetNo[i]].getView();
				// Android lets a view have only one parent, so if getView returns a view still
				// held by another layout this call throws; the removeAllViews in onDestroy
				// releases it from this cell.
				llayout[i].addView(glView);
				mActivity.mRenderPkg.mGLFRenderer[mintaTargetNo[i]].requestFresh();
			}
			llayout[i].setClickable(true);
			llayout[i].setOnClickListener(onClick);
		}

		return rootView;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume " + mintaTargetNo[0] + " " + mintaTargetNo[1]
				+ " " + mintaTargetNo[2] + " " + mintaTargetNo[3] + " "
				+ mintaTargetNo[4] + " " + mintaTargetNo[5] + " "
				+ mintaTargetNo[6] + " " + mintaTargetNo[7] + " "
				+ mintaTargetNo[8]);
	}

	@Override
	public void onStart() {
		super.onStart();

		Log.d(TAG, "onStart " + mintaTargetNo[0] + " " + mintaTargetNo[1] + " "
				+ mintaTargetNo[2] + " " + mintaTargetNo[3] + " "
				+ mintaTargetNo[4] + " " + mintaTargetNo[5] + " "
				+ mintaTargetNo[6] + " " + mintaTargetNo[7] + " "
				+ mintaTargetNo[8]);

		// Asks each rendered channel's renderer to refresh when the fragment starts, skipping
		// empty cells and null renderers.
		for (int i = 0; i < mintRenderNum; i++)
			if (mintaTargetNo[i] >= 0 && mActivity.mRenderPkg.mGLFRenderer[mintaTargetNo[i]] != null)
				mActivity.mRenderPkg.mGLFRenderer[mintaTargetNo[i]].requestFresh();
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG, "onPause " + mintaTargetNo[0] + " " + mintaTargetNo[1] + " "
				+ mintaTargetNo[2] + " " + mintaTargetNo[3] + " "
				+ mintaTargetNo[4] + " " + mintaTargetNo[5] + " "
				+ mintaTargetNo[6] + " " + mintaTargetNo[7] + " "
				+ mintaTargetNo[8]);

		// Requests another refresh on pause, with the same skips as onStart.
		for (int i = 0; i < mintRenderNum; i++)
			if (mintaTargetNo[i] >= 0 && mActivity.mRenderPkg.mGLFRenderer[mintaTargetNo[i]] != null)
				mActivity.mRenderPkg.mGLFRenderer[mintaTargetNo[i]].requestFresh();
	}

	@Override
	public void onStop() {
		super.onStop();

		Log.d(TAG, "onStop " + mintaTargetNo[0] + " " + mintaTargetNo[1] + " "
				+ mintaTargetNo[2] + " " + mintaTargetNo[3] + " "
				+ mintaTargetNo[4] + " " + mintaTargetNo[5] + " "
				+ mintaTargetNo[6] + " " + mintaTargetNo[7] + " "
				+ mintaTargetNo[8]);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		Log.d(TAG, "onDestroy " + mintaTargetNo[0] + " " + mintaTargetNo[1]
				+ " " + mintaTargetNo[2] + " " + mintaTargetNo[3] + " "
				+ mintaTargetNo[4] + " " + mintaTargetNo[5] + " "
				+ mintaTargetNo[6] + " " + mintaTargetNo[7] + " "
				+ mintaTargetNo[8]);

		for (int i = 0; i < mintRenderNum; i++) {
			// Detaches the cell's view, then clears the renderer only if its mode value is still
			// 3, the value this grid passed to initRender, so a renderer whose mode value is now
			// different is left alone.
			llayout[i].removeAllViews();
			if(mintaTargetNo[i] >= 0 && mActivity.mRenderPkg.mintModeBelong[mintaTargetNo[i]] == 3
					&& mActivity.mRenderPkg.mGLFRenderer[mintaTargetNo[i]] != null)
				mActivity.mRenderPkg.mGLFRenderer[mintaTargetNo[i]].clearRender();
		}
	}
	
	/**
	 * Maps the tapped cell's id to its slot, ignores empty slots, and sends a Message with what =
	 * 1, arg1 = 1 and arg2 = that slot's channel to the activity's handler; e.g. tapping the fifth
	 * cell when slot 4 holds channel 9 sends arg2 = 9.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.llayout1_fagment_channel3x3:
				if (mintaTargetNo[0] < 0)
					break;

				Message msg1 = Message.obtain();
				msg1.what = 1;
				msg1.arg1 = 1;
				msg1.arg2 = mintaTargetNo[0];
				mActivity.getHandler().sendMessage(msg1);
				break;

			case R.id.llayout2_fagment_channel3x3:
				if (mintaTargetNo[1] < 0)
					break;

				Message msg2 = Message.obtain();
				msg2.what = 1;
				msg2.arg1 = 1;
				msg2.arg2 = mintaTargetNo[1];
				mActivity.getHandler().sendMessage(msg2);
				break;

			case R.id.llayout3_fagment_channel3x3:
				if (mintaTargetNo[2] < 0)
					break;

				Message msg3 = Message.obtain();
				msg3.what = 1;
				msg3.arg1 = 1;
				msg3.arg2 = mintaTargetNo[2];
				mActivity.getHandler().sendMessage(msg3);
				break;

			case R.id.llayout4_fagment_channel3x3:
				if (mintaTargetNo[3] < 0)
					break;

				Message msg4 = Message.obtain();
				msg4.what = 1;
				msg4.arg1 = 1;
				msg4.arg2 = mintaTargetNo[3];
				mActivity.getHandler().sendMessage(msg4);
				break;

			case R.id.llayout5_fagment_channel3x3:
				if (mintaTargetNo[4] < 0)
					break;

				Message msg5 = Message.obtain();
				msg5.what = 1;
				msg5.arg1 = 1;
				msg5.arg2 = mintaTargetNo[4];
				mActivity.getHandler().sendMessage(msg5);
				break;

			case R.id.llayout6_fagment_channel3x3:
				if (mintaTargetNo[5] < 0)
					break;

				Message msg6 = Message.obtain();
				msg6.what = 1;
				msg6.arg1 = 1;
				msg6.arg2 = mintaTargetNo[5];
				mActivity.getHandler().sendMessage(msg6);
				break;

			case R.id.llayout7_fagment_channel3x3:
				if (mintaTargetNo[6] < 0)
					break;

				Message msg7 = Message.obtain();
				msg7.what = 1;
				msg7.arg1 = 1;
				msg7.arg2 = mintaTargetNo[6];
				mActivity.getHandler().sendMessage(msg7);
				break;

			case R.id.llayout8_fagment_channel3x3:
				if (mintaTargetNo[7] < 0)
					break;

				Message msg8 = Message.obtain();
				msg8.what = 1;
				msg8.arg1 = 1;
				msg8.arg2 = mintaTargetNo[7];
				mActivity.getHandler().sendMessage(msg8);
				break;

			case R.id.llayout9_fagment_channel3x3:
				if (mintaTargetNo[8] < 0)
					break;

				Message msg9 = Message.obtain();
				msg9.what = 1;
				msg9.arg1 = 1;
				msg9.arg2 = mintaTargetNo[8];
				mActivity.getHandler().sendMessage(msg9);
				break;
			}
		}
	};
	
}
