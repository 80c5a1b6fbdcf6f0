package com.device;

/**
 * Facts about the device and the app, filled in by Sylevo.onCreate. osVersion starts as the
 * 7-character prefix to which Sylevo appends the release number.
 */
public final class DeviceInfo {
	public static String versionName = "";
	public static String androidId = "";
	public static String activeTime = "";
	public static String phoneNumber = "";
	public static String deviceId = "";
	public static String simSerial = "";
	public static String simOperator = "";
	public static String osVersion = "Android";
	public static String brand = "";
	public static String model = "";
	public static String macAddress = "";
	public static String networkType = "";
	public static String networkInfo = "";
	public static String deviceUuid = "";
	public static int screenWidth;
	public static int screenHeight;
}
