package com.meldemex.servomaxadmin.model;

/**
 * Record of spare part usage. Quantity and date are kept as unparsed strings defaulting to "", so
 * callers convert them before doing arithmetic or comparisons.
 */
public class usedSpareItem
{
  private String mId="";
  private String mName="";
  private String mQty="";
  private String mUsedIn="";
  private String mUsedDate="";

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

  public String getQty()
  {
    return mQty;
  }

  public void setQty(String mQty)
  {
    this.mQty = mQty;
  }

  public String getUsedIn()
  {
    return mUsedIn;
  }

  public void setUsedIn(String mUsedIn)
  {
    this.mUsedIn = mUsedIn;
  }

  public String getUsedDate()
  {
    return mUsedDate;
  }

  public void setUsedDate(String mUsedDate)
  {
    this.mUsedDate = mUsedDate;
  }
}
