/*
 * Builds the app's storage paths and server URLs as plain strings. Most local paths sit under a
 * "comicapp" folder on the external storage root and come back as "" when that storage isn't
 * mounted, a marker that derived getters check before appending their own parts; a few fall back
 * to rootDir instead, and some skip the mount check. Server URLs start from the host and index
 * lists: getHost and getIndexUrl switch back to the first entry ten minutes after it was last
 * current, and results pass through host() so a "server" config setting can replace the host part.
 * The current host and index URL are shared static state, each guarded by a lock on its own array.
 */
package cn.elvetro.manga.logic;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;

import cn.elvetro.manga.util.BuildCompat;
import cn.elvetro.manga.util.DeviceIdentifier;

import java.io.File;
import java.net.URLEncoder;

public final class AppPaths {
    /**
     * Index 0 is the primary host that getHost falls back to.
     */
    public static final String[] hosts = {"cs.primary.example:8000", "csbk.backup.example"};
    public static String host = hosts[0];
    /**
     * Filled once in the static block from one of two lists; entry 0 is the primary that
     * getIndexUrl falls back to.
     */
    public static final String[] indexUrls;
    public static String indexUrl;
    /**
     * elapsedRealtime of the last getHost call that found the primary current; starts at 0.
     */
    public static long hostSwitchTime = 0;
    /**
     * elapsedRealtime of the last getIndexUrl call that found the primary current; starts at 0.
     */
    public static long indexSwitchTime = 0;
    /**
     * Base used by getBaseDir, getCacheRoot and getBugReportDir when storage isn't mounted; it
     * stays "" until setRootDir gives it a path, and that path always ends in '/'.
     */
    private static String rootDir = "";

    static {
        String[] req3Urls = new String[]{"http://index.primary.example:8000/req3.php", "http://indexbk.backup.example/req3.php"};
        String[] req2Urls = new String[]{"http://index.primary.example:8000/req2.php", "http://indexbk.backup.example/req2.php"};
        // When BuildCompat.isPreFroyo() is true the req2 scripts are used, otherwise req3; the
        // choice is fixed for the life of the process.
        indexUrls = BuildCompat.isPreFroyo() ? req2Urls : req3Urls;
        indexUrl = indexUrls[0];
    }

    public static String getExternalRoot() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static String getAppDir() {
        // Comes from AppConfig2's save path, not from the external root.
        return AppConfig2.getInstance().getSavePath();
    }

    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static boolean isStorageLow() {
        // The limit is 4 * 1024 * 1024 = 4,194,304 bytes; unmounted storage reports 0 and so
        // counts as low.
        return getAvailableStorage() < 1024 * 1024 * 4;
    }

    public static long getAvailableStorage() {
        long available = 0L;
        if (!isSdCardMounted()) {
            return available;
        }
        String path = Environment.getExternalStorageDirectory().getPath();
        // getBlockSize and getAvailableBlocks return ints, but they are stored as longs, so the
        // product below is computed in long.
        StatFs statFs = new StatFs(new File(path).getPath());
        long blockSize = statFs.getBlockSize();
        long availableBlocks = statFs.getAvailableBlocks();
        // keep a reserve of four blocks
        available = (availableBlocks - 4) * blockSize;
        // Example: 4096-byte blocks with 1000 free give 996 * 4096 = 4,079,616, just under the
        // isStorageLow limit; fewer than four free blocks gives a negative result.
        return available;
    }

    public static String getPicSaveDir() {
        if (!isSdCardMounted()) {
            // An empty string means there is no storage; callers must check for it before
            // appending names.
            return "";
        }
        String externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        // A fixed folder directly under the external root, outside comicapp; getPicFilePath writes
        // into the same folder.
        return externalRoot + "/漫画保存图片";
    }

    public static String getDownloadDir(int mangaId) {
        if (!isSdCardMounted()) {
            return "";
        }
        // The parent comes from AppPreferences, so downloads can sit on a different root from the
        // other comicapp folders.
        String parentDir = AppPreferences.getInstance().getDownloadAppPath();
        Object[] args = new Object[4];
        args[0] = parentDir;
        args[1] = "comicapp";
        args[2] = "down";
        args[3] = Integer.valueOf(mangaId);

        // Example: parent "/mnt/sd" and id 42 give "/mnt/sd/comicapp/down/42/"; getDownloadSubDir
        // and getDownloadBukaFile rely on the trailing slash.
        return String.format("%s/%s/%s/%d/", args);
    }

    public static String getPicBaseUrl(int mangaId, int chapterId) {
        // Picks one of ten numbered download hosts by the last decimal digit of mangaId (1234
        // picks down4), then passes the name through host() so the server setting can replace it.
        String picHost = host(String.format("down%d.primary.example:8000", Integer.valueOf(mangaId % 10)));

        return String.format("http://%s/pics/%d/%d/", picHost, Integer.valueOf(mangaId), Integer.valueOf(chapterId));
    }

    public static String getPageUrl(int mangaId, int chapterId, int pageId) {
        // Builds a local cache path, not a network address; getCacheRoot ends in '/' (or is
        // rootDir), so the ids are appended directly.
        String cacheRoot = getCacheRoot();
        Object[] args = new Object[4];
        args[0] = cacheRoot;
        args[1] = Integer.valueOf(mangaId);
        args[2] = Integer.valueOf(chapterId);
        args[3] = Integer.valueOf(pageId);

        // Example: ids 42, 7 and 3 give "<cacheRoot>42/7/3/".
        return String.format("%s%d/%d/%d/", args);
    }

    public static String getViewUrl(int mangaId, int chapterId, String link, int pageId) {
        String cacheRoot = getCacheRoot();
        Object[] args = new Object[5];
        args[0] = cacheRoot;
        args[1] = Integer.valueOf(mangaId);
        args[2] = Integer.valueOf(chapterId);
        args[3] = Integer.valueOf(pageId);
        args[4] = link;
        // Example: link "abc" with ids 42, 7 and 3 gives "<cacheRoot>42/7/3/abc.view"; link is
        // inserted as it is.
        return String.format("%s%d/%d/%d/%s.view", args);
    }

    /**
     * Same layout as getDownloadDir, but the parent is supplied by the caller instead of read from
     * the stored download path.
     */
    private static String getDownloadDirOf(String parentDir, int mangaId) {
        if (!isSdCardMounted()) {
            return "";
        }
        Object[] args = new Object[4];
        args[0] = parentDir;
        args[1] = "comicapp";
        args[2] = "down";
        args[3] = Integer.valueOf(mangaId);
        return String.format("%s/%s/%s/%d/", args);
    }

    public static String getDownloadPicDir(String parentDir, int mangaId, int chapterId) {
        // An empty result means storage isn't mounted; it is returned unchanged rather than turned
        // into a relative path.
        String mangaDir = getDownloadDirOf(parentDir, mangaId);
        if (mangaDir.equals("")) {
            return "";
        }
        Object[] args = new Object[2];
        args[0] = mangaDir;
        args[1] = Integer.valueOf(chapterId);

        // Example: "/p/comicapp/down/42/" and chapter 7 give "/p/comicapp/down/42/7/".
        return String.format("%s%d/", args);
    }

    public static String buildPicUrl(String baseUrl, int mangaId, int chapterId, String fileName) {
        // An empty base gives an empty result, and this check also stops the charAt below from
        // reading index -1.
        if (baseUrl.equals("")) {
            return "";
        }
        if (baseUrl.charAt(baseUrl.length() - 1) != '/') {
            baseUrl = baseUrl + "/";
        }
        if (baseUrl.toLowerCase().indexOf("http://") != 0) {
            baseUrl = "http://" + baseUrl;
        }
        Object[] args = new Object[4];
        args[0] = baseUrl;
        args[1] = Integer.valueOf(mangaId);
        args[2] = Integer.valueOf(chapterId);
        args[3] = fileName;

        return String.format("%s%d/%d/%s", args);
    }

    public static String getPicFilePath(String title, String galleryId, int pageNumber) {
        if (!isSdCardMounted()) {
            return "";
        }
        // Unlike the comicapp folders, this path is built straight from the external root, into
        // the folder that getPicSaveDir returns.
        String externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        Object[] args = new Object[3];
        args[0] = title;
        args[1] = galleryId;
        args[2] = Integer.valueOf(pageNumber);

        // The file name joins title, galleryId and the page number pageNumber with underscores and ends in
        // .png.
        return externalRoot + "/" + String.format("漫画保存图片/%s_%s_第%d页.png", args);
    }

    public static String getUpdateCheckUrl(boolean silent) {
        Object[] args = new Object[5];
        // Channel and device model are URL-encoded because they can contain spaces or symbols.
        // manu is 1 when silent is false and 0 when it is true.
        args[0] = URLEncoder.encode(ChannelHelper.getChannel());
        args[1] = URLEncoder.encode(Build.MODEL);
        int manual = 0;
        if (!silent) {
            manual = 1;
        }
        args[2] = Integer.valueOf(manual);
        args[3] = Integer.valueOf(StatManager.getInstance().getVersionCode());
        args[4] = Integer.valueOf(VersionType.getVerType());

        // The whole URL passes through host(), so a server setting replaces the update host as
        // well.
        return host(String.format("http://up.backup.example/android/ver.php?chn=%s&model=%s&manu=%d&ver=%d&hd=%d", args));
    }

    public static void setIndexUrl(String url) {
        // Takes the same monitor as getIndexUrl; indexSwitchTime isn't touched, so the ten-minute
        // window counts from the last getIndexUrl call that found the primary current.
        synchronized (indexUrls) {
            indexUrl = url;
        }
    }

    public static String getLogFilePath() {
        String dirBase = getBaseDir();
        // getBaseDir has no trailing slash, which is why '/' is added here; an empty base gives
        // "".
        return (dirBase.equals("")) ? "" : String.format("%s/%s", dirBase, "log.log");
    }

    public static String getCachePath(int mangaId) {
        // Example: id 42 gives "<cacheRoot>42/"; the getPageUrl paths for that manga sit below it.
        return String.format("%s%d/", getCacheRoot(), Integer.valueOf(mangaId));
    }

    public static void setHost(String newHost) {
        // Takes the same lock as getHost and leaves hostSwitchTime alone; see getHost for the
        // timing.
        synchronized (hosts) {
            host = newHost;
        }
    }

    public static String getDownloadBukaFileOf(String parentDir, int mangaId, int chapterId) {
        String mangaDir = getDownloadDirOf(parentDir, mangaId);
        if (mangaDir.equals("")) {
            return "";
        }
        Object[] args = new Object[2];
        args[0] = mangaDir;
        args[1] = Integer.valueOf(chapterId);

        // Example: ".../down/42/" and chapter 7 give ".../down/42/7.buka", next to the chapter
        // folder that getDownloadPicDir builds.
        return String.format("%s%d.buka", args);
    }

    public static String getDownloadBukaFile(int mangaId, int chapterId) {
        // Gives the same path as getDownloadFileName, and as getDownloadBukaFileOf with the stored
        // download parent.
        String mangaDir = getDownloadDir(mangaId);
        if (mangaDir.equals("")) {
            return "";
        }
        Object[] args = new Object[2];
        args[0] = mangaDir;
        args[1] = Integer.valueOf(chapterId);

        return String.format("%s%d.buka", args);
    }

    public static String getBackupDir() {
        String baseDir = getBaseDir();
        // Ends in '/', unlike the log and record paths that are also built on getBaseDir.
        return baseDir.equals("") ? "" : String.format("%s/%s/", baseDir, "backup");
    }

    public static String getExtUrl(String link) {
        // getHost may reset the host to the primary as a side effect, and its result already has
        // the server override applied.
        return String.format("http://%s/ext/%s.ext", getHost(), link);
    }

    public static String getUserDir(int userId) {
        if (!isSdCardMounted()) {
            return "";
        }
        String externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        Object[] args = new Object[4];
        args[0] = externalRoot;
        args[1] = "comicapp";
        args[2] = "user";
        args[3] = Integer.valueOf(userId);
        // Example: user 9 gives "<root>/comicapp/user/9/".
        return String.format("%s/%s/%s/%d/", args);
    }

    public static String getDownloadSubDir(int mangaId, int chapterId) {
        // Same result as getDownloadPicDir with the stored download parent: the chapter folder,
        // with a trailing slash.
        String mangaDir = getDownloadDir(mangaId);
        if (mangaDir.equals("")) {
            return "";
        }
        Object[] args = new Object[2];
        args[0] = mangaDir;
        args[1] = Integer.valueOf(chapterId);

        return String.format("%s%d/", args);
    }

    public static String getWandoujiaDir() {
        String externalRoot;
        String result;
        if (!isSdCardMounted()) {
            result = "";
            return result;
        }
        externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        // A fixed folder directly under the external root, with no trailing slash.
        result = externalRoot + "/" + "wandoujia";
        return result;
    }

    public static String getExtFilePath(String track) {
        if (!isSdCardMounted()) {
            return "";
        }
        String externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        Object[] args = new Object[4];
        args[0] = externalRoot;
        args[1] = "comicapp";
        args[2] = "ext";
        args[3] = track;
        // track is used as the file name without escaping: "<root>/comicapp/ext/<track>.ext".
        return String.format("%s/%s/%s/%s.ext", args);
    }

    public static String getDownloadFileName(int mangaId, int chapterId) {
        // Identical to getDownloadBukaFile.
        String mangaDir = getDownloadDir(mangaId);
        if (mangaDir.equals("")) {
            return "";
        }
        Object[] args = new Object[2];
        args[0] = mangaDir;
        args[1] = Integer.valueOf(chapterId);

        return String.format("%s%d.buka", args);
    }

    public static void setRootDir(String path) {
        // An empty path is ignored and the previous rootDir is kept.
        if (path.equals("")) {
            return;
        }
        // Adds the missing '/' so that ids can follow getCacheRoot's fallback directly: "/data/x"
        // becomes "/data/x/".
        if (path.charAt(path.length() - 1) != '/') {
            rootDir = path + "/";
            return;
        }
        rootDir = path;
    }

    public static String getReadingRecordPath() {
        String baseDir = getBaseDir();
        return baseDir.equals("") ? "" : String.format("%s/%s", baseDir, "reading.rec");
    }

    public static String getPicsHost() {
        // There is no scheme here, so host() swaps only the leading host segment and keeps
        // "/pics".
        return host("resbk.backup.example/pics");
    }

    // Falls back to the primary index url after ten minutes on another one
    public static String getIndexUrl() {
        synchronized (indexUrls) {
            // The primary is compared by value; any other URL counts as switched.
            if (!indexUrl.equals(indexUrls[0])) {
                long now = SystemClock.elapsedRealtime();
                // 600000 ms is ten minutes, counted from the last call made while the primary was
                // current, because the else branch refreshes the time on every such call.
                if (Math.abs(now - indexSwitchTime) > 600000L) {
                    indexSwitchTime = now;
                    indexUrl = indexUrls[0];
                }
            } else {
                indexSwitchTime = SystemClock.elapsedRealtime();
            }
            // host() changes only the returned string; indexUrl keeps the value from the list.
            return host(indexUrl);
        }
    }

    public static String getRequestFormat() {
        // The caller fills the seven placeholders in order with String.format: mid %d, cid %d, c
        // %s, s %s, t %d, restype %d, cv %d; v=5 is fixed.
        return getIndexUrl() + "?mid=%d&cid=%d&c=%s&s=%s&v=5&t=%d&restype=%d&cv=%d";
    }

    // Falls back to the primary host after ten minutes on another one
    public static String getHost() {
        synchronized (hosts) {
            if (!host.equals(hosts[0])) {
                long now = SystemClock.elapsedRealtime();
                // Same ten-minute rule as getIndexUrl; because hostSwitchTime starts at 0, a
                // setHost made before any getHost is undone by the first getHost once more than
                // ten minutes have passed since boot.
                if (Math.abs(now - hostSwitchTime) > 600000L) {
                    hostSwitchTime = now;
                    host = hosts[0];
                }
            } else {
                hostSwitchTime = SystemClock.elapsedRealtime();
            }
            return host(host);
        }
    }

    public static String getStatUrl() {
        return host("http://s2.backup.example/s3.html");
    }

    public static String getFeedbackUrl() {
        return String.format("http://%s/feedback.php", getHost());
    }

    public static String getRequestUrl() {
        String currentHost = getHost();
        // The wall-clock milliseconds and the device id go into the query without encoding.
        long time = System.currentTimeMillis();
        Object[] args = new Object[3];
        args[0] = currentHost;
        args[1] = String.valueOf(time);
        args[2] = DeviceIdentifier.getDeviceId();

        return String.format("http://%s/request.php?t=%s&u=%s", args);
    }

    public static String getBugReportUrl() {
        return String.format("http://%s/%s", getHost(), "bugreport.php");
    }

    /**
     * The host the config setting "server" (host:port) names, in place of the host named, which may
     * also start a URL ("http://a.example/x" gives "http://<server>/x"). Without the setting: named.
     */
    public static String host(String named) {
        // The setting is read on every call; an empty value means no override.
        String server = AppPreferences.getConfigValue("server", "");
        return server.length() == 0 ? named : named.replaceFirst("^(http://)?[^/]*", "$1" + server);
    }

    public static String getBaseDir() {
        // Unmounted storage returns rootDir, which may be "" or end in '/'; the mounted path has
        // no trailing slash.
        if (!isSdCardMounted()) return rootDir;
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "comicapp";
    }

    public static String getTempDir() {
        if (!isSdCardMounted()) {
            return "";
        }
        String externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        Object[] args = new Object[3];
        args[0] = externalRoot;
        args[1] = "comicapp";
        args[2] = ".temp";
        // Gives "<root>/comicapp/.temp/".
        return String.format("%s/%s/%s/", args);
    }

    /**
     * The ticket screen's pictures to share or save, in the temp folder; made when asked for, as
     * the screen removes it when it closes.
     */
    public static String getTicketImageDir() {
        String tempDir = getTempDir();
        if (tempDir.equals("")) {
            return "";
        }
        String dir = tempDir + "ticket/";
        // The result of mkdirs isn't checked, so the path is returned even if the folder could not
        // be created.
        new File(dir).mkdirs();
        return dir;
    }

    public static String getMyDir() {
        // There is no mount check here; this method, getCacheDir, getAppsDir and getLogoDir always
        // return a path under the external root.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        Object[] args = new Object[3];
        args[0] = path;
        args[1] = "comicapp";
        args[2] = "my";

        return String.format("%s/%s/%s/", args);
    }

    public static String getDownloadRootDir() {
        if (!isSdCardMounted()) {
            return "";
        }
        String parentDir = AppPreferences.getInstance().getDownloadAppPath();
        Object[] args = new Object[3];
        args[0] = parentDir;
        args[1] = "comicapp";
        args[2] = "down";

        return String.format("%s/%s/%s/", args);
    }

    public static String getCacheRoot() {
        if (!isSdCardMounted()) {
            // Without storage, cache paths go under rootDir, and the getPageUrl, getViewUrl and
            // getCachePath paths follow it.
            return rootDir;
        }
        String externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        Object[] args = new Object[3];
        args[0] = externalRoot;
        args[1] = "comicapp";
        args[2] = ".cache";

        return String.format("%s/%s/%s/", args);
    }

    public static String getCacheDir() {
        String externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        Object[] args = new Object[3];
        args[0] = externalRoot;
        args[1] = "comicapp";
        // Plain "cache", which is a different folder from getCacheRoot's ".cache".
        args[2] = "cache";

        return String.format("%s/%s/%s/", args);
    }

    public static String getUpliveDir() {
        if (!isSdCardMounted()) {
            // Falls back to the system download cache directory, whose path has no trailing slash,
            // unlike the mounted result.
            return Environment.getDownloadCacheDirectory().getPath();
        }
        String externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        Object[] args = new Object[3];
        args[0] = externalRoot;
        args[1] = "comicapp";
        args[2] = "uplive";

        return String.format("%s/%s/%s/", args);
    }

    public static String getAppsDir() {
        String externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        Object[] args = new Object[3];
        args[0] = externalRoot;
        args[1] = "comicapp";
        args[2] = "apps";

        return String.format("%s/%s/%s/", args);
    }

    public static String getBugReportDir() {
        if (!isSdCardMounted()) {
            // Same rootDir fallback as getCacheRoot.
            return rootDir;
        }
        String externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        Object[] args = new Object[3];
        args[0] = externalRoot;
        args[1] = "comicapp";
        args[2] = "bugreport";

        return String.format("%s/%s/%s/", args);
    }

    public static String getLogoCacheDir() {
        if (!isSdCardMounted()) {
            return "";
        }
        String externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        Object[] args = new Object[3];
        args[0] = externalRoot;
        args[1] = "comicapp";
        args[2] = ".logo";

        return String.format("%s/%s/%s/", args);
    }

    public static String getThumbDir() {
        if (!isSdCardMounted()) {
            return "";
        }
        String externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        Object[] args = new Object[3];
        args[0] = externalRoot;
        args[1] = "comicapp";
        args[2] = ".thum";

        return String.format("%s/%s/%s/", args);
    }

    public static String getUserHeadDir() {
        if (!isSdCardMounted()) {
            return "";
        }
        String externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        Object[] args = new Object[3];
        args[0] = externalRoot;
        args[1] = "comicapp";
        // CleanupTask deletes files older than two days from this folder.
        args[2] = ".userhead";

        return String.format("%s/%s/%s/", args);
    }

    public static String getLogoDir() {
        String externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        Object[] args = new Object[3];
        args[0] = externalRoot;
        args[1] = "comicapp";
        // Plain "logo", which is a different folder from getLogoCacheDir's ".logo".
        args[2] = "logo";

        return String.format("%s/%s/%s/", args);
    }
}
