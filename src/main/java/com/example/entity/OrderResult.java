/*
 * Per-order result read from JSON by field name. It has only getters, and status is compared as
 * text, not as a number.
 */
package com.example.entity;

import java.io.Serializable;

/**
 * 一个订单的处理结果：status 为 "1" 时成功，result 是说明
 */
public class OrderResult implements Serializable {
	private String orderId;
	private String status;
	private String result;

	public String getOrderId() {
		return orderId;
	}

	public String getStatus() {
		return status;
	}

	public String getResult() {
		return result;
	}
}
