/*
 * Hosts the Cordova web app, hides the WebView scrollbars, starts an update check, and owns a
 * reward video ad that other code can start through the static showVideoAd. showVideoAd stores a
 * user id and token in static fields and loads the ad. onSjmAdLoaded shows the ad at once, and
 * onSjmAdReward sends a sign record built from the stored id, the token and the reward's trade id.
 * The static context and rewardVideoAD are only set in onCreate, so showVideoAd must not run
 * before it. Back needs two presses within one second to finish.
 */
package com.norroren.paper.ls.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.cretin.www.cretinautoupdatelibrary.model.UpdateConfig;
import com.cretin.www.cretinautoupdatelibrary.utils.AppUpdateUtils;
import com.sjm.sjmsdk.ad.SjmAdError;
import com.sjm.sjmsdk.ad.SjmRewardVideoAd;
import com.sjm.sjmsdk.ad.SjmRewardVideoAdListener;
import com.tencent.smtt.sdk.WebView;
import com.norroren.paper.ls.MyApplication;
import com.norroren.paper.ls.constant.BaseConfig;
import com.norroren.paper.ls.http.HttpApiList;
import com.norroren.paper.ls.http.RetrofitManager;
import com.norroren.paper.ls.model.UpdateModel;
import com.norroren.paper.ls.utils.helper.UiHelper;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CordovaActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends CordovaActivity implements SjmRewardVideoAdListener {
    private static final String TAG = "RewardVideoActivity";

    /**
     * Set to this activity in onCreate and passed to the ad constructor; null until the first
     * onCreate.
     */
    public static Activity context = null;
    /**
     * Written by showVideoAd and read later by onSjmAdReward, so a reward is credited to whichever
     * user last requested a video.
     */
    public static Long userId = null;
    public static String userToken = null;

    private boolean adLoaded;
    private boolean videoCached;

    /**
     * Static so showVideoAd can reach it without an instance; each onCreate replaces it with an ad
     * bound to the newest activity.
     */
    public static SjmRewardVideoAd rewardVideoAD;
    /**
     * Stays true for one second after the first back press, as the window for a second press.
     */
    private boolean isDouble = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // With the cdvStartInBackground extra set to true, the task goes to the back, yet the page
        // below still loads.
        if (bundle != null && bundle.getBoolean("cdvStartInBackground", false)) {
            moveTaskToBack(true);
        }
        loadUrl(launchUrl);

        // The engine view may be the SDK WebView or the platform WebView. Both branches turn
        // scrollbars off, and the SDK branch also stops fading, but only when its extension object
        // is non-null.
        if (appView.getEngine().getView() instanceof WebView) {
            WebView webview = (WebView)appView.getEngine().getView(); //声明WebView变量
            webview.setHorizontalScrollBarEnabled(false);
            webview.setVerticalScrollBarEnabled(false);
            if (webview.getX5WebViewExtension() != null) {
                webview.getX5WebViewExtension().setScrollBarFadingEnabled(false);
            }
        } else if (appView.getEngine().getView() instanceof android.webkit.WebView) {
            android.webkit.WebView webview = (android.webkit.WebView)appView.getEngine().getView(); //声明WebView变量
            webview.setHorizontalScrollBarEnabled(false);
            webview.setVerticalScrollBarEnabled(false);
        }

        // Runs before context and rewardVideoAD are assigned; the update check uses the
        // application context, not this activity.
        checkUpdateAndInstall();

        context = this;
        rewardVideoAD = new SjmRewardVideoAd(context, BaseConfig.adVideoPosId, this);
    }

    private void checkUpdateAndInstall() {
        Log.d(TAG, "pgyCheckUpdateAndInstall exec.");
        // Update data is fetched from apiHost plus the JSON path and parsed through UpdateModel,
        // with a notification shown, no automatic background download and no MD5 check.
        UpdateConfig config = new UpdateConfig()
                .setDebug(true)
                .setBaseUrl(BaseConfig.apiHost+"/js/config/app-update-android.json")
                .setMethodType(20)
                .setDataSourceType(11)
                .setShowNotification(true)
                .setUiThemeType(301)
                .setRequestHeaders(null)
                .setRequestParams(null)
                .setAutoDownloadBackground(false)
                .setNeedFileMD5Check(false)
                .setModelClass(new UpdateModel());
        // init must precede getInstance().checkUpdate() so the check uses this config.
        AppUpdateUtils.init(MyApplication.sContext, config);
        AppUpdateUtils.getInstance().checkUpdate();
    }

    /**
     * inputUserId must be non-null because toString is called on it, and rewardVideoAD must
     * already exist from onCreate.
     */
    public static void showVideoAd(final Long inputUserId, String inputUserToken)
    {
        MainActivity.userId = inputUserId;
        MainActivity.userToken = inputUserToken;
        rewardVideoAD.setUserId(inputUserId.toString());
        // Only starts loading; playback begins in onSjmAdLoaded.
        rewardVideoAD.loadAd();
    }

    @Override
    public void onSjmAdShow() {
    }

    @Override
    public void onSjmAdShowError(SjmAdError error) {
        showStatus("广告异常:" + error.getErrorCode() + "-" + error.getErrorMsg());
    }

    @Override
    public void onSjmAdTradeId(String jsonStr, String token, boolean isVerified)
    {
        showStatus("onSjmAdTradeId.tradeId=" + jsonStr);
        showStatus("onSjmAdTradeId.tradeKey=" + token);
        showStatus("onSjmAdTradeId.isVerity=" + isVerified);
    }

    @Override
    public void onSjmAdExpose() {
    }

    @Override
    public void onSjmAdLoaded(String s) {
        adLoaded = true;
        // Shows the ad as soon as it loads, so one showVideoAd call leads straight to playback.
        rewardVideoAD.showAD();
    }

    @Override
    public void onSjmAdVideoCached() {
        videoCached = true;
    }

    @Override
    public void onSjmAdVideoComplete() {
    }

    @Override
    public void onSjmAdReward(String jsonStr, String token) {
        // jsonStr is sent as the trade id, along with the user fields from the last showVideoAd.
        doRecordSign(userId, userToken, jsonStr);
    }

    /**
     * Posts a body of tradeId and userId with the token as the Authorization header,
     * asynchronously; a response is only logged.
     */
    private void doRecordSign(Long inputUserId, String authorization, String tradeId) {
        try {
            HttpApiList httpApiList = RetrofitManager.getInstance().create(HttpApiList.class);
            HashMap<String, Object> bodyData = new HashMap<>();
            HashMap<String, Object> headData = new HashMap<>();
            bodyData.put("tradeId", tradeId);
            bodyData.put("userId", inputUserId);
            headData.put("Authorization", authorization);

            Call<Map> signCall = httpApiList.doSign(headData, bodyData);
            signCall.enqueue(new Callback<Map>() {
                @Override
                public void onResponse(Call<Map> call, Response<Map> response) {
                    Map res = response.body();
                    Log.e(TAG, "onResponse: code="+res);
                }
                @Override
                public void onFailure(Call<Map> call, Throwable t) {
                    Log.e(TAG, "onFailure: 网络请求失败="+t.getMessage());
                    // Gives the callback thread a Looper so the toast can be made there before
                    // loop() runs.
                    Looper.prepare();
                    UiHelper.shortToast("观看视频签到异常"+t.getMessage()+"，请稍后重试");
                    Looper.loop();
                }
            });
        } catch (Exception e) {
            // Exceptions while building or enqueuing the call are only printed, and no request is
            // retried.
            e.printStackTrace();
        }
    }

    @Override
    public void onSjmAdClick() {
    }

    @Override
    public void onSjmAdClose() {
    }

    @Override
    public void onSjmAdError(SjmAdError error) {
        showStatus("onSjmAdError:" + error.getErrorCode() + "-" + error.getErrorMsg());
    }

    /**
     * 状态汇报
     */
    private void showStatus(String msg) {
        Log.i(TAG, msg);
        // Every status message is both logged and shown as a short toast.
        Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // A second press inside the one-second window finishes the activity; otherwise the flag is
        // armed and a hint is shown.
        if (isDouble) {
            this.finish();
        } else {
            UiHelper.shortToast("再按一次返回键退出");
            isDouble = true;
            // The Handler is created on the UI thread, so the reset after 1000 ms runs there.
            new Handler().postDelayed(new Runnable() { @Override public void run() { isDouble = false; } }, 1000);
        }
    }
}
