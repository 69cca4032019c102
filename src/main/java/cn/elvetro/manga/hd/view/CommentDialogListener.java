/*
 * Opens overlays on the manga detail screen from a user profile: the primary action shows that
 * user's manga grid, and the secondary action shows their comments. Each builds a fragment with
 * the uid in its arguments, stores it on the activity, and wires it to the matching activity
 * listener. It then adds the fragment to the detail overlay container on the back stack, so Back
 * removes it again.
 */
package cn.elvetro.manga.hd.view;

import cn.elvetro.manga.hd.R;
import android.os.Bundle;

final class CommentDialogListener
  implements ProfileActionListener
{
	final HDActivityMangaDetail activity;
	
	CommentDialogListener(HDActivityMangaDetail owner)
	{
		this.activity = owner;
	}
	
	@Override
	public final void onPrimaryAction(int uid, String title)
	{
		this.activity.mangaGrid = new FragmentNetMangaGrid();
	    Bundle bundle = new Bundle();
	    bundle.putInt("uid", uid);
	    bundle.putString("title", title);
	    this.activity.mangaGrid.setArguments(bundle);
	    this.activity.mangaGrid.setCallback(this.activity.infoClickListener);
	    this.activity.getSupportFragmentManager().beginTransaction().add(R.id.detail_overlay_container, this.activity.mangaGrid).addToBackStack(null).commit();
	}
	
	@Override
	public final void onSecondaryAction(int uid, String userName)
	{
		this.activity.userCommentFragment = new UserCommentFragment();
	    Bundle bundle = new Bundle();
	    bundle.putInt("uid", uid);
	    bundle.putString("username", userName);
	    this.activity.userCommentFragment.setArguments(bundle);
	    this.activity.userCommentFragment.setListener(this.activity.pageListener);
	    this.activity.getSupportFragmentManager().beginTransaction().add(R.id.detail_overlay_container, this.activity.userCommentFragment).addToBackStack(null).commit();
	}
}
