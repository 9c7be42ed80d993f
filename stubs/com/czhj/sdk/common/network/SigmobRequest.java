/*
 * Stand-in for the ad network's request type: a URL, how its body is read, and where the answer goes.
 */
package com.czhj.sdk.common.network;

import com.czhj.volley.VolleyError;

public abstract class SigmobRequest<T> {

    private final String url;

    protected SigmobRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /** Reads the response body off the main thread; throws when it does not decode. */
    protected abstract T parseResponse(byte[] body) throws Exception;

    protected abstract void deliverResponse(T response);

    protected abstract void deliverError(VolleyError error);
}
