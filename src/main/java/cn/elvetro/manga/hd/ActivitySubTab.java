/*
 * Shows tab pages as child activities of an ActivityGroup. showTab starts the child under the id
 * "tab" plus the index and puts its window's decor view into the content frame. Each button's tag
 * holds its index for onClick. The other tab opens ActivityAppRecomPanel, titled with its button's
 * text from the layout.
 */
package cn.elvetro.manga.hd;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import cn.elvetro.manga.logic.PanelResult;

/**
 * Recommendation panels under tabs: tab i shows the panel of type i + 1, the second one being the
 * hot list (ActivityHot). A page may retitle its tab with setTabTitle.
 */
public class ActivitySubTab extends ActivityGroup implements View.OnClickListener {
	private final int[] tabButtonIds = {R.id.btnTab0, R.id.btnTab1};
	/**
	 * Read from the buttons' layout text before any setTabTitle call, so a retitled tab still
	 * passes its first title to its page.
	 */
	private final String[] tabTitles = new String[tabButtonIds.length];
	private FrameLayout content;
	/**
	 * Starts at -1 so that the first showTab call is never skipped.
	 */
	private int current = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_sub_tab);
		content = (FrameLayout) findViewById(R.id.sub_tab_content);
		for (int i = 0; i < tabButtonIds.length; i++) {
			Button tab = (Button) findViewById(tabButtonIds[i]);
			tabTitles[i] = tab.getText().toString();
			tab.setTag(Integer.valueOf(i));
			tab.setOnClickListener(this);
		}
		// The second tab is shown at start.
		showTab(1);
	}

	public final void setTabTitle(int index, String title) {
		// Indexes out of range are ignored.
		if (index >= 0 && index < tabButtonIds.length)
			((Button) findViewById(tabButtonIds[index])).setText(title);
	}

	@Override
	public void onClick(View v) {
		showTab(((Integer) v.getTag()).intValue());
	}

	private void showTab(int index) {
		// Tapping the current tab again does nothing.
		if (index == current)
			return;
		current = index;
		for (int i = 0; i < tabButtonIds.length; i++)
			findViewById(tabButtonIds[i]).setSelected(i == index);
		Intent intent;
		if (index == 1) {
			intent = new Intent(this, ActivityHot.class);
		} else {
			intent = new Intent(this, ActivityAppRecomPanel.class);
			intent.putExtra("pageid", PanelResult.TYPE_1);
			intent.putExtra("title", tabTitles[index]);
		}
		// The id lets the local activity manager find the child already started for this tab.
		View page = getLocalActivityManager().startActivity("tab" + index, intent).getDecorView();
		// Only one page's view is in the frame at a time.
		content.removeAllViews();
		content.addView(page, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}
}
