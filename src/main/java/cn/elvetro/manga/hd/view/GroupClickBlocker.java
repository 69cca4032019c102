/*
 * Consumes every group click on the expandable chapter list by returning true, so tapping a group
 * header neither expands nor collapses it.
 */
package cn.elvetro.manga.hd.view;

import android.view.View;
import android.widget.ExpandableListView;

final class GroupClickBlocker
  implements ExpandableListView.OnGroupClickListener
{
  final HDViewMamgaInfo info;

  GroupClickBlocker(HDViewMamgaInfo mangaInfo)
  {
    info = mangaInfo;
  }

  @Override
  public final boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id)
  {
    return true;
  }
}
