/*
 * Callback that is asked whether loading may proceed and is told each load result.
 */
package cn.elvetro.manga.cache;

public interface LoadCallback
{
    boolean canLoad();
    
    void onLoadResult(int i, int i2, int i3);
}
