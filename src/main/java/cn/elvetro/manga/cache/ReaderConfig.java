package cn.elvetro.manga.cache;

/**
 * Told of each index load of the reader: event 1 loaded, 2 failed, with the time it took in ms.
 */
public interface ReaderConfig {
    void onEvent(int event, long value);
}
