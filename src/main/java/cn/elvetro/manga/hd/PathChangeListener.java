package cn.elvetro.manga.hd;

/**
 * ActivitySelectDir2's path bar: editing stretches it over the title bar, and the typed path is
 * confirmed from the keyboard.
 */
final class PathChangeListener implements TextChangeListener {
	final ActivitySelectDir2 activity;

	PathChangeListener(ActivitySelectDir2 activity) {
		this.activity = activity;
	}

	@Override
	public final void onFocusChanged(boolean hasFocus) {
		if (hasFocus)
			ActivitySelectDir2.enterEditMode(activity);
		else
			ActivitySelectDir2.exitEditMode(activity);
	}

	@Override
	public final void onEditDone(String text) {
		ActivitySelectDir2.toggleKeyboard(activity);
		activity.pathEditText.editText.clearFocus();
		activity.confirmSelectDir(text.trim());
	}
}
