/*
 * One reading record with empty or zero defaults, holding a reference to the table that created
 * it.
 */
package cn.elvetro.manga.logic;

public final class RecordEntry {
    final RecordTable table;
    public String name;
    public String chapterName;
    public int picId;
    public String lastReadTime;

    public RecordEntry(RecordTable table) {
        this.table = table;
        this.name = "";
        this.chapterName = "";
        this.picId = 0;
        this.lastReadTime = "";
    }
}
