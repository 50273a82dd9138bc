package kr.co.calvedor.userfront.media.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.File;

import kr.co.calvedor.userfront.R;
import kr.co.calvedor.userfront.activity.RecordActivity;

/**
 * 음성 실행 클래스
 */
public class AudioPlayer extends AbsAudioBase {

	/**
	 * 실행 MediaPlayer
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * 컨텍스트 클래스
	 */
	private Context context;
	
	/**
	 * 음성실행 생성자
	 * @param context
	 * @param fileFullName
	 */
	protected AudioPlayer(Context context, String fileFullName) {
		this.context = context;
		this.fileFullName = fileFullName;
		setAudioType(AudioActionType.PLAYER);
	}
	
	
	/**
	 * 음성을 실행 또는 종료한다.
	 */
	@Override
	protected void start() {
		if(isRunnig()) {
			//실행 중일 경우 종료한다.
			stop();
		} else {
			//파일 경로에서 파일 실행
			Uri fileUri = Uri.fromFile(new File(fileFullName));
			// MediaPlayer.create returns null when the file is missing or unreadable; playback
			// then silently does nothing.
			mediaPlayer = MediaPlayer.create(context, fileUri);
			if(mediaPlayer != null) {
				setRunnig(true);
				//음성 실행이 완료되었을때의 이벤트 처리
				mediaPlayer.setOnCompletionListener(mediaPlayerOnCompletionListener);
				mediaPlayer.start();
			}
		}
	}
	
	/**
	 * 현재 실행 중인 음성을 종료한다.
	 */
	@Override
	protected void stop() {
		//음성 실행 버튼 이미지를 되돌린다.
		((RecordActivity)context).findViewById(R.id.button_record).setBackgroundResource(R.drawable.btn_play);
		// Clearing the flag before reset lets the next start() create a fresh player.
		setRunnig(false);
		if(mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}


	/**
	 * 음성 실행이 완료되었을때의 이벤트 처리
	 */
	private MediaPlayer.OnCompletionListener mediaPlayerOnCompletionListener = new MediaPlayer.OnCompletionListener() {
		
		@Override
		public void onCompletion(MediaPlayer mp) {
			// Resets state before notifying, so the listener may start playback again right away.
			stop();

			if(listener != null) {

				listener.onCompletion(getAudioType());
			}
		}
	};
}
