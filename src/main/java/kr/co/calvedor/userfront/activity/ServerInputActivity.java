/*
 * Lets a tester type or pick a server address before the app starts, and skips itself once an
 * address is stored. onCreate reads PREF_SERVER_VALUE. When it holds a value, the activity goes
 * straight to IntroActivity and finishes; otherwise it shows the input form. Preset buttons copy
 * their trimmed label into the text field. The submit button asks for confirmation in a
 * non-cancelable dialog, and confirming writes the address to preferences, opens IntroActivity and
 * closes this screen.
 */
package kr.co.calvedor.userfront.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import kr.co.calvedor.framework.util.StringUtil;
import kr.co.calvedor.userfront.R;
import kr.co.calvedor.userfront.common.Const;
import kr.co.calvedor.userfront.util.SharedPref;

/**
 * 서버 입력 화면
 * - 테스트용 서버 입력 수동 입력
 */
public class ServerInputActivity extends Activity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // checkSaveServerUrl is true when nothing is stored, so the negation means a saved address
        // already exists.
        if (!checkSaveServerUrl()) {
        	Intent intent = new Intent(this, IntroActivity.class);
            startActivity(intent);
            finish();
        } else {
        	setContentView(R.layout.layout_server_input);
            setButtonListener();
        }

    }

    /**
     * 서버 입력 및 테스트 서버 버튼 리스너 설정
     */
    private void setButtonListener() {
        // All six buttons share this activity as their listener; onClick tells them apart by view
        // id.
        findViewById(R.id.btn_server).setOnClickListener(this);
        findViewById(R.id.btn_test_server1).setOnClickListener(this);
        findViewById(R.id.btn_test_server2).setOnClickListener(this);
        findViewById(R.id.btn_test_server3).setOnClickListener(this);
        findViewById(R.id.btn_test_server4).setOnClickListener(this);
        findViewById(R.id.btn_test_server5).setOnClickListener(this);
    }

    
    /**
     * 대화창
     * @param serverString
     * @return
     */
	private AlertDialog setDialog(final String serverString) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("서버입력");
		dialog.setMessage(serverString);
		// The dialog stays until a button is pressed; cancel leaves the address unsaved and the
		// form open.
		dialog.setCancelable(false);
		dialog.setPositiveButton("확인", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				SharedPref pref = new SharedPref(ServerInputActivity.this, Const.PREF_PRIVATE_KEY);
				// Once this value is stored, the next launch skips the input screen.
				pref.put(Const.PREF_SERVER_VALUE, serverString);
				Log.e("SERVER_VALUE" , "SERVER_VALUE  <<<<<<<<< "+serverString+"///");
				
				Intent intent = new Intent(ServerInputActivity.this, IntroActivity.class);
	            startActivity(intent);
				
				dialog.dismiss();
				ServerInputActivity.this.finish();
			}
		});
		dialog.setNegativeButton("취소", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		return dialog.create();
	}
	
    /**
     * 서버 설정값 확인
     * @return 저장된 서버 설정값이 없으면 true
     */
    private boolean checkSaveServerUrl() {
    	
    	SharedPref pref = new SharedPref(this, Const.PREF_PRIVATE_KEY);
    	String url = pref.getString(Const.PREF_SERVER_VALUE);
    	
    	return StringUtil.isEmpty(url);
    	
    }

    
    public void onClick(View v) {

    	EditText editText = (EditText) findViewById(R.id.text_server);
        switch (v.getId()) {
            case R.id.btn_server:
            	String serverValue = editText.getText().toString(); // EditText 에 입력된 서버 주소 텍스트 가져오기
                // An empty field only shows a toast; no dialog opens.
                if (StringUtil.isEmpty(serverValue)) {
                	Toast.makeText(v.getContext(), "입력된 값이 없습니다", Toast.LENGTH_SHORT).show();
                	break;
                } else {
                	Log.e("serverValue" , "serverValue  >>>>>>>>>>>>>>>    "+serverValue);
                	
                	AlertDialog dialog = this.setDialog(serverValue);
                	dialog.show();
                	
    	        	// Both branches break, so the submit button never falls through to the preset
    	        	// handling below.
    	        	break; 
                }
                
            	
            // Every other registered button is a preset. Its text replaces the field's contents
            // with surrounding spaces trimmed, so the tester can then submit it with btn_server.
            default:
                String textUrl = ((Button)v).getText().toString().trim();
                editText.setText(textUrl); // EditText 에 choice 버튼의 텍스트를 대입함
                
                break;
        }

    }

}
