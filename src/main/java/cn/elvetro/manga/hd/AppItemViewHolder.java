package cn.elvetro.manga.hd;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Views of one ActivityAppList row (layout app_list_iterm; the row's root carries it as tag) or
 * of one ActivityRelatedRecom app row (layout app_recom_item; kept in its appHolders).
 */
final class AppItemViewHolder {
	TextView titleText;
	TextView sizeText;
	ImageView iconView;
	ProgressBar progressBar;
	Button actionButton;
}
