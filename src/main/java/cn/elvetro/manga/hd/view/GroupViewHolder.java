/*
 * Holds the title, status and progress views of one chapter group row, so reused rows skip
 * repeated lookups.
 */
package cn.elvetro.manga.hd.view;

import android.widget.ProgressBar;
import android.widget.TextView;

final class GroupViewHolder
{
  TextView statusView;
  ProgressBar progressBar;
  TextView titleView;
  final HDViewMamgaInfo info;

  GroupViewHolder(HDViewMamgaInfo mangaInfo)
  {
    info = mangaInfo;
  }
}
