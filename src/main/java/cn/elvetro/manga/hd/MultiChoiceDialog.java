/*
 * AlertDialog builder whose content is a custom vertical layout holding a message text view above
 * a column of checkboxes. setChoices rebuilds the checkboxes together with a parallel ChoiceItem
 * array, and each checkbox's ChoiceCheckListener writes its state back into that array, so
 * getItems reports the current choices. create keeps the built dialog in a field so the listeners
 * can refer to it.
 */
package cn.elvetro.manga.hd;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.util.TypedValue;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvetro.manga.util.DisplayUtils;

public final class MultiChoiceDialog extends Builder {
  Context context;

  LinearLayout rootLayout;
  TextView messageView;
  LinearLayout itemsLayout;
  AlertDialog dialog;

  String label;
  ChoiceItem[] items;

  public MultiChoiceDialog(Context context) {
    super(context);

    this.context = context;

    rootLayout = new LinearLayout(context);
    rootLayout.setOrientation(LinearLayout.VERTICAL);
    int p = DisplayUtils.dipToPx(10.0f, context);
    rootLayout.setPadding(p, p, p, p);

    messageView = new TextView(context);
    messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
    rootLayout.addView(messageView);

    itemsLayout = new LinearLayout(context);
    itemsLayout.setOrientation(LinearLayout.VERTICAL);
    rootLayout.addView(itemsLayout);

    setView(rootLayout);
  }

  @Override
  public Builder setMessage(int messageId) {
    // Writes into the custom text view instead of the builder's own message area, so the text sits
    // above the checkboxes inside rootLayout.
    if (messageView != null) {
      messageView.setText(messageId);
    }
    return this;
  }

  @Override
  public Builder setMessage(CharSequence message) {
    if (messageView != null) {
      messageView.setText(message);
    }
    return this;
  }

  public Builder setChoices(String[] items_text, boolean[] items_check) {
    if (itemsLayout != null) {
      // Both the array and the views are replaced, so an array returned earlier by getItems stops
      // following the checkboxes.
      items = new ChoiceItem[items_text.length];
      itemsLayout.removeAllViews();
      for (int i=0;i<items_text.length;i++) {
        String text;
        // A null label becomes an empty string.
        if (items_text[i] == null)
          text = "";
        else
          text = items_text[i];

        items[i] = new ChoiceItem(this);
        items[i].text = text;

        // A null or shorter items_check leaves the remaining entries unchecked, e.g. three labels
        // with {true} give true, false, false.
        boolean bChecked = false;
        if (items_check != null && items_check.length > i)
          bChecked = items_check[i];
        items[i].checked = bChecked;

        CheckBox checkBox = new CheckBox(context);
        checkBox.setText(text);
        checkBox.setChecked(bChecked);
        itemsLayout.addView(checkBox);

        // The listener is attached after setChecked, so the starting state is not reported as a
        // change.
        checkBox.setOnCheckedChangeListener(new ChoiceCheckListener(this, i));
      }
    }
    return this;
  }

  /**
   * Null until setChoices has run.
   */
  public ChoiceItem[] getItems() {
    return items;
  }

  @Override
  public AlertDialog create()
  {
    dialog = super.create();
    return dialog;
  }
}
