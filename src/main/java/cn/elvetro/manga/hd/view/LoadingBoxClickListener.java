/*
 * Click handler for a loading box: the network button opens HDActivityNetConnectTest, and either
 * retry button calls the box's callback onRetry when one is set; other ids do nothing.
 */
package cn.elvetro.manga.hd.view;

import android.content.Intent;
import android.view.View;

import cn.elvetro.manga.hd.R;

final class LoadingBoxClickListener implements View.OnClickListener {
    LoadingBoxClickListener(HDViewLoadingBox box) {
        this.box = box;
    }

    public final void resetClicks() {
        this.clickCount = 0;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
        case R.id.netconnect_btn:
            this.box.getContext().startActivity(new Intent(this.box.getContext(), HDActivityNetConnectTest.class));
            break;
        case R.id.error_retry:
        case R.id.box_retry:
            // With a null callback, a retry tap is a no-op.
            if (this.box.callback != null) {
                this.box.callback.onRetry();
            }
            break;
        default:
            break;
        }
    }

    final HDViewLoadingBox box;
    private int clickCount;
}
