/*
 * Click handler that passes the NavItem fixed at construction to the problem list activity through
 * its static access$2200 method.
 */
package cn.elvetro.manga.hd;

import android.view.View;
import cn.elvetro.manga.logic.NavItem;

final class ProblemItemClickListener implements View.OnClickListener {
	private NavItem item;
	final ActivityCommonProblemList activity;
	
	ProblemItemClickListener(ActivityCommonProblemList activity, NavItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		ActivityCommonProblemList.access$2200(activity, item);
	}
}
