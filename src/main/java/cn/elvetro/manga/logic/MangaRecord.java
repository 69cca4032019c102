/*
 * Plain holder of a manga record's id, title, path, state and note.
 */
package cn.elvetro.manga.logic;

public final class MangaRecord{
    public int id;
    public String title;
    public String path;
    public int state;
    public String note;
}
