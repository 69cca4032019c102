/*
 * Chooses a reading mode number from a packed per-item value, the user's reading preferences and
 * the screen size. resolveMode is the entry point: it normalizes both 16-bit halves, then falls
 * back through the preference readers and the portrait or landscape pickers, and finally to a mode
 * derived from screen size. VersionType.isVerTypeOne switches which mode numbers are allowed
 * throughout.
 */
package cn.elvetro.manga.logic;

import android.content.Context;
import android.util.DisplayMetrics;

import cn.elvetro.manga.util.DisplayUtils;

public final class OrientationHelper {
   /**
    * Clears modes that the current version type does not use: 1 under version type one, and 7 and
    * 8 otherwise.
    */
   private static int normalizeMode(int mode) {
      if(VersionType.isVerTypeOne()) {
         if(mode == 1) {
            mode = 0;
         }
      } else if(mode == 7 || mode == 8) {
         mode = 0;
      }

      return mode;
   }

   // The packed value holds one mode in its upper 16 bits and another in its lower 16 bits.
   public static int resolveMode(int packedMode, Context context) {
      int highMode = normalizeMode(packedMode >> 16 & '\uffff');
      int lowMode = normalizeMode(packedMode & '\uffff');
      // The low half wins. 90 and 91 ask for the vertical and horizontal preferences, and any
      // other positive value is returned unchanged. For example, 0x0003005A gives low 90 and high
      // 3; if the vertical preference maps to 0, pickPortraitMode keeps 3.
      int result = lowMode;
      if(lowMode > 0) {
         if(lowMode == 90) {
            result = readOrientationSetting(context);
            if(result == 0) {
               result = pickPortraitMode(context, highMode);
            }
         } else if(lowMode == 91) {
            result = readSensorMode(context);
            if(result == 0) {
               result = pickLandscapeMode(context, highMode);
            }
         }
      } else {
         // Both halves are masked to 0..65535, so highMode here is either positive and returned,
         // or 0, which makes the pickers below ignore it.
         if(highMode > 0) {
            return highMode;
         }

         AppPreferences.getInstance();
         String defaultMode = AppPreferences.getDefReadMode(context);
         int preferredMode = 0;
         if(defaultMode.equals("2")) {
            preferredMode = readOrientationSetting(context);
            if(preferredMode == 0) {
               preferredMode = pickPortraitMode(context, highMode);
            }
         } else if(defaultMode.equals("3")) {
            preferredMode = readSensorMode(context);
            if(preferredMode == 0) {
               preferredMode = pickLandscapeMode(context, highMode);
            }
         }

         result = normalizeMode(preferredMode);
         // Reached only when the default mode is neither "2" nor "3", because both of those
         // branches end in a nonzero mode that normalizeMode keeps.
         if(result <= 0) {
            int maxSide = Math.max(DisplayUtils.getScreenWidth(context), DisplayUtils.getScreenHeight(context));
            if(DisplayUtils.isLargeScreen(context)) {
               if(DisplayUtils.getScreenInches(context) >= 7.0D) {
                  result = 3;
               } else {
                  result = 6;
               }
            } else if(VersionType.isVerTypeOne()) {
               return 8;
            } else {
               if(maxSide >= 800) {
                  result = 2;
               } else {
                  if(maxSide >= 480) {
                     return 1;
                  }

                  result = 1;
               }
            }
         }
      }

      return result;
   }

   public static int readOrientationSetting(Context context) {
      AppPreferences.getInstance();
      // Maps vertical preference 1, 2 and 3 to modes 3, 6 and 5; any other value gives 0.
      int vertMode = AppPreferences.getVertReadMode(context);
      int result = 3;
      if(vertMode != 1) {
         if(vertMode == 2) {
            return 6;
         }

         if(vertMode != 3) {
            return 0;
         }

         result = 5;
      }

      return result;
   }

   // Picks one byte of the packed value according to the screen size class.
   public static int pickSegmentMode(Context context, int packedMode) {
      int highPart = packedMode >> 16 & '\uffff';
      if(highPart > 0) {
         DisplayMetrics metrics = DisplayUtils.getDisplayMetrics2(context);
         int maxSide = Math.max(metrics.widthPixels, metrics.heightPixels);
         int sizeClass;
         if(DisplayUtils.isLargeScreen(context)) {
            sizeClass = 4;
         } else if(maxSide >= 800) {
            sizeClass = 3;
         } else if(maxSide >= 480) {
            sizeClass = 2;
         } else {
            sizeClass = 1;
         }

         // Size classes 1 to 4 select bits 0-7, 8-15, 16-23 or 24-31. A non-large screen with a
         // 900-pixel longest side is class 3 and reads bits 16-23.
         int shift = (sizeClass - 1) * 8;
         return packedMode >> shift & 255;
      } else {
         return highPart;
      }
   }

   public static int readSensorMode(Context context) {
      AppPreferences.getInstance();
      int horzMode = AppPreferences.getHorzReadMode(context);
      int result;
      // Version type one maps horizontal preference 3, 4 and 1 to 7, 8 and 2. Otherwise 2 gives 1
      // and 1 gives 2. Anything else is 0.
      if(VersionType.isVerTypeOne()) {
         if(horzMode == 3) {
            result = 7;
         } else if(horzMode == 4) {
            result = 8;
         } else if(horzMode == 1) {
            result = 2;
         } else {
            result = 0;
         }
      } else if(horzMode == 2) {
         result = 1;
      } else {
         result = 0;
         if(horzMode == 1) {
            result = 2;
         }
      }

      return result;
   }

   public static int pickPortraitMode(Context context, int mode) {
      // Keeps 3, 5 or 6. Any other mode is replaced by 3 on screens of at least 7 inches and by 6
      // below that.
      if(mode == 0 || mode != 3 && mode != 5 && mode != 6) {
         if(DisplayUtils.getScreenInches(context) >= 7.0D) {
            return 3;
         } else {
            return 6;
         }
      } else {
         return mode;
      }
   }

   public static int pickLandscapeMode(Context context, int mode) {
      // Keeps 2 and 4, plus 7 and 8 under version type one or 1 otherwise. Other modes fall back
      // to 8 under version type one, or else to 2 or 1 depending on whether the longest side
      // reaches 800 pixels.
      if(mode == 0 || mode != 2 && mode != 4 && (VersionType.isVerTypeOne()?mode != 7 && mode != 8:mode != 1)) {
         if(VersionType.isVerTypeOne()) {
            return 8;
         } else if(Math.max(DisplayUtils.getScreenWidth(context), DisplayUtils.getScreenHeight(context)) >= 800) {
            return 2;
         } else {
            return 1;
         }
      } else {
         return mode;
      }
   }
}
