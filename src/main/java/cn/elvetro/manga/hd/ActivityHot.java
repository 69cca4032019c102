/*
 * Shows the recommendation home panel as one page inside a tab host. It supplies the request that
 * fetches panel data at a given offset, and once results arrive it puts the panel's name into the
 * parent's tab title. Item taps are routed to a LinkAction according to the item's control type,
 * and every tap is then reported. The lifecycle hooks pair a legacy stat start and stop around
 * creation and destruction, forward pause and resume to page statistics, and start loading at the
 * end of onCreate.
 */
package cn.elvetro.manga.hd;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.elvetro.manga.logic.ApiClient;
import cn.elvetro.manga.logic.Constants;
import cn.elvetro.manga.logic.LinkAction;
import cn.elvetro.manga.logic.PanelResult;
import cn.elvetro.manga.logic.RecomItem;
import cn.elvetro.manga.logic.StatManager;
import cn.elvetro.manga.logic.StatReporter;

// 推荐页面
public class ActivityHot extends ActivityRecom {
	// 标签视图id
	private int[] tabIconIds = {R.id.hot_tab_icon0, R.id.hot_tab_icon1, R.id.hot_tab_icon2};
	// 标签按钮id
	private int[] tabButtonIds = {R.id.btnTab0, R.id.btnTab1, R.id.btnTab2};
	// 指定按钮数组
	Button tabButtons[] = new Button[tabButtonIds.length];
	// 当前按钮的view
	private View currentView = null;
	
	@Override
	public final PanelResult createRequest(int offset){
		// A new client is built for every request. The panel type is fixed at TYPE_2, so only the
		// offset changes between calls.
		ApiClient api = new ApiClient();
		return api.getRecomHome(PanelResult.TYPE_2, offset);
	}
	
	// 正确显示数据
	@Override
	public final void showItem(PanelResult result){
		super.showItem(result);
		// 设置结果标题
		if (result != null){
			// A null or empty panel name leaves the tab title unchanged. The parent is cast to
			// ActivitySubTab, so this page must be hosted by one; slot 1 is the tab whose title
			// gets replaced.
			if (result.panelName != null && !result.panelName.equals("")){
				ActivitySubTab recom = (ActivitySubTab)getParent();
				recom.setTabTitle(1, result.panelName);
			}
		}
	}
	
	@Override
	public final void handleItemClick(RecomItem item){
		// A control type that matches none of the branches opens nothing, but the tap is still
		// reported after the chain.
		LinkAction action = new LinkAction(this, item.ctrlType, item.ctrlParam);
		if (item.ctrlType == LinkAction.TYPE_WEB){
			action.openUrl();
		}else if (item.ctrlType == LinkAction.TYPE_DETAIL){
			action.openDetail(item.itemId, item.title);
		}else if (item.ctrlType == LinkAction.TYPE_CATEGORY){
			action.openCategoryList(item.title, 0);
		}else if (item.ctrlType == LinkAction.TYPE_GAME_GIFT){
			action.openGameGift();
		}else if (item.ctrlType == LinkAction.TYPE_APP){
			action.openApp(Constants.SOURCE_NAME, Integer.toString(Constants.SOURCE_CODE));
		}else if (item.ctrlType == LinkAction.TYPE_APP_CATEGORY){
			action.openAppCategory();
		}else if (item.ctrlType == LinkAction.TYPE_COMIC_SHOW){
			action.openComicShow(Constants.SOURCE_NAME, Integer.toString(Constants.SOURCE_CODE));
		}
        StatReporter.reportRecommend(item.ctrlType, item.ctrlParam);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
		// Paired with legacyStop in onDestroy.
		StatManager.getInstance().legacyStart();
		
        startLoading();
	}
	
	@Override
	protected void onDestroy(){
		StatManager.getInstance().legacyStop();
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
}
