/* Stand-in for the WebRTC audio processing module binding (com.google.webrtc.apm), which no package
 * registry serves: only the members the app uses, and the audio passes through unchanged. */
package com.google.webrtc.apm;

import java.util.Arrays;

public class WebRtcJni {
	/** noise suppression of 16-bit PCM slices **/
	public static class WebRtcNs {
		public WebRtcNs(int sampleRate, int mode) {
		}

		/** @return the slice, here unchanged **/
		public short[] process(short[] nearNoisy, int sliceMs) {
			return Arrays.copyOf(nearNoisy, nearNoisy.length);
		}

		public void release() {
		}
	}

	/** echo cancellation (mobile mode) of 16-bit PCM slices against the played far end **/
	public static class WebRtcAecm {
		public WebRtcAecm(int sampleRate, boolean cng, int mode) {
		}

		/** @return the first len samples of the noise-suppressed near end (or the raw one), here unchanged **/
		public short[] process(short[] nearNoisy, short[] nearClean, int len, int delayMs) {
			return Arrays.copyOf(nearClean != null ? nearClean : nearNoisy, len);
		}

		/** the slice being played, which the near end may echo **/
		public void bufferFarend(short[] farend, int len) {
		}

		public void release() {
		}
	}
}
