package cn.elvetro.manga.hd;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvetro.manga.hd.view.HDViewNetMangaGrid;
import cn.elvetro.manga.hd.view.MangaDataProvider;
import cn.elvetro.manga.logic.MangaInfo;
import cn.elvetro.manga.logic.MangaListResponse;
import cn.elvetro.manga.logic.RequestData_Search;

/**
 * Base of the phone version's manga grids (an author's works, search results): a title, a panel
 * for views shown above the grid, and a paged grid of covers whose pages come from
 * createRequest. A tapped cover goes to openDetail, whatever its source (the grid itself opens
 * only the server's own manga). Subclasses start the first page with
 * startLoading once they have what their requests need.
 */
public abstract class ActivityMangaGrid extends BukaTranslucentActivity implements MangaDataProvider, AdapterView.OnItemClickListener {
	protected HDViewNetMangaGrid mangaGrid;
	private LinearLayout panel;

	/**
	 * One page of the grid; page is the number of items loaded so far. Runs off the UI thread.
	 */
	public abstract RequestData_Search createRequest(int page);

	protected abstract String getTitleText();

	public abstract void openDetail(int listIndex, int mangaId);

	protected final String getExtraString(String key) {
		String value = getIntent().getStringExtra(key);
		return value == null ? "" : value;
	}

	protected final void startLoading() {
		mangaGrid.load();
	}

	final void addViewToPanel(View view) {
		panel.addView(view);
	}

	final void removeViewInPanel(View view) {
		panel.removeView(view);
	}

	@Override
	public final Object getItemAt(int page) {
		RequestData_Search data = createRequest(page);
		if (data == null)
			return null;
		MangaListResponse response = new MangaListResponse();
		response.returnCode = data.returnCode;
		response.message = data.message;
		response.hasNext = data.hasNext;
		response.mangaInfos = data.items;
		return response;
	}

	@Override
	public final void onMangaSelected(MangaInfo manga) {
		GridView grid = mangaGrid.getGridView();
		int index = 0;
		while (index < grid.getCount() && grid.getItemAtPosition(index) != manga)
			index++;
		openDetail(index, manga.mangaId);
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		onMangaSelected((MangaInfo) parent.getItemAtPosition(position));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_manga_grid);
		((TextView) findViewById(R.id.manga_grid_title)).setText(getTitleText());
		panel = (LinearLayout) findViewById(R.id.manga_grid_panel);
		mangaGrid = (HDViewNetMangaGrid) findViewById(R.id.manga_grid);
		mangaGrid.setupGrid((BaseAdapter) null);
		mangaGrid.setPageDataSource(this);
		mangaGrid.getGridView().setOnItemClickListener(this);
	}

	@Override
	protected void onDestroy() {
		mangaGrid.release();
		super.onDestroy();
	}
}
