/*
 * Plain record for one bookmark row, filled by BookmarkDao from the table's six columns.
 */
package cn.elvetro.manga.logic;

public class Bookmark
{
    public int mangaId;
    public int chapterId;
    public int pageId;
    public int chapterIndex;
    public String mangaName;
    public String chapterName;
}
