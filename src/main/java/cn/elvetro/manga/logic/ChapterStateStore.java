/*
 * Reads per-chapter values from the private "mu" preferences of the context given to setContext,
 * which must be called first because both reads use that context.
 */
package cn.elvetro.manga.logic;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public final class ChapterStateStore {
    public final static ChapterStateStore instance = new ChapterStateStore();
    private Map cache = new HashMap();
    private Context context = null;

    public static ChapterStateStore getInstance() {
        return instance;
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    public final boolean isMarked(int cid) {
        SharedPreferences sp = this.context.getSharedPreferences("mu", Context.MODE_PRIVATE);
        // For cid 42 the key is "42_3"; an absent key reads as false.
        return sp.getBoolean(Integer.toString(cid) + "_3", false);
    }

    public final int getStoredValue(int cid) {
        SharedPreferences sp = this.context.getSharedPreferences("mu", Context.MODE_PRIVATE);
        // The key is the cid followed by "_1"; an absent key reads as 0.
        return sp.getInt(Integer.toString(cid) + "_1", 0);
    }
}
