/*
 * Parses an order reply into a return code and an order id.
 */
package cn.elvetro.manga.logic;

import cn.elvetro.manga.util.JsonFields;
import org.json.JSONException;
import org.json.JSONObject;

public final class OrderResult extends BaseResponse{
	public int orderId;
	
	
	/**
	 * Returns null if the text is not JSON or "ret" is missing.
	 */
	public static OrderResult parse(String json)
    {
        OrderResult result = new OrderResult();
        try
        {
            JSONObject root = new JSONObject(json);
            
            result.returnCode = root.getInt("ret");
            // orderid is optional and has 0 passed as its fallback, so only ret decides whether
            // the parse succeeds.
            result.orderId = JsonFields.optInt(root, "orderid", 0);
        }
        catch (JSONException e)
        {
           result = null;
        }
        
        return result;
    }
}
