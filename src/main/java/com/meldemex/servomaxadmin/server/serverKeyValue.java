package com.meldemex.servomaxadmin.server;

/**
 * One request parameter: a key and its value.
 */
public class serverKeyValue
{
  private String mKey="",mValue="";

  public serverKeyValue(String key,String value)
  {
    this.mKey=key;
    this.mValue=value;
  }

  public String getKey()
  {
    return mKey;
  }

  public String getValue()
  {
    return mValue;
  }
}
