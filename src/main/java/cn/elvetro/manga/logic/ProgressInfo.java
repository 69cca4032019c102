/*
 * Scan progress message; type 1 carries a chapter count, and type 2 marks fetching.
 */
package cn.elvetro.manga.logic;

final class ProgressInfo
{
	final OfflineChecker owner;
	int type;
	int value;

	public ProgressInfo(OfflineChecker owner, int type, int value)
	{
		this.owner = owner;
		this.type = type;
		this.value = value;
	}
}
