/*
 * Serializable holder for one technician's profile, with 37 string fields covering identity,
 * contact details, addresses, location, work details and a user name and password pair. Each field
 * has a getter and setter that read or write only that field, and no method touches any other.
 * Nothing is parsed, validated or derived here, so ids, dates and flags stay as whatever text the
 * caller sets.
 */
package com.meldemex.servomaxadmin.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure; adding, removing
 * or retyping a field makes previously serialized instances unreadable.
 */
public class technicianItem implements Serializable
{
  /**
   * Fields are sorted by name and each starts as "", so a new item returns empty strings, never
   * null, until a setter is passed null.
   */
  private String mActive="",
      mArea="",
      mCity="",
      mCityId="",
      mCode="",
      mConfirmPassword="",
      mContact1="",
      mContact2="",
      mCountry="",
      mCurrentAddress="",
      mDOB="",
      mDepartment="",
      mDesignation="",
      mEmail1="",
      mEmail2="",
      mEmergencyContact="",
      mFatherMobile="",
      mFatherName="",
      mFullName="",
      mGrade="",
      mHR="",
      mIMEI="",
      mId="",
      mMainAddress="",
      mPassword="",
      mPhoto="",
      mRecordTime="",
      mRegMobile="",
      mReportingManager="",
      mSex="",
      mShiftTime="",
      mState="",
      mStateId="",
      mStatus="",
      mTypeId="",
      mUserName="",
      mUserType="";

  /**
   * mActive and mStatus are both free-form strings; neither is read as a flag here, so "" means
   * unset rather than false.
   */
  public String getActive()
  {
    return mActive;
  }

  public void setActive(String mActive)
  {
    this.mActive = mActive;
  }

  public String getArea()
  {
    return mArea;
  }

  public void setArea(String mArea)
  {
    this.mArea = mArea;
  }

  public String getCity()
  {
    return mCity;
  }

  public void setCity(String mCity)
  {
    this.mCity = mCity;
  }

  /**
   * mCityId is independent of mCity; setting either leaves the other unchanged, so callers must
   * keep the name and the id consistent themselves.
   */
  public String getCityId()
  {
    return mCityId;
  }

  public void setCityId(String mCityId)
  {
    this.mCityId = mCityId;
  }

  public String getCode()
  {
    return mCode;
  }

  public void setCode(String mCode)
  {
    this.mCode = mCode;
  }

  public String getConfirmPassword()
  {
    return mConfirmPassword;
  }

  /**
   * Stored separately from mPassword; this class never compares the two, so any match check has to
   * happen outside these setters.
   */
  public void setConfirmPassword(String mConfirmPassword)
  {
    this.mConfirmPassword = mConfirmPassword;
  }

  /**
   * mContact1 and mContact2, like mEmail1 and mEmail2, are separate slots; nothing here orders
   * them or falls back from one to the other.
   */
  public String getContact1()
  {
    return mContact1;
  }

  public void setContact1(String mContact1)
  {
    this.mContact1 = mContact1;
  }

  public String getContact2()
  {
    return mContact2;
  }

  public void setContact2(String mContact2)
  {
    this.mContact2 = mContact2;
  }

  public String getCountry()
  {
    return mCountry;
  }

  public void setCountry(String mCountry)
  {
    this.mCountry = mCountry;
  }

  public String getCurrentAddress()
  {
    return mCurrentAddress;
  }

  public void setCurrentAddress(String mCurrentAddress)
  {
    this.mCurrentAddress = mCurrentAddress;
  }

  /**
   * mDOB is kept as raw text with no format imposed, so callers get back exactly the layout that
   * was set.
   */
  public String getDOB()
  {
    return mDOB;
  }

  public void setDOB(String mDOB)
  {
    this.mDOB = mDOB;
  }

  public String getDepartment()
  {
    return mDepartment;
  }

  public void setDepartment(String mDepartment)
  {
    this.mDepartment = mDepartment;
  }

  public String getDesignation()
  {
    return mDesignation;
  }

  public void setDesignation(String mDesignation)
  {
    this.mDesignation = mDesignation;
  }

  public String getEmail1()
  {
    return mEmail1;
  }

  public void setEmail1(String mEmail1)
  {
    this.mEmail1 = mEmail1;
  }

  public String getEmail2()
  {
    return mEmail2;
  }

  public void setEmail2(String mEmail2)
  {
    this.mEmail2 = mEmail2;
  }

  public String getEmergencyContact()
  {
    return mEmergencyContact;
  }

  public void setEmergencyContact(String mEmergencyContact)
  {
    this.mEmergencyContact = mEmergencyContact;
  }

  public String getFatherMobile()
  {
    return mFatherMobile;
  }

  public void setFatherMobile(String mFatherMobile)
  {
    this.mFatherMobile = mFatherMobile;
  }

  public String getFatherName()
  {
    return mFatherName;
  }

  public void setFatherName(String mFatherName)
  {
    this.mFatherName = mFatherName;
  }

  public String getFullName()
  {
    return mFullName;
  }

  public void setFullName(String mFullName)
  {
    this.mFullName = mFullName;
  }

  public String getGrade()
  {
    return mGrade;
  }

  public void setGrade(String mGrade)
  {
    this.mGrade = mGrade;
  }

  public String getHR()
  {
    return mHR;
  }

  public void setHR(String mHR)
  {
    this.mHR = mHR;
  }

  public String getIMEI()
  {
    return mIMEI;
  }

  public void setIMEI(String mIMEI)
  {
    this.mIMEI = mIMEI;
  }

  /**
   * mId is a string, not a number, so comparing two technicians' ids must use equals rather than
   * ==.
   */
  public String getId()
  {
    return mId;
  }

  public void setId(String mId)
  {
    this.mId = mId;
  }

  public String getMainAddress()
  {
    return mMainAddress;
  }

  public void setMainAddress(String mMainAddress)
  {
    this.mMainAddress = mMainAddress;
  }

  public String getPassword()
  {
    return mPassword;
  }

  public void setPassword(String mPassword)
  {
    this.mPassword = mPassword;
  }

  public String getPhoto()
  {
    return mPhoto;
  }

  public void setPhoto(String mPhoto)
  {
    this.mPhoto = mPhoto;
  }

  /**
   * mRecordTime is plain text; no time is parsed or generated here, so an unset item reports ""
   * rather than a current time.
   */
  public String getRecordTime()
  {
    return mRecordTime;
  }

  public void setRecordTime(String mRecordTime)
  {
    this.mRecordTime = mRecordTime;
  }

  public String getRegMobile()
  {
    return mRegMobile;
  }

  public void setRegMobile(String mRegMobile)
  {
    this.mRegMobile = mRegMobile;
  }

  public String getReportingManager()
  {
    return mReportingManager;
  }

  public void setReportingManager(String mReportingManager)
  {
    this.mReportingManager = mReportingManager;
  }

  public String getSex()
  {
    return mSex;
  }

  public void setSex(String mSex)
  {
    this.mSex = mSex;
  }

  public String getShiftTime()
  {
    return mShiftTime;
  }

  public void setShiftTime(String mShiftTime)
  {
    this.mShiftTime = mShiftTime;
  }

  public String getState()
  {
    return mState;
  }

  public void setState(String mState)
  {
    this.mState = mState;
  }

  /**
   * As with the city pair, mStateId and mState are set independently and never reconciled.
   */
  public String getStateId()
  {
    return mStateId;
  }

  public void setStateId(String mStateId)
  {
    this.mStateId = mStateId;
  }

  public String getStatus()
  {
    return mStatus;
  }

  public void setStatus(String mStatus)
  {
    this.mStatus = mStatus;
  }

  public String getTypeId()
  {
    return mTypeId;
  }

  public void setTypeId(String mTypeId)
  {
    this.mTypeId = mTypeId;
  }

  public String getUserName()
  {
    return mUserName;
  }

  public void setUserName(String mUserName)
  {
    this.mUserName = mUserName;
  }

  public String getUserType()
  {
    return mUserType;
  }

  public void setUserType(String mUserType)
  {
    this.mUserType = mUserType;
  }
}
