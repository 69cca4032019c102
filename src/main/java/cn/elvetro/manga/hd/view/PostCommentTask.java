/*
 * Posts one comment in the background for CommentPostFragment. onPreExecute hides the keyboard,
 * shows warningLayout and locks the input and submit button. doInBackground sends the fragment's
 * target fields, the session title (empty when logged out) and the content through
 * ApiClient.recordDiscuss. onPostExecute and onCancelled both restore the views. On returnCode 0
 * it updates the stored text and rate counters that submitComment checks, notifies the listener
 * and closes the editor; any other code shows an error dialog.
 */
package cn.elvetro.manga.hd.view;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;
import cn.elvetro.manga.hd.R;
import cn.elvetro.manga.logic.ApiClient;
import cn.elvetro.manga.logic.AppPreferences;
import cn.elvetro.manga.logic.BaseResult;
import cn.elvetro.manga.logic.UserSessionManager;
import cn.elvetro.manga.util.CompatAsyncTask;

final class PostCommentTask extends CompatAsyncTask {

    final CommentPostFragment fragment;
    /**
     * This is the text as trimmed by submitComment, while the stored last content is re-read from
     * the input after posting.
     */
    private String content;

    public PostCommentTask(CommentPostFragment fragment, String content) {
        this.fragment = fragment;
        this.content = content;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        ApiClient apiClient = new ApiClient();
        String uname = "";
        if (UserSessionManager.getInstance().isLoggedIn()) {
            uname = UserSessionManager.getInstance().getSession().getTitle();
        }

        return apiClient.recordDiscuss(fragment.mangaId, fragment.commentType, fragment.chapterId,
                fragment.pageNum, uname, content);
    }

    @Override
    protected final void onCancelled() {
        super.onCancelled();

        if (fragment.warningLayout != null) {
            fragment.warningLayout.setVisibility(View.GONE);
        }
        if (fragment.contentInput != null) {
            fragment.contentInput.setEnabled(true);
        }
        if (fragment.submitButton != null) {
            fragment.submitButton.setEnabled(true);
        }
    }

    @Override
    protected final void onPostExecute(Object result) {
        BaseResult newcomment = (BaseResult) result;
        super.onPostExecute(newcomment);

        if (fragment.warningLayout != null) {
            fragment.warningLayout.setVisibility(View.GONE);
        }
        if (fragment.contentInput != null) {
            fragment.contentInput.setEnabled(true);
        }
        if (fragment.submitButton != null) {
            fragment.submitButton.setEnabled(true);
        }

        // Result handling is skipped when the task was cancelled or when onDestroy has already
        // cleared the input.
        if (!isCancelled() && fragment.contentInput != null) {
            if (newcomment.returnCode == 0) {

                String notice = fragment.commentType == 0 ? fragment.getString(R.string.res_0x7f080356_comment_spam_notice)
                        : fragment.getString(R.string.res_0x7f080358_gallery_spam_notice);
                Toast.makeText(fragment.getActivity(), notice, Toast.LENGTH_LONG).show();

                AppPreferences.getInstance();
                // Saved so submitComment can reject an identical repeat.
                AppPreferences.setLastCommentContent(fragment.getActivity(), 
                        fragment.contentInput.getText().toString().trim());

                long lastTime;
                AppPreferences.getInstance();
                lastTime = AppPreferences.getLastCommentTime(fragment.getActivity());
                long now = System.currentTimeMillis();

                // Within a minute of the stored window start the count grows; otherwise the window
                // restarts at now with count 1. For example, posts at 0, 10, 20 and 30 s give a
                // count of 4, so an attempt at 40 s is blocked, while one at 61 s starts a new
                // window.
                if (Math.abs((now - lastTime) / (60 * 1000)) < 1) {
                    int count;
                    AppPreferences.getInstance();
                    count = AppPreferences.getCommentCount(fragment.getActivity());
                    AppPreferences.getInstance();
                    AppPreferences.setCommentCount(fragment.getActivity(), count + 1);
                } else {
                    AppPreferences.getInstance();
                    AppPreferences.setLastCommentTime(fragment.getActivity(), now);
                    AppPreferences.getInstance();
                    AppPreferences.setCommentCount(fragment.getActivity(), 1);
                }

                // Lets the opener, such as CommentListFragment, reload its list before the editor
                // closes.
                if (fragment.listener != null) {
                    fragment.listener.onCommentPosted();
                }
                fragment.closeFragment();

            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
                builder.setTitle(fragment.getString(R.string.res_0x7f080313_comment_label));
                String msg = newcomment.msg;
                // Without a server message, a generic text formatted with the return code is shown
                // instead.
                if (msg == null || msg.equals("")) {
                    msg = fragment.getString(R.string.res_0x7f080359_comment_remote_error,
                            newcomment.returnCode);
                }
                builder.setMessage(msg);
                builder.setCancelable(false);

                // Retry re-runs submitComment, so the local checks apply again before a new task
                // starts.
                if (newcomment.retry) {
                    builder.setPositiveButton(
                            fragment.getString(R.string.res_0x7f080348_comment_tip_notok_gotoagain),
                            new RetrySubmitListener(fragment));
                }
                // Cancel only dismisses and leaves the text in the editor.
                builder.setNegativeButton(fragment.getString(R.string.dialog_button_cancel), null);

                builder.show();
            }
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();

        fragment.hideKeyboard();

        if (fragment.warningLayout != null) {
            fragment.warningLayout.setVisibility(View.VISIBLE);
        }
        if (fragment.contentInput != null) {
            fragment.contentInput.setEnabled(false);
        }
        if (fragment.submitButton != null) {
            fragment.submitButton.setEnabled(false);
        }
    }
}
