package com.meldemex.servomaxadmin.util;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Loads the app's two faces from assets once and hands out the same Typeface objects.
 */
public class fontManager
{
  private static Typeface mRegular,mBold;

  /**
   * Called once by the application class before any screen opens.
   */
  public static void init(Context context)
  {
    mRegular=Typeface.createFromAsset(context.getAssets(),"fonts/Comfortaa-Regular.ttf");
    mBold=Typeface.createFromAsset(context.getAssets(),"fonts/Comfortaa-Bold.ttf");
  }

  public static Typeface getTypeFaceComforttaRegular()
  {
    return mRegular;
  }

  public static Typeface getTypeFaceComforttaBold()
  {
    return mBold;
  }
}
