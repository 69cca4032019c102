// Stand-in for the Facebook 3.x SDK's graph object (com.facebook.model.GraphObject), read by
// hd/ProfileCallback.
package com.facebook.model;

import org.json.JSONObject;

public interface GraphObject {
    JSONObject getInnerJSONObject();
}
