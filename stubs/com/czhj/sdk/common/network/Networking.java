/*
 * Stand-in for the ad network's networking entry: one request queue.
 */
package com.czhj.sdk.common.network;

public class Networking {

    private static final SigmobRequestQueue sQueue = new SigmobRequestQueue();

    public static SigmobRequestQueue getRequestQueue() {
        return sQueue;
    }
}
