/*
 * Dialog button listener that sends the user from a comment list to the login screen.
 */
package cn.elvetro.manga.hd.view;

import android.content.DialogInterface;
import android.content.Intent;

final class LoginPromptListener implements android.content.DialogInterface.OnClickListener {
    /**
     * The list only provides the context used to build and start the login intent.
     */
    final HDViewBaseMangaCommentList list;

    LoginPromptListener(HDViewBaseMangaCommentList pList) {
        this.list = pList;
    }

    /**
     * Any button opens the login screen, started from the list's context.
     */
    public final void onClick(DialogInterface dialoginterface, int i) {
        Intent intent = new Intent(this.list.getContext(), HDActivityLogin.class);
        this.list.getContext().startActivity(intent);
    }
}
