/*
 * Puts the raw resource area into the app's data directory as area.db and opens that file by its
 * absolute path. copyDB has to run before openDataBase returns a database with data in it;
 * openDataBase by itself just opens or creates the file.
 */
package cn.valnovia.mamhao.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.utils.SharedPreference;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DBImporter {
	/** 该类的上下文对象 */
	private Context context;
	/**
	 * 保存在手机里面的文件名
	 */
	public final static String DB_NAME = "area.db";
	/**
	 * 应用的包名
	 */
	public final static String PACKAGE_NAME = "cn.valnovia.mamhao";
	/**
	 * 保存在data/data目录下的路径
	 */
	public static String DB_PATH = "/data/data/" + PACKAGE_NAME;

	public DBImporter(Context mContext) {
		this.context = mContext;
	}

	/**
	 * 得到SQLiteDatabase对象
	 */
	public SQLiteDatabase openDataBase() {
		// openOrCreateDatabase creates an empty file when none exists, so this call never fails
		// just because copyDB has not run yet.
		return SQLiteDatabase.openOrCreateDatabase(DB_PATH + "/" + DB_NAME,
				null);
	}

	/**
	 * 把数据库文件读到输入流，再输出到data/data/包名/xx.db中去。
	 */
	public void copyDB() {
		// The flag is written before the copy is tried, whatever the outcome of the copy.
		SharedPreference.saveToSP(context, "hasCreatePostionData", true);
		File ff = new File(DB_PATH + "/" + DB_NAME);
		boolean dbFile = ff.exists();
		// The copy runs only when the file is absent; an existing area.db is kept as it is.
		if (!dbFile) {
			try {
				FileOutputStream out = new FileOutputStream(ff);
				// Buffer of 4 * 100000 = 400000 bytes per read.
				int tmp=4*100000;
				InputStream is = context.getResources().openRawResource(
						R.raw.area);
				byte[] buff = new byte[tmp];
				int len = 0;
				// read returns -1 at end of stream, which ends the loop; each chunk is written
				// with its actual length, not the full buffer size.
				while ((len = is.read(buff)) > 0) {
					out.write(buff, 0, len);
				}
				out.close();
				is.close();
				// The freshly written file is opened once through SQLite; the returned handle is
				// not kept.
				SQLiteDatabase.openOrCreateDatabase(DB_PATH + "/" + DB_NAME, null);
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			}
		}
	}
}
