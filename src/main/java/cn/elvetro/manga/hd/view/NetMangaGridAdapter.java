/*
 * Binds the online manga list to grid cells and drives cover loading. Each cell gets a title and
 * update line chosen by sourceType and finished, the author, and a rating. A divider appears on
 * every row except the last. While binding, it compares the first visible position with
 * grid.firstVisible to learn the scroll direction. When a near-visible cell has no cached cover,
 * it resets the image loader's requests to the visible ids. It then queues twice the visible count
 * in the scroll direction, then the cell's own cover. The grid, its imageLoader and the forward
 * and firstVisible fields are shared with HDViewNetMangaGrid.
 */
package cn.elvetro.manga.hd.view;

import cn.elvetro.manga.hd.R;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.elvetro.manga.logic.MangaInfo;

final class NetMangaGridAdapter extends BaseAdapter {
	final HDViewNetMangaGrid grid;
	
	NetMangaGridAdapter(HDViewNetMangaGrid netMangaGrid) {
		super();
		grid = netMangaGrid;
		
	}


    @Override
    public final int getCount()
    {
        return grid.mangaList.size();
    }

    @Override
    public final Object getItem(int i)
    {
        return grid.mangaList.get(i);
    }

    @Override
    public final long getItemId(int i)
    {
        return (long)i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup parent)
    {
        int columns;
        NetMangaGridHolder holder;
        int start;
        int end;
        int visibleCount;
        int ids[];
        // Inflates and caches the child views once per new cell, and reused cells take their
        // holder from the tag.
        if (view == null)
        {
            view = LayoutInflater.from(grid.getContext()).inflate(R.layout.hd_item_net_manga, null);
            holder = new NetMangaGridHolder(grid);
            holder.cover = (ImageView)view.findViewById(R.id.net_manga_grid_adapter_cover);
            holder.name = (TextView)view.findViewById(R.id.name);
            holder.author = (TextView)view.findViewById(R.id.author);
            holder.updateTime = (TextView)view.findViewById(R.id.update_time);
            holder.ratingBar = (RatingBar)view.findViewById(R.id.rating_bar);
            holder.divider = view.findViewById(R.id.divider);
            view.setTag(holder);
        } else
        {
            holder = (NetMangaGridHolder)view.getTag();
        }
        MangaInfo manga = (MangaInfo)grid.mangaList.get(i);
        String name = manga.name;
        // texts[0] is the title, parsed as HTML below; texts[1] is the update line. With a sourceType
        // other than 0 or 1, both stay the raw name and lastUp.
        String texts[] = new String[2];
		
		texts[0] = name;
		texts[1] = manga.lastUp;
        // A finished manga of sourceType 0 gets the finished title format and a fixed update line.
        // An unfinished one keeps its name and shows lastUp inside the updated-to format.
        // sourceType 1 only wraps the name in the web-source format.
        if (((MangaInfo) (manga)).sourceType == 0)
        {
            if (manga.finished == 1)
            {
                String pattern = grid.getContext().getString(R.string.manga_title_finished);
                Object args[] = new Object[1];
                args[0] = ((MangaInfo) (manga)).name;
                String title = String.format(pattern, args);
                String updateLine = grid.getContext().getString(R.string.manga_finished);
                texts[0] = title;
                texts[1] = updateLine;
            } else
            {
                String pattern = grid.getContext().getString(R.string.manga_updated_to);
                Object args[] = new Object[1];
                args[0] = manga.lastUp;
                String updateLine = String.format(pattern, args);
                texts[0] = name;
                texts[1] = updateLine;
            }
        } else
        if (((MangaInfo) (manga)).sourceType == 1)
        {
            String pattern = grid.getContext().getString(R.string.manga_title_web_source);
            Object args[] = new Object[1];
            args[0] = ((MangaInfo) (manga)).name;
            String title = String.format(pattern, args);
            texts[0] = title;
        }
        // The title is read as HTML, so markup or entities in a name are rendered rather than
        // shown literally.
        holder.name.setText(Html.fromHtml(texts[0]));
        holder.author.setText(manga.author);
        holder.updateTime.setText(texts[1]);
        holder.ratingBar.setNumStars(5);
        // rate is divided by 20 to fit five stars, so a rate of 90 shows 4.5 stars.
        holder.ratingBar.setRating(manga.rate / 20.0F);
        columns = grid.getColumns();
        // No divider below the last row
        if (i / columns == (grid.mangaList.size() - 1) / columns)
        {
            holder.divider.setVisibility(8);
        } else
        {
            holder.divider.setVisibility(0);
        }
        // Stores the current manga id on the cover, replacing any id left from a recycled cell.
        holder.cover.setTag(Integer.valueOf(manga.mangaId));
        start = grid.getFirstVisiblePosition();
        end = grid.getLastVisiblePosition();
        // An unchanged first position keeps the previous direction, so only a real scroll flips
        // forward.
        if (start > grid.firstVisible)
        {
            grid.forward = true;
        } else
        if (start < grid.firstVisible)
        {
            grid.forward = false;
        }
        grid.firstVisible = start;
        Bitmap bitmap = grid.imageLoader.getBitmap(((MangaInfo) (manga)).mangaId);
        // The cover is set from the cache right away, and the placeholder is used when the bitmap
        // is missing.
        HDViewNetMangaGrid.setImageOrPlaceholder(holder.cover, bitmap);
        // Requests are made only when the cover is missing, the grid is not flagged as loading,
        // and the cell is within one row of the visible range.
        if (bitmap == null && !grid.loading && i >= start - grid.getColumns() && i <= end + grid.getColumns())
        {
            // Keep only requests for the visible range, then prefetch in the scroll direction
            visibleCount = 1 + (end - start);
            ids = new int[visibleCount];
            for (int j1 = 0; j1 < ids.length; j1++)
            {
                int position = j1 + start;
                int id;
                
                // Visible positions past the end of the list are entered as id 0.
                if (position >= 0 && position < grid.mangaList.size()) {
                	id = ((MangaInfo)grid.mangaList.get(position)).mangaId;
                } else {
					id = 0;
				}
                ids[j1] = id;
            }

            grid.imageLoader.removeRequests(ids);
            // Prefetch spans twice the visible count. Take start=8 and end=15: forward requests 8..23,
            // and backward requests 15 down to 0.
            int preloadCount = visibleCount * 2;
            int direction;
            int pos;
            int k2;
            
            String logoUrl;
            // Forward scrolling prefetches from start upward, and backward scrolling prefetches
            // from end downward. Positions outside the list are skipped.
            if (!grid.forward)
                direction = -1;
            else
                direction = 1;
                
            if (grid.forward) 
            	pos = start;
            else pos = end;
            
            for (k2 = 0; k2 < preloadCount; k2++)
            {
            	int position = pos + direction * k2;
            	
                if (position >= 0 && position < grid.mangaList.size())
                    grid.imageLoader.requestPage(((MangaInfo)grid.mangaList.get(position)).mangaId, ((MangaInfo)grid.mangaList.get(position)).logoUrl);
            }

            
            int mangaId = manga.mangaId;
            logoUrl = manga.logoUrl;
            
            // Requested last, because a cell up to one row outside the visible range may fall
            // outside the prefetch window.
            grid.imageLoader.requestPage(mangaId, logoUrl);
        }
        return view;
    }
}
