package cn.elvetro.manga.hd.view;

import android.content.Context;

import cn.elvetro.manga.hd.BaseContentView;

/**
 * Supplies only the layout resources for the content, search and loading states.
 */
public final class MangaCategoryGridView extends BaseContentView {
    public MangaCategoryGridView(Context pContext) {
        super(pContext);
    }

    protected final int getContentLayoutId() {
        return 2130903182;
    }

    protected final int getSearchLayoutId() {
        return 2130903200;
    }

    protected final int getLoadingLayoutId() {
        return 2130903181;
    }
}
