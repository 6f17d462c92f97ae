/*
 * Outgoing report payload: a user id, a report date and five arrays describing the reported work
 * items, with only accessors and no logic.
 */
package com.cytania.oasystem.entity;

/** Day report, sent as fastjson JSON (keys = getter names). */
public class UploadWorkReportVo {
    private String userID;
    private String reportDate;
    private String[] workContent;
    /**
     * Integer[] rather than int[], so individual entries may be null.
     */
    private Integer[] quantities;
    private String[] assignTaskUserID;
    private String[] completeState;
    /**
     * Work hours are strings, not numbers; nothing here checks their format, and the arrays are
     * not checked for equal lengths.
     */
    private String[] workHours;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getReportDate() {
        return reportDate;
    }

    public void setReportDate(String reportDate) {
        this.reportDate = reportDate;
    }

    public String[] getWorkContent() {
        return workContent;
    }

    /**
     * Setters store the caller's array, not a copy, so filling the array after calling a setter
     * still changes the payload.
     */
    public void setWorkContent(String[] workContent) {
        this.workContent = workContent;
    }

    public Integer[] getQuantities() {
        return quantities;
    }

    public void setQuantities(Integer[] quantities) {
        this.quantities = quantities;
    }

    public String[] getAssignTaskUserID() {
        return assignTaskUserID;
    }

    public void setAssignTaskUserID(String[] assignTaskUserID) {
        this.assignTaskUserID = assignTaskUserID;
    }

    public String[] getCompleteState() {
        return completeState;
    }

    public void setCompleteState(String[] completeState) {
        this.completeState = completeState;
    }

    public String[] getWorkHours() {
        return workHours;
    }

    public void setWorkHours(String[] workHours) {
        this.workHours = workHours;
    }
}
