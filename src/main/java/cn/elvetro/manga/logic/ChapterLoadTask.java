/*
 * Loads a chapter's HomeResult in the background and offers static helpers that pick or filter
 * recommendation items. The task fetches through ApiClient.getRecom3 in doInBackground and keeps
 * the answer in a field, because the background step itself returns null. onPreExecute tells the
 * listener that loading started, and onPostExecute hands over the stored result unless the task
 * was cancelled. The filter helpers cap their output at maxSize and return null instead of an
 * empty list.
 */
package cn.elvetro.manga.logic;

import android.content.Context;

import cn.elvetro.manga.util.CompatAsyncTask;

import java.util.ArrayList;

public final class ChapterLoadTask extends CompatAsyncTask{
	int mangaId = 0;
	private int chapterId;
	private HomeResult result;
	private LoadListener listener;

	/**
	 * id is the manga id; a null listener is allowed and then receives no callbacks.
	 */
	public ChapterLoadTask(int id, int chapterId, LoadListener listener) {
		this.mangaId = id;
		this.listener = listener;
		this.chapterId = chapterId;
	}

	/**
	 * Takes the first entry that is not a game gift, or the first game gift whose package, held in
	 * date, has no launch intent. Example: [gift with a launchable package, gift without one]
	 * returns the second; [gift with a launchable package] falls back to items[0]. Null or empty
	 * input returns null.
	 */
	public static ItemInfo pickItem(Context context, ItemInfo[] items) {
		ItemInfo res = null;

        if (items != null && items.length != 0) {
            for (ItemInfo item : items) {
                if (item.index == LinkAction.TYPE_GAME_GIFT) {
                    // a game gift is only picked when its game is not installed
                    if (item.date != null && !item.date.equals("") && context.getPackageManager().getLaunchIntentForPackage(item.date) == null) {
                        res = item;
                        break;
                    }
                }
                else {
                    res = item;
                    break;
                }
            }

            if (res == null) {
                res = items[0];
            }
        }

        return res;
	}

    /**
     * Keeps mangas whose id is not on the history shelf, in input order, and stops once maxSize
     * are kept. Example: maxSize 2 and mangas A (on shelf), B, C, D gives [B, C]. If the history
     * table cannot be opened, every manga counts as off the shelf. The size check runs after each
     * element, so maxSize 0 or below yields at most one entry.
     */
    public static ArrayList filterNotDownloaded(final Context context, final MangaInfo[] mangas, final int maxSize) {
        ArrayList res = null;

        if (mangas != null && mangas.length != 0) {
            ArrayList<MangaInfo> tempMangas = new ArrayList<MangaInfo>();
            HistoryTable2 history = new HistoryTable2();
            HistoryItem[] historyItems = null;
            if (history.open(context)) {
                historyItems = history.getShelf();
                history.close();
            }

            boolean hasNoneEmptyItems = historyItems != null && historyItems.length > 0;

            for (MangaInfo manga: mangas) {
                boolean isInited = false;
                if (hasNoneEmptyItems) {
                    for (HistoryItem item: historyItems) {
                        if (item.mid == manga.mangaId) {
                            isInited = true;
                            break;
                        }
                    }
                }

                if (!isInited) {
                    tempMangas.add(manga);
                }

                if (tempMangas.size() >= maxSize) {
                    break;
                }
            }

            if (tempMangas.size() > 0) {
                res = tempMangas;
            }
        }

        return res;
    }

    /**
     * Same scheme for apps: bootParam is used as the package name, and apps that have no launch
     * intent are kept, up to maxSize.
     */
    public static ArrayList filterNotInstalled(final Context context, final AppInfo[] apps, final int maxSize) {
        ArrayList res = null;
        if (apps != null && apps.length != 0) {
            ArrayList<AppInfo> tempApps = new ArrayList<AppInfo>();
            for (AppInfo app: apps) {
                if (context.getPackageManager().getLaunchIntentForPackage(app.bootParam) == null) {
                    tempApps.add(app);
                }

                if (tempApps.size() >= maxSize) {
                    break;
                }
            }

            if (tempApps.size() > 0) {
                res = tempApps;
            }
        }

        return res;
    }

	@Override
	protected final Object doInBackground(Object... params) {
		ApiClient api = new ApiClient();

		result = api.getRecom3(mangaId, chapterId);

		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (!this.isCancelled()) {
			if (listener != null)
				listener.onResult(this.result);
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		if (listener != null)
			listener.onStart();
	}
}
