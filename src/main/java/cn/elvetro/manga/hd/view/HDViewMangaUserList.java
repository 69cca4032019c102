/*
 * Lists the users who contributed to one manga, fetching them through ApiClient and showing their
 * avatars. setMangaId, and setMangaName when wanted, must be called before the first load, since
 * loadData and buildQuery read them. parseResult appends new users to mangaList, records each
 * user's list positions in positionsByMid and builds pageUrl from the response link plus a query
 * describing the list. onPageLoaded then sets an arriving avatar on every row of that user and
 * trims the image cache to the rows around the visible ones.
 */
package cn.elvetro.manga.hd.view;

import cn.elvetro.manga.hd.R;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.elvetro.common.widget.LifecycleView;
import cn.elvetro.manga.logic.ApiClient;
import cn.elvetro.manga.logic.AppPaths;
import cn.elvetro.manga.logic.CopyrightInfo;
import cn.elvetro.manga.logic.OperationStatus;
import cn.elvetro.manga.logic.PageLoadListener;
import cn.elvetro.manga.logic.PageLoader;
import cn.elvetro.manga.logic.UserItem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class HDViewMangaUserList extends HDViewNetListBase
  implements LifecycleView, PageLoadListener
{
  /**
   * Users in display order; their indexes are the positions onPageLoaded uses as ImageView tags
   * when it fills in avatars.
   */
  List mangaList;
  PageLoader imageCache;
  Drawable placeholder;
  private boolean requesting;
  int pageIndex;
  private MangaItemAdapter adapter;
  /**
   * Maps a user id to an ArrayList of Integer positions in mangaList, so one user's avatar can
   * fill several rows.
   */
  private SparseArray positionsByMid;
  private boolean selectMode;
  protected int mangaId;
  protected String mangaName;
  protected String pageInfo;
  protected String pageUrl;

  public HDViewMangaUserList(Context context)
  {
    super(context);
    requesting = false;
    selectMode = false;
    pageIndex = 0;
    positionsByMid = new SparseArray();
  }

  /**
   * Counts distinct user names rather than entries; entries named a, b, a give 2. Returns 0 while
   * the list does not exist.
   */
  private int countUsers()
  {
    int count;
    if (mangaList == null)
    {
      count = 0;
    }
    else
    {
      HashSet names = new HashSet();
      Iterator iterator = mangaList.iterator();
      while (iterator.hasNext())
      {
        UserItem user = (UserItem)iterator.next();
        names.add(user.userName);
      }
      count = names.size();
    }
    return count;
  }

  /**
   * Builds the query appended to the contribution link: manga id, the encoded name when present,
   * the name and publish time of the last listed user (empty values for an empty list), the
   * distinct user count and hd=1. For id 5 with no name and no users it gives
   * "?mid=5&lastuser=&lasttime=&usercount=0&hd=1".
   */
  private String buildQuery()
  {
    String result = "";
    try
    {
      String query = "?mid=" + mangaId;
      if (!TextUtils.isEmpty(mangaName))
        query = query + "&mname=" + URLEncoder.encode(mangaName, "utf8");
      query = query + "&lastuser=" + URLEncoder.encode((mangaList != null) && (!mangaList.isEmpty()) ? ((UserItem)mangaList.get(-1 + mangaList.size())).userName : "", "utf8");
      query = query + "&lasttime=" + URLEncoder.encode((mangaList != null) && (!mangaList.isEmpty()) ? ((UserItem)mangaList.get(-1 + mangaList.size())).pubTime : "", "utf8");
      query = query + "&usercount=" + countUsers();
      result = query + "&hd=1";
    }
    catch (UnsupportedEncodingException e)
    {
    }
    return result;
  }

  /**
   * Ignores the passed adapter and installs its own MangaItemAdapter, then creates the avatar
   * loader with its cache in the user head directory; parseResult, onPageLoaded and release rely
   * on what this creates.
   */
  @Override
  public final void setupGrid(BaseAdapter paramBaseAdapter)
  {
    mangaList = new ArrayList();
    adapter = new MangaItemAdapter(this);
    super.setupGrid(adapter);
    imageCache = new PageLoader();
    imageCache.setCacheDir(AppPaths.getUserHeadDir());
    // Avatars are delivered back to onPageLoaded.
    imageCache.init(2, this);
    placeholder = getResources().getDrawable(R.drawable.hd_v);
  }

  @Override
  public final void release()
  {
    super.release();
    mangaList.clear();
    mangaList = null;
    adapter = null;
    imageCache.release();
    placeholder = null;
  }

  /**
   * The start argument is not used; each call fetches the full contribution info for mangaId.
   */
  @Override
  protected final Object loadData(int start)
  {
    return new ApiClient().getContributionInfo(mangaId);
  }

  @Override
  protected final OperationStatus parseResult(Object result)
  {
    // A null result is passed on to the caller as a null status.
    if (result == null)
      return null;
    CopyrightInfo info = (CopyrightInfo)result;
    OperationStatus status = new OperationStatus();
    status.code = info.returnCode;
    status.text = info.message;
    // count is the number of users in this response, 0 when items is null.
    status.enabled = false;
    status.count = info.items != null ? info.items.length : 0;
    if ((info.items != null) && (info.items.length > 0))
    {
      // i is the list position an item would take: with 3 users already listed and 2 new items,
      // end is 5 and i = 3, 4 read items[0] and items[1] through i + length - end.
      int i = mangaList.size();
      int end = i + info.items.length;
      for (; i < end; i++)
      {
        UserItem user = info.items[i + info.items.length - end];
        // positionsByMid is not cleared between responses, so an id may already hold positions;
        // the user is appended to mangaList only in the branches that record a new position.
        if (positionsByMid.indexOfKey(user.userId) >= 0)
        {
          // add the position only if it is not recorded for this user yet
          boolean isNew = true;
          Iterator iterator = ((ArrayList)positionsByMid.get(user.userId)).iterator();
          while (iterator.hasNext())
          {
            if (((Integer)iterator.next()).intValue() == i)
            {
              isNew = false;
              break;
            }
          }
          if (isNew)
          {
            ((ArrayList)positionsByMid.get(user.userId)).add(Integer.valueOf(i));
            mangaList.add(user);
          }
        }
        else
        {
          ArrayList positions = new ArrayList();
          positions.add(Integer.valueOf(i));
          positionsByMid.put(user.userId, positions);
          mangaList.add(user);
        }
      }
    }
    // Built after the new users are appended, so lastuser and usercount describe the updated list.
    String query = buildQuery();
    pageInfo = info.contributionText;
    pageUrl = (info.contributionInfo + query);
    adapter.notifyDataSetChanged();
    return status;
  }

  @Override
  public final void refresh()
  {
    loadOnce();
  }

  @Override
  public final View asView()
  {
    return this;
  }

  /**
   * Nothing here clears requesting, so only the first call loads; refresh and later visibility
   * changes then do nothing.
   */
  @Override
  public final void loadOnce()
  {
    if (!requesting)
    {
      super.loadOnce();
      requesting = true;
    }
  }

  @Override
  public final void onVisibilityChanged(boolean visible)
  {
    if (visible)
      loadOnce();
  }

  public final String getPageInfo()
  {
    return pageInfo;
  }

  public final String getPageUrl()
  {
    return pageUrl;
  }

  public final void setMangaId(int id)
  {
    mangaId = id;
  }

  public final void setMangaName(String name)
  {
    mangaName = name;
  }

  @Override
  public final void onPageLoaded(int userId, Bitmap bitmap)
  {
    // Skips results that arrive after release, which nulls mangaList, or before the list view
    // exists.
    if ((bitmap != null) && (mangaList != null) && (positionsByMid != null) && (getListView() != null))
    {
      int first = getFirstVisiblePosition();
      int last = getLastVisiblePosition();
      if (last >= first)
      {
        // The window reaches one visible count past each side: with rows 10 to 14 visible,
        // visibleCount is 4 and the window is rows 6 to 18.
        int visibleCount = last - first;
        int end = last + visibleCount;
        int start = first - visibleCount;
        // ignore bitmaps of users that are not near the visible rows
        boolean nearby = false;
        for (int n = start; n <= end; n++)
        {
          if ((n >= 0) && (n < mangaList.size()) && (((UserItem)mangaList.get(n)).userId == userId))
          {
            nearby = true;
            break;
          }
        }
        if (!nearby)
          return;
        // while the cache is large, recycle bitmaps of users outside the rows around the visible ones
        for (int j = 0; (j < mangaList.size()) && (imageCache.getCacheSize() > visibleCount * 3); j++)
        {
          if ((j < start) || ((j > end) && (imageCache.hasBitmap(((UserItem)mangaList.get(j)).userId))))
          {
            boolean outside = true;
            // A user with any row inside the window keeps its bitmap even though this row lies
            // outside it.
            for (int i1 = start; i1 <= end; i1++)
            {
              if ((i1 >= 0) && (i1 < mangaList.size()) && (((UserItem)mangaList.get(i1)).userId == ((UserItem)mangaList.get(j)).userId))
              {
                outside = false;
                break;
              }
            }
            if (outside)
              imageCache.recycleBitmap(((UserItem)mangaList.get(j)).userId);
          }
        }
        // Cached after the trimming loop, so this call's own bitmap is never recycled by it.
        imageCache.cacheBitmap(userId, bitmap);
        // Every recorded position of this user gets the bitmap; positions with no matching tagged
        // view are skipped.
        Iterator iterator = ((ArrayList)positionsByMid.get(userId)).iterator();
        while (iterator.hasNext())
        {
          Integer position = (Integer)iterator.next();
          ImageView imageView = (ImageView)findViewWithTag(position.intValue());
          if (imageView != null)
            imageView.setImageBitmap(bitmap);
        }
      }
    }
  }
}
