package cn.elvetro.manga.logic;

import cn.elvetro.manga.util.JsonFields;
import org.json.JSONException;
import org.json.JSONObject;

public final class OrderResult extends BaseResponse{
	public int orderId;
	
	
	/**
	 * Fills this instance and returns it. Returns null if the text is not JSON or "ret" is
	 * missing.
	 */
	public final OrderResult parse(String json)
    {
        OrderResult result = this;
        try
        {
            JSONObject root = new JSONObject(json);
            
            returnCode = root.getInt("ret");
            orderId = JsonFields.optInt(root, "orderid", 0);
        }
        catch (JSONException e)
        {
           result = null;
        }
        
        return result;
    }
}
