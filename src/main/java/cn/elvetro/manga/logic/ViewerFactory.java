/*
 * Maps an integer type to a LogicPlugin. Types 2, 3 and 5 each create a new instance of their
 * class, and every other value gives null, so callers must handle a null result.
 */
package cn.elvetro.manga.logic;

import cn.elvetro.manga.hd.FacebookLogin;
import cn.elvetro.manga.hd.ViewerType2;
import cn.elvetro.manga.hd.TencentLogin;

public final class ViewerFactory {
	public static LogicPlugin createViewer(int type) {
		LogicPlugin viewerFactory;
		switch (type) {
		case 1:
		case 4:
		default:
			// Types 1 and 4 share the default branch and return null, the same as unknown values.
			viewerFactory = null;
			break;
		case 2:
			viewerFactory = new ViewerType2();
			break;
		case 3:
			viewerFactory = new TencentLogin();
			break;
		case 5:
			viewerFactory = new FacebookLogin();
			break;
		}
		return viewerFactory;
	}
}
