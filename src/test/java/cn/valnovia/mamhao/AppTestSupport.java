package cn.valnovia.mamhao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.valnovia.mamhao.client.MamaHaoApi;
import cn.valnovia.mamhao.db.DBImporter;
import cn.valnovia.mamhao.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: the server stand-in runs in-process (started before the app's classes
 * read utils.Constant), its state goes back to the seed before each test, and the main looper is
 * idled while the server answers.
 */
public abstract class AppTestSupport {

	protected static StubServer server;

	static {
		try {
			server = StubServer.start();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Before
	public void resetServer() {
		server.reset();
		// the guide was seen: the launcher opens the tabs
		context().getSharedPreferences("isFirst", Context.MODE_PRIVATE).edit().putBoolean("isFirstInsnall", true).commit();
		// db.DBImporter keeps the area database under /data/data/<package>, the app's data folder
		// on a device; here the app's data folder is elsewhere, so the host points it there
		DBImporter.DB_PATH = context().getApplicationInfo().dataDir;
	}

	/**
	 * Each test is a new start of the app, as a new process would be: the process-wide session that
	 * MyApplication sets up (MamaHaoApi.init, which may run only once) is dropped after the test,
	 * with the time of the last click.
	 */
	@After
	public void endProcess() throws Exception {
		java.lang.reflect.Field api = MamaHaoApi.class.getDeclaredField("mApi");
		api.setAccessible(true);
		Object session = api.get(null);
		if (session != null) {
			// its requests die with it: no answer reaches the next test's screens
			java.lang.reflect.Field queue = MamaHaoApi.class.getDeclaredField("mQueue");
			queue.setAccessible(true);
			com.android.volley.RequestQueue q = (com.android.volley.RequestQueue) queue.get(session);
			q.cancelAll(request -> true);
			q.stop();
		}
		// the screens' windows close, as with the process: a layout pass still due on one of them
		// would otherwise run when the next test starts, before its application is there
		android.view.WindowManagerGlobal.getInstance().closeAll(null, null, null);
		shadowOf(Looper.getMainLooper()).idle();
		api.set(null, null);
		// and so do the screens still subscribed to the app's event bus
		java.lang.reflect.Field bus = de.greenrobot.event.EventBus.class.getDeclaredField("defaultInstance");
		bus.setAccessible(true);
		bus.set(null, null);
		// and no tap was made yet (the app ignores taps within half a second of the last one)
		java.lang.reflect.Field tap = cn.valnovia.mamhao.utils.OnClickContiNuousUtil.class.getDeclaredField("lastClickTime");
		tap.setAccessible(true);
		tap.set(null, 0L);
		// and the billing stand-in answers unpaid again
		com.paystub.PayProvider.setPaidForTest(false);
		// and the mothers' group page has no tab left to switch to
		cn.valnovia.mamhao.fragment.MamGroupPage.changeFlag = -1;
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Runs the main looper (its clock too, so that layout passes and delayed posts happen) until the
	 * condition holds; network answers arrive from other threads meanwhile.
	 */
	protected static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Lets pending network calls finish: idles for a while. */
	protected static void settle() {
		long end = System.currentTimeMillis() + 600;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Whether a call of the app's session (MamaHaoApi's queue) to this path is still out: not yet
	 * answered, or answered and not yet handed to its screen on the main looper.
	 */
	protected static boolean inFlight(String path) {
		try {
			java.lang.reflect.Field api = MamaHaoApi.class.getDeclaredField("mApi");
			api.setAccessible(true);
			java.lang.reflect.Field queue = MamaHaoApi.class.getDeclaredField("mQueue");
			queue.setAccessible(true);
			Object session = api.get(null);
			if (session == null) {
				return false;
			}
			boolean[] out = new boolean[1];
			// a filter that cancels nothing sees every request the queue has not finished
			((com.android.volley.RequestQueue) queue.get(session)).cancelAll(request -> {
				out[0] |= request.getUrl().contains(path);
				return false;
			});
			return out[0];
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A user's tap: a moment after the last one (the app ignores taps within half a second). */
	protected static void tap(View v) {
		try {
			Thread.sleep(510);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		v.performClick();
	}

	/** The texts of the visible TextViews under a view. */
	protected static List<String> texts(View root) {
		List<String> out = new ArrayList<>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	protected static boolean shows(Activity a, String text) {
		for (String t : texts(a.getWindow().getDecorView())) {
			if (t.contains(text)) {
				return true;
			}
		}
		return false;
	}

	protected static Intent nextStarted(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Logs in as the server's member of this phone and keeps the login keys where the app keeps
	 * them (SharedPreference "config"; MamaHaoApi follows them).
	 */
	protected static cn.valnovia.mamhao.server.Db.Member loginAs(String phone) {
		cn.valnovia.mamhao.server.Db.Member m = server.db.login(phone);
		context().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
				.putString("memberId", m.memberId).putString("token", m.token).putString("phoneNum", m.phone)
				.putString("memberName", m.memberName).putString("memberNickName", m.memberNickName)
				.putString("headPic", m.headPic).commit();
		return m;
	}
}
