/*
 * Callback notified through onSuccess or onFailure when a downloads scan ends.
 */
package cn.elvetro.manga.logic;

public interface CacheCallback
{
	void onSuccess();
	
	void onFailure();
}
