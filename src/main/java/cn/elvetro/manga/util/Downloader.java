/*
 * Downloads an HTTP resource into a local file and reports the outcome as one of the
 * DOWNLOAD_ERROR_* codes. downloadRange does the actual transfer. It can resume from a byte offset
 * and reports progress and the result to a DownloadListener. downloadResumable and downloadAtomic
 * both write into saveFile + ".tmp" and rename it onto saveFile only after a successful transfer,
 * so saveFile never holds a partial body. downloadResumable resumes an existing temp file, while
 * downloadAtomic (via downloadVerified) always starts again from byte 0 and rejects an empty
 * result. openStream is a separate helper that only opens a raw stream.
 */
package cn.elvetro.manga.util;

import android.os.SystemClock;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.Set;

public final class Downloader {
    /**
     * Writes the response body to saveFile, appending when the server honours the range request.
     * Returns ABORT for HTTP status 400 or higher, a null stream or a timeout, RETRY for other
     * exceptions, and UNKNOWN when the parent directory cannot be made.
     */
    private static int downloadRange(String urlR, String saveFile, long downloaded, DownloadListener listener, Map headers) {
        int iRet = DOWNLOAD_ERROR_UNKNOWN;
        int error = 0;
        String msg = "";
        long startTime = SystemClock.elapsedRealtime();

        InputStream is = null;
        BufferedInputStream bis = null;
        OutputStream fos = null;
        HttpURLConnection urlConn = null;

        try {
            boolean bCreateDirOK = false;

            if (!saveFile.equals("")) {
                String dir = saveFile;
                int lastPos = saveFile.lastIndexOf('/');
                if (lastPos != -1) {
                    dir = saveFile.substring(0, lastPos);
                }
                File dirF = new File(dir);
                bCreateDirOK = dirF.exists() || dirF.mkdirs();
            }
            // This early return happens while error is still 0, so the finally block sends no
            // onFinished callback for an empty or uncreatable path.
            if (bCreateDirOK == false) return iRet;

            File f = new File(saveFile);
            URL url = new URL(urlR);

            urlConn = (HttpURLConnection) url.openConnection();
            urlConn.setConnectTimeout(10000);
            urlConn.setReadTimeout(10000);
            if (downloaded > 0) {
                // Requests everything from the offset to the end: downloaded 1500 sends
                // "bytes=1500-".
                urlConn.setRequestProperty("RANGE", "bytes=" + downloaded + "-");
            }
            if (headers != null) {
                Set<String> keys = headers.keySet();
                for (String k : keys) {
                    // Each value is cast to String; a non-String value throws ClassCastException,
                    // which the final catch turns into RETRY.
                    String value = (String)headers.get(k);
                    urlConn.setRequestProperty(k, value);
                }
            }
            urlConn.connect();

            final int respCode = urlConn.getResponseCode();
            // No body is read for client or server errors.
            if (respCode >= 400) {
                error = 1;
                msg = "responseCode:" + respCode;
                iRet = DOWNLOAD_ERROR_ABORT;
            } else {
                // Any status other than 206 means the server sent the whole body, so the offset is
                // dropped and the file is truncated instead of appended to. For example, a
                // 500-byte temp file answered with 200 is rewritten from byte 0.
                if (respCode != HttpURLConnection.HTTP_PARTIAL) downloaded = 0;
                // For a 206 reply this is the length of the remaining part, not of the whole file;
                // it is -1 when the header is absent.
                int contentLen = urlConn.getContentLength();
                is = urlConn.getInputStream();
                if (is != null) {
                    bis = new BufferedInputStream(is);
                    fos = new FileOutputStream(f, downloaded > 0);

                    int len = 0;
                    byte buf[] = new byte[DOWNLOAD_BUF_SIZE];
                    int totalProgress = 0;

                    boolean bUserCancel = false;
                    if (listener != null) {
                        // The return value of onBegin is not consulted.
                        listener.onBegin(contentLen, (int) downloaded);
                    }
                    // The loop stops at end of stream or when onProgress returns false; without a
                    // listener it cannot be cancelled.
                    while (bUserCancel == false) {
                        len = bis.read(buf);
                        if (len == -1) break;
                        fos.write(buf, 0, len);
                        if (listener != null) {
                            totalProgress += len;
                            // totalProgress counts only this session's bytes: resuming at 1500 and
                            // reading one 4096-byte chunk reports 4096, not 5596.
                            bUserCancel = !listener.onProgress(totalProgress);
                        }
                    }

                    // Completion and user cancel are both reported to the listener with
                    // DOWNLOAD_ERROR_NONE; only the returned iRet tells them apart.
                    long consumingTime = SystemClock.elapsedRealtime() - startTime;
                    if (listener != null) {
                        listener.onFinished(consumingTime, DOWNLOAD_ERROR_NONE, "", urlR);
                    }

                    if (bUserCancel) {
                        //标记为用户取消
                        iRet = DOWNLOAD_ERROR_USER_CANCEL;
                    } else {
                        iRet = DOWNLOAD_ERROR_NONE;
                    }
                }
                else {
                    error = 1;
                    msg = "getInputStream failed" + respCode;
                    iRet = DOWNLOAD_ERROR_ABORT;
                }
            }
        }
        catch (final FileNotFoundException e) {
            error = 1;
            msg = "FileNotFoundException:" + e.getMessage();
            iRet = DOWNLOAD_ERROR_RETRY;
        }
        catch (final MalformedURLException e) {
            error = 1;
            msg = "MalformedURLException:" + e.getMessage();
            iRet = DOWNLOAD_ERROR_RETRY;
        }
        catch (final SocketTimeoutException e) {
            error = 1;
            msg = "SocketTimeoutException:" + e.getMessage();
            iRet = DOWNLOAD_ERROR_ABORT;
        }
        catch (final IOException e) {
            error = 1;
            msg = "IOException:" + e.getMessage();
            iRet = DOWNLOAD_ERROR_RETRY;
        }
        catch (final Exception e) {
            error = 1;
            msg = "Exception:" + e.getMessage();
            iRet = DOWNLOAD_ERROR_RETRY;
        }
        finally {
            // The success path already notified the listener inside the try, so only recorded
            // errors are reported here.
            if (error > 0) {
                long consumingTime = SystemClock.elapsedRealtime() - startTime;
                if (listener != null) {
                    listener.onFinished(consumingTime, error, msg, urlR);
                }
            }
            if (urlConn != null) {
                urlConn.disconnect();
            }
            // a failing close skips the remaining ones
            try {
                if (fos != null) {
                    fos.close();
                }
                if (bis != null) {
                    bis.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch(final IOException e2){
                //do nothing
            }
        }

        return iRet;
    }

    /**
     * A contentLength of zero or less means the size is unknown, so the temp file is always handed
     * to downloadRange.
     */
    public static int downloadResumable(String remoteFile, String saveFile, long contentLength, boolean bCheck, DownloadListener listener, Map headers) {
        boolean skip = false;
        File saveDir = new File(saveFile);
        // With bCheck set, an existing non-empty saveFile is kept and nothing is fetched.
        if (bCheck && saveDir.exists() && FileUtils.fileSize(saveDir) != 0) {
            skip = true;
        }

        int iRet = DOWNLOAD_ERROR_UNKNOWN;
        if (skip) {
            iRet = DOWNLOAD_ERROR_SKIP;
            return iRet;
        }

        final String savefileTemp = saveFile + ".tmp";
        File tmpFile = new File(savefileTemp);
        long downloaded = 0;

        //获取已下载数据大小
        if (tmpFile.exists()) {
            try {
                final File f = new File(savefileTemp);
                final InputStream fs = new FileInputStream(f);
                // For a freshly opened file stream this is the temp file's length, which becomes
                // the resume offset; if the file cannot be read, the offset stays 0.
                downloaded = fs.available();
                fs.close();
            }catch (final FileNotFoundException e) {
            }catch(final IOException e) {
            }
        }
        // For example, contentLength 1000 with 1200 bytes in the temp file fails here and leaves
        // the temp file as it is. Exactly 1000 is treated as complete and only renamed.
        if ((contentLength > 0) && (downloaded > contentLength)) {
            iRet = DOWNLOAD_ERROR_CONTENT_SIZE_INVALID;
        }   else {
            iRet = ((contentLength > 0) && (downloaded == contentLength)) ? DOWNLOAD_ERROR_NONE
                    : downloadRange(remoteFile, savefileTemp, downloaded, listener, headers);
            if (iRet == DOWNLOAD_ERROR_NONE) {
                File tmp = new File(savefileTemp);
                // The temp file replaces saveFile only on success; a failed rename yields MERGE
                // and leaves the temp file in place.
                if (tmp.renameTo(saveDir) == false) iRet = DOWNLOAD_ERROR_MERGE;
            }
        }

        return iRet;
    }

    /**
     * Always downloads from offset 0. When the transfer ends as NONE or UNKNOWN, the file is
     * checked as well. For example, a failed directory creation returns UNKNOWN, finds no file,
     * reads size 0 and becomes CONTENT_FILE_INVALID.
     */
    public static int downloadVerified(String remoteFile, String savefileTemp, DownloadListener listener, Map headers) {
        int iRet = DOWNLOAD_ERROR_UNKNOWN;

        final long downloadSize = 0;

        //正式开始下载
        iRet = downloadRange(remoteFile, savefileTemp, downloadSize, listener, headers);
        if ((iRet != DOWNLOAD_ERROR_ABORT)
                && (iRet != DOWNLOAD_ERROR_RETRY)
                && (iRet != DOWNLOAD_ERROR_USER_CANCEL)) {

            final long fileSize = FileUtils.sizeOfPath(savefileTemp);
            if (fileSize <= 0) {
                iRet = DOWNLOAD_ERROR_CONTENT_FILE_INVALID;
            }
        }

        return iRet;
    }

    public static int downloadSimple(String remoteFile, String saveFile, boolean bCheck) {
        return Downloader.downloadAtomic(remoteFile, saveFile, bCheck, null, null);
    }

    /**
     * Each call downloads fresh into the temp file and renames it onto saveFile only when
     * downloadVerified returns NONE.
     */
    public static int downloadAtomic(String remoteFile, String saveFile, boolean bCheck, DownloadListener listener, Map headers) {
        boolean skip = false;
        File saveDir = new File(saveFile);
        if (bCheck && saveDir.exists() && FileUtils.fileSize(saveDir) != 0) {
            skip = true;
        }

        int iRet = DOWNLOAD_ERROR_UNKNOWN;
        if (skip) {
            iRet = DOWNLOAD_ERROR_SKIP;
            return iRet;
        }

        final String savefileTemp = saveFile + ".tmp";
        iRet = downloadVerified(remoteFile, savefileTemp, listener, headers);
        if (iRet == DOWNLOAD_ERROR_NONE) {
            File tmp = new File(savefileTemp);

            if (tmp.renameTo(saveDir) == false) iRet = DOWNLOAD_ERROR_MERGE;
        }

        return iRet;
    }

    /**
     * Returns null on any IOException; otherwise the caller receives the open stream and must
     * close it.
     */
    public static InputStream openStream(String urlR) {
        InputStream isRet = null;

        try {
            URL url = new URL(urlR);

            URLConnection urlConn = url.openConnection();
            urlConn.setConnectTimeout(10000);
            urlConn.setReadTimeout(10000);
            urlConn.connect();
            isRet = urlConn.getInputStream();
        }
        catch(final IOException e2){
                //do nothing
        }

        return isRet;
    }

    /**
     * Result codes shared by every download method above; only NONE means the file at the target
     * path is complete.
     */
    public static final int DOWNLOAD_ERROR_NONE = 0;
    public static final int DOWNLOAD_ERROR_SKIP = 1;
    public static final int DOWNLOAD_ERROR_ABORT = 2;
    public static final int DOWNLOAD_ERROR_RETRY = 3;
    public static final int DOWNLOAD_ERROR_MERGE = 4;
    public static final int DOWNLOAD_ERROR_USER_CANCEL = 5;
    public static final int DOWNLOAD_ERROR_CONTENT_FILE_INVALID = 7;
    public static final int DOWNLOAD_ERROR_UNKNOWN = 8;
    public static final int DOWNLOAD_ERROR_CONTENT_SIZE_INVALID = 10;
    /**
     * Chunk size that downloadRange reads and writes per loop pass.
     */
    private static final int DOWNLOAD_BUF_SIZE = 4096;
}
