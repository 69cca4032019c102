package cn.elvetro.manga.hd;

/**
 * The user-name popup's status box action: back to the form.
 */
final class SetUserNameStatusListener implements Refreshable {
	final ViewSetUserName view;

	SetUserNameStatusListener(ViewSetUserName view) {
		this.view = view;
	}

	@Override
	public final void refresh() {
		view.setLoading(false);
	}
}
