/*
 * Plain data holder for one attendance record: company, date and time as strings, a free-text note
 * and an integer sign-in value. Each is exposed through a getter and setter with no checks. It is
 * not Serializable.
 */
package com.cytania.oasystem.entity;

public class AttendanceVO {
    private String companyName;
    private String attendanceDate;
    private String attendanceTime;
    private String note;
    /**
     * Primitive int, so a record whose JSON lacks this key reads as 0 rather than null.
     */
    private int signin;

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getAttendanceDate() {
        return attendanceDate;
    }

    public void setAttendanceDate(String attendanceDate) {
        this.attendanceDate = attendanceDate;
    }

    public String getAttendanceTime() {
        return attendanceTime;
    }

    public void setAttendanceTime(String attendanceTime) {
        this.attendanceTime = attendanceTime;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getSignin() {
        return signin;
    }

    public void setSignin(int signin) {
        this.signin = signin;
    }
}
