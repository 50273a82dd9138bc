package kr.co.calvedor.userfront.media.audio;

import android.content.Context;
import android.os.AsyncTask;

import kr.co.calvedor.userfront.common.Const;

/**
 * 음성 관리 클래스
 */
public class AudioManager {

	public static final int RECORDER_TYPE_DEFAULT = 0;
	public static final int RECORDER_TYPE_MP3 = 1;


	/**
	 * 실행 플레이어
	 */
	private AudioPlayer player;
	/**
	 * 음성 녹음 클래스
	 */
	private AbsAudioBase recorder;

	/**
	 * 음성 녹음 작업
	 */
	private AudioAsyncTask audioTask;
	/**
	 * 음성이 녹음되어 있는지 여부
	 */
	private boolean isRecord;
	/**
	 * 음성녹음 formate type
	 */
	private int recorderFormatType = RECORDER_TYPE_DEFAULT;
	/**
	 * 음성 녹음 파일 경로
	 */
	private String filePath;

	/**
	 * 음성관리자 생성자
	 * @param context			컨텍스트 개체
	 * @param fileFullName		음성 파일 경로
	 */
	public AudioManager(Context context, String fileFullName) {
		filePath = fileFullName;
		player = new AudioPlayer(context, fileFullName);
	}

	/**
	 * 음성 처리 리스너 추가
	 * @param listener		음성 녹음 처리 완료 리스너
	 */
	public void addOnRecorderChangeListener(AbsAudioBase.OnCompletionListener listener) {
		// The recorder exists only after setRecorderFormatType(), so call that first or the
		// recorder gets no listener.
		if(recorder != null) {

			recorder.setOnCompletionListener(listener);
		}
		if(player != null) {
			player.setOnCompletionListener(listener);
		}
	}
	
	/**
	 * 음성 녹음을 시작한다.
	 */
	public void startRecord() {
		// A new task is created each time because an AsyncTask can be executed only once.
		audioTask = new AudioAsyncTask();
		isRecord = true;
		audioTask.execute();
	}
	
	/**
	 * 음성 녹음을 종료한다.
	 */
	public void stopRecord() {
		isRecord = false;
		// Throws NullPointerException if startRecord() was never called or stopRecord() already
		// ran.
		audioTask.cancel(true);
		audioTask = null;
	}
	
	/**
	 * 음성을 실행 또는 종료한다.
	 */
	public void startPlayAndStop() {
		// Toggles: if playback is running this stops it instead of starting again.
		player.start();
	}
	
	/**
	 * 음성 실행을 중지한다.
	 */
	public void playStop() {
		player.stop();
	}
	
	/**
	 * 음성녹음 formate type 반환
	 * @return
	 */
	public int getRecorderFormatType() {
		return recorderFormatType;
	}

	/**
	 * 음성녹음 formate type
	 * @param recorderFormatType
	 */
	public void setRecorderFormatType(int recorderFormatType) {
		this.recorderFormatType = recorderFormatType;

		// The recorder is rebuilt on every call, dropping any listener set earlier, so add the
		// listener again afterwards.
		if(recorderFormatType == RECORDER_TYPE_DEFAULT) {
			this.recorder = new AudioRecorder(filePath);
		} else if(recorderFormatType == RECORDER_TYPE_MP3) {
			this.recorder = new AudioRecorderForMP3(filePath);
		} else {
			try {
				// Unknown types leave the previous recorder (or null) in place and only print the
				// error.
				throw new Exception("unsupported audio format type");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 음성 실행 여부 반환
	 * @return
	 */
	public boolean isPlayed() {
		return player == null ? false : player.isRunnig();
	}
	
	/**
	 * 오디오 녹음 작업
	 */
	public class AudioAsyncTask extends AsyncTask<Void, Integer, Void> {

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// recorder.stop() already ran at the end of doInBackground, so this is a second stop
			// and must tolerate that.
			recorder.stop();
		}

		@Override
		protected Void doInBackground(Void... params) {
			recorder.start();
			// Hard cap: recording stops on its own after 30 s even if stopRecord() is never
			// called.
			long timeLimit = Const.RECODE_MAX_TIME; // 30초
			long endTime = System.currentTimeMillis() + timeLimit;
			while(isRecord) {
				long curTime = System.currentTimeMillis();
				if (endTime <= curTime){
					isRecord = false;
				}
				
				try {
				    //시간조절, 단위 1000이 1초
				    Thread.sleep(100);
				} catch(InterruptedException e) {
					// cancel(true) interrupts this sleep, which ends the loop without waiting for
					// the next check.
					isRecord = false;
				}
			}

			recorder.stop();
			return null;
		}
		
	}

}
