/*
 * Expense or advance request data holder, in three groups. The first holds the requester and
 * payee, bank card details, invoice data, a reference person, fixed-asset and invoice flags and
 * the total. The second holds the title, number, date, assignee, status and process ID. The third
 * holds the usage and amount arrays and the label/value form fields. Many submission fields have
 * setters but no getters, so the app writes them and only field-based serialization such as Gson
 * reads them. The nested FormFieldsBean is also the base of ChopVo.FormFieldsBean.
 */
package com.cytania.oasystem.entity;

import java.io.Serializable;
import java.util.List;

/** Expense/advance request, sent as Gson JSON (keys = field names); the fields after totalAmount only come back in the process list. */
public class ReimbursementVO implements Serializable {
    private String userID;
    private String userName;
    private String requestUserID;
    private String requestUserName;
    private String payeeID;
    private String payeeName;
    /**
     * Card details are held as strings, so a card number keeps any leading zeros and is never
     * parsed as a number.
     */
    private String cardName;
    private String bank;
    private String cardNumber;
    private String invoiceTitle;
    private String moneyType;
    /**
     * invoiceNum and detailNum are primitive ints that default to 0. Nothing in this class ties
     * detailNum to the length of the usage or amount arrays.
     */
    private int invoiceNum;
    private int detailNum;
    private String reternenceId;
    private String reternenceName;
    private String reternenceMobile;
    /**
     * isFixedAsset and isHaveInvoice are int flags rather than booleans. They are written as
     * numbers, 0 when never set, and this class accepts any int.
     */
    private int isFixedAsset;
    private String fixedAssetNo;
    private int isHaveInvoice;
    /**
     * totalAmount is a separate double and is not computed from the amount array. With amounts
     * 12.5 and 7.5 it holds 20.0 only if a caller sets it so.
     */
    private double totalAmount;
    private String title;
    private String reimbursementNo;
    private String requestDate;
    private String assigneeUserName;
    private String status;
    private String processInstanceID;
    /**
     * amount uses boxed Double, so an entry can be null. For amount = {12.5, null}, summing into a
     * double accumulator throws NullPointerException at index 1 when the null is unboxed.
     */
    private String[] usage;
    private Double[] amount;
    private List<FormFieldsBean> formFields;

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setRequestUserID(String requestUserID) {
        this.requestUserID = requestUserID;
    }

    public String getRequestUserName() {
        return requestUserName;
    }

    public void setRequestUserName(String requestUserName) {
        this.requestUserName = requestUserName;
    }

    public void setPayeeID(String payeeID) {
        this.payeeID = payeeID;
    }

    public String getPayeeName() {
        return payeeName;
    }

    public void setPayeeName(String payeeName) {
        this.payeeName = payeeName;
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

    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    public void setInvoiceTitle(String invoiceTitle) {
        this.invoiceTitle = invoiceTitle;
    }

    public void setMoneyType(String moneyType) {
        this.moneyType = moneyType;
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

    public void setReternenceId(String reternenceId) {
        this.reternenceId = reternenceId;
    }

    public void setReternenceName(String reternenceName) {
        this.reternenceName = reternenceName;
    }

    public void setReternenceMobile(String reternenceMobile) {
        this.reternenceMobile = reternenceMobile;
    }

    public void setIsFixedAsset(int isFixedAsset) {
        this.isFixedAsset = isFixedAsset;
    }

    public void setFixedAssetNo(String fixedAssetNo) {
        this.fixedAssetNo = fixedAssetNo;
    }

    public void setIsHaveInvoice(int isHaveInvoice) {
        this.isHaveInvoice = isHaveInvoice;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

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

    public String getAssigneeUserName() {
        return assigneeUserName;
    }

    public void setAssigneeUserName(String assigneeUserName) {
        this.assigneeUserName = assigneeUserName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getProcessInstanceID() {
        return processInstanceID;
    }

    public void setProcessInstanceID(String processInstanceID) {
        this.processInstanceID = processInstanceID;
    }

    /**
     * Returns the stored array itself, not a copy, so writing into it changes this request.
     */
    public String[] getUsage() {
        return usage;
    }

    public void setUsage(String[] usage) {
        this.usage = usage;
    }

    public Double[] getAmount() {
        return amount;
    }

    public void setAmount(Double[] amount) {
        this.amount = amount;
    }

    public List<FormFieldsBean> getFormFields() {
        return formFields;
    }

    public void setFormFields(List<FormFieldsBean> formFields) {
        this.formFields = formFields;
    }

    /**
     * Pairs a label (fieldText) with its value (fieldValue). It must stay Serializable because
     * lists of it sit inside the Serializable ReimbursementVO and ChopVo. Java serialization of
     * either throws NotSerializableException if an element type is not serializable.
     */
    public static class FormFieldsBean implements Serializable {
        private String fieldText;
        private String fieldValue;

        public String getFieldText() {
            return fieldText;
        }

        public void setFieldText(String fieldText) {
            this.fieldText = fieldText;
        }

        public String getFieldValue() {
            return fieldValue;
        }

        public void setFieldValue(String fieldValue) {
            this.fieldValue = fieldValue;
        }
    }
}
