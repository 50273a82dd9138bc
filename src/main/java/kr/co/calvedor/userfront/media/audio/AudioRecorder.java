/*
 * Records microphone audio into fileFullName with MediaRecorder's default format and encoder.
 * start() configures a new or reused recorder and begins capture only if prepare() succeeded;
 * stop() notifies the listener, then stops, releases and nulls the recorder.
 */
package kr.co.calvedor.userfront.media.audio;

import android.media.MediaRecorder;

import java.io.IOException;

/**
 * 음성 녹음 클래스
 */
public class AudioRecorder extends AbsAudioBase {

	/**
	 * 녹음 MediaRecorder
	 */
	private MediaRecorder recorder;
	
	/**
	 * 음성 녹음 클래스 생성자
	 * @param fileFullName
	 * 				음성 파일이 저장되는 위치
	 */
	protected AudioRecorder(String fileFullName) {
		this.fileFullName = fileFullName;
		setAudioType(AudioActionType.RECORDER);
	}

	@Override
	protected void start() {
		setRecorded(true);
		if(recorder == null) {
			recorder = new MediaRecorder();
		}
		// Resets a reused recorder to idle so the setters below, in this required order, are
		// allowed.
		recorder.reset();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
		recorder.setOutputFile(fileFullName);

		try {
			recorder.prepare();
		} catch (IOException e) {
			e.printStackTrace();
			setRecorded(false);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			setRecorded(false);
		}
		// Stays false when prepare() failed, so capture is skipped.
		if(isRecorded()) {
			recorder.start();
		}

	}

	@Override
	protected void stop() {
		setRecorded(false);
		if(recorder != null) {
			if(listener != null) {
				listener.onCompletion(getAudioType());
			}
			try {
				// Throws when capture never began; finally still releases.
				recorder.stop();
			} catch (IllegalStateException e){
				e.printStackTrace();
			} finally {
				recorder.release();
				recorder = null;
			}

		}
	}
	
}
