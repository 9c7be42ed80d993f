/*
 * Tests of the SDK config manager against a local server on /w/config. The singletons of the
 * manager and of ClientMetadata are reset by reflection before each test. The server answers from
 * a queue of encoded SdkConfigResponse bodies and gives HTTP 500 once the queue is empty. The
 * adservice.host system property points the SDK at this server. The tests cover the built-in
 * defaults, applying and saving a good config and reloading it, and keeping the old config after
 * error answers while the SDK retries.
 */
package com.velrilio.sdk.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.czhj.sdk.common.ClientMetadata;
import com.czhj.sdk.common.models.Config;
import com.sun.net.httpserver.HttpServer;
import com.velrilio.sdk.WindMillAd;
import com.velrilio.sdk.models.Common;
import com.velrilio.sdk.models.CommonEndpointsConfig;
import com.velrilio.sdk.models.SdkConfig;
import com.velrilio.sdk.models.SdkConfigResponse;
import com.velrilio.sdk.utils.PathUtils;
import com.velrilio.sdk.utils.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SdkConfigManagerTest {

    private HttpServer server;
    private final Queue<byte[]> answers = new ArrayDeque<>();
    /**
     * Counted after the exchange closes, so a test that sees n knows that n answers were fully
     * sent.
     */
    private final AtomicInteger requests = new AtomicInteger();
    private volatile String query;

    @Before
    public void setUp() throws Exception {
        // Clearing these statics makes getInstance build a new manager, which reloads whatever was
        // saved to disk and prefs.
        ReflectionHelpers.setStaticField(SdkConfigManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ClientMetadata.class, "sInstance", null);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/w/config", exchange -> {
            query = exchange.getRequestURI().getQuery();
            byte[] answer = answers.poll();
            // A length of -1 means no body. An empty queue therefore yields a bare 500, and every
            // request after the queued answers fails.
            exchange.sendResponseHeaders(answer == null ? 500 : 200, answer == null ? -1 : answer.length);
            if (answer != null) {
                exchange.getResponseBody().write(answer);
            }
            exchange.close();
            requests.incrementAndGet();
        });
        server.start();
        // The query captured in refreshAppliesSavesAndIsLoadedNextStart shows that the SDK's
        // config request uses this host.
        System.setProperty("adservice.host", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Builds an encoded answer whose code decides acceptance: the tests show code 0 is applied and
     * code 1 is rejected. Its common config sets its own log endpoint, a send interval of 10 and a
     * record cap.
     */
    private static byte[] response(int code, int maxLogRecords) {
        Common common = new Common.Builder()
                .endpoints(new CommonEndpointsConfig.Builder().log("http://127.0.0.1/log").build())
                .configRefresh(60)
                .max_send_log_records(maxLogRecords)
                .send_log_interval(10)
                .disable_up_location(false)
                .build();
        SdkConfig config = new SdkConfig.Builder().common_config(common).build();
        return SdkConfigResponse.ADAPTER.encode(new SdkConfigResponse.Builder().code(code).error_message("denied").config(config).build());
    }

    /** Runs the main looper, its clock moving by step, until the condition holds. */
    private static void await(long stepMillis, BooleanSupplier condition) throws InterruptedException {
        // stepMillis moves the clock on each round. With a step of 30000, 500 rounds cover 250
        // minutes of delays, so rescheduled refreshes come due.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(stepMillis, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void defaultsBeforeTheSdkStarts() {
        SdkConfigManager manager = SdkConfigManager.getInstance();
        // Every endpoint gets the same query suffix with the app id and SDK version, even before
        // the SDK has started.
        String params = "?appId=" + WindMillAd.sharedAds().getAppId() + "&sdkVersion=2.12.0";
        assertEquals("https://dc.sigmob.cn/log" + params, manager.getLogEndpoint());
        assertEquals("https://adservice.sigmob.cn/strategy/v6" + params, manager.getStrategyEndpoint());
        assertEquals("https://adservice.sigmob.cn/waterfall/v1" + params, manager.getBiddingEndpoint());
        assertEquals(100, manager.getMaxLogRecords());
        assertEquals(3, manager.getSendLogInterval());
        assertEquals(900000, manager.getReadyExpireMillis());
        assertEquals(0, manager.getLoadIntervalMillis());
        assertTrue(manager.isUpLocationDisabled() && manager.isOaidApiDisabled() && manager.isBootMarkDisabled());
        assertFalse(manager.isCrashReportEnabled());
        // The manager copies its values into the shared Config, so other SDK parts read the same
        // endpoint and cap.
        assertEquals(manager.getLogEndpoint(), Config.sharedInstance().logEndpoint);
        assertEquals(100, Config.sharedInstance().maxLogRecords);
    }

    @Test
    public void refreshAppliesSavesAndIsLoadedNextStart() throws Exception {
        WindMillAd.sharedAds().startWithAppId(RuntimeEnvironment.getApplication(), "app9");
        SdkConfigManager manager = SdkConfigManager.getInstance();
        answers.add(response(0, 500));
        manager.refreshConfig();
        // A step of 0 is enough here, because only the network reply is awaited and no timer.
        await(0, () -> manager.getMaxLogRecords() == 500);
        assertEquals("appId=app9&sdkVersion=2.12.0", query);
        assertEquals(10, manager.getSendLogInterval());
        // The log URL from the response also gets the appId and sdkVersion query appended.
        assertEquals("http://127.0.0.1/log?appId=app9&sdkVersion=2.12.0", manager.getLogEndpoint());
        assertFalse(manager.isUpLocationDisabled());
        assertEquals(10, Config.sharedInstance().sendLogInterval);
        // The applied config is saved to the tb_config file under the SDK's root directory.
        assertTrue(new File(PathUtils.getRootDir(), "tb_config").exists());

        ReflectionHelpers.setStaticField(SdkConfigManager.class, "instance", null);
        // The new instance reads the saved file, so the cap of 500 survives a restart.
        assertEquals(500, SdkConfigManager.getInstance().getMaxLogRecords());
        SharedPreferences prefs = SpUtils.getPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putString("sdkConfigVer", "tb-2.11.0").putInt("interval", 20).putInt("type", 7).commit();
        ReflectionHelpers.setStaticField(SdkConfigManager.class, "instance", null);
        SdkConfigManager reloaded = SdkConfigManager.getInstance();
        // With these prefs written, the saved config is no longer used and the default of 100
        // returns.
        assertEquals(100, reloaded.getMaxLogRecords());

        // The stored value is in seconds: 20 becomes 20000 ms. A missing key falls back to 45 s,
        // and getPrefInt falls back to 5.
        assertEquals(20000, reloaded.getPrefIntervalMillis("interval"));
        assertEquals(45000, reloaded.getPrefIntervalMillis("absent"));
        assertEquals(7, reloaded.getPrefInt("type"));
        assertEquals(5, reloaded.getPrefInt("absent"));
    }

    @Test
    public void errorAnswersKeepTheConfigAndReschedule() throws Exception {
        WindMillAd.sharedAds().startWithAppId(RuntimeEnvironment.getApplication(), "app9");
        SdkConfigManager manager = SdkConfigManager.getInstance();
        answers.add(response(1, 500));
        manager.refreshConfig();
        // The first request gets code 1 and the next one gets a 500. The count can only reach 2
        // through a retry the manager schedules itself, and neither answer changes the default cap
        // of 100.
        await(30000, () -> requests.get() == 2);
        assertEquals(100, manager.getMaxLogRecords());
        // A third request shows that rescheduling continues after an HTTP failure as well.
        await(30000, () -> requests.get() == 3);
        assertEquals(100, manager.getMaxLogRecords());
    }
}
