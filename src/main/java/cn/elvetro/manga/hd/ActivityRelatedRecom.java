/*
 * Shows related recommendations for the manga whose id comes from the "mid" intent extra. A
 * ChapterLoadTask delivers a HomeResult to onResult. onResult builds an app section and a manga
 * section from the filtered lists, puts the manga section above the apps, and binds to the
 * download service once apps exist. App rows keep appItems (download tasks) and appHolders (row
 * views) in the same order, so later refreshes pair them by position. Logos go through the
 * PageLoader under integer ids: manga rows use 1 and up and app rows 11 and up. Download callbacks
 * are posted to the UI thread with runOnUiThread.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.elvetro.manga.logic.AppInfo;
import cn.elvetro.manga.logic.ApkDownloadTask;
import cn.elvetro.manga.logic.ChapterLoadTask;
import cn.elvetro.manga.logic.Constants;
import cn.elvetro.manga.logic.HomeResult;
import cn.elvetro.manga.logic.LoadListener;
import cn.elvetro.manga.logic.MangaInfo;
import cn.elvetro.manga.logic.PageLoadListener;
import cn.elvetro.manga.logic.PageLoader;
import cn.elvetro.manga.logic.StatManager;
import cn.elvetro.manga.logic.StatReporter;
import cn.elvetro.manga.service.DownloadController2;
import cn.elvetro.manga.service.PageCallback;
import cn.elvetro.manga.service.ServiceMain;
import cn.elvetro.manga.util.PackageUtils;
import cn.elvetro.manga.util.DisplayUtils;
import cn.elvetro.manga.util.SizeFormatter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class ActivityRelatedRecom extends BukaTranslucentActivity implements View.OnClickListener, Refreshable, LoadListener, PageLoadListener, PageCallback {

  private LinearLayout contentLayout;
  private LinearLayout mangaTabLayout;
  private LinearLayout appTabLayout;
  private ImageView backButton;

  private ViewDownloadStatusBox statusBox = null;
  private ChapterLoadTask loadTask;

  /**
   * Caches and loads logo bitmaps by integer id; onPageLoaded treats ids above 10 as app logos and
   * the rest as manga logos.
   */
  private PageLoader imageCache = new PageLoader();
  private ArrayList mangaList;
  private ArrayList appInfoList;

  /**
   * Row holders in the same order as appItems; refreshAppStates looks up holder i for task i, so
   * both lists must grow together.
   */
  ArrayList appHolders = new ArrayList();
  /**
   * One ApkDownloadTask per filtered app; its total field holds the button state (0 to 6) that
   * handleAppAction advances and bindAppItem renders.
   */
  ArrayList appItems = new ArrayList();
  private AppServiceConnection serviceConnection;
  /**
   * Null until the service connection sets it; refreshAppStates and onPage skip service work while
   * it is null.
   */
  DownloadController2 service;

  /**
   * Maps an app id to the download progress at its last UI update, used by onPageResult to
   * throttle redraws.
   */
  private Map requestTimes = new HashMap();

  // Report stat for a download button action.
  private static void reportStat(int type, int appId) {
    StatReporter.reportAppAction(appId, type, Constants.STAT_SOURCE);
  }

  /**
   * Single listener instances shared by every app row and action button; they find their item
   * through the view tag.
   */
  private AppRowClickListener itemClickListener = new AppRowClickListener(this);
  private ActionClickListener actionClickListener = new ActionClickListener(this);

  // Opens the detail page of a recommended manga.
  static void openMangaDetail(ActivityRelatedRecom activity, int mangaId) {
    Intent intent = new Intent();
    intent.setClass(activity, ActivityDetail.class);
    intent.putExtra("ref", Constants.REF_RELATED_RECOM);
    intent.putExtra("mangaId", mangaId);
    activity.startActivity(intent);
  }

  /**
   * Static bridge that gives helper classes access to the private bindAppItem.
   */
  static void updateAppItem(ActivityRelatedRecom activity, AppItemViewHolder holder, ApkDownloadTask downloadTask) {
    activity.bindAppItem(holder, downloadTask);
  }

  // Performs the action of an app's download button depending on its current state.
  static void handleAppAction(ActivityRelatedRecom activity, ApkDownloadTask downloadTask) {
    // The state lives in total: 0 starts the download and moves to 1; 1 sets started and moves to
    // 2, which makes onPageResult return false from then on; 3 clears started, moves to 5 and
    // restarts the download; 4 installs the APK at apkPath and moves to 5. State 2 and unknown
    // values do nothing.
    switch (downloadTask.total) {
    case 0:
      PackageUtils.startDownload(activity, downloadTask, activity.service);
      downloadTask.total = 1;
      reportStat(1, downloadTask.appId);
      return;

    case 1:
      downloadTask.started = true;
      downloadTask.total = 2;
      reportStat(2, downloadTask.appId);
      return;

    case 3:
      downloadTask.started = false;
      downloadTask.total = 5;
      PackageUtils.startDownload(activity, downloadTask, activity.service);
      reportStat(3, downloadTask.appId);
      return;

    case 4:
      PackageUtils.installApk(activity, downloadTask.apkPath);
      downloadTask.total = 5;
      reportStat(4, downloadTask.appId);
      return;

    // An installed package is promoted to 6 and falls out of the switch to launch. If the package
    // is not installed, the tap does nothing.
    case 5:
      if (PackageUtils.isInstalled(activity, downloadTask.bootParam)) {
        downloadTask.total = 6;
        break;
      }
      return;

    case 6:
      break;

    default:
      return;
    }

    // Reached only from states 5 (after promotion) and 6, for example a state-6 tap launches
    // bootParam and reports stat 5.
    PackageUtils.launchApp(activity, downloadTask.bootParam);
    reportStat(5, downloadTask.appId);
  }

  private void bindAppItem(AppItemViewHolder holder, ApkDownloadTask downloadTask) {
    // States 0 and 6 show only the total size. Every other state shows "pos of size" with a bar,
    // for example pos 512000 and size 1024000 fills half of the secondary progress.
    if (downloadTask.total == 0 || downloadTask.total == 6) {
      holder.sizeText.setText(SizeFormatter.formatFileSize(downloadTask.size));
      holder.progressBar.setVisibility(View.GONE);
    } else {
      final String text = getString(R.string.app_recom_size_progress_format, SizeFormatter.formatFileSize(downloadTask.pos),
          SizeFormatter.formatFileSize(downloadTask.size));

      Spanned hs = Html.fromHtml(text);
      holder.sizeText.setText(hs);
      holder.progressBar.setVisibility(View.VISIBLE);
      holder.progressBar.setMax(downloadTask.size);
      holder.progressBar.setSecondaryProgress(downloadTask.pos);
    }

    final Button downloadButton = holder.actionButton;

    // Sets the button label and colours for each state. Only state 2 disables the button, and any
    // unknown state leaves the button as it was.
    switch (downloadTask.total) {
    case 0:
      downloadButton.setText(R.string.app_recom_download);

      downloadButton.setBackgroundResource(R.drawable.btn_selector_download_download);

      downloadButton.setTextColor(getResources().getColor(R.color.btm_download_normal_color));
      downloadButton.setEnabled(true);
      break;

    case 1:
      downloadButton.setText(R.string.app_recom_install);
      downloadButton.setBackgroundResource(R.drawable.btn_selector_download_detail);
      downloadButton.setTextColor(getResources().getColor(R.color.btm_download_detail_color));
      downloadButton.setEnabled(true);
      break;

    case 2:
      downloadButton.setText(R.string.install_installing);
      downloadButton.setBackgroundResource(R.drawable.btn_selector_download_detail);
      downloadButton.setTextColor(getResources().getColor(R.color.btm_download_detail_color));
      downloadButton.setEnabled(false);
      break;

    case 3:
      downloadButton.setText(R.string.download_cancel);
      downloadButton.setBackgroundResource(R.drawable.btn_selector_download_green);
      downloadButton.setTextColor(getResources().getColor(R.color.emphasizeBtnText));
      downloadButton.setEnabled(true);
      break;

    case 4:
      downloadButton.setText(R.string.app_recom_download);
      downloadButton.setBackgroundResource(R.drawable.btn_selector_download_green);
      downloadButton.setTextColor(getResources().getColor(R.color.emphasizeBtnText));
      downloadButton.setEnabled(true);
      break;

    case 5:
      downloadButton.setText(R.string.app_recom_download);
      downloadButton.setBackgroundResource(R.drawable.btn_selector_download_detail);
      downloadButton.setTextColor(getResources().getColor(R.color.btm_download_detail_color));
      downloadButton.setEnabled(true);
      break;

    case 6:
      downloadButton.setText(R.string.retry);
      downloadButton.setBackgroundResource(R.drawable.btn_selector_download_detail);
      downloadButton.setTextColor(getResources().getColor(R.color.btm_download_detail_color));
      downloadButton.setEnabled(true);
      break;

    default:
      break;
    }
  }

  // Opens the page of a recommended app.
  static void openAppPage(ActivityRelatedRecom activity, int appId) {
    Intent intent = new Intent(activity, ActivityApp.class);
    intent.putExtra("appid", appId);
    intent.putExtra("ref", Constants.REF_RELATED_RECOM);
    activity.startActivity(intent);
  }

  /**
   * Builds the button that reveals the collapsed manga rows; the "morebtn" tag is how onClick
   * tells it apart from the back button.
   */
  private Button createMoreButton() {
    Button button = new Button(this);
    ColorStateList colorList = null;
    XmlResourceParser parser = null;
    try {
      // The text colour selector is read from XML. If parsing fails, colorList stays null and a
      // single fixed colour is used below.
      parser = getResources().getXml(R.drawable.text_selector_more);
      colorList = ColorStateList.createFromXml(getResources(), parser);
    } catch (XmlPullParserException e) {
      // ignore.
    } catch (IOException e) {
      // ignore.
    } finally {
      if (parser != null) {
        parser.close();
      }
    }

    // 40dp tall, full width, with a 5dp gap above, converted to pixels for this display.
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dipToPx(40, this));
    params.topMargin = DisplayUtils.dipToPx(5, this);
    button.setLayoutParams(params);

    button.setBackgroundResource(R.drawable.btn_rectangle_selector_white);
    button.setTextSize(15);
    if (colorList != null) {
      button.setTextColor(colorList);
    } else {
      button.setTextColor(getResources().getColor(R.color.btm_download_normal_color));
    }
    button.setText(R.string.main_module_more);

    button.setOnClickListener(this);
    button.setTag("morebtn");

    return button;

  }

  // Refreshes the state and progress of every app item from the download service.
  static void refreshAppStates(ActivityRelatedRecom activity) {
    if (activity.appItems != null) {
      int index = 0;
      for (ApkDownloadTask downloadTask : (ArrayList<ApkDownloadTask>) activity.appItems) {
        // The state is recomputed from the package and download service on every refresh,
        // overwriting any state set by a tap.
        downloadTask.total = PackageUtils.getLaunchState(activity, downloadTask, activity.service);
        if (activity.service != null) {
          DownloadController2 service = activity.service;
          String url = downloadTask.downloadUrl;
          // With the service bound, pos becomes the downloaded size of the file at apkPath. In
          // state 4 size is set to pos, so the bar reads full.
          downloadTask.pos = service.getFileState(downloadTask.apkPath);
          if (downloadTask.total == 4) {
            downloadTask.size = downloadTask.pos;
          }
        }
        // Pairs by position with appHolders, which onResult filled in the same order as appItems.
        activity.bindAppItem((AppItemViewHolder) activity.appHolders.get(index), downloadTask);
        index++;
      }
    }
  }

  // Implement OnClickListener interface.
  @Override
  public void onClick(View v) {
    // The "more" button reveals every manga row. Rows are tagged "mangaitem1".."mangaitemN",
    // 1-based, matching the logo ids.
    if (v.getTag() != null && v.getTag().equals("morebtn")) {
      if (mangaTabLayout != null && mangaList != null) {
        View rowView;
        ImageView iv;
        Bitmap b;
        final String FormatMangaItem = "mangaitem%d";

        // Row 3's bottom image was hidden when the button was placed under it, so it is shown
        // again.
        rowView = mangaTabLayout.findViewWithTag(String.format(FormatMangaItem, 3));
        if (rowView != null) {
          rowView.findViewById(R.id.ImageView_Bottom).setVisibility(View.VISIBLE);
        }

        // The loop starts at row 3 and runs to the last row. Each row uses a cached logo if one
        // exists; otherwise it requests the logo of mangaList entry i - 1, because list indexes
        // are 0-based.
        for (int i = 3; i <= mangaList.size(); i++) {
          rowView = mangaTabLayout.findViewWithTag(String.format(FormatMangaItem, i));
          if (rowView != null) {
            rowView.setVisibility(View.VISIBLE);
            iv = (ImageView) rowView.findViewById(R.id.ImageView_Logo);
            if (iv != null) {
              b = imageCache.getBitmap(i);
              if (b != null) {
                iv.setImageBitmap(b);
              } else {
                imageCache.requestPage(i, ((MangaInfo) mangaList.get(i - 1)).logoUrl);
              }
            }
          }
        }
      }
      // The button hides itself, so it works only once.
      v.setVisibility(View.GONE);
    } else {
      switch (v.getId()) {
      case R.id.ImageButton_Back:
        finish();
        break;

      default:
        break;
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ac_relatedrecom);

    contentLayout = (LinearLayout) findViewById(R.id.LinearLayout_AppAcMain);

    backButton = (ImageView) this.findViewById(R.id.ImageButton_Back);
    backButton.setOnClickListener(this);

    statusBox = (ViewDownloadStatusBox) findViewById(R.id.ViewDownloadStatusBox_Category);
    statusBox.initViews();
    statusBox.setListener(this);

    imageCache.init(2, this);

    // Defaults to 0 when the extra is absent. refresh reads the same extra.
    int mangaId = getIntent().getIntExtra("mid", 0);

    // Requests both result types; the result arrives in onResult through the LoadListener
    // interface.
    loadTask = new ChapterLoadTask(mangaId, HomeResult.TYPE_1 | HomeResult.TYPE_2, this);
    loadTask.executeCompat();

    StatManager.getInstance().legacyStart();
  }

  @Override
  protected void onDestroy() {
    StatManager.getInstance().legacyStop();

    if (imageCache != null) {
      imageCache.clearQueue();
      imageCache.release();
      imageCache = null;
    }

    if (appTabLayout != null) {
      appTabLayout.removeAllViews();
    }

    if (mangaTabLayout != null) {
      mangaTabLayout.removeAllViews();
    }

    if (contentLayout != null) {
      contentLayout.removeAllViews();
    }

    contentLayout = null;
    appTabLayout = null;
    mangaTabLayout = null;
    backButton = null;

    if (statusBox != null) {
      statusBox.setListener(null);
      statusBox.release();
      statusBox = null;
    }

    // cancel(true) also interrupts a load that is still running, so onResult is not expected for
    // it.
    if (loadTask != null) {
      loadTask.cancel(true);
    }
    loadTask = null;

    if (mangaList != null) {
      mangaList.clear();
      mangaList = null;
    }

    if (appInfoList != null) {
      appInfoList.clear();
      appInfoList = null;
    }

    if (requestTimes != null) {
      requestTimes.clear();
      requestTimes = null;
    }

    if (appHolders != null) {
      appHolders.clear();
      appHolders = null;
    }

    if (appItems != null) {
      appItems.clear();
      appItems = null;
    }

    // The connection is released before it is unbound.
    if (serviceConnection != null) {
      if (serviceConnection != null) {
        serviceConnection.release();
        unbindService(serviceConnection);
        serviceConnection = null;
      }
    }

    super.onDestroy();
  }

  @Override
  protected void onPause() {
    StatManager.onPagePause(this);
    super.onPause();
  }

  @Override
  protected void onResume() {
    StatManager.onPageResume(this);
    super.onResume();
  }

  @Override
  public final void refresh() {
    // Starts a fresh load and replaces loadTask, so onStart and onDestroy only see the newest
    // task.
    int mangaId = getIntent().getIntExtra("mid", 0);

    loadTask = new ChapterLoadTask(mangaId, HomeResult.TYPE_1 | HomeResult.TYPE_2, this);
    loadTask.executeCompat();
  }

  @Override
  public final void onStart() {
    super.onStart();
    // Activity.onStart shares this name: only a running load shows the loading box.
    if (statusBox != null && loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
      statusBox.showLoading();
    }
  }

  @Override
  public final void onResult(HomeResult result) {

    // The status box is hidden first. It reappears below with the empty text or the error message.
    if (statusBox != null) {
      statusBox.setVisibility(View.GONE);
    }

    // A do/while(false) block, so each break skips the rest of the building and goes to the error
    // check at the end.
    do {
      if (result == null || result.returnCode != 0) {
        break;
      }

      // The filter helpers receive the context and 10; a null app list is replaced by an empty one
      // so the loop and the size checks below do not fail.
      mangaList = ChapterLoadTask.filterNotDownloaded(ActivityRelatedRecom.this, result.mangas, 10);
      appInfoList = ChapterLoadTask.filterNotInstalled(ActivityRelatedRecom.this, result.apps, 10);
      if (appInfoList == null) appInfoList = new ArrayList();
      for (AppInfo info : (ArrayList<AppInfo>) appInfoList) {
        appItems.add(new ApkDownloadTask(info));
      }

      // The empty text shows only when there is no manga list and no app at all.
      if ((mangaList == null && appItems.isEmpty())) {
        if (statusBox != null) {
          statusBox.showText(this.getString(R.string.related_recom_empty));
        }
        break;
      }

      boolean hasRelatedApps = false;

      do {
        // hasRelatedApps also decides whether manga rows after the third start collapsed.
        if (appItems != null && appInfoList.size() > 0) {
          hasRelatedApps = true;
        } else {
          hasRelatedApps = false;
        }

        if (hasRelatedApps) {

          // construct app data.
          int count = appItems.size();

          // create app tab layout.
          if (contentLayout != null) {
            // The app tab is appended to the content. The manga tab is later inserted at position
            // 0, so manga appears above apps.
            appTabLayout = (LinearLayout) this.getLayoutInflater().inflate(R.layout.item_related_recom_tab, null);
            appTabLayout.setTag("appTab");
            TextView categoryTab = (TextView) appTabLayout.findViewById(R.id.TextView_RelatedRecom_TabName);
            categoryTab.setText(this.getString(R.string.main_related_recom_app_title, count));
            contentLayout.addView(appTabLayout);
          }

          int index = 0;
          ImageView divider;
          LinearLayout.LayoutParams params;
          AppItemViewHolder holder;
          View rowView;
          int padding = 0;

          for (ApkDownloadTask downloadTask : (ArrayList<ApkDownloadTask>) appItems) {
            index++;

            // A divider goes before every row but the first.
            if (index != 1) {
              divider = new ImageView(this);
              divider.setImageResource(R.drawable.img_item_divider);
              divider.setScaleType(ImageView.ScaleType.FIT_XY);
              params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
              divider.setLayoutParams(params);
              appTabLayout.addView(divider);
            }

            // add app item
            holder = new AppItemViewHolder();
            rowView = this.getLayoutInflater().inflate(R.layout.app_recom_item, null);
            holder.iconView = (ImageView) rowView.findViewById(R.id.ImageView_AppLogo);
            holder.titleText = (TextView) rowView.findViewById(R.id.TextView_AppName);
            holder.sizeText = (TextView) rowView.findViewById(R.id.TextView_AppSize);
            holder.progressBar = (ProgressBar) rowView.findViewById(R.id.ProgressBar_AppDownload);
            holder.actionButton = (Button) rowView.findViewById(R.id.Button_AppDownload);

            rowView.setOnClickListener(itemClickListener);
            // The row tag is the app id for itemClickListener, and the button tag below is the
            // task itself for actionClickListener.
            rowView.setTag(downloadTask.appId);

            // index is 1-based here, so the first app's logo id is 11. The third app gets id 13
            // and the view tag "applogo13", which onPageLoaded looks for.
            imageCache.requestPage(10 + index, downloadTask.logoUrl);
            holder.iconView.setTag(String.format("applogo%d", 10 + index));

            holder.titleText.setText(downloadTask.name);
            holder.sizeText.setText(SizeFormatter.formatFileSize(downloadTask.size));
            holder.progressBar.setVisibility(View.GONE);

            holder.actionButton.setOnClickListener(actionClickListener);

            holder.actionButton.setTag(downloadTask);
            // The button stays disabled until bindAppItem applies a real state.
            holder.actionButton.setEnabled(false);

            padding = DisplayUtils.dipToPx(10, this);
            rowView.setPadding(0, padding, 0, padding);
            appTabLayout.addView(rowView);

            appHolders.add(holder);
          }

          // Binds to the service only once per activity, even across refreshes.
          if (serviceConnection == null) {
            Intent serviceIntent = new Intent(this, ServiceMain.class);
            serviceConnection = new AppServiceConnection(this);
            bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
          }
        }
      } while (false);

      if (mangaList == null || mangaList.size() <= 0) {
        break;
      }

      // construct manga data.
      int count = mangaList.size();

      // create manga tab layout.
      if (contentLayout != null) {
        mangaTabLayout = (LinearLayout) this.getLayoutInflater().inflate(R.layout.item_related_recom_tab, null);
        mangaTabLayout.setTag("mangaTab");
        TextView categoryTab = (TextView) mangaTabLayout.findViewById(R.id.TextView_RelatedRecom_TabName);
        categoryTab.setText(this.getString(R.string.main_related_recom_manga_title, count));
        contentLayout.addView(mangaTabLayout, 0);
      }

      int index = 0;
      MangaInfo mangaInfo;
      View rowView;
      TextView tvMangaName;
      TextView tvMangaAuthor;
      RatingBar scoreBar;
      ImageView ivLogo;
      final String FormatMangaItem = "mangaitem%d";

      // index is 0-based, so tags and logo ids use index + 1, and the first manga is "mangaitem1"
      // and "mangalogo1".
      for (Iterator<MangaInfo> it = ((ArrayList<MangaInfo>) mangaList).iterator(); it.hasNext(); index++) {
        mangaInfo = it.next();

        rowView = this.getLayoutInflater().inflate(R.layout.item_manga_navi_manga_item, null);
        rowView.setOnClickListener(new MangaRowClickListener(this, mangaInfo));

        rowView.setTag(String.format(FormatMangaItem, index + 1));

        tvMangaName = (TextView) rowView.findViewById(R.id.TextView_MangaName);
        tvMangaAuthor = (TextView) rowView.findViewById(R.id.TextView_MangaAuthor);
        scoreBar = (RatingBar) rowView.findViewById(R.id.RatingBar_MangaStar);
        ivLogo = ((ImageView) rowView.findViewById(R.id.ImageView_Logo));
        ivLogo.setTag(String.format("mangalogo%d", index + 1));

        imageCache.requestPage(index + 1, mangaInfo.logoUrl);
        scoreBar.setNumStars(5);
        // The rate is divided by 20 for the 5-star bar, so a rate of 90 shows 4.5 stars.
        scoreBar.setRating(mangaInfo.rate / 20.0f);

        // The update line is set only when lastUp is non-empty; otherwise the layout's own text
        // stays.
        if(mangaInfo.lastUp.length() > 0) {
          final TextView tv = (TextView) rowView.findViewById(R.id.TextView_Update);
          final String s = this.getString(R.string.search_update_chapter, mangaInfo.lastUp);
          tv.setText(s);
        }

        tvMangaName.setText(mangaInfo.name);
        tvMangaAuthor.setText(mangaInfo.author);

        // With apps present, rows from the fourth on are added hidden, but their logos are still
        // requested above.
        if (hasRelatedApps && index + 1 > 3) {
          rowView.setVisibility(View.GONE);
        }

        mangaTabLayout.addView(rowView);

        // add more button.
        if (mangaList.size() > 3 && index + 1 == 3 && hasRelatedApps) {
          ImageView iv = (ImageView) rowView.findViewById(R.id.ImageView_Bottom);
          iv.setVisibility(View.GONE);
          mangaTabLayout.addView(createMoreButton());
        }
      }
    } while (false);

    if (statusBox != null) {
      if (result == null || result.returnCode != 0) {
        // A null result or a non-zero return code ends with the load error message in the status
        // box.
        statusBox.showMessage(R.string.load_error_html_title, R.string.load_error_html_desc);
      }
    }
  }

  @Override
  public final void onPageProgress(String url, int progress) {
    // Null urls are dropped; the progress for other urls is posted to the UI thread.
    if (url == null) {
      return;
    }

    this.runOnUiThread(new PageProgressRunnable(this, url, progress));
  }

  @Override
  public final boolean onPageResult(String url, int progress, int total) {
    ApkDownloadTask downloadTask = null;
    // Finds the app whose download url matches. An unknown url returns true without any UI update.
    for (ApkDownloadTask item : (ArrayList<ApkDownloadTask>) appItems) {
      if (item.downloadUrl.equals(url)) {
        downloadTask = item;
        break;
      }
    }

    if (downloadTask == null)
      return true;

    // Only update the item when the progress has grown by more than 80000 since the last update.
    if (requestTimes.containsKey(downloadTask.appId)) {
      int lastTime = ((Integer) requestTimes.get(downloadTask.appId)).intValue();
      if (progress - lastTime > 80000) {
        requestTimes.put(downloadTask.appId, progress);
      } else {
        return true;
      }
    } else {
      requestTimes.put(downloadTask.appId, progress);
    }

    this.runOnUiThread(new PageResultRunnable(this, url, progress, total));

    // Returns the inverse of started, so it turns false once the item has passed through state 1.
    return !downloadTask.started;
  }

  @Override
  public final void onPage(String url) {
    // Updates are posted only while the service is bound.
    if (service != null && url != null) {
      this.runOnUiThread(new PageUpdateRunnable(this, url));
    }
  }

  @Override
  public final void onPageLoaded(int logoId, Bitmap b) {
    if (b == null) {
      return;
    }

    // The bitmap is cached before the view lookup, so rows revealed later by the "more" button can
    // use it.
    imageCache.cacheBitmap(logoId, b);

    ImageView iv = null;
    // Ids above 10 are app logos, found by the "applogo" tag; the rest are manga logos, found by
    // the "mangalogo" tag.
    if (logoId > 10) {
      if (appTabLayout != null) {
        iv = (ImageView) appTabLayout.findViewWithTag(String.format("applogo%d", logoId));
      }
    } else if (mangaTabLayout != null) {
      iv = (ImageView) mangaTabLayout.findViewWithTag(String.format("mangalogo%d", logoId));
    }

    if (iv != null) {
      iv.setImageBitmap(b);
    }
  }
}
