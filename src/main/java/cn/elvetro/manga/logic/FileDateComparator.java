/*
 * Orders files by the yyyy-MM-dd date in their names, newest first, with undated files last.
 */
package cn.elvetro.manga.logic;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public final class FileDateComparator implements Comparator {
	/**
	 * Returns a negative value when file1 should come first. A null or nonexistent file, or a name
	 * that does not parse as a date, counts as undated. Two undated files tie, and a dated file
	 * comes before an undated one.
	 */
	private static int compareDates(File file1, File file2) {
		int result = -1;
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String dateFromFile1 = null;
		String dateFromFile2 = null;
		
		if (file1 != null && file1.exists()) {
			dateFromFile1 = file1.getName();
		}
		if (file2 != null && file2.exists()) {
			dateFromFile2 = file2.getName();
		}
		
		Date date1 = null;
		try {
			date1 = dateFromFile1 != null ? dateFormat.parse(dateFromFile1) : null;
		} catch (ParseException e) {
			date1 = null;
		}
		
		Date date2 = null;
		try {
			date2 = dateFromFile2 != null ? dateFormat.parse(dateFromFile2) : null;
		} catch (ParseException e) {
			date2 = null;
		}
		
		if (date1 == null && date2 == null) {
			result = 0;
		} else if (date1 != null && date2 == null) {
			result = -1;
		} else if (date1 == null && date2 != null) {
			result = 1;
		} else {
			// The arguments are reversed, so a later date for file1 gives a negative result and
			// file1 sorts ahead.
			result = date2.compareTo(date1);
		}
		
		return result;
	}

	@Override
	public final int compare(Object object1, Object object2) {
		return compareDates((File) object1, (File) object2);
	}
}
