/*
 * Callback contract for ChapterScanner.scan: one progress call per imported file, then the manga
 * map.
 */
package cn.elvetro.manga.logic;

import java.util.HashMap;

public interface ScanListener {
    void onProgress();

    void onFinished(HashMap hashMap);
}
