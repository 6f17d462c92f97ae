/*
 * Holds the values of one report row while it is edited: content, hours, count and status as
 * strings, a person name with its user ID, and the row's position. position has only a setter, so
 * it can be recorded but not read back through this class.
 */
package com.cytania.oasystem.entity;

/** One row being edited in the add-report screen. */
public class ReportData {
    private String content;
    /**
     * finishhour and finishnum are strings, so they must be parsed before rows are added together.
     * An empty value or a value such as "1.5" makes Integer.parseInt throw NumberFormatException.
     */
    private String finishhour;
    private String finishnum;
    private String finishstatus;
    private String person;
    private String userid;
    private int position;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFinishhour() {
        return finishhour;
    }

    public void setFinishhour(String finishhour) {
        this.finishhour = finishhour;
    }

    public String getFinishnum() {
        return finishnum;
    }

    public void setFinishnum(String finishnum) {
        this.finishnum = finishnum;
    }

    public String getFinishstatus() {
        return finishstatus;
    }

    public void setFinishstatus(String finishstatus) {
        this.finishstatus = finishstatus;
    }

    public String getPerson() {
        return person;
    }

    public void setPerson(String person) {
        this.person = person;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
