package cn.elvetro.manga.hd;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvetro.manga.logic.ApiClient;
import cn.elvetro.manga.logic.Constants;
import cn.elvetro.manga.logic.LinkAction;
import cn.elvetro.manga.logic.PanelResult;
import cn.elvetro.manga.logic.RecomItem;
import cn.elvetro.manga.logic.StatManager;

/**
 * Panel of recommendations for the page id given in the intent. Clicks carry func and param as the
 * ref parameter.
 */
public class ActivityAppRecomPanel extends ActivityRecom {

	public int func = 0;
	/**
	 * Never null after onCreate, so the ref string is "func,param"; func 3 with no param gives
	 * "3,".
	 */
	public String param = "";

	private ImageView closeButton;

	private int pageId = 0;
	
	@Override
	protected final int getLayoutId() {
		return R.layout.activity_apprecompanel;
	}

	@Override
	public final PanelResult createRequest(int page) {
		return new ApiClient().getRecomHome(pageId, page);
	}

	@Override
	public final void handleItemClick(RecomItem item) {

		LinkAction action = new LinkAction(this, item.ctrlType, item.ctrlParam);

		if (item.ctrlType == LinkAction.TYPE_WEB) {
			action.openDetail(Constants.REF_PANEL, "" + func + "," + param);
		} else if (item.ctrlType == LinkAction.TYPE_DETAIL) {
			action.openDetail(item.itemId, item.title);
		} else if (item.ctrlType == LinkAction.TYPE_CATEGORY) {
			action.openUrl();
		} else if (item.ctrlType == LinkAction.TYPE_GAME_GIFT) {
			action.openApp(Constants.REF_PANEL, null);
		} else if (item.ctrlType == LinkAction.TYPE_APP) {
			action.openComicShow(Constants.REF_PANEL, "" + func + "," + param);
		} else if (item.ctrlType == LinkAction.TYPE_APP_CATEGORY) {
			action.openGameGift();
		} else if (item.ctrlType == LinkAction.TYPE_COMIC_SHOW) {
			action.openAppCategory();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		StatManager.getInstance().legacyStart();

		// Read before startLoading, since createRequest passes pageId with every page.
		pageId = getIntent().getIntExtra("pageid", 0);
		String title = getIntent().getStringExtra("title");
		if (title == null)
			title = "";

		TextView titleText = (TextView) findViewById(R.id.title);
		if (titleText != null) {
			titleText.setText(title);
		}

		closeButton = (ImageView) findViewById(R.id.closeTop);
		if (closeButton != null) {
			closeButton.setOnClickListener(new ClosePanelListener(this));
		}

		func = getIntent().getIntExtra("func", 0);
		param = getIntent().getStringExtra("param");
		if (param == null)
			param = "";

		// Started last so func, param and pageId are set before any request or click.
		startLoading();
	}

	@Override
	protected void onDestroy() {
		StatManager.getInstance().legacyStop();
		if (closeButton != null) {
			// Drops the listener so the button no longer holds the listener and, through it, the
			// activity.
			closeButton.setOnClickListener(null);
		}
		closeButton = null;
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
