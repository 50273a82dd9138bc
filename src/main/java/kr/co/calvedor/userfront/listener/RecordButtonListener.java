package kr.co.calvedor.userfront.listener;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.TextView;

import kr.co.calvedor.userfront.R;
import kr.co.calvedor.userfront.common.Const;
import kr.co.calvedor.userfront.media.audio.AudioManager;

/**
 * Hold-to-record button: ACTION_DOWN starts recording and a one-second counter, ACTION_UP or
 * ACTION_CANCEL stops; afterwards the same view becomes a play/pause button via its tag.
 */
public class RecordButtonListener implements OnTouchListener {
	
	//현재 녹음시간
	private int currentTime;
	//최소 녹음 시간(1초) 이내 여부
	private boolean isRecordMinTime;
	
	private boolean recordCondition;
	
	private AudioManager audioManager;
	
	public RecordButtonListener(AudioManager audioManager) {
		this.audioManager = audioManager;
	}
	
	//녹음 시간을 1초마다 갱신하는 핸들러
	private Handler pressDelayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// Cleared on the first tick, so the minimum one-second recording has passed once any
			// tick runs.
			isRecordMinTime = false;
			
			//최대 녹음 시간
			int recordMaxTime = 30;
			
			//현재 설정된 녹음시간 30일 될때까지와 버튼이 눌려져 있는 상태일때 까지 반복
			if(currentTime < recordMaxTime && recordCondition) {
				// Counter ticks once per second, so the cap of 30 is about 30 seconds; at 30 the
				// ticking stops and the end text is shown, but recording itself is only stopped on
				// ACTION_UP or ACTION_CANCEL.
				currentTime++;
				
				//녹음 시간 텍스트 변경
				changeCountText((Context)msg.obj);
				
				// A fresh Message is needed because the one being handled is recycled after
				// handleMessage returns.
				Message message = new Message();
				message.obj = msg.obj;
				
				sendMessageDelayed(message, 1000);
	        } else if(currentTime >= recordMaxTime) {
	        	//최대 녹음 시간 도달 시 종료 텍스트 표시
				Activity context = (Activity)msg.obj;
				setRecordEndText(context);
	        }
		}
	};
	
	//녹음 종료를 전달하는 핸들러
	private Handler recordStopHandler = new Handler() {
	    @Override
		public void handleMessage(Message msg) {
	    	super.handleMessage(msg);
	    	
	    	stopRecord((View)msg.obj);
	    }
	};
	
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		String tag = (String)view.getTag();
		
		if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			if(Const.BUTTON_TAG_REVIEW_RECORD.equals(tag)) {
				// Ignores a new press while the previous press has not yet passed one second.
				if(!isRecordMinTime) {
					recordCondition = true;
					currentTime = 0;
					Context context = view.getContext();
					Message message = new Message();
		    		message.obj = context;
		    		
		    		//녹음 설명 텍스트를 현재 녹음 시간으로 변경
		    		changeCountText(context);
					//녹음시작시 녹음시간을 측정하는 핸들러 메시지 전달
					//지속시간 : 1초(1000)가 녹음시간이 끝날때까지 반복
					isRecordMinTime = true;
					// First tick is delayed 1000 ms, so the counter shows 0 until then.
					pressDelayHandler.sendMessageDelayed(message, 1000);
					
					//녹음시작
					audioManager.startRecord();
				}
			} else if(Const.BUTTON_TAG_REVIEW_PLAY.equals(tag)) { //재생
				audioManager.startPlayAndStop();
				playButtonImgChange(view);
			}
		} else if(motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
			if(Const.BUTTON_TAG_REVIEW_RECORD.equals(tag)) {
				recordCondition = false;
				
				//녹음중일때 녹음버튼을 사용자가 못 누르도록 처리
				view.setEnabled(false);
				view.setBackgroundResource(R.drawable.btn_recording_over);
				
				//녹음시간이 1초가 지나는 기준으로 녹음중지 처리
				if(isRecordMinTime) {
					// Released within the first second: stopping is delayed 1000 ms so the
					// recording lasts at least about one second.
					Message message = new Message();
					message.obj = view;
					recordStopHandler.sendMessageDelayed(message, 1000);
				} else {
					stopRecord(view);
				}
			}
		}
		
		// Returning false leaves the event to the view's normal handling as well.
		return false;
	}
	
	private void changeCountText(Context context) {
		//녹음 설명 텍스트를 현재 녹음 시간으로 변경
		TextView recordInfoText = (TextView)((Activity)context).findViewById(R.id.record_description);
		// The description string takes currentTime as a format argument, e.g. 5 seconds yields the
		// text with 5 inserted.
		String convertCount = String.format(context.getString(R.string.record_insert_description), currentTime);
		recordInfoText.setText(convertCount);
	}
	
	//녹음중지처리
	private void stopRecord(View view) {
		Activity activity = (Activity)view.getContext();
		
		//녹음중지
		audioManager.stopRecord();
		
		// Enables the confirm button only after a recording exists.
		Button button = (Button)activity.findViewById(R.id.button_confirm);
		button.setTextColor(activity.getResources().getColor(R.color.text_review_button_confirm));
		button.setClickable(true);
		
		activity.findViewById(R.id.layout_record_again).setVisibility(View.VISIBLE);
		
		//재생버튼으로 이미지 변경
		view.setTag(Const.BUTTON_TAG_REVIEW_PLAY);
		view.setBackgroundResource(R.drawable.btn_play);
		view.setEnabled(true);
		
		//녹음이 종료시 나오는 텍스트 set
		setRecordEndText(activity);
	}
	
	//재생 상태에 따라 재생버튼 이미지 변경
	private void playButtonImgChange(View view) {
		if(audioManager.isPlayed()) {
			view.setBackgroundResource(R.drawable.btn_pause);
		} else {
			view.setBackgroundResource(R.drawable.btn_play);
		}
	}
	
	private void setRecordEndText(Activity context) {
		//녹음 완료했을때 출력할 텍스트
		TextView title = (TextView)context.findViewById(R.id.record_title);
		title.setText(context.getResources().getString(R.string.record_play_title));
		
		TextView bodyText = (TextView)context.findViewById(R.id.record_description);
		bodyText.setText(context.getResources().getString(R.string.record_play_description));
	}
}
