package cn.elvetro.manga.cache;

import cn.elvetro.manga.util.BitmapBuffer;

final class ChapterSource2 {
    public BitmapBuffer source;
    public String path;
}
