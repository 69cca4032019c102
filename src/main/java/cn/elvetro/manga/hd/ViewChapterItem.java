/*
 * Row of four chapter buttons looked up by id after inflation; the row itself ignores pressed
 * state.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

public class ViewChapterItem extends LinearLayout {

    private int[] buttonIds = {
        R.id.gridItemButton1, R.id.gridItemButton2,
        R.id.gridItemButton3, R.id.gridItemButton4
    };

    /**
     * Parallel to buttonIds: slot i receives the button whose id is buttonIds[i].
     */
    public Button[] buttons = new Button[buttonIds.length];

    public ViewChapterItem(Context context) {
        super(context);
    }

    public ViewChapterItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run after the layout is inflated; until then every slot holds null.
     */
    public final void findButtons() {
        for (int i = 0; i < buttonIds.length; i++) {
            buttons[i] = (Button)findViewById(buttonIds[i]);
        }
    }

    // the pressed state is ignored for the whole row
    @Override
    public void setPressed(boolean pressed) {
    }

}
