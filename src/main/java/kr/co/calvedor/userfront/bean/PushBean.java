/*
 * Serializable bean holding the coupon and order fields of a push message. Every String field has
 * both a getter and a setter, while count has only a setter.
 */
package kr.co.calvedor.userfront.bean;

import java.io.Serializable;

/**
 * PUSH로 전달된 주문, 쿠폰 정보
 */
public class PushBean implements Serializable {

	/**
	 * A fixed id keeps serialized forms tied to this value rather than to an id computed from the
	 * class shape.
	 */
	private static final long serialVersionUID = 1L;

	private String couponImage;
	private String couponTitle;
	private String couponDate;
	private String couponBarcodeNumber;
	private String language;
	private String productName;
	private String storeName;
	/**
	 * This class only writes the field through setCount and never reads it back, because it has no
	 * getter.
	 */
	private int count;
	private String orderNum;
	private String message;
	private String actionName;

	public String getCouponImage() {
		return couponImage;
	}

	public void setCouponImage(String couponImage) {
		this.couponImage = couponImage;
	}

	public String getCouponTitle() {
		return couponTitle;
	}

	public void setCouponTitle(String couponTitle) {
		this.couponTitle = couponTitle;
	}

	public String getCouponDate() {
		return couponDate;
	}

	public void setCouponDate(String couponDate) {
		this.couponDate = couponDate;
	}

	public String getCouponBarcodeNumber() {
		return couponBarcodeNumber;
	}

	public void setCouponBarcodeNumber(String couponBarcodeNumber) {
		this.couponBarcodeNumber = couponBarcodeNumber;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
