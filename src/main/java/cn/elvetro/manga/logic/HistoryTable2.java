/*
 * Binds HistoryTable to the tbl_manga_history table. Open, close, the shelf queries, favorite
 * marking, shelf removal and read flag clearing are overridden only to call the parent method
 * unchanged, and final on the class and methods stops further overriding.
 */
package cn.elvetro.manga.logic;

import android.content.Context;

public final class HistoryTable2 extends HistoryTable{

    public HistoryTable2()
    {
        // The table name handed to the parent; the overrides below add no behavior of their own.
        super("tbl_manga_history");
    }
    
    @Override
    public final void close()
    {
        super.close();
    }
    
    @Override
    public final boolean open(Context context)
    {
        return super.open(context);
    }
    
    @Override
    public final HistoryItem getById(int mid)
    {
        return super.getById(mid);
    }
    
    @Override
    public final HistoryItem[] getShelf()
    {
        return super.getShelf();
    }
    
    @Override
    public final boolean markFavorite(int mangaId)
    {
        return super.markFavorite(mangaId);
    }
    
    @Override
    public final boolean isFavorite(int mangaId)
    {
        return super.isFavorite(mangaId);
    }
    
    /**
     * In non-silent mode, the scan in MangaCacheTask uses this list to leave out mangas already on
     * the shelf.
     */
    @Override
    public final HistoryItem[] getShelfByUpdate()
    {
        return super.getShelfByUpdate();
    }
    
    @Override
    public final boolean removeFromShelf(int mid)
    {
        return super.removeFromShelf(mid);
    }
    
    @Override
    public final boolean clearReadFlag(int mangaId)
    {
        return super.clearReadFlag(mangaId);
    }
    
    @Override
    public final HistoryItem[] getUnread()
    {
        return super.getUnread();
    }
}
