/*
 * Carries a notice's full detail: title, content, creator name and ID, a type, a top flag, and the
 * start and end times of the top period as strings.
 */
package com.cytania.oasystem.entity;

public class CompayDetail {
  String ntcTitle;
  String ntcContent;
  String creatorName;
  String creatorID;
  String topStartTime;
  /**
   * type and isTop are primitive ints, so when never set they read as 0, unlike the Integer fields
   * of CompanyNotice.
   */
  int type;
  String topEndTime;
  int isTop;

  public String getCreatorID() {
    return creatorID;
  }

  public void setCreatorID(String creatorID) {
    this.creatorID = creatorID;
  }

  public String getCreatorName() {
    return creatorName;
  }

  public void setCreatorName(String creatorName) {
    this.creatorName = creatorName;
  }

  public String getTopStartTime() {
    return topStartTime;
  }

  public void setTopStartTime(String topStartTime) {
    this.topStartTime = topStartTime;
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public String getTopEndTime() {
    return topEndTime;
  }

  public void setTopEndTime(String topEndTime) {
    this.topEndTime = topEndTime;
  }

  public int getIsTop() {
    return isTop;
  }

  public void setIsTop(int isTop) {
    this.isTop = isTop;
  }

  public String getNtcContent() {
    return ntcContent;
  }

  public void setNtcContent(String ntcContent) {
    this.ntcContent = ntcContent;
  }

  public String getNtcTitle() {
    return ntcTitle;
  }

  public void setNtcTitle(String ntcTitle) {
    this.ntcTitle = ntcTitle;
  }
}
