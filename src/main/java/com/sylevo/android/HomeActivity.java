/*
 * Hosts the app's three main tabs as support-library fragments found by tag, switching between
 * them from a bottom bar whose touches go to HomeTouchListener. switchTab hides the home fragment
 * but detaches the other two, so the home fragment keeps its views while the others rebuild theirs
 * when shown again. A static reference to the latest instance lets other screens reach it, for
 * example to read currentTab. Setting the static needsRefresh flag makes the next onResume return
 * to tab 0. When launched from the splash screen it logs in automatically and offers a launcher
 * shortcut once.
 */
package com.sylevo.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylevo.vo.HomeChannel;
import com.sylevo.widget.ScrollListener;
import com.sylevo.widget.SylevoGallery;

import java.util.List;

public class HomeActivity extends FragmentActivity {
	/**
	 * Set in onCreate. createShortcut and getCurrentActivity depend on onCreate having run, since
	 * they use this reference directly.
	 */
	private static Activity currentActivity;

	public static final String CLASS_NAME = HomeActivity.class.getPackage()
			+ "." + HomeActivity.class.getSimpleName();

	private static boolean sFirstRun = false;

	/**
	 * Static so LoginNRegisterActivity can set it. Every switchTab call clears it, including the
	 * early-return path, and onResume checks it to force tab 0.
	 */
	public static boolean needsRefresh = false;

	Handler handler = new HomeHandler(this);
	private boolean skipNextResume;
	private boolean pauseFlag;
	private boolean enabled = true;
	private boolean isResumed;
	boolean gestureBusy;

	private SylevoGallery gallery;
	private GalleryAdapter galleryAdapter;
	public List featuredGroups, groups;

	private final HomeChannel state = new HomeChannel();

	private ScrollListener gestureListener = new HomeWidgetListener(this);

	ImageView bottomPic;
	int[] location = new int[2];

	boolean fromSplash = false;

	static void resetGestureBusy(HomeActivity activity) {
		activity.gestureBusy = false;
	}

	static void readHomeChannels() {
		if (Sylevo.infos != null) {
			HomeChannel[] channels = Sylevo.infos;
		}
	}

	/**
	 * Queries the launcher's favorites provider for a row with the shortcut title and broadcasts
	 * INSTALL_SHORTCUT only when no row is found. The provider authority differs below API level
	 * 8, and a null cursor counts as not installed. The welcome tip is shown in every case.
	 */
	public static void createShortcut() {
		final String AUTHORITY;
		if (Build.VERSION.SDK_INT < 8) {
			AUTHORITY = "com.android.launcher.settings";
		} else {
			AUTHORITY = "com.android.launcher2.settings";
		}

		final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
				+ "/favorites?notify=true");
		ContentResolver resolver = currentActivity.getContentResolver();
		// This title must match EXTRA_SHORTCUT_NAME below, or the lookup never finds the shortcut
		// created here.
		Cursor c = resolver.query(CONTENT_URI, null, "title=?",
				new String[] { "星河影像V1" }, null);
		boolean shortcutInstalled = false;
		if (c != null) {
			shortcutInstalled = c.moveToFirst();
			c.close();
		}
		if (!shortcutInstalled) {
			Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
			shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			shortcutIntent.setComponent(new ComponentName(currentActivity
					.getPackageName(), SplashActivity.class.getName()));

			Intent intent = new Intent();
			intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
			intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "星河影像V1");
			Parcelable iconResource = Intent.ShortcutIconResource
					.fromContext(currentActivity, R.drawable.icon);
			intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
			// Passing false asks the launcher not to add a second copy of the shortcut.
			intent.putExtra("duplicate", false);
			intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
			currentActivity.sendBroadcast(intent);
		}

		Sylevo.showTip("欢迎使用星河影像V1客户端");
	}

	public static Activity getCurrentActivity() {
		return currentActivity;
	}

	Fragment currentFragment;
	/**
	 * -1 means no tab is shown yet, so the first switchTab call never takes the early return.
	 */
	public int currentTab = -1;

	/**
	 * Tab 0 is home, 1 the upload fragment and 2 setup. Any other value clears all three from view
	 * without adding one and leaves currentFragment unchanged. Re-selecting the current tab only
	 * clears needsRefresh.
	 */
	public final void switchTab(int tab) {
		if (currentTab == tab) {
			needsRefresh = false;
			return;
		}

		currentTab = tab;

		if (tab == 1) {
			// Raised every time tab 1 becomes active, before its fragment is added or reattached
			// in this transaction.
			UploadFragment.loginRedirectPending = true;
		}

		FragmentManager fm = getSupportFragmentManager();
		HomeFragment fragment0 = (HomeFragment) fm.findFragmentByTag("主页");
		UploadFragment fragment1 = (UploadFragment) fm.findFragmentByTag("我的空间");
		SetupFragment fragment2 = (SetupFragment) fm.findFragmentByTag("设置");
		FragmentTransaction ft = fm.beginTransaction();

		// Everything is cleared first so that only the chosen tab is visible after commit. hide
		// keeps tab 0's view hierarchy alive, while detach destroys the views of tabs 1 and 2.
		if (fragment0 != null) {
			ft.hide(fragment0);
		}
		if (fragment1 != null) {
			ft.detach(fragment1);
		}
		if (fragment2 != null) {
			ft.detach(fragment2);
		}

		if (tab == 0) {
			bottomPic.setImageResource(R.drawable.sy);
			if (fragment0 == null) {
				fragment0 = new HomeFragment();
				currentFragment = fragment0;
				// Fragments are created on first visit and found by tag afterwards, so these tag
				// strings must match the findFragmentByTag lookups above.
				ft.add(android.R.attr.theme, fragment0, "主页");
			} else {
				ft.show(fragment0);
				currentFragment = fragment0;
			}

		} else {
			bottomPic.setImageResource(R.drawable.mail);
			if (tab == 1) {
				if (fragment1 == null) {
					fragment1 = new UploadFragment();
					currentFragment = fragment1;
					ft.add(android.R.attr.theme, fragment1, "我的空间");
				} else {
					ft.attach(fragment1);
					currentFragment = fragment1;
				}
			} else if (tab == 2) {
				if (fragment2 == null) {
					fragment2 = new SetupFragment();
					currentFragment = fragment2;
					ft.add(android.R.attr.theme, fragment2, "设置");
				} else {
					ft.attach(fragment2);
					currentFragment = fragment2;
				}
			}
		}

		// commit is asynchronous, so the fragment changes take effect after this method returns.
		ft.commit();
		needsRefresh = false;
	}

	/**
	 * Builds a bottom-anchored dialog from three inflated rows: record a video, pick one from the
	 * phone, and cancel. Each row's listener receives the dialog so it can dismiss it. The very
	 * large minimum width makes the layout stretch across the whole window.
	 */
	public final void showVideoSourceDialog() {
		final Dialog dialog = new Dialog(HomeActivity.this,
				R.style.vodonedialog);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.alert_dialog_menu_layout, null);
		layout.setMinimumWidth(10000);
		layout.findViewById(R.id.content_list);

		String[] names = new String[] { "拍视频", "从手机选择视频", "取消" };
		int[] ids = new int[] { 0, 0, 1 };

		View view = View.inflate(this,
				R.layout.alert_dialog_menu_list_layout, null);
		TextView t = (TextView) view.findViewById(R.id.popup_text);
		t.setText("拍视频");
		t.setOnClickListener(new RecordVideoListener(this, dialog));
		layout.addView(view);

		view = View.inflate(this, R.layout.alert_dialog_menu_list_layout, null);
		t = (TextView) view.findViewById(R.id.popup_text);
		t.setText("从手机选择视频");
		t.setOnClickListener(new PickVideoListener(this, dialog));
		layout.addView(view);

		view = View.inflate(this,
				R.layout.alert_dialog_menu_list_layout_cancel, null);
		t = (TextView) view.findViewById(R.id.popup_text);
		t.setText( "取    消");
		t.setOnClickListener(new DialogDismissTouchListener(this, dialog));
		layout.addView(view);

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0; // 新位置X坐标
		lp.y = -1000; // 新位置Y坐标
		lp.gravity = Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(lp);

		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(layout);
		dialog.show();
		
	}

	/**
	 * For successful results, request codes 1 and 2 are forwarded to UploadActivity, and any other
	 * code goes to the current tab's fragment. Results other than RESULT_OK are dropped.
	 */
	protected void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("requestCode:" + requestCode + " resultCode:"
				+ resultCode);
		System.out
				.println("TODO HomeActivity onActivityResult 请传给fragment currentFragment:"
						+ currentFragment);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1
					|| requestCode == 2) {
				// setClass retargets the returned intent itself, so its data Uri and extras reach
				// UploadActivity unchanged.
				data.setClass(this, UploadActivity.class);
				this.startActivity(data);
			} else if (currentFragment != null) {
				currentFragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	/**
	 * Back asks for confirmation instead of finishing; the actual exit happens in
	 * ExitConfirmListener.
	 */
	public void onBackPressed() {
		new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("确定退出吗？")
				.setPositiveButton("退出", new ExitConfirmListener(this))
				.setNegativeButton("取消", new DialogDismissListener(this))
				.setOnKeyListener(new DialogKeyListener(this)).setCancelable(true)
				.show();
	}

	/**
	 * The splash flag is read before super.onCreate. Entry from splash selects home, and any other
	 * entry lands on tab 1.
	 */
	public void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		fromSplash = intent.getBooleanExtra("from_splash", false);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);

		RelativeLayout home_bottom = (RelativeLayout) findViewById(R.id.home_bottom);
		bottomPic = (ImageView) home_bottom.findViewById(R.id.home_bottom_pic);
		home_bottom.getLocationOnScreen(location);
		home_bottom.setOnTouchListener(new HomeTouchListener(this));

		currentActivity = this;

		if (fromSplash) {
			switchTab(0);
			Sylevo.autoLogin();
			// The shortcutOffered preference is written before the dialog is shown, so the offer
			// appears only once even if the user declines it.
			sFirstRun = !Sylevo.getPrefBoolean("shortcutOffered");
			if (sFirstRun) {
				Sylevo.setBooleanPref("shortcutOffered", true);
				showDialog(1);
			}
		} else {
			switchTab(1);
		}
		
	}

	/**
	 * Id 0 builds an indeterminate, cancelable progress dialog, and id 1 builds the shortcut
	 * question. Other ids return null, so no dialog is created.
	 */
	protected Dialog onCreateDialog(int id) {
		System.out.println("========onCreateDialog " + id);
		ProgressDialog progressDialog;
		switch (id) {
		case 0:
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("");
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
			return progressDialog;
		case 1:
			return new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("是否要在桌面创建快捷方式？")
					.setPositiveButton("是", new DialogConfirmListener(this))
					.setNegativeButton("否", new EmptyDialogListener(this)).create();
		default:
			break;
		}
		return null;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		switchTab(1);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// isResumed is reset here only when pauseFlag was set.
		if (pauseFlag) {
			pauseFlag = false;
			isResumed = false;
		}

		// Paired with startAutoScroll in onResume; both are skipped while galleryAdapter is null.
		if (galleryAdapter != null)
			gallery.stopAutoScroll();
	}

	@Override
	protected void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isResumed = true;
		skipNextResume = false;

		if (galleryAdapter != null) {
			gallery.startAutoScroll();
			galleryAdapter.notifyDataSetChanged();
		}

		// LoginNRegisterActivity sets this when back is pressed while tab 1 is showing, so
		// returning from login goes to the home tab.
		if (needsRefresh) {
			switchTab(0);
		}
	}

	public void onSetupClick(View v) {
		Intent i = new Intent(this, SetupActivity.class);
		Sylevo.startActivitySafely(this, i);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
