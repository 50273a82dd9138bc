package kr.co.calvedor.userfront.media.audio;

/**
 * 오디오 관련 추상클래스
 */
public abstract class AbsAudioBase {
	
	/**
	 * 오디오 작업 타입(플레이어, 레코더)
	 */
	public enum AudioActionType {
		/**
		 * 녹음 타입
		 */
		RECORDER,
		/**
		 * 실행 타입
		 */
		PLAYER}
	
	/**
	 * 음성 처리 완료 리스너
	 */
	public interface OnCompletionListener {

        /**
         * 처리 완료 메소드
         * @param type
         */
		void onCompletion(AudioActionType type);

	}
	
	/**
	 * 음성이 실행 중인지 여부
	 */
	private boolean isRunnig;
	/**
	 * 녹음이 되어 있는지 확인하는 변수
	 */
	private boolean isRecorded;
	/**
	 * 음성파일 경로
	 */
	protected String fileFullName;
	/**
	 * 음성 작업 타입
	 */
	private AudioActionType audioType;
	
	/**
	 * 음성 처리 완료 리스너
	 */
	protected OnCompletionListener listener;
	
	/**
	 * 음성 처리 완료 리스너 지정
	 * @param listener
	 */
	public void setOnCompletionListener(OnCompletionListener listener) {
		// Only one listener is held; a later call replaces the earlier one, and null disables
		// completion callbacks.
		this.listener = listener;
	}
	
	/**
	 * 음성처리 타입 반환
	 * @return
	 */
	protected AudioActionType getAudioType() {
		return audioType;
	}
	
	/**
	 * 음성처리 타입 설정
	 * @param audioType
	 */
	protected void setAudioType(AudioActionType audioType) {
		this.audioType = audioType;
	}
	
	/**
	 * 음성 실행 여부 반환
	 * @return
	 */
	public boolean isRunnig() {
		return isRunnig;
	}
	
	/**
	 * 음성 실행 여부 설정
	 * @param isRunnig
	 */
	protected void setRunnig(boolean isRunnig) {
		// Subclasses must clear this when playback ends, or the next start() takes the stop branch
		// instead of playing.
		this.isRunnig = isRunnig;
	}

	/**
	 * 음성녹음 여부 반환
	 * @return
	 */
	public boolean isRecorded() {
		return isRecorded;
	}

	/**
	 * 음성녹음 여부 설정
	 * @param isRecorded
	 */
	protected void setRecorded(boolean isRecorded) {
		// For the MP3 recorder this flag also drives its recording loop; clearing it ends capture
		// on the next pass.
		this.isRecorded = isRecorded;
	}

	/**
	 * Implementations decide whether a second call toggles, restarts or is ignored; the player
	 * toggles.
	 */
	protected abstract void start();
	protected abstract void stop();

}
