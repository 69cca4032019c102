/*
 * Turns a link value into the screen it opens. Each open method parses value in its own format and
 * starts an activity through the stored Context. A value that fails to parse as a number is
 * dropped silently and nothing starts. The class never reads type itself, so the caller decides
 * which open method fits which TYPE constant.
 */
package cn.elvetro.manga.logic;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.elvetro.manga.hd.ActivityApp;
import cn.elvetro.manga.hd.ActivityAppCategory;
import cn.elvetro.manga.hd.ActivityComicShow;
import cn.elvetro.manga.hd.ActivityDetail;
import cn.elvetro.manga.hd.ActivityGameGift;
import cn.elvetro.manga.hd.ActivityWebView;
import cn.elvetro.manga.hd.view.HDActivityMangaCategoryGrid;
import cn.elvetro.manga.util.AppSettings;

public class LinkAction {
    /**
     * Type codes are public static but not final, so other code can reassign them.
     */
    public static int TYPE_INVALID = -101;
	public static int TYPE_WEB = 1;
	public static int TYPE_DETAIL = 2;
	public static int TYPE_CATEGORY = 3;
	public static int TYPE_GAME_GIFT = 4;
	public static int TYPE_APP = 5;
	public static int TYPE_APP_CATEGORY = 6;
	public static int TYPE_COMIC_SHOW = 7;

	int type = 0;
	String value = null;
	Context context = null;

	/**
	 * value is the link's payload, for example a URL, a numeric id, or fields separated by commas.
	 */
	public LinkAction(Context ctx, int type, String value) {
		this.type = type;
		this.value = value;
		this.context = ctx;
	}

	public void openUrl() {
		if (!TextUtils.isEmpty(value)) {
			boolean exctenal = false;

			// The external browser is used when the setting is on or when the URL carries the
			// marker. In both cases the marker is removed before the URL is opened.
			if (AppSettings.isExternalBrowser()){
				exctenal = true;
			} else if (value.contains("_open_mode=_external")) {
				exctenal = true;
			}

			if (exctenal) {
				// Removes every copy of the marker, so a URL ending in "?a=1&_open_mode=_external"
				// ends up as "?a=1&".
				value = value.replaceAll("_open_mode=_external", "");
				try {
					Uri uri = Uri.parse(value);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					context.startActivity(intent);
				} catch (ActivityNotFoundException ex) {
				}
			} else {
				// Otherwise the URL goes to the in-app web view in the "key_url" extra.
				Intent intent = new Intent(context, ActivityWebView.class);
				intent.putExtra("key_url", value);
				context.startActivity(intent);
			}				
		}
	}

	/**
	 * value must be a decimal manga id. ref, and ref_param when it is not empty, are passed on to
	 * the detail screen.
	 */
	public void openDetail(int ref, String ref_param) {
		try {
			int mangaId = Integer.valueOf(value);
			Intent intent = new Intent();
			intent.setClass(context, ActivityDetail.class);
			intent.putExtra("ref", ref);
			if (!TextUtils.isEmpty(ref_param)) {
				intent.putExtra("ref_param", ref_param);
			}
			intent.putExtra("mangaId", mangaId);
			context.startActivity(intent);
		} catch (NumberFormatException e) {
		}			
	}

	/**
	 * value has the form "func,param"; for example, "12,hot" gives func 12 and param "hot". The
	 * title falls back to param when none is given. A value without a comma is ignored.
	 */
	public void openCategoryList(String title, int supportsort) {
		if (value != null && !value.equals("")) {
			if (value.indexOf(",") != -1) {
				// The -1 limit keeps empty trailing fields, so "12," still gives two parts, with
				// an empty param.
				String p[] = value.split(",", -1);
				Intent intent = new Intent();
				intent.setClass(context, HDActivityMangaCategoryGrid.class);
				try {
					intent.putExtra("func", Integer.valueOf(p[0]));
				} catch (NumberFormatException e) {
					return;
				}
				intent.putExtra("title", TextUtils.isEmpty(title) ? p[1] : title);
				intent.putExtra("param", p[1]);
				intent.putExtra("supportsort",supportsort);
				context.startActivity(intent);					
			}
		}			
	}

	/**
	 * value has the form "appid,giftid", and both parts must be numbers, as in "3,7".
	 */
	public final void openGameGift(){
		if (value != null && !value.equals("")) {
			if (value.indexOf(",") != -1) {
				String p[] = value.split(",", -1);
				Intent intent = new Intent(context, ActivityGameGift.class);
				try {
					intent.putExtra("appid", Integer.valueOf(p[0]));
					intent.putExtra("giftid", Integer.valueOf(p[1]));
				} catch (NumberFormatException e) {
					return;
				}
				context.startActivity(intent);					
			}
		}			
	}

	/**
	 * value must be a numeric app id. The referer, and referer_param when it is not empty, are
	 * passed along.
	 */
	public final void openApp(int referer,String referer_param){
		try {
			Intent intent = new Intent(context, ActivityApp.class);
			intent.putExtra("appid", Integer.valueOf(value));
			intent.putExtra("ref", referer);
			if (!TextUtils.isEmpty(referer_param)) {
				intent.putExtra("ref_param", referer_param);
			}
			context.startActivity(intent);									
		} catch (NumberFormatException e) {
		}
	}

	/**
	 * Only the first comma-separated field is used as the category id, so "9" and "9,x" both give
	 * 9.
	 */
	public final void openAppCategory(){
		if (!TextUtils.isEmpty(value)) {
			String p[] = value.split(",");
			Intent intent = new Intent(context, ActivityAppCategory.class);
			try {
				intent.putExtra("clsid", Integer.valueOf(p[0]));
			} catch (NumberFormatException e) {
				return;
			}
			context.startActivity(intent);									
		}
	}

	/**
	 * value has the form "gid,clsid", with both parts numeric, as in "5,2". ref, and referer_param
	 * when it is not empty, are passed along.
	 */
	public final void openComicShow(int ref,String referer_param){
		if (value != null && !value.equals("")) {
			if (value.indexOf(",") != -1) {
				String p[] = value.split(",", -1);
				Intent intent = new Intent(context, ActivityComicShow.class);
				try {
					intent.putExtra("key_gid",Integer.valueOf(p[0]));
					intent.putExtra("key_clsid",Integer.valueOf(p[1]));
				} catch (NumberFormatException e) {
					return;
				}
				intent.putExtra("ref", ref);
				if (!TextUtils.isEmpty(referer_param)) {
					intent.putExtra("ref_param", referer_param);
				}
				context.startActivity(intent);									
			}
		}			
	}
}
