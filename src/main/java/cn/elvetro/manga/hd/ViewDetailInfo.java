/*
 * Header view for a manga's details: title, link, author, description, cover, three stat panels
 * and two buttons. Each constructor inflates the layout. bind then finds the child views, hides
 * the header and wires their clicks to this view, setDetail fills them, and show reveals the
 * header. onClick toggles the description locally and sends every other click to
 * DetailInfoListener. release detaches the click handlers and drops most view references.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

import cn.elvetro.manga.logic.PageLoadListener;
import cn.elvetro.manga.logic.PageLoader;
import cn.elvetro.manga.util.NumberFormatter;

/**
 * 漫画详细信息视图
 * 
 */
public class ViewDetailInfo extends RelativeLayout implements View.OnClickListener, PageLoadListener {
	private LinearLayout expandLayout;

	private TextView titleView;

	private TextView linkView;

	private TextView descView;

	private TextView infoView;

	private ImageView expandIcon;

	private ImageView coverView;

	private Button primaryButton;
	private Button secondaryButton;

	private LinearLayout firstStatLayout;
	private LinearLayout secondStatLayout;
	private LinearLayout thirdStatLayout;

	private boolean checked = false;

	private boolean expanded = false;

	DetailInfoListener listener;

	private static String nullToEmpty(String text) {
		return text == null ? "" : text;
	}

	public ViewDetailInfo(Context context) {
		super(context);

		inflateLayout();
	}

	public ViewDetailInfo(Context context, AttributeSet attrs) {
		super(context, attrs);

		inflateLayout();
	}

	public ViewDetailInfo(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		inflateLayout();
	}

	private void inflateLayout() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Inflates into this layout and attaches the result, so findViewById in bind can find the
		// children.
		inflater.inflate(R.layout.detail_header, this, true);
	}

	public final void release() {
		if (expandLayout != null) {
			expandLayout.setOnClickListener(null);
		}

		if (primaryButton != null) {
			primaryButton.setOnClickListener(null);
		}

		if (secondaryButton != null) {
			secondaryButton.setOnClickListener(null);
		}

		if (firstStatLayout != null) {
			firstStatLayout.setOnClickListener(null);
		}

		if (thirdStatLayout != null) {
			thirdStatLayout.setOnClickListener(null);
		}

		if (secondStatLayout != null) {
			secondStatLayout.setOnClickListener(null);
		}

		expandLayout = null;
		titleView = null;
		linkView = null;
		infoView = null;
		descView = null;
		expandIcon = null;
		coverView = null;
		primaryButton = null;
		secondaryButton = null;

		listener = null;

		firstStatLayout = null;
		thirdStatLayout = null;
	}

	@Override
	public final void onPageLoaded(int pageId, Bitmap bitmap) {
		// Receives the cover that setDetail requests; it is ignored after release or when the load
		// failed.
		if (coverView != null && bitmap != null) {
			coverView.setImageBitmap(bitmap);
		}
	}

	public final void setSizeText(int maxSize, String sizeText) {
		// sizeText must be non-null. Non-empty text is shown as is. When it is empty, maxSize -1
		// gives a generic caption, and any other value is formatted as a chapter name.
		if (!sizeText.equals("")) {
			secondaryButton.setText(String.format(getContext().getString(R.string.downloadChapterNumber), sizeText));
		} else {
			if (maxSize == -1) {
				secondaryButton.setText(R.string.cacheSelectedChapter);
			} else {
				String name = ChapterNameFormatter.format(getContext(), maxSize);
				secondaryButton.setText(String.format(getContext().getString(R.string.downloadChapterNumber), name));
			}
		}
	}

	public final void setDetail(int vid, String title, String subTitle, String author, String desc, String cover, boolean isHtml, int readerNum,
			int hotNum, int score) {
		// title and subTitle must be non-null for this check. When both are empty, nothing is
		// updated.
		if (title.length() == 0 && subTitle.length() == 0) {
			return;
		}
		if (isHtml) {
			titleView.setText(Html.fromHtml(String.format(getContext().getString(R.string.manga_name), nullToEmpty(title))));
		} else {
			titleView.setText(nullToEmpty(title));
		}

		String link = nullToEmpty(subTitle).trim();
		// The link text is always set, but it becomes clickable only when it is non-empty after
		// trimming.
		linkView.setText(Html.fromHtml(getContext().getString(R.string.manga_link, link)));
		if (!link.equals("")) {
			linkView.setOnClickListener(new DetailLinkClickListener(this, link));
		}
		infoView.setText(String.format(getContext().getString(R.string.manga_author), author));

		descView.setText(nullToEmpty(desc));

		// Each call makes a new loader; the cover arrives in onPageLoaded under the id vid.
		if (!cover.equals("")) {
			PageLoader loader = new PageLoader();
			loader.init(1, this);
			loader.requestPage(vid, cover);
		}

		// A negative value in any of the three stats shows that stat's no-data text.
		if (readerNum >= 0) {
			((TextView) firstStatLayout.getChildAt(0)).setText(getContext().getString(R.string.reader_num, Integer.valueOf(readerNum)));
		} else {
			((TextView) firstStatLayout.getChildAt(0)).setText(getContext().getString(R.string.no_reander_info));
		}

		if (hotNum >= 0) {
			((TextView) secondStatLayout.getChildAt(0)).setText(getContext().getString(R.string.hot_num, Integer.valueOf(hotNum)));
		} else {
			((TextView) secondStatLayout.getChildAt(0)).setText(getContext().getString(R.string.no_hot_info));
		}

		if (score >= 0) {
			// The score is divided by 20 and rounded to one decimal, so 90 is shown as "4.5".
			String scoreText = NumberFormatter.formatNumber(NumberFormatter.roundOneDecimal(score * 1.0 / 20), "0.0");
			((TextView) thirdStatLayout.getChildAt(0)).setText(getContext().getString(R.string.score_msg, scoreText));
		} else {
			((TextView) thirdStatLayout.getChildAt(0)).setText(getContext().getString(R.string.Score));
		}

	}

	/**
	 * 绑定页面中的所有控件
	 */
	public void bind(DetailInfoListener l) {
		// Hidden until show is called. bind must run before setDetail, setChecked and setSizeText,
		// which use the views found here.
		setVisibility(GONE);

		expandLayout = (LinearLayout) findViewById(R.id.layoutExpand);

		titleView = (TextView) findViewById(R.id.textViewName);
		linkView = (TextView) findViewById(R.id.textViewLink);
		infoView = (TextView) findViewById(R.id.info);
		descView = (TextView) findViewById(R.id.desc);

		primaryButton = (Button) findViewById(R.id.primaryButton);
		secondaryButton = (Button) findViewById(R.id.secondaryButton);

		expandIcon = (ImageView) findViewById(R.id.imageViewInfoExpand);

		coverView = (ImageView) findViewById(R.id.imageViewCover);

		firstStatLayout = (LinearLayout) findViewById(R.id.layoutReaderNum);
		secondStatLayout = (LinearLayout) findViewById(R.id.hotNumLayout);
		thirdStatLayout = (LinearLayout) findViewById(R.id.scoreNumLayout);

		firstStatLayout.setOnClickListener(this);
		secondStatLayout.setOnClickListener(this);
		thirdStatLayout.setOnClickListener(this);

		expandLayout.setOnClickListener(this);
		primaryButton.setOnClickListener(this);
		secondaryButton.setOnClickListener(this);

		// Starts collapsed at two lines; the expand row toggles between this and 999 lines.
		descView.setMaxLines(2);

		listener = l;
	}

	public final void setChecked(boolean check) {
		// Checked shows the blue checked style. Unchecked parses the button color list again on
		// every call, with a fixed color if parsing fails.
		checked = check;
		if (checked) {
			primaryButton.setTextColor(getResources().getColor(R.color.check_text_color));
			primaryButton.setBackgroundResource(R.drawable.button_blue_background);
			primaryButton.setText(R.string.checked);
		} else {
			ColorStateList textColor = null;
			XmlResourceParser parser = getResources().getXml(R.drawable.common_btn_text_color);
			try {
				textColor = ColorStateList.createFromXml(getResources(), parser);
			} catch (XmlPullParserException e1) {
			} catch (IOException e1) {
			} finally {
				parser.close();
			}

			if (textColor != null) {
				primaryButton.setTextColor(textColor);
			} else {
				primaryButton.setTextColor(getResources().getColor(R.color.black_grey_text_color));
			}

			primaryButton.setBackgroundResource(R.drawable.button_gray_background);
			primaryButton.setText(R.string.subcribe);
		}
	}

	public final void show() {
		setVisibility(VISIBLE);
		requestFocus();
	}

	@Override
	public void onClick(View v) {
		// Every click except the expand toggle is ignored when no listener is bound.
		switch (v.getId()) {
		case R.id.layoutExpand:
			expanded = !expanded;
			descView.setMaxLines(expanded ? 999 : 2);
			expandIcon.setImageResource(expanded ? R.drawable.ic_expendable_nav_up_bitmap : R.drawable.ic_expendable_nav_bitmap);
			break;
		case R.id.primaryButton:
			if (listener != null) {
				listener.onSubscribeClick(checked);
			}
			break;
		case R.id.secondaryButton:
			if (listener != null) {
				listener.onDownloadClick();
			}
			break;
		case R.id.layoutReaderNum:
			if (listener != null) {
				listener.onReaderNumClick();
			}
			break;
		case R.id.hotNumLayout:
			if (listener != null) {
				listener.onHotNumClick();
			}
			break;
		case R.id.scoreNumLayout:
			if (listener != null) {
				listener.onScoreClick();
			}
			break;

		}
	}
}
