package cn.elvetro.common.widget;

/**
 * One row of the network test: its title and state (0 waiting, 1 running, 2 passed, 3 failed).
 */
final class NetTestEntry {
	final int titleRes;
	int state = 0;

	NetTestEntry(int titleRes) {
		this.titleRes = titleRes;
	}
}
