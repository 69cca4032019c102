/*
 * Loading overlay whose message and progress block come from the inflated layout; onFinishInflate
 * finds them, fills in a default message and leaves the overlay hidden. showDelayed makes the
 * overlay visible at once but keeps the progress block invisible until ShowProgressTask runs, and
 * hide cancels that pending task.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 进度条提示框.
 * 
 */
public class ViewProgressBar extends RelativeLayout {
	LinearLayout progressLayout;
	private TextView messageView;
	private String message;
	boolean showing = false;
	/**
	 * Bound to the looper of the thread that constructs the view.
	 */
	private Handler handler = new Handler();
	private ShowProgressTask showTask = new ShowProgressTask(this);
	private boolean hideOnTouch = false;

	public ViewProgressBar(Context context) {
		super(context);
	}

	public ViewProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 显示.
	 */
	public final void show() {
		showing = true;
		setVisibility(View.VISIBLE);
		progressLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 延迟显示.
	 * 
	 * @param delay
	 *            延迟时间
	 */
	public final void showDelayed(int delay) {
		if (delay <= 0) {
			show();
		} else {
			showing = true;
			setVisibility(View.VISIBLE);
			// The overlay is present at once while only its content waits; delay is in
			// milliseconds, as postDelayed takes it.
			progressLayout.setVisibility(View.INVISIBLE);
			handler.postDelayed(showTask, delay);
		}
	}

	/**
	 * 设置提示信息.
	 * 
	 * @param message
	 *            提示信息
	 */
	public final void setMessage(String message) {
		this.message = message;
		// Null or empty text is stored but not shown, so the view keeps its previous text.
		if (messageView != null && this.message != null
				&& !this.message.equals("")) {
			messageView.setText(this.message);
		}
	}

	/**
	 * 隐藏.
	 */
	public final void hide() {
		showing = false;
		setVisibility(View.GONE);

		if (handler != null && showTask != null) {
			// Removes any delayed show that showDelayed still has queued.
			handler.removeCallbacks(showTask);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
		progressLayout.setVisibility(View.VISIBLE);
		messageView = (TextView) findViewById(R.id.message);
		// message is non-empty here only if setMessage ran before inflation finished; otherwise
		// the loading string is used.
		if (message != null && !message.equals("")) {
			messageView.setText(message);
		} else {
			setMessage(getResources().getString(
					R.string.load_status_loading_pic_list));
		}

		setVisibility(View.GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (hideOnTouch) {
			hide();
		}

		return super.onTouchEvent(event);
	}
}
