package cn.elvetro.manga.hd.view;

import cn.elvetro.manga.logic.SessionListener;

/**
 * Reloads the owner's user info through loadUserInfo each time the session reports a change.
 */
final class RefreshListener implements SessionListener {
	
	final EditUserInfoFragment owner;
	
	RefreshListener(EditUserInfoFragment e){
		owner = e;
	}

	@Override
	public final void onSessionChanged() {
		owner.loadUserInfo();
	}
}
