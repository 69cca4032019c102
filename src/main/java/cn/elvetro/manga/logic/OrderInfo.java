/*
 * Parses an order's price, count, total and extra text from JSON. Returns null for empty input,
 * for text that is not a JSON object, and when any of the four keys is missing or cannot be read
 * as the needed type.
 */
package cn.elvetro.manga.logic;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class OrderInfo {
    public int price;
    public int num;
    public int totalPrice;
    public String extra;

    public static OrderInfo fromJson(String jsonString) {
        OrderInfo order = null;
        if (!TextUtils.isEmpty(jsonString)) {
            OrderInfo parsed = new OrderInfo();
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                parsed.price = jsonObject.getInt("price");
                parsed.num = jsonObject.getInt("num");
                parsed.totalPrice = jsonObject.getInt("totalPrice");
                parsed.extra = jsonObject.getString("extra");
                // Assigned only after all four reads succeed, so a partly filled order is never
                // returned.
                order = parsed;
            } catch (JSONException e){}

        }
        return order;
    }
}
