/*
 * Picks a directory through a ViewLocalFileList browser plus a path text field in the top bar. The
 * list starts at the saved download path with list and select filters taken from the intent, and
 * the back key steps back through the list before closing the screen. The select button validates
 * currentPath and, if it names an existing directory, asks for confirmation; returnSelectedPath
 * sends a path back under "path_key" with result code 131 and finishes. enterEditMode and
 * exitEditMode swap the top bar between the button layout and a full-size editor, with the
 * editor's original layout saved by the first for the second to restore.
 */
package cn.elvetro.manga.hd;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.elvetro.manga.logic.AppPreferences;
import cn.elvetro.manga.logic.FileItem;
import cn.elvetro.manga.logic.StatManager;

import java.io.File;

public class ActivitySelectDir2 extends BukaTranslucentActivity implements View.OnClickListener {
    
    RelativeLayout rootLayout;
    private ViewLocalFileList fileList;
    ImageView backButton;
    Button selectButton;
    ViewEditText pathEditText;
    /**
     * Path checked by the select button; starts at the saved download path.
     */
    String currentPath;
    View filterPanel;
    /**
     * Editor layout saved by enterEditMode and restored by exitEditMode, so exitEditMode must
     * follow an enterEditMode call.
     */
    ViewGroup.LayoutParams savedLayoutParams;

    // Returns the chosen path to the caller and closes the activity
    static void returnSelectedPath(ActivitySelectDir2 dir, String path) {
        Intent intent = new Intent();
        intent.putExtra("path_key", path);
        dir.setResult(131, intent);
        dir.finish();
    }
    
    /**
     * Accepts only a non-empty path naming an existing directory. Example: an empty string, a
     * missing path or a regular file shows the invalid-path toast; an existing folder opens the
     * non-cancelable dialog, whose positive button gets the path through SelectDirConfirmListener.
     */
    final void confirmSelectDir(String path) {
        File f;
        boolean ret = false;
        
        if (!TextUtils.isEmpty(path)) {
            f = new File(path);
            if (f.exists() && f.isDirectory()) {
                ret = true;
            }
        }
        
        if (!ret) {
            Toast.makeText(this, getString(R.string.operatefolder_error_invalidpath), Toast.LENGTH_SHORT).show();
        } else {
            AlertDialog.Builder b = new AlertDialog.Builder(this);
            
            b.setMessage(
                    String.format(getString(R.string.selectdir_confirm_tips), path));
            b.setCancelable(false);
            b.setPositiveButton(getString(R.string.selectdir_confirm_ok), 
                    new SelectDirConfirmListener(ActivitySelectDir2.this, path));
            b.setNegativeButton(getString(R.string.selectdir_confirm_cancel), null);
            b.show();
        }
    }

    // Hides the buttons and stretches the path editor over the whole bar
    static void enterEditMode(ActivitySelectDir2 dir) {
        dir.backButton.setVisibility(View.GONE);
        dir.selectButton.setVisibility(View.GONE);
        dir.savedLayoutParams = dir.pathEditText.getLayoutParams();
        // The editor fills the whole top bar while editing, and the bar turns white behind a
        // transparent editor background.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        dir.pathEditText.setLayoutParams(params);
        dir.rootLayout.setBackgroundColor(Color.WHITE);
        dir.pathEditText.setBackgroundRes(R.drawable.transparent);
    }

    static void toggleKeyboard(ActivitySelectDir2 dir) {
        InputMethodManager imm = (InputMethodManager) dir.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard with implicit and forced show flags, only when the input
        // method manager reports being active.
        if (imm.isActive()) {
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT | InputMethodManager.SHOW_FORCED, 0);
        }
    }

    // Restores the buttons and the editor's original layout
    static void exitEditMode(ActivitySelectDir2 dir) {
        dir.backButton.setVisibility(View.VISIBLE);
        dir.selectButton.setVisibility(View.VISIBLE);
        dir.pathEditText.setLayoutParams(dir.savedLayoutParams);
        // Puts back the top bar and editor backgrounds that enterEditMode replaced.
        dir.rootLayout.setBackgroundResource(R.drawable.topbar_bg);
        dir.pathEditText.setBackgroundRes(R.drawable.search_text_bg);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.download_location_back:
                finish();
                break;
            case R.id.download_location_select:
                // Validates whatever path currentPath holds at the time of the tap.
                confirmSelectDir(currentPath);
                break;
            default:
                break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_dir_layout);
        rootLayout = (RelativeLayout) findViewById(R.id.selectdir_rootlayout);
        
        backButton = (ImageView) findViewById(R.id.download_location_back);
        // The back icon gets a BackClickListener holding this activity, while the select button
        // goes through onClick.
        backButton.setOnClickListener(new BackClickListener(this));
        
        selectButton = (Button) findViewById(R.id.download_location_select);
        selectButton.setOnClickListener(this);
        
        currentPath = AppPreferences.getInstance().getDownloadAppPath();
        pathEditText = (ViewEditText) findViewById(R.id.download_location_edit);
        pathEditText.setText(currentPath);
        
        pathEditText.setListener(new PathChangeListener(this));
        filterPanel = findViewById(R.id.select_filter_layout);
        
        Intent intent = getIntent();
        // The list filter defaults to FileItem.FLAG_FILE and the select filter to 0 when the
        // caller sends neither extra.
        int listFilter = intent.getIntExtra("list_filter_key", FileItem.FLAG_FILE);
        int selectFilter = intent.getIntExtra("select_filter_key", 0);
        
        fileList = (ViewLocalFileList) findViewById(R.id.download_location_file_list);
        // The browser is set up with currentPath as both of its first two arguments, and the path
        // listener is attached before initViews.
        fileList.setup(currentPath, currentPath, listFilter, selectFilter);
        fileList.setPathListener(new FileSelectListener(this));
        fileList.initViews();
    }
    
    @Override
    protected void onDestroy() {
        // Releases the list once and nulls it, which onKeyDown checks before using it.
        if (fileList != null) {
            fileList.release();
            fileList = null;
        }
        super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: it steps back in the list when possible and otherwise finishes
        // the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fileList != null && fileList.canGoBack()) {
                fileList.goBack();
            } else {
                this.finish();
            }
            return true;
        }
        
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onPause() {
        // Here statistics pause after super.onPause and resume after super.onResume.
        super.onPause();
        StatManager.onPagePause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatManager.onPageResume(this);
    }
}
