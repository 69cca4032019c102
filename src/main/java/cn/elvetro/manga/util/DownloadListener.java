package cn.elvetro.manga.util;

/**
 * Downloader ignores the return value of onBegin. max is -1 when the server gives no length.
 */
public interface DownloadListener {
    /**
     * 下载开始回调
     * @param max 下载大小
     * @param downloaded 已下载大小
     */
    public boolean onBegin(int max, int downloaded);

    /**
     * 下载进度回调
     * @param current 已经下载大小
     * @return false 取消下载
     */
    public boolean onProgress(int current);

    /**
     * 下载结果回调
     * @param timeTaken 耗时
     * @param error 0 成功, 1 失败
     * @param message 错误信息
     * @param sourceUrl 下载地址
     */
    public void onFinished(long timeTaken, int error, String message, String sourceUrl);
}
