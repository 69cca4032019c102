/*
 * Feeds the download manager's list view from one of two lists in the activity: items normally, or
 * completedItems while edit mode is on. getCount, getItem and getView all choose the list by the
 * same editMode flag, so the flag must not change between a count and the views drawn for it
 * without a refresh. Each row reuses a holder cached in its view tag. Every bind installs new
 * click listeners that capture the row's current item, so a recycled row never acts on the item it
 * showed before.
 */
package cn.elvetro.manga.hd.view;

import cn.elvetro.manga.hd.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvetro.manga.util.SizeFormatter;

final class DownloadListAdapter extends BaseAdapter {

	final HDActivityDownloadManager activity;
	
	DownloadListAdapter(HDActivityDownloadManager activity) {
		super();
		this.activity = activity;
	}

	@Override
	public int getCount() {
		int count = 0;
		// A missing list counts as empty, which gives zero rows.
		if(activity.editMode) {
			if(activity.completedItems!=null)
				count = activity.completedItems.size();
		}else{
			if(activity.items!=null)
				count = activity.items.size();
		}
		return count;
	}

	@Override
	public Object getItem(int arg0) {
		if(activity.editMode) {
			if(activity.completedItems==null)
				return 0;
			return activity.completedItems.get(arg0);
		}
		if(activity.items==null)
			return 0;
		return activity.items.get(arg0);
	}

	@Override
	public long getItemId(int index) {
		// Row ids are list positions, not chapter ids.
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		View result;
		DownloadViewHolder holder;
		
		// A new row inflates the layout and caches its six child views in a holder; a recycled row
		// takes the holder back from its tag.
		if(convertView==null) {
			result = LayoutInflater.from(activity).inflate(R.layout.hd_item_download_manager, null);
			holder = new DownloadViewHolder(activity);
			
			holder.itemLayout = (RelativeLayout) result.findViewById(R.id.item_layout);
			holder.titleView = (TextView) result.findViewById(R.id.download_list_adapter_title_view);
			holder.checkBox  = (CheckBox) result.findViewById(R.id.download_list_adapter_check_box);

			holder.progressBar = (ProgressBar) result.findViewById(R.id.view_download_list_progress_bar);
			holder.sizeView = (TextView) result.findViewById(R.id.progress_text);
			holder.selectBox = (CheckBox) result.findViewById(R.id.select_box);
			
			result.setTag(holder);
		}else{
			result = convertView;
			holder = (DownloadViewHolder) result.getTag();
		}
		
		//数据
		DownloadItem item;
		if(activity.editMode) {
			item = (DownloadItem) activity.completedItems.get(index);
		}else{
			item = (DownloadItem) activity.items.get(index);
		}
		
		result.setId(item.chapterId);
		
		holder.titleView.setText(item.title);

		long progress = item.downloadedSize;
		long max = item.totalSize;
		int state = item.state;
		String stateText = item.stateText;
		int displayMode = item.displayMode;
		
		// Modes 0 and 1 show raw numbers, e.g. "512/2048" followed by the state label. Other modes
		// show formatted sizes, and a downloaded (state 3) row shows only its total.
		if(displayMode == 0 || displayMode == 1) {
			holder.sizeView.setText(String.format("%d/%d %s", progress, max, stateText));
		}else{
			if(state == 3) {
				holder.sizeView.setText(String.format("%s %s", SizeFormatter.formatFileSize(item.totalSize), item.stateText));
			}else{
				holder.sizeView.setText(String.format("%s/%s %s", SizeFormatter.formatFileSize(item.downloadedSize), 
						SizeFormatter.formatFileSize(item.totalSize), item.stateText));				
			}
		}
		
		// A complete download, where progress equals max, fills the primary bar. Otherwise the
		// amount goes into the secondary bar and the primary bar stays at 0.
		holder.progressBar.setMax((int)max);
		if(max==progress){
			holder.progressBar.setSecondaryProgress(0);
			holder.progressBar.setProgress((int)progress);
		}else{
			holder.progressBar.setSecondaryProgress((int)progress);
			holder.progressBar.setProgress(0);
		}
		
		//修改状态
		if(activity.editMode) {
			//修改布局监听器
			holder.itemLayout.setOnClickListener(new SelectItemClickListener(this, holder, item));
			
			holder.checkBox.setVisibility(View.GONE);
			holder.selectBox.setVisibility(View.VISIBLE);
			// The select box is set from the activity's selection set, so a recycled row does not
			// keep the check of the row it showed before.
			holder.selectBox.setChecked(activity.selectedIds.contains(item.chapterId));
			
			//设置监听器
			holder.selectBox.setOnClickListener(new SelectItemCheckListener(this, holder, item));
		}else{
			holder.itemLayout.setOnClickListener(new ItemClickListener(this,item));

			holder.checkBox.setVisibility(View.VISIBLE);
			holder.selectBox.setVisibility(View.GONE);
			
			// The download box is disabled for downloaded (3) and waiting (1) rows, and it shows
			// checked for downloading (2) or downloaded (3) rows. For example, a paused row (4) is
			// enabled and unchecked.
			holder.checkBox.setEnabled(3 != state
					&&  1 != state);
			holder.checkBox.setChecked(2 == state
					|| 3 == state);
			
			//设置监听器
			holder.checkBox.setOnClickListener(new ItemCheckListener(this, holder, item));
		}
		return result;
	}
		
}
