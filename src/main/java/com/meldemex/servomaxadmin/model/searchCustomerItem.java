/*
 * Serializable holder for a customer's id, code, name, mobile, address, area, city, type and
 * state, each kept as a string behind a getter and setter.
 */
package com.meldemex.servomaxadmin.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class structure, and adding or
 * removing a field stops older serialized instances from being read back.
 */
public class searchCustomerItem implements Serializable
{
  /**
   * All nine fields default to ""; setters assign without checks, so a null passed in is stored as
   * is.
   */
  private String mId="",
      mCode="",
      mName="",
      mMobile="",
      mAddress="",
      mArea="",
      mCity="",
      mType="",
      mState="";

  public void setId (String id)
  {
    mId=id;
  }

  public String getId()
  {
    return mId;
  }

  public void setCode (String code)
  {
    mCode=code;
  }

  public String getCode()
  {
    return mCode;
  }

  public void setName (String name)
  {
    mName=name;
  }

  public String getName()
  {
    return mName;
  }

  public void setMobile (String mobile)
  {
    mMobile=mobile;
  }

  public String getMobile()
  {
    return mMobile;
  }

  public void setAddress (String address)
  {
    mAddress=address;
  }

  public String getAddress()
  {
    return mAddress;
  }

  public void setArea (String area)
  {
    mArea=area;
  }

  public String getArea()
  {
    return mArea;
  }

  public void setCity (String city)
  {
    mCity=city;
  }

  public String getCity()
  {
    return mCity;
  }

  public void setType (String type)
  {
    mType=type;
  }

  public String getType()
  {
    return mType;
  }

  public String getState()
  {
    return mState;
  }

  public void setState(String mState)
  {
    this.mState = mState;
  }
}
