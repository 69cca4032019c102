/*
 * A RelativeLayout with fields for a progress pane, an error pane, a message view and a retry
 * button; the constructors only pass their arguments to RelativeLayout, so the fields start as
 * null.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ViewLoading extends RelativeLayout {
    ViewLinearLayoutEx progressLayout = null;
    ViewLinearLayoutEx errorLayout = null;
    TextView messageView = null;
    Button retryButton = null;
	
    public ViewLoading(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ViewLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewLoading(Context context) {
        super(context);
    }
}
