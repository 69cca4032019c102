/*
 * Adds three entries to the reader menu after the base class's own buttons, taking each entry's
 * key code, label and icon from the same index of three parallel arrays.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.util.AttributeSet;

public class ViewLocalReaderMenu extends ViewReaderMenu {

    public ViewLocalReaderMenu(Context context, AttributeSet attrs, int defStyle) {        
    	super(context, attrs, defStyle);
    }

    public ViewLocalReaderMenu(Context context, AttributeSet attrs) {        
    	super(context, attrs);
    }

    public ViewLocalReaderMenu(Context context) {    
    	super(context);
    }

    /**
     * All three arrays must keep the same length and order, since addItem reads index i from each
     * of them.
     */
    private static final int[] keyCodes = new int[] { 0xCC, 0xCB, 0xCA };
    private static final int[] iconIds = new int[] {R.drawable.local_list,R.drawable.local_pagesetting, R.drawable.local_zoom};
    private static final int[] labelIds = new int[] {R.string.local_goto_list,R.string.page_setting, R.string.choose_reading_mode};

    @Override
    protected final void addLocalButtons() {
       	super.addLocalButtons();
       	
        int i=0;
        
        for(i=0;i<ViewLocalReaderMenu.keyCodes.length;i++)
        {
        	addItem(ViewLocalReaderMenu.keyCodes[i], ViewLocalReaderMenu.labelIds[i], ViewLocalReaderMenu.iconIds[i]);
        }
    }   
}
