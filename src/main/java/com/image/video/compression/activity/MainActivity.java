/*
 * Shows the home screen: a top bar with a settings button, a list of four tool entries and a
 * banner ad area. Tapping an entry launches a media picker whose request code equals the entry's
 * position. A single result callback sends the picked paths to the compress or edit screen chosen
 * by that code. The second entry is gated by the inherited checkLoginAndVip, and its picker opens
 * only from onProceed. Views are reached through a lazily built id cache.
 */
package com.image.video.compression.activity;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.doris.media.picker.model.MediaPickerParameter;
import com.doris.media.picker.result.contract.MediaPickerContract;
import com.image.video.compression.R;
import com.image.video.compression.ViewIds;
import com.image.video.compression.adapter.MainAdapter;
import com.image.video.compression.settings.BaseAdActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;

public final class MainActivity extends BaseAdActivity {

    /**
     * Assigned in setupContent during init; the clicks and the onProceed call that use it can only
     * arrive after init has finished.
     */
    private ActivityResultLauncher<MediaPickerParameter> pickerLauncher;

    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void init() {
        // Applies fade animations to the transition into this screen.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        setupContent();

        // 显示横幅广告
        FrameLayout bannerContainer = (FrameLayout) findCachedView(ViewIds.bannerContainer);
        showBannerAd(bannerContainer);
    }

    private void setupContent() {
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).setTitle(R.string.app_name);
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).setTitleGravity(Gravity.START);
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).addRightImageButton(R.mipmap.ic_main_setting, R.id.top_bar_right_image)
                .setOnClickListener(v -> {
            AnkoInternals.internalStartActivity(MainActivity.this, SettingActivity.class, new Pair[0]);
        });

        // The icon order fixes the positions: the first icon here is position 0, and both the
        // click switch and the result switch key off these same positions.
        MainAdapter mainAdapter = new MainAdapter(CollectionsKt.arrayListOf(new Integer[]{
                R.mipmap.ic_main_item3,
                R.mipmap.ic_main_item4,
                R.mipmap.ic_main_item1,
                R.mipmap.ic_main_item2
        }));
        mainAdapter.setOnItemClickListener((adapter, view, position) -> {
            switch (position) {
                case 0:
                    // Position 0 picks up to 50 images, and the result sends all of their paths to
                    // CompressImageActivity.
                    pickerLauncher.launch(new MediaPickerParameter()
                            .max(50)
                            .statusThemeDark()
                            .pageColor(Color.BLACK)
                            .requestCode(0));
                    break;
                case 1:
                    // Position 1 does not open the picker directly; it goes through
                    // checkLoginAndVip, and the picker is launched from onProceed.
                    checkLoginAndVip();
                    break;
                case 2:
                    // Position 2 sets no max, and only the first picked path reaches
                    // EditImageActivity.
                    pickerLauncher.launch(new MediaPickerParameter()
                            .statusThemeDark()
                            .pageColor(Color.BLACK)
                            .requestCode(2));
                    break;
                case 3:
                    // Position 3 picks videos, and only the first path reaches EditVideoActivity.
                    pickerLauncher.launch(new MediaPickerParameter()
                            .video()
                            .statusThemeDark()
                            .pageColor(Color.BLACK)
                            .requestCode(3));
                    break;
            }
        });
        RecyclerView recyclerMain = (RecyclerView) findCachedView(ViewIds.recyclerMain);
        recyclerMain.setLayoutManager(new LinearLayoutManager(this));

        recyclerMain.setAdapter(mainAdapter);

        // Registration has to happen before the activity is started, which holds here because
        // setupContent runs from init; registering later in the lifecycle throws.
        pickerLauncher = registerForActivityResult(new MediaPickerContract(), result -> {
            // A result that is not a pick is dropped.
            if (result.isPicker()) {
                switch (result.getRequestCode()) {
                    case 3:
                        EditVideoActivity.Launcher.launch(context, result.getFirstPath());
                        break;
                    case 2:

                        EditImageActivity.start(context, result.getFirstPath());
                        break;
                    case 1:
                        // Code 1 comes only from onProceed, and it sends every picked video path
                        // to CompressVideoActivity.
                        CompressVideoActivity.Companion.start(context, result.getData());
                        break;
                    case 0:
                        CompressImageActivity.LAUNCHER.start(context, result.getData());
                        break;
                }
            }
        });

    }

    @Override
    protected void onProceed() {

        super.onProceed();
        // Calls super first, then posts the launch to the top bar's message queue so the picker
        // opens after the current UI work; request code 1 routes the result to video compression.
        findCachedView(ViewIds.topBar).post(() -> pickerLauncher.launch(new MediaPickerParameter()
                .video()
                .max(50)
                .statusThemeDark()
                .pageColor(Color.BLACK)
                .requestCode(1)));
    }

    /**
     * Uses the same lazy cache as in FeedbackActivity: findViewById runs once per id, and a null
     * result is looked up again on the next call.
     */
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
