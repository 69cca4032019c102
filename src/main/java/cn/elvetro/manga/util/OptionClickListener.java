/*
 * Handles the choice made in DirectoryPicker's options dialog by its index. Index 0 uses the
 * external storage root. Index 1 reuses the current app path, or asks for a path when that is
 * empty, and index 2 always asks for one. Asking means a text-entry dialog handled by
 * InputConfirmListener on KitKat or later. On older versions it starts a folder-picker activity
 * whose result returns through DirectoryPicker.onActivityResult with request code 130.
 */
package cn.elvetro.manga.util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import cn.elvetro.manga.hd.ActivitySelectDir;
import cn.elvetro.manga.hd.ActivitySelectDir2;
import cn.elvetro.manga.hd.R;
import cn.elvetro.manga.logic.AppPaths;
import cn.elvetro.manga.logic.FileItem;

final class OptionClickListener implements DialogInterface.OnClickListener {

    String currentPath = "";
    final DirectoryPicker owner;

    public OptionClickListener(final DirectoryPicker owner, final String currentPath) {
        this.owner = owner;
        this.currentPath = currentPath;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // Indexes follow the arrays built in showOptions. With a non-empty currentPath they are
        // local, app name, and full or external path. With an empty one only local and the last
        // option remain, so that last option arrives as 1.
        switch (which) {
            case 0:
                String phonePath = AppPaths.getExternalRoot();
                this.owner.setDirectory(phonePath);
                break;
            case 1:
                // An empty currentPath means index 1 is the last option of the shorter list, so
                // this branch acts like case 2.
                if (TextUtils.isEmpty(this.currentPath)) {
                    if ( BuildCompat.isKitKatOrLater() ) {
                        EditText input = new EditText(this.owner.activity);
                        input.setSingleLine();

                        AlertDialog.Builder builder = new AlertDialog.Builder(this.owner.activity);
                        builder.setView(input);
                        builder.setTitle(R.string.option_compatchoicepath);
                        builder.setNegativeButton(R.string.cancel, null);
                        builder.setPositiveButton(R.string.ok, new InputConfirmListener(this.owner, input));
                        builder.show();
                    } else {
                        Intent intent = new Intent(this.owner.activity, ActivitySelectDir2.class);
                        // Passes FileItem.FLAG_FILE under "list_filter_key" to this picker; case 2
                        // starts a different picker class with no extra.
                        intent.putExtra("list_filter_key", FileItem.FLAG_FILE);
                        this.owner.activity.startActivityForResult(intent, 130);
                    }
                } else {
                    this.owner.setDirectory(this.currentPath);
                }
                break;
            case 2:
                if ( BuildCompat.isKitKatOrLater() ) {
                    EditText input = new EditText(this.owner.activity);
                    input.setSingleLine();

                    AlertDialog.Builder builder = new AlertDialog.Builder(this.owner.activity);
                    builder.setView(input);
                    builder.setTitle(R.string.option_compatchoicepath);
                    builder.setNegativeButton(R.string.cancel, null);
                    builder.setPositiveButton(R.string.ok, new InputConfirmListener(this.owner, input));
                    builder.show();
                } else {
                    Intent intent = new Intent(this.owner.activity, ActivitySelectDir.class);
                    this.owner.activity.startActivityForResult(intent, 130);
                }
            // case 2 falls through to here, and default only breaks, so nothing more happens.
            default:
                break;
        }
    }

}
