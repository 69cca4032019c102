/*
 * Positive-button handler for the typed-path dialog. It strips trailing slashes from the text,
 * passes a path that exists to DirectoryPicker.setDirectory, and shows a "not exist" toast
 * otherwise.
 */
package cn.elvetro.manga.util;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import cn.elvetro.manga.hd.R;

import java.io.File;

final class InputConfirmListener implements DialogInterface.OnClickListener {

    final DirectoryPicker owner;
    final EditText input;

    InputConfirmListener(final DirectoryPicker owner, final EditText input) {
        this.owner = owner;
        this.input = input;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // The regex removes every trailing "/", so "/sdcard//" becomes "/sdcard", while "/"
        // becomes empty and is then ignored.
        String dir = input.getText().toString().replaceAll("/+$", "");
        if ( !TextUtils.isEmpty(dir) ) {
            File f = new File(dir);
            if ( f.exists() ) {
                // 处理最后的目录分隔符
                if (dir.endsWith(File.separator))
                    dir = dir.substring(0, dir.length() - 1);
                this.owner.setDirectory(dir);
            } else {
                this.owner.showToast(this.owner.activity.getString(R.string.title_dir_not_exist));
            }
        }
    }

}
