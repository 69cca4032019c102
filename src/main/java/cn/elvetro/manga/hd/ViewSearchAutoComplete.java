/*
 * A drop-down list of search suggestions under a search box. onQueryChanged lowercases the text
 * and starts a SearchTask, passing both the new and the previous query. startSuggest starts a
 * SuggestTask unless stopped is set. Each kind of task replaces the one before it, and showList or
 * dismiss change the visibility and tell the AutoCompleteCallback. release detaches the adapter,
 * cancels both tasks and empties the stored lists.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class ViewSearchAutoComplete extends ListView {
	String prevQuery = "";
	SuggestTask suggestTask = null;
	private SearchTask queryTask = null;
	/**
	 * Guarded by its own monitor. clearCache locks it before emptying it.
	 */
	List pending = new ArrayList();
	List suggestions = new ArrayList();
	boolean enabled = true;
	boolean stopped = false;
	String currentQuery = "";
	SuggestAdapter adapter = new SuggestAdapter(this);
	AutoCompleteCallback listener = null;
	boolean queryChanged = false;

	public ViewSearchAutoComplete(Context context) {
		super(context);
	}

	public ViewSearchAutoComplete(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewSearchAutoComplete(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	final void startQuery(String text, String oldText) {
		// Cancelling first means only the latest query's task can report back.
		cancelQuery();
		queryTask = new SearchTask(this, text, oldText);
		queryTask.executeCompat(new Void[0]);
	}

	// 未停止时，重新开始获取提示
	static void startSuggest(ViewSearchAutoComplete view, String text) {
		if (!view.stopped) {
			view.cancelSuggest();
			view.suggestTask = new SuggestTask(view, text);
			view.suggestTask.executeCompat(new Void[0]);
		}
	}

	final void hideList() {
		setVisibility(View.GONE);
		if (listener != null)
			listener.onHide();
	}

	final void refreshAdapter() {
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	private void cancelQuery() {
		if (queryTask != null)
			queryTask.cancel(true);
	}

	final void cancelSuggest() {
		if (suggestTask != null)
			suggestTask.cancel(true);
	}

	final void clearCache() {
		synchronized (pending) {
			pending.clear();
		}
	}

	// 显示列表并刷新数据
	static void showList(ViewSearchAutoComplete view) {
		view.setVisibility(View.VISIBLE);
		view.refreshAdapter();
		if (view.listener != null) {
			view.listener.onShow();
		}
	}

	public final void attachAdapter() {
		// The list is hidden while the adapter is attached, and stays hidden until showList is
		// called.
		dismiss();
		setAdapter(adapter);
	}

	public final void setListener(AutoCompleteCallback listener) {
		this.listener = listener;
	}

	public final void onQueryChanged(String query) {
		if (query!=null){
			query.equals("");
			// Queries are lowercased before they are stored or sent, so prevQuery and the task
			// always see lowercase text.
			query=query.toLowerCase();
			String oldText = prevQuery;
			prevQuery = query;
			queryChanged = true;
			startQuery(query, oldText);
		}
	}

	public final void release() {
		setAdapter(null);
		// Once the adapter is null, refreshAdapter has no effect. The view is not meant to be used
		// after release.
		adapter = null;
		cancelSuggest();
		cancelQuery();
		suggestions.clear();
		clearCache();
		this.listener = null;
	}

	public final boolean isShowing() {
		return getVisibility() == View.VISIBLE;
	}

	public final void dismiss() {
		queryChanged = false;
		hideList();
	}
}
