/*
 * Parses a payment reply into a return code and a pay id, returning null when the text is null,
 * empty, not JSON or lacks ret.
 */
package cn.elvetro.manga.logic;

import cn.elvetro.manga.util.JsonFields;
import org.json.JSONException;
import org.json.JSONObject;

public final class PayResult extends BaseResponse
{
    public  String payId;

    public static PayResult parse(String json)
    {
        // This check runs before parsing, so a null or empty body returns null without building a
        // JSONObject.
        if (json == null || json.equals("")) return null;
        PayResult result = new PayResult();
        try
        {
            JSONObject root = new JSONObject(json);
            if (root.has("ret"))
            {
                result.returnCode = root.getInt("ret");
                result.payId = JsonFields.optString(root, "payid", "");
            }
            else
            {
                result = null;
            }

        }
        catch (JSONException e)
        {
            result = null;
        }

        return result;
    }
}
