/*
 * Applies a failure event on the UI thread for the manga being shown. Code 0 sets the row to
 * downloaded (3), code 5 sets it to paused (4), and any other code sets it to failed (5). The
 * action button then shows the recomputed download state.
 */
package cn.elvetro.manga.hd.view;

final class UpdateStatusRunnable implements Runnable {
		
		final DownloadServiceListener listener;
		final int mangaId;
		final int code;
		final int itemId;
		
		UpdateStatusRunnable(DownloadServiceListener listener,
				int mangaId, int code, int itemId) {
			super();
			this.listener = listener;
			this.mangaId = mangaId;
			this.code = code;
			this.itemId = itemId;
		}

		@Override
		public void run() {
			if(listener.activity.mangaId != mangaId)
				return;
			
			switch(code) {
			case 0:
				listener.activity.setItemState(itemId, 3);
				break;
			case 5:	{
				listener.activity.setItemState(itemId, 4);
			}break;
			default:
				{
					listener.activity.setItemState(itemId, 5);
				}
				break;
			}
			listener.activity.updateActionButton(listener.activity.computeDownloadState());
		}
		
	}
