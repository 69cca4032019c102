/*
 * Hidden by default, the overlay switches between a loading panel and an error panel, with loading
 * and failed tracking which state it is in. One LoadingBoxClickListener receives clicks from the
 * retry area, the retry button and the network button.
 */
package cn.elvetro.manga.hd.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvetro.manga.hd.R;

/** 
 * Overlay that shows a loading indicator or an error panel with a retry action.
 */
public class HDViewLoadingBox extends RelativeLayout {

	/** loading */
	private LinearLayout loadingLayout;
	/** failed */
	private LinearLayout errorLayout;
	/** retry */
	private LinearLayout retryLayout;
	private TextView messageText;
	private TextView retryButton;
	
	boolean loading;
	private boolean failed;
	private Handler handler;
	RetryListener callback;
	private LoadingBoxClickListener clickListener;
	
    public HDViewLoadingBox(Context context) {
        super(context);
        initView(context);
    }

    public HDViewLoadingBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
    	// In the layout editor nothing is inflated and handler stays null, so the show and hide
    	// methods only work in a running app.
    	if(!isInEditMode())
    	{
        	setVisibility(View.GONE);
        	setGravity(Gravity.CENTER);
        	
            final LayoutInflater factory = LayoutInflater.from(context);
            factory.inflate(R.layout.hd_view_loading_box, this, true);
            loadingLayout = (LinearLayout)findViewById(R.id.box_loading);
            retryLayout = (LinearLayout)findViewById(R.id.box_retry);
            errorLayout = (LinearLayout)findViewById(R.id.box_error);
            retryButton = (TextView)findViewById(R.id.error_retry);
            messageText = (TextView)findViewById(R.id.loading_message);
            
            clickListener = new LoadingBoxClickListener(this);
            retryLayout.setOnClickListener(clickListener);
            retryButton.setOnClickListener(clickListener);
            findViewById(R.id.netconnect_btn).setOnClickListener(clickListener);
            
            handler = new Handler();
    	}
    }
    
    public final void showLoading() {

    	loading = true;
    	failed = false;

    	loadingLayout.setVisibility(View.VISIBLE);
    	errorLayout.setVisibility(View.GONE);

    	this.setVisibility(View.VISIBLE);    	
    }
    
    /**
     * After a failure the loading panel is shown at once. Otherwise only loading is set, and a
     * HideLoadingRunnable is posted after delayMillis.
     */
    public final void showLoadingDelayed(long delayMillis) {
    	if(this.failed == true) {
    		showLoading();
    	} else {
    		loading = true;
    		handler.postDelayed(new HideLoadingRunnable(this), delayMillis);
    	}
    }

    public final void setCallback(RetryListener callback) {
    	this.callback = callback;
    }
    
    /**
     * Sets the loading text, then defers through showLoadingDelayed with a fixed 1000 ms delay.
     */
    public final void showSlowLoading() {
    	messageText.setText(R.string.loading);
    	showLoadingDelayed(1000);
    }
    
    /**
     * Hides the whole overlay and clears both flags, leaving the inner panels as they were.
     */
    public final void hideLoading() {
    	loading = false;
    	failed = false;
        this.setVisibility(View.GONE);
    }

    /**
     * Swaps to the error panel and resets the click listener's state, so each new error starts
     * fresh.
     */
    public final void showError() {
    	loading = false;
    	failed = true;
        this.setVisibility(View.VISIBLE);

        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        
        clickListener.resetClicks();
    }
}
