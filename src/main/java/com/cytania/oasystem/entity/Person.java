/*
 * Plain data holder for a user: ID, last name, telephone and a list of group entries, where each
 * entry keeps only a department name. A user in several groups yields several entries, so reading
 * one department means choosing an index. The list is null when it was never set, so check it
 * before indexing.
 */
package com.cytania.oasystem.entity;

import java.util.List;

public class Person {
    private String userID;
    private String lastName;
    private String telephone;
    private List<GroupDetailVOsBean> groupDetailVOs;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public List<GroupDetailVOsBean> getGroupDetailVOs() {
        return groupDetailVOs;
    }

    public void setGroupDetailVOs(List<GroupDetailVOsBean> groupDetailVOs) {
        this.groupDetailVOs = groupDetailVOs;
    }

    /**
     * Static, so a mapper can create it without an enclosing Person instance.
     */
    public static class GroupDetailVOsBean {
        private String departmentName;

        public String getDepartmentName() {
            return departmentName;
        }

        public void setDepartmentName(String departmentName) {
            this.departmentName = departmentName;
        }
    }
}
