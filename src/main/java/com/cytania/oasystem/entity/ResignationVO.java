/*
 * Resignation request data holder: title and names, requester ID, a business type, request and
 * leave dates, reasons, two confirmation dates, a note, the assignee, status and process ID. Every
 * field has a getter and setter, and no method checks or converts a value, so dates stay in
 * whatever string form they are set in. The class is Serializable. Because reason is declared as a
 * List, whole-object serialization works only when the list set into it is a serializable
 * implementation such as ArrayList.
 */
package com.cytania.oasystem.entity;

import java.io.Serializable;
import java.util.List;

/** "reason" is the list of reasons (approval screen), "reasons" the same joined into one string (process list). */
public class ResignationVO implements Serializable {
    private String title;
    private String userName;
    private String requestUserID;
    private String requestUserName;
    private String businessType;
    private String requestDate;
    private String leaveDate;
    /**
     * reason and reasons are independent, so setting one never updates the other. After
     * setReason(["a", "b"]), reasons stays null until it is set itself.
     */
    private List<String> reason;
    private String reasons;
    /**
     * Each confirmation date stays null until it is set, independently of the other.
     */
    private String supervisorConfirmDate;
    private String managerConfirmDate;
    private String note;
    /**
     * assigneeUserName, userName and requestUserName are three plain strings with no link between
     * them.
     */
    private String assigneeUserName;
    private String status;
    private String processInstanceID;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRequestUserID() {
        return requestUserID;
    }

    public void setRequestUserID(String requestUserID) {
        this.requestUserID = requestUserID;
    }

    public String getRequestUserName() {
        return requestUserName;
    }

    public void setRequestUserName(String requestUserName) {
        this.requestUserName = requestUserName;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getRequestDate() {
        return requestDate;
    }

    public void setRequestDate(String requestDate) {
        this.requestDate = requestDate;
    }

    public String getLeaveDate() {
        return leaveDate;
    }

    public void setLeaveDate(String leaveDate) {
        this.leaveDate = leaveDate;
    }

    public List<String> getReason() {
        return reason;
    }

    public void setReason(List<String> reason) {
        this.reason = reason;
    }

    public String getReasons() {
        return reasons;
    }

    public void setReasons(String reasons) {
        this.reasons = reasons;
    }

    public String getSupervisorConfirmDate() {
        return supervisorConfirmDate;
    }

    public void setSupervisorConfirmDate(String supervisorConfirmDate) {
        this.supervisorConfirmDate = supervisorConfirmDate;
    }

    public String getManagerConfirmDate() {
        return managerConfirmDate;
    }

    public void setManagerConfirmDate(String managerConfirmDate) {
        this.managerConfirmDate = managerConfirmDate;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getAssigneeUserName() {
        return assigneeUserName;
    }

    public void setAssigneeUserName(String assigneeUserName) {
        this.assigneeUserName = assigneeUserName;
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
}
