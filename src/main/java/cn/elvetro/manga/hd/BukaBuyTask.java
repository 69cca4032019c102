/*
 * Runs a shop purchase off the UI thread. onPreExecute shows a spinner dialog on the activity, and
 * doInBackground places the order through ApiClient with the values captured by the constructor.
 * onPostExecute dismisses the dialog and hands the item id, count and raw server reply back to the
 * activity.
 */
package cn.elvetro.manga.hd;

import android.app.ProgressDialog;
import cn.elvetro.manga.logic.ApiClient;
import cn.elvetro.manga.util.CompatAsyncTask;

final class BukaBuyTask extends CompatAsyncTask
{
	final ActivityBukaBuy activity;
	private int comicId;
	private int userId;
	private String token;
	private int itemId;
	private int price;
	private int count;
	private String orderNo;

	public BukaBuyTask(ActivityBukaBuy activity, int comicId, int userId,
			String token, int itemId, int price, int count, String orderNo)
	{
		this.activity = activity;
		this.comicId = comicId;
		this.userId = userId;
		this.token = token;
		this.itemId = itemId;
		this.price = price;
		this.count = count;
		this.orderNo = orderNo;
	}

	@Override
	protected final Object doInBackground(final Object[] params)
	{
		ApiClient client = new ApiClient();
		// The server takes the user first, then the goods (the comic).
		return client.placeShopOrder(userId, comicId, token, itemId, price,
				count, orderNo);
	}

	@Override
	protected final void onPostExecute(final Object result)
	{
		// The order call's return value is cast to String and passed to onBuyResult unchecked.
		String response = (String)result;
		super.onPostExecute(response);
		if (activity.progressDialog != null)
			activity.progressDialog.dismiss();
		activity.onBuyResult(itemId, count, response);
	}

	@Override
	protected final void onPreExecute()
	{
		super.onPreExecute();
		activity.progressDialog = new ProgressDialog(activity);
		activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		activity.progressDialog.setMessage(activity.getResources().getString(
				R.string.str_buka_buy_hint));
		// The dialog cannot be cancelled, so the user stays on this screen while the order is in
		// flight; it closes only in onPostExecute.
		activity.progressDialog.setCancelable(false);
		activity.progressDialog.setIndeterminate(false);
		activity.progressDialog.show();
	}
}
