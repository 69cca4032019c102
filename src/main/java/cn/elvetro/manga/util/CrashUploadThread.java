/*
 * Background upload of the crash dump written by CrashHandler. It reads the file, takes the
 * version from its "appver:" prefix and URL-encodes the stack and the cause. It then posts them as
 * a form to the bug-report URL, with sdk, model, ver, channel and vertype in the query string. If
 * that fails while a network is present, it retries once against each other known host. The file
 * is deleted only after a successful post, and the process is killed afterwards when requested.
 */
package cn.elvetro.manga.util;

import android.os.Build;

import cn.elvetro.manga.logic.AppPaths;
import cn.elvetro.manga.logic.ChannelHelper;
import cn.elvetro.manga.logic.HttpUtils;
import cn.elvetro.manga.logic.NetworkState;
import cn.elvetro.manga.logic.VersionType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

final class CrashUploadThread extends Thread {
	String cause;
	String dumpPath;
	boolean exitAfterUpload;

	public CrashUploadThread(final CrashHandler owner,
			final String path, final String causeText, boolean quit) {
		dumpPath = path;
		cause = causeText;
		exitAfterUpload = quit;
	}

	public final void run() {
		super.run();
		if ((dumpPath == null)
				|| (NetworkState.getInstance().getNetworkType() < 4)) {
			return;
		}
		String dump = FileUtils.readText(dumpPath);
		if (dump.equals(""))
			return;

		String buildNum = "0";

		// For example, "appver:2.1 java.lang..." is cut at the first space to "appver:2.1", and
		// dropping the 7-character prefix leaves "2.1". Without the prefix or a space, ver stays
		// "0".
		if ((dump.startsWith("appver:"))) {
			int i = dump.indexOf(" ");
			if (i >= 0) {
				buildNum = dump.substring(0, i);
				buildNum = buildNum.substring(7, buildNum.length());
			}
		}

		String encStack = null;
		String encCause = null;
		try {
			encStack = URLEncoder.encode(dump, "UTF8");
			if (cause != null) {
				encCause = URLEncoder.encode(cause, "UTF8");
			} else {
				encCause = "";
			}
		} catch (UnsupportedEncodingException e) {
			// If encoding fails, encStack is null, so nothing is posted, the dump is kept and the
			// exit below is skipped.
			encStack = null;
		}

		if (encStack != null) {

			List<BasicNameValuePair> queryParams = new ArrayList<BasicNameValuePair>();
			new BuildCompat();
			queryParams.add(new BasicNameValuePair("sdk", Integer
					.toString(Build.VERSION.SDK_INT)));
			// The result is "sdk=<SDK_INT>", which becomes the first query parameter before model,
			// ver, channel and vertype.
			String queryString = CrashHandler.buildQueryString(queryParams);

			List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
			postData.add(new BasicNameValuePair("cause", encCause));
			postData.add(new BasicNameValuePair("stack", encStack));

			String url = String.format("%s?%s&", AppPaths.getBugReportUrl(),
					queryString);
			url += String.format("model=%s&ver=%s&channel=%s&vertype=%d",
					URLEncoder.encode(Build.MODEL == null ? "unknow"
							: Build.MODEL), buildNum,
					ChannelHelper.getChannel(), VersionType.getVerType());
			String postUrl = url;

			List<BasicNameValuePair> bodyData = postData;

			// The post counts as a success when the returned result has no error flag set.
			boolean bok = !HttpUtils.postForm(postUrl, bodyData).hasError;
			if (!bok && NetworkState.getInstance().getNetworkType() != 0) {
				String currentHost = AppPaths.getHost();

				// Each retry switches the shared host through AppPaths.setHost and rebuilds the
				// URL from it. The host is not restored afterwards, so the last one tried stays in
				// effect.
				for (String host : AppPaths.hosts) {
					if (host.equals(currentHost))
						continue;

					AppPaths.setHost(host);

					String url_backup = String.format("%s?%s&",
							AppPaths.getBugReportUrl(), queryString);
					url_backup += String.format(
							"model=%s&ver=%s&channel=%s&vertype=%d",
							URLEncoder.encode(Build.MODEL == null ? "unknow"
									: Build.MODEL), buildNum,
							ChannelHelper.getChannel(), VersionType.getVerType());

					if (!HttpUtils.postForm(url_backup, bodyData).hasError) {
						bok = true;
						break;
					}
				}
			}

			// Deleting only after success lets a later uploadSavedCrash retry the same dump.
			if (bok) {
				FileUtils.deletePath(dumpPath);
			}

			// This exit is reached only when encoding succeeded. On the early returns above, the
			// crashing thread's own sleep-then-kill still ends the process.
			if (exitAfterUpload) {
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(10);
			}
		}
	}
}
