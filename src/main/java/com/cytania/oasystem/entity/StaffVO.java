/*
 * Flat bean for one staff member's record: identity, contact, emergency contact, schooling, hiring
 * and pay fields, plus two int codes. Every value except status and maritalStatus is a String,
 * including the dates, the salary and picArray. No parsing or formatting happens in this class, so
 * callers convert values themselves. There is one getter and one setter per field and no other
 * logic.
 */
package com.cytania.oasystem.entity;

public class StaffVO {
    private String lastName;
    private String staffNumber;
    private String gender;
    private String idNumber;
    private String telephone;
    /**
     * Birthday, graduationDate and entryDate are kept as plain text in whatever format they were
     * set with; nothing here validates them.
     */
    private String birthday;
    private String emergencyContract;
    private String emergencyPhone;
    private String education;
    private String address;
    private String school;
    private String graduationDate;
    private String major;
    private String nativePlace;
    private String entryDate;
    private String gradeName;
    /**
     * The salary is text, not a number, so any arithmetic needs an explicit parse by the caller.
     */
    private String salary;
    /**
     * picArray is one String; this class neither splits nor decodes it.
     */
    private String picArray;
    /**
     * status and maritalStatus are primitive ints, so a value that was never set reads as 0 rather
     * than null; the meaning of each code is not defined in this class.
     */
    private int status;
    private int maritalStatus;

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getStaffNumber() {
        return staffNumber;
    }

    public void setStaffNumber(String staffNumber) {
        this.staffNumber = staffNumber;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getEmergencyContract() {
        return emergencyContract;
    }

    public void setEmergencyContract(String emergencyContract) {
        this.emergencyContract = emergencyContract;
    }

    public String getEmergencyPhone() {
        return emergencyPhone;
    }

    public void setEmergencyPhone(String emergencyPhone) {
        this.emergencyPhone = emergencyPhone;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getGraduationDate() {
        return graduationDate;
    }

    public void setGraduationDate(String graduationDate) {
        this.graduationDate = graduationDate;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getNativePlace() {
        return nativePlace;
    }

    public void setNativePlace(String nativePlace) {
        this.nativePlace = nativePlace;
    }

    public String getEntryDate() {
        return entryDate;
    }

    public void setEntryDate(String entryDate) {
        this.entryDate = entryDate;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public String getPicArray() {
        return picArray;
    }

    public void setPicArray(String picArray) {
        this.picArray = picArray;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getMaritalStatus() {
        return maritalStatus;
    }

    public void setMaritalStatus(int maritalStatus) {
        this.maritalStatus = maritalStatus;
    }
}
