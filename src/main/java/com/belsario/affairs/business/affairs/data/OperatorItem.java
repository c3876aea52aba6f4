/*
 * One wheel row: a name to draw, and an index kept as text that NewSubmitPageFun sets to the row's
 * position.
 */
package com.belsario.affairs.business.affairs.data;

/**
 * 滚轮中的一行
 */
public class OperatorItem {
	private String name;
	private String index;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}
}
