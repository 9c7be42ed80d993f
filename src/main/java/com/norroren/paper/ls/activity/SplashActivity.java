/*
 * Holds the system splash screen while keep is true, and after DELAY ms posts show(), which
 * creates a splash ad once, checks permissions and fetches it into the container. Timeout,
 * tick-over, dismissal, error and a return from a clicked ad all end in jump, which clears keep,
 * starts MainActivity and finishes this activity. A click sets isAdClick, so the next onPause sets
 * isPause. onResume then jumps, while tick-over and dismissal skip jumping so the ad's landing
 * page stays on top.
 */
package com.norroren.paper.ls.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.splashscreen.SplashScreen;

import com.sjm.sjmsdk.ad.SjmAdError;
import com.sjm.sjmsdk.ad.SjmSplashAd;
import com.sjm.sjmsdk.ad.SjmSplashAdListener;
import com.norroren.paper.ls.R;

public  class SplashActivity extends AppCompatActivity implements SjmSplashAdListener {
    private static final String TAG = "SplashActivity";

    private SjmSplashAd splashAd;
    private ViewGroup container;
    private Boolean isReady = false;
    private boolean runAd = false;
    /**
     * Milliseconds between onCreate and the ad request in show().
     */
    private int DELAY = 1000;
    private boolean keep = true;
    private boolean loadAdOnly=false;

    /**
     * Ad position id passed to the SjmSplashAd constructor.
     */
    String sjm_adId="699d10003011";

    long fetchSplashADTime;
    private boolean isPause;
    private boolean isAdClick;
    /**
     * Posted in onCreate and removed in onDestroy, so show() never runs after the activity is
     * destroyed.
     */
    private final Runnable timeHandle = new Runnable() {
        @Override
        public void run() {
            show();
        }
    };
    Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Handle the splash screen transition.
        final SplashScreen splashScreen = SplashScreen.installSplashScreen(this);

        // The system splash stays visible while this returns true; onSjmAdLoaded and jump set it
        // false.
        splashScreen.setKeepOnScreenCondition(new SplashScreen.KeepOnScreenCondition() {
            @Override
            public boolean shouldKeepOnScreen() {
                return keep;
            }
        });

        super.onCreate(savedInstanceState);

        mHandler.postDelayed(timeHandle, DELAY);
        setContentView(R.layout.activity_splash);
        container = this.findViewById(R.id.splash_container);

        loadAdOnly = false;
    }

    /**
     * Creates the splash ad once and fetches it if the permissions are granted.
     */
    private void show() {
        // runAd makes the ad get created and requested at most once, even if show() runs again.
        if (!runAd) {
            runAd = true;
            splashAd = new SjmSplashAd(this, this, sjm_adId, 3);
            // If permissions are missing, the request is made here and the fetch waits for
            // onRequestPermissionsResult.
            if (splashAd.checkAndRequestPermission()) {
                fetchSplashAD();
            }
        }
    }

    private void fetchSplashAD() {
        Log.i("AD", "开始加载广告");
        splashAd.fetchAndShowIn(container);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a pause that follows an ad click sets isPause, so ordinary backgrounding does not
        // trigger a jump on resume.
        if (isAdClick) {
            isPause = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the landing page opened by a click, the app moves on to the main screen.
        if (isPause) {
            jump();
        }
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(timeHandle);
        super.onDestroy();
    }

    /**
     * splash AD ready
     */
    @Override
    public void onSjmAdLoaded() {
        showStatus("onSjmAdLoaded:");
        // Releases the system splash so the loaded ad can be seen.
        keep = false;
    }


    @Override
    public void onSjmAdLoadTimeOut() {
        jump();
    }

    @Override
    public void onSjmAdShow() {
        showStatus("onSjmAdShow:");
    }

    @Override
    public void onSjmAdClicked() {
        isAdClick = true;
        showStatus("onSjmAdClicked:");//点击后会加载落地页（新窗口），故需要标记点击状态，在onResume时判断是否需要跳转至主页
    }

    @Override
    public void onSjmAdTickOver() {
        Log.d("test:", "onSjmAdTickOver:");
        // While a clicked ad's landing page is in front, the jump is left to onResume.
        if (!isPause) {
            jump();
        }
    }

    @Override
    public void onSjmAdDismissed() {
        showStatus("onSjmAdDismissed:");
        Log.d("test:", "onSjmAdDismissed:");
        if (!isPause) {
            jump();
        }
    }

    @Override
    public void onSjmAdError(SjmAdError error) {
        showStatus("onSjmAdError:" + error.getErrorMsg());
        // Any ad error skips the ad and goes straight to the main screen.
        jump();
    }

    private void jump() {
        // Clears keep so the system splash releases, and finishing removes this screen, so back
        // from MainActivity does not return here.
        keep=false;
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        this.finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both branches fetch the ad; a denial only adds a long toast.
        if (splashAd.hasAllPermissionsGranted(requestCode, grantResults)) {
            fetchSplashAD();
        } else {
            Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
            fetchSplashAD();
        }
    }

    /**
     * 状态汇报
     */
    private void showStatus(String msg) {
        // Unlike the other activities, status here is only logged.
        Log.i(TAG, msg);
    }
}
