/*
 * Runs a sliced file upload against a remote server through static state that every method shares.
 * createFile posts the file's metadata and stores the returned upload token and server host.
 * checkUpload, updateFile, fetchNewSlice and uploadSlice all return false until that host is set,
 * and after that they send the token with each request. fetchNewSlice and uploadSlice keep offset,
 * sliceLength, transferred and the finished flags in step with what the server reports. Each
 * request goes through postForm (form body) or postBinary (parameters in the query string, raw
 * bytes as the body); both return parsed JSON and record server error codes in lastErrorCode,
 * where -1 means no error.
 */
package com.sylevo.android.upload;

import com.sylevo.android.AppConfig;
import com.sylevo.android.LoginNRegisterActivity;
import com.sylevo.android.R;
import com.sylevo.android.Sylevo;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.zip.CRC32;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public final class UploadSession {
	/**
	 * Installed on every HTTPS connection opened by postForm and postBinary.
	 */
	static final HostnameVerifier verifier;
	/**
	 * Every success check requires this to be negative. Once handleError or login stores a
	 * non-negative code, later calls report failure until reset() clears it back to -1.
	 */
	public static int lastErrorCode;
	public static String tag;
	public static String errorInfo;
	public static String cachedInfo;
	public static long lastTime;
	/**
	 * Used only in the multipart Content-Type header of postForm; no request here writes the
	 * boundary into the body.
	 */
	private static String boundary;
	public static boolean uploading;
	public static int sliceIndex;
	/**
	 * Shared checksum engine; uploadSlice resets it before each slice so earlier slices do not
	 * leak into the value.
	 */
	private static final CRC32 crc;
	/**
	 * Set by postBinary only when a byte payload is being sent, so other code can reach the
	 * connection of the slice currently in flight.
	 */
	public static HttpURLConnection activeConnection;
	public static int retries;
	public static int retryIndex;
	public static boolean finished;
	public static String sessionFlag;
	public static int sliceLength;
	/**
	 * Byte position of the next slice, taken from the server's replies to fetchNewSlice and
	 * uploadSlice.
	 */
	public static long offset;
	public static String pendingInfo;
	public static int pendingCount;
	public static int status;
	public static String lastInfo;
	public static long transferred;
	public static int pad;
	/**
	 * Set from the "finished" field of the last uploadSlice reply; an absent or false field gives
	 * false.
	 */
	public static boolean isLastSlice;
	public static String extra;
	public static String serverUri;
	/**
	 * Issued by createFile and sent as the upload_token parameter of every later request.
	 */
	public static String uploadToken;
	public static String sessionInfo;

	static  {
		verifier = new UploadHostnameVerifier();
		lastErrorCode = 0;
		tag = "";
		errorInfo = null;
		lastTime = 0;
		boundary = "*****";
		uploading = false;
		crc = new CRC32();
		retries = 0;
		retryIndex = 0;
		finished = false;
		sessionFlag = null;
		sliceLength = 0;
		offset = 0;
		pendingInfo = null;
		pendingCount = 0;
		status = 0;
		lastInfo = null;
		transferred = 0;
		pad = 0;
		isLastSlice = false;
		extra = null;
		serverUri = null;
		uploadToken = null;
		sessionInfo = null;
		// The earlier 0 is overwritten here, so the class starts in the -1 no-error state that the
		// lastErrorCode < 0 checks expect.
		lastErrorCode = -1;
	}

	/**
	 * Sends body, then the optional raw bytes, as one POST and returns the response parsed as
	 * JSON. If the response holds an "error" object, that inner object is returned instead and its
	 * code is recorded. An empty response or any exception gives null.
	 */
	private static JSONObject postForm(String uri, String body, byte[] extraBody)
    {
        JSONObject confirmJSON = null;
        HttpURLConnection conn = null;
        InputStream instream = null;
        try
        {
            URL url = new URL(uri);
            // Only an https scheme gets the custom hostname verifier; any other scheme is opened
            // as a plain HttpURLConnection.
            if(!url.getProtocol().toLowerCase().equals("https")) {
                conn = (HttpURLConnection) url.openConnection();
            } else {
                HttpsURLConnection https = (HttpsURLConnection)url.openConnection();
                https.setHostnameVerifier(verifier);
                conn = https;
            }
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setConnectTimeout(AppConfig.connectTimeout);
            conn.setReadTimeout(AppConfig.readTimeout);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Accept", "*/*");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Connection", "close");
            // Reuses the app-wide session cookie, so the server sees these requests as part of the
            // logged-in session.
            conn.setRequestProperty("Cookie", Sylevo.sessionCookie);        
            if(extraBody != null) {
                conn.setRequestProperty("Content-Type", (new StringBuilder("multipart/form-data; boundary=")).append(boundary).toString());
                // body.length() counts chars, and writeBytes below writes one byte per char, so
                // the two agree. For example, a 20-char body and a 100-byte payload give 120.
                conn.setRequestProperty("Content-Length", String.valueOf(extraBody.length + body.length()));
            }
            DataOutputStream outputStream = new DataOutputStream(conn.getOutputStream());
            outputStream.writeBytes(body);
            if(extraBody != null)
                outputStream.write(extraBody);
            outputStream.flush();
            outputStream.close();
            int statusCode = conn.getResponseCode();
            // A 302 is followed by posting the same body and bytes again to the Location header,
            // and that call's result is returned directly.
            if(statusCode == HttpURLConnection.HTTP_MOVED_TEMP)
                return postForm(conn.getHeaderField("location"), body, extraBody);
            // Any status other than 200 or 201 is read from the error stream, so a JSON error body
            // from the server is still parsed.
            if(statusCode != HttpURLConnection.HTTP_OK && statusCode != HttpURLConnection.HTTP_CREATED)
                instream = conn.getErrorStream();
            else
                instream = conn.getInputStream();
            InputStreamReader inputStreamReader = new InputStreamReader(instream, "UTF-8");
            BufferedReader reader = new BufferedReader(inputStreamReader);
            StringBuffer sb = null;
            String line = null;
            
            // Lines are joined with no separator, which JSON parsing tolerates; sb stays null when
            // the response has no lines.
            while((line = reader.readLine()) != null) 
            {
                if(sb == null)
                    sb = new StringBuffer();
                sb.append(line);
            }          

            if(sb != null)
            {
                confirmJSON = new JSONObject(sb.toString());
                // Callers cannot tell an error object from a normal reply by its shape; they must
                // check lastErrorCode, which handleError sets here.
                if(!confirmJSON.isNull("error"))
                {
                    JSONObject errorJSON = confirmJSON.getJSONObject("error");
                    handleError(errorJSON);
                    confirmJSON = errorJSON;
                }
            } 
        }
        catch(Exception e) 
        {
            e.printStackTrace();
            // Any exception, including malformed JSON, yields null, and lastErrorCode is left
            // unchanged.
            confirmJSON = null;
        }
        finally 
        {
            if(instream != null)
                try {
                    instream.close();
                }
                catch(IOException e) {
                    e.printStackTrace();
                }
            if(conn != null)
                conn.disconnect();
        }
        return confirmJSON;
    }

    /**
     * Asks the server for the upload's status and stores it in status. It returns true only when a
     * reply arrived and no error code is recorded.
     */
    public static boolean checkUpload()
    {
        boolean isSucc = false;
        if(serverUri != null) 
        {
            try
            {
                // Replaces the placeholder host in the template with serverUri, so the request
                // goes to the host that createFile recorded.
                String uriFormat = "http://upload_server_uri/phone/upload/check.jhtml".replace("upload_server_uri", serverUri);
                String body = (new StringBuilder("upload_token=")).append(uploadToken).toString();
                JSONObject rootJSON = postForm(uriFormat, body, null);
                if(rootJSON != null && lastErrorCode < 0)
                {
                    status = rootJSON.getInt("status");
                    isSucc = true;
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        return isSucc;
    }

    /**
     * Tells the server the file's size, extension and slice length. The request is sent through
     * postBinary with no payload, so all the values travel in the query string.
     */
    public static boolean updateFile(long fileSize, String fileExt, int sliceLength)
    {
        boolean isSucc = false;
        if(serverUri != null)
        {
            String uriFormat = "http://upload_server_uri/phone/upload/update-file.jhtml".replace("upload_server_uri", serverUri);
            String body = (new StringBuilder("upload_token=")).append(uploadToken).append("&file_size=").append(fileSize).append("&ext=").append(fileExt).append("&slice_length=").append(sliceLength).toString();
            JSONObject rootJson = postBinary(uriFormat, body, null);
            if(rootJson != null && lastErrorCode < 0) 
            {
                isSucc = true;
            }
            else if(lastErrorCode == 120010221)
            {
                lastErrorCode = -1;
                isSucc = true;
            }
        }
        return isSucc;
    }

    /**
     * Delegates the login. Any result other than the success string resource is stored as
     * lastErrorCode; a non-negative resource id then makes the later lastErrorCode < 0 checks fail
     * until reset().
     */
    public static boolean login(String account, String pwd)
    {
    	int resid=LoginNRegisterActivity.loginUser(account,pwd);
    	if(resid==R.string.user_login_success){
    		return true;
    	}else{
    		lastErrorCode = resid;
    	}
        return false;
    }
    
    /**
     * Registers the upload on AppConfig.domain rather than on serverUri, because serverUri is not
     * yet known. It stores the upload token and the server host for every later call.
     */
    public static boolean createFile(String title, String categoryID, String categoryName, String description, String md5, long fileSize)
    {
        boolean isCreateSucc = false;
        JSONObject jsonData = null;
        String body = null;
        String remoteUri = null;
		try {
			remoteUri = (new StringBuilder("http://")).append(AppConfig.domain).append("/phone/upload/create-file.jhtml").toString();
			// Only the title is encoded explicitly as UTF-8; the other text fields use the
			// one-argument encode, which applies the platform default charset. file_name is always
			// sent as the literal 1.
			body = (new StringBuilder("title=")).append(URLEncoder.encode(title,"UTF-8")).append("&category_id=").append(categoryID).append("&category_name=").append(URLEncoder.encode(categoryName)).append("&description=").append(URLEncoder.encode(description)).append("&file_md5=").append(URLEncoder.encode(md5)).append("&file_name=").append(1).append("&file_size=").append(fileSize).toString();
	        jsonData = postForm(remoteUri, body, null);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

        // Both checks are needed, because postForm returns the error object itself when the server
        // reports an error.
        if(jsonData != null && lastErrorCode < 0)
        {
            try 
            {
                uploadToken = jsonData.getString("upload_token");
                // Logged-in sessions upload to AppConfig.domain; otherwise the host named in the
                // reply is used.
                if (AppConfig.loggedIn) {
                	serverUri=AppConfig.domain;
                }else{
                	serverUri = jsonData.getString("upload_server_uri");
                }
                sessionFlag = "yes";
                isCreateSucc = true;
            }
            catch(Exception e) 
            {
                e.printStackTrace();
            }
        }
        return isCreateSucc;
    }

    /**
     * Copies the server's error code into lastErrorCode. If the object has no readable code, the
     * exception is caught and lastErrorCode keeps its previous value. It always returns false.
     */
    private static boolean handleError(JSONObject rootJSON)
    {
        try
        {
            lastErrorCode = rootJSON.getInt("code");
            switch(lastErrorCode)
            {
	            case 1008:
	            {
	                Sylevo.getPref("uploadRefreshToken");
	                break;
	            }
	            case 1009:
	            {
	                Sylevo.getPref("uploadRefreshToken");
	                break;
	            }
            }
        } 
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sends one slice, labelled with the current offset and sliceLength. If accepted, it moves
     * offset, sliceLength and transferred to the values the server returns.
     */
    public static boolean uploadSlice(byte[] bytes)
    {
        boolean isUploaded = false;
        if(serverUri != null)
        {
        	try
            {
	            // Reset is needed because CRC32 accumulates across update calls, and the checksum
	            // must cover only this slice's bytes.
	            crc.reset();
	            crc.update(bytes);
	            String uriFormat = "http://upload_server_uri/phone/upload/upload-slice.jhtml".replace("upload_server_uri", serverUri);
	            // The CRC is sent as lowercase hex without leading zeros; for example, a value of
	            // 0x00ABCDEF is sent as "abcdef".
	            String body = (new StringBuilder("upload_token=")).append(uploadToken).append("&offset=").append(offset).append("&length=").append(sliceLength).append("&crc=").append(Long.toHexString(crc.getValue())).toString();
	            JSONObject rootJson = postBinary(uriFormat, body, bytes);
	            if(rootJson != null && lastErrorCode < 0) 
	            {
	                offset = rootJson.getLong("offset");
	                sliceLength = rootJson.getInt("length");
	                // After an accepted slice the server's new offset counts as bytes transferred;
	                // fetchNewSlice instead reads transferred as a separate field.
	                transferred = offset;
	                if(rootJson.isNull("finished") || !rootJson.getBoolean("finished"))
	                {
	                    isLastSlice = false;
	                }
	                else
	                {
	                    isLastSlice = true;
	                }
	                isUploaded = true;
	            }
            }
            catch(JSONException e) 
            {
                e.printStackTrace();
            }
        }
        return isUploaded;
    }

    /**
     * Like postForm, except that body is appended to the URL as a query string and only the raw
     * bytes, if any, form the request body as application/octet-stream. It returns the same JSON
     * or error object, or null on failure.
     */
    private static JSONObject postBinary(String uri, String body, byte[] extraBody)
    {
        HttpURLConnection conn = null;
        JSONObject confirmJSON = null;
        InputStream instream = null;
        try
        {
            // body is appended unchanged, so its values must already be safe for a URL.
            URL url = new URL((new StringBuilder(String.valueOf(uri))).append("?").append(body).toString());
            if(!url.getProtocol().toLowerCase().equals("https")) {
                conn = (HttpURLConnection) url.openConnection();
            } else {
                HttpsURLConnection https = (HttpsURLConnection)url.openConnection();
                https.setHostnameVerifier(verifier);
                conn = https;
            }
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setConnectTimeout(AppConfig.connectTimeout);
            conn.setReadTimeout(AppConfig.readTimeout);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Accept", "*/*");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Connection", "close");
            conn.setRequestProperty("Cookie", Sylevo.sessionCookie);
            if(extraBody != null)
            {
                activeConnection = conn;
                conn.setRequestProperty("Content-Type", "application/octet-stream");
                conn.setRequestProperty("Content-Length", String.valueOf(extraBody.length));
                // Output is enabled only when there is a payload, so calls without bytes send a
                // POST with no body.
                conn.setDoOutput(true);
                DataOutputStream outputStream = new DataOutputStream(conn.getOutputStream());
                outputStream.write(extraBody);
                outputStream.flush();
                outputStream.close();
            }
            
            int statusCode = conn.getResponseCode();
            // The redirected call appends the same body to the Location URL as a new query string.
            if(statusCode == HttpURLConnection.HTTP_MOVED_TEMP)
                return postBinary(conn.getHeaderField("location"), body, extraBody);
            if(statusCode != HttpURLConnection.HTTP_OK && statusCode != HttpURLConnection.HTTP_CREATED) {
                instream = conn.getErrorStream();
            } else {
                instream = conn.getInputStream();
            }
            
            InputStreamReader inputStreamReader = new InputStreamReader(instream, "UTF-8");
            BufferedReader reader = new BufferedReader(inputStreamReader);
            StringBuffer sb = null;
            String line = null;
            while((line = reader.readLine()) != null) 
            {
                if(sb == null)
                {
                    sb = new StringBuffer();
                }
                sb.append(line);
            }          

            if(sb != null)
            {
                System.out.println(sb.toString());
                confirmJSON = new JSONObject(sb.toString());
                if(!confirmJSON.isNull("error"))
                {
                    JSONObject errorJSON = confirmJSON.getJSONObject("error");
                    handleError(errorJSON);
                    confirmJSON = errorJSON;
                }
            }
        }
        catch(Exception e) 
        {
            e.printStackTrace();
            confirmJSON = null;
        }
        finally 
        {
            if(instream != null)
                try {
                    instream.close();
                }
                catch(IOException e) {
                    e.printStackTrace();
                }
            conn.disconnect();
        }
        return confirmJSON;
    }

    /**
     * Always returns true regardless of any state.
     */
    public static boolean isAvailable()
    {
    	return true;
    }

    /**
     * Reads the stored upload access token from app preferences; nothing in this class calls it.
     */
    public static String getAccessToken()
    {
        return Sylevo.getPref("uploadAccessToken");
    }

    /**
     * Asks the server where the next slice should start. It loads offset, sliceLength, transferred
     * and finished from the reply, and an absent "finished" field counts as false.
     */
    public static boolean fetchNewSlice()
    {
        boolean isFetched = false;
        String s = serverUri;
        try
        {
            if(s != null)
            {
                String uriFormat = "http://upload_server_uri/phone/upload/new-slice.jhtml".replace("upload_server_uri", serverUri);
                String body = (new StringBuilder("upload_token=")).append(uploadToken).toString();
                
                JSONObject rootJson = postForm(uriFormat, body, null);
                if(rootJson != null && lastErrorCode < 0) 
                {
                    offset = rootJson.getLong("offset");
                    sliceLength = rootJson.getInt("length");
                    // Unlike uploadSlice, this takes transferred from its own field, which can
                    // differ from the slice offset.
                    transferred = rootJson.getLong("transferred");
                    if(rootJson.isNull("finished")) 
                    {
                        finished = false;
                    } 
                    else 
                    {
                        finished = rootJson.getBoolean("finished");
                    }
                    isFetched = true;
                }
            }
        }
        catch(JSONException e) 
        {
            e.printStackTrace();
        }
        return isFetched;
    }

    /**
     * Returns all upload state to idle, including lastErrorCode set to -1 and no server or token,
     * so another upload can start with createFile. tag, boundary, the CRC engine and the verifier
     * are kept.
     */
    public static void reset() 
    {
        lastErrorCode = -1;
        errorInfo = null;
        retryIndex = 0;
        pendingInfo = null;
        lastInfo = null;
        uploadToken = null;
        serverUri = null;
        sessionFlag = null;
        pendingCount = 0;
        offset = 0;
        sliceLength = 0;
        transferred = 0;
        finished = false;
        status = 0;
        pad = 0;
        sliceIndex = 0;
        retries = 0;
        isLastSlice = false;
        extra = null;
        uploading = false;
        sessionInfo = null;
        lastTime = 0;
        cachedInfo = null;
        // Only the reference is dropped; any connection in flight is neither closed nor
        // disconnected here.
        activeConnection = null;        
    }
}
