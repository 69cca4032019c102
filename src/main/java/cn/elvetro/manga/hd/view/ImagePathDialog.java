/*
 * Popup dialog for typing a directory path. onCreate inflates the layout, asks for the soft
 * keyboard, and sends OK and Cancel to one ImagePathDialogClickListener. setPath fills the field,
 * puts the caret at the end and shows the keyboard. On OK, submitPath checks the text for being
 * empty, missing, not a directory or unreadable, shows a toast for the first failure, and
 * otherwise hands the text to the PathSelectListener.
 */
package cn.elvetro.manga.hd.view;

import android.content.Context;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import cn.elvetro.manga.hd.R;

public final class ImagePathDialog extends PopupMenuView {
    public ImagePathDialog(Context context) {
        super(context);
    }

    private void showToast(int resId) {
        Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT).show();
    }

    // Validates the entered path and passes it on if it is a readable directory
    void submitPath() {
        String path = this.pathEdit.getText().toString();
        if (TextUtils.isEmpty(path)) {
            showToast(R.string.toast_path_empty);
            return;
        }

        // The checks run in this order, so each toast names the first failing condition; for
        // example, a regular file passes exists but stops at isDirectory.
        File dir = new File(path);
        if (!dir.exists()) {
            showToast(R.string.toast_path_not_exist);
            return;
        }

        if (!dir.isDirectory()) {
            showToast(R.string.toast_path_not_dir);
            return;
        }

        if (!dir.canRead()) {
            showToast(R.string.toast_path_cant_read);
            return;
        }

        // With no listener set, a valid path goes nowhere.
        if (this.pathListener != null) {
            this.pathListener.onPathSelected(path);
        }
    }
    
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.hd_dialog_path);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        this.titleView = (TextView)findViewById(R.id.title);
        
        this.pathEdit = (EditText)findViewById(R.id.path_edit);
        this.okButton = (Button)findViewById(R.id.btn_ok);
        this.cancelButton = (Button)findViewById(R.id.btn_cancel);

        this.okButton.setOnClickListener(this.clickHandler);
        this.cancelButton.setOnClickListener(this.clickHandler);
    }

    public final void setPathListener(PathSelectListener listener) {
        this.pathListener = listener;
    }

    /**
     * onCreate must have run first, because pathEdit is only looked up there.
     */
    public final void setPath(String path) {
        this.pathEdit.setText(path);
        CharSequence text = this.pathEdit.getText();
        // Selecting at the text length places the caret after the last character.
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable)text;
            Selection.setSelection(spanText, text.length());
        }

        // SHOW_IMPLICIT is a request that the input method may decline.
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(this.pathEdit, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Created with the dialog, before onCreate, so it exists when the buttons are wired.
     */
    private ImagePathDialogClickListener clickHandler = new ImagePathDialogClickListener(this);
    
    private TextView titleView;
    EditText pathEdit;
    private Button okButton;
    private Button cancelButton;
    PathSelectListener pathListener;
}
