/*
 * Parses a user-info reply in which ret is required, and a userinfo object, when present, fills
 * the profile fields. Malformed JSON, a missing ret, or a userinfo that is not an object makes
 * parse return null.
 */
package cn.elvetro.manga.logic;

import org.json.JSONException;
import org.json.JSONObject;

import cn.elvetro.manga.util.JsonFields;

public final class UserInfoResult extends BaseResponse {
	public int userId = 0;
	public String userKey = "";
	public String name = "";
	public String headUrl = "";
	public int gender = 0;
	public boolean nameConflict = false;
	/**
	 * Stays true only when the reply has no userinfo, because once userinfo is parsed a missing
	 * newuser key makes it false.
	 */
	public boolean newUser = true;
	public String area = "";
	public String birthday = "";
	public String intro = "";
	public int mask = 0;
	
	public static UserInfoResult parse(String text) {
		UserInfoResult userInfoResult = new UserInfoResult();
		try {
			JSONObject jsonObject = new JSONObject(text);
			userInfoResult.returnCode = jsonObject.getInt("ret");
			if (jsonObject.has("userinfo")) {
				JSONObject userinfoObject = jsonObject.getJSONObject("userinfo");
				userInfoResult.userId = JsonFields.optInt(userinfoObject, "userid", 0);
				userInfoResult.userKey = JsonFields.optString(userinfoObject, "userkey", "");
				userInfoResult.name = JsonFields.optString(userinfoObject, "name", "");
				userInfoResult.headUrl = JsonFields.optString(userinfoObject, "head", "");
				userInfoResult.gender = JsonFields.optInt(userinfoObject, "gender", 0);
				// Flags read as true only for 1, and any other number or an absent key reads as
				// false.
				userInfoResult.newUser = JsonFields.optInt(userinfoObject, "newuser", 0) == 1;
				userInfoResult.nameConflict = JsonFields.optInt(userinfoObject, "nameconflict", 0) == 1;
				userInfoResult.area = JsonFields.optString(userinfoObject, "area", "");
				userInfoResult.birthday = JsonFields.optString(userinfoObject, "birthday", "");
				userInfoResult.intro = JsonFields.optString(userinfoObject, "intro", "");
				userInfoResult.mask = JsonFields.optInt(userinfoObject, "mask", 0);
			}
		} catch (JSONException e) {
			return null;
		}
		
		return userInfoResult;
	}
	
	/**
	 * Labels in the output differ from the field names; for example, area prints as m_from and
	 * intro as m_signature.
	 */
	@Override
	public final String toString() {
		return "RequestData_UserInfo [m_userBukaId=" + userId + ", m_userBukaKey=" + userKey + ", m_userName=" + name
				+ ", m_proImageUrl=" + headUrl + ", m_gender=" + gender + ", m_isUserNameConflict=" + nameConflict + ", m_isNewuser=" + newUser
				+ ", m_from=" + area + ", m_birthday=" + birthday + ", m_signature=" + intro + ", m_mask=" + mask + "]";
	}
}
