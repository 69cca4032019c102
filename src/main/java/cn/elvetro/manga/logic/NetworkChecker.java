/*
 * Runs network and storage checks. checkConnectivity probes three fixed sites, lookupIpInfo and
 * fetchTestIndex call services through HttpRequester, and checkDownload and testUpload do real
 * downloads into temporary files that are then deleted. getStatus and isReady hand off to a
 * DeviceInfo. init must run first: it creates that DeviceInfo and sets the cache directory that
 * testUpload writes into. Every request URL is passed through AppPaths.host before use.
 */
package cn.elvetro.manga.logic;

import android.content.Context;
import android.os.SystemClock;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import cn.elvetro.manga.service.ChapterDownloader;
import cn.elvetro.manga.util.Downloader;

public final class NetworkChecker {
	private DeviceInfo tester = null;
	String cacheDir = "";
	/**
	 * Static, so every instance shares the Context from the latest init.
	 */
	static Context appContext = null;

	private static void deleteFile(final String filePath) {
		final File file = new File(filePath);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Fetches the chapter's test index file into its page directory and returns true only when
	 * fetchIndexFile returns 0. The file is deleted only in that case.
	 */
	public static boolean checkDownload(final int mangaId, final int chapterId) {
		final String pageDir = AppPaths.getPageUrl(mangaId, chapterId, 1);
		final String testFile = pageDir + "test_index2.dat";

		boolean b = true;
		if (ChapterDownloader.fetchIndexFile(mangaId, chapterId,testFile, 1) != 0) {
			b = false;
		}
		if (b) {
			deleteFile(testFile);
		}
		return b;
	}

	public final IpInfo lookupIpInfo() {
		// Returns null when the request fails. If parsing throws, a result still comes back,
		// holding whatever IpInfo2 returns.
		ReaderState httRequestState = new HttpRequester(this)
                .get(AppPaths.host("http://whois.pconline.com.cn/ipJson.jsp"));

		IpInfo ret = null;
		if (httRequestState.loaded) {
			IpInfo2 info = new IpInfo2(this);
			info.setRawJson(httRequestState.label);
			try {
				info.parse();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			ret = new IpInfo(this);

			ret.ip = info.getIp();
			// isp is taken from the address field and region from the location field.
			ret.isp = info.getAddr();
			ret.region = info.getLocation();
		}
		return ret;
	}

	/**
	 * Returns null when the DirectoryClickListener id is 0; otherwise returns its name, with a
	 * fixed fallback string in place of an empty name.
	 */
	public static String getRegionName() {
		String ret = null;
		if (DirectoryClickListener.getInstance().getId() == 0) {
		} else {
			ret = DirectoryClickListener.getInstance().getName();
			if (ret.equals("")) {
				ret = "未知";
			}
		}
		return ret;
	}

	/**
	 * Succeeds when at least two of the three sites answer with status 200, and stops once two
	 * have. For example, if the first two load, the third is never requested.
	 */
	public final boolean checkConnectivity() {
		String[] url = { "http://www.baidu.com", "http://www.qq.com",
				"http://www.sina.com.cn" };
		HttpRequester requester = new HttpRequester(this);
		final int num_required = 2;
		int num_actual = 0;
		for (int i = 0; i < url.length; ++i) {
			if (num_actual >= num_required) {
				break;
			}
			ReaderState state = requester.get(AppPaths.host(url[i]));
			if (state.loaded) {
				++num_actual;
			}
		}

		// Same as num_actual >= num_required, that is, at least two successes.
		return num_actual > num_required - 1;
	}

	/**
	 * Posts a fixed test request. When the reply has "ret" equal to 0, it returns status 0 with
	 * the test manga id, chapter id and image. A failed request, or a missing or non-zero "ret",
	 * gives null. Malformed JSON gives a result with status 1.
	 */
	public final TestIndexResult fetchTestIndex() {
		TestIndexResult ret = null;

		HttpRequester httpRequester = new HttpRequester(this);
		List parameter = new ArrayList();
		parameter.add(new BasicNameValuePair("c", "test"));
		parameter.add(new BasicNameValuePair("chn", "test"));
		parameter.add(new BasicNameValuePair("cv", "0"));
		parameter.add(new BasicNameValuePair("p", "android"));
		parameter.add(new BasicNameValuePair("v", "7"));
		parameter.add(new BasicNameValuePair("i", "{\"f\": \"func_cs_test\"}"));

		ReaderState httpRequestState = httpRequester.post(
                AppPaths.host("http://cs.app-server.example:8000/request.php?t=1416991130&u=0"),
                parameter);
		boolean b = httpRequestState.loaded;
		try {
			if (b) {
				final JSONObject jsonobj = new JSONObject(
                        httpRequestState.label);
				// A missing "ret" gets past this test but becomes -1 below, so only an explicit 0
				// produces a result.
				if (!jsonobj.has("ret") || jsonobj.getInt("ret") == 0) {
					int result_ret;
					if (jsonobj.has("ret")) {
						result_ret = jsonobj.getInt("ret");
					} else {
						result_ret = -1;
					}
					if (result_ret == 0) {
						TestIndexResult testIndexResult = new TestIndexResult(
                                this);
						testIndexResult.status = 0;
						int testMid = 0;
						// Each optional field keeps its default, 0 or an empty string, when it is
						// absent.
						if (jsonobj.has("test_index_mid")) {
							testMid = jsonobj.getInt("test_index_mid");
						}
						testIndexResult.testMid = testMid;
						int testCid = 0;
						if (jsonobj.has("test_index_cid")) {
							testCid = jsonobj.getInt("test_index_cid");
						}
						testIndexResult.testCid = testCid;
						String test_pic = "";
						if (jsonobj.has("test_img")) {
							test_pic = jsonobj.getString("test_img");
						}
						testIndexResult.testImg = test_pic;
						return testIndexResult;
					}
				}
			}

		} catch (JSONException e) {
			ret = new TestIndexResult(this);
			ret.status = 1;
		}
		return ret;
	}

	/**
	 * tester is null until init runs, so init must come first.
	 */
	public final String getStatus() {
		return this.tester.buildReport();
	}

	public final void init(final Context context) {
        appContext = context;
		this.tester = new DeviceInfo(this);
		cacheDir = AppPaths.getBaseDir();
	}

	public final boolean isReady() {
		return this.tester.canWriteSdCard();
	}

	/**
	 * Downloads path into a temporary file in cacheDir, named with the elapsed-realtime stamp,
	 * then deletes it. Returns true only when downloadVerified returned 0.
	 */
	public final boolean testUpload(final String path) {
		final String pictureFile = cacheDir + "/"
                + Long.toString(SystemClock.elapsedRealtime())
                + "_app_test_pic.data";
		final int result = Downloader.downloadVerified(path, pictureFile,  null, null);
		deleteFile(pictureFile);
		return result == 0;
	}
}
