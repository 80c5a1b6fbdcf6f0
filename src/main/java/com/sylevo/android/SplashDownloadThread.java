/*
 * Runs the update download on a background thread: it reads "url" from the update JSON and passes
 * it to SplashActivity.downloadApk. If the url key is missing or an IOException is thrown during
 * the download, the activity is finished instead of moving on to the home screen.
 */
package com.sylevo.android;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

final class SplashDownloadThread
        extends Thread
{
    final SplashActivity activity;
    private final JSONObject info;

    SplashDownloadThread(SplashActivity paramSplashActivity, JSONObject paramJSONObject)
    {
        this.activity = paramSplashActivity;
        this.info = paramJSONObject;
    }

    @Override
    public final void run()
    {
        try
        {
            SplashActivity.downloadApk(this.activity, this.info.getString("url"));
        } catch (JSONException e) {
            this.activity.finish();
        } catch (IOException e) {
            this.activity.finish();
        }
    }
}
