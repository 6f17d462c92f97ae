/*
 * Extends CommonResp with one list of Chop entries, and the setter stores the given list as is.
 */
package com.cytania.oasystem.networkresp;

import com.cytania.oasystem.entity.Chop;

import java.util.List;

public class ChopResp extends CommonResp{
	private List<Chop> list;

	public List<Chop> getList() {
		return list;
	}

	public void setList(List<Chop> list) {
		this.list = list;
	}
	
}
