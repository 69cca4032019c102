package cn.elvetro.manga.util;

import org.keplerproject.luajava.JavaFunction;
import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaState;

/**
 * The Lua global ext_require(id): loads another of the app's scripts as a module, the way require
 * loads a file. The script "h<id>" comes from the same cached extension content as the filters
 * (LuaFilterLoader), is run in the calling state, and what it returns is returned to the caller.
 * A missing script or one that fails raises a Lua error.
 */
public final class ExtRequireFunction extends JavaFunction {
	public ExtRequireFunction(LuaState L) {
		super(L);
	}

	@Override
	public int execute() throws LuaException {
		String id = L.toString(2);
		if (id == null)
			throw new LuaException("ext_require: script id expected");

		String script = NetworkContent.fetchCachedContent(String.format("h%s", id));
		if (script.equals(""))
			throw new LuaException("ext_require: script " + id + " not found");

		int top = L.getTop();
		if (L.LdoString(script) != 0)
			throw new LuaException("ext_require: " + L.toString(-1));
		return L.getTop() - top;
	}
}
