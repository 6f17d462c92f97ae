/*
 * Carries one company notice: its ID, title, content, date string and top flag.
 */
package com.cytania.oasystem.entity;

/**
 * 公司公告
 */
public class CompanyNotice {

	String ntcContent;
	Integer ntcID;
	/**
	 * Integer rather than int, so an unset top flag reads as null instead of 0.
	 */
	Integer isTop;
	String ntcTitle;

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

	public Integer getIsTop() {
		return isTop;
	}

	public void setIsTop(Integer isTop) {
		this.isTop = isTop;
	}

	public String getNtcTitle() {
		return ntcTitle;
	}

	public void setNtcTitle(String ntcTitle) {
		this.ntcTitle = ntcTitle;
	}
}
