/* Stand-in for the WebRTC mobile echo canceller binding (com.android.webrtc.audio), which no package
 * registry serves: only the members the app uses, and the audio passes through unchanged. */
package com.android.webrtc.audio;

/** echo cancellation of 16-bit little-endian PCM against the played far end **/
public class MobileAEC {
	public enum SamplingFrequency {
		FS_8000Hz
	}

	public enum AggressiveMode {
		MOST_AGGRESSIVE
	}

	public MobileAEC(SamplingFrequency sampleFreq) {
	}

	public MobileAEC setAecmMode(AggressiveMode mode) {
		return this;
	}

	public MobileAEC prepare() {
		return this;
	}

	/** the bytes being played, which the near end may echo **/
	public void farendBufferByte(byte[] farend, int len) {
	}

	/** fills out with len bytes of the near end (or of nearClean if given), here unchanged **/
	public void echoCancellationByte(byte[] nearNoisy, byte[] nearClean, byte[] out, short len, short delayMs) {
		byte[] in = nearClean != null ? nearClean : nearNoisy;
		System.arraycopy(in, 0, out, 0, Math.min(len, Math.min(in.length, out.length)));
	}

	public void close() {
	}
}
