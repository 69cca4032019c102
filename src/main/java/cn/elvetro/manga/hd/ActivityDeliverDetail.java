/*
 * Builds a HDViewMangaUserList from the manga id and name in the intent, adds it to the
 * deliver_list container under a title made from the name, and starts its load. onDestroy releases
 * the list.
 */
package cn.elvetro.manga.hd;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.elvetro.manga.hd.view.HDViewMangaUserList;

/**
 * A manga's contributors ("key_manga_id", "key_manga_name"): the readers who delivered its
 * chapters, in the list that the HD detail shows on its contributors page.
 */
public class ActivityDeliverDetail extends BukaTranslucentActivity {
	private HDViewMangaUserList userList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_manga_deliver_detail);
		String mangaName = getIntent().getStringExtra("key_manga_name");
		((TextView) findViewById(R.id.deliver_title)).setText(getString(R.string.deliver_title, mangaName));
		userList = new HDViewMangaUserList(this);
		userList.setupGrid((BaseAdapter) null);
		// A missing key_manga_id extra gives 0.
		userList.setMangaId(getIntent().getIntExtra("key_manga_id", 0));
		userList.setMangaName(mangaName);
		((ViewGroup) findViewById(R.id.deliver_list)).addView(userList,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Runs after setMangaId, setMangaName and addView, so the list is set up and attached
		// before it loads.
		userList.loadOnce();
	}

	@Override
	protected void onDestroy() {
		userList.release();
		super.onDestroy();
	}
}
