/*
 * Detail header for web manga. It hides every button in the shared layout and adds a disabled
 * button labeled with the site name. setWebDetail fills the base header and then swaps the info
 * line for the site text; bind must run first, because it creates webButton.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvetro.manga.util.DisplayUtils;

/**
 * 网站类型的漫画详细信息视图
 * 
 */
public class ViewDetailInfoWeb extends ViewDetailInfo {

	private Button webButton;

	public ViewDetailInfoWeb(Context context) {
		super(context);
	}

	public ViewDetailInfoWeb(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewDetailInfoWeb(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public final void bind(DetailInfoListener l) {
		super.bind(l);

		LinearLayout buttonsLayout = (LinearLayout) findViewById(R.id.layoutButtons);

		// Every existing child of the buttons row is hidden, so webButton is the only visible
		// control there.
		for (int i = 0; i < buttonsLayout.getChildCount(); i++) {
			buttonsLayout.getChildAt(i).setVisibility(GONE);
		}

		webButton = new Button(getContext());
		webButton.setText(R.string.readerWeb);
		webButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		webButton.setBackgroundResource(R.drawable.red_bg_btn);
		// Disabled, so the button only displays the site name and does not respond to taps.
		webButton.setEnabled(false);
		webButton.setTextColor(0xffa01e00);
		webButton.setPadding(DisplayUtils.dipToPx(10, getContext()), 0, DisplayUtils.dipToPx(10, getContext()), 0);
		webButton.setSingleLine();
		webButton.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DisplayUtils.dipToPx(35, getContext()));
		buttonsLayout.addView(webButton, params);

		findViewById(R.id.detail_web_hidden_view1).setVisibility(GONE);
		findViewById(R.id.detail_web_hidden_view2).setVisibility(GONE);
	}

	public final void setWebDetail(String desc, String link, String info, String fullName, String cover, String webName) {
		// The arguments are passed in this order: desc as the title, link as the subtitle, info as
		// the author, and fullName as the description. A reader count of 0 is shown, while -1 for
		// hot and score shows their no-data texts.
		super.setDetail(10000, desc, link, info, fullName, cover, false, 0, -1, -1);

		((TextView) findViewById(R.id.info)).setText(String.format(getContext().getString(R.string.detailWebServer), info));

		// An empty webName leaves the default label in place.
		if (!webName.equals("")) {
			webButton.setText(webName);
		}
	}
}
