/*
 * Looks up a bitmap by position and starts loading an image path into an ImageView.
 */
package cn.elvetro.manga.logic;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface BitmapProvider {
    Bitmap getBitmap(int position);

    void loadImage(int position, String path, ImageView target);
}
