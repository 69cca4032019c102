/*
 * Load-state callbacks for the replies tab. The shared empty label is hidden when loading starts
 * and shows the no-reply message when the list is empty. repliesLoaded is set on finish so
 * CommentTabsFragment stops refreshing that tab.
 */
package cn.elvetro.manga.hd.view;

import android.view.View;
import cn.elvetro.manga.hd.R;

final class RepliesEmptyListener implements ListStateListener {

    final CommentTabsFragment fragment;

    RepliesEmptyListener(CommentTabsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLoadStart() {
        fragment.emptyLabel.setVisibility(View.GONE);
    }

    @Override
    public final void onListEmpty() {
        fragment.emptyLabel.setText(R.string.res_0x7f08034f_comment_user_noreply);
        fragment.emptyLabel.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onLoadFinished() {
        fragment.repliesLoaded = true;
    }
}
