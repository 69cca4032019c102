/*
 * Click handler for reply rows that reads the row index from the clicked view's tag and, by view
 * id, shows the reply or opens its detail.
 */
package cn.elvetro.manga.hd.view;

import android.view.View;

import cn.elvetro.manga.hd.R;

final class ReplyActionListener implements android.view.View.OnClickListener {
    final HDViewCommentRepliesList list;

    ReplyActionListener(HDViewCommentRepliesList pList) {
        this.list = pList;
    }

    public final void onClick(View view) {
        int id = view.getId();
        // The tag must be an Integer, as the cast runs before the id check.
        int index = ((Integer) view.getTag()).intValue();
        switch (id) {
            default:
                break;
            case R.id.reply_action:
                this.list.showReplyOrDetail(index);
                break;
            case R.id.reply_more:
                this.list.openReplyDetail(index);
                break;
        }
    }
}
