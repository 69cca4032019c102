/*
 * Holds one download row read from a cursor that is already positioned on it, using the table's
 * column order. Indexes 7 (addtime) and 10 (packcrc) are not read; owner keeps the DAO that built
 * the row.
 */
package cn.elvetro.manga.logic;

import android.database.Cursor;

public final class DownloadInfo {
    public int mid;
    public int cid;
    public int pos;
    public int total;
    public int status;
    public String mangaName;
    public String chapterName;
    public String relaPath;
    public int cate;
    public int resType;
    final DownloadInfoDao owner;

    public DownloadInfo(DownloadInfoDao downloadinfodao, Cursor cursor) {
        owner = downloadinfodao;
        relaPath = "";
        mid = cursor.getInt(0);
        cid = cursor.getInt(1);
        pos = cursor.getInt(2);
        total = cursor.getInt(3);
        mangaName = cursor.getString(4);
        chapterName = cursor.getString(5);
        status = cursor.getInt(6);
        cate = cursor.getInt(8);
        relaPath = cursor.getString(9);
        resType = cursor.getInt(11);
    }
}
