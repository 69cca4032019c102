/*
 * Process-wide handler for uncaught exceptions. install stores the context and toast text and
 * registers this object as the default handler; it must run before either of the other public
 * methods, because both read context. When a crash occurs, uncaughtException shows the toast on
 * its own thread, saves the message in the "crash" preferences and writes a dump file. It then
 * starts a CrashUploadThread that ends the process after uploading. uploadSavedCrash sends a dump
 * left over from an earlier run, using the saved cause, and does not exit.
 */
package cn.elvetro.manga.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import cn.elvetro.manga.logic.StatManager;
import cn.elvetro.manga.logic.AppPaths;
import cn.elvetro.manga.logic.VersionChecker;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
	String toastMessage = "";
	Context context;
	private static CrashHandler crashHandlerInstance = null;
	private Thread.UncaughtExceptionHandler defaultExceptionHandler;

	private CrashHandler() {
	}

	/**
	 * Lazily creates the single shared instance on the first call; every later call returns that
	 * same object.
	 */
	public static CrashHandler getInstance() {
		if (crashHandlerInstance == null) {
			crashHandlerInstance = new CrashHandler();
		}
		return crashHandlerInstance;
	}

	/**
	 * Builds the dump text from the stack trace and then each chained cause, and writes it to a
	 * fixed file in the bug-report directory. Alpha builds also send it to logcat and append it to
	 * the log file. It returns the file path, or null if creating the directory or writing the
	 * file throws.
	 */
	private static String writeCrashDump(Throwable throwable) {
		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);
		throwable.printStackTrace(printWriter);
		for (Throwable cause = throwable.getCause(); cause != null; cause = cause
				.getCause())
			cause.printStackTrace(printWriter);
		// The "appver:" prefix and the space after the version name are what CrashUploadThread
		// parses to fill its ver parameter.
		String dump = "appver:" + StatManager.getInstance().getVersionName() + " "
				+ stringWriter.toString();
		printWriter.close();
		if (VersionChecker.getAlphaBuild()) {
			Log.e("buka", dump);
			String logLine = String.format("level:%s,tag:%s,msg:%s\n", new Object[] {
							"e", "buka", dump });
			FileUtils.appendText(AppPaths.getLogFilePath(), logLine);
		}
		Object result = null;
		String dumpPath;

		try {
			dumpPath = AppPaths.getBugReportDir() + "buka.dmp";
			FileUtils.ensureParentDir(dumpPath);
			FileUtils.writeText(dumpPath, dump);
			result = dumpPath;
		} catch (Exception e) {
		}
		return (String) result;
	}

	/**
	 * Uses the same fixed file name that writeCrashDump writes. When quit is true, the upload
	 * thread kills the process once the upload ends.
	 */
	private void uploadCrash(String errinfo, boolean quit) {
		String dmpname = AppPaths.getBugReportDir() + "buka.dmp";
		new CrashUploadThread(this, dmpname, errinfo, quit).start();
	}

	/**
	 * Joins the pairs as name=value separated by "&", URL-encoding only the values. For example,
	 * [("sdk","19")] gives "sdk=19" and two pairs give "a=1&b=2". An empty list gives "", and an
	 * unsupported encoding gives null.
	 */
	static String buildQueryString(List<BasicNameValuePair> pairs) {
		String query = "";
		Iterator<BasicNameValuePair> it = pairs.iterator();
		if (it.hasNext()) {
			BasicNameValuePair pair = it.next();
			String str2 = new String();
			try {
				String firstPair = String.format(
						"%s=%s",
						new Object[] {
								pair.getName(),
								URLEncoder.encode(
										pair.getValue(),
										"UTF8") });
				query = str2 + firstPair;
				while (it.hasNext()) {
					query = query + "&";
					pair = it.next();
					query = query
							+ String.format(
									"%s=%s",
									new Object[] {
											pair.getName(),
											URLEncoder
													.encode(pair
															.getValue(),
															"UTF8") });
				}
			} catch (UnsupportedEncodingException e) {
				query = null;
			}
		}
		return query;
	}

	public final void install(Context context_, String toastString) {
		this.context = context_;
		toastMessage = toastString;
		// Keeps whatever handler was registered before this one, then takes over as the default
		// for every thread.
		defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		// 设置该CrashHandler为程序的默认处理器
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * Sends "" as the cause when nothing was saved. If no dump file exists, the upload thread
	 * finds an empty read and returns without sending.
	 */
	public final void uploadSavedCrash() {
		SharedPreferences preferences = context.getSharedPreferences("crash",
				Context.MODE_PRIVATE);
		String cause = preferences.getString("cause", "");
		uploadCrash(cause, false);
	}

	/**
	 * Order matters here. The cause is written with commit(), which saves synchronously, so it is
	 * on disk before the process can be killed. The dump file must also exist before the upload
	 * thread starts reading it.
	 */
	public final void uncaughtException(Thread thread, Throwable ex) {
		if (ex != null) {
			ex.getLocalizedMessage();
			new ToastThread(this).start();

			SharedPreferences preferences = context.getSharedPreferences(
					"crash", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("cause", ex.getLocalizedMessage());
			editor.commit();

			writeCrashDump(ex);
			uploadCrash(ex.getLocalizedMessage(), true);
		}
		// 强制退出程序
		try {
			// Holds the crashing thread for 100 seconds so the toast and the upload thread can
			// run. The upload thread may kill the process sooner; otherwise the two calls below
			// end it.
			Thread.sleep(100000);
		} catch (InterruptedException e) {
		}
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(10);
	}
}
