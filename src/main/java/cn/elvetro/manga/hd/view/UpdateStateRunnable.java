/*
 * Applies a finish event on the UI thread for the manga being shown. Unless the row is paused
 * (state 4), its state is set to 2 and the action button is updated with state 0.
 */
package cn.elvetro.manga.hd.view;

final class UpdateStateRunnable implements Runnable {
		
		final DownloadServiceListener listener;
		final int mangaId;
		final int itemId;
		
		UpdateStateRunnable(DownloadServiceListener listener,
				int mangaId, int itemId) {
			super();
			this.listener = listener;
			this.mangaId = mangaId;
			this.itemId = itemId;
		}

		@Override
		public void run() {
			if(listener.activity.mangaId != mangaId || 
					listener.activity.getItemState(itemId) == 4)
				return;
			
			listener.activity.setItemState(itemId, 2);
			
			listener.activity.updateActionButton(0);
		}
		
	}
