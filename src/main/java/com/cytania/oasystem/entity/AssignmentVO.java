/*
 * Plain data holder for one task assignment: who assigns it (userID and userName), who executes it
 * (executorID and executorName), its title, text, type, priority, schedule and goal, plus status
 * and process instance ID. Every field is private with a matching getter and setter, and no method
 * validates or converts a value. Dates are kept as strings, so their format is whatever is set
 * into them. It implements Serializable and holds only String and int fields, so a whole instance
 * can be passed between screens.
 */
package com.cytania.oasystem.entity;

import java.io.Serializable;

/** Task assignment; sent as Gson JSON (keys = field names) and read back by fastjson. */
public class AssignmentVO implements Serializable {
    private String userID;
    private String userName;
    private String executorID;
    private String executorName;
    private String title;
    private String requestDate;
    /**
     * type and priority are primitive ints. A JSON object without these keys leaves them at 0, and
     * that cannot be told apart from an explicit 0.
     */
    private int type;
    private int priority;
    private String content;
    private String beginDate;
    private String deadline;
    private String goal;
    private String status;
    private String processInstanceID;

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

    public String getExecutorID() {
        return executorID;
    }

    public void setExecutorID(String executorID) {
        this.executorID = executorID;
    }

    public String getExecutorName() {
        return executorName;
    }

    public void setExecutorName(String executorName) {
        this.executorName = executorName;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public String getGoal() {
        return goal;
    }

    public void setGoal(String goal) {
        this.goal = goal;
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
