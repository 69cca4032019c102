/*
 * Calls ApiClient.deleteDiscussReply with two ids while a progress dialog is shown, then reports
 * the result in a toast. The steps match ItemLoadTask: onPreExecute shows the dialog.
 * doInBackground calls only when logged in and both ids are positive. onPostExecute dismisses the
 * dialog and, on success, calls the listener with the second id.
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

public final class PairLoadTask extends CompatAsyncTask {
	private Context mContext;
	private ProgressDialog mProgressDialog;

	private int mFirstId;
	private int mSecondId;

	private OnPairLoadedListener mOnPairLoadedListener;

	public PairLoadTask(final Context context, final int firstId, final int secondId) {
		this.mContext = context;
		mFirstId = firstId;
		mSecondId = secondId;
	}

	public final void setListener(final OnPairLoadedListener listener) {
		mOnPairLoadedListener = listener;
	}

	@Override
	protected final Object doInBackground(final Object[] params) {

		BaseResponse response = null;
		// If either id is zero or negative, or no one is logged in, null is returned and
		// onPostExecute shows the failure text with code -1.
		if ( UserSessionManager.getInstance().isLoggedIn() && (mFirstId > 0) && (mSecondId > 0) ) {
			String s = UserSessionManager.getInstance().getSession().getTitle();
			ApiClient apiClient = new ApiClient();
			response = apiClient.deleteDiscussReply(s, mFirstId, mSecondId);
		}

		return response;
	}

	@Override
	protected final void onPostExecute(final Object o) {
		BaseResponse result = (BaseResponse)o;
		super.onPostExecute(o);
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}

		// Only a non-null response with returnCode 0 counts as success. In both branches a
		// non-empty server message replaces the resource text.
		if ( (null == result) || (result.returnCode != 0) ) {
			int returnCode = (null == result)? -1 : result.returnCode;
			String errorMessage = ((null == result) || TextUtils.isEmpty(result.message))? mContext.getString(R.string.comment_delete_fail, returnCode) : result.message;
			Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
		} else {
			// result is non-null here, because the null case took the failure branch.
			String strMsg = (TextUtils.isEmpty(result.message))? mContext.getString(R.string.comment_delete_success): result.message;
			Toast.makeText(mContext, strMsg, Toast.LENGTH_SHORT).show();
			if (null != mOnPairLoadedListener) {
				mOnPairLoadedListener.onLoaded(mSecondId);
			}
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		if (mProgressDialog == null) {
			// Indeterminate and not cancelable, with an empty title; it stays until onPostExecute
			// dismisses it.
			mProgressDialog = ProgressDialog.show(mContext, "", mContext.getString(R.string.comment_delete_doing), true, false);
		} else {
			mProgressDialog.show();
		}
	}
}
