/*
 * Keeps an in-memory list of downloaded items in one shared instance. init stores the application
 * context and loads the list from DownloadInfoDao. Until a load succeeds, items stays null and
 * every lookup returns null or does nothing. Lookups and removals work only on that list.
 * syncFiles writes the paths it finds to the database and then reloads. Nothing here locks, so
 * threads share the list unsynchronized.
 */
package cn.elvetro.manga.cache;

import android.content.Context;

import cn.elvetro.manga.logic.AppPaths;
import cn.elvetro.manga.logic.DownloadInfo;
import cn.elvetro.manga.logic.DownloadInfoDao;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 维护当前已经下载的漫画信息集合，并在需要的时候进行数据库同步
 */
public final class ItemRegistry {
    // 漫画下载表的单件对象
    private static ItemRegistry instance = new ItemRegistry();

    // 应用上下文
    private Context context = null;

    // 数据表对象
    public ArrayList items = null;

    /**
     * 私有构造器.
     */
    private ItemRegistry() {
    }

    /**
     * 获取单件对象.
     */
    public static ItemRegistry getInstance() {
        return instance;
    }

    /**
     * 通过漫画/章节id查找是否存在下载项.
     */
    public final DownloadInfo findItem(int mid, int cid) {
        // 检查漫画表是否已经加载
        if (items == null) {
            return null;
        }

        // 遍历漫画列表
        for (DownloadInfo item : (ArrayList<DownloadInfo>) items) {
            // Returns the first item matching both ids, or null when none does.
            if (item.mid == mid && item.cid == cid) {
                return item;
            }
        }

        return null;
    }

    /**
     * 通过relaPath查找是否存在下载项.
     */
    public final DownloadInfo findByName(String name) {
        // 检查漫画表是否已经加载
        if (items == null) {
            return null;
        }

        // 遍历漫画列表
        for (DownloadInfo item : (ArrayList<DownloadInfo>) items) {
            // The match is on relaPath, ignoring case. Both name and each item's relaPath must be
            // non-null.
            if (item.relaPath.toLowerCase().equals(name.toLowerCase())) {
                return item;
            }
        }

        return null;
    }

    /**
     * 移除指定漫画/章节的下载项.
     */
    public final void removeItem(int mid, int cid) {
        // 检查漫画表是否已经加载
        if (items == null) {
            return;
        }

        // 遍历漫画列表
        for (Iterator it = items.iterator(); it.hasNext();) {
            DownloadInfo item = (DownloadInfo) it.next();

            // Only the first matching item is removed, and only from memory. The database is not
            // changed here.
            if (item.mid == mid && item.cid == cid) {
                it.remove();
                return;
            }
        }
    }

    /**
     * 移除当前漫画下所有的下载项.
     */
    public final void removeAllOf(int mid) {
        // 检查漫画表是否已经加载
        if (items == null) {
            return;
        }

        // 遍历漫画列表
        for (Iterator it = items.iterator(); it.hasNext();) {
            DownloadInfo item = (DownloadInfo) it.next();

            if (item.mid == mid) {
                it.remove();
            }
        }
    }

    /**
     * 保存应用上下文并加载下载项列表.
     */
    public final void init(Context con) {
        // The application context is kept, so this long-lived shared instance does not hold on to
        // the caller's own context.
        context = con.getApplicationContext();
        reload();
    }

    /**
     * 获取指定的漫画id所有已下载的章节.
     */
    public final ArrayList listByGroup(int mid) {
        // 检查漫画表是否已经加载
        if (items == null) {
            return null;
        }

        // A new list is returned, empty when nothing matches. null means the list was never
        // loaded.
        ArrayList subItems = new ArrayList();
        for (DownloadInfo item : (ArrayList<DownloadInfo>) items) {
            if (item.mid == mid) {
                subItems.add(item);
            }
        }

        return subItems;
    }

    /**
     * 重新加载漫画数据表.
     */
    public final void reload() {
        // 检查是否已经初始化
        if (context == null) {
            return;
        }

        // items is reset before the database is opened, so a failed open or query leaves it null
        // rather than stale.
        items = null;

        // 打开数据库
        if (!DownloadInfoDao.getInstance().open(context)) {
            return;
        }

        // 查询数据库中的项目列表
        DownloadInfo[] allDownloads = DownloadInfoDao.getInstance()
                .queryDownloaded();

        if (allDownloads != null) {
            items = new ArrayList();
            for (DownloadInfo info : allDownloads) {
                items.add(info);
            }
        }

        DownloadInfoDao.getInstance().close();
    }

    /**
     * 根据本地文件更新数据库中下载项的路径.
     */
    public final void syncFiles(String localPath) {
        // 打开数据库
        if (!DownloadInfoDao.getInstance().open(context)) {
            return;
        }

        // 查询数据库中的项目列表
        DownloadInfo[] all = DownloadInfoDao.getInstance().queryNoRelaPath();
        if (all != null) {
            for (DownloadInfo info : all) {
                String picDir = AppPaths.getDownloadPicDir(localPath, info.mid,
                        info.cid);
                String bukaFile = AppPaths.getDownloadBukaFileOf(localPath,
                        info.mid, info.cid);
                File dirPic = new File(picDir);
                File fileBuka = new File(bukaFile);

                // A downloaded file wins: the folder path is recorded only when no file exists for
                // the item. Items with neither a file nor a folder are left unchanged.
                if (fileBuka.exists() && fileBuka.isFile()) {
                    DownloadInfoDao.getInstance().updateRelaPath(info.mid,
                            info.cid, bukaFile);
                    continue;
                }

                if (dirPic.exists() && dirPic.isDirectory()) {
                    DownloadInfoDao.getInstance().updateRelaPath(info.mid,
                            info.cid, picDir);
                    continue;
                }
            }

            // 重新加载已下载项目列表
            reload();
        }

        DownloadInfoDao.getInstance().close();
    }
}
