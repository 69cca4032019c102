/*
 * Fetches text over HTTP. fetchCachedContent keeps a local copy per relative URL and downloads it
 * again when it is missing or older than an hour, trying the other hosts in AppPaths if that
 * fails. It then reads the copy through EncryptedIndexReader. httpGetText and httpPostText each
 * send one request with 30-second timeouts and return the body only for status 200. In the handled
 * cases, failure comes back as an empty string rather than an exception.
 */
package cn.elvetro.manga.util;

import cn.elvetro.manga.logic.AppPaths;
import cn.elvetro.manga.logic.NetworkState;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Calendar;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public final class NetworkContent {

    public static String fetchCachedContent(String relUrl) {
        // Find local copy.
        String path = AppPaths.getExtFilePath(relUrl);
        boolean needDownload = !FileUtils.fileExists(path);

        // Check if the local copy is out of date.
        File file = null;
        if (needDownload) {
        } else {
            file = new File(path);
            Calendar cal = Calendar.getInstance();
            needDownload = true;
            if (cal != null) {
                // Local file exists.
                long timeDiff = cal.getTimeInMillis() - file.lastModified();
                // The copy is stale after one hour (3,600,000 ms): a file modified 30 minutes ago
                // (1,800,000 ms) is reused, while a modification time in the future forces a
                // download.
                needDownload = timeDiff > 3600 * 1000 || timeDiff < 0;
            }
        }

        // Download if needed.
        if (needDownload) {
            String url = AppPaths.getExtUrl(relUrl);
            // A result of 0 counts as success, here and in the retry loop.
            int result = Downloader.downloadSimple(url, path, false);

            // Retry if necessary.
            if (result != 0 && NetworkState.getInstance().getNetworkType() != 0) {
                String currentHost = AppPaths.getHost();
                int n = AppPaths.hosts.length;
                for (int i = 0; i < n; i++) {
                    String host = AppPaths.hosts[i];
                    if (host.equals(currentHost)) {
                        continue;
                    }

                    // setHost stays in effect after the loop, so later calls start from the last
                    // host tried, whether or not it worked.
                    AppPaths.setHost(host);

                    url = AppPaths.getExtUrl(relUrl);
                    result = Downloader.downloadSimple(url, path, false);
                    if (result == 0) {
                        break;
                    }
                }
            }

            // Only a failed download returns empty; a fresh existing copy goes straight to
            // reading.
            if (result != 0) {
                return "";
            }
        }

        // Read from cache.
        EncryptedIndexReader indexReader = new EncryptedIndexReader();
        indexReader.setKey(0, 0);
        if (!indexReader.loadFromFile(path)) {
            return "";
        }
        return indexReader.toString();
    }

    public static String httpGetText(String url, String charset) {
        String text = "";

        HttpParams params = new BasicHttpParams();
        // 30,000 ms for both connecting and waiting for data.
        HttpConnectionParams.setConnectionTimeout(params, 30000);
        HttpConnectionParams.setSoTimeout(params, 30000);

        HttpClient client = new DefaultHttpClient(params);
        try {
            HttpGet get = new HttpGet(url);
            HttpResponse response = client.execute(get);
            // Any status other than 200 leaves text empty, as do the three caught exception types;
            // other runtime exceptions still propagate after the finally block runs.
            if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
                HttpEntity entity = response.getEntity();
                text = EntityUtils.toString(entity, charset);
            }
        } catch (IllegalArgumentException e) {
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        } finally {
            // Shutting down the connection manager releases this per-call client's connections on
            // every path.
            client.getConnectionManager().shutdown();
        }

        return text;
    }

    /**
     * POSTs data as a form body, with the timeouts and results of httpGetText.
     */
    public static String httpPostText(String url, String data, String charset) {
        String text = "";

        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 30000);
        HttpConnectionParams.setSoTimeout(params, 30000);

        HttpClient client = new DefaultHttpClient(params);
        try {
            HttpPost post = new HttpPost(url);
            // data is sent as given, so the caller must already have form-encoded it; an
            // unsupported charset throws an IOException subtype, which is caught and yields empty
            // text.
            StringEntity body = new StringEntity(data, charset);
            body.setContentType("application/x-www-form-urlencoded");
            post.setEntity(body);
            HttpResponse response = client.execute(post);
            if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
                text = EntityUtils.toString(response.getEntity(), charset);
            }
        } catch (IllegalArgumentException e) {
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        } finally {
            client.getConnectionManager().shutdown();
        }

        return text;
    }
}
