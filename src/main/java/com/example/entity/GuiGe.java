/*
 * Serializable holder pairing a name and a store string with a list of string values.
 */
package com.example.entity;

import java.io.Serializable;
import java.util.List;

public class GuiGe implements Serializable {
	private String guiGeName;
	/**
	 * The setter keeps the caller's list reference and the getter returns it, so later changes to
	 * that list show through here.
	 */
	private List<String> guigeValue;
	private String store;

	public String getStore() {
		return store;
	}

	public void setStore(String store) {
		this.store = store;
	}

	public String getGuiGeName() {
		return guiGeName;
	}

	public void setGuiGeName(String guiGeName) {
		this.guiGeName = guiGeName;
	}

	public List<String> getGuigeValue() {
		return guigeValue;
	}

	public void setGuigeValue(List<String> guigeValue) {
		this.guigeValue = guigeValue;
	}

}
