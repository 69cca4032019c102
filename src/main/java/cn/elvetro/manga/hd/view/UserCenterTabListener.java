/*
 * Maps tab and comment events in the user center to the activity's static helpers for manga
 * detail, comment detail, posting comments and user profiles.
 */
package cn.elvetro.manga.hd.view;

import cn.elvetro.manga.hd.R;

final class UserCenterTabListener implements CommentTabListener
{
    final HDActivityUserCenter activity;
    
    UserCenterTabListener(HDActivityUserCenter hdactivityusercenter)
    {
        activity = hdactivityusercenter;
    }

    public final void onTabSelected(int i)
    {
        HDActivityUserCenter.openMangaDetail(activity, i);
    }

    public final void onTabChanged(int i, int j)
    {
        HDActivityUserCenter.openCommentDetail(activity, i, j);
    }

    public final void onCountChanged(int i, int j, int k)
    {
        String s;
        // A positive j gives the reply title formatted with j, else the post title; no posted
        // listener is passed on.
        if(j > 0)
            s = activity.getString(R.string.comment_reply_title, new Object[] {
                Integer.valueOf(j)
            });
        else
            s = activity.getString(R.string.comment_post_title);
        
        HDActivityUserCenter.openPostComment(activity, i, j, k, s, null);
    }

    public final void onCommentsLoaded(int i)
    {
        HDActivityUserCenter.openUserProfile(activity, i);
    }
}
