/*
 * Opens the screen a link's value points to: a web page, a manga detail screen or a category grid.
 */
package cn.elvetro.manga.logic;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.elvetro.manga.hd.view.HDActivityMangaCategoryGrid;
import cn.elvetro.manga.hd.view.HDActivityMangaDetail;
import cn.elvetro.manga.hd.view.HDActivityWebView;
import cn.elvetro.manga.util.AppSettings;

public final class LinkNavigator extends LinkAction {
	public LinkNavigator(Context context, int type, String value) {
        super(context, type, value);
    }
	
	@Override
	public final void openUrl()
	{
		if (TextUtils.isEmpty(value)) return;

		// The external-browser setting or the _open_mode=_external marker sends the link to the
		// system browser. The marker is stripped first, and a missing handler is ignored.
		if (AppSettings.isExternalBrowser() || value.contains("_open_mode=_external"))
		{
			//以android.intent.action.VIEW方式打开网页
			value = value.replaceAll("_open_mode=_external", "");
			
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(value));
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
			}
		}
		else
		{
			//open HDActivityWebView
			Intent intent = new Intent(context, HDActivityWebView.class);
			intent.putExtra("key_url", value);
			context.startActivity(intent);
		}
	}

	@Override
	public final void openDetail(int refer, String referParam)
	{
		try {
			// value must be a decimal mid; otherwise NumberFormatException is caught and nothing
			// opens.
			int mid = Integer.valueOf(value);
			
			Intent intent = new Intent();
			intent.setClass(context, HDActivityMangaDetail.class);
	    	intent.putExtra("refer", refer);
			if (!TextUtils.isEmpty(referParam))
				intent.putExtra("refer_param", referParam);
	    	intent.putExtra("mid", mid);
	        context.startActivity(intent);		
	        
		} catch (NumberFormatException e) {
		}
	}

	@Override
	public final void openCategoryList(String caption, int supportSortSwitch)
	{
		// value is "func,param"; for example, "12,abc" gives func 12 and param abc. Splitting with
		// -1 keeps an empty param after a trailing comma. An empty caption makes param the title.
		if (value == null || value.equals("") || value.indexOf(",") == -1)
			return;
		String[] from = value.split(",", -1);
		
		Intent intent = new Intent();
		intent.setClass(context, HDActivityMangaCategoryGrid.class);
		try {
			intent.putExtra("func", Integer.valueOf(from[0]).intValue());
		} catch (NumberFormatException e) {
			return;
		}
		intent.putExtra("title", TextUtils.isEmpty(caption)?from[1]:caption);
		intent.putExtra("param", from[1]);
		intent.putExtra("supportsort", supportSortSwitch);
		context.startActivity(intent);
	}
}
