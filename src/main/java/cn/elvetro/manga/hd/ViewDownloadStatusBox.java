/*
 * Status panel that switches between a loading spinner, a plain message, and a message with an
 * action button and a tappable hint. initViews looks up the child views with findViewById, so it
 * must run after they exist and before any show method. release nulls every view reference and the
 * listener, after which the show methods can no longer be used. Click handling goes to
 * DownloadStatusActionListener and HintClickListener, each given this box.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ViewDownloadStatusBox extends RelativeLayout {

	public ViewDownloadStatusBox(Context context) {
		super(context);
	}

	public ViewDownloadStatusBox(Context context, AttributeSet attr) {
		super(context, attr);
	}

	private TextView messageView = null;
	private Button actionButton = null;
	private LinearLayout buttonBar = null;
	private ProgressBar progressBar = null;
	private TextView hintView;

	Refreshable listener = null;

	public final void initViews() {
		// Starts hidden and with no click listener on the box itself.
		this.setVisibility(View.GONE);
		this.setOnClickListener(null);

		messageView = (TextView) findViewById(R.id.view_download_status_box_message_view);
		actionButton = (Button) findViewById(R.id.buttonAction);
		buttonBar = (LinearLayout) findViewById(R.id.layoutButtonBar);
		progressBar = (ProgressBar) findViewById(R.id.view_download_status_box_progress_bar);
		hintView = (TextView) findViewById(R.id.textHint);
	}

	public final void showMessage(int messageResId, int actionResId) {
		this.showTextWithAction(this.getContext().getString(messageResId),
				this.getContext().getString(actionResId));
	}

	public final void setListener(Refreshable l) {
		this.listener = l;
	}

	public final void showText(String text) {
		progressBar.setVisibility(View.GONE);
		messageView.setVisibility(View.VISIBLE);
		messageView.setText(text);

		// The button bar stays visible even though its action button and the hint are hidden.
		buttonBar.setVisibility(View.VISIBLE);
		actionButton.setVisibility(View.GONE);
		hintView.setVisibility(View.GONE);

		this.setVisibility(View.VISIBLE);
	}

	public final void showTextWithAction(String message, String action) {
		progressBar.setVisibility(View.GONE);
		messageView.setText(message);
		messageView.setVisibility(View.VISIBLE);
		buttonBar.setVisibility(View.VISIBLE);

		actionButton.setText(action);
		actionButton.setVisibility(View.VISIBLE);
		// A new listener object is attached on every call, replacing the previous one.
		actionButton.setOnClickListener(new DownloadStatusActionListener(this));

		hintView.setVisibility(View.VISIBLE);
		hintView.setOnClickListener(new HintClickListener(this));

		this.setVisibility(View.VISIBLE);
	}

	public final void release() {
		listener = null;
		messageView = null;
		actionButton = null;
		buttonBar = null;
		progressBar = null;
		hintView = null;
	}

	public final void showLoading() {
		// Only the spinner, message and button bar change here; the hint view keeps whatever
		// visibility it had.
		progressBar.setVisibility(View.VISIBLE);
		messageView.setVisibility(View.GONE);
		buttonBar.setVisibility(View.GONE);
		this.setVisibility(View.VISIBLE);
	}
}
