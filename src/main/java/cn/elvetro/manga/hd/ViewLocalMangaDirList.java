/*
 * Lists directory paths and tracks which ones are selected, keeping both as insertion-ordered sets
 * shared with the DirListAdapter built in init. Each mutator changes a set and then notifies the
 * adapter so the rows redraw; selectAll also turns selection mode on and tells the
 * DirListListener. getDirs and getSelectedDirs return the live sets, so changes made through them
 * reach the adapter only at the next notification.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import java.util.LinkedHashSet;
import java.util.Set;

public class ViewLocalMangaDirList extends ListView {

    /**
     * Duplicates are ignored and insertion order is kept, so rows stay in the order in which paths
     * were first added.
     */
    Set allDirs;
    Set selectedDirs;
    private DirListAdapter adapter;
    boolean selectionMode;
    
 	DirListListener listener;
	
    public ViewLocalMangaDirList(Context context, AttributeSet attrs, int defStyle) {        
        super(context, attrs, defStyle);
        init();
    }

    public ViewLocalMangaDirList(Context context, AttributeSet attrs) {        
        super(context, attrs);
        init();
    }

    public ViewLocalMangaDirList(Context context) {        
        super(context);
        init();
    }
    
    private void init() {
    	allDirs = new LinkedHashSet();
    	selectedDirs = new LinkedHashSet();    	
    	adapter = new DirListAdapter(this);
        setAdapter(adapter);
    }

    public final Set getDirs() {
    	return allDirs;
    }
    
    public final void setListener(DirListListener l) {
        listener = l;
    }
    
    public final void addDir(String dir) {
    	allDirs.add(dir);
    	adapter.notifyDataSetChanged();
    }
    
    public final void addDirs(Set dirs) {
    	allDirs.addAll(dirs);
    	adapter.notifyDataSetChanged();
    }
    
    public final void setSelectionMode(boolean select) {
    	selectionMode = select;
    	adapter.notifyDataSetChanged();
    }

    public final Set getSelectedDirs() {
    	return selectedDirs;
    }
    
    public final void selectDir(String dir) {
    	selectedDirs.add(dir);
    	adapter.notifyDataSetChanged();
    }

    public final void selectAll() {
    	selectionMode = true;
    	selectedDirs.addAll(allDirs);
    	adapter.notifyDataSetChanged();
    	if (this.listener != null) {
    		listener.onEditAll();
    	}    	
    }
    
    public final void deselectDir(String dir) {
    	selectedDirs.remove(dir);
    	adapter.notifyDataSetChanged();
    }
    
    /**
     * Drops every selected path from the list and empties the selection; selection mode is left as
     * it was.
     */
    public final void removeSelected() {
    	allDirs.removeAll(selectedDirs);
    	selectedDirs.clear();
    	adapter.notifyDataSetChanged();
    }
}
