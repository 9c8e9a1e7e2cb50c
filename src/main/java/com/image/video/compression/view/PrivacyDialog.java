/*
 * Shows the first-start privacy dialog. Its message is a formatted string in which the policy and
 * agreement link texts become tappable spans that open PrivacyActivity with type 0 or 1. Agreeing
 * stores "agreed" in the "privacy" preferences before the listener hears of it, so later calls
 * return false at once. Declining stores nothing. Back and outside touches cannot dismiss the
 * dialog, so it closes through one of its two buttons.
 */
package com.image.video.compression.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.image.video.compression.R;
import com.image.video.compression.activity.PrivacyActivity;

/**
 * The privacy dialog of the first start. Agreeing is remembered, so it shows once; declining is
 * not, so it shows again on the next start.
 */
public class PrivacyDialog {

    public interface OnClickBottomListener {
        void onNegativeClick();

        void onPositiveClick();
    }

    /**
     * Shows the dialog unless it was agreed to before; returns whether it was shown.
     */
    public static boolean showPrivacy(Activity activity, OnClickBottomListener listener) {
        SharedPreferences pref = activity.getSharedPreferences("privacy", Context.MODE_PRIVATE);
        if (pref.getBoolean("agreed", false)) {
            return false;
        }
        String policy = activity.getString(R.string.privacy_policy_link);
        String agreement = activity.getString(R.string.user_agreement_link);
        // link finds each link text by its first occurrence in this formatted text.
        String text = activity.getString(R.string.privacy_dialog_message, activity.getString(R.string.app_name), policy, agreement);
        SpannableStringBuilder message = new SpannableStringBuilder(text);
        // Type 0 goes with the policy text and type 1 with the agreement text.
        link(message, text, policy, activity, 0);
        link(message, text, agreement, activity, 1);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.privacy_dialog_title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.privacy_agree, (d, which) -> {
                    // apply() writes to disk in the background, but the in-memory value changes at
                    // once, so a showPrivacy call made right after already sees it.
                    pref.edit().putBoolean("agreed", true).apply();
                    listener.onPositiveClick();
                })
                .setNegativeButton(R.string.privacy_disagree, (d, which) -> listener.onNegativeClick())
                .show();
        ((TextView) dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
        return true;
    }

    private static void link(SpannableStringBuilder message, String text, String word, Activity activity, int type) {
        // Only the first occurrence of word gets the span, which covers word's length from that
        // point.
        int start = text.indexOf(word);
        message.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyActivity.start(activity, type);
            }
        }, start, start + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
