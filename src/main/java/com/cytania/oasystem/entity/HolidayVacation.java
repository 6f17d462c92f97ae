/*
 * Leave request data holder with several groups of fields: who takes leave, the leave type, begin
 * and end dates, duration, reason and attachment, then request, status and process fields and two
 * string lists. Every scalar value, including days and vacationTime, is a String. Any numeric
 * check or arithmetic must parse it first, and an empty or non-numeric string fails that parsing.
 * The class is Serializable with only String and List fields, so a whole instance can be passed
 * between screens as long as the lists set into it are serializable implementations such as
 * ArrayList.
 */
package com.cytania.oasystem.entity;

import java.io.Serializable;
import java.util.List;

public class HolidayVacation implements Serializable {
    private String vacationUserName;
    /**
     * vacationUserId and vacationUserName name the person on leave. requestUserName and
     * requestDate, further down, are separate fields for whoever filed the request and when.
     */
    private String vacationUserId;
    private String title;
    private String vacationType;
    private String beginDate;
    private String endDate;
    private String vacationTime;
    /**
     * days is text, not a number. Compared as strings, "10" sorts before "9", so sort or compare
     * only after parsing.
     */
    private String days;
    private String reason;
    private String attachmentUrl;
    private String requestUserName;
    private String requestDate;
    private String status;
    private String processInstanceID;
    /**
     * Getters return the stored list object itself, not a copy, so changing a returned groupList
     * or picLst changes this request.
     */
    private List<String> groupList;
    private List<String> picLst;

    public String getVacationUserName() {
        return vacationUserName;
    }

    public void setVacationUserName(String vacationUserName) {
        this.vacationUserName = vacationUserName;
    }

    public String getVacationUserId() {
        return vacationUserId;
    }

    public void setVacationUserId(String vacationUserId) {
        this.vacationUserId = vacationUserId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVacationType() {
        return vacationType;
    }

    public void setVacationType(String vacationType) {
        this.vacationType = vacationType;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getVacationTime() {
        return vacationTime;
    }

    public void setVacationTime(String vacationTime) {
        this.vacationTime = vacationTime;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    public void setAttachmentUrl(String attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
    }

    public String getRequestUserName() {
        return requestUserName;
    }

    public void setRequestUserName(String requestUserName) {
        this.requestUserName = requestUserName;
    }

    public String getRequestDate() {
        return requestDate;
    }

    public void setRequestDate(String requestDate) {
        this.requestDate = requestDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getProcessInstanceID() {
        return processInstanceID;
    }

    public void setProcessInstanceID(String processInstanceID) {
        this.processInstanceID = processInstanceID;
    }

    public List<String> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<String> groupList) {
        this.groupList = groupList;
    }

    public List<String> getPicLst() {
        return picLst;
    }

    public void setPicLst(List<String> picLst) {
        this.picLst = picLst;
    }
}
