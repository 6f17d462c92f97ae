/*
 * Server answer for one reimbursement. Besides the inherited result and message, it carries a task
 * key, a department name, the reimbursement details in the nested ReimbursementVOBean, a nested
 * list of picture strings and a list of Holiday records. ReimbursementVOBean holds the form's
 * header fields as strings, two int counts, a double total and three lists. Its FormFieldsBean
 * adds nothing to ReimbursementVO.FormFieldsBean, so parsed form fields carry exactly the parent's
 * fields under a type local to this response.
 */
package com.cytania.oasystem.networkresp;

import com.cytania.oasystem.entity.Holiday;
import com.cytania.oasystem.entity.ReimbursementVO;
import java.util.ArrayList;
import java.util.List;

public class ReimbursementResp extends CommonResp {
    private String taskDefKey;
    private String departmentName;
    private ReimbursementVOBean reimbursementVO;
    /**
     * A list of lists: each outer entry is itself a group of strings, and both levels stay null
     * unless set.
     */
    private List<List<String>> picList;
    /**
     * Declared as ArrayList, not List, so the setter accepts only an ArrayList, and whatever fills
     * it must supply that concrete type.
     */
    private ArrayList<Holiday> finishedTaskVOs;

    public String getTaskDefKey() {
        return taskDefKey;
    }

    public void setTaskDefKey(String taskDefKey) {
        this.taskDefKey = taskDefKey;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public ReimbursementVOBean getReimbursementVO() {
        return reimbursementVO;
    }

    public void setReimbursementVO(ReimbursementVOBean reimbursementVO) {
        this.reimbursementVO = reimbursementVO;
    }

    public List<List<String>> getPicList() {
        return picList;
    }

    public void setPicList(List<List<String>> picList) {
        this.picList = picList;
    }

    public ArrayList<Holiday> getFinishedTaskVOs() {
        return finishedTaskVOs;
    }

    public void setFinishedTaskVOs(ArrayList<Holiday> finishedTaskVOs) {
        this.finishedTaskVOs = finishedTaskVOs;
    }

    /**
     * Static nested class, so it can be instantiated without a ReimbursementResp instance.
     */
    public static class ReimbursementVOBean {
        private String title;
        private String reimbursementNo;
        private String requestDate;
        private String requestUserName;
        private String requestUserID;
        private String userName;
        private String payeeName;
        private String invoiceTitle;
        private String cardName;
        private String bank;
        private String cardNumber;
        /**
         * invoiceNum and detailNum are stored counts; nothing here checks them against the sizes
         * of the usage, amount or formFields lists.
         */
        private int invoiceNum;
        private int detailNum;
        /**
         * totalAmount is stored, not computed from amount; for example, amounts of 12.5 and 7.5 do
         * not by themselves make it 20.0.
         */
        private double totalAmount;
        private List<String> usage;
        /**
         * List<Double>, so an entry can be null, and unboxing a null entry into a double throws
         * NullPointerException.
         */
        private List<Double> amount;
        private List<FormFieldsBean> formFields;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getReimbursementNo() {
            return reimbursementNo;
        }

        public void setReimbursementNo(String reimbursementNo) {
            this.reimbursementNo = reimbursementNo;
        }

        public String getRequestDate() {
            return requestDate;
        }

        public void setRequestDate(String requestDate) {
            this.requestDate = requestDate;
        }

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

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getPayeeName() {
            return payeeName;
        }

        public void setPayeeName(String payeeName) {
            this.payeeName = payeeName;
        }

        public String getInvoiceTitle() {
            return invoiceTitle;
        }

        public void setInvoiceTitle(String invoiceTitle) {
            this.invoiceTitle = invoiceTitle;
        }

        public String getCardName() {
            return cardName;
        }

        public void setCardName(String cardName) {
            this.cardName = cardName;
        }

        public String getBank() {
            return bank;
        }

        public void setBank(String bank) {
            this.bank = bank;
        }

        public String getCardNumber() {
            return cardNumber;
        }

        public void setCardNumber(String cardNumber) {
            this.cardNumber = cardNumber;
        }

        public int getInvoiceNum() {
            return invoiceNum;
        }

        public void setInvoiceNum(int invoiceNum) {
            this.invoiceNum = invoiceNum;
        }

        public int getDetailNum() {
            return detailNum;
        }

        public void setDetailNum(int detailNum) {
            this.detailNum = detailNum;
        }

        public double getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(double totalAmount) {
            this.totalAmount = totalAmount;
        }

        public List<String> getUsage() {
            return usage;
        }

        public void setUsage(List<String> usage) {
            this.usage = usage;
        }

        public List<Double> getAmount() {
            return amount;
        }

        public void setAmount(List<Double> amount) {
            this.amount = amount;
        }

        public List<FormFieldsBean> getFormFields() {
            return formFields;
        }

        public void setFormFields(List<FormFieldsBean> formFields) {
            this.formFields = formFields;
        }

        /**
         * Empty subclass that inherits every field and accessor of ReimbursementVO.FormFieldsBean;
         * being static, it needs no enclosing instance.
         */
        public static class FormFieldsBean extends ReimbursementVO.FormFieldsBean {
        }
    }
}
