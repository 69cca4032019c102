/*
 * Fetches the current comic show from ApiClient on a background task and shows it as a single text
 * row; tapping the row opens ActivityComicShow. refresh drives the status box: it shows loading
 * while the request runs, an error message when the answer is missing or its return code is not 0,
 * and it is hidden once the row is filled. The show field keeps the last good answer and is set to
 * null on failure.
 */
package cn.elvetro.manga.hd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.elvetro.manga.logic.ApiClient;
import cn.elvetro.manga.logic.ExhibitionResponse;
import cn.elvetro.manga.util.CompatAsyncTask;

/**
 * The comic shows a search category entry (function 104, "title") leads to: the server's current
 * show with its dates, place and ticket; a tap opens the show (ActivityComicShow).
 */
public class ActivityComicShowList extends BukaTranslucentActivity implements Refreshable, AdapterView.OnItemClickListener {
	ViewDownloadStatusBox statusBox;
	ArrayAdapter<String> adapter;
	ExhibitionResponse show;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_comic_show_list);
		// The title extra may be absent; it is then shown as an empty string.
		String title = getIntent().getStringExtra("title");
		((TextView) findViewById(R.id.comic_show_list_title)).setText(title == null ? "" : title);
		statusBox = (ViewDownloadStatusBox) findViewById(R.id.comic_show_list_status);
		statusBox.setListener(this);
		statusBox.initViews();
		adapter = new ArrayAdapter<String>(this, R.layout.item_comic_show);
		ListView list = (ListView) findViewById(R.id.comic_show_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		refresh();
	}

	@Override
	public final void refresh() {
		new CompatAsyncTask() {
			@Override
			protected void onPreExecute() {
				statusBox.showLoading();
			}

			@Override
			protected Object doInBackground(Object... params) {
				return new ApiClient().getExhibitions(0);
			}

			@Override
			protected void onPostExecute(Object result) {
				show = (ExhibitionResponse) result;
				// Both a null answer and a non-zero return code count as failure, and show is
				// reset so nothing stale is kept.
				if (show == null || show.returnCode != 0) {
					show = null;
					statusBox.showMessage(R.string.load_error_json_title, R.string.load_error_html_desc);
					return;
				}
				statusBox.setVisibility(View.GONE);
				// Clearing first keeps a second refresh from adding a duplicate row.
				adapter.clear();
				adapter.add(show.exhibition.name + "\n" + getString(R.string.comic_show_time, show.exhibition.lastUp, show.exhibition.summary)
						+ "\n" + getString(R.string.comic_show_address, show.exhibition.rawTitle));
			}
		}.executeCompat();
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ActivityComicShow.class);
		// Only key_gid is set, so ActivityComicShow reads its class id as the default 0.
		intent.putExtra("key_gid", show.goods.kind);
		startActivity(intent);
	}
}
