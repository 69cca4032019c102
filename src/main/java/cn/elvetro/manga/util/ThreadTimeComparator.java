/*
 * Orders items by the Date taken from the last element of each item's list, with later dates
 * first. A pair with a null item, or with a null or empty list, compares as equal.
 */
package cn.elvetro.manga.util;

import java.util.Comparator;
import java.util.Date;
import java.util.List;

final class ThreadTimeComparator implements Comparator
{
	@Override
	public final int compare ( Object lhs, Object rhs )
	{
		int ret = 0;

		com.umeng.fb.a.a_2 first = ( com.umeng.fb.a.a_2 )lhs;
		com.umeng.fb.a.a_2 second = ( com.umeng.fb.a.a_2 )rhs;

		do
		{
			if ( first == null || second == null )
				break;

			List fl = first.a ();
			List sl = second.a ();

			if ( fl == null || fl.size () == 0 || sl == null || sl.size () == 0 )
				break;

			Date ft = ((com.umeng.fb.a.g)fl.get ( fl.size () - 1 )).c ();
			Date st = ((com.umeng.fb.a.g)sl.get ( sl.size () - 1 )).c ();

			// Comparing second to first reverses the natural order, so newer entries sort ahead.
			ret = st.compareTo ( ft );
		}
		while ( false );

		return ret;
	}
}
