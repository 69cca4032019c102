/*
 * Live length check for the comment editor. After each edit it measures the text and locks the
 * submit button once the weighted length passes 140. It also swaps the limit button between an
 * overflow message and its normal label.
 */
package cn.elvetro.manga.hd.view;

import android.text.Editable;
import android.text.TextWatcher;
import cn.elvetro.manga.hd.R;

final class CommentLengthWatcher implements TextWatcher {

    final CommentPostFragment fragment;

    CommentLengthWatcher(CommentPostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(Editable s) {

    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

        // measureLength counts ASCII as half, so 281 ASCII characters round to 141 and over is 1.
        // With 280 characters the length is 140, over is 0, and submit stays enabled.
        int over = (int) CommentPostFragment.measureLength(fragment.contentInput.getText()) - 140;

        fragment.submitButton.setEnabled(over <= 0);

        if (over > 0) {

            fragment.limitButton.setText(fragment.getString(R.string.res_0x7f080343_comment_limit_format,
                    140, over));
            fragment.limitButton.setTextColor(fragment.getResources().getColor(R.color.orange));
        } else {
            fragment.limitButton.setText(fragment.buttonLabel);
            fragment.limitButton.setTextColor(fragment.getResources().getColor(R.color.darkgray3));
        }
    }
}
