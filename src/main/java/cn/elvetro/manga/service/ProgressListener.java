package cn.elvetro.manga.service;

/**
 * 章节服务回调监控
 */
public interface ProgressListener {
	/**
	 * cId is a long here, while the other two callbacks take an int chapter id.
	 */
	public void onProgress(int temp, int mId, long cId, long saved, int total);

	public void onFinished(int mId, int cId);

	public void onFailed(int mId, int cid, int code);
}
