/*
 * Loading overlay whose progress bar a FirstLoadingTimer advances in 100 ms ticks from
 * startProgress toward endProgress, with cancel and close buttons. initViews must run before
 * showProgress, since it looks up the views and creates the timer. Cancel clicks reach
 * FirstLoadingListener.onCancel, and close clicks trigger nothing here. fadeOut starts an
 * animation whose callbacks go to FadeOutAnimationListener.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ViewFirstLoading extends RelativeLayout
		implements
			View.OnClickListener {

	public ViewFirstLoading(Context context) {
		super(context);
	}

	public ViewFirstLoading(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public ViewFirstLoading(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
	}

	ProgressBar progressBar = null;
	private ImageButton cancelButton = null;
	private ImageButton closeButton = null;
	private TextView messageView = null;

	private FirstLoadingTimer progressTimer = null;
	int startProgress = 0;
	int endProgress = 0;
	float stepPerTick = 0.0f;

	private FirstLoadingListener listener = null;

	boolean fadingOut = false;

	public final void initViews() {
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		cancelButton = (ImageButton) findViewById(R.id.buttonCancel);
		closeButton = (ImageButton) findViewById(R.id.buttonClose);
		messageView = (TextView) findViewById(R.id.message_view);

		cancelButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);

		progressTimer = new FirstLoadingTimer(this);
	}

	public final void showProgress(int start, int end, int totalTime) {
		// end is clamped to the bar's maximum; if start is then not below end, nothing changes and
		// no timer starts.
		if (end > progressBar.getMax())
			end = progressBar.getMax();

		if (start >= end)
			return;

		startProgress = start;
		endProgress = end;

		// The running timer is stopped before restarting, so only one run drives the bar.
		progressTimer.stop();
		this.setVisibility(View.VISIBLE);

		progressBar.setSecondaryProgress(start);
		// progress added on every 100 ms tick
		stepPerTick = (float) ((endProgress - startProgress) / (totalTime / 100.0F));
		progressTimer.start(100);
	}

	public final void setListener(FirstLoadingListener l) {
		this.listener = l;
	}

	public final void stopTimer() {
		if (progressTimer != null)
			progressTimer.stop();
	}

	public final void fadeOut() {
		// Returns early while fadingOut is true; this method itself does not set it.
		if (fadingOut == true)
			return;

		Animation fadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out_fast);
		fadeOut.setAnimationListener(new FadeOutAnimationListener(this));
		this.startAnimation(fadeOut);
	}

	public final void hideCloseButton() {
		closeButton.setVisibility(View.GONE);
	}

	public final void hideMessage() {
		messageView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			if (v.getId() == R.id.buttonCancel)
				listener.onCancel();
			else if (v.getId() == R.id.buttonClose)
				;
		}
	}

}
