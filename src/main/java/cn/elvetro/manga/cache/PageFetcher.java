/*
 * Downloads one page image to outputPath and checks the saved file, making at most two passes.
 * When viewInfo lists files, each is tried in turn with its own check mode and optional referer
 * headers. Otherwise each backup base URL is passed through AppPaths.buildPicUrl with the book id,
 * chapter id and path. A download result of 0 or 1 is checked with isValidFile, and a failing file
 * is deleted and recorded as 20 before the next candidate is tried. A result of 5 stops everything
 * at once.
 */
package cn.elvetro.manga.cache;

import cn.elvetro.manga.logic.AppPaths;
import cn.elvetro.manga.util.DownloadListener;
import cn.elvetro.manga.util.Downloader;
import cn.elvetro.manga.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Handles downloading chapter page images with retry logic
 * and file integrity verification.
 */
public final class PageFetcher {

    public static int fetchChapterPages(int bookId, int chapterId,
                                         String outputPath, ViewInfo viewInfo,
                                         String[] backupUrls, DownloadListener listener) {
        // A null viewInfo or an empty path returns 2 without any download.
        if (viewInfo == null || viewInfo.path.equals("")) {
            return 2;
        }

        int result = 2;
        int retryCount = 0;
        // The whole list is tried once more only if the first pass ends on something other than 0,
        // 1 or 5.
        int maxRetries = 2;

        do {
            if (viewInfo.files != null && viewInfo.files.size() > 0) {
                ArrayList<ViewFile> files = viewInfo.files;
                for (int i = 0; i < files.size(); i++) {
                    String url = files.get(i).url;
                    // An empty URL is skipped, but the result checks below still see whatever
                    // result the previous file left.
                    if (!url.equals("")) {
                        String referer = files.get(i).referer;
                        Map<String, String> headers = null;
                        if (!referer.equals("")) {
                            // Randomly pick one of two user agents
                            int mode = new Random().nextInt(5) + 1;
                            // nextInt(5) + 1 ranges from 1 to 5, so the first agent is sent for 1
                            // and 2 (two chances in five) and the second for 3 to 5.
                            String userAgent = mode < 3
                                    ? "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.1; Trident/4.0; .NET CLR 2.0.50727; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)"
                                    : "Mozilla/5.0 (Windows NT 5.1) AppleWebKit/535.12 (KHTML, like Gecko) Maxthon/3.3.4.4000 Chrome/18.0.966.0 Safari/535.12";
                            headers = new HashMap<String, String>();
                            headers.put("Referer", referer);
                            headers.put("User-Agent", userAgent);
                            headers.put("Accept-Encoding", "gzip,deflate");
                        }
                        result = Downloader.downloadAtomic(url, outputPath, true, listener, headers);
                    }

                    if (result == 5) {
                        break;
                    } else if (result == 1 || result == 0) {
                        // Each file is checked with its own checkMode. A valid file ends the file
                        // loop with result 0 or 1, which also ends the retry loop.
                        if (isValidFile(outputPath, files.get(i).checkMode)) {
                            break;
                        }
                        FileUtils.deleteFile(outputPath);
                        result = 20;
                    }
                }
            } else {
                result = fetchFromUrls(bookId, chapterId, viewInfo.path, outputPath, backupUrls, listener);
            }

            if (result == 1 || result == 0 || result == 5) {
                break;
            }
            retryCount++;
        } while (retryCount < maxRetries);

        return result;
    }

    private static int fetchFromUrls(int bookId, int chapterId, String path,
                                      String outputPath, String[] backupUrls,
                                      DownloadListener listener) {
        // Stays 2 when there are no backup URLs or all of them are empty.
        int result = 2;
        if (backupUrls != null && backupUrls.length > 0) {
            for (int i = 0; i < backupUrls.length; i++) {
                String url = backupUrls[i];
                if (!url.equals("")) {
                    String fullUrl = AppPaths.buildPicUrl(url, bookId, chapterId, path);
                    // Backup downloads send no extra headers and are always checked with mode 0.
                    result = Downloader.downloadAtomic(fullUrl, outputPath, true, listener, null);
                    if (result == 5) {
                        break;
                    }
                    if (result == 1 || result == 0) {
                        if (!isValidFile(outputPath, 0)) {
                            FileUtils.deleteFile(outputPath);
                            result = 20;
                        } else {
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * available() stands in for the file size. In mode 4 a file under 10240 bytes fails without
     * being read. Otherwise up to 8 bytes are read and only the first is judged: the file fails if
     * nothing was read or if that byte is 13, 32 or 60. Example: mode 0 with a first byte of 65
     * passes, while mode 4 with 4000 bytes fails.
     */
    private static boolean isValidStream(FileInputStream fis, int checkMode) {
        int fileSize;
        boolean valid = false;
        try {
            fileSize = fis.available();
            if (fileSize >= 10240 || checkMode != 4) {
                byte[] peek = new byte[8];
                int bytesRead = fis.read(peek, 0, 8);
                fis.close();
                if (bytesRead > 0) {
                    byte first = peek[0];
                    if (first != 13 && first != 32 && first != 60) {
                        valid = true;
                    }
                }
                return valid;
            }
            fis.close();
            return false;
        } catch (FileNotFoundException e1) {
            return false;
        } catch (IOException e2) {
            return false;
        }
    }

    private static boolean isValidFile(String filePath, int checkMode) {
        boolean valid = false;
        // A missing file counts as invalid.
        File file = new File(filePath);
        if (file.exists()) {
            try {
                valid = isValidStream(new FileInputStream(file), checkMode);
            } catch (FileNotFoundException e) {
            }
        }
        return valid;
    }
}
