/*
 * Feeds an HDViewBaseGridLayout from a list of MangaInfo: setItems replaces the list and calls
 * rebuildItems, and getItemCount and createItemView give the base class the count and each cell.
 * init should come first, since it creates the one click listener that every cell shares; cells
 * built before it get a null listener.
 */
package cn.elvetro.manga.hd.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.elvetro.manga.hd.R;
import cn.elvetro.manga.logic.BitmapProvider;
import cn.elvetro.manga.logic.MangaInfo;

/**
 * One home-page section: a grid of at most two rows of manga cells. Covers come from the
 * BitmapProvider, which tags each cover view "logo_<mangaId>" so a late bitmap finds it.
 */
public final class HDViewMangaGridLayout extends HDViewBaseGridLayout {
	List<MangaInfo> mangaList = new ArrayList<MangaInfo>();
	OnMangaClickListener clickListener;
	private BitmapProvider bitmapProvider;
	private MangaClickListener itemClickListener;

	public HDViewMangaGridLayout(Context context) {
		super(context);
	}

	public HDViewMangaGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void init() {
		itemClickListener = new MangaClickListener(this);
		limitRows();
	}

	public final void setOnMangaClickListener(OnMangaClickListener listener) {
		clickListener = listener;
	}

	public final void setBitmapProvider(BitmapProvider provider) {
		bitmapProvider = provider;
	}

	public final void setItems(MangaInfo[] items) {
		// Clearing first makes setItems a replacement, not an append; a null array throws in the
		// loop after the list is already emptied.
		mangaList.clear();
		for (MangaInfo item : items)
			mangaList.add(item);
		rebuildItems();
	}

	@Override
	protected int getItemCount() {
		return mangaList.size();
	}

	@Override
	protected View createItemView(int index) {
		MangaInfo manga = mangaList.get(index);
		// Inflated with a null parent, so the root's layout params from the XML are not applied.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.hd_item_net_manga, null);
		((TextView) view.findViewById(R.id.name)).setText(manga.name);
		((TextView) view.findViewById(R.id.author)).setText(manga.author);
		((TextView) view.findViewById(R.id.update_time)).setText(manga.lastUp);
		RatingBar ratingBar = (RatingBar) view.findViewById(R.id.rating_bar);
		ratingBar.setNumStars(5);
		// rate runs out of 100 over five stars, e.g. 85 / 20 gives 4.25 stars.
		ratingBar.setRating(manga.rate / 20.0F);
		view.findViewById(R.id.divider).setVisibility(View.GONE);
		ImageView cover = (ImageView) view.findViewById(R.id.net_manga_grid_adapter_cover);
		// Without a provider the cover stays as inflated.
		if (bitmapProvider != null) {
			Bitmap bitmap = bitmapProvider.getBitmap(manga.mangaId);
			if (bitmap != null)
				cover.setImageBitmap(bitmap);
			// Called even when a cached bitmap was found, so the provider can still reach this
			// cover view.
			bitmapProvider.loadImage(manga.mangaId, manga.logoUrl, cover);
		}
		// The index matches mangaList until the list changes; setItems rebuilds every time, so
		// tags stay in step.
		view.setTag(Integer.valueOf(index));
		view.setOnClickListener(itemClickListener);
		return view;
	}
}
