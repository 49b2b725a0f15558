/*
 * Holds a String text and an int count behind getters and setters, so the property-based utilities
 * under test can read and change them by name.
 */
package com.callaria.common.util;

/**
 * A plain bean for the tests of the property-based utilities.
 */
public class TestBean {
	private String text;
	private int count;

	public TestBean(String text, int count) {
		this.text = text;
		this.count = count;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
