/*
 * Shows the comment list for one manga and lets the user open the post screen. onCreate reads the
 * manga id, title and closed state from the extras; a closed thread shows a tip instead of
 * loading, otherwise ViewMangaCommentList loads through reset. Posting goes through
 * openPostComment, which may first show a forbidden or login dialog, and a result code of 8 from
 * the post screen reloads the list. Cache cleanup is cancelled while this screen is open and
 * started again in onDestroy if it is due.
 */
package cn.elvetro.manga.hd;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvetro.manga.logic.CacheCleaner;
import cn.elvetro.manga.logic.StatManager;
import cn.elvetro.manga.logic.UserSessionManager;

public class ActivityMangaComment extends BukaTranslucentActivity implements View.OnClickListener{
	private ViewMangaCommentList commentList = null;
	Button postButton;
	private int mangaId;
	private TextView titleView;	
	private String title = "";
	LinearLayout bottomBar;
	private TextView closedTipView;
	private boolean commentClosed = false;
	private String commentTips = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);				
		// A result code of 8 reloads the list whatever the request code.
		if (resultCode == 8){
			if(commentList!=null){
				commentList.reset();
			}
		}
	}
	
	private void openPostComment() {
		if(commentList ==null ) {
			return;
		}

		// Login is needed only when commentMode is 1 and no user is logged in; a forbidden state
		// takes precedence over it.
		boolean needLogin = (commentList.commentMode == 1 && !UserSessionManager.getInstance().isLoggedIn());
		AlertDialog.Builder builder = null;
		if(commentList.commentForbidden || needLogin) {
			builder = new AlertDialog.Builder(this);
			builder.setCancelable(false);
		}

		if(commentList.commentForbidden) {
			String tip = commentList.forbiddenTip;
			// A null or empty forbiddenTip falls back to the comment_forbidden_tip string.
			if(tip == null || tip.equals("")) {
				tip = getString(R.string.comment_forbidden_tip);
			}
			builder.setMessage(tip);
			builder.setPositiveButton(getString(R.string.button_ok), new CommentDialogListener(this));
		}else if(needLogin) {
			builder.setMessage(R.string.comment_need_login_tip);
			builder.setPositiveButton(getString(R.string.common_bind_email), new CommentLoginListener(this));
			builder.setNegativeButton(getString(R.string.button_cancel), new CommentCancelListener(this));
		}

		// When a dialog is shown it replaces the post screen. Otherwise ActivityPostComment starts
		// with request code 0, and its result comes back in onActivityResult.
		if(builder!=null){
			builder.show();
		}else{
			Intent intent = new Intent(this, ActivityPostComment.class);
			Bundle bundle = new Bundle();
			bundle.putString("title", getString(R.string.comment_with_string, title));
			bundle.putInt("id", mangaId);
			intent.putExtras(bundle);
			startActivityForResult(intent,0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back_btn:
			finish();
			break;
		case R.id.post_comment:
			openPostComment();
			break;
		case R.id.comment_post_empty:
			openPostComment();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_list);

		CacheCleaner.getInstance().cancelCleanup();
				
		Bundle b = getIntent().getExtras();
		// Without extras the activity finishes at once. onDestroy still runs, and its null checks
		// cover the fields left unset here.
		if(b==null) {
			finish();
			return;
		}
		mangaId = b.getInt("mid", 0);
		titleView = (TextView) this.findViewById(R.id.top_title);
		title = b.getString("title");
		if(title==null) {
			title = "";
		}
		// A closed thread skips loading and shows the tip view, with the comment_tips text when it
		// is non-empty.
		commentClosed = b.getBoolean("comment_closed");
		if(b.containsKey("comment_tips")) {
			commentTips = b.getString("comment_tips");
		}

		titleView.setText(title);
		findViewById(R.id.top_back_btn).setOnClickListener(this);
		postButton = (Button) findViewById(R.id.post_comment);
		postButton.setOnClickListener(this);
		bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);

		findViewById(R.id.comment_post_empty).setOnClickListener(this);
		closedTipView = (TextView)findViewById(R.id.comment_closed_tip);
		commentList = (ViewMangaCommentList)findViewById(R.id.comment_list);
		if(commentList!=null){
			commentList.initView((BaseAdapter) null);
			commentList.setMangaId(mangaId);
			commentList.setStatusListener(new CommentLoadCallback(this));
			if(!commentClosed) {
				commentList.reset();
			}else{
				closedTipView.setVisibility(View.VISIBLE);
				if(!TextUtils.isEmpty(commentTips)) {
					closedTipView.setText(commentTips);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		titleView = null;
		if(postButton!=null){
			postButton.setOnClickListener(null);
		}
		postButton = null;
		if(bottomBar!=null){
			((Button)bottomBar.findViewById(R.id.comment_post_empty)).setOnClickListener(null);
		}
		bottomBar = null;
		if(commentList!=null){
			commentList.onDestroy();
			commentList = null;
		}
		// Starts again, if due, the cache cleanup that onCreate cancelled.
		CacheCleaner.getInstance().startCleanupIfDue(getApplicationContext());
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		StatManager.onPagePause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		StatManager.onPageResume(this);
		super.onResume();
	}
}
