/*
 * Lists the apps of one category, taken from the clsid extra, and reports state-change stats with
 * the category source.
 */
package cn.elvetro.manga.hd;

import android.os.Bundle;

import cn.elvetro.manga.logic.ApiClient;
import cn.elvetro.manga.logic.AppListResponse;
import cn.elvetro.manga.logic.Constants;
import cn.elvetro.manga.logic.StatReporter;

public class ActivityAppCategory extends ActivityAppList{
	private int categoryId;
	@Override
	protected final AppListResponse createDataSource() {
		ApiClient client = new ApiClient();
		return client.getAppItems(categoryId);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		categoryId = getIntent().getIntExtra("clsid", 0);
		// A missing or non-positive clsid ends the activity, but super.onCreate still runs, as
		// Android requires.
		if(categoryId <= 0){
			finish();
		}
		
		super.onCreate(savedInstanceState);
	}

	@Override
	protected final void onStateChanged(int appId, int state) {
		StatReporter.reportAppAction(state, appId, Constants.SOURCE_APP_CATEGORY);
	}

}
