/*
 * Loading overlay that shows an animated progress bar, a timeout and an error message with retry,
 * close and cancel controls. onFinishInflate binds the child views and creates the ProgressTimer
 * and TimeoutTimer. show restarts both timers, tryHide honours a minimum display time before
 * hideWithAnimation fades the overlay out, and reset hides it at once. Button taps reach an
 * IndexListener as numeric codes, while a tap on the message can open a LinkAction target.
 * onDetachedFromWindow drops all references, after which show and hideWithAnimation do nothing.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvetro.manga.logic.Constants;
import cn.elvetro.manga.logic.IndexListener;
import cn.elvetro.manga.logic.LinkAction;

public class ViewBukaReaderLoading extends RelativeLayout implements View.OnClickListener {

    /**
     * True only between onFinishInflate and onDetachedFromWindow, because those two methods set
     * and clear the checked references.
     */
    private boolean isInitialized() {
        return progressTimer != null && loadingBar != null && bottomProgressBar != null &&
            retryButton != null && messageView != null && timeoutTimer != null;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (progressTimer != null) {
            progressTimer.reset();
        }
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        progressTimer = null;
        timeoutTimer = null;
        loadingBar = null;
        closeButton = null;
        retryButton = null;
        messageView = null;
        bottomProgressBar = null;
        retryButton = null;
        listener = null;
    }

    public final void show() {
        if (isInitialized()) {
            setVisibility(View.VISIBLE);
            bottomProgressBar.setVisibility(View.VISIBLE);
            showing = true;
            retryButton.setVisibility(View.GONE);
            // startTime is captured only while it is still 0, and tryHide measures the minimum
            // show time from it.
            if (startTime == 0) {
                startTime = (int)SystemClock.elapsedRealtime();
            }
            progressTimer.reset();
            progressTimer.max = 60;
            progressTimer.current = 0;
            // Progress runs from 0 toward 60 in steps of (60 - 0) / 20 = 3, and the timeout timer
            // is restarted with 10 * 1000.
            progressTimer.step = (progressTimer.max - progressTimer.current) / 20;
            progressTimer.start(100);
            timeoutTimer.cancel();
            timeoutTimer.start(10 * 1000);
        }
    }

    public final void setMinShowTime(int msec) {
        minShowTime = msec;
    }

    public ViewBukaReaderLoading(Context context) {
        super(context);
    }

    public ViewBukaReaderLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewBukaReaderLoading(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    ProgressBar loadingBar;
    private ProgressBar bottomProgressBar;
    private ImageButton closeButton;
    ImageButton retryButton;
    TextView messageView;
    TextView cancelText;
    private boolean showing;
    /**
     * Minimum time, measured against SystemClock.elapsedRealtime, that tryHide keeps the overlay
     * visible; 0 disables the wait.
     */
    private int minShowTime = 0;
    private int startTime = 0;
    private ProgressTimer progressTimer;
    private TimeoutTimer timeoutTimer;
    private IndexListener listener;

    /**
     * errorType, extra and detail decide what a tap on the message opens in onClick.
     */
    private int errorType = 0;
    private String message;
    private String extra;
    private String detail;
    private int itemId;

    /**
     * Needs messageView from inflation. A null or empty message shows the waiting text and
     * disables the view. Otherwise any detail is appended inside a coloured font tag, and the
     * whole string is rendered through Html.fromHtml.
     */
    public final void setErrorInfo(int errorType, String message, String extra, String detail) {
        this.errorType = errorType;
        this.message = message;
        this.extra = extra;
        this.detail = detail;

        if (this.message == null || this.message.equals("")) {
            messageView.setText(R.string.download_waiting);
            messageView.setEnabled(false);
        } else {
            String text = this.message;
            if (this.detail != null) {
                text += "<font color='#0f6d9b'>" + this.detail + "</font>";
            }
            messageView.setText(Html.fromHtml(text));
            messageView.setEnabled(true);
        }
    }

    public final void setListener(IndexListener listener) {
        this.listener = listener;
    }

    /**
     * Messages shown here carry errorType 0, so tapping the message does nothing. The retry button
     * is made visible and the timeout is stopped.
     */
    public final void showMessage(String msg) {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        if (retryButton != null)
            retryButton.setVisibility(View.VISIBLE);
        if (messageView != null)
            setErrorInfo(0, msg, null, null);
    }

    public final void hideWithAnimation() {
        if (isInitialized()) {
            progressTimer.reset();
            progressTimer.max = 100;
            progressTimer.current = 90;
            // The final stretch goes from 90 to 100 in steps of (100 - 90) / 5 = 2.
            progressTimer.step = (progressTimer.max - progressTimer.current) / 5;
            progressTimer.start(100);
            if (timeoutTimer != null) {
                timeoutTimer.cancel();
            }
            Animation fadeOut = new AlphaAnimation(1, 0);
            fadeOut.setDuration(500);
            fadeOut.setAnimationListener(new FadeOutListener(this));
            // The hide runnable is posted at 600, after the 500 fade, so it runs once the
            // animation has ended.
            postDelayed(new HideRunnable(this), 600);
            startAnimation(fadeOut);
        }
    }

    public final void setItemId(int predicateId) {
        itemId = predicateId;
    }

    /**
     * Returns true only if the overlay was showing, and clears that flag at once so repeated calls
     * do nothing. For example, minShowTime 1500 with 400 elapsed since startTime gives an 1100
     * delay before TryHideRunnable runs; with no time left, the overlay hides now. new Handler()
     * binds to the calling thread's Looper, so this must run on a thread that has one.
     */
    public final boolean tryHide() {
        boolean result = false;
        if (showing) {
            result = true;
            showing = false;
            int timeout = 0;
            if (minShowTime > 0) {
                timeout = minShowTime - ((int)SystemClock.elapsedRealtime() - startTime);
            }
            if (timeout > 0) {
                Handler handler = new Handler();
                handler.postDelayed(new TryHideRunnable(this), timeout);
            } else {
                hideWithAnimation();
            }
        }
        return result;
    }

    /**
     * Hides the overlay instantly without animation and clears the error state and the minimum
     * time. The listener and itemId are kept.
     */
    public final void reset() {
        if (progressTimer != null) {
            progressTimer.reset();
        }
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        setVisibility(View.GONE);
        if (bottomProgressBar != null) {
            bottomProgressBar.setVisibility(View.GONE);
        }
        showing = false;
        minShowTime = 0;
        errorType = 0;
        message = null;
        extra = null;
        detail = null;
    }

    @Override
    protected void onFinishInflate() {
        loadingBar = (ProgressBar)findViewById(R.id.loading_bar);
        closeButton = (ImageButton)findViewById(R.id.image_close);
        retryButton = (ImageButton)findViewById(R.id.image_retry);
        messageView = (TextView)findViewById(R.id.message);
        cancelText = (TextView)findViewById(R.id.cancel_text);
        bottomProgressBar = (ProgressBar)findViewById(R.id.buka_loading_progress);

        progressTimer = new ProgressTimer(this);
        timeoutTimer = new TimeoutTimer(this);
        retryButton.setVisibility(View.GONE);

        closeButton.setOnClickListener(this);
        messageView.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        // Passing null still makes the overlay clickable, so taps on its empty areas are consumed
        // instead of reaching views behind it.
        setOnClickListener(null);
    }

    public final boolean isShowing() {
        return showing;
    }

    @Override
    public void onClick(View v) {
        // Close, retry and cancel map to codes 100, 102 and 103 for the listener.
        int id = v.getId();
        switch (id) {
            case R.id.image_close:
                if (listener != null) {
                    listener.onIndexChanged(100);
                }
                break;
            case R.id.image_retry:
                if (listener != null) {
                    listener.onIndexChanged(102);
                }
                break;
            case R.id.cancel_text:
                if (listener != null) {
                    listener.onIndexChanged(103);
                }
                break;
            case R.id.message:
                // Acts only when detail and extra are set and errorType is positive. The detail,
                // app and comic show targets also receive itemId as a string.
                if (detail != null && extra != null && errorType > 0) {
                    LinkAction action = new LinkAction(getContext(), errorType, extra);
                    if (errorType == LinkAction.TYPE_WEB) {
                        action.openUrl();
                    } else if (errorType == LinkAction.TYPE_DETAIL) {
                        action.openDetail(Constants.KEY_ID, Integer.toString(itemId));
                    } else if (errorType == LinkAction.TYPE_CATEGORY) {
                        action.openCategoryList(null, 0);
                    } else if (errorType == LinkAction.TYPE_GAME_GIFT) {
                        action.openGameGift();
                    } else if (errorType == LinkAction.TYPE_APP) {
                        action.openApp(Constants.KEY_ID, Integer.toString(itemId));
                    } else if (errorType == LinkAction.TYPE_APP_CATEGORY) {
                        action.openAppCategory();
                    } else if (errorType == LinkAction.TYPE_COMIC_SHOW) {
                        action.openComicShow(Constants.KEY_ID, Integer.toString(itemId));
                    }
                }
                break;
        }
    }
}
