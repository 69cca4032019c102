/*
 * Describes a page's size and optional tiles; the constructor used sets kind. The height-only form
 * gives kind 0 with a fixed width of 800, and the width-and-height form gives kind 1.
 */
package cn.elvetro.manga.logic;

import cn.elvetro.manga.util.PageRange;

public final class PageInfo2
{
    public PageRange[] tiles;
    public int width;
    public int height;
    public int kind;
    
    public PageInfo2() {
        this.kind = 0;
    }
    
    public PageInfo2(final int height) {
        this.kind = 0;
        this.width = 800;
        this.height = height;
    }
    
    public PageInfo2(final int width, final int height) {
        this.kind = 1;
        this.width = width;
        this.height = height;
    }
}
