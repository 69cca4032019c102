package cn.elvetro.manga.hd;

import cn.elvetro.manga.logic.SelectionListener;

/**
 * Commands of the local reader's menu: 100 leave, 101 reading order, 0xCC back to the list, 0xCB
 * orientation, 0xCA reading mode; a page chosen on the seek bar is opened.
 */
final class LocalReaderMenuListener implements SelectionListener {
	final ActivityLocalReader reader;

	LocalReaderMenuListener(ActivityLocalReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onIndexChanged(int index) {
		switch (index) {
		case 100:
		case 0xCC:
			reader.finish();
			break;
		case 101:
			reader.toggleReadOrder();
			break;
		case 0xCB:
			reader.toggleOrientation();
			break;
		case 0xCA:
			reader.showReadModeDialog();
			break;
		default:
			break;
		}
	}

	@Override
	public final void onSelected(int index) {
		reader.openPage(index);
	}
}
