/*
 * Paints placeholder pages for a sliding reader view and passes its gesture and position events on
 * to a single SlideListener. drawPage draws one of two cards. The two chapter-boundary indexes get
 * a white card with a previous-chapter or next-chapter message. Every other index gets a
 * light-gray card showing a 1-based page number taken from the item source. onPositionChanged
 * reports a page only when it changed and is not a boundary, while the other hooks pass their
 * events straight through whenever a listener is set.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.util.AttributeSet;

import cn.elvetro.common.widget.SlideImageViewWithLoading;
import cn.elvetro.manga.reader.ReaderItem;
import cn.elvetro.manga.reader.ReaderItemType1;
import cn.elvetro.manga.reader.ReaderItemType2;
import cn.elvetro.manga.reader.ReaderItemType3;
import cn.elvetro.manga.reader.ReaderItemType4;

public class SlideImageViewInBuka extends SlideImageViewWithLoading {
	/**
	 * Last page sent to onPageChanged; starting at INVALID_PAGE means the first valid,
	 * non-boundary page is reported.
	 */
	private int lastPage = INVALID_PAGE;
	private SlideListener listener = null;
	public SlideImageViewInBuka(Context context) {
		super(context);
	}
	public SlideImageViewInBuka(Context context, AttributeSet attr)
	{
		super(context, attr);
	}
	public SlideImageViewInBuka(Context context, AttributeSet attr, int DefStyle) 
	{
		super(context, attr,DefStyle);
	}
	@Override
	public final void release()
	{
		super.release();
	}
	@Override
	protected final void drawPage(Canvas canvas,int index,Rect rect,Paint pt)
	{
		// A null or zero-width rectangle leaves nothing to draw, and the size math below would
		// otherwise produce a zero text size.
		if (rect==null)
			return;
		if (rect.width()==0)
			return;
		
		// Boundary indexes get a message card instead of a number; the inherited
		// prevChapterNow/nextChapterNow flags pick the "now" text over the "load" text.
		if (index==getPrevChapterIndex() || index == getNextChapterIndex() )
		{
			String strEndTag = null;
			if (index==getPrevChapterIndex()) {
				if (prevChapterNow) {
					strEndTag = getContext().getString(R.string.slide_text_prev_chapter_now);
				} else {
					strEndTag = getContext().getString(R.string.slide_text_prev_chapter_load);
				}
			} else {
				if (nextChapterNow) {
					strEndTag = getContext().getString(R.string.slide_text_next_chapter_now);
				} else {
					strEndTag = getContext().getString(R.string.slide_text_next_chapter_load);
				}
			}

			pt.setColor(Color.WHITE);
			canvas.drawRect(rect, pt);
			
			pt.setTextAlign(Align.CENTER);
			pt.setColor(Color.BLACK);
			// Text height is a quarter of the card height, e.g. 50 px on a 200 px card, with the
			// baseline at the vertical middle.
			pt.setTextSize(rect.height()/4);
			pt.setFlags(Paint.ANTI_ALIAS_FLAG);
			canvas.drawText(strEndTag, rect.left+rect.width()/2, rect.top+rect.height()/2, pt);
			return;
		}
		
		pt.setColor(Color.LTGRAY);
		canvas.drawRect(rect, pt);
		
		pt.setTextAlign(Align.CENTER);
		pt.setColor(0xff999999);
		pt.setFlags(Paint.ANTI_ALIAS_FLAG);
		ReaderItem item = itemSource.getItem(index);
		// "?" stays when the item is null or its type is not 1 to 4; each known type shows its
		// zero-based index plus one, so index 0 reads "1".
		String strPage = "?";
		if (item!=null) {
			if (item.type==1) {
				ReaderItemType1 TitleItem = (ReaderItemType1)item;
				strPage = String.format("%d", TitleItem.index+1);
			} else if (item.type==2) {
				ReaderItemType2 VolumeItem = (ReaderItemType2)item;
				strPage = String.format("%d", VolumeItem.index+1);
			} else if (item.type==3) {
				ReaderItemType3 PageItem = (ReaderItemType3)item;
				strPage = String.format("%d", PageItem.index+1);
			} else if (item.type==4) {
				ReaderItemType4 PageItem = (ReaderItemType4)item;
				strPage = String.format("%d", PageItem.index+1);
			}
		}
		// Wide card, more than twice as wide as high: font is min(3/4 height, 1/4 width), e.g.
		// 400x100 gives min(75,100)=75 and a baseline at top+(100-75)/2 = top+12.
		if ( (rect.width()/2) > rect.height()) {
			int fontSize = Math.min(rect.height()*3/4, rect.width()/4);
			pt.setTextSize( fontSize );
			pt.setFakeBoldText(true);
			canvas.drawText(strPage, rect.left+rect.width()/2, (rect.height()-fontSize)/2+rect.top, pt);
		} else {
			// Otherwise the font is a quarter of the width, e.g. 200x300 gives halfWidth 100, font
			// 50 and baseline top+(300-100)/2+50 = top+150.
			int halfWidth = rect.width()/2;
			int fontSize = halfWidth/2;
			pt.setTextSize( fontSize );
			pt.setFakeBoldText(true);
			canvas.drawText(strPage, rect.left+rect.width()/2, (rect.height()-halfWidth)/2+rect.top+fontSize, pt);
		}
	}
	@Override
	public final void setImageCallback(cn.elvetro.common.widget.ImageCallback imageCB)
	{
		super.setImageCallback(imageCB);
	}
	public final void setListener(SlideListener l)
	{
		listener = l;
	}
	@Override
	public final ReaderItem getItemAt(int index) {
		return itemSource.getItem(index);
	}
	@Override
	protected final void onPositionChanged(int index) {
		super.onPositionChanged(index);
		int page = getCurrentPage();
		// Because lastPage is not updated on boundary cards, moving onto a boundary and back to
		// the same page sends no repeat report.
		if (page!=INVALID_PAGE && page!=lastPage && page != getPrevChapterIndex() && page != getNextChapterIndex() ) {
			lastPage = page;
			if (listener !=null) {
				listener.onPageChanged(page);
			}
		}
	}
	@Override
	protected final void onBoundary(boolean hasLeft) {
		if (listener!=null) {
			listener.onBoundaryReached(hasLeft);
		}
	}
	@Override
	protected final void onPageClick(int currentPage) {
		if (listener!=null) {
			listener.onPageClicked(currentPage);
		}
	}
	@Override
	protected final void onPan(int beginPan,int endPan) {
		if (listener!=null) {
			listener.onPanned(beginPan,endPan);
		}
	}
	@Override
	protected final void onTap() {
		if (listener!=null) {
			// The tap carries the page from getCurrentPage, since the hook itself receives no
			// index.
			listener.onTapped(getCurrentPage());
		}
	}
}
