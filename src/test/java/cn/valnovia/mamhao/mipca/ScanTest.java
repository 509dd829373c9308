/*
 * Covers the scanner's choose-from-photos path for three kinds of picture: a QR code holding a
 * barcode number, one holding a web address, and a picture with no code. picture draws each as a
 * 300×300 PNG with ZXing and writes it to the app's external Pictures folder. fromGallery
 * registers that file with Gallery and walks through the picker screen, then hands the picker's
 * result back to the scan screen by hand. The test checks what the scan opens: goods details keyed
 * by barcode, the web screen with the address, or nothing plus a failure toast. Native graphics
 * mode gives the decoder bitmaps with real pixels.
 */
package cn.valnovia.mamhao.mipca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import cn.valnovia.mamhao.AppTestSupport;
import cn.valnovia.mamhao.Gallery;
import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.Taps;
import cn.valnovia.mamhao.activity.GoodsDetailsActivity;
import cn.valnovia.mamhao.activity.MainActivity;
import cn.valnovia.mamhao.activity.PickNativePics;
import cn.valnovia.mamhao.activity.WebViewActivity;
import cn.valnovia.mamhao.domain.GoodsInlet;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest extends AppTestSupport {

	@Test
	public void picturesFromTheGalleryOpenTheGoodsOrThePageTheirCodeHolds() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor("home", () -> shows(main, "全部分类"));
		settle();
		tap(main.findViewById(R.id.home_sm));
		// The controller is kept, not just the activity, so the screen can be taken through pause,
		// stop and destroy at the end.
		ActivityController<MipcaActivityCapture> screen = Robolectric.buildActivity(MipcaActivityCapture.class, nextStarted(main)).setup();
		MipcaActivityCapture scan = screen.get();

		Intent goods = fromGallery(scan, picture("6901234567892", true));
		assertEquals(GoodsDetailsActivity.class.getName(), goods.getComponent().getClassName());
		// getIntExtra defaults to 0 here, so a missing "inlet" extra fails the check instead of
		// matching.
		assertEquals(7, goods.getIntExtra("inlet", 0));
		assertEquals("6901234567892", ((GoodsInlet) goods.getParcelableExtra("goodsInlet")).getBarCode());

		Intent page = fromGallery(scan, picture("https://m.babyshop.example/act/spring.html", true));
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("https://m.babyshop.example/act/spring.html", page.getStringExtra("URI"));

		// With code false, the text is unused and the picture is a plain fill. The scan must start
		// nothing and only show the scan_img_failed toast.
		assertNull(fromGallery(scan, picture("", false)));
		assertEquals(scan.getString(R.string.scan_img_failed), lastToast());
		// leaving the screen stops its frame animation timer
		screen.pause().stop().destroy();
	}

	/** Picks the newest picture of the gallery from the scan screen; what the scan screen opens then. */
	private static Intent fromGallery(MipcaActivityCapture scan, String path) {
		// Each call adds a new file, so the newest picture is always the one just written.
		Gallery.add(path);
		tap(scan.findViewById(R.id.sel_from_photos));
		// The picker's intent is kept because receiveResult needs the same intent to route the
		// result back.
		Intent pickIntent = nextStarted(scan);
		PickNativePics pick = Robolectric.buildActivity(PickNativePics.class, pickIntent).setup().get();
		GridView grid = Taps.find(pick.getWindow().getDecorView(), GridView.class);
		// The picker fills its grid asynchronously, so clicking before the adapter has items would
		// find no position 0.
		waitFor("the gallery", () -> grid.getAdapter().getCount() > 0);
		// The adapter makes a fresh view for position 0, which is enough for performItemClick to
		// fire the grid's listener.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		// The picker and the scan screen are built separately, so the picker's setResult does not
		// reach the scan screen on its own. Its result code and intent are passed in here.
		shadowOf(scan).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		return nextStarted(scan);
	}

	/** A PNG in the pictures folder: a QR code of the text, or without code a plain picture. */
	private static String picture(String text, boolean code) throws IOException, com.google.zxing.WriterException {
		// The matrix is requested at 300×300, matching the image, so m.get(x, y) stays in range
		// for every pixel.
		BitMatrix m = code ? new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300) : null;
		BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 300; y++) {
			for (int x = 0; x < 300; x++) {
				// Set modules are drawn black and every other pixel takes the fill colour, so a
				// picture without code is one flat colour.
				img.setRGB(x, y, m != null && m.get(x, y) ? 0x000000 : 0xf0e0d0);
			}
		}
		// System.nanoTime keeps file names distinct between calls within one test.
		File file = new File(context().getExternalFilesDir("Pictures"), "IMG_" + System.nanoTime() + ".png");
		ImageIO.write(img, "png", file);
		return file.getPath();
	}
}
