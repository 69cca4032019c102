/*
 * Load-state callbacks for the user-comments tab. The shared emptyLabel is hidden when loading
 * starts and given the no-comments text when the list is empty. userLoaded is set once loading
 * finishes, so switching back to the tab does not refresh it again.
 */
package cn.elvetro.manga.hd.view;

import android.view.View;
import cn.elvetro.manga.hd.R;

final class UserCommentsEmptyListener implements ListStateListener {

    final CommentTabsFragment fragment;

    UserCommentsEmptyListener(CommentTabsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLoadStart() {
        fragment.emptyLabel.setVisibility(View.GONE);
    }

    @Override
    public final void onListEmpty() {
        fragment.emptyLabel.setText(R.string.res_0x7f080306_comment_all_tabempty_notice);
        fragment.emptyLabel.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onLoadFinished() {
        fragment.userLoaded = true;
    }
}
