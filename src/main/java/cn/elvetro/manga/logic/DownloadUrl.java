/*
 * Plain holder for one download entry, filled by DownloadResponse.fromJson.
 */
package cn.elvetro.manga.logic;

public final class DownloadUrl {

    public int urlType;
    public int handle;
    public String url;			//下载url
    public long fileCrc;		//该下载包对应的文件校验和
    public int fileSize;		//该文件的长度
}
