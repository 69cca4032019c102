/*
 * Loads a user's favourite manga list page by page into the shared grid fragment, for the uid
 * taken from the fragment arguments. getItemAt fetches one page per call and copies the API result
 * into a MangaListResponse. onLoadStart picks the empty-list text by whether the logged-in session
 * matches that uid. The action button calls the callback when one is set, and otherwise pops this
 * fragment.
 */
package cn.elvetro.manga.hd.view;

import cn.elvetro.manga.hd.R;
import android.os.Bundle;

import cn.elvetro.manga.logic.ApiClient;
import cn.elvetro.manga.logic.MangaListResponse;
import cn.elvetro.manga.logic.RequestData_Search;
import cn.elvetro.manga.logic.UserSessionManager;

/**
 * 按用户id分页加载漫画列表的fragment
 */
public final class FragmentNetMangaGrid extends BaseNetMangaFragment {

	protected int uid;
	
	private NetMangaGridCallback mCallback;
	
	@Override
	public Object getItemAt(int index) {
		MangaListResponse result = null;
		// index is sent as the page position with a page size of 24, and a null API result yields
		// null.
		RequestData_Search requestResult = new ApiClient().getUserFavorList(uid, index, 24);
		if(requestResult!=null) {
			result = new MangaListResponse();
			
			result.returnCode = requestResult.returnCode;
			result.message = requestResult.message;
			result.hasNext = requestResult.hasNext;
			
			result.mangaInfos = requestResult.items;
		}
		return result;
	}
	
	@Override
	protected void onActionButtonClick() {
		if(mCallback!=null) {
			mCallback.onNavigateBack();
		}else{
			// If there is no back stack entry with this name to pop, the fragment removes itself
			// instead.
			if(!getActivity().getSupportFragmentManager().popBackStackImmediate("cn.elvetro.manga.hd.hd.FragmentNetMangaGrid", 0)) {
				getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
			}
		}
	}
	
	public void setCallback(NetMangaGridCallback callback) {
		super.setListener(callback);
		mCallback = callback;
	}
	
	@Override
	public void onLoadStart() {
		super.onLoadStart();
		
		// 当前登录用户查看自己的列表时使用不同的提示文字
		boolean isSelf = UserSessionManager.getInstance().isLoggedIn() 
		&& UserSessionManager.getInstance().getSession().getType()==uid;
		String actionText = getActivity().getString(isSelf?R.string.favorites_empty_self:R.string.favorites_empty_other);
		
		grid.showEmptyMessage(actionText);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		if(args!=null) {
			uid = args.getInt("uid");
		}
	}
}
