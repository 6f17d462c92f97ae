/*
 * Holds a single commontype string as a common response field.
 */
package com.cytania.oasystem.entity;

/**
 * 公共的返回参数
 */
public class CommonData {
	
	private String commontype;

	public String getCommontype() {
		return commontype;
	}

	public void setCommontype(String commontype) {
		this.commontype = commontype;
	}

}
