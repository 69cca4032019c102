/*
 * Lists the chapters of one locally stored manga and opens the local reader on a chosen chapter.
 * The manga name and path come from the intent, and the screen closes if either is missing. On
 * every resume, the chapter name saved in the local reading record for this path is reread into
 * downloadPath. The chapter list is then rebuilt by a background ChapterLoadTask, which replaces
 * any load still running; refresh() does the same rebuild. openReader can write the chosen chapter
 * to the reading record before it starts ActivityLocalReader.
 */
package cn.elvetro.manga.hd;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import cn.elvetro.manga.logic.LocalTable;
import cn.elvetro.manga.logic.RecordEntry;
import cn.elvetro.manga.logic.StatManager;

public class ActivityLocalChapter extends BukaTranslucentActivity implements Refreshable{
    // 标题
    String mangaName = "";
    // 本地路径
    String mangaPath = "";
    
    // 所有章节
    ArrayList chapters = new ArrayList();
    // 漫画适配器
    ChapterAdapter chapterAdapter = null;
    // 装载漫画任务
    private ChapterLoadTask loadTask = null;
    // footer view
    RelativeLayout footerLayout = null;
    TextView footerText = null;
    private Button footerButton = null;
    // 阅读记录中的章节名
    String downloadPath = "";
    // 顶部布局
    private View headerView = null;
    // 下载的状态栏
    ViewDownloadStatusBox statusBox = null;
    // 漫画章节列表
    private ListView chapterList;
    
    // 取得该路径阅读记录中的章节名
    private String getDownloadPath(String path){
        // Falls back to an empty string when the database cannot be opened or no record exists for
        // this path.
        String chapterName = "";
        LocalTable localTable = new LocalTable();
        if (localTable.open(this)){
            RecordEntry entry = localTable.findByName(path);
            if (entry != null){
                chapterName = entry.chapterName;
            }
            localTable.closeDatabase();
        }
        return chapterName;
    }
    
    // 按需保存阅读记录，然后打开阅读器
    static void openReader(ActivityLocalChapter activity, String path, String chapterName, boolean saveRecord){
        // Writes only when asked. A new path gets a record, and an existing record is updated,
        // with 0 as the third argument, only if its chapter differs. If the database fails to open
        // nothing is saved, but the reader still starts.
        if (saveRecord){
            LocalTable localTable = new LocalTable();
            if (localTable.open(activity)){
                RecordEntry entry = localTable.findByName(path);
                if (entry == null){
                    localTable.insert(path, chapterName);
                }else if (!entry.chapterName.equals(chapterName)){
                    localTable.update(path, chapterName, 0);
                }
                localTable.closeDatabase();
            }
        }
        Intent intent = new Intent(activity, ActivityLocalReader.class);
        intent.putExtra("mangaPath", path);
        intent.putExtra("mangaName", activity.mangaName);
        activity.startActivity(intent);
    }
    
    // 加载漫画章节
    private void reloadChapters(){
        // 隐藏footer
        footerLayout.setVisibility(View.GONE);
        
        // 清除旧数据
        chapters.clear();
        // The adapter is notified right after clearing, so the list stops showing the old rows
        // before the new load fills it.
        chapterAdapter.notifyDataSetChanged();
        // 取消加载
        if (loadTask != null){
            // A load that is still running is asked to stop, so an old task and a new one do not
            // both fill chapters.
            loadTask.cancel(true);
        }
        // 开始加载
        loadTask = new ChapterLoadTask(this);
        loadTask.start(new Void[]{});
    }
    
    @Override
    public final void refresh(){
        reloadChapters();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        
        // 设置层
        setContentView(R.layout.actlocalchapter);

        mangaName = getIntent().getStringExtra("mangaName");
        mangaPath = getIntent().getStringExtra("mangaPath");
        // Both extras are required. Returning right after finish skips all view setup, which is
        // why onDestroy checks chapterList for null.
        if (mangaName == null || mangaPath == null){
            finish();
            return;
        }
        
        // 关闭按钮
        ImageButton closeButton = (ImageButton)findViewById(R.id.local_chapter_close_button);
        closeButton.setOnClickListener(new BackClickListener(this));
        
        // 取得阅读记录中的章节名
        downloadPath = getDownloadPath(mangaPath);
        // 标题
        TextView titleText = (TextView)findViewById(R.id.title);
        titleText.setText(mangaName);
        // 下载的状态栏
        statusBox = (ViewDownloadStatusBox)findViewById(R.id.layoutStatus);
        statusBox.initViews();
        statusBox.setListener(this);
        
        // 从xml创建视图层
        LayoutInflater layoutInflater = getLayoutInflater();
        // The header layout also contains the footer row and its button, so those views are looked
        // up inside headerView, not in the activity content.
        headerView = layoutInflater.inflate(R.layout.viewlocalchapterheader, null);
        footerLayout = (RelativeLayout)headerView.findViewById(R.id.layoutFooter);
        footerText = (TextView)headerView.findViewById(R.id.txtFooter);
        footerButton = (Button)headerView.findViewById(R.id.btnFooter);
        footerButton.setOnClickListener(new ChapterFooterClickListener(this));
        
        // 构造漫画章节列表
        chapterAdapter = new ChapterAdapter(this);
        chapterList = (ListView)findViewById(R.id.mangaChapterList);
        // The header view is added before setAdapter because older platform ListViews reject
        // headers added after an adapter is set.
        chapterList.addHeaderView(headerView);
        chapterList.setAdapter(chapterAdapter);
        chapterList.setOnItemClickListener(new ChapterItemClickListener(this));
        
		StatManager.getInstance().legacyStart();
    }

    // 销毁
    @Override
    protected void onDestroy() {
        // Cancels any pending load, then detaches the adapter and header and empties the chapter
        // list. These steps are guarded because setup may have been skipped.
        if (loadTask != null){
            loadTask.cancel(true);
        }
        if (chapterList != null){
            chapterList.setAdapter(null);
            if (headerView != null){
                chapterList.removeHeaderView(headerView);
            }
            chapterAdapter = null;
            
            chapters.clear();
        }
		StatManager.getInstance().legacyStop();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        StatManager.onPagePause(this);
        super.onPause();
    }

    @Override
    protected void onResume(){
        // 读取阅读记录中的章节名
        downloadPath = getDownloadPath(mangaPath);
        // 重新加载漫画章节
        reloadChapters();
        
        super.onResume();
        StatManager.onPageResume(this);
    }
}
