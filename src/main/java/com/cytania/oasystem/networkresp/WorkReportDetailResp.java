/*
 * Holds a detail payload on top of CommonResp: a report date and a user name as plain strings, a
 * list of group name strings, and a list of WorkReportVOsBean rows. There is no logic. The
 * accessors pass references through, so the lists a caller gets back are the stored ones.
 */
package com.cytania.oasystem.networkresp;

import java.util.List;

public class WorkReportDetailResp extends CommonResp {


    /**
     * Kept as the raw string, and no date parsing happens in this class.
     */
    private String reportDate;
    private String userName;
    private List<String> groupList;
    private List<WorkReportVOsBean> workReportVOs;

    public String getReportDate() {
        return reportDate;
    }

    public void setReportDate(String reportDate) {
        this.reportDate = reportDate;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public List<String> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<String> groupList) {
        this.groupList = groupList;
    }

    public List<WorkReportVOsBean> getWorkReportVOs() {
        return workReportVOs;
    }

    public void setWorkReportVOs(List<WorkReportVOsBean> workReportVOs) {
        this.workReportVOs = workReportVOs;
    }

    /**
     * A static nested class, so rows can be built without an outer WorkReportDetailResp instance.
     */
    public static class WorkReportVOsBean {
        private String addTime;
        private String completeStates;
        /**
         * A primitive int defaults to 0 when never set, so an unset value cannot be told apart
         * from a real 0.
         */
        private int quantity;
        private String weekDay;
        private String workContents;
        private String assignTaskUserNames;
        /**
         * A boxed Double, unlike quantity, so it is null when never set. Unboxing it to double in
         * a caller, for example when summing hours, throws NullPointerException if it is null.
         */
        private Double workHour;

        public String getAssignTaskUserNames() {
            return assignTaskUserNames;
        }

        public void setAssignTaskUserNames(String assignTaskUserNames) {
            this.assignTaskUserNames = assignTaskUserNames;
        }

        public String getAddTime() {
            return addTime;
        }

        public void setAddTime(String addTime) {
            this.addTime = addTime;
        }

        public String getCompleteStates() {
            return completeStates;
        }

        public void setCompleteStates(String completeStates) {
            this.completeStates = completeStates;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public String getWeekDay() {
            return weekDay;
        }

        public void setWeekDay(String weekDay) {
            this.weekDay = weekDay;
        }

        public String getWorkContents() {
            return workContents;
        }

        public void setWorkContents(String workContents) {
            this.workContents = workContents;
        }

        public Double getWorkHour() {
            return workHour;
        }

        public void setWorkHour(Double workHour) {
            this.workHour = workHour;
        }
    }
}
