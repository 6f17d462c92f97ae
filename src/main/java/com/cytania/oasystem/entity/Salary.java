/*
 * Plain Serializable value object for one year-and-month entry: a status string, a department name
 * and a list of detail strings, read and written only through getters and setters; SalaryResp
 * carries a list of these.
 */
package com.cytania.oasystem.entity;

import java.io.Serializable;
import java.util.List;

public class Salary implements Serializable {
    private int year;
    private int month;
    private String status;
    private String departmentName;
    /**
     * The setter keeps the caller's list reference, not a copy, so later changes to that list show
     * up here.
     */
    private List<String> detailList;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public List<String> getDetailList() {
        return detailList;
    }

    public void setDetailList(List<String> detailList) {
        this.detailList = detailList;
    }
}
