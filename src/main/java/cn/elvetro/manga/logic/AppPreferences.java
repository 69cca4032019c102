/*
 * Keeps the app's settings in three stores: a properties file under AppPaths.getBaseDir() named
 * "config.perperties" (read and written through PropertiesUtil), the default SharedPreferences,
 * and a separate private SharedPreferences file named "mu". One instance, created when the class
 * loads and returned by getInstance, holds in-memory caches for the local manga directory set, the
 * download path, the mobile download network type and one unsaved int. Getters fill those caches
 * on first use, and setters refresh or clear them. Every other setting is a static getter/setter
 * pair that reads with a fixed default and saves through a synchronous commit(). A few getters
 * rewrite what they read, such as the legacy read mode or the screen-based quality, and save it so
 * later calls take the short path.
 */
package cn.elvetro.manga.logic;

import cn.elvetro.manga.hd.R;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONStringer;

import cn.elvetro.common.bup.BupConfig;
import cn.elvetro.common.screen.ScaleHelper;
import cn.elvetro.manga.util.FileUtils;

/**
 * The instance-level fields below exist once per process, because callers reach them only through
 * the shared instance from getInstance; everything else is static and keeps no state of its own
 * between calls.
 */
public final class AppPreferences {
   /**
    * The empty string means the path has not been loaded yet; getDownloadAppPath replaces it on
    * first use and then returns the cached value.
    */
   private String downloadAppPath = "";
   /**
    * Null until the first getLocalMangaDirs call, then a LinkedHashSet of String that mirrors the
    * JSON array saved under "localmangadirs". It is a raw type, so each reader casts its elements
    * to String.
    */
   private Set     localMangaDirs; 
   /**
    * Created eagerly when the class loads, so getInstance needs no null check and always returns
    * this same object.
    */
   private static AppPreferences instance = new AppPreferences();
   /**
    * Held only in memory. It starts at 0, is never written to any store, and so goes back to 0
    * when the process restarts.
    */
   private int    cachedValue = 0;
   /**
    * -1 means "read from preferences on the next getMobNetworkDownloadType call". Otherwise it
    * holds 1 or 4 as read from preferences, or any value passed to setNetworkDownloadType.
    */
   private int     networkDownloadType = -1;

   /**
    * Returns false without writing when the set has never been loaded. Otherwise it saves the
    * whole set as one JSON array string, replacing the previous value, and returns what
    * PropertiesUtil.saveProperty reports.
    */
   private boolean saveLocalMangaDirs() {
      if (localMangaDirs == null) {
         return false;
      }
      String contents;
      JSONStringer stringBuffer = new JSONStringer();
      try {
         stringBuffer.array();
         // A LinkedHashSet iterates in insertion order, so the saved array keeps the order in
         // which directories were added, and getLocalMangaDirs rebuilds them in that same order.
         for(String dir : (Set<String>) localMangaDirs) {
            stringBuffer.value(dir);
         }
         stringBuffer.endArray();
      } catch (JSONException ex) {
      }
      
      contents =  stringBuffer.toString();
      // This key and file path must match the ones getLocalMangaDirs reads; setLocalMangaDirs
      // writes the same key with its own copy of the serialising code.
      return PropertiesUtil.saveProperty(String.format("%s/%s", AppPaths.getBaseDir(), "config.perperties"), "localmangadirs", contents);
   }
   
   /**
    * Loads the saved set first, so the new entry is appended to the stored list instead of
    * replacing it.
    */
   public final boolean addLocalMangaDir(String dir) {
      if (localMangaDirs == null) {
         getLocalMangaDirs();
      }
      // A duplicate leaves the set unchanged, but the file is still rewritten. The in-memory set
      // keeps a new entry even when the save below returns false.
      localMangaDirs.add(dir);
      return saveLocalMangaDirs();
   }
   
   /**
    * Returns false for null or empty input before it touches the cache or the file.
    */
   public final boolean removeLocalMangaDir(String dir) {
      if (TextUtils.isEmpty(dir)) {
         return false;
      }
      
      // Must load before searching; otherwise a directory saved in an earlier session would not be
      // found and the method would return false.
      if (localMangaDirs == null) {
         getLocalMangaDirs();
      }
      boolean removed = false;
      // Removal goes through the iterator, which keeps the loop valid. Calling
      // localMangaDirs.remove inside an enhanced for loop would throw
      // ConcurrentModificationException on the next step.
      Iterator it = localMangaDirs.iterator();
      while (it.hasNext()) {
         String d = (String) it.next();
         if (dir.equals(d)) {
            it.remove();
            removed = true;
         }
      }
      // The file is rewritten only when something changed. A false result therefore means either
      // that the directory was not in the set or that the save failed.
      if (removed) {
         return saveLocalMangaDirs();
      }
      return false;
   }

   /**
    * The new list is written to the file first, and memory is replaced only if that write
    * succeeds, so a failed save leaves both copies holding the old list. dirs must not be null,
    * because the enhanced for loop would throw NullPointerException, and each element must be a
    * String or the cast fails.
    */
   public final boolean setLocalMangaDirs(Set dirs) {
      if (localMangaDirs == null) {
         getLocalMangaDirs();
      }
      
      String contents;
      JSONStringer stringBuffer = new JSONStringer();
      try {
         stringBuffer.array();
         for(String dir : (Set<String>)dirs) {
            stringBuffer.value(dir);
         }
         stringBuffer.endArray();
      } catch (JSONException ex) {
      }
      
      contents =  stringBuffer.toString();
      // Same key and path as saveLocalMangaDirs, so getLocalMangaDirs will read this value back on
      // the next cold start.
      boolean ret = PropertiesUtil.saveProperty(String.format("%s/%s", AppPaths.getBaseDir(), "config.perperties"), "localmangadirs", contents);
      // dirs must be a different Set object from the one getLocalMangaDirs returns: clear() runs
      // before addAll(), so passing that same set would leave it empty.
      if (ret) {
         if (localMangaDirs == null) 
            localMangaDirs = new LinkedHashSet<String>();
         else 
            localMangaDirs.clear();
         // The contents are copied into the existing set object, so references earlier callers got
         // from getLocalMangaDirs see the new list.
         localMangaDirs.addAll(dirs);
      }
      return ret;
   }
   
   /**
    * Loads the set lazily on the first call and then returns the same live set each time; callers
    * that change it change the cache directly, without saving it.
    */
   public final Set getLocalMangaDirs() {
      if (localMangaDirs == null) {
         localMangaDirs = new LinkedHashSet<String>();
         // A missing key yields the "" default, and the isEmpty check below then leaves the set
         // empty.
         String contents = PropertiesUtil.readProperty(String.format("%s/%s", AppPaths.getBaseDir(), "config.perperties"), "localmangadirs", "");
         if(!TextUtils.isEmpty(contents))
         {
            try{
               // A JSONException, such as one from malformed text, is caught and ignored.
               // Directories added before the exception stay in the set, so a bad file gives an
               // empty or partial list instead of an error.
               JSONArray jsBookInfos = new JSONArray(contents);
               for(int i = 0; i < jsBookInfos.length(); i++)
               {
                  String dir = jsBookInfos.getString(i);
                  localMangaDirs.add(dir);
               }
            } catch(JSONException ex) {
            
            }
         } 
      }
      return localMangaDirs;
   }
   
   public final int getCachedValue(){
      return cachedValue;
   }
   
   public final void setCachedValue(int cachedValue){
      this.cachedValue = cachedValue;
   }

   /**
    * The property is saved first, and the cache is updated only on success. The cached copy is the
    * raw value, so it skips the trailing-slash trimming that getDownloadAppPath applies when it
    * loads from the file.
    */
   public final boolean setDownloadAppPath(String value) {
      boolean ret = PropertiesUtil.saveProperty(String.format("%s/%s", AppPaths.getBaseDir(), 
	         "config.perperties"), "downloadapppath", value);
	  if (ret) {
            downloadAppPath = value;
	  }
	  return ret;
	}
	
	public final String getDownloadAppPath() {
	// The empty-string sentinel triggers a single read from the file. If nothing is saved,
	// AppPaths.getExternalRoot() is the default.
	if(downloadAppPath.equals("")) {
            String defPath = AppPaths.getExternalRoot();
            downloadAppPath = PropertiesUtil.readProperty(String.format("%s/%s", AppPaths.getBaseDir(), 
	         "config.perperties"), "downloadapppath", defPath);
			// The value is passed through FileUtils.trimTrailingSlash before it is cached, so
			// later calls return the processed form.
			downloadAppPath = FileUtils.trimTrailingSlash(downloadAppPath);
	   }
		return downloadAppPath;
	}
	

	/**
	 * Generic write to the same properties file. Writing "localmangadirs" or "downloadapppath"
	 * through here bypasses the instance caches, which keep their old values until the process
	 * restarts.
	 */
	public static boolean setConfigValue(String key, String value) {
	      boolean ret = PropertiesUtil.saveProperty(String.format("%s/%s", AppPaths.getBaseDir(), 
		         "config.perperties"), key, value);
		  return ret;
	}
   
	/**
	 * Reads the file on every call with no caching; defaultVal is whatever PropertiesUtil returns
	 * when the key is absent.
	 */
	public static String getConfigValue(String key, String defaultVal) {
		String ret = PropertiesUtil.readProperty(String.format("%s/%s", AppPaths.getBaseDir(), 
		         "config.perperties"), key, defaultVal);
		return ret;		
	}
   
   public static AppPreferences getInstance() {
      return instance;
   }

   /**
    * The boolean "mobNetworkDownload" is read once, mapped true to 1 and false to 4, and cached.
    * For example, a saved true gives 1 now and on every later call until the cache is reset.
    */
   public final int getMobNetworkDownloadType(Context context) {
      if (networkDownloadType != -1) {
         return networkDownloadType;
      }
      // The application context is used so the lookup does not hold on to an Activity; it resolves
      // to the same default preferences file.
      networkDownloadType = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
              .getBoolean("mobNetworkDownload", false) ? 1 : 4;
       return networkDownloadType;
     }

   /**
    * Puts back the -1 sentinel so the next getMobNetworkDownloadType call reads the saved flag
    * again.
    */
   public final void resetNetworkDownloadType() {
       networkDownloadType = -1;
   }
   
   /**
    * Changes memory only and saves nothing; the value lasts until resetNetworkDownloadType or
    * setMobNetworkDownload clears it.
    */
   public final void setNetworkDownloadType(int networkType) {
      networkDownloadType = networkType;
   }

   /**
    * commit() writes synchronously on the calling thread; its boolean result is ignored here and
    * in the setters below.
    */
   public static void setUserSysBrightness(Context context,boolean sb){
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
       Editor editor = preferences.edit();
       editor.putBoolean("usersysbrightness", sb);
       editor.commit();
   }
   
   /**
    * The default is false when the key has never been written.
    */
   public static boolean isUserSysBrightness(Context context){
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
       return preferences.getBoolean("usersysbrightness", false); 
   }

   public static void setBrightness(Context context,int brightness){
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
      Editor editor = preferences.edit();
      editor.putInt("brightness", brightness);
      editor.commit();
   }
   
   /**
    * Returns -1 when nothing is saved, which keeps "no brightness saved" apart from a saved 0.
    */
   public static int getBrightness(Context context){
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
       return preferences.getInt("brightness", -1); 
   }


   public static void setLastUpdateTips(Context context,String data) {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
       Editor editor = preferences.edit();
       editor.putString("lastupdatetips", data);
       editor.commit();
   }
   
   /**
    * Returns a fixed default string until setLastUpdateTips writes one; the value is stored and
    * returned unparsed.
    */
   public static String getLastUpdateTips(Context context) {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
       return preferences.getString("lastupdatetips", "2011-06-01"); 
   }

   /**
    * Only a yes/no flag is saved: any type below 4 becomes true. getMobNetworkOnLineType maps it
    * back to 1 or 4, so a saved type of 2 reads back as 1.
    */
   public static void setMobNetworkOnLine(Context context, int type) {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
       Editor editor = preferences.edit();
       editor.putBoolean("mobNetworkOnLine", type < 4);
       editor.commit();
   }
   public static int getMobNetworkOnLineType(Context context) {
       SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
       // No caching here, unlike the download type; each call reads preferences.
       return preferences.getBoolean("mobNetworkOnLine", false) ? 1 : 4;
   }
   
   /**
    * Clears the cached download type before saving, so the next getMobNetworkDownloadType reads
    * the new flag. Type 4 or above saves false, which reads back as 4.
    */
   public final void setMobNetworkDownload(Context context, int type) {
       networkDownloadType = -1;
       SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
       Editor editor = preferences.edit();
       editor.putBoolean("mobNetworkDownload", type < 4);
       editor.commit();
   }
   
   /**
    * The lowest network type (NetworkState) over which a shake loads without asking: Wi-Fi until
    * the user allows a slower one.
    */
   public final int getShakeNetworkQuota(Context context) {
       return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getInt("shakeNetworkQuota", 4);
   }

   /**
    * Saved exactly as given, with none of the below-4 mapping the network flags use;
    * getShakeNetworkQuota returns 4 until this is called.
    */
   public final void setShakeNetworkQuota(Context context, int type) {
       PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit().putInt("shakeNetworkQuota", type).commit();
   }
   
   /**
    * Uses the given context directly instead of the application context; both resolve to the same
    * default preferences file.
    */
   public static boolean isAutoPicQuality(Context context) {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
       return preferences.getBoolean("autoPicQuality", false);
   }
   
   public static void setAutoPicQuality(Context context, boolean enabled) {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
       Editor editor = preferences.edit();
       editor.putBoolean("autoPicQuality", enabled);
       editor.commit();
   }
   
   /**
    * The key string must match the one setAutoPicQualityFlag writes. The setter can only write
    * true, so once set the flag stays set.
    */
   public static boolean isAutoPicQualityFlag(Context context) {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
       return preferences.getBoolean("autopicqualityflay", false);
   }
   
   /**
    * One-way flag: nothing in this class writes false to it again.
    */
   public static void setAutoPicQualityFlag(Context context) {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
       Editor editor = preferences.edit();
       editor.putBoolean("autopicqualityflay", true);
       editor.commit();
   }
   
   /**
    * Defaults to true. Only disableOperatingTipsLand writes the key, and only with false.
    */
   public static boolean isShowOperatingTipsLand(Context context) {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
       return preferences.getBoolean("showOperatingTipsLand", true);
   }
     
   /**
    * One-way switch, like disableOperatingTipsPort for the portrait key.
    */
   public static void disableOperatingTipsLand(Context context) {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
       Editor editor = preferences.edit();
       editor.putBoolean("showOperatingTipsLand", false);
       editor.commit();
   }
   
   public static boolean isShowOperatingTipsPort(Context context) {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
       return preferences.getBoolean("showOperatingTipsPort", true);
   }

   public static void disableOperatingTipsPort(Context context) {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
       Editor editor = preferences.edit();
       editor.putBoolean("showOperatingTipsPort", false);
       editor.commit();
   }
   
   /**
    * Saved as an unparsed string; getLastAutoBackup returns a fixed default string until this
    * runs.
    */
   public static void setLastAutoBackup(Context context, String data) {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
       Editor editor = preferences.edit();
       editor.putString("lastautobackup", data);
       editor.commit();
   }
   
   public static String getLastAutoBackup(Context context) {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
       return preferences.getString("lastautobackup", "2011-06-01");
   }

   public static void setLastMangaUpdateNotifyData(Context context, String data) {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
       Editor editor = preferences.edit();
       editor.putString("LastMangaUpdateNotifyData", data);
       editor.commit();
   }
   
   public static String getLastMangaUpdateNotifyData(Context context) {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
       return preferences.getString("LastMangaUpdateNotifyData", "2011-06-01");
   }
   
   public static void setHorzReadMode(Context context, int type) {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
       Editor editor = preferences.edit();
       editor.putInt("horz_read_mode", type);
       editor.commit();
   }
   
   /**
    * Changes the value on read but never writes it back. If VersionType.isVerTypeOne() is true, a
    * saved 2 reads as 0; if not, a saved 3 or 4 reads as 0. Other values pass through.
    */
   public static int getHorzReadMode(Context context) {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
      int mode = preferences.getInt("horz_read_mode", 0);
         // Example: a saved 3 is returned as 3 when isVerTypeOne() is true, and as 0 when it is
         // false.
         if (VersionType.isVerTypeOne()) {
             if (mode == 2) {
                 mode = 0;
             }
         }else if (mode == 3 || mode == 4) {
        mode = 0;
     }
      return mode;
  }
   
   public static void setVertReadMode(Context context, int type) {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
       Editor editor = preferences.edit();
       editor.putInt("vert_read_mode", type);
       editor.commit();
   }
   
   /**
    * Unlike the horizontal mode, this value is returned as saved, with no remapping.
    */
   public static int getVertReadMode(Context context) {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
      return preferences.getInt("vert_read_mode", 0);
   }
   
   public static void setLastImageReadMode(Context context, int type) {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
      Editor editor = preferences.edit();
       editor.putInt("last_image_read_mode", type);
       editor.commit();
   }
   
   public static int getLastImageReadMode(Context context) {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
      return preferences.getInt("last_image_read_mode", 0);
   }
   
   /**
    * Defaults to 0 when never written; callers keep the count themselves through setFlipInfoCount.
    */
   public static int getFlipInfoCount(Context context) {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
      return preferences.getInt("flip_info_count", 0);
   }
   
   public static void setFlipInfoCount(Context context, int value) {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
      Editor editor = preferences.edit();
      editor.putInt("flip_info_count", value);
      editor.commit();
   }
   
   public static void setDefReadMode(Context context, String value) {
     SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
      Editor editor = preferences.edit();
      editor.putString("defReadMode", value);
      editor.commit();
   } 
   
   /**
    * "0" is both the default and the "not yet chosen" marker. In that case the legacy boolean
    * "usePortMode" decides the value: true gives "2", false or missing gives "1".
    */
   public static String getDefReadMode(Context context) {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
      String mode = preferences.getString("defReadMode", "0");
      if (mode.equals("0")) {
         // The legacy key is only read here, never removed.
         boolean bOldReadMode = preferences.getBoolean("usePortMode", false);
         if (bOldReadMode) {
            mode = "2";    //竖读
         } else {
            mode = "1";    //横读
         }
         // Saving the result means later calls find a non-"0" value and skip the migration. For
         // example, a fresh install saves "1" on the first call.
         setDefReadMode(context, mode);
      }
      return mode;
   }
   
   /**
    * Returned as a string, not parsed; the default is "1".
    */
   public static String getStartPage(Context context) {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
      return preferences.getString("startPage", "1");
   } 

   public static boolean isDtToEnlarge(Context context) {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
       return preferences.getBoolean("dtToEnlarge", true);
   }
   
   /**
    * Inverts the current value, including the getter's default when the key was never written; the
    * first toggle on a fresh install writes false, because the default is true.
    */
   public static void toggleDtToEnlarge(Context context) {
      boolean enabled;
      enabled = !isDtToEnlarge(context);
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
       Editor ed = preferences.edit();
       ed.putBoolean("dtToEnlarge", enabled);
       ed.commit();
   }
   
  /**
   * Default true, so the first toggleReverseLandscape call on a fresh install writes false.
   */
  public static boolean isReverseLandscape(Context context) {
     SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
      return preferences.getBoolean("ReverseLandscape", true);
   }
   
  public static void toggleReverseLandscape(Context context) {
    boolean enabled;
    enabled = !isReverseLandscape(context);
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
     Editor ed = preferences.edit();
     ed.putBoolean("ReverseLandscape", enabled);
     ed.commit();
   }
  
  /**
   * Default false, so the first toggleVolumeKey call writes true.
   */
  public static boolean isVolumeKey(Context context) {
     SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
      return preferences.getBoolean("VolumeKey", false);
   }
   
  public static void toggleVolumeKey(Context context) {
    boolean enabled;
    enabled = !isVolumeKey(context);
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
     Editor ed = preferences.edit();
     ed.putBoolean("VolumeKey", enabled);
     ed.commit();
   }

  /**
   * Default true; toggleClipInfo inverts the current value, as the other toggles do.
   */
  public static boolean isClipInfo(Context context) {
     SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
      return preferences.getBoolean("clipinfo", true);
  }

  public static void toggleClipInfo(Context context) {
   boolean enabled;
   enabled = !isClipInfo(context);
   SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    Editor ed = preferences.edit();
    ed.putBoolean("clipinfo", enabled);
    ed.commit();
  }
  

  /**
   * Starts true and can only be turned off, through disableCheckDownloaded.
   */
  public static boolean isCheckDownloaded(Context context) {
     SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
      return preferences.getBoolean("checkdownloaded", true);
  }

  public static void disableCheckDownloaded(Context context) {
   SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    Editor editor = preferences.edit();
    editor.putBoolean("checkdownloaded", false);
    editor.commit();
  }

  
  /**
   * Starts false; markShortcutCreated can only set it to true.
   */
  public static boolean isShortcut(Context context) {
     SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
      return preferences.getBoolean("shortcut", false);
  }
  
  public static void markShortcutCreated(Context context) {
   SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    Editor editor = preferences.edit();
    editor.putBoolean("shortcut", true);
    editor.commit();
  }

  /**
   * Saved as a string. An empty value means "not chosen", in which case ScaleHelper.getScreenClass
   * supplies the value, which is saved at once so later calls parse it instead.
   */
  public static int getDownloadQuality(Context context) {
     SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
     String quality  = preferences.getString("downloadquality", "");
     int ret;
     // Example: on first use the screen class is both saved and returned; later calls return
     // Integer.valueOf of that saved string.
     if (quality.equals("")) {
         ret = ScaleHelper.getScreenClass(context);
         setDownloadQuality(context, ret);
     } else {
         // A saved string that is not a decimal integer makes Integer.valueOf throw
         // NumberFormatException out of this method.
         ret =  Integer.valueOf(quality);
     }
     return ret;
  }
  
  public static void setDownloadQuality(Context context, int quality) {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
       Editor editor = preferences.edit();
       editor.putString("downloadquality", Integer.toString(quality));
       editor.commit();
   }

  /**
   * Uses the key taken from the string resource pref_key_read_quality, which is separate from
   * "downloadquality", so the two qualities are saved independently.
   */
  public static void setDownloadQualityAlt(Context context, int quality) {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
       Editor editor = preferences.edit();
       editor.putString(context.getString(R.string.pref_key_read_quality),
    		   Integer.toString(quality));
       editor.commit();
   }
  
  /**
   * Same first-use rule as getDownloadQuality, but applied to the resource key.
   */
  public static int getDownloadQualityAlt(Context context) {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
      String quality  = preferences.getString(context.getString(R.string.pref_key_read_quality), "");
      int ret;
      if (quality.equals("")) {
          ret = ScaleHelper.getScreenClass(context);
          setDownloadQualityAlt(context, ret);
      } else {
          ret =  Integer.valueOf(quality);
      }
      return ret;
   }
  /**
   * Pairs with setLastCommentContent further down; the default is an empty string.
   */
  public static String getLastCommentContent(Context context) {
     SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
      return preferences.getString("lastcommentcontent","");
  }
  
  public static void setLastCleanCache(Context context, String value) {
     SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
     Editor editor = preferences.edit();
     editor.putString("lastcleancache", value);
     editor.commit();
  }
  
  /**
   * Returns the fixed default string until setLastCleanCache writes a value.
   */
  public static String getLastCleanCache(Context context) {
     SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
     return preferences.getString("lastcleancache", "2011-06-01");
  }

  public static void setLastCleanUserHead(Context context, String value) {
     SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
     Editor editor = preferences.edit();
     editor.putString("lastcleanuserhead", value);
     editor.commit();
  }
  
  public static String getLastCleanUserHead(Context context) {
     SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
     return preferences.getString("lastcleanuserhead", "2011-06-01");
  }
  
  /**
   * Reads any int key with default 0. Keys are shared with the named accessors: getIntByKey(ctx,
   * "readmode5") returns the same value as getReadMode(ctx, 5).
   */
  public static int getIntByKey(Context context, String key) {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
      return preferences.getInt(key, 0);
   }
  
  public static void setIntByKey(Context context, String key, int value) {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
      Editor editor = preferences.edit();
      editor.putInt(key, value);
      editor.commit();
   }
  
  /**
   * The key is the prefix plus the index; for example, index 2 is stored under "recotabname2".
   */
  public static void setRecoTabName(Context context, int idx, String name) {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
      Editor editor = preferences.edit();
      String key = "recotabname" + idx;
      editor.putString(key, name);
      editor.commit();
   }
  
  public static String getRecoTabName(Context context, int idx) {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
      String key = "recotabname" + idx;
      // The default names come from four string resources, so idx must be 0 to 3.
      String names[] = {context.getString(R.string.reco_tab_featured), context.getString(R.string.reco_tab_hot),
    		          context.getString(R.string.reco_tab_latest),context.getString(R.string.reco_tab_ranking)};
      // names[idx] is evaluated before getString runs, so an idx outside 0 to 3 throws
      // ArrayIndexOutOfBoundsException even when a name is saved under that key.
      return preferences.getString(key, names[idx]);
   }

  /**
   * Tips flags start true and are only ever switched off, through their disable methods.
   */
  public static boolean isEditingUserInfoTips(Context context) {
     SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
      return preferences.getBoolean("editinguserInfoTips",true);
   }

  public static void disableEditingUserInfoTips(Context context) {
     SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
      Editor editor = preferences.edit();
      editor.putBoolean("editinguserInfoTips", false);
      editor.commit();
  }
  
  
  public static boolean isDownloadManagerTips(Context context) {
     SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
      return preferences.getBoolean("downloadManagerTips",true);
   }

  public static void disableDownloadManagerTips(Context context) {
     SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
      Editor editor = preferences.edit();
      editor.putBoolean("downloadManagerTips", false);
      editor.commit();
  }
  
  /**
   * The int "time" is saved and returned as given, with default 0; the unit is whatever the caller
   * uses.
   */
  public static void setLastSubCommentReplyTipsTimeInt(Context context, int value) {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
       Editor editor = preferences.edit();
       editor.putInt("lastsubcommentreplytipstimeint", value);
       editor.commit();
   }
   
   public static int getLastSubCommentReplyTipsTimeInt(Context context) {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
      return preferences.getInt("lastsubcommentreplytipstimeint",0);
   }
   
   public static void setLastReplyTipsTimeInt(Context context, int value) {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
       Editor editor = preferences.edit();
       editor.putInt("lastreplytipstimeint", value);
       editor.commit();
   }
   
   public static int getLastReplyTipsTimeInt(Context context) {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
      return preferences.getInt("lastreplytipstimeint",0);
   }
   
   /**
    * Saved as a long with default 0, so a never-set value reads as 0.
    */
   public static void setLastCommentTime(Context context, long value) {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
       Editor editor = preferences.edit();
       editor.putLong("lastcommenttime", value);
       editor.commit();
   }
   
   public static long getLastCommentTime(Context context) {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
      return preferences.getLong("lastcommenttime",0);
   }
   
   public static void setLastCommentContent(Context context, String value) {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
       Editor editor = preferences.edit();
       editor.putString("lastcommentcontent", value);
       editor.commit();
   }
   
   /**
    * Writes only the portrait key.
    */
   public static void setRegionPotr(Context context, boolean value) {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
       Editor editor = preferences.edit();
       editor.putBoolean("regionpotr", value);
       editor.commit();
   }
   
   /**
    * "regionland" is not written anywhere in this class, so unless some other writer sets it this
    * returns the default true.
    */
   public static boolean isRegionLand(Context context) {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
       return preferences.getBoolean("regionland", true);
   }
   
   public static boolean isRegionPotr(Context context) {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
       return preferences.getBoolean("regionpotr", true);
   }
   
   /**
    * The parameter is a boxed Boolean that putBoolean unboxes, so passing null throws
    * NullPointerException.
    */
   public static void setStandbySiteBigImgMode(Context context, Boolean value) {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
       Editor editor = preferences.edit();
       editor.putBoolean("standbySiteBigImgMode", value);
       editor.commit();
   }
   
   public static boolean isStandbySiteBigImgMode(Context context) {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
       return preferences.getBoolean("standbySiteBigImgMode", false);
   }
   
   public static void setCommentCount(Context context, int value) {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
       Editor editor = preferences.edit();
       editor.putInt("commentcount", value);
       editor.commit();
   }
   
   public static int getCommentCount(Context context) {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
       return preferences.getInt("commentcount", 0);
   }
   
   public static void setWandoujiaDir(Context context, String value) {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
       Editor editor = preferences.edit();
       editor.putString("wandoujiadir", value);
       editor.commit();
   }
   
   /**
    * When nothing is saved, the default is the directory AppPaths reports, computed on each call.
    */
   public static String getWandoujiaDir(Context context) {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
       return preferences.getString("wandoujiadir", AppPaths.getWandoujiaDir());
   }

   /**
    * Saved as given; getOpenLocalMangaDirTimes defaults to 0.
    */
   public static void setOpenLocalMangaDirTimes(Context context, int value) {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
       Editor editor = preferences.edit();
       editor.putInt("openlocalmangadirtimes", value);
       editor.commit();
   }
   
   public static int getOpenLocalMangaDirTimes(Context context) {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
       return preferences.getInt("openlocalmangadirtimes", 0);
   }
   
   /**
    * One-way flag: it can only be set to true.
    */
   public static void setReadModeHasBeenReset(Context context) {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
       Editor editor = preferences.edit();
       editor.putBoolean("readModeHasBeenReset", true);
       editor.commit();
   }
   
   public static boolean isReadModeHasBeenReset(Context context) {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
       return preferences.getBoolean("readModeHasBeenReset", false);
   }

   /**
    * Each index has its own key; for example, idx 3 uses "tickettips_3", which defaults to false.
    */
   public static void setTicketTips(Context context, int idx, boolean tips) {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
       Editor editor = preferences.edit();
       editor.putBoolean("tickettips_" + idx, tips);
       editor.commit();
   }
   
   public static boolean isTicketTips(Context context,  int idx) {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
       return preferences.getBoolean("tickettips_" + idx, false);
   }

   /**
    * Uses a per-index key, "lastticketcheckdate_" plus idx, with a fixed default string.
    */
   public static void setLastTicketCheckDate(Context context, int idx, String date) {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
       Editor editor = preferences.edit();
       editor.putString("lastticketcheckdate_" + idx, date);
       editor.commit();
   }

   public static String getLastTicketCheckDate(Context context, int idx) {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
      return preferences.getString("lastticketcheckdate_" + idx,"2011-06-01");
   }

   /**
    * Edits and commits in one chain; the default when never written is 0.
    */
   public static void setLastFavorListReportingTime(Context context, long value) {
      SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
      prefer.edit().putLong("lastFavorListReportingTime", value).commit();
   }
   
   public static long getLastFavorListReportingTime(Context context) {
      SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
      return prefer.getLong("lastFavorListReportingTime", 0);
   }
   
   public static void setLastCPListReportingTime(Context context, long value) {
      SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
      prefer.edit().putLong("lastCPListReportingTime", value).commit();
   }
   
   public static long getLastCPListReportingTime(Context context) {
      SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
      return prefer.getLong("lastCPListReportingTime", 0);
   }
   
   /**
    * Removes every given mode with one editor and a single commit; for example, modes {3, 7}
    * remove "readmode3" and "readmode7".
    */
   public static void clearReadModes(Context context, int modes[]) {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
      Editor editor = preferences.edit();
      for(int i = 0; i < modes.length; ++i) {
         String key = String.format("%s%d", "readmode", modes[i]);
         editor.remove(key);
      }
      editor.commit();
   }
   
   /**
    * Works on the separate private "mu" file, not on the default preferences.
    */
   public static void clearReadModeExtras(Context context, int modes[]) {
      SharedPreferences preferences = context.getApplicationContext().getSharedPreferences("mu", Context.MODE_PRIVATE);
      Editor editor = preferences.edit();
      for(int i = 0; i < modes.length; ++i) {
         // Removes four keys per mode; for example, mode 7 removes "7_1", "7_3", "7_2" and "7_4".
         // The order does not matter because they are committed together.
         editor.remove(String.format("%d%s", modes[i], "_1"));
         editor.remove(String.format("%d%s", modes[i], "_3"));
         editor.remove(String.format("%d%s", modes[i], "_2"));
         editor.remove(String.format("%d%s", modes[i], "_4"));
      }
      editor.commit();
   }
   
   /**
    * Builds the key in the same way as clearReadModes, so a cleared mode reads back as 0.
    */
   public static int getReadMode(Context context, int id) {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
      return preferences.getInt(String.format("%s%d", "readmode", id), 0);
   }
   
   /**
    * One-way flag: it can only be set to true, and isAndroid44SdcardHandled returns false until
    * then.
    */
   public static void setDealAndroid44Sdcard(Context context) {
      SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
      Editor editor = prefer.edit();
      editor.putBoolean("dealandroid44sdcard", true);
      editor.commit();
   }
   
   public static boolean isAndroid44SdcardHandled(Context context) {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
      return preferences.getBoolean("dealandroid44sdcard", false);
   }
   
   /**
    * One-way flag, read back by isPromoteChecked with default false.
    */
   public static void setPromoteChecked(Context context) {
      SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
      Editor editor = prefer.edit();
      editor.putBoolean("promotechecked", true);
      editor.commit();
   }

   public static boolean isPromoteChecked(Context context) {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
      return preferences.getBoolean("promotechecked", false);
   }

   /**
    * This is the global setting; isVertReadingRtlEffective consults it only while no local choice
    * is saved.
    */
   public static boolean isVertReadingRtl(Context context) {
       SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
       return preferences.getBoolean("vert_reading_rtl", false);
   }

   /**
    * The default is false, so the first toggle on a fresh install writes true.
    */
   public static void toggleVertReadingRtl(Context context) {
       boolean enabled;
       enabled = !isVertReadingRtl(context);
       SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        Editor ed = preferences.edit();
        ed.putBoolean("vert_reading_rtl", enabled);
        ed.commit();
   }

   // 0: follow the global setting, 1: right-to-left, 2: left-to-right
   public static void setVertReadingRtlLocal(Context context, boolean rtl) {
       // This setter writes only 1 or 2, never 0, so after any call isVertReadingRtlEffective
       // stops consulting the global flag.
       SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
       Editor editor = preferences.edit();
        // Example: rtl false saves 2, which isVertReadingRtlEffective turns into false whatever
        // the global flag says.
        int stored  = rtl ? 1: 2;
        editor.putInt("vert_reading_rtl_local", stored);
        editor.commit();
   }
    
    /**
     * Resolves the direction from "vert_reading_rtl_local": 0 (the default) defers to
     * isVertReadingRtl, 1 gives true, and any other value gives false.
     */
    public static boolean isVertReadingRtlEffective(Context context) {
       int stored = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getInt("vert_reading_rtl_local", 0);
       boolean ret =  true;
       if (stored == 0) {
           ret = AppPreferences.isVertReadingRtl(context);
       } else if (stored == 1){
           ret = true;
       } else {
           // Any value other than 0 or 1, including 2, lands here.
           ret = false;
       }
       return ret;
   }

    /**
     * The default is false; toggleUseImmersiveMode inverts the current value.
     */
    public static boolean isUseImmersiveMode(Context context) {
       SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
       return preferences.getBoolean("use_immersive_mode", false);
    }
    
    public static void toggleUseImmersiveMode(Context context) {
       boolean enabled;
       enabled = !isUseImmersiveMode(context);
       SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
       Editor ed = preferences.edit();
       ed.putBoolean("use_immersive_mode", enabled);
       ed.commit();
    }

    public static boolean isOptimizeDisplay(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());              
        // With nothing saved, the default is true on API level 21 or higher and false below it.
        return preferences.getBoolean("optimize_display", Build.VERSION.SDK_INT >= 21);
    }
    
    /**
     * Inverts the effective value, which may be the API-level default. For example, on API 21 or
     * higher with nothing saved, the first toggle writes false.
     */
    public static void toggleOptimizeDisplay(Context context) {
        boolean value = !isOptimizeDisplay(context);
        // BupConfig gets the new value before it is saved, so the running config reflects the
        // change even if the commit fails.
        BupConfig.setHighQuality(value);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        preferences.edit().putBoolean("optimize_display", value).commit();
    }
}
