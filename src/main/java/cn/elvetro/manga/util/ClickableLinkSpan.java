/*
 * A text span that forwards taps to an OnLinkClickListener together with its index and URL. It
 * draws the link in a fixed color without underline, with a background highlight switched by
 * setHighlighted.
 */
package cn.elvetro.manga.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 *	自动链接span
 *
 */
public final class ClickableLinkSpan extends ClickableSpan
{
	/**	标号	*/
	private int index;
	/**	链接地址	*/
	private String url;
	/**	链接点击事件监听器	*/
	private OnLinkClickListener listener;

	/**	是否高亮显示	*/
	private boolean highlighted;

	/**
	 * 构造
	 * 
	 * @param index 编号
	 * @param url 链接地址
	 * @param listener 链接点击监听器
	 */
	public ClickableLinkSpan ( int index, String url, OnLinkClickListener listener ) {
		this.index = index;
		this.url = url;
		this.listener = listener;
	}

	/**
	 * 设置是否高亮显示
	 * 
	 * @param highlighted 是否高亮显示
	 */
	public final void setHighlighted ( boolean highlighted ) {
		// The flag only shows the next time the text is drawn and updateDrawState runs.
		this.highlighted = highlighted;
	}

	@Override
	public final void onClick ( View view ) {
		// With a null listener, clicks do nothing.
		if ( listener != null ) {
			listener.onLinkClick ( view, index, url );
		}
	}

	@Override
	public final void updateDrawState ( TextPaint ds ) {
		ds.setColor ( 0xFF0F6D9B );
		// The unhighlighted background has alpha 0, so nothing is painted behind the text.
		ds.bgColor = highlighted ? 0xFFA3D7EB : 0x00FFFFFF;
		ds.setUnderlineText ( false );
	}
}
