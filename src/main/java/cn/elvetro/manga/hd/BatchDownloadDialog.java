/*
 * Builds a title-less dialog with a hidden tip line above a RadioGroup filled by setItems. The
 * chosen flag makes sure the listener hears of only one outcome for each close. A row tap sets
 * chosen, reports onChoose and dismisses the dialog. A cancel also sets chosen and reports
 * onCancel. onDismiss reports a plain dismissal only when neither of these came first.
 */
package cn.elvetro.manga.hd;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.List;

import cn.elvetro.manga.logic.StringPair;
import cn.elvetro.manga.util.DisplayUtils;

/**
 * Single-choice dialog: a tip line above one row per StringPair (key as the choice, value as its
 * explanation). Tapping a row reports its index and closes the dialog.
 */
public final class BatchDownloadDialog extends Dialog implements DialogInterface.OnCancelListener,
		DialogInterface.OnDismissListener {
	private final TextView tipView;
	private final RadioGroup group;
	private ChoiceDialogListener listener;
	/**
	 * Stays false until a row is tapped or the dialog is cancelled; onDismiss reads it to skip a
	 * second report.
	 */
	private boolean chosen = false;

	public BatchDownloadDialog(Context context, byte unused) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int p = DisplayUtils.dipToPx(10.0f, context);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(p, p, p, p);
		tipView = new TextView(context);
		tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
		tipView.setVisibility(View.GONE);
		root.addView(tipView);
		group = new RadioGroup(context);
		root.addView(group);
		setContentView(root);
		setCanceledOnTouchOutside(true);
		setOnCancelListener(this);
		setOnDismissListener(this);
	}

	public final void setOnSelectListener(ChoiceDialogListener l) {
		listener = l;
	}

	public final void setTip(String tip) {
		tipView.setText(tip);
		tipView.setVisibility(View.VISIBLE);
	}

	@Override
	public final void setTitle(CharSequence title) {
		// The window has no title, so a title is shown in the tip line instead; a null title shows
		// an empty but visible tip.
		setTip(title == null ? "" : title.toString());
	}

	public final void setItems(List<StringPair> items) {
		// Old rows are removed first, so calling setItems again replaces the list instead of
		// adding to it.
		group.removeAllViews();
		for (int i = 0; i < items.size(); ++i) {
			StringPair item = items.get(i);
			RadioButton button = new RadioButton(getContext());
			// The button ids are the row index plus one, and setCheckedIndex uses the same
			// mapping; for example index 2 checks id 3.
			button.setId(i + 1);
			// An empty or null value gives just the key; otherwise the value goes on a second
			// line.
			button.setText(item.value == null || item.value.length() == 0 ? item.key : item.key + "\n" + item.value);
			final int index = i;
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					chosen = true;
					if (listener != null)
						listener.onChoose(index);
					dismiss();
				}
			});
			group.addView(button);
		}
	}

	public final void setCheckedIndex(int index) {
		group.check(index + 1);
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		// Cancelling a Dialog also dismisses it; setting chosen here keeps onDismiss from
		// reporting that same close again.
		chosen = true;
		if (listener != null)
			listener.onCancel();
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		if (!chosen && listener != null)
			listener.onDismiss();
	}
}
