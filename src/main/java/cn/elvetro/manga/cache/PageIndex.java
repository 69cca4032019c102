/*
 * Parses a chapter index JSON into picture names, per-picture view entries with alternative URLs,
 * crop rectangles, per-picture runs into those crops, backup hosts and stream URLs. loadFromStream
 * reads the text; loadFromJsonString rebuilds the parallel "urls", "refer" and "urltype" arrays as
 * objects; loadFromJson fills the fields. getPageCount, getClipPicNo and getClipsForPage then read
 * the parsed result. A load succeeds only when at least one crop rectangle results.
 */
package cn.elvetro.manga.cache;

import cn.elvetro.manga.logic.AppPaths;
import cn.elvetro.manga.util.JsonFields;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 图片索引文件管理类
final class PageIndex {
	// 内部配置数据
	public int comicId = 0;
	public int chapterId = 0;

	// 自然页数据
	public int pageCount = 0; // 自然页数(总图片数)

	public String[] picNames = null; // 图片文件名
	public ClipRect[] clips = null; // 裁图块列表
	public PageSpan[] pageSpans = null; // 裁图序列
	public String[] resBackupList = null; // 备用服务器列表
	/**
	 * One entry per picture, whose path is the picture name; each matching urls item adds one
	 * alternative file to it.
	 */
	public ViewInfo[] pages = null;
	public StreamUrl[] streamUrls = null;

	/**
	 * Read from "idxver" and passed on when checking the server for a newer index.
	 */
	public int indexVersion = 0;
	/**
	 * Not set by parsing; IndexCache sets it before caching.
	 */
	public int chapterNo = 0;

	/**
	 * Used when no "pics" list exists: names are generated from the position, so index 7 becomes
	 * "00007.jpg". Each item's picno is set to its position. On a JSON error, null is returned and
	 * no names are installed.
	 */
	private JSONArray addPicNumbers(JSONArray urls) {
		if (urls == null) {
			return null;
		}

		String names[] = new String[urls.length()];

		try {
			for (int i = 0; i < urls.length(); i++) {
				names[i] = new DecimalFormat("00000").format(i) + ".jpg";
				JSONObject item = urls.getJSONObject(i);
				if (item != null) {
					item.put("picno", i);
				}
			}
		} catch (JSONException e) {
			urls = null;
			return urls;
		}

		initPicNames(names);

		return urls;
	}

	/**
	 * Allocates picNames, pages and pageSpans with the same length, replacing any earlier arrays.
	 * pageSpans entries stay null until crops are parsed.
	 */
	private void initPicNames(String[] names) {
		int count = names.length;

		picNames = new String[count];
		pages = new ViewInfo[count];

		pageSpans = new PageSpan[count];

		pageCount = count;

		for (int i = 0; i < count; i++) {
			picNames[i] = names[i];

			pages[i] = new ViewInfo();
			pages[i].path = names[i];
		}
	}

	public final int getPageCount() {
		// When crops exist, this counts crop rectangles rather than pictures.
		if (clips != null) {
			return clips.length;
		}

		// 返回原始图片数量
		return pageCount;
	}

	public final int getClipPicNo(int clipIndex) {
		// An out-of-range index returns -1.
		if (clipIndex < 0 || clipIndex >= clips.length) {
			return -1;
		}

		return clips[clipIndex].pic;
	}

	public final boolean loadFromStream(int comicId, int chapterId,
			InputStream is) {
		boolean result = false;

		if (is != null) {
			StringBuffer sb = new StringBuffer();
			String line = null;

			BufferedReader buf_reader = null;

			try {
				buf_reader = new BufferedReader(new InputStreamReader(is));

				// Lines are joined without newlines, which leaves the JSON content intact.
				while ((line = buf_reader.readLine()) != null) {
					sb.append(line);
				}

				buf_reader.close();
			} catch (IOException e) {
				try {
					buf_reader.close();
				} catch (IOException ignored) {
				}
				// A read error gives false, and no parsing is attempted.
				return result;
			}

			result = loadFromJsonString(comicId, chapterId, sb.toString());
		}

		return result;
	}

	public final boolean loadFromJsonString(int comicId, int chapterId, String jstr) {
		boolean result = false;

		try {
			JSONObject jroot = new JSONObject(jstr);

			JSONArray jsonUrls = new JSONArray();

			String[] urls = null;
			JSONArray jsonArray = null;

			// Only plain strings are read here. refer and urltype are matched by position, so a
			// missing entry falls back to "" and -1.
			if (jroot.has("urls")) {
				if ((jsonArray = jroot.getJSONArray("urls")) != null) {
					urls = new String[jsonArray.length()];
					for (int i = 0; i < jsonArray.length(); i++) {
						urls[i] = jsonArray.getString(i);
					}
				}

			}

			String[] itemRefers = null;
			if (jroot.has("refer")) {
				if ((jsonArray = jroot.getJSONArray("refer")) != null) {
					itemRefers = new String[jsonArray.length()];
					for (int i = 0; i < jsonArray.length(); i++) {
						itemRefers[i] = jsonArray.getString(i);
					}
				}
			}

			int[] itemUrlTypes = null;
			if (jroot.has("urltype")) {
				if ((jsonArray = jroot.getJSONArray("urltype")) != null) {
					itemUrlTypes = new int[jsonArray.length()];
					for (int i = 0; i < jsonArray.length(); i++) {
						itemUrlTypes[i] = jsonArray.getInt(i);
					}
				}
			}

			if (urls != null) {
				for (int i = 0; i < urls.length; i++) {
					JSONObject jentry = new JSONObject();
					jentry.put("picno", i);
					jentry.put("url", urls[i]);

					String refer = "";
					int urltype = -1;

					if (itemRefers != null && i < itemRefers.length) {
						refer = itemRefers[i];
					}

					if (itemUrlTypes != null && i < itemUrlTypes.length) {
						urltype = itemUrlTypes[i];
					}

					jentry.put("refer", refer);
					jentry.put("urltype", urltype);

					jsonUrls.put(jentry);
				}
			}

			if (jroot.has("urls")) {
				jroot.remove("urls");
			}

			// "urls" is always replaced, becoming an empty array when the input had none.
			jroot.put("urls", jsonUrls);

			result = loadFromJson(comicId, chapterId, jroot);
		} catch (JSONException e) {
		}

		return result;
	}

	public final boolean loadFromJson(int comicId, int chapterId, JSONObject jroot) {
		boolean result = false;

		this.comicId = comicId;
		this.chapterId = chapterId;

		try {
			if (jroot.has("idxver")) {
				indexVersion = jroot.getInt("idxver");
			}

			// A nonzero "donotuseresbk" leaves resBackupList null. An absent "resbklist" gives a
			// single entry, the default pictures host.
			if (0 == JsonFields.getInt(jroot, "donotuseresbk", 0)) {
				if (jroot.has("resbklist")) {
					JSONArray jsonArray = jroot.getJSONArray("resbklist");
					if (jsonArray != null) {
						resBackupList = new String[jsonArray.length()];
						for (int i = 0; i < jsonArray.length(); i++) {
							resBackupList[i] = jsonArray.getString(i);
						}
					}
				} else {
					resBackupList = new String[1];
					resBackupList[0] = AppPaths.getPicsHost();
				}
			}

			// Parsed before "urls" so that URL entries attach to the named pictures.
			if (jroot.has("pics")) {
				// 图片文件名优先于urls定义，如果定义了，不再判断urls中的
				JSONArray jsonArray = jroot.getJSONArray("pics");

				String[] picsList = new String[jsonArray.length()];
				for (int i = 0; i < jsonArray.length(); i++) {
					picsList[i] = jsonArray.getString(i);
				}

				initPicNames(picsList);
			}

			if (jroot.has("urls")) {
				JSONArray jsonArray;
				jsonArray = jroot.getJSONArray("urls");
				if (jsonArray.length() > 0) {
					// Without a "pics" list, the picture names come from the number of URLs.
					if (picNames == null) {
						jsonArray = addPicNumbers(jsonArray);
					}

					if (jsonArray != null && pages != null) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject item = jsonArray.getJSONObject(i);

							if (item != null && item.has("picno")) {
								int picno = item.getInt("picno");

								// An entry whose picno is out of range is skipped. Entries with
								// the same picno each add another alternative file.
								if (picno >= 0 && picno < pages.length) {
									String url = item.has("url") ? item
											.getString("url") : "";
									String refer = item.has("refer") ? item
											.getString("refer") : "";
									int urltype = item.has("urltype") ? item
											.getInt("urltype") : -1;

									pages[picno].files.add(new ViewFile(url,
											refer, urltype));
								}
							}
						}
					}
				}
			}

			// Missing keys default to an empty url, urltype 0 and handle 0.
			if (jroot.has("streamurls")) { // 判断是否存在该项
				// 包含流媒体文件定义
				JSONArray jsonArray = jroot.getJSONArray("streamurls");

				int length = jsonArray.length();

				if (length != 0) {
					streamUrls = new StreamUrl[length];
					for (int i = 0; i < length; i++) {
						JSONObject item = jsonArray.getJSONObject(i);

						if (item != null) {
							StreamUrl streamUrl = new StreamUrl(this);

							streamUrl.url = item.has("url") ? item
									.getString("url") : "";
							streamUrl.urlType = item.has("urltype") ? item
									.getInt("urltype") : 0;
							streamUrl.handle = item.has("handle") ? item
									.getInt("handle") : 0;

							streamUrls[i] = streamUrl;
						}
					}
				}
			}

			// Crops with the same pic are grouped into runs. When pic changes, the previous
			// picture gets its count in firstClip and its start in clipCount. For pics
			// [0,0,1,1,1], picture 0 gets count 2 and start 0; picture 1, recorded after the loop,
			// gets count 3 and start 5-3=2.
			if (jroot.has("clip")) {
				// 最后一个裁图块所属的图片序号
				int max_pic_no = -1;

				JSONArray jsonArray = jroot.getJSONArray("clip");

				int length = jsonArray.length();

				clips = new ClipRect[length];

				int last_clip_pic = -1;
				int clip_count = 0;

				for (int i = 0; i < length; i++) {
					JSONObject item = jsonArray.getJSONObject(i);

					clips[i] = new ClipRect(this);

					clips[i].left = item.getInt("l");
					clips[i].right = item.getInt("r");
					clips[i].top = item.getInt("t");
					clips[i].bottom = item.getInt("b");
					clips[i].pic = item.getInt("pic");
					max_pic_no = item.getInt("pic");

					if (last_clip_pic != clips[i].pic) {
						if (last_clip_pic != -1) {
							if (last_clip_pic < pageCount - 1) {
								pageSpans[last_clip_pic] = new PageSpan(this);
								pageSpans[last_clip_pic].firstClip = clip_count;
								pageSpans[last_clip_pic].clipCount = i
										- clip_count;
							}
						}

						last_clip_pic = clips[i].pic;
						clip_count = 0;
					}

					clip_count++;
				}

				if (last_clip_pic != -1) {
					if (last_clip_pic < pageCount) {
						pageSpans[last_clip_pic] = new PageSpan(this);
						pageSpans[last_clip_pic].firstClip = clip_count;
						pageSpans[last_clip_pic].clipCount = length
								- clip_count;
					}
				}

				// Fails when the last crop's picture is short of the last picture. For example, 5
				// spans with a last pic of 3 gives 5 > 4, which returns false.
				if (max_pic_no != -1 && pageSpans.length > max_pic_no + 1) {
					return result;
				}
			} else if (picNames != null) {
				// 如果没有裁图信息，用图片名列表初始化图片裁图信息
				clips = new ClipRect[picNames.length];

				for (int i = 0; i < picNames.length; i++) {
					clips[i] = new ClipRect(this);
					clips[i].left = 0;
					clips[i].right = 0;
					clips[i].top = 0;
					clips[i].bottom = 0;

					clips[i].pic = i;

					pageSpans[i] = new PageSpan(this);

					pageSpans[i].firstClip = 1;
					pageSpans[i].clipCount = i;
				}
			}
		} catch (JSONException e) {
			return result;
		}

		// Success requires at least one crop, so an index with no "clip" and no picture names
		// fails.
		if (clips != null) {
			if (clips.length > 0) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * Returns a new array holding the page's run of crops. The result is null for a missing span,
	 * a zero count, or a run that would reach past clips.
	 */
	public final ClipRect[] getClipsForPage(int pageno) {
		if (pageSpans == null || clips == null || pageno < 0
				|| pageno >= pageSpans.length) {
			return null;
		}

		ClipRect[] result = null;

		if (pageSpans[pageno] == null) {
			return null;
		}

		int nclips = pageSpans[pageno].firstClip;

		if (nclips == 0) {
			return null;
		}

		ClipRect[] temp_clip = new ClipRect[nclips];

		int start_clip = pageSpans[pageno].clipCount;

		if (start_clip + nclips <= clips.length) {
			for (int i = 0; i < nclips; i++) {
				temp_clip[i] = clips[start_clip + i];
			}

			result = temp_clip;
		} else {
			return result;
		}

		return result;
	}
}
