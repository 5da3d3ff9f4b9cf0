/*
 * Passes each byte buffer unchanged to one registered listener, without encoding it; a lazily
 * created shared instance holds that listener for every caller of getInstance.
 */
package com.box.satrizon.Native;

import java.util.Arrays;

public class FFEncoderAgent {
	public final static String TAG = "FFEncoderAgent";

	/** singleton instance **/
	private volatile static FFEncoderAgent mSelf = null;

	private FFEncoderAgent() {
	}

	/** @return singleton instance **/
	public final static FFEncoderAgent getInstance() {
		if(mSelf == null) {
			synchronized(FFEncoderAgent.class) {
				// The second check inside the lock keeps two threads that both saw null from
				// creating two instances.
				if(mSelf == null) {
					mSelf = new FFEncoderAgent();
				}
			}
		}
		return mSelf;
	}

	/** encode out listener **/
	public interface OnEncodeDataListener {
		public void OnEncodeData(byte[] eData, int eLength);
	}

	OnEncodeDataListener m_onData = null;

	/** set encode out listener **/
	public void setOnEncodeDataListener(OnEncodeDataListener ondl) {
		m_onData = ondl;
	}

	/** request encode **/
	public void encode_in(byte[] eData, int eLength) {
		if(eLength > 0 && 
				m_onData != null) {
			byte[] eData2 = eData;
			// When eLength is shorter than the array, the listener gets only the first eLength
			// bytes; when it is longer, Arrays.copyOf pads with zeros, e.g. 4 bytes with eLength 6
			// give 6 bytes.
			if(eData.length != eLength) {
				eData2 = Arrays.copyOf(eData, eLength);
			}
			m_onData.OnEncodeData(eData2, eLength);
		}
	}

}
