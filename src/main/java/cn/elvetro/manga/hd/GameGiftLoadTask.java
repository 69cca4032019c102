package cn.elvetro.manga.hd;

import cn.elvetro.manga.logic.ApiClient;
import cn.elvetro.manga.logic.GiftInfoResponse;
import cn.elvetro.manga.util.CompatAsyncTask;

/**
 * Loads the gift of an ActivityGameGift in the background while its status box shows progress.
 */
final class GameGiftLoadTask extends CompatAsyncTask {
	final ActivityGameGift activity;

	GameGiftLoadTask(ActivityGameGift activity) {
		this.activity = activity;
	}

	@Override
	protected final void onPreExecute() {
		activity.statusBox.showLoading();
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return new ApiClient().getGiftInfo(activity.giftId);
	}

	@Override
	protected final void onPostExecute(Object result) {
		activity.onGiftLoaded((GiftInfoResponse) result);
	}
}
