package cn.elvetro.manga.hd;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.elvetro.manga.logic.ApiClient;
import cn.elvetro.manga.logic.AppPreferences;
import cn.elvetro.manga.logic.Constants;
import cn.elvetro.manga.logic.LinkAction;
import cn.elvetro.manga.logic.RecomItem;
import cn.elvetro.manga.logic.RequestData_Search;
import cn.elvetro.manga.util.ActionDispatcher;

/**
 * The recommend tab of the main screen, in three pages under buttons named by the app's
 * recommendation tab names: the featured recommendations as a waterfall, the latest updated
 * mangas as a grid, and the rankings as a list. Each page loads when first shown. A tap opens what
 * the recommendation links to, or the manga's detail.
 */
public class ActivityRecommend extends Activity implements View.OnClickListener, RecommendItemClickListener,
		GridCallback, MangaClickListener, MangaLoadListener, MangaListener {
	private final int[] pageButtonIds = { R.id.recommend_featured, R.id.recommend_latest, R.id.recommend_ranking };
	// indexes of the recommendation tab names: 0 featured, 2 latest, 3 rankings
	private final int[] pageNames = { 0, 2, 3 };
	private View[] pages;
	private final boolean[] loaded = new boolean[pageButtonIds.length];
	private ViewRecommend featured;
	private ViewNetMangaGrid latest;
	private ViewNetMangaList ranking;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_recommend);
		featured = (ViewRecommend) findViewById(R.id.recommend_view);
		featured.init();
		featured.setItemClickListener(this);
		latest = (ViewNetMangaGrid) findViewById(R.id.latest_grid);
		latest.initLayout(0);
		latest.setCallback(this);
		latest.setListener(this);
		ranking = (ViewNetMangaList) findViewById(R.id.ranking_list);
		ranking.initViews();
		ranking.setLoadListener(this);
		ranking.setMangaListener(this);
		pages = new View[] { featured, latest, ranking };
		for (int i = 0; i < pageButtonIds.length; i++) {
			Button button = (Button) findViewById(pageButtonIds[i]);
			button.setText(AppPreferences.getRecoTabName(this, pageNames[i]));
			button.setOnClickListener(this);
		}
		showPage(0);
	}

	@Override
	protected void onDestroy() {
		featured.release();
		latest.release();
		ranking.release();
		super.onDestroy();
	}

	private void showPage(int page) {
		for (int i = 0; i < pages.length; i++) {
			pages[i].setVisibility(i == page ? View.VISIBLE : View.GONE);
			findViewById(pageButtonIds[i]).setSelected(i == page);
		}
		if (!loaded[page]) {
			loaded[page] = true;
			if (page == 0)
				featured.refresh();
			else if (page == 1)
				latest.reset();
			else
				ranking.reset();
		}
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < pageButtonIds.length; i++) {
			if (v.getId() == pageButtonIds[i])
				showPage(i);
		}
	}

	private void openDetail(int mangaId) {
		new LinkAction(this, LinkAction.TYPE_DETAIL, String.valueOf(mangaId)).openDetail(Constants.SOURCE_MAIN, "");
	}

	@Override
	public final void onItemClick(RecomItem item) {
		ActionDispatcher.dispatch(this, item.ctrlType, item.ctrlParam);
	}

	/**
	 * The latest updated mangas of all groups (group function 2), newest first.
	 */
	@Override
	public final RequestData_Search loadGridPage(int start) {
		return new ApiClient().getGroupItems(2, "", start, 1, 1);
	}

	@Override
	public final void onMangaClick(GridItem item) {
		openDetail(item.id);
	}

	@Override
	public final RequestData_Search loadMangaPage(int start) {
		return new ApiClient().getTopList(start);
	}

	@Override
	public final void onMangaClick(MangaItem item) {
		openDetail(item.id);
	}
}
