/*
 * Downloads one image URL into a folder on external storage in the background, then shows a Toast
 * with the outcome. doInBackground builds a timestamped file name and falls back to a CommonUtils
 * directory if the file cannot be created. It streams the HTTP body into that file and returns a
 * message, which onPostExecute shows on the UI thread.
 */
package cn.valnovia.mamhao.webview.active;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import cn.valnovia.mamhao.utils.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// 异步保存图像

public class SaveImage extends AsyncTask<String, Void, String> {

  private Context mContext;

  public SaveImage(Context context) {

    mContext = context;

  }

  @Override
  protected String doInBackground(String... params) {

    String imgurl = params[0];
    String sdcard = Environment.getExternalStorageDirectory().toString();
    File file = new File(sdcard + "/MamaHaoPic/");
    if (!file.exists()) {
      file.mkdir();
    }
    int idx = imgurl.lastIndexOf(".");

    String ext = imgurl.substring(idx);
    File file2 = new File(file, System.currentTimeMillis() + ext);
    String result = "";

    try {
      try {
        file2.createNewFile();
      } catch (Exception e) {
        // Any exception while creating the file on external storage leads to one retry under the
        // CommonUtils directory; because file is reassigned, the success message then names that
        // folder.
        file = CommonUtils.getDirectory(mContext, true, "MamaHaoPic");
        if (!file.exists()) {
          file.mkdir();
        }
        file2 = new File(file, System.currentTimeMillis() + ext);
        file2.createNewFile();
      }
      InputStream inputStream = null;
      URL url = new URL(imgurl);
      HttpURLConnection conn = (HttpURLConnection) url.openConnection();
      conn.setRequestMethod("GET");
      conn.setConnectTimeout(20000);
      // Any status other than 200 leaves inputStream null and ends in the catch; a 404, for
      // example, yields the failure text followed by HTTP 404.
      if (conn.getResponseCode() == 200) {
        inputStream = conn.getInputStream();
      }
      if (inputStream == null) {
        throw new IOException("HTTP " + conn.getResponseCode());
      }
      byte[] buffer = new byte[4096];
      int len = 0;
      FileOutputStream outStream = new FileOutputStream(file2);
      while ((len = inputStream.read(buffer)) != -1) {
        outStream.write(buffer, 0, len);
      }
      outStream.close();
      // The message names the folder, not the saved file.
      result = "图片已保存至：" + file.getAbsolutePath();
    } catch (IOException e) {
      e.printStackTrace();
      result = "保存失败！" + e.getLocalizedMessage();
    }
    return result;

  }

  @Override
  protected void onPostExecute(String result) {

    Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
  }

}
