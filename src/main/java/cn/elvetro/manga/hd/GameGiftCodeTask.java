/*
 * Runs the gift code request for the activity's giftId, with the user's id and key, in
 * doInBackground. It then hands the response to the activity's onCodeResult in onPostExecute.
 */
package cn.elvetro.manga.hd;

import cn.elvetro.manga.logic.ApiClient;
import cn.elvetro.manga.logic.GiftCodeResponse;
import cn.elvetro.manga.util.CompatAsyncTask;

/**
 * Asks the server for the user's code of an ActivityGameGift's gift.
 */
final class GameGiftCodeTask extends CompatAsyncTask {
	final ActivityGameGift activity;
	private final int userId;
	private final String userKey;

	GameGiftCodeTask(ActivityGameGift activity, int userId, String userKey) {
		this.activity = activity;
		this.userId = userId;
		this.userKey = userKey;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return new ApiClient().getGift(activity.giftId, userId, userKey);
	}

	@Override
	protected final void onPostExecute(Object result) {
		// onCodeResult receives the response exactly as getGift returned it.
		activity.onCodeResult((GiftCodeResponse) result);
	}
}
