package cn.valnovia.mamhao.community;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The device's picture gallery (the MediaStore images) for the tests: a picture is a file whose
 * row a camera or gallery app inserts; queries answer the rows, in the order asked for by date.
 */
public class Gallery extends ContentProvider {

	private final List<ContentValues> rows = new ArrayList<>();

	/** Installs an empty gallery under the MediaStore authority. */
	public static Gallery install() {
		return Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY).get();
	}

	/** Takes a picture: writes a PNG into the pictures folder and inserts its row; answers its path. */
	public static String addPicture(Context context, String name) throws Exception {
		File dir = context.getExternalFilesDir("DCIM");
		dir.mkdirs();
		File file = new File(dir, name + ".png");
		BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, 0xff4f7b);
		ImageIO.write(image, "png", file);
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getPath());
		values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
		values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
		context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		return file.getPath();
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		rows.add(new ContentValues(values));
		return ContentUris.withAppendedId(uri, rows.size());
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<ContentValues> sorted = new ArrayList<>(rows);
		if (sortOrder != null && sortOrder.startsWith(MediaStore.Images.Media.DATE_ADDED)) {
			sorted.sort((a, b) -> Long.compare(a.getAsLong(MediaStore.Images.Media.DATE_ADDED),
					b.getAsLong(MediaStore.Images.Media.DATE_ADDED)));
			if (sortOrder.endsWith("DESC")) {
				java.util.Collections.reverse(sorted);
			}
		}
		MatrixCursor cursor = new MatrixCursor(projection);
		for (ContentValues row : sorted) {
			Object[] values = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				values[i] = row.get(projection[i]);
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return "image/png";
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
