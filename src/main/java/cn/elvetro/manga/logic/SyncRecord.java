package cn.elvetro.manga.logic;

/**
 * One tbl_sync row. id is -1 for a record not yet stored; addTime is the row's updatetime.
 */
public final class SyncRecord
{
	public int id;
	public int userId;
	public int mid;
	public int cid;
	public int clipId;
	public int operation;
	public String addTime;

	public SyncRecord(int id, int userId, int mid, int cid, int clipId, int operation, String addTime)
	{
		this.id = id;
		this.userId = userId;
		this.mid = mid;
		this.cid = cid;
		this.clipId = clipId;
		this.operation = operation;
		this.addTime = addTime;
	}
}
