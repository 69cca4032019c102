/*
 * Stores one integer version per app id in a private preferences file, under keys such as "app_42"
 * for app id 42, through a single lazily created instance.
 */
package cn.elvetro.manga.logic;

import android.content.Context;
import android.content.SharedPreferences;

public final class AppUpdatePrefs {
   private static AppUpdatePrefs instance;
   private SharedPreferences prefs;
   private SharedPreferences.Editor editor;


   /**
    * The first context passed decides which preferences object is cached; later contexts are not
    * used for the lookup.
    */
   private SharedPreferences getPrefs(Context context) {
      if(this.prefs == null) {
         this.prefs = context.getSharedPreferences("app_update", 0);
      }

      return this.prefs;
   }

   private AppUpdatePrefs() {
   }

   public static AppUpdatePrefs getInstance() {
      if(instance == null) {
         instance = new AppUpdatePrefs();
      }

      return instance;
   }

   public final int getAppVersion(Context context, int appId) {
      // Returns -1 when no version was saved for this id.
      return this.getPrefs(context).getInt(String.format("app_%d", new Object[]{Integer.valueOf(appId)}), -1);
   }

   public final boolean saveAppVersion(Context context, int appId, int version) {
      if(this.editor == null) {
         this.editor = this.getPrefs(context).edit();
      }

      return this.editor.putInt(String.format("app_%d", new Object[]{Integer.valueOf(appId)}), version).commit();
   }
}
