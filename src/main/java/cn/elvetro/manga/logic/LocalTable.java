/*
 * Binds RecordTable to the tbl_manga_local table; lookup by name, insert of a name and path, open
 * and closeDatabase all call the parent method unchanged.
 */
package cn.elvetro.manga.logic;

import android.content.Context;

public final class LocalTable extends RecordTable{

    public LocalTable()
    {
        super("tbl_manga_local");
    }
    
    @Override
    public final RecordEntry findByName(String name)
    {
        return super.findByName(name);
    }
    
    @Override
    public final void closeDatabase()
    {
        super.closeDatabase();
    }
    
    @Override
    public final boolean open(Context context)
    {
        return super.open(context);
    }
    
    @Override
    public final boolean insert(String name, String path)
    {
        return super.insert(name, path);
    }
}
