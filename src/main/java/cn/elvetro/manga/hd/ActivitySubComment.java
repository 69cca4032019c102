/*
 * Hosts a CommentListFragment tagged "thread" on the back stack and pushes a CommentPostFragment
 * over it for each reply. Each form reports to the listener the thread passed in. The activity
 * finishes when the back stack empties.
 */
package cn.elvetro.manga.hd;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import cn.elvetro.manga.hd.view.BukaHDBaseFragmentActivity;
import cn.elvetro.manga.hd.view.CommentActionListener;
import cn.elvetro.manga.hd.view.CommentListFragment;
import cn.elvetro.manga.hd.view.CommentPostFragment;
import cn.elvetro.manga.hd.view.OnCommentPostedListener;

/**
 * The replies to one comment ("pid", written by "uid"), through the HD thread view: a reply opens
 * the HD comment form, a writer's name their page. With "comment_limit_tips" the user may not
 * reply, and the tip says why. The screen closes with the thread view.
 */
public class ActivitySubComment extends BukaHDBaseFragmentActivity implements CommentActionListener,
		FragmentManager.OnBackStackChangedListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored thread is reused after recreation; the target, the user and the listener are
		// set on it again either way.
		CommentListFragment thread = (CommentListFragment) getSupportFragmentManager().findFragmentByTag("thread");
		boolean created = thread == null;
		if (created)
			thread = new CommentListFragment();
		thread.setTargetId(getIntent().getIntExtra("pid", 0));
		thread.setUserId(getIntent().getIntExtra("uid", 0));
		thread.setListener(this);
		getSupportFragmentManager().addOnBackStackChangedListener(this);
		if (created)
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, thread, "thread").addToBackStack(null).commit();
	}

	@Override
	public void openComment(int targetId, int replyToId, int replyToUser, OnCommentPostedListener l) {
		// Checked on every reply before any form is built; the tip's presence alone blocks the
		// reply, whatever the ids.
		String tips = getIntent().getStringExtra("comment_limit_tips");
		if (tips != null) {
			new AlertDialog.Builder(this).setMessage(tips).setPositiveButton(R.string.dialog_ok, null).show();
			return;
		}
		CommentPostFragment form = new CommentPostFragment();
		// A replyToId above 0 means a reply to one comment, and its id goes into the title;
		// otherwise the general post title is used.
		form.setCommentParams(0, targetId, replyToId, replyToUser, replyToId > 0
				? getString(R.string.comment_reply_title, replyToId) : getString(R.string.comment_post_title), l);
		// Added without a tag and pushed on the back stack, so back closes the form and shows the
		// thread again.
		getSupportFragmentManager().beginTransaction().add(android.R.id.content, form).addToBackStack(null).commit();
	}

	@Override
	public void onPageSelected(int userId) {
		Intent intent = new Intent(this, ActivityOtherUserInfo.class);
		// The key that ActivityOtherUserInfo reads its uid from.
		intent.putExtra("intent_key_uid", userId);
		startActivity(intent);
	}

	@Override
	public void onBackStackChanged() {
		if (getSupportFragmentManager().getBackStackEntryCount() == 0)
			finish();
	}
}
