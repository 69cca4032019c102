/*
 * Caches a download-list row's layout, logo, title, button and status views so rebinding skips
 * findViewById. The byte constructor forwards to the private one.
 */
package cn.elvetro.manga.hd;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class ViewHolder {
    LinearLayout layout;
    ImageView logo;
    TextView title;
    Button button;
    TextView statusView;
    final ActivityDownload activity;

    private ViewHolder(ActivityDownload chapterdownload) {
        activity = chapterdownload;
    }

    ViewHolder(ActivityDownload chapterdownload, byte byte0) {
        this(chapterdownload);
    }
}
