/*
 * Sends one blocking HTTP GET or form POST through the Apache HttpClient and returns the outcome
 * in a ReaderState. count gets the status code, loaded is set only for 200, and label gets the
 * response body. Each call builds and shuts down its own client, so nothing is shared between
 * requests. Any exception leaves the state as its constructor made it, so callers check loaded
 * instead of catching errors.
 */
package cn.elvetro.manga.logic;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public final class HttpRequester
{
    /**
     * Handed to each ReaderState this class creates; it is not used for anything else here.
     */
    final NetworkChecker owner;

    /**
     * s is the URL. b is true for POST and false for GET. list holds name/value pairs for the POST
     * form body.
     */
    private ReaderState request(final String s, final boolean b, final List list) {
        final ReaderState httpTestState = new ReaderState(this.owner);
        HttpClient httpClient = null;
        try {
            final BasicHttpParams httpParams = new BasicHttpParams();
            // Sets 5000 ms connection and read timeouts on the params and again on the client, so
            // a host that does not answer fails after about five seconds in each phase.
            HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
            HttpConnectionParams.setSoTimeout(httpParams, 5000);

            httpClient = new DefaultHttpClient(httpParams);
            httpClient.getParams().setIntParameter("http.socket.timeout",5000);
            httpClient.getParams().setIntParameter("http.connection.timeout", 5000);

            HttpResponse response = null;
            if (b) {
                final HttpPost post = new HttpPost(s);
                if (list != null) {
                    // Form fields are URL-encoded as UTF-8. A null list sends a POST with no body.
                    post.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
                }
                response = httpClient.execute(post);
            }
            else {
                response = httpClient.execute(new HttpGet(s));
            }

            // Codes other than 200, such as 404, are stored in count but leave loaded false and
            // label unset.
            httpTestState.count = response.getStatusLine().getStatusCode();
            if (httpTestState.count == 200) {
                httpTestState.loaded = true;
                httpTestState.label = EntityUtils.toString(response
                        .getEntity());
            }
        }
        catch (Exception ex) {
        }
        finally {
            // Shuts down the connection manager on success and on failure alike, so the connection
            // is released either way.
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
        return httpTestState;
    }

    public final ReaderState get(final String s) {
        return this.request(s, false, null);
    }

    public final ReaderState post(final String s, final List list) {
        return this.request(s, true, list);
    }

    public HttpRequester(final NetworkChecker owner) {
        this.owner = owner;
    }
}
