// Stand-in for LuaJava's LuaState (org.keplerproject.luajava, the Lua 5.1 C API seen from Java),
// with the members util/LuaFilterLoader and util/ExtRequireFunction call. It hands on to luaj:
// a luaj Globals runs the scripts, and a list of values plays the Lua stack. Java classes such as
// common/script/ScriptApi are reached from scripts through luaj's luajava.bindClass.
package org.keplerproject.luajava;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LoadState;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.compiler.LuaC;
import org.luaj.vm2.lib.Bit32Lib;
import org.luaj.vm2.lib.CoroutineLib;
import org.luaj.vm2.lib.PackageLib;
import org.luaj.vm2.lib.StringLib;
import org.luaj.vm2.lib.TableLib;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.JseBaseLib;
import org.luaj.vm2.lib.jse.JseIoLib;
import org.luaj.vm2.lib.jse.JseMathLib;
import org.luaj.vm2.lib.jse.JseOsLib;
import org.luaj.vm2.lib.jse.LuajavaLib;

import java.util.ArrayList;

public class LuaState {
    public static final int LUA_GLOBALSINDEX = -10002;

    private final Globals globals = new Globals();
    private final ArrayList<LuaValue> stack = new ArrayList<LuaValue>();
    /** Position in stack of index 1 of the running frame. */
    private int base = 0;

    LuaState() {
        LoadState.install(globals);
        LuaC.install(globals);
        globals.load(new PackageLib());
        globals.load(new LuajavaLib());
    }

    public void openLibs() {
        globals.load(new JseBaseLib());
        globals.load(new Bit32Lib());
        globals.load(new TableLib());
        globals.load(new StringLib());
        globals.load(new CoroutineLib());
        globals.load(new JseMathLib());
        globals.load(new JseIoLib());
        globals.load(new JseOsLib());
    }

    /** Ends the state: luaj's values are left to the garbage collector, so only the stack is emptied. */
    public void close() {
        stack.clear();
        base = 0;
    }

    private int position(int idx) {
        return idx > 0 ? base + idx - 1 : stack.size() + idx;
    }

    private LuaValue value(int idx) {
        if (idx == LUA_GLOBALSINDEX)
            return globals;
        int pos = position(idx);
        return (pos >= base && pos < stack.size()) ? stack.get(pos) : LuaValue.NONE;
    }

    private void push(LuaValue v) {
        stack.add(v);
    }

    private LuaValue pop() {
        return stack.remove(stack.size() - 1);
    }

    private void pushAll(Varargs values, int count) {
        int n = count < 0 ? values.narg() : count;
        for (int i = 1; i <= n; i++)
            push(values.arg(i));
    }

    /** Number of values in the running frame: the index of its top. */
    public int getTop() {
        return stack.size() - base;
    }

    public void pushString(String str) {
        push(str == null ? LuaValue.NIL : LuaValue.valueOf(str));
    }

    public void pushJavaFunction(final JavaFunction func) throws LuaException {
        push(new VarArgFunction() {
            @Override
            public Varargs invoke(Varargs args) {
                return callJava(func, this, args);
            }
        });
    }

    /** Runs func in a frame of its own: index 1 is the function, then the arguments. */
    Varargs callJava(JavaFunction func, LuaValue self, Varargs args) {
        int savedBase = base;
        base = stack.size();
        try {
            push(self);
            pushAll(args, -1);
            int n = func.execute();
            LuaValue[] results = new LuaValue[n];
            for (int i = 0; i < n; i++)
                results[i] = stack.get(stack.size() - n + i);
            return LuaValue.varargsOf(results);
        } catch (LuaException e) {
            throw new LuaError(e.getMessage());
        } finally {
            while (stack.size() > base)
                pop();
            base = savedBase;
        }
    }

    public void setTable(int idx) {
        LuaValue table = value(idx);
        LuaValue v = pop();
        LuaValue k = pop();
        table.set(k, v);
    }

    public void getGlobal(String name) {
        push(globals.get(name));
    }

    /** Loads and runs a chunk: 0 with its results pushed, or 1 with the error message pushed. */
    public int LdoString(String str) {
        try {
            pushAll(globals.load(str, "=string").invoke(), -1);
            return 0;
        } catch (LuaError e) {
            pushString(e.getMessage());
            return 1;
        }
    }

    /** Calls the function below the nargs arguments on top; nresults -1 keeps every result. */
    public void call(int nargs, int nresults) {
        LuaValue[] args = new LuaValue[nargs];
        for (int i = nargs - 1; i >= 0; i--)
            args[i] = pop();
        LuaValue func = pop();
        Varargs results = func.invoke(LuaValue.varargsOf(args));
        if (nresults < 0) {
            pushAll(results, -1);
        } else {
            for (int i = 1; i <= nresults; i++)
                push(results.arg(i));
        }
    }

    public boolean isString(int idx) {
        return value(idx).isstring();
    }

    public String toString(int idx) {
        LuaValue v = value(idx);
        return v.isstring() ? v.tojstring() : null;
    }
}
