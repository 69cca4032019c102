/*
 * Binds local manga FileItems from HDViewLocalMangaGrid to grid cells, reusing a
 * LocalMangaViewHolder kept as the view tag. Each cell shows the default cover, the file name, and
 * childCount formatted through manga_shortinfo.
 */
package cn.elvetro.manga.hd.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvetro.manga.hd.R;
import cn.elvetro.manga.logic.FileItem;

final class LocalMangaAdapter extends BaseAdapter {
    LocalMangaAdapter(HDViewLocalMangaGrid grid) {
        this.grid = grid;
    }

    @Override
    public final int getCount() {
        // Reads items with no null check, so items must be set before the grid queries the
        // adapter.
        return this.grid.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.grid.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        LocalMangaViewHolder viewHolder;
        View view;

        // 判断缓存的view是否已经存在
        if (convertView == null) {
            viewHolder = new LocalMangaViewHolder(this.grid);

            view = LayoutInflater.from(this.grid.getContext()).inflate(R.layout.hd_grid_item_manga_art, parent, false);
            viewHolder.coverView = (ImageView)view.findViewById(R.id.file_art);
            viewHolder.titleView = (TextView)view.findViewById(R.id.file_text);
            viewHolder.pagesView = (TextView)view.findViewById(R.id.manga_text_info);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (LocalMangaViewHolder)view.getTag();
        }

        FileItem item;
        item = (FileItem) this.grid.items.get(position);
        // The cover is reset on every bind, so a recycled cell never shows another manga's image.
        viewHolder.coverView.setImageResource(R.drawable.default_manga_art);
        viewHolder.titleView.setText(item.fileName);
        // childCount is filled into the manga_shortinfo format; for example, a childCount of 24
        // becomes the number 24 in that text.
        viewHolder.pagesView.setText(this.grid.getContext().getString(R.string.manga_shortinfo, item.childCount));

        return view;
    }

    final HDViewLocalMangaGrid grid;
}
