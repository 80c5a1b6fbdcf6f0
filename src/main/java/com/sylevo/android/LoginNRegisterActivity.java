/*
 * Shows a login panel and a register panel in one layout, switching which one is visible. It talks
 * to the server with blocking Apache HttpClient posts, so those calls must run off the main
 * thread. loginUser and registerUser build their URL from AppConfig and store the session cookie
 * via saveCookies. On success they write the account, password and login flags to static fields on
 * Sylevo and to preferences, and each returns a string resource id describing the outcome. Button
 * and focus events go to separate listener classes that hold this activity, and on destroy the
 * login state is broadcast as LOGIN_RESULT.
 */
package com.sylevo.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.sylevo.play.tools.PlayApplication;

import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class LoginNRegisterActivity extends Activity {
	Button registerButton;
	EditText registerNameInput;
	EditText registerPasswordInput;
	EditText registerConfirmInput;
	CheckBox agreeCheckBox;
	ImageView nameCheck, emailCheck;

	/**
	 * Mode values accepted by renderTabsUI. onCreate passes registerStep there, so step 0 shows
	 * the login panel.
	 */
	private final int MODE_LOGIN = 0;
	private final int MODE_REGISTER = 1;
	private final int MODE_HIDDEN = 2;

	EditText accountInput;
	EditText passwordInput;

	private LinearLayout loginLayout, registerLayout;
	private ImageView backIcon;
	ProgressBar registerProgress;

	public String pendingEmail = "";
	boolean isLoggingIn = false;
	boolean isRegistering = false;
	private ProgressBar loginProgress;

	/**
	 * -999 matches no mode, marking that no mode has been chosen yet.
	 */
	int currentMode = -999;

	/**
	 * registerUser refuses to send anything while this is 0 and sets it back to 0 after a
	 * successful registration.
	 */
	int registerStep = 0;

	private RelativeLayout rootLayout;

	Handler uiHandler = new LoginHandler(this);

	/**
	 * Static copy of loginUser's latest result, for code that has no return value to read.
	 */
	public static int lastLoginResult = 0;

	/**
	 * Defaults to the generic login error. On HTTP 200, a non-null username is a success; a null
	 * username with code "1" keeps the generic error, and any other or missing code gives the
	 * unknown-error id. A 400 status keeps the generic error and other statuses give the
	 * unknown-error id. Any exception, JSON parsing included, yields network_error. The connection
	 * manager is shut down in finally, so no connection stays open after a call.
	 */
	public static int loginUser(String userId, String password) {
		int resultCode = R.string.user_login_error;
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			String url = AppConfig.getLoginUrl(userId, password);
			HttpPost httpPost = new HttpPost(url);
			HttpResponse response = client.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// Cookies are captured before the body is read, so a 200 reply updates
				// sessionCookie even when the login fails.
				saveCookies(client);
				InputStream inputStream = response.getEntity().getContent();
				String s = PlayApplication.readStream(inputStream);
				System.out.println("====== s is " + s);
				JSONObject json = new JSONObject(s);
				if (json.isNull("username")) {
					// 登录失败
					// 检查code
					if (!json.isNull("code")) {
						String code = PlayApplication.optStringOrEmpty(json,
								"code");
						if (!"1".equals(code)) {
							resultCode = R.string.user_login_error_unknown;

						}
					} else {
						resultCode = R.string.user_login_error_unknown;
					}
				} else {
					// 登录成功
					Sylevo.userName = PlayApplication.optStringOrEmpty(
							json, "nickname");
					String userid = PlayApplication.optStringOrEmpty(json,
							"userid");
					Sylevo.isLoggedIn = true;
					Sylevo.loginAccount = userId;
					Sylevo.loginPassword = password;

					resultCode = R.string.user_login_success;

					// The account and password saved here are what onCreate reads back to prefill
					// the login form.
					Sylevo.setStringPref("userName", Sylevo.userName);
					Sylevo.setStringPref("loginAccount", Sylevo.loginAccount);
					Sylevo.setStringPref("loginPassword", Sylevo.loginPassword);
					Sylevo.setBooleanPref("isNotAutoLogin", false);
					Sylevo.setBooleanPref("isLogined", true);
					Sylevo.setStringPref("uid", Sylevo.loginAccount);
				}
			} else {
				int code = response.getStatusLine().getStatusCode();
				if (code != HttpStatus.SC_BAD_REQUEST) {
					resultCode = R.string.user_login_error_unknown;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			resultCode = R.string.network_error;
		} finally {
			client.getConnectionManager().shutdown();
		}
		lastLoginResult = resultCode;
		return resultCode;
	}

	/**
	 * Values outside the three modes leave both panels as they are.
	 */
	void renderTabsUI(int mode) {
		switch (mode) {
		case MODE_LOGIN:
			loginLayout.setVisibility(View.VISIBLE);
			registerLayout.setVisibility(View.GONE);
			break;
		case MODE_REGISTER:
			loginLayout.setVisibility(View.GONE);
			registerLayout.setVisibility(View.VISIBLE);
			break;
		case MODE_HIDDEN:
			loginLayout.setVisibility(View.GONE);
			registerLayout.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * The dialog can't be cancelled, so the user must press the confirm button, and
	 * ExitDialogListener decides what happens next.
	 */
	static void showAlert(LoginNRegisterActivity activity, String message) {
		new AlertDialog.Builder(activity).setTitle("提示").setMessage(message)
				.setPositiveButton("确定", new ExitDialogListener(activity))
				.setCancelable(false).show();
	}

	// Posts the register button to the handler: 11 on success, 100 otherwise
	static void notifyHandler(LoginNRegisterActivity activity, boolean success) {
		Message message = Message.obtain();
		message.obj = activity.registerButton;
		message.what = success ? 11 : 100;
		activity.uiHandler.sendMessage(message);
	}

	/**
	 * Joins each cookie with a non-empty name and value as "name=value;" in store order, so
	 * cookies a=1 and b=2 give "a=1;b=2;". An empty result leaves the previous sessionCookie in
	 * place.
	 */
	private static void saveCookies(DefaultHttpClient client) {
		List<Cookie> cookies = client.getCookieStore().getCookies();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < cookies.size(); i++) {
			Cookie key = cookies.get(i);
			String cname = key.getName();
			String cvalue = key.getValue();
			if (!TextUtils.isEmpty(cname) && !TextUtils.isEmpty(cvalue)) {
				sb.append((cname + "="));
				sb.append((cvalue + ";"));
			}
		}
		String loginCookie = sb.toString();
		if (loginCookie != null && loginCookie.length() > 0) {
			Sylevo.sessionCookie = loginCookie;
		}
	}

	/**
	 * Returns -1 without sending a request while registerStep is 0. On HTTP 200, a reply with no
	 * code field is a success. Codes "0", "1" and "2" map to parameter, duplicate-name and
	 * duplicate-email errors. Any other code, or a non-200 status, leaves the unknown-error
	 * default. Exceptions give network_error.
	 */
	final int registerUser(String userId, String password) {
		int resultCode = R.string.user_login_error_unknown;
		if (registerStep == 0) {
			return -1;
		}

		DefaultHttpClient client = new DefaultHttpClient();
		try {
			String url = AppConfig.getRegisterUrl(userId, password);
			HttpPost httpPost = new HttpPost(url);
			HttpResponse response = client.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				saveCookies(client);
				InputStream inputStream = response.getEntity().getContent();
				String s = PlayApplication.readStream(inputStream);

				JSONObject json = new JSONObject(s);
				if (json.isNull("code")) {
					Sylevo.userName = PlayApplication.optStringOrEmpty(
							json, "username");
					String userid = PlayApplication.optStringOrEmpty(json,
							"userid");
					Sylevo.isLoggedIn = true;
					Sylevo.loginAccount = userId;
					Sylevo.loginPassword = password;

					Sylevo.setStringPref("loginAccount", Sylevo.loginAccount);
					Sylevo.setStringPref("loginPassword", Sylevo.loginPassword);
					Sylevo.setBooleanPref("isNotAutoLogin", false);
					Sylevo.setBooleanPref("isLogined", true);
					// Stored after saveCookies has run for this reply, so it holds this
					// registration's cookie whenever that reply carried one.
					Sylevo.setStringPref("cookie", Sylevo.sessionCookie);

					Sylevo.setStringPref("userName", Sylevo.userName);
					Sylevo.setStringPref("uid", Sylevo.loginAccount);
					resultCode = R.string.user_register_success;
					registerStep = 0;
				} else {
					if (PlayApplication.optStringOrEmpty(json, "code").equals(
							"0")) {
						resultCode = R.string.user_login_error_param;
					} else if (PlayApplication.optStringOrEmpty(json, "code")
							.equals("1")) {
						resultCode = R.string.user_login_error_exist_name;
					} else if (PlayApplication.optStringOrEmpty(json, "code")
							.equals("2")) {
						resultCode = R.string.user_login_error_exist_email;
					} else if (PlayApplication.optStringOrEmpty(json, "code")
							.equals("3")) {
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			resultCode = R.string.network_error;
		} finally {
			client.getConnectionManager().shutdown();
		}
		return resultCode;
	}

	/**
	 * Any result from a started activity closes this screen with RESULT_CANCELED, passing the
	 * returned data on.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		setResult(RESULT_CANCELED, data);
		finish();
	}

	/**
	 * Uses HomeActivity's static reference. When its tab 1 is showing, needsRefresh makes
	 * HomeActivity switch to the home tab on resume.
	 */
	public void onBackPressed() {
		HomeActivity home = (HomeActivity) HomeActivity.getCurrentActivity();
		if (home.currentTab == 1) {
			HomeActivity.needsRefresh = true;
		}
		finish();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		LayoutInflater inflater = LayoutInflater.from(this);
		rootLayout = (RelativeLayout) inflater.inflate(
				R.layout.login_register, null);
		setContentView(rootLayout);

		loginLayout = (LinearLayout) rootLayout
				.findViewById(R.id.linearLayout_user_login);
		registerLayout = (LinearLayout) rootLayout
				.findViewById(R.id.linearLayout_register);
		loginProgress = (ProgressBar) rootLayout.findViewById(R.id.progressBar2);
		registerProgress = (ProgressBar) rootLayout.findViewById(R.id.progressBar3);
		backIcon = (ImageView) rootLayout.findViewById(R.id.imageView1);
		emailCheck = (ImageView) rootLayout.findViewById(R.id.email_check);
		nameCheck = (ImageView) rootLayout.findViewById(R.id.name_check);
		agreeCheckBox = (CheckBox) rootLayout.findViewById(R.id.checkBox1);

		// registerStep starts at 0, so a new instance shows the login panel first.
		renderTabsUI(registerStep);

		accountInput = (EditText) rootLayout.findViewById(R.id.editText1);
		passwordInput = (EditText) rootLayout.findViewById(R.id.editText2);
		passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);

		Button button = (Button) rootLayout.findViewById(R.id.button1);
		button.setOnClickListener(new LoginButtonListener(this));
		button = (Button) rootLayout.findViewById(R.id.button2);
		button.setOnClickListener(new RegisterTabListener(this));
		button = (Button) rootLayout.findViewById(R.id.button3);
		button.setOnClickListener(new CloseListener(this));
		backIcon.setOnClickListener(new BackListener(this));
		
		// Prefills from values written by loginUser and registerUser; empty saved values are
		// skipped.
		if (!Sylevo.getPref("loginAccount").equals("")) {
			accountInput.setText(Sylevo.getPref("loginAccount"));
		}
		if (!Sylevo.getPref("loginPassword").equals("")) {
			passwordInput.setText(Sylevo.getPref("loginPassword"));
			passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}

		registerNameInput = (EditText) rootLayout.findViewById(R.id.editText4);
		registerPasswordInput = (EditText) rootLayout
				.findViewById(R.id.editText5);
		registerPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);

		registerPasswordInput
				.setOnFocusChangeListener(new PasswordFocusListener(this));

		registerConfirmInput = (EditText) rootLayout
				.findViewById(R.id.editText6);
		registerConfirmInput.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);

		registerButton = (Button) rootLayout.findViewById(R.id.btn_register);
		registerButton.setOnClickListener(new RegisterButtonListener(this));

		button = (Button) rootLayout.findViewById(R.id.button5);
		button.setOnClickListener(new LoginTabListener(this));
		button = (Button) rootLayout.findViewById(R.id.button6);
		button.setOnClickListener(new RegisterNextListener(this));

	}

	/**
	 * Sent on every destroy, whether or not a login happened, with the current isLoggedIn value in
	 * the islogin extra.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Intent intent = new Intent();
		intent.putExtra("islogin", Sylevo.isLoggedIn);
		intent.setAction("LOGIN_RESULT");
		sendBroadcast(intent);

	}
}
