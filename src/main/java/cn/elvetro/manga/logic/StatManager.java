/*
 * Collects page statistics as StatRecords, queues them in memory and starts a StatSendThread, with
 * tbl_stat_cache in SQLite holding stored records. record adds to pendingRecords under that list's
 * lock. loadRecords empties the queue and also reads the table on every fiftieth call or once
 * flushNow has run. init must run first, because dbHelper and requestParams are null until then.
 * Page resume and pause go to TCAgent and another agent call unless ChannelHelper.isCloudTest() is
 * true.
 */
package cn.elvetro.manga.logic;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.tendcloud.tenddata.TCAgent;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import cn.elvetro.manga.util.DeviceIdentifier;

public final class StatManager {
	private static StatManager instance = new StatManager();
	/**
	 * StatRecord stamps addTime with this pattern, and elapsedSeconds parses times with it.
	 */
	final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public static StatManager getInstance() {
		return instance;
	}

	private Context context;
	String deviceId;
	private int versionCode;
	private String versionName;
	String requestParams;

	StatCacheHelper dbHelper;

	/**
	 * Guarded by synchronizing on the list itself in record and loadRecords.
	 */
	List pendingRecords;
	boolean flushing;
	boolean forceFlush;
	/**
	 * Counts loadRecords calls since the table was last read.
	 */
	private int counter;

	private StatManager() {
		context = null;
		deviceId = AppPaths.getStatUrl();
		versionCode = 0;
		versionName = "";
		requestParams = null;
		dbHelper = null;
		pendingRecords = new LinkedList();
		flushing = false;
		forceFlush = false;
		counter = 0;
	}

	/**
	 * Returns all queued records plus, when due, every row of tbl_stat_cache. For example, with
	 * forceFlush false, calls 1 to 49 return only the in-memory queue, and call 50 also reads the
	 * table and resets counter to 0. forceFlush is not cleared here.
	 */
	List loadRecords(SQLiteDatabase database) {
		counter++;
		List records = new LinkedList();
		
		synchronized (pendingRecords) {
			while (!pendingRecords.isEmpty())
				records.add((StatRecord) pendingRecords.remove(0));
		}

		if (database != null && (forceFlush || counter >= 50)) {
			counter = 0;
			boolean result = true;
			Cursor cursor = database.query("tbl_stat_cache", null, null, null, null, null, null);
			// The column count check skips a table whose layout differs from the five columns that
			// StatCacheHelper creates.
			if (cursor == null || cursor.getCount() <= 0 || cursor.getColumnCount() != 5) {
				result = false;
			}
			if (result) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					StatRecord record = new StatRecord(this, cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3), cursor.getString(4));
					records.add(record);
					cursor.moveToNext();
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return records;
	}

	static boolean deleteRecord(SQLiteDatabase database, int id) {
		// True only when at least one row with that id was removed.
		return database != null && database.delete("tbl_stat_cache", "id=" + id, null) != 0;
	}

	static boolean insertRecord(SQLiteDatabase database, StatRecord record) {
		if (database != null) {
			ContentValues values = new ContentValues();
			values.put("page", record.page);
			values.put("content", record.content);
			values.put("type", record.type);
			// id and addtime are left to the table's autoincrement and default, and insert returns
			// -1 on failure.
			if (database.insert("tbl_stat_cache", null, values) != -1L) {
				return true;
			}
		}
		return false;
	}

	public static void onPageResume(Activity activity) {
		if (!ChannelHelper.isCloudTest()) {
			com.umeng.a.g.b(activity);
			TCAgent.onResume(activity);
		}
	}
	
	/**
	 * Gives the whole seconds between a yyyy-MM-dd HH:mm:ss time and now, truncated; for example,
	 * 90,500 ms gives "90". An unparsable time gives "0".
	 */
	static String elapsedSeconds(String startTime) {
		long diffInMillis = 0;
		Date end = new Date();
		try {
			Date start = dateFormat.parse(startTime);
			diffInMillis = end.getTime() - start.getTime();
		} catch (ParseException e) { }
		return Long.toString(diffInMillis / 1000L);
	}
	
	@Deprecated
	public static void legacyStart() {
	}
	
	public static void onPagePause(Activity activity) {
		if (!ChannelHelper.isCloudTest()) {
			com.umeng.a.g.a(activity);
			TCAgent.onPause(activity);
		}
	}
	
	@Deprecated
	public static void legacyStop() {
	}

	private void scheduleFlush() {
		// While flushing is true, further calls start no new thread.
		if (!flushing) {
			flushing = true;
			new StatSendThread(this).start();
		}
	}

	public final void init(Context context) {
		this.context = context;
		try {
			PackageInfo pInfo = this.context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionCode = pInfo.versionCode;
			versionName = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			versionCode = 0;
			versionName = "";
		}
		// Build.MODEL is URL-encoded, so a space in the model becomes +, and _plt is androidhd
		// when VersionType.isVerTypeOne() is true.
		requestParams = String.format("_devid=%s&_model=%s&_plt=%s&_cv=%d", DeviceIdentifier.getDeviceId(),
		                              Build.MODEL == null ? "unknown" : URLEncoder.encode(Build.MODEL),
		                              VersionType.isVerTypeOne() ? "androidhd" : "android", versionCode);
		dbHelper = new StatCacheHelper(this.context, "tbl_stat_cache");
	}
	
	public final void record(String page, List params) {
		// Nothing is recorded when VersionType.isVerTypeOne() is true.
		if (!VersionType.isVerTypeOne()) {
			synchronized (pendingRecords) {
				StatRecord statRecord = new StatRecord(this, page, params);
				pendingRecords.add(statRecord);
			}
			scheduleFlush();
		}
	}

	@Deprecated
	public final void recordLegacy(String page, List params) {
		record(page, params);
	}
	
	public final int getVersionCode() {
		return versionCode;
	}
	
	public final String getVersionName() {
		return versionName;
	}
	
	public final void flushNow() {
		if (!VersionType.isVerTypeOne()) {
			forceFlush = true;
			scheduleFlush();
		}
	}
}
