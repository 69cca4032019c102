package cn.elvetro.manga.hd;

import android.content.Context;

/**
 * Menu of the online reader. The three layouts (the menu, an item button, a button of the top
 * bar) can be replaced by a subclass; the default ones are the phone version's.
 */
public class BaseContentView extends ViewReaderMenu {

	public BaseContentView(Context context) {
		super(context);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected int getContentLayoutId() {
		return R.layout.menu_item_layout;
	}

	protected int getSearchLayoutId() {
		return R.layout.menu_layout;
	}

	protected int getLoadingLayoutId() {
		return R.layout.menu_item_layout;
	}

	@Override
	protected int getLayoutResId() {
		return getSearchLayoutId();
	}

	@Override
	protected int getItemLayoutResId() {
		return getLoadingLayoutId();
	}

	/**
	 * After the shared region button: reload, network test, share, bookmarks, brightness,
	 * orientation and reading settings, as ActivityBukaReader.onMenuCommand handles them. Share
	 * and bookmarks go into the top bar.
	 */
	@Override
	protected void addLocalButtons() {
		super.addLocalButtons();
		addItem(102, R.string.btn_reload, R.drawable.net_conn_test_icon_refresh);
		addItem(103, R.string.reader_menu_net_test, R.drawable.net_conn_test_icon_success);
		addTopItem(200, R.string.reader_menu_share, R.drawable.ico_menu_share, getContentLayoutId());
		addTopItem(201, R.string.reader_menu_bookmark, R.drawable.icon_rm_open_bookmark, getContentLayoutId());
		addItem(202, R.string.reader_menu_brightness, R.drawable.local_zoom);
		addItem(203, R.string.landscape, R.drawable.local_pagesetting);
		addItem(204, R.string.reader_menu_settings, R.drawable.local_list);
	}
}
