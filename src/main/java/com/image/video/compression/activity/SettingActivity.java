package com.image.video.compression.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.image.video.compression.R;
import com.image.video.compression.ViewIds;
import com.image.video.compression.account.UserSession;
import com.image.video.compression.adapter.SettingAdapter;
import com.image.video.compression.base.BaseActivity;
import com.image.video.compression.loginAndVip.model.User;
import com.image.video.compression.loginAndVip.ui.LoginMiddleActivity;
import com.image.video.compression.loginAndVip.ui.UserActivity;
import com.image.video.compression.loginAndVip.ui.VipActivity;
import com.image.video.compression.settings.AdSdkInitializer;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import h.i_2;
import h.x.d.j_2;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Settings screen with feedback, about, policy and agreement entries, a login/VIP header, and, on
 * the vivo channel, a personalised-ad toggle.
 */
public final class SettingActivity extends BaseActivity {

    private HashMap viewCache;

    /**
     * Static accessor so the anonymous listeners can reach the inherited activity field.
     */
    public static final BaseActivity contextOf(SettingActivity settingsActivity) {
        return settingsActivity.activity;
    }

    /**
     * Logged-in users with login type "2" show their nickname and others their username;
     * logged-out users see the login/register prompt.
     */
    private final void updateUsername() {
        String nickName;
        TextView textView = (TextView) findView(ViewIds.username);
        j_2.d(textView, "username");
        UserSession curUser = UserSession.getInstance();
        j_2.d(curUser, "UserManager.getInstance()");
        if (curUser.isLoggedIn()) {
            UserSession curUser2 = UserSession.getInstance();
            j_2.d(curUser2, "UserManager.getInstance()");
            User curUser3 = curUser2.getCurrentUser();
            j_2.d(curUser3, "UserManager.getInstance().curUser");
            if (j_2.a("2", curUser3.getLoginType())) {
                UserSession curUser4 = UserSession.getInstance();
                j_2.d(curUser4, "UserManager.getInstance()");
                User curUser5 = curUser4.getCurrentUser();
                j_2.d(curUser5, "UserManager.getInstance().curUser");
                nickName = curUser5.getNickName();
            } else {
                UserSession curUser6 = UserSession.getInstance();
                j_2.d(curUser6, "UserManager.getInstance()");
                User curUser7 = curUser6.getCurrentUser();
                j_2.d(curUser7, "UserManager.getInstance().curUser");
                nickName = curUser7.getUsername();
            }
        } else {
            nickName = "登录/注册";
        }
        textView.setText(nickName);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }


    public View findView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        this.viewCache.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }
    @Override
    protected void init() {
        ((QMUITopBarLayout) findView(ViewIds.topBar)).y("设置");
        ((QMUITopBarLayout) findView(ViewIds.topBar)).p().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SettingActivity.this.finish();
            }
        });
        // The click handler below relies on this order: positions 0 to 3 map to these four
        // entries.
        ArrayList<String> asList = h.r.j_2.c(new String[]{"给点意见", "关于我们", "隐私政策", "用户协议"});
        if (j_2.a("vivo", getString(R.string.channel))) {
            // This fifth entry exists only on the vivo channel, so position 4 can only be clicked
            // there; its label reflects the current setting.
            asList.add(AdSdkInitializer.isAdNoticeOpen() ? "关闭个性化推送" : "开启个性化推送");
        }
        SettingAdapter settingAdapter = new SettingAdapter(asList);
        settingAdapter.Q(new com.chad.library.a.a.c.d_2() {
            @Override
            public final void a(com.chad.library.a.a.a<?, ?> adapter, View view, int i) {
                j_2.e(adapter, "<anonymous parameter 0>");
                j_2.e(view, "<anonymous parameter 1>");
                if (i == 0) {
                    org.jetbrains.anko.c.a.c(SettingActivity.this, FeedbackActivity.class, new i_2[0]);
                } else if (i == 1) {
                    org.jetbrains.anko.c.a.c(SettingActivity.this, AboutUsActivity.class, new i_2[0]);
                } else if (i == 2) {
                    PrivacyActivity.companion.start(SettingActivity.this, 0);
                } else if (i == 3) {
                    PrivacyActivity.companion.start(SettingActivity.this, 1);
                } else if (i == 4) {
                    // Toggle personalized recommendations and update the item label
                    if (AdSdkInitializer.isAdNoticeOpen()) {
                        settingAdapter.J(i, "开启个性化推送");
                        AdSdkInitializer.setPersonalAdsEnabled(false);
                        Toast makeText = Toast.makeText(SettingActivity.this, "个性化推荐已关闭", 0);
                        makeText.show();
                        j_2.b(makeText, "Toast\n        .makeText…         show()\n        }");
                        return;
                    }
                    settingAdapter.J(i, "关闭个性化推送");
                    AdSdkInitializer.setPersonalAdsEnabled(true);
                    Toast makeText2 = Toast.makeText(SettingActivity.this, "个性化推荐已开启", 0);
                    makeText2.show();
                    j_2.b(makeText2, "Toast\n        .makeText…         show()\n        }");
                }
            }
        });
        int i = ViewIds.recycler_setting;
        RecyclerView recyclerView = (RecyclerView) findView(i);
        j_2.d(recyclerView, "recycler_setting");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        RecyclerView recyclerView2 = (RecyclerView) findView(i);
        j_2.d(recyclerView2, "recycler_setting");
        recyclerView2.setAdapter(settingAdapter);
        ((LinearLayout) findView(ViewIds.userInfoLayout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                UserSession curUser = UserSession.getInstance();
                j_2.d(curUser, "UserManager.getInstance()");
                if (curUser.isLoggedIn()) {
                    SettingActivity.this.startActivity(new Intent(SettingActivity.contextOf(SettingActivity.this), UserActivity.class));
                } else {
                    // The boolean passed to the login launcher differs between the header tap
                    // (false) and the VIP icon tap (true).
                    LoginMiddleActivity.launcher.start(SettingActivity.contextOf(SettingActivity.this), false);
                }
            }
        });
        ((ImageView) findView(ViewIds.vipIcon)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                UserSession curUser = UserSession.getInstance();
                j_2.d(curUser, "UserManager.getInstance()");
                if (curUser.isLoggedIn()) {
                    SettingActivity.this.startActivity(new Intent(SettingActivity.contextOf(SettingActivity.this), VipActivity.class));
                } else {
                    LoginMiddleActivity.launcher.start(SettingActivity.contextOf(SettingActivity.this), true);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // Refreshes the name on each return, so a login or logout done on another screen shows up
        // here.
        super.onResume();
        updateUsername();
    }
}
