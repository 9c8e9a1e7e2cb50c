/*
 * Base screen that builds each activity in a fixed order in onCreate: status bar style, enter
 * animation, initBeforeLayout, the layout from getLayoutId, ButterKnife binding, then init. It
 * holds one tip dialog and one loading dialog, which the show and dismiss helpers replace or close
 * and onDestroy cancels. Request code 1025 goes to turnSystemPermissionBack and every other
 * request to onOtherActivityResult. EventBus registration happens only through registerEventBus,
 * and onDestroy unregisters.
 */
package com.image.video.compression.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.image.video.compression.R;
import com.qmuiteam.qmui.arch.QMUIActivity;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends QMUIActivity {

    /**
     * Both refer to this activity once onCreate has run and are null before it.
     */
    protected BaseActivity activity;
    protected Context context;

    private QMUITipDialog tipDialog;// 全局提示Dialog

    private QMUITipDialog loadingDialog; // 全局加载框

    protected abstract int getLayoutId();

    protected abstract void init();


    /**
     * Runs before setContentView, for work that has to come first; empty by default.
     */
    protected void initBeforeLayout() {

    }

    /**
     * Hook for results with request code 1025; the default only prints a line.
     */
    protected void turnSystemPermissionBack() {
        System.out.println("BaseActivity-turnSystemPermissionBack");
    }

    /**
     * True makes onCreate set a translucent status bar; false sets light status bar mode instead.
     */
    protected boolean isFullScreenStatusBar() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1025:
                turnSystemPermissionBack();
                break;
            default:
                onOtherActivityResult(requestCode,resultCode,data);
                break;
        }
    }

    /**
     * Gets every activity result whose request code is not 1025; empty by default.
     */
    protected void onOtherActivityResult(int requestCode, int resultCode, Intent data) {}

    /**
     * Back runs through handleBack, hidePanels and doOnBackPressed, so a screen can take it over at
     * the step it needs; the last step leaves the screen.
     */
    @Override
    public void onBackPressed() {
        handleBack();
    }

    protected void handleBack() {
        hidePanels();
    }

    protected void hidePanels() {
        doOnBackPressed();
    }

    protected void doOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the closing screen uses the back animations in place of the
        // default transition.
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }

    /**
     * 关闭全局提示框
     */
    private void dismissTipDialog() {
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
    }

    /**
     * 关闭全局加载框
     */
    protected void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 需要加载框时使用
     */
    protected void showLoading(String tip) {
        // Any earlier loading dialog is closed first, so dismissLoadingDialog closes the one left.
        dismissLoadingDialog();
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        builder.setTipWord(tip);
        loadingDialog = builder.create();
        loadingDialog.show();
    }

    /**
     * 需要不可取消的加载框时使用
     */
    protected void showNonCancelableLoading(String tip) {
        dismissLoadingDialog();
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        builder.setTipWord(tip);
        loadingDialog = builder.create(false);
        loadingDialog.show();
    }

    /**
     * 对话框提示失败
     */
    protected void showFailTip(View view, String message) {
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL);
        builder.setTipWord(message);
        tipDialog = builder.create();
        tipDialog.show();
        // After 1000 ms the dismiss closes whatever tip the field holds then, so a newer tip shown
        // within that time is the one closed.
        view.postDelayed(this::dismissTipDialog, 1000);
    }

    /**
     * 对话框提示信息
     */
    protected void showSuccessTip(View view, String message) {
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO);
        builder.setTipWord(message);
        tipDialog = builder.create();
        tipDialog.show();
        view.postDelayed(this::dismissTipDialog, 1000);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFullScreenStatusBar()) {
            QMUIStatusBarHelper.translucent(this);
        } else {
            QMUIStatusBarHelper.setStatusBarLightMode(this);
        }
        context = this;
        activity = this;
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        initBeforeLayout();
        // ButterKnife can bind only once the layout is set, and init runs after both, so views are
        // bound by the time init uses them.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        init();
    }

    protected void registerEventBus() {
        // EventBus refuses a second register of the same subscriber, so the check lets this be
        // called more than once.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        // Dialogs are cancelled after super.onDestroy and the fields cleared, so the activity
        // holds no dialog once destroyed.
        if (tipDialog != null) {
            tipDialog.cancel();
            tipDialog = null;
        }
        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }
}
