/*
 * Parses a manga detail response into public fields, a ChapterLink array with per-resource sizes,
 * and optional outside sites and URL pairs. parse12 keeps the exact JSON it was given in
 * sourceJson. saveToFile and saveChapterOrder write that text to disk, and loadFromFile reads it
 * back through parse12, so a saved detail is rebuilt by the same parser. parseStream reads an
 * InputStream into one string and hands it to parse12. Each ChapterLink, each OutsideSite and each
 * link's SizeMap is constructed with the MangaDetail as owner.
 */
package cn.elvetro.manga.logic;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import cn.elvetro.manga.util.DateFormatUtil;
import cn.elvetro.manga.util.FileUtils;
import cn.elvetro.manga.util.JsonFields;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MangaDetail extends BaseResponse
{
	public String logoPath;
	public String logoDir;
	public String bookName;
	public String author;
	public int rate;
	public String lastUp;
	public String intro;
	public int readMode2;
	public int lastUpCid;
	public int upNo;
	public String lastUpTime;
	public String lastUpTimeEx;
	public int popular;
	public int finish; // 完结与否
	public int recomCtrlType;
	public String recomCtrlParam;
	public String recomWords;
	public String recomEnter;
	
	/**
	 * Raw JSON given to parse12. Objects not made by parse12 keep the empty string, and saveToFile
	 * writes whatever is here.
	 */
	private String sourceJson = "";
	/**
	 * -1 marks that parse12 found no discount or delivercount key.
	 */
	public int discount = -1;
	public int deliverCount = -1;
	
	public int recomDelay = 0;

	public int outsideFlag = 0; //0: 非站外; 1: 站外
	public String outsideNotice = "";
	public String outsideTip = "";
	
	public String populars = "";
	
	public int resUpNo = 0;
	
	public String shareUrl = "";

	public boolean commentClosed = false; //站内漫画是否关闭评论(默认开启)
	public String commentTips = ""; //关闭评论时的提示
	
	public ChapterLink[] links = null;
	public OutsideSite[] outsideSites = null;

	/**
	 * Returns null when the stream is null, when reading fails with IOException, or when parse12
	 * fails.
	 */
	public static MangaDetail parseStream(InputStream istr)
	{
		MangaDetail ret = null;
		if(istr != null)
		{
			StringBuffer sb = new StringBuffer();
			BufferedReader in = null;
			try
			{
				in = new BufferedReader(
						new InputStreamReader(istr));
				String line = null;
				while((line=in.readLine()) != null)
				{
					// readLine drops line terminators and the lines are joined with nothing
					// between them, so the JSON is parsed from a single line.
					sb.append(line);
				}
				in.close();
				ret = MangaDetail.parse12(sb.toString());
			}
			catch (IOException e)
			{
			}
			finally
			{
				if (in != null)
				{
					try
					{
						in.close();
					}
					catch (IOException e)
					{
					}
				}
			}
		}
		return ret;
	}
	
	/**
	 * Writes the sourceJson of md to chaporder.dat. When local is true it goes in the download
	 * directory. Otherwise it goes in the download directory if that exists, and in the cache path
	 * for mangaId if it does not.
	 */
	public static boolean saveChapterOrder(int mangaId, boolean local, MangaDetail md) {
		String sdcard = AppPaths.getDownloadDir(mangaId);
		// The file name is appended with no separator, so the directory strings from AppPaths must
		// already end with one.
		String file = String.format("%s%s", sdcard, "chaporder.dat");
		
		if (local) {
			return saveToFile(md, file);
		} else {
			if (!FileUtils.fileExists(AppPaths.getDownloadDir(mangaId))) {
				String cache = AppPaths.getCachePath(mangaId);
				file = String.format("%s%s", cache, "chaporder.dat");
			} else {
				file = String.format("%s%s", sdcard, "chaporder.dat");
			}
			
			return saveToFile(md, file);
		}
	}
	
	/**
	 * Returns the result of FileUtils.writeText; detail must not be null, since its sourceJson is
	 * read.
	 */
	public static boolean saveToFile(MangaDetail detail,String pathName) {
		return FileUtils.writeText(pathName, detail.sourceJson);
	}
	
	/**
	 * Every failure surfaces as a JSONException and turns the result into null, so no partly
	 * parsed detail is ever returned.
	 */
	public static MangaDetail parse12(String json) {
		MangaDetail md = new MangaDetail();
		md.sourceJson = json;
		
		try {
			JSONArray jo = null;
			JSONObject jsonObject= new JSONObject(json);
			// ret is required. The other keys fall back to defaults when absent, but a key that is
			// present with an unusable type still throws.
			md.returnCode = jsonObject.getInt("ret");
			String tmpstring = jsonObject.has("logo") ? jsonObject.getString("logo") : "";
			
			String remotedir=JsonFields.optString(jsonObject,"logodir", "");
			// The normalized directory is both stored in logoDir and combined with logo to build
			// logoPath.
			remotedir = DateFormatUtil.normalizeDir(remotedir);
			
			String logopath = DateFormatUtil.buildLogoPath(remotedir,tmpstring);
			
			md.logoPath = logopath;
			md.logoDir = remotedir;
			
			md.bookName = jsonObject.has("name") ? jsonObject.getString("name") : "";
			md.author = jsonObject.has("author") ? jsonObject.getString("author") : "";
			md.rate = jsonObject.has("rate") ? jsonObject.getInt("rate") : 0;
			md.lastUp = jsonObject.has("lastup") ? jsonObject.getString("lastup") : "";
			md.intro = jsonObject.has("intro") ? jsonObject.getString("intro") : "";
			md.readMode2 = jsonObject.has("readmode2") ? jsonObject.getInt("readmode2") : 0;
			md.lastUpCid = jsonObject.has("lastupcid") ? jsonObject.getInt("lastupcid") : 0;
			md.upNo = jsonObject.has("upno") ? jsonObject.getInt("upno") : 0;
			md.lastUpTime = jsonObject.has("lastuptime") ? jsonObject.getString("lastuptime") : "";
			md.lastUpTimeEx = jsonObject.has("lastuptimeex") ? jsonObject.getString("lastuptimeex") : "";
			md.popular = jsonObject.has("popular") ? jsonObject.getInt("popular") : 0;
			md.finish = jsonObject.has("finish") ? jsonObject.getInt("finish") : 0;
			md.recomCtrlType = jsonObject.has("recomctrltype") ? jsonObject.getInt("recomctrltype") : 0;
			md.discount = jsonObject.has("discount") ? jsonObject.getInt("discount") : -1;
			md.deliverCount = jsonObject.has("delivercount") ? jsonObject.getInt("delivercount") : -1;
			md.recomCtrlParam = jsonObject.has("recomctrlparam") ? jsonObject.getString("recomctrlparam") : "";
			md.recomWords = jsonObject.has("recomwords") ? jsonObject.getString("recomwords") : "";
			md.recomEnter = jsonObject.has("recomenter") ? jsonObject.getString("recomenter") : "";
			md.recomDelay = JsonFields.optInt(jsonObject,"recomdelay",0);
			md.outsideFlag = JsonFields.optInt(jsonObject,"outsideflag",0);
			md.outsideNotice = JsonFields.optString(jsonObject,"outsidenotice","");
			md.outsideTip = JsonFields.optString(jsonObject,"outsidetip","");
			md.populars = JsonFields.optString(jsonObject,"populars","");
			md.resUpNo = JsonFields.optInt(jsonObject,"resupno",0);	
			md.shareUrl = JsonFields.optString(jsonObject,"shareurl","");
			// Only a value of exactly 1 closes comments; 0, 2 or an absent key leave them open.
			md.commentClosed = (JsonFields.optInt(jsonObject,"commentclosed", 0) == 1);
			md.commentTips = JsonFields.optString(jsonObject, "commenttips", "");
			
			JSONObject resMap = null;
			// The res entries are grouped by chapter id before links are read, because each link
			// looks up its sizes by the string form of its cid. For example, entries {cid 5,
			// restype 2, csize 300} and {cid 5, restype 3, csize 500} become resMap {"5":
			// [{restype 2, csize 300}, {restype 3, csize 500}]}. Entries without cid are skipped.
			if (jsonObject.has("res")) {
				//构造章节与资源的对应关系
				resMap = new JSONObject();
				
				//res:[{"cid":1, "restype":1,"csize":0}]
				JSONArray ar = jsonObject.getJSONArray("res");
				JSONObject jo2 = null;
				
				for (int i=0; i<ar.length(); ++i) {
					jo2 = ar.getJSONObject(i);
					if (!jo2.has("cid"))
						continue;
					
					int cid = jo2.getInt("cid");
					String scid = String.valueOf(cid);
					// cid is removed from the parsed entry itself, leaving only restype and csize
					// in the grouped entry.
					jo2.remove("cid");
					
					if (!resMap.has(scid)) {
						resMap.put(scid, new JSONArray());
					}
					
					JSONArray cs = resMap.getJSONArray(scid);
					cs.put(jo2);
				}
			}
			
			if (jsonObject.has("links")) {
				//解析links
				//links:[{"cid":1,"idx":1,"type":1,"title":"","size":0}]
				jo = jsonObject.getJSONArray("links");
				JSONObject jo2 = null;
				
				// One ChapterLink is made per element; a link without cid gets 0 and is matched
				// against res entries with cid 0.
				md.links = new ChapterLink[jo.length()];
				for (int i=0; i<md.links.length; ++i) {
					md.links[i] = new ChapterLink(md);
					jo2 = jo.getJSONObject(i);
					md.links[i].cid = jo2.has("cid") ? jo2.getInt("cid") : 0;
					String scid = String.valueOf(md.links[i].cid);
					md.links[i].index = jo2.has("idx") ? jo2.getInt("idx") : 0;
					md.links[i].type = jo2.has("type") ? jo2.getInt("type") : 0;
					md.links[i].title = jo2.has("title") ? jo2.getString("title") : "";
					// The size key seeds resource type 1, and matching res entries are applied
					// afterwards and overwrite it. So a link with size 100 and a res entry of
					// restype 1, csize 120 ends with getSize(1) returning 120.
					md.links[i].sizes.setSize(1, jo2.has("size") ? jo2.getInt("size") : 0);
					md.links[i].resSupport = jo2.has("ressupport") ? jo2.getInt("ressupport") : 0;
					
					//收集资源尺寸数据
					if (resMap != null && resMap.has(scid)) {
						JSONArray cs = resMap.getJSONArray(scid);
						
						for (int ci=0; ci<cs.length(); ++ci) {
							jo2 = cs.getJSONObject(ci);
							// Entries lacking restype or csize are ignored instead of failing the
							// parse.
							if (!jo2.has("restype") || !jo2.has("csize"))
								continue;
							
							int resType = jo2.getInt("restype");
							int csize = jo2.getInt("csize");
							md.links[i].sizes.setSize(resType, csize);
						}
					}
				}
			} else {
				// Without links the array is empty, so after a successful parse12 links is never
				// null and can be iterated directly.
				md.links = new ChapterLink[0];
			}
			
			// outsideSites is filled only when outsideFlag is 1, and with any other flag it stays
			// null. With flag 1 but no outsidesites key, it becomes an empty array.
			if (md.outsideFlag == 1) {
				if (jsonObject.has("outsidesites")) {
					jo = jsonObject.getJSONArray("outsidesites");
					JSONObject jo2 = null;
					
					md.outsideSites = new OutsideSite[jo.length()];
					for (int i=0; i<md.outsideSites.length; ++i) {
						md.outsideSites[i] = new OutsideSite(md);
						jo2 = jo.getJSONObject(i);
						md.outsideSites[i].siteId = JsonFields.optInt(jo2,"siteid",0);
						md.outsideSites[i].logo = JsonFields.optString(jo2,"logo","");
						md.outsideSites[i].name = JsonFields.optString(jo2,"name","");
					}
				} else {
					md.outsideSites = new OutsideSite[0];
				}
			}
			
			// urls is set only when the urls value is a JSONArray; any other value leaves it null.
			// Each element must be an object, or the whole parse fails.
			if(jsonObject.has("urls")){
				Object obj = jsonObject.get("urls");
				if(obj != null && obj instanceof JSONArray){
					jo = (JSONArray) obj;
					JSONObject jo2 = null;
					
					md.urls = new StringPair2[jo.length()];
					for(int i=0;i<md.urls.length;i++){
						jo2 = (JSONObject)jo.getJSONObject(i);
						md.urls[i] = new StringPair2();
						md.urls[i].key = JsonFields.optString(jo2,"name", "");
						md.urls[i].value = JsonFields.optString(jo2, "url", "");
					}
				}
			}
			
		} catch (JSONException e) {
			md = null;
		}
		
		return md;
	}
	
	/**
	 * An empty read result gives null without calling parse12; otherwise the file text is parsed
	 * just like a network response.
	 */
	public static MangaDetail loadFromFile(String pathName) {
		String json = FileUtils.readText(pathName);
		return json.equals("") ? null : MangaDetail.parse12(json);
	}

	/**
	 * Pairs whose key holds the name and whose value holds the url. The array is left null unless
	 * parse12 found a urls array.
	 */
	public StringPair2[]	urls;
}
