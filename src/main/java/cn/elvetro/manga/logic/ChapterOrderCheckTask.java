/*
 * Loads a manga's chapter order from disk, publishes it at once, then fetches the current order
 * online and flags whether it differs. onPreExecute sets offline mode from the network type and
 * notifies the listener. doInBackground reads the saved order from the download folder, falling
 * back to the cache folder, and compares it with the fetched one. onProgressUpdate hands the saved
 * order to the listener, and onPostExecute hands over the fetched order with the changed flag.
 */
package cn.elvetro.manga.logic;

import cn.elvetro.manga.util.CompatAsyncTask;

public final class ChapterOrderCheckTask extends CompatAsyncTask
{
	private boolean changed = false;
	private ChapterOrderListener listener;
	private MangaDetail loadedOrder = null;
	private boolean hasData = false;
	private int mangaId;
	private boolean offline = false;
	private MangaDetail savedOrder = null;
	private ApiClient chapterLoader = new ApiClient();

	public ChapterOrderCheckTask(int mangaId, ChapterOrderListener listener)
	{
		this.mangaId = mangaId;
		this.listener = listener;
	}

	public static boolean writeChapterOrder(int mangaId, MangaDetail chapterOrder, boolean override)
	{
		return MangaDetail.saveChapterOrder(mangaId, override, chapterOrder);
	}

	@Override
	protected final Object doInBackground(Object[] params)
	{
		String mangaDir = AppPaths.getDownloadDir(mangaId);
		MangaDetail localOrder;
		// When getDownloadDir returns an empty string, the download folder copy is skipped and
		// only the cache copy is read.
		if (!mangaDir.equals(""))
			localOrder = MangaDetail.loadFromFile(mangaDir + "chaporder.dat");
		else
			localOrder = null;
		if (localOrder == null)
			localOrder = MangaDetail.loadFromFile(AppPaths.getCachePath(mangaId) + "chaporder.dat");
		savedOrder = localOrder;
		// Only a saved order with return code 0 and at least one link counts as data, and it is
		// shown before the network call.
		if ((savedOrder != null) && (savedOrder.returnCode == 0) && (savedOrder.links != null) && (savedOrder.links.length > 0))
		{
			hasData = true;
			publishProgress(new MangaDetail[] { savedOrder });
		}
		// Ids from 268435456 upwards are not looked up online.
		if ((offline) || (mangaId >= 268435456))
			return null;
		// When a user is logged in, the session title is sent as the token; otherwise null is
		// passed.
		String token = null;
		if (UserSessionManager.getInstance().isLoggedIn())
			token = UserSessionManager.getInstance().getSession().getTitle();
		loadedOrder = chapterLoader.getDetail(mangaId, "", token);
		if (loadedOrder == null)
			return null;
		hasData = true;
		if (savedOrder == null)
		{
			changed = true;
			return null;
		}
		// A difference in link count, outsideFlag or resUpNo marks the order changed without
		// checking single links.
		if ((savedOrder.links.length != loadedOrder.links.length) || (savedOrder.outsideFlag != loadedOrder.outsideFlag) || (savedOrder.resUpNo != loadedOrder.resUpNo))
		{
			changed = true;
			return null;
		}
		// Links are compared by position, so the same chapters in a different order also count as
		// changed.
		for (int i = 0; i < savedOrder.links.length; ++i)
		{
			ChapterLink savedLink = savedOrder.links[i];
			ChapterLink loadedLink = loadedOrder.links[i];
			if ((savedLink.cid == loadedLink.cid) && (savedLink.title.equals(loadedLink.title)))
				continue;
			changed = true;
			return null;
		}
		return null;
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		super.onPostExecute((Void) result);
		if (listener == null)
			return;
		// The listener gets null when nothing was fetched, even if a saved order was published
		// earlier.
		if ((!hasData) || (loadedOrder == null))
			listener.onLoadFinished(null, changed);
		else
			listener.onLoadFinished(loadedOrder, changed);
	}

	@Override
	protected final void onPreExecute()
	{
		// Network type 0 is treated as offline, which makes doInBackground skip the online fetch.
		offline = (NetworkState.getInstance().getNetworkType() == 0);
		if (listener != null)
			listener.onLoadStarted();
		super.onPreExecute();
	}

	@Override
	protected final void onProgressUpdate(Object[] values)
	{
		MangaDetail[] orders = (MangaDetail[]) values;
		super.onProgressUpdate(orders);
		MangaDetail order = orders[0];
		if ((order == null) || (listener == null))
			return;
		listener.onChapterLoaded(order, changed);
	}
}
