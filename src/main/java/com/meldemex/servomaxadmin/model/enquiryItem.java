/*
 * Serializable record of one enquiry: its number, date, subject, remark, visit, next follow-up and
 * final dates, who it is allotted to, its status and who inserted it, all as plain strings that
 * start empty. It also links to a searchCustomerItem that stays null until setCustomerObj runs.
 * Java serialization succeeds with a non-null link only if that object's class is itself
 * Serializable.
 */
package com.meldemex.servomaxadmin.model;

import java.io.Serializable;

public class enquiryItem implements Serializable {
		
	private String mEnquiryNo = "", mEnquiryDate = "", mEnquiryfor = "", mRemark = "",
            mVisitDate = "", mNextFDate = "", mFinalDate = "", mAllotedTo = "", mStatus = "", mInsertBy = "";
    /**
     * This field has package access rather than private, so other classes in the model package can
     * read and write it directly, bypassing the accessors.
     */
    searchCustomerItem customerObj = null;
     
 	public String getEnquiryNo() {
        return mEnquiryNo;
    }

    public void setEnquiryNo(String enquiryNo) {
        this.mEnquiryNo = enquiryNo;
    }

    public String getEnquiryDate() {
        return mEnquiryDate;
    }

    public void setEnquiryDate(String enquiryDate) {
        this.mEnquiryDate = enquiryDate;
    }

    public String getEnquiryfor() {
        return mEnquiryfor;
    }

    public void setEnquiryfor(String enquiryfor) {
        this.mEnquiryfor = enquiryfor;
    }

    public String getRemark() {
        return mRemark;
    }

    public void setRemark(String remark) {
        this.mRemark = remark;
    }

    public String getVisitDate() {
        return mVisitDate;
    }

    public void setVisitDate(String visitDate) {
        this.mVisitDate = visitDate;
    }

    /**
     * Like every date in this class, the next follow-up date is plain text that is never parsed.
     */
    public String getNextFDate() {
        return mNextFDate;
    }

    public void setNextFDate(String nextFDate) {
        this.mNextFDate = nextFDate;
    }

    public String getFinalDate() {
        return mFinalDate;
    }

    public void setFinalDate(String finalDate) {
        this.mFinalDate = finalDate;
    }

    public String getAllotedTo() {
        return mAllotedTo;
    }

    public void setAllotedTo(String allotedTo) {
        this.mAllotedTo = allotedTo;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        this.mStatus = status;
    }

    public String getInsertBy() {
        return mInsertBy;
    }

    public void setInsertBy(String insertBy) {
        this.mInsertBy = insertBy;
    }

    /**
     * Returns null until a customer has been set.
     */
    public searchCustomerItem getCustomerObj() {
        return customerObj;
    }

    public void setCustomerObj(searchCustomerItem customerObj) {
        this.customerObj = customerObj;
    }


	
}
