package cn.elvetro.manga.cache;

import cn.elvetro.manga.util.StreamHeader;

public final class PageRefCache extends BoundedList {
    protected PageRefCache() {
        super(5);
    }

    protected final boolean matches(Object obj, Object obj2) {
        StreamHeader streamHeader = (StreamHeader) obj;
        PageKey pageKey = (PageKey) obj2;
        // An entry matches when its width equals the key's bookId and its height equals the key's
        // page.
        return streamHeader.width == pageKey.bookId && streamHeader.height == pageKey.page;
    }
}
