/*
 * Plain data holder for one waiting task: its task ID, a business key, who requested it, the
 * request date and the task creation time, all strings with getters and setters. requestDate and
 * createTime are separate fields, so a request and its pending task can carry different times.
 */
package com.cytania.oasystem.entity;

public class MessageWait {
    private String taskID;
    private String businessKey;
    private String requestUserName;
    private String requestDate;
    private String createTime;

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public String getBusinessKey() {
        return businessKey;
    }

    public void setBusinessKey(String businessKey) {
        this.businessKey = businessKey;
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

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
