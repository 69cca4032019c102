/*
 * Routes comment actions from the user center to the activity's static helpers, opening a profile
 * or the post comment screen.
 */
package cn.elvetro.manga.hd.view;

import cn.elvetro.manga.hd.R;

final class UserCenterCallback implements CommentActionListener
{
    final HDActivityUserCenter activity;
    
    UserCenterCallback(HDActivityUserCenter hdactivityusercenter)
    {
        activity = hdactivityusercenter;
    }

    public final void onPageSelected(int i)
    {
        HDActivityUserCenter.openUserProfile(activity, i);
    }

    public final void openComment(int i, int j, int k, OnCommentPostedListener oncommentpostedlistener)
    {
        String s;
        // Example: j of 3 gives the reply title formatted with 3; 0 or below gives the plain post
        // title.
        if(j > 0)
            s = activity.getString(R.string.comment_reply_title, new Object[] {
                Integer.valueOf(j)
            });
        else
            s = activity.getString(R.string.comment_post_title);
        
        HDActivityUserCenter.openPostComment(activity, i, j, k, s, oncommentpostedlistener);
    }
}
