/*
 * Plain mutable holder for a product's id, name, detail, MRP, SP and image path, each kept as a
 * string behind a getter and setter pair.
 */
package com.meldemex.servomaxadmin.model;

public class productItem
{
  /**
   * Every field starts as "", so a getter returns an empty string rather than null until its
   * setter is passed null.
   */
  private String mId="";
  private String mName="";
  private String mDetail="";
  private String mMRP="";
  private String mSP="";
  private String mImagePath="";

  public String getId()
  {
    return mId;
  }

  public void setId(String mId)
  {
    this.mId = mId;
  }

  public String getName()
  {
    return mName;
  }

  public void setName(String mName)
  {
    this.mName = mName;
  }

  public String getDetail()
  {
    return mDetail;
  }

  public void setDetail(String mDetail)
  {
    this.mDetail = mDetail;
  }

  public String getMRP()
  {
    return mMRP;
  }

  public void setMRP(String MRP)
  {
    mMRP = MRP;
  }

  public String getSP()
  {
    return mSP;
  }

  public void setSP(String SP)
  {
    mSP = SP;
  }

  public String getImagePath()
  {
    return mImagePath;
  }

  public void setImagePath(String mImagePath)
  {
    this.mImagePath = mImagePath;
  }
}
