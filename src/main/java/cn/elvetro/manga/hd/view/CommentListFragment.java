/*
 * Shows the replies under one comment thread and routes reply requests to the host. onCreateView
 * wires a sub-comment list for targetId and allows deletion only for a logged-in session whose
 * getType() equals userId, so setTargetId and setUserId must be called before the view is created.
 * Item actions and the reply button call the host's openComment with this fragment as the
 * posted-callback. A successful post then reloads the list.
 */
package cn.elvetro.manga.hd.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import cn.elvetro.manga.hd.R;
import cn.elvetro.manga.logic.UserSessionManager;
import cn.elvetro.manga.logic.ViewParams;

public final class CommentListFragment extends BaseFragment implements OnClickListener,
        OnCommentPostedListener, SubCommentActionListener {

    private int targetId;
    private int userId;
    private int orientation;
    private HDViewMangaSubCommentList commentList;
    private CommentActionListener listener;

    @Override
    public final void onCommentPosted() {
        // The editor calls this after the server accepts a post, and the reload makes the new
        // comment appear.
        commentList.refresh();
    }

    @Override
    public final void onRemove(int count) {
        if (listener != null) {
            listener.onPageSelected(count);
        }
    }

    public final void setListener(CommentActionListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onAction(ViewParams params) {
        if (listener != null) {
            // A comment other than the thread root, or one without an rDisId, gets a direct reply
            // addressed to its disId and userId. Otherwise the reply goes to the thread itself
            // with 0, 0.
            if (params.disId != targetId || params.rDisId <= 0) {
                listener.openComment(targetId, params.disId, params.userId, this);
            } else {
                listener.openComment(targetId, 0, 0, this);
            }
        }
    }

    public final void setTargetId(int mangaId) {
        targetId = mangaId;
    }

    public final void setUserId(int userId2) {
        this.userId = userId2;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_button:
                // When the fragment was not added through the back stack, nothing is popped and it
                // is removed directly instead.
                if (!getActivity().getSupportFragmentManager().popBackStackImmediate()) {
                    getActivity().getSupportFragmentManager().beginTransaction().remove(this)
                            .commit();
                }
                break;

            case R.id.reply_button:
                // Replies are offered only after the list has finished loading.
                if (listener != null && commentList != null && commentList.isLoaded()) {
                    listener.openComment(targetId, 0, 0, this);
                }
                break;
            default:

        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (orientation != newConfig.orientation) {
            orientation = newConfig.orientation;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.comment_details, container, false);

        view.findViewById(R.id.close_button).setOnClickListener(this);
        view.findViewById(R.id.reply_button).setOnClickListener(this);

        boolean allowDelete = UserSessionManager.getInstance().isLoggedIn()
                && UserSessionManager.getInstance().getSession().getType() == userId;
        commentList = (HDViewMangaSubCommentList) view.findViewById(R.id.view_comment_list);
        commentList.setTargetId(targetId);
        commentList.setAllowDelete(allowDelete);
        commentList.setupGrid((BaseAdapter) null);
        commentList.setActionListener(this);
        commentList.refresh();

        return view;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        if (commentList != null) {
            // Detaches the list's adapter and drops the reference so the destroyed view is not
            // held.
            commentList.clearAdapter();
            commentList = null;
        }
    }
}
