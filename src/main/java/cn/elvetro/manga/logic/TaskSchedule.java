/*
 * Plain data holder for a scheduled item: type, time window, status, title, link, app and count.
 */
package cn.elvetro.manga.logic;

import java.util.Date;

public final class TaskSchedule {
	public int type;
	public Date startTime;
	public Date endTime;
	public int status;
	public String title;
	public String url;
	public AppInfo item;
	public int count;	
}
