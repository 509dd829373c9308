/*
 * Acts as the media provider for Robolectric tests and keeps inserted picture rows in memory. add
 * registers it under MediaStore's authority in the current test's application, then inserts a row
 * with the file's path; picture writes a small PNG file and adds it. A query lists all rows with
 * the columns asked for, newest first when the sort order ends in DESC.
 */
package cn.valnovia.mamhao;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The device's picture store (the "media" provider of MediaStore), which Robolectric does not
 * have: pictures a gallery inserts are listed to the apps that query it. add(path) saves a picture
 * file into it as a gallery app would.
 */
public class Gallery extends ContentProvider {

	/**
	 * Held per provider instance; each registration makes a new instance, so rows start empty in
	 * every test.
	 */
	private final List<ContentValues> rows = new ArrayList<>();

	/** Puts the picture file into the device's picture store; the newest is listed first. */
	public static void add(String path) {
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DATA, path);
		v.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		v.put(MediaStore.Images.Media.DATE_ADDED, System.nanoTime());
		// Registers once per application: the first add of each test finds installedIn different,
		// because every test gets a new application.
		if (installedIn != RuntimeEnvironment.getApplication()) {
			Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
			installedIn = RuntimeEnvironment.getApplication();
		}
		installedIn.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
	}

	/** Takes a picture: a small PNG in the pictures folder, put into the store; answers its path. */
	public static String picture(String name) throws java.io.IOException {
		// This is the app's own external folder of that name; mkdirs runs first because
		// ImageIO.write does not create missing folders.
		java.io.File dir = RuntimeEnvironment.getApplication().getExternalFilesDir("DCIM");
		dir.mkdirs();
		java.io.File file = new java.io.File(dir, name + ".png");
		// 64 by 48 pixels, black apart from the one pixel set next, and encoded with the JDK's
		// ImageIO rather than Android's Bitmap.
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, 0xff4f7b);
		javax.imageio.ImageIO.write(image, "png", file);
		add(file.getPath());
		return file.getPath();
	}

	/** The app (a new one each test) whose device has the store installed. */
	private static android.app.Application installedIn;

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Ids count from 1 in insert order: the third row gets _ID 3 and a URI ending in /3.
		values.put(MediaStore.Images.Media._ID, rows.size() + 1);
		rows.add(values);
		return ContentUris.withAppendedId(uri, rows.size());
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// selection and its arguments are ignored, so every row is listed.
		List<ContentValues> list = new ArrayList<>(rows);
		// Only the DESC suffix matters, not the column it names: rows are reversed from insert
		// order, which puts the newest first.
		if (sortOrder != null && sortOrder.toUpperCase().endsWith("DESC")) {
			Collections.reverse(list);
		}
		MatrixCursor c = new MatrixCursor(projection);
		for (ContentValues row : list) {
			Object[] values = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				// A column missing from a row comes back as null.
				values[i] = row.get(projection[i]);
			}
			c.addRow(values);
		}
		return c;
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/image";
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Nothing is ever removed or changed; delete and update both report 0 rows.
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
