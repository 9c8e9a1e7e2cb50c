/*
 * Walks the settings and account screens under Robolectric, clicking views and typing into fields
 * as a user would. The stub AppServer is started fresh for each test on a free port, with its
 * state in a temporary folder. Each test begins logged out on a built settings screen, and every
 * later screen is built from the intent the previous one started. Server answers arrive
 * asynchronously, so waitUntil keeps idling the main looper until the expected state appears. tip
 * reads the text of the latest dialog to check validation and loading messages.
 */
package com.image.video.compression.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.image.video.compression.R;
import com.image.video.compression.activity.AboutUsActivity;
import com.image.video.compression.activity.FeedbackActivity;
import com.image.video.compression.activity.PrivacyActivity;
import com.image.video.compression.activity.SettingActivity;
import com.image.video.compression.loginAndVip.model.User;
import com.image.video.compression.loginAndVip.ui.ChangePasswordActivity;
import com.image.video.compression.loginAndVip.ui.LoginActivity;
import com.image.video.compression.loginAndVip.ui.LoginMiddleActivity;
import com.image.video.compression.loginAndVip.ui.RegisterActivity;
import com.image.video.compression.loginAndVip.ui.UserActivity;
import com.image.video.compression.loginAndVip.ui.VipActivity;
import com.image.video.compression.wxapi.WXEntryActivity;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import appserver.AppServer;
import okhttp3.OkHttpClient;
import rxhttp.RxHttp;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** The settings and account screens, driven as a user drives them, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private HttpServer server;
    private ActivityController<SettingActivity> settings;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, and each test gets a new state folder, so
        // registered users never carry over between tests.
        server = AppServer.start(0, dir.newFolder("state"));
        int port = server.getAddress().getPort();
        // Every request keeps its URL except the port, which is rewritten to the stub server's
        // port.
        RxHttp.init(new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                .url(chain.request().url().newBuilder().port(port).build()).build())).build());
        // UserSession is a singleton, so logging out here clears any user left by an earlier test
        // before settings is built.
        UserSession.getInstance().logout();
        // The controller is kept, not just the activity, so tests can pause and resume settings to
        // make it show the current session.
        settings = Robolectric.buildActivity(SettingActivity.class).setup();
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void newUserRegistersLogsOutLogsInAndChangesPassword() throws Exception {
        assertEquals("登录/注册", text(settings.get(), R.id.username));
        click(settings.get(), R.id.userInfoLayout);
        LoginMiddleActivity middle = next(settings.get(), LoginMiddleActivity.class);
        click(middle, R.id.register);
        // peek reads the started intent without consuming it, so next can still take it. The same
        // intent is later used to hand the register result back to middle.
        Intent registerIntent = shadowOf(middle).peekNextStartedActivityForResult().intent;
        RegisterActivity register = next(middle, RegisterActivity.class);
        type(register, R.id.et_account, "tester01");
        type(register, R.id.et_pass, "12345");
        // Five characters fail the minimum-length check, and differing passwords then fail the
        // match check. Only with both fixed and the agreement ticked does register finish.
        click(register, R.id.register);
        assertEquals("密码的长度不能少于6个字符", tip());
        type(register, R.id.et_pass, "secret1");
        type(register, R.id.et_pass1, "secret2");
        click(register, R.id.register);
        assertEquals("密码不一致", tip());
        type(register, R.id.et_pass1, "secret1");
        click(register, R.id.agreeLayout);
        click(register, R.id.register);
        waitUntil(register::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        // The session holds the MD5 hex of the password, not the password itself.
        assertEquals(HexUtil.md5Hex("secret1"), UserSession.getInstance().getCurrentUser().getPassword());
        // The result is delivered to middle by hand, and receiving it makes middle finish.
        shadowOf(middle).receiveResult(registerIntent, Activity.RESULT_OK, null);
        assertTrue(middle.isFinishing());
        // Pausing and resuming makes settings reread the session, so the new username shows.
        settings.pause().resume();
        assertEquals("tester01", text(settings.get(), R.id.username));

        UserActivity user = userCentre();
        assertEquals("tester01", text(user, R.id.username));
        assertEquals("未开通", text(user, R.id.vipState));
        assertEquals("未开通会员", text(user, R.id.vipType));
        click(user, R.id.continueVip);
        assertEquals(VipActivity.class.getName(), shadowOf(user).getNextStartedActivity().getComponent().getClassName());
        click(user, R.id.loginOut);
        assertTrue(user.isFinishing());
        assertFalse(UserSession.getInstance().isLoggedIn());
        settings.pause().resume();
        assertEquals("登录/注册", text(settings.get(), R.id.username));

        // The VIP icon asks for a login that goes on to the VIP page for a user who is not VIP.
        LoginActivity login = loginScreen(R.id.vipIcon);
        // A wrong password brings up the error tip and leaves the session logged out.
        login(login, "tester01", "wrong12");
        waitUntil(() -> tip().equals("账号或密码错误"));
        assertFalse(UserSession.getInstance().isLoggedIn());
        login(login, "tester01", "secret1");
        waitUntil(login::isFinishing);
        // A non-VIP user logging in from the VIP icon is sent on to the VIP page.
        assertEquals(VipActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        user = userCentre();
        click(user, R.id.changePassword);
        ChangePasswordActivity change = next(user, ChangePasswordActivity.class);
        type(change, R.id.et_pass, "secret1");
        type(change, R.id.et_pass1, "secret22");
        type(change, R.id.et_pass2, "secret22");
        click(change, R.id.edit);
        waitUntil(change::isFinishing);
        click(user, R.id.loginOut);
        login = loginScreen(R.id.userInfoLayout);
        login(login, "tester01", "secret22");
        waitUntil(login::isFinishing);
        // Logging in with the new password, and the stored MD5 matching it, show that both the
        // server and the session took the change.
        assertEquals(HexUtil.md5Hex("secret22"), UserSession.getInstance().getCurrentUser().getPassword());
    }

    @Test
    public void secondLoginTapLeavesNoLoadingDialogOpen() throws Exception {
        LoginActivity login = loginScreen(R.id.userInfoLayout);
        login(login, "nobody01", "secret1");
        // A second tap while the first login is in flight must still leave no loading dialog
        // showing once both answers are in. The user does not exist, so neither attempt logs in.
        click(login, R.id.login);
        waitUntil(() -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(dialog -> dialog.isShowing() && texts(dialog.getWindow().getDecorView()).equals("正在登录...")));
        assertFalse(UserSession.getInstance().isLoggedIn());
    }

    @Test
    public void wechatAnswerLogsInNewWechatUser() throws Exception {
        click(settings.get(), R.id.userInfoLayout);
        LoginMiddleActivity middle = next(settings.get(), LoginMiddleActivity.class);
        click(middle, R.id.wechat);
        // WeChat sign-in is refused with a tip until the agreement is ticked.
        assertEquals("请阅读并勾选用户协议", tip());
        click(middle, R.id.agreeLayout);
        click(middle, R.id.wechat);

        // WeChat answers the sign-in through its SDK's channel to the app's entry activity.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "code-of-a-new-user";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The bundle carries the auth response fields plus the token key, and is sent with the
        // sendresp content to this app's package.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        Application app = RuntimeEnvironment.getApplication();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        // The SDK delivers the message as a started activity, which is then built; WXEntryActivity
        // finishes as soon as it has handled it.
        assertTrue(MMessageActV2.send(app, args));
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get().isFinishing());

        waitUntil(middle::isFinishing);
        User user = UserSession.getInstance().getCurrentUser();
        // Login type 2 marks a WeChat login, and the new user's nickname starts with a fixed
        // prefix.
        assertEquals("2", user.getLoginType());
        assertTrue(user.getNickName().startsWith("微信用户"));
        settings.pause().resume();
        assertEquals(user.getNickName(), text(settings.get(), R.id.username));
    }

    @Test
    public void settingsEntriesOpenTheirScreens() throws Exception {
        RecyclerView list = settings.get().findViewById(R.id.recycler_setting);
        shadowOf(Looper.getMainLooper()).idle();
        // Positions 2 and 3 both open PrivacyActivity and are told apart by a type extra of 0 and
        // 1.
        String[] screens = {FeedbackActivity.class.getName(), AboutUsActivity.class.getName(),
                PrivacyActivity.class.getName(), PrivacyActivity.class.getName()};
        for (int i = 0; i < 4; i++) {
            list.findViewHolderForAdapterPosition(i).itemView.performClick();
            // getNextStartedActivity consumes each intent, so every pass sees only the intent
            // started by its own click.
            Intent intent = shadowOf(settings.get()).getNextStartedActivity();
            assertEquals(screens[i], intent.getComponent().getClassName());
            if (i >= 2) {
                assertEquals(i - 2, intent.getIntExtra("type", -1));
            }
        }
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("客服QQ：" + AppConfig.qq, text(about, R.id.tvCustomerService));
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        click(feedback, R.id.submit);
        // Submitting shows a thank-you toast and closes the screen.
        assertEquals("谢谢您的宝贵意见~", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }

    /**
     * Pausing and resuming first makes settings reflect the session; with a user logged in, the
     * header opens the user centre rather than login.
     */
    private UserActivity userCentre() {
        settings.pause().resume();
        click(settings.get(), R.id.userInfoLayout);
        return next(settings.get(), UserActivity.class);
    }

    /**
     * The agreement is ticked here so that every login made through this helper passes the
     * agreement check.
     */
    private LoginActivity loginScreen(int entry) {
        click(settings.get(), entry);
        LoginMiddleActivity middle = next(settings.get(), LoginMiddleActivity.class);
        click(middle, R.id.login);
        LoginActivity login = next(middle, LoginActivity.class);
        click(login, R.id.agreeLayout);
        return login;
    }

    private static void login(LoginActivity login, String name, String password) {
        type(login, R.id.et_account, name);
        type(login, R.id.et_pass, password);
        click(login, R.id.login);
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs the work the click posted, but server answers still need waitUntil.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the latest tip or loading dialog. */
    private static String tip() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // If no dialog has ever been shown, the result is an empty string.
        return dialog == null ? "" : texts(dialog.getWindow().getDecorView());
    }

    private static String texts(View view) {
        // A TextView ends the walk. Otherwise the children's texts are joined in tree order with
        // no separator, which is why a loading dialog compares equal to its single message.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /** Runs the main looper until the server's answer has reached the screen (at most 10 s). */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // At most 500 passes of a 20 ms sleep bound the wait near 10 s. The final assert fails the
        // test if the condition never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
