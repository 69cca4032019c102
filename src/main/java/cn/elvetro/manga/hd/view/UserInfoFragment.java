/*
 * Profile panel for the session user, showing the name from the session's getDesc, an avatar
 * fetched through a PageLoader, and the count of shelf entries in the local history table. The
 * loader is created in onCreate, so it exists before the first updateInfo in onCreateView, and it
 * is released in onDestroy. While the view exists the fragment listens for session changes and
 * redraws the name and avatar on each one. Buttons forward to the host activity when it implements
 * CommentNavigationListener.
 */
package cn.elvetro.manga.hd.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import cn.elvetro.manga.hd.R;
import cn.elvetro.manga.logic.AppPaths;
import cn.elvetro.manga.logic.HistoryTable2;
import cn.elvetro.manga.logic.ListItemState;
import cn.elvetro.manga.logic.PageLoadListener;
import cn.elvetro.manga.logic.PageLoader;
import cn.elvetro.manga.logic.SessionListener;
import cn.elvetro.manga.logic.UserSessionManager;

public final class UserInfoFragment extends BaseFragment implements OnClickListener,
        PageLoadListener, SessionListener {
    private CommentNavigationListener host;
    private ImageView avatarView;
    private TextView nameView;
    private PageLoader loader;

    private void updateInfo() {
        ListItemState newSession = UserSessionManager.getInstance().getSession();

        nameView.setText(newSession.getDesc());

        // Request id 101 tags the avatar so onPageLoaded can recognise it.
        loader.requestPage(101, newSession.getUrl());
    }

    @Override
    public final void onSessionChanged() {
        updateInfo();
    }

    @Override
    public final void onPageLoaded(int pageIndex, Bitmap bitmap) {
        // Ignores other request ids and null bitmaps.
        if (pageIndex == 101 && bitmap != null && avatarView != null) {
            avatarView.setImageBitmap(bitmap);
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // Hosts that do not implement the interface leave host null, and the buttons then do
        // nothing.
        if (activity instanceof CommentNavigationListener) {
            host = (CommentNavigationListener) activity;
        }
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_comments_list:
                if (host != null) {
                    host.onBack();
                }
                break;
            case R.id.refresh_button:
                if (host != null) {
                    host.onRefresh();
                }
                break;
            case R.id.user_comments_link:
                if (host != null) {
                    host.onOpenReplies();
                }
                break;
            case R.id.list_history_link:
                if (host != null) {

                }
                break;
            default:

        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loader = new PageLoader();
        loader.init(1, this);
        // The loader's cache directory is chosen per session user, from getType().
        loader.setCacheDir(AppPaths.getUserDir(UserSessionManager.getInstance().getSession()
                .getType()));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_info, container, false);

        avatarView = (ImageView) view.findViewById(R.id.my_icon);
        nameView = (TextView) view.findViewById(R.id.user_name);
        TextView subNotice = (TextView) view.findViewById(R.id.subscribe_number);

        view.findViewById(R.id.refresh_button).setOnClickListener(this);
        view.findViewById(R.id.user_comments_list).setOnClickListener(this);
        view.findViewById(R.id.user_comments_link).setOnClickListener(this);
        view.findViewById(R.id.list_history_link).setOnClickListener(this);

        updateInfo();
        UserSessionManager.getInstance().addListener(this);

        HistoryTable2 his = new HistoryTable2();
        int total = 0;
        // If the history table cannot be opened, the count shown is 0.
        if (his.open(getActivity())) {
            total = his.countShelf();
            his.close();
        }

        subNotice.setText(Html.fromHtml(getString(R.string.res_0x7f0803eb_subscribe_total_format,
                total)));

        return view;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Pairs with addListener in onCreateView so a destroyed view gets no session updates.
        UserSessionManager.getInstance().removeListener(this);
    }

    @Override
    public final void onDestroy() {
        loader.release();
        loader = null;
        super.onDestroy();
    }
}
