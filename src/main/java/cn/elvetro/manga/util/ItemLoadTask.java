/*
 * Deletes a comment by id through ApiClient in the background while a progress dialog is shown,
 * then reports the outcome in a toast. onPreExecute shows the dialog. doInBackground calls the API
 * only when a user is logged in and the id is positive. onPostExecute dismisses the dialog and
 * calls the listener with the id, but only on success.
 */
package cn.elvetro.manga.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import cn.elvetro.manga.hd.R;
import cn.elvetro.manga.logic.ApiClient;
import cn.elvetro.manga.logic.BaseResponse;
import cn.elvetro.manga.logic.UserSessionManager;

public final class ItemLoadTask extends CompatAsyncTask {
	private Context mContext;
	private ProgressDialog mProgressDialog;

	private OnItemLoadedListener mOnItemLoadedListener;
	private int mItemId;

	public ItemLoadTask(Context context, int itemId) {
		this.mContext = context;
		mItemId = itemId;
	}

	public final void setListener(OnItemLoadedListener listener) {
		mOnItemLoadedListener = listener;
	}

	@Override
	protected final Object doInBackground(Object[] params) {

		BaseResponse result = null;
		// Returning null when no one is logged in or the id is not positive makes onPostExecute
		// report a failure with code -1.
		if ( UserSessionManager.getInstance().isLoggedIn() && (mItemId > 0) ) {
			String s = UserSessionManager.getInstance().getSession().getTitle();
			ApiClient apiClient = new ApiClient();
			result = apiClient.deleteComment(s, mItemId);
		}

		return result;
	}

	@Override
	protected final void onPostExecute(Object o) {
		BaseResponse result = (BaseResponse)o;
		super.onPostExecute(o);
		if (mProgressDialog != null)
			mProgressDialog.dismiss();
		// Success means a non-null response with returnCode 0. A non-empty server message is shown
		// in preference to the string resources, and the failure resource has the code formatted
		// into it.
		if ( (null == result) || (result.returnCode != 0) ) {
			int returnCode = (null == result)? -1 : result.returnCode;
			String errorMessage = ((null == result) || TextUtils.isEmpty(result.message))? mContext.getString(R.string.comment_delete_fail, returnCode) : result.message;
			Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
		} else {
			String strMsg = (TextUtils.isEmpty(result.message))? mContext.getString(R.string.comment_delete_success): result.message;
			Toast.makeText(mContext, strMsg, Toast.LENGTH_SHORT).show();
			if (null != mOnItemLoadedListener) {
				mOnItemLoadedListener.onLoaded(mItemId);
			}
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		if (mProgressDialog == null) {
			// Indeterminate and not cancelable, with an empty title, so it stays up until
			// onPostExecute dismisses it.
			mProgressDialog = ProgressDialog.show(mContext, "", mContext.getString(R.string.comment_delete_doing), true, false);
		} else {
			mProgressDialog.show();
		}
	}
}
