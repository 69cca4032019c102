/*
 * Keeps at most capacity items with oldest-first eviction, and every operation holds the lock on
 * items. Subclasses override matches so that find and addIfAbsent can work, and override onEvict
 * to act on each dropped item.
 */
package cn.elvetro.manga.cache;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

class BoundedList {
    protected int capacity = 0;
    protected List items = new LinkedList();

    protected BoundedList(int cap) {
        capacity = cap;
    }

    /**
     * The default never matches, so find returns null and addIfAbsent always adds.
     */
    protected boolean matches(Object item, Object other) {
        return false;
    }

    public void evictAll() {
        synchronized (items) {
            Iterator it = items.iterator();
            while (it.hasNext()) {
                Object cur = it.next();
                onEvict(cur);
            }
            items.clear();
        }
    }

    protected void onEvict(Object v) {
    }

    public void add(Object value) {
        synchronized (items) {
            // Evicts the oldest entry when full; a capacity of 0 or less never equals a non-empty
            // size, so the list then grows without limit.
            if (items.size() == capacity && items.size() > 0) {
                Object old = items.remove(0);
                onEvict(old);
            }
            items.add(value);
        }
    }

    public final void addIfAbsent(Object value, Object cmp) {
        synchronized (items) {
            // The lookup and the insert share one hold of the lock, so no other add can slip in
            // between them.
            if (find(cmp) != null)
                return;

            if (items.size() == capacity && items.size() > 0) {
                Object old = items.remove(0);
                onEvict(old);
            }
            items.add(value);
        }
    }

    public final Object find(Object cmp) {
        synchronized (items) {
            Iterator it = items.iterator();
            while (it.hasNext()) {
                Object cur = it.next();
                if (matches(cur, cmp)) {
                    return cur;
                }
            }
        }
        return null;
    }
}
