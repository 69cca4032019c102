/*
 * Receives the bitmap that HomeView.updateLoginState queues on the cover loader for the logged-in
 * user and shows it in avatarView, skipping null results.
 */
package cn.elvetro.manga.hd.view;

import android.graphics.Bitmap;

import cn.elvetro.manga.logic.BitmapListener;

final class CoverLoadListener
  implements BitmapListener
{
  final HomeView owner;

  CoverLoadListener(HomeView homeView)
  {
    owner = homeView;
  }

  @Override
  public final void onBitmapLoaded(Bitmap bitmap)
  {
    if ((owner.avatarView != null) && (bitmap != null))
      owner.avatarView.setImageBitmap(bitmap);
  }
}
