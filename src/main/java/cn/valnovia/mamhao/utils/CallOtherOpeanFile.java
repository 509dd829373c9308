/*
 * Hands a finished download, in practice the app's update APK, to whatever app can view it.
 * openFile only forwards to openFileV2. openFileV2 first checks that the file exists and, for an
 * APK, that the package manager can parse it. If the check fails, it deletes the file and asks
 * UploadAppService to drop its record of the download, so a later attempt starts again. If the
 * check passes, the file goes out in an ACTION_VIEW intent whose MIME type comes from getMimeType,
 * and the returned code tells the caller which of the three outcomes happened.
 */
package cn.valnovia.mamhao.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import cn.valnovia.mamhao.task.UploadAppService;

import java.io.File;

/**
 * Opens a downloaded file, here the app's update APK, with the system installer through an
 * ACTION_VIEW intent.
 */
public class CallOtherOpeanFile {

	/** openFileV2: the installer was started. */
	public static final int OPEN_OK = 0;
	/** openFileV2: the file is missing or is not a readable APK; the stored download is dropped. */
	public static final int OPEN_BAD_FILE = 1;
	/** openFileV2: no app on the device can open the file. */
	public static final int OPEN_NO_APP = 2;

	/**
	 * The result of openFileV2 is dropped, so callers of this form cannot tell a bad file from a
	 * missing installer.
	 */
	public void openFile(Context context, File file, String savePath, String downloadPath, int jumpValue) {
		openFileV2(context, file, savePath, downloadPath, jumpValue);
	}

	/**
	 * Starts the installer for the file and returns one of OPEN_OK, OPEN_BAD_FILE, OPEN_NO_APP.
	 * A missing or broken file is deleted, and the download service is told to delete its
	 * stored progress for downloadPath, so the next download starts from zero.
	 */
	public int openFileV2(Context context, File file, String savePath, String downloadPath, int jumpValue) {
		// The order of the checks matters: isApkReadable is only reached with a non-null file that
		// exists, so it never sees null.
		if (file == null || !file.exists() || !isApkReadable(context, file)) {
			if (file != null && file.exists()) {
				file.delete();
			}
			// With no downloadPath the service is not told anything, but the broken file has
			// already been deleted above.
			if (downloadPath != null) {
				try {
					context.startService(new Intent(context, UploadAppService.class)
							.putExtra("flag", UploadAppService.DELETE_DOWNLOAD)
							.putExtra("downloadPath", downloadPath)
							.putExtra("savePath", savePath)
							.putExtra("downJumpValuse", jumpValue));
				} catch (Exception e) {
					// If the service cannot be started, the failure is only logged and the method
					// still returns OPEN_BAD_FILE.
					LogUtil.d("CallOtherOpeanFile: " + e);
				}
			}
			return OPEN_BAD_FILE;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is needed because the context may be a service or application context rather
		// than an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), getMimeType(file));
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// Only ActivityNotFoundException is caught; any other failure to start the activity
			// reaches the caller.
			return OPEN_NO_APP;
		}
		return OPEN_OK;
	}

	/** True when the package manager can read the APK, or when the file is not an APK. */
	private boolean isApkReadable(Context context, File file) {
		// A file that is not an APK counts as readable when it is non-empty; a zero-length file
		// fails and is deleted.
		if (!file.getName().toLowerCase().endsWith(".apk")) {
			return file.length() > 0;
		}
		// getPackageArchiveInfo returns null when the archive cannot be parsed, which is what
		// marks a truncated download as bad.
		PackageInfo info = context.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), 0);
		return info != null;
	}

	private String getMimeType(File file) {
		String name = file.getName().toLowerCase();
		if (name.endsWith(".apk")) {
			return "application/vnd.android.package-archive";
		}
		String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "";
		String type = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		return type != null ? type : "*/*";
	}
}
