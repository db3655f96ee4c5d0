package com.belriria.huishenghuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belriria.huishenghuo.activity.LoginActivity;
import com.belriria.huishenghuo.activity.MainActivity;
import com.belriria.huishenghuo.application.AppCore;
import com.belriria.huishenghuo.manager.AppManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app under Robolectric against the API stand-in (started by README's command or .ci/run).
 * Screens are started the way the app starts them: each test takes the Intent the app sent and
 * builds that activity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { HostShadows.RealTabHost.class, HostShadows.RealTabSpec.class, HostShadows.RealTabActivity.class,
		HostShadows.RealActivityGroup.class, HostShadows.RobolectricLocalActivityManager.class })
public abstract class AppTestCase {
	/** The seed data's member (stubs/server/seed.txt). */
	protected static final String SEED_MOBILE = "13800138000";
	protected static final String SEED_PASSWORD = "123456";
	protected static final String SEED_MEMBER_NO = "M0001";

	private static final Map<Activity, ActivityController<?>> CONTROLLERS = new HashMap<>();
	private static final Path ACCESS_LOG = Path.of("stubs", "work", "access.log");
	private int callsBefore;

	@Before
	public void resetHost() {
		CONTROLLERS.clear();
		callsBefore = callsMade().size(); // all the lines: callsBefore is still 0
		// the click sound (raw/tock): the host's media player plays it for 50 ms
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(50, 0));
	}

	@After
	public void finishScreens() {
		if (AppManager.getStack() != null) {
			AppManager.getInstance().killAllActivity();
		}
	}

	/** The API calls the stand-in's access log holds since this test began. */
	private List<String> callsMade() {
		try {
			List<String> lines = Files.exists(ACCESS_LOG) ? Files.readAllLines(ACCESS_LOG) : List.of();
			return lines.subList(Math.min(callsBefore, lines.size()), lines.size());
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** Every API call made (the app's, and the tests' own) went over https. */
	@After
	public void apiCallsWentOverHttps() {
		for (String call : callsMade()) {
			assertTrue(call, call.startsWith("https "));
		}
	}

	/** A password or code the user typed is in no URL the server logged (it goes in the request body). */
	protected void assertNotInUrls(String secret) {
		for (String call : callsMade()) {
			assertFalse(call, call.contains(secret));
		}
	}

	/** A mobile no test run has used: registered members stay in the stand-in until it stops. */
	protected static String freshMobile() {
		long n = (System.nanoTime() / 1000) % 100000000L;
		return String.format("139%08d", n);
	}

	/** The user leaves a screen with Back: it finishes and is destroyed. */
	protected static void back(Activity screen) {
		screen.onBackPressed();
		CONTROLLERS.get(screen).pause().stop().destroy();
	}

	/** Lets the main looper run (time passes) until the condition holds, HTTP answers included. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("timed out waiting for " + what);
	}

	/** Waits for the app to start a screen, checks which one, and builds it from the app's Intent. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Class<T> screen) {
		Intent[] started = new Intent[1];
		waitFor(screen.getSimpleName() + " to start", () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(screen.getName(), started[0].getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(screen, started[0]).setup();
		CONTROLLERS.put(controller.get(), controller);
		return controller.get();
	}

	/** The user comes back to a screen from the one above it. */
	protected static void returnTo(Activity screen) {
		CONTROLLERS.get(screen).pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screen shown in a tab host (MainActivity, HomeAddressMainActivity, MyOrderMainActivity). */
	@SuppressWarnings({ "unchecked", "deprecation" })
	protected static <T extends Activity> T tab(ActivityGroup host, Class<T> screen) {
		Activity current = host.getLocalActivityManager().getCurrentActivity();
		assertEquals(screen, current.getClass());
		return (T) current;
	}

	/** Drops the screens the app asked for so far. */
	protected static void forgetStarted() {
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// drained
		}
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull("view " + id, view);
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for a toast with this text. */
	protected static void waitForToast(String text) {
		waitFor("toast " + text, () -> text.equals(lastToast()));
	}

	protected static boolean progressHidden() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null || !dialog.isShowing() || !(dialog instanceof android.app.ProgressDialog);
	}

	/** Clicks a button of the newest alert dialog. */
	protected static void clickDialogButton(int which) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The code the stand-in last sent to this mobile (its SMS outbox). */
	protected static String smsCode(String mobile) {
		try {
			String code = null;
			for (String line : Files.readAllLines(Path.of("stubs", "work", "sms-outbox.txt"))) {
				if (line.startsWith(mobile + " ")) {
					code = line.substring(mobile.length() + 1);
				}
			}
			assertNotNull("code sent to " + mobile, code);
			return code;
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** Calls the stand-in directly (the shop's side, or setting up a member), returns the answer. */
	protected static String api(String call) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL("https://www.shop.example/huishenghuo/api/" + call).openConnection();
			connection.setRequestMethod("POST");
			try (InputStream in = connection.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** A new member made through the stand-in's own calls, as the register screens make one. */
	protected static String registerMember(String mobile, String password) {
		api("msg/msgSend/regist?mobile=" + mobile);
		String code = smsCode(mobile);
		api("msg/validate?mobile=" + mobile + "&code=" + code);
		Matcher memberNo = Pattern.compile("\"memberNo\":\"(\\w+)\"").matcher(api("member/regist?memberType=common&sex=FEMALE&nickname=tester&mobile=" + mobile + "&password=" + password + "&code=" + code));
		assertTrue(memberNo.find());
		return memberNo.group(1);
	}

	/** Logs in through the login screen; returns the screen the app opens next, not yet built. */
	protected static LoginActivity login(String mobile, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_mobile, mobile);
		type(login, R.id.et_password, password);
		click(login, R.id.btn_login);
		waitFor("login answer", () -> AppCore.getInstance().getCurrentMember() != null || lastToast() != null);
		return login;
	}

	/** A new member, who chose 阳光小区 before, logs in and lands on the main tabs. */
	protected static MainActivity freshMemberOnMain(String mobile) {
		String memberNo = registerMember(mobile, "secret1");
		AppCore.getInstance().getSetting().putInt(memberNo + "area_select_area_id", 1);
		AppCore.getInstance().getSetting().putString("area_select_area_name", "阳光小区");
		login(mobile, "secret1");
		return next(MainActivity.class);
	}

	/** The seed member, who chose 阳光小区 before, logs in and lands on the main tabs. */
	protected static MainActivity seedMemberOnMain() {
		AppCore.getInstance().getSetting().putInt(SEED_MEMBER_NO + "area_select_area_id", 1);
		AppCore.getInstance().getSetting().putString("area_select_area_name", "阳光小区");
		login(SEED_MOBILE, SEED_PASSWORD);
		return next(MainActivity.class);
	}
}
