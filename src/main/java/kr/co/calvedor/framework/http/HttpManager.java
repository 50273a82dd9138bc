package kr.co.calvedor.framework.http;

import android.app.Activity;

import kr.co.calvedor.framework.http.action.HttpAction;
import kr.co.calvedor.framework.http.action.HttpActionFile;
import kr.co.calvedor.framework.http.action.HttpActionJson;
import kr.co.calvedor.framework.http.data.PocketHttpData;
import kr.co.calvedor.framework.http.task.EnhancedAsyncTask;
import kr.co.calvedor.framework.http.type.HttpResponseType;
import kr.co.calvedor.framework.util.LogUtil;
import kr.co.calvedor.framework.util.StringUtil;

/**
 * HTTP 통신 요청을 관리하는 Class
 *
 */
public class HttpManager extends EnhancedAsyncTask<Void, Void, HttpAction<?>, Activity>{

	private HttpAction<?> action;
	private PocketHttpData bean;
	
	
	/**
	 * 생성자
	 * @param activity Enchanced 기능을 사용하기 위한 context
	 * @param httpBean HTTP TASK가 처리할 정보를 담고있는 Vo 
	 */
	public HttpManager(Activity activity, PocketHttpData httpBean) {
		// The bean is used before any null check here, so a null PocketHttpData fails in the
		// constructor and the null branch in doInBackground is never reached.
		super(activity);
		this.bean = httpBean;
		super.setDialogEnabled(bean.isUseProgress());
		super.setProgressDialog(bean.getProgress());
		super.setDialogWorkText("Loading.");
	}

	@Override
	protected HttpAction<?> doInBackground(Activity target, Void... params) {
		if(bean != null){
			if(this.validateHttpData()){
				// createAction returns null for a response type other than JSON or FILE, and the
				// next line would then throw.
				action = this.createAction();				
				action.execute();
			}			
		}else{
			LogUtil.e("HttpManager Error >> PocketHttpData can not be null.");
		}
		
		// Stays null when validation fails; onPostExecute then tells the callback with onFail.
		return action;
	}
	
	
	/**
	 * 응답 데이터의 유형에 따라 action을 새성한다.
	 * @return 생성된 action 객체
	 */
	private HttpAction<?> createAction(){
		HttpAction<?> action = null;
		
		if(bean.getResponseType() == HttpResponseType.RESPONSE_JSON){
			action = new HttpActionJson(bean);			
		}else if(bean.getResponseType() == HttpResponseType.RESPONSE_FILE){
			action = new HttpActionFile(bean);
		}
		
		return action;
	}

	/**
	 * HTTP 요청 정보를 유효성 체크한다.
	 * @return 유효성 체크 결과
	 */
	private boolean validateHttpData(){
		boolean result = false;
		
		if(StringUtil.isEmptyOrWhiteSpace(bean.getUrl())){
			LogUtil.e("HttpManager Error >> PocketHttpBean url can not be null.");
		}else{
			result = true;
		}
		
		return result;
	}
	

	@Override
	protected void onPostExecute(Activity target, HttpAction<?> result) {
		// Runs on the UI thread after the background work, so callbacks fired by finish may touch
		// views.
		super.onPostExecute(target, result);
		if(action != null){
			action.finish();//활동 종료
		}else if(bean.getHttpCallback() != null){
			bean.getHttpCallback().onFail(CommonHttpConst.ERROR_CODE_UNKNOWN);
		}
	}

	
	/**
	 * Cancelling also skips onPostExecute, so no callback fires for a destroyed screen.
	 */
	public void onDestroy() {
		super.cancel(true);
	}
	
}
