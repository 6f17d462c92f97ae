/*
 * Login answer: besides the inherited result code and message, it carries the user's id, name and
 * staff number, plus three time values kept as strings.
 */
package com.cytania.oasystem.networkresp;

public class LoginResp extends CommonResp {
    private String userID;
    private String userName;
    private String staffNumber;
    /**
     * beginTime, endTime and dailyHours stay text exactly as the answer gave them, so callers must
     * parse them before any time or hour arithmetic.
     */
    private String beginTime;
    private String endTime;
    private String dailyHours;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getStaffNumber() {
        return staffNumber;
    }

    public void setStaffNumber(String staffNumber) {
        this.staffNumber = staffNumber;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getDailyHours() {
        return dailyHours;
    }

    public void setDailyHours(String dailyHours) {
        this.dailyHours = dailyHours;
    }
}
