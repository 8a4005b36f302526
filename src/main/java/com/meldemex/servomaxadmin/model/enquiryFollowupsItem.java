/*
 * Serializable record of one follow-up on an enquiry. It holds an int id and text for the enquiry
 * number, its subject, three dates, the status, a remark, who inserted the row and the response.
 * The dates are kept as plain strings with no parsing or format check, so any ordering or
 * validation has to happen wherever they are read. Every string starts empty and the id starts at
 * 0.
 */
package com.meldemex.servomaxadmin.model;

import java.io.Serializable;

public class enquiryFollowupsItem implements Serializable {
	
	private int mId = 0;
	private String mEnquiryNo = "", mEnquiryFor = "", mNextFDate = "", mVisitDate = "",
            mFinalDate = "", mStatus = "", mRemark = "", mInsertBy = "", mResponse="";
	
	/**
	 * The id is 0 until setId runs.
	 */
	public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public String getEnquiryNo() {
        return mEnquiryNo;
    }

    public void setEnquiryNo(String enquiryNo) {
        this.mEnquiryNo = enquiryNo;
    }

    public String getEnquiryFor() {
        return mEnquiryFor;
    }

    public void setEnquiryFor(String enquiryFor) {
        this.mEnquiryFor = enquiryFor;
    }

    public String getNextFDate() {
        return mNextFDate;
    }

    /**
     * The next follow-up date is stored as given, so nothing compares it with the visit or final
     * dates.
     */
    public void setNextFDate(String nextFDate) {
        this.mNextFDate = nextFDate;
    }

    public String getVisitDate() {
        return mVisitDate;
    }

    public void setVisitDate(String visitDate) {
        this.mVisitDate = visitDate;
    }

    public String getFinalDate() {
        return mFinalDate;
    }

    public void setFinalDate(String finalDate) {
        this.mFinalDate = finalDate;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        this.mStatus = status;
    }

    public String getRemark() {
        return mRemark;
    }

    public void setRemark(String remark) {
        this.mRemark = remark;
    }

    public String getInsertBy() {
        return mInsertBy;
    }

    public void setInsertBy(String insertBy) {
        this.mInsertBy = insertBy;
    }

	 /**
	  * The response is stored separately from the remark, and each keeps its own value.
	  */
	 public String getResponse() {
        return mResponse;
    }

    public void setResponse(String response) {
        this.mResponse = response;
    }
       
}
