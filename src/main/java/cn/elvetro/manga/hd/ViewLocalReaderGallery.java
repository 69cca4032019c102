/*
 * Shows local pages in a ZoomGallery whose positions are centered on 1073741823, with page p at
 * position 1073741823+p-1. gotoPage resets and reopens the PageLoader and moves the selection. The
 * loader reports back through onPageLoaded with a status, index, kind and bitmap. That callback
 * and onPageSelected set canGoNext and canGoPrev, which gate goNext, goPrev and onScroll. With a
 * ReaderListener bound, it receives touch events, chapter changes and page-shown notices.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.HashMap;
import java.util.Map;

import cn.elvetro.manga.reader.PageInfo;
import cn.elvetro.manga.reader.PageLoadListener;
import cn.elvetro.manga.reader.PageLoader;

public class ViewLocalReaderGallery extends ZoomGallery implements PageLoadListener {
	PageLoader pageLoader = new PageLoader();
	private ReaderGalleryAdapter adapter = new ReaderGalleryAdapter(this);
	Map pageStates = new HashMap<Integer,Integer>();
	
	private ReaderListener listener = null;
	protected ZoomImageView currentPicture = null;
	
	private boolean canGoNext = false;
	private boolean canGoPrev = false;
	boolean rightToLeft = true;

	/**
	 * 0x40000000-1 is 1073741823, the literal used below; gotoPage(1) selects exactly this
	 * position and gotoPage(5) selects it plus 4, leaving room to move both ways.
	 */
	int centerPosition = 0x40000000-1;//中间位置，前后的页都以它为基准
	public ViewLocalReaderGallery(Context context) {
		super(context);
	}
	public ViewLocalReaderGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public ViewLocalReaderGallery(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
	}
	final void notifyPageChanged()
	{
		if (listener!=null) {
			listener.onPageShown();
		}
	}
	public final void goNext() {
		if (this.canGoNext) {
			this.setSelection(getSelectedItemPosition()+1);
		}
	}
	public final void gotoPage(int page) {
		if (pageLoader==null)
			return;
		// The loader is reset before opening so earlier page state is cleared; the adapter is
		// attached on the first call only.
		pageLoader.reset();
		pageLoader.open(page);
		if (this.getAdapter() == null) {
			this.setAdapter( adapter );
		}
		this.setSelection(1073741823+page-1);
		adapter.notifyDataSetChanged();
	}
	@Override
	public final void onPageLoaded(int status, int pageIndex, int pageKind, Bitmap b) {
		// Loading and picture views are found through the "prog" and "pic" tags plus the page
		// index.
		ViewLoading progress = (ViewLoading)this.findViewWithTag(String.format("prog%d", pageIndex));
		
		// Status 2 marks a chapter end: an index below the center is the start side, so only
		// forward moves stay allowed, otherwise only backward; the flags change only when the
		// progress view exists.
		if (2==status) {
			if (progress!=null) {
				progress.showMessage( getContext().getString( pageIndex<1073741823? R.string.slide_text_prev_chapter_now: R.string.slide_text_next_chapter_now ));
				
				if (pageIndex < 1073741823) {
					this.canGoPrev = false;
					this.canGoNext = true;
				} else {
					this.canGoPrev = true;
					this.canGoNext = false;
				}
			}
			return;
		}
		// A failure or missing bitmap shows an error but leaves both directions open so the reader
		// can move away.
		if (1 == status || b==null) {
			if (progress!=null) {
				this.canGoPrev = true;
				this.canGoNext = true;
				progress.showMessage( getContext().getString( R.string.slide_text_loading_failed ));
			}
			return;
		}
		ZoomImageView page = (ZoomImageView)this.findViewWithTag(String.format("pic%d",pageIndex));
		if (page==null) {
			return;
		}
		this.canGoPrev = true;
		this.canGoNext = true;
		// A disabled picture is one still waiting for its bitmap; enabling it here means a later
		// callback for the same page does not reset its scale or preload again.
		if (!page.isEnabled()) {
			if (progress!=null) {
				progress.hide();
			}
			page.setEnabled(true);
			page.setImageBitmap(b);
			page.resetScale();
			if (pageLoader!=null) {
				// Preloads the following page in reading order, pageIndex+1 when reading right to
				// left.
				int nextIndex = rightToLeft? pageIndex+1: pageIndex-1;
				pageLoader.preload(nextIndex,pageKind );
			}
			if (listener!=null)
				listener.onChapterChanged(pageKind);
			
			this.notifyPageChanged();
		}
	}
	public final void bindListeners(ReaderListener l, cn.elvetro.common.widget.ImageCallback b)	{
		pageLoader.bind(b, this);
		listener = l;
	}

	public final void setSource(String path)
	{
		if(pageLoader!=null) {
			pageLoader.setSource(path);
		}
	}
	
    @Override
    protected final boolean handleTouch(MotionEvent ev) {
    	// A bound listener takes over touch handling entirely; otherwise the base method answers.
    	return (listener!=null? listener.onReaderTouch(ev): super.handleTouch(ev) );
    }
    public final void goPrev() {
    	if (this.canGoPrev) {
    		this.setSelection(getSelectedItemPosition()-1);
    	}
    }

    @Override
	protected final void onPageSelected(int index) {
		if (pageLoader==null) {
			canGoNext = false;
			canGoPrev = false;
		} else {
			PageInfo pageInfo = pageLoader.getPage(index);
			if (pageInfo==null) {
				canGoNext = false;
				canGoPrev = false;
			} else {
				canGoNext = true;
				canGoPrev = true;
				// A kind-2 page blocks further movement on its own side of the center; any other
				// page passes pageInfo.index to onChapterChanged.
				if (pageInfo.kind == 2) {
					if (index < 1073741823) {
						this.canGoPrev = false;
					} else {
						this.canGoNext = false;
					}
				} else {
					if (listener!=null) {
						listener.onChapterChanged(pageInfo.index);
					}
				}
			}
		}
		super.onPageSelected(index);
	}
	
	//释放内存
	public final void release() {
		this.setAdapter(null);
		if (pageLoader!=null) {
			pageLoader.release();
			pageLoader = null;
		}
		listener = null;
	}

	public final void reloadPages() {
		if (pageLoader!=null) {
			pageLoader.reset();
		}
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) {
		// A positive distanceX is a drag toward the next page; a blocked direction returns true,
		// consuming the scroll so the gallery stays put.
		boolean canScroll = distanceX>0? this.canGoNext : this.canGoPrev;
		
		return (canScroll? super.onScroll(e1, e2, distanceX, distanceY): true);
	}
}
