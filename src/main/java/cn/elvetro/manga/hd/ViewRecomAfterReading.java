/*
 * Shows a panel of recommended manga and apps, which a reader can show after a chapter is read. A
 * reader first calls setMangaId, setOrientation and setListener, then prepareShow to make the view
 * visible, then show to start a ChapterLoadTask. The task reports back through onStart, which
 * shows the loading box, and onResult, which hides the box and builds tiles for the items. Each
 * tile asks the shared PageLoader for its logo, and onPageLoaded puts the bitmap into the tile
 * that has the matching tag. Detaching from the window releases the loader and the status box and
 * empties both containers.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvetro.manga.hd.view.HDActivityMangaDetail;
import cn.elvetro.manga.logic.AppInfo;
import cn.elvetro.manga.logic.ChapterLoadTask;
import cn.elvetro.manga.logic.HomeResult;
import cn.elvetro.manga.logic.LinkAction;
import cn.elvetro.manga.logic.LoadListener;
import cn.elvetro.manga.logic.MangaInfo;
import cn.elvetro.manga.logic.PageLoadListener;
import cn.elvetro.manga.logic.PageLoader;
import cn.elvetro.manga.logic.Constants;
import cn.elvetro.manga.util.DisplayUtils;

import java.util.ArrayList;

public class ViewRecomAfterReading extends RelativeLayout implements View.OnClickListener, Refreshable,LoadListener,PageLoadListener {
	private LinearLayout panelLayout;
	
	// 漫画推荐界面
	private RelativeLayout mangaGridLayout;
	private LinearLayout topicLayout;

	// 显示标题信息的文本
	private TextView titleView;
	private RelativeLayout contentLayout;
	
	//关闭按钮，点击后隐藏整个界面
	private ImageButton closeButton;

	//加载推荐数据时使用的ID
	private int refId;

	private final int largeGap=15;
	
	private static final int ITEM_WIDTH_DIP = 60;
	private static final int ITEM_HEIGHT_DIP = 75;
	private int itemWidth=ITEM_WIDTH_DIP;
	private int itemHeight=ITEM_HEIGHT_DIP;
	private int gridIndex=0;
	private int topicIndex=0;
	private int columns = 2;
	private final int border=10;
	// 显示下载状态的View，当载入数据的时候会显示
	private ViewDownloadStatusBox statusBox = null;
	private boolean visible=true;
	// 显示模式
	private int mode=0;
	// 图片缓存
	private PageLoader imageCache = null;
	
	// 从后台提供的接口加载网络数据
	private ChapterLoadTask loader;

	
	// 阅读器，推荐数据载入后通知它
	private ReaderPageListener listener;

	/**
	 * The code-only constructor inflates its own layout and then calls onFinishInflate directly,
	 * so the child views are looked up and the image loader is set up. The XML constructors skip
	 * this because the framework calls onFinishInflate after inflating.
	 */
	public ViewRecomAfterReading(Context context) {
		super(context);
		imageCache = new PageLoader();
		inflate(context, R.layout.view_recom_after_reading, this);
		onFinishInflate();
	}

	public final void setMangaId(int mangaId) {
		refId = mangaId;
	}

	public final void setListener(ReaderPageListener l) {
		listener = l;
	}

	/**
	 * 0 shows the after-reading layout (up to 4 manga), 1 the portrait one.
	 */
	public final void setOrientation(int orientation) {
		// The mode only matters once onResult runs, so it has to be set before the data arrives.
		mode = orientation;
	}

	/**
	 * 开始载入推荐数据
	 */
	public final void show() {
		refresh();
	}

	/**
	 * onFinishInflate leaves the view GONE, so this call is what makes it appear. show() only
	 * loads data.
	 */
	public final void prepareShow() {
		setVisibility(View.VISIBLE);
	}

	public ViewRecomAfterReading(Context context, AttributeSet attrs) {
		super(context, attrs);
		imageCache=new PageLoader();
	}

	public ViewRecomAfterReading(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		imageCache=new PageLoader();
	}

	/**
	 * 打开漫画详情界面
	 */
	static void openManga(ViewRecomAfterReading view, int mangaId) {
		Intent intent = new Intent();
		intent.setClass(view.getContext(), HDActivityMangaDetail.class);
		intent.putExtra("ref", Constants.AFTER_READING);
		intent.putExtra("mid", mangaId);
		view.getContext().startActivity(intent);
	}

	/**
	 * 打开应用详情界面
	 */
	static void openApp(ViewRecomAfterReading view, int appId) {
		new LinkAction(view.getContext(), LinkAction.TYPE_APP, Integer.toString(appId)).openApp(Constants.AFTER_READING, null);
	}
	
	/**
	 * 当图片加载完毕后的回调接口
	 */
	@Override
	public final void onPageLoaded(int index, Bitmap bm) {
		// Logo requests use the tag of their tile as the index, so findViewWithTag finds the tile
		// that asked. A tile that has already been removed gives null and the bitmap is dropped.
		if (bm!=null){
			RecomItemView item=(RecomItemView)this.findViewWithTag(index);
			if (item!=null){
				item.setImage(bm);
			}
		}
	}

	/**
	 * 加载完网络数据后的回调接口
	 */
	@Override
	public final void onResult(HomeResult result) {
		//下载状态VIEW存在时才处理结果，并先将其隐藏
		if (statusBox != null) {
			statusBox.setVisibility(View.GONE);
			// A null result or a non-zero returnCode goes to the error message in the else branch.
			if (result!=null&&result.returnCode==0){
				boolean afterReading = mode==0;
				if (!afterReading){
					// Any mode other than 0 enlarges the tiles by 1.2: 60x75 dip becomes 72x90
					// dip.
					itemWidth=(int)(ITEM_WIDTH_DIP*1.2);
					itemHeight=(int)(ITEM_HEIGHT_DIP*1.2);
				}
				// At most 4 manga are shown after reading and 2 otherwise. The filter drops the
				// ones it reports as already downloaded.
				ArrayList<MangaInfo> mangas = ChapterLoadTask.filterNotDownloaded(getContext(), result.mangas, 
						afterReading ? 4 : 2);
				ArrayList<AppInfo> apps=ChapterLoadTask.filterNotInstalled(getContext(), result.apps, 2);
				// With no apps left in after-reading mode, the manga grid gets all 4 slots in one
				// row instead of 2 columns.
				if ((apps==null || apps.size()==0) && mode ==0){
					columns = 4;
				}
				int width = 0;
				//显示数据
				//显示下载类型的数据
				if (apps!=null && apps.size()>0){
					// An app tile is as wide as two manga tiles plus the gap between them: 2*60+15
					// = 135 dip in mode 0.
					int itemWidth2=DisplayUtils.dipToPx(itemWidth*2+largeGap,getContext());
					int itemHeight2=DisplayUtils.dipToPx(itemHeight,getContext());
					for (AppInfo app:apps){
						if (topicLayout!=null){
							RecomItemView item=new RecomItemView(getContext());
							// Setting bit 0x20000 keeps app tags apart from manga tags, which use
							// 0x10000. This way an index that comes back in onPageLoaded maps to
							// exactly one tile.
							int index=topicIndex | 0x20000;
							item.setTag(Integer.valueOf(index));
							item.setWidth(itemWidth2);
							item.setTitle(app.name);
							item.setSize(itemWidth2, itemHeight2);
							item.setOnClickListener(new TopicClickListener(ViewRecomAfterReading.this,app));
							topicLayout.addView(item);
							//请求加载图片
							imageCache.requestPage(index, app.logoUrl);
							
							topicIndex++;
						}
					}
					// In mode 0 the app column adds its width plus two gaps to the title width:
					// 120+15+15 = 150 dip.
					if (mode==0)
						width=itemWidth*2+largeGap+largeGap;
				}
				//显示漫画的数据
				if (mangas!=null){
					int w=DisplayUtils.dipToPx(itemWidth,getContext());
					int h=DisplayUtils.dipToPx(itemHeight,getContext());
					for (MangaInfo manga:mangas){
						if (mangaGridLayout!=null){
							RecomItemView item=new RecomItemView(getContext());
							RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT);
							item.setPadding(0, 0, DisplayUtils.dipToPx(15.0F,getContext()), 0);
							// Each manga gets the id gridIndex+border, so rules can point at
							// earlier tiles by id. With columns=2, item 3 is placed BELOW id 11
							// (item 1) and RIGHT_OF id 10 (item 0).
							if (gridIndex/columns>0){
								lp.addRule(RelativeLayout.BELOW,gridIndex-columns+border);
							}
							int view=gridIndex%columns;
							if (view>0){
								lp.addRule(RelativeLayout.RIGHT_OF,view-1+border);
							}
							int key=gridIndex | 0x10000;
							item.setTag(Integer.valueOf(key));
							item.setLayoutParams(lp);
							item.setTitle(manga.name);
							item.setId(gridIndex+border);
							item.setSize(w, h);
							item.setOnClickListener(new AfterReadingMangaClickListener(ViewRecomAfterReading.this,manga));
							mangaGridLayout.addView(item);
							imageCache.requestPage(key,manga.logoUrl);
							gridIndex++;
						}
					}
					// The title width covers the manga columns actually used, each tile plus one
					// gap, plus a closing gap and any app width. Four manga in 2 columns next to
					// apps give 2*75+15+150 = 315 dip.
					width=Math.min(mangas.size(),columns)*(itemWidth+largeGap)+largeGap+width;
				}else if (apps!=null){
					width=itemWidth*2+largeGap+30;
				}
				
				// The width is worked out in dip and turned into pixels here. A zero width leaves
				// the title's layout width as it is.
				int w=DisplayUtils.dipToPx(width,getContext());
				if (w > 0 && titleView!=null){
					titleView.getLayoutParams().width=w;
				}
				if (listener != null)
					listener.onRecommendLoaded();
			}else{
				//加载发生错误时，显示网络错误
				statusBox.showMessage(R.string.error, R.string.network_breakdown);
			}
		}
	}
	
	@Override
	public final void refresh() {
		// Cancelling the earlier task first means only the newest request feeds onResult.
		if (loader!=null){
			loader.cancel(true);
		}
		loader = new ChapterLoadTask(refId,
				HomeResult.TYPE_1 | HomeResult.TYPE_2,this);
		loader.executeCompat(new Void[0]);
	}
	@Override
	public final void onStart() {
		if (statusBox != null)
			statusBox.showLoading();		
	}

	/**
	 * 删除viewrecom中一些无用的数据和引用
	 * 释放已经占用的内存
	 */
	@Override
	protected void onDetachedFromWindow() {
		// The status box's listener is cleared first so it no longer calls back into this view,
		// and only then is it released.
		if (statusBox != null) {
			statusBox.setListener(null);
			statusBox.release();
			statusBox = null;
		}
		if (imageCache != null) {
			imageCache.clearQueue();
			imageCache.release();
			imageCache = null;
		}
		if (mangaGridLayout != null)
			mangaGridLayout.removeAllViews();
		if (topicLayout != null)
			topicLayout.removeAllViews();
		topicLayout = null;
		mangaGridLayout = null;
	}	
	
	@Override
	public void onClick(View v) {
		int id=v.getId();
		// The close button is the only view that has this class as its click listener, so this is
		// the only id checked here.
		if (id==R.id.rcmd_close){
			setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onFinishInflate() {
		// The panel starts hidden and only becomes visible through prepareShow.
		this.setVisibility(View.GONE);
		this.setOnClickListener(null);
		panelLayout=(LinearLayout)this.findViewById(R.id.rcmd_panel);
		// Passing null here also sets the root and the panel clickable, so taps on the panel stay
		// with it and do not reach the views behind.
		panelLayout.setOnClickListener(null);
		mangaGridLayout=(RelativeLayout)this.findViewById(R.id.rcmd_manga);
		topicLayout=(LinearLayout)this.findViewById(R.id.rcmd_topic);
		statusBox = (ViewDownloadStatusBox) this
				.findViewById(R.id.downloadstate);
		titleView=(TextView)this.findViewById(R.id.hint);
		contentLayout=(RelativeLayout)this.findViewById(R.id.readcontent);
		closeButton=(ImageButton)this.findViewById(R.id.rcmd_close);
		closeButton.setOnClickListener(this);
		if (statusBox != null) {
			statusBox.setListener(this);
			statusBox.initViews();
		}
		
		// The loader is set up only here, so it depends on onFinishInflate having run, either from
		// the framework or from the one-argument constructor.
		imageCache.init(2, this);
	}

}
