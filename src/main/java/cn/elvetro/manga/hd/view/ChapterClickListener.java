/*
 * Passes a click on a chapter button to the info view's select listener, which either toggles that
 * chapter's selection or opens it, depending on the view's select mode.
 */
package cn.elvetro.manga.hd.view;

import android.view.View;
import android.widget.Button;

final class ChapterClickListener
  implements View.OnClickListener
{
  final HDViewMamgaInfo info;

  ChapterClickListener(HDViewMamgaInfo mangaInfo)
  {
    info = mangaInfo;
  }

  @Override
  public final void onClick(View view)
  {
    if (info.selectListener == null)
      return;
    // The clicked view's tag must hold the id in integer form; any other tag makes valueOf throw
    // NumberFormatException.
    int chapterId = Integer.valueOf(view.getTag().toString()).intValue();
    if (info.selectMode)
    {
      // in select mode a click toggles the selection instead of opening the chapter
      info.selectListener.setSelected(chapterId, !info.selectListener.isSelected(chapterId));
      info.updateButton(chapterId, (Button)view);
    }
    else if (info.selectListener != null)
    {
      info.selectListener.onChapterClick(chapterId);
    }
  }
}
