/*
 * Holds one tag and its optional values, filled in by TagListResult.parse, with a link back to
 * that result.
 */
package cn.elvetro.manga.logic;

import java.util.List;

public final class TagItem
{
	final cn.elvetro.manga.logic.TagListResult owner;

	public String tag;

	public List values;

		public TagItem(TagListResult ref)
        {
            owner = ref;
            values = null;
        }
}
