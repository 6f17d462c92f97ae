/*
 * Response item that adds a signin integer and a list of AttendanceVO records to the fields of
 * CommonResp.
 */
package com.cytania.oasystem.entity;

import com.cytania.oasystem.networkresp.CommonResp;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到签退信息集
 */
public class SignInformationItem extends CommonResp {
	private static final long serialVersionUID = -4786327554009067170L;

	private int signin;
	
	/**
	 * Starts as an empty list, so the getter returns a non-null list unless setAttendanceVOList is
	 * given null.
	 */
	private List<AttendanceVO> attendanceVOList = new ArrayList<AttendanceVO>();

	public int getSignin() {
		return signin;
	}

	public void setSignin(int signin) {
		this.signin = signin;
	}

	public List<AttendanceVO> getAttendanceVOList() {
		return attendanceVOList;
	}

	public void setAttendanceVOList(List<AttendanceVO> attendanceVOList) {
		this.attendanceVOList = attendanceVOList;
	}
}
