/*
 * Checks the version check the main screen makes at start. Against the seeded server, the
 * installed version (versionCode 1) is current and no dialog appears. The test then changes the
 * server's seed to offer versionCode 2 as updateType 2 before building a second main screen, which
 * shows the update hint. That hint cannot be dismissed by touching outside. Its button leads to a
 * download dialog that ignores back and shows the release notes. The download dialog then
 * downloads a real package whose archive reports versionCode 2, hands it to the installer, and
 * finally shows the done text.
 */
package cn.valnovia.mamhao.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import cn.valnovia.mamhao.AppTestSupport;
import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.activity.MainActivity;
import cn.valnovia.mamhao.dialog.AppUpdateHintDialog;
import cn.valnovia.mamhao.dialog.DownLoadAppDialogV2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest extends AppTestSupport {

	@Test
	public void aNewerVersionIsOfferedAtStartDownloadedAndOpenedAndAForcedOneCannotBeDismissed() {
		// the app (versionCode 1) is current: the start shows no dialog
		Robolectric.buildActivity(MainActivity.class).setup();
		// Waiting both for the request to be asked and for it to leave flight ensures the answer
		// was handled before asserting that no dialog appeared.
		waitFor("the version check answered", () -> server.asked(Constant.UPDATE) != null && !inFlight(Constant.UPDATE));
		assertNull(ShadowDialog.getLatestDialog());

		// the server offers version 2 as a forced update
		server.db.seed.getAsJsonObject("version").addProperty("versionCode", 2);
		server.db.seed.getAsJsonObject("version").addProperty("updateType", 2);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof AppUpdateHintDialog);
		Dialog hint = ShadowDialog.getLatestDialog();
		assertFalse(shadowOf(hint).isCancelableOnTouchOutside());
		// btn_god is the hint's confirm button; pressing it replaces the hint with the download
		// dialog.
		hint.findViewById(R.id.btn_god).performClick();

		Dialog download = ShadowDialog.getLatestDialog();
		assertTrue(download instanceof DownLoadAppDialogV2);
		assertTrue(texts(download.getWindow().getDecorView()).contains("新增月季购买计划\n修复已知问题"));
		// Back does not close the dialog during a forced update, so it must still be showing.
		download.onBackPressed();
		assertTrue(download.isShowing());

		// the file is downloaded and handed to the installer
		waitFor("the installer", () -> shadowOf(main.getApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(main.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// Reading the archive info from the downloaded file proves a real package of version 2 was
		// saved, not just an intent pointing at a path.
		assertEquals(2, main.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0).versionCode);
		// The done text can appear after the installer intent is sent, so it is polled for
		// separately.
		waitFor("the download done", () -> texts(download.getWindow().getDecorView()).contains(main.getString(R.string.downapp_done)));
	}
}
