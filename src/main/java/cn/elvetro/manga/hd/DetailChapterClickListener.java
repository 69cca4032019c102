package cn.elvetro.manga.hd;

import android.view.View;
import android.widget.Button;

/**
 * A chapter button: opens the chapter, or in select mode picks or drops it (only chapters with no
 * download yet can be picked) and reports the selection.
 */
final class DetailChapterClickListener implements View.OnClickListener {
	final ViewDetailGrid grid;

	DetailChapterClickListener(ViewDetailGrid grid) {
		this.grid = grid;
	}

	@Override
	public final void onClick(View v) {
		int kind = ((Integer) v.getTag()).intValue();
		DetailGridStatsListener listener = grid.statsListener;
		if (listener == null) {
			return;
		}
		if (!grid.selectMode) {
			listener.onChapterSelected(kind);
		} else if (listener.getTaskState(kind) == 0) {
			if (grid.selected.remove(kind) == null) {
				grid.selected.put(kind, true);
			}
			grid.updateSelection();
			listener.onSelectionStateChanged(grid.getSelectedCount(), grid.pendingCount, grid.getTotalSize());
			ViewDetailGrid.styleButton(grid, kind, (Button) v);
		}
	}
}
