/*
 * Process-wide lock keyed by string: acquire blocks while an equal key is held, and release frees
 * it. Each successful acquire needs a matching release.
 */
package cn.elvetro.manga.util;

import java.util.LinkedList;
import java.util.List;

public class KeyLock {
    private static List lockedKeys = new LinkedList();

    public static boolean acquire(String key) {
        synchronized(lockedKeys) {
            while(lockedKeys.contains(key)) {
                try {
                    lockedKeys.wait();
                } catch (InterruptedException e) {
                    // On interruption the call gives up without taking the key, so the caller must
                    // not release it.
                    return false;
                }
            }
            
            lockedKeys.add(key);
        }

        return true;
    }
    
    public static void release(String key) {
        synchronized(lockedKeys) {
            lockedKeys.remove(key);
            lockedKeys.notifyAll();
        }
    }
}
