/*
 * Receives a payment outcome: the success URL, or a status with the fail URL.
 */
package kr.co.calvedor.userfront.alipay;

public interface AlipayCallback
{
	void onSuccess(String url);
	void onFail(String status, String url);
}
