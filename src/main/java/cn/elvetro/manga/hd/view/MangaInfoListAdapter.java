/*
 * Feeds the expandable chapter list of HDViewMamgaInfo: each group is a ChapterItem, and each
 * child row shows up to columnCount of its items as buttons. Group views and rows are reused, and
 * a reused row's button count is adapted to the current columnCount. Buttons get the info view's
 * itemClickListener and are styled by updateButton from their id. A group whose checked flag is
 * set shows a waiting text and a progress bar instead of its description.
 */
package cn.elvetro.manga.hd.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.elvetro.manga.hd.R;

import java.util.ArrayList;

public final class MangaInfoListAdapter extends BaseExpandableListAdapter
{
  final HDViewMamgaInfo info;

  public MangaInfoListAdapter(HDViewMamgaInfo mangaInfo)
  {
    info = mangaInfo;
  }

  @Override
  public final Object getChild(int groupPosition, int childPosition)
  {
    return info.chapterItems == null ? null : ((ChapterItem)info.chapterItems.get(groupPosition)).items.get(childPosition);
  }

  @Override
  public final long getChildId(int groupPosition, int childPosition)
  {
    return childPosition;
  }

  @Override
  public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
  {
    // Returns null when there is no data or either position is past the current items.
    if ((info.chapterItems == null) || (groupPosition >= info.chapterItems.size()) || (childPosition >= ((ChapterItem)info.chapterItems.get(groupPosition)).items.size()))
      return null;
    ArrayList buttons;
    if (convertView == null)
    {
      View row = LayoutInflater.from(info.getContext()).inflate(R.layout.pad_texts_row_layout, parent, false);
      ViewGroup rowLayout = (ViewGroup)row;
      // The row's tag holds its button list, so a reused row can be resized and filled without
      // searching its children.
      buttons = new ArrayList(5);
      for (int i2 = 0; i2 < info.columnCount; i2++)
      {
        Button button = (Button)LayoutInflater.from(info.getContext()).inflate(R.layout.pad_texts_button_layout, rowLayout, false);
        buttons.add(button);
        rowLayout.addView(button);
      }
      row.setTag(buttons);
      convertView = row;
    }
    else
    {
      // reuse the row and adapt its button count to the current column count
      ViewGroup rowLayout = (ViewGroup)convertView;
      buttons = (ArrayList)convertView.getTag();
      int buttonCount = buttons.size();
      if (buttonCount < info.columnCount)
        for (int i = buttonCount; i < info.columnCount; i++)
        {
          Button button = (Button)LayoutInflater.from(info.getContext()).inflate(R.layout.pad_texts_button_layout, rowLayout, false);
          buttons.add(button);
          rowLayout.addView(button);
        }
      // Extra buttons are hidden as GONE (8), not removed: a row built with 5 buttons shown at 3
      // columns keeps buttons 3 and 4 gone.
      if (info.columnCount < buttonCount)
        for (int m = info.columnCount; m < buttonCount; m++)
          ((Button)buttons.get(m)).setVisibility(8);
    }
    ArrayList groupItems = ((ChapterItem)info.chapterItems.get(groupPosition)).items;
    for (int j = 0; j < info.columnCount; j++)
    {
      // Row r shows items r*columnCount through r*columnCount+columnCount-1; with 4 columns, row 2
      // covers items 8 to 11.
      int index = info.columnCount * childPosition + j;
      MangaItem item;
      if ((index >= 0) && (index < groupItems.size()))
        item = (MangaItem)groupItems.get(index);
      else
        item = null;
      Button button = (Button)buttons.get(j);
      if (item != null)
      {
        button.setVisibility(0);
        button.setText(item.authorName);
        // The id in the tag is what the click listener and updateButton work from.
        button.setTag(Integer.valueOf(item.mangaId));
        info.updateButton(item.mangaId, button);
        button.setOnClickListener(info.itemClickListener);
      }
      else
      {
        // Empty slots in the last row are INVISIBLE (4) rather than GONE, so they still take their
        // share of the row's width.
        button.setVisibility(4);
      }
    }
    return convertView;
  }

  @Override
  public final int getChildrenCount(int groupPosition)
  {
    int rowCount = 0;
    if (info.chapterItems != null)
    {
      int itemCount = ((ChapterItem)info.chapterItems.get(groupPosition)).items.size();
      // Rounds up: 10 items in 4 columns give 2 full rows plus 1, so 3 rows.
      rowCount = itemCount / info.columnCount + (itemCount % info.columnCount == 0 ? 0 : 1);
    }
    return rowCount;
  }

  @Override
  public final Object getGroup(int groupPosition)
  {
    return info.chapterItems == null ? null : info.chapterItems.get(groupPosition);
  }

  @Override
  public final int getGroupCount()
  {
    return info.chapterItems == null ? 0 : info.chapterItems.size();
  }

  @Override
  public final long getGroupId(int groupPosition)
  {
    return groupPosition;
  }

  @Override
  public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
  {
    if ((info.chapterItems == null) || (groupPosition >= info.chapterItems.size()))
      return null;
    GroupViewHolder holder;
    if (convertView == null)
    {
      convertView = LayoutInflater.from(info.getContext()).inflate(R.layout.pad_texts_group_layout, parent, false);
      holder = new GroupViewHolder(info);
      holder.titleView = ((TextView)convertView.findViewById(R.id.text1));
      holder.statusView = ((TextView)convertView.findViewById(R.id.text2));
      holder.progressBar = ((ProgressBar)convertView.findViewById(R.id.progress));
      convertView.setTag(holder);
    }
    else
    {
      holder = (GroupViewHolder)convertView.getTag();
    }
    holder.titleView.setText(((ChapterItem)info.chapterItems.get(groupPosition)).title);
    // A checked group shows the waiting text and a visible progress bar; any other group shows its
    // description with the bar GONE.
    if (((ChapterItem)info.chapterItems.get(groupPosition)).checked)
    {
      holder.statusView.setText(info.getContext().getString(R.string.waiting));
      holder.progressBar.setVisibility(0);
    }
    else
    {
      holder.statusView.setText(((ChapterItem)info.chapterItems.get(groupPosition)).description);
      holder.progressBar.setVisibility(8);
    }
    return convertView;
  }

  @Override
  public final boolean hasStableIds()
  {
    return true;
  }

  @Override
  public final boolean isChildSelectable(int groupPosition, int childPosition)
  {
    return true;
  }
}
