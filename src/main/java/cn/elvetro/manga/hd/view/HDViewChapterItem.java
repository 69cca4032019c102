/*
 * A row for up to four chapter buttons whose ids are listed in chapterButtonIds. buttons is sized
 * to match but is not filled in this class.
 */
package cn.elvetro.manga.hd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.elvetro.manga.hd.R;

public class HDViewChapterItem extends LinearLayout {
	private int[] chapterButtonIds={
		R.id.btnChapter00,
		R.id.btnChapter01,
		R.id.btnChapter02,
		R.id.btnChapter03
	};
	
	public Button[] buttons=new Button[chapterButtonIds.length];

	public HDViewChapterItem(Context context) {
		super(context);
	}

	public HDViewChapterItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Left empty so the row never changes to, or passes on, a pressed state of its own.
	 */
	@Override
	public void setPressed(boolean pressed) {
		// 忽略按下状态
	}
}
