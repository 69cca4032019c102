/*
 * Puts a loaded bitmap into the owning EditUserInfoFragment's head image view. Nothing happens
 * when either the view or the bitmap is null.
 */
package cn.elvetro.manga.hd.view;

import android.graphics.Bitmap;

import cn.elvetro.manga.logic.PageLoadListener;

final class AvatarCallback implements PageLoadListener {

	final EditUserInfoFragment owner;
	
	AvatarCallback(EditUserInfoFragment e){
		owner = e;
	}

	@Override
	public final void onPageLoaded(int iId, Bitmap b) {
		if (owner.headImage != null && b != null){
			owner.headImage.setImageBitmap(b);
		}
	}
}
