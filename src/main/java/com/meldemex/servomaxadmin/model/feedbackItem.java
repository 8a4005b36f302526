/*
 * Serializable feedback entry tied to a complaint by its type and number, carrying an int rating
 * and the feedback text. Both ints default to 0. customerFeedbackDialog treats a feedback id above
 * zero as existing feedback and makes the dialog read-only, and maps a rating string of "0" to no
 * stars.
 */
package com.meldemex.servomaxadmin.model;

import java.io.Serializable;

public class feedbackItem implements Serializable {

    private int mFeedbackId = 0, mRating = 0;
    private String mComplainType = "", mCompNo = "", mFeedback = "";

    public void setFeedbackId(int FeedbackId) {
        this.mFeedbackId = FeedbackId;
    }

    public int getFeedbackId() {
        return mFeedbackId;
    }

    public void setComplainType(String type) {
        this.mComplainType = type;
    }

    public String getComplainType() {
        return mComplainType;
    }

    public void setComplainNo(String compNo) {
        this.mCompNo = compNo;
    }

    public String getComplainNo() {
        return mCompNo;
    }

    public void setFeedback(String feedback) {
        this.mFeedback = feedback;
    }

    public String getFeedback() {
        return mFeedback;
    }

    /**
     * The rating is stored as an int with no range check. The dialog's constants express the same
     * ratings as the strings "1" to "5".
     */
    public void setRating(int rating) {
        this.mRating = rating;
    }

    public int getRating() {
        return mRating;
    }
}
