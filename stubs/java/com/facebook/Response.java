// Stand-in for the Facebook 3.x SDK's response (com.facebook.Response), read by hd/ProfileCallback.
package com.facebook;

import com.facebook.model.GraphObject;

public class Response {
    private final GraphObject graphObject;
    private final FacebookRequestError error;

    Response(GraphObject graphObject, FacebookRequestError error) {
        this.graphObject = graphObject;
        this.error = error;
    }

    public final FacebookRequestError getError() {
        return error;
    }

    public final GraphObject getGraphObject() {
        return graphObject;
    }
}
