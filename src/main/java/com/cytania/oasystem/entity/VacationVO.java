/*
 * Write-only leave request: the sender fills it through setters, and it is read back only by
 * serialization, since the class has no getters.
 */
package com.cytania.oasystem.entity;

/** Leave request, sent as Gson JSON (keys = field names). */
public class VacationVO {
    /**
     * Unset String fields stay null; with Gson's default settings, null fields are left out of the
     * JSON rather than written as null.
     */
    private String userID;
    private String userName;
    private String requestUserID;
    private String requestUserName;
    /**
     * showHours and dailyHours are text; no hour arithmetic happens in this class.
     */
    private String showHours;
    private String beginDate;
    private String endDate;
    private String agentID;
    /**
     * vacationType is a primitive int, so a type that was never set is written as 0 instead of
     * being left out.
     */
    private int vacationType;
    private String reason;
    private String dailyHours;

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setRequestUserID(String requestUserID) {
        this.requestUserID = requestUserID;
    }

    public void setRequestUserName(String requestUserName) {
        this.requestUserName = requestUserName;
    }

    public void setShowHours(String showHours) {
        this.showHours = showHours;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setAgentID(String agentID) {
        this.agentID = agentID;
    }

    public void setVacationType(int vacationType) {
        this.vacationType = vacationType;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setDailyHours(String dailyHours) {
        this.dailyHours = dailyHours;
    }
}
