/*
 * Forwards each session change from UserSessionManager to HomeView.updateLoginState, which
 * refreshes the name and avatar.
 */
package cn.elvetro.manga.hd.view;

import cn.elvetro.manga.logic.SessionListener;

final class LoginChangeListener
  implements SessionListener
{
  final HomeView owner;

  LoginChangeListener(HomeView homeView)
  {
    owner = homeView;
  }

  @Override
  public final void onSessionChanged()
  {
    owner.updateLoginState();
  }
}
