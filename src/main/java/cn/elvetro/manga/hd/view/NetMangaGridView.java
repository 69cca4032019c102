/*
 * Shows a ranked grid of manga fetched from ApiClient's top list and opens the detail screen when
 * one is selected. setupGrid makes this view its own page data source, so each page is fetched by
 * getItemAt. refresh loads only on the first call or when more than 30 minutes have passed since
 * the last load.
 */
package cn.elvetro.manga.hd.view;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.BaseAdapter;

import cn.elvetro.common.widget.LifecycleView;
import cn.elvetro.manga.logic.ApiClient;
import cn.elvetro.manga.logic.MangaInfo;
import cn.elvetro.manga.logic.MangaListResponse;
import cn.elvetro.manga.logic.RequestData_Search;

public final class NetMangaGridView extends HDViewNetMangaGrid implements
		LifecycleView, MangaDataProvider {

	private boolean loadedOnce = false;
	private long lastLoadTime = 0;

	public NetMangaGridView(Context context) {
		super(context);
	}

	@Override
	public View asView() {
		return this;
	}

	@Override
	public Object getItemAt(int startPos) {
		MangaListResponse result = null;
		RequestData_Search hdTop = new ApiClient().getHdTop((startPos));
		// Set on every fetch, so loading any page also pushes back the next refresh's 30-minute
		// reload.
		lastLoadTime = SystemClock.elapsedRealtime();
		
		if (hdTop != null) {
			result = new MangaListResponse();
			result.returnCode = hdTop.returnCode;
			result.message = hdTop.message;
			result.hasNext = hdTop.hasNext;
			result.mangaInfos = hdTop.items;

			if (result.mangaInfos != null) {
				for (int i = 0; i < result.mangaInfos.length; i++) {
					// Prefixes each name with its rank counted from startPos: with startPos 20,
					// the first item becomes "21." followed by its name.
					result.mangaInfos[i].name = (startPos + i + 1) + "."
							+ result.mangaInfos[i].name;
				}
			}
		}

		return result;
	}

	@Override
	public void setupGrid(BaseAdapter adapter) {
		super.setupGrid(adapter);

		setPageDataSource(this);
		setCacheSize(1);
	}

	@Override
	public void onMangaSelected(MangaInfo manga) {
		Intent intent = new Intent();

		intent.setClass(getContext(), HDActivityMangaDetail.class);
		intent.putExtra("mid", manga.mangaId);
		intent.putExtra("mname", manga.name);
		intent.putExtra("author", manga.author);
		intent.putExtra("cover", manga.logoUrl);
		intent.putExtra("rate", manga.rate);
		// Sent as a boolean that is true only when the manga's value is 1.
		intent.putExtra("finished", manga.finished == 1);

		getContext().startActivity(intent);
	}

	@Override
	public void onVisibilityChanged(boolean isShown) {
		// The cache size is 2 while the grid is visible and 1 while it is hidden.
		setCacheSize((isShown) ? 2 : 1);

		if (isShown) {
			refresh();
		}
	}

	@Override
	public void refresh() {
		long tm = SystemClock.elapsedRealtime();
		if (lastLoadTime == 0 || Math.abs(tm - lastLoadTime) > 30 * 60000) {
			lastLoadTime = tm;

			load();
		}
	}
}
