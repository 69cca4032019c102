/*
 * Shows the home screen: a banner gallery followed by titled sections of manga grids, loaded from
 * the server. refresh and onRetry start a LoadHomeTask, which clears the content and shows the
 * loading box, then calls addBanners and addSections with the fetched page. Banner and cover
 * images are requested through one PageLoader keyed by id, and onPageLoaded finds the ImageView
 * tagged "logo_<id>" to set the bitmap. initView must run before any load, since it creates the
 * loader, the content container, the loading box and the gallery listener the other methods use.
 */
package cn.elvetro.manga.hd.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvetro.common.widget.LifecycleView;
import cn.elvetro.manga.hd.R;
import cn.elvetro.manga.logic.BitmapProvider;
import cn.elvetro.manga.logic.MangaGroup;
import cn.elvetro.manga.logic.MangaInfo;
import cn.elvetro.manga.logic.PageItem;
import cn.elvetro.manga.logic.PageLoadListener;
import cn.elvetro.manga.logic.PageLoader;
import cn.elvetro.manga.logic.PageViewFactory;
import cn.elvetro.manga.util.DisplayUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class HDViewMangaHome extends FrameLayout implements LifecycleView, RetryListener, OnMangaClickListener, BitmapProvider, PageLoadListener {
  LinearLayout content;
  private AutoScrollGallery hDViewAutoScrollGallery;
  /**
   * Every grid added by addSections, kept so updateColumns and onPageLoaded can reach them.
   */
  private List hDViewMangaGridLayouts;
  private ItemActionListener galleryClickListener;
  HDViewLoadingBox loadingBox;
  private LoadHomeTask loadTask;
  /**
   * Set by onRetry and cleared by LoadHomeTask once it has padded the request to one second.
   */
  boolean retrying;
  /**
   * elapsedRealtime of the latest load start; 0 means nothing has loaded yet, which makes refresh
   * load at once.
   */
  long lastLoadTime;
  private PageLoader pageLoader;

  public HDViewMangaHome(Context context) {
    super(context);
    hDViewMangaGridLayouts = new ArrayList();
    retrying = false;
    lastLoadTime = 0L;
  }

  /**
   * Drops queued and cached images from the previous load, then starts a task only if none exists
   * or the last one has finished, so a call during a pending or running load does not start a
   * second one.
   */
  private void startLoad() {
    if (pageLoader != null) {
      pageLoader.clearQueue();
      pageLoader.clearCache();
    }
    if ((loadTask == null) || (loadTask.getStatus() == AsyncTask.Status.FINISHED)) {
      loadTask = new LoadHomeTask(this);
      loadTask.executeCompat(new Void[0]);
    }
  }

  public final void initView() {
    LayoutInflater.from(getContext()).inflate(R.layout.pad_view_home, this);
    content = ((LinearLayout)findViewById(R.id.content));
    loadingBox = ((HDViewLoadingBox)findViewById(R.id.loading_box));
    loadingBox.setCallback(this);
    pageLoader = new PageLoader();
    // The loader hands each finished image back to this view through onPageLoaded.
    pageLoader.init(1, this);
    galleryClickListener = new ItemActionListener(this);
  }

  /**
   * Cancels a running load and drops the gallery, the grids, the loading box and the loader; the
   * grid list becomes null, so updateColumns, addSections and grid image delivery must not be
   * called afterwards.
   */
  public final void release() {
    if (loadTask != null)
      loadTask.cancel(true);
    loadTask = null;
    if (hDViewAutoScrollGallery != null) {
      hDViewAutoScrollGallery.clearItems();
      hDViewAutoScrollGallery = null;
    }
    Iterator iterator = this.hDViewMangaGridLayouts.iterator();
    while (iterator.hasNext()) {
      HDViewMangaGridLayout gridLayout = (HDViewMangaGridLayout)iterator.next();
    }
    this.hDViewMangaGridLayouts.clear();
    this.hDViewMangaGridLayouts = null;
    HDViewLoadingBox box = loadingBox;
    loadingBox = null;
    if (pageLoader != null) {
      pageLoader.release();
      pageLoader = null;
    }
  }

  @Override
  public final void onVisibilityChanged(boolean visible) {
    if (visible) {
      refresh();
    }
  }

  public final void startScroll() {
    if (hDViewAutoScrollGallery != null) {
      hDViewAutoScrollGallery.startAutoScroll();
    }
  }

  public final void stopScroll() {
    if (hDViewAutoScrollGallery != null)
      hDViewAutoScrollGallery.stopAutoScroll();
  }

  /**
   * Reads the column count from resources on every call, so a value that differs by configuration
   * is picked up.
   */
  public final void updateColumns() {
    Iterator iterator = hDViewMangaGridLayouts.iterator();
    while (true) {
      if (!iterator.hasNext())
        return;
      ((HDViewMangaGridLayout)iterator.next()).setColumns(getContext().getResources().getInteger(R.integer.hdview_home_grid_number));
    }
  }

  /**
   * Builds the banner block only for a non-empty array: the gallery and a shadow overlay fill a
   * frame 200dp high with 24dp margins on each side, appended to content. The view factory uses
   * this view as its loader, so banner images come through loadImage.
   */
  public final void addBanners(PageItem[] banners) {
    if ((banners != null) && (banners.length > 0)) {
      PageViewFactory viewFactory = new PageViewFactory();
      viewFactory.setLoader(this);
      hDViewAutoScrollGallery = new AutoScrollGallery(getContext());
      hDViewAutoScrollGallery.setItems(banners);
      hDViewAutoScrollGallery.setItemClickListener(galleryClickListener);
      hDViewAutoScrollGallery.startAutoScroll();
      hDViewAutoScrollGallery.setViewFactory(viewFactory);
      // -1 is MATCH_PARENT for both width and height.
      hDViewAutoScrollGallery.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
      View shadow = new View(getContext());
      shadow.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
      shadow.setBackgroundResource(R.drawable.view_shadow_vr);
      int margin = DisplayUtils.dipToPx(24.0F, getContext());
      int height = DisplayUtils.dipToPx(200.0F, getContext());
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, height);
      params.topMargin = margin;
      params.bottomMargin = margin;
      params.leftMargin = margin;
      params.rightMargin = margin;
      FrameLayout frame = new FrameLayout(getContext());
      frame.setLayoutParams(params);
      frame.addView(hDViewAutoScrollGallery);
      frame.addView(shadow);
      content.addView(frame);
    }
  }

  /**
   * Inflates one row per group in array order; the title is set only when non-empty, the action
   * label only when the group's author text is non-empty, and a grid only when the group has
   * items.
   */
  public final void addSections(MangaGroup[] groups) {
    if (groups != null) {
      int count = groups.length;
      for (int i2 = 0; ; i2++) {
        if (i2 >= count) {
          return;
        }
        MangaGroup group = groups[i2];
        View row = LayoutInflater.from(getContext()).inflate(R.layout.pad_view_home_item, content, false);
        if (!TextUtils.isEmpty(group.title)) {
          ((TextView)row.findViewById(R.id.title)).setText(group.title);
        }
        if (!TextUtils.isEmpty(group.author)) {
          TextView actionView = (TextView)row.findViewById(R.id.action);
          actionView.setText(group.author);
          // group.count is passed as the link type and group.author is shown as the label text.
          actionView.setOnClickListener(new ActionClickListener(this, group.count, group.title, group.url));
        }
        if (group.items != null) {
          HDViewMangaGridLayout gridLayout = (HDViewMangaGridLayout)row.findViewById(R.id.docker);
          gridLayout.init();
          gridLayout.setOnMangaClickListener(this);
          gridLayout.setBitmapProvider(this);
          gridLayout.setItems(group.items);
          // Registered here so later column updates and image deliveries reach this grid.
          hDViewMangaGridLayouts.add(gridLayout);
        }
        content.addView(row);
      }
    }
  }

  @Override
  public final Bitmap getBitmap(int id) {
    return pageLoader.getBitmap(id);
  }

  @Override
  public final void loadImage(int id, String url, ImageView imageView) {
    // This tag is how onPageLoaded finds the ImageView when the image arrives; for id 7 it is
    // "logo_7".
    imageView.setTag(String.format("logo_%d", id));
    pageLoader.requestPage(id, url);
  }

  @Override
  public final View asView() {
    return this;
  }

  @Override
  public final void refresh() {
    // reload only when nothing was loaded yet or the last load is older than 30 minutes
    long now = SystemClock.elapsedRealtime();
    // 1800000 ms is 30 minutes; with now at 2,000,000 and the last load at 100,000 the gap is
    // 1,900,000, so it reloads.
    if ((lastLoadTime == 0L) || (1800000L < Math.abs(now - lastLoadTime))) {
      // Set before startLoad so further visibility changes within the window do not reload;
      // LoadHomeTask sets it again in onPreExecute.
      lastLoadTime = now;
      startLoad();
    }
  }

  @Override
  public final void onMangaClick(MangaInfo manga) {
    Intent intent = new Intent();
    intent.setClass(getContext(), HDActivityMangaDetail.class);
    intent.putExtra("mid", manga.mangaId);
    intent.putExtra("mname", manga.name);
    intent.putExtra("author", manga.author);
    intent.putExtra("cover", manga.logoUrl);
    intent.putExtra("rate", manga.rate);
    // Sent as a boolean that is true only when the manga's finished value is 1.
    intent.putExtra("finished", manga.finished == 1);
    getContext().startActivity(intent);
  }

  @Override
  public final void onRetry() {
    // Makes the task pad a fast response so the loading state does not just flash before the
    // result or error appears.
    retrying = true;
    startLoad();
  }

  @Override
  public final void onPageLoaded(int id, Bitmap bitmap) {
    if (bitmap != null) {
      // negative ids belong to the banner gallery, the others to the manga grids
      if (id < 0) {
        // Banner images are looked up only inside the gallery and are also stored in the loader's
        // cache, which getBitmap reads; grid images are not cached by this method.
        ImageView imageView = (ImageView)hDViewAutoScrollGallery.findViewWithTag(String.format("logo_%d", id));
        if (imageView != null)
          imageView.setImageBitmap(bitmap);
        pageLoader.cacheBitmap(id, bitmap);
      } else {
        // Each grid gets the bitmap on the first ImageView carrying the tag, so an id shown in
        // several grids is filled in all of them.
        Iterator iterator = this.hDViewMangaGridLayouts.iterator();
        while (iterator.hasNext()) {
          HDViewMangaGridLayout gridLayout = (HDViewMangaGridLayout)iterator.next();
          if (gridLayout != null) {
            ImageView imageView = (ImageView)gridLayout.findViewWithTag(String.format("logo_%d", id));
            if (imageView != null) {
              imageView.setImageBitmap(bitmap);
            }
          }
        }
      }
    }
  }
}
