package cn.elvetro.manga.cache;

/**
 * Tells the page pipeline whether it may go to the network now.
 */
interface ChapterSource {
    boolean canLoad();
}
