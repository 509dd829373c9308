/*
 * Declares storage of download records keyed by URL and thread id, including per-thread
 * completed-size updates, lookups, deletes and listing of stored URLs.
 */
package cn.valnovia.mamhao.db;

import cn.valnovia.mamhao.domain.downloadapp.DownloadAppInfo;

import java.util.List;

public interface DownLoadAppDao extends Dao{
	
	void saveInfos(List<DownloadAppInfo> appInfos);
	List<DownloadAppInfo> getInfos(String url);
	void updataInfos(int threadId ,int compelteSize,String urlstr);
	void delete(String url);
	void delete(String url, int threadId);
	void deleteTable();
	/**
	 * 关闭Dao
	 */
	void closeDb();
	boolean isHasInfors(String urlstr);
	List<String> url();
	
}
