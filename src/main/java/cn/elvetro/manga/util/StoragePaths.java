/*
 * Finds a writable external storage root other than the default one. init stores the context and
 * reads mount points from /etc/vold.fstab. getStoragePath then tries, in order, the app's
 * secondary external files directory, those mount points, /proc/mounts entries and the
 * SECONDARY_STORAGE variable, returning the first usable directory or null. The single shared
 * instance holds the context and mount list, so init must run before getStoragePath.
 */
package cn.elvetro.manga.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public final class StoragePaths {
    private static StoragePaths instance = new StoragePaths();
    
    private StoragePaths() {
        
    }
    
    public static StoragePaths getInstance() {
        return instance;
    }
    
    /**
     * Usable here means an existing directory that this process can both read and write.
     */
    private static boolean isWritableDir(String path) {
        File file = new File(path);
        return file.exists() && file.isDirectory() && file.canRead() && file.canWrite();
    }
    
    private ArrayList mountPoints = new ArrayList();
    private Context context;
    
    /**
     * Returns the first recorded mount point that differs from the default external storage path
     * and is a writable directory, or null.
     */
    private String findMountPointDir() {
        String defaultSdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        for (int i = 0; i < mountPoints.size(); i++) {
            String path = (String)mountPoints.get(i);
            if (path.equals(defaultSdCardPath)) {
                continue;
            }
            File file = new File(path);
            if (file.isDirectory()) {
                if (file.canWrite()) {
                    return path;
                }
            }
        }

        return null;
    }

    /**
     * Each /proc/mounts line is space-separated, with the mount point second, and only lines whose
     * device starts with /dev/block/vold/ count. The mount point must contain "sd" in any case,
     * differ from the default path both as written and canonically, and be a readable, writable
     * directory.
     */
    private static String findSdCardFromMounts() {
        Scanner scanner = null;
        try {
            File mountFile = new File("/proc/mounts");
            String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            if(mountFile.exists()) {
                scanner = new Scanner(mountFile);
                while(scanner.hasNext()){
                    String line = scanner.nextLine();
                    if(line.startsWith("/dev/block/vold/")){
                        String[] lineElements = line.split(" ");
                        String element = lineElements[1];

                        File f = new File(element);
                        if (!TextUtils.isEmpty(element)
                                && element.toLowerCase().contains("sd")
                                && !element.equals(sdcardPath)
                                && !f.getCanonicalPath().equals(sdcardPath)
                                && f.exists()
                                && f.isDirectory()
                                && f.canRead()
                                && f.canWrite()) {
                            return element;
                        }
                    }
                }
            }
        } catch(Exception e) {
            // Any error, including a line with no second field, ends the search with null, and the
            // finally block still closes the scanner.
            return null;
        }
        finally {
            if (null != scanner) {
                scanner.close();  
            }  
        }

        return null;
    }
    
    private static List getSecondaryStorageDirs() {
        List<String> pathList = new ArrayList<String>();
        // SECONDARY_STORAGE holds colon-separated paths; only the entries that exist as
        // directories are kept, in their original order.
        final String rawExternalStorage = System.getenv("SECONDARY_STORAGE");
        if (!TextUtils.isEmpty(rawExternalStorage)) {
            String[] elements = rawExternalStorage.split(":");
            if (elements != null) {
                for (String element : elements) {
                    File f = new File(element);
                    if (f.exists() && f.isDirectory()) {
                        pathList.add(element);
                    }
                }
            }
        }

        return pathList;
    }

    public void init(Context context) {
        this.context = context;
        String text = FileUtils.readText("/etc/vold.fstab");
        if (text == "") {
            return;
        }

        mountPoints.clear();
        int curPos = 0;
        while(true) {
            // A dev_mount line contributes its third field when it has at least five fields and
            // the second starts with sdcard, e.g. "dev_mount sdcard2 /mnt/ext auto /devices/x"
            // adds /mnt/ext; fields split on single spaces only.
            int startPos = text.indexOf("dev_mount", curPos);
            if (startPos < 0) {
                break;
            } else {
                int endPos = text.indexOf ("\n", startPos);
                if (endPos < 0) {
                    endPos = text.length();
                }
                String line = text.substring(startPos, endPos);
                // Searching resumes at the line end, so each line is read once.
                curPos = endPos;
                String []temp = line.split(" ");
                if (temp.length < 5 || !temp[1].startsWith("sdcard")) {
                    continue;
                }
                mountPoints.add(temp[2]);
            }
        }
    }

    public String getStoragePath() {
        // Derive the storage root from the app's secondary external files directory first.
        String externalStorageDir = null;
        // On KitKat and later, a secondary files path such as /storage/card/Android/data/pkg/files
        // goes up four parents to /storage/card.
        if (BuildCompat.isKitKatOrLater()) {
            String externalFilesDir = StorageUtil.getSecondaryExternalPath(context);
            if (!TextUtils.isEmpty(externalFilesDir)) {
                File file = (new File(externalFilesDir)).getParentFile()
                        .getParentFile()
                        .getParentFile()
                        .getParentFile();
                externalStorageDir = file.getAbsolutePath();
            }
        }

        // Each fallback is accepted only if it is non-empty and a readable, writable directory;
        // otherwise the next one is tried.
        if (TextUtils.isEmpty(externalStorageDir) || !isWritableDir(externalStorageDir)) {
            // Try the mount points read from vold.fstab.
            externalStorageDir = findMountPointDir();
            if (!TextUtils.isEmpty(externalStorageDir) && isWritableDir(externalStorageDir)) {
            } else {
                externalStorageDir = findSdCardFromMounts();
                if (!TextUtils.isEmpty(externalStorageDir) && isWritableDir(externalStorageDir)) {
                } else {
                    String defaultSdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                    List pathList = getSecondaryStorageDirs();
                    externalStorageDir = null;
                    // Only the first SECONDARY_STORAGE entry is considered, and it must differ
                    // from the default path.
                    if (pathList.size() > 0) {
                        String path = (String)pathList.get(0);
                        File file = null;
                        if (!TextUtils.isEmpty(path)
                                && !defaultSdCardPath.equals(path)
                                && (file = new File(path)).exists()
                                && file.isDirectory()) {
                            externalStorageDir = path;
                        }
                    }

                    if (!TextUtils.isEmpty(externalStorageDir) && isWritableDir(externalStorageDir)) {
                        // Bingo, we have found a reasonably valid and writable external storage directory.
                    } else {
                        // null tells the caller that no separate writable storage was found.
                        externalStorageDir = null;
                    }
                }
            }
        }

        return externalStorageDir;
    }
}
