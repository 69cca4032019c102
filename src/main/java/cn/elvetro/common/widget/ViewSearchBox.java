/*
 * Search box that combines a text field, an autocomplete popup and a close view. init must be
 * called first: it wires the popup, close view and text field to helper listeners that each take
 * this box. doSearch hides the keyboard, popup and close view, then sends the lowercased text to
 * the SearchBoxListener unless it is empty. setQuery fills the text and runs doSearch. The back
 * key is held back while suggestions are showing and passed on otherwise.
 */
package cn.elvetro.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import cn.elvetro.manga.hd.AutoCompleteCallback;
import cn.elvetro.manga.hd.BackKeyListener;
import cn.elvetro.manga.hd.R;
import cn.elvetro.manga.hd.ViewEditTextEx;
import cn.elvetro.manga.hd.ViewSearchAutoComplete;

public class ViewSearchBox extends RelativeLayout implements BackKeyListener, AutoCompleteCallback {

    ViewSearchAutoComplete mAutoComplete;
    ViewEditTextEx mEditText;
    View mCloseView;
    
    /**
     * False only while setQuery writes text; setText calls text watchers synchronously, so those
     * callbacks see it false.
     */
    boolean mTextChangeEnabled = true;
    
    private SearchBoxListener mListener;
    
    public ViewSearchBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public ViewSearchBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public ViewSearchBox(Context context) {
        super(context);
    }
    
    final void doSearch() {
        
        // Hiding comes first, so the keyboard and popup close even when the query turns out empty.
        hideSearch();
        
        if (mEditText == null) return;

        // The query is lowercased before it reaches the listener, e.g. "Cats" is sent as "cats".
        String q = mEditText.getText().toString().toLowerCase();
        if (q == null) return;

        // Empty text sends nothing.
        if (!q.equals("") && mListener != null) {
            mListener.onSearch(q);
        }
    }
    
    public final void detach() {
        // After this, shouldPassBackKey returns true and the suggestion calls do nothing.
        if (mAutoComplete != null)
            mAutoComplete.release();
        mAutoComplete = null;
    }
    
    public final void init(ViewSearchAutoComplete autoComplete, View closeView, SearchBoxListener listener) {
        
        mListener = listener;
        
        mAutoComplete = autoComplete;
        // autoComplete must be non-null; it is dereferenced at once.
        mAutoComplete.attachAdapter();
        mAutoComplete.setListener(this);
        
        mCloseView = closeView;
        mCloseView.setOnTouchListener(new SearchTouchListener(this));

        mEditText = (ViewEditTextEx) findViewById(R.id.searchBarKeywords);
        mEditText.setBackHandler(this);
        mEditText.addTextChangedListener(new SearchTextWatcher(this));
        mEditText.setOnEditorActionListener(new SearchEditorActionListener(this));
        mEditText.setOnFocusChangeListener(new SearchFocusListener(this));

        setOnClickListener(new SearchClickListener(this));
    }
    
    @Override
    public final void setQuery(String text) {

        // text must be non-null, since its length puts the cursor at the end.
        if (mEditText != null) {
            mTextChangeEnabled = false;

            mEditText.setText(text);
            mEditText.setSelection(text.length());

            mTextChangeEnabled = true;

            // run the search with the new text
            doSearch();
        }
    }

    public final void clear() {
        // Unlike setQuery, this setText runs with the flag still true, and no search is sent.
        mEditText.setText("");
        hideSearch();
    }

    @Override
    public final boolean shouldPassBackKey() {
        // After detach there is no popup, so the back key is always passed on.
        if (mAutoComplete == null)
            return true;

        // When the popup is not showing, it is dismissed anyway and the key passes on; while it
        // shows, the key is held back by returning false.
        if (!mAutoComplete.isShowing()) {
            mAutoComplete.dismiss();
        } else {
            return false;
        }

        return true;
    }

    @Override
    public final void onBackPressed() {
        if (mAutoComplete != null)
            mAutoComplete.dismiss();
    }

    @Override
    public final void onShow() {
    }

    @Override
    public final void onHide() {
    }

    public final boolean isSuggestionsShowing() {
        return mAutoComplete != null ? mAutoComplete.isShowing() : false;
    }

    public final void showSearch() {
        if (mEditText != null) {
            mEditText.setFocusable(true);
            mEditText.setFocusableInTouchMode(true);
            // Focus is requested before asking for the soft keyboard, since the input method shows
            // for the focused field.
            mEditText.requestFocus();
        }

        if (mCloseView != null)
            mCloseView.setVisibility(View.VISIBLE);

        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEditText, 0);
    }

    public final void hideSearch() {

        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses mEditText's window token, so init must have run.
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        if (mCloseView != null)
            mCloseView.setVisibility(View.GONE);

        if (mEditText != null)
            mEditText.clearFocus();

        if (mAutoComplete != null)
            mAutoComplete.dismiss();
    }
    
    public final void updateWidths() {
        
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = this.getContext().getResources().getDimensionPixelSize(R.dimen.popupSearchBoxWidth);
        setLayoutParams(params);
        
        // Requires init to have set mAutoComplete and both views to already have layout params.
        ViewSearchAutoComplete autoComplete = this.mAutoComplete;
        ViewGroup.LayoutParams autoCompleteParams = autoComplete.getLayoutParams();
        autoCompleteParams.width = autoComplete.getContext().getResources().getDimensionPixelSize(R.dimen.popupSearchAutoCompleteWidth);
        autoComplete.setLayoutParams(autoCompleteParams);
    }
}
