package cn.elvetro.manga.logic;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Each method builds a name/value list and hands it to StatManager.report under one action name.
 */
public final class StatReporter {
	
	/**
	 * report the exhibition action.
	 * @param gid the type id of selected exhibition
	 * @param eid the id of selected exhibition instance
	 * @param refType reference type
	 * @param refParam reference parameter, may be empty
	 * @param act action type
	 * @param param action parameter, may be empty
	 */
	public static void reportExhibition(int gid, int eid, int refType, String refParam, int act, String param) {
		List<NameValuePair> param_list = new ArrayList<NameValuePair>();
		param_list.add(new BasicNameValuePair("gid", Integer.toString(gid)));
		param_list.add(new BasicNameValuePair("eid", Integer.toString(eid)));
		param_list.add(new BasicNameValuePair("ref", Integer.toString(refType)));
		// Optional text fields are left out when null or empty, rather than sent as empty values.
		if(!TextUtils.isEmpty(refParam))
			param_list.add(new BasicNameValuePair("ref_param", refParam));
		param_list.add(new BasicNameValuePair("act", Integer.toString(act)));
		if(!TextUtils.isEmpty(param))
			param_list.add(new BasicNameValuePair("act_param", param));
		
		StatManager.getInstance().record("exhibition", param_list);
	}
	
	/** report the favorite action. 
	 * */
	public static void reportFavorite(int mid, int act, int refType, String param) {
		List<NameValuePair> param_list = new ArrayList<NameValuePair>();
		param_list.add(new BasicNameValuePair("mid", Integer.toString(mid)));
		param_list.add(new BasicNameValuePair("act", Integer.toString(act)));
		param_list.add(new BasicNameValuePair("ref", Integer.toString(refType)));
		// Unlike the other reports, ref_param is always added here, even when param is null or
		// empty.
		param_list.add(new BasicNameValuePair("ref_param", param));
		StatManager.getInstance().record("fav", param_list);
	}
	
	/** report the app recommend action. 
	 * */
	public static void reportAppPage(int appid, int act, int refType, int page, String refParam) {
		List<NameValuePair> param_list = new ArrayList<NameValuePair>();
		param_list.add(new BasicNameValuePair("appid", Integer.toString(appid)));
		param_list.add(new BasicNameValuePair("act", Integer.toString(act)));
		param_list.add(new BasicNameValuePair("ref", Integer.toString(refType)));
		if(!TextUtils.isEmpty(refParam))
			param_list.add(new BasicNameValuePair("ref_param", refParam));
		param_list.add(new BasicNameValuePair("page", Integer.toString(page)));
		StatManager.getInstance().record("app", param_list);
	}
	
	/** report the app recommend action. 
	 * */
	public static void reportAppAction(int appid, int act, int page) {
		// Passes ref type 0 and an empty ref param, so no ref_param field is sent.
		StatReporter.reportAppPage(appid, act, 0, page, "");
	}
		
	/** report the category.
	 * @param func the targeted function.
	 * @param param func param, if needs.
	 * */
	public static void reportCategory(int func, String param) {
		List<NameValuePair> param_list = new ArrayList<NameValuePair>();
		param_list.add(new BasicNameValuePair("func", Integer.toString(func)));
		if(!TextUtils.isEmpty(param))
			param_list.add(new BasicNameValuePair("param", param));
		StatManager.getInstance().record("cate", param_list);
	}
	
	/** report the after read recommend action.
	 * */
	public static void reportRecommendAfterRead(int type, String param, int action) {
		List<NameValuePair> param_list = new ArrayList<NameValuePair>();
		param_list.add(new BasicNameValuePair("type", Integer.toString(type)));
		if(!TextUtils.isEmpty(param))
			param_list.add(new BasicNameValuePair("param", param));
		param_list.add(new BasicNameValuePair("action", Integer.toString(action)));
		StatManager.getInstance().record("recom_after_read", param_list);
	}
	
	/** 
	 * report the recommend action.
	 * */
	public static void reportRecommend(int ctrlType, String ctrlParam) {
		List<NameValuePair> param_list = new ArrayList<NameValuePair>();
		param_list.add(new BasicNameValuePair("ctrltype", Integer.toString(ctrlType)));
		if(!TextUtils.isEmpty(ctrlParam))
			param_list.add(new BasicNameValuePair("ctrlparam", ctrlParam));
		StatManager.getInstance().record("recom", param_list);
	}
	
	/**
	 * Upper bound on ids in one favlist report.
	 */
	private static final int MaxMangaPerRequest = 50;
	
	/**
	 * Reports all favorite ids in batches of up to 50, at most once per 24 hours. A null array is
	 * treated as empty. The time is saved only after every batch is handed to StatManager.
	 */
	public static void reportFavoriteList(int[] mid, Context context) {
		if(mid == null)
			mid = new int[0];
			
		// 1000*60*60*24 = 86,400,000 ms, which fits in int arithmetic.
		final long MS1Day = 1000 * 60 * 60 * 24;
		
		// report at most once a day.
		long lastTime = AppPreferences.getInstance().getLastFavorListReportingTime(context);
		long curTime = System.currentTimeMillis();
		if(curTime - lastTime < MS1Day) {
			return;
		}
		
		// calc the batch count we need to process
		int batchCount = (mid.length - 1)/ MaxMangaPerRequest + 1;
		
		// send all the data
		for(int i = 0; i < batchCount; i++) {
			
			// get the start position of this batch in raw data array
			int srcStart = i * MaxMangaPerRequest;
			
			// calc the number of manga in this batch
			int count = Math.min(MaxMangaPerRequest, mid.length - srcStart);
			
			// calc the array buffer size we need.
			StringBuilder buf = new StringBuilder( count * 7);
			
			// build the manga mid list in this bacth
			for(int k = 0; k < count; k++) {
				if(k > 0) {
					buf.append(",");
				}
				buf.append(mid[srcStart + k]);				
			}
			
			List<NameValuePair> param_list = new ArrayList<NameValuePair>();
			param_list.add(new BasicNameValuePair("mids", buf.toString()));
			// prog counts from 1, so the last batch has prog equal to total.
			param_list.add(new BasicNameValuePair("prog", String.valueOf(i + 1)));
			param_list.add(new BasicNameValuePair("total", String.valueOf(batchCount)));
			StatManager.getInstance().record("favlist", param_list);
		}
		
		// update the reporting time
		AppPreferences.getInstance().setLastFavorListReportingTime(context, curTime);
	}
}
