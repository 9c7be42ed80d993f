/*
 * Test screen for a reward video ad: one button loads the ad, and the other shows it, but only
 * after the load callback has set adLoaded. Each SDK callback appends a line to the status text
 * view, so the screen keeps a running log of the ad's lifecycle. The ad position comes from the
 * intent extra "sjm_adId", and the user id sent with the ad is a fixed string.
 */
package com.norroren.paper.ls.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sjm.sjmsdk.ad.SjmAdError;
import com.sjm.sjmsdk.ad.SjmRewardVideoAd;
import com.sjm.sjmsdk.ad.SjmRewardVideoAdListener;
import com.norroren.paper.ls.R;

/**
 * 激励视频 activity
 */
public class RewardVideoActivity extends AppCompatActivity implements SjmRewardVideoAdListener, View.OnClickListener {
    private static final String TAG = "RewardVideoActivity";
    private Button loadAdOnlyLoadButton;
    private Button loadAdOnlyDisplayButton;
    private TextView loadAdOnlyStatusTextView;
    private SjmRewardVideoAd rewardVideoAD;
    private LinearLayout loadAdOnlyView;

    private boolean adLoaded;
    private boolean videoCached;

    String Sjm_adId;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_video);
        loadAdOnlyView = findViewById(R.id.reward_load_ad_only);
        loadAdOnlyLoadButton = findViewById(R.id.reward_load_ad);
        loadAdOnlyLoadButton.setOnClickListener(this);
        loadAdOnlyDisplayButton = findViewById(R.id.reward_load_ad_display);
        loadAdOnlyDisplayButton.setOnClickListener(this);
        loadAdOnlyStatusTextView = findViewById(R.id.reward_load_ad_status);

        loadAdOnlyView.setVisibility(View.VISIBLE);
        
        // Needs an extras bundle on the intent; getExtras returns null without one, and this line
        // would then throw.
        Sjm_adId = getIntent().getExtras().getString("sjm_adId");
        rewardVideoAD = new SjmRewardVideoAd(RewardVideoActivity.this, Sjm_adId, this);
        // The same fixed user id is attached to every load from this screen.
        rewardVideoAD.setUserId("app_userID123456test");
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id to either load or display.
        switch (v.getId()) {
            case R.id.reward_load_ad:
                rewardVideoAD.loadAd();
                break;
            case R.id.reward_load_ad_display:
                // A display tap before any load finishes does nothing. adLoaded is only set by
                // onSjmAdLoaded and is never cleared here, so later taps still call showAD.
                if (adLoaded) {
                    rewardVideoAD.showAD(RewardVideoActivity.this);
                }
                break;
        }
    }

    @Override
    public void onSjmAdShow() {
        showStatus("onSjmAdShow:激励视频广告页面展示");
    }

    @Override
    public void onSjmAdShowError(SjmAdError error) {
        showStatus("onSjmAdShowError:" + error.getErrorCode() + "-" + error.getErrorMsg());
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
        showStatus("onSjmAdExpose:激励视频广告页面展示");
    }

    @Override
    public void onSjmAdLoaded(String s) {
        // Enables the display button's path in onClick.
        adLoaded = true;
        showStatus("onSjmAdLoad:广告加载成功，可在此回调后进行广告展示");
    }

    @Override
    public void onSjmAdVideoCached() {
        // Recorded for the status log; the display path checks adLoaded, not this flag.
        videoCached = true;
        showStatus("onSjmAdVideoCached:视频素材缓存成功，可在此回调后进行广告展示");
    }

    @Override
    public void onSjmAdVideoComplete() {
        showStatus("onSjmAdVideoComplete:激励视频播放完毕）");
    }

    @Override
    public void onSjmAdReward(String jsonStr, String token) {
        // The reward is only reported on screen; nothing is credited from this activity.
        showStatus("onSjmAdReward:激励视频触发激励（观看视频大于一定时长或者视频播放完毕）");
    }

    @Override
    public void onSjmAdClick() {
        showStatus("onSjmAdClick:激励视频广告被点击）");
    }

    @Override
    public void onSjmAdClose() {
        showStatus("onSjmAdClose:激励视频广告被关闭");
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
        // Appends after a newline so the view keeps the full callback history; the text view found
        // in onCreate must not be null.
        StringBuilder sb = new StringBuilder(loadAdOnlyStatusTextView.getText()).append("\n" + msg);
        loadAdOnlyStatusTextView.setText(sb.toString());
    }
}
