/*
 * Runs an Alipay payment from a prepared order string and reports the outcome to an
 * AlipayCallback. execute first rewrites paymentData in decodeUrl, which pulls out successUrl and
 * failUrl. It then calls PayTask.pay on a new thread. The result string travels through
 * callbackHandler back to the thread that built the object, where its resultStatus is compared
 * with Const.ALIPAY_PAYMENT_SUCCESS.
 */
package kr.co.calvedor.userfront.alipay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import kr.co.calvedor.framework.util.StringUtil;
import kr.co.calvedor.userfront.common.Const;

public class AlipayPayment
{
	private Context context;
	private String paymentData;
	private AlipayCallback callback;
	private String failUrl;
	private String successUrl;

	/**
	 * context must be an Activity, because the payment thread casts it for PayTask.
	 */
	public AlipayPayment(Context context, String payment, AlipayCallback callback){
		this.context = context;
		this.paymentData = payment;
		this.callback = callback;
	}

	public void execute(){
		decodeUrl();
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	private void decodeUrl(){
		// Without "&sign=" nothing is rewritten, and successUrl and failUrl stay null.
		boolean containsSign = paymentData.contains("&sign=");
		try{
			if(containsSign){

				// Requires "&successUrl=" after "&sign=". For
				// "a=1&sign=S&successUrl=\"x\"&failUrl=\"y\"" this segment is
				// "&successUrl=\"x\"&failUrl=\"y\"" and signParam is "&sign=S".
				String returnUrlParams = paymentData.substring(paymentData.indexOf("&successUrl="), paymentData.length());
				String signParam = paymentData.substring(paymentData.indexOf("&sign="), paymentData.indexOf("&successUrl="));

				paymentData = paymentData.replace(signParam, "");

				paymentData = URLDecoder.decode(paymentData, "UTF-8");
				paymentData = paymentData.replace(signParam, "");
				paymentData = URLDecoder.decode(paymentData.replace(returnUrlParams, ""), "UTF-8");

				String decodeUrl = URLDecoder.decode(returnUrlParams, "UTF-8");

				String[] urlArray = decodeUrl.split("&");

				for(String urlString : urlArray){

					if(urlString.contains("successUrl")){
						// Each URL is expected in double quotes: the text after the first quote up
						// to the final character is kept, so successUrl="x" gives x.
						successUrl = urlString.substring(urlString.indexOf("\"") + 1, urlString.length() - 1);
					}else if(urlString.contains("failUrl")){
						failUrl = urlString.substring(urlString.indexOf("\"") + 1, urlString.length() - 1);
					}

				}

				// The sign is put back raw at the end, giving "a=1&sign=S" for the example above.
				paymentData += signParam;
			}
		}catch (UnsupportedEncodingException e){
			e.printStackTrace();
		}
	}

	private Runnable payRunnable = new Runnable()
	{
		@Override
		public void run(){
			Message msg = new Message();
			try{
				PayTask alipay = new PayTask((Activity)context);
				String result = alipay.pay(paymentData);
				msg.obj = result;
			}catch(ActivityNotFoundException ex){
				ex.printStackTrace();
				// A bare status with no ";" is used whole by the handler, so this yields
				// onFail("10000", failUrl with the errorStatus suffix).
				msg.obj = "10000";
				failUrl += "&errorStatus=10000";
			}

			callbackHandler.sendMessage(msg);
		}
	};

	/**
	 * Built during construction with the no-argument Handler, so it is bound to the constructing
	 * thread's Looper and the callbacks run there.
	 */
	private Handler callbackHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);

			String message = (String)msg.obj;
			// An empty or blank result fires neither callback.
			if(!StringUtil.isEmptyOrWhiteSpace(message)){

				String resultStatus = "";
				if(message.contains(";")){
					// For "resultStatus={9000};memo={}" the part starting with resultStatus yields
					// "9000" via modifyPaymentResult.
					String[] splitResult = message.split(";");
					for(String paymentResult : splitResult){
						if(paymentResult.startsWith("resultStatus")){
							resultStatus = modifyPaymentResult(paymentResult, "{", "}");
						}
					}
				}else{
					resultStatus = message;
				}

				if(validate(resultStatus)){
					callback.onSuccess(successUrl);
				}else{
					callback.onFail(resultStatus, failUrl);
				}
			}
		}
	};

	private boolean validate(String result){
		boolean returnVal = false;
		if(!StringUtil.isEmptyOrWhiteSpace(result)){

			if(Const.ALIPAY_PAYMENT_SUCCESS.equals(result)){
				returnVal = true;
			}
		}
		return returnVal;
	}

	private String modifyPaymentResult(String content, String startPrefix, String endPrefix){
		// Takes the text between the first startPrefix and the last endPrefix, so
		// "resultStatus={9000}" gives "9000".
		String text = content.substring(content.indexOf(startPrefix) + 1, content.lastIndexOf(endPrefix));
		return text;
	}
	

}
