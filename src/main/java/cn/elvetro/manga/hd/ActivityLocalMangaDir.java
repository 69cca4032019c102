/*
 * Manages the user's list of local manga directories. It shows the list, opens a directory in
 * ActivityLocalManga2, adds a folder picked in ActivitySelectDir2, and removes selected folders
 * after the user confirms. Each add or removal is written back to AppPreferences and followed by
 * setEditMode(false), so the button states and the empty label match the list. On the very first
 * opening, the app's own folder without its trailing slash is seeded as a directory. The open
 * counter is then increased on every opening. The listener callbacks and the click handler all
 * switch modes through setEditMode.
 */
package cn.elvetro.manga.hd;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvetro.manga.logic.AppPaths;
import cn.elvetro.manga.logic.AppPreferences;
import cn.elvetro.manga.logic.FileItem;
import cn.elvetro.manga.logic.StatManager;
import cn.elvetro.manga.util.FileUtils;

public class ActivityLocalMangaDir extends BukaTranslucentActivity implements View.OnClickListener, DirListListener {
    ViewLocalMangaDirList dirList;
    
    // 关闭图标
    private ImageView closeIcon;
    // 选择目录按钮
    private Button selectDirButton;
    // 编辑按钮
    private Button confirmButton;
    // 清除按钮
    private Button clearButton;
    // 全选按钮
    private Button refreshButton;
    // 保存按钮
    private Button saveButton;
    // 编辑模式下容器
    private LinearLayout normalBar;
    // 普通模式下容器
    private LinearLayout editBar;
    // 空文字
    private TextView emptyText;
    
    // 删除选中的目录，保存目录列表并退出编辑模式
    static void removeSelectedDirs(ActivityLocalMangaDir activity){
        // Order matters: the selection is removed first, the remaining list is saved, and edit
        // mode is left last so the buttons are recomputed from the shortened list.
        activity.dirList.removeSelected();
        AppPreferences.getInstance().setLocalMangaDirs(activity.dirList.getDirs());
        activity.setEditMode(false);
    }

    /**
     * In edit mode normalBar is shown and editBar hidden, and the reverse otherwise. The clear
     * button is enabled only if the selection is non-empty at the moment of the switch.
     */
    private void setEditMode(boolean bEditMode){
        dirList.setSelectionMode(bEditMode);
        editBar.setVisibility(bEditMode ? View.GONE : View.VISIBLE);
        normalBar.setVisibility(bEditMode ? View.VISIBLE : View.GONE);
        
        clearButton.setEnabled(!dirList.getSelectedDirs().isEmpty());
        
        // 是否空
        if (dirList.getDirs().isEmpty()){
            confirmButton.setEnabled(false);
            emptyText.setVisibility(View.VISIBLE);
        }else{
            confirmButton.setEnabled(true);
            emptyText.setVisibility(View.GONE);
        }
    }

    // ---- DirListListener begin -----
    @Override
    final public void openManga(String path) {
        Intent intent = new Intent(this, ActivityLocalManga2.class);
        intent.putExtra("path_key", path);
        startActivity(intent);
    }
    
    @Override
    final public void onStartEdit(){
        // Both edit callbacks only switch into edit mode; neither changes the directory list here.
        setEditMode(true);
    }
    
    @Override
    final public void onEditAll(){
        setEditMode(true);
    }
    // ---- DirListListener end -----

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 130 is the request code sent with the directory picker below, and 131 is the result code
        // this screen accepts. An empty path or one already in the list is ignored, so nothing is
        // added or saved in that case.
        if (requestCode == 130 && resultCode == 131){
            String path = data.getStringExtra("path_key");
            if (!TextUtils.isEmpty(path) && !dirList.getDirs().contains(path)){
                dirList.addDir(path);
                AppPreferences.getInstance().setLocalMangaDirs(dirList.getDirs());
                setEditMode(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.close_icon:
            finish();
            break;
        case R.id.btnClear:
        {
            // Nothing is removed here. Removal is left to the positive button's
            // ClearDirsClickListener, and cancel only closes the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.local_dirs_remove_confirm);
            builder.setPositiveButton(R.string.dialog_ok, new ClearDirsClickListener(this));
            builder.setNegativeButton(R.string.dialog_cancel, null);
            builder.show();
        }
            break;
        case R.id.btnSelectAll:
            // Selects every directory without calling setEditMode, so the clear button keeps the
            // enabled state it was given at the last mode switch.
            dirList.selectAll();
            break;
        case R.id.btnSave:
            setEditMode(false);
            break;
        case R.id.btnSelectDir:
        {
            Intent intent = new Intent(this, ActivitySelectDir2.class);
            // File and image flags are sent as the list filter, and only the image flag as the
            // select filter. The picked path returns through onActivityResult with request code
            // 130.
            intent.putExtra("list_filter_key", FileItem.FLAG_FILE | FileItem.FLAG_IMAGE);
            intent.putExtra("select_filter_key", FileItem.FLAG_IMAGE);
            startActivityForResult(intent, 130);
        }
            break;
        case R.id.btnClearEdit:
            // The view held in confirmButton only enters edit mode; the actual removal starts from
            // btnClear.
            setEditMode(true);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // 布局文件
        setContentView(R.layout.act_local_manga_dir);
        
        dirList = (ViewLocalMangaDirList)findViewById(R.id.dirList);
        closeIcon = (ImageView)findViewById(R.id.close_icon);
        selectDirButton = (Button)findViewById(R.id.btnSelectDir);
        confirmButton = (Button)findViewById(R.id.btnClearEdit);
        clearButton = (Button)findViewById(R.id.btnClear);
        refreshButton = (Button)findViewById(R.id.btnSelectAll);
        saveButton = (Button)findViewById(R.id.btnSave);
        normalBar = (LinearLayout)findViewById(R.id.layoutNormal);
        editBar = (LinearLayout)findViewById(R.id.layoutEdit);
        emptyText = (TextView)findViewById(R.id.txtEmpty);
        
        // 打开这个页面的次数
        int openTimes = AppPreferences.getInstance().getOpenLocalMangaDirTimes(this);
        // 如果是第一次打开，那么把我的下载目录设置默认漫画目录
        if (openTimes == 0){
            String defaultDir = FileUtils.trimTrailingSlash(AppPaths.getMyDir());
            AppPreferences.getInstance().addLocalMangaDir(defaultDir);
        }
        AppPreferences.getInstance().setOpenLocalMangaDirTimes(this, ++openTimes);
        dirList.addDirs(AppPreferences.getInstance().getLocalMangaDirs());
        dirList.setListener(this);
        // Called after the directories and listener are set, so the buttons and empty label
        // reflect the loaded list.
        setEditMode(false);
        
        // 关闭按钮
        closeIcon.setOnClickListener(this);
        selectDirButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        
        // Paired with legacyStop in onDestroy.
        StatManager.getInstance().legacyStart();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        StatManager.getInstance().legacyStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatManager.onPagePause(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        StatManager.onPageResume(this);
    }
   
}
