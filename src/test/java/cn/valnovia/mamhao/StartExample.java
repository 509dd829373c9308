package cn.valnovia.mamhao;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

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
 * stand-in, launches the manifest's launcher activity as the host would, lets its start run,
 * writes the screen to target/start.png and prints the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartExample extends AppTestSupport {

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context().getPackageName());
		ResolveInfo launcher = context().getPackageManager().queryIntentActivities(launch, PackageManager.MATCH_ALL).get(0);
		Class<? extends android.app.Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(android.app.Activity.class);
		android.app.Activity activity = Robolectric.buildActivity(type, launch).setup().get();
		settle();
		settle();

		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File(System.getProperty("buildDirectory", "target"), "start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + png.getAbsolutePath());
		System.out.println("texts: " + texts(screen));
	}
}
