package cn.elvetro.manga.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.elvetro.manga.hd.ActivityApp;
import cn.elvetro.manga.hd.ActivityDownload;
import cn.elvetro.manga.hd.ActivityMain;
import cn.elvetro.manga.hd.R;
import cn.elvetro.manga.hd.view.HDActivityMain;
import cn.elvetro.manga.hd.view.HDActivityUserCenter;
import cn.elvetro.manga.logic.VersionType;

/**
 * 消息通知栏信息
 */
public final class NotificationHelper {
	/**
	 * Call-order rule: every show method uses the context and manager set in the constructor, so
	 * it must run before any of them.
	 */
	private Context context;
    private NotificationManager notificationManager;
    private int currentType = -1;
    
    /**
     * @param context 上下文
     */
    public NotificationHelper(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }
    
    /**
     * 取消下载状态通知
     */
    public final void cancelNotification() {
        // Only clears the download status notice (id 0). The other notices use ids 1, 2, 3, 6 and
        // 7 and stay up.
        notificationManager.cancel(0);
    }
    
    /**
     * type indexes msgIds, so only 0 to 5 are valid; anything else throws
     * ArrayIndexOutOfBoundsException. Type 0 (downloading) is posted once and not re-posted until
     * the type changes. Other types are re-posted on every call.
     */
    public final void showDownloadStatus(int type) {
    	// Switching type drops the old notice first, so only one download state is ever visible
    	// under id 0.
    	if (currentType != type) {
    		cancelNotification();
    		currentType = type;
    	} else if (currentType == 0) {
    		return;//进度状态不重复显示
    	}
    	
    	int msgIds[] = new int[] {
    			R.string.dnstate_downing,
    			R.string.dnstate_pause,
    			R.string.dnstate_added,
    			R.string.dnstate_error,
    			R.string.dnstate_dmmaxnum,
    			R.string.dnstate_fvmaxnum,
    	};
    	
    	Notification notification = new Notification(
                R.drawable.stat_notify_new_message,
                context.getString(R.string.dnstate_ticker),
                System.currentTimeMillis());
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP); //关键的一步，设置启动模式 
        // Type 2 opens the main screen with the swtofav extra instead of the download screen. On
        // the VerTypeOne build both cases open HDActivityMain and are told apart only by the page
        // extras below.
        if (type != 2) {
        	intent.setClass(context, VersionType.isVerTypeOne() ? HDActivityMain.class : ActivityDownload.class);
        } else {
        	intent.setClass(context, VersionType.isVerTypeOne() ? HDActivityMain.class : cn.elvetro.manga.hd.ActivityMain.class);
        	intent.putExtra("swtofav", true);
        }
        
        if (VersionType.isVerTypeOne()) {
        	intent.putExtra("page", 3);
    		intent.putExtra("page_extra", "1");
		}
        
        // Request code 0 is used only by this notice. FLAG_UPDATE_CURRENT therefore refreshes only
        // this notice's extras.
        notification.contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notification.setLatestEventInfo(context, context.getResources().getString(
                R.string.dnstate_ticker), context.getResources().getString(msgIds[type]),
                notification.contentIntent);
        
        notificationManager.notify(0, notification);
    }
    
    
    /**
     * If count > 1, only the total is shown and manga and lastChapter are ignored. Otherwise an
     * empty manga name returns without posting anything, although the old update notice has
     * already been cancelled.
     */
    public final void showUpdateNotice(int count, String manga, String lastChapter) {
        //先清除旧的更新信息
        notificationManager.cancel(1);
        
        Notification notification = new Notification(
                R.drawable.stat_notify_new_message,
                context.getString(R.string.up_ticker),
                System.currentTimeMillis());
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        
        Intent intent = new Intent();
        if (VersionType.isVerTypeOne()) {
        	intent.setClass(context, HDActivityMain.class);
        	intent.putExtra("page", 3);
        }
        else {
        	intent.setClass(context, ActivityMain.class);
        	intent.putExtra("swtofav", true);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        
        String title = "";
        if (count > 1) {
            title = String.format(context.getResources().getString(
                    R.string.up_umanga), count);
        } else {
            if (manga.equals(""))
                return;
            // Without a chapter the short format is used; with one, the format that also names the
            // chapter.
            if (lastChapter.equals(""))
                title = String.format(context.getResources().getString(
                        R.string.up_manga), manga);
            else
                title = String.format(context.getResources().getString(
                        R.string.up_manga1), manga, lastChapter);
        }
        
        //添加数目角标
        notification.number = count;
        
        notification.contentIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notification.setLatestEventInfo(context, 
                context.getResources().getString(R.string.up_ticker), 
                title, notification.contentIntent);
         
        notificationManager.notify(1, notification);
    }
    
    public final void showUserInfoNotice(String title)
    {
        //先清除之前的状态
        notificationManager.cancel(6);
    	Notification notification = new Notification(
                R.drawable.stat_notify_new_message,
                context.getString(R.string.ui_ticker),
                System.currentTimeMillis());
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
    	
    	Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP); 
        intent.setClass(context, HDActivityUserCenter.class);
        
    	// Code 6, not 2: showUserMessage opens the same class with code 2, and with a matching
    	// code FLAG_UPDATE_CURRENT would replace that notice's message extra.
    	notification.contentIntent = PendingIntent.getActivity(context, 6, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notification.setLatestEventInfo(context, context.getResources().getString(
                R.string.ui_ticker), context.getString(R.string.ui_coupon, title),
                notification.contentIntent);
        
        notificationManager.notify(6, notification);
    }
    
    /**
     * count is used both as the badge number and as the argument to rmsg_text.
     */
    public final void showUserMessage(int count) {
        //先清除之前的状态
        notificationManager.cancel(2);
        
        Notification notification = new Notification(
                R.drawable.stat_notify_new_message,
                context.getString(R.string.rmsg_ticker),
                System.currentTimeMillis());
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        
        Intent intent = new Intent();
        if (VersionType.isVerTypeOne()) {
        	intent.putExtra("message", 1);
        	intent.setClass(context, HDActivityUserCenter.class);
        } else {
        	intent.putExtra("key_message", 1);
        	intent.setClassName(context, "cn.elvetro.manga.hd.ActivityUserMessage");
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP); 
        
        //添加数目角标
        notification.number = count;
        
        notification.contentIntent = PendingIntent.getActivity(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notification.setLatestEventInfo(context, 
                context.getResources().getString(R.string.rmsg_ticker), 
                context.getString(R.string.rmsg_text, count), notification.contentIntent);
         
        notificationManager.notify(2, notification);
    }
    
    public final void showAppUpdate(int appId, String title, String ver) {
        //先清除之前的状态
        notificationManager.cancel(7);
        
        Notification notification = new Notification(
                R.drawable.stat_notify_new_message,
                context.getString(R.string.au_ticker),
                System.currentTimeMillis());
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(context, ActivityApp.class);
        intent.putExtra("appid", appId);
        
        // Request code 2 is shared with other notices. The ActivityApp target keeps this
        // PendingIntent apart, but two app updates overwrite each other's appid extra.
        notification.contentIntent = PendingIntent.getActivity(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notification.setLatestEventInfo(context, context.getResources().getString(
                R.string.au_ticker), context.getString(R.string.au_text, title, ver),
                notification.contentIntent);
        
        notificationManager.notify(7, notification);
    }
    
    public final void showFavMessage(int count) {
        //先清除之前的状态
        notificationManager.cancel(3);
        
        Notification notification = new Notification(
                R.drawable.stat_notify_new_message,
                context.getString(R.string.aupd_ticker),
                System.currentTimeMillis());
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        
        Intent intent = new Intent();
        if (VersionType.isVerTypeOne()) {
        	intent.putExtra("message", 2);
        	intent.setClass(context, HDActivityUserCenter.class);
        } else {
        	intent.putExtra("key_message", 2);
        	intent.setClassName(context, "cn.elvetro.manga.hd.ActivityUserMessage");
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP); 
        
        //添加数目角标
        notification.number = count;
        
        // Code 3, not 2: this intent targets the same class as showUserMessage, and with a
        // matching code FLAG_UPDATE_CURRENT would replace that notice's message extra.
        notification.contentIntent = PendingIntent.getActivity(context, 3, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notification.setLatestEventInfo(context, 
                context.getResources().getString(R.string.aupd_ticker), 
                context.getString(R.string.aupd_text, count), notification.contentIntent);
         
        notificationManager.notify(3, notification);
    }
}
