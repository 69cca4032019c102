/*
 * Formats sizes with two decimals in the default locale: formatFileSize takes bytes, and
 * formatFileSizeCompact takes kilobytes.
 */
package cn.elvetro.manga.util;

public final class SizeFormatter {
    public static String formatFileSize(float size) {
        // GB
        if (size >= 1024 * 1024 * 1024) {
            // Units are 1024-based: 1,610,612,736 bytes gives 1.50GB, and anything below 1 MB,
            // even 0, is shown in KB.
            float fileSize = size / 1024f / 1024f / 1024f;
            return String.format("%.2f", fileSize) + "GB";
        }

        // MB
        if (size >= 1024 * 1024) {
            float fileSize = size / 1024f / 1024f;
            return String.format("%.2f", fileSize) + "MB";
        }

        // KB
        float fileSize = size / 1024f;
        return String.format("%.2f", fileSize) + "KB";
    }
    
    public static String formatFileSizeCompact(float size) {
        // GB
        if (size >= 1024 * 1024) {
            // Input is in KB, so 2048 gives 2.00MB and 1,048,576 gives 1.00GB.
            float fileSize = size / 1024f / 1024f;
            return String.format("%.2f", fileSize) + "GB";
        }
        
        // MB
        if (size >= 1024) {
            float fileSize = size / 1024f;
            return String.format("%.2f", fileSize) + "MB";
        }
        
        // KB
        float fileSize = size;
        return String.format("%.2f", fileSize) + "KB";
    }
}
