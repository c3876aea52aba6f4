/*
 * Wraps one lx row from the flow template reply and reads its attributes by key; a missing
 * attribute comes back as null.
 */
package com.belsario.affairs.business.affairs.data;

import java.util.Map;

/**
 * 事务的一个流向：名称、操作人的id与姓名（以 "," 分隔，顺序一致）、选择方式与节点类型
 */
public class AffairsLx {
	private final Map<String, String> row;

	public AffairsLx(Map<String, String> row) {
		this.row = row;
	}

	public String getLxName() {
		return row.get("lxName");
	}

	public String getUserIds() {
		return row.get("userIds");
	}

	public String getUserNames() {
		return row.get("userNames");
	}

	public String getSelectMode() {
		return row.get("selectMode");
	}

	public String getNodeType() {
		return row.get("nodeType");
	}
}
