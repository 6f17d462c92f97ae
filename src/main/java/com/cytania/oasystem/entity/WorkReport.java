/*
 * Serializable value object for one day's report summary: the date and the weekday as text, the
 * total hours as a double and the list of work-content lines.
 */
package com.cytania.oasystem.entity;

import java.io.Serializable;
import java.util.List;

public class WorkReport implements Serializable {
    private String reportDate;
    private String weekDay;
    /**
     * A double keeps fractional hours such as 7.5; a value that was never set reads as 0.0.
     */
    private double totalHours;
    private List<String> workContent;

    public String getReportDate() {
        return reportDate;
    }

    public void setReportDate(String reportDate) {
        this.reportDate = reportDate;
    }

    public String getWeekDay() {
        return weekDay;
    }

    public void setWeekDay(String weekDay) {
        this.weekDay = weekDay;
    }

    public double getTotalHours() {
        return totalHours;
    }

    public void setTotalHours(double totalHours) {
        this.totalHours = totalHours;
    }

    public List<String> getWorkContent() {
        return workContent;
    }

    public void setWorkContent(List<String> workContent) {
        this.workContent = workContent;
    }
}
