/*
 * Shows search results for the keyword passed in the "searchKeyWord" extra, using the paged grid
 * inherited from ActivityMangaGrid. onCreate reads the keyword and builds a recommendation panel
 * before startLoading, and createRequest fetches each page, merges exhibition entries ahead of
 * ordinary results, hands recommendation-only results to the UI thread and records a search
 * statistic. Taps on grid items are routed by source type to the native detail, web detail or
 * comic show screens, tagged with the search reference and keyword. onDestroy releases and
 * detaches the panel, after which showRecommendPanel skips it because the field is null.
 */
package cn.elvetro.manga.hd;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.elvetro.manga.logic.ApiClient;
import cn.elvetro.manga.logic.ComicShowSearchInfo;
import cn.elvetro.manga.logic.Constants;
import cn.elvetro.manga.logic.MangaInfo;
import cn.elvetro.manga.logic.NetworkState;
import cn.elvetro.manga.logic.RequestData_Search;
import cn.elvetro.manga.logic.StatManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ActivitySearchResult extends ActivityMangaGrid implements
        RecomListener {
    private String keyword = "";
    ViewSearchRecom recomPanel = null;
    /**
     * Page size sent as the last argument of each search request.
     */
    private int pageSize = 15;

    // Adds the recommendation panel and fills it with the given mangas
    static void showRecommendPanel(ActivitySearchResult result, MangaInfo[] infos) {
        // Only adds the panel while it still exists, so calls after onDestroy do nothing.
        if (result.recomPanel != null) {
            result.addViewToPanel(result.recomPanel);
            result.recomPanel.filterRecommend(infos);
        }
    }

    /**
     * Opens the native detail page, marking search as the referrer with the current keyword as its
     * parameter.
     */
    private void openDetail(int osmid) {
        Intent intent = new Intent();
        intent.setClass(ActivitySearchResult.this, ActivityDetail.class);
        intent.putExtra("ref", Constants.REF_SEARCH);
        intent.putExtra("ref_param", keyword);
        intent.putExtra("mangaId", osmid);
        startActivity(intent);
    }

    @Override
    public final RequestData_Search createRequest(int page) {
        int rs = 1;
        RequestData_Search ret_data = null;
        ApiClient client = new ApiClient();
        // Each call builds a new ApiClient and asks for the given page; the reply is returned as
        // is apart from the merging below, and a null reply stays null with no statistic recorded.
        RequestData_Search data = client.searchManga(keyword, "", page, 36,
                true, pageSize);

        if (data != null) {
            if (data.returnCode == 0) {
                if (data.exhibitions != null) {
                    if (data.exhibitions.length > 0) {
                        // Exhibitions go first, then the normal items. Example: 2 exhibitions and
                        // 13 items give a 15-entry array with exhibitions at 0 and 1 and items at
                        // 2 to 14. Setting recommend to false keeps a merged page out of the
                        // recommendation branch.
                        int exhibLen = data.exhibitions.length;
                        int itemsLen = 0;

                        if (data.items != null && data.items.length > 0) {
                            itemsLen = data.items.length;
                        }
                        
                        MangaInfo[] items = new MangaInfo[exhibLen + itemsLen];
                        System.arraycopy(data.exhibitions, 0, items, 0, exhibLen);
                        if (itemsLen > 0) {
                            System.arraycopy(data.items, 0, items, exhibLen, itemsLen);
                        }
                        data.items = items;
                        data.recommend = false;
                    }
                }
                if (data.recommend) {
                    // For a recommendation-only page the items are handed to a
                    // ShowSearchResultsTask run on the UI thread and removed from the returned
                    // data, which then carries no items.
                    MangaInfo[] items = data.items;
                    data.items = null;
                    runOnUiThread(new ShowSearchResultsTask(ActivitySearchResult.this, items));
                }
            }
            String keyword = this.keyword;
            if (!TextUtils.isEmpty(keyword) && data != null) {
                // The statistic code rs stays 1 for a reply with items, becomes 0 when a
                // successful reply has no items (including the recommendation case, whose items
                // were just cleared), 2 for a failed reply with a network available, and -1 for a
                // failure with no network, which is not recorded.
                if (data.returnCode == 0) {
                    if (data.items == null || data.items.length <= 0) {
                        rs = 0;
                    }
                } else {
                    final int netNumType = NetworkState.getInstance()
                            .getNetworkType();
                    if (netNumType > 0) {
                        rs = 2;
                    } else {
                        rs = -1;
                    }
                }

                if (rs != -1) {
                    List<NameValuePair> data2 = new ArrayList<NameValuePair>();
                    data2.add(new BasicNameValuePair("rs", Integer
                            .toString(rs)));
                    if (!TextUtils.isEmpty(keyword)) {
                        data2.add(new BasicNameValuePair("keyword", keyword));
                    }

                    StatManager.getInstance().recordLegacy("search", data2);

                }
            }
        }

        ret_data = data;

        return ret_data;
    }

    @Override
    protected final String getTitleText() {
        // Fills the title template with the keyword extra read again from the intent.
        return String.format(getString(R.string.search_result_title),
                getExtraString("searchKeyWord"));
    }

    @Override
    public final void openDetail(int position, int itemId) {
        // The item is taken from the grid view at the tapped position, and itemId is passed on as
        // the osmid.
        MangaInfo gridItem = (MangaInfo)mangaGrid.getGridView().getItemAtPosition(position);
        
        // Type 0 opens the detail page and 1 the web detail by osmid. Type 2 needs gridItem
        // to be a ComicShowSearchInfo. Other types do nothing.
        switch (gridItem.sourceType) {
            case 0:
                openDetail(itemId);
                break;
            case 1:
                Intent i = new Intent(ActivitySearchResult.this, ActivityDetailWeb.class);
                i.putExtra("osmid_flag", itemId);// 传递osmid 以便请求
                startActivity(i);
                break;
            case 2: 
                ComicShowSearchInfo showInfo = (ComicShowSearchInfo)gridItem;
                int gid = showInfo.goodsId;
                int clsid = showInfo.classId;
                Intent intent = new Intent(this, ActivityComicShow.class);
                intent.putExtra("key_gid", Integer.valueOf(gid));
                intent.putExtra("key_clsid", Integer.valueOf(clsid));
                intent.putExtra("ref", Constants.REF_SEARCH);
                intent.putExtra("ref_param", keyword);
                startActivity(intent);
                break;
        }
        
    }

    @Override
    public final void onMangaClick(int osmid) {
        openDetail(osmid);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyword is stored before startLoading; createRequest and the detail intents read
        // this field. The panel is inflated without a parent and only enters the layout through
        // showRecommendPanel.
        keyword = getExtraString("searchKeyWord");
        recomPanel = (ViewSearchRecom) (this.getLayoutInflater().inflate(
                R.layout.view_searchrecompanel, null));
        recomPanel.initGrid();
        recomPanel.setListener(this);
        startLoading();
    }

    @Override
    protected void onDestroy() {
        // Releases the panel and takes it out of the layout before nulling the field that
        // showRecommendPanel checks.
        recomPanel.release();
        removeViewInPanel(recomPanel);
        recomPanel = null;

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Statistics pause before super.onPause and resume before super.onResume.
        StatManager.onPagePause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        StatManager.onPageResume(this);
        super.onResume();
    }
}
