/*
 * Pairs a SimpleItemInfo reference with five price and status values, all kept as strings; nothing
 * here parses or compares them.
 */
package com.example.entity;

public class Canfx {
	private SimpleItemInfo simpleItemInfo;
	/**
	 * Every price field is text, so a caller comparing or summing them must parse them first and
	 * handle null, which each field holds until its setter runs.
	 */
	private String purchasePrice;
	private String suggestPrice;
	private String price_min;
	private String price_max;
	private String retailStatus;
	public SimpleItemInfo getSimpleItemInfo() {
		return simpleItemInfo;
	}
	public void setSimpleItemInfo(SimpleItemInfo simpleItemInfo) {
		this.simpleItemInfo = simpleItemInfo;
	}
	public String getPurchasePrice() {
		return purchasePrice;
	}
	public void setPurchasePrice(String purchasePrice) {
		this.purchasePrice = purchasePrice;
	}
	public String getSuggestPrice() {
		return suggestPrice;
	}
	public void setSuggestPrice(String suggestPrice) {
		this.suggestPrice = suggestPrice;
	}
	public String getPrice_min() {
		return price_min;
	}
	public void setPrice_min(String price_min) {
		this.price_min = price_min;
	}
	public String getPrice_max() {
		return price_max;
	}
	public void setPrice_max(String price_max) {
		this.price_max = price_max;
	}
	public String getRetailStatus() {
		return retailStatus;
	}
	public void setRetailStatus(String retailStatus) {
		this.retailStatus = retailStatus;
	}
	
}
