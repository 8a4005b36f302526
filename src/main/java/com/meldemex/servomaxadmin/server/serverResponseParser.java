/*
 * Static helpers that each read one typed value from a JSONObject, falling back to "", 0, 0.0 or
 * false when the key is absent or the lookup throws JSONException. Each also prints the key and
 * the returned value to standard output.
 */
package com.meldemex.servomaxadmin.server;

import org.json.JSONException;
import org.json.JSONObject;

public class serverResponseParser
{
  public serverResponseParser()
  {
  }
  /**
   * obj must not be null, since has is called on it directly; the value is trimmed, so " abc "
   * returns "abc".
   */
  public static String getkeyValue_Str(JSONObject obj,String key)
  {
    String returnVal="";
    if(obj.has(key))
    {
      try
      {
        returnVal=obj.getString(key).trim();
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
    }
    System.out.println(key+"====="+returnVal);
    return returnVal;
  }
  /**
   * A stored 0 and a missing or unreadable key both return 0, so callers cannot tell them apart;
   * the double and boolean readers behave the same way.
   */
  public static int getkeyValue_Int(JSONObject obj,String key)
  {
    int returnVal=0;
    if(obj.has(key))
    {
      try
      {
        returnVal=obj.getInt(key);
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
    }
    System.out.println(key+"====="+returnVal);
    return returnVal;
  }
  public static double getkeyValue_Double(JSONObject obj,String key)
  {
    double returnVal=0.0;
    if(obj.has(key))
    {
      try
      {
        returnVal=obj.getDouble(key);
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
    }
    System.out.println(key+"====="+returnVal);
    return returnVal;
  }
  public static boolean getkeyValue_bool(JSONObject obj,String key)
  {
    boolean returnVal=false;
    if(obj.has(key))
    {
      try
      {
        returnVal=obj.getBoolean(key);
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
    }
    System.out.println(key+"====="+returnVal);
    return returnVal;
  }
}
