package com.calladex.meta;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calladex.server.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives the app as a user would under Robolectric: starts the backend stand-in, launches the
 * launcher activity from the manifest, follows started activities, waits for answers, reads the
 * screen.
 */
public class AppDriver {

	public static void startServer() {
		StandInServer.start();
	}

	/** Lets the answers still on their way reach this test's app, not the next test's: the runner calls it after each test. */
	public static void settle() throws Exception {
		waitFor(() -> StandInServer.quietFor(200), 10000);
	}

	public static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The activity the manifest declares as launcher, created as Android would. */
	public static Activity launch() throws Exception {
		Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		return start(intent);
	}

	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
		controller.setup();
		idle();
		return controller.get();
	}

	/** The next activity that from asked to start, started for real; null if none. */
	public static Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		return intent == null ? null : start(intent);
	}

	/** The launcher's first-use screen, once its timer has shown the buttons. */
	public static Activity firstScreen() throws Exception {
		final Activity first = launch();
		check(waitFor(() -> first.findViewById(R.id.btn_login) != null, 5000), "no first-use buttons");
		return first;
	}

	/** The next screen that from (or the app, for the SDK stand-ins) starts, once it asks. */
	public static Activity waitNext(final Activity from) throws Exception {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null
				|| shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 8000);
		return next(from);
	}

	/** Logs in through the launcher and UserLogin as a user would; returns HomeActivity once its header came. */
	public static Activity loginAs(String phone, String password) throws Exception {
		Activity first = firstScreen();
		first.findViewById(R.id.btn_login).performClick();
		return logIn(next(first), phone, password);
	}

	/** Logs in on UserLogin; returns HomeActivity once its header came. */
	public static Activity logIn(Activity login, String phone, String password) throws Exception {
		((android.widget.EditText) login.findViewById(R.id.email)).setText(phone);
		((android.widget.EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.login).performClick();
		final Activity home = waitNext(login);
		// the home's own answer hides its wait dialog; one that an earlier test left in flight does not
		final View wait = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		check(waitFor(() -> wait.getVisibility() == View.GONE && !"检查".equals(((TextView) home.findViewById(R.id.tv_home_check)).getText().toString()), 8000),
				"the home's header did not come");
		return home;
	}

	/** Logs out in the "me" tab's settings and opens UserLogin from that tab. */
	public static Activity logOut(Activity home) throws Exception {
		home.findViewById(R.id.home_me).performClick();
		idle();
		home.findViewById(R.id.user_setting).performClick();
		next(home).findViewById(R.id.login_out).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		home.findViewById(R.id.button_login).performClick();
		return next(home);
	}

	private static void check(boolean ok, String what) {
		if (!ok) {
			throw new AssertionError(what);
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, for at most timeoutMs of real time. */
	public static boolean waitFor(Callable<Boolean> condition, long timeoutMs) throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			idle();
			if (condition.call()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(20);
		}
	}

	/** Within two minutes of midnight, waits for the new day, so that the app, the stand-in and the test see one date. */
	public static void awayFromMidnight() throws InterruptedException {
		while (java.time.LocalTime.now().isAfter(java.time.LocalTime.of(23, 58))) {
			Thread.sleep(1000);
		}
	}

	public static void pause(long ms) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return false;
			}
		}, ms);
	}

	public static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The device's pictures: n small PNG files that MediaStore's provider lists, as the pickers read them. */
	public static void pictures(int n) throws Exception {
		shadowOf((Application) app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		final List<String> paths = new ArrayList<String>();
		for (int i = 0; i < n; i++) {
			File f = new File(app().getFilesDir(), "p" + i + ".png");
			FileOutputStream out = new FileOutputStream(f);
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			paths.add(f.getPath());
		}
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
			public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
				MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
				for (String path : paths) {
					c.addRow(new Object[] { path });
				}
				return c;
			}

			public boolean onCreate() { return true; }
			public String getType(Uri u) { return null; }
			public Uri insert(Uri u, ContentValues v) { return null; }
			public int delete(Uri u, String s, String[] a) { return 0; }
			public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
		});
	}

	/** The texts of the visible text views, in screen order. */
	public static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** Draws the window into target/screens/NAME.png. */
	public static File screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView().getRootView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File out = new File("target/screens", name + ".png");
		out.getParentFile().mkdirs();
		FileOutputStream fos = new FileOutputStream(out);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		} finally {
			fos.close();
		}
		return out;
	}
}
