/*
 * Builds gallery views for manga pages. A fresh view gets an image sized to a fixed page height,
 * with its width scaled to the page's aspect ratio; a reused view keeps the sizing it was created
 * with. The image is filled from the BitmapProvider's cache when a bitmap is present, otherwise
 * the provider is asked to load it into the view.
 */
package cn.elvetro.manga.logic;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.elvetro.manga.hd.R;
import cn.elvetro.manga.hd.view.GalleryItem;
import cn.elvetro.manga.hd.view.GalleryViewFactory;
import cn.elvetro.manga.util.DisplayUtils;

final public class PageViewFactory implements GalleryViewFactory {
	private BitmapProvider loader;

	@Override
	public final View createView(int position, View convertView,
			GalleryItem item, ViewGroup parent) {
		View v;
		ImageView image;

		PageItem pageItem = (PageItem) item;

		// 内容
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			v = inflater.inflate(R.layout.mf_episode_page_item, null);

			image = (ImageView) v.findViewById(R.id.image);

			// 先按照高为准缩放图片宽度
			Resources res = parent.getContext().getResources();
			int pageHeight = res
					.getDimensionPixelSize(R.dimen.page_view_height);
			// Width follows the page's aspect ratio, rounded up. An 800x1200 page with a 600px
			// page height gives ceil(800*600/1200) = 400px.
			int pageWidth = (int) Math.ceil(pageItem.width * pageHeight * 1.0
					/ pageItem.height);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					pageWidth, pageHeight);
			image.setLayoutParams(lp);

			// -- 提示区域
			int marginPixel = DisplayUtils.dipToPx(40.0F, parent.getContext());
			View tenderView = v.findViewById(R.id.tender_area);

			// The tender area matches the image height and is inset 40dp on each side. For a 400px
			// page where 40dp is 60px, it is 280px wide.
			lp = new RelativeLayout.LayoutParams(pageWidth - marginPixel * 2,
					pageHeight);
			lp.leftMargin = (int) (marginPixel);
			lp.rightMargin = (int) (marginPixel);
			tenderView.setLayoutParams(lp);
		} else {
			v = convertView;

			image = (ImageView) v.findViewById(R.id.image);
		}

		// The same constant offset is added here and in the loadImage call, so lookup and load use
		// one key for a position.
		int pageIndex = position + 0X80000000;
		Bitmap bitmap = this.loader.getBitmap(pageIndex);
		if (bitmap != null) {
			image.setImageBitmap(bitmap);
		} else if (this.loader != null) {
			this.loader.loadImage(position + 0X80000000, pageItem.imageUrl,
					image);
		}

		return v;
	}

	public final void setLoader(BitmapProvider loader) {
		this.loader = loader;
	}
}
