/*
 * Network request for the remote SDK config. The raw response bytes are decoded into an
 * SdkConfigResponse through its generated ADAPTER. The decoded value, or the VolleyError, is then
 * passed on to the listener given at construction.
 */
package com.velrilio.sdk.config;

import com.czhj.sdk.common.network.SigmobRequest;
import com.czhj.volley.VolleyError;
import com.velrilio.sdk.models.SdkConfigResponse;

/**
 * sdk config 的远程请求, 响应体为 SdkConfigResponse
 */
public class ConfigRequest extends SigmobRequest<SdkConfigResponse> {

    public interface ConfigResponseListener {
        void onConfigResponse(SdkConfigResponse response);

        void onErrorResponse(VolleyError error);
    }

    private final ConfigResponseListener mListener;

    public ConfigRequest(String url, ConfigResponseListener listener) {
        super(url);
        mListener = listener;
    }

    @Override
    protected SdkConfigResponse parseResponse(byte[] body) throws Exception {
        // If decoding fails, this method throws inside the request pipeline instead of returning a
        // partial config.
        return SdkConfigResponse.ADAPTER.decode(body);
    }

    @Override
    protected void deliverResponse(SdkConfigResponse response) {
        // The listener may be null; the decoded config is then dropped without notice.
        if (mListener != null) {
            mListener.onConfigResponse(response);
        }
    }

    @Override
    protected void deliverError(VolleyError error) {
        // As with success, a null listener means the error is ignored.
        if (mListener != null) {
            mListener.onErrorResponse(error);
        }
    }
}
