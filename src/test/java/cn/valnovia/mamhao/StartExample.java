/*
 * Runs the app once from its launcher entry as a first start would, then saves a picture of the
 * screen and prints its texts. The launcher activity is found through the package manager. With
 * the first-start flag cleared, it starts the guide, which is paged to its end and its start
 * button pressed; the next screen is then built from the launcher's class with the intent the
 * guide started. After settling, the decor view is drawn into a bitmap and written as a PNG.
 */
package cn.valnovia.mamhao;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.valnovia.mamhao.activity.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command (run by name: mvn -q test -Dtest=StartExample): starts the server
 * stand-in, launches the manifest's launcher activity as the host would, lets its start run (on
 * this first start: the guide, whose start button leads to the tabs), writes the screen to
 * target/start.png and prints the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartExample extends AppTestSupport {

	@Test
	public void start() throws Exception {
		// Built like the system's launch intent but limited to this package, so only the app's own
		// launcher activity matches.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context().getPackageName());
		// The first match is used; without a launcher activity in the manifest this throws
		// IndexOutOfBoundsException.
		ResolveInfo launcher = context().getPackageManager().queryIntentActivities(launch, PackageManager.MATCH_ALL).get(0);
		Class<? extends android.app.Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(android.app.Activity.class);
		// a first start: the launcher opens the guide; its last page's start button leads to the tabs
		context().getSharedPreferences("isFirst", android.content.Context.MODE_PRIVATE).edit().clear().commit();
		android.app.Activity activity = Robolectric.buildActivity(type, launch).setup().get();
		Intent guide = nextStarted(activity);
		// Null when the launcher started no other screen; the launcher's own screen is then the
		// one drawn.
		if (guide != null) {
			android.app.Activity guideActivity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
			ViewPager pages = (ViewPager) guideActivity.findViewById(R.id.guide_viewpager);
			// The start button is pressed on the last page, where a user would find it.
			pages.setCurrentItem(pages.getAdapter().getCount() - 1);
			guideActivity.findViewById(R.id.bt_guide).performClick();
			// The activity is of the launcher's class, with the intent the guide started as its
			// intent.
			activity = Robolectric.buildActivity(type, nextStarted(guideActivity)).setup().get();
		}
		// Two settles give network answers about 1.2 s of real time to arrive and be shown.
		settle();
		settle();

		View screen = activity.getWindow().getDecorView();
		// Sized by the laid-out decor view, so by the w360dp-h640dp qualifiers at the configured
		// density.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		// Real pixels come out only because GraphicsMode NATIVE draws with the native graphics
		// library.
		screen.draw(new Canvas(bitmap));
		// Written under the buildDirectory system property when it is set, otherwise under target
		// in the working folder.
		File png = new File(System.getProperty("buildDirectory", "target"), "start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + png.getAbsolutePath());
		System.out.println("texts: " + texts(screen));
	}
}
