// Stand-in for the Alibaba OSS 1.x SDK: one object of a bucket. An upload copies the local file
// to <oss dir>/<bucket>/<object key>; the oss dir is the system property "mamhao.oss.dir",
// by default <java.io.tmpdir>/mamhao-oss.
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class OSSFile {
	private final OSSBucket bucket;
	private final String objectKey;
	private String uploadFilePath;
	private String contentType;

	public OSSFile(OSSBucket bucket, String objectKey) {
		this.bucket = bucket;
		this.objectKey = objectKey;
	}

	public void setUploadFilePath(String filePath, String contentType) throws FileNotFoundException {
		if (filePath == null || !new File(filePath).isFile()) {
			throw new FileNotFoundException(filePath);
		}
		this.uploadFilePath = filePath;
		// The content type is stored here but never read, because the copy keeps only the file's
		// bytes, whereas the SDK sends it with the object as its Content-Type.
		this.contentType = contentType;
	}

	/** Where the object is stored. */
	public File getStoredFile() {
		File root = new File(System.getProperty("mamhao.oss.dir",
				new File(System.getProperty("java.io.tmpdir"), "mamhao-oss").getPath()));
		return new File(new File(root, bucket.getBucketName()), objectKey);
	}

	/** Uploads on the calling thread. */
	public void upload() throws OSSException {
		upload(null);
	}

	/** Uploads on a new thread; the callback is called on that thread. */
	public void uploadInBackground(final SaveCallback callback) {
		new Thread(new Runnable() {
			public void run() {
				try {
					upload(callback);
				} catch (OSSException e) {
					callback.onFailure(objectKey, e);
					return;
				}
				callback.onSuccess(objectKey);
			}
		}, "oss-upload").start();
	}

	private void upload(SaveCallback progress) throws OSSException {
		if (uploadFilePath == null) {
			throw new OSSException(objectKey, "no file to upload", null);
		}
		File src = new File(uploadFilePath);
		File dest = getStoredFile();
		File bucketDir = dest.getParentFile();
		InputStream in = null;
		OutputStream out = null;
		try {
			if (objectKey == null || objectKey.startsWith("/") || objectKey.contains("..")) {
				throw new IOException("bad object key: " + objectKey);
			}
			if (!bucketDir.isDirectory() && !bucketDir.mkdirs()) {
				throw new IOException("cannot make " + bucketDir);
			}
			int total = (int) src.length();
			int done = 0;
			in = new FileInputStream(src);
			out = new FileOutputStream(dest);
			byte[] buf = new byte[64 * 1024];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
				done += n;
				if (progress != null) {
					progress.onProgress(objectKey, done, total);
				}
			}
		} catch (IOException e) {
			throw new OSSException(objectKey, "upload failed: " + e.getMessage(), e);
		} finally {
			close(in);
			close(out);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// nothing to do
			}
		}
	}
}
