/*
 * Editor for writing and posting a comment. setCommentParams must supply the target, type, extra
 * ids, button label and posted-callback before the view is built. Submitting trims the text and
 * runs local checks for length, posting rate and newline spam; only text that passes reaches
 * PostCommentTask, which posts in the background and works on this fragment's fields. Closing with
 * five or more characters typed asks for confirmation first.
 */
package cn.elvetro.manga.hd.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import cn.elvetro.manga.hd.R;
import cn.elvetro.manga.logic.AppPreferences;

public final class CommentPostFragment extends BaseFragment implements OnClickListener {

    /**
     * These fields are package-visible so PostCommentTask, CommentLengthWatcher and the dialog
     * listeners can read the post parameters and views directly.
     */
    int mangaId;
    int commentType;
    int chapterId;
    int pageNum;
    String buttonLabel;
    OnCommentPostedListener listener;

    Button limitButton;
    Button submitButton;
    EditText contentInput;
    LinearLayout warningLayout;

    private final int maxLength = 140;
    /**
     * Trimmed text must be longer than this, so at least 5 characters, both to post and to trigger
     * the discard prompt.
     */
    private final int minLength = 4;
    private PostCommentTask postTask;

    // ASCII characters count as half a character, everything else as a whole one
    static long measureLength(CharSequence text) {
        double length = 0.0;
        for (int index = 0; index < text.length(); index++) {
            char ch = text.charAt(index);
            // Characters 1 through 126 count 0.5. NUL, DEL and anything outside ASCII count 1.
            if (ch > '\0' && ch < '\u007f') {
                length += 0.5;
            } else {
                length += 1.0;
            }
        }
        // Halves round up, so "abc" measures 1.5 and returns 2.
        return Math.round(length);
    }

    /**
     * The dialog cannot be dismissed with back. Its OK button closes the editor when closeAfter is
     * set, and a Cancel button that only dismisses is added just when cancable is true.
     */
    private void showDialog(String title, String message, boolean closeAfter, boolean cancable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.dialog_button_ok), new PostDialogListener(this,
                closeAfter));
        if (cancable) {
            builder.setNegativeButton(getString(R.string.dialog_button_cancel),
                    new DialogCancelListener(this));
        }
        builder.show();
    }

    final void submitComment() {

        if (contentInput != null) {
            String content = contentInput.getText().toString().trim();
            // For example, "abcd" (4 characters) is rejected and "abcde" (5) goes on to the rate
            // checks.
            if (content.length() < minLength + 1) {
                showDialog(getString(R.string.res_0x7f080313_comment_label),
                        getString(R.string.res_0x7f080355_comment_content_too_short), false, false);
            } else {

                String lastContent;
                boolean fast = false;
                AppPreferences.getInstance();
                lastContent = AppPreferences.getLastCommentContent(getActivity());
                // Text identical to the last successful post always counts as too fast.
                if (!lastContent.equals(content)) {
                    long lastTime;
                    AppPreferences.getInstance();
                    lastTime = AppPreferences.getLastCommentTime(getActivity());
                    // Integer division makes this true only while the stored time is less than
                    // 60,000 ms away; 59,999 ms divides to 0. PostCommentTask restarts that window
                    // when a post lands outside it.
                    if (Math.abs((System.currentTimeMillis() - lastTime) / (60 * 1000)) < 1) {
                        int count;
                        AppPreferences.getInstance();
                        count = AppPreferences.getCommentCount(getActivity());
                        // Four successful posts already counted in the current minute block a
                        // fifth until the window ends.
                        if (count >= 4) {
                            fast = true;
                        }
                    }
                } else {
                    fast = true;
                }
                if (!fast) {
                    boolean spam = false;
                    // Three newlines in a row mark spam unless they sit at the very start.
                    if (content.indexOf("\n\n\n") > 0) {
                        spam = true;
                    }
                    if (!spam) {
                        // startLen - newLen is the number of newline characters in the text.
                        String tmpContent = content.replaceAll("\n", "");
                        int startLen = content.length();
                        int newLen = tmpContent.length();
                        // newLen divided by the newline count is integer division. Twenty
                        // characters plus 8 newlines gives 20/8 = 2, under 3, so it is spam; 30
                        // plus 6 gives 5 and passes. More than 15 newlines is spam regardless.
                        if ((startLen - newLen > 5)
                                && ((newLen / (startLen - newLen) * 1.0f) < 3.0f)) {
                            spam = true;
                        } else if (startLen - newLen > 15) {
                            spam = true;
                        }
                    }
                    if (spam) {
                        // spam-like content is dropped with the same notice as a successful post
                        String notice;
                        if (commentType == 0) {
                            notice = getString(R.string.res_0x7f080356_comment_spam_notice);
                        } else {
                            notice = getString(R.string.res_0x7f080358_gallery_spam_notice);
                        }
                        Toast.makeText(getActivity(), notice, Toast.LENGTH_LONG).show();
                        closeFragment();

                    } else {

                        // Any earlier post still running is cancelled, so only one task is tracked
                        // and onDestroy can stop it.
                        if (postTask != null) {
                            postTask.cancel(true);
                        }
                        postTask = new PostCommentTask(this, content);
                        postTask.executeCompat(new Void[0]);
                    }
                } else {
                    showDialog(getString(R.string.res_0x7f080313_comment_label),
                            getString(R.string.res_0x7f08034e_comment_post_too_fast), false, false);
                }
            }
        }
    }

    /**
     * Hides the keyboard first, then pops the back stack, or removes this fragment directly when
     * nothing was popped.
     */
    final void closeFragment() {
        hideKeyboard();
        if (!getActivity().getSupportFragmentManager().popBackStackImmediate()) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        }
    }

    final void hideKeyboard() {
        if (contentInput != null) {
            InputMethodManager im = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(contentInput.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public final void setCommentParams(int id, int type, int extra1, int extra2, String label,
            OnCommentPostedListener l) {
        mangaId = id;
        commentType = type;
        chapterId = extra1;
        pageNum = extra2;
        buttonLabel = label;
        listener = l;
    }

    /**
     * Returns true when it showed the discard dialog, whose OK closes the editor. False means
     * fewer than five trimmed characters, and no dialog was shown.
     */
    public final boolean confirmDiscardIfDirty() {
        boolean shouldShow = false;
        if (contentInput != null) {
            String content = contentInput.getText().toString().trim();
            if (content.length() >= minLength + 1) {
                shouldShow = true;
                showDialog(getString(R.string.res_0x7f080313_comment_label), 
                    getString(commentType == 0 ? R.string.res_0x7f080363_dialog_message_discardcomment:
                        R.string.res_0x7f080362_dialog_message_discardgallery), true, true);
            }
        }
        return shouldShow;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_button:
                // Short or empty text closes at once, while longer text asks before being thrown
                // away.
                if (contentInput == null
                        || contentInput.getText().toString().trim().length() < minLength + 1) {
                    closeFragment();
                } else {
                    showDialog(getString(R.string.res_0x7f080313_comment_label), 
                            getString(commentType == 0 ? R.string.res_0x7f080363_dialog_message_discardcomment:
                                R.string.res_0x7f080362_dialog_message_discardgallery), true, true);
                }
                break;

            case R.id.submit_button:
                submitComment();
                break;
            default:

        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.comment_post_details, container, false);

        warningLayout = (LinearLayout) view.findViewById(R.id.action_layout);

        TextView titleView = (TextView) view.findViewById(R.id.description);
        titleView.setText(R.string.res_0x7f08033c_comment_hd_help_details);

        // The close button doubles as the length indicator, since CommentLengthWatcher rewrites
        // its text and color.
        limitButton = (Button) view.findViewById(R.id.close_button);
        limitButton.setText(buttonLabel);
        limitButton.setOnClickListener(this);

        submitButton = (Button) view.findViewById(R.id.submit_button);
        submitButton.setOnClickListener(this);

        contentInput = (EditText) view.findViewById(R.id.content_input);
        contentInput.addTextChangedListener(new CommentLengthWatcher(this));

        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // The task's callbacks check each view for null, because these fields are cleared right
        // after cancelling.
        if (postTask != null) {
            postTask.cancel(true);
        }
        postTask = null;

        contentInput = null;

        // Unhooks the click listeners so the buttons no longer point back at this fragment.
        if (limitButton != null) {
            limitButton.setOnClickListener(null);
        }
        limitButton = null;

        if (submitButton != null) {
            submitButton.setOnClickListener(null);
        }
        submitButton = null;
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Focuses the editor and opens the soft keyboard each time the fragment resumes.
        contentInput.requestFocus();
        contentInput.setFocusable(true);
        contentInput.setFocusableInTouchMode(true);

        if (contentInput != null) {
            InputMethodManager im = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            im.showSoftInput(contentInput, 0);
        }
    }
}
