/*
 * Receives one onTask per chapter row, then a single onEnd.
 */
package cn.elvetro.manga.service;

public interface TaskListener {
	public void onTask(int mid, int cid, int pos, int total, String mname, String cname, int status, int cate);
	public void onEnd();
}
