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

/**
 * Default uncaught-exception handler. It saves the cause, writes a dump, uploads it and then ends
 * the process.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
	String toastMessage = "";
	Context context;
	private static CrashHandler crashHandlerInstance = null;
	private Thread.UncaughtExceptionHandler defaultExceptionHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		if (crashHandlerInstance == null) {
			crashHandlerInstance = new CrashHandler();
		}
		return crashHandlerInstance;
	}

	/**
	 * Dump text is "appver:<version> <stack>", and CrashUploadThread reads the version back from
	 * the text before the first space. Returns the dump path, or null if writing failed.
	 */
	private static String writeCrashDump(Throwable paramThrowable) {
		StringWriter localStringWriter = new StringWriter();
		PrintWriter localPrintWriter = new PrintWriter(localStringWriter);
		paramThrowable.printStackTrace(localPrintWriter);
		for (Throwable localThrowable = paramThrowable.getCause(); localThrowable != null; localThrowable = localThrowable
				.getCause())
			localThrowable.printStackTrace(localPrintWriter);
		String str1 = "appver:" + StatManager.getInstance().getVersionName() + " "
				+ localStringWriter.toString();
		localPrintWriter.close();
		if (VersionChecker.getAlphaBuild()) {
			Log.e("buka", str1);
			String str2 = String.format("level:%s,tag:%s,msg:%s\n", new Object[] {
							"e", "buka", str1 });
			FileUtils.appendText(AppPaths.getLogFilePath(), str2);
		}
		Object localObject = null;
		String str3;

		try {
			str3 = AppPaths.getBugReportDir() + "buka.dmp";
			FileUtils.ensureParentDir(str3);
			FileUtils.writeText(str3, str1);
			localObject = str3;
		} catch (Exception localException) {
		}
		return (String) localObject;
	}

	private void uploadCrash(String errinfo, boolean quit) {
		String dmpname = AppPaths.getBugReportDir() + "buka.dmp";
		new CrashUploadThread(this, dmpname, errinfo, quit).start();
	}

	/**
	 * Joins name=value pairs with '&', URL-encoding values but not names. [("sdk","19")] gives
	 * "sdk=19". An empty list gives "", and an encoding failure gives null.
	 */
	static String buildQueryString(List<BasicNameValuePair> paramList) {
		String str1 = "";
		Iterator<BasicNameValuePair> it = paramList.iterator();
		if (it.hasNext()) {
			BasicNameValuePair localBasicNameValuePair = it.next();
			String str2 = new String();
			try {
				String str3 = String.format(
						"%s=%s",
						new Object[] {
								localBasicNameValuePair.getName(),
								URLEncoder.encode(
										localBasicNameValuePair.getValue(),
										"UTF8") });
				str1 = str2 + str3;
				while (it.hasNext()) {
					str1 = str1 + "&";
					localBasicNameValuePair = it.next();
					str1 = str1
							+ String.format(
									"%s=%s",
									new Object[] {
											localBasicNameValuePair.getName(),
											URLEncoder
													.encode(localBasicNameValuePair
															.getValue(),
															"UTF8") });
				}
			} catch (UnsupportedEncodingException localUnsupportedEncodingException) {
				str1 = null;
			}
		}
		return str1;
	}

	/**
	 * Must run before uploadSavedCrash or any crash, since both use context.
	 */
	public final void install(Context context_, String toastString) {
		this.context = context_;
		toastMessage = toastString;
		defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		// 设置该CrashHandler为程序的默认处理器
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * Retries the last dump with the saved cause and does not exit.
	 */
	public final void uploadSavedCrash() {
		SharedPreferences preferences = context.getSharedPreferences("crash",
				Context.MODE_PRIVATE);
		String localObject = preferences.getString("cause", "");
		uploadCrash(localObject, false);
	}

	public final void uncaughtException(Thread thread, Throwable ex) {
		if (ex != null) {
			ex.getLocalizedMessage();
			// The toast runs on its own Looper thread because the crashing thread may be the main
			// one.
			new ToastThread(this).start();

			SharedPreferences preferences = context.getSharedPreferences(
					"crash", Context.MODE_PRIVATE);
			SharedPreferences.Editor localEditor = preferences.edit();
			localEditor.putString("cause", ex.getLocalizedMessage());
			// commit writes synchronously, so the cause survives the process kill below.
			localEditor.commit();

			writeCrashDump(ex);
			// With quit set, the upload thread kills the process once it is done. The sleep below
			// caps the wait at 100 s if the upload returns early.
			uploadCrash(ex.getLocalizedMessage(), true);
		}
		// 强制退出程序
		try {
			Thread.sleep(100000);
		} catch (InterruptedException e) {
		}
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(10);
	}
}
