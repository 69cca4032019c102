/*
 * Holds the version fields of an app update response as public fields filled in by
 * AppUpdateResult.parse, with a link back to that result.
 */
package cn.elvetro.manga.logic;

public final class AppUpdateInfo
{
	final cn.elvetro.manga.logic.AppUpdateResult owner;

	public int versionCode;

	public String versionName;

	public String url;

	public String md5;

	public int size;

	public String[] details;

		public AppUpdateInfo(AppUpdateResult ref)
        {
            owner = ref;
        }
}
