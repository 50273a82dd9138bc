package kr.co.calvedor.userfront.media.audio;

/**
 * LAME MP3 인코더 JNI 연결 (native library "mp3lame", src/main/c/simplelame.c)
 */
public class SimpleLame {

	/**
	 * All methods are static natives, and the library must be loaded before any call.
	 */
	public static native void init(int inSampleRate, int outChannels, int outSampleRate, int outBitrate);

	public static native int encode(short[] bufferLeft, short[] bufferRight, int samples, byte[] mp3buf);

	public static native int flush(byte[] mp3buf);

	public static native void close();
}
