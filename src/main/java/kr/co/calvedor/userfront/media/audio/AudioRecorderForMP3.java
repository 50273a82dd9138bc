package kr.co.calvedor.userfront.media.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 음성 녹음 클래스
 */
public class AudioRecorderForMP3 extends AbsAudioBase  {

	static {
		System.loadLibrary( "mp3lame" );
	}
	/**
	 * 녹음 스레드
	 */
	private RecordThread thread;

	/**
	 * 핸들러 클래스
	 */
	private Handler mHandler;

	// Error Messages
	public static final int MSG_ERROR_GET_MIN_BUFFERSIZE = 2;
	public static final int MSG_ERROR_CREATE_FILE = 3;
	public static final int MSG_ERROR_REC_START = 4;
	public static final int MSG_ERROR_AUDIO_RECORD = 5;
	public static final int MSG_ERROR_AUDIO_ENCODE = 6;
	public static final int MSG_ERROR_WRITE_FILE = 7;
	public static final int MSG_ERROR_CLOSE_FILE = 8;

	public static final int MSG_REC_STARTED = 0;
	public static final int MSG_REC_STOPPED = 1;

	/**
	 * sampling rate
	 */
	private int mSampleRate = 8000;

	private class RecordThread extends Thread {
		@Override
		public void run() {
			// Audio priority keeps capture from falling behind.
			android.os.Process.setThreadPriority( android.os.Process.THREAD_PRIORITY_URGENT_AUDIO );

			int nSamples;
			FileOutputStream outStream;
			int recBufSize;
			AudioRecord recBuffer;

			recBufSize =
					AudioRecord.getMinBufferSize(
							mSampleRate,
							AudioFormat.CHANNEL_IN_MONO,
							AudioFormat.ENCODING_PCM_16BIT );
			// A negative result is an error code meaning the rate or format is unsupported.
			if ( recBufSize < 0 ) {
				sendHandlerMessage(MSG_ERROR_GET_MIN_BUFFERSIZE);
				return;
			}
			recBuffer =
					new AudioRecord(
							MediaRecorder.AudioSource.MIC,
							mSampleRate,
							AudioFormat.CHANNEL_IN_MONO,
							AudioFormat.ENCODING_PCM_16BIT,
							recBufSize * 2 );

			try {
				outStream = new FileOutputStream( fileFullName );
			} catch ( FileNotFoundException e ) {
				sendHandlerMessage(MSG_ERROR_CREATE_FILE);
				recBuffer.release();
				return;
			}

			// Mono input at 8000 Hz, output at 8000 Hz and 32 kbps; init must precede any encode
			// call.
			SimpleLame.init( mSampleRate, 1, mSampleRate, 32 );
			// The flag is set by start(), so a stop() before this point ends the loop before it
			// runs.
			try {
				try {
					recBuffer.startRecording();
				} catch ( IllegalStateException e ) {
					sendHandlerMessage(MSG_ERROR_REC_START);
					return;
				}
				try {
					// 5 s * 8000 Hz * 2 = 80000 shorts, but each read asks for at most recBufSize
					// samples.
					int nBytes = 5 /* seconds */ * mSampleRate * 2 * 1;
					short[] buffer = new short[nBytes];
					// LAME's worst case output is 1.25 * samples + 7200 bytes; the extra * 2 adds
					// margin.
					byte[] mp3buffer = new byte[(int)(7200 + (buffer.length * 2 * 1.25))];
					sendHandlerMessage(MSG_REC_STARTED);
					while ( isRecorded() ) {
						nSamples = recBuffer.read( buffer, 0, recBufSize );//nSamples엔 읽어진 데이터의수
						if ( nSamples < 0 ) {
							sendHandlerMessage(MSG_ERROR_AUDIO_RECORD);
							break;
						}
						if ( nSamples > 0 ) {
							// The same buffer is passed for left and right because the input is
							// mono.
							int bytesEncoded = SimpleLame.encode( buffer, buffer, nSamples, mp3buffer );
							if ( bytesEncoded < 0 ) {
								sendHandlerMessage(MSG_ERROR_AUDIO_ENCODE);
								break;
							}
							if ( bytesEncoded == 0 ) {
								// The encoder can hold samples back until it has a full frame, so
								// zero output is normal.
								continue;
							}
							try {
								outStream.write( mp3buffer, 0, bytesEncoded );
							} catch ( IOException e ) {
								sendHandlerMessage(MSG_ERROR_WRITE_FILE);
								break;
							}
						}
					}
					// Writes the frames still held inside the encoder; skipping it truncates the
					// file end.
					int bytesEncoded = SimpleLame.flush( mp3buffer );
					if ( bytesEncoded < 0 ) {
						sendHandlerMessage(MSG_ERROR_AUDIO_ENCODE);
					}
					if ( bytesEncoded > 0 ) {
						try {
							outStream.write( mp3buffer, 0, bytesEncoded );
						} catch ( IOException e ) {
							sendHandlerMessage(MSG_ERROR_WRITE_FILE);
						}
					}
					try {
						outStream.close();
					} catch ( IOException e ) {
						sendHandlerMessage(MSG_ERROR_CLOSE_FILE);
					}
				} finally {
					// closeOutput runs even after a successful close above; a second close is
					// allowed for FileOutputStream.
					if ( outStream != null ) {
						closeOutput( outStream );
					}
					// An AudioRecord that never initialized (microphone busy) cannot be stopped.
					if ( recBuffer.getState() == AudioRecord.STATE_INITIALIZED ) {
						recBuffer.stop();
					}
					recBuffer.release();
				}
			} finally {
				// Runs even on early return after recording fails to start, so the native encoder
				// is always closed.
				SimpleLame.close();
				setRecorded(false);
			}
			sendHandlerMessage(MSG_REC_STOPPED);
			if(listener != null) {
				listener.onCompletion(getAudioType());
			}
		}
	}

	/**
	 * 음성 녹음 클래스 생성자
	 * @param fileFullName
	 * 				음성 파일이 저장되는 위치
	 */
	public AudioRecorderForMP3(String fileFullName) {
		this.fileFullName = fileFullName;
	}

	/**
	 * 오디오 녹음을 시작한다.
	 */
	@Override
	public void start() {
		// Ignored while a recording is in progress.
		if(!isRecorded()) {
			File file = new File(fileFullName);
			if(file.exists()) {
				// The file is removed first so a failed recording leaves no stale audio behind.
				file.delete();
			}
			this.setAudioType(AudioActionType.RECORDER);
			if(thread == null) {
				setRecorded(true);
				thread = new RecordThread();
				thread.start();
			} else {
				// A previous thread reference still exists, so no new thread starts; stop() must
				// run first to clear it.
				sendHandlerMessage(MSG_REC_STOPPED);
			}
		}
	}

	private void closeOutput( FileOutputStream outStream ) {
		try {
			outStream.close();
		} catch ( IOException e ) {
			sendHandlerMessage(MSG_ERROR_CLOSE_FILE);
		}
	}

	/**
	 * 녹음 작업을 stop한다.
	 */
	@Override
	public void stop() {
		// Clearing the flag is what ends the loop; the thread then flushes and closes the file
		// itself.
		setRecorded(false);
		if(thread != null) {
			if(thread.getState() == Thread.State.RUNNABLE){
				thread.interrupt();
			}
			// Waits for the thread to finish its file and close the encoder, so a start() right
			// after cannot write over them; an interrupt of the caller does not cut the wait short.
			while(thread.isAlive()) {
				try {
					thread.join();
				} catch (InterruptedException e) {
				}
			}
			thread = null;
		}
	}

	/**
	 * Sets the handle.
	 */
	public void setHandle( Handler handler ) {
		mHandler = handler;
	}

	/**
	 * Send handler message.
	 *
	 * @param msgID message ID
	 */
	private void sendHandlerMessage( int msgID ) {
		if ( mHandler != null ) {
			mHandler.sendEmptyMessage( msgID );
		}
	}
}
