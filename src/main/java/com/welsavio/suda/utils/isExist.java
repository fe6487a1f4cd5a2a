/*
 * Checks off the UI thread whether a URL answers with HTTP 200. doInBackground opens a connection
 * to the first argument, reads the status code and sets flag. onPostExecute stores the same result
 * again on the UI thread. getFlag reads the field directly, so it reports false until the check
 * has set it.
 */
package com.welsavio.suda.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class isExist extends AsyncTask<String,Void,Boolean>{
    private Context mContext;
    private int responseHttp = 0;
    private boolean flag = false;

    public isExist(Context context) {
        mContext = context;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Boolean doInBackground(String... urlPath) {
        try {
            URL url = new URL(urlPath[0]);
            URLConnection tmpConn = url.openConnection();
            // Only the connect step is limited to 2000 ms.
            tmpConn.setConnectTimeout(2000);
            HttpURLConnection conn = (HttpURLConnection)tmpConn;
            responseHttp = conn.getResponseCode();
            conn.disconnect();
            if (responseHttp == 200) {
                flag = true;
                Log.d("66666666666","77777777777");
            }else
                flag = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On any exception, such as a malformed URL or a connection that fails the
        // HttpURLConnection cast, flag keeps its starting false and that is returned.
        return flag;
    }


    public boolean getFlag() {
        return flag;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        flag = aBoolean;
    }
}
