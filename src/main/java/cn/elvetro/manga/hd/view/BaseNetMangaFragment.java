/*
 * Base for fragments that show a network manga grid. onCreate reads an optional "title" argument.
 * onCreateView then labels the back button with it, makes this fragment the grid's page source and
 * load callback, sets the column count from resources and starts loading. A manga picked in the
 * grid is passed on to the optional MangaInfoListener, and back-button clicks go to the
 * overridable onActionButtonClick hook. The column count is re-read when the orientation changes,
 * and the grid is released when the view is destroyed.
 */
package cn.elvetro.manga.hd.view;

import cn.elvetro.manga.hd.R;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.elvetro.manga.logic.MangaInfo;

public abstract class BaseNetMangaFragment extends BaseFragment implements
		View.OnClickListener, MangaDataProvider, GridLoadListener {
	private MangaInfoListener listener;
	protected String title = "";
	protected HDViewNetMangaGrid grid;
	/**
	 * Holds the last orientation handled. It starts undefined, so the first reported portrait or
	 * landscape change resets the columns.
	 */
	private int orientation = Configuration.ORIENTATION_UNDEFINED;

	protected void onActionButtonClick() {
	}

	public final void setListener(MangaInfoListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onMangaSelected(MangaInfo manga) {
		if (listener != null)
			listener.onMangaInfoSelected(manga);
	}

	@Override
	public void onLoadStart() {
	}
	
	@Override
	public final void onLoadEnd() {
	}

	@Override
	public final void onLoadFinish() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hdBackButton:
			onActionButtonClick();
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only a real orientation change re-reads net_manga_columns, which can differ per
		// orientation resource set.
		if (orientation != newConfig.orientation) {
			int columns = getResources()
					.getInteger(R.integer.net_manga_columns);
			grid.setColumns(columns);
			orientation = newConfig.orientation;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		// Without a "title" argument the title stays empty, so the back button shows no text.
		if (args != null && args.containsKey("title"))
			title = args.getString("title");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_net_manga_grid, container,
				false);
		
		Button refreshButton = (Button) view.findViewById(R.id.hdBackButton);
		refreshButton.setText(title);
		refreshButton.setOnClickListener(this);

		grid = (HDViewNetMangaGrid) view.findViewById(R.id.netMangaList);
		grid.setupGrid(null);
		grid.setPageDataSource( this);
		grid.setLoadCallback(this);

		int columns = getActivity().getResources().getInteger(
				R.integer.net_manga_columns);
		grid.setColumns(columns);
		grid.load();

		return view;
	}

	@Override
	public void onDestroyView() {
		// The field is cleared so that a later onCreateView builds and wires a fresh grid.
		super.onDestroyView();
		if (grid != null) {
			grid.release();
			grid = null;
		}
	}
}
