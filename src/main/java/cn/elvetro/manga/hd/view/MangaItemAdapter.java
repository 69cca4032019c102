/*
 * Turns the owner's mangaList of UserItem entries into user-list rows and binds the names, text
 * and cached cover. On a cache miss, getView cancels pending image requests for the visible rows.
 * It then requests covers ahead in the scroll direction, which it infers from the last bound
 * position stored in owner.pageIndex.
 */
package cn.elvetro.manga.hd.view;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvetro.manga.hd.R;
import cn.elvetro.manga.logic.UserItem;

final class MangaItemAdapter extends BaseAdapter {

	final HDViewMangaUserList owner;
	
	MangaItemAdapter(HDViewMangaUserList owner) {
		this.owner = owner;
	}

	@Override
	public int getCount() {
		int ret = 0;
		if (owner.mangaList != null) {
			ret = owner.mangaList.size();
		}
		return ret;
	}

	@Override
	public Object getItem(int arg0) {
		Object ret = null;
		if (owner.mangaList != null && arg0 >= 0
				&& arg0 < owner.mangaList.size()) {
			ret = owner.mangaList.get(arg0);
		}

		return ret;
	}

	@Override
	public long getItemId(int arg0) {
		// Positions out of range get id 0, the same id as position 0.
		long ret = 0;
		if (owner.mangaList != null && arg0 >= 0
				&& arg0 < owner.mangaList.size()) {
			ret = arg0;
		}

		return ret;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		View view = arg1;

		ItemHolder holder;
		if (view == null) {
			view = LayoutInflater.from(owner.getContext()).inflate(
					R.layout.hdview_mangaitem, arg2, false);

			holder = new ItemHolder(owner);
			holder.cover = (ImageView) view
					.findViewById(R.id.hdview_mangaitem_img);
			holder.title = (TextView) view
					.findViewById(R.id.umview_name);
			holder.info = (TextView) view.findViewById(R.id.umview_content);
			holder.detail = (TextView) view
					.findViewById(R.id.umview_reply_content);
			view.setTag(holder);
		} else {
			holder = (ItemHolder) view.getTag();
		}

		// The entry is cast to UserItem, so mangaList must contain only UserItem objects.
		UserItem item = (UserItem) owner.mangaList.get(arg0);

		holder.title.setText(item.userName);
		if (item.version.equals("")) {
			holder.title.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, null);
		} else {
			holder.title.setCompoundDrawablesWithIntrinsicBounds(
					owner.placeholder, null, null, null);
		}

		holder.info.setText(item.name);
		holder.detail.setText(item.text);
		holder.cover.setTag(arg0);

		// Binding position 12 after 10 counts as scrolling down; binding 8 after 10 counts as
		// scrolling up.
		boolean isScrollDown = (arg0 >= owner.pageIndex);
		owner.pageIndex = arg0;
		int vfp = owner.getFirstVisiblePosition();
		int vlp = owner.getLastVisiblePosition();

		Bitmap cover = owner.imageCache.getBitmap(item.userId);
		if (cover != null) {
			holder.cover.setImageBitmap(cover);
		} else {
			holder.cover.setImageResource(R.drawable.book_empty);
			if (vlp > vfp) {
				// Collects the userIds of visible rows. With first 5 and last 9 that is four
				// slots, positions 5 to 8; slots out of range stay 0.
				int mids[] = new int[vlp - vfp];
				for (int i = 0; i < mids.length; i++) {
					int idx = vfp + i;
					mids[i]  = 0;
					if (idx >= 0 && idx < owner.mangaList.size()) {
						mids[i]= ((UserItem) owner.mangaList.get(idx)).userId;
					}
				}
				owner.imageCache.removeRequests(mids);

				// preload covers ahead of the visible range in scroll direction
				int range = (vlp - vfp) * 2;
				int step = (isScrollDown) ? 1 : -1;
				int startPos = (isScrollDown)? vfp : vlp;
				for (int i = 0; i < range; i++) {
					int idx = startPos + i * step;
					if (idx>=0 && idx < owner.mangaList.size()) {
						UserItem preload = (UserItem) owner.mangaList.get(idx);
						owner.imageCache.requestPage(preload.userId, preload.head);
					}
				}
			}
			// The row's own cover is requested last; when a cached bitmap exists, no request is
			// made at all.
			owner.imageCache.requestPage(item.userId, item.head);
		}
		return view;
	}
}
