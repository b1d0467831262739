/*
 * Serializable wrapper, so a map of form fields can be passed as one Intent extra and read back
 * with getMap.
 */
package com.example.entity;

import java.io.Serializable;
import java.util.Map;

/**
 * 店铺的提交参数，交给担保交易协议界面
 */
public class MapOrderSer implements Serializable {
	private Map<String, String> map;

	public Map<String, String> getMap() {
		return map;
	}

	public void setMap(Map<String, String> map) {
		this.map = map;
	}
}
