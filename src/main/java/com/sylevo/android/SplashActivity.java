/*
 * Runs the launch screen. It shows a full-screen splash image and stores device details in public
 * static fields, each URL-encoded. It then posts an update check through HttpTask, with
 * progressHandler as the receiver, and schedules message 0 on splashHandler for three seconds
 * later. proceedToHome opens HomeActivity only on its second call, so two separate callers must
 * reach it before the home screen shows. If an update is offered, startUpgrade shows a progress
 * dialog and starts a download thread. That thread writes the apk under downloadDir, reports
 * progress through downloadProgress and message 1, and opens the installer at the end.
 */
package com.sylevo.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sylevo.android.network.HttpTask;
import com.sylevo.play.tools.PlayApplication;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity
{
	
    public static String deviceName = "";
    /** 品牌名称 */
    public static String brand = "";
    /** 机型名称 */
    public static String model = "";
    /** 手机号码 */
    public static String phoneNumber = "";
    /** 终端序列号 */
    public static String deviceId = "";
    /** SIM卡序列号 */
    public static String simSerial = "";
    /** 网卡MAC地址 */
    public static String macAddress = "";
    
    /** 终端序列号和MAC地址都为空时生成的UUID */
    public static String deviceUuid = "";
    
    /**
     * Captured once, when the class loads, as epoch milliseconds in text form.
     */
    public static String launchTime = String.valueOf(System.currentTimeMillis());
    
    /**
     * Resolved once, when the class loads; downloadApk deletes and recreates this whole directory.
     */
    public static String downloadDir = (new StringBuilder()).append(Environment.getExternalStorageDirectory().getPath()).append("/sylevo/").toString();
    
    public SplashActivity()
    {
        // Each instance gets its own timer handler; both flags start false so the gate in
        // proceedToHome and the download loop begin fresh.
        splashHandler = new SplashTimerHandler(this);
        hasShownSplash = false;
        downloadCancelled = false;
    }

    //有新版本时弹出升级对话框，否则进入首页
    static void showUpdateDialog(SplashActivity activity, String response)
    {
        try
        {
            // getString throws JSONException when a key is missing, and any exception is swallowed
            // below. A reply that is not JSON, or has no url or skip, therefore goes straight on
            // to proceedToHome. For example {"url":"x","skip":"0"} shows an optional dialog.
            JSONObject info = new JSONObject(response);
            String url = info.getString("url");
            String skip = info.getString("skip");
            if (url != null && url.length() > 0 && skip != null && skip.length() > 0)
            {
                // Only skip "1" forces the update: the negative button then reads exit instead of
                // cancel, and both listeners get the flag.
                boolean forceUpdate = skip.equals("1");
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("发现新版本");
                try
                {
                    // A missing version or desc only leaves the message blank; the dialog is still
                    // shown.
                    builder.setMessage(info.getString("version") + "\n" + info.getString("desc"));
                }
                catch (JSONException exception)
                {
                }
                builder.setPositiveButton("升级", new SplashUpdateClickListener(activity, forceUpdate, info));
                builder.setNegativeButton(forceUpdate ? "退出" : "取消", new SplashExitClickListener(activity, forceUpdate));
                builder.setCancelable(false);
                builder.show();
                // Returning here skips proceedToHome, so what happens next is left to the dialog's
                // button listeners.
                return;
            }
        }
        catch (Exception exception)
        {
        }
        activity.proceedToHome();
    }

    static void startUpgrade(SplashActivity activity, boolean forceUpdate, JSONObject info)
    {
        activity.progressDialog = new ProgressDialog(activity);
        // The 0 to 100 range matches the percentage that downloadApk writes into downloadProgress.
        activity.progressDialog.setMax(100);
        activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        activity.progressDialog.setTitle("正在升级");
        try
        {
            activity.progressDialog.setMessage(info.getString("version") + "\n" + info.getString("desc"));
        }
        catch (JSONException exception)
        {
        }
        // The download thread is started before the dialog is shown; its progress reaches the
        // dialog only through progressHandler.
        new SplashDownloadThread(activity, info).start();
        if (!forceUpdate)
        {
            // A cancel button is added only for an optional update, so a forced one cannot be
            // stopped from this dialog.
            activity.progressDialog.setButton("取消", new SplashDeleteClickListener(activity));
        }
        activity.progressDialog.setCancelable(false);
        activity.progressDialog.show();
    }

    /**
     * Deletes recursively, emptying each directory before deleting the directory itself; a path
     * that does not exist is left alone.
     */
    static void deleteFile(File file)
    {
        if (file.exists())
            if (file.isFile())
            {
                file.delete();
            } else
            {
                if (file.isDirectory())
                {
                    File files[] = file.listFiles();
                    for (int i = 0; i < files.length; i++)
                        deleteFile(files[i]);

                }
                file.delete();
            }
    }

    private String createDeviceUuid()
    {
        String uuid;

        try
        {
            String deviceIdText = telephonyManager.getDeviceId();
            String simSerialText = telephonyManager.getSimSerialNumber();
            // ANDROID_ID's int hash becomes the high 64 bits, sign-extended. A null device id or
            // SIM serial makes hashCode throw, which falls through to a random UUID.
            long mostSigBits = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID).hashCode();
            long deviceIdBits = (long)deviceIdText.hashCode() << 32;
            // The mask stops a negative SIM hash from sign-extending over the device bits. With a
            // device-id hash of 1 and a SIM hash of 2, leastSigBits is 0x0000000100000002.
            long leastSigBits = (simSerialText.hashCode() & 0xffffffffL) | deviceIdBits;
            uuid = (new UUID(mostSigBits, leastSigBits)).toString();
        }
        catch (Exception exception)
        {
            uuid = UUID.randomUUID().toString();
        }
        return uuid;
    }

    //下载安装包并在完成后启动安装
    static void downloadApk(SplashActivity activity, String apkUrl) throws IOException
    {
        File dir = new File(downloadDir);
        // Clearing the directory first leaves only the apk downloaded next in it.
        deleteFile(dir);
        dir.mkdir();
        // createTempFile gives a unique name starting with sylevo and ending in .apk inside that
        // directory.
        activity.apkFile = File.createTempFile("sylevo", ".apk", dir);
        activity.apkFile.deleteOnExit();
        FileOutputStream fileStream = new FileOutputStream(activity.apkFile);
        BufferedOutputStream bufferedStream = new BufferedOutputStream(fileStream);
        HttpURLConnection connection = (HttpURLConnection) new URL(apkUrl).openConnection();
        connection.connect();
        // Held as a double so the percentage division is done in floating point: 512 of 2048 bytes
        // gives 25.
        double contentLength = connection.getContentLength();
        InputStream inputStream = connection.getInputStream();
        byte[] buffer = new byte[1024];
        int total = 0;
        try
        {
            // downloadCancelled is checked before each read; when it is set, the loop ends without
            // installing, and only the finally block runs.
            while (!activity.downloadCancelled)
            {
                int read = inputStream.read(buffer);
                // A read of 0 or -1 takes the branch below, which closes the file and launches the
                // installer.
                if (read > 0)
                {
                    total += read;
                    activity.downloadProgress = (int) (100.0 * (total / contentLength));
                    Message message = new Message();
                    message.what = 1;
                    // Each chunk sends a fresh message with what 1; the percent itself travels in
                    // the downloadProgress field, not in the message.
                    activity.progressHandler.sendMessage(message);
                    bufferedStream.write(buffer, 0, read);
                    continue;
                }
                bufferedStream.close();
                fileStream.close();
                // The progress dialog is dismissed and the activity finished before the installer
                // VIEW intent is fired with the apk MIME type.
                activity.progressDialog.dismiss();
                activity.finish();
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setDataAndType(Uri.fromFile(activity.apkFile), "application/vnd.android.package-archive");
                activity.startActivity(intent);
                break;
            }
        }
        finally
        {
            // The finally block runs on completion, on cancel and on an IOException, releasing the
            // input stream and the connection.
            bufferedStream.close();
            inputStream.close();
            connection.disconnect();
        }
    }

    public final void proceedToHome()
    {
        // The first call only flips the flag. The second call, from whichever caller comes later,
        // starts HomeActivity and finishes the splash.
        if (!hasShownSplash)
        {
            hasShownSplash = true;
        } else
        {
            Intent intent = new Intent(this, HomeActivity.class);
            // from_splash marks this launch as coming from the splash screen.
            intent.putExtra("from_splash", true);
            startActivity(intent);
            finish();
        }
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bitmap spBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.splash);
        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(spBitmap);
        imageView.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
        setContentView(imageView, new android.view.ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        telephonyManager = (TelephonyManager) getSystemService("phone");
        // Each telephony and Build value is passed through encodeUrlComponent before it is stored
        // in the static fields.
        phoneNumber = PlayApplication.encodeUrlComponent(telephonyManager.getLine1Number()); // 手机号码
        deviceId = PlayApplication.encodeUrlComponent(telephonyManager.getDeviceId()); // 设备序列号，如果是手机就是Imei
        simSerial = PlayApplication.encodeUrlComponent(telephonyManager.getSimSerialNumber()); // SIM卡序列号
        brand = PlayApplication.encodeUrlComponent(Build.BRAND); // 设备品牌
        model = PlayApplication.encodeUrlComponent(Build.MODEL); // 设备型号/机型
       
        WifiManager wifiManager = (WifiManager) getSystemService("wifi");
		// macAddress stays at its empty default when the Wi-Fi info reports no address.
		if(wifiManager.getConnectionInfo().getMacAddress()!=null){
			macAddress = wifiManager.getConnectionInfo().getMacAddress(); // mac地址
		}
		
		// A UUID is built only when both the device id and the MAC are blank after trimming.
		if(deviceId.trim().equals("") && macAddress.trim().equals("")){
			deviceUuid = createDeviceUuid();
		}
		
        HttpTask httpTask = new HttpTask(AppConfig.getCheckUpdateUrl());
        httpTask.setMethod("POST");
        httpTask.disableCookie();
        // The success and fail codes 801 and 800 are set on the task. The handler passed to
        // execute is the same progressHandler that later receives download progress with what 1.
        httpTask.setSuccessCode(801);
        httpTask.setFailCode(800);
        progressHandler = new SplashMessageHandler(this);
        httpTask.execute(new Handler[] {
            progressHandler
        });
        // Message 0 reaches splashHandler after 3000 ms, whatever the update check is doing.
        splashHandler.sendEmptyMessageDelayed(0, 3000L);
    }

    TelephonyManager telephonyManager;
    Handler progressHandler;
    ProgressDialog progressDialog;
    Handler splashHandler;
    File apkFile;
    boolean hasShownSplash;
    /**
     * Written by the download loop before each progress message, in the range 0 to 100.
     */
    int downloadProgress;
    boolean downloadCancelled;

}
