/*
 * Base screen for a paged manga grid under a title bar. It reads title, func and param from the
 * launching intent. onCreate makes this activity the grid's page data source, so subclasses supply
 * pages by overriding getItemAt and handle taps in onMangaSelected; both do nothing here.
 * Subclasses add header views and title bar content after super.onCreate, and call reloadGrid to
 * start loading again.
 */
package cn.elvetro.manga.hd.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.elvetro.manga.hd.R;
import cn.elvetro.manga.logic.MangaInfo;

public class HDActivityNetMangaGrid extends BukaHDBaseActivity implements MangaDataProvider
{
	protected HDViewNetMangaGrid grid;
	protected int func;
	protected String param;
	protected String title;
	/**
	 * Last orientation seen, so the column count is recomputed only when the orientation actually
	 * changes.
	 */
	private int orientation = Configuration.ORIENTATION_UNDEFINED;
	private RelativeLayout titleBar;

	private LinearLayout contentLayout;

	@Override
	public Object getItemAt(int page)
	{
		return null;
	}

	protected final void reloadGrid()
	{
		grid.load();
	}

	@Override
	public void onMangaSelected(MangaInfo mangaInfo)
	{
	}

	public final void addHeaderView(int id)
	{
		final View root = getLayoutInflater().inflate(id, contentLayout, false);
		// Index 0 puts the header above the views the layout already holds. contentLayout is set
		// only in onCreate, so call this after super.onCreate.
		contentLayout.addView(root, 0);
	}

	public final LinearLayout getContentLayout()
	{
		return contentLayout;
	}

	public final RelativeLayout getTitleBar()
	{
		return titleBar;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		if (orientation != newConfig.orientation)
		{
			// mode_view_columns is read after the configuration change, so its
			// orientation-specific value is used.
			grid.setColumns(getResources().getInteger(R.integer.mode_view_columns));
			orientation = newConfig.orientation;
		}
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_net_manga_grid);
		this.orientation = getResources().getConfiguration().orientation;
		title = getIntent().getStringExtra("title");
		func = getIntent().getIntExtra("func", 0);
		param = getIntent().getStringExtra("param");

		grid = (HDViewNetMangaGrid) findViewById (R.id.manga);
		grid.setupGrid((BaseAdapter)null);
		grid.setPageDataSource(this);
		titleBar = (RelativeLayout) findViewById(R.id.title_bar);
		contentLayout = (LinearLayout) findViewById(R.id.content_layout);
	}

	protected void onDestroy()
	{
		super.onDestroy();
		grid.release();
	}
}
