/*
 * Serializable wrapper around one map from string keys to lists of OrderResult, read and replaced
 * whole.
 */
package com.example.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class MapOrderResult implements Serializable {
	private Map<String, List<OrderResult>> map;

	public Map<String, List<OrderResult>> getMap() {
		return map;
	}

	public void setMap(Map<String, List<OrderResult>> map) {
		this.map = map;
	}

}
