/*
 * Runs one HTTP request inside AsyncTask.doInBackground. The constructor only stores the URL, the
 * pairs, the method flag and the listener; execute() starts the work. The whole reply is read into
 * memory and decoded as UTF-8 before it is handed on.
 */
package com.meldemex.servomaxadmin.server;

import android.os.AsyncTask;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Sends one request in the background. GET sends only the URL; POST sends the pairs as one JSON
 * object. The listener gets the response body from the background thread, or null when the
 * request failed.
 */
public class serverThread extends AsyncTask<Void, Void, Void>
{
  private String mUrl;
  private ArrayList<serverKeyValue> mValues;
  private boolean isPost;
  private serverResultListener mListener;

  public serverThread(String url, ArrayList<serverKeyValue> values, boolean isPost, serverResultListener listener)
  {
    this.mUrl=url;
    this.mValues=values;
    this.isPost=isPost;
    this.mListener=listener;
  }

  @Override
  protected Void doInBackground(Void... params)
  {
    String result=null;
    try
    {
      HttpURLConnection con=(HttpURLConnection)new URL(mUrl).openConnection();
      // The connection attempt may take up to 15 seconds, and each read may wait up to 30 seconds.
      con.setConnectTimeout(15000);
      con.setReadTimeout(30000);
      if(isPost)
      {
        JSONObject body=new JSONObject();
        for(serverKeyValue pair:mValues)
        {
          // JSONObject.put replaces an existing key, so when two pairs share a key only the later
          // value is sent.
          body.put(pair.getKey(),pair.getValue());
        }
        con.setRequestMethod("POST");
        con.setDoOutput(true);
        con.setRequestProperty("Content-Type","application/json");
        OutputStream out=con.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
      }
      // An error status from the server, as well as a timeout, ends up in the catch block, and the
      // listener then gets null.
      InputStream in=con.getInputStream();
      ByteArrayOutputStream buffer=new ByteArrayOutputStream();
      byte[] chunk=new byte[4096];
      int n;
      // The reply is copied in 4096-byte chunks until read returns -1 at the end of the stream.
      while((n=in.read(chunk))!=-1)
      {
        buffer.write(chunk,0,n);
      }
      in.close();
      result=buffer.toString("UTF-8");
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    mListener.onComplete(result);
    // The AsyncTask result is always null; the listener is the only way the reply gets out.
    return null;
  }
}
