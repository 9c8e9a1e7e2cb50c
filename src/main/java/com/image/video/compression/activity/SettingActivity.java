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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.anko.internals.AnkoInternals;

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
        TextView textView = (TextView) findCachedView(ViewIds.username);
        Intrinsics.checkNotNullExpressionValue(textView, "username");
        UserSession curUser = UserSession.getInstance();
        Intrinsics.checkNotNullExpressionValue(curUser, "UserManager.getInstance()");
        if (curUser.isLoggedIn()) {
            UserSession curUser2 = UserSession.getInstance();
            Intrinsics.checkNotNullExpressionValue(curUser2, "UserManager.getInstance()");
            User curUser3 = curUser2.getCurrentUser();
            Intrinsics.checkNotNullExpressionValue(curUser3, "UserManager.getInstance().curUser");
            if (Intrinsics.areEqual("2", curUser3.getLoginType())) {
                UserSession curUser4 = UserSession.getInstance();
                Intrinsics.checkNotNullExpressionValue(curUser4, "UserManager.getInstance()");
                User curUser5 = curUser4.getCurrentUser();
                Intrinsics.checkNotNullExpressionValue(curUser5, "UserManager.getInstance().curUser");
                nickName = curUser5.getNickName();
            } else {
                UserSession curUser6 = UserSession.getInstance();
                Intrinsics.checkNotNullExpressionValue(curUser6, "UserManager.getInstance()");
                User curUser7 = curUser6.getCurrentUser();
                Intrinsics.checkNotNullExpressionValue(curUser7, "UserManager.getInstance().curUser");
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


    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        View found = findViewById(id);
        this.viewCache.put(Integer.valueOf(id), found);
        return found;
    }
    @Override
    protected void init() {
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).setTitle("设置");
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SettingActivity.this.finish();
            }
        });
        // The click handler below relies on this order: positions 0 to 3 map to these four
        // entries.
        ArrayList<String> items = CollectionsKt.arrayListOf(new String[]{"给点意见", "关于我们", "隐私政策", "用户协议"});
        if (Intrinsics.areEqual("vivo", getString(R.string.channel))) {
            // This fifth entry exists only on the vivo channel, so position 4 can only be clicked
            // there; its label reflects the current setting.
            items.add(AdSdkInitializer.isAdNoticeOpen() ? "关闭个性化推送" : "开启个性化推送");
        }
        SettingAdapter settingAdapter = new SettingAdapter(items);
        settingAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                Intrinsics.checkNotNullParameter(adapter, "<anonymous parameter 0>");
                Intrinsics.checkNotNullParameter(view, "<anonymous parameter 1>");
                if (position == 0) {
                    AnkoInternals.internalStartActivity(SettingActivity.this, FeedbackActivity.class, new Pair[0]);
                } else if (position == 1) {
                    AnkoInternals.internalStartActivity(SettingActivity.this, AboutUsActivity.class, new Pair[0]);
                } else if (position == 2) {
                    PrivacyActivity.companion.start(SettingActivity.this, 0);
                } else if (position == 3) {
                    PrivacyActivity.companion.start(SettingActivity.this, 1);
                } else if (position == 4) {
                    // Toggle personalized recommendations and update the item label
                    if (AdSdkInitializer.isAdNoticeOpen()) {
                        settingAdapter.setData(position, "开启个性化推送");
                        AdSdkInitializer.setPersonalAdsEnabled(false);
                        Toast makeText = Toast.makeText(SettingActivity.this, "个性化推荐已关闭", Toast.LENGTH_SHORT);
                        makeText.show();
                        Intrinsics.checkNotNullExpressionValue(makeText, "Toast\n        .makeText…         show()\n        }");
                        return;
                    }
                    settingAdapter.setData(position, "关闭个性化推送");
                    AdSdkInitializer.setPersonalAdsEnabled(true);
                    Toast makeText2 = Toast.makeText(SettingActivity.this, "个性化推荐已开启", Toast.LENGTH_SHORT);
                    makeText2.show();
                    Intrinsics.checkNotNullExpressionValue(makeText2, "Toast\n        .makeText…         show()\n        }");
                }
            }
        });
        int i = ViewIds.recycler_setting;
        RecyclerView recyclerView = (RecyclerView) findCachedView(i);
        Intrinsics.checkNotNullExpressionValue(recyclerView, "recycler_setting");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        RecyclerView recyclerView2 = (RecyclerView) findCachedView(i);
        Intrinsics.checkNotNullExpressionValue(recyclerView2, "recycler_setting");
        recyclerView2.setAdapter(settingAdapter);
        ((LinearLayout) findCachedView(ViewIds.userInfoLayout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                UserSession curUser = UserSession.getInstance();
                Intrinsics.checkNotNullExpressionValue(curUser, "UserManager.getInstance()");
                if (curUser.isLoggedIn()) {
                    SettingActivity.this.startActivity(new Intent(SettingActivity.contextOf(SettingActivity.this), UserActivity.class));
                } else {
                    // The boolean passed to the login launcher differs between the header tap
                    // (false) and the VIP icon tap (true).
                    LoginMiddleActivity.launcher.launch(SettingActivity.contextOf(SettingActivity.this), false);
                }
            }
        });
        ((ImageView) findCachedView(ViewIds.vipIcon)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                UserSession curUser = UserSession.getInstance();
                Intrinsics.checkNotNullExpressionValue(curUser, "UserManager.getInstance()");
                if (curUser.isLoggedIn()) {
                    SettingActivity.this.startActivity(new Intent(SettingActivity.contextOf(SettingActivity.this), VipActivity.class));
                } else {
                    LoginMiddleActivity.launcher.launch(SettingActivity.contextOf(SettingActivity.this), true);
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
