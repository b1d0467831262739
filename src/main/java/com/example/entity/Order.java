/*
 * Read-only order record whose fields have no setters and are set only from the response JSON.
 * Field names must therefore match the JSON keys exactly. Every value, prices and counts included,
 * is kept as a String, so callers parse numbers themselves. Being Serializable lets an order ride
 * in Intent extras, as MapOrder carries it.
 */
package com.example.entity;

import java.io.Serializable;

/**
 * 订单列表中的一项，由 Gson 按接口字段填入；state 是状态码，status 是状态文字，num 是符合条件的订单总数
 */
public class Order implements Serializable {
	private String id;
	private String ordersn;
	private String state;
	private String status;
	private String root;
	private String order_type;
	private String supply_id;
	/**
	 * Despite the name, num is the total count described above, repeated in each item, not a
	 * quantity.
	 */
	private String num;
	private String itemName;
	private String item_thumb;
	private String itemCatalog;
	private String item_num;
	/**
	 * Stored as text; arithmetic needs parsing first, and a null or empty value fails to parse.
	 */
	private String realPrice;
	private String time;
	private String orderDetailUrl;
	private String cancel_type;
	private String cancel_status;
	private String cancel_deal;
	private String cancel_price;

	public String getId() {
		return id;
	}

	public String getOrdersn() {
		return ordersn;
	}

	public String getState() {
		return state;
	}

	public String getStatus() {
		return status;
	}

	public String getRoot() {
		return root;
	}

	public String getOrder_type() {
		return order_type;
	}

	public String getSupply_id() {
		return supply_id;
	}

	public String getNum() {
		return num;
	}

	public String getItemName() {
		return itemName;
	}

	public String getItem_thumb() {
		return item_thumb;
	}

	public String getItemCatalog() {
		return itemCatalog;
	}

	public String getItem_num() {
		return item_num;
	}

	public String getRealPrice() {
		return realPrice;
	}

	public String getTime() {
		return time;
	}

	public String getOrderDetailUrl() {
		return orderDetailUrl;
	}

	public String getCancel_type() {
		return cancel_type;
	}

	public String getCancel_status() {
		return cancel_status;
	}

	public String getCancel_deal() {
		return cancel_deal;
	}

	public String getCancel_price() {
		return cancel_price;
	}
}
