/*
 * Fetches the profile for owner.uid with ApiClient and applies it to ProfileFragment. onPreExecute
 * asks the loading box to appear after 300 ms; onPostExecute hides it, then stores and shows the
 * response or shows the error state.
 */
package cn.elvetro.manga.hd.view;

import cn.elvetro.manga.logic.ApiClient;
import cn.elvetro.manga.logic.UserInfoResponse;
import cn.elvetro.manga.util.CompatAsyncTask;

final class InfoLoadTask extends CompatAsyncTask {
	final ProfileFragment owner;

	InfoLoadTask(ProfileFragment Owner)
	{
		owner = Owner;
	}
	
	@Override
	protected final Object doInBackground(Object... params) 
	{
		ApiClient client = new ApiClient();
		UserInfoResponse result = client.getUserInfo(owner.uid);
		return result;
	}

	@Override
	protected final void onPostExecute(Object result) 
	{
		UserInfoResponse userInfo = (UserInfoResponse)result;
		
		super.onPostExecute(userInfo);
		
		if(owner.loadingBox != null)
		{
			owner.loadingBox.hideLoading();
		}
		
		// A null response and a nonzero returnCode both end in the error state, leaving
		// owner.userInfo unchanged.
		if(userInfo != null && userInfo.returnCode == 0)
		{
			owner.userInfo = userInfo;
			ProfileFragment.showUserInfo(owner, userInfo);
		}
		else
		{
			if(owner.loadingBox != null)
			{
				owner.loadingBox.showError();
			}
		}
	}

	@Override
	protected final void onPreExecute() 
	{
		super.onPreExecute();
		if(owner.loadingBox != null)
		{
			owner.loadingBox.showLoadingDelayed(300);
		}
	}
};
