/*
 * Serializable holder, so a map of orders keyed by list position can travel as one Intent extra.
 */
package com.example.entity;

import java.io.Serializable;
import java.util.Map;

/**
 * 选中的订单（列表中的位置到订单），交给改价界面
 */
public class MapOrder implements Serializable {
	private Map<Integer, Order> myMap;

	public void setMyMap(Map<Integer, Order> myMap) {
		this.myMap = myMap;
	}
}
