/*
 * Carries one personal notice: ID, title, content, date string and a status.
 */
package com.cytania.oasystem.entity;

/**
 * 个人公告
 */
public class PersonNotice {
	String ntcTitle;
	String ntcContent;
	/**
	 * ntcID and status are Integers, so they read as null until set.
	 */
	Integer ntcID;
	Integer status;

  public String getNoticeDate() {
    return noticeDate;
  }

  public void setNoticeDate(String noticeDate) {
    this.noticeDate = noticeDate;
  }

  String noticeDate;

	public String getNtcContent() {
		return ntcContent;
	}

	public void setNtcContent(String ntcContent) {
		this.ntcContent = ntcContent;
	}

	public Integer getNtcID() {
		return ntcID;
	}

	public void setNtcID(Integer ntcID) {
		this.ntcID = ntcID;
	}

	public String getNtcTitle() {
		return ntcTitle;
	}

	public void setNtcTitle(String ntcTitle) {
		this.ntcTitle = ntcTitle;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}
}
