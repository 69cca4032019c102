package cn.elvetro.manga.hd;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one ViewLocalFileList row.
 */
final class FileItemHolder {
	ImageView icon;
	TextView name;
}
