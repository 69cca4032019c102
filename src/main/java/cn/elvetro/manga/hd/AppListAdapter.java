/*
 * Binds each row of ActivityAppList to the ApkDownloadTask at its position in activity.items. Rows
 * are inflated once and then reused through an AppItemViewHolder kept as the row's tag. Every bind
 * re-tags the button and icon, shows a cached icon or asks imageCache for it, and leaves size,
 * progress and button text to activity.updateItemView. Button taps come back to onClick, which
 * hands the button and its task to activity.handleButtonClick.
 */
package cn.elvetro.manga.hd;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.elvetro.manga.logic.ApkDownloadTask;

/**
 * Rows of ActivityAppList: the app's icon (tagged with its app id, loaded through imageCache),
 * name, size or progress, and the action button (tagged with its task) that moves the download
 * on.
 */
final class AppListAdapter extends BaseAdapter implements View.OnClickListener {
	final ActivityAppList activity;

	AppListAdapter(ActivityAppList activity) {
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		// A null items list counts as an empty list, so the list can be shown before any task has
		// arrived.
		return activity.items == null ? 0 : activity.items.size();
	}

	@Override
	public final Object getItem(int position) {
		return activity.items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		AppItemViewHolder holder;
		// The holder and the click listener are set up only when a row is first inflated; a
		// recycled row already has both.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.app_list_iterm, parent, false);
			holder = new AppItemViewHolder();
			holder.titleText = (TextView) convertView.findViewById(R.id.app_list_iterm_title);
			holder.sizeText = (TextView) convertView.findViewById(R.id.app_list_iterm_info);
			holder.iconView = (ImageView) convertView.findViewById(R.id.app_list_iterm_icon);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.app_list_iterm_progress);
			holder.actionButton = (Button) convertView.findViewById(R.id.app_list_iterm_btn);
			holder.actionButton.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (AppItemViewHolder) convertView.getTag();
		}
		ApkDownloadTask task = (ApkDownloadTask) getItem(position);
		holder.titleText.setText(task.name);
		// The tag is set again on every bind because the row may be recycled, so a tap always
		// reports the task the row shows now.
		holder.actionButton.setTag(task);
		holder.iconView.setTag(Integer.valueOf(task.appId));
		Bitmap bitmap = activity.imageCache.getBitmap(task.appId);
		if (bitmap != null) {
			holder.iconView.setImageBitmap(bitmap);
		} else {
			// Clearing the image keeps a recycled row from showing the previous app's icon until
			// the requested one arrives.
			holder.iconView.setImageDrawable(null);
			activity.imageCache.requestPage(task.appId, task.logoUrl);
		}
		activity.updateItemView(task, holder);
		return convertView;
	}

	@Override
	public final void onClick(View v) {
		activity.handleButtonClick((Button) v, (ApkDownloadTask) v.getTag());
	}
}
