/*
 * Downloads one APK over HTTP in byte ranges, one thread per DownloadAppInfo, writing each range
 * into a file preallocated under savePath. Per-URL run state lives in the static ListState.state
 * map, keyed by the URL's last path segment. download() marks it DOWNLOADING, and every thread
 * returns after its current chunk once something sets it to PAUSE. After each chunk a thread saves
 * its completed byte count through the DAO, so a later run resumes with a Range header from
 * startPos plus that count. It also posts the chunk length to the handler, and it reports
 * finishing or failing with message codes 6 and 1111.
 */
package cn.valnovia.mamhao.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.valnovia.mamhao.db.DownLoadAppDao;
import cn.valnovia.mamhao.db.impl.DownLoadAppDaoImpl;
import cn.valnovia.mamhao.domain.downloadapp.DownloadAppInfo;
import cn.valnovia.mamhao.domain.downloadapp.ListState;
import cn.valnovia.mamhao.utils.CommonUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 下载器
 * <p>
 * 下载进度保存到数据库,下载状态保存在ListState中
 *
 */
public class Downloader {

    /**
     * DAO that receives each thread's byte count after every chunk, which is what lets a restarted
     * run continue instead of starting over.
     */
    private DownLoadAppDao dao;

    /**
     * Values stored in ListState.state; ServiceHandler sets PAUSE to stop the threads and INIT
     * before a fresh start.
     */
    public static final int INIT = 0;
    public static final int DOWNLOADING = 1;
    public static final int PAUSE = 2;

    private String savePath;

    private Context context;

    private Handler mHandler;

    public Downloader(Context context, Handler mHandler, String savePath) {
        this.context = context;
        this.mHandler = mHandler;
        this.savePath = savePath;
        dao = new DownLoadAppDaoImpl(context);
    }

    /**
     * 开始下载,如果该地址正在下载则直接返回
     *
     * @param infos 各下载线程的信息
     */
    public void download(List<DownloadAppInfo> infos) {
        if (infos == null) {
            return;
        }
        String urlstring = null;
        // All infos belong to one download, so the URL of the last one serves as the key for the
        // whole run.
        for (DownloadAppInfo info : infos) {
            urlstring = info.getUrl();
        }
        urlstring = urlstring.substring(urlstring.lastIndexOf('/') + 1);
        // Example: a URL ending in "/app.apk" is keyed as "app.apk", the same key ServiceHandler
        // derives from its download path.
        int flag = ListState.state.get(urlstring);

        if (flag == DOWNLOADING) {
            return;
        }
        // Set before any thread starts, so a second call for the same URL returns at the check
        // above instead of starting more writers on the same file.
        ListState.state.put(urlstring, DOWNLOADING);

        for (DownloadAppInfo info : infos) {
            MyThread threads = new MyThread(info.getThreadId(),
                    info.getStartPos(), info.getEndPos(),
                    info.getCompeleteSize(), info.getUrl(), context);
            threads.start();
        }

    }

    /**
     * One ranged download of bytes startPos..endPos that resumes after the compeleteSize bytes
     * already written.
     */
    public class MyThread extends Thread {

        private int threadId;
        private int startPos;
        private int endPos;
        private int compeleteSize;
        private String urlstr;

        public MyThread(int threadId, int startPos, int endPos,
                        int compeleteSize, String urlstr, Context service) {
            this.threadId = threadId;
            this.startPos = startPos;
            this.endPos = endPos;
            this.compeleteSize = compeleteSize;
            this.urlstr = urlstr;
        }

        @Override
        public void run() {
            HttpURLConnection conn = null;
            RandomAccessFile randomAccessFile = null;
            InputStream is = null;
            // Same file that ServiceHandler.init preallocates to the full size, so seeking to a
            // range offset lands inside it.
            File file = new File(savePath, CommonUtils.getLocalApkName(context));
            try {
                // 1.构建一个URL对象
                URL url = new URL(urlstr);

                // 2.通过URL对象 得到HttpURLConnection
                conn = (HttpURLConnection) url.openConnection();

                // 5.对 HttpURLConnection 对象进行设置

                constructConn(conn);

                // 206 Partial Content is the normal answer to the Range header, and 200 is
                // accepted too.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK
                        || conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {

                    // RandomAccessFile允许自由访问文件的任意位置 "r" 只读模式 "rw" 可读写模式
                    // "rws" 相对于 "rw"，还要求对“文件的内容”或“元数据”的每个更新都同步写入到底层存储设备
                    // "rwd" 相对于 "rw"，要求对“文件的内容”的每个更新都同步写入到底层存储设备
                    randomAccessFile = new RandomAccessFile(file, "rwd");

                    // 定位文件写的开始位置
                    randomAccessFile.seek(startPos + compeleteSize);

                    // 3.调用HttpURLConnection 对象中的 getIputStream方法 得到输入流
                    is = conn.getInputStream();

                    // 4.读取流
                    // 将请求到的数据写到本地对应的文件中
                    byte[] buffer = new byte[4 * 1024];

                    int length = -1;
                    while ((length = is.read(buffer, 0, buffer.length)) != -1) {
                        randomAccessFile.write(buffer, 0, length);
                        // compeleteSize grows here before it is persisted, so the stored value
                        // always equals the bytes actually written for this thread.
                        compeleteSize += length;// 设置已下载的大小

                        // 保存下载进度
                        dao.updataInfos(threadId, compeleteSize, urlstr);

                        // 通知本次下载的长度
                        Message message = Message.obtain();
                        message.what = ServiceHandler.LOAD_DOWNLOAD;
                        message.obj = urlstr;
                        message.arg1 = length;
                        // arg1 carries only this chunk's length; ServiceHandler adds these lengths
                        // into a running total for the progress percentage.
                        mHandler.sendMessage(message);

                        // 获取该下载地址下载状态,如果是暂停则退出
                        String urlstring = urlstr.substring(urlstr
                                .lastIndexOf('/') + 1);
                        int flag = ListState.state.get(urlstring);
                        // A pause is seen only between chunks, so up to one 4 KB buffer is written
                        // after a pause request, and the saved progress already includes it.
                        if (flag == PAUSE) {
                            return;
                        }
                    }

                    // The last range built by ServiceHandler ends at fileSize rather than fileSize
                    // - 1, so both equalities count as complete. Example: fileSize 1000 gives the
                    // single range 0..1000, and after 1000 bytes are received 0 + 1000 == endPos.
                    if (endPos + 1 == startPos + compeleteSize || endPos == startPos + compeleteSize) {

                        Message message = Message.obtain();
                        // Code 6 makes ServiceHandler stop the service; 1111 below is its
                        // abnormal-termination case, which pauses, deletes data and stops.
                        message.what = 6;
                        mHandler.sendMessage(message);
                        return;
                    } else {

                        Message message = Message.obtain();
                        message.what = 1111;
                        mHandler.sendMessage(message);
                        return;

                    }
                } else {
                    Message message = Message.obtain();
                    message.what = 1111;
                    mHandler.sendMessage(message);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Message message = Message.obtain();
                message.what = 1111;
                mHandler.sendMessage(message);
            } finally {

                try {
                    if (is != null) {
                        is.close();
                        randomAccessFile.close();
                    }
                    if (conn!=null){
                        conn.disconnect();
                    }
                    dao.closeDb();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        /**
         * Sets up a GET whose Range starts where this thread left off. Example: startPos 0,
         * compeleteSize 4096 and endPos 1000000 give "bytes=4096-1000000".
         */
        private void constructConn(HttpURLConnection conn) throws IOException {
            conn.setConnectTimeout(5 * 1000);

            // 3.设置请求参数 http请求头信息 请求方式
            conn.setRequestMethod("GET");

            conn.setRequestProperty(
                    "Accept",
                    "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");

            // 告诉请求客户语言 和客户支持的编码等信息
            conn.setRequestProperty("Accept-Language", "zh-CN");

            // 告诉服务器客户请求的资源 从哪个资源页面来的
            conn.setRequestProperty("Referer", this.urlstr);
            conn.setRequestProperty("Charset", "UTF-8");

            int startPosition = startPos + compeleteSize;
            conn.setRequestProperty("Range",
                    "bytes=" + startPosition + "-" + endPos);

            conn.setRequestProperty(
                    "User-Agent",
                    "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");

            // 保持连接
            conn.setRequestProperty("Connection", "Keep-Alive");

            // Connects only after all request properties are set, because they cannot be changed
            // once the connection is open.
            conn.connect();

        }

    }

}
