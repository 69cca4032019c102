/*
 * Browses the files and folders under a root directory passed in the intent and shows where
 * reading last stopped below the current folder. The file list view owns navigation. The back key
 * moves up a level while the list can go back, and otherwise closes the screen. On every resume,
 * the latest reading record whose name begins with currentPath is loaded. It is turned into a
 * message built from the part of its path after currentPath and a 1-based page number. The read
 * button reopens that record in the reader.
 */
package cn.elvetro.manga.hd;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvetro.manga.logic.FileItem;
import cn.elvetro.manga.logic.LocalTable;
import cn.elvetro.manga.logic.RecordEntry;
import cn.elvetro.manga.logic.StatManager;

public class ActivityLocalManga2 extends BukaTranslucentActivity implements View.OnClickListener {
    // 指定的漫画根目录
    private String rootPath;
    // 当前显示的目录
    String currentPath;
    
    // 显示路径的文字
    TextView pathText;
    // 返回上一层目录
    private ImageButton backButton;
    // 位置信息
    private RelativeLayout infoLayout;
    private TextView infoText;
    // 当前位置信息
    private RecordEntry currentInfo;
    // 漫画列表
    private ViewLocalFileList fileList;
    
    // 点击目录监听器
    private PathListener listener = new LocalMangaPathListener(this);
    
    // 加载位置信息
    final void loadInfo(){
        // If the database cannot be opened, currentInfo keeps whatever value it already had.
        LocalTable localTable = new LocalTable();
        if (localTable.open(this)){
            currentInfo = localTable.findLatestByPrefix(currentPath);
            localTable.closeDatabase();
        }
    }
    
    // 更新位置信息
    final void updateInfo(){
        // The info row is hidden when the record is absent, unnamed or not under currentPath.
        // Example: with currentPath "/sd/manga" and record name "/sd/manga/One/ch1", the shown
        // path is "/One/ch1", and a stored picId of 4 is shown as page 5.
        if (currentInfo == null || TextUtils.isEmpty(currentInfo.name) || !currentInfo.name.startsWith(currentPath)){
            infoLayout.setVisibility(View.GONE);
        }else{
            String path = currentInfo.name.substring(currentPath.length());

            infoLayout.setVisibility(View.VISIBLE);
            String message;
            // With no chapter name, the page-only string gets two arguments; otherwise the chapter
            // string gets three. Each string resource must match its argument count.
            if (TextUtils.isEmpty(currentInfo.chapterName)){
                message = String.format(getString(R.string.local_last_read_page), path, currentInfo.picId + 1);
            }else{
                message = String.format(getString(R.string.local_last_read_chapter), path, currentInfo.chapterName, currentInfo.picId + 1);
            }
            infoText.setText(message);
        }
    }
    
    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.btnBack:
            finish();
            break;
        case R.id.btnRead:
        {
            RecordEntry recordEntry = currentInfo;
            // Does nothing until a record with a name has been loaded by loadInfo.
            if (recordEntry != null && !TextUtils.isEmpty(recordEntry.name)){
                ActivityLocalReader.startReader(this, recordEntry.name, recordEntry.chapterName);
            }
        }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置页面
        setContentView(R.layout.act_local_manga);

        // 取得路径
        rootPath = getIntent().getStringExtra("path_key");
        // 没有传入有效的路径
        if (TextUtils.isEmpty(rootPath)) {
            finish();
        } else {
            // 当前目录
            currentPath = rootPath;
            // 标题
            pathText = (TextView) findViewById(R.id.txtPath);
            pathText.setText(currentPath);
            // 返回
            backButton = (ImageButton) findViewById(R.id.btnBack);
            backButton.setOnClickListener(this);
            // 位置布局
            infoLayout = (RelativeLayout) findViewById(R.id.infoLayout);
            infoText = (TextView) findViewById(R.id.txtLocationInfo);
            findViewById(R.id.btnRead).setOnClickListener(this);
            
            // 漫画列表
            fileList = (ViewLocalFileList) findViewById(R.id.file_list);
            // The first mask covers images, files and directories, and the second covers only
            // images and directories. Root and current path are the same because browsing starts
            // at the root.
            fileList.setup(rootPath, currentPath, FileItem.FLAG_IMAGE | FileItem.FLAG_FILE | FileItem.FLAG_DIRECTORY,
                           FileItem.FLAG_IMAGE | FileItem.FLAG_DIRECTORY);
            fileList.setPathListener(listener);
            fileList.initViews();
        }
    }

    // 销毁
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Released after the superclass teardown and then set to null, so onKeyDown falls back to
        // finish once the list is gone.
        if(fileList != null){
            fileList.release();
            fileList = null;
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always reported as handled, so the screen is never closed by the system's
        // default back handling; closing happens only through finish.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if (fileList != null && fileList.canGoBack()){
                fileList.goBack();
            }else{
                finish();
            }
            return true;
        }
        // Only back is reported as handled; other keys go on to the system.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        StatManager.onPagePause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {

        super.onResume();
        StatManager.onPageResume(this);

        // Runs on every resume so a newer reading record shows up when the screen returns.
        // loadInfo must run before updateInfo, which reads currentInfo.
        loadInfo();
        updateInfo();
    }
}
