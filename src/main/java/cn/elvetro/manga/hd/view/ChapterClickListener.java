package cn.elvetro.manga.hd.view;

import android.view.View;
import android.widget.Button;

final class ChapterClickListener
  implements View.OnClickListener
{
  final HDViewMamgaInfo info;

  ChapterClickListener(HDViewMamgaInfo paramHDViewMamgaInfo)
  {
    info = paramHDViewMamgaInfo;
  }

  @Override
  public final void onClick(View paramView)
  {
    if (info.selectListener == null)
      return;
    // The tag is parsed from its string form, so the tag must hold a decimal number. Anything else
    // throws NumberFormatException.
    int i = Integer.valueOf(paramView.getTag().toString()).intValue();
    if (info.selectMode)
    {
      // in select mode a click toggles the selection instead of opening the chapter
      info.selectListener.setSelected(i, !info.selectListener.isSelected(i));
      // The button is redrawn right away to show the toggled state.
      info.updateButton(i, (Button)paramView);
    }
    else if (info.selectListener != null)
    {
      info.selectListener.onChapterClick(i);
    }
  }
}
