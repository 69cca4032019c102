/*
 * Redraws the privacy fragment's check boxes from the session mask each time the session manager
 * reports a change.
 */
package cn.elvetro.manga.hd.view;

import cn.elvetro.manga.logic.SessionListener;

final class PrivacyChangeListener implements SessionListener {
		
		final FragmentUserPrivacy fragment;
				
		PrivacyChangeListener(FragmentUserPrivacy fragment) {
			super();
			this.fragment = fragment;
		}

		@Override
		public void onSessionChanged() {
			fragment.refreshCheckBoxes();
		}
	}
