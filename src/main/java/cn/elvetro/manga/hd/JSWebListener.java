package cn.elvetro.manga.hd;

/**
 * What a page in ViewBukaJSWeb hands back through the "app" bridge: the selection it finished
 * with, and messages to show.
 */
interface JSWebListener {
	void onSelectResult(String text);

	void showMessage(String text);
}
