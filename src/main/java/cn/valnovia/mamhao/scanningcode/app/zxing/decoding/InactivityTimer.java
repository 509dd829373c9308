/*
 * Finishes the given activity on its UI thread once five minutes pass without a call to
 * onActivity. A single daemon scheduler thread holds at most one pending task: each onActivity
 * cancels the old task and schedules a new one, and shutdown cancels the task and stops the
 * scheduler for good. Both public methods are synchronized, so a reset and a shutdown cannot
 * interleave.
 */
package cn.valnovia.mamhao.scanningcode.app.zxing.decoding;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Closes the scan screen after five minutes without a scan, so the camera is not left running.
 */
public final class InactivityTimer {

	private static final int INACTIVITY_DELAY_SECONDS = 5 * 60;

	private final ScheduledExecutorService inactivityTimer = Executors.newSingleThreadScheduledExecutor(
			new ThreadFactory() {
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "scan-inactivity");
					// Daemon, so this thread alone does not keep the process alive.
					t.setDaemon(true);
					return t;
				}
			});
	private final Activity activity;
	private ScheduledFuture<?> inactivityFuture;

	public InactivityTimer(Activity activity) {
		this.activity = activity;
		// The countdown starts as soon as the timer is built.
		onActivity();
	}

	/** Starts the five minutes again. */
	public synchronized void onActivity() {
		cancel();
		// After shutdown a reset schedules nothing, since scheduling on a shut-down executor would
		// be rejected.
		if (!inactivityTimer.isShutdown()) {
			inactivityFuture = inactivityTimer.schedule(new Runnable() {
				public void run() {
					// finish has to run on the UI thread, so the task only posts it there.
					activity.runOnUiThread(new Runnable() {
						public void run() {
							activity.finish();
						}
					});
				}
			}, INACTIVITY_DELAY_SECONDS, TimeUnit.SECONDS);
		}
	}

	private void cancel() {
		if (inactivityFuture != null) {
			// true also interrupts the task if it is already running. Called only from
			// synchronized methods, so the field is never changed by two threads at once.
			inactivityFuture.cancel(true);
			inactivityFuture = null;
		}
	}

	public synchronized void shutdown() {
		cancel();
		inactivityTimer.shutdown();
	}
}
