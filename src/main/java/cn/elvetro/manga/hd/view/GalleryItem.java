package cn.elvetro.manga.hd.view;

/**
 *  GalleryItem是一个标识，没有实际的内容
 */
public class GalleryItem {
}
