/*
 * Runs one HTTP request on a background thread and reports the outcome to a Handler as a Message
 * whose what is a caller-chosen code and whose obj is the body or an error text. The caller sets
 * success and fail codes, then executes the task with the Handler as first parameter.
 * doInBackground optionally logs in with stored credentials, request fills resultCode and
 * resultText, and onPostExecute delivers them on the UI thread. A static retry budget is shared by
 * every instance.
 */
package com.sylevo.android.network;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.sylevo.android.AppConfig;
import com.sylevo.android.LoginNRegisterActivity;
import com.sylevo.android.R;
import com.sylevo.android.Sylevo;
import com.sylevo.play.tools.PlayApplication;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public final class HttpTask extends AsyncTask {

	/**
	 * Static, so all tasks share one budget; request spends one unit each time it reconnects after
	 * a non-200 response.
	 */
	public static int retryCount = 3;

	private int resultCode;

	private String resultText;

	private String url;

	private int successCode;

	private int failCode;

	private String method;

	private boolean cookieEnabled = false;

	private boolean loginRequired = false;

	public final void disableCookie() {
		cookieEnabled = false;
	}

	public final void setSuccessCode(int success) {
		successCode = success;
	}

	public final void setFailCode(int fail) {
		failCode = fail;
	}

	public final void setMethod(String m) {
		method = m;
	}

	/**
	 * Both codes start at -1; while successCode stays -1, request reads no body and leaves
	 * resultCode at its default 0 unless an exception sets failCode.
	 */
	public HttpTask(String req, String me, boolean cookie) {
		url = req;
		method = me;
		cookieEnabled = cookie;

		successCode = -1;
		failCode = -1;
	}

	public HttpTask(String req) {
		this(req, "GET", false);
	}

	/**
	 * Login mode: sends the session cookie and makes doInBackground log in before requesting.
	 */
	public HttpTask(String req, byte need) {
		this(req, "GET", true);
		loginRequired = true;
	}

	private void request() {

		InputStream is = null;
		try {
			String requestUrl = url;
			System.out.println("requestUrl is " + requestUrl);
			URL url = new URL(requestUrl);
			URLConnection conn = url.openConnection();
			conn.setConnectTimeout(AppConfig.connectTimeout);
			conn.setReadTimeout(AppConfig.readTimeout);
			HttpURLConnection httpConn = (HttpURLConnection) conn;
			httpConn.setAllowUserInteraction(false);
			httpConn.setInstanceFollowRedirects(true);
			httpConn.setRequestMethod(method);
			if (cookieEnabled) {
				String cookie = Sylevo.sessionCookie;
				System.out.println("set Cookie");
				httpConn.setRequestProperty("Cookie", cookie);
			}
			httpConn.connect();
			int response = httpConn.getResponseCode();
			if (response != HttpURLConnection.HTTP_OK && HttpTask.retryCount > 0) {
				httpConn.connect();
				HttpTask.retryCount--;
			}
			response = httpConn.getResponseCode();

			// Runs only when a success code is set: the fail code is the default, replaced by
			// successCode once a 200 body has been read.
			resultText = "";
			if (successCode != -1) {
				resultCode = failCode;
				if (response == HttpURLConnection.HTTP_OK) {
					is = httpConn.getInputStream();
					resultText = PlayApplication.readStream(is);
					resultCode = successCode;
				} else {
					resultText = "没有取到数据，请检查网络并重试！";
				}
			}
		} catch (Exception e) {
			resultCode = failCode;
			resultText = "没有取道数据，请检查网络并重试！";
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {

			}
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		Handler hd = null;
		if (params.length > 0) {
			hd = (Handler) params[0];
		}
		// If login does not return the success string id, no request is made and the Handler gets
		// failCode with the text "1".
		if (loginRequired) {
			System.out.println("需要登录>>>" + url);
			int result = LoginNRegisterActivity.loginUser(Sylevo.getPref("loginAccount"),
					Sylevo.getPref("loginPassword"));
			if (result == R.string.user_login_success) {
				System.out.println("需要成功>>>" + url);
				request();
			} else {
				System.out.println("需要失败>>>" + url);
				resultCode = failCode;
				resultText = "1";
			}
		} else {
			System.out.println("不不不需要登录>>>" + url);
			request();
		}
		return hd;
	}

	@Override
	protected void onPostExecute(Object result) {
		Handler hd = (Handler) result;
		// Posts only when resultCode is at most failCode + 200; e.g. with failCode 100,
		// successCode 250 is posted but successCode 350 is not.
		if (hd != null && resultCode <= failCode + 200) {
			Message msg = Message.obtain();
			msg.what = resultCode;
			msg.obj = resultText;
			hd.sendMessage(msg);
		}
	}

	@Override
	protected void onCancelled() {
		if (getStatus() != AsyncTask.Status.RUNNING) {
			cancel(true);
		}
		super.onCancelled();
	}
}
