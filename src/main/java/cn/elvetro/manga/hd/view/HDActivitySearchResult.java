/*
 * Search result screen built on the net manga grid. It pages results for one keyword and lets the
 * user search again from a search box in the title bar. The grid calls getItemAt for each page,
 * which runs the search request and adapts the reply into a MangaListResponse. It also stores the
 * page number and the reply's recommend flag for onLoadFinish. onSearch swaps the keyword and
 * reloads, and picking a manga opens its detail page.
 */
package cn.elvetro.manga.hd.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvetro.common.widget.SearchBoxListener;
import cn.elvetro.common.widget.ViewSearchBox;
import cn.elvetro.manga.hd.R;
import cn.elvetro.manga.hd.ViewSearchAutoComplete;
import cn.elvetro.manga.logic.ApiClient;
import cn.elvetro.manga.logic.MangaInfo;
import cn.elvetro.manga.logic.MangaListResponse;
import cn.elvetro.manga.logic.RequestData_Search;

public class HDActivitySearchResult extends HDActivityNetMangaGrid implements GridLoadListener, SearchBoxListener
{
	private ViewSearchBox searchbox;
	private Button searchButton;
	private View empty_layout;
	private TextView empty_text;
	private int page = 0;
	private String keyword;
	/**
	 * Its own last-orientation field, separate from the parent's private one, used only to resize
	 * the search box.
	 */
	private int orientation = Configuration.ORIENTATION_UNDEFINED;
	/**
	 * Holds the recommend flag of the most recent reply.
	 */
	private boolean hasMore;

	@Override
	public final Object getItemAt(int page)
	{
		this.page = page;
		// Asks for 36 items per page for the current keyword; a null reply gives the grid null.
		RequestData_Search respData = new ApiClient().searchManga(keyword, "", page, 36, true, 1);
		MangaListResponse resp = null;
		if (respData != null) {
			hasMore = respData.recommend;
			resp = new MangaListResponse();
			resp.returnCode = respData.returnCode;
			resp.message = respData.message;
			resp.hasNext = respData.hasNext;
			resp.mangaInfos = respData.items;
		}
		return resp;
	}

	@Override
	public final void onMangaSelected(MangaInfo mangaInfo)
	{
		// Only sourceType 0 opens the detail page; other entries are ignored. A finished code of 1
		// becomes a true boolean extra.
		if (mangaInfo.sourceType == 0)
		{
			Intent intent = new Intent();
			intent.setClass(this, HDActivityMangaDetail.class);
			intent.putExtra("mid", mangaInfo.mangaId);
			intent.putExtra("mname", mangaInfo.name);
			intent.putExtra("author", mangaInfo.author);
			intent.putExtra("cover", mangaInfo.logoUrl);
			intent.putExtra("rate", mangaInfo.rate);
			intent.putExtra("finished", mangaInfo.finished == 1);
			startActivity(intent);
		}
	}

	@Override
	public final void onSearch(String keyword)
	{
		this.keyword = keyword;
		searchButton.setText(keyword);
		reloadGrid();
	}

	@Override
	public final void onLoadStart()
	{
	}

	@Override
	public final void onLoadEnd()
	{
	}

	@Override
	public final void onLoadFinish()
	{
		// The empty view shows only when the last request was page 0 and its reply set the
		// recommend flag; any later page hides it.
		if (this.page == 0 && hasMore) {
			this.empty_text.setVisibility(View.VISIBLE);
			this.empty_layout.setVisibility(View.VISIBLE);
		} else {
			this.empty_text.setVisibility(View.GONE);
			this.empty_layout.setVisibility(View.GONE);
		}
	}

	public void onBackPressed()
	{
		// Back closes open suggestions first and leaves the screen only when none are showing.
		if (this.searchbox.isSuggestionsShowing())
			this.searchbox.hideSearch();
		else
			super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		if (this.orientation != newConfig.orientation)
		{
			this.searchbox.updateWidths();
			this.orientation = newConfig.orientation;
		}
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.orientation = getResources().getConfiguration().orientation;
		// super.onCreate has already built the grid, title bar and content layout. The load
		// callback is set before reloadGrid, so onLoadFinish sees the first load.
		this.grid.setLoadCallback(this);
		this.keyword = getIntent().getStringExtra("searchKeyWord");
		addHeaderView(R.layout.activity_search_result);
		this.searchButton = ((Button) findViewById(R.id.title_close));
		this.searchButton.setText(keyword);
		this.searchButton.setOnClickListener(new SearchResultCloseListener(this));
		this.empty_text = ((TextView)findViewById(R.id.empty_text));
		this.empty_layout = findViewById(R.id.empty_layout);
		final RelativeLayout parent = getTitleBar();
		// Both views are inflated straight into the title bar, so search_box, query and clear can
		// be found by id right after.
		getLayoutInflater().inflate(R.layout.view_search_button, parent);
		getLayoutInflater().inflate(R.layout.view_search_box, parent);
		this.searchbox = ((ViewSearchBox) findViewById(R.id.search_box));
		this.searchbox.init((ViewSearchAutoComplete) findViewById(R.id.query), findViewById(R.id.clear), this);
		reloadGrid();
	}

	protected void onDestroy()
	{
		super.onDestroy();
		if (this.searchbox != null)
			this.searchbox.detach();
		this.searchbox = null;
	}
}
