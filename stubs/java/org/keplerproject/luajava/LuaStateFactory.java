// Stand-in for LuaJava's LuaStateFactory (org.keplerproject.luajava), as called by
// util/LuaFilterLoader: each state runs on luaj.
package org.keplerproject.luajava;

public final class LuaStateFactory {
    public static LuaState newLuaState() {
        return new LuaState();
    }
}
