/*
 * Plain holder for one multi-choice entry's label and checked flag, tied to its dialog.
 */
package cn.elvetro.manga.hd;

public final class ChoiceItem {
  final MultiChoiceDialog owner;

  public String text;
  public boolean checked;

  public ChoiceItem(MultiChoiceDialog dialog) {
    owner = dialog;
  }
}
