/*
 * Parses a reply holding one goods record and one exhibition record, the goods into a LabelInfo
 * and the exhibition into a TitleInfo. Both "goodsinfo" and "exhibitioninfo" must be present as
 * objects and "ret" must be numeric; otherwise JSONException makes fromJson return null.
 */
package cn.elvetro.manga.logic;

import org.json.JSONException;
import org.json.JSONObject;

import cn.elvetro.manga.util.JsonFields;

public final class ExhibitionResponse extends BaseResponse {
	public LabelInfo goods;
	public TitleInfo exhibition;
	
	public static ExhibitionResponse fromJson(String strJson) {
		if (strJson == null || strJson.equals("")) {
			return null;
		}
		ExhibitionResponse rsp = new ExhibitionResponse();
		
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(strJson);
			rsp.returnCode = jsonObj.getInt("ret");
			
			JSONObject inJsonObj = jsonObj.getJSONObject("goodsinfo");
			rsp.goods = new LabelInfo();
			// Keys land in LabelInfo fields of different names: for example price goes to count,
			// status to flags, extraurl to iconUrl and extratitle to linkUrl.
			rsp.goods.kind = JsonFields.optInt(inJsonObj, "id", 0);
			rsp.goods.label = JsonFields.optString(inJsonObj, "name", "");
			rsp.goods.hint = JsonFields.optString(inJsonObj, "pic", "");
			rsp.goods.count = JsonFields.optInt(inJsonObj, "price", 0);
			rsp.goods.flags = JsonFields.optInt(inJsonObj, "status", 0);
			rsp.goods.level= JsonFields.optInt(inJsonObj, "extratype", 0);
			rsp.goods.iconUrl = JsonFields.optString(inJsonObj, "extraurl", "");
			rsp.goods.linkUrl = JsonFields.optString(inJsonObj, "extratitle", "");

			JSONObject inEx = jsonObj.getJSONObject("exhibitioninfo");
			rsp.exhibition = new TitleInfo();
			rsp.exhibition.id = JsonFields.optInt(inEx, "id", 0);
			rsp.exhibition.name = JsonFields.optString(inEx, "name", "");
			// author, label, rawTitle, tagText, extraText, lastUp and summary receive the logo,
			// pic, address, subway, busroutes, starttime and endtime texts.
			rsp.exhibition.author = JsonFields.optString(inEx, "logo", "");
			rsp.exhibition.label = JsonFields.optString(inEx, "pic", "");
			rsp.exhibition.rawTitle = JsonFields.optString(inEx, "address", "");
			rsp.exhibition.tagText= JsonFields.optString(inEx,"subway","");
			rsp.exhibition.extraText = JsonFields.optString(inEx,"busroutes","");
			rsp.exhibition.lastUp = JsonFields.optString(inEx,"starttime","");
			rsp.exhibition.summary = JsonFields.optString(inEx,"endtime","");
			rsp.exhibition.number = JsonFields.optInt(inEx,"mid",0);
			rsp.exhibition.formatNumber();
			// Comments count as closed only when "commentclosed" equals 1; any other value leaves
			// flagged false.
			rsp.exhibition.flagged = JsonFields.optInt(inEx, "commentclosed", 0) == 1;
			rsp.exhibition.note = JsonFields.optString(inEx, "commenttips", "");
		} catch (JSONException ex) {
			rsp = null;
		}
		
		return rsp;
	}
}
