/*
 * Hands a page object to an activity that the system creates. show() files the page in the static
 * PENDING map under a fresh id and starts Shell with that id in the intent. Shell.onCreate takes
 * the page back out, links itself as the page's activity and calls page.onCreate. After that,
 * onShareButtonClick sends the picked platforms, each with its own copy of the OnekeyShare
 * content, to the ThemeShareCallback.
 */
package cn.valnovia.mamhao.utils.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A share panel page that runs inside a plain host activity (Shell) rather than being an activity
 * itself, so OnekeyShare can hand it its content. The host forwards its lifecycle to the page:
 * onCreate, onActivityResult, onDestroy, and every finish of the host asks onFinish first (true
 * keeps the host open, e.g. while a closing animation runs). Subclasses build their views on
 * {@link #activity} in onCreate and call onShareButtonClick with the platforms picked.
 */
public class PlatformListFakeActivity {

	private static final String EXTRA_PAGE = "platform_list_page";
	/**
	 * Atomic, so ids from different threads never collide; the first id is 1, so the -1 default
	 * that Shell reads matches no page.
	 */
	private static final AtomicInteger NEXT_ID = new AtomicInteger();
	/** Pages waiting for their host activity, by the id sent in the host's intent. */
	private static final Map<Integer, PlatformListFakeActivity> PENDING = new HashMap<Integer, PlatformListFakeActivity>();

	/** The host activity, set before onCreate. */
	protected Activity activity;
	/** The share whose content this page shares; set by OnekeyShare.show. */
	protected OnekeyShare oneKeyShare;
	private ThemeShareCallback themeShareCallback;
	private boolean canceled;

	/** Shows the page in a new host activity. */
	public void show(Context context) {
		int id = NEXT_ID.incrementAndGet();
		// PENDING is a plain HashMap, so every access to it locks on it.
		synchronized (PENDING) {
			PENDING.put(id, this);
		}
		Intent intent = new Intent(context, Shell.class).putExtra(EXTRA_PAGE, id);
		// Starting an activity from a context that is not an activity needs a new task.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public void setOneKeyShare(OnekeyShare oneKeyShare) {
		this.oneKeyShare = oneKeyShare;
	}

	/** Who sends the share when a platform is picked (the OnekeyShare). */
	public void setThemeShareCallback(ThemeShareCallback themeShareCallback) {
		this.themeShareCallback = themeShareCallback;
	}

	/** The link the page offers to copy. */
	public void setUrl(String url) {
	}

	/** Marks the page as closed without sharing: the share's listener is told when it closes. */
	public void setCanceled(boolean canceled) {
		this.canceled = canceled;
	}

	// ---------- lifecycle, called by the host ----------

	public void onCreate() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/** Called before the host finishes; true keeps it open (the page finishes it later). */
	public boolean onFinish() {
		// By default the host closes at once.
		return false;
	}

	public void onDestroy() {
	}

	// ---------- host shortcuts ----------

	public View findViewById(int id) {
		return activity.findViewById(id);
	}

	/** Closes the page; onFinish is asked first. */
	public void finish() {
		// Before Shell.onCreate has run, activity is null and this does nothing.
		if (activity != null) {
			activity.finish();
		}
	}

	public void startActivityForResult(Intent intent, int requestCode) {
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Shares the current content of the OnekeyShare to the picked platforms (list items that are
	 * not Platforms are skipped), then closes the page when finishAfterShare.
	 */
	public void onShareButtonClick(View v, List<Object> checkedPlatforms, boolean finishAfterShare) {
		// With nothing picked it returns at once and does not close the page, even when
		// finishAfterShare is set.
		if (checkedPlatforms == null || checkedPlatforms.isEmpty()) {
			return;
		}
		HashMap<Platform, HashMap<String, Object>> shareData = new HashMap<Platform, HashMap<String, Object>>();
		for (Object item : checkedPlatforms) {
			if (item instanceof Platform) {
				// Each platform gets its own copy of the content, so per-platform edits in the
				// customize callback stay apart; without an OnekeyShare the map is empty.
				HashMap<String, Object> params = oneKeyShare == null ? new HashMap<String, Object>()
						: new HashMap<String, Object>(oneKeyShare.getShareParamsMap());
				shareData.put((Platform) item, params);
			}
		}
		// doShare is skipped when no item was a Platform.
		if (!shareData.isEmpty() && themeShareCallback != null) {
			themeShareCallback.doShare(shareData);
		}
		if (finishAfterShare) {
			finish();
		}
	}

	/** The host activity of a page (declared in the manifest). */
	public static class Shell extends Activity {
		private PlatformListFakeActivity page;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			int id = getIntent().getIntExtra(EXTRA_PAGE, -1);
			synchronized (PENDING) {
				// Removing the entry hands each page to one host only and drops the static
				// reference to it.
				page = PENDING.remove(id);
			}
			if (page == null) {
				// Recreated by the system after the page was lost: nothing to show.
				super.finish();
				return;
			}
			// activity is set before page.onCreate so the page can build its views on it.
			page.activity = this;
			page.onCreate();
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			if (page != null) {
				page.onActivityResult(requestCode, resultCode, data);
			}
		}

		@Override
		public void finish() {
			// Every way of closing the host, page.finish() included, passes through this check.
			if (page != null && page.onFinish()) {
				return;
			}
			super.finish();
		}

		@Override
		protected void onDestroy() {
			if (page != null) {
				page.onDestroy();
				// The cancel is reported with a null platform, after the page's own onDestroy.
				if (page.canceled && page.oneKeyShare != null && page.oneKeyShare.getCallback() != null) {
					page.oneKeyShare.getCallback().onCancel(null, Platform.ACTION_SHARE);
				}
			}
			super.onDestroy();
		}
	}
}
