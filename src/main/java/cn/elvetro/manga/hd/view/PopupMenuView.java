/*
 * Popup view whose width is the dialog width DialogSizes gives for 300, minus a 24 dp margin on
 * each side converted to pixels.
 */
package cn.elvetro.manga.hd.view;

import android.content.Context;

import cn.elvetro.manga.hd.BasePopupView;
import cn.elvetro.manga.util.DialogSizes;
import cn.elvetro.manga.util.DisplayUtils;

public class PopupMenuView extends BasePopupView {
    public PopupMenuView(Context pContext) {
        super(pContext, (byte) 0);
    }

    protected int computeWidth() {
        return DialogSizes.getDialogSize(getContext(), 300).width - DisplayUtils.dipToPx(24F, getContext()) * 2;
    }

    public final void dismissPopup() {
        close();
    }
}
