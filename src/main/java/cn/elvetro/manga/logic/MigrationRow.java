/*
 * Carries one row's mid plus the read mode, last update chapter and update flag gathered during
 * HistoryDbHelper's upgrade.
 */
package cn.elvetro.manga.logic;

final class MigrationRow {
	public int mid;
    public int readMode;
    public int lastUpCid;
    public boolean upFlag;

	final HistoryDbHelper owner;

	public MigrationRow(HistoryDbHelper owner, int mid) {
		this.owner = owner;
        this.mid = 0;
        this.readMode = 0;
        this.lastUpCid = 0;       
        this.upFlag = false;
        this.mid = mid;
	}
}
