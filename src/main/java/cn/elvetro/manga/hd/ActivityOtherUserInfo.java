/*
 * Hosts a ProfileFragment and, on request, a UserCommentFragment stacked over it in the content
 * area, both on the fragment back stack. Backing out of the last fragment empties the stack, and
 * onBackStackChanged then closes the activity. The profile's two actions open the favourites grid
 * or push the comment list, and the comment list's two callbacks open a manga detail or a reply
 * thread.
 */
package cn.elvetro.manga.hd;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import cn.elvetro.manga.hd.view.BukaHDBaseFragmentActivity;
import cn.elvetro.manga.hd.view.CommentListener;
import cn.elvetro.manga.hd.view.HDActivityMangaDetail;
import cn.elvetro.manga.hd.view.HDActivityUserFavoriteGrid;
import cn.elvetro.manga.hd.view.ProfileActionListener;
import cn.elvetro.manga.hd.view.ProfileFragment;
import cn.elvetro.manga.hd.view.UserCommentFragment;

/**
 * Another user's page ("intent_key_uid"), through the HD profile: their favourites, and their
 * comments, each of which opens its manga or its replies. The screen closes with the profile.
 */
public class ActivityOtherUserInfo extends BukaHDBaseFragmentActivity implements ProfileActionListener, CommentListener,
		FragmentManager.OnBackStackChangedListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation the fragment manager restores the tagged profile, so it is looked up
		// first and only a missing one is built and added, which keeps a second profile from
		// stacking up.
		ProfileFragment profile = (ProfileFragment) getSupportFragmentManager().findFragmentByTag("profile");
		boolean isNew = profile == null;
		if (isNew) {
			profile = new ProfileFragment();
			Bundle args = new Bundle();
			// A missing extra gives uid 0.
			args.putInt("uid", getIntent().getIntExtra("intent_key_uid", 0));
			profile.setArguments(args);
		}
		// Set on new and restored fragments alike, so the callbacks reach this activity instance.
		profile.setListener(this);
		getSupportFragmentManager().addOnBackStackChangedListener(this);
		// The profile itself goes on the back stack, so pressing back pops it and the entry count
		// falls to 0.
		if (isNew)
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, profile, "profile").addToBackStack(null).commit();
	}

	@Override
	public void onPrimaryAction(int uid, String nickName) {
		Intent intent = new Intent(this, HDActivityUserFavoriteGrid.class);
		intent.putExtra("uid", uid);
		intent.putExtra("username", nickName);
		startActivity(intent);
	}

	@Override
	public void onSecondaryAction(int uid, String nickName) {
		UserCommentFragment comments = new UserCommentFragment();
		Bundle args = new Bundle();
		args.putInt("uid", uid);
		args.putString("username", nickName);
		comments.setArguments(args);
		comments.setListener(this);
		// Added without a tag and pushed on the back stack, so back returns to the profile; each
		// call adds another list.
		getSupportFragmentManager().beginTransaction().add(android.R.id.content, comments).addToBackStack(null).commit();
	}

	@Override
	public void onCommentDeleted(int mangaId) {
		// The id goes out under "mid" for the detail screen.
		Intent intent = new Intent(this, HDActivityMangaDetail.class);
		intent.putExtra("mid", mangaId);
		startActivity(intent);
	}

	@Override
	public void onCountsChanged(int commentId, int userId) {
		// The two ids are a comment and its writer, passed as "pid" and "uid", the keys
		// ActivitySubComment reads.
		Intent intent = new Intent(this, ActivitySubComment.class);
		intent.putExtra("pid", commentId);
		intent.putExtra("uid", userId);
		startActivity(intent);
	}

	@Override
	public void onBackStackChanged() {
		// Zero entries means the profile, the bottom entry, has been popped.
		if (getSupportFragmentManager().getBackStackEntryCount() == 0)
			finish();
	}
}
