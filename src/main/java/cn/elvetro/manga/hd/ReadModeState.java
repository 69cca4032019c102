package cn.elvetro.manga.hd;

/**
 * The reading-settings screen's choice: whether the recommended (portrait) modes or the single
 * (landscape) modes are shown, and the checked index in each.
 */
final class ReadModeState {
	final ActivitySettingRead activity;
	int readMode;
	boolean recomMode;
	int recomIndex;
	int singleIndex;

	ReadModeState(ActivitySettingRead activity) {
		this.activity = activity;
	}
}
