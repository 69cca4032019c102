/*
 * Loads the counts through RateLoadTask, which hands them to showRates. The status box gets this
 * screen as its Refreshable listener.
 */
package cn.elvetro.manga.hd;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvetro.manga.logic.RateStats;

/**
 * A manga's ratings ("key_mid"): how many readers gave it each of five to one stars, as the
 * server counts them.
 */
public class ActivityRate extends BukaTranslucentActivity implements Refreshable {
	int mangaId;
	private LinearLayout rateList;
	ViewDownloadStatusBox statusBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_rate);
		mangaId = getIntent().getIntExtra("key_mid", 0);
		rateList = (LinearLayout) findViewById(R.id.rate_list);
		statusBox = (ViewDownloadStatusBox) findViewById(R.id.rate_status);
		statusBox.initViews();
		statusBox.setListener(this);
		refresh();
	}

	@Override
	public final void refresh() {
		new RateLoadTask(this).executeCompat();
	}

	final void showRates(RateStats stats) {
		// A null result and a nonzero return code both count as a failure.
		if (stats == null || stats.returnCode != 0) {
			statusBox.showMessage(R.string.load_error_html_title, R.string.retry);
			return;
		}
		statusBox.setVisibility(View.GONE);
		// Cleared first so that a reload replaces the rows instead of adding to them.
		rateList.removeAllViews();
		// One row per entry, highest first: rates[i] holds the count for i + 1 stars, so with five
		// entries the rows run from 5 stars (rates[4]) down to 1 (rates[0]).
		for (int stars = stats.rates.length; stars >= 1; stars--) {
			TextView row = new TextView(this);
			row.setText(getString(R.string.rate_count, Integer.valueOf(stars), Integer.valueOf(stats.rates[stars - 1])));
			rateList.addView(row);
		}
	}
}
