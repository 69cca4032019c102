/*
 * The client's view of the bound service: manager, controller and info provider.
 */
package cn.elvetro.manga.service;

public interface ServiceProvider {
	public DownloadManagerApi getManagerApi();
	public ServiceControl getController();
	public DownloadController2 getInfoProvider();
}
