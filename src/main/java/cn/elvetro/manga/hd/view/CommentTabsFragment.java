/*
 * Two-tab screen listing the logged-in user's own comments and the replies to them. onCreateView
 * sets both lists to the session's getType() value, hooks their click and load-state listeners,
 * and picks the starting tab from the reply_type argument. Only one list is visible at a time. A
 * list is refreshed when its tab is shown until its state listener sets userLoaded or
 * repliesLoaded. Item taps go to the CommentTabListener given through setListener.
 */
package cn.elvetro.manga.hd.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import cn.elvetro.common.widget.TabChangeListener;
import cn.elvetro.common.widget.ViewSwitchPagerTabbar;
import cn.elvetro.manga.hd.R;
import cn.elvetro.manga.logic.UserSessionManager;

public final class CommentTabsFragment extends BaseFragment implements OnClickListener, TabChangeListener {

    /**
     * Shared by both lists, so whichever state listener fires last decides its text and
     * visibility.
     */
    TextView emptyLabel;
    CommentTabListener listener;

    private int replyType = 0;
    private HDViewUserCommentList userList;
    private HDViewCommentRepliesList repliesList;
    private UserCommentsListener userListener = new UserCommentsListener(this);
    private CommentListListener repliesListener = new CommentListListener(this);
    private UserCommentsEmptyListener userEmptyListener = new UserCommentsEmptyListener(this);
    private RepliesEmptyListener repliesEmptyListener = new RepliesEmptyListener(this);
    /**
     * Both flags are set by the state listeners' onLoadFinished and stop repeat refreshes when the
     * user switches back to a tab.
     */
    boolean userLoaded = false;
    boolean repliesLoaded = false;

    @Override
    public final void onTabChanged(int index, int newIndex) {
        // No lists exist when the view was built without a logged-in session.
        if (userList == null || repliesList == null) {
            return;
        }

        switch (newIndex) {
            case 0:
                // newIndex is 0 here, so this holds for any index, even a repeat 0-to-0 selection.
                // Tab 1 below acts only on a real change.
                if ((index == 0 && newIndex == 0) || index != newIndex) {

                    if (!userLoaded) {
                        userList.refresh();
                    }

                    userList.setVisibility(View.VISIBLE);
                    repliesList.setVisibility(View.GONE);
                }
                break;

            case 1:
                if (index != newIndex) {

                    if (!repliesLoaded) {
                        repliesList.refresh();
                    }

                    repliesList.setVisibility(View.VISIBLE);
                    userList.setVisibility(View.GONE);
                }
                break;
            default:
                ;
        }
    }

    public final void setListener(CommentTabListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                if (!getActivity().getSupportFragmentManager().popBackStackImmediate()) {
                    getActivity().getSupportFragmentManager().beginTransaction().remove(this)
                            .commit();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // A reply_type of 2 opens the replies tab first. Any other value, or no arguments,
            // opens the user's comments.
            replyType = args.getInt("reply_type", 0);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view;

        // Logged-out users get no view, and the list fields stay null.
        if (!UserSessionManager.getInstance().isLoggedIn()) {
            view = null;
        } else {
            int userId = UserSessionManager.getInstance().getSession().getType();

            view = inflater.inflate(R.layout.user_comment_tabs, container, false);
            view.findViewById(R.id.back_button).setOnClickListener(this);

            emptyLabel = (TextView) view.findViewById(R.id.reply_label);

            userList = (HDViewUserCommentList) view.findViewById(R.id.user_comments_list);
            userList.setUserId(userId);
            userList.setActionListener(userListener);
            userList.setStateListener(userEmptyListener);
            userList.setupGrid((BaseAdapter) null);

            repliesList = (HDViewCommentRepliesList) view.findViewById(R.id.user_replies_list);
            repliesList.setSourceId(userId);
            repliesList.setClickListener(repliesListener);
            repliesList.setStateListener(repliesEmptyListener);
            repliesList.setupGrid((BaseAdapter) null);

            ViewSwitchPagerTabbar tabBar = (ViewSwitchPagerTabbar) view
                    .findViewById(R.id.user_comment_tabs);
            tabBar.setTabCount(2);
            tabBar.addTab(getResources().getString(R.string.res_0x7f080323_comment_my_comments));
            tabBar.addTab(getResources().getString(R.string.res_0x7f080324_comment_my_replies));
            tabBar.setOnTabSelectListener(this);
            tabBar.setCurrentTab(replyType == 2 ? 1 : 0);
        }
        return view;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        // Detaches both list adapters along with the view.
        if (userList != null) {
            userList.clearAdapter();
        }
        if (repliesList != null) {
            repliesList.clearAdapter();
        }
    }
}
