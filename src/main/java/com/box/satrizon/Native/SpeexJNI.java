/*
 * Declares native audio calls for encode and decode, AEC and de-noise processing, all backed by
 * the audio_sp library that init loads. init must run before any native method, and a failed load
 * is only printed, so later calls then throw UnsatisfiedLinkError.
 */
package com.box.satrizon.Native;

public class SpeexJNI {

    private static final int DEFAULT_COMPRESSION = 4;

    public void init() {
        load();
    }

    private void load() {
        try {
            System.loadLibrary("audio_sp");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public native int open(int compression);

    public native int decode(byte encoded[], short lin[], int size);

    public native int encode(short lin[], int offset, byte encoded[], int size);

    public native int getFrameSize();

    public native void close();

	/** input->處理音訊輸入資料, reference->實體音訊資料, output->處理輸出資料 **/
	public native int AudioAECProc(byte[] input, byte[] reference, byte[] output);

	/** 音訊破音處理 @kHz-8->8kHz, 16->16kHz **/
	public native int InitAudioAEC(int framelen_byte, int kHz, int latency);

	public native int ExitAudioAEC();
	
	public native int AudioDeNose16K(byte[] data);
	
	public native int InitAudioDeNose();
	
	public native int AudioDeNose8K(byte[] data);
	
	public native int ExitAudioDeNose();
    
}
