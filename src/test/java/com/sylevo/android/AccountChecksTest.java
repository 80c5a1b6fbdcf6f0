/*
 * Robolectric tests that feed bad input to the login and register screens and check the tip shown,
 * that the screen stays open, and that the stub server's log lacks the login or register path. One
 * stub server serves the whole class, and every test begins logged out.
 */
package com.sylevo.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import static com.sylevo.android.AccountTest.home;
import static com.sylevo.android.AccountTest.openLogin;
import static com.sylevo.android.AccountTest.openSettings;
import static com.sylevo.android.AccountTest.serverLog;
import static com.sylevo.android.AccountTest.tip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mistakes the login and register forms refuse before anything is sent. */
@RunWith(RobolectricTestRunner.class)
public class AccountChecksTest {

	@BeforeClass
	public static void setUp() throws Exception {
		StubServer.start();
	}

	@AfterClass
	public static void tearDown() throws Exception {
		StubServer.stop();
	}

	@Before
	public void loggedOut() {
		// The flag is static, so it is reset before each test.
		Sylevo.isLoggedIn = false;
	}

	@Test
	public void loginRefusesEmptyFieldsAndNoNetwork() throws Exception {
		LoginNRegisterActivity login = openLogin(openSettings(home()));
		login.findViewById(R.id.button1).performClick();
		AppRunner.run(0);
		assertEquals("请输入用户名", tip());
		login.accountInput.setText("alice1");
		login.findViewById(R.id.button1).performClick();
		AppRunner.run(0);
		assertEquals("请输入密码", tip());
		login.passwordInput.setText("secret1");
		// Marks every network disconnected, so the only fault left for the full form is the
		// missing connection.
		ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo n : cm.getAllNetworkInfo()) {
			shadowOf(cm).setNetworkInfo(n.getType(), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					n.getType(), 0, true, NetworkInfo.State.DISCONNECTED));
		}
		login.findViewById(R.id.button1).performClick();
		AppRunner.run(100);
		assertEquals("请打开网络连接", tip());
		assertFalse(login.isFinishing());
		// The log shows no login request was sent although both fields were filled.
		assertFalse(serverLog().contains("/phone/user/login"));
	}

	@Test
	public void registerRefusesEachBadEntry() throws Exception {
		LoginNRegisterActivity login = openLogin(openSettings(home()));
		login.findViewById(R.id.button2).performClick();
		// Each row breaks one rule on otherwise valid input: "abc" has 3 characters, under the 4
		// minimum, and "12345" has 5, under the 6 minimum.
		String[][] cases = { // agreement ticked, name, password, confirmation, tip
				{"no", "dave01", "secret1", "secret1", "user_regist_alert_none_agreement"},
				{"yes", " ", "secret1", "secret1", "用户名不能为空"},
				{"yes", "abc", "secret1", "secret1", "用户名为4-16字符"},
				{"yes", "dave01", "", "secret1", "密码不能为空"},
				{"yes", "dave01", "12345", "12345", "密码为6-16为数字或字母"},
				{"yes", "dave01", "secret1", "", "请再次输入密码"},
				{"yes", "dave01", "secret1", "secret2", "两次输入的密码不一致"}};
		// The same screen serves every row, so each row sets all four inputs rather than relying
		// on the last one.
		for (String[] c : cases) {
			login.agreeCheckBox.setChecked(c[0].equals("yes"));
			login.registerNameInput.setText(c[1]);
			login.registerPasswordInput.setText(c[2]);
			login.registerConfirmInput.setText(c[3]);
			login.registerButton.performClick();
			AppRunner.run(0);
			assertEquals(c[4], tip());
			// The button stays enabled after each refusal, so the next row can click it.
			assertTrue(login.registerButton.isEnabled());
		}
		// A mismatch empties both password fields.
		assertEquals("", login.registerPasswordInput.getText().toString() + login.registerConfirmInput.getText());
		assertFalse(serverLog().contains("/phone/user/register"));
	}
}
