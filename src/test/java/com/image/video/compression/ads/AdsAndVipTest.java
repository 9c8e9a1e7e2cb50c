/*
 * Drives the app's ad gates, full-screen, splash and banner ads, the personal-ads setting and the
 * VIP purchase page under Robolectric, against a local HTTP server started for each test from a
 * state folder and stub data. setUp points RxHttp at that server by rewriting each request's port.
 * It also resets the static ad flags and timers, logs the session out and replaces EventBus's
 * default instance, so a test does not inherit another's state. Tests follow started intents with
 * open and tap views through click, which runs the main looper afterwards. Work that ends off the
 * main thread is awaited by polling with waitUntil, and register puts a fresh account into
 * UserSession before any VIP check.
 */
package com.image.video.compression.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.doris.media.picker.model.MediaModel;
import com.google.gson.Gson;
import com.image.video.compression.App;
import com.image.video.compression.R;
import com.image.video.compression.account.UserSession;
import com.image.video.compression.activity.CompressImageActivity;
import com.image.video.compression.activity.EditVideoActivity;
import com.image.video.compression.activity.LauncherActivity;
import com.image.video.compression.activity.MainActivity;
import com.image.video.compression.activity.SettingActivity;
import com.image.video.compression.loginAndVip.model.ApiModel;
import com.image.video.compression.loginAndVip.model.User;
import com.image.video.compression.loginAndVip.ui.LoginMiddleActivity;
import com.image.video.compression.loginAndVip.ui.VipActivity;
import com.image.video.compression.settings.AdConfig;
import com.image.video.compression.settings.AdSdkInitializer;
import com.image.video.compression.settings.BaseAdActivity;
import com.sun.net.httpserver.HttpServer;
import com.umeng.commonsdk.UMConfigure;

import appserver.AppServer;
import okhttp3.OkHttpClient;
import rxhttp.RxHttp;
import wxpay.WxPayService;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** The ad gates, the placeholder ads and the VIP purchase, driven as a user drives them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdsAndVipTest {
    /**
     * Each test gets a new temporary directory, deleted afterwards, and the server's state folder
     * is created inside it, so state one test's server writes is not seen by the next.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    /**
     * The server the app's requests are redirected to; it is started in setUp and stopped in
     * tearDown.
     */
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which is read back on the next line. The stub
        // data folder is a relative path, so it resolves against the directory the tests run from.
        server = AppServer.start(0, dir.newFolder("state"), new File("stubs/server/data"));
        int port = server.getAddress().getPort();
        // The app's server_url names the default port; requests go to this test's server.
        RxHttp.init(new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                .url(chain.request().url().newBuilder().port(port).build()).build())).build());
        // These static fields are set explicitly so each test starts from the same ad state,
        // whatever an earlier test left in them.
        AdConfig.adsDisabled = false;
        AdConfig.adEnabled = true;
        BaseAdActivity.lastInterstitialTime = 0;
        BaseAdActivity.lastBannerTime = 0;
        // Each test starts logged out; tests that need an account call register.
        UserSession.getInstance().logout();
        AdSdkInitializer.init(null);
        // Screens of earlier tests stay subscribed to the default bus, which outlives a test:
        // each test gets a new one, so an ad's close reaches only this test's screen.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        // Clearing the static field through reflection makes the next EventBus.getDefault() build
        // a new bus.
        bus.setAccessible(true);
        bus.set(null, null);
        // Runs whatever the steps above queued on the main looper before the test body starts.
        idle();
    }

    @After
    public void tearDown() {
        // Turns the paid answer off again, so a test that switches it on does not change the
        // outcome of later tests.
        WxPayService.answerPaidForTests(false);
        server.stop(0);
    }

    /**
     * Start shows the gate dialog first and then the ad dialog. Compression only completes once
     * both are closed, and the screen stays open until the ad is closed.
     */
    @Test
    public void compressStartShowsGateThenFullScreenAdThenCompresses() throws Exception {
        ArrayList<MediaModel> images = new ArrayList<>();
        images.add(image());
        // A plain activity acts as the launcher, so the intent built by
        // CompressImageActivity.LAUNCHER can be popped and replayed by open.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        CompressImageActivity.LAUNCHER.start(home, images);
        CompressImageActivity screen = open(home, CompressImageActivity.class);
        click(screen.findViewById(R.id.startButton));

        View gate = latestDialog();
        assertTrue(texts(gate).contains("开通会员即可免除广告"));
        // find matches whole texts only, so this checks that no view carries exactly 开通会员,
        // although the gate's message contains those characters.
        assertNull(find(gate, "开通会员"));
        click(find(gate, "关闭"));
        // Closing the gate makes the full-screen ad the newest dialog; at this point the screen
        // has not finished.
        View ad = latestDialog();
        assertTrue(texts(ad).contains("广告"));
        assertFalse(screen.isFinishing());
        click(find(ad, "关闭"));
        // The ad's close lets compression finish; the test polls until the screen is finishing and
        // then checks the completion toast.
        waitUntil(screen::isFinishing);
        assertEquals("压缩完成！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void splashShowsInItsContainerAndSkipGoesHome() throws Exception {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ViewGroup container = launcher.findViewById(R.id.splash_container);
        // The skip label appears only after the splash has loaded. Each round moves the main
        // looper 50 ms forward and sleeps 10 ms of real time, for up to 200 rounds. A label still
        // missing afterwards reaches click as null and fails there.
        for (int i = 0; i < 200 && find(container, "跳过") == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        click(find(container, "跳过"));
        // Skip starts MainActivity and finishes the launcher.
        assertEquals(MainActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        // Umeng initialises with the key and channel the launcher passes, without its failure toast.
        assertTrue(UMConfigure.getInitStatus());
        assertEquals("YOUR_UMENG_APP_KEY", UMConfigure.sAppkey);
        assertEquals(launcher.getString(R.string.channel), UMConfigure.sChannel);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void adsOffExportSendsLoggedOutUserToLoginAndNonVipToVipPage() throws Exception {
        // With adsDisabled set, the save tap leads to login or the VIP page, depending on the
        // session.
        AdConfig.adsDisabled = true;
        File video = new File(App.getContext().getCacheDir(), "clip.mp4");
        // The file holds 1000 zero bytes; the test only follows where the save button leads.
        Files.write(video.toPath(), new byte[1000]);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        EditVideoActivity.Launcher.launch(home, video.getPath());
        EditVideoActivity editor = open(home, EditVideoActivity.class);
        click(editor.findViewById(R.id.qib_save));
        // Logged out, the save tap starts the login screen with isBuy set to true.
        Intent login = shadowOf(editor).getNextStartedActivity();
        assertEquals(LoginMiddleActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("isBuy", false));

        // After registering a non-VIP account the same tap starts VipActivity. The null check
        // after it proves that this tap started exactly one activity.
        register("buyer3");
        click(editor.findViewById(R.id.qib_save));
        assertEquals(VipActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void bannerIsPlacedAndRemovedByDislike() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs queued work so the banner is attached before the child count is read.
        idle();
        ViewGroup banner = main.findViewById(R.id.bannerContainer);
        assertEquals(1, banner.getChildCount());
        // The × label sits inside the banner, and click climbs to its clickable ancestor. The
        // dislike dialog's list holds three entries, and choosing position 1 empties the banner
        // container.
        click(find(banner, "×"));
        ListView list = latestDialog().findViewById(R.id.lv_dislike_custom);
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void personalAdsEntryTogglesLabelAndSavedChoice() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        idle();
        RecyclerView list = settings.findViewById(R.id.recycler_setting);
        // Adapter position 4 is the personal-ads row. Its label names the opposite action: while
        // personal ads are on it reads 关闭个性化推送, and after one tap it reads 开启个性化推送 and
        // isAdNoticeOpen is false.
        assertEquals("关闭个性化推送", rowText(list));
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        idle();
        assertEquals("开启个性化推送", rowText(list));
        assertFalse(AdSdkInitializer.isAdNoticeOpen());
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        idle();
        assertEquals("关闭个性化推送", rowText(list));
        // The default false in getBoolean makes a missing isOpen key fail this check, so the
        // second tap must have written true.
        assertTrue(App.getContext().getSharedPreferences("ADNotice", Context.MODE_PRIVATE).getBoolean("isOpen", false));
    }

    @Test
    public void vipPageListsProductsAndBothPayMethodsEndUnpaid() throws Exception {
        register("buyer1");
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        // Prices arrive from the server asynchronously, so the test waits for the first plan's
        // price before reading any other field.
        waitUntil(() -> "¥68".equals(text(vip, R.id.price1)));
        // The first plan is selected when the page opens, so the pay text uses its price until
        // vipLayout2 is tapped.
        assertEquals("支付¥68开通永久会员", text(vip, R.id.payPrice));
        assertEquals("0.1/天", text(vip, R.id.priceDesc2));
        click(vip.findViewById(R.id.vipLayout2));
        assertEquals("支付¥38开通年度会员", text(vip, R.id.payPrice));

        // With the default pay method the submit ends in a 支付失败 dialog, and after switching to
        // payAli it ends in 支付取消. Neither result makes the user VIP or closes the page.
        click(vip.findViewById(R.id.submit));
        waitUntil(() -> texts(latestDialog()).contains("支付失败"));
        click(vip.findViewById(R.id.payAli));
        click(vip.findViewById(R.id.submit));
        waitUntil(() -> texts(latestDialog()).contains("支付取消"));
        assertFalse(UserSession.getInstance().isVip());
        assertFalse(vip.isFinishing());
    }

    @Test
    public void paidAnswerUpdatesVipOnServerAndSavesVipUser() throws Exception {
        register("buyer2");
        // Makes the payment service report success, so the submit goes on to update the VIP state.
        WxPayService.answerPaidForTests(true);
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        // Waits for the third plan's price, then buys that plan.
        waitUntil(() -> "¥12".equals(text(vip, R.id.price3)));
        click(vip.findViewById(R.id.vipLayout3));
        click(vip.findViewById(R.id.submit));
        waitUntil(vip::isFinishing);

        assertEquals("会员开通成功", ShadowToast.getTextOfLatestToast());
        // Reads back the user JSON saved under the key user in the userShared preferences; a
        // missing entry parses from the empty default.
        User saved = new Gson().fromJson(App.getContext().getSharedPreferences("userShared", Context.MODE_PRIVATE)
                .getString("user", ""), User.class);
        assertEquals(1, saved.getIsVip());
        assertEquals("1", saved.getVipType());
        assertFalse(saved.isOpenVipFaild());
        assertFalse(AdConfig.adEnabled);
    }

    /**
     * Registers an account through the server's doRegister endpoint and blocks until the answer
     * arrives. It copies the same pwd value into the returned user before saving that user as the
     * session, so callers continue as a logged-in, non-VIP user.
     */
    private static void register(String name) {
        ApiModel answer = RxHttp.postForm("api/doRegister").add("appid", "YOUR_APP_ID").add("username", name)
                .add("pwd", "e14fcd72fc01736928c70c08a0328de5").asClass(ApiModel.class).blockingFirst();
        User user = answer.getObj();
        user.setPassword("e14fcd72fc01736928c70c08a0328de5");
        UserSession.getInstance().saveUser(user);
    }

    /**
     * Writes a blank 40 by 30 PNG under the app cache and returns a MediaModel for it with the
     * same width and height.
     */
    private static MediaModel image() throws Exception {
        File file = new File(App.getContext().getCacheDir(), "a.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
        }
        return new MediaModel(file.getAbsolutePath(), 40, 30, 1, 0);
    }

    /**
     * Pops the next intent the from activity started and checks that it targets type. It then
     * builds that activity from the same intent through the full lifecycle and runs queued work,
     * so the extras reach the new screen as in a real launch.
     */
    private static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * The row must already be bound, or findViewHolderForAdapterPosition gives null. trim drops
     * the newline that texts appends.
     */
    private static String rowText(RecyclerView list) {
        return texts(list.findViewHolderForAdapterPosition(4).itemView).trim();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.getWindow().getDecorView();
    }

    /** Clicks the view, or the nearest clickable view holding it, as a tap on it would. */
    private static void click(View view) {
        // Climbs while the view has no click listener and still has a View parent. For example, a
        // label inside a clickable row has no listener, so the row receives the click.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Runs what the click posted, such as showing a dialog, before the caller looks for it.
        idle();
    }

    /**
     * Depth-first search, children in index order, for the first TextView whose text equals the
     * given text exactly; it returns null if there is none. contentEquals compares against the
     * CharSequence, so styled text matches too.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static String texts(View view) {
        // Each TextView's text plus a newline, followed by its children's texts depth-first, so a
        // contains check matches part of any label in the tree.
        StringBuilder out = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Up to 500 rounds of running the main looper and sleeping 20 ms of real time, roughly 10
     * seconds, so results from other threads can land. It fails if done is still false afterwards.
     */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
