/*
 * Search entry for an exhibition, adding goods id, class id, status and start time to MangaInfo.
 */
package cn.elvetro.manga.logic;

public class ComicShowSearchInfo extends MangaInfo {

	public int goodsId;
	public int classId;
	public int status;
	public String startTime;

}
