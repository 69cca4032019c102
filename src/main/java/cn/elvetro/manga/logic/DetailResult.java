/*
 * Detail reply fields on top of BaseResult2, each starting as an empty string.
 */
package cn.elvetro.manga.logic;

public final class DetailResult extends BaseResult2 {
	public String title = "";
	public String subtitle = "";
	public String coverUrl = "";
	public String extra = "";
}
