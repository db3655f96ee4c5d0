/*
 * Starts the app the way a user would, from the activity the manifest lists for the launcher. It
 * lets three seconds of main-looper time pass, then builds the activity that screen started and
 * prints the visible texts of both screens. Robolectric does not start activities by itself, so
 * the test takes the next started intent and builds that activity by hand. When example.mobile is
 * set, the login settings are written before the launch, so the first screen reads them.
 */
package com.belriria.huishenghuo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belriria.huishenghuo.application.AppCore;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a user does: the manifest's launcher activity under AppApplication, the
 * splash timer running out, then prints the screen that follows (README's start command).
 * With -Dexample.mobile and -Dexample.password, that login is saved first, as after an earlier
 * login, and the app opens on the main tabs.
 */
public class LaunchExample extends AppTestCase {

	@Test
	public void launch() throws Exception {
		String mobile = System.getProperty("example.mobile");
		// Without example.mobile the settings are left untouched, and the launch follows whatever
		// they already hold.
		if (mobile != null) {
			AppCore core = AppCore.getInstance();
			core.getSetting().putBoolean("isFirstStart", false);
			core.getSetting().putString("login_mobileNo", mobile);
			core.getSetting().putString("login_password", System.getProperty("example.password"));
			core.getSetting().putString("login_last_date", System.currentTimeMillis() + "");
			// The area key is the member number with the suffix appended, falling back to
			// SEED_MEMBER_NO when example.memberNo is not given.
			core.getSetting().putInt(System.getProperty("example.memberNo", SEED_MEMBER_NO) + "area_select_area_id", 1);
			core.getSetting().putString("area_select_area_name", "阳光小区");
		}
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
		// Only the first matching activity is used; found.get(0) throws if no launcher activity
		// resolves for the package.
		Class<? extends Activity> start = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
		System.out.println("launching " + start.getSimpleName() + " (" + RuntimeEnvironment.getApplication().getClass().getSimpleName() + ")");
		print(Robolectric.buildActivity(start, launcher).setup().get());
		// Advancing the main looper's clock runs delayed posts such as the splash timer, which
		// would otherwise never fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		Intent[] next = new Intent[1];
		// The one-element array lets the lambda hand the intent out, and the loop polls until some
		// activity has been started.
		waitFor("the next screen", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		// The screen is built with the captured intent itself, so whatever extras the splash put
		// on it reach the new activity.
		Activity screen = Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup().get();
		// Waiting for the progress indicator to hide, then one more looper second, lets posted UI
		// updates land before the texts are read.
		waitFor("its data", AppTestCase::progressHidden);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		print(screen);
		// A group activity hosts its tabs as child activities, so the current child is printed as
		// well.
		if (screen instanceof ActivityGroup) {
			print(((ActivityGroup) screen).getLocalActivityManager().getCurrentActivity());
		}
	}

	/**
	 * Prints the class name and every visible non-empty text on one line, gathered from the
	 * window's decor view.
	 */
	private static void print(Activity screen) {
		StringBuilder texts = new StringBuilder();
		collect(screen.getWindow().getDecorView(), texts);
		System.out.println("screen " + screen.getClass().getSimpleName() + ":" + texts);
	}

	/**
	 * Walks depth first; an invisible view ends the walk for its whole subtree, so a GONE layout
	 * holding a labelled button adds nothing.
	 */
	private static void collect(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
