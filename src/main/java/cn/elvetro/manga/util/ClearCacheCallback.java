package cn.elvetro.manga.util;

import java.util.LinkedList;

/**
 * A queue of work items handled one at a time, in the order posted, by a background thread that
 * runs while the queue has items. Subclasses do the work in process.
 */
public abstract class ClearCacheCallback {
	private final LinkedList queue = new LinkedList();
	private boolean running = false;

	protected final void post(Object item) {
		synchronized (queue) {
			queue.add(item);
			if (running)
				return;
			running = true;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					Object next;
					synchronized (queue) {
						if (queue.isEmpty()) {
							running = false;
							return;
						}
						next = queue.removeFirst();
					}
					process(next);
				}
			}
		}).start();
	}

	protected abstract void process(Object item);
}
