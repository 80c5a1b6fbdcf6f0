/*
 * When the process starts, fills the shared DeviceInfo fields from the telephony, Wi-Fi, display
 * and connectivity services. It then builds common request parameters and starts an HTTP task for
 * the categories URL, handing it sylevoHandler. Everything else is static state and helpers that
 * any class can reach: login status, saved-preference accessors, network checks, tip display and
 * activity launching. The preference, network and tip helpers all go through appContext, which
 * onCreate sets first, so they must not be used before the application is created.
 */
package com.sylevo.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.app.ScreenInfo;
import com.device.DeviceInfo;
import com.sylevo.android.network.HttpTask;
import com.sylevo.play.tools.PlayApplication;
import com.sylevo.vo.HomeChannel;
import com.sylevo.widget.ActivityTransitions;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Sylevo extends Application {
	/**
	 * Every tip from showTip and showTipRes is sent as a message to this one handler.
	 */
	private static Handler toastHandler = new TipsHandler();
	public static HomeChannel[] infos;
	/**
	 * Read by other classes such as ExitDialogListener; once it is true, autoLogin returns without
	 * starting anything.
	 */
	public static boolean isLoggedIn = false;
	public static int errorCount = 0;
	public static String loginAccount = "";
	public static String loginPassword = "";
	public static String userName = "";
	public static int sdkVersion = Build.VERSION.SDK_INT;
	public static String simSerial = "";
	Handler sylevoHandler = new SylevoHandler(this);
	
	public static String connIpKey = "conn_ip";
	public static String connPcNameKey = "conn_pc_name";
	public static String sessionCookie = null;
	public static String isSpreadShowKey = "isSpreadShow";
	public static String isTipsShowKey = "isTipsShow";
	public static int simOperator = 0;

	/**
	 * Set at the start of onCreate and null before that; every static helper that reads
	 * preferences, the network or resources depends on it.
	 */
	public static Context appContext;
	public static String appVersion;
	public static String versionName = null;
	
	public static File pictureDir;
	private boolean launchFlag;
	private TelephonyManager telephonyManager;

	public static ArrayList pendingList = new ArrayList();
	public static int listSize = 7;
	public static ArrayList recentList = new ArrayList();
	/**
	 * Filled by parseIndexEntries in letter order from A to Z; it stays null until the first call.
	 */
	public static Vector indexEntries;

	/**
	 * Keys under which setNowLanUpload and setNowLanDownload store their flags in the default
	 * shared preferences.
	 */
	public static String nowLanUploadKey = "nowlanupload";
	public static String nowLanDownloadKey = "nowlandownload";
	/**
	 * setNowLanUpload and setNowLanDownload never write these two fields; they store only the
	 * preference. The isNowLanUpload() and isNowLanDownload() methods read the preference, where a
	 * missing key reads as false even though this download field starts as true.
	 */
	public static boolean isNowLanUpload = false;
	public static boolean isNowLanDownload = true;
	public static boolean isWifiConnected = false;
	/**
	 * Looks only at the active network and returns false when there is none, unlike
	 * LoginButtonListener, which scans all networks.
	 */
	public static final boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService("connectivity");
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null)
			return ni.isConnected();

		return false;
	}
	
	static boolean autoLoginRunning = false;
	public static void autoLogin() {
		// The running flag stops a second login task while one is in flight. It stays set until
		// resetAutoLoginFlag is called, and nothing starts once isLoggedIn is set. A missing
		// account key reads as "", which counts as no saved account.
		if (autoLoginRunning || Sylevo.isLoggedIn)
			return;
		
		//auto login
		if (!Sylevo.getPrefBoolean("isNotAutoLogin") && !"".equals(Sylevo.getPref("loginAccount"))){
			autoLoginRunning = true;
			new AutoLoginTask().execute(new Void[0]);	
		}
	}
	
	/**
	 * Clears the flag set in autoLogin; until this runs, autoLogin returns at once.
	 */
	static void resetAutoLoginFlag() {
		autoLoginRunning = false;
	}
	
	/**
	 * 按首字母 A-Z 解析索引数据
	 */
	static void parseIndexEntries(String json) {
		// Reuses the same Vector across calls, so any code holding it sees it emptied and
		// refilled.
		if (indexEntries == null) {
			indexEntries = new Vector();
		} else {
			indexEntries.clear();
		}
		try {
			JSONObject object = new JSONObject(json);
			// Visits the keys 'A' to 'Z' (i + 65 is the char code, and 'A' is 65), so entries come
			// out grouped alphabetically whatever order the JSON uses, and any other key is
			// ignored. For example, {"B":[x],"A":[y]} yields y, then x.
			for (int i = 0; i < 26; i++) {
				String letter = String.valueOf((char) (i + 65));
				if (object.has(letter)) {
					JSONArray array = object.getJSONArray(letter);
					for (int j = 0; j < array.length(); j++) {
						CategoryEntry entry = new CategoryEntry();
						// getString throws if any of the four fields is missing, which ends the
						// whole parse: entries added before the bad item stay, and the rest are
						// dropped.
						JSONObject item = array.getJSONObject(j);
						entry.letter = letter;
						entry.id = item.getString("id");
						entry.name = item.getString("name");
						entry.character = item.getString("character");
						entry.pinyin = item.getString("pinyin");
						indexEntries.add(entry);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The same test autoLogin uses to decide whether to start, without the running and logged-in
	 * checks.
	 */
	public static boolean isAutoLoginEnabled() {
		if (Sylevo.getPrefBoolean("isNotAutoLogin") || "".equals(Sylevo.getPref("loginAccount")))
			return false;
		
		return true;
	}

	@Override
	public void onCreate() {
		// Must come first, because getPref below and every static helper read appContext.
		appContext = getApplicationContext();
		
		telephonyManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		// getExternalFilesDir exists only from API 8 (FROYO), so older versions get a fixed
		// external-storage path.
		if (sdkVersion >= Build.VERSION_CODES.FROYO)
			pictureDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		else
			pictureDir = new File("/mnt/sdcard/Android/data/com.sylevo.phone/files/Pictures");
		try {
			// If the package info can't be read, both copies fall back to "1.0".
			appVersion = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA).versionName;
			DeviceInfo.versionName = appVersion;
		} catch (PackageManager.NameNotFoundException e) {
			appVersion = "1.0";
			DeviceInfo.versionName = "1.0";
		} 
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		DeviceInfo.screenWidth = displayMetrics.widthPixels;
		DeviceInfo.screenHeight = displayMetrics.heightPixels;
		ScreenInfo.screenWidth = displayMetrics.widthPixels;
		
		DeviceInfo.androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		DeviceInfo.activeTime = Sylevo.getPref("active_time");
		DeviceInfo.phoneNumber = PlayApplication.encodeUrlComponent(telephonyManager.getLine1Number());
		DeviceInfo.deviceId = PlayApplication.encodeUrlComponent(telephonyManager.getDeviceId());
		DeviceInfo.simSerial = PlayApplication.encodeUrlComponent(telephonyManager.getSimSerialNumber());
		if (PlayApplication.isNotBlank(telephonyManager.getSimOperatorName()) || PlayApplication.isNotBlank(telephonyManager.getSimOperator()))
		{
			DeviceInfo.simOperator = PlayApplication.encodeUrlComponent(telephonyManager.getSimOperatorName() + "_" + telephonyManager.getSimOperator());
		}
		else
			DeviceInfo.simOperator = "";
		if (DeviceInfo.osVersion.length() == 7)
			DeviceInfo.osVersion = PlayApplication.encodeUrlComponent(DeviceInfo.osVersion + Build.VERSION.RELEASE);
		DeviceInfo.brand = PlayApplication.encodeUrlComponent(Build.BRAND);
		DeviceInfo.model = PlayApplication.encodeUrlComponent(Build.MODEL);
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		// macAddress is overwritten only when Wi-Fi reports an address; otherwise it keeps
		// whatever value DeviceInfo already held.
		if (wifi.getConnectionInfo().getMacAddress() != null)
			DeviceInfo.macAddress = wifi.getConnectionInfo().getMacAddress();
		ConnectivityManager conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conManager.getActiveNetworkInfo();
		DeviceInfo.networkType = info == null ? "" : info.getTypeName();
		DeviceInfo.networkInfo = info == null ? "" : info.toString();
		// A derived id is computed only when both the device id and the MAC address are blank
		// after trimming.
		if (DeviceInfo.deviceId.trim().equals("") && DeviceInfo.macAddress.trim().equals(""))
		{
			DeviceInfo.deviceUuid = getDeviceUuid();
		}
		
		// Reads as the empty string if no guid has been stored.
		guid = getPref("guid");
		AppConfig.buildCommonParams();
		// Runs last, after DeviceInfo and the common params are filled; the task gets success code
		// 0, failure code 1 and sylevoHandler.
		HttpTask task = new HttpTask(AppConfig.getCategoriesUrl());
		task.setSuccessCode(0);
		task.setFailCode(1);
		task.execute(new Handler[] { sylevoHandler });
	}
	
	private String getDeviceUuid() {
		try {
			String deviceId = telephonyManager.getDeviceId();
			String tmSerial = telephonyManager.getSimSerialNumber();
			String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            // The same three ids always give the same UUID, because String.hashCode is fixed by
            // the Java language. The mask keeps a negative SIM serial hash from sign-extending
            // over the device id hash: a hash of -1 becomes 0x00000000FFFFFFFF instead of all 64
            // bits set.
            UUID deviceUuid = new UUID(androidId.hashCode(), ((long)deviceId.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));        
            return deviceUuid.toString(); 
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Any failure, such as a null id, gives a random UUID, which differs on every call.
			return UUID.randomUUID().toString();
		}
	}
	
	public static String deviceTag = "";
	public static String guid = "";
	
	public static void reserved(){}
	
	public static String getPref(String key) {
		// A missing key reads as the empty string, which autoLogin and isAutoLoginEnabled treat as
		// no saved value.
		return PreferenceManager.getDefaultSharedPreferences(appContext).getString(key, "");
	}
	static boolean getPrefBoolean(String key) {
		return PreferenceManager.getDefaultSharedPreferences(appContext).getBoolean(key, false);
	}
	public static boolean isWifiConnected() {
		boolean isWifiConnected = false;
		ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService("connectivity");
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// Checks only the type of the active network, not whether it is connected.
		if (ni != null)
			if (ni.getType() == (ConnectivityManager.TYPE_WIFI))
				isWifiConnected = true;
		return isWifiConnected;
	}
	
	public static void setNowLanUpload(Boolean isNowLanUpload) {
		setBooleanPref(nowLanUploadKey, isNowLanUpload);
	}
	public static void setNowLanDownload(Boolean isNowLanDownload) {
		setBooleanPref(nowLanDownloadKey, isNowLanDownload);
	}
	public static boolean isNowLanUpload() {
		return getPrefBoolean(nowLanUploadKey);
	}
	public static boolean isNowLanDownload() {
		return getPrefBoolean(nowLanDownloadKey);
	}
	public static void setBooleanPref(String key, Boolean value) {
		// commit writes synchronously, so the value is saved before this method returns.
		PreferenceManager.getDefaultSharedPreferences(appContext).edit().putBoolean(key, value).commit();
	}
	public static void setStringPref(String key, String sValue) {
		PreferenceManager.getDefaultSharedPreferences(appContext).edit().putString(key, sValue).commit();
	}
	
	/**
	 * dp 转 px
	 */
	public static int getDefaultPadding() {
		// Converts 40 dp to pixels, rounding to nearest through the +0.5 and truncation. At
		// density 1.5, 40 × 1.5 + 0.5 = 60.5 gives 60; at density 2.0 the result is 80.
		final float scale = appContext.getResources().getDisplayMetrics().density;
		return (int) (40 * scale + 0.5f);
	}
	
	public static void startActivityForResultSafely(Context context, Intent intent, int requestCode) {
		((Activity) context).startActivityForResult(intent, requestCode);
		ActivityTransitions.overrideOpenTransition(context);
	}
	
	public static void startActivitySafely(Context context, Intent intent) {
		context.startActivity(intent);
		ActivityTransitions.overrideOpenTransition(context);
	}
	
	public static void showTipRes(int strID) {
		// Resolves the string through appContext, then shows it as showTip does; an unknown id
		// throws Resources.NotFoundException.
		showTip(appContext.getString(strID));
	}
	
	public static void showTip(String tips) {
		// Nothing is shown here: the message, with what 2012 and the text under tipsString, goes
		// to toastHandler, which handles the display.
		Message msg = Message.obtain();
		msg.what = 2012;
		Bundle data = new Bundle();
		data.putString("tipsString", tips);
		msg.setData(data);
		toastHandler.sendMessage(msg);
	}
	
	public final static int[] intPool = new int[] { 0, 0, 0, 0, 0, 0, 0 };
	public final static String[] stringPool = new String[] { "", "", "", "", "", "", "" };
	public final static int[] intPool2 = new int[7];
	public final static String[] stringPool2 = new String[] { "", "", "", "", "", "", "" };

	private static char[] hexDigits =
		{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
}
