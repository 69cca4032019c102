/*
 * Lists a near-endless run of positions for the switcher, each mapped to a page index by the
 * owner's offset. One page past each end of the range shows the owner's edge views, and the three
 * window pages show the window's views.
 */
package cn.elvetro.manga.hd;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

class PagerViewAdapter extends BaseAdapter {
    final SwitcherPagerBase owner;

    PagerViewAdapter(SwitcherPagerBase pager) {
        owner = pager;
    }

    @Override
    public int getCount() { return 0x7fffffff; }

    @Override
    public Object getItem(int pos) { return null; }

    @Override
    public long getItemId(int position) {
        return owner.toPageIndex(position);
    }

    @Override
    public View getView(int pos, View unused, ViewGroup parent) {
        int pageIndex = owner.toPageIndex(pos);
        // Outside minPage-1 to maxPage+1 there is no view. An edge page without an edge view falls
        // through to the window, which has views only for the current page and one on each side.
        if (pageIndex < owner.minPage - 1 || pageIndex > owner.maxPage + 1)
            return null;
        else if (pageIndex == owner.minPage - 1 && owner.leftView != null)
            return owner.leftView;
        else if (pageIndex == owner.maxPage + 1 && owner.rightView != null)
            return owner.rightView;
        return owner.slots.viewAt(pageIndex);
    }
}
