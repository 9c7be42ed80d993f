/*
 * Robolectric tests of the main screen through the same paths the web layer and the user take.
 * Before each test, an HttpServer on a free loopback port answers both the update JSON and the
 * sign-in POST. BaseConfig.apiHost is pointed at that server, and the static Retrofit client and
 * shared toast are cleared so nothing carries over from an earlier test. Plugin actions go through
 * the Cordova bridge, which is opened with a gap_init prompt. Latches and volatile fields pass
 * what the server thread saw back to the test thread.
 */
package com.norroren.paper.ls.activity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.norroren.paper.ls.R;
import com.norroren.paper.ls.constant.BaseConfig;
import com.norroren.paper.ls.http.RetrofitManager;
import com.norroren.paper.ls.utils.helper.CToast;
import com.sun.net.httpserver.HttpServer;

import org.apache.cordova.ExposedJsApi;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private HttpServer server;
    /**
     * This is the versionCode the update JSON reports. The tests prove the installed code is 2: a
     * server code of 3 gives a notice and 2 gives none, and the check only notifies when the
     * server code is strictly greater.
     */
    private volatile int serverVersionCode = 2;
    /**
     * The handler counts this down for a request that arrives while signPath is still null, that
     * is, an update-JSON request before any sign-in. After a sign-in path has been recorded, every
     * request counts down signed instead.
     */
    private final CountDownLatch updateChecked = new CountDownLatch(1);
    private final CountDownLatch signed = new CountDownLatch(1);
    /**
     * These are volatile because the server's handler thread writes them and the test thread reads
     * them after the latch.
     */
    private volatile String signPath;
    private volatile String signAuthorization;
    private volatile String signBody;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, so parallel runs do not clash. A backlog of 0
        // means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String answer;
            // Any path that does not end with the update file name is treated as the sign-in call
            // and recorded.
            if (exchange.getRequestURI().getPath().endsWith("/app-update-android.json")) {
                // For serverVersionCode 3 this gives versionCode 3 and versionName "1.0.3", which
                // becomes the notification title "New version 1.0.3".
                answer = "{\"versionCode\":" + serverVersionCode + ",\"versionName\":\"1.0." + serverVersionCode
                        + "\",\"apkUrl\":\"http://127.0.0.1/paper.apk\",\"updateLog\":\"fixes\"}";
            } else {
                signPath = exchange.getRequestURI().getPath();
                signAuthorization = exchange.getRequestHeaders().getFirst("Authorization");
                signBody = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
                answer = "{\"code\":200,\"message\":\"ok\"}";
            }
            // The length is the UTF-8 byte count, not the character count, so non-ASCII text would
            // still be framed correctly.
            exchange.sendResponseHeaders(200, answer.getBytes(UTF_8).length);
            exchange.getResponseBody().write(answer.getBytes(UTF_8));
            exchange.close();
            (signPath == null ? updateChecked : signed).countDown();
        });
        server.start();
        // The real port is known only after start(), so the host is set here, before any activity
        // is built.
        BaseConfig.apiHost = "http://127.0.0.1:" + server.getAddress().getPort();
        // Cleared so the next request builds a client for this test's host instead of reusing an
        // earlier test's port.
        RetrofitManager.mRetrofit = null;
        // The toast is static, so a toast left over from an earlier test would otherwise show up
        // in toastText().
        CToast.sToast = null;
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static MainActivity start(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Calls the plug-in as the web app's bridge does, and answers the messages queued for the web app. */
    private static String exec(MainActivity activity, String action, String args) throws Exception {
        WebView webView = activity.findViewById(100);
        JsPromptResult prompt = new JsPromptResult(result -> { });
        // A "gap_init:" prompt makes Cordova's chrome client write the bridge's session token into
        // the prompt result. exec then refuses any call that does not carry this token.
        webView.getWebChromeClient().onJsPrompt(webView, "https://localhost/index.html", "", "gap_init:0", prompt);
        ExposedJsApi bridge = (ExposedJsApi) shadowOf(webView).getJavascriptInterface("_cordovaNative");
        // The string returned is the message queue for the web side. For example, "S01 cb7 s{}"
        // means success, keepCallback off, status 1 (OK), callback cb7, and the string payload
        // "{}".
        return bridge.exec(Integer.parseInt(prompt.getStringResult()), "CallNativiePlugin", action, "cb7", args);
    }

    /** The text of CToast's one custom toast, once it is built. */
    private static String toastText() {
        Toast toast = CToast.sToast;
        View view = toast == null ? null : toast.getView();
        // This returns "" until the toast exists, so await conditions keep polling instead of
        // failing on a null view.
        return view == null ? "" : ((TextView) view.findViewById(R.id.toast_content)).getText().toString();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Allows up to 500 rounds of idling plus a 10 ms sleep, about 5 s, for background work.
        // The final assert reports a condition that never came true.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void mainScreenLoadsLaunchUrlWithoutScrollBars() {
        MainActivity activity = start(new Intent());
        WebView webView = activity.findViewById(100);
        assertEquals("https://localhost/index.html", shadowOf(webView).getLastLoadedUrl());
        assertFalse(webView.isVerticalScrollBarEnabled());
        assertFalse(webView.isHorizontalScrollBarEnabled());
        assertFalse(shadowOf(activity).isTaskMovedToBack());
        // The cdvStartInBackground extra makes the activity move its task to the back on launch,
        // while a plain intent does not.
        assertTrue(shadowOf(start(new Intent().putExtra("cdvStartInBackground", true))).isTaskMovedToBack());
    }

    @Test
    public void pluginStartOpensRewardVideoThatLoadsThenDisplays() throws Exception {
        MainActivity activity = start(new Intent());
        // The payload "ssuccess" is the string type marker s followed by the text success.
        assertTrue(exec(activity, "start", "[\"" + RewardVideoActivity.class.getName() + "\"]").endsWith("cb7 ssuccess"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Building from the intent the plugin started passes its extras to the ad screen.
        RewardVideoActivity reward = Robolectric.buildActivity(RewardVideoActivity.class, intent).setup().get();
        TextView status = reward.findViewById(R.id.reward_load_ad_status);

        // Showing before anything is loaded leaves the status empty, so display depends on a
        // completed load.
        reward.findViewById(R.id.reward_load_ad_display).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("", status.getText().toString());
        reward.findViewById(R.id.reward_load_ad).performClick();
        ShadowLooper.idleMainLooper();
        // Each callback adds a line that begins with \n, which is why the text starts with a
        // newline.
        assertEquals("\nonSjmAdLoad:广告加载成功，可在此回调后进行广告展示\nonSjmAdVideoCached:视频素材缓存成功，可在此回调后进行广告展示",
                status.getText().toString());
        reward.findViewById(R.id.reward_load_ad_display).performClick();
        ShadowLooper.idleMainLooper();
        String text = status.getText().toString();
        // The show and reward callbacks appear, and the close callback must be the last one
        // recorded.
        assertTrue(text, text.contains("onSjmAdShow:") && text.contains("onSjmAdReward:") && text.endsWith("onSjmAdClose:激励视频广告被关闭"));
    }

    @Test
    public void pluginActionsAnswerTheWebApp() throws Exception {
        MainActivity activity = start(new Intent());
        assertTrue(exec(activity, "getUserInfo", "[]").endsWith("cb7 s{}"));
        // A null result means the action queued no message for the web app.
        assertNull(exec(activity, "goDestAddress", "[\"{\\\"destAddress\\\":\\\"Room 1\\\"}\"]"));
        // The argument is not JSON, so the plugin answers "F07": a failure with keepCallback off
        // and status 7, Cordova's INVALID_ACTION.
        assertTrue(exec(activity, "goStudy", "[\"not json\"]").endsWith("F07 cb7 sInvalid action"));

        exec(activity, "goPermissionSetting", "[]");
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        // The package: URI makes the settings page open on this app's own details.
        assertEquals("package:com.norroren.paper.ls", settings.getDataString());

        exec(activity, "destroyMe", "[]");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backTwiceWithinASecondLeaves() {
        MainActivity activity = start(new Intent());
        activity.onBackPressed();
        // The first press only warns and does not finish the activity.
        assertEquals("再按一次返回键退出", toastText());
        // After 1001 ms the next press counts as a first press again, so the exit window is
        // shorter than that.
        ShadowLooper.idleMainLooper(1001, TimeUnit.MILLISECONDS);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rewardVideoSignInPostsDoSign() throws Exception {
        MainActivity activity = start(new Intent());
        // The argument is a JSON array holding one JSON string. The userToken inside it is later
        // sent verbatim as the Authorization header.
        exec(activity, "openRewardVideoAD", "[\"{\\\"userId\\\":7,\\\"userToken\\\":\\\"Bearer t0k\\\"}\"]");
        ShadowLooper.idleMainLooper();
        assertTrue(signed.await(10, TimeUnit.SECONDS));
        assertEquals("/member/UmsMemberSignLog/doSign", signPath);
        assertEquals("Bearer t0k", signAuthorization);
        // Either key order is accepted. tradeId must be 32 lowercase hex characters, and userId 7
        // is sent as a number.
        assertTrue(signBody, signBody.matches("\\{(\"tradeId\":\"[0-9a-f]{32}\",\"userId\":7|\"userId\":7,\"tradeId\":\"[0-9a-f]{32}\")}"));
        // The app logs the server's reply under this tag, so code=200 shows that the response was
        // parsed and reached the activity.
        await(() -> ShadowLog.getLogsForTag("RewardVideoActivity").stream().anyMatch(l -> l.msg.contains("code=200")));
    }

    @Test
    public void failedSignInShowsToast() throws Exception {
        // With the server stopped before launch, the sign-in request cannot connect, which takes
        // the app's error-toast path.
        server.stop(0);
        MainActivity activity = start(new Intent());
        exec(activity, "openRewardVideoAD", "[\"{\\\"userId\\\":7,\\\"userToken\\\":\\\"t\\\"}\"]");
        await(() -> toastText().startsWith("观看视频签到异常"));
    }

    private List<Notification> checkUpdate(int versionCode) throws Exception {
        serverVersionCode = versionCode;
        start(new Intent());
        // This waits until the server has answered the update JSON; it does not yet mean the
        // notification is posted.
        assertTrue(updateChecked.await(10, TimeUnit.SECONDS));
        // The update check runs on a thread with this name. Joining it ensures any notify has been
        // posted to the main looper before the looper is idled.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("AppUpdateUtils")) {
                thread.join(5000);
            }
        }
        // Runs the posted notify, so the list below reflects the outcome of the check.
        ShadowLooper.idleMainLooper();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void newerVersionIsShown() throws Exception {
        List<Notification> shown = checkUpdate(3);
        assertEquals(1, shown.size());
        assertEquals("New version 1.0.3", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void sameVersionIsNotShown() throws Exception {
        assertTrue(checkUpdate(2).isEmpty());
    }
}
