/*
 * Plain mutable holder for an integer width and height.
 */
package cn.elvetro.manga.util;

public final class Dimension {
    public int width;
    public int height;
}
