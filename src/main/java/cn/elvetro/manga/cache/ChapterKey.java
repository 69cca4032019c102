/*
 * Key object whose chapterId is compared against cached chapter orders.
 */
package cn.elvetro.manga.cache;

final class ChapterKey {
    public int chapterId = 0;

    public ChapterKey() {
    }

    public ChapterKey(int i) {
        this.chapterId = i;
    }
}
