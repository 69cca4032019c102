/*
 * Keeps a MultiChoiceDialog's item array in step with its checkboxes: each listener remembers one
 * item index and copies the checkbox's new checked state into that ChoiceItem.
 */
package cn.elvetro.manga.hd;

import android.content.DialogInterface;
import android.widget.CompoundButton;

final class ChoiceCheckListener implements CompoundButton.OnCheckedChangeListener {
  final MultiChoiceDialog owner;
  final int index;
  final DialogInterface.OnMultiChoiceClickListener listener;

  ChoiceCheckListener(MultiChoiceDialog dialog, int index) {
    owner = dialog;
    this.index = index;
    listener = null;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    owner.items[this.index].checked = isChecked;
    if (listener != null)
      listener.onClick(owner.dialog, index, isChecked);
  }
}
