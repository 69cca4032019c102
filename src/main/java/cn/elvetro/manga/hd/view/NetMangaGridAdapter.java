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

/**
 * Adapter for the online manga grid; it binds each cell and queues cover loads around the visible
 * range.
 */
final class NetMangaGridAdapter extends BaseAdapter {
	final HDViewNetMangaGrid grid;
	
	NetMangaGridAdapter(HDViewNetMangaGrid viewnetmangagrid) {
		super();
		grid = viewnetmangagrid;
		
	}


    @Override
    public final int getCount()
    {
        // The count follows grid.mangaList directly, so call notifyDataSetChanged after changing
        // that list.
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
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        int j;
        NetMangaGridHolder netmangagridholder;
        int k;
        int l;
        int i1;
        int ai[];
        // Recycled cells keep their holder in the view tag, so findViewById runs only on
        // inflation.
        if (view == null)
        {
            view = LayoutInflater.from(grid.getContext()).inflate(R.layout.hd_item_net_manga, null);
            netmangagridholder = new NetMangaGridHolder(grid);
            netmangagridholder.cover = (ImageView)view.findViewById(R.id.net_manga_grid_adapter_cover);
            netmangagridholder.name = (TextView)view.findViewById(R.id.name);
            netmangagridholder.author = (TextView)view.findViewById(R.id.author);
            netmangagridholder.updateTime = (TextView)view.findViewById(R.id.update_time);
            netmangagridholder.ratingBar = (RatingBar)view.findViewById(R.id.rating_bar);
            netmangagridholder.divider = view.findViewById(R.id.divider);
            view.setTag(netmangagridholder);
        } else
        {
            netmangagridholder = (NetMangaGridHolder)view.getTag();
        }
        MangaInfo manginfo = (MangaInfo)grid.mangaList.get(i);
        String s = manginfo.name;
        // as[0] is the title, parsed as HTML below; as[1] is the update line. With a sourceType
        // other than 0 or 1, both stay the raw name and lastUp.
        String as[] = new String[2];
		
		as[0] = s;
		as[1] = manginfo.lastUp;
        if (((MangaInfo) (manginfo)).sourceType == 0)
        {
            if (manginfo.finished == 1)
            {
                String s1 = grid.getContext().getString(R.string.manga_title_finished);
                Object aobj[] = new Object[1];
                aobj[0] = ((MangaInfo) (manginfo)).name;
                String s2 = String.format(s1, aobj);
                String s4 = grid.getContext().getString(R.string.manga_finished);
                as[0] = s2;
                as[1] = s4;
            } else
            {
                String s3 = grid.getContext().getString(R.string.manga_updated_to);
                Object aobj1[] = new Object[1];
                aobj1[0] = manginfo.lastUp;
                String s5 = String.format(s3, aobj1);
                as[0] = s;
                as[1] = s5;
            }
        } else
        if (((MangaInfo) (manginfo)).sourceType == 1)
        {
            String s6 = grid.getContext().getString(R.string.manga_title_web_source);
            Object aobj2[] = new Object[1];
            aobj2[0] = ((MangaInfo) (manginfo)).name;
            String s7 = String.format(s6, aobj2);
            as[0] = s7;
        }
        // The title goes through Html.fromHtml, so '<' or '&' in a name is read as markup.
        netmangagridholder.name.setText(Html.fromHtml(as[0]));
        netmangagridholder.author.setText(manginfo.author);
        netmangagridholder.updateTime.setText(as[1]);
        netmangagridholder.ratingBar.setNumStars(5);
        // Five stars at 20 points each: a rating of 100 fills all five, and 70 shows 3.5.
        netmangagridholder.ratingBar.setRating(manginfo.rate / 20.0F);
        // getColumns() must be positive. With 10 items and 4 columns the last row is 9/4 = 2, so
        // items 8 and 9 show no divider.
        j = grid.getColumns();
        // No divider below the last row
        if (i / j == (grid.mangaList.size() - 1) / j)
        {
            netmangagridholder.divider.setVisibility(8);
        } else
        {
            netmangagridholder.divider.setVisibility(0);
        }
        netmangagridholder.cover.setTag(Integer.valueOf(manginfo.mangaId));
        k = grid.getFirstVisiblePosition();
        l = grid.getLastVisiblePosition();
        // The scroll direction changes only when the first visible position moves; if it is
        // unchanged, the last direction is kept.
        if (k > grid.firstVisible)
        {
            grid.forward = true;
        } else
        if (k < grid.firstVisible)
        {
            grid.forward = false;
        }
        grid.firstVisible = k;
        Bitmap bitmap = grid.imageLoader.getBitmap(((MangaInfo) (manginfo)).mangaId);
        HDViewNetMangaGrid.setImageOrPlaceholder(netmangagridholder.cover, bitmap);
        // Loads start only for an uncached cover while the grid is not loading, and only for cells
        // within one row of the visible range.
        if (bitmap == null && !grid.loading && i >= k - grid.getColumns() && i <= l + grid.getColumns())
        {
            // Keep only requests for the visible range, then prefetch in the scroll direction
            i1 = 1 + (l - k);
            // Positions outside the list are padded with id 0 so the array keeps one slot per
            // visible cell.
            ai = new int[i1];
            for (int j1 = 0; j1 < ai.length; j1++)
            {
                int k1 = j1 + k;
                int l1;
                
                if (k1 >= 0 && k1 < grid.mangaList.size()) {
                	l1 = ((MangaInfo)grid.mangaList.get(k1)).mangaId;
                } else {
					l1 = 0;
				}
                ai[j1] = l1;
            }

            grid.imageLoader.removeRequests(ai);
            // Prefetch spans twice the visible count. Take k=8 and l=15: forward requests 8..23,
            // and backward requests 15 down to 0.
            int l2 = i1 * 2;
            int i2;
            int j2;
            int k2;
            
            String s8;
            if (!grid.forward)
                i2 = -1;
            else
                i2 = 1;
                
            if (grid.forward) 
            	j2 = k;
            else j2 = l;
            
            for (k2 = 0; k2 < l2; k2++)
            {
            	int k4 = j2 + i2 * k2;
            	
                if (k4 >= 0 && k4 < grid.mangaList.size())
                    grid.imageLoader.requestPage(((MangaInfo)grid.mangaList.get(k4)).mangaId, ((MangaInfo)grid.mangaList.get(k4)).logoUrl);
            }

            
            int l4 = manginfo.mangaId;
            s8 = manginfo.logoUrl;
            
            // The bound cell is requested last, even when it lies outside the prefetch span.
            grid.imageLoader.requestPage(l4, s8);
        }
        return view;
    }
}
