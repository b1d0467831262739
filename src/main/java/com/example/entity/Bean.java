/*
 * Holds one goods entry as an int and three strings, all set by the constructor and then read or
 * replaced one field at a time.
 */
package com.example.entity;

public class Bean {

	private int goodsImg;
	private String goodsName;
	private String goodsTv1;
	private String goodsTv3;
	
	/**
	 * Stores each argument as given with no checks, so a null string stays null until its setter
	 * runs.
	 */
	public Bean(int goodsImg, String goodsName, String goodsTv1, String goodsTv3) {
		this.goodsImg = goodsImg;
		this.goodsName = goodsName;
		this.goodsTv1 = goodsTv1;
		this.goodsTv3 = goodsTv3;
	}
	
	public int getGoodsImg() {
		return goodsImg;
	}
	public void setGoodsImg(int goodsImg) {
		this.goodsImg = goodsImg;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsTv1() {
		return goodsTv1;
	}

	public void setGoodsTv1(String goodsTv1) {
		this.goodsTv1 = goodsTv1;
	}

	public String getGoodsTv3() {
		return goodsTv3;
	}

	public void setGoodsTv3(String comments) {
		this.goodsTv3 = comments;
	}

}
