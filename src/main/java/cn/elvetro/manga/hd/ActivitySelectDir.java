/*
 * Lets the user browse subdirectories, starting at the saved download path, and pick one. The list
 * is backed by dirList, which refreshDirList clears and refills in place so the SimpleAdapter
 * built on that same list shows the new entries; tapping an entry appends its name to currentPath,
 * and the parent button climbs one level. The confirm and new-folder buttons open dialogs whose
 * listeners hold this activity, and returnSelectedPath sends a path back under "path_key" with
 * result code 131 before finishing. onCreate sets up the views and adapter before its first
 * refreshDirList call and starts legacy statistics that onDestroy stops.
 */
package cn.elvetro.manga.hd;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.elvetro.manga.logic.AppPaths;
import cn.elvetro.manga.logic.AppPreferences;
import cn.elvetro.manga.logic.StatManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * 选择目录
 */
public class ActivitySelectDir extends BukaTranslucentActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView dirListView;
    private TextView newDirButton;
    private Button parentButton;
    private Button selectButton;
    private TextView pathView;
    private SimpleAdapter dirAdapter;
    /**
     * Path shown and listed; each navigation step updates it and then calls refreshDirList.
     */
    String currentPath = "";// 当前目录
    /**
     * Raw list of maps, each holding one "dirName" entry, shared with dirAdapter.
     */
    private ArrayList dirList = new ArrayList();// 目录列表
    /**
     * External storage root; the parent button is disabled only when currentPath equals this
     * string exactly.
     */
    private String rootDir;

    // Returns the chosen path to the caller and closes the activity
    static void returnSelectedPath(ActivitySelectDir dir, String path) {
        Intent intent = new Intent();
        intent.putExtra("path_key", path);
        dir.setResult(131, intent);
        dir.finish();
    }
    
    /**
     * 显示toast信息
     * 
     * @param info
     *            信息
     */
    private void showToast(String info) {
        Toast toast = Toast.makeText(this.getApplicationContext(), info,
                Toast.LENGTH_LONG);
        // Shows the toast centred, for the long duration, through the application context.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
    
    void refreshDirList() {
       
        // When currentPath does not exist only a toast is shown, and the label and list keep their
        // old contents.
        File f = new File(currentPath);
        if (!f.exists()) {
            showToast(getString(R.string.selectdir_tips_noexists));
        } else {
            pathView.setText(currentPath);
            parentButton.setEnabled(!currentPath.equals(rootDir));

            dirList.clear();
            // An "external_sd" child is put first when it exists and skipped in the loop below, so
            // it appears once.
            File subfile = new File(currentPath + "/external_sd");
            if (subfile.exists()) {
                HashMap<String, Object> item = new HashMap<String, Object>();
                item.put("dirName", "external_sd");
                dirList.add(item);
            }

            // listFiles returns null when the path cannot be listed, leaving only the entry above;
            // sorting uses File ordering by path name, and only directories are kept. Example:
            // children "b", "a.txt", "a" and "external_sd" give the list external_sd, a, b.
            File[] fs = f.listFiles();
            if (fs != null) {
                Arrays.sort(fs);
                for (File file : fs) {
                    if (file.isDirectory() && !file.getName().equals("external_sd")) {
                        HashMap<String, Object> item = new HashMap<String, Object>();
                        item.put("dirName", file.getName());
                        dirList.add(item);
                    }
                }
            }
            // Tells the adapter its data changed wholesale, since the same list object was
            // rebuilt.
            dirAdapter.notifyDataSetInvalidated();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.selectdir_parent:
                // Moves to the parent directory; getParentFile returns null at the filesystem
                // root, and then nothing changes. Example: /mnt/sdcard/Download becomes
                // /mnt/sdcard.
                File f = new File(currentPath);
                if (!f.exists()) {
                    showToast(getString(R.string.selectdir_tips_noexists));
                } else {
                    f = f.getParentFile();
                    if (f != null) {
                        currentPath = f.getPath();
                        refreshDirList();
                    }
                }
                break;
            case R.id.selectdir_confirm: {
                // 确认选择此目录
                AlertDialog.Builder b = new AlertDialog.Builder(this);
                
                // The dialog cannot be cancelled with back; the negative button just closes it and
                // ConfirmDirListener handles the positive one.
                b.setMessage(
                        String.format(getString(R.string.selectdir_confirm_tips), currentPath));
                b.setCancelable(false);
                b.setPositiveButton(getString(R.string.selectdir_confirm_ok), new ConfirmDirListener(ActivitySelectDir.this));
                b.setNegativeButton(getString(R.string.selectdir_confirm_cancel), null);
                b.show();
            }   
            break;
            case R.id.selectdir_newdir: {
                // The input starts with currentPath so the user edits a full path;
                // CreateDirListener gets this field for the positive button.
                EditText inputEdit = new EditText(ActivitySelectDir.this);
                inputEdit.setSingleLine(true);
                inputEdit.setText(currentPath);
                AlertDialog.Builder b = new AlertDialog.Builder(this);
                b.setTitle(getString(R.string.selectdir_newdir_Title)).setView(
                        inputEdit)
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.ok_ok),
                                new CreateDirListener(ActivitySelectDir.this, inputEdit))
                        .setNegativeButton(getString(R.string.ok_cancel), null)
                        .show();
                break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Joins with a single slash. Example: currentPath /mnt/sdcard and entry manga give
        // /mnt/sdcard/manga.
        currentPath = String.format("%s/%s", currentPath,
                (String) ((HashMap) dirList.get(position)).get("dirName"));
        refreshDirList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectdir);

        // 判断sdcard是否存在
        boolean exist = AppPaths.isSdCardMounted();
        if (!exist) {
            showToast(getString(R.string.selectdir_tips_nosdcard));
            finish();
        }
        // The starting path comes from preferences while the root limit is the external storage
        // directory; refreshDirList compares the two only as strings.
        currentPath = AppPreferences.getInstance().getDownloadAppPath();
        rootDir = Environment.getExternalStorageDirectory().getAbsolutePath();

        // 初始化列表
        dirAdapter = new SimpleAdapter(this, dirList,
                R.layout.desktop_defview_item_1, new String[] { "dirName" },
                new int[] { R.id.filelistitem_text1 });

        dirListView = (ListView) findViewById(R.id.selectdir_list);
        dirListView.setOnItemClickListener(this);
        dirListView.setAdapter(dirAdapter);

        // 初始化按钮
        parentButton = (Button) findViewById(R.id.selectdir_parent);
        parentButton.setOnClickListener(this);
        selectButton = (Button) findViewById(R.id.selectdir_confirm);
        selectButton.setOnClickListener(this);

        newDirButton = (TextView) findViewById(R.id.selectdir_newdir);
        newDirButton.setOnClickListener(this);

        // 初始化显示目录
        pathView = (TextView) findViewById(R.id.selectdir_path);

        // Called last because it uses pathView, parentButton and dirAdapter, all assigned above.
        refreshDirList();

        StatManager sm = StatManager.getInstance();
        sm.legacyStart();
    }

    @Override
    protected void onDestroy() {
        // Stops the legacy statistics started in onCreate and detaches the adapter from the list
        // view.
        StatManager sm = StatManager.getInstance();
        sm.legacyStop();
        dirListView.setAdapter(null);
        dirAdapter = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Here super runs before the statistic call on resume and after it on pause.
        StatManager.onPageResume(this);
    }

    @Override
    protected void onPause() {
        StatManager.onPagePause(this);
        super.onPause();
    }
}
