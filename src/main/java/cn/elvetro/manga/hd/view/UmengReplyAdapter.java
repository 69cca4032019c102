/*
 * Binds feedback conversation messages to rows. Entries that are instances of f are placed on the
 * left with one text color, and all others on the right with another, after a bracketed prefix is
 * removed from the text.
 */
package cn.elvetro.manga.hd.view;

import cn.elvetro.manga.hd.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class UmengReplyAdapter extends BaseAdapter {

	final HDViewUmengFeedbackReplyList list;
	
	UmengReplyAdapter(HDViewUmengFeedbackReplyList umengfeedbackreplylist) {
		super();
		list = umengfeedbackreplylist;
	}

    @Override
    public final int getCount()
    {
        int i;
        // A null list counts as empty.
        if (list.messages == null)
            i = 0;
        else
            i = list.messages.size();
        return i;
    }

    @Override
    public final Object getItem(int i)
    {
        return list.messages.get(i);
    }

    @Override
    public final long getItemId(int i)
    {
        return (long)i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        UmengReplyHolder umengreplyholder;
        if (view == null)
        {
            view = LayoutInflater.from(list.getContext()).inflate(R.layout.hd_item_feedback_conversation_reply, null);
            umengreplyholder = new UmengReplyHolder(UmengReplyAdapter.this);
            umengreplyholder.textView = (TextView)view.findViewById(R.id.text_view);
            view.setTag(umengreplyholder);
        } else
        {
            umengreplyholder = (UmengReplyHolder)view.getTag();
        }
        com.umeng.fb.a.g g = (com.umeng.fb.a.g)list.messages.get(i);
        // New params are built on every bind because addRule on reused params would keep the other
        // side's rule from the cell's last use. -2 is WRAP_CONTENT.
        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(-2, -2);
        if (g instanceof com.umeng.fb.a.f)
        {
            // Rule 9 is ALIGN_PARENT_LEFT and rule 11 is ALIGN_PARENT_RIGHT.
            layoutparams.addRule(9);
            umengreplyholder.textView.setTextColor(list.getResources().getColor(R.color.promptText));
        } else
        {
            layoutparams.addRule(11);
            umengreplyholder.textView.setTextColor(list.getResources().getColor(R.color.listTitle));
        }
        umengreplyholder.textView.setLayoutParams(layoutparams);
        // Strip a leading 【...】 prefix from the message text
        String s = g.b().replaceFirst("\\A【.*?】", "");
        umengreplyholder.textView.setText(s);
        return view;
    }
}
