/*
 * Parses a panel reply into a name, a head list, an item list and a has-next flag. ret and
 * panelname are read first; the lists and the flag are read only when ret is 0, so any other code
 * leaves them at the constructor's null and false. Both lists go through parseItems, an instance
 * method, so each RecomItem can point back to the result. parse never returns null.
 */
package cn.elvetro.manga.logic;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PanelResult extends BaseResponse
{
    public boolean hasNext;
    public RecomItem[] head;
    public RecomItem[] items;
    public String panelName;

    public static int TYPE_1 = 1;
    public static int TYPE_2 = 2;
    public static int TYPE_3 = 3;
    public static int TYPE_4 = 4;
    
    public PanelResult()
    {
        hasNext = false;
        head = null;
        items = null;
        panelName = null;
    }

    private RecomItem[] parseItems(JSONArray itemArray)
    {
        if (itemArray == null) return null;
        RecomItem[] items = new RecomItem[itemArray.length()];
        try
        {
            for (int i = 0; i < itemArray.length(); i++)
            {
                JSONObject itemModel = itemArray.getJSONObject(i);
                RecomItem item = new RecomItem(this);
                item.itemId = itemModel.has("itemid") ? itemModel
                        .getInt("itemid") : 0;
                item.itemType = itemModel.has("itemtype") ? itemModel
                        .getInt("itemtype") : 0;
                item.ctrlType = itemModel.has("ctrltype") ? itemModel
                        .getInt("ctrltype") : 0;
                // Missing width or height defaults to 100, unlike the other numbers, which default
                // to 0.
                item.width = itemModel.has("width") ? itemModel.getInt("width")
                        : 100;
                item.height = itemModel.has("height") ? itemModel
                        .getInt("height") : 100;
                item.ctrlParam = itemModel.has("ctrlparam") ? itemModel
                        .getString("ctrlparam") : "";
                item.title = itemModel.has("title") ? itemModel
                        .getString("title") : "";
                item.text = itemModel.has("text") ? itemModel
                        .getString("text") : "";
                item.logoUrl = itemModel.has("logourl") ? itemModel
                        .getString("logourl") : "";
                item.supportSort = itemModel.has("supportsort") ? itemModel
                        .getInt("supportsort") : 0;
                items[i] = item;
            }
        }
        catch (JSONException e)
        {
            // One bad entry drops the whole list, returning null rather than a partly filled
            // array; parse then carries on with the next key.
            return null;
        }
        return items;
    }

    public static PanelResult parse(String json)
    {
        PanelResult result = new PanelResult();
        try
        {
            JSONObject root = new JSONObject(json);
            result.returnCode = root.getInt("ret");
            if (root.has("panelname"))
                result.panelName = root.getString("panelname");
            // E.g. ret 1 with a panelname gives a result with that name but no lists.
            if (result.returnCode == 0)
            {
                if (root.has("head"))
                    result.head = result.parseItems(root.getJSONArray("head"));
                if (root.has("items"))
                    result.items = result.parseItems(root
                            .getJSONArray("items"));
                if (root.has("hasnext"))
                    result.hasNext = (root.getInt("hasnext") == 1);
            }
        }
        catch (JSONException e)
        {
            // keep whatever was parsed before the error
        }
        return result;
    }
}
