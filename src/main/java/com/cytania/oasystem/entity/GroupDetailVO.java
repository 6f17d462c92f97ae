/*
 * Plain data holder that places a user in the organization: company, department and position names
 * plus a responsibility text, each a string with a getter and setter. Person.GroupDetailVOsBean
 * carries only the department name, so the two types are not interchangeable when mapping the same
 * JSON.
 */
package com.cytania.oasystem.entity;

public class GroupDetailVO {
    private String companyName;
    private String departmentName;
    private String positionName;
    private String responsibility;

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public String getResponsibility() {
        return responsibility;
    }

    public void setResponsibility(String responsibility) {
        this.responsibility = responsibility;
    }
}
