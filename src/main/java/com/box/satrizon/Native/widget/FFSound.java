package com.box.satrizon.Native.widget;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class FFSound {
	public static final String TAG = "FFSound";

	private int mChannel, mSampleRate;
	private AudioTrack mAudio;

	public FFSound() {
		mAudio = null;

		mChannel = 2;
		mSampleRate = 8000;
	}

	/**
	 * setup audio player
	 * 
	 * @param channel
	 *            the channel of PCM audio. mono is 1, stereo is 2
	 * @param sample_rate
	 *            sample rate. default is 8000
	 */
	public void setup(int channel, int sample_rate) {
		// Releases any previous track before a new one is created.
		stop();

		mChannel = channel;
		mSampleRate = sample_rate;

		int channel_sig;
		// Any channel value other than 2 is played as mono.
		if(channel == 2)
			channel_sig = AudioFormat.CHANNEL_OUT_STEREO;
		else
			channel_sig = AudioFormat.CHANNEL_OUT_MONO;
		int bufsize = AudioTrack.getMinBufferSize(
				sample_rate, 
				channel_sig,       
				AudioFormat.ENCODING_PCM_16BIT); 
		// The buffer is eight times the minimum, so more audio can be queued before write blocks.
		mAudio = new AudioTrack(
				AudioManager.STREAM_MUSIC,
				sample_rate, 
				channel_sig, 
				AudioFormat.ENCODING_PCM_16BIT, 
				bufsize * 8, 
				AudioTrack.MODE_STREAM);
	}

	/**
	 * play audio. you must play audio data after setup, before stop call.
	 * 
	 * @param data
	 *            PCM audio data
	 * @param data_length
	 *            the length of byte buffer to write
	 */
	public void play(byte[] data, int data_length) {
		// Before setup or after stop, data is dropped.
		if(mAudio != null) {
			// Playback starts on the first write after setup or after slient.
			if(mAudio.getPlayState() == AudioTrack.PLAYSTATE_STOPPED)
				mAudio.play(); 

			// In stream mode this blocks until the bytes are queued, which also paces the caller's
			// loop.
			mAudio.write(data, 0, data_length);
		}
	}

	/**
	 * Stops playback but keeps the track, so the next play restarts it. stop() releases the track
	 * instead.
	 */
	public void slient() {
		if(mAudio != null && 
				mAudio.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
			mAudio.stop();
		}
	}

	/** stop and release audio player **/
	public void stop() {
		if(mAudio != null) {
			if(mAudio.getPlayState() != AudioTrack.PLAYSTATE_STOPPED)
				mAudio.stop();
			
			mAudio.release();
			mAudio = null;
		}
	}

	/** get PCM audio channel. mono is 1, stereo is 2**/
	public int getChannels() {
		return mChannel;
	}

	/** get sample rate. default is 8000 **/
	public int getSampleRate() {
		return mSampleRate;
	}
}
