/*
 * Wraps one private SharedPreferences file behind static getters and setters keyed by the PREF_
 * constants. init must run first, because every other method uses mPreferences and would throw a
 * NullPointerException before it is set.
 */
package com.meldemex.servomaxadmin.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings: who is signed in and which intro screens were seen.
 */
public class PrefHelper
{
  public static final String PREF_KEY_ID="PREF_KEY_ID";
  public static final String PREF_KEY_IS_LOGGED_IN="PREF_KEY_IS_LOGGED_IN";
  public static final String PREF_USER_TYPE="PREF_USER_TYPE";
  public static final String PREF_KEY_NAME="PREF_KEY_NAME";
  public static final String PREF_KEY_MOBILE="PREF_KEY_MOBILE";
  public static final String PREF_KEY_SIGNATURE_FILE_PATH="PREF_KEY_SIGNATURE_FILE_PATH";
  public static final String PREF_KEY_ADMIN_LETS_START_SCREEN="PREF_KEY_ADMIN_LETS_START_SCREEN";
  public static final String PREF_KEY_CUSTOMER_LETS_START_SCREEN="PREF_KEY_CUSTOMER_LETS_START_SCREEN";
  public static final String PREF_KEY_TECHNICIAN_LETS_START_SCREEN="PREF_KEY_TECHNICIAN_LETS_START_SCREEN";

  /**
   * Set only by init and static, so every caller shares the same preferences file.
   */
  private static SharedPreferences mPreferences;

  /**
   * Called once by the application class before any screen opens.
   */
  public static void init(Context context)
  {
    mPreferences=context.getSharedPreferences("servomaxadmin_prefs",Context.MODE_PRIVATE);
  }

  public static String getString(String key,String defaultValue)
  {
    // Returns defaultValue when the key has never been stored or has been deleted.
    return mPreferences.getString(key,defaultValue);
  }

  public static void setString(String key,String value)
  {
    // apply writes to disk asynchronously, while later getString calls in the same process already
    // see the new value.
    mPreferences.edit().putString(key,value).apply();
  }

  public static boolean getBoolean(String key,boolean defaultValue)
  {
    return mPreferences.getBoolean(key,defaultValue);
  }

  public static void setBoolean(String key,boolean value)
  {
    mPreferences.edit().putBoolean(key,value).apply();
  }

  public static void deletePreference(String key)
  {
    // After removal, the getters return whatever defaultValue the caller passes.
    mPreferences.edit().remove(key).apply();
  }
}
