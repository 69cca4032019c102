/*
 * Runs a cached Lua script over a text and returns what the script's global main function gives
 * back. It returns "" when the script is missing or fails.
 */
package cn.elvetro.manga.util;

import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaState;
import org.keplerproject.luajava.LuaStateFactory;

/**
 *	Lua脚本加载
 *
 */
public final class LuaFilterLoader
{
	public static String applyLuaFilter( String filteredText, int scriptId )
	{
		// Script id 0 means no filter, so the text passes through unchanged.
		if ( scriptId == 0 )
			return filteredText;

		// The cache key is "h" followed by the id; e.g. 12 gives "h12".
		String filter = NetworkContent.fetchCachedContent(String.format("h%d", scriptId));
		if ( filter.equals("") )
			return "";

		do
		{
			LuaState L = null;
			try
			{
				L = LuaStateFactory.newLuaState();
				L.openLibs();

				L.pushString("ext_require");
				L.pushJavaFunction(new ExtRequireFunction(L));
				// Registers ext_require as a global that the script can call.
				L.setTable(LuaState.LUA_GLOBALSINDEX);

				L.LdoString(filter);

				L.getGlobal("main");
				L.pushString(filteredText);
				L.call(1, 1);

				if ( L.isString ( -1 ))
				{
					filteredText = L.toString(-1);
					// continue inside a do-while(false) leaves the loop through its false
					// condition, skipping the reset to "" below; finally still closes the state.
					continue;
				}

				filteredText = "";
			}
			catch (LuaException e)
			{
				filteredText = "";
			}
			catch (Exception e1)
			{
				filteredText = "";
			}
			catch (Throwable e2)
			{
				filteredText = "";
			}
			finally
			{
				if ( L != null )
					L.close();
			}
			
			break;
		}
		while (false);

		return filteredText;
	}
}
