/*
 * Supplies the hot-games list for the inherited app list screen, numbering each entry's name. App
 * state changes are reported under the hot-list source.
 */
package cn.elvetro.manga.hd;

import cn.elvetro.manga.logic.ApiClient;
import cn.elvetro.manga.logic.AppInfo;
import cn.elvetro.manga.logic.AppListResponse;
import cn.elvetro.manga.logic.Constants;
import cn.elvetro.manga.logic.StatReporter;

public class ActivityHotAppList extends ActivityAppList {

    @Override
    protected final void onStateChanged(int appPosition, int appStatus) {
        StatReporter.reportAppAction(appStatus, appPosition, Constants.APP_LIST_HOT);
    }
    
    @Override
    protected final AppListResponse createDataSource() {
        ApiClient api = new ApiClient();
        AppListResponse result = api.getHotGames();
        // A response with no item array becomes null, so callers see a single failure value. Names
        // get a 1-based prefix in place: the first app "X" becomes "1.X".
        if (result == null || result.items == null) {
            result = null;
        } else {
            // 追加序号前缀
            for (int i = 0; i < result.items.length; i++) {
                AppInfo app = result.items[i];
                app.name = String.format("%d.%s", i + 1, app.name);
            }
        }
        return result;
    }
}
