/*
 * Shows the voice recording screen as a borderless, transparent dialog that does not close when
 * the user touches outside it. onCreate configures the window, inflates the layout, makes sure the
 * recording folder exists and creates an MP3 AudioManager for Const.RECORD_FILE_PATH. It then
 * chooses a new-recording or replay layout from the "RECORDTYPE" intent extra. All button
 * listeners share that one AudioManager. recordStop switches the screen to replay mode after
 * recording ends, and playStop halts playback, which onPause also does.
 */
package kr.co.calvedor.userfront.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import kr.co.calvedor.userfront.R;
import kr.co.calvedor.userfront.common.Const;
import kr.co.calvedor.userfront.listener.CommonCloseListener;
import kr.co.calvedor.userfront.listener.RecordAgainListener;
import kr.co.calvedor.userfront.listener.RecordButtonListener;
import kr.co.calvedor.userfront.listener.RecordConfirmListener;
import kr.co.calvedor.userfront.media.audio.AudioManager;

/**
 * 음성녹음 다이얼로그 액티비티
 */
public class RecordActivity extends Activity {

	private AudioManager mAudioManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window setup must run before setContentView, because requestWindowFeature is accepted
		// only before content is added.
		setConfigDialog();
		setContentView(R.layout.layout_record);

		createFileDirectory();
		// The AudioManager has to exist before setUIType, since setButtonListener hands
		// mAudioManager to RecordButtonListener; creating it later would give the listener null.
		createAudioManager();
		setUIType();
	}
	
	/**
	 * 녹음 파일을 담아둘 폴더 생성
	 */
	private void createFileDirectory(){
		File directory = new File(Const.USERFRONT_DIRECTORY);
		if (directory.exists() == false) {
			directory.mkdir();
		}
	}
	
	/**
	 * 폴더 생성후 
	 * AudioManager 생성
	 */
	private void createAudioManager(){
		mAudioManager = new AudioManager(this, Const.RECORD_FILE_PATH);
		mAudioManager.setRecorderFormatType(AudioManager.RECORDER_TYPE_MP3);
	}
	
	/**
	 * 녹음 재생 버튼 UI 설정
	 */
	private void setUIType(){
		// Without the extra the screen opens in new-recording mode.
		int popupTyep = getIntent().getIntExtra("RECORDTYPE", Const.NEW_RECORE);
		setPopupType(popupTyep);
	}
	
	/**
	 * 녹음 재생버튼 UI 설정
	 * @param type 1: 녹음, 2: 재생
	 */
	public void setPopupType(int type){
		// A type other than NEW_RECORE or AGAIN_RECORD leaves the inflated layout untouched and
		// attaches no listeners.
		if(type == Const.NEW_RECORE ){
			setRecordOrPlayBtn(true);
			updateConfirmButton(true);
			setTextUI(true);
		}else if(type== Const.AGAIN_RECORD){
			setRecordOrPlayBtn(false);
			setTextUI(false);
		}
	}
	
	/**
	 * text 확인 버튼 text 색상 및 클릭 유무 설정
	 * @param flag
	 */
	private void updateConfirmButton(boolean flag){
		Button button = (Button) findViewById(R.id.button_confirm);
		// true means disabled: the confirm button gets the inactive color and ignores clicks;
		// false restores the confirm color and click handling.
		if(flag){
			button.setTextColor(getResources().getColor(R.color.text_review_button));
			button.setClickable(false);
		}else{
			button.setTextColor(getResources().getColor(R.color.text_review_button_confirm));
			button.setClickable(true);
		}
	}
	
	/**
	 * 녹음, 재생에 따라 텍스트 UI 변경
	 * @param isNewRecord
	 */
	private void setTextUI(boolean isNewRecord){
		TextView titleText = (TextView) findViewById(R.id.record_title);
		TextView recordInfoText = (TextView) findViewById(R.id.record_description);
		Button mConfirmBtn = (Button) findViewById(R.id.button_confirm);
		
		if(isNewRecord){
			titleText.setText(getString(R.string.record_insert_title));
			// Fixed at 30 and inserted into the description format, so the text always states a 30
			// second limit.
			int recodeMaxTimeSec = 30;
			String convertCount = String.format(getString(R.string.record_insert_description), recodeMaxTimeSec);
			recordInfoText.setText(convertCount);
			mConfirmBtn.setText(getString(R.string.record_insert_confirm));
			// The tag marks which mode the confirm button currently belongs to.
			mConfirmBtn.setTag(Const.NEW_RECORE);
		}else{
			titleText.setText(getString(R.string.record_play_title));
			recordInfoText.setText(getString(R.string.record_play_description));
			mConfirmBtn.setText(getString(R.string.record_again));
			mConfirmBtn.setTag(Const.AGAIN_RECORD);
			findViewById(R.id.layout_record_again).setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 녹음 재생 버튼 이미지 변경
	 * @param isRecord
	 */
	private void setRecordOrPlayBtn(boolean isRecord){
		ImageButton recordBtn = (ImageButton) findViewById(R.id.button_record);
		LinearLayout againLayout = (LinearLayout) findViewById(R.id.layout_record_again);
		
		if(isRecord){
			recordBtn.setBackgroundResource(R.drawable.btn_record_click);
			// The tag tells the record button's touch listener whether a touch should record or
			// play.
			recordBtn.setTag(Const.BUTTON_TAG_REVIEW_RECORD);
			againLayout.setVisibility(View.INVISIBLE);
		}else{
			recordBtn.setBackgroundResource(R.drawable.btn_play);
			recordBtn.setTag(Const.BUTTON_TAG_REVIEW_PLAY);
			againLayout.setVisibility(View.VISIBLE);
			updateConfirmButton(false);
		}
		// Runs on every mode switch, so all four buttons receive new listener instances each time.
		setButtonListener();
	}
	
	/**
	 * 하단 다시녹음, 확인, 취소 및 녹음 버튼 리스너 설정
	 */
	private void setButtonListener() {
		findViewById(R.id.layout_record_again).setOnClickListener(new RecordAgainListener());
		findViewById(R.id.button_confirm).setOnClickListener(new RecordConfirmListener());
		findViewById(R.id.button_cancel).setOnClickListener(new CommonCloseListener());
		findViewById(R.id.button_record).setOnTouchListener(new RecordButtonListener(this.mAudioManager));
	}
	
	
	/**
	 * 녹음 중지 / 녹음 후 재생 버튼 클릭
	 * @param isPlayer
	 */
	public void recordStop(boolean isPlayer){
		// Only the recording case (false) acts. It stops the recorder and moves to replay mode:
		// the re-record row is shown, the record button is tagged and drawn as play, and confirm
		// is enabled.
		if(!isPlayer){
			mAudioManager.stopRecord();
			findViewById(R.id.layout_record_again).setVisibility(View.VISIBLE);
			findViewById(R.id.button_record).setTag(Const.BUTTON_TAG_REVIEW_PLAY);
			findViewById(R.id.button_record).setBackgroundResource(R.drawable.btn_play);
			updateConfirmButton(false);
		}
	}
	
	/**
	 * 재생 중지
	 */
	public void playStop(){
		// Stops only while something is actually playing.
		if(mAudioManager.isPlayed()){
			mAudioManager.playStop();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Playback is halted whenever the dialog leaves the foreground.
		playStop();
	}


	
	/**
	 * 다이얼로그 설정
	 * 상위 타이틀 보이지 않게 
	 * 바깥 영역 터치로 닫히지 않게
	 */
	@SuppressLint("NewApi")
	private void setConfigDialog(){
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // setFinishOnTouchOutside exists from Honeycomb on; older releases clear
        // FLAG_WATCH_OUTSIDE_TOUCH instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	setFinishOnTouchOutside(false);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
		}
	}
}
