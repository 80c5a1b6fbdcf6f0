/*
 * Builds the request URLs the app sends to its backend and holds connection settings as shared
 * static fields. Most getters join the base URL field with a path and a query string, so changing
 * that field moves those endpoints; the categories getter returns a fixed full address and does
 * not use it. Login and register values pass through encodeParam before they are joined, while ids
 * and page values are appended as given. buildCommonParams takes a snapshot of device and session
 * values into commonParams, so it has to be called again when those values change.
 */
package com.sylevo.android;

import com.device.DeviceInfo;
import com.sylevo.play.tools.PlayApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class AppConfig
{
    private static String baseUrl = "http://mobile.videohost.example/phone/";
    public static String commonParams = null;
    public static int connectTimeout = 30000;
    public static String devHost = "192.168.5.75";
    public static String domain = "mobile.videohost.example";
    public static boolean loggedIn = false;
    public static int readTimeout = 30000;

    public static String getCategoriesUrl() {
        return "http://mobile.videohost.example/phone/upload/load-cats.jhtml";
    }

    public static String getCheckUpdateUrl()
    {
        // The version is read from shared static state each time the URL is built.
        return baseUrl + "update/check-update.jhtml" + "?v=" + Sylevo.appVersion + "&type=android";
    }

    public static String getDeleteUrl(String newsId)
    {
        return baseUrl + "user/del.jhtml" + "?newsId=" + newsId;
    }

    public static String getLoadListUrl(String page)
    {
        // The pz parameter is always sent with an empty value.
        return baseUrl + "user/load-list.jhtml" + "?pg=" + page + "&pz=";
    }

    public static String getLoginUrl(String username, String password)
    {
        return baseUrl + "user/login.jhtml" + "?username=" + encodeParam(username) + "&pwd=" + encodeParam(password);
    }

    public static String getNewsListUrl(int pageNo) {
        String url;
        // Worked example: a pageNo of 0 or below gives the bare index path, and a pageNo of 2
        // gives pageNo=3, so the server page number is one more than the argument.
        if (pageNo <= 0)
            url = baseUrl + "news/index.jhtml";
        else {
            url = baseUrl + "news/index.jhtml?pageNo=" + (pageNo + 1);
        }
        return url;
    }

    public static String getRegisterUrl(String username, String password) {
        // The same encoded username is sent twice, once as loginname and once as username.
        return baseUrl + "user/register.jhtml" + "?loginname=" + encodeParam(username) + "&pwd=" + encodeParam(password) + "&username=" + encodeParam(username);
    }

    public static void buildCommonParams() {
        StringBuilder localStringBuilder = new StringBuilder();
        // The string starts with an empty pid value, and each optional part begins with &, so the
        // string stays well formed when any part is skipped. Appended values are not URL encoded.
        localStringBuilder.append("pid=");

        if (PlayApplication.isNotBlank(Sylevo.guid)) {
            localStringBuilder.append("&guid=" + Sylevo.guid);
        }
        if (PlayApplication.isNotBlank(DeviceInfo.versionName)) {
            localStringBuilder.append("&ver=" + DeviceInfo.versionName);
        }
        if (PlayApplication.isNotBlank(DeviceInfo.simOperator)) {
            localStringBuilder.append("&operator=" + DeviceInfo.simOperator);
        }
        if (PlayApplication.isNotBlank(DeviceInfo.networkType)) {
            localStringBuilder.append("&network=" + DeviceInfo.networkType);
        }
        // Each call replaces the previous snapshot; commonParams stays null until the first call.
        commonParams = localStringBuilder.toString();
    }

    private static String encodeParam(String param) {
        // Null or empty input becomes the empty string; any other input is URL encoded as UTF-8,
        // so "a b&c" becomes "a+b%26c". If encoding throws, the input is returned unchanged.
        if ((param != null) && (!"".equals(param))) {
            try
            {
                param = URLEncoder.encode(param, "UTF-8");
            }
            catch (UnsupportedEncodingException localUnsupportedEncodingException)
            {
            } catch (NullPointerException localNullPointerException) {
            }
        } else {
            param = "";
        }
        return param;
    }
}
