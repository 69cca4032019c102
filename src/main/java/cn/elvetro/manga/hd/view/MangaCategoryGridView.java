/*
 * Content view whose only job is to return to its base class the layout resource ids used for its
 * content, search and loading areas.
 */
package cn.elvetro.manga.hd.view;

import cn.elvetro.manga.hd.R;
import android.content.Context;

import cn.elvetro.manga.hd.BaseContentView;

public final class MangaCategoryGridView extends BaseContentView {
    public MangaCategoryGridView(Context pContext) {
        super(pContext);
    }

    protected final int getContentLayoutId() {
        return R.layout.hd_item_reader_menu_top_btn;
    }

    protected final int getSearchLayoutId() {
        return R.layout.hd_view_reader_menu;
    }

    protected final int getLoadingLayoutId() {
        return R.layout.hd_item_reader_menu_btn;
    }
}
