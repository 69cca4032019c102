// Stand-in for LuaJava's LuaException (org.keplerproject.luajava), as called by util/LuaFilterLoader.
package org.keplerproject.luajava;

public class LuaException extends Exception {
    public LuaException(String message) {
        super(message);
    }
}
