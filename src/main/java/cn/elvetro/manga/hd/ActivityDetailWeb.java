/*
 * Builds a header holding ViewDetailInfoWeb above a ViewDetailGridWeb, then refresh starts a
 * WebDetailLoadTask for the osmid extra. showDetail fills the title and header from a
 * MangaDetailResult. showChapters sorts its chapters into expandable groups. A chapter tap opens
 * chapter.url through LinkAction as a web link.
 */
package cn.elvetro.manga.hd;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.elvetro.manga.logic.MangaDetailChapter;
import cn.elvetro.manga.logic.LinkAction;
import cn.elvetro.manga.logic.MangaDetailResult;

import java.util.ArrayList;

/**
 * Detail of a manga that another site holds (a search result's "osmid_flag"): its information and
 * its chapters, grouped by type. A chapter opens at its address on that site.
 */
public class ActivityDetailWeb extends BukaTranslucentActivity implements Refreshable, DetailGridWebListener {
	ViewDownloadStatusBox loadingView;
	private ViewDetailInfoWeb detailInfo;
	private ViewDetailGridWeb detailGrid;
	private int osmid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_web_manga_detail);
		osmid = getIntent().getIntExtra("osmid_flag", 0);
		loadingView = (ViewDownloadStatusBox) findViewById(R.id.web_detail_status);
		loadingView.setListener(this);
		loadingView.initViews();
		// Inflated without a parent; the grid adopts it as its header view.
		View header = getLayoutInflater().inflate(R.layout.detailgridheader_web, null);
		detailInfo = (ViewDetailInfoWeb) header.findViewById(R.id.view_detail_info);
		detailInfo.bind(null);
		detailGrid = (ViewDetailGridWeb) findViewById(R.id.web_detail_grid);
		detailGrid.addHeaderView(header);
		detailGrid.init();
		detailGrid.setListener(this);
		refresh();
	}

	@Override
	public final void refresh() {
		new WebDetailLoadTask(this, osmid).executeCompat();
	}

	final void showDetail(MangaDetailResult detail) {
		((TextView) findViewById(R.id.web_detail_title)).setText(detail.name);
		detailInfo.setWebDetail(detail.name, detail.author, detail.siteInfo, detail.intro, detail.logo, detail.siteInfo);
		detailInfo.show();
	}

	/**
	 * One group per chapter type, in the order the types first come.
	 */
	final void showChapters(MangaDetailResult detail) {
		ArrayList<WebDetailEntry> groups = new ArrayList<WebDetailEntry>();
		ArrayList<Integer> types = new ArrayList<Integer>();
		if (detail.chapters != null) {
			for (MangaDetailChapter chapter : detail.chapters) {
				// types holds each ctype in first-seen order, so its index is also the index of
				// that type's group in groups. Example: ctypes 1, 0, 1 give groups serialize with
				// 2 chapters, then exclusive with 1.
				int index = types.indexOf(chapter.ctype);
				if (index < 0) {
					index = types.size();
					types.add(chapter.ctype);
					// ctype 0 is labelled exclusive, 1 serialize, and any other value addition.
					groups.add(new WebDetailEntry(this, getString(chapter.ctype == 0 ? R.string.detail_group_exclusive
							: chapter.ctype == 1 ? R.string.detail_group_serialize : R.string.detail_group_addition)));
				}
				groups.get(index).items.add(chapter);
			}
		}
		// Subtitles are set only after grouping, so each one shows its group's final chapter
		// count.
		for (WebDetailEntry group : groups)
			group.subtitle = getString(R.string.discussion_group_count, group.items.size());
		detailGrid.setGroups(groups);
		detailGrid.expandAll();
	}

	@Override
	public final void onChapterClick(MangaDetailChapter chapter) {
		new LinkAction(this, LinkAction.TYPE_WEB, chapter.url).openUrl();
	}
}
