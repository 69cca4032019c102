/*
 * Shows a list of network test entries, each with a state icon, and runs the test itself on a
 * background thread built with this view. Results reach the list through postEntryUpdate, which
 * posts an update to the handler created with the view. release drops that handler so later
 * updates are discarded, and cancel only raises a flag kept on the view.
 */
package cn.elvetro.common.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import cn.elvetro.manga.hd.R;

public class ViewNetConnectTest extends LinearLayout {

    private ListView mListView = null;
    ArrayList mItems = null;
    NetTestAdapter mAdapter = null;
    RotateAnimation mRotateAnim = null;

    /**
     * Created once with the view, so startTest works once per instance; Thread.start on an already
     * started thread throws IllegalThreadStateException.
     */
    private Thread mThread = new Thread(new NetTestRunnable(this));

    int mStatusType = 0;
    int mStatusRes = 0;

    boolean mCancelled = false;
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the view, so posted
     * updates run there.
     */
    Handler mHandler = new Handler();

    public ViewNetConnectTest(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public ViewNetConnectTest(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewNetConnectTest(Context context) {
        super(context);
    }

    // drawable shown for a test state, 0 if there is none
    static int getStateIconRes(int state) {
        return state == 3 ? R.drawable.net_conn_test_icon_error : state == 2 ? R.drawable.net_conn_test_icon_success : state == 1 ? R.drawable.net_conn_test_icon_refresh : 0;
    }

    static String getResString(ViewNetConnectTest view, int resId) {
        return view.getContext().getString(resId);
    }

    static void setIconRotating(ViewNetConnectTest view, ImageView icon, boolean rotating) {
        // Every rotating icon shares the one mRotateAnim built in init.
        if (rotating)
            icon.setAnimation(view.mRotateAnim);
        else
            icon.clearAnimation();
    }

    static void postEntryUpdate(ViewNetConnectTest view, NetTestEntry entry, int state) {
        // Reading the handler once into a local means a release() between the check and the post
        // cannot cause a null dereference.
        Handler handler = view.mHandler;
        if (handler != null)
            handler.post(new NetTestEntryUpdater(view, entry, state));
    }

    public final void init() {
        // Must run after the layout is inflated, since the list view is looked up by id and used
        // without a null check.
        mListView = (ListView) findViewById(R.id.listView);

        mItems = new ArrayList();

        if (mRotateAnim == null) {
            // Type 1 is Animation.RELATIVE_TO_SELF, so the icon spins about its own centre, one
            // turn per second, without end.
            mRotateAnim = new RotateAnimation(0, 360, 1, 0.5f, 1, 0.5f);
            mRotateAnim.setRepeatCount(Animation.INFINITE);
            mRotateAnim.setDuration(1000);
            mRotateAnim.setInterpolator(new NetTestInterpolator(this));
        }

        mAdapter = new NetTestAdapter(this, this.getContext());

        mListView.setAdapter(mAdapter);
    }

    public final void startTest(int statusType, int statusRes) {
        
        // Both values are in place on the view before the thread starts.
        mStatusType = statusType;
        mStatusRes = statusRes;
        
        mThread.start();
    }

    public final void release() {
        mHandler = null;
    }
    
    public final void updateDivider() {
        if (mListView != null) {
            // A colour resource is loaded as the divider drawable, one pixel high.
            mListView.setDivider(getResources().getDrawable(R.color.vertical_line));
            mListView.setDividerHeight(1);
        }
        
        ImageView iv = (ImageView) findViewById(R.id.vline);
        if (iv != null) {
            iv.setImageDrawable(getResources().getDrawable(R.color.vertical_line));
        }
    }

    public final void cancel() {
        mCancelled = true;
    }
}
