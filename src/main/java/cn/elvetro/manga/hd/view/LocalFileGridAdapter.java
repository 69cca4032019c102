/*
 * Adapter for the local file grid that reads its items from HDViewLocalFileGrid. When folderDepth
 * is above zero, position 0 becomes a go-to-parent cell drawn here. Every other position is bound
 * by the grid's bindItem, using the LocalFileGridViewHolder kept as the view tag.
 */
package cn.elvetro.manga.hd.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvetro.manga.hd.R;

final class LocalFileGridAdapter extends BaseAdapter {
    LocalFileGridAdapter(HDViewLocalFileGrid grid) {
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
        return  this.grid.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        LocalFileGridViewHolder viewHolder;
        View view;

        if (convertView == null) {
            viewHolder = new LocalFileGridViewHolder(grid);
            view = LayoutInflater.from(grid.getContext()).inflate(R.layout.hd_grid_item_file_art, parent, false);
            viewHolder.thumbView = (ImageView)view.findViewById(R.id.file_art);
            viewHolder.nameView = (TextView)view.findViewById(R.id.file_text);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (LocalFileGridViewHolder)view.getTag();
        }

        // A recycled cell keeps the CENTER_INSIDE scale type set here unless bindItem sets its
        // own.
        if (grid.folderDepth > 0 && position == 0) {
            viewHolder.thumbView.setImageResource(R.drawable.ic_file_up);
            viewHolder.thumbView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            viewHolder.nameView.setText(R.string.backto_parent_folder);
        } else {
            // bindItem receives the raw adapter position, which counts the slot used by the parent
            // cell.
            grid.bindItem(viewHolder, position);
        }

        return view;
    }

    final HDViewLocalFileGrid grid;
}
