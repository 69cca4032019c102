/*
 * Runs the search tab: a category grid, a search field with an autocomplete popup, and a dimming
 * overlay that follows the popup. A typed keyword or a chosen suggestion leads to search(), which
 * lowercases the text and opens ActivitySearchResult. Category and function clicks go through
 * openFunction, which picks the target activity by function id. On each resume, categories are
 * fully reloaded only if the last load is over an hour old. The back key closes the popup, then
 * clears the text, then hands control to the parent ActivityMain.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import cn.elvetro.manga.hd.view.HDActivityMangaCategoryGrid;
import cn.elvetro.manga.logic.CategoryItem;
import cn.elvetro.manga.logic.StatManager;
import cn.elvetro.manga.logic.StatReporter;

public class ActivitySearch extends BukaBaseActivity implements Refreshable, SearchCallback, BackKeyListener, AutoCompleteCallback {

  private ViewCategory categoryView = null;

  ViewSearchAutoComplete autoCompleteView = null;
  ViewEditTextEx searchEdit = null;

  private View dimmingView = null;

  /**
   * Set to false only while setQuery writes the text, then restored to true.
   */
  boolean ignoreTextChange = true;

  private ImageView clearButton = null;

  private ViewDownloadStatusBox statusBox = null;

  ImageView touchButton = null;

  /**
   * Time of the last full category load in elapsedRealtime milliseconds; 0 means no load has
   * happened yet.
   */
  private long lastCategoryLoadTime = 0;

  @Override
  public final void onFunctionClick(int type, String title, String param, int clickItem) {
    openFunction(type, title, param, clickItem);
  }

  @Override
  public final void setQuery(String keyword) {
    if (searchEdit == null) {
      return;
    }
    ignoreTextChange = false;
    searchEdit.setText(keyword);
    // Moves the cursor to the end of the new keyword, then runs the search immediately.
    searchEdit.setSelection(keyword.length());
    ignoreTextChange = true;
    search();
  }

  @Override
  public final void refresh() {
    if (categoryView != null) {
      categoryView.load();
    }
  }

  // Clears the search keyword and hides the keyboard.
  static void clearKeyword(ActivitySearch activity) {
    activity.searchEdit.setText("");
    activity.hideKeyboard();
  }

  // open all auxiliary search functions.
  private void openFunction(int functionId, String functionName, String funcParam, int clickItem) {
    // The stat is reported for every id, even ids that match no branch below and so open nothing.
    StatReporter.reportCategory(functionId, funcParam);

    // Ids up to 100 open the category grid. The clicked item, if found, supplies supportSort, and
    // function 45 also asks for the rank index.
    if (functionId <= 100) {
      CategoryItem item = categoryView.findItem(clickItem);

      Intent intent = new Intent(this, HDActivityMangaCategoryGrid.class);
      intent.putExtra("func", functionId);
      intent.putExtra("title", functionName);
      intent.putExtra("param", funcParam);
      if (item != null) {
        intent.putExtra("supportsort", item.supportSort);

        if (item.function == 45) {
          intent.putExtra("NeedRankIndex", true);
        }
      }

      startActivity(intent);
    } else if (functionId == 102) {
      Intent intent = new Intent(ActivitySearch.this, ActivityAppRecomPanel.class);
      // funcParam must be a decimal integer here, or Integer.valueOf throws NumberFormatException.
      intent.putExtra("pageid", Integer.valueOf(funcParam));
      intent.putExtra("title", functionName);
      intent.putExtra("func", functionId);
      intent.putExtra("param", funcParam);
      ActivitySearch.this.startActivity(intent);
    } else if (functionId == 101) {
      Intent intent = new Intent(ActivitySearch.this, ActivityShake2.class);
      final CategoryItem item = categoryView.findItem(clickItem);
      if (item != null) {
        intent.putExtra("key_shake_logo_url", item.logo);
      }
      ActivitySearch.this.startActivity(intent);
    } else if (functionId == 103) {
      Intent intent = new Intent(ActivitySearch.this, ActivityHotAppList.class);
      intent.putExtra("title", functionName);
      ActivitySearch.this.startActivity(intent);
    } else if (functionId == 104) {
      Intent intent = new Intent(ActivitySearch.this, ActivityComicShowList.class);
      intent.putExtra("title", functionName);
      intent.putExtra("func", functionId);
      intent.putExtra("param", funcParam);
      ActivitySearch.this.startActivity(intent);
    }
  }

  // in case after a long time we need reload category data.
  private void refreshCategories() {
    if (categoryView != null) {
      long now = SystemClock.elapsedRealtime();

      // Reloads when nothing has loaded yet or when more than 3600000 ms (one hour) has passed.
      // For example, a load 30 minutes ago only refreshes the adapter, while 2 hours forces load()
      // and resets the timestamp.
      if (lastCategoryLoadTime != 0 && Math.abs(now - lastCategoryLoadTime) <= 3600000L) {
        categoryView.refreshAdapter();
      } else {
        lastCategoryLoadTime = now;
        categoryView.load();
      }
    }
  }

  final void search() {
    if (searchEdit == null) {
      return;
    }

    String key = searchEdit.getText().toString();
    // Keywords are lowercased before the empty check. An empty field starts nothing and leaves the
    // popup and keyboard as they are.
    key = key.toLowerCase();
    if (key == null || key.equals("")) {
      return;
    }

    if(autoCompleteView != null) {
      autoCompleteView.dismiss();
    }

    hideKeyboard();

    Intent intent = new Intent(this, ActivitySearchResult.class);
    intent.putExtra("searchKeyWord", key);
    startActivity(intent);
  }

  final void hideKeyboard() {
    final InputMethodManager m = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
    // Uses the search field's window token, so searchEdit must already be set.
    m.hideSoftInputFromWindow(searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
  }

  @Override
  public final boolean shouldPassBackKey() {
    boolean result = true;

    // Returns false while the popup is showing, so the back key is not passed on. When the popup
    // is not showing, dismiss is called anyway and true is returned.
    if (autoCompleteView != null) {
      if (!autoCompleteView.isShowing()) {
        autoCompleteView.dismiss();
      } else {
        result = false;
      }
    }

    return result;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ac_search);

    StatManager.getInstance().legacyStart();

    statusBox = (ViewDownloadStatusBox) findViewById(R.id.ViewDownloadStatusBox_Category);
    statusBox.setListener(this);
    statusBox.initViews();

    categoryView = (ViewCategory) findViewById(R.id.ViewCategory);
    categoryView.init();
    categoryView.setItemClickListener(this);
    // The first call always loads, because lastCategoryLoadTime is still 0.
    refreshCategories();

    autoCompleteView = (ViewSearchAutoComplete) findViewById(R.id.ViewSearchAutoComplete);
    autoCompleteView.attachAdapter();
    autoCompleteView.setListener(this);

    dimmingView = (View) findViewById(R.id.View_Dimming);
    dimmingView.setOnTouchListener(new OverlayTouchListener(this));

    searchEdit = (ViewEditTextEx) findViewById(R.id.EditText_SearchKey);
    searchEdit.setBackHandler(this);

    searchEdit.addTextChangedListener(new SearchTextWatcher(this));

    searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));

    clearButton = (ImageView) findViewById(R.id.ImageButton_Clear);
    clearButton.setOnClickListener(new ClearClickListener(this));

    touchButton = (ImageView) findViewById(R.id.ImageButton_Touch);
    touchButton.setOnTouchListener(new TouchButtonListener(this));
  }

  @Override
  protected void onDestroy() {
    StatManager.getInstance().legacyStop();

    if (statusBox != null) {
      statusBox.setListener(null);
      statusBox.release();
      statusBox = null;
    }

    if (categoryView != null) {
      categoryView.release();
      categoryView = null;
    }

    if (autoCompleteView != null) {
      autoCompleteView.setListener(null);
      autoCompleteView.release();
      autoCompleteView = null;
    }

    if (clearButton != null) {
      clearButton.setOnClickListener(null);
      clearButton = null;
    }

    if (touchButton != null) {
      touchButton.setOnTouchListener(null);
      touchButton = null;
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
    statusBox.requestFocus();
    // After each resume the category data is either reloaded or only redrawn, depending on its
    // age.
    refreshCategories();
  }

  @Override
  public final void onCategoryClick(int functionId, String functionName, String funcParam, int clickItem) {
    openFunction(functionId, functionName, funcParam, clickItem);
  }

  @Override
  public final void hideStatus() {
    if (statusBox != null) {
      statusBox.setVisibility(View.GONE);
    }
  }

  @Override
  public final void refreshStatus() {
    if (statusBox != null) {
      statusBox.showLoading();
    }
  }

  @Override
  public final void showError() {
    if (statusBox != null) {
      statusBox.showMessage(R.string.load_error_json_title, R.string.load_error_html_desc);
    }
  }

  @Override
  public void onBackPressed() {
    if(autoCompleteView != null && autoCompleteView.isShowing()) {
      autoCompleteView.dismiss();
    } else {
      if(searchEdit.getText().toString().equals("")) {
        // Assumes this activity is hosted inside ActivityMain; the cast fails for any other
        // parent.
        final ActivityMain activity = (ActivityMain) getParent();
        activity.handleBackKey();
      } else {
        searchEdit.setText("");
      }
    }
  }

  public final void dismissAutoComplete() {
    if(autoCompleteView != null) {
      autoCompleteView.dismiss();
    }
  }

  @Override
  public final void onHide() {
    // The overlay is hidden and shown together with the autocomplete popup.
    dimmingView.setVisibility(View.GONE);
  }

  @Override
  public final void onShow() {
    dimmingView.setVisibility(View.VISIBLE);
  }

}
