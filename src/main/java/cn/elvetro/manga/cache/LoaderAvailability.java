/*
 * Exposes the owning PageCache's listener as a ChapterSource; canLoad is false whenever no
 * listener is set.
 */
package cn.elvetro.manga.cache;

final class LoaderAvailability implements ChapterSource
{
    final PageCache owner;
    
    public LoaderAvailability(PageCache pageCache) {
        super();
        this.owner = pageCache;
    }
    
    @Override // cn.elvetro.manga.cache.ChapterSource
    public final boolean canLoad() {
        return this.owner.listener == null ? false : this.owner.listener.canLoad();
    }
}
