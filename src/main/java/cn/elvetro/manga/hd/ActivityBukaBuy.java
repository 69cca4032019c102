/*
 * Base for purchase screens: startBuy runs a BukaBuyTask, and subclasses get the outcome through
 * onBuyResult.
 */
package cn.elvetro.manga.hd;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import cn.elvetro.common.payment.BuyCallback;

public abstract class ActivityBukaBuy extends BukaTranslucentActivity
		implements BuyCallback {
	ProgressDialog progressDialog;
	private BukaBuyTask buyTask;

	protected abstract void onBuyResult(int comicId, int type, String resultDes);

	protected final void startBuy(int comicId, int userId, String sessionId,
			int amount, int payType, int paraId, String notifyUrl) {

		// A new task is created only when none exists or the previous one has finished, so a call
		// made while a purchase is running is ignored.
		if (buyTask == null || buyTask.getStatus() == AsyncTask.Status.FINISHED) {
			buyTask = new BukaBuyTask(this, comicId, userId, sessionId, amount,
					payType, paraId, notifyUrl);
			buyTask.executeCompat();
		}
	}

}
