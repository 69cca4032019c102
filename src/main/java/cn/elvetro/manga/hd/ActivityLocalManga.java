/*
 * Lists the manga found under a directory path passed in the intent and opens the local reader on
 * a chosen one. Every resume clears the list and starts a new MangaLoadTask, cancelling the
 * previous one; refresh() does the same. openReader resets the saved chapter for the chosen path
 * to empty before it starts ActivityLocalReader. getPathType classifies a path by its extension
 * and by whether it is a directory that holds files accepted by the archive filter.
 */
package cn.elvetro.manga.hd;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

import cn.elvetro.manga.cache.ArchiveFileFilter;
import cn.elvetro.manga.logic.LocalTable;
import cn.elvetro.manga.logic.RecordEntry;
import cn.elvetro.manga.logic.StatManager;

public class ActivityLocalManga extends BukaTranslucentActivity implements Refreshable {
    // 所有漫画
    List items = new ArrayList();
    // 适配器
    MangaAdapter adapter = null;
    // 装载漫画任务
    private MangaLoadTask loadTask = null;
    // 下载的状态栏
    ViewDownloadStatusBox statusBox = null;
    // 漫画列表
    private ListView mangaList;
    // 目录路径
    String path = "";
    
    // 压缩包返回1；不存在或不是目录返回-1；目录中有可用文件返回0，否则返回1
    static int getPathType(String path) {
        // The extension test ignores case. Examples: "a/b.ZIP" skips all checks and stays 1. An
        // existing directory with no matching files also stays 1. A missing path, or a plain file
        // without an archive extension such as "a.txt", gives -1.
        int type = 1;
        if (!path.toLowerCase().endsWith(".buka") && !path.toLowerCase().endsWith(".zip") && !path.toLowerCase().endsWith(".rar")) {
            File file = new File(path);
            if (file.exists() && file.isDirectory()) {
                File[] files = file.listFiles(new ArchiveFileFilter());
                if (files != null && files.length != 0) {
                    type = 0;
                }
            } else {
                type = -1;
            }
        }
        return type;
    }

    // 清空章节阅读记录，然后打开阅读器
    static void openReader(ActivityLocalManga activity, String path, String title) {
        // A missing record is inserted with an empty chapter, and a record with a non-empty
        // chapter is reset to empty with 0 as the third argument. If the database cannot be
        // opened, the record is left alone and the reader still opens.
        LocalTable localTable = new LocalTable();
        if (localTable.open(activity)) {
            RecordEntry entry = localTable.findByName(path);
            if (entry == null) {
                localTable.insert(path, "");
            } else if (!entry.chapterName.equals("")) {
                localTable.update(path, "", 0);
            }
            localTable.closeDatabase();
        }
        Intent intent = new Intent(activity, ActivityLocalReader.class);
        intent.putExtra("mangaPath", path);
        // The same title is sent as both the pageInfoTitle and the mangaName extras.
        intent.putExtra("pageInfoTitle", title);
        intent.putExtra("mangaName", title);
        activity.startActivity(intent);
    }
    
    public static FileFilter createFileFilter() {
        return new FileFilterFactory();
    }

    // 加载漫画
    private void reloadItems() {
        // 清除旧数据
        items.clear();
        // Notifying the adapter right after clearing stops the list from showing the old entries
        // while the new load runs.
        adapter.notifyDataSetChanged();
        // 取消加载
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        // 开始加载
        loadTask = new MangaLoadTask(this);
        loadTask.start(new Void[] {});
    }
    
    @Override
    public final void refresh(){
        reloadItems();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置页面
        setContentView(R.layout.actlocalnamga);

        // 取得路径
        path = getIntent().getStringExtra("path_key");
        // 没有传入有效的路径
        if (TextUtils.isEmpty(path)) {
            // Finishing here skips all view setup, so adapter and mangaList stay null; onDestroy
            // guards on mangaList for that reason.
            finish();
        } else {
            // 创建适配器
            adapter = new MangaAdapter(this);
            // 漫画列表
            mangaList = (ListView) findViewById(R.id.manga_list);
            mangaList.setAdapter(adapter);
            mangaList.setOnItemClickListener(new MangaItemClickListener(this));

            // 下载的状态栏
            statusBox = (ViewDownloadStatusBox) findViewById(R.id.layoutStatus);
            statusBox.initViews();
            statusBox.setListener(this);

            // 路径文字
            TextView pathText = (TextView) findViewById(R.id.path);
            pathText.setText(path);
            
            StatManager.getInstance().legacyStart();
            
            // 关闭按钮
            ImageButton closeButton = (ImageButton) findViewById(R.id.close_button);
            closeButton.setOnClickListener(new BackClickListener(this));
        }
    }

    // 销毁
    @Override
    protected void onDestroy() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = null;
        // 释放中
        if (mangaList != null) {
            mangaList.setAdapter(null);
            items.clear();
            // items is set to null here, so reloadItems must not run after destruction.
            items = null;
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
    protected void onResume() {
        // 重新加载漫画
        reloadItems();

        super.onResume();
        StatManager.onPageResume(this);
    }
}
