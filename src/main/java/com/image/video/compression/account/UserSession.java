/*
 * Keeps the one logged-in user for the process and persists it as JSON under the "user" key of the
 * private "userShared" preferences. It switches AdConfig.adEnabled off for VIP users and back on
 * at logout. loadSavedUser restores the stored user and then calls refreshSession, which posts the
 * stored credentials to the server and, on a 200 reply, stores the returned user through saveUser.
 * getCurrentUser, isLoggedIn and isVip all read the single shared currentUser field.
 */
package com.image.video.compression.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.image.video.compression.App;
import com.image.video.compression.loginAndVip.model.ApiModel;
import com.image.video.compression.loginAndVip.model.User;
import com.image.video.compression.settings.AdConfig;

import io.reactivex.rxjava3.observers.DisposableObserver;
import rxhttp.RxHttp;
import rxhttp.RxHttpForm;

public class UserSession {
    private User currentUser;

    private UserSession() {
    }

    /**
     * The holder class creates INSTANCE on the first getInstance call, and JVM class
     * initialization makes that happen once even with concurrent callers.
     */
    private static final class SingletonHolder {
        private static final UserSession INSTANCE = new UserSession();
    }

    public static UserSession getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public User getCurrentUser() {
        return currentUser;
    }

    public void loadSavedUser() {
        SharedPreferences pref = App.getContext().getSharedPreferences("userShared", Context.MODE_PRIVATE);
        String userStr=pref.getString("user", "");
        try {
            // On malformed JSON the exception is printed and currentUser keeps its previous value;
            // refreshSession still runs below.
            currentUser = new Gson().fromJson(userStr, User.class);
            // This only turns ads off; a non-VIP saved user leaves adEnabled as it was.
            if (currentUser != null && currentUser.getIsVip() == 1) {
                AdConfig.adEnabled = false;
            }
        }catch (JsonSyntaxException e){
            e.printStackTrace();
        }
        refreshSession();
    }

    public boolean isLoggedIn() {
        return currentUser != null;
    }

    public boolean isVip() {
        // VIP means exactly getIsVip() == 1; any other value, or no user, counts as not VIP.
        if (currentUser==null)return false;
        if (currentUser.getIsVip() == 1) {
            return true;
        }

        return false;
    }

    public void logout() {
        AdConfig.adEnabled = true;
        this.currentUser = null;
        SharedPreferences settings = App.getContext().getSharedPreferences("userShared", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // The key is overwritten rather than removed, and commit writes synchronously, so the
        // cleared value is stored before logout returns.
        editor.putString("user", "");
        editor.commit();
    }

    public void saveUser(User u) {
        if (u == null) {
            return;
        }
        try {
            SharedPreferences settings = App.getContext().getSharedPreferences("userShared", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            // The in-memory user changes before the write, so if persisting throws, the session
            // holds u while the stored copy stays old.
            currentUser = u;
            // As in loadSavedUser, saving a non-VIP user does not turn ads back on.
            if (currentUser != null && currentUser.getIsVip() == 1) {
                AdConfig.adEnabled = false;
            }

            editor.putString("user", new Gson().toJson(u));

            editor.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    ////刷新用户信息，比如开通vip失败的情况
    private void refreshSession(){
        // Both requests need the stored password, so without one nothing is refreshed.
        if (currentUser==null||TextUtils.isEmpty(currentUser.getPassword())) return;
        // A user flagged as having a failed VIP activation, with a VIP type and order number, is
        // re-submitted to updateVip; every other user is logged in again.
        if (currentUser.isOpenVipFaild() && !TextUtils.isEmpty(currentUser.getVipType()) && !TextUtils.isEmpty(currentUser.getOrderNo())){
            RxHttpForm request = RxHttp.postForm("api/updateVip");
            request.add("appid", "YOUR_APP_ID");
            request.add("username", currentUser.getUsername());
            request.add("psw", currentUser.getPassword());
            request.add("vipType", currentUser.getVipType());
            request.add("orderNo", currentUser.getOrderNo());
            request.asClass(ApiModel.class).subscribe(new DisposableObserver<ApiModel>() {
                @Override
                public void onComplete() {

                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(ApiModel apiModel) {

                    // A user who logged out while this was pending stays logged out.
                    if (apiModel.getCode()==200 && currentUser != null){
                        //更新用户信息
                        User userData = apiModel.getObj();
                        // Carries the stored password onto the saved user so the next
                        // loadSavedUser still passes the password check in refreshSession.
                        userData.setPassword(currentUser.getPassword());
                        UserSession.getInstance().saveUser(userData);

                    }
                }
            });
        }else {
            //自动登录
            RxHttpForm request = RxHttp.postForm("api/dologin");
            request.add("appid", "YOUR_APP_ID");
            request.add("username", currentUser.getUsername());
            request.add("pwd", currentUser.getPassword());
            request.add("packageName", App.getContext().getPackageName());
            request.asClass(ApiModel.class).subscribe(new DisposableObserver<ApiModel>() {
                @Override
                public void onComplete() {

                }

                // Network and parse errors are ignored, which leaves the stored user unchanged.
                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(ApiModel apiModel) {
                    // A user who logged out while this was pending stays logged out.
                    if (apiModel.getCode()==200 && currentUser != null){
                        //更新用户信息
                        User userData = apiModel.getObj();
                        // Same password carry-over as in the updateVip reply.
                        userData.setPassword(currentUser.getPassword());
                        UserSession.getInstance().saveUser(userData);

                    }
                }
            });

        }
    }
}
