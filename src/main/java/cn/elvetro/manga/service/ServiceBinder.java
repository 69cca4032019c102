/*
 * The binder returned by ServiceMain.onBind, which hands clients the service's download manager,
 * controller and info provider.
 */
package cn.elvetro.manga.service;

import android.os.Binder;

final class ServiceBinder extends Binder implements ServiceProvider {
	// top level class reference 
	final ServiceMain service;

	
	/** Constructor */
	ServiceBinder(ServiceMain serviceMain) {
		super();
		this.service = serviceMain;
	}

	/**
	 * Each getter returns the service's own field, so all clients share one instance.
	 */
	@Override
    public final DownloadManagerApi getManagerApi() { return service.downloadManager; }

	@Override
    public final ServiceControl getController() { return service.controller; }

	@Override
	public final DownloadController2 getInfoProvider() { return service.infoProvider; }
};
