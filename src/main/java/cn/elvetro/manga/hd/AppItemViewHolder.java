package cn.elvetro.manga.hd;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Views of one ActivityAppList row (layout app_list_iterm); the row's root carries it as tag.
 */
final class AppItemViewHolder {
	TextView titleText;
	TextView sizeText;
	ImageView iconView;
	ProgressBar progressBar;
	Button actionButton;
}
