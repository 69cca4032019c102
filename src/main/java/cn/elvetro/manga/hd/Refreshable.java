package cn.elvetro.manga.hd;

/**
 * Something that can load its content again, e.g. after a retry button.
 */
public interface Refreshable {
	void refresh();
}
