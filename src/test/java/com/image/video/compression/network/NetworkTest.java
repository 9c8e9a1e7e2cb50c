/*
 * Starts the app's bundled server on a free port over temporary copies of its data and state, then
 * points every RxHttp request at it. An OkHttp interceptor does this by rewriting the port, and it
 * also counts requests. Tests either build the launcher or privacy activity and pump the main
 * looper until its answer lands, or post forms directly and block on the parsed reply. Config
 * tests rewrite config.json in the temporary data folder before the launcher runs. Account tests
 * work through registration, login, password and VIP rules, including across a server restart on
 * the same state folder.
 */
package com.image.video.compression.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.image.video.compression.App;
import com.image.video.compression.R;
import com.image.video.compression.account.UserSession;
import com.image.video.compression.activity.LauncherActivity;
import com.image.video.compression.activity.MainActivity;
import com.image.video.compression.activity.PrivacyActivity;
import com.image.video.compression.loginAndVip.model.ApiModel;
import com.image.video.compression.loginAndVip.model.User;
import com.image.video.compression.settings.AdConfig;
import com.image.video.compression.settings.BaseAdActivity;
import com.image.video.compression.view.ProgressWebView;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import appserver.AppServer;
import okhttp3.OkHttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import rxhttp.RxHttp;

/** The app's server (stubs/server) reached through the app's request code on a free port. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    /**
     * Gives each test fresh folders, removed afterwards, so server writes never reach the stub
     * sources.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    /**
     * Server state folder. It is kept across the restart inside serverAccountRules, which is how
     * persistence is checked there.
     */
    private File state;
    /**
     * Copy of stubs/server/data, so editConfig can rewrite config.json freely.
     */
    private File data;
    private HttpServer server;
    /**
     * Incremented on each pass through the interceptor, including passes whose connection then
     * fails.
     */
    private final AtomicInteger requests = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        state = temp.newFolder("state");
        data = temp.newFolder("data");
        for (File f : new File("stubs/server/data").listFiles()) {
            Files.copy(f.toPath(), new File(data, f.getName()).toPath());
        }
        // Port 0 lets the system pick a free port, and the actual port is then read back from the
        // bound address.
        server = AppServer.start(0, state, data);
        int port = server.getAddress().getPort();
        // The app's server_url names the default port; requests are sent to this test's port.
        RxHttp.init(new OkHttpClient.Builder().addInterceptor(chain -> {
            requests.incrementAndGet();
            // Only the port changes. Scheme, host, path and body stay as the app built them.
            return chain.proceed(chain.request().newBuilder().url(chain.request().url().newBuilder().port(port).build()).build());
        }).build());
        // Baseline the launcher tests expect the server to override: ads on, placeholder ids and a
        // 60 s ad interval. An assertion of 120 s or 30 s then shows the server config took
        // effect.
        AdConfig.adsDisabled = false;
        AdConfig.setAppId("YOUR_APP_ID");
        AdConfig.setSplashCodeId("YOUR_SPLASH_CODE_ID");
        BaseAdActivity.adIntervalMs = 60 * 1000L;
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void launcherAppliesServerAdSwitchThenGoesHome() throws Exception {
        // Entry keyed by the app id. With these values, the launcher disables ads, sets a 120 s
        // interval and loads no ads before going home.
        editConfig("YOUR_APP_ID", 1, "0", 1);
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), waitForStart(launcher).getComponent().getClassName());
        assertTrue(AdConfig.adsDisabled);
        assertEquals(120 * 1000L, BaseAdActivity.adIntervalMs);
        assertEquals(0, AdConfig.adLoadCount);
    }

    @Test
    public void launcherByAppNameTakesIdsAndVacationInterval() throws Exception {
        // Cleared so the splash id asserted below must come from the config entry keyed by the
        // package name.
        AdConfig.setSplashCodeId("");
        editConfig("com.image.video.compression", 1, "1", 2);
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), waitForStart(launcher).getComponent().getClassName());
        assertEquals("YOUR_SPLASH_CODE_ID", AdConfig.getSplashCodeId());
        assertTrue(AdConfig.adsDisabled);
        assertEquals(30 * 1000L, BaseAdActivity.adIntervalMs);
    }

    @Test
    public void launcherRetriesThenGoesHomeWithServerDown() {
        // Server stopped before launch. The interceptor count of 3 shows the launcher tried three
        // times before giving up and going home with ads off.
        server.stop(0);
        AdConfig.setSplashCodeId("");
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), waitForStart(launcher).getComponent().getClassName());
        assertEquals(3, requests.get());
        assertTrue(AdConfig.adsDisabled);
    }

    @Test
    public void privacyPageShowsServerTextThenBundledPage() {
        ProgressWebView web = openPrivacy();
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.startsWith("<h3>隐私政策</h3>"));
        // Robolectric's WebView does not run page loads, so the page-finished callback is called
        // by hand to reach the script step.
        shadowOf(web).getWebViewClient().onPageFinished(web, null);
        // The vivo build pushes its personal-ads notice last.
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().startsWith("setNotice("));

        // With the server gone, a second page falls back to the bundled asset page.
        server.stop(0);
        ProgressWebView offline = openPrivacy();
        waitFor(() -> "file:///android_asset/privacy_policy.html".equals(shadowOf(offline).getLastLoadedUrl()));
    }

    @Test
    public void serverAccountRules() throws Exception {
        // Codes as the server returns them: 200 for success, 1 for an existing name, 0 for a wrong
        // password.
        assertEquals(200, call("api/doRegister", "username", "tester1", "pwd", "A1").getCode());
        assertEquals(1, call("api/doRegister", "username", "tester1", "pwd", "B2").getCode());
        ApiModel wrong = call("api/dologin", "username", "tester1", "pwd", "B2");
        assertEquals(0, wrong.getCode());
        assertTrue(wrong.getMsg().length() > 0);
        assertEquals(0, call("api/updatePsw", "username", "tester1", "oldPsw", "B2", "newPsw", "C3").getCode());
        assertEquals(200, call("api/updatePsw", "username", "tester1", "oldPsw", "A1", "newPsw", "C3").getCode());
        User vip = call("api/updateVip", "username", "tester1", "psw", "C3", "vipType", "1", "orderNo", "o1").getObj();
        assertEquals(1, vip.getIsVip());
        // The same order again is a retry and does not extend the membership.
        assertEquals(vip.getVipDeadline(), call("api/updateVip", "username", "tester1", "psw", "C3", "vipType", "1", "orderNo", "o1").getObj().getVipDeadline());

        server.stop(0);
        // Restarts on the same port over the same state folder. The field is reassigned so
        // tearDown stops the new instance.
        server = AppServer.start(server.getAddress().getPort(), state, data);
        User again = call("api/dologin", "username", "tester1", "pwd", "C3").getObj();
        assertEquals("o1", again.getOrderNo());
        assertEquals(1, again.getIsVip());
    }

    @Test
    public void savedUserWhoseVipUpdateFailedIsUpdatedAtStart() throws Exception {
        call("api/doRegister", "username", "tester2", "pwd", "A1");
        User saved = new User();
        saved.setUsername("tester2");
        saved.setPassword("A1");
        saved.setOpenVipFaild(true);
        saved.setVipType("4");
        saved.setOrderNo("o7");
        UserSession.getInstance().saveUser(saved);
        UserSession.getInstance().loadSavedUser();
        // Waits until the user JSON stored in the userShared preferences gains a vipDeadline
        // field. Order number and password must survive the update.
        waitFor(() -> App.getContext().getSharedPreferences("userShared", Context.MODE_PRIVATE).getString("user", "").contains("vipDeadline"));
        User user = UserSession.getInstance().getCurrentUser();
        assertEquals(1, user.getIsVip());
        assertEquals("o7", user.getOrderNo());
        assertEquals("A1", user.getPassword());
    }

    private ProgressWebView openPrivacy() {
        // Type 0 is the privacy page that the tests above check.
        Activity page = Robolectric.buildActivity(PrivacyActivity.class, new Intent().putExtra("type", 0)).setup().get();
        return page.findViewById(R.id.webView);
    }

    /**
     * Params are name/value pairs. An odd count fails at params[i + 1]. blockingFirst holds the
     * test thread until the reply is parsed into ApiModel.
     */
    private ApiModel call(String path, String... params) {
        rxhttp.RxHttpForm form = RxHttp.postForm(path);
        for (int i = 0; i < params.length; i += 2) {
            form.add(params[i], params[i + 1]);
        }
        return form.asClass(ApiModel.class).blockingFirst();
    }

    private void editConfig(String key, int closeAd, String status, int vacation) throws Exception {
        // Reads the working copy of config.json. A key with no entry makes getAsJsonObject return
        // null and the next line throw.
        JsonObject all = JsonParser.parseString(new String(Files.readAllBytes(new File(data, "config.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject config = all.getAsJsonObject(key);
        config.addProperty("closeAd", closeAd);
        config.addProperty("vacation", vacation);
        config.getAsJsonObject("obj").addProperty("status", status);
        // Writes the whole document back, so the change must be made before the launcher asks for
        // its config.
        Files.write(new File(data, "config.json").toPath(), all.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Intent waitForStart(Activity activity) {
        // Peeks first so the intent is taken off the queue only once it is present.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Runs the main looper, where the answers arrive, until the condition holds (at most ~10 s). */
    private static void waitFor(BooleanSupplier condition) {
        // 400 rounds of 50 ms looper time and 20 ms real sleep, about 8 s of sleep in all before
        // the final assert decides.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }
}
