/*
 * Pairs something to draw, either a bitmap or a view, with its bounds and a kind tag that says
 * which one is used. isValid checks that the fields that kind needs are set.
 */
package cn.elvetro.manga.logic;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

public final class ImageHolder
{
    public Bitmap bitmap;
    public Rect bounds;
    public View view;
    public int kind;
    
    // Needs bounds; kind 0 needs a bitmap, kind 1 a view
    public static boolean isValid(final ImageHolder imageHolder) {
        boolean b = true;
        // The loop runs at most once. break reaches the kind 1 check only when bounds is set and
        // kind is not 0; every other path returns inside the loop. For example, kind 2 with bounds
        // gets past the loop and returns false.
        while (true) {
            if (imageHolder != null) {
                if (imageHolder.bounds != null) {
                    if (imageHolder.kind != 0) {
                        break;
                    }
                    if (imageHolder.bitmap != null) {
                        return b;
                    }
                }
            }
            return false;
        }
        if (imageHolder.kind != 1) {
            return false;
        }
        if (imageHolder.view != null) {
            return b;
        }
        return false;
    }
    
    public ImageHolder() {
        // New holders start as the bitmap kind.
        this.kind = 0;
    }
}
