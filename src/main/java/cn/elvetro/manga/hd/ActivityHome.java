package cn.elvetro.manga.hd;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;

/**
 * The home tab of the main screen: the bookshelf (page 0) and the reading history (page 1), each
 * an ActivityFavorite, under tab buttons that slide between them.
 */
public class ActivityHome extends ActivityGroup {
	private ViewAnimTabHost tabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_tab);
		tabHost = (ViewAnimTabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(getLocalActivityManager());
		tabHost.setContentLayout(0, 0);
		tabHost.addTabWithLabel(getString(R.string.home_tab_favorites), new Intent(this, ActivityFavorite.class));
		tabHost.addTabWithLabel(getString(R.string.home_tab_history),
				new Intent(this, ActivityFavorite.class).putExtra("history", true));
	}

	/**
	 * Shows the given page (0 the bookshelf, 1 the history) at once.
	 */
	public final void switchToPage(int page) {
		tabHost.selectTab(page, false);
	}
}
