/*
 * Parses a tag list reply in which each item is a JSON array whose first element is the tag and
 * whose remaining elements are its values. It builds TagItem objects that point back to the
 * result. Any JSON error, including a missing ret or a non-array item, returns null.
 */
package cn.elvetro.manga.logic;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TagListResult extends BaseResponse
{
    public TagItem[] items;
    public boolean hasNext;

    public TagListResult()
    {
        this.items = null;
        this.hasNext = false;
    }

    public static TagListResult parse(String json)
    {
        TagListResult result = new TagListResult();
        try
        {
            JSONObject root = new JSONObject(json);
            // Any non-zero hasnext counts as true; e.g. 2 gives true.
            if (root.has("hasnext"))
                result.hasNext = (root.getInt("hasnext") != 0);
            result.returnCode = root.getInt("ret");
            // "tag" is required; a missing value fails the whole parse
            root.getString("tag");
            if (root.has("items"))
            {
                JSONArray tagArray = root.getJSONArray("items");
                int numTags = tagArray.length();
                result.items = new TagItem[numTags];
                for (int i = 0; i < numTags; i++)
                {
                    JSONArray t = tagArray.getJSONArray(i);
                    int numElems = t.length();
                    // An empty inner array leaves items[i] null, so callers must check each slot.
                    if (numElems > 0)
                    {
                        result.items[i] = new TagItem(result);
                        result.items[i].tag = t.getString(0);
                        // A tag with no further elements keeps values null rather than an empty
                        // list; e.g. ["a"] gives tag a with null values, while ["a","b","c"] gives
                        // values [b, c].
                        if (numElems > 1)
                        {
                            result.items[i].values = new ArrayList<String>();
                            for (int j = 1; j < numElems; j++)
                            {
                                result.items[i].values.add(t.getString(j));
                            }
                        }
                    }
                }
            }
        }
        catch (JSONException e)
        {
            result = null;
        }
        return result;
    }
}
