package com.garbetec.fasttrackcargos.tasks;

import org.json.JSONObject;

/**
 * Answer to a Volley request; both methods are called on the main thread.
 */
public interface VolleyResponseListener {

    /** The server answered 2xx with a JSON object. */
    void onSuccess(JSONObject response);

    /** The request failed: network error, non-2xx status or a body that is not a JSON object. */
    void onError(Exception error);
}
