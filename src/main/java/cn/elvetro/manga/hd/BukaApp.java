/*
 * Sets up app-wide services once when the process starts. AppEnv comes first because its debug
 * flag decides whether TCAgent analytics, with uncaught-exception reporting, starts. Device,
 * config, channel and version data load next, then a connectivity receiver is registered and the
 * cache directory becomes the AppPaths root. The registry, session, stats, history and shake
 * singletons are initialized last.
 */
package cn.elvetro.manga.hd;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import cn.elvetro.common.bup.BupConfig;
import cn.elvetro.manga.cache.ItemRegistry;
import cn.elvetro.manga.logic.AppConfig2;
import cn.elvetro.manga.logic.AppEnv;
import cn.elvetro.manga.logic.AppPaths;
import cn.elvetro.manga.logic.ChannelHelper;
import cn.elvetro.manga.logic.HistorySyncManager;
import cn.elvetro.manga.logic.NetworkStatusReceiver;
import cn.elvetro.manga.logic.ShakeStore;
import cn.elvetro.manga.logic.StatManager;
import cn.elvetro.manga.logic.UserSessionManager;
import cn.elvetro.manga.logic.VersionType;
import cn.elvetro.manga.util.DeviceIdentifier;
import cn.elvetro.manga.util.DisplayUtils;

import com.tendcloud.tenddata.TCAgent;

/**
 * Android app 框架代码 BukaApp
 *
 */
public class BukaApp extends Application {
	/**
	 * A single instance is kept so the same object that onCreate registers is the one onTerminate
	 * unregisters.
	 */
	private NetworkStatusReceiver networkReceiver = new NetworkStatusReceiver();
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		Context context = getApplicationContext();//上下文;
		AppEnv.init(context);
		if (!AppEnv.isDebug()) {
			TCAgent.LOG_ON = false;
			// init Talking Data
			TCAgent.init(context);
			TCAgent.setReportUncaughtExceptions(true);
		}
		
		DeviceIdentifier.init(context);
		BupConfig.configure(context);
		
		AppConfig2.getInstance().init(context);
		ChannelHelper.loadChannel(context);
		VersionType.load(context);
		
		// register netstatus monitor
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkReceiver, filter);
		
		// The root comes from the app cache directory and is set before the registry, session and
		// stats managers are initialized.
		AppPaths.setRootDir(getCacheDir().getPath());
		
		ItemRegistry.getInstance().init(context);
		
		UserSessionManager.getInstance().initialize(context);
		
		StatManager.getInstance().init(context);
        
		HistorySyncManager.getInstance().setContext(this);
		
		ShakeStore.getInstance().load(context);
		
		DisplayUtils.updateMetrics(this);
	}
	
	@Override
	public void onTerminate() {
		unregisterReceiver(networkReceiver);
		super.onTerminate();
	}
}
