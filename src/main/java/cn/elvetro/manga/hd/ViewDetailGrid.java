/*
 * Shows a manga's chapters as an expandable grid of buttons, and tracks which chapters are chosen
 * for download. statsListener supplies each chapter's task state, keyed by kind, and receives
 * selection counts, total size and height changes. In select mode, only chapters whose state is 0
 * can be picked; picked kinds are stored in selected, and their sizes, at the current quality, are
 * summed into totalSize. init must run before use, because it installs the adapter, the group
 * click listener, the text colors, the saved quality and the button padding.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ExpandableListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParserException;

import cn.elvetro.common.screen.ScaleHelper;
import cn.elvetro.manga.logic.AppPreferences;
import cn.elvetro.manga.util.DisplayUtils;

/**
 * 漫画这中选章表格容器
 *
 */
public class ViewDetailGrid extends ExpandableListView {
	/**
	 * setSelectMode(true) and clearSelection call this directly, so it must be set before either
	 * is used.
	 */
	DetailGridStatsListener statsListener;

	/**
	 * Null when parsing the color list fails in init; styleButton then falls back to a fixed
	 * color.
	 */
	ColorStateList textColor;

	ArrayList<DetailItem> groups = new ArrayList<DetailItem>();

	private DetailGridAdapter adapter = new DetailGridAdapter(this);

	boolean selectMode = false;

	// 记录当前已经选择的条目
	HashMap<Integer, Boolean> selected = new HashMap<Integer, Boolean>();

	/**
	 * Sum of the selected chapters' sizes, rebuilt by updateSelection and selectAll and zeroed by
	 * clearSelection.
	 */
	int totalSize = 0;

	// 正在活动的项目位置
	int activePosition = -1;

	// 按钮的水平内边距
	int buttonPadding = 0;

	// 图片质量
	int quality = 1;

	// 选择模式下可下载的项目数
	int pendingCount;

	public ViewDetailGrid(Context context) {
		super(context);
	}

	public ViewDetailGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewDetailGrid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// 按章节的下载状态和选择状态设置按钮样式
	static void styleButton(ViewDetailGrid grid, int kind, Button button) {
		// Every call first restores the enabled gray default, then applies the overrides below for
		// this kind's state.
		button.setEnabled(true);
		button.setBackgroundResource(R.drawable.button_gray_background);
		if (grid.textColor != null) {
			button.setTextColor(grid.textColor);
		} else {
			button.setTextColor(grid.getResources().getColor(R.color.black_grey_text_color));
		}

		int taskState;
		if (grid.statsListener != null) {
			taskState = grid.statsListener.getTaskState(kind);
		} else {
			// Without a listener, every chapter counts as state 0, meaning it can be selected.
			taskState = 0;
		}

		if (grid.selectMode) {
			// In select mode, a chapter with any nonzero task state is disabled. Otherwise the
			// chapter shows the emphasized style when its kind is in selected, and the selectable
			// style when it is not.
			if (taskState != 0) {
				button.setEnabled(false);
			} else if (grid.selected.get(kind) != null) {
				button.setBackgroundResource(R.drawable.drawable_emphasize_btn);
				button.setTextColor(grid.getResources().getColor(R.color.emphasizeBtnText));
			} else {
				button.setBackgroundResource(R.drawable.drawable_dl_sel);
				button.setTextColor(grid.getResources().getColor(R.color.black_grey_text_color));
			}
		} else {
			// Outside select mode, state 3 gets the free style. The active-position check runs
			// after it, so the emphasized style wins when both apply.
			if (taskState == 3) {
				button.setBackgroundResource(R.drawable.free_btn);
				button.setTextColor(grid.getResources().getColor(R.color.freeBtnText));
			}
			if (grid.activePosition == kind) {
				button.setBackgroundResource(R.drawable.emphasize_btn);
				button.setTextColor(grid.getResources().getColor(R.color.emphasizeBtnText));
			}
		}
		button.setPadding(grid.buttonPadding, 0, grid.buttonPadding, 0);
	}

	public final void init() {
		// Parse errors are ignored and leave textColor null.
		XmlResourceParser parser = getResources().getXml(R.drawable.common_btn_text_color);
		try {
			textColor = ColorStateList.createFromXml(getResources(), parser);
		} catch (XmlPullParserException e1) {
		} catch (IOException e1) {
		} finally {
			parser.close();
		}

		AppPreferences.getInstance();
		quality = AppPreferences.getDownloadQuality(getContext());

		setAdapter(adapter);

		setOnGroupClickListener(new DetailGridGroupClickListener(this));

		buttonPadding = DisplayUtils.dipToPx(4.0f, getContext());
	}

	public final void setQuality(int quality) {
		// The preference is written only when the quality actually changes.
		if (this.quality != quality) {
			this.quality = quality;

			AppPreferences.getInstance();
			AppPreferences.setDownloadQuality(getContext(), quality);
		}
	}

	public final void setStatsListener(DetailGridStatsListener l) {
		statsListener = l;
	}

	public final void setGroups(ArrayList<DetailItem> groups) {
		this.groups = groups;
		notifyDataChanged();
	}

	public final void setSelectMode(boolean select) {
		selectMode = select;
		if (!selectMode) {
			clearSelection();
		} else {// 进入选择模式后,遍历计算可以下载的项目
			// pendingCount counts chapters whose task state is 0 across all groups; it is
			// recomputed on each entry into select mode.
			if (groups != null) {
				pendingCount = 0;
				for (DetailItem item : groups) {
					for (DetailTaskInfo itemTask : (ArrayList<DetailTaskInfo>) item.items) {
						int taskState = statsListener.getTaskState(itemTask.kind);
						if (taskState == 0) {
							pendingCount++;
						}
					}
				}
			}
		}

		if (adapter != null) {
			// Invalidated rather than changed, so every button is styled again for the new mode.
			adapter.notifyDataSetInvalidated();
		}
	}

	public final void reset() {
		// With the adapter null, notifyDataChanged and expandAll become no-ops.
		adapter = null;
		groups = null;

		setOnGroupClickListener(null);

		statsListener = null;
	}

	public final void setActivePosition(int position) {
		activePosition = position;
	}

	public final void notifyDataChanged() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public final boolean isSelected(int kind) {
		Boolean value = selected.get(kind);
		if (value != null) {
			return true;
		} else {
			return false;
		}
	}

	public final int getSelectedSize(int state) {
		int selectedSize = 0;

		for (DetailItem item : groups) {
			for (DetailTaskInfo itemTask : (ArrayList<DetailTaskInfo>) item.items) {
				if (selected.containsKey(itemTask.kind)) {
					// The state argument, not the quality field, chooses the size variant, so
					// callers can price the selection at another quality.
					int scaleFlag = ScaleHelper.chooseScaleFlag(getContext(), state, itemTask.state);
					selectedSize += itemTask.info.getSize(scaleFlag);
				}
			}
		}

		return selectedSize;
	}

	public final void expandAll() {
		if (adapter == null)
			return;

		for (int position = 0; position < adapter.getGroupCount(); position++) {
			expandGroup(position);
		}
	}

	/**
	 * totalSize is rebuilt from scratch, and the listener receives the selected count with that
	 * size.
	 */
	public final void updateSelection() {
		if (groups == null || selected == null || statsListener == null) {
			return;
		}

		// An empty selection resets totalSize and reports zero to the listener.
		if (selected.size() > 0) {
			totalSize = 0;

			for (DetailItem item : groups) {
				for (DetailTaskInfo itemTask : (ArrayList<DetailTaskInfo>) item.items) {
					if (selected.containsKey(itemTask.kind)) {
						int scaleFlag = ScaleHelper.chooseScaleFlag(getContext(), quality, itemTask.state);
						totalSize += itemTask.info.getSize(scaleFlag);
					}
				}
			}

			statsListener.onSelectionChanged(selected.size(), totalSize);
		} else {
			totalSize = 0;
			statsListener.onSelectionChanged(0, 0);
		}
	}

	// 清空选择
	public final void clearSelection() {
		selected.clear();
		totalSize = 0;
		notifyDataChanged();
		statsListener.onSelectionStateChanged(0, 0, 0);
	}

	public final void selectAll() {
		if (groups == null || statsListener == null) {
			return;
		}

		// Clearing first zeroes totalSize, so the loop below sums from 0. Only chapters in state 0
		// are added.
		clearSelection();

		for (DetailItem item : groups) {
			for (DetailTaskInfo itemTask : (ArrayList<DetailTaskInfo>) item.items) {
				int taskState = statsListener.getTaskState(itemTask.kind);
				if (taskState == 0) {
					selected.put(itemTask.kind, true);
					int scaleFlag = ScaleHelper.chooseScaleFlag(getContext(), quality, itemTask.state);
					totalSize += itemTask.info.getSize(scaleFlag);
				}
			}
		}
		notifyDataChanged();
		// The selected count is passed twice, as both the new count and the selectable count.
		statsListener.onSelectionStateChanged(selected.size(), selected.size(), totalSize);
	}

	public final int getQuality() {
		return quality;
	}

	public final void clearChecked() {
		if (groups != null) {
			for (DetailItem item : groups) {
				item.checked = false;
			}
		}
		notifyDataChanged();
	}

	public final int getTotalSize() {
		return totalSize;
	}

	/**
	 * 获取选中的条数
	 */
	public final int getSelectedCount() {
		return selected.size();
	}

	/**
	 * 当View大小变化时,系统会调用这个函数
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// Only a height change is reported; width-only changes are ignored.
		if (statsListener != null && h != oldh) {
			statsListener.onGridSizeChanged();
		}
	}

}
