/*
 * Drives the app's account flows end to end under Robolectric against StubServer: logging in from
 * settings, registering, auto-login at start, and the settings switches and logout. Before each
 * case, Sylevo's static login fields are cleared and alice1 and carol1 are signed up on the
 * server. Each case passes only once AsyncTask's pool is idle. Results are checked in the views,
 * in the default SharedPreferences, and in state.json and server.log under StubServer.stateDir.
 * The helpers walk the screens in the order a person would: launcher, splash, home, settings,
 * login.
 */
package com.sylevo.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import me.imid.view.SwitchButton;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, register, auto-login and settings, each used as a person would against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@BeforeClass
	public static void setUp() throws Exception {
		// Started once for the class; the auto-login case stops it and starts it again inside the
		// case, so later cases find it running.
		StubServer.start();
	}

	@AfterClass
	public static void tearDown() throws Exception {
		StubServer.stop();
	}

	@Before
	public void loggedOut() throws Exception {
		// Every case starts logged out; the chained assignment empties both userName and
		// loginAccount.
		Sylevo.isLoggedIn = false;
		Sylevo.autoLoginRunning = false;
		Sylevo.sessionCookie = null;
		Sylevo.userName = Sylevo.loginAccount = "";
		// Accounts made on the server by another device (a second sign-up of a name is refused).
		signUp("alice1");
		// carol1 lets the register case meet the name-taken answer before it registers dave01.
		signUp("carol1");
	}

	/** A case's background work (my space's list load logs in by itself) ends within that case, not in the next. */
	@After
	public void backgroundTasksEnded() throws Exception {
		// Waits up to 30000 ms of real time; the case fails if an AsyncTask still runs or is
		// queued, so its work cannot leak into the next case.
		assertTrue(AppRunner.awaitBackgroundTasks(30000));
	}

	@Test
	public void logInFromSettings() throws Exception {
		// With auto-login turned off, the start does not log in by itself, so settings still show
		// the login button.
		prefs().edit().putBoolean("isNotAutoLogin", true).commit(); // logged out in an earlier run
		HomeActivity home = (HomeActivity) home();
		SetupActivity setup = openSettings(home);
		assertEquals(View.VISIBLE, setup.loginButton.getVisibility());
		LoginNRegisterActivity login = openLogin(setup);

		login.accountInput.setText("alice1");
		login.passwordInput.setText("wrong1");
		login.findViewById(R.id.button1).performClick();
		// runUntil runs the main looper and polls the tip for up to 3000 ms; a wrong password
		// leaves the login screen open.
		assertTrue(AppRunner.runUntil(() -> "登录失败".equals(tip()), 3000));
		assertFalse(login.isFinishing());

		login.passwordInput.setText("secret1");
		login.findViewById(R.id.button1).performClick();
		assertTrue(AppRunner.runUntil(() -> login.isFinishing() && "登录成功".equals(tip()), 3000));
		// The fields are loginAccount, loginPassword, userName, uid, isLogined and isNotAutoLogin;
		// a successful login stores alice1 as name and uid and turns isNotAutoLogin back to false.
		assertEquals("alice1 secret1 alice1 alice1 true false", savedAccount());
		// The session cookie the app keeps must map to alice1 in the server's own sessions table.
		assertEquals("alice1", sessionUser(Sylevo.sessionCookie));
		Intent target = shadowOf(login).getNextStartedActivity(); // the login's target: the one home (singleTask)
		assertEquals(HomeActivity.class.getName(), target.getComponent().getClassName());
		// getNextStartedActivity only records the start, so the intent is handed to the existing
		// home by hand, as singleTask reuse would do.
		home.onNewIntent(target);
		assertEquals(1, home.currentTab); // my space

		// Delivers the login screen's result to settings' onActivityResult, which must refresh the
		// shown account even though the result is RESULT_CANCELED.
		shadowOf(setup).receiveResult(login.getIntent(), Activity.RESULT_CANCELED, null);
		assertEquals("alice1", setup.userNameView.getText().toString());
		assertEquals("alice1", setup.accountView.getText().toString());
		assertEquals(View.VISIBLE, setup.logoutButton.getVisibility());
		assertEquals(View.GONE, setup.loginButton.getVisibility());

		// Opening the login screen again checks that the saved account and password are filled
		// into the inputs.
		LoginNRegisterActivity again = (LoginNRegisterActivity) AppRunner.start(login.getIntent());
		assertEquals("alice1", again.accountInput.getText().toString());
		assertEquals("secret1", again.passwordInput.getText().toString());
	}

	@Test
	public void registerSwitchesFormsAndLogsTheNewUserIn() throws Exception {
		LoginNRegisterActivity login = openLogin(openSettings(home()));
		View loginForm = login.findViewById(R.id.linearLayout_user_login);
		View registerForm = login.findViewById(R.id.linearLayout_register);
		// button2 shows the register form and button5 goes back; the final click leaves the
		// register form shown for the rest of the case.
		login.findViewById(R.id.button2).performClick();
		assertEquals(View.GONE, loginForm.getVisibility());
		assertEquals(View.VISIBLE, registerForm.getVisibility());
		login.findViewById(R.id.button5).performClick();
		assertEquals(View.VISIBLE, loginForm.getVisibility());
		assertEquals(View.GONE, registerForm.getVisibility());
		login.findViewById(R.id.button2).performClick();

		// The agreement box is ticked before any register attempt.
		login.agreeCheckBox.performClick();
		login.registerNameInput.setText("carol1");
		login.registerPasswordInput.setText("secret1");
		login.registerConfirmInput.setText("secret1");
		login.registerButton.performClick();
		answer("用户名已存在");
		assertFalse(login.isFinishing());
		// A refused name keeps the screen open and re-enables the button for another try.
		assertTrue(login.registerButton.isEnabled());

		login.registerNameInput.setText("dave01");
		login.registerButton.performClick();
		// Runs a single main-looper task, so the button can be seen disabled while the request is
		// pending, before the answer re-enables it.
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertFalse(login.registerButton.isEnabled());
		answer("注册成功");
		assertTrue(login.isFinishing());
		assertTrue(login.registerButton.isEnabled());
		assertTrue(Sylevo.isLoggedIn);
		assertEquals("dave01", prefs().getString("loginAccount", ""));
		assertEquals("dave01", sessionUser(Sylevo.sessionCookie));
		// The new account must exist in the server's users table, not only in the app.
		assertTrue(serverState().getJSONObject("users").has("dave01"));
	}

	@Test
	public void autoLoginRunsAtEachStartUntilItSucceeds() throws Exception {
		// A stored account and password make each start try to log in.
		prefs().edit().putString("loginAccount", "alice1").putString("loginPassword", "secret1").commit();
		StubServer.stop(); // no connection at the first start: that attempt fails
		Activity home = home();
		// Runs the main looper for about 500 ms so the failed attempt completes.
		AppRunner.run(500);
		assertFalse(Sylevo.isLoggedIn);

		StubServer.start();
		// alice1 is registered on the restarted server before the second start.
		signUp("alice1");
		home.finish();
		home();
		assertTrue(AppRunner.runUntil(() -> Sylevo.isLoggedIn, 3000));
		assertEquals("alice1", Sylevo.userName);
		assertEquals("alice1", sessionUser(Sylevo.sessionCookie));
		// Splitting the log on the request text (with its trailing space) gives one more piece
		// than there are matches; one match gives 2 pieces, so exactly one login request reached
		// the server.
		assertEquals(1, serverLog().split("/phone/user/login.jhtml\\?username=alice1&pwd=secret1 ").length - 1);
	}

	@Test
	public void settingsShowAccountToggleNetworksAndLogOut() throws Exception {
		prefs().edit().putString("loginAccount", "alice1").putString("loginPassword", "secret1").commit();
		Activity home = home();
		// The stored account logs in at start without any tap.
		assertTrue(AppRunner.runUntil(() -> Sylevo.isLoggedIn, 3000)); // logged in by itself
		SetupActivity setup = openSettings(home);
		assertEquals("alice1", setup.userNameView.getText().toString());
		assertEquals("alice1", setup.accountView.getText().toString());

		// checkbox is the watch switch and checkbox2 the upload switch.
		SwitchButton watch = (SwitchButton) setup.findViewById(R.id.checkbox);
		SwitchButton upload = (SwitchButton) setup.findViewById(R.id.checkbox2);
		// A 50 ms touch that stays at x 10 counts as a tap and turns nowlandownload on.
		touch(watch, 10, 10, 50);
		assertTrue(AppRunner.runUntil(() -> prefs().getBoolean("nowlandownload", false), 1000));
		// A 300 ms drag from x 40 to 0 turns upload on; the next drag, from 10 to 45, turns it off
		// again.
		touch(upload, 40, 0, 300);
		assertTrue(AppRunner.runUntil(() -> prefs().getBoolean("nowlanupload", false), 1000));
		touch(upload, 10, 45, 300);
		assertTrue(AppRunner.runUntil(() -> !prefs().getBoolean("nowlanupload", true), 1000));
		assertTrue(watch.isChecked());
		assertFalse(upload.isChecked());

		setup.logoutButton.performClick();
		assertEquals(View.VISIBLE, setup.loginButton.getVisibility());
		assertEquals(View.GONE, setup.logoutButton.getVisibility());
		assertEquals("", setup.userNameView.getText().toString());
		// Logout saves empty strings, not missing keys, so four empty fields joined by spaces give
		// four spaces, followed by isLogined false and isNotAutoLogin true.
		assertEquals("    false true", savedAccount());
	}

	/** A finger down at x, moved to toX, lifted after ms (a tap when it stays put and is quick). */
	private static void touch(View v, float x, float toX, long ms) {
		// Every event shares one down time t and uses y 10; event times are t, t + ms/2 and t +
		// ms.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		// A MOVE is sent only when the finger travels, so touch(v, 10, 10, 50) is a plain DOWN
		// then UP 50 ms later.
		if (toX != x) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + ms / 2, MotionEvent.ACTION_MOVE, toX, 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, toX, 10, 0));
	}

	/** Waits for the register answer dialog, checks its message and taps its button (home's shortcut offer shows too). */
	private static void answer(String message) throws Exception {
		// Waiting for this exact message matters, because home's shortcut offer can be the latest
		// alert at the same moment.
		assertTrue(AppRunner.awaitAlert(message, 3000));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the main looper handle what the button click posted.
		AppRunner.run(100);
	}

	/** Starts the app from the launcher and returns the home screen once the splash has opened it. */
	static Activity home() throws Exception {
		// A one-element array lets the lambda keep the last started activity across polls.
		Activity[] last = {AppRunner.launch()};
		assertTrue(AppRunner.runUntil(() -> {
			Activity a = AppRunner.next();
			// next() returns null when nothing new was asked for, so the last non-null activity is
			// kept.
			last[0] = a == null ? last[0] : a;
			return last[0] instanceof HomeActivity;
		}, 5000));
		return last[0];
	}

	/** The home screen's settings entry. */
	static SetupActivity openSettings(Activity home) throws Exception {
		// Clicks every touchable TextView whose text is the settings label, then starts the
		// activity that the click asked for.
		for (View v : home.getWindow().getDecorView().getTouchables()) {
			if (v instanceof TextView && "设置".equals(((TextView) v).getText().toString())) {
				v.performClick();
			}
		}
		return (SetupActivity) AppRunner.next();
	}

	/** The settings' login button, then the login screen it asks for. */
	static LoginNRegisterActivity openLogin(SetupActivity setup) {
		setup.loginButton.performClick();
		// Settings starts the login screen for a result, so its intent is taken from the pending
		// for-result start and built directly.
		return (LoginNRegisterActivity) AppRunner.start(shadowOf(setup).peekNextStartedActivityForResult().intent);
	}

	/** The text of the latest tip (the app's toasts carry their text in a view). */
	static String tip() {
		Toast t = ShadowToast.getLatestToast();
		// Returns null when no toast was shown; the text sits in R.id.tips_text inside the toast's
		// own view.
		return t == null ? null : ((TextView) t.getView().findViewById(R.id.tips_text)).getText().toString();
	}

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** loginAccount, loginPassword, userName, uid, isLogined and isNotAutoLogin as saved. */
	private static String savedAccount() {
		SharedPreferences p = prefs();
		// The defaults "-", false and true mark keys that were never saved.
		return p.getString("loginAccount", "-") + " " + p.getString("loginPassword", "-") + " " + p.getString("userName", "-")
				+ " " + p.getString("uid", "-") + " " + p.getBoolean("isLogined", false) + " " + p.getBoolean("isNotAutoLogin", true);
	}

	static String serverLog() throws Exception {
		return new String(Files.readAllBytes(new File(StubServer.stateDir, "server.log").toPath()), "UTF-8");
	}

	private static JSONObject serverState() throws Exception {
		return new JSONObject(new String(Files.readAllBytes(new File(StubServer.stateDir, "state.json").toPath()), "UTF-8"));
	}

	/** The user whose server session the cookie names. */
	private static String sessionUser(String cookie) throws Exception {
		// Strips a leading "SYLEVOSID=" and a trailing ";" from the cookie, so "SYLEVOSID=abc;"
		// looks up session "abc"; optString gives null for an unknown session.
		return serverState().getJSONObject("sessions").optString(cookie.replaceAll("^SYLEVOSID=|;$", ""), null);
	}

	private static void signUp(String name) throws Exception {
		// The account fields travel in the query string of a POST; only status 200 is asserted.
		HttpURLConnection c = (HttpURLConnection) new URL("http://mobile.videohost.example/phone/user/register.jhtml?loginname="
				+ name + "&pwd=secret1&username=" + name).openConnection();
		c.setRequestMethod("POST");
		assertEquals(200, c.getResponseCode());
		c.disconnect();
	}
}
