/*
 * Static helpers for GET, URL-encoded form POST, gzip-decoded form POST and multipart upload. Each
 * builds its own client, shuts its connection manager down in finally and reports failures through
 * HttpResult instead of throwing. get and postMultipart build their client with createClient,
 * which routes https through TlsSocketFactory over a freshly loaded empty key store. postForm and
 * postFormGzip use a plain DefaultHttpClient. One multipart boundary is built when the class loads
 * and shared by every upload.
 */
package cn.elvetro.manga.logic;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.util.Iterator;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public final class HttpUtils {
    private static final String boundary;
    private static final String boundaryLine;
    private static final String boundaryEnd;

    static {
        // Builds 11 characters, one for each i from 1 to 11, from the current time plus i. The
        // time modulo 3 picks a digit (0 to 8), an uppercase letter or a lowercase letter.
        StringBuffer buf = new StringBuffer();
        for (int i = 1; i < 12; i++) {
            long time = System.currentTimeMillis() + i;
            if ((time % 3) == 0) {
                // appends the numeric value, not a character
                buf.append((char) time % 9);
            } else if ((time % 3) == 1) {
                // Example: time % 26 == 2 gives 65 + 2 = 67, which is 'C'.
                buf.append((char) ((time % 26) + 65));
            } else {
                buf.append((char) ((time % 26) + 97));
            }
        }
        boundary = buf.toString();
        // boundaryLine opens each part and boundaryEnd closes the whole body.
        boundaryLine = "--" + boundary;
        boundaryEnd = "--" + boundary + "--";
    }

    /**
     * Uses 10-second connect and read timeouts. The body is read only for status 200. Any other
     * status leaves hasError false and the body empty, so callers must check statusCode. A
     * malformed URL raises IllegalArgumentException in the HttpGet constructor and is reported as
     * hasError.
     */
    public static HttpResult get(String url) {
        HttpResult result = new HttpResult();
        BasicHttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
        HttpConnectionParams.setSoTimeout(httpParams, 10000);

        HttpClient httpClient = createClient(httpParams);
        try {
            HttpGet httpGet = new HttpGet(url);
            HttpResponse response = httpClient.execute(httpGet);

            result.statusCode = response.getStatusLine().getStatusCode();
            if (result.statusCode == 200) {
                result.body = EntityUtils.toString(response.getEntity(), "UTF8");
            }
        } catch (IllegalArgumentException e) {
            result.hasError = true;
        } catch (ClientProtocolException e) {
            result.hasError = true;
        } catch (IOException e) {
            result.hasError = true;
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        return result;
    }

    /**
     * The whole body is built in memory before sending: the file part, then each form field, then
     * the closing delimiter. Unlike the other methods, a status other than 200 sets hasError, with
     * message "httpCode:" plus the code. An IllegalStateException from writeFilePart is caught
     * below and its message kept.
     */
    public static HttpResult postMultipart(String url, String filePath, String formFileName, String filename, String fileType, List nameValuePairs) {
        HttpResult result = new HttpResult();
        HttpPost httpPost = new HttpPost(url);

        BasicHttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
        HttpConnectionParams.setSoTimeout(httpParams, 30000);

        HttpClient httpclient = createClient(httpParams);

        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // The boundary must appear in this header for the server to split the body into parts.
            httpPost.setHeader("Content-Type", "multipart/form-data; boundary=" + boundary);
            writeFilePart(filePath, formFileName, filename, fileType, outputStream);
            writeFormFields(outputStream, nameValuePairs);

            StringBuffer sb = new StringBuffer();
            sb.append(boundaryLine).append("\r\n");
            sb.setLength(0);
            // The closing delimiter is a CRLF followed by boundaryEnd; the CRLF ends the content
            // of the last part.
            sb.append("\r\n").append(boundaryEnd);

            // getBytes here, and in the part writers, uses the platform default charset.
            outputStream.write(sb.toString().getBytes());
            byte[] formData = outputStream.toByteArray();
            outputStream.close();

            httpPost.setEntity(new ByteArrayEntity(formData));
            HttpResponse response = httpclient.execute(httpPost);

            result.statusCode = response.getStatusLine().getStatusCode();
            if (result.statusCode == 200) {
                result.body = EntityUtils.toString(response.getEntity(), "UTF8");
            } else {
                result.hasError = true;
                result.message = "httpCode:" + result.statusCode;
            }
        } catch (IOException e) {
            result.hasError = true;
            result.message = e.getMessage();
        } catch (IllegalStateException e) {
            result.hasError = true;
            result.message = e.getMessage();
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
        return result;
    }

    /**
     * Sends the pairs URL-encoded as UTF-8 with 10-second timeouts. As in get, a non-200 status
     * leaves hasError false with an empty body.
     */
    public static HttpResult postForm(String url, List nameValuePairs) {
        HttpResult result = new HttpResult();

        BasicHttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
        HttpConnectionParams.setSoTimeout(httpParams, 10000);

        HttpClient httpClient = new DefaultHttpClient(httpParams);

        try {
            HttpPost httpPost = new HttpPost(url);
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF8"));
            HttpResponse response = httpClient.execute(httpPost);

            result.statusCode = response.getStatusLine().getStatusCode();
            if (result.statusCode == 200) {
                result.body = EntityUtils.toString(response.getEntity(), "UTF8");
            }
        } catch (IllegalArgumentException e) {
            result.hasError = true;
        } catch (ClientProtocolException e) {
            result.hasError = true;
        } catch (IOException e) {
            result.hasError = true;
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        return result;
    }

    /**
     * If any setup step throws, falls back to a default DefaultHttpClient built without the given
     * params, so the caller's timeouts are not applied in that case.
     */
    private static HttpClient createClient(HttpParams params) {
        HttpClient ret = null;
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);

            SSLSocketFactory sf = new TlsSocketFactory(trustStore);
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            HttpProtocolParams.setVersion(params,
                    HttpVersion.HTTP_1_1);
            // These protocol settings are written into the same params object the caller passed,
            // which is also used by the connection manager and client below.
            HttpProtocolParams.setContentCharset(params, "UTF-8");

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));

            // The thread-safe manager is built over the registry, so plain http goes to port 80
            // and https to port 443 through the TLS factory.
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(
                    params, registry);

            ret = new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            ret = new DefaultHttpClient();
        }

        return ret;
    }

    /**
     * Each field starts with a CRLF, which ends the previous part's content, followed by the
     * boundary line and a content-disposition header. The value is then written as raw text. A
     * null list writes nothing, and write failures are ignored.
     */
    private static void writeFormFields(OutputStream outputStream, List nameValuePairs) {
        if (nameValuePairs != null) {
            for (Iterator it = nameValuePairs.iterator(); it.hasNext();) {
                NameValuePair pair = (NameValuePair) it.next();
                StringBuilder sb = new StringBuilder(10);
                sb.setLength(0);
                sb.append("\r\n").append(boundaryLine).append("\r\n");
                sb.append("content-disposition: form-data; name=\"").append(pair.getName()).append("\"\r\n\r\n");
                sb.append(pair.getValue());

                try {
                    outputStream.write(sb.toString().getBytes());
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Writes the part header, then the file in 50 KB chunks. Any null argument skips
     * the whole part.
     */
    private static void writeFilePart(String filePath, String fieldName, String filename, String fileType, OutputStream outputStream) {
        if (filePath == null || fieldName == null || filename == null || fileType == null) {
            return;
        }

        //header
        StringBuilder temp = new StringBuilder();
        // The file part is written first, so it opens with the boundary line and no leading CRLF.
        temp.append(boundaryLine).append("\r\n");
        temp.append(String.format("Content-Disposition: form-data; name=\"%s\"; filename=\"%s\"\r\n", fieldName, filename));
        temp.append("Content-Type: ").append(fileType).append("\r\n\r\n");

        //header and file data
        FileInputStream fileInputStream = null;
        try {
            outputStream.write(temp.toString().getBytes());
            fileInputStream = new FileInputStream(filePath);
            byte[] buf = new byte[50 * 1024];
            int len = 0;
            while ((len = fileInputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
        } catch (IOException e) {
            // The header may already be in the stream when this is thrown; postMultipart then
            // reports the error and sends nothing.
            throw new IllegalStateException(e.getMessage(), e);
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Treats every 200 response body as gzip data whatever its headers say. A body that is not
     * gzip raises IOException inside GZIPInputStream and is reported as hasError. Other statuses
     * leave the body empty and hasError false.
     */
    public static HttpResult postFormGzip(String url, List nameValuePairs) {
        HttpResult result = new HttpResult();

        BasicHttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
        HttpConnectionParams.setSoTimeout(httpParams, 10000);

        HttpClient httpClient = new DefaultHttpClient(httpParams);

        try {
            HttpPost httpPost = new HttpPost(url);
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF8"));
            HttpResponse response = httpClient.execute(httpPost);

            result.statusCode = response.getStatusLine().getStatusCode();
            if (result.statusCode == 200) {
                InputStream in = response.getEntity().getContent();
                GZIPInputStream ungzip = new GZIPInputStream(in);
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                byte[] buf = new byte[128 * 1024];
                int len = 0;
                // Stops on any read that returns 0 or less, not only on -1.
                while ((len = ungzip.read(buf)) > 0) {
                    data.write(buf, 0, len);
                }
                // ByteArrayOutputStream.toString decodes with the platform default charset, not
                // the UTF-8 used by the other methods.
                result.body = data.toString();
                data.close();
                ungzip.close();
            }
        } catch (IllegalArgumentException e) {
            result.hasError = true;
        } catch (ClientProtocolException e) {
            result.hasError = true;
        } catch (IOException e) {
            result.hasError = true;
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        return result;
    }
}
