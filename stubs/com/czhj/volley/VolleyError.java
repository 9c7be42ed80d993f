/*
 * Stand-in for the ad network's request error (its volley fork is not served by any registry).
 */
package com.czhj.volley;

public class VolleyError extends Exception {

    public VolleyError(String message) {
        super(message);
    }

    public VolleyError(Throwable cause) {
        super(cause);
    }
}
