/*
 * Provides the search screen: a text box whose keyword, lower-cased, opens ActivitySearchResult
 * under the extra "searchKeyWord", plus a category fragment whose picks are routed to other
 * screens by index. onCreate must run first, since it wires the auto-complete popup, the touch
 * mask, the edit box and the clear and voice buttons that the other methods use. The popup's
 * onShow and onHide callbacks show and hide the mask, and both back paths, shouldPassBackKey from
 * the edit box and onBackPressed, deal with the popup before anything else. onDestroy unhooks
 * listeners and nulls the fields, which the null checks elsewhere depend on.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import cn.elvetro.manga.hd.view.BukaHDBaseFragmentActivity;
import cn.elvetro.manga.hd.view.HDActivityMangaCategoryGrid;
import cn.elvetro.manga.logic.ChapterInfo;
import cn.elvetro.manga.logic.StatManager;
import cn.elvetro.manga.logic.StatReporter;

public class ActivitySearch2 extends BukaHDBaseFragmentActivity implements OnCategoryListener, BackKeyListener, AutoCompleteCallback {
	ViewSearchAutoComplete searchAutoComplete = null;
	ViewEditTextEx searchEditText = null;
	private View maskView = null;
	boolean ignoreTextChange = true;
	private ImageView clearButton = null;
	ImageView voiceButton = null;

	/**
	 * Does nothing when the box is missing or empty; otherwise closes the popup and keyboard
	 * before starting the result screen. Example: typing "Naruto" sends "naruto".
	 */
	final void performSearch() {
		if (searchEditText == null) {
			return;
		}
		String keyword = searchEditText.getText().toString().toLowerCase();
		if (keyword == null || keyword.equals("")) {
			return;
		}
		if (searchAutoComplete != null)
			searchAutoComplete.dismiss();
		hideKeyboard();
		Intent i = new Intent(this, ActivitySearchResult.class);
		i.putExtra("searchKeyWord", keyword);
		startActivity(i);
	}

	/**
	 * Uses the edit box's window token, so it needs searchEditText set by onCreate;
	 * HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
	 */
	final void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEditText
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	// Empties the search box and hides the keyboard
	static void clearSearchText(ActivitySearch2 activity) {
		activity.searchEditText.setText("");
		activity.hideKeyboard();
	}

	@Override
	public final void onCategorySelected(ChapterInfo categoryItem) {
		// Reports every selection first, then picks the target by index: up to 100 opens the
		// category grid, 101 the shake screen, 102 the app recommendation panel, 103 the hot app
		// list and 104 the comic show list; any other index is only reported.
		Intent intent;
		StatReporter.reportCategory(categoryItem.index, categoryItem.coverUrl);
		if (categoryItem.index <= 100) {
			intent = new Intent(ActivitySearch2.this, HDActivityMangaCategoryGrid.class);
			intent.putExtra("func", categoryItem.index);
			intent.putExtra("title", categoryItem.title);
			intent.putExtra("param", categoryItem.coverUrl);
			intent.putExtra("supportsort", categoryItem.pageCount);
			startActivity(intent);
		} else if (categoryItem.index == 102) {
			intent = new Intent(this, ActivityAppRecomPanel.class);
			// coverUrl is parsed with Integer.valueOf here, so for index 102 it must hold a
			// decimal number or a NumberFormatException is thrown.
			intent.putExtra("pageid", Integer.valueOf(categoryItem.coverUrl));
			intent.putExtra("title", categoryItem.title);
			intent.putExtra("func", categoryItem.index);
			intent.putExtra("param", categoryItem.coverUrl);
			startActivity(intent);
		} else if (categoryItem.index == 101) {
			intent = new Intent(this, ActivityShake2.class);
			intent.putExtra("key_shake_logo_url", categoryItem.url);
			startActivity(intent);
		} else if (categoryItem.index == 103) {
			intent = new Intent(this, ActivityHotAppList.class);
			intent.putExtra("title", categoryItem.title);
			startActivity(intent);
		} else if (categoryItem.index == 104) {
			intent = new Intent(this, ActivityComicShowList.class);
			intent.putExtra("title", categoryItem.title);
			intent.putExtra("func", categoryItem.index);
			intent.putExtra("param", categoryItem.coverUrl);
			startActivity(intent);
		}
	}

	@Override
	public final void setQuery(String keyword) {
		if (searchEditText != null) {
			// ignoreTextChange is false only while this setText runs and is true again before the
			// search starts; the caret is then moved to the end of the new text.
			ignoreTextChange = false;
			searchEditText.setText(keyword);
			searchEditText.setSelection(keyword.length());
			ignoreTextChange = true;
			performSearch();
		}
	}

	@Override
	public final boolean shouldPassBackKey() {
		// Returns false, keeping the key, while the auto-complete popup is showing; returns true
		// when there is no popup or it is hidden.
		boolean ret = true;
		if (searchAutoComplete != null) {
			if (!searchAutoComplete.isShowing()) {
				searchAutoComplete.dismiss();
			} else {
				ret = false;
			}
		}
		return ret;
	}
	
	public final void clearAutoComplete() {
		if (searchAutoComplete != null)
			searchAutoComplete.dismiss();
	}

	@Override
	public final void onShow() {
		maskView.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onHide() {
		maskView.setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		// One step per press: a showing popup is dismissed; else a non-empty box is cleared; only
		// an empty box passes the key to the parent, which must be an ActivityMain for the cast to
		// hold. Example: with text "abc" and no popup, the first press clears it and the second
		// reaches the parent.
		if (searchAutoComplete != null && searchAutoComplete.isShowing()) {
			searchAutoComplete.dismiss();
		} else {
			if (searchEditText.getText().toString().equals("")) {
				((ActivityMain) this.getParent()).handleBackKey();
			} else {
				searchEditText.setText("");
			}
		}
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_search);
	    
	    // The fragment goes into the R.id.searchFragment container; commit() schedules the
	    // transaction rather than running it at once.
	    FragmentManager fragmentManager = getSupportFragmentManager();
	    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
	    SearchFragment fragment = new SearchFragment();
	    fragmentTransaction.add(R.id.searchFragment, fragment);
	    fragmentTransaction.commit();
	    
	    // Registers this activity as the popup's listener; onDestroy sets it back to null before
	    // release.
	    searchAutoComplete = (ViewSearchAutoComplete)findViewById(R.id.searchautocomplete);
	    searchAutoComplete.attachAdapter();
	    searchAutoComplete.setListener(this);
	    
	    maskView = findViewById(R.id.mask);
	    maskView.setOnTouchListener(new MaskTouchListener(this));
	    
	    // The edit box reports back presses to this activity and gets the text watcher and
	    // editor-action listener, each holding this activity.
	    searchEditText = (ViewEditTextEx)findViewById(R.id.searchEditText);
	    searchEditText.setBackHandler(this);
	    searchEditText.addTextChangedListener(new SearchTextWatcher(this));
	    searchEditText.setOnEditorActionListener(new SearchEditorActionListener(this));
	    
	    clearButton = (ImageView) findViewById(R.id.clear);
	    clearButton.setOnClickListener(new ClearClickListener(this));
	    
	    voiceButton = (ImageView)findViewById(R.id.voice);
	    voiceButton.setOnTouchListener(new VoiceTouchListener(this));
    }
	
	@Override
    protected void onDestroy() {
		// Listeners are removed before the fields are nulled, and super.onDestroy runs last.
		if (searchAutoComplete != null) {
			searchAutoComplete.setListener(null);
			searchAutoComplete.release();
			searchAutoComplete = null;
		}
		
		if (clearButton != null) {
			clearButton.setOnClickListener(null);
			clearButton = null;
		}
		
		if (voiceButton != null) {
			voiceButton.setOnTouchListener(null);
			voiceButton = null;
		}
		
	    super.onDestroy();
    }
	
	@Override
	protected void onPause() {
	    // Page statistics are paused and resumed before the super call in both callbacks.
	    StatManager.onPagePause(this);
	    super.onPause();
	}

	@Override
	protected void onResume() {
	    StatManager.onPageResume(this);
	    super.onResume();
	}
}
