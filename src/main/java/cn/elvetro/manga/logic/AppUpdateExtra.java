/*
 * Holds optional extra settings from an app update response, with a link back to the
 * AppUpdateResult that created it.
 */
package cn.elvetro.manga.logic;

public final class AppUpdateExtra {
	final cn.elvetro.manga.logic.AppUpdateResult owner;

	public int downInterval;

		public AppUpdateExtra(AppUpdateResult ref)
        {
            owner = ref;
            downInterval = 1000;
        }
}
