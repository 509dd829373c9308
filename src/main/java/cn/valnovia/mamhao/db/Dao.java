package cn.valnovia.mamhao.db;

/**
 * Marks the app's own data-access interfaces (such as DownLoadAppDao).
 */
public interface Dao {
}
