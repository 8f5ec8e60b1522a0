/*
 * One entry of a province, city or district dropdown: its displayed name and its code, which
 * queries the next level down.
 */
package com.example.jdb.city;

/**
 * 省、市、区下拉框中的一项：名称和编码
 */
public class MyListItem {
	private String name;// 名称
	private String pcode;// 编码，下一级以它作为pcode查询

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPcode() {
		return pcode;
	}

	public void setPcode(String pcode) {
		this.pcode = pcode;
	}
}
