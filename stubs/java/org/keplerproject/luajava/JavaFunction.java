// Stand-in for LuaJava's JavaFunction (org.keplerproject.luajava): a Java function callable from
// Lua, as util/ExtRequireFunction is. While execute() runs, stack index 1 holds the function and
// 2.. its arguments; execute() returns how many values on top of the stack are its results.
package org.keplerproject.luajava;

public abstract class JavaFunction {
    protected LuaState L;

    public JavaFunction(LuaState L) {
        this.L = L;
    }

    public abstract int execute() throws LuaException;
}
