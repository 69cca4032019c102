/*
 * Builds JSON requests for a remote comic service's function-style API, sends each one through a
 * single signing and transport path, and parses the reply into a typed result. Each public method
 * puts the function name under "f" with its arguments, serializes the object and passes it to
 * postWithKeyRetry. That method URL-encodes the text, signs it with the current session key
 * through sendSignedRequest and, when the server answers with ret 2, stores the new key from
 * "code" and sends the request once more. sendSignedRequest adds device, version and channel form
 * fields, posts the form, and on failure tries the other configured hosts. The session key is the
 * only shared mutable state: it starts from buildSeed and is read and replaced under
 * sessionKeyLock. Most methods return null when the JSON cannot be built or the reply body is
 * empty.
 */
package cn.elvetro.manga.logic;

import android.os.Build;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.elvetro.manga.util.BuildCompat;
import cn.elvetro.manga.util.DeviceIdentifier;
import cn.elvetro.manga.util.FileNameUtil;

/**
 * Each instance holds its own session key, so a key refreshed through one instance is not seen by
 * another.
 */
public final class ApiClient {
   /**
    * Starts as the value built by buildSeed and is later replaced by the key the server sends
    * back. Within this class it is written only in postWithKeyRetry. Reads and writes after
    * construction go through sessionKeyLock.
    */
   String sessionKey = buildSeed();

   /**
    * Final, so every thread synchronizes on the same monitor when it reads or swaps sessionKey.
    */
   private final Object sessionKeyLock = new Object();

   /**
    * Shared builder for discussion pages. kind chooses the id field: 1 sends it as "parent", 2 as
    * "uid", and any other value (queryDiscussByMid passes 0) as "mid". The page size is fixed at
    * 50. Returns null if the JSON cannot be built or the reply body is empty.
    */
   private CommentListResponse queryDiscussPage(int kind, boolean reset, int id, int start) {
      Object resp = null;

      String data;
      try {
         JSONObject e = new JSONObject();
         e.put("f", "func_userdiscussm");
         e.put("handle", "query");
         if(kind == 1) {
            e.put("parent", id);
         } else if(kind == 2) {
            e.put("uid", id);
         } else {
            e.put("mid", id);
         }

         // "reset" is sent only when requested; a false flag leaves the key out rather than
         // sending 0.
         if(reset) {
            e.put("reset", 1);
         }

         e.put("start", start);
         e.put("count", 50);
         e.put("ver", 2);
         data = e.toString();
      } catch (JSONException ex) {
         return (CommentListResponse)resp;
      }

      String body = this.postWithKeyRetry(data);
      if(!body.equals("")) {
         resp = CommentListResponse.fromJson(body);
      }

      return (CommentListResponse)resp;
   }

   // Posts the signed request; on failure reports the API error and retries on the other known hosts.
   private static String sendSignedRequest(String data, String key) {
      // The signature covers the already URL-encoded request text followed by the session key. Any
      // change to how the caller encodes data changes the signature. The key itself is not added
      // to the form.
      String signKey = FileNameUtil.sign(data + key);
      List params = new ArrayList();
      params.add(new BasicNameValuePair("i", data));
      params.add(new BasicNameValuePair("c", signKey));
      params.add(new BasicNameValuePair("z", "1"));
      params.add(new BasicNameValuePair("p", "android"));
      // "v" is 7 when VersionType.isVerTypeOne holds; otherwise it is 4 on pre-Froyo builds and 9
      // on later ones.
      String os = VersionType.isVerTypeOne()?"7":(BuildCompat.isPreFroyo()?"4":"9");
      params.add(new BasicNameValuePair("v", os));
      params.add(new BasicNameValuePair("cv", Integer.toString(StatManager.getInstance().getVersionCode())));
      params.add(new BasicNameValuePair("chn", ChannelHelper.getChannel()));
      // "hd" mirrors the same VersionType check as 1 or 0.
      params.add(new BasicNameValuePair("hd", Integer.toString(VersionType.isVerTypeOne()?1:0)));
      params.add(new BasicNameValuePair("uc", DeviceIdentifier.getDeviceId()));
      params.add(new BasicNameValuePair("ml", Build.MODEL));
      // "myuid" is added only for a logged-in session, and its value is taken from the session's
      // getType().
      if(UserSessionManager.getInstance().isLoggedIn()) {
         params.add(new BasicNameValuePair("myuid", String.valueOf(UserSessionManager.getInstance().getSession().getType())));
      }

      // First attempt, made against whatever host AppPaths currently points to.
      HttpResult result = HttpUtils.postFormGzip(AppPaths.getRequestUrl(), params);
      String sessionKey;
      // Either a transport error flag or any status other than 200 counts as a failure here.
      if(result.hasError || result.statusCode != 200) {
         // The failure is reported only when the network type is above 0. Because data arrives
         // URL-encoded, it is decoded back to JSON to read the "f" function name, which is
         // recorded as an "apierror" event. Parse and encoding errors are swallowed so the report
         // step never blocks the host fallback below.
         if(NetworkState.getInstance().getNetworkType() > 0) {
            try {
               String currentHost = URLDecoder.decode(data, "UTF8");
               JSONObject requestJson = new JSONObject(currentHost);
               sessionKey = requestJson.getString("f");
               if(!TextUtils.isEmpty(sessionKey)) {
                  List statParams = new ArrayList();
                  statParams.add(new BasicNameValuePair("func", sessionKey));
                  StatManager.getInstance().recordLegacy("apierror", statParams);
               }
            } catch (JSONException ex) {
               ;
            } catch (UnsupportedEncodingException ex) {
               ;
            }
         }

         // This test is != 0 while the report uses > 0, so a negative network type skips the
         // report but still tries the other hosts.
         if(NetworkState.getInstance().getNetworkType() != 0) {
            String currentHost1 = AppPaths.getHost();
            String[] hosts = AppPaths.hosts;
            int count = hosts.length;

            // Hosts are tried in array order, skipping the one that was current when the failure
            // began. setHost runs before each attempt, so AppPaths stays switched to the last host
            // tried, even when every attempt fails. The loop stops as soon as a result has no
            // error flag; the status code is not checked here.
            for(int index = 0; index < count; ++index) {
               String host = hosts[index];
               if(!host.equals(currentHost1)) {
                  AppPaths.setHost(host);
                  result = HttpUtils.postFormGzip(AppPaths.getRequestUrl(), params);
                  if(!result.hasError) {
                     break;
                  }
               }
            }
         }
      }

      // Returns the body of the last result obtained, which can be the body of a failed attempt
      // when no host succeeded.
      sessionKey = result.body;
      return sessionKey;
   }

   public static DataListResponse getCommonProblems() {
      DataListResponse resp = null;

      try {
         JSONObject e = new JSONObject();
         e.put("f", "func_getcommonproblem");
         e.toString();
      } catch (JSONException ex) {
         return resp;
      }

      resp = DataListResponse.fromJson("{\"ret\":0;\"data\":[{\"title\":\"下载后看不了？\",\"url\":\"http://www.baidu.com\"}, {\"title\":\"不能观看漫画？\",\"url\":\"http://www.baidu.com\"}, {\"title\":\"后台不能下载？\",\"infos\":[{\"title\":\"下载后看不了？\",\"url\":\"http://www.baidu.com\"}, {\"title\":\"不能观看漫画？\",\"url\":\"http://www.baidu.com\"}]}]}");
      return resp;
   }

   /**
    * Every read of the key goes through this lock, so a key written by postWithKeyRetry on another
    * thread is visible to the next request.
    */
   private String getSessionKey() {
      String key;
      // The key is read under the shared key lock.
      synchronized(this.sessionKeyLock) {
         key = this.sessionKey;
      }

      return key;
   }

   // Builds the initial key from digit lengths and a packed run of character codes.
   private static String buildSeed() {
      StringBuffer strNums = (new StringBuffer("911111193")).reverse();
      StringBuffer strLenChar = new StringBuffer();

      int googlePlay;
      int bName;
      int sChar;
      // Only the length of the reversed buffer is used. For every position except the last, a
      // pattern character whose code is above 50 yields its code minus 55, and any other character
      // yields 3. The last character is appended unchanged.
      for(googlePlay = 0; googlePlay < strNums.length(); ++googlePlay) {
         if(googlePlay < strNums.length() - 1) {
            bName = "911111193".charAt(googlePlay);
            if(bName > 50) {
               sChar = "911111193".charAt(googlePlay) - 55;
            } else {
               sChar = 3;
            }

            strLenChar.append(sChar);
         } else {
            strLenChar.append("911111193".charAt(googlePlay));
         }
      }

      StringBuffer codeBuffer = new StringBuffer();
      googlePlay = 0;
      StringBuffer seed = new StringBuffer();
      // The three int literals are appended as decimal text, so the digit count of each literal
      // matters. Changing any one of them shifts every later slice.
      StringBuffer allStrChar = codeBuffer.append(1129711511).append(511911111).append(410032);
      // The lengths are consumed in the reverse of the order in which they were built.
      strLenChar = strLenChar.reverse();

      String fileName;
      // Each length says how many digits to take next. googlePlay is the running offset into the
      // digit string, and each slice is parsed as an int and appended as one char.
      for(bName = 0; bName < strLenChar.length(); ++bName) {
         fileName = String.valueOf(strLenChar.charAt(bName));
         sChar = Integer.valueOf(fileName).intValue();
         String strChar = allStrChar.substring(googlePlay, googlePlay + sChar);
         googlePlay += sChar;
         sChar = Integer.valueOf(strChar).intValue();
         seed.append((char)sChar);
      }

      // A fixed text suffix is appended after the decoded characters to form the final starting
      // key.
      fileName = seed.append("error!").toString();
      return fileName;
   }

   /**
    * A userid of 0 returns null without any request. The catch here is for any Exception, not only
    * JSONException.
    */
   public final RequestData_Search getUserFavorList(int userid, int start, int count) {
      RequestData_Search resp = null;
      if(userid != 0) {
         JSONObject e = new JSONObject();

         try {
            e.put("f", "func_userfavorlistr");
            e.put("uid", userid);
            e.put("start", start);
            e.put("count", count);
         } catch (Exception ex) {
            return resp;
         }

         String data = e.toString();
         String body = this.postWithKeyRetry(data);
         if(body != null && !"".equals(body)) {
            resp = RequestData_Search.parse2(body);
         }
      }

      return resp;
   }

   /**
    * The page size is fixed at 36. Sort support and sort type are passed through unchanged as
    * "supportsort" and "sort".
    */
   public final RequestData_Search getGroupItems(int groupNo, String filter, int start, int caseSupportSortType, int caseSortType) {
      Object resp = null;

      String data;
      try {
         JSONObject e = new JSONObject();
         e.put("f", "func_getgroupitems");
         e.put("fn", groupNo);
         e.put("fp", filter);
         e.put("start", start);
         e.put("count", 36);
         e.put("supportsort", caseSupportSortType);
         e.put("sort", caseSortType);
         data = e.toString();
      } catch (JSONException ex) {
         return (RequestData_Search)resp;
      }

      String body = this.postWithKeyRetry(data);
      if(!body.equals("")) {
         resp = RequestData_Search.parse2(body);
      }

      return (RequestData_Search)resp;
   }

   /**
    * name must be non-null: only its first character is sent as "initc", and an empty name sends
    * "". A null name throws NullPointerException, which the JSONException handler does not catch.
    * The order argument is sent as "mask", while the "order" and "cate" fields are always 0.
    */
   public final RequestData_Search searchManga(String key, String name, int start, int count, boolean recomm, int order) {
      Object resp = null;

      String data;
      String initial;
      try {
         initial = name.length() > 0?name.substring(0, 1):"";
         JSONObject e = new JSONObject();
         e.put("f", "func_search");
         e.put("text", key);
         e.put("order", 0);
         e.put("cate", 0);
         e.put("initc", initial);
         e.put("start", start);
         e.put("count", count);
         e.put("recom", recomm?1:0);
         e.put("mask", order);
         data = e.toString();
      } catch (JSONException ex) {
         return (RequestData_Search)resp;
      }

      String body = this.postWithKeyRetry(data);
      if(!body.equals("")) {
         resp = RequestData_Search.parse2(body);
      }

      return (RequestData_Search)resp;
   }

   /**
    * Uses the same discussion function as queryDiscussPage with handle "delete". A reply is
    * addressed by "pid" together with "disid", unlike deleteComment, which uses "cid".
    */
   public final BaseResponse deleteDiscussReply(String userKey, int replyID, int disID) {
      BaseResponse resp = null;

      String data;
      try {
         JSONObject e = new JSONObject();
         e.put("f", "func_userdiscussm");
         e.put("handle", "delete");
         e.put("userkey", userKey);
         e.put("pid", replyID);
         e.put("disid", disID);
         e.put("ver", 2);
         data = e.toString();
      } catch (JSONException ex) {
         return resp;
      }

      String body = this.postWithKeyRetry(data);
      if(!body.equals("")) {
         resp = BaseResponse.parse(body);
      }

      return resp;
   }

   /**
    * A JSON error still posts the "" payload, and the reply is always passed to
    * LoginResponse.parseLogin, even when it is "".
    */
   public final LoginResponse loginBuka(String name, String password) {
      // Starts as "" so that the send below still runs when JSON building fails.
      String data = "";

      try {
         JSONObject e = new JSONObject();
         e.put("f", "func_bukauserlogin");
         e.put("username", name);
         e.put("password", password);
         data = e.toString();
      } catch (JSONException ex) {
         ;
      }

      String body = this.postWithKeyRetry(data);
      LoginResponse result = LoginResponse.parseLogin(body);
      return result;
   }

   /**
    * kind 1 sends parent as "parent"; forward becomes the "reset" flag and anchor becomes "start".
    */
   public final CommentListResponse queryDiscussByParent(int parent, boolean forward, int anchor) {
      return this.queryDiscussPage(1, forward, parent, anchor);
   }

   /**
    * Identifies the user by both numeric id and key. Returns null on a JSON failure or an empty
    * reply.
    */
   public final GiftCodeResponse getGift(int giftid, int uid, String userkey) {
      Object resp = null;

      String data;
      try {
         JSONObject e = new JSONObject();
         e.put("f", "func_getgift");
         e.put("giftid", giftid);
         e.put("userid", uid);
         e.put("userkey", userkey);
         data = e.toString();
      } catch (JSONException ex) {
         return (GiftCodeResponse)resp;
      }

      String body = this.postWithKeyRetry(data);
      if(!body.equals("")) {
         resp = GiftCodeResponse.fromJson(body);
      }

      return (GiftCodeResponse)resp;
   }

   /**
    * The user is identified by key alone. The reply is also checked for null before parsing,
    * unlike most methods here.
    */
   public final UserInfo2 getUserInfoEx(String userKey) {
      Object resp = null;
      JSONObject e = new JSONObject();

      String data;
      try {
         e.put("f", "func_usergetinfo_ex");
         e.put("userkey", userKey);
         data = e.toString();
      } catch (JSONException ex) {
         return (UserInfo2)resp;
      }

      String body = this.postWithKeyRetry(data);
      if(body != null && !"".equals(body)) {
         resp = UserInfo2.parse7(body);
      }

      return (UserInfo2)resp;
   }

   public final TicketList getUserTicket(int uid, String userkey) {
      Object resp = null;

      String data;
      try {
         JSONObject e = new JSONObject();
         e.put("f", "func_getuserticket");
         e.put("userid", uid);
         e.put("userkey", userkey);
         data = e.toString();
      } catch (JSONException ex) {
         return (TicketList)resp;
      }

      String body = this.postWithKeyRetry(data);
      if(!body.equals("")) {
         resp = TicketList.parse8(body);
      }

      return (TicketList)resp;
   }

   /**
    * The request carries only the function name; there are no arguments.
    */
   public final RecomPanelList getGlobalVar() {
      Object resp = null;

      String data;
      try {
         JSONObject e = new JSONObject();
         e.put("f", "func_getglobalvar");
         data = e.toString();
      } catch (JSONException ex) {
         return (RecomPanelList)resp;
      }

      String body = this.postWithKeyRetry(data);
      if(!body.equals("")) {
         resp = RecomPanelList.parse9(body);
      }

      return (RecomPanelList)resp;
   }

   /**
    * An empty mask leaves "mask" out, but mask itself must be non-null because equals is called on
    * it. from may be null, in which case it is simply omitted.
    */
   public final MangaDetail getDetail(int mid, String mask, String from) {
      Object resp = null;

      String data;
      try {
         JSONObject e = new JSONObject();
         e.put("f", "func_getdetail");
         e.put("mid", mid);
         if(from != null) {
            e.put("from", from);
         }

         if(!mask.equals("")) {
            e.put("mask", mask);
         }

         data = e.toString();
      } catch (JSONException ex) {
         return (MangaDetail)resp;
      }

      String body = this.postWithKeyRetry(data);
      if(!body.equals("")) {
         resp = MangaDetail.parse12(body);
      }

      return (MangaDetail)resp;
   }

   public final RateStats getMangaRate(int mid) {
      Object resp = null;

      String data;
      try {
         JSONObject e = new JSONObject();
         e.put("f", "func_mangarate");
         e.put("mid", mid);
         data = e.toString();
      } catch (JSONException ex) {
         return (RateStats)resp;
      }

      String body = this.postWithKeyRetry(data);
      if(!body.equals("")) {
         resp = RateStats.parse13(body);
      }

      return (RateStats)resp;
   }

   /**
    * checkNewChapter becomes "showlist" 1 or 0. "editlist" is added only when a non-null array of
    * ids is given.
    */
   public final MangaListResult getUserFavorList2(String userKey, JSONArray mids, boolean checkNewChapter) {
      Object resp = null;

      String data;
      try {
         JSONObject e = new JSONObject();
         e.put("f", "func_userfavorlist2");
         e.put("userkey", userKey);
         e.put("showlist", checkNewChapter?1:0);
         if(mids != null) {
            e.put("editlist", mids);
         }

         data = e.toString();
      } catch (JSONException ex) {
         return (MangaListResult)resp;
      }

      String body = this.postWithKeyRetry(data);
      if(!body.equals("")) {
         resp = MangaListResult.parse(body);
      }

      return (MangaListResult)resp;
   }

   /**
    * A null array returns null without a request. An empty array still sends an empty "ids" list,
    * and each id is put in array order.
    */
   public final MangaListResult getSimpleInfo(int[] mIds) {
      Object resp = null;
      if(mIds == null) {
         return (MangaListResult)resp;
      } else {
         String data;
         try {
            JSONObject e = new JSONObject();
            e.put("f", "func_getsimpleinfo");
            JSONArray ids = new JSONArray();

            for(int i = 0; i < mIds.length; ++i) {
               ids.put(mIds[i]);
            }

            e.put("ids", ids);
            data = e.toString();
         } catch (JSONException ex) {
            return (MangaListResult)resp;
         }

         String body = this.postWithKeyRetry(data);
         if(!body.equals("")) {
            resp = MangaListResult.parse(body);
         }

         return (MangaListResult)resp;
      }
   }

   /**
    * Each optional field is sent only when positive, and "r_userid" goes out only together with a
    * positive r_disid. Unlike most methods, a JSON failure returns a BaseResult with returnCode -1
    * instead of null, and the reply is parsed even when it is "".
    */
   public final BaseResult recordDiscuss(int mid, int reply, int r_disid, int r_user_id, String userKey, String text) {
      Object resp = null;

      String data;
      try {
         JSONObject e = new JSONObject();
         e.put("f", "func_userdiscussm");
         e.put("handle", "record");
         if(mid > 0) {
            e.put("mid", mid);
         }

         if(reply > 0) {
            e.put("parent", reply);
         }

         if(r_disid > 0) {
            e.put("r_disid", r_disid);
            e.put("r_userid", r_user_id);
         }

         e.put("userkey", userKey);
         e.put("text", text);
         e.put("ver", 2);
         data = e.toString();
      } catch (JSONException ex) {
         resp = new BaseResult();
         ((BaseResult)resp).returnCode = -1;
         return (BaseResult)resp;
      }

      String body = this.postWithKeyRetry(data);
      resp = BaseResult.parse(body);
      return (BaseResult)resp;
   }

   /**
    * The amount and platform are sent as decimal strings rather than JSON numbers. act and extra
    * are passed through unchanged.
    */
   public final PayResult rechargePay(String userKey, int price, int platform, String act, String extra) {
      Object resp = null;

      String data;
      try {
         JSONObject e = new JSONObject();
         e.put("f", "func_pay_recharge");
         e.put("userkey", userKey);
         e.put("sum", String.valueOf(price));
         e.put("plt", String.valueOf(platform));
         e.put("act", act);
         e.put("args", extra);
         data = e.toString();
      } catch (JSONException ex) {
         return (PayResult)resp;
      }

      String body = this.postWithKeyRetry(data);
      if(!body.equals("")) {
         resp = PayResult.parse(body);
      }

      return (PayResult)resp;
   }

   /**
    * Asks for the chapter list of a manga id on the given site id; returns null on a JSON failure
    * or an empty reply.
    */
   public final ChapterListResult getOutsideChaps(int mid, int siteId) {
      Object resp = null;

      String data;
      try {
         JSONObject e = new JSONObject();
         e.put("f", "func_outsidechaps");
         e.put("mid", mid);
         e.put("siteid", siteId);
         data = e.toString();
      } catch (JSONException ex) {
         return (ChapterListResult)resp;
      }

      String body = this.postWithKeyRetry(data);
      if(!body.equals("")) {
         resp = ChapterListResult.parse(body);
      }

      return (ChapterListResult)resp;
   }

   /**
    * Thin wrapper: the mask is sent as its decimal text through the generic field setter, so mask
    * 5 goes out as "mask":"5".
    */
   public final SimpleResult setUserMask(String userKey, int mask) {
      return this.setUserField(userKey, "mask", Integer.toString(mask));
   }

   /**
    * A null userKey returns null without a request. fieldName is used directly as the JSON key, so
    * each call updates exactly one named field.
    */
   public final SimpleResult setUserField(String userKey, String fieldName, String value) {
      Object resp = null;
      if(userKey == null) {
         return (SimpleResult)resp;
      } else {
         JSONObject e = null;

         String data;
         try {
            e = new JSONObject();
            e.put("f", "func_usersetinfo");
            e.put("userkey", userKey);
            e.put(fieldName, value);
            data = e.toString();
         } catch (JSONException ex) {
            return (SimpleResult)resp;
         }

         String body = this.postWithKeyRetry(data);
         if(!body.equals("")) {
            resp = SimpleResult.parse(body);
         }

         return (SimpleResult)resp;
      }
   }

   /**
    * Sends only the fields that differ from the logged-in session's cached values. name is
    * compared with getDesc, area with getTag, birthday with getExtra, gender with getStatus and
    * intro with getNote. A null string or a negative gender means "leave unchanged". For example,
    * with an unchanged name and gender -1, only area, birthday and intro are considered. If
    * nothing differs, the request still goes out carrying only "f" and "userkey".
    */
   public final SimpleResult updateUserInfo(String userKey, String name, String area, String birthday, int gender, String intro) {
      Object resp = null;

      String data;
      try {
         if(!TextUtils.isEmpty(userKey) && UserSessionManager.getInstance().isLoggedIn()) {
            ListItemState session = UserSessionManager.getInstance().getSession();
            JSONObject e = new JSONObject();
            e.put("f", "func_usersetinfo");
            e.put("userkey", userKey);
            if(name != null && !name.equals(session.getDesc())) {
               e.put("name", name);
            }

            if(area != null && !area.equals(session.getTag())) {
               e.put("area", area);
            }

            if(birthday != null && !birthday.equals(session.getExtra())) {
               e.put("birthday", birthday);
            }

            if(gender >= 0 && gender != session.getStatus()) {
               e.put("gender", gender);
            }

            if(intro != null && !intro.equals(session.getNote())) {
               e.put("intro", intro);
            }

            data = e.toString();
         } else {
            // An empty key or a logged-out session returns null before any request is built.
            return null;
         }
      } catch (JSONException ex) {
         return (SimpleResult)resp;
      }

      String body = this.postWithKeyRetry(data);
      if(!body.equals("")) {
         resp = SimpleResult.parse(body);
      }

      return (SimpleResult)resp;
   }

   /**
    * The platform's user id is sent as "token", the avatar as "head" and the area as "city".
    */
   public final UserInfoResult loginThirdParty(int platform, String userId, String name, String avatar, int gender, String area, String birthday) {
      Object resp = null;

      String data;
      try {
         JSONObject e = new JSONObject();
         e.put("f", "func_userlogin");
         e.put("plt", platform);
         e.put("token", userId);
         e.put("name", name);
         e.put("head", avatar);
         e.put("gender", gender);
         e.put("city", area);
         e.put("birthday", birthday);
         data = e.toString();
      } catch (JSONException ex) {
         return (UserInfoResult)resp;
      }

      String body = this.postWithKeyRetry(data);
      if(!body.equals("")) {
         resp = UserInfoResult.parse(body);
      }

      return (UserInfoResult)resp;
   }

   /**
    * Returns the raw reply text instead of a parsed object. That text is "" when postWithKeyRetry
    * fails, and null only when the JSON cannot be built. "extra" is omitted when it is null or
    * empty.
    */
   public final String placeShopOrder(int userId, int useridGoodsId, String userkey, int num, int price, int totalPrice, String extra) {
      Object resp = null;

      String data;
      try {
         JSONObject e = new JSONObject();
         e.put("f", "func_shop_placeorder");
         e.put("userid", userId);
         e.put("goodsid", useridGoodsId);
         e.put("userkey", userkey);
         e.put("number", num);
         e.put("price", price);
         e.put("totalprice", totalPrice);
         if(!TextUtils.isEmpty(extra)) {
            e.put("extra", extra);
         }

         data = e.toString();
      } catch (JSONException ex) {
         return (String)resp;
      }

      resp = this.postWithKeyRetry(data);
      return (String)resp;
   }

   /**
    * Deletes by comment id "cid" through the discussion function, with "ver" 2 as in the other
    * discussion calls.
    */
   public final BaseResponse deleteComment(String userKey, int cid) {
      Object resp = null;

      String data;
      try {
         JSONObject e = new JSONObject();
         e.put("f", "func_userdiscussm");
         e.put("handle", "delete");
         e.put("userkey", userKey);
         e.put("cid", cid);
         e.put("ver", 2);
         data = e.toString();
      } catch (JSONException ex) {
         return (BaseResponse)resp;
      }

      String body = this.postWithKeyRetry(data);
      if(!body.equals("")) {
         resp = BaseResponse.parse(body);
      }

      return (BaseResponse)resp;
   }

   /**
    * Follows the loginBuka pattern: a JSON failure still posts "", and the reply is always passed
    * to LoginResponse.parseLogin.
    */
   public final LoginResponse registerUser(String username, String password) {
      String data = "";

      try {
         JSONObject e = new JSONObject();
         e.put("f", "func_userregister");
         e.put("username", username);
         e.put("password", password);
         data = e.toString();
      } catch (JSONException ex) {
         ;
      }

      String body = this.postWithKeyRetry(data);
      LoginResponse result = LoginResponse.parseLogin(body);
      return result;
   }

   /**
    * The account is identified by "openid"; the old and new passwords go out as "opw" and "npw".
    */
   public final SimpleResponse setPassword(String openId, String oldPassword, String newPassword) {
      Object resp = null;

      String data;
      try {
         JSONObject e = new JSONObject();
         e.put("f", "func_usersetpassword");
         e.put("openid", openId);
         e.put("opw", oldPassword);
         e.put("npw", newPassword);
         data = e.toString();
      } catch (JSONException ex) {
         return (SimpleResponse)resp;
      }

      String body = this.postWithKeyRetry(data);
      if(!body.equals("")) {
         resp = SimpleResponse.fromJson(body);
      }

      return (SimpleResponse)resp;
   }

   /**
    * Uses version 3 of the download-url function. restype is passed through unchanged.
    */
   public final DownloadResponse getDownUrl(int mid, int cid, int restype) {
      Object resp = null;

      String data;
      try {
         JSONObject e = new JSONObject();
         e.put("f", "func_getdownurl3");
         e.put("mid", mid);
         e.put("cid", cid);
         e.put("ver", 3);
         e.put("restype", restype);
         data = e.toString();
      } catch (JSONException ex) {
         return (DownloadResponse)resp;
      }

      String body = this.postWithKeyRetry(data);
      if(!body.equals("")) {
         resp = DownloadResponse.fromJson(body);
      }

      return (DownloadResponse)resp;
   }

   /**
    * A uid of 0 returns null without any request.
    */
   public final UserInfoResponse getUserInfo(int uid) {
      Object resp = null;
      if(uid == 0) {
         return (UserInfoResponse)resp;
      } else {
         JSONObject e = new JSONObject();

         String data;
         try {
            e.put("f", "func_usergetinfo");
            e.put("userid", uid);
            data = e.toString();
         } catch (JSONException ex) {
            return (UserInfoResponse)resp;
         }

         String body = this.postWithKeyRetry(data);
         if(body != null && !"".equals(body)) {
            resp = UserInfoResponse.fromJson(body);
         }

         return (UserInfoResponse)resp;
      }
   }

   /**
    * Requests recommendations for a manga id with a mask; returns null on a JSON failure or an
    * empty reply.
    */
   public final HomeResult getRecom3(int mid, int mask) {
      Object resp = null;

      String data;
      try {
         JSONObject e = new JSONObject();
         e.put("f", "func_recom3");
         e.put("mid", mid);
         e.put("mask", mask);
         data = e.toString();
      } catch (JSONException ex) {
         return (HomeResult)resp;
      }

      String body = this.postWithKeyRetry(data);
      if(!body.equals("")) {
         resp = HomeResult.parse(body);
      }

      return (HomeResult)resp;
   }

   /**
    * The typed text is sent as "key"; the reply is parsed as a tag list.
    */
   public final TagListResult searchTips(String text) {
      Object resp = null;

      String data;
      try {
         JSONObject e = new JSONObject();
         e.put("f", "func_searchtips");
         e.put("key", text);
         data = e.toString();
      } catch (JSONException ex) {
         return (TagListResult)resp;
      }

      String body = this.postWithKeyRetry(data);
      if(!body.equals("")) {
         resp = TagListResult.parse(body);
      }

      return (TagListResult)resp;
   }

   public final ItemListResult getRandom() {
      Object resp = null;

      String data;
      try {
         JSONObject e = new JSONObject();
         e.put("f", "func_random");
         data = e.toString();
      } catch (JSONException ex) {
         return (ItemListResult)resp;
      }

      String body = this.postWithKeyRetry(data);
      if(!body.equals("")) {
         resp = ItemListResult.parse(body);
      }

      return (ItemListResult)resp;
   }

   /**
    * Resets the unread count to 0 on every returned comment before handing the page back.
    */
   public final CommentListResponse queryDiscussClearFlags(int user, int start) {
      // The flags are changed on the returned objects themselves, so the caller receives the page
      // with every unread value already at 0.
      CommentListResponse resp = this.queryDiscussByUser(user, start);
      if(resp != null) {
         ViewParams[] comments = resp.comments;
         int count = comments.length;

         for(int index = 0; index < count; ++index) {
            ViewParams comment = comments[index];
            comment.unread = 0;
         }
      }

      return resp;
   }

   /**
    * Requests contribution data for one manga id; returns null on a JSON failure or an empty
    * reply.
    */
   public final CopyrightInfo getContributionInfo(int mid) {
      Object resp = null;

      String data;
      try {
         JSONObject e = new JSONObject();
         e.put("f", "func_contributioninfo");
         e.put("mid", mid);
         data = e.toString();
      } catch (JSONException ex) {
         return (CopyrightInfo)resp;
      }

      String body = this.postWithKeyRetry(data);
      if(!body.equals("")) {
         resp = CopyrightInfo.parse11(body);
      }

      return (CopyrightInfo)resp;
   }

   public final ShakeMangaList getRandom2() {
      Object resp = null;

      String data;
      try {
         JSONObject e = new JSONObject();
         e.put("f", "func_random2");
         data = e.toString();
      } catch (JSONException ex) {
         return (ShakeMangaList)resp;
      }

      String body = this.postWithKeyRetry(data);
      if(!body.equals("")) {
         resp = ShakeMangaList.parse(body);
      }

      return (ShakeMangaList)resp;
   }

   /**
    * Thin wrapper that sets the "name" field through setUserField, so a null key also returns null
    * here.
    */
   public final SimpleResult setUserName(String userKey, String displayname) {
      return this.setUserField(userKey, "name", displayname);
   }

   // A "ret" of 2 carries a new session key in "code"; the request is then signed again with it.
   public final String postWithKeyRetry(String data) {
      String body;

      try {
         // The text is encoded once and reused for the resend, so both attempts sign the same
         // encoded text.
         String encoded = URLEncoder.encode(data, "UTF8");
         body = sendSignedRequest(encoded, this.getSessionKey());
         // The reply must be a JSON object with an int "ret". Anything else throws JSONException,
         // and the method then returns "", so callers cannot tell a malformed reply from a failed
         // one.
         JSONObject response = new JSONObject(body);
         if(response.getInt("ret") == 2) {
            String code = response.getString("code");
            // The new key is swapped under the lock before the resend, so concurrent requests pick
            // it up as well.
            synchronized(this.sessionKeyLock) {
               this.sessionKey = code;
            }

            // An empty key from the server ends the exchange with "". Otherwise only one resend is
            // made, and its body is returned without checking "ret" again. Example:
            // {"ret":2,"code":"K"} stores K, resends signed with K, and returns that second body.
            if(this.getSessionKey().equals("")) {
               body = "";
            } else {
               body = sendSignedRequest(encoded, this.getSessionKey());
            }
         }
      } catch (UnsupportedEncodingException ex) {
         body = "";
      } catch (JSONException ex) {
         body = "";
      }

      return body;
   }

   /**
    * Requests details for one app id; the reply is parsed with parseDetail.
    */
   public final AppDetailResponse getAppInfo(int appId) {
      Object resp = null;

      String data;
      try {
         JSONObject e = new JSONObject();
         e.put("f", "func_getappinfo");
         e.put("appid", appId);
         data = e.toString();
      } catch (JSONException ex) {
         return (AppDetailResponse)resp;
      }

      String result = this.postWithKeyRetry(data);
      if(!result.equals("")) {
         resp = AppDetailResponse.parseDetail(result);
      }

      return (AppDetailResponse)resp;
   }

   /**
    * kind 2 sends user as "uid"; reset is always off.
    */
   public final CommentListResponse queryDiscussByUser(int user, int start) {
      return this.queryDiscussPage(2, false, user, start);
   }

   /**
    * A JSON failure is only printed, and the "" payload is still sent. "uid" is added only for a
    * logged-in session. An empty reply returns null.
    */
   public final MessageCountResult getNotify() {
      String data = "";

      try {
         JSONObject e = new JSONObject();
         e.put("f", "func_notify2");
         if(UserSessionManager.getInstance().isLoggedIn()) {
            e.put("uid", UserSessionManager.getInstance().getSession().getType());
         }

         data = e.toString();
      } catch (JSONException ex) {
         ex.printStackTrace();
      }

      String body = this.postWithKeyRetry(data);
      return body.equals("")?null:MessageCountResult.parse(body);
   }

   /**
    * The "order" field is always 1 and "extra" is always an empty array; the page size is 36.
    */
   public final RequestData_Search getTopList(int start) {
      RequestData_Search resp = null;

      String data;
      try {
         JSONObject e = new JSONObject();
         e.put("f", "func_gettoplist");
         e.put("order", 1);
         e.put("extra", new JSONArray());
         e.put("start", start);
         e.put("count", 36);
         data = e.toString();
      } catch (JSONException ex) {
         return (RequestData_Search)resp;
      }

      String body = this.postWithKeyRetry(data);
      if(!body.equals("")) {
         resp = RequestData_Search.parse2(body);
      }

      return (RequestData_Search)resp;
   }

   /**
    * The "support" list holds five codes, but only when VersionType.isVerTypeOne is false;
    * otherwise an empty array is sent.
    */
   public final GroupListResponse getMangaGroups() {
      Object resp = null;

      String data;
      try {
         JSONObject e = new JSONObject();
         e.put("f", "func_getmangagroups");
         JSONArray in = new JSONArray();
         if(!VersionType.isVerTypeOne()) {
            in.put(102);
            in.put(101);
            in.put(103);
            in.put(104);
            in.put(105);
         }

         e.put("support", in);
         data = e.toString();
      } catch (JSONException ex) {
         return (GroupListResponse)resp;
      }

      String body = this.postWithKeyRetry(data);
      if(!body.equals("")) {
         resp = GroupListResponse.parseGroups(body);
      }

      return (GroupListResponse)resp;
   }

   /**
    * kind 0 sends mid as "mid"; reset is always off.
    */
   public final CommentListResponse queryDiscussByMid(int mid, int start) {
      return this.queryDiscussPage(0, false, mid, start);
   }

   /**
    * Sends the same request as getMangaGroups and differs only in the parser applied to the reply.
    */
   public final GroupListResponse2 getMangaGroupsInfo() {
      Object resp = null;

      String data;
      try {
         JSONObject e = new JSONObject();
         e.put("f", "func_getmangagroups");
         JSONArray in = new JSONArray();
         if(!VersionType.isVerTypeOne()) {
            in.put(102);
            in.put(101);
            in.put(103);
            in.put(104);
            in.put(105);
         }

         e.put("support", in);
         data = e.toString();
      } catch (JSONException ex) {
         return (GroupListResponse2)resp;
      }

      String body = this.postWithKeyRetry(data);
      if(!body.equals("")) {
         resp = GroupListResponse2.fromJson(body);
      }

      return (GroupListResponse2)resp;
   }

   /**
    * A JSON failure still posts the "" payload. The manga id is sent as "osmid", and an empty
    * reply returns null.
    */
   public final MangaDetailResult getDetailOutside(int mid) {
      String data = "";
      Object resp = null;
      JSONObject e = new JSONObject();

      try {
         e.put("f", "func_getdetail_outside");
         e.put("osmid", mid);
         data = e.toString();
      } catch (JSONException ex) {
         ;
      }

      String body = this.postWithKeyRetry(data);
      resp = body.equals("")?null:MangaDetailResult.parse(body);
      return (MangaDetailResult)resp;
   }

   /**
    * Queries the replies under one comment by "parent" and "disid"; no start or count is sent.
    */
   public final CommentListResult queryDiscussReplies(int cid, int disid) {
      Object resp = null;

      String data;
      try {
         JSONObject e = new JSONObject();
         e.put("f", "func_userdiscussm");
         e.put("handle", "query");
         e.put("parent", cid);
         e.put("disid", disid);
         e.put("ver", 2);
         data = e.toString();
      } catch (JSONException ex) {
         return (CommentListResult)resp;
      }

      String body = this.postWithKeyRetry(data);
      if(!body.equals("")) {
         resp = CommentListResult.parse(body);
      }

      return (CommentListResult)resp;
   }

   /**
    * Requests the apps of one class id; the reply is parsed as an app list.
    */
   public final AppListResponse getAppItems(int clsid) {
      Object resp = null;

      String data;
      try {
         JSONObject e = new JSONObject();
         e.put("f", "func_getappitems");
         e.put("clsid", clsid);
         data = e.toString();
      } catch (JSONException ex) {
         return (AppListResponse)resp;
      }

      String body = this.postWithKeyRetry(data);
      if(!body.equals("")) {
         resp = AppListResponse.parseList(body);
      }

      return (AppListResponse)resp;
   }

   /**
    * Unlike queryDiscussPage, paging uses "from" instead of "start", and "reply" is always 1. The
    * page size is 50.
    */
   public final DiscussListResponse queryUserDiscuss(int uid, int page) {
      Object resp = null;

      String data;
      try {
         JSONObject e = new JSONObject();
         e.put("f", "func_userdiscussm");
         e.put("handle", "query");
         e.put("uid", uid);
         e.put("reply", 1);
         e.put("from", page);
         e.put("count", 50);
         e.put("ver", 2);
         data = e.toString();
      } catch (JSONException ex) {
         return (DiscussListResponse)resp;
      }

      String body = this.postWithKeyRetry(data);
      if(!body.equals("")) {
         resp = DiscussListResponse.fromJson(body);
      }

      return (DiscussListResponse)resp;
   }

   /**
    * The request carries only the function name; the reply is parsed as an app list.
    */
   public final AppListResponse getHotGames() {
      Object resp = null;

      String data;
      try {
         JSONObject e = new JSONObject();
         e.put("f", "func_hotgames");
         data = e.toString();
      } catch (JSONException ex) {
         return (AppListResponse)resp;
      }

      String body = this.postWithKeyRetry(data);
      if(!body.equals("")) {
         resp = AppListResponse.parseList(body);
      }

      return (AppListResponse)resp;
   }

   /**
    * The page size is fixed at 20, starting at start.
    */
   public final ExhibitionResponse getExhibitions(int start) {
      Object resp = null;

      String data;
      try {
         JSONObject e = new JSONObject();
         e.put("f", "func_getexhibitions");
         e.put("start", start);
         e.put("count", 20);
         data = e.toString();
      } catch (JSONException ex) {
         return (ExhibitionResponse)resp;
      }

      String body = this.postWithKeyRetry(data);
      if(!body.equals("")) {
         resp = ExhibitionResponse.fromJson(body);
      }

      return (ExhibitionResponse)resp;
   }

   /**
    * Fetches 50 items from start for panel pid, with "topcount" always 1.
    */
   public final PanelResult getRecomHome(int pid, int start) {
      Object resp = null;

      String data;
      try {
         JSONObject e = new JSONObject();
         e.put("f", "func_recomhome3");
         e.put("pid", pid);
         e.put("start", start);
         e.put("count", 50);
         e.put("topcount", 1);
         data = e.toString();
      } catch (JSONException ex) {
         return (PanelResult)resp;
      }

      String body = this.postWithKeyRetry(data);
      if(!body.equals("")) {
         resp = PanelResult.parse(body);
      }

      return (PanelResult)resp;
   }

   /**
    * The request carries only the function name; the reply is parsed as an app list.
    */
   public final AppListResponse getRecomApps() {
      Object resp = null;

      String data;
      try {
         JSONObject e = new JSONObject();
         e.put("f", "func_getrecomapps");
         data = e.toString();
      } catch (JSONException ex) {
         return (AppListResponse)resp;
      }

      String body = this.postWithKeyRetry(data);
      if(!body.equals("")) {
         resp = AppListResponse.parseList(body);
      }

      return (AppListResponse)resp;
   }

   /**
    * Reuses the exhibition parser for a single goods item identified by class id and goods id.
    */
   public final ExhibitionResponse getGoodsDetail(int clsid, int goodsid) {
      Object resp = null;

      String data;
      try {
         JSONObject e = new JSONObject();
         e.put("f", "func_getgoodsdetail");
         e.put("clsid", clsid);
         e.put("goodsid", goodsid);
         data = e.toString();
      } catch (JSONException ex) {
         return (ExhibitionResponse)resp;
      }

      String body = this.postWithKeyRetry(data);
      if(!body.equals("")) {
         resp = ExhibitionResponse.fromJson(body);
      }

      return (ExhibitionResponse)resp;
   }

   /**
    * Requests gift details by gift id; returns null on a JSON failure or an empty reply.
    */
   public final GiftInfoResponse getGiftInfo(int giftId) {
      Object resp = null;

      String data;
      try {
         JSONObject e = new JSONObject();
         e.put("f", "func_getgiftinfo");
         e.put("giftid", giftId);
         data = e.toString();
      } catch (JSONException ex) {
         return (GiftInfoResponse)resp;
      }

      String body = this.postWithKeyRetry(data);
      if(!body.equals("")) {
         resp = GiftInfoResponse.fromJson(body);
      }

      return (GiftInfoResponse)resp;
   }

   /**
    * The page size is fixed at 36, as in getTopList.
    */
   public final RequestData_Search getHdTop(int start) {
      Object resp = null;

      String data;
      try {
         JSONObject e = new JSONObject();
         e.put("f", "func_hd_top");
         e.put("start", start);
         e.put("count", 36);
         data = e.toString();
      } catch (JSONException ex) {
         return (RequestData_Search)resp;
      }

      String body = this.postWithKeyRetry(data);
      if(!body.equals("")) {
         resp = RequestData_Search.parse2(body);
      }

      return (RequestData_Search)resp;
   }

   /**
    * The request carries only the function name; the reply is parsed with HomePage.parse10.
    */
   public final HomePage getHdRecom() {
      Object resp = null;

      String data;
      try {
         JSONObject e = new JSONObject();
         e.put("f", "func_hd_recom");
         data = e.toString();
      } catch (JSONException ex) {
         return (HomePage)resp;
      }

      String body = this.postWithKeyRetry(data);
      if(!body.equals("")) {
         resp = HomePage.parse10(body);
      }

      return (HomePage)resp;
   }
}
