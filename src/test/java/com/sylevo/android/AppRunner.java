package com.sylevo.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: drives the app as Android would under Robolectric. It launches the manifest's
 * launcher activity, starts each activity the app asks for, runs the main looper on the app's clock
 * and gives background tasks real time.
 */
public final class AppRunner {

	/** Each started activity's controller (its shadow keeps the controller alive as long as the activity). */
	private static final Map<Activity, WeakReference<ActivityController<?>>> controllers = new WeakHashMap<>();

	/** Runs the main looper for at most ms of app time (and as much real time) until cond holds. */
	public static boolean runUntil(Callable<Boolean> cond, long ms) throws Exception {
		for (long t = 0; t <= ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.call()) {
				return true;
			}
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		return cond.call();
	}

	public static void run(long ms) throws Exception {
		runUntil(() -> false, ms);
	}

	/** Runs the main looper for at most ms until the latest alert dialog shows with this message. */
	public static boolean awaitAlert(String message, long ms) throws Exception {
		return runUntil(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && message.equals(shadowOf(d).getMessage().toString());
		}, ms);
	}

	/** Waits, for at most ms of real time, until no background task of the app (AsyncTask's pool) runs or waits. */
	public static boolean awaitBackgroundTasks(long ms) throws InterruptedException {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		for (long t = 0; t < ms && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); t += 50) {
			Thread.sleep(50);
		}
		return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
	}

	/** Starts the activity that the launcher would start. */
	public static Activity launch() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		return start(main.setClassName(ri.activityInfo.packageName, ri.activityInfo.name));
	}

	/** Starts the next activity the app asked for, or returns null when it asked for none. */
	public static Activity next() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return intent == null || intent.getComponent() == null ? null : start(intent);
	}

	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) {
		try {
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent).setup();
			controllers.put(controller.get(), new WeakReference<>(controller));
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Takes an activity off the screen as Android does once it finished: pause, stop, destroy. */
	public static void close(Activity a) {
		controllers.get(a).get().pause().stop().destroy();
	}

	/** Follows the activities the app starts, for at most ms, and returns the last one. */
	public static Activity follow(Activity current, long ms) throws Exception {
		Activity[] last = {current};
		runUntil(() -> {
			Activity a = next();
			if (a != null) {
				last[0] = a;
			}
			return false;
		}, ms);
		return last[0];
	}

	/** The texts a person sees: the activity's shown views, then the latest dialog still showing. */
	public static String texts(Activity a) {
		StringBuilder sb = new StringBuilder();
		collect(a.getWindow().getDecorView(), sb);
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			sb.append("[dialog] ");
			collect(d.getWindow().getDecorView(), sb);
		}
		return sb.toString().trim();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append(" | ");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
