package cn.elvetro.manga.service;

/**
 * 检查更新的返回消息
 */
final class UpdateResult {
	/**
	 * Accumulates one check's count, first title and flags; it is filled by UpdateCallback.
	 */
	final UpdateService service;
	
	int count;
	boolean hasNew;
	String title;
	int appId;
	boolean checked;
	
	UpdateResult(UpdateService service) {
		this.service = service;
		count = 0;
		hasNew = false;
		title = "";
		appId = 0;
		checked = false;
	}
}
