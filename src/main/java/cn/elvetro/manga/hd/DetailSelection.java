/*
 * Holds an index and a label, starting at -1 and an empty string.
 */
package cn.elvetro.manga.hd;

final class DetailSelection {
	final ActivityDetail activity;
	
	public int index;
	public String label;

	DetailSelection(ActivityDetail activity) {
		this.activity = activity;
		
		index = -1;
		label = "";
	}
}
