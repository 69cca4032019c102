/*
 * Compound input bar that inflates an editor layout into itself and wires focus, text-change,
 * editor-action and clear-button handling to helper listener classes, each given this view.
 * editText, clearButton and listener are package-visible, so those helpers can reach them. Every
 * constructor calls initViews, so the child views exist as soon as the view is built.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class ViewEditText extends RelativeLayout {

	public ViewEditText(Context context) {
		super(context);
		initViews();
	}

	public ViewEditText(Context context, AttributeSet attr) {
		super(context, attr);
		initViews();
	}

	public ViewEditText(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		initViews();
	}

	EditText editText;
	ImageView clearButton;
	private RelativeLayout background;
	TextChangeListener listener;

	private void initViews() {
		// Attaching to this makes the inflated layout a child of this view, and root is this view
		// itself.
		View root = LayoutInflater.from(getContext()).inflate(R.layout.layout_editor_bar,
				this, true);
		editText = (EditText) root.findViewById(R.id.editText);
		clearButton = (ImageView) root.findViewById(R.id.buttonClear);
		background = (RelativeLayout) root.findViewById(R.id.layoutContainer);

		editText.setOnFocusChangeListener(new FocusChangeListener(this));

		editText.addTextChangedListener(new TextWatcherListener(this));

		editText.setOnEditorActionListener(new EditorActionListener(this));

		clearButton.setOnClickListener(new EditTextClearListener(this));
	}

	public final String getText() {
		return editText.getText().toString();
	}

	public final void setBackgroundRes(int resId) {
		background.setBackgroundResource(resId);
	}

	public final void setListener(TextChangeListener l) {
		this.listener = l;
	}

	public final void setText(String text) {
		editText.setText(text);
	}

	public final void clearText() {
		// Setting text programmatically still fires the registered TextWatcher, just as typing
		// does.
		editText.setText("");
	}
}
