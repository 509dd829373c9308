/*
 * Runs on a service's Looper and drives one APK download from start to finish. It sizes and
 * preallocates the file, splits it into ranges for a Downloader, and toggles pause and resume
 * through ListState.state. It also turns per-chunk messages from the Downloader threads into
 * notification progress, installs the APK at 100 percent and cleans up on errors. initDownLoad
 * must be called before any message is handled, since every case reads the downloadPath, fileName
 * and savePath set there. Each state change is announced by a broadcast with action
 * "UploadAppService.loadtag" and a status extra, and the terminal cases call stopSelf with the
 * stored startId.
 */
package cn.valnovia.mamhao.task;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import cn.valnovia.mamhao.base.MyApplication;
import cn.valnovia.mamhao.db.DownLoadAppDao;
import cn.valnovia.mamhao.db.impl.DownLoadAppDaoImpl;
import cn.valnovia.mamhao.domain.downloadapp.DownloadAppInfo;
import cn.valnovia.mamhao.domain.downloadapp.FileState;
import cn.valnovia.mamhao.domain.downloadapp.ListState;
import cn.valnovia.mamhao.domain.downloadapp.LoadAppInfo;
import cn.valnovia.mamhao.utils.CallOtherOpeanFile;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.LogUtil;
import cn.valnovia.mamhao.utils.MyNotifyManager;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ServiceHandler extends Handler {

    /**
     * Static, so a Downloader keyed by full download URL outlives this handler; whether one exists
     * tells setState and setResume if a run was already set up.
     */
    public static Map<String, Downloader> downloaders = new HashMap<String, Downloader>();

    /**
     * Message codes handled in handleMessage; Downloader threads send LOAD_DOWNLOAD for each
     * chunk, and they also send the unnamed codes 6 and 1111.
     */
    public static final int LOAD_DOWNLOAD = 1;
    public static final int PAUSE_DOWNLOAD = 2;
    public static final int ERROR_DOWNLOAD = 3;
    public static final int START_DOWNLOAD = 4;
    public static final int DELETE = 5;
    public static final int DELETE_SUCCED = 7;

    /**
     * Status values used only in broadcasts, separate from Downloader's INIT, DOWNLOADING and
     * PAUSE state values.
     */
    public static final int PAUSE = 111;
    public static final int DOWNLOAD = 222;
    public static final int RESUME = 333;
    private DownLoadAppDao dao;
    private String downloadPath;
    private String fileName;
    private Downloader downloader;
    /**
     * With a count of 1, getDownloaderInfors builds a single range covering the whole file.
     */
    private int threadCount = 1; // 下载线程个数
    private String savePath; // 存放文件目录
    private int fileSize; // 文件的总大小
    /**
     * Running byte total for progress; it is seeded from the database on the first LOAD_DOWNLOAD
     * and then increased by each message's arg1.
     */
    private int completeSize; // 文件完成的大小
    private List<DownloadAppInfo> infos;
    private int result;
    /**
     * Cleared once the install has started, so later progress messages neither reopen the
     * installer nor broadcast.
     */
    private boolean isInsallAPK = true;

    FileState fileState;

    private Service myService;
    private int startId;

    private MyNotifyManager myNotifyManager;

    private UploadAppService.DownLoadAppJumpClass jumpClass;

    public ServiceHandler(Looper looper, Service service) {
        super(looper);
        this.dao = new DownLoadAppDaoImpl(MyApplication.getInstance().getApplicationContext());
        this.myService = service;
        this.myNotifyManager = new MyNotifyManager();
    }

    /**
     * fileName is the last path segment, the same key Downloader uses in ListState.state, so pause
     * and resume here change the flag the threads poll.
     */
    public void initDownLoad(String path, String savepath, String className,
                             int startId, UploadAppService.DownLoadAppJumpClass downLoadAppJumpClass) {
        downloadPath = path;
        fileName = path.substring(path.lastIndexOf("/") + 1);
        this.savePath = savepath;
        this.startId = startId;
        this.jumpClass = downLoadAppJumpClass;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case DELETE:
                deleteData();
                break;
            case START_DOWNLOAD:

                String downPath = downloadPath;
                // When isHasInfors reports false for the path, the download is aborted: 1111
                // pauses, deletes data and stops the service, and DELETE then runs the cleanup
                // again.
                if (!dao.isHasInfors(downPath)) {
                    sendEmptyMessage(1111);
                    Toast.makeText(MyApplication.getInstance().getApplicationContext(),
                            "文件异常,请重试", Toast.LENGTH_SHORT).show();
                    this.sendEmptyMessage(DELETE);
                    return;
                }

                // Also fills infos, which saveInfos and download below depend on.
                LoadAppInfo loadInfo = getDownloaderInfors(downPath);

                // fileSize stays at 0 or below when init could not read a content length, so
                // nothing is started.
                if (loadInfo.fileSize <= 0) {
                    // 错误
                    sendEmptyMessage(1111);
                    Toast.makeText(MyApplication.getInstance().getApplicationContext(),
                            "无法下载apk", Toast.LENGTH_SHORT).show();
                    return;
                }

                dao.saveInfos(infos);

                // Reuses an existing Downloader for the URL; download() itself ignores the call if
                // the URL is already DOWNLOADING.
                downloader = downloaders.get(downPath);
                if (downloader == null) {
                    ListState.fileSizes.put(downPath, 0);
                    ListState.completeSizes.put(downPath, 0);
                    downloader = new Downloader(MyApplication.getInstance().getApplicationContext(), this, savePath);
                    downloaders.put(downPath, downloader);
                }

                ListState.completeSizes.put(downPath, loadInfo.getComplete());
                ListState.fileSizes.put(downPath, loadInfo.getFileSize());

                downloader.download(infos);
                myService.sendBroadcast(new Intent()
                        .setAction("UploadAppService.loadtag")
                        .putExtra("loadInfo", loadInfo)
                        .putExtra("status", START_DOWNLOAD));

                // 创建状态栏通知
                myNotifyManager.createNotification(myService,jumpClass);

                break;
            case PAUSE_DOWNLOAD:

                setState();

                break;
            case RESUME:

                setResume();

                break;
            case LOAD_DOWNLOAD:
                try {
                    if (fileState == null) {
                        fileState = getFileState();
                        completeSize = fileState.getCompleteSize();
                    }

                    Integer length = msg.arg1;
                    completeSize += length; // 累加下载完成的size
                    // Divides by fileSize - 1 because the summed range size counts one byte past
                    // the file. Example: a 1000-byte file with range 0..1000 gives size 1001, so
                    // after 1000 bytes percent1 is 1000 / 1000 = 1.0 and result is 100.
                    float percent1 = (float) (completeSize)
                            / (fileState.getFileSize() - 1);
                    result = (int) (percent1 * 100);

                    // 创建下载中通知
                    myNotifyManager.loadingNotify(result);

                    if (isInsallAPK) {
                        // Reached once the running total covers the file; the one-second sleep
                        // runs on this handler's thread before installApk is called.
                        if (percent1 >= 1) {

                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            installApk();

                            // 下载完成通知
                            myNotifyManager.loadSucced(savePath + CommonUtils.getLocalApkName(myService),myService);

                            // 防止重复弹出安装界面
                            isInsallAPK = false;
                            myService.stopSelf(startId);
                        }
                        myService.sendBroadcast(new Intent()
                                .setAction("UploadAppService.loadtag")
                                .putExtra("length", length)
                                .putExtra("status", LOAD_DOWNLOAD));
                    }
                } catch (Exception e) {
                    // 忽略进度更新中的异常
                }
                break;
            case ERROR_DOWNLOAD:
                myService.sendBroadcast(new Intent()
                        .setAction("UploadAppService.loadtag")
                        .putExtra("status", ERROR_DOWNLOAD));
                // setPause flips the shared flag so any threads still running return after their
                // current chunk, before deleteData removes the file.
                setPause();

                // 下载错误通知
                myNotifyManager.loadError(myService);

                // 删除相应的数据状态
                deleteData();
                myService.stopSelf(startId);
                break;

            // 异常终止
            case 1111:
                // Same cleanup as ERROR_DOWNLOAD but without the error notification; Downloader
                // threads send this code on a bad response or an exception.
                setPause();
                deleteData();
                myService.sendBroadcast(new Intent()
                        .setAction("UploadAppService.loadtag")
                        .putExtra("status", 1111));
                myService.stopSelf(startId);
                break;
            // 下载完成触发.
            case 6:
                // Sent by a Downloader thread whose range is complete; the install itself is
                // started from LOAD_DOWNLOAD.
                myService.stopSelf(startId);

                break;
        }
    }

    /**
     * Builds the byte ranges for a download and returns its total and completed sizes, storing the
     * ranges in infos as a side effect.
     */
    public LoadAppInfo getDownloaderInfors(String downPath) {
        LoadAppInfo loadAppInfo;
        // In this branch the file is sized over the network and fresh ranges with zero progress
        // are made; otherwise the saved ranges and their progress come from the DAO.
        if (dao.isHasInfors(downPath)) { // 初始化时,更新数据步骤,
            init(downPath);

            loadAppInfo = new LoadAppInfo(fileSize, 0, downPath);
            // Example: fileSize 1000 and threadCount 2 give range 500 and the ranges 0..499 and
            // 500..1000. The last range ends at fileSize, one past the last byte.
            int range = fileSize / threadCount;

            infos = new ArrayList<DownloadAppInfo>();

            for (int i = 0; i < threadCount - 1; i++) {
                DownloadAppInfo downInfo = new DownloadAppInfo(i, i * range,
                        (i + 1) * range - 1, 0, downPath);
                infos.add(downInfo);
            }
            // 最后一个线程，下载剩下的内容
            DownloadAppInfo downInfo = new DownloadAppInfo(threadCount - 1,
                    (threadCount - 1) * range, fileSize, 0, downPath);
            infos.add(downInfo);
        } else {
            // 不是初始化时,直接从数据库里取出来,并显示进度
            infos = dao.getInfos(downPath);

            int size = 0;
            int compeleteSize = 0;
            for (DownloadAppInfo info : infos) {
                compeleteSize += info.getCompeleteSize();
                // Adds end - start + 1 for each range, so with the last range ending at fileSize
                // the total is fileSize + 1.
                size += info.getEndPos() - info.getStartPos() + 1;
            }

            loadAppInfo = new LoadAppInfo(size, compeleteSize, downPath);
        }
        return loadAppInfo;

    }

    // 请求下载地址，获取 apk文件的大小并在本地创建同样大小的文件
    private void init(String downPath) {

        // Requests the URL once to read its Content-Length into fileSize, then creates savePath if
        // needed and preallocates the local APK file to that length so threads can write at any
        // offset. If this fails, fileSize keeps its earlier value and the exception is only
        // printed.
        try {

            // 得到文件名称
            String fileName = downPath.substring(downPath.lastIndexOf('/') + 1);

            // 1.创建一个URL对象
            URL url = new URL(downPath);

            // 2.通过URL对象,创建一个HttpURLConnection对象
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            // 3.对 HttpURLConnection 对象进行设置 http请求头信息 请求方式

            conn.setConnectTimeout(5 * 1000); // 设置连接超时时间
            conn.setRequestMethod("GET");

            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK
                    || conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {

                // 5.得到服务器返回的文件的大小
                fileSize = conn.getContentLength();
                // getContentLength returns -1 when the length is unknown; the caller then sees
                // fileSize <= 0 and refuses to start.
                if (fileSize <= 0) {
                    // 网络原因
                    Toast.makeText(myService.getApplicationContext(),
                            "网络故障,无法获取文件大小.", Toast.LENGTH_SHORT).show();
                } else {
                    File dir = new File(savePath);
                    if (!dir.exists()) {
                        if (dir.mkdirs()) {
                            LogUtil.d("ServiceHandler ------>init  253line  ",
                                    "mkdirs success.");
                        }
                    }

                    // 6.通过File对象在本地路径上构建自己所需要的空文件大小
                    File file = new File(savePath, CommonUtils.getLocalApkName(myService));

                    // 7.RandomAccessFile允许自由访问文件的任意位置 "r" 只读模式 "rw" 可读写模式 "rws"
                    // 相对于 "rw"，
                    // 还要求对“文件的内容”或“元数据”的每个更新都同步写入到底层存储设备 "rwd" 相对于 "rw"，要求对“文件的内容”的每个更新都同步写入到底层存储设备
                    RandomAccessFile randomFile = new RandomAccessFile(file,
                            "rwd");

                    // 8.利用RandomAccessFile 设置要构建的文件大小
                    randomFile.setLength(fileSize);

                    // 9.关闭文件
                    randomFile.close();

                    // 10.调用 HttpURLConnection的关闭方法 关闭 HttpURLConnection
                    conn.disconnect();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据下载路径和状态是否是下载中,暂停并更新状态,或恢复下载
     */
    public synchronized void setState() {

        // Acts as a toggle. A running download is paused and the service stopped, and a paused one
        // is restarted. With no Downloader for the path, the state is reset to INIT and a run is
        // started.
        String path = downloadPath;
        Downloader downloader = downloaders.get(path);
        int state;
        if (downloader != null) { // 先检测下载路径是否存在,存在改变状态,恢复
            state = ListState.state.get(fileName);
            if (state == Downloader.DOWNLOADING) {
                state = Downloader.PAUSE;
                ListState.state.put(fileName, state);
                myService.sendBroadcast(new Intent()
                        .setAction("UploadAppService.loadtag")
                        .putExtra("status", PAUSE));
                myService.stopSelf(startId);
                return;
            }
            if (state == Downloader.PAUSE) {

                reStartDownload();
                myService.sendBroadcast(new Intent()
                        .setAction("UploadAppService.loadtag")
                        .putExtra("status", DOWNLOAD));
                return;
            }
        } else {
            ListState.state.put(fileName, Downloader.INIT);
            reStartDownload();
            return;
        }
    }

    public synchronized void setResume() {

        String path = downloadPath;
        Downloader downloader = downloaders.get(path);
        if (downloader != null) { // 先检测下载路径是否存在,存在改变状态,恢复

            // Unlike setState, this leaves a download already marked DOWNLOADING as it is.
            if (ListState.state.get(fileName) == Downloader.PAUSE) {

                reStartDownload();
                myService.sendBroadcast(new Intent()
                        .setAction("UploadAppService.loadtag")
                        .putExtra("status", DOWNLOAD));
                return;
            }
        } else {
            ListState.state.put(fileName, Downloader.INIT);
            reStartDownload();
            return;
        }
    }

    public void setPause() {
        String path = downloadPath;
        Downloader downloader = downloaders.get(path);
        if (downloader != null) { // 下载路径存在且正在下载时改为暂停
            // Only a running download is changed; INIT and PAUSE stay as they are, and nothing
            // happens when there is no Downloader for the path.
            if (ListState.state.get(fileName) == Downloader.DOWNLOADING) {

                ListState.state.put(fileName, Downloader.PAUSE);
            }
        }
    }

    /**
     * Re-reads ranges and progress through getDownloaderInfors, so the threads resume from
     * startPos plus their saved count.
     */
    public void reStartDownload() {
        String downPath = downloadPath;

        // 下载器
        downloader = downloaders.get(downPath);
        if (downloader == null) {
            downloader = new Downloader(myService, this, savePath);
            downloaders.put(downPath, downloader);
        }

        LoadAppInfo loadInfo = getDownloaderInfors(downPath);

        ListState.completeSizes.put(downPath, loadInfo.getComplete());
        ListState.fileSizes.put(downPath, loadInfo.getFileSize());

        downloader.download(infos);
    }

    /**
     * Removes the saved ranges, the Downloader and the local APK, and zeroes the size entries, so
     * a later start begins from scratch; it broadcasts DELETE_SUCCED when done.
     */
    private void deleteData() {
        String path = downloadPath;

        dao.delete(path);

        if (downloaders.get(path) != null) {

            downloaders.remove(path);
        }

        if (ListState.completeSizes.get(path) != null) {

            ListState.completeSizes.put(path, 0);
        }

        if (ListState.fileSizes.get(path) != null) {

            ListState.fileSizes.put(path, 0);
        }

        deleteFile(new File(savePath + CommonUtils.getLocalApkName(myService)));

        myService.sendBroadcast(new Intent()
                .setAction("UploadAppService.loadtag")
                .putExtra("status", DELETE_SUCCED));
    }

    /**
     * Deletes a file, or a directory's contents depth-first before the directory itself; a path
     * that does not exist is ignored.
     */
    public void deleteFile(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    this.deleteFile(files[i]);
                }
            }
            file.delete();
        }
    }

    /**
     * 从数据库中获得下载状态
     *
     * @return FileState
     */
    public FileState getFileState() {
        // Returns sizes for the first stored URL equal to downloadPath, or null when none matches;
        // it also replaces infos with that URL's ranges.
        List<String> urllist = dao.url();

        Iterator<String> iterator = urllist.iterator();

        while (iterator.hasNext()) {
            String url = iterator.next();
            if (!url.equals(downloadPath)) {
                continue;
            }
            infos = dao.getInfos(url);

            int size = 0;
            int compeleteSize = 0;
            for (DownloadAppInfo info : infos) {
                compeleteSize += info.getCompeleteSize();
                size += info.getEndPos() - info.getStartPos() + 1;
            }

            String appName = url.substring(url.lastIndexOf('/') + 1);
            return new FileState(appName, url, compeleteSize, size);

        }

        return null;

    }

    // 安装下载后的apk文件
    private void installApk() {

        // 下载好的apk文件
        File file = new File(savePath + CommonUtils.getLocalApkName(myService));

        CallOtherOpeanFile callOtherOpeanFile = new CallOtherOpeanFile();
        // Hands the finished file, together with savePath, downloadPath and the jump target's
        // valuse, to CallOtherOpeanFile to open it.
        callOtherOpeanFile.openFile(myService, file, savePath, downloadPath, jumpClass.valuse);

    }

}
