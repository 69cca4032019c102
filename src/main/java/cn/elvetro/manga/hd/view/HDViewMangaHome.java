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

/**
 * Home screen view. It loads the home page in the background, shows a banner gallery and one grid
 * per manga section, and routes bitmaps from its PageLoader to image views found by tag. initView
 * must run before refresh, because content, loadingBox and pageLoader are set there.
 */
public final class HDViewMangaHome extends FrameLayout implements LifecycleView, RetryListener, OnMangaClickListener, BitmapProvider, PageLoadListener {
  LinearLayout content;
  private AutoScrollGallery hDViewAutoScrollGallery;
  private List hDViewMangaGridLayouts;
  private ItemActionListener galleryClickListener;
  HDViewLoadingBox loadingBox;
  private LoadHomeTask loadTask;
  boolean retrying;
  long lastLoadTime;
  private PageLoader pageLoader;

  public HDViewMangaHome(Context paramContext) {
    super(paramContext);
    hDViewMangaGridLayouts = new ArrayList();
    retrying = false;
    lastLoadTime = 0L;
  }

  /**
   * Pending image requests and cached bitmaps are dropped because the whole content is rebuilt. A
   * new task starts only when none exists or the last one finished, so repeated calls during a
   * load do not stack tasks.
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

  /**
   * galleryClickListener is created here and must exist before addBanners runs, since the gallery
   * takes it as its click listener.
   */
  public final void initView() {
    LayoutInflater.from(getContext()).inflate(R.layout.pad_view_home, this);
    content = ((LinearLayout)findViewById(R.id.content));
    loadingBox = ((HDViewLoadingBox)findViewById(R.id.loading_box));
    loadingBox.setCallback(this);
    pageLoader = new PageLoader();
    pageLoader.init(1, this);
    galleryClickListener = new ItemActionListener(this);
  }

  /**
   * After release, hDViewMangaGridLayouts, loadingBox and pageLoader are null, so updateColumns,
   * setImage and startLoad must not be called again.
   */
  public final void release() {
    if (loadTask != null)
      loadTask.cancel(true);
    loadTask = null;
    if (hDViewAutoScrollGallery != null) {
      hDViewAutoScrollGallery.clearItems();
      hDViewAutoScrollGallery = null;
    }
    Iterator localIterator = this.hDViewMangaGridLayouts.iterator();
    while (localIterator.hasNext()) {
      HDViewMangaGridLayout localHDViewMangaGridLayout = (HDViewMangaGridLayout)localIterator.next();
    }
    this.hDViewMangaGridLayouts.clear();
    this.hDViewMangaGridLayouts = null;
    HDViewLoadingBox localHDViewLoadingBox = loadingBox;
    loadingBox = null;
    if (pageLoader != null) {
      pageLoader.release();
      pageLoader = null;
    }
  }

  @Override
  public final void onVisibilityChanged(boolean paramBoolean) {
    if (paramBoolean) {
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
   * The column count is read from resources on every call, so a configuration change picks up the
   * current value.
   */
  public final void updateColumns() {
    Iterator localIterator = hDViewMangaGridLayouts.iterator();
    while (true) {
      if (!localIterator.hasNext())
        return;
      ((HDViewMangaGridLayout)localIterator.next()).setColumns(getContext().getResources().getInteger(R.integer.hdview_home_grid_number));
    }
  }

  /**
   * A null or empty array adds nothing and leaves the gallery null; startScroll and stopScroll
   * tolerate that. The gallery sits in a 200 dp high frame with 24 dp margins on every side.
   */
  public final void addBanners(PageItem[] paramArrayOfPageItem) {
    if ((paramArrayOfPageItem != null) && (paramArrayOfPageItem.length > 0)) {
      PageViewFactory localPageViewFactory = new PageViewFactory();
      localPageViewFactory.setLoader(this);
      hDViewAutoScrollGallery = new AutoScrollGallery(getContext());
      hDViewAutoScrollGallery.setItems(paramArrayOfPageItem);
      hDViewAutoScrollGallery.setItemClickListener(galleryClickListener);
      hDViewAutoScrollGallery.startAutoScroll();
      hDViewAutoScrollGallery.setViewFactory(localPageViewFactory);
      // -1 is MATCH_PARENT, so the gallery and the shadow view both fill the frame.
      hDViewAutoScrollGallery.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
      View localView = new View(getContext());
      localView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
      localView.setBackgroundResource(R.drawable.view_shadow_vr);
      int i1 = DisplayUtils.dipToPx(24.0F, getContext());
      int i2 = DisplayUtils.dipToPx(200.0F, getContext());
      LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(-1, i2);
      localLayoutParams.topMargin = i1;
      localLayoutParams.bottomMargin = i1;
      localLayoutParams.leftMargin = i1;
      localLayoutParams.rightMargin = i1;
      FrameLayout localFrameLayout = new FrameLayout(getContext());
      localFrameLayout.setLayoutParams(localLayoutParams);
      localFrameLayout.addView(hDViewAutoScrollGallery);
      // The shadow view is added after the gallery, so it is drawn on top of it.
      localFrameLayout.addView(localView);
      content.addView(localFrameLayout);
    }
  }

  /**
   * A null array adds nothing. Each group becomes one row. Title and action are set only when
   * non-empty. A grid is set up only when items is non-null, and only those grids get column
   * updates and bitmaps.
   */
  public final void addSections(MangaGroup[] paramArrayOfMangaGroup) {
    if (paramArrayOfMangaGroup != null) {
      int i1 = paramArrayOfMangaGroup.length;
      for (int i2 = 0; ; i2++) {
        if (i2 >= i1) {
          return;
        }
        MangaGroup localMangaGroup2 = paramArrayOfMangaGroup[i2];
        View localView = LayoutInflater.from(getContext()).inflate(R.layout.pad_view_home_item, content, false);
        if (!TextUtils.isEmpty(localMangaGroup2.title)) {
          ((TextView)localView.findViewById(R.id.title)).setText(localMangaGroup2.title);
        }
        if (!TextUtils.isEmpty(localMangaGroup2.author)) {
          TextView localTextView = (TextView)localView.findViewById(R.id.action);
          localTextView.setText(localMangaGroup2.author);
          localTextView.setOnClickListener(new ActionClickListener(this, localMangaGroup2.count, localMangaGroup2.title, localMangaGroup2.url));
        }
        if (localMangaGroup2.items != null) {
          HDViewMangaGridLayout localHDViewMangaGridLayout = (HDViewMangaGridLayout)localView.findViewById(R.id.docker);
          localHDViewMangaGridLayout.init();
          localHDViewMangaGridLayout.setOnMangaClickListener(this);
          localHDViewMangaGridLayout.setBitmapProvider(this);
          localHDViewMangaGridLayout.setItems(localMangaGroup2.items);
          hDViewMangaGridLayouts.add(localHDViewMangaGridLayout);
        }
        content.addView(localView);
      }
    }
  }

  @Override
  public final Bitmap getBitmap(int paramInt) {
    return pageLoader.getBitmap(paramInt);
  }

  @Override
  public final void loadImage(int paramInt, String paramString, ImageView paramImageView) {
    // The tag lets setImage find this view when the bitmap arrives later; both sides must use the
    // same format. Id 12 gives "logo_12" and id -3 gives "logo_-3".
    paramImageView.setTag(String.format("logo_%d", paramInt));
    pageLoader.requestPage(paramInt, paramString);
  }

  @Override
  public final View asView() {
    return this;
  }

  @Override
  public final void refresh() {
    // reload only when nothing was loaded yet or the last load is older than 30 minutes
    long l1 = SystemClock.elapsedRealtime();
    if ((lastLoadTime == 0L) || (1800000L < Math.abs(l1 - lastLoadTime))) {
      lastLoadTime = l1;
      startLoad();
    }
  }

  @Override
  public final void onMangaClick(MangaInfo paramMangaInfo) {
    Intent localIntent = new Intent();
    localIntent.setClass(getContext(), HDActivityMangaDetail.class);
    // These extra keys are what HDActivityMangaDetail receives. finished is passed as a boolean
    // that is true only when the int equals 1.
    localIntent.putExtra("mid", paramMangaInfo.mangaId);
    localIntent.putExtra("mname", paramMangaInfo.name);
    localIntent.putExtra("author", paramMangaInfo.author);
    localIntent.putExtra("cover", paramMangaInfo.logoUrl);
    localIntent.putExtra("rate", paramMangaInfo.rate);
    localIntent.putExtra("finished", paramMangaInfo.finished == 1);
    getContext().startActivity(localIntent);
  }

  @Override
  public final void onRetry() {
    // The flag makes LoadHomeTask keep the loading state on screen for at least one second.
    retrying = true;
    startLoad();
  }

  @Override
  public final void onPageLoaded(int paramInt, Bitmap paramBitmap) {
    // Null bitmaps are ignored. The banner branch expects the gallery to exist.
    if (paramBitmap != null) {
      // negative ids belong to the banner gallery, the others to the manga grids
      if (paramInt < 0) {
        ImageView localImageView = (ImageView)hDViewAutoScrollGallery.findViewWithTag(String.format("logo_%d", paramInt));
        if (localImageView != null)
          localImageView.setImageBitmap(paramBitmap);
        // Only banner bitmaps are cached here, which lets getBitmap serve them to the gallery's
        // views again.
        pageLoader.cacheBitmap(paramInt, paramBitmap);
      } else {
        // Every grid is searched because the same manga id can appear in several sections. Each
        // grid updates at most the first view carrying the tag.
        Iterator localIterator = this.hDViewMangaGridLayouts.iterator();
        while (localIterator.hasNext()) {
          HDViewMangaGridLayout localHDViewMangaGridLayout = (HDViewMangaGridLayout)localIterator.next();
          if (localHDViewMangaGridLayout != null) {
            ImageView localImageView = (ImageView)localHDViewMangaGridLayout.findViewWithTag(String.format("logo_%d", paramInt));
            if (localImageView != null) {
              localImageView.setImageBitmap(paramBitmap);
            }
          }
        }
      }
    }
  }
}
