/*
 * Fetches a discussion's details off the UI thread and drives the dialog's loading box. It shows
 * loading first, then fills the dialog on success, or closes it with a toast when no comment comes
 * back.
 */
package cn.elvetro.manga.hd.view;

import cn.elvetro.manga.hd.R;
import android.text.TextUtils;
import android.widget.Toast;

import cn.elvetro.manga.logic.ApiClient;
import cn.elvetro.manga.logic.CommentListResult;
import cn.elvetro.manga.util.CompatAsyncTask;

final class DetailLoadTask extends CompatAsyncTask {
	
	final MangaDetailDialog dlg;

	DetailLoadTask(MangaDetailDialog mangadetaildialog) {
		super();
		this.dlg = mangadetaildialog;
	}

	@Override
	protected final Object doInBackground(Object aobj[]) {
		// loadDetails passes an Integer[] of {width, height}, and those two values become the
		// query arguments.
		Integer ainteger[] = (Integer[]) aobj;
		return (new ApiClient()).queryDiscussReplies(ainteger[0].intValue(),
				ainteger[1].intValue());
	}

	@Override
	protected final void onPostExecute(Object obj) {
		CommentListResult commentlistresult = (CommentListResult) obj;
		super.onPostExecute(commentlistresult);
		if (dlg.loadingBox != null)
			dlg.loadingBox.hideLoading();
		// A null result or a nonzero returnCode falls through to showError. The loading box's
		// retry then calls onRetry.
		if (commentlistresult != null && commentlistresult.returnCode == 0) {
			if (commentlistresult.comment != null) {
				dlg.setInfo(commentlistresult.comment);
				dlg.loaded = true;
			} else {
				dlg.dismiss();
				// Uses the server message when there is one, otherwise a built-in string. The 0
				// passed as duration is Toast.LENGTH_SHORT.
				String s = TextUtils.isEmpty(commentlistresult.message) ? dlg
						.getContext().getString(R.string.discussion_deleted)
						: commentlistresult.message;
				Toast.makeText(dlg.getContext(), s, 0).show();
			}
		} else if (dlg.loadingBox != null)
			dlg.loadingBox.showError();
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		if (dlg.loadingBox != null)
			dlg.loadingBox.showLoading();
		// Cleared before loading so that setSize reloads if it is called mid-request.
		dlg.loaded = false;
	}
}
