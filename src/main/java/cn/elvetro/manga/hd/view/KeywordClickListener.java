/*
 * Passes its fixed keyword to the info view's select listener on click; nothing happens while no
 * listener is set.
 */
package cn.elvetro.manga.hd.view;

import android.view.View;

final class KeywordClickListener
  implements View.OnClickListener
{
  final HDViewMamgaInfo info;
  final String keyword;

  KeywordClickListener(HDViewMamgaInfo mangaInfo, String word)
  {
    info = mangaInfo;
    keyword = word;
  }

  @Override
  public final void onClick(View view)
  {
    if (info.selectListener != null)
      info.selectListener.onKeyword(keyword);
  }
}
