package cn.elvetro.manga.service;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import cn.elvetro.manga.util.FileNameUtil;
import cn.elvetro.manga.util.PackageUtils;
import cn.elvetro.manga.hd.ChapterNameFormatter;
import cn.elvetro.manga.logic.AppPreferences;
import cn.elvetro.manga.logic.AppUpdatePrefs;
import cn.elvetro.manga.logic.ApiClient;
import cn.elvetro.manga.logic.HistoryTable2;
import cn.elvetro.manga.logic.MangaRecord;
import cn.elvetro.manga.logic.MessageCountResult;
import cn.elvetro.manga.logic.NetworkState;
import cn.elvetro.manga.logic.StatManager;
import cn.elvetro.manga.logic.StatusInfo;
import cn.elvetro.manga.logic.UpdateChecker;
import cn.elvetro.manga.logic.UserSessionManager;
import cn.elvetro.manga.logic.VersionType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @ClassName: UpdateService 
 * @Description: 更新检查服务类
 */
public final class UpdateService {
    
    private NetworkReceiver receiver;
    UpdateThread checkThread;
    
    /**
     * Milliseconds: 1800000 = 30 * 60 * 1000. Replaced by the server interval in doCheck and set
     * to 0 by UpdateThread.quit.
     */
    int checkInterval = 1800000; //默认检查间隔为30分钟
    private int defaultInterval = 1800000; //默认检查间隔
    /**
     * Minimum number of days between repeated reminders for the same pending updates; the server's
     * retTip overwrites it.
     */
    private int noticeDays = 3;
    
    /**
     * @Fields notifier 给用户发通知 
     */
    private NotificationHelper notifier = null;
    
    /**
     * @Fields dataStore 网络连接状态 
     */
    NetworkState dataStore = NetworkState.getInstance();
    
    /**
     * @Fields appContext 应用上下文 
     */
    Context appContext = null;
    
    /**
     * @Fields lastCheckTime 上次检查时间 
     */
    long lastCheckTime = 0;
    
    /**
     * @Fields checking 正在检查中 
     */
    private boolean checking = false;
    
    /**
     * 检查历史订阅更新
     */
    private boolean checkUpdateNotice() {
    	// Returns false only when the checker reports the history check as incomplete. If the
    	// preference is off or the history table does not open, it still returns true.
    	boolean done = true;
    	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
    	if (preferences.getBoolean("updateNotify", true)) {
    		UpdateResult result = new UpdateResult(this);
    		HistoryTable2 history = new HistoryTable2();
    		if (history.open(appContext)) {
    			int[] fav = history.getShelfIds();
    			int count = history.countUpdated();
    			history.close();
            	UpdateChecker update = new UpdateChecker(appContext);
            	UpdateCallback callback = new UpdateCallback(this, result);
            	update.setListener(callback);
            	update.checkUpdateNow(fav);
            	// count is the number of rows flagged as updated before this check, so hasNew means
            	// the check reported more updated entries than were flagged before.
            	result.hasNew = (result.count > count);
            	
            	if (!result.checked) {
            		done = false;
            	}
            	else {
    	        	//判断距上次提醒是否已超过提醒间隔天数
            		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            		AppPreferences appPreferences = AppPreferences.getInstance();
            		String lastUpdateDate = appPreferences.getLastMangaUpdateNotifyData(appContext);
            		String currentDate = format.format(new Date()).toString();
    				// New updates or no updates skip the day-gap rule. Only an unchanged, non-zero
    				// set of updates is throttled.
    				if (result.hasNew || result.count <= 0)
    				{
    					//有新增更新或没有更新时，不判断提醒间隔
    				} else {
    					try{
    						Date lastDate = format.parse(lastUpdateDate);
        					Date nowDate = format.parse(currentDate);
        					// Whole days between calendar dates. For example, a reminder two days
        					// ago gives apart = 2, which is below the default 3, so nothing is
        					// shown.
        					long apart = (nowDate.getTime() - lastDate.getTime()) / (86400 * 1000);
        					if (apart < noticeDays) {
        						return done;
        					}
    					}
    					catch(ParseException e) {
    						// An unparseable stored date suppresses the reminder and leaves the
    						// stored date unchanged.
    						return done;
    					}
    				}
    	    		
            		// The reminder date is saved only after a notice is actually posted.
            		if (result.count == 1) {
            			//只有一个更新，显示相关漫画名称
                		notifier.showUpdateNotice(1, result.title, ChapterNameFormatter.format(appContext, "", result.appId));
                		appPreferences = AppPreferences.getInstance();
                		appPreferences.setLastMangaUpdateNotifyData(appContext, currentDate);
            		} else if (result.count > 1) {
        				//多个历史更新，显示更新个数
                		notifier.showUpdateNotice(result.count, "", "");
                		appPreferences = AppPreferences.getInstance();
                		appPreferences.setLastMangaUpdateNotifyData(appContext, currentDate);
            		}
            	}
    		}
    	}
    	
    	return done;
    }
    
    /**
     * synchronized together with checking means overlapping calls return immediately instead of
     * queueing a second full check.
     */
    final synchronized void doCheck() {
		// 开始检查
    	if (!checking) {
    		checking = true;
    		
    		if (UserSessionManager.getInstance().isLoggedIn() && !VersionType.isVerTypeOne()) {
	    		//尝试显示免费漫画券提醒信息
	        	int userId = UserSessionManager.getInstance().getSession().getType();
	        	DailyCheck checker = new DailyCheck();
	        	boolean checkInToday = false;
	        	int ticketStatus = checker.getDailyStatus(userId, appContext);
	        	// A status above 0 means a coupon reminder is due: 1 is shown as today and any
	        	// other positive value as tomorrow.
	        	if (ticketStatus > 0) {
	        		if (ticketStatus == 1) {
	        			checkInToday = true;
	        		}
	        		//显示用户免费漫画券消息提醒
	        		notifier.showUserInfoNotice(checkInToday ? "今天" : "明天");
	        		AppPreferences appPreferences = AppPreferences.getInstance();
	    			appPreferences.setTicketTips(appContext, userId, true);
	        	}
    		}
        	
    		boolean checkDone = true;
    		// Network type 0 counts as offline. A null dataStore, left by stop(), does not block
    		// the check.
    		if (dataStore == null || dataStore.getNetworkType() != 0) {
    			ApiClient client = new ApiClient();
    			MessageCountResult result = client.getNotify();
    			if (result != null && result.returnCode == 0) {
    				//有更新信息
    				int interval = result.interval;
    				// The server interval is in minutes and is accepted only in 1 to 30. For
    				// example, 10 gives 600000 ms; 0, negative values or 45 fall back to 30
    				// minutes.
    				if (interval <= 0 || interval > 30) {
    					checkInterval = defaultInterval;
    				}
    				else {
    					checkInterval = interval * 60 * 1000; //计算毫秒间隔
    				}
    				
    				noticeDays = result.retTip; //订阅更新的提醒间隔天数
    				
	    	    	//检查登录用户的消息提醒
	    	    	if (UserSessionManager.getInstance().isLoggedIn()) {
	        			if (result.replyUnread > 0) {
	        				//新的回复信息
	        				AppPreferences appPreferences = AppPreferences.getInstance();
	        				int lastTime = appPreferences.getLastReplyTipsTimeInt(appContext);
	        				// Notifies only when the server's latest-reply time differs from the
	        				// stored one, so the same unread batch is shown once.
	        				if (lastTime != result.replyLastTime) {
	        					notifier.showUserMessage(result.replyUnread);
	        					appPreferences = AppPreferences.getInstance();
	        					appPreferences.setLastReplyTipsTimeInt(appContext, result.replyLastTime);
	        				}
	        			}
	        			
	        			if (result.subReplyUnread > 0) {
	        				//新的作品追评信息
	        				AppPreferences appPreferences = AppPreferences.getInstance();
	        				int lastTime = appPreferences.getLastSubCommentReplyTipsTimeInt(appContext);
	        				if (lastTime != result.subReplyLastTime) {
	        					notifier.showFavMessage(result.subReplyUnread);
	        					appPreferences = AppPreferences.getInstance();
	        					appPreferences.setLastSubCommentReplyTipsTimeInt(appContext, result.subReplyLastTime);
	        				}
	        			}
	    	    	}
	    			
	    			if (!VersionType.isVerTypeOne() && result.appUpInfo != null && result.appUpInfo.length > 0) {
	    	    		//检查APP版本更新
	    	    		for (MangaRecord app : result.appUpInfo) {
	    		    		if (PackageUtils.isUpdateAvailable(appContext, app.path, app.state)) {
	    		    			// 和上次通知的版本比较
	    		    			int cached = AppUpdatePrefs.getInstance().getAppVersion(appContext, app.id);
	    		    			// Shows each app version at most once: the stored version is
	    		    			// updated right after the notice.
	    		    			if (app.state > cached) {
	    		    				notifier.showAppUpdate(app.id, app.title, app.note);
	    		    				AppUpdatePrefs.getInstance().saveAppVersion(appContext, app.id, app.state);
	    		    			}
	    		    		}
	    				}
	    			}
	    			
	    			//检查CP厂商信息
	    			StatusInfo[] cpList = result.cpList;
	    			Context context = appContext;
	                if (cpList != null && cpList.length != 0) {
	                	if (context != null) {
	                		AppPreferences appPreferences = AppPreferences.getInstance();
	                		long lastTime = appPreferences.getLastCPListReportingTime(context);
	                		long currentTime = System.currentTimeMillis();
	                		// Reports at most once per 24 hours. Math.abs also triggers a report
	                		// when the clock has moved back by a day or more.
	                		if (lastTime == 0 || Math.abs(currentTime - lastTime) >= 86400 * 1000) {
	                			//超过一天没有上报CP信息，重新进行上报
	    	                	List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
	    	                    ArrayList<Integer> cp = new ArrayList<Integer>();
	    	                    for (PackageInfo info : packages) {
	    	                    	// A package matches when the hash of "cp" plus its lower-cased
	    	                    	// name equals an entry's message, ignoring case. That entry's
	    	                    	// code is collected.
	    	                    	String code = FileNameUtil.hash("cp" + info.packageName.toLowerCase());
	    		                	for (StatusInfo status : cpList) {
	    		                		if (code.equalsIgnoreCase(status.message)) {
	    		                			cp.add(status.code);
	    		                			break;
	    		                		}
	    		                	}
	    	                    }
	    						
	    	                    // Joins the codes with commas, for example 3 and 7 become "3,7".
	    	                    // With no matches an empty p is still reported.
	    	                    StringBuilder query = new StringBuilder();
	    	                    int total = cp.size();
	    	                    if (total > 0) {
	    	                    	query.append(cp.get(0));
	    	                    	for (int i = 1; i < total; i++) {
	    	                    		query.append(",");
	    	                    		query.append(cp.get(i));
	    	                    	}
	    	                    }
	    	                    
	    	                	List<NameValuePair> params = new ArrayList<NameValuePair>();
	    	                	params.add(new BasicNameValuePair("p", query.toString()));
	    	    				StatManager manager = StatManager.getInstance();
	    	    				manager.recordLegacy("cp", params);
	    	    				
	                			//调用完之后记录一下上报时间
	    	    				appPreferences = AppPreferences.getInstance();
	    	    				appPreferences.setLastCPListReportingTime(context, currentTime);
	                		}
	                	}
	                }
	    			
	    			//检查更新提醒
	    			if (!checkUpdateNotice()) {
    					checkDone = false;
	    			}
    			}
    			else {
    				checkDone = false;
    			}
    		}
    		else {
    			checkDone = false;
    		}
    		
    		// lastCheckTime moves only after a complete check, so UpdateThread.wakeUp can retry
    		// sooner after a failure.
    		if (checkDone)
    			lastCheckTime = SystemClock.elapsedRealtime();
    		
    		checking = false;
    	}
    }
    
    public final void stop() {
        if (receiver != null) {
            appContext.unregisterReceiver(receiver);
            receiver = null;
        }
        
        // Cleared before quitting the thread; a check already running treats the null as online.
        dataStore = null;
        if (checkThread != null) {
        	checkThread.quit();
        }
        checkThread = null;
    }
    
    public final void start(Context context) {
    	// Receiver registration and preferences use the application context, so they do not depend
    	// on the caller's lifetime.
    	appContext = context.getApplicationContext();
    	notifier = new NotificationHelper(context);
		 
        receiver = new NetworkReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("android.intent.action.SCREEN_ON");
        // A connectivity change or screen-on triggers a wake-up, which UpdateThread still limits
        // to one check per interval.
        appContext.registerReceiver(receiver, filter);
        
        //简单粗暴地管理定时器
        if (checkThread != null) {
        	//尝试唤醒
        	checkThread.wakeUp();
        }
        else {
        	//重新创建定时器
        	checkThread  = new UpdateThread(this);
        	checkThread.start();
        }
    }
}
