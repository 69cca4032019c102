package cn.elvetro.manga.hd;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import cn.elvetro.common.bup.BupClient;
import cn.elvetro.manga.logic.AppEnv;
import cn.elvetro.manga.logic.AppLifecycle;
import cn.elvetro.manga.logic.BookshelfManager;
import cn.elvetro.manga.logic.ConfigLoader;
import cn.elvetro.manga.logic.DownloadCenter;
import cn.elvetro.manga.logic.MessageCenter;
import cn.elvetro.manga.logic.NetworkStatusReceiver;
import cn.elvetro.manga.logic.PathConfig;
import cn.elvetro.manga.logic.ReaderSettings;
import cn.elvetro.manga.logic.Statistics;
import cn.elvetro.manga.logic.UpdateChecker;
import cn.elvetro.manga.logic.UserManager;
import cn.elvetro.manga.logic.UserSettings;
import cn.elvetro.manga.util.DeviceKeyManager;
import cn.elvetro.manga.util.DeviceUtil;
import cn.elvetro.manga.util.ImageCacheManager;
import cn.elvetro.manga.util.ScreenUtil;

import com.tendcloud.tenddata.TCAgent;

/**
 * Android app 框架代码 BukaApp
 *
 */
public class BukaApp extends Application {
	private NetworkStatusReceiver networkReceiver = new NetworkStatusReceiver();
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		Context context = getApplicationContext();//上下文;
		// Must run first, because isDebug() below depends on it.
		AppEnv.init(context);
		// Analytics run only in non-debug builds, with logging off and uncaught exceptions
		// reported.
		if (!AppEnv.isDebug()) {
			TCAgent.LOG_ON = false;
			// init Talking Data
			TCAgent.init(context);
			TCAgent.setReportUncaughtExceptions(true);
		}
		
		DeviceUtil.init(context);
		UserSettings.init(context);
		ReaderSettings.init(context);
		BupClient.init(context);
		
		ConfigLoader.init(context);
		
		// register netstatus monitor
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Connectivity changes go to networkReceiver. It is unregistered in onTerminate.
		registerReceiver(networkReceiver, filter);
		
		// The cache directory is set before the managers below are initialised.
		PathConfig.setCacheDir(getCacheDir().getPath());
		
		AppLifecycle.getInstance().init(this);
		
		// The device key manager receives a string resource as its second argument.
		DeviceKeyManager.getInstance().init(context, getString(R.string.monkey_device_key));
		
		DownloadCenter.getInstance().init(context);
		
		UserManager.getInstance().init(context);
		
		UpdateChecker.getInstance().init(context);

		MessageCenter.getInstance().init(context);
		
		Statistics.getInstance().init(context);
        
		BookshelfManager.getInstance().init(this);
		
		ImageCacheManager.getInstance().init(this);
		
		ScreenUtil.init(this);
	}
	
	@Override
	public void onTerminate() {
		unregisterReceiver(networkReceiver);
		super.onTerminate();
	}
}
