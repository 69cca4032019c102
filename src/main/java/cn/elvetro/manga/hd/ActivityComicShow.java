package cn.elvetro.manga.hd;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.elvetro.manga.logic.LabelInfo;
import cn.elvetro.manga.logic.ListItemState;
import cn.elvetro.manga.logic.OrderResult;
import cn.elvetro.manga.logic.TicketManager;
import cn.elvetro.manga.logic.TitleInfo;
import cn.elvetro.manga.logic.UserSessionManager;

/**
 * A comic show (link type 7, extras "key_gid" and "key_clsid": the goods it sells and their class):
 * when and where it is held and its ticket, which a logged-in user can order. The show is also kept
 * in the local ticket database, where the user's tickets refer to it.
 */
public class ActivityComicShow extends ActivityBukaBuy implements Refreshable, View.OnClickListener {
	ViewDownloadStatusBox loadingView;
	TitleInfo exhibition;
	LabelInfo goods;
	TicketManager chapterSync;
	ViewComicShowDetail pageView;
	Button chapterBar;
	TextView titleView;
	int refer;
	String referParam;
	private int goodsId;
	private int classId;
	private ComicShowLoadTask loadTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		goodsId = getIntent().getIntExtra("key_gid", 0);
		classId = getIntent().getIntExtra("key_clsid", 0);
		refer = getIntent().getIntExtra("ref", 0);
		referParam = getIntent().getStringExtra("ref_param");
		setContentView(R.layout.act_comic_show);
		titleView = (TextView) findViewById(R.id.comic_show_title);
		pageView = (ViewComicShowDetail) findViewById(R.id.comic_show_detail);
		chapterBar = (Button) findViewById(R.id.comic_show_buy);
		chapterBar.setOnClickListener(this);
		loadingView = (ViewDownloadStatusBox) findViewById(R.id.comic_show_status);
		loadingView.initViews();
		loadingView.setListener(this);
		chapterSync = new TicketManager(this);
		refresh();
	}

	@Override
	protected void onDestroy() {
		chapterSync.close();
		super.onDestroy();
	}

	@Override
	public void refresh() {
		if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED) {
			loadTask = new ComicShowLoadTask(this, classId, goodsId);
			loadTask.executeCompat();
		}
	}

	/**
	 * The ticket button: a user who is not logged in is offered the login first, and the order
	 * follows once the login succeeds.
	 */
	@Override
	public void onClick(View v) {
		if (UserSessionManager.getInstance().isLoggedIn()) {
			order();
		} else {
			new AlertDialog.Builder(this).setMessage(R.string.comic_show_login_to_order)
					.setPositiveButton(R.string.dialog_login, new ComicShowLoginResultListener(this))
					.setNegativeButton(R.string.cancel, new ComicShowCancelListener(this)).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The login screen answers 202 once the user is logged in.
		if (requestCode == 105 && resultCode == 202) {
			order();
		}
	}

	/**
	 * Orders one ticket at the goods' price.
	 */
	final void order() {
		ListItemState user = UserSessionManager.getInstance().getSession();
		startBuy(goods.kind, user.getType(), user.getTitle(), 1, goods.count, goods.count, null);
	}

	/**
	 * Ret 101 means the server no longer knows the login: the user may log in again.
	 */
	@Override
	protected void onBuyResult(int number, int totalPrice, String response) {
		OrderResult result = OrderResult.parse(response);
		if (result != null && result.returnCode == 0) {
			new ComicShowDialog(this, result.orderId).show();
		} else if (result != null && result.returnCode == 101) {
			new AlertDialog.Builder(this).setMessage(R.string.comic_show_login_again)
					.setPositiveButton(R.string.dialog_login, new ComicShowLoginListener(this))
					.setNegativeButton(R.string.cancel, new ComicShowDismissListener(this)).show();
		} else {
			Toast.makeText(this, R.string.comic_show_order_failed, Toast.LENGTH_SHORT).show();
		}
	}
}
