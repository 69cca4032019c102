/*
 * Holds one process-wide delay in milliseconds, 1000 by default, volatile for cross-thread reads.
 */
package cn.elvetro.manga.logic;

public final class AppConfig{
	public volatile int delayMs;

	private static AppConfig instance = new AppConfig();

	public static AppConfig getInstance(){
		return instance;
	}

	public AppConfig(){
		delayMs = 1000;
	}
}
