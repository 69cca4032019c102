/*
 * Holder for a title's display fields. Its helpers convert the number between int and text and
 * split a raw title into a volume and a chapter name.
 */
package cn.elvetro.manga.logic;

import android.text.TextUtils;

public final class TitleInfo {

	public int id;
	public String name;
	public String logoUrl;
	public String author;
	public String lastUp;
	public int rate;
	public boolean flagged;
	public String note;

	public String rawTitle;
	public String volume;
	public String chapterName;
	public String numberText;
	public int number;

	public String summary;
	public String tagText;
	public String extraText;

	public String label;

	public void formatNumber() {
		numberText = Integer.toString(number);
	}

	public void parseNumber() {
		if (!TextUtils.isEmpty(numberText)) {
			// Integer.valueOf throws NumberFormatException on non-numeric text such as "12a". Null
			// or empty text leaves number unchanged.
			number = Integer.valueOf(numberText);
		}
	}

	public void splitTitle() {// 卷名+章节名
		// An empty rawTitle leaves volume and chapterName as they were.
		if (!TextUtils.isEmpty(rawTitle)) {
			volume = "";
			chapterName = "";

			// Example: "[Vol 2]Ch 5" gives volume "Vol 2" and chapterName "Vol 2Ch 5", because
			// only the brackets are removed. Without both brackets, chapterName is the whole
			// title.
			int volumeStart = rawTitle.indexOf("[");
			int volumeEnd = rawTitle.indexOf("]");
			if (volumeStart != -1 && volumeEnd != -1) {
				volume = rawTitle.substring(volumeStart + 1, volumeEnd);
				chapterName = rawTitle.replaceFirst("\\[", "");
				chapterName = chapterName.replaceFirst("\\]", "");
			} else {
				chapterName = rawTitle;
			}
		}
	}

}
