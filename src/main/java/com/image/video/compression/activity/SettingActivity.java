/*
 * Builds the settings screen: a RecyclerView of actions, a user row and a VIP icon, each routed to
 * another activity according to login state. The list has four fixed entries. On the vivo channel
 * a fifth entry toggles personalised ads, and its label names the action a tap will take. onResume
 * refreshes the displayed user name through updateUsername, so changes made in screens opened from
 * here show on return. Views are looked up once and memoised by findCachedView.
 */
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
import org.jetbrains.anko.internals.AnkoInternals;

import java.util.ArrayList;
import java.util.HashMap;

public final class SettingActivity extends BaseActivity {

    /**
     * Map from view id to View, created on first use by findCachedView.
     */
    private HashMap viewCache;

    /**
     * With nobody signed in, the row shows the login/register prompt. For a signed-in user whose
     * login type is "2" it shows the nickname, otherwise the username.
     */
    private final void updateUsername() {
        String name;
        TextView textView = (TextView) findCachedView(ViewIds.username);
        if (UserSession.getInstance().isLoggedIn()) {
            User user = UserSession.getInstance().getCurrentUser();
            if ("2".equals(user.getLoginType())) {
                name = user.getNickName();
            } else {
                name = user.getUsername();
            }
        } else {
            name = "登录/注册";
        }
        textView.setText(name);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }


    /**
     * Returns the cached view or looks it up and stores it; a null lookup is cached as null, so
     * that id is searched again next time.
     */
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
        // Order matters: the click listener below maps positions 0 to 3 onto these four entries in
        // this order.
        ArrayList<String> items = CollectionsKt.arrayListOf(new String[]{"给点意见", "关于我们", "隐私政策", "用户协议"});
        if ("vivo".equals(getString(R.string.channel))) {
            // The label is the opposite of the current state, e.g. with notices open it offers to
            // close them. Position 4 therefore exists only on the vivo channel.
            items.add(AdSdkInitializer.isAdNoticeOpen() ? "关闭个性化推送" : "开启个性化推送");
        }
        SettingAdapter settingAdapter = new SettingAdapter(items);
        settingAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                if (position == 0) {
                    AnkoInternals.internalStartActivity(SettingActivity.this, FeedbackActivity.class, new Pair[0]);
                } else if (position == 1) {
                    AnkoInternals.internalStartActivity(SettingActivity.this, AboutUsActivity.class, new Pair[0]);
                } else if (position == 2) {
                    // Positions 2 and 3 reuse PrivacyActivity with type 0 for the privacy policy
                    // and 1 for the user agreement.
                    PrivacyActivity.companion.start(SettingActivity.this, 0);
                } else if (position == 3) {
                    PrivacyActivity.companion.start(SettingActivity.this, 1);
                } else if (position == 4) {
                    // Toggle personalized recommendations and update the item label
                    if (AdSdkInitializer.isAdNoticeOpen()) {
                        // Example: with notices open, the row reads close. A tap relabels it to
                        // open, turns personalised ads off and toasts that recommendations are
                        // off. The return keeps the enabling branch below from also running.
                        settingAdapter.setData(position, "开启个性化推送");
                        AdSdkInitializer.setPersonalAdsEnabled(false);
                        Toast.makeText(SettingActivity.this, "个性化推荐已关闭", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    settingAdapter.setData(position, "关闭个性化推送");
                    AdSdkInitializer.setPersonalAdsEnabled(true);
                    Toast.makeText(SettingActivity.this, "个性化推荐已开启", Toast.LENGTH_SHORT).show();
                }
            }
        });
        RecyclerView recyclerView = (RecyclerView) findCachedView(ViewIds.recycler_setting);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(settingAdapter);
        ((LinearLayout) findCachedView(ViewIds.userInfoLayout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // A signed-in user goes to the profile screen. Otherwise the login flow starts
                // with false, where the VIP icon below passes true.
                if (UserSession.getInstance().isLoggedIn()) {
                    SettingActivity.this.startActivity(new Intent(activity, UserActivity.class));
                } else {
                    LoginMiddleActivity.launcher.launch(activity, false);
                }
            }
        });
        ((ImageView) findCachedView(ViewIds.vipIcon)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Opens VipActivity only for a signed-in user; otherwise starts the same login
                // flow as the user row, but with true.
                if (UserSession.getInstance().isLoggedIn()) {
                    SettingActivity.this.startActivity(new Intent(activity, VipActivity.class));
                } else {
                    LoginMiddleActivity.launcher.launch(activity, true);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here rather than in init keeps the name current after returning from the
        // login or profile screen.
        updateUsername();
    }
}
