/*
 * Single-method callback that receives a finished result as one string.
 */
package com.meldemex.servomaxadmin.server;

public interface serverResultListener
{
  void onComplete(String result);
}
