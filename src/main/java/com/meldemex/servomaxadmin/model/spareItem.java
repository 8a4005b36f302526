/*
 * Holds a spare's int id, its name, Qty, CP and SP strings, and a reference to an Android View
 * linked to it.
 */
package com.meldemex.servomaxadmin.model;

import android.view.View;

public class spareItem
{
  private int mId=0;
  private String mName="",mQty="",mCP="",mSP="";
  /**
   * Starts null, so getSpareView returns null until setSpareView is called, and the item keeps
   * that view reachable for as long as the item itself is held.
   */
  private View viewObj=null;

  public int getId()
  {
    return mId;
  }

  public void setId(int mId)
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

  public String getCP()
  {
    return mCP;
  }

  public void setCP(String mCP)
  {
    this.mCP = mCP;
  }

  public String getSP()
  {
    return mSP;
  }

  public void setSP(String SP)
  {
    mSP = SP;
  }

  public View getSpareView()
  {
    return viewObj;
  }

  public void setSpareView(View viewObj)
  {
    this.viewObj = viewObj;
  }
}
