/*
 * Plain data holder for a request record: the requester's name and ID, the request date, a reason
 * and an address, all strings with getters and setters and no checks. Unlike the Serializable form
 * types, it cannot be put into an Intent as a Serializable object.
 */
package com.cytania.oasystem.entity;

public class EmailVO {
    private String requestUserName;
    private String requestUserID;
    private String requestDate;
    private String reason;
    private String address;

    public String getRequestUserName() {
        return requestUserName;
    }

    public void setRequestUserName(String requestUserName) {
        this.requestUserName = requestUserName;
    }

    public String getRequestUserID() {
        return requestUserID;
    }

    public void setRequestUserID(String requestUserID) {
        this.requestUserID = requestUserID;
    }

    public String getRequestDate() {
        return requestDate;
    }

    public void setRequestDate(String requestDate) {
        this.requestDate = requestDate;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
