/*
 * Application subclass that stores the app's ApplicationInfo flags at startup and offers static
 * helpers used across the app. The helpers cover lenient JSON and Bundle reads, mm:ss time
 * formatting, a cache key for gallery items, reading a stream into text, posting a Handler
 * message, a network check and URL encoding. Most helpers catch exceptions and return a default
 * instead of throwing. The helpers read and write no static state, and appFlags holds real flags
 * only after onCreate has run.
 */
package com.sylevo.play.tools;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sylevo.android.GalleryItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 
 * 
 * 工具类.
 * 
 * 
 ***/
public class PlayApplication extends Application {
	
	/**
	 * Set from ApplicationInfo.flags in onCreate and 0 before that.
	 */
	public static int appFlags;
	private static Random random = new Random(System.currentTimeMillis());

	static char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
			'9', 'a', 'b', 'c', 'd', 'e', 'f' };
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		appFlags = getApplicationInfo().flags;
	}
	
	/***
	 * json转换成float
	 */
	public static float optFloat(JSONObject o, String key)
	{
	    // -1 is returned when the key is missing or JSON null, when the value is not numeric, or
	    // when o is null, because the resulting NullPointerException is caught.
	    float result = -1.0F;
	    
	    try
	    {
	        if (!o.isNull(key))
	        {
	            result = (float) o.getDouble(key);
	        }
	    }
	    catch (Exception e)
	    {
	        // nothing to do
	    }
	    return result;
	}

	/**
	 * Takes milliseconds and truncates them to whole seconds; for example, 125000 gives 125 s,
	 * which is 2 min 5 s, printed as "02:05".
	 */
	public static String formatDuration(long duration)
	{
	    StringBuilder duration_builder = new StringBuilder();
	    long seconds = duration / 1000;
	    long min = seconds / 60;
	    long sec = seconds % 60;
	    String min_s = "" + min;
	    String sec_s = "" + sec;
	    // Only one-digit parts are padded, so 100 minutes prints as "100:00" rather than being
	    // capped.
	    if(min_s.length() == 1)
	    {
	        min_s = "0" + min_s;
	    }
	    if(sec_s.length() == 1)
	    {
	        sec_s = "0" + sec_s;
	    }
	    duration_builder.append(min_s).append(":").append(sec_s);
	    return duration_builder.toString();
	}
	
	
	/***
	 * 不为空返回字符串值
	 */
	public static String getBundleString(Bundle bundle, String key)
	{
	    String result = null;
	    try
	    {
	        result = bundle.getString(key);
	        // An empty string is treated like an absent key and becomes null; a null bundle throws
	        // inside the try, and null is returned.
	        boolean check = result == null || result.equals("");
	        
	        result = (check) ? null : result;
	    }
	    catch (Exception e)
	    {
	        // Nothing to do
	    }
	    return result;
	}
	
	
	public static String buildFileKey(GalleryItem item) {
    	
    	// The key is the tid, an underscore, then the text after the last slash of imageUrl; tid
    	// 42 with a URL ending in "/a.jpg" gives "42_a.jpg". A URL with no slash gives index -1 +
    	// 1 = 0, so the whole URL is used.
    	return new StringBuilder()
    		.append(item.tid).append("_")
    		.append(item.imageUrl.substring(item.imageUrl.lastIndexOf("/") + 1))
    		.toString();
	}
	
	
	public static String readStream(InputStream is) {
        // The platform default charset decodes the bytes.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            // readLine strips each line ending and a "\n" is added back, so the text always ends
            // with a newline and CRLF endings become "\n".
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            
        } 
        
        return sb.toString();
	}
	
	public static void postResult(Handler handler, Object obj, int arg1) {
		
		try {
			// Message.obtain takes a message from the shared pool instead of allocating one.
			Message msg = Message.obtain();
			msg.what = 248;
			msg.obj = obj;
			msg.arg1 = arg1;
			// A null handler throws inside the try, and the result is dropped without notice.
			handler.sendMessage(msg);
		} catch (Exception e) {
			
		}
	}
	
	/***
	 * 是否有网络
	 */
	public static boolean isNetworkConnected(Context context) {
	    boolean isconn = false;
	    try
	    {
	        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        if (cm != null){
	            NetworkInfo [] info = cm.getAllNetworkInfo();
	            
	            if (info != null){
	                // Returns true at the first network in CONNECTED state; no service, no
	                // networks or an exception all give false.
	                for (int i = 0; i < info.length; i++){
	                    if (info[i].getState() == NetworkInfo.State.CONNECTED){
	                        return true;
	                    }
	                }
	            }
	        }
	    }
	    catch (Exception e){
	    }
	    return isconn;
	}

	public static boolean isNotBlank(String str) {
		if (str == null) {
			return false;
		}

		// Whitespace-only text such as "  " counts as blank.
		if (str.trim().length() == 0) {
			return false;
		}

		return true;
	}

	
	/***
	 * json转换成Int
	 */
	public static int optInt(JSONObject o, String key)
	{
	    // Unlike optFloat, the fallback here is 0, so a stored 0 and a missing key look the same.
	    int result = 0;
	    
	    try
	    {
	        if (!o.isNull(key))
	        {
	        	result = o.getInt(key);
	        }
	    }
	    catch (Exception e)
	    {
	        // nothing to do
	    }
	    return result;
	}
	
	public static String encodeUrlComponent(String comp){
		String t = "";
		// Null and empty input both return "" without encoding.
		if("".equals(comp)||null==comp){
			return t;
		}else{
			t = comp;
			try {
				// The text is lowercased before encoding, so "A B" becomes "a+b". If encoding
				// fails, the unencoded original is returned.
				t= URLEncoder.encode(comp.toLowerCase(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				
			} catch (NullPointerException e) {
				
			}
			return t;
		}
	}


	public static float optHalfFloat(JSONObject o, String key)
	{
	    float result = 0.0F;
	    
	    try
	    {
	        if (!o.isNull(key))
	        {
	            // Returns half the stored number, so 7 gives 3.5; a missing or null key gives 0.
	            result = (float) o.getDouble(key) / 2;
	        }
	    }
	    catch (JSONException e)
	    {
	        // nothing to do
	    }
	    return result;
	}

	public static String optStringOrEmpty(JSONObject o, String key)
	{
	    String result = "";
	    if (o != null)
	    {
	        // A missing key gives "" from optString, and a null o also gives "".
	        result = o.optString(key);
	    }
	    
	    return result;
	}
	
	@Override
	public void onTerminate() {
		
		super.onTerminate();
	}
	
	
}
