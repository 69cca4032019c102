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

/**
 * Expandable adapter in which each group is a ChapterItem and each child is a row of columnCount
 * buttons. columnCount must be positive.
 */
public final class MangaInfoListAdapter extends BaseExpandableListAdapter
{
  final HDViewMamgaInfo info;

  public MangaInfoListAdapter(HDViewMamgaInfo paramHDViewMamgaInfo)
  {
    info = paramHDViewMamgaInfo;
  }

  @Override
  public final Object getChild(int paramInt1, int paramInt2)
  {
    return info.chapterItems == null ? null : ((ChapterItem)info.chapterItems.get(paramInt1)).items.get(paramInt2);
  }

  @Override
  public final long getChildId(int paramInt1, int paramInt2)
  {
    // Ids are plain positions, and hasStableIds reports them as stable.
    return paramInt2;
  }

  @Override
  public final View getChildView(int paramInt1, int paramInt2, boolean paramBoolean, View paramView, ViewGroup paramViewGroup)
  {
    // Out-of-range positions return null instead of a row.
    if ((info.chapterItems == null) || (paramInt1 >= info.chapterItems.size()) || (paramInt2 >= ((ChapterItem)info.chapterItems.get(paramInt1)).items.size()))
      return null;
    ArrayList localArrayList;
    if (paramView == null)
    {
      View localView1 = LayoutInflater.from(info.getContext()).inflate(R.layout.pad_texts_row_layout, paramViewGroup, false);
      ViewGroup localViewGroup = (ViewGroup)localView1;
      // 5 is only the initial capacity; the number of buttons follows columnCount.
      localArrayList = new ArrayList(5);
      for (int i2 = 0; i2 < info.columnCount; i2++)
      {
        Button localButton2 = (Button)LayoutInflater.from(info.getContext()).inflate(R.layout.pad_texts_button_layout, localViewGroup, false);
        localArrayList.add(localButton2);
        localViewGroup.addView(localButton2);
      }
      // The button list is kept in the tag so a recycled row can be resized to a new column count.
      localView1.setTag(localArrayList);
      paramView = localView1;
    }
    else
    {
      // reuse the row and adapt its button count to the current column count
      ViewGroup localViewGroup = (ViewGroup)paramView;
      localArrayList = (ArrayList)paramView.getTag();
      int i1 = localArrayList.size();
      if (i1 < info.columnCount)
        for (int i = i1; i < info.columnCount; i++)
        {
          Button localButton1 = (Button)LayoutInflater.from(info.getContext()).inflate(R.layout.pad_texts_button_layout, localViewGroup, false);
          localArrayList.add(localButton1);
          localViewGroup.addView(localButton1);
        }
      // Surplus buttons stay in the list but are hidden with GONE. The loop below only touches the
      // first columnCount buttons, so they stay hidden.
      if (info.columnCount < i1)
        for (int m = info.columnCount; m < i1; m++)
          ((Button)localArrayList.get(m)).setVisibility(8);
    }
    ArrayList localItems = ((ChapterItem)info.chapterItems.get(paramInt1)).items;
    for (int j = 0; j < info.columnCount; j++)
    {
      // The item index is columnCount * row + column: with 4 columns, row 2, column 1 gives item
      // 9.
      int k = info.columnCount * paramInt2 + j;
      MangaItem localMangaItem;
      if ((k >= 0) && (k < localItems.size()))
        localMangaItem = (MangaItem)localItems.get(k);
      else
        localMangaItem = null;
      Button localButton3 = (Button)localArrayList.get(j);
      if (localMangaItem != null)
      {
        localButton3.setVisibility(0);
        localButton3.setText(localMangaItem.authorName);
        localButton3.setTag(Integer.valueOf(localMangaItem.mangaId));
        info.updateButton(localMangaItem.mangaId, localButton3);
        localButton3.setOnClickListener(info.itemClickListener);
      }
      else
      {
        // INVISIBLE keeps the button's space, so the last partial row stays aligned with the rows
        // above.
        localButton3.setVisibility(4);
      }
    }
    return paramView;
  }

  @Override
  public final int getChildrenCount(int paramInt)
  {
    int i = 0;
    if (info.chapterItems != null)
    {
      int j = ((ChapterItem)info.chapterItems.get(paramInt)).items.size();
      // Ceiling division: 10 items in 4 columns give 3 rows.
      i = j / info.columnCount + (j % info.columnCount == 0 ? 0 : 1);
    }
    return i;
  }

  @Override
  public final Object getGroup(int paramInt)
  {
    return info.chapterItems == null ? null : info.chapterItems.get(paramInt);
  }

  @Override
  public final int getGroupCount()
  {
    return info.chapterItems == null ? 0 : info.chapterItems.size();
  }

  @Override
  public final long getGroupId(int paramInt)
  {
    return paramInt;
  }

  @Override
  public final View getGroupView(int paramInt, boolean paramBoolean, View paramView, ViewGroup paramViewGroup)
  {
    if ((info.chapterItems == null) || (paramInt >= info.chapterItems.size()))
      return null;
    GroupViewHolder localGroupViewHolder;
    if (paramView == null)
    {
      paramView = LayoutInflater.from(info.getContext()).inflate(R.layout.pad_texts_group_layout, paramViewGroup, false);
      localGroupViewHolder = new GroupViewHolder(info);
      localGroupViewHolder.titleView = ((TextView)paramView.findViewById(R.id.text1));
      localGroupViewHolder.statusView = ((TextView)paramView.findViewById(R.id.text2));
      localGroupViewHolder.progressBar = ((ProgressBar)paramView.findViewById(R.id.progress));
      paramView.setTag(localGroupViewHolder);
    }
    else
    {
      localGroupViewHolder = (GroupViewHolder)paramView.getTag();
    }
    localGroupViewHolder.titleView.setText(((ChapterItem)info.chapterItems.get(paramInt)).title);
    // A checked group shows the waiting text and a spinner instead of its description.
    if (((ChapterItem)info.chapterItems.get(paramInt)).checked)
    {
      localGroupViewHolder.statusView.setText(info.getContext().getString(R.string.waiting));
      localGroupViewHolder.progressBar.setVisibility(0);
    }
    else
    {
      localGroupViewHolder.statusView.setText(((ChapterItem)info.chapterItems.get(paramInt)).description);
      localGroupViewHolder.progressBar.setVisibility(8);
    }
    return paramView;
  }

  @Override
  public final boolean hasStableIds()
  {
    return true;
  }

  @Override
  public final boolean isChildSelectable(int paramInt1, int paramInt2)
  {
    return true;
  }
}
