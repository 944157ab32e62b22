// Stand-in for the Facebook Graph API.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject json;

    GraphResponse(JSONObject json) {
        this.json = json;
    }

    @Override
    public String toString() {
        return "{Response: graphObject: " + json + "}";
    }
}
