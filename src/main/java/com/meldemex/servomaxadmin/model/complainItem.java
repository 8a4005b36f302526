/*
 * Serializable record of one complaint or service call, as the screens display it. Most values,
 * including dates and the amount, are kept as plain text with no parsing. Alongside the text it
 * carries a display colour for the status, two Android View visibility values for showing the
 * technician's phone and the feedback option, and optional links to a customerItem and a
 * feedbackItem. Both linked types are Serializable, so the whole graph can be serialized together.
 */
package com.meldemex.servomaxadmin.model;

import android.graphics.Color;
import android.view.View;

import java.io.Serializable;

public class complainItem implements Serializable {

    private String mAssignedTo = "", mComplainDate = "", mComplainDesc = "", mComplainNumber = "", mCompOrServiceNumber = "";
    private String mReceivedBy = "", mComplainBy = "", mDescription = "", mModel = "", mScheduleDate = "";
    private String mStatus = "";
    /**
     * An ARGB colour int. It stays green until setStatusColor replaces it, whatever the status
     * text says.
     */
    private int mStatusColor = Color.GREEN;

    private String mType = "", mSolveDate = "", mWorkDesc = "", mAmount = "", mTechPhoto = "", mCustomerOTP = "", mBrachName = "";
    private String mTechMobile="";
    /**
     * Both fields hold View visibility constants and start as GONE, so the related views stay
     * hidden unless a setter changes them.
     */
    private int DropFeedbackVisibility=View.GONE;
    private int techMobileVisibility=View.GONE;

    /**
     * Both links stay null until set, so their getters can return null.
     */
    private customerItem customerItemObj = null;
    private feedbackItem feedbackItemObj = null;
    /**
     * Each id is stored apart from its matching name, so setting one never changes the other. 0 is
     * the default until set.
     */
    private int mAssignedToID=0,mReceivedByID=0;
    public void setAssignedTo(String assignedTo) {
        this.mAssignedTo = assignedTo;
    }
    public int getAssignedToID() {
        return mAssignedToID;
    }
    public void setAssignedToID(int assignedToID) {
        this.mAssignedToID = assignedToID;
    }
    public String getAssignedTo() {
        return mAssignedTo;
    }

    public void setComplainDate(String date) {
        this.mComplainDate = date;
    }

    public String getComplainDate() {
        return mComplainDate;
    }

    public void setComplainDesc(String desc) {
        this.mComplainDesc = desc;
    }

    public String getComplainDesc() {
        return mComplainDesc;
    }

    public void setComplainNumber(String number) {
        this.mComplainNumber = number;
    }

    public String getComplainNumber() {
        return mComplainNumber;
    }

    public void setCompOrServiceNumber(String number) {
        this.mCompOrServiceNumber = number;
    }

    public String getCompOrServiceNumber() {
        return mCompOrServiceNumber;
    }

    public void setReceivedBy(String mReceivedBy) {
        this.mReceivedBy = mReceivedBy;
    }

    public String getReceivedBy() {
        return mReceivedBy;
    }
    public int getReceivedByID() {
        return mReceivedByID;
    }
    public void setReceivedByID(int mReceivedByID) {
        this.mReceivedByID = mReceivedByID;
    }

    public void setComplainBy(String complainBy) {
        this.mComplainBy = complainBy;
    }

    public String getComplainBy() {
        return mComplainBy;
    }

    public void setDescription(String desc) {
        this.mDescription = desc;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setModel(String model) {
        this.mModel = model;
    }

    public String getModel() {
        return mModel;
    }

    public void setScheduleDate(String scheduleDate) {
        this.mScheduleDate = scheduleDate;
    }

    public String getScheduleDate() {
        return mScheduleDate;
    }

    public void setStatus(String status) {
        this.mStatus = status;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatusColor(int color) {
        this.mStatusColor = color;
    }

    public int getStatusColor() {
        return mStatusColor;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public String getType() {
        return mType;
    }

    public void setCustomerItemObj(customerItem obj) {
        this.customerItemObj = obj;
    }

    public customerItem getCustomerItemObj() {
        return customerItemObj;
    }

    public void setSolveDate(String date) {
        this.mSolveDate = date;
    }

    public String getSolveDate() {
        return mSolveDate;
    }

    public void setWorkDesc(String desc) {
        this.mWorkDesc = desc;
    }

    public String getWorkDesc() {
        return mWorkDesc;
    }

    public void setAmount(String amount) {
        this.mAmount = amount;
    }

    public String getAmount() {
        return mAmount;
    }

    public void setTechPhoto(String url) {
        this.mTechPhoto = url;
    }

    public String getTechPhoto() {
        return mTechPhoto;
    }

    public void setCustomerOTP(String OTP) {
        this.mCustomerOTP = OTP;
    }

    public String getCustomerOTP() {
        return mCustomerOTP;
    }

    public void setBranchName(String name) {
        this.mBrachName = name;
    }

    public String getBranchName() {
        return mBrachName;
    }

    /**
     * phone must be non-null because length is called on it. Any non-empty number switches the
     * visibility to VISIBLE. An empty string leaves the visibility as it was, so once it is
     * VISIBLE, a later empty number does not hide it again.
     */
    public void setTechMobile(String phone) {
        this.mTechMobile = phone;
        if(mTechMobile.length()>0) {
            techMobileVisibility=View.VISIBLE;
        }
    }

    public String getTechMobile() {
        return mTechMobile;
    }
    /**
     * Returns a View constant that can be passed straight to setVisibility.
     */
    public int getTechMobileVisibility() {
        return techMobileVisibility;
    }

    /**
     * Expects one of the View visibility constants such as VISIBLE or GONE. The value is stored as
     * given, with no check.
     */
    public void setDropFeedbackVisibility(int visibility) {
        this.DropFeedbackVisibility = visibility;
    }

    public int getDropFeedbackVisibility() {
        return DropFeedbackVisibility;
    }

    public void setFeedbackItemObj(feedbackItem obj) {
        this.feedbackItemObj = obj;
    }

    public feedbackItem getFeedbackItemObj() {
        return feedbackItemObj;
    }

}
