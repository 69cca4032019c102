package cn.elvetro.manga.hd;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import cn.elvetro.manga.hd.view.BukaHDBaseFragmentActivity;
import cn.elvetro.manga.hd.view.CommentPostFragment;
import cn.elvetro.manga.hd.view.OnCommentPostedListener;

/**
 * The phone screens' comment form: posts one comment on the discussion "id" (a manga id, or an
 * app's comment id) through the HD comment form, labelled with "title". A posted comment makes
 * the result code 8, on which the caller reloads its list; the screen closes with the form.
 */
public class ActivityPostComment extends BukaHDBaseFragmentActivity implements OnCommentPostedListener,
		FragmentManager.OnBackStackChangedListener {
	private CommentPostFragment form;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		form = savedInstanceState == null ? null
				: (CommentPostFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
		boolean restored = form != null;
		if (!restored)
			form = new CommentPostFragment();
		form.setCommentParams(getIntent().getIntExtra("id", 0), 0, 0, 0, getIntent().getStringExtra("title"), this);
		getSupportFragmentManager().addOnBackStackChangedListener(this);
		if (!restored)
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, form).addToBackStack(null).commit();
	}

	@Override
	public void onCommentPosted() {
		setResult(8);
	}

	@Override
	public void onBackStackChanged() {
		if (getSupportFragmentManager().getBackStackEntryCount() == 0)
			finish();
	}

	@Override
	public void onBackPressed() {
		// A draft long enough to post is only dropped after asking.
		if (!form.confirmDiscardIfDirty())
			super.onBackPressed();
	}
}
