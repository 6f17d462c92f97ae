/*
 * Seal request data holder with several groups of fields: the requester, the document to be
 * stamped and its use and count, borrow, law and copy flags, the chosen seal, and a start and end
 * time. After these come a title, status, process instance and a list of label/value form fields.
 * user_Id, chop_Id, startTime and endTime have setters but no getters. Code can fill them, but
 * only field-based serialization such as Gson reads them back.
 */
package com.cytania.oasystem.entity;

import java.io.Serializable;
import java.util.List;

/** Seal request, sent as Gson JSON (keys = field names); the fields after endTime only come back in the process list. */
public class ChopVo implements Serializable {
    private String user_Id;
    private String user_Name;
    private String fileName;
    private String fileUse;
    private String fileNum;
    /**
     * isBorrow is a primitive int that defaults to 0, while relateLaw and isCopy are boxed
     * Integers that stay null when unset. Gson omits null fields by default, so those two keys are
     * left out of the JSON until a value is set, while isBorrow is always written.
     */
    private int isBorrow;
    private Integer relateLaw;
    private String chop_Id;
    private String chop_Name;
    private Integer isCopy;
    private String startTime;
    private String endTime;
    private String title;
    private String requestDate;
    private String status;
    private String processInstanceID;
    /**
     * Each element pairs a label with a value through the inherited fieldText and fieldValue.
     */
    private List<FormFieldsBean> formFields;

    public void setUser_Id(String user_Id) {
        this.user_Id = user_Id;
    }

    public String getUser_Name() {
        return user_Name;
    }

    public void setUser_Name(String user_Name) {
        this.user_Name = user_Name;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileUse() {
        return fileUse;
    }

    public void setFileUse(String fileUse) {
        this.fileUse = fileUse;
    }

    public String getFileNum() {
        return fileNum;
    }

    public void setFileNum(String fileNum) {
        this.fileNum = fileNum;
    }

    public int getIsBorrow() {
        return isBorrow;
    }

    public void setIsBorrow(int isBorrow) {
        this.isBorrow = isBorrow;
    }

    public Integer getRelateLaw() {
        return relateLaw;
    }

    public void setRelateLaw(Integer relateLaw) {
        this.relateLaw = relateLaw;
    }

    public void setChop_Id(String chop_Id) {
        this.chop_Id = chop_Id;
    }

    public String getChop_Name() {
        return chop_Name;
    }

    public void setChop_Name(String chop_Name) {
        this.chop_Name = chop_Name;
    }

    public Integer getIsCopy() {
        return isCopy;
    }

    public void setIsCopy(Integer isCopy) {
        this.isCopy = isCopy;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public List<FormFieldsBean> getFormFields() {
        return formFields;
    }

    public void setFormFields(List<FormFieldsBean> formFields) {
        this.formFields = formFields;
    }

    /**
     * Declares no members of its own. It inherits fieldText, fieldValue and the Serializable
     * marker from ReimbursementVO.FormFieldsBean, so the JSON for either type has the same shape.
     */
    public static class FormFieldsBean extends ReimbursementVO.FormFieldsBean {
    }
}
