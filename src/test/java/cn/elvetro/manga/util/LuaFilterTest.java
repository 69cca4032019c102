package cn.elvetro.manga.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.elvetro.manga.hd.AppHost;

/** A download address goes through the server's filter script, run by the Lua engine. */
@RunWith(RobolectricTestRunner.class)
public class LuaFilterTest {
    @Test
    public void serverScriptRewritesTheAddress() {
        AppHost.startServer();
        assertEquals("http://h/pack/3/7.cpk", LuaFilterLoader.applyLuaFilter("http://h/raw/3/7.cpk", 1));
        assertEquals("", LuaFilterLoader.applyLuaFilter("http://h/raw/3/7.cpk", 99));
    }
}
